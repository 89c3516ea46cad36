/*
 * Names the meeting-page statistics items and reports them. Each constant is an item name passed
 * as itemName to one of the companion's methods. Every method forwards to SS.addCommonRecordByVid
 * under the single KEY, so all meeting events share one report key and differ only by item name
 * and value.
 */
package com.tencent.wework.multitalk.controller

import com.tencent.wework.statistics.SS

/**
 * 企微会议页的日志上报
 */
class VoipMeetingReport {
    companion object {
        /**
         * Report key sent with every record made through this class. Items from other features go
         * under their own keys.
         */
        private const val KEY = 79505634

        /**
         * The string values are the item identifiers that get recorded, so changing one changes
         * the reported name.
         */
        val MEETING_ENTRANCE_CLICK = "meeting_entrance_click"// 会议"会议"入口入口打开
        val MEETING_APPOINT_CLICK = "meeting_appoint_click"//会议"预约会议"点击
        val MEETING_IMM_CLICK = "meeting_imm_click"//会议"即时会议"点击
        val MEETING_APPOINT_NEW_CLICK = "meeting_appoint_new_click"  //会议"新建预约会议"点击
        val MEETING_IMM_NEW_CLICK = "meeting_imm_new_click"//会议"新建即时会议"点击

        val MEETING_INVITEVARD_CLICK = "meeting_invitevard_click" //会议"邀请名片"点击
        val MEETING_RECEIPTDETAIL_CLICK = "meeting_receiptdetail_click" //会议"预定会议回执页"进入

        val MEETING_RECEIPTDETAIL_RECEPT_CLICK = "meeting_receiptdetail_recept_click"//会议"预定会议回执页-收到会议"点击"点击
        val MEETING_RECEIPTDETAIL_MAYBE_CLICK = "meeting_receiptdetail_maybe_click"//会议"预定会议回执页-待定"点击"点击
        val MEETING_RECEIPTDETAIL_REFUSE_CLICK = "meeting_receiptdetail_refuse_click"//会议"预定会议回执页-拒绝"点击"点击

        val MEETING_ENDEDDETAIL_CLICK = "meeting_endeddetail_click" //会议"结束详情页"进入

        val MEETING_TIMEUPPUSH_RECIEVE = "meeting_timeuppush_recieve"//会议"到时提醒"到时提醒会显示"
        val MEETING_TIMEUPPUSH_START_CLICK = "meeting_timeuppush_start_click"//会议"到时提醒"点击"开始会议"点击"
        val MEETING_TIMEUPPUSH_REFUSE_CLICK = "meeting_timeuppush_refuse_click"//会议"到时提醒"点击"待会儿再说"点击"

        val MEETING_ONGOING_INVITEPUSH_RECIEVE = "meeting_ongoing_invitepush_recieve"//会议"进行中被邀请弹框显示"进行中被邀请弹框显示
        val MEETING_OGOINGPUSH_ENTER_CLICK = "meeting_ogoingpush_enter_click"//会议"进行中被邀请弹框"点击"进入会议"点击
        val MEETING_OGOINGPUSH_REFUSE_CLICK = "meeting_ogoingpush_refuse_click"//会议"进行中被邀请弹框"点击"拒绝"点击

        val MEETING_MUTE_ONESELF = "meeting_mute_oneself"//会议“静音”点击
        val MEETING_UNMUTE_ONESELF = "meeting_unmute_oneself"//会议"取消静音"点击
        val MEETING_UNSPEAKERPHONE_CLICK = "meeting_unspeakerphone_click"//会议"取消扬声器"点击
        val MEETING_CHANGED_HOST = "meeting_changed_host"//会议"成员列表"点击
        val MEETING_MUTEALL_CLICK = "meeting_muteall_click"//会议"全部静音"的点击
        val MEETING_MUTEDSINGLE_CLICK = "meeting_mutedsingle_click"//静音成员"的点击
        val MEETING_KICKOUT_CLICK = "meeting_kickout_click"//移出会议"的点击
        val MEETING_UNMUTEDSINGLE_CLICK = "meeting_unmutedsingle_click"//解除静音"的点击
        val MEETING_NEW_PICK_GROUP_CLICK = "meeting_new_pick_group_click"//从群里"的点击

        /**
         * Shorthand for one occurrence: it records the item with value 1.
         */
        fun addCommonRecordByVid(itemName: String) {
            addCommonRecordByVid(itemName, 1)
        }

        /**
         * Records an explicit value, such as a count, under KEY.
         */
        fun addCommonRecordByVid(itemName: String, iVal: Int) {
            SS.addCommonRecordByVid(VoipMeetingReport.KEY, itemName, iVal)
        }

        fun addCommonRecordByCorpId(itemName: String, value: Int, corpId: Long) {
            SS.addCommonRecordByVid(VoipMeetingReport.KEY, itemName, value)
        }
    }
}
