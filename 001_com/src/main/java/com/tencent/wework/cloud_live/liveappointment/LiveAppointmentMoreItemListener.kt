/*
 * Handles taps on the detail screen's option list. The modify item opens the edit screen with
 * sales info taken from one of three sources, and the cancel item hands off to the activity's
 * cancel flow. Items are matched by string resource ids, so whatever builds the list must use
 * those resources as ids. When sales info is flagged but the activity holds none with a positive
 * type, the edit screen opens only after an asynchronous product fetch succeeds. On an error or a
 * null reply, only a log line is written.
 */
package com.tencent.wework.cloud_live.liveappointment

import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.wework.cloud_live.trtc.utils.LivingUtil
import com.tencent.wework.common.controller.DialogListData
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.CustomListDialog
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi

class LiveAppointmentMoreItemListener(private val activity: LiveAppointmentDetailActivity) : CustomListDialog.IListDialogItemClickLisener {
    override fun onListItemClick(itemData: DialogListData?) {
        if (itemData == null) {
            return
        }
        if (itemData.mItemId == R.string.cloud_live_appointment_modify) {
            val checkHasLivingSalesInfo = LivingUtil.checkHasLivingSalesInfo(activity.mDetailRsp?.liveConfig)
            if (checkHasLivingSalesInfo) {
                val salesInfoInfo = activity.getSalesInfoInfo()
                // A null sales info counts as type 0, so both null and non-positive types take the
                // fetch path below.
                val infoType = salesInfoInfo?.infoType ?: 0
                if (infoType <= 0) {
                    val groupLiveService = GroupLiveService.getGroupLiveService()
                    val livingId = activity.mDetailRsp?.liveConfig?.livingId ?: 0L
                    groupLiveService.GetGroupLiveSalesProductInfo(livingId, true, object : GroupLiveService.IGetGetCommoditySalesInfoRspCallback{
                        override fun onResult(
                            errorcode: Int,
                            optype: Int,
                            errmsg: String?,
                            rsp: GroupliveCgi.GetCommoditySalesInfoRsp?
                        ) {
                            Log.d(activity.TAG, "GetGroupLiveSalesProductInfo()->onResult:", activity.mDetailRsp?.liveConfig?.livingId?:0L, errorcode, optype, errmsg)
                            if (errorcode == 0 && rsp != null) {
                                val infoInfo = GroupliveCgi.LivingSalesInfoInfo()
                                // If the reply has no commodities, salesItemInfo keeps its default
                                // and only infoType is filled.
                                if (WwUtil.getLength(rsp.commoditySalesInfos) > 0) {
                                    val tempList = ArrayList<GroupliveCgi.LivingSalesItemInfo>()
                                    for (item in rsp.commoditySalesInfos) {
                                        tempList.add(item.livingSalesInfo)
                                    }
                                    infoInfo.salesItemInfo = tempList.toTypedArray()
                                }
                                // The type comes from the detail reply, not the fetched one; for
                                // example, detail type 2 with three commodities yields three items
                                // tagged type 2.
                                infoInfo.infoType = activity.mDetailRsp?.liveConfig?.salesMetaInfo?.infoType?:0
                                val intent = LiveAppointmentEditActivity.obtainIntent(activity, activity.mDetailRsp, infoInfo)
                                WwUtil.startActivitySafely(intent)
                            }
                        }
                    })
                    // Returning here stops the synchronous fallback below from also opening the
                    // edit screen.
                    return
                }
            }
            // This is reached when no sales info is flagged, or when the activity already holds a
            // positive type. A positive detail type, say 1, is sent alone without items; otherwise
            // the activity's own info is passed unchanged.
            var infoType = activity.mDetailRsp?.liveConfig?.salesMetaInfo?.infoType?: 0
            if (infoType > 0) {
                val salesInfoInfo = GroupliveCgi.LivingSalesInfoInfo()
                salesInfoInfo.infoType = infoType
                val intent = LiveAppointmentEditActivity.obtainIntent(activity, activity.mDetailRsp, salesInfoInfo)
                WwUtil.startActivitySafely(intent)
            } else {
                val intent = LiveAppointmentEditActivity.obtainIntent(activity, activity.mDetailRsp, activity.getSalesInfoInfo())
                WwUtil.startActivitySafely(intent)
            }
        } else if (itemData.mItemId == R.string.cloud_live_appointment_cancel) {
            activity.onCancelLiveClick()
        }
    }
}
