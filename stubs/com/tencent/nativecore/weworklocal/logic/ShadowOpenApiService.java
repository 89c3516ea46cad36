package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.CheckJSAPIAppConfCallback;
import com.tencent.weworklocal.foundation.callback.CheckJSAPICallback;
import com.tencent.weworklocal.foundation.callback.CheckUriOAuth2Callback;
import com.tencent.weworklocal.foundation.callback.CheckUriOAuth2Callback2;
import com.tencent.weworklocal.foundation.callback.DownloadMediaCallback;
import com.tencent.weworklocal.foundation.callback.GetAppDetailListCallback;
import com.tencent.weworklocal.foundation.callback.GetAuthSDKCallback;
import com.tencent.weworklocal.foundation.callback.GetCorpAppGroupsCallback;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.callback.ICommonCallback3;
import com.tencent.weworklocal.foundation.callback.ICommonDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;
import com.tencent.weworklocal.foundation.callback.LocalOcrCallback;
import com.tencent.weworklocal.foundation.callback.ReportAppEventCallback;
import com.tencent.weworklocal.foundation.callback.UploadMediaCallback;
import com.tencent.weworklocal.foundation.logic.OpenApiService;
import com.tencent.weworklocal.foundation.model.Conversation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.wwchromium.base.Callback;

/**
 * The native core's stand-in for the native methods of {@link OpenApiService} (the local core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(OpenApiService.class)
public class ShadowOpenApiService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeCheckOAuthForProxyCode(long nativeHandle, Callback<String> callback) {
        NativeCore.callBack(callback, () -> callback.onResult(null));
    }

    @Implementation
    protected byte[] nativeGetCachedNewOneCorpAppDetailByAgentId(
            long nativeHandle,
            long agentOpenId) {
        return new byte[0];
    }

    @Implementation
    protected void nativeGetNewAllCorpAppDetailListFromServer(long nativeHandle) {
    }

    @Implementation
    protected void nativeGetCorpAppsGroups(long nativeHandle, GetCorpAppGroupsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0][][]));
    }

    @Implementation
    protected byte[][][] nativeGetCachedCorpAppsGroups(long nativeHandle) {
        return new byte[0][][];
    }

    @Implementation
    protected boolean nativeIsOpenAPIRedirectURL(long nativeHandle, String url) {
        return false;
    }

    @Implementation
    protected void nativeCheckOAuth2URL(long nativeHandle, String url, CheckUriOAuth2Callback cb) {
        NativeCore.callBack(cb, () -> cb.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeCaAuth(
            long nativeHandle,
            String userid,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected int nativeGetShouldAskUserPermission(long nativeHandle, long appId, int permission) {
        return 0;
    }

    @Implementation
    protected void nativeSetShouldAskUserPermission(
            long nativeHandle,
            long appId,
            int permission,
            boolean allow) {
    }

    @Implementation
    protected void nativeFetchAllCorpAppDetailListFromDBToCache(
            long nativeHandle,
            GetAppDetailListCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new byte[0][]));
    }

    @Implementation
    protected boolean nativeIsDeletedThirdApp(long nativeHandle, long appId) {
        return false;
    }

    @Implementation
    protected boolean nativeIsUsedThirdApp(long nativeHandle, long appId) {
        return false;
    }

    @Implementation
    protected void nativeSearchWebAppName(
            long nativeHandle,
            String keyWord,
            GetAppDetailListCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new byte[0][]));
    }

    @Implementation
    protected void nativeSearchNewAppName(
            long nativeHandle,
            String keyWord,
            GetAppDetailListCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new byte[0][]));
    }

    @Implementation
    protected boolean nativeIsNoRecvApiMsgTimeInternalTimeShot(long nativeHandle) {
        return NativeCore.get(nativeHandle, "NoRecvApiMsgTimeInternalTimeShot", false);
    }

    @Implementation
    protected void nativeSetNoRecvApiMsgTimeInternalTimeShot(long nativeHandle, boolean noFlag) {
        NativeCore.put(nativeHandle, "NoRecvApiMsgTimeInternalTimeShot", noFlag);
    }

    @Implementation
    protected byte[] nativeGetCachedOneCorpAppDetail(long nativeHandle, long appId) {
        return new byte[0];
    }

    @Implementation
    protected byte[][] nativeGetCachedWeAppList(long nativeHandle, boolean isFilterForList) {
        return new byte[0][];
    }

    @Implementation
    protected void nativeGetWeAppByAppId(
            long nativeHandle,
            String weAppId,
            ICommonDataCallback cb) {
        NativeCore.callBack(cb, () -> cb.onResult(new byte[0]));
    }

    @Implementation
    protected void nativeForceGetNewSystemCorpAppDetailListFromServer(
            long nativeHandle,
            GetAppDetailListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0][]));
    }

    @Implementation
    protected void nativeGetOneCorpAppDetail(
            long nativeHandle,
            long id,
            ICommonDataCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(new byte[0]));
    }

    @Implementation
    protected void nativeGetNewOneCorpAppDetailByAppId(
            long nativeHandle,
            long appId,
            ICommonDataCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(new byte[0]));
    }

    @Implementation
    protected void nativeGetUrlActionCode(
            long nativeHandle,
            String str,
            int value,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected byte[] nativeGetCachedNewOneCorpAppDetail(long nativeHandle, long appId) {
        return new byte[0];
    }

    @Implementation
    protected void nativeGetNewOneCorpAppDetailByAgentId(
            long nativeHandle,
            long agentId,
            ICommonDataCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(new byte[0]));
    }

    @Implementation
    protected void nativeGetOAuthCode(
            long nativeHandle,
            String corpid,
            String url,
            ICommonResultWithMessageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeTransferRoomIdToChatId(
            long nativeHandle,
            long agentId,
            long convId,
            ICommonCallback3 callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0][]));
    }

    @Implementation
    protected boolean nativeIsAppRecvNewsOpen(long nativeHandle, long appId) {
        return false;
    }

    @Implementation
    protected void nativeChangeAppRecvNewsMode(
            long nativeHandle,
            Conversation conv,
            boolean flag,
            long appId) {
    }

    @Implementation
    protected void nativeCheckLaunchCodeAvailable(
            long nativeHandle,
            String launchCode,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeApiReport(
            long nativeHandle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeTransferChatIdToRoomId(
            long nativeHandle,
            int agentId,
            String chatId,
            ICommonCallback3 callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0][]));
    }

    @Implementation
    protected void nativeGetXCXSessionInfo(
            long nativeHandle,
            boolean isExperienceMode,
            String apiName,
            String appId,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeCheckOAuth2URL2(
            long nativeHandle,
            String url,
            CheckUriOAuth2Callback2 cb) {
        NativeCore.callBack(cb, () -> cb.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGetSDKAuth(long nativeHandle, byte[] req, GetAuthSDKCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeReportAppEvent(
            long nativeHandle,
            byte[] req,
            ReportAppEventCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeUploadMedia(long nativeHandle, byte[] req, UploadMediaCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeDownloadMedia(
            long nativeHandle,
            byte[] req,
            DownloadMediaCallback callback) {
    }

    @Implementation
    protected void nativeCheckJSAPI(long nativeHandle, byte[] req, CheckJSAPICallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, new String[0]));
    }

    @Implementation
    protected void nativeCheckJSAPIAppConf(
            long nativeHandle,
            byte[] req,
            CheckJSAPIAppConfCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, 0));
    }

    @Implementation
    protected void nativeCheckJSAPIFreq(
            long nativeHandle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeTransferAppArchNodes2QYHArchNodes(
            long nativeHandle,
            long appArchId,
            long[] departmentIds,
            long[] userVids,
            long[] tagIds,
            String appid,
            long corpid,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeTransferQYHArchNodes2AppArchNodes(
            long nativeHandle,
            long qyhArchId,
            String[] departmentIds,
            String[] userVids,
            String[] tagIds,
            String appid,
            long corpid,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected boolean nativeIsWeappDisableConfigChatPannel(
            long nativeHandle,
            byte[] corpAppDetail) {
        return false;
    }

    @Implementation
    protected void nativeGetUserCorpAppCustomInfo(
            long nativeHandle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetUserCommonApp(
            long nativeHandle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeSetUserCommonApp(
            long nativeHandle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeSearchCropApp(
            long nativeHandle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, "", new byte[0]));
    }

    @Implementation
    protected void nativeLocalOcr(long nativeHandle, byte[] req, LocalOcrCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, "", ""));
    }
}
