/*
 * Message list screen for department groups, which differs from its parent only in the fragment it
 * shows. startActivityById builds the parent's start intent, then points it at this class so the
 * same extras open this screen. Any exception during the launch is logged and swallowed, so a
 * failed launch does nothing.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.Intent;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.Message;

public class DepartmentGroupMessageListActivity extends MessageListActivity {
    private static final String TAG = "DepartmentGroupMessageListActivity";

    protected static void startActivityById(Context context, long conversationId, long msgLocalId, Message message) {
        try {
            Intent intent = getStartIntent(conversationId, msgLocalId, 0, message, false, true);
            intent.setClass(context, DepartmentGroupMessageListActivity.class);
            WwUtil.startActivitySafely(context, intent);
            Log.d(TAG, "startActivityById conversationId: ", conversationId, "msgId", msgLocalId);
        } catch (Exception e) {
            Log.w(TAG, "startActivityById: ", e);
        }
    }

    @Override
    protected MessageListFragment newFragment() {
        return new DepartmentGroupMessageListFragment();
    }
}
