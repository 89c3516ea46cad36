/*
 * Static helpers for attendance check-in. They build check-in protobuf records from a picked
 * location and the logged-in user, and work out which timeline and which check-in type comes next
 * from a rule set and the day's records. They also test exception bit flags, turn records into
 * push messages and shareable link messages, and carry image cell lists through Intents. Records
 * flow from parse or filterCheckInDataList through sortCheckInDataList into
 * getNextCheckInTimelineId, while share messages go from createCheckInResultShareMsg through
 * genCheckInDataUrl and a user lookup before any callback fires. Nested classes hold debug
 * switches, report keys, timeline id markers and one-line debug formatters, and camera images
 * saved with a fixed name prefix are later removed by clearOutsideCheckInCameraImage.
 */
package com.tencent.wework.enterprise.attendance.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.map.geolocation.TencentLocation;
import android.util.Base64;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.enterprise.attendance.model.NextCheckIn;
import com.tencent.wework.msg.controller.CustomCameraActivity;
import com.tencent.wework.msg.model.LocationListManager;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Attendance;
import com.tencent.weworklocal.foundation.model.CalendarCheckinDataPairInfo;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Attendances
{

    public static final String ACTION_CHECK_IN_LOCAL_PUSH                               = "com.tencent.wework.action.ACTION_CHECK_IN_LOCAL_PUSH";

    /**
     * Extra key under which putImageCellListToIntent stores the image URL array; the boolean array
     * stored under the next key is parallel to it, index for index, and getImageCellListFromIntent
     * reads both back.
     */
    public static final String INTENT_KEY_ATTENDANCE_IMAGE_CELL_URL_PART                = "intent_key_attendance_image_cell_url_part";

    /**
     * Extra key for the undeletable flags that pair with the URL array above; reading one without
     * the other gives no cells at all.
     */
    public static final String INTENT_KEY_ATTENDANCE_IMAGE_CELL_BOOL_PART               = "INTENT_KEY_ATTENDANCE_IMAGE_CELL_BOOL_PART";

    private static final String LOG_TAG                                                 = "Attendances";

    public static final String  FACE_PROTOCOL                                           = "https://open.work.weixin.qq.com/wwopen/common/readDocument/13904";

    public static final String KEY_INTENT_FUTURE_REMIND_RULE                            = "key_intent_future_remind_rule";

    public static final String  KEY_INTENT_REQUEST_CODE                                 = "key_intent_request_code";

    public static final String NOTIFICATION_TAG = "attendance_notification";

    public static final String EVENT_TOPIC_ATTENDANCE = "event_topic_attendance";

    /**
     * 请求地址的时间间隔
     */
    public static final long INTERVAL_REQUEST_LOCATION = 1 * 60 * 1000;
    /**
     * 10 * 1000 gives 10,000 ms, one sixth of the 60,000 ms location request interval declared
     * just above.
     */
    public static final long INTERVAL_UPDATE_TIME = 10 * 1000;

    /**
     * Fixed-point factor for coordinates: degrees times 1,000,000 give the long values stored in
     * LocationInfo, so 22.5 becomes 22,500,000; buildBaseCheckInData and buildLocationInfo
     * multiply by the same value written as a literal.
     */
    public static final long LATLNG_SCALE = 1000000L;

    public static final int RECORD_FACE_ADD = 1000;
    public static final int RECORD_FACE_DETECT = 1001;
    public static final int RECORD_FACE_UPDATE = 1002;

    /**
     * Formatters that render attendance protobufs and flags as compact one-line strings for logs;
     * the object formatters return a placeholder such as "null" for a null top-level argument
     * instead of throwing.
     */
    public static final class ToString
    {

        /**
         * Reports only how many points of interest the location carries; a null list and an empty
         * list both print "poi: 0", so the log cannot tell them apart.
         */
        public static String toString_TencentLocation(@Nullable final TencentLocation location)
        {
            if (location == null)
            {
                return "null";
            }

            final List<?> poiList = location.getPoiList();
            if (poiList == null || poiList.size() == 0)
            {
                return "poi: 0";
            }

            return "poi: " + poiList.size();
        }

        /**
         * Expands the exception bit field into one true/false per flag tested by the hasException
         * helpers; for example 3 sets the time mask 1 and the location mask 2, so TimEx and LocEx
         * print true and the other four print false.
         */
        @NonNull
        public static String toString_ExceptionId(final int exceptionId)
        {
            return " LocEx: " +
                    hasExceptionLocation(exceptionId) +
                    " TimEx: " +
                    hasExceptionTime(exceptionId) +
                    " WifEx: " +
                    hasExceptionWifi(exceptionId) +
                    " OverEx: " +
                    hasExceptionCheckInOver(exceptionId) +
                    " AheadEx: " +
                    hasExceptionAheadTime(exceptionId) +
                    " DevEx: " +
                    hasExceptionDevice(exceptionId);
        }

        /**
         * Builds the summary through the same accessors the check-in logic uses, so the duty mode
         * shows as a label derived by getDutyCheckInMode rather than raw schedule data; the
         * timeline count prints null when the array is absent.
         */
        @NonNull
        public static String toString_ManageInfo(final WwAttendance.ManageInfo manageInfo)
        {
            if (manageInfo == null)
            {
                return "ManageInfo: null";
            }

            final StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("ManageInfo:(")
                    .append("isWorkCheckInOpen: ")
                    .append(isDutyCheckInOpen(manageInfo))
                    .append(" isWorkToday: ")
                    .append(isNeedDutyCheckInToday(manageInfo))
                    .append(" isWhiteList: ")
                    .append(isInWhiteList(manageInfo))
                    .append(" timelines: ")
                    .append(manageInfo.timelines == null ? null : manageInfo.timelines.length)
                    .append(" dutyMode: ")
                    .append(toString_DutyMode(Attendances.getDutyCheckInMode(manageInfo)))
                    .append(" noteCanUseLocalPic: ")
                    .append(manageInfo.noteCanUseLocalPic)
                    .append(" generalSetting: ")
                    .append(toString_GeneralSetting(manageInfo.generalSetting))
                    .append(" noNeedOffWorkCheck: ")
                    .append(manageInfo.noneedOffWorkCheck)
                    .append(" needPhoto: ")
                    .append(manageInfo.needPhoto)
                    .append(" needWifi: ")
                    .append(manageInfo.needWifi)
                    .append(" freeCheckin: ")
                    .append(manageInfo.freeCheckin)
                    .append(")");

            return stringBuilder.toString();
        }

        /**
         * Prints only the noteCanUseLocalPic flag of the general setting, which
         * toString_ManageInfo embeds next to the rule set's own flag of the same name.
         */
        public static String toString_GeneralSetting(final WwAttendance.GeneralSetting generalSetting)
        {
            if(generalSetting == null)
            {
                return "GeneralSetting: null";
            }

            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("GeneralSetting: (")
                    .append("noteCanUseLocalPic:")
                    .append(generalSetting.noteCanUseLocalPic)
                    .append(")");

            return stringBuilder.toString();
        }

        /**
         * Reminder timestamps are in seconds, hence the * 1000L before formatting; the rule's
         * richmsg must be non-null because its title and abstract are read without a check.
         */
        @NonNull
        public static String toString_CheckinReminderRule(final WwAttendance.CheckinReminderRule checkinReminderRule)
        {
            if(checkinReminderRule == null)
            {
                return "null";
            }

            return  "(t: " + StringUtil.debugTime(checkinReminderRule.remindertimestamp * 1000L) +
                    " lt: " + checkinReminderRule.localtext +
                    " tit: " + checkinReminderRule.richmsg.title +
                    " abs: " + checkinReminderRule.richmsg.abstract_ +
                    ")";
        }

        /**
         * Parts are not zero-padded: month 3 and day 5 print as "3" and "5", not "03" and "05".
         */
        @NonNull
        public static String toString_YearMonthDay(final int year, final int month, final int day)
        {
            return "" + year + "-" + month + "-" + day;
        }

        @NonNull
        public static String toString_ScheduleInfo(final WwAttendance.ScheduleInfo scheduleInfo)
        {
            if(scheduleInfo == null)
            {
                return "null";
            }

            return "scheduleId: " + scheduleInfo.scheduleId;
        }

        /**
         * nextCheckinTime is in seconds and is scaled to milliseconds only for the readable time;
         * the other fields print as stored.
         */
        @NonNull
        public static String toString_CheckFreeNextScheduleData(final WwAttendance.CheckFreeNextScheduleData checkFreeNextScheduleData)
        {
            if(checkFreeNextScheduleData == null)
            {
                return "null";
            }

            final StringBuilder stringBuilder = new StringBuilder();
            final WwAttendance.CheckFreeNextScheduleData data = checkFreeNextScheduleData;

            stringBuilder.append("(")
                    .append(" daymonthyear: ").append(data.daymonthyear)
                    .append(" groupId: ").append(data.groupid)
                    .append(" nextCheckinTime: ").append(StringUtil.debugTime(data.nextCheckinTime * 1000L))
                    .append(" scheduleId: ").append(data.scheduleId)
                    .append(" timelineId: ").append(data.timelineId)
                    .append(")");

            return stringBuilder.toString();
        }

        /**
         * username must be present because it is decoded with the platform default charset without
         * a check; the exception bits, images and location are delegated to helpers that handle
         * their own missing parts.
         */
        @NonNull
        public static String toString_CheckInData(final WwAttendance.CheckinData checkinData)
        {
            if (checkinData == null)
            {
                return "CheckinData: null";
            }

            final StringBuilder stringBuilder = new StringBuilder();
            final WwAttendance.CheckinData data = checkinData;

            stringBuilder.append("CheckinData: (")
                    .append(" id: ").append(data.checkinId)
                    .append(" type: ").append(toString_CheckInType(data.checkinType))
                    .append(" time: ").append(StringUtil.debugTime(data.checkinTime * 1000L))
                    .append(" timelineId: ").append(data.timelineId)
                    .append(" groupId: ").append(data.groupid)
                    .append(" scheduleId: ").append(data.scheduleid)
                    .append(" corpId: ").append(data.corpid)
                    .append(" vid: ").append(data.vid)
                    .append(" username: ").append(new String(data.username))
                    .append(" ex: ").append(toString_ExceptionId(data.exceptionType))
                    .append(" img: ").append(toString_CheckInDataImage(data))
                    .append(" loc: ").append(toString_CheckInDataLocation(data.location))
                    .append(")");

            return stringBuilder.toString();
        }

        /**
         * Coordinates print in the stored fixed-point form (degrees times 1,000,000), not in
         * degrees, and text fields are decoded with the platform default charset.
         */
        private static String toString_CheckInDataLocation(final WwAttendance.LocationInfo locationInfo)
        {
            if (locationInfo == null)
            {
                return "LocationInfo: null";
            }

            final StringBuilder stringBuilder = new StringBuilder();
            final WwAttendance.LocationInfo data = locationInfo;

            stringBuilder.append("LocationInfo: (")
                    .append("tit: ").append(new String(data.locationTitle))
                    .append(" det: ").append(new String(data.locationDetail))
                    .append(" lat,lng: ").append(data.latitude).append(", ").append(data.longitude)
                    .append(" acc: ").append(data.accuracy);

            return stringBuilder.toString();
        }

        /**
         * Prefers celllist: imagelist is read only when celllist is null, and each cell also shows
         * its undeletable flag; the result starts with the entry count so an empty but non-null
         * list prints "c: 0".
         */
        @NonNull
        public static String toString_CheckInDataImage(final WwAttendance.CheckinData checkinData)
        {
            if (checkinData == null)
            {
                return "null";
            }

            if (checkinData.celllist == null)
            {
                if (checkinData.imagelist == null)
                {
                    return "null";
                }

                final StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("(").append(" c: ").append(checkinData.imagelist.length).append(" list: ");

                for (final byte[] imageBytes: checkinData.imagelist)
                {
                    stringBuilder.append("{").append(StringUtil.getStringFromUTF8ByteString(imageBytes)).append("}, ");
                }

                stringBuilder.append(")");

                return stringBuilder.toString();
            }
            else
            {
                final StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("(")
                        .append(" c: ")
                        .append(checkinData.celllist.length)
                        .append(" list: ");

                for (final WwAttendance.ImageCell cell : checkinData.celllist)
                {
                    stringBuilder.append("{").append(StringUtil.getStringFromUTF8ByteString(cell.imageurl))
                            .append(" ")
                            .append(cell.imageUnableDelete)
                            .append("}, ");
                }

                stringBuilder.append(")");

                return stringBuilder.toString();
            }
        }

        /**
         * Codes 1 to 9 map to names; anything else prints UNKNOWN, including type 0, which
         * getNextCheckInTimelineId still accepts as a record type.
         */
        public static String toString_CheckInType(final int checkinType)
        {
            switch (checkinType)
            {
                case 1:
                {
                    return "CHECKIN_ONDUTY";
                }

                case 2:
                {
                    return "CHECKIN_OFFDUTY";
                }

                case 3:
                {
                    return "CHECKIN_GENERAL";
                }

                case 4:
                {
                    return "CHECKIN_UNRESTRAIN_ONDUTY";
                }

                case 5:
                {
                    return "CHECKIN_UNRESTRAIN_OFFDUTY";
                }

                case 6:
                {
                    return "CHECKIN_FREE_ONDUTY";
                }

                case 7:
                {
                    return "CHECKIN_FREE_OFFDUTY";
                }

                case 8:
                {
                    return "CHECKIN_OVERTIME_ONDUTY";
                }

                case 9:
                {
                    return "CHECKIN_OVERTIME_OFFDUTY";
                }

                default:
                {
                    return "UNKNOWN";
                }
            }
        }

        /**
         * Labels the three values returned by getDutyCheckInMode; any other number prints UNKNOWN.
         */
        @NonNull
        public static String toString_DutyMode(final int dutyMode)
        {
            switch (dutyMode)
            {
                case DUTY_MODE_FIX:
                {
                    return "DUTY_MODE_FIX";
                }

                case DUTY_MODE_FREE:
                {
                    return "DUTY_MODE_FREE";
                }

                case DUTY_MODE_SCHEDULE:
                {
                    return "DUTY_MODE_SCHEDULE";
                }

                default:
                {
                    return "UNKNOWN";
                }
            }
        }

    }

    /**
     * Debug and mock toggles. The final ones are compile-time constants, while the non-final ones
     * can be flipped at run time by any code that can reach this class.
     */
    public static final class Switch
    {

        /**
         * Compile-time false, so any branch guarded only by this constant can be dropped by the
         * Java compiler.
         */
        public static final boolean DEBUG_IS_FORCE_OPEN_LOCAL_PUSH                  = false; 

        public static final boolean DEBUG_IS_MOCK_GET_MANAGE_INFO_TIME_OUT          = false;

        public static final boolean DEBUG_IS_MOCK_LOCATION_INFO_CONTAINS_UNKNOWN    = false;

        /**
         * Run-time toggles start false, so normal behaviour holds until something sets them.
         */
        public static boolean DebugIsForceUseAppTestUrl                             = false;

        public static boolean DebugIsLocationTitleEmpty                             = false;

        public static boolean DebugIsLocationDetailEmpty                            = false;

        public static boolean DebugIsAlwaysShowGuider                               = false;

        /**
         * 是否强制上传图片失败。
         */
        public static boolean IsForceUploadImageFailWhenCreateAttendanceFailure     = false;

        /**
         * Defaults to false like the other run-time toggles above; no code in this class reads it.
         */
        public static boolean IsForceUseLocalPhoto                                  = false;

        /**
         * 使用其他人的vid来测试
         */
        public static boolean DebugIsUseOtherVid                                    = false;

        public static boolean DebugIsAlwaysShowPcLogin                              = false;

        /**
         * 总是强制开启加班考勤功能
         */
        public static boolean IsForceOvertime                                       = true;

        // 定位失败的Mock
        public static final class MockLocateFailure
        {
            /**
             * Locate-failure mock: off unless switched on at run time, and the error code reported
             * while it is on is 999.
             */
            public static boolean IsEnabled = false;

            public static final int MOCKED_ERROR_CODE = 999;
        }

        /**
         * DEBUG
         * Mock添加考勤时，返回的错误码。
         */
        public static final class MockCreateAttendanceFailure
        {

            /**
             * 是否开启。
             */
            public static boolean IsEnabled                                         = false;

            /**
             * Mock时，返回的错误码。
             */
            public static final int MOCKED_ERROR_CODE                               = 1555;

        }

        public static final class MockGetManageInfoLongTime
        {
            /**
             * Starts from the compile-time constant above, so it is false at class load but can
             * still be switched on at run time.
             */
            public static boolean IsEnabled                                         = DEBUG_IS_MOCK_GET_MANAGE_INFO_TIME_OUT;

            /**
             * Delay of 14 * 1000 = 14,000 ms for the mocked slow rule-set request.
             */
            public static final long DURATION                                       = 14 * 1000L;
        }

        public static final class MockModifyFailure
        {
            /**
             * Modify-failure mock: off unless switched on, and its mocked error code is 111.
             */
            public static boolean IsEnabled                                         = false;

            public static final int MOCKED_ERROR_CODE                               = 111;
        }
    }

    public static final class SP
    {
        /**
         * Preference key; the value is a plain string, so renaming it reads a different stored
         * entry.
         */
        public static final String KEY_IS_ONLY_CAMERA_DIALOG_POP    = "attendance_key_is_only_camera_dialog_pop";
    }

    /**
     * Marker timeline ids returned by getNextCheckInTimelineId: DEFAULT (0) for a missing rule
     * set, FINISHED (-1) when no further timeline is left for the day.
     */
    public static final class TimelineId
    {
        /**
         * 默认id。当不知道该填什么id时，请使用这个id。
         */
        public static final int DEFAULT                             = 0;

        public static final int FINISHED                            = -1;
    }

    /**
     * Input for buildBaseCheckInData. mode selects WORK or OUTSIDE, and locationDataItem must be
     * set for either mode; nextCheckIn and its manageInfo must also be set in both modes because
     * the schedule check at the end of the build reads them, even though the default here is null.
     */
    public static final class BuildCheckInParam
    {

        /**
         * Defaults to OUTSIDE, for which buildBaseCheckInData writes check-in type 3 regardless of
         * nextCheckIn.
         */
        public int                                  mode            = CheckInMode.OUTSIDE;

        public LocationListManager.LocationDataItem locationDataItem = null;

        /**
         * Accuracy of the fix, truncated to a whole number when copied into LocationInfo, so 150.5
         * becomes 150.
         */
        public float                                accuracy        = 150.f;

        /**
         * Supplies the check-in type, timeline id, rule set and schedule for WORK mode; only its
         * rule set and schedule are read in OUTSIDE mode.
         */
        public NextCheckIn                          nextCheckIn     = null;

    }

    /**
     * Keys for usage reporting: string event names plus a few numeric ids whose constant names
     * repeat their values.
     */
    public static final class Report
    {
        // 日历点击次数
        public static final String KEY_ATTENDANCE_CHECKIN_CALENDARCLICK            = "attendance_checkin_calendarclick";

        // 规则总请求
        public static final String KEY_ATTENDANCE_CHECKIN_RULESUCCESS              = "attendance_checkin_rulesuccess";

        public static final String KEY_ATTENDANCE_CHECKIN_RULEFAIL                 = "attendance_checkin_rulefail";

        // 定位总请求
        public static final String KEY_ATTENDANCE_CHECKIN_LOCASUCCESS              = "attendance_checkin_locasuccess";

        public static final String KEY_ATTENDANCE_CHECKIN_LOCAFAIL                 = "attendance_checkin_locafail";

        // 连Wi-Fi情况
        public static final String KEY_ATTENDANCE_CHECKIN_ZYPBSUCCESS              = "attendance_checkin_zypbsuccess";

        public static final String KEY_ATTENDANCE_CHECKIN_ZYPBFAIL                 = "attendance_checkin_zypbfail";

        // 手动打卡上报
        public static final String KEY_ATTENDANCE_CHECKIN_MANUALJCSUCCESS          = "attendance_checkin_manualjcsuccess";

        public static final String KEY_ATTENDANCE_CHECKIN_MANUALJCFAIL             = "attendance_checkin_manualjcfail";

        /**
         * Lifecycle keys for the check-in page: entry, success, error codes and photo or gallery
         * additions are reported separately.
         */
        public static final String KEY_ATTENDANCE_CHECKIN_ENTER                    = "attendance_checkin_enter";

        public static final String KEY_ATTENDANCE_CHECKIN_SUCCESS                  = "attendance_checkin_success";

        public static final String KEY_ATTENDANCE_CHECKIN_ERRORCODE                = "attendance_checkin_errorcode";

        public static final String KEY_ATTENDANCE_CHECKIN_PHOTOADD                 = "attendance_checkin_photoadd";

        public static final String KEY_ATTENDANCE_CHECKIN_GALLERYADD               = "attendance_checkin_galleryadd";

        public static final String KEY_ATTENDANCE_CHECKIN_CLIENTSUCCESS            = "attendance_checkin_clientsuccess";

        public static final String KEY_ATTENDANCE_CHECKIN_RECORDSUCCESS            = "attendance_checkin_recordsuccess";

        public static final String KEY_ATTENDANCE_CHECKIN_RECORDFAIL               = "attendance_checkin_recordfail";

        // 自动打卡相关上报
        public static final String KEY_ATTENDANCE_CHECKIN_AUTOZDPOP                = "attendance_checkin_autozdpop";

        public static final String KEY_ATTENDANCE_CHECKIN_AUTOZDCHECKIN            = "attendance_checkin_autozdcheckin";

        public static final String KEY_ATTENDANCE_CHECKIN_AUTOZDCLOSE              = "attendance_checkin_autozdclose";

        public static final String KEY_ATTENDANCE_CHECKIN_AUTOPUSHPOP              = "attendance_checkin_autopushpop";

        public static final String KEY_ATTENDANCE_CHECKIN_AUTOPUSHCHECKIN          = "attendance_checkin_autopushcheckin";

        public static final String KEY_ATTENDANCE_CHECKIN_AUTOPUSHCLOSE            = "attendance_checkin_autopushclose";

        public static final String KEY_ATTENDANCE_CHECKIN_AUTOCORPID               = "attendance_checkin_autocorpid";

        public static final String KEY_ATTENDANCE_CHECKIN_AUTOJCSUCCESS            = "attendance_checkin_autojcsuccess";

        public static final String KEY_ATTENDANCE_CHECKIN_AUTOJCFAIL               = "attendance_checkin_autojcfail";

        // 通用id
        public static final int KEY_78502376 = 78502376;

        public static final int KEY_78502555 = 78502555;

        public static final int KEY_78502610 = 78502610;

        public static final int KEY_78502863 = 78502863;

        // 初始进入考勤页面耗时
        public static final String KEY_ATTENDANCE_CHECKIN_INITIAL_TIME          = "attendance_checkin_initial_time";

        // 进入考勤页面打卡耗时
        public static final String KEY_ATTENDANCE_CHECKIN_DK_TIME          = "attendance_checkin_dk_time";

        public static final String ADD_NOTICE_ATTENDANCE                    = "add_notice_attendance";

        public static final String EDIT_NOTICE_ATTENDANCE                   = "edit_notice_attendance";

        public static final String CHECKIN_TIME_UPDATE                      = "checkin_time_update";

        public static final String ADDPIC_ATTENDANCE                        = "addpic_attendance";

        public static final String ADDPIC_FAIL_ATTENDANCE                   = "addpic_fail_attendance";

        public static final String CHECKIN_USER_FAIL                        = "checkin_user_fail";

        public static final String FORWARD_ATTENDANCE                       = "forward_attendance";

        /** 日考勤 ,checkin*/
        public static final String ITEM_NAME_NORMAL_ATTENDANCE              = "normal_attendance";
        /** 非工作时间考勤,checkin*/
        public static final String ITEM_NAME_ABNORMAL_ATTENDANCE            = "abnormal_attendance";
        /** 定位失败考勤,checkin*/
        public static final String ITEM_NAME_ABNORMAL_LOCATION_ATTENDANCE   = "abnormal_location_attendance";
        /** 设置与备注 ,checkin*/
        public static final String ITEM_NAME_SIGNIN_ATTENDANCE_SETTING      = "signin_attendance_setting";
        /** 切换表格 ,checkin*/
        public static final String ITEM_NAME_SIGNIN_TABLE                   = "signin_table";
        /** 切换卡片 ,checkin*/
        public static final String ITEM_NAME_SIGNIN_CARD                    = "signin_card";
        /** 切换表格 ,checkin*/
        public static final String ITEM_NAME_ENTER_TABLE                    = "enter_table";
        /** 切换卡片 ,checkin*/
        public static final String ITEM_NAME_ENTER_CARD                     = "enter_card";

        /** 置顶 ,checkin*/
        public static final String ITEM_NAME_SET_ATTENDANCE_TOP             = "set_attendance_top";

        /** 查看当天日考勤弹窗 ,checkin*/
        public static final String ITEM_NAME_CHECK_ATTENDANCE_DETALIS       = "check_attendance_detalis";

        /** 先不设置考勤 ,checkin*/
        public static final String ITEM_NAME_NOTDISTURB_ATTENDANCE          = "notdisturb_attendance";
        /** 出门考勤 ,checkin*/
        public static final String ITEM_NAME_OUT_ATTENDANCE                 = "out_attendance";
        /** 修改备注 ,checkin*/
        public static final String ITEM_NAME_MODIFY_REMARK                  = "modify_remark";
        /** 添加备注 ,checkin*/
        public static final String ITEM_NAME_ADDREMARK_ATTENDANCE           = "addremark_attendance";
        /** 修改图片 ,checkin*/
        public static final String ITEM_NAME_MODIFY_PIC                     = "modify_pic";
        /** 添加图片 ,checkin*/
        public static final String ITEM_NAME_ADDPIC_OUTATTENDANCE           = "addpic_outattendance";

        /** 查看前一天31天内日历 ,checkin*/
        public static final String ITEM_NAME_SLIDE_MONTH_VIEW              = "slide_month_view";

        /** 切换本月查看当日打卡信息 ,checkin*/
        public static final String ITEM_NAME_CHECK_DATA                     = "check_data";
        /** 切换未来查看当日打卡信息 ,checkin*/
        public static final String ITEM_NAME_CHECK_DATA_NOTODAY             = "check_data_notoday";

        /** 修正后考勤统计 ,checkin*/
        public static final String ITEM_NAME_ATTENDANCE_CHANGE              = "attendance_change";

        /** 添加备注 ,checkin*/
        public static final String ITEM_NAME_ADDREMARK_OUTATTENDANCE        = "addremark_outattendance";

        /** 修改定位 ,checkin*/
        public static final String ITEM_NAME_MODIFY_LOCATION__OUTATTENDANCE = "modify_location__outattendance";

        /** 互动 , 滑动 ,checkin*/
        public static final String ITEM_NAME_ABNORMAL_LOCATION              = "abnormal_location";
        /** 互动 , 点击 ,checkin*/
        public static final String ITEM_NAME_NORMAL_LOCATION                = "normal_location";

        /** 重新定位 ,checkin*/
        public static final String ITEM_NAME_RELOCATE_OUTATTENDANCE        = "relocate_outattendance";

        /**
         * Push-related item names; the constant names of the automatic off-duty pair differ from
         * their string values, so search by value when matching reports.
         */
        public static final String ITEM_NAME_ENTER_PUSH                     = "enter_push";

        public static final String ITEM_NAME_ENTER_ATTENDANCE_SETTING       = "enter_attendance_setting";

        public static final String ITEM_NAME_PUSH_SIGNIN                    = "push_signin";

        public static final String ITEM_NAME_CHECKIN_START_AUTO_OFFDUTY     = "push_budaka";

        public static final String ITEM_NAME_CANCEL_CHECKIN_AUTO_OFFDUTY    = "push_daka";

        public static final String ITEM_NAME_CHECKIN_LOCALPUSH              = "checkin_localpush";

        /** 定位失败 */
        public static final String ITEM_NAME_LOCATE_FAILURE                 = "position_fail";

        public static final String ITEM_NAME_SIGNIN_PUSH                    = "signin_push";
    }

    /**
     * 定时器回调监听器。
     */
    public interface TimerListener
    {

        /**
         * 定时器超出时调用。
         */
        public void onTimer();

    }

    public static final int MSG_UPDATE_TIME = 1;

    /**
     * 固定打卡版本默认。
     */
    public static final int FIX_MODE_VERSION_DEFAULT = 0;

    /**
     * Rule-set version for multi-period fixed duty; buildBaseCheckInData copies the timeline id
     * only when manageInfo.version equals 1, the same value as this constant.
     */
    public static final int FIX_MODE_VERSION_MULTI_PERIOD = 1;

    /**
     * Duty modes are derived by getDutyCheckInMode from the rule set's flags; they are not a field
     * of the rule set.
     */
    public static final int DUTY_MODE_FIX                                               = 0;
    public static final int DUTY_MODE_SCHEDULE                                          = 1;
    public static final int DUTY_MODE_FREE                                              = 2;

    /**
     * The free-check-in flag wins over any schedule: freeCheckin true with two schedule entries
     * still yields DUTY_MODE_FREE; without it, a null or empty scheduleinfo array means fixed mode
     * and any entry means schedule mode.
     */
    public static int getDutyCheckInMode(@NonNull final WwAttendance.ManageInfo manageInfo)
    {
        if (manageInfo.freeCheckin)
        {
            return DUTY_MODE_FREE;
        }
        else if (manageInfo.scheduleinfo == null || manageInfo.scheduleinfo.length == 0)
        {
            return DUTY_MODE_FIX;
        }
        else
        {
            return DUTY_MODE_SCHEDULE;
        }
    }

    /**
     * Reads the rule set's on-duty check-in flag as it is; no schedule or date logic is applied
     * here.
     */
    public static boolean isDutyCheckInOpen(@NonNull final WwAttendance.ManageInfo manageInfo)
    {
        return manageInfo.workCheckin;
    }

    /**
     * The argument must be non-null because getDutyCheckInMode reads its fields directly.
     */
    public static boolean isScheduleDutyMode(final WwAttendance.ManageInfo manageInfo)
    {
        return getDutyCheckInMode(manageInfo) == DUTY_MODE_SCHEDULE;
    }

    /**
     * Today's need to check in comes straight from the server's flag; no local date calculation is
     * made.
     */
    public static boolean isNeedDutyCheckInToday(@NonNull final WwAttendance.ManageInfo manageInfo)
    {
        return manageInfo.isWorkCheckinToday;
    }

    /**
     * Returns image URLs decoded with the platform default charset, taken from celllist when it is
     * present and otherwise from imagelist; a null record or both lists null gives an empty array,
     * never null.
     */
    public static String[] getImageArrFromCheckinData(@NonNull final WwAttendance.CheckinData checkinData) {
        if (checkinData == null) return new String[0];

        if (checkinData.celllist == null) {

            if(checkinData.imagelist == null){
                return new String[0];
            }
            // 没有celllist时使用imagelist
            final String[] imgs = new String[checkinData.imagelist.length];
            for (int i = 0; i < imgs.length; ++i) {
                imgs[i] = new String(checkinData.imagelist[i]);
            }

            return imgs;
        }


        // celllist wins whenever it is non-null, even if it is empty while imagelist has entries.
        final String[] imgs = new String[checkinData.celllist.length];
        for (int i = 0; i < imgs.length; ++i) {
            imgs[i] = new String(checkinData.celllist[i].imageurl);
        }

        return imgs;

    }

    /**
     * Whitelist membership is taken from the server flag as is; toString_ManageInfo logs it under
     * the same accessor.
     */
    public static boolean isInWhiteList(@NonNull final WwAttendance.ManageInfo manageInfo)
    {
        return manageInfo.isInWorkWhitelist;
    }

    /**
     * Inverts the server's waiver flag: true means an off-duty check-in is still expected after
     * on-duty, which getNextCheckInTimelineId and getNextCheckInType_fix_multiPeriod both depend
     * on.
     */
    public static boolean needOffCheckIn(@NonNull final WwAttendance.ManageInfo manageInfo)
    {
        return !manageInfo.noneedOffWorkCheck;
    }

    /**
     * Never returns null: a missing record or a missing Wi-Fi block gives an empty string, and the
     * name bytes decode with the platform default charset.
     */
    public static String getWifiName(final WwAttendance.CheckinData checkinData)
    {
        if (checkinData == null)
        {
            return "";
        }

        if (checkinData.wifiInfo == null)
        {
            return "";
        }

        return new String(checkinData.wifiInfo.wifiname);
    }

    /**
     * Substitutes defaultValue whenever the record carries no Wi-Fi name, including a Wi-Fi block
     * whose name bytes are zero length.
     */
    public static String getWifiName(final WwAttendance.CheckinData checkinData, final String defaultValue)
    {
        final String wifiName = getWifiName(checkinData);

        if (wifiName == null || wifiName.equals(""))
        {
            return defaultValue;
        }

        return wifiName;
    }

    /**
     * Scans every timeline and keeps the last one whose id matches, adding its workSec (on-duty
     * types 1, 4, 6) or offWorkSec (any other type) to the start of the current server day; for
     * example workSec 32400 gives day start plus 32,400,000 ms, nine hours in. Returns 0 when no
     * timeline matches, and timelines must be non-null.
     */
    public static long getCorrectCheckInTime_fix_multiPeriod(final int timelineId, final int checkinType, final WwAttendance.ManageInfo manageInfo)
    {
        long correctCheckInTime = 0;

        for (int i = 0; i < manageInfo.timelines.length ; i++)
        {
            final WwAttendance.CheckinTimeLine checkinTimeLine = manageInfo.timelines[i];

            if (checkinTimeLine.id != timelineId)
            {
                continue;
            }

            if (isOnDutyCheckInType(checkinType))
            {
                correctCheckInTime = AttendanceEngine.getInstance().getDayStartTime(AttendanceEngine.getInstance().getCurrentServerTime())
                        + checkinTimeLine.workSec * 1000L;
            }
            else
            {
                correctCheckInTime = AttendanceEngine.getInstance().getDayStartTime(AttendanceEngine.getInstance().getCurrentServerTime())
                        + checkinTimeLine.offWorkSec * 1000L;
            }
        }

        return correctCheckInTime;
    }

    /**
     * Multi-period rule sets give off duty (2) whenever off-duty check-in is required and on duty
     * (1) otherwise; the default version works it out from the clock against the timelines; any
     * other version keeps 1.
     */
    public static int getNextCheckInType_fix_multiPeriod(final int checkInVersion, final WwAttendance.ManageInfo manageInfo)
    {
        // 1: 上班打卡, 2: 下班打卡
        int nextCheckInType = 1;

        switch (checkInVersion)
        {
            case Attendances.FIX_MODE_VERSION_MULTI_PERIOD:
            {
                if(Attendances.needOffCheckIn(manageInfo))
                {
                    nextCheckInType = 2;
                }

                break;
            }

            case Attendances.FIX_MODE_VERSION_DEFAULT:
            {
                // Uses the device clock, not the server time used by
                // getCorrectCheckInTime_fix_multiPeriod and buildBaseCheckInData.
                long currentTime = System.currentTimeMillis();

                // Midnight of the current day, found by formatting the time with the clock part
                // fixed to 00:00:00 and parsing the text back into a timestamp.
                final long dayStartTimeStamp = StringUtil.string2timestamp(StringUtil.timestamp2string("yyyy-MM-dd 00:00:00", currentTime));

                currentTime -= dayStartTimeStamp;

                // Now in seconds since midnight, the same unit as workSec and offWorkSec, so they
                // can be compared directly.
                currentTime /= 1000;
                // Timelines are scanned in array order and the first one whose end has not passed
                // decides. Example with 09:00-12:00 (32400-43200) and 14:00-18:00 (50400-64800):
                // at 13:30 (48600) the gap since 12:00 is 5400 s and the gap to 14:00 is 1800 s,
                // so the result is on duty (1).
                for (int i = 0; i < manageInfo.timelines.length ; i++)
                {
                    final WwAttendance.CheckinTimeLine checkinTimeLine = manageInfo.timelines[i];

                    // Before this period starts: on duty if the previous period's end is farther
                    // away than this period's start; in the example above, 13:00 gives 3600 s both
                    // ways, the strict comparison fails and the result is off duty (2).
                    if (currentTime <= checkinTimeLine.workSec)
                    {
                        // Before the first period of the day nothing has ended yet, so the answer
                        // is on duty with no comparison.
                        if (i == 0)
                        {
                            nextCheckInType = 1;
                        }
                        else if( currentTime - manageInfo.timelines[i - 1].offWorkSec > manageInfo.timelines[i].workSec - currentTime)
                        {
                            nextCheckInType = 1;
                        }
                        else
                        {
                            nextCheckInType = 2;
                        }
                        break;
                    }
                    else if( currentTime > checkinTimeLine.offWorkSec)
                    {
                        // This period has already ended; if every period has ended, the loop
                        // finishes and on duty (1) remains from the initial value.
                        continue;
                    }
                    else
                    {
                        // Inside the period: on duty if the start is at least as close as the end;
                        // in 14:00-18:00, 16:00 (7200 s each way) gives 1 and 17:00 gives 2. The
                        // first period yields on duty in both branches.
                        if (i == 0)
                        {
                            nextCheckInType = 1;
                        }
                        else if( currentTime - manageInfo.timelines[i].workSec <= manageInfo.timelines[i].offWorkSec - currentTime)
                        {
                            nextCheckInType = 1;
                        }
                        else
                        {
                            nextCheckInType = 2;
                        }
                        break;
                    }
                }

                break;
            }

            default:
            {
                break;
            }
        }

        return nextCheckInType;
    }

    /**
     * Exception flags are single bits of exceptionType: 1 time, 2 location, 8 Wi-Fi, 16
     * ahead-time, 32 check-in-over and 128 (1 << 7) device; masks 4 and 64 have no helper here.
     */
    public static boolean hasExceptionLocation(final int exceptionId)
    {
        return WwUtil.hasBit(exceptionId, 2);
    }

    public static boolean hasExceptionTime(final int exceptionId)
    {
        return WwUtil.hasBit(exceptionId, 1);
    }

    public static boolean hasExceptionWifi(final int exceptionId)
    {
        return WwUtil.hasBit(exceptionId, 8);
    }

    public static boolean hasExceptionCheckInOver(final int exceptionId)
    {
        return WwUtil.hasBit(exceptionId, 32);
    }

    public static boolean hasExceptionAheadTime(final int exceptionId)
    {
        return WwUtil.hasBit(exceptionId, 16);
    }

    public static boolean hasExceptionDevice(final int exceptionId)
    {
        return WwUtil.hasBit(exceptionId, 1 << 7);
    }

    /**
     * Fills type, time, location, user, department and Wi-Fi fields; the check-in id, vid and
     * images are not set here. Both modes require locationDataItem and nextCheckIn.manageInfo to
     * be non-null.
     */
    public static WwAttendance.CheckinData buildBaseCheckInData(@NonNull final Attendances.BuildCheckInParam param)
    {
        final WwAttendance.CheckinData checkinData = new WwAttendance.CheckinData();
        LocationListManager.LocationDataItem locationDataItem = null;

        switch (param.mode)
        {
            case CheckInMode.WORK:
            {
                checkinData.checkinType = param.nextCheckIn.checkInType;
                locationDataItem = param.locationDataItem;

                // The timeline id is copied only for version 1 rule sets; for other versions
                // timelineId keeps the protobuf default.
                if(param.nextCheckIn.manageInfo != null && param.nextCheckIn.manageInfo.version == 1)
                {
                    checkinData.timelineId = param.nextCheckIn.timelineId;
                }

                break;
            }

            // Outside check-ins ignore the next-check-in type and timeline and always use type 3,
            // which isOutsideCheckIn recognises.
            case CheckInMode.OUTSIDE:
            {
                // 写死为外出打卡类型
                checkinData.checkinType = 3;
                locationDataItem = param.locationDataItem;
                break;
            }
        }

        // Server time in milliseconds divided down to seconds, the unit checkinTime has throughout
        // this class (the formatters multiply by 1000 again).
        checkinData.checkinTime = (int)(AttendanceEngine.getInstance().getCurrentServerTime() / 1000);

        final WwAttendance.LocationInfo location = new WwAttendance.LocationInfo();
        // Scaling truncates toward zero: 22.5430961 degrees becomes 22543096, losing the last
        // fraction.
        location.latitude = (long)(locationDataItem.getLatitude() * 1000000);        // pb的值是后台填过来的，单位需要和后台约定好，即需要乘上1000000
        location.longitude = (long)(locationDataItem.getLongitude() * 1000000);      // pb的值是后台填过来的，单位需要和后台约定好，即需要乘上1000000
        // Accuracy is cast to long, so 150.9 becomes 150.
        location.accuracy = (long)(param.accuracy);

        // A missing address or name becomes an empty byte array, so neither protobuf field is left
        // null; unlike buildLocationInfo, no fallback from one field to the other happens here.
        if (locationDataItem.getAddress() == null)
        {
            location.locationDetail = new byte[0];
        }
        else
        {
            location.locationDetail = locationDataItem.getAddress().getBytes();
        }

        if (locationDataItem.getName() == null)
        {
            location.locationTitle = new byte[0];
        }
        else
        {
            location.locationTitle = locationDataItem.getName().getBytes();
        }

        checkinData.location = location;

        // Requires a logged-in user; display and English names are stored as UTF-8 bytes.
        final User loginUser = AccountHelper.getLoginUser();

        checkinData.username = StringUtil.getUTF8Bytes(loginUser.getDisplayName());
        checkinData.usernameEx = StringUtil.getUTF8Bytes(loginUser.getEnglishName());
        // Corp id comes from the account, not from the location or rule set.
        checkinData.corpid = AccountHelper.getCorpId();

        // One department id per entry, in the user's order; with no departments, departid keeps
        // its default.
        if (loginUser.getInfo().userDeptInfoList != null && loginUser.getInfo().userDeptInfoList.length > 0)
        {
            checkinData.departid = new long[loginUser.getInfo().userDeptInfoList.length];

            for ( int i = 0 ; i < loginUser.getInfo().userDeptInfoList.length ; i++)
            {
                final WwUser.UserDepartmentInfo departmentInfo = loginUser.getInfo().userDeptInfoList[i];

                checkinData.departid[i] = departmentInfo.partyid;
            }
        }

        // Wi-Fi name and gateway MAC are read at build time from NetworkUtil, so they reflect the
        // connection at that moment.
        checkinData.wifiInfo = new WwAttendance.WifiInfo();
        checkinData.wifiInfo.wifiname = StringUtil.getUTF8Bytes(NetworkUtil.getWifiName());
        checkinData.wifiInfo.wifimac = StringUtil.getUTF8Bytes(NetworkUtil.getGatewayMacAddress());

        // Schedule fields are copied only in schedule mode with a schedule present; this line
        // reads nextCheckIn.manageInfo in both modes.
        if(Attendances.isScheduleDutyMode(param.nextCheckIn.manageInfo) && param.nextCheckIn.schedule != null)
        {

            checkinData.scheduleid = param.nextCheckIn.schedule.scheduleId;
            checkinData.groupid = param.nextCheckIn.schedule.groupid;
            checkinData.daymonthyear = param.nextCheckIn.schedule.daymonthyear;
        }

        return checkinData;
    }

    /**
     * Matches only the conversation id; the Message overloads below also require conversation type
     * 3.
     */
    public static boolean isAttendanceMessage(final long conversationId)
    {
        return conversationId == 10011L;
    }

    /**
     * True only for the six codes in the on-duty and off-duty groups below; 3, 8 and 9 give false.
     */
    public static boolean isDutyCheckInType(final int checkInType)
    {
        return isOnDutyCheckInType(checkInType)
                || isOffDutyCheckInType(checkInType);
    }

    /**
     * On-duty types 1, 4 and 6 pair with off-duty types 2, 5 and 7; 3 (outside) and 8, 9 fall in
     * neither group.
     */
    public static boolean isOnDutyCheckInType(final int checkInType)
    {
        return checkInType == 1
                || checkInType == 6
                || checkInType == 4;
    }

    public static boolean isOffDutyCheckInType(final int checkInType)
    {
        return checkInType == 2
                || checkInType == 7
                || checkInType == 5;
    }

    /**
     * True only for 4 and 5, one on-duty and one off-duty code; 6 and 7 give false.
     */
    public static boolean isFreeCheckInType(final int checkInType)
    {
        return checkInType == 5
                || checkInType == 4;
    }

    /**
     * Type 3 is the code buildBaseCheckInData writes for OUTSIDE mode.
     */
    public static boolean isOutsideCheckIn(final int checkInType)
    {
        return checkInType == 3;
    }

    /**
     * Walks the day's records backwards to the newest one tied to a known timeline, then advances
     * according to its type. With timelines [10, 20] and off-duty required: a last on-duty (1) at
     * 10 gives 10, an off-duty (2) at 10 gives 20, and an off-duty at 20 gives FINISHED (-1).
     */
    public static int getNextCheckInTimelineId(@NonNull final WwAttendance.ManageInfo manageInfo, final List<WwAttendance.CheckinData> list)
    {
        int nextTimelineId = TimelineId.FINISHED;

        // A null rule set yields DEFAULT (0) before any record is read.
        if (manageInfo == null)
        {
            nextTimelineId = TimelineId.DEFAULT;
            WwLog.i(LOG_TAG, "getNextCheckInTimelineId:", nextTimelineId);
            return nextTimelineId;
        }

        // Only types 1, 2 and 0 count; the filter builds a new list, so sorting it next does not
        // reorder the caller's list.
        final List<WwAttendance.CheckinData> calendarCheckinDatas = filterCheckInDataList(list, new int[]{1, 2, 0});

        final List<WwAttendance.CheckinData> sortedList = sortCheckInDataList(calendarCheckinDatas);

        if (sortedList == null || sortedList.isEmpty())
        {
            // No counted records yet: start at the first timeline, or stay FINISHED if the rule
            // set has none.
            if (manageInfo.timelines != null && manageInfo.timelines.length != 0)
            {
                nextTimelineId = manageInfo.timelines[0].id;
            }

            WwLog.i(LOG_TAG, "getNextCheckInTimelineId:", nextTimelineId);
            return nextTimelineId;
        }

        WwAttendance.CheckinData lastCheckInData = null;
        int latestIndex= 0;
        boolean hasFound = false;
        // Newest first; if no record matches any timeline id, the loop ends on the oldest record
        // with index 0, and that record decides the switch below.
        for (int i = sortedList.size() - 1; i > -1; i--)
        {
            lastCheckInData = sortedList.get(i);

            for (int j = 0; j < manageInfo.timelines.length; j++)
            {
                if (lastCheckInData.timelineId == manageInfo.timelines[j].id)
                {
                    latestIndex = j;
                    hasFound = true;
                    break;
                }
            }

            if (hasFound)
            {
                break;
            }
        }

        switch (lastCheckInData.checkinType)
        {
            // On duty done: the same timeline stays open for its off-duty check unless off-duty is
            // waived, in which case move to the next timeline or finish after the last one.
            case 1:
            {
                if (!manageInfo.noneedOffWorkCheck)
                {
                    nextTimelineId = manageInfo.timelines[latestIndex].id;
                    break;
                }

                // Waived off-duty on the last timeline: 2 timelines and index 1 give 1 + 1 == 2,
                // so the day is finished.
                if ((latestIndex + 1) == WwUtil.getSize(manageInfo.timelines))
                {
                    nextTimelineId = TimelineId.FINISHED;
                    break;
                }

                nextTimelineId = manageInfo.timelines[latestIndex + 1].id;
                break;
            }

            // Off duty done: move to the next timeline, or FINISHED after the last one.
            case 2:
            {
                if (latestIndex == WwUtil.getSize(manageInfo.timelines) - 1)
                {
                    nextTimelineId = TimelineId.FINISHED;
                    break;
                }

                nextTimelineId = manageInfo.timelines[latestIndex + 1].id;
                break;
            }

            // Type 0: with one record the same timeline stays; if the second-newest record in the
            // list shares the matched record's timeline, that timeline is closed and the next one
            // follows, staying FINISHED after the last; otherwise the same timeline stays.
            case 0:
            {

                if (sortedList.size() == 1)
                {
                    nextTimelineId = manageInfo.timelines[latestIndex].id;
                    break;
                }

                final WwAttendance.CheckinData lastButOne = sortedList.get(sortedList.size() - 2);
                if (lastButOne.timelineId == lastCheckInData.timelineId)
                {
                    if (manageInfo.timelines.length > latestIndex + 1)
                    {
                        nextTimelineId = manageInfo.timelines[latestIndex + 1].id;
                    }

                    break;
                }

                nextTimelineId = manageInfo.timelines[latestIndex].id;
                break;
            }

            default:
            {
                nextTimelineId = TimelineId.DEFAULT;
            }
        }

        WwLog.i(LOG_TAG, "getNextCheckInTimelineId:", nextTimelineId);

        return nextTimelineId;
    }

    /**
     * Sorts in place by ascending checkinTime and returns the same list; null passes through as
     * null. Collections.sort is stable, so records with equal times keep their order.
     */
    public static List<WwAttendance.CheckinData> sortCheckInDataList(final List<WwAttendance.CheckinData> checkinDatas)
    {
        if(checkinDatas == null)
        {
            return checkinDatas;
        }

        Collections.sort(checkinDatas, new Comparator<WwAttendance.CheckinData>() {
            @Override
            public int compare(final WwAttendance.CheckinData o1, final WwAttendance.CheckinData o2) {
                return o1.checkinTime - o2.checkinTime;
            }
        });

        return checkinDatas;
    }

    /**
     * Always returns a new list, empty for null input; a null or empty type array copies every
     * record, otherwise only records whose type appears in the array are kept, in input order.
     */
    public static List<WwAttendance.CheckinData> filterCheckInDataList(final List<WwAttendance.CheckinData> checkinDatas, final int[] checkinType)
    {
        final List<WwAttendance.CheckinData> filteredCheckinList = new ArrayList<>();

        if (checkinDatas == null)
        {
            return filteredCheckinList;
        }

        if (checkinType == null || checkinType.length == 0)
        {
            Collections.addAll(filteredCheckinList, checkinDatas.toArray(new WwAttendance.CheckinData[0]));
            return filteredCheckinList;
        }

        for (final WwAttendance.CheckinData checkinData : checkinDatas)
        {
            if(WwUtil.contain(checkinType, checkinData.checkinType))
            {
                filteredCheckinList.add(checkinData);
            }
        }

        return filteredCheckinList;
    }

    /**
     * 将给定函数的 {@link Attendance} 列表转化为对应的 {@link WwAttendance.CheckinData} 列表。
     *
     * @param attendances 给定的 {@link Attendance} 数组
     *
     * @return 转化后的 {@link WwAttendance.CheckinData} 列表
     */
    @NonNull
    public static List<WwAttendance.CheckinData> parse(@Nullable final Attendance[] attendances)
    {
        final List<WwAttendance.CheckinData> checkinDataList = new ArrayList<>();

        if (attendances == null)
        {
            return checkinDataList;
        }

        // Each record is decoded from its native info bytes; one that fails to decode is logged
        // and skipped, so the result can be shorter than the input and never holds null.
        for (final Attendance attendance : attendances)
        {
            try
            {
                final WwAttendance.CheckinData checkinData = WwAttendance.CheckinData.parseFrom(attendance.nativeGetInfo());

                if (checkinData != null)
                {
                    checkinDataList.add(checkinData);
                }
            }
            catch (final Throwable ex)
            {
                WwLog.e(LOG_TAG, WwLog.ClassMethodName(), ex);
            }
        }

        return checkinDataList;
    }

    public static class Data
    {
        public static List<WwAttendance.CheckinData> parseToList(final Attendance[] attendance, final CalendarCheckinDataPairInfo[] data)
        {
            final List<WwAttendance.CheckinData> checkinDataList = new ArrayList<>();
            try
            {
                WwAttendance.CalendarCheckinDataPair.parseFrom(data[0].nativeGetInfo());
            }
            catch (final InvalidProtocolBufferNanoException e)
            {
                e.printStackTrace();
            }

            return checkinDataList;
        }
    }

    /**
     * 过滤不可见的打卡数据。
     *
     * @param checkinDatas 要过滤的打卡数据。
     *
     * @return 过滤好的打卡数据。
     */
    public static List<WwAttendance.CheckinData> filterNotVisibleCheckInData(final List<WwAttendance.CheckinData> checkinDatas)
    {
        final List<WwAttendance.CheckinData> filteredCheckinList = new ArrayList<>();

        if (checkinDatas == null)
        {
            return filteredCheckinList;
        }

        for (final WwAttendance.CheckinData checkinData : checkinDatas)
        {
            // Hidden records are dropped; the rest keep their order and the input list is not
            // modified.
            if (checkinData.notVisible)
            {
                continue;
            }

            filteredCheckinList.add(checkinData);
        }

        return filteredCheckinList;
    }

    /**
     * Byte arrays are decoded with the platform default charset before delegating to the String
     * overload.
     */
    public static Message createCheckInMessage(final byte[] title, final byte[] text, final int time)
    {
        return createCheckInMessage( new String(title), new String(text), time);
    }

    /**
     * time is in seconds, as the * 1000 in the log shows. The push payload is serialized into the
     * message content with content type 10, and the unread count is forced up.
     */
    public static Message createCheckInMessage(final String title, final String text, final int time)
    {
        WwLog.i(LOG_TAG, String.format(Locale.CHINA, "Attendances.createCheckInMessage title: %s text: %s time: %s", title, text, StringUtil.debugTime((long)time * 1000)));

        final Message message = Message.NewMessage();

        final WwRichmessage.CheckinPushMessage pushMessage = new WwRichmessage.CheckinPushMessage();
        pushMessage.text = text.getBytes();
        pushMessage.title = title.getBytes();

        final WwMessage.Message msg = new WwMessage.Message();
        // The flag is set before setInfo, so it is part of the info the new message holds.
        msg.forceAddUnreadCnt = true;
        msg.contentType = 10;
        msg.content = MessageNano.toByteArray(pushMessage);
        msg.sendTime = time;

        message.setInfo(msg);

        return message;
    }

    public static boolean isAttendanceMessage(final Message message)
    {
        if (message == null)
        {
            return false;
        }

        return isAttendanceMessage(message.getInfo());
    }

    /**
     * Both conditions must hold here, unlike the id-only overload that takes a long.
     */
    public static boolean isAttendanceMessage(final WwMessage.Message message)
    {
        if (message == null)
        {
            return false;
        }

        return (message.convType == 3 &&    /// 打卡小秘书的消息会话类型为服务通知类型
                message.conversationId == 10011L);
    }

    /**
     * Splits the cells into two parallel extras, URLs decoded with the platform default charset
     * and undeletable flags. A null or empty list leaves the intent untouched, so
     * getImageCellListFromIntent later returns an empty list unless the extras were already set.
     */
    public static Intent putImageCellListToIntent(final Intent srcIntent, final List<WwAttendance.ImageCell> imageCells)
    {
        if (imageCells == null || imageCells.size() == 0)
        {
            return srcIntent;
        }

        final String[] urls = new String[imageCells.size()];
        final boolean[] unableDeletes = new boolean[imageCells.size()];

        for (int i = 0; i < imageCells.size(); ++i)
        {
            urls[i] = new String(imageCells.get(i).imageurl);
            unableDeletes[i] = imageCells.get(i).imageUnableDelete;
        }

        srcIntent.putExtra(INTENT_KEY_ATTENDANCE_IMAGE_CELL_URL_PART, urls);
        srcIntent.putExtra(INTENT_KEY_ATTENDANCE_IMAGE_CELL_BOOL_PART, unableDeletes);

        return srcIntent;
    }

    /**
     * Rebuilds cells from the two parallel extras. If either extra is missing the list is empty,
     * and if their lengths differ only the shorter length is used, so 3 URLs and 2 flags give 2
     * cells.
     */
    public static List<WwAttendance.ImageCell> getImageCellListFromIntent(final Intent intent)
    {
        final List<WwAttendance.ImageCell> imageCells = new ArrayList<>();
        final String[] images = intent.getStringArrayExtra(INTENT_KEY_ATTENDANCE_IMAGE_CELL_URL_PART);
        final boolean[] disable = intent.getBooleanArrayExtra(INTENT_KEY_ATTENDANCE_IMAGE_CELL_BOOL_PART);

        if (images == null || disable == null)
        {
            return imageCells;
        }

        for (int i = 0; i < Math.min(images.length, disable.length); ++i)
        {
            // URLs go back to bytes with the platform default charset, mirroring the decode in
            // putImageCellListToIntent.
            imageCells.add(createImageCell(images[i].getBytes(), disable[i]));
        }

        return imageCells;
    }

    public static WwAttendance.ImageCell createImageCell(final byte[] imageUrlBytes, final boolean isUnableDelete)
    {
        final WwAttendance.ImageCell imageCell = new WwAttendance.ImageCell();

        imageCell.imageurl = imageUrlBytes;
        imageCell.imageUnableDelete = isUnableDelete;

        return imageCell;
    }

    public interface ICreateCheckInResultShareMsgCallback
    {

        public void onMsgCreated(final MessageItem messageItem);

    }

    /**
     * The message is built only inside the genCheckInDataUrl callback, after the user lookup has
     * produced the share URL, so the callback may run after this method returns.
     * checkinData.location and username must be non-null.
     */
    public static void createCheckInResultShareMsg(
            final WwAttendance.CheckinData checkinData,
            final ICreateCheckInResultShareMsgCallback callback)
    {
        genCheckInDataUrl(checkinData, new IGenCheckInDataUrlCallback()
        {

            @Override
            public void onGenerated(final String url)
            {
                final WwRichmessage.LinkMessage linkMessage = new WwRichmessage.LinkMessage();
                final WwRichmessage.AttendanceRecordShareMessage attendanceRecordShareMessage = new WwRichmessage.AttendanceRecordShareMessage();
                // The full record is attached as a protobuf extension, which
                // isCheckInResultShareLinkMessage later checks for.
                attendanceRecordShareMessage.data = checkinData;
                linkMessage.setExtension(WwRichmessage.aTTENDANCESHAREDMESSAGE, attendanceRecordShareMessage);
                linkMessage.description = WwUtil.getString(R.string.attendance_check_in_data_desc,
                        StringUtil.debugTime((long) checkinData.checkinTime * 1000),
                        new String(checkinData.location.locationDetail)).getBytes();
                linkMessage.linkUrl = url.getBytes();

                // The location title is decoded as UTF-8, while the username and location detail
                // use the platform default charset.
                final String locationTitle = StringUtil.getStringFromUTF8ByteString(checkinData.location.locationTitle);

                linkMessage.title = WwUtil.getString(R.string.attendance_xxx_check_in_data,
                        new String(checkinData.username),
                        locationTitle).getBytes();

                // Counts as empty only when both image sources are null or empty; then a fixed
                // default thumbnail is set, otherwise imageUrl is left unset.
                final boolean isImageEmpty =
                        (checkinData.imagelist == null || checkinData.imagelist.length == 0) &&
                                (checkinData.celllist == null || checkinData.celllist.length == 0);

                if (isImageEmpty)
                {
                    linkMessage.imageUrl = "https://rescdn.qqmail.com/node/ww/wwmng/style/images/independent/logo/shareLogo.png".getBytes();
                }

                final MessageItem messageItem = MessageItem.buildTemp(
                        MessageManager.buildMessage(13, linkMessage));

                if (callback != null)
                {
                    callback.onMsgCreated(messageItem);
                }
            }

        });
    }

    public interface IGenCheckInDataUrlCallback
    {

        public void onGenerated(final String url);

    }

    /**
     * Builds a session key from the record's id, time, corp id and vid, adds the owner's avatar
     * URL from a user lookup, then encrypts it, Base64-encodes it and percent-encodes it into the
     * share URL's s parameter.
     */
    public static void genCheckInDataUrl(final WwAttendance.CheckinData checkinData, final IGenCheckInDataUrlCallback callback)
    {
        final WwAttendance.CheckInH5ShareSessionKey sessionKey = new WwAttendance.CheckInH5ShareSessionKey();
        sessionKey.checkinid = checkinData.checkinId;
        sessionKey.checkintime = checkinData.checkinTime;
        sessionKey.corpid = checkinData.corpid;
        sessionKey.vid = checkinData.vid;

        UserManager.getUserByIdWithScene(checkinData.vid, 4, 0L, new IGetUserCallback()
        {

            @Override
            public void onResult(int errCode, User user)
            {
                WwLog.i(LOG_TAG, "Attendances.genCheckInDataUrl.onResult errorCode:", errCode);
                // A failed lookup still yields a URL, with an empty head URL instead of none.
                if (errCode == 0 && user != null)
                {
                    sessionKey.headUrl = user.getHeadUrl();
                }
                else
                {
                    sessionKey.headUrl = "";
                }

                final byte[] sessionKeyData = MessageNano.toByteArray(sessionKey);
                // The serialized key is encrypted in native code; the Base64 text below encodes
                // the encrypted bytes, not the plain protobuf.
                final byte[] sessionKeyDataEncryptedBytes = Application.getInstance().nativeAesEncode(sessionKeyData, "YOUR_AES_KEY_16B".getBytes());
                // 2: 不换行
                final byte[] encode = Base64.encodeToString(sessionKeyDataEncryptedBytes, 2).getBytes();

                final String sessionK = new String(encode);
                // Base64 text may contain +, / and =, which Uri.encode percent-escapes so the
                // value survives as one query parameter.
                final String encodedSessionKey = Uri.encode(sessionK);

                final StringBuilder stringBuilder = new StringBuilder();

                // The base address goes through WwUtil.getValidUrl before the parameters are
                // appended; vid travels in plain form beside the encrypted key, followed by vr=1.
                stringBuilder.append(WwUtil.getValidUrl("http://wwlocal.qq.com/wework_admin/attendance_share?v="))
                        .append(sessionKey.vid)
                        .append("&s=")
                        .append(encodedSessionKey)
                        .append("&vr=")
                        .append(1);

                if (callback != null)
                {
                    callback.onGenerated(stringBuilder.toString());
                }
            }

        });
    }

    public static boolean isCheckInResultShareLinkMessage(final WwRichmessage.LinkMessage linkMessage)
    {
        if (linkMessage == null)
        {
            return false;
        }

        // Recognised only by the attendance-share extension that createCheckInResultShareMsg
        // attaches.
        return linkMessage.hasExtension(WwRichmessage.aTTENDANCESHAREDMESSAGE);
    }

    /**
     * Looks only at the final element, so the list must already be in time order; returns null
     * when that element is not an off-duty (2) record, even if an earlier one is.
     */
    public static WwAttendance.CheckinData getLastOffDutyCheckInData(List<WwAttendance.CheckinData> checkinDatas)
    {
        if(checkinDatas == null)
        {
            return null;
        }

        if (checkinDatas.isEmpty())
        {
            return null;
        }

        WwAttendance.CheckinData lastItem = checkinDatas.get(checkinDatas.size() - 1);
        if(lastItem == null)
        {
            return null;
        }

        // 2: 下班打卡
        if(lastItem.checkinType == 2)
        {
            return lastItem;
        }

        return null;
    }

    /**
     * Uses the same coordinate scaling and truncation as buildBaseCheckInData, but missing title
     * and detail are filled from each other: title "" with detail "North Gate" gives both "North
     * Gate".
     */
    public static WwAttendance.LocationInfo buildLocationInfo(LocationListManager.LocationDataItem locationDataItem, float accuracy)
    {
        WwAttendance.LocationInfo location = new WwAttendance.LocationInfo();
        location.latitude = (long)(locationDataItem.getLatitude() * 1000000);
        location.longitude = (long)(locationDataItem.getLongitude() * 1000000);
        location.accuracy = (long)(accuracy);

        String title = "";
        String detail = "";

        if (locationDataItem.getAddress() != null)
        {
            detail = locationDataItem.getAddress();
        }

        if (locationDataItem.getName() != null)
        {
            title = locationDataItem.getName();
        }

        // The debug switches blank a field before the fallback below runs, so the other field
        // still fills it and the blank is never sent unless both are blank.
        if(Switch.DebugIsLocationTitleEmpty)
        {
            title = "";
        }

        if(Switch.DebugIsLocationDetailEmpty)
        {
            detail = "";
        }

        // Whitespace-only counts as blank; when both are blank, neither rule fires and both stay
        // as they are.
        if (title.trim().equals("") && !detail.trim().equals(""))
        {
            title = detail;
        }

        if (detail.trim().equals("") && !title.trim().equals(""))
        {
            detail = title;
        }

        location.locationTitle = title.getBytes();
        location.locationDetail = detail.getBytes();

        return location;
    }

    /**
     * Copies the camera image into the engine directory as temp_occ_<current millis>.<original
     * extension> and returns that path; the path is built before saving and does not depend on the
     * save call.
     */
    public static String saveOutsideCheckInCameraImage(String imagePath)
    {
        final File dir = AttendanceEngine.getInstance().getDir();
        final String imageFormat = FileUtil.getFileExtName(imagePath);
        // The temp_occ_ prefix is what clearOutsideCheckInCameraImage matches on, so both methods
        // must keep it the same.
        final String scheduleOutputPath = "temp_occ_" + System.currentTimeMillis() + "." + imageFormat;
        final String outputPath = dir.getAbsolutePath() + File.separator + scheduleOutputPath;

        ImageUtils.saveBitmap2FileByWework(imagePath, outputPath);

        WwLog.i(LOG_TAG, "Attendances.saveOutsideCheckInCameraImage input:", imagePath, "output:", outputPath);

        return outputPath;
    }

    /**
     * Deletes only entries whose names start with temp_occ_ in the engine directory; other files
     * stay, and the result of each delete is ignored.
     */
    public static void clearOutsideCheckInCameraImage()
    {
        final File dir = AttendanceEngine.getInstance().getDir();

        final File[] files = dir.listFiles();

        // listFiles gives null when the directory is missing or cannot be read, which ends the
        // call like an empty directory.
        if (files == null || files.length <= 0)
        {
            return;
        }

        for (final File f : files)
        {
            if (!f.getName().startsWith("temp_occ_"))
            {
                continue;
            }

            WwLog.i(LOG_TAG, "Attendances.clearOutsideCheckInCameraImage delete:", f.getAbsolutePath());
            f.delete();
        }
    }

    /**
     * Slide-up enter and slide-down exit animations; overridePendingTransition applies to the
     * transition just started or finished, so call it right after startActivity or finish.
     */
    public static void overrideTransition(@NonNull final Activity activity)
    {
        activity.overridePendingTransition(R.anim.activity_slide_in_up, R.anim.activity_slide_out_down);
    }

    /**
     * Decodes the source with 1024 as the size argument and writes JPEG at quality 90; false when
     * decoding or saving fails.
     */
    public static boolean compressPhoto(String srcPath, String desPath) {
        Bitmap bitmap = ImageUtils.getBitmap(srcPath, 1024, null);
        boolean compressSuccess = false;
        if (bitmap != null) {
            compressSuccess = ImageUtils.saveBitmapToDisk(bitmap, Bitmap.CompressFormat.JPEG, 90, desPath);
        }

        // The bitmap is recycled after the save whether or not the save succeeded, so it must not
        // be used after this method.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return compressSuccess;
    }

    /**
     * Values for BuildCheckInParam.mode; KEY is a string key for storing the mode.
     */
    public static class CheckInMode
    {
        public static final String KEY = "check_in_mode_key";

        public static final int WORK        = 1;

        public static final int OUTSIDE     = 2;
    }

    /**
     * Opens the face camera with its first flag set to true; the result comes back through the
     * fragment's onActivityResult with requestCode, and the fragment must be attached because its
     * activity builds the intent.
     */
    public static void requestTakeFacePhoto(final Fragment fragment, final int requestCode, final long corpId, final long personalId, final int type)
    {
        fragment.startActivityForResult(CustomCameraActivity.obtainFaceRecognitionIntent(fragment.getActivity(), true, corpId, personalId, type), requestCode);
    }

    /**
     * Same camera request as the fragment version, but the result returns to the activity's
     * onActivityResult.
     */
    public static void requestTakeFacePhoto(final Activity activity, final int requestCode, final long corpId, final long personalId, final int type)
    {
        activity.startActivityForResult(CustomCameraActivity.obtainFaceRecognitionIntent(activity, true, corpId, personalId, type), requestCode);
    }
}
