/*
 * Queues sync requests per sync type and keeps one request in flight per type, then passes the
 * server's replies to that type's ISyncDataMgr. doSendSyncReq splits pending op logs into numbered
 * packets in a per-type FIFO. doSendSyncCache sends the head packet and sets a main-looper timeout
 * keyed by the type. onRespSyncReq applies each reply on a thread pool, then back on the main
 * looper drops the head and sends the next packet or a forced follow-up. Errors, parse failures
 * and timeouts all empty the type's queue and report through noitfySyncFinish, which also cancels
 * that type's timeout.
 */
package com.tencent.pb.common.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.contact.model.AccountEngine;
import com.tencent.pb.launch.AppCore;

import java.util.ArrayList;

public class SyncHelper implements INetTaskListener {
    private static final boolean IS_LOG_SYNCKEY = false;
    /**
     * Byte budget passed to getOpLogList when collecting op logs for one sync round: 60 * 1024 =
     * 61440.
     */
    private static final int MAX_CACHE_LENGTH = 60 * 1024;
    protected static final String TAG = "sync";
    /**
     * Volatile so that the double-checked locking in getSingleInstance publishes a fully built
     * instance.
     */
    private static volatile SyncHelper mInstance;
    /**
     * One queued sync packet. mTaskId stays 0 until doSendSyncCache stores the id from the network
     * layer, and mCacheType records which per-type queue holds the packet, so a reply's task id
     * can be mapped back to a type.
     */
    class SyncCache {
        public int mTaskId = 0;
        public int mCacheType = 0;
        public ProtocolContacts.CSSyncReq mData = null;
    }

    /**
     * Count of consecutive forced sends per sync type made while no packets were queued; reset to
     * 0 when a reply has no continue flag or when the limit in doSendSyncCacheForce is reached.
     */
    private SparseIntArray mForceTimesMap = new SparseIntArray(8);
    /**
     * Per-type FIFO of packets, created lazily; index 0 is the packet in flight or the next to
     * send, and a non-empty queue blocks new doSendSyncReq calls for that type.
     */
    private SparseArray<ArrayList<SyncCache>> mSyncCacheMap = null;
    /**
     * Each message uses the sync type as what, so a pending message is that type's timeout; when
     * it fires, the whole queue fails with -1.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            Log.w(TAG, "SyncHelper TimeOut type: " + msg.what);
            clearUnSendCache(msg.what);
            noitfySyncFinish(-1, msg.what);
        }
    };

    private boolean isHaveUnSendData(final int syncType) {
        boolean result = false;
        if(mSyncCacheMap == null) {
            return result;
        }

        ArrayList<SyncCache> list = mSyncCacheMap.get(syncType);
        if(list == null) {
            return result;
        }

        if(list.size() > 0) {
            result = true;
        }
        return result;
    }

    /**
     * 清除发生异常的发送包的缓存
     * @param taskId taskId
     * @param errorCode error code
     */
    private void clearCacheByTaskId(final int taskId, final int errorCode) {
        // A failed packet drops every queued packet of its type, so the rest of a split batch is
        // discarded too; an unknown task id does nothing.
        SyncCache cache = findCacheByTaskId(taskId);
        if (cache != null) {
            clearUnSendCache(cache.mCacheType);
            noitfySyncFinish(errorCode, cache.mCacheType);
        }
    }

    /**
     * 根据TaskId查找Cache
     * @param taskId taskId
     * @return SyncCache
     */
    private SyncCache findCacheByTaskId(final int taskId) {
        if(mSyncCacheMap == null) {
            return null;
        }

        int size = mSyncCacheMap.size();
        // Searches every type's queue and returns the first packet whose task id matches.
        for (int i = 0; i < size; i++) {
            ArrayList<SyncCache> list = mSyncCacheMap.valueAt(i);
            if (list == null) {
                continue;
            }
            for (SyncCache syncCache : list) {
                if(syncCache.mTaskId == taskId) {
                    return syncCache;
                }
            }
        }
        return null;
    }

    /**
     * 清空未发数据
     */
    private void clearUnSendCache(int syncType) {
        if(mSyncCacheMap == null) {
            return;
        }

        ArrayList<SyncCache> list = mSyncCacheMap.get(syncType);
        if(list == null) {
            return;
        }
        // Clears the list in place; the empty list stays in the map, and isHaveUnSendData treats
        // it as no pending data.
        list.clear();
    }

    private void addSyncCache(int syncType, ProtocolContacts.CSSyncReq cssyncreq) {
        if(mSyncCacheMap == null) {
            mSyncCacheMap = new SparseArray<ArrayList<SyncCache>>(5);
        }
        if(mSyncCacheMap == null) {
            return;
        }

        // Appends at the tail, so packets are sent in the order they were added.
        ArrayList<SyncCache> list = mSyncCacheMap.get(syncType);
        if(list == null) {
            list = new ArrayList<SyncCache>(3);
            mSyncCacheMap.put(syncType, list);
        }

        if(list != null) {
            SyncCache syncCache = new SyncCache();
            syncCache.mData = cssyncreq;
            syncCache.mCacheType = syncType;
            list.add(syncCache);
        }
    }

    /**
     * 获取当前需要发的数据
     * @return SyncCache
     */
    private SyncCache getNextSyncCacheToSend(int syncType) {
        if(mSyncCacheMap == null) {
            return null;
        }

        ArrayList<SyncCache> list = mSyncCacheMap.get(syncType);
        if(list == null || list.size() == 0) {
            return null;
        }

        return list.get(0);
    }

    private void removeFirstSyncCache(int syncType) {
        if(mSyncCacheMap == null) {
            return;
        }

        ArrayList<SyncCache> list = mSyncCacheMap.get(syncType);
        if(list == null || list.size() == 0) {
            return;
        }

        list.remove(0);
    }

    private void addSendSyncCache(int syncType, ArrayList<byte[]> oplogList, byte[] sendSyncKey) {
        int index = 1;
        int total = 1;
        // All packets of one batch share this millisecond timestamp as resourceID, which is set
        // only when there is more than one packet.
        long resourceId = System.currentTimeMillis();
        if (oplogList != null && oplogList.size() > 1) {
            total = oplogList.size();
        }
        // Builds one request per op log, and exactly one when the list is null, empty or has a
        // single entry. Example: three op logs give packSeq 1, 2, 3, each with packNum 3 and the
        // same resourceID; a null list gives one request with no opLog, packSeq 1 and packNum 1.
        while (true) {
            ProtocolContacts.CSSyncReq sendcsSyncReq = new ProtocolContacts.CSSyncReq();
            if (oplogList != null && oplogList.size() > index - 1) {
                sendcsSyncReq.opLog = oplogList.get(index - 1);
            }
            if (sendSyncKey != null) {
                sendcsSyncReq.syncKey = sendSyncKey;
            }
            sendcsSyncReq.skType = syncType;
            sendcsSyncReq.packSeq = index;
            sendcsSyncReq.packNum = total;
            if (total > 1) {
                sendcsSyncReq.resourceID = resourceId;
            }
            index++;
            addSyncCache(syncType, sendcsSyncReq);
            if (index > total) {
                return;
            }
        }
    }

    private void noitfySyncFinish(final int errorCode, final int syncType) {
        ISyncDataMgr syncDataMgr = SyncDataMgrFactory.getSyncDataMgr(syncType);
        if (syncDataMgr != null) {
            syncDataMgr.doAfterSyncFinish(errorCode);
        }
        // Cancels the type's timeout after the manager is told, so a finish from any path leaves
        // no pending timeout for that type.
        mHandler.removeMessages(syncType);
    }

    private void doSendSyncCacheForce(int syncType) {
        ISyncDataMgr syncDataMgr = SyncDataMgrFactory.getSyncDataMgr(syncType);
        if (syncDataMgr == null) {
            return;
        }

        // If packets are still queued, such as the rest of a split batch, the head is sent as is;
        // only an empty queue gets a new request with no op log that carries the latest cmd-list
        // sync key.
        SyncCache cache = getNextSyncCacheToSend(syncType);
        if (cache == null) {
            // The count is read before it is incremented, so 61 forced requests in a row are
            // queued; the 62nd call resets the count and instead schedules the timeout 50 ms
            // later, which fails the type with -1.
            int times = getForceTime(syncType);
            if (times > 60) {
                setForceTime(syncType, 0);
                Log.w(TAG, "doSendSyncCacheForce too much times");
                mHandler.removeMessages(syncType);
                mHandler.sendEmptyMessageDelayed(syncType, 50);
                return;
            }
            setForceTime(syncType, times + 1);
            byte[] sendSyncKey = syncDataMgr.getLastCmdListSyncKey();
            logSyncKey(sendSyncKey, syncType, true);
            addSendSyncCache(syncType, null, sendSyncKey);
        }

        doSendSyncCache(syncType);
    }

    private boolean doSendSyncCache(int syncType) {
        SyncCache cache = getNextSyncCacheToSend(syncType);
        // An empty queue means the round is done, and success (0) is reported to the manager.
        if (cache == null || cache.mData == null) {
            Log.v(TAG, "doSendSyncReq doSendSyncCache  cache or cache.mData is null ", syncType);
            noitfySyncFinish(0, syncType);
            return false;
        }

        // Types 7, 3 and 8 go through doSendNetTaskForBoth and every other type through
        // doSendTaskForShort; both pass this object as the listener, so the reply arrives in
        // onRespData.
        if (syncType == 7 || syncType == 3 || syncType == 8) {
            cache.mTaskId = NetTaskHelper.getSingleInstance().doSendNetTaskForBoth(null, this,
                    5, "CsCmd.Cmd_CSSyncReq " + syncType,
                    cache.mData, 0);
        } else {
            cache.mTaskId = NetTaskHelper.getSingleInstance().doSendTaskForShort(this,
                    5, "CsCmd.Cmd_CSSyncReq " + syncType,
                    cache.mData);
        }

        // Any earlier timeout for this type is dropped before a new one is set: 50 ms when no task
        // id was returned, which then fails the queue, otherwise 40 seconds to wait for the reply.
        mHandler.removeMessages(syncType);
        if (cache.mTaskId <= 0) {
            Log.w(TAG, "doSendSyncReq SyncHelper cache.mTaskId <= 0 type= " + syncType);
            mHandler.sendEmptyMessageDelayed(syncType, 50);
            return false;
        } else {
            mHandler.sendEmptyMessageDelayed(syncType, 40 * 1000);
        }
        return true;
    }

    /**
     * 取得单例
     */
    public static SyncHelper getSingleInstance() {
        if (mInstance == null) {
            synchronized (SyncHelper.class) {
                if (mInstance == null) {
                    mInstance = new SyncHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 启动seq类型的查询
     *
     * @return 是否成功发送
     */
    public boolean doSendSyncReq(final int syncType) {
        // Without authorization the type's queue is emptied and nothing is sent.
        if (AccountEngine.isAuthed() == false) {
            Log.w(TAG, "doSendSyncReq, no auth datatype = " + syncType);
            clearUnSendCache(syncType);
            return false;
        }
        ISyncDataMgr syncDataMgrObj = SyncDataMgrFactory.getSyncDataMgr(syncType);
        if (syncDataMgrObj == null) {
            Log.w(TAG, "doSendSyncReq wrong type = " + syncType);
            return false;
        }

        // A non-empty queue means a round is already running, so the manager is flagged through
        // setIsUnResend instead of a second round starting.
        if (isHaveUnSendData(syncType)) {
            Log.w(TAG, "doSendSyncReq have data in cache, try later datatype = " + syncType);
            syncDataMgrObj.setIsUnResend(true);
            return false;
        }

        // Op logs after the last op-log key are collected up to MAX_CACHE_LENGTH, and each list
        // entry becomes its own packet.
        long lastSyncSeq = syncDataMgrObj.getLastOpLogSyncKey();

        ArrayList<byte[]> opLogsList = new ArrayList<byte[]>(10);
        syncDataMgrObj.getOpLogList(lastSyncSeq, MAX_CACHE_LENGTH, opLogsList);
        byte[] sendSyncKey = syncDataMgrObj.getLastCmdListSyncKey();
        logSyncKey(sendSyncKey, syncType, true);
        addSendSyncCache(syncType, opLogsList, sendSyncKey);

        return doSendSyncCache(syncType);
    }


    /**
     * 收到同步数据
     *
     * @param taskId  taskId
     * @param errCode error code
     * @param data    data
     */
    private void onRespSyncReq(final int taskId, final int errCode, final byte[] data) {
        Log.d(TAG, "doSendSyncReq syncHelper onRespSyncResp errCode=", errCode);
        // Only errCode 0 is parsed; any other code fails the type's queue with that code.
        if (errCode == 0) {
            ProtocolContacts.SCSyncResp resp = null;
            try {
                resp = ProtocolContacts.SCSyncResp.parseFrom(data);
            } catch (Exception e) {
                Log.w(TAG, "Exception onRespSyncReq" + e);
            }

            // A body that cannot be parsed fails the type's queue and reports -1.
            if (resp == null) {
                clearCacheByTaskId(taskId, -1);
                return;
            }

            final ProtocolContacts.SCSyncResp finalResp = resp;
        // Reply data is applied off the main thread, and queue changes are posted back to mHandler
        // so they run on the main looper, like the timeout handling.
        AppCore.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                int skType = finalResp.skType;
                int continueFlag = finalResp.continueFlag;
                int packNum = finalResp.packNum;
                int packSeq = finalResp.packSeq;
                // The type comes from the reply's skType, not from the queued packet.
                final ISyncDataMgr syncDataMgrObj = SyncDataMgrFactory.getSyncDataMgr(skType);

                if (syncDataMgrObj != null) {
                    // Only the last packet of a batch, where packSeq reaches packNum, applies the
                    // returned command list and moves the keys; earlier packets only record their
                    // progress through updatePackSyncKey.
                    if (packNum <= packSeq) {
                        Log.d(TAG, "doSendSyncReq syncHelper onRespSyncResp errCode=" + errCode + " type=" + skType);
                        syncDataMgrObj.updateLastOpLogSyncKey();
                        byte[] cmdList = finalResp.cmdList;
                        byte[] updateSyncKey = finalResp.syncKey;
                        boolean updateSyncKeyRet = syncDataMgrObj.doServerCmdList(cmdList);
                        // The cmd-list sync key advances only if doServerCmdList reports success;
                        // otherwise the old key stays in place.
                        if (true == updateSyncKeyRet) {
                            syncDataMgrObj.updateLastCmdListSyncKey(updateSyncKey);
                            logSyncKey(updateSyncKey, skType, false);
                        }
                        syncDataMgrObj.deleteOutOfTimeData();
                    } else {
                        syncDataMgrObj.updatePackSyncKey(packSeq, packNum);
                    }
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A reply whose task id is not the queue head's, for example after a
                        // timeout cleared the queue, is ignored and the queue is left untouched.
                        SyncCache head = getNextSyncCacheToSend(skType);
                        if (head == null || head.mTaskId != taskId) {
                            Log.w(TAG, "onRespSyncReq response does not match queue head, type= " + skType);
                            return;
                        }
                        removeFirstSyncCache(skType);
                        // A positive continue flag sends the next queued packet or forces a new
                        // request. Otherwise the force count resets and the next packet is sent,
                        // or success is reported if no packets remain.
                        if (continueFlag > 0) {
                            doSendSyncCacheForce(skType);
                        } else {
                            setForceTime(skType, 0);
                            doSendSyncCache(skType);
                        }
                    }
                });
            }
        });
        } else {
            clearCacheByTaskId(taskId, errCode);
        }
    }

    @Override
    public void onRespData(String cmd, int taskId, final int errCode, final byte[] data) {
        // Only commands whose name starts with the sync command prefix are handled;
        // doSendSyncCache appends the type to that name.
        if (cmd.startsWith("CsCmd.Cmd_CSSyncReq")) {
            onRespSyncReq(taskId, errCode, data);
        }
    }

    private int getForceTime(int skType) {
        // A type that was never forced reads as 0.
        return mForceTimesMap.get(skType, 0);
    }

    private void setForceTime(int skType, int times) {
        mForceTimesMap.put(skType, times);
    }

    private static void logSyncKey(final byte[] syncKey, final int type, final boolean send) {
    }
}
