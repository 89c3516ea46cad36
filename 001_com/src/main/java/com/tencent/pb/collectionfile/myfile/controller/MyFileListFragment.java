/*
 * Shows the collected file entries of one conversation as a paged list, filtered by a file type
 * taken from the launching intent. Local pages of up to 100 items come from the collection
 * service, and the fragment moves through them with a cursor made of the last kept item's local id
 * and time. When local data runs out, it can pull cloud history in batches of 50 through
 * MessageManager, then query locally again. Results are gathered in mFileListItemList and reach
 * the adapter only through the handler's refresh message, which also redraws the loading, empty
 * and list states. The fragment registers as a collection observer in initData and unregisters in
 * onDestroyView, where it also drops every pending handler message.
 */
package com.tencent.pb.collectionfile.myfile.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.pb.collectionfile.view.CollectionFileListLoadMoreView;
import com.tencent.pb.collectionfile.view.ListLoadingView;
import com.tencent.wework.clouddisk.controller.CloudDiskEngine;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.controller.MessageListWechatFileDownloadPreviewActivity;
import com.tencent.wework.msg.controller.ShowImageController;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.WechatFileMessageItem;
import com.tencent.wework.msg.model.crossnetwork.CrossNetworkLimitManager;
import com.tencent.weworklocal.foundation.callback.ICollectionGetMyFileListCallack;
import com.tencent.weworklocal.foundation.callback.ICollectionMyFileListCallack;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.CollectionProtocol;
import com.tencent.weworklocal.foundation.model.pb.LocalJNI;
import com.tencent.weworklocal.foundation.model.pb.WwCollection;
import com.tencent.weworklocal.foundation.observer.ICollectionMyFileServiceObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件Tab页
 *
 */
public class MyFileListFragment extends FilteredListFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CollectionFileListLoadMoreView.IOnBtnClickListener, SuperListView.IOnOverScrolledListener, ICollectionMyFileServiceObserver {
    /**
     * 消息请求
     */
    public static class MsgCode {
        /**
         * Base what-code for the handler; the other two add 1 and 2 (0x101 and 0x102), so the
         * three cases the handler switches on stay distinct.
         */
        public static final int MSG_CODE_DATA_REFRESH                     = 0x100;
        /** 远程获取历史消息超时 */
        public static final int MSG_CODE_SHOW_REMOVE_LOAD_MORE_VIEW_TIMEOUT = MSG_CODE_DATA_REFRESH + 1;
        /** 远程获取历史消息 */
        public static final int MSG_CODE_FETCH_HISTORY_MESSAGE            = MSG_CODE_DATA_REFRESH + 2;
    }

    /**
     * 消息请求
     */
    public static class RequestCode {
        /**
         * Passed to doSingleForward from the long-press menu; onActivityResult matches it to
         * finish the forward and show the sent toast.
         */
        public static final int REQUEST_CODE_MSG_FORWARD = 0x1;
    }

    private static final String                  TAG = "MyFileListFragment";

    /**
     * Page size for each local request. A page that returns fewer raw items than this marks local
     * loading as complete.
     */
    private static final int CONST_SCENE_SIZE = 100;

    private SuperListView 				mFileListView = null;
    private CollectionFileListLoadMoreView mFileListLoadMoreView = null;
    private ListLoadingView 			mListLoadingView = null;
    private EmptyViewStub 				mListMaskView = null;
    private MyFileListAdapter 			mFileListAdapter = null;

    /**
     * Built up by notifyDataPrepared, which clears it only when a page reports finishFlag 0.
     * notifyDataRefreshed replaces the reference outright. The adapter only sees it when
     * MSG_CODE_DATA_REFRESH is handled.
     */
    private List<CollectionEntity> mFileListItemList		= new ArrayList<CollectionEntity>();

    /**
     * Read from the intent, with a default of 6. It chooses the type value sent to the service (1,
     * 2 and 4 pass through, 5 becomes 128, 6 becomes 1073741695, anything else 1073741823) and the
     * empty-state icon and text.
     */
    private int   		  mFileFilterType               = -1;
    /**
     * Remote id taken from the intent. It is used to look up the conversation and to build the
     * service key for every request.
     */
    private long          mConversationRemoteId         = 0;
    /**
     * Local id resolved from the remote id, or 0 when no conversation matches. It keys the
     * persisted flag, cloud history requests, forwarding and the jump to the conversation.
     */
    private long          mConversationId               = 0;

    /**
     * Anchor for cloud history requests. It is set to the original message of the last kept entity
     * of a local page, or to the last message a cloud batch returns. A local page with no kept
     * entity sets it to null.
     */
    private com.tencent.weworklocal.foundation.model.Message mLastMessage         = null;
    /**
     * True once cloud history reports no more messages. It is persisted per conversation as "1"
     * under "file_" plus the local id, so a later visit starts with it set.
     */
    private boolean                            mIsMessageLoadCompleted       = false;
    /**
     * Set when a local page returns fewer than 100 items or nothing. It is cleared after each
     * cloud round so that local paging runs again.
     */
    private boolean        					   mIsLocalMessageLoadCompleted  = false;
    /**
     * Set only by the load button's cloud fetch. While false and cloud history is complete,
     * updateHistoryLoadBtnState hides the footer entirely.
     */
    private boolean                            mHasFetchCloud                = false;
    /**
     * Cursor half: local id of the last kept entity. Both halves are sent with every next-page and
     * refresh request.
     */
    private int startDataPos = 0;
    /**
     * Cursor half: time of the last kept entity, advanced together with startDataPos.
     */
    private long startTimePos = 0;
    /**
     * True until the first local result is handled. While true, refreshView shows the loading
     * spinner, and an empty first page starts a cloud fetch automatically.
     */
    private boolean mIsFirstLoad = true;

    /**
     * Created with no looper argument, so it runs on the looper of the thread that builds the
     * fragment. All list refreshes and cloud fetch steps pass through here, which lets them be
     * coalesced and cancelled.
     */
    private Handler       mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Hands the current list to the adapter and redraws the loading, empty or list
                // state.
                case MsgCode.MSG_CODE_DATA_REFRESH:
                    if (mFileListAdapter != null) {
                        mFileListAdapter.updateDataList(mFileListItemList);
                        mFileListAdapter.notifyDataSetChanged();
                    }
                    refreshView();
                    break;
                // Puts the footer back to its load-more text and shows a debug-only toast.
                case MsgCode.MSG_CODE_SHOW_REMOVE_LOAD_MORE_VIEW_TIMEOUT:
                    updateHistoryLoadBtnState(false, R.string.collection_load_more);
                    mListLoadingView.setVisibility(View.VISIBLE);
                    ToastUtil.showDebugToast("load time out", Toast.LENGTH_LONG);
                    break;
                // Sent with a delay by doReqCloudHistoryData, and straight away by
                // requestHistoryData to chain the next cloud batch.
                case MsgCode.MSG_CODE_FETCH_HISTORY_MESSAGE:
                    requestHistoryData();
                    break;
            }
        }
    };
    private static final int CONST_MIN_PAGE_SIZE = 10;
    /**
     * Scroll trigger: at idle, when fewer than this many rows remain below the last visible one,
     * the next local page is requested.
     */
    private static final int CONST_PRELOAD_LOCAL_MESSAGE_LIMIT = 30;
    /**
     * Number of cloud messages requested in the current round. It grows by 50 for each batch and
     * is reset to 0 when the load button starts a cloud round.
     */
    private int mPreLoadCount  = 0;
    /**
     * Number of messages asked for in each cloud batch.
     */
    private static final int CONST_PRELOAD_CLOUD_MESSAGE_SIZE = 50;
    /**
     * Round cap: a new batch is chained only while the count is below 1000. The 20th callback
     * brings it to exactly 1000 (20 × 50), which ends the round.
     */
    private static final int CONST_PRELOAD_MAX_SIZE = 1000;

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);

        // Inflated with no parent, so the layout's root parameters are not resolved against a
        // container.
        mRootView = inflater.inflate(R.layout.sdk_collection_file_fragment_layout, null);
        return mRootView;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // Both extras have defaults: filter type 6 and conversation id 0. A zero id matches no
        // conversation, in which case requestData returns without querying.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mFileFilterType = intent.getIntExtra("collection_file_filter_type", 6);
            mConversationRemoteId = intent.getLongExtra("collection_file_conversation_id", 0);
            mConversationId = getConversationIdByRemoteId(mConversationRemoteId);
        }

        // "1" means an earlier visit to this conversation found cloud history exhausted. The
        // default "0" means cloud history still has to be tried.
        String readed = getUserValueForKey("file_" + mConversationId, "0");

        // Every paging field is reset so that a repeated initData starts again from the first
        // page, with an empty cursor.
        mHasFetchCloud = false;
        mIsMessageLoadCompleted = "1".equals(readed);
        mIsLocalMessageLoadCompleted = false;
        mLastMessage = null;
        startDataPos = 0;
        startTimePos = 0;
        mPreLoadCount = 0;
        mIsFirstLoad = true;

        // The cleared list and the new adapter are what initFileListView and refreshView read. The
        // observer registered just below is removed in onDestroyView.
        mFileListItemList.clear();
        mFileListAdapter = new MyFileListAdapter(getActivity(), mConversationRemoteId);
        if (getActivity() != null && getActivity() instanceof CommonFileListActivity) {
            mFileListAdapter.showNextIndicator(((CommonFileListActivity) getActivity()).getWordingConf().showNextIndicator);
        }

        // 监听收藏事件
        getCollectionService().AddMyFileServiceObserver(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first local page, but only while the list is still empty.
        updateData();
    }

    /**
     * Returns 0 when no conversation has this remote id.
     */
    private long getConversationIdByRemoteId(long remoteId){
        long conversationId = 0;
        ConversationItem item = ConversationEngine.getInstance().getConversationItemByRemoteId(remoteId);
        if (item != null) {
            conversationId = item.getId();
        }
        return conversationId;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void bindView() {
        super.bindView();

        mFileListView = (SuperListView) mRootView.findViewById(R.id.myfile_list);
        mListMaskView = (EmptyViewStub) mRootView.findViewById(R.id.list_mask_view);
        mListMaskView.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);
        mListMaskView.installViews();
        if (getActivity() != null && getActivity() instanceof CommonFileListActivity) {
            mListMaskView.setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, ((CommonFileListActivity) getActivity()).getWordingConf().fileTabEmptyTip);
        }
        mListLoadingView = (ListLoadingView) mRootView.findViewById(R.id.loading_progress_bar);
        // Footer created in code. Its button click comes back to onLoadBtnClick through
        // IOnBtnClickListener.
        mFileListLoadMoreView = new CollectionFileListLoadMoreView(getActivity());
        mFileListLoadMoreView.setBtnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();

        initFileListView();
        refreshView();
    }

    private void initFileListView() {
        // Hidden until updateHistoryLoadBtnState decides the footer should show.
        mFileListLoadMoreView.setVisibility(View.GONE);
        LinearLayout footView = new LinearLayout(getActivity());
        footView.addView(mFileListLoadMoreView);
        // Added as a non-selectable footer, so it takes the row at position equal to the adapter
        // count, which onItemClick ignores.
        mFileListView.addFooterView(footView, null, false);

        mFileListView.setAdapter(mFileListAdapter);
        mFileListView.setOnItemClickListener(this);
        mFileListView.setOnItemLongClickListener(this);
        // Hides the soft keyboard on any touch. Returning false lets scrolling and item clicks go
        // on as normal.
        mFileListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WwUtil.hideSoftInput(getActivity());
                return false;
            }
        });
        mFileListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                WwLog.v(TAG, "onScrollStateChanged", scrollState, view.getFirstVisiblePosition(),
                        view.getLastVisiblePosition(), view.getCount(),
                        mFileListView.getCount());
                // Only idle scroll states count, and an empty list is skipped. The count here
                // includes the footer row. Example: 100 rows plus the footer give 101; with the
                // last visible position at 80, 101 - 80 = 21, which is below 30, so the next local
                // page is requested.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getCount() <= 0) {
                        return;
                    }
                    if (!mIsLocalMessageLoadCompleted) {
                        if (view.getCount() - view.getLastVisiblePosition() < CONST_PRELOAD_LOCAL_MESSAGE_LIMIT) {
                            // 加载本地更多消息
                            loadMoreLocalHistoryMessage();
                        }
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mFileListView.setOnOverScrolledListener(this);
    }

    /**
     * Local pages are requested here only while local data is not marked complete. No check is
     * made for a request already in flight.
     */
    private void loadMoreLocalHistoryMessage() {
        WwLog.d(TAG, "loadMoreLocalHistoryMessage", mIsLocalMessageLoadCompleted, mIsMessageLoadCompleted);
        if (mIsLocalMessageLoadCompleted) {
            return;
        }
        requestData();
    }

    private void updateHistoryLoadBtnState(boolean progress, int resId) {
        // With cloud history complete and no cloud fetch started by the user in this session,
        // there is nothing left to offer, so the footer is hidden.
        if (!mHasFetchCloud && mIsMessageLoadCompleted) {
            mFileListLoadMoreView.setVisibility(View.GONE);
            return;
        }

        // With progress false, the footer shows resId as plain text. With progress true, it shows
        // a spinner with resId as its label.
        mFileListLoadMoreView.setTextVisible(false);
        if (!progress) {
            mFileListLoadMoreView.setProgress(progress, 0);
            mFileListLoadMoreView.setTextVisible(true);
            mFileListLoadMoreView.setTextContent(resId);
        } else {
            mFileListLoadMoreView.setProgress(progress, resId);
        }

        mFileListLoadMoreView.setVisibility(View.VISIBLE);
    }

    private void onMoreHistoryMessageLoaded() {
        WwLog.d(TAG, "onMoreHistoryMessageLoaded", mIsLocalMessageLoadCompleted, mIsMessageLoadCompleted);
        // Runs after each local page. When both sources are done the footer shows the finished
        // text; when only local is done it offers load more. While local paging continues, the
        // footer is left as it is.
        if (mIsLocalMessageLoadCompleted && mIsMessageLoadCompleted) {
            updateHistoryLoadBtnState(false, R.string.collection_load_finish);
            mListLoadingView.setVisibility(View.VISIBLE);
            mListLoadingView.setDescTextColor(getResources().getColor(R.color.favorite_loading_text_color));
        } else if (mIsLocalMessageLoadCompleted && !mIsMessageLoadCompleted) {
            updateHistoryLoadBtnState(false, R.string.collection_load_more);
            mListLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateData() {
        // Only the first page is requested here; later pages come from scrolling, the load button
        // or the end of a cloud round.
        super.updateData();
        if (mFileListItemList == null || mFileListItemList.size() <= 0) {
            requestData();
        }
    }

    @Override
    public void refreshView() {
        // Returns while detached, because getResources on a fragment that is not added throws.
        if (!isAdded()) {
            return;
        }
        super.refreshView();

        boolean isComplete = mIsLocalMessageLoadCompleted && mIsMessageLoadCompleted;
        // First state: the first load is still running and nothing has arrived, so both the list
        // and the empty mask are hidden behind the loading spinner.
        if (mIsFirstLoad && !isComplete && mFileListAdapter.getCount() == 0) {
            mListMaskView.setVisibility(View.GONE);
            mFileListView.setVisibility(View.GONE);
            mListLoadingView.setProgress(true, 0);
            mListLoadingView.setDescText(R.string.collection_loading);
            mListLoadingView.setDescTextColor(getResources().getColor(R.color.favorite_loading_text_color));
        } else if (mFileListAdapter.getCount() == 0) {
            mListLoadingView.setProgress(false, 0);
            mListLoadingView.setDescText(0);
            mListMaskView.setVisibility(View.GONE);

            if (mFileFilterType == 2) {
                mListMaskView.setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.myfile_no_image);
                mListMaskView.setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, R.string.myfile_no_img);
            } else if (mFileFilterType == 4) {
                mListMaskView.setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.myfile_no_zip);
                mListMaskView.setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, R.string.myfile_no_zip);
            } else if (mFileFilterType == 1) {
                mListMaskView.setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.myfile_no_doc);
                mListMaskView.setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, R.string.myfile_no_doc);
            } else if (mFileFilterType == 5) {
                mListMaskView.setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.myfile_no_image);
                mListMaskView.setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, R.string.myfile_no_img);
            } else {
                // When hosted by CommonFileListActivity, the empty text comes from that activity's
                // wording configuration rather than from a fixed string.
                if (getActivity() != null && getActivity() instanceof CommonFileListActivity) {
                    CommonFileListActivity.UIConf conf = ((CommonFileListActivity) getActivity()).getWordingConf();
                    try {
                        mListMaskView.setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.myfile_no_file);
                    } catch (Resources.NotFoundException e) {
                        mListMaskView.setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.myfile_no_file);
                    }
                    mListMaskView.setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, conf.fileTabEmptyTip);
                } else {
                    mListMaskView.setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.myfile_no_file);
                    mListMaskView.setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, R.string.myfile_no_file);
                }
            }
            mFileListView.setVisibility(View.GONE);
            mListMaskView.setVisibility(View.VISIBLE);
        } else {
            // Third state: there are items, so the list is shown and the loading view is cleared.
            mListMaskView.setVisibility(View.GONE);
            mFileListView.setVisibility(View.VISIBLE);
            mListLoadingView.setProgress(false, 0);
            mListLoadingView.setDescText(0);
        }
    }

    /**
     * Resolved from the current profile on every call rather than cached.
     */
    private CollectionProtocol getCollectionService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                .GetCollectionProtocol();
    }

    /**
     * 请求收藏文件数据
     */
    private void requestData() {
        // Maps the filter type to the service's type value, the same mapping that
        // OnCollectionMyFileDataChanged uses. Example: filter type 5 sends 128.
        if (mFileFilterType == 2) {
            requestData(2);
        } else if (mFileFilterType == 4) {
            requestData(4);
        } else if (mFileFilterType == 1) {
            requestData(1);
        } else if (mFileFilterType == 5) {
            requestData(128);
        } else if (mFileFilterType == 6) {
            requestData(1073741695);
        } else {
            requestData(1073741823);
        }
    }

    private void requestData(final int type) {
        // Returns without querying, and without touching any flag, when the conversation cannot be
        // found.
        WwLog.d(TAG, "requestData()...", type);
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(mConversationRemoteId);
        if (conversationItem == null) {
            return ;
        }
        LocalJNI.ConversationKey conversationKey = new LocalJNI.ConversationKey();
        conversationKey.remoteId = conversationItem.getRemoteId();
        conversationKey.type = conversationItem.getConversationType();
        // Asks for up to 100 items after the current cursor. The type appears twice: in the
        // request, and captured for the callback.
        getCollectionService().GetMyFileDataNextList2(conversationKey, startDataPos, startTimePos, CONST_SCENE_SIZE, new ICollectionGetMyFileListCallack() {
            @Override
            public void onResult(int result, int finishFlag, long hintTimestamp, byte[] data) {
                // A non-zero result is logged and dropped, so the flags and the list stay as they
                // were.
                if (result != 0) {
                    WwLog.d(TAG, "GetMyFileDataNextList() onResult(): errorCode=", result);
                    return;
                }

                // Any throwable from parsing or processing is logged, so it never escapes the
                // callback.
                try {
                    notifyDataPrepared(data, finishFlag, hintTimestamp, type);
                } catch (Throwable e) {
                    WwLog.w("JNI_CALL", "MyFileListFragment requestData", e);
                }
            }
        }, type);
    }

    /**
     * 解析收藏条目列表数据, 解析失败时返回null
     */
    public static WwCollection.WWCollectionItem[] genCollectionItem(byte[] data) {
        // Returns null when parsing fails for any reason. Callers treat null the same as an empty
        // page.
        WwCollection.WWCollectionItemList item;
        try {
            item = WwCollection.WWCollectionItemList.parseFrom(data);
        } catch (Throwable e) {
            WwLog.w(TAG, "parse Exception. ", e);
            return null;
        }
        return item.collectionItemList;
    }

    /**
     * 刷新文件数据列表
     * @param data
     * @param finishFlag
     * @param hintTimestamp
     * @param type
     */
    protected void notifyDataPrepared(byte[] data, int finishFlag, long hintTimestamp, int type) {
        // Handles one local page: it filters and appends entities, advances the cursor and updates
        // the completion flags and the UI.
        List<CollectionEntity> collectionEntityList = new ArrayList<CollectionEntity>();
        WwCollection.WWCollectionItem[] collectionItems = genCollectionItem(data);
        if (collectionItems != null && collectionItems.length > 0) {
            WwLog.d(TAG, "notifyDataPrepared()...", finishFlag, mIsFirstLoad, mConversationRemoteId,
                    startDataPos, startTimePos,
                    CONST_SCENE_SIZE, collectionItems.length, type);
            // Counts raw items before filtering. Example: 37 items mark local data complete, while
            // exactly 100 leaves it open for another page.
            if (collectionItems.length < CONST_SCENE_SIZE) {
                mIsLocalMessageLoadCompleted = true;
            }

            // finishFlag 0 marks a first page, whose entities replace the accumulated list instead
            // of being appended.
            boolean isFirstPage = finishFlag == 0;
            com.tencent.weworklocal.foundation.model.Message lastMessage = null;
            
            // The filter comes from the base class; null means every entity with a message item is
            // kept.
            MessageItem.FilterHelper filterHelper = getFilterHelper();
            for (WwCollection.WWCollectionItem collectionItem : collectionItems) {
                if (collectionItem == null) {
                    continue;
                }

                WwLog.v(TAG, "notifyDataPrepared", "collectionItem.localId", collectionItem.localId);
                CollectionEntity collectionEntity = new CollectionEntity(collectionItem, false);
                // The cursor and the last message move only over kept entities. Skipped items are
                // not recorded.
                if (collectionEntity.mMsgItem != null && (null == filterHelper || filterHelper.filter(collectionEntity.mMsgItem))) {
                    // Any exception while looking up the conversation's SaaS flag is printed, and
                    // the entity is still added.
                    try {
                        boolean is_saas_conversation = ConversationEngine.getInstance().
                            getConversationItemByRemoteId(mConversationRemoteId)
                                .getConversation().isSaasConversation();
                        collectionEntity.mMsgItem.markIsSaas(is_saas_conversation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    collectionEntityList.add(collectionEntity);
                    startDataPos = collectionItem.localId;
                    startTimePos = collectionEntity.mTime;
                    lastMessage = collectionEntity.mMsgItem.getOriginalMessage();
                }
            }
            // 记录下最后一条数据，用于远程查询历史消息
            mIsFirstLoad = false;
            // Overwritten even when no entity was kept this page, in which case it becomes null.
            mLastMessage = lastMessage;
            if (isFirstPage) {
                mFileListItemList.clear();
            }

            mFileListItemList.addAll(collectionEntityList);
            // Removing first turns bursts of refreshes into a single pending one.
            mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
            mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);
            onMoreHistoryMessageLoaded();
        } else {
            WwLog.d(TAG, "notifyDataPrepared()...", mIsMessageLoadCompleted, mConversationRemoteId,
                    startDataPos, startTimePos,
                    CONST_SCENE_SIZE, 0, type);

            // An empty or unparsable page ends local paging. On the first load, with cloud history
            // not known to be exhausted, a cloud fetch starts at once (delay 0); otherwise only
            // the UI is refreshed.
            mIsLocalMessageLoadCompleted = true;
            if (mIsFirstLoad && !mIsMessageLoadCompleted) {
                // 如果本地没有, 并且没有拉取过远程消息
                mIsFirstLoad = false;
                // 从消息库拉取消息
                doReqCloudHistoryData(0);
            } else {
                mIsFirstLoad = false;
                // 没有数据了, 变更UI状态
                mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
                mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);
                onMoreHistoryMessageLoaded();
            }
            mIsFirstLoad = false;
        }
    }

    // 预览文件
    private void previewFile(long convId, long msgId, long remoteMsgId, long subMsgId, int imageId, String fileName, long fileSize, long encryptFileSize, String fileId, byte[] aesKey, int contentType, byte[] fileEncryptKey, byte[] randomKey, byte[] sessionId) {
        // Opens the file preview screen with the message's file fields and keys, along with the
        // fixed arguments 2 and 0.
        FileDownloadPreviewActivity.start(getActivity(), convId, msgId, remoteMsgId, subMsgId, imageId,
                fileName, fileSize, encryptFileSize, fileId, 2, aesKey, contentType, fileEncryptKey, randomKey, sessionId, 0);
    }

    // 预览文件
    private void previewFile(Activity context, WechatFileMessageItem item) {
        // The URL and auth key go into the extra intent as well as into the direct arguments.
        if (item == null) {
            return;
        }

        Intent param = new Intent();
        param.putExtra("extra_key_file_url", item.getFileUrl());
        param.putExtra("extra_key_auth_key", item.getAuthKey());
        MessageListWechatFileDownloadPreviewActivity.start(context, item.getConversationId(), item.getId(), item.getRemoteId(), item.getSubId(), item.getFileTypeImageId(),
                StringUtil.toString(item.getContent()),
                item.getFileSize(), item.getFileUrl(), 2, com.tencent.wework.common.utils.StringUtil.utf8String(item.getmAesKey()),
                item.getContentType(),
                item.getAuthKey(),
                item.getMd5(),
                item.isFileSecret(),
                param);
    }

    /**
     * Opens the image viewer on the file URL, with the same fixed argument 2 used by the file
     * previews.
     */
    private void previewImage(String path, long convId, long msgId, long subMsgId) {
        ShowImageController.startActivityByImagePath(path, convId, msgId, subMsgId, 2);
    }

    /**
     * Stores the entity as the engine's selected entity before opening the viewer. A null entity
     * is ignored, but its message item is assumed non-null.
     */
    private void previewImage(long convId, CollectionEntity collectionEntity) {
        if (collectionEntity == null) {
            return ;
        }
        long msgId = collectionEntity.mMsgItem.getId();
        long subMsgId = collectionEntity.mMsgItem.getSubId();
        String path = collectionEntity.mMsgItem.getFileUrl();

        CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(collectionEntity);
        previewImage(path, convId, msgId, subMsgId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This position is the footer row, because footer positions follow the adapter's items.
        if (position == mFileListAdapter.getCount() /* 底部的加载更多 */) {
            return ;
        }

        CollectionEntity collectionEntity = mFileListAdapter.getItem(position);
        // The base-class hooks get the entity before the null check, so they see null for an empty
        // slot.
        if (shoudInterruptOnItemClick(collectionEntity)) {
            return;
        }

        if (collectionEntity == null) {
            return ;
        } else if (notifyOnCollectionEntitySelect(collectionEntity)) {
            finish();
            return;
        }
        // A true result from the cross-network check blocks the preview.
        if (CrossNetworkLimitManager.getInstance().check(getActivity(), collectionEntity.mMsgItem)) {
            return ;
        }

        long convId = collectionEntity.mConversationId;
        long msgId = collectionEntity.mMsgItem.getId();
        long remoteMsgId = collectionEntity.mMsgItem.getRemoteId();
        long subMsgId = collectionEntity.mMsgItem.getSubId();

        // Content type 2 opens the image viewer; any other type opens a file preview.
        if (collectionEntity.mContentType == 2) {
            previewImage(convId, collectionEntity);
        } else {
            int imageId = collectionEntity.mMsgItem.getFileTypeImageId();
            String fileContent = "";
            if (collectionEntity.mMsgItem != null && collectionEntity.mMsgItem.getFileContent() != null) {
                fileContent = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(collectionEntity.mMsgItem.getFileContent().fileName);
            }
            long fileSize = collectionEntity.mMsgItem.getFileSize();
            String fileId = collectionEntity.mMsgItem.getFileId();
            byte[] aesKey = collectionEntity.mMsgItem.getmAesKey();
            int contentType = collectionEntity.mMsgItem.getContentType();

            // The engine is given both the message item and the entity before the preview screen
            // starts.
            CollectionFileEngine.getSingleInstance().setSelectedImageItem(collectionEntity.mMsgItem);
            CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(collectionEntity);

            if (collectionEntity.mMsgItem instanceof WechatFileMessageItem) {
                WechatFileMessageItem wfmItem = WwUtil.castTo(collectionEntity.mMsgItem);
                previewFile(getActivity(), wfmItem);
            } else {
                // Uses this fragment's local conversation id, not the entity's mConversationId.
                previewFile(mConversationId, msgId, remoteMsgId, subMsgId, imageId, fileContent, fileSize,
                        collectionEntity.mMsgItem.getFileEncryptSize(), fileId, aesKey, contentType
                        , collectionEntity.mMsgItem.getFileEncryptKey()
                        , collectionEntity.mMsgItem.getFileRandomKey()
                        , collectionEntity.mMsgItem.getFileSessionId());
            }
        }
    }

    /**
     * Returns true whenever a menu is shown or the selection is consumed, so no click follows the
     * long press. A null entity or one without a message item returns false.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final CollectionEntity collectionEntity = mFileListAdapter.getItem(position);
        if (shoudInterruptOnItemLongClick(collectionEntity)) {
            return true;
        }

        if (notifyOnCollectionEntitySelect(collectionEntity)) {
            finish();
            return true;
        } else if (collectionEntity == null) {
            return false;
        } else if (collectionEntity.mMsgItem == null) {
            return false;
        }

        final long convId = collectionEntity.mConversationId;
        final MessageItem msgItem = collectionEntity.mMsgItem;
        final long msgId = msgItem.getId();
        final long remoteMsgId = msgItem.getRemoteId();

        // Each menu item's id is a string resource id, and the click switch below matches on those
        // ids. The cloud save entry shows cloud_disk_forward text but carries the
        // cloud_disk_message_file_save id.
        List<DialogListData> list = new ArrayList<DialogListData>();
        // 转发
        list.add(new DialogListData(WwUtil.getString(R.string.collection_forward), R.string.collection_forward));
        // 收藏
        list.add(new DialogListData(WwUtil.getString(R.string.make_favorite), R.string.make_favorite));
        // 保存到云盘
        if (CloudDiskEngine.getInstance().isCanForwardToCloudDisk(msgItem.getContentType())) {
            list.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_forward), R.string.cloud_disk_message_file_save));
        }
        list.add(new DialogListData(WwUtil.getString(R.string.jump_to_conversation), R.string.jump_to_conversation));

        DialogUtil.showListDialog(getActivity(), null, list,
                new CustomListDialog.IListDialogItemClickLisener() {
                    @Override
                    public void onListItemClick(DialogListData data) {
                        if (data == null) {
                            return;
                        }

                        final int itemId = data.mItemId;
                        switch (itemId) {
                            // 转发
                            case R.string.collection_forward: {
                                // The forward result returns through onActivityResult under
                                // REQUEST_CODE_MSG_FORWARD.
                                MyFileListFragment.this.doSingleForward(msgItem, mConversationId, RequestCode.REQUEST_CODE_MSG_FORWARD);
                            } break;
                            // 添加收藏
                            case R.string.make_favorite: {
                                // Adds the entity to favorites through the engine, with a fixed
                                // argument of 1.
                                CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(collectionEntity, 1, getActivity());
                            } break;
                            // 保存到云盘
                            case R.string.cloud_disk_message_file_save: {
                                // The fragment's context is cast to Activity for the cloud disk
                                // forward.
                                CloudDiskEngine.getInstance().forwardToCloudDisk((Activity)(MyFileListFragment.this.getContext()), convId, remoteMsgId);
                            } break;
                            case R.string.jump_to_conversation: {
                                // Opens the conversation at this message using the local
                                // conversation id and both message ids, without clearing the back
                                // stack.
                                MessageListActivity.startActivityByIdWithoutClearTop(mConversationId, msgId, remoteMsgId, false);
                            } break;
                            default:
                                break;
                        }
                    }
                });
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WwLog.d(TAG, "onActivityResult", requestCode, resultCode, data);
        if (requestCode == RequestCode.REQUEST_CODE_MSG_FORWARD) {
            // doForward comes from the base class; the sent toast appears only when it returns
            // true.
            if (doForward(data)) {
                ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 刷新文件数据列表
     * @param data
     * @param type
     */
    protected void notifyDataRefreshed(byte[] data, int type) {
        // Rebuilds the whole list from refreshed data. Unlike notifyDataPrepared, it leaves the
        // cursor, the last message and both completion flags unchanged.
        List<CollectionEntity> collectionEntityList = new ArrayList<CollectionEntity>();
        WwCollection.WWCollectionItem[] collectionItems = genCollectionItem(data);
        if (collectionItems != null && collectionItems.length > 0) {
            WwLog.d(TAG, "notifyDataRefreshed()...", mConversationRemoteId,
                    startDataPos, startTimePos,
                    CONST_SCENE_SIZE, collectionItems.length, type);
            MessageItem.FilterHelper filterHelper = getFilterHelper();
            for (WwCollection.WWCollectionItem collectionItem : collectionItems) {
                if (collectionItem == null) {
                    continue;
                }

                CollectionEntity collectionEntity = new CollectionEntity(collectionItem, false);
                if (collectionEntity.mMsgItem != null && (null == filterHelper || filterHelper.filter(collectionEntity.mMsgItem))) {
                    collectionEntityList.add(collectionEntity);
                }
            }

            // Replaces the reference rather than clearing it, so an empty or unparsable refresh
            // leaves an empty list.
            mFileListItemList = collectionEntityList;
            mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
            mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);
            onMoreHistoryMessageLoaded();
        } else {
            WwLog.d(TAG, "notifyDataRefreshed()...", mConversationRemoteId,
                    startDataPos, startTimePos,
                    CONST_SCENE_SIZE, 0, type);

            mFileListItemList = collectionEntityList;
            mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
            mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);
            onMoreHistoryMessageLoaded();
        }
    }

    /**
     * 文件数据发生变更时回调该方法
     */
    @Override
    public void OnCollectionMyFileDataChanged() {
        // Called by the collection service because initData registered this fragment as an
        // observer.
        WwLog.d(TAG, "OnCollectionMyFileDataChanged()...", startDataPos, mFileFilterType);
        // Same filter-type mapping as requestData.
        int filterType = 0;
        if (mFileFilterType == 2) {
            filterType = 2;
        } else if (mFileFilterType == 4) {
            filterType = 4;
        } else if (mFileFilterType == 1) {
            filterType = 1;
        } else if (mFileFilterType == 5) {
            filterType = 128;
        } else if (mFileFilterType == 6) {
            filterType = 1073741695;
        } else {
            filterType = 1073741823;
        }

        final int type = filterType;

        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(mConversationRemoteId);
        LocalJNI.ConversationKey conversationKey = new LocalJNI.ConversationKey();
        // When the conversation is not found, the key is still sent with its default fields.
        if (conversationItem != null) {
            conversationKey.remoteId = conversationItem.getRemoteId();
            conversationKey.type = conversationItem.getConversationType();
        }

        // Passes the current cursor along with the key and type. A non-zero result is logged and
        // the list is kept as it was.
        getCollectionService().GetMyFileDataRefreshList(conversationKey, startDataPos, startTimePos, new ICollectionMyFileListCallack() {
            @Override
            public void onResult(int result, byte[] myFileData) {
                if (result != 0) {
                    WwLog.d(TAG, "GetMyFileDataRefreshList() onResult(): errorCode=", result);
                    return;
                }

                notifyDataRefreshed(myFileData, type);
            }
        }, filterType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WwLog.d(TAG, "onDestroyView()...");

        // 取消监听收藏事件
        getCollectionService().RemoveMyFileServiceObserver(this);

        // removeCallbacksAndMessages(null) also removes the delayed requestData runnable posted by
        // onLoadBtnClick, so nothing runs after the view is gone.
        mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
        mHandler.removeMessages(MsgCode.MSG_CODE_FETCH_HISTORY_MESSAGE);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLoadBtnClick(View view) {
        WwLog.d(TAG, "onLoadBtnClick()...", mIsLocalMessageLoadCompleted, mIsMessageLoadCompleted);
        // With both sources complete, the button does nothing.
        if (mIsMessageLoadCompleted && mIsLocalMessageLoadCompleted) {
            return;
        }

        // Switches the footer to a spinner before either kind of fetch starts.
        updateHistoryLoadBtnState(true, R.string.collection_item_loading);
        mListLoadingView.setDescTextColor(getResources().getColor(R.color.favorite_loading_text_color));
        if (mIsLocalMessageLoadCompleted) {
            // 如果本地消息已经拉取过了, 从云端拉取历史消息
            mPreLoadCount = 0;
            // Starts a cloud round from a zero count, one second from now, and marks it as started
            // by the user so the footer stays visible.
            mHasFetchCloud = true;
            doReqCloudHistoryData(1000);
        } else {
            // 本地消息库没有拉取完, 则从消息库拉取消息
            mHandler.postDelayed(new Runnable() {
                // Local data remains, so the next local page is requested after a one-second
                // delay.
                @Override
                public void run() {
                    requestData();
                }
            }, 1000);
        }
    }

    private void doReqCloudHistoryData(int delayTime) {
        // Removing first keeps at most one pending cloud fetch. The delay is 0 after an empty
        // first page and 1000 ms from the button.
        mHandler.removeMessages(MsgCode.MSG_CODE_FETCH_HISTORY_MESSAGE);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_FETCH_HISTORY_MESSAGE, delayTime);
    }

    /**
     * 开始请求历史数据
     */
    private void requestHistoryData() {
        WwLog.d(TAG, "requestHistoryData()...", mConversationId, mPreLoadCount);
        // Requests up to 50 file messages anchored at mLastMessage; the result comes back through
        // onLastMessageReturn.
        MessageManager.getInstance().preRequestFileMessageList(
                mConversationId, mLastMessage,
                CONST_PRELOAD_CLOUD_MESSAGE_SIZE, false, new MessageManager.IOnLastMessageReturn() {
            @Override
            public void onLastMessageReturn(com.tencent.weworklocal.foundation.model.Message lastMessage, boolean hasMore, Object obj) {
                WwLog.d(TAG, "requestHistoryData()...", hasMore, mPreLoadCount);
                if (lastMessage != null) {
                    mLastMessage = lastMessage;
                }

                // Cloud history counts as complete when the batch reports no more, and that state
                // is saved so the next visit starts with it.
                mIsMessageLoadCompleted = !hasMore;
                mPreLoadCount += CONST_PRELOAD_CLOUD_MESSAGE_SIZE;

                String val = hasMore ? "0" : "1";
                setUserValueForKey("file_" + mConversationId, val);
                // 如果还有更多消息, 并且未达到预加载上限, 则继续拉取
                if (!hasMore) {
                    // No more cloud history: local paging reopens at once.
                    onMoreCloudHistoryMessageLoaded();
                    return;
                } else if (mPreLoadCount < CONST_PRELOAD_MAX_SIZE) {
                    // More remains and the count is below 1000, so the next batch is chained
                    // through the handler.
                    mHandler.sendEmptyMessage(MsgCode.MSG_CODE_FETCH_HISTORY_MESSAGE);
                } else {
                    // The round cap was reached, so fetching stops and local paging reopens.
                    onMoreCloudHistoryMessageLoaded();
                }
            }
        });
    }

    /**
     * Clears the local-complete flag and asks for the next local page from the current cursor, so
     * the local query runs again after each cloud round.
     */
    private void onMoreCloudHistoryMessageLoaded() {
        WwLog.d(TAG, "onMoreCloudHistoryMessageLoaded()");
        mIsLocalMessageLoadCompleted = false;
        requestData();
    }

    /**
     * 设置用户kv数据
     */
    public void setUserValueForKey(String key, String value) {
        // Writes to the single-process common config. Values are strings, such as the "0" or "1"
        // stored per conversation.
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(key, value);
    }

    /**
     * 获取用户kv数据
     */
    public String getUserValueForKey(String key, String defaultvalue) {
        // Returns defaultvalue when the key has no stored value.
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString(key, defaultvalue);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

    }
}
