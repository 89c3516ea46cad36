/*
 * Wraps the WeChat OpenSDK `IWXAPI` in one process-wide engine that sends auth, pay, share, scan,
 * invoice, web page and mini program requests, and routes the responses back to callers. Most send
 * methods build an SDK request object and pass it to `sendReq`. `sendReq` gives the request a
 * transaction id, checks that WeChat is present, and records the caller's callback under that id.
 * `onResp` later uses the response's transaction to find that callback and removes it. Auth, the
 * older pay path and mini program launch keep their own single callback fields instead, and
 * external handlers call `onWxAuthOK`, `onWxAuthFail`, `onWxPayResp` and `onWxLaunchApp` to fire
 * them.
 */
package com.veltevio.wxwork.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.HandleScanResult;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.Characters;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.annotation.Nullable;

import oicq.wlogin_sdk.tools.util;

public class WXSDKEngine {
    private static final String TAG = "WXSDKEngine";

    public static final String WX_JUMP_SCAN_URL = "weixin://scanqrcode";

    /**
     * 是否是调试环境
     */
    public static Boolean sIsWXDebugInstalled = null;

    /**
     * Passed as the size limit to `ImageUtils.bitmap2ByteArrayWithMaxSize` when `addBitmapToMsg`
     * compresses a thumbnail.
     */
    private static final int THUMB_SIZE = 30;
    /**
     * Transaction prefixes that let `getTransactionType` tell the two auth flows apart.
     * "agin_auth" does not begin with "auth", so both prefix checks can match.
     */
    private static final String TRANSACTION_AUTH = "auth";
    private static final String TRANSACTION_AUTH_AGAIN = "agin_auth";
    public static final String TRANSACTION_WX_SHARE = "transaction_wx_share";

    /**
     * Volatile so the double-checked locking in `getSingleInstance` never hands out a reference to
     * a half-built engine.
     */
    private static volatile WXSDKEngine mInstance;

    /**
     * Weak reference, so a finished screen that asked for auth is not kept alive. If it is
     * collected, auth results are dropped silently. It is replaced only when a non-null callback
     * is passed.
     */
    private WeakReference<IWxRespCallback> mWxCallback = null;
    private WeakReference<IWxPayResultCallBack> mWxPayCallBack = null;
    /**
     * Strong, one-shot fields. `onWxLaunchApp` and `onWxPayResp` each fire their callback once and
     * then clear it to null.
     */
    private IWxLaunchAppCallBack mLaunchAppCallBack = null;
    private IWxPayResultCallBack mNewWxPayCallback = null;
    IWXAPI api = null;

    /**
     * Keyed by request transaction. Values are soft references, so an entry can lose its callback
     * under memory pressure. An entry is removed when its response is handled.
     */
    private HashMap<String, SoftReference<IWxSdkRespCallBack>> mCallBackMap = new HashMap<String, SoftReference<IWxSdkRespCallBack>>();
    /**
     * Holds a strong reference to the callback of an in-flight pay request. While it is set, the
     * soft reference to that callback in `mCallBackMap` cannot be cleared. `addCallBack` sets it
     * and `doCallback` clears it.
     */
    private IWxSdkRespCallBack mPayReqCallback = null;

    /**
     * Returns the SDK handle built in the constructor, for callers that need SDK calls this class
     * does not wrap.
     */
    @Nullable
    public IWXAPI getWXAPI() {
        return api;
    }

    /**
     * Result of `getTransactionType`, matched by the transaction prefix of an auth response.
     */
    enum TransactionType {
        Unknown,
        Auth,
        AuthAgain,
    }

    /**
     * Private because `getSingleInstance` is the only way to build the engine. It uses the
     * application context so no Activity is kept by the handle.
     */
    private WXSDKEngine() {
        api = WXAPIFactory.createWXAPI(WwUtil.APPLICATION_CONTEXT, Constants.APP_ID, false);
        WwLog.w("WXSDK", "init", WwUtil.APPLICATION_CONTEXT.getPackageName(), Constants.APP_ID);
    }

    /**
     * Called again before most sends rather than once at start-up. A false result is only logged,
     * and the send still goes ahead.
     */
    public void registerApp() {
        boolean result = api.registerApp(Constants.APP_ID);
        if (!result) {
            WwLog.w("gray", "api.registerApp false");
        }
    }

    public void unregisterApp() {
        api.unregisterApp();
    }

    /**
     * 尝试拉起扫码能力
     * @return true：尝试拉起
     */
    public boolean openWxScan(){
        // Returns false right away when WeChat is absent. Otherwise it starts WeChat's launcher
        // activity by explicit component, and the result is whatever `WwUtil.startActivitySafely`
        // reports.
        if (!isWXInstalled()) {
            return false;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

        return WwUtil.startActivitySafely(intent);
    }

    /**
     * Lazy, thread-safe singleton. The lock is taken only while no instance exists, and the second
     * null check stops two threads from both building one.
     */
    public static WXSDKEngine getSingleInstance() {
        if (mInstance == null) {
            synchronized (WXSDKEngine.class) {
                if (mInstance == null) {
                    mInstance = new WXSDKEngine();
                }
            }
        }
        return mInstance;
    }

    public boolean isWXInstalled() {
        // A non-null `sIsWXDebugInstalled` overrides the real SDK check, for example true makes
        // every install check pass even without WeChat. Null falls back to
        // `api.isWXAppInstalled()`.
        if(sIsWXDebugInstalled == null){
            return api.isWXAppInstalled();
        } else {
            return sIsWXDebugInstalled;
        }
    }

    public int getWXAppSupportAPI() {
        return api.getWXAppSupportAPI();
    }



    /**
     * Forwards the auth code to whoever last asked for auth through `reqAuthToken` or
     * `reqAuthTokenAgain`. Nothing happens if no one asked or the caller was collected.
     */
    public void onWxAuthOK(String code) {
        WwLog.d(TAG, "onWxAuthOK");
        if (mWxCallback != null) {
            IWxRespCallback callback = mWxCallback.get();
            if (callback != null) {
                callback.onWxAuthOK(code);
            }
        }
    }

    public void onWxAuthFail(final boolean canceled) {
        WwLog.d(TAG, "onWxAuthFail canceled:" + canceled);
        if (mWxCallback != null) {
            IWxRespCallback callback = mWxCallback.get();
            if (callback != null) {
                callback.onWxAuthFail(canceled);
            }
        }
    }

    /**
     * One-shot: passes the response's `prepayId` as `orderNo` together with its `errCode`, then
     * clears the callback so a second response is ignored.
     */
    public void onWxPayResp(PayResp resp) {
        if (mNewWxPayCallback != null) {
            mNewWxPayCallback.onWxPayResult(resp.prepayId, resp.errCode);
            mNewWxPayCallback = null;
        }
    }

    public void onWxLaunchApp(String result) {
        if (mLaunchAppCallBack != null) {
            mLaunchAppCallBack.onLaunchAppResult(result);
            mLaunchAppCallBack = null;
        }
    }

    /**
     * Registers before checking arguments, so it registers even for a null request. The callback
     * is stored only when non-null, so an earlier one stays in place otherwise. This path does not
     * use the transaction map.
     */
    public boolean sendWxPayReq(PayReq req, IWxPayResultCallBack callback) {
        registerApp();
        if (req == null) {
            return false;
        }
        if (!isWXInstalled()) {
            WwLog.d(TAG, "on wxPayReq error, WX not installed");
            return false;
        }
        if (callback != null) {
            mNewWxPayCallback = callback;
        }
        return api.sendReq(req);
    }

    /**
     * 重新获取 token
     */
    public boolean reqAuthTokenAgain(IWxRespCallback callback) {
        // Same request as `reqAuthToken` except for the "agin_auth" prefix, which lets
        // `getTransactionType` report AuthAgain for its response.
        registerApp();
        if (!isWXInstalled()) {
            WwLog.d("gray", "wxnot installed");
            return false;
        }
        if (callback != null) {
            mWxCallback = new WeakReference<IWxRespCallback>(callback);
        }

        SendAuth.Req req = new SendAuth.Req();
        WwLog.d("gray", "reqToken req.scope = snsapi_contact");
        req.scope = "snsapi_userinfo,snsapi_contact,snsapi_message,snsapi_runtime_sdk,snsapi_channels_watchstream";
        req.state = "none";
        // `buildTransaction` makes an id such as "agin_auth1000" when the clock reads 1000 ms.
        req.transaction = buildTransaction(TRANSACTION_AUTH_AGAIN);
        boolean sendRet = api.sendReq(req);
        if (!sendRet) {
            WwLog.w("gray", "reqToken fail");
            return false;
        }

        return true;
    }


    /**
     * Sends the auth request with the shared scope list. The code comes back through `onWxAuthOK`
     * / `onWxAuthFail`, and not through `mCallBackMap`, because the request skips
     * `sendReq(BaseReq, ...)`.
     */
    public boolean reqAuthToken(IWxRespCallback callback) {
        registerApp();
        if (!isWXInstalled()) {
            return false;
        }

        if (callback != null) {
            mWxCallback = new WeakReference<IWxRespCallback>(callback);
        }
        SendAuth.Req req = new SendAuth.Req();

        req.scope = "snsapi_userinfo,snsapi_contact,snsapi_message,snsapi_runtime_sdk,snsapi_channels_watchstream";
        req.state = "none";
        req.transaction = buildTransaction(TRANSACTION_AUTH);
        boolean ret = api.sendReq(req);
        WwLog.d(TAG, "send req:", req, "ret:", ret);
        return ret;
    }

    /**
     * Used to answer a request that came from WeChat. It registers first, like the send paths.
     */
    public void sendResp(BaseResp resp) {
        registerApp();
        api.sendResp(resp);
    }

    /**
     * PNG or another format, capped through `bitmap2ByteArrayWithMaxSize` with `THUMB_SIZE`,
     * unlike the JPEG quality steps in `bitmap2ByteArray`.
     */
    private byte[] getBytesFromBitmap(Bitmap image, Bitmap.CompressFormat format) {
        return ImageUtils.bitmap2ByteArrayWithMaxSize(format, image, THUMB_SIZE);
    }

    /**
     * Sets a thumbnail on `msg` and replies to a `GetMessageFromWX` request with the given
     * transaction. `done` runs only after `sendResp` returns.
     */
    private void addBitmapToMsg(final WXMediaMessage msg, final Bitmap bmp, final String transaction, final Runnable done) {
        msg.thumbData = getBytesFromBitmap(bmp, Bitmap.CompressFormat.PNG);
        GetMessageFromWX.Resp resp1 = new GetMessageFromWX.Resp();
        resp1.transaction = transaction;
        resp1.message = msg;
        WXSDKEngine.getSingleInstance().sendResp(resp1);
        if (done != null) {
            done.run();
        }
    }

    /**
     * Appends the current time in milliseconds to the prefix, for example "img" at 1000 ms gives
     * "img1000". A null prefix yields only the digits. Two calls in the same millisecond with the
     * same prefix give the same id.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Prefix match on the response transaction: "auth1000" gives Auth, "agin_auth1000" gives
     * AuthAgain, and null, empty or any other prefix gives Unknown.
     */
    public TransactionType getTransactionType(BaseResp resp) {
        if (resp.transaction == null || resp.transaction.length() == 0) {
            return TransactionType.Unknown;
        }
        if (resp.transaction.indexOf(TRANSACTION_AUTH) == 0) {
            return TransactionType.Auth;
        } else if (resp.transaction.indexOf(TRANSACTION_AUTH_AGAIN) == 0) {
            return TransactionType.AuthAgain;
        }

        return TransactionType.Unknown;
    }

    /**
     * Default share thumbnail. The cast assumes the resource decodes to a `BitmapDrawable`.
     */
    private Bitmap getWwShareBitMap() {
        return ((BitmapDrawable) (WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(R.drawable.icon_wx_share_logo))).getBitmap();
    }

    /**
     * Public so other classes can use this second share icon, read the same way as
     * `getWwShareBitMap`.
     */
    public static Bitmap getVirtualCorpShareBitMap() {
        return ((BitmapDrawable) (WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(R.drawable.icon_virtual_corp_share_wechat))).getBitmap();
    }

    /**
     * Unlike `sendMsgToWX`, there is no fallback logo: a null bitmap leaves `thumbData` null
     * because `bitmap2ByteArray` returns null. The transaction is set later by `sendReq`.
     */
    public boolean sendLinkMsgToWX(String url, String title, String content, Bitmap bitmap, boolean isTimeline, IWxSdkRespCallBack callBack) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title == null ? "" : title;
        msg.description = content == null ? "" : content;
        msg.thumbData = bitmap2ByteArray(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        if (isTimeline) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        WwLog.w(TAG, "sendLinkMsgToWX ", msg.title, msg.description);
        return sendReq(req, callBack);
    }

    /**
     * Uses the image itself as its own thumbnail, and maps the timeline flag to the SDK scene
     * constant.
     */
    public boolean sendImageToWX(Context context, String imagePath, String title, String content, boolean isTimeline, IWxSdkRespCallBack callBack) {
        return sendImageToWX(context, imagePath, imagePath, title, content, isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession, callBack);
    }

    /**
     * `type` is an SDK scene value that is copied to `req.scene`. When `checkArgs` rejects the
     * image, a size dialog may appear and false is returned before any callback is stored.
     */
    public boolean sendImageToWX(Context context, String bitPath, String thumbPath, String title, String content, int type, IWxSdkRespCallBack callBack) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(bitPath);
        if (!imageObject.checkArgs()) {
            showFileExceedLimitDlg(context, bitPath, null);
            return false;
        }

        // When the installed WeChat passes `checkVersionValid` and the device runs Android 7.0 or
        // later, the image is shared as a content Uri with read access granted to
        // "com.tencent.mm". If that throws, the plain file path set above is kept.
        if(checkVersionValid() && checkAndroidNotBelowN()){
            try {
                Uri uri = FileUtil.getShareUri(bitPath);
                WwUtil.APPLICATION_CONTEXT.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageObject.setImagePath(uri.toString());
            }catch (Throwable e){
                e.printStackTrace();
            }
        }

        WXMediaMessage msg = new WXMediaMessage(imageObject);
        msg.title = title == null ? "" : title;
        msg.description = content == null ? "" : content;

        // The thumbnail starts as the default logo and is replaced only when `thumbPath` is
        // non-empty and `ImageUtils.getBitmap` decodes it.
        Bitmap thumbBitmap = getWwShareBitMap();
        if (!StringUtil.isNullOrEmpty(thumbPath)) {
            Bitmap bitmap = ImageUtils.getBitmap(thumbPath, 300, null);
            if (bitmap != null) {
                thumbBitmap = bitmap;
            }
        }

        msg.thumbData = bitmap2ByteArray(thumbBitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = type;
        return sendReq(req, callBack);
    }

    /**
     * Direct send that skips `sendReq`: no callback is stored, and the transaction is "img" plus
     * milliseconds. WeChat presence is checked inline instead.
     */
    public boolean sendImageToWX(Bitmap bitmap, String title, String content, boolean isTimeline) {
        WwLog.w(TAG, " title: ", title, " description", content);
        if (!isWXInstalled()) {
            WwLog.w(TAG, "reason: wechat not installed, fail: ");
            return false;
        }
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage(imageObject);
        msg.title = title == null ? "" : title;
        msg.description = content == null ? "" : content;
        // The thumbnail is rescaled to 150x150 and first encoded as PNG at quality 100. The logo
        // fallback applies only if scaling returned null.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        if (thumb == null) {
            thumb = getWwShareBitMap();
        }
        msg.thumbData = ImageUtils.bitmap2ByteArray(Bitmap.CompressFormat.PNG, thumb, 100);
        //朋友圈thumbData小于20k
        if (msg.thumbData != null && msg.thumbData.length > 1024 * 20) {
            WwLog.w(TAG, "sendImageToWX compress", msg.thumbData.length);
            // Fallback when the PNG thumbnail is over 20480 bytes, for example 30000 bytes, in
            // which case it is re-encoded once as JPEG at quality 20. The result is not checked
            // again.
            msg.thumbData = ImageUtils.bitmap2ByteArray(Bitmap.CompressFormat.JPEG, thumb, 20);
        }
        if (msg.thumbData != null) {
            WwLog.w(TAG, "sendImageToWX", "msg.thumbData png : ", msg.thumbData.length);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        if (isTimeline) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        boolean ret = api.sendReq(req);
        WwLog.d(TAG, "sendImageToWX return", ret);
        return ret;
    }

    /**
     * Loads the image at `imagePath` with 150 passed to `ImageUtils.getBitmap`, falling back to
     * the share logo. It then applies the same JPEG steps as `bitmap2ByteArray`: quality 90, then
     * 20, then 10.
     */
    private byte[] prepareWechatThumbData(String imagePath) {
        Bitmap thumb = ImageUtils.getBitmap(imagePath, 150, null);
        if (thumb == null) {
            thumb = getWwShareBitMap();
        }
        byte[] thumbData = null;
        if (thumb != null) {
            Bitmap scaled = ImageUtils.scaleBitamp(thumb, 300);
            thumbData = ImageUtils.bitmap2ByteArray(Bitmap.CompressFormat.JPEG, scaled, 90);
            //朋友圈thumbData小于20k
            if (thumbData != null && thumbData.length > 20 * 1024) {
                thumbData = ImageUtils.bitmap2ByteArray(Bitmap.CompressFormat.JPEG, scaled, 20);
                if (thumbData != null && thumbData.length > 20 * 1024) {
                    thumbData = ImageUtils.bitmap2ByteArray(Bitmap.CompressFormat.JPEG, scaled, 10);
                }
            }
        }

        WwLog.w(TAG, "msg.thumbData jpg : ", thumbData == null ? 0 : thumbData.length);
        return thumbData;
    }
    public boolean sendMsgToWX(String url, String title, String content, Bitmap bitmap, boolean isTimeline, IWxSdkRespCallBack callBack) {
        // Caps the description at 100 characters. A 150-character text keeps its first 100
        // characters followed by `Characters.COMMON_ELLIPSIZE`, and 100 characters or fewer pass
        // through unchanged.
        if (content != null && content.length() > 100) {
            content = content.substring(0, 100) + Characters.COMMON_ELLIPSIZE;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title == null ? "" : title;
        msg.description = content == null ? "" : content;
        // A missing or recycled bitmap is swapped for the share logo, so a thumbnail is always
        // attempted.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = getWwShareBitMap();
        }
        msg.thumbData = bitmap2ByteArray(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        if (isTimeline) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        return sendReq(req, callBack);
    }

    /**
     * Unlike the image path, failures here are also reported through `callBack` with the local
     * error codes, and this happens synchronously before return. `appIcon` is a drawable resource
     * id used for the thumbnail.
     */
    public boolean sendFileToWX(Context context, String fileName, String title, String content, int appIcon, boolean isTimeline, IWxSdkRespCallBack callBack) {
        WwLog.w(TAG, "filePath: ", fileName, " title: ", title, " description", content);

        File fileObj = new File(fileName);
        // Checks only that the file exists. `checkArgs` below handles size and other limits.
        if (!fileObj.exists()) {
            Log.e(TAG, "sendFileToWX", "file do not exist!");

            if (callBack != null) {
                callBack.onWxSdkRespCallback(IWxSdkRespCallBack.ERR_FILE_NOT_EXIST, "sendFileToWX file do not exist!");
            }
            return false;
        }

        WXFileObject imageObject = new WXFileObject(fileName);

        // Shows the size dialog (only shown for an Activity context and a file over 10 MB), then
        // reports `ERR_FILE_EXCEED_LIMIT` whatever the cause of rejection was.
        if (!imageObject.checkArgs()) {
            showFileExceedLimitDlg(context, fileName, null);

            if (callBack != null) {
                callBack.onWxSdkRespCallback(IWxSdkRespCallBack.ERR_FILE_EXCEED_LIMIT, "sendFileToWX file exceed limit!");
            }
            return false;
        }

        // Same Uri-grant step as in `sendImageToWX`, applied to the file path.
        if(checkVersionValid() && checkAndroidNotBelowN()){
            try {
                Uri uri = FileUtil.getShareUri(fileName);
                WwUtil.APPLICATION_CONTEXT.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageObject.setFilePath(uri.toString());
            }catch (Throwable e){
                e.printStackTrace();
            }
        }

        WXMediaMessage msg = new WXMediaMessage(imageObject);
        msg.title = title == null ? "" : title;
        msg.description = content == null ? "" : content;
        // Decodes the given resource for the thumbnail, and uses the share logo when it cannot be
        // decoded.
        Bitmap bmp = BitmapFactory.decodeResource(WwUtil.getResource(), appIcon);
        if (bmp != null) {
            msg.thumbData = bitmap2ByteArray(bmp);
        } else {
            msg.thumbData = bitmap2ByteArray(getWwShareBitMap());
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        if (isTimeline) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        return sendReq(req, callBack);
    }

    /**
     * Tells the user about an oversize share. It does nothing for a non-Activity context, since a
     * dialog needs one.
     */
    private void showFileExceedLimitDlg(Context context, String filePath, Bitmap bitmap) {
        if (!(context instanceof Activity)) {
            return;
        }
        long fileSize = 0;
        // Size comes from the file path when present. Otherwise it is measured by compressing the
        // bitmap as JPEG at quality 85 into memory. With neither, the size stays 0 and no dialog
        // appears.
        if (!TextUtils.isEmpty(filePath)) {
            fileSize = util.getFileSize(filePath);
        } else if (bitmap != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                fileSize = baos.size();
            } catch (Exception e) {
                com.tencent.mm.opensdk.utils.Log.e("MicroMsg.SDK.WXImageObject", "WXImageObject <init>, exception:" + e.getMessage());
            }
        }
        // 10 * 1024 * 1024 = 10485760 bytes. The message shows 10485760 / 1048576 = 10.
        final long MAX_SIZE = 10 * 1024 * 1024;

        // Exactly 10485760 bytes still counts as within the limit, so no dialog is shown.
        if (fileSize <= MAX_SIZE) {
            return;
        }
        BaseDialogUtil.showCommonDialog(context, WwUtil.getString(R.string.file_preview_download_share_oversize, MAX_SIZE / (1024 * 1024)), null, WwUtil.getString(R.string.common_ok), null);
    }

    /**
     * Hands a scanned code to WeChat with a "qrcode" transaction. It calls `api.sendReq` directly,
     * so no callback is stored or registration done.
     */
    public boolean sendScanResultToWx(String scanResult) {
        WwLog.w(TAG, "scanResult: ", scanResult);

        if (!isWXInstalled()) {
            WwLog.w(TAG, "reason: wechat not installed, fail: ");
            return false;
        }

        HandleScanResult.Req req = new HandleScanResult.Req();
        req.transaction = buildTransaction("qrcode");
        req.scanResult = scanResult;

        boolean ret = api.sendReq(req);
        WwLog.d(TAG, "sendScanResultToWx return", ret);
        return ret;
    }

    /**
     * Requests invoice selection with the given signing fields. `canMultiSelect` "1" allows
     * several cards. The chosen items return as `cardItemList` through `onResp`.
     */
    public boolean chooseInvoice(String appId, String signType, String timeStamp, String nonceStr, String cardSign, IWxSdkRespCallBack callBack) {
        ChooseCardFromWXCardPackage.Req req = new ChooseCardFromWXCardPackage.Req();
        req.appId = appId;
        req.signType = signType;
        req.timeStamp = timeStamp;
        req.nonceStr = nonceStr;
        req.cardSign = cardSign;
        req.cardType = "INVOICE";
        req.canMultiSelect = "1";

        return sendReq(req, callBack);
    }

    /**
     * Shows the install tip, rendered from HTML in the string resource, in an OK-only dialog.
     */
    public void showWxInstallDialog(final Context context) {
        DialogUtil.showCommonDialog(context, null, Html.fromHtml(WwUtil.getString(R.string.wechat_not_install_tips)), WwUtil.getString(R.string.common_ok), null);
    }

    public void showWxInstallDialog(final Context context, CharSequence tips) {
        DialogUtil.showCommonDialog(context, null, tips, WwUtil.getString(R.string.common_ok), null);
    }

    /**
     * Keyed by transaction, so a later request with the same id replaces the earlier entry. Pay
     * requests also get the strong `mPayReqCallback` reference.
     */
    private void addCallBack(int type, String transaction, IWxSdkRespCallBack callBack) {
        mCallBackMap.put(transaction, new SoftReference<IWxSdkRespCallBack>(callBack));
        if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            mPayReqCallback = callBack;
        }
    }

    /**
     * Delivers a response to the callback stored for its transaction.
     */
    private void doCallback(int type, String transaction, int errorCode, String result) {
        if (transaction != null) {
            // `remove` makes each callback fire at most once. A second response with the same id
            // finds nothing.
            SoftReference<IWxSdkRespCallBack> callback = mCallBackMap.remove(transaction);
            if (callback != null && callback.get() != null) {
                callback.get().onWxSdkRespCallback(errorCode, result);
            }
        }

        // Clears the pay reference even if no transaction was given or no callback was found,
        // which releases it for collection.
        if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            mPayReqCallback = null;
        }
    }

    //处理resp
    public void onResp(BaseResp resp) {
        // The lookup key is the transaction of the request this response answers.
        String transaction = resp.transaction;
        // Only non-OK responses are logged. Every response still reaches `doCallback` so its
        // callback entry gets removed.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            WwLog.w(TAG, "onResp ", resp.transaction, resp.errCode, resp.errStr);
        }

        // Each response type supplies its own result string: `prepayId` for pay, `cardItemList`
        // for the card picker, the auth `code` for `SendAuth`, and "" for anything else. `errCode`
        // is passed through unchanged.
        if (resp instanceof PayResp) {
            String result = ((PayResp) resp).prepayId;
            doCallback(resp.getType(), transaction, resp.errCode, result);
        } else if (resp instanceof ChooseCardFromWXCardPackage.Resp) {
            String result = ((ChooseCardFromWXCardPackage.Resp) resp).cardItemList;
            doCallback(resp.getType(), transaction, resp.errCode, result);
        } else if (resp instanceof SendAuth.Resp) {
            String result = ((SendAuth.Resp) resp).code;
            doCallback(resp.getType(), transaction, resp.errCode, result);
        } else {
            doCallback(resp.getType(), transaction, resp.errCode, "");
        }
    }

    /**
     * Returns false when WeChat is absent. The callback then gets `ERR_NOT_INSTALL` later, posted
     * to the main thread, so it runs after the caller has seen the false result.
     */
    private boolean checkWxInstall(final IWxSdkRespCallBack callBack) {
        if (!isWXInstalled()) {
            WwLog.d(TAG, "checkWxInstall, WX not installed");

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // WW 错误码
                    if (callBack != null) {
                        callBack.onWxSdkRespCallback(IWxSdkRespCallBack.ERR_NOT_INSTALL, "");
                    }
                }
            });

            return false;
        }
        return true;
    }

    /**
     * Common send path. The order matters: the transaction is fixed first so it can key the
     * callback, and the callback is stored before `api.sendReq` so that a response can always find
     * it.
     */
    public boolean sendReq(final BaseReq req, final IWxSdkRespCallBack cb) {

        if(req == null) {
            cb.onWxSdkRespCallback(IWxSdkRespCallBack.ERR_REQ_NULL, "Req Null");
            return false;
        }

        // Keeps a caller-set transaction. A blank one becomes the request type plus milliseconds,
        // for example type 2 at 1000 ms gives "21000".
        req.transaction = TextUtil.isNullOrEmptyWithTrim(req.transaction) ? buildTransaction("" + req.getType()) : req.transaction;

        // When WeChat is missing, nothing is stored and no registration happens.
        if (!checkWxInstall(cb)) {
            return false;
        }

        // Stored even if the send below then fails. In that case the entry stays in the map,
        // because only a response removes it.
        addCallBack(req.getType(), req.transaction, cb);

        registerApp();
        boolean ret = api.sendReq(req);
        WwLog.d(TAG, "sendWxReq fail :", req, "ret:", ret);
        return ret;
    }

    /**
     * Defaults to a release-type mini program card.
     */
    public boolean sendMsgToMiniProgram(String linkUrl, String originId, String path, String title, String content, Bitmap bitmap, IWxSdkRespCallBack callBack) {
        return sendMsgToMiniProgram(linkUrl, originId, path, title, content, bitmap, callBack, false);
    }

    /**
     * The preview type is used only when `WwConfig.isDebug()` is true and preview was asked for.
     * Otherwise the card is always release type.
     */
    public boolean sendMsgToMiniProgram(String linkUrl, String originId, String path, String title, String content, Bitmap bitmap, IWxSdkRespCallBack callBack, boolean preview) {
        if(WwConfig.isDebug() && preview) {
            return sendMsgToMiniProgram(linkUrl, originId, path, title, content, bitmap, callBack, WXMiniProgramObject.MINIPTOGRAM_TYPE_PREVIEW);
        } else {
            return sendMsgToMiniProgram(linkUrl, originId, path, title, content, bitmap, callBack, WXMiniProgramObject.MINIPROGRAM_TYPE_RELEASE);
        }
    }

    /**
     * Always shares to a chat session. `linkUrl` is the web page kept on the card alongside the
     * mini program id and page path.
     */
    public boolean sendMsgToMiniProgram(String linkUrl, String originId, String path, String title, String content, Bitmap bitmap, IWxSdkRespCallBack callBack, int miniprogramType) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = linkUrl; // 兼容低版本的网页链接
        miniProgramObj.userName = originId;     // 小程序原始id
        miniProgramObj.path = path;            // 小程序页面路径
        miniProgramObj.miniprogramType = miniprogramType;

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title == null ? "" : title;
        msg.description = content == null ? "" : content;
        // A usable bitmap goes to the SDK's `setThumbImage` as is. A null or recycled one is
        // replaced by the compressed share logo.
        if (bitmap != null && !bitmap.isRecycled()) {
            msg.setThumbImage(bitmap);
        } else {
            msg.thumbData = bitmap2ByteArray(getWxMiniProgramShareBitMap());
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return sendReq(req, callBack);
    }

    /**
     * Asks WeChat to open `url` in its web view, with the result routed through `onResp`.
     */
    public boolean openUrl(String url, IWxSdkRespCallBack callBack) {
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = url;
        return sendReq(req, callBack);
    }

    /**
     * Direct send without registration, install check or callback. `hashMap` is passed to the SDK
     * as the query info.
     */
    public boolean openBusinessWebview(int type, HashMap<String, String> hashMap) {
        WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();

        req.businessType = type;
        req.queryInfo = hashMap;
        return api.sendReq(req);
    }

    /**
     * Returns the same drawable as `getWwShareBitMap`. It remains as the mini program fallback
     * thumbnail.
     */
    @Deprecated
    private Bitmap getWxMiniProgramShareBitMap() {
        return ((BitmapDrawable) (WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(R.drawable.icon_wx_share_logo))).getBitmap();
    }

    /**
     * Returns null for a null bitmap. Otherwise it scales with 300 passed to
     * `ImageUtils.scaleBitamp` and encodes as JPEG at quality 90.
     */
    private byte[] bitmap2ByteArray(Bitmap bitmap) {
        byte[] thumbData = null;
        if (bitmap != null) {
            Bitmap scaled = ImageUtils.scaleBitamp(bitmap, 300);
            thumbData = ImageUtils.bitmap2ByteArray(Bitmap.CompressFormat.JPEG, scaled, 90);
            //朋友圈thumbData小于20k
            if (thumbData != null && thumbData.length > 20 * 1024) {
                // Steps quality down once or twice. For example, 45000 bytes at 90 leads to
                // quality 20; if that still gives 22000 bytes, it goes to 10. The quality-10
                // result is returned even if it still exceeds 20480 bytes.
                thumbData = ImageUtils.bitmap2ByteArray(Bitmap.CompressFormat.JPEG, scaled, 20);
                if (thumbData != null && thumbData.length > 20 * 1024) {
                    thumbData = ImageUtils.bitmap2ByteArray(Bitmap.CompressFormat.JPEG, scaled, 10);
                }
            }

        }
        WwLog.w(TAG, "msg.thumbData jpg : ", thumbData == null ? 0 : thumbData.length);
        return thumbData;

    }


    /**
     * 尝试前往微信小程序
     *
     * @param userName       原始id
     * @param path           页面路径
     * @param launchCallBack 回调方法
     * @return true：尝试与否
     */
    public boolean launchMiniProgram(String userName, String path, IWxLaunchAppCallBack launchCallBack) {
        // Stored only when non-null, and fired once by `onWxLaunchApp`. It skips the install check
        // and registration and sends straight to the SDK.
        if (launchCallBack != null) {
            this.mLaunchAppCallBack = launchCallBack;
        }

        // If encoding fails, `paramParts` stays "" and the path is sent unchanged. Otherwise the
        // encoded app name is appended to the path, so "pages/a?from=" with the name "My App"
        // becomes "pages/a?from=My+App".
        String paramParts = "";
        try {
            paramParts = URLEncoder.encode(WwUtil.getAppNameByPackageName(WwUtil.PACKAGE_NAME), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 填小程序原始id
        // 页面路径后拼接 urlEncode 后的应用名
        req.path = path + paramParts;
        req.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_RELEASE;

        return api.sendReq(req);
    }
    /**
     * 唤醒微信小程序
     *
     * @param callback
     */
    public void launchMiniProgramAfterWechatWakeUp(final String miniProgramId, final String path, final WXSDKEngine.IWxLaunchAppCallBack callback) {
        //先唤起微信
        Intent modifyStatusBarTextColorIntent = WwUtil.APPLICATION_CONTEXT.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        // The launch intent is null when the package has no launcher entry, for example when it is
        // not installed. The delayed launch still runs in that case.
        if (modifyStatusBarTextColorIntent != null) {
            // Started from the application context rather than an Activity. The mini program
            // request follows on the main thread after a delay argument of 500 given to
            // `ThreadUtils.runOnMainThread`.
            WwUtil.APPLICATION_CONTEXT.startActivity(modifyStatusBarTextColorIntent);
        }
        //启动小程序
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                //通过微信api再尝试启动小程序
                launchMiniProgram(miniProgramId, path, callback);
            }
        }, 500);
    }


    /**
     * Callback for requests sent through `sendReq`. The local error codes share the `errCode`
     * parameter with codes taken from SDK responses.
     */
    public interface IWxSdkRespCallBack {
        // WW 错误码
        int ERR_NOT_INSTALL = -100;
        int ERR_FILE_NOT_EXIST  = -101;
        int ERR_FILE_EXCEED_LIMIT = -102;
        int ERR_REQ_NULL = -103;

        void onWxSdkRespCallback(final int errCode, final String result);
    }

    /**
     * Auth result listener, held weakly in `mWxCallback`.
     */
    public interface IWxRespCallback {
        void onWxAuthOK(String code);

        void onWxAuthFail(boolean isCanceled);
    }

    /**
     * Pay result listener. `onWxPayResp` passes the response's `prepayId` as `orderNo`.
     */
    public interface IWxPayResultCallBack {
        void onWxPayResult(String orderNo, int errCode);
    }

    //启动小程序后回调
    public interface IWxLaunchAppCallBack {
        /**
         * Receives the string passed to `onWxLaunchApp`.
         */
        void onLaunchAppResult(String result);
    }


    // 判断版本号是否有效
    public boolean checkVersionValid(){
        // Compares the supported API level reported by the installed WeChat with a fixed
        // threshold. The Uri-grant sharing paths run only when this is true.
        final int var = getWXAppSupportAPI();
        return var >= 0x27000D00;
    }

    // android7.0
    public boolean checkAndroidNotBelowN(){
        // True on Android 7.0 (API 24) and later, the other condition for sharing by content Uri.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
