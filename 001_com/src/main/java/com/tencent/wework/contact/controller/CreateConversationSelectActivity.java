/*
 * Select screen for starting a conversation; its checkUserForConversation override gates the
 * current selection before a conversation is created.
 */
package com.tencent.wework.contact.controller;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.WechatMessageManager;

import java.util.List;

public class CreateConversationSelectActivity extends CommonSelectActivity {
    private static final String TAG = "CreateConversationSelectActivity";

    @Override
    protected CommonSelectFragment newFragment(CommonSelectFragment.CommonSelectParams selecParams) {
        return new CreateConversationSelectFragment(this, selecParams);
    }

    /* (non-Javadoc)
     * @see com.tencent.wework.contact.controller.CommonSelectActivity#checkUserForConversation()
     */
    @Override
    protected boolean checkUserForConversation() {
        // A WeChat contact is required only when the mShowTipsExternalForwardToInnerFolder flag is
        // on and either WeChat group mode is supported.
        boolean enterpreDisk = mSelecParams.mShowTipsExternalForwardToInnerFolder;

        if (enterpreDisk && (WechatMessageManager.isWechatGroupSupported()
                || WechatMessageManager.isSpecialWechatGroupSupported())) {
            boolean hasPossibleWechatContact = false;
            List<ContactItem> selectedContact = getSelectContactList();
            // Scans until the first selected contact whose user is a Weixin xid user; null items
            // and null users are skipped.
            for (ContactItem contactItem : selectedContact) {
                if (contactItem != null && contactItem.getUser() != null && contactItem.getUser().isWeixinXidUser()) {
                    //是微信联系人.
                    hasPossibleWechatContact = true;
                    break;
                }
            }


            // Without such a contact the enterprise-disk toast is shown and creation is refused
            // before the engine check runs.
            if (!hasPossibleWechatContact) {
                ToastUtil.showToast(WwUtil.getString(R.string.enterprise_disk_not_support_transfer_outer_file_to_inner_files));
                return false;
            }
        }

        // The final decision comes from ConversationEngine on the full selection, which is read
        // again here rather than reusing the list scanned above.
        return ConversationEngine.checkUserForCreateConversation(this, getSelectContactList(), null);
    }
}
