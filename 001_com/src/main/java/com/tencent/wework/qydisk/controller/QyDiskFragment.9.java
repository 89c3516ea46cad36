package com.tencent.wework.qydisk.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.BaseWeworkUtil;
import com.tencent.wework.common.utils.InputFilterFactory;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WedriveBaseDialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.dialog.CustomInputDialog;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.model.MessageForwardHelper;
import com.tencent.wework.qydisk.R;
import com.tencent.wework.qydisk.api.IBuildQyDiskMessageItem;
import com.tencent.wework.qydisk.api.IQyDiskFile;
import com.tencent.wework.qydisk.model.QyDiskAdapter;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.qydisk.util.BaseMessageEncryptUtil;
import com.tencent.wework.qydisk.util.QyDiskUtil;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.logic.QyDiskService;
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists enterprise-disk files. mDataList is the list bound to the adapter. mUploadSet holds the
 * object ids of folders created here and of items whose upload finished under a tracked guid.
 */
public class QyDiskFragment extends SuperFragment implements TopBarView.IOnButtonClickedListener {

    private QyDiskAdapter mListAdapter;

    protected String mObjectId;

    protected QyDiskFile mCurrFolder;

    protected int mScene;

    private Set<String> mUploadSet = new HashSet<>();

    protected String mTitle;

    protected String mSpaceId;

    private List<QyDiskFile> mDataList = new ArrayList<>();


    public void onNewFolderClick(final QyDiskFile parentFile) {
        ViewUtil.addInputFilter(
                WedriveBaseDialogUtil.showInputDialog(
                        getActivity(),
                        WwUtil.getString(R.string.cloud_disk_dropmenu_item_new_folder),
                        WwUtil.getString(R.string.cloud_disk_file_create_dir_tip),
                        WwUtil.getString(R.string.common_ok),
                        WwUtil.getString(R.string.common_cancel),
                        WwUtil.getString(R.string.cloud_disk_file_create_dir_hint), 1,
                        new CustomInputDialog.IPosButtonClickLisener() {

                            @Override
                            public boolean onInputFinish(boolean isCanceled, String newFileName) {
                                // A cancel or a blank name returns true. The network check and a
                                // slash or backslash in the name return false before any request
                                // is sent.
                                if (isCanceled || TextUtil.isNullOrEmptyWithTrim(newFileName)) {
                                    return true;
                                }
                                if (!BaseWeworkUtil.checkNetwork(QyDiskFragment.this.getActivity())) {
                                    return false;
                                }
                                if (newFileName.contains("\\") || newFileName.contains("/")) {
                                    WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(
                                            QyDiskFragment.this.getContext(), null,
                                            WwUtil.getString(R.string.enterprise_disk_space_create_name_special_char_error_msg),
                                            WwUtil.getString(R.string.common_ok), null, (dlg, which) -> {
                                            });
                                    return false;
                                }
                                // Trims the ends and folds each run of spaces into one, so "  a
                                // b " becomes "a b". Only spaces are folded; tabs and other
                                // whitespace stay as typed.
                                final String folderName = newFileName.trim().replaceAll(" +", " ");
                                // Inside a space, the space id itself is the parent id. Otherwise
                                // mCurrFolder is dereferenced, so it must be non-null on that
                                // path.
                                final String finalCurFolderId =
                                        QyDiskFragment.this.isSpace()
                                                ? QyDiskFragment.this.mSpaceId
                                                : QyDiskFragment.this.mCurrFolder.getObjectId();
                                QyDiskService.getService().CreateDir(folderName, QyDiskFragment.this.mSpaceId, finalCurFolderId,
                                        new QyDiskService.IQyDiskFileListCallback() {

                                            public void onResult(int errorcode, String errmsg, QyDiskProto.FileItem[] items) {
                                                Log.w("QyDiskFragment", "onNewFolderClick CreateDir errorCode=", errorcode);
                                                WedriveBaseDialogUtil.dismiss();
                                                if (errorcode != 0) {
                                                    QyDiskFragment.this.showCommonErrorDialog(QyDiskFragment.this.getActivity(), errmsg);
                                                    return;
                                                }
                                                if (items != null && items.length != 0) {
                                                    // Only the first item's father id is checked. The
                                                    // reply is merged only if its parent is the folder
                                                    // id that was captured when the request was sent.
                                                    String newFolderFatherID = TextUtil.newUTF8String(items[0].fatherId);
                                                    if (TextUtil.equalsString(newFolderFatherID, finalCurFolderId)) {
                                                        SS.addCommonRecordByVid(79506034, "add_new_folder_success", 1);
                                                        List<QyDiskFile> datalist = new ArrayList<>();
                                                        for (QyDiskProto.FileItem fileItem : items) {
                                                            datalist.add(QyDiskFile.fromFile(fileItem));
                                                        }
                                                        for (QyDiskFile file : datalist) {
                                                            if (file != null && file.isDirectory()) {
                                                                QyDiskFragment.this.onNewFolderCreate(file);
                                                                // Folders created here are added to mUploadSet by
                                                                // their new object id.
                                                                QyDiskFragment.this.mUploadSet.add(file.getObjectId());
                                                            }
                                                        }
                                                        // The new folders go to the front of the current
                                                        // list and do not replace it.
                                                        QyDiskFragment.this.onDataListUpdate(datalist, true);
                                                    }
                                                }
                                            }
                                        });
                                return true;
                            }
                        }).getInputTextView(),
                InputFilterFactory.newInstance(
                                new InputFilterFactory.IOnInputFilterCallback() {
                                    public void onFilter(int reason) {
                                        Log.w("QyDiskFragment", "mEditText onFilter: ", reason);
                                        switch (reason) {
                                            case 1:
                                            case 2:
                                                ToastUtil.showToast(R.string.cloud_disk_file_dir_name_limit, 0);
                                                break;
                                        }
                                    }
                                })
                        .setEnLengthFilter(255)
                        .build());
    }

    /**
     * Replaces every entry whose object id equals fileGuid, ignoring case. If fileGuid was tracked
     * in mUploadSet, the new object id is tracked as well, so the item stays tracked after its id
     * changes. The old guid is kept in the set. The list is rebound only when something matched.
     */
    private void onDataListItemUploadSucc(String fileGuid, QyDiskFile newFile) {
        if (newFile == null || WwUtil.getSize(this.mDataList) <= 0) {
            return;
        }
        if (this.mUploadSet.contains(fileGuid)) {
            this.mUploadSet.add(newFile.getObjectId());
        }
        boolean needUpdate = false;
        for (QyDiskFile file : this.mDataList) {
            if (file.getObjectId().equalsIgnoreCase(fileGuid)) {
                file.set(newFile);
                needUpdate = true;
            }
        }
        if (!needUpdate) {
            return;
        }
        bindDataList(false, false, this.mDataList);
    }

    private void onDataListItemUpdated(QyDiskFile newFile) {
        if (newFile == null || WwUtil.getSize(this.mDataList) <= 0) {
            return;
        }
        boolean needUpdate = false;
        for (QyDiskFile file : this.mDataList) {
            if (file.getObjectId().equalsIgnoreCase(newFile.getObjectId())) {
                // keep status 1000 when the update reports 1001
                if (file.getFileItem().fileStatus == 1000 && newFile.getFileItem().fileStatus == 1001) {
                    newFile.getFileItem().fileStatus = 1000;
                }
                file.set(newFile);
                needUpdate = true;
            }
        }
        if (!needUpdate) {
            return;
        }
        bindDataList(false, false, this.mDataList);
    }

    /**
     * With isPreview true, files are put in front of the current entries. With isPreview false,
     * the list is replaced by the caller's list object itself, not a copy. A null files becomes an
     * empty list, so a replace with null clears the view.
     */
    private void onDataListUpdate(List<QyDiskFile> files, boolean isPreview) {
        if (this.mDataList == null) {
            this.mDataList = new ArrayList<>();
        }
        if (files == null) {
            files = new ArrayList<>();
        }
        if (isPreview) {
            this.mDataList.addAll(0, files);
        } else {
            this.mDataList = files;
        }
        bindDataList(false, false, this.mDataList);
    }

    private void onNewFolderCreate(QyDiskFile folder) {
        if (folder == null) {
            return;
        }
        // A newly created folder is radio-checked only in scenes 1, 3, 5 and 9.
        if (this.mScene == 1 || this.mScene == 3 || this.mScene == 5 || this.mScene == 9) {
            setRadioCheck(folder);
        }
    }

    /**
     * Returns false when no folder is open.
     */
    private boolean isTopDir() {
        return this.mCurrFolder == null ? false : this.mCurrFolder.isSpaceDir();
    }

    private boolean isRoot() {
        return isSlashRoot();
    }

    /**
     * The slash root means there is no current folder and no object id.
     */
    private boolean isSlashRoot() {
        return this.mCurrFolder == null && StringUtil.isNullOrEmpty(this.mObjectId);
    }

    private void onUploadFileToFolderClick() {
        showUploadDialog();
    }

    private void onRenameClicked(QyDiskFile file) {
        if (file == null) {
            return;
        }
        file.isDirectory();
        // The rename goes straight through unless transfer-station expiry is on and this file's id
        // equals the transfer-station folder id. In that case a confirmation dialog comes first.
        if (((!QyDiskService.getService().GetQyDiskTransferStationExpireOpen()) || (!file.getFileId().equals(QyDiskService.getService().GetQyDiskTransferStationFolderId())))) {
            file.rename(getActivity(), new IQyDiskFile.IDiskFileCallback() {
                public void onResult(int errorCode, String errmsg, IQyDiskFile ifile) {
                    // An error code of -1 returns silently. Any other nonzero code shows the error
                    // dialog and leaves the list untouched.
                    if (errorCode == -1) {
                        return;
                    }
                    if (errorCode != 0) {
                        QyDiskFragment.this.showCommonErrorDialog(QyDiskFragment.this.getActivity(), errmsg);
                        return;
                    }
                    QyDiskFile qydiskfile = (QyDiskFile) ifile;
                    // The clicked item takes the renamed values first. onDataListItemUpdated then
                    // finds the list entry by object id and rebinds.
                    file.set(qydiskfile);
                    QyDiskFragment.this.onDataListItemUpdated(qydiskfile);
                    QyDiskFragment.this.updateTopBarView();
                }
            });
        } else {
            WedriveBaseDialogUtil.showCommonDialog(getActivity(), WwUtil.getString(R.string.enterprise_disk_transfer_rename_tips_title), WwUtil.getString(R.string.enterprise_disk_transfer_rename_tips_desc), WwUtil.getString(R.string.enterprise_disk_transfer_rename_tips_bt_positive), WwUtil.getString(R.string.enterprise_disk_transfer_rename_tips_bt_negative), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // -1 is DialogInterface.BUTTON_POSITIVE. Only the positive button starts the
                    // rename.
                    if (which == -1) {
                        file.rename(QyDiskFragment.this.getActivity(), new IQyDiskFile.IDiskFileCallback() {
                            public void onResult(int errorCode, String errmsg, IQyDiskFile ifile) {
                                if (errorCode == -1) {
                                    return;
                                }
                                if (errorCode != 0) {
                                    QyDiskFragment.this.showCommonErrorDialog(QyDiskFragment.this.getActivity(), errmsg);
                                    return;
                                }
                                QyDiskFile qydiskfile = (QyDiskFile) ifile;
                                file.set(qydiskfile);
                                QyDiskFragment.this.onDataListItemUpdated(qydiskfile);
                                QyDiskFragment.this.updateTopBarView();
                            }
                        });
                    }
                }
            });
        }
    }

    private void onMoveClicked(QyDiskFile file) {
        if (file == null) {
            return;
        }
        if (file.isDoc()) {
            SS.addCommonRecordByVid(79506034, "wxdoc_move", 1);
        }
        // Same gate as rename, but here the id is read as UTF-8 from the raw file item instead of
        // getFileId().
        if ((!QyDiskService.getService().GetQyDiskTransferStationExpireOpen()) || (!TextUtil.newUTF8String(file.getFileItem().fileId).equals(QyDiskService.getService().GetQyDiskTransferStationFolderId()))) {
            // Request code 261 marks the result of the move screen.
            startActivityForResult(QyDiskFragmentActivity.obtainMoveIntent(getActivity(), this.mCurrFolder, file), 261);
        } else {
            WedriveBaseDialogUtil.showCommonDialog(getActivity(), WwUtil.getString(R.string.enterprise_disk_transfer_move_tips_title), WwUtil.getString(R.string.enterprise_disk_transfer_move_tips_desc), WwUtil.getString(R.string.enterprise_disk_transfer_move_tips_bt_positive), WwUtil.getString(R.string.enterprise_disk_transfer_move_tips_bt_negative), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == -1) {
                        QyDiskFragment.this.startActivityForResult(QyDiskFragmentActivity.obtainMoveIntent(QyDiskFragment.this.getActivity(), QyDiskFragment.this.mCurrFolder, file), 261);
                    }
                }
            });
        }
    }

    private void onDeleteClicked(QyDiskFile file) {
        if (file == null || !BaseWeworkUtil.checkNetwork(getActivity())) {
            return;
        }
        file.delete(this, new IQyDiskFile.IDiskFileCallback() {
            public void onResult(int errorCode, String errmsg, IQyDiskFile ifile) {
                if (errorCode != 0) {
                    QyDiskFragment.this.showCommonErrorDialog(QyDiskFragment.this.getActivity(), errmsg);
                    return;
                }
                // List mode is reset before the item leaves the adapter. This matches the batch
                // path.
                QyDiskFragment.this.resetListMode();
                SS.addCommonRecordByVid(79506034, "file_delete_success", 1);
                QyDiskFragment.this.mListAdapter.notifyItemRemoved(file);
            }
        });
    }

    private void handleBatchFileDelete(List<QyDiskFile> fileList) {
        if (BaseWeworkUtil.checkNetwork(getActivity())) {
            WedriveBaseDialogUtil.showProgress(getActivity(), WwUtil.getString(R.string.cloud_disk_delete_loading));
            QyDiskEngine.getInstance().batchDelete(fileList, new QyDiskService.IQyDiskFileListCallback() {
                // The progress dialog is dismissed before the code is checked, so it closes on
                // both paths. An empty errMsg falls back to the generic batch-delete text.
                public void onResult(int retCode, String errMsg, QyDiskProto.FileItem[] fileList) {
                    WedriveBaseDialogUtil.dismissProgress(QyDiskFragment.this.getActivity());
                    Log.w("QyDiskFragment", retCode, errMsg, WwUtil.getLength(fileList));
                    if (retCode != 0) {
                        QyDiskFragment.this.showCommonErrorDialog(QyDiskFragment.this.getActivity(), StringUtil.isNullOrEmpty(errMsg) ? WwUtil.getString(R.string.cloud_disk_batch_delete_failed) : errMsg);
                        return;
                    }
                    // Nothing is removed locally. The list is reloaded from a fresh request
                    // instead.
                    QyDiskFragment.this.resetListMode();
                    QyDiskFragment.this.handleRequestDataAsync(0);
                }
            });
        }
    }

    private void onRecyleDeteteClicked(final QyDiskFile file) {
        if (file == null || !BaseWeworkUtil.checkNetwork(getActivity())) {
            return;
        }
        file.recyleDelete(this, new IQyDiskFile.IDiskFileCallback() {
            public void onResult(int errorCode, String errmsg, IQyDiskFile file) {
                if (errorCode != 0) {
                    QyDiskFragment.this.showCommonErrorDialog(QyDiskFragment.this.getActivity(), errmsg);
                    return;
                }
                SS.addCommonRecordByVid(79506034, "trash_delete", 1);
                // This file is the callback's argument, which shadows the outer parameter. The
                // adapter removes the object that was handed back, cast to QyDiskFile.
                QyDiskFragment.this.mListAdapter.notifyItemRemoved((QyDiskFile) file);
            }
        });
    }

    private void onRecyleRecoveryClicked(final QyDiskFile file) {
        if (file == null || !BaseWeworkUtil.checkNetwork(getActivity())) {
            return;
        }
        file.recyleRecovery(this, new IQyDiskFile.IDiskFileCallback() {
            public void onResult(int errorCode, String errmsg, IQyDiskFile file) {
                if (errorCode != 0) {
                    // Only -9021 and -9003 show the over-capacity dialog. Other failures return
                    // without a message.
                    if (errorCode == -9021 || errorCode == -9003) {
                        QyDiskFragment.this.showUploadOverCapacityDialog(errorCode);
                    }
                    return;
                }
                ToastUtil.showToast(R.string.enterprise_disk_recycle_success, 1);
                SS.addCommonRecordByVid(79506034, "trash_recover", 1);
                QyDiskFragment.this.mListAdapter.notifyItemRemoved((QyDiskFile) file);
            }
        });
    }

    private void handleRecycleClear(final QyDiskFile space) {
        if (space == null || !BaseWeworkUtil.checkNetwork(getActivity())) {
            return;
        }
    }

    private void onManagePermGroupClick(QyDiskFile dept) {
        // Only space directories open the settings screen, under request code 259.
        if (dept == null || !dept.isSpaceDir()) {
            return;
        }
        dept.hasManagePerm();
        startActivityForResult(QyDiskSettingActivity.obtainIntent(getActivity(), dept.getSpaceId()), 259);
    }

    /**
     * Title precedence: the current folder's name, then a non-blank mTitle, then the personal-mode
     * title, then the enterprise disk title.
     */
    private String getTitle() {
        if (this.mCurrFolder != null) {
            return this.mCurrFolder.getFileDisplayName();
        }
        if (!TextUtil.isNullOrEmptyWithTrim(this.mTitle)) {
            return this.mTitle;
        }
        if (IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
            return WwUtil.getString(R.string.share_team_space_title);
        }
        return WwUtil.getString(com.veltevio.wxwork.R.string.enterprise_disk);
    }

    private void doSingleForward(final QyDiskFile df) {
        Log.d("QyDiskFragment", "doSingleForward()");
        if (df == null) {
            return;
        }
        // Folders are rejected here with a short toast, before any statistics or engine state is
        // touched.
        if (df.isDirectory()) {
            Toast.makeText(getActivity(), "暂不支持转发文件夹", 0).show();
            return;
        }
        SS.addCommonRecordByVid(79506034, "file_forward_success", 1);
        // The engine holds the chosen file while the contact selector is open.
        QyDiskEngine.getInstance().setSelectCloudDiskFile(df);
        String tips;
        if (df.isDoc()) {
            Tcntdoc.QQDocItem qqd = QyDiskUtil.buildQQDocItemByFile(df);
            CharSequence result;
            // The summary prefix depends on doctype: 1 and 2 get their own strings, and any other
            // value gets the generic doc string.
            if (qqd.doctype == 1) {
                result = TextUtils.concat(new CharSequence[]{WwUtil.getString(R.string.conversation_summary_tcnt_doc_excel), StringUtil.getStringFromUTF8ByteString(qqd.title)});
            } else if (qqd.doctype == 2) {
                result = TextUtils.concat(new CharSequence[]{WwUtil.getString(R.string.conversation_summary_tcnt_doc_collect), StringUtil.getStringFromUTF8ByteString(qqd.title)});
            } else {
                result = TextUtils.concat(new CharSequence[]{WwUtil.getString(R.string.conversation_summary_tcnt_doc), StringUtil.getStringFromUTF8ByteString(qqd.title)});
            }
            tips = result.toString();
            Intent intent = new Intent();
            intent.putExtra("QQDocItem", Tcntdoc.QQDocItem.toByteArray(qqd));
            intent.putExtra("select_extra_key_show_tips_forward_to_external_folder", true);
            intent.putExtra("select_extra_key_is_wedrive", true);
            // Request code 257 routes the selector result back to this fragment.
            SelectFactory.openSelectForMsgForwardSurpportMulti(this, 257, 1, 0, 0, null, null, tips, intent);
            QyDiskService.getService().DocReport(7, new String[]{com.tencent.android.support.util.StringUtil.utf8String(df.getFileItem().docId)});
        } else {
            if (df.isDirectory()) {
                SS.addCommonRecordByVid(79506034, "wedrive_folder_forward_ww", 1);
            } else {
                SS.addCommonRecordByVid(79506034, "wedrive_file_forward_ww", 1);
            }
            SS.addCommonRecordByVid(79506034, "wxdoc_forward_more", 1);
            if (df.isDirectory()) {
                tips = WwUtil.getString(R.string.conversation_summary_file, new Object[]{WwUtil.getString(R.string.doc_space_dialog_file)}) + df.getFileDisplayName();
            } else {
                tips = WwUtil.getString(R.string.conversation_summary_file, new Object[]{WwUtil.getString(R.string.common_file)}) + df.getFileDisplayName();
            }
            // The auth-check mode is on only when the config flag is set and message encryption is
            // off.
            QyDiskEngine.buildCloudDiskMessageItem(getActivity(), df, WwConfig.IS_QY_DISK_MESSAGE_CHECK_AUTH_MODE && !BaseMessageEncryptUtil.IsEncryptEnable(), new IBuildQyDiskMessageItem() {
                public void onBuildCloudDiskMessageItem(int errorCode, String errorMessage, List<IMsgItem> list) {
                    Log.d("QyDiskFragment", "doSingleForward()->onBuildCloudDiskMessageItem:", errorCode, WwUtil.getSize(list), df.toDebugString());
                    // The forward runs only on success with a non-empty list. Only the first built
                    // item is forwarded, and a failure opens nothing.
                    if (errorCode == 0 && !WwUtil.isEmpty(list)) {
                        MessageForwardHelper.setForwardMessage(list.get(0));
                        Intent intent = new Intent();
                        intent.putExtra("select_extra_key_show_tips_forward_to_external_folder", true);
                        intent.putExtra("select_extra_key_is_wedrive", true);
                        SelectFactory.openSelectForMsgForwardSurpportMulti(QyDiskFragment.this, 257, 1, 0, 0, "", null, tips, intent);
                    }
                }
            });
        }
    }

    private void showUploadDialog() {
        List<DialogListData> dataList = new ArrayList<>();
        dataList.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_upload_from_album), 1));
        dataList.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_upload_from_my_favorite), 2));
        WedriveBaseDialogUtil.showListDialog(getActivity(), null, dataList, new CustomListDialog.IListDialogItemClickLisener() {
            public void onListItemClick(DialogListData item) {
                // The ids 1 and 2 must match the ids given to the DialogListData entries above.
                // Any other id does nothing.
                switch (item.mItemId) {
                    case 1:
                        QyDiskFragment.this.doUploadFileFromAlbum();
                        return;
                    case 2:
                        QyDiskFragment.this.doUploadFileFromFavorite();
                        return;
                    default:
                        return;
                }
            }
        });
    }
}
