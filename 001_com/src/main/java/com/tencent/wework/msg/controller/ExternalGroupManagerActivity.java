/*
 * Adapts the group manager screen for external groups. It hides the group-name items, shows the
 * invite-confirm switch with external-group text, and shows admin transfer only to the group
 * admin. When cloud service is open and SaaS is logged in, it adds sub-admin items. For SaaS rooms
 * that are not WeChat CRM rooms, it also adds a switch that forbids renaming. Turning that switch
 * on for an untitled group first asks for a name through GroupNameEditActivity (request code 2).
 * After a successful rename, onActivityResult sets the forbid flag. The conversationItem fetched
 * in initItemView is shared by these later callbacks.
 */
package com.tencent.wework.msg.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.setting.views.CommonItemTextView;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;

public class ExternalGroupManagerActivity extends GroupManagerActivity {

    private static final String TAG = "ExternalGroupManagerActivity";

    /**
     * Filled in initItemView and may be null; the click and dialog callbacks read it later.
     */
    private ConversationItem conversationItem;

    @Override
    protected void initItemView() {
        super.initItemView();
        ViewUtil.hideAllChildView(findViewById(R.id.group_name_view_container), CommonItemView.class);
        ViewUtil.hideAllChildView(findViewById(R.id.group_name_view_container), CommonItemTextView.class);
        ViewUtil.setViewGone(findViewById(R.id.group_mgr_switch_item_info_view));
        ViewUtil.setViewVisible(mInviteConfirmSwitchItemView);
        ViewUtil.setViewVisible(findViewById(R.id.group_mgr_invite_confirm_switch_item_info));
        conversationItem = ConversationEngine.getInstance().getConversationItem(getConversationID());
        // Admin transfer is visible only when the conversation is known and the current user is
        // its admin.
        ViewUtil.setViewVisibility(mGroupMgrTransferAdminItemView, conversationItem != null && conversationItem.isSelfGroupAdmin());
        CommonItemTextView groupMgrInviteConfirmSwitchItemInfoView = findViewById(R.id.group_mgr_invite_confirm_switch_item_info);
        groupMgrInviteConfirmSwitchItemInfoView.setText(getString(R.string.external_group_mgr_invite_confirm_tips));
        if (CloudServiceUtil.isCouldServiceOpenAndSaasHasLogin() && conversationItem != null) {
            setSubAdminItemViewVisible(conversationItem);
            if (null != conversationItem && null != conversationItem.getConversation() && null != conversationItem.getConversation().getSaasConversation()
                    && !conversationItem.getConversation().getSaasConversation().IsExternalCRMRoomWX()) {
                setGroupNameModifyForbidVisible();
                setGroupNameModificationForbidden();
            }
        }
    }

    private void setGroupNameModificationForbidden() {
        boolean forbidden = conversationItem != null && conversationItem.isGroupNameModificationForbidden();
        // The switch starts from the stored flag. A click does nothing while offline, as decided
        // by networkDisconnectedAndShow.
        mGroupNameModifyForbiddenView.setAccessoryChecked(forbidden, view -> {
            if (networkDisconnectedAndShow()) {
                return;
            }

            // The target state is the inverse of what the switch currently shows.
            boolean checkState = !mGroupNameModifyForbiddenView.isChecked();
            if(GroupSettingEngine.getInstance().isUntitled()){
                onGroupNameUntitled();
            }else {
                // The switch is flipped before the server call so the UI responds at once;
                // updateGroupNameModificationForbidden rolls it back on failure.
                mGroupNameModifyForbiddenView.setChecked(checkState);
                updateGroupNameModificationForbidden(mGroupNameModifyForbiddenView, checkState);
            }
        });
    }

    private void updateGroupNameModificationForbidden(@NonNull final CommonItemView v, final boolean checkState) {
        GroupSettingEngine.getInstance().setGroupNameModificationForbidden(checkState, (code, conversation) -> {
            // Code 0 keeps the optimistic state. Any other code restores the previous state and
            // shows the failure toast.
            if (code == 0) {
                return;
            }

            v.setChecked(!checkState);
            ToastUtil.showToast(R.string.group_mgr_set_admin_only_fail, Toast.LENGTH_SHORT);
        });
    }

    private void onGroupNameUntitled(){
        DialogUtil.showCommonDialog(this, "", getString(R.string.group_name_modify_please_finish_setting_first), getString(R.string.group_name_modify_set_up), getString(R.string.group_name_modify_cancel), (dialog, which) -> {
            switch (which) {
                // Only the positive button acts, and only for a known conversation that passes the
                // validity check on its temp id.
                case DialogInterface.BUTTON_POSITIVE:
                    if(conversationItem == null){
                        return;
                    }
                    if(!ConversationEngine.checkValidity(ExternalGroupManagerActivity.this, conversationItem.getTempConversationID(), WwUtil.getString(R.string.group_setting_invalid_conversation_for_name_modification))){
                        return;
                    }

                    final Intent intent = new Intent(ExternalGroupManagerActivity.this, GroupNameEditActivity.class);
                    intent.putExtra("popupAnimation", true);
                    // An empty starting name opens the editor blank. Request code 2 must match the
                    // check in onActivityResult.
                    intent.putExtra("extra_key_group_name", "");
                    startActivityForResult(intent, 2);
                    break;

                default:
                    break;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with non-null data is handled; the new name is read from the "name"
        // extra.
        if (requestCode == 2 && data != null){
            final String groupName = data.getStringExtra("name");
            GroupSettingEngine.getInstance().modifyGroupName(groupName,  (code, conversation, detailMsg) -> {
                Log.d(TAG , "modify group name code:" , code);
                // After a successful rename, the forbid switch is turned on and saved, which
                // finishes the flow started when the group had no name.
                if (code == 0){
                    ToastUtil.showToast(WwUtil.getString(R.string.group_name_modify_succeed), Toast.LENGTH_SHORT);
                    if(mGroupNameModifyForbiddenView != null){
                        mGroupNameModifyForbiddenView.setChecked(true);
                        updateGroupNameModificationForbidden(mGroupNameModifyForbiddenView, true);
                    }
                    return;
                }else if (code == 5101){
                    // For code 5101, the server's detailMsg is shown, or the spam/illegal-content
                    // text when it is empty.
                    DialogUtil.showCommonDialog(ExternalGroupManagerActivity.this, null, TextUtils.isEmpty(detailMsg) ? WwUtil.getString(R.string.group_name_modify_failed_for_spam_illegal) : detailMsg, WwUtil.getString(R.string.common_I_know), null);
                    return;
                }else if (48 == code){
                    DialogUtil.showCommonDialog(ExternalGroupManagerActivity.this, null, (TextUtils.isEmpty(detailMsg) ? WwUtil.getString(R.string.group_setting_invalid_conversation_for_name_modification) : detailMsg), WwUtil.getString(R.string.common_ok),  null);
                    return;
                }
                // Any code other than 0, 5101 or 48 ends in the no-network toast.
                ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
            });
        }
    }

    @Override
    protected boolean isShowGroupDissolve() {
        // Dissolve is offered only when cloud service is open with SaaS logged in and the parent
        // screen would also show it.
        return CloudServiceUtil.isCouldServiceOpenAndSaasHasLogin() && super.isShowGroupDissolve();
    }
}
