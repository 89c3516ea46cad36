/*
 * Handles "shareAppMessage" by handing the page's title, link, description and image URL to the
 * WebView menu's forward flow. The menu later pulls the link message through
 * getPageShareLinkMessage. It then answers through onSuccess, onFail or onCancel, each of which
 * notifies the page and reports.
 */
package com.tencent.wework.common.web;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.wework.common.controller.WebViewMenuBuilder;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class JSFuncShareAppMessage extends I3rdJsInterface {
	WebViewMenuBuilder mMenuBuilder;

	public JSFuncShareAppMessage(JsApiHandler api,
			WebViewMenuBuilder webviewMenu) {
		super(api, "shareAppMessage");

		mMenuBuilder = webviewMenu;
	}

	@Override
	public void run(JsApiHandler jsapihandler, final String cbCounter,
			final Bundle param) {
		final long startTime = System.currentTimeMillis();

		// Without a menu builder the call fails at once and no report is made.
		if (mMenuBuilder == null) {
			notifyFail(cbCounter);
			return;
		}

		final String param_title = param.getString("title");
		final String param_link = param.getString("link");
		final String param_desc = param.getString("desc");
		final String param_image = param.getString("imgUrl");

		// An empty link or title falls back to the WebView's current URL or page title.
		final String param_real_link = TextUtils.isEmpty(param_link) ? api
				.getWebview().getUrl() : param_link;

		final String param_real_title = TextUtils.isEmpty(param_title) ? api
				.getWebview().getTitle() : param_title;
		mMenuBuilder
				.onForward(new WebViewMenuBuilder.IGetPageShareLinkMessageCallback() {

					@Override
					public WwRichmessage.LinkMessage getPageShareLinkMessage() {
						WwRichmessage.LinkMessage linkMessage = new WwRichmessage.LinkMessage();
						try {
							// Each field is encoded with the platform default charset, and a null
							// value becomes an empty byte array.
							linkMessage.title = (param_real_title == null) ? "".getBytes()
									: param_real_title.getBytes();
							linkMessage.linkUrl = (param_real_link == null) ? "".getBytes()
									: param_real_link.getBytes();
							linkMessage.description = (param_desc == null) ? "".getBytes()
									: param_desc.getBytes();
							linkMessage.imageUrl = (param_image == null) ? "".getBytes()
									: param_image.getBytes();
						} catch (Exception e) {
						}
						return linkMessage;
					}

					@Override
					public void onSuccess() {
						notifySuccess(cbCounter, null);
						report(configAppId, startTime, 0);
					}

					@Override
					public void onFail() {
						notifyFail(cbCounter);
						report(configAppId, startTime, 1);
					}

					@Override
					public void onCancel() {
						// Cancellation is reported with result 1, the same as failure.
						notifyCancel(cbCounter);
						report(configAppId, startTime, 1);
					}
				});

	}

}
