/*
 * Shows the live member list of a voice/video meeting as a bottom panel, and for the host it adds
 * controls to manage members. The member list comes from the SDK returned by VoipSdkFactory and is
 * rebuilt by bindData. bindData sorts the members, splits them into host, speakers, exited members
 * and plain attendees, then hands them to onCreateCells, which builds the adapter cells. Rebuilds
 * are triggered by VoIP member-change events and by event-center topics; timer ticks only
 * fast-refresh the cells already shown. onCreate registers both listeners and onDestroy removes
 * them with the same listener and topic arrays.
 */
package com.tencent.wework.multitalk.controller.meeting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltevio.wxwork.R
import com.tencent.tpf.event.ITPFEventListener
import com.tencent.wework.common.controller.CommonFloatActivity
import com.tencent.wework.common.controller.overscroll.PullDownScrollPresenter
import com.tencent.wework.common.controller.overscroll.PullDownScrollView
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.LmAdapter
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.VoipAccounts
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.BottomPopScrollView
import com.tencent.wework.common.views.TouchDelegateRelativeLayout
import com.tencent.wework.common.views.floatwindow.FloatWindowUtils
import com.tencent.wework.multitalk.controller.IVoipActivity
import com.tencent.wework.multitalk.controller.meeting.cells.MeetingCloseForceMicCell
import com.tencent.wework.multitalk.controller.meeting.cells.MeetingMemberCell
import com.tencent.wework.multitalk.controller.meeting.cells.MeetingMemberSectionCell
import com.tencent.wework.multitalk.controller.meeting.cells.notifyMeetingMemberCellFastRefresh
import com.tencent.wework.multitalk.data.IOnVoipEventLisnter
import com.tencent.wework.multitalk.data.VoipEvent
import com.tencent.wework.multitalk.data.meeting.MeetingMember
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi
import com.tencent.wework.multitalk.model.IVoipMeetingApi
import com.tencent.wework.multitalk.model.VoipSdkFactory
import com.tencent.wework.multitalk.util.MeetingUtil
import com.tencent.wework.multitalk.view.floating.IVoipFloatingViewCallbacks
import com.tencent.wework.uitest.RoundedLinearLayout
import java.util.Collections
import java.util.LinkedList

@SwipeBackAttribute(1)
class MeetingCtrlActivity : CommonFloatActivity(),IVoipActivity,IOnVoipEventLisnter,IVoipFloatingViewCallbacks{
    companion object {
        @JvmStatic
        fun start(context:Activity){
            val intent = Intent(
                context,
                MeetingCtrlActivity::class.java
            )
            WwUtil.startActivitySafely(context, intent)
            context.overridePendingTransition(R.anim.push_up_in, R.anim.no_anim)
        }
        const val TAG = "MeetingCtrlActivity"
    }
    private lateinit var pulldown: PullDownScrollPresenter
    val adapter = LmAdapter()
    /**
     * Keyed by member vid. onCreateCells and the exited-members click handler use it through
     * timeout helpers to record recalls and invites. Exited-member cells also receive it.
     */
    internal val didInviteSet = linkedMapOf<Long,Long>()
    override fun customLayoutId(): Int = R.layout.voip_meeting_ctrl_activity_layout
    override fun bindView() {
        super.bindView()
    }
    /**
     * Rounds only the top-left and top-right corners (20dp each) so the panel looks attached to
     * the bottom edge.
     */
    override fun setCustomLayoutContainerCorners(container: RoundedLinearLayout?) {
        container?.setCorners(WwUtil.dip2px(20f).toFloat(),WwUtil.dip2px(20f).toFloat(),0F,0F)
    }
    override fun setRootViewMarginOnConfigurationChange(
        container: BottomPopScrollView?,
        isOrientationPortrait: Boolean
    ) {
        // In portrait the container gets zero horizontal margins; in landscape both sides take the
        // dimension resources, which narrows the panel.
        if (isOrientationPortrait) {
            ViewUtil.adjustMargin(container, 0, -1, 0, -1)
        } else {
            ViewUtil.adjustMargin(
                container,
                WwUtil.getDimen(R.dimen.voip_meeting_page_landscape_left_margin),
                -1,
                WwUtil.getDimen(R.dimen.voip_meeting_page_landscape_right_margin),
                -1
            )
        }
    }

    override fun isSupportBlankAreaAutoClose(): Boolean = true
    override fun ignoreVoipFloatingView(): Boolean = true
    /**
     * The layout manager is set here, and the adapter plus the first data bind come later in
     * initData.
     */
    override fun initView() {
        super.initView()
        initSystemStatusBar()
        initRecycleView()
        initMemberCtrlLayout()
        initCtrlTitleLayout()
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        val listview = findViewById<RecyclerView>(R.id.listView)
        listview.adapter = adapter
        bindData()
    }

    private fun initSystemStatusBar(){
        adjustSystemStatusBar(null,WwUtil.getColor(com.tenpay.R.color.transparent),null)
    }
    private fun initRecycleView(){
        val listview = findViewById<RecyclerView>(R.id.listView)
        listview.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
    }
    private fun initPullDownView(){
        // Builds a pull-down presenter that scrolls root_view, has no top view and keeps alphaOut
        // off.
        pulldown = PullDownScrollPresenter.Factory.create(object : PullDownScrollView{
            override val topView: View?
                get() = null

            override val scrollView: View
                get() = findViewById<TouchDelegateRelativeLayout>(R.id.root_view)
        }).apply {
            alphaOut = false
        }
    }
    private fun initCtrlTitleLayout(){
        val close = findViewById<ImageView>(R.id.close)
        close.setOnClickListener {
            this.finish()
        }
        updateTitle()
    }
    private fun updateTitle(){
        val title = findViewById<View>(R.id.ctrl_title_layout).findViewById<TextView>(com.tencent.R.id.title)
        val voipSdkapi = VoipSdkFactory.getVoipSdkapi()
        // The host sees the member-management title; every other user sees the plain members
        // title.
        if(voipSdkapi.isMeetingHostMan){
            title?.text = WwUtil.getString(R.string.voip_button_meeting_manager_member)
        }else{
            title?.text = WwUtil.getString(R.string.voip_meeting_detail_members_title)
        }
    }
    private fun initMemberCtrlLayout(){
        // The SDK is cast to AbstractVoipSdkApi to reach its UI view model; if ui() returns null,
        // the control panel stays unbound.
        val model = (VoipSdkFactory.getVoipSdkapi() as AbstractVoipSdkApi)
            .ui()?.memberCtrlViewModel
        model?.bindView(findViewById<View>(R.id.ctrl_panel))
    }
    override fun onVoipEvent(event: VoipEvent) {
        // Leaving the room closes the panel. A member change rebuilds the title and cells.
        // ACTION_MINI also closes the panel but posts finish to the main thread.
        if(VoipEvent.STATE_EXIT_ROOM == event){
            finish()
        }else if(VoipEvent.STATE_MEMBER_CHANGE == event){
            Log.d(TAG, "onVoipEvent refues")
            updateTitle()
            bindData()
            adapter.notifyDataSetChanged()
        }else if(VoipEvent.ACTION_MINI == event){
            ThreadUtils.runOnMainThread { finish() }
        }
    }
    override fun isEnableAdjustNavigationBar(): Boolean = false
    /**
     * Handles the two topics registered in onCreate. The two checks are independent, so one event
     * can match at most one of them.
     */
    val TimeSync: ITPFEventListener = object : ITPFEventListener {
        override fun onTPFEvent(topic: String?, action: Int, extra1: Int, extra2: Int, data: Any?) {
            // Timer ticks only redraw existing cells; they do not rebuild the member list.
            if ("TOPIC_MEETING_TIME_SYNC" == topic )                  // 定时同步
            {
                refreshData()
            }
            // A meeting event with action 2 rebuilds the cells and then runs a fast refresh on
            // them.
            if("topic_meeting_event" == topic && action == 2){
                Log.d(TAG, "ITPFEventListener refues")
                bindData()
                refreshData()
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must stay in step with onDestroy: same listener object and same topic array, or the
        // listener stays registered after the Activity is gone.
        WwUtil.getEventCenter()
            .registerEventListener(TimeSync, arrayOf("TOPIC_MEETING_TIME_SYNC", "topic_meeting_event"))
        VoipSdkFactory.getVoipSdkapi().ui()?.addOnVoipEventLisnter(this)
    }
    override fun onDestroy() {
        super.onDestroy()
        WwUtil.getEventCenter()
            .unregisterEventListener(TimeSync, arrayOf("TOPIC_MEETING_TIME_SYNC", "topic_meeting_event"))
        VoipSdkFactory.getVoipSdkapi().ui()?.removeOnVoipEventLisnter(this)
    }
    private fun refreshData(){
        // Any failure while finding the list or refreshing its cells is swallowed, so a tick that
        // arrives while the view is unavailable does nothing.
        runCatching {
            val listview = findViewById<RecyclerView>(R.id.listView)
            listview.notifyMeetingMemberCellFastRefresh()
        }
    }
    override fun controlOrientationBySelf(): Boolean = true

    override fun onResume() {
        super.onResume()
        // Hides the floating-window icon while this panel is in front.
        FloatWindowUtils.getInstance().hideIconLayout()
    }
    private fun bindData(){
        val sdkapi = VoipSdkFactory.getVoipSdkapi()
        sdkapi?.run {
            val memberlist = this.getMeetingMemberList()
            WwLog.i(TAG,"isManualOrder ${this.isManualOrder}")
            // The sort order comes from the SDK's manual-order flag: either the manual order or
            // the talking/A–Z order. Bucketing keeps this order inside each group.
            if(this.isManualOrder){
                //人工排序
                Collections.sort(memberlist, MeetingMember.manualOrder)
            }else{
                //默认排序
                Collections.sort(memberlist, MeetingMember.TalkingOrderAZ)
            }
            var hostmansir : MeetingMember? = null
            val spokesmans = LinkedList<MeetingMember>()
            val exits = LinkedList<MeetingMember>()
            val onlyONs = LinkedList<MeetingMember>()
           // Example: host A (attending, spokesman), B (not attending), C (attending, no mic or
           // video) gives spokesmans [A], exits [B], onlyONs [C]. The host is recorded apart from
           // the buckets and still appears in its own bucket. If several members have hostman set,
           // the last one wins.
           MeetingMember.convert2LocalMeetingMember(memberlist){_,memberList->
               memberList.forEach {
                    if(it.hostman){
                        hostmansir = it
                    }
                    // Attendance is checked first, so an exited speaker lands in exits, not
                    // spokesmans.
                    if(!it.attending){
                        exits.add(it)
                    }else if(it.spokesman || it.isVideoman){
                        spokesmans.add(it)
                    }else{
                        onlyONs.add(it)
                    }
                }
                // With no host found, the adapter is left untouched and the previously shown cells
                // stay on screen.
                if(hostmansir == null){
                    Log.w(TAG, "bindData wtf null hostman")
                    return@convert2LocalMeetingMember
                }
               adapter?.set(onCreateCells(this as IVoipMeetingApi,hostmansir!!,spokesmans,exits,onlyONs),true)
            }
        }
    }
    internal fun onCreateCells(
        sdkapi: IVoipMeetingApi,
        hostman: MeetingMember,
        spokesmans: LinkedList<MeetingMember>,
        exits: LinkedList<MeetingMember>,
        onlyONs: LinkedList<MeetingMember>
    ): LinkedList<BaseRecyclerCell<*>> {
        val list = LinkedList<BaseRecyclerCell<*>>()
        // Host controls depend on whether the current account's vid equals the host's vid, not on
        // the SDK's host flag used in updateTitle.
        val isHostman = hostman.mergeinfo.vid == VoipAccounts.getVid()
        // The attending section, including the forced-mic cell, is only built when at least one
        // member is attending.
        if(spokesmans.isNotEmpty() || onlyONs.isNotEmpty()){
            if(VoipSdkFactory.getVoipSdkapi().isForbiddenMemberSpoke
                || VoipSdkFactory.getVoipSdkapi().isForbiddenMemberOpenCamera) {
                // Only the host gets the forced-mic/camera cell, and only when member speaking or
                // member camera is forbidden. The cell takes the camera flag first, then the speak
                // flag.
                if (isHostman) {
                    list.add(
                        MeetingCloseForceMicCell(
                            VoipSdkFactory.getVoipSdkapi().isForbiddenMemberOpenCamera,
                            VoipSdkFactory.getVoipSdkapi().isForbiddenMemberSpoke
                        )
                    )
                }
            }
            list.add(MeetingMemberSectionCell.group {
                title = WwUtil.getString(R.string.voip_meeting_section_enter)
                // Counts every attending member, e.g. 2 speakers plus 3 listeners gives 5.
                memberCount = spokesmans.size+onlyONs.size
            })
            spokesmans.forEachIndexed { _, member ->
                didInviteSet.removeTimeout(member.mergeinfo.vid)
                // Speaker cells always show the mic, and show video only for video members.
                list.add(MeetingMemberCell(member, isHostman, showMic = true, showVideo = member.isVideoman))
            }
            onlyONs.forEachIndexed { _, member ->
                didInviteSet.removeTimeout(member.mergeinfo.vid)
                list.add(MeetingMemberCell(member, isHostman))
            }
        }
        if(!exits.isEmpty()){
            // Members still waiting count as invited for 45 seconds
            val watingvids = exits.filter { it.waiting }.map { it.mergeinfo.vid }.toLongArray()
            // Waiting members are added under the same 45-second timeout that the recall click
            // uses.
            didInviteSet.addAnyIfNotExistTimeout(watingvids, 45*1000L)
            list.add(MeetingMemberSectionCell.group {
                title = WwUtil.getString(R.string.voip_meeting_section_exit)
                memberCount = exits.size
                // Only the host can tap the exited section header; for other users the header has
                // no click handler.
                if(isHostman){
                    onClick = View.OnClickListener{
                        try {
                            val sdkapi = VoipSdkFactory.getVoipSdkapi()
                            if (sdkapi != null) {
                                // Recalls exited members that are not Xids and are not still
                                // inside their 45-second invite window. They are recorded before
                                // the recall is sent, so repeated taps within that window skip
                                // them.
                                val vids = exits.map{
                                    it.mergeinfo.vid
                                }.filter {
                                    !didInviteSet.containsTimeout(it) && !MeetingUtil.isXid(it)
                                }.toLongArray()
                                didInviteSet.addAnyIfNotExistTimeout(vids, 45*1000L)
                                sdkapi.batchRecallMember(  *vids)
                                // Xid members whose contact is already added are invited instead
                                // of recalled. The 3000 ms toast appears only when the SDK reports
                                // the invite as sent.
                                val vids1 = exits.map{
                                    it.mergeinfo.vid
                                }.filter {
                                    MeetingUtil.isXid(it) && MeetingUtil.isContactAdded(it)
                                }.toLongArray()
                                if(vids1.isNotEmpty()){
                                    if(sdkapi.batchInviteMember(*vids1)){
                                        ToastUtil.showToast(WwUtil.getString(R.string.voip_group_meeting_invite_has_send), 3000)
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                        }
                    }
                }
            })
            exits.forEach { m ->
                list.add(MeetingMemberCell(m,isHostman, didInviteSet))
            }
        }
        return list
    }
}
