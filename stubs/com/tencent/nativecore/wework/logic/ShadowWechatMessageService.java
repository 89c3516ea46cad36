package com.tencent.nativecore.wework.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.callback.ICommonResultCallback;
import com.tencent.wework.foundation.callback.IProgressCallback;
import com.tencent.wework.foundation.logic.WechatMessageService;
import com.tencent.wework.foundation.model.WeChatDownloadItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link WechatMessageService} (the SaaS
 * core): each answers plainly, as the core does with nothing to give (zero, false, an empty string,
 * list or message, a new handle for an object it makes); a request calls its callback back once, on
 * the main thread, with the failure, as no server can be reached (a search of what the core holds,
 * with the empty result); a value set is kept and read back.
 */
@Implements(WechatMessageService.class)
public class ShadowWechatMessageService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeCheckFileStatus(
            long handle,
            String str,
            String str2,
            ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeDownloadFile(
            long handle,
            byte[] data,
            IProgressCallback callback,
            ICommonResultCallback callback2) {
        NativeCore.callBack(callback, () -> callback.onProgress(0, 0));
        NativeCore.callBack(callback2, () -> callback2.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected WeChatDownloadItem nativeQueryDownload(long handle, String str) {
        return null;
    }

    @Implementation
    protected void nativeStopDownload(long handle, String str) {
    }
}
