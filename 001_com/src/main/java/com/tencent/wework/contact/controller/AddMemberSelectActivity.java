/*
 * Contact picker for adding members to an existing conversation. It supplies
 * AddMemberSelectFragment to the common select screen and overrides checkUserForConversation. That
 * method counts the chosen users against group limits and takes one of several paths: invite into
 * an external group, create an external group, create a cross-deployment group, or defer to the
 * parent's check. Every path that shows a dialog or hands control to an asynchronous callback
 * returns false.
 */
package com.tencent.wework.contact.controller;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.foundation.callback.ICommonResultCallback;
import com.tencent.wework.foundation.callback.IConversationAddMemberCallback;
import com.tencent.wework.foundation.model.Conversation;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.model.WechatMessageManager;
import com.tencent.weworklocal.foundation.model.User;

import java.util.Collection;
import java.util.HashSet;

public class AddMemberSelectActivity extends CommonSelectActivity {

    private static final String TAG = "AddMemberSelectActivity";

    public AddMemberSelectActivity() {
    }

    @Override
    protected CommonSelectFragment newFragment(CommonSelectFragment.CommonSelectParams params) {
        return new AddMemberSelectFragment(this, params);
    }

    @Override
    protected void onFinish(ContactItem contact[]) {
        super.onFinish(contact);
    }

    @Override
    protected boolean checkUserForConversation() {
        // If no conversation is found there is nothing to check against, and the method returns
        // true at the end.
        final ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(mConversationId);
        Log.d(TAG, new Object[]{"checkUserForConversation conversationItem", conversationItem});
        if (conversationItem != null) {
            // Selected users go into a HashSet, so repeats of an equal User count once in every
            // limit below.
            final Collection<ContactItem> contacts = WwUtil.toUnemptyList(getSelectContactList());
            final Collection<User> newUsers = new HashSet<>();
            boolean hasExternal = false;
            for (ContactItem contact : contacts) {
                // Only items of type 1 that carry a user are counted; every limit here ignores
                // other items. hasExternal is only logged.
                if (1 == contact.mType && contact.mUser != null) {
                    if (!contact.mUser.isLoginSameCorp()) {
                        hasExternal = true;
                    }
                    newUsers.add(contact.mUser);
                }
            }
            WwLog.d(TAG, "checkUserForConversation hasExternal", hasExternal, "newUsers count", newUsers.size());
            // Adding to an existing external group checks the total size and the per-add count
            // before the invite check.
            if (conversationItem.isExternalGroup()) {
                // Example: with a limit of 500 and 495 members, six new users make 501 and are
                // refused, while five are allowed.
                if (conversationItem.getMemberCount() + newUsers.size() > ConversationEngine.getExternalGroupMemberLimit()) {
                    BaseDialogUtil.showCommonDialog(this, null,
                            WwUtil.getString(R.string.external_external_group_member_count_limit_warning, ConversationEngine.getExternalGroupMemberLimit()),
                            WwUtil.getString(R.string.common_ok), null);
                    return false;
                }
                if (newUsers.size() > ConversationEngine.getExternalGroupAddMemberOnceLimit()) {
                    BaseDialogUtil.showCommonDialog(this, null,
                            WwUtil.getString(R.string.external_external_group_add_member_count_limit_warning, ConversationEngine.getExternalGroupAddMemberOnceLimit()),
                            WwUtil.getString(R.string.common_ok), null);
                    return false;
                }

                // The external invite check's return value becomes this method's result. When its
                // callback reports 0, the invitation is sent, and the activity closes only if
                // sending also reports error code 0.
                return GroupSettingEngine.checkInviteMemberForExternalConversation(this, mConversationId, newUsers, new ICommonResultCallback() {
                    @Override
                    public void onResult(int ret) {
                        if (ret == 0) {
                            ConversationEngine.sendInvitation(AddMemberSelectActivity.this, conversationItem.getConversation(), newUsers.toArray(new User[0]), new IConversationAddMemberCallback() {
                                @Override
                                public void onResult(int errCode, Conversation conversation, byte[] bytes) {
                                    if (errCode == 0) {
                                        AddMemberSelectActivity.this.finish();
                                    }
                                }
                            });
                        }
                    }
                });
            } else if (GroupSettingEngine.needCreateExternalConversation(mConversationId, newUsers)) {
                // When these users need a new external conversation, the current user must first
                // pass the real-name check.
                if (!ConversationEngine.checkSelfRealNameForCreateExternalConversation(this,
                        WwUtil.getString(R.string.external_group_no_real_name2), null)) {
                    return false;
                }
                // This test uses >=, so a conversation already at the limit is refused before any
                // new user is counted.
                if (conversationItem.getMemberCount() >= ConversationEngine.getExternalGroupMemberLimit()) {
                    BaseDialogUtil.showCommonDialog(this,
                            WwUtil.getString(R.string.external_external_group_member_count_limit_title),
                            WwUtil.getString(R.string.external_external_group_create_member_count_limit_warning,
                                    ConversationEngine.getExternalGroupMemberLimit()),
                            WwUtil.getString(R.string.common_ok), null);
                    return false;
                }
                if (newUsers.size() > ConversationEngine.getExternalGroupAddMemberOnceLimit()) {
                    BaseDialogUtil.showCommonDialog(this, null,
                            WwUtil.getString(R.string.external_external_group_add_member_count_limit_warning, ConversationEngine.getExternalGroupAddMemberOnceLimit()),
                            WwUtil.getString(R.string.common_ok), null);
                    return false;
                }
                // For a one-to-one chat the new group would hold the other party, the new users
                // and the current user, so all three go into ids before the size checks.
                if (conversationItem.isSingle()) {
                    final Collection<Long> ids = UserManager.toUserIds(conversationItem.getUserList());
                    ids.addAll(UserManager.toUserIds(newUsers));
                    ids.add(MK.service(IAccount.class).getCurrentVid());

                    if (UserManager.getInstance().hasWechat(ids)) {
                        // Only whether the warning is empty matters here; a non-empty one stops
                        // the flow.
                        String warning = WechatMessageManager.checkMemberRestrictionForCreateWechatInterflowGroup(this, ids.size());
                        if (!TextUtils.isEmpty(warning)) {
                            return false;
                        }
                    }
                    // Example: one other party, one new user and the current user make 3 ids,
                    // which must not exceed the create limit.
                    if (ids.size() > ConversationEngine.getCreateExternalGroupMemberLimit()) {
                        BaseDialogUtil.showCommonDialog(this,
                                WwUtil.getString(R.string.external_external_group_member_count_limit_title),
                                WwUtil.getString(R.string.external_external_group_create_member_count_limit_warning,
                                        ConversationEngine.getCreateExternalGroupMemberLimit()),
                                WwUtil.getString(R.string.common_ok), null);
                        return false;
                    }
                    return true;
                } else {
                    // For a group chat the user must first confirm creating an external group. The
                    // method returns false at once, and only the positive button continues.
                    BaseDialogUtil.showCommonDialog(this, null,
                            WwUtil.getString(R.string.external_external_group_create_warning),
                            WwUtil.getString(R.string.common_create), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // After the creation check answers,
                                        // checkAndTransferContact runs again whatever result code
                                        // came back.
                                        GroupSettingEngine.getInstance().checkUserForCreateExternalGroupOnClick(AddMemberSelectActivity.this, mConversationId, newUsers, new ICommonResultCallback() {
                                            @Override
                                            public void onResult(int ret) {
                                                AddMemberSelectActivity.this.checkAndTransferContact();
                                            }
                                        });
                                    }
                                }
                            });
                    return false;
                }
            } else if (GroupSettingEngine.needCreateCrossDeployConversation(mConversationId, newUsers)) {
                // Cross-deployment users also need a new group. Confirming restarts the transfer
                // through checkAndTransferContact; cancelling does nothing.
                BaseDialogUtil.showCommonDialog(this, null,
                        WwUtil.getString(R.string.cross_deploy_group_create_warning),
                        WwUtil.getString(R.string.common_create), WwUtil.getString(R.string.common_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE: {
                                        AddMemberSelectActivity.this.checkAndTransferContact();
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        });

                return false;
            }
            // No special case applies, so the parent's own check decides.
            return super.checkUserForConversation();
        }
        return true;
    }
}
