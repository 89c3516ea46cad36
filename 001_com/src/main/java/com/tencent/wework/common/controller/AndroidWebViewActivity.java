package com.tencent.wework.common.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.ProxySettings;
import com.tencent.wework.common.controller.web.CommonWebLauncher;
import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.common.intent.PendingMethod;
import com.tencent.wework.common.model.FontEngine;
import com.tencent.wework.common.utils.BaseUrlAuthHelper;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.UrlAuthHelper;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.launch.AppInteractHelper;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.setting.controller.WeWorkFontEngine;
import com.tencent.wework.setting.views.FontSizeSettingView;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndroidWebViewActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener,
        FontSizeSettingView.FontSizeChangeListener {

    /**
     * Intent flag read in initData; only when it is true does the dropdown menu get its copy link,
     * font and refresh items.
     */
    public static final String EXTRA_ONLY_OPEN = "extra_only_open";

    /**
     * 以仅打开模式启动
     * <br>以及是否给topbar设置白色背景
     */
    public static void startAndroidWebActivityOnlyOpen(Activity ctx, String url, String title, boolean bOnlyOpen, boolean topBarBackgroundWhite) {
        // Builds the base intent through the shared launcher, then adds the only-open and white
        // top bar flags, which initData reads back.
        Intent intent = CommonWebLauncher.obtainIntentAndroidWebView(ctx, url, title, true, null);
        intent.putExtra(EXTRA_ONLY_OPEN, bOnlyOpen);
        intent.putExtra(EXTRA_IS_TOPBAR_WHITE, topBarBackgroundWhite);
        WwUtil.startActivitySafely(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //先读取url再初始化
        mUrl = getIntent().getStringExtra("extra_web_url");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.android_web_activity_layout);
        return null;
    }

    @Override
    public void initView() {
        updateTopbarView();
        // Sets an 8 MiB app cache kept in the app's cache directory; if the cache path can't be
        // read, the error is only logged and setup continues.
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        try {
            String appCachePath = getApplicationContext().getCacheDir()
                    .getAbsolutePath();
            mWebView.getSettings().setAppCachePath(appCachePath);
        } catch (Throwable throwable) {
            Log.d(TAG, "initView", throwable);
        }
        mWebView.getSettings().setSupportMultipleWindows(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);

        // 打开进度条
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value shows the bar with that progress.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String urlTile) {
                super.onReceivedTitle(view, urlTile);
                Log.d(TAG, "onReceivedTitle urlTile: ", urlTile, " mTitle: ", mTitle);
                // The page's own title fills the title slot only when the launch intent supplied
                // no title.
                if (TextUtils.isEmpty(mTitle) && mTopBar != null) {
                    mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, urlTile);
                }
            }
        });

        // Cache and history are cleared before the first load, so each open starts with no cached
        // pages and no back entries.
        mWebView.clearCache(true);
        mWebView.clearHistory();

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true always stops the WebView from loading the URL itself, so any URL
                // the app handler does not take goes through checkAndLoadUrl.
                boolean handleFilePreview = AppInteractHelper.handleUrlAction(AndroidWebViewActivity.this, url, mOpenWaterMask);
                Log.d(TAG, "shouldOverrideUrlLoading url: ", url, "handleFilePreview ret: ", handleFilePreview);
                if (!handleFilePreview) {
                    checkAndLoadUrl(view, url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.w(TAG, "onPageStarted url is: ", url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d(TAG, "onReceivedError ", failingUrl);

                if (isLocalUrl(failingUrl)) {
                    view.loadDataWithBaseURL(null, FileUtil.readStringFromFile(failingUrl.substring(failingUrl.indexOf(LOCAL_URL_PREFIX)
                                    + LOCAL_URL_PREFIX.length(), failingUrl.length())), "text/html", "UTF-8",
                            null);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished ", url);
                super.onPageFinished(view, url);
            }
        });

        mWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the page hides the font panel; returning false lets the WebView
                // still handle the touch.
                if (mFontSetView != null) {
                    mFontSetView.setVisibility(View.GONE);
                }
                return false;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes the JavaScript interface registered under this name, on API 11 and above.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        // The font panel's first selection comes from the stored font level.
        mFontSetView.setSelectedItem(FontEngine.getInstance().getFontLevel());

        loadUrl(mWebView, mUrl);
    }

    /**
     * 开启显示更多
     */
    private boolean mIsCanDoMore = false;

    private void doMore(View view) {

        // A new menu is built each time the more button is tapped, so the menu always reflects the
        // current mIsOnlyOpen.
        initDropdownMenuOnce();
        mDropdownMenu.show(view);
    }

    public static final int COPYLINK_ID = 1;
    public static final int MODIFYFONT_ID = 2;
    public static final int REFRESH_ID = 3;

    protected void handleMenuClick(long Id) {
        // The id comes from the dropdown item, which is one of the three ids given in
        // initDropdownMenuOnce; any other id does nothing.
        int clickButtonId = (int) Id;
        switch (clickButtonId) {
            case COPYLINK_ID:
                onCopyLink();
                break;
            case MODIFYFONT_ID:
                onModifyFont();
                break;
            case REFRESH_ID:
                onRefresh();
                break;
        }
    }

    private void initDropdownMenuOnce() {
        mDropdownMenu = new DropdownMenu(this, this.getResources().getDimensionPixelSize(
                R.dimen.webview_dailog_width));
        mDropdownMenu.setOnItemClickListener((parent, view, position, id) -> {
            handleMenuClick(id);
        });

        List<DropdownMenu.ItemData> listItemData = new ArrayList<DropdownMenu.ItemData>();
        // Items are added only in only-open mode; otherwise the menu receives an empty list.
        if (mIsOnlyOpen) {
            listItemData.clear();

            listItemData.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_copy_item, WwUtil
                    .getString(R.string.web_link_op_copylink), COPYLINK_ID));

            listItemData.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_modfont_item, WwUtil
                    .getString(R.string.web_link_op_modfont), MODIFYFONT_ID));

            listItemData.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_refresh_item, WwUtil
                    .getString(R.string.web_link_op_refresh), REFRESH_ID));
        }
        mDropdownMenu.setData(listItemData);
    }

    private DropdownMenu mDropdownMenu = null;

    protected void onModifyFont() {
        if (mFontSetView != null) {
            // Hides and then shows the panel, preselects the current font size and raises the
            // panel above the WebView so it can be seen.
            mFontSetView.setVisibility(View.GONE);
            mFontSetView.setVisibility(View.VISIBLE);
            mFontSetView.setSelectedItem(WeWorkFontEngine.getFontEngineFontSize());
            mFontSetView.bringToFront();
            mFontSetView.invalidate();
        }
    }

    protected void onRefresh() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * 复制连接地址
     */
    protected void onCopyLink() {
        // Copies the page's current URL, which can differ from the launch URL after navigation.
        WwUtil.clipboardCopy("weblinkurl", getTargetUrl());
        ToastUtil.showToast(WwUtil.getString(R.string.has_copied), Toast.LENGTH_LONG);
    }

    private String getTargetUrl() {
        if (mWebView != null) {
            return mWebView.getUrl();
        }
        // Returns an empty string when no WebView is bound.
        return "";
    }


    private static final String TAG = "AndroidWebViewActivity";

    protected TopBarView mTopBar = null;
    protected WebView mWebView = null;
    protected ProgressBar mProgressBar = null;
    protected FontSizeSettingView mFontSetView;

    protected String mUrl = null;
    protected String mTitle = null;
    protected boolean mIsOnlyOpen = false;
    protected boolean mOpenWaterMask = false;
    // topbar背景是否是白色
    protected boolean mIsTopbarBackgroundWhite = false;
    private static final String EXTRA_IS_TOPBAR_WHITE = "EXTRA_IS_TOPBAR_WHITE";

    // 在 WebView 内加载的 scheme
    private static final String[] HANDLED_SCHEMES = new String[]{
            "http",
            "https",
            "file"};


    protected void updateTopbarView() {
        if (mIsTopbarBackgroundWhite) {
            mTopBar.setDefaultWhiteStyle("");
        }
        mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_delete, -1);
        mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, mTitle);

        if (mIsCanDoMore) {
            // Uses the blue more icon on a white top bar and the default icon otherwise.
            int resId = mIsTopbarBackgroundWhite? R.drawable.top_bar_more_blue: R.drawable.svg_topbar_icon_more;
            mTopBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, resId, 0, false);
        }
        updateWaterMask();
        mTopBar.setOnButtonClickedListener(this);
    }

    /**
     * 1. http/https/file: loadUrl
     * 2. 其他 scheme: 交给 ACTION_VIEW 处理
     */
    private void checkAndLoadUrl(WebView webView, String url) {
        // Null URLs, and URLs with no scheme such as a bare path, are dropped silently.
        if (url == null) {
            return;
        }

        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            return;
        }

        // The scheme is compared in lower case, so HTTPS loads in place; schemes such as tel or
        // mailto are handed to ACTION_VIEW.
        if (Arrays.asList(HANDLED_SCHEMES).contains(uri.getScheme().toLowerCase())) {
            Log.d(TAG, "load :", url);
            loadUrl(webView, url);
        } else {
            Log.d(TAG, "load safety:", url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            WwUtil.startActivitySafely(intent);
        }
    }

    private void loadUrl(WebView webView, String url) {
        Log.d(TAG, "loadUrl", url);
        if (webView != null) {
            try {
                // Local files get UTF-8 as the default text encoding; any exception during loading
                // is logged and not thrown.
                if (isLocalUrl(url)) {
                    webView.getSettings().setDefaultTextEncodingName("UTF-8");
                }
                checkAndRedirectUrl(webView, url);
            } catch (Throwable th) {
                Log.w(TAG, "loadUrl url: ", url, th);
            }
        }
    }

    private void doLoadUrl(WebView webView, String url) {
        Log.v(TAG, "doLoadUrl transUrl", url);
        webView.loadUrl(url);
    }

    private void checkAndRedirectUrl(final WebView webView, String url) {
        // Only the launch URL may be rewritten with auth parameters; the rewrite arrives
        // asynchronously in the callback, and a null result loads nothing.
        if (TextUtils.equals(url, mUrl)) {
            Log.v(TAG, "checkAndRedirectUrl", "default", url);
            if (UrlAuthHelper.shouldAddStAndVid(url)) {
                BaseUrlAuthHelper.processSTAuthAndVid(url, IAccount.get()
                        .getLoginUserId(), new BaseUrlAuthHelper.IUrlAuthResultCallback() {
                    @Override
                    public void onUrlAuthed(String tranformUrl, WwLoginKeys.LoginKeys loginKeys) {
                        Log.v(TAG, "checkAndRedirectUrl", "AUTH_TYPE_ST", tranformUrl);
                        if (tranformUrl != null) {
                            doLoadUrl(webView, tranformUrl);
                        }
                    }
                });
            } else {
                if (url != null) {
                    doLoadUrl(webView, url);
                }
            }
        } else {
            Log.v(TAG, "checkAndRedirectUrl", url);
            if (url != null &&
                    (url.startsWith("http://") || url.startsWith("https://"))) {
                doLoadUrl(webView, url);
            }
        }
    }

    private void formatUrl(String url) {
        Log.d(TAG, "formatUrl", url);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (url.startsWith("/")) { // 文件的位置
            this.mUrl = "".concat(LOCAL_URL_PREFIX).concat(url);
            this.mTitle = FileUtil.getFileName(StringUtil.getUnemptyString(mUrl).toString());
        }
    }

    private static final String LOCAL_URL_PREFIX = "file://";

    private static boolean isLocalUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(LOCAL_URL_PREFIX);
    }

    @Override
    public void bindView() {
        mTopBar = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mWebView = (WebView) findViewById(R.id.web_view);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mFontSetView = (FontSizeSettingView) findViewById(R.id.font_size_setting_view);
        // Font size choices from the panel come back to this activity through onSizeChanged.
        mFontSetView.setFontChangeListener(this);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // The title must be read before formatUrl runs, because formatUrl may replace it with the
        // file name of a local path.
        mUrl = getIntent().getStringExtra("extra_web_url");
        mTitle = getIntent().getStringExtra("extra_web_title");
        mIsCanDoMore = getIntent().getBooleanExtra("extra_has_do_more_op", true);
        formatUrl(mUrl);

        mIsOnlyOpen = getIntent().getBooleanExtra(EXTRA_ONLY_OPEN, false);
        mIsTopbarBackgroundWhite = getIntent().getBooleanExtra(EXTRA_IS_TOPBAR_WHITE, false);
        // Optional pending callback, run with -1 in handleFinish before the activity finishes.
        mIntentCallback = PendingMethod.obtainPendingCallback(getIntent(), "extra_key_callback_activity");
    }

    @Override
    public void onTopBarViewButtonClicked(View argView, int button) {
        if (button == TopBarView.ButtonID.LEFT_BUTTON1) {
            onTopLeftBackClicked();
        } else if (button == TopBarView.ButtonID.RIGHT_BUTTON3) {
            doMore(argView);
        }
    }

    protected void onTopLeftBackClicked() {
        handleFinish();
    }

    protected IIntentCallback mIntentCallback;

    protected void handleFinish() {
        if (mIntentCallback != null) {
            mIntentCallback.onCallback(this, new Integer[]{-1});
        }
        finish();
    }

    private boolean handleBack() {
        // Back closes the screen when there is no history or the current URL still contains the
        // launch URL; otherwise it moves back one page.
        if (!mWebView.canGoBack() || mWebView.getUrl().contains(mUrl)) {
            handleFinish();
        } else {
            mWebView.goBack();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ev) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && ev.getRepeatCount() == 0) {
            return handleBack();
        }
        return super.onKeyDown(keyCode, ev);
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // Destroys the WebView before the superclass teardown.
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onSizeChanged(int fontsize) {
        WebSettings settings = mWebView.getSettings();
        WebSettings.TextSize textFontSize = settings.getTextSize();

        // Levels 1 to 5 map to SMALLER, NORMAL, LARGER, LARGEST and LARGEST; any other value keeps
        // the current size. The enum ordinal is saved under web_view_font_config, so level 3 saves
        // LARGER, ordinal 3.
        if (fontsize == 1) { // 小号
            textFontSize = WebSettings.TextSize.SMALLER;
        } else if (fontsize == 2) {// 中号
            textFontSize = WebSettings.TextSize.NORMAL;
        } else if (fontsize == 3) { // 较大
            textFontSize = WebSettings.TextSize.LARGER;

        } else if (fontsize == 4) { // 超大号
            textFontSize = WebSettings.TextSize.LARGEST;
        } else if (fontsize == 5) { // 巨大号
            textFontSize = WebSettings.TextSize.LARGEST;
        }

        if (textFontSize != null) {
            ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                    .setInt("web_view_font_config", textFontSize.ordinal());
            settings.setTextSize(textFontSize);
        }
        // The page reloads and the panel hides on every call, even when the level matches none of
        // the cases.
        mWebView.reload();
        if (mFontSetView != null) {
            mFontSetView.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Resets the proxy for this context on every finish, including finishes from the close
        // button and from the back key.
        ProxySettings.resetProxy(this);
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

}
