package com.tencent.wework.common.controller;

import android.app.Activity;

public interface ActivityLifecycleObserver {
    void onActivityResumed(Activity activity);
}
