/*
 * Runs when the user taps a notification's do-not-disturb action and shows no screen of its own.
 * getResponsePendingIntent packs a conversation id and an operation type into an intent that
 * reopens this activity, and onCreate reads both back. onCreate dismisses the notification and
 * then sets a rest time in seconds through SettingEngine. That rest is either a fixed short break
 * or a span that lasts until the next configured work-start time. It records a statistics count
 * and finishes at once.
 */
package com.tencent.wework.msg.controller;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.config.SettingResetConfig;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 通知的屏蔽按钮
 */
public class NotificationNoDisturbActivity extends SuperActivity {

    public static final String TAG = "NotificationNoDisturbActivity";

    /**
     * Values for EXTRA_KEY_OPERATION_TYPE. onCreate treats every value other than
     * OPERATION_TYPE_WORK_OFF, including the default 0 when the extra is missing, as a short rest.
     */
    public static class OperationType {
        public static final int OPERATION_TYPE_SHORT_REST = 1; // 开启小休
        public static final int OPERATION_TYPE_WORK_OFF = 2; // 下班了开启专注模式
    }

    public static final String EXTRA_KEY_CONVERSATION_ID = "extra_key_conversation_id";
    public static final String EXTRA_KEY_OPERATION_TYPE = "extra_key_operation_type";
    /**
     * 构造响应按钮的PendingIntent
     * @param conversationId
     * @return
     */
    public static PendingIntent getResponsePendingIntent(long conversationId, int operationType) {
        // Builds an explicit intent from the application context. Because that context is not an
        // activity, FLAG_ACTIVITY_NEW_TASK is needed to start the activity.
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, NotificationNoDisturbActivity.class);
        Log.d(TAG, "getResponsePendingIntent()", conversationId, operationType);
        intent.putExtra(EXTRA_KEY_CONVERSATION_ID, conversationId);
        intent.putExtra(EXTRA_KEY_OPERATION_TYPE, operationType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(String.valueOf(conversationId));
        // The action is the conversation id and the request code is the operation type, so each
        // conversation and type keeps its own PendingIntent. A later call with the same
        // conversation and type updates its extras through FLAG_UPDATE_CURRENT.
        return PendingIntent.getActivity(WwUtil.APPLICATION_CONTEXT, operationType, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra reads as 0. The notification id used for cancelling is the conversation
        // id cast to int, so only its low 32 bits count.
        long conversationId = getIntent().getLongExtra(EXTRA_KEY_CONVERSATION_ID, 0);
        int operationType = getIntent().getIntExtra(EXTRA_KEY_OPERATION_TYPE, 0);
        Log.d(TAG, "onCreate()", conversationId, operationType);
        WwUtil.getNotificationManager().cancel((int)conversationId);

        if (operationType == OperationType.OPERATION_TYPE_WORK_OFF) {
            // 下班专注模式
            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.REST_FOR_PUSH_OFFWORK, 1);
            openWorkOffRestMode();
        } else {
            // 小休模式
            int timeHour = SettingResetConfig.getShortTimeHour();
            // The hour count is turned into seconds, so a 2-hour setting gives 7200 seconds of
            // rest.
            int seconds = 3600 * timeHour;
            SettingEngine.getInstance().setRestTime(seconds);
            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.REST_FOR_PUSH_XIAOXIU, 1);
        }
        // Finishing at once keeps this activity from staying on the back stack after its single
        // action.
        finish();
    }


    /**
     * 下班之后进入专注模式
     * 设置上班打卡时间
     */
    private void openWorkOffRestMode() {
        // The counter key includes the corp id and vid, so each account keeps its own count of how
        // often this mode was opened.
        String key = new StringBuffer()
                .append("key_work_off_disturb_mode_guide_open_count")
                .append("_")
                .append(AccountHelper.getCorpId())
                .append("_")
                .append(AccountHelper.getVid())
                .toString();
        int count = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt(key, 0);
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt(key, count + 1);
        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.REST_OFF_DUTY, 1);
        Date now = new Date();
        GregorianCalendar nowc = new GregorianCalendar();
        nowc.setTimeInMillis(now.getTime());
        // Only hour and minute go into nowSeconds, so seconds within the current minute are
        // ignored in the comparison below.
        int nowSeconds = SettingResetConfig.toSeconds(nowc.get(GregorianCalendar.HOUR_OF_DAY), nowc.get(GregorianCalendar.MINUTE));

        Date time = new Date();
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(now.getTime());
        // 获取今日上班时间
        int[] workTimeArr = SettingEngine.getWorkTimeHourMinArray(null);
        int minWorkTime = SettingResetConfig.toSeconds(workTimeArr);
        // 如果当前时间已经比今日上班时间晚了，则设置为明天
        if (nowSeconds >= minWorkTime) {
            calendar.add(GregorianCalendar.DATE, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, workTimeArr[0]);
        calendar.set(Calendar.MINUTE, workTimeArr[1]);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        time.setTime(calendar.getTimeInMillis());

        // From 18:30:00 to 09:00 the next day gives 52200 seconds. A non-positive difference
        // leaves rest at 0.
        long seconds = (time.getTime() - now.getTime()) / 1000;
        int rest = 0;
        if (seconds > 0) {
            rest = (int) seconds;
        }
        SettingEngine.getInstance().setRestTime(rest);
    }
}
