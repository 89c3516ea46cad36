package com.tencent.wework.common.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.ProxySettings;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.proxy.ProxyNative;
import com.tencent.qqpinyin.voicerecoapi.TRSpeex;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.wework.common.controller.DatePickerHelper;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.controller.WebViewMenuBuilder;
import com.tencent.wework.common.model.IRecordListener;
import com.tencent.wework.common.utils.ClickFilter;
import com.tencent.wework.common.utils.Patterns;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WwWebView;
import com.tencent.wework.common.views.floatwindow.FloatIconLayout;
import com.tencent.wework.common.views.floatwindow.FloatWindowUtils;
import com.tencent.wework.common.views.floatwindow.ScaleRoundRectView;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.function.location.RequestLocationEngine;
import com.tencent.wework.setting.model.EnterpriseAppMainHelper;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.wwl.jsfunext.api.ExtUIFragmentLifecycleCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsWebFragment extends SuperFragment
        implements View.OnLongClickListener, DownloadListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "JsWebFragment";
    private static final String TAG2 = "JsWebFragment.Url";

    public static final String TAG_SetUserAgent = "SetUserAgent";
    private static final String TAG_FULLSCREEN = "JsWebFragment.FullScreen";

    private static final String URL_PARAM_SESSION_KEY = "sessionkey";
    private static final String URL_SPLIT_SIGN = "_wxcurrentmillis";
    private static final String CONTINUE_ERR_URL = "open.work.weixin.qq.com/wwopen/uriconfirm?err_type=continue_visit";

    protected static final String EXTRA_WEB_TITLE = "extra_web_title";
    protected static final String EXTRA_WEB_SUB_TITLE = "extra_web_sub_title";
    public static final String EXTRA_WEB_REQUEST_URL = "extra_web_url";
    protected static final String EXTRA_REQEST_SESSION_KEY = "extra_reqest_session_key";
    public static final String EXTRA_REPORT_UID = "extra_report_uid";
    protected static final String EXTRA_OPEN_SEND_AUTH = "extra_open_send_auth";
    protected static final String EXTRA_REQEST_BANNER = "extra_reqest_banner";
    protected static final String EXTRA_REQUEST_COOKIE = "extra_request_cookie";
    protected static final String EXTRA_WEB_REQUEST_ICON = "extra_web_image_content_url";
    protected static final String EXTRA_OPEN_APP_ID = "extra_open_app_id";
    protected static final String EXTRA_APPLY_TYPE = "extra_apply_type";
    public static final String EXTRA_ENTER_PATH = "extra_enter_path";
    public static final String EXTRA_ONLY_SHOW_LEFT_CLOSE_BUTTON = "extra_only_show_left_close_button";
    protected static final String EXTRA_JUMP_URL = "extra_jump_url";
    protected static final String EXTRA_WEB_HIDE_COLLECT = "extra_web_hide_collect";
    protected static final String EXTRA_WEB_HIDE_TAB_APP_FLOAT = "extra_web_hide_tab_app_float";

    protected static final String EXTRA_WEB_VERIFY_PAGE = "extra_web_verify_page";
    protected static final String EXTRA_WEB_FORCE_VERIFY_PAGE = "extra_web_force_verfiy_page";

    public static final String SAVE_JS_TAKE_PHOTO_PATH = "save_js_take_photo_path";
    protected static final String SAVE_KEY_CALLBACK_ID = "save_key_callback_id";
    protected static final String SAVE_KEY_COMPRESS_MODE = "save_key_compress_mode";
    protected static final String SAVE_KEY_COMPRESS_RATE = "save_key_compress_rate";
    protected static final String SAVE_KEY_URL = "save_key_url";

    private static final int PROXY_AUTH_MAX_COUNT = 10;
    public static final String PROXY_REALM = "SMARTGATE REQUEST ST";

    public static final String WECHAT_OFFICIAL_ACCOUNT_PREFIX = "https://mp.weixin.qq.com";

    private static final boolean sEnableTestSpeexFile = false;
    private static String[] TOPICS = new String[] { "topic_web_view_event", "TOPIC_STATIC_EVENT",
            "WWAPIHelper", "wework.verify.event" };

    private static FloatWindowUtils mFloatWindowUtils = FloatWindowUtils.getInstance();

    private static final long DURATION_MILLIS = 400L;

    private static final int SCALE_CIRCLE_START_RADIUS = 20;
    private static final int DELAY_SET_ALPHA_AFTER_SCALECIRCLE = 1000;

    public static final String TOPIC_STATIC_EVENT = "TOPIC_STATIC_EVENT";

    private static final int SCALE_CIRCLE_RADIUS = WwUtil.getDimen(R.dimen.dp54);

    static boolean DEBUG = false;
    static String sDebugRegex = null;
    static String sDebugReplaceString = null;

    /**
     * Group 2 holds the file name, and the backreference \1 makes a closing quote match an opening
     * one. For example, filename="report.pdf" gives report.pdf in group 2.
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN2 = Pattern.compile("\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern CONTENT_DISPOSITION_PATTERN = Pattern.compile("\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern CONTENT_DISPOSITION_PATTERN3 = Pattern.compile("\"attachment\";\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
            Pattern.CASE_INSENSITIVE);
    /**
     * Matches the extended filename* form but keeps its prefix. For example, attachment;
     * filename*=UTF-8''a.pdf gives UTF-8''a.pdf in group 2.
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN4 = Pattern.compile("attachment;\\s*filename\\*\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
            Pattern.CASE_INSENSITIVE);
    /**
     * The end-anchored plain pattern comes first, so a header that is only the filename parameter
     * is matched before the unanchored fallback.
     */
    private static final Pattern[] CONTENT_DISPOSITION_PATTERNS = { CONTENT_DISPOSITION_PATTERN,
            CONTENT_DISPOSITION_PATTERN2, CONTENT_DISPOSITION_PATTERN3, CONTENT_DISPOSITION_PATTERN4 };

    /**
     * Static, so the set is shared by every instance of this fragment in the process.
     */
    private static HashSet<String> sslSkips = new HashSet<>();

    /**
     * A single shared instance; every view that uses it gets the same params object.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout fullscreenContainer;
    private boolean isHidden;

    protected Activity mActivity;
    protected Bundle mBundle;
    protected Context mContext;

    private Mail mMail;
    private int mMailAttachmentIndex;
    private long mMessageId;
    private int mMessageSubId;
    private long mMessageRemoteId;

    private long configAppId = 0;

    private AgentConfigManager mAgentConfigMgr;

    private int mLocalPort;
    private boolean mWebProxySwitchOpen;
    Corpinfo.CorpConfig mCorpConfig;
    boolean mOnlyShowLeftCloseButton;
    public boolean mOpenWaterMask;

    Map<String, String> mRequestHeaders;

    private DatePickerHelper mDatePickerHelper;
    private EnterpriseAppMainHelper mEnterpriseAppMainHelper;
    private boolean mHideCollect;
    private boolean mHideFloat;
    private View mLoadingCircleView;
    private TextView mLoadingTextView;
    private FrameLayout mParent;
    private ProxySettings.Proxy mProxy;
    private String mQrContentType;
    private ScaleRoundRectView mScaleRoundRectView;
    protected ConfigurableTextView mTopBarLeftView;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessages;
    private String mWebDescription;
    private EmptyViewStub mWebErrorPageView;
    private int navTopbarColor;

    public enum ShareType {
        WWLT, WX, WWSC
    }

    private MultiWindows.WindowExtra multiWindowExtra = null;
    MultiWindows.WindowUri multiWindowUri = null;

    protected TopBarView mTopBar = null;
    private WebViewMenuBuilder mMenuBuilder = null;
    private DropdownMenu mDropdownMenu = null;

    private ProgressBar mProgressBar = null;

    private ViewGroup mWebPageLayout = null;
    WwWebView mWebView = null;
    List<IUrlHandler> mUrlHandlers = new ArrayList<>();

    protected JsApiHandler mJsApiHandler = null;
    private JsMsgLooper mJsMsgLooper = null;
    JsLoader mJsLoader = null;

    String mUrl = null;
    private String mOriginalUrl = null;
    private String mUserAgent = null;
    private String mTitle = null;
    private String mSubTitle = null;
    private String mIcon = null;
    private Bitmap mPageReceivedIcon = null;
    boolean mCloseOnBack = false;
    int mAuthType = -1;
    boolean mLoadingUrl = false;
    boolean mHasLoaded = false;
    private boolean mReqestSessionKey = false;
    private String mJumpUrl = null;
    private int jsapiStatusType = 0;
    private int jsapiColorResource = 0;
    private long mConvId = 0L;
    private I3rdJsInterface choseMedia = null;
    private I3rdJsInterface mCallBackJsapiInterface = null;
    private String mBanner = "";
    private String mCookie = "";
    private String mTransac = "";
    /**
     * Copy-on-write, so callbacks can be added or removed while the list is being iterated.
     */
    private final CopyOnWriteArrayList<ExtUIFragmentLifecycleCallback> mLifecycleCallbacks = new CopyOnWriteArrayList<>();
    private HashMap<String, Integer> mRetryCount = new HashMap<>();
    int mProxyAuthCount = 0;
    private long mOpenId = 0L;
    private FloatIconLayout mFloatIconLayout = FloatIconLayout.getInstance();
    String mFloatSavedUrl = null;
    String mLastLookUrl = null;
    private Bitmap mExtraBitmap = null;
    private String mExtraTitle = null;

    // 权限控制相关
    private WebViewPermission mWebViewPermission;

    int mFromType;

    private boolean mIsLocalH5Login;

    private final int DEFAULT_SHOW_CLOSE_PAGE_INDEX = -1;
    private int mApplyType;

    boolean mNeedBlock = true;

    private String mCurPageUrl = "";
    private ClickFilter clickFilter = new ClickFilter();
    Set<String> mDownloadFileUrl = new HashSet<>();
    private boolean mForceShowMoreAction = false;

    private Bitmap mLongClickBitmap = null;

    private RequestLocationEngine mRequestLocationEngine = RequestLocationEngine.getInstance();

    private TRSpeex mSpeex = null;
    private boolean mIsStartRecordVoiceBufferInterfaceSuccess = false;
    long RECORD_INTERVAL = 500L;
    long mLastRecordTime = 0L;
    StringBuilder mRecordString = new StringBuilder();

    private String mShareCallbackId = null;
    private String mLishiH5CollectCallbackId = null;
    private WwRichmessage.LinkMessage mCustomForwadMsg = null;
    private ShareType mCurrentShareType = ShareType.WWLT;

    HashSet<String> mNoAuthUrlSet = new HashSet<>();
    private HashSet<String> mSslErrorUrlSet = new HashSet<>();
    HashSet<String> mSchemaWhiteListSet = new HashSet<>();
    HashSet<String> mSchemaNoDialogSet = new HashSet<>();

    private IRecordListener mListener = new IRecordListener() {

        @Override
        public void onStart(int sampleRate) {

        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onAmpChanged(int amp) {

        }

        // The log line reads the first three bytes, so the buffer must hold at least three.
        @Override
        public void onBuffer(byte[] buffer) {
            Log.i(TAG, "TestJavaPassBytesToJsActivity.onBuffer " + buffer.length + " " + buffer[0] + " " + buffer[1] + " " + buffer[2]);
            // NO_WRAP keeps the Base64 text on one line. The default flags insert line breaks,
            // which would split the JavaScript string literal. The Base64 alphabet has no quote
            // characters, so the single-quoted literal stays closed.
            final String execCode = "javascript:onBuffer(\'" + Base64.encodeToString(buffer, Base64.NO_WRAP) + "\')";
            // The recorder may call back off the main thread, and the WebView must be driven from
            // the main thread.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript(execCode, null);
                }
            });
        }

        @Override
        public void onError() {

        }

        @Override
        public void onElapseChanged(int elapse) {
        }

        @Override
        public void onStop() {
        }
    };

    private String mCode = "";
    String mFailUrl = null;

    View.OnClickListener mOnRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            refresh();
        }
    };

    private String mPath = null;
    private String mQrContent = null;

    private ProxyNative.ProxyResetListener mProxyResetListener = new ProxyNative.ProxyResetListener() {
        @Override
        public void onProxyChange(int port) {
            // Only acts when a proxy is already configured: it moves that proxy to the new local
            // port and reapplies it.
            if (mProxy != null) {
                if (mProxy == null) {
                    mProxy = new ProxySettings.Proxy();
                    mProxy.host = "127.0.0.1";
                }
                mProxy.port = port;
                initProxy();
            }
        }
    };

    /**
     * Stays unspecified until something overrides it, so it gives a neutral orientation to restore
     * to.
     */
    private int oldRequestOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    protected static Intent newCommonIntent(Context ctx, String title, String url){
        // With no caller context, the application context is used for the intent.
        if(ctx == null)
            ctx = WwUtil.APPLICATION_CONTEXT;
        Intent intent = new Intent(ctx, JsWebFragment.class);
        intent.putExtra(EXTRA_WEB_TITLE, title);
        intent.putExtra(EXTRA_WEB_REQUEST_URL, url);
        return intent;
    }

    public static JsWebFragment newInstance(Bundle bundle) {
        JsWebFragment fragment = new JsWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The nav bar color is read when the bundle is built, not when the fragment starts.
     */
    public static Bundle obtainBundle(String title, String url, long openAppId){
        Bundle bundle = new Bundle();
        bundle.putInt("extra_tab_nav_bar_color",
                SettingEngine.getInstance().getWw230TabNavbarColor(WwUtil.APPLICATION_CONTEXT, true, ""));
        bundle.putString(EXTRA_WEB_TITLE, title);
        bundle.putString(EXTRA_WEB_REQUEST_URL, url);
        bundle.putLong(EXTRA_OPEN_APP_ID, openAppId);
        return bundle;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);
        // Inflated without a parent, so layout params on the layout's root element are not applied
        // here. mContext and mActivity both refer to the hosting activity and are null if the
        // fragment is not attached.
        mRootView = inflater.inflate(getLayoutResourceId(), null);
        mContext = getActivity();
        mActivity = getActivity();
        return mRootView;
    }

    @Override
    public void bindView() {
        super.bindView();
        mTopBar = (TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mWebPageLayout = (ViewGroup) mRootView.findViewById(R.id.web_page_layout);
        mWebView = (WwWebView) mRootView.findViewById(R.id.web_view);
        mWebErrorPageView = (EmptyViewStub) mRootView.findViewById(R.id.web_error_page_view);
        mLoadingCircleView = mRootView.findViewById(R.id.loadingCircle);
        mLoadingTextView = (TextView) mRootView.findViewById(R.id.loadingCircle_text);
        // Clears listeners tied to the new WebView before any load can fire events.
        IWebPageEventListener.clear(mWebView);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Both multi-window parcelables are optional. When one is absent, its field keeps its
            // previous value, null by default.
            Parcelable windowExtra = arguments.getParcelable("WindowExtra");
            if (windowExtra != null) {
                multiWindowExtra = (MultiWindows.WindowExtra) windowExtra;
            }
            Parcelable windowUri = arguments.getParcelable("WindowUri");
            if (windowUri != null) {
                multiWindowUri = (MultiWindows.WindowUri) windowUri;
            }
        }
        WwLog.i(TAG, "bindView");
    }

    private void showLoadingCircleView(String strTitle) {
        // Returns quietly if called before bindView or on a layout without the circle.
        // mLoadingTextView is assumed present whenever the circle view is.
        if (mLoadingCircleView == null) {
            return;
        }

        mLoadingTextView.setText(strTitle);

        mLoadingCircleView.setVisibility(View.VISIBLE);
        // The error page is hidden so it never shows together with the loading circle.
        ViewUtil.setViewVisibility(mWebErrorPageView, View.GONE);
    }

    private void hideLoadingCircleView() {
        if (mLoadingCircleView == null) {
            return;
        }
        mLoadingCircleView.setVisibility(View.GONE);
    }

    /**
     * Pages matching hasPrivatePermission get the private bridge; every other URL, including
     * unknown hosts, gets the third-party bridge.
     */
    private IJsBridgeApi chooseJsBridgeApi() {
        if (hasPrivatePermission()) {
            return WxPrivateJsApi.api;
        }
        return Wx3rdJsApi.api;
    }

    // Only the approval / red packet admin pages get the private JS API.
    private boolean hasPrivatePermission() {
        Matcher matcher = Patterns.compile("^((http)|(https))(://)((apptest\\.wework)|(app\\.work\\.weixin))(\\.qq\\.com/wework_admin/)(approval_|hongbao_lishi_|shenpi_mobile)")
                .matcher(mUrl);
        // lookingAt anchors at the start but allows any trailing text. A successful match always
        // contains the scheme and host, so the emptiness check is true whenever lookingAt
        // succeeds.
        if (matcher.lookingAt()) {
            return !TextUtil.isNullOrEmptyWithTrim(matcher.group());
        }
        return false;
    }

    public void setRootLayout(ViewGroup group) {
        // Ignored unless isFragmentSave() holds and the menu builder exists.
        if (isFragmentSave()) {
            if (mMenuBuilder != null) {
                mMenuBuilder.setRootLayout(group);
            }
        }
    }

    /**
     * Pairs the URL to open with the page URL that was current when the task was created.
     */
    class OAuthTask {
        public String url;
        public String curretnUrl;
        public OAuthTask(String url, String currentUrl) {
            this.url = url;
            this.curretnUrl = currentUrl;
        }
    }
    Map<Integer, OAuthTask> mOAuthTasks;
}
