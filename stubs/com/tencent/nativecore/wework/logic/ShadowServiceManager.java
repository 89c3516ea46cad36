package com.tencent.nativecore.wework.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.logic.ServiceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link ServiceManager} (the SaaS core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(ServiceManager.class)
public class ShadowServiceManager extends ShadowNativeHandleHolder {
    @Implementation
    protected long nativeGetAppStoreService(long handle) {
        return NativeCore.handle("wework.AppStoreService");
    }

    @Implementation
    protected long nativeGetContactService(long handle) {
        return NativeCore.handle("wework.ContactService");
    }

    @Implementation
    protected long nativeGetConversationService(long handle) {
        return NativeCore.handle("wework.ConversationService");
    }

    @Implementation
    protected long nativeGetCorpGroupService(long handle) {
        return NativeCore.handle("wework.CorpGroupService");
    }

    @Implementation
    protected long nativeGetDepartmentService(long handle) {
        return NativeCore.handle("wework.DepartmentService");
    }

    @Implementation
    protected long nativeGetLoginService(long handle) {
        return NativeCore.handle("wework.LoginService");
    }

    @Implementation
    protected long nativeGetMessageEncryptService(long handle) {
        return NativeCore.handle("wework.MessageEncryptService");
    }

    @Implementation
    protected long nativeGetPvMergeService(long handle) {
        return NativeCore.handle("wework.PvMergeService");
    }

    @Implementation
    protected long nativeGetFileService(long handle) {
        return NativeCore.handle("wework.FileService");
    }

    @Implementation
    protected long nativeGetGroupLiveService(long handle) {
        return NativeCore.handle("wework.GroupLiveService");
    }

    @Implementation
    protected long nativeGetIDVerifyService(long handle) {
        return NativeCore.handle("wework.IDVerifyService");
    }

    @Implementation
    protected long nativeGetWxvoipService(long handle) {
        return NativeCore.handle("wework.WxvoipService");
    }

    @Implementation
    protected long nativeGetOpenApiService(long handle) {
        return NativeCore.handle("wework.OpenApiService");
    }

    @Implementation
    protected long nativeGetWechatMessageService(long handle) {
        return NativeCore.handle("wework.WechatMessageService");
    }

    @Implementation
    protected long nativeGetWcsecurityService(long handle) {
        return NativeCore.handle("wework.WcsecurityService");
    }
}
