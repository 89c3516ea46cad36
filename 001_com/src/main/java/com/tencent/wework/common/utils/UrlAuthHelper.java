/*
 * Attaches the signed-in user's credentials to web pages and drives a WebView through an OAuth
 * check before a URL loads. processSTAuthAndVid asks the login service for a fresh ticket, then
 * writes vid and st into the URL's query or into cookies for its host through setCookies.
 * handleWebViewLoadUrl installs a client built by addWebViewClient and, when the OAuth2Handler
 * asks for a check, waits for the server's redirect before loading. Navigations that the handler
 * does not take and that getValidUrl does not rewrite go back into handleWebViewLoadUrl, so each
 * followed link repeats the check. The corp config read at class load is the starting value for
 * every client.
 */
package com.tencent.wework.common.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.wework.common.views.WwWebView;
import com.tencent.wework.common.web.JsUtil;
import com.tencent.wework.common.web.WebImageResponse;
import com.tencent.wework.common.web.WebviewRequestInterceptor;
import com.tencent.wework.common.web.schemes.BaseWebCompoent;
import com.tencent.wework.common.web.schemes.OAuth2Handler;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.foundation.callback.CheckUriOAuth2Callback2;
import com.tencent.weworklocal.foundation.callback.IExchangeStCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.LoginService;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.reflect.Field;

public class UrlAuthHelper {
    private static final String TAG = "UrlAuthHelper";
    /**
     * Read once when the class loads, from whatever profile is current at that moment; each client
     * starts from this value and replaces it with a fresh read.
     */
    private static Corpinfo.CorpConfig corpConfig = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo();

    public interface IUrlAuthResultCallback {
        void onUrlAuthed(String authedUrl);
    }

    /**
     * Writes one cookie string for the URL's host and returns without effect when the URL or its
     * host is null. Any host ending in work.weixin.qq.com is widened to the parent domain, so
     * a.work.weixin.qq.com stores under .work.weixin.qq.com and the cookie reaches sibling
     * subdomains. Hosts ending in doc.qmail.com also get the same cookie under mail.qq.com. flush
     * and sync push the change to storage before a page reads it.
     */
    public static void setCookies(String originUrl, String cookieValue) {
        if (originUrl == null) {
            return;
        }
        String host = Uri.parse(originUrl).getHost();
        if (host == null) {
            return;
        }
        // The sync manager must exist before getInstance().sync() at the end, so it is created on
        // every call.
        CookieSyncManager.createInstance(WwUtil.APPLICATION_CONTEXT);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (host.endsWith("work.weixin.qq.com")) {
            host = ".work.weixin.qq.com";
        }
        if (host.endsWith("doc.qmail.com")) {
            cookieManager.setCookie("mail.qq.com", cookieValue);
        }
        cookieManager.setCookie(host, cookieValue);
        cookieManager.flush();
        CookieSyncManager.getInstance().sync();
    }

    public static void processSTAuthAndVid(final String originUrl, final boolean fromDeepLink, IUrlAuthResultCallback callback) {
        // The exchange is asynchronous and the callback runs whatever resultCode is, so a failed
        // exchange shows up here only as null loginKeys.
        getLoginService().ExchangeSt(new IExchangeStCallback() {
            public void onResult(int resultCode, WwLoginKeys.LoginKeys loginKeys, Common.UserInfo userInfo) {
                WwLog.log(4, UrlAuthHelper.TAG, "processSTAuthAndVid onResult, serverCode: " + resultCode + ", url: " + originUrl);
                Uri uri = Uri.parse(originUrl);
                // A null callback, missing keys or an opaque URI such as mailto:a@b returns
                // originUrl untouched; getQueryParameter would throw on an opaque URI.
                if (callback == null || loginKeys == null || !uri.isHierarchical()) {
                    if (callback != null) {
                        callback.onUrlAuthed(originUrl);
                    }
                } else {
                    // Presence checks read the untouched originUrl while edits accumulate on uri,
                    // so appending vid cannot change what the st check sees.
                    Uri origin = Uri.parse(originUrl);
                    String vid = origin.getQueryParameter("vid");
                    String st = origin.getQueryParameter("st");
                    if (TextUtils.isEmpty(vid)) {
                        if (fromDeepLink) {
                            uri = uri.buildUpon().appendQueryParameter("vid", String.valueOf(AccountHelper.getLoginUserId())).build();
                        }
                        UrlAuthHelper.setCookies(originUrl, String.format("wwapp.vid=%1$s", new Object[]{Long.valueOf(AccountHelper.getLoginUserId())}));
                    } else {
                        // An existing vid is overwritten in place, keeping its position, rather
                        // than being appended a second time.
                        uri = UrlAuthHelper.replaceQueryParameter(uri, "vid", String.valueOf(AccountHelper.getLoginUserId()));
                    }
                    // st follows the same rule as vid, using the ticket bytes from the fresh login
                    // keys converted by Bytes2HexString.
                    if (TextUtils.isEmpty(st)) {
                        if (fromDeepLink) {
                            uri = uri.buildUpon().appendQueryParameter("st", StringUtil.Bytes2HexString(loginKeys.st)).build();
                        }
                        UrlAuthHelper.setCookies(originUrl, String.format("wwapp.st=%1$s", new Object[]{StringUtil.Bytes2HexString(loginKeys.st)}));
                    } else {
                        uri = UrlAuthHelper.replaceQueryParameter(uri, "st", StringUtil.Bytes2HexString(loginKeys.st));
                    }
                    callback.onUrlAuthed(uri.toString());
                }
            }
        });
    }

    /**
     * Looked up on every call from the current profile, so a profile switch is picked up by the
     * next exchange.
     */
    private static LoginService getLoginService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService();
    }

    /**
     * Rewrites every pair whose decoded name equals key and leaves other pairs exactly as they
     * were encoded. The split limit of -1 keeps empty pieces, so a query ending in & comes back
     * the same. Example: a=1&vid=7&vid=8 with key vid and value 42 gives a=1&vid=42&vid=42, and a
     * bare vid becomes vid=42. The URI must have a query, since getEncodedQuery is split directly.
     */
    public static Uri replaceQueryParameter(Uri uri, String key, String value) {
        String[] pairs = uri.getEncodedQuery().split("&", -1);
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            String name = eq < 0 ? pairs[i] : pairs[i].substring(0, eq);
            if (key.equals(Uri.decode(name))) {
                // The name keeps its original encoding, while the new value is percent-encoded.
                pairs[i] = name + "=" + Uri.encode(value);
            }
        }
        return uri.buildUpon().encodedQuery(TextUtils.join("&", pairs)).build();
    }

    /**
     * True only when a profile is logged in, the host is non-blank and accepted by
     * WwUtil.needValidateHost, the URL contains neither redirect marker, and it has no non-empty
     * notreplace parameter. Any exception while parsing gives false.
     */
    public static boolean shouldAddStAndVid(String targetUrl) {
        if (!AccountHelper.isCurrentProfileLogin()) {
            return false;
        }
        try {
            Uri uri = Uri.parse(targetUrl);
            String host = uri.getHost();
            if (TextUtil.isNullOrEmptyWithTrim(host) || !isAddStHostsList(host)) {
                return false;
            }
            // The redirect markers are matched anywhere in the full URL text, including path and
            // fragment, not only as parameter names.
            if (targetUrl.contains("wechat_redirect") || targetUrl.contains("wxwork_redirect") || !TextUtils.isEmpty(uri.getQueryParameter("notreplace"))) {
                return false;
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    private static boolean isAddStHostsList(String host) {
        return WwUtil.needValidateHost(host);
    }

    /**
     * Does nothing for a null view or an empty URL. The view's client is replaced first, so
     * navigation during the check already passes through the new OAuth handler. Without a check
     * the URL loads at once; otherwise nothing loads until CheckOAuth2URL answers.
     */
    public static void handleWebViewLoadUrl(final WebView webView, final String initUrl) {
        if (webView != null && !StringUtil.isNullOrEmpty(initUrl)) {
            // Adapter that wraps the view and initial URL for OAuth2Handler; its loadUrl forwards
            // straight to the view.
            BaseWebCompoent webCompoent = new BaseWebCompoent() {
                public WebView getWebView() {
                    return webView;
                }

                public String getLoadUrl() {
                    return initUrl;
                }

                public void loadUrl(String url) {
                    webView.loadUrl(url);
                }
            };
            // Shared with the callback below, which reads its file id, file name, target vid and
            // block flag when it builds the final URL.
            final OAuth2Handler.OAuth2Params oauth2Params = new OAuth2Handler.OAuth2Params();
            OAuth2Handler oAuth2Handler = new OAuth2Handler(webCompoent, oauth2Params);
            addWebViewClient(webView, oAuth2Handler);
            if (oAuth2Handler.shouldCheckOAuth(initUrl)) {
                CheckUriOAuth2Callback2 callback = new CheckUriOAuth2Callback2() {
                    public void onResult(int resultCode, byte[] response) {
                        String redirectUrl = null;
                        try {
                            // A response that fails to parse leaves redirectUrl null, which falls
                            // back to initUrl.
                            redirectUrl = StringUtil.getStringFromUTF8ByteString(WwOpenapi.CheckOAuthRsp.parseFrom(response).redirecturl);
                        } catch (Exception e) {
                            Log.e(UrlAuthHelper.TAG, "handleWebViewLoadUrl error", e.getMessage());
                        }
                        // Falls back to initUrl when the server gave no redirect; the second check
                        // only matters when initUrl is itself empty.
                        String fullUrl = TextUtils.isEmpty(redirectUrl) ? initUrl : redirectUrl;
                        if (TextUtils.isEmpty(fullUrl)) {
                            fullUrl = initUrl;
                        }
                        // A continue_visit confirmation page clears mNeedBlock on the shared
                        // params.
                        if (fullUrl != null && fullUrl.contains("open.work.weixin.qq.com/wwopen/uriconfirm?err_type=continue_visit")) {
                            oauth2Params.mNeedBlock = false;
                        }
                        WwLog.i(UrlAuthHelper.TAG, "handleWebViewLoadUrl result", Integer.valueOf(resultCode), redirectUrl, Boolean.valueOf(oauth2Params.mNeedBlock));
                        // Result code 1100, or an open.work.weixin.qq.com redirect reporting
                        // err_type=param_err, drops the redirect and reloads initUrl as given,
                        // without the extra parameters below.
                        if (resultCode == 1100 || (redirectUrl != null && redirectUrl.contains("open.work.weixin.qq.com") && redirectUrl.contains("err_type=param_err"))) {
                            webView.stopLoading();
                            webView.loadUrl(initUrl);
                            return;
                        }
                        // Otherwise the chosen URL goes through getValidUrl and optional
                        // parameters are appended in this order: localId, name, then timest set to
                        // the current milliseconds when mTargetEnterpriseVid is positive, as in
                        // ?localId=5&name=a.doc&timest=<millis>.
                        Uri uri = Uri.parse(WwUtil.getValidUrl(fullUrl));
                        if (!TextUtil.isNullOrEmptyWithoutTrim(oauth2Params.mExternalFileLocalId)) {
                            uri = uri.buildUpon().appendQueryParameter("localId", oauth2Params.mExternalFileLocalId).build();
                        }
                        if (!TextUtil.isNullOrEmptyWithoutTrim(oauth2Params.mExternalFileName)) {
                            uri = uri.buildUpon().appendQueryParameter("name", oauth2Params.mExternalFileName).build();
                        }
                        if (oauth2Params.mTargetEnterpriseVid > 0) {
                            uri = uri.buildUpon().appendQueryParameter("timest", String.valueOf(System.currentTimeMillis())).build();
                        }
                        String addedStAndVidUrl = uri.toString();
                        // stopLoading cancels anything the view started in the meantime, so the
                        // final URL replaces it.
                        webView.stopLoading();
                        webView.loadUrl(addedStAndVidUrl);
                    }
                };
                WwLog.i(TAG, "CheckOAuth2URL start");
                OpenApiEngine.CheckOAuth2URL(initUrl, callback);
                return;
            }
            webView.loadUrl(initUrl);
        }
    }

    public static void addWebViewClient(WebView webView, final OAuth2Handler oAuth2Handler) {
        webView.setWebViewClient(new WebViewClient() {
            // Starts from the class-wide config, which may belong to an earlier profile; the
            // initializer then requests a fresh read.
            private Corpinfo.CorpConfig mCorpConfig = UrlAuthHelper.corpConfig;

            {
                refreshCorpConfig();
            }

            // The profile's corp config is read inside the Runnable given to runOnMainThread,
            // keeping the profile lookup on the main thread.
            private void refreshCorpConfig() {
                ThreadUtils.runOnMainThread(new Runnable() {
                    public void run() {
                        mCorpConfig = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo();
                    }
                });
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Only URLs starting with http are recorded as the current URL, and only on a
                // WwWebView.
                if (StringUtil.startWith(url, "http") && (view instanceof WwWebView)) {
                    ((WwWebView) view).setCurrentUrl(url);
                }
            }

            public void onPageFinished(WebView view, String url) {
                WwLog.i(UrlAuthHelper.TAG, "onPageFinished: ", url);
                super.onPageFinished(view, url);
            }

            // Every URL is consumed here, because each path returns true. The OAuth handler goes
            // first. A URL that getValidUrl changes (compared ignoring case) is loaded in its
            // rewritten form. Anything else goes back through handleWebViewLoadUrl, which installs
            // a fresh client and may run the OAuth check again.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WwLog.i(UrlAuthHelper.TAG, "shouldOverrideUrlLoading: ", url);
                if (oAuth2Handler.handleUrl(url)) {
                    return true;
                }
                String replacedHostUrl = WwUtil.getValidUrl(url);
                if (replacedHostUrl != null && !replacedHostUrl.equalsIgnoreCase(url)) {
                    view.loadUrl(replacedHostUrl);
                    return true;
                }
                UrlAuthHelper.handleWebViewLoadUrl(view, url);
                return true;
            }

            // Tries local sources in order and returns the first non-null response:
            // WebImageResponse on Lollipop and later, MailUtil's script interception,
            // WebImageResponse again, and finally WebviewRequestInterceptor with headers extended
            // by addDownloadAuthHeader. A failure in the first block is only logged; a failure in
            // the second falls back to default handling.
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        WebResourceResponse resp = WebImageResponse.from(request.getUrl().toString());
                        if (resp != null) {
                            return resp;
                        }
                        if (resp != null) {
                            return resp;
                        }
                    }
                } catch (Throwable err) {
                    Log.w(UrlAuthHelper.TAG, "shouldInterceptRequest resp:", request, " err: ", err);
                }
                try {
                    String uri = request.getUrl().toString();
                    WebResourceResponse ret = MailUtil.shouldInterceptJs(uri);
                    if (ret != null) {
                        return ret;
                    }
                    WebResourceResponse ret2 = WebImageResponse.from(uri);
                    if (ret2 != null) {
                        return ret2;
                    }
                    // A refresh is requested, but this request continues with whatever mCorpConfig
                    // holds when the next line runs.
                    if (this.mCorpConfig == null) {
                        WwLog.e(UrlAuthHelper.TAG, "mCorpConfig is null, need init");
                        refreshCorpConfig();
                    }
                    return WebviewRequestInterceptor.interceptor(uri, FileDownloadEngine.addDownloadAuthHeader(uri, this.mCorpConfig, request.getRequestHeaders()));
                } catch (Throwable e) {
                    WwLog.log(5, UrlAuthHelper.TAG, "shouldInterceptRequest failed", e);
                    return super.shouldInterceptRequest(view, request);
                }
            }

            // The string-URL variant only logs and defers to the default.
            public WebResourceResponse shouldInterceptRequest(WebView view, String s) {
                WwLog.i(UrlAuthHelper.TAG, "shouldInterceptRequest22", s);
                return super.shouldInterceptRequest(view, s);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                WwLog.w(UrlAuthHelper.TAG, "onReceivedError: ", Integer.valueOf(errorCode), description, failingUrl);
            }

            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                WwLog.w(UrlAuthHelper.TAG, "onReceivedHttpError", request, errorResponse);
            }

            // Works out the failing URL, then proceeds past the error only when JsUtil.isSkipSsl
            // accepts that URL. Otherwise default handling applies, and any exception cancels the
            // request.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                try {
                    // The page URL is used if neither the error text nor its fields give a better
                    // one.
                    String url = view.getUrl();
                    try {
                        String s = error.toString();
                        // When the text lacks the "on URL:" marker, the URL comes from the first
                        // declared field whose type is the platform SslError, read through
                        // reflection.
                        if (s.indexOf("on URL:") == -1) {
                            // Read the url from the wrapped platform SslError
                            for (Field f : error.getClass().getDeclaredFields()) {
                                if (f.getType().getName().equals("android.net.http.SslError")) {
                                    f.setAccessible(true);
                                    url = ((android.net.http.SslError) f.get(error)).getUrl();
                                    break;
                                }
                            }
                        } else {
                            String strurl = s.substring(s.indexOf("on URL:") + "on URL:".length() + 1);
                            if (strurl.startsWith("http") && strurl.indexOf(" ") == -1) {
                                url = strurl;
                            }
                        }
                    } catch (Throwable th) {
                        WwLog.w(UrlAuthHelper.TAG, "onReceivedSslError exception", url, th);
                    }
                    WwLog.w(UrlAuthHelper.TAG, "onReceivedSslError: ", url, error.toString());
                    if (JsUtil.isSkipSsl(url)) {
                        handler.proceed();
                        return;
                    }
                    super.onReceivedSslError(view, handler, error);
                } catch (Throwable th) {
                    handler.cancel();
                    Log.w(UrlAuthHelper.TAG, "onReceivedSslError: ", th);
                }
            }
        });
    }
}
