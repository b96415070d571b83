/*
 * Callbacks a host screen offers barcode handling: run a task with a listener, expose its
 * Activity, toggle a wait dialog, show toasts.
 */
package com.peldavik.module.core.util;

import android.app.Activity;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskListener;

public interface IBarcodeParseActivity {

    void runBaseTask(BaseTask task, TaskListener listener);

    Activity getMainActivity();

    void showWaitDialog();

    void removeWaitDialog();

    void showToast(String error);

}
