/*
 * Bridges JavaScript in a WebView to native handlers registered by event name. Outbound events and
 * callbacks are built by JsMsgWrapper.Builder, wrapped by the IJsBridgeApi and evaluated in the
 * page. Inbound calls begin when a URL with the dispatch prefix is handled, which injects the
 * fetch-queue script. Values delivered through keep_setReturnValue are posted to the handler,
 * parsed into a message list and dispatched one at a time by dealNextMsg, which puts each call
 * through permission checks, optional real-time authorization and optional frequency limiting
 * before running the interface. Completions report back through notifyJsMessageHandled, which also
 * advances the queue.
 */
package com.tencent.wework.common.web;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwNetworkUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.weworklocal.foundation.callback.CheckJSAPICallback;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdeferred.Promise;
import org.jetbrains.annotations.NotNull;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class JsApiHandler implements IUrlHandler {
	private static final String TAG = "JsApiHandler";
	/**
	 * Message codes set by keep_setReturnValue: WHAT_FETCH_DONE queues a fetched batch for
	 * dispatch, while WHAT_HANDLE_DONE is only logged.
	 */
	private static final int WHAT_FETCH_DONE = 1;
	private static final int WHAT_HANDLE_DONE = 2;
	public static Set<String> sDevJsInterfaceAlpha = new HashSet<String>();

	static {
		boolean isPublish = WwConfig.IS_PUBLISH;
	}

	private long bind_corpid;
	@Nullable
	private CheckJSAPIFreqFuture checkFreqFuture;
	public long mConfigAppId;
	private boolean currentIsOfflineApp = false;
	/**
	 * isDgtVerify and randomStr are passed to every JsMsgWrapper.Builder call, and no method here
	 * reassigns them.
	 */
	private boolean isDgtVerify = false;
	/**
	 * Set by init and cleared by detach; it gates doAttachRunOn3rdApis.
	 */
	private boolean ready = false;
	private String randomStr = "";
	private String mThirdWebAppid = "";

	/**
	 * Raw fetch results waiting to be parsed, oldest first; the handler appends and dealMsgQueue
	 * removes from the front.
	 */
	private List<String> resultValueList = new ArrayList<String>();
	/**
	 * Parsed messages waiting for dispatch; stays null until the first batch parses to a list, and
	 * later batches are appended to it.
	 */
	private List<JsMsgWrapper> msgList = null;

	/**
	 * Built with the no-argument Handler constructor, so it delivers on the looper of the thread
	 * that creates this object; fetch results and the re-posted drains of dealMsgQueue all run
	 * there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_FETCH_DONE: {
				String ret = (String) msg.obj;
				// Blank results are dropped, but dealMsgQueue still runs and works off anything
				// already waiting.
				if (!TextUtil.isNullOrEmptyWithTrim(ret)) {
					resultValueList.add(ret);
				}

				dealMsgQueue();
			}
				break;
			case WHAT_HANDLE_DONE: {
				WwLog.v(TAG, "handle msg from wx done, msg = " + msg.obj);
			}
			}
		};
	};
	private Map<String, IJsInterface> mJsInterfaceMap = new HashMap<String, IJsInterface>();
	/**
	 * Events whose frequency check has failed map to true. No method here removes entries, so once
	 * blocked, an event stays blocked for the life of this handler.
	 */
	private Map<String, Boolean> checkFreqLimit = new LinkedHashMap<>();
	private final String JS_DISPATCH_MESSAGE;
	private final String JS_FETCH_QUEUE;
	private WebView webview;
	private Map<String, Object> defaultParams;
	private IJsBridgeApi jsBridgeApi;

	@SuppressWarnings("unchecked")
	public JsApiHandler(
			WebView webview,
			Map<String, Object> defaults,
			IJsBridgeApi jsBridgeApi) {
		// Both descriptors are read once: the dispatch one is the URL prefix this handler claims,
		// and the fetch one is the script run for each matching URL.
		JS_DISPATCH_MESSAGE =
				jsBridgeApi.getJsDispatchMessageDescriptor();
		JS_FETCH_QUEUE = jsBridgeApi.getJsFetchQueueDescriptor();
		this.webview = webview;
		this.defaultParams = defaults;
		this.jsBridgeApi = jsBridgeApi;
	}

	public boolean isCurrentIsOfflineApp() {
		return currentIsOfflineApp;
	}

	public void setCurrentIsOfflineApp(boolean currentIsOfflineApp) {
		this.currentIsOfflineApp = currentIsOfflineApp;
	}

	/**
	 * Pages under the bundled localH5Login asset directory bypass the permission checks in
	 * handleJsMessage; an empty or null URL never matches.
	 */
	public static boolean isLocalH5Login(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		WwLog.i(TAG, "isLocalH5Login, url: ", url);
		String localh5LoginDir = "file:///android_asset/localH5Login/";
		return url.startsWith(localh5LoginDir);
	}

	public IJsBridgeApi getJsBridgeApi() {
		return jsBridgeApi;
	}

	/**
	 * Order matters: sys:init carries the default params, then sys:bridged is sent, and ready is
	 * set before doAttachRunOn3rdApis so that its event is actually sent.
	 */
	public void init() {
		WwLog.v(TAG, "jsapi init");
		JsUtil.evaluateJavascript(
				webview,
				jsBridgeApi.toJsString(
						JsMsgWrapper.Builder.eventToString(
								"sys:init",
								defaultParams,
								isDgtVerify,
								randomStr)),
				null);
		JsUtil.evaluateJavascript(
				webview,
				jsBridgeApi.toJsString(JsMsgWrapper.Builder.eventToString(
						"sys:bridged",
						null,
						isDgtVerify,
						randomStr)),
				null);
		ready = true;
		doAttachRunOn3rdApis();
	}

	public void doAttachRunOn3rdApis() {
		WwLog.v(TAG, "doAttachRunOn3rdApis, ready(%s).", ready);
		// Before init or after detach this does nothing, so an early call has no effect.
		if (webview != null && ready) {
			JsUtil.evaluateJavascript(
					webview,
					jsBridgeApi.toJsString(JsMsgWrapper.Builder.eventToString(
							"sys:attach_runOn3rd_apis",
							jsBridgeApi.getRunOn3rdApis(),
							isDgtVerify,
							randomStr)),
					null);
		}
	}

	public void sendJsEvent(final String eventId,
			final Map<String, Object> params) {
		// Safe to call from any thread, because evaluation is moved to the main thread; init and
		// checkJsRegister instead evaluate on the calling thread.
		ThreadUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				JsUtil.evaluateJavascript(
						webview,
						jsBridgeApi.toJsString(JsMsgWrapper.Builder.eventToString(
								eventId,
								params,
								isDgtVerify,
								randomStr)),
						null);
			}
		});
	}

	public WebView getWebview() {
		return webview;
	}

	/**
	 * Sends a check-register message built with null params, evaluated on the calling thread.
	 */
	public void checkJsRegister() {
		JsUtil.evaluateJavascript(
				webview,
				jsBridgeApi.toJsString(
						JsMsgWrapper.Builder.checkRegistToString(null, isDgtVerify, randomStr)),
				null);
	}

	@Override
	public String getHandledUrlPrefix() {
		return JS_DISPATCH_MESSAGE;
	}

	@Override
	public boolean handleUrl(String url) {
		// The URL's contents are not read. The page is asked to hand over its queue, and returning
		// true claims the URL.
		JsUtil.evaluateJavascript(webview, JS_FETCH_QUEUE, null);
		return true;
	}

	@Override
	public void detach() {
		// Only clears ready; registered interfaces, both queues and the webview reference are
		// kept.
		ready = false;
	}

	/**
	 * Takes the oldest raw result, parses it with JsMsgWrapper.Builder.getMsgList, appends it to
	 * msgList and dispatches everything queued. It then re-posts itself so further raw results are
	 * handled one per handler turn. Once resultValueList is empty it logs and returns, which ends
	 * the chain.
	 */
	private void dealMsgQueue() {
		if (resultValueList.size() <= 0) {
			WwLog.i(TAG, "dealMsgQueue fail, resultValueList is empty");
			return;
		}
		WwLog.i(TAG, "dealMsgQueue, pre msgList = " + (msgList == null ? "0" : msgList.size()));
		String ret = resultValueList.remove(0);
		List<JsMsgWrapper> newlist = JsMsgWrapper.Builder.getMsgList(
				ret,
				isDgtVerify,
				randomStr);
		if (msgList == null) {
			// A null parse result leaves msgList null, and dealNextMsg then returns at once.
			msgList = newlist;
		} else {
			if (newlist != null) {
				WwLog.i(TAG, "newAdded list size : ", newlist.size());
				msgList.addAll(newlist);
			}
		}
		WwLog.i(TAG, "dealMsgQueue, post msgList = " + (msgList == null ? "0" : msgList.size()));
		dealNextMsg();

		// keep draining the remaining results on the handler's thread
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					dealMsgQueue();
				}
			});
		}
	}

	/**
	 * Removes the head message under a lock on msgList and recurses until the list is empty, so
	 * one call drains the whole queue on the current thread. Null or incomplete messages, or a
	 * missing webview, are skipped instead of stopping the drain.
	 */
	private final void dealNextMsg() {
		if (msgList == null || msgList.size() == 0) {
			WwLog.i(TAG, "dealNextMsg stop, msgList is empty");
			return;
		}

		JsMsgWrapper jsMsg = null;
		// The size is checked again inside the lock because notifyJsMessageHandled, which
		// callbacks may invoke, also enters this method.
		synchronized (msgList) {
			if (msgList.size() == 0) {
				WwLog.w(TAG, "msgList size is 0.");
				return;
			}
			jsMsg = msgList.remove(0);
		}

		if (jsMsg == null) {
			WwLog.e(TAG, "dealNextMsg fail, msg is null");
			dealNextMsg();
			return;
		}

		if (jsMsg.function == null
				|| jsMsg.params == null
				|| jsMsg.type == null
				|| webview == null) {
			dealNextMsg();
			return;
		}

		boolean handleRet = false;
		// Exceptions from conversion or handling are logged and swallowed, so the next message is
		// still processed.
		try {
			JsApiPermissionWrapper jsPermissionWrapper = jsBridgeApi.getJsPermissionWrapper();
			Bundle paramsData = JsMsgWrapper.convertMapToBundle(jsMsg.params);
			handleRet = handleJsMessage(
					jsMsg.type,
					jsMsg.function,
					jsMsg.callbackId,
					jsPermissionWrapper,
					paramsData);
		} catch (Exception e) {
			e.printStackTrace();
			WwLog.w(TAG, "handleMsg, ex = " + e.getMessage());
		}

		WwLog.i(TAG, String.format("dealNextMsg, %s, handleRet = %s", jsMsg.function, handleRet));
		// If a synchronous interface called notifyJsMessageHandled, the queue has already advanced
		// by this point.
		dealNextMsg();
	}

	/**
	 * 注册jsapi接口
	 *
	 * @param event 接口名
	 */
	public void addJsInterface(String event, IJsInterface jsapi) {
		// A second registration for the same event replaces the first.
		mJsInterfaceMap.put(event, jsapi);
	}

	/**
	 * Registers under the interface's own event field, replacing any existing entry for that
	 * event.
	 */
	public void addJsInterface(I3rdJsInterface iji) {
		mJsInterfaceMap.put(iji.event, iji);
	}

	public IJsInterface getJsInterface(String event) {
		return mJsInterfaceMap.get(event);
	}

	public void removeJsInterface(String event) {
		mJsInterfaceMap.remove(event);
	}

	/**
	 * 处理jsapi调用
	 *
	 * @param type 消息类型
	 * @param event 接口名
	 * @param callbackId 回调id
	 * @param paramsData 参数
	 * @return true 处理成功 false 处理失败
	 */
	protected boolean handleJsMessage(String type,
			final String event,
			final String callbackId,
			JsApiPermissionWrapper permissionWrapper,
			final Bundle paramsData) {
		WwLog.d(TAG, "event", event);

		// The check is skipped when the interface opts out, when type and event are both exactly
		// checkRegister, for offline apps, or for local H5 login pages. For example, type
		// checkRegister with event checkRegister skips, while type call with event checkRegister
		// does not. webview is non-null when reached through dealNextMsg.
		boolean bSkipPermissionCheck = skipPermissionCheck(event);
		if ((!bSkipPermissionCheck)
				&& (!TextUtil.equalsString(type, event) || !TextUtil.equalsString(event,
						"checkRegister"))
				&& !isCurrentIsOfflineApp()
				&& !isLocalH5Login(webview.getUrl())) {
			bSkipPermissionCheck = false;
		} else {
			bSkipPermissionCheck = true;
		}
		if (!bSkipPermissionCheck) {
			// Real-time auth runs for every checked call when JS_REAL_TIME_AUTH is on; otherwise
			// it runs only when a non-null permission wrapper denies the event, so a null wrapper
			// falls through to the normal lookup. Returns true at once, because the outcome
			// arrives through the callback.
			if (WwConfig.JS_REAL_TIME_AUTH
					|| (permissionWrapper != null && !permissionWrapper.canJsCall(event))) {
				handleJsMessageRealTimeAuth(
						event,
						callbackId,
						paramsData,
						new JsApiRealTimeAuthCallback() {
							@Override
							public void onExpire(int errCode, @NotNull String errMsg) {
								// For an event named share, expiry reports
								// share:need_real_time_auth, with the code and message in the
								// callback map.
								HashMap<String, Object> data = new HashMap<>();
								data.put("errorCode", errCode);
								data.put("message", errMsg);
								notifyJsMessageHandled(
										callbackId,
										event + ":need_real_time_auth",
										data);
							}

							@Override
							public void onFail(@NotNull String errMsg) {
								HashMap<String, Object> data = new HashMap<>();
								data.put("message", errMsg);
								notifyJsMessageHandled(
										callbackId,
										event + ":fail_real_time_auth",
										data);
							}

							@Override
							public void onSuccess(@NotNull IJsInterface jsApi) {
								runJsApi(jsApi, callbackId, paramsData);
							}
						});
				return true;
			}
		}

		IJsInterface jsapi = mJsInterfaceMap.get(event);

		WwLog.w(TAG, "handleJsMessage: ", type, event, jsapi);

		if (jsapi != null) {
			try {
				runJsApi(jsapi, callbackId, paramsData);
			} catch (Throwable e) {
				notifyJsMessageHandled(callbackId, event + ":fail_exception", null);
				WwLog.d(TAG, "handleJsMessage", e);
			}

			return true;
		}

		// Unregistered events get event:fail_nosupport, and dealNextMsg only logs the false
		// result.
		notifyJsMessageHandled(callbackId, event + ":fail_nosupport", null);
		return false;
	}

	/**
	 * Only I3rdJsInterface registrations can opt out; unknown events and other interface types
	 * never skip.
	 */
	public boolean skipPermissionCheck(String event) {
		IJsInterface jsapi = mJsInterfaceMap.get(event);
		if (jsapi == null) {
			return false;
		} else if (jsapi instanceof I3rdJsInterface) {
			I3rdJsInterface i3rdJsInterface = (I3rdJsInterface) jsapi;
			return i3rdJsInterface.skipPermissionCheck();
		} else {
			return false;
		}
	}

	/**
	 * Frequency limiting applies only when checkFreqFuture is set, the interface is an
	 * I3rdJsInterfaceBase, and it asks for the check; every other path runs the interface directly
	 * on the calling thread.
	 */
	private void runJsApi(@NonNull final IJsInterface method,
			final String callbackId,
			final Bundle paramsData) {
		if (checkFreqFuture != null && method instanceof I3rdJsInterfaceBase) {
			final I3rdJsInterfaceBase api = (I3rdJsInterfaceBase) method;

			if (api.needCheckJSAPIFreq()) {
				Boolean noLimitedCheck = checkFreqLimit.get(api.event);
				// An event that failed before is refused without asking checkFreqFuture again.
				if (Boolean.TRUE.equals(noLimitedCheck)) {
					notifyJsMessageHandled(callbackId, api.event + ":fail_out_of_limit", null);
					return;
				}

				Promise<Integer, String, Void> promise =
						checkFreqFuture.handleJsMessageNeedCheckJSAPIFreq(
								webview,
								api.event,
								paramsData);
				// A null promise means no check applies, and the interface runs at once.
				if (promise == null) {
					method.run(this, callbackId, paramsData);

				} else {
					promise.done(new DoneCallback<Integer>() {
						@Override
						public void onDone(Integer i) {
							method.run(JsApiHandler.this, callbackId, paramsData);
						}
					}).fail(new FailCallback<String>() {
						@Override
						public void onFail(String reason) {
							// A failure blocks the event for later calls and reports event:fail_
							// plus the reason; for example, reason limit on event share yields
							// share:fail_limit.
							checkFreqLimit.put(api.event, true);
							notifyJsMessageHandled(callbackId, api.event + ":fail_" + reason, null);
						}
					});
				}

			} else {
				method.run(this, callbackId, paramsData);
			}
		} else {
			method.run(this, callbackId, paramsData);
		}
	}

	/**
	 * Checks preconditions in a fixed order, each with its own onFail message: network, webview,
	 * URL, registered interface, params, then appId, timestamp, nonce and signature. signType is
	 * read and logged but not sent. It then asks OpenApiEngine.CheckJSAPI to verify the current
	 * page URL for this single event.
	 */
	private void handleJsMessageRealTimeAuth(String event,
			final String callbackId,
			final Bundle paramsData,
			final JsApiRealTimeAuthCallback callback) {
		final String message =
				"handleJsMessageRealTimeAuth" + " fail callbackId: " + callbackId + " event: "
						+ event + "  message: ";

		WwLog.i(TAG, "handleJsMessageRealTimeAuth callbackId: " + callbackId
				+ " event: " + event);
		if (!WwNetworkUtils.isNetworkConnected()) {
			callback.onFail("network not connected");
			WwLog.i(TAG, message + "network not connected");
			return;
		}
		if (webview == null) {
			callback.onFail("webview instance does not exist");
			WwLog.i(TAG, message + "webview instance does not exist");
			return;
		}
		String url = webview.getUrl();
		if (TextUtils.isEmpty(url)) {
			callback.onFail("url is empty");
			WwLog.i(TAG, message + "url is empty");
			return;
		}
		final IJsInterface method = mJsInterfaceMap.get(event);
		if (method == null) {
			callback.onFail("function " + event + " not supported");
			WwLog.i(TAG, message + "function " + event + " not supported");
			return;
		}
		if (paramsData == null) {
			callback.onFail("param is empty");
			WwLog.i(TAG, message + "param is empty");
			return;
		}
		String appId = paramsData.getString("verifyAppId");
		String signature = paramsData.getString("verifySignature");
		String nonceStr = paramsData.getString("verifyNonceStr");
		String timeStamp = paramsData.getString("verifyTimestamp");
		String signType = paramsData.getString("verifySignType");
		if (TextUtils.isEmpty(appId)) {
			callback.onFail("appId is empty");
			WwLog.i(TAG, message + "appId is empty");
			return;
		}
		if (TextUtils.isEmpty(timeStamp)) {
			callback.onFail("timeStamp is empty");
			WwLog.i(TAG, message + "timeStamp is empty");
			return;
		}
		if (TextUtils.isEmpty(nonceStr)) {
			callback.onFail("nonceStr is empty");
			WwLog.i(TAG, message + "nonceStr is empty");
			return;
		}
		if (TextUtils.isEmpty(signature)) {
			callback.onFail("signature is empty");
			WwLog.i(TAG, message + "signature is empty");
			return;
		}

		final String[] jsapiList = {event};
		WwLog.i(TAG, "handleJsMessageRealTimeAuth callbackId: " + callbackId
				+ " event: " + event
				+ " url: " + url
				+ " jsapiList: " + Arrays.toString(jsapiList));
		WwLog.i(TAG, "handleJsMessageRealTimeAuth "
				+ " appId: " + appId
				+ " timeStamp: " + timeStamp
				+ " nonceStr: " + nonceStr
				+ " signature: " + signature
				+ " signType: " + signType);

		WwOpenapi.CheckJsAPIReq checkJsApiReq = new WwOpenapi.CheckJsAPIReq();
		// String.getBytes() encodes with the platform default charset.
		checkJsApiReq.appid = appId.getBytes();
		checkJsApiReq.timestamp = timeStamp.getBytes();
		checkJsApiReq.noncestr = nonceStr.getBytes();
		checkJsApiReq.signature = signature.getBytes();
		checkJsApiReq.url = url.getBytes();

		// The list always holds exactly one entry, the requested event.
		checkJsApiReq.jsapilist = new byte[jsapiList.length][];
		for (int i = 0; i < jsapiList.length; i++) {
			if (jsapiList[i] != null) {
				checkJsApiReq.jsapilist[i] = jsapiList[i].getBytes();
			}
		}
		// One-element arrays let the anonymous timer and callback share mutable state. After 2000
		// ms the timer flags a timeout, but this is only seen when the result arrives: a response
		// at 2500 ms fails with real time auth timeout, while one at 1500 ms is evaluated.
		final boolean[] isCheckJsApiTimeOut = {false};
		final CountDownTimer[] countDownTimer = {new CountDownTimer(2000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				isCheckJsApiTimeOut[0] = true;
			}
		}};
		countDownTimer[0].start();
		OpenApiEngine.CheckJSAPI(checkJsApiReq, new CheckJSAPICallback() {
			@Override
			public void onResult(int errCode, int verifyRet, String[] verifiedJsApiList) {
				WwLog.i(TAG, "handleJsMessageRealTimeAuth"
						+ " CheckJSAPI errorCode: " + errCode
						+ " resultCode: " + verifyRet
						+ " verified_jsapi_list: " + Arrays.toString(verifiedJsApiList));
				// Cancelling and clearing the timer stops it from flagging a result that has
				// already been handled.
				if (countDownTimer[0] != null) {
					countDownTimer[0].cancel();
					countDownTimer[0] = null;
				}
				if (isCheckJsApiTimeOut[0]) {
					callback.onFail("real time auth timeout");
					return;
				}
				// These two verifyRet values are treated as expiry whatever errCode is, and go to
				// onExpire with the code.
				if (verifyRet == 40093 || verifyRet == 40092) {
					callback.onExpire(verifyRet, "ticket已失效，或者拼写错误");
				} else {
					if (errCode != 0) {
						callback.onFail("real time auth fail errorCode: " + errCode);
					} else {
						// Success requires the exact event name in the verified list. If a
						// non-empty list lacks it, the call fails.
						if (verifiedJsApiList != null && verifiedJsApiList.length > 0) {
							for (String verifiedJsApi : verifiedJsApiList) {
								if (event.equals(verifiedJsApi)) {
									callback.onSuccess(method);
									return;
								}
							}
							callback.onFail("real time auth fail, errorCode: " + errCode
									+ " reason: jsApi not in verified list");
						} else {
							callback.onFail("real time auth fail, errorCode: " + errCode
									+ " reason: verified jsApi list empty");
						}
					}
				}
			}
		});
	}

	/**
	 * Entry point for values returned from the page. It only posts to the handler, so the thread
	 * it is called from does not matter. SCENE_FETCHQUEUE queues the value for dispatch and
	 * SCENE_HANDLEMSGFROMWX is only logged; any other scene sends what 0, which handleMessage
	 * ignores. A null scene throws on equals.
	 */
	public void keep_setReturnValue(String scene, String resultValue) {
		WwLog.i(TAG, "setResultValue, scene = " + scene + ", resultValue = " + resultValue);
		WwLog.i(TAG, "edw setResultValue = threadId = "
				+ Thread.currentThread().getId()
				+ ", threadName = "
				+ Thread.currentThread().getName());
		if (handler != null) {
			Message msg = Message.obtain();
			msg.obj = resultValue;
			if (scene.equals("SCENE_FETCHQUEUE")) {
				msg.what = WHAT_FETCH_DONE;
			} else if (scene.equals("SCENE_HANDLEMSGFROMWX")) {
				msg.what = WHAT_HANDLE_DONE;
			}
			handler.sendMessage(msg);
		}
	}

	private String dealCCTVCAPrefix(Object obj) {
		// Casts to String, so only String values may reach here; the marker substring is passed to
		// StringUtil.replaceAllStr with an empty replacement.
		return StringUtil.replaceAllStr((String) obj, "ext_CCTVCA_", "");
	}

	/**
	 * 通知jsapi调用完成
	 *
	 * @param callbackId 回调id
	 * @param retValue 返回值
	 * @param retMap 返回值
	 */
	public void notifyJsMessageHandled(final String callbackId,
			Object retValue,
			Map<String, Object> retMap) {
		// A String value sends an err_msg callback and an Integer sends an err_code callback;
		// other types, or a blank callbackId, send nothing.
		if (!TextUtil.isNullOrEmptyWithTrim(callbackId)) {
			if (retValue instanceof String) {
				doCallback(callbackId, dealCCTVCAPrefix(retValue), retMap);
			} else if (retValue instanceof Integer) {
				doCallback(callbackId, (Integer) retValue, retMap);
			}
		}
		// The queue always advances, even when no callback is sent, so every completed call lets
		// waiting messages proceed.
		dealNextMsg();
	}

	/**
	 * err_msg is written first and retMap is merged over it, so a retMap key err_msg overrides
	 * ret. For example, ret share:ok with retMap {count=2} yields {err_msg=share:ok, count=2}. An
	 * empty ret is rejected before anything is sent.
	 */
	private void doCallback(final String callbackId, final String ret, Map<String, Object> retMap) {
		if (ret == null || ret.length() == 0 || callbackId == null) {
			WwLog.e(TAG, "doCallback, invalid args, ret = " + ret);
			return;
		}

		Map<String, Object> retValue = new HashMap<String, Object>();
		retValue.put("err_msg", ret);
		if (null != retMap && retMap.size() > 0) {
			WwLog.i(TAG, "doCallback, retValue size = " + retMap.size());
			retValue.putAll(retMap);
		}
		final String jsArgs = JsMsgWrapper.Builder.callbackToString(
				callbackId,
				retValue,
				isDgtVerify,
				randomStr);
		WwLog.i(TAG, "doCallback, ret = " + ret + ", cb = " + jsArgs);

		if (jsArgs == null || webview == null) {
			return;
		}

		// Evaluation is posted to the main thread, and any exception there is only logged.
		Threads.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					JsUtil.evaluateJavascript(
							webview,
							jsBridgeApi.toJsString(jsArgs),
							null);
				} catch (Exception e) {
					WwLog.w(TAG, "doCallback, ex = %s", e.getMessage());
				}
			}
		});
	}

	/**
	 * ret fills err_code unless tmpRetValue carries its own err_code, which wins; for example, ret
	 * 0 with {err_code=5} sends err_code 5. Every other entry is merged in as well.
	 */
	private void doCallback(final String callbackId, final int ret, Map<String, Object> tmpRetValue) {
		if (callbackId == null) {
			WwLog.e(TAG, "doCallback, invalid args, ret = " + ret);
			return;
		}
		Map<String, Object> retValue = new HashMap<String, Object>();
		retValue.put("err_code", ret);
		if (null != tmpRetValue && tmpRetValue.containsKey("err_code")) {
			retValue.put("err_code", tmpRetValue.get("err_code"));
		}
		if (null != tmpRetValue && tmpRetValue.size() > 0) {
			WwLog.i(TAG, "doCallback, retValue size = " + tmpRetValue.size());
			retValue.putAll(tmpRetValue);
		}

		final String args = JsMsgWrapper.Builder.callbackToString(
				callbackId,
				retValue,
				isDgtVerify,
				randomStr);
		WwLog.i(TAG, "doCallback, ret = " + ret + ", args = " + args);

		if (args == null || webview == null) {
			return;
		}

		Threads.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					JsUtil.evaluateJavascript(
							webview,
							jsBridgeApi.toJsString(args),
							null);
				} catch (Exception e) {
					WwLog.w(TAG, "doCallback, ex = %s", e.getMessage());
				}
			}
		});
	}

	public String getThirdWebAppid() {
		return mThirdWebAppid;
	}

	public void setThirdWebAppid(String thirdWebAppid) {
		this.mThirdWebAppid = thirdWebAppid;
	}

	public long getBind_corpid() {
		return bind_corpid;
	}

	public void setBind_corpid(long bind_corpid) {
		this.bind_corpid = bind_corpid;
	}

	public void setCheckJSAPIFreqFuture(CheckJSAPIFreqFuture future) {
		this.checkFreqFuture = future;
	}

	public Context getContext() {
		// Returns the application-wide context from WwUtil, not a context tied to the webview.
		return WwUtil.APPLICATION_CONTEXT;
	}

	public static class EventCode {
		public static final int EVENT_CODE_VPN_RESULT = 100;
		public static final int EVENT_CODE_3RD_APP_RESULT = 101;
	}

	public static class EventTopic {
		public static final String TOPIC_JSAPI = "topic_jsapi";
	}

	/**
	 * Supplied through setCheckJSAPIFreqFuture. runJsApi runs the interface on done, blocks the
	 * event on fail using the reason string, and treats a null return as no limit.
	 */
	public interface CheckJSAPIFreqFuture {
		@Nullable
		Promise<Integer, String, Void> handleJsMessageNeedCheckJSAPIFreq(
				WebView webview,
				String event, Bundle paramsData);
	}
}
