/*
 * Opens a chat with a prepared message from a mini-program by running a chain of share transforms
 * over a TransformContext built from the call. Filling parameters from the JSON, resolving local
 * file paths and taking a screenshot are scheduled on the mini-program process. The session check,
 * frequency check and HTTP download are scheduled on the main process, and
 * OpenEnterpriseChatTransform sends the result. The result JSON, or a CgiError, becomes the JS
 * callback, and the invocation state is cleaned up in every case.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.text.TextUtils;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.IJsApiSendMessage;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.JsApiShareAppMessageCompose;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformContext;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInvocation;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.CheckJSAPIFreqTransform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.CheckXCXSessionTransform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.DownloadHttpUrlTransform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.FillOpenChatParamsFromJsonTransform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.FillParamsFromJsonTransform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.GetLocalFilePathTransform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.OpenEnterpriseChatTransform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.ScreenshotForSharingTransform;
import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Promise;
import org.json.JSONObject;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class JsApiOpenChatWithMsg extends AppBrandAsyncJsApiCompat {
	public static final String NAME = "qy__openChatWithMsg";
	public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiOpenChatWithMsg.class);

	Deferred<IJsApiSendMessage.ToUserResult, CgiError, Void> deferred;
	@Override
	public void invoke(final AppBrandService env, JSONObject data, final int callbackId) {
		// The context bundles the service, the call JSON and the callback id; apiName is set
		// before validation so the transforms can see it.
		final TransformContext ctx = TransformContext.create(env, data, callbackId);
		ctx.apiName = NAME;

		// An invalid context answers "fail context error" and builds no chain.
		if (ctx.isInvalid()) {
			env.callback(callbackId, makeReturnJson("fail context error"));
			return;
		}

		// Each on() sets the process on which the following then() transforms are scheduled; send
		// names the transform that produces the final String result.
		new JsApiShareAppMessageCompose(ctx)
				.on(JsApiShareAppMessageCompose.Schedule.WXA_PROCESS)
				.then(FillOpenChatParamsFromJsonTransform.class)
				.then(FillParamsFromJsonTransform.class)
				.then(GetLocalFilePathTransform.class)
				.then(ScreenshotForSharingTransform.class)
				.on(JsApiShareAppMessageCompose.Schedule.MAIN_PROCESS)
				.then(CheckXCXSessionTransform.class)
				.then(CheckJSAPIFreqTransform.class)
				.then(DownloadHttpUrlTransform.class)
				.send(OpenEnterpriseChatTransform.class)
				.done(new DoneCallback<String>() {
					@Override
					public void onDone(String result) {
						try {
							// The result must be a JSON object; the key from ERR_MSG_TAG() is set
							// to "<name>:ok", and text that cannot be parsed gives "fail bad json
							// result".
							JSONObject ret = new JSONObject(result);
							ret.putOpt(ERR_MSG_TAG(), getName() + ":ok");
							env.callback(callbackId, ret.toString());
						} catch (Throwable e) {
							env.callback(callbackId, makeReturnJson("fail bad json result"));
						}
					}
				})
				.fail(new FailCallback<CgiError>() {
					@Override
					public void onFail(CgiError result) {
						// An empty errmsg gives "fail"; "fail busy" is passed through unchanged,
						// and "busy" becomes "fail busy", so the prefix is never doubled.
						if (TextUtils.isEmpty(result.errmsg)) {
							env.callback(callbackId, makeReturnJson("fail"));
						} else {
							if (result.errmsg.startsWith("fail")) {
								env.callback(callbackId, makeReturnJson(result.errmsg));
							} else {
								env.callback(callbackId, makeReturnJson("fail " + result.errmsg));
							}

						}
					}
				})
				.always(new AlwaysCallback<String, CgiError>() {
					@Override
					public void onAlways(Promise.State state, String resolved, CgiError rejected) {
						// Runs after either outcome and releases the invocation state keyed by
						// owner and callback id.
						TransformInvocation.clean(ctx.owner, ctx.callbackId);
					}
				});
	}
}
