package com.tencent.wework.qydisk.controller;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.BaseWeworkUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WedriveBaseDialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.launch.AppInteractHelper;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.qydisk.R;
import com.tencent.wework.qydisk.model.QyDiskAdapter;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.qydisk.util.QyDiskUtil;
import com.tencent.wework.qydisk.view.QyDiskNavigateBarView;
import com.tencent.wework.wedoc.tcntdoc2.IContactItem;
import com.tencent.weworklocal.foundation.logic.QyDiskService;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class QyDiskFragment extends SuperFragment implements TopBarView.IOnButtonClickedListener
{
    private LinearLayout mListHeaderTipsView = null;//列表头部，只在根目录加入列表

    private boolean mIsFromSearchResult = false;

    private List<QyDiskFile> mParentChainList = new ArrayList<QyDiskFile>();

    protected QyDiskNavigateBarView mNavBarView;

    protected QyDiskFile mCurrFolder;  //当前目录对象
    private boolean mIsSearch;

    protected int mScene;

    private CommonListHeaderTipsView mAvilablekWordingView;
    private boolean isListHeaderDisplay = false;
    private QyDiskAdapter mListAdapter;
    private SuperListView mListView;
    protected View mFooterAddView = null;
    private View mFooterTipsView = null;
    private TextView mFooterTipsTv = null;

    protected void updateNavBarView() {
        // Search and scene 4 hide the bar before any crumbs are built.
        if (mIsSearch || mScene == 4) {
            //搜索时不显示导航栏
            mNavBarView.setVisibility(View.GONE);
            return;
        }

        if((IEnterpriseMgr.get().isCurrentPersonalModeCorp() || IEnterpriseMgr.get().isCurrentCorpInternetIndustry()) && (null == mCurrFolder || (null != mCurrFolder && (mCurrFolder.isSelfSpace() || mCurrFolder.isRecycleSpace())))) {
            //个人模式和互联空间的 “我的空间”根目录里不显示导航栏
            mNavBarView.setVisibility(View.GONE);
            return;
        }
        // getFragmentStackEntryCount() <= 1 limits this to the first page of the stack.
        if (IEnterpriseMgr.get().isCurrentPersonalModeCorp() && getFragmentStackEntryCount() <= 1 && (null == mCurrFolder || (null != mCurrFolder && mCurrFolder.isWholeSharedSpace()))) {
            // 如果是个人模式，则根目录默认不展示分享空间导航入口
            mNavBarView.setVisibility(View.GONE);
            return;
        }

        List<QyDiskNavigateBarView.NavBarDataItem> navBarDataItems = new ArrayList<>();
        QyDiskFile qyDiskFile = null;
        // Parent entries that are the personal space (or, in personal mode, the whole shared
        // space) get no crumb of their own. The last one seen is kept in qyDiskFile and is used
        // for the root crumb below.
        for(int i = 0; i < mParentChainList.size(); i++) {
            QyDiskFile parentItem = mParentChainList.get(i);
            if(IEnterpriseMgr.get().isCurrentPersonalModeCorp() ? (parentItem.isSelfSpace()||parentItem.isWholeSharedSpace()) :(IEnterpriseMgr.get().isCurrentCorpInternetIndustry()&&parentItem.isSelfSpace())){
                qyDiskFile = parentItem;
                continue;
            }
            navBarDataItems.add(new QyDiskNavigateBarView.NavBarDataItem(parentItem.getObjectId(), parentItem.getFileDisplayName(), false));
        }

        if (null != mCurrFolder) {
            // Only the current folder is marked last, and the click listener ignores the last
            // item.
            navBarDataItems.add(new QyDiskNavigateBarView.NavBarDataItem(mCurrFolder.getObjectId(), mCurrFolder.getFileDisplayName(), true));
        }

        // The root crumb goes in at index 0 after the parent chain and current folder are added,
        // so it always comes first.
        if (( null != getFragmentActivity() && ( getFragmentActivity()).isIsFromSearch()) || mIsFromSearchResult) {
            navBarDataItems.add(0, new QyDiskNavigateBarView.NavBarDataItem("search_root_disk", WwUtil.getString(R.string.qy_disk_search_result_str), false));
        } else {

            if((IEnterpriseMgr.get().isCurrentPersonalModeCorp() || IEnterpriseMgr.get().isCurrentCorpInternetIndustry())&&null!=qyDiskFile){
                String title =WwUtil.getString(com.veltevio.wxwork.R.string.enterprise_disk);
                if(IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
                    title = WwUtil.getString(R.string.share_team_space_title);
                }else if(IEnterpriseMgr.get().isCurrentCorpInternetIndustry()) {
                    title = WwUtil.getString(R.string.share_space_title);
                }
                // With this flag set, the root crumb carries the space's own object id. Clicking
                // it then searches the back stack by that id instead of taking the "root_disk"
                // path.
                if (QyDiskFile.SelfSpaceAsRootDisplayName) {
                    navBarDataItems.add(0, new QyDiskNavigateBarView.NavBarDataItem(qyDiskFile.getObjectId(), title, false));
                } else {
                    navBarDataItems.add(0, new QyDiskNavigateBarView.NavBarDataItem("root_disk", qyDiskFile.getFileDisplayName(), false));
                }
            }else{
                // 此处显示界面顶部的名称显示付
                String title =WwUtil.getString(com.veltevio.wxwork.R.string.enterprise_disk);
                if(IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
                    title = WwUtil.getString(R.string.share_team_space_title);
                }else if(IEnterpriseMgr.get().isCurrentCorpInternetIndustry()) {
                    title = WwUtil.getString(R.string.share_space_title);
                }
                navBarDataItems.add(0, new QyDiskNavigateBarView.NavBarDataItem("root_disk", title, false));
            }
        }

        mNavBarView.setBavLabelList(navBarDataItems);

        mNavBarView.setOnInnerClickListener(new QyDiskNavigateBarView.InnerItemClickListener() {
            @Override
            public void onItemClicked(@NotNull View v, @NotNull QyDiskNavigateBarView.NavBarDataItem item) {
                if(item.isLast()) {
                    return;
                }
                navToFolderByTag(item.getItemId());
            }
        });

        mNavBarView.setVisibility(View.VISIBLE);
    }

    /**
     * 点击某个BackStack里的tag
     * @param tag
     */
    private void navToFolderByTag(final String tag) {
        final int backStackSize = getFragmentManager().getBackStackEntryCount();
        Log.d("QyDiskFragment", "navToFolderByTag()", backStackSize, mIsFromSearchResult, tag);
        String parentTag = "";
        boolean pass = false;
        // The loop walks the back stack from the top down, and parentTag ends as the name of the
        // entry just above the one whose name matches tag. Popping parentTag inclusively removes
        // that entry and all above it, so the matched folder is left on top. Example: with stack
        // [A, B, C] and tag A, C and then B are seen, parentTag is B, and popping B removes B and
        // C. The root tags never take this path.
        if (backStackSize > 1 && !("root_disk".equalsIgnoreCase(tag) || "search_root_disk".equalsIgnoreCase(tag))) {
            for (int i = backStackSize; i > 0; i--) {
                FragmentManager.BackStackEntry bse = getFragmentManager().getBackStackEntryAt(i - 1);
                if (tag.equalsIgnoreCase(bse.getName())) {
                    pass = true;
                    break;
                } else {
                    parentTag = bse.getName();
                }
            }

            // The activity finishes when no entry matches tag, or when the match is the top entry
            // and parentTag is still empty.
            if (pass && !StringUtil.isNullOrEmpty(parentTag)) {
                getFragmentManager().popBackStackImmediate(parentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                getActivity().finish();
            }
        } else {
            if (mIsFromSearchResult && "search_root_disk".equalsIgnoreCase(tag)) {
                onBackClick();
            } else if(IEnterpriseMgr.get().isCurrentPersonalModeCorp() && "root_disk".equalsIgnoreCase(tag)){
                // In personal mode the root crumb pops everything from index 1 up, inclusive, so
                // only the first entry is left. With one entry or none, the activity finishes
                // instead.
                if (backStackSize > 1) {
                    FragmentManager.BackStackEntry bse = getFragmentManager().getBackStackEntryAt(1);
                    getFragmentManager().popBackStackImmediate(bse.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    getActivity().finish();
                }
            }else {
                getActivity().finish();
            }
        }
    }

    private void initListView() {
        initListHeaderTipsView();
        initListFooterView();
        // Headers and footers are added before setAdapter. Older ListView versions reject
        // addHeaderView after an adapter is set.
        mListView.setAdapter(mListAdapter);
    }
    /**
     * 刷新容量是否够用和上传限制
     */
    private void refreshAvilablekWordingTipsViewState() {
        // The view is null until initListHeaderTipsView has run.
        if (mAvilablekWordingView == null) {
            return;
        }

        String avilablekWording = getCapacityWarningWording();
        if (!StringUtil.isNullOrEmpty(avilablekWording)) {
            mAvilablekWordingView.setText(avilablekWording);
            mAvilablekWordingView.setVisibility(View.VISIBLE);
            // isListHeaderDisplay always matches the tips view's visibility.
            isListHeaderDisplay = true;
        } else {
            mAvilablekWordingView.setVisibility(View.GONE);
            isListHeaderDisplay = false;
        }
    }

    /**
     * 初始化列表头部tips view
     */
    private void initListHeaderTipsView() {
        // The tips view is replaced on every call, but the header container is built only once.
        mAvilablekWordingView = new CommonListHeaderTipsView(getActivity());

        if (mListHeaderTipsView == null) {
            mListHeaderTipsView = new LinearLayout(getActivity());
            mListHeaderTipsView.setOrientation(LinearLayout.VERTICAL);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            mListHeaderTipsView.setLayoutParams(params);

            mListHeaderTipsView.addView(mAvilablekWordingView);
            // The header is attached only in the root folder.
            if (isRoot()) {
                mListView.addHeaderView(mListHeaderTipsView);
            }
        }

        refreshAvilablekWordingTipsViewState();
    }

    /**
     * 初始化列表Footor
     */
    private void initListFooterView() {
        if (mFooterAddView == null) {
            mFooterAddView = LayoutInflater.from(getActivity()).inflate(com.veltevio.wxwork.R.layout.qy_cloud_disk_folder_view_layout, null);

            PhotoImageView mailIcon = (PhotoImageView) mFooterAddView.findViewById(R.id.PhotoView);
            TextView tv = (TextView) mFooterAddView.findViewById(com.tencent.wework.login.R.id.tv_main);

            mailIcon.setImageResource(R.drawable.cloud_disk_create_new);
            tv.setText(R.string.create_space);

            // Each footer goes inside its own LinearLayout before being added to the list.
            LinearLayout footorLl = new LinearLayout(getActivity());
            footorLl.addView(mFooterAddView);

            mFooterAddView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            // The add footer is attached only at the root and outside the file-selection scenes.
            if (isRoot() && !isSelectFile()) {
                mListView.addFooterView(footorLl);
            }
        }

        if (mFooterTipsView == null) {
            mFooterTipsView = LayoutInflater.from(getActivity()).inflate(com.veltevio.wxwork.R.layout.qy_cloud_disk_list_footer_capacity_layout, null);
            mFooterTipsTv = (TextView)mFooterTipsView.findViewById(com.veltevio.wxwork.R.id.bottom_capacity_tips);
            LinearLayout layout = new LinearLayout(getActivity());
            layout.addView(mFooterTipsView);

            if (!isSelectFile()) {
                mListView.addFooterView(layout);
            }

            // The capacity footer starts hidden; showSelfSpace decides whether it is shown.
            mFooterTipsView.setVisibility(View.GONE);
        }

        refreshListFooterViewState();
    }

    protected void showSelfSpace() {
        if (isSelfSpace() && isTopDir()) { //当前目录为“我的空间”根目录，则显示“（50G已用,50G总空间）”
            if(!IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
                return;
            }
            // Service values are multiplied by 1024 in long arithmetic before formatting. A zero
            // or negative total uses the "used only" wording.
            long totalSpace = QyDiskService.getService().GetSpaceTotal() * 1024L;
            long useSpace = QyDiskService.getService().GetSelfSpaceUse() * 1024L;

            String title = totalSpace > 0?
                    WwUtil.getString(R.string.personnal_disk_space_state, new Object[]{QyDiskUtil.formatFileSize(useSpace), QyDiskUtil.formatFileSizeNoDecimal(totalSpace)})
                    :WwUtil.getString(R.string.personnal_disk_space_state_used, new Object[]{QyDiskUtil.formatFileSize(useSpace)});

            if (IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
                // 个人模式下，不显示空间提醒
            } else {
                mFooterTipsTv.setText(title);
                mFooterTipsTv.setVisibility(View.VISIBLE);
                mFooterTipsView.setVisibility(View.VISIBLE);
            }
        }
    }


    private boolean isSelectFile() {

        // Scenes 8, 10, 13 and 14 count as file selection. They get no add footer and no capacity
        // footer.
        return mScene == 8
                || mScene == 10
                || mScene == 13
                || mScene == 14;
    }

    /**
     * "我的空间"根目录展示"创建空间"ITEM
     */
    protected void refreshListFooterViewState() {
        if (mFooterAddView != null) {
            if (isRoot()) {
                if(IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
                    mFooterAddView.setVisibility(View.GONE);
                } else {
                    // Outside personal mode, the add footer shows at the root only when the
                    // adapter has items.
                    if (mListAdapter != null && mListAdapter.getCount() > 0) {
                        mFooterAddView.setVisibility(View.VISIBLE);
                    } else {
                        mFooterAddView.setVisibility(View.GONE);
                    }
                }
            } else {
                mFooterAddView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("QyDiskFragment", "onActivityResult()", requestCode, resultCode, data == null);

        switch (requestCode) {
            case 257:
                if (resultCode != Activity.RESULT_OK || !BaseWeworkUtil.checkNetwork(getActivity())) {
                    return;
                }

                QyDiskFile cloudDiskFile = QyDiskEngine.getInstance().getSelectCloudDiskFile();
                if (null != cloudDiskFile) {
                    handleFileForward(cloudDiskFile, data);
                    handleBackStep();
                }
                break;
            case 258:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                CollectionEntity entity = CollectionFileEngine.getSingleInstance().getSelectedMessageEntity();
                if (entity != null) {
                    MessageItem item = entity.mForwardMsg;
                    handleUploadFileByMsg(item);
                }
                break;
            case 259:
                // Result codes 4 and 2 reload the root data. The view is updated for every result
                // code.
                if (resultCode == 4 || resultCode == 2) {
                    refreshRootData();
                }
                updateView();
                break;
            case 260:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                handleRequestDataAsync(0);
                break;
            case 261:
                if (resultCode == Activity.RESULT_OK) {
                    // In scene 4 a successful result closes the page instead of reloading the
                    // list.
                    if (mScene == 4) {
                        finish();
                    } else {
                        resetListMode();
                        handleRequestDataAsync(0);
                    }
                }
                break;
            case 262:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                handleFileScanResult(data);
                break;
            case 263:
                if (resultCode != Activity.RESULT_OK || data == null) {
                    return;
                }

                onFileSelectedFromExplorer(data);
                break;
            case 264:
                if (resultCode == 4) {
                    handleRequestDataAsync(0);
                }
                break;
            case 265: {
                // The chosen contacts are checked before resultCode. One dialog opens for each
                // contact with an external member, and the forward is then dropped.
                boolean invalidContactsFromIntent = false;
                List<QyDiskFile> ccdList = QyDiskEngine.getInstance().getSelectCloudDiskFileList();
                ContactItem[] addMember = SelectFactory.getSelectedResultFromIntent(data);
                if (addMember != null && addMember.length > 0){
                    for(IContactItem person : addMember){
                        if(person != null && ConversationEngine.getInstance().hasExtralMember(person.getItemId())) {
                            WedriveBaseDialogUtil.showCommonDialog(getActivity(), "",
                                    WwUtil.getString(R.string.enterprise_disk_not_support_transfer_to_outer_groups),
                                    WwUtil.getString(R.string.common_I_know),
                                    null,
                                    (dialog, whichButton) -> {
                                        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                            dialog.dismiss();
                                        }
                                    });
                            invalidContactsFromIntent = true;
                        }
                    }
                }
                if(invalidContactsFromIntent) {
                    break;
                }
                if (resultCode != Activity.RESULT_OK || !BaseWeworkUtil.checkNetwork(getActivity())) {
                    return;
                }

                // A single selection is forwarded through getSelectCloudDiskFile(), not through
                // the list element. An empty or null list forwards nothing.
                if (WwUtil.getSize(ccdList) == 1) {
                    handleFileForward(QyDiskEngine.getInstance().getSelectCloudDiskFile(), data);
                } else if (WwUtil.getSize(ccdList) > 1) {
                    handleFileForwardBatch(ccdList, data);
                }
                break;
            }
            case 273:
            case 274:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                // Requests 273 and 274 pass only RESULT_OK back to the caller; 275 also passes
                // data.
                getActivity().setResult(Activity.RESULT_OK);
                finish();
                break;
            case 275:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                getActivity().setResult(Activity.RESULT_OK, data);
                finish();
                break;
            // Falls through to default, which only breaks.
            case 272:
                if (resultCode == Activity.RESULT_OK) {
                    resetListMode();
                    handleRequestDataAsync(0);
                }
                // fall through
            default:
                break;
        }
        // Only branches that reach break get here; the early returns skip the super call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleUploadFileByMsg(MessageItem item) {
        if (!BaseWeworkUtil.checkNetwork(getActivity())) {
            return;
        }

        item.transferAesKeyToBase64();

        // The info is changed in place and set back on the message before the save call, so the
        // upload sees content type 15 and the serialized file content.
        WwMessage.Message info = item.getOriginalMessage().getInfo();
        if (item.getContentType() == 20) {
            info.contentType = 15;
        }
        info.content = WwRichmessage.FileMessage.toByteArray(item.getFileContent());

        item.getMessage().setInfo(info);

        WedriveBaseDialogUtil.showProgress(getActivity(), WwUtil.getString(R.string.cloud_disk_waiting));
        QyDiskEngine.getInstance().saveToCloudDiskByMsgFromFavorite(mCurrFolder, item,
                new QyDiskService.IQyDiskFileListCallback() {

                    @Override
                    public void onResult(int errCode, String resp, QyDiskProto.FileItem[] data) {
                        Log.d("QyDiskFragment",  "handleUploadFileByMsg()." ,"saveToCloudDiskByMsg-->onResult:",errCode, resp, WwUtil.getLength(data));
                        WedriveBaseDialogUtil.dismissProgress(getActivity());
                        // Success inserts only the first returned item. Codes -9021 and -9003 open
                        // the over-capacity dialog, and any other result shows resp.
                        if (errCode == 0 && WwUtil.getLength(data) > 0) {
                            mListAdapter.notifyItemInserted(lastPositionOfFolder(), QyDiskFile.fromFile(data[0]));
                        } else if (errCode == -9021 || errCode == -9003){
                            showUploadOverCapacityDialog(errCode);
                        } else {
                            WedriveBaseDialogUtil.showCommonDialog(getActivity(), resp,
                                    null,
                                    WwUtil.getString(R.string.common_ok),
                                    null);
                        }
                    }
                });
    }

    private void showUploadOverCapacityDialog(int retCode) {
        QyDiskUtil.showUploadOverCapacityDialog(getActivity(), retCode);
    }

    private void onFileSelectedFromExplorer(Intent data) {
        if (data == null) {
           return;
        }

        String filePath = null;
        Uri uri = data.getData();

        filePath = FileUtil.getFilePath(getActivity(), uri);

        if (uri == null) {
            return;
        }

        try {
            Log.d("QyDiskFragment", "onFileSelectedFromExplorer()  ", uri, filePath);
            // 路径无效时，从 Uri 或 ClipData 中取真实路径
            if (StringUtil.isNullOrEmpty(filePath) || !FileUtil.isFileExist(filePath)) {
                Uri uriFile = data.getData();
                ClipData clip = data.getClipData();
                List<String> files = new ArrayList<>();
                // ClipData is read only when getData() is null, and only its first item is used.
                // That path must be non-empty and must exist.
                if (uriFile == null && clip != null) {
                    if (clip.getItemCount() > 0) {
                        ClipData.Item item = clip.getItemAt(0);
                        if (item != null) {
                            Uri itemUri = item.getUri();
                            if (itemUri != null) {
                                String path = AppInteractHelper.getRealSharePath(itemUri);
                                if (!FileUtil.isNullOrNil(path) && FileUtil.isFileExist(path)) {
                                    files.add(path);
                                }
                            }
                        }
                    }
                } else {
                    if (uriFile != null) {
                        Log.d("QyDiskFragment", "onFileSelectedFromExplorer uriFile", uriFile);
                        String path = AppInteractHelper.getRealSharePath(uriFile);
                        if (FileUtil.isFileExist(path)) {
                            files.add(path);
                        }
                    }
                }

                filePath = (String) WwUtil.getFirstOne(files);
            }
        } catch (Exception e) {
            Log.e("QyDiskFragment", "onFileSelectedFromExplorer Exception. ", e);
        }

        Log.d("QyDiskFragment", "onFileSelectedFromExplorer()  after adapter. ", uri, filePath);
        if (!FileUtil.isFileExist(filePath)) {
            ToastUtil.showLongToastAtMainThread(R.string.cloud_disk_upload_explorer_not_exist);
            return;
        }

        // 选择文件限制最大4G
        if (FileUtil.getFileSize(filePath) > 4194304000L) {
            ToastUtil.showLongToastAtMainThread(R.string.cloud_disk_error_over_size_for_select_album);
            return;
        }

        // The listener captures this copy, because an anonymous class needs an effectively final
        // local. The upload starts only on the positive button.
        final String finalFilePath = filePath;
        WedriveBaseDialogUtil.showCommonDialog(getActivity(),
                WwUtil.getString(R.string.cloud_disk_upload_confirm_dialog_content, new Object[]{FileUtil.getFileName(filePath)}),
                null, 
                WwUtil.getString(R.string.cloud_disk_upload),
                WwUtil.getString(R.string.common_cancel), 
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            doUploadFile(finalFilePath, FileUtil.getFileName(finalFilePath));
                        }
                    }
                });
    }

}
