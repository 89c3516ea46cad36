package com.tencent.weworklocal.foundation.model;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;

/**
 * The info, receive list and send list are loaded together once, on the first call to any getter.
 */
public class RedEnvelopesQueryRecordResult extends NativeHandleHolder {
    private WwRedenvelopes.WWHongBaoRecordResult mInfo = null;
    private volatile boolean mInfoChanged = true;
    private RedEnvelopesRecvInfo[] mRecvInfoList = null;
    private RedEnvelopesSendInfo[] mSendInfoList = null;
    private String TAG = "RedEnvelopesQueryRecordResult";

    private RedEnvelopesQueryRecordResult(long handle) {
        init(handle);
    }

    private void init(long handle) {
        this.mNativeHandle = handle;
    }

    public WwRedenvelopes.WWHongBaoRecordResult getInfo() {
        checkAndRefreshData();
        return this.mInfo;
    }

    private void checkAndRefreshData() {
        // Double-checked lock on the volatile flag. Only one thread runs the three native reads.
        if (this.mInfoChanged) {
            synchronized (this) {
                if (this.mInfoChanged) {
                    try {
                        // The reads run in order: info, receive list, send list. An exception at
                        // any step leaves that value and all later ones null. Because the flag is
                        // cleared anyway, there is no retry.
                        this.mInfo = WwRedenvelopes.WWHongBaoRecordResult.parseFrom(nativeGetInfo());
                        this.mRecvInfoList = nativeGetReceiveInfoList();
                        this.mSendInfoList = nativeGetSendInfoList();
                    } catch (Exception e) {
                        WwLog.e(this.TAG, e.getMessage());
                    }
                    this.mInfoChanged = false;
                }
            }
        }
    }

    /**
     * May return null when an earlier step of the refresh failed.
     */
    public RedEnvelopesSendInfo[] getSendInfoList() {
        checkAndRefreshData();
        return this.mSendInfoList;
    }

    public RedEnvelopesRecvInfo[] getReceiveInfoList() {
        checkAndRefreshData();
        return this.mRecvInfoList;
    }

    @Override
    protected void finalize() {
        if (this.mNativeHandle != 0) {
            Free(43);
            this.mNativeHandle = 0;
        }
    }

    private native byte[] nativeGetInfo();

    private native RedEnvelopesRecvInfo[] nativeGetReceiveInfoList();

    private native RedEnvelopesSendInfo[] nativeGetSendInfoList();
}
