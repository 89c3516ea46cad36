/*
 * Shows a paged list of meeting appointments and opens a detail screen when a row is tapped. Each
 * request asks for 20 appointments. The next request's offset is the running count returned by
 * getOffset, and loading stops once mEnd is set. createCells drops appointments from which the
 * current user was kicked and wraps the rest in MeetingOverItemCell. Each cell fills its row from
 * the appointment and from the contact cache, then fills it again after a server user lookup. A
 * CLOUD_MEETING_TOPIC event refreshes the list; the listener is registered in onViewCreated and
 * unregistered in onDestroyView.
 */
package com.tencent.wework.multitalk.controller.meeting.cloudmeeting

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.format.Time
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProviders
import com.google.common.primitives.Longs
import com.veltevio.wxwork.R
import com.tencent.tpf.event.ITPFEventListener
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.list.BaseContentActivity
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.list.LoadMoreDirection
import com.tencent.wework.common.list.easy.EasyListFragment
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.common.utils.AccountUtil
import com.tencent.wework.common.utils.DateUtil
import com.tencent.wework.common.utils.DialogUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.contact.model.UserSceneType
import com.tencent.wework.contact.utils.UnitFactory
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.view.CloudOverMeetingListItemView
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.view.CommonCloudMeetingItemView
import com.tencent.wework.multitalk.controller.meeting.detail.MeetingCreaterDetailActivity
import com.tencent.wework.multitalk.controller.meeting.detail.MeetingUsrDetailActivity
import com.tencent.wework.multitalk.controller.meeting.detail.VoipMeetingOverActivity
import com.tencent.wework.msg.model.ConversationEngine
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.model.User
import com.tencent.weworklocal.foundation.model.pb.VoipConference.GetMeetingAppointListReq
import com.tencent.weworklocal.foundation.model.pb.VoipConference.GetMeetingAppointListRsp
import com.tencent.weworklocal.foundation.model.pb.VoipConference.MeetingAppoint
import com.tencent.weworklocal.foundation.model.pb.VoipConference.MeetingMember

class MeetingOverListActivity :
    EasyListFragment<GetMeetingAppointListReq, GetMeetingAppointListRsp>(), ITPFEventListener,
    TopBarView.IOnButtonClickedListener {
    /**
     * Holds the response most recently passed to createCells; each call replaces it.
     */
    private var dataSource: GetMeetingAppointListRsp? = null
    /**
     * Stays false until onDataLoaded first runs. Until then, createCells configures the empty cell
     * but does not call adapter.showEmpty.
     */
    private var isFirstLoadOk = false
    val TAG: String = "MeetingOverListActivity"
    /**
     * Ignores repeated taps so that only one detail screen opens. onResume clears it, so rows
     * respond again once the user comes back to this screen.
     */
    var isMeetingEntranceClicked = false
    /**
     * End-of-list flag. checkNoMore reports it, and while it is true loadMoreParam returns null,
     * so no further page is requested.
     */
    var mEnd = false
    /**
     * Count of appointments received since the last refresh. Only getOffset writes it.
     */
    private var realOffset: Long = 0

    init {
        // Turns on load-more paging, which loadMoreParam, getOffset and checkNoMore below drive.
        enableLoadMore = true
    }

    /**
     * The ViewModel is scoped to this fragment through ViewModelProviders.of(this).
     */
    override fun initViewModel(): EasyViewModel<GetMeetingAppointListReq, GetMeetingAppointListRsp> {
        return ViewModelProviders.of(this)
            .get<MeetingOverListViewModel>(MeetingOverListViewModel::class.java)
    }

    /**
     * A refresh always starts again at offset 0. Type, limit and creatorType match loadMoreParam,
     * so every page comes from the same query with the same page size.
     */
    override fun refreshParam(): GetMeetingAppointListReq {
        val getMeetingAppointListReq = GetMeetingAppointListReq()
        getMeetingAppointListReq.offset = 0
        getMeetingAppointListReq.type = 0
        getMeetingAppointListReq.limit = 20
        getMeetingAppointListReq.creatorType = 0
        return getMeetingAppointListReq
    }

    override fun createCells(
        dataSource: GetMeetingAppointListRsp,
        refresh: Boolean,
        callback: (List<BaseRecyclerCell<*>>) -> Unit
    ) {
        // The base passes its load-more flag here, so `refresh` is true for a load-more page.
        if (refresh) {
            // mEnd is set from a load-more result that is present but empty. checkNoMore
            // reports it for every later load.
            if (dataSource != null && dataSource.appointList.isEmpty()) {
                mEnd = true
            }
        } else {
            // Each refresh sets mEnd anew from whether its result is present but empty.
            mEnd = dataSource != null && dataSource.appointList.isEmpty()
            if (dataSource == null || dataSource.appointList.isEmpty()) {
                emptyCell.config {
                    it.setDescText(WwUtil.getString(R.string.empty_over_meeting_item))
                    it.setEmptyImage(WwUtil.getDrawable(R.drawable.empty_over_meeting))
                }
                if (isFirstLoadOk) {
                    adapter.showEmpty();
                }
            }
        }
        // Saved before filtering, so the whole server page is kept even if some of its
        // appointments get no row.
        this.dataSource = dataSource
        val list = ArrayList<MeetingOverItemCell>()
        // Keeps an appointment unless the current user is one of its members and
        // isMemberKickedInMeeting is true for that member. If the user is not found, or members is
        // null, find yields null and the elvis branch keeps the row. Filtering does not change the
        // offset: a page of 20 with 2 kicked entries gives 18 cells, yet getOffset still adds 20.
        dataSource?.appointList?.filter {
            it.members?.find { member ->
                member.memberVid == AccountUtil.getCurrentVid()
            }?.let { member ->
                Meetinghelper.isMemberKickedInMeeting(member) == false
            } ?: run {
                true
            }
        }
            ?.forEach {
                list.add(MeetingOverItemCell(it))
            }
        // The no-more footer gets a transparent background.
        noMoreCell.config {
            it.setBackground(WwUtil.getColor(com.tenpay.R.color.transparent));
        }
        // A load-more page can deliver an empty list here, for example when every appointment on
        // it was filtered out.
        callback(list)
    }

    /**
     * Picks the attendees to show for an appointment. When status is 2, it keeps members for which
     * WwUtil.hasBit(memberFlag, 2) holds and who were not kicked. For any other status, it keeps
     * members for which hasBit(memberFlag, 1L) holds and who are not deleted. The creator is
     * dropped in both cases. It returns null when data or its members list is null.
     */
    private fun filterMeetingMemberList(data: MeetingAppoint?): List<MeetingMember>? {
        var resultFilterMembers: List<MeetingMember>? = null
        data?.let { meetingAppoint ->
            if (meetingAppoint.status == 2) {
                resultFilterMembers = meetingAppoint.members?.filter { meetingMember ->
                    WwUtil.hasBit(meetingMember.memberFlag, 2)
                            && !Meetinghelper.isMemberKickedInMeeting(meetingMember)
                            && meetingMember.memberVid != meetingAppoint.creator
                }
            } else {
                resultFilterMembers = meetingAppoint.members?.filter { meetingMember ->
                    WwUtil.hasBit(meetingMember.memberFlag, 1L)
                            && !Meetinghelper.isMemberDeleted(meetingMember)
                            && meetingMember.memberVid != meetingAppoint.creator
                }
            }
        }
        return resultFilterMembers
    }

    override fun onDataRefresh() {
        super.onDataRefresh()
    }

    /**
     * Set before super runs. From then on, an empty refresh result makes createCells call
     * adapter.showEmpty.
     */
    override fun onDataLoaded() {
        isFirstLoadOk = true
        super.onDataLoaded()
    }

    /**
     * Ignores its arguments; only mEnd, set in createCells, decides whether more pages exist.
     */
    override fun checkNoMore(
        data: GetMeetingAppointListRsp,
        fromLoadMore: Boolean,
        scrollDirection: LoadMoreDirection
    ): Boolean {
        return mEnd
    }

    /**
     * Example: a refresh returning 20 gives 20, a load-more returning 20 gives 40, and a load-more
     * returning 7 gives 47.
     */
    override fun getOffset(data: GetMeetingAppointListRsp, fromLoadMore: Boolean): Any? {
        if (data != null) {
            // The offset is a running total of items received since the last refresh, not a page
            // index. Two full pages of 20 give 40.
            if (!fromLoadMore) {
                realOffset = 0
            }
            realOffset += data.appointList.size.toLong()
            return realOffset
        }
        return 0
    }

    /**
     * Returns null once mEnd is set, which stops further requests.
     */
    override fun loadMoreParam(scrollDirection: LoadMoreDirection): GetMeetingAppointListReq? {
        if (mEnd) {
            return null
        }
        val req = GetMeetingAppointListReq()
        // Uses the base's offset, which is the value getOffset returned. Anything that is not a
        // Long falls back to 0.
        req.offset = (offset as? Long) ?: 0L
        req.type = 0
        req.limit = 20
        req.creatorType = 0
        return req
    }

    /**
     * Kotlin's String?.equals returns false for a null topic. msgCode, arg1, arg2 and obj are
     * ignored, so every event on this topic reloads from offset 0.
     */
    override fun onTPFEvent(topic: String?, msgCode: Int, arg1: Int, arg2: Int, obj: Any?) {
        if (topic.equals("CLOUD_MEETING_TOPIC")) {
            onDataRefresh();
        }
    }

    /**
     * Registration and unregistration use this same array, so the listener is removed from exactly
     * the topic it was added to.
     */
    private val TOPIC = arrayOf("CLOUD_MEETING_TOPIC")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with unregisterEventListener in onDestroyView. Without that call the event center
        // would keep a reference to a destroyed view.
        WwUtil.getEventCenter().registerEventListener(this, TOPIC)
    }

    override fun initView(view: View) {
        super.initView(view)
        // With no item animator, changed or inserted rows appear without animation.
        recyclerView.itemAnimator = null
    }

    override fun onResume() {
        super.onResume()
        // Re-arms row taps, which the click handler blocked after the first tap.
        isMeetingEntranceClicked = false;
    }

    /**
     * Only the left button is handled; it finishes the hosting activity.
     */
    override fun onTopBarViewButtonClicked(view: View?, buttonID: Int) {
        if (buttonID == TopBarView.ButtonID.LEFT_BUTTON1) {
            activity?.finish()
        }
    }

    override fun initTopBar(topBarView: TopBarView) {
        topBarView.setDefaultStyle(
            WwUtil.getString(R.string.cloud_meeting_is_over_list_title)
        )
        topBarView.setOnButtonClickedListener(this)
    }

    companion object {
        @JvmStatic
        fun obtainIntent(context: Context): Intent =
            Intent(context, BaseContentActivity::class.java).apply {
                putExtra(
                    "fragment_class",
                    MeetingOverListActivity::class.java.name
                )
            }
    }

    override fun onDestroyView() {
        // Unregisters before super, while the view is still valid, so no later event calls
        // onDataRefresh on a torn-down view.
        WwUtil.getEventCenter().unregisterEventListener(this, TOPIC)
        super.onDestroyView()
    }

    /**
     * One row per MeetingAppoint. As an inner class it uses the fragment's tap guard, activity,
     * adapter and filterMeetingMemberList.
     */
    inner class MeetingOverItemCell(data: MeetingAppoint) :
        BaseRecyclerCell<MeetingAppoint>(data) {

        override fun onBindViewHolder(viewHolder: BaseViewHolder) {
            val itemView = viewHolder.itemView
            // The row view is tagged with the cell now bound to it. The lookup callback compares
            // this tag so that it does not write the opener name into a recycled row.
            itemView.tag = this
            // Only a CloudOverMeetingListItemView, which createViewHolder builds, is bound; any
            // other view is left untouched.
            if (itemView is CloudOverMeetingListItemView) {
                itemView.setOnClickListener {
                    if (isMeetingEntranceClicked) return@setOnClickListener
                    isMeetingEntranceClicked = true
                    // Status 2 or 3 opens VoipMeetingOverActivity using the fragment's activity.
                    // Any other status opens the creator detail when the current vid is the
                    // creator and the user detail otherwise; both of those start from the
                    // application context.
                    if (data.status == 2 || data.status == 3) {
                        val intent = VoipMeetingOverActivity.obtainIntent(activity!!, data)
                        startActivity(intent)
                    } else {
                        if (data.creator == AccountUtil.getVid()) {
                            val context: Context = WwUtil.APPLICATION_CONTEXT
                            val intent = MeetingCreaterDetailActivity.obtainIntent(context, data)
                            startActivity(intent)
                        } else {
                            val context: Context = WwUtil.APPLICATION_CONTEXT
                            val intent = MeetingUsrDetailActivity.obtainIntent(context, data)
                            startActivity(intent)
                        }
                    }
                }
                setDebugInfo(itemView)
                // uids gathers every member except the creator for the user lookup below. myStatus
                // is that member's status when it is the current user. It stays -1 if the user is
                // missing or is the creator.
                val uids: MutableList<Long> = ArrayList()
                var myStatus = -1
                for (meetingMember in data.members) {
                    val member = meetingMember
                    if (member.memberVid != data.creator) {
                        uids.add(member.memberVid)
                        if (member.memberVid == AccountUtil.getVid()) {
                            myStatus = member.status
                        }
                    }
                }
                //会议主题
                itemView.setContent(data.theme.toUtf8String())
                // The meeting-type icon depends only on bOpenVideo.
                itemView.setMeetingTypeDrawable(data.bOpenVideo)
                // 我不是会议创建者
                if (AccountUtil.getVid() != data.creator) {
                    // 获取到发起人根据id信息
                    if (IAccount.get().getVid() != data.creator) {
                        // The opener name is first filled from the local cache, then again after
                        // the server lookup updates the cache, if the row still shows this meeting.
                        // If the cache has no user, the first run shows nothing.
                        val runnable = Runnable {
                            ConversationEngine.getInstance().getUser(data.creator)?.let {
                                itemView.setOpener(it.getDisplayName())
                            }
                        }
                        runnable.run()
                        // The callback first refreshes the shared user cache and only then checks
                        // the tag. The cache is updated even if the row has since been rebound.
                        UserManager.getUserByIdWithScene(
                            longArrayOf(data.creator),
                            UserSceneType(4, 0L),
                            object : IGetUserByIdCallback {
                                override fun onResult(errCode: Int, arr: Array<User>?) {
                                    ConversationEngine.getInstance()
                                        .updateUsers(arr, 0, false)
                                    if (itemView.tag !== this@MeetingOverItemCell) {
                                        return
                                    }
                                    runnable.run()
                                }
                            })
                    } else {
                        itemView.setOpener(WwUtil.getString(R.string.me))
                    }
                } else {
                    itemView.setOpener(WwUtil.getString(R.string.me))
                }
                // Both branches end the same way: status 2 uses realBeginTime and realEndTime, and
                // every other status keeps the scheduled beginTime and endTime.
                var beginTime = data.beginTime
                var endTime = data.endTime
                if (data.meetingType == 2) {
                    if (data.status == 2) {
                        beginTime = data.realBeginTime
                        endTime = data.realEndTime
                    }
                } else {
                    when (data.status) {
                        0 -> {
                            beginTime = data.beginTime
                            endTime = data.endTime
                        }
                        2 -> {
                            beginTime = data.realBeginTime
                            endTime = data.realEndTime
                        }
                        else -> {}
                    }
                }
                // The time text is formatted from the raw values, before beginTime is scaled to
                // milliseconds below.
                val timeStr = CloudMeetingRepository.formatTimeNew(beginTime, endTime)
                itemView.setTimeTitle(timeStr)
                // Values no larger than Int.MAX_VALUE are taken as seconds and turned into
                // milliseconds, so 1,700,000,000 becomes 1,700,000,000,000. Larger values are left
                // as they are.
                if (beginTime <= Int.MAX_VALUE) { //秒级时间
                    beginTime *= 1000
                }
                var isEndTimeSecondUnit = 0
                isEndTimeSecondUnit = if (endTime < Int.MAX_VALUE) {
                    -1
                } else if (endTime == Int.MAX_VALUE.toLong()) {
                    0
                } else {
                    1
                }

                // Both objects are reused. current first holds now for the year check and later
                // this row's start. timeWithItem first holds this row's start and later the
                // previous row's start.
                val current = Time()
                val timeWithItem = Time()
                current.setToNow()
                timeWithItem.set(beginTime)
                // The shorter format is used when the meeting is in the current year. The format
                // with year, month and day is used otherwise.
                var dateFormat = WwUtil.getString(R.string.cloud_meeting_title_time)
                if (!DateUtil.isSameYear(timeWithItem, current)) {
                    dateFormat = WwUtil.getString(R.string.cloud_meeting_title_time_y_M_d)
                }
                // The first row always shows a date header. Other rows are cleared first and get a
                // header only when their day differs from the row above.
                if (viewHolder.adapterPosition == 0) {
                    itemView.setTitle(
                        DateUtil.formatSimpleDateString(
                            dateFormat,
                            beginTime
                        )
                    )
                } else {
                    itemView.setTitle(null)
                    current.set(beginTime)
                    //比较前一项日期
                    adapter?.let { adapter ->
                        val upCellObj = adapter.cells[viewHolder.adapterPosition - 1].data
                        if (upCellObj != null && upCellObj is MeetingAppoint) {
                            // The previous cell's displayed start time (real for status 2) is
                            // scaled with the same seconds/milliseconds rule, so both sides of the
                            // day comparison are in milliseconds.
                            val upBeginTime = if (upCellObj.status == 2) {
                                upCellObj.realBeginTime
                            } else {
                                upCellObj.beginTime
                            }
                            timeWithItem.set(
                                if (upBeginTime > Int.MAX_VALUE) {
                                    upBeginTime
                                } else {
                                    upBeginTime * 1000
                                }
                            )
                            if (!DateUtil.isSameDay(current, timeWithItem)) {
                                itemView.setTitle(
                                    DateUtil.formatSimpleDateString(
                                        dateFormat,
                                        beginTime
                                    )
                                )
                            }
                        }
                    }
                }
                //添加状态，与状态显示判断
                if (myStatus == 3) { //我拒绝了该会议
                    itemView.setState(CommonCloudMeetingItemView.StateStyle.MMS_REFUSE)
                } else {
                    when (data.status) {
                        1 -> {
                            itemView.setState(CommonCloudMeetingItemView.StateStyle.MS_IS_PROGRESS)
                        }
                        2 -> {
                            itemView.setState(CommonCloudMeetingItemView.StateStyle.MMS_NONE)
                        }
                        3 -> {
                            itemView.setState(CommonCloudMeetingItemView.StateStyle.MMS_NONE)
                        }
                        4 -> {
                            itemView.setState(CommonCloudMeetingItemView.StateStyle.MS_QUIT)
                        }
                        5 -> {
                            if (data.creator == AccountUtil.getVid()) {
                                itemView.setState(
                                    CommonCloudMeetingItemView.StateStyle
                                        .MS_IS_READY_TO_PROGRESS
                                )
                            } else {
                                itemView.setState(CommonCloudMeetingItemView.StateStyle.MMS_NONE)
                            }
                        }
                        else -> {
                            itemView.setState(CommonCloudMeetingItemView.StateStyle.MMS_NONE)
                        }
                    }
                }
                // Attendees shown in the row, computed once per bind and shared by both runs of
                // the runnable below.
                val regular = filterMeetingMemberList(data)
                //参会人名称拼接
                val updateAppointMemberInfo = Runnable {
                    val stingBuilder = StringBuilder()
                    regular?.take(10)?.map { it.memberVid }?.forEach { vid ->
                        val user = ConversationEngine.getInstance().getUser(vid)
                        var dispName = user?.getDisplayName()
                        if (!dispName.isNullOrBlank()) {
                            if (user.userId == AccountUtil.getCurrentVid() || user.userId == IAccount.get().getVid()) {
                                dispName = WwUtil.getString(R.string.me)
                            }
                            // Checking the builder rather than the loop index keeps a leading
                            // separator out when earlier names were skipped.
                            if (stingBuilder.isNotBlank()) {
                                stingBuilder.append(WwUtil.getString(R.string.common_comma))
                            }
                            stingBuilder.append(dispName)
                            //单位
                            val unitStr = UnitFactory.getSuffixMainUnitName(user?.mainUnitInfo)
                            if (!TextUtils.isEmpty(unitStr)) {
                                stingBuilder.append(unitStr)
                            }
                        }
                    }
                    itemView.setAppointMember(
                        stingBuilder,
                        regular?.size
                    )
                }
                updateAppointMemberInfo.run()
                // Looks up every non-creator member, not just the first ten shown. After the cache
                // update, the attendee text is rebuilt. This callback has no tag check.
                UserManager.getUserByIdWithScene(
                    Longs.toArray(uids),
                    UserSceneType(4, 0L),
                    object : IGetUserByIdCallback {
                        override fun onResult(errCode: Int, arr: Array<User>?) {
                            ConversationEngine.getInstance().updateUsers(arr, 0, false)
                            updateAppointMemberInfo.run()
                        }
                    })
            }
        }

        /**
         * Only in tester mode: a long press shows the meeting's id, status, type, video flag,
         * creator and provider type, and the positive button copies that text to the clipboard.
         */
        private fun setDebugInfo(itemView: CloudOverMeetingListItemView?) {
            if (WwConfig.IS_TESTER_MODE && itemView != null) {
                itemView.setOnLongClickListener {
                    val content =
                        "MeetingId:" + data.meetingId + ", MeetingStatus:" + data.status +
                                ", MeetingType:" + data.meetingType + ", MeetingBOpenVideo:" +
                                data.bOpenVideo + ", MeetingCreator:" + data.creator +
                                ", ProviderType:" + data.providerType
                    DialogUtil.showCommonDialog(
                        activity,
                        null,
                        content,
                        WwUtil.getString(R.string.copy_item),
                        WwUtil.getString(R.string.cancel),
                        DialogInterface.OnClickListener { _, which ->
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                WwUtil.clipboardCopy("MeetingDebugInfo", content)
                            }
                        })
                    // Returning true consumes the long press, so no regular click follows it.
                    true
                }
            }
        }

        /**
         * Every holder gets a new row view that is full width and as tall as its content.
         */
        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            val context = parent.context
            val meetingListItemView = CloudOverMeetingListItemView(context)
            meetingListItemView.layoutParams =
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            return BaseViewHolder(meetingListItemView)
        }
    }
}
