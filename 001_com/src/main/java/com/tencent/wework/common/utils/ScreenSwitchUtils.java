package com.tencent.wework.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows how the phone is held while a page keeps a fixed screen orientation (the camera): the
 * listener hears the device rotation, rounded to 0, 90, 180 or 270 degrees, each time it changes.
 * Listening runs between {@link #start(Activity)} and {@link #stop()}.
 */
public final class ScreenSwitchUtils {

    public interface SensorListener {
        /** @param orientation the device rotation in degrees: 0, 90, 180 or 270 */
        void onOrientationChange(int orientation);
    }

    /** Degrees a tilt must pass beyond the midpoint before the rounded rotation flips. */
    private static final int HYSTERESIS = 15;

    private static ScreenSwitchUtils sInstance;

    private final OrientationEventListener mOrientationListener;
    private SensorListener mSensorListener;
    private int mOrientation = 0;

    private ScreenSwitchUtils(Context context) {
        mOrientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                int rounded = round(degrees, mOrientation);
                if (rounded != mOrientation) {
                    mOrientation = rounded;
                    SensorListener listener = mSensorListener;
                    if (listener != null) {
                        listener.onOrientationChange(rounded);
                    }
                }
            }
        };
    }

    public static synchronized ScreenSwitchUtils init(Context context) {
        if (sInstance == null) {
            sInstance = new ScreenSwitchUtils(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setmSensorListener(SensorListener listener) {
        mSensorListener = listener;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void start(Activity activity) {
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
    }

    public void stop() {
        mOrientationListener.disable();
    }

    /** Rounds to a quarter turn, keeping the current one until the tilt is clearly past it. */
    static int round(int degrees, int current) {
        int distance = Math.abs(((degrees - current + 540) % 360) - 180);
        if (distance <= 45 + HYSTERESIS) {
            return current;
        }
        return ((degrees + 45) / 90 * 90) % 360;
    }
}
