/*
 * Shares a link, or a mini-program card, to WeChat through the WXSDKEngine singleton, first trying
 * to fetch a thumbnail from the image cache. Every entry point checks that WeChat is installed; if
 * it is not, it shows the install dialog and reports onFail. ImageCacheEngine.loadImage may return
 * a drawable directly, and it also takes a listener. The code sends from both places, falling back
 * to getDefaultBitmap when no bitmap is available. shareToWechat reports onSuccess as soon as it
 * sends. shareToWechat2 and shareToWechatMiniProgram instead let WeChat's response, or a 90-second
 * timeout, decide the outcome.
 */
package com.tencent.wework.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.model.WxMiniProgramShareInfo;

public class BaseShareUtil {

    /**
     * A no-op base callback: subclasses override only the outcomes they care about. Every caller
     * in this class checks the callback for null before invoking it.
     */
    public static class OnShareCallback {

        protected void onSuccess() {

        }

        protected void onFail() {

        }

        protected void onCancel() {

        }
    }

    /**
     * 微信SDK Response的CallBack
     */
    private static WXSDKEngine.IWxSdkRespCallBack WXSdkRespCallBack;

    /**
     * The untracked variant. It passes a null response callback, so onSuccess here means only that
     * the send was issued, and onCancel is never reported.
     */
    public static void shareToWechat(Context context,
                                     final String url,
                                     final String title,
                                     final String desc,
                                     String thumbUrl,
                                     final Bitmap defautlBitmap,
                                     final boolean isShareToMoments,
                                     final OnShareCallback callback) {
        if (WXSDKEngine.getSingleInstance().isWXInstalled()) {
            // A null, empty or whitespace-only thumbUrl skips image loading and sends right away
            // with the default bitmap.
            if (!TextUtil.isNullOrEmptyWithTrim(thumbUrl)) {
                final BitmapDrawable bitmapDrawable = ImageCacheEngine.getSingleInstance()
                        .loadImage(thumbUrl, 1, null, new ICallBackListener() {

                            @Override
                            public void onCallBack(Object tag, int status, BitmapDrawable drawable) {
                                // The listener path sends with the delivered bitmap, or with the
                                // default bitmap when the drawable is null.
                                WXSDKEngine.getSingleInstance().sendMsgToWX(url, title, desc, (drawable == null ? getDefaultBitmap(defautlBitmap) : drawable.getBitmap()), isShareToMoments, null);
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }

                        });

                // A non-null return means the image is available now, so the message is also sent
                // from here with that bitmap.
                if (bitmapDrawable != null) {
                    WXSDKEngine.getSingleInstance().sendMsgToWX(url, title, desc, (bitmapDrawable == null ? getDefaultBitmap(defautlBitmap) : bitmapDrawable.getBitmap()), isShareToMoments, null);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            } else {
                WXSDKEngine.getSingleInstance().sendMsgToWX(url, title, desc, getDefaultBitmap(defautlBitmap), isShareToMoments, null);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        } else {
            WXSDKEngine.getSingleInstance().showWxInstallDialog(context);
            if (callback != null) {
                callback.onFail();
            }
        }
    }

    /**
     * Returns the caller's bitmap when it is non-null and not recycled. Otherwise it falls back to
     * the launch_logo resource, and the cast assumes that resource loads as a BitmapDrawable.
     */
    static Bitmap getDefaultBitmap(Bitmap defautlBitmap) {
        if (defautlBitmap != null && !defautlBitmap.isRecycled()) {
            return defautlBitmap;
        } else {
            return ((BitmapDrawable) (WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(R.drawable.launch_logo))).getBitmap();
        }
    }

    /**
     * The tracked variant. The final outcome comes from WeChat's response through
     * wxSdkRespCallBack, and a timer reports onCancel if no response arrives.
     */
    public static void shareToWechat2(Context context,
                                      final String url,
                                      final String title,
                                      final String desc,
                                      String thumbUrl,
                                      final Bitmap defautlBitmap,
                                      final boolean isShareToMoments,
                                      final OnShareCallback callback) {
        if (WXSDKEngine.getSingleInstance().isWXInstalled()) {
            // A one-element array gives the anonymous classes a shared mutable flag. Once the
            // timeout has run, the flag stops any later response from reaching callback.
            final boolean[] timeOut = new boolean[]{false};
            // Scheduled on the main thread 90 * 1000 = 90,000 ms after each successful send. If it
            // runs, it marks the share as timed out and reports onCancel.
            final Runnable cancel = new Runnable() {
                @Override
                public void run() {
                    timeOut[0] = true;
                    Log.d("ShareUtil", "timeout");
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            };

            final WXSDKEngine.IWxSdkRespCallBack wxSdkRespCallBack = new WXSDKEngine.IWxSdkRespCallBack() {

                @Override
                public void onWxSdkRespCallback(int err_code, String err_hint) {
                    Log.d("ShareUtil", "ret", err_code, err_hint);
                    ThreadUtils.cancleAction(cancel);
                    if (callback != null && !timeOut[0]) {
                        if (err_code == 0) {
                            callback.onSuccess();
                        } else {
                            if (err_code == -2) {
                                callback.onCancel();
                            } else {
                                callback.onFail();
                            }
                        }
                    }
                }

            };
            // Keeps a static reference to the response callback of the most recent share; each new
            // share overwrites it.
            WXSdkRespCallBack = wxSdkRespCallBack;
            if (!TextUtil.isNullOrEmptyWithTrim(thumbUrl)) {
                // Image loading falls back in two stages: first the cache lookup through
                // loadImage, then loadImageWithSrcUrl when the first listener receives a null
                // drawable.
                final BitmapDrawable bitmapDrawable = ImageCacheEngine.getSingleInstance().loadImage(thumbUrl, 1, null, new ICallBackListener() {

                    @Override
                    public void onCallBack(Object tag, int status, BitmapDrawable drawable) {
                        if (drawable != null) {
                            // sendMsgToWX returns whether the send was issued. Only then is the
                            // timeout armed; otherwise onFail is reported at once and no response
                            // is awaited.
                            boolean ret = WXSDKEngine.getSingleInstance().sendMsgToWX(url, title, desc, (drawable.getBitmap() == null ? getDefaultBitmap(defautlBitmap) : drawable.getBitmap()), isShareToMoments, wxSdkRespCallBack);
                            if (ret) {
                                ThreadUtils.runOnMainThread(cancel, 90 * 1000);
                            } else {
                                if (callback != null) {
                                    callback.onFail();
                                }
                            }
                            return;
                        }
                        // Second lookup by source URL. Its listener falls back to the default
                        // bitmap when the drawable or its bitmap is missing, so every call of that
                        // listener sends something.
                        BitmapDrawable drawable2 = ImageCacheEngine.getSingleInstance().loadImageWithSrcUrl(thumbUrl, null, new ICallBackListener() {
                            @Override
                            public void onCallBack(Object tag, int status, BitmapDrawable drawable) {
                                boolean ret = WXSDKEngine.getSingleInstance().sendMsgToWX(url, title, desc, ((drawable != null) && (drawable.getBitmap() != null) ? drawable.getBitmap() : getDefaultBitmap(defautlBitmap)), isShareToMoments, wxSdkRespCallBack);
                                if (ret) {
                                    ThreadUtils.runOnMainThread(cancel, 90 * 1000);
                                } else {
                                    if (callback != null) {
                                        callback.onFail();
                                    }
                                }
                            }
                        });

                        // Same handling of a direct return as the outer loadImage call: send now
                        // with the returned bitmap, or with the default one if its bitmap is null.
                        if (drawable2 != null) {
                            boolean ret = WXSDKEngine.getSingleInstance().sendMsgToWX(url, title, desc, (drawable2.getBitmap() == null ? getDefaultBitmap(defautlBitmap) : drawable2.getBitmap()), isShareToMoments, wxSdkRespCallBack);
                            if (ret) {
                                ThreadUtils.runOnMainThread(cancel, 90 * 1000);
                            } else {
                                if (callback != null) {
                                    callback.onFail();
                                }
                            }

                        }
                    }
                });
                // A direct return from the first lookup sends immediately with the same
                // arm-timeout-or-fail handling.
                if (bitmapDrawable != null) {
                    boolean ret = WXSDKEngine.getSingleInstance().sendMsgToWX(url, title, desc, (bitmapDrawable.getBitmap() == null ? getDefaultBitmap(defautlBitmap) : bitmapDrawable.getBitmap()), isShareToMoments, wxSdkRespCallBack);
                    if (ret) {
                        ThreadUtils.runOnMainThread(cancel, 90 * 1000);
                    } else {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }
                }
            } else {
                // No thumbnail URL, so it sends at once with the default bitmap.
                boolean ret = WXSDKEngine.getSingleInstance().sendMsgToWX(url, title, desc, getDefaultBitmap(defautlBitmap), isShareToMoments, wxSdkRespCallBack);
                if (ret) {
                    ThreadUtils.runOnMainThread(cancel, 90 * 1000);
                } else {
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }
        } else {
            // WeChat is not installed: the install dialog is shown and onFail is reported, and no
            // timeout is armed.
            WXSDKEngine.getSingleInstance().showWxInstallDialog(context);
            if (callback != null) {
                callback.onFail();
            }
        }
    }

    /**
     * Same flow as shareToWechat2, but it sends a mini-program card through sendMsgToMiniProgram.
     * A null share info reports onFail before the install check.
     */
    public static void shareToWechatMiniProgram(Context context,
                                                final WxMiniProgramShareInfo miniProgramShareInfo,
                                                final Bitmap defautlBitmap,
                                                final OnShareCallback callback) {
        if (miniProgramShareInfo == null) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        if (WXSDKEngine.getSingleInstance().isWXInstalled()) {
            final boolean[] timeOut = new boolean[]{false};
            final Runnable cancel = new Runnable() {
                @Override
                public void run() {
                    timeOut[0] = true;
                    Log.d("shareToWechatMiniProgram", "timeout");
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            };

            final WXSDKEngine.IWxSdkRespCallBack wxSdkRespCallBack = new WXSDKEngine.IWxSdkRespCallBack() {

                @Override
                public void onWxSdkRespCallback(int err_code, String err_hint) {
                    Log.d("shareToWechatMiniProgram", "ret", err_code, err_hint);
                    ThreadUtils.cancleAction(cancel);
                    if (callback != null && !timeOut[0]) {
                        if (err_code == 0) {
                            callback.onSuccess();
                        } else {
                            if (err_code == -2) {
                                callback.onCancel();
                            } else {
                                callback.onFail();
                            }
                        }
                    }
                }

            };
            WXSdkRespCallBack = wxSdkRespCallBack;

            // The fields are read once into finals so the asynchronous listeners can capture them.
            // getEnv is passed through unchanged as the shareType argument.
            final String thumbUrl = miniProgramShareInfo.getThumbUrl();
            final String url = miniProgramShareInfo.getUrl();
            final String userName = miniProgramShareInfo.getUserName();
            final String path = miniProgramShareInfo.getPath();
            final String title = miniProgramShareInfo.getTitle();
            final String desc = miniProgramShareInfo.getDesc();
            final int shareType = miniProgramShareInfo.getEnv();
            if (!TextUtil.isNullOrEmptyWithTrim(thumbUrl)) {
                final BitmapDrawable bitmapDrawable = ImageCacheEngine.getSingleInstance().loadImage(thumbUrl, 1, null, new ICallBackListener() {

                    @Override
                    public void onCallBack(Object tag, int status, BitmapDrawable drawable) {
                        // Same two-stage image fallback as shareToWechat2: a usable drawable sends
                        // at once, and a null one triggers the lookup by source URL.
                        if (drawable != null) {
                            boolean ret = WXSDKEngine.getSingleInstance().sendMsgToMiniProgram(url, userName, path, title, desc, (drawable.getBitmap() == null ? getDefaultBitmap(defautlBitmap) : drawable.getBitmap()), wxSdkRespCallBack, shareType);
                            if (ret) {
                                ThreadUtils.runOnMainThread(cancel, 90 * 1000);
                            } else {
                                if (callback != null) {
                                    callback.onFail();
                                }
                            }
                            return;
                        }
                        BitmapDrawable drawable2 = ImageCacheEngine.getSingleInstance().loadImageWithSrcUrl(thumbUrl, null, new ICallBackListener() {
                            @Override
                            public void onCallBack(Object tag, int status, BitmapDrawable drawable) {
                                boolean ret = WXSDKEngine.getSingleInstance().sendMsgToMiniProgram(url, userName, path, title, desc, ((drawable != null) && (drawable.getBitmap() != null) ? drawable.getBitmap() : getDefaultBitmap(defautlBitmap)), wxSdkRespCallBack, shareType);
                                if (ret) {
                                    ThreadUtils.runOnMainThread(cancel, 90 * 1000);
                                } else {
                                    if (callback != null) {
                                        callback.onFail();
                                    }
                                }
                            }
                        });

                        if (drawable2 != null) {
                            boolean ret = WXSDKEngine.getSingleInstance().sendMsgToMiniProgram(url, userName, path, title, desc, (drawable2.getBitmap() == null ? getDefaultBitmap(defautlBitmap) : drawable2.getBitmap()), wxSdkRespCallBack, shareType);
                            if (ret) {
                                ThreadUtils.runOnMainThread(cancel, 90 * 1000);
                            } else {
                                if (callback != null) {
                                    callback.onFail();
                                }
                            }
                        }
                    }
                });
                if (bitmapDrawable != null) {
                    boolean ret = WXSDKEngine.getSingleInstance().sendMsgToMiniProgram(url, userName, path, title, desc, (bitmapDrawable.getBitmap() == null ? getDefaultBitmap(defautlBitmap) : bitmapDrawable.getBitmap()), wxSdkRespCallBack, shareType);
                    if (ret) {
                        ThreadUtils.runOnMainThread(cancel, 90 * 1000);
                    } else {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }
                }
            } else {
                // No thumbnail URL, so the card is sent at once with the default bitmap, and the
                // timeout is armed only if the send was issued.
                boolean ret = WXSDKEngine.getSingleInstance().sendMsgToMiniProgram(url, userName, path, title, desc, getDefaultBitmap(defautlBitmap), wxSdkRespCallBack, shareType);
                if (ret) {
                    ThreadUtils.runOnMainThread(cancel, 90 * 1000);
                } else {
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }
        } else {
            WXSDKEngine.getSingleInstance().showWxInstallDialog(context);
            if (callback != null) {
                callback.onFail();
            }
        }
    }

}
