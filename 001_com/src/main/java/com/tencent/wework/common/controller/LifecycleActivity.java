/*
 * Base activity that forwards lifecycle, result and key events to a list of
 * HostActivityLifecycleCallbacks components, and picks a screen orientation before creation.
 * Subclasses supply the first components through onCreateLifecycleComponents, and others can be
 * added or removed later through the public methods. Start and resume callbacks run after the
 * framework method; pause, stop, destroy and save callbacks run before it. Result and key events
 * stop at the first component that returns true.
 */
package com.tencent.wework.common.controller;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wwl.utils.PadUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class LifecycleActivity extends FragmentActivity {

    /**
     * Uses the runtime subclass name, so log lines name the concrete activity.
     */
    private final String TAG = this.getClass().getCanonicalName();

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a callback that adds or removes a
     * component does not cause a ConcurrentModificationException.
     */
    private final List<HostActivityLifecycleCallbacks> callbacks = new CopyOnWriteArrayList<HostActivityLifecycleCallbacks>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Orientation is requested and components are registered before super.onCreate, so
        // components added here receive onActivityCreated in onPostCreate.
        updateOrientation();
        List<HostActivityLifecycleCallbacks> components = onCreateLifecycleComponents();
        if (components != null) {
            callbacks.addAll(components);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Three outcomes: a subclass that controls orientation itself is left alone; on a
     * user-rotatable device SCREEN_ORIENTATION_USER is requested only while auto-rotate is on,
     * otherwise nothing is requested; all other cases force portrait. Any exception is logged, not
     * thrown, so a failed settings read cannot stop onCreate.
     */
    protected void updateOrientation() {
        try {
            if (controlOrientationBySelf()) {
                return;
            }
            if (canOrientationUser()) {
                if (isAutoRotateOn()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Throwable throwable) {
            WwLog.log(4, TAG, "updateOrientation", throwable);
        }
    }

    protected boolean canOrientationUser() {
        return isOrientationUser() && PadUtil.isSupportOrientationUserDevice();
    }

    protected boolean isAutoRotateOn() {
        // Reads the system auto-rotate setting, defaulting to 0 when absent; only the value 1
        // counts as on.
        int i = android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        return (i == 1);
    }

    /**
     * Last value passed to setRequestedOrientation, or -1 while none has been set through this
     * class.
     */
    public int mSettedOrienttation = -1;

    protected int getOrientation() {
        // Falls back to the framework's requested orientation until a value is stored, e.g. -1
        // returns getRequestedOrientation(), while a stored 1 is returned as is.
        return mSettedOrienttation == -1 ? getRequestedOrientation() : mSettedOrienttation;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
        mSettedOrienttation = requestedOrientation;
    }


    /**
     * onActivityCreated is sent here, after the subclass's onCreate has finished, rather than in
     * onCreate.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // call the lifecycle callbacks of app components before super.onPostCreate
        for (HostActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityCreated(this, savedInstanceState);
        }
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // call the lifecycle callbacks of registered app components
        for (HostActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityStarted(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (HostActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityResumed(this);
        }
    }

    @Override
    public void onPause() {
        for (HostActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityPaused(this);
        }
        // call super
        super.onPause();
    }

    @Override
    public void onStop() {
        for (HostActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityStopped(this);
        }
        // call super
        super.onStop();
    }

    @Override
    public void onDestroy() {
        for (HostActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityDestroyed(this);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (HostActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivitySaveInstanceState(this, outState);
        }
        // call super
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // call super, which calls the one-argument method above
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first component that returns true consumes the result, and the later components and
        // super.onActivityResult are skipped.
        for (HostActivityLifecycleCallbacks callback : callbacks) {
            if (callback.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same first-true-wins rule: a component returning true ends the key event with true,
        // otherwise the framework handles it.
        for (HostActivityLifecycleCallbacks callback : callbacks) {
            if (callback.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        for (HostActivityLifecycleCallbacks callback : callbacks) {
            if (callback.onKeyUp(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // super runs first, so components are told only after the framework has handled back.
        super.onBackPressed();
        for (HostActivityLifecycleCallbacks callback : callbacks) {
            callback.onBackPressed();
        }
    }

    /**
     * 添加生命周期组件
     */
    public boolean addLifecycleComponent(HostActivityLifecycleCallbacks component) {
        // Duplicates are not filtered, so a component added twice receives every event twice;
        // removal deletes one occurrence.
        return callbacks.add(component);
    }

    /**
     * 移除生命周期组件
     */
    public boolean removeLifecycleComponent(HostActivityLifecycleCallbacks component) {
        return callbacks.remove(component);
    }

    /**
     * Subclasses return true to keep updateOrientation from requesting any orientation.
     */
    public boolean controlOrientationBySelf() {
        // 无特殊处理
        return false;
    }

    /**
     * The default allows user-controlled rotation, still subject to PadUtil's device check in
     * canOrientationUser.
     */
    public boolean isOrientationUser() {
        return true;
    }

    /**
     * Returning null means no initial components; onCreate skips it.
     */
    protected List<HostActivityLifecycleCallbacks> onCreateLifecycleComponents() {
        return null;
    }
}
