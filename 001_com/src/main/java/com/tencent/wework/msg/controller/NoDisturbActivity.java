/*
 * Activity opened from a notification's pending intent that cancels that conversation's
 * notification, asks the conversation service to shield the conversation for 3600 seconds, and
 * closes straight away. getResponsePendingIntent puts the conversation id into the intent, and
 * onCreate reads it back and looks up the conversation by its remote id. The shield step is
 * skipped when the item or its conversation is missing, or when the item is inactive.
 */
package com.tencent.wework.msg.controller;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.weworklocal.foundation.callback.ISetShieldCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Conversation;

/**
 * 处理通知栏上"响应"按钮的事件。包括设置免打扰 + 取消通知
 */
public class NoDisturbActivity extends SuperActivity {
    public static final String EXTRA_KEY_CONVERSATION_ID = "extra_key_conversation_id";
    public static final String TAG = "SHIELD";

    /**
     * The request code is (int) conversationId, the same as the notification id, so each
     * conversation gets its own PendingIntent; FLAG_UPDATE_CURRENT refreshes its extra.
     */
    public static PendingIntent getResponsePendingIntent(long conversationId) {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, NoDisturbActivity.class);
        intent.putExtra(EXTRA_KEY_CONVERSATION_ID, conversationId);
        // Needed because the activity is started from the application context rather than from
        // another activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return PendingIntent.getActivity(WwUtil.APPLICATION_CONTEXT, (int) conversationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra yields 0, which is then used both as the notification id to cancel and
        // as the remote id to look up.
        final long conversationId = getIntent().getLongExtra(EXTRA_KEY_CONVERSATION_ID, 0L);

        // 首先，取消通知, 使用 (int)conversationId 作为通知 id
        WwUtil.getNotificationManager().cancel((int) conversationId);
        final ConversationItem item =
                ConversationEngine.getInstance().getConversationItemByRemoteId(conversationId);

        if (item != null) {
            Conversation conversation = item.getConversation();

            if (conversation != null) {
                // Inactive items get no shield, but their notification has already been cancelled
                // above.
                if (item.isInactive()) {
                    Log.d(TAG, "NoDisturbActivity ignore by inactive!");
                } else {
                    // 设置 免打扰1小时
                    Application.getInstance()
                            .GetProfileManager()
                            .GetCurrentProfile()
                            .getServiceManager()
                            .GetConversationService()
                            .SetShieldWithRemainTime(
                                    conversation,
                                    3600,
                                    new ISetShieldCallback() {
                                        @Override
                                        public void onResult(int i,
                                                Conversation conversation) {
                                            // A non-zero result code is logged as a failure; the
                                            // notification is cancelled again in both cases.
                                            if (i != 0) {
                                                Log.e(
                                                        TAG,
                                                        "设置免打扰1小时失败。",
                                                        conversation.toString());
                                            }
                                            WwUtil.getNotificationManager()
                                                    .cancel((int) conversationId);
                                        }
                                    });
                }
            }
        }

        // 将当前Activity立即结束
        finish();
    }
}
