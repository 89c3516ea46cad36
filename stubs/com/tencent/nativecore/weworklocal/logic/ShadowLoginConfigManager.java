package com.tencent.nativecore.weworklocal.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.logic.LoginConfigManager;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link LoginConfigManager} (the local core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(LoginConfigManager.class)
public class ShadowLoginConfigManager extends ShadowNativeHandleHolder {
    @Implementation
    protected byte[] nativeLocalLoginInfo(long handle) {
        NativeCore.Account account = NativeCore.account();
        WwLoginKeys.LocalLoginInfo info = new WwLoginKeys.LocalLoginInfo();
        info.domainType = NativeCore.get(handle, "LoginDomainType", 0);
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
    protected void nativeSaveLocalLoginInfo(long handle, long profile) {
    }

    @Implementation
    protected void nativeSaveLoginDomainType(long handle, int type) {
        NativeCore.put(handle, "LoginDomainType", type);
    }
}
