/*
 * Shows one tab's announcements, paging data in from AnnouncementDataManager and refreshing each
 * time a load finishes. initData sends the first request; each onDataLoadFinish for this
 * fragment's type stores hasMore, copies the manager's list into the adapter and schedules hiding
 * of the load-more views. Scrolling to the top (conversation-list type, which uses a header) or to
 * the bottom (other types, which use a footer) asks for the next page, and mLoading blocks a
 * second request until the delayed reset runs. All delayed work goes through one main-looper
 * Handler whose messages are dropped in onDestroy; the conversation-list type also listens for
 * conversation updates and clears that conversation's unread flags.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.views.MessageListLoadMoreView;
import com.tencent.wework.setting.model.AnnounceListAdapter;
import com.tencent.wework.setting.model.AnnouncementDataManager;
import com.tencent.wework.setting.model.IAnnounceItem;

import java.util.List;

/**
 * 一个TAB的公告的列表
 */
public class AnnouncementListFragment extends SuperFragment
    implements Handler.Callback, AdapterView.OnItemClickListener, SuperListView.IOnOverScrolledListener,
        AnnouncementDataManager.IAnnounceDataLoadLisener {
    /**
     * The only topic subscribed to; onTPFEvent compares against the same literal.
     */
    private static final String[] EVENT_TOPICS = new String[] {
        "event_topic_conversation_list_updata",
    };
    private final String TAG = "AnnouncementListFragment";
    static final class MsgCode {
        private MsgCode() {}

        public static final int MSG_CODE_REMOVE_LOAD_MORE_VIEW = 16;
        public static final int MSG_CODE_CLEAR_MESSAGE_FLAG    = 17;
        public static final int MSG_CODE_SCROLL_TO_BOTTOM     = 18;
    }

    private View                      mRootView              = null;
    private SuperListView             mAnnounceList          = null;
    
    private AnnounceListAdapter mListAdapter = null;
    
    private MessageListLoadMoreView   mHeaderMoreView        = null;
    private MessageListLoadMoreView   mFooterMoreView        = null;

    /**
     * Used as the conversation for data requests and flag clearing; setConversationId has to run
     * before initData for the first request to carry it, otherwise -1 is sent.
     */
    private long mConversationId = -1L;
    /**
     * True until the first matching load finishes, which triggers the one-time scroll to the
     * bottom.
     */
    private boolean                   mFirstComing           = true;
    private Handler                   mHandler               = null;
    /**
     * Last hasMore reported by the data manager; it gates top loading and header visibility, and
     * is read only for the conversation-list type.
     */
    private boolean                   mHasMoreData           = true;
    
    // 数据结构
    private List<IAnnounceItem> mDataList = null;
    
    // 提示
    private EmptyViewStub emptyView = null;
    
    // 公告数据的类型
    private IAnnounceItem.AnnounceDataType mDataType = IAnnounceItem.AnnounceDataType.ANNOUNCE_DATA_RECEIVED;

    /**
     * Must be called before the fragment initialises, since initData and initView read the type to
     * choose the request, the event subscription and header or footer.
     */
    public void setAnnounceListDataType(IAnnounceItem.AnnounceDataType type) {
        mDataType = type;
    }
    
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        mHandler = new Handler(Looper.getMainLooper(), this);

        mListAdapter = new AnnounceListAdapter(context);
        IAnnounceItem item = null;
        // mDataList is normally still null here, so the first request goes out with a null cursor
        // item.
        if (mDataList != null && !mDataList.isEmpty()) {
            item = mDataList.get(mDataList.size()-1);
        }

        if (mDataType == IAnnounceItem.AnnounceDataType.ANNOUNCE_DATA_TYPE_CONVER_LIST)
            WwUtil.getEventCenter().registerEventListener(this, EVENT_TOPICS);

        AnnouncementDataManager.getInstance().getMoreAnnounceData(mDataType, mConversationId, item, this);
    }

    @Override
    public void onDestroy() {
        WwUtil.getEventCenter().unregisterEventListener(EVENT_TOPICS, this);

        // Dropping pending messages keeps delayed resets, scrolls and flag clearing from running
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);

        // Flags are cleared once more synchronously, covering any delayed clear that was just
        // removed.
        handleClearFlags();

        super.onDestroy();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        mRootView = inflater.inflate(R.layout.announce_fragment_list_layout, null);
        return mRootView;
    }

    @Override
    public void initView() {
        super.initView();

        mHeaderMoreView.setMinimumHeight(WwUtil.getDimen(R.dimen.message_item_first_postion_top_margin));
        mFooterMoreView.setMinimumHeight(0);

        mHeaderMoreView.setVisible(false);
        mFooterMoreView.setVisible(false);

        // Only one load-more view is attached: a header for the conversation-list type, where
        // loading starts at the top, and a footer for all others.
        if (mDataType == IAnnounceItem.AnnounceDataType.ANNOUNCE_DATA_TYPE_CONVER_LIST)
            mAnnounceList.addHeaderView(mHeaderMoreView);
        else
            mAnnounceList.addFooterView(mFooterMoreView);

        mAnnounceList.setAdapter(mListAdapter);
        mAnnounceList.setOnItemClickListener(this);

        mAnnounceList.setOnOverScrolledListener(this);
        mAnnounceList.setOnScrollListener(new SuperListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                WwLog.v(TAG, "onScrollStateChanged", state, view.getFirstVisiblePosition(),
                        view.getLastVisiblePosition(), view.getCount());

                // Loading is considered only once scrolling stops and the list has rows, header
                // and footer rows included.
                if (state != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return;
                }

                if (view.getCount() <= 0) {
                    return;
                }

                if (mDataType == IAnnounceItem.AnnounceDataType.ANNOUNCE_DATA_TYPE_CONVER_LIST) {
                    // The conversation-list type needs the first row visible and more data
                    // expected; other types load whenever the last row, the footer, is visible,
                    // without checking mHasMoreData.
                    if (view.getFirstVisiblePosition() == 0 && mHasMoreData) {
                        onMoreDataLoad();
                    }
                } else
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        onMoreDataLoad();
                    }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });

        // First flag clearing, one second after the views are ready.
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_CLEAR_MESSAGE_FLAG, 1000);
    }

    @Override
    public void bindView() {
        mAnnounceList = (SuperListView) mRootView.findViewById(R.id.announce_list);

        mHeaderMoreView = new MessageListLoadMoreView(getActivity());
        ViewUtil.adjustViewWH(mAnnounceList, mHeaderMoreView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mFooterMoreView = new MessageListLoadMoreView(getActivity());
        ViewUtil.adjustViewWH(mAnnounceList, mFooterMoreView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 提示
        emptyView = (EmptyViewStub) mRootView.findViewById(R.id.list_mask_view);
        emptyView.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);
        emptyView.installViews()
                .setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON,
                        com.tencent.wework.setting.R.drawable.announcement_empyt_icon)
                .setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, com.tencent.wework.setting.R.string.announce_empty);
    }

    @Override
    public void updateData() {

        // Reads the manager's whole list for this type each time; when it is null or empty, the
        // empty view shows and the adapter keeps its previous items.
        mDataList = AnnouncementDataManager.getInstance().getAnnounceData(mDataType);

        if (mDataList != null && mDataList.size() > 0) {
            emptyView.hide();
            
            mListAdapter.updateListData(mDataList);

        } else {
            emptyView.show();
        }
    }

    public void setConversationId(long conversationId) {
        mConversationId = conversationId;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows shift list positions; for example, with the conversation-list header, tapped
        // position 3 maps to adapter item 2.
        int headerCount = mAnnounceList.getHeaderViewsCount();
        position -= headerCount;

        IAnnounceItem item = (IAnnounceItem) mListAdapter.getItem(position);

        AnnouncementDataManager.openAnnounceDetail(item);
    }

    private void handleClearFlags() {
        ConversationEngine.getInstance().clearAtMessage(mConversationId);
        ConversationEngine.getInstance().clearReceiptionMessage(mConversationId);
        ConversationEngine.getInstance().clearAtMeRedEnvelopeMessage(mConversationId);
        ConversationEngine.getInstance().clearImportantContactMsg(mConversationId);
        MessageManager.getInstance().markRead(mConversationId);
    }

    private boolean mLoading = false;
    private void requestMoreData() {
       
        // 请求更多数据
         IAnnounceItem item =null;
        // The cursor is the last item of the current list, whichever end of the list triggered the
        // load.
        if (mDataList != null && !mDataList.isEmpty()) {
            item = mDataList.get(mDataList.size()-1);
        }

        // Requests made while one is in flight are dropped; mLoading goes back to false only in
        // resetMoreDataLoad, driven by the delayed remove message.
        if (!mLoading) {
            mLoading = true;
            AnnouncementDataManager.getInstance().getMoreAnnounceData(mDataType, mConversationId, item, this);
        }
    }

    private void onMoreDataLoad() {
        mHeaderMoreView.setProgress(true);
        mFooterMoreView.setProgress(true);

        // Re-arms a five-second timeout, so a request that never reports back still hides the
        // spinners and unlocks loading.
        mHandler.removeMessages(MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW, 5000);

        requestMoreData();
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Over-scrolling always reveals the footer but reveals the header only while more data is
        // expected.
        mHeaderMoreView.setVisible(mHasMoreData);
        mFooterMoreView.setVisible(true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW:
            resetMoreDataLoad();
            break;
        case MsgCode.MSG_CODE_CLEAR_MESSAGE_FLAG:
            handleClearFlags();
            break;
        case MsgCode.MSG_CODE_SCROLL_TO_BOTTOM:
            handleScrollBottom();
            break;
        default:
            break;
        }

        // Returning false lets the Handler go on to its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    private void handleScrollBottom() {

        if (mListAdapter == null) {
            return;
        }
        
        if (mDataType != IAnnounceItem.AnnounceDataType.ANNOUNCE_DATA_TYPE_CONVER_LIST) {
            return;
        }

        // With the header at list position 0, an adapter count of n selects list position n, the
        // last item; for example, 5 items occupy positions 1..5 and selection 5 is the last.
        mAnnounceList.setSelection(mListAdapter.getCount());
    }

    private void resetMoreDataLoad() {
        mHeaderMoreView.setVisible(false);
        mFooterMoreView.setVisible(false);
        mLoading = false;
    }

    @Override
    public void onDataLoadFinish(IAnnounceItem.AnnounceDataType type, boolean hasMore) {
        // The manager may report loads for other types; only this fragment's own type is handled.
        if (type != mDataType) {
            return;
        }

        mHandler.removeMessages(MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW);
        // Replaces any pending five-second timeout with a one-second reset, so the spinners hide
        // and mLoading clears shortly after the data arrives.
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW, 1000);

        mHasMoreData = hasMore;

        // 数据改变更新, 然后滑动到底部
        updateData();

        if (mFirstComing) {
            mFirstComing = false;
            // Three delayed posts re-apply the bottom selection after the first load;
            // handleScrollBottom ignores them for types other than the conversation list.
            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_SCROLL_TO_BOTTOM, 50);
            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_SCROLL_TO_BOTTOM, 100);
            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_SCROLL_TO_BOTTOM, 500);

        }
    }

    @Override
    public void onTPFEvent(String topic, int code, int arg1, int arg2, Object data) {
        if (TextUtils.equals(topic, "event_topic_conversation_list_updata")) {
            // Code 100 on this topic reloads from the start with a null cursor, for the
            // conversation-list type only, and pushes flag clearing back to one second later;
            // other codes are ignored.
            if (code == 100) {
                if (mDataType == IAnnounceItem.AnnounceDataType.ANNOUNCE_DATA_TYPE_CONVER_LIST) {
                    AnnouncementDataManager.getInstance().getMoreAnnounceData(mDataType, mConversationId, null, this);
                    mHandler.removeMessages(MsgCode.MSG_CODE_CLEAR_MESSAGE_FLAG);
                    mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_CLEAR_MESSAGE_FLAG, 1000);
                }

            }
        } else {
            // Other topics are passed to the base class.
            super.onTPFEvent(topic, code, arg1, arg2, data);
        }
    }

}
