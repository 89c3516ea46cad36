package com.tencent.wework.cloud_live.cloudlive.controller

import android.content.Context
import android.content.Intent
import com.tencent.wework.common.list.BaseContentActivity
import com.tencent.wework.foundation.model.pb.GroupliveCgi

/**
 * Opened from a live invitation card: how the members who were invited have shared the live,
 * shown by LiveMemberShareStatisticsFragment.
 */
class LiveInviteMemberShareDetailActivity : BaseContentActivity() {
    companion object {
        @JvmStatic
        fun obtainIntent(context: Context, livingId: Long, showLiveInviteMessage: GroupliveCgi.ShowLiveSalesMessage?): Intent {
            val intent = LiveMemberShareStatisticsFragment.obtainIntent(context, livingId)
            intent.setClass(context, LiveInviteMemberShareDetailActivity::class.java)
            return intent
        }
    }
}
