/*
 * Handles "startSoterAuthentication" by checking that the page asked for the "fingerPrint" mode
 * and that the device has fingerprint hardware with an enrolled finger, then showing a
 * FingerPrintDialog. The callback id, auth content and challenge are kept in fields because the
 * result arrives later through the dialog callbacks. onAuthenticated answers with the challenge
 * and onError with a failure. onDismiss answers with a user cancel unless an error was already
 * sent.
 */
package com.tencent.wework.common.web;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.tencent.wework.common.utils.JSONReader;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.setting.views.fingerprint.BaseFingerprintManager;
import com.tencent.wework.setting.views.fingerprint.FingerPrintDialog;
import com.tencent.wework.setting.views.fingerprint.FingerprintFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class JSFuncStartSoterAuthentication extends I3rdJsInterface implements
		FingerPrintDialog.DismissListener, FingerPrintDialog.FingerprintCallback {

	private static final String TAG = "JSFuncStartSoterAuthentication";

	private static final String KEY_AUTH_MODE = "requestAuthModes";
	private static final String KEY_AUTH_CONTENT = "authContent";
	private static final String KEY_CHALLENGE = "challenge";

	private static final String KEY_RESPONSE_AUTH_MODE = "authMode";
	private static final String KEY_RESPONSE_ERROR_MESSAGE = "errMsg";
	private static final String KEY_RESPONSE_RESULE_JSON = "resultJSON";
	private static final String KEY_RESPONSE_RAW = "raw";

	private WeakReference<Context> mContext = null;
	
	private boolean mIsAuthFailed;
	private String mAuthContent;
	private String mChallenge;
	private String mCallbackId;

	public JSFuncStartSoterAuthentication(JsApiHandler mCmdHandler,
			Context context) {
		super(mCmdHandler, "startSoterAuthentication");
		mContext = new WeakReference<Context>(context);
	}

	@Override
	public void run(JsApiHandler api, String callbackId, Bundle params) {

		long beginTime = System.currentTimeMillis();

		if(params == null) {
			notifyFail(callbackId, "missing_params");
            report(configAppId, beginTime, 1);
            return;
		}
		
		String authModes = params.getString(KEY_AUTH_MODE);
		WwLog.i(TAG, "request auth mode ", authModes);

		// Set when any element of the JSON array equals "fingerPrint", ignoring case. A parse
		// error or non-string element is caught and stops the scan, but a match found before it
		// still counts.
		boolean flag = false;
		try {
			JSONArray modes = (JSONArray) JSONReader.parse(authModes);
			// For example, "[]" fails here with "missing_AuthModes", while "[\"face\"]" passes
			// here and fails below as not supported.
			if (modes == null || modes.size() == 0) {
				notifyFail(callbackId, "missing_AuthModes");
				report(configAppId, beginTime, 1);
				return;
			}

			for (Object o : modes) {
				final String mode = (String) o;
				if ("fingerPrint".equalsIgnoreCase(mode)) {
					flag = true;
				}
			}

		} catch (Exception e) {
			WwLog.e(TAG, e);
		}

		final BaseFingerprintManager fpManager = FingerprintFactory.createInstance();
		// The device check comes before the mode check, and both failures send the same message.
		final boolean isSupportFinger = fpManager.isHarewareDetected() &&
				fpManager.isEnrolled();

		// 当前只支持指纹认证
		if (!isSupportFinger)
	      {
	        notifyFail(callbackId, "requestAuthModes_not_support");
	        report(configAppId, beginTime, 1);
	        return;
	      }
		
	    if (!flag)
	      {
	        notifyFail(callbackId, "requestAuthModes_not_support");
	        report(configAppId, beginTime, 1);
	        return;
	      }
	    
	    mAuthContent = params.getString(KEY_AUTH_CONTENT);
		mChallenge = params.getString(KEY_CHALLENGE);

		mCallbackId = callbackId;
		// Reset on each run so that an error from an earlier dialog does not suppress this
		// dialog's cancel.
		mIsAuthFailed = false;
		WwLog.i(TAG, "auth mode is ", authModes);

		startAuth();
		// Reported as success once the dialog is launched; the outcome of the authentication
		// itself is not reported.
		report(configAppId, beginTime, 0);
	  }

	private void startAuth() {
	    if ((mContext == null) || (mContext.get() == null))
	    {
	      WwLog.i(TAG, "context finish");
	      notifyCancel(mCallbackId);
	      return;
	    }
	    try
	    {
	      FingerPrintDialog fingerPrintDialog = new FingerPrintDialog();
	      // A context that is not an Activity throws here, and the catch sends a plain failure.
	      Activity act = (Activity)mContext.get();
	      fingerPrintDialog.setFingerPrintCallback(this);
	      fingerPrintDialog.setDismissListener(this);
	      fingerPrintDialog.setFingerPrintInitHint(this.mAuthContent);
	      fingerPrintDialog.show(act.getFragmentManager(), "FingerPrintDialog");
	    }
	    catch (Exception e)
	    {
	      notifyFail(mCallbackId);
	      WwLog.e(TAG, e);
	    }
	  }

	@Override
	public void onAuthenticated() {
		Map<String, Object> response = prepareResponse();
		notifySuccess(mCallbackId, response);
		WwLog.i(TAG, "auth success");
	}

	private Map<String, Object> prepareResponse() {
		Map<String, Object> response = new HashMap<String, Object>();
		Map<String, Object> response_data = new HashMap<String, Object>();
		// For example, challenge "abc" yields authMode "fingerPrint" and a resultJSON string of
		// {"raw":"abc"}.
		response.put(KEY_RESPONSE_AUTH_MODE, "fingerPrint");
		response_data.put(KEY_RESPONSE_RAW, mChallenge);
		response.put(KEY_RESPONSE_RESULE_JSON,
				JSON.toJSONString(response_data));

		return response;
	}

	@Override
	public void onError() {
		mIsAuthFailed = true;
		notifyFail(mCallbackId);
		WwLog.i(TAG, "auth error");
	}

	@Override
	public void onDismiss() {
		// onError sets the flag first, so a dismissal after an error does not send a second
		// answer.
		if (mIsAuthFailed) {
			return;
		}
		notifyFail(mCallbackId, "Canceled_by_user");
		WwLog.i(TAG, "auth cancel");
	}

}
