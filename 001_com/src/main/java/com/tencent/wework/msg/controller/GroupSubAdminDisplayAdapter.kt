/*
 * Renders GroupSubAdminDisplayItem rows with the shared contact list item layout. Each row shows a
 * section header, an avatar with a default image, and a title.
 */
package com.tencent.wework.msg.controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltevio.wxwork.R
import com.rockerhieu.emojicon.EmojiconTextView
import com.tencent.wework.contact.controller.ContactListBaseAdapter

class GroupSubAdminDisplayAdapter(context: Context): CommonItemListAdapter<GroupSubAdminDisplayItem>(context) {

    override fun logTag(): String {
        return "GroupSubAdminDisplayAdapter"
    }

    override fun newView(position: Int, parent: ViewGroup?, viewType: Int): View {
        return LayoutInflater.from(parent?.context).inflate(R.layout.contact_list_item_layout, null).also {
            // Hides the detail line, because display items carry no secondary text.
            it.findViewById<EmojiconTextView>(R.id.tv_detail).also { textView -> textView.visibility = View.GONE }
        }
    }

    override fun bindView(convertView: View?, position: Int, viewType: Int) {
        // A new holder is built on every bind and stored in the tag, so it always wraps the
        // current view.
        val holder = ContactListBaseAdapter.ViewHolder(convertView)
        convertView?.tag = holder
        getData(position).run {
            holder.setHeaderTitleTv(this?.header.toString())
            holder.mPhotoView.setImage(this?.image, R.drawable.contact_avatar_default)
            holder.setTitle(this?.title, null, 0)
        }
    }
}
