/*
 * Holds one document comment, with its author, anchor, likes and replies, and turns its stored
 * JSON text into clickable rich text. The displayComment getter reads "comments" and "persons"
 * from contentJson. It swaps each mention token for "@name " and attaches a span that opens a chat
 * with that id. update copies metadata from a newer instance, while updateComment separately
 * replaces the content. inflateUpdaterName looks up the author asynchronously and caches the
 * formatted name in displayName.
 */
package com.tencent.wework.wedoc.tcntdoc2.comment.listener

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import com.google.gson.JsonObject
import com.tencent.qmui.span.TouchableSpan
import com.tencent.wework.common.model.Callback
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.qydisk.util.QyDiskFormatUtil
import com.tencent.wework.wedoc.utils.CommentsEditBarHelper
import com.tencent.wework.wedoc.utils.DocUtil
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine
import com.tenpay.R
import java.util.regex.Matcher
import java.util.regex.Pattern

class TcntDocComment {
    var anchorId: String = ""          // 批注锚点id
    var anchorText: String = ""        // 批注锚点内容
    var commentId: String = ""         // 批注id
    var publishTime: Long = 0          // 批注发布时间
    var editTime: Long = 0             // 批注编辑时间
    var authorId: String = ""          // 作者id
    var name: String = ""              // 作者名字
    var avatar: String = ""            // 作者头像
    var contentJson: JsonObject? = null             // 批注内容
    var commentLikes: ArrayList<CommentUser> = ArrayList()  // 批注点赞列表
    var isSelfComment: Boolean = false // 是否为自己的评论
    var hasLiked: Boolean = false      // 当前用户是否赞过
    var subComments: ArrayList<TcntDocComment> = ArrayList() // 子评论列表
    var isMain: Boolean = false
    var isSubCommentShowing: Boolean = false // 是否展开子评论
    var parentComment: TcntDocComment? = null // 父评论

    val subCommentCount: Int
        get() = subComments.size

    /**
     * Empty when no content is set; otherwise the raw text, which still contains the mention
     * tokens that displayComment rewrites.
     */
    val commentContent: String
        get() = contentJson?.let { it["comments"].asString } ?: ""

    /**
     * An empty anchor text marks the comment as global rather than attached to a passage.
     */
    val isGlobalComment: Boolean
        get() = anchorText.isEmpty()

    // 显示评论内容处理
    val displayComment: CharSequence
        get() {
            val commentString = commentContent
            val prefix = CommentsEditBarHelper.MESSAGE_EDIT_AT_PREFIX
            val suffix = CommentsEditBarHelper.MESSAGE_EDIT_SUFFIX
            // The lazy group stops each match at the first suffix, so two adjacent mentions become
            // two matches.
            val pattern = Pattern.compile(prefix.plus("(.*?)").plus(suffix))
            val userNameMap = HashMap<String, String>()
            // Maps vid to name; if a vid repeats, the later entry wins.
            contentJson?.let { it["persons"].asJsonArray }?.map {
                val userCommentVid = it.asJsonObject.get("vid").asString
                val userCommentName = it.asJsonObject.get("name").asString
                userNameMap[userCommentVid] = userCommentName
            }
            // 重组后的result留着循环使用
            val result = StringBuffer()
            val textColor = WwUtil.getColor(R.color.blue_bg_color)
            val highlightColor = WwUtil.getColor(com.veltevio.wxwork.R.color.color_0D000000)
            val spannableStringBuilder = SpannableStringBuilder()
            val matcher = pattern.matcher(commentString)
            while (matcher.find()) {
                // Cleared each round so result holds only the text since the previous match plus
                // this replacement.
                result.setLength(0)
                val match = matcher.group()

                // Drops one character at each end of the match; an id missing from the map is
                // shown as itself.
                val userCommentVid = match.substring(1, match.length - 1)
                val userCommentName = (userNameMap[userCommentVid] ?: userCommentVid)
                val replacement = "@$userCommentName "
                matcher.appendReplacement(result, Matcher.quoteReplacement(replacement))
                spannableStringBuilder.append(result.toString())

                // 对@之后的文字进行处理
                val spanStart = spannableStringBuilder.length - replacement.length
                // The span covers just this replacement: if the builder is 20 long after appending
                // "@Ann ", the span is 15 to 20, trailing space included.
                spannableStringBuilder.setSpan(object : TouchableSpan(textColor, textColor, 0, highlightColor) {
                    override fun onSpanClick(widget: View?) {
                        // The id is parsed to Long only when the span is clicked.
                        DocUtil.startChat(userCommentVid.toLong())
                    }

                }, spanStart, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // Adds the text after the last match, or the whole string when nothing matched.
            result.setLength(0)
            matcher.appendTail(result)
            spannableStringBuilder.append(result.toString())
            return spannableStringBuilder
        }

    // 赞过该评论用户
    class CommentUser(val vid: String, val name: String)

    // 编辑评论/评论，刷新各个内容
    fun update(newer: TcntDocComment) {
        /**
         * anchorText, contentJson and subComments are left untouched; the like list is taken by
         * reference, so both objects share it.
         */
        anchorId = newer.anchorId
        commentId = newer.commentId
        publishTime = newer.publishTime
        editTime = newer.editTime
        authorId = newer.authorId
        name = newer.name
        avatar = newer.avatar
        commentLikes = newer.commentLikes
        isSelfComment = newer.isSelfComment
        hasLiked = newer.hasLiked
    }

    /**
     * The argument must wrap the new content under "content"; only that inner object is kept.
     */
    fun updateComment(content: JsonObject) {
        contentJson = content.get("content").asJsonObject
    }

    var tempAnchorId: String = ""
    var tempCommentId: String = ""

    /**
     * Null until inflateUpdaterName finishes a successful lookup.
     */
    var displayName:CharSequence? = null

    fun inflateUpdaterName(callback: Callback<CharSequence>?) {
        if(callback == null) return
        // Returns without calling back when there is no callback or authorId is not numeric.
        val vid = authorId.toLongOrNull()?:return

        UserManager.getUserByIdWithScene(longArrayOf(vid),4,0){
            result, users ->
            if(result != 0 || users.isNullOrEmpty()) {
                callback.call(null)
                return@getUserByIdWithScene
            }
            val user = users.first()
            // Users without a positive corp id also report null.
            if(user.corpId <= 0L) {
                callback.call(null)
            } else {
                // The corp-name callback's arguments are ignored; its completion is when the name
                // is formatted, cached and passed on.
                EnterpriseManagerEngine.getCorpName(user.corpId) { _, _, _, _, _ ->
                    displayName = QyDiskFormatUtil.getFormattedUserName(user)
                    callback.call(displayName)
                }
            }
        }
    }
}
