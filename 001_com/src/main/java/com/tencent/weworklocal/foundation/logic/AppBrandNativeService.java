/*
 * Bridges Java callers to a native app-brand service through the handle given to the constructor.
 * Most request methods serialize a nano protobuf request, pass it with the handle and a callback
 * to a native method, and turn the reply into a jdeferred promise or a listener call. Replies
 * arrive as a return code plus bytes: non-zero codes become rejections or error callbacks, and
 * bytes that won't parse usually map to code 1 or -1. Attribute lookups by appid or username share
 * a static LRU cache of pending deferreds, which merges repeat network requests for the same key
 * made within five seconds. Instances come from the current profile's service manager, and with()
 * performs that lookup on the main thread.
 */
package com.tencent.weworklocal.foundation.logic;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.protobuf.nano.MessageNano;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.foundation.callback.ICommonCallback;
import com.tencent.wework.foundation.callback.IUploadTrialPackCallback;
import com.tencent.wework.foundation.callback.JavaCallback2;
import com.tencent.wework.foundation.common.Check;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.generateCallback.Common_string_arrayB_Callback;
import com.tencent.weworklocal.foundation.callback.AppBrandCheckXCXVerifyMatchCallBack;
import com.tencent.weworklocal.foundation.callback.IGetTrialPackCallback;
import com.tencent.weworklocal.foundation.model.pb.nano.WwWeapp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdeferred.Promise;

import org.jdeferred.Deferred;
import org.jdeferred.DonePipe;
import org.jdeferred.impl.DeferredObject;
import unnamed.XcxVerifyMatch;

public class AppBrandNativeService extends NativeHandleHolder {
    final static String TAG = "AppBrandNativeService";

    /**
     * Looks the instance up again on every call through the application's current profile, so it
     * follows whichever profile is current at call time.
     */
    public static AppBrandNativeService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetAppBrandNativeService();
    }

    /**
     * Posts the lambda to the main thread and looks the service up only when the runnable runs,
     * not when with() is called; a null lambda is dropped without posting anything.
     */
    public static void with(final LambdaCallback lambda) {
        if (lambda == null) return;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                lambda.run(
                        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetAppBrandNativeService()
                );
            }
        });
    }

    /**
     * Static, so shared by every instance: maps an appid or username to its last network attribute
     * request and that request's expiry. At most 20 keys are held, the least recently used evicted
     * first, after which that key triggers a fresh request.
     */
    private static LruCache<String, PendingCallbacks>Throttling=new LruCache<String, PendingCallbacks>(20);


    /**
     * Every native method receives mNativeHandle as its first argument, so a zero handle is
     * flagged here through Check.checkTrue before it is stored.
     */
    public AppBrandNativeService(long handleId) {
        Check.checkTrue(handleId != 0, "");
        mNativeHandle = handleId;
    }

    public final void cgiInvoke(boolean _async, byte[] request_buff, ICommonCallback _callback, int uCgiFlag) {
        // The flag moves ahead of the request bytes to match the native method's argument order.
        nativeCgiInvoke(mNativeHandle, _async, uCgiFlag, request_buff, _callback);
    }

    public final void GetWeworkMergeLaunchWxa(byte[] jsapi_extra_info, byte[] handle_extra_info, ICommonCallback _callback) {
        nativeGetWeworkMergeLaunchWxa(mNativeHandle, jsapi_extra_info, handle_extra_info, _callback);
    }

    //#region TRTCommon requests

    public final Promise<WwWeapp.JSOperateWwDataResponse, Integer, Void> operateWWData(final WwWeapp.JSOperateWwDataRequest request) {
        // Settled once by the native callback: rejected with the transport code when it is
        // non-zero, with 1 when the body won't parse, and resolved with the parsed response
        // otherwise.
        final Deferred<WwWeapp.JSOperateWwDataResponse, Integer, Void> deferred = new DeferredObject<>();

        byte[] buff = WwWeapp.JSOperateWwDataRequest.toByteArray(request);

        nativeOperateWWData(mNativeHandle, buff, new ICommonCallback() {
            @Override
            public void call(final int code, long unused0, long unused1, final byte[] data) {
                Log.d(TAG, "operateWWData call", code);
                // A transport code of 843001 still carries a body. Its errmsg is toasted when the
                // body's errcode is also 843001, parse errors are swallowed, and the code != 0
                // check below then rejects with 843001.
                if (code == 843001) {
                    try {
                        WwWeapp.JSOperateWwDataResponse rsp = WwWeapp.JSOperateWwDataResponse.parseFrom(data);
                        if (rsp.errcode == 843001) {
                            if (!TextUtils.isEmpty(rsp.errmsg)) {
                                ToastUtil.showToast(rsp.errmsg, Toast.LENGTH_SHORT);
                            }
                            Log.d(TAG, "operateWWData call", rsp.errcode, rsp.errmsg);
                        }
                    } catch (Exception e) {
                    }
                }

                if (code != 0) {
                    deferred.reject(code);
                    return;
                }

                try {
                    WwWeapp.JSOperateWwDataResponse rsp = WwWeapp.JSOperateWwDataResponse.parseFrom(data);
                    // The same code inside a successful body is handled differently: after the
                    // toast, errmsg is replaced with a fixed marker and a topic_jsapi event is
                    // dispatched, yet the promise still resolves with the altered response.
                    if (rsp.errcode == 843001) {
                        if (!TextUtils.isEmpty(rsp.errmsg)) {
                            ToastUtil.showToast(rsp.errmsg, Toast.LENGTH_SHORT);
                        }
                        rsp.errmsg = "forbidden_in_experience_mode";

                        WwUtil.getEventCenter().dispatchEvent("topic_jsapi", 102, 0, 0, null);
                    }
                    deferred.resolve(rsp);
                } catch (Exception e) {
                    deferred.reject(1);
                }
            }
        });

        return deferred.promise();
    }

    /**
     * Only the scene goes into the request. The pipe maps the response to its code string, and
     * rejections from GetRuntimeCodeReq skip the pipe and reach the caller unchanged, as jdeferred
     * does for a done-only pipe.
     */
    public final Promise<String, Integer, Void> GetRuntimeCode(String username, int scene) {
        WwWeapp.XCXGetRuntimeCodeReq xcxReq = new WwWeapp.XCXGetRuntimeCodeReq();
        xcxReq.scene = scene;

        return GetRuntimeCodeReq(xcxReq).then(new DonePipe<WwWeapp.XCXGetRuntimeCodeRsp, String, Integer, Void>() {
            @Override
            public Promise<String, Integer, Void> pipeDone(WwWeapp.XCXGetRuntimeCodeRsp result) {
                Deferred<String, Integer, Void> deferred = new DeferredObject<>();
                deferred.resolve(result.code);
                Log.w(TAG, "GetRuntimeCode code=", result.code);
                return deferred.promise();
            }
        });
    }

    /**
     * Rejects with the native code when it is non-zero, and with 1 when the reply bytes fail to
     * parse.
     */
    private Promise<WwWeapp.XCXGetRuntimeCodeRsp, Integer, Void> GetRuntimeCodeReq(WwWeapp.XCXGetRuntimeCodeReq req) {
        final Deferred<WwWeapp.XCXGetRuntimeCodeRsp, Integer, Void> deferred = new DeferredObject<>();

        byte[] buff = WwWeapp.JSOperateWwDataRequest.toByteArray(req);

        nativeGetRuntimeCodeReq(mNativeHandle, buff, new ICommonCallback() {
            @Override
            public void call(int code, long unused0, long unused1, final byte[] data) {
                if (code != 0) {
                    Log.w(TAG, "GetRuntimeCodeReq fail, errcode:", code);
                    deferred.reject(code);
                    return;
                }

                try {
                    WwWeapp.XCXGetRuntimeCodeRsp rsp = WwWeapp.XCXGetRuntimeCodeRsp.parseFrom(data);
                    deferred.resolve(rsp);
                    Log.w(TAG, "GetRuntimeCodeReq done");
                } catch (Exception e) {
                    Log.w(TAG, "GetRuntimeCodeReq err: ", e);

                    deferred.reject(1);
                }
            }
        });

        return deferred.promise();
    }
    //#endregion TRTCommon requests

    //#region DebugPackage
    public interface IGetDebugPackCallback {
        /**
         * 成功回调
         * @param resp 请求结果信息
         **/
        void onComplete(WwWeapp.XCXGetDebugPackResp resp);
        /**
         * 失败回调
         * @param errorCode 错误码
         * @param errorMsg 错误信息
         */
        void onError(int errorCode, String errorMsg);

        /**
         * getDebugPackage calls this synchronously before sending the native request, so it comes
         * before onComplete or onError.
         */
        void onStart();
    }
    public final void getDebugPackage(@NonNull WwWeapp.XCXGetDebugPackReq req, @NonNull IGetDebugPackCallback callback) {
        callback.onStart();
        byte[] buff = WwWeapp.XCXGetDebugPackReq.toByteArray(req);
        nativeGetDebugPackage(mNativeHandle, buff, new ICommonCallback() {
            @Override
            public void call(int code, long unused0, long unused1, final byte[] data) {
                // The body is parsed before the transport code is checked. With code -5 and body
                // errorCode 7, onError receives 7. If parsing throws, onError receives 1 and the
                // exception message, whatever the transport code was.
                try {
                    WwWeapp.XCXGetDebugPackResp resp = WwWeapp.XCXGetDebugPackResp.parseFrom(data);
                    // cgi body err
                    if (resp.errorCode != 0) {
                        callback.onError(resp.errorCode, resp.errorMsg);
                        return;
                    }
                    // cgi err
                    if (code != 0) {
                        // Reached only when the body errorCode is 0, so the transport code is
                        // paired with the body's message.
                        callback.onError(code, resp.errorMsg);
                        return;
                    }
                    // Completion requires both the body errorCode and the transport code to be
                    // zero.
                    callback.onComplete(resp);
                } catch (Throwable e) {
                    Log.w(TAG, "getDebugPackage callback err: ", e);
                    callback.onError(1, e.getMessage());
                }
            }
        });
    }
    //#endregion DebugPackage

    //#region AppAttr
    public boolean IsAppIdShareForbidOut(String appid) {
        // Synchronous native query; unlike the other lookups it takes no callback.
        return nativeIsAppIdShareForbidOut(mNativeHandle, appid);
    }

    public Promise<WwWeapp.WxaThirdInfo, CgiError, Void> GetWxaThirdInfo(String appid, boolean isNeedFresh) {
        // The pipe rejects with -1 unless the list holds exactly one entry whose thirdInfo is
        // non-null. Upstream rejections never reach the pipe and pass through unchanged.
        DonePipe<List<WwWeapp.WxaAttr>, WwWeapp.WxaThirdInfo, CgiError, Void> deffered = new DonePipe<List<WwWeapp.WxaAttr>, WwWeapp.WxaThirdInfo, CgiError, Void>() {
            @Override
            public Promise<WwWeapp.WxaThirdInfo, CgiError, Void> pipeDone(List<WwWeapp.WxaAttr> result) {
                Deferred<WwWeapp.WxaThirdInfo, CgiError, Void> deferred = new DeferredObject<>();
                if (result == null) {
                    deferred.reject(CgiError.makeReturn(-1, "null wxaAttr list"));
                } else if (1 != result.size()) {
                    deferred.reject(CgiError.makeReturn(-1, "bad wxaAttr list.size=" + result.size()));
                } else {
                    WwWeapp.WxaAttr wxaAttr = result.get(0);
                    if (wxaAttr == null || wxaAttr.thirdInfo == null) {
                        deferred.reject(CgiError.makeReturn(-1, "null wxaAttr or thirdInfo"));
                    } else {
                        deferred.resolve(wxaAttr.thirdInfo);
                    }
                }
                return deferred.promise();
            }
        };
        // An empty appid is rejected at once through the same pipe, so the caller still gets a
        // promise of the final type. isNeedFresh picks the network path, with its five-second
        // merging; otherwise the local path is used with timeoutSec 2.
        if (TextUtils.isEmpty(appid)) {
            return new DeferredObject<List<WwWeapp.WxaAttr>, CgiError, Void>().reject(CgiError.makeExcept(-1, "null or empty appid"))
                    .then(deffered);
        } else if (isNeedFresh) {
            return GetAppAttrFromNet(appid)
                    .then(deffered);
        } else {
            return GetAppAttrFromLocal(appid, 2)
                    .then(deffered);
        }
    }

    public Promise<List<WwWeapp.WxaAttr>, CgiError, Void> GetAppAttrFromNetByUsernames(@NonNull String username) {
        // Both public wrappers route to the private overload, whose flag decides whether the
        // single key is sent as an appid or as a username.
        return GetAppAttrFromNet(null, username, false);
    }

    public Promise<List<WwWeapp.WxaAttr>, CgiError, Void> GetAppAttrFromNet(@NonNull String appid) {
        return GetAppAttrFromNet(appid, null, true);
    }

    private Promise<List<WwWeapp.WxaAttr>, CgiError, Void> GetAppAttrFromNet(String appid, String username, boolean withAppid) {
        // Only the identifier chosen by the flag is used as the cache key and in the request; the
        // other argument is ignored.
        String key = withAppid ? appid : username;
        if (TextUtils.isEmpty(key)) {
            return new DeferredObject<List<WwWeapp.WxaAttr>, CgiError, Void>().reject(CgiError.makeExcept(-1, "null or empty key")).promise();
        }

        final Deferred<List<WwWeapp.WxaAttr>, CgiError, Void> deferred = new DeferredObject<>();
        // uptimeMillis is monotonic and does not count deep sleep, so the five-second window is
        // measured in awake time.
        long now = SystemClock.uptimeMillis();

        // 5秒内发出的同一个appid/username请求合并为一个callback内的多个promise
        if (key != null) {
            // A hit whose deadline is still ahead returns the earlier promise, which may already
            // be settled, so a result or a failure is reused. Example: a first call at uptime
            // 10000 sets timeout 15000, a call at 14999 shares it, and a call at 15000 sends a new
            // request.
            PendingCallbacks input = withAppid ? Throttling.get(appid) : Throttling.get(username);
            if (input != null) {
                if (now < input.timeout) {
                    Log.w(TAG, "GetAppAttrFromNet use Throttling:", appid, username, " isPending?", input.deferred.isPending(), input.deferred);

                    return input.deferred.promise();
                }
            }

            input = new PendingCallbacks();
            input.timeout = now + 5000L;
            input.deferred = deferred;

            // Stored before the native call, so a caller arriving while the request is still
            // pending gets the same deferred.
            Throttling.put(key, input);
        }

        // 调用Native接口，一次只获取一个小程序的信息
        WwWeapp.BatchGetWxaAttrReq cgi = new WwWeapp.BatchGetWxaAttrReq();
        // Only one identifier is sent per request; GetWxaThirdInfo still checks that the reply
        // holds exactly one entry.
        if (withAppid) {
            cgi.appid = new String[]{appid};
        } else {
            cgi.username = new String[]{username};
        }

        nativeGetAppAttrFromNet(mNativeHandle, WwWeapp.BatchGetWxaAttrReq.toByteArray(cgi), new ICommonCallback() {
            @Override
            public void call(int retcode, long unused1, long unused2, byte[] data) {
                if (retcode != 0) {
                    // Transport failures become server errors keyed by retcode; a body that won't
                    // parse becomes an exception error with code 1.
                    deferred.reject(CgiError.serverError(retcode));
                    return;
                }

                try {
                    WwWeapp.BatchGetWxaAttrRsp rsp = WwWeapp.BatchGetWxaAttrRsp.parseFrom(data);
                    // Copied into an ArrayList so callers get a resizable list rather than the
                    // fixed-size Arrays.asList view over the reply array.
                    List<WwWeapp.WxaAttr> wxaAttr = new ArrayList<>(Arrays.asList(rsp.wxaAttr));
                    deferred.resolve(wxaAttr);
                } catch (Exception e) {
                    deferred.reject(CgiError.makeExcept(1, e.getMessage()));
                }
            }
        });

        return deferred.promise();
    }

    public Promise<List<WwWeapp.WxaAttr>, CgiError, Void> GetAppAttrFromLocalByUsername(@NonNull String username, int timeoutSec) {
        return GetAppAttrFromLocal(username, timeoutSec, false);
    }

    public Promise<List<WwWeapp.WxaAttr>, CgiError, Void> GetAppAttrFromLocal(@NonNull String appid, int timeoutSec) {
        return GetAppAttrFromLocal(appid, timeoutSec, true);
    }

    /**
     * Unlike the network path, nothing is merged here: every call reaches native. The appid
     * parameter holds a username when withAppid is false, and timeoutSec and the flag go to native
     * unchanged.
     */
    private Promise<List<WwWeapp.WxaAttr>, CgiError, Void> GetAppAttrFromLocal(String appid, int timeoutSec, boolean withAppid) {
        if (TextUtils.isEmpty(appid)) {
            return new DeferredObject<List<WwWeapp.WxaAttr>, CgiError, Void>().reject(CgiError.makeExcept(-1, "null or empty key")).promise();
        }

        final Deferred<List<WwWeapp.WxaAttr>, CgiError, Void> deferred = new DeferredObject<>();

        nativeGetAppAttrFromLocal(mNativeHandle, appid, timeoutSec, withAppid,
                new ICommonCallback() {
                    @Override
                    public void call(int retcode, long unused1, long unused2, byte[] data) {
                        if (retcode != 0) {
                            deferred.reject(CgiError.serverError(retcode));
                            return;
                        }
                        // Decodes the reply the same way as the network path: a server error on a
                        // non-zero retcode, an exception error with code 1 on a bad body.
                        try {
                            WwWeapp.BatchGetWxaAttrRsp rsp = WwWeapp.BatchGetWxaAttrRsp.parseFrom(data);
                            List<WwWeapp.WxaAttr> wxaAttr = new ArrayList<>(Arrays.asList(rsp.wxaAttr));
                            deferred.resolve(wxaAttr);
                        } catch (Exception e) {
                            deferred.reject(CgiError.makeExcept(1, e.getMessage()));
                        }
                    }
                });
        return deferred.promise();
    }
    //#endregion AppAttr

    public void AddWeAppReportData(@NonNull WwWeapp.WxaAppReportReqItem data) {
    }

    public void FlushWeAppReportData() {
        // Exceptions raised by the native flush are logged and not rethrown to the caller.
        try {
            nativeFlushWeAppReportData(mNativeHandle);
        } catch (Exception e) {
            Log.w(TAG, "AddWeAppReportData err: ", e);
        }
    }


    //#region UploadTrialPack

    public void UploadTrialPack(WwWeapp.XCXUploadTrialPackReq req, final IUploadTrialPackCallback callback) {
        // The listener receives the native errcode unchanged with the parsed response, or null if
        // parsing threw. The errcode is not checked here, so the listener must handle both a
        // failed call and a null response.
        nativeUploadTrialPack(mNativeHandle, MessageNano.toByteArray(req), new ICommonCallback() {
            @Override
            public void call(final int errcode, long unused0, long unused1, final byte[] data) {
                WwWeapp.XCXUploadTrialPackResp resp = null;
                try {
                    resp = WwWeapp.XCXUploadTrialPackResp.parseFrom(data);
                }
                catch (Throwable e) {
                    Log.w(TAG, "UploadTrialPack callback err: ", e);
                }
                callback.onResult(errcode, resp);
            }
        });
    }
    //#endregion UploadTrialPack

    //#region GetTrialPack

    public void GetTrialPack(WwWeapp.XCXGetTrialPackReq req, final IGetTrialPackCallback callback) {
        // Same contract as UploadTrialPack: the errcode is passed through, and the response is
        // null when it can't be parsed.
        nativeGetTrialPack(mNativeHandle, MessageNano.toByteArray(req), new ICommonCallback() {
            @Override
            public void call(final int errcode, long unused0, long unused1, final byte[] data) {
                WwWeapp.XCXGetTrialPackResp resp = null;
                try {
                    resp = WwWeapp.XCXGetTrialPackResp.parseFrom(data);
                }
                catch (Throwable e) {
                    Log.w(TAG, "GetTrialPack callback err: ", e);
                }
                callback.onResult(errcode, resp);
            }
        });
    }
    //#endregion GetTrialPack

    //#region CheckOpenWXWebviewUrl

    public Promise<WwWeapp.WxaOpenWxWebviewUrlCheckRsp, CgiError, Void> CheckOpenWXWebviewUrl(WwWeapp.WxaOpenWxWebviewUrlCheckReq req) {
        DeferredObject<WwWeapp.WxaOpenWxWebviewUrlCheckRsp, CgiError, Void> deferred = new DeferredObject<>();

        byte[] buff = MessageNano.toByteArray(req);

        // JavaCallback2 adds an errdata array that is decoded below as a UTF-8 error message.
        nativeCheckOpenWXWebviewUrl(mNativeHandle, buff, new JavaCallback2() {
            @Override
            public void call(final int errcode, long unused0, long unused1, final byte[] data, byte[] errdata) {
                // A reply arriving after the deferred has settled is ignored, because jdeferred
                // throws when a finished deferred is resolved or rejected again.
                if (!deferred.isPending()) {
                    return;
                }

                String errmsg = TextUtil.newUTF8String(errdata);

                if (errcode != 0) {
                    deferred.reject(CgiError.serverError(errcode, errmsg));
                    return;
                }

                try {
                    WwWeapp.WxaOpenWxWebviewUrlCheckRsp rsp = WwWeapp.WxaOpenWxWebviewUrlCheckRsp.parseFrom(data);
                    // A parsed body is not enough to succeed: only result 0 resolves. Any other
                    // result rejects with -1 and the native message, or with a fixed default
                    // message when that text is empty.
                    if (rsp.result == 0) {
                        deferred.resolve(rsp);
                    } else {
                        deferred.reject(CgiError.serverError(-1, TextUtil.isNullOrEmptyWithoutTrim(errmsg) ? "not allow to open url" : errmsg));
                    }

                } catch (Throwable e) {
                    Log.w(TAG, "CheckOpenWXWebviewUrl callback err: ", e);

                    // Guarded so that a failed second settle cannot throw out of the native
                    // callback.
                    try {
                        deferred.reject(CgiError.makeExcept(-1, "bad resp"));
                    } catch (Throwable e2) {
                        // 忽略重复 reject 等异常
                    }
                }
            }
        });

        // DeferredObject is itself a Promise, so it is returned directly instead of through
        // promise().
        return deferred;
    }
    //#endregion CheckOpenWXWebviewUrl


    public void CheckXCXVerifyMatch(String xcxAppid, String username, AppBrandCheckXCXVerifyMatchCallBack callBack){
        XcxVerifyMatch.Request request = new XcxVerifyMatch.Request();
        // A non-empty appid is sent on its own; the username is set only when the appid is null or
        // empty, so the request never carries both.
        if(!TextUtils.isEmpty(xcxAppid)){
            request.xcxAppid = xcxAppid;
        }else{
            request.username = username;
        }

        byte[] buff = XcxVerifyMatch.Request.toByteArray(request);

        // The caller's callback goes straight to native, so the reply is not decoded in Java.
        nativeCheckXCXVerifyMatch(mNativeHandle, buff, callBack);
    }

    public interface LambdaCallback {
        /**
         * Receives the service on the main thread; see with().
         */
        void run(AppBrandNativeService service);
    }

    /**
     * Cache entry for GetAppAttrFromNet: timeout is an uptimeMillis deadline, and deferred is the
     * request that callers before that deadline share.
     */
    static class PendingCallbacks {
        long timeout;
        Deferred<List<WwWeapp.WxaAttr>, CgiError, Void> deferred;

        private PendingCallbacks() {
        }
    }


    /**
     * Each native method takes the handle from the constructor as its first argument.
     */
    private native void nativeCgiInvoke(long mNativeHandle, boolean async, int uCgiFlag, byte[] data, ICommonCallback callBack);

    private native void nativeGetWeworkMergeLaunchWxa(long mNativeHandle, byte[] jsapi_extra_info, byte[] handle_extra_info, ICommonCallback callBack);

    private native void nativeOperateWWData(long mNativeHandle, byte[] request_buff, ICommonCallback _callback);

    private native void nativeShareTicketGetShareKey(long mNativeHandle, byte[] request_buff, Common_string_arrayB_Callback _callback);

    private native void nativeShareTicketGetShareInfo(long mNativeHandle, byte[] request_buff, Common_string_arrayB_Callback _callback);

    private native void nativeAddWeAppReportData(long mNativeHandle, byte[] logitem, int ustype);

    private native void nativeFlushWeAppReportData(long mNativeHandle);

    private native void nativeDeviceLoginAuth(long mNativeHandle, byte[] request_buff, ICommonCallback callBack);

    private native boolean nativeIsAppIdShareForbidOut(long mNativeHandle, String appid);

    private native void nativeGetAppAttrFromNet(long mNativeHandle, byte[] request_buff,ICommonCallback _callback);
    private native void nativeGetAppAttrFromLocal(long mNativeHandle, String appid, int timeoutSec, boolean withAppid,ICommonCallback _callback);
    private native void nativePrefetchWeappAttrsInMessageFromNet(long mNativeHandle, byte[] messageBytes);

    private native void nativeUploadTrialPack(long mNativeHandle, byte[] request_buff, ICommonCallback _callback);
    private native void nativeGetTrialPack(long mNativeHandle, byte[] request_buff, ICommonCallback _callback);
    private native void nativeVerifyOpenWebview(long mNativeHandle, byte[] request_buff, JavaCallback2 _callback);

    private native void nativeGetDebugPackage(long nativeHandle,byte[] request_buff, ICommonCallback _callback);



    private native void nativeGetWeAppShareInfo(long mNativeHandle, byte[] request_buff, JavaCallback2 _callback);

    private native void nativeCheckOpenWXWebviewUrl(long mNativeHandle, byte[] request_buff, JavaCallback2 _callback);

    private native void nativeGetRuntimeCodeReq(long mNativeHandle, byte[] request_buff, ICommonCallback _callback);
    private native void nativeCheckXCXVerifyMatch(long mNativeHandle, byte[] request_buff, AppBrandCheckXCXVerifyMatchCallBack _callback);
}
