package com.tencent.wework.foundation.logic;

import com.tencent.wework.foundation.callback.ICommonResultCallback;
import com.tencent.wework.foundation.callback.IProgressCallback;
import com.tencent.wework.foundation.common.Check;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.model.WeChatDownloadItem;

/**
 * Java facade of the native service that downloads the files of WeChat messages.
 */
public class WechatMessageService extends NativeHandleHolder {

    protected WechatMessageService(long nativeHandle) {
        Check.checkTrue(nativeHandle != 0L, "WechatMessageService init");
        mNativeHandle = nativeHandle;
    }

    public static WechatMessageService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetWechatMessageService();
    }

    public void CheckFileStatus(String url, String authKey, ICommonResultCallback callback) {
        Check.ensureInMainThread();
        nativeCheckFileStatus(mNativeHandle, url, authKey, callback);
    }

    public void DownloadFile(byte[] data, IProgressCallback callback, ICommonResultCallback callback2) {
        Check.ensureInMainThread();
        nativeDownloadFile(mNativeHandle, data, callback, callback2);
    }

    public WeChatDownloadItem QueryDownload(String uniqueCode) {
        Check.ensureInMainThread();
        return nativeQueryDownload(mNativeHandle, uniqueCode);
    }

    public void StopDownload(String uniqueCode) {
        Check.ensureInMainThread();
        nativeStopDownload(mNativeHandle, uniqueCode);
    }

    private native void nativeCheckFileStatus(long handle, String str, String str2, ICommonResultCallback callback);

    private native void nativeDownloadFile(long handle, byte[] data, IProgressCallback callback, ICommonResultCallback callback2);

    private native WeChatDownloadItem nativeQueryDownload(long handle, String str);

    private native void nativeStopDownload(long handle, String str);
}
