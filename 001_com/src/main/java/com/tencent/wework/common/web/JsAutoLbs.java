/*
 * Provides the startAutoLBS and stopAutoLBS calls, which stream location updates to a web page.
 * Start asks the user for consent at most once per host every 30 days, then checks the runtime
 * location permission, then dostartLbs registers a single static listener that forwards each
 * location fix as two JS events. Registration is delayed 2 seconds on the main thread and is
 * skipped if a stop or a newer start happened in the meantime. Stop, a page change or a page
 * finish calls stopLbs. The static fields listener, sActivity and sLbsStopped are shared by both
 * classes across all pages, and each new Start or Stop overwrites sActivity.
 */
package com.tencent.wework.common.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.ConfigManager;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.IConfigManager;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.function.location.RequestLocationEngine;
import com.tencent.wework.location.persistence.JsLbsPersistanceManager;
import com.tencent.wework.permission.PermissionUtils;

import java.util.HashMap;
import java.util.Map;


public class JsAutoLbs {

    private static final String TAG = "JsAutoLbs";

    public static class Start extends I3rdJsInterface {

        /**
         * Supplies the agent id that decides whether persistent location can start.
         */
        private AgentConfigManager mConfigManager;

        public Start(JsApiHandler handler, Activity activity, AgentConfigManager configManager) {
            super(handler, "startAutoLBS");
            sActivity = activity;
            mConfigManager = configManager;
        }

        @Override
        public void run(final JsApiHandler jsapi, final String callBackId, final Bundle args) {
            final long uStartTs = System.currentTimeMillis();
            String configKey = jsapi.getWebview().getUrl();
            // The key is the page URL reduced to its host, so all pages on one host share one
            // consent. Example: consent given 10 days ago is 864,000,000 ms, which is under
            // 2,592,000,000 ms, so no dialog is shown.
            long lastPermitTime = getConfig_SingleProcessGetLong(configKey);
            if (System.currentTimeMillis() - lastPermitTime < 30L * 24 * 60 * 60 * 1000) {
                startLbsAndNotify(jsapi, callBackId, args);
            } else {
                DialogUtil.showCommonDialog(jsapi.getWebview().getContext(), null, WwUtil.getString(R.string.js_lbs_permit, jsapi.getWebview().getTitle()), WwUtil.getString(R.string.common_allow), WwUtil.getString(R.string.app_brand_jsapi_user_auth_deny), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // -1 is DialogInterface.BUTTON_POSITIVE. The consent time is stored before
                        // the runtime permission result is known.
                        if (-1 == which) {
                            startLbsAndNotify(jsapi, callBackId, args);
                            String configKey = jsapi.getWebview().getUrl();
                            getConfig_SingleProcessSetLong(configKey, System.currentTimeMillis());
                            report(configAppId, uStartTs, 0);
                        } else {
                            notifyFail(callBackId, "user deny");
                            report(configAppId, uStartTs, 1);
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        notifyFail(callBackId, "user deny");
                        report(configAppId, uStartTs, 1);
                    }
                });
            }
        }

        /**
         * Success is sent as soon as dostartLbs returns, before the delayed registration runs. A
         * stop within 2 seconds therefore still leaves the page with a success result.
         */
        private void startLbsAndNotify(final JsApiHandler jsapi, final String callBackId, final Bundle args) {
            PermissionUtils.checkLocationPermission(new PermissionUtils.IPermissionCallback() {
                @Override
                public void call(boolean granted) {
                    if (granted) {
                        dostartLbs(jsapi, callBackId, args, mConfigManager);
                        notifySuccess(callBackId, null);
                    } else {
                        ToastUtil.showToast(R.string.running_permission_location, Toast.LENGTH_LONG);
                        notifyFail(callBackId, "permission deny");
                    }
                }
            });
        }
    }

    public static class Stop extends I3rdJsInterface {

        private AgentConfigManager mConfigManager;

        public Stop(JsApiHandler handler, Activity activity, AgentConfigManager configManager) {
            super(handler, "stopAutoLBS");
            sActivity = activity;
            mConfigManager = configManager;
        }

        @Override
        public void run(final JsApiHandler jsapi, final String callBackId, final Bundle args) {
            final long uStartTs = System.currentTimeMillis();

            if (null != sActivity) {
                // Clears the keep-screen-on flag that the delayed start sets.
                sActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            // isStopByUser is true, so persistent location is stopped as well.
            stopLbs(jsapi, true, true, mConfigManager);

            notifySuccess(callBackId, null);
            report(configAppId, uStartTs, 0);
        }
    }

    /**
     * Any previous listener is removed first, so only one listener is active at a time.
     */
    private static void dostartLbs(final JsApiHandler jsapi, final String callBackId, final Bundle args, final AgentConfigManager configManager) {
        if (listener != null) {
            RequestLocationEngine.getInstance().removeListen(listener, true);
        }

        // A value other than "wgs84" or "gcj02" logs a warning and keeps type 0.
        String type = args == null ? "" : args.getString("type");
        // 0 = wgs84, 1 = gcj02
        final int[] locationTypeInt = {0};
        if (TextUtil.equalsString(type, "wgs84")) {
            locationTypeInt[0] = 0;
        } else if (TextUtil.equalsString(type, "gcj02")) {
            locationTypeInt[0] = 1;
        } else {
            WwLog.w(TAG, "bad coord type, wgs84 and gcj02 supported only");
        }

        // Each non-null fix is sent as two events, onLocationChange and auto:location:report, with
        // the same four fields.
        listener = new TencentLocationListener() {

            @Override
            public void onLocationChanged(TencentLocation location, int error, String reason) {
                WwLog.d(TAG, "onLocationChanged", location, error, reason);
                if (location == null) {
                    return;
                }

                Map<String, Object> locationData = new HashMap<String, Object>();
                locationData.put("latitude", location.getLatitude());
                locationData.put("longitude", location.getLongitude());
                locationData.put("speed", location.getSpeed());
                locationData.put("accuracy", location.getAccuracy());
                jsapi.sendJsEvent("onLocationChange", locationData);

                Map<String, Object> locationReportData = new HashMap<String, Object>();
                locationReportData.put("latitude", location.getLatitude());
                locationReportData.put("longitude", location.getLongitude());
                locationReportData.put("speed", location.getSpeed());
                locationReportData.put("accuracy", location.getAccuracy());
                jsapi.sendJsEvent("auto:location:report", locationReportData);
            }

            @Override
            public void onStatusUpdate(String a, int b, String c) {
                Log.d(TAG, "onStatusUpdate", a, b, c);
            }
        };

        // Held in an array so the anonymous classes can share it. It becomes true only when
        // continuous mode is requested, and the page listeners then pass false for
        // backgroundLocation.
        final boolean[] continueRun = {false};
        // Captured so the delayed task can tell whether a later dostartLbs replaced the listener
        // during the delay.
        final TencentLocationListener currentListener = listener;
        // Cleared before scheduling. A stopLbs call before the task runs sets it again and cancels
        // the registration.
        sLbsStopped = false;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Example: if a start is followed by a stop within 2 seconds, the task returns. If
                // two starts come quickly, the first task sees a different listener and returns.
                if (sLbsStopped || listener != currentListener) {
                    return;
                }
                RequestLocationEngine.getInstance().addListen(listener, locationTypeInt[0], 3, 10 * 1000L, true);
                if (null != sActivity) {
                    sActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                if (WwUtil.IWWUTIL_DELEGATE.isSupportWW240ContinuousPositioning()) {
                    // "continue" may arrive as a string or as an int. An empty string falls back
                    // to the int value, and a non-numeric string leaves 0. Only 1 enables
                    // persistent location, which also needs a positive agent id.
                    String persistenceStr = args.getString("continue");
                    int persistence = 0;
                    if (StringUtil.isEmpty(persistenceStr)) {
                        persistence = args.getInt("continue", 0);
                    } else {
                        try {
                            persistence = Integer.valueOf(persistenceStr);
                        } catch (NumberFormatException e) {
                            WwLog.w(TAG, "dostartLbs bad continue value");
                        }
                    }
                    WwLog.i(TAG, "dostartLbs type=" + locationTypeInt[0] + ",conti=" + persistence);
                    if (persistence == 1) {
                        continueRun[0] = true;
                        final int agentId;
                        if (configManager != null) {
                            agentId = configManager.getConfigAgentId();
                        } else {
                            WwLog.w(TAG, "dostartLbs configManager==null");
                            agentId = 0;
                        }
                        if (agentId > 0) {
                            boolean ret = JsLbsPersistanceManager.getInstance().startPersistanceLbs(agentId, locationTypeInt[0], 3);
                            WwLog.i(TAG, "dostartLbs startPersistanceLbs ret=" + ret);
                        } else {
                            WwLog.w(TAG, "dostartLbs continue fail, agentId not exist");
                        }
                    }
                } else {
                    WwLog.i(TAG, "dostartLbs 持续定位开关关闭");
                }
            }
        }, 2000L);

        // Stops without the user flag, so persistent location keeps running across page changes.
        // backgroundLocation is the opposite of continueRun.
        IWebPageEventListener pageListener = new IWebPageEventListener() {

            @Override
            public void onPageChange() {
                stopLbs(jsapi, false, !continueRun[0], configManager);
            }

            @Override
            public void onFinish() {
                stopLbs(jsapi, false, !continueRun[0], configManager);
            }

        };
        IWebPageEventListener.add(jsapi.getWebview(), pageListener);

    }

    /**
     * Removes the current static listener and marks it stopped so any pending delayed registration
     * aborts. Only stops made by the user end persistent location for the agent.
     */
    private static void stopLbs(final JsApiHandler jsapi, final boolean isStopByUser, boolean backgroundLocation, final AgentConfigManager configManager) {
        WwLog.w(TAG, "stopLbs isStopByUser", isStopByUser, "backgroundLocation", backgroundLocation);
        RequestLocationEngine.getInstance().removeListen(listener, backgroundLocation);
        sLbsStopped = true;
        if (isStopByUser) {
            WwLog.i(TAG, "stopLbs by user");
            final int agentId = configManager != null ? configManager.getConfigAgentId() : 0;
            if (agentId > 0) {
                JsLbsPersistanceManager.getInstance().stopPersistanceLbs(agentId);
            } else {
                WwLog.w(TAG, "stopLbs continue fail, agentId not exist");
            }
        }
    }

    private static TencentLocationListener listener;
    private static Activity sActivity;
    /**
     * Volatile because it is written on the calling thread and read in the delayed main-thread
     * task.
     */
    private static volatile boolean sLbsStopped;

    private static IConfigManager mCommonConfig = null;

    /**
     * Created lazily. Every access also deletes entries at least 2,592,000,000 ms (30 days) old,
     * which is the same limit run uses.
     */
    private static IConfigManager getConfig_SingleProcess() {
        if (mCommonConfig == null) {
            mCommonConfig = new ConfigManager(WwUtil.APPLICATION_CONTEXT, "wework.weblbs", false);
        }
        // drop entries older than 30 days
        for (String key : mCommonConfig.allKeys()) {
            final long value = mCommonConfig.getLong(key);
            if (System.currentTimeMillis() - value >= 1000L * 60 * 60 * 24 * 30) {
                mCommonConfig.removeKey(key);
            }
        }
        return mCommonConfig;
    }

    public static void getConfig_SingleProcessSetLong(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        key = removeParams(key);
        getConfig_SingleProcess().setLong(key, value);
    }

    /**
     * An empty URL returns 0, and now minus 0 is far beyond 30 days, so the dialog is shown.
     */
    public static long getConfig_SingleProcessGetLong(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        key = removeParams(key);
        return getConfig_SingleProcess().getLong(key);
    }

    /**
     * Returns only the host: the scheme, port, path, query and fragment are all dropped.
     * Uri.getHost gives null for a URL with no host.
     */
    public static String removeParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        Uri uri = Uri.parse(url);
        return uri.getHost();
    }

}
