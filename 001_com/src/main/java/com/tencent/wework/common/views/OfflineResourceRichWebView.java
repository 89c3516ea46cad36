/*
 * Intercepts a web view's resource requests and serves them from downloaded offline packages, each
 * keyed by the _offid query parameter of a URL. Doc, sheet and mail doc/excel page URLs are first
 * rewritten into an index.html URL that carries a fixed package id. This lets the page and each
 * sub-request be mapped to files under the package's resource directory. A missing or unverified
 * package, an unknown file type or an unreadable file gives null, and the request goes to the
 * network. Loading a URL first triggers its package download, then loads it without the parent's
 * local-file redirection. Custom-scheme login requests are answered by calling a page JS function
 * with fresh login tokens.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.pb.paintpad.common.FileUtil;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.BaseUrlAuthHelper;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.OfflineResVerifyEngine;
import com.tencent.wework.common.utils.OfflineWebResDownloadManager;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.callback.IExchangeStCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.LoginService;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineResourceRichWebView extends OfflineResourceWebView {
    /**
     * Returning true from run consumes the navigation before the login-request handler is
     * consulted.
     */
    public static abstract interface OverrideUrlLoadingRunnable {
        abstract boolean run(WebView view, String str);
    }

    private static final String REFERER = "Referer";
    private static final String TAG = "OfflineResourceRichWebView";

    /**
     * Package ids put into rewritten doc and sheet URLs; the TEST_ pair is used instead when the
     * config flag read by getTncDocOfflineId and getTncSheetOfflineId is set.
     */
    public static final String DOC_ID = "5c867bc898b98d79a986d920";
    public static final String SHEET_ID = "5c867f68da5d5e3b0e50d379";
    public static final String TEST_DOC_ID = "5c867c084d0dc07998eafedb";
    public static final String TEST_SHEET_ID = "5c867f71d840ba3b08053f98";

    /**
     * Package ids appended by preTreatMailDocUrl, chosen by whether the URL matches a mail doc or
     * a mail excel prefix.
     */
    private static final String MAIL_DOC_OFFID = "5c9f961d602755563a4dd7df";
    private static final String MAIL_EXCEL_OFFID = "5c9a25f3602755563a4dd7cd";
    private static final String MAIL_DOC_PERFIX = "https://doc.qmail.com/docs/p/";
    private static final String MAIL_EXCEL_PERFIX = "https://doc.qmail.com/docs/e/";

    private static final String TNCDOC_PREFIX = "https://docs.qq.com/doc/";
    private static final String TNCDOC_PREFIX_2 = "https://wxdocs.qq.com/doc/";
    /**
     * Shared by isTncDocUrl and isTncSheetUrl, so a URL with this prefix counts as both and
     * getWebResourceResponseByIntercept treats it as a doc.
     */
    private static final String TNC_PREFIX_3 = "https://openapi.wxdocs.qq.com";
    private static final String TNCDOC_RES_PATH = "tim/doc/static/";

    private static final String TNCSHEET_PREFIX = "https://docs.qq.com/sheet/";
    private static final String TNCSHEET_PREFIX_2 = "https://wxdocs.qq.com/sheet/";
    private static final String TNCSHEET_RES_PATH = "/sheet/static/";

    private static final String MAIL_DOC_PERFIX_2 = "http://doc.weixin.qq.com/ww/doc";
    private static final String MAIL_EXCEL_PERFIX_2 = "http://doc.weixin.qq.com/ww/excel";

    /**
     * Selects which index.html and static directory getTncDocLocalUrlPath and
     * getTncDocResourcePath build; any other value makes both return an empty path.
     */
    public interface TncType {
        int DOC = 1;
        int SHEET = 2;
    }

    /**
     * Installed by both constructors; routes navigations through the optional runnable and the
     * login handler, and every resource request through the offline lookup.
     */
    private final WebViewClient mInterceptWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "shouldOverrideUrlLoading", url);

            // The caller's hook gets the first chance; if it declines, only a login request is
            // consumed and any other URL loads normally.
            if (mRunnable != null) {
                if (mRunnable.run(view, url)) {
                    return true;
                }
            }

            return handleGetLoginStateReq(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // A null response lets the web view fetch the resource from the network.
            WebResourceResponse resp = getWebResourceResponseByIntercept(view, request);
            String url = request.getUrl().toString();
            Log.d(TAG, "shouldInterceptRequest " + (resp!=null),url);
            return resp;
        }
    };

    /**
     * Each JS dialog callback defers to the default client behaviour.
     */
    private final WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsAlert(webView, s, s1, jsResult);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsConfirm(webView, s, s1, jsResult);
        }

        @Override
        public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
        }
    };

    /**
     * Nullable; it can be set at any time and is read on each navigation.
     */
    private  OverrideUrlLoadingRunnable mRunnable;
    public void setOverrideUrlLoadingRunnable(OverrideUrlLoadingRunnable runnable){
        mRunnable = runnable;
    }

    public OfflineResourceRichWebView(Context context) {
        super(context);
        // Replaces any clients the parent constructor installed, so interception is in place
        // before the first load.
        setWebViewClient(mInterceptWebViewClient);
        setWebChromeClient(mWebChromeClient);
    }

    public OfflineResourceRichWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(mInterceptWebViewClient);
        setWebChromeClient(mWebChromeClient);
    }


    /**
     * Consumes every URL with the custom scheme and the login host, even when the callback name or
     * the page host is rejected, so such a URL is never loaded as a page; any other URL, or null,
     * returns false. Tokens arrive asynchronously: a client token is requested, then the session
     * is exchanged, and the result is injected as a javascript: URL that calls the named function.
     */
    public static boolean handleGetLoginStateReq(WebView webView, String url){
        if(url==null){
            return false;
        }

        // handles wxwork://get_login?callback=<js function name>
        Uri uri = Uri.parse(url);
        if (uri == null || !"wxwork".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }

        String host = uri.getHost();
        if (!"get_login".equals(host)) {
            return false;
        }

        final String callback = uri.getQueryParameter("callback");
        // only a plain js function name may be used as callback
        if (callback == null || !callback.matches("[A-Za-z_$][\\w$.]*")) {
            Log.e(TAG, "invalid js callback");
            return true;
        }
        // only a page of the app's own server, or of the two hosts or their subdomains, gets the login state
        String pageHost = webView.getUrl() == null ? null : Uri.parse(webView.getUrl()).getHost();
        // The host checked is that of the page currently shown, not the requested URL; a page with
        // no URL or no host gets nothing. The host is lowercased first, and the pattern allows any
        // number of leading labels before the two fixed hosts.
        if (pageHost == null || !(WwUtil.needValidateHost(pageHost) || pageHost.toLowerCase().matches("(.+\\.)?(work|doc)\\.weixin\\.qq\\.com"))) {
            return true;
        }
        // With no login service the request is still consumed, and no callback is made.
        LoginService loginService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService();
        if (loginService != null) {
            // The client token from the first request is captured by the lambda and sent alongside
            // the exchanged session values.
            BaseUrlAuthHelper.RequestCST((err, cst) -> loginService.ExchangeSt(new IExchangeStCallback(){

                        @Override
                        public void onResult(int statusCode, WwLoginKeys.LoginKeys keys, Common.UserInfo userInfo) {

                            if(statusCode==0 && keys != null ){
                                Log.i(TAG, "ww exchangeSt success");
                                // The session token bytes go to the page as a hex string, and vid
                                // is the current account id as decimal text.
                                String newSt = StringUtil.Bytes2HexString(keys.st);
                                String newVid = String.valueOf(AccountUtil.getVid());

                                JSONObject jsObj = new JSONObject();
                                // If any put fails, the page gets no callback at all.
                                try {
                                    jsObj.put("deviceid", WwUtil.getImei());
                                    jsObj.put("cst", cst);
                                    jsObj.put("vid", newVid);
                                    jsObj.put("st", newSt);
                                    jsObj.put("err_code", 0);
                                    // The script is callback(json) as a javascript: URL; the
                                    // callback name reaches here only after the identifier-pattern
                                    // check above.
                                    String jsCall = "javascript:" + callback + "(" + jsObj.toString() + ")";
                                    Log.d(TAG, "js callback", callback);
                                    DocShareUtil.executeJavaScript(webView, jsCall,null);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            else {
                                Log.e(TAG, "ww exchangeSt fail:" + statusCode);
                                // The page receives only err_code: the non-zero status, or 0 when
                                // the status was 0 but no keys came back.
                                DocShareUtil.executeJavaScript(webView, "javascript:" + callback + "({\"err_code\":" + statusCode + "})", null);
                            }
                        }
                    })
            );
        }
        return true;
    }

    /**
     * 检测是否存在离线资源，如果存在则读去本地资源并返回，否则返回null走网络请求
     */
    public static WebResourceResponse getWebResourceResponseByIntercept(WebView webView, WebResourceRequest request) {
        // Any exception below, including a null page URL reaching the prefix checks, leaves resp
        // null so the request goes to the network.
        WebResourceResponse resp = null;
        try {
            String wvUrl = webView.getUrl();
            String currentUrl = wvUrl;
            String testRequestUrl = request.getUrl().toString();
            // Package checks and file lookups use the rewritten URL, while the original page URL
            // stays in wvUrl so the request for the page itself can still be recognised by
            // equality.
            if (isTncDocUrl(currentUrl) || isTncSheetUrl(currentUrl)) {
                currentUrl = preTreatTncDocUrl(currentUrl);
                // Tested on the rewritten URL, which keeps scheme, host and path; a URL matching
                // both doc and sheet prefixes is treated as a doc.
                int tncType = isTncDocUrl(currentUrl) ? TncType.DOC : TncType.SHEET;
                if (checkOfflineResourceExist(currentUrl)) {
                    resp = getTncWebResourceResponse(wvUrl, currentUrl, testRequestUrl, tncType);
                }
            } else if (isMailDocUrl(currentUrl) || isMailExcelUrl(currentUrl)) {
                currentUrl = preTreatMailDocUrl(currentUrl);
                if (checkOfflineResourceExist(currentUrl)) {
                    resp = getNormalWebResourceResponse(wvUrl, currentUrl, testRequestUrl);
                }
            } else {
                // Other pages must carry _offid themselves; without it getOffid returns null and
                // no lookup happens.
                if (checkOfflineResourceExist(currentUrl)) {
                    resp = getNormalWebResourceResponse(currentUrl, currentUrl, testRequestUrl);
                }
            }
        } catch (Exception e) {
        }
        return resp;
    }

    @Override
    public void loadUrl(String url) {
        // Triggers the package download for the URL's _offid before loading.
        updateOfflineResource(url);
        checkAndLoadUrl(url);
    }

    private void checkAndLoadUrl(String url) {
        Log.d(TAG, "loadUrl", url);
        if (url != null) {
            // Calls the path that goes straight to WwWebView.loadUrl, so
            // OfflineResourceWebView.loadUrl's redirect to a local file is skipped and offline
            // content arrives only through interception.
            super.onLoadUrl(url);
        }
    }

    /**
     * 检查是否存在离线资源
     */
    private static boolean checkOfflineResourceExist(String currentUrl) {
        // A URL without _offid gives a null offid and the result is false.
        String offid = getOffid(currentUrl);
        boolean ret = offid != null && OfflineWebResDownloadManager.getInstance().offlineResExist(offid);
        // With file verification enabled, the package must also pass the verify engine on its
        // resource path; this runs on each intercepted request that reaches here.
        if (WwConfig.OFFLINE_RES_ENABLE_FILE_VERIFY) {
            ret = ret && OfflineResVerifyEngine.getInstance().verify(offid, OfflineWebResDownloadManager.getInstance().getResourcePath(offid));
        }
        return ret;
    }

    /**
     * 更新离线资源
     */
    public static void updateOfflineResource(String currentUrl) {
        String offid = getOffid(currentUrl);
        updateOfflineResourceWithOffid(offid);
    }

    /**
     * A null offid is ignored, and any exception from the download manager is swallowed.
     */
    public static void updateOfflineResourceWithOffid(String offid) {
        try {
            if (offid != null) {
                OfflineWebResDownloadManager.getInstance().downloadOfflineResource(offid, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取离线资源路径
     */
    private static String getLocalUrlPathNew(String currentUrl, String offid) {
        // Builds the page file as resource directory, host, path and an .html suffix: for host h
        // and path /p/abc this gives <res>/h/p/abc.html. Returns an empty string on any exception.
        String localUrlPath = "";
        try {
            String resPath = OfflineWebResDownloadManager.getInstance().getResourcePath(offid) + File.separator;
            Uri uri = Uri.parse(currentUrl);
            String path = uri.getHost() + uri.getPath();
            localUrlPath = resPath + path + ".html";
        } catch (Exception e) {
        }
        return localUrlPath;
    }

    /**
     * Maps a sub-resource URL to resource directory plus host plus path; Uri.getPath leaves out
     * the query.
     */
    private static String getLocalResourcePath(String currentUrl, String offid) {
        String localUrlPath = "";
        try {
            String resPath = OfflineWebResDownloadManager.getInstance().getResourcePath(offid) + File.separator;
            Uri uri = Uri.parse(currentUrl);
            String path = uri.getHost() + uri.getPath();
            if (path.contains("?_offid")) {
                path = path.substring(0, path.indexOf("?_offid"));
            }
            localUrlPath = resPath + path;
            // Canonical paths resolve ".." segments, so a request path that would point outside
            // the package directory gives an empty path instead.
            if (!new File(localUrlPath).getCanonicalPath().startsWith(new File(resPath).getCanonicalPath() + File.separator)) {
                localUrlPath = "";
            }
        } catch (Exception e) {
        }
        return localUrlPath;
    }

    /**
     * Returns "" for null or empty input, and null when the query has no _offid.
     */
    private static String getOffid(String currentUrl) {
        if (StringUtil.isNullOrEmpty(currentUrl)) {
            return "";
        }
        Uri uri = Uri.parse(currentUrl);
        return uri.getQueryParameter("_offid");
    }

    /**
     * The page request itself, matched exactly against the page URL, is served as text/html from
     * its .html file. A sub-request with its own _offid is served from that package, which is
     * downloaded first if missing. Any other sub-request is served from the page's package only
     * for js, css or image extensions.
     */
    private static WebResourceResponse getNormalWebResourceResponse(String wvUrl, String currentUrl, String requestUrl) {
        String offid = getOffid(currentUrl);

        String path;
        String contentType = "";
        if (wvUrl.equals(requestUrl)) {
            contentType = "text/html";
            path = getLocalUrlPathNew(currentUrl, offid);
        } else {
            //子层及后续层的子链接
            String requestOffid = getOffid(requestUrl);
            if (!StringUtil.isNullOrEmpty(requestOffid)) {
                if (!checkOfflineResourceExist(requestUrl)) {
                    // A missing or unverified package is requested, and this request falls back to
                    // the network.
                    updateOfflineResource(requestUrl);
                    return null;
                }
                // The content type stays empty here, whatever the file type.
                path = getLocalResourcePath(requestUrl, requestOffid);
            } else {
                contentType = getMimeType(requestUrl);
                if (contentType == null) {
                    return null;
                }
                path = getLocalResourcePath(requestUrl, offid);
            }

        }
        // Every response carries the rewritten page URL as its Content-Location.
        return buildWebResourceResponse(offid, path, contentType, currentUrl);
    }


    /**
     * Reads the whole file into memory; an IOException leaves the bytes null, so the method
     * returns null and the network is used. The extension parameter holds a MIME type or an empty
     * string and serves as both the response MIME type and the Content-Type header.
     */
    private static WebResourceResponse buildWebResourceResponse(String offid,
                                                                String filePath,
                                                                String extension,
                                                                String currentUrl) {
        File file = new File(filePath);
        byte[] fileBytes = null;
        try {
            fileBytes = FileUtil.getBytesFromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (fileBytes == null) {
            return null;
        } else {

            Log.i(TAG, "getWebResourceResponseByIntercept", offid, filePath);
            WebResourceResponse resp = null;
            ByteArrayInputStream bis = new ByteArrayInputStream(fileBytes);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Length", String.valueOf(fileBytes.length));
            headers.put("Content-Type", extension);
            headers.put("Content-Location", currentUrl);
            // Status is always 200 and the encoding UTF-8, whatever the file type.
            resp = new WebResourceResponse(extension, "UTF-8", 200, "OK", headers, bis);
            return resp;
        }
    }

    /**
     * Builds a text/html response with status 404 and a one-byte zero body.
     */
    public static WebResourceResponse build404WebResourceResponse(String currentUrl) {
        byte[] fileBytes = new byte[]{0};
        ByteArrayInputStream bis = new ByteArrayInputStream(fileBytes);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "text/html");
        headers.put("Content-Location", currentUrl);
        headers.put("Content-Length", String.valueOf(fileBytes.length));
        WebResourceResponse resp = new WebResourceResponse("text/html", "UTF-8", 404, "ERROR", headers, bis);
        return resp;
    }

    private static String getMimeType(String currentUrl) {
        String contentType = "";
        String extension = StringUtil.getExtensionName(currentUrl);
        if ("js".equals(extension)) {
            contentType = "application/x-javascript";
        } else if ("css".equals(extension)) {
            contentType = "text/css";
        } else if ("jpeg".equals(extension) || "gif".equals(extension) ||
                "png".equals(extension) || "jpg".equals(extension)) {
            contentType = "image/*";
        } else {
            contentType = null;
        }
        return contentType;
    }

    /**
     * 腾讯文档
     */

    public static String getTncDocOfflineId() {
        // A config flag selects the TEST_ package id instead of the other one.
        return WwConfig.TCNT_DOC_USE_TEST_OFFLINE_ID ? TEST_DOC_ID : DOC_ID;
    }

    public static String getTncSheetOfflineId() {
        return WwConfig.TCNT_DOC_USE_TEST_OFFLINE_ID ? TEST_SHEET_ID : SHEET_ID;
    }

    /**
     * @return whether the url is a doc url, like: https://docs.qq.com/doc/xxxx
     */
    public static boolean isTncDocUrl(String url) {
        // A null url throws NullPointerException.
        return url.startsWith(TNCDOC_PREFIX) || url.startsWith(TNCDOC_PREFIX_2) || url.startsWith(TNC_PREFIX_3);
    }

    /**
     * @return whether the url is a sheet url, like: https://docs.qq.com/sheet/xxxx
     */
    public static boolean isTncSheetUrl(String url) {
        return url.startsWith(TNCSHEET_PREFIX) || url.startsWith(TNCSHEET_PREFIX_2) || url.startsWith(TNC_PREFIX_3);
    }

    /**
     * move doc padid into query
     *
     * @return url like: https://docs.qq.com/doc/index.html?_offid=xxxx&padid=xxxx
     */
    public static String preTreatTncDocUrl(String url) {
        // Example: a page whose path ends in /doc/ABC with query x=1 becomes
        // .../doc/index.html?_offid=<doc id>&padid=ABC&x=1, assuming getLastPathComponent yields
        // ABC.
        Uri uri = Uri.parse(url);
        if (isTncDocUrl(url) || isTncSheetUrl(url)) {
            String prefix = String.format("%s://%s%s", uri.getScheme(), uri.getHost(), uri.getPath());
            String padid = StringUtil.getLastPathComponent(prefix);
            // String.replace removes every occurrence of padid in scheme, host and path, not only
            // the last segment.
            prefix = prefix.replace(padid == null ? "" : padid, "") + "index.html";
            String offid = String.format("_offid=%s", isTncDocUrl(url) ? getTncDocOfflineId() : getTncSheetOfflineId());
            StringBuilder sb = new StringBuilder(prefix);
            sb.append("?");
            sb.append(offid);
            if (padid != null && padid.length() > 0) {
                sb.append("&");
                sb.append("padid=");
                sb.append(padid);
            }
            // The original query parameters are kept after _offid and padid.
            if (uri.getQuery() != null && uri.getQuery().length() > 0) {
                sb.append("&");
                sb.append(uri.getQuery());
            }
            url = sb.toString();
        }
        return url;
    }

    /**
     * get doc offline local path
     *
     * @return path like: <resource path>/docs.qq.com/doc/index.html
     */
    private static String getTncDocLocalUrlPath(String url, String offid, int tncType) {
        // Only the host and the type choose the page file; padid and the query play no part, so
        // every doc on a host shares one <res>/<host>/doc/index.html.
        String resPath = OfflineWebResDownloadManager.getInstance().getResourcePath(offid) + File.separator;
        Uri uri = Uri.parse(url);
        String path = uri.getHost();
        if (tncType == TncType.DOC) {
            return new StringBuilder(resPath).append(path).append("/doc/index.html").toString();
        } else if (tncType == TncType.SHEET) {
            return new StringBuilder(resPath).append(path).append("/sheet/index.html").toString();
        }
        return "";
    }

    /**
     * get doc offline static resource path
     */

    private static String getTncDocResourcePath(String url, String requestUrl, String offid, int tncType) {
        String resPath = OfflineWebResDownloadManager.getInstance().getResourcePath(offid) + File.separator;
        // Only the requested file name is kept; any directories between the static path and the
        // file are dropped.
        String fileName = StringUtil.getLastPathComponent(requestUrl);
        // The host comes from the page URL, not from the request.
        String path = Uri.parse(url).getHost();

        if (tncType == TncType.DOC) {
            return new StringBuilder(resPath).append(path).append(TNCDOC_RES_PATH).append(fileName).toString();
        } else if (tncType == TncType.SHEET) {
            return new StringBuilder(resPath).append(path).append(TNCSHEET_RES_PATH).append(fileName).toString();
        }

        return "";
    }

    /**
     * Serves the page from the shared index.html and static requests from the type's static
     * directory. Other js, css or image requests come from the page package by their own host and
     * path, and anything else returns null.
     */
    private static WebResourceResponse getTncWebResourceResponse(String wvUrl, String currentUrl, String requestUrl, int tncType) {
        String offid = getOffid(currentUrl);
        String path;
        String contentType = "";
        if (wvUrl.equals(requestUrl)) {
            contentType = "text/html";
            path = getTncDocLocalUrlPath(currentUrl, offid, tncType);
        } else {

            String uriPath = Uri.parse(requestUrl).getPath();
            // A request counts as static when its path starts with either static constant, or its
            // full URL starts with the doc or sheet static prefix.
            if ((uriPath != null && (uriPath.startsWith(TNCDOC_RES_PATH) || uriPath.startsWith(TNCSHEET_RES_PATH)))
                    || requestUrl.startsWith(TNCSHEET_PREFIX + "static/")
                    || requestUrl.startsWith(TNCDOC_PREFIX + "static/")
            ) {
                // The content type stays empty for static files.
                path = getTncDocResourcePath(currentUrl, requestUrl, offid, tncType);
            } else {
                contentType = getMimeType(requestUrl);
                if (contentType == null) {
                    return null;
                }
                path = getLocalResourcePath(requestUrl, offid);
            }
        }


        return buildWebResourceResponse(offid, path, contentType, currentUrl);
    }

    /**
     * Null or empty input gives false rather than an error.
     */
    public static boolean isMailDocUrl(String url) {
        return !StringUtil.isNullOrEmpty(url) && (url.startsWith(MAIL_DOC_PERFIX) || url.startsWith(MAIL_DOC_PERFIX_2));
    }

    public static boolean isMailExcelUrl(String url) {
        return !StringUtil.isNullOrEmpty(url) && (url.startsWith(MAIL_EXCEL_PERFIX) || url.startsWith(MAIL_EXCEL_PERFIX_2));
    }

    /**
     * Example: a path ending in /ABC with query x=1 becomes the same scheme, host and path plus
     * /index.html?_offid=<mail doc id>&x=1; unlike preTreatTncDocUrl, no path segment is moved
     * into the query.
     */
    public static String preTreatMailDocUrl(String url) {
        if (isMailDocUrl(url) || isMailExcelUrl(url)) {
            Uri uri = Uri.parse(url);
            String prefix = String.format("%s://%s%s", uri.getScheme(), uri.getHost(), uri.getPath());
            prefix = prefix + "/index.html";
            String offid = String.format("_offid=%s", isMailDocUrl(url) ? MAIL_DOC_OFFID : MAIL_EXCEL_OFFID);
            StringBuilder sb = new StringBuilder(prefix);
            sb.append("?");
            sb.append(offid);
            if (uri.getQuery() != null && uri.getQuery().length() > 0) {
                sb.append("&");
                sb.append(uri.getQuery());
            }
            url = sb.toString();
        }
        return url;
    }
}
