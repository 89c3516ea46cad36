/*
 * Combines the platform's activity lifecycle callbacks with ActivityCallbacks and adds key and
 * back-press hooks for a hosted activity.
 */
package com.tencent.wework.common.controller;

import android.app.Application;
import android.view.KeyEvent;

import com.tencent.android.support.app.ActivityCallbacks;

public interface HostActivityLifecycleCallbacks extends Application.ActivityLifecycleCallbacks, ActivityCallbacks {
    boolean onKeyDown(int keyCode, KeyEvent event);
    boolean onKeyUp(int keyCode, KeyEvent event);
    void onBackPressed();
}
