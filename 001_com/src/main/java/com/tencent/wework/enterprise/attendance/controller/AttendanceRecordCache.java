/*
 * Keeps attendance check-ins in memory in one process-wide instance, indexed both by day and by
 * month through zero-padded string keys. put with a day stores one day's list and merges it into
 * that month's record, creating the month if needed. put with a month splits a list into day
 * records by each entry's date and replaces the whole month. Day records are shared between both
 * maps, and the get methods only look up keys, returning null for anything not stored.
 */
package com.tencent.wework.enterprise.attendance.controller;

import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.enterprise.attendance.model.CheckInDataX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum AttendanceRecordCache {
    INSTANCE;

    /**
     * Keyed by genKey(y, m, d); for example 987, 6, 3 gives "09870603".
     */
    private HashMap<String, DayCheckInRecord> mDayCache = new HashMap<>();
    private HashMap<String, MonthCheckInRecord> mMonthCache = new HashMap<>();

    public static class DayCheckInRecord {
        public int year;
        public int month;
        public int day;
        List<CheckInDataX> list = new ArrayList<>();

        public static DayCheckInRecord newInstance(int y, int m, int d, List<CheckInDataX> list) {
            DayCheckInRecord ret = new DayCheckInRecord();
            ret.year = y;
            ret.month = m;
            ret.day = d;
            ret.list = list;
            return ret;
        }
    }

    /**
     * An inner class, so it uses the enclosing cache's genKey and needs the cache instance to be
     * created.
     */
    public class MonthCheckInRecord {
        public int year;
        public int month;
        Map<String, DayCheckInRecord> data = new HashMap<String, DayCheckInRecord>();
        public int status[] = new int[31]; //每天的考勤状态

        public void refreshStatus() {
        }

        public void put(DayCheckInRecord dayCheckInRecord) {
            if (data == null) {
                data = new HashMap<>();
            }
            if (dayCheckInRecord != null) {
                String key = genKey(dayCheckInRecord.year, dayCheckInRecord.month, dayCheckInRecord.day);
                data.put(key, dayCheckInRecord);
            }
        }
    }

    public void put(int y, int m, int d, List<CheckInDataX> list) {
        String key = genKey(y, m, d);
        DayCheckInRecord dayRecord = DayCheckInRecord.newInstance(y, m, d, list);
        mDayCache.put(key, dayRecord);

        // An existing month record is merged into, so days stored earlier stay; storing the same
        // day again replaces its older record.
        if (mMonthCache.containsKey(genKey(y, m))) {
            mMonthCache.get(genKey(y, m)).put(dayRecord);
        } else {
            MonthCheckInRecord monthRecord = new MonthCheckInRecord();
            monthRecord.year = y;
            monthRecord.month = m;
            monthRecord.put(dayRecord);
            mMonthCache.put(genKey(y, m), monthRecord);
        }
    }

    /**
     * Always builds a fresh month record and replaces any stored one, dropping days of that month
     * that are absent from the list. y and m only label the record, and entry dates are not
     * checked against them.
     */
    public void put(int y, int m, List<CheckInDataX> list) {
        if (list == null) {
            return;
        }
        String lastKey = "";
        MonthCheckInRecord monthRecord = new MonthCheckInRecord();
        monthRecord.year = y;
        monthRecord.month = m;
        DayCheckInRecord dayRecord = null;

        // Entries are grouped into day records by consecutive check-in dates
        for (CheckInDataX data : list) {
            if (lastKey.equals("")) {
                dayRecord = new DayCheckInRecord();
                // genYMDKey uses the same yyyyMMdd layout as genKey(y, m, d), so get(y, m, d)
                // finds these records for four-digit years.
                lastKey = genYMDKey(data.getCheckInTime());
                int[] ymd = getYMD(data.getCheckInTime());
                dayRecord.year = ymd[0];
                dayRecord.month = ymd[1];
                dayRecord.day = ymd[2];
                dayRecord.list.add(data);
            } else {
                // Only adjacent entries merge: if one day's entries are separated by another
                // day's, the later run replaces the earlier one under the same key.
                if (lastKey.equals(genYMDKey(data.getCheckInTime()))) {
                    dayRecord.list.add(data);
                } else {
                    // A new date closes the current day record, which is then stored both in the
                    // month record and in the day map.
                    monthRecord.data.put(lastKey, dayRecord);
                    mDayCache.put(lastKey, dayRecord);

                    lastKey = genYMDKey(data.getCheckInTime());
                    dayRecord = new DayCheckInRecord();
                    int[] ymd = getYMD(data.getCheckInTime());
                    dayRecord.year = ymd[0];
                    dayRecord.month = ymd[1];
                    dayRecord.day = ymd[2];
                    dayRecord.list.add(data);
                }
            }
        }
        // Stores the last open day record, which the loop itself never stores.
        monthRecord.data.put(lastKey, dayRecord);
        mDayCache.put(lastKey, dayRecord);
        mMonthCache.put(genKey(y, m), monthRecord);
    }

    public DayCheckInRecord get(int y, int m, int d) {
        return mDayCache.get(genKey(y, m, d));
    }

    public MonthCheckInRecord get(int y, int m) {
        return mMonthCache.get(genKey(y, m));
    }

    private String genKey(int y, int m, int d) {

        return String.format("%04d%02d%02d", y, m, d);
    }

    private String genKey(int y, int m) {

        return String.format("%04d%02d", y, m);
    }

    private String genYMDKey(long times) {

        return StringUtil.timestamp2string("yyyyMMdd", times);
    }

    private int[] getYMD(long times) {
        // Parses year, month and day back from formatted text; for example "0987-06-03" splits
        // into 987, 6 and 3.
        String s = StringUtil.timestamp2string("yyyy-MM-dd", times);
        String[] ss = s.split("-");
        int[] result = new int[3];
        for (int i = 0; i < 3; i++) {
            result[i] = Integer.valueOf(ss[i]);
        }
        return result;
    }
}
