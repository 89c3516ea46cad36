/*
 * Builds the foreground notification whose button toggles the mask. The constructor creates a
 * RemoteViews layout whose assert_btn sends a "toggle" intent to MaskService, and the notification
 * body sends the same intent. On O and later a low-importance channel is registered first. Older
 * versions build through NotificationCompat as an ongoing high-priority notification. update swaps
 * the button image and calls startForeground with a fixed id, which posts or refreshes the
 * notification and keeps the service in the foreground.
 */
package com.tencent.moai.capturelib.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.tencent.moai.capturelib.MaskService;
import com.tencent.moai.capturelib.R;

/**
 * Helper class to create notifications
 */
public class AssertNotification {

    private static final String TAG = "AssertNotification";

    /**
     * A fixed id, so each update replaces the same notification instead of adding a new one.
     */
    private static final int NOTIFICATION_ID = 1002;
    private final Service mContext;
    private final RemoteViews mRemoteViews;
    private final Notification mNotification;

    public AssertNotification(Service context) {
        mContext = context;
        mRemoteViews = createRemoteView(mContext, R.layout.assert_notification);

        // Android O and later reject notifications without a channel, so the channel is created
        // before building; the same id is reused, so repeated construction does not add a second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            String NOTIFICATION_CHANNEL_ID = "autocapture";
            // 通道的名字，用户可以在设置中看到该渠道的名字
            String channelName = "driver";

            //低重要性级别 IMPORTANCE_LOW
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    channelName,
                    NotificationManager.IMPORTANCE_LOW);

            //渠道描述，在系统设置中可以看到
            String description = "description";

            notificationChannel.setDescription(description);

            //创建该通道
            manager.createNotificationChannel(notificationChannel);

            mNotification = new Notification.Builder(mContext, NOTIFICATION_CHANNEL_ID)
                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                    .setContent(mRemoteViews)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(createPendingIntent(mContext, "toggle"))
                    .setWhen(System.currentTimeMillis())
                    .build();
        } else {
            // The pre-O path sets icons through initBuilderIcons, since this builder gets no
            // channel.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            initBuilderIcons(builder, context);

            // request sticky notification
            Notification notification = builder.setContent(mRemoteViews)
                    .setContentIntent(createPendingIntent(mContext, "toggle"))
                    .setWhen(System.currentTimeMillis())
                    .setTicker("auto capture")
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setOngoing(true)
                    .build();
            notification.contentView = mRemoteViews;
            mNotification = notification;
        }
    }

    /**
     * Chooses btn_pressed or mask_btn_bg for the button, then reposts through startForeground with
     * the same id and notification object.
     */
    public void update(boolean pressed) {
        if (pressed) {
            mRemoteViews.setImageViewResource(R.id.assert_btn, R.drawable.btn_pressed);
        } else {
            mRemoteViews.setImageViewResource(R.id.assert_btn, R.drawable.mask_btn_bg);
        }
        mContext.startForeground(NOTIFICATION_ID, mNotification);
    }

    /**
     * Every branch sets the launcher icon as the small icon, and only Lollipop and later also add
     * it, decoded as a bitmap, as the large icon; the same builder is returned for chaining.
     */
    public static NotificationCompat.Builder initBuilderIcons(NotificationCompat.Builder builder, Context mContext) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                    R.mipmap.ic_launcher));
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        return builder;
    }

    private RemoteViews createRemoteView(Service service, int layoutId) {
        RemoteViews remoteViews = new RemoteViews(service.getPackageName(), layoutId);
        // The button fires the same toggle intent as tapping the notification itself.
        remoteViews.setOnClickPendingIntent(R.id.assert_btn, createPendingIntent(service, "toggle"));
        return remoteViews;
    }

    private PendingIntent createPendingIntent(Service service, String action) {
        Log.i(TAG, "createPendingIntent: " + action);
        Intent intent = new Intent(service, MaskService.class);
        intent.setAction(action);
        // The request code is the action's hashCode, so different actions get distinct
        // PendingIntents, and FLAG_UPDATE_CURRENT reuses an existing one with the same code,
        // replacing its extras.
        return PendingIntent.getService(service,
                action.hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
