/*
 * Singleton that runs a network detection through ConversationEngine and passes its reports on to
 * observers. detect() builds a fresh pair of callbacks, hands them to CompleteNetworkDetect and
 * resets the stored step and result. Each step code then goes into mProcessType and notifyProcess,
 * and each result code into mResultType and notifyResult. notifyResult sets the static
 * isNeedUploadLog flag and, when a result comes after the FINISH step of an active run, starts
 * NetworkDetectActivity. finishDetect ends the run, clears both observer sets and turns the
 * callbacks off, so later reports are only logged.
 */
package com.tencent.wework.msg.controller;

import android.content.Intent;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;

import java.util.HashSet;

public class NetworkDetectEngine {
    private static final String TAG = "NetworkDetectEngine";

    /**
     * Last step code reported; it starts at 0, the NETWORK_TYPE step.
     */
    private int mProcessType = 0;
    /**
     * NETWORK_DETECT_RESULT_NO_RESULT means the run is still going.
     */
    private int mResultType = NetworkDetectResultCode.NETWORK_DETECT_RESULT_NO_RESULT;
    private int mCurrentDetectThreadCounts = 0;
    /**
     * Set by detect() and cleared only by finishDetect, so a run still counts as active after its
     * result has arrived, until something ends it.
     */
    private boolean mIsDetecting = false;

    /**
     * Static flag: notifyResult sets it to true on every call; detect() and
     * NetworkDetectActivity's upload clear it.
     */
    public static boolean isNeedUploadLog = false;

    /**
     * Sets, so adding the same observer twice registers it once; notification order follows
     * HashSet iteration and is not defined.
     */
    private HashSet<NetworkDetectProcessCallback> mProcessObservers;
    private HashSet<NetworkDetectResultCallback> mResultObservers;

    /**
     * Callbacks of the current run, replaced on each detect() through createCallback.
     */
    private DefaultCommonCallback mProcessCallback;
    private DefaultCommonCallback mResultCallback;

    private static NetworkDetectEngine INSTANCE;

    private NetworkDetectEngine() {
        WwLog.i(TAG, "NetworkDetectEngine: created");
        mProcessObservers = new HashSet<>();
        mResultObservers = new HashSet<>();
    }

    /**
     * Lazily creates the single instance under the class lock.
     */
    public static synchronized NetworkDetectEngine getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NetworkDetectEngine();
        }

        return INSTANCE;
    }

    /**
     * Marks the previous run's callbacks as stale before replacing them, so a report that still
     * reaches an old callback is logged and dropped instead of overwriting the new run's step or
     * result.
     */
    private void createCallback() {
        if (mProcessCallback != null) {
            mProcessCallback.isNeedNotify = false;
        }
        mProcessCallback = new DefaultCommonCallback() {
            @Override
            public void onResult(int type) {
                if (this.isNeedNotify) {
                    mProcessType = type;
                    notifyProcess();
                } else {
                    WwLog.d(TAG, "mProcessCallback 已过期，放弃 notify", type);
                }
            }
        };

        if (mResultCallback != null) {
            mResultCallback.isNeedNotify = false;
        }
        mResultCallback = new DefaultCommonCallback() {
            @Override
            public void onResult(int type) {
                if (this.isNeedNotify) {
                    mResultType = type;
                    notifyResult(true);
                } else {
                    WwLog.d(TAG, "mResultCallback 已过期，放弃 notify", type);
                }
            }
        };
    }

    public interface NetworkDetectProcessCallback {
        void onNetworkType(); //当前的网络类型，WIFI？2G3G4G

        void onPingPublicNetwork(); //是否能ping通外网

        void onDns(); //是否能解析服务器 IP

        void onConnectServer(); //是否能连接上服务器

        void onConnectServerQuality(); //连接服务器的延迟

        void onFinish(); //以上步骤都成功
    }

    public interface NetworkDetectResultCallback {
        void onNetworkOK();

        void onNetworkNotConnect();

        void onDnsTimeout();

        void onServerNotConnect();

        void onServerConnectTimeout();
    }

    /**
     * Step codes 0 to 5, each dispatched by notifyProcess to one NetworkDetectProcessCallback
     * method.
     */
    public interface NetworkDetectProcessCode {
        int NETWORK_TYPE = 0;
        int PING_PUBLIC_NETWORK = 1;
        int DNS = 2;
        int CONNECT_SVR = 3;
        int CONNECT_SVR_QUALITY = 4;
        int FINISH = 5;
    }

    /**
     * Codes 0 to 4 each map to one NetworkDetectResultCallback method in notifyResult.
     */
    public interface NetworkDetectResultCode {
        int NETWORK_DETECT_RESULT_NO_RESULT = -1;
        int NETWORK_DETECT_RESULT_NETWORK_OK = 0;
        int NETWORK_DETECT_RESULT_NETWORK_NOT_CONNECT = 1;
        int NETWORK_DETECT_RESULT_DNS_TIMEOUT = 2;
        int NETWORK_DETECT_RESULT_SERVER_NOT_CONNECT = 3;
        int NETWORK_DETECT_RESULT_SERVER_CONNECT_TIMEOUT = 4;
    }

    public void addProcessObserver(NetworkDetectProcessCallback processObserver) {
        mProcessObservers.add(processObserver);
    }

    public void removeProcessObserver(NetworkDetectProcessCallback processObserver) {
        mProcessObservers.remove(processObserver);
    }

    /**
     * Observers that are DefaultNetworkDetectProcessCallback instances first drop their own
     * listeners, so UI listeners attached to them stop receiving progress.
     */
    public void clearProcessObservers() {
        for (NetworkDetectProcessCallback callback : mProcessObservers) {
            if (callback instanceof DefaultNetworkDetectProcessCallback) {
                ((DefaultNetworkDetectProcessCallback) callback).clearListener();
            }
        }
        mProcessObservers.clear();
    }

    public void addResultObserver(NetworkDetectResultCallback resultObserver) {
        mResultObservers.add(resultObserver);
    }

    public void removeResultObserver(NetworkDetectResultCallback resultObserver) {
        mResultObservers.remove(resultObserver);
    }

    public void clearResultObservers() {
        mResultObservers.clear();
    }

    /**
     * Returns at once while a run is active, so repeated calls join the current run. Otherwise the
     * new callbacks go to ConversationEngine first, and then the step, result and upload flag are
     * reset to 0, NO_RESULT and false.
     */
    public void detect() {
        if (mIsDetecting) {
            return;
        }

        createCallback();
        ConversationEngine.getInstance().CompleteNetworkDetect(mProcessCallback, mResultCallback);

        mIsDetecting = true;
        mProcessType = 0;
        mResultType = NetworkDetectResultCode.NETWORK_DETECT_RESULT_NO_RESULT;
        isNeedUploadLog = false;
    }

    public boolean isDetecting() {
        return mIsDetecting;
    }

    public int getmProcessType() {
        return mProcessType;
    }

    public int getmResultType() {
        return mResultType;
    }

    /**
     * Ends the run. Setting the result to 0 (NETWORK_OK) before notifyResult(false) gives every
     * remaining result observer onNetworkOK and sets isNeedUploadLog to true. No activity is
     * started, because mIsDetecting is already false. The observers are then cleared, the result
     * goes back to NO_RESULT (-1) and both callbacks stop forwarding.
     */
    public void finishDetect() {
        mIsDetecting = false;
        mResultType = 0;
        notifyResult(false);
        clearProcessObservers();
        clearResultObservers();

        mResultType = -1;
        if (mProcessCallback != null) {
            mProcessCallback.isNeedNotify = false;
        }
        if (mResultCallback != null) {
            mResultCallback.isNeedNotify = false;
        }
    }

    /**
     * Base for the per-run callbacks. Its private constructor limits subclasses to code inside
     * NetworkDetectEngine, and isNeedNotify switches a callback off once a newer run or
     * finishDetect replaces it.
     */
    abstract static class DefaultCommonCallback implements ICommonResultCallback {
        public boolean isNeedNotify = true;

        private DefaultCommonCallback() {}
    }

    private void notifyProcess() {
        WwLog.i(TAG, "notifyProcess: " + mProcessType);
        // Dispatches one method per step code; for example, 3 calls onConnectServer on each
        // process observer, and codes outside 0 to 5 notify nobody.
        switch (mProcessType) {
            case NetworkDetectProcessCode.NETWORK_TYPE: {
                for (NetworkDetectProcessCallback callback : mProcessObservers) {
                    callback.onNetworkType();
                }
                break;
            }
            case NetworkDetectProcessCode.PING_PUBLIC_NETWORK: {
                for (NetworkDetectProcessCallback callback : mProcessObservers) {
                    callback.onPingPublicNetwork();
                }
                break;
            }
            case NetworkDetectProcessCode.DNS: {
                for (NetworkDetectProcessCallback callback : mProcessObservers) {
                    callback.onDns();
                }
                break;
            }
            case NetworkDetectProcessCode.CONNECT_SVR: {
                for (NetworkDetectProcessCallback callback : mProcessObservers) {
                    callback.onConnectServer();
                }
                break;
            }
            case NetworkDetectProcessCode.CONNECT_SVR_QUALITY: {
                for (NetworkDetectProcessCallback callback : mProcessObservers) {
                    callback.onConnectServerQuality();
                }
                break;
            }
            case NetworkDetectProcessCode.FINISH: {
                for (NetworkDetectProcessCallback callback : mProcessObservers) {
                    callback.onFinish();
                }
                break;
            }
        }
    }

    private void notifyResult(boolean needStartActivity) {
        WwLog.i(TAG, "notifyResult: " + mResultType);
        // Set before the switch, so it becomes true for every code, including NETWORK_OK and codes
        // that have no case.
        isNeedUploadLog = true;
        switch (mResultType) {
            case NetworkDetectResultCode.NETWORK_DETECT_RESULT_NETWORK_OK: {
                for (NetworkDetectResultCallback callback : mResultObservers) {
                    callback.onNetworkOK();
                }
                break;
            }
            case NetworkDetectResultCode.NETWORK_DETECT_RESULT_NETWORK_NOT_CONNECT: {
                for (NetworkDetectResultCallback callback : mResultObservers) {
                    callback.onNetworkNotConnect();
                }
                break;
            }
            case NetworkDetectResultCode.NETWORK_DETECT_RESULT_DNS_TIMEOUT: {
                for (NetworkDetectResultCallback callback : mResultObservers) {
                    callback.onDnsTimeout();
                }
                break;
            }
            case NetworkDetectResultCode.NETWORK_DETECT_RESULT_SERVER_NOT_CONNECT: {
                for (NetworkDetectResultCallback callback : mResultObservers) {
                    callback.onServerNotConnect();
                }
                break;
            }
            case NetworkDetectResultCode.NETWORK_DETECT_RESULT_SERVER_CONNECT_TIMEOUT: {
                for (NetworkDetectResultCallback callback : mResultObservers) {
                    callback.onServerConnectTimeout();
                }
                break;
            }
        }

        // Only the callback path passes true. The activity is started from the application context
        // only when the run is still active and its last step was FINISH, so a result after an
        // earlier step updates observers without opening the screen.
        if (needStartActivity) {
            if (mIsDetecting && mProcessType == NetworkDetectProcessCode.FINISH) {
                WwUtil.startActivitySafely(new Intent(WwUtil.APPLICATION_CONTEXT, NetworkDetectActivity.class));
            }
        }
    }
}
