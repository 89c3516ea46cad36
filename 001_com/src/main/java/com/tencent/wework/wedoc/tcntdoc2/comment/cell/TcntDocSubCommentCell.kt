/*
 * Reply row under a main comment: it binds the shared avatar, name, time, content and like parts,
 * with no divider, quote, count or section title. Its like refresh works the same way as the main
 * row's and finds views through the cell's viewHolder property.
 */
package com.tencent.wework.wedoc.tcntdoc2.comment.cell

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.qmui.widget.textview.TouchConsumeFixedTextView
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.views.CommonExternalContactDisplayView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.wedoc.tcntdoc2.comment.listener.TcntDocComment
import com.tencent.wework.wedoc.tcntdoc2.comment.listener.TcntDocCommentCellListener

class TcntDocSubCommentCell(
    data: TcntDocComment,
    listener : TcntDocCommentCellListener
) : TcntDocBaseCommentCell(data, listener) {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return inflateLayout(R.layout.tcnt_doc_item_sub_comment, parent)
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        super.onBindViewHolder(viewHolder)
        val itemView = viewHolder.itemView

        val avatar = itemView.findViewById<PhotoImageView>(R.id.avatar)
        bindAvatar(avatar)

        val name = itemView.findViewById<CommonExternalContactDisplayView>(R.id.name)
        bindName(name)

        val time = itemView.findViewById<TextView>(R.id.time)
        bindTime(time)

        val content = itemView.findViewById<TouchConsumeFixedTextView>(R.id.content)
        bindContent(content)

        // The icon and names are set from the data before bindLike adds the click listener.
        updateLikeView()

        val like = itemView.findViewById<ImageView>(R.id.right_button)
        bindLike(like)
    }

    override fun updateLikeView() {
        val likeView = viewHolder?.itemView?.findViewById<TextView>(R.id.like_content)
        // Returns before the icon is touched when the like text view is not found.
        updateLikeText(likeView ?: return)
        val like = viewHolder?.itemView?.findViewById<ImageView>(R.id.right_button)
        updateLikeButtonState(like ?: return, data.hasLiked)
    }
}
