/*
 * Drives a JsWebFragment's WebView by reacting to page-load, SSL, HTTP-auth, error and navigation
 * events, reading and writing the fragment's fields directly. onPageStarted and onPageFinished
 * bracket each load through mHasLoaded: a timer set at start retries through a proxy unless
 * something marked the page loaded within three seconds. shouldOverrideUrlLoading passes each
 * navigation through an ordered chain of handlers before the WebView may load it. SSL and
 * HTTP-auth challenges are settled by proceeding, cancelling or asking the user through the
 * listener classes beside this one.
 */
package com.tencent.wework.common.web;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import com.veltevio.wxwork.R;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.wework.common.utils.ReflecterHelper;
import com.tencent.wework.apihost.WWAPIHelper;
import com.tencent.wework.common.controller.imageloader.glide.ssl.SafeSSLStrategy;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Hash;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.UrlAuthHelper;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomInputDialog;
import com.tencent.wework.common.web.zipApp.ZipAppAuthHelper;
import com.tencent.wework.launch.AppInteractHelper;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.controller.SettingGesturePwdActivity;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class JsWebViewClient extends WebViewClient {
    final JsWebFragment     fragment;

    JsWebViewClient(JsWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap icon) {
        WwLog.w("JsWebFragment.Url", "onPageStarted: ", url);

        // The URL is first rewritten with the fragment's debug regex, and the superclass and the
        // delayed proxy retry both use the rewritten form.
        String replacedUrl = JsWebFragment.debugReplaceUrl(url, JsWebFragment.getDebugRegex(), JsWebFragment.getDebugReplaceString());
        super.onPageStarted(webView, replacedUrl, icon);

        fragment.mJsLoader.onPageStarted();
        fragment.mCloseOnBack = false;

        // Per-load state is reset here. mHasLoaded is the flag the delayed check reads, and the
        // proxy-auth counter starts over so each load gets its own limit in
        // onReceivedHttpAuthRequest.
        fragment.mLoadingUrl = true;
        fragment.mHasLoaded = false;
        fragment.mProxyAuthCount = 0;

        // The check runs 3000 ms later on the main thread. Both shouldInterceptRequest overloads
        // also set mHasLoaded, so any intercepted resource in that window suppresses the proxy
        // retry, not only a finished page.
        Threads.runOnMainThread(() -> {
            if (!fragment.mHasLoaded) {
                WwLog.log(Log.INFO, "JsWebFragment", "refreshUsingProxy because loading url costs too long");
                fragment.refreshUsingProxy(replacedUrl);
            }

        }, 3 * 1000);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
        String errUrl = null;

        // Everything runs inside this try, so any throwable, including from the reflection reads,
        // ends in cancel at the outer catch.
        try {
            errUrl = view.getUrl();
            try {
                // The error string may carry the URL after "on URL:". If it does not, the URL is
                // read from the first declared field whose type is the platform SslError, found by
                // reflection.
                String errString = sslError.toString();
                if (!errString.contains("on URL:")) {
                    Class<?> sslErrorClazz = sslError.getClass();
                    Field[] fields = sslErrorClazz.getDeclaredFields();
                    for (Field field : fields) {
                        if (field.getType().getName().equals("android.net.http.SslError")) {
                            field.setAccessible(true);
                            android.net.http.SslError orgError = (android.net.http.SslError) field.get(sslError);
                            errUrl = orgError.getUrl();
                            break;
                        }
                    }
                } else {
                    int urlIdx = errString.indexOf("on URL:");
                    String tmpUrl = errString.substring(urlIdx + 7 + 1);
                    if (tmpUrl.startsWith("http") && !tmpUrl.contains(" ")) {
                        errUrl = tmpUrl;
                    }
                }
            } catch (Throwable th) {
                // A failure while extracting the URL is only logged, and the URL from
                // view.getUrl() stays in use.
                WwLog.w("JsWebFragment.Url", "onReceivedSslError exception", errUrl, th);
            }
            WwLog.w("JsWebFragment.Url", "onReceivedSslError: ", errUrl, sslError.toString());

            // URLs that JsUtil marks for skipping are accepted at once, before any certificate
            // comparison.
            if (JsUtil.isSkipSsl(errUrl)) {
                WwLog.log(Log.INFO, "JsWebFragment", "onReceivedSslError proceed isSkipSsl");
                handler.proceed();
                return;
            }

            String host = Uri.parse(errUrl).getHost();

            // third-party H5 login
            if (fragment.mFromType == 13) {
                if (LoginModeUtil.getThirdLoginType().getSchema().contains(host)) {
                    WwLog.i("JsWebFragment", "第三方H5登录域名，放过自签名");
                    handler.proceed();
                } else {
                    handler.cancel();
                }

                return;
            }

            // Cached self-signed certificates are matched by public key, not by the whole
            // certificate. A server certificate passes when its encoded public key equals the key
            // of any cached entry.
            byte[][] selfSignCerts = Application.getInstance().GetProfileManager()
                    .GetCurrentProfile().getSettings().GetSelfSignCertsFromCache();
            ReflecterHelper.setClass("android.net.http.SslCertificate");
            // The server's X509Certificate is taken from the private mX509Certificate field of the
            // platform SslCertificate by reflection.
            Field mX509Certificate = ReflecterHelper.getField("mX509Certificate");
            X509Certificate sslCert = (X509Certificate) mX509Certificate.get(sslError.getCertificate());

            boolean isPass = false;
            if (selfSignCerts != null && selfSignCerts.length != 0) {
                for (byte[] bytes : selfSignCerts) {
                    X509Certificate cert = SafeSSLStrategy.newCertificate(bytes);
                    byte key1[] = cert.getPublicKey().getEncoded();
                    byte key2[] = sslCert.getPublicKey().getEncoded();
                    // isPass is overwritten on each pass, but the break on the first match keeps
                    // it true; if no entry matches, it ends false.
                    isPass = Arrays.equals(key1, key2);
                    if (isPass) {
                        handler.proceed();
                        break;
                    }
                }
            }

            WwLog.log(Log.INFO, "JsWebFragment", "onReceivedSslError isPass: " + isPass + ", host: " + host);
            // Anything that was not skipped, not third-party login and not key-matched goes to the
            // fragment, which then proceeds or cancels.
            if (!isPass) {
                fragment.handleSslError(handler, sslError, errUrl, host);
            }
        } catch (Throwable th) {
            handler.cancel();
            WwLog.w("JsWebFragment.Url", "onReceivedSslError: ", th);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Marking the page loaded here makes the three-second proxy retry from onPageStarted do
        // nothing. The proxy-auth counter is reset as well.
        fragment.mHasLoaded = true;
        fragment.mProxyAuthCount = 0;
        String replacedUrl = JsWebFragment.debugReplaceUrl(url, JsWebFragment.getDebugRegex(), JsWebFragment.getDebugReplaceString());
        fragment.mLastLookUrl = replacedUrl;
        WwLog.i("JsWebFragment.Url", "onPageFinished: ", replacedUrl, fragment.mWebView.getUrl());
        super.onPageFinished(webView, replacedUrl);

        fragment.mJsLoader.onPageFinished();

        // The error view is cleared (code 0) unless this URL is the one recorded as failed, so a
        // failed page that still reports finishing keeps its error view.
        if (fragment.mFailUrl == null || !replacedUrl.equals(fragment.mFailUrl)) {
            WwLog.log(Log.INFO, "JsWebFragment.Url", "mFailUrl: " + fragment.mFailUrl);
            fragment.updateErrorPageView(0, null, replacedUrl);
        }

        fragment.doPageDescriptionAndIconDefault();

        // When only the left close button is shown, history trimming and the top-bar back and
        // close updates are skipped.
        if(!fragment.mOnlyShowLeftCloseButton) {
            fragment.clearWebViewHistoryIfNotEqualCurPageUrl(webView, replacedUrl);

            fragment.ensureTopBarViewGobackButtonStatus();
            fragment.enableTopBarViewCloseButton(fragment.mWebView.canGoBackOrForward(fragment.showClosePageIndex()));
        }
        // The fragment is registered under mFloatSavedUrl only if no entry exists yet. An existing
        // entry is not replaced, even one whose fragment has been collected, because only the
        // reference is checked for null.
        if (fragment.isFragmentSave() && JsWebFragmentManager.getInstance().getSavedWebFragment(fragment.mFloatSavedUrl) == null) {
            JsWebFragmentManager.getInstance().saveWebFragment(fragment.mFloatSavedUrl, new SoftReference<JsWebFragment>(fragment));
        }

        fragment.updateFloatWindowMenu();

        // Local file pages skip the network-error check.
        if (!replacedUrl.startsWith("file://")) {
            if (fragment.checkNetworkError()) {
                return;
            }
        }
    }

    /**
     * Returns true when the navigation was consumed here. Handlers run in a fixed order and the
     * first one that claims the URL ends the search: app actions, registered prefix handlers,
     * private schemes, conversation and SSO schemes (which also close the page), zip-app auth,
     * OAuth, whitelisted external schemes, then URL normalization.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (AppInteractHelper.handleUrlAction(fragment.getActivity(), url, fragment.mOpenWaterMask)) {
            return true;
        }

        boolean customHandled = false;

        WwLog.v("JsWebFragment.Url", "shouldOverrideUrlLoading: ", url, fragment.mNeedBlock);

        // Prefixes are compared case-insensitively. A handler that matches but returns false lets
        // later handlers try. A null URL skips every prefix handler.
        for (IUrlHandler urlHandler : fragment.mUrlHandlers) {
            String url_prefix = urlHandler.getHandledUrlPrefix().toLowerCase();
            if (url != null && url.toLowerCase().startsWith(url_prefix)) {
                customHandled = urlHandler.handleUrl(url);
                WwLog.i("JsWebFragment.Url", "shouldOverrideUrlLoading: ", urlHandler, customHandled);
                if (customHandled) {
                    break;
                }
            }
        }

        if (customHandled) {
            return true;
        }

        if (fragment.handlePrivateSchema(url)) {
            return true;
        }

        if (AppInteractHelper.handleConvScheme(url)) {
            fragment.finish();
            return true;
        }

        if (WWAPIHelper.handleSsoScheme(url, fragment.getActivity())) {
            fragment.finish();
            return true;
        }

        // ST/vid authentication runs through a callback and does not consume this navigation.
        // Checking continues below, and UrlAuthCallback later loads the authenticated URL.
        if (UrlAuthHelper.shouldAddStAndVid(url)) {
            UrlAuthHelper.processSTAuthAndVid(url, fragment.mAuthType == 3, new UrlAuthCallback(this));
        }

        // A zip-app auth URL is rewritten against multiWindowUri and stored as the fragment's URL.
        // The current load is stopped and the rewritten URL is loaded in its place.
        if (ZipAppAuthHelper.INSTANCE.isZipAppAuthUrl(url)) {
            final String finalUrl = ZipAppAuthHelper.INSTANCE.replaceZipAppAuthUrl(fragment.multiWindowUri, url);
            fragment.mUrl = finalUrl;
            webView.stopLoading();
            webView.loadUrl(finalUrl);

            WwLog.log(Log.INFO, "JsWebFragment", "shouldOverrideUrlLoading zipapp: " + finalUrl);
            return true;
        } else {
            boolean isOauthUrl = OpenApiEngine.IsOpenAPIRedirectURL(url);
            // OAuth redirect URLs listed in mNoAuthUrlSet skip this branch and go on to the scheme
            // and URL checks like ordinary links.
            if (isOauthUrl && !fragment.mNoAuthUrlSet.contains(url)) {
                String referUrl = fragment.getTargetUrl();
                // If no gesture password is set, only the setup dialog is shown and OAuth does not
                // start. Otherwise the task is parked in mOAuthTasks under a hash of URL and
                // referrer, and that id travels with request 1107 so the result can find it. Every
                // path here returns true.
                if (fragment.needVerifyGesutre(url)) {
                    //没有设置手势密码时
                    if (SharedPreferenceUtil.isGesturePwdEmpty()) {
                        fragment.showSetupGestureDialog();
                    } else {
                        int hashId = generateHashId(url, referUrl);
                        fragment.mOAuthTasks.put(hashId, fragment.new OAuthTask(url, referUrl));
                        Intent intent = SettingGesturePwdActivity.createIntent(128);
                        intent.putExtra("arg_oauth_taskid", hashId);
                        fragment.startActivityForResult(intent, 1107);
                    }
                } else {
                    fragment.checkOAuth(fragment.mWebView, url, referUrl);
                }

                return true;
            } else {
                Uri uri = Uri.parse(url);
                String schema = uri.getScheme();
                // The scheme is lowercased before lookup, so a whitelist entry matches only if it
                // is stored in lowercase.
                if (schema != null && fragment.mSchemaWhiteListSet.contains(schema.toLowerCase())) {
                    jumpApp(url);
                    return true;
                }

                // A corrected URL replaces the navigation only when it differs ignoring case.
                // Loading an equal URL would simply enter this method again with the same address.
                String validUrl = fragment.getValidUrl(url);
                if (validUrl != null) {
                    if (!validUrl.equalsIgnoreCase(url)) {
                        webView.loadUrl(validUrl);
                        return true;
                    }
                }


            }
        }

        return super.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Points the intent at the first activity that can view the URL, setting both its package and
     * its component. If the lookup throws or finds nothing, the intent stays implicit.
     */
    protected void jumpApp(String url) {

        Log.d("JsWebFragment", "jumpApp " + url);
        String scheme = Uri.parse(url).getScheme();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            List<ResolveInfo> infoList = fragment.getContext().getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo info : infoList) {
                if (info != null) {
                    String packetName = info.activityInfo.packageName;
                    String className = info.activityInfo.name;
                    ComponentName componentName = new ComponentName(packetName, className);
                    intent.setComponent(componentName);
                    intent.setPackage(packetName);
                    //只取一个
                    break;
                }
            }
        } catch (Throwable th) {
            Log.w("JsWebFragment", "doStartSchemaWithPackageName ", th);
        }
        // NEW_TASK together with MULTIPLE_TASK always starts the target in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        // The scheme is compared with its case intact. Schemes not in mSchemaNoDialogSet need the
        // user's confirmation through OpenAppConfirmListener before launch.
        if(!fragment.mSchemaNoDialogSet.contains(scheme)){
            BaseDialogUtil.showCommonDialog(fragment.getContext(), null, WwUtil.getString(R.string.web_schema_launch_tip),
                    WwUtil.getString(R.string.common_allow), WwUtil.getString(R.string.common_cancel), new OpenAppConfirmListener(this, intent));
        }else{
            WwUtil.startActivitySafely(intent);
        }

    }

    private int generateHashId(String str, String referUrl) {
        // The key joins the URL and referrer with "_". For example, "a" and "b" hash the string
        // "a_b", so the same OAuth URL opened from different pages gets different task ids unless
        // the hashes collide.
        String hashStr = str + "_" + referUrl;
        return Hash.hashInt(hashStr);
    }

    // implementation of WebViewClient
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        WebResourceResponse response = null;


        try {
            // Set first, so any intercepted resource counts as progress for the three-second proxy
            // check.
            fragment.mHasLoaded = true;

            String url = request.getUrl().toString();
            WwLog.log(Log.INFO, "JsWebFragment", "shouldInterceptRequest request 1: " + url);

            // URLs ending in "null" go straight to default loading.
            if (url.endsWith("null")) {
                return super.shouldInterceptRequest(view, request);
            }

            // The mail JS override and then the image response are tried first. The first non-null
            // answer is returned without touching headers.
            response = MailUtil.shouldInterceptJs(url);
            if (null != response) {
                return response;
            }

            response = WebImageResponse.from(url);
            if (response != null) {
                return response;
            }

            // The page's request headers are kept on the fragment, and download-auth headers are
            // added from the corp config before the general interceptor runs. Its result is
            // returned even when null.
            fragment.mRequestHeaders = request.getRequestHeaders();
            com.tencent.weworklocal.foundation.model.pb.Corpinfo.CorpConfig old = fragment.mCorpConfig;
            Map<String, String> newHeaders = FileDownloadEngine.addDownloadAuthHeader(url, old, fragment.mRequestHeaders);
            response = WebviewRequestInterceptor.interceptor(url, newHeaders);
        } catch (Throwable th) {
            WwLog.log(Log.WARN, "JsWebFragment", "shouldInterceptRequest failed 1 ", th);
            // Any failure falls back to the WebView's default loading.
            response = super.shouldInterceptRequest(view, request);
        }

        return response;
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WwLog.log(Log.INFO, "JsWebFragment", "shouldInterceptRequest request 2: " + url);
        try {
            fragment.mHasLoaded = true;

            if (url.endsWith("null")) {
                return super.shouldInterceptRequest(view, url);
            }
            WebResourceResponse response = MailUtil.shouldInterceptJs(url);
            if (null != response) {
                return response;
            }

            response = WebImageResponse.from(url);
            if (response != null) {
                return response;
            }

            // This overload has no request headers, so the download-auth headers are added to an
            // empty map and nothing is stored on the fragment.
            Map<String, String> requestHeaders = new HashMap<String, String>();
            com.tencent.weworklocal.foundation.model.pb.Corpinfo.CorpConfig old = fragment.mCorpConfig;
            Map<String, String> newHeaders = FileDownloadEngine.addDownloadAuthHeader(url, old, requestHeaders);
            response = WebviewRequestInterceptor.interceptor(url, newHeaders);

            return response;

        } catch (Throwable th) {
            WwLog.log(Log.WARN, "JsWebFragment", "shouldInterceptRequest failed 2 ", th);
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView w, final HttpAuthHandler handler, String host, String realm) {
        WwLog.log(Log.INFO, "JsWebFragment", "onReceivedHttpAuthRequest  host :" + host + " realm:" + realm);
        // The "SMARTGATE REQUEST ST" realm is answered automatically with the account vid as user
        // name and the proxy ST as password. The counter is reset at each start and finish, so
        // counts 0 to 9 proceed: ten answers per load, and the eleventh challenge is cancelled.
        if ("SMARTGATE REQUEST ST".equals(realm)) {
            if (fragment.mProxyAuthCount >= 10) {
                WwLog.log(Log.INFO, "JsWebFragment", "onReceivedHttpAuthRequest  proxyAuthCount =  :" + fragment.mProxyAuthCount);
                handler.cancel();
                return;
            }
            fragment.mProxyAuthCount++;
            if (handler != null) {
                String proxySt = Application.getInstance().GetProfileManager()
                        .GetCurrentProfile().getServiceManager().GetProxySrvice().getProxySt();
                WwLog.log(Log.INFO, "JsWebFragment", "onReceivedHttpAuthRequest " + "proxySt.length : "
                        + (proxySt == null ? 0 : proxySt.length()));
                handler.proceed(String.valueOf(AccountHelper.getVid()), proxySt);
                return;
            }
        }

        // The one-element arrays let both listeners share the password field and the dialog. The
        // dialog exists only after it is built, and the field only after it is inflated.
        final EditText[] passwordInput = new EditText[1];
        passwordInput[0] = null;

        final CustomInputDialog[] dialog = {null};
        // The first input takes the user name. PasswordInputListener turns the second input into a
        // password field once inflated, and PasswordSubmitListener answers the handler.
        dialog[0] = DialogUtil.showInputCustomTextListenerDialog(fragment.mContext, WwUtil.getString(R.string.web_need_auth_title),
                WwUtil.getString(R.string.web_need_auth_tip, host), WwUtil.getString(R.string.login_login),
                WwUtil.getString(R.string.common_cancel), WwUtil.getString(R.string.mail_username), "",
                InputType.TYPE_CLASS_TEXT,
                new PasswordInputListener(this, passwordInput, dialog),
                new PasswordSubmitListener(this, handler, passwordInput, dialog));
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        String replacedUrl = JsWebFragment.debugReplaceUrl(failingUrl, JsWebFragment.getDebugRegex(), JsWebFragment.getDebugReplaceString());
        WwLog.i("JsWebFragment.Url", "onReceivedError errorCode:" + errorCode + " failingUrl:" + replacedUrl +
                " containFile: " + fragment.mDownloadFileUrl.contains(replacedUrl));


        // A proxy reload is tried first. Default handling and the error view run only when
        // refreshUsingProxy returns false, and URLs recorded as file downloads get no error view.
        if (!fragment.refreshUsingProxy(replacedUrl)) {
            super.onReceivedError(view, errorCode, description, replacedUrl);
            if (fragment.mDownloadFileUrl.contains(replacedUrl)) {
                return;
            }
            fragment.updateErrorPageView(errorCode, description, replacedUrl);
        }

    }

    @Override
    public void doUpdateVisitedHistory(WebView webview, String url, boolean flash) {
        super.doUpdateVisitedHistory(webview, url, flash);
    }

}
