/*
 * Adds selection rules to the contact picker adapter. Internal customer-service users and external
 * contacts may not be mixed, and adding WeChat users must keep a WeChat interflow group under its
 * member limit. The public check runs the customer-service rule first and the WeChat rule only if
 * that passes. Each rule shows a dialog when given a context and returns false on conflict.
 * isItemDisable reuses check with a null context, so rows that would fail are marked disabled
 * without dialogs. Subclasses supply existing members and flags through the protected hooks, which
 * default to empty sets or false.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.WechatMessageManager;
import com.tencent.weworklocal.foundation.model.User;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public abstract class MemberSelectAdapter extends CommonSelectAdapter {


    public MemberSelectAdapter(Context context, boolean isFromGroupAdjustStrategy) {
        super(context, isFromGroupAdjustStrategy);
    }

    public MemberSelectAdapter(Context context) {
        super(context);
    }

    protected static boolean containUser(Collection<ContactItem> list) {
        Collection<ContactItem> safeList = WwUtil.toUnemptyList(list);
        for (ContactItem item : safeList) {
            if (item != null && item.getUser() != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stops at the first item for which isWeixinXidUser() holds; null items and items without a
     * user are skipped.
     */
    protected static boolean containWechatContact(Collection<ContactItem> list) {
        Collection<ContactItem> safeList = WwUtil.toUnemptyList(list);
        for (ContactItem item : safeList) {
            if (item == null) {
                continue;
            }

            User user = item.getUser();
            if (user == null) {
                continue;
            }

            if (user.isWeixinXidUser()) {
                return true;
            }
        }

        return false;
    }


    /**
     * Tests isOutFriend(); checkInternalCustomerServer runs it on both the current selection and
     * the new items.
     */
    protected static boolean containExternalContact(Collection<ContactItem> list) {
        Collection<ContactItem> safeList = WwUtil.toUnemptyList(list);
        for (ContactItem item : safeList) {
            User user = item.getUser();
            if (user == null) {
                continue;
            }

            if (user.isOutFriend()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tests isInnerCustomerServer(); paired with containExternalContact to detect the two
     * conflicting mixes.
     */
    protected static boolean containInternalCustomerServer(Collection<ContactItem> list) {
        Collection<ContactItem> safeList = WwUtil.toUnemptyList(list);
        for (ContactItem item : safeList) {
            User user = item.getUser();
            if (user == null) {
                continue;
            }

            if (user.isInnerCustomerServer()) {
                return true;
            }
        }
        return false;
    }

    protected Collection<Long> getExistedInternalCustomerServerIds() {
        // 这里不做处理, 由子类根据情况进行补充
        return new HashSet<>();
    }

    /**
     * Hook for ids already in the conversation; they are merged into the interflow group count, so
     * the default empty set counts only selected and new users.
     */
    protected Collection<Long> getExistedContactIds() {
        return new HashSet<>();
    }

    /**
     * Only the member count reaches WechatMessageManager: the size of the id collection, checked
     * against the temporary conversation id. The manager's own text is dropped. Callers only test
     * for the empty string and supply their own message, so an override must keep returning ""
     * when over the limit and null otherwise.
     */
    protected String checkMemberExceededForWechatInterflowGroup(Collection<Long> list, Collection<User> userList) {
        // 如果有超客限制则返回空字符串, 如果没超则返回null
        String result = WechatMessageManager.checkMemberRestrictionForWechatInterflowGroup(null, ConversationItem.ConversationID.getTemp(mConversationId), WwUtil.getSize(list));
        return !TextUtils.isEmpty(result) ? "" : null;
    }

    private String checkMemberExceededForWechatInterflowGroup(Collection<ContactItem> list) {
        // The pair only holds two sets, and HashSet removes duplicates, so a user both selected
        // and newly picked counts once. Example: selected A and B, new B and C, and existing D
        // give the ids A, B, C, D and a size of 4.
        Pair<Set<Long>, Set<User>> pair = new Pair<>(new HashSet<Long>(), new HashSet<User>());
        Collection<ContactItem> safeSelectedList = WwUtil.toUnemptyList(getSelectedItems());
        for (ContactItem item : safeSelectedList) {
            if (item == null) {
                continue;
            }

            User user = item.getUser();
            if (user == null) {
                continue;
            }

            pair.first.add(user.getRemoteId());
            pair.second.add(user);
        }

        Collection<ContactItem> safeNewSelectedList = WwUtil.toUnemptyList(list);
        for (ContactItem item : safeNewSelectedList) {
            if (item == null) {
                continue;
            }

            User user = item.getUser();
            if (user == null) {
                continue;
            }

            pair.first.add(user.getRemoteId());
            pair.second.add(user);
        }

        pair.first.addAll(getExistedContactIds());

        return checkMemberExceededForWechatInterflowGroup(pair.first, pair.second);
    }

    /**
     * The warning is built from the whole list and the current selection, not from the item in
     * hand. So the first item with a user that is not already selected decides the outcome. If no
     * such item exists, the method returns true without checking anything.
     */
    protected boolean checkValidityInWechatInterflowGroup(Context context, Collection<ContactItem> list) {
        Collection<ContactItem> safeList = WwUtil.toUnemptyList(list);
        for (ContactItem item : safeList) {
            // 过滤无用户的和已经选中了的
            if (item.getUser() == null || isItemSelected(item)) {
                continue;
            }

            String warning = "";
            // Existing WeChat users, from the subclass flag or the current selection, pick the
            // limit1 text. Otherwise, only new WeChat users pick limit2. With no WeChat user
            // anywhere, the warning stays empty and the item passes. Both texts are filled with
            // the threshold for the temporary conversation id.
            if (isWechatContactExist() || containWechatContact(getSelectedItems())) {
                // 选择人员页会话中已存在微信联系人
                warning = checkMemberExceededForWechatInterflowGroup(safeList);

                if (warning != null && warning.isEmpty()) { // 超客了
                    warning = WwUtil.getString(R.string.wechat_interflow_group_member_limit1, ConversationEngine.getWechatInterflowGroupMemberCountThreshold(ConversationItem.ConversationID.getTemp(mConversationId)));
                }
            } else if (containWechatContact(safeList)) {
                // 选择人员页会话中不存在微信联系人
                warning = checkMemberExceededForWechatInterflowGroup(safeList);

                if (warning != null && warning.isEmpty()) {// 超客了
                    warning = WwUtil.getString(R.string.wechat_interflow_group_member_limit2, ConversationEngine.getWechatInterflowGroupMemberCountThreshold(ConversationItem.ConversationID.getTemp(mConversationId)));
                }
            }

            // 会议选人时无需判断
            if (mSelectParams != null && mSelectParams.isFromMeeting) {
                warning = "";
            }

            if (context != null && !TextUtils.isEmpty(warning)) {// 点击选择item或者点击确定按钮时才弹窗, 滑动到该item时不弹窗
                DialogUtil.showCommonDialog(context, null, warning, WwUtil.getString(R.string.common_sure), null);
            }

            if (!TextUtils.isEmpty(warning)) { // 冲突, 不可选择
                return false;
            }
        }

        // 没有冲突
        return true;
    }

    protected final void showWechatInterflowGroupForbiddenWarning(Context context) {
        DialogUtil.showCommonDialog(context, null, WwUtil.getString(R.string.wechat_interflow_group_member_add_forbidden), WwUtil.getString(R.string.common_sure), null);
    }

    /**
     * Only the first matching conflict is reported. A selection holding an internal
     * customer-service user rejects new external contacts, and a selection with external contacts
     * rejects new internal customer-service users. Returns true when neither case applies.
     */
    protected boolean checkInternalCustomerServer(Context context, Collection<ContactItem> newSelected) {
        String warning = "";

        // 内部客服群不允许添加外部联系人
        if (containInternalCustomerServer(getSelectedItems()) && containExternalContact(newSelected)) {
            warning = WwUtil.getString(R.string.inner_custom_service_group_cannot_add_external_contact2);

            // 外部联系人不允许添加到内部客服群
        } else if (containExternalContact(getSelectedItems()) && containInternalCustomerServer(newSelected)) {
            warning = WwUtil.getString(R.string.inner_custom_server_cannot_add_to_external_group2);
        }

        if (context != null && !TextUtils.isEmpty(warning)) {// 点击选择item或者点击确定按钮时才弹窗, 滑动到该item时不弹窗
            DialogUtil.showCommonDialog(context, null, warning, WwUtil.getString(R.string.common_I_know), null);
        }

        return TextUtils.isEmpty(warning);
    }

    /**
     * Because of the short-circuit, the WeChat check and its dialog run only after the
     * customer-service check passes, so one call shows at most one dialog.
     */
    public final boolean check(Context context, Collection<ContactItem> list) {
        return checkInternalCustomerServer(context, list) && checkValidityInWechatInterflowGroup(context, list);
    }

    @Override
    protected final boolean isItemDisable(ContactItem item) {
        // The base adapter's disable decision always wins, and items without a user keep it
        // unchanged. Otherwise a fixed selection stays enabled, and any other item is disabled
        // when selecting it alone would fail check. The null context means no dialog appears
        // during this test.
        boolean bResult = super.isItemDisable(item);

        if (!bResult && item.getUser() != null) {
            if (isItemSelectedFixed(item) || check(null, WwUtil.toList(item))) // 如果选择后满足条件  则可选
                bResult = false;
            else
                bResult = true;
        }
        return bResult;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    protected boolean isExternalContactExist() {
        // 这里不做处理, 由子类根据情况进行补充
        return false;
    }

    /**
     * Hook a subclass overrides to report WeChat users already in the conversation; true makes
     * checkValidityInWechatInterflowGroup use the limit1 text and the count check.
     */
    protected boolean isWechatContactExist() {
        // 这里不做处理, 由子类根据情况进行补充
        return false;
    }
}
