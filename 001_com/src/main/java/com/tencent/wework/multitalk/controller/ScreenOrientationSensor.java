/*
 * Sets the call activity's requested orientation from device orientation readings supplied by
 * ScreenSwitchUtils. init creates the sensor and registers it as a lifecycle observer. From then
 * on, ON_START starts sensing and sets this object as the listener, ON_STOP stops sensing and
 * clears the listener, and ON_DESTROY stops it. Each reading goes through onOrientationChange,
 * which folds 180 into 0 and drops repeats, and then through changeOrientation. changeOrientation
 * applies several guards, picks an orientation depending on whether the current fragment
 * implements IVoipOrientationSensor, and dispatches STATE_SCREEN_ORIENTATION_CHANGE. toggleScreen
 * and forceToggleScreen are a separate manual path that skips those guards.
 */
package com.tencent.wework.multitalk.controller;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.namecard.api.ScreenSwitchUtils;

import javax.annotation.Nullable;

/**
 * 横竖屏切换处理类
 *
 */
public class ScreenOrientationSensor implements LifecycleObserver, ScreenSwitchUtils.SensorListener {
    private static final String TAG = "ScreenOrientationSensor";

    /**
     * changeOrientation compares the raw numbers 0 and 90. getRotationDegree returns whichever of
     * these values was last accepted, with 270 held as -90.
     */
    public static final int ORIENTATION_0= 0;
    public static final int ORIENTATION_90 = 90;
    public static final int ORIENTATION_180 = 180;
    public static final int ORIENTATION_270 = -90;
    private ScreenSwitchUtils switchUtils;

    private final VoipCallActivity activity;

    private boolean mPause;
    /**
     * The last accepted reading, starting at 0. It is stored before changeOrientation runs its
     * guards. So if a guard rejects a reading, the same reading arriving again is dropped as a
     * repeat and is not retried.
     */
    private int mOrientation = ORIENTATION_0;

    //创建ScreenOrientationSensor
    @Nullable
    public static ScreenOrientationSensor init(@NonNull VoipCallActivity activity) {
        ScreenOrientationSensor orientationSensor = new ScreenOrientationSensor(activity);
        // Registering the observer lets the lifecycle events start and stop sensing, so callers
        // only need to call init.
        activity.getLifecycle().addObserver(orientationSensor);
        return orientationSensor;
    }

    //构造方法
    private ScreenOrientationSensor(VoipCallActivity activity) {
        this.activity = activity;
        // ScreenSwitchUtils is created with the application context. start later receives the
        // activity itself.
        switchUtils = ScreenSwitchUtils.init(activity.getApplicationContext());
    }

    //onStart
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onStart() {
        //注册 传感器监听
        switchUtils.start(activity);
        switchUtils.setmSensorListener(ScreenOrientationSensor.this);
    }

    //onStop
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onStop() {
        // The listener is cleared so readings that arrive after stop never reach
        // changeOrientation.
        switchUtils.stop();
        //注销 传感器监听
        switchUtils.setmSensorListener(null);
    }

    //onDestroy
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        // ON_STOP always comes before ON_DESTROY, so the listener is already cleared here. This is
        // only a second stop.
        switchUtils.stop();
    }

    public int getRotationDegree() {
        return mOrientation;
    }

    @Override
    public void onOrientationChange(int orientation) {
        // An upside-down reading is treated as portrait. For example, 180 becomes 0, and if
        // mOrientation is already 0 the method returns without changing anything.
        if (ORIENTATION_180 == orientation) {
            orientation = ORIENTATION_0;//跳过180度
        }

        if (mOrientation == orientation) {
            return;
        }
        mOrientation = orientation;
        changeOrientation(mOrientation);
    }

    //横竖屏切换
    public void toggleScreen() {
        try {
            switchUtils.toggleScreen();
            // The UI event is sent only when the toggle did not throw. Any failure is logged and
            // not rethrown.
            activity.getVoipUI().dispatchUIEvent(VoipEvent.STATE_SCREEN_ORIENTATION_CHANGE);
        } catch (Throwable e) {
            Log.w(TAG, "toggleScreen:", e);
        }
    }

    //强制横竖屏切换
    public void forceToggleScreen(boolean landscape) {
        try {
            switchUtils.forceToggleScreen(landscape);
            activity.getVoipUI().dispatchUIEvent(VoipEvent.STATE_SCREEN_ORIENTATION_CHANGE);
        } catch (Throwable e) {
            Log.w(TAG, "forceToggleScreen:", e);
        }
    }

    public boolean isPortrait() {
        return switchUtils.isPortrait();
    }

    private void changeOrientation(int orientation) {
        if (mPause) {
            Log.w(TAG, "changeOrientation ignore mPause");
            return;
        }

        // Build.VERSION_CODES.O is Android 8.0. Rotation requests are skipped there, and no UI
        // event is sent.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Log.w(TAG, "changeOrientation ignore android 8.0");
            return;
        }

        //判断当前屏幕是否开启了自动旋转
        if (!isScreenAutoRotate()) {
            Log.d(TAG, "screen can't auto rotate");
            return;
        }
        //非大屏设备
        if (!WwUtil.isPad()) {
            Log.d(TAG, "mobile not support change orientation");
            return;
        }
        // Only a fragment implementing IVoipOrientationSensor can rotate. For it, 0 gives
        // portrait, 90 gives reverse landscape, and any other value, such as -90, gives sensor
        // landscape. Every other fragment is held in portrait.
        if (activity.getFragment() instanceof IVoipOrientationSensor) {
            if (0 == orientation) {
                Log.w(TAG, "changeOrientation SCREEN_ORIENTATION_PORTRAIT");
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (90 == orientation) {
                Log.w(TAG, "changeOrientation SCREEN_ORIENTATION_REVERSE_LANDSCAPE,", mOrientation);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else {
                Log.w(TAG, "changeOrientation SCREEN_ORIENTATION_FULL_SENSOR,", mOrientation);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            Log.w(TAG, "changeOrientation SCREEN_ORIENTATION_PORTRAIT");
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Failures in the dispatch are ignored, so the requested orientation stays in place even
        // if the UI cannot be notified.
        try {
            activity.getVoipUI().dispatchUIEvent(VoipEvent.STATE_SCREEN_ORIENTATION_CHANGE);
        } catch (Throwable throwable) {
            //ignore
        }
    }

    /**
     * 当前屏幕是否开启了自动旋转
     */
    private boolean isScreenAutoRotate() {
        boolean autoRotate = false;
        int autoRotateOn = 0;
        try {
            // ACCELEROMETER_ROTATION is 1 when auto-rotate is on. If the setting is missing, the
            // value stays 0 and rotation is treated as off.
            autoRotateOn = Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (autoRotateOn == 1) {
            autoRotate = true;
        }
        return autoRotate;
    }
}
