package com.tencent.wework.wedoc.model.api

interface IKeyBoardVisibleListener {
    /**
     * Visibility and keyboard height are delivered together in one call.
     */
    fun onSoftKeyBoardVisible(visible: Boolean, keyboardHeight: Int)
}
