package com.tencent.weworklocal.foundation.model;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;

/**
 * Decodes its info once per object and caches it. Nothing here marks it changed again.
 */
public class RedEnvelopesRecvRankItem extends NativeHandleHolder {
    private WwRedenvelopes.RecvHongBaoRankItem mInfo = null;
    private volatile boolean mInfoChanged = true;
    private String TAG = "RecvRankItem";

    private RedEnvelopesRecvRankItem(long handle) {
        init(handle);
    }

    private void init(long handle) {
        this.mNativeHandle = handle;
    }

    public WwRedenvelopes.RecvHongBaoRankItem getInfo() {
        // The volatile flag permits this unlocked check. The locked re-check keeps the decode to
        // one thread.
        if (this.mInfoChanged) {
            synchronized (this) {
                if (this.mInfoChanged) {
                    try {
                        this.mInfo = WwRedenvelopes.RecvHongBaoRankItem.parseFrom(nativeGetInfo());
                    } catch (Exception e) {
                        WwLog.e(this.TAG, e.getMessage());
                    }
                    // Cleared even when parsing failed, so a failed decode leaves mInfo null for
                    // good.
                    this.mInfoChanged = false;
                }
            }
        }
        return this.mInfo;
    }

    @Override
    protected void finalize() {
        if (this.mNativeHandle != 0) {
            Free(44);
            this.mNativeHandle = 0;
        }
    }

    private native byte[] nativeGetInfo();
}
