package com.tencent.pb.common.network;

import java.util.ArrayList;

/**
 * One sync type of the pb protocol: builds the op logs to send and applies the command list the
 * server answers. The keys of the type are kept by SyncSeqHelper.
 */
public abstract class ISyncDataMgr {
    private int mSyncType;
    private long mSyncSeq;

    public void setSyncType(int syncType) {
        mSyncType = syncType;
    }

    public int getSyncType() {
        return mSyncType;
    }

    /** The client seq of the op logs last put into a request. */
    public long getSyncSeq() {
        return mSyncSeq;
    }

    public void setSyncSeq(long syncSeq) {
        mSyncSeq = syncSeq;
    }

    public long getLastOpLogSyncKey() {
        return SyncSeqHelper.getClientLastSyncSeq(mSyncType);
    }

    /** The server answered the op logs sent: they are done. */
    public void updateLastOpLogSyncKey() {
        SyncSeqHelper.saveClientLastSyncSeq(mSyncType, mSyncSeq);
    }

    public byte[] getLastCmdListSyncKey() {
        return SyncSeqHelper.getServerLastSyncKey(mSyncType);
    }

    public void updateLastCmdListSyncKey(byte[] syncKey) {
        SyncSeqHelper.saveServerLastSyncKey(mSyncType, syncKey);
    }

    /** One packet of a split answer arrived; the data come with the last one. */
    public void updatePackSyncKey(int packSeq, int packNum) {
    }

    public void deleteOutOfTimeData() {
    }

    public void setIsUnResend(boolean isUnResend) {
    }

    public void doAfterSyncFinish(int errCode) {
    }

    public abstract void getOpLogList(long seq, int max, ArrayList<byte[]> list);

    public abstract boolean doServerCmdList(byte[] data);
}
