/*
 * Outgoing personal-meeting card: it uses the outgoing container layout and type 177. After the
 * base setup, it casts the content view to ILayoutOperation (a null view is skipped) and sets clip
 * type 3.
 */
package com.tencent.wework.msg.model

import android.content.Context
import com.veltevio.wxwork.R
import com.tencent.wework.common.model.ViewGroupLayoutHelper

class MessageListPersonalMeetingOutgoingItemView(context: Context) :
    MessageListPersonalMeetingBaseItemView(context) {

    override fun containerLayout(): Int {
        return R.layout.message_list_outgoing_item_container_layout
    }

    override fun getType(): Int {
        return 177
    }

    override fun initView() {
        super.initView()
        (contentView() as ViewGroupLayoutHelper.ILayoutOperation?)?.setClipType(3, true)
    }

    override fun contentLayout(): Int {
        return R.layout.message_list_personal_meeting_item_layout
    }

}
