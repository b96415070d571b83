package com.peldavik.framework.config;

/**
 * 插件化模块类
 * 
 * 
 */
public class ModuleConfig {

}
