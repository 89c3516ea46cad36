/*
 * Requests a single location fix from one Android LocationManager provider and reports it through
 * OnLocationCallback. The provider is GPS unless setProvider changes it. requestSelfLocation
 * registers this object as the listener and schedules a timeout on a Timer owned by the session.
 * Whichever comes first, onLocationChanged or the timer task, removes the listener and clears the
 * pending task. The request, the fix handler and the timer task all synchronize on the session,
 * and the current task field lets a task that fires tell whether it is still the live one.
 */
package com.tencent.wework.function.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description : 使用系统接口来请求定位
 */

public class RequestSysLocationSession implements LocationListener {

    /** log标签 */
    private static final String LOG_TAG = "RequestSysLocationSession";

    /**
     * Default timeout of 15 * 1000 = 15000 ms, used until setTimeOut changes it.
     */
    private static final long TIME_OUT_NILLISECONDS = 15 * 1000L;

    protected String mProvider = LocationManager.GPS_PROVIDER;
    /**
     * Read only when a timeout task is scheduled, so setTimeOut affects the next request, not one
     * already waiting.
     */
    private long mTimeOutMilliseconds = TIME_OUT_NILLISECONDS;

    private RequestSysLocationSession() {
        // Assigned in the constructor body, which runs after every field initializer, so the later
        // mLocationManager = null declaration does not overwrite it.
        mLocationManager = (LocationManager) WwUtil.APPLICATION_CONTEXT
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public static RequestSysLocationSession newInstance() {
        return new RequestSysLocationSession();
    }

    public boolean isProviderEnabled() {
        return mLocationManager.isProviderEnabled(mProvider);
    }

    public void setProvider(String provider) {
        mProvider = provider;
    }

    public void setTimeOut(long timeout) {
        mTimeOutMilliseconds = timeout;
    }

    /** 系统定位 **/
    private LocationManager mLocationManager = null;

    /**
     * 是否已经注入了定位监听器,主要用来作你remove监听器
     */
    private boolean mIsLocationManagerHasListener = false;

    /**
     * Each requestSelfLocation call replaces this, so once a new request starts an earlier caller
     * receives no further callbacks.
     */
    private OnLocationCallback mCallback;

    /**
     * @Description : 请求自己设备的位置信息
     */
    public synchronized void requestSelfLocation(OnLocationCallback callback) {

        WwLog.d(LOG_TAG, "requestSelfLocation start . mProvider: ", mProvider);

        mCallback = callback;

        // Removes the listener of any earlier request before registering again, so the session
        // holds at most one registration.
        if (mIsLocationManagerHasListener)
            mLocationManager.removeUpdates(this);
        // A pending timeout of an earlier request is cancelled on every path, so only
        // doRequestTimeOutTask below schedules one for this request.
        cancelRequestTimeOutTask();

        // With the provider disabled the caller gets onLocationResult(null) at once, with no
        // STATUS_START and no timeout scheduled.
        if (!isProviderEnabled()) {
            if (mCallback != null) {
                callback.onLocationResult(null);
            }
            return;
        }

        if (mCallback != null) {
            callback.onRequestLocationStatus(OnLocationCallback.STATUS_START);
        }

        // Zero minimum time and distance ask for updates as often as the provider produces them;
        // the first non-null fix ends the request.
        mLocationManager.requestLocationUpdates(mProvider, 0, 0, this);

        mIsLocationManagerHasListener = true;

        doRequestTimeOutTask();
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        // Null fixes are ignored, and the request keeps waiting for a real fix or the timeout.
        if (location == null) {
            return;
        }
        WwLog.d(LOG_TAG, "location request success, mProvider : ", mProvider,
                "location info:", Locations.debug_SysLocation(location));

        // Unregistering before the callback makes this a one-shot request, and cancelling the
        // timeout keeps STATUS_TIMEOUT from following the result.
        mLocationManager.removeUpdates(this);

        cancelRequestTimeOutTask();

        if (mCallback != null) {
            mCallback.onLocationResult(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    private TimerTask mRequestTimeOutTask;
    private Timer mRequestTimer = new Timer("Location_system_request_timer");

    /**
     * The field is cleared in every case, even when cancel throws, so doRequestTimeOutTask can
     * schedule again.
     */
    private void cancelRequestTimeOutTask() {
        try {
            if (null != mRequestTimeOutTask) {
                WwLog.w(LOG_TAG, "cancelRequestTimeOutTask");
                mRequestTimeOutTask.cancel();
            }
        } catch (Exception e) {
            WwLog.w(LOG_TAG, "cancelRequestTimeOutTask: ", e);
        }

        mRequestTimeOutTask = null;
    }

    /**
     * At most one task is pending; if one already exists the call does nothing.
     */
    private void doRequestTimeOutTask() {
        if (mRequestTimeOutTask != null) {
            return;
        }
        WwLog.w(LOG_TAG, "doRequestTimeOutTask");
        mRequestTimeOutTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (RequestSysLocationSession.this) {
                    // A task that started running before its cancel still runs, and this identity
                    // check under the session lock turns such a stale task into a no-op.
                    if (mRequestTimeOutTask == this) {
                        doTimeOut();
                    }
                }
            }
        };
        // Uses the timeout value at this moment, in milliseconds; the task runs on the timer's own
        // thread, so STATUS_TIMEOUT is delivered there.
        mRequestTimer.schedule(mRequestTimeOutTask, mTimeOutMilliseconds);
    }

    /**
     * 超时会调用此方法
     */
    private void doTimeOut() {
        // Timeout path: stops updates and reports STATUS_TIMEOUT instead of a location, then
        // clears the task so the next request can schedule its own.
        mLocationManager.removeUpdates(this);
        WwLog.d(LOG_TAG, "------TimeOut-------  mProvider : ", mProvider);
        if (mCallback != null) {
            mCallback.onRequestLocationStatus(OnLocationCallback.STATUS_TIMEOUT);
        }
        cancelRequestTimeOutTask();
    }

    /**
     * Status codes go to onRequestLocationStatus; a fix, or null when the provider is disabled,
     * goes to onLocationResult.
     */
    public interface OnLocationCallback {
        int STATUS_START = 1;
        int STATUS_TIMEOUT = 2;

        void onRequestLocationStatus(int status);

        void onLocationResult(Location location);
    }
}
