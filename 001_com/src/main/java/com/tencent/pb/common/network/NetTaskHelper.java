package com.tencent.pb.common.network;

import android.util.SparseArray;

import com.google.protobuf.nano.MessageNano;
import com.tencent.pb.account.AccountInfoDao;
import com.tencent.pb.contact.model.AccountEngine;
import com.tencent.pb.pblib.network.Java2C;
import com.tencent.wework.common.utils.Log;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Sends the pb protocol tasks through the native network library and hands each answer to the
 * listener it was sent with. Also keeps the account's session and certificate in the library.
 */
public class NetTaskHelper {
    private static final String TAG = "NetTaskHelper";
    private static volatile NetTaskHelper sInstance;
    private static volatile long sServerTimeDiff = 0;

    private final AtomicInteger mNextTaskId = new AtomicInteger(1);
    private final SparseArray<PendingTask> mPendingTasks = new SparseArray<PendingTask>();
    private volatile boolean mIsEnableNetworkLib = false;
    private volatile boolean mIsRefresh = false;

    private static class PendingTask {
        final String mCmdTag;
        final INetTaskListener mListener;

        PendingTask(String cmdTag, INetTaskListener listener) {
            mCmdTag = cmdTag;
            mListener = listener;
        }
    }

    public static NetTaskHelper getSingleInstance() {
        if (sInstance == null) {
            synchronized (NetTaskHelper.class) {
                if (sInstance == null) {
                    sInstance = new NetTaskHelper();
                }
            }
        }
        return sInstance;
    }

    /** The server's clock, as far as the network library has learnt it. */
    public static long getServerTimeMillis() {
        return System.currentTimeMillis() + sServerTimeDiff;
    }

    public static void updateServerTime(long serverTimeMillis) {
        sServerTimeDiff = serverTimeMillis - System.currentTimeMillis();
    }

    public void setEnableNetworkLib(boolean enable) {
        mIsEnableNetworkLib = enable;
        Java2C.setNetworkEnabled(enable);
    }

    public void onForeground(boolean isForeground) {
        Java2C.onForeground(isForeground);
    }

    /** Hands the stored session of the account to the network library. */
    public void updateSelfInfo() {
        AtomicInteger uuid = new AtomicInteger(0);
        AtomicReference<String> sessionKey = new AtomicReference<String>();
        AtomicReference<String> rKey = new AtomicReference<String>();
        AccountInfoDao.getUuidAndSession(uuid, sessionKey, rKey);
        updateSelfInfo(uuid.get(), sessionKey.get(), rKey.get());

        AtomicInteger certVersion = new AtomicInteger(0);
        AtomicReference<String> publicKey = new AtomicReference<String>("");
        AccountInfoDao.getPublicKey(certVersion, publicKey);
        updatePublicCert(publicKey.get(), certVersion.get());
    }

    public void updateSelfInfo(int uuid, String sessionKey, String rKey) {
        Log.d(TAG, "updateSelfInfo uuid: ", uuid);
        AccountEngine.setUuid(uuid);
        Java2C.setAuthInfo(uuid, sessionKey, rKey);
    }

    public void updatePublicCert(String publicKey, int certVersion) {
        Java2C.setPublicCert(publicKey, certVersion);
    }

    public void updateDockerId() {
        Java2C.setDockerId(AccountEngine.getAppId());
    }

    public void notifyUpdateServerIpConfig() {
        Java2C.onServerIpConfigChanged();
    }

    public void resetLonglink() {
        Java2C.resetLongLink();
    }

    public void setIsRefresh(boolean isRefresh) {
        mIsRefresh = isRefresh;
    }

    /** After the session key is renewed: the queued syncs are sent again. */
    public void doSomethingSync() {
        SyncHelper.getSingleInstance().doSendSyncReq(7);
    }

    public int doSendTaskForShort(INetTaskListener listener, int cmdId, String cmdTag, MessageNano req) {
        return startTask(listener, cmdId, cmdTag, MessageNano.toByteArray(req), NetSceneBase.NET_TYPE_SHORT, 0);
    }

    public int doSendNetTaskForBoth(NetSceneBase scene, INetTaskListener listener, int cmdId, String cmdTag, MessageNano req, int routeId) {
        return startTask(scene != null ? scene : listener, cmdId, cmdTag, MessageNano.toByteArray(req), NetSceneBase.NET_TYPE_BOTH, routeId);
    }

    int doSendNetScene(NetSceneBase scene) {
        return startTask(scene, scene.getCmdId(), scene.getCmdTag(), scene.getReqData(), scene.getUseNetType(), scene.getRouteId());
    }

    private int startTask(INetTaskListener listener, int cmdId, String cmdTag, byte[] body, int channel, int routeId) {
        if (!mIsEnableNetworkLib) {
            Log.w(TAG, "startTask network lib disabled ", cmdTag);
            return -1;
        }
        int taskId = mNextTaskId.getAndIncrement();
        synchronized (mPendingTasks) {
            mPendingTasks.put(taskId, new PendingTask(cmdTag, listener));
        }
        int ret;
        try {
            ret = Java2C.startTask(taskId, cmdId, body, channel, routeId);
        } catch (Throwable e) {
            Log.w(TAG, "startTask ", cmdTag, e);
            ret = -1;
        }
        if (ret <= 0) {
            synchronized (mPendingTasks) {
                mPendingTasks.remove(taskId);
            }
            return -1;
        }
        return taskId;
    }

    public void onTaskEnd(int taskId, int errCode, byte[] data) {
        PendingTask task;
        synchronized (mPendingTasks) {
            task = mPendingTasks.get(taskId);
            mPendingTasks.remove(taskId);
        }
        if (task == null) {
            Log.w(TAG, "onTaskEnd unknown taskId: ", taskId);
            return;
        }
        Log.d(TAG, "onTaskEnd ", task.mCmdTag, " taskId: ", taskId, " errCode: ", errCode);
        if (task.mListener != null) {
            task.mListener.onRespData(task.mCmdTag, taskId, errCode, data);
        }
    }
}
