/*
 * Binds one link-mic member to a list row: avatar, display name with an optional suffix, and a
 * status button whose label, style and click action depend on micStatus. Binding also raises the
 * shared LinkMicWindow.maxApplyTime to the largest applyTime seen. Clicks go through
 * LinkMicViewModel. Status 5 kicks the member off the mic and records its id in
 * LinkMicWindow.clickEndId. Other statuses except 3 and 4 approve the member, notify
 * approveClickListener on success and close the window when the host is TRTCVideoRoomActivity.
 * Failed requests toast the returned error message.
 */
package com.tencent.wework.cloud_live.trtc

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity

import com.veltevio.wxwork.R
import com.rockerhieu.emojicon.EmojiconTextView
import com.tencent.wework.cloud_live.trtc.viewmodel.LinkMicViewModel
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.list.IDiffId
import com.tencent.wework.common.utils.getDimen
import com.tencent.wework.common.utils.getDrawable
import com.tencent.wework.common.utils.getString
import com.tencent.wework.common.utils.utf8String
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.views.CommonExternalContactDisplayView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.foundation.model.pb.GroupliveCgi.MICMember
import com.tencent.wework.login.api.IAccount

/**
 * 连麦成员列表cell
 */
class LinkMicMemberCell(data: MICMember, val conversationId: Long, val livingId: Long, val activity: FragmentActivity)
    : BaseRecyclerCell<MICMember>(data), IDiffId {
    var clickEnd = false
    /**
     * Set by the owner; it is called with this member only after an approve request returns
     * errCode 0.
     */
    var approveClickListener: LinkMicWindow.ApproveClickListener? = null
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return inflateLayout(R.layout.link_mic_member_cell, parent)
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        // Keeps a running maximum across every bound cell, e.g. binding applyTime 100 and then 80
        // leaves maxApplyTime at 100.
        if (data.applyTime > LinkMicWindow.maxApplyTime) {
            LinkMicWindow.maxApplyTime = data.applyTime
        }
        viewHolder.itemView.run {
            findViewById<PhotoImageView>(R.id.avatar).setContact(data.profile.iconurl.utf8String())
            // Uses realName when it is non-empty and falls back to name otherwise.
            var name = if (data.profile.realName.isNotEmpty()) data.profile.realName.utf8String() else data.profile.name.utf8String()
            findViewById<CommonExternalContactDisplayView>(R.id.name).setText(name)
            // type 2: WeChat user
            if (data.type == 2) {
                // The suffix is the at-sign string followed by the platform name string, shown in
                // a green text colour.
                var chat = TextUtils.concat(WwUtil.getString(R.string.common_sbc_at), WwUtil.getString(R.string.common_wechat))
                findViewById<CommonExternalContactDisplayView>(R.id.name).setText(name, chat)
                findViewById<CommonExternalContactDisplayView>(R.id.name).setRightTextColor(WwUtil.getColor(R.color.wechat_green_text_color))
            } else {
                // Other types go through showVidName, which may replace the plain name set above
                // with a name plus suffix.
                showVidName(data, name, this)
            }
            val rightTxt = findViewById<TextView>(R.id.connectTxt)
            val detailTxt = findViewById<EmojiconTextView>(R.id.detailTxt)
            showStatus(rightTxt, detailTxt, data, livingId)
        }

    }

    private fun showStatus(rightTxt: TextView, detailTxt: TextView, data: MICMember, livingId: Long) {
        // Shared result handler that toasts only when errCode is nonzero and the message is not
        // blank; success does nothing here.
        var callback = object : GroupLiveService.IControlMICRspCallback {
            override fun onResult(errCode: Int, errType: Int, errMsg: String?, rsp: GroupliveCgi.ControlMICRsp?) {
                if (errCode != 0) {
                    if (!errMsg.isNullOrBlank()) {
                        ToastUtil.showLongToastAtMainThread(errMsg)
                    }
                }
            }
        }
        // Statuses 3 and 4 show a dimmed, disabled button, 5 offers kick-off, and every other
        // value, including 0, offers approve.
        when (data.micStatus) {
            3, 4 -> {//连麦中
                rightTxt.text = R.string.video_live_link_mic_1.getString()
                rightTxt.setTextColor(Color.WHITE)
                rightTxt.alpha = 0.6f
                rightTxt.minWidth = R.dimen.link_mic_item_1_min_width.getDimen()
                ViewCompat.setBackground(rightTxt, R.drawable.link_mic_shape_1.getDrawable())
                // No listener is set in this branch, and rows are reused, so a listener from an
                // earlier binding may remain; isEnabled false is what blocks clicks.
                rightTxt.isEnabled = false
                detailTxt.text = R.string.video_live_link_mic_detail_1.getString()

            }
            5 -> {//邀请通过了
                rightTxt.text = R.string.video_live_link_mic_3.getString()
                rightTxt.setTextColor(Color.WHITE)
                rightTxt.alpha = 1f
                rightTxt.minWidth = R.dimen.link_mic_item_1_min_width.getDimen()
                ViewCompat.setBackground(rightTxt, R.drawable.link_mic_shape_red.getDrawable())
                rightTxt.isEnabled = true
                detailTxt.text = R.string.video_live_link_mic_detail_3.getString()
                rightTxt.setOnClickListener {
                    // Recorded as soon as the click happens, before the request returns and
                    // whatever its result.
                    LinkMicWindow.clickEndId = data.id
                    LinkMicViewModel.get(activity).kickoffMic(data, livingId, callback)
                }
            }
            else -> {//加入连麦
                rightTxt.text = R.string.video_live_link_mic_2.getString()
                rightTxt.setTextColor(Color.WHITE)
                rightTxt.alpha = 1f
                rightTxt.minWidth = R.dimen.link_mic_item_1_min_width.getDimen()
                ViewCompat.setBackground(rightTxt, R.drawable.link_mic_shape_1.getDrawable())
                rightTxt.isEnabled = true
                detailTxt.text = R.string.video_live_link_mic_detail_2.getString()
                rightTxt.setOnClickListener {
                    // Wraps the shared callback so approveClickListener fires only on errCode 0,
                    // then still delegates so errors are toasted.
                    val callbackEx = object : GroupLiveService.IControlMICRspCallback {
                        override fun onResult(errCode: Int, errType: Int, errMsg: String?, rsp: GroupliveCgi.ControlMICRsp?) {
                            if (errCode == 0) {
                                approveClickListener?.onClick(data)
                            }
                            callback.onResult(errCode, errType, errMsg, rsp)
                        }
                    }

                    LinkMicViewModel.get(activity).approveMic(data, livingId, callbackEx)
                    // The window is dismissed right after the request is sent, without waiting for
                    // the response.
                    if (activity is TRTCVideoRoomActivity) {
                        activity.linkMicWindow.dismiss()
                    }
                }
            }
        }
    }


    private fun showVidName(item: MICMember, name: String, root: View) {
        // A nonzero personalWorkType sets this flag; a null profile counts as 0.
        val isDefaultName = (item.profile?.personalWorkType ?: 0) != 0
        val isAppTag = item.profile.corpid > 0L && (item.profile.corpid != IAccount.get().corpId)
        val isNoneName = IEnterpriseMgr.get().isCurrentPersonalModeCorp
        var appNames = ""
        // In a personal-mode corp appNames stays empty, so the name is shown with no suffix.
        if (isNoneName) {
            if (!isDefaultName) {
                appNames = ""
                if (appNames.isNotEmpty()) {
                    appNames = TextUtils.concat(R.string.common_sbc_at.getString(), appNames).toString()
                }
            }
        } else {
            // Outside personal mode only a nonzero personalWorkType yields a suffix: the at-sign
            // plus the app name string. In the else branch appNames starts empty, so nothing is
            // added.
            if (isDefaultName) {
                appNames = TextUtils.concat(R.string.common_sbc_at.getString(), R.string.wxwork_app_name.getString()).toString()
            } else {
                if (item.profile.corpid != IAccount.get().corpId && appNames.isNotEmpty()) {
                    appNames = TextUtils.concat(R.string.common_sbc_at.getString(), appNames).toString()
                }
            }
        }

        // An empty suffix uses the single-text setter; otherwise the suffix is drawn in the
        // outer_name_suffix colour.
        if (appNames.isEmpty()) {
            root.findViewById<CommonExternalContactDisplayView>(R.id.name).setText(name)
        } else {
            root.findViewById<CommonExternalContactDisplayView>(R.id.name).setText(name, appNames)
            root.findViewById<CommonExternalContactDisplayView>(R.id.name).setRightTextColor(WwUtil.getColor(R.color.outer_name_suffix))
        }
    }

    /**
     * Diff identity is the member id, so a member whose status changes is still matched as the
     * same item.
     */
    override fun getDiffId(): String {
        return data.id.toString()
    }
}
