package com.peldavik.framework.config;

/**
 * 插件化模块配置类
 * 
 * 
 */
public class Config {
	/** 是否支持模块化配置 */
	public static final boolean ENABLE_MODULE_CONFIG = true;
	
	/** 模块化配置文件 */
	public static final String MODULE_CONFIG_FILE_NAME = "config.xml";

}
