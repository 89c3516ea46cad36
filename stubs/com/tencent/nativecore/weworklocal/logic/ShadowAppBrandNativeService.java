package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.callback.ICommonCallback;
import com.tencent.wework.foundation.callback.JavaCallback2;
import com.tencent.wework.foundation.generateCallback.Common_string_arrayB_Callback;
import com.tencent.weworklocal.foundation.callback.AppBrandCheckXCXVerifyMatchCallBack;
import com.tencent.weworklocal.foundation.logic.AppBrandNativeService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link AppBrandNativeService} (the local
 * core): each answers plainly, as the core does with nothing to give (zero, false, an empty string,
 * list or message, a new handle for an object it makes); a request calls its callback back once, on
 * the main thread, with the failure, as no server can be reached (a search of what the core holds,
 * with the empty result); a value set is kept and read back.
 */
@Implements(AppBrandNativeService.class)
public class ShadowAppBrandNativeService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeCgiInvoke(
            long mNativeHandle,
            boolean async,
            int uCgiFlag,
            byte[] data,
            ICommonCallback callBack) {
        NativeCore.callBack(callBack,
                () -> callBack.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeGetWeworkMergeLaunchWxa(
            long mNativeHandle,
            byte[] jsapi_extra_info,
            byte[] handle_extra_info,
            ICommonCallback callBack) {
        NativeCore.callBack(callBack,
                () -> callBack.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeOperateWWData(
            long mNativeHandle,
            byte[] request_buff,
            ICommonCallback _callback) {
        NativeCore.callBack(_callback,
                () -> _callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeShareTicketGetShareKey(
            long mNativeHandle,
            byte[] request_buff,
            Common_string_arrayB_Callback _callback) {
        NativeCore.callBack(_callback,
                () -> _callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeShareTicketGetShareInfo(
            long mNativeHandle,
            byte[] request_buff,
            Common_string_arrayB_Callback _callback) {
        NativeCore.callBack(_callback,
                () -> _callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeAddWeAppReportData(long mNativeHandle, byte[] logitem, int ustype) {
    }

    @Implementation
    protected void nativeFlushWeAppReportData(long mNativeHandle) {
    }

    @Implementation
    protected void nativeDeviceLoginAuth(
            long mNativeHandle,
            byte[] request_buff,
            ICommonCallback callBack) {
        NativeCore.callBack(callBack,
                () -> callBack.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected boolean nativeIsAppIdShareForbidOut(long mNativeHandle, String appid) {
        return false;
    }

    @Implementation
    protected void nativeGetAppAttrFromNet(
            long mNativeHandle,
            byte[] request_buff,
            ICommonCallback _callback) {
        NativeCore.callBack(_callback,
                () -> _callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeGetAppAttrFromLocal(
            long mNativeHandle,
            String appid,
            int timeoutSec,
            boolean withAppid,
            ICommonCallback _callback) {
        NativeCore.callBack(_callback, () -> _callback.call(0, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativePrefetchWeappAttrsInMessageFromNet(
            long mNativeHandle,
            byte[] messageBytes) {
    }

    @Implementation
    protected void nativeUploadTrialPack(
            long mNativeHandle,
            byte[] request_buff,
            ICommonCallback _callback) {
        NativeCore.callBack(_callback,
                () -> _callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeGetTrialPack(
            long mNativeHandle,
            byte[] request_buff,
            ICommonCallback _callback) {
        NativeCore.callBack(_callback,
                () -> _callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeVerifyOpenWebview(
            long mNativeHandle,
            byte[] request_buff,
            JavaCallback2 _callback) {
        NativeCore.callBack(_callback,
                () -> _callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0], new byte[0]));
    }

    @Implementation
    protected void nativeGetDebugPackage(
            long nativeHandle,
            byte[] request_buff,
            ICommonCallback _callback) {
        NativeCore.callBack(_callback,
                () -> _callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeGetWeAppShareInfo(
            long mNativeHandle,
            byte[] request_buff,
            JavaCallback2 _callback) {
        NativeCore.callBack(_callback,
                () -> _callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0], new byte[0]));
    }

    @Implementation
    protected void nativeCheckOpenWXWebviewUrl(
            long mNativeHandle,
            byte[] request_buff,
            JavaCallback2 _callback) {
        NativeCore.callBack(_callback,
                () -> _callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0], new byte[0]));
    }

    @Implementation
    protected void nativeGetRuntimeCodeReq(
            long mNativeHandle,
            byte[] request_buff,
            ICommonCallback _callback) {
        NativeCore.callBack(_callback,
                () -> _callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeCheckXCXVerifyMatch(
            long mNativeHandle,
            byte[] request_buff,
            AppBrandCheckXCXVerifyMatchCallBack _callback) {
        NativeCore.callBack(_callback,
                () -> _callback.onResult(NativeCore.ERROR_NO_NETWORK, false));
    }
}
