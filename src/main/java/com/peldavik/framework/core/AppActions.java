/*
 * A broadcast action name for module UI events and two integer type codes: 0 closes an activity, 1
 * marks a received message.
 */
package com.peldavik.framework.core;

public class AppActions {
	/**
	 * 模块应用广播action
	 */
	public static final String ACTIONS_UI = "action_ui";

	/**
	 * 关闭界面
	 */
	public static final int ACTIONS_UI_TYPE_FINISH_ACTIVITY = 0;

	public static final int ACTIONS_UI_TYPE_RECEIVE_MESSAGE = 1;
}
