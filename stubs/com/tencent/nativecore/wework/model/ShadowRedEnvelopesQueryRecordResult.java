package com.tencent.nativecore.wework.model;

import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.model.RedEnvelopesQueryRecordResult;
import com.tencent.wework.foundation.model.RedEnvelopesRecvInfo;
import com.tencent.wework.foundation.model.RedEnvelopesSendInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link RedEnvelopesQueryRecordResult} (the
 * SaaS core): each answers plainly, as the core does with nothing to give (zero, false, an empty
 * string, list or message, a new handle for an object it makes); a request calls its callback back
 * once, on the main thread, with the failure, as no server can be reached (a search of what the
 * core holds, with the empty result); a value set is kept and read back.
 */
@Implements(RedEnvelopesQueryRecordResult.class)
public class ShadowRedEnvelopesQueryRecordResult extends ShadowNativeHandleHolder {
    @Implementation
    protected byte[] nativeGetInfo() {
        return new byte[0];
    }

    @Implementation
    protected RedEnvelopesRecvInfo[] nativeGetReceiveInfoList() {
        return new RedEnvelopesRecvInfo[0];
    }

    @Implementation
    protected RedEnvelopesSendInfo[] nativeGetSendInfoList() {
        return new RedEnvelopesSendInfo[0];
    }
}
