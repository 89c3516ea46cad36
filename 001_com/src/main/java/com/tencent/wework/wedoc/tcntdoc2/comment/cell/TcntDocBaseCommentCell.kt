/*
 * Base for rows in a comment list: each cell wraps one TcntDocComment and passes taps to a
 * TcntDocCommentCellListener. Subclasses call super.onBindViewHolder to get the row click, then
 * use the protected bind helpers for avatar, name, time, content and like button. A like tap
 * changes the comment's hasLiked and commentLikes in place, redraws through the subclass's
 * updateLikeView, and only then tells the listener. The companion's currentUserName is shared by
 * every cell and gives the name stored in each new like.
 */
package com.tencent.wework.wedoc.tcntdoc2.comment.cell

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.qmui.widget.textview.TouchConsumeFixedTextView
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.model.Callback
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.CommonExternalContactDisplayView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.statistics.SS
import com.tencent.wework.wedoc.tcntdoc2.comment.TcntDocCommentAdapter
import com.tencent.wework.wedoc.tcntdoc2.comment.listener.TcntDocComment
import com.tencent.wework.wedoc.tcntdoc2.comment.listener.TcntDocCommentCellListener
import com.tencent.wework.wedoc.utils.DocUtil

abstract class TcntDocBaseCommentCell(
    data : TcntDocComment,
    protected val listener : TcntDocCommentCellListener
) : BaseRecyclerCell<TcntDocComment>(data) {

    companion object {
        private const val TAG = "TcntDocBaseCommentCell"
        // 当前用户的名称，用于点赞功能使用
        var currentUserName = ""
            get() {
                // An empty stored value falls back to the logged-in user's display name on every
                // read; the fallback is returned but not stored, so setting a non-empty name
                // overrides it.
                return field.ifEmpty {
                    IAccount.get().loginUser.displayName
                }
            }
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        // Tapping anywhere on the row reports the cell to the listener and records a statistic; a
        // subclass that overrides this method without calling super gets no row click.
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener.onCellClick(this@TcntDocBaseCommentCell)
                SS.addCommonRecordPbByVid(79506034, "wxdoc_commentpannel_actionsheet_show", 1)
            }
        })
    }

    protected fun bindAvatar(avatar : PhotoImageView) {
        avatar.setContact(data.avatar)
        avatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener.onAvatarClick(this@TcntDocBaseCommentCell)
            }
        })
    }

    protected fun bindName(textView : CommonExternalContactDisplayView) {
        // With no displayName yet, the raw name shows at once and is replaced when
        // inflateUpdaterName delivers a non-null name; a null result leaves the raw name in place.
        if (data.displayName == null) {
            textView.setText(data.name)
            data.inflateUpdaterName(object : Callback<CharSequence>() {
                override fun call(name : CharSequence?) {
                    if (name != null) {
                        textView.setText(name)
                    }
                }
            })
        }else {
            textView.setText(data.displayName)
        }
    }

    protected fun bindTime(textView: TextView) {
        // Picks the latest known time: editTime if positive, else publishTime, else the current
        // clock; for example editTime 0 and publishTime 5000 formats 5000.
        val commentTime = when {
            data.editTime > 0L -> data.editTime
            data.publishTime > 0L -> data.publishTime
            else -> System.currentTimeMillis()
        }
        textView.text = DocUtil.getFormattedDateTime(commentTime, true)
    }

    protected fun bindContent(textView: TouchConsumeFixedTextView) {
        textView.text = data.displayComment
        textView.setMovementMethodWithBgChangeAndReturnEventToParent()
    }

    protected fun bindLike(imageView: ImageView) {
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The flag is flipped first, so the branch below reads the new state: false means
                // this tap removed a like.
                data.hasLiked = !data.hasLiked
                // 点赞
                val currentUserVid = IAccount.get().currentVid.toString()
                val currentUserName = currentUserName
                if (!data.hasLiked) {
                    // Only the first entry with the current user's vid is removed; if none
                    // matches, the list stays as it is.
                    val user = data.commentLikes.find {
                        it.vid == currentUserVid
                    }
                    user?.let {
                        data.commentLikes.remove(it)
                    }
                }else {
                    val user = TcntDocComment.CommentUser(currentUserVid, currentUserName)
                    data.commentLikes.add(user)
                }
                // The view is redrawn from the changed data before the listener hears of the tap.
                updateLikeView()
                SS.addCommonRecordPbByVid(79506034, "wxdoc_commentpannel_like_click", 1)
                listener.onLikeClick(this@TcntDocBaseCommentCell)
            }
        })
    }

    /**
     * 归档面板中隐藏点赞按钮，否则按点赞状态显示对应图标
     */
    protected fun updateLikeButtonState(imageView: ImageView, hasLiked : Boolean) {
        // When the adapter is not a TcntDocCommentAdapter, the button is left untouched.
        val commentAdapter = adapter as? TcntDocCommentAdapter ?: return
        if (!commentAdapter.isArchivePanel) {
            imageView.visibility = View.VISIBLE
            if (hasLiked) {
                imageView.setImageResource(R.drawable.mail_doc_button_liked_selector)
            }else {
                imageView.setImageResource(R.drawable.mail_doc_button_like_selector)
            }
        }else {
            imageView.visibility = View.GONE
        }
    }

    protected fun updateLikeText(textView: TextView) {
        // Lists the names of those who liked the comment, in the order they liked it; hidden when
        // nobody has.
        if (data.commentLikes.isEmpty()) {
            textView.visibility = View.GONE
        }else {
            // Names are joined with the common_comma2 string between them, so likes from A then B
            // read A, the separator, then B.
            textView.text = data.commentLikes.joinToString(WwUtil.getString(R.string.common_comma2)) { it.name }
            textView.visibility = View.VISIBLE
        }
    }

    /**
     * Subclasses refresh the like text and icon here; bindLike calls it after every tap.
     */
    abstract fun updateLikeView()
}
