/*
 * Dialog button handler that ignores every click; one shared instance.
 */
package com.tencent.wework.qydisk.controller

import android.content.DialogInterface

object NewFolderCancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {

    }
}
