/*
 * Drives a compact notification that shows the host the number of pending join applicants, but
 * only while the control panel is hidden; tapping it opens the applicant list. bindView finds the
 * view, marks the panel as visible, attaches the lifecycle callback and calls updateView. The
 * callback registers for meeting TPF topics when the activity is created and unregisters on
 * destroy. Message 13 on those topics updates the panel flag, and the flag together with the SDK's
 * host and apply-list state decides visibility. onVoipEvent refreshes on meeting, host, member and
 * sharing-scene events.
 */
package com.tencent.wework.multitalk.viewmodel

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.veltevio.wxwork.R
import com.tencent.tpf.event.ITPFEventListener
import com.tencent.wework.common.utils.AccountUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.multitalk.controller.VoipCallActivity
import com.tencent.wework.multitalk.controller.meeting.MeetingApplyMemberListActivity
import com.tencent.wework.multitalk.data.VoipEvent
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi
import com.tencent.wework.multitalk.model.IVoipSdkApi
import com.tencent.wework.multitalk.view.MeetingApplySimpleNotifyView
import com.tencent.wework.multitalk.view.ViewLifecycleCallback

// 申请入会
class VoipMeetingApplySimplyNotifyViewModel(context: Context, api: IVoipSdkApi) :
    ITPFEventListener, IVoipViewModel<ViewGroup?> {
    private val activity: VoipCallActivity
    private val mSdkApi: AbstractVoipSdkApi
    private var applyNotifyView: MeetingApplySimpleNotifyView? = null
    private var container: ViewGroup? = null
    /**
     * Starts true and is reset to true by each bindView, so the notification stays hidden until a
     * message 13 reports that the panel is not visible.
     */
    private var isCtrlPanelVisible = true
    private val lifecycleObserver: ViewLifecycleCallback = object : ViewLifecycleCallback() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle) {
            WwUtil.getEventCenter()
                .registerEventListener(
                    this@VoipMeetingApplySimplyNotifyViewModel,
                    *TOPICS
                )
        }

        override fun onActivityDestroyed(activity: Activity) {
            Log.w(TAG, "onActivityDestroyed:", activity)
            WwUtil.getEventCenter()
                .unregisterEventListener(
                    this@VoipMeetingApplySimplyNotifyViewModel,
                    *TOPICS
                )
        }

        override fun skipOnActive(): Boolean {
            return false
        }
    }

    override fun bindView(view: ViewGroup?) {
        if (view == null) {
            return
        }
        container = view
        applyNotifyView =
            view.findViewById<MeetingApplySimpleNotifyView>(R.id.voip_simple_apply_view)
        isCtrlPanelVisible = true
        lifecycleObserver.observe(view)
        setButtonClick()
        updateView()
    }

    private fun setButtonClick() {
        if (applyNotifyView != null) {
            applyNotifyView!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = MeetingApplyMemberListActivity.obtainIntent(activity)
                    WwUtil.startActivitySafely(activity, intent)
                }
            })
        }
    }

    /**
     * The early exits match the full notify model: no view; host-ready mode, which leaves
     * visibility untouched; a non-host, which clears the SDK apply list and hides the view.
     */
    override fun updateView() {
        if (applyNotifyView == null) {
            return
        }
        if (mSdkApi.isHostmanReadyMode()) {
            return
        }
        if (mSdkApi.getHostmanVid() != AccountUtil.getCurrentVid()) {
            mSdkApi.clearAllApplyMemberList()
            applyNotifyView!!.setVisibility(View.GONE)
            return
        }
        // The notification is shown only in a meeting while the panel is hidden. Example: with the
        // panel hidden, 2 applicants show the count 2; with 0 the count is set but the view is
        // gone.
        if (!isCtrlPanelVisible && mSdkApi.isMeetingType()) {
            val size = mSdkApi.getApplyMemberList().size
            applyNotifyView!!.setApplyMemberTxt(size)
            ViewUtil.setViewVisibility(applyNotifyView, size > 0)
            Log.d(TAG, "updateView", size, isCtrlPanelVisible)
            return
        }
        applyNotifyView!!.setVisibility(View.GONE)
    }

    override fun onVoipEvent(event: VoipEvent?) {
        when (event) {
            VoipEvent.STATE_MEETING_START, VoipEvent.ACTION_HOSTMAN_READY, VoipEvent.STATE_MEMBER_CHANGE, VoipEvent.STATE_SCENE_CHANGE_SHARE_DOC, VoipEvent.STATE_SCENE_CHANGE_SHARE_VIDEO -> updateView()
            else -> {}
        }
    }

    override fun onTPFEvent(topic: String?, msgCode: Int, arg1: Int, arg2: Int, obj: Any?) {
        if (topic?.startsWith("topic_meeting_event") == true) {
            when (msgCode) {
                2, 5 -> updateView()
                // Example: obj false sets the flag to false and may show the count. obj true, null
                // or a non-Boolean value such as an Int all give true, which hides the
                // notification.
                13 -> {
                    // obj carries the control panel visibility; defaults to visible
                    isCtrlPanelVisible = if (obj is Boolean?) (obj ?: true) else true
                    updateView()
                }
            }
        }
    }

    companion object {
        private const val TAG = "VoipMeetingApplySimplyNotifyViewModel"
        private val TOPICS = arrayOf("topic_meeting_event")
    }

    init {
        // Both casts throw ClassCastException when given other types.
        this.activity = context as VoipCallActivity
        this.mSdkApi = api as AbstractVoipSdkApi
    }
}
