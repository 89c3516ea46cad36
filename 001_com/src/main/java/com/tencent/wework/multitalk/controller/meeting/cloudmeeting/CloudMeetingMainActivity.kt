/*
 * Hosts the meeting list page as a fragment inside BaseContentActivity: the list view model loads
 * a GetMeetingAppointListRsp, createCells turns it into placeholder, empty and meeting cells, and
 * events on CLOUD_MEETING_TOPIC then add, update, reload or remove cells in place. Entrance taps
 * branch into scheduling through a create activity, an immediate start through Meetinghelper, or
 * the WX path, which builds a MeetingAppoint in postMeeting with no members. The select-members
 * path keeps the picked users in userListTrimSelf until onActivityResult passes them on. The
 * meetingType field carries the chosen type and video flag from the dialog to the step that starts
 * the meeting. The listener registered in onViewCreated is removed in onDestroyView.
 */
package com.tencent.wework.multitalk.controller.meeting.cloudmeeting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.ViewModelProviders

import com.veltevio.wxwork.R
import com.tencent.android.support.util.StringUtil
import com.tencent.pb.common.util.TextUtil
import com.tencent.tpf.event.ITPFEventListener
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.controller.DialogListData
import com.tencent.wework.common.controller.MeetingAppIntroActivity
import com.tencent.wework.common.list.BaseContentActivity
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.list.LoadMoreDirection
import com.tencent.wework.common.list.easy.EasyListFragment
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.common.utils.AccountUtil
import com.tencent.wework.common.utils.DialogUtil
import com.tencent.wework.common.utils.SystemAppUtils
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.CustomListDialog
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.contact.controller.SelectFactory
import com.tencent.wework.contact.controller.SelectFactoryConstant
import com.tencent.wework.contact.model.ContactItem
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.contact.model.UserSceneType
import com.tencent.wework.enterprise.todo.controller.ToDoSelectUserHelper
import com.tencent.wework.foundation.model.pb.VoipConference.GetMeetingAppointListRsp
import com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint
import com.tencent.wework.foundation.model.pb.VoipConference.MeetingMember
import com.tencent.wework.foundation.model.pb.VoipConference.StartMeetingAppointRsp
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.msg.model.ConversationEngine
import com.tencent.wework.multitalk.controller.VoipMeetingReport
import com.tencent.wework.multitalk.controller.meeting.api.IOnListItemClickListener
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.view.CommonCloudMeetingItemView
import com.tencent.wework.multitalk.controller.meeting.create.VoipMeetingCreateActivity
import com.tencent.wework.multitalk.controller.meeting.detail.MeetingCreaterDetailActivity
import com.tencent.wework.multitalk.controller.meeting.detail.MeetingUsrDetailActivity
import com.tencent.wework.multitalk.controller.meeting.wecast.WeCastUtil
import com.tencent.wework.multitalk.view.attachment.util.RichTextMsgAttachDataHelper
import com.tencent.wework.setting.model.SettingEngine
import com.tencent.wework.statistics.SS
import com.tencent.wework.voip.api.IVoipMeetingCreateCallback
import com.tencent.wework.voip.utils.CommonUtil
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.logic.Profile
import com.tencent.weworklocal.foundation.model.User
import com.tencent.weworklocal.foundation.model.pb.VoipConference as LocalVoipConference
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil

import kotlinx.android.synthetic.main.activity_cloud_meeting_main_layout.*

/**
 * 圆桌会议主界面，包括页面及Cell的定义
 */
class CloudMeetingMainActivity : EasyListFragment<Boolean, GetMeetingAppointListRsp?>(), View.OnClickListener,
    ITPFEventListener, TopBarView.IOnButtonClickedListener {

    /**
     * requestCode
     */
    object RequestCode {
        /**
         * Request code that onActivityResult matches in order to hand the member list from
         * startMeetingNow on to getCurrentUserDisplayName.
         */
        const val SELECT_MEMBER = 101;
    }

    companion object {
        /**
         * Intent extra key that initData reads from the host activity's intent; its value is
         * FROM_TYPE_WW or FROM_TYPE_WX.
         */
        const val KEY_MEETING_FROM_WX = "key_meeting_from_wx"
        const val FROM_TYPE_WW = 0
        const val FROM_TYPE_WX = 1
        const val TAG = "CloudMeetingMainActivity"

        /**
         * src区分启动CloudMeetingMainActivity的场景：企业微信本地调用或微信调用
         */
        @JvmStatic
        fun obtainIntent(context: Context, src: Int): Intent {
            // This class is a fragment, so the intent opens BaseContentActivity and names this
            // class in the fragment_class extra.
            var intent = Intent(context, BaseContentActivity::class.java)
            intent.putExtra("fragment_class", CloudMeetingMainActivity::class.java.name)
            intent.putExtra(KEY_MEETING_FROM_WX, src)
            WwLog.i(TAG,"CloudMeetingMainActivity.obtainIntent src",src)
            return intent
        }

        @JvmStatic
        fun obtainIntent(context: Context): Intent {
            // Defaults the source to FROM_TYPE_WW, which shows the normal start entrance unless
            // tester mode is on.
            return obtainIntent(context,FROM_TYPE_WW)
        }
    }

    /**
     * 启动CloudMeetingMainActivity的场景，分为企业微信本地调用和微信调用
     */
    private var fromType = FROM_TYPE_WW

    // Guards against double taps. It is set when the all-meetings entrance or a meeting cell is
    // clicked and cleared in onResume, so further taps are ignored until the page resumes.
    private var isMeetingEntranceClicked = false
    // Holds the type chosen in showDialogChoseMeetingType: the entrance type 1, 2 or 3, with 8
    // OR-ed in when the video item is picked, so type 3 with video gives 11. appointMeeting,
    // startMeetingNowForWX and onActivityResult read it from here rather than from a parameter.
    private var meetingType = 0

    /**
     * 订阅的消息
     */
    private val TOPIC = arrayOf("CLOUD_MEETING_TOPIC")
    // Holds the users picked in the member selector, minus the current account. It is filled in
    // the select callback of startMeetingNow and read in onActivityResult.
    private val userListTrimSelf = ArrayList<User>()

    // Returns null when the fragment is detached or hosted by another activity. In that case the
    // progress calls in postMeeting are skipped.
    fun getSuperActivity(): BaseContentActivity? {
        return if (activity is BaseContentActivity) {
            activity as BaseContentActivity
        } else {
            null
        }
    }

    /**
     *创建布局
     * */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_cloud_meeting_main_layout, container, false)
    }

    /**
     *初始化完成，实现会议事件监听
     * */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and removed in onDestroyView, so list events are handled only while the
        // view exists.
        WwUtil.getEventCenter().registerEventListener(this, TOPIC)
        view.setBackgroundColor(WwUtil.getColor(com.tenpay.R.color.default_background_color))
        if (activity is BaseContentActivity) {
            (activity as BaseContentActivity).adjustSystemStatusBar(
                false,
                null,
                WwUtil.getColor(com.tencent.R.color.custom_color_topbar_main),
                null
            )
        }
    }

    /**
     * 请求完成，根据请求结果，更新页头显示的会议信息
     */
    override fun createCells(rsp: GetMeetingAppointListRsp?, loadMore: Boolean, callback: (List<BaseRecyclerCell<*>>) -> Unit) {
        // Every list starts and ends with an EmptyPlaceHolderCell. Event 100 in onTPFEvent inserts
        // new meetings at index 1, right after the leading one.
        val cells: MutableList<BaseRecyclerCell<out Any>> = mutableListOf()
        WwLog.i(TAG, "createCells", rsp?.bHasMeeting, rsp?.bHasMore, WwUtil.getSize(rsp?.appointList), loadMore)
        cells.add(EmptyPlaceHolderCell(0))
        // Both a null response and an empty appointList show the empty cell. A list whose
        // appointments are all removed by the kicked-member filter below shows it as well.
        if (isShowEmptyCell(rsp)) {
            cells.add(MyEmptyCell(0))
        }

        // Driven by bHasMeeting alone, not by the list size. INVISIBLE keeps the entrance's space
        // in the layout.
        if (isHideMeetingEntrance(rsp)) {
            allMeetingEntrance.visibility = View.INVISIBLE
        } else {
            allMeetingEntrance.visibility = View.VISIBLE
        }

        // For a response with three appointments, one of which the current user was kicked from,
        // the cells come out as placeholder, two meeting cells, placeholder.
        rsp?.let {
            val temp = it.appointList
            temp?.let {
                val tempList= ArrayList<MeetingAppoint>()
                for(appoint in it){

                    // Looks up the current account among the appointment's members; a null or
                    // empty member array gives null.
                    var member:MeetingMember?=appoint.members?.firstOrNull {
                           it.memberVid == AccountUtil.getCurrentVid()
                    }

                    // An appointment stays listed unless the current user is a member marked as
                    // kicked, and the elvis default keeps it when the user is not found among the
                    // members. The member is first copied into the local protobuf type, because
                    // isMemberKickedInMeeting takes that type.
                    val isJoinPerson = member?.let {
                            !Meetinghelper.isMemberKickedInMeeting(
                                ModelConverterUtil.mergeFrom(LocalVoipConference.MeetingMember(), it) as LocalVoipConference.MeetingMember)

                    }?: true

                    if(isJoinPerson){
                        tempList.add(appoint)
                    }
                }
                // The isShowEmptyCell check stops the empty cell from being added twice, since the
                // empty-response case already added it at the top.
                if (tempList.isEmpty() && !isShowEmptyCell(rsp)) {
                    cells.add(MyEmptyCell(0))
                }
                for (appoint in tempList) {
                    cells.add(CommonCloudMeetingItemCell(appoint))
                }

            }
        }

        cells.add(EmptyPlaceHolderCell(0))
        callback.invoke(cells)
    }

    override fun onLoadError(errorCode: Int, errorMsg: Any?, loadMore: Boolean) {
        // Any load failure, whether for the first page or a load-more, replaces the list with the
        // adapter's empty state.
        adapter.showEmpty()
    }

    /**
     * 是否显示无会议时的空cell
     */
    private fun isShowEmptyCell(data: GetMeetingAppointListRsp?): Boolean {
        // Only the raw response size counts here; appointments later dropped by the kicked-member
        // filter are handled inside createCells.
        return if (null != data && data.appointList.size > 0) {
            false
        } else {
            true
        }
    }

    /**
     * 是否隐藏全部会议入口，根据后台返回的bHasMeeting来定
     */
    private fun isHideMeetingEntrance(data: GetMeetingAppointListRsp?): Boolean {
        return if (null != data && data.bHasMeeting) {
            false
        } else {
            true
        }
    }

    /**
     * 初始化页面
     */
    override fun initView(view: View) {
        super.initView(view)
        // Item animations are turned off. This fragment is the click listener for all five
        // entrances, and onClick sorts them by view id.
        recyclerView.itemAnimator = null
        appointLayout.setOnClickListener(this)
        openLayout.setOnClickListener(this)
        wechatStartLayout.setOnClickListener(this)
        wechatStartSingleLayout.setOnClickListener(this)
        allMeetingEntrance.setOnClickListener(this)
    }



    /**
     * 初始化参数，fromType保存了当前需要使用的启动会议方式
     */
    override fun initData() {
        super.initData()
        // Falls back to FROM_TYPE_WW when there is no host BaseContentActivity or the extra is
        // missing.
        fromType = getSuperActivity()?.intent?.getIntExtra(KEY_MEETING_FROM_WX, FROM_TYPE_WW) ?: FROM_TYPE_WW
        /**
         * 这里用来区分是企微从本地调用还是从微信调用，以显示不同的UI
         */
        if (fromType != FROM_TYPE_WX && !WwConfig.IS_TESTER_MODE) {
            //企微本地调用，显示常规入口
            normalStartLayout.visibility = View.VISIBLE
        } else {
            //微信调用或内测模式，显示微信入口
            wechatStartSingleLayout.visibility = View.VISIBLE
        }
    }

    /**
     * 产生的VM，VM内会管理数据的加载
     */
    override fun initViewModel(): EasyViewModel<Boolean, GetMeetingAppointListRsp?> {
        // The view model is scoped to this fragment through ViewModelProviders.of(this).
        return ViewModelProviders.of(this).get(MeetingListViewModel::class.java)
    }

    /**
     * 请求参数
     */
    override fun refreshParam(): Boolean {
        // The same false parameter is passed for every refresh, while loadMoreParam returns null
        // for every direction.
        return false
    }

    /**
     * topBar初始化
     */
    override fun initTopBar(topBarView: TopBarView) {
        // The title comes from SystemAppUtils.getNameByBusinessId with id 10085 and the local
        // title string as its second argument. The same id opens the intro page from the right
        // button.
        topBarView.setDefaultStyle(
            SystemAppUtils.getNameByBusinessId(10085,
                WwUtil.getString(R.string.cloud_meeting_title)))
        topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_btn_more, 0)
        topBarView.setOnButtonClickedListener(this)

        // activity!! throws if the fragment is not attached when the top bar is set up.
        topBarView.setCustomColorAndStatusBar(activity!!.window, WwUtil.getColor(com.tencent.R.color.custom_color_topbar_main))
    }

    /**
     * onResume重置点击标记，防止重复点击
     */
    override fun onResume() {
        super.onResume()
        // Clearing the flag here re-enables the all-meetings entrance and the meeting cells after
        // returning from the page they opened.
        isMeetingEntranceClicked = false
    }

    /**
     * 根据系统配置app_meeting_redpoint_clear判断是否显示特殊文案
     */
    private fun isShowMettingSpecialWording(): Boolean = try {
        // A value of zero or less selects the special empty-list wording. Any exception from the
        // lookup falls back to the normal wording.
        Profile.getInstance().GetSystemInfoIntValueByKey("app_meeting_redpoint_clear") <= 0
    } catch (e: Exception) {
        false
    }

    /**
     * 实现的了topBar回调，这里面只处理了点击返回和更多的情况
     */
    override fun onTopBarViewButtonClicked(view: View?, buttonID: Int) {
        // Only the back button and the right button are handled; any other button id does nothing.
        when (buttonID) {
            TopBarView.ButtonID.LEFT_BUTTON1 -> {
                activity?.finish()
            }

            TopBarView.ButtonID.RIGHT_BUTTON1 -> {
                context?.let {
                    it.startActivity(MeetingAppIntroActivity.obtainIntent(it, 10085))
                }
            }
        }
    }

    /**
     * 处理各入口的点击
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.appointLayout -> {
                //预约会议
                context?.let {
                    // Logs a click record, then goes through the type dialog with type 1, which
                    // ends in appointMeeting.
                    VoipMeetingReport.addCommonRecordByCorpId(VoipMeetingReport.MEETING_APPOINT_CLICK,1,IAccount.get().corpId)
                    showDialogChoseMeetingType(1)
                }
            }

            R.id.allMeetingEntrance -> {
                //全部会议
                if (isMeetingEntranceClicked) {
                    return
                }
                isMeetingEntranceClicked = true
                context?.let {
                    it.startActivity(MeetingOverListActivity.obtainIntent(it))
                }
            }

            R.id.openLayout -> {
                //立即开会
                context?.let {
                    VoipMeetingReport.addCommonRecordByCorpId(VoipMeetingReport.MEETING_IMM_CLICK,1, IAccount.get().corpId)
                    // The immediate-start entrance picks audio or video in Meetinghelper's own
                    // dialog and starts through immediatelyStartMeetAppoint. It bypasses
                    // showDialogChoseMeetingType and postMeeting.
                    Meetinghelper.showMeetingTypeChooseDialog(activity, object : IOnListItemClickListener {
                        override fun onListItemClick(isVideo: Boolean) {
                            if (isVideo) {
                                SS.addCommonRecordByVid(79505634, "vmeeting_ap_new_imm", 1)
                            } else {
                                SS.addCommonRecordByVid(79505634, "ameeting_ap_new_imm", 1)
                            }
                            Meetinghelper.immediatelyStartMeetAppoint(isVideo, activity, null, null, 2, 0)
                        }
                    })
                }
            }

            // Both WX layouts use type 3, which ends in startMeetingNowForWX and a meeting with no
            // other members.
            R.id.wechatStartLayout, R.id.wechatStartSingleLayout -> {
                //微信入口，立即开会
                showDialogChoseMeetingType(3)
            }
        }
    }

    /**
     * 会议事件中心的回调，处理会议的新增、更新、重新加载和删除
     */
    override fun onTPFEvent(topic: String?, msgCode: Int, arg1: Int, arg2: Int, obj: Any?) {
        WwLog.i(TAG, "onTPFEvent", topic, msgCode)
        // Events on other topics are ignored. Codes 100, 101 and 103 change the adapter in place,
        // and only 102 reloads.
        if (topic.equals(TOPIC[0])) {
            when (msgCode) {
                100 -> {
                    val data = (obj as? MeetingAppoint)
                    // New meetings go at index 1, after the leading placeholder, without a reload.
                    data?.let { adapter.add(1, CommonCloudMeetingItemCell(it)) }
                }
                101 -> {
                    val data = (obj as? MeetingAppoint)
                    // Every meeting cell whose meetingId matches gets the new appointment. With no
                    // match, the list stays as it is.
                    data?.let { appoint ->
                        adapter.cells.forEach {
                            val appointCell = (it as? CommonCloudMeetingItemCell)
                            appointCell?.data?.let { meetingAppoint ->
                                if (meetingAppoint.meetingId == appoint.meetingId) {
                                    appointCell.updateData(appoint)
                                }
                            }
                        }
                    }
                }
                102 -> {
                    // Triggers a full reload. postMeeting dispatches this code after a meeting
                    // starts, so the new meeting appears through a fresh request.
                    viewModel.requestData(true)
                }
                103 -> {
                    // The payload must be a Long meetingId; any other payload type is ignored.
                    val data = (obj as? Long)
                    data?.let {
                        val size=adapter.cells.size
                        // The loop stops after the first match, so only one cell is removed and
                        // the loop never reads past the shortened list.
                        for(i in 0 until size){
                            println("index:"+i+"====size:"+adapter.cells.size)
                            val itemCell=adapter.cells[i] as? CommonCloudMeetingItemCell
                            val meetingId:Long? = itemCell?.data?.meetingId
                            if(meetingId == data){
                                adapter.remove(itemCell)
                                break
                            }
                        }

                    }
                }

            }

        }
    }

    /**
     * 弹选择提示框
     */
    private fun showDialogChoseMeetingType(type: Int) {
        // When Meetinghelper's user check returns false, the type is used as given and no
        // audio/video dialog appears. Otherwise the dialog decides whether 8 is OR-ed into
        // meetingType.
        if (!Meetinghelper.isUserTencentMeeting()) {
            meetingType = type
            doChoseMeetingType(type)
        } else {
            val items = ArrayList<DialogListData>()
            items.add(
                DialogListData(
                    WwUtil.getString(R.string.voip_meeting_audio), 2,
                    R.drawable.voice
                )
            )
            items.add(
                DialogListData(
                    WwUtil.getString(R.string.voip_meeting_video), 1,
                    R.drawable.viedo
                )
            )
            DialogUtil.showListDialog(activity, null, true, items, object : CustomListDialog.IListDialogItemClickLisener {
                override fun onListItemClick(dialogData: DialogListData?) {
                    meetingType = type
                    // Item id 1 is the video entry and id 2 the audio entry. Picking video ORs 8
                    // into meetingType, so type 1 becomes 9.
                    if (dialogData?.mItemId == 1) {
                        meetingType = meetingType or 8
                    }
                    // The plain type is passed, not meetingType, so the switch below sees the
                    // entrance type while the video flag stays in the field.
                    doChoseMeetingType(type)
                }
            })
        }
    }

    // Maps the entrance type to an action: 1 schedules, 2 selects members and then starts, 3
    // starts alone from the WX entrance.
    private fun doChoseMeetingType(type: Int) {
        when (type) {
            2 -> {
                //立即开会
                startMeetingNow()
            }
            1 -> {
                //预约会议
                appointMeeting()
            }

            3 -> {
                //微信入口立即开会
                startMeetingNowForWX()
            }
        }
    }

    /**
     * 预约会议
     */
    private fun appointMeeting() {
        // Hands meetingType, with its video flag if set, to the create activity.
        startActivity(VoipMeetingCreateActivity.obtainIntent(activity, meetingType, true))
    }

    private fun startMeetingNowForWX() {
        // Only the current account is fetched, to put its display name into the title. postMeeting
        // runs only when the lookup succeeds with at least one user, so a failed lookup starts
        // nothing.
        val userList = longArrayOf(AccountUtil.getCurrentVid())
        val userSceneType = UserSceneType(4, 0)
        UserManager.getUserByIdWithScene(userList, userSceneType, object : IGetUserByIdCallback {
            override fun onResult(errorCode: Int, users: Array<out User>?) {
                if (errorCode == 0 && !WwUtil.isEmpty(users)) {
                    // Passes an empty member list and startNowSubtype 2; the select-members path
                    // passes subtype 1.
                    postMeeting(meetingType, ArrayList(),
                            WwUtil.getString(R.string.voip_meeting_immediately_hint, users?.get(0)?.displayName),
                        2)
                }
            }
        })
    }

    /**
     * 选择成员后立即开会
     */
    private fun startMeetingNow() {
        // The selector gets Meetinghelper.getVoipMeetingMaxMembers() and the negated
        // external-contacts conference setting among its parameters.
        val selectData = ToDoSelectUserHelper.getParamForMeeting(
            -1L,
            null,
            true,
            Meetinghelper.getVoipMeetingMaxMembers(), true, false,
            !SettingEngine.isConferenceDisableExternalContacts(),true)
        startActivityForResult(SelectFactory.obtainIntent(activity, selectData, object : SelectFactoryConstant.IOnSelectResult() {
            override fun onSelectReulst(activity: Activity?, isCancelled: Boolean, items: Array<out ContactItem>?) {
                // These returns come before the clear below, so a cancelled or empty pick leaves
                // userListTrimSelf untouched.
                if (isCancelled) {
                    return
                }

                if (WwUtil.isEmpty(items)) {
                    return
                }

                // Cleared on each non-empty pick so that members from an earlier selection are not
                // carried over.
                userListTrimSelf.clear()

                val userSelected: ArrayList<User>? = ContactItem.toArray(items, ContactItem.ContactItemToUser)
                if (userSelected != null) {
                    userSelected.forEach { user ->
                        if (user.cloudVid != AccountUtil.getVid()) {
                            userListTrimSelf.add(user)
                        }
                    }
                }
            }
        }), RequestCode.SELECT_MEMBER)
    }

    // Fetches the current account's display name for the title, then calls postMeeting with
    // startNowSubtype 1. On a lookup error or an empty result, nothing is started.
    private fun getCurrentUserDisplayName(type: Int, userSelected: ArrayList<User>) {
        val userList = longArrayOf(AccountUtil.getCurrentVid())
        val userSceneType = UserSceneType(4, 0)
        UserManager.getUserByIdWithScene(userList, userSceneType, object : IGetUserByIdCallback {
            override fun onResult(errorCode: Int, users: Array<out User>?) {
                if (errorCode == 0 && !WwUtil.isEmpty(users)) {
                    postMeeting(type, userSelected,
                            WwUtil.getString(R.string.voip_meeting_immediately_hint, users?.get(0)?.displayName), 1
                        )
                }
            }
        })
    }

    private fun postMeeting(type: Int, userSelected: ArrayList<User>, titleString: String, startNowSubtype: Int) {
        // A live cast blocks any new meeting: a dialog is shown and no request is sent.
        if (WeCastUtil.isCasting()) {
            //已经开播，不能再创建
            DialogUtil.showCommonDialog(getActivity(), "", WwUtil.getString(R.string.meeting_is_wecast_now),
                    WwUtil.getString(R.string.common_I_know), "")
            return
        }

        val appoint = MeetingAppoint()
        // TextUtil cuts the title at 40 with an ellipsis, and it is stored as bytes in Kotlin's
        // default UTF-8.
        val title = TextUtil.toEndWithEllipsis(titleString, 40)
        appoint.theme = title.toByteArray()
        // The start time is the estimated server time, not the device clock.
        appoint.beginTime = ConversationEngine.estimateCurrentServerTime()
        appoint.meetingType = 1
        appoint.reminderType = 0
        appoint.bSlient = 2
        appoint.startNowSubtype = startNowSubtype
        // The video flag set in showDialogChoseMeetingType decides bOpenVideo: 1 with the flag, 2
        // without. For example, meetingType 11 gives 1 and meetingType 3 gives 2.
        if (WwUtil.hasBit(type.toLong(), 8)) {
            appoint.bOpenVideo = 1
        } else {
            appoint.bOpenVideo = 2
        }
        // Creates one MeetingMember per selected user, carrying only cloudVid. The WX path passes
        // an empty list, which gives a zero-length array.
        val meetingMembers = arrayOfNulls<MeetingMember>(userSelected.size)
        for (i in userSelected.indices) {
            val member = MeetingMember()
            val user = userSelected[i]
            member.memberVid = user.cloudVid
            meetingMembers[i] = member
        }

        appoint.members = meetingMembers
        appoint.localInterior = CommonUtil.isLocalInterior(userSelected)
        // Progress is shown before the request. It is dismissed as the first step of the callback,
        // or in the outer catch if something throws before that.
        getSuperActivity()?.showProgress(WwUtil.getString(R.string.common_waiting), 500)
        if (appoint.bOpenVideo == 1) {
            SS.addCommonRecordByVid(79505634, "vmeeting_ap_new_imm", 1)
        } else {
            SS.addCommonRecordByVid(79505634, "ameeting_ap_new_imm", 1)
        }
        Meetinghelper.startMeetAppoint(appoint, ICommonPbDataCallback { errorCode, errorMsg, data ->
            try {
                WwLog.i(TAG, "postMeeting", errorCode, errorMsg)
                getSuperActivity()?.dismissProgress()

                // handleVoipMeetingErrorCode receives every result, including success, and any
                // non-zero code stops here.
                Meetinghelper.handleVoipMeetingErrorCode(errorCode, errorMsg)
                if (errorCode != 0) {
                    return@ICommonPbDataCallback
                }

                try {
                    val rsp = StartMeetingAppointRsp.parseFrom(data)
                    val appoint = rsp.appoint

                    // Dispatching 102 on this fragment's own topic makes onTPFEvent reload the
                    // list, so the new meeting shows up without a local insert.
                    WwUtil.getEventCenter().dispatchEvent(TOPIC[0], 102, 0, 0, appoint)
                    // The call is created only inside the runnable passed to
                    // showVersionSmallerDialog, together with the versionSmallerVids from the
                    // response.
                    Meetinghelper.showVersionSmallerDialog(activity, rsp.versionSmallerVids, Runnable {
                        try {
                            // The id, provider type and meeting type come from the appointment in
                            // the server response, not the one built above. The create callback's
                            // results are not acted on.
                            Meetinghelper.createVoipMeeting(appoint.meetingId, appoint.providerType, appoint.meetingType,
                                object : IVoipMeetingCreateCallback {
                                    override fun onCreateFinish(errorCode: Int, errorMsg: String?) {
                                    }

                                    override fun onCreateStart() {
                                    }
                                })
                        } catch (throwable: Throwable) {
                        }
                    })

                } catch (throwable: Throwable) {
                }
            } catch (throwable: Throwable) {
                getSuperActivity()?.dismissProgress()
            }
        })

    }

    override fun onDestroyView() {
        // Unregistered before super, so no event reaches the fragment once its views are going
        // away.
        WwUtil.getEventCenter().unregisterEventListener(this, TOPIC)
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        WwLog.i(TAG,"onActivityResult",requestCode, resultCode)
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            RequestCode.SELECT_MEMBER -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Starts with the type and member list saved before the selector opened. Other
                    // request codes and non-OK results do nothing.
                    getCurrentUserDisplayName(meetingType, userListTrimSelf)
                }
            }
        }
    }

    override fun loadMoreParam(scrollDirection: LoadMoreDirection): Boolean? {
        return null
    }

    /**
     * 一个空的占位cell
     */
    inner class EmptyPlaceHolderCell(data: Int) : BaseRecyclerCell<Int>(data) {
        override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        }

        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            // An empty cell inflated from a layout with nothing to bind; it pads both ends of the
            // list.
            return inflateLayout(R.layout.voip_meeting_empty_place_holder_layout, parent)
        }
    }

    /**
     * 当没有会议时显示的空cell
     */
    inner class MyEmptyCell(data: Int) : BaseRecyclerCell<Int>(data) {

        override fun onBindViewHolder(viewHolder: BaseViewHolder) {
            // Puts the max member count into either wording, and the choice of wording is re-read
            // on every bind.
            val subInfoView: ConfigurableTextView = viewHolder.itemView.findViewById<ConfigurableTextView>(R.id.text_sub_info)
            if (isShowMettingSpecialWording()) {
                subInfoView.setText(
                    WwUtil.getString(
                        R.string.empty_no_meeting_sub_info_special,
                        Meetinghelper.getVoipMeetingMaxMembers()
                    )
                )
            } else {
                subInfoView.setText(WwUtil.getString(R.string.empty_no_meeting_sub_info, Meetinghelper.getVoipMeetingMaxMembers()))
            }
        }

        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return inflateLayout(R.layout.empty_meeting_item_cells, parent)
        }
    }

    // Meeting cell that looks up creator names asynchronously and uses view.tag to detect view
    // reuse.
    inner class CommonCloudMeetingItemCell(data: MeetingAppoint) : BaseRecyclerCell<MeetingAppoint>(data) {
        override fun onBindViewHolder(viewHolder: BaseViewHolder) {
            val view = viewHolder.itemView
            // The tag records which cell the view currently shows. The async name callback
            // compares against it and drops results meant for a cell the view no longer holds.
            view.tag = this
            // If the view is not a CommonCloudMeetingItemView, every call below is skipped;
            // createViewHolder creates that type.
            var commonItemUI = (view as? CommonCloudMeetingItemView)

            var tempToplic:StringBuilder =  StringBuilder(StringUtil.utf8String(data.theme))
            commonItemUI?.setTitle(tempToplic.toString())
            commonItemUI?.setMeetingTypeDrawable(data.bOpenVideo)

            // "Me" is shown when the creator equals either account vid. Other creators are
            // resolved from the cache and then from the network.
            if (data.creator == AccountUtil.getVid() || data.creator == IAccount.get().vid) {
                commonItemUI?.setInitiator(WwUtil.getString(R.string.me))
            } else {
                val cloudVid = data.creator
                // 先用本地缓存的用户信息显示发起人，再异步拉取更新
                val runnable = Runnable {
                    var user = ConversationEngine.getInstance().getUser(cloudVid)
                    user?.let {
                        commonItemUI?.setInitiator(it.displayName)
                    }
                }
                // Runs synchronously so a cached name shows at once; the lookup below may
                // overwrite it.
                runnable.run()
                UserManager.getUserByIdWithScene(longArrayOf(cloudVid), UserSceneType(4, 0),
                        object : IGetUserByIdCallback {
                            override fun onResult(errCode: Int, users: Array<out User>?) {
                                // The fetched users go into the cache before the checks, so even a
                                // result for a reused view helps later binds.
                                ConversationEngine.getInstance().updateUsers(users, 0, false)
                                if (users == null || users.size == 0) {
                                    return
                                }
                                if (view.tag !== this@CommonCloudMeetingItemCell) {
                                    return
                                }
                                commonItemUI?.setInitiator(users[0].displayName)
                            }
                        })
            }

            // Status 5 shows the ready state only to the creator, compared with getCurrentVid().
            // Status 1 shows in progress, and every other status shows no state.
            when (data.status) {
                5 -> {
                    if (data.creator == AccountUtil.getCurrentVid()) {
                        commonItemUI?.setState(CommonCloudMeetingItemView.StateStyle.MS_IS_READY_TO_PROGRESS)
                    } else {
                        commonItemUI?.setState(CommonCloudMeetingItemView.StateStyle.MMS_NONE)
                    }
                }
                1 -> {
                    commonItemUI?.setState(CommonCloudMeetingItemView.StateStyle.MS_IS_PROGRESS)
                }
                else -> {
                    commonItemUI?.setState(CommonCloudMeetingItemView.StateStyle.MMS_NONE)
                }
            }

            commonItemUI?.setTimeTitle(CloudMeetingRepository.formatTimeNew(data.beginTime, data.endTime))
            commonItemUI?.setDateAndWeekend(CloudMeetingRepository.getBeginDate(data.beginTime),
                CloudMeetingRepository.getBeginWeekend(data.beginTime))

            commonItemUI?.setRemark(data.remark.toUtf8String())

            val path = RichTextMsgAttachDataHelper.getFirstAttachName(data.meetingAttach?.items)
            // The attachment count is 0 when items is null and its size otherwise.
            commonItemUI?.setAttach(path, if (data.meetingAttach?.items == null) 0 else data.meetingAttach?.items?.size!!)

            commonItemUI?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    // Shares the double-tap flag with the all-meetings entrance, so one open
                    // blocks both until onResume.
                    if (isMeetingEntranceClicked) {
                        return
                    }
                    isMeetingEntranceClicked = true
                    // Opens the creator detail page when AccountUtil.getVid() matches the creator,
                    // and the participant detail page otherwise.
                    if (data.creator == AccountUtil.getVid()) {//是自己创建的会议
                        this@CloudMeetingMainActivity.startActivity(MeetingCreaterDetailActivity.obtainIntent(view.context, data))
                        return
                    } else {//不是自己创建的会议
                        this@CloudMeetingMainActivity.startActivity(MeetingUsrDetailActivity.obtainIntent(view.context, data))
                    }
                }
            })
        }

        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            // Built in code rather than inflated, with full width, wrapped height, 20dp side
            // margins and an 8dp top margin.
            val holder = BaseViewHolder(CommonCloudMeetingItemView(parent.context).apply {
                val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(WwUtil.dip2px(20F), WwUtil.dip2px(8F), WwUtil.dip2px(20F), 0)
                layoutParams = params
            })
            return holder
        }

        /**
         * 同类的会议cell始终视为不同，以便刷新
         */
        override fun areItemsTheSame(otherCell: BaseRecyclerCell<*>?): Boolean {
            // Any two meeting cells compare as different items, even for the same meeting. Other
            // cell kinds use the base comparison.
            if (otherCell is CommonCloudMeetingItemCell) {
                return false
            }
            return super.areItemsTheSame(otherCell)
        }
    }
}
