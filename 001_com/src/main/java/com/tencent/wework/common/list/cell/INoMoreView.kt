/*
 * Setters that a no-more footer exposes; the content color and size may be omitted.
 */
package com.tencent.wework.common.list.cell

interface INoMoreView {
    fun setVisibility(visibility: Int)
    fun setBackground(color: Int)

    fun setContent(
            text: String,
            color: Int? = null,
            textSizeSp: Int? = null
    )
}
