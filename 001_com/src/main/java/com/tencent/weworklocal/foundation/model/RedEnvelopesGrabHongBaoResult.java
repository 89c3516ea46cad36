package com.tencent.weworklocal.foundation.model;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;

/**
 * Every access to the cache goes through synchronized methods, so mInfoChanged needs no volatile.
 */
public class RedEnvelopesGrabHongBaoResult extends NativeHandleHolder {
    private WwRedenvelopes.WWGrabHongBaoResult mInfo = null;
    private boolean mInfoChanged = true;
    private RedEnvelopesRecvInfo[] mRecvInfoList = null;
    private String TAG = "RedEnvelopesGrabHongBaoResult";

    private RedEnvelopesGrabHongBaoResult(long handle) {
        init(handle);
    }

    private void init(long handle) {
        this.mNativeHandle = handle;
    }

    public synchronized WwRedenvelopes.WWGrabHongBaoResult getInfo() {
        checkAndRefreshData();
        return this.mInfo;
    }

    /**
     * The caller must hold the monitor. If parsing throws, the list fetch is skipped and the flag
     * is still cleared, so both values stay null for the object's lifetime.
     */
    private void checkAndRefreshData() {
        if (this.mInfoChanged) {
            try {
                this.mInfo = WwRedenvelopes.WWGrabHongBaoResult.parseFrom(nativeGetInfo());
                this.mRecvInfoList = nativeGetReceiveInfoList();
            } catch (Exception e) {
                WwLog.e(this.TAG, e.getMessage());
            }
            this.mInfoChanged = false;
        }
    }

    /**
     * Shares the one-time refresh with getInfo(). May return null after a failed decode.
     */
    public synchronized RedEnvelopesRecvInfo[] getReceiveInfoList() {
        checkAndRefreshData();
        return this.mRecvInfoList;
    }

    @Override
    protected void finalize() {
        if (this.mNativeHandle != 0) {
            Free(48);
            this.mNativeHandle = 0;
        }
    }

    private native RedEnvelopesRecvInfo[] nativeGetReceiveInfoList();

    private native byte[] nativeGetInfo();
}
