/*
 * Subclass of the support-library ActivityRef that adds nothing and forwards its two constructors,
 * with or without an ActivityObservable.
 */
package com.tencent.wework.common.controller.base;

import android.app.Activity;

public class ActivityRef<T extends Activity> extends com.tencent.android.support.app.ActivityRef<T> {
    public ActivityRef(T activity) {
        super(activity);
    }

    public ActivityRef(T activity, com.tencent.android.support.app.ActivityObservable activityObservable) {
        super(activity, activityObservable);
    }
}
