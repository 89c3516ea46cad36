package com.tencent.wework.qydisk.controller

import android.content.DialogInterface
import com.tencent.wework.common.utils.FileUtil

class ExplorerFileSelectClickListener(
    val fragment: PersonalQyDiskListFragment,
    val finalFilePath: String
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Positive button only; hasAutoJump is cleared before the upload whose callback
        // checks it.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            fragment.hasAutoJump = false
            fragment.doUploadFile(finalFilePath, FileUtil.getFileName(finalFilePath), FileUploadedCallback(this))
        }
    }
}
