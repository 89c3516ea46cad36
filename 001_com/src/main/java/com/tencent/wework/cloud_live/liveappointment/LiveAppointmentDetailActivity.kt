package com.tencent.wework.cloud_live.liveappointment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.google.protobuf.nano.MessageNano
import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.wework.cloud_live.liveappointment.utils.LiveAppointmentUtil
import com.tencent.wework.cloud_live.trtc.CloudLiveSalesListActivity
import com.tencent.wework.cloud_live.trtc.utils.LivingUtil
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.controller.DialogListData
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.multitalk.util.MeetingTimeUtil

/**
 * A scheduled live's page: theme, time, host and description, the button to go into the room,
 * and for an ended live its replay and the watch, share and sales summaries. The host can change
 * or cancel the live from the more menu.
 */
class LiveAppointmentDetailActivity : SuperActivity(), TopBarView.IOnButtonClickedListener {

    companion object {
        private const val EXTRA_LIVING_DETAIL = "extra_living_detail"
        private const val EXTRA_FROM_TYPE = "extra_from_type"

        /**
         * fromType tells which page opened this one.
         */
        @JvmStatic
        @JvmOverloads
        fun obtainIntent(context: Context, rsp: GroupliveCgi.GetLivingDetailRsp?, fromType: Int = 0): Intent {
            val intent = Intent(context, LiveAppointmentDetailActivity::class.java)
            if (rsp != null) {
                intent.putExtra(EXTRA_LIVING_DETAIL, MessageNano.toByteArray(rsp))
            }
            intent.putExtra(EXTRA_FROM_TYPE, fromType)
            return intent
        }
    }

    val TAG = "LiveAppointmentDetailActivity"

    /**
     * The live's detail, first as handed over, then as fetched.
     */
    var mDetailRsp: GroupliveCgi.GetLivingDetailRsp? = null
    private var salesInfoInfo: GroupliveCgi.LivingSalesInfoInfo? = null
    private lateinit var topBar: TopBarView

    fun getSalesInfoInfo(): GroupliveCgi.LivingSalesInfoInfo? {
        return salesInfoInfo
    }

    override fun initLayout(inflater: LayoutInflater?): View? {
        setContentView(R.layout.live_appointment_detail_layout)
        return null
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        val data = intent.getByteArrayExtra(EXTRA_LIVING_DETAIL)
        if (data != null) {
            try {
                mDetailRsp = GroupliveCgi.GetLivingDetailRsp.parseFrom(data)
            } catch (e: Exception) {
                Log.w(TAG, "initData parse detail", e)
            }
        }
    }

    override fun initView() {
        super.initView()
        topBar = findViewById(R.id.top_bar_view)
        topBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0)
        topBar.setOnButtonClickedListener(this)
        refreshView()
        fetchDetail()
    }

    override fun onTopBarViewButtonClicked(view: View?, buttonId: Int) {
        when (buttonId) {
            TopBarView.ButtonID.LEFT_BUTTON1 -> finish()
            TopBarView.ButtonID.RIGHT_BUTTON1 -> {
                val items = arrayListOf(
                    DialogListData(WwUtil.getString(R.string.cloud_live_appointment_modify), R.string.cloud_live_appointment_modify),
                    DialogListData(WwUtil.getString(R.string.cloud_live_appointment_cancel), R.string.cloud_live_appointment_cancel)
                )
                BaseDialogUtil.showListDialog(this, null, items, LiveAppointmentMoreItemListener(this))
            }
        }
    }

    /**
     * Reloads the live's detail by its living id and shows it again.
     */
    private fun fetchDetail() {
        val livingId = mDetailRsp?.liveConfig?.livingId ?: return
        val req = GroupliveCgi.GetLivingDetailReq()
        req.id = IAccount.get().currentVid
        req.livingid = livingId
        GroupLiveService.getGroupLiveService().GetGroupLiveDetail(req, object : GroupLiveService.IGetGroupLiveDetailCallback {
            override fun onResult(code: Int, subCode: Int, msg: String?, rsp: GroupliveCgi.GetLivingDetailRsp?) {
                Log.d(TAG, "fetchDetail GetGroupLiveDetail", code, subCode)
                if (code == 0 && rsp != null && !isFinishing) {
                    mDetailRsp = rsp
                    refreshView()
                }
            }
        })
    }

    override fun refreshView() {
        super.refreshView()
        val rsp = mDetailRsp ?: return
        val config = rsp.liveConfig ?: return
        val isHost = config.vid == IAccount.get().currentVid
        val ended = rsp.summaryInfo != null && rsp.summaryInfo.endTime > 0

        findViewById<TextView>(R.id.live_theme).text = StringUtil.getStringFromUTF8ByteString(config.theme)
        rsp.subscribeInfo?.let {
            findViewById<TextView>(R.id.live_time).text = MeetingTimeUtil.formatTimeNew(it.startTime.toLong(), (it.startTime + it.liveTime).toLong())
            val desc = StringUtil.getStringFromUTF8ByteString(it.liveDesc)
            findViewById<TextView>(R.id.live_desc).text = WwUtil.getString(R.string.cloud_live_appointment_brief, desc)
            ViewUtil.setViewVisibility(findViewById(R.id.live_desc), !desc.isNullOrEmpty())
        }
        config.creatorInfo?.let {
            findViewById<TextView>(R.id.live_host).text = WwUtil.getString(R.string.cloud_live_appointment_host, StringUtil.getStringFromUTF8ByteString(it.name))
        }

        // The host may change or cancel a live that has not ended.
        topBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, if (isHost && !ended) R.drawable.svg_topbar_icon_more else 0, 0)

        val enter = findViewById<View>(R.id.live_enter)
        ViewUtil.setViewVisibility(enter, !ended)
        enter.setOnClickListener { LiveAppointmentUtil.jumpToLivingRoomFromDetailPage(this, mDetailRsp) }

        val replay = findViewById<TextView>(R.id.live_relpy)
        val replayAddr = if (ended) StringUtil.getStringFromUTF8ByteString(rsp.summaryInfo.replyAddr) else ""
        ViewUtil.setViewVisibility(replay, !replayAddr.isNullOrEmpty())
        if (!replayAddr.isNullOrEmpty()) {
            replay.setOnClickListener(LiveReplayClickListener(config.livingId, replayAddr, rsp, this, rsp))
        }

        // An ended live's summaries are the host's.
        ViewUtil.setViewVisibility(findViewById(R.id.live_over_info_layout), ended && isHost)
        if (ended && isHost) {
            val callback = LiveOverInfoCallback(this, rsp)
            findViewById<View>(R.id.live_watch_detail).setOnClickListener(LiveWatchDetailClickListener(callback))
            findViewById<View>(R.id.live_share_stat).setOnClickListener(LiveOverShareStatClickListener(callback))
            val hasSales = LivingUtil.checkHasLivingSalesInfo(config)
            ViewUtil.setViewVisibility(findViewById(R.id.live_sales_stat), hasSales)
            ViewUtil.setViewVisibility(findViewById(R.id.live_sales_product), hasSales)
            findViewById<View>(R.id.live_sales_stat).setOnClickListener(LiveSalesStatClickListener(callback))
            findViewById<View>(R.id.live_sales_product).setOnClickListener(LiveOverSalesClickListener(callback))
        }
    }

    /**
     * Shows the live's products, fetching them first when they are not loaded yet.
     */
    fun onSalesProductBtnClicked() {
        val config = mDetailRsp?.liveConfig ?: return
        val loaded = salesInfoInfo
        if (loaded != null && loaded.infoType > 0) {
            openSalesList(config.livingId, loaded)
            return
        }
        GroupLiveService.getGroupLiveService().GetGroupLiveSalesProductInfo(config.livingId, true, object : GroupLiveService.IGetGetCommoditySalesInfoRspCallback {
            override fun onResult(errorcode: Int, optype: Int, errmsg: String?, rsp: GroupliveCgi.GetCommoditySalesInfoRsp?) {
                if (errorcode != 0 || rsp == null) {
                    return
                }
                val infoInfo = GroupliveCgi.LivingSalesInfoInfo()
                if (WwUtil.getLength(rsp.commoditySalesInfos) > 0) {
                    infoInfo.salesItemInfo = rsp.commoditySalesInfos.map { it.livingSalesInfo }.toTypedArray()
                }
                infoInfo.infoType = config.salesMetaInfo?.infoType ?: 0
                salesInfoInfo = infoInfo
                openSalesList(config.livingId, infoInfo)
            }
        })
    }

    private fun openSalesList(livingId: Long, data: GroupliveCgi.LivingSalesInfoInfo) {
        val param = CloudLiveSalesListActivity.Param()
        param.livingId = livingId
        param.data = data
        param.userType = 0
        WwUtil.startActivitySafely(this, CloudLiveSalesListActivity.obtainIntent(this, param))
    }

    /**
     * Asks, then cancels the live; the page closes once it is cancelled.
     */
    fun onCancelLiveClick() {
        val rsp = mDetailRsp ?: return
        BaseDialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.cloud_live_appointment_cancel),
            WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel),
            DialogInterface.OnClickListener { dialog, which ->
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss()
                    return@OnClickListener
                }
                val req = GroupliveCgi.ModifySubscribeLivingInfoReq()
                req.op = 2
                req.livingid = rsp.liveConfig.livingId
                GroupLiveService.getGroupLiveService().ModifySubscribeGroupLive(req, object : GroupLiveService.IModifySubscribeGroupLiveCallback {
                    override fun onResult(code: Int, subCode: Int, msg: String?, modifyRsp: GroupliveCgi.ModifySubscribeLivingInfoRsp?) {
                        Log.d(TAG, "onCancelLiveClick ModifySubscribeGroupLive", code, subCode)
                        if (code == 0) {
                            WwUtil.getEventCenter().dispatchEvent("event_topic_update_appointment", 0, 0, 0, null)
                            finish()
                        } else {
                            ToastUtil.showToast(msg, Toast.LENGTH_SHORT)
                        }
                    }
                })
            })
    }
}
