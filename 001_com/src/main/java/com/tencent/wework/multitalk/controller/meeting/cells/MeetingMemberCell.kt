/*
 * Renders one meeting member row: avatar, title, name, corp label, host tag, microphone and camera
 * icons, and the invite and apply controls. onBindViewHolder fills the member info and then calls
 * fastRefresh. fastRefresh sets which controls are visible from isHostman and attending, and
 * redraws the invite button from the shared didInvite timeout map. The RecyclerView extension
 * calls fastRefresh on visible rows to update them without a full rebind. When the host accepts or
 * rejects a request, a meeting control call runs; on success it removes the stored apply entry and
 * refreshes the row. Avatar and title are promises; if one is still pending, its later resolution
 * triggers updateData to rebind the cell.
 */
package com.tencent.wework.multitalk.controller.meeting.cells

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.veltevio.wxwork.R
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.VoipAccounts
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.CustomDialog
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.foundation.callback.ICommonStringIntCallback
import com.tencent.wework.launch.WwActivityManager
import com.tencent.wework.multitalk.controller.meeting.MeetingMemberCtrlActivity
import com.tencent.wework.multitalk.controller.meeting.addTimeout
import com.tencent.wework.multitalk.controller.meeting.containsTimeout
import com.tencent.wework.multitalk.controller.meeting.replaceShortTimeout
import com.tencent.wework.multitalk.data.VoipCallState
import com.tencent.wework.multitalk.data.meeting.MeetingMember
import com.tencent.wework.multitalk.model.VoipSdkFactory
import com.tencent.wework.multitalk.util.MeetingUtil
import com.tencent.wework.multitalk.util.VoipWordingUtil
import com.tencent.weworklocal.common.utils.AccountUtil
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil
import java.util.LinkedHashMap
import kotlin.jvm.JvmStatic
import org.jdeferred.Promise
import org.jdeferred.DoneCallback
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wework.common.list.BaseRecyclerAdapter

/**
 * Refreshes only the rows currently laid out, mapping each child view to its adapter item through
 * its adapter position. Each row's failure is caught on its own, so one bad row does not stop the
 * others.
 */
fun RecyclerView.notifyMeetingMemberCellFastRefresh(){

	try {

		val childCount = childCount

		// The generic type is not checked at runtime. An item of another cell type fails at the
		// fastRefresh call, and that failure is caught for its row.
		val current_adapter = adapter as BaseRecyclerAdapter<MeetingMemberCell>

		for (index in 0 until childCount) {

			try {

				val child = getChildAt(index)

				val viewHolder = getChildViewHolder(child)

				val item = current_adapter.getItem(viewHolder.adapterPosition)

				(item!!).fastRefresh()

			} catch (e: Throwable) {

			}
		}
	} catch (e: Throwable) {

	}

}

/**
 * MeetingMember的cell，可以在外部直接new 并updateData，来获得自定义多人语音成员cell
 */
open class MeetingMemberCell(
    member: MeetingMember,
    var isHostman: Boolean,
    val didInvite: LinkedHashMap<Long, Long>? = null,
    val showMic: Boolean = false,
    var showVideo: Boolean = false, //是否显示相机
    var showBottomDivider: Boolean = true // 是否显示底部分割线
) : MeetingCell<MeetingMember>(member) {

    override fun createViewHolder(parent: ViewGroup) = inflateLayout(R.layout.voip_meeting_member_layout, parent)

    /**
     * fastRefresh runs last, so the control visibility it sets wins over anything set earlier in
     * the bind.
     */
    override fun onBindViewHolder(viewHolder: BaseViewHolder) {

        bindUserInfo(viewHolder)

        viewHolder.itemView.findViewById<ConfigurableTextView>(R.id.talking_icon)?.let { talkingIcon ->
            talkingIcon.text = if (data.hostman) WwUtil.getString(R.string.voip_meeting_hostman_tag) else ""
        }

        viewHolder.itemView.findViewById<View>(R.id.bottomDivider)?.visibility = if (showBottomDivider) View.VISIBLE else View.GONE

        bindBtnInvite(viewHolder)
        bindBtnApply(viewHolder)
        bindMemberStateIcon(viewHolder)

        // Only a host looking at an attending member gets a clickable row. Otherwise the listener
        // is cleared so a recycled view does not keep a previous row's action.
        if (isHostman && data.attending) {
            viewHolder.itemView.setOnClickListener { MeetingMemberCtrlActivity.start(it.context, data.mergeinfo.vid) }
        } else {
            viewHolder.itemView.setOnClickListener(null)
        }

        fastRefresh()
    }

    /**
     * Open so that subclasses can replace how the member's identity is drawn.
     */
    open fun bindUserInfo(viewHolder: BaseViewHolder) {
        // The block runs now only if the promise has already resolved. Otherwise onChanged is
        // registered, and the block runs on the rebind it triggers.
        data.headUrl.resolve {
            viewHolder.itemView.findViewById<PhotoImageView>(R.id.avatar)?.setContact(it ?: "", R.drawable.contact_avatar_default)
            // The avatar opens the member profile except for a host viewing an attending member,
            // where the row click opens the control screen instead.
            if (isHostman && data.attending) {
                viewHolder.itemView.findViewById<PhotoImageView>(R.id.avatar)?.setOnClickListener(null)
            } else {
                viewHolder.itemView.findViewById<PhotoImageView>(R.id.avatar)?.setOnClickListener {
                    MeetingUtil.openProfile(it.context, data)
                }
            }
        }

        data.title.resolve {
            // A null or empty title hides the view rather than showing blank text.
            if (it.isNullOrEmpty()) {
                viewHolder.itemView.findViewById<ConfigurableTextView>(R.id.title)?.visibility = View.GONE
            } else {
                viewHolder.itemView.findViewById<ConfigurableTextView>(R.id.title)?.visibility = View.VISIBLE
                viewHolder.itemView.findViewById<ConfigurableTextView>(R.id.title)?.text = it ?: ""
            }
        }

        val tvName = viewHolder.itemView.findViewById<ConfigurableTextView>(R.id.voip_meeting_member_name)
        val tvCorp = viewHolder.itemView.findViewById<ConfigurableTextView>(R.id.voip_meeting_member_corp)

        tvName?.text = data.displayName

        // The first matching case wins. An xid member shows the corp name in green. A member of
        // VoipAccounts' corp is hidden. With the cloud service off, a member of AccountUtil's corp
        // is hidden. Anyone else shows the corp name in orange.
        if (tvCorp != null) {
            if (MeetingUtil.hasXid(data)) {
                tvCorp.text = data.corpName
                tvCorp.visibility = View.VISIBLE
                tvCorp.setTextColor(WwUtil.getColor(R.color.voip_wechat_green))
            } else if (VoipAccounts.getCorpId() == data.mergeinfo.corpid) {
                tvCorp.text = ""
                tvCorp.visibility = View.GONE
            } else if (!CloudServiceUtil.isCouldServiceOpen() && AccountUtil.getCorpId() == data.mergeinfo.corpid) {
                tvCorp.text = ""
                tvCorp.visibility = View.GONE
            } else {
                tvCorp.text = data.corpName
                tvCorp.visibility = View.VISIBLE
                tvCorp.setTextColor(WwUtil.getColor(R.color.common_orange_color))
            }
        }
    }

    /**
     * Puts the drawable on the right (end) side only; 0 leaves the other sides empty.
     */
    fun ConfigurableTextView.setImageResource(resid: Int) {
        this.setCompoundDrawablesWithIntrinsicBounds(0, 0, resid, 0)
    }

    /**
     * Both icons are looked up without null checks, so the layout must contain them.
     */
    private fun bindMemberStateIcon(viewHolder: BaseViewHolder) {
        val micIcon = viewHolder.itemView.findViewById<ImageView>(R.id.micIcon)
        val cameraIcon = viewHolder.itemView.findViewById<ImageView>(R.id.cameraIcon)
        if (voip.isVideoMeeting()) {
            // 更新状态图标
            if (showVideo) {
                // In a video meeting with showVideo set, the three branches come down to: the
                // microphone icon follows isOpenMic and the camera icon follows isOpenCamera.
                if (data.isOpenMic && data.isOpenCamera) {
                    micIcon.visibility = View.VISIBLE
                    cameraIcon.visibility = View.VISIBLE
                } else if (data.isOpenMic && !data.isOpenCamera) {
                    micIcon.visibility = View.VISIBLE
                    cameraIcon.visibility = View.GONE
                } else {
                    micIcon.visibility = View.GONE
                    cameraIcon.visibility = if (data.isOpenCamera) View.VISIBLE else View.GONE
                }
            } else {
                micIcon.visibility = View.GONE
                cameraIcon.visibility = View.GONE
            }
        } else {
            // 语音会议
            if (showMic) {
                // In a voice meeting, showMic alone decides the microphone icon, whatever
                // isOpenMic is, and the camera icon is always hidden.
                micIcon.visibility = View.VISIBLE
                cameraIcon.visibility = View.GONE
            } else {
                micIcon.visibility = View.GONE
                cameraIcon.visibility = View.GONE
            }
        }
    }

    /**
     * Picks the limit text for the accept dialog by meeting type.
     */
    private fun memberOpeApplyLimitTips() = if (meeting.isVideoMeeting()) WwUtil.getString(R.string.handle_host_apply_limit_wording) else WwUtil.getString(R.string.handle_open_audio_limit_wording)

    /**
     * An xid member gets a toast if not yet added as a contact; otherwise the member is
     * batch-invited, with a toast on success. Any other member is recalled; on success, its vid is
     * stored in didInvite with a 45000 ms timeout and the button is redrawn. Only the recall path
     * writes to didInvite.
     */
    private fun bindBtnInvite(viewHolder: BaseViewHolder) {
        viewHolder.itemView.findViewById<ConfigurableTextView>(R.id.btn_invite)?.setOnClickListener {
            if (MeetingUtil.isXid(data.mergeinfo.vid)) {
                if (!MeetingUtil.isContactAdded(data.mergeinfo.vid)) {
                    ToastUtil.showToast(WwUtil.getString(R.string.voip_group_meeting_invite_fail_send_wx), 3000)
                } else if (voip.batchInviteMember(data.mergeinfo.vid)) {
                    ToastUtil.showToast(WwUtil.getString(R.string.voip_group_meeting_invite_has_send), 3000)
                }
            } else {
                var ret = voip.recallMember(data.mergeinfo.vid)
                if (ret) {
                    didInvite?.addTimeout(data.mergeinfo.vid, 45000L)
                    updateInviteState()
                }
            }
        }
    }

    private fun bindBtnApply(viewHolder: BaseViewHolder) {
        // Only hosts get a listener on the apply icon.
        if (!isHostman) {
            return
        }

        viewHolder.itemView.findViewById<ImageView>(R.id.applyIcon).setOnClickListener {
            // 处理申请
            val applyMember = meeting.getApplyMember(data.mergeinfo.vid)
            // No stored request gives subtype 0, which matches no branch, so the dialog has an
            // empty title and only the reject option.
            val subtype: Int = applyMember?.applyMsg?.subtype ?: 0
            val vid = data.mergeinfo.vid
            var dialogTitle = ""
            // This local shadows the cell's data, which is why the member's name is reached
            // through this.data.
            val data = CustomDialog.CustomDialogItemData()
            // 1: 麦克风, 2: 摄像头
            @Suppress("IMPLICIT_CAST_TO_ANY")
            when {
                // The branches are tested in order, so a request carrying both bits offers
                // accept-all (passing the whole subtype) plus accept-1 and accept-2 separately.
                WwUtil.hasBit(subtype.toLong(), 1L) && WwUtil.hasBit(subtype.toLong(), 2) -> {
                    dialogTitle = WwUtil.getString(R.string.voip_meeting_member_apply_open_mic_camera_dialog_title, this.data.displayName)
                    data.put(WwUtil.getString(R.string.voip_meeting_apply_accept), Runnable { handleAcceptMemberApply(vid, subtype) })
                    data.put(WwUtil.getString(R.string.voip_meeting_member_apply_accept_mic), Runnable { handleAcceptMemberApply(vid, 1) })
                    data.put(WwUtil.getString(R.string.voip_meeting_member_apply_accept_camera), Runnable { handleAcceptMemberApply(vid, 2) })
                }
                WwUtil.hasBit(subtype.toLong(), 2) -> {
                    dialogTitle = WwUtil.getString(R.string.voip_meeting_member_apply_open_camera_dialog_title, this.data.displayName)
                    data.put(WwUtil.getString(R.string.voip_meeting_apply_accept), Runnable { handleAcceptMemberApply(vid, 2) })
                }
                WwUtil.hasBit(subtype.toLong(), 1L) -> {
                    dialogTitle = WwUtil.getString(R.string.voip_meeting_member_apply_open_mic_dialog_title, this.data.displayName)
                    data.put(WwUtil.getString(R.string.voip_meeting_apply_accept), Runnable { handleAcceptMemberApply(vid, 1) })
                }
            }
            // Reject is always added last, whichever branch matched.
            data.put(WwUtil.getString(R.string.voip_meeting_apply_reject), Runnable { handleRejectMemberApply(vid) })
            BaseDialogUtil.showCommonListDialog(WwActivityManager.getInstance().topActivity, dialogTitle, data)
        }
    }

    // 接受主持人申请
    fun handleAcceptMemberApply(vid: Long, subType: Int) {
        // The control type is read from the stored request of this row's member, not looked up by
        // the vid argument, and falls back to 0 when there is no request.
        val applyMember = meeting.getApplyMember(data.mergeinfo.vid)
        val controlType = applyMember?.applyMsg?.controlType ?: 0
        meeting.handleMeetingControl(
            controlType,
            subType,
            0,
            14,
            longArrayOf(vid),
            object : ICommonStringIntCallback {
                override fun onResult(ret: Int, errorMsg: String, result: Int) {
                    Log.w("MeetingHostManageCall", "handleMeetingApplyControl [$controlType] ret=$ret", result)
                    if (ret == 0) {
                        // When ret is 0, result 0 shows the limit notice, result 1 is success, and
                        // any other value does nothing; a non-zero ret is ignored.
                        if (result == 0) {
                            BaseDialogUtil.showCommonDialog(
                                WwActivityManager.getInstance().topActivity,
                                null,
                                memberOpeApplyLimitTips(),
                                VoipWordingUtil.autoString(R.string.common_I_know),
                                null
                            )
                        } else if (result == 1) { // 成功
                            // The request is removed before fastRefresh, so the apply icon hides
                            // on the refresh.
                            meeting.removeApplyMember(data.mergeinfo.vid)
                            fastRefresh()
                            ToastUtil.showToast(WwUtil.getString(R.string.voip_meeting_member_apply_accept), Toast.LENGTH_SHORT)
                        }
                    }
                }
            })
    }

    // 拒绝主持人申请
    fun handleRejectMemberApply(vid: Long) {
        val applyMember = meeting.getApplyMember(data.mergeinfo.vid)
        val subtype: Int = applyMember?.applyMsg?.subtype ?: 0
        // Uses the fixed codes 13 and 13 with the member's requested subtype. Only ret 0 together
        // with result 1 counts as success.
        meeting.handleMeetingControl(
            13,
            subtype,
            0,
            13,
            longArrayOf(vid),
            object : ICommonStringIntCallback {
                override fun onResult(ret: Int, errorMsg: String, result: Int) {
                    Log.w("MeetingHostManageCall", "handleMeetingApplyControl [13] ret=$ret", result)
                    if (ret == 0) {
                        if (result == 1) { // 成功
                            meeting.removeApplyMember(data.mergeinfo.vid)
                            fastRefresh()
                            ToastUtil.showToast(WwUtil.getString(R.string.voip_meeting_member_apply_reject), Toast.LENGTH_SHORT)
                        }
                    }
                }
            })
    }

    /**
     * Does nothing if the cell is not bound. A host sees the more button for attending members,
     * and the apply icon only if the member has a pending request. For absent members the host
     * sees the invite button instead. A non-host sees no controls for attending members and only
     * the invite button for absent ones.
     */
    fun fastRefresh() {
        val holder = viewHolder ?: return
        if (isHostman) {
            holder.itemView.findViewById<LinearLayout>(R.id.member_ctrl)?.visibility = View.VISIBLE
            if (data.attending) {
                holder.itemView.findViewById<ImageView>(R.id.btn_more)?.visibility = View.VISIBLE
                holder.itemView.findViewById<ConfigurableTextView>(R.id.btn_invite)?.visibility = View.GONE
                if (meeting.isMemberHasApply(data.mergeinfo.vid)) {
                    holder.itemView.findViewById<ImageView>(R.id.applyIcon)?.visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.applyIcon)?.visibility = View.GONE
                }
            } else {
                holder.itemView.findViewById<ImageView>(R.id.btn_more)?.visibility = View.GONE
                holder.itemView.findViewById<ConfigurableTextView>(R.id.btn_invite)?.visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.applyIcon)?.visibility = View.GONE
            }
        } else {
            holder.itemView.findViewById<ImageView>(R.id.applyIcon)?.visibility = View.GONE
            if (data.attending) {
                holder.itemView.findViewById<LinearLayout>(R.id.member_ctrl)?.visibility = View.GONE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.member_ctrl)?.visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.btn_more)?.visibility = View.GONE
                holder.itemView.findViewById<ConfigurableTextView>(R.id.btn_invite)?.visibility = View.VISIBLE
            }
        }
        holder.itemView.findViewById<View>(R.id.bottomDivider)?.visibility = if (showBottomDivider) View.VISIBLE else View.GONE
        // This must run after the visibility is set, because updateInviteState returns early when
        // the invite button is not visible.
        updateInviteState()
    }

    /**
     * While the vid has a live entry in didInvite, the button is disabled and stripped of border
     * and padding. It shows the member's exit reason if one applies, which also shortens the
     * entry's timeout; otherwise it shows the "invited" text. With no live entry, it is the normal
     * enabled invite button.
     */
    private fun updateInviteState() {
        val holder = viewHolder ?: return
        val tvInvite = holder.itemView?.findViewById<ConfigurableTextView>(R.id.btn_invite) ?: return
        if (tvInvite.visibility != View.VISIBLE) {
            return
        }
        val vid = data.mergeinfo.vid
        val exitStateFlag = voip.getMemberState(vid)
        if (didInvite?.containsTimeout(vid) ?: false) {
            // alwaysShow is true here, so any matched exit reason is shown without asking the SDK.
            if (inflateExitReason(tvInvite, vid, exitStateFlag, true)) {
                didInvite?.replaceShortTimeout(vid)
            } else {
                tvInvite.text = WwUtil.getString(R.string.voip_meeting_did_invite)
            }
            tvInvite.setBackgroundColor(0)
            tvInvite.setPadding(0, 0, 0, 0)
            tvInvite.isEnabled = false
            tvInvite.setTextColor(R.drawable.s_voip_call_btn.toColor())
        } else {
            tvInvite.text = WwUtil.getString(R.string.common_invite)
            tvInvite.setBackgroundResource(R.drawable.voip_meeting_ctrl_btn_border)
            tvInvite.setPadding(invite_btn_padding, 0, invite_btn_padding, 0)
            tvInvite.isEnabled = true
            if (MeetingUtil.hasXid(data) && !MeetingUtil.isContactAdded(vid)) {
                // An xid member who is not yet a contact gets the default text colour; everyone
                // else gets the selector colour.
                tvInvite.setTextColor(R.color.voip_call_btn_text_default_color.toColorInt())
            } else {
                tvInvite.setTextColor(R.drawable.s_voip_call_btn.toColor())
            }
        }
    }

    /**
     * Turns a colour resource id into a packed colour int.
     */
    fun Int.toColorInt() = WwUtil.getColor(this)

    /**
     * Turns a resource id into a ColorStateList, so the text colour follows the view's enabled
     * state.
     */
    fun Int.toColor(): ColorStateList = WwUtil.getStateColor(this)

    /**
     * For another member cell, this always returns true after taking over the new cell's host
     * flag, showVideo, divider flag and member. It rebinds only when one of the compared fields
     * differs. showVideo, showMic and fields such as displayName are not compared, so a change in
     * them alone does not redraw the row.
     */
    override fun areContentsTheSame(cell: BaseRecyclerCell<*>?): Boolean {
        return if (cell is MeetingMemberCell) {
            val needBind = isHostman != cell.isHostman ||
                    data.isVideoman != cell.data.isVideoman ||
                    data.waiting != cell.data.waiting ||
                    data.attending != cell.data.attending ||
                    data.willExit != cell.data.willExit ||
                    showBottomDivider != cell.showBottomDivider ||
                    data.isOpenCamera != cell.data.isOpenCamera ||
                    data.isOpenMic != cell.data.isOpenMic
            isHostman = cell.isHostman
            showVideo = cell.showVideo
            showBottomDivider = cell.showBottomDivider
            // The data is replaced before updateData, so the rebind draws the new member.
            data = cell.data
            if (needBind) {
                updateData(data)
            }
            true
        } else {
            super.areContentsTheSame(cell)
        }
    }

    /**
     * Rebinds with whatever data the cell holds when a pending promise resolves.
     */
    val onChanged = DoneCallback<String> {
        updateData(data)
    }

    /**
     * If the promise is already resolved, the callback runs at once. Otherwise only onChanged is
     * registered, and the given callback does its work during the rebind that follows.
     */
    fun Promise<String, Void, Void>.resolve(doneCallback: DoneCallback<String>) {
        if (this.isResolved) done(doneCallback) else done(onChanged)
    }

    companion object {

        /**
         * 12 dp converted to pixels once, when the class is loaded.
         */
        private val invite_btn_padding = WwUtil.dip2px(12f)

        @JvmStatic
        fun inflateExitReason(stateView: TextView, vid: Long, flags: Int, alwaysShow: Boolean): Boolean {
            val imcallstate = when {
                VoipCallState.containsFlag(flags, VoipCallState.FLAG_MEMBER_STATE_EXIT_OLD_VERSION) -> WwUtil.getString(R.string.voip_meeting_state_old) //不在线转单
                VoipCallState.containsFlag(flags, VoipCallState.FLAG_MEMBER_STATE_EXIT_REJECT) -> WwUtil.getString(R.string.voip_meeting_state_reject) //拒绝
                VoipCallState.containsFlag(flags, VoipCallState.FLAG_MEMBER_STATE_EXIT_OFFLINE) -> WwUtil.getString(R.string.voip_meeting_state_offline) //不在线
                VoipCallState.containsFlag(flags, 9216) -> WwUtil.getString(R.string.voip_meeting_state_ignore) //未响应
                VoipCallState.containsFlag(flags, VoipCallState.FLAG_MEMBER_STATE_EXIT_BUSY) -> WwUtil.getString(R.string.voip_meeting_state_busy)
                else -> null
            }
            if (imcallstate != null && VoipCallState.containsFlag(flags, 65280)) {
                if (alwaysShow || VoipSdkFactory.getVoipSdkapi().willRemoveMember(vid)) {
                    stateView.text = imcallstate
                    return true
                }
            }
            return false
        }
    }
}
