/*
 * Implements the cloud-disk API as a thin façade: most methods forward to the QyDiskEngine
 * singleton, to QyDiskService calls, or to static intent builders on QyDiskFragmentActivity and
 * EnterpriseDiskMainActivity, passing integer mode codes. Message forwarding converts disk proto
 * items or IMsgItem values into MessageItem objects before the engine sees them. Share-link
 * handling checks the URL shape, asks the service to locate the file asynchronously, then starts
 * the matching folder or list screen or falls back to an authenticated web page. The façade itself
 * holds only a lazily created static instance.
 */
package com.tencent.wework.qydisk;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.Callback1;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.filescan.api.IMsg;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.controller.ShowImageFragment;
import com.tencent.wework.msg.entity.IShowImageData;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.qydisk.api.IBuildQyDiskMessageItem;
import com.tencent.wework.qydisk.api.IContainSpaceCallback;
import com.tencent.wework.qydisk.api.IQyDisk;
import com.tencent.wework.qydisk.api.IQyDiskFile;
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_Params;
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_SelectFutureResult;
import com.tencent.wework.qydisk.controller.EnterpriseDiskMainActivity;
import com.tencent.wework.qydisk.controller.PersonalQyDiskListFragment;
import com.tencent.wework.qydisk.controller.QyDiskEngine;
import com.tencent.wework.qydisk.controller.QyDiskFileAuthApplyActivity;
import com.tencent.wework.qydisk.controller.QyDiskFragmentActivity;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.qydisk.util.QyDiskFormatUtil;
import com.tencent.wework.qydisk.util.QyDiskShareUtil;
import com.tencent.wework.wedoc.api.IWeDoc;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.logic.QyDiskService;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.List;

public class QyDiskApiImpl implements IQyDisk {
    /**
     * Log tag passed to every Log.d call in this class.
     */
    private static String TAG = "QyDiskApiImpl";
    /**
     * Filled lazily by getInstance and stays null until that method first runs.
     */
    private static QyDiskApiImpl mQyDiskApiImpl = null;

    @Override
    public void forwardToCloudDisk(Activity activity, long userVid, long msgLocalId) {
        QyDiskEngine.getInstance().forwardToCloudDisk(activity, userVid, msgLocalId);
    }

    @Override
    public boolean isCloudDiskAppEnabled() {
        return QyDiskEngine.getInstance().isCloudDiskAppEnabled();
    }

    @Override
    public boolean forwardToCloudDisk(Activity activity, String urlPath, String savePath) {
        return QyDiskEngine.getInstance().forwardToCloudDisk(activity, urlPath, savePath);
    }

    @Override
    public void setSelectCloudDiskFile(IQyDiskFile selectCloudDiskFile) {
        // The cast requires a QyDiskFile; any other IQyDiskFile implementation throws
        // ClassCastException.
        QyDiskEngine.getInstance().setSelectCloudDiskFile((QyDiskFile) selectCloudDiskFile);
    }

    @Override
    public boolean addCloudDiksFileToCollection(Activity activity, IQyDiskFile cloudDiskFile, final Callback1<Integer> callback) {
        return QyDiskEngine.getInstance().addCloudDiksFileToCollection(activity, cloudDiskFile, callback);
    }

    @Override
    public Intent obtainIntent_MainActivity(int mode, String creator, byte[] spaceId) {
        // Sends QyDiskReport with code 1 and no payload as a side effect of building the intent,
        // so the report fires even if the caller never starts the returned intent.
        QyDiskService.getService().QyDiskReport(1, null);
        return QyDiskFragmentActivity.obtainIntent(mode, creator, spaceId);
    }

    @Override
    public Intent obtainIntentJumpToFolder(String creator, String spaceId, List<String> folderId) {
        // Same report as the main-activity overload; the builder receives null as its third
        // argument and 0 and false as its last two.
        QyDiskService.getService().QyDiskReport(1, null);
        return QyDiskFragmentActivity.obtainIntent(creator, spaceId, null, folderId, 0, false);
    }

    @Override
    public Intent obtainIntentJumpToSpace(QyDiskProto.SpaceItem spaceItem) {
        return QyDiskFragmentActivity.obtainIntent(0, spaceItem);
    }

    @Override
    public Intent obtainIntent_MainActivity() {
        return EnterpriseDiskMainActivity.Companion.obtainIntent();
    }

    @Override
    public Intent obtainIntent_MainActivity(Activity activity, int mode, byte[] spaceId) {
        return EnterpriseDiskMainActivity.Companion.obtainIntent(mode, spaceId);
    }

    @Override
    public IQyDiskFile getSelectCloudDiskFile() {
        return QyDiskEngine.getInstance().getSelectCloudDiskFile();
    }

    @Override
    public List<IQyDiskFile> getSelectCloudDiskFileList() {
        // The engine's list is returned through a raw List cast, so its elements must already
        // implement IQyDiskFile; the compiler does not check this.
        return (List) QyDiskEngine.getInstance().getSelectCloudDiskFileList();
    }

    @Override
    public boolean forwardToCloudDisk(Activity activity, IMsgItem itemData) {
        // Wraps only the file content of the incoming item in a temporary MessageItem of type 15,
        // because the engine overload used here takes a MessageItem rather than the IMsgItem
        // interface.
        MessageItem msgItem = MessageItem.buildTemp(
                15, itemData.getFileContent());
        return QyDiskEngine.getInstance().forwardToCloudDisk(activity, msgItem);
    }

    @Override
    public boolean forwardToCloudDisk(Activity activity, MessageItem itemData) {
        return QyDiskEngine.getInstance().forwardToCloudDisk(activity, itemData);
    }

    @Override
    public boolean forwardToCloudDisk(Activity activity, QyDiskProto.FileItem fileItem,
                                      QyDiskFragmentActivity_Params params) {
        // Converts the proto into a QyDiskFile, builds a rich file message from its store id,
        // object id, display name, size and encryption key, wraps that as a message item of type
        // 20 and then reuses the IMsgItem forwarding path above.
        QyDiskFile qyDiskFile = QyDiskFile.fromFile(fileItem);

        // new String on the raw bytes uses the platform default charset, which is UTF-8 on
        // Android.
        String msgFileId = new String(fileItem.storeId);
        Log.d(TAG, "forwardToCloudDisk fileId: ", msgFileId, " objectId: ", qyDiskFile.getObjectId(), " fileName: ", qyDiskFile.getFileDisplayName(), " fileSize: ", qyDiskFile.getFileSize());
        WwRichmessage.FileMessage message = MessageManager.buildQyDiskFileMessage(
                msgFileId, qyDiskFile.getObjectId(), qyDiskFile.getFileDisplayName(), qyDiskFile.getFileSize(), qyDiskFile.getFileItem().encryKey);
        IMsgItem text = MessageItem.createCloudDiskMessageItemNew(message, 20);

        return forwardToCloudDisk(activity, text);
    }

    @Override
    public boolean isCanForwardToCloudDisk(IMsgItem msgItem) {
        // Casts to MessageItem, so an IMsgItem from another implementation throws
        // ClassCastException.
        return QyDiskEngine.getInstance().isCanForwardToCloudDisk((MessageItem) msgItem);
    }

    @Override
    public void clearCache() {
        QyDiskEngine.getInstance().clearCache();
    }

    @Override
    public Intent obtainIntent_PersonalQyDiskListActivity(Activity activity, int forwardMode, int mode
            , QyDiskFragmentActivity_Params qyDiskFragmentActivity_params
            , QyDiskFragmentActivity_SelectFutureResult qyDiskFragmentActivity_selectFutureResult) {
        return null;
    }

    @Override
    public void start_PersonalQyDiskListActivity(Activity activity, int forwardMode, int mode
            , QyDiskFragmentActivity_Params qyDiskFragmentActivity_params
            , QyDiskFragmentActivity_SelectFutureResult qyDiskFragmentActivity_selectFutureResult) {

    }

    @Override
    public Intent obtainIntent_EnterpriseDiskMainActivity() {
        return EnterpriseDiskMainActivity.Companion.obtainIntent();
    }

    @Override
    public Intent obtainMoveIntent_MainActivity(Activity activity, String creator, String spaceId,
                                                String folderId, IQyDiskFile selectedFile) {

        return QyDiskFragmentActivity.obtainMoveIntent(activity, creator, spaceId, folderId, (QyDiskFile) selectedFile);
    }

    @Override
    public SuperFragment initShareSpaceFragment() {
        return null;
    }

    @Override
    public void containSpace(String spaceId, IContainSpaceCallback callback) {
        // Looks the space up asynchronously; the callback gets true only when the service returned
        // at least one space item, so a two-item array gives true and an empty array gives false,
        // and the space id is echoed back either way.
        QyDiskService.getService().GetSpaceById(spaceId, new QyDiskService.IQyDiskSpaceListCallback() {
            @Override
            public void onResult(int retCode, String errormsg, QyDiskProto.SpaceItem[] spaceItems) {

                // With a null callback the lookup still runs and its result is dropped.
                if (callback == null) {
                    return;
                }
                if (WwUtil.getLength(spaceItems) > 0) {
                    callback.onResult(true, spaceId);
                } else {
                    callback.onResult(false, spaceId);
                }
            }
        });
    }

    @Override
    public void FetchSpaceList() {
        QyDiskService.getService().FetchSpaceList();
    }

    @Override
    public void FetchSpaceList(ICommonStringCallback iCommonStringCallback) {
        QyDiskService.getService().FetchSpaceList(iCommonStringCallback);
    }

    @Override
    public Intent obtainIntent_ShareSpaceActivity(Activity activity, int forwardMode
            , QyDiskFragmentActivity_Params qyDiskFragmentActivity_params
            , QyDiskFragmentActivity_SelectFutureResult qyDiskFragmentActivity_selectFutureResult) {
        return null;
    }

    @Override
    public void start_ShareSpaceActivity(Activity activity, int forwardMode
            , QyDiskFragmentActivity_Params qyDiskFragmentActivity_params
            , QyDiskFragmentActivity_SelectFutureResult qyDiskFragmentActivity_selectFutureResult) {

    }

    @Override
    public Intent obtainIntent_QyDiskCapacitySettingActivity(Context context) {
        return null;
    }

    @Override
    public void enableOpenShareExternal(Activity activity, boolean enable,
                                        boolean enableNeedTicket, byte[] spaceId) {
        QyDiskShareUtil.enableOpenShareExternalCompat(activity, enable, enableNeedTicket, spaceId);
    }

    @Override
    @Deprecated
    public Intent obtainIntent_QyDiskFragmentActivity(Activity activity, int forwardMode, byte[] spaceId) {
        return QyDiskFragmentActivity.obtainIntent(activity, forwardMode, spaceId, null);
    }

    @Override
    @Deprecated
    public Intent obtainIntentForResult_QyDiskFragmentActivity(int forwardMode,
                                                               QyDiskFragmentActivity_SelectFutureResult qyDiskFragmentActivity_SelectFutureResult,
                                                               QyDiskFragmentActivity_Params qyDiskFragmentActivity_Params) {
        return QyDiskFragmentActivity.obtainIntentForResult(forwardMode, qyDiskFragmentActivity_SelectFutureResult, qyDiskFragmentActivity_Params, null);
    }

    public ShowImageFragment.ImageData newQyDiskImageData(QyDiskFile qyDiskFile, int flags, int position) {
        // Builds viewer data for a disk file: source type 17, content type and AES key from the
        // proto item, the video flag from FileUtil.isVideo on the decoded name, the size and store
        // id, and a local path from the download engine.
        ShowImageFragment.ImageData img = new ShowImageFragment.ImageData();
        img.mFromType = 17;
        img.mContentType = qyDiskFile.getFileItem().fileType;
        img.mAesKey = qyDiskFile.getFileItem().encryKey;
        img.isVideo = FileUtil.isVideo(StringUtil.utf8String(qyDiskFile.getFileItem().name));
        img.mImageSize = qyDiskFile.getFileSize();
        img.mFileId = qyDiskFile.getFileStoreId();
        img.mImgName = StringUtil.utf8String(qyDiskFile.getFileItem().name);
        img.mIsHasSrcImage = true;
        img.mQyDiskFile = qyDiskFile;
        // Reads mFileId and mImgName set above, so those two assignments must stay before this
        // line or the path is built from nulls.
        img.mImagePath = FileDownloadEngine.generateDownloadFilePath(img.mFileId, img.mImgName, false);
        return img;
    }

    @Override
    public IShowImageData newQyDiskShowImageData(IQyDiskFile qyDiskFile, int flags, int position) {
        return null;
    }

    @Override
    public Class<? extends Activity> getQyDiskMainActivityClass() {
        return EnterpriseDiskMainActivity.class;
    }

    @Override
    public Intent obtainIntent_MainActivityBy(Activity activity) {
        return EnterpriseDiskMainActivity.Companion.obtainIntentBy(activity);
    }

    @Override
    public Intent obtainIntentForChooseFileParams(byte[] spaceId, QyDiskFragmentActivity_Params params) {
        // Mode code 8 with the caller's space id and params; the WeDrive variant below differs
        // only in using mode 15.
        return QyDiskFragmentActivity.obtainIntent(8, spaceId, params);
    }

    @Override
    public boolean isSelectFileSupport() {
        return false;
    }

    @Override
    public Intent obtainIntentForChooseFileForWeDrive(byte[] spaceId, QyDiskFragmentActivity_Params params) {
        return QyDiskFragmentActivity.obtainIntent(15, spaceId, params);
    }

    @Override
    public Intent obtainIntentForMailChooseFile(int requestCode, String sizeErrorTips, QyDiskFragmentActivity_SelectFutureResult qyDiskFragmentActivity_SelectFutureResult) {
        QyDiskFragmentActivity_Params qyDiskFragmentActivity_Params = new QyDiskFragmentActivity_Params();
        qyDiskFragmentActivity_Params.checkFileSize = true;
        // Turns the size check on with a cap of 52428800 bytes (50 × 1024 × 1024, so 50 MiB),
        // stores the caller's warning text with it and sets onlyEntityFile; requestCode goes where
        // the other overload passes forwardMode.
        qyDiskFragmentActivity_Params.maxFileSize = 52428800;
        qyDiskFragmentActivity_Params.maxFileSizeWarnText = sizeErrorTips;
        qyDiskFragmentActivity_Params.onlyEntityFile = true;
        return QyDiskFragmentActivity.obtainIntentForResult(requestCode, qyDiskFragmentActivity_SelectFutureResult, qyDiskFragmentActivity_Params, null);
    }

    @Override
    public void buildCloudDiskMessageItem(Activity activity, IQyDiskFile iQyDiskFile, boolean addThumbnail, IBuildQyDiskMessageItem callback) {

    }

    @Override
    public void forwardCloudDiskFile(SuperFragment superFragment, IQyDiskFile iQyDiskFile, Intent intent, IQyDiskFile.IDiskFileCallback callCallback) {

    }

    @Override
    public void forwardMessage(Activity activity, Intent intent, boolean isFromMsgList, IQyDiskFile iQyDiskFile, IQyDiskFile.IDiskFileCallback iDiskFileCallback, MessageManager.SendExtraInfo sendExtraInfo) {

    }

    @Override
    public void onFileFavorite(final Activity activity, final IQyDiskFile qyDiskFile, final ICommonStringCallback callback) {

    }

    @Override
    public void setSelectMessageItem(Object item) {
        // Anything that is not an IMsgItem, null included, is ignored and the engine's current
        // selection is left untouched.
        if (item instanceof IMsgItem) {
            QyDiskEngine.getInstance().setSelectMessageItem((IMsgItem) item);
        }
    }

    @Override
    public Intent obtainIntent_QyDiskFileAuthApplyActivity(Activity activity, String spaceId, String fileId, long ownerVid, @Nullable QyDiskProto.QyFileApplyPermissionInfo applyPermissionInfo) {
        return QyDiskFileAuthApplyActivity.obtainIntent(activity, spaceId, fileId, ownerVid, applyPermissionInfo);
    }

    @Override
    public void checkQyFilePermissonInfoByMessageItem(IMsgItem msgItem, ICommonLoginCallback callback) {
    }

    @Override
    public void createDocFromTemplate(int type, Activity activity, long parentFolderID, IQyDiskFile file) {
    }

    @Override
    public boolean isQyDiskUrl(String downloadUrl) {
        // Accepts any URL containing the share path "/s?k=", so a URL whose path and query is
        // "/s?k=abc" returns true while one ending in "/doc/abc" returns false; a null URL throws
        // NullPointerException.
        if (downloadUrl.contains("/s?k=")) {
            return true;
        }
        if (downloadUrl.startsWith("https://drive.weixin.qq.com/s?k")) {
            return true;
        }
        return false;
    }

    @Override
    public void jumpToDiskByUrl(final Context context, final String url) {
        // Only URLs shaped like share links are sent to the service; other URLs, and links the
        // service reports without permission or without a space id, open in the web page instead.
        if (isQyDiskUrl(url)) {
            QyDiskService.getService().LocateFileByShareLink(url, new QyDiskService.LocateFileByShareLinkCallback() {
                @Override
                public void onResult(int errorCode, String errorMsg, QyDiskProto.LocateFileByShareLinkResp response) {
                    Log.d(TAG, "errorCode:"
                            + errorCode + "|errorMsg:" + errorMsg + "|hasPermission:" + response.hasPermission);
                    // The ids arrive as byte arrays and are turned into strings through TextUtil
                    // before logging and routing.
                    String fileId = TextUtil.newUTF8String(response.fileId);
                    String fatherId = TextUtil.newUTF8String(response.fatherId);
                    String spaceId = TextUtil.newUTF8String(response.spaceId);

                    Log.d(TAG, "fileId:" + fileId + "|fatherId:" + fatherId + "|spaceId:" + spaceId);
                    // A space id that fails isNullOrEmptyWithTrim counts as missing, so such a
                    // response also falls back to the web page even when permission is granted.
                    if (!response.hasPermission || TextUtil.isNullOrEmptyWithTrim(spaceId)) {
                        jumpToWeb(context, url);
                        return;
                    }
                    // typeV2 picks the target: 2 opens the list through obtainIntent_MainActivity
                    // with mode 0 and the space id string; 1 opens the folder view with the space
                    // id, the parent id and a one-element list holding the file id; any other
                    // value passes the space id and the file id with no list.
                    if(response.typeV2==2){
                        WwUtil.startActivitySafely(context, obtainIntent_MainActivity(0, spaceId, null));
                    }else if(response.typeV2==1){
                        List<String> list = new ArrayList<>();
                        list.add(fileId);
                        WwUtil.startActivitySafely(context, obtainIntentJumpToFolder(spaceId, fatherId, list));
                    }else{
                        WwUtil.startActivitySafely(context, obtainIntentJumpToFolder(spaceId, fileId, null));
                    }
                }
            });
        } else {
            jumpToWeb(context, url);
        }
    }

    @Override
    public void getFileShareUrl(final IQyDiskFile fileItem) {
    }

    private void jumpToWeb(Context context, final String url) {
        // Refreshes the login ticket for the URL first and starts the authenticating web activity
        // only from the callback, so the page receives the ticket returned by doLoginAndRefreshSt.
        IWeDoc.get().getTnctDocUtil().doLoginAndRefreshSt(url,
                ticket -> JsWebActivity.startWebActivityForAuth(context, "", ticket, "iconUrl", true, new Intent()));
    }

    /**
     * Walks a context back to the Activity it wraps, returning null for null input, for
     * Application or Service contexts, and when the wrapper chain ends without reaching an
     * Activity.
     */
    @Nullable
    public static Activity getActivityFromContext(@Nullable Context context) {
        if(context == null) {
            return null;
        }
        // 1. 排除 Application 和 Service（没有 Activity）
        if (context instanceof Application || context instanceof Service) {
            return null;
        }

        // 2. 如果直接是 Activity，直接返回
        if (context instanceof Activity) {
            return (Activity) context;
        }

        // 3. 检查是否是 ContextWrapper（可能包含 Activity）
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else if (context instanceof ContextWrapper) {
                // Example: a ContextThemeWrapper around an Activity returns that Activity on the
                // first pass; a null base context ends the loop and the method returns null.
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                if (baseContext instanceof Activity) {
                    return (Activity) baseContext;
                }
                context = baseContext;
            } else {
                // 不是 Activity 也不是 ContextWrapper，退出循环
                break;
            }
        }
        return null;
    }

    @Override
    public void getFileShareUrlByFileIdAndStoreId(String fileId, String storeId) {

    }

    @Override
    public IMsgItem getSelectMessageItem() {
        return QyDiskEngine.getInstance().getSelectMessageItem();
    }


    @Override
    public CharSequence getFormattedUserName(User user, int maxLength, int option, Object... args) {
        return QyDiskFormatUtil.INSTANCE.getFormattedUserName(user, maxLength, option, args);
    }

    @Override
    public IMsgItem buildFileMessageItem(String name, WwRichmessage.FileMessage fileMessage, int msgType) {
        // Serializes the rich file message into the raw message content and tags it with msgType,
        // then wraps it in a fresh Message so IMsg can build a temporary item from it.
        WwMessage.Message message = new WwMessage.Message();
        message.content = WwRichmessage.FileMessage.toByteArray(fileMessage);
        message.contentType = msgType;

        Message newMessage = Message.NewMessage();
        newMessage.setInfo(message);
        return IMsg.get().buildTemp(newMessage);
    }

    @Override
    public Intent obtainIntentJumpToFolderByDocQuickView(String spaceId, String fileId, QyDiskFragmentActivity_Params params) {
        // Mode 0 with the space id, file id and caller params; the quick-view forward variant
        // below uses mode 15 and the add variant uses mode 16.
        return QyDiskFragmentActivity.obtainIntent(0, spaceId, fileId, null, params);
    }

    @Override
    public Intent obtainIntentForForwardByQuickView(QyDiskFragmentActivity_Params params, String parentId, String docFileId) {
        return QyDiskFragmentActivity.obtainIntent(15, parentId, docFileId, null, params);
    }

    @Override
    public Intent obtainIntentForAddQuickView(byte[] spaceId, final QyDiskFragmentActivity_Params params) {
        return QyDiskFragmentActivity.obtainIntent(16, spaceId, params);
    }
    @Override
    public Fragment initPersonalRecentFragment() {
        // Creates a new fragment on every call, so callers must keep their own reference to reuse
        // it.
        return new PersonalQyDiskListFragment();
    }

    @Override
    public void doWechatShare(Activity activity, IQyDiskFile file, boolean isPublic) {

    }

    @Override
    public void openSelectAdminList(SuperActivity activity, boolean isEdit) {

    }

    @Override
    public void doWechatShareByQyDiskFileMessage(Activity activity, IMsgItem item) {

    }

    /**
     * Creates the instance lazily: the unlocked null test skips locking once it exists, and the
     * second test under the class lock stops two first callers from each creating one.
     */
    public static QyDiskApiImpl getInstance() {
        if (mQyDiskApiImpl == null) {
            synchronized (QyDiskApiImpl.class) {
                if (mQyDiskApiImpl == null) {
                    mQyDiskApiImpl = new QyDiskApiImpl();
                }
            }
        }
        return mQyDiskApiImpl;
    }
}
