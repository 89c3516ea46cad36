/*
 * Exposes a mini-program JS API that starts a face-comparison flow through an IntentTransform
 * launched from the page activity. The client-process step packs the app id and an optional
 * experience-mode flag into a Bundle. The main-process step checks that bundle, requests session
 * info from OpenApiService and settles a FutureReuslt from the piped promise chain. The
 * client-process result handler then turns the error code and result bundle into a JS callback.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.mm.api.ActivityTransitionUtil;
import com.tencent.mm.api.IntentTransform;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.web.JsMsgWrapper;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.foundation.logic.OpenApiService;

import java.util.Map;

import org.jdeferred.Promise;
import org.json.JSONObject;

import org.jdeferred.DoneCallback;
import org.jdeferred.DonePipe;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DeferredObject;

public class JsApiLivenessCompare extends AppBrandAsyncJsApiCompat {
	private static final String TAG = "MicroMsg.JsApiLivenessCompare";

	/**
	 * JS API name; it is also passed to GetXCXSessionInfo as the API whose session is requested.
	 */
	public static final String NAME = "qy__bioassayFaceCompare";
	/**
	 * Control index computed from this class by AppBrandJsApiCtrl.genCtrlIndex.
	 */
	public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiLivenessCompare.class);

	@Override
	public void invoke(final AppBrandService env, JSONObject data, final int callbackId) {
		Log.w(TAG, "JsApiLivenessCompare", "invoke");
		// The page context is cast to BaseContainerActivity because it is the activity that starts
		// the transform; with no page the call fails at once and nothing is launched.
		BaseContainerActivity context = (BaseContainerActivity) env.getPageContext();
		if (context == null) {
			env.callback(callbackId, makeReturnJson("fail, null context"));
			return;
		}
		// Read here, in the client process, so the anonymous transform can copy it into the
		// request bundle.
		final String appid = env.getAppId();
		new IntentTransform() {
			@Override
			public Bundle onCreateInClientProc(Activity activity) {
				Bundle req = new Bundle();
				req.putString("appid", appid);
				// Experience mode is on only when the share name of the init config equals the
				// literal "isExperienceMode"; without an init config it stays false.
				boolean isExperienceMode = false;
				if (env.getRuntime().getInitConfig() != null) {
					final String value = AppBrandLaunchContext.shareName(env.getRuntime().getInitConfig());
					isExperienceMode = TextUtil.equalsString(value, "isExperienceMode");
				}
				// The key is written only when true; the main process reads it with default false,
				// so leaving it out means false.
				if (isExperienceMode) {
					req.putBoolean("isExperienceMode", true);
				}
				return req;
			}
			@Override
			public void onActivityResultInClientProc(int resultCode, int errCode, Bundle data) {
				// Error code 0 returns "ok" plus every bundle entry converted to a map; otherwise,
				// for example, errmsg "timeout" gives "fail timeout", and a null bundle or empty
				// errmsg gives plain "fail".
				if (errCode == 0) {
					env.callback(callbackId, makeReturnJson("ok", JsMsgWrapper.convertBundleToMap(data)));
				} else {
					String errMsg = (data == null) ? "" : data.getString("errmsg");
					if (!TextUtil.isNullOrEmptyWithoutTrim(errMsg)) {
						env.callback(callbackId, makeReturnJson("fail " + errMsg));
					} else {
						env.callback(callbackId, makeReturnJson("fail"));
					}
				}
			}
			@Override
			public FutureReuslt onCreateFutureResultInMainProc(final ActivityTransitionUtil util, Bundle data) {
				final FutureReuslt result = new FutureReuslt();
				Log.w(TAG, "JsApiLivenessCompare onCreateFutureResultInMainProc", "invoke");
				final String appid = (data == null) ? "" : data.getString("appid");
				final boolean isExperienceMode = (data == null) ? false : data.getBoolean("isExperienceMode", false);
				// A missing bundle or empty app id rejects at once with -100 "bad appid", and no
				// session request is made.
				if (data == null || Util.isNullOrNil(appid)) {
					result.reject(CgiError.makeReturn(-100, "bad appid"));
				} else {
					final String photoSource = (data == null) ? "" : data.getString("photoSource");
					final String mediaId = (data == null) ? "" : data.getString("mediaId");
					final String skipUserAgreement = (data == null) ? "" : data.getString("skipUserAgreement");
					// Session info is requested for the experience flag, NAME and app id; the
					// Long[] result is piped into a second promise whose map outcome drives the
					// done and fail handlers.
					OpenApiService.getService()
							.GetXCXSessionInfo(isExperienceMode, NAME, appid)
							.then(new DonePipe<Long[], Map<String, Object>, CgiError, Void>() {
								@Override
								public Promise<Map<String, Object>, CgiError, Void> pipeDone(Long[] sessionInfo) {
									Log.w(TAG, "JsApiLivenessCompare GetXCXSessionInfo", "Promise");
									return new DeferredObject<Map<String, Object>, CgiError, Void>().promise();
								}
							})
							.done(new DoneCallback<Map<String, Object>>() {
								@Override
								public void onDone(Map<String, Object> map) {
									Log.w(TAG, "JsApiLivenessCompare GetXCXSessionInfo", "onDone");
									// isPending keeps the FutureReuslt from being settled twice.
									if (result.isPending()) {
										result.resolve(JsMsgWrapper.convertMapToBundle(map));
									}
								}
							})
							.fail(new FailCallback<CgiError>() {
								@Override
								public void onFail(CgiError error) {
									Log.w(TAG, "JsApiLivenessCompare GetXCXSessionInfo", "onFail");
									if (result.isPending()) {
										result.reject(error);
									}
								}
							});
				}
				// Returned right away in pending state; the asynchronous callbacks above settle it
				// later.
				return result;
			}
			@Override
			public void onActivityResultInMainProc(ActivityTransitionUtil util, FutureReuslt result, Bundle resultData) {
			}
		}.startActivity(context);
	}
}
