package com.tencent.weworklocal.foundation.model;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;

/**
 * The info and the receive list are loaded together on the first call to either getter, then kept
 * for the object's lifetime.
 */
public class RedEnvelopesOpenResult extends NativeHandleHolder {
    private WwRedenvelopes.WWOpenHongBaoResult mInfo = null;
    private volatile boolean mInfoChanged = true;
    private RedEnvelopesRecvInfo[] mRecvInfoList = null;
    private String TAG = "RedEnvelopesOpenResult";

    private RedEnvelopesOpenResult(long handle) {
        init(handle);
    }

    private void init(long handle) {
        this.mNativeHandle = handle;
    }

    public WwRedenvelopes.WWOpenHongBaoResult getInfo() {
        checkAndRefreshData();
        return this.mInfo;
    }

    private void checkAndRefreshData() {
        // Double-checked lock on the volatile flag. Only one thread performs the native reads.
        if (this.mInfoChanged) {
            synchronized (this) {
                if (this.mInfoChanged) {
                    try {
                        // The list is fetched after the parse, so a parse failure leaves the list
                        // null as well. No retry follows, because the flag is cleared regardless.
                        this.mInfo = WwRedenvelopes.WWOpenHongBaoResult.parseFrom(nativeGetInfo());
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
            Free(41);
            this.mNativeHandle = 0;
        }
    }

    private native byte[] nativeGetInfo();

    private native RedEnvelopesRecvInfo[] nativeGetReceiveInfoList();
}
