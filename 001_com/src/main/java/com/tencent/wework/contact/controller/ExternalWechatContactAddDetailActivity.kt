/*
 * Contact detail screen for adding an external WeChat contact, with its own footer tip and add
 * button state.
 */
package com.tencent.wework.contact.controller

import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.logic.ContactService

class ExternalWechatContactAddDetailActivity() : ContactDetailActivity() {

    protected override fun configListFooterAuthTips() {
        super.configListFooterAuthTips()
        // The tip is cleared once the contact is added; otherwise a no-auth tip is shown.
        if (ContactService.getService().IsContactAdded(mUserId)) {
            mFooterView.setAuthText("")
        } else {
            mFooterView.setAuthText(WwUtil.getString(R.string.friend_add_wechat_no_auth_tips))
        }
    }

    protected override fun isAddContactButtonDisabled(): Boolean {
        return true
    }
}
