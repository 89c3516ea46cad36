/*
 * Serves the cloud-meeting appointment list and formats meeting times for display. requestData and
 * loadMoreData each send a GetMeetingAppointListReq through PvMergeService and parse the byte
 * reply into a GetMeetingAppointListRsp. Either one yields null when the error code is nonzero or
 * the bytes are missing. hasOverListData makes a one-item probe for ended meetings. The format
 * helpers build labels from resource patterns through DateUtil, using today, tomorrow or the day
 * after when the day is near and a dated pattern otherwise. Most helpers treat inputs up to
 * Int.MAX_VALUE as seconds; formatTime and formatProgressTime always multiply by 1000.
 */
package com.tencent.wework.multitalk.controller.meeting.cloudmeeting

import android.text.format.DateFormat
import android.text.format.Time
import com.veltevio.wxwork.R
import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.utils.DateUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback
import com.tencent.weworklocal.foundation.logic.PvMergeService
import com.tencent.weworklocal.foundation.model.pb.VoipConference

object CloudMeetingRepository : EasyRepository<VoipConference.GetMeetingAppointListReq, VoipConference.GetMeetingAppointListRsp>() {

    val TAG = "CloudMeetingRepository"
    /**
     * Both arguments are taken as epoch seconds. The result is a start-day label, the start time,
     * " - ", an end-day label only when the end falls on another day, and then the end time. For a
     * start today and an end tomorrow, it reads "[today] [start] - [tomorrow] [end]". The end
     * label is checked only against tomorrow and the day after. An end that falls on today with a
     * start on an earlier day gets the dated pattern instead.
     */
    fun formatTime(lStartTime: Long, lEndTime: Long): String {
        val nowDate = System.currentTimeMillis()
        val startAt = lStartTime * 1000L
        val endAt = lEndTime * 1000L
        val startTime = Time()
        startTime.set(startAt)
        val endTime = Time()
        endTime.set(endAt)
        val nowTime = Time()
        nowTime.set(nowDate)

        val startTimeStr = DateUtil.formatSimpleDateString(
            WwUtil.getString(R.string.cloud_meeting_item_time_default_format),
            startAt
        )
        val endTimeStr = DateUtil.formatSimpleDateString(
            WwUtil.getString(R.string.cloud_meeting_item_time_default_format),
            endAt
        )
        val stringBuilder = StringBuilder()
        if (DateUtil.isSameDay(nowTime, startTime)) {
            stringBuilder.append(WwUtil.getString(R.string.today))
        } else if (DateUtil.isTomorrow(nowTime, startTime)) {
            stringBuilder.append(WwUtil.getString(R.string.tomorrow))
        } else if (DateUtil.isTomorrowAfterday(nowTime, startTime)) {
            stringBuilder.append(WwUtil.getString(R.string.today_after_tomorrow))
        } else {
            stringBuilder.append(
                DateUtil.formatSimpleDateString(
                    WwUtil.getString(
                        R.string.cloud_meeting_item_time_with_date
                    ),
                    startAt
                )
            )
        }
        stringBuilder.append(" ").append(startTimeStr).append(" - ")
        // The end-day label is chosen by comparison with the start day, but its wording is picked
        // relative to now.
        if (!DateUtil.isSameDay(startTime, endTime)) {
            if (DateUtil.isTomorrow(nowTime, endTime)) {
                stringBuilder.append(
                    WwUtil.getString(
                        R.string.tomorrow
                    )
                ).append(" ")
            } else if (DateUtil.isTomorrowAfterday(nowTime, endTime)) {
                stringBuilder.append(
                    WwUtil.getString(
                        R.string.today_after_tomorrow
                    )
                ).append(" ")
            } else {
                stringBuilder.append(
                    DateUtil.formatSimpleDateString(
                        WwUtil.getString(
                            R.string.cloud_meeting_item_time_with_date
                        ),
                        endAt
                    )
                ).append(" ")
            }
        }
        return stringBuilder.append(endTimeStr).toString()
    }

    /**
     * The day label is always today, whatever day lStartTime falls on. Only the time part comes
     * from the argument, taken as seconds.
     */
    fun formatProgressTime(lStartTime: Long): String {
        val startAt = lStartTime * 1000L
        val startTimeStr = DateUtil.formatSimpleDateString(
            WwUtil.getString(R.string.cloud_meeting_item_time_default_format),
            startAt
        )
        return WwUtil.getString(R.string.today) + " " + startTimeStr;
    }

    /**
     * A null param skips the request, so neither callback fires. Otherwise the reply is handled
     * the same way as in requestData: a parsed response on success and null on any failure.
     */
    override fun loadMoreData(
        param: VoipConference.GetMeetingAppointListReq?,
        data: Any?,
        callback: (VoipConference.GetMeetingAppointListRsp?) -> Unit,
        errorCallback: (Int?, Any?) -> Unit
    ) {
        param?.let {
            PvMergeService.getInstance()
                .getMeetingAppointList(param, object : ICommonResultDataCallback {
                    override fun onResult(errorCode: Int, rsp: ByteArray?) {
                        Log.d(
                            TAG,
                            "getMeetingAppointList NOT_OPEN",
                            errorCode,
                            "data",
                            WwUtil.getLength(rsp)
                        )
                        // Fires on every reply, whatever the error code, before the result is
                        // checked.
                        ToastUtil.showDebugToast("GetMeetingAppointListReq  loadMoreData errorCode $errorCode")
                        if (errorCode == 0 && rsp != null) {
                            val rsp = VoipConference.GetMeetingAppointListRsp.parseFrom(rsp)
                            Log.d(TAG, rsp.appointList)
                            callback(rsp)
                        } else {
                            callback(null)
                        }
                    }
                })
        }
    }

    /**
     * param is sent unchanged, so its type, offset and limit decide which page of which list comes
     * back. A parse failure in parseFrom is not caught here.
     */
    override fun requestData(
        param: VoipConference.GetMeetingAppointListReq,
        callback: (VoipConference.GetMeetingAppointListRsp?) -> Unit,
        errorCallback: (Int?, Any?) -> Unit
    ) {
        PvMergeService.getInstance()
            .getMeetingAppointList(param, object : ICommonResultDataCallback {
                override fun onResult(errorCode: Int, rsp: ByteArray?) {
                    Log.d(
                        TAG,
                        "getMeetingAppointList NOT_OVER",
                        errorCode,
                        "data",
                        WwUtil.getLength(rsp)
                    )
                    ToastUtil.showDebugToast("GetMeetingAppointListReq errorCode $errorCode")
                    if (errorCode == 0 && rsp != null) {
                        val rspData = VoipConference.GetMeetingAppointListRsp.parseFrom(rsp)
                        Log.d(
                            TAG,
                            "getMeetingAppointList NOT_OVER OK",
                            "list size",
                            WwUtil.getLength(rspData.appointList)
                        )
                        rspData.appointList.forEach {
                            Log.d(TAG, "statues is", it.status)
                        }

                        callback(rspData)
                    } else {
                        callback(null)
                    }
                }
            })
    }

    /**
     * Asks for at most one item (offset 0, limit 1) of type 1, the GMT_GET_MS_OVER value. It
     * reports 0 through callback when at least one item comes back. It reports 1 when the list is
     * null or empty, and also when the request fails, so a failure cannot be told apart from an
     * empty list.
     */
    fun hasOverListData(callback: ICommonResultCallback) {
        val param = VoipConference.GetMeetingAppointListReq()
        param.offset = 0
        param.type = 1
        param.limit = 1
        param.creatorType = 0

        PvMergeService.getInstance()
            .getMeetingAppointList(param, object : ICommonResultDataCallback {
                override fun onResult(errorCode: Int, rsp: ByteArray?) {
                    if (errorCode == 0 && rsp != null) {
                        val rspData = VoipConference.GetMeetingAppointListRsp.parseFrom(rsp)
                        if (rspData.appointList == null || rspData.appointList.isEmpty()) {
                            callback.onResult(1)
                        } else {
                            callback.onResult(0)
                        }
                    } else {
                        callback.onResult(1)
                    }
                }
            })

    }

    /**
     * Topic name under which the EventCode values below are grouped.
     */
    interface EventTopic {
        companion object {
            const val CLOUD_MEETING_TOPIC = "CLOUD_MEETING_TOPIC"
        }
    }

    /**
     * Codes 100 to 103 for appointment added, data refresh, list refresh and cancel.
     */
    interface EventCode {
        companion object {
            const val ADD_MEETING_APPOINT = 100 //添加预定成功

            const val REFRESH_MEETING_DATA = 101 //数据刷新

            const val REFRESH_MEETING_LIST = 102//数据刷新

            const val REFRESH_MEETING_CANCEL = 103

        }
    }


    /**
     * Values for the request's type field; hasOverListData sends GMT_GET_MS_OVER.
     */
    interface MeetingStatus {
        companion object {
            //相应的列表的type
            const val GMT_ALL = 0//全部数据
            const val GMT_GET_MS_OVER = 1//已结束
            const val GMT_GET_MS_OHER = 2//未结束
        }
    }

    /**
     * Converts the inputs to milliseconds only when they are at most Int.MAX_VALUE. For example,
     * 1700000000 becomes 1700000000000, while a value already above Int.MAX_VALUE is used as it
     * is. The result starts with the start time alone and has no day label. It adds " - " and the
     * end only when lEndTime > lStartTime; otherwise it returns the start time by itself.
     */
    fun formatTimeNew(lStartTime: Long, lEndTime: Long): String {

        var startAt: Long = lStartTime
        var endAt: Long = lEndTime
        if (startAt <= Int.MAX_VALUE) {
            startAt = startAt * 1000L
        }
        if (endAt <= Int.MAX_VALUE) {
            endAt = endAt * 1000L
        }
        val startTime = Time()
        startTime.set(startAt)
        val endTime = Time()
        endTime.set(endAt)
        val nowTime = Time()
        nowTime.setToNow()

        val startTimeStr = DateUtil.formatSimpleDateString(
            WwUtil.getString(R.string.cloud_meeting_item_time_default_format),
            startAt
        )
        val endTimeStr = DateUtil.formatSimpleDateString(
            WwUtil.getString(R.string.cloud_meeting_item_time_default_format),
            endAt
        )

        DateFormat.is24HourFormat(WwUtil.APPLICATION_CONTEXT)

        val stringBuilder = StringBuilder()
        stringBuilder.append(startTimeStr)
        //!计算endTime是否是比starttime大,如果大才拼接
        if (lEndTime > lStartTime) {
            stringBuilder.append(" - ")
            //跨天才展示日期
            //格式为 明天、后天或 2月1日
            if (!DateUtil.isSameDay(startTime, endTime)) {
                if (DateUtil.isTomorrow(nowTime, endTime)) {
                    stringBuilder.append(
                        WwUtil.getString(
                            R.string.tomorrow
                        )
                    ).append(" ")
                } else if (DateUtil.isTomorrowAfterday(nowTime, endTime)) {
                    stringBuilder.append(
                        WwUtil.getString(
                            R.string.today_after_tomorrow
                        )
                    ).append(" ")
                } else {
                    var  formate = WwUtil.getString(R.string.voip_meeting_time_M_d)
                    if(!DateUtil.isSameYear(startTime,endTime)){
                        formate = WwUtil.getString(R.string.voip_meeting_time_y_M_d)
                    }
                    stringBuilder.append(
                        DateUtil.formatSimpleDateString(
                            formate,
                            endAt
                        )
                    ).append(" ")
                }
            }
            stringBuilder.append(endTimeStr)
        }
        return stringBuilder.toString()
    }

    /**
     * Gives today, tomorrow or the day after for near days. Otherwise it gives the month-day
     * string, preceded by the year and a newline only when that year differs from the current one.
     */
    fun getBeginDate(beginTime: Long): String {
        var beginAt: Long = beginTime
        if (beginAt <= Int.MAX_VALUE) {
            beginAt = beginAt * 1000L
        }
        val startTime = Time()
        startTime.set(beginAt)
        val nowTime = Time()
        nowTime.setToNow()
        val stringBuilder = StringBuilder()
        if (DateUtil.isSameDay(nowTime, startTime)) {
            stringBuilder.append(
                WwUtil.getString(
                    R.string.today
                )
            )
        } else if (DateUtil.isTomorrow(nowTime, startTime)) {
            stringBuilder.append(
                WwUtil.getString(
                    R.string.tomorrow
                )
            )
        } else if (DateUtil.isTomorrowAfterday(nowTime, startTime)) {
            stringBuilder.append(
                WwUtil.getString(
                    R.string.today_after_tomorrow
                )
            )
        } else {
            val year = DateUtil.formatSimpleDateString(
                WwUtil.getString(
                    R.string.cloud_meeting_item_time_year
                ),
                beginAt
            )
            val monthDay = DateUtil.formatSimpleDateString(
                WwUtil.getString(
                    R.string.cloud_meeting_item_time_month_day
                ),
                beginAt
            )
            //!不是同一年
            if (!DateUtil.isSameYear(startTime, nowTime)) {
                stringBuilder.append(year).append("\n")
            }
            stringBuilder.append(monthDay)
        }
        return stringBuilder.toString()
    }

    /**
     * Applies the same seconds-or-milliseconds rule, then formats the moment with the
     * cloud_meeting_item_time_weekend pattern.
     */
    fun getBeginWeekend(beginTime: Long): String {
        var beginAt: Long = beginTime
        if (beginAt <= Int.MAX_VALUE) {
            beginAt = beginAt * 1000L
        }

        return DateUtil.formatSimpleDateString(
            WwUtil.getString(
                R.string.cloud_meeting_item_time_weekend
            ),
            beginAt
        )

    }

    /**
     * Card variant. The start uses the M_d_E_H_m pattern resource and the end uses the H_m one.
     * Unlike formatTimeNew, it has no relative day labels.
     */
    fun formateTimeCard(lStartTime: Long, lEndTime: Long): String {

        var startAt: Long = lStartTime
        var endAt: Long = lEndTime
        if (startAt <= Int.MAX_VALUE) {
            startAt = startAt * 1000L
        }
        if (endAt <= Int.MAX_VALUE) {
            endAt = endAt * 1000L
        }
        val startTime = Time()
        startTime.set(startAt)
        val endTime = Time()
        endTime.set(endAt)
        val nowTime = Time()
        nowTime.setToNow()

        val startTimeStr = DateUtil.formatSimpleDateString(
            WwUtil.getString(R.string.voip_meeting_time_M_d_E_H_m),
            startAt
        )
        val endTimeStr = DateUtil.formatSimpleDateString(
            WwUtil.getString(R.string.voip_meeting_time_H_m),
            endAt
        )

        DateFormat.is24HourFormat(WwUtil.APPLICATION_CONTEXT)
        val stringBuilder = StringBuilder()
        stringBuilder.append(startTimeStr)
        //!计算endTime是否是比starttime大,如果大才拼接
        if (lEndTime > lStartTime) {
            stringBuilder.append(" - ")
            //跨天才展示日期
            if (!DateUtil.isSameDay(startTime, endTime)) {
                    stringBuilder.append(
                        DateUtil.formatSimpleDateString(
                            WwUtil.getString(R.string.voip_meeting_time_M_d_E),
                            endAt
                        )
                    ).append(" ")

            }
            stringBuilder.append(endTimeStr)
        }
        return stringBuilder.toString()
    }
}
