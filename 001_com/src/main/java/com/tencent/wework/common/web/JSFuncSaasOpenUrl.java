/*
 * Variant of JSFuncOpenUrl bound to one WebView. Its permission check is skipped when the host of
 * the page currently loaded ends with a fixed domain suffix.
 */
package com.tencent.wework.common.web;

import android.net.Uri;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;
import com.tencent.wework.common.utils.WwLog;

public class JSFuncSaasOpenUrl extends JSFuncOpenUrl {
	private static final String TAG = "JSFuncSaasOpenUrl";
	private WebView mVebView;

	public JSFuncSaasOpenUrl(String url, JsApiHandler api, WebView webView) {
		super(url, api, webView.getContext());
		this.mVebView = webView;
	}

	@Override
	public boolean skipPermissionCheck() {
		// A null URL or host throws inside the try and leaves the result false.
		boolean result = false;
		try {
			// 对受信域名进行检测，白名单中的域名跳过鉴权
			Uri uri = Uri.parse(mVebView.getUrl());
			String host = uri.getHost();
			result = host.endsWith(".qq.com");
		} catch (Exception e) {
			WwLog.log(Log.WARN, TAG, "skipPermissionCheck exception",
					e.getMessage());
		}
		return result;
	}
}
