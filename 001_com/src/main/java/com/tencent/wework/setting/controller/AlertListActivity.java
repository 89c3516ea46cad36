/*
 * Shows the current profile's message reminders in a list, loaded page by page from the remind
 * service through an asynchronous callback. getAlertItems starts a request keyed by the last
 * message id seen. updateAlertData splits the reply into fired and unfired items and rebuilds the
 * adapter as unfired items, an optional divider row, then fired items. A footer row asks for the
 * next page, and a clock-change event marks the data stale so that onResume reloads it. Tapping an
 * item opens its conversation at that message; a long press offers deletion, which cancels the
 * alert before the row is removed.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.IMessageItemDefine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.setting.model.RemindUiItem;
import com.tencent.wework.setting.views.AlertListFooterView;
import com.tencent.weworklocal.foundation.callback.ICancelMessageAlertCallback;
import com.tencent.weworklocal.foundation.callback.IGetAlertItemsCallback;
import com.tencent.weworklocal.foundation.callback.IPickMessageCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwRemind;

import java.util.ArrayList;
import java.util.List;

public class AlertListActivity extends SuperActivity implements Handler.Callback, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, SuperListView.IScrollEventLisener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "AlertListActivity";
    /**
     * Registered in initView and unregistered in onDestroy; onTPFEvent reacts only to this topic,
     * and only to code 109.
     */
    private static final String[] TOPICS = {"topic_message_list_clock_changed"};

    private EmptyViewStub mEmptyV = null;

    private SuperListView mListView;
    private ReminderListAdapter mDataAdapter;

    /**
     * Starts true, so the footer shows before the first reply arrives. It is set from each reply
     * in updateAlertData, drives footer visibility in refreshView, and decides the page flag that
     * onResume passes.
     */
    private boolean mHasFooterMore = true;

    private AlertListFooterView mFooterView = null;

    /**
     * Guards against overlapping requests: set when a request starts and cleared only when its
     * reply reaches updateAlertData, so any call made in between is dropped.
     */
    private boolean mIsDataLoading = false;

    /**
     * Cursor sent with each request. It is set to the msgId of the last non-null alert in a reply
     * and reset to 0 on a clock change.
     */
    private long mLastMessageId = 0;

    /**
     * Set by the clock-change event and consumed by the next onResume, which reloads the list and
     * clears the flag.
     */
    private boolean mClockChanged = false;

    /**
     * Refilled from each non-null reply and trimmed by removeItem; the adapter list is always
     * rebuilt from these two lists.
     */
    private List<RemindUiItem> mUnFiredAlertDatas = new ArrayList<>();
    private List<RemindUiItem> mFiredAlertDatas = new ArrayList<>();

    private TopBarView mTopbar;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread; it only times the
     * repeat-click guard.
     */
    private Handler mHandler = null;

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.remind_list_activity_layout);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();

        mTopbar = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);

        mListView = (SuperListView) findViewById(R.id.data_list);

        mEmptyV = (EmptyViewStub) findViewById(com.tencent.wework.qydisk.R.id.empty_view);
        mEmptyV.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);
        mEmptyV.installViews().setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON,
                com.tencent.wework.setting.R.drawable.icon_remind_empty)
                .setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, com.tencent.wework.setting.R.string.reminder_list_empty);
    }

    @Override
    public void initData(final Context context, final AttributeSet attrs) {
        super.initData(context, attrs);

        mDataAdapter = new ReminderListAdapter(this);

        mHandler = new Handler(Looper.getMainLooper(), this);

        // The first request asks for the first page with the cursor at 0.
        getAlertItems(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads after a clock change. When no more pages were reported (mHasFooterMore false),
        // this passes true, so the request asks for the next page from the cursor of 0 that the
        // event set.
        if (mClockChanged) {
            getAlertItems(!mHasFooterMore);
            mClockChanged = false;
        }

        refreshView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initView.
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);

        super.onDestroy();
    }

    private void initListView() {
        mListView.addFooterView(mFooterView);
        mListView.setAdapter(mDataAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollTracer(this);
        mListView.setOnItemLongClickListener(this);
    }

    private void initTopbar() {
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, -1);
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.reminder);
        mTopbar.setOnButtonClickedListener(this);
    }

    private void initMoreView() {
        mFooterView = new AlertListFooterView(this);
        mFooterView.setGravity(Gravity.CENTER_VERTICAL);
        mFooterView.setFooterText(WwUtil.getString(R.string.reminder_load_more));
        // Each footer tap asks for the next page; taps made while a request is in flight are
        // dropped by getAlertItems.
        mFooterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                getAlertItems(true);
            }
        });
    }

    @Override
    public void initView() {
        super.initView();

        initTopbar();

        initMoreView();

        initListView();

        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }

    @Override
    public void onTopBarViewButtonClicked(View item, int buttonID) {
        switch (buttonID) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                return;
        }
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // A divider-only list cannot occur, because the divider is added only when both groups
        // have items; a count of 0 therefore means no alerts at all.
        if (mDataAdapter.getCount() == 0) {
            mEmptyV.show();
        } else {
            mEmptyV.hide();
        }

        if (mHasFooterMore) {
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts one asynchronous fetch unless one is already pending. pickNextPage and mLastMessageId
     * are passed to the remind service, and the reply goes straight to updateAlertData. errorCode
     * is only logged, so a failed reply is handled by whatever alerts array it carries.
     */
    private void getAlertItems(final boolean pickNextPage) {
        if (mIsDataLoading) {
            return;
        }

        mIsDataLoading = true;

        WwLog.d(TAG, "getAlertItems, lastMsgItemId", mLastMessageId, pickNextPage);

        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                .GetRemindService().GetAlertItems(mLastMessageId, pickNextPage, new IGetAlertItemsCallback() {

                    @Override
                    public void onResult(final int errorCode, final WwRemind.Alert[] alerts,
                                         final boolean hasMoreData) {
                        WwLog.d(TAG, "getAlertItems", errorCode, WwUtil.getSize(alerts), hasMoreData);
                        updateAlertData(alerts, hasMoreData);
                    }

                });
    }

    /**
     * Applies one reply. A null array ends paging and keeps the current lists. Otherwise both
     * lists are cleared and refilled from this reply alone, so the adapter shows only the latest
     * reply's alerts. An empty array also ends paging, even when hasNextPage is true.
     */
    private void updateAlertData(final WwRemind.Alert[] data, final boolean hasNextPage) {
        mIsDataLoading = false;

        if (data == null) {
            mHasFooterMore = false;
        } else {
            mHasFooterMore = !WwUtil.isEmpty(data) && hasNextPage;

            mFiredAlertDatas.clear();
            mUnFiredAlertDatas.clear();

            for (final WwRemind.Alert alert : data) {
                if (alert == null) {
                    continue;
                }

                final RemindUiItem item = new RemindUiItem(alert);

                // Removing before adding leaves a single copy of any equal item, placed at the end
                // in reply order.
                if (item.isRemindFired()) {
                    mFiredAlertDatas.remove(item);
                    mFiredAlertDatas.add(item);
                } else {
                    mUnFiredAlertDatas.remove(item);
                    mUnFiredAlertDatas.add(item);
                }

                // After the loop this holds the msgId of the last non-null alert, which the next
                // request uses as its cursor.
                mLastMessageId = alert.msgId;
            }
        }

        final List<RemindUiItem> list = new ArrayList<>(mUnFiredAlertDatas);

        // Example: 2 unfired and 3 fired alerts give 6 rows, namely 2 unfired, the divider and 3
        // fired. If either group is empty, no divider is added.
        if (!WwUtil.isEmpty(list) && !WwUtil.isEmpty(mFiredAlertDatas)) {
            list.add(new RemindUiItem(""));
            // 展示divider行
        }

        if (!WwUtil.isEmpty(mFiredAlertDatas)) {
            list.addAll(mFiredAlertDatas);
        }

        mDataAdapter.updateData(list);

        refreshView();
    }

    /**
     * Runs after a successful alert cancel. It drops the item from both groups and the adapter,
     * then rebuilds the same unfired, divider, fired layout, so the divider disappears once either
     * group empties.
     */
    private void removeItem(final RemindUiItem item) {
        mFiredAlertDatas.remove(item);
        mUnFiredAlertDatas.remove(item);

        mDataAdapter.removeData(item);

        final List<RemindUiItem> list = new ArrayList<>(mUnFiredAlertDatas);

        if (!WwUtil.isEmpty(list) && !WwUtil.isEmpty(mFiredAlertDatas)) {
            list.add(new RemindUiItem(""));
        }

        list.addAll(mFiredAlertDatas);

        mDataAdapter.updateData(list);

        refreshView();
    }

    private void showLongClickOperationList(final RemindUiItem item) {
        final DialogUtil.MoreOperationListData operationList = new DialogUtil.MoreOperationListData();

        operationList.put(WwUtil.getString(R.string.delete), new Runnable() {

            @Override
            public void run() {
                // Delete runs in two asynchronous steps: fetch the message by conversation and
                // message remote id, then cancel its alert. A nonzero error code at either step
                // stops silently and leaves the row in place.
                MessageManager.getInstance().pickMessage(item.getConversationRemoteId(),
                        item.getMessageRemoteId(), new IPickMessageCallback() {

                            @Override
                            public void onResult(final int errorCode, final Message message) {
                                WwLog.i(TAG, "onResult", "pickMessage", errorCode, IMessageItemDefine.MessageID.getMessageID(message));

                                if (errorCode != 0) {
                                    return;
                                }

                                MessageManager.getInstance().CancelMessageAlert(message, new ICancelMessageAlertCallback() {

                                    @Override
                                    public void onResult(int errorCode) {
                                        WwLog.i(TAG, "onResult", "CancelMessageAlert", errorCode);
                                        if (errorCode == 0) {
                                            removeItem(item);
                                        }
                                    }
                                });
                            }

                        });
            }
        });

        // The dialog rows come from the titles registered above, and the tapped index runs the
        // matching Runnable.
        DialogUtil.showCommonListDialog(this, null, operationList.getTitleList(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                operationList.doOperation(which);
            }
        });
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Adapter positions exclude list headers, so the header count is subtracted before the
        // lookup.
        final RemindUiItem item = (RemindUiItem) mDataAdapter.getItem(position - mListView.getHeaderViewsCount());

        WwLog.d(TAG, "onItemClick", "RemindUiItem", item);

        if (item == null || item.getAlert() == null) {
            return;
        }

        // Only rows of UI type 0 open a conversation.
        if (item.getItemUiType() != 0) {
            return;
        }

        ConversationItem conversation = ConversationEngine.getInstance().getConversationItem(item.getAlert().convtype, item.getAlert().conversationid);

        WwLog.d(TAG, "onItemClick", "ConversationItem", conversation);

        if (conversation == null) {
            ToastUtil.showToast(com.tencent.wework.setting.R.string.reminder_alert_conversation_not_exit, Toast.LENGTH_SHORT);
            return;
        }

        // A pending MSG_CODE_REPEAT_CLICK means a conversation was opened within the last 1500 ms,
        // so this tap is ignored.
        if (mHandler.hasMessages(MsgCode.MSG_CODE_REPEAT_CLICK)) {
            WwLog.d(TAG, "onItemClick", "Repeat click");
            return;
        }

        final long msgRemoteId = item.getAlert().msgId;
        final long convId = conversation.getId();

        WwLog.d(TAG, "onItemClick", "convId", convId, "msgRemoteId", msgRemoteId);

        // The message is looked up by local conversation id and the alert's message remote id; a
        // failed lookup shows the deleted-message prompt instead of opening the conversation.
        MessageManager.pickMessage(convId, msgRemoteId, new IPickMessageCallback() {

            @Override
            public void onResult(final int errorCode, final Message message) {
                WwLog.d(TAG, "onItemClick", "onResult", "errorCode", errorCode, "message remote id", MessageItem.getMessageRemoteId(message));

                if (errorCode != 0) {
                    MessageManager.showMessageDeletedPrompt(AlertListActivity.this);
                } else {
                    MessageListActivity.LocatePositionAction action = new MessageListActivity.LocatePositionAction();
                    action.setAction(MessageListActivity.LocatePositionAction.LOCATE_POSTION_DISPLAY_ACTION_BOTTOM);
                    action.setExtraAction(MessageListActivity.LocatePositionAction.LOCATE_POSTION_DISPLAY_ACTION_HIGHLIGHT);

                    MessageListActivity.startActivityByIdWithoutClearTop(convId, 0, msgRemoteId, false, action);
                    // The guard is queued only after a successful open. While it is queued it
                    // blocks further taps, until handleMessage receives it 1500 ms later.
                    mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_REPEAT_CLICK, 1500);
                }
            }
        });
    }

    @Override
    public void onScrollTracer(final PointF pStart, final PointF pCur) {
        // Positive when the finger has moved up from the start point, negative when it has moved
        // down.
        final float deltaY = pStart.y - pCur.y;

        if (deltaY > 0) {
            mListView.isListOverBottom();
        } else if (deltaY < 0) {
            mListView.isListOverTop();
        }
    }

    @Override
    public void onTPFEvent(final String topic, final int code, final int errorCode, final int internalCode, final Object eventParam) {
        super.onTPFEvent(topic, code, errorCode, internalCode, eventParam);

        // Code 109 on the clock topic resets the cursor and defers the reload to onResume, so no
        // request starts from inside the event.
        if (TextUtils.equals(topic, "topic_message_list_clock_changed")) {
            switch (code) {
                case 109:
                    WwLog.d(TAG, "onTPFEvent", "EVENT_CODE_MESSAGE_LIST_CLOCK_CHANGED");
                    mClockChanged = true;
                    mLastMessageId = 0;
                    break;
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        Object item = mDataAdapter.getItem(position);
        // Only RemindUiItem rows that report themselves processable get the delete menu. The
        // returned flag tells the list whether the long press was consumed.
        if (item instanceof RemindUiItem) {

            RemindUiItem alertItem = (RemindUiItem) item;
            boolean processable = alertItem.isProcessable();

            if (processable) {
                showLongClickOperationList(alertItem);
            }

            return processable;
        }

        return false;
    }

    class MsgCode {
        public static final int MSG_CODE_REPEAT_CLICK = 100;

        private MsgCode() {}
    }

    @Override
    public boolean handleMessage(final android.os.Message msg) {
        boolean handled = false;

        switch (msg.what) {
            case MsgCode.MSG_CODE_REPEAT_CLICK:
                // The delayed message has left the queue by the time it runs here, so hasMessages
                // turns false and taps are accepted again; removeMessages also drops any other
                // queued copy.
                mHandler.removeMessages(MsgCode.MSG_CODE_REPEAT_CLICK);
                handled = true;
                break;
        }

        return handled;
    }

}
