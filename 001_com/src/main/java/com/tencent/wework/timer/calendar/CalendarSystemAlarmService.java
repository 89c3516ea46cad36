package com.tencent.wework.timer.calendar;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.tencent.wework.calendar.model.WWCalendarInfo;
import com.tencent.wework.calendar.model.WWCalendarManager;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.util.List;

/**
 * Reminds of calendar entries through the system alarm: startCalendarAlarm sets one alarm at the
 * next remind time (an absolute time in seconds) of the loaded entries; when it goes off, the
 * entries due are shown as notifications and the next alarm is set.
 */
public class CalendarSystemAlarmService extends BroadcastReceiver {
    private static final String TAG = "CalendarSystemAlarmService";
    private static final String ACTION_CALENDAR_REMIND = "com.tencent.wework.timer.calendar.ACTION_REMIND";
    private static final String CHANNEL_ID = "calendar_remind";

    private static volatile CalendarSystemAlarmService sInstance;

    private boolean mRegistered;
    /** The remind time (seconds) up to which entries have been shown. */
    private long mLastRemindSeconds = System.currentTimeMillis() / 1000;

    public static CalendarSystemAlarmService getInstance() {
        if (sInstance == null) {
            synchronized (CalendarSystemAlarmService.class) {
                if (sInstance == null) {
                    sInstance = new CalendarSystemAlarmService();
                }
            }
        }
        return sInstance;
    }

    public synchronized void startCalendarAlarm() {
        Context context = WwUtil.APPLICATION_CONTEXT;
        if (context == null) {
            return;
        }
        try {
            if (!mRegistered) {
                IntentFilter filter = new IntentFilter(ACTION_CALENDAR_REMIND);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(this, filter);
                }
                mRegistered = true;
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                return;
            }
            PendingIntent operation = PendingIntent.getBroadcast(context, 0,
                    new Intent(ACTION_CALENDAR_REMIND).setPackage(context.getPackageName()),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            long next = nextRemindSeconds();
            if (next <= 0) {
                alarmManager.cancel(operation);
                return;
            }
            alarmManager.set(AlarmManager.RTC_WAKEUP, next * 1000, operation);
        } catch (RuntimeException e) {
            WwLog.w(TAG, "startCalendarAlarm", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long now = System.currentTimeMillis() / 1000;
        for (WWCalendarInfo info : calendars()) {
            long remind = info.getRemindTime();
            if (remind > mLastRemindSeconds && remind <= now) {
                notifyRemind(context, info);
            }
        }
        mLastRemindSeconds = now;
        startCalendarAlarm();
    }

    private long nextRemindSeconds() {
        long next = 0;
        for (WWCalendarInfo info : calendars()) {
            long remind = info.getRemindTime();
            if (remind > mLastRemindSeconds && (next == 0 || remind < next)) {
                next = remind;
            }
        }
        return next;
    }

    private static List<WWCalendarInfo> calendars() {
        return WWCalendarManager.getInstance().getAllCalendarInfoList();
    }

    private static void notifyRemind(Context context, WWCalendarInfo info) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(info.getSubject())
                .setWhen(info.getStartTime() * 1000)
                .setShowWhen(true)
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, (int) info.getCalendarId(), launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(TAG, (int) info.getCalendarId(), builder.build());
    }
}
