/*
 * Posts and clears the single ongoing notification that reopens a running live room. The host path
 * targets LiveRoomResumeActivity and the audience path targets LiveRoomAudienceResumeActivity.
 * Both paths post under the same tag and id, so a new post replaces the old one and one clear
 * removes either. Above Android P, notifications go through a ForegroundService handle keyed by
 * the id; otherwise they go to the system NotificationManager. clearNotification cancels both.
 */
package com.tencent.wework.cloud_live.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.wework.cloud_live.audience.LiveRoomAudienceResumeActivity;
import com.tencent.wework.cloud_live.trtc.LiveRoomResumeActivity;
import com.tencent.wework.common.controller.ForegroundService;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;

public class LiveRoomNotificationManager {

    private static final String TAG = "LiveRoomNotificationManager";
    /**
     * Shared by both notification kinds and by the foreground-service handle; together with
     * LIVE_ROOM_TAG it names the one entry to replace or cancel.
     */
    private static int LIVE_ROOM_NOTI_ID = 0x5c0;
    private static String LIVE_ROOM_TAG = "liveroom";

    public static void clearNotification() {
        // The service handle is cancelled first and then the tagged notification, which covers
        // whichever path notify used.
        if (usingForegroundNotification()) {
            ForegroundService.api(LIVE_ROOM_NOTI_ID).obtain().cancel();
        }
        WwUtil.getNotificationManager().cancel(LIVE_ROOM_TAG, LIVE_ROOM_NOTI_ID);
    }

    private static boolean usingForegroundNotification() {
        // True from API 29 upward, since the test is strictly greater than P.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    public static void showWatchLiveNotification(Activity activity) {
        showNotification(WwUtil.getString(R.string.cloud_live_notification_content), LiveRoomAudienceResumeActivity.obtainIntent(activity));
    }

    public static void showLivingNotification(Activity activity) {
        showNotification(WwUtil.getString(R.string.cloud_live_notification_content), LiveRoomResumeActivity.obtainIntent(activity));
    }

    private static void showNotification(String content, Intent intent) {
        // Nothing is posted for a null intent or empty text.
        if (intent == null || TextUtils.isEmpty(content)) {
            return;
        }
        // NEW_TASK lets the activity start from outside an activity context. CLEAR_TOP and
        // BROUGHT_TO_FRONT bring an existing resume screen forward, and EXCLUDE_FROM_RECENTS keeps
        // it out of recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        Bitmap largeIcon = null;
        // If the drawable is not a BitmapDrawable, the exception is logged and largeIcon stays
        // null; it is only used below M.
        try {
            largeIcon = ((BitmapDrawable) WwUtil.getDrawable(0)).getBitmap();
        } catch (Exception ignore) {
            Log.d(TAG, "showNotification: ", ignore.getMessage());
        }
        Notification.Builder builder = new Notification.Builder(WwUtil.APPLICATION_CONTEXT);

        // The request code is uptime in milliseconds cast to int, so successive posts get distinct
        // PendingIntents; FLAG_UPDATE_CURRENT refreshes extras if a code repeats.
        PendingIntent pendingIntent = PendingIntent.getActivity(WwUtil.APPLICATION_CONTEXT, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setSmallIcon(R.drawable.ic_launcher_notifi_oval);
        } else {
            builder.setSmallIcon(R.drawable.ic_stat_notify).setLargeIcon(largeIcon);
        }

        // Ongoing keeps the notification from being swiped away, while auto-cancel removes it when
        // tapped.
        builder.setContentTitle(content)
                .setContentText(WwUtil.getString(R.string.wxwork_app_name))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH);

        // Visibility, category and group are API 21 builder calls, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setCategory(Notification.CATEGORY_CALL)
                    .setGroup(LIVE_ROOM_TAG);
        }
        builder.setTicker(content);
        notify(LIVE_ROOM_TAG, LIVE_ROOM_NOTI_ID, builder.build());
    }

    /**
     * The same test as usingForegroundNotification chooses the route, which keeps posting and
     * clearNotification in step.
     */
    private static void notify(String tag, int id, Notification notification) {
        if (usingForegroundNotification()) {
            ForegroundService.api(id).obtain().notification(notification).update();
        } else {
            WwUtil.getNotificationManager().notify(tag, id, notification);
        }
    }

}
