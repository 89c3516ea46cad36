/*
 * Holds what the next check-in should be and whether the day's check-ins are done, and carries
 * that state between screens through an Intent or a Bundle. putToIntent and putToBundle write the
 * five plain fields plus the two protobuf messages, encoded as byte arrays, under one shared set
 * of keys. parseFromIntent and parseFromBundle read them back into a fresh instance. A missing key
 * falls back to the fresh instance's field value. A message that fails to encode or decode is
 * logged and left out, and the rest of the transfer goes on.
 */
package com.tencent.wework.enterprise.attendance.model;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.enterprise.attendance.controller.Attendances;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;

/**
 * 下次应该进行什么样的打卡，或者今日是否还需要打卡
 */
public class NextCheckIn {

    /**
     * Tag for the log lines written when a message fails to encode or decode.
     */
    private static final String LOG_TAG = "NextCheckIn:attendance";

    /**
     * 下次是否需要打卡
     */
    public boolean isNeedCheckIn = true;
    /**
     * 当天是否已经打卡结束
     */
    public boolean isCheckInFinished = false;
    /**
     * 排班数据中的正确打卡时间
     */
    public long correctCheckInTime = 0;

    /**
     * 打卡类型
     */
    public int checkInType = 1;
    public int timelineId = 0;
    public WwAttendance.ManageInfo manageInfo = null;
    public WwAttendance.CheckFreeNextScheduleData schedule = null;

    /**
     * Both writers and both readers use these same keys, so renaming one breaks reading of values
     * written under the old name.
     */
    private static final String KEY_IS_NEED_CHECK_IN = "key_is_need_check_in";
    private static final String KEY_IS_CHECK_IN_FINISHED = "key_is_check_in_finished";
    private static final String KEY_CORRECT_CHECK_IN_TIME = "key_correct_check_in_time";
    private static final String KEY_CHECK_IN_TYPE = "key_check_in_type";
    private static final String KEY_TIME_LINE_ID = "key_time_line_id";
    private static final String KEY_MANAGE_INFO = "key_manage_info";
    private static final String KEY_SCHEDULE = "key_schedule";

    /**
     * 把自己序列化到Intent中
     */
    public Intent putToIntent(Intent intent) {
        // The plain fields are always written, even when they still hold their defaults.
        intent.putExtra(KEY_IS_NEED_CHECK_IN, isNeedCheckIn);
        intent.putExtra(KEY_IS_CHECK_IN_FINISHED, isCheckInFinished);
        intent.putExtra(KEY_CORRECT_CHECK_IN_TIME, correctCheckInTime);
        intent.putExtra(KEY_CHECK_IN_TYPE, checkInType);
        intent.putExtra(KEY_TIME_LINE_ID, timelineId);
        // ManageInfo no-null
        if (this.manageInfo != null) {
            // Each message is encoded in its own try block, so a failure drops only that key and
            // the other fields are still written. The same Intent is returned so calls can be
            // chained.
            try {
                intent.putExtra(KEY_MANAGE_INFO, WwAttendance.ManageInfo.toByteArray(this.manageInfo));
            } catch (Throwable e) {
                WwLog.i(LOG_TAG, "putToIntent ", e);
            }
        }
        // CheckFreeNextScheduleData non-null
        if (this.schedule != null) {
            try {
                intent.putExtra(KEY_SCHEDULE, WwAttendance.CheckFreeNextScheduleData.toByteArray(this.schedule));
            } catch (Throwable e) {
                WwLog.i(LOG_TAG, "putToIntent ", e);
            }
        }
        return intent;
    }

    /**
     * 把自己序列化到Bundle中
     */
    public Bundle putToBundle(Bundle bundle) {
        bundle.putBoolean(KEY_IS_NEED_CHECK_IN, isNeedCheckIn);
        bundle.putBoolean(KEY_IS_CHECK_IN_FINISHED, isCheckInFinished);
        bundle.putLong(KEY_CORRECT_CHECK_IN_TIME, correctCheckInTime);
        bundle.putInt(KEY_CHECK_IN_TYPE, checkInType);
        bundle.putInt(KEY_TIME_LINE_ID, timelineId);
        // ManageInfo no-null
        if (this.manageInfo != null) {
            // As in putToIntent, a failed encoding leaves the key out and is only logged.
            try {
                bundle.putByteArray(KEY_MANAGE_INFO, WwAttendance.ManageInfo.toByteArray(this.manageInfo));
            } catch (Throwable e) {
                WwLog.i(LOG_TAG, "putToBundle ", e);
            }
        }
        // CheckFreeNextScheduleData non-null
        if (this.schedule != null) {
            try {
                bundle.putByteArray(KEY_SCHEDULE, WwAttendance.CheckFreeNextScheduleData.toByteArray(schedule));
            } catch (Throwable e) {
                WwLog.i(LOG_TAG, "putToBundle ", e);
            }
        }
        return bundle;
    }

    /**
     * 从Bundle中构造解构本类体
     */
    public static NextCheckIn parseFromBundle(Bundle bundle) {
        NextCheckIn nextCheckIn = new NextCheckIn();
        // Each read passes the fresh instance's field as the default. So absent keys yield
        // isNeedCheckIn true, isCheckInFinished false, correctCheckInTime 0, checkInType 1 and
        // timelineId 0.
        nextCheckIn.isNeedCheckIn = bundle.getBoolean(KEY_IS_NEED_CHECK_IN, nextCheckIn.isNeedCheckIn);
        nextCheckIn.isCheckInFinished = bundle.getBoolean(KEY_IS_CHECK_IN_FINISHED, nextCheckIn.isCheckInFinished);
        nextCheckIn.correctCheckInTime = bundle.getLong(KEY_CORRECT_CHECK_IN_TIME, nextCheckIn.correctCheckInTime);
        nextCheckIn.checkInType = bundle.getInt(KEY_CHECK_IN_TYPE, nextCheckIn.checkInType);
        nextCheckIn.timelineId = bundle.getInt(KEY_TIME_LINE_ID, nextCheckIn.timelineId);

        // Managers Information
        try {
            // A missing or undecodable array leaves manageInfo at its initial null. The schedule
            // block below is separate, so one bad message does not stop the other from loading.
            byte[] data = bundle.getByteArray(KEY_MANAGE_INFO);
            if (data != null) {
                nextCheckIn.manageInfo = WwAttendance.ManageInfo.parseFrom(data);
            }
        } catch (Throwable e) {
            WwLog.i(LOG_TAG, "parseFromBundle ", e);
        }
        try {
            byte[] data = bundle.getByteArray(KEY_SCHEDULE);
            if (data != null) {
                nextCheckIn.schedule = WwAttendance.CheckFreeNextScheduleData.parseFrom(data);
            }
        } catch (Throwable e) {
            WwLog.i(LOG_TAG, "parseFromBundle ", e);
        }
        return nextCheckIn;
    }

    /**
     * Null-safe form of toString for log lines: a null argument gives the text null instead of
     * throwing.
     */
    public static String toString(NextCheckIn in) {
        if (in == null) {
            return "null";
        }
        return in.toString();
    }

    /**
     * 从Intent中构造解构本类体
     */
    public static NextCheckIn parseFromIntent(Intent intent) {
        NextCheckIn nextCheckIn = new NextCheckIn();
        // Same defaults as parseFromBundle, read through the typed Intent extra getters.
        nextCheckIn.isNeedCheckIn = intent.getBooleanExtra(KEY_IS_NEED_CHECK_IN, nextCheckIn.isNeedCheckIn);
        nextCheckIn.isCheckInFinished = intent.getBooleanExtra(KEY_IS_CHECK_IN_FINISHED, nextCheckIn.isCheckInFinished);
        nextCheckIn.correctCheckInTime = intent.getLongExtra(KEY_CORRECT_CHECK_IN_TIME, nextCheckIn.correctCheckInTime);
        nextCheckIn.checkInType = intent.getIntExtra(KEY_CHECK_IN_TYPE, nextCheckIn.checkInType);
        nextCheckIn.timelineId = intent.getIntExtra(KEY_TIME_LINE_ID, nextCheckIn.timelineId);
        // ManageInfo
        try {
            byte[] data = intent.getByteArrayExtra(KEY_MANAGE_INFO);
            if (data != null) {
                nextCheckIn.manageInfo = WwAttendance.ManageInfo.parseFrom(data);
            } else {
                nextCheckIn.manageInfo = null;
            }
        } catch (Throwable e) {
            WwLog.i(LOG_TAG, "parseFromIntent parse manageInfo error ", e);
        }
        // CheckFreeNextScheduleData
        try {
            byte[] data = intent.getByteArrayExtra(KEY_SCHEDULE);
            if (data != null) {
                nextCheckIn.schedule = WwAttendance.CheckFreeNextScheduleData.parseFrom(data);
            } else {
                nextCheckIn.schedule = null;
            }
        } catch (Throwable e) {
            WwLog.i(LOG_TAG, "parseFromIntent parse CheckFreeNextScheduleData error ", e);
        }
        return nextCheckIn;
    }


    @Override
    public String toString() {
        // manageInfo is not included in this text. The time, the check-in type and the schedule
        // are turned into text by helper formatters.
        StringBuilder builder = new StringBuilder();
        builder.append(" isNeedCheckIn: ").append(isNeedCheckIn);
        builder.append(" isCheckInFinished: ").append(isCheckInFinished);
        builder.append(" correctCheckInTime: ").append(StringUtil.debugTime(correctCheckInTime));
        builder.append(" checkInType: ").append(Attendances.ToString.toString_CheckInType(checkInType));
        builder.append(" timeline id: ").append(timelineId);
        builder.append(" schedule: ").append(Attendances.ToString.toString_CheckFreeNextScheduleData(schedule));
        return builder.toString();
    }
}
