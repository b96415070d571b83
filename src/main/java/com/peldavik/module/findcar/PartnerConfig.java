/*
 * Holds the package name and plugin file name of the partner find-car app.
 */
package com.peldavik.module.findcar;

public class PartnerConfig {
    //************************  本地寻车插件
    public static final String PKG_NAME = "zjut.edu.soft.electrocar";
    public static final String FINDCAR_PLUGIN_NAME = "findcar.apk";
}
