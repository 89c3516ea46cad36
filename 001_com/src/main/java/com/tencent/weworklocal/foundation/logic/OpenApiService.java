package com.tencent.weworklocal.foundation.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.weworklocal.foundation.callback.CheckUriOAuth2Callback;
import com.tencent.weworklocal.foundation.callback.GetAppDetailListCallback;
import com.tencent.weworklocal.foundation.callback.GetCorpAppGroupsCallback;
import com.tencent.weworklocal.foundation.callback.ICommonCallback3;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.callback.ICommonDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.wwchromium.base.Callback;
import com.tencent.weworklocal.foundation.callback.CheckJSAPIAppConfCallback;
import com.tencent.weworklocal.foundation.callback.CheckJSAPICallback;
import com.tencent.weworklocal.foundation.callback.CheckUriOAuth2Callback2;
import com.tencent.weworklocal.foundation.callback.DownloadMediaCallback;
import com.tencent.weworklocal.foundation.callback.GetAuthSDKCallback;
import com.tencent.weworklocal.foundation.callback.ReportAppEventCallback;
import com.tencent.weworklocal.foundation.callback.UploadMediaCallback;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.weworklocal.foundation.callback.LocalOcrCallback;

public class OpenApiService extends NativeHandleHolder {
    private static final String TAG = "OpenApiService";

    protected OpenApiService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static OpenApiService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().getOpenApiService();
    }

    public void CheckOAuthForProxyCode(Callback<String> callback) {
        nativeCheckOAuthForProxyCode(mNativeHandle, callback);
    }

    public byte[] GetCachedNewOneCorpAppDetailByAgentId(long agentOpenId) {
        return nativeGetCachedNewOneCorpAppDetailByAgentId(mNativeHandle, agentOpenId);
    }

    public void GetNewAllCorpAppDetailListFromServer() {
        nativeGetNewAllCorpAppDetailListFromServer(mNativeHandle);
    }

    public void GetCorpAppsGroups(GetCorpAppGroupsCallback callback) {
        nativeGetCorpAppsGroups(mNativeHandle, callback);
    }

    public byte[][][] GetCachedCorpAppsGroups() {
        return nativeGetCachedCorpAppsGroups(mNativeHandle);
    }

    public boolean IsOpenAPIRedirectURL(String url) {
        return nativeIsOpenAPIRedirectURL(mNativeHandle, url);
    }

    public void CheckOAuth2URL(String url, CheckUriOAuth2Callback cb) {
        nativeCheckOAuth2URL(mNativeHandle, url, cb);
    }

    public void CaAuth(String userid, ICommonResultDataCallback callback) {
        nativeCaAuth(mNativeHandle, userid, callback);
    }

    public int GetShouldAskUserPermission(long appId, int permission) {
        return nativeGetShouldAskUserPermission(mNativeHandle, appId, permission);
    }

    public void SetShouldAskUserPermission(long appId, int permission, boolean allow) {
        nativeSetShouldAskUserPermission(mNativeHandle, appId, permission, allow);
    }

    public void FetchAllCorpAppDetailListFromDBToCache(GetAppDetailListCallback callback) {
        nativeFetchAllCorpAppDetailListFromDBToCache(mNativeHandle, callback);
    }

    public boolean IsDeletedThirdApp(long appId) {
        return nativeIsDeletedThirdApp(mNativeHandle, appId);
    }

    public boolean IsUsedThirdApp(long appId) {
        return nativeIsUsedThirdApp(mNativeHandle, appId);
    }

    public void SearchWebAppName(String keyWord, GetAppDetailListCallback callback) {
        nativeSearchWebAppName(mNativeHandle, keyWord, callback);
    }

    public void SearchNewAppName(String keyWord, GetAppDetailListCallback callback) {
        nativeSearchNewAppName(mNativeHandle, keyWord, callback);
    }

    public boolean isNoRecvApiMsgTimeInternalTimeShot() {
        return nativeIsNoRecvApiMsgTimeInternalTimeShot(mNativeHandle);
    }

    public void setNoRecvApiMsgTimeInternalTimeShot(boolean noFlag) {
        nativeSetNoRecvApiMsgTimeInternalTimeShot(mNativeHandle, noFlag);
    }

    public byte[] GetCachedOneCorpAppDetail(long appId) {
        return nativeGetCachedOneCorpAppDetail(mNativeHandle, appId);
    }

    public byte[][] GetCachedWeAppList(boolean isFilterForList) {
        return nativeGetCachedWeAppList(mNativeHandle, isFilterForList);
    }

    public void GetWeAppByAppId(String weAppId, ICommonDataCallback cb) {
        nativeGetWeAppByAppId(mNativeHandle, weAppId, cb);
    }

    public void ForceGetNewSystemCorpAppDetailListFromServer(GetAppDetailListCallback callback) {
        nativeForceGetNewSystemCorpAppDetailListFromServer(mNativeHandle, callback);
    }

    public void GetOneCorpAppDetail(long id, ICommonDataCallback callback) {
        nativeGetOneCorpAppDetail(mNativeHandle, id, callback);
    }

    public void GetNewOneCorpAppDetailByAppId(long appId, ICommonDataCallback callback) {
        nativeGetNewOneCorpAppDetailByAppId(mNativeHandle, appId, callback);
    }

    public void GetUrlActionCode(String url, int value, ICommonResultDataCallback callback) {
        nativeGetUrlActionCode(mNativeHandle, url, value, callback);
    }

    public byte[] GetCachedNewOneCorpAppDetail(long appId) {
        return nativeGetCachedNewOneCorpAppDetail(mNativeHandle, appId);
    }

    public void GetNewOneCorpAppDetailByAgentId(long agentId, ICommonDataCallback callback) {
        nativeGetNewOneCorpAppDetailByAgentId(mNativeHandle, agentId, callback);
    }

    public void GetOAuthCode(String corpid, String url, ICommonResultWithMessageCallback callback) {
        nativeGetOAuthCode(mNativeHandle, corpid, url, callback);
    }

    public void transferRoomIdToChatId(long agentId, long convId, ICommonCallback3 callback) {
        nativeTransferRoomIdToChatId(mNativeHandle, agentId, convId, callback);
    }

    public boolean IsAppRecvNewsOpen(long appId) {
        return nativeIsAppRecvNewsOpen(mNativeHandle, appId);
    }

    public void ChangeAppRecvNewsMode(Conversation conv, boolean flag, long appId) {
        nativeChangeAppRecvNewsMode(mNativeHandle, conv, flag, appId);
    }

    public void checkLaunchCodeAvailable(String launchCode, ICommonResultDataISBsCallback callback) {
        nativeCheckLaunchCodeAvailable(mNativeHandle, launchCode, callback);
    }

    private native void nativeCheckOAuthForProxyCode(long nativeHandle, Callback<String> callback);

    private native byte[] nativeGetCachedNewOneCorpAppDetailByAgentId(long nativeHandle, long agentOpenId);

    private native void nativeGetNewAllCorpAppDetailListFromServer(long nativeHandle);

    private native void nativeGetCorpAppsGroups(long nativeHandle, GetCorpAppGroupsCallback callback);

    private native byte[][][] nativeGetCachedCorpAppsGroups(long nativeHandle);

    private native boolean nativeIsOpenAPIRedirectURL(long nativeHandle, String url);

    private native void nativeCheckOAuth2URL(long nativeHandle, String url, CheckUriOAuth2Callback cb);

    private native void nativeCaAuth(long nativeHandle, String userid, ICommonResultDataCallback callback);

    private native int nativeGetShouldAskUserPermission(long nativeHandle, long appId, int permission);

    private native void nativeSetShouldAskUserPermission(long nativeHandle, long appId, int permission, boolean allow);

    private native void nativeFetchAllCorpAppDetailListFromDBToCache(long nativeHandle, GetAppDetailListCallback callback);

    private native boolean nativeIsDeletedThirdApp(long nativeHandle, long appId);

    private native boolean nativeIsUsedThirdApp(long nativeHandle, long appId);

    private native void nativeSearchWebAppName(long nativeHandle, String keyWord, GetAppDetailListCallback callback);

    private native void nativeSearchNewAppName(long nativeHandle, String keyWord, GetAppDetailListCallback callback);

    private native boolean nativeIsNoRecvApiMsgTimeInternalTimeShot(long nativeHandle);

    private native void nativeSetNoRecvApiMsgTimeInternalTimeShot(long nativeHandle, boolean noFlag);

    private native byte[] nativeGetCachedOneCorpAppDetail(long nativeHandle, long appId);

    private native byte[][] nativeGetCachedWeAppList(long nativeHandle, boolean isFilterForList);

    private native void nativeGetWeAppByAppId(long nativeHandle, String weAppId, ICommonDataCallback cb);

    private native void nativeForceGetNewSystemCorpAppDetailListFromServer(long nativeHandle, GetAppDetailListCallback callback);

    private native void nativeGetOneCorpAppDetail(long nativeHandle, long id, ICommonDataCallback callback);

    private native void nativeGetNewOneCorpAppDetailByAppId(long nativeHandle, long appId, ICommonDataCallback callback);

    private native void nativeGetUrlActionCode(long nativeHandle, String str, int value, ICommonResultDataCallback callback);

    private native byte[] nativeGetCachedNewOneCorpAppDetail(long nativeHandle, long appId);

    private native void nativeGetNewOneCorpAppDetailByAgentId(long nativeHandle, long agentId, ICommonDataCallback callback);

    private native void nativeGetOAuthCode(long nativeHandle, String corpid, String url, ICommonResultWithMessageCallback callback);

    private native void nativeTransferRoomIdToChatId(long nativeHandle, long agentId, long convId, ICommonCallback3 callback);

    private native boolean nativeIsAppRecvNewsOpen(long nativeHandle, long appId);

    private native void nativeChangeAppRecvNewsMode(long nativeHandle, Conversation conv, boolean flag, long appId);

    private native void nativeCheckLaunchCodeAvailable(long nativeHandle, String launchCode, ICommonResultDataISBsCallback callback);

    /**
     * Reports one mini-program API call (ApiReportManager); the answer is only logged.
     */
    public void ApiReport(WwOpenapi.ApiReportReq req, ICommonResultDataISBsCallback callback) {
        nativeApiReport(mNativeHandle, MessageNano.toByteArray(req), callback);
    }

    private native void nativeApiReport(long nativeHandle, byte[] req, ICommonResultDataISBsCallback callback);

    /**
     * Maps an app's chat id to its conversation (room) id, given back as the id of the callback.
     */
    public void transferChatIdToRoomId(int agentId, String chatId, ICommonCallback3 callback) {
        nativeTransferChatIdToRoomId(mNativeHandle, agentId, chatId, callback);
    }

    private native void nativeTransferChatIdToRoomId(long nativeHandle, int agentId, String chatId, ICommonCallback3 callback);

    public Promise<Long[], CgiError, Void> GetXCXSessionInfo(String appId, String apiName) {
        return GetXCXSessionInfo(false, apiName, appId);
    }

    /**
     * The session of the mini program: [ticket, aeskey], both 0 when it has none.
     */
    public Promise<Long[], CgiError, Void> GetXCXSessionInfo(boolean isExperienceMode, String apiName, String appId) {
        final Deferred<Long[], CgiError, Void> deferred = new DeferredObject<>();
        nativeGetXCXSessionInfo(mNativeHandle, isExperienceMode, apiName, appId, new ICommonCallback() {
            @Override
            public void call(int errorCode, long ticket, long aesKey, byte[] data) {
                if (errorCode == 0) {
                    deferred.resolve(new Long[]{ticket, aesKey});
                } else {
                    deferred.reject(CgiError.makeReturn(errorCode, ""));
                }
            }
        });
        return deferred.promise();
    }

    private native void nativeGetXCXSessionInfo(long nativeHandle, boolean isExperienceMode, String apiName, String appId, ICommonCallback callback);

    public void CheckOAuth2URL(String url, CheckUriOAuth2Callback2 cb) {
        nativeCheckOAuth2URL2(mNativeHandle, url, cb);
    }

    public void GetSDKAuth(WwOpenapi.GetSdkAuthReq req, GetAuthSDKCallback callback) {
        nativeGetSDKAuth(mNativeHandle, WwOpenapi.GetSdkAuthReq.toByteArray(req), callback);
    }

    public void ReportAppEvent(WwOpenapi.ReportAppEventReq req, ReportAppEventCallback callback) {
        nativeReportAppEvent(mNativeHandle, WwOpenapi.ReportAppEventReq.toByteArray(req), callback);
    }

    public void UploadMedia(WwOpenapi.JsApiUploadMediaReq req, UploadMediaCallback callback) {
        nativeUploadMedia(mNativeHandle, WwOpenapi.JsApiUploadMediaReq.toByteArray(req), callback);
    }

    public void DownloadMedia(WwOpenapi.JsApiDownloadMediaReq req, DownloadMediaCallback callback) {
        nativeDownloadMedia(mNativeHandle, WwOpenapi.JsApiDownloadMediaReq.toByteArray(req), callback);
    }

    public void CheckJSAPI(WwOpenapi.CheckJsAPIReq req, CheckJSAPICallback callback) {
        nativeCheckJSAPI(mNativeHandle, WwOpenapi.CheckJsAPIReq.toByteArray(req), callback);
    }

    public void CheckJSAPIAppConf(WwOpenapi.CheckJsAPIAppConfReq req, CheckJSAPIAppConfCallback callback) {
        nativeCheckJSAPIAppConf(mNativeHandle, WwOpenapi.CheckJsAPIAppConfReq.toByteArray(req), callback);
    }

    /**
     * Resolves with the server's answer; rejects with the error code, or -1 when the answer
     * can't be parsed.
     */
    public Promise<WwOpenapi.CheckJsAPIFreqRsp, Integer, Void> CheckJSAPIFreq(WwOpenapi.CheckJsAPIFreqReq req) {
        final Deferred<WwOpenapi.CheckJsAPIFreqRsp, Integer, Void> deferred = new DeferredObject<>();
        nativeCheckJSAPIFreq(mNativeHandle, WwOpenapi.CheckJsAPIFreqReq.toByteArray(req), new ICommonResultDataISBsCallback() {
            @Override
            public void onResult(int errCode, String errMsg, byte[] dataBuf) {
                if (errCode != 0) {
                    deferred.reject(errCode);
                    return;
                }
                try {
                    deferred.resolve(WwOpenapi.CheckJsAPIFreqRsp.parseFrom(dataBuf == null ? new byte[0] : dataBuf));
                } catch (InvalidProtocolBufferNanoException e) {
                    deferred.reject(-1);
                }
            }
        });
        return deferred.promise();
    }

    public void TransferAppArchNodes2QYHArchNodes(long appArchId, long[] departmentIds, long[] userVids, long[] tagIds, String appid, long corpid, ICommonCallback callback) {
        nativeTransferAppArchNodes2QYHArchNodes(mNativeHandle, appArchId, departmentIds, userVids, tagIds, appid, corpid, callback);
    }

    public void TransferQYHArchNodes2AppArchNodes(long qyhArchId, String[] departmentIds, String[] userVids, String[] tagIds, String appid, long corpid, ICommonCallback callback) {
        nativeTransferQYHArchNodes2AppArchNodes(mNativeHandle, qyhArchId, departmentIds, userVids, tagIds, appid, corpid, callback);
    }

    public boolean IsWeappDisableConfigChatPannel(byte[] corpAppDetail) {
        return nativeIsWeappDisableConfigChatPannel(mNativeHandle, corpAppDetail);
    }

    public void GetUserCorpAppCustomInfo(WwOpenapi.GetUserCorpAppCustomInfoReq req, ICommonResultDataISBsCallback callback) {
        nativeGetUserCorpAppCustomInfo(mNativeHandle, WwOpenapi.GetUserCorpAppCustomInfoReq.toByteArray(req), callback);
    }

    public void GetUserCommonApp(WwOpenapi.GetUserCommonAppReq req, ICommonResultDataISBsCallback callback) {
        nativeGetUserCommonApp(mNativeHandle, WwOpenapi.GetUserCommonAppReq.toByteArray(req), callback);
    }

    public void SetUserCommonApp(WwOpenapi.SetUserCommonAppReq req, ICommonResultDataISBsCallback callback) {
        nativeSetUserCommonApp(mNativeHandle, WwOpenapi.SetUserCommonAppReq.toByteArray(req), callback);
    }

    public void searchCropApp(WwOpenapi.WSSearchCorpAppReq req, ICommonResultDataISBsCallback callback) {
        nativeSearchCropApp(mNativeHandle, WwOpenapi.WSSearchCorpAppReq.toByteArray(req), callback);
    }

    private native void nativeCheckOAuth2URL2(long nativeHandle, String url, CheckUriOAuth2Callback2 cb);

    private native void nativeGetSDKAuth(long nativeHandle, byte[] req, GetAuthSDKCallback callback);

    private native void nativeReportAppEvent(long nativeHandle, byte[] req, ReportAppEventCallback callback);

    private native void nativeUploadMedia(long nativeHandle, byte[] req, UploadMediaCallback callback);

    private native void nativeDownloadMedia(long nativeHandle, byte[] req, DownloadMediaCallback callback);

    private native void nativeCheckJSAPI(long nativeHandle, byte[] req, CheckJSAPICallback callback);

    private native void nativeCheckJSAPIAppConf(long nativeHandle, byte[] req, CheckJSAPIAppConfCallback callback);

    private native void nativeCheckJSAPIFreq(long nativeHandle, byte[] req, ICommonResultDataISBsCallback callback);

    private native void nativeTransferAppArchNodes2QYHArchNodes(long nativeHandle, long appArchId, long[] departmentIds, long[] userVids, long[] tagIds, String appid, long corpid, ICommonCallback callback);

    private native void nativeTransferQYHArchNodes2AppArchNodes(long nativeHandle, long qyhArchId, String[] departmentIds, String[] userVids, String[] tagIds, String appid, long corpid, ICommonCallback callback);

    private native boolean nativeIsWeappDisableConfigChatPannel(long nativeHandle, byte[] corpAppDetail);

    private native void nativeGetUserCorpAppCustomInfo(long nativeHandle, byte[] req, ICommonResultDataISBsCallback callback);

    private native void nativeGetUserCommonApp(long nativeHandle, byte[] req, ICommonResultDataISBsCallback callback);

    private native void nativeSetUserCommonApp(long nativeHandle, byte[] req, ICommonResultDataISBsCallback callback);

    private native void nativeSearchCropApp(long nativeHandle, byte[] req, ICommonResultDataISBsCallback callback);

    public void localOcr(WwOpenapi.LocalOcrReq req, LocalOcrCallback callback) {
        nativeLocalOcr(mNativeHandle, WwOpenapi.LocalOcrReq.toByteArray(req), callback);
    }

    private native void nativeLocalOcr(long nativeHandle, byte[] req, LocalOcrCallback callback);
}
