package com.peldavik.framework.core;

/**
 * 任务监听类
 * 
 */
public interface TaskListener {

	/**
	 * 任务开始时的动作,比如：UI的反在显示,动态效果的开始与加载
	 * 
	 * @param task
	 */
	public void onTaskStart(Object task);

	/**
	 * 任务更新时的动作，比如：刷新UI界面
	 * 
	 * @param task
	 * @param updateParams
	 */
	public void onTaskUpdate(Object task, Integer[] updateParams);

	/**
	 * 任务结束时的动作，比如：取消UI界面的动态
	 * 
	 * @param task
	 */
	public void onTaskFinished(Object task);
}
