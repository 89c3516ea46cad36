/*
 * Shows a scrollable detail page for one live session: its title and times, two link rows, a
 * statistics block and one row per sign-in round. The list base class gets its request from
 * refreshParam and its view model from initViewModel, and hands each response to createCells,
 * which builds the cells in a fixed order. Each inner cell inflates its own layout and binds only
 * from the object it was built with. The two link rows share one cell class and are told apart by
 * an integer type code. The living id comes in through the launching intent and goes out to the
 * pages the link rows open.
 */
package com.tencent.wework.cloud_live.cloudlive.controller

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.veltevio.wxwork.R
import com.tencent.android.support.util.DateTimeUtil
import com.tencent.android.support.util.StringUtil
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper
import com.tencent.wework.cloud_live.helper.LiveWordHelper
import com.tencent.wework.cloud_live.liveappointment.utils.LiveAppointmentUtil
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.cloud_live.trtc.utils.LivingUtil
import com.tencent.wework.common.list.BaseContentActivity
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.list.easy.EasyListFragment
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.common.web.JsWebLauncher
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.setting.views.CommonItemView

class CloudLiveCourseSignInRecordFragment : EasyListFragment<GroupliveCgi.GetLivingDetailReq, GroupliveCgi.GetLivingDetailRsp>(), TopBarView.IOnButtonClickedListener {

    companion object{
        /**
         * Optional intent extra; when it is absent, refreshParam falls back to the living id held
         * by LiveVideoEngine.
         */
        private const val EXTRA_KEY_LIVING_ID = "extra_key_living_id"

        /**
         * Type codes carried in InfoTipsData so the shared InfoTipsCell click handler knows which
         * detail page to open.
         */
        private const val LIVE_DETAIL_TIPS_CELL = 1
        private const val SIGN_IN_DETAIL_TIPS_CELL = 2

        @JvmStatic
        fun start(activity: Context) {
            // No id is passed, so the page loads whatever session LiveVideoEngine currently holds.
            start(activity, null)
        }
        @JvmStatic
        fun start(activity: Context, livingId: Long?) {
            // The fragment is hosted by a generic container activity, which receives this
            // fragment's class name under the "fragment_class" extra.
            val intent = Intent(activity, BaseContentActivity::class.java)
            intent.putExtra("fragment_class", CloudLiveCourseSignInRecordFragment::class.java.name)
            // The extra is put only when an id is given, so a null id leaves getLongExtra's
            // default in charge.
            if (livingId != null){
                intent.putExtra(EXTRA_KEY_LIVING_ID, livingId)
            }
            activity.startActivity(intent)
        }
    }

    override fun initTopBar(topBarView: TopBarView) {
        topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0)
        topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.cloud_live_course_detail_title)
        topBarView.setOnButtonClickedListener(this)
    }


    override fun onTopBarViewButtonClicked(view: View?, buttonID: Int) {
    }

    /**
     * Order: header, watch-detail link, statistics, sign-in link, then one cell per sign-in round
     * in list order. A null sign-in list leaves just the four fixed cells. The callback is invoked
     * once, synchronously.
     */
    override fun createCells(data: GroupliveCgi.GetLivingDetailRsp, isRefresh: Boolean, callback: (List<BaseRecyclerCell<*>>) -> Unit) {
        val cells = arrayListOf<BaseRecyclerCell<*>>()
        cells.add(LiveCourseInfoCell(data))

        // The row title is picked per live category by LiveWordHelper, and the whole response goes
        // with it so the click handler can read the living id.
        cells.add(InfoTipsCell(InfoTipsData(LIVE_DETAIL_TIPS_CELL, LiveWordHelper.getClassWord(data.liveConfig.liveCategory, R.string.cloud_live_course_title), data)))

        cells.add(LiveInfoStatisticsCell(data))

        cells.add(InfoTipsCell(InfoTipsData(SIGN_IN_DETAIL_TIPS_CELL, LiveWordHelper.getClassWord(data.liveConfig.liveCategory, R.string.cloud_live_course_sign_in_record_label), data)))

        data.summaryInfo.signinStatList?.forEach {
            cells.add(SignInRecordCell(it))
        }

        callback.invoke(cells)

    }

    override fun refreshParam(): GroupliveCgi.GetLivingDetailReq {
        val req = GroupliveCgi.GetLivingDetailReq()
        // activity!! throws if the fragment is not attached to an activity at this point.
        req.livingid = activity!!.intent.getLongExtra(EXTRA_KEY_LIVING_ID, LiveVideoEngine.getInstance().livingId)
        // The request is tied to the currently logged-in account through its vid.
        req.id = IAccount.get().vid
        return req
    }

    override fun initViewModel(): EasyViewModel<GroupliveCgi.GetLivingDetailReq, GroupliveCgi.GetLivingDetailRsp> {
        // The view model is scoped to this fragment, so the same instance is returned while the
        // fragment lives, including across configuration changes.
        return ViewModelProvider(this).get(CloudLiveCourseSignInRecordViewModel::class.java)
    }

    /**
     * Header cell: theme, date, start and end time, anchor line and the replay entry.
     */
    inner class LiveCourseInfoCell(val cellData: GroupliveCgi.GetLivingDetailRsp) : BaseRecyclerCell<GroupliveCgi.GetLivingDetailRsp>(cellData){
        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return inflateLayout(R.layout.cloud_live_course_info_item, parent)
        }

        override fun onBindViewHolder(viewHolder: BaseViewHolder) {
            val itemView = viewHolder.itemView
            itemView.findViewById<ConfigurableTextView>(R.id.cloud_live_course_detail_title).text = StringUtil.utf8String(cellData.liveConfig.theme)

            // Server times are in seconds; multiplying by 1000L gives milliseconds as a Long, e.g.
            // 1,700,000,000 s becomes 1,700,000,000,000 ms.
            itemView.findViewById<ConfigurableTextView>(R.id.cloud_live_course_detail_date).text = DateTimeUtil.timestamp2string(
                WwUtil.getString(R.string.group_meeting_date_format),
                cellData.summaryInfo.startTime * 1000L
            )
            itemView.findViewById<ConfigurableTextView>(R.id.cloud_live_course_detail_start_time).text = DateTimeUtil.timestamp2string(
                WwUtil.getString(R.string.group_meeting_hour_format),
                cellData.summaryInfo.startTime * 1000L
            )
            // When start and end fall on the same day, the end time uses the same hour format as
            // the start; otherwise it uses a different format resource.
            if (DateTimeUtil.isSameDay(cellData.summaryInfo.startTime * 1000L, cellData.summaryInfo.endTime * 1000L)) {
                itemView.findViewById<ConfigurableTextView>(R.id.cloud_live_course_detail_end_time).text = DateTimeUtil.timestamp2string(
                    WwUtil.getString(R.string.group_meeting_hour_format),
                    cellData.summaryInfo.endTime * 1000L
                )
            } else {
                itemView.findViewById<ConfigurableTextView>(R.id.cloud_live_course_detail_end_time).text = DateTimeUtil.timestamp2string(
                    WwUtil.getString(R.string.cloud_live_hour_minite_format),
                    cellData.summaryInfo.endTime * 1000L
                )
            }
            // Training categories use a different anchor string. Both branches fill in the
            // logged-in user's display name, not a field from the response.
            if (LiveAbilityHelper.isCorpTraining(cellData.liveConfig.liveCategory)){
                itemView.findViewById<ConfigurableTextView>(R.id.cloud_live_course_detail_anchor).text = WwUtil.getString(R.string.cloud_live_course_train_anchor, IAccount.get().loginUser.displayName)
            }else{
                itemView.findViewById<ConfigurableTextView>(R.id.cloud_live_course_detail_anchor).text = WwUtil.getString(R.string.cloud_live_course_anchor, IAccount.get().loginUser.displayName)
            }

            // Replay entry: hidden when there is no replay, clickable when the address exists, "generating" while pending
            if ((cellData.summaryInfo.replyAddr == null || cellData.summaryInfo.replyAddr.isEmpty()) and (cellData.liveConfig.saveReplay == 0))
                itemView.findViewById<ConfigurableTextView>(R.id.cloud_live_course_detail_replay).visibility = View.GONE
            else if (cellData.summaryInfo.replyAddr != null && !cellData.summaryInfo.replyAddr.isEmpty()) {
                itemView.findViewById<ConfigurableTextView>(R.id.cloud_live_course_detail_replay).visibility = View.VISIBLE
                itemView.findViewById<ConfigurableTextView>(R.id.cloud_live_course_detail_replay).text = WwUtil.getString(R.string.cloud_live_over_view_reply)
                itemView.findViewById<ConfigurableTextView>(R.id.cloud_live_course_detail_replay).setTextColor(WwUtil.getColor(R.color.common_color_27))
                val drawable = WwUtil.getDrawable(R.drawable.live_replay_icon)
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set here from its minimum size.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                itemView.findViewById<ConfigurableTextView>(R.id.cloud_live_course_detail_replay).setCompoundDrawables(drawable, null, null, null)
                // This is a 4dp gap between the icon and the label, converted to pixels.
                itemView.findViewById<ConfigurableTextView>(R.id.cloud_live_course_detail_replay).compoundDrawablePadding = WwUtil.dip2px(4F)
                itemView.findViewById<ConfigurableTextView>(R.id.cloud_live_course_detail_replay).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val param = JsWebLauncher.Param()
                        param.hideCollect = false
                        // The living id is attached only when the current account's vid matches
                        // the session's vid.
                        if (IAccount.get().currentVid == cellData.liveConfig.vid){
                            param.livingId = cellData.liveConfig.livingId.toString()
                        }
                        // The replay address arrives as bytes and is decoded as UTF-8 for the URL.
                        param.urlString = cellData.summaryInfo.replyAddr.toUtf8String()
                        param.shouldHideTopBarWhenLandscape = true
                        val intent = JsWebLauncher.obtainIntent(activity, param)
                        WwUtil.startActivitySafely(activity, intent)
                    }
                })

            } else if (cellData.liveConfig.saveReplay == 1 && cellData.summaryInfo.replyAddr.isEmpty()) {
                itemView.findViewById<ConfigurableTextView>(R.id.cloud_live_course_detail_replay).visibility = View.VISIBLE
                itemView.findViewById<ConfigurableTextView>(R.id.cloud_live_course_detail_replay).text = WwUtil.getString(R.string.cloud_live_reply_generating)
                itemView.findViewById<ConfigurableTextView>(R.id.cloud_live_course_detail_replay).setTextColor(WwUtil.getColor(R.color.common_color_27))
                itemView.findViewById<ConfigurableTextView>(R.id.cloud_live_course_detail_replay).alpha = 0.6F
            }
        }

    }

    /**
     * Link cell: a titled row whose right-hand "detail" text opens a page chosen by cellType.
     */
    inner class InfoTipsCell(val cellData: InfoTipsData) : BaseRecyclerCell<InfoTipsData>(cellData){
        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return inflateLayout(R.layout.cloud_live_course_tips_info_item, parent)
        }

        override fun onBindViewHolder(viewHolder: BaseViewHolder) {
            val itemView = viewHolder.itemView

            itemView.findViewById<CommonItemView>(R.id.cloud_live_course_tips).setTitle(WwUtil.getString(cellData.title))

            itemView.findViewById<CommonItemView>(R.id.cloud_live_course_tips).setRightText(WwUtil.getString(R.string.cloud_live_over_item_detail))
            itemView.findViewById<CommonItemView>(R.id.cloud_live_course_tips).rightTextView.setTextColor(WwUtil.getColor(R.color.cloud_live_sign_in_record_link_text_color))

            itemView.findViewById<CommonItemView>(R.id.cloud_live_course_tips).rightTextView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    // The handler falls back to living id 0L when the response or its liveConfig
                    // is null.
                    val livingId = if (cellData.data?.liveConfig != null && cellData.data != null){
                        cellData.data?.liveConfig!!.livingId
                    }else{
                        0L
                    }
                    // Any cellType other than the two constants makes the click do nothing.
                    when(cellData.cellType){
                        LIVE_DETAIL_TIPS_CELL -> {
                            LiveAppointmentUtil.jumpToLiveWatchDetailPage(view.context, livingId)
                        }
                        SIGN_IN_DETAIL_TIPS_CELL -> {
                            LiveAppointmentUtil.jumpToLiveSignInDetailPage(view.context, livingId)
                        }
                    }
                }
            })
        }
    }

    /**
     * Statistics cell: viewer count, comment count and duration, with labels that depend on the
     * live category.
     */
    inner class LiveInfoStatisticsCell(val cellData: GroupliveCgi.GetLivingDetailRsp): BaseRecyclerCell<GroupliveCgi.GetLivingDetailRsp>(cellData){
        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return inflateLayout(R.layout.cloud_live_course_statistics_item, parent)
        }

        override fun onBindViewHolder(viewHolder: BaseViewHolder) {
            val itemView = viewHolder.itemView
            // When sales info is present, the accumulated count is shown, and any null in the
            // chain yields 0. Otherwise the watcher count is shown as a string.
            if (LivingUtil.checkHasLivingSalesInfo(cellData.liveConfig)){
                itemView.findViewById<TextView>(R.id.cloud_live_course_detail_student_number).text = WwUtil.getString(R.string.cloud_live_viewer_accumulative_count_label, cellData.summaryInfo?.salesStatisInfo?.accumulateCount?: 0)
            }else{
                itemView.findViewById<TextView>(R.id.cloud_live_course_detail_student_number).text = WwUtil.getString(R.string.cloud_live_watch_number, cellData.summaryInfo.watcherCount.toString())

            }
            itemView.findViewById<TextView>(R.id.cloud_live_course_detail_duration_time_label).text = LiveWordHelper.getClassWord(cellData.liveConfig.liveCategory, R.string.cloud_live_course_duration_time)
            itemView.findViewById<TextView>(R.id.cloud_live_course_detail_student_number_label).text = LiveWordHelper.getGoClassWord(cellData.liveConfig.liveCategory, R.string.cloud_live_course_student_number)

            itemView.findViewById<TextView>(R.id.cloud_live_course_detail_comment_count).text = WwUtil.getString(R.string.cloud_live_detail_comment_num, cellData.commentCount)
            // The duration is end minus start in server units; for example, start 1000 and end
            // 4600 pass 3600 to getDuration.
            itemView.findViewById<TextView>(R.id.cloud_live_course_detail_duration_time).text = DateTimeUtil.getDuration(cellData.summaryInfo.endTime - cellData.summaryInfo.startTime)

        }
    }

    /**
     * Sign-in cell: one sign-in round, with its begin time and its signed and unsigned counts.
     */
    inner class SignInRecordCell(val cellData: GroupliveCgi.LiveSignInStat): BaseRecyclerCell<GroupliveCgi.LiveSignInStat>(cellData){

        private val TAG = "SignInRecordCell"

        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return inflateLayout(R.layout.cloud_live_course_sign_in_record_item, parent)
        }

        override fun onBindViewHolder(viewHolder: BaseViewHolder) {
            val itemView = viewHolder.itemView
            // The unsigned-count layout is hidden only when the flag is exactly true. A null
            // signinInfo or a false flag keeps it visible.
            if (cellData.signinInfo?.hideUnreadCnt == true) {
                itemView.findViewById<RelativeLayout>(R.id.un_sign_in_layout).visibility = View.GONE
            } else {
                itemView.findViewById<RelativeLayout>(R.id.un_sign_in_layout).visibility = View.VISIBLE

            }
            // The round's begin time is in seconds and is multiplied by 1000 into milliseconds
            // before formatting as hours.
            itemView.findViewById<TextView>(R.id.cloud_live_course_sign_in_begin_time).text = DateTimeUtil.timestamp2string(
                WwUtil.getString(R.string.group_meeting_hour_format),
                cellData.signinInfo.beginSvrTime * 1000
            )
            // Both counts are shown as plain decimal strings, with no label or formatting.
            itemView.findViewById<TextView>(R.id.cloud_live_course_sign_in_do).text = cellData.readCnt.toString()
            itemView.findViewById<TextView>(R.id.cloud_live_course_sign_in_undo).text = cellData.unreadCnt.toString()
        }
    }

}
