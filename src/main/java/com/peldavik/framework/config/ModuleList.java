/*
 * String keys naming two home-page styles and two login modes.
 */
package com.peldavik.framework.config;

public class ModuleList {
	
	/** 主页一样式 */
	public static final String MODULE_MAIN_MENU1 = "main_menu1";
	
	/** 主页二样式 */
	public static final String MODULE_MAIN_MENU2 = "main_menu2";
	
	/** 登录模式一 */
	public static final String MODULE_LOGIN_TYPE1 = "login_type1";
	
	/** 登录模式二 */
	public static final String MODULE_LOGIN_TYPE2 = "login_type2";
}
