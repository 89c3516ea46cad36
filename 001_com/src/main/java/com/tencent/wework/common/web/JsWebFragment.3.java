package com.tencent.wework.common.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import com.alibaba.fastjson.JSONArray;
import com.veltevio.wxwork.wxapi.WXEntryActivity;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.controller.imageloader.glide.NotHandleLoadFailedListener;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.imgcache.ImageCache;
import com.tencent.wework.common.model.CommonAlbumHelper;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WwWebView;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.controller.AlbumPreviewActivity;
import com.tencent.wework.msg.controller.CustomAlbumActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.tencent.wework.msg.model.MediaSendData;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.wwl.jsfunext.api.ExtUIFragmentLifecycleCallback;
import com.tencent.wwl.jsfunnext.reverse.adapter.JsExtFuncThirdCAReverseApiManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hosts a JS-enabled web page: long-pressed images go to onImageLongPress, activity results are
 * routed back to the page's JS callbacks or file-chooser callbacks, and registered extension
 * callbacks follow onResume and onPause.
 */
public class JsWebFragment extends SuperFragment
        implements View.OnLongClickListener, DownloadListener, TopBarView.IOnButtonClickedListener {

    private String mShareCallbackId;
    private String mPath;
    protected TopBarView mTopBar = null;
    protected Bundle mBundle;
    WwWebView mWebView = null;
    protected JsApiHandler mJsApiHandler = null;
    /**
     * Keyed by the task id that comes back in the "arg_oauth_taskid" extra of a 1107 result, so
     * the OAuth check can be repeated for the same URLs.
     */
    Map<Integer, OAuthTask> mOAuthTasks;

    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessages;
    private I3rdJsInterface choseMedia = null;

    private Bitmap mLongClickBitmap; // 长按 保存 图片的Bitmap
    private I3rdJsInterface mCallBackJsapiInterface = null;

    private MultiWindows.WindowExtra multiWindowExtra = null;
    
    /**
     * Keeps the target URL and the page URL of an OAuth check so it can run again after gesture
     * verification succeeds.
     */
    class OAuthTask {

        public String url;
        public String curretnUrl;

        public OAuthTask(String url, String curretnUrl) {
            this.url = url;
            this.curretnUrl = curretnUrl;
        }
    }

    /**
     * 扩展功能 CallBack, 通知扩展 JS 在 Web Fragment 对应的生命周期变化
     * */
    private final CopyOnWriteArrayList<ExtUIFragmentLifecycleCallback> mLifecycleCallbacks = new CopyOnWriteArrayList<ExtUIFragmentLifecycleCallback>();

    /**
     * While true, onResume skips the top bar colour and page colour updates.
     */
    private boolean isHidden;

    @Override
    public void onResume() {
        super.onResume();

        for (ExtUIFragmentLifecycleCallback callback: mLifecycleCallbacks) {
            callback.onResume();
        }

        if (mWebView != null) {
            mWebView.onResume();
        }
        WwLog.i("JsWebFragment", "multiWindowExtra != null?: " + (multiWindowExtra != null) + " showAppBar: " + (multiWindowExtra != null ? multiWindowExtra.getShowAppBar() : ""));
        // This only hides the top bar; nothing here shows it again.
        if (null != multiWindowExtra && multiWindowExtra.getShowAppBar().equals("false")) {
            mTopBar.setVisibility(View.GONE);
        }
        if (!isHidden) {
            if (isFragmentSave()) {
                SettingEngine.getInstance().setNavTopbarColor(SettingEngine.getInstance().getRememberTopbarColor());
            }
            updatePageColor(getActivity() != null && getActivity() instanceof WwMainActivity && ((WwMainActivity) getActivity()).isH5AppFragmentSelected(), mWebView.getCurrentUrl());
        }

        // A share result is reported once: 0 and 1 are passed through as the result code, and any
        // other value, including the -1 set below, reports nothing. Resetting the flag stops a
        // later resume from repeating the report.
        if (WXEntryActivity.isSuccessFlag == 0) {
            mJsApiHandler.notifyJsMessageHandled(mShareCallbackId, 0, null);
        } else if (WXEntryActivity.isSuccessFlag == 1) {
            mJsApiHandler.notifyJsMessageHandled(mShareCallbackId, 1, null);
        }
        WXEntryActivity.isSuccessFlag = -1; // 重置分享结果标记

        updateWaterMask(EnterpriseManagerEngine.isWebViewWatermarkEnabled());
    }

    @Override
    public void onPause() {
        super.onPause();

        for (ExtUIFragmentLifecycleCallback callback: mLifecycleCallbacks) {
            callback.onPause();
        }

        if (mWebView != null) {
            stopVideoWhenVoip();
            mWebView.onPause();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Always returns false, so the long press is never consumed and the view's own handling
        // still runs.
        releaseBitmap();
        // Three hit-test sources: an IX5WebViewBase view, the platform WebView, and otherwise the
        // hit result of mWebView itself rather than of v.
        if (v instanceof IX5WebViewBase) {
            IX5WebViewBase.HitTestResult result = ((IX5WebViewBase) v).getHitTestResult();
            if (null == result) {
                return false;
            }
            try {
                if (result.getType() == IX5WebViewBase.HitTestResult.IMAGE_TYPE
                        || result.getType() == IX5WebViewBase.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    Bitmap bitmap = null;
                    String imgUrl = "";
                    // The hit data may already carry a bitmap; the URL load below is only the
                    // fallback when it does not.
                    if (result.getData() instanceof IX5WebViewBase.HitTestResult.ImageAnchorData) {
                        IX5WebViewBase.HitTestResult.ImageAnchorData data = (IX5WebViewBase.HitTestResult.ImageAnchorData)result.getData();
                        imgUrl = data.mPicUrl;
                        bitmap = data.getBitmap();
                    } else if (result.getData() instanceof IX5WebViewBase.HitTestResult.ImageData) {
                        IX5WebViewBase.HitTestResult.ImageData data = (IX5WebViewBase.HitTestResult.ImageData)result.getData();
                        imgUrl = data.mPicUrl;
                        bitmap = data.getBitmap();
                    }
                    if (null == bitmap) {
                        if (null != imgUrl) {
                            // A non-null return is handled at once. The listener handles a later
                            // delivery, and it checks the activity first because that delivery can
                            // arrive after the screen is finishing.
                            BitmapDrawable bitmapDrawable = ImageCacheEngine.getSingleInstance().loadImage(imgUrl, 3,
                                    new ICallBackListener() {
                                        @Override
                                        public void onCallBack(Object tag, int callBackType, BitmapDrawable drawable) {
                                            if (null != drawable) {
                                                if (JsWebFragment.this.getActivity() != null
                                                        && !JsWebFragment.this.getActivity().isFinishing()) {
                                                    onImageLongPress(drawable.getBitmap());
                                                }
                                            }
                                        }
                                    });
                            if (null != bitmapDrawable) {
                                onImageLongPress(bitmapDrawable.getBitmap());
                            }
                        }
                    } else {
                        onImageLongPress(bitmap);
                    }
                    WwLog.d("JsWebFragment", "IX5WebViewBase|onLongClick image", imgUrl);
                }
            } catch (Exception e ) {
                WwLog.e("JsWebFragment", "IX5WebViewBase|onLongClick : %s", e.getMessage());
            }
        } else if (v instanceof android.webkit.WebView){
            android.webkit.WebView.HitTestResult result = ((android.webkit.WebView) v).getHitTestResult();
            if (null == result) {
                return false;
            }
            try {
                if (result.getType() == android.webkit.WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    String imgUrl = "";
                    if (result.getType() == android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                            || result.getType() == android.webkit.WebView.HitTestResult.IMAGE_TYPE) {
                        imgUrl = result.getExtra();
                    }
                    if (null != imgUrl) {
                        // Inline data:image URLs are decoded here instead of being loaded. On
                        // success this returns without reaching the log line below.
                        if(onBase64ImageLongClick(imgUrl)){
                            return false;
                        }
                        BitmapDrawable bitmapDrawable = ImageCacheEngine.getSingleInstance().loadImage(imgUrl, 3,
                            new ICallBackListener() {
                                @Override
                                public void onCallBack(Object tag, int callBackType, BitmapDrawable drawable) {
                                    if (null != drawable) {
                                        if (JsWebFragment.this.getActivity() != null
                                                && !JsWebFragment.this.getActivity().isFinishing()) {
                                            onImageLongPress(drawable.getBitmap());
                                        }
                                    }
                                }
                            });
                        if (null != bitmapDrawable) {
                            onImageLongPress(bitmapDrawable.getBitmap());
                        }
                    }
                    WwLog.d("JsWebFragment", "android.webkit.WebView|onLongClick image", imgUrl);
                }
            } catch (Exception e) {
                WwLog.e("JsWebFragment", "android.webkit.WebView|onLongClick : %s", e.getMessage());
            }
        } else {
            // This path does not use the image cache: Glide loads the URL without caching, and
            // returning false from the listener leaves Glide's normal handling of the result in
            // place.
            com.tencent.smtt.sdk.WebView.HitTestResult result = mWebView.getHitTestResult();
            if (null == result) {
                return false;
            }
            try {
                if (result.getType() == com.tencent.smtt.sdk.WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == com.tencent.smtt.sdk.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    String imgUrl = "";
                    if (result.getType() == com.tencent.smtt.sdk.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                            || result.getType() == com.tencent.smtt.sdk.WebView.HitTestResult.IMAGE_TYPE) {
                        imgUrl = result.getExtra();
                    }
                    if (null != imgUrl) {
                        if(onBase64ImageLongClick(imgUrl)){
                            return false;
                        }
                        GlideImgLoader.loadImageWithoutCache(WwUtil.APPLICATION_CONTEXT, imgUrl, new NotHandleLoadFailedListener<Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target,
                                                           com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                if (null != resource) {
                                    onImageLongPress(resource);
                                }
                                return false;
                            }
                        });
                    }
                    WwLog.d("JsWebFragment", "android.webkit.WebView|onLongClick image", imgUrl);
                }
            } catch (Exception e) {
                WwLog.e("JsWebFragment", "android.webkit.WebView|onLongClick : %s", e.getMessage());
            }
        }

        return false;
    }

    /**
     * Decodes an inline "data:image/...;base64," URL into a bitmap and shows it. Returns false
     * when the URL is not a data image, has no payload, or does not decode, so the caller loads it
     * as a normal URL instead.
     */
    private boolean onBase64ImageLongClick(String imgUrl) {
        if (!imgUrl.startsWith("data:image/")) {
            return false;
        }
        int base64Pos = imgUrl.indexOf("base64,");
        String b;
        // Checks that data follows "base64,", which is 7 characters long. For
        // "data:image/png;base64,AAAA" the marker starts at 15, so the payload starts at 22, which
        // is less than the length of 26.
        if (base64Pos + 7 >= imgUrl.length()) {
            return false;
        }
        b = imgUrl.substring(base64Pos + 7);
        byte[] bytes = Base64.decode(b, Base64.DEFAULT);
        mLongClickBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (null != mLongClickBitmap) {
            onImageLongPress(mLongClickBitmap);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches results by request code. Codes not handled here go to the superclass.
        switch (requestCode) {
            case 1106:
            case 1111:
                ArrayList<Uri> resultList = new ArrayList<Uri>();
                // A single picked item comes back in getData(). Several items come back in
                // ClipData and are read only when getData() is null.
                if (resultCode == Activity.RESULT_OK && data !=null ){
                    if(data.getData() != null ){
                        resultList.add(data.getData());
                    }else if(data.getClipData() != null){
                        ClipData item = data.getClipData();
                        if(null != item && item.getItemCount() > 0){
                            for(int i = 0 ; i < item.getItemCount() ; i++ ){
                                ClipData.Item item1 = item.getItemAt(i);
                                if(item1 != null){
                                    resultList.add(item1.getUri());
                                }
                            }
                        }
                    }
                }
                if (mUploadMessages != null) {
                    // An empty result is passed as null rather than an empty array. Each callback
                    // is cleared after it is answered, so it receives exactly one value.
                    mUploadMessages.onReceiveValue(resultList.isEmpty() ? null : resultList.toArray(new Uri[]{}));
                    mUploadMessages = null;
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(resultList.isEmpty() ? null : resultList.get(0));
                    mUploadMessage = null;
                }
                break;
            case 257: { // 将 mPath 图片发送给选中的联系人或群
                if (data != null && !TextUtils.isEmpty(mPath)) {
                    ContactItem[] contactItems = SelectFactory.getSelectedResultFromIntent(data);
                    User[] users = null;
                    int userCount = 0;
                    // Items of type 1 are collected into one new conversation. Items of type 3 are
                    // sent the image directly by their own id.
                    for (ContactItem item : contactItems) {
                        if (item.mType == 1) {
                            if (users == null) {
                                // Sized for every selected item; only the first userCount slots
                                // get filled.
                                users = new User[contactItems.length];
                            }
                            users[userCount++] = item.mUser;
                        } else if (item.mType == 3) {
                            MessageManager.getInstance().sendImageMessage(item.getItemId(), mPath);
                        }
                    }
                    if (users != null) {
                        ConversationEngine.getInstance().createConversation(users, new ICommonConversationOperateCallback() {
                            @Override
                            public void onResult(int errCode, Conversation conversation, String str) {
                                WwLog.w("JsWebFragment", "users create conv erro:", errCode);
                                // Error code 6 is handled like 0: the image is still sent when a
                                // conversation comes back.
                                if (errCode != 0 && errCode != 6) {
                                    WwLog.e("JsWebFragment", "new conv err " + errCode);
                                    ToastUtil.showToast(com.veltevio.wxwork.R.string.toast_no_network, 1);
                                } else if (conversation != null) {
                                    MessageManager.getInstance().sendImageMessage(ConversationItem.getConvsationId(conversation), mPath);
                                    ToastUtil.showToast(com.veltevio.wxwork.R.string.has_sent, 1);
                                }
                            }
                        });
                    }
                }
                break;
            }
            case 2000:
                if (resultCode == Activity.RESULT_OK) {
                    // The JS callback id is kept in mBundle under "save_key_callback_id" across
                    // the launched activity.
                    mCallBackJsapiInterface.notifySuccess(mBundle.getString("save_key_callback_id"), null);
                } else {
                    mCallBackJsapiInterface.notifyFail(mBundle.getString("save_key_callback_id"));
                }
                break;
            case 102:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    doForwardOrginalMsg(data);
                }
                break;
            case 113:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    doForwardMsg(data);
                }
                break;
            case 108:
                if (resultCode == Activity.RESULT_OK) {
                    WwLog.i("JsWebFragment",
                            "onActivityResult from LoginConfigActivity, finish login webView");
                    getActivity().setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case 1108:
                if (resultCode == Activity.RESULT_OK) {
                    checkOAuth();
                } else {
                    oauthGestureVeiryFail(requestCode);
                }
                break;
            case 1107:
                // Stays 0 when data is null or has no task id; a null data throws here and is only
                // logged.
                int taskId = 0;
                try {
                    taskId = data.getIntExtra("arg_oauth_taskid", 0);
                } catch (Exception e) {
                    WwLog.log(Log.WARN, "JsWebFragment", e.getLocalizedMessage(), e);
                }
                // 证书相关任务的手势验证结果
                if (taskId == 1000 ||
                        taskId == 1001 ||
                        taskId == 1002 ||
                        taskId == 1003) {
                    // Certificate tasks 1000 to 1003 go to the CA handler and return without using
                    // mOAuthTasks.
                    if (resultCode == Activity.RESULT_OK) {
                        JsExtFuncThirdCAReverseApiManager.getIJsExtFuncReverseApi().handleCertGestureVerifySuccess();
                    } else {
                        JsExtFuncThirdCAReverseApiManager.getIJsExtFuncReverseApi().handleCertGestureVerifyFail();
                    }
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    OAuthTask task = mOAuthTasks.get(taskId);
                    checkOAuth(mWebView, task.url, task.curretnUrl);
                } else {
                    oauthGestureVeiryFail(requestCode);
                }

                break;
            case 1101:
                onJsSelectContactResult(resultCode, data);
                break;
            case 1100:
                onJsSelectImageResult(resultCode, data);
                break;
            case 1102:
                onJsPreviewImageResult(resultCode, data);
                break;
            case 1105:
                WwLog.d("JsWebFragment", "onActivityResult REQUEST_CODE_SHOT_IMAGE", resultCode);
                if (resultCode == Activity.RESULT_OK) {
                    // 拍照成功, 进入图片预览
                    CustomAlbumEngine.MediaData mediaData = new CustomAlbumEngine.MediaData();
                    
                    // Uses the photo path saved in mBundle, falling back to the temp JPEG file
                    // when that path is missing or empty.
                    mediaData.mImagePath = mBundle.getString("save_js_take_photo_path");
                    if (null == mediaData.mImagePath || TextUtils.isEmpty(mediaData.mImagePath)) {
                        mediaData.mImagePath = TakePhotoUtil.getTempJpegFile().getPath();
                    }
                    Intent intent = new Intent(getActivity(), AlbumPreviewActivity.class);
                    intent.putExtra("extra_key_single_image", mediaData.mImagePath);
                    intent.putExtra("extra_key_preview_images", false);
                    intent.putExtra("extra_key_show_select", false);
                    // Compression settings come from the JS call. The defaults are compress mode
                    // on and a rate of 0.75.
                    intent.putExtra("extra_key_compresse_mode", mBundle.getBoolean("save_key_compress_mode", true));
                    intent.putExtra("extra_key_select_text", WwUtil.getString(com.veltevio.wxwork.R.string.common_ok));
                    intent.putExtra("extra_key_compresse_rate", mBundle.getDouble("save_key_compress_rate", 0.75));
                    // 标记图片来自相机
                    intent.putExtra("EXTRA_KEY_IS_FROM_CAMERA", true);
                    // The preview's result comes back through case 1104, which answers the JS and
                    // upload callbacks.
                    startActivityForResult(intent, 1104);

                    // Runs after the preview has been started.
                    TakePhotoUtil.refreshMediaScanner(mediaData.mImagePath, getContext());
                } else {
                    // On a cancelled shot, both the JS caller and any pending file chooser are
                    // told nothing was picked, so neither is left waiting.
                    if (choseMedia != null && null != mBundle && mBundle.containsKey("save_key_callback_id")) {
                        choseMedia.notifyCancel(mBundle.getString("save_key_callback_id"));
                    }
                    if (mUploadMessages != null) {
                        mUploadMessages.onReceiveValue(null);
                        mUploadMessages = null;
                    }
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
                break;
            case 1104: // 选取 相片后的图片预览 返回调用的Callback
                WwLog.d("JsWebFragment", "onActivityResult REQUEST_CODE_SELECT_IMAGE2", resultCode);
                // With no mBundle, nothing is notified here and any pending upload callbacks are
                // left set.
                if (null != mBundle) {
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            // 读取返回的媒体数据, 支持多图 多视频
                            List<MediaSendData> mediaSendData = (List<MediaSendData>)data.getSerializableExtra("album_extra_key_extra_data");
                            boolean isVideo = false;
                            // If any item has type 2, the whole selection is treated as video. A
                            // thumbnail is made only for the first path.
                            for (MediaSendData sendData : mediaSendData) {
                                if (sendData.getType() == 2) {
                                    isVideo = true;
                                    break;
                                }
                            }
                            String[] parts = CustomAlbumActivity.obtainSelectedImagePathArray(mediaSendData, isVideo);
                            
                            WwLog.w("JsWebFragment", "FUNC_CHOOSE_IMAGE onResult: ", Arrays.toString(parts));
                            
                            Map<String, Object> datas = new HashMap<String, Object>();

                            if (isVideo && parts.length > 0) {
                                String key = ImageCache.hashKeyForDisk(parts[0]);
                                String videoThumbnailPath = CommonAlbumHelper.getVideoThumbnailPath(key, parts[0]);
                                datas.put("thumbnail", WebImageResponse.toLocalId(videoThumbnailPath));
                            }
                            
                            JSONArray jsonArray = new JSONArray();
                            final Uri[] results = new Uri[parts.length];
                            
                            int i = 0;
                            for (String s: parts) {
                                jsonArray.add(WebImageResponse.toLocalId(s));
                                results[i++] = Uri.fromFile(new File(s));
                            }
                            // localIds is handed to the JS side as a JSON array string, not as a
                            // list object.
                            datas.put("localIds", jsonArray.toString());
                            if (choseMedia != null) {
                                if (mBundle.containsKey("save_key_callback_id")) {
                                    choseMedia.notifySuccess(mBundle.getString("save_key_callback_id"), datas);
                                }
                            }
                            // The id is removed once answered, so a later result cannot notify the
                            // same JS call again.
                            mBundle.remove("save_key_callback_id");

                            if (mUploadMessages != null) {
                                mUploadMessages.onReceiveValue(results);
                                mUploadMessages = null;
                            }
                            if (mUploadMessage != null) {
                                // Only the first picked file is delivered to a single-file
                                // chooser. It is still cleared when nothing was picked.
                                if (results.length > 0) {
                                    mUploadMessage.onReceiveValue(results[0]);
                                }
                                mUploadMessage = null;
                            }
                            // On success this break leaves the switch. A non-OK result, or any
                            // exception thrown above, falls through to the cancel path below.
                            break;
                        } catch (Throwable e) {
                        }
                    }
                    if (choseMedia != null) {
                        // This path notifies cancel even when the success path failed partway
                        // after a success was already sent.
                        choseMedia.notifyCancel(mBundle.getString("save_key_callback_id"));
                    }
                    mBundle.remove("save_key_callback_id");
                    if (mUploadMessages != null) {
                        mUploadMessages.onReceiveValue(null);
                        mUploadMessages = null;
                    }
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }
}
