/*
 * Shares a link with a title, description and thumbnail to WeChat, either as a chat message or to
 * Moments, and reports the outcome through an optional callback. It first checks the configured
 * WeChat ability and that WeChat is installed, and calls onFail if either check fails. The
 * thumbnail comes from the cached or loaded share icon. It falls back to the supplied bitmap when
 * the icon is blank or fails to load, and to the app launcher icon when that bitmap is null or
 * recycled.
 */
package com.tencent.wework.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spanned;

import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.imgcache.ICallBackListener;

public class ShareUtil {

    public static void shareToWechat(Context context, final String url, final String title, final String desc, String shareIcon, final Bitmap defautlBitmap, final boolean isShareToMoments, final OnShareCallback callback) {
        // Without WeChat ability the share ends here, and the callback, if any, gets onFail.
        if (!WwConfig.hasWeChatAbility()) {
            WwLog.log(3, "ShareUtil", "没有微信appId或者关闭微信功能调试开关打开");
            if (callback != null) {
                callback.onFail("No WeChat AppId");
            }
            return;
        }
        WXSDKEngine api = WXSDKEngine.getSingleInstance();
        if (!api.isWXInstalled()) {
            // The tip string is HTML, so it is parsed into a Spanned before the install dialog
            // shows it.
            Spanned msg = Html.fromHtml(WwUtil.getString(R.string.wechat_not_install_share_tips));
            api.showWxInstallDialog(context, msg);
            if (callback != null) {
                callback.onFail("WeChat Not Installed");
            }
        } else if (!TextUtil.isNullOrEmptyWithTrim(shareIcon)) {
            // Shares at once when the icon is cached, otherwise once it has been loaded.
            BitmapDrawable defaultDrawable = ImageCacheEngine.getSingleInstance().loadImage(shareIcon, 1, new ICallBackListener() {
                @Override
                public void onCallBack(Object object, int size, BitmapDrawable bitmapDrawable) {
                    Bitmap bitmap;
                    // A failed load still shares, using the fallback bitmap.
                    if (bitmapDrawable == null) {
                        bitmap = ShareUtil.getDefaultBitmap(defautlBitmap);
                    } else {
                        bitmap = bitmapDrawable.getBitmap();
                    }
                    WXSDKEngine.getSingleInstance().sendMsgToWX(url, title, desc, bitmap, isShareToMoments, null);
                    OnShareCallback onShareCallback = callback;
                    if (onShareCallback != null) {
                        onShareCallback.onSuccess();
                    }
                }
            });
            // A null return means the image is not ready yet; the share then happens only in the
            // listener above.
            if (defaultDrawable != null) {
                api.sendMsgToWX(url, title, desc, defaultDrawable.getBitmap(), isShareToMoments, null);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        } else {
            api.sendMsgToWX(url, title, desc, getDefaultBitmap(defautlBitmap), isShareToMoments, null);
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    /**
     * Returns the given bitmap unless it is null or recycled; in that case the launcher icon
     * drawable's bitmap is used.
     */
    private static Bitmap getDefaultBitmap(Bitmap defautlBitmap) {
        if (defautlBitmap == null || defautlBitmap.isRecycled()) {
            return ((BitmapDrawable) WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(R.drawable.app_launcher)).getBitmap();
        }
        return defautlBitmap;
    }

    /**
     * The methods are empty rather than abstract, so callers override only the ones they need;
     * onCancel is never called from this class.
     */
    public static class OnShareCallback {
        protected void onSuccess() {
        }

        protected void onFail(String message) {
        }

        protected void onCancel() {
        }
    }
}
