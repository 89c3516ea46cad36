package com.tencent.wework.common.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.image.ICallBackListener;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.QBarUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.web.api.IWeb;
import com.tencent.wework.login.model.ScanHelper;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Only the members the app calls do work (getJsWebActivityClass, JsWebviewActivity_loadImage,
 * JsWebviewActivity_onImageLongPress); the others return a default value or do nothing.
 */
public class WebApiImpl implements IWeb {
    private static final String TAG = "WebApiImpl";

    @Override
    public Class getJsWebActivityClass() {
        return JsWebActivity.class;
    }

    /**
     * Loads the image as the web page's long press does. An image already in the cache is handed
     * to the callback at once; otherwise the cache engine calls it when the load finishes.
     */
    @Override
    public void JsWebviewActivity_loadImage(String imgUrl, final ICallBackListener callback) {
        BitmapDrawable bitmapDrawable = ImageCacheEngine.getSingleInstance().loadImage(imgUrl, 3,
                new com.tencent.wework.common.imgcache.ICallBackListener() {
                    @Override
                    public void onCallBack(Object tag, int result, BitmapDrawable image) {
                        if (null != callback) {
                            callback.onCallBack(tag, result, image);
                        }
                    }
                });
        if (null != bitmapDrawable && null != callback) {
            callback.onCallBack(imgUrl, 0, bitmapDrawable);
        }
    }

    /**
     * Shows the image long-press actions of the web page: save to album (when the enterprise
     * allows it) and, when the image holds a QR code, recognising it. The host activity is closed
     * when there is no image or the list is dismissed.
     */
    @Override
    public void JsWebviewActivity_onImageLongPress(final Activity activity, final Bitmap bitmap, String imgUrl, String refererUrl, boolean hasAdvContent) {
        WwLog.d(TAG, "JsWebviewActivity_onImageLongPress", imgUrl, refererUrl);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (bitmap == null) {
            activity.finish();
            return;
        }
        final String[] qrContent = new String[2];
        final List<DialogListData> dataList = new ArrayList<DialogListData>(2);
        if (EnterpriseManagerEngine.isSecureAllowSave()) {
            dataList.add(new DialogListData(WwUtil.getString(com.veltevio.wxwork.R.string.message_image_show_dialog_save), 2));
        }
        final CustomListDialog dialog = DialogUtil.showListDialog(activity, null, dataList,
                new CustomListDialog.IListDialogItemClickLisener() {
                    @Override
                    public void onListItemClick(DialogListData data) {
                        switch (data.mItemId) {
                            // 保存图片
                            case 2: {
                                saveImage(activity, bitmap);
                                break;
                            }
                            // 识别图中二维码
                            case 6: {
                                recognizeQrCode(activity, qrContent[0], qrContent[1]);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
        dialog.setOnDismissListener(d -> activity.finish());
        QBarUtil.asyncScanQrImage(bitmap, new QBarUtil.IQrCallback() {
            @Override
            public void onQrResult(String type, String content) {
                qrContent[0] = StringUtil.toString(type);
                qrContent[1] = content;
                if (!StringUtil.isNullOrEmpty(content)) {
                    DialogListData data = new DialogListData(
                            WwUtil.getString(com.veltevio.wxwork.R.string.message_image_show_dialog_qr_scan), 6);
                    if (!dataList.contains(data)) {
                        dataList.add(data);
                        dialog.updateListData(dataList);
                    }
                }
            }
        });
    }

    private static void saveImage(final Context context, final Bitmap bitmap) {
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                String path = com.tencent.pb.paintpad.common.FileUtil.saveToSdcard(context, bitmap);
                if (TextUtils.isEmpty(path)) {
                    ToastUtil.showToastForNoUIThread(WwUtil.getString(com.tencent.R.string.fail_save_to_album), Toast.LENGTH_LONG);
                } else {
                    com.tencent.pb.paintpad.common.FileUtil.scanPhoto(context, path);
                    ToastUtil.showToastForNoUIThread(WwUtil.getString(com.veltevio.wxwork.R.string.image_save_to_album), Toast.LENGTH_LONG);
                }
            }
        });
    }

    private static void recognizeQrCode(final Activity activity, String qrContentType, final String qrContent) {
        ScanHelper.needGetUrlActionCodeWithCheck(activity, qrContent, qrContentType,
                // 仅在 handled 为 false 时才处理识别结果
                new ScanHelper.ScanHandler() {
                    @Override
                    public boolean handleDecode(String result, String raw, boolean handled) {
                        if (!handled) {
                            new ScanHelper(activity).handleQrRecognized(qrContent);
                        }
                        return true;
                    }
                });
    }

    @Override
    public void clearWWperfCache(boolean restartProcess) {
    }

    @Override
    public String get_DEFAULT_EXTENSION() {
        return null;
    }

    @Override
    public byte[] decode(byte[] input) throws IllegalArgumentException {
        return null;
    }

    @Override
    public void markRequestKFForeignerWorkBannerList() {
    }

    @Override
    public void markRequestForeignerWorkBannerList() {
    }

    @Override
    public byte[] getDomain(String rawURL) {
        return null;
    }

    @Override
    public boolean jumpToCollectWebFragment(Context context, String url) {
        return false;
    }

    @Override
    public boolean jumpToCollectWebFragment(Context context, String url, String filename) {
        return false;
    }

    @Override
    public int getResId_jsapi_select_home_school_node_party() {
        return 0;
    }

    @Override
    public void startSelectApi(String apiID, Function1<String, Unit> callback) {
    }

    /**
     * The home-school node screens are not part of this build: nothing is chosen, so the callback
     * hears the empty result.
     */
    @Override
    public void startSelectSchoolHomeNode(String styleMode, Function1<String, Unit> callback) {
        callback.invoke("");
    }

    /**
     * The home-school node screens are not part of this build: no profile opens, so the callback
     * hears the empty result.
     */
    @Override
    public void openSchoolNodeProfile(String profileMode, Function1<String, Unit> callback) {
        callback.invoke("");
    }

    @Override
    public void startJsFullScreenWebActivity(Context context, String url, String title) {
    }

    @Override
    public void startJsWebActivityWhithoutMoreOperation(Context context, String url, String title) {
    }

    @Override
    public void openRestrictedAnnounceDetailByUrl(Context context, String url, int readTotalCount, String title, boolean isContentProtect) {
    }

    @Override
    public void refreshLanguageEnv(Context context) {
    }

    @Override
    public void clearToolPanelHelper() {
    }

    @Override
    public Bitmap getToolPanelSnapshot() {
        return null;
    }

    @Override
    public void clearSnapshot() {
    }

    @Override
    public void setskipPermCheck(boolean skipPermCheck) {
    }

    @Override
    public Long getLong(Bundle extras, String key, long defaultValue) {
        return null;
    }

    @Override
    public long[] getLongArray(Bundle extras, String key) {
        return null;
    }

    @Override
    public boolean getBoolean(Bundle extras, String key, boolean defaultValue) {
        return false;
    }

    @Override
    public Integer getInteger(Bundle extras, String key, int defaultValue) {
        return null;
    }

    @Override
    public Intent createIntentForDiskFilePreview(String rawValue, String ownerID, long fileSize, boolean isXls, boolean isSendChat, String title, String spaceID, boolean isShareFile, String parentID) {
        return null;
    }

    @Override
    public Intent createIntentForDiskFilePreview(String title, String spaceID, long fileSize, boolean isXls, boolean isSendChat, boolean isShowSendChat, int canCreateDoc, boolean isUseHttp, int initScale, boolean isForeverShare, boolean hideShare, boolean hideRecall, boolean isDirectSendForward, String path, String pathString, String filePath) {
        return null;
    }

    @Override
    public Intent createHomeSchoolSendMsgJsWebActivity(Context context, String title, String url) {
        return null;
    }

    @Override
    public Intent createIntentForH5Selector(Context context, String key) {
        return null;
    }

    @Override
    public Intent obtainIntent_LogStatisticsDetailActivity(Context context, String url, String userId, String password, Object s3ServerInter) {
        return null;
    }

    @Override
    public void startWebActivityForCommon(Context paramContext, String paramString1, String paramString2, int paramInt) {
    }

    @Override
    public void startWebActivityForCommon(Context paramContext, String paramString1, String paramString2, int paramInt1, boolean paramBoolean, int paramInt2) {
    }

    @Override
    public void startWebActivityForAuth(Context paramContext, String paramString1, String paramString2, String paramString3, boolean paramBoolean) {
    }

    @Override
    public void startWebActivityForAuth(String paramString1, String paramString2) {
    }

    @Override
    public void startWebActivityForCommonWithWhiteTopBarColor(Context paramContext, String paramString1, String paramString2, int paramInt) {
    }

    @Override
    public void startWebActivityForCommon(Context paramContext, String paramString1, String paramString2, String paramString3, boolean paramBoolean, String paramString4, long paramLong) {
    }

    @Override
    public void startWebActivityForCommon(Context paramContext, String paramString1, String paramString2, String paramString3, boolean paramBoolean1, String paramString4, long paramLong, boolean paramBoolean2, int paramInt) {
    }

    @Override
    public void startWebActivityForCommon(Context paramContext, String paramString1, String paramString2, String paramString3, boolean paramBoolean, String paramString4, long paramLong, int paramInt) {
    }

    @Override
    public void startWebActivityForBarAdd(Context paramContext, int paramInt1, String paramString1, String paramString2, String paramString3, boolean paramBoolean, long paramLong) {
    }

    @Override
    public Intent obtainIntent_JsWebActivity(Activity activity, String title, String url, int readTotalCount, String content) {
        return null;
    }

    @Override
    public Intent newCommonIntent_WechatContactComplaintWebActivity(Context context, String title, String url) {
        return null;
    }

    @Override
    public Intent obtainIntent_AttendanceScheduleJsWebActivity(Context context, Boolean output, int uriString, Object extListUrl) {
        return null;
    }

    @Override
    public void startWebActivity(String url, String title, String disBackFront) {
    }

    @Override
    public boolean jumpToSharePackageWebFragment(Context context, String url, boolean share) {
        return false;
    }

    @Override
    public void startFromFavorite_TcntDocPreviewActivity(Context context, String title, Long ciphertext, int url) {
    }

    @Override
    public void startTcntDocPreviewActivity(Context context, String filePath, Long fileSize) {
    }

    @Override
    public void handleWWAPIQrCode(Context context, String ssidw, String content) {
    }

    @Override
    public Class getCommonWebViewActivityClass() {
        return null;
    }

    @Override
    public boolean isCommonWebViewActivity(Activity activity) {
        return false;
    }

    @Override
    public boolean isSummarySwitchItemsAllInvisiable() {
        return false;
    }

    @Override
    public Class<? extends Activity> getEnterpriseCustomerServiceServerMessageListToolsPanelActivityClass() {
        return null;
    }

    @Override
    public boolean check_JsTransparentWebActivity() {
        return false;
    }

    @Override
    public void setNeedDismissProgressWhenForeground(Activity activity, boolean isInviteUsers) {
    }

    @Override
    public boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        return false;
    }

    @Override
    public void openSDKDebug() {
    }

    @Override
    public String debugReplaceUrl(String url, String origin, String replacement) {
        return null;
    }

    @Override
    public String appendUserAgent(String wwUserAgent) {
        return null;
    }

    @Override
    public boolean isJsWebActivity(Activity activity) {
        return false;
    }

    @Override
    public boolean isApprovalRedirectEnabled() {
        return false;
    }

    @Override
    public boolean isSummarySwitchItemVisible(int itemId) {
        return false;
    }

    @Override
    public boolean isSummarySwitchItemEnable(int itemId) {
        return false;
    }

    @Override
    public String getUnSupportUrl(String title) {
        return null;
    }
}
