package com.tencent.weworklocal.foundation.model;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;

/**
 * getInfo() is synchronized, so the plain boolean flag is only read under the monitor.
 */
public class RedEnvelopesSendInfo extends NativeHandleHolder {
    private WwRedenvelopes.HongBaoSendInfo mInfo = null;
    private boolean mInfoChanged = true;
    private String TAG = "RedEnvelopesSendInfo";

    private RedEnvelopesSendInfo(long handle) {
        init(handle);
    }

    private void init(long handle) {
        this.mNativeHandle = handle;
    }

    public synchronized WwRedenvelopes.HongBaoSendInfo getInfo() {
        // Decoded once. A parse failure is logged, the flag is cleared, and null is returned from
        // then on.
        if (this.mInfoChanged) {
            try {
                this.mInfo = WwRedenvelopes.HongBaoSendInfo.parseFrom(nativeGetInfo());
            } catch (Exception e) {
                WwLog.e(this.TAG, e.getMessage());
            }
            this.mInfoChanged = false;
        }
        return this.mInfo;
    }

    @Override
    protected void finalize() {
        if (this.mNativeHandle != 0) {
            Free(45);
            this.mNativeHandle = 0;
        }
    }

    private native byte[] nativeGetInfo();
}
