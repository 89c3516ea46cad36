/*
 * Handles "shareWechatMessage" by passing the page's link, title, description and image URL to
 * ShareUtil.shareToWechat. Its success, cancel and fail callbacks are mapped onto the page
 * callback with a report of 0 or 1.
 */
package com.tencent.wework.common.web;

import android.os.Bundle;
import android.text.TextUtils;

import com.veltevio.wxwork.wxapi.WXEntryActivity;
import com.tencent.wework.common.utils.ShareUtil;

public class JSFuncShareWechatMessage extends I3rdJsInterface {

	public JSFuncShareWechatMessage(JsApiHandler api) {
		super(api, "shareWechatMessage");
	}

	@Override
	public void run(JsApiHandler jsapihandler, final String cbCounter,
			final Bundle param) {
		final long startTime = System.currentTimeMillis();
		final String param_title = param.getString("title");
		final String param_link = param.getString("link");

		// An empty link or title falls back to the WebView's current URL or page title.
		// Description and image are passed as given, null included.
		final String param_real_link = TextUtils.isEmpty(param_link) ? api
				.getWebview().getUrl() : param_link;

		final String param_real_title = TextUtils.isEmpty(param_title) ? api
				.getWebview().getTitle() : param_title;

		final String param_desc = param.getString("desc");

		final String param_image = param.getString("imgUrl");

		ShareUtil.shareToWechat(api.getWebview().getContext(),
				param_real_link, param_real_title, param_desc, param_image,
				null, false, new ShareUtil.OnShareCallback() {

					@Override
					public void onSuccess() {
						notifySuccess(cbCounter, null);
						report(configAppId, startTime, 0);
					}

					@Override
					public void onCancel() {
						// Cancellation is reported with result 1, like failure.
						notifyCancel(cbCounter);
						report(configAppId, startTime, 1);
					}

					@Override
					public void onFail(String errMsg) {
						notifyFail(cbCounter, errMsg);
						report(configAppId, startTime, 1);
					}

				});

		WXEntryActivity.isSuccessFlag = -2;
	}

}
