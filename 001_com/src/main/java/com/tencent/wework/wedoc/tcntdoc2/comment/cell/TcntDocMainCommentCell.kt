/*
 * Top-level comment row: it binds the shared avatar, name, time, content and like parts, and adds
 * a divider, a quoted anchor text, a reply count and a section title. The title depends on the
 * adapter's cell list, so it appears only on the first global and the first inline comment. The
 * count, like text and like button are found through the cell's viewHolder property, not the bind
 * parameter, and each update does nothing when that lookup gives null. updateCommentAndLike
 * refreshes the count and like list without a full rebind.
 */
package com.tencent.wework.wedoc.tcntdoc2.comment.cell

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.qmui.widget.textview.TouchConsumeFixedTextView
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.CommonExternalContactDisplayView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.statistics.SS
import com.tencent.wework.wedoc.tcntdoc2.comment.TcntDocCommentAdapter
import com.tencent.wework.wedoc.tcntdoc2.comment.listener.TcntDocComment
import com.tencent.wework.wedoc.tcntdoc2.comment.listener.TcntDocCommentCellListener

class TcntDocMainCommentCell(
    data: TcntDocComment,
    listener: TcntDocCommentCellListener
) : TcntDocBaseCommentCell(data, listener) {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return inflateLayout(R.layout.tcnt_doc_item_main_comment, parent)
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        super.onBindViewHolder(viewHolder)
        val itemView = viewHolder.itemView
        // The first row in the adapter has no divider above it.
        itemView.findViewById<View>(R.id.divider).visibility =
            if (viewHolder.adapterPosition == 0) View.GONE else View.VISIBLE

        val avatar = itemView.findViewById<PhotoImageView>(R.id.avatar)
        bindAvatar(avatar)

        val name = itemView.findViewById<CommonExternalContactDisplayView>(R.id.name)
        bindName(name)

        val time = itemView.findViewById<TextView>(R.id.time)
        bindTime(time)

        val content = itemView.findViewById<TouchConsumeFixedTextView>(R.id.content)
        bindContent(content)

        val quote = itemView.findViewById<TextView>(R.id.quote)
        val quoteLine = itemView.findViewById<ImageView>(R.id.quote_line)
        bindQuote(quote, quoteLine)

        // Runs before bindLike, so the like icon shows the current state before a click listener
        // exists; the count also sets how many lines the like names may use.
        bindCommentNumber()
        updateLikeView()

        val like = itemView.findViewById<ImageView>(R.id.right_button)
        bindLike(like)

        showCommentTypeTitle()
    }

    private fun bindQuote(quoteView: TextView, quoteLineView : ImageView) {
        val quoteText = data.anchorText
        // An empty anchorText hides both the quote and its line; otherwise tapping the quote
        // reports the cell to the listener.
        if (quoteText.isEmpty()) {
            quoteView.visibility = View.GONE
            quoteLineView.visibility = View.GONE
        }else {
            quoteView.text = quoteText
            quoteView.visibility = View.VISIBLE
            quoteLineView.visibility = View.VISIBLE
            quoteView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    listener.onQuoteClick(this@TcntDocMainCommentCell)
                    SS.addCommonRecordPbByVid(79506034, "wxdoc_commentpannel_callbacktext_click", 1)
                }
            })
        }
    }

    fun updateCommentAndLike() {
        bindCommentNumber()
        // Refreshes the count and the like names but not the like icon; the names are skipped when
        // no holder or view is found.
        val likeView = viewHolder?.itemView?.findViewById<TextView>(R.id.like_content)
        updateLikeText(likeView ?: return)
    }

    private fun bindCommentNumber() {
        val commentNumberTextView = viewHolder?.itemView?.findViewById<TextView>(R.id.comment_number)
        commentNumberTextView?.let { commentNumberView ->
            if (data.subCommentCount > 0 && !data.isSubCommentShowing) {
                commentNumberView.visibility = View.VISIBLE
                commentNumberView.text =
                    WwUtil.getString(R.string.tcnt_doc_comment_number, data.subCommentCount)
                commentNumberView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The count hides itself before the listener is told, so it disappears as
                        // soon as the replies are requested.
                        commentNumberView.visibility = View.GONE
                        listener.onCommentNumClick(this@TcntDocMainCommentCell)
                        SS.addCommonRecordPbByVid(79506034, "wxdoc_commentpannel_showmore_click", 1)
                    }
                })
                viewHolder?.itemView?.findViewById<TextView>(R.id.like_content)?.maxLines = 1
            }else {
                commentNumberView.visibility = View.GONE
                viewHolder?.itemView?.findViewById<TextView>(R.id.like_content)?.maxLines =
                    Int.MAX_VALUE
            }
        }
    }

    override fun updateLikeView() {
        val likeView = viewHolder?.itemView?.findViewById<TextView>(R.id.like_content)
        // If the like text view is missing, the method returns before the icon is updated.
        updateLikeText(likeView ?: return)
        val like = viewHolder?.itemView?.findViewById<ImageView>(R.id.right_button)
        updateLikeButtonState(like ?: return, data.hasLiked)
    }

    private fun showCommentTypeTitle() {
        val commentAdapter = adapter as? TcntDocCommentAdapter ?: return
        // Both searches scan the adapter's whole cell list on every bind and compare the first
        // match with this cell using ==.
        val isFirstGlobal = commentAdapter.cells.find {
            it is TcntDocMainCommentCell
                    && it.data.isGlobalComment
        } == this

        val isFirstInline = commentAdapter.cells.find {
            it is TcntDocMainCommentCell
                    && !it.data.isGlobalComment
        } == this

        val showTitle = isFirstGlobal || isFirstInline
        val commentTypeTitle = viewHolder?.itemView?.findViewById<TextView>(R.id.commmentTypeTitle)
        ViewUtil.setViewVisibility(commentTypeTitle, showTitle)
        if (showTitle) {
            // A positive count from the web is added only outside the archive panel; for example
            // globalCommentNumFromWeb 5 gives the global label, a space and 5, while 0 gives the
            // label alone.
            commentTypeTitle?.text = if (data.isGlobalComment) {
                if (commentAdapter.globalCommentNumFromWeb > 0 && !commentAdapter.isArchivePanel) {
                    WwUtil.getString(R.string.tcnt_doc_comment_global) +
                            " ${commentAdapter.globalCommentNumFromWeb}"
                }else {
                    WwUtil.getString(R.string.tcnt_doc_comment_global)
                }
            }else {
                if (commentAdapter.inlineCommentNumFromWeb > 0 && !commentAdapter.isArchivePanel) {
                    WwUtil.getString(R.string.tcnt_doc_comment_inline) +
                            " ${commentAdapter.inlineCommentNumFromWeb}"
                }else {
                    WwUtil.getString(R.string.tcnt_doc_comment_inline)
                }
            }
        }
    }
}
