/*
 * Handles the "openUserProfileSetting" JS call. run checks the agent config, the params bundle,
 * the user id and the contact type in that order, and stops at the first failure. It then hands
 * the request to OpenApiJsUtil.openUserProfileSetting with an auth key built from the handler's
 * app id and bound corp id. Each path answers the page through notifyFailAndReport or the success
 * callback, reporting 1 for failure and 0 for success.
 */
package com.tencent.wework.common.web;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.web.jsapi.util.OpenApiJsUtil;
import com.tencent.wework.msg.model.OpenApiEngine;

import java.lang.ref.WeakReference;

public class JSFuncOpenUserProfileSetting extends I3rdJsInterface {
	private static final String TAG = "JSFuncOpenUserProfileSetting";

	private static final int TYPE_INNER_CONTACT = 1;
    private static final int TYPE_EXTERN_CONTACT = 2;

    private static final String KEY_TYPE = "type";
	private static final String KEY_USER_ID = "userid";

	private WeakReference<Context> mContext;

	private String userId;

	private AgentConfigManager mConfigMgr;

	public JSFuncOpenUserProfileSetting(JsApiHandler mCmdHandler,
			Context context, AgentConfigManager configMgr) {
		super(mCmdHandler, "openUserProfileSetting");
		this.mContext = new WeakReference<Context>(context);

		mConfigMgr = configMgr;
	}

	@Override
	public void run(JsApiHandler api, final String callbackId, final Bundle params) {
		final long startTime = System.currentTimeMillis();

		WwLog.i(TAG, "JS-SDK open user profile ");

		// With no config manager the agent id is 0, which fails the next check whenever
		// needAgentConfig() returns true.
		final int agentId = (mConfigMgr != null) ? mConfigMgr
				.getConfigAgentId() : 0;
				
        WwLog.i(TAG, "JS-SDK agentId is ", agentId);
		if (needAgentConfig() && agentId == 0) {
			notifyFailAndReport(callbackId, startTime, "need_agent_config");
			return;
		}

        if (params == null) {
            notifyFailAndReport(callbackId, startTime, "params is null");
            return;
        }

		userId = params.getString(KEY_USER_ID);
        WwLog.i(TAG, "JS-SDK userId ", userId);
        if (TextUtils.isEmpty(userId)) {
            notifyFailAndReport(callbackId, startTime, "missing_userid");
            return;
        }

        // Falls back to an inner contact when "type" is absent or not a number, because parseInt
        // throws on null or non-digits and the catch keeps this default. A value such as "3"
        // parses but is rejected below.
        int type = TYPE_INNER_CONTACT;
        try {
        	type = Integer.parseInt(params.getString(KEY_TYPE));
        } catch (Exception e) {
            WwLog.d(TAG, e);
        }
        WwLog.i(TAG, "JS-SDK type ", type);

        if (type != TYPE_INNER_CONTACT && type != TYPE_EXTERN_CONTACT) {
            notifyFailAndReport(callbackId, startTime, "type is invalid");
            return;
        }

		OpenApiJsUtil.openUserProfileSetting(api.getWebview().getContext(),
                agentId,
                type,
                userId,
                OpenApiEngine.AuthKey.valueOf(this.api.getThirdWebAppid(),
                        this.api.getBind_corpid()),
                new OpenApiJsUtil.IOpenUserProfileCallback() {
                    @Override
                    public void onDone() {
                        notifySuccess(callbackId, null);
                        report(configAppId, startTime, 0);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        notifyFailAndReport(callbackId, startTime, errMsg);
                    }
                });
	}

	/**
	 * Pairs the failure sent to the page with a report whose result is 1, so each failing path
	 * needs only one call.
	 */
	private void notifyFailAndReport(final String callbackId,
			final long startTime, final String errMsg) {
		notifyFail(callbackId, errMsg);
		report(configAppId, startTime, 1);
	}

	private int verifyAgent() {
		return 0;
	}

}
