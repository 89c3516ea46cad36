package com.tencent.nativecore.weworklocal.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.logic.ProfileManager;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link ProfileManager} (the local core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(ProfileManager.class)
public class ShadowProfileManager extends ShadowNativeHandleHolder {
    @Implementation
    protected long nativeGetCurrentProfile(long nativeHandle) {
        return NativeCore.LOCAL_PROFILE;
    }

    @Implementation
    protected long nativeGetProfileId(long nativeHandle) {
        return NativeCore.PROFILE_ID;
    }

    @Implementation
    protected long nativeChangeCurrentProfile(long nativeHandle, long profileHandle) {
        return NativeCore.LOCAL_PROFILE;
    }

    @Implementation
    protected void nativeChangeProfileByVidAndCorpId(long nativeHandle, long vid, long corpId) {
    }

    @Implementation
    protected long nativeGetTemporaryProfile(long nativeHandle) {
        long profile = NativeCore.get(nativeHandle, "TemporaryProfile", 0L);
        if (profile == 0) {
            profile = NativeCore.newHandle();
            NativeCore.put(nativeHandle, "TemporaryProfile", profile);
        }
        return profile;
    }

    @Implementation
    protected void nativeClearTemporaryProfile(long nativeHandle) {
        NativeCore.put(nativeHandle, "TemporaryProfile", null);
    }

    @Implementation
    protected long nativeGetProfileByVidAndCorpId(long nativeHandle, long vid, long corpId) {
        NativeCore.Account account = NativeCore.account();
        return account.isLogin() && account.vid == vid && account.corpId == corpId ? NativeCore.LOCAL_PROFILE : 0;
    }

    @Implementation
    protected long nativeGetLastLoginProfile(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected void nativeSaveLastLoginAccount(long nativeHandle, long vid, long corpId) {
    }

    @Implementation
    protected long[] nativeGetLoginProfiles(long nativeHandle) {
        return NativeCore.account().isLogin() ? new long[] {NativeCore.LOCAL_PROFILE} : new long[0];
    }

    @Implementation
    protected long[] nativeGetAllProfiles(long nativeHandle) {
        return new long[] {NativeCore.LOCAL_PROFILE};
    }

    @Implementation
    protected boolean nativeIsInLogining(long nativeHandle) {
        return false;
    }

    @Implementation
    protected byte[] nativeGetSidProfileCorpList(long nativeHandle, long sid) {
        return corpList();
    }

    @Implementation
    protected byte[] nativeGetAllCorpList(long nativeHandle) {
        return corpList();
    }

    @Implementation
    protected boolean nativeGetCorpInfoBooleanValueByKeyDefault(
            long nativeHandle,
            String key,
            boolean defaultValue) {
        return false;
    }

    @Implementation
    protected String nativeGetCorpInfoStringValueByKey(long nativeHandle, String key) {
        return "";
    }

    /** The corps of the signed-in account: the one it is signed in to; none before a login. */
    static byte[] corpList() {
        NativeCore.Account account = NativeCore.account();
        GrandLogin.CorpInfoList list = new GrandLogin.CorpInfoList();
        if (account.isLogin()) {
            GrandLogin.CorpBriefInfo corp = new GrandLogin.CorpBriefInfo();
            corp.corpid = account.corpId;
            corp.vid = account.vid;
            corp.corpName = account.corpName;
            // a corp the user has joined
            corp.status = 2;
            list.corps = new GrandLogin.CorpBriefInfo[] {corp};
        }
        return MessageNano.toByteArray(list);
    }
}
