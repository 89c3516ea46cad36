/*
 * Shows an intro page for a meeting app on top of CommonAppConvMenuActivity. It hides five
 * inherited rows, fills a description panel from a business-id lookup, and reports the common
 * enter-app click as disabled. obtainIntent builds the launching Intent that carries the business
 * id.
 */
package com.tencent.wework.common.controller

import android.content.Context
import android.content.Intent
import android.view.View
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.SystemAppUtils
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.CommonDescriptionView
import com.tencent.wework.common.views.TopBarView
import kotlin.jvm.JvmStatic

class MeetingAppIntroActivity() : CommonAppConvMenuActivity(), TopBarView.IOnButtonClickedListener {

    private val TAG: String = "MeetingAppIntroActivity"

    /**
     * super.initView() runs first so the inherited views exist before they are hidden; the
     * null-safe calls skip any view that is absent.
     */
    override fun initView() {
        super.initView()
        topItemView?.setVisibility(View.GONE)
        muteItemView?.setVisibility(View.GONE)
        hiddenItemView?.setVisibility(View.GONE)
        mMsgNotificTips?.setVisibility(View.GONE)
        mMsgNotific?.setVisibility(View.GONE)
    }

    override fun configOptionalAppDescriptionItem() {
        // The as? cast yields null if the view is missing or of another type, and then every call
        // below is skipped.
        val descriptionView: CommonDescriptionView? = this.findViewById(R.id.optinal_app_detail_manage_description_view) as? CommonDescriptionView
        descriptionView?.setVisibility(View.VISIBLE)
        descriptionView?.setTitle(WwUtil.getString(R.string.open_api_description))
        // The text comes from SystemAppUtils.getDescByBusinessId with the fixed id 10085, with the
        // voip_meeting_intro string passed as its second argument.
        descriptionView?.setContent(SystemAppUtils.getDescByBusinessId(10085, WwUtil.getString(R.string.voip_meeting_intro)))
    }
    /**
     * Always returns true, so any base-class logic that checks this hook sees the click as
     * disabled.
     */
    override fun isCommonEnterAppClickDisabled(): Boolean {
        return  true
    }


    companion object {

        @JvmStatic
        fun obtainIntent(context: Context, businessId: Long): Intent {
            val intent: Intent = Intent(context, MeetingAppIntroActivity::class.java)
            intent.putExtra("extra_common_app_businessid", businessId)
            return intent
        }
    }


}
