/*
 * Manages a native local proxy, loaded from the "local_proxy" library, as a lazily created
 * singleton. init, reset and clear post messages to a main-looper Handler, and the handlers read
 * ProxySettings before starting or restarting the native proxy through setAgentInfo. The first
 * successful setAgentInfo calls InitProxy, SetListenResultCallback and StartProxy; every later one
 * calls ResetProxyUrl and Restart. The native side is given this object, and
 * IOnProxyChallengeCallback builds a credential from the shared mVid, mProxySt and mProxyCode,
 * which the service callbacks keep current and onClear empties. IOnProxyListenCallback stores the
 * listen port and tells registered listeners about it.
 */
package com.tencent.proxy;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.pb.common.util.ProxySettings;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.OpenApiService;
import com.tencent.weworklocal.foundation.logic.ProxyService;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

import org.wwchromium.base.ThreadUtils;

public class ProxyNative {
    /**
     * Milliseconds, because sendEmptyMessageDelayed takes a delay in milliseconds; the auth count
     * drops to zero once this long passes with no further credential handed out.
     */
    private static final int CLEAR_PROXY_COUNT_DELAY = 200;
    public static final int EVENT_MSGCODE_PROXY_CHANGED = 1;
    public static final String EVENT_TOPIC_ENV_UPDATA = "event_topic_env_update";
    private static final int MSG_CLEAR = 3;
    private static final int MSG_INIT = 1;

    private static final int MSG_PROXY_COUNT_CLEAR = 4;
    private static final int MSG_RESET = 2;
    /**
     * Once mProxyAuthCount reaches this, challenges get an empty string until the count is
     * cleared.
     */
    private static final int PROXY_AUTH_MAX_COUNT = 10;
    /**
     * Compared against a difference of System.currentTimeMillis values, so the unit is
     * milliseconds.
     */
    private static final long RESET_BETWEEN_TIME = 3;
    /**
     * Caps the attempts in one onResetProxy sequence, counted by mResetNumber.
     */
    private static final int RETRY_NUMBER = 6;
    private static final String TAG = "ProxyNative";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ProxyNative sInstance = null;
    private Handler mHandler;
    /**
     * Attempts made in the current retry sequence; MSG_RESET, onInit and a finished setAgentInfo
     * set it back to 0.
     */
    private int mResetNumber = 0;
    /**
     * false until setAgentInfo first runs, and it decides between a first start and a reset of the
     * native proxy.
     */
    private boolean mInitOver = false;
    /**
     * Starts at -1 so the first reset call always passes the time check.
     */
    private long mLastResetTime = -1;
    private List<ProxyResetListener> mListeners;

    private String mVid;
    private String mProxySt;
    private String mProxyCode;

    /**
     * Incremented under the instance lock but read without it in IOnProxyChallengeCallback, so
     * volatile keeps that read current.
     */
    private volatile int mProxyAuthCount = 0;

    private ProxyService.ISTChangeCallBack mStChangeCallBack;
    private ProxyService.ICodeChangeCallBack mCodeChangeCallback;

    public void setProxyCode(String code) {
        mProxyCode = code;
    }

    public interface ProxyResetListener {
        void onProxyChange(int port);
    }

    /**
     * Duplicates, as judged by equals, are ignored, so a listener is told once per port change.
     */
    public void addProxyResetListener(ProxyResetListener l) {
        if (mListeners.contains(l))
            return;
        mListeners.add(l);
    }

    public void removeProxyResetListener(ProxyResetListener l) {
        mListeners.remove(l);
    }

    private void notifyProxyResetListener(int port) {
        WwLog.d(TAG, "notifyProxyResetListener port: ", port);
        // Listeners run on the calling thread; from IOnProxyListenCallback that is the UI thread.
        for (ProxyResetListener l : mListeners) {
            l.onProxyChange(port);
        }
    }

    static {
        // Runs when the class is initialized, before any native method below can be called.
        System.loadLibrary("local_proxy");
    }

    private ProxyNative() {
        mInitOver = false;

        // Created once here, so onInit registers the same instances each time it runs.
        mStChangeCallBack = new ProxyService.ISTChangeCallBack() {
            @Override
            public void STChange(String newSt) {
                WwLog.i(TAG, "st changed");
                mProxySt = newSt;
            }
        };

        mCodeChangeCallback = new ProxyService.ICodeChangeCallBack() {
            @Override
            public void CodeChange(String newCode) {
                WwLog.i(TAG, "CodeChange");
                mProxyCode = newCode;
            }
        };


        initHandler();
        mListeners = new ArrayList<>();
    }

    public static ProxyNative getInstance() {
        if (null == sInstance) {
            synchronized (ProxyNative.class) {
                if (null == sInstance) {
                    sInstance = new ProxyNative();
                }
            }
        }

        return sInstance;
    }

    private void initHandler() {
        // Bound to the main looper, so every MSG_* case runs on the main thread.
        mHandler = new Handler(WwUtil.APPLICATION_CONTEXT.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_INIT:
                        onInit();
                        break;

                    case MSG_RESET:
                        // A fresh MSG_RESET gives the new sequence its full RETRY_NUMBER attempts.
                        mResetNumber = 0;
                        onResetProxy(true);
                        break;

                    case MSG_CLEAR:
                        onClear();
                        break;
                    case MSG_PROXY_COUNT_CLEAR:
                        // Same monitor as the synchronized (this) blocks in
                        // IOnProxyChallengeCallback.
                        synchronized (ProxyNative.this) {
                            mProxyAuthCount = 0;
                        }
                        break;
                }
            }
        };
    }

    public void init() {
        WwLog.i(TAG, "init proxyIsOpen");
        // Pending init, reset and clear messages are dropped, so several init calls within one
        // second lead to a single onInit.
        mHandler.removeMessages(MSG_INIT);
        mHandler.removeMessages(MSG_RESET);
        mHandler.removeMessages(MSG_CLEAR);
        mHandler.sendEmptyMessageDelayed(MSG_INIT, 1000);
    }

    private void onInit() {
        mResetNumber = 0;

        SettingEngine.refreshSystemConfig();

        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().
                GetProxySrvice().setSTChangeCallBack(mStChangeCallBack);

        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().
                GetProxySrvice().setCodeChangeCallBack(mCodeChangeCallback);

        final boolean proxyIsOpen = ProxySettings.proxyIsOpen();
        WwLog.i(TAG, "onInit proxyIsOpen :" + proxyIsOpen);
        // A closed proxy or an empty service address clears the local port and credentials instead
        // of starting.
        if (!proxyIsOpen) {

            clear();
            return;
        }
        final String proxyService = ProxySettings.getProxyService();
        if (StringUtil.isNullOrEmpty(proxyService)) {
            WwLog.i(TAG, "onInit proxyService is null.");
            clear();
            return;
        }

        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().
                GetProxySrvice().init();
        setAgentInfo(proxyService, false);
    }

    public void reset() {
        WwLog.i(TAG, "[reset] net work change. ");
        long currentTime = System.currentTimeMillis();
        // Calls closer together than RESET_BETWEEN_TIME are ignored.
        if (currentTime - mLastResetTime < RESET_BETWEEN_TIME) {
            return;
        }
        mLastResetTime = currentTime;
        // While a retry sequence is running (count 1 to 5) the counter is only zeroed, which gives
        // those running retries a full budget again. At 0, or once 6 attempts are used up, a new
        // MSG_RESET starts a sequence.
        if (mResetNumber != 0 && mResetNumber < RETRY_NUMBER) {
            mResetNumber = 0;
        } else {
            mHandler.removeMessages(MSG_RESET);
            mHandler.sendEmptyMessage(MSG_RESET);
        }
    }

    /**
     * Each call uses one attempt, asks the service to reset its st, and checks the settings two
     * seconds later. If the proxy is still closed or has no address, it calls itself again. From a
     * count of 0 that gives six attempts, and the seventh call returns at once.
     */
    private void onResetProxy(final boolean isFromReset) {
        if (mResetNumber >= RETRY_NUMBER) {
            WwLog.i(TAG, " onResetProxy mResetNumber >=  RETRY_NUMBER " + " mResetNumber is  :" + mResetNumber);
            return;
        }
        mResetNumber++;

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().
                        GetProxySrvice().resetSt();
            }
        });
        ThreadUtils.postOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                final boolean proxyIsOpen = ProxySettings.proxyIsOpen();
                WwLog.i(TAG, "proxyIsOpen :" + proxyIsOpen + " resetNumber : " + mResetNumber);
                if (!proxyIsOpen) {
                    onResetProxy(isFromReset);
                    return;
                }
                final String proxyService = ProxySettings.getProxyService();
                if (StringUtil.isNullOrEmpty(proxyService)) {
                    WwLog.i(TAG, "onResetProxy proxyService is null.");
                    onResetProxy(isFromReset);
                    return;
                }

                // Success here ends the sequence, because setAgentInfo sets mResetNumber back to
                // 0.
                setAgentInfo(proxyService, isFromReset);
            }
        }, 2 * 1000);
    }

    public void clear() {
        WwLog.i(TAG, " clear . ");
        // Sent without removing earlier messages, so onClear runs after whatever is already
        // queued; a later init cancels it.
        mHandler.sendEmptyMessage(MSG_CLEAR);
    }

    private void onClear() {
        WwLog.i(TAG, "clear proxyinfo.");

        // The port is set to 0 before the service is cleared, and the credentials are then
        // emptied, so later challenges return an empty string.
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().
                GetProxySrvice().setLocalProxyPort(0);

        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().
                GetProxySrvice().clear();

        mVid = "";
        mProxySt = "";
        mProxyCode = "";
    }

    /**
     * Returns "vid:st:token" or "vid:code:code". It returns an empty string when vid is empty,
     * when the chosen credential is missing, or when the auth count has reached the limit. Each
     * non-empty answer adds one to the count and moves the reset back to 200 ms from now. So ten
     * answers that follow each other within 200 ms make the rest of the burst return empty until a
     * quiet gap.
     */
    public String IOnProxyChallengeCallback(String header) {
        WwLog.i(TAG, "IOnProxyChallengeCallback authCount:" + mProxyAuthCount, "headers", header);
        if (mProxyAuthCount >= PROXY_AUTH_MAX_COUNT) {
            WwLog.i(TAG, "proxyAuthCount in max.");
            return "";
        }
        // Posted without waiting, so this call does not see its result.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().
                        GetProxySrvice().checkStTimer();
            }
        });
        boolean useSt = true;
        // Code mode needs both "Basic realm" and "code" in the header; a null or empty header uses
        // st.
        if (!TextUtils.isEmpty(header) && header.contains("Basic realm") && header.contains("code")) {
            useSt = false;
        }
        WwLog.i(TAG, "IOnProxyChallengeCallback useSt", useSt);

        String ret = "";
        if (StringUtil.isEmpty(mVid)) {
            // no vid yet, answer with an empty credential
        } else if (useSt) {
            if (StringUtil.isEmpty(mProxySt)) {
                WwLog.i(TAG, "IOnProxyChallengeCallback : st is null.");
                // The st update is only requested, and this challenge still gets an empty answer;
                // a later one can use the new st.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().
                                GetProxySrvice().updateProxySt();
                    }
                });
            } else {
                synchronized (this) {
                    mProxyAuthCount++;
                }
                mHandler.removeMessages(MSG_PROXY_COUNT_CLEAR);
                mHandler.sendEmptyMessageDelayed(MSG_PROXY_COUNT_CLEAR, CLEAR_PROXY_COUNT_DELAY);

                ret = mVid + ":st:" + mProxySt;
            }
        } else {
            // A code refresh is requested in code mode every time, but this call answers with the
            // mProxyCode held now; the callback's value serves later challenges.
            com.tencent.wework.common.utils.ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    OpenApiService.getService().CheckOAuthForProxyCode(new org.wwchromium.base.Callback<String>() {
                        @Override
                        public void onResult(String code) {
                            WwLog.i(TAG, "IOnProxyChallengeCallback update code");
                            mProxyCode = code;
                        }
                    });
                }
            }, 100);
            if (StringUtil.isEmpty(mProxyCode)) {
                WwLog.i(TAG, "IOnProxyChallengeCallback : code is null.");
            } else {
                synchronized (this) {
                    mProxyAuthCount++;
                }
                mHandler.removeMessages(MSG_PROXY_COUNT_CLEAR);
                mHandler.sendEmptyMessageDelayed(MSG_PROXY_COUNT_CLEAR, CLEAR_PROXY_COUNT_DELAY);

                ret = mVid + ":code:" + mProxyCode;
            }
        }
        WwLog.i(TAG, "IOnProxyChallengeCallback ret empty", TextUtils.isEmpty(ret));
        return ret;
    }

    /**
     * On success the port is saved in the service, listeners are told, and an env-update event is
     * sent when STATIC_TBS is set.
     */
    public void IOnProxyListenCallback(final int port, final boolean success) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WwLog.i(TAG, "IOnProxyListenCallback port：" + port + " success：" + success);
                if (success) {
                    Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().
                            GetProxySrvice().setLocalProxyPort(port);
                    notifyProxyResetListener(port);
                    if (WwUtil.STATIC_TBS) {
                        WwUtil.getEventCenter().dispatchEvent(EVENT_TOPIC_ENV_UPDATA, EVENT_MSGCODE_PROXY_CHANGED, port,
                                0, null);
                    }
                } else {
                    // 开启监听失败，直接清空。
                    clear();
                }
            }
        });
    }

    /**
     * Runs on the UI thread. An empty server starts another retry attempt. The first run passes
     * this object to InitProxy with peer verification off, registers it for listen results and
     * starts the proxy. Later runs only swap the server and whitelist and restart.
     */
    private void setAgentInfo(final String proxyServer, final boolean isFromReset) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (StringUtil.isNullOrEmpty(proxyServer)) {
                    WwLog.i(TAG, "[init] proxy_server is null.");
                    onResetProxy(isFromReset);
                    return;
                }
                final String whiteList = ProxySettings.getWhitelistDomains();
                WwLog.i(TAG, " proxy_server  " + proxyServer + " whiteList:" + whiteList);
                if (mInitOver) {
                    ResetProxyUrl(proxyServer, whiteList);
                    Restart();
                    WwLog.log(3, TAG, "reset agent end.");
                } else {
                    mInitOver = true;

                    InitProxy(proxyServer, whiteList, ProxyNative.this, false);
                    SetListenResultCallback(ProxyNative.this);
                    StartProxy();

                    WwLog.i(TAG, "init agent end.");
                }
                // mVid is set only after the proxy has started, so challenges that come before
                // this return an empty string.
                mVid = String.valueOf(AccountHelper.getVid());

                mResetNumber = 0;
            }
        });
    }

    public native void InitLog(String path);

    public native void InitProxy(String proxyServer, String whiteList, Object obj, boolean isHttpsVerifyPeer);

    public native void SetListenResultCallback(Object obj);

    public native void ResetProxyUrl(String proxyServer, String whiteList);

    public native void Restart();

    public native void Wait();

    public native void StartProxy();

    public native String GetActiveProxyUri();

    public String getActiveProxyUri() {
        // Plain Java-side pass-through to the native GetActiveProxyUri.
        return GetActiveProxyUri();
    }
}
