/*
 * Actions the comment panel asks the document to carry out, keyed by anchor id and, for a single
 * comment, by comment id; adding also passes isGlobalComment to mark an unanchored comment.
 */
package com.tencent.wework.wedoc.tcntdoc2.comment.listener

import com.google.gson.JsonObject

interface TcntDocCommentPanelListener {
    // 隐藏批注面板
    fun onPanelHidden()

    // 激活
    fun docActiveAnchor(anchorId: String)

    // 编辑评论
    fun docEditComment(anchorId: String, commentId: String, commentText:JsonObject)

    // 添加评论
    fun docAddComment(anchorId: String, commentText:JsonObject, isGlobalComment: Boolean)

    // 点赞
    fun docLikeComment(isLike: Boolean, anchorId: String, commentId: String)

    // 归档
    fun docArchiveComment(anchorId: String)

    // 取消归档
    fun docUnArchiveComment(anchorId: String)

    // 删除评论
    fun docDeleteComment(anchorId: String, commentId: String)
}
