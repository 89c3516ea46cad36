/*
 * Moves an activity that lacks navigation swipe while the page above it is swiped away. Its
 * content view is shifted left by up to a quarter of its width and slides back as the swipe
 * completes. It registers with SwipeBackHelper when paused and not finishing, and unregisters and
 * resets the offset on resume, so it responds only while covered.
 */
package com.tencent.wework.common.controller.swipeback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.wework.common.controller.swipeback.widget.MMAnimatorHelper;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackHelper;

import java.lang.ref.WeakReference;

public class SwipeBackPreviewDelegate
        implements Application.ActivityLifecycleCallbacks, SwipeBackHelper.ISwipeBackCallback {
    private final WeakReference<Activity> activityRef;
    private WeakReference<View> contentViewRef;

    public SwipeBackPreviewDelegate(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    /**
     * Lifecycle callbacks arrive for every activity, so events for other activities, or after this
     * one is collected, are ignored.
     */
    protected boolean checkInvalid(Activity activity) {
        Activity a = myActivity();
        return a == null || a != activity;
    }

    @Nullable
    @SuppressWarnings("UnusedReturnValue")
    protected <T extends Activity> T myActivity() {
        try {
            return (T) activityRef.get();
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * The content view is cached weakly and looked up again once collected; returns null when the
     * activity is gone.
     */
    protected View getContentView() {
        if (contentViewRef != null && contentViewRef.get() != null) {
            return contentViewRef.get();
        }
        Activity activity = myActivity();
        if (activity == null) return null;
        View view = activity.findViewById(android.R.id.content);
        contentViewRef = new WeakReference<>(view);
        return view;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (checkInvalid(activity)) return;

        SwipeBackHelper.popCallback(this);
        // Progress 1 puts the content back at zero offset.
        onSwipe(1f);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (checkInvalid(activity)) return;

        if (activity.isFinishing()) {
            return;
        }
        SwipeBackHelper.pushCallback(this);
    }

    @Override
    public boolean forceRemoveNoMatchOnPath() {
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public static final long DURATION = 200;

    @Override
    public void onSwipe(float process) {
        View contentView = getContentView();
        if (contentView == null) return;

        // Progress at or above 1 means no offset. Example: width 400 and progress 0.5 give -1 ×
        // 0.5 × 100 = -50; the quarter width uses integer division, so 402 also gives 100.
        if (Float.compare(1f, process) <= 0) {
            MMAnimatorHelper.transTo(contentView, 0, 0);
        } else {
            MMAnimatorHelper.transTo(contentView, -1f * (1f - process) * (contentView.getWidth() / 4), 0);
        }
    }

    @Override
    public void onSettle(boolean settle2Open, int velocity) {
        View contentView = getContentView();
        if (contentView == null) return;

        // A velocity of zero or less animates over 200 ms, a positive one over 100 ms.
        long duration = velocity <= 0 ? DURATION : 100;
        if (settle2Open) {
            MMAnimatorHelper.animTran(contentView, duration, 0, 0, null);
        } else {
            // Settling closed leaves the content at minus a quarter of its width, the offset
            // onSwipe uses at progress 0.
            MMAnimatorHelper.animTran(contentView, duration, -1 * (contentView.getWidth() / 4), 0, null);
        }
    }
}
