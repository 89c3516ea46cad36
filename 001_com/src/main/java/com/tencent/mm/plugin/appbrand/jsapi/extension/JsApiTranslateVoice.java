/*
 * Turns a recorded voice file into text for a mini-program and returns it to JS as
 * translateResult. invoke resolves the JS filePath to a local path, then starts an
 * IntentTransform. The client side packs the app id, path and progress flag into a bundle. The
 * main-process side uploads the file and passes the returned file id and AES key to the voice
 * translation helper, and a future carries the text or a CgiError back. The client handler maps
 * that result to the JS callback, and entryTime is captured at entry so usage reports measure from
 * the start of the call.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.mm.api.ActivityTransitionUtil;
import com.tencent.mm.api.IntentTransform;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.ThumbWorkerWithWxfile;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.msg.model.VoiceMessageTransformHelper;
import com.tencent.weworklocal.foundation.callback.IFtnUploadCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.report.ApiReportManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class JsApiTranslateVoice extends AppBrandAsyncJsApiCompat {
	private static final String TAG = "JsApiTranslateVoice";
	private static final String RET_STRING = "translateResult";
	public static final String  NAME  = "qy__translateVoice";
	public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiTranslateVoice.class);
	/**
	 * Resolves the filePath argument from JS to a path on local storage before it is handed to the
	 * main process.
	 */
	private ThumbWorkerWithWxfile wxfileThumb = new ThumbWorkerWithWxfile();

	@Override
	public void invoke(final AppBrandService env, JSONObject data, final int callbackId) {
		final long entryTime = System.currentTimeMillis();
		// Missing arguments and a missing page context both fail at once and are reported with
		// code 1, before any upload is attempted.
		if (data == null) {
			env.callback(callbackId, makeReturnJson("fail"));
			ApiReportManager.INSTANCE.reportApiXcx(env.getAppId(), NAME, entryTime, 1);
			return;
		}
		WwLog.i(TAG, "JsApiTranslateVoice coming");

		BaseContainerActivity context = (BaseContainerActivity) env.getPageContext();
		if (context == null) {
			env.callback(callbackId, makeReturnJson("fail"));
			ApiReportManager.INSTANCE.reportApiXcx(env.getAppId(), NAME, entryTime, 1);
			return;
		}

		final String localId = data.optString("filePath");
		// optInt gives 0 when the key is absent, so the progress dialog is shown only when JS
		// passes exactly 1.
		final int isShowProgress = data.optInt("isShowProgressTips");
		final String appid = env.getAppId();
		final String filePath = wxfileThumb.tryToGetLocalFilePath(env, localId);

		IntentTransform intentTransform = new IntentTransform() {
			@Override
			public Bundle onCreateInClientProc(Activity context) {
				WwLog.i(TAG, "JsApiTranslateVoice onCreateInClientProc");
				Bundle bundle = new Bundle();
				bundle.putString("appid", appid);
				bundle.putString("filePath", filePath);
				bundle.putInt("isShowProgress", isShowProgress);
				return bundle;
			}

			@Override
			public void onActivityResultInClientProc(int requestCode, int resultCode, Bundle data) {
				WwLog.i(TAG, "onActivityResultInClientProc appid, result=",
						appid, resultCode);
				// Success needs result code 0 and a non-null bundle; the translated text is copied
				// under translateResult into the JS response alongside "ok".
				if (resultCode == 0 && data != null) {
					String ret = data.getString(RET_STRING);
					Map<String, String> map = new HashMap<>();
					map.put(RET_STRING, ret);
					WwLog.i(TAG, "onActivityResultInClientProc ret=", ret);
					env.callback(callbackId, makeReturnJson("ok", map));
				} else {
					// Any other outcome turns a non-empty errmsg into "fail <errmsg>" and
					// otherwise sends plain "fail".
					String errmsg = "";
					if (data != null) {
						errmsg = data.getString("errmsg");
					}
					if (!TextUtil.isNullOrEmptyWithoutTrim(errmsg)) {
						env.callback(callbackId, makeReturnJson("fail " + errmsg));
					} else {
						env.callback(callbackId, makeReturnJson("fail"));
					}
				}
			}

			@Override
			public void onActivityResultInMainProc(ActivityTransitionUtil activity, IntentTransform.FutureReuslt future, Bundle data) {


			}

			// in main process
			@Override
			public FutureReuslt onCreateFutureResultInMainProc(final ActivityTransitionUtil activity, Bundle data) {
				WwLog.i(TAG, "onCreateFutureResultInMainProc", data);
				final IntentTransform.FutureReuslt futureReuslt = new FutureReuslt();
				// Reads back the same keys that onCreateInClientProc writes; this filePath shadows
				// the outer variable of the same name.
				final String filePath = data.getString("filePath");
				final int isShowProgress = data.getInt("isShowProgress");

				// Without a network the call stops before showing progress or uploading, and the
				// future is rejected with -1 and "network error".
				if (!NetworkUtil.isNetworkConnected()) {
					ToastUtil.showToast(R.string.js_web_no_network_conn1, Toast
							.LENGTH_SHORT);
					futureReuslt.reject(CgiError.makeReturn(-1, "network error"));
					return futureReuslt;
				}

				if (isShowProgress == 1){
					activity.showProgress(WwUtil.getString(R.string.in_translate));
				}
				WwLog.i(TAG, "onCreateFutureResultInMainProc", localId,
						filePath, UUID.randomUUID().toString());
				// The upload is asynchronous: the future is returned still pending below and is
				// settled later from the upload or translation callback.
				Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
						.GetConversationService().FtnUploadFileOnPath(true, filePath,
								new IFtnUploadCallback() {
					@Override
					public void onResult(int result, String fileId, byte[] aeskey, String sha) {

						WwLog.i(TAG, "startCdnFileUpload onUploadCompleted", result,
								fileId);
						// A non-zero upload result rejects the future with that code, closes the
						// progress dialog if one was shown, and reports that result code for the
						// call.
						if (result != 0) {
							ToastUtil.showImageToast(WwUtil.getString(R.string.mail_transfer_attachment_failed), com.tencent.R.drawable
									.icon_fail);
							futureReuslt.reject(CgiError.serverError(result, "system error"));
							if (isShowProgress == 1){
								activity.dismissProgress();
							}
							ApiReportManager.INSTANCE.reportApiXcx(env.getAppId(), NAME, entryTime, result);
							return;
						} else {
							// 上传完成
							{
								WwLog.d(TAG, "startCdnFileUpload len(aeskey) %d", aeskey.length);
                            }

							// The uploaded file id and AES key are handed to the translation
							// helper, whose callback settles the future.
							VoiceMessageTransformHelper.TranslateVoiceText(fileId, aeskey, 0,
									new VoiceMessageTransformHelper.IApplyVoiceResultCallback() {
								@Override
								public void onResult(int errCode, WwMessage.VoiceTransInfo result1) {
									// The progress dialog is closed before the result is checked,
									// so it goes away on every translation outcome.
									if (isShowProgress == 1) {
										activity.dismissProgress();
									}
									WwLog.i(TAG, "TranslateVoiceText onResult", errCode);
									if (errCode == 0 && result1 != null) {
										// transText is decoded as UTF-8 and stored under
										// translateResult, which the client handler then forwards
										// to JS.
										String transformText = TextUtil.newUTF8String(result1.transText);
										Bundle ret = new Bundle();
										ret.putString(RET_STRING, transformText);
										futureReuslt.resolve(ret);
									} else if (errCode == 5) {
										ToastUtil.showToast(R.string.common_transfer_time_out, Toast.LENGTH_SHORT);
										futureReuslt.reject(CgiError.serverError(errCode, "translate time out"));
									} else {
										ToastUtil.showToast(R.string.common_transfer_failed, Toast.LENGTH_SHORT);
										futureReuslt.reject(CgiError.serverError(errCode, "system error"));
									}
								}
							});
						}
					}
				}, null);
				return futureReuslt;
			}
		};
		intentTransform.startActivity(context);
	}
}
