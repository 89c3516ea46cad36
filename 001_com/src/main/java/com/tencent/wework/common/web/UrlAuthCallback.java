/*
 * Receives the URL produced by the ST/vid authentication started in shouldOverrideUrlLoading. It
 * stores that URL as the fragment's URL and has the fragment check and load it.
 */
package com.tencent.wework.common.web;

import com.tencent.wework.common.utils.UrlAuthHelper;
import com.tencent.wework.common.utils.WwLog;

class UrlAuthCallback implements UrlAuthHelper.IUrlAuthResultCallback {

    final JsWebViewClient client;

    UrlAuthCallback(JsWebViewClient client){
        this.client = client;
    }

    @Override
    public void onUrlAuthed(String finalUrl) {
        WwLog.v("JsWebFragment", "checkAndRedirectUrl", "AUTH_TYPE_ST", finalUrl);
        client.fragment.mUrl = finalUrl;
        client.fragment.checkAndLoadUrl();
    }
}
