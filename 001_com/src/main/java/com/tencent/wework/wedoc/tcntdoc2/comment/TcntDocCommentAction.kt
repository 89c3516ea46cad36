/*
 * Holds the comment action names as string constants in two sets, NATIVE_ and H5_. Every value is
 * distinct, so a received action string maps to at most one constant.
 */
package com.tencent.wework.wedoc.tcntdoc2.comment

object TcntDocCommentAction {
    const val NATIVE_ADD = "NativeAddComment"
    const val NATIVE_ADD_ANCHOR = "NativeAddCommentAnchor"
    const val NATIVE_DELETE = "NativeDeleteComment"
    const val NATIVE_DELETE_ANCHOR = "NativeDeleteCommentAnchor"
    /**
     * The value is "NativeEditComment", not the content edit, so it must not be confused with
     * NATIVE_EDIT, whose value is "NativeEditCommentContent".
     */
    const val NATIVE_UPDATE_ID = "NativeEditComment"
    /**
     * NATIVE_ERROR has no H5_ counterpart.
     */
    const val NATIVE_ERROR = "NativeError"
    const val NATIVE_EDIT = "NativeEditCommentContent"
    const val NATIVE_LIKE = "NativeLikeComment"
    const val NATIVE_ARCHIVE = "NativeArchiveComment"
    const val NATIVE_UNARCHIVE = "NativeUnArchiveComment"

    const val H5_ADD = "H5AddComment"
    const val H5_DELETE = "H5DeleteComment"
    const val H5_EDIT = "H5EditComment"
    const val H5_LIKE = "H5LikeComment"
    const val H5_ARCHIVE = "H5ArchiveComment"
    const val H5_UNARCHIVE = "H5UnArchiveComment"
    /**
     * H5_HIGHLIGHT_ANCHOR has no NATIVE_ counterpart.
     */
    const val H5_HIGHLIGHT_ANCHOR = "H5HighlightAnchor"

}
