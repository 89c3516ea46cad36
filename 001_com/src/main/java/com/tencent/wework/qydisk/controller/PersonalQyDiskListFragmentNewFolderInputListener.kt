/*
 * Validates the name typed into the new-folder dialog. Once the name passes, it asks QyDiskService
 * to create that folder in the user's own file space and hands the result to
 * NewFolderCreateCallback.
 */
package com.tencent.wework.qydisk.controller

import com.tencent.pb.common.util.TextUtil
import com.tencent.wework.common.utils.BaseWeworkUtil
import com.tencent.wework.common.utils.WedriveBaseDialogUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.dialog.CustomInputDialog
import com.tencent.wework.qydisk.R
import com.tencent.weworklocal.foundation.logic.QyDiskService

internal class PersonalQyDiskListFragmentNewFolderInputListener(val fragment: PersonalQyDiskListFragment) : CustomInputDialog.IPosButtonClickLisener {
    override fun onInputFinish(isCancel: Boolean, content: String?): Boolean {
        if (isCancel || TextUtil.isNullOrEmptyWithTrim(content)) {
            return true
        }
        // If the network check fails, the method returns false and creates nothing.
        if (!BaseWeworkUtil.checkNetwork(fragment.activity)) {
            return false
        }
        // A slash or backslash in the name shows a warning dialog and returns false instead of
        // creating the folder.
        if (content!!.contains("\\") || content.contains("/")) {
            WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(
                    fragment.context,
                    null,
                    WwUtil.getString(R.string.enterprise_disk_space_create_name_special_char_error_msg),
                    WwUtil.getString(R.string.common_ok),
                    null,
                    PersonalQyDiskListFragmentNewFolderErrorClickListener)
            return false
        }
        // Strips leading and trailing characters at or below the space code, then collapses each
        // run of spaces to one, so "  a   b " becomes "a b"; tabs inside the name are kept.
        content.trim { it <= ' ' }.replace(" +".toRegex(), " ").apply {
            QyDiskService.getService().CreateDir(
                    this,
                    QyDiskEngine.getInstance().getMyFileSpace().getSpaceId(),
                    QyDiskEngine.getInstance().getMyFileSpace().getSpaceId(),
                    NewFolderCreateCallback(this@PersonalQyDiskListFragmentNewFolderInputListener))
        }
        return true
    }
}
