/*
 * Keeps result callbacks through weak references, so registering does not keep a callback alive.
 * An activity result is offered to them in registration order until one returns true.
 */
package com.tencent.android.support.app;

import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityObserverList implements ActivityObservable {
    private ArrayList<WeakReference<ActivityCallbacks>> callbackList = new ArrayList<>();

    @Override
    public void addActivityCallbacks(ActivityCallbacks callbacks) {
        // Duplicates are detected by identity against live entries, so registering the same object
        // twice keeps one entry.
        for (WeakReference<ActivityCallbacks> ref : callbackList) {
            if (callbacks == ref.get()) {
                return;
            }
        }

        callbackList.add(new WeakReference<>(callbacks));
    }

    @Override
    public void removeActivityCallbacks(ActivityCallbacks callbacks) {
        // Matches are collected first and removed after the loop, because removing while iterating
        // would throw ConcurrentModificationException; entries whose referent was collected are
        // pruned at the same time.
        ArrayList<WeakReference<ActivityCallbacks>> temp = new ArrayList<>();
        for (WeakReference<ActivityCallbacks> ref : callbackList) {
            ActivityCallbacks callback = ref.get();
            if (callback == null) {
                temp.add(ref);
            } else {
                if (callbacks == callback) {
                    temp.add(ref);
                }
            }
        }

        callbackList.removeAll(temp);
    }

    @Override
    public boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // A callback must not add or remove entries from inside onActivityResult, since that
        // changes the list this loop iterates.
        for (WeakReference<ActivityCallbacks> ref : callbackList) {
            ActivityCallbacks callbacks = ref.get();
            if (callbacks != null && callbacks.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }
}
