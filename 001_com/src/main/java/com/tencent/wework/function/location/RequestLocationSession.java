/*
 * Asks for one settled fix by registering itself with the location engine as a repeating listener
 * at level 4 and a short interval. It counts callbacks and how many consecutive fixes report
 * unchanged accuracy. It unregisters after whichever limit is reached first, then hands that last
 * fix to the caller's callback. A location permission check gates the public entry point.
 */
package com.tencent.wework.function.location;

import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.wework.common.utils.GeographyUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.permission.PermissionUtils;

public class RequestLocationSession implements TencentLocationListener {


    private static final String LOG_TAG = "RequestLocationSession";
    
    public static interface OnLocationCallback {
        int STATUS_START = 1;
        int STATUS_TIMEOUT = 2;

        void onLocationResult(TencentLocation tencentLocation, int error, String reason);
        void onRequestLocationStatus(int status);
    }

    /**
     * Defaults: finish after 5 unchanged accuracies or 20 callbacks, requesting every 100 ms.
     */
    public static class Param {
        public int maxStableTimes = MAX_STABLE_TIMES;
        public int maxCallbackTimes = MAX_CALLBACK_TIMES;
        public long locationRequestInterval = LOCATION_REQUEST_INTERVAL;
    }

    private int mCoordinateType;
    private boolean mIsLocationManagerHasListener = false;
    private OnLocationCallback mCallback = null;
    /**
     * -1 marks that no accuracy has been seen yet in the current request.
     */
    private float mLastAccuracy = -1;
    private int mAccuracyStableTimes = 0;
    private int mCallbackTimes = 0;

    private Param mParam = new Param();
    private static final int MAX_CALLBACK_TIMES = 20;
    private static final int MAX_STABLE_TIMES = 5;
    private static final long LOCATION_REQUEST_INTERVAL = 100;

    private TencentLocation mLastLocation = null;

    private RequestLocationSession() {}

    /**
     * Copies the three fields, so later changes to the caller's Param do not affect this session,
     * unlike setParam, which keeps the caller's object itself.
     */
    public static RequestLocationSession newInstance(Param param) {
        RequestLocationSession session = new RequestLocationSession();
        session.mParam.maxStableTimes = param.maxStableTimes;
        session.mParam.maxCallbackTimes = param.maxCallbackTimes;
        session.mParam.locationRequestInterval = param.locationRequestInterval;
        return session;
    }

    public void setCoordinateType(int coordinateType) {
        mCoordinateType = coordinateType;
    }

    public void setParam(Param param) {
        mParam = param;
    }

    /**
     * On denial a toast is shown and the callback is never called.
     */
    public void requestSelfLocation(OnLocationCallback callback) {
        PermissionUtils.checkLocationPermission(new PermissionUtils.IPermissionCallback() {
            @Override
            public void call(boolean granted) {
                if (granted) {
                    doRequestSelfLocation(callback);
                } else {
                    ToastUtil.showToast(R.string.running_permission_location, Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Resets the counters but not mLastLocation, so the first distance logged in a new request is
     * measured from the previous request's last fix.
     */
    public void doRequestSelfLocation(OnLocationCallback callback) {
        WwLog.i(LOG_TAG, "requestSelfLocation interval: " +
            mParam.locationRequestInterval + " stable times: " + mParam.maxStableTimes + " max cb times: " + mParam.maxCallbackTimes);
        mCallback = callback;
        mLastAccuracy = -1;
        mAccuracyStableTimes = 0;
        mCallbackTimes = 0;

        // 上次发起的定位还在监听时，先移除，避免监听一直不结束
        if (mIsLocationManagerHasListener) {
            // Unregistering first makes a repeated request restart counting instead of stacking
            // onto the running one.
            RequestLocationEngine.getInstance().removeListen(this);
        } // end of if

        // 不用 listenOnce(), 监听由本类自行调用 removeListen() 移除。
        RequestLocationEngine.getInstance().addListen(this, mCoordinateType, 4, mParam.locationRequestInterval);

        if(null != mCallback) {
            mCallback.onRequestLocationStatus(OnLocationCallback.STATUS_START);
        } // end of if
        mIsLocationManagerHasListener = true;
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // The counter goes up on every callback, whether or not the accuracy changed.
        mCallbackTimes++;

        final float accuracy = tencentLocation.getAccuracy();

        double distance = -1;
        if(null != mLastLocation) {
            distance = GeographyUtil.computeGeoDistance(mLastLocation.getLatitude(),
                    mLastLocation.getLongitude(),
                    tencentLocation.getLatitude(),
                    tencentLocation.getLongitude());
        }
        mLastLocation = tencentLocation;
        WwLog.i(LOG_TAG,"onLocationChanged location: " + Locations.debug_dumpTencentLocation(tencentLocation) + " distance: " + distance
        + " cb times: " + mCallbackTimes);

        if (mLastAccuracy == -1) {
            WwLog.i(LOG_TAG,"onLocationChanged mLastAccuracy == -1 init");
            mLastAccuracy = accuracy;
        } else {
            // 精度没变才比较是否连续几次未变化
            if (accuracy == mLastAccuracy) {
                mAccuracyStableTimes++;
                WwLog.i(LOG_TAG,"onLocationChanged accuracy stable mAccuracyStableTimes: " + mAccuracyStableTimes);
            } else {         // 精度变化则更新
                WwLog.i(LOG_TAG,"onLocationChanged accuracy changed");
                mLastAccuracy = accuracy;
                mAccuracyStableTimes = 0;
            }
        }

        if (mAccuracyStableTimes >= mParam.maxStableTimes || mCallbackTimes >= mParam.maxCallbackTimes) {
            WwLog.i(LOG_TAG, "onLocationChanged callback count is over, cancel listener");
            // Unregistering before the counters are reset leaves the session ready for another
            // doRequestSelfLocation.
            RequestLocationEngine.getInstance().removeListen(this);
            mIsLocationManagerHasListener = false;

            mAccuracyStableTimes = 0;
            mCallbackTimes = 0;
            mLastAccuracy = -1;

            if(null != mCallback) {
                // A missing city, district, street or name is only logged; the fix is still
                // delivered.
                if(StringUtil.isNullOrEmpty(tencentLocation.getCity()) ||
                    StringUtil.isNullOrEmpty(tencentLocation.getDistrict()) ||
                    StringUtil.isNullOrEmpty(tencentLocation.getStreet()) ||
                    StringUtil.isNullOrEmpty(tencentLocation.getName())) {
                    WwLog.w(LOG_TAG, "onLocationChanged callback address err, name", StringUtil.isNullOrEmpty(tencentLocation.getName()) ? "null" : tencentLocation.getName());
                } // end of if

                mCallback.onLocationResult(tencentLocation, error, reason);
            }
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }
}
