/*
 * Callback receiving whether network connectivity is currently available.
 */
package com.peldavik.module.core.util;

public interface NetWorkStateListener {
    /**
     *
     * @param hasNetWork true有网，false无网
     */
    void onNetWorkState( boolean hasNetWork);
}
