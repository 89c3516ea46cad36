/*
 * Pairs a check-in record with a scheduled time. getCheckInTime returns the scheduled time
 * unchanged when the record is null or its exceptionType is exactly 64; otherwise it returns
 * checkinTime times 1000. So the scheduled time must be passed in the same milliseconds.
 */
package com.tencent.wework.enterprise.attendance.model;

import com.tencent.weworklocal.foundation.model.pb.WwAttendance;

/**
 * 改造实体类，除了原来的属性，多增加了一个正常的打卡时间，在没有打卡数据时代替打卡时间使用
 */
public class CheckInDataX {

    public CheckInDataX(WwAttendance.CheckinData checkInData, long correctCheckInTime) {
        this.checkInData = checkInData;
        this.correctCheckInTime = correctCheckInTime;
    }

    private WwAttendance.CheckinData checkInData;

    private long correctCheckInTime = 0;

    public long getCheckInTime() {
        if (checkInData == null) {
            return correctCheckInTime;// 使用正常的打卡时间
        }
        if (checkInData.exceptionType == 64) {
            return correctCheckInTime;// 使用正常的打卡时间
        }
        return checkInData.checkinTime * 1000L;
    }
}
