/*
 * Placeholder row for an empty comment list: it shows a bare view stretched to fill its parent and
 * binds no comment data.
 */
package com.tencent.wework.wedoc.tcntdoc2.comment.cell

import android.view.View
import android.view.ViewGroup
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.wedoc.tcntdoc2.comment.listener.TcntDocComment
import com.tencent.wework.wedoc.tcntdoc2.comment.listener.TcntDocCommentCellListener

class TcntDocEmptyCommentCell(
    data: TcntDocComment,
    listener: TcntDocCommentCellListener
) : TcntDocBaseCommentCell(data, listener) {

    /**
     * There is nothing to redraw, since the placeholder has no like views.
     */
    override fun updateLikeView() {
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val view = View(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return BaseViewHolder(view)
    }

    /**
     * Does not call super, so the placeholder gets no row click listener.
     */
    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
    }
}
