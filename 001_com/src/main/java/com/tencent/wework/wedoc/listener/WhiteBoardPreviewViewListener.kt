/*
 * Callbacks from a whiteboard preview: page finished loading, back pressed.
 */
package com.tencent.wework.wedoc.listener

interface WhiteBoardPreviewViewListener {
    fun onPageLoadFinished()
    fun onBackClick()
}
