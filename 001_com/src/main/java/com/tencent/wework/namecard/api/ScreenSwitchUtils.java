/*
 * Reads the accelerometer to follow how the device is tilted and can force an Activity into
 * portrait or landscape. One process-wide instance, built by init, owns two sensor listeners. The
 * first turns each reading into degrees and posts message 888 to mHandler. mHandler sorts the
 * degrees into four quadrants and calls SensorListener once per quadrant change. toggleScreen and
 * forceToggleScreen pause the first listener, start the second and request the new orientation on
 * the Activity passed to start. The second listener restarts the first once the device is held to
 * match the forced mode, then unregisters itself.
 */
package com.tencent.wework.namecard.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ScreenSwitchUtils {

    private static final String TAG = "ScreenSwitchUtils";

    /**
     * Created lazily by init; volatile so the double-checked lock there never hands out a
     * half-built object.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile ScreenSwitchUtils mInstance = null;
    /**
     * Shared by the toggle methods, mHandler and OrientationSensorListener1; the second listener
     * reads it to decide when tilt reporting may resume.
     */
    private boolean isPortrait = true;
    /**
     * Last quadrant reported; it starts at portrait, so an upright device produces no first
     * callback.
     */
    private int mOrientationType = OrientationType.OrientaionPortrait;
    private SensorManager sm;
    private Sensor sensor;
    private Sensor sensor1;
    /**
     * Weak, so this long-lived instance does not keep the Activity alive; once it is collected,
     * requestOrientation does nothing.
     */
    private WeakReference<Activity> mActivityRef;

    private SensorListener mSensorListener;
    private OrientationSensorListener listener;
    private SensorManager sm1;
    private OrientationSensorListener1 listener1;

    public void setmSensorListener(SensorListener mSensorListener) {
        this.mSensorListener = mSensorListener;
    }

    public interface SensorListener {
        void onOrientationChange(int orientation);
    }

    /**
     * Both managers come from the same system service; listener reports through mHandler, while
     * listener1 acts on the managers directly.
     */
    private ScreenSwitchUtils(Context context) {
        // 获取传感器管理服务
        sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // 加速度传感器
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // mHandler is a field initializer, so it has already run and is non-null here.
        listener = new OrientationSensorListener(mHandler);

        sm1 = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // 加速度传感器
        sensor1 = sm1.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener1 = new OrientationSensorListener1();

    }

    /**
     * The context is used only on the first call; later calls ignore it and return the same
     * instance.
     */
    public static ScreenSwitchUtils init(Context context) {
        if (mInstance == null) {
            synchronized (ScreenSwitchUtils.class) {
                if (mInstance == null) {
                    mInstance = new ScreenSwitchUtils(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * @param activity 请传入Activity，以便旋转屏幕
     */
    public void start(Activity activity) {
        // A null activity keeps any earlier reference, but the listener is still registered.
        if (activity != null) {
            mActivityRef = new WeakReference<>(activity);
        }
        //注册方向感应监听
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Unregisters both listeners, because after a toggle the second one may be the active one.
     */
    public void stop() {
        // 取消监听器
        sm.unregisterListener(listener);
        sm1.unregisterListener(listener1);
    }

    public void forceToggleScreen(boolean portrait) {
        // Tilt reporting is paused so the callback does not fight the forced rotation; listener1
        // restores it later.
        sm.unregisterListener(listener);
        sm1.registerListener(listener1, sensor1, SensorManager.SENSOR_DELAY_UI);
        if (portrait) {
            isPortrait = true;
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            isPortrait = false;
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    //切换横竖屏
    public void toggleScreen() {
        sm.unregisterListener(listener);
        sm1.registerListener(listener1, sensor1, SensorManager.SENSOR_DELAY_UI);
        // The flip is based on isPortrait, which mHandler also updates from tilt, so it toggles
        // from the last sensed or forced state.
        if (isPortrait) { //横屏
            isPortrait = false;
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {//竖屏
            isPortrait = true;
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that creates the
     * instance.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // 888 matches the code posted by OrientationSensorListener; arg1 carries degrees, or
            // -1 when the device lies flat.
            if (msg.what == 888) {
                int orientation = msg.arg1;
                // 回调的是旋转角度
                if (orientation > 45 && orientation < 135) {
                    if (mOrientationType != OrientationType.OrientaionLandscapeRight) {
                        mOrientationType = OrientationType.OrientaionLandscapeRight;
                        isPortrait = false;
                        if (mSensorListener != null) {
                            mSensorListener.onOrientationChange(90);
                        }
                    }
                } else if (orientation > 135 && orientation < 225) {
                    if (mOrientationType != OrientationType.OrientaionPortraitUpsideDown) {
                        mOrientationType = OrientationType.OrientaionPortraitUpsideDown;
                        isPortrait = true;
                        if (mSensorListener != null) {
                            mSensorListener.onOrientationChange(180);
                        }
                    }
                } else if (orientation > 225 && orientation < 315) {
                    if (mOrientationType != OrientationType.OrientaionLandscapeLeft) {
                        mOrientationType = OrientationType.OrientaionLandscapeLeft;
                        isPortrait = false;
                        if (mSensorListener != null) {
                            mSensorListener.onOrientationChange(-90);
                        }
                    }
                } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                    if (mOrientationType != OrientationType.OrientaionPortrait) {
                        mOrientationType = OrientationType.OrientaionPortrait;
                        isPortrait = true;
                        if (mSensorListener != null) {
                            mSensorListener.onOrientationChange(0);
                        }
                    }
                }
            }
        }
    };

    /**
     * 通过重力感应来判断方向，并通知Handler
     */
    public class OrientationSensorListener implements SensorEventListener {
        public static final int ORIENTATION_UNKNOWN = -1;
        private Handler rotateHandler;

        public OrientationSensorListener(Handler handler) {
            rotateHandler = handler;
        }

        // x轴
        private static final int _DATA_X = 0;
        // y轴
        private static final int _DATA_Y = 1;
        // z轴
        private static final int _DATA_Z = 2;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {

            // 手机平放时不进行横竖屏判断
            float[] values = event.values;
            // Axes are negated before the angle is taken; both listeners use the same formula.
            float x = -values[_DATA_X];
            float y = -values[_DATA_Y];
            float z = -values[_DATA_Z];
            int orientation = ORIENTATION_UNKNOWN;
            float magnitude = x * x + y * y;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= z * z) {
                // Degrees per radian (180/π).
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                // Example: x=0, y=-9.8 gives atan2(9.8, 0) = 90°, so orientation 0; x=-9.8, y=0
                // gives angle 180, so -90, normalized below to 270.
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                // atan2 yields -180..180, so 90 minus it lies in -90..270 and normally only this
                // loop runs.
                while (orientation < 0) {
                    orientation += 360;
                }
            }

            if (rotateHandler != null) {
                // Posted even when the value is -1; the handler ignores it.
                rotateHandler.obtainMessage(888, orientation, 0).sendToTarget();
            }

        }
    }

    /**
     * 强制切换横竖屏后，通过重力感应判断方向，恢复方向监听
     */
    public class OrientationSensorListener1 implements SensorEventListener {
        public static final int ORIENTATION_UNKNOWN = -1;

        // x轴
        private static final int _DATA_X = 0;
        // y轴
        private static final int _DATA_Y = 1;
        // z轴
        private static final int _DATA_Z = 2;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // 手机平放时不进行横竖屏判断
            float[] values = event.values;
            float x = -values[_DATA_X];
            float y = -values[_DATA_Y];
            float z = -values[_DATA_Z];
            int orientation = ORIENTATION_UNKNOWN;
            float magnitude = x * x + y * y;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            // Landscape band 225-315: if the mode was forced to landscape, the device now matches,
            // so tilt reporting resumes and this listener stops. The empty branches keep waiting.
            // Readings in 45-225 never restore reporting.
            if (orientation > 225 && orientation < 315) {//横屏
                if (isPortrait) {
                } else {
                    sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
                    sm1.unregisterListener(listener1);
                }
            } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {//竖屏
                if (isPortrait) {
                    sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
                    sm1.unregisterListener(listener1);
                } else {
                }
            }

        }
    }

    /**
     * @param orientation ActivityInfo
     */
    public void requestOrientation(final int orientation) {
        // Null when start never received an Activity or the Activity has been collected.
        Activity activity = mActivityRef == null ? null : mActivityRef.get();
        if (activity != null)
            activity.setRequestedOrientation(orientation);
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    /**
     * Quadrant codes kept in mOrientationType; the callback receives degrees (0, 90, 180, -90),
     * not these codes.
     */
    public static class OrientationType {
        public static final int OrientaionPortrait = 0;
        public static final int OrientaionPortraitUpsideDown = 1;
        public static final int OrientaionLandscapeRight = 2;
        public static final int OrientaionLandscapeLeft = 3;
    }
}
