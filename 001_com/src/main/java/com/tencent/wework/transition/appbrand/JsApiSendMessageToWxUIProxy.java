/*
 * Sends a mini-program's share request out through WXSDKEngine and answers the caller over a
 * ResultReceiver passed in the intent. initData reads the app id, receiver, default thumb and the
 * JSON "data". On first creation, send picks the registered handler ("webpage", "image" or
 * "miniprogram") for the first matching key of "media_message". Each handler either answers
 * through onFail or starts an SDK send whose callback calls onDone. onFail and onDone answer the
 * receiver at most once and finish the activity. Image and webpage sends set taskWillFinish
 * through onPreDone, so the activity also finishes when it is next resumed.
 */
package com.tencent.wework.transition.appbrand;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.android.support.util.BitmapUtil;
import com.tencent.mm.plugin.appbrand.appstorage.AppBrandLocalMediaObject;
import com.tencent.mm.plugin.appbrand.appstorage.AppBrandLocalMediaObjectManager;
import com.tencent.mm.sdk.platformtools.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class JsApiSendMessageToWxUIProxy extends SuperActivity {
    private static final String TAG = "JsApiSendMessageToWxUIProxy";
    protected static final int Transition_requestCode = 1000;

    /**
     * Path from "default_thumb_path", emptied when no such file exists. The miniprogram handler
     * uses it as its last thumb fallback.
     */
    String mDefaultSnapshot;
    String mAppId;
    String mUserName;
    /**
     * Left null when "data" is missing or does not parse, in which case send reports "bad media
     * message".
     */
    JSONObject mExtraData;

    /**
     * Nulled after the first answer, so any later onDone or onFail only finishes the activity.
     */
    ResultReceiver mResultReceiver = null;

    /**
     * Filled once in the static block. Each key is the name of a media_message entry.
     */
    private static final LinkedHashMap<String, SendMessageToWxHandler> handlers = new LinkedHashMap<>();
    /**
     * A copy of the handler keys, taken after every handler is registered. pickFirst matches keys
     * against it.
     */
    private static final ArrayList<String> MsgTypeList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the activity was recreated, so send is not repeated.
        if (savedInstanceState == null) {
            send();
        }
    }

    /**
     * Hands the media message to the handler of its type (the first of its keys that one handles),
     * with the title, description, thumb and scene of the request.
     */
    private void send() {
        JSONObject mediaMessage = mExtraData == null ? null : mExtraData.optJSONObject("media_message");
        // For a media_message of {"foo":{},"image":{}}, pickFirst skips "foo" and returns "image".
        // With no registered key it returns "", and the lookup then fails.
        String type = mediaMessage == null ? "" : pickFirst(mediaMessage.keys());
        SendMessageToWxHandler handler = handlers.get(type);
        if (handler == null) {
            onFail(-1, "bad media message");
            return;
        }
        CommParams commParams = new CommParams();
        commParams.title = mExtraData.optString("title");
        commParams.description = mExtraData.optString("description");
        commParams.thumbImage = mExtraData.optString("thumbImage");
        // A missing scene reads as 0 (SCENE_SEND_TO_CONTACT).
        commParams.scene = mExtraData.optInt("scene", SCENE_SEND_TO_CONTACT);
        // Only a handler's false return is reported here. A true return means the handler already
        // answered or started a send.
        if (!handler.send(this, commParams, mediaMessage.optJSONObject(type))) {
            onFail(-1, "bad args");
        }
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);

        if(getIntent() != null) {
            mAppId = getIntent().getStringExtra("appid");
            mUserName = getIntent().getStringExtra("userName");
            mResultReceiver = ((ResultReceiver) getIntent().getParcelableExtra("rr")); //IPC
            String data = getIntent().getStringExtra("data");
            mDefaultSnapshot = getIntent().getStringExtra("default_thumb_path");
            // A default thumb path that does not name an existing file becomes "".
            if(!FileUtil.isFileExist(mDefaultSnapshot)) {
                mDefaultSnapshot = "";
            }

            if(!StringUtil.isNullOrEmpty(data)) {
                try {
                    mExtraData = new JSONObject(data);
                }catch (Exception e) {
                    Log.w(TAG, "jsonObject parse Exception. ", e);
                }
            }
        }
    }

    static class CommParams {
        String description;
        String title;
        String thumbImage;
        int scene;

        private CommParams() {
        }
    }


    /**
     * Values of the request's "scene". webpage rejects 2, image accepts only 0 and 1, and
     * miniprogram accepts only 0.
     */
    static final int SCENE_SEND_TO_CONTACT = 0;
    static final int SCENE_SEND_TO_COMMENT = 1;
    static final int SCENE_SEND_TO_FAVOR = 2;

    /**
     * Returning false makes send report "bad args". Returning true leaves the answer to the
     * handler.
     */
    interface SendMessageToWxHandler {
        /**
         *
         * @param context
         * @param commParams
         * @param data
         * @return 是否已处理
         */
        boolean send(JsApiSendMessageToWxUIProxy context, CommParams commParams, JSONObject data);
    }


    /**
     * Returns the first key found in MsgTypeList, or "" for a null or unmatched iterator.
     */
    @NonNull
    private static String pickFirst(Iterator<String> ext) {
        if(ext == null) return "";
        while (ext.hasNext()) {
            String next = ext.next();
            if(MsgTypeList.contains(next)) return next;
        }
        return "";
    }

    private static String parseThumbImagePath(String appId, String thumbImage) {
        String ret;

        // wxfile://xxx

        ret = thumbImage;
        Uri uri = Uri.parse(thumbImage);
        if(uri != null && uri.getScheme() != null) {
            String lowercase = uri.getScheme().toLowerCase();
            if(lowercase.startsWith("wxfile")) {
                if(TextUtil.isNullOrEmptyWithTrim(appId)) {
                    ret = "";
                } else {
                    AppBrandLocalMediaObject item = AppBrandLocalMediaObjectManager.getItemByLocalId(appId, ret);
                    if (item != null && FileUtil.isFileExist(item.fileFullPath)) {
                        ret = item.fileFullPath;
                    } else {
                        ret = "";
                    }
                }
            } else if (lowercase.startsWith("http")) {
                ret = downloadHttpImageBlocked(thumbImage);
            } else if (lowercase.startsWith("file")) {
                ret = ret.substring(7);
            }
        } else {
            ret = "";
        }
        return ret;
    }

    private static String downloadHttpImageBlocked(String url) {
        final String[] ret = new String[1];

        CountDownLatch latch = new CountDownLatch(1);

        try {
            latch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.w(TAG, "downloadHttpImageBlocked 3s timeout:", url);
        }

        if(FileUtil.isFileExist(ret[0])) return ret[0];
        return "";
    }

    static {
        // Rejects scene 2 and a blank url before decoding the thumb. The final answer comes from
        // the SDK callback, and a started send only marks the activity to finish on resume.
        handlers.put("webpage", new SendMessageToWxHandler() {
            @Override
            public boolean send(JsApiSendMessageToWxUIProxy context, CommParams commParams, JSONObject data) {
                if(commParams.scene == SCENE_SEND_TO_FAVOR) {
                    context.onFail(-1, "bad scene");
                    // Returns true because onFail has already answered the request.
                    return true;
                }

                String url = data.optString("url");
                if(TextUtil.isNullOrEmptyWithTrim(url)) {
                    context.onFail(-1, "bad url");
                    return true;
                }

                Bitmap bmp = BitmapUtil.decodeFile(parseThumbImagePath(context.mAppId, commParams.thumbImage), 3840 * 2160);
                boolean sendSucc = WXSDKEngine.getSingleInstance().sendLinkMsgToWX(
                        url,
                        commParams.title,
                        commParams.description,
                        bmp,
                        commParams.scene == SCENE_SEND_TO_COMMENT,
                        new WXSDKEngine.IWxSdkRespCallBack() {
                            @Override
                            public void onWxSdkRespCallback(int code, String errMsg) {
                                Log.w(TAG, "webpage onWxSdkRespCallback:", code, errMsg);
                                context.onDone();
                            }
                        });

                if(!sendSucc) {
                    context.onFail(-1, "webpage not share");
                } else {
                    Log.w(TAG, "webpage onPreDone, finish later");
                    context.onPreDone();
                }

                return true;
            }
        });
        // Reads scene from mExtraData with the same default as commParams.scene. A value other
        // than 0 or 1 returns false, which send reports as "bad args". The media "url" is the
        // image file handed to handleShareToWx, and handleShareToWx answers the request itself.
        handlers.put("image", new SendMessageToWxHandler() {

            @Override
            public boolean send(JsApiSendMessageToWxUIProxy context, CommParams commParams, JSONObject data) {
                // scene 只支持 0 和 1
                int scene = 0;
                try {
                    scene = context.mExtraData.optInt("scene", SCENE_SEND_TO_CONTACT);
                    if(scene != SCENE_SEND_TO_CONTACT && scene != SCENE_SEND_TO_COMMENT) {
                        return false;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception %s", e);
                    return false;
                }

                try {
                    String link = data.optString("url");
                    String thumbImage = commParams.thumbImage;
                    String title = commParams.title;
                    String description = commParams.description;
                    context.handleShareToWx(scene, context.mAppId, link, thumbImage, title, description);
                } catch (Exception e) {
                    Log.e(TAG, "handleRequest Exception %s", e);
                    return false;
                }
                return true;
            }
        });
        // Accepts only scene 0 and requires webpageUrl. The thumb is tried first as a plain path,
        // then through parseThumbImagePath unless it starts with "http", and last as the default
        // snapshot.
        handlers.put("miniprogram", new SendMessageToWxHandler() {
            @Override
            public boolean send(JsApiSendMessageToWxUIProxy context, CommParams commParams, JSONObject data) {
                if(commParams.scene != SCENE_SEND_TO_CONTACT) {
                    context.onFail(-1, "bad scene, only 0 supported");
                    return true;
                }

                String userName = data.optString("userName");
                String path = data.optString("path");
                String webPageUrl = data.optString("webpageUrl");
                if(TextUtil.isNullOrEmptyWithTrim(webPageUrl)) {
                    context.onFail(-1, "MicroMsg.SDK.WXMiniProgramObject: webPageUrl is null");
                    return true;
                }

                Bitmap bmp = BitmapUtil.decodeFile(commParams.thumbImage, 3840 * 2160);
                if(bmp == null && !commParams.thumbImage.toLowerCase().startsWith("http")) bmp = BitmapUtil.decodeFile(parseThumbImagePath(context.mAppId, commParams.thumbImage), 3840 * 2160);
                if(bmp == null) bmp = BitmapUtil.decodeFile(context.mDefaultSnapshot, 3840 * 2160);
                // Unlike the other handlers, this path does not call onPreDone. It finishes from
                // the callback or from onFail.
                if(!WXSDKEngine.getSingleInstance().sendMsgToMiniProgram(
                        webPageUrl, userName, path, commParams.title, commParams.description, bmp,
                        new WXSDKEngine.IWxSdkRespCallBack() {
                            @Override
                            public void onWxSdkRespCallback(int code, String errMsg) {
                                context.onDone();
                            }
                        })) {
                    context.onFail(-1, "not sendMsgToMiniProgram");
                }

                return true;
            }
        });

        MsgTypeList.addAll(handlers.keySet());
    }

    /**
     * 由 onPreDone 置位, 回到 onResume 时关闭页面.
     */
    private boolean taskWillFinish = false;

    /**
     * Reached when the activity returns to the foreground after an SDK hand-off. The flag is
     * cleared after finish.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(taskWillFinish) {
            finish();
            taskWillFinish = false;
        }
    }

    /**
     * Answers success with an empty bundle.
     */
    private void onDone() {
        onDone(new Bundle());
    }

    /**
     * The request is answered once: the SDK's callback also comes when the send has already failed
     * (WeChat not installed), and then finds the answer given.
     */
    private void onDone(Bundle data) {
        if(mResultReceiver != null) {
            mResultReceiver.send(0, data);
            mResultReceiver = null;
        }
        onCompelte();
    }

    /**
     * Answers with the code and puts the message under "errmsg". Every shown caller passes -1.
     */
    private void onFail(int code, String errorMsg) {
        if(mResultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putString("errmsg", errorMsg);
            mResultReceiver.send(code, bundle);
            mResultReceiver = null;
        }
        onCompelte();
    }

    /**
     * The isFinishing check stops a second finish when both the callback and onResume reach this
     * point.
     */
    private void onCompelte() {
        if(!isFinishing()) finish();
    }

    /**
     * Any activity result, whatever its code, ends this activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        onCompelte();
    }

    private void onPreDone() {
        taskWillFinish = true;
    }

    private boolean sendText(String msg) {
        return false;
    }


    /**
     * 解析本地图片路径后调用微信 SDK 分享图片.
     */
    private void handleShareToWx(int scene, String appId, String fileUrl, String thumbImage, String title, String description) {
        Log.d(TAG,
                "handleShareToWxPyq() %d, %s, %s, %s\uff0c%s",
                scene, appId, title, description, fileUrl, thumbImage);

        // Stays "" for a string with no scheme, such as "/sdcard/a.png", which then fails as
        // "local file not exists".
        String filePath = "";
        Uri uri = Uri.parse(fileUrl);
        if (uri != null && uri.getScheme() != null) {
            String lowercase = uri.getScheme().toLowerCase();
            if (lowercase != null && lowercase.startsWith("wxfile")) {
                if (TextUtil.isNullOrEmptyWithTrim(appId)) {
                    onFail(-1, "bad args, local file not exists");
                    return;
                }
                AppBrandLocalMediaObject item = AppBrandLocalMediaObjectManager.getItemByLocalId(appId, fileUrl);
                if (item != null && FileUtil.isFileExist(item.fileFullPath)) {
                    filePath = item.fileFullPath;
                } else {
                    onFail(-1, "bad args, local file not exists");
                    return;
                }
            } else {
                filePath = fileUrl;
            }
        }

        // Starts as the raw thumb, so a thumb with no scheme keeps its value.
        String thumbImagePath = thumbImage;
        Uri thumbUri = Uri.parse(thumbImage);
        if (thumbUri != null && thumbUri.getScheme() != null) {
            String lowercase = thumbUri.getScheme().toLowerCase();
            if (lowercase != null && lowercase.startsWith("wxfile")) {
                if (TextUtil.isNullOrEmptyWithTrim(appId)) {
                    thumbImagePath = "";
                } else {
                    AppBrandLocalMediaObject item = AppBrandLocalMediaObjectManager.getItemByLocalId(appId, thumbImage);
                    if (item != null && FileUtil.isFileExist(item.fileFullPath)) {
                        thumbImagePath = item.fileFullPath;
                    } else {
                        thumbImagePath = "";
                    }
                }
            } else {
                thumbImagePath = thumbImage;
            }
        }

        String finalFile = trimFileScheme(filePath);
        Log.d(TAG, "handleShareToWxPyq() filePath = %s, thumbImagePath=%s", finalFile, trimFileScheme(thumbImagePath));
        if (StringUtil.isNullOrEmpty(finalFile)) {
            onFail(-1, "bad args, local file not exists");
            return;
        }

        // For example, thumb "" with file "/a/b.jpg" sends "/a/b.jpg" as both the image and the
        // thumb.
        String finalThumb = StringUtil.isNullOrEmpty(thumbImagePath) ? finalFile : trimFileScheme(thumbImagePath);
        // Set before the SDK call, so a resume after leaving the app finishes the activity even if
        // the callback never comes.
        onPreDone();
        WXSDKEngine.getSingleInstance().sendImageToWX(JsApiSendMessageToWxUIProxy.this, finalFile, finalThumb, title, description, scene, new WXSDKEngine.IWxSdkRespCallBack() {
            @Override
            public void onWxSdkRespCallback(int code, String errMsg) {
                Log.d(TAG, "handleShareToWxPyq() onWxSdkRespCallback: %d, %s", code, errMsg);
                onDone();
            }
        });
    }

    private String trimFileScheme(String path) {
        if(path.startsWith("file://")) {
            return path.substring(7);
        }
        return path;
    }
}
