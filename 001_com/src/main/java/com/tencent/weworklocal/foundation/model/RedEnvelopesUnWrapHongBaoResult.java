package com.tencent.weworklocal.foundation.model;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;

/**
 * The info and the receive list are loaded together on the first call to either getter and kept
 * afterwards.
 */
public class RedEnvelopesUnWrapHongBaoResult extends NativeHandleHolder {
    private WwRedenvelopes.WWUnWrapHongBaoResult mInfo = null;
    private volatile boolean mInfoChanged = true;
    private RedEnvelopesRecvInfo[] mRecvInfoList = null;
    private String TAG = "RedEnvelopesUnWrapHongBaoResult";

    private RedEnvelopesUnWrapHongBaoResult(long handle) {
        init(handle);
    }

    private void init(long handle) {
        this.mNativeHandle = handle;
    }

    public WwRedenvelopes.WWUnWrapHongBaoResult getInfo() {
        checkAndRefreshData();
        return this.mInfo;
    }

    private void checkAndRefreshData() {
        // Double-checked lock on the volatile flag keeps the native reads to a single thread.
        if (this.mInfoChanged) {
            synchronized (this) {
                if (this.mInfoChanged) {
                    try {
                        // The list is fetched only after a successful parse. On failure both stay
                        // null, and the cleared flag prevents a retry.
                        this.mInfo = WwRedenvelopes.WWUnWrapHongBaoResult.parseFrom(nativeGetInfo());
                        this.mRecvInfoList = nativeGetReceiveInfoList();
                    } catch (Exception e) {
                        WwLog.e(this.TAG, e.getMessage());
                    }
                    this.mInfoChanged = false;
                }
            }
        }
    }

    public RedEnvelopesRecvInfo[] getReceiveInfoList() {
        checkAndRefreshData();
        return this.mRecvInfoList;
    }

    @Override
    protected void finalize() {
        if (this.mNativeHandle != 0) {
            Free(49);
            this.mNativeHandle = 0;
        }
    }

    private native byte[] nativeGetInfo();

    private native RedEnvelopesRecvInfo[] nativeGetReceiveInfoList();
}
