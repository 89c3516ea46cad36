/*
 * Runs periodic maintenance jobs whenever doJobs is triggered by one of the sources in FromType;
 * the jobs are the static methods in this class that carry OnScheduled. doJobs forwards calls made
 * outside the main process to a service (below Android O only) and moves main-thread calls to a
 * background thread. It then takes the single shared Connection, so only one doJobsInternal pass
 * runs at a time; triggers that arrive meanwhile are queued in the sWaiter list, with at most one
 * per FromType. Each pass compares every job's stored last-run time with its interval and deadline
 * and checks network and charging needs. It records new timestamps, invokes the eligible jobs, and
 * arms an inexact alarm for the next due job. releaseConnection then hands the connection to the
 * next waiter or returns it to sConnection.
 */
package com.tencent.wework.timer;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.moai.platform.GYOssLog.OssLogManager;
import com.tencent.wework.common.log.LogPathUtil;
import com.tencent.wework.common.sharedpreference.SPManager;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AppStatusUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.LogUploadUtil;
import com.tencent.wework.common.utils.ValidateHelper;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwNetworkUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.stepcounter.model.StepCounterManager;
import com.tencent.wework.timer.jobscheduler.WwJobSchedulerManager;
import com.tencent.wework.timer.syncadapter.WwSyncAdapterManager;
import com.tencent.weworklocal.foundation.logic.Application;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Runs the methods annotated with {@link OnScheduled} when their conditions are met.
 */
public class WwScheduledJobs {

    /**
     * Trigger source, stored as a Serializable under KEY_EXTRAS_FROM; getFromType maps anything
     * else to UNKNOWN, and the waiter queue uses the value as its de-duplication key.
     */
    public enum FromType {
        SYNC_ADAPTER,
        JOB_SCHEDULER,
        WIDGET_UPDATE,
        NETWORK_CHANGE,
        SCREEN_ON,
        BATTERY,
        MEDIA,
        RECEIVERS,
        MAIN_START_UP,
        PUSH,
        REBOOT,
        EXCEPTION_REBOOT,
        ALARM,
        ALARM_INTERNAL,
        UNKNOWN,
    }

    /**
     * Extras key holding a FromType; doJobsInternal sets it to ALARM_INTERNAL for the alarm it
     * arms itself.
     */
    public static final String KEY_EXTRAS_FROM = "from";
    /**
     * 是否排除不执行间隔的检测
     */
    public static final String KEY_EXTRAS_EXCLUDE_FROM_LIMIT_INTERVAL = "exclude_from_limit_interval";

    private static final String TAG = "WwScheduledJobs";

    /**
     * Preferences file mapping each job's method name to the time in ms it was last started; a
     * missing key reads as 0, so a job that never ran always counts as overdue.
     */
    private static final String SP_NAME = "scheduled_jobs_info";
    /**
     * MIN is 60,000 ms, HOUR 3,600,000 ms and DAY 86,400,000 ms; all thresholds below are in
     * milliseconds.
     */
    private static final long MIN = 60 * 1000;
    private static final long HOUR = 60 * MIN;
    private static final long DAY = 24 * 60 * MIN;

    /**
     * No-op receiver registered only to read the sticky ACTION_BATTERY_CHANGED intent before
     * Android M, and unregistered right after.
     */
    private static final BroadcastReceiver EMPTY_RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Single run token: sConnection is non-null only while no pass is running, and mExtras holds
     * the extras of the trigger being served.
     */
    static class Connection {

        Bundle mExtras;

        private Connection() {
        }
    }

    /**
     * Node of a singly linked queue of triggers that arrived while the connection was taken;
     * sWaiter is the head and mNext links the rest in arrival order.
     */
    static class ScheduleWaiter {

        Bundle mExtras;
        ScheduleWaiter mNext;

        ScheduleWaiter(Bundle bundle) {
            mExtras = bundle;
        }
    }

    /**
     * Annotated methods, collected lazily by the first pass; if reflection throws, it stays null
     * and that pass returns early, though the finally block still releases the connection.
     */
    private static Method[] sMethods;
    /**
     * Starts available, so the first trigger runs a pass at once.
     */
    private static Connection sConnection = new Connection();
    // Note: All access to this field must be 'synchronized'.
    private static volatile ScheduleWaiter sWaiter;

    // ================================ Time jobs ================================

    @OnScheduled(interval = 10 * MIN)
    static void startPush() {
        // Posted to the main thread; only an Error is caught, rethrown in debug builds and logged
        // at level 6 otherwise.
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 保持服务的唤醒
                    Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                            .GetPushService().start();
                } catch (Error e) {
                    if (WwUtil.APP_DEBUG) {
                        throw e;
                    } else {
                        WwLog.log(6, TAG, "startPush", e);
                    }
                }
            }
        });
    }


    @OnScheduled(interval = 10 * MIN)
    static void syncStepCounter() {
        // Step count is synced from the system before old data is cleared.
        StepCounterManager.getSingleInstance().syncStepCountFromSys();
        //回收不再使用文件
        StepCounterManager.getSingleInstance().clearOldData();
    }

    @OnScheduled(interval = 24 * HOUR)
    static void ensureSyncAccount() {
        // Re-applied at most once a day, so the sync-adapter and job-scheduler triggers keep being
        // registered.
        WwSyncAdapterManager.ensureSyncAccount();
    }

    @OnScheduled(interval = 24 * HOUR)
    static void ensureJobScheduler() {
        WwJobSchedulerManager.ensureJobScheduler();
    }

    @OnScheduled(interval = 24 * HOUR)
    public static void clearLog() {
        WwLog.w(TAG, "clearLog");
        // 清除对应目录下的的日志
        LogUploadUtil.deleteOutTimeFile();
        // Each of the four directories is capped at 10 files by keepAtMostNFiles.
        FileUtil.keepAtMostNFiles(LogPathUtil.getTombstoneDirectory(), 10);
        FileUtil.keepAtMostNFiles(LogPathUtil.getTombstoneUploadedDirectory(), 10);
        FileUtil.keepAtMostNFiles(LogPathUtil.getMonitorDirectory(), 10);
        FileUtil.keepAtMostNFiles(LogPathUtil.getMonitorUploadedDirectory(), 10);

        // zip目录只删除5min以前的记录
        File file = new File(LogPathUtil.getZipFileDirectory());
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    // Example: a zip modified 6 minutes ago gives 360,000 > 300,000 and is
                    // deleted; one from 4 minutes ago is kept.
                    if (System.currentTimeMillis() - f.lastModified() > 5 * MIN) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * 检测所有的应用的授权信息及更新
     */
    @OnScheduled(deadline = DAY, interval = 8 * HOUR, status = 6)
    static void syncAllCorpAppDetail() {
        // status 6 sets bits 2 and 4 (Wi-Fi only, needs charging); after 8 hours the job waits for
        // Wi-Fi and charging, but once 24 hours pass any network is enough and charging is
        // ignored.
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OpenApiEngine.forceGetAllCorpAppDetailList();
            }
        });
    }

    @OnScheduled(interval = 2 * HOUR)
    static void refreshDomain() {
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Same status 6 rules with a 4-hour interval and a 23-hour deadline; the boolean parameter
     * receives the meet flag computed in doJobsInternal.
     */
    @OnScheduled(deadline = 23 * HOUR, interval = 4 * HOUR, status = 6)
    static void submitLog(final boolean needRestartPush) {
        OssLogManager.report();
    }


    // ================================ Main logic ================================

    @NonNull
    private static FromType getFromType(@Nullable Bundle extras) {
        // Null extras, a missing key, or a value of another type all end as UNKNOWN.
        Object from = extras == null ? null : extras.get(KEY_EXTRAS_FROM);
        if (!(from instanceof FromType)) {
            from = FromType.UNKNOWN;
        }
        return (FromType) from;
    }

    /**
     * 执行计划的 Job 任务列表
     */
    public static void doJobs(@Nullable final Bundle extras) {
        // Outside the main process the call is forwarded as a service start only below Android O;
        // from O on nothing is done, and any failure is swallowed.
        if (!WwUtil.IS_MAIN_PROCESS) { //非主进程，启动服务进行处理
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // 仅在 Android 8.0 以下启动服务
                    WwUtil.APPLICATION_CONTEXT.startService(WwNotifyService.createScheduledJobsIntent(extras));
                }
            } catch (Throwable tr) {
                // ignore
            }
            return;
        }
        // 在主线程调用时切换到后台线程处理
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Re-enters doJobs on a background thread, so the connection and reflection work below
            // never run on the main looper.
            Threads.runInBackground(new Runnable() {
                @Override
                public void run() {
                    doJobs(extras);
                }
            });
            return;
        }
        // A null result means a pass is already running: this trigger was either queued as a
        // waiter or dropped as a duplicate, and releaseConnection will start its pass later.
        final Connection connection = acquireConnection(extras);
        if (connection != null) {
            // No pending service request, do jobs.
            execute(new Runnable() {
                @Override
                public void run() {
                    doJobsInternal(connection);
                }
            });
        }
    }

    private static void doJobsInternal(Connection connection) {
        try {
            // No lock is needed here: only the holder of the single connection reaches this code,
            // so one pass runs at a time.
            if (sMethods == null) {
                try {
                    Method[] actualMethods = WwScheduledJobs.class.getDeclaredMethods();
                    if (actualMethods != null && actualMethods.length > 0) {
                        List<Method> list = new ArrayList<>();
                        for (Method method : actualMethods) {
                            OnScheduled onScheduled = method.getAnnotation(OnScheduled.class);
                            if (onScheduled != null) {
                                // Needed because the jobs include package-private methods invoked
                                // through reflection.
                                method.setAccessible(true);
                                list.add(method);
                            }
                        }
                        sMethods = list.toArray(new Method[list.size()]);
                    }
                } catch (Throwable t) {
                    WwLog.log(6, TAG, "init scheduled methonds failed", t);
                    return;
                }
            }

            Bundle extras = connection.mExtras;
            // Network and charging state are sampled once per pass and shared by every job's
            // check.
            WwNetworkUtils.NetworkType networkType = WwNetworkUtils.getActiveNetworkType();
            boolean hasNetwork = networkType != WwNetworkUtils.NetworkType.DISCONNECTED;
            boolean isWifi = networkType == WwNetworkUtils.NetworkType.WIFI;
            boolean isCharging = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                BatteryManager bm = (BatteryManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.BATTERY_SERVICE);
                isCharging = bm.isCharging();
            } else {
                // Before Android M the state is read from the sticky battery broadcast returned by
                // registerReceiver.
                Intent intent = WwUtil.APPLICATION_CONTEXT.registerReceiver(
                        EMPTY_RECEIVER, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                WwUtil.APPLICATION_CONTEXT.unregisterReceiver(EMPTY_RECEIVER);
                isCharging = false;
                if (intent != null) {
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                }
            }
            // Skipping the interval check applies to a job only when its annotation also allows it
            // (allowExclude).
            boolean forceRun = extras != null && extras.getBoolean(KEY_EXTRAS_EXCLUDE_FROM_LIMIT_INTERVAL, false);
            Map<Method, Long> eligibleMethods = new HashMap<>();
            for (Method method : sMethods) {
                OnScheduled onScheduled = null;
                try {
                    onScheduled = method.getAnnotation(OnScheduled.class);
                } catch (Throwable t) {
                    WwLog.log(6, TAG, "get annotation failed", t);
                }
                if (onScheduled != null) {
                    // With the default 0, interval equals the current epoch time, so a job never
                    // run before passes both time checks.
                    long lastTs = SPManager.getSp(SP_NAME).getLong(method.getName(), 0); // Default value is 0.
                    long now = System.currentTimeMillis();
                    long interval = now - lastTs;
                    boolean forceRunThis = forceRun & onScheduled.allowExclude();
                    // Debug builds cap the thresholds at 1 minute (interval) and 2 minutes
                    // (deadline) so jobs run often during testing.
                    long intervalThreshold = WwUtil.APP_DEBUG ? Math.min(MIN, onScheduled.interval()) : onScheduled.interval();
                    // A negative interval means the stored time lies in the future after a clock
                    // change; treating it as due keeps the job from stalling.
                    boolean timeApproached = interval >= intervalThreshold || interval < 0; // < 0 表示时间被校准过
                    long deadlineThreshold = WwUtil.APP_DEBUG ? Math.min(2 * MIN, onScheduled.deadline()) : onScheduled.deadline();
                    boolean deadlineApproached = interval >= deadlineThreshold || interval < 0; // < 0 表示时间被校准过
                    int status = onScheduled.status();
                    // 状态位：2 仅 WiFi，1 需要网络，4 需要充电
                    boolean wifiOnly = (status & 2) != 0;
                    // Example: status 6 gives wifiOnly and needCharging true, allNetworkOnly
                    // false, networkOnly true.
                    boolean allNetworkOnly = (status & 1) != 0;
                    boolean networkOnly = wifiOnly | allNetworkOnly;
                    boolean needCharging = (status & 4) != 0;
                    if (WwUtil.APP_DEBUG) {
                        WwLog.log(3, TAG, "Jobs, name: " + method.getName() + ", force: " + forceRunThis
                                + ", interval: " + interval + "ms, overTime: " + timeApproached
                                + ", overDeadline: " + deadlineApproached + ", status: "
                                + status + ", network: " + WwNetworkUtils.getActiveNetworkName());
                    }
                    // 具备以下之一条件即可
                    // * 需要忽略间隔
                    // * 逾期：条件检测无效
                    // * 逾期：网络要求满足，条件检测无效
                    // * 满期：无网络要求
                    // * 满期：网络满足要求，充电要求满足
                    if (forceRunThis // 条件1
                            || (deadlineApproached && (!networkOnly || hasNetwork)) // 条件2、3
                            || ((timeApproached && (!networkOnly // 条件4
                            || (wifiOnly && isWifi) // 条件5，每行为一个组合
                            || (allNetworkOnly && hasNetwork))) && (!needCharging || isCharging))) {
                        // Example for syncAllCorpAppDetail on mobile data, not charging: after 10
                        // hours the interval is passed but Wi-Fi is missing and the deadline is
                        // not, so it is skipped; after 25 hours the deadline path needs only a
                        // network, so it runs. The stored value is the elapsed time, used only for
                        // logging.
                        eligibleMethods.put(method, interval);
                    }
                }
            }
            int todo = eligibleMethods.size();
            StringBuilder builder = new StringBuilder("do scheduled jobs")
                    .append(", from: ").append(getFromType(extras))
                    .append(", extras: ").append(extras)
                    .append(", todoJobs: ").append(todo)
                    .append("/").append(sMethods.length);
            if (todo > 0) {
                // Timestamps are written before the jobs run, so a job that throws still waits its
                // full interval; apply is called once after the loop.
                SharedPreferences.Editor editor = SPManager.getEditor(SP_NAME);
                for (final Method method : eligibleMethods.keySet()) {
                    String methodName = method.getName();
                    editor.putLong(methodName, System.currentTimeMillis());
                    OnScheduled onScheduled = method.getAnnotation(OnScheduled.class);
                    int status = onScheduled.status();
                    boolean wifiOnly = (status & 2) != 0;
                    boolean allNetworkOnly = (status & 1) != 0;
                    // Same network and charging test as the eligibility check; it is false when a
                    // job qualified only through the force or deadline path, and boolean job
                    // parameters receive it.
                    boolean meet = !(wifiOnly | allNetworkOnly) || (wifiOnly && isWifi) || (allNetworkOnly && hasNetwork);
                    meet &= (status & 4) == 0 || isCharging;
                    builder.append(", [").append(methodName)
                            .append(", exclude: ").append(forceRun & onScheduled.allowExclude())
                            .append(", interval: ").append(eligibleMethods.get(method))
                            .append("/").append(onScheduled.interval())
                            .append("/").append(onScheduled.deadline())
                            .append(", status: ").append(onScheduled.status())
                            .append(", meet: ").append(meet)
                            .append("]");
                    // Effectively final copy for the anonymous runnable.
                    final boolean finalizeMeet = meet;
                    // Each job is posted as its own runnable through execute rather than run
                    // inline in this loop.
                    execute(new Runnable() {
                        @Override
                        public void run() {
                            // Arguments are matched by declared type: a Bundle parameter gets the
                            // trigger extras, a boolean gets the meet flag, and other types get
                            // nothing; invoke failures are logged at level 5 and asserted in debug
                            // builds.
                            Class<?>[] types = method.getParameterTypes();
                            List<Object> params = null;
                            if (types.length > 0) {
                                params = new ArrayList<>();
                                for (Class<?> type : types) {
                                    if (type == Bundle.class) {
                                        params.add(extras);
                                    } else if (type == Boolean.TYPE || type == Boolean.class) {
                                        params.add(finalizeMeet);
                                    }
                                }
                            }
                            try {
                                if (params != null) {
                                    method.invoke(null, params.toArray());
                                } else {
                                    method.invoke(null);
                                }
                            } catch (Exception e) {
                                String logStr = "invoke scheduled jobs failed";
                                WwLog.log(5, TAG, logStr, e);
                                ValidateHelper.assertInDebug(logStr, false, e);
                            }
                        }
                    });
                }
                editor.apply();
            }
            builder.append(", foreground: ").append(AppStatusUtil.isAppOnForeground())
                    .append(", charging: ").append(isCharging)
                    .append(", network: ").append(WwNetworkUtils.getActiveNetworkName());
            // Next trigger is the smallest (interval − elapsed) over all jobs, ignoring deadlines.
            // Example: a 10-minute job just run leaves about 600,000 ms, and a 2-hour job last run
            // 90 minutes ago leaves 1,800,000, so exact is about 600,000.
            long now = System.currentTimeMillis();
            long exact = Long.MAX_VALUE;
            for (Method method : sMethods) {
                OnScheduled onScheduled = null;
                try {
                    onScheduled = method.getAnnotation(OnScheduled.class);
                } catch (Throwable t) {
                    WwLog.log(6, TAG, "get annotation failed", t);
                }
                if (onScheduled != null) {
                    long lastTs = SPManager.getSp(SP_NAME).getLong(method.getName(), 0); // Default value is 0.
                    long interval = now - lastTs;
                    long left = onScheduled.interval() - interval;
                    if (left < exact) {
                        exact = left;
                    }
                }
            }
            builder.append(", nextTrigger: ").append(exact).append("ms");
            WwLog.log(4, TAG, builder.toString());
            // An alarm is armed only when a job is due within an hour; the delay is at least 10
            // minutes while charging and 30 otherwise, so 600,000 ms without charging becomes
            // 1,800,000, and a negative value is raised the same way.
            if (exact < HOUR) {
                long minMinInterval = isCharging ? 10 * MIN : 30 * MIN;
                Bundle alarmExtras = new Bundle();
                alarmExtras.putSerializable(KEY_EXTRAS_FROM, FromType.ALARM_INTERNAL);
                // Fixed request code 42722 with FLAG_CANCEL_CURRENT makes each new alarm intent
                // replace the previous pending one.
                WwAlarmManager.registerSingleInexactlyAlarm(
                        Math.max(minMinInterval, exact),
                        PendingIntent.getService(
                                WwUtil.APPLICATION_CONTEXT, 42722,
                                WwNotifyService.createScheduledJobsIntent(alarmExtras),
                                PendingIntent.FLAG_CANCEL_CURRENT));
            }
        } finally {
            // Runs on every exit, including the early return after failed reflection, so the
            // connection is never lost.
            releaseConnection(connection);
        }
    }

    /**
     * Locked on the class together with releaseConnection. When busy, a trigger is appended unless
     * a waiter of the same FromType is queued. Example: with waiters [PUSH, ALARM], a new ALARM is
     * dropped and a SCREEN_ON is appended as waiter#3; null is returned in both cases.
     */
    private static synchronized Connection acquireConnection(@Nullable Bundle extras) {
        if (sConnection != null) {
            Connection retVal = sConnection;
            sConnection = null;
            // The trigger's extras travel with the connection so the pass and releaseConnection
            // can read its FromType.
            retVal.mExtras = extras;
            return retVal;
        } else {
            if (sWaiter == null) {
                WwLog.log(5, TAG, "no connection available to do scheduled jobs"
                        + ", enqueue as waiter#1: " + getFromType(extras));
                sWaiter = new ScheduleWaiter(extras);
            } else {
                FromType fromType = getFromType(extras);
                ScheduleWaiter previous = sWaiter;
                if (getFromType(previous.mExtras) == fromType) {
                    // The same as the waiting one.
                    return null;
                }
                ScheduleWaiter current = previous.mNext;
                // One-based position of the new waiter, used only in the log message.
                int queueIndex = 2;
                while (current != null) {
                    if (getFromType(current.mExtras) == fromType) {
                        // The same as the waiting one.
                        return null;
                    }
                    previous = current;
                    current = current.mNext;
                    queueIndex += 1;
                }
                WwLog.log(5, TAG, "no connection available to do scheduled jobs"
                        + ", enqueue as waiter#" + queueIndex + ": " + getFromType(extras));
                current = new ScheduleWaiter(extras);
                previous.mNext = current;
            }
            return null;
        }
    }

    /**
     * First removes every waiter whose FromType matches the pass just finished, because that
     * trigger has been served; then the connection goes to the head waiter or back to sConnection.
     * Example: finishing NETWORK_CHANGE with [NETWORK_CHANGE, SCREEN_ON] leaves [SCREEN_ON], and a
     * SCREEN_ON pass starts.
     */
    private static void releaseConnection(final Connection connection) {
        synchronized (WwScheduledJobs.class) {
            {
                // Clean up waiters in the waiting list.
                ScheduleWaiter validQueue = null;
                ScheduleWaiter queue = sWaiter;
                FromType fromType = getFromType(connection.mExtras);
                while (queue != null) {
                    FromType waiterFromType = getFromType(queue.mExtras);
                    if (waiterFromType != fromType) {
                        validQueue = queue;
                    } else {
                        // validQueue is the last node kept, so a removed node is unlinked from it,
                        // or from the head when no node has been kept yet.
                        if (validQueue != null) {
                            validQueue.mNext = queue.mNext;
                        } else {
                            sWaiter = queue.mNext;
                        }
                    }
                    queue = queue.mNext;
                }
            }
            // Hand the connection to the next waiter, if any.
            if (sWaiter == null) {
                // Extras are cleared so the idle connection holds no stale trigger.
                connection.mExtras = null;
                sConnection = connection;
                return;
            }
            ScheduleWaiter queue = sWaiter;
            // Head waiter is detached and its extras move onto the connection.
            sWaiter = queue.mNext;
            queue.mNext = null;
            connection.mExtras = queue.mExtras;
        }
        // The new pass starts outside the lock and owns the connection until its own finally
        // releases it.
        execute(new Runnable() {
            @Override
            public void run() {
                doJobsInternal(connection);
            }
        });
    }

    private static void execute(Runnable runnable) {
        // The second argument is 100,000 while the application is reported active and 0 otherwise.
        Threads.runInBackground(runnable, AppStatusUtil.isApplicationActive() ? 100 * 1000 : 0);
    }
}
