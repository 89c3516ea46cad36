/*
 * Receives alarm broadcasts and turns them into reminder notifications, dispatching on the intent
 * action compared without regard to case. The reminder action carries a Remind parcel whose id is
 * used to fetch that remind again from the current profile's remind service; a notification is
 * shown only when that lookup succeeds. The check-in action carries a serialized
 * CheckinReminderRule and a request code. The rule is parsed, stored as an attendance reminder
 * message, and shown as a local notification only when the attendance settings allow it. A null
 * intent or any other action produces nothing beyond log lines.
 */
package com.tencent.wework.setting.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwNotification;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.attendance.controller.AttendanceActivity2;
import com.tencent.wework.enterprise.attendance.controller.AttendanceEngine;
import com.tencent.wework.enterprise.attendance.controller.Attendances;
import com.tencent.weworklocal.foundation.callback.IGetRemindByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.AttendanceService;
import com.tencent.weworklocal.foundation.model.Remind;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;

import java.util.Locale;

public class AlarmReminderReceiver extends BroadcastReceiver {

    /***********************************************************************
     * Constants for IntentExtras定义Intent参数相关常量
     ***********************************************************************/

    public static final class AlarmExtraKey {
        /**
         * remind数据信息
         */
        public static final String EXTRA_KEY_REMIND_ITEM = "extra_key_remind_item";
    }

    /***********************************************************************
     * Constants for alarm actions收Alarm广播的action常量
     ***********************************************************************/

    public static final class AlarmAction {
        /**
         * remind定时触发广播
         */
        public static final String ALARM_ACTION_REMINDER = "com.tencent.wework.alarm_action_reminder";

    }

    /***********************************************************************
     * Properties
     ***********************************************************************/

    private static final String LOG_TAG = "AlarmReminderReceiver";

    /***********************************************************************
     * Implicit APIs
     ***********************************************************************/

    @Override
    public void onReceive(final Context context, final Intent intent) {

        WwLog.w(LOG_TAG, "AlarmReminderReceiver onReceive start");
        if (intent == null) {
            return;
        }

        if (AlarmAction.ALARM_ACTION_REMINDER.equalsIgnoreCase(intent.getAction())) {
            // getParcelableExtra gives null when the extra is absent, and the instanceof test
            // rejects both null and any other Parcelable type, so handleRemindAlarm only runs with
            // a real Remind.
            final Parcelable parcel = intent.getParcelableExtra(AlarmExtraKey.EXTRA_KEY_REMIND_ITEM);
            if (parcel instanceof Remind) {
                final Remind remind = (Remind) parcel;
                handleRemindAlarm(remind);
            }
        } else if ("com.tencent.wework.action.ACTION_CHECK_IN_LOCAL_PUSH".equalsIgnoreCase(intent.getAction())) {
            WwLog.i(LOG_TAG, "AlarmReminderReceiver.onReceive ");
            handleCheckInLocalPush(context, intent);
        }
        WwLog.w(LOG_TAG, "AlarmReminderReceiver onReceive end");
    }

    /***********************************************************************
     * Business Routines
     ***********************************************************************/

    /**
     * 处理 ACTION_CHECK_IN_LOCAL_PUSH 系统本地消息推送
     *
     * @param intent
     */
    private void handleCheckInLocalPush(Context context, Intent intent) {
        WwLog.i(LOG_TAG, "AlarmReminderReceiver.handleCheckInLocalPush ");

        // A missing request code falls back to -1, and this value later becomes the id passed to
        // show for the notification.
        int requestCode = intent.getIntExtra("key_intent_request_code", -1);
        byte[] bytesRemindRule = intent.getByteArrayExtra("key_intent_future_remind_rule");
        WwAttendance.CheckinReminderRule checkinReminderRule = null;
        // Any failure from parseFrom, such as absent or malformed bytes, is caught as Throwable
        // and logged, which leaves checkinReminderRule null so that the else branch runs.
        try {
            checkinReminderRule = WwAttendance.CheckinReminderRule.parseFrom(bytesRemindRule);
        } catch (Throwable throwable) {
            WwLog.i(LOG_TAG, "AlarmReminderReceiver.handleCheckInLocalPush checkin rule parse err: ", throwable);
        }

        if (checkinReminderRule != null) {
            // 添加考勤提醒消息
            AttendanceService.getService().addAttendanceRemindMsg(
                    Attendances.createCheckInMessage(
                            checkinReminderRule.richmsg.title,
                            checkinReminderRule.richmsg.abstract_,
                            checkinReminderRule.remindertimestamp)
            );

            // The reminder message was added before these flags are read, so it is kept even when
            // no notification is shown.
            final boolean isAttendanceMsgMute = AttendanceEngine.getInstance().isAttendanceMessageMute();
            // isAppReceiveNewMsgNotice is only written to the log line below and plays no part in
            // deciding whether to notify.
            final boolean isAppRecNewMsg = AttendanceEngine.getInstance().isAppReceiveNewMsgNotice();
            final boolean isLocalPushOpen = AttendanceEngine.getInstance().isClientLocalPushOpen();
            final boolean isAttendanceOpen = AttendanceEngine.getInstance().isAttendanceOpen();

            WwLog.i(LOG_TAG, String.format(Locale.CHINA, "AlarmReminderReceiver.handleCheckInLocalPush isAttendanceMsgMute: %s isAppRecNewMsg: %s isLocalPushOpen: %s isAttendanceOpen: %s", isAttendanceMsgMute, isAppRecNewMsg, isLocalPushOpen, isAttendanceOpen));
            // Example: muted false, local push open and attendance open gives a notification,
            // while setting mute to true, or closing either switch, skips it and leaves only the
            // stored message.
            if (!isAttendanceMsgMute && isLocalPushOpen && isAttendanceOpen) {
                // 考勤消息未屏蔽, 本地推送及考勤均开启时, 弹出本地通知
                final WwNotification n = WwNotification.create();
                final AttendanceActivity2.Param param = new AttendanceActivity2.Param();
                param.isForceSelectDutyCheck = true;
                param.from = 1;
                Intent intent2 = AttendanceActivity2.obtainIntent(context, param);
                n.setIntent(intent2);
                n.setContentText(checkinReminderRule.localtext);
                n.setTicker(checkinReminderRule.localtext);
                n.setContentTitle(WwUtil.getString(R.string.reminder));
                // remindertimestamp is in seconds and setWhen takes milliseconds, so 60 becomes
                // 60000. Multiplying by the long 1000L keeps the product in long arithmetic.
                n.setWhen(checkinReminderRule.remindertimestamp * 1000L);
                n.setAutoCancel(true);
                n.show("attendance_notification", requestCode);
            }
        } else {
            WwLog.i(LOG_TAG, "AlarmReminderReceiver.handleCheckInLocalPush checkin rule is null");
        }
    }

    /**
     * 显示定时Remind
     *
     * @param remind
     */
    private void handleRemindAlarm(final Remind remind) {
        // Returns early when there is no remind or no info, because the lookup below needs
        // info.remindId.
        if (remind == null || remind.getInfo() == null) {
            return;
        }

        // Only the id from the broadcast Remind is used. The notification is built from remind2,
        // the object GetRemindById returns for that id, not from the parcel packed into the alarm.
        Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getServiceManager().GetRemindService()
                .GetRemindById(remind.getInfo().remindId, new IGetRemindByIdCallback() {
            @Override
            public void onResult(int errorCode, Remind remind2) {
                WwLog.d("handleRemindAlarm", errorCode);
                // A non-zero error code or a null result means no notification is shown.
                if (errorCode == 0 && remind2 != null) {
                    RemindDataManager.showRemindNotification(remind2);
                }
            }
        });
    }

}
