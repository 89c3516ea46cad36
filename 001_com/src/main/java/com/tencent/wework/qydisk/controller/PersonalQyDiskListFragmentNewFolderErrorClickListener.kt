package com.tencent.wework.qydisk.controller

import android.content.DialogInterface

/**
 * The button of the dialog telling the folder name has a slash: it only closes the dialog, the
 * name input stays open.
 */
internal object PersonalQyDiskListFragmentNewFolderErrorClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
