/*
 * Shared base for mini-program JS APIs that need a checked session before they act in the main
 * process. invoke validates the app id and JSON, then launches an IntentTransform: the
 * client-process bundle carries the app id and the JSON as text, and the main-process step parses
 * them and fetches session info. A nonzero ticket/aeskey pair is handed to the subclass's request,
 * which settles the shared promise field through makeReturnInMainProc. The client-process result
 * goes to onDone on error code 0, or to onFail with a CgiError.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.mm.api.ActivityTransitionUtil;
import com.tencent.mm.api.IntentTransform;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponent;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.weworklocal.foundation.logic.OpenApiService;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public abstract class JsApiNeedCheckSessionBase extends AppBrandAsyncJsApiCompat {
	private static final String TAG = "JsApiNeedCheckSessionBase";

	/**
	 * Canonical name of the concrete subclass, used only in the warning about an unsettled
	 * promise.
	 */
	private final String TAG2_CLASS = getClass().getCanonicalName();
	/**
	 * The most recently created or delivered FutureReuslt; makeReturnInMainProc settles whichever
	 * one is stored here, and it is null until the main process stores one.
	 */
	private IntentTransform.FutureReuslt promise;

	@Override
	public void invoke(AppBrandService env, JSONObject data, int callbackId) {
		final String appid = env.getAppId();
		invoke(env, env.getPageContext(), appid, data, callbackId);
	}

	protected final void invoke(final AppBrandComponent jscontext, Activity activity, final String appid, final JSONObject data, final int callbackId) {
		// A blank app id or null JSON fails immediately, without launching any activity.
		if (Util.isNullOrNil(appid) || data == null) {
			jscontext.callback(callbackId, makeReturnJson("fail"));
			return ;
		}
		new IntentTransform() {
			@Nullable
			@Override
			public Bundle onCreateInClientProc(Activity activity) {
				Bundle req = new Bundle();
				req.putString("appid", appid);
				// The JSON travels as a string inside the Bundle and is parsed again in the main
				// process.
				req.putString("datajson", data.toString());
				return req;
			}
			@Override
			public void onActivityResultInClientProc(int resultCode, int errCode, Bundle data) {
				if (errCode == 0) {
					onDone(jscontext, data, callbackId);
				} else {
					// The error code comes from the transform result and the other fields, such as
					// errmsg, are read from the result bundle, so onFail can build its message.
					CgiError error = new CgiError();
					error.errcode = errCode;
					error.parcelFromBundle(data);
					onFail(jscontext, error, callbackId);
				}
			}
			@Override
			public FutureReuslt onCreateFutureResultInMainProc(final ActivityTransitionUtil util, Bundle data) {
				final String appid = data.getString("appid");
				JSONObject jsonObject = null;
				// If parsing fails, json stays null and the promise below is rejected with local
				// error -1.
				try {
					jsonObject = new JSONObject(data.getString("datajson"));
				} catch (JSONException e) {
				}
				final JSONObject json = jsonObject;

				final FutureReuslt promise = new FutureReuslt();
				// Stored so that the subclass's request can settle it later through
				// makeReturnInMainProc.
				JsApiNeedCheckSessionBase.this.promise = promise;
				if (TextUtil.isNullOrEmptyWithTrim(appid) || json == null) {
					promise.reject(CgiError.localError(-1));
				} else {
					OpenApiService.getService()
							.GetXCXSessionInfo(appid, getName())
							.done(new DoneCallback<Long[]>() {
								@Override
								public void onDone(Long[] result) {
									// result[0] is passed as the ticket and result[1] as the
									// aeskey; when both are 0, the call is rejected with server
									// error 42013 and request is not called.
									if (0L == result[0] && result[1] == 0L) {
										promise.reject(CgiError.serverError(42013));
										return;
									}
									// request has to end in makeReturnInMainProc, or the promise
									// stays pending.
									request(util, appid, result[0], result[1], json);
								}
							})
							.fail(new FailCallback<CgiError>() {
								@Override
								public void onFail(CgiError cgiError) {
									promise.reject(cgiError);
								}
							});

				}
				return promise;
			}
			@Override
			public void onActivityResultInMainProc(final ActivityTransitionUtil util, final FutureReuslt promise, final Bundle data) {
				// The delivered promise replaces the stored one before the subclass hook runs; if
				// it is still pending after awaitForResult, a warning names the subclass that did
				// not call makeReturnInMainProc.
				JsApiNeedCheckSessionBase.this.promise = promise;
				JsApiNeedCheckSessionBase.this.onActivityResultInMainProc(util, data);
				awaitForResult();
				if (JsApiNeedCheckSessionBase.this.promise.isPending()) {
					WwLog.w(TAG, "onActivityResultInMainProc forget to #makeReturnInMainProc()?", TAG2_CLASS);
				}
			}

			@Nullable
			@Override
			public Class<?> outerClass() {
				// Reports the concrete subclass, not this base, as the outer class.
				return JsApiNeedCheckSessionBase.this.getClass();
			}
		}.startActivity(activity);
	}

	/**
	 * Does nothing when no promise is stored or it is already settled, so only the first call
	 * counts; errcode 0 resolves with data, and any other value rejects with errcode and errmsg.
	 */
	protected final void makeReturnInMainProc(int errcode, String errmsg, Bundle data) {
		if (promise != null && promise.isPending()) {
			if (errcode == 0) {
				promise.resolve(data);
			} else {
				promise.reject(CgiError.makeReturn(errcode, errmsg));
			}
		}
	}

	/**
	 * Copies each key through getString, so a null bundle gives an empty map and a value stored as
	 * another type comes out null.
	 */
	protected static Map<String, Object> map(Bundle data) {
		Map<String, Object> map = new HashMap<>();
		if (data != null) {
			for (String key : data.keySet()) {
				map.put(key, data.getString(key));
			}
		}
		return map;
	}

	protected void onFail(AppBrandComponent jscontext, CgiError error, int callbackId) {
		// A blank errmsg falls back to JsApiErrorCode.failreason(errcode); the callback is "fail
		// <msg>", or just "fail" if that is also blank, and always carries errCode.
		String errmsg = TextUtil.isNullOrEmptyWithTrim(error.errmsg) ? JsApiErrorCode.failreason(error.errcode) : error.errmsg;
		Map<String,Object> map = new LinkedHashMap<>();
		map.put("errCode", error.errcode);
		if (!TextUtil.isNullOrEmptyWithTrim(errmsg)) {
			jscontext.callback(callbackId, makeReturnJson("fail " + errmsg, map));
		} else {
			jscontext.callback(callbackId, makeReturnJson("fail", map));
		}
	}

	/**
	 * Runs in the main process after the session check, with the parsed JSON; it must settle the
	 * promise through makeReturnInMainProc.
	 */
	protected abstract void request(final ActivityTransitionUtil util, final String appid, final long ticket, final long aeskey, final JSONObject data);
	/**
	 * Runs in the client process when the transform finished with error code 0.
	 */
	protected abstract void onDone(final AppBrandComponent context, final Bundle data, final int callbackId);
	/**
	 * Main-process hook called when the activity result arrives, before the check for an unsettled
	 * promise.
	 */
	protected abstract void onActivityResultInMainProc(final ActivityTransitionUtil util, final Bundle data);
}
