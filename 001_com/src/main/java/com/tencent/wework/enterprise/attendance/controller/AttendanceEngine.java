/*
 * Coordinates a user's attendance check-in on the client: it caches the server's attendance
 * management settings, works out the next check-in the user owes, decides when to open the fast
 * check-in page, and schedules local reminder alarms. Most work is delegated to AttendanceService,
 * and its asynchronous callbacks write results back into this singleton's shared state: mData, the
 * server-time anchor, the manage-info callback queue and the saved alarm request codes.
 * getNextCheckIn needs mData.manageInfo filled through getManageInfoIfNotDoing. The fast check-in
 * path then chains getNextCheckIn, a location fix and a server exception check, in that order.
 * Reminder alarms are recorded in a preference string so that clearCheckinLocalPush can cancel
 * them later.
 */
package com.tencent.wework.enterprise.attendance.controller;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.Time;

import androidx.annotation.Nullable;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.pb.adaptation.phone.IssueSettings;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.IConfigManager;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprise.attendance.model.NextCheckIn;
import com.tencent.wework.function.location.LocationHelper;
import com.tencent.wework.function.location.RequestLocationSession;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.LocationListManager;
import com.tencent.wework.msg.model.MediaSendData;
import com.tencent.wework.setting.model.AlarmReminderReceiver;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.foundation.callback.ICheckAttendanceExceptionCallback;
import com.tencent.weworklocal.foundation.callback.ICheckFutureScheduleCallBack;
import com.tencent.weworklocal.foundation.callback.ICheckNextScheduleCallBack;
import com.tencent.weworklocal.foundation.callback.IGetFutureCheckinRemindCallback;
import com.tencent.weworklocal.foundation.callback.IQueryAttendanceManageInfoCallBack;
import com.tencent.weworklocal.foundation.callback.IQueryAttendanceRecordsCallBack;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.AttendanceService;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.model.Attendance;
import com.tencent.weworklocal.foundation.model.CalendarCheckinDataPairInfo;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AttendanceEngine {
    private static final String TAG = "AttendanceEngine";

    private static final String LOG_TAG = "AttendanceEngine:kross:attendance";

    // 设置本地定点提醒时依赖的一个SP
    private static final String KEY_SP_ATTENDANCE_LOCAL_PUSH_REQ_CODE = "key_sp_attendance_local_push_req_code";

    // 设置本地自动通知人时依赖的一个SP
    private static final String KEY_SP_ATTENDANCE_AUTO_NOTIFY_PEOPLE_VIDS = "key_sp_attendance_auto_notify_people_vids";

    /**
     * Process-wide counter that getNextLocalPushRequestCode shifts into the top bits of each alarm
     * request code. It only grows while the process lives and starts again at 0 in a new process,
     * so the 20 time-derived low bits are what keep codes from different processes apart.
     */
    private static int sCount = 0;

    // 打卡的结果时设置的最大图片个数
    public static final int IMAGE_MAX_COUNT = 4;

    // 获取考勤管理信息时，最大使用缓存的次数
    public static final int MANAGE_INFO_MAX_USE_COUNT = 0;

    /**
     * Created lazily by the synchronized getInstance and never replaced, so every caller shares
     * one engine and therefore one mData, one callback queue and one server-time anchor.
     */
    private static AttendanceEngine sInstance = null;

    /**
     * Emptied by requestTodayAttendance before each request. getCheckinDataList returns this same
     * list object, so callers hold a live view that is cleared in place rather than replaced.
     */
    private ArrayList<WwAttendance.CheckinData> mCheckinDataList = new ArrayList<>();

    /**
     * Shared mutable list handed out by getImageList; callers add and remove images directly on
     * this instance, and this class never copies or resets it.
     */
    private ArrayList<MediaSendData> mImageList = new ArrayList<>();

    // 今天的考勤数据
    private Data mData = new Data();

    /**
     * Resolves the "attendance" subdirectory under the app's file root once, at construction.
     * getDir hands back that File without checking that the directory exists.
     */
    private AttendanceEngine() {
        final String path = FileUtil.getRootSubDirPath("attendance");

        mDir = new File(path);
    }

    /**
     * Holds today's attendance state for the engine: the cached manage info and the server time it
     * was fetched, a counter of cache uses, and three fast check-in flags (just checked in, page
     * showing, notification pending). The fields are package-visible and are read and written
     * directly by the engine's methods. Nothing here resets them when the day changes, so
     * freshness is judged only through lastGetManageInfoTime.
     */
    static final class Data {
        // 考勤管理信息
        WwAttendance.ManageInfo manageInfo = null;

        // 最近一次获取考勤管理信息的时间
        long lastGetManageInfoTime = 0;

        // true：刚刚进行了极速打卡
        // false：还没有极速打卡
        boolean isFastCheckInJustNow = false;

        // 用于缓存考勤管理信息，减少请求服务器的频率
        int manageInfoCacheUseCount = 0;

        // true：极速打卡页面已经在显示
        // false：极速打卡页面还没有显示
        boolean isFastCheckInActivityShow = false;

        // true：有极速打卡的通知
        // false：没有极速打卡的通知
        boolean isHasFastCheckInNotification = false;

        private Data() {}
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each build an engine. Once
     * built, every later call returns the same instance.
     */
    public static synchronized AttendanceEngine getInstance() {
        if (sInstance == null) {
            sInstance = new AttendanceEngine();
        }

        return sInstance;
    }

    private File mDir = null;

    public File getDir() {
        return this.mDir;
    }

    // 最近一次同步到的服务器时间
    private long mServerTime = 0;

    private long mDeltaByServerTime = 0;

    // 最近一次同步服务器时间时的开机时长
    // 当前服务器时间通过这个时间推算得来
    private long mInitTime = -1;

    /**
     * Anchors server time to the monotonic uptime clock. The server timestamp in milliseconds is
     * stored together with elapsedRealtime at that moment, so getCurrentServerTime moves forward
     * with uptime and is not affected when the user changes the device's wall clock. ReqManageInfo
     * calls this after converting the server's seconds to milliseconds.
     */
    public void setServerTime(final long serverTime) {
        WwLog.i(LOG_TAG, "setServerTime serverTime:", StringUtil.debugTime(serverTime), "localTime:", StringUtil.debugTime(System.currentTimeMillis()), "raw serverTime:", serverTime);

        // 打印当前时区
        final TimeZone tZone = TimeZone.getDefault();
        WwLog.i(LOG_TAG, "setServerTime", tZone.getDisplayName(), tZone.toString());

        mInitTime = SystemClock.elapsedRealtime();

        mServerTime = serverTime;
    }

    // 获取当前服务器时间
    public long getCurrentServerTime() {
        // Elapsed uptime since the anchor is added to the anchored server time. Example: anchored
        // at uptime 1,000,000 with server time S, a call at uptime 1,060,000 returns S + 60,000.
        // Until setServerTime has run, mInitTime is -1 and mServerTime is 0, so the result is
        // uptime plus 1 ms rather than a calendar time.
        long passInterval = SystemClock.elapsedRealtime() - mInitTime;

        return passInterval + mServerTime;
    }

    /**
     * Truncates current server time to its day by formatting it as yyyy-MM-dd and parsing it back
     * with " 00:00:00" appended, then adds one day minus 1 ms. Example: a day starting at midnight
     * M ends at M + 86,399,999. getManageInfoIfNotDoing uses this value to decide whether cached
     * manage info still belongs to today.
     */
    public long getTodayEndTime() {
        final String currentTimeString = StringUtil.timestamp2string("yyyy-MM-dd", getCurrentServerTime());

        // 当天0点
        final long currentTime = StringUtil.string2timestamp(currentTimeString + " 00:00:00");

        // 当天24点前的最后一毫秒
        final long todayEndTime = currentTime + 24 * 60 * 60 * 1000 - 1;

        return todayEndTime;
    }

    public void clearSharedPreferenced() {
        LocationListManager.LocationDataItem.clearInstanceInSharedPreference();
    }

    /**
     * Returns the live list itself, which requestTodayAttendance clears at the start of each
     * request.
     */
    public ArrayList<WwAttendance.CheckinData> getCheckinDataList() {
        return mCheckinDataList;
    }

    /**
     * Selects the sources used by requestManageInfo. BOTH reads the local cache first and then
     * also asks the network, so one callback can receive two results.
     */
    public enum RequestType {
        CACHE_ONLY,
        NETWORK_ONLY,
        BOTH
    }

    /**
     * 从server、缓存请求考勤管理信息
     */
    public void requestManageInfo(final RequestType type, final IQueryAttendanceManageInfoCallBack callback) {
        WwLog.i(LOG_TAG, "AttendanceEngine.requestManageInfo start...");

        // The cache read is synchronous and reports errorCode 0 and serverTime 0 whatever it
        // finds. With BOTH, the same callback is also handed to RefreshManagerInfo, so callers
        // must accept a second, later result that may differ from the cached one.
        if (type == RequestType.CACHE_ONLY || type == RequestType.BOTH) {
            WwAttendance.ManageInfo manageInfo = AttendanceService.getService().QueryManageInfo();

            callback.onResult(0, 0, MessageNano.toByteArray(manageInfo));
        }

        if (type == RequestType.NETWORK_ONLY || type == RequestType.BOTH) {
            AttendanceService.getService().RefreshManagerInfo(callback);
        }
    }

    /**
     * The shared list is cleared before the request starts. The records themselves are delivered
     * only through callBack.
     */
    public void requestTodayAttendance(final IQueryAttendanceRecordsCallBack callBack) {
        WwLog.i(LOG_TAG, "AttendanceEngine.requestTodayAttendance start...");

        mCheckinDataList.clear();

        AttendanceService.getService().GetTodayAttendanceRecord(callBack);
    }

    /**
     * Unlike most methods here, this one reads the device clock instead of server time. It asks
     * for a 24-hour window that starts at 04:00 local time today. Example: local midnight M in ms
     * gives start = (M + 14,400,000) / 1000 seconds and end = start + 86,400. Both values are cast
     * to int seconds for the service.
     */
    public void requestTodayAttendance2(final IQueryAttendanceRecordsCallBack callBack) {
        final long now = System.currentTimeMillis();

        final String timeString = StringUtil.timestamp2string("yyyy-MM-dd 00:00:00", now);

        final long timeStamp = StringUtil.string2timestamp(timeString);

        // 从今天4点开始，查询24小时
        final long start = (timeStamp + 4 * 60 * 60 * 1000) / 1000;
        final long end = start + 3600 * 24;

        AttendanceService.getService().QueryAttendanceRecordDetail((int) start, (int) end, callBack);
    }

    /**
     * 请求某一个月内的有效的打卡记录
     *
     * @param year           年
     * @param month          月
     * @param queryRecordCbk 回调
     */
    public void requestMonthCheckInRecord(int year, int month, IQueryAttendanceRecordsCallBack queryRecordCbk) {
        // The range runs from the first day of the month to one second before the first day of the
        // next month. For month 12 the year is incremented and the month becomes 1, so the end is
        // the last whole second of the 31st. Both ends are sent to the service in whole seconds.
        final long start = StringUtil.string2timestamp(year + "-" + month + "-01");

        if (month == 12) {
            year += 1;
            month = 1;
        } else {
            month += 1;
        }

        final long end = StringUtil.string2timestamp(year + "-" + month + "-01") - 1000;

        WwLog.i(LOG_TAG, "requestMonthCheckInRecord start:", StringUtil.timestamp2string("yyyy-MM-dd HH:mm:ss", start),
                "end:", StringUtil.timestamp2string("yyyy-MM-dd HH:mm:ss", end));

        AttendanceService.getService().QueryAttendanceRecordDetail((int) (start / 1000), (int) (end / 1000), queryRecordCbk);
    }

    public interface IRequestNextScheduleCallBack {
        void onResult(int errorCode, WwAttendance.CheckFreeNextScheduleData nextScheduleData);
    }

    /**
     * Static wrapper that turns the raw bytes into a parsed schedule. A non-zero errorCode is
     * recorded to statistics and passes a null schedule. A parse failure also yields null, but
     * together with errorCode 0. When callBack is null the response is dropped without logging the
     * error.
     */
    public static void requestNextSchedule(final IRequestNextScheduleCallBack callBack) {
        AttendanceService.getService().CheckNextSchedule(new ICheckNextScheduleCallBack() {
            @Override
            public void onResult(int errorCode, byte[] nextScheduleData) {
                WwLog.d(TAG, "requestNextSchedule", "errorCode", errorCode, "nextScheduleData length", WwUtil.getLength(nextScheduleData));

                if (callBack != null) {
                    WwAttendance.CheckFreeNextScheduleData schedule = null;

                    if (errorCode != 0) {
                        StatisticsUtil.addCommonRecordByVid(78502376, "attendance_checkin_errorcode", errorCode);
                    } else {
                        schedule = parseNextScheduleData(nextScheduleData);
                    }

                    callBack.onResult(errorCode, schedule);
                }
            }
        });
    }

    public interface IRequestScheduleInfoCallBack {
        void onResult(int errorCode, int ruleType, WwAttendance.ScheduleInfo scheduleInfo);
    }

    /**
     * Asks for one day of schedules in whole seconds, with the end second included: start is the
     * given time (or the start of today when time is null), and end is start + 86,399. Example:
     * start 1,000,000 gives end 1,086,399.
     */
    public static void requestScheduleInfo(final Time time, final IRequestScheduleInfoCallBack callBack) {
        final WwAttendance.GetScheduleListReqData reqData = new WwAttendance.GetScheduleListReqData();
        reqData.corpid = AccountHelper.getCorpId();
        reqData.detail = true;

        if (time == null) {
            reqData.starttime = (int) (DateUtil.getStartTimeOfToday().toMillis(true) / 1000);
            reqData.endtime = reqData.starttime + 24 * 60 * 60 - 1;
        } else {
            reqData.starttime = (int) (time.toMillis(true) / 1000);
            reqData.endtime = (int) ((time.toMillis(true) / 1000) + 24 * 60 * 60 - 1);
        }

        WwLog.d(TAG, "requestScheduleInfo", "start time", DateUtil.formatDateString(reqData.starttime * 1000L), DateUtil.formatDateString(reqData.endtime * 1000L));

        // Only the first schedule entry of the reply is parsed, in parseScheduleInfoData.
        // remindType is passed through unchanged as the callback's ruleType.
        AttendanceService.getService().GetFutureSchedule(reqData, new ICheckFutureScheduleCallBack() {
            @Override
            public void onResult(int errCode, int remindType, byte[][] schedule) {
                WwLog.d(TAG, "requestScheduleInfo", "onResult", "errorCode", errCode, "ruleType", remindType, WwUtil.getLength(schedule));

                if (callBack != null) {
                    WwAttendance.ScheduleInfo scheduleInfo = null;

                    if (errCode != 0) {
                        StatisticsUtil.addCommonRecordByVid(78502376, "attendance_checkin_errorcode", errCode);
                    } else {
                        scheduleInfo = parseScheduleInfoData(schedule);
                    }

                    callBack.onResult(errCode, remindType, scheduleInfo);
                }
            }
        });
    }

    public ArrayList<MediaSendData> getImageList() {
        return mImageList;
    }

    /**
     * Shows the photo check-in statement only until the user has pressed a dialog button once,
     * which is tracked by a single preference flag. Returns true when the dialog was shown, so the
     * caller can wait for the listener. Returns false when the statement was already acknowledged,
     * and in that case the listener is never called.
     */
    public static boolean showForceCheckInWithPhotoStatement(Context ctx, final DialogInterface.OnClickListener listener) {
        final IConfigManager config = ConfigFactory.getInstance().getCommonConfig_SingleProcess();

        if (!config.getBoolean("has_show_force_checkin_with_photo_statement", false)) {
            doShowForceCheckInWithPhotoStatement(ctx, listener);

            return true;
        }

        return false;
    }

    private static void doShowForceCheckInWithPhotoStatement(Context ctx, final DialogInterface.OnClickListener listener) {
        DialogUtil.showCommonDialogNoCancelOutside(ctx,
                null,
                WwUtil.getString(R.string.attendance_check_in_with_photo_statement),
                WwUtil.getString(R.string.common_ok),
                null,
                new DialogInterface.OnClickListener() {
                    // which：被点击的按钮
                    // DialogInterface.BUTTON_NEGATIVE
                    // DialogInterface.BUTTON_POSITIVE
                    // DialogInterface.BUTTON_NEUTRAL

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both the positive and the negative button set the "already shown" flag.
                        // A neutral button or any other value leaves it unset, so the statement
                        // will appear again next time. The caller's listener is forwarded in every
                        // case, after the flag is written.
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                ConfigFactory.getInstance()
                                        .getCommonConfig_SingleProcess()
                                        .setBoolean("has_show_force_checkin_with_photo_statement", true);
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                ConfigFactory.getInstance()
                                        .getCommonConfig_SingleProcess()
                                        .setBoolean("has_show_force_checkin_with_photo_statement", true);
                                break;
                            case DialogInterface.BUTTON_NEUTRAL:
                            default:
                                break;
                        }

                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                    }
                }
        );
    }

    /**
     * Swallows every parse exception and returns null. requestNextSchedule passes that null on
     * with errorCode 0, while getNextCheckIn reads a null schedule as "no further check-in today".
     */
    private static @Nullable
    WwAttendance.CheckFreeNextScheduleData parseNextScheduleData(byte[] nextScheduleData) {
        WwAttendance.CheckFreeNextScheduleData schedule = null;

        try {
            schedule = WwAttendance.CheckFreeNextScheduleData.parseFrom(nextScheduleData);
        } catch (Exception ex) {
            WwLog.w(TAG, "parseNextScheduleData", ex);
        }

        return schedule;
    }

    private static @Nullable
    WwAttendance.ScheduleInfo parseScheduleInfoData(byte[][] scheduleInfo) {
        // Returns null for a missing array, an empty array or a null first element. Only element 0
        // is parsed and any further entries are ignored.
        if (scheduleInfo == null || scheduleInfo.length == 0 || scheduleInfo[0] == null) {
            return null;
        }

        WwAttendance.ScheduleInfo scheduleInfoInternal = null;
        try {
            scheduleInfoInternal = WwAttendance.ScheduleInfo.parseFrom(scheduleInfo[0]);
        } catch (InvalidProtocolBufferNanoException ex) {
            WwLog.w(TAG, "parseScheduleInfoData", ex);
        }

        return scheduleInfoInternal;
    }
    /**
     * Queues the callback and then decides whether a network fetch is needed. Without a forced
     * refresh, a fetch starts only when no request is already in progress and either nothing is
     * cached, no fetch time was ever recorded, or the cache is stale by the day rule below.
     * Otherwise the cached value is delivered at once. Callbacks queued while a request runs are
     * answered together when ReqManageInfo finishes.
     */
    public void getManageInfoIfNotDoing(final GetManageInfoCallback callback, boolean isForceRefresh) {
        WwLog.i(LOG_TAG, "AttendanceEngine.getManageInfoIfNotDoing start...");

        if (callback != null) {
            boolean isExists = false;

            // The duplicate check compares references, so a listener registered twice before a
            // result arrives is invoked only once.
            for (GetManageInfoCallback c : mGetManageInfoCallbackList) {
                if (c == callback) {
                    isExists = true;
                    break;
                }
            }

            if (isExists == false) {
                WwLog.i(LOG_TAG, "AttendanceEngine.getManageInfoIfNotDoing add callback", callback.toString());
                mGetManageInfoCallbackList.add(callback);
            }
        }

        // A forced refresh calls start without checking isRequesting, unlike every other branch
        // here.
        if (isForceRefresh) {
            mReqManageInfo.start();
        } else {
            if (mData.manageInfo == null) {
                if (!mReqManageInfo.isRequesting()) {
                    mReqManageInfo.start();
                }
            } else {
                if (mData.lastGetManageInfoTime == 0) {
                    if (!mReqManageInfo.isRequesting()) {
                        mReqManageInfo.start();
                    }
                } else {
                    // Staleness test: the cache is reused only if it was fetched since today's
                    // midnight in server time. Example: fetched at 08:00 today, todayEnd minus
                    // that is about 16 h, so the cache is served. Fetched at 23:00 yesterday, the
                    // gap is about 25 h, so a refetch starts. A fetch at exactly 00:00 today gives
                    // 24 h minus 1 ms and still counts as fresh.
                    final long deltaTime = getTodayEndTime() - mData.lastGetManageInfoTime;

                    if (deltaTime >= 24 * 60 * 60 * 1000) {
                        if (!mReqManageInfo.isRequesting()) {
                            mReqManageInfo.start();
                        }
                    } else {
                        // The cached path answers synchronously, on the caller's thread, and
                        // clears the whole queue, including callbacks that were waiting for an
                        // earlier request.
                        invokeGetManageInfoCallbackAndClear(0, mData.manageInfo);
                    }
                }
            }
        }
    }

    /**
     * Null until the first successful fetch, and also null after a reply that failed to parse.
     */
    public WwAttendance.ManageInfo getManagerInfo() {
        return mData.manageInfo;
    }

    /**
     * Publish builds always force a network refresh. Other builds count cache uses against
     * MANAGE_INFO_MAX_USE_COUNT.
     */
    public void getManageInfoIfNotDoing(GetManageInfoCallback callback) {
        if (WwConfig.IS_PUBLISH) {
            getManageInfoIfNotDoing(callback, true);
        } else {
            // Because MANAGE_INFO_MAX_USE_COUNT is 0, this comparison holds on every call: the
            // counter is reset to 0 and the refresh is forced each time. With a limit of 3 the
            // pattern would instead be cached, cached, cached, forced, and then repeat.
            if (mData.manageInfoCacheUseCount >= MANAGE_INFO_MAX_USE_COUNT) {
                mData.manageInfoCacheUseCount = 0;

                getManageInfoIfNotDoing(callback, true);
            } else {
                getManageInfoIfNotDoing(callback, false);

                mData.manageInfoCacheUseCount += 1;
            }
        }
    }

    /**
     * 移除获取考勤管理信息的回调
     */
    public void removeGetManageInfoCallback(GetManageInfoCallback callback) {
        // A null callback is ignored. Removal uses the list's equals-based remove, while
        // registration compares references.
        if (callback == null) {
            return;
        }

        mGetManageInfoCallbackList.remove(callback);
    }

    /**
     * Every queued callback gets the same result, and the queue is then emptied. Each listener
     * therefore hears about at most one result per registration and must register again to hear
     * about the next fetch.
     */
    private void invokeGetManageInfoCallbackAndClear(int errorCode, WwAttendance.ManageInfo manageInfo) {
        for (GetManageInfoCallback callback : mGetManageInfoCallbackList) {
            if (callback != null) {
                callback.onGetManageInfo(errorCode, manageInfo);
            }
        }

        mGetManageInfoCallbackList.clear();
    }

    /**
     * A single reusable request object. start, isRequesting, end and the work hook come from
     * AbsReq. work starts the refresh, and this object is also the service callback, so the result
     * comes back to onResult here.
     */
    final class ReqManageInfo extends AbsReq implements IQueryAttendanceManageInfoCallBack {
        private ReqManageInfo() {}

        @Override
        protected void work() {
            WwLog.i(LOG_TAG, "ReqManageInfo.work start request manageInfo...");
            AttendanceService.getService().RefreshManagerInfo(this);
        }

        @Override
        public void onResult(final int errorCode, final int serverTime, final byte[] data) {
            // When the debug switch is on, the result is handed over 14 seconds late through a
            // Handler bound to the looper of the thread that received onResult, to simulate a slow
            // server.
            if (Attendances.Switch.MockGetManageInfoLongTime.IsEnabled) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        internOnResult(errorCode, serverTime, data);
                    }
                }, 1000 * 14);// 14秒
            } else {
                internOnResult(errorCode, serverTime, data);
            }
        }

        private void internOnResult(int errorCode, int serverTime, byte[] data) {
            WwLog.i(LOG_TAG, "ReqManageInfo.internOnResult errorCode:", errorCode);

            // When end() reports true the reply is dropped. mData stays unchanged and the queued
            // callbacks keep waiting for a later result.
            if (end()) {
                WwLog.i(LOG_TAG, "ReqManageInfo.internOnResult skip");
                return;
            }

            WwAttendance.ManageInfo manageInfo = null;

            if (errorCode == 0) {
                // The server sends seconds. A zero value leaves the existing time anchor
                // untouched.
                if (serverTime != 0) {
                    setServerTime(serverTime * 1000L);
                }

                // The fetch time is stamped before parsing. A reply that fails to parse still sets
                // the time but leaves manageInfo null, and a null manageInfo makes the next
                // unforced call fetch again anyway.
                mData.lastGetManageInfoTime = getCurrentServerTime();

                try {
                    manageInfo = WwAttendance.ManageInfo.parseFrom(data);
                } catch (Throwable throwable) {
                    WwLog.w(LOG_TAG, "ReqManageInfo.internOnResult", throwable);
                }

                mData.manageInfo = manageInfo;
                invokeGetManageInfoCallbackAndClear(errorCode, mData.manageInfo);
            } else {
                // On failure the previously cached mData.manageInfo is kept, but the queued
                // callbacks receive null, which getNextCheckIn reports as
                // ERR_GET_MANAGE_INFO_FAIL.
                StatisticsUtil.addCommonRecordByVid(78502376, "attendance_checkin_errorcode", errorCode);

                invokeGetManageInfoCallbackAndClear(errorCode, null);
            }
        }
    }

    /**
     * Created with the engine and reused for every fetch, so isRequesting reflects the one request
     * that may be in progress.
     */
    private ReqManageInfo mReqManageInfo = new ReqManageInfo();

    /**
     * The callbacks waiting for the next manage-info result. Filled by getManageInfoIfNotDoing and
     * emptied only by invokeGetManageInfoCallbackAndClear.
     */
    private List<GetManageInfoCallback> mGetManageInfoCallbackList = new ArrayList<>();

    public interface GetManageInfoCallback {
        void onGetManageInfo(int errorCode, WwAttendance.ManageInfo manageInfo);
    }

    /**
     * Works out the next required check-in in stages. First it loads the manage info. It then
     * checks that work check-in is enabled, that today is a work day and that the user is not on
     * the whitelist, and finally it branches on the check-in mode. Results:
     * ERR_WORK_CHECK_IN_NOT_OPEN with null; ERR_OK with isNeedCheckIn false for whitelisted users
     * or non-work days; ERR_OK with a NextCheckIn built from today's records (modes 0 and 2) or
     * from the server's next schedule (mode 1). Because the single-argument overload is used, a
     * manage-info fetch may be forced first.
     */
    public void getNextCheckIn(final GetNextCheckInCallback callback) {
        // 第一步：获取打卡管理信息
        WwLog.i(LOG_TAG, "AttendanceEngine.getNextCheckIn start...");

        WwLog.i(LOG_TAG, "getNextCheckIn get manage info...");

        getManageInfoIfNotDoing(new GetManageInfoCallback() {
            @Override
            public void onGetManageInfo(int errorCode, WwAttendance.ManageInfo manageInfo) {
                // A null manage info covers both a failed request and a reply that could not be
                // parsed.
                if (manageInfo == null) {
                    WwLog.i(LOG_TAG, "onGetManageInfo manage info is null");

                    if (callback != null) {
                        callback.onGetNextCheckIn(GetNextCheckInCallback.ERR_GET_MANAGE_INFO_FAIL, null);
                    }
                } else {
                    WwLog.i(LOG_TAG, "onGetManageInfo manage info is not null");
                    if (manageInfo.workCheckin) {
                        // 第二步：判断是否是工作日
                        if (manageInfo.isWorkCheckinToday) {
                            // 第三步：判断是否在白名单内
                            if (manageInfo.isInWorkWhitelist) {
                                WwLog.i(LOG_TAG, "onGetManageInfo work day, white list");

                                NextCheckIn nextCheckIn = new NextCheckIn();
                                nextCheckIn.isNeedCheckIn = false;

                                if (callback != null) {
                                    callback.onGetNextCheckIn(GetNextCheckInCallback.ERR_OK, nextCheckIn);
                                }
                            } else {
                                WwLog.i(LOG_TAG, "onGetManageInfo work day，not white list");

                                // 第四步：判断打卡模式
                                final int checkInMode = Attendances.getDutyCheckInMode(manageInfo);

                                switch (checkInMode) {
                                    case 0:
                                    case 2:
                                        // 第五步：获取所有的打卡记录
                                        requestTodayAttendance(new IQueryAttendanceRecordsCallBack() {
                                            @Override
                                            public void onResult(int errorCode, Attendance[] attendances, CalendarCheckinDataPairInfo[] calendarCheckinDataPairInfos, int isEnd) {
                                                // 第六步：根据打卡记录判断下一次打卡
                                                if (errorCode == 0) {
                                                    if (callback != null) {
                                                        // The record analysis reads the engine's cached
                                                        // mData.manageInfo. The manage info received here is
                                                        // attached to the result afterwards.
                                                        final NextCheckIn nextCheckIn = getNextCheckInByRecords(checkInMode, attendances);
                                                        nextCheckIn.manageInfo = manageInfo;

                                                        callback.onGetNextCheckIn(GetNextCheckInCallback.ERR_OK, nextCheckIn);
                                                    }
                                                } else {
                                                    if (callback != null) {
                                                        callback.onGetNextCheckIn(GetNextCheckInCallback.ERR_GET_ATTENDANCE_RECORD_FAIL, null);
                                                    }
                                                }
                                            }
                                        });
                                        break;

                                    case 1:
                                        // 第五步：获取对应的日程安排
                                        final NextCheckIn nextCheckIn = new NextCheckIn();
                                        nextCheckIn.manageInfo = manageInfo;

                                        // For mode 1 the server supplies the next check-in
                                        // directly. A schedule that cannot be parsed is taken to
                                        // mean that all check-ins are done. Otherwise its
                                        // timeline, type and time are copied, with the time
                                        // converted from seconds to milliseconds.
                                        AttendanceService.getService().CheckNextSchedule(new ICheckNextScheduleCallBack() {
                                            @Override
                                            public void onResult(int errCode, byte[] schedule) {
                                                if (errCode == 0) {
                                                    final WwAttendance.CheckFreeNextScheduleData nextSchedule = parseNextScheduleData(schedule);
                                                    if (nextSchedule == null) {
                                                        nextCheckIn.isCheckInFinished = true;
                                                    } else {
                                                        nextCheckIn.isCheckInFinished = false;
                                                        nextCheckIn.timelineId = nextSchedule.timelineId;
                                                        nextCheckIn.checkInType = nextSchedule.type;
                                                        nextCheckIn.correctCheckInTime = nextSchedule.nextCheckinTime * 1000;

                                                        nextCheckIn.schedule = nextSchedule;
                                                    }

                                                    if (callback != null) {
                                                        callback.onGetNextCheckIn(GetNextCheckInCallback.ERR_OK, nextCheckIn);
                                                    }
                                                } else {
                                                    if (callback != null) {
                                                        callback.onGetNextCheckIn(GetNextCheckInCallback.ERR_GET_SCHEDULE_INFO_FAIL, null);
                                                    }
                                                }
                                            }
                                        });
                                        break;
                                }
                            }
                        } else {
                            WwLog.i(LOG_TAG, "onGetManageInfo not work day");

                            final NextCheckIn nextCheckIn = new NextCheckIn();
                            nextCheckIn.isNeedCheckIn = false;

                            if (callback != null) {
                                callback.onGetNextCheckIn(GetNextCheckInCallback.ERR_OK, nextCheckIn);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onGetNextCheckIn(GetNextCheckInCallback.ERR_WORK_CHECK_IN_NOT_OPEN, null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Derives the next check-in from today's records for a given mode, using the cached
     * mData.manageInfo for timelines and work times. Mode 0 keeps only on-duty (1) and off-duty
     * (2) records. Mode 2 keeps only types 4 and 5 and alternates between them. Mode 1 returns a
     * NextCheckIn that still holds its default values.
     */
    private NextCheckIn getNextCheckInByRecords(int checkInMode, Attendance[] attendances) {
        WwLog.i(LOG_TAG, "getNextCheckInByRecords start");

        final NextCheckIn nextCheckIn = new NextCheckIn();

        switch (checkInMode) {
            case 0:
                // 固定上下班打卡：只看上班(1)、下班(2)打卡记录
                List<WwAttendance.CheckinData> attendanceList_1 = new ArrayList<>();
                // Each record is decoded from its native bytes. Records that fail to decode are
                // logged and skipped. The rest are filtered by type and sorted by checkinTime,
                // oldest first, so the last element is the latest check-in.
                if (attendances != null && attendances.length != 0) {
                    for (Attendance attendance : attendances) {
                        try {
                            final byte[] bytes = attendance.nativeGetInfo();
                            final WwAttendance.CheckinData record = WwAttendance.CheckinData.parseFrom(bytes);

                            if (record.checkinType == 1 ||
                                    record.checkinType == 2) {
                                attendanceList_1.add(record);
                            }
                        } catch (Exception e) {
                            WwLog.e(LOG_TAG, e);
                        }
                    }

                    Collections.sort(attendanceList_1, new Comparator<WwAttendance.CheckinData>() {
                        @Override
                        public int compare(WwAttendance.CheckinData o1, WwAttendance.CheckinData o2) {
                            return o1.checkinTime - o2.checkinTime;
                        }
                    });
                }

                // Version 1 means several work periods defined as timelines, and version 0 means a
                // single period defined by workSec. Any other version leaves the defaults and only
                // the mode-level processing applies.
                switch (mData.manageInfo.version) {
                    case 1:
                        // 多时段
                        if (mData.manageInfo.timelines == null || mData.manageInfo.timelines.length == 0) {
                            WwLog.i(LOG_TAG, "FixCheckIn: MultiPeriod, Timeline arr is empty");

                            nextCheckIn.isNeedCheckIn = false;
                        } else {
                            WwLog.i(LOG_TAG, "FixCheckIn: MultiPeriod, Timeline arr is not empty");

                            nextCheckIn.isNeedCheckIn = true;

                            // 现在没有打卡记录，所以还可以打卡
                            if (attendanceList_1.size() == 0) {
                                nextCheckIn.timelineId = mData.manageInfo.timelines[0].id;// 应该设置为第一个
                                nextCheckIn.checkInType = 1;
                                nextCheckIn.correctCheckInTime = getDayStartTime(getCurrentServerTime()) + mData.manageInfo.timelines[0].workSec * 1000L;


                            } else {// 不是第一次打卡
                                // Attendances returns -1 when no timeline is left, which marks the
                                // day finished. Otherwise the next type is chosen from the latest
                                // record's type, and the due time from the chosen timeline.
                                nextCheckIn.timelineId = Attendances.getNextCheckInTimelineId(mData.manageInfo, attendanceList_1);
                                if (nextCheckIn.timelineId == -1) {// 没有下一次打卡了。
                                    nextCheckIn.isCheckInFinished = true;
                                } else {
                                    nextCheckIn.isCheckInFinished = false;

                                    final int lastCheckInType = attendanceList_1.get(attendanceList_1.size() - 1).checkinType;

                                    nextCheckIn.checkInType = Attendances.getNextCheckInType_fix_multiPeriod(lastCheckInType, mData.manageInfo);
                                    nextCheckIn.correctCheckInTime = Attendances.getCorrectCheckInTime_fix_multiPeriod(nextCheckIn.timelineId, nextCheckIn.checkInType, mData.manageInfo);
                                }
                            }
                        }
                        break;

                    case 0:
                        // 单时段
                        WwLog.i(LOG_TAG, "FixCheckIn: OnePeriod");

                        boolean isHasOnDuty = false;// 是否有上班打卡
                        boolean isHasOffDuty = false;// 是否有下班打卡
                        // This test looks at the unfiltered array. When records exist but none are
                        // type 1 or 2, both flags below stay false and the result is type 1
                        // without a correctCheckInTime.
                        if (attendances == null || attendances.length == 0) {// 完全没有打卡记录
                            nextCheckIn.correctCheckInTime = getDayStartTime(getCurrentServerTime()) + mData.manageInfo.workSec * 1000L;// 下一次打卡时间
                            nextCheckIn.checkInType = 1;

                        } else {
                            // 循环过一遍数据，看看是否同时有上下班打卡记录
                            for (WwAttendance.CheckinData attendance : attendanceList_1) {
                                switch (attendance.checkinType) {
                                    case 1:
                                        isHasOnDuty = true;
                                        break;

                                    case 2:
                                        isHasOffDuty = true;
                                        break;
                                }
                            }

                            // On-duty and off-duty present means finished. On-duty only means
                            // off-duty is next. Off-duty alone also counts as finished. With
                            // neither, on-duty is next.
                            if (isHasOnDuty) {
                                if (isHasOffDuty) {
                                    // 今天已经完成了正常的考勤
                                    nextCheckIn.isCheckInFinished = true;
                                } else {
                                    //没有下班打卡
                                    nextCheckIn.isCheckInFinished = false;

                                    nextCheckIn.checkInType = 2;
                                }
                            } else {
                                if (isHasOffDuty) {
                                    // 只有下班打卡记录，也视为已经完成
                                    nextCheckIn.isCheckInFinished = true;
                                } else {
                                    //一条卡记录没有
                                    nextCheckIn.isCheckInFinished = false;

                                    nextCheckIn.checkInType = 1;
                                }
                            }
                        }
                        break;
                }
                break;

            case 1:

                break;

            // Free check-in records of types 4 and 5 must alternate. No record means 4 is next; a
            // latest record of 4 means 5 is next, and a latest record of 5 means 4 is next.
            case 2:
                // 只看类型4、5的打卡记录，两者交替
                List<WwAttendance.CheckinData> attendanceList_2 = new ArrayList<>();
                if (attendances != null && attendances.length != 0) {
                    for (Attendance attendance : attendances) {
                        try {
                            final byte[] bytes = attendance.nativeGetInfo();
                            final WwAttendance.CheckinData record = WwAttendance.CheckinData.parseFrom(bytes);

                            if (record.checkinType == 4 ||
                                    record.checkinType == 5) {
                                attendanceList_2.add(record);
                            }
                        } catch (Exception e) {
                            WwLog.e(LOG_TAG, e);
                        }
                    }

                    Collections.sort(attendanceList_2, new Comparator<WwAttendance.CheckinData>() {
                        @Override
                        public int compare(WwAttendance.CheckinData o1, WwAttendance.CheckinData o2) {
                            return o1.checkinTime - o2.checkinTime;
                        }
                    });
                }

                // 获取最后一条记录
                if (attendanceList_2.size() == 0) {
                    nextCheckIn.checkInType = 4;
                } else {
                    final WwAttendance.CheckinData data = attendanceList_2.get(attendanceList_2.size() - 1);

                    switch (data.checkinType) {
                        case 4:
                            nextCheckIn.checkInType = 5;
                            break;

                        case 5:
                            nextCheckIn.checkInType = 4;
                            break;
                    }
                }
                break;
        }

        WwLog.i(LOG_TAG, "getNextCheckInByRecords end result:", nextCheckIn.toString());

        return nextCheckIn;
    }

    /**
     * Finds midnight by formatting the timestamp as yyyy-MM-dd and parsing the string back.
     * Example: any time during a day maps to that day's 00:00.
     */
    public long getDayStartTime(long currentServerTime) {
        final String timeString = StringUtil.timestamp2string("yyyy-MM-dd", currentServerTime);

        // 当天0点
        final long todayStartTime = StringUtil.string2timestamp(timeString);

        return todayStartTime;
    }

    /**
     * The location from the most recent fast check-in fix, stored by checkFastCheckIn before the
     * exception check so that the fast check-in page can reuse it.
     */
    private LocationListManager.LocationDataItem mFastCheckInLocationData = null;

    public void setFastCheckInLocationData(final LocationListManager.LocationDataItem locationDataItem) {
        mFastCheckInLocationData = locationDataItem;
    }

    public LocationListManager.LocationDataItem getFastCheckInLocationData() {
        return mFastCheckInLocationData;
    }

    /**
     * Hands the service a key from buildFastCheckInKey. The service stores which check-ins must
     * not trigger fast check-in, and isAllowFastCheckIn checks that state later.
     */
    public void markOneCheckInDoNotFastCheckIn(String key) {
        AttendanceService.getService().MarkOneCheckInNoNeedFastCheckIn(key);
    }

    /**
     * Builds "<today's midnight in s>_<timelineId>_<checkInType>_<due time in s>", with midnight
     * taken from server time. Example: midnight T, timeline 3, on-duty type 1 due 9 hours later
     * gives "T_3_1_(T+32400)". The key therefore differs per day, per period and per check-in
     * direction.
     */
    public String buildFastCheckInKey(int timelineId, int checkInType, long correctCheckInTime) {
        final String timeString = StringUtil.timestamp2string("yyyy-MM-dd 00:00:00", getCurrentServerTime());
        final long todayTime = StringUtil.string2timestamp(timeString);

        WwLog.i(LOG_TAG, "buildFastCheckInKey today start time:", todayTime, StringUtil.debugTime(todayTime));

        final StringBuilder keyBuilder = new StringBuilder();

        keyBuilder.append(todayTime / 1000)
                .append("_")
                .append(timelineId)
                .append("_")
                .append(checkInType)
                .append("_")
                .append(correctCheckInTime / 1000);

        final String result = keyBuilder.toString();

        WwLog.i(LOG_TAG, "buildFastCheckInKey result key:", result);

        return result;
    }

    /**
     * Consulted only on the LOCAL fast check-in path, with a key built the same way as for
     * markOneCheckInDoNotFastCheckIn.
     */
    public boolean isAllowFastCheckIn(String key) {
        final boolean isAllow = AttendanceService.getService().isOneCheckInAllowFastCheckIn(key);

        WwLog.i(LOG_TAG, "isAllowFastCheckIn key:", key, "isAllow:", isAllow);

        return isAllow;
    }

    /**
     * 检查这一次打卡是否是极速打卡
     *
     * @return true：刚刚进行了极速打卡，否则返回false。
     */
    public boolean isFastCheckInJustNow() {
        return mData.isFastCheckInJustNow;
    }

    /**
     * 设置{@link #isFastCheckInJustNow()}的值
     *
     * @param isFastCheckInJustNow
     */
    public void setIsFastCheckInJustNow(boolean isFastCheckInJustNow) {
        // Only stores the flag. This class never reads it, apart from the getter above.
        mData.isFastCheckInJustNow = isFastCheckInJustNow;
    }

    /**
     * Receives the decision from the private checkFastCheckIn. It is called only when fast
     * check-in should go ahead, always with true, and is never called on refusal.
     */
    public interface CheckFastCheckInCallback {
        void onCheckFastCheckIn(boolean isNeedFastCheckIn, NextCheckIn nextCheckIn);
    }

    /**
     * Chains the checks for fast check-in: it gets the next check-in, checks the per-key
     * permission for LOCAL triggers, skips free check-in types, requires GPS, takes one location
     * fix, builds a mode 1 check-in record and asks the server for exceptions. Each failure or
     * refusal returns silently. The callback fires only when the exception rules for the trigger
     * type allow fast check-in.
     */
    private void checkFastCheckIn(final FastCheckInType fastCheckInType, final CheckFastCheckInCallback callback) {
        // Step 1.获取当前最新的打卡信息
        getInstance().getNextCheckIn(new GetNextCheckInCallback() {
            @Override
            public void onGetNextCheckIn(int errCode, final NextCheckIn nextCheckIn) {
                WwLog.i(TAG, "onGetNextCheckIn err:", errCode, "nextCheckIn:", NextCheckIn.toString(nextCheckIn));

                // Any error from getNextCheckIn ends the flow without calling the callback. On
                // ERR_OK, nextCheckIn is never null here.
                if (errCode == GetNextCheckInCallback.ERR_OK) {
                    // Step 2.检查这一次打卡是否可以极速打卡
                    final String key = getInstance().buildFastCheckInKey(nextCheckIn.timelineId, nextCheckIn.checkInType, nextCheckIn.correctCheckInTime);

                    // Only LOCAL triggers ask whether this particular check-in is still allowed.
                    // PUSH triggers skip the per-key check.
                    if (fastCheckInType == FastCheckInType.LOCAL) {
                        final boolean isAllowFastCheckIn = getInstance().isAllowFastCheckIn(key);

                        if (isAllowFastCheckIn == false) {
                            return;
                        }
                    }

                    // Whitelisted users, non-work days and days already finished do not need fast
                    // check-in.
                    if (nextCheckIn.isNeedCheckIn) {
                        if (nextCheckIn.isCheckInFinished == false) {
                            if (Attendances.isFreeCheckInType(nextCheckIn.checkInType)) {
                                WwLog.i(LOG_TAG, "checkFastCheckIn.onGetNextCheckIn checkInType is freeCheckInType, skip");

                                return;
                            }

                            // Step 3.检查和准备gps定位
                            final int rc = LocationHelper.checkGPSAvailable();
                            if (rc == -1 || rc == 0) {
                                WwLog.i(LOG_TAG, "checkFastCheckIn.onGetNextCheckIn gps available is not available, skip");

                                return;
                            }

                            RequestLocationSession.Param param = new RequestLocationSession.Param();
                            final RequestLocationSession locationSession = RequestLocationSession.newInstance(param);

                            WwLog.i("AttendanceEngine:kross", "start request location...");

                            locationSession.requestSelfLocation(new RequestLocationSession.OnLocationCallback() {
                                @Override
                                public void onRequestLocationStatus(int i) {

                                }

                                @Override
                                public void onLocationResult(TencentLocation location, int err, String reason) {
                                    if (err == 0) {
                                        if (location != null) {
                                            // 定位成功
                                            WwLog.i(TAG, "onLocationResult located success");

                                            // Mode 1 builds the record for the fast-check-in flow.
                                            // The location item is stored on the engine before the
                                            // exception check, so it is available even when the
                                            // check later refuses.
                                            final Attendances.BuildCheckInParam param = new Attendances.BuildCheckInParam();
                                            param.mode = 1;
                                            param.nextCheckIn = nextCheckIn;
                                            param.accuracy = location.getAccuracy();
                                            param.locationDataItem = LocationListManager.LocationDataItem.newInstance(location);

                                            AttendanceEngine.getInstance().setFastCheckInLocationData(param.locationDataItem);

                                            // Step 4：开始前置异常判断
                                            final WwAttendance.CheckinData checkinData = Attendances.buildBaseCheckInData(param);

                                            WwLog.i(TAG, "onLocationResult start checkException...");

                                            AttendanceService.getService().CheckAttendanceException(checkinData, true, new ICheckAttendanceExceptionCallback() {
                                                @Override
                                                public void onResult(int errorCode, int exceptionId, String reason) {
                                                    if (errorCode == 0) {
                                                        WwLog.i(TAG, "onResult checkException success ", Attendances.ToString.toString_ExceptionId(exceptionId));

                                                        if (fastCheckInType == FastCheckInType.LOCAL) {
                                                            boolean isShowFastCheckInActivity;
                                                            // LOCAL rule: any location, wifi, over-time or
                                                            // ahead-of-time exception blocks the page. If only a
                                                            // time exception remains, the page opens only for an
                                                            // on-duty check-in. Example: a late on-duty check-in
                                                            // inside the location range opens the page, while an
                                                            // early off-duty check-in with a time exception does
                                                            // not.
                                                            if (!Attendances.hasExceptionLocation(exceptionId) &&
                                                                    !Attendances.hasExceptionWifi(exceptionId) &&
                                                                    !Attendances.hasExceptionCheckInOver(exceptionId) &&
                                                                    !Attendances.hasExceptionAheadTime(exceptionId)) {
                                                                WwLog.i("AttendanceEngine:kross", "onResult checkException checkTime ",
                                                                        Attendances.hasExceptionTime(exceptionId),
                                                                        Attendances.isOnDutyCheckInType(nextCheckIn.checkInType),
                                                                        Attendances.isOffDutyCheckInType(nextCheckIn.checkInType),
                                                                        nextCheckIn.checkInType);

                                                                // 时间异常时，只有上班打卡才需要极速打卡
                                                                if (Attendances.hasExceptionTime(exceptionId)) {
                                                                    isShowFastCheckInActivity = Attendances.isOnDutyCheckInType(nextCheckIn.checkInType);
                                                                } else {
                                                                    isShowFastCheckInActivity = true;
                                                                }
                                                            } else {
                                                                // 有地点、wifi、超过时间或提前打卡异常时不需要极速打卡
                                                                isShowFastCheckInActivity = false;
                                                            }

                                                            if (isShowFastCheckInActivity) {
                                                                WwLog.i("AttendanceEngine:kross", "onResult ok start fast check in page");

                                                                if (callback != null) {
                                                                    callback.onCheckFastCheckIn(true, nextCheckIn);
                                                                }
                                                            } else {
                                                                WwLog.i("AttendanceEngine:kross", "onResult don't need fast check in");
                                                            }
                                                        } else if (fastCheckInType == FastCheckInType.PUSH) {
                                                            WwLog.i(LOG_TAG, "onResult fast check in type is PUSH");

                                                            if (Attendances.hasExceptionAheadTime(exceptionId)) {
                                                                return;
                                                            }

                                                            if (Attendances.hasExceptionTime(exceptionId)) {
                                                                // 下班打卡有时间异常时不极速打卡
                                                                if (Attendances.isOffDutyCheckInType(nextCheckIn.checkInType)) {
                                                                    return;
                                                                }
                                                            }

                                                            if (callback != null) {
                                                                callback.onCheckFastCheckIn(true, nextCheckIn);
                                                            }
                                                        }
                                                    } else {
                                                        // A failed exception check is recorded to statistics
                                                        // and ends the flow without calling the callback.
                                                        StatisticsUtil.addCommonRecordByVid(78502376, "attendance_checkin_errorcode", errorCode);

                                                        WwLog.i(TAG, "onResult checkException fail errorCode:", errorCode);

                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        WwLog.i(TAG, "onLocationResult fail error:", err, "reason:", reason);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * 极速打卡页面是否已经显示
     *
     * @return True：已经显示
     * False：没有显示
     */
    public boolean isFastCheckInActivityShow() {
        return mData.isFastCheckInActivityShow;
    }

    /**
     * 设置 {@link #isFastCheckInActivityShow()} 的值
     *
     * @param isFastCheckInActivityShow
     */
    public void setFastCheckInActivityShow(boolean isFastCheckInActivityShow) {
        // Used by the public checkFastCheckIn to avoid opening a second fast check-in page while
        // one is already showing.
        mData.isFastCheckInActivityShow = isFastCheckInActivityShow;
    }

    public boolean isHasFastCheckInNotification() {
        return mData.isHasFastCheckInNotification;
    }

    public void setHasFastCheckInNotification(boolean isHasFastCheckInNotification) {
        mData.isHasFastCheckInNotification = isHasFastCheckInNotification;
    }

    public boolean isAppReceiveNewMsgNotice() {
        // Reads the app-wide "receive new message notices" setting and only logs it here.
        final boolean isAppReceiveNewMsgNotice = SettingEngine.getInstance().getRcvNewNotice();

        WwLog.i(LOG_TAG, "AttendanceEngine.isAppReceiveNewMsgNotice", isAppReceiveNewMsgNotice);

        return isAppReceiveNewMsgNotice;
    }

    public boolean isAttendanceMessageMute() {
        boolean isAttendanceMessageMute = false;

        // Looks up the conversation by a fixed remote id. A missing conversation counts as not
        // muted.
        final ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(10011L);

        if (conversationItem != null) {
            isAttendanceMessageMute = conversationItem.getConversation().getIsInactive();
        } else {
            WwLog.w(LOG_TAG, "AttendanceEngine.isAttendanceMessageMute conversationItem is null");

            isAttendanceMessageMute = false;
        }

        WwLog.i(LOG_TAG, "AttendanceEngine.isAttendanceMessageMute", isAttendanceMessageMute);

        return isAttendanceMessageMute;
    }

    /**
     * Looks for the default application with business id 10011 in the current corp. It counts as
     * open unless both its app state is not 1 and its show state is false. Example: appState 1
     * with showState false is open; appState 2 with showState false is closed. No profile, no list
     * or no matching entry all give false.
     */
    public boolean isAttendanceOpen() {
        if (AccountHelper.isProfileExist()) {
            final Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
            final Corpinfo.DefaultApplication[] defaultApplications = profile.getCorpInfo().defaultApp;

            if (defaultApplications != null) {
                for (final Corpinfo.DefaultApplication defaultApplication : defaultApplications) {
                    if (defaultApplication.businessId == 10011) {
                        final boolean isAppClose = defaultApplication.appState != 1;
                        final boolean isMsgClose = defaultApplication.showState == false;

                        final boolean isAttendanceOpen = !(isAppClose && isMsgClose);

                        WwLog.i(LOG_TAG, "AttendanceEngine.isAttendanceOpen", isAttendanceOpen);

                        return isAttendanceOpen;
                    }
                }
            }
        }

        WwLog.i(LOG_TAG, "AttendanceEngine.isAttendanceOpen", false);

        return false;
    }

    /**
     * Defaults to true (local push allowed) when there is no profile or no corp config. Otherwise
     * it returns the config's kqClientLocalpush flag.
     */
    public boolean isClientLocalPushOpen() {
        if (AccountHelper.isProfileExist() == false) {
            WwLog.w(LOG_TAG, "AttendanceEngine.isClientLocalPushOpen profile not exist");

            return true;
        }

        final Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
        if (profile == null) {
            WwLog.w(LOG_TAG, "AttendanceEngine.isClientLocalPushOpen profile is null");

            return true;
        }

        final Corpinfo.CorpConfig config = profile.refreshCorpInfo();
        if (config == null) {
            WwLog.w(LOG_TAG, "AttendanceEngine.isClientLocalPushOpen corpConfig is null");

            return true;
        }

        WwLog.i(LOG_TAG, String.format(Locale.CHINA, "AttendanceEngine.isClientLocalPushOpen %s", config.kqClientLocalpush));

        return config.kqClientLocalpush;
    }

    /**
     * Defaults to true (fast check-in closed) when there is no profile or no corp config, so a
     * missing configuration turns fast check-in off. Otherwise it returns kqCloseAuto.
     */
    public boolean isCloseFastCheckIn() {
        if (AccountHelper.isProfileExist() == false) {
            WwLog.i(LOG_TAG, "AttendanceEngine.checkFastCheckIn profile not exist");

            return true;
        }

        final Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
        if (profile == null) {
            WwLog.w(TAG, "checkFastCheckIn profile is null");

            return true;
        }

        final Corpinfo.CorpConfig config = profile.refreshCorpInfo();
        if (config == null) {
            WwLog.w(TAG, "isCloseFastCheckIn corpConfig is null");

            return true;
        }

        WwLog.d(TAG, "isCloseFastCheckIn kqCloseAuto: ", config.kqCloseAuto);

        return config.kqCloseAuto;
    }

    /**
     * 检查是否需要启动极速打卡页面；
     * 极速打卡和普通的打卡是两种打卡方式。
     *
     * @param fastCheckInType 极速打卡类型
     *                        {@link FastCheckInType#LOCAL} 本地提醒触发极速打卡
     *                        {@link FastCheckInType#PUSH} 推送触发极速打卡
     */
    public void checkFastCheckIn(final FastCheckInType fastCheckInType) {
        // Does nothing when fast check-in is closed for the corp or its page is already showing.
        // This stops push and local triggers from stacking pages.
        final boolean isCloseFastCheckIn = isCloseFastCheckIn();
        final boolean isFastCheckInActivityShow = isFastCheckInActivityShow();

        WwLog.d(TAG, "checkFastCheckIn isCloseFastCheckIn: ", isCloseFastCheckIn, " isFastCheckInActivityShow: ", isFastCheckInActivityShow, " fastCheckInType: ", fastCheckInType);

        if (isCloseFastCheckIn || isFastCheckInActivityShow) {
            return;
        }

        checkFastCheckIn(fastCheckInType, new CheckFastCheckInCallback() {
            @Override
            public void onCheckFastCheckIn(boolean isNeedFastCheckIn, final NextCheckIn nextCheckIn) {
                WwLog.d(TAG, "checkFastCheckIn isNeedFastCheckIn: ", isNeedFastCheckIn);

                if (isNeedFastCheckIn) {
                    final AttendanceFastCheckInActivity.Param param1 = new AttendanceFastCheckInActivity.Param();
                    param1.nextCheckIn = nextCheckIn;
                    param1.fastCheckInType = fastCheckInType;

                    // The page is started from whatever activity is on top at the moment the
                    // asynchronous checks finish, not from where the check began.
                    final Intent intent = AttendanceFastCheckInActivity.obtainIntent(WwActivityManager.getInstance().getTopActivity(), param1);
                    WwUtil.startActivitySafely(intent);
                }
            }
        });
    }

    public enum FastCheckInType {
        LOCAL,
        PUSH,
    }

    /**
     * While fast check-in is enabled, the notification opens the main activity and sets the
     * pending-notification flag for later handling. When it is closed, the notification opens the
     * attendance page directly, forcing duty check-in selection and asking it to clear unread
     * state.
     */
    public Intent getAttendanceIntentForNotification() {
        if (!isCloseFastCheckIn()) {
            AttendanceEngine.getInstance().setHasFastCheckInNotification(true);

            return WeworkUtil.getMainActivityIntent(false, false);
        } else {
            final AttendanceActivity2.Param param = new AttendanceActivity2.Param();
            param.from = 1;
            param.isForceSelectDutyCheck = true;
            param.needClearUnread = true;
            return AttendanceActivity2.obtainIntent(WwUtil.APPLICATION_CONTEXT,
                    param);
        }
    }

    /**
     * Static and usable from any thread, since the dialog is posted to the main thread. A null
     * activity is ignored. The single button finishes the activity, and any exception from showing
     * or finishing is logged and swallowed.
     */
    public static void showUpdateAppVersionDialog(final Activity activity) {
        if (activity == null) {
            WwLog.w(TAG, "showUpdateAppVersionDialog activity is null");

            return;
        }

        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WwLog.d(TAG, "showUpdateAppVersionDialog");

                try {
                    DialogUtil.showCommonDialog(activity,
                            null,
                            null,
                            WwUtil.getString(R.string.attendance_update_appversion_body),
                            Integer.MAX_VALUE,
                            WwUtil.getString(R.string.attendance_update_appversion_ok),
                            null,
                            false,
                            false,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        if (activity != null) {
                                            activity.finish();
                                        }
                                    } catch (Throwable throwable) {
                                        WwLog.w(TAG, "showUpdateAppVersionDialog onClick: ", throwable);
                                    }
                                }
                            }
                    );
                } catch (Throwable throwable) {
                    WwLog.w(TAG, "showUpdateAppVersionDialog ", throwable);
                }
            }
        });
    }

    /**
     * Schedules one reminder alarm for a rule. The rule's seconds timestamp is made into
     * milliseconds and then into an uptime-based time, so the alarm still fires correctly across
     * wall-clock changes made after scheduling. Example: a trigger 10 minutes ahead becomes
     * elapsedRealtime + 600,000. A trigger already in the past gives an uptime value earlier than
     * now, and AlarmManager fires such alarms immediately.
     */
    public void setCheckinLocalPush(final WwAttendance.CheckinReminderRule rule) {
        final long triggerTime = ((long) rule.remindertimestamp) * 1000;

        WwLog.i(LOG_TAG, String.format(Locale.CHINA, "AttendanceEngine.setCheckinLocalPush triggerTime: %s",
                StringUtil.debugTime(triggerTime)));

        final AlarmManager alarmManager = (AlarmManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.ALARM_SERVICE);

        // 将触发时刻换算为开机时长
        final long timeStamp = SystemClock.elapsedRealtime() + (triggerTime - System.currentTimeMillis());

        final int requestCode = getNextLocalPushRequestCode();

        // The serialized rule and request code travel as extras for AlarmReminderReceiver. Extras
        // are not part of PendingIntent identity, which is why clearCheckinLocalPush can rebuild a
        // matching intent without them.
        Intent intent = new Intent();
        intent.setClass(WwUtil.APPLICATION_CONTEXT, AlarmReminderReceiver.class);
        intent.setAction("com.tencent.wework.action.ACTION_CHECK_IN_LOCAL_PUSH");
        intent.putExtra("key_intent_future_remind_rule", MessageNano.toByteArray(rule));
        intent.putExtra("key_intent_request_code", requestCode);

        // 创建PendingIntent
        final PendingIntent pi = PendingIntent.getBroadcast(WwUtil.APPLICATION_CONTEXT, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);

        // 设置闹钟
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, set() may be batched and delayed by the system, so setExact keeps
            // the reminder at the rule's time.
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeStamp, pi);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeStamp, pi);
        }

        // The request code is saved only after the alarm is registered. It is the only handle
        // clearCheckinLocalPush has for cancelling this alarm.
        saveLocalPushRequestCode(requestCode);
    }

    /**
     * Cancels every alarm whose request code was saved and then empties the saved list. It also
     * drops the cached rules shown by debug_getRecentRuleList.
     */
    public void clearCheckinLocalPush() {
        WwLog.i(LOG_TAG, "AttendanceEngine.clearCheckinLocalPush ");

        mRecentRuleList = null;

        final int[] requestCodes = getSavedLocalPushRequestCode();

        final AlarmManager alarmManager = (AlarmManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.ALARM_SERVICE);

        for (int requestCode : requestCodes) {
            // 创建与之前设置时相同的PendingIntent
            final Intent intent = new Intent();
            intent.setClass(WwUtil.APPLICATION_CONTEXT, AlarmReminderReceiver.class);
            intent.setAction("com.tencent.wework.action.ACTION_CHECK_IN_LOCAL_PUSH");

            // A PendingIntent matches the scheduled one when the component, action and request
            // code are the same. The flag and the missing extras do not prevent the match, so
            // cancel finds the original alarm.
            final PendingIntent pending = PendingIntent.getBroadcast(WwUtil.APPLICATION_CONTEXT, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);

            // 取消定时触发
            alarmManager.cancel(pending);
        }

        clearLocalPushRequestCode();
    }

    /**
     * Builds request codes from a 12-bit counter in the high bits and the low 20 bits of the
     * current time. Example: counter 1 and time low bits 0x12345 give 0x00112345. Counter values
     * from 2048 upward set the sign bit, so codes become negative ints, and the counter wraps
     * after 4096.
     */
    private int getNextLocalPushRequestCode() {
        // 高12位为计数，低20位取自当前时间
        final int rc = ((int) System.currentTimeMillis() & 0X000FFFFF) | (((++sCount) << 20) & 0XFFF00000);

        WwLog.i(LOG_TAG, String.format(Locale.CHINA, "AttendanceEngine.getNextLocalPushRequestCode rc: %s", rc));

        return rc;
    }

    /**
     * Appends to a colon-separated list of codes in preferences. Example: "" becomes "1123141",
     * and adding 2171717 gives "1123141:2171717".
     */
    private void saveLocalPushRequestCode(int requestCode) {
        WwLog.i(LOG_TAG, String.format(Locale.CHINA, "AttendanceEngine.saveLocalPushRequestCode rc: %s", requestCode));

        final String spContent = ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                .getString(KEY_SP_ATTENDANCE_LOCAL_PUSH_REQ_CODE, "");

        String acthulSpContent = spContent;

        if (spContent.equals("")) {
            acthulSpContent += requestCode;
        } else {
            acthulSpContent += ":" + requestCode;
        }

        ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                .setString(KEY_SP_ATTENDANCE_LOCAL_PUSH_REQ_CODE, acthulSpContent);
    }

    private void clearLocalPushRequestCode() {
        WwLog.i(LOG_TAG, "AttendanceEngine.clearLocalPushRequestCode ");

        // An empty string is the "no alarms" state that getSavedLocalPushRequestCode reads back as
        // an empty array.
        ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                .setString(KEY_SP_ATTENDANCE_LOCAL_PUSH_REQ_CODE, "");
    }

    /**
     * Parses the colon-separated list back into ints in insertion order. An empty or missing value
     * gives a zero-length array, so the cancel loop does nothing.
     */
    private int[] getSavedLocalPushRequestCode() {
        final String spContent = ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                .getString(KEY_SP_ATTENDANCE_LOCAL_PUSH_REQ_CODE, "");

        WwLog.i(LOG_TAG, "AttendanceEngine.getSavedLocalPushRequestCode spContent:", spContent);

        int[] rcArr = new int[0];

        if (spContent != null && !spContent.equals("")) {
            final String[] arr = spContent.split(":");

            if (arr != null && arr.length != 0) {
                rcArr = new int[arr.length];

                for (int i = 0; i < arr.length; ++i) {
                    rcArr[i] = Integer.parseInt(arr[i]);
                }
            }
        }

        return rcArr;
    }

    /**
     * 请求接下来的几个日程的提醒，并设置本地定点提醒
     *
     * @param limited 是否限制请求前面几个的数量
     */
    public void requestFutureCheckinTimeAndSetLocalPush(boolean limited) {
        // Guards run in order: local push disabled by the corp, or the attendance app closed,
        // clears all alarms and stops. A muted attendance conversation is only logged and
        // scheduling goes on. The two device flags in IssueSettings skip the server request and
        // clear the alarms.
        WwLog.i(LOG_TAG, "AttendanceEngine.requestFutureCheckinTimeAndSetLocalPush isLimited:", limited);

        if (isClientLocalPushOpen() == false) {
            WwLog.i(LOG_TAG, "AttendanceEngine.requestFutureCheckinTimeAndSetLocalPush clientLocalPush close, skip");

            clearCheckinLocalPush();

            return;
        }

        if (isAttendanceOpen() == false) {
            WwLog.i(LOG_TAG, "AttendanceEngine.requestFutureCheckinTimeAndSetLocalPush attendance app close, skip");

            clearCheckinLocalPush();

            return;
        }

        if (isAttendanceMessageMute()) {
            WwLog.i(LOG_TAG, "AttendanceEngine.requestFutureCheckinTimeAndSetLocalPush attendance msg mute, skip");
        }

        if (!IssueSettings.sIsHuawei && !IssueSettings.isXiaoMi) {
            WwAttendance.GetCheckinReminderRuleReqData reqData = new WwAttendance.GetCheckinReminderRuleReqData();
            reqData.deviceInfo = WeworkUtil.getDeviceInfo2();

            // limited is passed straight to the service. The request carries this device's info so
            // the server can return rules for this device.
            AttendanceService.getService().getFutureCheckinRemindItems(reqData, limited, new IGetFutureCheckinRemindCallback() {
                @Override
                public void onResult(int errCode, byte[] data) {
                    WwLog.i(LOG_TAG, String.format(Locale.CHINA, "AttendanceEngine.onResult errorCode: %s", errCode));

                    // An error or an empty reply returns before anything is cleared, so the
                    // previously scheduled alarms stay in place.
                    if (errCode != 0 || data == null) {
                        WwLog.i(LOG_TAG, "AttendanceEngine.onResult errCode != 0 or data == null");

                        return;
                    }

                    // 清除上一次的本地定点提醒
                    clearCheckinLocalPush();

                    WwLog.i(LOG_TAG, "AttendanceEngine.onResult set localpush");

                    // The old alarms are already cancelled at this point. If parsing now fails,
                    // the exception is logged and no alarm remains until the next successful
                    // request.
                    try {
                        WwAttendance.GetCheckinReminderRuleRespData respData = WwAttendance.GetCheckinReminderRuleRespData.parseFrom(data);
                        if (respData != null) {
                            if (respData.rulelist != null) {
                                // The rule list and the time it was received are kept only for the
                                // debug accessors below.
                                mRecentRuleList = respData.rulelist;
                                mRecentGetCheckInRemindRuleTime = System.currentTimeMillis();

                                for (WwAttendance.CheckinReminderRule rule : respData.rulelist) {
                                    setCheckinLocalPush(rule);
                                }
                            }
                        }
                    } catch (Throwable throwable) {
                        WwLog.w(LOG_TAG, "AttendanceEngine.onResult ", throwable);
                    }
                }
            });
        } else {
            WwLog.i(LOG_TAG, "AttendanceEngine.requestFutureCheckinTimeAndSetLocalPush huawei or xiaomi, skip");

            clearCheckinLocalPush();
        }
    }

    /**
     * Device-clock time of the last successful rule download, read through
     * debug_getRecentRemindRuleTime. It stays 0 until the first download.
     */
    private long mRecentGetCheckInRemindRuleTime = 0;

    public long debug_getRecentGetRemindRuleTime() {
        return mRecentGetCheckInRemindRuleTime;
    }

    /**
     * The rules behind the currently scheduled alarms. It is set on a successful download and set
     * to null whenever clearCheckinLocalPush runs.
     */
    private WwAttendance.CheckinReminderRule[] mRecentRuleList = null;

    public WwAttendance.CheckinReminderRule[] debug_getRecentRuleList() {
        return mRecentRuleList;
    }

    /**
     * Result codes of getNextCheckIn. Only ERR_OK comes with a NextCheckIn, and every negative
     * code comes with null.
     */
    public interface GetNextCheckInCallback {
        int ERR_OK = 0;
        int ERR_GET_MANAGE_INFO_FAIL = -1;
        int ERR_GET_ATTENDANCE_RECORD_FAIL = -2;
        int ERR_GET_SCHEDULE_INFO_FAIL = -3;
        int ERR_WORK_CHECK_IN_NOT_OPEN = -4;

        void onGetNextCheckIn(int errCode, NextCheckIn nextCheckIn);
    }

    /**
     * A null array saves an empty user set, which clears the stored list. Otherwise each contact's
     * user info is copied into a new array of the same length.
     */
    public void saveAutoNotifyPeople(final ContactItem[] people) {
        final WwAttendance.CheckInNotifyUsers checkInNotifyUsers = new WwAttendance.CheckInNotifyUsers();

        // delete all
        if (people == null) {
            AttendanceService.getService().saveAutoNotifyUsers(checkInNotifyUsers);
        } else {
            checkInNotifyUsers.users = new WwUser.User[people.length];

            // save
            for (int i = 0; i < people.length; ++i) {
                // Contacts without a user leave a null slot at their index rather than shrinking
                // the array.
                if (people[i].getUser() != null) {
                    checkInNotifyUsers.users[i] = people[i].getUser().getInfo();
                }
            }

            AttendanceService.getService().saveAutoNotifyUsers(checkInNotifyUsers);
        }
    }

    public void clearAutoNotifyPeople() {
    }

    /**
     * Returns the remote ids of the stored users, in stored order. A missing record or a missing
     * user array gives an empty array.
     */
    public long[] getSavedAutoNotifyPeople() {
        final WwAttendance.CheckInNotifyUsers dbUsers = AttendanceService.getService().getAutoNotifyUsers();
        if (dbUsers == null) {
            return new long[0];
        }

        if (dbUsers.users == null) {
            return new long[0];
        }

        final long[] vids = new long[dbUsers.users.length];

        for (int i = 0; i < dbUsers.users.length; ++i) {
            vids[i] = dbUsers.users[i].remoteId;
        }

        return vids;
    }
    /**
     * Holds the caller's list reference as given. setReportPeople replaces it without copying, and
     * the getter returns that same object.
     */
    private List<User> mReportPeople = new ArrayList<>();

    public void setReportPeople(List<User> people) {
        mReportPeople = people;
    }

    public List<User> getReportPeople() {
        return mReportPeople;
    }
}
