/*
 * A started service whose work here is to hold a foreground notification. Creating the service
 * posts an ongoing notification and promotes the service to the foreground, and destroying it
 * removes that notification. Callers use the companion's start and stop, which share one stored
 * Intent. Binding is refused because onBind returns null.
 */
package com.tencent.wework.common.web

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil

class RecordVoiceBufferNotificationService : Service() {
    private val TAG = "RecordVoiceBufferNotifi"
    /**
     * The channel name string doubles as the channel id, so the id follows whatever that string
     * resource resolves to.
     */
    private val CHANNEL_ID =
        WwUtil.getString(R.string.record_voice_buffer_service_channel_name)

    override fun onCreate() {
        WwLog.i(TAG, "RecordVoiceBufferNotificationService onCreate")
        super.onCreate()
        showNotification()
    }

    override fun onDestroy() {
        WwLog.i(TAG, "RecordVoiceBufferNotificationService onDestroy")
        clearNotification()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        WwLog.i(TAG, "RecordVoiceBufferNotificationService onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }

    private fun showNotification() {
        createNotificationChannel()
        val notification: Notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(WwUtil.getString(R.string.app_name_launcher))
            .setContentText(WwUtil.getString(R.string.record_voice_buffer_service_recording))
            .setSmallIcon(R.drawable.app_launcher)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setOngoing(true)
            .build()
        // The notification id is the current time truncated to an Int. It is not kept, because
        // clearNotification removes the notification through stopForeground rather than by id.
        startForeground(System.currentTimeMillis().toInt(), notification)
    }

    private fun createNotificationChannel() {
        // Channels exist only from Android O onward. On older versions the builder's channel id is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = CHANNEL_ID
            val description =
                WwUtil.getString(R.string.record_voice_buffer_service_channel_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_ID, name, importance)
            channel.description = description
            val notificationManager = getSystemService(
                NOTIFICATION_SERVICE
            ) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun clearNotification() {
        // Passing true removes the notification as well as leaving the foreground state.
        stopForeground(true)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {
        var intent: Intent? = null
        fun start(context: Context) {
            intent = Intent(context, RecordVoiceBufferNotificationService::class.java)
            context.startService(intent)
        }

        fun stop(context: Context) {
            // Calling stop before any start does nothing. Each start replaces the stored Intent.
            if (intent != null) {
                context.stopService(intent)
            }
        }
    }
}
