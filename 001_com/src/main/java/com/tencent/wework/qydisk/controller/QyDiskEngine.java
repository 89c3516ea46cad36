/*
 * Moves content between chat messages and enterprise disk files in both directions, using one
 * instance that is created on first use. Chat messages are serialized to protocol bytes and then
 * either handed to the disk screens or saved into a folder. Disk files go the other way:
 * QyDiskService or IWeDoc callbacks turn them into file, card, doc-link or folder-link message
 * items, which are then sent to picked users and groups, favorited, or shared out through
 * WXSDKEngine and BaseShareUtil. Many public methods only issue a request and return, and the real
 * outcome arrives later in a callback. The selection fields and the cached own and recycle spaces
 * are shared between calls until clearCache resets them.
 */
package com.tencent.wework.qydisk.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.model.Callback;
import com.tencent.wework.common.model.WxMiniProgramShareInfo;
import com.tencent.wework.common.utils.BaseShareUtil;
import com.tencent.wework.common.utils.BaseWeworkUtil;
import com.tencent.wework.common.utils.Callback1;
import com.tencent.wework.common.utils.Callback2;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WedriveBaseDialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.filescan.api.IMsg;
import com.tencent.wework.foundation.callback.ICommonLoginCallback;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.controller.ShowImageController;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.views.MessageListFileBaseItemView;
import com.tencent.wework.qydisk.R;
import com.tencent.wework.qydisk.api.IBuildQyDiskMessageItem;
import com.tencent.wework.qydisk.api.IGetQyDiskFileListCallback;
import com.tencent.wework.qydisk.api.IQyDiskFile;
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_Params;
import com.tencent.wework.qydisk.model.DocErrorCode;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.model.QyDiskPermEntry;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.qydisk.proto.WeDocProto;
import com.tencent.wework.qydisk.util.QyDiskFormatUtil;
import com.tencent.wework.qydisk.util.QyDiskUtil;
import com.tencent.wework.qydisk.view.DocSpaceAddDialog;
import com.tencent.wework.statistics.SS;
import com.tencent.wework.wedoc.WeDocApiImpl;
import com.tencent.wework.wedoc.api.IWeDoc;
import com.tencent.wework.wedoc.tcntdoc2.IContactItem;
import com.tencent.wework.wedoc.tcntdoc2.TcntDocPermissionMgrActivity;
import com.tencent.wework.wedoc.utils.DocUtilFactory;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.foundation.callback.ICommonLinkMessageCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringArrayCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback;
import com.tencent.weworklocal.foundation.callback.IGenWxLinkMsgCallback;
import com.tencent.weworklocal.foundation.callback.IPickMessageCallback;
import com.tencent.weworklocal.foundation.callback.ISendMessageCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.CollectionProtocol;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.logic.QyDiskService;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.text.MatchResult;
import kotlin.text.Regex;

/**
 * Holds the selection handed between screens and the spaces found by loadZoneList. Only
 * getInstance is synchronized; the fields themselves are read and written without any lock.
 */
public class QyDiskEngine {
    private static final String TAG = "QyDiskEngine";

    /**
     * The file the user last chose. getFileShareUrl, obtainCloudDiskImageFileIntent and outside
     * callers set it. getDocShareUrl and getFileShareUrlByFileIdAndStoreId read it inside their
     * replies to put its display name into the copied link, so it must still point at the right
     * file when those replies arrive.
     */
    private QyDiskFile mSelectCloudDiskFile = null;
    /**
     * These three selections are held only for callers. This class sets, returns and clears them
     * but never reads them itself.
     */
    private List<QyDiskFile> mSelectCloudDiskFileList = null;
    private List<QyDiskPermEntry> mSelectedMemberList = null;
    private IMsgItem mSelectedMessageItem = null;

    /**
     * Both are filled as a side effect of loadZoneList and kept until clearCache. Each is null
     * until a space list arrives that contains the matching item.
     */
    private QyDiskFile mMyFileSpace = null;
    private QyDiskFile mRecycleFolder = null;

    private static QyDiskEngine sInstance = null;
    /**
     * Creates the instance on the first call. Because the method is synchronized, two threads
     * racing on that first call still get the same object.
     */
    public static synchronized QyDiskEngine getInstance() {
        if (null == sInstance) {
            sInstance = new QyDiskEngine();
        }
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain the engine.
     */
    private QyDiskEngine() {}

    /**
     * Checks in this order: a null item, a disabled disk app or an encrypted file message each
     * return false before the content type is read. After that, only the codes listed in the three
     * groups that return true pass; 34 and every unlisted code return false. For example, type 48
     * on an enabled app with a plain message returns true, while type 2 falls through to default
     * and returns false.
     */
    public boolean isCanForwardToCloudDisk(MessageItem messItem) {
        if (null == messItem) {
            return false;
        }
        if (!isCloudDiskAppEnabled()) {
            return false;
        }
        if (messItem.isEncryptFileMessage()) {
            return false;
        }

        switch (messItem.getContentType()) {
            case 1:
            case 7:
            case 14:
            case 19:
            case 48:
            case 101:
                return true;
            case 3:
            case 8:
            case 15:
            case 20:
            case 49:
            case 102:
            case 221:
                return true;
            case 5:
            case 17:
            case 22:
            case 23:
            case 51:
            case 103:
                return true;
            case 34:
                return false;
            default:
                return false;
        }
    }

    public void createDocFromTemplate(int containerType, Activity activity, long spaceId, IQyDiskFile parentFolder) {
        // Because of this cast, parentFolder must really be a QyDiskFile or null. Any other
        // IQyDiskFile implementation throws ClassCastException here.
        DocSpaceAddDialog.onCreateDoc(containerType, activity, spaceId, (QyDiskFile) parentFolder);
    }

    public void forwardToCloudDisk(final Activity activity, long messageId, long cid) {
        // Fetches the stored message asynchronously and then hands it to the MessageItem overload,
        // so nothing opens until pickMessage replies. Any nonzero code ends the flow with a
        // failure toast, and nothing is forwarded.
        Log.w(TAG, "forwardToCloudDisk() MessageId:", messageId, cid);
        MessageManager.pickMessage(messageId, cid, new IPickMessageCallback() {
            @Override
            public void onResult(int errorcode, Message message) {
                Log.w(TAG, "forwardToCloudDisk onResult errorcode=", errorcode, " message=[null]?", message == null);

                if (0 != errorcode) {
                    String errorStr = WwUtil.getString(R.string.cloud_disk_comm_save_fail);
                    if (!WwConfig.IS_PUBLISH) { // 内部测试则将错误码显示
                        errorStr += "errorcode=" + errorcode;
                    }
                    ToastUtil.showImageToast(errorStr, R.drawable.icon_fail);
                    return;
                }

                IMsg.get().buildTemp(message);
                QyDiskEngine.this.forwardToCloudDisk(activity, MessageItem.buildTemp(message));
            }
        });
    }

    /**
     * Returns false only for a null activity or item. Otherwise it returns true at once, because
     * for messages that came from the disk the permission check runs asynchronously, and its
     * outcome appears as a toast or a new screen rather than in this return value. Messages that
     * did not come from the disk skip the check and go straight to onForwardToCloudDisk.
     */
    public boolean forwardToCloudDisk(final Activity activity, final MessageItem msgItem) {
        if (null == activity || null == msgItem) {
            return false;
        }
        Log.w(TAG, "forwardToCloudDisk() MessageItem:");

        // 如果是从微盘分享过来的，则先检查权限
        if (msgItem.isFromQyDiskFileMessage()) {
            QyDiskProto.QyFileForwardInfo un_forward_info = msgItem.getQyFileForwardInfo();
            // Without forward info or its store info there is no store id to check. The user gets
            // a generic failure toast and nothing opens.
            if (null == un_forward_info || null == un_forward_info.storeInfo) {
                ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.common_failed));
                return true;
            }
            String storeId = StringUtil.getStringFromUTF8Chars(un_forward_info.storeInfo.storeId);
            // The progress dialog is dismissed as the first step of the reply, so it closes on
            // every result path, success or failure.
            WedriveBaseDialogUtil.showProgress(activity,"");
            QyDiskService.getService().GetFilePermissonInfo(storeId, new QyDiskService.IQyDiskFilePermissonInfoCallback() {
                @Override
                public void onResult(int errorCode, String errorMsg, QyDiskProto.QyFileApplyPermissionInfo permisInfo) {
                    WedriveBaseDialogUtil.dismissProgress(activity);
                    Log.w(TAG, "forwardToCloudDisk() errorCode:", errorCode);
                    if (0 == errorCode) { // 0 == errorcode，请求成功
                        // Worked cases: applyState 0 forwards the message, and 4 shows the
                        // deleted-file toast. Any other value, or a null permisInfo with code 0,
                        // opens the permission-apply page through goQyDiskFileNoAuth, which also
                        // finishes this activity.
                        if (null != permisInfo && 0 == permisInfo.applyState) { // 0 == applyState，可转发
                            QyDiskEngine.this.onForwardToCloudDisk(activity, msgItem);
                        } else if (null != permisInfo && 4 == permisInfo.applyState) {
                            String toast = WwUtil.getString(com.veltevio.wxwork.R.string.common_qy_disk_file_has_been_deleted);
                            ToastUtil.showLongToastAtMainThread(toast);
                        } else { // 否则，不可转发，且提示申请权限
                            QyDiskEngine.this.goQyDiskFileNoAuth(activity, msgItem.getFileContent());
                        }

                    } else { // 否则请求失败
                        // A server message is shown when present. A null or empty one is replaced
                        // by the generic failure text.
                        errorMsg = StringUtil.isNullOrEmpty(errorMsg) ? WwUtil.getString(R.string.common_failed) : errorMsg;
                        ToastUtil.showLongToastAtMainThread(errorMsg);
                    }

                }
            });
        } else {
            QyDiskEngine.this.onForwardToCloudDisk(activity, msgItem);
        }

        return true;
    }

    /**
     * Serializes the message and opens EnterpriseDiskMainActivity with it. Exceptions from the key
     * step or the conversion are logged. Those exceptions, like a null result, end in an alpha
     * toast and a false return without opening anything.
     */
    private boolean onForwardToCloudDisk(Activity activity, MessageItem msgItem) {
        if (null == activity || null == msgItem) {
            return false;
        }
        Log.w(TAG, "onForwardToCloudDisk() MessageItem:");

        byte[] protocolDataBuff = null;
        try{
            // Runs before convertToProtocolMessage so the protocol bytes are built from the
            // message after its AES key has been put into Base64 form. Swapping the two calls
            // would serialize the key in its earlier form.
            msgItem.transferAesKeyToBase64();
            protocolDataBuff = ConversationService.getService().convertToProtocolMessage(msgItem.getOriginalMessage(true, false));
        } catch (Exception e) {
            Log.w(TAG, "Exception forwardToCloudDisk. ", e);
        }

        if (null == protocolDataBuff) {
            ToastUtil.showAlphaToast("forwardToCloudDisk fail: null");
            return false;
        }

        activity.startActivity(EnterpriseDiskMainActivity.Companion.obtainIntent(1, protocolDataBuff));
        return true;
    }
    /**
     * Local-file variant. The path must be non-empty and exist on disk; otherwise a toast reports
     * the missing file and the method returns false. uriName goes along with the path into the
     * inner share intent, and the method returns true once that activity is started.
     */
    public boolean forwardToCloudDisk(final Activity activity, String path, String uriName) {
        Log.w(TAG, "forwardToCloudDisk() localPath:", uriName, path, FileUtil.isFileExist(path));
        if (StringUtil.isNullOrEmpty(path) || !FileUtil.isFileExist(path)) {
            ToastUtil.showLongToastAtMainThread(R.string.cloud_disk_error_for_file_save_local_not_exist);
            return false;
        }

        Intent intent = EnterpriseDiskMainActivity.Companion.obtainInnerShareIntent(activity, path, uriName);
        activity.startActivity(intent);

        return true;
    }

    /**
     * Uses the same serialization as onForwardToCloudDisk, but passes true for the second
     * getOriginalMessage flag. A conversion failure is only logged. The null buffer then reaches
     * saveToCloudDiskByData, which returns without calling callback, so the caller gets no reply
     * at all.
     */
    public void saveToCloudDiskByMsgFromFavorite(QyDiskFile parentFolder, MessageItem messageItem,
                                                 QyDiskService.IQyDiskFileListCallback callback) {
        byte[] protocolDataBuff = null;
        try{
            messageItem.transferAesKeyToBase64();
            protocolDataBuff = ConversationService.getService().convertToProtocolMessage(messageItem.getOriginalMessage(true, true));
        } catch (Exception e) {
            Log.w(TAG, "Exception saveToCloudDiskByMsg().", e);
        }
        Log.d(TAG, "saveToCloudDiskByMsg().", protocolDataBuff == null, parentFolder == null);
        saveToCloudDiskByData(parentFolder, protocolDataBuff, callback);
    }

    public void saveToCloudDiskByData(QyDiskFile parentFolder, byte[] msgData,
                                      QyDiskService.IQyDiskFileListCallback callback) {
        // Null data or a null folder returns silently and callback is never invoked, so callers
        // must not wait on a reply in that case.
        if (null == msgData || null == parentFolder) {
            return;
        }
        Log.d(TAG, "saveToCloudDiskByData()...");
        // The target folder is identified by its space id, object id and creator vid, and the
        // service reports the outcome to callback.
        QyDiskService.getService().SaveMsgToFile(msgData,
                parentFolder.getSpaceId(), parentFolder.getObjectId(), parentFolder.getCreatorVid(), callback);
    }

    /**
     * Collects a disk file by turning its object id into a forward store id, then favoriting a
     * type 20 message built from the first id returned. Returns true once the request is issued,
     * false for a null file; the result shows later as a favorite or an error dialog.
     */
    public boolean addCloudDiksFileToCollection(final Activity activity,
                                                final IQyDiskFile cloudDiskFile,
                                                final Callback1<Integer> callback) {

        if (null == cloudDiskFile) {
            return false;
        }

        // 调接口获取 MessageItem 临时消息
        QyDiskService.getService().ChangeStorageIdsForForward(new String[] { cloudDiskFile.getObjectId() },
                4,
                new ICommonStringArrayCallback() {
                    @Override
                    public void onResult(int errorCode, String description, String[] forwardStoreIds) {
                        Log.d(TAG, "ChangeStorageIdsForForward()->onResult: ",
                                errorCode, description, WwUtil.getLength(forwardStoreIds));

                        // Needs both a zero code and at least one returned id. A zero code with no
                        // ids takes the error branch and shows the dialog.
                        if (0 == errorCode && WwUtil.getLength(forwardStoreIds) > 0) {
                            MessageItem messageItem = null;
                            {
                                WwRichmessage.FileMessage fileMessage = MessageManager.buildQyDiskFileMessage(
                                        forwardStoreIds[0],
                                        cloudDiskFile.getObjectId(),
                                        cloudDiskFile.getFileDisplayName(),
                                        cloudDiskFile.getFileSize());

                                messageItem = MessageItem.createCloudDiskMessageItemNew(fileMessage, 20);
                                messageItem.setSenderId(cloudDiskFile.getCreatorVid());
                            }

                            CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(messageItem, activity);
                        } else {
                            // The error text is the server description when present. Otherwise it
                            // is the generic text with the code appended; for example, code 7 with
                            // an empty description shows the generic text followed by 7.
                            String errorDesc = description;
                            if (StringUtil.isNullOrEmpty(description)) {
                                errorDesc = WwUtil.getString(R.string.cloud_disk_error_comm) + errorCode;
                            }
                            WedriveBaseDialogUtil.showCommonDialog(activity, null, errorDesc, WwUtil.getString(R.string.common_ok), null);
                        }
                    }
                });

        return true;
    }

    /**
     * Follows the same flow as the IQyDiskFile overload, but also attaches the file's AES key.
     * Java picks this overload whenever the argument's static type is QyDiskFile, as in
     * onFileFavorite; an IQyDiskFile-typed reference goes to the overload above.
     */
    public boolean addCloudDiksFileToCollection(final Activity activity, final QyDiskFile cloudDiskFile,
                                                final Callback1<Integer> callback) {
        if (null == cloudDiskFile) {
            return false;
        }

        QyDiskService.getService().ChangeStorageIdsForForward(new String[] { cloudDiskFile.getObjectId() },
                4,
                new ICommonStringArrayCallback() {
                    @Override
                    public void onResult(int errorCode, String description, String[] forwardStoreIds) {
                        Log.d(TAG, "ChangeStorageIdsForForward()->onResult: ",
                                errorCode, description, WwUtil.getLength(forwardStoreIds));

                        if (0 == errorCode && WwUtil.getLength(forwardStoreIds) > 0) {
                            MessageItem messageItem = null;
                            {
                                WwRichmessage.FileMessage fileMessage = MessageManager.buildQyDiskFileMessage(
                                        forwardStoreIds[0],
                                        cloudDiskFile.getObjectId(),
                                        cloudDiskFile.getFileDisplayName(),
                                        cloudDiskFile.getFileSize());

                                // encryKey must be valid Base64. android.util.Base64.decode throws
                                // IllegalArgumentException on bad input, and that exception would
                                // surface inside this reply callback.
                                fileMessage.aesKey = android.util.Base64.decode(cloudDiskFile.getFileItem().encryKey, android.util.Base64.DEFAULT);

                                messageItem = MessageItem.createCloudDiskMessageItemNew(fileMessage, 20);
                                messageItem.setSenderId(cloudDiskFile.getCreatorVid());
                            }

                            CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(messageItem, activity);
                        } else {
                            String errorDesc = description;
                            if (StringUtil.isNullOrEmpty(description)) {
                                errorDesc = WwUtil.getString(R.string.cloud_disk_error_comm) + errorCode;
                            }
                            WedriveBaseDialogUtil.showCommonDialog(activity, null, errorDesc, WwUtil.getString(R.string.common_ok), null);
                        }
                    }
                });

        return true;
    }

    /**
     * Walks from Application through the current profile to its service manager on every call
     * rather than keeping the protocol object.
     */
    private CollectionProtocol getCollectionService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getServiceManager().GetCollectionProtocol();
    }

    /**
     * Pairs storeIds[i] with objectIds[i] by position and stops at the shorter of the two, so both
     * must be in the same order. For example, three object ids and two store ids give items for
     * the first two files only, and an id missing from qyFilesMap is skipped. A nonzero errorCode
     * or no store ids yields an empty list, never null.
     */
    private static List<IMsgItem> buildQyDiskMessageItemListByStoreIds(int errorCode,
                                                                       String[] storeIds, boolean isCardForward,
                                                                       List<String> objectIds, Map<String, QyDiskFile> qyFilesMap,
                                                                       Map<String, QyDiskProto.QyFileForwardInfo> qyFileForwardInfoMap) {
        List<IMsgItem> messageItemList = new ArrayList<IMsgItem>();
        if (0 == errorCode && WwUtil.getLength(storeIds) > 0) {

            for (int i =0; i < WwUtil.getLength(storeIds) && i < WwUtil.getSize(objectIds); ++i) {
                String objectId = objectIds.get(i);
                String forwardStoreId = storeIds[i];
                QyDiskFile cloudDiskFile = qyFilesMap.get(objectId);

                if (null != cloudDiskFile) {
                    // Plain files become type 20 file messages that carry the decoded AES key.
                    // With isCardForward they become type 221 and also gain the cover url and the
                    // serialized forward info. Docs are built by
                    // buildDocMessageItemFromDocItemAsync instead.
                    if (!cloudDiskFile.isDoc()) {
                        int msgType = 20;
                        WwRichmessage.FileMessage fileMessage = MessageManager.buildQyDiskFileMessage(
                                forwardStoreId,
                                cloudDiskFile.getObjectId(),
                                cloudDiskFile.getFileDisplayName(),
                                cloudDiskFile.getFileSize());

                        fileMessage.aesKey = android.util.Base64.decode(cloudDiskFile.getFileItem().encryKey, android.util.Base64.DEFAULT);

                        if (isCardForward) {
                            msgType = 221;
                            if (null != qyFileForwardInfoMap) {
                                // Callers key this map by the same dfsStoreId strings they put
                                // into storeIds, so the lookup finds the entry for the file at
                                // position i. A null map or a miss leaves a type 221 message
                                // without forward info.
                                QyDiskProto.QyFileForwardInfo forwardInfo = qyFileForwardInfoMap.get(forwardStoreId);
                                if (null != forwardInfo) {
                                    if (null != forwardInfo.linkInfo && null != forwardInfo.linkInfo.coverUrl) {
                                        fileMessage.qyFileLinkCoverUrl = forwardInfo.linkInfo.coverUrl;
                                    }

                                    fileMessage.qyFileForwardInfo = MessageNano.toByteArray(forwardInfo);
                                }
                            }
                        }

                        MessageItem msgItem = MessageItem.createCloudDiskMessageItemNew(fileMessage, msgType);
                        messageItemList.add(msgItem);
                    } else {
                        // TcntDoc message
                        Tcntdoc.QQDocItem docItem = QyDiskUtil.buildQQDocItemByFile(cloudDiskFile);
                        IMsgItem msgItem = buildDocMessageItemFromDocItemAsync(docItem);
                        messageItemList.add(msgItem);
                    }
                }
            }
        }

        return messageItemList;
    }

    /**
     * Turns a single file into messages in one of four ways: folders through a share url, docs
     * through IWeDoc.buildLinkMessage, card forward through FileCardForward, and everything else
     * through ChangeStorageIdsForForward with 0. Every path ends in
     * callback.onBuildCloudDiskMessageItem. The directory and doc paths call it without a null
     * check, so callers that reach those paths must pass a callback.
     */
    public static void buildCloudDiskMessageItem(final Activity activity,
                                                 final QyDiskFile cloudDiskFile,final boolean isCardForward,
                                                 final IBuildQyDiskMessageItem callback) {
        // An empty object id counts as missing. This early exit passes a null list, while the
        // later paths pass an empty one.
        if (null == cloudDiskFile || StringUtil.isNullOrEmpty(cloudDiskFile.getObjectId())) {
            if (null != callback) {
                callback.onBuildCloudDiskMessageItem(1, "", null);
            }
            return;
        }
        final List<String> objectIds = new ArrayList<String>();
        final Map<String, QyDiskFile> qyFilesMap = new HashMap<String, QyDiskFile>();
        if (null != cloudDiskFile) {
            objectIds.add(cloudDiskFile.getObjectId());
            qyFilesMap.put(cloudDiskFile.getObjectId(), cloudDiskFile);
        }

        if (cloudDiskFile.isDirectory()) {
            // A successful reply with a share url reaches the callback with the message. Errors
            // reach it with an empty list, and callback is used here without a null check.
            QyDiskService.getService().GetFileShareUrl(cloudDiskFile.getFileId(), "", "", (errorCode, errorMsg, rsp) -> {
                if (errorCode == 0 && rsp.shareUrl != null) {
                    IMsgItem messageItem = generateFolderMessage(cloudDiskFile, rsp.shareUrl);
                    List<IMsgItem> messageItemList = new ArrayList<>();
                    messageItemList.add(messageItem);

                    callback.onBuildCloudDiskMessageItem(errorCode, errorMsg, messageItemList);
                } else {
                    // A zero code with a null shareUrl is reported as 1. So code 0 always arrives
                    // together with exactly one folder message.
                    callback.onBuildCloudDiskMessageItem(errorCode != 0 ? errorCode : 1, errorMsg, new ArrayList<IMsgItem>());
                }
            });
        } else if (cloudDiskFile.isDoc()) {
            Tcntdoc.QQDocItem docItem = QyDiskUtil.buildQQDocItemByFile(cloudDiskFile);
            IWeDoc.get().buildLinkMessage(docItem, new ICommonLinkMessageCallback() {
                @Override
                public void onResult(int errorCode, WwRichmessage.LinkMessage docMessage) {
                    Log.d(TAG, "buildCloudDiskMessageItem() IWeDoc.get().buildLinkMessage: ", errorCode);
                    String msg = "";
                    List<IMsgItem> messageItemList = new ArrayList<IMsgItem>();
                    // On success, the doc link is wrapped as a type 13 message and built into a
                    // temp item.
                    if (errorCode == 0) {
                        Message message = MessageManager.buildMessage(13, docMessage);
                        IMsgItem messageItem = MessageItem.buildTemp(message);
                        messageItemList.add(messageItem);
                    } else {
                        // Only the deleted-doc and invalid-share-code errors get a specific msg
                        // for the callback; any other failure passes an empty msg. The dialog
                        // shows the generic text for every failure, whatever msg holds.
                        if (errorCode == DocErrorCode.INSTANCE.getEXMErrDiskDocDeleteed()) {
                            msg = WwUtil.getString(R.string.enterprise_disk_file_deleted);
                        } else if (errorCode == DocErrorCode.INSTANCE.getEXMErrDiskShareCodeInvalid()) {
                            msg = WwUtil.getString(R.string.enterprise_disk_share_code_failed);
                        }

                        if (null != activity) {
                            WedriveBaseDialogUtil.showCommonDialog(activity, null,
                                    WwUtil.getString(R.string.cloud_disk_error_comm),
                                    WwUtil.getString(R.string.common_ok), null);
                        }
                    }
                    callback.onBuildCloudDiskMessageItem(errorCode, msg, messageItemList);
                }
            });
        } else if (isCardForward) {
            QyDiskService.getService().FileCardForward(true, new String[] { cloudDiskFile.getObjectId() },
                    new QyDiskService.IQyDiskForwardItemListCallback() {
                        @Override
                        public void onResult(int errorCode, String errorMsg,
                                             QyDiskProto.QyFileForwardInfo[] forwardItems) {
                            Log.d(TAG, "buildCloudDiskMessageItem() FileCardForward()->onResult: ",
                                    errorCode, errorMsg, WwUtil.getLength(forwardItems));

                            List<String> forwardStoreIds = new ArrayList<String>();
                            Map<String, QyDiskProto.QyFileForwardInfo> qyFileForwardInfos = new HashMap<String, QyDiskProto.QyFileForwardInfo>();

                            if (0 == errorCode && WwUtil.getLength(forwardItems) > 0) {

                                // Each forward item adds its dfsStoreId both to the ordered list
                                // and as the map key. This is what lets
                                // buildQyDiskMessageItemListByStoreIds find the item's forward
                                // info again.
                                for (QyDiskProto.QyFileForwardInfo forwardInfo : forwardItems) {
                                    forwardStoreIds.add(StringUtil.getStringFromUTF8Chars(forwardInfo.storeInfo.dfsStoreId));
                                    qyFileForwardInfos.put(StringUtil.getStringFromUTF8Chars(forwardInfo.storeInfo.dfsStoreId), forwardInfo);
                                }
                            }

                            List<IMsgItem> messageItemList = buildQyDiskMessageItemListByStoreIds(errorCode,
                                    WwUtil.toStringArray(forwardStoreIds), true, objectIds, qyFilesMap, qyFileForwardInfos);
                            if (null != callback) {
                                // A successful reply that still produced no items becomes error 1.
                                // For example, code 0 with an empty forwardItems array gives no
                                // store ids and an empty list, so the dialog shows and the caller
                                // sees a failure.
                                if (0 == errorCode && WwUtil.isEmpty(messageItemList)) {
                                    errorCode = 1;
                                }
                                if (0 != errorCode) {
                                    if (null != activity) {
                                        WedriveBaseDialogUtil.showCommonDialog(activity, null,
                                                (!StringUtil.isNullOrEmpty(errorMsg) ? errorMsg
                                                        : WwUtil.getString(R.string.cloud_disk_error_comm)),
                                                WwUtil.getString(R.string.common_ok), null);
                                    }
                                }
                                callback.onBuildCloudDiskMessageItem(errorCode, errorMsg, messageItemList);
                            }
                        }
                    });
        } else {
            QyDiskService.getService().ChangeStorageIdsForForward(new String[] { cloudDiskFile.getObjectId() },
                    0,
                    new ICommonStringArrayCallback() {
                        @Override
                        public void onResult(int errorCode, String description, String[] forwardStoreIds) {
                            Log.d(TAG, "buildCloudDiskMessageItem() ChangeStorageIdsForForward()->onResult: ",
                                    errorCode, description, WwUtil.getLength(forwardStoreIds));

                            // No forward-info map is passed here, so non-doc files become plain
                            // type 20 messages without card data.
                            List<IMsgItem> messageItemList = buildQyDiskMessageItemListByStoreIds(errorCode, forwardStoreIds, false, objectIds, qyFilesMap, null);
                            if (null != callback) {
                                if (0 == errorCode && WwUtil.isEmpty(messageItemList)) {
                                    errorCode = 1;
                                }
                                if (0 != errorCode) {
                                    if (null != activity) {
                                        WedriveBaseDialogUtil.showCommonDialog(activity, null,
                                                (!StringUtil.isNullOrEmpty(description) ? description
                                                        : WwUtil.getString(R.string.cloud_disk_error_comm)),
                                                WwUtil.getString(R.string.common_ok), null);
                                    }
                                }
                                callback.onBuildCloudDiskMessageItem(errorCode, description, messageItemList);
                            }
                        }
                    });
        }
    }

    /**
     * Builds the doc link message locally, with no server round trip, and returns the temp item at
     * once. The link carries a TcntDocumentMessage extension holding the creator, doc id, doc
     * type, title and the share code taken from the url.
     */
    private static IMsgItem buildDocMessageItemFromDocItemAsync(Tcntdoc.QQDocItem docItem) {
        IMsgItem resultItem = null;

        WwRichmessage.LinkMessage docMessage = new WwRichmessage.LinkMessage();
        WwRichmessage.TcntDocumentMessage tcntDocumentMessage = new WwRichmessage.TcntDocumentMessage();
        docMessage.linkUrl = docItem.url;
        docMessage.title = docItem.title;

        // doctype 1 gets the form description and image plus a table of 7 rows by 3 columns. Any
        // other doctype gets the document description and image and no table.
        if (docItem.doctype == 1) {
            docMessage.description = com.tencent.android.support.util.StringUtil.utf8Bytes(WwUtil.getString(R.string.tcnt_doc_form));
            docMessage.imageUrl = com.tencent.android.support.util.StringUtil.utf8Bytes("https://wwcdn.weixin.qq.com/node/wework/images/sheet_tsp@3x.png");
            tcntDocumentMessage.excelRow = 7;
            tcntDocumentMessage.excelCln = 3;
            // 7 × 3 = 21 slots, one per cell of the declared table. Every slot is left null here.
            tcntDocumentMessage.excelData = new byte[21][];
        } else {
            docMessage.description = com.tencent.android.support.util.StringUtil.utf8Bytes(WwUtil.getString(R.string.tcnt_doc_ducument));
            docMessage.imageUrl = com.tencent.android.support.util.StringUtil.utf8Bytes("https://wwcdn.weixin.qq.com/node/wework/images/doc_tsp@3x.png");
        }
        tcntDocumentMessage.providerType = 1;
        tcntDocumentMessage.creatorId = docItem.creatorId;
        tcntDocumentMessage.docId = docItem.docid;
        // The lazy group captures the text between the first &scode= and the next &. For a url
        // ending in ...&scode=ab12&from=x the code is ab12. If scode is the last parameter there
        // is no closing &, the pattern does not match, and docShareCode stays unset.
        Regex originalUrlRegex = new Regex("&scode=(.*?)&");
        MatchResult originalUrlResult = originalUrlRegex.find(StringUtil.getStringFromUTF8ByteString(docItem.url), 0);
        if (originalUrlResult != null) {
            try {
                // Group 1 is the capture group. String.getBytes uses the platform default charset,
                // which is UTF-8 on Android. Any exception is printed and the share code is left
                // unset.
                tcntDocumentMessage.docShareCode = originalUrlResult.getGroups().get(1).getValue().getBytes();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tcntDocumentMessage.docType = docItem.doctype;
        tcntDocumentMessage.title = docItem.title;
        tcntDocumentMessage.isNewMsg = 1;
        docMessage.setExtension(WwRichmessage.nEWTCNTDOCUMENTMESSAGE, tcntDocumentMessage);

        Message message = MessageManager.buildMessage(13, docMessage);
        resultItem = IMsg.get().buildTemp(message);

        return resultItem;
    }

    /**
     * Batch form for several files, producing one message per file position. Files are indexed by
     * object id: a duplicate id keeps only the last file in the map, while objectIds keeps both
     * entries, so both positions build messages from that last file. An empty list exits with
     * callback code 1 and a null list.
     */
    public static void buildCloudDiskMessageItems(final Activity activity,
                                                  final List<QyDiskFile> cloudDiskFiles,
                                                  final boolean isCardForward,
                                                  final IBuildQyDiskMessageItem callback) {
        if (WwUtil.isEmpty(cloudDiskFiles)) {
            if (null != callback) {
                callback.onBuildCloudDiskMessageItem(1, "", null);
            }
            return;
        }

        final Map<String, QyDiskFile> qyFilesMap = new HashMap<String, QyDiskFile>();
        final List<String> objectIds = new ArrayList<String>();

        for (QyDiskFile cloudDiskFile : cloudDiskFiles) {
            objectIds.add(cloudDiskFile.getObjectId());
            qyFilesMap.put(cloudDiskFile.getObjectId(), cloudDiskFile);
        }

        if (isCardForward) {
            QyDiskService.getService().FileCardForward(true, objectIds.toArray(new String[WwUtil.getSize(objectIds)]),
                    new QyDiskService.IQyDiskForwardItemListCallback() {
                        @Override
                        public void onResult(int errorCode, String errorMsg,
                                             QyDiskProto.QyFileForwardInfo[] forwardItems) {
                            Log.d(TAG, "buildCloudDiskMessageItem() FileCardForward()->onResult: ",
                                    errorCode, errorMsg, WwUtil.getLength(forwardItems));

                            List<String> forwardStoreIds = new ArrayList<String>();
                            Map<String, QyDiskProto.QyFileForwardInfo> qyFileForwardInfos = new HashMap<String, QyDiskProto.QyFileForwardInfo>();

                            if (0 == errorCode && WwUtil.getLength(forwardItems) > 0) {
                                for (QyDiskProto.QyFileForwardInfo forwardInfo : forwardItems) {
                                    forwardStoreIds.add(StringUtil.getStringFromUTF8Chars(forwardInfo.storeInfo.dfsStoreId));
                                    qyFileForwardInfos.put(StringUtil.getStringFromUTF8Chars(forwardInfo.storeInfo.dfsStoreId), forwardInfo);
                                }
                            }

                            List<IMsgItem> messageItemList = buildQyDiskMessageItemListByStoreIds(errorCode,
                                    WwUtil.toStringArray(forwardStoreIds), true, objectIds, qyFilesMap, qyFileForwardInfos);
                            if (null != callback) {
                                if (0 == errorCode && WwUtil.isEmpty(messageItemList)) {
                                    errorCode = 1;
                                }
                                if (0 != errorCode) {
                                    if (null != activity) {
                                        WedriveBaseDialogUtil.showCommonDialog(activity, null,
                                                (!StringUtil.isNullOrEmpty(errorMsg) ? errorMsg
                                                        : WwUtil.getString(R.string.cloud_disk_error_comm)),
                                                WwUtil.getString(R.string.common_ok), null);
                                    }
                                }
                                callback.onBuildCloudDiskMessageItem(errorCode, errorMsg, messageItemList);
                            }
                        }
                    });
        } else {
            // This branch calls ChangeStorageIdsForForward without a type argument. It builds type
            // 20 file messages for every mapped file, docs included, with no AES key and no card
            // data.
            QyDiskService.getService().ChangeStorageIdsForForward(objectIds.toArray(new String[WwUtil.getSize(objectIds)]),
                    new ICommonStringArrayCallback() {
                        @Override
                        public void onResult(int errorCode, String description, String[] forwardStoreIds) {
                            Log.d(TAG, "forwardMessage()->ChangeStorageIdsForForward()->onResult ", errorCode,
                                    description, WwUtil.getLength(forwardStoreIds));

                            List<IMsgItem> messageItemList = new ArrayList<IMsgItem>();

                            if (0 == errorCode && WwUtil.getLength(forwardStoreIds) > 0) {
                                for (int i = 0; i < WwUtil.getLength(forwardStoreIds) && i < WwUtil.getSize(objectIds); ++i) {
                                    String objectId = objectIds.get(i);
                                    String forwardStoreId = forwardStoreIds[i];
                                    QyDiskFile cloudDiskFile = qyFilesMap.get(objectId);

                                    if (null != cloudDiskFile) {
                                        WwRichmessage.FileMessage fileMessage = MessageManager
                                                .buildQyDiskFileMessage(forwardStoreId, cloudDiskFile.getObjectId(),
                                                        cloudDiskFile.getFileDisplayName(), cloudDiskFile.getFileSize());

                                        MessageItem msgItem = MessageItem.createCloudDiskMessageItemNew(fileMessage, 20);
                                        messageItemList.add(msgItem);
                                    }
                                }
                            }

                            // The dialog follows the server code, but the callback code follows
                            // the list: 1 when it is empty, otherwise 0. A nonzero server code
                            // always leaves the list empty and reports 1; a zero code with items
                            // reports 0.
                            if (0 != errorCode) {
                                if (null != activity) {
                                    WedriveBaseDialogUtil.showCommonDialog(activity, null, (!StringUtil.isNullOrEmpty(description) ? description
                                            : WwUtil.getString(R.string.cloud_disk_error_comm)), WwUtil.getString(R.string.common_ok), null);
                                }
                            }
                            if (null != callback) {
                                callback.onBuildCloudDiskMessageItem(WwUtil.isEmpty(messageItemList) ? 1 : 0,
                                        description, messageItemList);
                            }
                        }

                    });
        }


    }

    public boolean forwardMessage(final Activity activity, final Intent data,
                                  final QyDiskFile cloudDiskFile, final IQyDiskFile.IDiskFileCallback callback,
                                  MessageManager.SendExtraInfo sendExtraInfo) {
        if (null == data || null == cloudDiskFile) {
            Log.w(TAG, "forwardMessage Error: data == null");
            return false;
        }
        return true;
    }

    public boolean forwardToCloudDisk(final Activity activity, IMsgItem msgItem, QyDiskFragmentActivity_Params qyDiskFragmentActivityParams) {
        return true;
    }

    /**
     * Shared sender behind forwardMessage with inner. With a null item it only reports errCode
     * through the callback. Otherwise it first scans every recipient: one conversation with
     * external members stops the whole send with a dialog and no callback, before anything has
     * gone out. Users are then collected, and groups are sent to one by one.
     */
    private void innerForwardMessage(int errCode, IMsgItem messageItem,
                                     final IQyDiskFile.IDiskFileCallback callback, final QyDiskFile cloudDiskFile,
                                     IContactItem[] forwardItems, Activity activity,
                                     MessageManager.SendExtraInfo sendExtraInfo, int forwardWay) {
        if (messageItem == null) {
            Log.w(TAG, "forwardMessage Error: messageItem == null");
            // 回调
            if (callback != null) {
                callback.onResult(errCode, "", cloudDiskFile);
            }
            return;
        }

        for (IContactItem msgItem: forwardItems) {
            if (msgItem != null) {
                // 不支持转发到对外群
                if (ConversationEngine.getInstance().hasExtralMember(msgItem.getItemId())) {
                    WedriveBaseDialogUtil.showCommonDialog(activity, "",
                            WwUtil.getString(R.string.enterprise_disk_not_support_transfer_to_outer_groups),
                            WwUtil.getString(R.string.common_I_know), null,
                            (dialog, which) -> {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    dialog.dismiss();
                                }
                            });
                    return;
                }
            }
        }

        // A HashSet, so a user picked twice is sent to once, to the extent that User's equals and
        // hashCode treat the two as the same.
        Set<User> users = new HashSet<User>();
        boolean isSuccess = false;
        for (IContactItem forward : forwardItems) {
            switch (forward.getType()) {
                case 1:
                    if (forward.getUser() != null) {
                        users.add(forward.getUser());
                    }
                    break;

                // Each group is forwarded separately, and its send callback reports to the caller.
                // The caller's callback can therefore fire once per group and again for the users.
                case 3:
                    // 发送前再次检测会话是否可发送
                    if (null != activity) {
                        // A failed re-check skips only this conversation.
                        if (!MessageManager.checkMessageSendValidity(activity, forward.getItemId())) {
                            continue;
                        }
                    }
                    if (!MessageManager.forwardMessage(activity, forward.getItemId(), messageItem, -1, sendExtraInfo,
                            new ISendMessageCallback() {
                                @Override
                                public void onProgress(Message message, long progress, long size) {
                                }

                                @Override
                                public void onResult(int resultCode, Conversation conversation, Message message) {
                                    if (callback != null) {
                                        callback.onResult(resultCode, "", cloudDiskFile);
                                    }
                                }

                            })) {
                        isSuccess = isSuccess || false;
                    } else {
                        isSuccess = true;
                    }
                    break;
            }
        }

        if (WwUtil.getSize(users) > 0) {
            MessageManager messageManager = MessageManager.getInstance();

            // forwardWay 0 or -1 sends one forward to all users together; any other value sends
            // one forward per user. For example, three users with forwardWay 2 make three calls,
            // and the callback then gets 0 if at least one call returned true, otherwise 1.
            if (forwardWay != 0 && forwardWay != -1) {
                for (User user : users) {
                    User[] userTempArray = new User[] { user };
                    if (!messageManager.forwardMessage(activity, userTempArray, messageItem, sendExtraInfo,
                            null)) {
                        isSuccess = isSuccess || false;
                    } else {
                        isSuccess = true;
                    }
                }

                // 回调
                if (callback != null) {
                    callback.onResult(isSuccess ? 0 : 1, "", cloudDiskFile);
                }
            } else {
                User[] userArray = users.toArray(new User[users.size()]);
                // Here the caller's callback is wired to the send callback. Its result code
                // therefore comes from the message layer rather than from the 0/1 summary used
                // above.
                messageManager.forwardMessage(activity, userArray, messageItem, sendExtraInfo,
                        new ISendMessageCallback() {

                            @Override
                            public void onProgress(Message message, long interval, long count) {
                            }

                            @Override
                            public void onResult(int resultCode, Conversation conversation, Message message) {
                                if (callback != null) {
                                    callback.onResult(resultCode, "", cloudDiskFile);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Always uses card forward, whatever the items are. Returns false only for null data or an
     * empty list; otherwise it returns true once the request is issued. After sending, callback
     * gets 0 when any forward call returned true, else 1.
     */
    public boolean forwardMessageBatch(final Activity activity, final Intent data,
                                       final List<QyDiskFile> folderOrFileList, final Callback<Integer> callback,
                                       MessageManager.SendExtraInfo sendExtraInfo) {
        if (null == data || WwUtil.isEmpty(folderOrFileList)) {
            Log.w(TAG, "forwardMessage Error: data == null");
            return false;
        }

        IContactItem[] forwardItems = SelectFactory.getSelectedResultFromIntent(data);
        int forwardWay = data.getIntExtra("select_extra_key_forward_op_type", 0);

        {
            final Map<String, QyDiskFile> qyFilesMap = new HashMap<String, QyDiskFile>();
            final List<String> objectIds = new ArrayList<String>();

            for (QyDiskFile cloudDiskFile : folderOrFileList) {
                objectIds.add(cloudDiskFile.getObjectId());
                qyFilesMap.put(cloudDiskFile.getObjectId(), cloudDiskFile);
            }

            QyDiskService.getService().FileCardForward(true, objectIds.toArray(new String[WwUtil.getSize(objectIds)]),
                    new QyDiskService.IQyDiskForwardItemListCallback() {
                        @Override
                        public void onResult(int errorCode, String errorMsg,
                                             QyDiskProto.QyFileForwardInfo[] forwardInfos) {
                            Log.d(TAG, "buildCloudDiskMessageItem() FileCardForward()->onResult: ",
                                    errorCode, errorMsg, WwUtil.getLength(forwardInfos));

                            List<String> forwardStoreIds = new ArrayList<String>();
                            Map<String, QyDiskProto.QyFileForwardInfo> qyFileForwardInfos = new HashMap<String, QyDiskProto.QyFileForwardInfo>();
                            if (0 == errorCode && WwUtil.getLength(forwardInfos) > 0) {
                                for (QyDiskProto.QyFileForwardInfo forwardInfo : forwardInfos) {
                                    forwardStoreIds.add(StringUtil.getStringFromUTF8Chars(forwardInfo.storeInfo.dfsStoreId));
                                    qyFileForwardInfos.put(StringUtil.getStringFromUTF8Chars(forwardInfo.storeInfo.dfsStoreId), forwardInfo);
                                }
                            }
                            List<IMsgItem> messageItemList = buildQyDiskMessageItemListByStoreIds(errorCode,
                                    WwUtil.toStringArray(forwardStoreIds), true, objectIds, qyFilesMap, qyFileForwardInfos);
                            // When no items could be built, the server code is passed to the
                            // callback unchanged and nothing is sent.
                            if (WwUtil.isEmpty(messageItemList)) {
                                Log.w(TAG, "forwardMessage Error: messageItemList == null");

                                // 回调
                                if (callback != null) {
                                    callback.call(errorCode);
                                }
                                return;
                            }

                            // vid or convid
                            Set<User> users = new HashSet<User>();
                            boolean isSuccess = false;
                            // sendExtraInfo must not be null, because its rich message is read for
                            // every recipient. Each recipient gets a fresh SendExtraInfo built
                            // from that text, marked serial when text exists, and then emptied so
                            // the forwarded items carry no text. The text is sent separately
                            // afterwards.
                            for (IContactItem forward : forwardItems) {
                                // 每个会话单独使用一份发送信息，上一次的文本在消息之后再发
                                WwRichmessage.RichMessage lastRichMsg = sendExtraInfo.getRichMessage();
                                MessageManager.SendExtraInfo itemExtraInfo = new MessageManager.SendExtraInfo(lastRichMsg);
                                itemExtraInfo.setSerialSend(sendExtraInfo.getRichMessage() != null);
                                itemExtraInfo.setRichMessage(null);
                                switch (forward.getType()) {
                                    case 1:
                                        // 好友
                                        if (forward.getUser() != null) {
                                            users.add(forward.getUser());
                                        }
                                        break;

                                    case 3:
                                        // 群
                                        // 发送前再次检测会话是否可发送
                                        if (null != activity) {
                                            // A failed validity check skips only this group.
                                            if (!MessageManager.checkMessageSendValidity(activity, forward.getItemId())) {
                                                continue;
                                            }
                                        }

                                        for (IMsgItem messageItem : messageItemList) {
                                            if (!MessageManager.forwardMessage(
                                                    activity,
                                                    forward.getItemId(),
                                                    messageItem,
                                                    -1,
                                                    itemExtraInfo,
                                                    null)) {
                                                isSuccess = isSuccess || false;
                                            } else {
                                                isSuccess = true;
                                            }
                                        }

                                        // 处理转发多条消息时的序列位置信息
                                        if (lastRichMsg != null) {
                                            // Sent after all items so the user's text follows them
                                            // in the group. It reuses this recipient's own extra
                                            // info, which is already marked serial.
                                            MessageManager.getInstance().sendTextualMessage(forward.getItemId(),
                                                    lastRichMsg, itemExtraInfo, null);
                                        }
                                        break;
                                }
                            }

                            if (WwUtil.getSize(users) > 0) {
                                MessageManager messageManager = MessageManager.getInstance();
                                // Users receive every item with the original sendExtraInfo, which
                                // still holds the rich message. No trailing text is sent to them.
                                if (forwardWay != 0 && forwardWay != -1) {
                                    for (User user : users) {
                                        User[] userTempArray = new User[] { user };
                                        for (IMsgItem messageItem : messageItemList) {
                                            if (!messageManager.forwardMessage(activity, userTempArray,
                                                    messageItem, sendExtraInfo, null)) {
                                                isSuccess = isSuccess || false;
                                            } else {
                                                isSuccess = true;
                                            }
                                        }
                                    }
                                } else {
                                    User[] userArray = users.toArray(new User[users.size()]);
                                    for (IMsgItem messageItem : messageItemList) {
                                        if (!messageManager.forwardMessage(activity, userArray, messageItem,
                                                sendExtraInfo, null)) {
                                            isSuccess = isSuccess || false;
                                        } else {
                                            isSuccess = true;
                                        }
                                    }
                                }
                            }

                            // 回调
                            if (callback != null) {
                                callback.call(isSuccess ? 0 : 1);
                            }
                        }
                    });
        }

        return true;
    }

    /**
     * Sends local files, by path, to each picked recipient. Returns false for null data, no paths,
     * or the first group that fails the send re-check; groups earlier in the list have already
     * been sent to by then. Otherwise it returns true once sending has started.
     */
    public boolean batchForwardMessageByLocalPath(final Activity activity, final Intent data,
                                                  final List<String> path, final MessageManager.SendExtraInfo sendExtraInfo,
                                                  final Callback2<QyDiskFile, Integer> callback) {
        if (null == data || WwUtil.isEmpty(path)) {
            Log.w(TAG, "forwardMessage Error: data == null");
            return false;
        }

        ContactItem[] forwardItems = SelectFactory.getSelectedResultFromIntent(data);
        int forwardWay = data.getIntExtra("select_extra_key_forward_op_type", 0);

        // vid or convid
        List<User> users = new ArrayList<User>();

        boolean isSuccess = false;

        // Here sendExtraInfo is shared and changed across all recipients, unlike
        // forwardMessageBatch, which builds a separate copy per recipient.
        if (null != sendExtraInfo) { // 判断是否连续发送
            sendExtraInfo.setSerialSend(sendExtraInfo.getRichMessage() != null);
        }

        for (IContactItem forward : forwardItems) {
            switch (forward.getType()) {
                case 1:
                    // 好友
                    users.add(forward.getUser());
                    break;

                case 3:
                    // 群
                    // 发送前再次检测会话是否可发送
                    if (null != activity) {
                        if (!MessageManager.checkMessageSendValidity(activity, forward.getItemId())) {
                            return false;
                        }
                    }

                    // 上一次发送的文本
                    WwRichmessage.RichMessage lastRichMsg = null;
                    // The text is saved and cleared before this group's files go out, so none of
                    // the files carries it, and it is sent after them. Because the shared object
                    // is now cleared, a later group reads null here, so only the first group in
                    // the list receives the text.
                    if (null != sendExtraInfo) {
                        lastRichMsg = sendExtraInfo.getRichMessage();
                        // 仅发第一条消息时带上上一次的文本即可
                        sendExtraInfo.setRichMessage(null);
                    }

                    for (String filePath : path) {
                        if (!MessageManager.getInstance().sendFileMessage(activity, forward.getItemId(),
                                filePath, false, sendExtraInfo)) {
                            isSuccess = isSuccess || false;
                        } else {
                            isSuccess = true;
                        }
                    }
                    // 处理转发多条消息时的序列位置信息
                    if (lastRichMsg != null) {
                        // Uses the same shared sendExtraInfo, whose rich message is now null; the
                        // text itself travels as lastRichMsg.
                        MessageManager.getInstance().sendTextualMessage(forward.getItemId(), lastRichMsg, sendExtraInfo, null);
                    }
                    break;
            }
        }

        if (!WwUtil.isEmpty(users)) {
            // Follows the same forwardWay rule as the other senders: 0 or -1 sends all paths to
            // all users in one call, and any other value makes one call per user.
            if (forwardWay != 0 && forwardWay != -1) {
                for (User user : users) {
                    if(!MessageManager.forwardFileMessageByLocalPath(activity,
                            new User[] { user }, path, sendExtraInfo, null)) {
                        isSuccess = isSuccess || false;
                    } else {
                        isSuccess = true;
                    }
                }
            } else {
                MessageManager.forwardFileMessageByLocalPath(activity,
                        users.toArray(new User[users.size()]), path, sendExtraInfo, null);
            }
        }

        return true;
    }

    /**
     * getDocShareUrl reads this selection inside its reply without a null check, so it must be set
     * before that call.
     */
    public void setSelectCloudDiskFile(QyDiskFile cloudDiskFile) {
        mSelectCloudDiskFile = cloudDiskFile;
    }

    public QyDiskFile getSelectCloudDiskFile() {
        return mSelectCloudDiskFile;
    }

    public void setSelectCloudDiskFileList(List<QyDiskFile> cloudDiskFileList) {
        mSelectCloudDiskFileList = cloudDiskFileList;
    }

    public List<QyDiskFile> getSelectCloudDiskFileList() {
        return mSelectCloudDiskFileList;
    }

    public void setSelectMemberList(List<QyDiskPermEntry> members) {
        mSelectedMemberList = members;
    }

    public List<QyDiskPermEntry> getSelectMemberList() {
        return mSelectedMemberList;
    }

    public void setSelectMessageItem(IMsgItem msgItem) {
        mSelectedMessageItem = msgItem;
    }

    public IMsgItem getSelectMessageItem() {
        return mSelectedMessageItem;
    }

    /**
     * Favorites a disk file or doc. A null file or no network returns without calling back. Plain
     * files go to the QyDiskFile overload of addCloudDiksFileToCollection. Docs are turned into a
     * doc item, built into a link message by IWeDoc and added to favorites; a failed add shows a
     * toast, and a link that could not be built shows a dialog.
     */
    public void onFileFavorite(Activity activity, QyDiskFile file, ICommonStringCallback callback) {
        if (file == null) {
            return;
        }
        if (!BaseWeworkUtil.checkNetwork(activity)) {
            return;
        }

        // The report is sent before the file/doc split, so both kinds are reported with op 5 even
        // when the favorite later fails.
        QyDiskService.getService().QyDiskReport(5, new String[] {file.getFileId()});

        if (!file.isDoc()) {
            // 非微文档的收藏
            getInstance().addCloudDiksFileToCollection(activity, file, new Callback1<Integer>() {
                @Override
                public boolean call(Integer errorCode) {
                    if (callback != null) {
                        callback.onResult(0, "addCloudDiksFileToCollection");
                    }
                    return true;
                }
            });

        } else {
            // 微文档的收藏
            Tcntdoc.QQDocItem docItem = new Tcntdoc.QQDocItem();
            docItem.docid = file.getFileItem().docId;
            docItem.docShareCode = file.getFileItem().shareCode;
            docItem.url = file.getFileItem().docUrl;
            docItem.formShareUrl = file.getFileItem().formShareUrl;
            docItem.formUrl = file.getFileItem().formUrl;
            docItem.desc = file.getFileItem().desc;
            docItem.title = file.getFileItem().name;
            docItem.creatorId = file.getFileItem().createrVid;
            // True only when the file's creator vid equals the vid of the signed-in account.
            docItem.iscreator = file.getFileItem().createrVid == IAccount.get().getCurrentVid();

            // Collect maps to 2 and word to 0. Everything else maps to 1, the value that gets the
            // form text and the excel thumbnail elsewhere in this class.
            if (file.isDocCollect()) {
                docItem.doctype = 2;
            } else if (file.isDocWord()) {
                docItem.doctype = 0;
            } else {
                docItem.doctype = 1;
            }

            // Change StoreIds For Collect
            QyDiskService.getService().ChangeStorageIdsForForward(new String[]{file.getObjectId()}, 4,
                    new ICommonStringArrayCallback() {
                        // The reply is ignored. The favorite below is built from the doc link, not
                        // from a new store id.
                        @Override
                        public void onResult(int errCode, String description, String[] forwardStoreIds) {

                        }
            });

            // Doc favorites also report doc op 9 with the doc id, before the link message is
            // requested.
            QyDiskService.getService().DocReport(
                    9,
                    new String[] {com.tencent.android.support.util.StringUtil.utf8String(file.getFileItem().docId)});

            // Build LinkMessage
            IWeDoc.get().buildLinkMessage(docItem, new ICommonLinkMessageCallback() {

                @Override
                public void onResult(int errorCode, WwRichmessage.LinkMessage docMessage) {
                    // Needs both a zero code and a non-empty link url; anything else shows the
                    // generic dialog. fillRealMessage receives the doc creator id before the temp
                    // item is built.
                    if (errorCode == 0 && !StringUtil.isNullOrEmpty(StringUtil.getStringFromUTF8ByteString(docMessage.linkUrl))) {
                        Message message = MessageManager.buildMessage(13, docMessage);
                        message = MessageManager.fillRealMessage(docItem.creatorId, message);
                        IMsgItem messageItem = IMsg.get().buildTemp(message);
                        CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(messageItem, activity,
                                new Callback<Integer>() {
                                    @Override
                                    public void call(Integer resultCode) {
                                        if (resultCode != 0) {
                                            ToastUtil.showImageToast(WwUtil.getString(R.string.favorite_fail_comm),
                                                    R.drawable.icon_fail);
                                        }
                                    }
                        });
                    } else {
                        if (activity != null) {
                            WedriveBaseDialogUtil.showCommonDialog(activity, null,
                                    WwUtil.getString(R.string.cloud_disk_error_comm),
                                    WwUtil.getString(R.string.common_ok), null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Shares a disk file or doc outside the app. Network and an installed target app are checked
     * first, and either failure returns silently; file must not be null. Plain files go through
     * doWechatShare with isFolderShare false, so they are sent as local files. Docs ask
     * IWeDoc.buildWxLinkMessage for share data, then share either a mini-program card or a link
     * card.
     */
    public void onWechatShare(Activity activity, QyDiskFile file, ICommonStringCallback callback){
        if (!BaseWeworkUtil.checkNetwork(activity)) {
            return;
        }
        if (!QyDiskUtil.checkWechatInstalled(activity)) {
            return;
        }

        SS.addCommonRecordByVid(79506034, "file_forward_wechat", 1);

        if (!file.isDoc()) {
            // When IS_QY_DISK_MESSAGE_CHECK_AUTH_MODE is set, the checkWechatSharedForFile gate is
            // skipped entirely.
            if (!WwConfig.IS_QY_DISK_MESSAGE_CHECK_AUTH_MODE && !checkWechatSharedForFile(activity, file, callback)) {
                return;
            }
            getInstance().doWechatShare(activity,
                    file,
                    false,
                    new WXSDKEngine.IWxSdkRespCallBack() {
                        @Override
                        public void onWxSdkRespCallback(int errorCode, String desc) {
                            if (callback != null) {
                                callback.onResult(errorCode,"");
                            }
                        }
                    });
        } else {
                ToastUtil.showToast("微文档暂不支持分享");

                // Uses the same QQDocItem fields and doctype mapping as onFileFavorite, built here
                // for the share request.
                Tcntdoc.QQDocItem docItem = new Tcntdoc.QQDocItem();
                docItem.docid = file.getFileItem().docId;
                docItem.docShareCode = file.getFileItem().shareCode;
                docItem.url = file.getFileItem().docUrl;
                docItem.title = file.getFileItem().name;
                docItem.formUrl = file.getFileItem().formUrl;
                docItem.formShareUrl = file.getFileItem().formShareUrl;
                docItem.desc = file.getFileItem().desc;
                docItem.creatorId = file.getFileItem().createrVid;
                docItem.iscreator = file.getFileItem().createrVid == IAccount.get().getCurrentVid();

                if (file.isDocCollect()) {
                    docItem.doctype = 2;
                } else if (file.isDocWord()) {
                    docItem.doctype = 0;
                } else {
                    docItem.doctype = 1;
                }

                IWeDoc.get().buildWxLinkMessage(docItem, new IGenWxLinkMsgCallback() {

                    @Override
                    public void onResult(int errorCode, WeDocProto.DocShareRsp rsp) {

                        // Success needs both a zero code and a non-empty share url. The progress
                        // dialog is dismissed on success and on failure alike.
                        if (errorCode == 0 && !StringUtil.isNullOrEmpty(StringUtil.getStringFromUTF8ByteString(rsp.shareUrl))) {
                            String link = TextUtil.newUTF8String(rsp.shareUrl);
                            Log.w(TAG, "buildWxLinkMessage onComplete link=", link, " type  = ", rsp.cardType);
                            WedriveBaseDialogUtil.dismissProgress(activity);

                            // 微信分享类型（2：分享小程序，否则分享链接卡片）
                            if (rsp.cardType == 2) {
                                Bitmap thumbBmp = null;

                                // The thumbnail is a bundled drawable chosen by doctype: 1 uses
                                // the excel image, any other value the doc image.
                                if (docItem.doctype == 1) {
                                    thumbBmp = ImageCacheEngine.getDefaultBitmap(R.drawable.wedoc_wechat_excel);
                                } else {
                                    thumbBmp = ImageCacheEngine.getDefaultBitmap(R.drawable.wedoc_wechat_doc);
                                }

                                WxMiniProgramShareInfo shareInfo = new WxMiniProgramShareInfo();
                                shareInfo.setThumbUrl(TextUtil.newUTF8String(rsp.thumbUrl));
                                shareInfo.setDesc(TextUtil.newUTF8String(rsp.desc));
                                shareInfo.setPath(TextUtil.newUTF8String(rsp.pagePath));
                                shareInfo.setTitle(TextUtil.newUTF8String(rsp.title));
                                shareInfo.setUserName(TextUtil.newUTF8String(rsp.username));
                                shareInfo.setUrl(TextUtil.newUTF8String(rsp.shareUrl));
                                shareInfo.setEnv(rsp.env);

                                BaseShareUtil.shareToWechatMiniProgram(activity, shareInfo, thumbBmp, new BaseShareUtil.OnShareCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // Success reports doc op 11 and then calls back with 0.
                                        // Failure only shows a toast, and the callback is not
                                        // called.
                                        QyDiskService.getService().DocReport(
                                                11,
                                                new String[] {com.tencent.android.support.util.StringUtil.utf8String(file.getFileItem().docId)});
                                        if (callback != null) {
                                            callback.onResult(0, "");
                                        }
                                    }

                                    @Override
                                    public void onFail() {
                                        ToastUtil.showImageToast(WwUtil.getString(R.string.colleague_post_share_fail), R.drawable.icon_fail);
                                    }
                                });
                            } else {
                                String title = "";
                                String description = "";
                                Bitmap thumbBmp = null;
                                if (docItem.doctype == 1) {
                                    description = WwUtil.getString(R.string.tcnt_doc_form);
                                    thumbBmp = ImageCacheEngine.getDefaultBitmap(R.drawable.wedoc_wechat_excel);
                                } else {
                                    description = WwUtil.getString(R.string.tcnt_doc_ducument);
                                    thumbBmp = ImageCacheEngine.getDefaultBitmap(R.drawable.wedoc_wechat_doc);
                                }

                                // The title comes from the reply. The description is the local
                                // form or document text chosen together with the thumbnail by
                                // doctype.
                                title = TextUtil.newUTF8String(rsp.title);
                                link = link + "&from=weixin";
                                BaseShareUtil.shareToWechat2(activity, link, title, description, "", thumbBmp, false,
                                        new BaseShareUtil.OnShareCallback() {
                                            @Override
                                            public void onSuccess() {
                                                QyDiskService.getService().DocReport(
                                                        11,
                                                        new String[] {com.tencent.android.support.util.StringUtil.utf8String(file.getFileItem().docId)});
                                                if (callback != null) {
                                                    callback.onResult(0, "");
                                                }
                                            }

                                            @Override
                                            public void onFail() {
                                                ToastUtil.showImageToast(WwUtil.getString(R.string.colleague_post_share_fail), R.drawable.icon_fail);
                                            }
                                        });
                            }

                        } else {
                            WedriveBaseDialogUtil.dismissProgress(activity);
                            ToastUtil.showImageToast(WwUtil.getString(R.string.colleague_post_share_fail), R.drawable.icon_fail);
                        }
                    }
                });
        }
    }

    /**
     * Opens a permission screen. Docs whose url is found by isMailDocUrlInDocList use the WeDoc
     * page and other docs the TcntDoc page; both pass 0 for word docs and 1 otherwise. Non-doc
     * items open TcntDocPermissionMgrActivity by file id, with 2 for folders and 1 for files.
     */
    public void onClickPermissionMenu(Activity activity, QyDiskFile file){
        // 如果是微文档
        if (file.isDoc()) {
            if (DocUtilFactory.getWeDocUtil()
                    .isMailDocUrlInDocList(com.tencent.android.support.util.StringUtil.utf8String(file.getFileItem().docUrl))) {
                WeDocApiImpl.getInstance().startWeDocPermissionManagePage(
                        activity,
                        com.tencent.android.support.util.StringUtil.utf8String(file.getFileItem().docId),
                        file.getFileItem().createrVid,
                        file.isDocWord() ? 0 : 1);
            } else {
                WeDocApiImpl.getInstance().startTcntDocPermissionManagePage(
                        activity,
                        com.tencent.android.support.util.StringUtil.utf8String(file.getFileItem().docId),
                        file.getFileItem().createrVid,
                        file.isDocWord() ? 0 : 1);
            }
        } else {
            TcntDocPermissionMgrActivity.startWithFileId(activity,
                    com.tencent.android.support.util.StringUtil.utf8String(file.getFileItem().fileId),
                    file.getFileItem().createrVid,
                    file.isDirectory() ? 2 : 1);
        }
    }

    /**
     * Fetches the doc's share url and copies it. The creator flag tells the service whether the
     * current user made the doc. On success string1 holds the url and is combined with the display
     * name of getSelectCloudDiskFile(), not of file, so a non-null selection must be set first.
     * The copy is followed by a toast and doc report op 8.
     */
    public void getDocShareUrl(Activity activity, QyDiskFile file) {
        IWeDoc.get().getShareUrl(
                file.getFileItem().createrVid == IAccount.get().getCurrentVid(),
                TextUtil.newUTF8String(file.getFileItem().docId),
                TextUtil.newUTF8String(file.getFileItem().shareCode), new ICommonThreeStringCallback() {

                    @Override
                    public void onResult(int errorCode, String string1, String string2, String string3) {
                        if (errorCode == 0 && !StringUtil.isNullOrEmpty(string1)) {
                            // 复制分享链接到剪贴板
                            String shareUrl = QyDiskFormatUtil.INSTANCE.getShareUrlWithHost(
                                    string1,
                                    getSelectCloudDiskFile().getFileDisplayName(),
                                    QyDiskFormatUtil.QyDiskType.DOC);
                            WwUtil.clipboardCopy("", shareUrl);
                            ToastUtil.showToast(R.string.tcnt_doc_copy_link_success,Toast.LENGTH_SHORT);
                            QyDiskService.getService().DocReport(
                                    8,
                                    new String[] {com.tencent.android.support.util.StringUtil.utf8String(file.getFileItem().docId)});
                        } else {
                            ToastUtil.showToast(R.string.tcnt_doc_copy_link_failed,Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    public void getFileShareUrl(QyDiskFile file){
        // Sets the file as the selection before the request so the reply can add its display name
        // to the link. An empty store id is passed.
        String reportKey = file.isDirectory() ? "wedrive_folder_link_get" : "wedrive_file_link_get";
        setSelectCloudDiskFile(file);
        getFileShareUrlByFileIdAndStoreId(file.getFileId(), "", reportKey);
    }

    public void getFileShareUrlByFileIdAndStoreId(String fileId, String storeId){
        getFileShareUrlByFileIdAndStoreId(fileId, storeId, "wedrive_file_link_get");
    }
    /**
     * Copies a file share link. A non-empty pbKey is recorded first. When
     * MessageListFileBaseItemView.sLongFileId is set, it replaces fileId in the request. The op 12
     * report goes out right after the request is issued, not after its reply, and a null id
     * becomes a null array rather than an array holding null.
     */
    public void getFileShareUrlByFileIdAndStoreId(String fileId, String storeId, String pbKey){
        if (pbKey != null && !pbKey.isEmpty()) {
            SS.addCommonRecordPbByVid(79506034, pbKey, 1);
        }
        QyDiskService.getService().GetFileShareUrl(MessageListFileBaseItemView.sLongFileId != null ? MessageListFileBaseItemView.sLongFileId : fileId, "", storeId,
                (errCode, description, shareLinkInfo) -> {
                    // Needs a zero code and a non-empty url. The url is wrapped with host and file
                    // name only when a selection exists; otherwise the raw url is copied. Failures
                    // show the server description, or a generic text when it is empty.
                    if (errCode == 0 && shareLinkInfo.shareUrl != null && shareLinkInfo.shareUrl.length > 0) {
                        // 复制分享链接到剪贴板
                        String shareUrl = new String(shareLinkInfo.shareUrl);
                        if (getSelectCloudDiskFile() != null) {
                            shareUrl = QyDiskFormatUtil.INSTANCE.getShareUrlWithHost(
                                    shareUrl,
                                    getSelectCloudDiskFile().getFileDisplayName(),
                                    QyDiskFormatUtil.QyDiskType.FILE);
                        }
                        WwUtil.clipboardCopy("", shareUrl);
                        ToastUtil.showToast(R.string.tcnt_doc_copy_link_success,Toast.LENGTH_SHORT);
                    } else {
                        if (description != null && !description.isEmpty()) {
                            ToastUtil.showToast(description,Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(R.string.enterprise_disk_get_fail,Toast.LENGTH_SHORT);
                        }
                    }
                });

        // flow report
        String[] fileIds = null;
        String[] storeIds = null;
        if (fileId != null) {
            fileIds = new String[] {fileId};
        }
        if (storeId != null) {
            storeIds = new String[] {storeId};
        }
        QyDiskService.getService().QyDiskReport(12, fileIds, storeIds);
    }

    /**
     * Works like the fileId variant but names the link after the last segment of the path: for
     * a/b/c.txt the name is c.txt. A path without a slash is used whole, since lastIndexOf returns
     * -1 and -1 + 1 is 0. path must not be null. The file id sent is sLongFileId, or empty when
     * that is null, and the report carries only the store id.
     */
    public void getFileShareUrlByPathAndStoreId(String path, String storeId){
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        if (!"".isEmpty()) {
            SS.addCommonRecordPbByVid(79506034, "", 1);
        }

        QyDiskService.getService().GetFileShareUrl(MessageListFileBaseItemView.sLongFileId != null ? MessageListFileBaseItemView.sLongFileId : "", "", storeId,
                (errCode, description, shareLinkInfo) -> {
                    if (errCode == 0 && shareLinkInfo.shareUrl != null && shareLinkInfo.shareUrl.length > 0) {
                        // 复制分享链接到剪贴板
                        String shareUrl = new String(shareLinkInfo.shareUrl);
                        shareUrl = QyDiskFormatUtil.INSTANCE.getShareUrlWithHost(
                                shareUrl,
                                fileName,
                                QyDiskFormatUtil.QyDiskType.FILE);

                        WwUtil.clipboardCopy("", shareUrl);
                        ToastUtil.showToast(R.string.tcnt_doc_copy_link_success,Toast.LENGTH_SHORT);
                    } else {
                        if (description != null && !description.isEmpty()) {
                            ToastUtil.showToast(description,Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(R.string.enterprise_disk_get_fail,Toast.LENGTH_SHORT);
                        }
                    }
                });

        // flow report
        String[] storeIds = null;
        if (storeId != null) {
            storeIds = new String[] {storeId};
        }
        QyDiskService.getService().QyDiskReport(12, null, storeIds);
    }

    /**
     * Loads the space list and, as a side effect, caches the user's own space and the recycle
     * space in the shared fields. The callback always receives the raw reply. When the list is
     * empty or lacks one of the two, that field keeps its earlier value.
     */
    public void loadZoneList(@NonNull QyDiskService.IQyDiskSpaceListCallback callback) {
        QyDiskService.getService().GetSpaceList(new QyDiskService.IQyDiskSpaceListCallback() {
            @Override
            public void onResult(int errCode, String description, QyDiskProto.SpaceItem[] items) {
                Log.w(TAG, "loadZoneList()", errCode, description, WwUtil.getLength(items));
                // Only a non-empty array is scanned, and errCode is not checked first, so items
                // sent with an error reply are still cached.
                if (WwUtil.getLength(items) > 0) {
                    List<QyDiskFile> spaceList = QyDiskUtil.asListFromSpaceItem(items);

                    // 获取我的文件空间
                    QyDiskFile mySpace = null;
                    // 获取回收站文件夹
                    QyDiskFile recycleFolder = null;
                    Iterator<QyDiskFile> it = spaceList.iterator();
                    while (it.hasNext()) {
                        QyDiskFile item = it.next();
                        // The scan stops as soon as both are found. Because of the else-if, an
                        // item that reports both kinds is taken as the own space.
                        if (item.isSelfSpace()) {
                            mySpace = item;
                            mMyFileSpace = mySpace;
                        } else if (item.isRecycleSpace()) {
                            recycleFolder = item;
                            mRecycleFolder = recycleFolder;
                        }
                        if (mySpace != null && recycleFolder != null) {
                            break;
                        }
                    }
                }

                if (null != callback) {
                    callback.onResult(errCode, description, items);
                }
            }
        });
    }

    /**
     * Prefers the store id inside the serialized forward info and falls back to the message's
     * fileId. Invalid protobuf bytes are printed and fall back. A NullPointerException while
     * parsing or reading storeInfo also falls back and shows a debug toast.
     */
    private String getLongStoreIdFromFileMessage(WwRichmessage.FileMessage fileMessage) {
        byte[] interForwardInfo = fileMessage.qyFileForwardInfo;
        String storeId = StringUtil.getStringFromUTF8ByteString(fileMessage.fileId);
        try {
            storeId = StringUtil.getStringFromUTF8ByteString(QyDiskProto.QyFileForwardInfo.parseFrom(interForwardInfo).storeInfo.storeId);
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            ToastUtil.showDebugToast("消息错误");
        }

        return storeId;
    }

    /**
     * Opens the permission-apply screen for the message's file and then finishes the calling
     * activity. overridePendingTransition(0, 0) after startActivity and again after finish turns
     * off both the opening and the closing animation.
     */
    public void goQyDiskFileNoAuth(Activity activity, WwRichmessage.FileMessage fileMessage) {
        android.util.Log.d(TAG, "refreshQyFileNoAuth");

        activity.startActivity(QyDiskFileAuthApplyActivity.obtainIntent(activity, getLongStoreIdFromFileMessage(fileMessage),
                StringUtil.getStringFromUTF8ByteString(fileMessage.fileName), fileMessage.size, null));
        activity.overridePendingTransition(0, 0);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Requests a download url for the resolved store id. Whatever permission outcome the service
     * reports goes to getFtnDownUrlCallback.
     */
    public void checkPermission(WwRichmessage.FileMessage fileMessage,
                                QyDiskService.IQyGetFtnDownUrlCallback getFtnDownUrlCallback) {
        QyDiskService.getService().GetQyFtnDownUrl(getLongStoreIdFromFileMessage(fileMessage), getFtnDownUrlCallback);
    }

    /**
     * Reports a permission state through onLogin's second argument. A null item returns without a
     * callback; a message not from the disk reports 0 at once; missing forward info shows a toast
     * and gives no callback. Otherwise applyState is the server value, or -1 on an error code or
     * null info; for example, code 3 gives onLogin(3, -1, 0, msg). callback must not be null.
     */
    public void checkQyFilePermissonInfoByMessageItem(MessageItem msgItem, ICommonLoginCallback callback) {
        if (null == msgItem) {
            return;
        }

        if (!msgItem.isFromQyDiskFileMessage()) {
            callback.onLogin(0, 0, 0, "");
            return;
        }

        QyDiskProto.QyFileForwardInfo un_forward_info = msgItem.getQyFileForwardInfo();
        if (null == un_forward_info || null == un_forward_info.storeInfo) {
            ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.common_failed));
            return;
        }
        String storeId = StringUtil.getStringFromUTF8Chars(un_forward_info.storeInfo.storeId);

        QyDiskService.getService().GetFilePermissonInfo(storeId, new QyDiskService.IQyDiskFilePermissonInfoCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg, QyDiskProto.QyFileApplyPermissionInfo permisInfo) {
                int applyState = -1;
                if (0 == errorCode) { // 0 == errorcode，请求成功
                    if (null != permisInfo) {
                        applyState = permisInfo.applyState;
                    }
                }

                callback.onLogin(errorCode, applyState, 0, errorMsg);
            }
        });
    }

    /**
     * Null until loadZoneList finds a self space, and again after clearCache.
     */
    public QyDiskFile getMyFileSpace() {
        return mMyFileSpace;
    }

    public QyDiskFile getRecycleFolder() {
        return mRecycleFolder;
    }

    /**
     * Tries first the name that joins file size and extension. Only if that file is absent does it
     * fall back to the plain-name path, which is returned whether or not that file exists.
     */
    private String getDownloadFilePath(String storeId, String fileName, long fileSize) {
        String downloadFilePath = FileDownloadEngine.generateDownloadFilePath(
                storeId,FileDownloadEngine.joinFileSizeAndExtName(fileName, fileSize), false);

        if (!FileUtil.isFileExist(downloadFilePath)) {
            downloadFilePath = FileDownloadEngine.generateDownloadFilePath(
                    storeId, fileName, false);
        }

        return downloadFilePath;
    }

    public void getAllDownlaodFileList(IGetQyDiskFileListCallback callback) {
        Log.d(TAG, "getAllDownlaodFileList()...");
    }

    /**
     * With WwConfig.IS_QY_DISK_ENABLED off, returns false without asking the service. Otherwise it
     * returns the service's answer, and any exception from the service is logged and treated as
     * disabled.
     */
    public static boolean isCloudDiskAppEnabled() {
        if (!WwConfig.IS_QY_DISK_ENABLED) {
            return false;
        }

        try {
            boolean isEnabled = QyDiskService.getService().isQyDiskEnabled();
            Log.w(TAG, "isQyDiskAppEnabled(): ", isEnabled);
            return isEnabled;
        } catch (Exception e) {
            Log.w("QyDiskEngine", "isQyDiskAppEnabled err: ", e);
        }

        return false;
    }

    public void doWechatShare(Context context, QyDiskFile file) {
        if (file == null) {
            return;
        }
    }

    /**
     * Passes a folder key or a file key to SS.addCommonRecordByVid depending on the file type,
     * then hands over to doWechatShareCardType. A null file does nothing and never calls back.
     */
    public void doWechatShare(Activity activity, QyDiskFile file, boolean isFolderShare, WXSDKEngine.IWxSdkRespCallBack callback) {
        if (file == null) {
            return;
        }

        if (file.isDirectory()) { // 文件夹
            SS.addCommonRecordByVid(79506034, "wedrive_folder_forward_wx", 1);
        } else { // 普通文件
            SS.addCommonRecordByVid(79506034, "wedrive_file_forward_wx", 1);
        }

        // 发送文件夹或卡片的情况
        doWechatShareCardType(activity, file, isFolderShare, callback);
    }

    /**
     * Uses only the plain-name download path, unlike getDownloadFilePath. It opens
     * QyDiskUtil.showFile only when that file already exists locally; otherwise nothing happens.
     */
    public void doWechatShareWithFile(Activity activity, QyDiskFile file,boolean isFolderShare, WXSDKEngine.IWxSdkRespCallBack callback) {
        if (file == null) {
            return;
        }

        // 发送的是微盘的下载文件
        String downloadFilePath = FileDownloadEngine.generateDownloadFilePath(file.getFileStoreId(), file.getFileDisplayName(), false);

        if (FileUtil.isFileExist(downloadFilePath)) {
            QyDiskUtil.showFile(activity, file, true, 17,
                    false, 264);
        }
    }

    /**
     * Wraps callback so each result is logged before being passed on. A directory only gets a
     * toast. With isFolderShare the file is card-forwarded and the first item's link info is
     * shared; a failed or empty reply sends nothing and never calls back. Otherwise the local
     * download path chosen by getDownloadFilePath is sent through WXSDKEngine.sendFileToWX.
     */
    private void doWechatShareCardType(final Activity activity, QyDiskFile file, boolean isFolderShare, final WXSDKEngine.IWxSdkRespCallBack callback) {
        WXSDKEngine.IWxSdkRespCallBack wrapCallback = new WXSDKEngine.IWxSdkRespCallBack() {
            @Override
            public void onWxSdkRespCallback(int errorCode, String desc) {
                Log.d(TAG, "doWechatShare() onWxSdkRespCallback: ", errorCode, desc);
                if(null != callback) {
                    callback.onWxSdkRespCallback(errorCode, desc);
                }
            }
        };
        if (file.isDirectory()) { // 文件夹
            ToastUtil.showToast("微盘文件夹暂不支持分享");
        } else if (isFolderShare) { // 卡片分享

            QyDiskService.getService().FileCardForward(true, new String[]{file.getObjectId()},
                    new QyDiskService.IQyDiskForwardItemListCallback() {
                        @Override
                        public void onResult(int errorCode, String errorMsg,
                                             QyDiskProto.QyFileForwardInfo[] forwardItems) {
                            Log.d(TAG, "doWechatShare() FileCardForward()->onResult: ",
                                    errorCode, errorMsg, WwUtil.getLength(forwardItems));

                            if (0 == errorCode && WwUtil.getLength(forwardItems) > 0) {
                                // false is passed for isFolderShare, so this path always takes the
                                // file key inside doWechatShareByLinkInfo.
                                doWechatShareByLinkInfo(file.getFileIcon(), forwardItems[0].linkInfo, wrapCallback, false);
                            }
                        }
            });
        } else {
            WXSDKEngine.getSingleInstance().sendFileToWX(activity,
                    getDownloadFilePath(file.getFileStoreId(), file.getFileDisplayName(), file.getFileSize()),
                    file.getFileDisplayName(),
                    FileUtil.formatFileSize(file.getFileSize()),
                    CollectionEntity.getPopFileTypeImageResource(file.getFileDisplayName()),
                    false, wrapCallback);
        }
    }

    /**
     * Sends the url, title and description from the link info together with a thumbnail. A null
     * linkInfo sends nothing and calls nothing. With a cover url, a non-null drawable returned by
     * the image loader is sent at once, and the listener sends with whatever bitmap it receives,
     * null allowed, when it is invoked.
     */
    private void doWechatShareByLinkInfo(int fileIcon, QyDiskProto.QyFileLinkInfo qyFileLinkInfo,
                                         WXSDKEngine.IWxSdkRespCallBack callbackSdk , boolean isFolderShare) {
        Log.d(TAG, "doWechatShareByLinkInfo()");
        if (isFolderShare) { // 文件夹
            SS.addCommonRecordByVid(79506034, "wedrive_folder_forward_wx", 1);
        } else { // 普通文件
            SS.addCommonRecordByVid(79506034, "wedrive_file_forward_wx", 1);
        }
        if (qyFileLinkInfo != null)
        {
            if (WwUtil.getLength(qyFileLinkInfo.coverUrl) > 0) {
                BitmapDrawable bitmapDrawable = ImageCacheEngine.getSingleInstance().loadImage(
                        StringUtil.getStringFromUTF8Chars(qyFileLinkInfo.coverUrl),
                        1,
                        null,
                        new ICallBackListener() {
                            @Override
                            public void onCallBack(Object requestHash, int status, BitmapDrawable bitmapDrawable) {
                                WXSDKEngine.getSingleInstance().sendMsgToWX(
                                        StringUtil.getStringFromUTF8Chars(qyFileLinkInfo.url),
                                        StringUtil.getStringFromUTF8Chars(qyFileLinkInfo.title),
                                        StringUtil.getStringFromUTF8Chars(qyFileLinkInfo.description),
                                        (bitmapDrawable != null ? bitmapDrawable.getBitmap() : null),
                                        false,
                                        callbackSdk);
                            }
                        });

                if (null != bitmapDrawable) {
                    WXSDKEngine.getSingleInstance().sendMsgToWX(
                            StringUtil.getStringFromUTF8Chars(qyFileLinkInfo.url),
                            StringUtil.getStringFromUTF8Chars(qyFileLinkInfo.title),
                            StringUtil.getStringFromUTF8Chars(qyFileLinkInfo.description),
                            (bitmapDrawable != null ? bitmapDrawable.getBitmap() : null),
                            false,
                            callbackSdk);
                }
            } else {
                // Without a cover, the file icon is mapped to a share resource and sent as that
                // resource's bitmap. The cast requires the resource to be a BitmapDrawable.
                int resId = BaseWeworkUtil.switchToMsgResourceForMsgShare(fileIcon);

                BitmapFactory.decodeResource(WwUtil.getResource(), resId);
                Drawable drawable = WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(resId);
                WXSDKEngine.getSingleInstance().sendMsgToWX(
                        StringUtil.getStringFromUTF8Chars(qyFileLinkInfo.url),
                        StringUtil.getStringFromUTF8Chars(qyFileLinkInfo.title),
                        StringUtil.getStringFromUTF8Chars(qyFileLinkInfo.description),
                        (drawable != null ? ((BitmapDrawable) drawable).getBitmap() : null),
                        false,
                        callbackSdk);
            }
        }
    }

    /**
     * callback must not be null; an empty list reports -1 with Empty List! and an empty array.
     * Items still uploading, failed or cancelled have their upload aborted before the delete
     * request. Every item's object id, including those, goes into a single DeleteFileList call.
     */
    public boolean batchDelete(final List<QyDiskFile> folderOrFileList, final QyDiskService.IQyDiskFileListCallback callback) {

        if (WwUtil.isEmpty(folderOrFileList)) {
            callback.onResult(-1, "Empty List!", new QyDiskProto.FileItem[0]);
            return false;
        }

        List<String> objectIds = new ArrayList<String>();
        for (QyDiskFile diskFile : folderOrFileList) {
            if (diskFile.isUploading() || diskFile.isUploadFailed() || diskFile.isUploadCanceled()) {
                QyDiskService.getService().AbortUpLoad(diskFile.getFileItem());
            }
            objectIds.add(diskFile.getObjectId());
        }

        if (WwUtil.isEmpty(objectIds)) {
            callback.onResult(-1, "Empty List!", new QyDiskProto.FileItem[0]);
            return true;
        }

        QyDiskService.getService().DeleteFileList(
                objectIds.toArray(new String[WwUtil.getSize(objectIds)]),
                callback);
        return true;
    }
    /**
     * Moves the items into toParentFolder in one MoveFileList call with the value 2. An empty list
     * or a null target returns false without calling back. On success the target space's file list
     * is fetched again, and the callback gets the code and description either way.
     */
    public boolean batchMove(final QyDiskFile toParentFolder, final List<QyDiskFile> folderOrFileList,
                             final Callback2<Integer,String> callback) {
        if (WwUtil.isEmpty(folderOrFileList) || null == toParentFolder)  {
            return false;
        }

        List<String> objectIds = new ArrayList<String>();
        for (QyDiskFile diskFile : folderOrFileList) {
            objectIds.add(diskFile.getObjectId());
        }

        // Used only as log context; for three items it reads batchMove 3, toFolder: followed by
        // the target's object id.
        final String partLogInfo = "batchMove " + folderOrFileList.size() + ", toFolder:" + toParentFolder.getObjectId();

        QyDiskService.getService().MoveFileList(2, objectIds.toArray(new String[WwUtil.getSize(objectIds)]),
                toParentFolder.getObjectId(), new QyDiskService.IQyDiskFileListCallback() {
                    @Override
                    public void onResult(int errCode, String description, QyDiskProto.FileItem[] files) {
                        Log.d(TAG, "batchMove() errorCode = ", errCode, description, WwUtil.getLength(files),
                                partLogInfo);

                        if (errCode == 0) {
                            QyDiskService.getService().FetchFileList(toParentFolder.getSpaceId(), false);
                        }

                        if (null != callback) {
                            callback.call(errCode, description);
                        }
                    }
                });

        return true;
    }

    /**
     * Resets every shared field, selections and cached spaces alike. getMyFileSpace and
     * getRecycleFolder return null until loadZoneList runs again.
     */
    public void clearCache() {
        mSelectCloudDiskFile = null;
        mSelectCloudDiskFileList = null;
        mSelectedMemberList = null;
        mSelectedMessageItem = null;
        mMyFileSpace = null;
        mRecycleFolder = null;
    }

    /**
     * Formats the file as name@objectId/vid*flags with the op flags in hex; for example, flags 255
     * appear as ff. A null file gives an empty string, and any exception is logged and also yields
     * the empty string.
     */
    private String toDebugString(QyDiskFile cloudDiskFile) {
        String result = "";

        try {
            if (null != cloudDiskFile) {
                result = cloudDiskFile.getFileDisplayName()
                        + "@" + cloudDiskFile.getObjectId()
                        + "/" + MK.service(IAccount.class).getVid()
                        + "*" + Long.toHexString(cloudDiskFile.getOpBitFlags());
            }
        } catch (Exception e) {
            Log.w(TAG, "toDebugString Exception. ", e);
        }

        return result;
    }

    /**
     * Hooks for a zone operation: one for the start, one carrying the resulting space, and one
     * with an error code.
     */
    public interface IOpZoneCallback {
        /**
         * 启动创建逻辑
         */
        public void onStart();

        /**
         * 创建成功回调接口
         */
        public void onComplete(QyDiskFile zoneSpace);

        /**
         * 创建失败回调接口
         * @param errorCode see {@link QyDiskService}
         */
        public void onError(int errorCode);

    }

    /**
     * getInstance is called only to create the instance; the result is simply
     * isCloudDiskAppEnabled().
     */
    public static boolean isSelectFileFromCloudDiskSupport() {
        getInstance();
        if(!isCloudDiskAppEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * Stores diskFile as the selection before building the intent, so later
     * getFileShareUrlByFileIdAndStoreId replies use its name. diskFile itself is not passed to
     * ShowImageController.
     */
    public static Intent obtainCloudDiskImageFileIntent(Activity activity, String url, String thumbUrl, String localPath, long fileSize, int aesFlag, QyDiskFile diskFile, int thumbWidth, int thumbHeight, boolean canForward)
    {
        getInstance().setSelectCloudDiskFile(diskFile);

        return ShowImageController.obtainCloudDiskImageFileIntent(activity, url, thumbUrl, localPath, fileSize, aesFlag, thumbWidth, thumbHeight, canForward);
    }

    /**
     * Builds a type 13 link message for a folder. It holds the given url, a description formatted
     * with the signed-in user's display name, the folder name as title and a fixed folder icon
     * url. getBytes uses the platform default charset.
     */
    public static IMsgItem generateFolderMessage(QyDiskFile cloudDiskFile, byte[] liknUrl) {
        String description = WwUtil.getString(R.string.enterprise_disk_share_folder_to_wx_desc,
                IAccount.get().getLoginUser().getDisplayName());

        WwRichmessage.LinkMessage docMessage = new WwRichmessage.LinkMessage();
        docMessage.linkUrl = liknUrl;
        docMessage.description = description.getBytes();
        docMessage.title = cloudDiskFile.getFileDisplayName().getBytes();
        docMessage.imageUrl = "https://wwcdn.weixin.qq.com/node/wework/images/icon_folder.png".getBytes();

        Message message = MessageManager.buildMessage(13, docMessage);
        IMsgItem messageItem = MessageItem.buildTemp(message);
        return messageItem;
    }

    /**
     * Directories are forwarded as a share-link message, and a failed share url request is reported
     * to the callback. With inner set, the file goes as a card (type 221) with its AES key.
     * Otherwise the file goes as a plain file message, and a failed or empty reply is reported to
     * the callback.
     */
    public boolean forwardMessage(final Activity activity, final Intent data, boolean inner,
                                  final QyDiskFile cloudDiskFile, final IQyDiskFile.IDiskFileCallback callback,
                                  MessageManager.SendExtraInfo sendExtraInfo) {
        // Returns false for null data or a null file. Otherwise it returns true once the request
        // is out, and the result is delivered later through callback.
        if (null == data || null == cloudDiskFile) {
            Log.w(TAG, "forwardMessage Error: data == null");
            return false;
        }

        // Recipients and forwardWay are read now, before any reply, and captured by the callbacks
        // below. forwardWay is 0 when the extra is absent.
        IContactItem[] forwardItems = SelectFactory.getSelectedResultFromIntent(data);
        int forwardWay = data.getIntExtra("select_extra_key_forward_op_type", 0);

        // 转发文件夹
        if (cloudDiskFile.isDirectory()) {
            QyDiskService.getService().GetFileShareUrl(cloudDiskFile.getFileId(), "", "",
                    (errorCode, errorMsg, rsp) -> {
                        if (errorCode == 0 && rsp.shareUrl != null) {
                            IMsgItem messageItem = QyDiskEngine.generateFolderMessage(cloudDiskFile, rsp.shareUrl);
                            innerForwardMessage(errorCode, messageItem, callback, cloudDiskFile, forwardItems, activity, sendExtraInfo, forwardWay);
                        } else if (callback != null) {
                            callback.onResult(errorCode != 0 ? errorCode : 1, errorMsg, cloudDiskFile);
                        }
                    });
        } else if (inner) {
            QyDiskService.getService().FileCardForward(true, new String[]{cloudDiskFile.getObjectId()},
                    new QyDiskService.IQyDiskForwardItemListCallback() {
                        @Override
                        public void onResult(int errorCode, String errorMsg,
                                             QyDiskProto.QyFileForwardInfo[] forwardInfos) {
                            Log.d(TAG, "forwardMessage() FileCardForward()->onResult: ",
                                    errorCode, errorMsg, WwUtil.getLength(forwardInfos));

                            // Only the first forward info is used, even if the service returns
                            // more.
                            if (0 == errorCode && WwUtil.getLength(forwardInfos) > 0) {
                                WwRichmessage.FileMessage fileMessage = MessageManager.buildQyDiskFileMessage(
                                        StringUtil.getStringFromUTF8Chars(forwardInfos[0].storeInfo.dfsStoreId),
                                        cloudDiskFile.getObjectId(),
                                        cloudDiskFile.getFileDisplayName(),
                                        cloudDiskFile.getFileSize());

                                // The file's AES key must be valid Base64, or decode throws
                                // IllegalArgumentException inside this reply.
                                fileMessage.aesKey = android.util.Base64.decode(cloudDiskFile.getFileItem().encryKey, android.util.Base64.DEFAULT);

                                if (fileMessage == null) {
                                    Log.w(TAG, "forwardMessage Error: fileMessage == null");

                                    // 回调
                                    if (callback != null) {
                                        callback.onResult(errorCode, "", cloudDiskFile);
                                    }
                                    return;
                                }

                                // The cover url and the full serialized forward info travel with
                                // the message; getLongStoreIdFromFileMessage later parses that
                                // forward info to find the store id.
                                if (forwardInfos[0].linkInfo != null && forwardInfos[0].linkInfo.coverUrl != null) {
                                    fileMessage.qyFileLinkCoverUrl = forwardInfos[0].linkInfo.coverUrl;
                                }
                                fileMessage.qyFileForwardInfo = MessageNano.toByteArray(forwardInfos[0]);
                                MessageItem messageItem = MessageItem.createCloudDiskMessageItemNew(fileMessage, 221);
                                innerForwardMessage(errorCode, messageItem, callback, cloudDiskFile, forwardItems, activity, sendExtraInfo, forwardWay);
                            } else {
                                // 回调
                                if (callback != null) {
                                    callback.onResult(errorCode, "", cloudDiskFile);
                                }
                            }
                        }
                    });
        } else {
            QyDiskService.getService().ChangeStorageIdsForForward(new String[]{ cloudDiskFile.getObjectId() },
                    1,
                    new ICommonStringArrayCallback() {
                        @Override
                        public void onResult(int errCode, String description, String[] forwardStoreIds) {
                            Log.d(TAG, "forwardMessage()->ChangeStorageIdsForForward()->onResult "
                                    , errCode, description, WwUtil.getLength(forwardStoreIds));

                            if (0 == errCode && WwUtil.getLength(forwardStoreIds) > 0) {
                                // Changes the caller's file: its store id becomes the forward
                                // store id, which anyone holding this QyDiskFile will see.
                                cloudDiskFile.setFileStoreId(forwardStoreIds[0]);
                                WwRichmessage.FileMessage fileMessage = MessageManager.buildQyDiskFileMessage(
                                        forwardStoreIds[0],
                                        cloudDiskFile.getObjectId(),
                                        cloudDiskFile.getFileDisplayName(),
                                        cloudDiskFile.getFileSize());

                                if (fileMessage == null) {
                                    Log.w(TAG, "forwardMessage Error: fileMessage == null");

                                    // 回调
                                    if (callback != null) {
                                        callback.onResult(errCode, "", cloudDiskFile);
                                    }
                                    return;
                                }

                                MessageItem messageItem = MessageItem.createCloudDiskMessageItemNew(fileMessage, 20);
                                innerForwardMessage(errCode, messageItem, callback, cloudDiskFile, forwardItems,
                                        activity, sendExtraInfo, forwardWay);
                            } else {
                                // 回调
                                if (callback != null) {
                                    // A zero code with no ids is reported as 1, so the caller
                                    // never gets 0 from this branch without a send.
                                    callback.onResult(errCode != 0 ? errCode : 1, description, cloudDiskFile);
                                }
                            }
                        }
                    });
        }

        return true;
    }

    private boolean checkWechatSharedForFile(Activity activity, QyDiskFile file, ICommonStringCallback callback) {
        return true;
    }

    /**
     * Six distinct codes, 1 to 6, naming where a disk error came from.
     */
    public static class CloudDiskErrorFrom {
        public static final int CLOUD_DISK_FILE = 5;
        public static final int CLOUD_DISK_FILE_SELECT = 6;
        public static final int CLOUD_DISK_NOTIFY = 2;
        public static final int CLOUD_DISK_PERM = 4;
        public static final int CLOUD_DISK_SYNC = 1;
        public static final int CLOUD_DISK_UPLOAD = 3;
    }
}
