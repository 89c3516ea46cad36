package com.tencent.wework.qydisk.controller;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.common.primitives.Ints;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WedriveBaseDialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.SwitchTab;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.model.MessageForwardHelper;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.views.MessageListEditTabView;
import com.tencent.wework.msg.views.MessageListTopTipBarView;
import com.tencent.wework.qydisk.R;
import com.tencent.wework.qydisk.api.IBuildQyDiskMessageItem;
import com.tencent.wework.qydisk.model.QyDiskAdapter;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.qydisk.util.BaseMessageEncryptUtil;
import com.tencent.wework.qydisk.util.QyDiskUtil;
import com.tencent.wework.statistics.SS;
import com.tencent.wework.wedoc.api.IWeDoc;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.weworklocal.foundation.logic.QyDiskService;
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public
class QyDiskFragment extends SuperFragment
        implements TopBarView.IOnButtonClickedListener
{
    protected QyDiskFile mCurrFolder;
    private QyDiskAdapter mListAdapter;
    protected int mScene;
    protected int mListType;

    private MessageListTopTipBarView     mTopTipsBar;

    private boolean           mDocShouldShowPermissionMenu      = false;
    private boolean           mFileShouldShowPermissionMenu     = false;
    private SwitchTab         mBottomEditTabView                = null;
    private List<QyDiskFile>  mDataList                         = new ArrayList<>();

    private void updateView()
    {
        if (!isAdded())
        {
            return;
        }

        updateTopBarView();
        updateTopTipsBarView();
        updateNavBarView();
        updateBottomActionBar();
        updateBottomEditTabBar();
        refreshAvilablekWordingTipsViewState();
        refreshListFooterViewState();
        updateEmptyView();
    }

    private void updateTopTipsBarView()
    {
        if (mTopTipsBar == null ||
                mCurrFolder == null)
        {
            return;
        }

        if (mCurrFolder.isInOuterShareDir())
        {
            String message = WwUtil.getString(R.string.cloud_disk_outer_share_dir_to_tips);

            if (IAccount.get().getCorpId() == mCurrFolder.getCreatorCorpId() ||
                    mCurrFolder.getCreatorCorpId() == 0)
            {
                int outerCorpCount = mCurrFolder.getOuterShareCorpCount();
                if (outerCorpCount > 0)
                {
                    message = WwUtil.getString(R.string.cloud_disk_outer_share_dir_with_count_to_tips, outerCorpCount);
                }
            }
            else
            {
                String entName = EnterpriseManagerEngine.getMaskedCorpName(mCurrFolder.getCreatorCorpId(), false, "");

                if (!StringUtil.isBlank(entName))
                {
                    message = WwUtil.getString(R.string.cloud_disk_outer_share_dir_from_tips, entName);
                }
            }

            mTopTipsBar.setText(message);
            mTopTipsBar.setVisibility(View.VISIBLE);
        }
        else
        {
            mTopTipsBar.setVisibility(View.GONE);
        }
    }

    private void updateBottomEditTabBar()
    {
        if (getFragmentActivity() == null)
        {
            return;
        }

        if (mListType == 1)
        {
            SwitchTab bottomEditTabBar = getBottomEditTabView(true, IBottomSwitchTabListener);
            mBottomEditTabView = bottomEditTabBar;
            ViewUtil.setViewVisible(bottomEditTabBar);

            bottomEditTabBar.enable(0, isBottomLeftTabEnable());
            bottomEditTabBar.enable(1, isBottomMiddleTabEnable());
            bottomEditTabBar.enable(2, isBottomRightTabEnable());
        }
        else
        {
            ViewUtil.setViewGone(getBottomEditTabView(false, null));
        }
    }

    protected final SwitchTab getBottomEditTabView(boolean isAutoCreate, SwitchTab.ISwitchListener listener)
    {
        if (mBottomEditTabView == null && isAutoCreate)
        {
            mBottomEditTabView = (SwitchTab) ViewUtil.findViewFromViewStub(getRootView(), com.veltevio.wxwork.R.id.vs_cloud_disk_list_edit_tab_view, com.veltevio.wxwork.R.id.cloud_disk_list_edit_tab_view);
            MessageListEditTabView item1 = new MessageListEditTabView(getActivity());
            item1.setImage(R.drawable.cloud_disk_batch_forward_icon_selector);
            item1.setTabIndex(0);
            MessageListEditTabView item2 = new MessageListEditTabView(getActivity());
            item2.setImage(R.drawable.cloud_disk_batch_move_icon_selector);
            item2.setTabIndex(1);
            MessageListEditTabView item3 = new MessageListEditTabView(getActivity());
            item3.setImage(R.drawable.cloud_disk_batch_delete_icon_selector);
            item3.setTabIndex(2);
            mBottomEditTabView.setTabView(new MessageListEditTabView[]{item1, item2, item3});
        }

        if (mBottomEditTabView != null)
        {
            mBottomEditTabView.addSwitchListener(listener);
        }

        return mBottomEditTabView;
    }

    private boolean isBottomRightTabEnable()
    {
        if (mListAdapter == null) return false;

        if (mCurrFolder == null || !mCurrFolder.hasEditPerm()) return false;

        List<QyDiskFile> diskFiles = mListAdapter.getSelectedList();

        int size = WwUtil.getSize(diskFiles);
        if (size > 0)
        {
            return true;
        }

        return false;
    }

    private boolean isBottomMiddleTabEnable()
    {
        if (mListAdapter == null) return false;

        List<QyDiskFile> diskFiles = mListAdapter.getSelectedList();

        int size = WwUtil.getSize(diskFiles);
        if (size <= 0)
        {
            return false;
        }
        else
        {
            for (QyDiskFile diskFile : diskFiles)
            {
                if (diskFile.isUploading() || diskFile.isUploadFailed() || diskFile.isUploadCanceled())
                {
                    return false;
                }
            }

            return (mCurrFolder != null) ? mCurrFolder.hasEditPerm() : false;
        }
    }

    private boolean isBottomLeftTabEnable()
    {
        if (mListAdapter == null) return false;

        List<QyDiskFile> diskFiles = mListAdapter.getSelectedList();

        int size = WwUtil.getSize(diskFiles);
        if (size <= 0)
        {
            return false;
        }
        else
        {
            for (QyDiskFile diskFile : diskFiles)
            {
                if (!diskFile.isFile() && !diskFile.isDirectory())
                {
                    return false;
                }

                if (diskFile.isUploading() || diskFile.isUploadFailed() || diskFile.isUploadCanceled())
                {
                    return false;
                }
            }

            return true;
        }
    }

    private void onBatchForwardClicked()
    {
        List<QyDiskFile> diskFiles = mListAdapter.getSelectedList();
        Log.d("QyDiskFragment", "onBatchForwardClicked()", WwUtil.getSize(diskFiles));

        if (WwUtil.getSize(diskFiles) <= 0)
        {
            return;
        }
        else if (WwUtil.getSize(diskFiles) == 1)
        {
            QyDiskFile diskFile = diskFiles.get(0);
            doSingleForward(diskFile);
        }
        else if (WwUtil.getSize(diskFiles) > 1)
        {
            doBatchForward(diskFiles);
        }
    }

    private void doBatchForward(List<QyDiskFile> diskFileList)
    {
        Log.d("QyDiskFragment", "doBatchForward()", WwUtil.getSize(diskFileList));
        SS.addCommonRecordByVid(79506034, "file_forward_success_multi", 1);
        boolean hasNormalFile = false;
        final List<QyDiskFile> diskFiles = new ArrayList<>();
        {
            for (QyDiskFile diskFile : diskFileList)
            {
                // folders cannot be forwarded
                if (diskFile.isDirectory())
                {
                    Toast.makeText(getActivity(), R.string.enterprise_disk_unsupport_forward_dir, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!diskFile.isDoc() && !diskFile.isDirectory())
                {
                    hasNormalFile = true;
                }

                diskFiles.add(diskFile);
            }
        }

        if (hasNormalFile)
        {
            SS.addCommonRecordByVid(79506034, "wedrive_file_forward_ww", 1);
        }

        QyDiskEngine.getInstance().setSelectCloudDiskFileList(diskFiles);

        String preTips = WwUtil.getString(R.string.message_list_orderly_forward_multi);

        String mainTips = preTips + WwUtil.getString(R.string.cloud_disk_batch_forward_file_total_count, WwUtil.getSize(diskFiles));

        showProgress("");
        QyDiskEngine.buildCloudDiskMessageItems(getActivity(),
                diskFileList,
                WwConfig.IS_QY_DISK_MESSAGE_CHECK_AUTH_MODE && !BaseMessageEncryptUtil.IsEncryptEnable(),
                new IBuildQyDiskMessageItem()
                {
                    @Override
                    public void onBuildCloudDiskMessageItem(int errorCode, String errorMessage, List<IMsgItem> messageItemList)
                    {
                        dissmissProgress();

                        if (WwUtil.isEmpty(messageItemList)) return;

                        MessageForwardHelper.getInstance().addForwardMessage((Collection) messageItemList);

                        CharSequence bottomTips = MessageItem.generateForwardMessageSummaryForMulti(
                                MessageManager.filterOneByOneForwardMessageItem((Collection<MessageItem>) (Collection) messageItemList),
                                false);

                        Intent intent = new Intent();
                        intent.putExtra("select_extra_key_show_tips_forward_to_external_folder", true);

                        SelectFactory.openSelectForMsgForwardSurpportMulti(QyDiskFragment.this,
                                265,
                                1,
                                0L,
                                0L,
                                "",
                                null,
                                bottomTips,
                                intent);
                    }
                });
    }

    private void onBatchMoveClicked()
    {
        Log.d("QyDiskFragment", "onBatchMoveClicked()");
        List<QyDiskFile> diskFiles = mListAdapter.getSelectedList();
        Log.d("QyDiskFragment", "onBatchMoveClicked()", WwUtil.getSize(diskFiles));

        if (WwUtil.getSize(diskFiles) <= 0) return;

        Intent intent = QyDiskFragmentActivity.obtainMoveIntent(getActivity(), mCurrFolder, diskFiles);
        startActivityForResult(intent, 272);
    }

    private void onBatchDeleteClicked()
    {
        Log.d("QyDiskFragment", "onBatchDeleteClicked()");
        List<QyDiskFile> diskFiles = mListAdapter.getSelectedList();
        Log.d("QyDiskFragment", "onBatchDeleteClicked()", WwUtil.getSize(diskFiles));

        if (WwUtil.getSize(diskFiles) <= 0)
        {
            return;
        }
        else if (WwUtil.getSize(diskFiles) == 1)
        {
            QyDiskFile diskFile = diskFiles.get(0);
            onDeleteClicked(diskFile);
        }
        else if (WwUtil.getSize(diskFiles) > 1)
        {
            final List<QyDiskFile> fileItemList = diskFiles;
            int countOfFolder = 0;
            int countOfFile = 0;

            for (QyDiskFile diskFile : fileItemList)
            {
                if (diskFile.isFile()) countOfFile++;
                else countOfFolder++;
            }

            WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(getActivity(), null,
                    (countOfFile == 0) ? WwUtil.getString(R.string.cloud_disk_batch_delete_tip_for_folder, WwUtil.getSize(fileItemList)) :
                            (countOfFolder == 0) ? WwUtil.getString(R.string.cloud_disk_batch_delete_tip_for_file, WwUtil.getSize(fileItemList)) :
                                    WwUtil.getString(R.string.cloud_disk_batch_delete_tip_for_mix, countOfFolder, countOfFile),
                    WwUtil.getString(R.string.delete), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (which == DialogInterface.BUTTON_POSITIVE)
                            {
                                handleBatchFileDelete(fileItemList);
                            }
                        }
                    });
        }
    }

    private void showContextMenu(final QyDiskFile file, final boolean hasTitle, final boolean isFromLongPress)
    {
        QyDiskProto.ShareAuthMgrReq req = new QyDiskProto.ShareAuthMgrReq();
        req.type = 1;
        req.corpId = IAccount.get().getCorpId();
        req.vid = IAccount.get().getVid();
        if (file.isDoc())
        {
            if (file.getFileItem() == null)
            {
                Log.e("QyDiskFragment", "showContextMenu doc type get file item is null");
                return;
            }
            req.docId = file.getFileItem().docId;
        }
        else
        {
            req.fileId = file.getFileId().getBytes();
        }

        QyDiskService.getService().ShareAuthOp(req, new ICommonResultDataISBsCallback()
        {
            @Override
            public void onResult(int errorCode, String errorMsg, byte[] data)
            {
                boolean hasManagePermission = false;

                try
                {
                    QyDiskProto.ShareAuthMgrRsp rsp = QyDiskProto.ShareAuthMgrRsp.parseFrom(data);
                    if (file.isDoc())
                    {
                        mDocShouldShowPermissionMenu = rsp.enableModifyShareAuth;
                    }
                    else
                    {
                        mFileShouldShowPermissionMenu = rsp.enableModifyShareAuth;
                    }

                    if (Ints.asList(rsp.allowOperations).contains(42))
                    {
                        hasManagePermission = true;
                    }
                }
                catch (Exception e)
                {
                    Log.w("QyDiskFragment", "showContextMenu ShareAuthOp", e);
                }

                Log.i("QyDiskFragment", "showContextMenu ShareAuthOp", errorCode, mFileShouldShowPermissionMenu);
                if (file.isDirectory())
                {
                    showContextMenuListDialog(file, isFromLongPress, hasManagePermission);
                }
                else
                {
                    showCloudFileListOpt(file, hasTitle, isFromLongPress, hasManagePermission);
                }
            }
        });
    }

    private void showRecyleItemMenuListDialog(final QyDiskFile file)
    {
        if (file == null) return;
        SS.addCommonRecordByVid(79506034, "trash_menu_show", 1);
        ArrayList<DialogListData> items = new ArrayList<DialogListData>();
        items.add(new DialogListData(WwUtil.getString(R.string.enterprise_disk_dropmenu_item_file_recyle_recovery), 1016));
        items.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_dropmenu_item_file_recyle_delete), 1015));
        if (items.size() <= 0) return;
        CustomListDialog.IListDialogItemClickLisener listener = new CustomListDialog.IListDialogItemClickLisener()
        {
            @Override
            public void onListItemClick(DialogListData item)
            {
                switch (item.mItemId)
                {
                    case 1016:
                        onRecyleRecoveryClicked(file);
                        break;
                    case 1015:
                        onRecyleDeteteClicked(file);
                        break;
                    default:
                        break;
                }
            }
        };
        WedriveBaseDialogUtil.showListDialogWithMultiTitle(getActivity(), WwUtil.getString(R.string.cloud_disk_recyle), "", 2, 1, items, listener, null);
    }

    private boolean isImageFile(QyDiskFile file)
    {
        if (file != null)
        {
            FileUtil.FileType fileType = FileUtil.getFileType(file.getFileDisplayName());

            if (FileUtil.FileType.image != fileType)
            {
                return false;
            }

            return true;
        }
        return false;
    }

    private void onChooseFileForWeDoc(final QyDiskFile file)
    {
        if (file == null)
        {
            return;
        }

        if (file.isDoc())
        {
            Intent intent = new Intent();
            intent.putExtra("fileShareUrl", StringUtil.getStringFromUTF8ByteString(file.getFileItem().docUrl));
            intent.putExtra("fileName", StringUtil.getStringFromUTF8ByteString(file.getFileItem().name));
            intent.putExtra("fileId", StringUtil.getStringFromUTF8ByteString(file.getFileItem().docId));
            intent.putExtra("spaceId", StringUtil.getStringFromUTF8ByteString(file.getFileItem().spaceId));
            intent.putExtra("isDoc", true);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            return;
        }

        ArrayList<String> fileCloudIdList = new ArrayList<String>();
        fileCloudIdList.add(file.getObjectId());
        QyDiskService.getService().FileCardForward(true, fileCloudIdList.toArray(new String[0]), new QyDiskService.IQyDiskForwardItemListCallback()
        {
            @Override
            public void onResult(int errcode, String errmsg, QyDiskProto.QyFileForwardInfo[] itemList)
            {
                Log.d("QyDiskFragment", "onChooseFileForWeDoc() FileCardForward()->onResult: ", errcode, errmsg, WwUtil.getLength(itemList));
                if (itemList.length == 0 || itemList[0] == null)
                {
                    Log.d("QyDiskFragment", "onChooseFileForWeDoc() FileCardForward()->onResult, illegal data");
                    return;
                }

                String shareUrl = StringUtil.getStringFromUTF8ByteString(itemList[0].linkInfo.url);
                String fileName = StringUtil.getStringFromUTF8ByteString(file.getFileItem().name);
                String fileId = StringUtil.getStringFromUTF8ByteString(file.getFileItem().fileId);
                String spaceId = StringUtil.getStringFromUTF8ByteString(file.getFileItem().spaceId);
                Intent intent = new Intent();
                intent.putExtra("fileShareUrl", shareUrl);
                intent.putExtra("fileName", fileName);
                intent.putExtra("fileId", fileId);
                intent.putExtra("spaceId", spaceId);
                intent.putExtra("isDoc", false);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    private void onFileItemOpenClicked(final QyDiskFile file, boolean onlyShowOneFile)
    {
        if (mScene == 15)
        {
            onChooseFileForWeDoc(file);
            return;
        }

        if (mScene == 8 || mScene == 13 || mScene == 14)
        {
            callbackSelectFile(file);
            return;
        }

        QyDiskService.getService().QyDiskReport(3, new String[]{file.getFileId()});

        // 只有图片才跳图片预览
        boolean ret = isImageFile(file);

        String extName = FileUtil.getFileExtName(file.getFileDisplayName());
        if (ret && FileDownloadEngine.isImageTypeCanPreview(extName) && !onlyShowOneFile)
        {
            QyDiskUtil.showImage(QyDiskFragment.this,
                    file,
                    getNormalDataList(),
                    onlyShowOneFile,
                    17,
                    264,
                    mScene == 10);
        }
        else
        {
            if (file.isDoc())
            {
                if (file.isDocWord())
                {
                    if (isSelfSpace())
                    {
                        SS.addCommonRecordByVid(79506034, "wxdoc_open_doc_myfile", 1);
                    }
                    else
                    {
                        SS.addCommonRecordByVid(79506034, "wxdoc_open_doc_sharedspace", 1);
                    }
                }
                else
                {
                    if (isSelfSpace())
                    {
                        SS.addCommonRecordByVid(79506034, "wxdoc_open_xls_myfile", 1);
                    }
                    else
                    {
                        SS.addCommonRecordByVid(79506034, "wxdoc_open_xls_sharedspace", 1);
                    }
                }
                Tcntdoc.QQDocItem docItem = QyDiskUtil.buildQQDocItemByFile(file);
                WebView.setWebContentsDebuggingEnabled(true);
                // the doc link is redirected to a separately deployed doc server
                String docUrl = TextUtil.newUTF8String(file.getFileItem().docUrl).replace("https://doc.weixin.qq.com/tx", "http://203.0.113.10:10216/cgi-bin/");
                IWeDoc.get().openDocFromQYdisk(docUrl,
                        docItem,
                        0L,
                        getActivity());
            }
            else
            {
                QyDiskUtil.showFile(QyDiskFragment.this,
                        file,
                        onlyShowOneFile,
                        17,
                        false,
                        264,
                        mScene == 10);
            }
        }
    }

    private List<QyDiskFile> getNormalDataList()
    {
        List<QyDiskFile> listForNormalAllFile = new ArrayList<>();

        if (WwUtil.getSize(mDataList) > 0)
        {
            for (QyDiskFile file : mDataList)
            {
                if (file.isNormalFile() && !file.isDoc())
                {
                    listForNormalAllFile.add(file);
                }
            }
        }

        return listForNormalAllFile;
    }
}
