/*
 * Utility helpers for the calendar screens. They do date arithmetic on java.util.Calendar values
 * and epoch times, format dates, weekdays and reminder options from string resources, and build
 * tag drawables and labelled text. They also convert between the app's calendar model and the
 * protocol model, and suggest default start and end times. Units vary by method: the
 * day-difference, duration and minute-compare helpers take milliseconds, while isToday,
 * isAllDayInfo and the default-time helpers take and return epoch seconds. The only shared state
 * is the two reminder tables, which the static initializer fills once and every later call only
 * reads.
 */
package com.tencent.wework.calendar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.SparseIntArray;

import com.veltevio.wxwork.R;
import com.tencent.qmui.util.QMUIDrawableHelper;
import com.tencent.qmui.util.QMUISpanHelper;
import com.tencent.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.tencent.wework.calendar.model.WWCalendarInfo;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.CalendarProtocol;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 关于日历的一些工具类
 */

public class CalendarUtil {

    //时间换算常量
    public final static long MILI_SECOND_PER_MINUTE = 60 * 1000;
    /**
     * A day is fixed at 86,400,000 ms here; getDiffDays and getTimeDuration divide by it directly.
     */
    public final static long MILI_SECOND_PER_DAY = 24 * 60 * MILI_SECOND_PER_MINUTE;
    public final static long MILI_SECOND_PER_SECOND = 1000;
    /**
     * 86,400 seconds, used where times are epoch seconds (isAllDayInfo, isNowMorning).
     */
    public final static long SECONDS_PER_DAY = 60*60*24;
    public final static int minutesPerHour = 60;
    private final static int minutesPerDay = 60 * 24;

    // 星期的标签
    private static final int weekStr[] = new int[]{R.string.calendar_schedule_week_sunday,
            R.string.calendar_schedule_week_monday, R.string.calendar_schedule_week_tuesday,
            R.string.calendar_schedule_week_wednesday, R.string.calendar_schedule_week_thursday,
            R.string.calendar_schedule_week_friday, R.string.calendar_schedule_week_saturday};

    // 星期的标签
    private static final int weekStrForShort[] = new int[]{R.string.calendar_schedule_week_sunday_short,
            R.string.calendar_schedule_week_monday_short, R.string.calendar_schedule_week_tuesday_short,
            R.string.calendar_schedule_week_wednesday_short, R.string.calendar_schedule_week_thursday_short,
            R.string.calendar_schedule_week_friday_short, R.string.calendar_schedule_week_saturday_short};

    //提醒时的数据，按秒为单位
    private static SparseIntArray sRemindTimeMap = new SparseIntArray();
    /**
     * Keys here are 0, 1, 2, 3 and 7 rather than second offsets, and -1 appears in both tables.
     * SparseIntArray keeps keys sorted, so the put order does not affect the lists built from
     * keyAt.
     */
    private static SparseIntArray sRemindFullDayTimeMap = new SparseIntArray();

    static {
        // Values are string resource ids looked up by getStrResOfTime. After this block, the keys
        // of the timed table are -1, 0, 300, 900, 3600 and 86400.
        sRemindTimeMap.put(-1, R.string.calendar_remind_no);
        sRemindTimeMap.put(0, R.string.calendar_remind_happen_time);
        sRemindTimeMap.put(5 * 60, R.string.calendar_remind_5_minute);
        sRemindTimeMap.put(15 * 60, R.string.calendar_remind_15_minute);
        sRemindTimeMap.put(60 * 60, R.string.calendar_remind_1_hour);
        sRemindTimeMap.put(60 * 60 * 24, R.string.calendar_remind_1_day);

        sRemindFullDayTimeMap.put(-1, R.string.calendar_remind_no);
        sRemindFullDayTimeMap.put(0, R.string.calendar_remind_full_current);
        sRemindFullDayTimeMap.put(1, R.string.calendar_remind_full_1_day);
        sRemindFullDayTimeMap.put(2, R.string.calendar_remind_full_2_day);
        sRemindFullDayTimeMap.put(3, R.string.calendar_remind_full_3_day);
        sRemindFullDayTimeMap.put(7, R.string.calendar_remind_full_1_week);
    }


    /**
     * 获取间隔日
     *
     * @param c1 参与计算的时间
     * @param c2 参与标准的时间
     * @return 两个时间的天数差值
     */
    public static int getDiffDays(Calendar c1, Calendar c2) {
        // 把时分秒都调整成00：00：00
        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MILLISECOND, 0);

        // Both arguments are changed in place to midnight of their own day, so a caller that
        // passes a Calendar it still needs will see that Calendar's time altered.
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        c2.set(Calendar.MILLISECOND, 0);

        // Example: c1 at 18:00 on day D+2 and c2 at 09:00 on day D become two midnights, and
        // 172,800,000 / 86,400,000 = 2. The result is negative when c1 is earlier, and integer
        // division truncates toward zero.
        return (int) ((c1.getTimeInMillis() - c2.getTimeInMillis()) / (MILI_SECOND_PER_DAY));
    }

    /**
     * Builds fresh Calendars in the default time zone, so the millisecond inputs are compared by
     * local calendar day.
     */
    public static int getDiffDays(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);

        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);

        return getDiffDays(c1, c2);
    }

    /**
     * Counts whole months and ignores the day of the month. Example: year Y+1 month index 1
     * against year Y month index 10 gives 12 + (1 - 10) = 3. The zero-based MONTH values cancel
     * out in the subtraction.
     */
    public static int getDiffMonths(Calendar year1month2, Calendar year0month2) {
        int year1 = year1month2.get(Calendar.YEAR);
        int year0 = year0month2.get(Calendar.YEAR);

        int month1 = year1month2.get(Calendar.MONTH);
        int month0 = year0month2.get(Calendar.MONTH);

        return (year1 - year0) * 12 + (month1 - month0);
    }

    /**
     * 如果c1、c2是同一天返回true
     */
    public static boolean isSameDate(Calendar c1, Calendar c2) {
        // Compares day of month, month and year as read in each Calendar's own time zone, so the
        // time of day is ignored.
        if (c1.get(Calendar.DATE) != c2.get(Calendar.DATE)) {
            return false;
        }

        if (c1.get(Calendar.MONTH) != c2.get(Calendar.MONTH)) {
            return false;
        }

        if (c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR)) {
            return false;
        }

        return true;
    }

    /**
     * 是否闰年
     */
    public static final boolean isLeapYear(int year) {
        // The && binds tighter than ||, so a year divisible by 4 but not by 100, or any year
        // divisible by 400, qualifies: 1900 gives false and 2000 gives true.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    /**
     * Both values are cut to whole minutes before comparing. For example, 0 and 59,999 both become
     * minute 0 and return 0, while 60,000 against 59,999 returns 1.
     */
    public static int compareMiliInMinute(long mili1, long mili2) {
        long minute1 = mili1 / MILI_SECOND_PER_MINUTE;
        long minute2 = mili2 / MILI_SECOND_PER_MINUTE;
        if (minute1 < minute2) {
            return -1;
        } else if (minute1 == minute2) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 获取xxxx年xx月xx日：calendar title需要显示时使用
     * @param calendar 需要格式化的时间
     * @return 文本结果
     */
    public static String getDayString(Calendar calendar){
        // Calendar.MONTH is zero-based, hence the +1 before the month reaches the resource format.
        return String.format(WwUtil.getString(R.string.calendar_schedule_day),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 获取xx月xx日：calendar title需要显示时使用
     * @param calendar 需要格式化的时间
     * @return 文本结果
     */
    public static String getMonthDayString(Calendar calendar){
        return String.format(WwUtil.getString(R.string.calendar_schedule_month_day),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static String getWeekString(Calendar c) {
        // DAY_OF_WEEK runs from 1 (SUNDAY) to 7 (SATURDAY), so subtracting one indexes the
        // Sunday-first resource array.
        return WwUtil.getString(weekStr[c.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    public static String getWeekString(int week) {
        // week must use the same 1..7 convention. Values of 0 or 8 throw
        // ArrayIndexOutOfBoundsException.
        return WwUtil.getString(weekStr[week - 1]);
    }

    /**
     * Same 1..7 indexing as getWeekString(int), but into the short-label array.
     */
    public static String getWeekStringForShort(int week){
        return WwUtil.getString(weekStrForShort[week-1]);
    }

    public static String getTimeString(Calendar calendar) {
        return getTimeString(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    public static String getTimeString(int hour, int min) {
        // Produces a zero-padded 24-hour time, so hour 9 and minute 5 give "09:05".
        return String.format(Locale.getDefault(), "%02d:%02d", hour, min);
    }

    /**
     * When checkDay is true, the result is the signed day count from getDiffDays rather than just
     * -1, 0 or 1, so callers can rely only on its sign. Both times are in milliseconds.
     */
    public static int compareTime(long time1, long time2, boolean checkDay) {
        if (checkDay) {
            return getDiffDays(time1, time2);
        } else {
            if (time1 > time2) {
                return 1;
            } else if (time1 < time2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 获取两个时间之间的差值(单位：天)
     * 如果是全天事件，需要将pre加一天
     */
    public static double getTimeDuration(long next, long pre, boolean isFullDay) {
        // For all-day events, pre is moved forward one day before counting whole days. Example:
        // pre at 00:00 on day D and next at 00:00 on day D+3 give 3 - 1 = 2, returned as a double.
        if (isFullDay) {
            Calendar bigTime = Calendar.getInstance();
            bigTime.setTimeInMillis(next);

            Calendar smallTime = Calendar.getInstance();
            smallTime.setTimeInMillis(pre);
            smallTime.add(Calendar.DAY_OF_MONTH, 1); //这里+1表示全天的需要按照天数来算

            //全天事件算出来的天数要取整
            return getDiffDays(bigTime, smallTime);
        } else {
            // Timed events return fractional days, so a 36-hour span gives 1.5.
            return (next - pre) * 1.0 / MILI_SECOND_PER_DAY;
        }
    }

    public static long correctTimeToSecond(long millTime){
        // Drops the sub-second part while staying in milliseconds, so 12,345 becomes 12,000.
        return millTime / 1000 * 1000;
    }

    /**
     * A new list is built on each call, with keys in ascending order: -1, 0, 300, 900, 3600,
     * 86400.
     */
    public static List<Integer> getRemindTimes(){
        List<Integer> list = new ArrayList<>();
        for(int index = 0; index < sRemindTimeMap.size(); index ++){
            list.add(sRemindTimeMap.keyAt(index));
        }
        return list;
    }

    /**
     * Returns -1, 0, 1, 2, 3, 7 in that order.
     */
    public static List<Integer> getRemindFullTimes(){
        List<Integer> list = new ArrayList<>();
        for(int index = 0; index < sRemindFullDayTimeMap.size(); index ++){
            list.add(sRemindFullDayTimeMap.keyAt(index));
        }
        return list;
    }

    public static Integer getStrResOfTime(int time, boolean isFullDay){
        SparseIntArray array = isFullDay ? sRemindFullDayTimeMap : sRemindTimeMap;
        // SparseIntArray.get returns 0 for an absent key, and the value is autoboxed, so an
        // unknown time yields 0 rather than null.
        return array.get(time);
    }

    public static QMUIRoundButtonDrawable getTagDrawable(int color) {
        QMUIRoundButtonDrawable tagBg = new QMUIRoundButtonDrawable();
        // GradientDrawable.setColors and setOrientation exist only from API 16, so older devices
        // get a single solid colour instead of a gradient.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The gradient runs from the fully opaque colour to the same RGB with alpha ORed with
            // 0x99. For input 0x001b83ff the end colour is 0x991b83ff. Alpha bits already set in
            // the input are kept by the OR, so an input alpha of 0x66 gives 0xff.
            tagBg.setColors(new int[]{getCalendarLabelShowColor(color), color | 0x99000000});
            tagBg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        } else {
            tagBg.setColor(getCalendarLabelShowColor(color));
        }

        tagBg.setIsRadiusAdjustBounds(true);

        return tagBg;
    }

    public static CharSequence getTagText(Context context, int color, String labelName) {

        // A colour of 0 means no label colour, and the plain name is returned unchanged.
        if (color != 0) {
            // The dot's diameter comes from the calendar_tag_point_size dimension, and it is
            // filled with the colour forced to full opacity.
            Bitmap point = QMUIDrawableHelper.createCircleBitmap(context.getResources().getDimensionPixelSize(R.dimen.calendar_tag_point_size), getCalendarLabelShowColor(color), 0);
            BitmapDrawable pointDrawable = new BitmapDrawable(context.getResources(), point);

            // Attaches the dot drawable beside the label text, passing 5 dp converted to pixels.
            return QMUISpanHelper.generateSideIconText(true, WwUtil.dip2px(5.0f), labelName, pointDrawable);
        }

        return labelName;

    }

    /**
     * 将ww的model转换为pb协议的model
     *
     * @param calendarInfo 日程信息
     * @return 转换后的pb对象
     */
    public static CalendarProtocol.CalendarInfo changeWWinfoToPbinfo(WWCalendarInfo calendarInfo) {
        // Copies field by field. The start, end and remind values are narrowed from long to int,
        // so values outside the int range wrap.
        CalendarProtocol.CalendarInfo ret = new CalendarProtocol.CalendarInfo();

        ret.calendarId = calendarInfo.getCalendarId();
        ret.creator = calendarInfo.getCreator();
        ret.topic = calendarInfo.getSubject();
        // getCalendarLabel() must be non-null here. The protocol label is set only when its name
        // is not blank, and the colour alone is not enough.
        if (!StringUtil.isNullOrEmptyWithTrim(calendarInfo.getCalendarLabel().getLabelName())) {
            CalendarProtocol.CalendarLabel label = new CalendarProtocol.CalendarLabel();
            label.labelColor = calendarInfo.getCalendarLabel().getLabelColor();
            label.labelName = calendarInfo.getCalendarLabel().getLabelName();
            ret.label = label;
        }
        ret.startTime = (int) calendarInfo.getStartTime();
        ret.endTime = (int) calendarInfo.getEndTime();
        ret.remindTime = (int) calendarInfo.getRemindTime();
        ret.privacy = calendarInfo.getPrivacyType();
        ret.participant = calendarInfo.getAttendantList();
        ret.remark = calendarInfo.getRemark();
        ret.corpid = calendarInfo.getCorpId();
        ret.version = calendarInfo.getVersion();
        ret.rejecter = calendarInfo.getRejecterList();

        return ret;
    }

    /**
     * 将pb协议的model转换为ww的model
     *
     * @param calendarInfo pb传输的object对象
     * @return 返回ww对象
     */
    public static WWCalendarInfo changePbinfoToWWinfo(CalendarProtocol.CalendarInfo calendarInfo) {
        WWCalendarInfo ret = new WWCalendarInfo();
        ret.setCalendarId(calendarInfo.calendarId);
        ret.setCreator(calendarInfo.creator);
        ret.setSubject(calendarInfo.topic);

        // Both branches set a label, so a model produced here always has a non-null label and
        // satisfies the precondition of changeWWinfoToPbinfo on the way back.
        if (calendarInfo.label != null && !StringUtil.isNullOrEmptyWithTrim(calendarInfo.label.labelName)) {
            WWCalendarInfo.CalendarLabel label = new WWCalendarInfo.CalendarLabel();
            label.setLabelColor(calendarInfo.label.labelColor);
            label.setLabelName(calendarInfo.label.labelName);
            ret.setCalendarLabel(label);
        }else{
            ret.setCalendarLabel(new WWCalendarInfo.CalendarLabel());
        }
        ret.setStartTime(calendarInfo.startTime);
        ret.setEndTime(calendarInfo.endTime);
        ret.setRemindTime(calendarInfo.remindTime);
        ret.setPrivacyType(calendarInfo.privacy);
        ret.setAttendantList(calendarInfo.participant);
        ret.setRemark(calendarInfo.remark);
        ret.setCorpId(calendarInfo.corpid);
        ret.setVersion(calendarInfo.version);
        ret.setRejecterList(calendarInfo.rejecter);

        return ret;
    }

    /**
     * 获取日程参与人字符串，用逗号隔开
     *
     * @param calendarInfo 日程信息
     * @return 用逗号隔开后的字符串
     */
    public static String getAttendantListString(WWCalendarInfo calendarInfo){
        // Joins with bare commas and no spaces, so [101, 202, 303] gives "101,202,303". A null or
        // empty list gives "".
        StringBuilder ret = new StringBuilder();
        if(calendarInfo.getAttendantList() != null && calendarInfo.getAttendantList().length > 0) {
            ret.append(calendarInfo.getAttendantList()[0]);
            for (int index = 1; index < calendarInfo.getAttendantList().length; index ++){
                ret.append(",");
                ret.append(calendarInfo.getAttendantList()[index]);
            }
        }

        return ret.toString();
    }

    /**
     * 依据给定的参与人，用逗号隔开
     * @param dataArr 参与人数组
     * @return 用逗号隔开后的字符串
     */
    public static String getAttendantListString(long[] dataArr){
        // Same joining rule as the model overload, applied to the array directly.
        StringBuilder ret = new StringBuilder();
        if(dataArr != null&& dataArr.length > 0) {
            ret.append(dataArr[0]);
            for (int index = 1; index < dataArr.length; index ++){
                ret.append(",");
                ret.append(dataArr[index]);
            }
        }

        return ret.toString();
    }

    /**
     * 获取拒绝人的字符串
     * @param calendarInfo 日程
     * @return 拒绝人列表的字符串
     */
    public static String getRejectListString(WWCalendarInfo calendarInfo){
        // Same comma joining as for attendants, applied to the rejecter list.
        StringBuilder ret = new StringBuilder();
        if(calendarInfo.getRejecterList() != null && calendarInfo.getRejecterList().length > 0) {
            ret.append(calendarInfo.getRejecterList()[0]);
            for (int index = 1; index < calendarInfo.getRejecterList().length; index ++){
                ret.append(",");
                ret.append(calendarInfo.getRejecterList()[index]);
            }
        }

        return ret.toString();
    }

    /**
     * 通过开始时间，结束时间，是否是全天，来判断当前信息是否是全天数据
     * @param start 开始时间
     * @param end 结束时间
     * @param isAllDay 依据情况判断是否是全天数据，用于手动设定
     * @return 是否是全天数据
     */
    public static boolean isAllDayInfo(long start, long end, boolean isAllDay){
        if(isAllDay){
            return isAllDay;
        }else{
            // The offset is the zone offset at the current moment, converted from milliseconds to
            // seconds and applied to both start and end.
            int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis())/1000;
            // Adding the offset makes the modulo test local midnight. With an offset of 28,800,
            // start 57,600 gives 86,400 % 86,400 = 0.
            boolean isStartOn0Pm = ((start + offset) % SECONDS_PER_DAY == 0);
            // The +1 lets an end at local 23:59:59 count. For example, 143,999 + 1 + 28,800 =
            // 172,800, which is divisible by 86,400.
            boolean isEndOn0Pm = ((end + 1 + offset) % SECONDS_PER_DAY == 0);

            return isStartOn0Pm && isEndOn0Pm;
        }
    }

    /**
     * 判断当前时间是0点到12点之间
     */
    public static boolean isNowMorning(){
        Calendar c = Calendar.getInstance();
        // Sets today's local midnight. MILLISECOND is not reset, but the later division by 1000
        // discards it.
        c.set(c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DATE), 0, 0, 0);

        long lastTime = System.currentTimeMillis() / 1000 - c.getTimeInMillis() / 1000;
        // Elapsed seconds divided by 43,200 is 0 only before noon: 11:59:59 gives 43,199 / 43,200
        // = 0 (true), and 12:00:00 gives 1 (false).
        boolean isFirst = lastTime / (SECONDS_PER_DAY / 2) <= 0;
        return isFirst;
    }

    /**
     * 这个函数判断传入的日程是否有日程标签
     * @param calendarInfo 日程数据
     * @return true表示有日程标签，需要做标签处理
     */
    public static boolean isCalendarInfoHasLabel(WWCalendarInfo calendarInfo){
        return calendarInfo != null && calendarInfo.getCalendarLabel() != null
                && !StringUtil.isNullOrEmptyWithTrim(calendarInfo.getCalendarLabel().getLabelName());
    }

    /**
     * time is in epoch seconds. The range covers local 00:00:00 through 23:59:59 of the current
     * day, both ends inclusive.
     */
    public static boolean isToday(long time){
        Calendar begin = Calendar.getInstance();
        begin.set(Calendar.HOUR_OF_DAY, 0);
        begin.set(Calendar.MINUTE, 0);
        begin.set(Calendar.SECOND, 0);

        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);

        return begin.getTimeInMillis() / 1000 <= time && time <= end.getTimeInMillis() / 1000;
    }

    public static long nextHalfTime(){
        long next;
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        // At minute 10 the result is :30 of the same hour. At minute 30 or later it is the next
        // hour's :00, and setting HOUR_OF_DAY to 24 rolls over to the next day because the
        // Calendar is lenient.
        if( 0 <= minute && minute < 30){
            calendar.set(Calendar.MINUTE, 30);
            calendar.set(Calendar.SECOND, 0);
            next = calendar.getTimeInMillis() / 1000;

        }else{
            calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            next = calendar.getTimeInMillis() / 1000;

        }

        return next;
    }

    /**
     * 获取默认的结束时间，推荐的结束时间是选定日期的23:59:59；
     * 如果开始时间是今天23:30之后，则推荐时间再加24h
     *
     * @param startTime 开始时间
     * @return 推荐的结束时间
     */
    public static long getDefaultMonthEndTime(long startTime){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime * 1000);

        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMin = calendar.get(Calendar.MINUTE);

        // The minute must be strictly greater than 30, so 23:30 itself stays on the same day.
        // Adding 24 to HOUR_OF_DAY rolls the lenient Calendar to the next day before the 23:59:59
        // fields are set.
        if(curHour == 23 && curMin > 30 && isToday(startTime)){
            calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 24);
        }else{
            calendar.set(Calendar.HOUR_OF_DAY, 23);
        }

        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        return calendar.getTimeInMillis() / 1000;

    }

    /**
     * 周计划的结束时间设定为默认值，为当前选择日期的23:59:59，这里不设置时的默认加24h规则
     * @param startTime 选择的时间
     * @return 计算得到的有默认值的结束时间
     */
    public static long getDefaultWeekEndTime(long startTime){
        // The same-day 23:59:59 local time, in epoch seconds, without the next-day rule of
        // getDefaultMonthEndTime.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * 将选择到的日程按照规则计算获得开始时间
     * 这里的推荐时间是选择的时间对应的上午9:00
     * @param selectedTime 选择的时间
     * @return 推荐的开始时间
     */
    public static long getSelectDayNineAM(long selectedTime){
        // Input and output are epoch seconds. Milliseconds left in the Calendar are dropped by the
        // final division.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectedTime * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * @param selectedTime 选择的时间
     * @return 选择天时加2PM
     */
    public static long getSelectDayTwoPM(long selectedTime){
        // Same steps as getSelectDayNineAM, with the hour set to 14.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectedTime * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 14);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * 日程标签的颜色需要补上不透明的alpha通道，才能显示正常的颜色
     * @param color 日程标签的颜色
     * @return 该颜色对应的真实显示的颜色
     */
    public static int getCalendarLabelShowColor(int color){
        // Forces the alpha byte to 0xff, so 0x001b83ff becomes 0xff1b83ff.
        return color | 0xff000000;
    }

    /**
     * 默认的日程标签颜色
     * @return 默认的日程标签颜色
     */
    public static int getDefaultCalendarLabelColor(){
        // The alpha byte is zero, so draw this colour through getCalendarLabelShowColor. Because
        // it is non-zero, getTagText still treats it as a real colour.
        return 0x001b83ff;
    }

    public static boolean isWeekendDay(int day){
        // day must be a Calendar.DAY_OF_WEEK value, where SUNDAY is 1 and SATURDAY is 7.
        return day == Calendar.SUNDAY || day == Calendar.SATURDAY;
    }
}
