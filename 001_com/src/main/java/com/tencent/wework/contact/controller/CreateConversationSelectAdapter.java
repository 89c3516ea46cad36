/*
 * Member select adapter for creating a conversation, with rules on mixing WeChat contacts. It
 * treats the current account's vid as already present. It asks WechatMessageManager for any
 * member-limit prompt. When neither WeChat group mode is supported, it decides whether a set of
 * contacts may be added given what is already selected.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.wecomponent.MK;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.model.WechatMessageManager;
import com.tencent.weworklocal.foundation.model.User;

import java.util.Collection;
import java.util.HashSet;

/**
 * <pre>
 * <br/>描述:新建会话时，选择用户到适配器
 * </pre>
 */
public class CreateConversationSelectAdapter extends MemberSelectAdapter {

	/**
	 * 带选择模式的适配器
	 * 
	 * @param context
	 *            上下文
	 * @param isMultiSelect
	 *            是否需要多选
	 */
	public CreateConversationSelectAdapter(Context context, boolean isMultiSelect) {
		super(context, isMultiSelect);
	}

	/**
	 * 不带选择模式的适配器
	 */
	public CreateConversationSelectAdapter(Context context) {
		super(context);
	}

	@Override
	protected Collection<Long> getExistedContactIds() {
		// The signed-in account's own vid is the only id treated as already present.
		Collection<Long> coll = new HashSet<Long>();
		coll.add(MK.service(IAccount.class).getCurrentVid());
		return coll;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected String checkMemberExceededForWechatInterflowGroup(Collection<Long> ids, Collection<User> selectedUsers) {
		// The prompt depends only on the number of ids, not on the selected users; a null or empty
		// prompt is returned as null.
		String prompt = WechatMessageManager.checkMemberRestrictionForCreateWechatInterflowGroup(null, ids.size());
		return TextUtils.isEmpty(prompt) ? null : prompt;
	}

	@Override
	protected boolean checkValidityInWechatInterflowGroup(Context context, Collection<ContactItem> contacts) {
		boolean valid;
		// With either WeChat group mode supported, the base class rules apply unchanged.
		if (WechatMessageManager.isWechatGroupSupported() || WechatMessageManager.isSpecialWechatGroupSupported()) {
			valid = super.checkValidityInWechatInterflowGroup(context, contacts);
		} else {
			// When containUser reports no user, the contacts pass without the mixing rules below.
			if (containUser(contacts)) {
				Collection<ContactItem> selectedItems = WwUtil.toUnemptyList(getSelectedItems());
				Collection<ContactItem> targetItems = WwUtil.toUnemptyList(contacts);
				// Contacts that are all already selected are valid, so re-checking the current
				// selection does not fail here.
				if (selectedItems.containsAll(targetItems)) {
					valid = true;
				} else {
					// A WeChat contact already in the selection blocks any further addition.
					// Otherwise, if anything is selected or more than one contact is added, none
					// of the added contacts may be WeChat contacts. A single contact added to an
					// empty selection is allowed. E.g. one internal member selected plus one
					// WeChat contact is refused, but one WeChat contact alone is accepted.
					if (containWechatContact(selectedItems)) {
						valid = false;
					} else if (selectedItems.size() > 0 || (targetItems.size() > 1)) {
						valid = !containWechatContact(targetItems);
					} else {
						valid = true;
					}
				}

				// The forbidden warning appears only when a context is supplied, so a null context
				// gives a silent check.
				if (context != null && !valid) {
					showWechatInterflowGroupForbiddenWarning(context);
				}
			} else {
				valid = true;
			}
		}

		return valid;
	}

}
