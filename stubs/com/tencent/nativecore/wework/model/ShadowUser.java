package com.tencent.nativecore.wework.model;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.model.User;
import com.tencent.wework.foundation.model.pb.WwUser;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link User} (the SaaS core): each answers
 * plainly, as the core does with nothing to give (zero, false, an empty string, list or message, a
 * new handle for an object it makes); a request calls its callback back once, on the main thread,
 * with the failure, as no server can be reached (a search of what the core holds, with the empty
 * result); a value set is kept and read back.
 */
@Implements(User.class)
public class ShadowUser extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeSetRecommendReason(long handle, int reason) {
        NativeCore.put(handle, "RecommendReason", reason);
    }

    @Implementation
    protected int nativeGetRecommendReason(long handle) {
        return NativeCore.get(handle, "RecommendReason", 0);
    }

    @Implementation
    protected byte[] nativeGetInfo(long handle) {
        return NativeCore.get(handle, "Info", new byte[0]);
    }

    @Implementation
    protected void nativeSetInfo(long handle, byte[] bytes) {
        NativeCore.put(handle, "Info", bytes);
    }

    @Implementation
    protected void nativeAddObserver(
            long handle,
            @ClassName("com.tencent.wework.foundation.model.User$UserObserverInternal") Object observer) {
    }

    @Implementation
    protected void nativeRemoveObserver(
            long handle,
            @ClassName("com.tencent.wework.foundation.model.User$UserObserverInternal") Object observer) {
    }

    @Implementation
    protected long nativeCopy(long from) {
        return NativeCore.copy(from);
    }

    @Implementation
    protected int nativePersonConvType(long handle) {
        return 0;
    }

    @Implementation
    protected long nativeGetRemoteId(long handle) {
        return NativeCore.info(handle, new WwUser.User()).remoteId;
    }

    @Implementation
    protected long nativeGetCorpId(long handle) {
        return NativeCore.info(handle, new WwUser.User()).corpid;
    }

    @Implementation
    protected String nativeGetName(long handle) {
        return "";
    }

    @Implementation
    protected String nativeGetRealName(long handle) {
        return "";
    }

    @Implementation
    protected String nativeGetEnglishName(long handle) {
        return "";
    }

    @Implementation
    protected String nativeGetAvatarUrl(long handle) {
        return "";
    }

    @Implementation
    protected long nativeGetAttr(long handle) {
        return 0;
    }

    @Implementation
    protected int nativeGetExtraAttr(long handle) {
        return 0;
    }

    @Implementation
    protected String nativeGetSearchFiledDesc(long handle) {
        return "";
    }

    @Implementation
    protected int nativeGetSearchSrc(long handle) {
        return 0;
    }

    @Implementation
    protected void nativeSetXidSearchSrc(long handle, int type) {
    }

    @Implementation
    protected int nativeGetXidSearchUserSrc(long handle) {
        return 0;
    }

    @Implementation
    protected String nativeGetSearchedMatchedStr(long handle) {
        return "";
    }

    @Implementation
    protected boolean nativeDefaultCheckedWhenActiveRecomm(long handle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsConversationApi(long handle) {
        return false;
    }

    @Implementation
    protected int nativeWxFriendFlag(long handle) {
        return 0;
    }
}
