/*
 * Tracks the activities of a multi-step flow in step order, together with one bundle shared by the
 * steps; clearTop finishes activities from a step onward, and clear finishes them all and resets
 * the bundle.
 */
package com.tencent.wework.clouddisk.controller;

import android.app.Activity;

import com.tencent.wework.clouddisk.model.CloudDiskCreateStepBundle;
import com.tencent.wework.common.utils.WwLog;

import java.util.ArrayList;

public class CloudDiskStepManager<T extends CloudDiskStepManager.CloudDiskCreateBundle> {
    public static interface CloudDiskCreateBundle {
        void clear();
    }

    public T bundle;
    private ArrayList<Activity> mStepActivity = new ArrayList<Activity>();

    private static final String TAG = "CloudDiskStepManager";

    /**
     * The bundle is made by reflection, so T needs an accessible no-argument constructor; a
     * failure is only logged.
     */
    CloudDiskStepManager(Class<T> targetClass) {
        try {
            bundle = targetClass.newInstance();
        } catch (Exception e) {
            WwLog.w(TAG, "<init> targetClass=", targetClass, " err:", e);
        }
    }

    public void push(int step, Activity activity) {
        WwLog.w(TAG, "push step=", step, " activity=", activity);
        // A step past the end appends; otherwise the activity is inserted at that index and later
        // ones move up, so with two activities step 5 appends at index 2 and step 1 inserts at
        // index 1.
        if (step > mStepActivity.size())
            mStepActivity.add(activity);
        else
            mStepActivity.add(step, activity);
    }

    public void pop(int step, Activity activity) {
        WwLog.w(TAG, "pop step=", step, " activity=", activity);

        // Removes by identity; step is only logged.
        mStepActivity.remove(activity);
    }

    public void clearTop(int step) {
        ArrayList<Activity> removeList = new ArrayList<Activity>();
        // Activities are collected and removed after the loop, since removing inside it would
        // shift the indices and skip entries.
        for (; step < mStepActivity.size(); ++step) {
            Activity activity = mStepActivity.get(step);
            WwLog.w(TAG, "pop step=", step, " activity=", activity);
            activity.finish();
            removeList.add(activity);
        }
        mStepActivity.removeAll(removeList);
    }

    public void clear() {
        clearTop(0);
        bundle.clear();
    }

    public static CloudDiskStepManager<CloudDiskCreateStepBundle> CloudDiskCreateStepManager = new CloudDiskStepManager<CloudDiskCreateStepBundle>(
            CloudDiskCreateStepBundle.class) {
        @Override
        public void clear() {
            // Set first so the flag is already true while the activities are finished and the
            // bundle is cleared.
            bundle.isFinishing = true;
            super.clear();
        }
    };
}
