package com.tencent.wework.common.web;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import com.tencent.pb.common.util.ProxySettings;
import com.tencent.proxy.ProxyNative;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.controller.WebViewMenuBuilder;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.MD5Util;
import com.tencent.wework.common.utils.SaasUrlAuthHelper;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.UrlAuthHelper;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WwWebView;
import com.tencent.wework.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.foundation.logic.Application;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class JsWebFragment extends SuperFragment implements View.OnLongClickListener, DownloadListener,
        TopBarView.IOnButtonClickedListener {
    protected Context mContext;
    protected Bundle mBundle;
    protected TopBarView mTopBar = null;
    private WebViewMenuBuilder mMenuBuilder = null;
    private FrameLayout mParent;
    private ProgressBar mProgressBar = null;
    WwWebView mWebView = null;
    String mUrl = null;
    private String mTitle = null;
    private String mSubTitle = null;
    private String mIcon = null;
    private String mWebDescription;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri []> mUploadMessages;
    boolean mOnlyShowLeftCloseButton;
    private boolean mIsLocalH5Login;
    private Bitmap mPageReceivedIcon = null;
    int mAuthType = -1;
    private boolean mWebProxySwitchOpen;
    private HashMap<String, Integer> mRetryCount = new HashMap<>();
    private int mLocalPort;
    private ProxySettings.Proxy mProxy;
    private int mApplyType;
    String mLastLookUrl = null;
    private boolean mForceShowMoreAction;
    HashSet<String> mSchemaWhiteListSet;
    HashSet<String> mSchemaNoDialogSet;
    String mFailUrl;
    private ProxyNative.ProxyResetListener mProxyResetListener;

    public static class WebViewEventItem {
        public static final String TOPIC_WEB_VIEW_EVENT = "topic_web_view_event";
        private String mEventName = null;
        private Map<String, Object> mParam = null;

        public String getEventName() {
            return mEventName;
        }

        public void setEventName(String eventName) {
            mEventName = eventName;
        }

        public Map<String, Object> getParam() {
            return mParam;
        }

        public void setParam(Map<String, Object> param) {
            mParam = param;
        }

        @Override
        public String toString() {
            return StringUtil.formatArguments("mEventName", mEventName, "mParam", mParam);
        }
    }

    protected boolean shouldShowTopBarMenu() {
        if (mUrl == null || mUrl.contains("weeklySummaryAdmin.html")) {
            return false;
        }

        return !hasPrivatePermission() || isLishiUrl(mUrl) || mForceShowMoreAction;
    }

    protected boolean showRightMenu(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        WwLog.v("JsWebFragment", "showRightMenu", bundle);

        String key = bundle.getString("menuKey");
        if (TextUtils.equals(key, "hide") && mApplyType > 0) {
            mTopBar.setButton(8, 0, 0, false);
        }

        return false;
    }

    private boolean notifyWebViewEvent(Bundle data) {
        if (data == null) {
            return false;
        }

        final String eventName = data.getString("eventName");
        data.getString("info");

        WebViewEventItem item = new WebViewEventItem();
        item.setEventName(eventName);
        item.setParam(newParam("eventName", eventName));

        WwUtil.getEventCenter().dispatchEvent(WebViewEventItem.TOPIC_WEB_VIEW_EVENT, 0, 0, 0, item);

        return true;
    }

    @Override
    public void initView() {
        mParent = (FrameLayout) getActivity().getWindow().getDecorView();

        if (mBundle != null) {
            mOnlyShowLeftCloseButton = mBundle.getBoolean("extra_only_show_left_close_button", false);
        }
        if (mOnlyShowLeftCloseButton) {
            mTopBar.setButton(1, com.veltevio.wxwork.R.drawable.svg_topbar_icon_delete, -1);
        } else {

            if (!mIsLocalH5Login) {
                mTopBar.setButton(1, com.veltevio.wxwork.R.drawable.svg_topbar_icon_delete, -1);
            }

            if (mWebView.canGoBack()) {
                setTopBarViewMainTitlePosition(false, mTitle);
            } else {
                setTopBarViewMainTitlePosition(true, mTitle);
            }
            if (!StringUtil.isNullOrEmpty(mSubTitle)) {
                mTopBar.setButton(48, -1, mSubTitle);
            }
            if (mAuthType == 3) {
                mTopBar.setButton(32, -1, com.veltevio.wxwork.R.string.common_re_try);
            } else {
                if (shouldShowTopBarMenu() && mMenuBuilder.MenuItemNum() > 0) {
                    mTopBar.setButton(32, com.veltevio.wxwork.R.drawable.svg_topbar_icon_more, 0, false);
                }
            }
            if (mApplyType > 0) {
                mTopBar.setButton(8, com.veltevio.wxwork.R.drawable.top_bar_apply_list, 0, false);
            }
            initTopBarViewBackButton();
        }

        mTopBar.setOnButtonClickedListener(this);
        mTopBar.setCustomColorAndStatusBar(getActivity().getWindow(), WwUtil.getColor(com.tencent.R.color.custom_color_topbar_main));

        Uri.parse(mUrl).getHost();

        mWebProxySwitchOpen = ProxySettings.proxyWebIsOpen();
        mLocalPort = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetProxySrvice().getLocalProxyPort();
        WwLog.i("JsWebFragment", "mWebProxySwitchOpen : " + mWebProxySwitchOpen + " mLocalPort :" + mLocalPort + " proxyService: " +
                ProxySettings.getProxyService());
        if (mWebProxySwitchOpen && mLocalPort > 0) {
            mProxy = new ProxySettings.Proxy();
            mProxy.host = "127.0.0.1";
            mProxy.port = mLocalPort;
        }
        initWebView();


    }

    private void updateProgress(final String method, int newProgress) {
        WwLog.v("JsWebFragment", method, " updateProgress: ", newProgress);
        if (newProgress >= 0 && newProgress < 100) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(newProgress);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public final void initSchemaWhiteListSet() {
        mSchemaWhiteListSet.add("rdmapp");
        mSchemaWhiteListSet.add("mqq");
        mSchemaWhiteListSet.add("mqqwpa");
        mSchemaWhiteListSet.add("mqqapi");
        mSchemaWhiteListSet.add("weixin");

        mSchemaWhiteListSet.add("qqmail");
        mSchemaWhiteListSet.add("qqmusic");
        mSchemaWhiteListSet.add("wxAPP_ID_PLACEHOLDER");

        mSchemaWhiteListSet.add("sms");
        mSchemaWhiteListSet.add("mms");
        mSchemaWhiteListSet.add("tel");
        mSchemaWhiteListSet.add("mailto");

        mSchemaWhiteListSet.add("qqnews");

        // 不需要确认弹窗的scheme
        mSchemaNoDialogSet.add("weixin");

        mSchemaNoDialogSet.add("sms");
        mSchemaNoDialogSet.add("mms");
        mSchemaNoDialogSet.add("tel");
        mSchemaNoDialogSet.add("mailto");

        mSchemaNoDialogSet.add("wxwork");

        try {
            String [] whiteList = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo().urlProtocolWhitelist;
            if (whiteList != null) {
                for (int index = 0; index < whiteList.length; ++index) {
                    mSchemaWhiteListSet.add(whiteList[index]);
                }
            }
        } catch (Throwable e) {
            WwLog.log(4, "JsWebFragment", "initSchemaWhiteListSet", e);
        }
    }

    protected void initProxy() {
        if (mProxy != null) {
            WwLog.log(5, "JsWebFragment", "initWebView setProxy host:" + mProxy.host + " port:" + mProxy.port);
            ProxySettings.setProxy(mContext, mProxy.host, mProxy.port);
        }
    }

    protected void resetProxy() {
        if (mProxy != null) {
            WwLog.log(5, "JsWebFragment", "reProxy");
            ProxySettings.resetProxy(mContext);
        }
    }

    private void initWebView() {

        initSchemaWhiteListSet();

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCacheMaxSize(8388608L);
        String appCachePath = FileUtil.getDataFilePath("webview_cache");
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);

        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        //关闭密码保存提醒功能
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setSaveFormData(false);
        //启用地理定位
        mWebView.getSettings().setGeolocationEnabled(true);

        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.getSettings().setDatabasePath("/data/data/com.tencent.wework/app_database");

        try {
            IX5WebSettingsExtension ext = mWebView.getSettingsExtension();
            if (ext != null) {
                ext.setBlockLocalAddressEnable(false);
            }
        } catch (Throwable e) {
            WwLog.log(4, "JsWebFragment", "initWebView", e);
        }


        initProxy();

        ProxyNative.getInstance().addProxyResetListener(mProxyResetListener);
        mWebView.setDownloadListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int l, int t, int oldl, int oldt) {
                    int h = t - oldt;

                    if (h > 10) {
                        WwLog.v("JsWebFragment", "onScrollChange t : ", t, " oldt: ", oldt);

                        webViewOnScrollChange();
                    }
                }
            });
        }

        mWebView.setWebChromeClient(new WebChromeClient() {

            View myNormalView;
            View myVideoView;
            IX5WebChromeClient.CustomViewCallback callback;

            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int newProgress) {
                updateProgress("onProgressChanged", newProgress);
                mLastLookUrl = webView.getUrl();
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, String title) {
                super.onReceivedTitle(webView, title);

                if (isLoadedError(webView)) {
                    WwLog.v("JsWebFragment", "onReceivedTitle ignored mFailUrl: ", mFailUrl);
                    return;
                }
                WwLog.v("JsWebFragment", "onReceivedTitle: ", title,
                        " mTitle: ", mTitle);

                if (!TextUtils.isEmpty(title)) {
                    mTitle = title;
                }

                if (!mOnlyShowLeftCloseButton && !TextUtils.isEmpty(title) && mTopBar != null) {


                    if (mWebView.canGoBack()) {
                        setTopBarViewMainTitlePosition(false, title);
                    } else {
                        setTopBarViewMainTitlePosition(true, title);
                    }

                    ensureTopBarViewGobackButtonStatus();
                    enableTopBarViewCloseButton(mWebView.canGoBackOrForward(showClosePageIndex()));


                }
            }


            @Override
            public void onReceivedIcon(com.tencent.smtt.sdk.WebView webView, Bitmap icon) {
                super.onReceivedIcon(webView, icon);
                mPageReceivedIcon = icon;
                if (mMenuBuilder != null) {
                    mMenuBuilder.setPageReceivedIcon(icon);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage != null) {
                    String message = consoleMessage.message();
                    if (message != null) {
                        String message_head = message.substring(0, Math.min(message.length(), 64));
                        if (message_head.startsWith("KV://put/")) {
                            ConsoleApi.parseKV(message, "KV://put/", new ConsoleApi.KVHandler() {
                                @Override
                                public boolean handle(final String k, final String v) {
                                    if (k != null) {
                                        FileUtil.writeFile(FileUtil.getDataFilePath(MD5Util.MD5Encode(k.getBytes())), v.getBytes());
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            });
                            WwLog.w("JsWebFragment.Url", "onConsoleMessage: ", message_head, "...length:",
                                    message.length());
                            return true;
                        }
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsPrompt(com.tencent.smtt.sdk.WebView view, String url, final String message, final String result, JsPromptResult jsPromptResult) {

                if (message.startsWith("parsecontenticon:")) {
                    final String res = message.substring(17);
                    WwLog.d("HTML", "onJsPrompt parsecontenticon", res);
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(mIcon)) {
                                mIcon = res;
                            }
                        }
                    });
                    jsPromptResult.cancel();
                    return true;
                } else if (message.startsWith("parsecontentdesp:")) {
                    final String res = message.substring(17);
                    WwLog.d("HTML", "onJsPrompt parsecontentdesp", res);
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebDescription = res;
                        }
                    });
                    jsPromptResult.cancel();
                    return true;
                }

                return super.onJsPrompt(view, url, message, result, jsPromptResult);
            }


            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;

                //优先检查capture参数
                if (TextUtils.equals(capture, "camera")) {
                    addPhotoFromCamera();
                    return;
                } else if (TextUtils.equals(capture, "camcorder")) {
                    addVideoFromCamera();
                    return;
                }

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);

                if (!TextUtils.isEmpty(acceptType)) {
                    i.setType(acceptType);
                } else {
                    i.setType("*/*");
                }
                startActivityForResult(Intent.createChooser(i, WwUtil.getString(com.veltevio.wxwork.R.string.select_please)),
                        1106);
            }


            @Override
            public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView, ValueCallback<Uri[]> uploadMsgs, WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadMessages = uploadMsgs;

                //优先检查capture参数
                if (fileChooserParams.isCaptureEnabled()) {
                    String[] acceptTypes = fileChooserParams.getAcceptTypes();
                    if (acceptTypes != null) {
                        for (String acceptType : acceptTypes) {
                            if (acceptType != null) {
                                if (acceptType.contains("video")) {
                                    addVideoFromCamera();
                                    return true;
                                } else if (acceptType.contains("image")) {
                                    addPhotoFromCamera();
                                    return true;
                                }
                            }
                        }
                    }
                }

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

                CharSequence title = WwUtil.getString(com.veltevio.wxwork.R.string.select_please);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (fileChooserParams != null && !TextUtils.isEmpty(fileChooserParams.getTitle())) {
                        title = fileChooserParams.getTitle();
                    }
                }
                startActivityForResult(Intent.createChooser(intent, title), 1106);
                return true;
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                WwLog.v("JsWebFragment", "onPageFinished", "mLastLookUrl: ", mLastLookUrl);
                if (!isLoadedError(view)) {
                    // 每次网页加载结束后重置域名重试计数
                    mRetryCount.clear();
                }

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(com.tencent.smtt.sdk.WebView webView, SslErrorHandler handler, SslError sslError) {
                WwLog.i("JsWebFragment", "onReceivedSslError", "error: ", sslError);
                handler.cancel();
            }

            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView webView, int errorCode, String description, String failingUrl) {
                if (failingUrl == null || !failingUrl.equals(webView.getUrl())) {
                    WwLog.v("JsWebFragment", "onReceivedError", "errorCode: ", errorCode, " description: ", description);
                    return;
                }
                WwLog.log(5, "JsWebFragment", "onReceivedError", "errorCode: ", errorCode, " description: ",
                        description);

                // 代理重试失败时记录失败地址，供 isLoadedError 判断
                if (!refreshUsingProxy(failingUrl)) {
                    mFailUrl = failingUrl;
                }
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }
        });

        verifyUrlAuth(mUrl, new IResultCallback() {
            @Override
            public void onResult(String url) {
                mUrl = url;
                checkAndLoadUrl();
            }
        });
    }

    interface IResultCallback {
        void onResult(String url);
    }

    private void verifyUrlAuth(String url, final IResultCallback callback) {
        if (hasPrivatePermission()) {
            callback.onResult(url);
            return;
        }
        boolean addAuth = (mAuthType == 1 || mAuthType == 3 || UrlAuthHelper.shouldAddStAndVid(url));
        if (addAuth) {
            UrlAuthHelper.processSTAuthAndVid(url, mAuthType == 3, new UrlAuthHelper.IUrlAuthResultCallback() {
                @Override
                public void onUrlAuthed(String url) {
                    WwLog.v("JsWebFragment", "onUrlAuthed", "AUTH_TYPE_ST", url);
                    callback.onResult(url);
                }
            });
        } else if (SaasUrlAuthHelper.shouldAddStAndVidSaas(mUrl)) {
            SaasUrlAuthHelper.processSTAuthAndVid(url, AccountUtil.getVid(), new SaasUrlAuthHelper.IUrlAuthResultCallback() {
                @Override
                public void onUrlAuthed(String url, WwLoginKeys.LoginKeys loginKeys) {
                    WwLog.v("JsWebFragment", "onUrlAuthed", "AUTH_TYPE_ST", url);
                    callback.onResult(url);
                }
            });
        } else {
            callback.onResult(url);
        }
    }

    final boolean refreshUsingProxy(String failingUrl) {
        boolean isProxyMode = mWebView != null && mWebProxySwitchOpen && mLocalPort > 0 && !WwUtil.STATIC_TBS;
        WwLog.i("JsWebFragment", "refreshUsingProxy, mWebView is null:" + (mWebView == null) +
                ", mWebProxySwitchOpen=" + mWebProxySwitchOpen + ", port=" + mLocalPort + ", is_static_tbs=" + WwUtil.STATIC_TBS);

        if (isProxyMode) {
            String host = Uri.parse(failingUrl) != null ? Uri.parse(failingUrl).getHost() : null;
            if (host != null) {
                Integer count = mRetryCount.get(host);
                boolean needProxyDomainForH5 = ProxySettings.getWhitelistDomains().contains(host);
                if (count == null) {
                    count = 0;
                    mRetryCount.put(host, 1);
                } else {
                    mRetryCount.put(host, count + 1);
                }
                if (needProxyDomainForH5 && count < 2) {
                    WwLog.log(4, "JsWebFragment", "refreshUsingProxy, failingUrl: " + failingUrl + ", host: " + host + ", count: " + count);
                    mFailUrl = failingUrl;
                    onRefresh();
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLoadedError(com.tencent.smtt.sdk.WebView webView) {
        if (webView != null) {
            return mFailUrl != null && mFailUrl.equals(webView.getUrl())
                    || TextUtils.isEmpty(webView.getUrl());
        }
        return false;
    }


}
