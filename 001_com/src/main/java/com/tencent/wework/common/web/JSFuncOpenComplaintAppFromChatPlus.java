/*
 * Returns the chat id of the current conversation to a web page, which works only when the page
 * was opened from inside a chat. Checks run in order: the conversation id must be non-zero, then
 * an agent id is needed when agent config is required. Only then is OpenApiService asked to
 * convert the room id into a chat id. The answer comes back through an asynchronous callback,
 * which notifies the page with a map holding the chat id, or with "invalid chatId".
 */
package com.tencent.wework.common.web;

import android.os.Bundle;

import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.callback.ICommonCallback3;
import com.tencent.weworklocal.foundation.logic.OpenApiService;

import java.util.Arrays;
import java.util.HashMap;

public class JSFuncOpenComplaintAppFromChatPlus extends I3rdJsInterface {
    private long convId;
    private AgentConfigManager agentConfigManager;
    private static final String TAG = "JSFuncOpenComplaintAppFromChatPlus";
    private static final String KEY_CHAT_ID = "chatId";
    private static final String KEY_CONV_ID = "convId";

    /**
     * Registers under the API name "getCurChat", not a name derived from the class.
     */
    public JSFuncOpenComplaintAppFromChatPlus(JsApiHandler jsCallHandler, long conversationId, AgentConfigManager agentConfigManager) {
        super(jsCallHandler, "getCurChat");
        this.agentConfigManager = agentConfigManager;
        this.convId = conversationId;
    }

    @Override
    public void run(JsApiHandler handler, final String callbackId, Bundle bundle) {
        WwLog.d(TAG, "JSFuncOpenComplaintAppFromChatPlus#run");

        final long startTime = System.currentTimeMillis();

        // A conversation id of 0 means the page was not opened from a chat, so the call fails
        // before any service request is made.
        if (convId == 0) {
            notifyFail(callbackId, "无权限获取chatid，仅能通过聊天内打开。");
            report(configAppId, startTime, 1);
            WwLog.d(TAG, "无权限获取chatid，仅能通过聊天内打开。");
            return;
        }
        // With no config manager, agentId stays 0, and the check below then fails whenever
        // needAgentConfig() is true.
        long agentId = 0;
        if (null != agentConfigManager) {
            agentId = agentConfigManager.getConfigAgentId();
        }
        if (needAgentConfig() && agentId == 0) {
            notifyFail(callbackId, "need_agent_config");
            report(configAppId, startTime, 1);
            WwLog.d(TAG, "agent config 失败", agentId);
            return;
        }
        try {
            WwLog.d(TAG, "agentId = ", agentId, "conversationId = ", convId);

            // The callback may run after run() has returned, so startTime and callbackId are
            // captured as finals for it.
            OpenApiService.getService().transferRoomIdToChatId(agentId, convId, new ICommonCallback3() {
                @Override
                public void call(int errCode, long errType, long param1, String chatId, byte[][] bytes) {
                    WwLog.d(TAG, "函数", errCode, errType, param1, chatId, Arrays.toString(bytes));
                    // Success needs both errCode 0 and a non-empty chat id; errCode 0 with an
                    // empty id still fails.
                    if (errCode == 0 && !StringUtil.isNullOrEmpty(chatId)) {
                        notifySucceed(callbackId, chatId);
                        report(configAppId, startTime, 0);
                    } else {
                        notifyFail(callbackId, "invalid chatId");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps the chat id in a map under the key "chatId", the shape the page receives.
     */
    private void notifySucceed(String callbackId, Object chatId) {
        HashMap<String, Object> ret = new HashMap<>();
        ret.put(KEY_CHAT_ID, chatId);
        notifySuccess(callbackId, ret);
    }
}
