package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.tencent.wework.common.utils.WwUtil;

/**
 * The debug notification that stays in the notification bar while log reporting is switched on;
 * tapping it submits the logs through LogSubmitter.
 */
public class SubmitLogNotification {

    private static final int NOTIFICATION_ID = 0x5b0c;
    private static final String CHANNEL_ID = "submit_log";
    private static final String ACTION_SUBMIT = "unnamed.SubmitLogNotification.SUBMIT";
    private static final SubmitLogNotification sInstance = new SubmitLogNotification();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogSubmitter.getInstance().submit();
        }
    };
    private boolean mReceiverRegistered = false;

    public static SubmitLogNotification getInstance() {
        return sInstance;
    }

    public synchronized void showNotification() {
        Context context = WwUtil.APPLICATION_CONTEXT;
        if (!mReceiverRegistered) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(mReceiver, new IntentFilter(ACTION_SUBMIT), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(mReceiver, new IntentFilter(ACTION_SUBMIT));
            }
            mReceiverRegistered = true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Log report", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        PendingIntent submit = PendingIntent.getBroadcast(context, 0,
                new Intent(ACTION_SUBMIT).setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle("Log report")
                .setContentText("Tap to submit the logs")
                .setContentIntent(submit)
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public synchronized void cancelNotification() {
        Context context = WwUtil.APPLICATION_CONTEXT;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        if (mReceiverRegistered) {
            context.unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }
    }
}
