package com.tencent.wework.qydisk.controller

import android.content.DialogInterface
import com.tencent.wework.common.utils.FileUtil

class ExplorerFileSelectClickListener(
    val fragment: PersonalQyDiskListFragment,
    val finalFilePath: String
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // Positive button (-1) only; hasAutoJump is cleared before the upload whose callback
        // checks it.
        if (i == -1) {
            fragment.hasAutoJump = false
            fragment.doUploadFile(finalFilePath, FileUtil.getFileName(finalFilePath), FileUploadedCallback(this))
        }
    }
}
