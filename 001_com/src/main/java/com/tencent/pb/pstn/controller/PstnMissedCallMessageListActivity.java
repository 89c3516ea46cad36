/*
 * Shows one conversation's missed-call and card messages as a chat-style list, oldest at the top,
 * and lets the user call back from a row. onCreate reads the conversation id, and initData fetches
 * the first page of history. loadData turns each message batch into PbCallLogItem entries in
 * mData, sorts them by call start time, and starts user-info and contact lookups. Their callbacks,
 * onResult and onLoadContacFinished, fill in names and refresh the adapter. Scrolling to the top
 * pages older history through mLastMsg, and message-list events pull newer messages through
 * mNewMsg.
 */
package com.tencent.pb.pstn.controller;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.LongSparseArray;

import com.veltevio.wxwork.R;
import com.tencent.pb.contact.model.Contact;
import com.tencent.pb.contact.model.ContactsCommon;
import com.tencent.pb.pstn.model.CallsContactLoaderManager;
import com.tencent.pb.pstn.model.IGetCallsUserInfoCallback;
import com.tencent.pb.pstn.model.MultiPstnRoom;
import com.tencent.pb.pstn.model.PbCallLogItem;
import com.tencent.pb.pstn.model.PstnCardItem;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.pb.pstn.model.WwPstncb;
import com.tencent.wework.common.controller.CommonAppConvMenuActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprise.controller.EnterpriseAppInfoActivity;
import com.tencent.wework.msg.controller.MessageListAdapter;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.views.MessageListAppAdminIncomingItemView;
import com.tencent.wework.msg.views.MessageListIncomingTextItemView;
import com.tencent.wework.msg.views.MessageListInfoItemView;
import com.tencent.wework.msg.views.MessageListLoadMoreView;
import com.tencent.wework.msg.views.MessageListSimpleAppAdminIncomingItemView;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.weworklocal.foundation.callback.IGetHistoryMessageCallback;
import com.tencent.weworklocal.foundation.callback.IGetNewerMessageCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is itself the listener for contact loading, user-info results, list scrolling,
 * over-scrolling and top bar clicks, so all of those callbacks land on this instance.
 */
public class PstnMissedCallMessageListActivity extends SuperActivity implements CallsContactLoaderManager.IOnLoadContactListener, IGetCallsUserInfoCallback, SuperListView.IOnOverScrolledListener, SuperListView.OnScrollListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "PstnMissedCallMessageListActivity";

    /**
     * Registered in onCreate and unregistered in finish; onTPFEvent dispatches on these exact
     * strings.
     */
    private static final String[] TOPICS = {
            "com.wework.config",
            "topic_message_list_update",
            "event_topic_conversation_updata"
    };
    /**
     * The gap, in milliseconds, between two neighbouring rows' call start times that makes the
     * later row show a time header. For example, calls at 10:00:00 and 10:04:00 differ by 240000,
     * so the second row shows no time; at 10:06:00 they differ by 360000, so it does.
     */
    private static final int TIME_DESC_INTERVAL = 300000;

    /**
     * The list's only data source, re-sorted ascending by call start time after every batch, so
     * position 0 is the oldest row and the tip item is inserted there.
     */
    private ArrayList<PbCallLogItem> mData = new ArrayList<PbCallLogItem>();
    private long mConvId;
    private TopBarView mTopBarView;
    private SuperListView mListView;
    private MessageListLoadMoreView mLoadMoreView = null;
    /**
     * Cleared when a page returns fewer than DATA_COUNT_LOAD_ONCE messages or the result code is
     * 16. It decides whether an idle scroll at the top fetches more and whether the load-more
     * header appears on over-scroll.
     */
    private boolean mHasMoreData = true;
    /**
     * Set true when the first page loads (mLastMsg still null) and false after any idle scroll.
     * onResult uses it to keep the list pinned to the bottom while asynchronous user info arrives.
     */
    protected boolean gBottom;

    private static final int DATA_COUNT_LOAD_ONCE = 20;
    /**
     * Declared static but reassigned in initData for each activity. fillResolveContainer fills
     * them in loadData, and the key set of the phone map is what the contact loader is asked to
     * resolve.
     */
    private static LongSparseArray<PbCallLogItem> mVidToMember = new LongSparseArray<>();
    private static HashMap<String, List<PbCallLogItem>> mPhoneToMember = new HashMap<>();
    /**
     * A static snapshot of the two maps, taken when user info returns result 2.
     * resolveCalllogByCache reads it, so items loaded later, even by a new instance, can be
     * prefilled before their own lookups finish.
     */
    private static LongSparseArray<PbCallLogItem> VidToMember = new LongSparseArray<>();
    private static HashMap<String, List<PbCallLogItem>> PhoneToMember = new HashMap<>();

    protected com.tencent.pb.pstn.model.CallsContactLoaderManager mContactLoader;

    /**
     * The intent is built on the application context rather than an activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is added; CLEAR_TOP brings an existing instance forward instead of
     * stacking another.
     */
    public static void startActivity(long convId) {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, PstnMissedCallMessageListActivity.class);
        intent.putExtra("extra_key_conversation_id", convId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        WwUtil.startActivitySafely(intent);
    }

    /**
     * Builds the same intent as startActivity but leaves launching it to the caller.
     */
    public static Intent getStartIntent(long convId) {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, PstnMissedCallMessageListActivity.class);
        intent.putExtra("extra_key_conversation_id", convId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields the default 0, which the next check treats as invalid.
        try {
            mConvId = getIntent().getLongExtra("extra_key_conversation_id", 0L);
        } catch (Throwable ignored) {
        }
        // A non-positive conversation id leaves nothing to show, so the activity closes before
        // inflating any layout.
        if (mConvId <= 0) {
            finish();
            return;
        }
        setContentView(R.layout.pstn_freecall_misscall_layout);

        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.conversation_name_pstn);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_btn_more, 0);
        mTopBarView.setOnButtonClickedListener(this);
        mListView = findViewById(R.id.message_list_view);
        mLoadMoreView = new MessageListLoadMoreView(this);
        // The load-more view is added as a list header before the adapter is set and stays hidden
        // until onOverScrolled or onMoreDataLoad shows it.
        ViewUtil.adjustViewWH(mListView, mLoadMoreView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLoadMoreView.setVisible(false);
        mListView.addHeaderView(mLoadMoreView);
        mListView.setAdapter(mAdapter);
        mListView.setOnOverScrolledListener(this);
        mListView.setOnScrollListener(this);

        // The first history fetch runs before event registration, so events arriving during the
        // first fetch are not received.
        initData();
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }

    /**
     * Returns true when the call must not proceed. If the app data for 10007 cannot be obtained, a
     * toast is shown; if the app is not open, its info page is opened instead. Returns false only
     * when the app exists and is open.
     */
    private boolean onInterruptPstnCall() {
        AppItemData appItemData = EnterpriseAppInfoActivity.obtainAppItemData(10007L);
        if (appItemData == null) {
            ToastUtil.showToast(R.string.common_apply_err_entry, Toast.LENGTH_SHORT);
            return true;
        }

        if (!appItemData.isOpen) {
            EnterpriseAppInfoActivity.open(this, appItemData);
            return true;
        }

        return false;
    }

    /**
     * Replaces the per-instance resolve maps, requests the first page, and sets the top bar's
     * no-disturb icon to match the conversation's inactive state.
     */
    private void initData() {
        mVidToMember = new LongSparseArray<>();
        mPhoneToMember = new HashMap<>();

        getMoreDataFromConversation();

        if (ConversationEngine.getInstance().isInactiveConversation(mConvId)) {
            mTopBarView.setButtonExtraDrawable(TopBarView.ButtonID.LEFT_BUTTON2, R.drawable.top_bar_no_disturb);
        } else {
            mTopBarView.setButtonExtraDrawable(TopBarView.ButtonID.LEFT_BUTTON2, 0);
        }
    }

    /**
     * The oldest message loaded so far and the anchor passed to GetHistoryMessage; null means no
     * page has loaded yet, so the request returns the newest page.
     */
    private Message mLastMsg;

    /**
     * Requests up to DATA_COUNT_LOAD_ONCE messages older than mLastMsg. Without a conversation
     * item nothing is requested, so the load-more header is left to the 5-second fallback in
     * onMoreDataLoad.
     */
    private void getMoreDataFromConversation() {
        final ConversationService conversationService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService();
        final ConversationItem item = ConversationEngine.getInstance().getConversationItem(mConvId);
        if (item != null) {
            conversationService.GetHistoryMessage(item.getConversation(), mLastMsg, DATA_COUNT_LOAD_ONCE, true, new IGetHistoryMessageCallback() {
                @Override
                public void onResult(int result, Message[] messages) {
                    WwLog.d("yhh", "getMoreDataFromConversation", "onResult", result, WwUtil.getSize(messages));
                    // Computed before loadData because loadData sets mLastMsg; only the very first
                    // page takes the scroll-to-bottom path.
                    boolean needToBottom = gBottom = mLastMsg == null;
                    int oldCount = mAdapter.getCount();
                    loadData(messages, true);
                    if (needToBottom) {
                        // The scroll is repeated at 10 to 500 ms so the list lands on the last row
                        // even as rows are measured and grow after this first layout pass.
                        scrollToBottomRunnable.run();
                        mListView.postDelayed(scrollToBottomRunnable, 10);
                        mListView.postDelayed(scrollToBottomRunnable, 50);
                        mListView.postDelayed(scrollToBottomRunnable, 100);
                        mListView.postDelayed(scrollToBottomRunnable, 150);
                        mListView.postDelayed(scrollToBottomRunnable, 500);
                    } else {
                        // mLastTopItem is set only by onMoreDataLoad, so this jump happens only
                        // for pages the user pulled by scrolling to the top.
                        if (mLastTopItem >= 0) {
                            // Selects the position equal to the number of rows just added. For
                            // example, 20 rows before and 35 after selects 15, which brings the
                            // previously first row back near the top instead of leaving the view
                            // at the new oldest row.
                            mListView.setSelection(mAdapter.getCount() - oldCount);
                        }
                    }
                    mLastTopItem = -1;
                    // A full page suggests more history exists; a short or null page ends paging.
                    mHasMoreData = (messages != null) && (messages.length >= DATA_COUNT_LOAD_ONCE);

                    // Result code 16 ends paging regardless of how many messages came back.
                    if (result == 16) {
                        mHasMoreData = false;
                    }

                    // Once history is exhausted, one tip row is placed above everything, dated
                    // from the oldest row's start time divided by 1000, or from the current time
                    // in seconds when the list is empty.
                    if (!mHasMoreData) {
                        if (mData.size() > 0) {
                            insertTipMsg(mData.get(0).getCallStartTime() / 1000);
                        } else {
                            insertTipMsg(System.currentTimeMillis() / 1000);
                        }
                    }
                    // The page has arrived, so the header is hidden now and its 5-second fallback
                    // is cancelled.
                    mLoadMoreView.setVisible(false);
                    mListView.removeCallbacks(mRemoveLoadMore);
                }

            });
        }
    }

    /**
     * setSelectionFromTop with Integer.MAX_VALUE moves the list to its last row. It runs only on
     * Lollipop and later, and any failure is swallowed because the scroll is cosmetic.
     */
    Runnable scrollToBottomRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mListView.setSelectionFromTop(Integer.MAX_VALUE, 0);
                }
            } catch (Throwable ignored) {
            }
        }
    };

    // Inserts a placeholder item (vid -999) that is shown as a plain text tip at the top of the list
    private void insertTipMsg(long time) {
        // The flag keeps the tip to one row per activity even though every final page and every
        // refresh can call this method.
        if (mTipMsgInserted) return;
        mTipMsgInserted = true;

        PbCallLogItem data = new PbCallLogItem("", -999L, time, time, 0);
        data.setName(getString(R.string.pstn_tip_message));
        // Inserted at index 0 so it sits above the oldest row until the next sort reorders mData
        // by start time.
        mData.add(0, data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Set by insertTipMsg and never reset, so at most one tip row exists.
     */
    private boolean mTipMsgInserted = false;
    /**
     * Holds the first visible position recorded when the user pages upward, and -1 otherwise; the
     * history callback resets it after each page.
     */
    private int mLastTopItem = -1;
    /**
     * The fallback posted for 5 seconds in onMoreDataLoad so the header cannot stay visible if the
     * history callback never runs.
     */
    private Runnable mRemoveLoadMore = new Runnable() {
        @Override
        public void run() {
            mLoadMoreView.setVisible(false);
        }
    };

    /**
     * For history pages, the first element is treated as the newer end and the last as the older
     * end; for newer pages, it is the reverse. mNewMsg and mLastMsg are each set only when still
     * null from the opposite direction, so together they always bound the loaded range.
     */
    private void loadData(Message[] messages, boolean isHistory) {
        ArrayList<PbCallLogItem> entryList = new ArrayList<PbCallLogItem>();
        // The phone key count before this batch, compared afterwards so the contact loader
        // restarts only when new phone numbers appeared.
        int oldCount = mPhoneToMember.size();

        if (messages != null && messages.length > 0) {
            if (isHistory) {
                if (mNewMsg == null) mNewMsg = messages[0];
                mLastMsg = messages[messages.length - 1];
            } else {
                if (mLastMsg == null) mLastMsg = messages[0];
                mNewMsg = messages[messages.length - 1];
            }

            for (int i = 0; i < messages.length; i++) {
                try {
                    PbCallLogItem callLogItem = null;
                    // Only messages with content type 12 are parsed as call data. Others, and any
                    // message whose parse throws, are logged and skipped.
                    if (messages[i] != null && messages[i].getInfo() != null && messages[i].getInfo().contentType == 12) {
                        WwPstncb.WWPstnData pstndata = WwPstncb.WWPstnData.parseFrom(messages[i].getInfo().content);
                        switch (pstndata.subtype) {
                            // Subtypes 1 and 2 become call-log rows and are dropped when they
                            // carry no phone number; subtype 3 becomes a card row; any other
                            // subtype adds nothing.
                            case 1:
                            case 2:
                                callLogItem = new PbCallLogItem(messages[i].getInfo());
                                if (!TextUtils.isEmpty(callLogItem.getPhone())) {
                                    mData.add(callLogItem);

                                    // Registers the item in the per-instance vid and phone maps
                                    // and may add it to entryList, which is then sent for
                                    // user-info lookup.
                                    callLogItem.fillResolveContainer(mVidToMember, mPhoneToMember, entryList);
                                    // Prefills display fields from the static snapshot so a row
                                    // can show a name before this batch's lookups finish.
                                    resolveCalllogByCache(callLogItem);
                                } else {
                                    WwLog.d("yhh", "getMoreDataFromConversation item empty", messages[i].getInfo().remoteId);
                                }
                                break;
                            case 3:
                                callLogItem = new PstnCardItem(pstndata.carditem);
                                mData.add(callLogItem);
                                break;
                            default:
                                break;
                        }

                        // A start time below 1 is replaced by the message send time times 1000,
                        // keeping every row on the same millisecond scale used for sorting and
                        // time headers.
                        if (callLogItem != null && callLogItem.getCallStartTime() < 1) {
                            callLogItem.setCallStartTime(messages[i].getInfo().sendTime * 1000L);
                        }
                    } else {
                        WwLog.d("yhh", "getMoreDataFromConversation invalid", messages[i].getInfo().contentType);
                    }
                } catch (Throwable e) {
                    WwLog.w("yhh", "getMoreDataFromConversation ", e);
                }
            }

            // History and newer pages both append to mData, so the sort restores ascending time
            // order after every batch; Collections.sort is stable, so rows with equal times keep
            // their relative order.
            Collections.sort(mData, mComparator);

            mAdapter.notifyDataSetChanged();
            // Results come back through onResult on this activity.
            PstnEngine.fillUserInfo(entryList, this);

            // Restarts, or creates once, the contact loader with the full current phone key set,
            // not just the new numbers.
            if (oldCount != mPhoneToMember.size()) {
                if (mContactLoader != null) {
                    mContactLoader.restartCalllogContactLoader(mPhoneToMember.keySet().toArray(new String[0]));
                } else {
                    mContactLoader = CallsContactLoaderManager.initLoaderManagerForActivity(this, mPhoneToMember.keySet().toArray(new String[0]));
                    mContactLoader.addOnLoadContactListener(this);
                }
            }
        }

        // Reports the newest row's vid for this conversation's scene. This runs even for an empty
        // batch whenever mData already holds rows.
        if (mData.size() > 0) {
            ConversationEngine.getInstance().updateUser(mData.get(mData.size() - 1).getVid(), new UserSceneType(mConvId), true);
        }
    }

    /**
     * Reacts only when scrolling stops. Reaching the first visible position with more data pending
     * triggers the next page, and any idle stop clears gBottom.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (view.getCount() <= 0)
                return;

            if (view.getFirstVisiblePosition() == 0 && mHasMoreData) {
                onMoreDataLoad();
            }
            gBottom = false;
        }
    }

    /**
     * Shows the spinner, re-arms the 5-second hide fallback, and records the current top position
     * so the history callback can restore it.
     */
    private void onMoreDataLoad() {
        mLoadMoreView.setProgress(true);
        mListView.removeCallbacks(mRemoveLoadMore);
        mListView.postDelayed(mRemoveLoadMore, 5000);
        mLastTopItem = mListView.getFirstVisiblePosition();
        getMoreDataFromConversation();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Over-scrolling reveals the header only while more history may exist.
     */
    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        mLoadMoreView.setVisible(mHasMoreData);
    }

    /**
     * The back button closes the activity; the more button opens the shared conversation menu for
     * app 10007 with request code 100.
     */
    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                CommonAppConvMenuActivity.startActivityForResult(this, 10007L, 100);
                break;
        }
    }

    /**
     * markRead runs here and again in finish, so the conversation is marked read however the
     * activity ends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        markRead();
    }

    /**
     * Besides marking read, finish detaches and destroys the contact loader and unregisters the
     * event topics.
     */
    @Override
    public void finish() {
        super.finish();
        markRead();
        if (mContactLoader != null) {
            mContactLoader.removeOnLoadContactListener(this);
            mContactLoader.destroy();
        }
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
    }

    /**
     * Marks the whole conversation read through the conversation service; nothing happens when the
     * conversation item or its conversation is missing.
     */
    private void markRead() {
        ConversationService conversationService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService();

        ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(mConvId);
        if (convItem != null && convItem.getConversation() != null) {
            conversationService.MarkReaded(convItem.getConversation());
        }
    }

    /**
     * User-info callback from PstnEngine.fillUserInfo. Result 1 refreshes and shows the list.
     * Result 2 publishes the per-instance maps as the static snapshot, refreshes, then reapplies
     * contact data to rows still unresolved. Both cases re-pin the bottom while gBottom is set.
     */
    @Override
    public void onResult(int result) {
        if (result == 1) {
            mAdapter.notifyDataSetChanged();
            mListView.setVisibility(View.VISIBLE);
            if (gBottom) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mListView.setSelectionFromTop(Integer.MAX_VALUE, 0);
                    }
                } catch (Throwable ignored) {
                }
            }
        }

        if (result == 2) {
            VidToMember = mVidToMember;
            PhoneToMember = mPhoneToMember;
            mAdapter.notifyDataSetChanged();

            if (gBottom) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mListView.setSelectionFromTop(Integer.MAX_VALUE, 0);
                }

            }

            handleContactsLoaded();
        }
    }

    /**
     * Type codes returned by getItemViewType and switched on in newView and bindView; they must
     * stay below getViewTypeCount's 3.
     */
    interface ViewType {
        int VIEW_TYPE_TEXT = 0;
        int VIEW_TYPE_MISSED_CALLLOG = 1;
        int VIEW_TYPE_CARD = 2;
    }

    /**
     * Adapter over mData only; the load-more header is managed by the list itself and is not
     * counted here.
     */
    private SuperAdapter mAdapter = new SuperAdapter(this) {

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        // A row whose vid is -999 is the tip text, a PstnCardItem is a card, and everything else,
        // including a null item, is a missed call.
        @Override
        public int getItemViewType(int position) {
            PbCallLogItem callLog = getItem(position);
            if (callLog != null && callLog.getVid() == -999) {
                return ViewType.VIEW_TYPE_TEXT;
            } else if (callLog instanceof PstnCardItem) {
                return ViewType.VIEW_TYPE_CARD;
            } else {
                return ViewType.VIEW_TYPE_MISSED_CALLLOG;
            }
        }

        @Override
        public boolean isNeedsNewView(int position, View convertView, int viewType) {
            boolean change = false;
            if (convertView instanceof MessageListIncomingTextItemView && viewType == ViewType.VIEW_TYPE_TEXT) {
                change = false;
            } else if (convertView instanceof MessageListAppAdminIncomingItemView && ViewType.VIEW_TYPE_CARD == viewType) {
                change = false;
            } else {
                change = true;
            }

            return change;
        }

        @Override
        public PbCallLogItem getItem(int position) {
            // Returns null for negative positions, which is how bindView finds that row 0 has no
            // previous row.
            if (position < 0 || position > mData.size()) {
                return null;
            }
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        // Builds one of three view kinds. Missed-call rows get a ViewHolder and a single click
        // listener that reads its item from the call button's tag, which bindView sets on every
        // bind.
        @Override
        public View newView(int position, ViewGroup parent, int type) {
            View itemView = null;
            switch (type) {
                case ViewType.VIEW_TYPE_TEXT: {
                    itemView = new MessageListIncomingTextItemView(mContext);
                    break;
                }
                case ViewType.VIEW_TYPE_MISSED_CALLLOG: {
                    itemView = getLayoutInflater().inflate(R.layout.pstn_freecall_misscall, null);

                    final ViewHolder holder = new ViewHolder();
                    itemView.setTag(holder);
                    holder.mTimeItemView = itemView.findViewById(R.id.message_time_view);
                    holder.tip = (TextView) itemView.findViewById(R.id.tv_title);
                    holder.title = (TextView) itemView.findViewById(R.id.tv_name);
                    holder.job = (TextView) itemView.findViewById(R.id.tv_apartment);
                    holder.multi = itemView.findViewById(R.id.tv_multi);
                    holder.members = (TextView) itemView.findViewById(R.id.mutil_text);
                    holder.call = itemView.findViewById(R.id.bt_call);
                    holder.call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Object tag = v.getTag();
                            // A button whose tag is not yet a call-log item ignores the click.
                            if (!(tag instanceof PbCallLogItem)) return;

                            PbCallLogItem item = (PbCallLogItem) tag;
                            if (onInterruptPstnCall()) {
                                WwLog.w(TAG, "PbCallLogItem onClick interruptted");
                                return;
                            }

                            // For a multi-party call, the first item the engine lists for this key
                            // replaces the clicked one when available, and a multi-party room is
                            // opened from it. Otherwise a single outgoing call starts with the
                            // row's details, and attr falls back to 0 when no user is attached.
                            if (item.isMultiPstn()) {
                                List<PbCallLogItem> items = PstnEngine.getInstance().getAllCalllogListByPhone(item.getKey());
                                if (items != null && items.size() > 0) {
                                    item = items.get(0);
                                }

                                UserSceneType type = new UserSceneType(14, PbCallLogItem.getStoreId(item));
                                MultiPstnRoom room = new MultiPstnRoom(item.createPstnRoom(), type);
                                MultiPstnOutCallActivity.openMultiPstnCallActivity(PstnMissedCallMessageListActivity.this, room.mInfo, false, 2, type);
                            } else {
                                PstnOutCallActivity.openPstnCallActivity(PstnMissedCallMessageListActivity.this, item.getTitle(), item.getHeadUrl(), item.getPhone(),
                                        item.getJob(), item.getVid(), item.mUser == null ? 0L : (item.mUser.getInfo().attr),
                                        4, new UserSceneType(14, PbCallLogItem.getStoreId(item)));
                            }
                        }
                    });
                    break;
                }
                case ViewType.VIEW_TYPE_CARD: {
                    itemView = new MessageListSimpleAppAdminIncomingItemView(PstnMissedCallMessageListActivity.this);
                    ((MessageListSimpleAppAdminIncomingItemView) itemView).setImageResource(R.drawable.pstn_freecall_icon);
                    break;
                }
            }
            // Every view kind gets the same large bottom padding while keeping its other padding.
            if (itemView != null) {
                itemView.setPadding(
                        itemView.getPaddingLeft(),
                        itemView.getPaddingTop(),
                        itemView.getPaddingRight(),
                        MessageListAdapter.LARGE_VERTIAL_MARGIIN
                );
            }
            return itemView;
        }

        @Override
        public void bindView(View view, int position, int type) {
            // The previous row is fetched only to decide whether this row shows a time header.
            final PbCallLogItem item = getItem(position);
            final PbCallLogItem prev = getItem(position - 1);
            if (item == null) {
                return;
            }

            switch (type) {
                case ViewType.VIEW_TYPE_TEXT: {
                    final MessageListIncomingTextItemView v = (MessageListIncomingTextItemView) view;
                    v.setContent(item.getName());
                    v.setTime(WeworkDateUtil.getListTimeDes(item.getCallStartTime(), true));
                    v.setImageResource(R.drawable.pstn_freecall_icon);
                    v.getMessageContentTV().setEnabled(false);
                    // Only the first row gets the extra top margin; the bottom padding is 17dp
                    // converted with the system display metrics.
                    final int top = position == 0 ? WwUtil.getDimen(R.dimen.message_item_first_postion_top_margin) : 0;
                    final int bottom = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, Resources.getSystem().getDisplayMetrics()));
                    view.setPadding(0, top, 0, bottom);
                    // Replaces the time set a few lines above, so the tip shows a time only when
                    // getTimeDescription returns one.
                    String timeDesc = getTimeDescription(prev, item);
                    v.setTime(timeDesc);
                    break;
                }
                case ViewType.VIEW_TYPE_MISSED_CALLLOG: {
                    final ViewHolder holder = (ViewHolder) view.getTag();
                    if (holder == null) {
                        return;
                    }

                    // The job line shows the phone number only when there is no work text and the
                    // title is not already that number; otherwise it shows the work text, which
                    // setText hides when empty.
                    if (item.isMultiPstn()) {
                        holder.title.setText(item.getStarter().getTitle());
                        holder.tip.setText(R.string.pstn_call_missing_multi);
                        if (TextUtils.isEmpty(item.getWork())
                                && !StringUtil.equals(item.getStarter().getTitle(), item.getStarter().getPhone())) {
                            setText(holder.job, item.getStarter().getPhone());
                        } else {
                            setText(holder.job, item.getWork());
                        }
                    } else {
                        holder.title.setText(item.getTitle());
                        holder.tip.setText(R.string.pstn_call_missing);
                        if (TextUtils.isEmpty(item.getWork()) && !StringUtil.equals(item.getTitle(), item.getPhone())) {
                            setText(holder.job, item.getPhone());
                        } else {
                            setText(holder.job, item.getWork());
                        }
                    }

                    String tip = getTimeDescription(prev, item);
                    // The time header is shown only when the gap rule produced text.
                    if (ViewUtil.setViewVisibility(holder.mTimeItemView, !TextUtils.isEmpty(tip))) {
                        holder.mTimeItemView.setContent(tip);
                    }

                    if (item.isMultiPstn()) {
                        holder.multi.setVisibility(View.VISIBLE);
                        // Before the first layout the members view has no measured width, so the
                        // width is estimated as the screen width minus twice the call button's
                        // left margin.
                        float width = holder.members.getMeasuredWidth() > 0 ? holder.members.getMeasuredWidth() :
                                WwUtil.getScreenWidth() - RelativeLayout.LayoutParams.class.cast(holder.call.getLayoutParams()).leftMargin * 2;
                        holder.members.setText(PbCallLogItem.getTrimedTitle(width, holder.members.getTextSize(), item, false));
                    } else {
                        holder.multi.setVisibility(View.GONE);
                    }
                    // Hands the current item to the click listener attached in newView.
                    holder.call.setTag(item);
                    break;
                }
                case ViewType.VIEW_TYPE_CARD: {
                    // Card rows set topic, description, action and a gap-based time from the
                    // PstnCardItem fields.
                    final PstnCardItem item1 = (PstnCardItem) getItem(position);
                    final MessageListSimpleAppAdminIncomingItemView v = (MessageListSimpleAppAdminIncomingItemView) view;
                    v.setTopic(item1.getTitle());
                    v.setSubject(item1.getDescription());
                    v.setActionData(item1.getUrl(), item1.getActionType());
                    v.setTime(getTimeDescription(prev, item));

                    break;
                }
            }
        }

        // Returns formatted time text when there is no previous row or the two start times differ
        // by more than TIME_DESC_INTERVAL, and an empty string otherwise. For example, start times
        // 1000000 and 1400000 differ by 400000, so text is returned.
        private String getTimeDescription(final PbCallLogItem prev, final PbCallLogItem item) {
            String timeDesc = "";
            if (prev == null
                    || (item != null && (Math.abs(prev.getCallStartTime() - item.getCallStartTime()) > TIME_DESC_INTERVAL))) {
                timeDesc = WeworkDateUtil.getListTimeDes(item.getCallStartTime(), true);
            }
            return timeDesc;
        }
    };

    @Override
    public void onTPFEvent(String topic, int msgCode, int arg1, int arg2, Object data) {
        super.onTPFEvent(topic, msgCode, arg1, arg2, data);
        // Config changes only need a redraw, posted to the list's thread.
        if (TextUtils.equals(topic, "com.wework.config")) {
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });

        } else if (TextUtils.equals(topic, "topic_message_list_update")) {
            // Only code 100 on the message-list topic fetches newer messages, and the fetch is
            // moved onto the main thread.
            if (msgCode == 100) {
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getNewDataFromConversation();
                    }
                });
            }
        } else if (TextUtils.equals(topic, "event_topic_conversation_updata")) {
            // Code 107 refreshes the no-disturb icon, mirroring initData.
            if (msgCode == 107) {
                if (ConversationEngine.getInstance().isInactiveConversation(mConvId)) {
                    mTopBarView.setButtonExtraDrawable(TopBarView.ButtonID.LEFT_BUTTON2, R.drawable.top_bar_no_disturb);
                } else {
                    mTopBarView.setButtonExtraDrawable(TopBarView.ButtonID.LEFT_BUTTON2, 0);
                }
            }
        }
    }

    /**
     * The newest message loaded so far and the anchor for GetNewerMessageListByMsg.
     */
    private Message mNewMsg;

    /**
     * Requests messages newer than mNewMsg, keeps only those with a larger id, and appends them
     * through loadData. The list scrolls to the bottom only if the last row was visible before the
     * load.
     */
    private void getNewDataFromConversation() {
        final ConversationService conversationService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService();
        final ConversationItem item = ConversationEngine.getInstance().getConversationItem(mConvId);
        if (item == null) {
            return;
        }
        conversationService.GetNewerMessageListByMsg(item.getConversation(), MessageItem.getMessageId(mNewMsg), MessageItem.getMessageRemoteId(mNewMsg), new IGetNewerMessageCallback() {

            @Override
            public void onResult(int result, Message[] messages) {
                List<Message> newMessages = new ArrayList<>();
                // Without a known mNewMsg nothing is kept, so the batch passed on is empty.
                if (messages != null && messages.length > 0 && mNewMsg != null && mNewMsg.getInfo() != null) {
                    for (int i = 0; i < messages.length; ++i) {
                        if (messages[i] != null && messages[i].getInfo() != null && messages[i].getInfo().id > mNewMsg.getInfo().id) {
                            newMessages.add(messages[i]);
                        }
                    }
                }
                boolean scroll = false;
                // Checked before loadData changes the count, so the list follows new rows only
                // when the user was already at the bottom.
                if (mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
                    scroll = true;
                }
                // An empty array still runs loadData's trailing updateUser call when rows exist.
                loadData(newMessages.toArray(new Message[0]), false);

                if (scroll) {
                    mListView.postDelayed(scrollToBottomRunnable, 200);
                }
            }
        });
    }

    /**
     * Only a changed contact result triggers a refresh.
     */
    @Override
    public void onLoadContacFinished(int loaderId, List<Contact> list, boolean changed) {
        if (!changed)
            return;

        handleContactsLoaded();
    }

    /**
     * For every item not already resolved to a user, name, head URL and contact id come from the
     * phone contact, or are blanked with contact id -1 when no contact matches. A failure for one
     * phone skips only that phone's items.
     */
    private void handleContactsLoaded() {
        if (mContactLoader == null) {
            return;
        }

        for (String phone : mPhoneToMember.keySet()) {
            try {
                List<PbCallLogItem> itemList = mPhoneToMember.get(phone);
                for (PbCallLogItem item : itemList) {
                    ContactsCommon.ContactBaseInfo base = mContactLoader.getContactBaseInfoByPhone(item.getPhone());
                    if (!item.isUserResolved()) {
                        item.setName(base == null ? "" : base.displayName);
                        item.setHeadUrl(base == null ? "" : base.photoUrl);
                        item.setContactId(base == null ? -1 : base.contactId);
                    }
                }
            } catch (Exception e) {
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Holds one missed-call row's views so bindView avoids repeated lookups.
     */
    static class ViewHolder {
        public TextView tip;
        public TextView title;
        public TextView job;
        public TextView members;
        public View multi;
        public MessageListInfoItemView mTimeItemView;
        public TextView time;
        public View call;
    }

    /**
     * Sets the text and hides the view when the text is null or empty, so blank job lines take no
     * space.
     */
    private static void setText(TextView tv, String txt) {
        if (tv != null) {
            tv.setText(txt);
            if (txt != null && txt.length() > 0) {
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies display fields from the static snapshot. A vid match copies department and job when
     * non-empty, plus head URL, contact id, name and English name. Failing that, the first item
     * stored under the same phone supplies name, head URL and contact id. An item already in the
     * snapshot is left unchanged.
     */
    public void resolveCalllogByCache(PbCallLogItem item) {
        if (item == null) return;

        PbCallLogItem cachedItem = VidToMember.get(item.getVid());
        if (cachedItem == item) return;

        if (cachedItem != null) {
            if (!TextUtils.isEmpty(cachedItem.getDepartment())) {
                item.setDepartment(cachedItem.getDepartment());
            }
            if (!TextUtils.isEmpty(cachedItem.getJob())) {
                item.setJob(cachedItem.getJob());
            }

            item.setHeadUrl(cachedItem.getHeadUrl());
            item.setContactId(cachedItem.getContactId());
            item.setName(cachedItem.getName());
            item.setEnName(cachedItem.getEnName());
        } else {
            List<PbCallLogItem> list = PhoneToMember.get(item.getPhone());
            if (list != null && list.size() > 0) {
                cachedItem = list.get(0);
            }

            if (cachedItem == null) return;

            item.setName(cachedItem.getName());
            item.setHeadUrl(cachedItem.getHeadUrl());
            item.setContactId(cachedItem.getContactId());
        }
    }

    /**
     * Orders by call start time ascending, so the newest row is last and sits at the bottom of the
     * list.
     */
    private Comparator<PbCallLogItem> mComparator = new Comparator<PbCallLogItem>() {
        @Override
        public int compare(PbCallLogItem lhs, PbCallLogItem rhs) {
            if (lhs.getCallStartTime() > rhs.getCallStartTime()) {
                return 1;
            } else if (lhs.getCallStartTime() == rhs.getCallStartTime()) {
                return 0;
            } else {
                return -1;
            }
        }
    };
}
