/*
 * Watches the device's default light sensor and reports to one listener whether light is below 100
 * lux. start registers an inner listener, stop unregisters it, and getIsDark reads the dark flag
 * that inner listener keeps. As a singleton, all callers share one registration and one listener
 * slot.
 */
package com.tencent.wework.common.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class LightSensorManager {

  private static final String TAG = "LightSensor";
  private static final int DARK = 100;
  static int count = 0;

  private static volatile LightSensorManager instance;

  private SensorManager mSensorManager;
  private LightSensorListener mLightSensorListener;

  private boolean mHasStarted = false;
  private ILightChangeListener mListener = null;

  private LightSensorManager() {
  }

  public static LightSensorManager getInstance() {
    if (instance == null) {
      synchronized (LightSensorManager.class) {
        if (instance == null) {
          instance = new LightSensorManager();
        }
      }
    }
    return instance;
  }

  public void start(Context context,
      ILightChangeListener listener) {
    // A second start before stop returns here and ignores its arguments; the flag is set before
    // the try, so a start that fails or finds no sensor also counts as started.
    if (mHasStarted) {
      return;
    }
    mHasStarted = true;
    try {
      mListener = listener;
      mSensorManager = (SensorManager) context.getApplicationContext()
          .getSystemService(Context.SENSOR_SERVICE);
      Sensor sensor = mSensorManager
          .getDefaultSensor(Sensor.TYPE_LIGHT);
      // Without a light sensor nothing is registered and mLightSensorListener stays null, so
      // getIsDark keeps returning false.
      if (sensor != null) {
        mLightSensorListener = new LightSensorListener();
        mSensorManager.registerListener(
            mLightSensorListener, sensor,
            SensorManager.SENSOR_DELAY_NORMAL);
      }
    } catch (Throwable e) {
    }
  }

  public void stop() {
    if (!mHasStarted || mSensorManager == null) {
      return;
    }
    mHasStarted = false;
    try {
      mSensorManager.unregisterListener(mLightSensorListener);
    } catch (Throwable e) {
    }
  }

  public boolean getIsDark() {
    // After stop the inner listener is kept, so this returns the last state seen before
    // unregistering.
    if (mLightSensorListener != null) {
      return mLightSensorListener.isDark;
    }
    return false;
  }

  class LightSensorListener implements SensorEventListener {

    private float lux = 1000.0F;
    private boolean isDark = false;

    private LightSensorListener() {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
      if (event.sensor.getType() != Sensor.TYPE_LIGHT) {
        return;
      }
      lux = event.values[0];

      // report the current value periodically
      if (count++ % 11 == 0 && mListener != null) {
        mListener.onSensorChanged(isDark, lux);
      }
      // Only crossings notify: 80 lux while bright sets dark, and 100 or more while dark clears
      // it; with no listener set the flag never changes.
      if (!isDark && lux < DARK && mListener != null) {
        isDark = true;
        mListener.onSensorChanged(isDark, lux);
      }
      if (isDark && lux >= DARK && mListener != null) {
        isDark = false;
        mListener.onSensorChanged(isDark, lux);
      }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor,
        int accuracy) {
    }
  }

}
