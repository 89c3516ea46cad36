/*
 * Shows and cancels call notifications. Above Android P (API 29 and later) it goes through
 * ForegroundService keyed by id; otherwise it uses the system NotificationManager with tag and id.
 */
package com.tencent.wework.multitalk.model;

import android.app.Notification;
import android.content.ServiceConnection;
import android.os.Build;

import com.tencent.wework.common.controller.ForegroundService;
import com.tencent.wework.common.utils.WwUtil;

import javax.annotation.Nullable;

/**
 * SDK 版本高于 28 时通过前台服务显示 notification, 否则通过 NotificationManager 显示.
 */
public class VoipNotificationManager {

    @Nullable
    private static ServiceConnection conn;

    public static void notify(String tag, int id, Notification notification) {
        if (usingForegroundNotification()) {
            /**
             * 使用前台服务显示 notification
             */
            ForegroundService.api(id).obtain().notification(notification).update();
        } else {
            /**
             * 使用普通方式显示 notification
             */
            WwUtil.getNotificationManager().notify(tag, id, notification);
        }
    }

    private static boolean usingForegroundNotification() {
        // The test is strictly greater than P (28), so API 28 itself still uses
        // NotificationManager.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    public static void cancel(String tag, int id) {
        if (usingForegroundNotification()) {
            /**
             * 使用前台服务取消前台 notification
             */
            ForegroundService.api(id).obtain().cancel();
        }
        /**
         * 总是同时通过 NotificationManager 取消
         */
        WwUtil.getNotificationManager().cancel(tag, id);
    }

}
