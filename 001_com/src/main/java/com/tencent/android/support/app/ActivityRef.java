/*
 * A weak reference to an activity that also forwards callback registration to an
 * ActivityObservable, taken from the activity itself or passed in.
 */
package com.tencent.android.support.app;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityRef<T extends Activity> extends WeakReference<T> {
    private ActivityObservable observable;

    public ActivityRef(T activity) {
        super(activity);

        // If the activity does not implement ActivityObservable, observable stays null and both
        // registration methods do nothing.
        if (activity instanceof  ActivityObservable) {
            observable = (ActivityObservable) activity;
        }
    }

    public ActivityRef(T activity, ActivityObservable observable) {
        super(activity);

        this.observable = observable;
    }

    public void addActivityCallbacks(ActivityCallbacks callbacks) {
        if (observable != null) {
            observable.addActivityCallbacks(callbacks);
        }
    }

    public void removeActivityCallbacks(ActivityCallbacks callbacks) {
        if (observable != null) {
            observable.removeActivityCallbacks(callbacks);
        }
    }
}
