/*
 * Shows a bottom-sheet popup that lists pending mic-link requests, with an invite row, and
 * compares successive mic-list snapshots to toast members who dropped off. The PopupWindow and its
 * views are built lazily on first access to popupWindow; show slides the sheet up, refresh
 * rebuilds the list only while the sheet is visible, and dismiss slides it down. The approve
 * listener is passed to each member cell and is also called by the status checks. The shared
 * companion fields carry the ended-by-host id and the last invited id between calls.
 */
package com.tencent.wework.cloud_live.trtc

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.cloudlive.controller.CloudLiveAudienceSelectListFragment
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper
import com.tencent.wework.cloud_live.helper.LiveWordHelper
import com.tencent.wework.cloud_live.trtc.viewmodel.LinkMicViewModel
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.list.LmAdapter
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.getDimen
import com.tencent.wework.common.utils.getString
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi

class LinkMicWindow(val activity: FragmentActivity) {
    companion object {
        //最大连麦申请时间
        var maxApplyTime = 0
        //如果是点击主播结束连麦，则该ID不弹toast提示
        var clickEndId = 0L
        /**
         * Set to the invited watcher's id after the host confirms an invite.
         */
        var inviteId = 0L
    }

    private lateinit var view: View
    /**
     * Set to true only at the end of init, so refresh can tell whether the lazy window, view and
     * adapter exist yet.
     */
    private var isInited = false
    private lateinit var adapter: LmAdapter
    /**
     * Keeps the inputs of the last showList call.
     */
    var mOnlineRsp: GroupliveCgi.GetLivingOnlineRsp? = null
    var linkRequests: List<GroupliveCgi.MICMember>? = null
        private set

    private var approveClickListener: ApproveClickListener? = null

    fun setApproveClickListener(approveClickListener: ApproveClickListener) {
        this.approveClickListener = approveClickListener
    }

    /**
     * Gets the content's current downward offset in pixels on every animation frame: it falls from
     * the full height to 0 while showing and rises from 0 to the height while dismissing.
     */
    var animatorListener: ((Float) -> Unit)? = null

    interface ApproveClickListener {
        fun onClick(micMember: GroupliveCgi.MICMember)
        fun onTimeOut(micMember: GroupliveCgi.MICMember)
    }

    /**
     * The first access runs init, which also assigns the lateinit view and adapter.
     */
    private val popupWindow by lazy {
        init()
    }

    private fun init(): PopupWindow {
        // 使用 LayoutInflater 来加载 layout 到一个 View 对象
        view = LayoutInflater.from(activity).inflate(R.layout.link_mic_layout, null)
        val popupWindow = PopupWindow(
            view,
            // 设置宽和高
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // A background drawable is what lets PopupWindow handle back-key and outside-touch events;
        // together with focusable, this makes the sheet take input before the activity does.
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        view.findViewById<AppCompatImageView>(R.id.closeImg).setOnClickListener {
            dismiss()
        }
        // Tapping the dimmed area outside the content also closes the sheet, with animation.
        view.findViewById<View>(R.id.maskView).setOnClickListener {
            dismiss()
        }
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = LmAdapter()
            layoutManager = LinearLayoutManager(activity)
            // A change duration of 0 turns off the change crossfade, so rows rebound by
            // adapter.set do not flicker.
            itemAnimator?.changeDuration = 0
        }
        // Starts the content pushed down by its own height, off-screen below the bottom edge,
        // ready for the slide-in.
        view.findViewById<View>(R.id.contentLayout).translationY =
            R.dimen.link_mic_layout_height.getDimen().toFloat()
        // Reads the adapter back from the RecyclerView, because the apply block above assigned the
        // RecyclerView's adapter, not this class's field.
        adapter = view.findViewById<RecyclerView>(R.id.recyclerView).adapter as LmAdapter
        isInited = true
        return popupWindow
    }


    fun refresh(
        livingId: Long,
        micListRsp: GroupliveCgi.GetMICListRsp?,
        onlineRsp: GroupliveCgi.GetLivingOnlineRsp?,
        conversationId: Long
    ) {
        // Before the first show, nothing is built yet, and returning here keeps refresh from
        // creating the window.
        if (!isInited) {
            return
        }
        // Updates made while the sheet is hidden are dropped; show rebuilds the list from fresh
        // data anyway.
        if (popupWindow.isShowing) {
            showList(
                livingId,
                micListRsp?.members?.micList?.toList() ?: emptyList(),
                onlineRsp,
                conversationId
            )
        }
    }

    fun show(
        livingId: Long,
        micListRsp: GroupliveCgi.GetMICListRsp?,
        onlineRsp: GroupliveCgi.GetLivingOnlineRsp?,
        conversationId: Long
    ) {
        // The window has to be shown first, because accessing popupWindow is what inflates view
        // and creates adapter, and showList uses both.
        showWindow()
        showList(
            livingId,
            micListRsp?.members?.micList?.toList() ?: emptyList(),
            onlineRsp,
            conversationId
        )
    }

    private fun showWindow() {
        val dimenLayoutHeight = R.dimen.link_mic_layout_height.getDimen().toFloat()
        // 在特定的位置展示
        popupWindow.showAtLocation(
            activity.findViewById<View>(android.R.id.content),
            Gravity.BOTTOM,
            0,
            0
        )
        // Resets the offset on every show, so a sheet left half-moved by an earlier dismiss still
        // starts fully hidden.
        view.findViewById<View>(R.id.contentLayout).translationY = dimenLayoutHeight

        // The value runs from 0 to the height, and the translation is height minus value. With a
        // 400px height, the offset goes 400 to 0 over 300 ms.
        ValueAnimator.ofFloat(
            0f,
            R.dimen.link_mic_layout_height.getDimen().toFloat()
        ).apply {
            duration = 300
            addUpdateListener {
                view.findViewById<View>(R.id.contentLayout).translationY =
                    dimenLayoutHeight - (it.animatedValue as Float)
                animatorListener?.invoke(dimenLayoutHeight - (it.animatedValue as Float))
            }
        }.start()
    }

    /**
     * Builds the rows in order: member cells, or one empty cell when the list is empty, and then
     * the invite cell, which is always last.
     */
    private fun showList(
        livingId: Long,
        linkRequests: List<GroupliveCgi.MICMember>,
        onlineRsp: GroupliveCgi.GetLivingOnlineRsp?,
        conversationId: Long,
    ) {
        this.mOnlineRsp = onlineRsp
        this.linkRequests = linkRequests
        val list = ArrayList<BaseRecyclerCell<*>>()
        var num = 0
        // A non-empty list whose members are all kicked off gives no member rows and no empty
        // cell, only the invite row.
        if (linkRequests.isNotEmpty()) {
            linkRequests.forEach { linkRequest ->
                if (!LiveVideoEngine.getInstance().isMemberKickoff(linkRequest.id)) {
                    // Counts only members not kicked off. For example, 3 requests with 1 kicked
                    // off give 2 rows and a title ending in " · 2".
                    num++
                    list += LinkMicMemberCell(
                        linkRequest,
                        conversationId,
                        livingId,
                        this.activity
                    ).apply {
                        approveClickListener = this@LinkMicWindow.approveClickListener
                    }
                }
            }
        } else {
            list += LinkMicEmptyCell()
        }
        view.findViewById<TextView>(R.id.titleTxt).text =
            if (num <= 0) R.string.video_live_link_request.getString()
            else R.string.video_live_link_request.getString() + " · " + num
        list += LinkMicInviteCell(livingId)
        adapter.set(list)
    }

    /**
     * Called with two snapshots of the same mic list; the order is timeout or refuse first, then
     * off-mic, then loading.
     */
    fun checkStatusChange(
        oldLinkRequests: Array<GroupliveCgi.MICMember>?,
        newLinkRequests: Array<GroupliveCgi.MICMember>?,
        conversationId: Long,
    ) {
        //之前是排队中、连麦中，然后被拒绝
        checkConnectTimeoutOrRefuse(oldLinkRequests, newLinkRequests, conversationId)
        //之前是连麦中，然后被下麦
        checkOffMic(oldLinkRequests, newLinkRequests, conversationId)
        //是否展示loading态窗口
        checkLoadingWindow(newLinkRequests)
    }

    fun checkLoadingWindow(
        newLinkRequests: Array<GroupliveCgi.MICMember>?,
    ) {
        // Calls onClick for every member whose status is 3 or 4, on every call, so the listener
        // can receive the same member repeatedly.
        newLinkRequests?.forEach { newLinkRequest ->
            if (newLinkRequest.micStatus == 4
                || newLinkRequest.micStatus == 3
            ) {
                approveClickListener?.onClick(newLinkRequest)
            }
        }
    }

    private fun checkConnectTimeoutOrRefuse(
        oldLinkRequests: Array<GroupliveCgi.MICMember>?,
        newLinkRequests: Array<GroupliveCgi.MICMember>?,
        conversationId: Long,
    ) {
        // Only members whose previous status was 3 or 4 are checked. If such a member is missing
        // from the new snapshot, or now has status 6, it gets a failure toast and onTimeOut.
        oldLinkRequests?.filter {
            it.micStatus == 4
                    || it.micStatus == 3
        }?.forEach { oldLinkRequest ->
            val latest = newLinkRequests?.find { it.id == oldLinkRequest.id }
            if (latest == null || latest.micStatus == 6) {
                // The toast text is built inside the display-name callback, so the toast appears
                // whenever that name is delivered.
                oldLinkRequest.getDisplayName(conversationId) { name ->
                    ToastUtil.showToast(
                        WwUtil.getString(R.string.cloud_live_link_mic_fail, name),
                        Toast.LENGTH_LONG
                    )
                }
                approveClickListener?.onTimeOut(oldLinkRequest)
            }
        }
    }

    private fun checkOffMic(
        oldLinkRequests: Array<GroupliveCgi.MICMember>?,
        newLinkRequests: Array<GroupliveCgi.MICMember>?,
        conversationId: Long,
    ) {
        // Only members whose previous status was 5 are checked; if one is missing from the new
        // snapshot or now has status 6, it counts as off-mic.
        oldLinkRequests?.filter { it.micStatus == 5 }
            ?.forEach { oldLinkRequest ->
                val latest = newLinkRequests?.find { it.id == oldLinkRequest.id }
                if (latest == null || latest.micStatus == 6) {
                    // No toast in the small-call category, or when this member is the one recorded
                    // in clickEndId.
                    if (!LiveAbilityHelper.isSmallCallCategory(true)
                        && (clickEndId == 0L || oldLinkRequest.id != clickEndId)
                    ) {
                        oldLinkRequest.getDisplayName(conversationId) { name ->
                            ToastUtil.showToast(
                                WwUtil.getString(R.string.cloud_live_link_mic_off, name),
                                Toast.LENGTH_LONG
                            )
                        }
                    }
                    // Resets clickEndId for every member found off-mic, not only the matching one,
                    // so a recorded id suppresses at most one check pass.
                    clickEndId = 0L
                }
            }
    }

    /**
     * The data value of this cell is the living id, which is passed to onAudienceSelectClick when
     * the row is tapped.
     */
    inner class LinkMicInviteCell(livingId: Long) : BaseRecyclerCell<Long>(livingId) {
        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return inflateLayout(R.layout.link_mic_invite_cell, parent)
        }

        override fun onBindViewHolder(viewHolder: BaseViewHolder) {
            if (LiveAbilityHelper.isClassCategory(true)) {
                // In the class category the invite label is replaced by the wording from
                // LiveWordHelper; otherwise the label from the layout stays.
                viewHolder.itemView.findViewById<TextView>(R.id.inviteTxt).text = LiveWordHelper.getStudentNamedWord(true,R.string.cloud_live_invite_student_link_mic)
            }
            viewHolder.itemView.setOnClickListener {
                onAudienceSelectClick(data)
            }
        }
    }

    fun dismiss(anim: Boolean = true) {
        // Without animation, the window closes at once and the isDismissing guard is skipped.
        if (!anim) {
            popupWindow.dismiss()
            return
        }
        // Drops repeated calls while a slide-out is running, such as tapping close and then the
        // mask.
        if (isDismissing) {
            return
        }
        isDismissing = true
        // Uses the measured height of the content, not the dimen that show uses.
        val dimenLayoutHeight = view.findViewById<View>(R.id.contentLayout).height
        view.findViewById<View>(R.id.contentLayout).animate()
            .setDuration(300)
            .translationY(dimenLayoutHeight.toFloat())
            .setUpdateListener {
                // animatedValue is the animation fraction here, from 0 to 1, so the listener gets
                // height × fraction. With a 400px height, halfway reports 200.
                animatorListener?.invoke(dimenLayoutHeight * (it.animatedValue as Float))
            }
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The window closes and the flag clears only when the slide finishes.
                    popupWindow.dismiss()
                    isDismissing = false
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            }).start()
    }

    private var isDismissing = false

    /**
     * Opens the audience picker; after the host picks someone and confirms, sends a mic control
     * request for the first picked watcher.
     */
    internal fun onAudienceSelectClick(livingId: Long) {
        val intent = CloudLiveAudienceSelectListFragment.obtainIntent(
            activity,
            object : CloudLiveAudienceSelectListFragment.IOnHoldSelectResult() {
                override fun onHoldSelectResult(
                    chooseActivity: Activity,
                    canceled: Boolean,
                    watchers: Array<GroupliveCgi.Watcher>?,
                    displayName: String
                ): Boolean {
                    // Returning false when the picker is cancelled or nothing is picked leaves the
                    // picker to handle the result itself.
                    if (canceled || WwUtil.getSize(watchers) <= 0) {
                        return false
                    }
                    // Only the first watcher is invited, even if several are picked.
                    val watcher = watchers?.firstOrNull() ?: return false
                    BaseDialogUtil.showCommonDialog(
                        chooseActivity,
                        WwUtil.getString(
                            R.string.cloud_live_audience_invite_mic_dialog_content,
                            displayName
                        ),
                        null,
                        WwUtil.getString(R.string.common_ok),
                        WwUtil.getString(R.string.common_cancel),
                        DialogInterface.OnClickListener { _, which ->
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // The request carries the watcher's id and type, the living id and
                                // op 2.
                                val req = GroupliveCgi.ControlMICReq()
                                req.id = watcher.id
                                req.type = watcher.type
                                req.livingId = livingId
                                req.op = 2
                                LinkMicViewModel.get(this@LinkMicWindow.activity)
                                    .controlMIC(req, GroupLiveService.IControlMICRspCallback { errType, errCode, errMsg, result ->
                                        Log.d(
                                            "LinkMicWindow",
                                            "ControlMIC->onResult: 邀请连麦。",
                                            errType,
                                            errCode,
                                            errMsg,
                                            req
                                        )
                                        // 调用失败才需要弹出 toast
                                        if (errType != 0 || errCode != 0) {
                                            // Only failures show a toast; a null message gives an
                                            // empty toast.
                                            ToastUtil.showLongToastAtMainThread(errMsg ?: "")
                                        } else {
                                            val micStatus = result.micStatus
                                        }
                                    })
                                // Finishes the picker and closes the sheet without animation right
                                // after the request is sent, without waiting for the result.
                                chooseActivity.finish()
                                this@LinkMicWindow.dismiss(false)
                                inviteId = watcher.id
                            }
                        }
                    )
                    // Returning true tells the picker that the result was handled here, shown by
                    // the confirm dialog.
                    return true
                }
            }
        )
        activity.startActivity(intent)
    }
}
