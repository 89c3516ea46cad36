package com.tencent.wework.qydisk.controller;
import android.content.Intent;

import com.google.common.primitives.Ints;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.BaseWeworkUtil;
import com.tencent.wework.common.utils.Callback2;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WedriveBaseDialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.qydisk.R;
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_Params;
import com.tencent.wework.qydisk.model.QyDiskAdapter;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.qydisk.util.QyDiskSaveUtil;
import com.tencent.wework.qydisk.view.QyDiskFragmentActionBar;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringArrayCallback;
import com.tencent.weworklocal.foundation.logic.QyDiskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Folder browser for the disk. mScene picks both the bottom action-bar listener and the list
 * filter, so a new scene value must be added to both builders to get either one.
 */
public class QyDiskFragment extends SuperFragment implements TopBarView.IOnButtonClickedListener {
    protected int mScene;

    // 已经导航过的父节点目录
    private List<QyDiskFile> mParentChainList = new ArrayList<>();
    // 当前目录
    protected QyDiskFile mCurrFolder;

    //显示目录列表的listAdapter
    private QyDiskAdapter mListAdapter;

    private QyDiskFragmentActionBar.IOnActionBarClickListener onActionBarClick = null;

    /**
     * Ids for the entries of the long-press dialog list on a file.
     */
    static class DialogListItemIds {
        public static final int DIALOG_LIST_ITEM_ID_PAUSE = 1000;  // 暂停上传
        public static final int DIALOG_LIST_ITEM_ID_CONTINUE = 1001; // 继续上传
        public static final int DIALOG_LIST_ITEM_ID_DELETE = 1002;   // 删除上传
        public static final int DIALOG_LIST_ITEM_ID_FORWARD = 1003;  // 转发到同事
        public static final int DIALOG_LIST_ITEM_ID_COLLECTION = 1004; // 收藏
        public static final int DIALOG_LIST_ITEM_ID_RENAME = 1006;       // 重命名
        public static final int DIALOG_LIST_ITEM_ID_SHARE_TO_WECHAT = 1007;       // 分享给微信联系人
        public static final int DIALOG_LIST_ITEM_ID_DEBUG_INFO = 1008;       // debug only
        public static final int DIALOG_LIST_ITEM_ID_MOVE = 1009;       // 移动文件到网盘
        public static final int DIALOG_LIST_ITEM_ID_IMAGE_SAVE_LOCAL = 1010; // 保存到手机(相册)
        public static final int DIALOG_LIST_ITEM_ID_MULTI_SELECT = 1011; // 增加多选
        public static final int DIALOG_LIST_ITEM_ID_PRINT = 1012; // 打印
        public static final int DIALOG_LIST_ITEM_GET_SHARE_URL = 1013; // 获得分享的URL
        public static final int DIALOG_LIST_ITEM_PERMISSION_MANAGE = 1014; // 权限管理
    }

    /**
     * Ids for menu actions in the folder view.
     */
    static class MenuActionIds {
        public static final int MENU_ACTION_ID_NEW_FOLDER = 1000; // 新建文件夹
        public static final int MENU_ACTION_ID_UPLOAD_FILE_TO_FOLDER = 1001; // 上传文件到指定目录
        public static final int MENU_ACTION_ID_MANAGE_PERM_GROUP = 1002; // 共享权限管理目录
        public static final int MENU_ACTION_ID_RENAME = 1003; // 重命名
        public static final int MENU_ACTION_ID_DELETE = 1004; // 删除
        public static final int MENU_ACTION_ID_EXIT = 1005; // 退出

        public static final int MENU_ACTION_ID_UPLOAD_FILE_FROM_ALBUM = 1006; // 本地相册-添加文件
        public static final int MENU_ACTION_ID_UPLOAD_FILE_FROM_FAVORITE = 1007; // 收藏-添加文件
        public static final int MENU_ACTION_ID_MOVE = 1008; // 移动目录
        public static final int MENU_ACTION_ID_FILE_SCAN = 1009; // 扫描器
        public static final int MENU_ACTION_ID_UPLOAD_FILE_FROM_EXPLORER = 1010;
        public static final int MENU_ACTION_ID_SORT_BY_NAME = 1010;
        public static final int MENU_ACTION_ID_SORT_BY_SIZE = 1011;
        public static final int MENU_ACTION_ID_SORT_BY_TIME = 1012;
        public static final int MENU_ACTION_ID_SORT = 1013; //  排序分类功能
        public static final int MENU_ACTION_ID_INFO = 1014;
        public static final int MENU_ACTION_ID_RECYLE_DELETE = 1015; //  回收站删除
        public static final int MENU_ACTION_ID_RECYLE_RECOVERY = 1016; //  回收站恢复
        public static final int MENU_ACTION_ID_MULTI_SELECT = 1017; // 增加多选
        public static final int MENU_ACTION_ID_FORWARD = 1018; // 转发

        public static final int MENU_ACTION_ID_SHARE_TO_WECHAT = 1019; // 转发微信联系人

        public static final int MENU_ACTION_ID_GET_SHARE_URL = 1020; // 获得分享的URL

        public static final int MENU_ACTION_ID_WHITE_BOARD = 1021; // 新建白板

        public static final int MENU_ACTION_ID_CREATE_WORD = 1011; // 新建word
        public static final int MENU_ACTION_ID_CREATE_EXCEL = 1012; // 新建excel
    }

    /**
     * Bottom edit-bar button positions, counted left to right from 0.
     */
    public static class EditTabIndex {
        public static final int LEFT_INDEX = 0; // 新建文件夹
        public static final int MIDDLE_INDEX = 1; // 保存到当前目录
        public static final int RIGHT_INDEX = 2;

        protected EditTabIndex() {
        }
    }

    /**
     * These are keyed by file store id and reset every time a multi-selection is confirmed.
     */
    private long mTotalDownloadSize = 0;
    private Map<String, Integer> mDownloadFileProgressMap = new HashMap<>();
    private Map<String, Integer> mDownloadFileResultMap = new HashMap<>();

    /**
     * Scenes 1, 3, 4, 5 and 9 share the select-folder handler and scene 10 gets multi-select. Any
     * other scene gets null.
     */
    class OnActionBarClickBuilder {
        private QyDiskFragmentActionBar.IOnActionBarClickListener build() {
            switch (mScene) {
                case 1:
                case 3:
                case 4:
                case 5:
                case 9:
                    return buildForSelectDirForward();
                case 10:
                    return buildForMultiChooseFile();
                default:
                    return null;
            }
        }

        private void handleThirdUploadToHere() {
        }

        private void handleSaveToHereByMessageItem() {
        }

        private QyDiskFragmentActionBar.IOnActionBarClickListener buildForSelectDirForward() {
            return new QyDiskFragmentActionBar.IOnActionBarClickListener() {
                @Override
                public void onActionBarClick(QyDiskFragmentActionBar actionBar, int actionId) {
                    onBottomActionBarClick(actionId);
                }
            };
        }

        private QyDiskFragmentActionBar.IOnActionBarClickListener buildForMultiChooseFile() {
            return new QyDiskFragmentActionBar.IOnActionBarClickListener() {
                @Override
                public void onActionBarClick(QyDiskFragmentActionBar actionBar, int actionId) {
                    // Only the right button confirms a multi-selection; other buttons are ignored.
                    if (actionId != R.id.right_btn) {
                        return;
                    }
                    // The callback matches these entries by index against newIdList, so this order
                    // must stay the same as the id array sent below.
                    final List<QyDiskFile> srcQyDiskFileList = new ArrayList<>();
                    List<String> srcQyDiskFileIdList = new ArrayList<>();
                    for (QyDiskFile qyDiskFile : mListAdapter.getSelectedList()) {
                        srcQyDiskFileList.add(qyDiskFile);
                        srcQyDiskFileIdList.add(qyDiskFile.getFileId());
                    }

                    QyDiskService.getService().ChangeStorageIdsForForward(WwUtil.toStringArray(srcQyDiskFileIdList), 3, new ICommonStringArrayCallback() {
                        @Override
                        public void onResult(int retCode, String retMsg, String[] newIdList) {
                            Log.w("QyDiskFragment", "buildForMultiChooseFile()->ChangeStorageIdsForForward()->onResult:", retCode, retMsg,
                                    WwUtil.getSize(srcQyDiskFileIdList), WwUtil.getSize(newIdList), (WwUtil.getSize(newIdList) > 0) ? newIdList[0] : "null");
                            // Store ids are paired with files by position, so this only runs when
                            // both counts match: three selected files need exactly three ids. A
                            // count mismatch or a non-zero code shows the download-failed toast
                            // instead.
                            if (retCode == 0 && WwUtil.getSize(srcQyDiskFileList) == WwUtil.getSize(newIdList)) {
                                for (int index = 0; index < srcQyDiskFileList.size(); ++index) {
                                    srcQyDiskFileList.get(index).setFileStoreId(newIdList[index]);
                                }
                                // Per-batch totals are reset before recounting. Progress is keyed
                                // by the new store id set just above, starting at 0.
                                mDownloadFileProgressMap.clear();
                                mDownloadFileResultMap.clear();
                                mTotalDownloadSize = 0;
                                List<QyDiskFile> pendingDownloadQyDiskFileList = new ArrayList<>();
                                for (QyDiskFile qyDiskFile : srcQyDiskFileList) {
                                    mTotalDownloadSize += qyDiskFile.totalSize;
                                    qyDiskFile.isImageFile();
                                    mDownloadFileProgressMap.put(qyDiskFile.getFileStoreId(), 0);
                                    pendingDownloadQyDiskFileList.add(qyDiskFile);
                                }
                                if (pendingDownloadQyDiskFileList.size() <= 0) {
                                    callbackSelectFileList(srcQyDiskFileList);
                                }
                            } else {
                                ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.download_fail));
                            }
                        }
                    });
                }
            };
        }

        /**
         * Uploads the path and name held by the host activity; does nothing once the fragment is
         * detached.
         */
        private void handleInnerShareToHere() {
            if (getFragmentActivity() != null) {
                Log.d("QyDiskFragment", "handleInnerShareToHere()", getFragmentActivity().getInnerSharedFileName(), getFragmentActivity().getInnerSharedPath());
                doUploadFile(getFragmentActivity().getInnerSharedPath(), getFragmentActivity().getInnerSharedFileName());
            }
        }

        /**
         * A null or empty errMsg falls back to defaultFailMsg.
         */
        private void showFailDialog(int resultCode, String errMsg, String defaultFailMsg) {
            String errMsgTip = errMsg;
            if (StringUtil.isNullOrEmpty(errMsgTip)) {
                errMsgTip = defaultFailMsg;
            }
            WedriveBaseDialogUtil.showCommonDialog(getActivity(), null, errMsgTip, WwUtil.getString(R.string.common_ok), null);
        }

        private void onBottomActionBarClick(final int actionId) {
            // A click with no current folder is dropped with only a log entry.
            if (null == mCurrFolder) {
                Log.e("QyDiskFragment", "onBottomActionBarClick current folder is null");
                return;
            }
            // Folders of data type 1 use the local edit flag. Every other type asks the server
            // before acting.
            if (mCurrFolder.getDataType() == 1) {
                if (mCurrFolder.hasEditPerm()) {
                    if (actionId == R.id.left_btn) {
                        onNewFolderClick(mCurrFolder);
                    } else if (actionId == com.veltevio.wxwork.R.id.middle_btn) {
                        if (mScene == 1) {
                            handleSaveToHere();
                        } else if (mScene == 3) {
                            handleThirdUploadToHere();
                        } else if (mScene == 4) {
                            // 移动文件到文件夹网盘
                            handleFileMoveToHere();
                        } else if (mScene == 5) {
                            handleInnerShareToHere();
                        } else if (mScene == 9) {
                            handleSaveToHereByMessageItem();
                        }
                    }
                } else {
                    ToastUtil.showToast(WwUtil.getString(R.string.enterprise_disk_permission_deny));
                }
            } else {
                // 非普通目录需要先向服务端查询操作权限
                QyDiskProto.ShareAuthMgrReq req = new QyDiskProto.ShareAuthMgrReq();
                req.type = 7;
                req.corpId = IAccount.get().getCorpId();
                req.vid = IAccount.get().getVid();
                // A null fileId stops here with only a log entry; the user sees no toast.
                if (null == mCurrFolder.getFileId()) {
                    Log.e("QyDiskFragment", "onBottomActionBarClick  current folder's fileId is null can't check permission!");
                    return;
                }
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                req.fileId = (mCurrFolder.getFileId().getBytes());
                QyDiskService.getService().ShareAuthOp(req, new ICommonResultDataISBsCallback() {
                    @Override
                    public void onResult(int retCode, String retMsg, byte[] rspData) {
                        boolean hasPerm;
                        try {
                            // A null or malformed rspData lands in the catch and counts as no
                            // permission. retCode is only logged; the decision rests only on
                            // whether allowOperations contains 42.
                            QyDiskProto.ShareAuthMgrRsp shareAuthMgrRsp = QyDiskProto.ShareAuthMgrRsp.parseFrom(rspData);
                            List<Integer> permissionList = Ints.asList(shareAuthMgrRsp.allowOperations);
                            hasPerm = permissionList.contains(42);
                        } catch (Exception ex) {
                            Log.w("QyDiskFragment", "onBottomActionBarClick ShareAuthOp", ex);
                            hasPerm = false;
                        }
                        Log.i("QyDiskFragment", "onBottomActionBarClick ShareAuthOp", retCode);
                        if (hasPerm) {
                            // This dispatch mirrors the local-permission branch above; a scene
                            // added there must be added here too.
                            if (actionId == R.id.left_btn) {
                                onNewFolderClick(mCurrFolder);
                            } else if (actionId == com.veltevio.wxwork.R.id.middle_btn) {
                                if (mScene == 1) {
                                    handleSaveToHere();
                                } else if (mScene == 3) {
                                    handleThirdUploadToHere();
                                } else if (mScene == 4) {
                                    // 移动文件到文件夹网盘
                                    handleFileMoveToHere();
                                } else if (mScene == 5) {
                                    handleInnerShareToHere();
                                } else if (mScene == 9) {
                                    handleSaveToHereByMessageItem();
                                }
                            }
                        } else {
                            ToastUtil.showToast(WwUtil.getString(R.string.enterprise_disk_permission_deny));
                        }
                    }
                });
            }
        }

        private void handleSaveToHere() {
            if (getFragmentActivity() == null) {
                return;
            }

            try {
                // The click is counted before the network check, so it is recorded even when the
                // save never starts.
                SS.addCommonRecordByVid(79506034, "forward_to_drive_save_click", 1);
                if (!BaseWeworkUtil.checkNetwork(getActivity())) {
                    return;
                }

                Log.w("QyDiskFragment", "handleSaveToHere()");
                // The progress dialog is dismissed at the start of the callback, so it closes on
                // both failure and success.
                WedriveBaseDialogUtil.showProgress(getActivity(), WwUtil.getString(R.string.cloud_disk_waiting));
                QyDiskEngine.getInstance().saveToCloudDiskByData(mCurrFolder, getFragmentActivity().getForwardBytesData(), new QyDiskService.IQyDiskFileListCallback() {
                    @Override
                    public void onResult(int resultCode, String errMsg, QyDiskProto.FileItem[] fileItems) {
                        WedriveBaseDialogUtil.dismissProgress(getActivity());
                        // Any other non-zero code shows the server message, or the generic failure
                        // text when that message is empty.
                        if (resultCode != 0) {
                            // 空间不足
                            if (resultCode == -9021 || resultCode == -9003) {
                                showUploadOverCapacityDialog(resultCode);
                            } else {
                                showFailDialog(resultCode, errMsg, WwUtil.getString(R.string.common_failed));
                            }
                            return;
                        }
                        // The saved path is the parent chain in order, then the current folder:
                        // chain [A, B] with current C saves [A, B, C].
                        ArrayList<String> fileIdList = new ArrayList<>();
                        for (QyDiskFile qyDiskFile : mParentChainList) {
                            fileIdList.add(qyDiskFile.getObjectId());
                        }

                        if (mCurrFolder != null) {
                            fileIdList.add(mCurrFolder.getObjectId());
                        }

                        QyDiskSaveUtil.INSTANCE.saveCurrentPath(fileIdList);
                        // If no items come back, objectId stays empty and the report below is
                        // still sent with it.
                        String objectId = "";
                        if (fileItems != null && fileItems.length != 0) {
                            objectId = com.tencent.android.support.util.StringUtil.utf8String(fileItems[0].fileId);
                        }
                        QyDiskFragmentActivity_Params queryParams = getIntentParams();
                        Log.w("QyDiskFragment", "handleSaveToHere()", (queryParams == null) ? "null" : Integer.valueOf(queryParams.extraFlag));
                        // Only extraFlag 1 adds the extra statistic and report. Report errors are
                        // swallowed so the success toast and finish still happen.
                        if (queryParams != null && queryParams.extraFlag == 1) {
                            SS.addCommonRecordByVid(79505437, "wedrive_web_save_to", 1);
                            try {
                                QyDiskService.getService().QyDiskReport(10, new String[]{objectId});
                            } catch (Throwable th) {
                            }
                        }
                        ToastUtil.showImageToast(WwUtil.getString(R.string.enterprise_disk_forward_save_succ), R.drawable.icon_success);
                        SS.addCommonRecordByVid(79506034, "forward_to_drive_success", 1);
                        Intent data = new Intent();
                        // -1 is Activity.RESULT_OK.
                        getActivity().setResult(-1, data);
                        finish();
                    }
                });
            } catch (Exception ex) {
                Log.w("QyDiskFragment", "buildForSelectDirForward onActionBarClick err: ", ex);
                showFailDialog(-1, "", WwUtil.getString(R.string.common_failed));
            }
        }

        /**
         * Dispatches by selection size: one file goes the single path, more go the batch path, and
         * an empty selection does nothing.
         */
        private void handleFileMoveToHere() {
            if (!BaseWeworkUtil.checkNetwork(getActivity())) {
                return;
            }
            List<QyDiskFile> fileList = QyDiskEngine.getInstance().getSelectCloudDiskFileList();
            if (WwUtil.getSize(fileList) == 1) {
                doSingleMoveToHere(fileList.get(0));
            } else if (WwUtil.getSize(fileList) > 1) {
                doBatchMoveToHere(fileList);
            }
        }

        /**
         * A single move still goes through batchMove with a one-element list. If the source or the
         * current folder is null, nothing happens and no progress is shown.
         */
        private void doSingleMoveToHere(QyDiskFile fileSrc) {
            if (fileSrc != null && mCurrFolder != null) {
                List<QyDiskFile> list = new ArrayList<>();
                list.add(fileSrc);
                WedriveBaseDialogUtil.showProgress(getActivity(), WwUtil.getString(R.string.cloud_disk_waiting));
                Log.d("QyDiskFragment", "doSingleMoveToHere()-->mCurrFolder: ", mCurrFolder.getFileDisplayName(), mCurrFolder.getObjectId(), getActivity());
                QyDiskEngine.getInstance().batchMove(mCurrFolder, list,
                        new Callback2<Integer, String>() {
                            @Override
                            public boolean call(Integer integer, String s) {
                                Log.w("QyDiskFragment", "doBatchMoveToHere()->onResult:", integer, s, getActivity());
                                WedriveBaseDialogUtil.dismissProgress(getActivity());
                                if (integer != 0) {
                                    String errMsgTip = s;
                                    if (StringUtil.isNullOrEmpty(errMsgTip)) {
                                        errMsgTip = WwUtil.getString(R.string.common_failed);
                                    }
                                    WedriveBaseDialogUtil.showCommonDialog(getActivity(), null, errMsgTip, WwUtil.getString(R.string.common_ok), null);
                                } else {
                                    SS.addCommonRecordByVid(79506034, "file_move_success", 1);
                                    ToastUtil.showImageToast(WwUtil.getString(R.string.cloud_disk_file_move_succ), R.drawable.icon_success);
                                    // -1 matches the RESULT_OK value used by the save path.
                                    handleFinish(-1);
                                }
                                return true;
                            }
                        });
            }
        }

        /**
         * Unlike the single move, the callback returns false on failure, and success shows no
         * toast before finishing.
         */
        private void doBatchMoveToHere(List<QyDiskFile> list) {
            if (!BaseWeworkUtil.checkNetwork(getActivity())) {
                return;
            }
            if (mCurrFolder == null || WwUtil.isEmpty(list)) {
                return;
            }
            if (!BaseWeworkUtil.checkNetwork(getActivity())) {
                return;
            }
            WedriveBaseDialogUtil.showProgress(getActivity(), WwUtil.getString(R.string.cloud_disk_waiting));
            Log.d("QyDiskFragment", "doBatchMoveToHere()-->mCurrFolder: ", mCurrFolder.getFileDisplayName(), mCurrFolder.getObjectId());
            QyDiskEngine.getInstance().batchMove(mCurrFolder, list,
                    new Callback2<Integer, String>() {
                        @Override
                        public boolean call(Integer integer, String s) {
                            Log.w("QyDiskFragment", "doBatchMoveToHere()->onResult:", integer, s);
                            WedriveBaseDialogUtil.dismissProgress(getActivity());
                            if (integer != 0) {
                                String errMsgTip = s;
                                if (StringUtil.isNullOrEmpty(errMsgTip)) {
                                    errMsgTip = WwUtil.getString(R.string.common_failed);
                                }
                                WedriveBaseDialogUtil.showCommonDialog(getActivity(), null, errMsgTip, WwUtil.getString(R.string.common_ok), null);
                                return false;
                            }
                            SS.addCommonRecordByVid(79506034, "file_move_success_multi", 1);
                            handleFinish(-1);
                            return true;
                        }
                    });
        }
    }

    /**
     * Scenes 8, 10, 13 and 14 get the choose-file filter; other scenes get null.
     */
    class DataFilterBuilder {
        public QyDiskAdapter.IDataFilter build() {
            switch (mScene) {
                case 8:
                case 10:
                case 13:
                case 14:
                    return buildForChooseFile();
                default:
                    return null;
            }
        }

        private QyDiskAdapter.IDataFilter buildForChooseFile() {
            return new QyDiskAdapter.IDataFilter() {
                @Override
                public boolean filter(QyDiskFile wrapper) {
                    if (null == wrapper) {
                        return true;
                    }

                    // Directories are kept before any type checks so the user can still navigate
                    // into them, whatever the whitelist says.
                    if (wrapper.isDirectory()) {
                        return false;
                    }

                    if (!wrapper.isNormalFile()) {
                        return true;
                    }

                    QyDiskFragmentActivity_Params params = getIntentParams();

                    if (null != params && params.onlyEntityFile) { // 只接受实体文档文件，过滤掉在线文档等
                        if (wrapper.isDoc()) {
                            return true;
                        }
                    }

                    // The whitelist is split on "/", so "pdf/docx" gives {pdf, docx}. Only the
                    // file's extension is lowercased, so entries must be lowercase to match. A
                    // non-null but blank whitelist gives an empty set, which hides every file. A
                    // file with no extension is always hidden while a whitelist is set.
                    if (null != params && null != params.filterSupportFileType) { // 如果文件格式白名单配置不为空，不在白名单里面的文件过滤掉
                        Set<String> cSet = new HashSet<>();
                        if (!TextUtil.isNullOrEmptyWithTrim(params.filterSupportFileType)) {
                            String[] fileSuffixList = params.filterSupportFileType.split("/");
                            for (String suffix : fileSuffixList) {
                                cSet.add(suffix);
                            }
                        }
                        if (!StringUtil.isNullOrEmpty(wrapper.getFileExtensionName(false)) && cSet.contains(wrapper.getFileExtensionName(false).toLowerCase())) {
                            return false;
                        } else {
                            return true;
                        }
                    }

                    return false;
                }
            };
        }
    }
}
