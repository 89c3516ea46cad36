/*
 * Callbacks that a comment list cell sends to its host: one per tappable part of a cell, each
 * passing the cell itself, plus one that passes the current main comments when their number
 * changes.
 */
package com.tencent.wework.wedoc.tcntdoc2.comment.listener

import com.tencent.wework.wedoc.tcntdoc2.comment.cell.TcntDocBaseCommentCell

interface TcntDocCommentCellListener {

    // 批注cell点击事件
    fun onCellClick(cell: TcntDocBaseCommentCell)

    // 点赞数点击事件
    fun onLikeClick(cell: TcntDocBaseCommentCell)

    // 评论数点击事件
    fun onCommentNumClick(cell: TcntDocBaseCommentCell)

    // 引用点击事件
    fun onQuoteClick(cell: TcntDocBaseCommentCell)

    // 头像点击事件
    fun onAvatarClick(cell: TcntDocBaseCommentCell)

    // 全局评论数量change事件
    fun onCommentAmountChange(mainComments: ArrayList<TcntDocComment>)

}
