/*
 * Builds a form for scheduling a new voice or video meeting appointment, or for editing an
 * existing one, and submits it as a MeetingAppoint. An intent from obtainIntent carries the
 * meeting type, which may include the VIDEO bit, along with optional times, flags or a serialized
 * appointment. initData unpacks these into fields, and initView wires the views. For SCHEDULE,
 * initView computes default times; for MODIFY, it prefills the form from the parsed appointment.
 * User edits change shared state: mStartTimeOrigin and mEndTimeOrigin (seconds), durationTime,
 * remindTime, userSelected, orderMap, and the member sets remembered from the original
 * appointment. On post, the config* methods copy that state into an appointment, which goes to
 * Meetinghelper.startMeetAppoint for a new meeting or to PvMergeService.modifyMeetingAppoint for
 * an edit.
 */
package com.tencent.wework.multitalk.controller.meeting.create

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.Time
import android.util.AttributeSet
import android.util.LongSparseArray
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import com.veltevio.wxwork.R
import com.google.protobuf.nano.MessageNano
import com.tencent.android.support.util.DateTimeUtil
import com.tencent.android.support.view.BottomListDialogHelper
import com.tencent.wework.common.controller.DatePickerHelper
import com.tencent.mail.calendar.view.DatePickerViewGroup
import com.tencent.wework.appstore.proto.AppStoreProtocol
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.controller.CommonFloatActivity
import com.tencent.wework.common.controller.DialogListData
import com.tencent.wework.common.intent.IntentCallback1
import com.tencent.wework.common.model.UserSceneType
import com.tencent.wework.common.utils.AccountUtil
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.DateUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.NetworkUtil
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toBytes
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.views.CustomListDialog
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.contact.controller.CommonSelectFragment
import com.tencent.wework.contact.controller.SelectFactory
import com.tencent.wework.contact.controller.SelectFactoryConstant
import com.tencent.wework.contact.model.ContactItem
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.enterprise.todo.calendar.utils.CalendarParamsConvertUtil
import com.tencent.wework.enterprise.todo.calendar.utils.CalendarUtil
import com.tencent.wework.enterprise.todo.controller.ToDoSelectUserHelper
import com.tencent.wework.foundation.model.pb.WwOpenapi
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.msg.model.ConversationEngine
import com.tencent.wework.multitalk.controller.VoipMeetingReport
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.MeetingAppointHelper
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper
import com.tencent.wework.multitalk.controller.meeting.detail.Members.VoipMeetingMembers
import com.tencent.wework.multitalk.util.ViewInputFilterHelper
import com.tencent.wework.setting.model.SettingEngine
import com.tencent.wework.statistics.SS
import com.tencent.wework.voip.utils.CommonUtil
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.logic.PvMergeService
import com.tencent.weworklocal.foundation.model.User
import com.tencent.weworklocal.foundation.model.pb.VoipConference
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil
import kotlinx.android.synthetic.main.voip_meeting_schedule_meeting_layout.*
import java.util.Calendar

/**
 * The activity is the click listener for every form row registered with
 * this@VoipMeetingCreateActivity, and onClick dispatches on the view id; it also handles the top
 * bar's left button.
 */
open class VoipMeetingCreateActivity : CommonFloatActivity(), TopBarView.IOnButtonClickedListener {
    /**
     * Open so that subclasses can log under their own tag.
     */
    open val TAG = "VoipMeetingCreateActivity"

    companion object {
        /**
         * Intent key for the meeting type; the stored int may have VIDEO OR'ed in, and initData
         * separates the two.
         */
        val TYPE_NAME = "MeetingType"

        @JvmStatic
        fun obtainIntent(context: Context?, type: Int, isCreatedJumpDetail: Boolean): Intent = obtainIntent(context, type, isCreatedJumpDetail, false)

        /**
         * Type values 1 to 4 are plain ints compared with when in initView, selectMembers and
         * postMeeting.
         */
        const val SCHEDULE = 1
        const val IMMEDIATELY = 2
        const val WX_IMMEDIATELY = 3
        const val MODIFY = 4
        /**
         * VIDEO is 8, a bit above every type value. For example SCHEDULE or VIDEO gives 9, which
         * initData splits back into meetingType 1 and isVideoMode true.
         */
        const val VIDEO = 1 shl 3

        /**
         * Extra holding MessageNano bytes of an appointment; only read in the MODIFY branch of
         * initView.
         */
        val MEETING_INFO_BY_INTENT = "modify_meetingInfo"

        /**
         * Long array of vids to preselect, consumed by setAppointmentSelectedMember.
         */
        val ATTENDANCE_VID_LIST = "attendance_vid_list"

        val CONVERSATION_ID = "conversation_id"

        /**
         * Value is seconds since the epoch: initTime multiplies it by 1000 before formatting, and
         * only values above 0 count as present.
         */
        val MEETING_START_TIME = "meeting_start_time"

        val MEETING_END_TIME = "meeting_end_time"

        const val EXTRA_KEY_IS_CREATED_JUMP_DETAIL = "extra_key_is_created_jump_detail"

        const val EXTRA_KEY_IS_FROM_CONVERSATION_LIST = "extra_key_is_from_conversation_list"

        /**
         * Without the boolean extras, initData reads isCreatedJumpDetail and
         * isFromConversationList as false.
         */
        fun obtainIntent(context: Context?, type: Int): Intent = Intent().apply {
            if (context != null) {
                setClass(context, VoipMeetingCreateActivity::class.java)
            } else {
                // A null context falls back to the application context so an Intent can still be
                // built.
                setClass(WwUtil.APPLICATION_CONTEXT, VoipMeetingCreateActivity::class.java)
            }
            putExtra(TYPE_NAME, type)
        }

        /**
         * @param context 上下文
         * @param type 会议类型，可带 VIDEO 标识位
         * @param isCreatedJumpDetail 创建后是否跳转到会议详情
         * @param isFromConversationList 是否从会话列表发起
         */
        @JvmStatic
        fun obtainIntent(context: Context?, type: Int, isCreatedJumpDetail: Boolean, isFromConversationList: Boolean): Intent = Intent().apply {
            if (context != null) {
                setClass(context, VoipMeetingCreateActivity::class.java)
            } else {
                setClass(WwUtil.APPLICATION_CONTEXT, VoipMeetingCreateActivity::class.java)
            }
            putExtra(TYPE_NAME, type)
            putExtra(EXTRA_KEY_IS_CREATED_JUMP_DETAIL, isCreatedJumpDetail)
            putExtra(EXTRA_KEY_IS_FROM_CONVERSATION_LIST, isFromConversationList)
        }

        /**
         * @param meetingAppoint 本地meetingAppoint
         */
        fun obtainIntent(context: Context, meetingAppoint: VoipConference.MeetingAppoint?): Intent =
                obtainIntent(context, ModelConverterUtil.convertToSaasMeetingAppoint(meetingAppoint))

        /**
         * @param meetingAppoint saas meetingAppoint
         */
        fun obtainIntent(context: Context, meetingAppoint: com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint?): Intent = Intent().apply {
            // Modify launches always use the bare MODIFY type with no VIDEO bit; the video mode is
            // restored later from bOpenVideo in the parsed appointment.
            setClass(context, VoipMeetingCreateActivity::class.java)
            putExtra(TYPE_NAME, MODIFY)
            // These bytes are written from the other VoipConference type but parsed by
            // updateViewByIntentData with the local MeetingAppoint parser, so both message types
            // must keep the same wire layout.
            putExtra(MEETING_INFO_BY_INTENT, MessageNano.toByteArray(meetingAppoint))
        }
    }

    /**
     * When true, onMeetingCreated opens the detail screen before finishing.
     */
    private var isCreatedJumpDetail = false

    /**
     * Gates the statistics record in handleMeetingCreateReport.
     */
    private var isFromConversationList = false

    /**
     * Filled from CONVERSATION_ID in initData, defaulting to 0; protected so subclasses can read
     * it.
     */
    protected var mConversationId: Long = 0

    /**
     * Reassigned each time a start or end picker opens. The listener objects call changeSelectTab
     * on whichever helper is current, which is always the one they were created with, because
     * assignment happens before show.
     */
    private lateinit var mDatePickerHelperForTime: DatePickerHelper

    /** 会议起始时间戳 */
    protected var mStartTimeOrigin = -1
        get() = field
        set(value) {
            // Holds seconds since the epoch as an Int; -1 means no value was passed in the intent.
            field = value
        }
    /** 会议终止时间戳 */
    protected var mEndTimeOrigin = -1
        get() = field
        set(value) {
            // Same units as the start value; initTime, the pickers and the duration dialog keep it
            // after the start.
            field = value
        }
    /** 是否修改了成员*/
    private var mIsMemberModified = false

    /**
     * 修改会议信息时 会议id
     */
    private var modifyMeetingId: Long = 0L

    /**
     * 修改会议信息时 meeting定时任务Id
     */
    protected var appointId: String? = null

    /**
     * Owns the member selection for SCHEDULE and IMMEDIATELY: selectMembers starts the picker from
     * its list, and doSelectMembers writes the result back before copying it into userSelected.
     */
    protected val mSelectUserHelper = ToDoSelectUserHelper()


    /** 会议类型*/
    protected var meetingType = SCHEDULE

    /**
     * Drives the member grid, the member count text and the members that
     * configScheduleMeetingAppoint turns into MeetingMember or WxId entries. Lookup callbacks
     * replace the whole list.
     */
    protected var userSelected =  ArrayList<User>()

    var deviceSelected =  ArrayList<AppStoreProtocol.OpenHwDevice>()

    /** 持有的云id成员列表*/
    private val memberVidSet = HashSet<Long>()

    /** 持有的抢外id成员列表*/
    private val memberXidSet = HashSet<Long>()

    /**  保存当前所有的持有云id成员的列表的信息*/
    private val memberSet = LongSparseArray<VoipConference.MeetingMember>()

    /** 成员排序，vid 对应显示顺序*/
    private var orderMap = HashMap<Long, Long>()

    /**
     * Set only in MODIFY by updateViewByIntentData. modifyMeetingInfo writes the form into this
     * same object, so the fields it does not touch (meetingId, creatorInfo and others) are sent
     * back unchanged.
     */
    private var meetingInfo: VoipConference.MeetingAppoint? = null

    /** 保存当前所有的抢外信息*/
    private val wxMemberSet = LongSparseArray<VoipConference.WxId>()
    /** 提醒时间*/
    private var remindTime: Int = 0
    /** 持续时间*/
    private var durationTime: Int = 0
    /** 是否是静音模式*/
    private var isSilenceMode = false
    /** 是否是视频模式*/
    private var isVideoMode = false

    /**
     * Set by the remark's long-click listener; public so other code can read it.
     */
    var isRemarkLongClicked = false

    /**
     * Becomes true once the user confirms an end time in the picker. Until then, onSelectStartTime
     * moves the end to one hour after each new start.
     */
    private var mhaveChooseEndTime = false

    /**
     * Prefilled from the edited appointment and shown by setAttachmentChooseItemView. Submission
     * instead reads attachmentChooseItemView.generateAttachments().
     */
    private val attachmentList = ArrayList<WwOpenapi.RichTextMsgAttach>()

    /**
     * One hour in seconds; it is the initial durationTime and matches dialog index 1 in
     * getDurationSelectedIndex.
     */
    private val DEFAULT_DUTATION = 3600

    /**
     * Reminders are kept as negative seconds before the start: -900 is 15 minutes and matches
     * dialog index 2 in getNoticeSelectedIndex.
     */
    private val DEFAULT_REMINDER_ADVANCE = -1 * 15 * 60

    private val DEFAULT_SILENCE_MEMBER_COUNT = 8

    /**
     * A 40-character cap applied by both the Chinese and the English input filters on the title.
     */
    private val DEFAULT_TITLE_MAX_LEGTH = 40

    /**
     * Remark caps differ by filter: 1000 for the Chinese filter and 500 for the English one.
     */
    private val DEFAULT_REMARK_MAX_LENGTH = 1000

    private val DEFAULT_REMARK_EN_MAX_LENGTH = 500

    /**
     * Reads every extra before any view work; initView then branches on the resulting meetingType
     * and times. Missing time extras leave -1, since getLongExtra returns the default and toInt
     * keeps it.
     */
    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        intent?.let {
            var type: Int = it.getIntExtra(TYPE_NAME, SCHEDULE)
            //去掉视频标识位即为会议类型
            meetingType = type and VIDEO.inv()
            //视频标识位为会议模式(true视频 false网络电话)
            isVideoMode = WwUtil.hasBit(type.toLong(), VIDEO.toLong())
        }
        intent?.let {
            isCreatedJumpDetail = it.getBooleanExtra(EXTRA_KEY_IS_CREATED_JUMP_DETAIL, false)
        }
        intent?.let {
            mConversationId = it.getLongExtra(CONVERSATION_ID, 0)
        }
        intent?.let {
            mStartTimeOrigin = it.getLongExtra(MEETING_START_TIME, -1).toInt()
        }
        intent?.let {
            mEndTimeOrigin = it.getLongExtra(MEETING_END_TIME, -1).toInt()
        }
        intent?.let {
            isFromConversationList = it.getBooleanExtra(EXTRA_KEY_IS_FROM_CONVERSATION_LIST, false)
        }
        // Defaults are applied after the intent is read; in MODIFY, updateViewByIntentData later
        // overwrites remindTime from the appointment.
        remindTime = DEFAULT_REMINDER_ADVANCE
        durationTime = DEFAULT_DUTATION
    }

    /**
     * Order matters here. The generic row setup runs first and sets the default reminder text,
     * which the MODIFY branch then overwrites. setMeetingTypeView runs after the branch so the
     * icon reflects the parsed bOpenVideo. updatePostButtonState runs last so a title filled from
     * the appointment enables posting.
     */
    override fun initView() {
        super.initView()
        setViewListener()
        setMeetingTitle()
        setMeetingRemark()
        setMemberChooseItemView()
        setNoticeItemView()
        setMeetingDeviceItem()

        // IMMEDIATELY and WX_IMMEDIATELY match neither branch, so initTime is not called for them
        // and the time texts stay as in the layout.
        when (meetingType) {
            SCHEDULE -> {
                initTime()
                // New appointments hide the reminder and remark rows behind the more-options row
                // until it is clicked in onClick.
                voip_meeting_more_option.visibility = View.VISIBLE
                voip_notice.visibility = View.GONE
                voip_meeting_remark_layout.visibility = View.GONE
            }
            MODIFY -> {
                voip_meeting_more_option.visibility = View.GONE
                voip_notice.visibility = View.VISIBLE
                voip_meeting_remark_layout.visibility = View.VISIBLE

                //云服务未开启时隐藏附件选择
                if (CloudServiceUtil.isCouldServiceOpen()) {
                    attachmentChooseLayout.visibility = View.VISIBLE
                } else {
                    attachmentChooseLayout.visibility = View.GONE
                }
                voip_post_btn.text = WwUtil.getString(R.string.voip_meeting_create_schedule_edit)
                intent?.let {
                    val meetingInfoByte = it.getByteArrayExtra(MEETING_INFO_BY_INTENT)
                    // If the bytes are missing, the form stays empty and neither time row is
                    // formatted.
                    meetingInfoByte?.let {
                        updateViewByIntentData(it)
                        // Edits show an explicit end-time row instead of the duration row, because
                        // the stored appointment has a begin and an end but no duration choice.
                        voip_meeting_duration_time.visibility = View.GONE
                        voip_meeting_end_time.visibility = View.VISIBLE
                        // Runs after updateViewByIntentData has set the start and end seconds, and
                        // reformats them with a year or a relative-day label where that applies.
                        setStartTime()
                        setEndTime()
                    }
                }
            }
        }

        voip_sort_member_layout.showDetailIcon(true)

        setMeetingTypeView()
        setAttachmentChooseItemView()
        updatePostButtonState()

        // The grid's add tile opens the same picker as the member row.
        voipMemberGridView.onAddClickCallback = {
            selectMembers()
        }
    }

    private fun setMeetingTitle() {
        WwUtil.showSoftInput(voip_meeting_title)
        ViewInputFilterHelper.addZhInputFilter(voip_meeting_title, null, DEFAULT_TITLE_MAX_LEGTH)
        ViewInputFilterHelper.addEnInputFilter(voip_meeting_title, null, DEFAULT_TITLE_MAX_LEGTH)
        //标题不换行，拦截回车
        voip_meeting_title.setOnEditorActionListener { _, _, event ->
            event?.keyCode == KeyEvent.KEYCODE_ENTER
        }
        voip_meeting_title.addTextChangedListener(object : TextWatcher {

            // Each edit rechecks whether posting is allowed and, in IMMEDIATELY mode, restores the
            // placeholder when the title becomes empty.
            override fun afterTextChanged(s: Editable?) {
                updatePostButtonState()
                setMeetingTitleHint(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    /**
     * Only in IMMEDIATELY mode with an empty title: the hint uses the current user's cached
     * display name, and a nonempty title leaves the hint as it is.
     */
    private fun setMeetingTitleHint(title: String = "") {
        if (meetingType == IMMEDIATELY && title.isNullOrEmpty()) {
            val getTitle = object : Runnable {
                override fun run() {
                    ConversationEngine.getInstance().getUserAbstractFromCache(AccountUtil.getVid())?.let {
                        voip_meeting_title.setHint(WwUtil.getString(R.string.voip_meeting_immediately_hint, it.displayName))
                    }
                }
            }
            // Runs once at once, so a cached name shows immediately; updateUsers then calls the
            // same runnable again when fresh data arrives. If nothing is cached, the hint stays
            // unchanged until that callback.
            getTitle.run()

            ConversationEngine.getInstance()
                .updateUsers(
                    arrayListOf<Long>(AccountUtil.getVid()),
                    UserSceneType(4, 0L),
                    IGetUserByIdCallback { _, _ -> getTitle.run() })
        }
    }

    private fun setMeetingRemark() {
        // The remark gets two filters with different caps, like the title.
        ViewInputFilterHelper.addZhInputFilter(voip_meeting_remark, null, DEFAULT_REMARK_MAX_LENGTH)
        ViewInputFilterHelper.addEnInputFilter(voip_meeting_remark, null, DEFAULT_REMARK_EN_MAX_LENGTH)
    }

    /**
     * Called from initView and after each choice in the type dialog; isVideoMode is the only
     * input.
     */
    private fun setMeetingTypeView() {
        if (isVideoMode) {
            voip_meeting_type_icon.setImageDrawable(WwUtil.getDrawable(R.drawable.voip_meeting_appoint_video_meeting_background))
        } else {
            voip_meeting_type_icon.setImageDrawable(WwUtil.getDrawable(R.drawable.voip_meeting_appoint_voice_meeting_background))
        }
    }

    private fun setMemberChooseItemView() {
        // The detail icon starts hidden; setSelectMemberTxt turns it on once a member list is
        // shown.
        voip_choose_layout_member.showDetailIcon(false)
        voip_choose_layout_member_container.setOnClickListener(this@VoipMeetingCreateActivity)
        voip_choose_layout_member.setButtonTwoMaxWidth(WwUtil.dip2px(200f))
        voip_choose_layout_member.rightTextView.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        voip_choose_layout_member.setRightTextEllipsize(TextUtils.TruncateAt.MIDDLE)
        voip_choose_layout_member.setBottomDividerMargin(WwUtil.dip2px(16f), 0)
        voip_choose_layout_member.setRightIconMargin(0, WwUtil.dip2px(12f))
        voipMemberGridView.showUsers(userSelected)
    }

    private fun setAttachmentChooseItemView() {
        attachmentChooseItemView.updateAttachGridView(attachmentList)
    }

    /**
     *设置会议需要添加进入的人员
     */
    open fun setAppointmentSelectedMember() {
        intent?.let {
            val attendanceVidList = it.getLongArrayExtra(ATTENDANCE_VID_LIST)
            attendanceVidList?.let {
                val vid: List<Long> = attendanceVidList.toList()

                // The current user is removed because configMeetingAppointCreator adds them as the
                // creator. For example [100, self, 200] becomes [100, 200].
                val outVid = vid.filter { v ->
                    v != AccountUtil.getVid()
                }


                // If only the current user was passed, no lookup runs and the existing selection
                // stays.
                if (!WwUtil.isEmpty(outVid)) {
                    UserManager.getUserByIdWithScene(outVid.toLongArray(),
                            UserSceneType(4, 0L),
                            object : IGetUserByIdCallback {
                                override fun onResult(errCode: Int, array: Array<out User>) {
                                    val userList = ArrayList<User>(array.toList())
                                    userSelected = userList
                                    mSelectUserHelper.setSelectedUser(userSelected)
                                    setSelectMemberTxt()
                                }
                            }
                    )
                }
            }
        }
    }

    private fun setNoticeItemView() {
        voip_notice.showDetailIcon(true)
        voip_notice.setOnClickListener(this@VoipMeetingCreateActivity)
        // This is the text for the default reminder; MODIFY replaces it in updateViewByIntentData,
        // and the notice dialog replaces it with the chosen item's title.
        voip_notice.setRightText(CalendarParamsConvertUtil.formatDurationWithFlag(remindTime.toLong() shl 31))
        voip_notice.setBottomDividerMargin(WwUtil.dip2px(16f), 0)
        voip_notice.setRightIconMargin(0, WwUtil.dip2px(12f))
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setViewListener() {
        topbar_cancel.setOnClickListener(this@VoipMeetingCreateActivity)
        voip_post_btn.setOnClickListener(this@VoipMeetingCreateActivity)
        voip_meeting_start_time.setOnClickListener(this@VoipMeetingCreateActivity)
        voip_meeting_duration_time.setOnClickListener(this@VoipMeetingCreateActivity)
        voip_meeting_end_time.setOnClickListener(this@VoipMeetingCreateActivity)
        voip_meeting_type_icon.setOnClickListener(this@VoipMeetingCreateActivity)
        voip_meeting_more_option.setOnClickListener(this@VoipMeetingCreateActivity)
        voip_sort_member_layout.setOnClickListener(this@VoipMeetingCreateActivity)

        voip_meeting_remark.isFocusable = true
        voip_meeting_remark.isFocusableInTouchMode = true

        // While a finger is down on the remark, the parent is asked not to intercept touches, so
        // the remark can scroll inside the scrolling form. The request is lifted on ACTION_UP.
        voip_meeting_remark.setOnTouchListener({ v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            if (event.action == MotionEvent.ACTION_UP) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false leaves normal EditText touch handling (cursor, focus) in place.
            false
        })

        voip_meeting_remark.setOnLongClickListener {
            isRemarkLongClicked = true
            // Returning false lets the default long-press behaviour, such as text selection, still
            // happen.
            false
        }

    }

    /**
     * Fills the form and the member bookkeeping from a serialized appointment. Parse failures fall
     * back to an empty appointment, so the form shows its zero values rather than crashing.
     */
    private fun updateViewByIntentData(meetingInfoByIntent: ByteArray) {
        meetingInfo = try{
            VoipConference.MeetingAppoint.parseFrom(meetingInfoByIntent)
        }catch (e: Exception){
            e.printStackTrace()
            VoipConference.MeetingAppoint()
        }
        meetingInfo?.let {
            modifyMeetingId = it.meetingId

            voip_meeting_title.setText(it.theme.toUtf8String())
            voip_meeting_title.setSelection(voip_meeting_title.text.length)

            // Appointment times are in seconds, so they are converted to milliseconds for
            // formatting.
            voip_start_month_day.text = DateTimeUtil.timestamp2string(WwUtil.getString(R.string.voip_meeting_time_M_d_E), it.beginTime * 1000)
            voip_end_month_day.text = DateTimeUtil.timestamp2string(WwUtil.getString(R.string.voip_meeting_time_M_d_E), it.endTime * 1000)
            voip_start_time.text = DateTimeUtil.timestamp2string(WwUtil.getString(R.string.voip_meeting_time_H_m), it.beginTime * 1000)
            voip_end_time.text = DateTimeUtil.timestamp2string(WwUtil.getString(R.string.voip_meeting_time_H_m), it.endTime * 1000)

            // Uses the converted type for the MeetingAppointHelper filters. initSelectedMember
            // stores the originals so configScheduleMeetingAppoint can reuse them on submit.
            val saasMeetingAppoint = ModelConverterUtil.convertToSaasMeetingAppoint(it)
            initSelectedMember(MeetingAppointHelper.filterAppointMeetingMemberList(saasMeetingAppoint),
                    saasMeetingAppoint.wxidList)
            initSelectedDevice(MeetingAppointHelper.filterMeetingDeviceList(saasMeetingAppoint))
            // The stored reminder is positive seconds and is kept negative here to match the
            // dialog values: 900 becomes -900, which selects index 2. A reminderType of 0
            // overrides this with 0, meaning no reminder.
            remindTime = -1 * Math.abs(it.reminderTime)
            if (0 == it.reminderType) {
                remindTime = 0
                voip_notice.setRightText(WwUtil.getString(R.string.voip_meeting_create_schedule_no_remind))
            } else {
                voip_notice.setRightText(CalendarParamsConvertUtil.getRemindStringByTime(false, false, remindTime))
            }
            voip_meeting_remark.setText(it.remark?.toUtf8String())
            mStartTimeOrigin = it.beginTime.toInt()
            mEndTimeOrigin = it.endTime.toInt()
            // Only this field is set from bSlient; the appointment sent back gets bSlient from
            // configScheduleMeetingAppoint.
            isSilenceMode = (1 == it.bSlient)
            isVideoMode = (1 == it.bOpenVideo)
            // Kept so configScheduleMeetingAppoint writes the same appointment id back on submit.
            appointId = it.appointmentid.toUtf8String()
            // Fills orderMap when the stored order is manual, so isOrderManual is already true
            // before the user opens the sort screen.
            updateOrderMap(meetingInfo!!)
            setSortStatus()
            //编辑附件内容初始化
            if (it.meetingAttach?.items != null) {
                attachmentList.addAll(ModelConverterUtil.convertToSaasMeetingAttach(meetingInfo?.meetingAttach).items)
            }
        }
    }

    /**
     * Chooses the default times for a new appointment: the next quarter-hour mark, or the start
     * passed in the intent, plus durationTime for the end. With a start of 10:15 and the default
     * 3600 seconds, the end becomes 11:15.
     */
    private fun initTime() {
        var startTime = getHalfHourFormatTime()
        if (hasExtraStartTimeStamp()) {
            Log.d(TAG, "hasExtraTimeStamp", mStartTimeOrigin)
            // The intent value is in seconds; startTime is in milliseconds for formatting.
            startTime = mStartTimeOrigin * 1000L
        }
        // An empty relative-day description means the plain month-day-weekday format is used;
        // otherwise the description is prefixed to the weekday.
        if (StringUtil.isNullOrEmpty(CalendarUtil.getDayPreAfterDesc(startTime))) {
            voip_start_month_day.text = DateTimeUtil.timestamp2string(WwUtil.getString(R.string.voip_meeting_time_M_d_E), startTime)
        } else {
            //说明系统日历该日期为 前天 昨天 今天 明天 后天 明天
            voip_start_month_day.text = CalendarUtil.getDayPreAfterDesc(startTime) + DateTimeUtil.timestamp2string(WwUtil.getString(R.string.voip_meeting_time_E), startTime)
        }
        voip_start_time.text = DateTimeUtil.timestamp2string(WwUtil.getString(R.string.voip_meeting_time_H_m), startTime)
        // Stored in seconds, the unit later sent as beginTime.
        mStartTimeOrigin = (startTime / 1000).toInt() //该值传服务器 要从毫秒转为秒

        voip_end_month_day.text = DateTimeUtil.timestamp2string(WwUtil.getString(R.string.voip_meeting_time_M_d_E), startTime)
        voip_end_time.text = DateTimeUtil.timestamp2string(WwUtil.getString(R.string.voip_meeting_time_H_m), startTime + durationTime * 1000L)
        // An end passed in the intent switches the form to the end-time row. onSelectEndTime then
        // keeps the end after the start or moves it to start plus one hour.
        if (hasExtraEndTimeStamp()) {
            Log.d(TAG, "hasExtraEndTimeStamp", mEndTimeOrigin)
            voip_meeting_duration_time.visibility = View.GONE
            voip_meeting_end_time.visibility = View.VISIBLE
            onSelectEndTime()
        } else {
            mEndTimeOrigin = ((startTime + durationTime * 1000L) / 1000).toInt()
        }
        // The duration row shows the current durationTime, which is one hour unless changed
        // earlier.
        refreshDurationTime(durationTime)
        refreshSelectTime()
    }

    /**
     * True only for a positive extra; a missing key yields -1, so it returns false.
     */
    private fun hasExtraStartTimeStamp(): Boolean {
        intent?.let {
            return (it.getLongExtra(MEETING_START_TIME, -1) ?: 0L) > 0L
        }
        return false
    }

    private fun hasExtraEndTimeStamp(): Boolean {
        intent?.let {
            return (it.getLongExtra(MEETING_END_TIME, -1) ?: 0L) > 0L
        }
        return false
    }

    /**
     * Rounds up to the next multiple of 15 minutes, keeping seconds and milliseconds. A time
     * already on a mark still moves forward: at minute 7 it adds 8 minutes, and at minute 30 it
     * adds 15.
     */
    private fun getHalfHourFormatTime(): Long {
        val sysTime = System.currentTimeMillis()
        val minsStr = DateTimeUtil.timestamp2string(WwUtil.getString(R.string.voip_meeting_m), sysTime)
        val mins = Integer.parseInt(minsStr)
        return sysTime + ((15 - mins % 15) * 60 * 1000)
    }

    /**
     * Applies a confirmed start. A start in the past is replaced by the next quarter-hour mark. A
     * start at or after the end, or with no end chosen yet, sets the end to start plus one hour.
     * Finally, any positive durationTime overrides the end as start plus duration.
     */
    private fun onSelectStartTime() {
        if (mStartTimeOrigin < System.currentTimeMillis() / 1000) {
            mStartTimeOrigin = (getHalfHourFormatTime() / 1000).toInt()
            setStartTime()
        } else if (mStartTimeOrigin >= mEndTimeOrigin || !mhaveChooseEndTime) {
            mEndTimeOrigin = mStartTimeOrigin + 60 * 60
            setStartTime()
            setEndTime()
            refreshEndSelectTime()
        } else {
            setStartTime()
        }
        // Restores the resting colours after setMeetingStartTime highlighted the start texts.
        voip_start_month_day.setTextColor(Color.parseColor("#8B8B8B"))
        voip_start_time.setTextColor(Color.parseColor("#000000"))
        refreshStartSelectTime()
        // With the default duration of 3600, picking 14:00 gives an end of 15:00 whatever the
        // branch above chose. A custom duration of 0 keeps that branch's end.
        if (durationTime > 0) {
            mEndTimeOrigin = mStartTimeOrigin + durationTime
            onSelectEndTime()
        }
    }

    /**
     * Formats mStartTimeOrigin into the two start texts, then copies them into the start row.
     */
    private fun setStartTime() {
        var dateFormat: String = WwUtil.getString(R.string.voip_meeting_time_M_d_E)
        val timeFormat: String = WwUtil.getString(R.string.voip_meeting_time_H_m)
        var timestamp = mStartTimeOrigin.toLong() * 1000

        val timeTemp = Time()
        timeTemp.set(timestamp)
        val timeNow = Time()
        timeNow.setToNow()
        // A year is only shown when the start falls in a different year from now.
        if (!DateUtil.isSameYear(timeTemp, timeNow)) {
            dateFormat = WwUtil.getString(R.string.voip_meeting_time_y_M_d_E)
        }

        if (StringUtil.isNullOrEmpty(CalendarUtil.getDayPreAfterDesc(timestamp))) {
            voip_start_month_day.text = DateTimeUtil.timestamp2string(dateFormat, timestamp)
        } else {
            //说明系统日历该日期为 前天 昨天 今天 明天 后天 明天
            voip_start_month_day.text = CalendarUtil.getDayPreAfterDesc(timestamp) + DateTimeUtil.timestamp2string(WwUtil.getString(R.string.voip_meeting_time_E), timestamp)
        }
        voip_start_time.text = DateTimeUtil.timestamp2string(timeFormat, timestamp)
        refreshStartSelectTime()
    }

    /**
     * Mirrors setStartTime for mEndTimeOrigin and the end texts.
     */
    private fun setEndTime() {
        var dateFormat: String = WwUtil.getString(R.string.voip_meeting_time_M_d_E)
        val timeFormat: String = WwUtil.getString(R.string.voip_meeting_time_H_m)
        var timestamp = mEndTimeOrigin.toLong() * 1000

        val timeTemp = Time()
        timeTemp.set(timestamp)
        val timeNow = Time()
        timeNow.setToNow()
        if (!DateUtil.isSameYear(timeTemp, timeNow)) {
            dateFormat = WwUtil.getString(R.string.voip_meeting_time_y_M_d_E)
        }

        if (StringUtil.isNullOrEmpty(CalendarUtil.getDayPreAfterDesc(timestamp))) {
            voip_end_month_day.text = DateTimeUtil.timestamp2string(dateFormat, timestamp)
        } else {
            //说明系统日历该日期为 前天 昨天 今天 明天 后天 明天
            voip_end_month_day.text = CalendarUtil.getDayPreAfterDesc(timestamp) + DateTimeUtil.timestamp2string(WwUtil.getString(R.string.voip_meeting_time_E), timestamp)
        }
        voip_end_time.text = DateTimeUtil.timestamp2string(timeFormat, timestamp)
        refreshEndSelectTime()
    }

    /**
     * Keeps the end strictly after the start. For example, a start of 14:00 and an end of 13:30
     * become 14:00 and 15:00; otherwise the chosen end is only reformatted.
     */
    private fun onSelectEndTime() {
        if (mEndTimeOrigin <= mStartTimeOrigin) {
            mEndTimeOrigin = (mStartTimeOrigin + 60 * 60).toInt()
            setEndTime()
        } else {
            setEndTime()
        }
        voip_end_time.setTextColor(WwUtil.getColor(com.tencent.R.color.black))
        voip_end_month_day.setTextColor(Color.parseColor("#8B8B8B"))
        voip_end_time.setTextColor(Color.parseColor("#000000"))
        refreshEndSelectTime()
    }

    /**
     * The start row's content is built from the month-day and time texts, so those must be set
     * first, as setStartTime does.
     */
    private fun refreshStartSelectTime() {
        //刷新开始选择时间
        val text = "${voip_start_month_day.text} ${voip_start_time.text}"
        voip_meeting_start_time.setContent(text)
        Log.devLog(TAG, "refreshStartSelectTime text", text)
    }

    private fun refreshEndSelectTime() {
        //刷新结束选择时间
        val text = "${voip_end_month_day?.text} ${voip_end_time?.text}"
        voip_meeting_end_time?.setContent(text)
        Log.devLog(TAG, "refreshEndSelectTime text", text)
    }

    private fun refreshSelectTime() {
        refreshStartSelectTime()
        refreshEndSelectTime()
    }

    /**
     * A null duration is shown as 0; the formatted text is also returned.
     */
    private fun refreshDurationTime(duration: Int?): String {
        val durationText: String = CalendarParamsConvertUtil.formatDuration((duration
                ?: 0).toLong())
        voip_meeting_duration_time?.setContent(durationText)
        return durationText
    }

    /** 设置成员排序相关的内容*/
    private fun setSortStatus() {
        //有成员且支持成员排序时才显示排序项
        if (!WwUtil.isEmpty(userSelected) && WwUtil.IWWUTIL_DELEGATE.isSupportWw250VoipMeetingSort()) {
            voip_sort_member_layout.visibility = View.VISIBLE
        } else {
            voip_sort_member_layout.visibility = View.GONE
        }
        // An empty orderMap means the default order; any entry means a user-defined order,
        // matching isOrderManual.
        if (orderMap.isEmpty()) {
            voip_sort_member_layout.setRightText(WwUtil.getString(R.string.voip_meeting_sort_default))
        } else {
            voip_sort_member_layout.setRightText(WwUtil.getString(R.string.voip_meeting_sort_by_user))
        }
    }

    /**
     * The keyboard is hidden for every click before dispatching on the view id.
     */
    override fun onClick(v: View?) {
        WwUtil.hideSoftInput(voip_meeting_title)
        when (v?.id) {
            R.id.topbar_cancel -> {
                finish()
            }
            R.id.voip_post_btn -> {
                // The click is recorded for SCHEDULE and IMMEDIATELY only; postMeeting then
                // decides what is submitted.
                when (meetingType) {
                    SCHEDULE -> {
                        VoipMeetingReport.addCommonRecordByCorpId(VoipMeetingReport.MEETING_APPOINT_NEW_CLICK, 1, IAccount.get().corpId)
                    }
                    IMMEDIATELY -> {
                        VoipMeetingReport.addCommonRecordByCorpId(VoipMeetingReport.MEETING_IMM_NEW_CLICK, 1, IAccount.get().corpId)
                    }
                }
                postMeeting()
            }
            // Reveals the same rows that the MODIFY branch of initView shows from the start.
            R.id.voip_meeting_more_option -> {
                voip_meeting_more_option.visibility = View.GONE
                voip_notice.visibility = View.VISIBLE
                voip_meeting_remark_layout.visibility = View.VISIBLE

                //云服务未开启时隐藏附件选择
                if (CloudServiceUtil.isCouldServiceOpen()) {
                    attachmentChooseLayout.visibility = View.VISIBLE
                } else {
                    attachmentChooseLayout.visibility = View.GONE
                }

            }
            R.id.voip_choose_layout_member_container -> {
                selectMembers()
            }
            R.id.voip_meeting_start_time -> {
                setMeetingStartTime()
            }
            R.id.voip_meeting_end_time -> {
                setMeetingEndTime()
            }
            R.id.voip_meeting_duration_time -> {
                // clearDimBehindFlag is called before each bottom or list dialog opens.
                clearDimBehindFlag()
                showDurationBottomDialog()

            }
            R.id.voip_notice -> {
                clearDimBehindFlag()
                showNoticeBottomDialog()
            }
            R.id.meetingDeviceItem -> {
                selectDevice()
            }
            R.id.voip_meeting_type_icon -> {
                clearDimBehindFlag()
                showDialogChoseMeetingType()
            }
            R.id.voip_sort_member_layout ->{
                // v cannot be null here, because a null v gives a null id that matches no branch.
                doMemberSort(v!!.context)
            }
        }
    }


    /**
     * Opens the member list in sort mode with an appointment built from the current form.
     * meetingId -1 marks it as not yet saved. The returned appointment's orders replace orderMap.
     */
    private fun doMemberSort(context: Context) {
        WwLog.log(1, TAG, "doMemberSort");
        val appoint = VoipConference.MeetingAppoint()
        configScheduleMeetingAppoint(appoint)
        configMeetingAppointCreator(appoint)
        appoint.meetingId = -1
        val intent = VoipMeetingMembers.obtainIntent(
            context,
            appoint,
            VoipMeetingMembers.SHOW_MEMBER_TYPE_SORT,
            object : IntentCallback1<VoipConference.MeetingAppoint>() {
                override fun onResult(meetingInfo: VoipConference.MeetingAppoint) {
                    WwLog.log(1, TAG, "onResult");
                    updateOrderMap(meetingInfo)
                    setSortStatus()
                }
            }
        )
        startActivity(intent)
    }

    /**
     * Rebuilds orderMap from an appointment's dispOrder values, including the creator. For
     * example, members A with order 2 and B with order 3, plus creator C with order 1, give {A: 2,
     * B: 3, C: 1}. When orderType is not 1, the map stays empty and ordering is automatic.
     */
    private fun updateOrderMap(meetingInfo: VoipConference.MeetingAppoint) {
        WwLog.log(1, TAG, "updateOrderMap");
        orderMap.clear()
        if (1 == meetingInfo.orderType) {
            meetingInfo.members.forEachIndexed { index, it ->
                orderMap[meetingInfo.members[index].memberVid] = meetingInfo.members[index].dispOrder
            }
            orderMap[meetingInfo.creatorInfo.memberVid] = meetingInfo.creatorInfo.dispOrder
        }
    }

    /**
     * Lets the user switch between audio (item id 2) and video (item id 1). The initial value
     * passed is 1 for video and 2 for audio, matching those ids.
     */
    private fun showDialogChoseMeetingType() {
        val items: ArrayList<DialogListData> = ArrayList<DialogListData>()
        items.add(DialogListData(WwUtil.getString(R.string.voip_meeting_audio), 2))
        items.add(DialogListData(WwUtil.getString(R.string.voip_meeting_video), 1))
        val initSelectedIndex = if (isVideoMode) 1 else 2
        BaseDialogUtil.showCommonSelectedListDialog(
            this,
            WwUtil.getString(R.string.voip_meeting_type_setting),
            items,
            false,
            initSelectedIndex,
            R.drawable.common_simple_checked,
            CustomListDialog.IListDialogItemClickLisener { data ->
                if (data == null) {
                    // Closing the dialog without a choice leaves the mode unchanged.
                    return@IListDialogItemClickLisener
                }
                isVideoMode = data.mItemId == 1
                setMeetingTypeView()
            }
        )
    }

    /**
     * Highlights the start texts and opens a date-time picker at the current start, or at now when
     * the start is 0. Confirming converts the picked Calendar to seconds and runs
     * onSelectStartTime; cancelling restores the colours.
     */
    private fun setMeetingStartTime() {
        voip_start_month_day.setTextColor(Color.parseColor("#4A90E2"))
        voip_start_time.setTextColor(Color.parseColor("#4A90E2"))

        mDatePickerHelperForTime = DatePickerHelper(this, object : DatePickerViewGroup.DatePickerListener {
            override fun onSelectDate(year: Int, month: Int, day: Int, pickedDayAndTime: Calendar) {
                // Choosing a date moves the picker to its second tab so the time can be picked
                // next.
                mDatePickerHelperForTime.changeSelectTab(1)
            }

            override fun onTimeChanged(hourOfDay: Int, minute: Int, pickedDayAndTime: Calendar) {

            }

            override fun onPickConfirm(pickedDayAndTime: Calendar) {
                mStartTimeOrigin = getDateInt(pickedDayAndTime)
                onSelectStartTime()
            }

            override fun onPickCancle(originalTime: Calendar) {
                voip_start_month_day.setTextColor(Color.parseColor("#8B8B8B"))
                voip_start_time.setTextColor(Color.parseColor("#000000"))
            }
        })
        if (mStartTimeOrigin == 0) {
            mDatePickerHelperForTime.show(2, System.currentTimeMillis(),
                    if (WwConfig.IS_TESTER_MODE) 1 else 5,
                    false, 0, 0, 0, true)
        } else {
            mDatePickerHelperForTime.show(2, mStartTimeOrigin * 1000L,
                    if (WwConfig.IS_TESTER_MODE) 1 else 5,
                    false, 0, 0, 0, true)
        }
    }

    /**
     * Same picker flow as for the start. A confirmed end also sets mhaveChooseEndTime, so later
     * start changes stop resetting the end when the end is still after the start.
     */
    private fun setMeetingEndTime() {
        voip_end_month_day.setTextColor(Color.parseColor("#4A90E2"))
        voip_end_time.setTextColor(Color.parseColor("#4A90E2"))

        mDatePickerHelperForTime = DatePickerHelper(this, object : DatePickerViewGroup.DatePickerListener {
            override fun onSelectDate(year: Int, month: Int, day: Int, pickedDayAndTime: Calendar) {
                mDatePickerHelperForTime.changeSelectTab(1)
            }

            override fun onTimeChanged(hourOfDay: Int, minute: Int, pickedDayAndTime: Calendar) {

            }

            override fun onPickConfirm(pickedDayAndTime: Calendar) {
                mEndTimeOrigin = getDateInt(pickedDayAndTime)
                mhaveChooseEndTime = true
                onSelectEndTime()
            }

            override fun onPickCancle(originalTime: Calendar) {
                voip_end_month_day.setTextColor(Color.parseColor("#8B8B8B"))
                voip_end_time.setTextColor(Color.parseColor("#000000"))
            }
        })
        if (mEndTimeOrigin == 0) {
            mDatePickerHelperForTime.show(2, System.currentTimeMillis(),
                    if (WwConfig.IS_TESTER_MODE) 1 else 5,
                    false, 0, 0, 0, true)
        } else {
            mDatePickerHelperForTime.show(2, mEndTimeOrigin * 1000L,
                    if (WwConfig.IS_TESTER_MODE) 1 else 5,
                    false, 0, 0, 0, true)
        }
    }

    /**
     * SCHEDULE and IMMEDIATELY start the picker from mSelectUserHelper; WX_IMMEDIATELY opens
     * nothing here.
     */
    private fun selectMembers() {
        when (meetingType) {
            SCHEDULE, IMMEDIATELY -> {
                val oldList = mSelectUserHelper.userList
                doSelectMembers(oldList)
            }
            MODIFY -> {
                // Until a picker result is confirmed, vids and xids are merged and looked up again,
                // so the picker starts from the stored meeting's members. The lookup result
                // replaces userSelected before the picker opens.
                if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService() && !mIsMemberModified) {
                    // A set, so an id found in both the vid and xid sets is looked up once.
                    val allUser = HashSet<Long>()
                    memberVidSet.forEach { allUser.add(it) }
                    memberXidSet.forEach { allUser.add(it) }
                    UserManager.getUsersByVid(allUser, object : IGetUserByIdCallback {
                        override fun onResult(errCode: Int, users: Array<out User>) {
                            userSelected.clear()
                            userSelected.addAll(users)
                            doSelectMembers(userSelected)
                        }
                    })
                    // The picker is opened from the lookup callback instead of falling through.
                    return
                } else {
                    // After the first confirmed pick, or without cloud service, userSelected
                    // already holds the current choice.
                    val oldList = userSelected
                    doSelectMembers(oldList)
                }
            }
        }
    }

    /**
     * Opens the contact picker and, on confirm, replaces the selection and marks members as
     * modified. The current user is left out because they are added as creator. With manual
     * ordering, newly added people get the smallest orders and existing entries move down by the
     * number of new people.
     */
    private fun doSelectMembers(oldList: List<User>) {
        val selectMember: CommonSelectFragment.CommonSelectParams = getSelectMember(oldList)
        val intent = SelectFactory.obtainIntent(
            this,
            selectMember,
            object : SelectFactoryConstant.IOnSelectResult() {
                override fun onSelectReulst(activity: Activity?, isCanceled: Boolean, selectedItems: Array<out ContactItem>?) {
                    if (isCanceled) {
                        return
                    }
                    mIsMemberModified = true

                    // An empty confirmation clears the selection but still counts as a member
                    // change.
                    if (selectedItems.isNullOrEmpty()) {
                        mSelectUserHelper.setSelectedUser(arrayListOf<User>())
                    } else {
                        // A null conversion result is treated like an empty selection.
                        val selectList: ArrayList<User>? = ContactItem.toArray(selectedItems, ContactItem.ContactItemToUser)
                        var tempSelectedUser = arrayListOf<User>()
                        selectList?.let { list ->
                            tempSelectedUser = list.filterNotNull().filter {
                                it.cloudVid != AccountUtil.getVid()
                            } as ArrayList<User>
                            // Each picked user is written into the conversation cache under its
                            // cloud vid.
                            tempSelectedUser.forEach { selectedUser ->
                                ConversationEngine.getInstance().updateUserCache(selectedUser, selectedUser.cloudVid)
                            }
                        }
                        if (selectList == null) {
                            mSelectUserHelper.setSelectedUser(arrayListOf<User>())
                        } else {
                            mSelectUserHelper.setSelectedUser(tempSelectedUser)
                        }
                    }

                    // userSelected now refers to the helper's list, so both share one selection.
                    userSelected = mSelectUserHelper.userList as ArrayList<User>
                    setSelectMemberTxt()
                    updatePostButtonState()
                    //成员顺序为手动设置，需要处理未设置顺序的新选择人员
                    if (isOrderManual()) {
                        // Example: orderMap {A: 1, B: 2} with selection A, B, C, D counts 2 new
                        // members. A and B shift to 3 and 4, then C gets 2 and D gets 1 as the
                        // count decreases.
                        var newAddMemberNum = 0
                        userSelected.forEach {
                            if (!orderMap.containsKey(it.cloudVid)) {
                                newAddMemberNum++
                            }
                        }
                        //已经选中的成员顺序需要跟随新加入的成员调整
                        if (newAddMemberNum > 0) {
                            for ((longKey, longValue) in orderMap) {
                                orderMap[longKey] = longValue + newAddMemberNum
                            }
                        }
                        userSelected.forEach {
                            if (!orderMap.containsKey(it.cloudVid)) {
                                orderMap[it.cloudVid] = newAddMemberNum.toLong()
                                newAddMemberNum--
                            }
                        }
                    }
                    setSortStatus()
                }
            })
        startActivity(intent)
    }

    /**
     * 获取选人参数
     */
    protected open fun getSelectMember(members: List<User>): CommonSelectFragment.CommonSelectParams {
        val params = ToDoSelectUserHelper.getParamForMeeting(
                -1L,
                members,
                true,
                Meetinghelper.getVoipMeetingMaxMembers(),
                true,
                !members.isEmpty(),
                !SettingEngine.isConferenceDisableExternalContacts(),
                true
        )
        return params
    }

    /**
     * Stops with a toast when offline. It also stops when no member is chosen, but only if
     * ww248CloudService is false. It then submits as a new appointment for SCHEDULE or as an edit
     * for MODIFY; other types submit nothing here.
     */
    open fun postMeeting() {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.network_check_no_network, Toast.LENGTH_SHORT)
            return
        }
        if (userSelected.size == 0 && !WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            ToastUtil.showToast(WwUtil.getString(R.string.voip_meeting_create_member_empty), Toast.LENGTH_SHORT)
            return
        }
        when (meetingType) {
            SCHEDULE -> {
                createMeetingAppoint()
            }
            MODIFY -> {
                modifyMeetingInfo()
            }
        }
    }

    /**
     * 提交预约
     */
    private fun createMeetingAppoint() {
        val appoint = VoipConference.MeetingAppoint()
        if (isVideoMode) {
            appoint.bOpenVideo = 1
        } else {
            appoint.bOpenVideo = 2
        }
        configSubmitMeetingAppointType(appoint)
        configScheduleMeetingAppoint(appoint)
        configMeetingAppointCreator(appoint)
        createMeetingAppoint(appoint)
    }

    /**
     * @param meetingAppoint 本地meetingAppoint
     */
    open fun createMeetingAppoint(meetingAppoint: VoipConference.MeetingAppoint) {
        val appoint = ModelConverterUtil.convertToSaasMeetingAppoint(meetingAppoint)
        createMeetingAppoint(appoint)
    }

    /**
     * @param meetingAppoint saas meetingAppoint
     */
    open fun createMeetingAppoint(meetingAppoint: com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint) {
        showProgress(
                WwUtil.getString(
                        R.string.common_waiting
                )
        )
        Meetinghelper.startMeetAppoint(meetingAppoint, ICommonPbDataCallback { errorCode, _, data ->
            dismissProgress()
            if (errorCode == 0) {
                handleMeetingCreateReport()
                onMeetingCreated(VoipConference.MeetingAppoint.parseFrom(data))
            }
        })
    }

    /**
     * Records the video or audio variant only for launches flagged as coming from the conversation
     * list.
     */
    internal fun handleMeetingCreateReport() {
        if(!isFromConversationList){
            return
        }
        //从会话列表发起时上报
        if (isVideoMode) {
            SS.MeetingVoip.addCommonRecordByVid("meeting_sys")
        } else {
            SS.MeetingVoip.addCommonRecordByVid("meeting_syy")
        }
    }

    /**
     * @param meetingData 本地meetingAppoint
     */
    open fun onMeetingCreated(meetingData: VoipConference.MeetingAppoint) {
        val appoint = ModelConverterUtil.convertToSaasMeetingAppoint(meetingData)
        onMeetingCreated(appoint)
    }

    /**
     * @param meetingData saas meetingAppoint
     */
    open fun onMeetingCreated(meetingData: com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint) {
        if (isCreatedJumpDetail) {
            Meetinghelper.jumpToDetailActivity(this, meetingData.meetingId, meetingData.providerType)
        }
        finish()
    }

    /**
     * Writes the form into the parsed meetingInfo and sends it with mIsMemberModified. The
     * activity finishes only when errorCode is 0.
     */
    private fun modifyMeetingInfo() {
        meetingInfo?.let {
            configScheduleMeetingAppoint(it)
            configMeetingAppointCreator(it)
            configSubmitMeetingAppointType(it)
        }
        showProgress(WwUtil.getString(R.string.common_waiting))
        PvMergeService.getInstance().modifyMeetingAppoint(meetingInfo, 0, mIsMemberModified, ICommonPbDataCallback { errorCode, _, _ ->
            dismissProgress()
            if (errorCode == 0) {
                finish()
            }
        })

    }


    private fun configScheduleMeetingAppoint(meetingAppoint: VoipConference.MeetingAppoint) {
        meetingAppoint.run {
            theme = voip_meeting_title.text.toString().toBytes()
            beginTime = mStartTimeOrigin.toLong()
            endTime = mEndTimeOrigin.toLong()
            val userSelectedMember = ArrayList<VoipConference.MeetingMember>()
            val cloudList = ArrayList<VoipConference.WxId>()
            for (user in userSelected) {
                if (user.isWeixinXidUser) {
                    // Users from the edited appointment reuse the WxId or MeetingMember stored by
                    // initSelectedMember, which keeps their other fields. New ones get a fresh
                    // entry with just the id (and memberFlag 1 for members).
                    if (memberXidSet.contains(user.remoteId)) {
                        cloudList.add(wxMemberSet.get(user.remoteId))
                    } else {
                        val wxId = VoipConference.WxId()
                        wxId.xid = user.remoteId
                        cloudList.add(wxId)
                    }
                } else {
                    val cloudMember: VoipConference.MeetingMember
                    if (memberVidSet.contains(user.cloudVid)) {
                        cloudMember = memberSet.get(user.cloudVid)
                    } else {
                        cloudMember = VoipConference.MeetingMember()
                        cloudMember.memberVid = user.cloudVid
                        cloudMember.memberFlag = 1L
                    }
                    //更新一下排序内容
                    if(isOrderManual()){
                        // Members missing from orderMap get order 0.
                        cloudMember.dispOrder = orderMap[cloudMember.memberVid] ?: 0L
                    }
                    userSelectedMember.add(cloudMember)

                }
            }
            members = userSelectedMember.toTypedArray()
            wxidList = cloudList.toTypedArray()
            reminderTime = Math.abs(remindTime)
            // Recorded only for new appointments that include at least one xid user.
            if (!WwUtil.isEmpty(cloudList) && this@VoipMeetingCreateActivity.meetingType == SCHEDULE) {
                //抢外会议
                SS.MeetingVoip.addCommonRecordByVid("meeting_ywxid")
            }
            // The remark is saved trimmed. The statistics record is made only for a non-empty
            // remark on a new appointment.
            if (voip_meeting_remark.text != null) {
                remark = voip_meeting_remark.text.toString().trim().toBytes()
                if (!StringUtil.isNullOrEmpty(voip_meeting_remark.text.toString()) && this@VoipMeetingCreateActivity.meetingType == SCHEDULE) {
                    //备注日程
                    SS.addCommonRecordByVid(79505634, "meeting_appoint_comment", 1)
                }
            }
            // reminderType 0 means no reminder and 1 means remind; updateViewByIntentData reads it
            // back the same way.
            if (0 == Math.abs(remindTime)) {
                reminderType = 0
            } else {
                reminderType = 1
            }
            if (isVideoMode) {
                bOpenVideo = 1
            } else {
                bOpenVideo = 2
            }
            // bSlient, the appointment's meeting type and starNowFutureSubtype are written with
            // fixed values on every submit.
            bSlient = 2
            meetingType = 2

            starNowFutureSubtype = 1

            val meetingAttach = com.tencent.wework.foundation.model.pb.VoipConference.MeetingAttach()
            // Attachments come from the chooser view's current state, not from attachmentList.
            meetingAttach.items = attachmentChooseItemView.generateAttachments().toTypedArray()
            this.meetingAttach = ModelConverterUtil.convertToLocalMeetingAttach(meetingAttach)
            // Only edited appointments have an appointId; new ones leave appointmentid unset.
            appointId?.let {
                this.appointmentid = it.toByteArray()
            }
            localInterior = CommonUtil.isLocalInterior(userSelected)


            Log.d(TAG, "configScheduleMeetingAppoint reminderTime", reminderTime, reminderType, meetingType, remindTime, durationTime, localInterior)
        }

    }

    /**
     * orderType 1 marks a manual order, so later editing and updateOrderMap can restore orderMap;
     * otherwise 0.
     */
    private fun configSubmitMeetingAppointType(meetingAppoint: VoipConference.MeetingAppoint) {
        if (isOrderManual()) {
            //手动排序
            meetingAppoint.run {
                orderType = 1
            }
        } else {
            meetingAppoint.run {
                orderType = 0
            }
        }
    }

    /**
     * 若是新建需要设置creator信息，手动排序时更新creator顺序
     */
    private fun configMeetingAppointCreator(meetingAppoint: VoipConference.MeetingAppoint) {
        /**需要更新creatorInfo信息*/
        if (meetingAppoint.creatorInfo == null) {
            val cloudMember = VoipConference.MeetingMember().apply {
                memberVid = AccountUtil.getCurrentVid()
                memberFlag = 1
                if (isOrderManual()) {
                    dispOrder = orderMap[memberVid] ?: 0L
                }
            }
            meetingAppoint.creatorInfo = cloudMember
        } else {
            if (isOrderManual()) {
                meetingAppoint.creatorInfo.dispOrder = orderMap[meetingAppoint.creatorInfo.memberVid] ?: 0L
            }
        }
    }


    /**
     * Manual ordering is defined purely by orderMap having entries.
     */
    private fun isOrderManual(): Boolean {
        if (orderMap.isEmpty()) {
            return false
        }
        return true
    }

    /**
     * Converts the picked calendar fields to epoch seconds by formatting and reparsing them.
     * Calendar.MONTH is zero-based, hence the +1. Seconds and milliseconds of the picked time are
     * dropped.
     */
    private fun getDateInt(pickedDayAndTime: Calendar): Int {
        val y = pickedDayAndTime.get(Calendar.YEAR)
        val m = pickedDayAndTime.get(Calendar.MONTH) + 1
        val d = pickedDayAndTime.get(Calendar.DAY_OF_MONTH)
        val hh = pickedDayAndTime.get(Calendar.HOUR_OF_DAY)
        val min = pickedDayAndTime.get(Calendar.MINUTE)
        val time = "$y-$m-$d $hh:$min"
        return (DateTimeUtil.string2timestamp("yyyy-M-d H:mm", time) / 1000).toInt()
    }

    /**
     * Stores the original vids and xids with their message objects so configScheduleMeetingAppoint
     * can reuse them. It then looks up all ids in one call and replaces userSelected.
     * mSelectUserHelper is not set here, which is why selectMembers uses userSelected in MODIFY.
     */
    private fun initSelectedMember(filterAppointMeetingMemberSet: List<com.tencent.wework.foundation.model.pb.VoipConference.MeetingMember>,
                                   filterAppointMeetingMemberListWX: Array<com.tencent.wework.foundation.model.pb.VoipConference.WxId>) {
        val userIdList = ArrayList<Long>()
        for (cloudMember in filterAppointMeetingMemberSet) {
            userIdList.add(cloudMember.memberVid)
            memberVidSet.add(cloudMember.memberVid)
            memberSet.put(cloudMember.memberVid, ModelConverterUtil.convertToLocalMeetingMember(cloudMember))
        }

        for (cloudMember in filterAppointMeetingMemberListWX) {
            userIdList.add(cloudMember.xid)
            memberXidSet.add(cloudMember.xid)
            wxMemberSet.put(cloudMember.xid, ModelConverterUtil.convertToLocalWxId(cloudMember))
        }

        UserManager.getUserByIdWithScene(userIdList.toLongArray(),
                UserSceneType(13, 0L),
                object : IGetUserByIdCallback {
                    override fun onResult(errCode: Int, array: Array<out User>) {
                        val userList = ArrayList<User>(array.toList())
                        userSelected = userList
                        setSelectMemberTxt()
                    }
                }
        )
    }

    /**
     * Shows the member count in the row and refreshes the grid from userSelected.
     */
    protected fun setSelectMemberTxt() {
        val memberSize = userSelected.size
        voip_choose_layout_member.setRightText(String.format(getString(R.string.voip_meeting_member_count), memberSize))
        voip_choose_layout_member.showDetailIcon(true)
        voipMemberGridView.showUsers(userSelected)
    }

    /**
     * IMMEDIATELY needs only a start time text; other types also need a title that is not blank
     * after trimming. The member count is checked later in postMeeting.
     */
    private fun updatePostButtonState() {
        if (meetingType != IMMEDIATELY) {
            if (StringUtil.isEmpty(voip_meeting_title.text.toString().trim())) {
                voip_post_btn.isEnabled = false
                return
            }
            if (StringUtil.isEmpty(voip_start_time.text.toString())) {
                voip_post_btn.isEnabled = false
                return
            }
        } else {
            if (StringUtil.isEmpty(voip_start_time.text.toString())) {
                voip_post_btn.isEnabled = false
                return
            }
        }
        voip_post_btn.isEnabled = true
    }

    /**
     * Offers fixed durations in seconds plus a custom entry with value 0. The end becomes start
     * plus the chosen duration, and onSelectEndTime keeps it after the start. For example, 2 hours
     * from a 10:15 start gives 12:15, while custom gives an end equal to the start, which becomes
     * start plus one hour, and switches to the end-time row.
     */
    private fun showDurationBottomDialog() {
        WwUtil.hideSoftInput(this)
        val dialogParam = BottomListDialogHelper.Param()
        dialogParam.isNeedSelectedState = true
        dialogParam.selectedIndex = getDurationSelectedIndex()
        dialogParam.title = WwUtil.getString(R.string.calendar_create_duration)
        dialogParam.itemList = ArrayList<BottomListDialogHelper.Item>()
        dialogParam.itemList.add(BottomListDialogHelper.Item(WwUtil.getString(R.string.calendar_30min), 30 * 60))
        dialogParam.itemList.add(BottomListDialogHelper.Item(WwUtil.getString(R.string.calendar_1hour), 60 * 60))
        dialogParam.itemList.add(BottomListDialogHelper.Item(WwUtil.getString(R.string.calendar_2hour), 60 * 60 * 2))
        dialogParam.itemList.add(BottomListDialogHelper.Item(WwUtil.getString(R.string.calendar_3hour), 60 * 60 * 3))
        dialogParam.itemList.add(BottomListDialogHelper.Item(WwUtil.getString(R.string.calendar_custom), 0))
        BottomListDialogHelper.show(this, dialogParam, object : BottomListDialogHelper.Listener {
            override fun onItemClick(index: Int, dialog: Dialog?, item: BottomListDialogHelper.Item?) {
                durationTime = item?.extraData as? Int ?: 0
                mEndTimeOrigin = mStartTimeOrigin + durationTime
                if (durationTime <= 0) {
                    voip_meeting_duration_time.visibility = View.GONE
                    voip_meeting_end_time.visibility = View.VISIBLE
                }
                refreshDurationTime(durationTime)
                onSelectEndTime()
                dialog?.dismiss()
            }

            override fun onBottomBtnClick(dialog: Dialog?) {
            }

        })
    }

    /**
     * Maps durationTime to a dialog row; custom (0) and unknown values select the one-hour row.
     */
    private fun getDurationSelectedIndex(): Int {
        when (durationTime) {
            30 * 60 -> return 0
            60 * 60 -> return 1
            60 * 60 * 2 -> return 2
            60 * 60 * 3 -> return 3
            else -> return 1
        }
    }

    /**
     * Offers reminder offsets as negative seconds, or 0 for none. The chosen title is shown
     * directly and the value is stored in remindTime for configScheduleMeetingAppoint.
     */
    private fun showNoticeBottomDialog() {
        WwUtil.hideSoftInput(this)
        val dialogParam = BottomListDialogHelper.Param()
        dialogParam.isNeedSelectedState = true
        dialogParam.selectedIndex = getNoticeSelectedIndex()
        dialogParam.title = WwUtil.getString(R.string.calendar_remind)
        dialogParam.itemList = ArrayList<BottomListDialogHelper.Item>()
        dialogParam.itemList.add(BottomListDialogHelper.Item(WwUtil.getString(R.string.calendar_calendar_no_remind), 0))
        dialogParam.itemList.add(BottomListDialogHelper.Item(WwUtil.getString(R.string.calendar_calendar_5min_before), -5 * 60))
        dialogParam.itemList.add(BottomListDialogHelper.Item(WwUtil.getString(R.string.calendar_calendar_15min_before), -15 * 60))
        dialogParam.itemList.add(BottomListDialogHelper.Item(WwUtil.getString(R.string.calendar_calendar_1hour_before), -60 * 60))
        dialogParam.itemList.add(BottomListDialogHelper.Item(WwUtil.getString(R.string.calendar_calendar_1day_before), -24 * 60 * 60))
        BottomListDialogHelper.show(this, dialogParam, object : BottomListDialogHelper.Listener {
            override fun onItemClick(index: Int, dialog: Dialog?, item: BottomListDialogHelper.Item?) {
                voip_notice.setRightText(item?.title)
                remindTime = item?.extraData as? Int ?: 0
                dialog?.dismiss()
            }

            override fun onBottomBtnClick(dialog: Dialog?) {
            }

        })
    }

    /**
     * Any value not offered in the dialog selects the 15-minute row.
     */
    private fun getNoticeSelectedIndex(): Int {
        var index = 2
        when (remindTime) {
            0 -> return 0
            -300 -> return 1
            -900 -> return 2
            -3600 -> return 3
            -86400 -> return 4
            else -> return index
        }
    }

    override fun onTopBarViewButtonClicked(view: View, buttonId: Int) {
        when (buttonId) {
            // The left top-bar button closes the form, like the cancel view.
            TopBarView.ButtonID.LEFT_BUTTON1 -> {
                finish()
            }
        }
    }

    private fun initSelectedDevice(filterMeetingDeviceList: List<com.tencent.wework.foundation.model.pb.VoipConference.MeetingMember>) {
    }

    private fun selectDevice() {
    }

    private fun setMeetingDeviceItem() {
    }

    /**
     * The same layout is behind the synthetic view properties imported at the top, so every view
     * reference here resolves against it.
     */
    override fun customLayoutId(): Int = R.layout.voip_meeting_schedule_meeting_layout

    private fun updateMeetingDevice() {
    }
}
