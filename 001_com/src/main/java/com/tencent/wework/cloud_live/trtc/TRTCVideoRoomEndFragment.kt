/*
 * Shows the end-of-live summary screen: a back button that closes the host activity, plus
 * statistics loaded asynchronously once the view exists. ktInitView wires the button and calls
 * showEndInfo, which sends the MarkEndAndGetLiveStat request and fills the layout from its
 * callback. That callback also starts a second GetGroupLiveDetail request that later replaces the
 * comment counts. Every UI write reads the shared LiveVideoEngine singleton, which must already
 * hold the living id and config, and each callback first checks that the fragment still has a
 * view, because results can arrive after it is torn down.
 */
package com.tencent.wework.cloud_live.trtc

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.android.support.util.DateTimeUtil
import com.tencent.android.support.util.Log
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper
import com.tencent.wework.cloud_live.helper.LiveWordHelper
import com.tencent.wework.cloud_live.liveappointment.utils.LiveAppointmentUtil
import com.tencent.wework.cloud_live.trtc.anchor.LiveEndBlockManager
import com.tencent.wework.cloud_live.trtc.utils.LivingUtil
import com.tencent.wework.common.block.BaseBlockFragment
import com.tencent.wework.common.block.BaseBlockManager
import com.tencent.wework.common.utils.BaseWeworkStringUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.setting.views.CommonItemView
import com.tencent.wework.statistics.SS
import com.tencent.wework.uitest.RoundedLinearLayout

/**
 * End-of-live fragment whose layout comes from initLayout and whose content is built in
 * ktInitView; nothing is read from its arguments.
 */
class TRTCVideoRoomEndFragment : BaseBlockFragment() {
    /**
     * Block manager created with the common type; the base fragment is given this manager through
     * the overridden property.
     */
    override val blockManager: BaseBlockManager = LiveEndBlockManager(LiveEndBlockManager.TYPE_COMMON)

    /**
     * Runs after the view is inflated, since both steps below call requireView(), which throws if
     * the fragment has no view yet.
     */
    override fun ktInitView() {
        super.ktInitView()
        //返回按钮
        requireView().findViewById<TextView>(R.id.endBackGroupTxt).setOnClickListener(object : View.OnClickListener{
            // Finishing the whole activity, not only popping this fragment, is what leaves the
            // ended room.
            override fun onClick(v: View?) {
                activity?.finish()
            }
        })
        // The stats request is sent only here, so each call to ktInitView sends one more request.
        showEndInfo()
    }

    /**
     * Builds the result callback first and sends the request at the end; all view updates happen
     * inside the callback, so the layout keeps its inflated defaults until the server answers.
     */
    private  fun showEndInfo() {
        // The anonymous callback captures the fragment, so it can still run after the fragment
        // leaves the screen; the view check below guards that case.
        val getLiveInfoRsp =  object : GroupLiveService.IGetNativeLivingInfoRspCallback{
            override fun onResult(
                errCode: Int,
                errMsg: String?,
                rsp: GroupliveCgi.GetNativeLivingInfoRsp?
            ) {
                Log.d(TAG , "showEndMode()->MarkEndAndGetLiveStat->onResult:" , errCode , errMsg , rsp)

                // requireView() throws when the view is gone, so a late callback must return here
                // rather than touch the layout.
                if (view == null) return
                // On any non-zero errCode every statistic stays at its layout default, but the
                // backup-video hint at the end is still applied.
                if(errCode == 0){
                    // The title and state label depend only on the engine's config, not on rsp, so
                    // they are set even when rsp is null.
                    if (LiveVideoEngine.getInstance().livingConfig != null) {
                        requireView().findViewById<TextView>(R.id.endTitleTxt).text = LiveVideoEngine.getInstance().livingConfig.theme.toUtf8String()
                        requireView().findViewById<TextView>(R.id.endStateTxt).text = WwUtil.getString(R.string.cloud_live_end)
                        requireView().findViewById<TextView>(R.id.endStateTxt).visibility = View.VISIBLE
                    }

                    if (rsp != null){
                        // Sales-enabled lives show the accumulative viewer count; other lives show
                        // the peak online number instead.
                        if (LiveVideoEngine.getInstance().checkHasLivingSalesInfo()){
                            requireView().findViewById<TextView>(R.id.salesEndViewNumTxt).text = WwUtil.getString(R.string.cloud_live_viewer_accumulative_count_label , rsp.statinfo.accumulativeCount)
                        }else{
                            requireView().findViewById<TextView>(R.id.salesEndViewNumTxt).text = WwUtil.getString(R.string.cloud_live_watch_number , rsp.statinfo.maxOnlinenums.toString())
                        }

                        Log.d(TAG, "onResult: livingInfoRsp.statinfo.liveEnd:" , rsp.statinfo.liveEnd , "livingInfoRsp.statinfo.liveStart:" , rsp.statinfo.liveStart)
                        // Computed by subtracting the two stat fields; values are used as
                        // returned, with no clamp for a zero or negative gap.
                        val duration = rsp.statinfo.liveEnd - rsp.statinfo.liveStart
                        // The threshold is 60*60 of the stat units: a difference of 5400 is
                        // formatted with getHHmm, while 1800 uses getMMSS. Both the plain and the
                        // sales layouts get the same string.
                        if (duration >= 60* 60L) {
                            requireView().findViewById<TextView>(R.id.endViewCostTxt).text = DateTimeUtil.getHHmm(duration)
                            requireView().findViewById<TextView>(R.id.salesEndViewCostTxt).text = DateTimeUtil.getHHmm(duration)
                        }else{
                            requireView().findViewById<TextView>(R.id.endViewCostTxt).text = DateTimeUtil.getMMSS(duration)
                            requireView().findViewById<TextView>(R.id.salesEndViewCostTxt).text = DateTimeUtil.getMMSS(duration)
                        }
                        requireView().findViewById<TextView>(R.id.endViewCommentTxt).text = 0.toString()
                        // The comment count starts at zero and is overwritten only if the detail
                        // request below succeeds.
                        requireView().findViewById<TextView>(R.id.endViewCommentTxt).text = WwUtil.getString(R.string.cloud_live_comment_count_label , 0)

                        requireView().findViewById<TextView>(R.id.salesEndViewCommentTxt).text = 0.toString()
                        requireView().findViewById<TextView>(R.id.salesEndViewCommentTxt).text = WwUtil.getString(R.string.cloud_live_comment_count_label , 0)

                        // A second request for the living detail, keyed by the engine's living id
                        // and the current account's vid, supplies the real comment count.
                        val getLiveInfoReq = GroupliveCgi.GetLivingDetailReq()
                        getLiveInfoReq.livingid = LiveVideoEngine.getInstance().livingId
                        getLiveInfoReq.id = IAccount.get().vid
                        GroupLiveService.getGroupLiveService().GetGroupLiveDetail(getLiveInfoReq ,
                            object : GroupLiveService.IGetGroupLiveDetailCallback{
                                // This nested callback can arrive after the outer one has
                                // returned, so it checks the view on its own before writing.
                                override fun onResult(
                                    errCode: Int,
                                    bizCode: Int,
                                    errMsg: String?,
                                    rsp: GroupliveCgi.GetLivingDetailRsp?
                                ) {
                                    Log.d(TAG , "showEndMode GetGroupLiveDetail" , errCode ,bizCode)

                                    // On error, null rsp or a detached view, the zero counts set
                                    // above stay on screen.
                                    if (errCode == 0 && rsp != null && view != null){
                                        requireView().findViewById<TextView>(R.id.endViewCommentTxt).text = WwUtil.getString(R.string.cloud_live_comment_count_label , rsp.commentCount)
                                        requireView().findViewById<TextView>(R.id.salesEndViewCommentTxt).text = WwUtil.getString(R.string.cloud_live_comment_count_label , rsp.commentCount)
                                    }
                                }
                            }
                        )
                        // Only the account whose vid matches the config's vid gets a click handler
                        // that opens the watch-detail page; for anyone else the statistics panel
                        // stays inert.
                        if (LiveVideoEngine.getInstance().livingConfig != null &&
                            LiveVideoEngine.getInstance().livingConfig.vid == IAccount.get().getCurrentVid()){
                            //直播详情页面跳转
                            requireView().findViewById<RoundedLinearLayout>(R.id.endStatisticLayout).setOnClickListener(object : View.OnClickListener{
                                override fun onClick(v: View?) {
                                    activity?.let {
                                        LiveAppointmentUtil.jumpToLiveWatchDetailPage(it , LiveVideoEngine.getInstance().livingId)
                                    }
                                }
                            })
                        }

                        // Read once into a local so the sales checks and the click handler below
                        // use the same config object.
                        val livingConfig = LiveVideoEngine.getInstance().livingConfig
                        // The sales panel needs both a sales-enabled config and a non-null
                        // salesStatisticsInfo in the response; otherwise it is hidden.
                        if (LivingUtil.checkHasLivingSalesInfo(livingConfig) && rsp.statinfo.salesStatisticsInfo != null){
                            // infoType 1 shows payment figures in three rows; any other type shows
                            // app-list click figures in two rows and blanks the third.
                            if (livingConfig.salesMetaInfo.infoType == 1){
                                requireView().findViewById<TextView>(R.id.endSales_info_label_line20).setText(R.string.cloud_live_sales_money_count)
                                // payAmount is divided by 100 before formatting, so a payAmount of
                                // 12345 is passed to formatAmount as 123.45.
                                requireView().findViewById<TextView>(R.id.endSales_info_value_line20).text = WwUtil.getString(R.string.cloud_live_sales_money_count_desc
                                    , BaseWeworkStringUtil.formatAmount(rsp.statinfo.salesStatisticsInfo.payAmount/100.0f ))

                                requireView().findViewById<TextView>(R.id.endSales_info_label_line21).setText(R.string.cloud_live_sales_pay_count)
                                requireView().findViewById<TextView>(R.id.endSales_info_value_line21).text = WwUtil.getString(R.string.cloud_live_sales_pay_count_desc , rsp.statinfo.salesStatisticsInfo.payCnt)

                                requireView().findViewById<TextView>(R.id.endSales_info_label_line22).setText(R.string.cloud_live_sales_pay_mem_count)
                                requireView().findViewById<TextView>(R.id.endSales_info_value_line22).text = WwUtil.getString(R.string.cloud_live_sales_member_count_desc , rsp.statinfo.salesStatisticsInfo.payMemCnt)

                            }else{
                                requireView().findViewById<TextView>(R.id.endSales_info_label_line20).setText(R.string.cloud_live_sales_app_list_show)
                                requireView().findViewById<TextView>(R.id.endSales_info_value_line20).text = WwUtil.getString(R.string.cloud_live_sales_click_count_desc , rsp.statinfo.salesStatisticsInfo.appClickCnt)

                                requireView().findViewById<TextView>(R.id.endSales_info_label_line21).setText(R.string.cloud_live_sales_app_item_clicked)
                                requireView().findViewById<TextView>(R.id.endSales_info_value_line21).text = WwUtil.getString(R.string.cloud_live_sales_member_count_desc , rsp.statinfo.salesStatisticsInfo.appClickMemCnt)

                                // The third row is cleared explicitly because the same view is
                                // reused for both info types.
                                requireView().findViewById<TextView>(R.id.endSales_info_label_line22).text = ""
                                requireView().findViewById<TextView>(R.id.endSales_info_value_line22).text = ""
                            }

                            requireView().findViewById<RoundedLinearLayout>(R.id.endSalesInfoLayout).visibility = View.VISIBLE
                            requireView().findViewById<RoundedLinearLayout>(R.id.endSalesInfoLayout).setOnClickListener(object : View.OnClickListener{
                                override fun onClick(v: View?) {
                                    // Logs an analytics record keyed by the captured config's
                                    // livingId before opening the sales statistics page.
                                    SS.addCommonRecordById(79505701 ,
                                        "glive_goods_detail_click" ,
                                        livingConfig.livingId,
                                        "1")

                                    activity?.let {
                                        LiveAppointmentUtil.jumpToLiveSalesStatPage(it , LiveVideoEngine.getInstance().livingId)
                                    }
                                }
                            })
                        }else{
                            requireView().findViewById<RoundedLinearLayout>(R.id.endSalesInfoLayout).visibility = View.GONE
                        }

                        // Same condition as the sales panel above, so the share panel is visible
                        // exactly when the sales panel is.
                        if (LivingUtil.checkHasLivingSalesInfo(livingConfig) && rsp.statinfo.salesStatisticsInfo != null){
                            //分销统计
                            requireView().findViewById<TextView>(R.id.endSales_share_info_value_line10).text = WwUtil.getString(R.string.cloud_live_sales_member_count_desc
                                , rsp.statinfo.salesStatisticsInfo.inviteShareMemCnt)

                            requireView().findViewById<TextView>(R.id.endSales_share_info_value_line11).text = WwUtil.getString(R.string.cloud_live_sales_member_count_desc
                                , rsp.statinfo.salesStatisticsInfo.sharedMemCnt)

                            requireView().findViewById<TextView>(R.id.endSales_share_info_value_line12).text = WwUtil.getString(R.string.cloud_live_sales_click_count_desc
                                , rsp.statinfo.salesStatisticsInfo.watchCntFromInvite)

                            requireView().findViewById<RoundedLinearLayout>(R.id.endSalesShareInfoLayout).visibility = View.VISIBLE
                            requireView().findViewById<RoundedLinearLayout>(R.id.endSalesShareInfoLayout).setOnClickListener(object : View.OnClickListener{
                                override fun onClick(v: View?) {
                                    // This record uses the engine's current livingId, not the
                                    // captured config, unlike the sales panel handler.
                                    SS.addCommonRecordById( 79505836 ,
                                        "streamer_click_data_finish",
                                        LiveVideoEngine.getInstance().livingId,
                                        "1")
                                    activity?.let {
                                        LiveAppointmentUtil.jumpToLiveShareStatPage(it , LiveVideoEngine.getInstance().livingId)
                                    }
                                }
                            })

                        }else{
                            requireView().findViewById<RoundedLinearLayout>(R.id.endSalesShareInfoLayout).visibility = View.GONE
                        }

                        // Course and training lives relabel the screen: the state text set earlier
                        // is replaced, and statistic titles and labels are switched to class
                        // wording.
                        if (LiveAbilityHelper.isClassCategory(true)){
                            requireView().findViewById<TextView>(R.id.endStateTxt).text =  if (LiveAbilityHelper.isCorpTraining(true))  WwUtil.getString(R.string.cloud_live_corp_train_over) else WwUtil.getString(R.string.cloud_live_course_class_over)
                            requireView().findViewById<TextView>(R.id.end_statistics_title).text = if (LiveAbilityHelper.isCorpTraining(true))  WwUtil.getString(R.string.cloud_live_train_statistics_title)  else WwUtil.getString(R.string.cloud_live_course_statistics_title)
                            requireView().findViewById<TextView>(R.id.endSales_info_label_line10).text = LiveWordHelper.getClassWord(true ,R.string.cloud_live_course_duration_time)
                            requireView().findViewById<TextView>(R.id.endSales_info_label_line11).text = LiveWordHelper.getGoClassWord(true , R.string.cloud_live_course_student_number)

                            //签到记录区域
                            if (rsp.statinfo.publishSigninCnt > 1){
                                requireView().findViewById<CommonItemView>(R.id.course_sign_in_record).setTitle(
                                    WwUtil.getString(R.string.cloud_live_course_sign_in_record_title
                                        ,  LiveWordHelper.getClassNameWord(true), rsp.statinfo.publishSigninCnt)
                                )
                            }else{
                                val sb = WwUtil.getString(R.string.cloud_live_course_sign_in_record_title
                                    , LiveWordHelper.getClassNameWord(true),"")
                                //截取前6个字符
                                requireView().findViewById<CommonItemView>(R.id.course_sign_in_record).setTitle(sb.subSequence(0 , 6))
                            }
                            // Color, arrow icon and dark background are applied only in the
                            // class-category branch; other categories keep the item's default
                            // look.
                            requireView().findViewById<CommonItemView>(R.id.course_sign_in_record).setTitleColor(Color.WHITE)
                            requireView().findViewById<CommonItemView>(R.id.course_sign_in_record).setRightIconDrawable(
                                WwUtil.getDrawable(R.drawable.arrow_text_small))
                            requireView().findViewById<CommonItemView>(R.id.course_sign_in_record).setBackgroundColor(
                                WwUtil.getColor(R.color.cloud_live_sales_list_item_dark_mode_bg))
                        }

                        //签到记录区域
                        if (rsp.statinfo.publishSigninCnt != 0){
                            //签到详情页面跳转
                            requireView().findViewById<CommonItemView>(R.id.course_sign_in_record).setOnClickListener(object : View.OnClickListener{
                                override fun onClick(v: View?) {
                                    activity?.let {
                                        LiveAppointmentUtil.jumpToLiveSignInDetailPage(it ,LiveVideoEngine.getInstance().livingId)
                                    }
                                }
                            })
                            requireView().findViewById<RoundedLinearLayout>(R.id.endCourseSignInRecordLayout).visibility = View.VISIBLE
                        }else{
                            requireView().findViewById<RoundedLinearLayout>(R.id.endCourseSignInRecordLayout).visibility = View.GONE
                        }
                    }
                }

                // Runs after the errCode branch, so the hint appears whenever the engine supports
                // saving a backup video, even if the stats request failed.
                if (LiveVideoEngine.getInstance().isSupportSaveBackupVideo){
                    requireView().findViewById<TextView>(R.id.endBackGroupHintTxt).visibility = View.VISIBLE
                    // Checked in order: small or normal call category first, then corp training,
                    // else the generic hint, so a live matching both earlier checks gets the class
                    // hint.
                    if (LiveAbilityHelper.isSmallOrNormalCallCategory(true)){
                        requireView().findViewById<TextView>(R.id.endBackGroupHintTxt).text = WwUtil.getString(R.string.cloud_live_class_goback_hint)
                    }else if(LiveAbilityHelper.isCorpTraining(true)){
                        requireView().findViewById<TextView>(R.id.endBackGroupHintTxt).text = WwUtil.getString(R.string.cloud_live_train_goback_hint)
                    }else{
                        requireView().findViewById<TextView>(R.id.endBackGroupHintTxt).text = WwUtil.getString(R.string.cloud_live_goback_hint)
                    }
                }
            }

        }
        // Sends the request with the engine's living id; the callback above does all remaining
        // work.
        GroupLiveService.getGroupLiveService().MarkEndAndGetLiveStat(LiveVideoEngine.getInstance().livingId,
            getLiveInfoRsp
        )
    }


    /**
     * Inflates without a parent and stores the root in the inherited mRootView, which the base
     * fragment uses as this fragment's view.
     */
    override fun initLayout(inflater: LayoutInflater?): View? {
        mRootView = inflater?.inflate(R.layout.fragment_trtc_video_room_end_layout , null)
        return mRootView
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    override fun initData(ctx: Context?, attrs: AttributeSet?) {
        super.initData(ctx, attrs)
    }

    companion object{
        private const val TAG = "TRTCVideoRoomEndFragment"
        private const val EXTRA_KEY_LIVE_INFO = "EXTRA_KEY_LIVE_INFO"

        /**
         * Attaches an empty Bundle so arguments is non-null; the fragment reads no values from it.
         */
        fun newInstance(): TRTCVideoRoomEndFragment {
            return TRTCVideoRoomEndFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
