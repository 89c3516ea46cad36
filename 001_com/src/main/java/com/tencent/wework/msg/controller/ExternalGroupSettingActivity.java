/*
 * Customizes the group settings screen for external groups. It sends the group-manager intent to
 * ExternalGroupManagerActivity, adds a member-count tip for interflow rooms, and refuses renames
 * by non-owners of large groups. Leaving the group first asks
 * GroupSettingEngine.checkExitExternalGroup. A non-zero result opens
 * GroupAdminTransformWithExitActivity under TANSFORM_ADMIN; when that screen returns result 2,
 * onActivityResult calls doExitConversation. doExitConversation checks the network, asks the
 * engine to exit, and on success sets result 1 and finishes.
 */
package com.tencent.wework.msg.controller;

import android.content.Intent;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IExitConversationCallback;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.model.Conversation;

public class ExternalGroupSettingActivity extends GroupSettingActivity {
    private static final String TAG = "ExternalGroupSettingActivity";

    /**
     * Request codes for screens started from here; TANSFORM_ADMIN is matched in onActivityResult
     * to finish the exit after an admin transfer.
     */
    public static interface RequestCode {
        public static final int TANSFORM_ADMIN = 10000;
    }

    @Override
    protected Intent getGroupManagerIntent() {
        final Intent intent = super.getGroupManagerIntent();
        intent.setClass(ExternalGroupSettingActivity.this, ExternalGroupManagerActivity.class);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RequestCode.TANSFORM_ADMIN:
                // Result 2 is the code GroupAdminTransformWithExitActivity sets after a transfer;
                // any other result code gets the parent's handling.
                if (resultCode != 2) {
                    super.onActivityResult(requestCode, resultCode, data);
                } else {
                    // The report callback is empty, so only the exit callback's own effects
                    // (result, toast, finish) happen.
                    doExitConversation(new ISuccessCallback() {
                        @Override
                        public void onResult(int resultCode) {
                        }
                    });
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Exits the current conversation through GroupSettingEngine. reportCallback may be null and is
     * called only on success, right before finish().
     */
    protected final void doExitConversation(final ISuccessCallback reportCallback) {
        Log.d(TAG, "doExitConversation");
        // With no network a toast is shown, no exit request is sent and the screen stays open.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.toast_no_network, 2);
            return;
        }
        final IExitConversationCallback exitCallback = new IExitConversationCallback() {
            @Override
            public void onResult(int error, Conversation conversation, String missMembersName) {
                Log.d(TAG, "doExitConversation", "onExitConversation", error, ConversationItem.getConvsationId(conversation));
                if (error == 0) {
                    // Result code 1 is set before finish() so the launching screen receives it.
                    setResult(1);

                    if (reportCallback != null) {
                        reportCallback.onResult(error);
                    }
                    finish();
                } else {
                    // Error 10007 shows missMembersName in a dialog and leaves the screen open;
                    // every other error shows a toast and closes it.
                    if (10007 == error) {
                        DialogUtil.showCommonDialog(ExternalGroupSettingActivity.this, null, missMembersName, WwUtil.getString(R.string.common_ok), null);
                    } else {
                        Log.e(TAG, "doExitConversation", "exit conv err " + error);
                        // The network is checked again after the failure to choose between the
                        // generic failure text and the no-network text.
                        if (NetworkUtil.isNetworkConnected()) {
                            ToastUtil.showToast(R.string.conversation_exit_failed, Toast.LENGTH_LONG);
                        } else {
                            ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
                        }
                        finish();
                    }
                }
            }
        };

        GroupSettingEngine.getInstance().exitConversation(exitCallback);
    }

    @Override
    protected void updateMemberView() {
        // Only a big external CRM room of the WWA or WWB kind gets its tip formatter replaced,
        // using the interflow member threshold for this conversation; other conversations keep the
        // current formatter.
        if (mMemberView != null) {
            final ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(mConversationId);
            if (convItem != null && convItem.getConversation() != null) {
                final com.tencent.wework.foundation.model.Conversation saasConversation = convItem.getConversation().getSaasConversation();
                if (saasConversation != null && saasConversation.IsBigExternalCRMRoom()) {
                    // 外部交流群
                    if (saasConversation.IsExternalCRMRoomWWA() || saasConversation.IsExternalCRMRoomWWB()) {
                        final int interflowMemberThreshold = ConversationEngine.getWechatInterflowGroupMemberCountThreshold(ConversationItem.ConversationID.getTemp(mConversationId));
                        mMemberView.setmMemberTipsFormator(WwUtil.getString(R.string.group_qrcode_title_group_gray_modifyable, String.valueOf(interflowMemberThreshold)));
                    }
                }
            }
        }
        // Runs last so the parent redraws the member view with any formatter set above.
        super.updateMemberView();
    }

    @Override
    protected void onExitConversation() {
        // A non-zero check result means an admin transfer must happen before leaving; zero uses
        // the parent's exit flow unchanged.
        GroupSettingEngine.getInstance().checkExitExternalGroup(ExternalGroupSettingActivity.this, new ICommonResultCallback() {
            @Override
            public void onResult(int result) {
                if (result != 0) {
                    GroupSettingEngine.startTransfromGroupAdmin(ExternalGroupSettingActivity.this, GroupAdminTransformWithExitActivity.class, RequestCode.TANSFORM_ADMIN);
                } else {
                    ExternalGroupSettingActivity.super.onExitConversation();
                }
            }
        });
    }

    @Override
    protected void onGroupNameViewClicked() {
        final ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(mConversationId);
        // Without a cached conversation item there is nothing to check, so the parent's rename
        // flow runs with no restriction.
        if (convItem == null) {
            super.onGroupNameViewClicked();
            return;
        }

        /**
         * 1.存在超过一定人数的外部群
         * 2.开启外部群管理员功能
         * 3.当前操作着非群主或子管理员，拒绝操作.
         */
        boolean isAdminClip = convItem.isEnableExternalAdmin() && !convItem.isSelfGroupSubAdmin() && !GroupSettingEngine.getInstance().isSelfGroupCreator();

        /**
         * 1.存在超过一定人数的外部群
         * 2.未开启外部群管理员功能
         * 3.当前操作着非群主拒绝操作.
         */
        boolean isOwnerClip = !convItem.isEnableExternalAdmin() && !GroupSettingEngine.getInstance().isSelfGroupCreator();

        // 群人数超过外部群管理上限
        boolean isLargeGroup = convItem.getMemberCount() > ConversationEngine.getExternalGroupManageLimit();
        // Refusal needs both a group over the managed limit and a user who may not rename. For
        // example, with a limit of 200, 250 members, external admins off and a user who is not the
        // creator, isOwnerClip is true and the warning shows. If the user is a sub-admin with
        // admins on, isAdminClip is false and renaming proceeds.
        if (isLargeGroup && (isAdminClip || isOwnerClip)) {
            // 非群主或管理员弹窗提示
            final String ownerName = ConversationEngine.getInstance().getUserName(convItem.getCreatorId(), mConversationId);
            // The warning names the group creator, and its text depends on whether external admins
            // are enabled.
            final String tipMsg = WwUtil.getString(convItem.isEnableExternalAdmin() ? R.string.external_group_name_modify_warning2 : R.string.external_group_name_modify_warning, ownerName);
            BaseDialogUtil.showCommonDialog(ExternalGroupSettingActivity.this, null, tipMsg, WwUtil.getString(R.string.common_ok), null);
            return;
        }

        super.onGroupNameViewClicked();
    }

}
