/*
 * Listens for repeated location updates and reports a single result to a caller once the accuracy
 * value has held steady or an update cap is reached. requestSelfLocation resets state, keeps the
 * caller weakly and registers with RequestLocationEngine. onLocationChanged then counts
 * consecutive updates that repeat the same accuracy, and on reaching either limit it unregisters,
 * resets its counters and passes the latest update on. Whether that final update succeeded is
 * stored in single-process config, and hasLocationPermission reads it back.
 */
package com.tencent.wework.common.model;

import android.content.Context;
import android.content.DialogInterface;

import com.veltevio.wxwork.R;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.function.location.RequestLocationEngine;

import java.lang.ref.WeakReference;

public class LocationEngine implements TencentLocationListener {
    private static final String TAG = "LocationEngine";

    private static final long LOCATION_REQUEST_INTERVAL = 300;

    /**
     * 精度稳定 连续次数阈值
     */
    private static final int MAX_STABLE_TIMES = 5;
    /**
     * 回调次数上限
     */
    private static final int MAX_CALLBACK_TIMES = 20;

    /**
     * Weak so the engine does not keep the caller alive; once it is collected, results are
     * silently dropped.
     */
    private WeakReference<OnLocationCallback> mCallback = null;

    private int mCoordinateType;
    /**
     * -1 means no reading yet, so the next update only records its accuracy.
     */
    private float mLastAccuracy = -1;
    private int mAccuracyStableTimes = 0;
    private int mCallbackTimes = 0;

    /**
     * Read when requestSelfLocation registers, so it must be set before that call.
     */
    public void setCoordinateType(int coordinateType) {
        mCoordinateType = coordinateType;
    }

    /**
     * Clears caller and counters but does not unregister; release does both.
     */
    private void resetData() {
        if (mCallback != null) {
            mCallback.clear();
            mCallback = null;
        }
        mLastAccuracy = -1;
        mAccuracyStableTimes = 0;
        mCallbackTimes = 0;
    }

    public void requestSelfLocation(Context context, OnLocationCallback callback) {
        WwLog.d(TAG, "requestSelfLocation" + LOCATION_REQUEST_INTERVAL + " stable times: " + MAX_STABLE_TIMES + " max cb times: " + MAX_CALLBACK_TIMES);
        // Resetting first means a second request replaces the earlier caller, which then receives
        // no result.
        resetData();
        mCallback = new WeakReference<>(callback);
        // 4: 定位请求级别
        RequestLocationEngine.getInstance().addListen(this, mCoordinateType, 4, LOCATION_REQUEST_INTERVAL);
    }

    public void release() {
        WwLog.d(TAG, "release");
        resetData();
        RequestLocationEngine.getInstance().removeListen(this);
    }

    /**
     * 1 if the last finished request succeeded, 0 if it failed, -1 if nothing has been stored yet.
     */
    public static int hasLocationPermission() {
        return ConfigFactory.getInstance()
                .getCommonConfig_SingleProcess()
                .getInt("location_permission", -1);
    }

    private static void setLocationPermission(boolean permission) {
        ConfigFactory.getInstance()
                .getCommonConfig_SingleProcess()
                .setInt("location_permission", permission ? 1 : 0);
    }

    public static void showPermissionDialog(Context context, final DialogInterface.OnClickListener listener) {
        // The click is forwarded to listener only when it is non-null.
        DialogUtil.showCommonDialog(context, null, WwUtil.getString(R.string.common_location_permission_tips), WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        });
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        mCallbackTimes++;

        // A null location counts as -1, so it breaks any stable run and makes the next update
        // start tracking afresh.
        float currentAccuracy = location != null ? location.getAccuracy() : -1;

        WwLog.i(TAG, "onLocationChanged [RE] accuracy: " + currentAccuracy + " cb times: " + mCallbackTimes);
        // Example: accuracies 30 six times in a row; the first only initialises, each of the next
        // five adds one, so the sixth reaches MAX_STABLE_TIMES. Any change restarts the run, and
        // the 20th update finishes regardless.
        if (mLastAccuracy == -1) {
            WwLog.i(TAG, "onLocationChanged [RE] mLastAccuracy == -1 初始化");
            mLastAccuracy = currentAccuracy;
        } else if (currentAccuracy == mLastAccuracy) {
            mAccuracyStableTimes++;
            WwLog.i(TAG, "onLocationChanged [RE] 精度值稳定 mAccuracyStableTimes: " + mAccuracyStableTimes);
        } else {
            WwLog.i(TAG, "onLocationChanged [RE] 精度值变化 重置");
            mLastAccuracy = currentAccuracy;
            mAccuracyStableTimes = 0;
        }

        // Unregisters and resets the counters before delivering, so any late update starts a fresh
        // count; mCallback is kept.
        if (mAccuracyStableTimes >= MAX_STABLE_TIMES || mCallbackTimes >= MAX_CALLBACK_TIMES) {
            WwLog.i(TAG, "onLocationChanged [RE] 稳定次数达到临界值，取消回调监听");
            RequestLocationEngine.getInstance().removeListen(LocationEngine.this);
            mAccuracyStableTimes = 0;
            mCallbackTimes = 0;
            mLastAccuracy = -1;

            WwLog.d(TAG, "onLocationChanged", "location", location, "error", error, "reason", reason);

            // Success is error 0 with a non-null location, and that outcome is stored as 1 or 0.
            boolean suc = error == 0 && location != null;
            setLocationPermission(suc);
            if (mCallback != null && mCallback.get() != null) {
                mCallback.get().onLocationResult(location, error, reason);
            }
        }


    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    /**
     * Receives the update seen when the limit was reached, which may carry a non-zero error or a
     * null location.
     */
    public interface OnLocationCallback {
        void onLocationResult(TencentLocation location, int error, String reason);
    }
}
