/*
 * A singleton dialog button handler in which only the positive button acts. It opens the admin
 * picker on the top activity with a preset message asking for space; other buttons do nothing
 * here.
 */
package com.tencent.wework.cloud_live.liveappointment

import android.content.DialogInterface
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.helper.CloudLiveContactAdminHelper
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.WwUtil

object OpenAdminListDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when(which) {
            DialogInterface.BUTTON_POSITIVE -> {
                // The top activity must be a SuperActivity, since the as cast throws otherwise.
                CloudLiveContactAdminHelper.openSelectAdminList(WwUtil.getTopActivity() as SuperActivity, WwUtil.getString(R.string.cloud_live_contact_admin_ask_space_msg))
            }
        }
    }
}
