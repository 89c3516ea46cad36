/*
 * Abstract base for a message's read-receipt detail page. initData reads the ids from the
 * arguments and resolves the conversation item and the message item. If the message is not cached,
 * it fetches it with pickMessage, and the callback then builds the header and detail views and
 * refreshes. bindView finds the top bar and gets the header from a view stub whose layout the
 * subclass supplies. initView sets up the top bar, header and detail view, refreshes, and
 * subscribes to the receipt topic, which onDestroy unsubscribes. Each refresh rebuilds the read
 * and unread member lists from the message's user id lists and pushes them into either the person
 * view or the group view.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.IUserAbstract;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.views.MessageReceiptionDetailHeaderView;
import com.tencent.wework.msg.views.MessageReceiptionGroupDetailView;
import com.tencent.wework.msg.views.MessageReceiptionPersonDetailView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IPickMessageCallback;
import com.tencent.weworklocal.foundation.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 消息回执已读详情Fragment基类
 */
public abstract class MessageReceiptionDetailFragment extends SuperFragment
        implements TopBarView.IOnButtonClickedListener {
    private static final String TAG = "MessageReceiptDetailFragment";

    //组件----------------------------------------------------------------
    private TopBarView mTopBar; //顶部栏
    private MessageReceiptionDetailHeaderView mHeaderView; //消息内容信息
    /**
     * Only one of the person and group detail views is ever inflated, chosen by conversation type;
     * refreshView checks which one is non-null.
     */
    private MessageReceiptionPersonDetailView mPersonDetailView; //与联系人聊天消息阅读详情
    private MessageReceiptionGroupDetailView mGroupDetailView; //群消息阅读详情

    //数据----------------------------------------------------------------
    private List<ConversationItem.ConversationSimpleMember> mReceiptedMemberList; //已阅会话成员列表
    /**
     * Both lists are cleared and refilled by updateReceitionMemberList on every refreshView.
     */
    private List<ConversationItem.ConversationSimpleMember> mUnReceiptedMemberList; //未阅会话成员列表
    /**
     * Set from the message cache in initData, or later from the pickMessage callback when the
     * cache misses.
     */
    private MessageItem mMessageItem = null; //消息数据模型
    private ConversationItem mConversationItem = null; //消息宿主会话数据模型
    /**
     * 0 when the arguments lack the conversation id; updateTopBar queries forced receipt with this
     * value.
     */
    private long mConversationId;

    /**
     * The single topic subscribed in initView; onTPFEvent compares against the same literal.
     */
    private static final String[] TOPICS = new String[] { "topic_message_list_message_receipted" };
    //------------------------------------------------------------------

    @Override
    public View initLayout(LayoutInflater inflater) {
        mRootView = inflater.inflate(R.layout.message_receiption_detail_layout, null);
        return mRootView;
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);

        // With no arguments, both items stay null, so the header and detail setup return early and
        // the top bar is queried with id 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            final long messageRemoteId = bundle.getLong(MessageReceiptDetailActivity.ExtraKey.EXTRA_KEY_MESSAGE_REMOTE_ID, 0);
            mConversationId = bundle.getLong(MessageReceiptDetailActivity.ExtraKey.EXTRA_KEY_CONVERSATION_ID, 0);
            final ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(mConversationId);
            // Returning here also skips creating the member lists. Every later use of those lists
            // sits behind a non-null mConversationItem check, which holds only while this early
            // return leaves that field null.
            if (conversationItem == null) {
                Log.i(TAG, "initView", "ConversationItem", mConversationId);
                return;
            }
            mConversationItem = conversationItem;
            int messageSubId = bundle.getInt(MessageReceiptDetailActivity.ExtraKey.EXTRA_KEY_MESSAGE_SUB_ID, 0);
            mMessageItem = MessageManager.getInstance().getMessageItem(mConversationId, messageRemoteId, 0l, messageSubId);
            if (mMessageItem == null) {
                // The callback ignores the result code. It builds items from whatever message
                // arrives and stops when none are produced.
                MessageManager.pickMessage(mConversationId, messageRemoteId, new IPickMessageCallback() {
                    @Override
                    public void onResult(int result, Message message) {
                        Log.i(TAG, "initView", "onResult", result);

                        // The build may yield several items; only the first is shown.
                        List<MessageItem> localList = MessageItem.build(mConversationId, mConversationItem.getConversationType(), message);

                        if (localList.size() < 1) {
                            return;
                        }

                        mMessageItem = localList.get(0);

                        initHeaderView();
                        initDetailView();
                        refreshView();
                    }
                });
            }
        }
        mReceiptedMemberList = new ArrayList<>();
        mUnReceiptedMemberList = new ArrayList<>();
    }

    @Override
    public void bindView() {
        super.bindView();
        mTopBar = mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mHeaderView = mRootView.findViewById(R.id.message_receipt_detail_header_view);
        // This replaces the findViewById result with the view from the header stub, inflated with
        // the subclass's getHeaderViewLayout.
        mHeaderView = (MessageReceiptionDetailHeaderView) ViewUtil.findViewFromViewStub(mRootView,
                R.id.vs_message_receipt_detail_header_view,
                R.id.message_receipt_detail_header_view,
                getHeaderViewLayout());
    }

    @Override
    public void initView() {
        super.initView();

        // The detail view must be chosen before refreshView, which fills whichever one exists. The
        // listener is registered only after the first refresh.
        initTopBar();
        initHeaderView();
        initDetailView();
        refreshView();

        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        // 1 为返回按钮
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            // The back button closes the host activity, not just this fragment.
            getActivity().finish();
        }
    }

    //初始化TopBar
    private void initTopBar() {
        mTopBar.setOnButtonClickedListener(this);
        updateTopBar();
    }

    //初始化消息内容信息
    private void initHeaderView() {
        // Skipped until the message is known; the pickMessage callback calls this again once it
        // is.
        if (mMessageItem == null) {
            return;
        }

        mHeaderView.setName(
                ConversationEngine.getInstance().getUserName(mMessageItem.getSenderId(),
                        mMessageItem.getConversationId(), true));
        // The send time is converted with DateUtil.toMilli before being formatted.
        mHeaderView.setDate(WeworkDateUtil.getTimeDesc(DateUtil.toMilli(mMessageItem.getSendTime()),
                false,
                false,
                false,
                false,
                2));

        mHeaderView.setContent(mMessageItem);
    }

    //初始化消息详情列表
    private void initDetailView() {
        if (mMessageItem == null || mConversationItem == null) {
            return;
        }

        // Once the stub id is no longer found in the tree, no second detail view is inflated.
        // initView and the pickMessage callback both call this method.
        if (mRootView.findViewById(R.id.vs_message_receipt_detail_content_view) == null) {
            return;
        }

        // Type 0 uses the person view keyed by the conversation's remote id. Other types use the
        // group view with UserSceneType(1, remote id).
        if (mMessageItem.getConversationType() == 0) {
            mPersonDetailView = (MessageReceiptionPersonDetailView) ViewUtil.findViewFromViewStub(mRootView,
                    R.id.vs_message_receipt_detail_content_view,
                    R.id.message_receipt_detail_content_view,
                    R.layout.message_receiption_person_detail_replacement_layout);
            mPersonDetailView.initReceiverId(mConversationItem.getRemoteId());

            mConversationItem.getFirstMember(false);
            mPersonDetailView.setPhotoImage(mConversationItem.getFirstPhotoUrl());

        } else {
            mGroupDetailView = (MessageReceiptionGroupDetailView) ViewUtil.findViewFromViewStub(mRootView,
                    R.id.vs_message_receipt_detail_content_view,
                    R.id.message_receipt_detail_content_view,
                    R.layout.message_receiption_group_detail_replacement_layout);
            UserSceneType userSceneType =
                    new UserSceneType(1, mConversationItem.getRemoteId());
            mGroupDetailView.initUserSceneType(userSceneType);
        }
    }

    //根据强制回执设置刷新顶部栏
    private void updateTopBar() {
        // The title is message_detail when forced continuous receipt is supported for this
        // conversation's forced-receipt state, otherwise message_receipt_detail.
        boolean isReceipt = ConversationEngine.getInstance().isForceReceiptEnabled(mConversationId);
        mTopBar.setDefaultStyle(EnterpriseManagerEngine.isSupportForceContinuousReceipt(isReceipt) ?
                R.string.message_detail : R.string.message_receipt_detail);
    }

    //根据消息数据模型，整理消息回执成员列表
    private void updateReceitionMemberList() {
        if (mConversationItem == null || mMessageItem == null) {
            return;
        }

        // For each id, the first matching member is added; ids with no member are skipped and null
        // members are ignored. Order follows the id list. Example: unread ids [5, 9] with members
        // 5 and 7 gives an unread list of [member 5].
        Set<ConversationItem.ConversationSimpleMember> simpleMemberSet = mConversationItem.getMemberList();
        mUnReceiptedMemberList.clear();
        for (final Long id : (List<Long>) mMessageItem.getSentReceiptionUnreadUserIdList()) {
            for (final ConversationItem.ConversationSimpleMember member : simpleMemberSet) {
                if (member == null || id != member.getUserId()) {
                    continue;
                }
                mUnReceiptedMemberList.add(member);
                break;
            }
        }

        mReceiptedMemberList.clear();
        for (final Long id : (List<Long>) mMessageItem.getSentReceiptionReadUserIdList()) {
            for (final ConversationItem.ConversationSimpleMember member : simpleMemberSet) {
                if (member == null || id != member.getUserId()) {
                    continue;
                }
                mReceiptedMemberList.add(member);
                break;
            }
        }
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // Guards against the pick callback or a receipt event arriving while the fragment is not
        // attached.
        if (!isAdded()) {
            return;
        }

        updateReceitionMemberList();

        if (mPersonDetailView != null) {

            // Single chat: the name comes from the first member. When work condition 1 is enabled,
            // a status of 1 shows the PC-online icon and any other status sets icon 0.
            IUserAbstract iUserAbstract = mConversationItem.getFirstMember();
            if (iUserAbstract != null) {
                mPersonDetailView.setName(iUserAbstract.getDisplayName());

                if (UserManager.isWorkConditionEnabled(1)) {
                    if (UserManager.getWorkCondition(iUserAbstract.getUser()).first.intValue() != 1) {
                        mPersonDetailView.setSuffixIcon(0);
                    } else {
                        mPersonDetailView.setSuffixIcon(R.drawable.list_pc_online);
                    }
                }
            }
            // Only ever sets read to true; a null member never matches because null members are
            // never added to the list.
            if (mReceiptedMemberList.contains(iUserAbstract)) {
                mPersonDetailView.setHasRead(true);
            }
        } else if (mGroupDetailView != null) {

            // The group view receives both lists together with the conversation item.
            mGroupDetailView.updateData(mUnReceiptedMemberList, mReceiptedMemberList,
                    mConversationItem);
        }
    }

    /**
     * The subclass's layout resource, inflated into the header view stub in bindView.
     */
    protected abstract int getHeaderViewLayout();

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in initView, so no events reach a destroyed fragment.
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
    }

    @Override
    public void onTPFEvent(String topic, int msgCode, int wParam, int lParam, Object data) {
        super.onTPFEvent(topic, msgCode, wParam, lParam, data);

        // Events on any other topic are ignored.
        if (!TextUtils.equals(topic, "topic_message_list_message_receipted")) {
            return;
        }

        switch (msgCode) {
            default:
                return;

            // 消息已回执
            case 106: {
                // Code 106 refreshes only when the payload is a Long equal to this message's id.
                // All other codes and payloads are dropped.
                if (mMessageItem == null || !(data instanceof Long)
                        || mMessageItem.getId() != (Long) data) {
                    return;
                }
                refreshView();
                return;
            }
        }
    }
}
