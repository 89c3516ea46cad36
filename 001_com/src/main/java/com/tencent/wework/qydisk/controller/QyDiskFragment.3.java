package com.tencent.wework.qydisk.controller;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.model.Callback;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WedriveBaseDialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.filescan.api.IMsg;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.views.MessageListTopTipBarView;
import com.tencent.wework.qydisk.R;
import com.tencent.wework.qydisk.api.IQyDiskFile;
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_Params;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.qydisk.util.BaseMessageEncryptUtil;
import com.tencent.wework.qydisk.view.QyDiskFragmentActionBar;
import com.tencent.wework.qydisk.view.QyDiskNavigateBarView;
import com.tencent.wework.statistics.SS;
import com.tencent.wework.wedoc.api.IWeDoc;
import com.tencent.wework.wedoc.tcntdoc2.IContactItem;
import com.tencent.weworklocal.foundation.callback.ICommonLinkMessageCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringArrayCallback;
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback;
import com.tencent.weworklocal.foundation.logic.QyDiskService;
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QyDiskFragment extends SuperFragment implements TopBarView.IOnButtonClickedListener {

    /**
     * Registered with the event centre in initData().
     */
    private static final String[] EVENT_TOPICS = {
            "event_topic_qy_disk_list_update"
    };
    // data
    /**
     * 上次请求的空间ID
     */
    protected String mSpaceId;
    /**
     * Stays null until a space is known. onResume() skips the file list fetch while it is null.
     */
    protected QyDiskProto.SpaceItem mSpace;
    /**
     * 是否是搜索文件
     */
    private boolean mIsSearch;
    /**
     * 用户搜索文件的关键字
     */
    private String mSearchKey;
    private boolean mIsFirstIn = true;
    /**
     * 当前文件夹
     */
    protected QyDiskFile mCurrFolder;
    private QyDiskFile mLastFolder;
    private List<QyDiskFile> mDataList = new ArrayList<>();

    // view
    protected TopBarView mTopBarView;
    private MessageListTopTipBarView mTopTipsBar;
    private SuperListView mListView;
    private QyDiskFragmentActionBar mBottomActionBar;
    protected QyDiskNavigateBarView mNavBarView;
    private View mBottomActionWrap;
    private View mNormalActionBtnWrap;
    private TextView mWhiteBoardAbstract;
    private ImageView mWhiteBoardIcon;
    private View mWhiteBoardContainer;
    private View mListLoadingView;
    /**
     * 第一次进该fragment需要被选中高亮的文件
     */
    protected List<String> mHighLightSelectedList = null;
    private boolean mHasScrollDone = false;
    private View mRootView;

    /**
     * 上传过程中的预建单id
     */
    private Set<String> mUploadSet = new HashSet<>();

    private static final int MSG_DATA_REFRESH_FROM_NET = 0x100;
    private static final int MSG_DATA_REFRESH_FROM_DB = 0x101;

    /**
     * NET messages request from the network. DB messages request from the local store with a true
     * flag.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA_REFRESH_FROM_NET:
                    requestDataFromNetwork();
                    break;
                case MSG_DATA_REFRESH_FROM_DB:
                    requestDataFromDb(true);
                    break;
                default:
                    break;
            }
        }
    };

    private void handleFileScanResult(Intent data) {
        if (data == null) {
            Log.w("QyDiskFragment", "handleFileScanResult data is null");
            return;
        }
        final List<String> list = data.getStringArrayListExtra("intent_result_data_key");
        if (list != null && list.size() > 0) {
            // The scanned paths are uploaded on the main thread, one upload per path, named after
            // the file name part of the path. The list is then scrolled to the position returned
            // by lastPositionOfFolder().
            ThreadUtils.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    // Re-checked inside the runnable, so an empty list only logs.
                    if (list != null && list.size() > 0) {
                        Log.w("QyDiskFragment", "handleFileScanResult() doUpload", list.size());
                        for (int i = 0; i != list.size(); ++i) {
                            final String path = list.get(i);
                            doUploadFile(path, FileUtil.getFileName(path));
                        }

                        mListView.setSelection(lastPositionOfFolder());
                    } else {
                        Log.w("QyDiskFragment", "handleFileScanResult no path: ");
                    }
                }
            });
        } else {
            Log.w("QyDiskFragment", "handleFileScanResult path list is null");
        }
    }

    private void handleFileForward(final QyDiskFile qyDiskFile, Intent intent) {
        if (qyDiskFile == null || intent == null) {
            return;
        }
        // Report type 4 is sent with the ids of all forwarded files before any forwarding starts.
        // The batch path sends the same type.
        QyDiskService.getService().QyDiskReport(4, new String[]{qyDiskFile.getFileId()});

        if (qyDiskFile.isDoc()) {
            ContactItem[] selectedResult = SelectFactory.getSelectedResultFromIntent(intent);
            // A single selected contact that has an external member stops the whole forward.
            // Nothing is sent to any target, and only an acknowledgement dialog is shown.
            for (IContactItem contactItem : selectedResult) {
                if (contactItem != null && ConversationEngine.getInstance().hasExtralMember(contactItem.getItemId())) {
                    WedriveBaseDialogUtil.showCommonDialog(getActivity(), "", WwUtil.getString(R.string.enterprise_disk_not_support_transfer_to_outer_groups), WwUtil.getString(R.string.common_I_know), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                dialog.dismiss();
                            }
                        }
                    });
                    return;
                }
            }
            Tcntdoc.QQDocItem docItem = null;
            try {
                // The intent may carry no "QQDocItem" bytes or unparsable bytes. Any exception is
                // logged and leaves docItem null, which ends the forward below.
                docItem = Tcntdoc.QQDocItem.parseFrom(intent.getByteArrayExtra("QQDocItem"));
            } catch (Exception e) {
                Log.e("QyDiskFragment", e);
            }

            if (docItem == null) {
                Log.e("QyDiskFragment", "handleShareByForwardMessage parseFrom intent == null");
                return;
            }
            QyDiskService.getService().ChangeStorageIdForDownload(qyDiskFile.getFileId(), 1, new ICommonThreeStringCallback() {
                @Override
                public void onResult(int errCode, String errMsg, String fid, String key) {
                }
            });
            IWeDoc.get().buildLinkMessage(docItem, new ICommonLinkMessageCallback() {
                @Override
                public void onResult(int errCode, WwRichmessage.LinkMessage linkMessage) {
                    Log.d("QyDiskFragment", "handleFileForward buildLinkMessage ", errCode);
                    boolean isSendSuccess = false;
                    if (errCode != 0 || linkMessage == null) {
                        ToastUtil.showImageToast(WwUtil.getString(R.string.send_failed), R.drawable.icon_fail);
                        return;
                    }
                    // The message type 13 value is passed through unchanged to MessageManager.
                    com.tencent.weworklocal.foundation.model.Message linkMsg = MessageManager.buildMessage(13, linkMessage);
                    IMsgItem msgItem = IMsg.get().buildTemp(linkMsg);
                    int forwardType = intent == null ? 0 : intent.getIntExtra("select_extra_key_forward_op_type", 0);
                    if (MessageManager.forwardMessageSingle(getActivity(), intent, msgItem, false, forwardType)) {
                        ToastUtil.showImageToast(WwUtil.getString(R.string.send_success), R.drawable.icon_success);
                        isSendSuccess = true;
                    }
                    if (!isSendSuccess) {
                        ToastUtil.showImageToast(WwUtil.getString(R.string.send_failed), R.drawable.icon_fail);
                    }
                }
            });
        } else {
            final MessageManager.SendExtraInfo extraInfo = new MessageManager.SendExtraInfo(MessageManager.parseRichMessage(intent));
            // Directories, and all files when encryption is off, are forwarded through the engine.
            // Encrypted plain files must first get a remote store id and a local downloaded copy.
            if (!BaseMessageEncryptUtil.IsEncryptEnable() || qyDiskFile.isDirectory()) {

                QyDiskEngine.getInstance().forwardMessage(getActivity(), intent,
                        WwConfig.IS_QY_DISK_MESSAGE_CHECK_AUTH_MODE, qyDiskFile, new IQyDiskFile.IDiskFileCallback() {
                            @Override
                            public void onResult(int errorCode, String errMsg, IQyDiskFile file) {
                                Log.d("QyDiskFragment", "handleFileForward buildLinkMessage ", errorCode, errMsg, qyDiskFile.toDebugString());
                                if (errorCode != 0) {
                                    // The server message is used as the dialog title. On success
                                    // the list leaves its current mode before the toast.
                                    WedriveBaseDialogUtil.showCommonDialog(getActivity(), errMsg, null, WwUtil.getString(R.string.common_ok), null);
                                } else {
                                    resetListMode();
                                    ToastUtil.showToast(R.string.has_sent, 1);
                                }
                            }
                        }, extraInfo);
            } else {
                QyDiskService.getService().ChangeStorageIdForDownload(qyDiskFile.getFileId(), 2, new ICommonThreeStringCallback() {
                    @Override
                    public void onResult(int errCode, String errMsg, String remoteFileId, String s2) {
                        Log.w("QyDiskFragment", "handleFileForward()->ChangeStorageIdForDownload()->onResult:", errCode, errMsg, remoteFileId, s2);
                        // Without a remote id the forward ends silently.
                        if (errCode != 0 || StringUtil.isNullOrEmpty(remoteFileId)) {
                            return;
                        }

                        qyDiskFile.setFileStoreId(remoteFileId);
                        // A file not yet on the device cannot be forwarded encrypted. The positive
                        // button opens the file instead, and the user has to forward again
                        // afterwards.
                        if (!qyDiskFile.isFileExist()) {
                            WedriveBaseDialogUtil.showCommonDialog(getActivity(),
                                    WwUtil.getString(R.string.cloud_disk_file_encrypted_forward_after_download), null,
                                    WwUtil.getString(R.string.cloud_disk_goto_download), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                onFileItemOpenClicked(qyDiskFile,
                                                        false);
                                            }
                                        }
                                    });
                            return;
                        }
                        // The file is sent from its local download path, so both existence and a
                        // non-empty path are required.
                        if (qyDiskFile.isFileExist() && !StringUtil.isNullOrEmpty(qyDiskFile.getDownloadPath())) {
                            List<String> fileList = new ArrayList<>();
                            fileList.add(qyDiskFile.getDownloadPath());
                            QyDiskEngine.getInstance().batchForwardMessageByLocalPath(getActivity(), intent, fileList, extraInfo, null);

                            resetListMode();
                            ToastUtil.showToast(R.string.has_sent, 1);
                        }

                    }
                });
            }
        }
    }

    private void handleFileForwardBatch(final List<QyDiskFile> qyDiskFile, Intent intent) {
        if (qyDiskFile == null || intent == null) {
            return;
        }
        List<String> forwardFileIds = new ArrayList<>();
        for (QyDiskFile file : qyDiskFile) {
            forwardFileIds.add(file.getFileId());
        }
        QyDiskService.getService().QyDiskReport(4,
                forwardFileIds.toArray(new String[forwardFileIds.size()]));


        List<QyDiskFile> exportedCloudDiskFiles = new ArrayList<>();
        List<QyDiskFile> exportedEncryptCloudDiskFiles = new ArrayList<>();
        List<String> exportedEncryptObjectIds = new ArrayList<>();
        // Keyed by object id, so two selected files with the same object id leave only the later
        // one in the map.
        final Map<String, QyDiskFile> exportedEncryptCloudDiskFileMap = new HashMap<>();
        for (QyDiskFile file : qyDiskFile) {
            if (file.isDoc()) {
                exportedCloudDiskFiles.add(file);
            } else {
                exportedEncryptCloudDiskFiles.add(file);
                exportedEncryptObjectIds.add(file.getObjectId());
                exportedEncryptCloudDiskFileMap.put(file.getObjectId(), file);
            }
        }

        final MessageManager.SendExtraInfo extraInfo = new MessageManager.SendExtraInfo(MessageManager.parseRichMessage(intent));

        // With encryption off, the whole batch, docs included, goes through the engine in one
        // call. The doc and non-doc lists built above are only consulted on the encrypted path.
        if (!BaseMessageEncryptUtil.IsEncryptEnable()) {
            QyDiskEngine.getInstance().forwardMessageBatch(getActivity(), intent, qyDiskFile, new Callback<Integer>() {
                @Override
                public void call(Integer errCode) {
                    if (errCode != 0) {
                        // The numeric error code is appended to the generic error text.
                        WedriveBaseDialogUtil.showCommonDialog(getActivity(),
                                WwUtil.getString(R.string.cloud_disk_error_comm) + errCode, null,
                                WwUtil.getString(R.string.common_ok), null);
                    } else {
                        resetListMode();
                        ToastUtil.showToast(R.string.has_sent, 1);
                    }
                }
            }, extraInfo);
        } else {
            // Only non-doc object ids are sent for new store ids.
            QyDiskService.getService().ChangeStorageIdsForForward(exportedEncryptObjectIds.toArray(new String[WwUtil.getSize(exportedEncryptObjectIds)]),
                    2, new ICommonStringArrayCallback() {
                        @Override
                        public void onResult(int errCode, String errMsg, String[] fid_keys) {
                            Log.d("QyDiskFragment", "handleFileForwardBatch()->ChangeStorageIdsForForward()->onResult ", errCode, errMsg, WwUtil.getLength(fid_keys), WwUtil.getSize(exportedEncryptObjectIds));

                            boolean needToDownload = false;
                            // With a non-zero error or an empty key array nothing is forwarded and
                            // no message is shown.
                            if (errCode == 0 && WwUtil.getLength(fid_keys) > 0) {
                                // File store ids are matched to object ids by position, so they
                                // are applied only when both arrays have the same length. For
                                // example, 3 ids sent and 3 keys returned means key i goes to
                                // object id i. On a length mismatch no id is applied and no
                                // download prompt appears.
                                if (WwUtil.getSize(exportedEncryptObjectIds) == WwUtil.getLength(fid_keys)) {
                                    for (int i = 0; i < exportedEncryptObjectIds.size(); ++i) {
                                        QyDiskFile cloudDiskFile = exportedEncryptCloudDiskFileMap.get(exportedEncryptObjectIds.get(i));
                                        if (cloudDiskFile != null) {
                                            cloudDiskFile.setFileStoreId(fid_keys[i]);
                                        }
                                        // Stops at the first encrypted file with no local copy.
                                        // The whole batch is then held back behind the download
                                        // prompt rather than forwarding a partial set.
                                        if (cloudDiskFile != null && !cloudDiskFile.isFileExist()) {
                                            needToDownload = true;
                                            break;
                                        }
                                    }
                                }
                                if (needToDownload) {
                                    WedriveBaseDialogUtil.showCommonDialog(getActivity(),
                                            WwUtil.getString(R.string.cloud_disk_file_encrypted_batch_forward_after_download), null,
                                            WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });
                                    return;
                                }
                                // The local paths are built from every file in the batch, in
                                // selection order, and forwarded together.
                                List<String> fileList = new ArrayList<>();
                                for (QyDiskFile file : qyDiskFile) {
                                    fileList.add(file.getDownloadPath());
                                }
                                QyDiskEngine.getInstance().batchForwardMessageByLocalPath(getActivity(), intent, fileList, null, null);
                                resetListMode();
                                ToastUtil.showToast(R.string.has_sent, 1);
                            }
                        }
                    });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SS.addCommonRecordByVid(79506034, "folder_view", 1);

        // The service observer is registered here, once the activity exists.
        QyDiskService.getService().addObserver(mIQyServiceObserver);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        WwUtil.getEventCenter().registerEventListener(this, EVENT_TOPICS);
        QyDiskFragmentActivity_Params params = getIntentParams();
        if (params != null) {

            // Pre-order ids passed in by the opener are kept in a set, so duplicate ids are stored
            // once.
            if (WwUtil.getLength(params.uploadPreOrderIds) > 0) {
                for (String preOrderId : params.uploadPreOrderIds) {
                    mUploadSet.add(preOrderId);
                }
            }
        }
        // Data is bound before checkOnResume(), so that its permission and refresh checks see the
        // current folder and space.
        bindData();
        checkOnResume();

        fetchSpaceWhiteBoard();
    }

    private QyDiskFragmentActivity_Params getIntentParams() {
        FragmentActivity fragmentActivity = getActivity();
        // Params exist only when the host is a QyDiskFragmentActivity. Any other host yields null,
        // and initData then skips seeding the upload set.
        if (fragmentActivity != null && fragmentActivity instanceof QyDiskFragmentActivity) {
            return ((QyDiskFragmentActivity) fragmentActivity).getParams_2();
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("QyDiskFragment", "onResume()");
        updateView();
    // The file list is fetched only once a space is known. The flag is true when the space type is
    // 3. The space list is refreshed on every resume regardless.
    if (mSpace != null) {
      QyDiskService.getService().FetchFileList(mSpaceId,
          mSpace.type == 3);
    }
    QyDiskService.getService().FetchSpaceList();
    }

    private void refreshRootData() {
        requestData(0);
    }

    private void updateDataList() {
        // Debounce: when the folder is the same object as on the last call (reference comparison)
        // and this is not the first entry, any pending refresh is dropped and a new one runs 500
        // ms later. Repeated calls within that window collapse into one. Entering a folder, or the
        // first call, refreshes at once and records the folder.
        if (mLastFolder == mCurrFolder && !mIsFirstIn) {
            mHandler.removeCallbacks(mUpdateDataRunnable);
            mHandler.postDelayed(mUpdateDataRunnable, 500);
        } else {
            mIsFirstIn = false;
            mLastFolder = mCurrFolder;
            mHandler.post(mUpdateDataRunnable);
        }
    }

    private void scrollToPosition(final List<QyDiskFile> dataList) {
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        if (mHighLightSelectedList == null || mHighLightSelectedList.size() <= 0) {
            return;
        }
        if (mListView == null || mHasScrollDone) {
            return;
        }
        // Set before posting, so the highlight scroll happens at most once per fragment, even when
        // no highlighted id is found in the list.
        mHasScrollDone = true;
        mListView.post(new Runnable() {
            @Override
            public void run() {
                if (mHighLightSelectedList == null || mHighLightSelectedList.size() <= 0) {
                    return;
                }

                int listTopPosition = -1;
                // Highlight ids are tried from last to first, and the first one that is present
                // wins. Matching uses case-insensitive object ids. For example, with highlights
                // [a, b] and data [b, x, a], "b" is tried first and found at index 0, so the
                // selection is 0.
                for (int i = mHighLightSelectedList.size() - 1; i >= 0; i--) {
                    String path = mHighLightSelectedList.get(i);

                    for (int j = 0; j < dataList.size(); j++) {
                        QyDiskFile adapterData = dataList.get(j);
                        if (StringUtil.equalsIgnoreCase(path, adapterData.getObjectId())) {
                            listTopPosition = j;
                            break;
                        }
                    }
                    if (listTopPosition >= 0) {
                        break;
                    }
                }

                if (listTopPosition >= 0) {
                    mListView.setSelection(listTopPosition);
                }
            }
        });
    }

    private long onChildItemOpenClickAllowedMillis = 0;

    @Override
    public void onBackStackResume() {
        super.onBackStackResume();
        updateView();
        checkOnResume();
        updateWhiteBoardInDataList();
        // Reset to 0 on return from the back stack.
        onChildItemOpenClickAllowedMillis = 0;
    }

    private void checkOnResume() {
        // The folder is still shown but access to it has been lost. The dialog cannot be dismissed
        // by touching outside, and OK leaves the folder. Refreshing is skipped in this case.
        if (mCurrFolder != null && !mCurrFolder.isRecycle() && mCurrFolder.hasNoPerm()) {
            //当前文件夹已经被移除
            WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(getActivity(), null,
                    WwUtil.getString(R.string.cloud_disk_error_removed_from_dir), WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            performBackClick();
                        }
                    });
            return;
        }

        // A search is refreshed only when a non-empty keyword exists. Otherwise the root or the
        // current folder is reloaded.
        if (mIsSearch && !StringUtil.isNullOrEmpty(mSearchKey)) {
            forceRefreshSearchResult();
        } else if (isRoot()) {
            refreshRootData();
        } else {
            updateDataList();
            if (mSpace != null && mSpace.type == 3) {
                requestData(0);
            } else {
                requestData(0);
            }
        }
    }

    @Override
    public void bindView() {
        super.bindView();
        mTopBarView = mRootView.findViewById(R.id.top_bar_view);
        mTopTipsBar = mRootView.findViewById(com.veltevio.wxwork.R.id.top_tips_bar);
        mListView = mRootView.findViewById(com.veltevio.wxwork.R.id.folder_list);
        mListLoadingView = mRootView.findViewById(R.id.disk_loading_through_net);
        mBottomActionBar = mRootView.findViewById(com.veltevio.wxwork.R.id.bottom_action_bar);
        mNavBarView = mRootView.findViewById(com.veltevio.wxwork.R.id.nav_bar_view);
        mBottomActionWrap = mRootView.findViewById(com.veltevio.wxwork.R.id.bottom_action_bar_wrap);
        mNormalActionBtnWrap = mRootView.findViewById(com.veltevio.wxwork.R.id.normal_action_wrap);
        mWhiteBoardContainer = mRootView.findViewById(com.veltevio.wxwork.R.id.white_board_container);
        mWhiteBoardIcon = mRootView.findViewById(com.veltevio.wxwork.R.id.white_board_icon);
        mWhiteBoardAbstract = mRootView.findViewById(com.veltevio.wxwork.R.id.white_board_abstract);
    }
}
