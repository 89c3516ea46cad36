/*
 * Narrows the member selection check for voice calls in a group shared with WeChat contacts. A
 * selection that contains a user passes only when isWechatContactExist() is false and the
 * collection holds no WeChat contact. A refusal shows a tip dialog when a context is given.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;

import java.util.Collection;

public abstract class VoipMemberSelectAdapter extends MemberSelectAdapter {
    public VoipMemberSelectAdapter(Context context, boolean isMutliSelect) {
        super(context, isMutliSelect);
    }

    public VoipMemberSelectAdapter(Context context) {
        super(context);
    }

    @Override // com.tencent.wework.contact.controller.MemberSelectAdapter
    protected boolean checkValidityInWechatInterflowGroup(Context context, Collection<ContactItem> collection) {
        // With no user in the collection the check passes at once and no dialog is shown.
        if (!containUser(collection)) {
            return true;
        }
        boolean isValid = false;
        boolean hasWechatContact = isWechatContactExist() || containWechatContact(collection);
        if (!hasWechatContact) {
            isValid = true;
        }
        // A null context still gets the false result, just without the dialog.
        if (context != null && !isValid) {
            DialogUtil.showCommonDialog(context, null, WwUtil.getString(R.string.external_group_voip_tips2), WwUtil.getString(R.string.common_I_know), null);
        }
        return isValid;
    }
}
