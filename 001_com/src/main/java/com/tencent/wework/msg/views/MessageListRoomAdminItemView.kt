/*
 * Shows a group-admin-change system message and, for self-added items, appends a clickable
 * check-detail link. initView registers this view as the span listener, and a click whose span
 * name matches that link text opens the group admin settings.
 */
package com.tencent.wework.msg.views

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.JumpUtils
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.msg.model.GroupSettingEngine
import com.tencent.wework.msg.model.RoomAdminModificationMessageItem

class MessageListRoomAdminItemView(context: Context) : MessageListSystemInfoItemView<RoomAdminModificationMessageItem>(context) {

    override fun initView() {
        super.initView()
        contentItemView?.setMessageIntentSpanClickLisener(this)
    }


    override fun setContent(content: CharSequence?) {
        var content = content ?: ""
        // Null or empty content gets no link, and a null item counts as not self-added.
        if (content.length > 0) {
            val isSelfAdded = messageItem?.mIsSelfAdded ?: false
            if (isSelfAdded) {
                content = TextUtils.concat(content, JumpUtils.formatTextIntent(WwUtil.getString(R.string.common_check_detail)))
            }
        }
        super.setContent(content)
    }

    override fun getType(): Int {
        return 165
    }

    override fun handleMessageIntentSpanClicked(intent: Intent?, name: String?): Boolean {
        // Returns true, consuming the click, only for the check-detail span.
        if (TextUtils.equals(name, WwUtil.getString(R.string.common_check_detail))) {
            GroupSettingEngine.openGroupAdminSetting(context, conversationItem)
            return true
        }
        return false
    }

}
