/*
 * Renders one row of the meeting's pending-apply list: a participant asking to turn on their
 * microphone, camera or both, with accept and reject buttons. Binding fills in the avatar, name,
 * organization label and a title built from the subtype bitmask. A request with both bits can be
 * expanded so that the microphone and camera halves are answered separately. Accept and reject go
 * through handleMeetingControl on the lazily fetched meeting API; on success the entry is removed
 * there and the listener gets the remaining list size.
 */
package com.tencent.wework.multitalk.controller.meeting.cells

import android.app.Activity
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.veltevio.wxwork.R
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.utils.AccountUtil
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.foundation.callback.ICommonStringIntCallback
import com.tencent.wework.launch.WwActivityManager
import com.tencent.wework.multitalk.controller.meeting.MeetingApplyMemberListFragment
import com.tencent.wework.multitalk.controller.meeting.MeetingCtrlActivity
import com.tencent.wework.multitalk.data.meeting.ApplyMember
import com.tencent.wework.multitalk.model.IVoipMeetingApi
import com.tencent.wework.multitalk.model.VoipSdkFactory
import com.tencent.wework.multitalk.util.MeetingUtil

import org.jdeferred.DoneCallback
import org.jdeferred.Promise

class MeetingApplyMemberCell(data: ApplyMember, private val listener: MeetingApplyMemberListFragment.IOnMemberChangeListener) : BaseRecyclerCell<ApplyMember>(data) {
    companion object {
        private const val TAG = "MeetingApplyMemberCell"
    }

    /**
     * Looked up from VoipSdkFactory on first access and reused by every later call in this cell.
     */
    val meeting: IVoipMeetingApi by lazy { VoipSdkFactory.getVoipSdkapi() }

    /**
     * True only after the user taps the apply row to split a combined request. It switches accept
     * and reject to the per-half subtypes 1 and 2 and chooses which removal call is made. It lives
     * on the cell, not the view, so each bind and each detected content change resets it.
     */
    private var hasExpand = false
    /**
     * Subtype captured during the last bind; areContentsTheSame compares it with the API's current
     * value to decide whether the row must be redrawn.
     */
    private var subTypeOfCell = 0

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return inflateLayout(R.layout.voip_meeting_apply_member_item_layout, parent)
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        // Runs after bindUserInfo, so the click listeners see the hasExpand value that this bind
        // has just reset.
        bindUserInfo(viewHolder)
        bindApplyButton(viewHolder)
    }

    // 渲染用户信息
    private fun bindUserInfo(viewHolder: BaseViewHolder) {
        // 头像
        val promise = data.member.headUrl
        // Goes through the resolve extension below. An already-loaded URL sets the avatar now;
        // otherwise the whole cell is rebound once the URL loads, and this runs again with a
        // resolved promise. A null URL falls back to an empty string with the default avatar
        // drawable.
        promise.resolve {
            viewHolder.itemView.findViewById<PhotoImageView?>(R.id.avatar)?.setContact(it ?: "", R.drawable.contact_avatar_default)
            viewHolder.itemView.findViewById<PhotoImageView?>(R.id.avatar)?.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    MeetingUtil.openProfile(v!!.context, data.member)
                }
            })
        }

        subTypeOfCell = data.applyMsg.subtype

        // The subtype is read as a bitmask: bit 0x01 is the microphone and 0x02 the camera, as the
        // branches in setApplyInfo test them.
        val maskSwitch = data.applyMsg.subtype.toLong()

        // 标题
        // 申请上麦
        setApplyInfo(viewHolder, maskSwitch)

        val titleView = viewHolder.itemView?.findViewById<ConfigurableTextView?>(R.id.voip_meeting_member_name)
        val corpView = viewHolder.itemView?.findViewById<ConfigurableTextView?>(R.id.voip_meeting_member_corp)

        val showSubImg = viewHolder.itemView.findViewById<ImageView>(R.id.showSubContentImg)
        val subDivider = viewHolder.itemView.findViewById<View>(R.id.subDivider)
        // Collapse state is reset on every bind, so a rebound row always starts collapsed with the
        // sub-row and divider hidden. The expand arrow's visibility was already set by
        // setApplyInfo above.
        hasExpand = false
        subDivider.setVisibility(View.GONE)

        val subApplyLayout = viewHolder.itemView.findViewById<RelativeLayout>(R.id.subApplyLayout)
        subApplyLayout.setVisibility(View.GONE)

        val applyWrap = viewHolder.itemView?.findViewById<LinearLayout?>(R.id.applyInfoWrap)
        applyWrap?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Expanding rewrites the main title as if only bit 0x01 were set. For subtype 3
                // the main row then reads microphone and the sub-row camera, and the arrow is
                // hidden.
                hasExpand = true

                showSubImg.setVisibility(View.GONE)
                viewHolder.itemView.findViewById<View>(R.id.subDivider).setVisibility(View.VISIBLE)
                subApplyLayout.setVisibility(View.VISIBLE)
                setApplyInfo(viewHolder, 0x01L)

                setSubInfo(viewHolder)
            }
        })

        titleView?.text = data.member.displayName

        // A member with an xid shows the corp name in green. A member of the current account's own
        // corp has the label hidden. Any other member shows the corp name in orange.
        if (corpView != null) {
            // 微信用户
            if (MeetingUtil.hasXid(data.member)) {
                corpView.text = data.member.corpName
                corpView.visibility = View.VISIBLE
                corpView.setTextColor(WwUtil.getColor(R.color.voip_wechat_green))
            }else if (AccountUtil.getCorpId() == data.member.mergeinfo.corpid) { // 同组织成员
                corpView.text = ""
                corpView.visibility = View.GONE
            } else {
                corpView.text = data.member.corpName
                corpView.visibility = View.VISIBLE
                corpView.setTextColor(WwUtil.getColor(R.color.common_orange_color))
            }
        }
    }

    /**
     * Picks the title suffix from maskSwitch in priority order: both bits, then camera, then
     * microphone. With 3 the suffix is mic-and-camera and the expand arrow shows; with 2 or 1 the
     * arrow is hidden. With neither bit set, only the prefix string appears and the arrow is left
     * as it was.
     */
    private fun setApplyInfo(viewHolder: BaseViewHolder, maskSwitch: Long) {

        val btnSubContent = viewHolder.itemView.findViewById<ImageView?>(R.id.showSubContentImg)

        // 申请上麦
        var titleBuilder: SpannableStringBuilder = SpannableStringBuilder.valueOf(WwUtil.getString(R.string.voip_meeting_member_apply_open))
        when {
            // 麦克风和摄像头均有
            WwUtil.hasBit(maskSwitch, 0x01L) && WwUtil.hasBit(maskSwitch, 0x02) -> {
                var lastTitle = WwUtil.getString(R.string.voip_meeting_mic_and_camera)
                appendBoldSpan(titleBuilder, lastTitle)

                btnSubContent?.setVisibility(View.VISIBLE)
            }
            // 摄像头
            WwUtil.hasBit(maskSwitch, 0x02) -> {
                var lastTitle = WwUtil.getString(R.string.voip_meeting_camera)
                appendBoldSpan(titleBuilder, lastTitle)

                btnSubContent?.setVisibility(View.GONE)
            }
            // 麦克风
            WwUtil.hasBit(maskSwitch, 0x01L) -> {
                var lastTitle = WwUtil.getString(R.string.voip_meeting_mic)
                appendBoldSpan(titleBuilder, lastTitle)

                btnSubContent?.setVisibility(View.GONE)
            }
            else -> {}
        }

        viewHolder.itemView.findViewById<ConfigurableTextView?>(R.id.title)?.text = titleBuilder
    }

    // 子布局标题：申请开启摄像头
    private fun setSubInfo(viewHolder: BaseViewHolder) {
        // 申请上麦
        var titleBuilder: SpannableStringBuilder = SpannableStringBuilder.valueOf(WwUtil.getString(R.string.voip_meeting_member_apply_open))
        var lastTitle = WwUtil.getString(R.string.voip_meeting_camera)
        appendBoldSpan(titleBuilder, lastTitle)

        viewHolder.itemView.findViewById<ConfigurableTextView?>(R.id.subTitle)?.text = titleBuilder
    }

    /**
     * 追加文字并设置颜色
     */
    private fun appendBoldSpan(span: SpannableStringBuilder, data: String) {
        // The color span covers only the appended text: with a 4-character prefix and a
        // 3-character suffix, start is 4 and the span runs over [4, 7).
        val start = span.length
        span.append(data)
        span.setSpan(ForegroundColorSpan(WwUtil.getColor(R.color.BK90)), start, start + data.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    /**
     * 同意或拒绝申请
     * 申请上麦弹出框
     */
    private fun bindApplyButton(viewHolder: BaseViewHolder) {
        val vid = data.member.mergeinfo.vid

        // 同意
        viewHolder.itemView.findViewById<TextView>(R.id.btn_accept).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // When expanded, the main-row accept answers only the microphone half with subtype
                // 1. When collapsed, it sends the full bound subtype, for example 3 for both.
                if (hasExpand) {
                    handleAcceptMemberApply(viewHolder, vid, 1)
                }else {
                    handleAcceptMemberApply(viewHolder, vid, data.applyMsg.subtype)
                }
            }
        })
                // 拒绝
        viewHolder.itemView.findViewById<TextView>(R.id.btn_reject).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The collapsed reject re-reads the subtype from the API at click time instead of
                // using the bound data, and falls back to 0 when the member is no longer listed.
                val member = meeting.getApplyMember(vid)
                var subtype = member?.applyMsg?.subtype ?: 0


                if (hasExpand) {
                    handleRejectMemberApply(vid, 1)
                }else {
                    val applySubtype = data.applyMsg.subtype
                    handleRejectMemberApply(vid, subtype)
                }
            }
        })

        // 子布局同意
        viewHolder.itemView.findViewById<TextView>(R.id.sub_btn_accept).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The sub-row always concerns the camera, so its buttons send subtype 2 whatever
                // the bound subtype is.
                handleAcceptMemberApply(viewHolder, vid, 2)
            }
        })

        // 子布局拒绝
        viewHolder.itemView.findViewById<TextView>(R.id.sub_btn_reject).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                handleRejectMemberApply(vid, 2)
            }
        })
    }

    // 同意上麦申请的回调
    private fun handleAcceptMemberApply(viewHolder: BaseViewHolder, vid: Long, subType: Int) {
        // The control type comes from the API's current record for this vid and is 0 when the
        // member has already been removed.
        val member = meeting.getApplyMember(vid)

        var applyType = member?.applyMsg?.controlType ?: 0

        // 同意
        meeting.handleMeetingControl(applyType, subType, 0, 14, longArrayOf(vid), object : ICommonStringIntCallback {
            override fun onResult(ret: Int, errMsg: String, applyResult: Int) {
                Log.w(TAG, "handleMeetingApplyControl accept [$applyType] ret=" + ret)

                // applyResult == 1 means the request was applied. Only then is the entry removed and the
                // listener given the new list size.
                if (ret == 0 && applyResult == 1) {
                    ToastUtil.showToast(WwUtil.getString(R.string.voip_meeting_member_apply_accept), Toast.LENGTH_SHORT)

                    // When expanded, subType is passed along with vid so the removal names the
                    // half just answered; when collapsed, the member is removed by vid alone. The
                    // listener then receives the list size read after the removal.
                    if (hasExpand) {
                        meeting.removeApplyMember(vid, subType)
                    }else {
                        meeting.removeApplyMember(vid)
                    }

                    listener?.onMemberChange(meeting.applyMemberList.size)
                }

                // applyResult == 0 is handled whatever ret is, and shows the limit dialog with wording
                // for video or voice meetings.
                if (applyResult == 0) {
                    // 超出上麦人数，弹框提示
                    val arg = if (meeting.isVideoMeeting) {
                        // 视频会议
                        WwUtil.getString(R.string.handle_host_apply_limit_wording)
                    } else {
                        // 语音会议
                        WwUtil.getString(R.string.handle_open_audio_limit_wording)
                    }

                    // The dialog is attached to whichever activity is currently on top, not
                    // necessarily the one hosting this row.
                    BaseDialogUtil.showCommonDialog(
                        WwActivityManager.getInstance().getTopActivity(),
                        null,
                        arg,
                        WwUtil.getString(R.string.handle_apply_go_mute),
                        WwUtil.getString(R.string.handle_apply_did_not_now),
                        object: DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                // Only the positive button acts, and only when the row's context
                                // is an Activity: it opens MeetingCtrlActivity and finishes the
                                // current screen. Any other button or context only dismisses the
                                // dialog.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    if (viewHolder.itemView.context is Activity) {
                                        val activity = viewHolder.itemView.context as Activity

                                        MeetingCtrlActivity.start(activity)
                                        activity.finish()
                                    }
                                }
                            }
                        }
                    )
                }
            }
        })
    }

    /**
     * Follows accept's success path, but sends the fixed value 13 as the control type and shows no
     * limit dialog for applyResult 0.
     */
    private fun handleRejectMemberApply(vid: Long, subType: Int) {
        // 拒绝
        meeting.handleMeetingControl(13, subType, 0, 13, longArrayOf(vid), object : ICommonStringIntCallback {
            override fun onResult(ret: Int, errMsg: String, applyResult: Int) {
                Log.w(TAG, "handleMeetingApplyControl reject [13] ret=" + ret, applyResult)

                // Same removal rule as accept: subType is passed only while the row is expanded.
                if (ret == 0 && applyResult == 1) {
                    ToastUtil.showToast(WwUtil.getString(R.string.voip_meeting_member_apply_reject), Toast.LENGTH_SHORT)

                    if (hasExpand) {
                        meeting.removeApplyMember(vid, subType)
                    }else {
                        meeting.removeApplyMember(vid)
                    }

                    listener?.onMemberChange(meeting.applyMemberList.size)
                }
            }
        })
    }

    /**
     * Cells of any other type fall back to the base comparison. For this type, the result depends
     * only on whether the API's current subtype for the same vid equals the one seen at bind. For
     * example, 3 at bind and 1 now reports a change, and a missing member counts as 0.
     */
    override fun areContentsTheSame(cell: BaseRecyclerCell<*>?): Boolean {
        if (cell !is MeetingApplyMemberCell) {
            return super.areContentsTheSame(cell)
        } else {
            val vid = data.member.mergeinfo.vid

            val member = meeting.getApplyMember(vid)
            val subType = member?.applyMsg?.subtype ?: 0


            val isDiff = subTypeOfCell != subType
            // 视图不同，需要重绘
            if (isDiff) {
                // A change also clears the expanded state, so the next bind and the button
                // handlers use the collapsed behavior.
                hasExpand = false
            }
            return !isDiff
        }
    }

    /**
     * Rebinds the whole cell with its current data; used as the fallback callback when the avatar
     * URL is not yet available.
     */
    val onChanged = DoneCallback<String?> {
        updateData(data)
    }

    // 已完成时直接回调，否则完成后刷新整个 cell
    fun Promise<String?, Void, Void>.resolve(doneCallback: DoneCallback<String?>) {
        // A resolved promise runs doneCallback at once. Otherwise the caller's callback is not
        // registered; instead onChanged triggers a full rebind, after which bindUserInfo calls
        // this again and takes the first branch.
        if (this.isResolved) {
            this.done(doneCallback)
        }else {
            this.done(onChanged)
        }
    }

}
