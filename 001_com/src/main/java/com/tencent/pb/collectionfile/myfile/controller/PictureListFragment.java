/*
 * Shows the pictures and files collected from one conversation as a grid, loading them in pages
 * from the collection service and falling back to cloud history when the local store runs out.
 * Local pages of up to 100 entries are requested from a cursor made of the last entry's local id
 * and time. When a page comes back short, the local source counts as exhausted. Cloud preloading
 * then fetches message batches back from the last loaded message, and local paging is reopened
 * from the same cursor. Completion flags, the cursor and the entity list are shared by the scroll
 * listener, the load-more footer, service callbacks and the observer refresh. Every list update is
 * posted through one Handler, which also drives the fading time panel.
 */
package com.tencent.pb.collectionfile.myfile.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.pb.collectionfile.view.CollectionFileListLoadMoreView;
import com.tencent.pb.collectionfile.view.ListLoadingView;
import com.tencent.wework.clouddisk.controller.CloudDiskEngine;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.controller.ShowImageController;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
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
 * Receives footer button clicks, list over-scroll events and change notifications from the
 * collection service, which it registers for in initData and unregisters from in onDestroyView.
 */
public class PictureListFragment extends FilteredListFragment
        implements CollectionFileListLoadMoreView.IOnBtnClickListener,
        SuperListView.IOnOverScrolledListener, ICollectionMyFileServiceObserver {
    private static final String TAG = "PictureListFragment";

    /**
     * Page size for local requests; a page with fewer entries than this marks local data as
     * exhausted, and ten times it (1000 ms) is the delay before a button-triggered cloud fetch.
     */
    private static final int CONST_SCENE_SIZE = 100;
    private static final int CONST_MIN_PAGE_SIZE = 24;
    /**
     * Number of history messages requested per cloud preload batch; mPreLoadCount grows by this
     * much on each callback.
     */
    private static final int CONST_PRELOAD_MESSAGE_SIZE = 50;
    /**
     * Upper bound for one preload chain: with batches of 50, at most 20 batches run before local
     * paging resumes, even if more history remains.
     */
    private static final int CONST_PRELOAD_MAX_SIZE = 1000;
    /**
     * Idle-scroll threshold: when fewer than 3 * 4 = 12 positions remain after the last visible
     * one, the next local page is requested.
     */
    private static final int CONST_PRELOAD_LOCAL_MESSAGE_LIMIT = 3 * 4;


    private SuperListView mFileListView = null;
    private CollectionFileListLoadMoreView mFileListLoadMoreView = null;

    private EmptyViewStub mListMaskView = null;
    private ListLoadingView mListLoadingView = null;
    private TextView mFileTimePanelView = null;

    private PictureGridListAdapter mFileListAdapter = null;
    /**
     * Backing data handed to the adapter on every refresh message; paging appends to it, while the
     * observer refresh swaps in a new list.
     */
    private List<CollectionEntity> mFileListItemList = new ArrayList<CollectionEntity>();

    /**
     * Raw filter value from the intent, defaulting to 5; requestData() and
     * OnCollectionMyFileDataChanged map it to the mask sent to the service.
     */
    private int mFileFilterType = -1;


    private long mConversationRemoteId = 0; // room id
    private long mConversationId = 0; // local id

    /**
     * Anchor for cloud preloading: set from the last accepted entity of each local page and
     * advanced by each preload callback that returns a message.
     */
    private com.tencent.weworklocal.foundation.model.Message mLastMessage = null;

    /**
     * True once cloud history reports nothing remaining; it is persisted as "1" under
     * "file_<conversation id>" so a reopened screen starts with it set.
     */
    private boolean mIsMessageLoadCompleted = false;
    /**
     * Set when a local page is short or empty; cleared again after a cloud preload chain so newly
     * stored entries can be paged in.
     */
    private boolean mIsLocalMessageLoadCompleted = false;
    /**
     * Set only by the footer button; while false and cloud history is complete, the footer stays
     * hidden.
     */
    private boolean mHasFetchCloud = false;

    /**
     * Paging cursor: the local id and time of the last accepted entity, sent as the start of the
     * next page and to the observer refresh.
     */
    private int mStartDataPos = 0;
    private long mStartTimePos = 0;
    /**
     * True until the first local result arrives; it selects the loading spinner in refreshView and
     * makes an empty first page go straight to cloud history.
     */
    private boolean mIsFirstLoad = true;

    /**
     * True while a local page request is outstanding, so a scroll does not ask again from the same
     * cursor.
     */
    private boolean mIsLocalRequesting = false;

    /**
     * Messages requested so far in the current preload chain; reset to 0 by the footer button.
     */
    private int mPreLoadCount = 0;

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);

        mRootView = inflater.inflate(R.layout.sdk_collection_file_fragment_layout, null);

        return mRootView;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        Intent intent = getActivity().getIntent();

        if (intent != null) {
            // The default of 5 maps to mask 128 in requestData().
            mFileFilterType = intent.getIntExtra("collection_file_filter_type", 5);
            mConversationRemoteId = intent.getLongExtra("collection_file_conversation_id",
                    0);

            // Stays 0 when no conversation matches the remote id, so every such screen shares the
            // persisted key "file_0".
            mConversationId = getConversationIdByRemoteId(mConversationRemoteId);
        }

        // For example, conversation id 42 gives the key "file_42", which holds "1" after cloud
        // history has been fully fetched.
        String key = "file_" + mConversationId;
        String valStr = getUserValueForKey(key, "0");

        // All paging state is reset here so the first request starts again from cursor 0.
        mHasFetchCloud = false;
        mIsMessageLoadCompleted = "1".equals(valStr);
        mIsLocalMessageLoadCompleted = false;
        mLastMessage = null;

        mStartDataPos = 0;
        mStartTimePos = 0;
        mPreLoadCount = 0;
        mIsFirstLoad = true;

        mFileListItemList.clear();
        // Both listeners read the entity from the ViewHolder stored in the cell's tag; a missing
        // tag or entity makes the click do nothing.
        mFileListAdapter = new PictureGridListAdapter(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GridViewAdapter.ViewHolder viewHolder = (GridViewAdapter.ViewHolder) (view.getTag());
                if (viewHolder != null) {
                    CollectionEntity entity = viewHolder.getEntity();
                    if (entity != null) {
                        handlerItemClick(entity);
                    }
                }
            }
        }, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                GridViewAdapter.ViewHolder viewHolder = (GridViewAdapter.ViewHolder) (view.getTag());
                if (viewHolder != null) {
                    CollectionEntity entity = viewHolder.getEntity();
                    if (entity != null) {
                        // The handler's result is returned so that a consumed long click does not
                        // also fire the click listener.
                        return handlerItemLongClick(entity);
                    }
                }
                return false;
            }
        });

        // The list was just cleared, so updateData() always requests the first page here.
        updateData();

        // add observer
        getCollectionService().AddMyFileServiceObserver(this);
    }

    /**
     * Returns the conversation's local id, or 0 when the conversation is not known to
     * ConversationEngine.
     */
    private long getConversationIdByRemoteId(long remoteId) {
        ConversationItem conversationItem = ConversationEngine.getInstance()
                .getConversationItemByRemoteId(remoteId);
        if (conversationItem != null) {
            return conversationItem.getId();
        } else {
            return 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // do nothing
    }

    @Override
    public void bindView() {
        super.bindView();

        mFileListView = (SuperListView) mRootView.findViewById(R.id.myfile_list);
        mListMaskView = (EmptyViewStub) mRootView.findViewById(R.id.list_mask_view);
        // The empty-state stub needs its style chosen and installViews() called before
        // setImageResource and setText in refreshView.
        mListMaskView.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);
        mListMaskView.installViews();
        mListLoadingView = (ListLoadingView) mRootView.findViewById(R.id.list_loading_view);
        mFileTimePanelView = (TextView) mRootView.findViewById(R.id.grid_time);

        // The load-more footer is built in code and reports its button clicks to onLoadBtnClick.
        mFileListLoadMoreView = new CollectionFileListLoadMoreView(getActivity());
        mFileListLoadMoreView.setBtnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();

        initFileListView();
        refreshView();
    }

    /**
     * Starts with the footer hidden; updateHistoryLoadBtnState shows it once local data is
     * exhausted. addFooterView is called before setAdapter, which older ListView versions require.
     */
    private void initFileListView() {
        mFileListLoadMoreView.setVisibility(View.GONE);

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.addView(mFileListLoadMoreView);

        mFileListView.addFooterView(linearLayout);
        mFileListView.setAdapter(mFileListAdapter);

        mFileListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                WwUtil.hideSoftInput(getActivity());
                // Returning false lets the list go on handling the touch normally after the soft
                // keyboard is hidden.
                return false;
            }
        });

        mFileListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                WwLog.v(TAG, "onScrollStateChanged", scrollState, absListView.getFirstVisiblePosition(),
                        absListView.getLastVisiblePosition(), absListView.getCount(), mFileListView.getCount());
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    mTimePanelState = true;
                    mHandler.removeMessages(MsgCode.MSG_CODE_HIDE_TIME_TIPS);
                    Message msg = mHandler.obtainMessage(MsgCode.MSG_CODE_SHOW_TIME_TIPS);
                    // The first visible row index is multiplied by 4 to get an entity index for
                    // the adapter, e.g. row 5 shows the time of entity 20.
                    msg.arg1 = absListView.getFirstVisiblePosition() * 4;
                    mHandler.sendMessage(msg);
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    mTimePanelState = false;
                    mHandler.removeMessages(MsgCode.MSG_CODE_HIDE_TIME_TIPS);
                    // Removing pending hide messages first leaves exactly one hide, 500 ms after
                    // scrolling stops.
                    mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_HIDE_TIME_TIPS, 500);
                    if (absListView.getCount() <= 0) {
                        return;
                    }
                    // Counts positions after the last visible one, e.g. 30 positions with position
                    // 20 last visible leaves 10, under 12, so another local page is requested.
                    int lastPosition = absListView.getCount() - absListView.getLastVisiblePosition();
                    if (!mIsLocalMessageLoadCompleted
                            && lastPosition < CONST_PRELOAD_LOCAL_MESSAGE_LIMIT) {
                        loadMoreLocalHistoryMessage();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mFileListView.setOnOverScrolledListener(this);
    }

    /**
     * True while the user is dragging; the fade-out's end listener checks it so a fade that ends
     * after a new drag began leaves the panel visible.
     */
    private boolean mTimePanelState = false;

    private ObjectAnimator mTimePanelAnimator = null;

    /**
     * Hiding fades the panel's alpha from 1 to 0 over 400 ms and only then sets it GONE; showing
     * writes the grid time of the entity at pos and makes the panel fully visible at once.
     */
    private void updateTimePanelState(boolean show, int pos) {
        if (!show) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mFileTimePanelView, "alpha", 1.0f, 0);
            mTimePanelAnimator = animator;
            animator.setDuration(400);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!mTimePanelState) {
                        mFileTimePanelView.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            if (pos < 0) {
                return;
            }
            CollectionEntity entity = mFileListAdapter.getItem(pos);
            if (entity == null) {
                return;
            }
            String text = WeworkDateUtil.getGridTimeTips(entity.mTime);
            mFileTimePanelView.setText(text);
            // Cancels a running fade so it cannot lower the alpha that is reset next.
            if (mTimePanelAnimator != null) {
                mTimePanelAnimator.cancel();
            }
            mFileTimePanelView.setAlpha(1f);
            mFileTimePanelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skips the request when local data is exhausted or a local page is already outstanding, so
     * repeated idle scrolls do not ask twice from the same cursor.
     */
    private void loadMoreLocalHistoryMessage() {
        WwLog.d(TAG, "loadMoreLocalHistoryMessage", mIsLocalMessageLoadCompleted, mIsMessageLoadCompleted);

        if (mIsLocalMessageLoadCompleted || mIsLocalRequesting) {
            return;
        }
        mFileListLoadMoreView.setVisibility(View.GONE);
        requestData();
    }

    /**
     * With isLoading the footer shows a progress indicator with the given text, otherwise the text
     * alone. It stays hidden when cloud history is complete and was never fetched through the
     * button.
     */
    private void updateHistoryLoadBtnState(boolean isLoading, int stringId) {
        WwLog.d(TAG, "updateHistoryLoadBtnState()...", isLoading);

        if (!mHasFetchCloud && mIsMessageLoadCompleted) {
            mFileListLoadMoreView.setVisibility(View.GONE);
            return;
        }

        mFileListLoadMoreView.setTextVisible(false);

        if (!isLoading) {
            mFileListLoadMoreView.setProgress(false, 0);
            mFileListLoadMoreView.setTextVisible(true);
            mFileListLoadMoreView.setTextContent(stringId);
        } else {
            mFileListLoadMoreView.setProgress(true, stringId);
        }

        mFileListLoadMoreView.setVisibility(View.VISIBLE);
    }

    /**
     * Only changes the footer once local data is exhausted: "finished" when cloud history is
     * complete too, "load more" otherwise. While local pages remain, the footer is left as it was.
     */
    private void onMoreHistoryMessageLoaded() {
        WwLog.d(TAG, "onMoreHistoryMessageLoaded", mIsLocalMessageLoadCompleted, mIsMessageLoadCompleted);

        if (mIsLocalMessageLoadCompleted && mIsMessageLoadCompleted) {
            updateHistoryLoadBtnState(false, R.string.collection_load_finish);
        } else if (mIsLocalMessageLoadCompleted && !mIsMessageLoadCompleted) {
            updateHistoryLoadBtnState(false, R.string.collection_load_more);
        }
    }

    @Override
    public void updateData() {
        super.updateData();

        // 更新时 ，如果缓存已存在，就不再更新；
        if (mFileListItemList == null || mFileListItemList.size() <= 0) {
            requestData();
        }
    }

    @Override
    public void refreshView() {
        if (!isAdded()) {
            return;
        }
        super.refreshView();

        // Everything is loaded only when both local paging and cloud history report completion.
        boolean isLoadCompleted = mIsLocalMessageLoadCompleted && mIsMessageLoadCompleted;

        // The spinner shows only before the first result and while nothing is displayed. An empty
        // adapter afterwards shows the no-image placeholder, and any entries show the grid.
        if (mIsFirstLoad && !isLoadCompleted && mFileListAdapter.getCount() == 0) {
            mListMaskView.setVisibility(View.GONE);
            mFileListView.setVisibility(View.GONE);
            mListLoadingView.setProgress(true, 0);
            mListLoadingView.setDescText(R.string.collection_loading);
            mListLoadingView.setDescTextColor(getResources().getColor(R.color.favorite_loading_text_color));
        } else if (mFileListAdapter.getCount() == 0) {
            mListLoadingView.setProgress(false, 0);
            mListLoadingView.setDescText(0);

            mFileListView.setVisibility(View.GONE);
            mListMaskView.setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.myfile_no_image);
            mListMaskView.setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, R.string.myfile_no_img);
            mListMaskView.setVisibility(View.VISIBLE);
        } else {
            mListLoadingView.setProgress(false, 0);
            mListLoadingView.setDescText(0);

            mListMaskView.setVisibility(View.GONE);
            mFileListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resolves the collection protocol through the current profile on each call rather than
     * caching it.
     */
    private CollectionProtocol getCollectionService() {
        return Application.getInstance().GetProfileManager().
                GetCurrentProfile().getServiceManager().GetCollectionProtocol();
    }

    // maps the intent filter type to the collection filter mask
    private void requestData() {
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

    /**
     * Returns without a request when the conversation is unknown. Otherwise it marks a local
     * request as outstanding and clears the mark in the callback whether the call failed or
     * succeeded. Exceptions thrown while handling the data are caught, so the mark is still
     * cleared.
     */
    private void requestData(int type) {
        ConversationItem item = ConversationEngine.getInstance().getConversationItemByRemoteId(mConversationRemoteId);
        if (item == null) {
            return;
        }
        LocalJNI.ConversationKey key = new LocalJNI.ConversationKey();
        key.remoteId = item.getRemoteId();
        key.type = item.getConversationType();

        mIsLocalRequesting = true;
        getCollectionService().GetMyFileDataNextList2
                (key, mStartDataPos, mStartTimePos, CONST_SCENE_SIZE, new ICollectionGetMyFileListCallack() {
                    @Override
                    public void onResult(int errorCode, int count, long time, byte[] data) {

                        if (errorCode != 0) {
                            WwLog.d(TAG, "GetMyFileDataNextList() onResult(): errorCode=", errorCode);
                        } else {
                            try {
                                notifyDataPrepared(data, count, time, type);

                            } catch (Throwable e) {
                                WwLog.w("JNI_CALL", "PictureListFragment requestData", e);
                            }
                        }
                        mIsLocalRequesting = false;
                    }
                }, type);
    }

    /**
     * Converts one local page into entities and appends them, or replaces the list when count is
     * 0. An empty or unparsable page marks local data as exhausted, and on the first load it
     * starts a cloud fetch instead of refreshing.
     */
    protected void notifyDataPrepared(byte[] items, int count, long time, int type) {

        ArrayList<CollectionEntity> entityList = new ArrayList<CollectionEntity>();
        WwCollection.WWCollectionItem[] collectionItemList = genCollectionItem(items);

        if (collectionItemList != null && collectionItemList.length > 0) {
            WwLog.d(TAG, "notifyDataPrepared()...", count, mIsFirstLoad, mConversationRemoteId, mStartDataPos, mStartTimePos, CONST_SCENE_SIZE, collectionItemList.length, type);
            // A short page ends local paging, e.g. 37 entries when 100 were asked for.
            if (collectionItemList.length < CONST_SCENE_SIZE) {
                mIsLocalMessageLoadCompleted = true;
            }

            boolean isNew = count == 0;
            com.tencent.weworklocal.foundation.model.Message lastMessage = null;
            for (WwCollection.WWCollectionItem collectionItem : collectionItemList) {
                if (collectionItem != null) {
                    WwLog.v(TAG, "notifyDataPrepared", "collectionItem.localId", collectionItem.localId);

                    CollectionEntity entity = new CollectionEntity(collectionItem, false);
                    // Items without a message are dropped and do not advance the cursor or the
                    // cloud anchor.
                    if (entity.mMsgItem != null) {
                        // 给每一条消息都增加一个标识，说明是否为SaaS企业的消息
                        try {
                            // A null conversation lookup throws here and is caught, leaving the
                            // entity unmarked but still added.
                            boolean isSaas = ConversationEngine.getInstance().getConversationItemByRemoteId(mConversationRemoteId).getConversation().isSaasConversation();
                            entity.mMsgItem.markIsSaas(isSaas);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        entityList.add(entity);
                        // The cursor moves with each accepted entity, so after the loop it points
                        // at the last one, where the next page starts.
                        mStartDataPos = collectionItem.localId;
                        mStartTimePos = entity.mTime;

                        lastMessage = entity.mMsgItem.getOriginalMessage();
                    }
                }
            }
            mIsFirstLoad = false;
            // Overwritten even when no entity was accepted, in which case the cloud anchor becomes
            // null.
            mLastMessage = lastMessage;

            if (isNew) {
                mFileListItemList.clear();
            }
            mFileListItemList.addAll(entityList);

            // The refresh goes through the Handler so the adapter is updated on the Handler's
            // thread; removing a pending refresh first merges bursts into one.
            mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
            mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);

            onMoreHistoryMessageLoaded();
        } else {
            WwLog.d(TAG, "notifyDataPrepared()...", mIsMessageLoadCompleted,
                    mConversationRemoteId, mStartDataPos, mStartTimePos, CONST_SCENE_SIZE, 0, type);

            mIsLocalMessageLoadCompleted = true;

            // An empty first page with cloud history still pending fetches cloud history with no
            // delay. After that chain, onMoreCloudHistoryMessageLoaded reopens local paging.
            if (mIsFirstLoad && !mIsMessageLoadCompleted) {
                mIsFirstLoad = false;
                doReqCloudHistoryData(0);
            } else {
                mIsFirstLoad = false;
                mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
                mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);

                onMoreHistoryMessageLoaded();
            }
        }
    }

    /**
     * Passes every file field to the preview activity, adding the fixed values 0L and 2 and a
     * trailing 0 for this screen.
     */
    private void previewFile(long conversationId, long localId, long entityId, int imgTypeId, String fileName, long fileSize, long encryptSize, String fileId, byte[] aes,
                             int contentType, byte[] encryptKey, byte[] randomKey, byte[] sessionId) {

        FileDownloadPreviewActivity.start(getActivity(), conversationId, localId, 0L, entityId, imgTypeId, fileName, fileSize, encryptSize,
                fileId, 2, aes, contentType, encryptKey, randomKey, sessionId, 0);
    }

    /**
     * Opens the image viewer for the given message ids within this fragment's remote conversation,
     * with the fixed source value 5.
     */
    private void previewImage(
            String imgFileId,
            long conversationId,
            long messageLocalId,
            long messageRemoteId,
            long entityId) {
        // Start activity to show image
        ShowImageController.startActivityByImageMsgId(conversationId, mConversationRemoteId, messageLocalId, messageRemoteId, entityId,
                5);
    }

    /**
     * Gives the whole current list to CollectionFileEngine so the viewer can page through the same
     * pictures. The item id is passed as the message local id and the sub id as the entity id.
     */
    private void previewImage(long conversationId, CollectionEntity entity) {
        if (entity == null) {
            return;
        }

        long entityId = entity.mMsgItem.getId();
        long mMessageId = entity.mMsgItem.getSubId();
        String fileId = entity.mMsgItem.getFileUrl();

        CollectionFileEngine.getSingleInstance().setSelectedChatImageList(mFileListItemList);

        // Start activity to show image
        previewImage(fileId, conversationId, entityId, entity.mMsgItem.getRemoteId(), mMessageId);
    }

    /**
     * Checks run in this order: the interrupt hook, then a selection listener that closes the
     * screen when it accepts the entity, then the asynchronous cross-network check. Only an
     * unblocked result opens a preview.
     */
    private void handlerItemClick(CollectionEntity entity) {
        if (shoudInterruptOnItemClick(entity)) {
            return;
        }

        if (entity == null) {
            return;
        }

        if (notifyOnCollectionEntitySelect(entity)) {
            finish();
            return;
        }
        final PictureListFragment fragment = this;
        CrossNetworkLimitManager.getInstance().check(getActivity(), entity.mMsgItem, 0, (blocked, result) -> {
            if (blocked) {
                return;
            }
            long conversationId = entity.mConversationId;
            long entityId = entity.mMsgItem.getId();
            long mMessageId = entity.mMsgItem.getSubId();

            // Content type 2 is treated as an image; every other type opens the file preview.
            if (entity.mContentType == 2) {
                fragment.previewImage(conversationId, entity);
            } else {
                int imgTypeId = entity.mMsgItem.getFileTypeImageId();
                // The file name is decoded from UTF-8 bytes and is empty when the message has no
                // file content.
                String fileName = entity.mMsgItem != null && entity.mMsgItem.getFileContent() != null ? StringUtil.getStringFromUTF8ByteString(entity.mMsgItem.getFileContent().fileName) : "";
                long fileSize = entity.mMsgItem.getFileSize();
                String fileId = entity.mMsgItem.getFileId();

                byte[] aes = entity.mMsgItem.getmAesKey();
                int contentType = entity.mMsgItem.getContentType();
                // The engine receives the entity before the preview activity starts.
                CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(entity);

                fragment.previewFile(conversationId, entityId, mMessageId, imgTypeId, fileName, fileSize, entity.mMsgItem.getFileEncryptSize(), fileId, aes, contentType, entity.mMsgItem.getFileEncryptKey(), entity.mMsgItem.getFileRandomKey(), entity.mMsgItem.getFileSessionId());
            }
        });
    }

    /**
     * Returns true when the long click was consumed: by the interrupt hook, by a selection
     * listener, or by showing the action menu. It returns false only for a null entity or one
     * without a message.
     */
    private boolean handlerItemLongClick(final CollectionEntity entity) {
        if (shoudInterruptOnItemLongClick(entity)) {
            return true;
        }

        if (notifyOnCollectionEntitySelect(entity)) {
            finish();
            return true;
        }

        if (entity == null) {
            return false;
        }
        final long itemId = entity.mConversationId;
        final MessageItem item = entity.mMsgItem;

        if (item == null) {
            return false;
        }

        final long messageId = item.getId();
        final long messageRemoteId = item.getRemoteId();

        List<DialogListData> dataList = new ArrayList<DialogListData>();
        // Each menu entry's id is a string resource used as the action key in the switch below;
        // the cloud-disk entry's key differs from its label resource.
        dataList.add(new DialogListData(WwUtil.getString(R.string.collection_forward), R.string.collection_forward));
        dataList.add(new DialogListData(WwUtil.getString(R.string.make_favorite), R.string.make_favorite));
        if (CloudDiskEngine.getInstance().isCanForwardToCloudDisk(item.getContentType())) {
            dataList.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_forward), R.string.cloud_disk_message_file_save));
        }
        dataList.add(new DialogListData(WwUtil.getString(R.string.jump_to_conversation), R.string.jump_to_conversation));
        DialogUtil.showListDialog(getActivity(), null, dataList, new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(DialogListData data) {
                if (data == null) {
                    return;
                }
                switch (data.mItemId) {
                    case R.string.collection_forward:
                        // The forward result comes back through onActivityResult under
                        // REQUEST_CODE_MSG_FORWARD.
                        doSingleForward(item, mConversationId, RequestCode.REQUEST_CODE_MSG_FORWARD);
                        break;
                    case R.string.make_favorite:
                        // 收藏
                        {
                            CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(entity, 1, getActivity());
                            ToastUtil.showToast(WwUtil.APPLICATION_CONTEXT.getString(R.string.favorite_suc), 3);
                        }
                        break;
                    case R.string.jump_to_conversation:
                        // 跳转到会话
                        MessageListActivity.startActivityByIdWithoutClearTop(mConversationId, messageId, messageRemoteId, false);
                        break;
                    case R.string.cloud_disk_message_file_save:
                        CloudDiskEngine.getInstance().forwardToCloudDisk((Activity) getContext(), itemId, messageRemoteId);
                        break;
                    default:
                        break;
                }
            }
        });
        return true;
    }

    public static class RequestCode {
        public static final int REQUEST_CODE_MSG_FORWARD = 1;
    }

    /**
     * Values for msg.what on mHandler; the loading, scrolling and timeout paths all post these
     * codes instead of touching views directly.
     */
    public static class MsgCode {
        public static final int MSG_CODE_DATA_REFRESH = 0x100;
        public static final int MSG_CODE_SHOW_REMOVE_LOAD_MORE_VIEW_TIMEOUT = 0x101;
        public static final int MSG_CODE_FETCH_HISTORY_MESSAGE = 0x102;
        public static final int MSG_CODE_HIDE_TIME_TIPS = 0x103;
        public static final int MSG_CODE_SHOW_TIME_TIPS = 0x104;
    }

    /**
     * A Handler built with no Looper argument is bound to the thread that constructs the fragment,
     * so refreshes and time-panel changes run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgCode.MSG_CODE_DATA_REFRESH:
                    if (mFileListAdapter != null) {
                        mFileListAdapter.updateDataList(mFileListItemList);
                        mFileListAdapter.notifyDataSetChanged();
                    }
                    refreshView();
                    break;
                // Puts the footer back to its "load more" text and shows a debug toast.
                case MsgCode.MSG_CODE_SHOW_REMOVE_LOAD_MORE_VIEW_TIMEOUT: {
                    updateHistoryLoadBtnState(false, R.string.collection_load_more);
                    ToastUtil.showDebugToast("load time out", 1);
                }
                break;
                case MsgCode.MSG_CODE_FETCH_HISTORY_MESSAGE:
                    // Each fetch message runs one preload batch, and the batch's callback posts
                    // the next one until the chain ends.
                    requestHistoryData();
                    break;
                case MsgCode.MSG_CODE_HIDE_TIME_TIPS:
                    updateTimePanelState(false, -1);
                    break;
                case MsgCode.MSG_CODE_SHOW_TIME_TIPS:
                    updateTimePanelState(true, msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WwLog.d(TAG, "onActivityResult", requestCode, resultCode, data);
        if (requestCode == RequestCode.REQUEST_CODE_MSG_FORWARD) {
            // The toast appears only when doForward reports that the forward was sent.
            if (doForward(data)) {
                ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Parses the service's serialized item list; any parse failure, including null input, is
     * logged and returns null, which callers treat like an empty page.
     */
    public static WwCollection.WWCollectionItem[] genCollectionItem(byte[] items) {
        try {
            WwCollection.WWCollectionItemList collectionItemList = WwCollection.WWCollectionItemList.parseFrom(items);
            return collectionItemList.collectionItemList;
        } catch (Throwable e) {
            WwLog.w(TAG, "parse Exception. ", e);
        }
        return null;
    }

    /**
     * Replaces the list with a new one holding every entity that has a message, leaving the paging
     * cursor untouched; an empty or unparsable result clears the display. Both branches then post
     * a refresh and update the footer.
     */
    protected void notifyDataRefreshed(byte[] items, int type) {

        WwCollection.WWCollectionItem[] collectionItemList = genCollectionItem(items);
        List<CollectionEntity> entityList = new ArrayList<CollectionEntity>();

        int length = 0;

        if (collectionItemList != null && collectionItemList.length > 0) {
            length = collectionItemList.length;
            WwLog.d(TAG, "notifyDataRefreshed()...", mConversationRemoteId, mStartDataPos, mStartTimePos, CONST_SCENE_SIZE, length, type);
            for (WwCollection.WWCollectionItem collectionItem : collectionItemList) {
                if (collectionItem != null) {
                    CollectionEntity entity = new CollectionEntity(collectionItem, false);
                    if (entity.mMsgItem != null) {
                        entityList.add(entity);
                    }
                }
            }
            mFileListItemList = entityList;
            mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
            mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);

            onMoreHistoryMessageLoaded();
        } else {
            WwLog.d(TAG, "notifyDataRefreshed()...", mConversationRemoteId, mStartDataPos, mStartTimePos, CONST_SCENE_SIZE, 0, type);
            mFileListItemList = entityList;
            mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
            mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);

            onMoreHistoryMessageLoaded();
        }
    }

    /**
     * Called by the collection service when stored files change. It recomputes the filter mask and
     * asks for a refresh list from the current cursor. When the conversation is unknown it still
     * sends the key with default fields, unlike requestData(), which returns.
     */
    @Override
    public void OnCollectionMyFileDataChanged() {
        WwLog.d(TAG, "OnCollectionMyFileDataChanged()...", mStartDataPos, mFileFilterType);

        int type;
        {
            if (mFileFilterType == 2) {
                type = 2;
            } else if (mFileFilterType == 4) {
                type = 4;
            } else if (mFileFilterType == 1) {
                type = 1;
            } else if (mFileFilterType == 5) {
                type = 128;
            } else if (mFileFilterType == 6) {
                type = 1073741695;
            } else {
                type = 1073741823;
            }
        }
        final int filterType = type;
        ConversationItem item = ConversationEngine.getInstance().getConversationItemByRemoteId(mConversationRemoteId);
        LocalJNI.ConversationKey key = new LocalJNI.ConversationKey();
        if (item != null) {
            key.remoteId = item.getRemoteId();
            key.type = item.getConversationType();
        }
        getCollectionService().GetMyFileDataRefreshList(key,
                mStartDataPos, mStartTimePos, new ICollectionMyFileListCallack() {
                    @Override
                    public void onResult(int errorCode, byte[] items) {
                        if (errorCode != 0) {
                            WwLog.d(TAG, "GetMyFileDataRefreshList() onResult(): errorCode=", errorCode);
                        } else {
                            notifyDataRefreshed(items, filterType);
                        }
                    }
                }, filterType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // remove observer
        getCollectionService().RemoveMyFileServiceObserver(this);

        mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
        mHandler.removeMessages(MsgCode.MSG_CODE_FETCH_HISTORY_MESSAGE);
        // Removing every callback and message also drops the delayed load-more Runnable and any
        // pending cloud fetch, so none of them run after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Does nothing once both sources are complete. With local data exhausted it starts a cloud
     * preload chain after 1000 ms and sets mHasFetchCloud so the footer stays visible. Otherwise
     * it requests the next local page after one second.
     */
    @Override
    public void onLoadBtnClick(View view) {
        WwLog.d(TAG, "onLoadBtnClick()...", mIsLocalMessageLoadCompleted, mIsMessageLoadCompleted);

        if (mIsLocalMessageLoadCompleted && mIsMessageLoadCompleted) {
            return;
        }
        updateHistoryLoadBtnState(true, R.string.collection_item_loading);

        if (mIsLocalMessageLoadCompleted) {
            mPreLoadCount = 0;
            mHasFetchCloud = true;
            doReqCloudHistoryData(CONST_SCENE_SIZE * 10);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestData();
                }
            }, 1000);
        }
    }

    private void doReqCloudHistoryData(int delay) {

        // Removing the pending fetch first keeps at most one cloud fetch queued.
        mHandler.removeMessages(MsgCode.MSG_CODE_FETCH_HISTORY_MESSAGE);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_FETCH_HISTORY_MESSAGE, delay);
    }

    /**
     * Requests one batch of 50 messages before mLastMessage. The callback moves the anchor,
     * records and persists completion, and keeps fetching while messages remain and fewer than
     * 1000 have been requested; after that, local paging resumes.
     */
    private void requestHistoryData() {
        WwLog.d(TAG, "requestHistoryData()...", mConversationId, mPreLoadCount);

        MessageManager.getInstance().preRequestFileMessageList(mConversationId, mLastMessage,
                CONST_PRELOAD_MESSAGE_SIZE, false, new MessageManager.IOnLastMessageReturn() {
                    @Override
                    public void onLastMessageReturn(com.tencent.weworklocal.foundation.model.Message lastMessage, boolean existRemainMessage, Object extra) {
                        WwLog.d(TAG, "requestHistoryData()...", existRemainMessage, mPreLoadCount);

                        if (lastMessage != null) {
                            mLastMessage = lastMessage;
                        }

                        mIsMessageLoadCompleted = !existRemainMessage;
                        mPreLoadCount += CONST_PRELOAD_MESSAGE_SIZE;
                        setUserValueForKey("file_" + mConversationId, (existRemainMessage ? "0" : "1"));

                        // For example, the 20th batch raises the count to 1000, so the chain stops
                        // even if more history remains.
                        if (existRemainMessage && mPreLoadCount < CONST_PRELOAD_MAX_SIZE) {
                            mHandler.sendEmptyMessage(MsgCode.MSG_CODE_FETCH_HISTORY_MESSAGE);
                        } else {
                            onMoreCloudHistoryMessageLoaded();
                        }
                    }
                });
    }

    /**
     * Clears local completion and requests from the existing cursor so entries stored by the
     * preload are paged in after those already shown.
     */
    private void onMoreCloudHistoryMessageLoaded() {
        WwLog.d(TAG, "onMoreCloudHistoryMessageLoaded()");
        mIsLocalMessageLoadCompleted = false;
        requestData();
    }

    /**
     * Values are kept in the single-process common config, so they survive the fragment but are
     * read through that store only.
     */
    public void setUserValueForKey(String key, String value) {
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(key, value);
    }

    public String getUserValueForKey(String key, String defaultValue) {
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString(key, defaultValue);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WwLog.e(TAG, "fragment onConfigurationChanged");
        if (mFileListView != null) {
            // Assigning the adapter again makes the list rebuild all its rows for the new
            // configuration.
            mFileListView.setAdapter(mFileListAdapter);
        }
    }


    /**
     * Required by the over-scroll listener interface; over-scroll events are ignored.
     */
    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

    }
}
