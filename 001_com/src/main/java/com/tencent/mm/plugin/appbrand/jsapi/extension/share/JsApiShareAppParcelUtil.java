/*
 * Converts mini-program share data between its stages. fillShareMessageJson fills a share JSON
 * from the running app's config and makes a thumbnail file. Builder turns that JSON into a
 * ShareAppMessageParcel. build() turns the parcel into AppMessage content plus PNG thumbnail
 * bytes, and deletes the thumbnail file. The buildWeAppMessage overloads map that content onto a
 * WeAppMessage, with the thumbnail uploaded to CDN, only written locally, or just referenced by
 * URL. buildMessageItem wraps the uploaded form in a LinkMessage.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.veltevio.wxwork.R;
import com.tencent.mm.api.IWxAppApi;
import com.tencent.mm.api.ThumbFactory;
import com.tencent.mm.message.AppMessage;
import com.tencent.mm.model.DataCenter;
import com.tencent.mm.plugin.appbrand.AppBrandInitConfigCompat;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.config.AppBrandSysConfig;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.util.ThumbMaker;
import com.tencent.mm.plugin.appbrand.jsapi.override.JsApiShareAppMessageBundle;
import com.tencent.mm.sdk.platformtools.Log;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.emoji.tool.BitmapUtil;
import com.tencent.wework.api.API;
import com.tencent.wework.api.account.CoreAccount;
import com.tencent.wework.common.model.FileUpAndDownLoadEngine;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.MD5Util;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.ICommonLinkMessageCallback;
import com.tencent.wework.foundation.callback.ICommonWeAppMessageCallback;
import com.tencent.wework.foundation.model.pb.WwRichmessage;
import com.tencent.wework.foundation.model.pb.WwRichmessageBase;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.json.JSONObject;

public class JsApiShareAppParcelUtil {
    /**
     * Both workers are created once, when the class loads, and shared by every call.
     */
    private static ThumbFactory.ThumbWorker defaultSnapshot = IWxAppApi.get().new_ThumbWorkerWithDefaultSnapshot();
    private static ThumbFactory.ThumbWorker wxfileThumb = IWxAppApi.get().new_ThumbWorkerWithWxfile();
    /**
     * The thumbnail file is named by the MD5 of its bytes, so sharing identical bytes again
     * overwrites the same file. The callback only fires from the upload result. On code 0 it
     * receives a fully filled message with code 0. On any other code it receives an empty message
     * with code 1, and a failure toast is shown.
     */
    public static void buildWeAppMessage(final AppMessage.Content content, byte[] data, final ICommonWeAppMessageCallback callback) {
        final String path = FileUtil.getRootSubDirPath("imagecache/screenshots") + MD5Util.MD5Encode(data);
        FileUtil.writeFile(path, data);
        FileUpAndDownLoadEngine.getSingleInstance().startCdnFileUpload(1,
                path,
                new FileUpAndDownLoadEngine.IFileUploadCallBack() {
                    @Override
                    public void onProgressChanged(int currentByteSize, int totalByteSize) {
                    }

                    @Override
                    public void onUploadCompleted(final int code, final String fileId, final String aesKey, String fileHash) {
                        if (code == 0) {
                            WwRichmessage.WeAppMessage weAppMessage = new WwRichmessage.WeAppMessage();
                            // skipNull keeps the message's own default when a content field is
                            // null.
                            weAppMessage.username = skipNull(content.appbrandUsername, weAppMessage.username);
                            weAppMessage.appid = skipNull(content.appbrandAppId, weAppMessage.appid);
                            weAppMessage.pagepath = skipNull(content.appbrandPagepath, weAppMessage.pagepath);
                            weAppMessage.type = content.appbrandType;
                            weAppMessage.pkginfoType = content.appbrandPkgType;
                            weAppMessage.version = content.appbrandPkgVersion;
                            weAppMessage.weappIconUrl = skipNull(content.appbrandWeAappIconUrl, weAppMessage.weappIconUrl);
                            weAppMessage.title = skipNull(content.title, weAppMessage.title);
                            weAppMessage.desc = skipNull(content.description, weAppMessage.desc);
                            weAppMessage.appName = skipNull(content.srcDisplayname, weAppMessage.appName);
                            weAppMessage.thumbUrl = path;
                            weAppMessage.thumbFileId = fileId;
                            weAppMessage.thumbAESKey = aesKey;
                            weAppMessage.thumbMD5 = fileHash;
                            // Size and dimensions are read from the local copy, not from the
                            // upload reply.
                            weAppMessage.thumbSize = FileUtil.getFileSize(path);
                            // If the image header can't be read, width and height keep their
                            // defaults and the message is still delivered.
                            try {
                                BitmapFactory.Options options = BitmapUtil.getImageOptions(path);
                                weAppMessage.thumbWidth = options.outWidth;
                                weAppMessage.thumbHeight = options.outHeight;
                            } catch (Throwable t) {

                            }
                            callback.onResult(0, weAppMessage);
                        } else {
                            WwRichmessage.WeAppMessage weAppMessage = new WwRichmessage.WeAppMessage();
                            callback.onResult(1, weAppMessage);
                            ToastUtil.showImageToast(WwUtil.getString(R.string.mail_transfer_attachment_failed), com.tencent.R.drawable.icon_fail);
                        }

                    }
                });
    }

    /**
     * Synchronous form: stores the thumbnail locally and points thumbUrl at it. No upload takes
     * place, so fileId, AES key, MD5 and size are left unset.
     */
    public static WwRichmessage.WeAppMessage buildWeAppMessage(AppMessage.Content content, byte[] data) {
        WwRichmessage.WeAppMessage weAppMessage = new WwRichmessage.WeAppMessage();
        weAppMessage.username = skipNull(content.appbrandUsername, weAppMessage.username);
        weAppMessage.appid = skipNull(content.appbrandAppId, weAppMessage.appid);
        weAppMessage.pagepath = skipNull(content.appbrandPagepath, weAppMessage.pagepath);
        weAppMessage.type = content.appbrandType;
        weAppMessage.pkginfoType = content.appbrandPkgType;
        weAppMessage.version = content.appbrandPkgVersion;
        weAppMessage.weappIconUrl = skipNull(content.appbrandWeAappIconUrl, weAppMessage.weappIconUrl);
        weAppMessage.title = skipNull(content.title, weAppMessage.title);
        weAppMessage.desc = skipNull(content.description, weAppMessage.desc);
        weAppMessage.appName = skipNull(content.srcDisplayname, weAppMessage.appName);
        String localPath = FileUtil.getRootSubDirPath("imagecache/screenshots") + MD5Util.MD5Encode(data);
        // 同步保存到本地
        FileUtil.writeFile(localPath, data);
        weAppMessage.thumbUrl = localPath;
        try {
            BitmapFactory.Options options = BitmapUtil.getImageOptions(localPath);
            weAppMessage.thumbWidth = options.outWidth;
            weAppMessage.thumbHeight = options.outHeight;
        } catch (Throwable t) {

        }
        return weAppMessage;
    }

    /**
     * Touches no file: the thumbnail is only content.thumburl, and all other thumb fields keep
     * their defaults.
     */
    public static WwRichmessage.WeAppMessage buildWeAppMessage(AppMessage.Content content) {
        WwRichmessage.WeAppMessage weAppMessage = new WwRichmessage.WeAppMessage();
        weAppMessage.username = skipNull(content.appbrandUsername, weAppMessage.username);
        weAppMessage.appid = skipNull(content.appbrandAppId, weAppMessage.appid);
        weAppMessage.pagepath = skipNull(content.appbrandPagepath, weAppMessage.pagepath);
        weAppMessage.type = content.appbrandType;
        weAppMessage.pkginfoType = content.appbrandPkgType;
        weAppMessage.version = content.appbrandPkgVersion;
        weAppMessage.weappIconUrl = skipNull(content.appbrandWeAappIconUrl, weAppMessage.weappIconUrl);
        weAppMessage.title = skipNull(content.title, weAppMessage.title);
        weAppMessage.desc = skipNull(content.description, weAppMessage.desc);
        weAppMessage.appName = skipNull(content.srcDisplayname, weAppMessage.appName);
        weAppMessage.thumbUrl = content.thumburl;
        return weAppMessage;
    }

    /**
     * Passes the upload code through unchanged. The WeAppMessage is attached as an extension even
     * on failure, when it is empty.
     */
    public static void buildMessageItem(AppMessage.Content content, byte[] data, final ICommonLinkMessageCallback callback) {
        buildWeAppMessage(content, data, new ICommonWeAppMessageCallback() {
            @Override
            public void onResult(int code, WwRichmessage.WeAppMessage weAppMessage) {
                WwRichmessageBase.LinkMessage linkMessage = new WwRichmessageBase.LinkMessage();
                linkMessage.setExtension(WwRichmessage.wEAPPMESSAGE, weAppMessage);
                callback.onResult(code, linkMessage);
            }
        });
    }

    /**
     * Any throw ends the fill silently, so msgJson may hold only the keys put before the failure.
     * pagePath is derived from the caller's "path" key.
     */
    public static void fillShareMessageJson(AppBrandService service, JSONObject msgJson) {
        try {
            AppBrandSysConfig sysConfig = service.getRuntime().getSysConfig();
            msgJson.put("iconUrl", sysConfig.appIconUrl);
            msgJson.put("pkgType", sysConfig.appPkgInfo.pkgDebugType);
            msgJson.put("version", sysConfig.appPkgInfo.pkgVersion);
            msgJson.put("nickname", sysConfig.brandName);
            msgJson.put("appId", service.getAppId());
            msgJson.put("userName", AppBrandInitConfigCompat.username(service.getRuntime().getInitConfig()));
            msgJson.put("pagePath", IWxAppApi.get().AppBrandLauncher_wrapPathHtml(msgJson.optString("path")));
            String imageUrl = msgJson.optString("imageUrl");
            // A remote or app-relative imageUrl is replaced by a local file path when the worker
            // can resolve one. Otherwise the original string is kept.
            String path = wxfileThumb.tryToGetLocalFilePath(service.getCurrentPageView(), imageUrl);
            if (path != null) {
                imageUrl = path;
            }
            // Null, empty or whitespace-only URLs fall through to the page snapshot.
            if (TextUtil.isNullOrEmptyWithTrim(imageUrl)) {
                // 如果未设置分享转发图片，则使用页面快照作为图标。
                msgJson.put("thumbIconPath", defaultSnapshot.capture(service));
            } else {
                msgJson.put("thumbIconPath", ThumbMaker.downloadCover(service.getAppId(), imageUrl));
            }
            msgJson.put("currentPath", service.getCurrentPageView().getURL());
            msgJson.put("currentTitle", service.getCurrentPageView().getNavigationBarTitle());
            msgJson.put("errorUrl", JsApiShareAppParcelUtil.buildLowVersionUrl(service.getAppId()));
        } catch (Throwable e) {
        }
    }
    /**
     * Returns an empty string for a null or empty appId. Otherwise it fills the appId and the
     * fixed upgrade type into a URL template. Locale.US keeps the %d digits in ASCII whatever the
     * device locale.
     */
    public static String buildLowVersionUrl(String appId) {
        if (Util.isNullOrNil(appId)) {
            Log.e("MicroMsg.AppBrandUrlBuilders", "buildLowVersionUrl fail, invalid arguments");
            return "";
        }
        return String.format(Locale.US, "https://mp.weixin.qq.com/mp/waerrpage?appid=%s&type=upgrade&upgradetype=%d#wechat_redirect", new Object[]{appId, Integer.valueOf(3)});
    }

    /**
     * Produces content plus thumbData. thumbData stays a zero-length array when there is no path,
     * the file can't be decoded or the bitmap is recycled, so callers must allow for empty
     * thumbnails.
     */
    public static JsApiShareAppMessageBundle build(ShareAppMessageParcel parcel) {
        Log.i("ShareAppMessageParcel", "username = %s, thumbIconUrl = %s", parcel.userName, parcel.thumbIconUrl);
        byte[] compressed = new byte[0];
        Bitmap bitmap = null;
        if (!Util.isNullOrNil(parcel.thumbIconPath)) {
            // The thumbnail file is deleted right after the decode attempt, whether or not a
            // bitmap came back, so build() can't be repeated for the same parcel.
            bitmap = ImageUtils.getBitmap(parcel.thumbIconPath, 1280f, null);
            boolean delete = FileUtil.deleteFile(parcel.thumbIconPath);
            Log.v("ShareAppMessageParcel", "decode thumb icon bitmap by path(%s), and deleted(%s) file.", parcel.thumbIconPath, Boolean.valueOf(delete));
        }

        if (bitmap == null || bitmap.isRecycled()) {
            Log.e("ShareAppMessageParcel", "thumb image is null");
        } else {
            Log.i("ShareAppMessageParcel", "thumb image is not null ");
            ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOS);
            compressed = byteArrayOS.toByteArray();
        }

        Log.i("ShareAppMessageParcel", "doSendMessage, title = %s, description = %s ,username = %s ,path = %s, thumbIconUrl = %s",
                parcel.title, parcel.description, parcel.userName, parcel.path, parcel.thumbIconUrl);
        // The session id and the stored prePublishId share the key "wxapp_" + appId + path. For
        // example, appId "a1" and path "p" give "wxapp_a1p", with no separator between the parts.
        String sessionId = DataCenter.buildSessionId("wxapp_" + parcel.appId + parcel.path);
        DataCenter.getImpl().getDataStore(sessionId, true).set("prePublishId", "wxapp_" + parcel.appId + parcel.path);

        AppMessage.Content content = new AppMessage.Content();
        content.title = parcel.title;
        content.description = parcel.description;
        content.appbrandUsername = parcel.userName;
        content.appbrandPagepath = parcel.path;
        content.appbrandAppId = parcel.appId;
        content.appbrandPkgType = parcel.pkgType;
        content.appbrandVersion = parcel.version;
        content.appbrandPkgMD5 = parcel.pkgMD5;
        content.appbrandType = parcel.type;
        content.url = parcel.url;
        content.appbrandWeAappIconUrl = parcel.iconUrl;
        // The share's username doubles as the source username.
        content.srcUsername = parcel.userName;
        content.srcDisplayname = parcel.nickname;
        content.thumburl = parcel.thumbIconUrl;

        StringBuilder reportString = new StringBuilder();
        reportString.append("1_").append(parcel.appId).append("_").append(API.getService(CoreAccount.class).getVid());
        reportString.append("_").append(Util.nowSecond()).append("_").append(parcel.shareCount);

        JsApiShareAppMessageBundle bundle = new JsApiShareAppMessageBundle();
        bundle.content = content;
        bundle.thumbData = compressed;
        return bundle;
    }

    /**
     * Returns src unless it is null, even when src is empty.
     */
    private static <T> T skipNull(T src, T dest) {
        return src == null ? dest : src;
    }
    public static class Builder {
        /**
         * Every key is optional. A missing string key becomes an empty string under org.json
         * optString, and a missing int key becomes 0. "appId" and "appid" are read as separate
         * keys into appId and otherAppId. imgUrl becomes thumbIconUrl and errorUrl becomes url,
         * matching the names build() reads.
         */
        public ShareAppMessageParcel build(JSONObject json) {

            String title = json.optString("title");
            String desc = json.optString("desc", "");
            String pagePath = json.optString("pagePath", "");
            String imgUrl = json.optString("imgUrl");
            String cacheKey = json.optString("cacheKey");
            String thumbIconPath = json.optString("thumbIconPath");
            String errorUrl = json.optString("errorUrl");
            String userName = json.optString("userName");
            String appId = json.optString("appId");
            String otherAppId = json.optString("appid");
            String iconUrl = json.optString("iconUrl");
            int pkgType = json.optInt("pkgType");
            int version = json.optInt("version");
            String nickname = json.optString("nickname");
            String currentPath = json.optString("currentPath");
            String currentTitle = json.optString("currentTitle");
            ShareAppMessageParcel parcel = new ShareAppMessageParcel();
            parcel.appId = appId;
            parcel.otherAppId = otherAppId;
            parcel.userName = userName;
            parcel.iconUrl = iconUrl;
            parcel.pkgType = pkgType;
            parcel.version = version;
            parcel.nickname = nickname;
            parcel.title = title;
            parcel.description = desc;
            parcel.url = errorUrl;
            parcel.path = pagePath;
            parcel.thumbIconUrl = imgUrl;
            parcel.currentPath = currentPath;
            parcel.currentTitle = currentTitle;
            parcel.thumbIconPath = thumbIconPath;
            parcel.cacheKey = cacheKey;
            return parcel;
        }
    }
}
