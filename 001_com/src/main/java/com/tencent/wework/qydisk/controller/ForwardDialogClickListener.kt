/*
 * One shared dialog button handler; any button other than the positive one is ignored and leaves
 * the dialog open.
 */
package com.tencent.wework.qydisk.controller

import android.content.DialogInterface

object ForwardDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Only the positive button dismisses here.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss()
        }
    }
}
