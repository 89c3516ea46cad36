/*
 * Collects step-sensor samples and turns them into today's step total. A sync registers this
 * object as a listener on the step-counter sensor. The first event stores the cumulative reading
 * with the current time and then unregisters the listener, so each sync adds one sample. A query
 * reads today's samples in time order and sums the rises between them, and clearOldData prunes old
 * rows through the same DAO.
 */
package com.tencent.wework.stepcounter.model;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;

import com.tencent.android.support.util.DateTimeUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.stepcounter.dao.StepCounterDao;
import com.tencent.wework.stepcounter.dao.StepItem;

import java.util.List;

public class StepCounterManager implements SensorEventListener {


    private static final String TAG = "StepCounterManager";

    private static final long SAVE_DATA_TIME = 24 * 60 * 60 * 1000; // 保存24小时的数据

    private static final long ONE_DAY_TIME = 24 * 60 * 60 * 1000;

    private static volatile StepCounterManager mInstance = null;

    private SensorManager sensorManager;

    private Sensor stepCounter;

    private final static int SAVE_DATA_IN_DAY = 1;

    /**
     * Uses double-checked locking, and the volatile field keeps other threads from seeing a partly
     * built instance.
     */
    public static StepCounterManager getSingleInstance() {
        if (mInstance == null) {
            synchronized (StepCounterManager.class) {
                if (mInstance == null) {
                    mInstance = new StepCounterManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * stepCounter stays null below KitKat, without a sensor service or without a default step
     * sensor. When it is set, sensorManager is also non-null, which syncEnd relies on.
     */
    private StepCounterManager() {
        WwLog.log(Log.INFO, TAG, "init   ");
        sensorManager = (SensorManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.SENSOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (sensorManager != null) {
                stepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            }
        } else {
            WwLog.log(Log.INFO, TAG, " SDK_INT < KITKAT");
            stepCounter = null;
        }
    }

    /**
     * 获取步数
     */
    public void getStepCount(IStepCountCallback callback) {
        if (callback == null) {
            return;
        }
        // Reports error code 1 with zero steps when the device lacks the feature; success is code
        // 0.
        if (!StepCounterUtils.isKitkatWithStepSensor(WwUtil.APPLICATION_CONTEXT)) {
            callback.onResult(1, 0);
            return;
        }
        long[] todayStartEndSec = DateTimeUtil.dayBeginEnd(System.currentTimeMillis());
        List<StepItem> stepList = StepCounterDao.queryTodayStep(todayStartEndSec[0], todayStartEndSec[1]);
        int stepCount = getStepCount(stepList);
        callback.onResult(0, stepCount);
    }

    /**
     * The sensor gives a running total, so the first sample only sets the baseline and each later
     * sample adds its rise over the one before. A drop means the counter was reset, and the new
     * value is added whole. Example: 1000, 1200, 50, 300 gives 200 + 50 + 250 = 500. An empty list
     * or a one-item list gives 0.
     */
    private int getStepCount(List<StepItem> stepList) {
        int totalStep = 0;
        int beforeStep = 0;
        for (int i = 0; i < stepList.size(); i++) {
            StepItem stepItem = stepList.get(i);
            if (i == 0) {
                beforeStep = stepItem.getStep();
            } else {
                int step = stepItem.getStep();
                if (step < beforeStep) { // 系统计步数被清零时，直接加上当前值
                    totalStep = totalStep + step;
                } else {
                    totalStep = totalStep + (step - beforeStep);
                }
                beforeStep = stepItem.getStep();
            }
        }
        WwLog.log(Log.INFO, TAG, "getStepCount : " + totalStep);
        return totalStep;
    }

    /**
     * 获取从系统获取步数
     */
    public void syncStepCountFromSys() {
        WwLog.log(Log.INFO, TAG, "syncStepCountFromSys  ");
        if (!StepCounterUtils.isKitkatWithStepSensor(WwUtil.APPLICATION_CONTEXT)) {
            WwLog.log(Log.INFO, TAG, "device is not support.  ");
            return;
        }
        if (stepCounter == null) {
            WwLog.log(Log.INFO, TAG, "stepCounter is null.  ");
            return;
        }
        // A rate of 0 is SENSOR_DELAY_FASTEST. The listener stays registered until the first
        // step-counter event reaches onSensorChanged.
        sensorManager.registerListener(this, stepCounter, 0);
    }

    private void syncEnd() {
        WwLog.log(Log.INFO, TAG, "syncEnd ");
        if (stepCounter == null) {
            WwLog.log(Log.INFO, TAG, "stepCounter is null.  ");
            return;
        }
        sensorManager.unregisterListener(this, stepCounter);
    }

    /**
     * 清理数据
     */
    public void clearOldData() {
        long[] todayStartEndSec = DateTimeUtil.dayBeginEnd(System.currentTimeMillis());
        // The cut-off is one SAVE_DATA_TIME before the start of today, so the previous day's rows
        // are kept along with today's.
        StepCounterDao.delDataBeforeTime(todayStartEndSec[0] - SAVE_DATA_TIME);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_STEP_COUNTER) {
            return;
        }
        // The float reading is truncated to an int.
        int step_count = (int) event.values[0];
        WwLog.log(Log.INFO, TAG, "onTrigger, step:" + event.values[0]);
        insertStep(step_count);
        syncEnd();
    }

    private void insertStep(int step_count) {
        StepItem stepItem = new StepItem();
        stepItem.setStep(step_count);
        stepItem.setTime(System.currentTimeMillis());
        StepCounterDao.insertStepItem(stepItem);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
