/*
 * Runs the enterprise share-app-message JS call as a chain of transform steps and reports the
 * outcome back to the page. doInvoke builds a TransformContext from the service, the JSON
 * arguments and the callback id. It then registers transform classes in order: four under the
 * WXA_PROCESS schedule and three under MAIN_PROCESS, ending with the send terminal. The compose's
 * done, fail and always callbacks turn the promise result into one JS callback, then clear the
 * per-call invocation state kept for the context's owner and callback id.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.text.TextUtils;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.JsApiShareAppMessageCompose;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformContext;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInvocation;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.CheckXCXSessionTransform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.FillOpenUserIdsFromJsonTransform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.FillParamsFromJsonTransform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.GetLocalFilePathTransform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.OpenSelectForMsgForwardExTransform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.ScreenshotForSharingTransform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.SendAppMessageTransformTerminal;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.TransferQYHArchNodes2AppArchNodesTransform;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.weworklocal.local.JsApiAutoReport;

import org.jdeferred.Promise;
import org.json.JSONObject;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class JsApiShareAppMessageEx extends JsApiAutoReport {
	private static final String TAG = "JsApiShareAppMessageEx";
	public static final String NAME = "qy__shareAppMessageEx";
	public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiShareAppMessageEx.class);

	@Override
	public boolean doInvoke(final AppBrandService env, JSONObject data, final int callbackId) {
		// The context carries the service, arguments and callback id into the compose chain;
		// apiName is set before the validity check so even a rejected context is labelled with
		// this API's name.
		final TransformContext context = TransformContext.create(env, data, callbackId);
		context.apiName = NAME;
		// An invalid context ends the call at once with "fail context error" and false, before any
		// transform is registered, so the always-cleanup below is never attached for it.
		if (context.isInvalid()) {
			env.callback(callbackId, makeReturnJson("fail context error"));
			return false;
		}
		// Transforms are listed in the order written, and each on(...) call names the Schedule
		// that the then calls following it are registered under.
		new JsApiShareAppMessageCompose(context)
		        .on(JsApiShareAppMessageCompose.Schedule.WXA_PROCESS)
		        .then(FillParamsFromJsonTransform.class)
		        .then(FillOpenUserIdsFromJsonTransform.class)
		        .then(GetLocalFilePathTransform.class)
		        .then(ScreenshotForSharingTransform.class)

		        .on(JsApiShareAppMessageCompose.Schedule.MAIN_PROCESS)
		        .then(CheckXCXSessionTransform.class)
		        .then(TransferQYHArchNodes2AppArchNodesTransform.class)
		        .then(OpenSelectForMsgForwardExTransform.class)
		        .send(SendAppMessageTransformTerminal.class)

		        .done(new DoneCallback<String>() {
			@Override
			public void onDone(String result) {
				env.callback(callbackId, makeReturnJson("ok"));
			}
		})
		        .fail(new FailCallback<CgiError>() {
			@Override
			public void onFail(CgiError result) {
				// Error text is normalized to begin with "fail": a null or empty errmsg gives
				// "fail", "fail cancel" passes unchanged, and "timeout" becomes "fail timeout".
				if (TextUtils.isEmpty(result.errmsg)) {
					env.callback(callbackId, makeReturnJson("fail"));
				} else if (result.errmsg.startsWith("fail")) {
					env.callback(callbackId, makeReturnJson(result.errmsg));
				} else {
					env.callback(callbackId, makeReturnJson("fail " + result.errmsg));
				}
			}
		})
		        .always(new AlwaysCallback<String, CgiError>() {
			@Override
			public void onAlways(Promise.State state, String ret, CgiError error) {
				// Runs after either done or fail, so the stored invocation state for this owner
				// and callback id is released whatever the outcome.
				TransformInvocation.clean(context.owner, context.callbackId);
			}
		});
		// True means the call was accepted; the JS result arrives later through the promise
		// callbacks.
		return true;
	}

	@Override
	public String getJsName() {
		return NAME;
	}
}
