package com.peldavik.framework.core;

/**
 * 提供启动异步任务功能的接口。
 * 
 * 
 */
public interface ActivityRunTask {
	/**
	 * 开始一个异步任务
	 * 
	 * @param baseTask
	 *            ：BaseTask object
	 * @param listener
	 *            ：TaskListener object for handling task process callback
	 */
	public void runBaseTask(BaseTask baseTask, TaskListener listener);
}
