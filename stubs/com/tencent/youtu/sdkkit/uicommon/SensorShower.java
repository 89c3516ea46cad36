package com.tencent.youtu.sdkkit.uicommon;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Stand-in for the face liveness SDK's tilt meter: reports the phone's tilt from upright, in
 * degrees, from the accelerometer.
 */
public class SensorShower implements SensorEventListener {
    private static final SensorShower INSTANCE = new SensorShower();

    private SensorManager sensorManager;
    private OnGetValue listener;

    public interface OnGetValue {
        void onGetValue(float tiltAngle);
    }

    public static SensorShower getInstance() {
        return INSTANCE;
    }

    public void start(Context context, OnGetValue listener) {
        stop();
        this.listener = listener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener == null) {
            return;
        }
        float y = event.values[1];
        float z = event.values[2];
        float tilt = (float) Math.toDegrees(Math.atan2(z, y));
        listener.onGetValue(tilt);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
