/*
 * Shows accumulated and current online viewer counts on the sale count view while the block is in
 * sale mode. The counts come from responses posted to the whiteBoard under UPDATE_ONLINE_RSP. The
 * observer stores each response and the two text helpers format it, and tapping the view opens the
 * audience list. Outside sale mode, responses are neither stored nor shown.
 */
package com.tencent.wework.cloud_live.trtc.anchor.block

import android.view.View
import androidx.lifecycle.Observer
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.cloudlive.controller.CloudLiveAudienceListActivity
import com.tencent.wework.cloud_live.trtc.anchor.LiveAnchorConstants
import com.tencent.wework.cloud_live.trtc.views.widget.LiveSaleCountView
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.model.pb.GroupliveCgi

class LiveSaleCountBlock(id:Int):BaseLiveCountBlock(id) {

    private val TAG = "LiveSaleCountBlock"

    private var onlineInfo : GroupliveCgi.GetLivingOnlineRsp ?= null
    private lateinit var liveSaleView : LiveSaleCountView

    override fun initListeners() {
        super.initListeners()
        whiteBoard?.with(LiveAnchorConstants.UPDATE_ONLINE_RSP, GroupliveCgi.GetLivingOnlineRsp::class.java)?.observe(object : Observer<GroupliveCgi.GetLivingOnlineRsp> {
            override fun onChanged(onlineInfo: GroupliveCgi.GetLivingOnlineRsp?) {
                if(isSaleMode){
                    this@LiveSaleCountBlock.onlineInfo = onlineInfo
                    liveSaleView.visibility = View.VISIBLE
                    // The helpers dereference onlineInfo with !!, so they are only called after
                    // this null check. A null response still makes the view visible but leaves its
                    // text unchanged.
                    if(this@LiveSaleCountBlock.onlineInfo != null) {
                        liveSaleView.updateUI(getMemberCountSalesTotalTxt(), getMemberCountSalesOnlineTxt())
                    }
                }
            }
        })
    }

    override fun onCreate(rootView: View) {
        super.onCreate(rootView)
        // Throws ClassCastException if the root view is not a LiveSaleCountView.
        liveSaleView = blockRootView as LiveSaleCountView
        blockRootView?.setOnClickListener {
            val intent = CloudLiveAudienceListActivity.obtainIntent(activity)
            WwUtil.startActivitySafely(intent)
        }
    }


    /**
     * Counts below 10000 show as plain digits. Larger ones are divided by 1000 as an integer, then
     * by 10f, which gives one truncated decimal for the resource format; for example, 12345
     * becomes 12, then 1.2.
     */
    private fun getMemberCountSalesTotalTxt(): String {
        return if (onlineInfo!!.accumulativeCount < 10000) onlineInfo!!.accumulativeCount.toString() else WwUtil.getString(R.string.cloud_live_sales_ten_thousand_count_unit, onlineInfo!!.accumulativeCount / 1000 / 10f)
    }

    /**
     * Uses the same formatting rule as the accumulated count, applied to the current online total.
     */
    private fun getMemberCountSalesOnlineTxt(): String {
        return if (onlineInfo!!.total < 10000) onlineInfo!!.total.toString() else WwUtil.getString(R.string.cloud_live_sales_ten_thousand_count_unit, onlineInfo!!.total / 1000 / 10f)
    }

}
