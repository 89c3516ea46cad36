package com.tencent.wework.common.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import androidx.fragment.app.FragmentActivity;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.wework.apihost.WWAPIHelper;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.QBarUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WwWebView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.launch.AppInteractHelper;
import com.tencent.wework.login.model.ScanHelper;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class JsWebFragment extends SuperFragment
        implements View.OnLongClickListener, DownloadListener, TopBarView.IOnButtonClickedListener {

    private static HashSet<String> sslSkips = new HashSet<String>();

    // 最后一项为微信授权事件
    private static String[] TOPICS = new String[]{
            "topic_web_view_event",
            "TOPIC_STATIC_EVENT"
            , "WWAPIHelper"
            , "wework.verify.event"
    };

    protected Context mContext;


    protected TopBarView mTopBar = null;

    WwWebView mWebView = null;
    public boolean mOpenWaterMask;


    String mUrl = null;
    private String mIcon = null;
    private Bitmap mPageReceivedIcon = null;
    /**
     * 微信授权类型
     */
    int mAuthType = -1;
    private long mConvId = 0;
    private long mMessageId;
    private int mMessageSubId;
    private String mTransac = "";
    private String mPath;
    int mFromType;
    private Mail mMail;
    private int mMailAttachmentIndex;

    // 指明页面只要一个向左的关闭按钮
    boolean mOnlyShowLeftCloseButton;
    private String mQrContent;
    private String mQrContentType;

    /**
     * 自定义的转发link消息，优先于当前页面构建的消息
     */
    private WwRichmessage.LinkMessage mCustomForwadMsg;

    protected void onFavorite() {
        if (WwUtil.isValidNetWorkUrl(mUrl)) {
            MessageItem messageItem = new MessageItem();
            messageItem.setSenderId(AccountHelper.getLoginUserId());
            messageItem.setSendTime((int) (System.currentTimeMillis() / 1000));
            messageItem.setContentType(13);
            messageItem.setLinkMessages(getCurPageLinkMessage());
            CollectionFileEngine.getSingleInstance()
                    .addSingleFavoriteItem(messageItem, getActivity());
        } else if (mMessageId > 0) {
            boolean isFavor =
                    CollectionFileEngine.getSingleInstance().checkSelectMessageFavoriteState(mMessageId);
            boolean isFromAlbm = mFromType == 3;
            CollectionEntity selectMessage = CollectionFileEngine.getSingleInstance()
                    .getSelectedMessageEntity();
            if (isFavor && selectMessage != null && isFromAlbm) {
                CollectionFileEngine.getSingleInstance().cancelFavoriteByLocalId(selectMessage.mLocalId);
                // 已取消,关闭页面
                finish();
            } else if (mConvId > 0) {
                CollectionFileEngine.getSingleInstance()
                        .addSingleFavoriteItem(mConvId, mMessageId, mMessageSubId, getActivity());
            }
        } else if (mMail != null) {
            MailUtil.collectMailAttach(getActivity(), mMail, mMailAttachmentIndex);
        }
    }


    private WwRichmessage.LinkMessage getCurPageLinkMessage() {
        if (mCustomForwadMsg != null) {
            return mCustomForwadMsg;
        }
        // 否则构建当前页面消息体
        WwRichmessage.LinkMessage linkMessage = new WwRichmessage.LinkMessage();
        try {
            linkMessage.title = getWebTitle().getBytes();
            linkMessage.linkUrl = getUnSupportUrl(getTargetUrl()).getBytes();
            linkMessage.description = getWebDescription().getBytes();
            if (!TextUtils.isEmpty(getImageUrl())) {
                linkMessage.imageUrl = getImageUrl().getBytes();
            } else if (mPageReceivedIcon != null) {
                linkMessage.imageData =
                        ImageUtils.bitmap2ByteArray(Bitmap.CompressFormat.PNG, mPageReceivedIcon);
            }
        } catch (Exception e) {
            WwLog.e("JsWebFragment", "linkMsgBuilder err", e);
        }
        return linkMessage;
    }

    private String getImageUrl() {
        return mIcon == null ? "" : mIcon;
    }

    @Override
    public void finish() {
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
        // 微信授权未关闭页面的情况
        FragmentActivity activity = getActivity();
        if (mAuthType == 3) {
            WWAPIHelper.handleAuthMsgFinish(activity, mTransac);
        }
        // 资源回收
        IWebPageEventListener.clear(mWebView);
        super.finish();

        if (mOnlyShowLeftCloseButton && mConvId != 0 && activity != null) {
            activity.overridePendingTransition(com.veltevio.wxwork.R.anim.persistent,
                    com.veltevio.wxwork.R.anim.common_slide_bottom_out);

        }
    }

    private static String fixFileExt(String url, String fileName) {
        String[] splitsaw = fileName.split("\\.");
        if (splitsaw.length >= 2 && splitsaw[splitsaw.length - 1].contains("&")) {
            fileName = fileName.split("&")[0];
        }

        String[] split = url.split("\\.");
        if (split.length >= 2) {
            String fileExt = split[split.length - 1].split("&")[0];
            String[] splits = fileName.split("\\.");
            if (splits.length >= 2) {
                if (splits[splits.length - 1].equals("bin")) {
                    return fileName.substring(0, fileName.length() - 3) + fileExt;
                } else {
                    return fileName;
                }
            } else {
                return fileName + "." + fileExt;
            }
        }

        return fileName;
    }

    @Override
    public void onDownloadStart(
            String url,
            String userAgent,
            String contentDisposition,
            String mimetype,
            long contentLength) {
        WwLog.i("JsWebFragment", "onDownloadStart", url, "contentDisposition", contentDisposition,
                "mimeType", mimetype, " contentLength: " , contentLength, " userAgent: " , userAgent);
        mDownloadFileUrl.add(url);

        String bgPageUrl = null;
        if (mWebView != null) {
            bgPageUrl = mWebView.getUrl();
        }

        String fileName = Uri.decode(getFileNameFromRequest(url, contentDisposition));

        AppInteractHelper.startFilePreview(getActivity(), fileName, url, contentLength, url,
                bgPageUrl, mOpenWaterMask, null, false);
    }

    Set<String> mDownloadFileUrl;

    public void closeFilePreview() {
        WwLog.log(4, "JsWebFragment", "closeFilePreview getCurrentUrl " + mWebView.getCurrentUrl());
        URL url = null;
        try {
            url = new URL(mWebView.getCurrentUrl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) {
            return;
        }
        String host = url.toString().replace("http://", "").replace("https://", "");
        for (String downloadUrl : mDownloadFileUrl) {
            if (downloadUrl.contains(host)) {
                onBack(1);
                break;
            }
        }
    }

    public static String getFileNameFromRequest(String url, String contentDisposition) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, "");
        String nameFromContentDisposition = getFileNameFromContentDisposition(contentDisposition);

        WwLog.i("JsWebFragment", "getFileNameFromRequest fileName from guessFileName=" + fileName,
                "nameFromContentDisposition=", nameFromContentDisposition);
        // 如果 nameFromContentDisposition 和 fileName 后缀不一样，使用 contentDisposition 的名字
        if (!TextUtils.isEmpty(nameFromContentDisposition)
                && !FileUtil.getFileExtName(nameFromContentDisposition)
                        .equalsIgnoreCase(FileUtil.getFileExtName(fileName))) {
            WwLog.i("JsWebFragment", "getFileNameFromRequest 后缀不一致，使用 contentDisposition 里面的名字"
                    + nameFromContentDisposition);
            fileName = nameFromContentDisposition;
        }

        String fixedExtFileName = fixFileExt(url, fileName);
        String fiedFileName = fixFileName(url, fixedExtFileName);
        WwLog.i("JsWebFragment", "getFileNameFromRequest origin fileName=" + fileName
                + ", fixedExtFileName=" + fixedExtFileName + ", fiedFileName=" + fiedFileName);
        return fiedFileName;
    }

    private static String fixFileName(String url, String fileName) {
        if (url.contains(fileName)) {
            return fileName;
        }
        String[] strings = url.split("\\?");
        if (strings.length < 2) {
            return fileName;
        }
        for (String s : strings[1].split("&")) {
            if (s.contains("filename")) {
                String nameFromContentDisposition = getFileNameFromContentDisposition(s);
                if (!StringUtil.isNullOrEmpty(nameFromContentDisposition) && !StringUtil
                        .equalsIgnoreCase(nameFromContentDisposition, fileName)) {
                    fileName = nameFromContentDisposition;
                    break;
                }
            }
        }
        return fileName;
    }

    public static String getFileNameFromContentDisposition(String contentDisposition) {
        for (Pattern p : CONTENT_DISPOSITION_PATTERNS) {
            try {
                Matcher m = p.matcher(contentDisposition);
                if (m.find()) {
                    return m.group(2);
                }
            } catch (IllegalStateException ex) {
                // 解析失败时尝试下一个规则，全部失败返回空串
            }
        }
        return "";
    }


    private void onImageLongPress(final Bitmap bitmap) {
        ToastUtil.showDebugToast("on long press", 1);
        mPath = null;

        if (bitmap == null) {
            return;
        }

        final List<DialogListData> dataList = new ArrayList<DialogListData>(2);
        dataList.add(new DialogListData(WwUtil.getString(com.veltevio.wxwork.R.string.file_preview_forward),
                1));
        dataList.add(new DialogListData(WwUtil.getString(com.veltevio.wxwork.R.string.make_favorite),
                4));

        if (EnterpriseManagerEngine.isSecureAllowSave()) {
            dataList.add(
                    new DialogListData(WwUtil.getString(com.veltevio.wxwork.R.string.message_image_show_dialog_save),
                            2));
        }

        // 分享到微信
        if (WXSDKEngine.getSingleInstance().isWXInstalled()
                && EnterpriseManagerEngine.isSecureAllowShareToWx()) {
            dataList.add(new DialogListData(WwUtil.getString(com.veltevio.wxwork.R.string.common_share_to_wx),
                    7));
        }

        final CustomListDialog dialog =
                DialogUtil.showListDialog(mContext, null, dataList,
                        new CustomListDialog.IListDialogItemClickLisener() {

                            @Override
                            public void onListItemClick(DialogListData data) {
                                switch (data.mItemId) {
                                    // 转发
                                    case 1: {
                                        showProgress("");
                                        Threads.runInBackground(new Runnable() {
                                            @Override
                                            public void run() {
                                                String path = com.tencent.pb.paintpad.common.FileUtil
                                                        .saveToSdcard(mContext, bitmap);
                                                if (!TextUtils.isEmpty(path)) {
                                                    mPath = path;
                                                    Threads.runOnMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            SelectFactory.openSelectForMsgForward(getActivity(),
                                                                    257,
                                                                    0L, 1L, null);
                                                        }
                                                    });
                                                }

                                                dissmissProgress();
                                            }
                                        });
                                        break;
                                    }

                                    // 保存图片
                                    case 2: {
                                        goSaveImage(bitmap);
                                        break;
                                    }

                                    // 识别图中二维码
                                    case 6: {
                                        onQrCodeReginze(mQrContent);
                                        break;
                                    }

                                    // 收藏
                                    case 4: {
                                        handleCollect(bitmap);
                                        break;
                                    }

                                    // 分享到微信
                                    case 7: {
                                        onShareImageToWx(bitmap);
                                        break;
                                    }

                                    default:
                                        break;
                                }
                            }
                        });

        QBarUtil.asyncScanQrImage(bitmap, new QBarUtil.IQrCallback() {
            @Override
            public void onQrResult(String type, String content) {
                mQrContentType = StringUtil.toString(type);
                mQrContent = content;
                if (!StringUtil.isNullOrEmpty(content)) {
                    DialogListData data = new DialogListData(
                            WwUtil.getString(com.veltevio.wxwork.R.string.message_image_show_dialog_qr_scan),
                            6);
                    if (dataList.contains(data)) {
                        return;
                    }
                    else {
                        dataList.add(data);
                        dialog.updateListData(dataList);
                    }
                }
            }
        });
    }

    private void goSaveImage(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        showProgress("");

        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                String path = com.tencent.pb.paintpad.common.FileUtil.saveToSdcard(mContext, bitmap);
                if (TextUtils.isEmpty(path)) {
                    ToastUtil.showToastForNoUIThread(
                            WwUtil.getString(com.tencent.R.string.fail_save_to_album), 1);
                } else {
                    com.tencent.pb.paintpad.common.FileUtil.scanPhoto(mContext, path);
                    ToastUtil.showToastForNoUIThread(
                            WwUtil.getString(com.veltevio.wxwork.R.string.image_save_to_album), 1);
                }

                dissmissProgress();
            }
        });
    }

    private void handleCollect(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        showProgress("");

        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                final String longPicPath = com.tencent.pb.paintpad.common.FileUtil.saveToSdcard(mContext, bitmap);
                mPath = longPicPath;
                if (!TextUtils.isEmpty(longPicPath)) {
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            FileUpAndDownLoadEngine.getSingleInstance().startCdnFileUpload(
                                    UUID.randomUUID().toString(),
                                    FileUpAndDownLoadEngine.getFileTypeByContentType(14),
                                    mPath, String.valueOf(AccountHelper.getVid()),
                                    new FileUpAndDownLoadEngine.IFileUploadCallBack() {
                                        @Override
                                        public void onProgressChanged(String taskId, int uploadProgress,
                                                                         int maxProgress) {
                                        }

                                        @Override
                                        public void onUploadCompleted(String taskId, int retCode,
                                                                      final String fileId, byte[] aesKey, String md5) {
                                            dissmissProgress();
                                            if (retCode != 0) {
                                                ToastUtil.showImageToast(
                                                        WwUtil.getString(com.veltevio.wxwork.R.string.mail_transfer_attachment_failed),
                                                        com.tencent.R.drawable.icon_fail);
                                                return;
                                            }

                                            MessageItem messageItem = new MessageItem();
                                            messageItem.setSenderId(AccountHelper.getLoginUserId());
                                            messageItem
                                                    .setSendTime((int) (System.currentTimeMillis() / 1000));
                                            messageItem.setContentType(14);

                                            WwRichmessage.FileMessage fileMessage = new WwRichmessage.FileMessage();
                                            try {
                                                fileMessage.url = longPicPath.getBytes();
                                                fileMessage.fileName = FileUtil.getFileName(longPicPath).getBytes();
                                                long size = FileUtil.getFileSize(longPicPath);
                                                WwLog.i("JsWebFragment", "FileMsgSizeAssigned", "onUploadCompleted size", size);
                                                fileMessage.size = size;
                                            } catch (Throwable ignore) {
                                            }
                                            fileMessage.aesKey = aesKey;
                                            fileMessage.fileId = fileId.getBytes();
                                            fileMessage.md5 = md5.getBytes();
                                            messageItem.setFileContent(fileMessage);
                                            CollectionFileEngine.getSingleInstance()
                                                    .addSingleFavoriteItem(messageItem, getActivity());

                                            ToastUtil.showToast(com.veltevio.wxwork.R.string.favorite_suc,
                                                    3);
                                        }
                                    });
                        }
                    });
                } else {
                    dissmissProgress();
                }
            }
        });
    }

    private void onShareImageToWx(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        boolean w = WXSDKEngine.getSingleInstance().sendImageToWX(bitmap, null, null, false);
        WwLog.d("JsWebFragment", "onShareImageToWx", w);
    }

    private void onQrCodeReginze(String qrStr) {
        ScanHelper.needGetUrlActionCodeWithCheck(getContext(), mQrContent, mQrContentType,
                // 仅在 handled 为 false 时才处理识别结果
                new ScanHelper.ScanHandler() {
                    @Override
                    public boolean handleDecode(String result, String raw, boolean handled) {
                        if (!handled) {
                            new ScanHelper(getActivity()).handleQrRecognized(qrStr);
                        }
                        return true;
                    }
                });
    }

    public static void isSkipSsl(final String u, final CommonCallbacks.ICallback callback) {
        if (callback == null)
            return;
        if (sslSkips.contains(u)) {
            callback.commonCallback(1, 0, 0, null, null);
            return;
        }
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                final boolean isimg = isSkipSsl(u);
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isimg) {
                            sslSkips.add(u);
                            callback.commonCallback(1, 0, 0, null, null);
                        } else {
                            callback.commonCallback(0, 0, 0, null, null);
                        }
                    }
                });
            }
        });
    }

    private static boolean isSkipSsl(String url) {
        HttpsURLConnection connection = null;
        try {
            URL urlc = new URL(url);
            connection = (HttpsURLConnection) urlc.openConnection();

            //不进行证书校验
            TrustManager[] tm = {new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
                    WwLog.log(4, "JsWebFragment", "checkClientTrusted, authType: " + arg1);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }

                @Override
                public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
                    WwLog.log(4, "JsWebFragment", "checkServerTrusted, authType: " + arg1);
                }
            }};

            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, tm, new SecureRandom());

            SSLSocketFactory ssf = sslContext.getSocketFactory();
            connection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    WwLog.log(4, "JsWebFragment", "verify, hostname: " + hostname);
                    return true;
                }
            });
            connection.setSSLSocketFactory(ssf);

            connection.setConnectTimeout(3000);
            connection.setRequestMethod("GET");

            int code = connection.getResponseCode();
            String cont = connection.getContentType().toLowerCase();
            WwLog.d("JsWebFragment", "isSkipSsl", code, cont);
            if (cont.startsWith("image")
                    || cont.startsWith("application/x-javascript")
                    || cont.startsWith("text/css")) {
                return true;
            }
            return false;
        } catch (Throwable e) {
            WwLog.d("JsWebFragment", "isSkipSsl", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }

    @Override
    public void doWhenMessageRevoked(long msgId) {
        super.doWhenMessageRevoked(msgId);
        finish();
    }

    @Override
    public boolean handleTabRepeatedTaped() {
        boolean consumerd = true;
        if (!topBarStatusCanChange()) {
            return consumerd;
        }

        if (mTopBar == null) {
            return consumerd;
        }
        boolean visible = mTopBar.getVisibility() == View.VISIBLE;
        if (visible) {
            hideTopBarWithAnimation();
        } else {
            showTopBarWithAnimation();
        }
        return consumerd;
    }

    private void webViewOnScrollChange() {
        if (!topBarStatusCanChange()) {
            return;
        }

        if (mTopBar == null) {
            return;
        }
        boolean visible = mTopBar.getVisibility() == View.VISIBLE;
        if (visible) {
            hideTopBarWithAnimation();
        }
    }

}
