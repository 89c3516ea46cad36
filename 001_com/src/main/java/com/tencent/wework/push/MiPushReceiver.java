/*
 * Receives callbacks from the Xiaomi push client and forwards them into PushManager. Each message
 * callback passes the content and notify id with a type constant that marks it as pass-through,
 * arrived or clicked. A successful register result hands the registration id to
 * PushManager.handleRegisterResult, which stores it and reports it to the delegate.
 */
package com.tencent.wework.push;

import android.content.Context;

import com.tencent.wework.common.utils.WwLog;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushReceiver extends PushMessageReceiver {
    private static final String TAG = "MiPushReceiver";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        WwLog.log(4, TAG, "onReceivePassThroughMessage, message: " + message);
        PushManager.handleMessage(message.getContent(), message.getNotifyId(),
            PushManager.TYPE_PASS_THROUGH);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        WwLog.log(4, TAG, "onNotificationMessageClicked, message: " + message);

        PushManager.handleMessage(message.getContent(), message.getNotifyId(),
            PushManager.TYPE_NOTIFICATION_CLICKED);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        WwLog.log(4, TAG, "onNotificationMessageArrived, message: " + message);

        PushManager.handleMessage(message.getContent(), message.getNotifyId(),
            PushManager.TYPE_NOTIFICATION_ARRIVED);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        WwLog.log(4, TAG, "onReceiveRegisterResult, message: " + message);

        // Only a "register" command with result code 0 yields a token; any other command, a
        // non-zero code, or null or empty arguments is only logged, and the stored token stays
        // unchanged.
        if ("register".equals(message.getCommand())) {
            if (message.getResultCode() == 0L) {
                List<String> arguments = message.getCommandArguments();
                if (arguments != null && arguments.size() > 0) {
                    // The first command argument is taken as the registration id.
                    String regId = arguments.get(0);
                    PushManager.handleRegisterResult(regId);
                }
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        // Other command results are logged and nothing else is done with them.
        WwLog.log(4, TAG, "onCommandResult, message: " + message);
    }

}
