package com.tencent.wework.common.utils.linkify;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.wework.common.utils.WwLog;

/**
 * Opens the intent that a tapped link of a message stands for.
 */
public class IntentSpan {

    private static final String TAG = "IntentSpan";

    public static void onClick(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            WwLog.w(TAG, "onClick", intent, e);
        }
    }
}
