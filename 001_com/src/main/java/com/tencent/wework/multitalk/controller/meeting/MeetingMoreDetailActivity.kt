/*
 * A bottom-anchored floating panel of extra meeting options, built from queries to the voice/video
 * SDK object that initData fetches. initData stores that object and subscribes to
 * "topic_meeting_event" before initView runs updateView, and onDestroy unsubscribes. updateView
 * reveals rows for attachments, host transfer, beauty, host controls and the two forbid switches,
 * each gated by SDK checks. Each switch click sends a numeric control code through
 * handleMeetingControl, and an event with id 10 on that topic re-runs updateView. Most row clicks
 * end by calling finish, so the panel closes after one choice.
 */
package com.tencent.wework.multitalk.controller.meeting

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import com.veltevio.wxwork.R
import com.tencent.qmui.alpha.QMUIAlphaTextView
import com.tencent.wework.common.controller.CommonFloatActivity
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.BaseRelativeLayout
import com.tencent.wework.common.views.BottomPopScrollView
import com.tencent.wework.common.views.CommonSwitchView
import com.tencent.wework.common.views.floatwindow.FloatWindowUtils
import com.tencent.wework.foundation.callback.ICommonStringIntCallback
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi
import com.tencent.wework.multitalk.model.VoipSdkFactory
import com.tencent.wework.uitest.RoundedLinearLayout
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil

class MeetingMoreDetailActivity : CommonFloatActivity() {
    /**
     * Lateinit and assigned only in initData, so any click handler, callback or updateView call
     * that reaches it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var sdkapi: AbstractVoipSdkApi
    override fun setCustomLayoutContainerCorners(customLayoutContainer: RoundedLinearLayout?) {
        // The first two radii are 20dp converted to pixels and the last two are 0, so only two
        // corners of the sheet are rounded.
        customLayoutContainer?.setCorners(
            WwUtil.dip2px(20f).toFloat(), WwUtil.dip2px(20f).toFloat(),
            0f, 0f
        )
    }

    override fun setRootViewMarginOnConfigurationChange(
        rootView: BottomPopScrollView?,
        isOrientationPortrait: Boolean
    ) {
        // Both branches pass -1 in the second and fourth positions; only the first and third
        // values differ, going from 0 in portrait to the landscape dimension resources.
        if (isOrientationPortrait) {
            ViewUtil.adjustMargin(
                rootView,
                0,
                -1,
                0,
                -1
            )
        } else {
            ViewUtil.adjustMargin(
                rootView,
                WwUtil.getDimen(R.dimen.voip_meeting_page_landscape_left_margin),
                -1,
                WwUtil.getDimen(R.dimen.voip_meeting_page_landscape_right_margin),
                -1
            )
        }
    }

    override fun isEnableAdjustNavigationBar(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the floating icon layout stays hidden whenever this panel
        // returns to the front.
        FloatWindowUtils.getInstance().hideIconLayout()
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        sdkapi = VoipSdkFactory.getVoipSdkapi()
        // Uses the same TOPICS array that onDestroy unregisters, which keeps subscribe and
        // unsubscribe paired; events arrive in onTPFEvent.
        WwUtil.getEventCenter().registerEventListener(this, TOPICS)
    }

    override fun initView() {
        super.initView()
        // Builds the rows once here; later rebuilds come only from onTPFEvent.
        updateView()
    }

    override fun customLayoutId(): Int {
        return R.layout.voip_meeting_more_detail_layout
    }

    private fun updateView() {
        // Set only by the attachment and beauty rows, and read at the end to decide whether the
        // divider is shown.
        var hasSomeMeetingSetting: Boolean = false
        // 会议资料
        if (sdkapi.isHasMeetingAttachment()) {
            findViewById<RelativeLayout>(R.id.attachLayout).visibility = View.VISIBLE
            // The string is formatted with the item count, so an attachment with three items fills
            // the placeholder with 3.
            findViewById<QMUIAlphaTextView>(R.id.attachment).text =
                WwUtil.getString(
                    R.string.voip_meeting_view_attachment,
                    WwUtil.getSize(sdkapi.getMeetingAttachment().items)
                )
            findViewById<RelativeLayout>(R.id.attachLayout).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    MeetingAttachListActivity.start(this@MeetingMoreDetailActivity)
                    // Closes this panel after launching the attachment list, so the list replaces
                    // it on screen.
                    finish()
                }

            })
            hasSomeMeetingSetting = true
        }

        // 指定主持人
        if (sdkapi.isMeetingHostMan()) {
            // Shown for the same isMeetingHostMan condition as the host-controls row below, but
            // this row does not set hasSomeMeetingSetting.
            findViewById<BaseRelativeLayout>(R.id.transferHostLayout).visibility = View.VISIBLE

            findViewById<BaseRelativeLayout>(R.id.transferHostLayout).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    // With pending member applications the user confirms first: the positive
                    // button goes on to doTransferHost, and any other button closes the panel with
                    // no transfer.
                    if (sdkapi.hasMemberApply()) {
                        BaseDialogUtil.showCommonDialog(
                            this@MeetingMoreDetailActivity,
                            "",
                            WwUtil.getString(R.string.voip_meeting_has_apply_transfer_tips),
                            WwUtil.getString(R.string.voip_meeting_continue_transfer),
                            WwUtil.getString(R.string.common_cancel),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        doTransferHost()
                                    } else {
                                        finish()
                                    }
                                }

                            }
                        )
                    } else {
                        doTransferHost()
                    }
                }

            })
        }

        // 美颜
        if (sdkapi.isVideoMeeting()) {
            // Needs both a video meeting and beauty support; either check failing leaves the row
            // at its layout default.
            if (sdkapi.isSupportFaceBeauty()) {
                findViewById<BaseRelativeLayout>(R.id.videoBeautyLayout).visibility = View.VISIBLE

                findViewById<BaseRelativeLayout>(R.id.videoBeautyLayout).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        finish()
                    }
                })
                hasSomeMeetingSetting = true
            }
        }

        if (sdkapi.isMeetingHostMan()) {
            findViewById<BaseRelativeLayout>(R.id.hostmancontrlLayout).visibility = View.VISIBLE
        }

        // 全员闭麦
        if (sdkapi.isMeetingHostMan()) {
            // The mic switch is set up only for the host, and only while isMeetingNotStart returns
            // false.
            if (!sdkapi.isMeetingNotStart()) {
                setForbidOpenMicSwitch()
            }
        }

        // 禁止打开摄像头
        // 是视频会议
        if (sdkapi.isVideoMeeting()) {
            if (sdkapi.isMeetingHostMan()) {
                // 不是等待会议开始
                if (!sdkapi.isMeetingNotStart()) {
                    // Same gating as the mic switch plus the video-meeting check.
                    setForbidOpenCameraSwitch()
                }
            }
        }

        if (hasSomeMeetingSetting) {
            // Only reached when the attachment or beauty row was shown.
            findViewById<View>(R.id.hostmandiver).visibility = View.VISIBLE
        }
    }

    private fun setForbidOpenMicSwitch() {
        // When the cloud service check fails the whole row is set GONE, so this method can hide a
        // row that an earlier updateView showed.
        if (CloudServiceUtil.isCouldServiceOpen()) {
            findViewById<BaseRelativeLayout>(R.id.forbidopenmicLayout).visibility = View.VISIBLE
            // Seeds the switch from the SDK state without going through the click path, so no
            // control request is sent here.
            findViewById<CommonSwitchView>(R.id.forbidopenmicswitch).initChecked(
                sdkapi.isForbiddenMemberSpoke()
            )
            findViewById<CommonSwitchView>(R.id.forbidopenmicswitch).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    val switchView = v as CommonSwitchView
                    // Toggled before isChecked is read, so the code reflects the new position:
                    // turning the switch on sends 11, turning it off sends 12.
                    switchView.toggle()
                    val state: Int =
                        if (switchView.isChecked) 11
                        else 12
                    // The request carries only the state code; the three zeros and null are passed
                    // the same way on every click, and the outcome arrives in onResult.
                    sdkapi.handleMeetingControl(
                        state,
                        0,
                        0,
                        0,
                        null,
                        object : ICommonStringIntCallback {
                            override fun onResult(errorCode: Int, result: String?, i2: Int) {
                                if (errorCode == 0) {
                                    // Looks the switch up again and reads its state when the
                                    // callback runs, not the state captured at click time; with
                                    // errorCode 0 and the switch off, clearApplyMemberList gets
                                    // the code, e.g. 12 after turning it off.
                                    if (!findViewById<CommonSwitchView>(R.id.forbidopenmicswitch).isChecked) {
                                        sdkapi.clearApplyMemberList(state)
                                    }
                                }
                            }

                        })
                }
            })
        } else {
            findViewById<BaseRelativeLayout>(R.id.forbidopenmicLayout).visibility = View.GONE
        }
    }

    /**
     * Same flow as the mic switch, seeded from isForbiddenMemberOpenCamera and sending 15 when
     * switched on and 16 when switched off.
     */
    private fun setForbidOpenCameraSwitch() {
        if (CloudServiceUtil.isCouldServiceOpen()) {
            findViewById<BaseRelativeLayout>(R.id.forbidOpenCameraLayout).visibility = View.VISIBLE
            findViewById<CommonSwitchView>(R.id.forbidOpenCameraSwitch).initChecked(
                sdkapi.isForbiddenMemberOpenCamera()
            )
            findViewById<CommonSwitchView>(R.id.forbidOpenCameraSwitch).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    val switchView = v as CommonSwitchView
                    switchView.toggle()
                    val state: Int =
                        if (switchView.isChecked) 15
                        else 16
                    sdkapi.handleMeetingControl(
                        state,
                        0,
                        0,
                        0,
                        null,
                        object : ICommonStringIntCallback {
                            override fun onResult(errorCode: Int, result: String?, i2: Int) {
                                if (errorCode == 0) {
                                    // As with the mic switch, the list is cleared only when the
                                    // call returns 0 and the camera switch reads unchecked at that
                                    // moment.
                                    if (!findViewById<CommonSwitchView>(R.id.forbidOpenCameraSwitch).isChecked) {
                                        sdkapi.clearApplyMemberList(state)
                                    }
                                }
                            }

                        })
                }
            })
        } else {
            findViewById<BaseRelativeLayout>(R.id.forbidOpenCameraLayout).visibility = View.GONE
        }
    }

    /**
     * Reached from the transfer row directly or from the dialog's positive button.
     */
    fun doTransferHost() {
        // When hasNoOtherMembers(true) is true the user only sees a toast, and no chooser is
        // opened.
        if (sdkapi.hasNoOtherMembers(true)) {
            ToastUtil.showToast(R.string.voip_meeting_choose_member_toast_no_others, Toast.LENGTH_SHORT)
        } else {
            // desc 跳转指定会议角色
            WwUtil.startActivitySafelyNotInNewTask(
                this,
                MeetingChooseHostmanFragment.obtainIntent(
                    this@MeetingMoreDetailActivity,
                    MeetingChooseHostmanParams(
                        MeetingChooseHostmanScene.CHANGE_HOST,
                        BinderLocalInvoker(Runnable { })
                    )
                )
            )
        }
        // Runs in both branches, so the panel closes whether the chooser opened or only the toast
        // was shown.
        finish()
    }

    override fun onTPFEvent(
        topic: String?,
        eventId: Int,
        arg1: Int,
        arg2: Int,
        any: Any?
    ) {
        super.onTPFEvent(topic, eventId, arg1, arg2, any)
        // Kotlin's equals on a nullable String returns false for a null topic, so such events are
        // ignored; only event id 10 rebuilds the rows.
        if (topic.equals("topic_meeting_event") && eventId == 10) {
            updateView()
        }
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, using the same topic array that initData registered.
        WwUtil.getEventCenter().unregisterEventListener(this, TOPICS)
        super.onDestroy()
    }

    override fun isLayoutFromBottom(): Boolean {
        // Lays the sheet out from the bottom of the screen, which matches the top-only corner
        // rounding above.
        return true
    }

    override fun controlOrientationBySelf(): Boolean {
        return true
    }

    override fun isSupportBlankAreaAutoClose(): Boolean {
        return true
    }

    companion object {
        const val TAG = "MeetingMoreDetailActivity";
        /**
         * Holds the single topic shared by registration, unregistration and the check in
         * onTPFEvent.
         */
        private val TOPICS = arrayOf("topic_meeting_event");

        @JvmStatic
        fun start(context: Context?) {
            // Builds the intent through obtainIntent, so a null context still yields a launchable
            // intent.
            WwUtil.startActivitySafelyNotInNewTask(context, obtainIntent(context))
        }

        @JvmStatic
        fun obtainIntent(context: Context?): Intent {
            var intent: Intent = if (context != null) Intent(
                context,
                MeetingMoreDetailActivity::class.java
            ) else {
                // With a null context the intent is built on WwUtil.APPLICATION_CONTEXT instead.
                Intent(WwUtil.APPLICATION_CONTEXT, MeetingMoreDetailActivity::class.java)
            }
            return intent
        }
    }
}
