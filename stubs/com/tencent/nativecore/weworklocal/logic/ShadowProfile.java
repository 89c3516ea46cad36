package com.tencent.nativecore.weworklocal.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

/**
 * The native core's stand-in for the native methods of {@link Profile} (the local core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(Profile.class)
public class ShadowProfile extends ShadowNativeHandleHolder {
    @Implementation
    protected long nativeVid(long nativeHandle) {
        return account(nativeHandle).vid;
    }

    @Implementation
    protected long nativeGetSid(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected int nativeGetState(long nativeHandle) {
        return account(nativeHandle).state;
    }

    @Implementation
    protected void nativeDeleteDBFiles(long nativeHandle) {
    }

    @Implementation
    protected String nativePath(long nativeHandle) {
        return "";
    }

    @Implementation
    protected byte[] nativeGetCorpInfo(long nativeHandle) {
        Corpinfo.CorpConfig config = new Corpinfo.CorpConfig();
        if (account(nativeHandle).isLogin()) {
            config.name = account(nativeHandle).corpName;
        }
        return MessageNano.toByteArray(config);
    }

    @Implementation
    protected byte[] nativeGetCorpBriefInfo(long nativeHandle) {
        NativeCore.Account account = account(nativeHandle);
        GrandLogin.CorpBriefInfo info = new GrandLogin.CorpBriefInfo();
        if (account.isLogin()) {
            info.corpid = account.corpId;
            info.strCorpid = String.valueOf(account.corpId).getBytes(StandardCharsets.UTF_8);
            info.corpName = account.corpName;
        }
        return MessageNano.toByteArray(info);
    }

    @Implementation
    protected byte[] nativeGetLoginKeys(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected byte[] nativeGetLocalLoginInfo(long nativeHandle) {
        NativeCore.Account account = account(nativeHandle);
        WwLoginKeys.LocalLoginInfo info = new WwLoginKeys.LocalLoginInfo();
        info.domainType = NativeCore.get(nativeHandle, "LoginDomainType", 0);
        if (account.isLogin()) {
            info.accountName = account.name;
            info.lastLoginUserId = account.vid;
            info.domainsInfo = new WwLoginKeys.DomainsInfo();
            info.domainsInfo.corpid = account.corpId;
            info.domainsInfo.corpName = account.corpName;
        }
        return MessageNano.toByteArray(info);
    }

    @Implementation
    protected void nativeSaveLoginDomainType(long nativeHandle, int type) {
        NativeCore.put(nativeHandle, "LoginDomainType", type);
    }

    @Implementation
    protected byte[] nativeGetUserInfo(long nativeHandle) {
        NativeCore.Account account = account(nativeHandle);
        Common.UserInfo info = new Common.UserInfo();
        if (account.isLogin()) {
            info.uin = account.vid;
            info.name = account.name.getBytes(StandardCharsets.UTF_8);
            info.corpid = account.corpId;
        }
        return MessageNano.toByteArray(info);
    }

    @Implementation
    protected byte[] nativeGetSystemInfo(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected byte[] nativeGetNetStatus(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected boolean nativeIsLoad(long nativeHandle) {
        return account(nativeHandle).isLogin();
    }

    @Implementation
    protected String nativeGetSystemInfoStringValueByKey(long nativeHandle, String key) {
        return "";
    }

    @Implementation
    protected int nativeGetCorpInfoInt64ValueByKey(long nativeHandle, String key) {
        return 0;
    }

    @Implementation
    protected int nativeGetSystemInfoInt64ValueByKey(long nativeHandle, String key) {
        return 0;
    }

    /** Who the profile is logged in as: the current profile the account; the temporary one nobody. */
    private static NativeCore.Account account(long nativeHandle) {
        return nativeHandle == NativeCore.LOCAL_PROFILE ? NativeCore.account() : new NativeCore.Account();
    }
}
