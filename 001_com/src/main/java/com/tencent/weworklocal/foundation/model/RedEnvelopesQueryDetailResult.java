package com.tencent.weworklocal.foundation.model;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;

/**
 * The info and the receive list are loaded together on the first call to either getter and never
 * refreshed afterwards.
 */
public class RedEnvelopesQueryDetailResult extends NativeHandleHolder {
    private WwRedenvelopes.WWQueryHongBaoDetailResult mInfo = null;
    private volatile boolean mInfoChanged = true;
    private RedEnvelopesRecvInfo[] mRecvInfoList = null;
    private String TAG = "RedEnvelopesOpenResult";

    private RedEnvelopesQueryDetailResult(long handle) {
        init(handle);
    }

    private void init(long handle) {
        this.mNativeHandle = handle;
    }

    public WwRedenvelopes.WWQueryHongBaoDetailResult getInfo() {
        checkAndRefreshData();
        return this.mInfo;
    }

    private void checkAndRefreshData() {
        // Double-checked lock on the volatile flag keeps the native reads to a single thread.
        if (this.mInfoChanged) {
            synchronized (this) {
                if (this.mInfoChanged) {
                    try {
                        // A parse exception skips the list fetch. The flag is still cleared, so
                        // both getters return null permanently.
                        this.mInfo = WwRedenvelopes.WWQueryHongBaoDetailResult.parseFrom(nativeGetInfo());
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
            Free(42);
            this.mNativeHandle = 0;
        }
    }

    private native byte[] nativeGetInfo();

    private native RedEnvelopesRecvInfo[] nativeGetReceiveInfoList();
}
