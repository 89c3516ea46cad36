/*
 * Incoming personal-meeting card: it uses the incoming container layout and type 178. After the
 * base setup, it casts the content view to ILayoutOperation (a null view is skipped) and sets clip
 * type 2.
 */
package com.tencent.wework.msg.model

import android.content.Context
import com.veltevio.wxwork.R
import com.tencent.wework.common.model.ViewGroupLayoutHelper

class MessageListPersonalMeetingIncomingItemView(context: Context) : MessageListPersonalMeetingBaseItemView(context) {

    override fun containerLayout(): Int {
        return R.layout.message_list_incoming_item_container_layout
    }

    override fun getType(): Int {
        return 178
    }

    override fun initView() {
        super.initView()
        (contentView() as ViewGroupLayoutHelper.ILayoutOperation?)?.setClipType(2, true)
    }

    override fun contentLayout(): Int {
        return R.layout.message_list_personal_meeting_item_layout
    }

}
