/*
 * Turns the androidx Lifecycle of the Activity hosting a view into the
 * ActivityLifecycleCallbacks-style hooks below, so a subclass can override onActivityStarted and
 * the rest without registering with the Application. observe binds to the view's context when that
 * context is a LifecycleOwner, and moves the registration off any previous owner. onAny then drops
 * events from any owner other than myOwner and maps each remaining event to one hook. skipOnActive
 * decides whether the catch-up events that addObserver replays are delivered.
 */
package com.tencent.wework.multitalk.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.tencent.wework.common.utils.Log;

public class ViewLifecycleCallback implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String TAG = "ViewLifecycleCallback";

    /**
     * Owner whose events are forwarded. It is null while catch-up events are being suppressed, and
     * onAny drops every event from any other owner.
     */
    @Nullable
    private LifecycleOwner myOwner;
    /**
     * Passed as savedInstanceState to onActivityCreated; it is the same empty Bundle each time,
     * not a real saved state.
     */
    private final Bundle ext = new Bundle();

    public final void observe(View view) {
        Context context = view.getContext();
        if (context instanceof LifecycleOwner) {
            LifecycleOwner owner = (LifecycleOwner) context;
            if (myOwner == owner) return;
            if (myOwner != null) myOwner.getLifecycle().removeObserver(this);
            Lifecycle lifecycle = owner.getLifecycle();
            // Guards against a duplicate registration on the new lifecycle before adding this
            // again.
            lifecycle.removeObserver(this);
            // addObserver replays the events up to the current state synchronously. With myOwner
            // null during that call, onAny drops them, and myOwner is set to the owner only
            // afterward.
            if (skipOnActive()) {
                myOwner = null;
            } else {
                myOwner = owner;
            }
            lifecycle.addObserver(this);
            myOwner = owner;
        }
    }

    /**
     * 注册观察者时，是否跳过补发的生命周期事件
     *
     * @return 是否跳过
     */
    protected boolean skipOnActive() {
        return true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public final void onAny(LifecycleOwner owner, Lifecycle.Event event) {
        if (myOwner == null || owner != myOwner) {
            Log.w(TAG, "onAny eat event:", event, owner);
            return;
        }
        Activity activity = null;
        try {
            // A non-Activity owner throws ClassCastException here, leaving activity null for the
            // hooks.
            activity = (Activity) owner;
        } catch (Throwable ignore) {
        }
        switch (event) {
            case ON_CREATE:
                onActivityCreated(activity, ext);
                break;
            case ON_START:
                onActivityStarted(activity);
                break;
            case ON_RESUME:
                onActivityResumed(activity);
                break;
            case ON_PAUSE:
                onActivityPaused(activity);
                break;
            case ON_STOP:
                onActivityStopped(activity);
                break;
            case ON_DESTROY:
                onActivityDestroyed(activity);
                if (owner != null && owner.getLifecycle() != null) {
                    owner.getLifecycle().removeObserver(this);
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
