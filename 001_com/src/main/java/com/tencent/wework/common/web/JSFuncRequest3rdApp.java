/*
 * Handles the "request3rdApp" JS call by building a URI from the page's scheme and param,
 * optionally adding an OAuth code, and launching the matching external app with ACTION_VIEW. The
 * callback id and a time-based seq are kept in fields because the final answer can arrive later as
 * a "topic_jsapi" event. onTPFEvent matches that event by seq, notifies the page and clears both
 * fields. Only one request is tracked at a time: a new run overwrites the id and seq, so a late
 * reply to an earlier request no longer matches.
 */
package com.tencent.wework.common.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;

import java.util.HashMap;
import java.util.Map;

public class JSFuncRequest3rdApp extends I3rdJsInterface implements
		ITPFEventListener {

	private static final String TAG = "JSFuncRequest3rdApp";

	private static final int UNNEED_TOKEN = 0;
	private static final int NEED_TOKEN = 1;

	private static final String GAO_DE_MAP_SCHEME = "amapuri"; // 高德地图

	private String mCallbackID = "";
	private long seq = -1;

	public JSFuncRequest3rdApp(final JsApiHandler mCmdHandler) {
		super(mCmdHandler, "request3rdApp");

		WwUtil.getEventCenter().registerEventListener(this,
				new String[] { "topic_jsapi" });
	}

	@Override
	public void run(final JsApiHandler mCmdHandler,
			final String callbackID,
			final Bundle params) {
		final long startTime = System.currentTimeMillis();

		final String scheme = params.getString("scheme");
		// "needToken" defaults to 0 when absent. A value that does not parse becomes -1 so the
		// check below rejects it: "1" asks for a token, while "yes" fails with "needToken
		// invalid".
		int needToken = UNNEED_TOKEN;
		if (params.containsKey("needToken")) {
			try {
				needToken = Integer.valueOf(params.getString("needToken"));
			} catch (Exception e) {
				needToken = -1;
			}
		}

		final String param = params.getString("param");
		if (TextUtils.isEmpty(scheme)) {
			notifyFail(callbackID, "missing scheme");
			report(configAppId, startTime, 1);
		} else if (needToken != UNNEED_TOKEN && needToken != NEED_TOKEN) {
			notifyFail(callbackID, "needToken invalid");
			report(configAppId, startTime, 1);
		} else {
			mCallbackID = callbackID;
			seq = System.currentTimeMillis();

			// 开始跳转
			if (needToken == NEED_TOKEN) {
				// The OAuth request is started from the main thread. Its report passes retCode as
				// the result, so a nonzero code is reported as given.
				Threads.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						// 获取token
						OAuthUtil.GetOAuthCode(
								JSFuncRequest3rdApp.this.api,
								new ICommonResultWithMessageCallback() {

									@Override
									public void onResult(int retCode,
											String resultStr) {
										if (retCode == 0
												&& !TextUtils
														.isEmpty(resultStr)) {
											request3rdApp(
													WwUtil.APPLICATION_CONTEXT,
													getRequestUri(
															scheme,
															resultStr,
															param));
										} else {
											notifyFail(callbackID, resultStr);
										}
										report(configAppId, startTime, retCode);

									}
								});
					}
				});

			} else {
				// 不需要token
				request3rdApp(WwUtil.APPLICATION_CONTEXT,
						getRequestUri(scheme, "", param));
				report(configAppId, startTime, 0);
			}

		}

	}

	private void request3rdApp(final Context context, final String uriString) {
		// the uri may carry the OAuth token, so only the scheme is logged
		WwLog.i(TAG, "request3rdApp scheme:" + Uri.parse(uriString).getScheme());
		Uri uri = Uri.parse(uriString);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK is needed because the activity is started from the application context rather
		// than from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);

		// When no activity resolves the URI, the page is told the app is not installed, instead of
		// startActivity throwing ActivityNotFoundException.
		if (context.getPackageManager().queryIntentActivities(intent, 0)
				.isEmpty()) {
			notifyFail(mCallbackID, "app not installed .");
			WwLog.i(TAG, "request3rdApp app not installed.");

		} else {
			context.startActivity(intent);
			WwLog.i(TAG, "request3rdApp start app success.");
		}
	}

	private String getRequestUri(final String scheme, final String token,
			final String param) {
		if (scheme.startsWith(GAO_DE_MAP_SCHEME)) {
			return scheme;

		} else {
			StringBuffer sb = new StringBuffer(scheme);
			sb.append("://wxworklocal?");
			if (!StringUtil.isNullOrEmpty(token)) {
				sb.append("token=").append(token).append("&");
			}
			sb.append("seq=" + seq).append("&");
			sb.append("param=" + Uri.encode(param));
			return sb.toString();
		}

	}

	@Override
	public void onTPFEvent(String topic, int eventId, int errCode,
			int newCardCount, Object data) {
		// An empty id means no request is pending, as after clear().
		if (TextUtils.isEmpty(mCallbackID)) {
			return;
		}
		if (topic.equals("topic_jsapi")
				&& eventId == 101) {
			String rspSeq = null;
			String rspData = null;
			HashMap<String, String> rspMap = (HashMap<String, String>) data;
			rspSeq = rspMap.get("seq");
			// The reply seq is compared as text against the stored millisecond value.
			if (String.valueOf(seq).equals(rspSeq)) {
				if (rspMap.containsKey("data")) {
					rspData = rspMap.get("data");
				}

				if (errCode != 0) {
					notifyFail(mCallbackID, "app error:" + errCode);
				} else {
					Map<String, Object> map = null;
					if (!StringUtil.isNullOrEmpty(rspData)) {
						map = new HashMap<String, Object>();
						map.put("data", rspData);
					}
					notifySuccess(mCallbackID, map);
				}
				clear();
				WwLog.i(TAG, "request3rdApp get result end .");
			} else {
				// 其他seq回来代表上次的回调已失效
				WwLog.i(TAG, "request3rdApp result: seq is error. seq:rspSeq = "
						+ seq + ":" + rspSeq);

			}
		}

	}

	private void clear() {
		mCallbackID = "";
		seq = -1;

	}

}
