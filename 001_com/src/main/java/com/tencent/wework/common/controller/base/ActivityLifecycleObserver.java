package com.tencent.wework.common.controller.base;

import android.app.Activity;

public interface ActivityLifecycleObserver {
    void onActivityResumed(Activity activity);
}
