package com.tencent.wework.qydisk.controller

import android.content.DialogInterface

object ForwardDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // -1 is DialogInterface.BUTTON_POSITIVE; only that button dismisses here.
        if (i == -1) {
            di.dismiss()
        }
    }
}
