/*
 * Integer ids naming the entries of a document's more menu, such as forward, favorite, delete or
 * quick view. Each constant has its own value, and 10 to 15 and 26 to 31 are not used here, so a
 * new entry must pick a value no other constant holds.
 */
package com.tencent.wework.wedoc.model

/**
 * 更多
 */
object MoreItemId {
    const val NULL = 0
    const val FORWARD = 1
    const val GAIN_LINK = 2
    const val FAVORITE = 3
    const val CANCEL_FAVORITE = 4
    const val SHARE_WECAHT = 5
    const val PERMISSION = 6
    const val DELETE = 7
    const val REMOVE = 8
    /**清除登录态*/
    const val CLEARCOOKIE = 9
    /**
     * Declared out of numeric order: MINIMIZE below is 16, one less than this.
     */
    const val READ_CONFIRM=17
    const val MINIMIZE=16
    /**保存到企业网盘*/
    const val DOC_SAVE_TO_QYDISK=18
    /**查找替换**/
    const val DOC_SEARCH_REPLACE=19
    /**评论**/
    const val DOC_COMMENTS_LIST=20
    /**查看日志**/
    const val DOC_VIEW_LOG=21
    /**复制*/
    const val DOC_COPY = 22
    const val SAVE_AS_TEMPLATE = 23
    /**打开表格*/
    const val  OPEN_FORM_LINK=24
    /**删除表格*/
    const val DELETE_FORM_LINK=25
    /**添加到快速查看*/
    const val ADD_TO_QUICK_VIEW = 32
    /**从快速查看中移除*/
    const val REMOVE_FROM_QUICK_VIEW = 33
}
