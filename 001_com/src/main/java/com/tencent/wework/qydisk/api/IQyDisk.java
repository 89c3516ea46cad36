/*
 * Service interface for the cloud disk feature. It builds Intents for the disk's main, list,
 * space, folder, file chooser, capacity and permission apply screens. It forwards disk files and
 * messages into conversations or into the disk, shares to WeChat and adds disk files to favorites.
 * Implementations come from the static get method through MK.service. It also holds selection
 * state: a selected message item and a selected cloud disk file, each with a setter and a getter,
 * plus a selected file list. Outcomes of several operations return through callback parameters
 * such as IBuildQyDiskMessageItem, IContainSpaceCallback, ICommonStringCallback and
 * QyDiskFragmentActivity_SelectFutureResult.
 */
package com.tencent.wework.qydisk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.Callback1;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.entity.IShowImageData;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.List;

/**
 * The annotation's name attribute carries the class name paired with this interface.
 */
@ImplApi(name = "com.tencent.wework.qydisk.QyDiskApiImpl")
public interface IQyDisk extends IApi {
    /**
     * Callers obtain the implementation from MK.service keyed by this interface's Class object.
     */
    static IQyDisk get() {
        return MK.service(IQyDisk.class);
    }

    /**
     * Takes a plain Object while getSelectMessageItem returns IMsgItem, so the argument's type is
     * not checked at compile time.
     */
    void setSelectMessageItem(Object item);

    void jumpToDiskByUrl(Context context, String url);

    /**
     * The trailing varargs lets callers pass any number of extra objects.
     */
    CharSequence getFormattedUserName(User user, int position, int linkNameSize, Object... objects);

    void doWechatShare(Activity activity, IQyDiskFile file, boolean isFileCompress);

    /**
     * The permission result is delivered through the ICommonLoginCallback, not returned.
     */
    void checkQyFilePermissonInfoByMessageItem(IMsgItem intent, ICommonLoginCallback callback);

    /**
     * Both getFileShareUrl variants are void, so no URL is returned to the caller here.
     */
    void getFileShareUrlByFileIdAndStoreId(String fileId, String stroreId);

    void getFileShareUrl(IQyDiskFile selectFile);

    /**
     * Starts the screen directly, whereas obtainIntent_PersonalQyDiskListActivity returns an
     * Intent; selectInfo settles with the chosen IMsgItem list once its onCallback runs.
     */
    void start_PersonalQyDiskListActivity(Activity context, int corpId, int selectMode, QyDiskFragmentActivity_Params intent, QyDiskFragmentActivity_SelectFutureResult selectInfo);

    Class<? extends Activity> getQyDiskMainActivityClass();

    /**
     * Builds a message item from a FileMessage, with the sender vid as a string and an int state.
     */
    IMsgItem buildFileMessageItem(String selfVid, WwRichmessage.FileMessage fileMsg, int msgState);

    void doWechatShareByQyDiskFileMessage(Activity activity, IMsgItem selectMessageItem);

    boolean isCanForwardToCloudDisk(IMsgItem mMessageItem);

    /**
     * Reports through both a boolean return and a Callback1<Integer>.
     */
    boolean addCloudDiksFileToCollection(Activity activity, IQyDiskFile selectFile, Callback1<Integer> callback);

    /**
     * forwardToCloudDisk has five overloads: MessageItem, FileItem with params, server message and
     * conversation ids, IMsgItem, and message and file id strings; all but the id-pair one return
     * a boolean.
     */
    boolean forwardToCloudDisk(Activity activity, MessageItem messageItem);

    boolean forwardToCloudDisk(Activity activity, QyDiskProto.FileItem fileItem, QyDiskFragmentActivity_Params params);

    void onFileFavorite(Activity activity, IQyDiskFile qyDiskFile, ICommonStringCallback callback);

    /**
     * Result arrives through IDiskFileCallback with an error code, message and file.
     */
    void forwardCloudDiskFile(SuperFragment fragment, IQyDiskFile file, Intent intent, IQyDiskFile.IDiskFileCallback callback);

    /**
     * Combines a forward Intent, the selected disk file, a callback and extra send info in one
     * call.
     */
    void forwardMessage(Activity activity, Intent forwardIntent, boolean isMultiForward, IQyDiskFile selectFile, IQyDiskFile.IDiskFileCallback callback, MessageManager.SendExtraInfo extraInfo);

    /**
     * Builds message items from a disk file and hands them to the listener with a result code and
     * error text rather than returning them.
     */
    void buildCloudDiskMessageItem(Activity activity, IQyDiskFile qyDiskFile, boolean isMultiForward, IBuildQyDiskMessageItem listener);

    /**
     * Returns new fragment instances for the share space and personal recent views.
     */
    SuperFragment initShareSpaceFragment();

    IMsgItem getSelectMessageItem();

    Fragment initPersonalRecentFragment();

    Intent obtainIntent_PersonalQyDiskListActivity(Activity activity, int appid, int fromScene, QyDiskFragmentActivity_Params params, QyDiskFragmentActivity_SelectFutureResult listener);

    void start_ShareSpaceActivity(Activity activity, int appid, QyDiskFragmentActivity_Params srcIntent, QyDiskFragmentActivity_SelectFutureResult listener);

    Intent obtainIntent_ShareSpaceActivity(Activity activity, int appId, QyDiskFragmentActivity_Params params, QyDiskFragmentActivity_SelectFutureResult listener);

    void openSelectAdminList(SuperActivity superActivity, boolean showQyDiskPermView);

    /**
     * Order ids are passed as a raw byte array.
     */
    void enableOpenShareExternal(Activity activity, boolean isOpen, boolean isBatch, byte[] orderIdList);

    /**
     * Two FetchSpaceList overloads; this one reports through an ICommonStringCallback, the next
     * takes no callback.
     */
    void FetchSpaceList(ICommonStringCallback resultCallback);

    void FetchSpaceList();

    /**
     * Intent builders from here on take Params and, in some cases, a SelectFutureResult, and they
     * return an Intent without a host Activity.
     */
    Intent obtainIntentForResult_QyDiskFragmentActivity(int appid, QyDiskFragmentActivity_SelectFutureResult selectInfo, QyDiskFragmentActivity_Params params);

    Intent obtainIntentForForwardByQuickView(QyDiskFragmentActivity_Params params, String orderId, String ticket);

    Intent obtainIntentJumpToFolderByDocQuickView(String pageId, String objectId, QyDiskFragmentActivity_Params params);

    Intent obtainIntentJumpToFolder(String jumpObjectId, String jumpSpaceId, List<String> list);

    Intent obtainIntentJumpToSpace(QyDiskProto.SpaceItem spaceItem);

    /**
     * Two ways to build the main screen Intent from a corp id and serialized bytes: main activity
     * and fragment activity.
     */
    Intent obtainIntent_MainActivity(Activity activity, int corpId, byte[] serializeData);

    Intent obtainIntent_QyDiskFragmentActivity(Activity activity, int corpId, byte[] serializeData);

    void forwardToCloudDisk(Activity activity, long msgSvrId, long conversationId);

    boolean forwardToCloudDisk(Activity activity, IMsgItem msgitem);

    Intent obtainIntent_EnterpriseDiskMainActivity();

    Intent obtainIntent_MainActivity();

    /**
     * The no-argument overload above and this one build the same screen from fewer or more inputs.
     */
    Intent obtainIntent_MainActivity(int corpId, String categoryId, byte[] serializeData);

    boolean forwardToCloudDisk(Activity mContext, String msgId, String fileId);

    /**
     * Wraps a disk file as IShowImageData for image display, with an int priority.
     */
    IShowImageData newQyDiskShowImageData(IQyDiskFile selectFile, int i, int msgImgPriority);

    /**
     * permissionInfo is annotated Nullable, so callers may pass null.
     */
    Intent obtainIntent_QyDiskFileAuthApplyActivity(Activity activity, String objectId, String title, long vid, @Nullable QyDiskProto.QyFileApplyPermissionInfo permissionInfo);

    /**
     * The answer arrives through IContainSpaceCallback rather than a return value.
     */
    void containSpace(String spaceId, IContainSpaceCallback callback);

    boolean isQyDiskUrl(String url);

    boolean isCloudDiskAppEnabled();

    Intent obtainIntent_QyDiskCapacitySettingActivity(Context context);

    void clearCache();

    /**
     * Creation type and target space id are passed as plain numbers alongside the source file.
     */
    void createDocFromTemplate(int creatType, Activity activity, long targetSpaceId, IQyDiskFile file);

    IQyDiskFile getSelectCloudDiskFile();

    /**
     * Pairs with getSelectCloudDiskFile; getSelectCloudDiskFileList returns a list form of the
     * selection.
     */
    void setSelectCloudDiskFile(IQyDiskFile cloudFile);

    List<IQyDiskFile> getSelectCloudDiskFileList();

    Intent obtainMoveIntent_MainActivity(Activity activity, String selectFileName, String fileTypeName, String ownerRtxName, IQyDiskFile file);

    /**
     * Several choose-file builders take order ids as a byte array plus Params.
     */
    Intent obtainIntentForChooseFileForWeDrive(byte[] multiTagOrderId, QyDiskFragmentActivity_Params params);

    Intent obtainIntentForChooseFileParams(byte[] tagOrderIds, QyDiskFragmentActivity_Params params);

    boolean isSelectFileSupport();

    Intent obtainIntentForAddQuickView(byte[] multiTagOrderId, QyDiskFragmentActivity_Params params);

    /**
     * Takes a permission scene code, a title and a SelectFutureResult, with no Params.
     */
    Intent obtainIntentForMailChooseFile(int permScene, String title, QyDiskFragmentActivity_SelectFutureResult selectInfo);

    Intent obtainIntent_MainActivityBy(Activity activity);
}
