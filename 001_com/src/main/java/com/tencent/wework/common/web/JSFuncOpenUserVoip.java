/*
 * Handles the "openUserVoip" JS call. After the agent config check it reads the user id, user type
 * and video flag from the params and wraps them in an OpenUserVoipCallback. It passes everything
 * to OpenApiJsUtil.openUserVoip, and the page gets its answer and report only when that callback's
 * onResult fires.
 */
package com.tencent.wework.common.web;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.wework.common.utils.OpenUserVoipCallback;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.web.jsapi.util.OpenApiJsUtil;
import com.tencent.wework.msg.model.OpenApiEngine;

import java.lang.ref.WeakReference;

public class JSFuncOpenUserVoip extends I3rdJsInterface {

    private static final String KEY_TYPE = "type";
    private static final String KEY_IS_VIDEO = "isVideo";
    private static final String KEY_USER_ID = "userId";

    public static final String VOIP_TYPE_AUDIO = "0";
    public static final String VOIP_TYPE_VIDEO = "1";

    public static final int USER_TYPE_UNKNOWN = -1;
    public static final int USER_TYPE_INTERNAL = 1;
    public static final int USER_TYPE_EXTERNAL = 2;
    public static final int USER_TYPE_CROSS_DEPLOY = 3;

    private WeakReference<Context> mContext;
    private AgentConfigManager mAgentConfigManager;

    public JSFuncOpenUserVoip(JsApiHandler mCmdHandler, Context context, AgentConfigManager agentConfigMgr) {
        super(mCmdHandler, "openUserVoip");
        this.mContext = new WeakReference<Context>(context);
        mAgentConfigManager = agentConfigMgr;
    }

    @Override
    public void run(JsApiHandler api, final String callbackId, final Bundle params) {
        final long startTime = System.currentTimeMillis();
        final int agentId = mAgentConfigManager != null ? mAgentConfigManager.getConfigAgentId() : 0;
        if (this.needAgentConfig() && agentId == 0) {
            notifyFail(callbackId, "need_agent_config");
            report(configAppId, startTime, 1);
            return;
        }

        String userId, type, isVideo;
        userId = params.getString(KEY_USER_ID);
        type = params.getString(KEY_TYPE);
        // Stays -1 when "type" is empty or unparsable. No range check follows, so any number that
        // parses is passed on as it stands.
        int userType = USER_TYPE_UNKNOWN;
        if (!TextUtils.isEmpty(type)) {
            try {
                userType = Integer.parseInt(type);
            } catch (Exception e) {
                WwLog.e("I3rdJsInterface", e);
            }
        }
        // Video is chosen only when the value equals "1". A missing key defaults to "0", and any
        // other string means audio.
        isVideo = params.getString(KEY_IS_VIDEO, "0");
        // The context comes from a weak reference and is null once it has been collected.
        final OpenUserVoipCallback openUserVoipCallback = new OpenUserVoipCallback(this.mContext.get(), VOIP_TYPE_VIDEO.equals(isVideo), userType) {
            @Override
            public void onResult(int resultCode) {
                super.onResult(resultCode);
                // Only result code 12 counts as success. Any other code is sent to the page as its
                // decimal string, so 5 becomes "5".
                if (resultCode != 12) {
                    notifyFail(callbackId, String.valueOf(resultCode));
                    report(configAppId, startTime, 1);
                } else {
                    notifySuccess(callbackId, null);
                    report(configAppId, startTime, 0);
                }
            }
        };
        OpenApiJsUtil.openUserVoip(agentId, userType, userId, OpenApiEngine.AuthKey.valueOf(
                this.api.getThirdWebAppid(), this.api.getBind_corpid()), openUserVoipCallback);
    }
}
