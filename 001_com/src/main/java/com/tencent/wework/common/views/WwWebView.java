/*
 * WebView subclass from the imported SDK that sets its own settings and user agent. The attribute
 * constructor turns on JavaScript, zoom, storage and geolocation, blocks file-URL cross access,
 * and applies a stored font size. The first loadUrl then allows file-URL access only when that
 * first URL is a file: URL. destroy clears clients, listeners, content and history, then runs the
 * real destroy 300 ms later.
 */
package com.tencent.wework.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WebViewSecurityStrategy;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.pb.GraySwtichKeys;

import java.util.Map;

public class WwWebView extends WebView {
    public static final String TAG = "WwWebView";

    /**
     * 当前URL
     */
    private String mCurrentUrl;

    /**
     * 是否已经销毁
     */
    private boolean mIsDestoryed = false;

    /**
     * 禁止touch事件
     */
    private boolean mForbidTouch = false;

    /**
     * 原始 agent
     */
    private static String mOriginUserAgent;

    /**
     * Set by the first loadUrl, so the file-access check runs once per instance.
     */
    private boolean didLoadUrl = false;

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    public WwWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final WebSettings ws = getSettings();

        ws.setJavaScriptEnabled(true);

        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            // File-URL access starts off here; checkAccessFromFileURLs may turn it on at the first
            // load.
            ws.setAllowFileAccessFromFileURLs(false);
            ws.setAllowUniversalAccessFromFileURLs(false);
        }

        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        ws.setSupportZoom(true);

        ws.setBuiltInZoomControls(true);

        ws.setUseWideViewPort(true); // 把图片按照适应手机屏幕宽度进行等比例缩放

        ws.setSupportMultipleWindows(true);
        ws.setLoadWithOverviewMode(true);
        ws.setAppCacheEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setSavePassword(false);

        {
            // The SDK's default agent is saved before it is replaced and stored statically, so
            // each instance built with attributes overwrites it, and both static getters build on
            // it.
            mOriginUserAgent = ws.getUserAgentString();

            if (null == mOriginUserAgent) {
                mOriginUserAgent = "";
            }

            ws.setUserAgentString(getCustomUserAgentWithWx());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_COMPATIBILITY_MODE: insecure scripts are blocked, insecure images still load
            ws.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // -1 means no font setting is stored; any other value is matched against TextSize
        // ordinals.
        final int fontSizeValue = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt("web_view_font_config",-1);

        if (fontSizeValue != -1) {
            ws.setTextSize(getTextSize(fontSizeValue));
        }

        removeJavascriptInterface("searchBoxJavaBridge_");
    }

    public static String getCustomUserAgentWithWx() {
        // Before any instance is built with attributes, mOriginUserAgent is null and string
        // concatenation writes it as "null".
        String result = mOriginUserAgent + " wxworklocal/" + WwUtil.getVersionName() + " wwlocal/" + WwUtil.getVersionName() +
                " wxwork/3.0.0 " + WwUtil.getAppnameAgent() +
                " MicroMessenger/7.0.1 appScheme/" + WwUtil.getCustomScheme();

        // The organization token is added only when this gray switch is on.
        if (GraySwtichKeys.getInfoFromAddAgencyVal()) {
            result += " organization/" + DomainInfo.get().corpAgencyName;
        }

        return result;
    }

    public static String getCustomUserAgentWithoutWx() {

        // Same as the Wx variant except that it leaves out the MicroMessenger token.
        String result = mOriginUserAgent + " wxworklocal/" + WwUtil.getVersionName() + " wwlocal/" + WwUtil.getVersionName() +
                " wxwork/3.0.0 " + WwUtil.getAppnameAgent() +
                " appScheme/" + WwUtil.getCustomScheme();

        if (GraySwtichKeys.getInfoFromAddAgencyVal()) {
            result += " organization/" + DomainInfo.get().corpAgencyName;
        }

        return result;
    }

    /**
     * Returns the constant whose ordinal equals fontSizeValue; a value matching none of them gives
     * NORMAL.
     */
    private WebSettings.TextSize getTextSize(final int fontSizeValue){
        WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;

        if (fontSizeValue == WebSettings.TextSize.SMALLEST.ordinal()) {
            textSize = WebSettings.TextSize.SMALLEST;
        } else if (fontSizeValue == WebSettings.TextSize.SMALLER.ordinal()) {
            textSize = WebSettings.TextSize.SMALLER;
        } else if (fontSizeValue == WebSettings.TextSize.NORMAL.ordinal()) {
            textSize = WebSettings.TextSize.NORMAL;
        } else if (fontSizeValue == WebSettings.TextSize.LARGER.ordinal()) {
            textSize = WebSettings.TextSize.LARGER;
        } else if (fontSizeValue == WebSettings.TextSize.LARGEST.ordinal()) {
            textSize = WebSettings.TextSize.LARGEST;
        }

        return textSize;
    }

    /**
     * This constructor skips all the settings and user-agent setup of the attribute constructor
     * and only sets a background color.
     */
    public WwWebView(Context context){
        super(context);
        setBackgroundColor(85621);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While mForbidTouch is true every touch is intercepted here, so child views receive none.
        return mForbidTouch ? true : super.onInterceptTouchEvent(ev);
    }

    /** 获取当前URL */
    public String getCurrentUrl() {
        // An explicitly set URL wins; when it is null or empty, the URL reported by the WebView is
        // returned.
        return TextUtils.isEmpty(mCurrentUrl) ? getUrl() : StringUtil.toString(mCurrentUrl);
    }

    /** 设置当前URL */
    public void setCurrentUrl(final String url) {
        this.mCurrentUrl = StringUtil.toString(url);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
       super.onScrollChanged(l, t, oldl, oldt);
    }


    @Override
    public void loadUrl(String url) {
        // The check runs before the load starts, so the file-access setting already applies to
        // that load.
        onPreLoadUrl(url);

        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        onPreLoadUrl(url);

        super.loadUrl(url, additionalHttpHeaders);
    }



    private void onPreLoadUrl(final String url){
        if (!didLoadUrl) {
            didLoadUrl = true;

            checkOnlyFirstOnLoadUrl(url);
        }
    }

    private void checkOnlyFirstOnLoadUrl(final String url){
        checkAccessFromFileURLs(url);
    }

    private void checkAccessFromFileURLs(final String url){
        try{
            WebViewSecurityStrategy.create(Application.getInstance().GetSettingManager().readSystemInfo().androidWebviewSecurityStrategy);

            final WebSettings webSettings = getSettings();
            {
                final boolean isFileUrl = null != url && url.regionMatches(true, 0, "file:", 0, 5);
                webSettings.setAllowFileAccessFromFileURLs(isFileUrl);
                // Universal access from file URLs stays off in every case.
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }
        }catch (Throwable th){

        }
    }

    /**
     * 销毁WebView
     */
    @Override
    public void destroy() {

        // Repeated calls return here, so cleanup and the delayed destroy run once.
        if (mIsDestoryed) {
            return;
        }

        mIsDestoryed = true;

        setWebChromeClient(null);
        setWebViewClient(null);

        setOnClickListener(null);
        setOnLongClickListener(null);
        setOnTouchListener(null);
        setOnFocusChangeListener(null);

        // Loading an empty page stops the current content before teardown.
        loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        clearHistory();
        removeAllViews();

        // The real destroy is posted while the view is still attached, then runs 300 ms later
        // after the view has been removed from its parent below.
        postDelayed(new Runnable() {
            public void run() {
                WwWebView.super.destroy();
            }
        }, 300);

        if (null != getParent()) {
            ((ViewGroup)getParent()).removeView(this);
        }
    }
}
