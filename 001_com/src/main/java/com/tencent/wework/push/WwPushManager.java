/*
 * Connects PushManager to the app's account and conversation logic. init installs a delegate that
 * sends token updates to the current profile on the main thread and syncs conversations on every
 * push; clicked notifications are also parsed and turned into an activity launch. The click path
 * handles a logout instruction, checks the login state and the account id in the payload, and
 * decodes the Base64 data with one of two parsers depending on the account. It then opens the
 * matching conversation, polling briefly if it is not loaded yet, or falls back to the main
 * screen.
 */
package com.tencent.wework.push;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.launch.WwApplication;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.notification.NotificationInfo;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class WwPushManager {
    private static final String TAG = "WwPushManager";

    /**
     * Tokens and messages that PushManager receives before this runs reach no delegate and are
     * dropped.
     */
    public static void init() {
        PushManager.install(new PushManager.PushDelegate() {
            @Override
            public void onUpdateToken(String token, IUpdateTokenCallback cb) {
                WwLog.log(4, TAG, "onUpdateToken, token: " + token);
                updateToken(token, cb);
            }

            @Override
            public void onHandleMessage(String content, int notifyId, int type) {
                WwLog.log(4, TAG, "onHandleMessage, msg: " + content + ", " +
                             "notifyId: " + notifyId + ", type: " + type);
                // Every push type, including arrived and pass-through, triggers a sync; only a
                // click also navigates.
                syncMessage();
                if (type == PushManager.TYPE_NOTIFICATION_CLICKED) {
                    WwApplication.setAppSplashShowed();
                    handleMessge(content, notifyId, type);
                }
            }
        });
    }

    private static void updateToken(final String token,
                                    final PushManager.PushDelegate.IUpdateTokenCallback cb) {
        // The callback runs later on the main thread, after onUpdateToken has returned.
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                boolean isVidMode = AccountHelper.isCurrentProfileLogin();
                WwLog.log(4, TAG, "updateToken, token: " + token + ", isVidMode: " + isVidMode +
                             ", vid: " + AccountHelper.getVid());

                // Success is reported as soon as UpdateDeviceToken has been called, and no result
                // from it is checked. Without a logged-in profile, false is reported, which leaves
                // PushManager unregistered so a later register call retries.
                if (isVidMode) {
                    Application.getInstance()
                        .GetProfileManager()
                        .GetCurrentProfile()
                        .getServiceManager()
                        .GetDepartmentService()
                        .UpdateDeviceToken(token);

                    cb.onComplete(true);
                } else {
                    cb.onComplete(false);
                }
            }
        });
    }

    public static void syncMessage() {
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // With no profile, the push does not trigger a sync.
                if (AccountHelper.isProfileExist()) {
                    Application.getInstance()
                        .GetProfileManager()
                        .GetCurrentProfile()
                        .getServiceManager()
                        .GetConversationService()
                        .Sync();
                }
            }
        });
    }

    private static void handleMessge(final String content, final int notifyId, final int type) {
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    WwLog.log(4, TAG, "handleMessge, msg: " + content + ", " +
                                 "notifyId: " + notifyId + ", type: " + type);

                    // Empty content leaves nothing to parse, so the click is only logged and no
                    // activity opens.
                    if (TextUtils.isEmpty(content)) {
                        WwLog.log(5, TAG, "handleMessge, msg is empty!");
                        return;
                    }

                    JSONObject msg = new JSONObject(content);

                    // optString returns an empty string when "logout" is absent, so only a
                    // non-empty value counts as a forced logout.
                    String kickData = msg.optString("logout");
                    if (!TextUtils.isEmpty(kickData)) {
                        WwLog.log(5, TAG, "handleMessge kickout, push: " + kickData +
                                     ", dialog: " + kickData);
                        // This runs before the login check, so a logout push is acted on even when
                        // no profile is logged in; the login screen receives the logout text as an
                        // extra.
                        EnterpriseService.getInstance().logoutCurrentProfile();
                        WwUtil.startActivitySafely(WeworkUtil.getLoginIntent(
                                WwUtil.APPLICATION_CONTEXT, true, WwUtil.isPad())
                                .putExtra("extra_kick_logout_msg", kickData));

                        return;
                    }

                    if (!AccountHelper.isCurrentProfileLogin()) {
                        WwLog.log(5, TAG, "handleMessge, has not logined, abort to resolve!");
                        return;
                    }

                    // "id" must be present and hold a JSON string with a decimal number; a missing
                    // key, a non-string value or a bad number throws, the catch below logs it, and
                    // nothing opens.
                    long vid = Long.valueOf((String)msg.get("id"));
                    // Either vid is accepted: with profile vid 100 and AccountUtil vid 200, ids
                    // 100 and 200 pass and 300 is dropped.
                    if (vid != AccountHelper.getVid() && !isSaasLoginVid(vid)) {
                        WwLog.log(5, TAG, "handleMessge, not same vid, expected: " +
                                     AccountHelper.getVid() + ", or : " + AccountUtil.getVid() +
                                     ", got: " + vid);
                        return;
                    }

                    // Without a payload there is no conversation to find, so the main screen
                    // opens.
                    String value = msg.optString("value");
                    if (TextUtils.isEmpty(value)) {
                        WwLog.log(5, TAG, "handleMessge value is empty, start main activity");
                        WwUtil.startActivitySafely(WeworkUtil.getMainActivityIntent(false, false));
                        return;
                    }

                    // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException,
                    // which the catch below handles.
                    byte[] b64Buf = Base64.decode(value, 0);
                    NotificationInfo info = null;

                    // A push for the AccountUtil vid is parsed by the other Application class and
                    // wrapped into this package's NotificationInfo, so both branches give
                    // ConversationEngine the same type. If the vid matches both accounts, this
                    // branch is taken.
                    if (isSaasLoginVid(vid)) {
                        com.tencent.wework.foundation.notification.NotificationInfo messageNotificationInfo = com.tencent.wework.foundation.logic.Application.getInstance()
                                .parseMsgPushData(b64Buf);
                        info = new NotificationInfo(messageNotificationInfo);
                    } else {
                        info = Application.getInstance()
                                .parseMsgPushData(b64Buf);
                    }

                    Intent intent = null;
                    Message message = ConversationEngine.getInstance().getMessage(info);

                    // If no message is resolved, intent stays null and the fallback below opens
                    // the main screen.
                    if (message != null && message.getInfo() != null) {
                        final NotificationInfo capturedInfo = info;
                        final long conversationRemoteId = message.getInfo().conversationId;
                        // The main screen opens at once, and a background poll opens the
                        // conversation once it is loaded.
                        if (ConversationEngine.getInstance().getConversationItemByRemoteId(conversationRemoteId) == null) {
                            WwLog.log(5, TAG, "handleMessge conversationRemoteId: " + conversationRemoteId + " item is null");
                            intent = WeworkUtil.getMainActivityIntent(false, false);
                            // The count is kept outside the runnable so that it persists across
                            // reposts.
                            final AtomicInteger tryCount = new AtomicInteger();
                            // Poll until the conversation is available, then open it
                            Threads.runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    if (ConversationEngine.getInstance().getConversationItemByRemoteId(conversationRemoteId) != null) {
                                        Threads.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                WwUtil.startActivitySafely(ConversationEngine.getInstance().getNewMsgJumpIntent(capturedInfo));
                                            }
                                        });
                                    } else {
                                        // The counter starts at 0 and the poll stops when
                                        // getAndIncrement returns 300, which allows 301 checks
                                        // with a delay of 10 between them. If the conversation
                                        // never appears, the user stays on the main screen.
                                        if (tryCount.getAndIncrement() >= 300) {
                                            return;
                                        }
                                        // The same runnable is posted again, so the shared counter
                                        // keeps counting.
                                        Threads.runInBackground(this, 10);
                                    }
                                }
                            }, 10);
                        } else {
                            intent = ConversationEngine.getInstance().getNewMsgJumpIntent(info);
                        }
                    }

                    // This covers a message or its info that could not be resolved.
                    if (intent == null) {
                        WwLog.log(5, TAG, "handleMessge intent is null! try main activity");
                        intent = WeworkUtil.getMainActivityIntent(false, false);
                    }

                    WwUtil.startActivitySafely(intent);
                } catch (Exception e) {
                    // Any parsing or navigation failure ends here and is logged, and the click
                    // opens nothing.
                    WwLog.log(5, TAG, "handlePushData failed", e);
                }
            }
        });
    }

    private static boolean isSaasLoginVid(long vid) {

        // Compares the vid from AccountUtil, not AccountHelper; a match selects the second parser
        // in handleMessge.
        return AccountUtil.getVid() == vid;
    }

}
