/*
 * Recycler adapter that shows each rich-text attachment in its own MeetingDialogAttachmentView.
 * Items are expected to be AttachItem wrappers, and the holder's setData unwraps one and hands its
 * attach to the view's updateView.
 */
package com.tencent.wework.multitalk.view.attachment

import android.view.View
import android.view.ViewGroup
import com.veltevio.wxwork.R
import com.tencent.wework.common.views.recyclerview.BaseAdapterItem
import com.tencent.wework.common.views.recyclerview.BaseRecyclerViewAdapter
import com.tencent.wework.common.views.recyclerview.BaseViewHolder
import com.tencent.wework.foundation.model.pb.WwOpenapi

class AttachVerticalAdapter : BaseRecyclerViewAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = MeetingDialogAttachmentView(parent.context)
        return ViewHolder(view, this, viewType)
    }


    class ViewHolder(itemView: View?, adapter: BaseRecyclerViewAdapter?, viewType: Int) : BaseViewHolder(itemView, adapter, viewType) {
        init {
            installView(R.id.attachRootView, true)
        }

        override fun setData(previousData: BaseAdapterItem<*>?, data: BaseAdapterItem<*>?, nextData: BaseAdapterItem<*>?) {
            // If the item is not an AttachItem or the view is of another type, the row keeps
            // whatever it showed before.
            if (data is AttachItem && itemView is MeetingDialogAttachmentView) {
                (itemView as MeetingDialogAttachmentView).updateView(data.attach)
            }
        }
    }


    /**
     * Holds one attachment so it can go into the adapter's generic item list.
     */
    class AttachItem(var attach: WwOpenapi.RichTextMsgAttach) : BaseAdapterItem<Any>() {
    }


}
