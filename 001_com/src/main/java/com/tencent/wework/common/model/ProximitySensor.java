/*
 * Wraps the device's default proximity sensor as a process-wide singleton that labels each reading
 * near or far against a threshold and passes the result to listeners registered under string keys.
 * The threshold comes from a non-negative cloud value in hundredths, else from a stored value if
 * an earlier check ran, else from half the sensor's maximum range. The sensor is registered when
 * the first key is added and unregistered when the last key is removed. While it is unregistered,
 * the status reads as unknown. Each reading is also passed to adapterCheck, which may move the
 * threshold and save it to config.
 */
package com.tencent.wework.common.model;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tencent.wework.common.utils.Log;
import com.tencent.wecall.voip.utils.DeviceInfo;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ProximitySensor {
   private static final String TAG = "ProximitySensor";

   public static final String PROXIMITY_CHECKED = "proximity_checked";
   public static final String PROXIMITY_TRIGGLE_VALUE = "proximity_triggle_value";

   public static final int STATUS_UNKNOWN = 0;
   public static final int STATUS_NEAR = 1;
   public static final int STATUS_FAR = 2;

   /**
    * Read by the constructor, so it must be set before the first getInstance call.
    */
   public static Context sContext = WwUtil.APPLICATION_CONTEXT;

   /**
    * Volatile so the double-checked locking in getInstance never hands out a partly built
    * instance.
    */
   private static volatile ProximitySensor mInstance;
   private SensorManager mSensorManager = null;
   private Sensor mDefaultSensor = null;
   /**
    * Keyed by caller; every access synchronizes on this map. A key may map to null, which keeps
    * the sensor running without receiving callbacks.
    */
   private HashMap<String, IChangedListener> mListenerList = new HashMap<>();

   private int mStatus = STATUS_UNKNOWN;
   private boolean mIsRunning = false;
   /**
    * Readings at or above this value count as far and readings below it count as near, in the
    * sensor's own units.
    */
   private float mTriggle = 0;
   private float mLastValue = 0;

   /**
    * 是否云端配置过
    */
   private boolean mIsCloudConf = false;
   /**
    * 是否自动检测过
    */
   private boolean mIsChecked = false;

   /**
    * 第一次获取到的值
    */
   private Float mFirstValue = null;

   /**
    * 最大范围取值
    */
   private float mSensorMax = 0;

   /**
    * sensor检测阈值统计，key:检测值, value：重复数
    */
   private Map<Integer, Integer> mSensorStat = new HashMap<>();

   public static ProximitySensor getInstance() {
      if (mInstance == null) {
         synchronized (ProximitySensor.class) {
            if (mInstance == null) {
               mInstance = new ProximitySensor();
            }
         }
      }
      return mInstance;
   }

   private ProximitySensor() {
      mSensorManager = (SensorManager) sContext.getSystemService(Context.SENSOR_SERVICE);
      initData();
   }

   private void initData() {
      if (sContext == null) {
         Log.e(TAG, "Proximity context doesn't initialized!");
      }

      Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
      if (sensor == null) {
         Log.w(TAG, "Proximity sensor is unaviable");
         return;
      }

      Log.d(TAG, "MaximumRange=" + sensor.getMaximumRange());
      Log.d(TAG, "getResolution=" + sensor.getResolution());
      mDefaultSensor = sensor;

      // Negative means no cloud value. For example, 250 becomes a threshold of 2.5, and
      // adapterCheck then never changes it, so mSensorMax is left at 0 on this path.
      final int conf = DeviceInfo.mCommonInfo.proximityTriggle;
      if (conf >= 0) {
         mIsCloudConf = true;
         mIsChecked = true;
         mTriggle = conf / 100f;
         Log.d(TAG, "initData1", "mTriggle", mTriggle);
         return;
      }

      mIsChecked = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean(PROXIMITY_CHECKED, false);
      mSensorMax = mDefaultSensor.getMaximumRange();
      // For example, a maximum range of 5.0 gives 2.5. This is the fallback when nothing is
      // stored.
      float tempValue = mSensorMax / 2;
      if (mIsChecked) {
         mTriggle = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getFloat(PROXIMITY_TRIGGLE_VALUE, tempValue);
         Log.d(TAG, "Proximity checked,Value=" + mTriggle, "tempValue", tempValue);
         return;
      }

      // 未检测过时先取最大范围的中间值
      mTriggle = tempValue;
      Log.d(TAG, "initData2", "mTriggle", mTriggle);
   }

   private final boolean isAviable() {
      return mDefaultSensor != null;
   }

   private final Sensor getSensor() {
      return mDefaultSensor;
   }

   public void start(String key, IChangedListener listener) {
      Log.d(TAG, "start");

      if (!isAviable()) {
         return;
      }

      synchronized (mListenerList) {
         // The first key registers the sensor and gets no immediate callback because there is no
         // reading yet.
         if (mListenerList.size() == 0) {
            mListenerList.put(key, listener);
            mSensorManager.registerListener(mSensorListener, getSensor(), SensorManager.SENSOR_DELAY_NORMAL);
            mIsRunning = true;
         } else {
            // A duplicate key is ignored and keeps its existing listener.
            if (mListenerList.containsKey(key)) {
               return;
            }
            mListenerList.put(key, listener);

            if (listener == null) {
               return;
            }

            // A later listener gets the last reading replayed at once. If no event has arrived
            // yet, the status is still unknown and only a warning is logged.
            if (getStatus() == STATUS_NEAR) {
               listener.onNear(mLastValue);
            } else if (getStatus() == STATUS_FAR) {
               listener.onFar(mLastValue);
            } else {
               Log.w(TAG, "Can't be unknown!");
            }
         }
      }
   }

   public void stop(String key) {
      Log.d(TAG, "stop");

      if (!isAviable()) {
         return;
      }

      synchronized (mListenerList) {
         if (!mListenerList.containsKey(key)) {
            return;
         }

         mListenerList.remove(key);

         // Removing the last key unregisters the sensor, and the status then reads as unknown.
         if (mListenerList.size() == 0) {
            mSensorManager.unregisterListener(mSensorListener);
            mIsRunning = false;
         }
      }
   }

   public boolean isRunning() {
      return mIsRunning;
   }

   public boolean isRunning(String key) {
      synchronized (mListenerList) {
         if (!mIsRunning) {
            return false;
         }

         return mListenerList.containsKey(key);
      }
   }

   /**
    * mStatus is not reset by stop, so checking isRunning first hides a stale reading.
    */
   public int getStatus() {
      if (!isRunning()) {
         return STATUS_UNKNOWN;
      }

      return mStatus;
   }

   /**
    * 是否在听筒模式
    * 
    * @param def 不确定时的默认值
    * @return
    */
   public boolean isNear(boolean def) {
      if (getStatus() == STATUS_NEAR) {
         return true;
      }

      if (getStatus() == STATUS_FAR) {
         return false;
      }

      return def;
   }

   public boolean isChecked() {
      return mIsChecked;
   }

   public float getValue() {
      return mLastValue;
   }

   private SensorEventListener mSensorListener = new SensorEventListener() {
      @Override
      public void onAccuracyChanged(Sensor sensor, int accuracy) {
         Log.v(TAG, "onAccuracyChanged");
      }

      @Override
      public void onSensorChanged(SensorEvent event) {
         Log.v(TAG, "onSensorChanged");

         if (event.sensor.getType() != Sensor.TYPE_PROXIMITY) {
            return;
         }

         mLastValue = event.values[0];
         Log.v(TAG, "Proximity value:" + mLastValue);
         // With a threshold of 2.5, a reading of 0.0 is near and 5.0 is far. A reading exactly
         // equal to the threshold counts as far.
         if (mLastValue >= mTriggle) {
            mStatus = STATUS_FAR;
            onSensorFar(mLastValue);
         } else {
            mStatus = STATUS_NEAR;
            onSensorNear(mLastValue);
         }

         // 适配器自动检测
         adapterCheck(mLastValue);
      }
   };

   /**
    * 统计各检测值（最大范围的百分比）出现的次数，取出现最多的两类值的平均作为阈值；
    * 未检测过时，根据前两次不同的取值校正阈值
    */
   private final void adapterCheck(float value) {
      // A cloud-configured threshold is fixed, so neither calibration step runs.
      if (mIsCloudConf) {
         return;
      }
      // Buckets the reading as a percentage of the maximum range, clamped to 0..100. With a
      // maximum of 5.0, a reading of 5.0 goes to bucket 100 and 0.0 goes to bucket 0.
      int key = (int) ((value / mSensorMax) * 100);
      if (key >= 100) {
         key = 100;
      } else if (key < 0) {
         key = 0;
      }
      Integer count = mSensorStat.get(key);
      if (count == null) {
         mSensorStat.put(key, 1);
      } else {
         mSensorStat.put(key, count + 1);
      }

      Log.v(TAG, "adapterCheck mSensorStat: ", mSensorStat);
      // With only one distinct bucket, no threshold can be placed between two values.
      if (mSensorStat.size() > 1) { // 不能只有一个值
         List<Integer> values = new ArrayList<>(mSensorStat.values());
         Collections.sort(values); // 升序排列

         // These are the highest and second-highest counts. Ties can put more than two buckets
         // into validKeys, and all of them are averaged.
         final int first = values.get(values.size() - 1);
         int second = first;
         if (values.size() > 1) {
            second = values.get(values.size() - 2);
         }

         List<Integer> validKeys = new ArrayList<>();
         for (Entry<Integer, Integer> entry : mSensorStat.entrySet()) { // 拿到重复数对应的key
            if (entry.getValue() == first || entry.getValue() == second) {
               validKeys.add(entry.getKey());
            }
         }
         if (validKeys.size() >= 2) { // 至少有两个一致值
            long total = 0;
            for (Integer k : validKeys) {
               total += k;
            }
            // Averages the chosen bucket percentages and scales by the maximum range. For example,
            // counts {0:3, 100:2} with a maximum of 5.0 give (5.0 × 100 / 2) / 100 = 2.5.
            float newTriggle = (mSensorMax * total / validKeys.size()) / 100;
            Log.w(TAG, "adapterCheck mSensorStat: ", mTriggle, newTriggle);
            // Saves the threshold only when it changes.
            if (mTriggle != newTriggle) {
               // 更新阈值
               mTriggle = newTriggle;
               Log.w(TAG, "adapterCheck write config: ", mTriggle);
               ConfigFactory.getInstance().getCommonConfig_SingleProcess().setFloat(PROXIMITY_TRIGGLE_VALUE, mTriggle);
            }
         }
      }

      // The first-two-readings check below runs only until the checked flag is set, either here or
      // from stored config.
      if (mIsChecked) {
         return;
      }

      // Holds the first reading. Later readings equal to it are ignored until a different value
      // arrives.
      if (mFirstValue == null) {
         mFirstValue = value;
         Log.d(TAG, "mFirstValue", mFirstValue);
         return;
      }
      if (mFirstValue == value) {
         return;
      }

      mIsChecked = true;
      // Persisted, so on later runs initData loads the stored threshold instead of the half-range
      // default.
      ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean(PROXIMITY_CHECKED, true);

      // 纠正阀值
      float min = Math.min(mFirstValue, value);
      float max = Math.max(mFirstValue, value);

      // 不一致需要记录一次
      Log.d(TAG, "mTriggle", mTriggle, "mFirstValue", mFirstValue, "value", value);
      // The threshold must lie in [min, max) so the lower reading is near and the higher reading
      // is far. For example, readings of 0 and 5 keep a threshold of 2.5.
      if (mTriggle < min || mTriggle >= max) {
         onTriggleAdapterError(min, max);
      }

      mFirstValue = null;
   }

   /**
    * Moves the threshold to the midpoint and saves it. For example, min 0 and max 8 give 4.
    */
   private final void onTriggleAdapterError(float min, float max) {
      Log.w(TAG, "onTriggleAdapterError#min" + min + ",max=" + max);

      // 不在范围内
      // 更新为中间值
      mTriggle = (max + min) / 2;
      ConfigFactory.getInstance().getCommonConfig_SingleProcess().setFloat(PROXIMITY_TRIGGLE_VALUE, mTriggle);
   }

   /**
    * Listeners are called while holding the map lock, so start and stop calls from other threads
    * wait until every callback has returned.
    */
   private void onSensorNear(float value) {
      Log.v(TAG, "onSensorNear");

      synchronized (mListenerList) {
         Iterator<Entry<String, IChangedListener>> iter = mListenerList.entrySet().iterator();
         while (iter.hasNext()) {
            Entry<String, IChangedListener> entry = iter.next();

            final IChangedListener listener = entry.getValue();
            if (listener == null) {
               continue;
            }

            listener.onNear(value);
         }
      }
   }

   private void onSensorFar(float value) {
      Log.v(TAG, "onSensorFar");

      synchronized (mListenerList) {
         Iterator<Entry<String, IChangedListener>> iter = mListenerList.entrySet().iterator();
         while (iter.hasNext()) {
            Entry<String, IChangedListener> entry = iter.next();

            final IChangedListener listener = entry.getValue();
            if (listener == null) {
               continue;
            }

            listener.onFar(value);
         }
      }
   }

   /**
    * Both callbacks receive the raw sensor reading, not a percentage.
    */
   public interface IChangedListener {
      public void onNear(float value);

      public void onFar(float value);
   }
}
