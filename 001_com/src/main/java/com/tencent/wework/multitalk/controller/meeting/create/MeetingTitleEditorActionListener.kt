/*
 * Editor-action listener for the meeting title field: returning true consumes
 * IME_ACTION_UNSPECIFIED, so that action gets no default handling, while every other action falls
 * through.
 */
package com.tencent.wework.multitalk.controller.meeting.create

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

internal object MeetingTitleEditorActionListener : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            return true
        }
        return false
    }
}
