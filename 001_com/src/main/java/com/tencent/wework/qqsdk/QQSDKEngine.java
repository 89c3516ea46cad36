/*
 * Wraps the QQ open SDK behind a lazily created singleton that builds one Tencent instance from
 * the application context and an app id. Sharing fills a Bundle with title, link, summary and a
 * locally saved logo image, plus app name, request type and a flag, then hands it to the SDK
 * together with a listener. The short overload uses request type 1 and a listener that only logs.
 * Static helpers check whether the QQ package is installed and show an HTML-formatted tip dialog.
 */
package com.tencent.wework.qqsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import moai.ocr.R;

public class QQSDKEngine {
    private static final String TAG = "QQSDKEngine";
    private static final String QQ_APPID = "YOUR_QQ_APP_ID";
    /**
     * Sent as the cflag value of every share bundle, and it is always 0.
     */
    private static final int mExtarFlag = 0;
    /**
     * volatile so a thread that sees the non-null reference in the unlocked check of
     * getSingleInstance also sees a fully constructed engine.
     */
    private static volatile QQSDKEngine mInstance = null;

    private Tencent api = null;

    /**
     * constructor
     */
    private QQSDKEngine() {
        // Built with the application context, so constructing the singleton needs no Activity.
        api = Tencent.createInstance(QQ_APPID, WwUtil.APPLICATION_CONTEXT);
    }

    /**
     * get qqsdk single instance
     */
    public static QQSDKEngine getSingleInstance() {
        // Double-checked locking: the outer test skips the lock once the engine exists, and the
        // inner test stops two racing first callers from each building an engine.
        if (mInstance == null) {
            synchronized (QQSDKEngine.class) {
                if (mInstance == null) {
                    mInstance = new QQSDKEngine();
                }
            }
        }
        return mInstance;
    }

    /**
     * is mqq installed
     */
    public static boolean isQQInstalled() {
        return WwUtil.isApkExist("com.tencent.mobileqq");
    }

    /**
     * Default listener for the short shareToQQ overload; it only logs, so callers of that overload
     * get no share result back.
     */
    IUiListener qqShareListener = new IUiListener() {

        @Override
        public void onCancel() {
            WwLog.d(TAG, "onCancel()...");
        }

        @Override
        public void onComplete(Object response) {
            WwLog.d(TAG, "onComplete()...");
        }

        @Override
        public void onError(UiError e) {
            WwLog.d(TAG, "onError()...");
        }
    };

    public void shareToQQ(Activity activity, String title, String targetUrl, String summary) {
        shareToQQ(activity, 1, title, targetUrl, summary, qqShareListener);
    }

    public void shareToQQ(Activity activity, int reqType,
                          String title, String targetUrl, String summary, IUiListener listener) {
        // A null SDK instance makes sharing a silent no-op.
        if (api == null) {
            return;
        }
        // Saves the share logo before the bundle is built; its path is attached only when reqType
        // is not 5 and the returned path is non-empty.
        String wwShareBitMap = this.getWwShareBitMap();
        Bundle bundle = new Bundle();
        // With reqType 5 the bundle carries only appName, req_type and cflag; any other value also
        // gets title, targetUrl, summary and, when available, imageLocalUrl.
        if (reqType != 5) {
            bundle.putString("title", title);
            bundle.putString("targetUrl", targetUrl);
            bundle.putString("summary", summary);

            if (!StringUtil.isNullOrEmpty(wwShareBitMap)) {
                bundle.putString("imageLocalUrl", wwShareBitMap);
            }
        }
        bundle.putString("appName", WwUtil.getString(R.string.app_name));
        bundle.putInt("req_type", reqType);
        bundle.putInt("cflag", mExtarFlag);
        api.shareToQQ(activity, bundle, listener);
    }

    private String getWwShareBitMap() {
        Drawable d = WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(com.veltevio.wxwork.R.drawable.icon_wx_share_logo);
        // The cast assumes the drawable resource is a BitmapDrawable; any other drawable type
        // throws ClassCastException here.
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        // The same fixed file name is used on every call, so each share targets one file under the
        // root directory.
        String file_name = FileUtil.getRootDirPath() + "qq_share_img";
        FileUtil.saveBitmap(bitmap, file_name);
        return file_name;
    }

    public static void showQQAppInstallDialog(Context context) {
        CharSequence msg;
        // The tip string is parsed as HTML so markup in the resource renders in the dialog, which
        // gets a null title and a null last argument.
        msg = Html.fromHtml(WwUtil.getString(com.veltevio.wxwork.R.string.mobile_qq_not_install_tips));
        DialogUtil.showCommonDialog(context, null, msg, WwUtil.getString(com.veltevio.wxwork.R.string.common_ok), null);
    }
}
