/*
 * Runs a keyword search over collection entities and shows the results in a list, opening the
 * chosen item as an image or file preview. Each edit of the top bar's search text stores the key,
 * toggles the mask and asks CollectionFileSearchHelper to search by conversation id, key and type.
 * Results return through onFileSearchResultCallback, are filtered, and are then handed to the
 * adapter by a queued handler message that also refreshes the visible or empty state. A tap first
 * passes the superclass hooks, then a cross-network check, before the preview activity is
 * launched.
 */
package com.tencent.pb.collectionfile.myfile.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.model.CollectionFileSearchHelper;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.wework.msg.controller.ShowImageController;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.crossnetwork.CrossNetworkLimitManager;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.CollectionProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的文件页面的搜索fragment界面
 */

@SuppressLint("NewApi")
public class CollectionFileSearchFragment extends FilteredListFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        CollectionFileSearchHelper.ICollectionFileSearchResultCallback, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "CollectionFileSearchFragment";

    private static final int CONST_SCENE_SIZE = 50;

    private SuperListView mFileListView = null;

    private TopBarView mTopBarView = null;
    private View mListEmptyView = null;
    private View mSearchMaskView = null;
    private RelativeLayout mSearchLayout = null;

    // 搜索的辅助类
    private CollectionFileSearchHelper mSearchHelper = null;

    // 我的所有文件的列表adapter
    private MyFileListAdapter mFileListAdapter = null;

    // 我的所有文件的列表数据项列表
    private List<CollectionEntity> mFileListItemList = new ArrayList<>();

    // 搜索的类型在intent里面传送进来
    private int mSearchType = 106;
    // 搜索的联系人在intent里面传送进来
    private long mConversationId = 0;
    // 搜索框里面的搜索关键词
    protected String mSearchKey = null;
    // 搜索框里搜索的提示用户输入的文本
    protected int mSearchHintResId = -1;

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);
        mRootView = inflater.inflate(R.layout.sdk_collection_file_search_fragment_layout, null);
        return mRootView;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Falls back to 106 when the key is absent; the value is passed unchanged to the
            // search helper on every query.
            mSearchType = bundle.getInt("search_data_type", 106);
            mConversationId = bundle.getLong("collection_file_conversation_id", 0);
        }

        // The helper reports results back to this fragment through onFileSearchResultCallback.
        mSearchHelper = new CollectionFileSearchHelper(this);

        // The adapter starts out empty and is filled only when a search result message is handled.
        mFileListAdapter = new MyFileListAdapter(getActivity(), mConversationId);

        updateData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void bindView() {
        super.bindView();
        mFileListView = (SuperListView) mRootView.findViewById(R.id.myfile_list);

        mTopBarView = (TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mListEmptyView = mRootView.findViewById(R.id.list_mask_view);
        mSearchMaskView = mRootView.findViewById(R.id.collection_search_mask);
        mSearchLayout = (RelativeLayout) mRootView.findViewById(R.id.search_bg);
    }

    @Override
    public void initView() {
        super.initView();
        initTopBar();

        // The white colour resource is applied here as the drawable for the search background.
        mSearchLayout.setBackgroundDrawable(getResources().getDrawable(com.tencent.R.color.white));

        mFileListView.setAdapter(mFileListAdapter);
        mFileListView.setOnItemClickListener(this);
        mFileListView.setOnItemLongClickListener(this);

        //点击遮罩层区域,收起键盘
        mSearchMaskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                WwUtil.hideSoftInput(view);
                mSearchMaskView.setVisibility(View.GONE);
                return true;
            }
        });
        // Sets the first visible or empty state before any search has run.
        refreshView();
    }

    private void initTopBar(){
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,R.drawable.svg_topbar_icon_back,-1);
        mTopBarView.setOnButtonClickedListener(this);
        mTopBarView.setSearchTextOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                updateSearchState();
                // Returning false lets the touch continue to the text field, so focus and the
                // keyboard still work after the mask is updated.
                return false;
            }
        });
        mTopBarView.setSearchMode(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onSearchKeyChanged(s.toString());
            }
        },mSearchKey,mSearchHintResId);
        mTopBarView.setCustomColorAndStatusBar(getActivity().getWindow(), WwUtil.getColor(com.tencent.R.color.custom_color_search_bar));
    }

    /**
     * Runs on every text change, so each keystroke issues a fresh search with the full current
     * key.
     */
    private void onSearchKeyChanged(String key) {
        WwLog.d(TAG, "onSearchKeyChanged():", key);
        mSearchKey = key;
        updateSearchState();
        mSearchHelper.searchData(mConversationId, mSearchKey, mSearchType );
    }

    /**
     * A null or empty key hides the mask, and any other key shows it.
     */
    private void updateSearchState() {
        if (StringUtil.isNullOrEmpty(mSearchKey)) {
            mSearchMaskView.setVisibility(View.GONE);
        } else {
            mSearchMaskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateData(){
        super.updateData();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        if(buttonId == TopBarView.ButtonID.LEFT_BUTTON1){
            onBackClick();
        }
    }

    /**
     * 获取收藏协议服务对象
     *
     * @return 收藏协议类
     */
    private CollectionProtocol getCollectionService() {
        // Walks from the application singleton through the current profile's service manager to
        // get the protocol object.
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetCollectionProtocol();
    }

    /**
     * 跳转到文件下载预览界面
     */
    private void previewFile(long remoteConversationId, long msgId, long immId,
                             int defaultFileIconResId, String fileName,
                             long fileSize, long fileEncryptSize, String urlString, byte[] passphrase, int algoritm,
                             byte[] EncryptedAesKey, byte[] EncryptedAesVi, byte[] AccessCode) {

        // The entity holds a remote conversation id, so the local conversation is looked up; when
        // none matches, the remote id is passed through as it is.
        ConversationItem conversationItem = ConversationEngine.getInstance()
                .getConversationItemByRemoteId(remoteConversationId);
        long conversationId = remoteConversationId;
        if (conversationItem != null) {
            conversationId = conversationItem.getId();
        }

        FileDownloadPreviewActivity.start(getActivity(),
                conversationId, msgId, 0,
                immId, defaultFileIconResId, fileName,
                fileSize, fileEncryptSize, urlString, 2, passphrase, algoritm,
                EncryptedAesKey, EncryptedAesVi, AccessCode, 0);
    }


    private void previewImage(long conversationId, CollectionEntity entity) {
        if (entity == null) {
            return;
        }
        // Reads mMsgItem without a null check, so the entity must carry a message item.
        long msgId = entity.mMsgItem.getId();
        long immId = entity.mMsgItem.getSubId();

        // The URL bytes are decoded as UTF-8 and passed as the image path to the viewer.
        String imgPath = StringUtil.getStringFromUTF8ByteString(entity.mMsgItem.getFileContent().url);
        // The selected entity is stored on the engine singleton before the viewer starts.
        CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(entity);
        previewImage(imgPath, conversationId, msgId, immId);
    }

    private void previewImage(String imgPath, long conversationId, long msgId, long immId) {
        ShowImageController.startActivityByImagePath(
                imgPath, conversationId, msgId, immId, 2);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // Refreshes can arrive through the handler after the fragment is detached, and the guard
        // skips view updates in that case.
        if (!isAdded()) {
            return;
        }
        updateResultView();
    }

    /**
     * With no key the list stays visible whatever it holds; with a key and, say, zero adapter
     * rows, the list is hidden and the empty view is shown instead.
     */
    private void updateResultView() {
        mListEmptyView.setVisibility(View.GONE);
        if (StringUtil.isNullOrEmpty(mSearchKey)) {
            mFileListView.setVisibility(View.VISIBLE);
            mListEmptyView.setVisibility(View.GONE);
        } else {
            if (mFileListAdapter.getCount() == 0) {
                mFileListView.setVisibility(View.GONE);
                mListEmptyView.setVisibility(View.VISIBLE);
            } else {
                mFileListView.setVisibility(View.VISIBLE);
                mListEmptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 当列表的item被点击的时候给出反应
     *
     * @param parent   发生点击动作的AdapterView
     * @param view     在AdapterView中被点击的视图(它是由adapter提供的一个视图)
     * @param position 视图在adapter中的位置
     * @param id       被点击元素的行id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
        // The entity may be null here; the superclass hooks below get it first and the null check
        // comes after them.
        CollectionEntity entity = mFileListAdapter.getItem(position);
        if (shoudInterruptOnItemClick(entity)) {
            return;
        }

        //转发文件选择返回文件界面
        if (notifyOnCollectionEntitySelect(entity)) {
            finish();
            return;
        }

        if (entity == null) {
            return;
        }
        // The preview starts inside the callback only when the cross-network check reports no
        // limit; a limited item is silently ignored.
        CrossNetworkLimitManager.getInstance().check(getContext(), entity.mMsgItem, 0,
                (isLimited, msg) -> {
                    if (isLimited) {
                        return;
                    }
                    long conversationId = entity.mConversationId;
                    long msgId = entity.mMsgItem.getId();
                    long immId = entity.mMsgItem.getSubId();

                    // Content type 2 opens the image viewer, and every other type goes to the file
                    // download preview.
                    if (entity.mContentType == 2) {
                        previewImage(conversationId, entity);
                    } else {
                        int defaultFileIconResId = entity.mMsgItem.getFileTypeImageId();
                        // Falls back to an empty name when the message has no file content.
                        String fileName = (entity.mMsgItem != null && entity.mMsgItem.getFileContent() != null) ? StringUtil.getStringFromUTF8ByteString(entity.mMsgItem.getFileContent().fileName) : "";
                        long fileSize = entity.mMsgItem.getFileSize();
                        String urlString = entity.mMsgItem.getFileId();
                        byte[] passPhrase = entity.mMsgItem.getmAesKey();
                        int algoritm = entity.mMsgItem.getContentType();
                        // The entity and its message item are both stored on the engine before the
                        // file preview opens.
                        CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(entity);
                        CollectionFileEngine.getSingleInstance().setSelectedImageItem(entity.mMsgItem);
                        previewFile(conversationId, msgId, immId,
                                defaultFileIconResId, fileName, fileSize, entity.mMsgItem.getFileEncryptSize(),
                                urlString, passPhrase, algoritm,
                                entity.mMsgItem.getFileEncryptKey(), entity.mMsgItem.getFileRandomKey(), entity.mMsgItem.getFileSessionId());
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WwLog.d(TAG, "onActivityResult", requestCode, resultCode, data);

        // Request code 1 with result data forwards the message through the engine and shows a sent
        // toast; other results are ignored.
        if (requestCode == 1 && data != null) {
            CollectionFileEngine.getSingleInstance().forwardMessage(data);
            ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
        }
    }

    public static class MsgCode {
        /**
         * The only code handleMessage reacts to; it triggers an adapter update and view refresh.
         */
        private static final int MSG_CODE_DATA_REFRESH = 0x100;
        public static final int MSG_CODE_SHOW_REMOVE_LOAD_MORE_VIEW_TIMEOUT = 0x101;
    }

    /**
     * 搜索结果回调
     *
     * @param collectionEntityList 搜索的返回结果
     */
    @Override
    public void onFileSearchResultCallback(List<CollectionEntity> collectionEntityList) {
        WwLog.d(TAG, "onFileSearchResultCallback()...", collectionEntityList == null ? 0 : collectionEntityList.size());
        // The filtered list replaces the previous results as a whole instead of being appended.
        mFileListItemList = filter(collectionEntityList);
        // Dropping any pending refresh first means a burst of callbacks leads to one queued update
        // that uses the latest list.
        mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
        mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);
    }

    /**
     * A null or empty list and a missing filter helper both return the input unchanged, so null
     * can reach the adapter. Otherwise null entries, entries rejected by the helper, and entries
     * without a message item are dropped; three entries with one null and one rejected give a
     * one-item list.
     */
    private List<CollectionEntity> filter(List<CollectionEntity> list) {
        if (!(list != null && list.size() > 0)) return list;
        MessageItem.FilterHelper filterHelper = getFilterHelper();
        if (filterHelper == null) return list;
        ArrayList<CollectionEntity> arrayList = new ArrayList<>();
        for (CollectionEntity collectionEntity : list) {
            if (collectionEntity == null) continue;
            if (filterHelper != null && !filterHelper.filter(collectionEntity.mMsgItem)) continue;
            if (collectionEntity.mMsgItem == null) continue;
            arrayList.add(collectionEntity);
        }
        return arrayList;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so nothing else reacts to it.
        return true;
    }

    /**
     * The handler is bound to the looper of the thread that creates the fragment, and the adapter
     * is updated there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgCode.MSG_CODE_DATA_REFRESH: {
                    if (mFileListAdapter != null) {
                        mFileListAdapter.updateDataList(mFileListItemList);
                        mFileListAdapter.notifyDataSetChanged();
                    }
                    refreshView();
                    break;
                }
            }
        }
    };
}
