/*
 * Invisible helper activity that reports its lifecycle events to an ActivityCallbacks object
 * handed over through connect. connect parks the callbacks in a static field, and the new activity
 * moves them into its own field in onCreate. Start, resume, window attach, end of enter animation
 * and pause are each forwarded. It finishes itself when no callbacks arrived or when it is
 * touched, with no transition animation on enter or exit.
 */
package com.tencent.wework.common.controller;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.utils.Log;

@SwipeBackAttribute(1)
public class BridgeActivity extends SuperActivity {
    private static final String TAG = "BridgeActivity";
    private static ActivityCallbacks sharedRef;
    private ActivityCallbacks selfRef;

    public static void connect(@NonNull Context context, ActivityCallbacks callbacks) {
        Intent intent = new Intent(context, BridgeActivity.class);
        // Must be set before startActivity, because the launched instance reads it in onCreate; a
        // second connect before that overwrites the first callbacks.
        BridgeActivity.sharedRef = callbacks;
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "connect startActivity err:", e.getMessage());
            // Retries once with FLAG_ACTIVITY_NEW_TASK, which startActivity needs from a
            // non-activity context; a second failure propagates.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    abstract public static class ActivityCallbacks {
        /**
         * Counts the resumes of the bridge activity, incremented before each onActivityResumed; it
         * is only logged here.
         */
        protected int visibleToUserCount = 0;

        public void onAttachedToWindow(SuperActivity activity) {
        }

        public void onActivityStarted(SuperActivity activity) {
        }

        public void onActivityResumed(SuperActivity activity) {
        }

        /**
         * activity进入onResume和视觉上窗口完全显示之间有差别：有其中间有个转场动画。
         * 此回调表示activity在屏幕上完全可见（完整的同时获得焦点，真正的屏幕前台activity）
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onActivityResumedDone(SuperActivity activity) {
        }

        public void onActivityPaused(SuperActivity activity) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.selfRef = BridgeActivity.sharedRef;
        // Cleared so that a later instance launched without connect finds no callbacks and
        // finishes in onStart.
        BridgeActivity.sharedRef = null;
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        // Keeps the bridge from changing the status bar.
        this.adjustSystemStatusBar(false, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.selfRef != null) {
            this.selfRef.onActivityStarted(this);
        } else {
            // No callbacks means this launch has nothing to report to, so it closes at once.
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.selfRef != null) {
            this.selfRef.visibleToUserCount++;
            this.selfRef.onActivityResumed(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.selfRef != null) {
            this.selfRef.onAttachedToWindow(this);
        }
    }

    @Override
    public void onEnterAnimationComplete() {
        if (this.selfRef != null) {
            Log.w(TAG, "onEnterAnimationComplete, visibleToUserCount=", this.selfRef.visibleToUserCount);
            // Runs when the enter transition ends, which comes after onResume.
            this.selfRef.onActivityResumedDone(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.selfRef != null) {
            this.selfRef.onActivityPaused(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Suppresses the exit animation the same way onCreate suppresses the enter one.
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Any touch reaching this activity closes it; an exception from finish is logged and
            // the event still goes to super.
            finish();
            Log.w(TAG, "onTouchEvent finish self");
        } catch (Exception err) {
            Log.w(TAG, "onTouchEvent finish self, fail:", err.getMessage());
        }
        return super.onTouchEvent(event);
    }
}
