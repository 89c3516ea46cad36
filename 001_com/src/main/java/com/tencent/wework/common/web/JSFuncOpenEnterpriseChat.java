/*
 * Creates or opens an enterprise group chat from a web page. It merges user ids, open ids and
 * external ids taken from several possible bundle keys, and chooses a group name from the bundle.
 * Opening is handed to OpenApiJsUtil, whose callback drives the UI. onStartUI shows a progress
 * dialog and schedules a 20-second timeout, and onCompleteUI cancels that timeout. onDone or
 * onError then notifies the page and reports. The timeout runnable uses the callback id stored in
 * mCallbackId, so that field must be set before the open starts.
 */
package com.tencent.wework.common.web;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.jsapi.util.OpenApiJsUtil;
import com.tencent.wework.msg.model.OpenApiEngine;

public class JSFuncOpenEnterpriseChat extends I3rdJsInterface {
    private static final String TAG = "JsWebActivity";
    private AgentConfigManager mAgentConfigMgr;
    private Context mContext = null;
    /**
     * Set on each run() call so the timeout runnable can fail the most recent request.
     */
    private String mCallbackId;

    public JSFuncOpenEnterpriseChat(JsApiHandler handler, Context context, AgentConfigManager configMgr) {
        super(handler, "openEnterpriseChat");
        mContext = context;
        mAgentConfigMgr = configMgr;
    }

    /**
     * Runs only if onCompleteUI has not cancelled it within 20 seconds; it fails the call with
     * "open fail" and closes the progress dialog.
     */
    private Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            notifyFail(mCallbackId, "open fail");
            if (mContext instanceof SuperActivity) {
                ((SuperActivity) mContext).dismissProgress();
            }
        }
    };

    @Override
    public void run(JsApiHandler handler, final String callbackId, Bundle bundle) {
        final long performTime = System.currentTimeMillis();
        int agentId = 0;
        if (null != mAgentConfigMgr) {
            agentId = mAgentConfigMgr.getConfigAgentId();
        }
        // The agent config check runs before mCallbackId is set, so a rejected call leaves the
        // timeout's callback id unchanged.
        if (needAgentConfig() && agentId == 0) {
            notifyFail(callbackId, "need_agent_config");
            report(configAppId, performTime, 1);
            return;
        }
        mCallbackId = callbackId;

        // "userIds" takes priority, "useridlist" is the fallback, and if neither is present the
        // list becomes an empty string.
        String useridlist = bundle.getString("userIds");
        if (useridlist == null) {
            useridlist = bundle.getString("useridlist");
        }
        if (useridlist == null) {
            useridlist = "";
        }
        String uidWithOpenid = bundle.getString("openIds");
        if (uidWithOpenid == null) {
            uidWithOpenid = "";
        }
        String externalUserIds = bundle.getString("externalUserIds");
        if (externalUserIds == null) {
            externalUserIds = "";
        }
        // Joins open ids and external ids with ';'. For example "a;b" and "c" give "a;b;c", "a;"
        // and "c" give "a;c", and an empty openIds with "c" gives "c".
        if (!TextUtils.isEmpty(externalUserIds) && !TextUtils.isEmpty(uidWithOpenid) && !uidWithOpenid.endsWith(";")) {
            uidWithOpenid += ";";
        }
        uidWithOpenid += externalUserIds;
        WwLog.d(TAG, "openEnterpriseChat", "run", callbackId);
        String groupName = bundle.getString("groupName");
        // An empty or whitespace-only groupName falls back to "chatname"; if that is also blank,
        // an empty name is passed on.
        if (TextUtil.isNullOrEmptyWithTrim(groupName)) {
            groupName = bundle.getString("chatname");
        }
        String groupName1 = TextUtil.isNullOrEmptyWithTrim(groupName) ? "" : groupName;
        WwLog.i(TAG, "agent id ", agentId);
        // Copied into a final local so the anonymous callback reports with the value current at
        // call time.
        final long finalConfigAppId = configAppId;

        // The auth key is built from the third-party web app id and the bound corp id held by api.
        OpenApiJsUtil.openEnterpriseChat(mContext, agentId, groupName1, useridlist, uidWithOpenid, OpenApiEngine.AuthKey.valueOf(api.getThirdWebAppid(), api.getBind_corpid()), new OpenApiJsUtil.OpenEnterpriseChatCallback() {

            @Override
            public void onStartUI() {
                if (mContext instanceof SuperActivity) {
                    ((SuperActivity) mContext).showProgress(WwUtil.getString(R.string.conversation_list_create_conversation));
                }
                // The timeout is 20000 ms, counted from when the UI work starts.
                Threads.runOnMainThread(timeOut, 20000L);
            }

            @Override
            public void onCompleteUI() {
                // Cancelling here stops a late "open fail" from following the real result.
                Threads.cancleAction(timeOut);
                if (mContext instanceof SuperActivity) {
                    ((SuperActivity) mContext).dismissProgress();
                }
            }

            @Override
            public void onDone(long conversationId) {
                notifySuccess(callbackId, null);
                report(finalConfigAppId, performTime, 0);
            }

            @Override
            public void onError(int errorCode, String message) {
                notifyFail(callbackId, message);
                report(finalConfigAppId, performTime, 1);
            }
        });
    }
}
