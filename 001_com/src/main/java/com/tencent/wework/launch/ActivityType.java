package com.tencent.wework.launch;

import android.app.Activity;
import android.content.res.TypedArray;

import com.tencent.wework.common.capture.ScreenRecordActivity;
import com.tencent.wework.permission.ShadowActivity;

/** Kinds of activities, as far as app-wide UI (floating views, notifications) cares. */
public final class ActivityType {
    private ActivityType() {
    }

    /**
     * Whether the activity shows a page the user sees: false for a finishing or destroyed
     * activity, for the app's invisible helper activities (permission requests, screen
     * recording) and for activities whose theme displays nothing.
     */
    public static boolean isVisibleToUser(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        if (activity instanceof ShadowActivity || activity instanceof ScreenRecordActivity) {
            return false;
        }
        TypedArray attrs = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowNoDisplay});
        try {
            return !attrs.getBoolean(0, false);
        } finally {
            attrs.recycle();
        }
    }
}
