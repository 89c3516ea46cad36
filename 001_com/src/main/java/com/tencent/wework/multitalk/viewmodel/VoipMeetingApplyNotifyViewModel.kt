/*
 * Drives a notification that shows the current host who is applying to join, or how many are
 * applying, and opens the applicant list when tapped. bindView looks up the views, hides the
 * notification, asks for its measured size and then calls updateView. updateView sets the text and
 * visibility from the SDK's host and apply-list state. A lifecycle callback attached to the bound
 * view registers for meeting TPF topics when the activity is created and unregisters on destroy.
 * onVoipEvent refreshes on selected VoIP events. Once the view is measured, its background is
 * offset relative to the member entry on the main thread.
 */
package com.tencent.wework.multitalk.viewmodel

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.veltevio.wxwork.R
import com.tencent.tpf.event.ITPFEventListener
import com.tencent.wework.common.utils.AccountUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.multitalk.controller.VoipCallActivity
import com.tencent.wework.multitalk.controller.meeting.MeetingApplyMemberListActivity
import com.tencent.wework.multitalk.data.VoipEvent
import com.tencent.wework.multitalk.data.meeting.ApplyMember
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi
import com.tencent.wework.multitalk.model.IVoipSdkApi
import com.tencent.wework.multitalk.view.MeetingApplyNotifyView
import com.tencent.wework.multitalk.view.ViewLifecycleCallback

class VoipMeetingApplyNotifyViewModel(context: Context, api: IVoipSdkApi) : ITPFEventListener, IVoipViewModel<ViewGroup?> {
        private val activity: VoipCallActivity
        private val mSdkApi: AbstractVoipSdkApi
        /**
         * These view references stay null until bindView runs with a non-null root, so the methods
         * below check or safe-call them before use.
         */
        internal var applyNotifyView: MeetingApplyNotifyView? = null
        internal var managerMemberView: ConfigurableTextView? = null
        internal var meetingLayoutRootView: ViewGroup? = null
        /**
         * Starts at 0, is set from the width dimension in init, and is replaced by the measured
         * width once the notify view has been measured.
         */
        internal var applyViewWidth = 0
        /**
         * Attached to the bound view by observe in bindView. It pairs registration on activity
         * creation with unregistration on destroy, so TPF events reach this model only between the
         * two.
         */
        private val lifecycleObserver: ViewLifecycleCallback = object : ViewLifecycleCallback() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle) {
                WwUtil.getEventCenter()
                    .registerEventListener(
                        this@VoipMeetingApplyNotifyViewModel,
                        *TOPICS
                    )
            }

            override fun onActivityDestroyed(activity: Activity) {
                Log.w(TAG, "onActivityDestroyed:", activity)
                WwUtil.getEventCenter()
                    .unregisterEventListener(
                        this@VoipMeetingApplyNotifyViewModel,
                        *TOPICS
                    )
            }

            override fun skipOnActive(): Boolean {
                return false
            }
        }
        private val mMeasureListener: ViewUtil.IOnPostViewMeasureListener =
            object : ViewUtil.IOnPostViewMeasureListener {
                override fun onPostViewMeasured(width: Int, h: Int) {
                    Log.w(TAG, "onPostViewMeasured", "width", width, "h", h)
                    applyViewWidth = width
                    // The repositioning is posted to the main thread with a delay argument of 10,
                    // and it checks again for a missing notify view before it runs.
                    ThreadUtils.runOnMainThread({
                        if (applyNotifyView == null) {
                            return@runOnMainThread
                        }
                        // Place the notify view's background relative to the member entry on screen
                        val managerMemberRect = Rect()
                        managerMemberView?.getGlobalVisibleRect(managerMemberRect)
                        val rootViewRect = Rect()
                        meetingLayoutRootView?.getGlobalVisibleRect(rootViewRect)
                        // Example: screen width 1080 with the member entry centred at x=900 gives
                        // centerWidth 180; a measured notify width of 200 and root left 0 give
                        // locateW = 180 - 100 + 0 = 80. A missing view leaves its Rect empty, so
                        // it contributes 0.
                        val centerWidth =
                            WwUtil.getScreenWidth() - managerMemberRect.centerX()
                        val locateW =
                            centerWidth - applyNotifyView!!.getMeasuredWidth() / 2 + rootViewRect.left
                        applyNotifyView?.adjustBackground(locateW)
                    }, 10)
                }
            }

        /**
         * A null root is ignored. The views must be found before observing, hiding and measuring.
         * updateView runs last so it can show the hidden notification again from the current SDK
         * state.
         */
        override fun bindView(view: ViewGroup?) {
            if (view == null) {
                return
            }
            meetingLayoutRootView = view
            applyNotifyView =
                view.findViewById<MeetingApplyNotifyView>(R.id.meeting_apply_notify_view)
            managerMemberView = view.findViewById<ConfigurableTextView>(R.id.in_meeting_member)
            lifecycleObserver.observe(view)
            ViewUtil.setViewGone(applyNotifyView)
            ViewUtil.getViewSize(applyNotifyView, false, mMeasureListener)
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
         * The early exits come in this order: no view; host-ready mode, which leaves visibility
         * untouched; a non-host, which clears the SDK apply list and hides the view. Only a
         * meeting that is not on hold can show the notification; any other case hides it.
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
            if (mSdkApi.isMeetingType() && !mSdkApi.rawApi().isHoldOn) {
                // Example: one applicant shows that member's display name and three show the count
                // 3. Zero still sets the count, but the view is then hidden because size > 0 is
                // false.
                val size = mSdkApi.getApplyMemberList().size
                if (size == 1) {
                    val firstApplyMember: ApplyMember =
                        mSdkApi.getApplyMemberList().first()
                    applyNotifyView!!.setApplyMemberTxt(firstApplyMember.member.displayName)
                } else {
                    applyNotifyView!!.setApplyMemberTxt(size)
                }
                ViewUtil.setViewVisibility(applyNotifyView, size > 0)
                Log.d(TAG, "updateView", size)
                return
            }
            applyNotifyView!!.setVisibility(View.GONE)
        }

        override fun onVoipEvent(event: VoipEvent?) {
            when (event) {
                // Every other event, null included, is ignored.
                VoipEvent.STATE_MEETING_START, VoipEvent.ACTION_HOSTMAN_READY, VoipEvent.STATE_MEMBER_CHANGE, VoipEvent.STATE_PHONE_CALL_CHANGE -> updateView()
                else -> {}
            }
        }

        override fun onTPFEvent(topic: String?, msgCode: Int, arg1: Int, arg2: Int, obj: Any?) {
            // This is a prefix match, so any topic that starts with this string qualifies. Only
            // message codes 2 and 5 trigger a refresh.
            if (topic?.startsWith("topic_meeting_event") == true) {
                when (msgCode) {
                    2, 5 -> updateView()
                }
            }
        }

        companion object {
            private const val TAG = "VoipMeetingApplyNotifyViewModel"
            private val TOPICS = arrayOf("topic_meeting_event")
        }

        init {
            // Both casts throw ClassCastException for other types. The property initializers above
            // run before this block, and neither the lifecycle listener nor the measure listener
            // reads activity or mSdkApi.
            this.activity = context as VoipCallActivity
            this.mSdkApi = api as AbstractVoipSdkApi
            this.applyViewWidth = WwUtil.getDimen(R.dimen.voip_meeting_apply_notify_width)
        }
    }
