/*
 * Replays remote touch events into this process and tracks the resumed activity as a fallback
 * target. Each event is first injected with Instrumentation.sendPointerSync. If injection throws a
 * SecurityException, the gesture's down time is stored, and the rest of that gesture reaches only
 * a local GestureDetector whose listener just logs. Any other exception sends the event straight
 * to the decor view captured in onActivityResumed, which onActivityPaused clears again.
 */
package com.tencent.wework.voip.remote;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wework.common.utils.Log;

import java.lang.ref.WeakReference;

public class RemoteCtrl implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "RemoteCtrl";

    @Nullable private WeakReference<View> rootView;
    @Nullable private WeakReference<Activity> activityRef;

    /**
     * Down time of the gesture whose injection was refused; 0 when no gesture is marked.
     */
    private long lastDownTimeOutside = 0;
    /**
     * Receives only gestures that could not be injected and logs their raw screen positions.
     * Returning true from onDown lets the detector keep tracking the gesture up to a confirmed
     * tap.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            Log.w(TAG, "onDown outside x,y=", new PointF(e.getRawX(), e.getRawY()));
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.w(TAG, "onSingleTapConfirmed outside x,y=", new PointF(e.getRawX(), e.getRawY()));
            return super.onSingleTapConfirmed(e);
        }
    };

    private final GestureDetector gestureDetector;
    public RemoteCtrl(@NonNull Context context) {
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    /**
     * Events that share a down time belong to one gesture, so once its first injection is refused,
     * the later move and up events skip injection. A new gesture clears the mark and tries
     * injection again. Returns this so calls can be chained.
     */
    public RemoteCtrl dispatchTouchEvent(MotionEvent ev) {
        try {
            if (lastDownTimeOutside == ev.getDownTime()) {
                gestureDetector.onTouchEvent(ev);
            } else {
                lastDownTimeOutside = 0;
                new Instrumentation().sendPointerSync(ev);
            }
        } catch (Exception e) {
            // Only a SecurityException marks the gesture; other failures are retried once through
            // the decor view and then just logged.
            if (!(e instanceof SecurityException)) {
                if (rootView != null) {
                    try {
                        rootView.get().dispatchTouchEvent(ev);
                    } catch (Exception e2) {
                        Log.w(TAG, "dispatchTouchEvent error");
                    }
                }
            } else {
                lastDownTimeOutside = ev.getDownTime();
                gestureDetector.onTouchEvent(ev);
            }
        }
        return this;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        attach(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        detach(activity);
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

    private void attach(Activity act) {
        // Weak references keep the tracked activity and its decor view from being held after the
        // activity is gone.
        activityRef = new WeakReference<>(act);
        // Without a window there is no decor view, so the fallback target is dropped rather than
        // kept from an earlier activity.
        if (act.getWindow() == null) {
            rootView = null;
            return;
        }
        rootView = new WeakReference<>(act.getWindow().getDecorView());
    }

    private void detach(Activity act) {
        // A newer activity may already have resumed before this one paused; clearing only when the
        // paused activity is the tracked one keeps that newer target.
        if (activityRef != null && activityRef.get() != act) return;
        activityRef = new WeakReference<>(act);
        rootView = null;
    }
}
