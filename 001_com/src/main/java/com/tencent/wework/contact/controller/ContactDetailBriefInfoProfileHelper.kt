/*
 * Backs a contact detail activity: sets its profile layout on the activity, refreshes the summary
 * by asking it to configure the nickname, and supplies a white card background.
 */
package com.tencent.wework.contact.controller

import android.view.View
import com.veltevio.wxwork.R

class ContactDetailBriefInfoProfileHelper(private val contactDetailActivity: ContactDetailActivity) {

    fun initLayout(): View? {
        contactDetailActivity.setContentView(R.layout.contact_profile_detail_layout)
        return null
    }

    fun updateSummaryView() {
        contactDetailActivity.configNickName()
    }

    fun getBriefInfoCardBackgroundResource(): Int {
        return com.tenpay.R.color.white_color
    }

    companion object {
        const val TAG = "ContactDetailBriefInfoProfileHelper"
    }
}
