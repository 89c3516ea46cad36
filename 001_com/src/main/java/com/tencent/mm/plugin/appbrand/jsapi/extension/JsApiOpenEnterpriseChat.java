/*
 * Opens an enterprise group chat once the base class has checked the session. request reads the
 * group name and both user-id lists from the call JSON, builds an AuthKey from the ticket and
 * calls OpenApiJsUtil.openEnterpriseChat. Its callback settles the base promise and reports the
 * call with status 0 on success or 1 on error. On the client side, success returns "ok" with the
 * result bundle.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.os.Bundle;

import com.tencent.mm.api.ActivityTransitionUtil;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponent;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.wework.common.web.jsapi.util.OpenApiJsUtil;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.weworklocal.report.ApiReportManager;

import org.json.JSONObject;

public class JsApiOpenEnterpriseChat extends JsApiNeedCheckSessionBase {
	public static final String NAME = "qy__openEnterpriseChat";
	public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiOpenEnterpriseChat.class);

	@Override
	protected void request(final ActivityTransitionUtil util, final String appid, long ticket, long aeskey, final JSONObject data) {
		// Start time passed to the API report, so the reported call covers the time until the chat
		// callback fires.
		final long startTime = System.currentTimeMillis();
		// optString yields an empty string for missing keys, so absent fields reach
		// openEnterpriseChat as "".
		final String groupName = data.optString("groupName");
		final String userids = data.optString("userIds");
		final String externalUserIds = data.optString("externalUserIds");
		// User type is fixed at 0 for every call.
		final int userType = 0;
		final OpenApiJsUtil.OpenEnterpriseChatCallback openChatCallback = new OpenApiJsUtil.OpenEnterpriseChatCallback() {
			// Rejects the base promise with the chat's own code and message, then reports status
			// 1.
			public void onError(final int errcode, final String errmsg) {
				makeReturnInMainProc(errcode, errmsg, null);
				ApiReportManager.INSTANCE.reportApiXcx(appid, NAME, startTime, 1);
			}
			public void onCompleteUI() {
			}
			public void onStartUI() {
			}
			public void onDone(final long cid) {
				// Resolves with no data, which sends the client side down the onDone path, then
				// reports status 0.
				makeReturnInMainProc(0, null, null);
				ApiReportManager.INSTANCE.reportApiXcx(appid, NAME, startTime, 0);
			}
		};

		// The auth key is derived from the session ticket alone.
		OpenApiEngine.AuthKey authKey = OpenApiEngine.AuthKey.valueOf(ticket);
		OpenApiJsUtil.openEnterpriseChat(util, userType, groupName, userids, externalUserIds, authKey, openChatCallback);
	}

	@Override
	protected void onDone(AppBrandComponent context, Bundle data, int callbackId) {
		// Returns "ok" plus the result bundle's string values.
		context.callback(callbackId, makeReturnJson("ok", map(data)));
	}

	@Override
	protected void onActivityResultInMainProc(ActivityTransitionUtil util, Bundle data) {

	}
}
