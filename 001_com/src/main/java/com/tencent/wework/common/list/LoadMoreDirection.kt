package com.tencent.wework.common.list

/** Which end of a list loads more items when reached. */
enum class LoadMoreDirection {
    /** Older items are loaded at the bottom. */
    BOTTOM,

    /** Earlier items are loaded at the top. */
    TOP,

    /** Both ends load more. */
    BOTH
}
