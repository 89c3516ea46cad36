/*
 * Starts a bare, animation-free activity and hands it to a callback so the caller can show a
 * dialog on top of it. The callback travels through a static field, because an Intent cannot carry
 * the object. onCreate moves it into the instance and clears the static. onStart calls it once,
 * and the activity finishes when its window regains focus after that.
 */
package com.tencent.wework.common.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.utils.WwUtil;

/**
 * 包装Dialog的Activity
 */
@SwipeBackAttribute(1)
public class DialogActivityUtil extends SuperActivity {

    private DialogActivityCallbacks selfRef;
    private static DialogActivityCallbacks sharedRef;
    private boolean hasShown = false;

    public interface DialogActivityCallbacks {
        public void onDialogShow(SuperActivity activity);
    }

    public static void pop(final DialogActivityCallbacks callbacks) {
        pop(null, callbacks);
    }

    public static void pop(final Context context, final DialogActivityCallbacks callbacks) {
        // A null context falls back to the application context, and NEW_TASK lets a non-activity
        // context start it.
        Intent popIntent = new Intent(context == null ? WwUtil.APPLICATION_CONTEXT : context, DialogActivityUtil.class);
        popIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharedRef = callbacks;
        WwUtil.startActivitySafely(popIntent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static is cleared, so a recreated instance finds null and finishes in onStart.
        selfRef = sharedRef;
        sharedRef = null;
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        adjustSystemStatusBar(false, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stops the callback from running again on later onStart calls.
        if (hasShown) {
            return;
        }
        if (null != selfRef) {
            selfRef.onDialogShow(this);
            hasShown = true;
        } else {
            this.finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //如果焦点的变化是因为关闭窗口的话。
        if (hasShown) {
            // Focus coming back after the dialog was shown means it has closed, so the activity
            // finishes.
            if (hasFocus) {
                this.finish();
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
            }
        }
    }

}//DialogActivityUtil
