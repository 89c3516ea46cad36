/*
 * On tap, opens the live's web address in the in-app web page, keeping the collect option shown
 * and hiding the top bar in landscape. The living id is passed only if the current account's vid
 * matches the live's vid, so a non-owner opens the plain address.
 */
package com.tencent.wework.cloud_live.liveappointment

import android.view.View
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.web.JsWebLauncher
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.login.api.IAccount

class LiveWebClickListener(private val liveId: Long, private val addr: String,
                           private val activity: LiveAppointmentDetailActivity,
                           private val rsp: GroupliveCgi.GetLivingDetailRsp) : View.OnClickListener {
    override fun onClick(v: View) {
        val param = JsWebLauncher.Param()
        param.hideCollect = false
        val account = IAccount.get()
        if (account.currentVid == rsp.liveConfig.vid) {
            param.livingId = liveId.toString()
        }
        param.urlString = addr
        param.shouldHideTopBarWhenLandscape = true
        val intent = JsWebLauncher.obtainIntent(activity, param)
        WwUtil.startActivitySafely(activity, intent)
    }
}
