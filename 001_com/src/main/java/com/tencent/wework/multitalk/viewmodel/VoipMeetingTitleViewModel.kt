/*
 * Fills the meeting header under a bound root view: the title, the hostman subtitle, the scheduled
 * start time and the participant count, all read from the api on each updateView. textOf looks up
 * each child on every refresh, so a layout without a given child just skips that part. onVoipEvent
 * refreshes on member changes, meeting time ready, meeting start and any STATE_ROOM_SET event.
 * isOnCall checks whether the bound view lies inside the current fragment's root and whether the
 * fragment factory counts that fragment as on call. lastText keeps the count string frozen while
 * the call state holds any flag of 61456.
 */
package com.tencent.wework.multitalk.viewmodel

import android.graphics.Color
import android.view.View
import android.view.ViewParent
import android.widget.TextView
import com.tencent.R
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.multitalk.controller.VoipCallActivity
import com.tencent.wework.multitalk.data.VoipCallState
import com.tencent.wework.multitalk.data.VoipEvent
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi
import com.tencent.wework.multitalk.util.MeetingTimeUtil
import com.tencent.wework.multitalk.util.MeetingUtil

class VoipMeetingTitleViewModel(val api: AbstractVoipSdkApi) : IVoipViewModel<View> {

    /**
     * Root for all lookups; bindView(null) clears it and makes updateView do nothing.
     */
    private var views: View? = null;
    /**
     * The last count string shown, reused while the call is processing.
     */
    private var lastText: String? = null

    override fun bindView(v: View?) {
        views = v
        updateView()
    }

    private fun isOnCall(): Boolean {
        // Returns false when no view is bound, when the context is not a VoipCallActivity, or when
        // anything throws, including a null rootView.
        return views?.let { wv ->
            return try {
                val context = wv.context
                return if (context is VoipCallActivity) {
                    val fragment = context.fragment
                    val fragmentContainerView = fragment.asFragment().rootView
                    (fragmentContainerView!!.containsView(wv!!) && context.fragmentFactory.isOnCall(fragment.javaClass))
                } else {
                    false
                }
            } catch(e: Throwable) {
                false
            }
        } ?: false
    }

    private fun isOnShareDoc(): Boolean {
        return views?.let { wv ->
            return try {
                val context = wv.context
                return if (context is VoipCallActivity) {
                    val fragment = context.fragment
                    val fragmentContainerView = fragment.asFragment().rootView
                    (fragmentContainerView!!.containsView(wv!!) && context.fragmentFactory.isShareDoc(fragment.javaClass))
                } else {
                    false
                }
            } catch(e: Throwable) {
                false
            }
        } ?: false
    }

    /**
     * Walks up from child's parent and returns true if the receiver is an ancestor. For root to
     * container to child it checks container, then root, and returns true; a child equal to the
     * receiver gives false.
     */
    fun View.containsView(child: View): Boolean {
        var parent: ViewParent? = child.parent
        while (parent != null) {
            if (this == parent) return true
            parent = parent.parent
        }
        return false
    }


    override fun updateView() {
        if (views == null) return

        // 标题
        var titleView = textOf(R.id.title)
        titleView?.let {
            // The title is rewritten on every refresh, so a title change shows at the next handled
            // event.
            it.text = api.meetingTitle

            if (!WwConfig.IS_PUBLISH) {
                it.isSoundEffectsEnabled = false
                // 非发布版：每点击标题 7 次，按会议实现方式改变标题颜色
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        ++onClickTitle
                        if (onClickTitle % 7 != 0) return
                        if (api.isMeetingTencentCloudImpl) {
                            it.setTextColor(color_holo_blue)
                        } else {
                            it.setTextColor(color_holo_green)
                        }
                    }
                })
            }
        }

        // 主持人信息
        val state = api.voipCallState
        // Affects only whether the count text below is recomputed.
        val isProcessing = VoipCallState.containsFlag(state, 61456)
        val isHangOn = VoipCallState.containsFlag(state, VoipCallState.FLAG_STATE_VOIP_ENTER)

        val hostman = api.hostman
        val subtitleNameTextView = textOf(com.veltevio.wxwork.R.id.subtitle_name)
        // With no hostman or no subtitle view, the subtitle keeps its previous text.
        if (subtitleNameTextView != null && hostman != null) {
            val color = if (MeetingUtil.hasXid(hostman)) com.veltevio.wxwork.R.color.voip_wechat_green else com.veltevio.wxwork.R.color.common_orange_color
            // For a non-zero invite type the hostman wording is used once entered or when the view
            // is in the on-call fragment, and the creator wording before that; invite type 0
            // always gets the hostman wording.
            subtitleNameTextView.text = if (api.meetingInviteType != 0) {
                if (isHangOn || isOnCall()) {
                    MeetingUtil.highlightCorpName(
                        WwUtil.getString(com.veltevio.wxwork.R.string.voip_meeting_subtitle_name_hostman, hostman.getDisplayNameAtCorp()),
                        hostman.corpName,
                        color
                    )
                } else {
                    MeetingUtil.highlightCorpName(
                        WwUtil.getString(com.veltevio.wxwork.R.string.voip_meeting_subtitle_name_creator, hostman.getDisplayNameAtCorp()),
                        hostman.corpName,
                        color
                    )
                }
            } else {
                MeetingUtil.highlightCorpName(
                    WwUtil.getString(com.veltevio.wxwork.R.string.voip_meeting_subtitle_name_hostman, hostman.getDisplayNameAtCorp()),
                    hostman.corpName,
                    color
                )
            }
        }


        // 未开始时的开始时间
        val timeReadyLabel = textOf(com.veltevio.wxwork.R.id.time_ready_label)
        timeReadyLabel?.let { tv ->
            if (api.isHostmanReadyMode) {
                // meetingBeginTime is taken as seconds and multiplied by 1000 for getHourMin; 0 or
                // less hides the label.
                val beginTime = api.meetingBeginTime.toLong()
                if (beginTime > 0) {
                    tv.text = WwUtil.getString(com.veltevio.wxwork.R.string.voip_meeting_label_time_ready) + MeetingTimeUtil.getHourMin(beginTime * 1000)
                    tv.visibility = View.VISIBLE
                } else {
                    tv.visibility = View.GONE
                }
            } else {
                tv.visibility = View.GONE
            }
        }

        // 参会人数
        val subtitleNumTextView = textOf(com.veltevio.wxwork.R.id.subtitle_num)
        subtitleNumTextView?.let { tv ->
            if (lastText == null || !isProcessing) {
                // Invite type 0 counts active members, other types count meeting members; one is
                // subtracted and the result is clamped at 0, so 3 gives 2 and 0 gives 0.
                var memCount = if (api.meetingInviteType == 0) {
                    api.activeMemberCount - 1
                } else {
                    api.meetingMemberCount - 1
                }
                if (memCount < 0) {
                    memCount = 0
                }
                // The subtitle name is set above, so its state decides which format is used: plain
                // when it is blank, the divider variant otherwise.
                lastText = if (subtitleNameTextView?.text.isNullOrBlank()) {
                    WwUtil.getString(com.veltevio.wxwork.R.string.voip_meeting_subtitle_num, memCount);
                } else {
                    WwUtil.getString(com.veltevio.wxwork.R.string.voip_meeting_subtitle_num_with_div, memCount);
                }
            }
            tv.text = lastText
        }
    }

    override fun onVoipEvent(event: VoipEvent) {
        if (VoipEvent.STATE_MEMBER_CHANGE == event || VoipEvent.STATE_MEETING_TIME_READY == event || VoipEvent.STATE_MEETING_START == event
                || VoipEvent.STATE_ROOM_SET.contains(event)) {
            updateView()
        }
    }

    private fun textOf(id: Int): TextView? {
        return views?.findViewById(id)
    }

    companion object {

        /**
         * Shared by every instance and never reset, so click counts carry across meetings in the
         * same process.
         */
        var onClickTitle = 0

        /**
         * Text colors set by the hidden title tap; blue when the api reports its cloud
         * implementation, green otherwise.
         */
        val color_holo_blue = Color.parseColor("#3371AE")
        val color_holo_green = Color.parseColor("#14CB00")
    }
}
