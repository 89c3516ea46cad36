/*
 * Runs as a foreground service: each start command posts a notification that opens WwMainActivity,
 * and the first one also starts a background loop that logs an incrementing counter every 10
 * seconds. onDestroy clears the running flag so the loop ends. Binding is not supported.
 */
package com.tencent.wework.launch

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.WwLog

public class KeepAliveService : Service{
val TAG = "KeepAliveService"
private var count = 0
/**
 * Volatile so the background loop sees the false written by onDestroy.
 */
@Volatile private var running = false

    constructor()
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int):Int {
        WwLog.i(TAG, "onStartCommand")
        val notificationIntent = Intent(this, WwMainActivity::class.java)
        val pendingIntent =
            PendingIntent.getActivity(this, 0, notificationIntent, 0)
        val notification = Notification.Builder(this)
            .setContentTitle(getText(moai.ocr.R.string.app_name))
            .setContentText("正在运行")
            .setSmallIcon(R.drawable.app_gov_logo)
            .setContentIntent(pendingIntent)
            .setTicker("")
            .build()

        // Called on every start command with the same id, so the notification replaces the earlier
        // one.
        startForeground(123, notification);
        // Prevents extra loops on repeated starts; onStartCommand runs on the main thread, so
        // check and set are not raced by another start.
        if (!running) {
            running = true
            ThreadUtils.runOnBackground { while (running) {
                WwLog.i(TAG, "print "+count++)
                // The loop notices running only after waking, so it can last up to 10 seconds past
                // onDestroy.
                Thread.sleep(10 * 1000)
            } }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null;
    }

    override fun onDestroy() {
        running = false
        super.onDestroy()
    }
}
