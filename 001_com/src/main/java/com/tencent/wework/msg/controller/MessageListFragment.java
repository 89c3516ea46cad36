package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.api.MessageListAdapter_EventCode;
import com.tencent.wework.msg.api.MessageListAdapter_EventTopic;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.IMessageItemDefine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.views.MessageListLoadMoreView;

/**
 * The chat screen of one conversation: its messages, older ones loaded when the list is pulled to
 * the top, and a bar to send text. The conversation id comes in the arguments under
 * MessageListActivity.ExtraKey.EXTRA_KEY_CONVERSATION_ID.
 */
public class MessageListFragment extends SuperFragment implements Handler.Callback,
        SuperListView.IOnOverScrolledListener, TopBarView.IOnButtonClickedListener, View.OnClickListener {

    private static final String TAG = "MessageListFragment";

    /**
     * The largest file a chat takes, in bytes.
     */
    private static final long MAX_FILE_SIZE = 1024L * 1024L * 1024L;

    private static final int PAGE_SIZE = 20;

    static final class MsgCode {
        public static final int MSG_CODE_REMOVE_LOAD_MORE_VIEW = 0x10;
        public static final int MSG_CODE_CLEAR_MESSAGE_FLAG = 0x11;
        public static final int MSG_CODE_SCROLL_TO_BOTTOM = 0x12;

        private MsgCode() {
        }
    }

    private static final String[] TOPICS = new String[]{
            "topic_message_list_update",
            "event_topic_conversation_updata",
            MessageListAdapter_EventTopic.EVENT_TOPIC_MESSAGE_ITEM_OPERATION,
    };

    private long mConversationId = 0;
    private long mStartSameNewConversationId = 0;
    private TopBarView mTopBarView = null;
    private SuperListView mListView = null;
    private MessageListLoadMoreView mHeaderMoreView = null;
    private EditText mInputView = null;
    private View mSendButton = null;
    private MessageListAdapter mListAdapter = null;
    private Handler mHandler = null;
    private boolean mHasMoreData = true;
    private boolean mGoBottom = true;

    /**
     * True, after a dialog, when a file of the size is too big to send in a chat.
     */
    public static boolean isExceedMaxFileSize(Context context, long fileSize) {
        if (fileSize <= MAX_FILE_SIZE) {
            return false;
        }
        if (context != null) {
            DialogUtil.showCommonDialog(context, null,
                    WwUtil.getString(R.string.file_share_exceed_size_limit, FileUtil.getFileSizeDesc(MAX_FILE_SIZE)),
                    WwUtil.getString(R.string.common_ok), null);
        }
        return true;
    }

    /**
     * Called when the screen is about to be opened again for a conversation; the list then follows
     * that conversation.
     */
    public void setStartSameNewConversation(long conversationId) {
        mStartSameNewConversationId = conversationId;
    }

    /**
     * The intent that opens the settings of this conversation; subclasses may send it elsewhere.
     */
    protected Intent redirectGroupSetting(Intent intent) {
        if (intent != null) {
            intent.putExtra(GroupSettingActivity.EXTRA_KEY_CONVERSATION, mConversationId);
        }
        return intent;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        Bundle arguments = getArguments();
        mConversationId = arguments == null ? 0 : arguments.getLong(MessageListActivity.ExtraKey.EXTRA_KEY_CONVERSATION_ID, 0);
        mHandler = new Handler(Looper.getMainLooper(), this);
        mListAdapter = new MessageListAdapter(context);
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        mRootView = inflater.inflate(R.layout.message_list_fragment_layout, null);
        return mRootView;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) mRootView.findViewById(R.id.top_bar_view);
        mTopBarView.setOnButtonClickedListener(this);
        setTopBar(mTopBarView);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_btn_more, null);
        mListView = (SuperListView) mRootView.findViewById(R.id.message_list_view);
        mInputView = (EditText) mRootView.findViewById(R.id.message_list_input);
        mSendButton = mRootView.findViewById(R.id.message_list_send_btn);
        mSendButton.setOnClickListener(this);
        mHeaderMoreView = new MessageListLoadMoreView(getActivity());
    }

    @Override
    public void initView() {
        super.initView();
        mHeaderMoreView.setMinimumHeight(0);
        mHeaderMoreView.setVisible(false);
        mListView.addHeaderView(mHeaderMoreView);
        mListView.setAdapter(mListAdapter);
        mListView.setOnOverScrolledListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getCount() > 0 && view.getFirstVisiblePosition() == 0 && mHasMoreData) {
                        onMoreDataLoad();
                    }
                } else {
                    mGoBottom = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        updateTitle();
        reloadData();
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_CLEAR_MESSAGE_FLAG, 1000);
        if (mListAdapter.getCount() < PAGE_SIZE) {
            requestMoreData();
        } else {
            doScrollTo(Integer.MAX_VALUE);
        }
    }

    @Override
    public void updateData() {
        reloadData();
    }

    private void updateTitle() {
        ConversationItem item = ConversationEngine.getInstance().getConversationItem(mConversationId);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, item == null ? "" : item.getName());
        mTopBarView.setButtonExtraDrawable(TopBarView.ButtonID.LEFT_BUTTON2, item != null && item.isInactive() ? R.drawable.top_bar_no_disturb : 0);
    }

    private void reloadData() {
        mListAdapter.updateDataSource(MessageManager.getInstance().getMessageList(mConversationId),
                ConversationEngine.getInstance().getConversationItem(mConversationId));
    }

    private void requestMoreData() {
        final int oldCount = mListAdapter.getCount();
        MessageManager.getInstance().requestMessageList(mConversationId, null, PAGE_SIZE, true, new MessageManager.IOnLastMessageReturn() {
            @Override
            public void onLastMessageReturn(com.tencent.weworklocal.foundation.model.Message message, boolean hasMore, Object tag) {
                mHasMoreData = hasMore;
                mHandler.removeMessages(MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW);
                mHeaderMoreView.setVisible(false);
                reloadData();
                if (mGoBottom) {
                    doScrollTo(Integer.MAX_VALUE);
                } else {
                    doScrollTo(mListView.getFirstVisiblePosition() + mListAdapter.getCount() - oldCount);
                }
            }
        });
    }

    private void onMoreDataLoad() {
        mHeaderMoreView.setProgress(true);
        mHandler.removeMessages(MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW, 5 * 1000);
        requestMoreData();
    }

    private void doScrollTo(int position) {
        if (mListView == null || mListView.getAdapter() == null) {
            return;
        }
        mHandler.removeMessages(MsgCode.MSG_CODE_SCROLL_TO_BOTTOM);
        position = Math.min(position, Math.max(mListAdapter.getCount() - 1 + mListView.getHeaderViewsCount(), 0));
        if (position > 0) {
            mListView.setSelectionFromTop(position, 0);
        }
    }

    private void handleClearFlags() {
        ConversationEngine.getInstance().clearAtMessage(mConversationId);
        ConversationEngine.getInstance().clearReceiptionMessage(mConversationId);
        ConversationEngine.getInstance().clearAtMeRedEnvelopeMessage(mConversationId);
        ConversationEngine.getInstance().clearImportantContactMsg(mConversationId);
        MessageManager.getInstance().markRead(mConversationId);
    }

    private void sendText() {
        CharSequence text = mInputView.getText();
        if (TextUtils.isEmpty(text) || TextUtils.getTrimmedLength(text) == 0) {
            return;
        }
        if (!MessageManager.checkMessageSendValidity(getActivity(), mConversationId)) {
            return;
        }
        if (MessageManager.getInstance().sendTextualMessage(mConversationId, text.toString(), false, true)) {
            mInputView.setText("");
            mGoBottom = true;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mSendButton) {
            sendText();
        }
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        mHeaderMoreView.setVisible(mHasMoreData);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW:
                mHeaderMoreView.setVisible(false);
                break;
            case MsgCode.MSG_CODE_CLEAR_MESSAGE_FLAG:
                handleClearFlags();
                break;
            case MsgCode.MSG_CODE_SCROLL_TO_BOTTOM:
                doScrollTo(Integer.MAX_VALUE);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        } else if (buttonId == TopBarView.ButtonID.RIGHT_BUTTON1) {
            Intent intent = redirectGroupSetting(GroupSettingActivity.obtainIntent(getActivity(), mConversationId));
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onTPFEvent(String topic, int code, int arg1, int arg2, Object data) {
        super.onTPFEvent(topic, code, arg1, arg2, data);
        if (TextUtils.equals(topic, "topic_message_list_update")) {
            if (data instanceof Long && (Long) data != 0 && (Long) data != mConversationId) {
                return;
            }
            boolean atBottom = mListView.getLastVisiblePosition() >= mListView.getCount() - 1;
            reloadData();
            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_CLEAR_MESSAGE_FLAG, 1000);
            if (atBottom || mGoBottom) {
                mHandler.removeMessages(MsgCode.MSG_CODE_SCROLL_TO_BOTTOM);
                mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_SCROLL_TO_BOTTOM, 200);
            }
        } else if (TextUtils.equals(topic, "event_topic_conversation_updata")) {
            updateTitle();
        } else if (TextUtils.equals(topic, MessageListAdapter_EventTopic.EVENT_TOPIC_MESSAGE_ITEM_OPERATION)) {
            if (getActivity() == null || arg2 != getActivity().hashCode()) {
                return;
            }
            if (code == MessageListAdapter_EventCode.EVENT_CODE_SCROLL_TO_SPECIFIED_MESSAGE && data instanceof Long) {
                int position = mListAdapter.getPositionByRemoteId((Long) data);
                if (position >= 0) {
                    mGoBottom = false;
                    doScrollTo(position + mListView.getHeaderViewsCount());
                    MessageItem item = mListAdapter.getItem(position);
                    WwUtil.getEventCenter().dispatchEvent(MessageListAdapter_EventTopic.EVENT_TOPIC_MESSAGE_ITEM_OPERATION,
                            MessageListAdapter_EventCode.EVENT_CODE_ADD_HIGHLIGHT_ANIMATION, 0, arg2,
                            new IMessageItemDefine.MessageID(item.getId(), item.getRemoteId()));
                }
            }
        }
    }

    /**
     * The forward picker (request code 102, opened from a message's Forward) answers with the
     * chosen chats and the message's ids, which the forward sends on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == android.app.Activity.RESULT_OK) {
            MessageManager.forwardMessage(getActivity(), data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mStartSameNewConversationId != 0 && mStartSameNewConversationId != mConversationId) {
            WwLog.i(TAG, "onResume", "switch conversation", mConversationId, mStartSameNewConversationId);
            mConversationId = mStartSameNewConversationId;
            mHasMoreData = true;
            mGoBottom = true;
            updateTitle();
            reloadData();
            requestMoreData();
        }
        mStartSameNewConversationId = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
