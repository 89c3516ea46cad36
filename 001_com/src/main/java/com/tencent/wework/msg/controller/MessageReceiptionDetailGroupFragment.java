package com.tencent.wework.msg.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.recyclerview.RecyclerViewItemEventListener;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.receiptiondetail.AdapterItem;
import com.tencent.wework.msg.model.receiptiondetail.AdapterItemMsgBody;
import com.tencent.wework.msg.model.receiptiondetail.AdapterItemPerson;
import com.tencent.wework.msg.model.receiptiondetail.AdapterItemStartChat;
import com.tencent.wework.msg.model.receiptiondetail.AdapterItemTab;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Receipt detail of a group message: the message, a read and an unread tab with their members,
 * and, under the unread ones, a button to start a chat with them.
 */
public class MessageReceiptionDetailGroupFragment extends MessageReceiptDetailBaseFragment implements RecyclerViewItemEventListener {

    private static final String[] TOPICS = new String[]{"topic_message_list_message_receipted"};

    protected static class Data {
        public ConversationItem mConversationItem = null;
        public MessageItem mMessageItem = null;
        public final List<ConversationItem.ConversationSimpleMember> mReadMembers = new ArrayList<>();
        public final List<ConversationItem.ConversationSimpleMember> mUnreadMembers = new ArrayList<>();
        public int mSelectedTab = AdapterItemTab.TAB_LEFT;
    }

    protected final Data mData = new Data();
    private RecyclerView mRecyclerView = null;
    private MsgReceiptionDetailListAdapter mAdapter = null;
    private List<AdapterItem> mAdapterItems = new ArrayList<>();

    protected MsgReceiptionDetailListAdapter newAdapter() {
        return new MsgReceiptionDetailListAdapter();
    }

    /**
     * True for members left out of the lists: the current user.
     */
    protected boolean filterMember(final ConversationItem.ConversationSimpleMember member) {
        return member == null || member.isSelf();
    }

    /**
     * The message, the tabs (read on the left), the members of the selected tab and, on the
     * unread tab with members, the start-chat button.
     */
    protected List<AdapterItem> buildAdapterList() {
        List<AdapterItem> items = new ArrayList<>();
        items.add(new AdapterItemMsgBody(mData.mMessageItem));
        AdapterItemTab tab = new AdapterItemTab();
        tab.setData(mData.mReadMembers.size(), mData.mUnreadMembers.size(), true);
        tab.currentSelected = mData.mSelectedTab;
        items.add(tab);
        List<ConversationItem.ConversationSimpleMember> members =
                mData.mSelectedTab == AdapterItemTab.TAB_LEFT ? mData.mReadMembers : mData.mUnreadMembers;
        for (ConversationItem.ConversationSimpleMember member : members) {
            items.add(new AdapterItemPerson(member));
        }
        if (mData.mSelectedTab == AdapterItemTab.TAB_RIGHT && !members.isEmpty()) {
            items.add(new AdapterItemStartChat());
        }
        return items;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        Bundle bundle = getArguments();
        if (bundle != null) {
            long conversationId = bundle.getLong(MessageReceiptDetailActivity.ExtraKey.EXTRA_KEY_CONVERSATION_ID, 0);
            long messageRemoteId = bundle.getLong(MessageReceiptDetailActivity.ExtraKey.EXTRA_KEY_MESSAGE_REMOTE_ID, 0);
            int messageSubId = bundle.getInt(MessageReceiptDetailActivity.ExtraKey.EXTRA_KEY_MESSAGE_SUB_ID, 0);
            mData.mConversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
            mData.mMessageItem = MessageManager.getInstance().getMessageItem(conversationId, messageRemoteId, 0L, messageSubId);
        }
        mAdapter = newAdapter();
        mAdapter.setListener(this);
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }

    @Override
    public void bindView() {
        super.bindView();
        mRecyclerView = (RecyclerView) getBaseContentView().findViewById(R.id.message_receipt_detail_recycler_view);
    }

    @Override
    public void initView() {
        super.initView();
        getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, WwUtil.getString(R.string.message_receipt_detail));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        refreshView();
    }

    private void updateMembers() {
        mData.mReadMembers.clear();
        mData.mUnreadMembers.clear();
        if (mData.mConversationItem == null || mData.mMessageItem == null) {
            return;
        }
        Set<ConversationItem.ConversationSimpleMember> members = mData.mConversationItem.getMemberList();
        for (ConversationItem.ConversationSimpleMember member : members) {
            if (filterMember(member)) {
                continue;
            }
            if (mData.mMessageItem.getSentReceiptionReadUserIdList().contains(member.getUserId())) {
                mData.mReadMembers.add(member);
            } else if (mData.mMessageItem.getSentReceiptionUnreadUserIdList().contains(member.getUserId())) {
                mData.mUnreadMembers.add(member);
            }
        }
    }

    @Override
    public void refreshView() {
        super.refreshView();
        if (!isAdded() || mAdapter == null) {
            return;
        }
        updateMembers();
        mAdapterItems = buildAdapterList();
        mAdapter.setData(mAdapterItems);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position, View v, View itemView) {
        if (position < 0 || position >= mAdapterItems.size()) {
            return;
        }
        AdapterItem item = mAdapterItems.get(position);
        if (item instanceof AdapterItemTab) {
            mData.mSelectedTab = v != null && v.getId() == R.id.right_tab ? AdapterItemTab.TAB_RIGHT : AdapterItemTab.TAB_LEFT;
            refreshView();
        } else if (item instanceof AdapterItemStartChat) {
            startChatWithUnreadMembers();
        }
    }

    @Override
    public boolean onItemLongClick(int position, View v, View itemView) {
        return false;
    }

    private void startChatWithUnreadMembers() {
        final List<User> users = new ArrayList<>();
        for (ConversationItem.ConversationSimpleMember member : mData.mUnreadMembers) {
            if (member.getUser() != null) {
                users.add(member.getUser());
            }
        }
        if (users.isEmpty()) {
            return;
        }
        final User[] userArray = users.toArray(new User[0]);
        MessageListActivity.startActivityByUser(userArray, new MessageListActivity.ICreateConCallback() {
            @Override
            public void onResult(int errCode, String errMsg) {
                ConversationEngine.checkConversationErrorCode(getActivity(), errCode, errMsg, true, userArray);
            }
        }, 1);
    }

    @Override
    public void onTPFEvent(String topic, int msgCode, int wParam, int lParam, Object data) {
        super.onTPFEvent(topic, msgCode, wParam, lParam, data);
        if (TextUtils.equals(topic, "topic_message_list_message_receipted") && msgCode == 106
                && mData.mMessageItem != null && data instanceof Long && mData.mMessageItem.getId() == (Long) data) {
            refreshView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
    }
}
