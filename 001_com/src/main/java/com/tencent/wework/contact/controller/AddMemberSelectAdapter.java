/*
 * Selection adapter for adding members to an existing conversation. Each override looks up the
 * conversation for mConversationId through ConversationEngine and adjusts a parent check. The
 * checks cover which contacts count as already present, whether WeChat or external members exist,
 * and WeChat interflow group size limits. They also keep internal customer service staff and
 * external contacts out of the same group. Warnings are shown only when a non-null Context is
 * passed.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.WechatMessageManager;
import com.tencent.weworklocal.foundation.model.User;

import java.util.Collection;
import java.util.HashSet;

public class AddMemberSelectAdapter extends MemberSelectAdapter {

    public AddMemberSelectAdapter(Context context, boolean showLastTimePeopleList) {
        super(context, showLastTimePeopleList);
    }

    public AddMemberSelectAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean isWechatContactExist() {
        final ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(mConversationId);
        return conversationItem != null && conversationItem.hasWechatMember();
    }

    @Override
    protected Collection<Long> getExistedContactIds() {
        // Looks up the temporary-ID form of the conversation, not mConversationId itself.
        final ConversationItem tempConversationItem = ConversationEngine.getInstance().getConversationItem(ConversationItem.ConversationID.getTemp(mConversationId));

        final Collection<Long> existedContactIds = new HashSet<Long>();
        if (tempConversationItem != null) {
            // For a one-to-one chat the existing ids are the current user and the remote party,
            // and a group contributes its member ids. With no conversation found, only the current
            // user counts.
            if (tempConversationItem.isSingle()) {
                existedContactIds.add(MK.service(IAccount.class).getCurrentVid());
                existedContactIds.add(tempConversationItem.getRemoteId());
            } else {
                existedContactIds.addAll(tempConversationItem.getMemberIds());
            }
        } else {
            existedContactIds.add(MK.service(IAccount.class).getCurrentVid());
        }
        return existedContactIds;
    }

    @Override
    protected String checkMemberExceededForWechatInterflowGroup(Collection<Long> ids, Collection<User> newUsers) {
        // Null means no warning. Empty strings from the restriction checks are turned into null so
        // callers test a single value.
        String warning = null;
        final ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(mConversationId);
        if (conversationItem != null) {
            // A one-to-one chat would become a new interflow group, so the create restriction is
            // checked against all ids. An existing group is checked with the invite restriction on
            // the new users only, and then with the parent's check.
            if (conversationItem.isSingle()) {
                warning = WechatMessageManager.checkMemberRestrictionForCreateWechatInterflowGroup(null, WwUtil.getSize(ids));
                if (TextUtils.isEmpty(warning)) {
                    warning = null;
                }
                Log.devLog(TAG, "checkMemberExceededForWechatInterflowGroup checkMemberRestrictionForCreateWechatInterflowGroup", "ret", warning);
            } else {
                warning = WechatMessageManager.checkMemberRestrictionForInviteWechatInterflowGroup(null, conversationItem.getTempConversationID(), WwUtil.getSize(newUsers));
                if (TextUtils.isEmpty(warning)) {
                    warning = null;
                }
                Log.devLog(TAG, "checkMemberExceededForWechatInterflowGroup checkMemberRestrictionForInviteWechatInterflowGroup", "ret", warning);
                if (warning == null) {
                    warning = super.checkMemberExceededForWechatInterflowGroup(ids, newUsers);
                    Log.devLog(TAG, "checkMemberExceededForWechatInterflowGroup checkMemberExceededForWechatInterflowGroup", "ret", warning);
                }
            }
        } else {
            warning = super.checkMemberExceededForWechatInterflowGroup(ids, newUsers);
        }
        return warning;
    }

    @Override
    protected boolean checkValidityInWechatInterflowGroup(Context context, Collection<ContactItem> contactList) {
        // 对添加微信好友的处理
        boolean result = true;
        // When neither WeChat group kind is supported, any WeChat contact makes the selection
        // invalid. The parent is then called with a null Context, and this method itself shows the
        // forbidden warning once, for either failure.
        if (!WechatMessageManager.isWechatGroupSupported() && !WechatMessageManager.isSpecialWechatGroupSupported()) {
            if (containWechatContact(contactList)) {
                result = false;
            } else {
                result = super.checkValidityInWechatInterflowGroup(null, contactList);
            }
            if (context != null && !result) {
                showWechatInterflowGroupForbiddenWarning(context);
            }
        } else {
            result = super.checkValidityInWechatInterflowGroup(context, contactList);
        }
        return result;
    }

    @Override
    protected boolean isExternalContactExist() {
        final ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(mConversationId);
        return conversationItem != null ? conversationItem.hasExternalMember() : false;
    }

    @Override
    protected boolean checkInternalCustomerServer(Context context, Collection<ContactItem> contactList) {
        String warning = "";
        // Two conflicts are checked: external contacts joining a chat that already has internal
        // customer service staff, and such staff joining a chat that already has external members.
        if (WwUtil.getSize(getExistedInternalCustomerServerIds()) > 0 && containExternalContact(contactList)) {
            warning = WwUtil.getString(R.string.inner_custom_service_group_cannot_add_external_contact2);
        } else if (isExternalContactExist() && containInternalCustomerServer(contactList)) {
            warning = WwUtil.getString(R.string.inner_custom_server_cannot_add_to_external_group2);
        }
        if (context != null && !TextUtils.isEmpty(warning)) {
            BaseDialogUtil.showCommonDialog(context, null, warning, WwUtil.getString(R.string.common_I_know), null);
        }
        // Because && short-circuits, the parent's check runs only when no warning was found, and
        // it receives the same Context.
        return TextUtils.isEmpty(warning) && super.checkInternalCustomerServer(context, contactList);
    }
}
