/*
 * Keeps a proxy ticket (st) and an OAuth code fresh for a native proxy layer, and exposes the
 * native proxy queries. A java.util.Timer fires every 20 minutes. Its task hops to the UI thread
 * and calls updateProxyStAndCode, which asks the login service to exchange a new st and the open
 * API service for a new code. Each result is then handed to its registered change callback. init,
 * reset, resetSt and checkStTimer (re)start that timer, clear and destroy stop it, and the native
 * calls go through the handle given to the constructor.
 */
package com.tencent.weworklocal.foundation.logic;

import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.callback.ICommonDataCallback;
import com.tencent.weworklocal.foundation.callback.IExchangeStCallback;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwAllconfig;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

import java.util.Timer;
import java.util.TimerTask;

import org.wwchromium.base.Callback;
import org.wwchromium.base.ThreadUtils;

/**
 * 代理服务，用于获取代理信息，包括st，code等，以及维护代理需要的定时器等
 */
public class ProxyService extends NativeHandleHolder {
    private static final String TAG = "ProxyService";
    public static final String LOCAL_PROXY_HOST = "127.0.0.1";

    /**
     * Refresh period: 20 * 60 * 1000 = 1,200,000 ms. checkStTimer also uses it as the staleness
     * threshold.
     */
    private static final long UPDATA_PROXY_ST_PERIOD = 20 * 60 * 1000L;

    /**
     * Only init sets this. reset, resetSt and clear do nothing until it is true, while canUseProxy
     * and getWebProxyInfo call init lazily.
     */
    private boolean mHasInit = false;
    private Timer mTimer;
    private UpdateProxyStTimerTask mTimerTask;
    private String mProxySt;
    private int mLocalProxyPort = 0;

    private ISTChangeCallBack mStChangeCallBack;
    private ICodeChangeCallBack mCodeChangeCallBack;

    /**
     * Timestamps of the last code and st requests, used to drop repeat requests within 2000 ms.
     * Both start at 0, so the first request of each kind goes out.
     */
    private long mUpdatingOAuthCodeTime = 0;
    private long mIsUpdatingProxyStTime = 0;
    /**
     * Time of the last successful st update. Starting at -1 makes checkStTimer treat the st as
     * stale until one arrives.
     */
    private long mLastStTime = -1;
    /**
     * Set by startTimer and cleared when an st exchange answers, with or without keys. While it is
     * true, checkStTimer does not restart the timer.
     */
    private boolean mRequestStDoing = false;

    /**
     * Check.checkTrue is given the test that the native handle is nonzero before the handle is
     * stored.
     */
    public ProxyService(long handle) {
        Check.checkTrue(handle != 0, "");
        this.mNativeHandle = handle;
    }

    public interface ISTChangeCallBack {
        void STChange(String sT);
    }

    public interface ICodeChangeCallBack {
        void CodeChange(String code);
    }

    class UpdateProxyStTimerTask extends TimerTask {
        @Override
        public void run() {
            // Timer tasks run on the Timer's own thread. Posting to the UI thread keeps the fields
            // the update reads and writes on one thread.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateProxyStAndCode();
                }
            });
        }
    }

    public void setSTChangeCallBack(ISTChangeCallBack callback) {
        mStChangeCallBack = callback;
    }

    public void setCodeChangeCallBack(ICodeChangeCallBack callback) {
        mCodeChangeCallBack = callback;
    }

    public void init() {
        WwLog.d(TAG, "init");
        if (mHasInit) {
            WwLog.d(TAG, "has init");
            return;
        }
        // mHasInit is set after both calls, so a second init returns early instead of creating
        // another timer.
        startTimer();
        nativeInit(mNativeHandle);
        mHasInit = true;
    }

    public void reset() {
        if (!mHasInit) {
            return;
        }
        WwLog.d(TAG, "reset");
        mProxySt = null;
        startTimer();
        // Unlike resetSt, this also tells the native side to reset its proxy configuration.
        nativeResetProxyConfig(mNativeHandle);
    }

    public void resetSt() {
        if (!mHasInit) {
            return;
        }
        WwLog.d(TAG, "resetSt");
        mProxySt = null;
        startTimer();
    }

    public void checkStTimer() {
        if (mRequestStDoing) {
            WwLog.i(TAG, "checkStTimer mRequestStDoing");
            return;
        }
        // Example: with the last st at 0 ms and now at 1,500,000 ms, the gap exceeds 1,200,000 and
        // the timer restarts, fetching 400 ms later.
        if (System.currentTimeMillis() - mLastStTime > UPDATA_PROXY_ST_PERIOD) {
            WwLog.i(TAG, "checkStTimer need startTimer");
            startTimer();
        }
    }

    /**
     * Drops the st and stops refreshing but leaves mHasInit true, so a later reset or resetSt
     * restarts the timer without init.
     */
    public void clear() {
        if (!mHasInit) {
            return;
        }
        WwLog.d(TAG, "clear");
        mProxySt = null;
        stopTimer();
    }

    public boolean canUseProxy(String url) {
        if (!mHasInit) {
            init();
        }
        return nativeCanUseProxy(mNativeHandle, url);
    }

    public String getProxySt() {
        // Callers get an empty string, not null, when no st has arrived or it was cleared.
        if (StringUtil.isEmpty(mProxySt)) {
            return "";
        }
        return mProxySt;
    }

    public void getWebProxyInfo(ICommonDataCallback callback) {
        if (!mHasInit) {
            init();
        }
        nativeGetWebProxyInfo(mNativeHandle, callback);
    }

    public void setLocalProxyPort(int port) {
        mLocalProxyPort = port;
        WwLog.d(TAG, "setLocalProxyPort :" + port);
        // The port is cached for getLocalProxyPort, which returns 0 until this is called, and also
        // passed to native.
        nativeSetLocalProxyPort(mNativeHandle, port);
    }

    public int getLocalProxyPort() {
        return mLocalProxyPort;
    }

    /**
     * Parses serialized ProxyInfo bytes, returning null for null input or when parseFrom throws.
     */
    public WwAllconfig.ProxyInfo getWebProxyInfoFromByte(byte[] b) {
        if (b == null) {
            return null;
        }
        WwAllconfig.ProxyInfo proxyInfo = null;
        try {
            proxyInfo = WwAllconfig.ProxyInfo.parseFrom(b);
        } catch (Exception e) {
        }
        return proxyInfo;
    }

    /**
     * Stops the timer whatever mHasInit is, and leaves the cached st in place.
     */
    public void destroy() {
        WwLog.d(TAG, "destroy");
        stopTimer();
    }

    private void startTimer() {
        WwLog.i(TAG, "startTimer start...");
        // Cancelling first keeps at most one Timer and task alive, so repeated resets don't stack
        // refresh loops.
        stopTimer();
        mRequestStDoing = true;
        mTimer = new Timer();
        mTimerTask = new UpdateProxyStTimerTask();
        // First run after 400 ms, then every UPDATA_PROXY_ST_PERIOD.
        mTimer.schedule(mTimerTask, 400, UPDATA_PROXY_ST_PERIOD);
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void updateProxyStAndCode() {
        WwLog.i(TAG, "updateProxyStAndCode start");
        // The st and the code are requested independently, and the code request does not wait for
        // the st answer.
        updateProxySt();
        updateProxyCode();
    }

    private void updateProxyCode() {
        // Example: a call 1500 ms after the previous one returns without requesting, while one at
        // 2000 ms or later goes through.
        if (System.currentTimeMillis() - mUpdatingOAuthCodeTime < 2000) {
            return;
        }
        mUpdatingOAuthCodeTime = System.currentTimeMillis();
        OpenApiService.getService().CheckOAuthForProxyCode(new Callback<String>() {
            @Override
            public void onResult(String s) {
                if (null != mCodeChangeCallBack) {
                    mCodeChangeCallBack.CodeChange(s);
                }
            }
        });
    }

    public void updateProxySt() {
        // Uses <= unlike updateProxyCode, so a call exactly 2000 ms after the previous one is
        // still skipped.
        if (System.currentTimeMillis() - mIsUpdatingProxyStTime <= 2000) {
            return;
        }

        mIsUpdatingProxyStTime = System.currentTimeMillis();
        Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getServiceManager().GetLoginService()
                .ExchangeSmartProxySt(new IExchangeStCallback() {
                    @Override
                    public void onResult(int srvRetCode,
                                         WwLoginKeys.LoginKeys loginKeys,
                                         Common.UserInfo userInfo) {
                        if (loginKeys != null) {
                            // The st bytes become a string through Bytes2HexString, and the log
                            // shows only its length.
                            mProxySt = com.tencent.android.support.util.StringUtil.Bytes2HexString(loginKeys.st);
                            WwLog.i(TAG, "updateProxyStAndCode st changed. mProxySt: " + mProxySt.length());
                            mLastStTime = System.currentTimeMillis();
                            if (mStChangeCallBack != null) {
                                mStChangeCallBack.STChange(mProxySt);
                            }
                        } else {
                            WwLog.e(TAG, "updateProxyStAndCode fail, loginKeys is null");
                        }
                        mRequestStDoing = false;
                    }
                });
    }

    private native void nativeInit(long handle);

    private native boolean nativeCanUseProxy(long handle, String viewUrl);

    private native void nativeGetWebProxyInfo(long handle, ICommonDataCallback callback);

    private native void nativeResetProxyConfig(long handle);

    private native void nativeSetLocalProxyPort(long handle, int port);
}
