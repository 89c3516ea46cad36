/*
 * Wraps one check-in record as a list row with a row kind and a display status. newInstance stores
 * the row kind, the record and the scheduled time. Only for data rows that hold a record, it sorts
 * the record's exceptionType bits into one of the three EX_TYPE values and stores the result in
 * dutyCheckInType.
 */
package com.tencent.wework.enterprise.attendance.model;

import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;

/**
 * 打卡数据包装类
 */
public class CheckInDataWrapper {

    /**
     * 除了打卡数据本身信息，还添加一些其他信息
     */
    public int type = TYPE_DATA;

    public WwAttendance.CheckinData checkInData = null;

    /**
     * Holds one of the EX_TYPE values. It stays 0, the normal value, for non-data rows and for
     * data rows without a record.
     */
    public int dutyCheckInType;


    // 扩展打卡记录

    /**
     * 没有打卡信息
     */
    public static final int EX_TYPE_NONE = 2;
    /**
     * 不正常，超出正常范围
     */
    public static final int EX_TYPE_EXCEPTION = 1;
    /**
     * 正常打卡
     */
    public static final int EX_TYPE_NORMAL = 0;
    /**
     * 正确的打卡时间
     */
    public int correctCheckInTime = 0;

    /**
     * 打卡数据类型
     */
    public static final int TYPE_DATA = 0;

    /**
     * 标题
     */
    public static final int TYPE_TITLE = 1;

    /**
     * 列表底部
     */
    public static final int TYPE_LIST_BOTTOM = 2;

    /**
     * 无打卡记录的空数据栏
     */
    public static final int TYPE_EMPTY = 3;

    /**
     * 新增外勤数据
     */
    public static final int TYPE_NEW_OUT_DATA = 4;

    /**
     * Equals the number of TYPE values, 0 to 4. The EX_TYPE values are a separate range that
     * reuses the same numbers.
     */
    public static final int TYPE_COUNT = 5;

    public static CheckInDataWrapper newInstance(int type, WwAttendance.CheckinData checkInData, int correctCheckInTime) {
        CheckInDataWrapper data = new CheckInDataWrapper();

        data.type = type;
        data.checkInData = checkInData;
        data.correctCheckInTime = correctCheckInTime;

        if (data.type == CheckInDataWrapper.TYPE_DATA) {
            if (data.checkInData != null) {
                // Records with checkinType 3 are always normal, whatever their exceptionType bits.
                if (data.checkInData.checkinType == 3) {
                    data.dutyCheckInType = EX_TYPE_NORMAL;
                } else {
                    // 按异常类型的位划分状态
                    StringUtil.timestamp2string("HH:mm", data.correctCheckInTime * 1000L);
                    boolean isLate = WwUtil.hasBit(data.checkInData.exceptionType, 1L);
                    boolean isEarly = WwUtil.hasBit(data.checkInData.exceptionType, 2L);
                    boolean isUnCheckIn = WwUtil.hasBit(data.checkInData.exceptionType, 8L);
                    boolean isUnMatch = WwUtil.hasBit(data.checkInData.exceptionType, 4L);
                    boolean isNoData = WwUtil.hasBit(data.checkInData.exceptionType, 64L);
                    // Bits 1, 2, 8 and 4 are checked before bit 64. So exceptionType 65 gives
                    // EX_TYPE_EXCEPTION, 64 alone gives EX_TYPE_NONE, and 0 gives EX_TYPE_NORMAL.
                    if (isLate || isEarly || isUnCheckIn || isUnMatch) {
                        // 需要显示 一般的异常样式
                        data.dutyCheckInType = EX_TYPE_EXCEPTION;
                    } else if (isNoData) {
                        // 需要显示 没有打卡信息的样式
                        data.dutyCheckInType = EX_TYPE_NONE;
                    } else {
                        // 没有异常，在正常范围
                        data.dutyCheckInType = EX_TYPE_NORMAL;
                    }
                }

            }
        }

        return data;
    }

}
