/*
 * On tap, shows a dialog with the given text, an apply button and an I-know button. The shared
 * OpenAdminListDialogListener reacts only to the apply (positive) button, by opening the admin
 * picker.
 */
package com.tencent.wework.cloud_live.liveappointment

import android.view.View
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.model.pb.GroupliveCgi

class LiveNoAuthorityClickListener(private val content: String,
                                   private val activity: LiveAppointmentDetailActivity,
                                   private val rsp: GroupliveCgi.GetLivingDetailRsp
) : View.OnClickListener {
    override fun onClick(v: View) {
        BaseDialogUtil.showCommonDialog(activity, null, content, WwUtil.getString(R.string.enterprise_app_no_authority_apply), WwUtil.getString(R.string.common_I_know), OpenAdminListDialogListener);
    }
}
