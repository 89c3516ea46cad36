package com.tencent.weworklocal.foundation.model;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;

/**
 * Holds a native handle and lazily decodes its info once. Nothing in this class sets mInfoChanged
 * back to true.
 */
public class RedEnvelopesGenResult extends NativeHandleHolder {
    private WwRedenvelopes.WWGenHongBaoResult mInfo = null;
    private volatile boolean mInfoChanged = true;
    private String TAG = "RedEnvelopesGenResult";

    private RedEnvelopesGenResult(long handle) {
        init(handle);
    }

    private void init(long handle) {
        this.mNativeHandle = handle;
    }

    public WwRedenvelopes.WWGenHongBaoResult getInfo() {
        // The flag is volatile, so this unlocked first check is valid. The check is repeated under
        // the lock so only one thread decodes.
        if (this.mInfoChanged) {
            synchronized (this) {
                if (this.mInfoChanged) {
                    try {
                        this.mInfo = WwRedenvelopes.WWGenHongBaoResult.parseFrom(nativeGetInfo());
                    } catch (Exception e) {
                        WwLog.e(this.TAG, e.getMessage());
                    }
                    // The flag is cleared even after a failed parse. mInfo then stays null and the
                    // decode is not retried.
                    this.mInfoChanged = false;
                }
            }
        }
        return this.mInfo;
    }

    @Override
    protected void finalize() {
        if (this.mNativeHandle != 0) {
            Free(40);
            this.mNativeHandle = 0;
        }
    }

    private native byte[] nativeGetInfo();
}
