/*
 * Interprets live-appointment records, given either as a SubscribeItem or a GetLivingDetailRsp, to
 * classify their state and pick display start and end times, and routes the user to a detail page,
 * the anchor room, the audience room or an embedded web page. State checks branch on
 * liveConfig.liveType: for type 0 only liveConfig.livingStatus is read, and for type 1
 * subscribeInfo.subscribeStatus is read. The navigation methods consult shared singletons (the
 * floating live window, the video and audience engines, and the reenter context cached by
 * GroupLiveService), so that entering a different room while one is active shows a blocking dialog
 * instead. checkHasReenterContextInfo queries the server asynchronously and reports its outcome
 * through a callback.
 */
package com.tencent.wework.cloud_live.liveappointment.utils

import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.audience.LiveAudienceRoomEngine
import com.tencent.wework.cloud_live.audience.LiveRoomAudienceActivity
import com.tencent.wework.cloud_live.liveappointment.LiveAppointmentDetailActivity
import com.tencent.wework.cloud_live.liveappointment.WorkAppLiveAppointmentRoomActivity
import com.tencent.wework.cloud_live.liveappointment.model.LiveAppointParams
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.cloud_live.trtc.utils.LiveCheckUtil
import com.tencent.wework.cloud_live.trtc.widget.floating.FloatLiveWindowManager
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.web.JsWebLauncher
import com.tencent.wework.foundation.callback.ICommonResultCallback
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi.GetLivingDetailReq
import com.tencent.wework.foundation.model.pb.GroupliveCgi.GetLivingDetailRsp
import com.tencent.wework.foundation.model.pb.GroupliveCgi.LivingConfig
import com.tencent.wework.foundation.model.pb.GroupliveCgi.ReenterContextInfo
import com.tencent.wework.foundation.model.pb.GroupliveCgi.SubscribeInfo
import com.tencent.wework.foundation.model.pb.GroupliveCgi.SubscribeItem
import com.tencent.wework.foundation.model.pb.GroupliveCgi.SummaryInfo
import com.tencent.wework.login.api.IAccount

object LiveAppointmentUtil {
    private const val TAG = "LiveAppointmentUtil"

    /**
     * 是否已经结束
     */
    @JvmStatic
    fun isDone(subscribeItem: SubscribeItem?): Boolean {
        // A null item or a missing subscribeInfo or liveConfig counts as finished, which is the
        // opposite of isLiveOver and isLiving, where the same input yields false.
        if (subscribeItem?.subscribeInfo == null || subscribeItem == null || subscribeItem.liveConfig == null) {
            return true
        }

        // For liveType 0 only livingStatus 2 means done, so livingStatus 1 returns false.
        return if (subscribeItem.liveConfig.liveType == 0) {
            subscribeItem.liveConfig.livingStatus == 2
        } else {
            // For any other liveType, every subscribeStatus outside 0, 1 and 5 counts as done. For
            // example, status 3 gives true here but false from isLiveOver, which accepts only 2.
            subscribeItem.subscribeInfo.subscribeStatus != 0
                    && subscribeItem.subscribeInfo.subscribeStatus != 1
                    && subscribeItem.subscribeInfo.subscribeStatus != 5
        }
    }

    /**
     * 直播是否结束
     */
    @JvmStatic
    fun isLiveOver(data: GetLivingDetailRsp?): Boolean {
        // Incomplete data is reported as not over, so callers cannot tell "unknown" apart from
        // "still running".
        if (data?.subscribeInfo == null || data == null || data.liveConfig == null) {
            return false
        }

        if (data.liveConfig.liveType == 0) {
            return data.liveConfig.livingStatus == 2
        }

        // Every liveType other than 0 reaches this line, not just 1.
        return data.subscribeInfo.subscribeStatus == 2
    }

    /**
     * 直播是否结束
     */
    @JvmStatic
    fun isLiveOver(data: SubscribeItem?): Boolean {
        if (data?.subscribeInfo == null || data == null || data.liveConfig == null) {
            return false
        }

        if (data.liveConfig.liveType == 0) {
            return data.liveConfig.livingStatus == 2
        }

        return data.subscribeInfo.subscribeStatus == 2
    }

    /**
     * 拿到直播开始时间
     */
    @JvmStatic
    fun getStartTime(data: SubscribeItem?): Int {
        return getStartTime(data?.liveConfig, data?.subscribeInfo, data?.summaryInfo)
    }

    /**
     * 拿到直播开始时间
     */
    @JvmStatic
    fun getStartTime(data: GetLivingDetailRsp?): Int {
        return getStartTime(data?.liveConfig, data?.subscribeInfo, data?.summaryInfo)
    }

    /**
     * 拿到直播开始时间
     */
    @JvmStatic
    fun getStartTime(liveConfig: LivingConfig?, subscribeInfo: SubscribeInfo?, summaryInfo: SummaryInfo?): Int {
        if (subscribeInfo == null || liveConfig == null || summaryInfo == null) {
            // With any part missing, the result falls back to the scheduled
            // subscribeInfo.startTime, or 0 when subscribeInfo is absent too.
            return if (subscribeInfo != null) subscribeInfo.startTime else 0
        }


        // Only liveType 0 and 1 are branched on. Any other type, and type 1 with a subscribeStatus
        // other than 1 or 2, falls through to the scheduled start at the end.
        if (liveConfig.liveType == 0) {
            // 线下直播，直接看直播是否结束
            return if (liveConfig.livingStatus == 2) {
                // 已结束，返回结束的开始时间
                summaryInfo.startTime
            } else { // 未结束，返回默认开始时间
                // An unfinished liveType 0 record reports its creation time, while getEndTime
                // measures from subscribeInfo.startTime for the same record, so the two times need
                // not share a base.
                liveConfig.createTime
            }
        } else if (liveConfig.liveType == 1) {
            // 线上直播
            if (subscribeInfo.subscribeStatus == 2) {
                // 已结束，返回结束的开始时间
                return summaryInfo.startTime
            } else if (subscribeInfo.subscribeStatus == 1) {
                // 直播中
                return subscribeInfo.realStartTime
            }
        }
        // Example: liveType 1 with subscribeStatus 5 and startTime 1000 returns 1000, the
        // scheduled start.
        return subscribeInfo.startTime
    }

    /**
     * 拿到直播结束时间
     */
    @JvmStatic
    fun getEndTime(data: SubscribeItem?): Int {
        return getEndTime(data?.liveConfig, data?.subscribeInfo, data?.summaryInfo)
    }

    /**
     * 拿到直播结束时间
     */
    @JvmStatic
    fun getEndTime(data: GetLivingDetailRsp?): Int {
        return getEndTime(data?.liveConfig, data?.subscribeInfo, data?.summaryInfo)
    }

    /**
     * 拿到直播结束时间
     */
    @JvmStatic
    fun getEndTime(liveConfig: LivingConfig?, subscribeInfo: SubscribeInfo?, summaryInfo: SummaryInfo?): Int {
        if (subscribeInfo == null || liveConfig == null || summaryInfo == null) {
            // When summaryInfo exists its endTime wins. Otherwise the end is startTime plus
            // liveTime, so startTime 1000 with liveTime 3600 gives 4600. With no subscribeInfo
            // either, the result is 0.
            return summaryInfo?.endTime ?: if (subscribeInfo != null) subscribeInfo.startTime + subscribeInfo.liveTime else 0
        }

        if (liveConfig.liveType == 0) {
            // 线下直播，直接看直播是否结束
            return if (liveConfig.livingStatus == 2) {
                // 已结束，返回结束的结束时间
                summaryInfo.endTime
            } else { // 未结束，返回默认结束时间
                // An unfinished liveType 0 record gets a projected end: the scheduled start plus
                // the planned duration.
                subscribeInfo.startTime + subscribeInfo.liveTime
            }
        } else if (liveConfig.liveType == 1) {
            // 线上直播
            if (subscribeInfo.subscribeStatus == 2) {
                // 已结束，返回结束的结束时间
                return summaryInfo.endTime
            } else if (subscribeInfo.subscribeStatus == 1) {
                // 直播中
                return subscribeInfo.realStartTime + subscribeInfo.liveTime
            }
        }

        // Reached by other liveTypes and by type 1 with a subscribeStatus other than 1 or 2. It
        // mirrors the fallback in getStartTime.
        return subscribeInfo.startTime + subscribeInfo.liveTime
    }

    /**
     * 拿到直播排序时间
     */
    @JvmStatic
    fun getSortTime(data: SubscribeItem): Int {
        // Returns the server-supplied sort time unchanged. The parameter is non-null, so callers
        // must not pass a missing item.
        return data.sortStartTime
    }

    /**
     * 判断当前直播间是否为直播状态
     */
    @JvmStatic
    fun isLiving(data: SubscribeItem?): Boolean {
        if (data == null || data.liveConfig == null || data.subscribeInfo == null) {
            return false
        }

        // For liveType 0, any livingStatus except 2 counts as live, so a type 0 record that has
        // not started still returns true. For type 1 only subscribeStatus 1 counts.
        return data.liveConfig.liveType == 1 && data.subscribeInfo.subscribeStatus == 1 ||
                data.liveConfig.liveType == 0 && data.liveConfig.livingStatus != 2
    }

    /**
     * 判断当前直播间是否为直播状态
     */
    @JvmStatic
    fun isLiving(data: GetLivingDetailRsp?): Boolean {
        if (data == null || data.liveConfig == null || data.subscribeInfo == null) {
            return false
        }

        // Same rule as the SubscribeItem overload, applied to the detail response.
        return data.liveConfig.liveType == 1 && data.subscribeInfo.subscribeStatus == 1 ||
                data.liveConfig.liveType == 0 && data.liveConfig.livingStatus != 2
    }

    /**
     * 判断当前直播间是否等待开播
     */
    @JvmStatic
    fun isLiveWaitStart(data: GetLivingDetailRsp?): Boolean {
        if (data == null || data.liveConfig == null || data.subscribeInfo == null) {
            // Incomplete data is treated as still waiting, unlike isLiving, which returns false
            // for the same input.
            return true
        }

        return when (data.liveConfig.liveType) {
            // A liveType 0 record is never waiting, which matches isLiving treating it as live
            // until livingStatus 2.
            0 -> false
            // Both status 5 and status 0 count as waiting to start, and isReachedTime singles out
            // 5 from these.
            1 -> data.subscribeInfo.subscribeStatus == 5 || data.subscribeInfo.subscribeStatus == 0
            else -> true
        }
    }

    /**
     * 判断到达预约时间但还未开启
     */
    @JvmStatic
    fun isReachedTime(data: SubscribeItem): Boolean {
        // No null checks are made, so liveConfig and subscribeInfo must both be set on the item
        // passed in.
        return data.liveConfig.liveType == 1 && data.subscribeInfo.subscribeStatus == 5
    }

    /**
     * 判断是否为开播人
     */
    @JvmStatic
    fun isLiveAnchor(data: LivingConfig?): Boolean {
        if (data == null) {
            return false
        }
        // The current account is the anchor exactly when its vid equals the vid stored on the live
        // config.
        return data.vid == IAccount.get().currentVid
    }

    /**
     * 跳转到直播间 或者 跳转到直播详情
     */
    @JvmStatic
    fun jumpToDetailOrLivingRoom(context: Context, subscribeItem: SubscribeItem?) {
        if (subscribeItem == null || subscribeItem.subscribeInfo == null || subscribeItem.liveConfig == null) {
            return
        }

        // 1、判断是否点击已报名未开始的
        if (LiveVideoEngine.getInstance().liveStatus == 0) {
            // The video engine is already bound to this same living, so the item goes straight to
            // the room whatever its own state.
            if (LiveVideoEngine.getInstance().livingId == subscribeItem.liveConfig.livingId) {
                jumpToLivingRoom(context, subscribeItem)
            } else {
                // Another living is bound in the engine, so entering this one while it is live
                // would conflict. The user gets a dialog and no navigation happens.
                if (isLiving(subscribeItem)) {
                    /* 非本地有直播中绑定了返回的直播间 ,跳转提示处理，返回 */
                    BaseDialogUtil.showCommonDialogNoCancelOutside(context, null, WwUtil.getString(R.string.video_live_interrupt_living_now_stop), WwUtil.getString(R.string.common_sure), null, null)
                } else {
                    jumpToDetail(context, subscribeItem)
                }
            }
        } else {
            // 2、直播中拦截到直播间，跳转到详情
            if (isLiving(subscribeItem)) {
                // The engine has no active living, so the item's own state alone decides between
                // the room and the detail page.
                jumpToLivingRoom(context, subscribeItem)
            } else {
                jumpToDetail(context, subscribeItem)
            }
        }
    }

    /**
     * 跳转到详情页
     */
    @JvmStatic
    fun jumpToDetail(context: Context, subscribeItem: SubscribeItem?) {
        Log.d(TAG, "jumpToDetail")

        if (subscribeItem == null) {
            return
        }

        // Wraps the list item's three parts in a detail response, so the detail page and the
        // GetLivingDetailRsp overloads above can read it like a server reply.
        val rsp = GetLivingDetailRsp()
        rsp.liveConfig = subscribeItem.liveConfig
        rsp.subscribeInfo = subscribeItem.subscribeInfo
        rsp.summaryInfo = subscribeItem.summaryInfo
        // obSubStatus is fixed at 1 for every item opened from this path.
        rsp.obSubStatus = 1
        WwUtil.startActivitySafely(context, LiveAppointmentDetailActivity.obtainIntent(context, rsp))
    }

    /**
     * 直播详情页跳转到直播间 重进条（进入在只看详情页跳转）
     */
    @JvmStatic
    fun jumpToLivingRoomFromDetailPage(context: Context, rsp: GetLivingDetailRsp?) {
        Log.d(TAG, "jumpToLivingRoomFromDetailPage")

        if (rsp == null) {
            return
        }

        // A visible floating window means some living is already active. When it is this living,
        // the window is only dismissed and no activity is started from here.
        if (FloatLiveWindowManager.getInstance().isFloatWindowShow) {
            Log.d(TAG, "jumpToLivingRoomFromDetailPage", "hasFloatWindowShow")
            /* 当前直播中的顶部条不是本直播间的,弹窗提示 */
            if (!isCurrentLivingId(rsp.liveConfig.livingId)) {
                BaseDialogUtil.showCommonDialogNoCancelOutside(context, null, WwUtil.getString(R.string.video_live_interrupt_living_now_stop), WwUtil.getString(R.string.common_sure), null, null)
                return
            } else {
                // Dismissing the floating window is the whole action on this branch.
                FloatLiveWindowManager.getInstance().onFloatDismiss()
            }
        } else {
            // 检测权限 进入直播间
            LiveCheckUtil.beginVideoLiveCheck(context, object : ICommonResultCallback {
                // Runs after the permission check. Any resultCode other than 0 ends here without
                // navigation.
                override fun onResult(resultCode: Int) {
                    Log.d(TAG, "jumpToLivingRoomFromDetailPage", "beginVideoLiveCheck", resultCode, rsp.liveConfig?.livingId)
                    if (resultCode == 0) {
                        if (isLiveAnchor(rsp.liveConfig)) {
                            // The anchor re-enters with both flags false and passes through the
                            // notopen value from the live config, unlike jumpToLivingRoom, which
                            // passes true and 0.
                            WwUtil.startActivitySafely(context, WorkAppLiveAppointmentRoomActivity.obtainIntent(
                                context,
                                LiveAppointParams(
                                    rsp.liveConfig.livingId,
                                    false,
                                    false,
                                    rsp.liveConfig.liveCategory,
                                    rsp.summaryInfo.roomid,
                                    rsp.liveConfig.notopen
                                )
                            ))
                        } else {
                            // 非主播，以观众身份进入
                            WwUtil.startActivitySafely(context, Intent(context, LiveRoomAudienceActivity::class.java).apply {
                                // Audience entry carries only the living id under the "room_id"
                                // key.
                                putExtra("room_id", rsp.liveConfig.livingId)
                            })
                        }
                    }
                }
            })
        }
    }

    /**
     * 跳转到直播间 重进条时
     */
    @JvmStatic
    fun jumpToLivingRoom(context: Context, subscribeItem: SubscribeItem?, fromType: Int? = -1) {
        Log.d(TAG, "jumpToLivingRoom")

        if (subscribeItem == null) {
            return
        }

        // Uses the same floating-window gate as jumpToLivingRoomFromDetailPage, but no permission
        // check follows on the other branch.
        if (FloatLiveWindowManager.getInstance().isFloatWindowShow) {
            Log.d(TAG, "jumpToLivingRoom", "hasFloatWindowShow")
            /* 当前直播中的顶部条不是本直播间的,弹窗提示 */
            if (!isCurrentLivingId(subscribeItem.liveConfig.livingId)) {
                BaseDialogUtil.showCommonDialogNoCancelOutside(context, null, WwUtil.getString(R.string.video_live_interrupt_living_now_stop), WwUtil.getString(R.string.common_sure), null, null)
                return
            } else {
                FloatLiveWindowManager.getInstance().onFloatDismiss()
            }
        } else {

            // 获取 重进信息
            var contextInfo = GroupLiveService.getGroupLiveService().GetLastCachedGroupLiveContextInfo()
            // The cached reenter context is trusted only when it belongs to this same living. A
            // context for another living is ignored, and the user enters as audience.
            if (contextInfo != null && subscribeItem.liveConfig.livingId == contextInfo.livingId) {
                Log.d(TAG, "jumpToLivingRoom", "hasReenterInfo")
                // 直播中
                if (isLiveAnchor(subscribeItem.liveConfig)) {
                    // 是主播，回到直播页面，主播列表页直播中点击
                    WwUtil.startActivitySafely(context, WorkAppLiveAppointmentRoomActivity.obtainIntent(
                        context,
                        LiveAppointParams(
                            subscribeItem.liveConfig.livingId,
                            true,
                            false,
                            subscribeItem.liveConfig.liveCategory,
                            subscribeItem.summaryInfo.roomid,
                            0
                        )
                    ))
                } else {
                    // 非主播，以观众身份进入
                    WwUtil.startActivitySafely(context, Intent(context, LiveRoomAudienceActivity::class.java).apply {
                        putExtra("room_id", subscribeItem.liveConfig.livingId)

                    })
                }

            } else {
                // Without matching reenter info the user always enters as audience, even when
                // isLiveAnchor would be true.
                Log.d(TAG, "jumpToLivingRoom", "MultiDevice")
                // 多端登录场景，以观众身份进入直播间
                val intent = Intent(context, LiveRoomAudienceActivity::class.java)
                // Falls back to id 0 when liveConfig is null.
                intent.putExtra("room_id", if (subscribeItem.liveConfig != null) subscribeItem.liveConfig.livingId else 0L)
                WwUtil.startActivitySafely(context, intent)
            }
        }
    }

    /**
     * 页面初始化判断是否有 resume info 并需要拦截返回
     */
    @JvmStatic
    fun checkHasReenterContextInfo(context: Context, callback: ICommonResultCallback) {
        // The callback receives 0 when the caller may carry on normally, and -6 only after the
        // user chose to continue and the room activity was started.
        Log.d(TAG, "checkHasReenterContextInfo")

        // 是否有恢复推流信息
        if (hasReenterLiveInfo()) {
            // Read only after hasReenterLiveInfo confirmed a non-null context with a non-zero
            // livingId, which getReenterContextInfo relies on.
            val contextInfo = getReenterContextInfo()
            val livingId = contextInfo.livingId
            var theme = ""
            var liveCategory = 0
            // The theme and category come from subscribeOpenRsp first, then from normalOpenRsp. If
            // neither carries a livingConfig, the dialog shows an empty theme and category 0 is
            // used.
            if (contextInfo.subscribeOpenRsp != null && contextInfo.subscribeOpenRsp.livingConfig != null) {
                theme = StringUtil.getStringFromUTF8ByteString(contextInfo.subscribeOpenRsp.livingConfig.theme)
                liveCategory = contextInfo.subscribeOpenRsp.livingConfig.liveCategory
            } else if (contextInfo.normalOpenRsp != null && contextInfo.normalOpenRsp.livingConfig != null) {
                theme = StringUtil.getStringFromUTF8ByteString(contextInfo.normalOpenRsp.livingConfig.theme)
                liveCategory = contextInfo.normalOpenRsp.livingConfig.liveCategory
            }

            // 获取直播间状态，判断是否直播中
            val req = GetLivingDetailReq()
            // The detail request is made as the current account for the cached living id.
            req.id = IAccount.get().currentVid
            req.livingid = contextInfo.livingId
            // The result arrives asynchronously, so the callback fires later and not before this
            // method returns.
            GroupLiveService.getGroupLiveService().GetGroupLiveDetail(req, object : GroupLiveService.IGetGroupLiveDetailCallback {
                override fun onResult(code: Int, subCode: Int, msg: String?, rsp: GetLivingDetailRsp?) {
                    Log.d(TAG, "checkHasReenterContextInfo GetGroupLiveDetail", code, subCode)
                    // A null rsp from a failed request is not counted as live, so it also takes
                    // the cleanup branch below.
                    if (isLiving(rsp)) {
                        // 主播直播中
                        BaseDialogUtil.showCommonDialogNoCancelOutside(
                            context,
                            null,
                            WwUtil.getString(R.string.cloud_live_resume_exception_desc, theme),
                            WwUtil.getString(R.string.common_continue),
                            WwUtil.getString(R.string.common_cancel),
                            DialogInterface.OnClickListener { _, which ->
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // 返回直播页继续直播
                                    WwUtil.startActivitySafely(
                                        context,
                                        WorkAppLiveAppointmentRoomActivity.obtainIntent(
                                            context, 0, livingId, true, liveCategory
                                        )
                                    )
                                    // Tells the caller the user was sent back into the room, so it
                                    // should stop its own flow.
                                    callback.onResult(-6)
                                } else {
                                    callback.onResult(0)
                                }
                            })
                    } else {
                        // 直播已被其他端关闭，清理掉本地重进信息
                        GroupLiveService.getGroupLiveService().TryRemoveLastGroupLiveContextInfo(livingId)
                        // The cached reenter context is removed, so a later hasReenterLiveInfo
                        // returns false for this living.
                        callback.onResult(0)
                    }
                }
            })
        } else {
            callback.onResult(0)
        }

    }

    fun checkInterceptLiveRoomEnterWhenHasLiving(context: Context, livingId: Long): Boolean {
        if (FloatLiveWindowManager.getInstance().isFloatWindowShow) {
            if (isCurrentLivingId(livingId)) {
                FloatLiveWindowManager.getInstance().onFloatDismiss()
                // Dismissing the floating window for the same living still returns true, so the
                // caller does not open a second room.
                return true
            } else {
                BaseDialogUtil.showCommonDialogNoCancelOutside(context, null, WwUtil.getString(R.string.video_live_interrupt_living_now_stop), WwUtil.getString(R.string.common_sure), null, null)
                return true
            }
        }

        // A liveStatus of 0 in either engine marks a bound living even without a floating window.
        if (LiveAudienceRoomEngine.getInstance().liveStatus == 0 ||
                LiveVideoEngine.getInstance().liveStatus == 0) {
            if (isCurrentLivingId(livingId)) {
                // The engine already holds this living, so entry is allowed to proceed.
                return false
            } else {
                BaseDialogUtil.showCommonDialogNoCancelOutside(context, null, WwUtil.getString(R.string.video_live_interrupt_living_now_stop), WwUtil.getString(R.string.common_sure), null, null)
                return true
            }
        }

        // No floating window and neither engine at status 0, so nothing intercepts entry.
        return false
    }

    /**
     * 是否操作为当前直播id的
     */
    private fun isCurrentLivingId(livingId: Long): Boolean {
        // A match in either engine is enough, covering both the audience and the broadcasting
        // side.
        return LiveAudienceRoomEngine.getInstance().livingId == livingId ||
                LiveVideoEngine.getInstance().livingId == livingId
    }

    /**
     * 判断是否有重进信息
     */
    @JvmStatic
    fun hasReenterLiveInfo(): Boolean {
        val contextInfo = GroupLiveService.getGroupLiveService().GetLastCachedGroupLiveContextInfo()
        Log.d(TAG, "hasReenterLiveInfo", contextInfo?.livingId)
        // A context whose livingId is 0 counts as no reenter info.
        return contextInfo != null && contextInfo.livingId != 0L
    }

    /**
     * 获取重进信息
     */
    @JvmStatic
    fun getReenterContextInfo(): ReenterContextInfo {
        Log.d(TAG, "getReenterContextInfo", GroupLiveService.getGroupLiveService().GetLastCachedGroupLiveContextInfo()?.livingId)
        // The cache is read twice, once for the log and once for the result. Callers should first
        // check hasReenterLiveInfo, since this returns whatever the cache holds.
        return GroupLiveService.getGroupLiveService().GetLastCachedGroupLiveContextInfo()
    }

    /**
     * 跳转直播列表点击看回放页面
     */
    fun jumpToLiveWatchDetailPage(context: Context, livingId: Long) {
        // Each web jump below builds a launcher param holding a fixed page address with the living
        // id appended as a query value.
        val param = JsWebLauncher.Param()
        param.urlString = "https://work.weixin.qq.com/wework_admin/liveroom/h5/detail?living_id=$livingId"
        Log.d(TAG, "jumpToLiveRoomH5", param.urlString)
        // Every web jump hides the launcher's more-action menu.
        param.forceHideMoreAction = true
        WwUtil.startActivitySafely(context, JsWebLauncher.obtainIntent(context, param))
    }

    /**
     * 跳转直播带货数据统计页面
     */
    fun jumpToLiveSalesStatPage(context: Context, livingId: Long) {
        // The same pattern is used for the sales statistics page. It has no @JvmStatic, so Java
        // callers reach it through INSTANCE.
        val param = JsWebLauncher.Param()
        param.urlString = "https://work.weixin.qq.com/wework_admin/living_sell/sales_stat?living_id=$livingId"
        Log.d(TAG, "jumpToLiveSalesStatPage", param.urlString)
        param.forceHideMoreAction = true
        WwUtil.startActivitySafely(context, JsWebLauncher.obtainIntent(context, param))
    }

    /**
     * 跳转成员分享统计页面
     */
    @JvmStatic
    fun jumpToLiveMemberShareStatPage(context: Context, livingId: Long) {
        // The same launcher pattern, for the member share statistics page.
        val param = JsWebLauncher.Param()
        param.urlString = "https://work.weixin.qq.com/wework_admin/living_sell/member_share_stat?living_id=$livingId"
        Log.d(TAG, "jumpToLiveShareDetailPage", param.urlString)
        param.forceHideMoreAction = true
        WwUtil.startActivitySafely(context, JsWebLauncher.obtainIntent(context, param))
    }

    /**
     * 跳转拉新统计页面
     */
    @JvmStatic
    fun jumpToLiveShareStatPage(context: Context, livingId: Long) {
        // The same launcher pattern, for the share statistics page.
        val param = JsWebLauncher.Param()
        param.urlString = "https://work.weixin.qq.com/wework_admin/living_sell/share_stat?living_id=$livingId"
        Log.d(TAG, "jumpToLiveInvitelPage", param.urlString)
        param.forceHideMoreAction = true
        WwUtil.startActivitySafely(context, JsWebLauncher.obtainIntent(context, param))
    }

    /**
     * 跳转签到详情页
     */
    @JvmStatic
    fun jumpToLiveSignInDetailPage(context: Context, livingId: Long) {
        // The same launcher pattern, for the sign-in statistics page.
        val param = JsWebLauncher.Param()
        param.urlString = "https://work.weixin.qq.com/wework_admin/liveroom/h5/check_in_stat?living_id=$livingId"
        Log.d(TAG, "jumpToLiveSignInDetailPage", param.urlString)
        param.forceHideMoreAction = true
        WwUtil.startActivitySafely(context, JsWebLauncher.obtainIntent(context, param))
    }
}
