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
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import com.tencent.wework.apihost.WWAPIHelper;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.LocaleUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.UrlAuthHelper;
import com.tencent.wework.common.utils.UrlFormatter;
import com.tencent.wework.launch.AppInteractHelper;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.login.controller.LoginConfigActivity;
import com.tencent.wework.setting.model.EnterpriseAppBaseHelper;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import android.content.ClipData;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import com.alibaba.fastjson.JSONArray;
import com.veltevio.wxwork.wxapi.WXEntryActivity;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.controller.imageloader.glide.NotHandleLoadFailedListener;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.imgcache.ImageCache;
import com.tencent.wework.common.model.CommonAlbumHelper;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.controller.AlbumPreviewActivity;
import com.tencent.wework.msg.controller.CustomAlbumActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.tencent.wework.msg.model.MediaSendData;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.wwl.jsfunnext.reverse.adapter.JsExtFuncThirdCAReverseApiManager;
import java.io.File;
import java.util.Arrays;
import androidx.fragment.app.FragmentActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ShareUtil;
import com.tencent.wework.common.web.jsapi.devKit.JsExtFuncRegister;
import com.tencent.weworklocal.foundation.callback.IPostApprovalImageCallback;
import com.tencent.weworklocal.foundation.logic.WorkflowApplyService;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.SystemClock;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.android.support.util.ColorUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mm.plugin.appbrand.jsapi.WebFileResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.wework.common.controller.QRScannerActivity;
import com.tencent.wework.common.model.SilkPlayerEngine;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.web.bluetooth.JsApiCloseBLEConnection;
import com.tencent.wework.common.web.bluetooth.JsApiCloseBluetoothAdapter;
import com.tencent.wework.common.web.bluetooth.JsApiCreateBLEConnection;
import com.tencent.wework.common.web.bluetooth.JsApiGetBLEDeviceCharacteristics;
import com.tencent.wework.common.web.bluetooth.JsApiGetBLEDeviceServices;
import com.tencent.wework.common.web.bluetooth.JsApiGetBluetoothAdapterState;
import com.tencent.wework.common.web.bluetooth.JsApiGetBluetoothDevices;
import com.tencent.wework.common.web.bluetooth.JsApiGetConnectedBluetoothDevices;
import com.tencent.wework.common.web.bluetooth.JsApiNotifyBLECharacteristicValueChanged;
import com.tencent.wework.common.web.bluetooth.JsApiOpenBluetoothAdapter;
import com.tencent.wework.common.web.bluetooth.JsApiReadBLECharacteristicValue;
import com.tencent.wework.common.web.bluetooth.JsApiStartBluetoothDevicesDiscovery;
import com.tencent.wework.common.web.bluetooth.JsApiStopBluetoothDevicesDiscovery;
import com.tencent.wework.common.web.bluetooth.JsApiWriteBLECharacteristicValue;
import com.tencent.wework.common.web.iBeacon.JsApiGetBeacons;
import com.tencent.wework.common.web.iBeacon.JsApiStartBeaconDiscovery;
import com.tencent.wework.common.web.iBeacon.JsApiStopBeaconDiscovery;
import com.tencent.wework.common.web.json.OpenEnterpriseContactParams;
import com.tencent.wework.common.web.wifi.JsApiConnectWifi;
import com.tencent.wework.common.web.wifi.JsApiGetConnectedWifi;
import com.tencent.wework.common.web.wifi.JsApiGetWifiList;
import com.tencent.wework.common.web.wifi.JsApiStartWifi;
import com.tencent.wework.common.web.wifi.JsApiStopWifi;
import com.tencent.wework.common.web.zipApp.ZipAppManager;
import com.tencent.wework.function.location.LocationHelper;
import com.tencent.wework.function.location.RequestLocationSession;
import com.tencent.wework.function.location.RequestSysLocationSession;
import com.tencent.wework.login.model.ScanHelper;
import com.tencent.wework.msg.controller.QrScanResultActivity;
import com.tencent.wework.msg.controller.ShowImageController;
import com.tencent.wework.msg.controller.ShowLocationActivity;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.msg.model.VoiceMsgEngine;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.model.UpdateHelper;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.foundation.callback.CheckJSAPIAppConfCallback;
import com.tencent.weworklocal.foundation.callback.DownloadMediaCallback;
import com.tencent.weworklocal.foundation.callback.UploadMediaCallback;
import com.tencent.weworklocal.foundation.logic.ServiceManager;
import com.tencent.weworklocal.foundation.model.pb.WwAllconfig;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import java.io.IOException;
import java.net.URL;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.ContentResolver;
import androidx.annotation.NonNull;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.views.JsPermissionConfirmDialog;
import com.tencent.wework.enterprise.mail.model.CanlenderHelper;
import com.tencent.wework.foundation.logic.ConversationService;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.setting.controller.EnterpriseAppH5Fragment;
import com.tencent.wework.setting.controller.UserRealNameCheckActivity;
import com.tencent.wework.stepcounter.model.IStepCountCallback;
import com.tencent.wework.stepcounter.model.StepCounterManager;
import com.tencent.weworklocal.foundation.callback.ICreateConversationCallback;
import com.tencent.mail.calendar.view.DatePickerViewGroup;
import com.tencent.wework.common.controller.CommonImagePagerActivity;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.MD5Util;
import com.tencent.wework.common.views.CustomDialog;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprise.redenvelopes.controller.LishiCollectorActivity;
import com.tencent.wework.enterprise.redenvelopes.controller.LishiDetailActivity;
import com.tencent.weworklocal.foundation.callback.IGetApprovalSessionCallback;
import com.tencent.weworklocal.foundation.callback.IGetMainDepartmentWithUserCallback;
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesQueryDetailCallBack;
import com.tencent.weworklocal.foundation.logic.RedEnvelopesService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.RedEnvelopesQueryDetailResult;
import com.tencent.weworklocal.login.model.AccountHelper;
import java.util.Calendar;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.SaasUrlAuthHelper;
import com.tencent.wework.foundation.model.pb.WwLoginKeys;
import com.tencent.qmui.widget.dialog.QMUIDialog;
import com.tencent.qmui.widget.dialog.QMUIDialogMenuItemView;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.web.zipApp.ZipAppAuthHelper;
import com.tencent.wework.contact.utils.SysContactUtil;
import com.tencent.wework.setting.controller.SettingGestureConfigActivity;
import com.tencent.wework.setting.controller.SettingGesturePwdActivity;
import com.tencent.wework.setting.views.fingerprint.FingerprintFactory;
import com.tencent.weworklocal.foundation.callback.CheckUriOAuth2Callback2;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.wework.common.model.RecordEngine;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.views.floatwindow.FloatPetalViewInfo;
import com.tencent.wework.common.web.multiWindows.MultiWindowsEvent;
import com.tencent.wework.msg.model.OpenApiReportUtil;
import java.util.Iterator;
import android.graphics.Rect;
import android.widget.RelativeLayout;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.setting.controller.SettingGestureActivity;
import com.tencent.weworklocal.foundation.callback.CheckJSAPICallback;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.model.pb.Common;
import android.webkit.URLUtil;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.QBarUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import java.net.MalformedURLException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.UUID;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import com.tencent.qmui.util.QMUIDisplayHelper;
import com.tencent.wework.common.utils.BaseWeworkUtil;
import com.tencent.wework.common.views.CustomDialogItemData;
import com.tencent.weworklocal.foundation.model.pb.GraySwtichKeys;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URLConnection;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import com.tencent.wework.common.model.IPlayerListener;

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

    private static final int SCALE_CIRCLE_RADIUS;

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
    static HashSet<String> sslSkips = new HashSet<>();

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

    @Override
    public void initData(Context context, AttributeSet attrs) {
        mMenuBuilder = new WebViewMenuBuilder(getActivity(), mWebView, this);
        // Without arguments, only the menu builder is created. Every other field keeps its default
        // and no JS handler, loader or event listener is set up.
        mBundle = getArguments();
        if (mBundle == null)
            return;

        // A forced verify page runs without a top bar.
        if (mBundle.getBoolean("extra_web_force_verfiy_page", false)) {
            mTopBar.setVisibility(View.GONE);
        }
        mIsLocalH5Login = mBundle.getBoolean("extra_local_h5_login", false);
        // On the local H5 login page only the server config item (1003) and item 1004 are offered.
        // 1003 is left out when server settings are hidden, and 1004 needs a non-empty help URL.
        if (mIsLocalH5Login) {
            if (LocaleUtil.isHideServerSetting()) {
                if (!StringUtil.isNullOrEmpty(WwUtil.getHelpUrl())) {
                    mMenuBuilder.setMenuItem(WebViewMenuBuilder.HELP);
                }
            } else {
                mMenuBuilder.setMenuItem(WebViewMenuBuilder.SET_DOMAIN_INFO_ID);
                if (!StringUtil.isNullOrEmpty(WwUtil.getHelpUrl())) {
                    mMenuBuilder.setMenuItem(WebViewMenuBuilder.HELP);
                }
            }
        } else {
            mMenuBuilder.setMenuItem(WebViewMenuBuilder.ALL_MENU_ITEM_IDS);
        }
        mOpenId = mBundle.getLong("extra_open_app_id", 0);
        // 初始化"打开应用列表"的菜单项
        initOpenAppMenu();
        // 初始化"复制链接"的菜单项
        initCopyWebLinkMenu();
        //空间 初始化浮窗菜单
        initFloatWindowMenu();
        //服务器配置菜单
        initSetDomainInfo();

        mForceShowMoreAction = mBundle.getBoolean("key_forceshowmoreaction", false);

        mUrl = mBundle.getString("extra_web_url");
        if (isFragmentSave()) {//恢复之前
            try {
                // This drops everything from the last "_wxcurrentmillis" marker onward. If the
                // marker is absent, lastIndexOf gives -1, substring throws, and the catch leaves
                // mUrl as it came from the bundle.
                mUrl = mUrl.substring(0, mUrl.lastIndexOf("_wxcurrentmillis"));//去掉多余的
            } catch (IndexOutOfBoundsException e) {
            }
        }
        WwLog.log(Log.INFO, JsWebFragment.class.getSimpleName(), "initData url start:" + mUrl);
        mUrl = AppInteractHelper.transUrl(mUrl);
        mOriginalUrl = mUrl;
        // mOriginalUrl keeps the URL before the debug rewrite and before getValidUrl. Float
        // windows are keyed on this value.
        mUrl = debugReplaceUrl(mOriginalUrl, getDebugRegex(), getDebugReplaceString());
        mUrl = getValidUrl(mUrl);


        WwLog.log(Log.INFO, JsWebFragment.class.getSimpleName(), "initData mOriginalUrl:" + mOriginalUrl + ", mUrl:" + mUrl);

        // mExtraTitle keeps the title passed in, so later changes to mTitle do not affect it.
        mExtraTitle = mTitle = mBundle.getString("extra_web_title");
        mSubTitle = mBundle.getString("extra_web_sub_title");

        mIcon = mBundle.getString("extra_web_image_content_url");
        mIcon = getValidUrl(mIcon);
        if (!TextUtil.isNullOrEmptyWithoutTrim(mIcon)) {
            getExtraBitmap(mIcon);
        }
        mBanner = mBundle.getString("extra_reqest_banner");
        mCookie = mBundle.getString("extra_request_cookie");
        updatebanner();
        mHideCollect = mBundle.getBoolean("extra_web_hide_collect", false);
        mHideFloat = mBundle.getBoolean("extra_web_hide_tab_app_float", false);
        mAuthType = mBundle.getInt("extra_auth_type", -1);

        mMenuBuilder.setHideCollect(mHideCollect);
        mMenuBuilder.setHideFloat(mHideFloat);
        mMenuBuilder.setHideMenuIds(mBundle.getIntArray("KEY_hidenRightMenuId"));

        mReqestSessionKey = mBundle.getBoolean("extra_reqest_session_key", false);
        mJumpUrl = mBundle.getString("extra_jump_url", null);
        mApplyType = mBundle.getInt("extra_apply_type", 0);

        navTopbarColor = mBundle.getInt("extra_tab_nav_bar_color", context.getResources().getColor(com.tencent.R.color.custom_color_topbar_main));

        // A color stored in SettingEngine only when it differs from the default topbar color.
        // Otherwise 0 is stored, and the check near the end of initData reads 0 as "no custom
        // color".
        if (navTopbarColor != context.getResources().getColor(com.tencent.R.color.custom_color_topbar_main)) {
            SettingEngine.getInstance().setNavTopbarColor(navTopbarColor);
        } else {
            SettingEngine.getInstance().setNavTopbarColor(0);
        }

        initCommonData();

        // The handler is created before WebViewPermission so the permission can be attached to its
        // bridge. JsMsgLooper takes the handler, so it must come after it.
        mJsApiHandler = new JsApiHandler(mWebView, null, chooseJsBridgeApi());
        initJsApi();
        String jsCallString = mBundle.getString("extra_js_call_string");
        mWebViewPermission = new WebViewPermission(mWebView, jsCallString);
        mJsApiHandler.getJsBridgeApi().setWebViewPermission(mWebViewPermission);
        mUrlHandlers.add(mJsApiHandler);

        mJsMsgLooper = new JsMsgLooper(mWebView, mJsApiHandler);
        mUrlHandlers.add(mJsMsgLooper);

        mOAuthTasks = new HashMap<>();

        mJsLoader = new JsLoader(mWebView, mJsApiHandler, new JsLoader.IOnJsLoadCallback() {
            @Override
            public void onLoadSucc() {
                WwLog.i("JsWebFragment.Url", "IOnJsLoadCallback done");
            }

            @Override
            public void onLoadStarted() {
                WwLog.i("JsWebFragment.Url", "onLoadStarted");
                onWebViewLoadStarted();
            }
        });

        // Events on the four TOPICS are delivered to this fragment from here on.
        WwUtil.getEventCenter().registerEventListener(this, JsWebFragment.TOPICS);

        tryToAllowAutoPlayVideo();

        initEnterpiseAppMainHelper();

        mCorpConfig = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo();
        Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().RefreshSelfSignCerts();

        if (!mUrl.equals("") && mUrl.equals(UrlFormatter.complementWebUrl(WwUtil.IWWUTIL_DELEGATE.getThirdResetPwdUrl()))) {
            mMenuBuilder.hideAllNonBaseMenuItem();
        }

        updateWaterMask(EnterpriseManagerEngine.isWebViewWatermarkEnabled());

        boolean isMain = false;
        if (getActivity() != null) {
            if (getActivity() instanceof WwMainActivity) {
                isMain = ((WwMainActivity) getActivity()).isH5AppFragmentSelected();
            }
        }
        // With no custom color and the H5 tab of WwMainActivity not selected, the JS API status
        // and color settings are reset to empty and 0.
        if (!isMain && SettingEngine.getInstance().getNavTopbarColor() == 0) {
            SettingEngine.getInstance().setJsapiStatusType("", 0);
            SettingEngine.getInstance().setJsapiColorResource("", 0);
        }
    }

    private void initTopBarViewBackButton() {
        LinearLayout.LayoutParams lpBack = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpBack.setMargins(0, 0, 0, 0);
        mTopBarLeftView = new ConfigurableTextView(getActivity());
        mTopBarLeftView.setId(com.veltevio.wxwork.R.id.h5_top_left_go_back_button);
        mTopBarLeftView.setBackground(ContextCompat.getDrawable(getActivity(), com.veltevio.wxwork.R.drawable.top_bar_button_stateful_color));
        mTopBarLeftView.setLayoutParams(lpBack);
        Drawable drawable = WwUtil.getDrawable(com.veltevio.wxwork.R.drawable.svg_topbar_icon_back);
        if (drawable != null) {
            // Half the icon's intrinsic width is used as padding on each side.
            int padding = drawable.getIntrinsicWidth() / 2;
            mTopBarLeftView.setPadding(padding, 0, padding, 0);
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, WwUtil.getColor(com.tencent.R.color.custom_color_topbar_text_icon));
            mTopBarLeftView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            mTopBarLeftView.setCompoundDrawablesWithIntrinsicBounds(com.veltevio.wxwork.R.drawable.svg_topbar_icon_back, 0, 0, 0);
        }
        mTopBarLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackKeyClicked();
            }
        });
        // On the local H5 login page the back button is never added. The status check below then
        // finds no view by that id and does nothing.
        if (!mIsLocalH5Login) {
            mTopBar.getTopBarLeftButtonsLayout().addView(mTopBarLeftView, 0);
        }
        ensureTopBarViewGobackButtonStatus();
        // The close button starts hidden.
        enableTopBarViewCloseButton(false);
    }

    final void enableTopBarViewCloseButton(boolean enable) {
        TextView buttonClose = mTopBar.getButton(TopBarView.ButtonID.LEFT_BUTTON1);
        if (null != buttonClose) {
            buttonClose.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    final void ensureTopBarViewGobackButtonStatus() {
        boolean bEnableLeftGoBackButton = true;
        // Inside WwMainActivity the back button shows only when the WebView has history. In other
        // activities it is always shown.
        if (getActivity() instanceof WwMainActivity && !mWebView.canGoBack()) {
            bEnableLeftGoBackButton = false;
        }
        View vBtnGoBack = mTopBar.findViewById(com.veltevio.wxwork.R.id.h5_top_left_go_back_button);
        if (null != vBtnGoBack) {
            vBtnGoBack.setVisibility(!bEnableLeftGoBackButton ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Exactly one title slot is filled, center (80) or left (2), and the other is cleared so the
     * title never shows twice.
     */
    private void setTopBarViewMainTitlePosition(boolean SetingCenterTitle, String activityTitle) {
        if (SetingCenterTitle) {
            mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, null);
            mTopBar.setButton(TopBarView.ButtonID.MIDDLE_BUTTON1, -1, getTopBarWebTitle(activityTitle));
        } else {
            mTopBar.setButton(TopBarView.ButtonID.MIDDLE_BUTTON1, -1, null);
            mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, getTopBarWebTitle(activityTitle));
        }
    }

    /**
     * 服务器配置菜单
     */
    private void initSetDomainInfo() {
        mMenuBuilder.addOnInterruptMenuItemClickListener(WebViewMenuBuilder.SET_DOMAIN_INFO_ID
                , new WebViewMenuBuilder.IOnInterruptMenuItemClickListener() {

                    @Override
                    public boolean onInterruptMenuItemClick(WebViewMenuBuilder builder, int menuItemId) {
                        //描述：随时登录页，选择点击服务器配置需要跳转到登录页的服务器配置界面
                        Intent intent = LoginConfigActivity.createIntent((SuperActivity) getActivity());
                        intent.putExtra("isConfigByOrgDomain", true);
                        // The window is forced out of fullscreen before the login config page
                        // opens with request code 108. Returning true stops the builder's own
                        // handling.
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        WwUtil.startActivitySafely(getActivity(), 108, intent);
                        return true;
                    }
                });
    }

    /**
     * 空间初始化浮窗菜单
     */
    private void initFloatWindowMenu() {
        if (isFragmentSave()) {
            updateFloatWindowMenu();
        }
        mMenuBuilder.addOnInterruptMenuItemClickListener(WebViewMenuBuilder.FLOAT_WINDOW,
                new WebViewMenuBuilder.IOnInterruptMenuItemClickListener() {
                    @Override
                    public boolean onInterruptMenuItemClick(WebViewMenuBuilder menuBuilder, int id) {
                        // Returning false outside portrait space leaves the click to the builder's
                        // default handling.
                        if (!FloatWindowUtils.isPortraitSpace()) {
                            return false;
                        }
                        // The menu item toggles. A saved float URL means this page is already
                        // floating, so the click removes it and clears both float URLs.
                        if (mFloatSavedUrl != null) {
                            mFloatWindowUtils.cancelFloatWindow(mFloatSavedUrl);
                            setFloatWindow(false);
                            mFloatSavedUrl = null;
                            mLastLookUrl = null;
                            updateFloatWindowMenu();
                        } else {

                            // Without overlay permission, only the request is made. The click is
                            // consumed and no float is created.
                            if (!mFloatWindowUtils.hasWindowOverlayPerm(getActivity())) {
                                // 请求开启浮窗权限
                                mFloatWindowUtils.requestWindowOverlayPerm(getActivity());
                                return true;
                            }
                            // At most five float windows may exist. The fifth is allowed, and a
                            // sixth shows the limit dialog instead.
                            if (mFloatWindowUtils.getFloatPetalViewList().size() >= 5) {
                                mFloatWindowUtils.showFloatMaxDialog(getActivity());
                                return true;
                            }
                            mFloatSavedUrl = mOriginalUrl + "_wxcurrentmillis" + System.currentTimeMillis();
                            mPageReceivedIcon = mExtraBitmap != null ? mExtraBitmap
                                    : mPageReceivedIcon == null ? FloatWindowUtils.DEFAULT_LINK_PIC
                                    : mPageReceivedIcon;
                            int byteCounts = mPageReceivedIcon.getAllocationByteCount();
                            if (mExtraBitmap == null && (mPageReceivedIcon == null ||
                                    (mPageReceivedIcon != null && byteCounts <= 4096))) {
                                mPageReceivedIcon = FloatWindowUtils.DEFAULT_LINK_PIC;
                            }
                            updateFloatWindowMenu();
                            startRoundRectAnimation(0);
                        }
                        return true;
                    }
                });
    }

    private void initCopyWebLinkMenu() {
        mMenuBuilder.addOnInterruptMenuItemClickListener(WebViewMenuBuilder.COPY_WEB_LINK_ID,
                new WebViewMenuBuilder.IOnInterruptMenuItemClickListener() {
                    @Override
                    public boolean onInterruptMenuItemClick(WebViewMenuBuilder menuBuilder, int id) {
                        String loadUrl = getTargetUrl();
                        // Only the values of the st and vid query parameters are removed. The keys
                        // stay, so "...?st=abc&vid=9" is copied as "...?st=&vid=".
                        if (UrlAuthHelper.shouldAddStAndVid(loadUrl)) {
                            Uri uri = Uri.parse(loadUrl);
                            String st = uri.getQueryParameter("st");
                            String vid = uri.getQueryParameter("vid");
                            if (vid != null) {
                                uri = UrlAuthHelper.replaceQueryParameter(uri, "vid", "");
                            }
                            if (st != null) {
                                uri = UrlAuthHelper.replaceQueryParameter(uri, "st", "");
                            }
                            loadUrl = uri.toString();
                        }
                        WwUtil.clipboardCopy("weblinkurl", loadUrl);
                        ToastUtil.showToast(WwUtil.getString(com.veltevio.wxwork.R.string.has_copied), Toast.LENGTH_LONG);
                        return true;
                    }

                });
    }

    private void initEnterpiseAppMainHelper() {
        mEnterpriseAppMainHelper = new EnterpriseAppMainHelper(new EnterpriseAppBaseHelper.IEnterpriseAppData() {
            @Override
            public void onEnterpriseAppDataChanged(boolean isFromCache) {
                refreshView();
            }

            @Override
            public void onEnterpriseFavoriteAppChanged() {

            }
        });
        // Data is requested with false before mode 1 is set. refreshView runs whenever the helper
        // reports changed data.
        mEnterpriseAppMainHelper.updateData(false);
        mEnterpriseAppMainHelper.setMode(1);
    }

    private void tryToAllowAutoPlayVideo() {
        try {
            // setMediaPlaybackRequiresUserGesture exists from API 17. Any Throwable is caught, so
            // a failure only logs and the WebView keeps requiring a gesture.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
        } catch (Throwable e) {
            WwLog.w(JsWebFragment.class.getSimpleName(), "tryToAllowAutoPlayVideo fail 配置自动播放失败");
        }
    }

    private void updatebanner() {
        // The banner shows only for non-empty text, and tapping it hides it for this fragment.
        if (!TextUtils.isEmpty(mBanner)) {
            mRootView.findViewById(com.veltevio.wxwork.R.id.banner).setVisibility(View.VISIBLE);
            ((TextView) mRootView.findViewById(com.veltevio.wxwork.R.id.banner_txt)).setText(mBanner);
            mRootView.findViewById(com.veltevio.wxwork.R.id.banner).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRootView.findViewById(com.veltevio.wxwork.R.id.banner).setVisibility(View.GONE);
                }
            });
        } else {
            mRootView.findViewById(com.veltevio.wxwork.R.id.banner).setVisibility(View.GONE);
        }
    }

    private void initCommonData() {
        if (null == mBundle)
            return;

        //获取消息点
        mMessageId = mBundle.getLong("extra_related_message_id", 0);

        //消息子id
        try {
            mMessageSubId = mBundle.getInt("extra_related_message_sub_id", 0);
        } catch (Exception e) {
            try {
                mMessageSubId = (int) mBundle.getLong("extra_related_message_sub_id", 0);
            } catch (Exception e2) {
            }
        }

        //会话Id
        mConvId = mBundle.getLong("extra_related_conv_id", 0);

        //来源类型
        mFromType = mBundle.getInt("extra_from_type", -1);

        //设置关联的消息点
        setRelativeMessageID(mMessageId, mMessageSubId);

        //远程消息点ID
        mMessageRemoteId = mBundle.getLong("extra_related_remote_message_id", 0);
        // Only auth type 3 takes the transaction, and only when a pending auth request exists.
        // Otherwise mTransac stays empty.
        if (mAuthType == 3) {
            if (WWAPIHelper.mAuthReq != null) {
                mTransac = WWAPIHelper.mAuthReq.transaction;
            }
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        WwLog.log(Log.INFO, JsWebFragment.class.getSimpleName(), "isHidden : " + hidden);
        isHidden = hidden;
        // Page colors are reapplied only when the fragment becomes visible, using the WebView's
        // current URL.
        if (!isHidden) {
            updatePageColor(true, mWebView.getCurrentUrl());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        for (ExtUIFragmentLifecycleCallback callback: mLifecycleCallbacks) {
            callback.onResume();
        }

        if (mWebView != null) {
            mWebView.onResume();
        }
        WwLog.i("JsWebFragment", "multiWindowExtra != null?: " + (multiWindowExtra != null) + " showAppBar: " + (multiWindowExtra != null ? multiWindowExtra.getShowAppBar() : ""));
        // This only hides the top bar; nothing here shows it again.
        if (null != multiWindowExtra && multiWindowExtra.getShowAppBar().equals("false")) {
            mTopBar.setVisibility(View.GONE);
        }
        if (!isHidden) {
            if (isFragmentSave()) {
                SettingEngine.getInstance().setNavTopbarColor(SettingEngine.getInstance().getRememberTopbarColor());
            }
            updatePageColor(getActivity() != null && getActivity() instanceof WwMainActivity && ((WwMainActivity) getActivity()).isH5AppFragmentSelected(), mWebView.getCurrentUrl());
        }

        // A share result is reported once: 0 and 1 are passed through as the result code, and any
        // other value, including the -1 set below, reports nothing. Resetting the flag stops a
        // later resume from repeating the report.
        if (WXEntryActivity.isSuccessFlag == 0) {
            mJsApiHandler.notifyJsMessageHandled(mShareCallbackId, 0, null);
        } else if (WXEntryActivity.isSuccessFlag == 1) {
            mJsApiHandler.notifyJsMessageHandled(mShareCallbackId, 1, null);
        }
        WXEntryActivity.isSuccessFlag = -1; // 重置分享结果标记

        updateWaterMask(EnterpriseManagerEngine.isWebViewWatermarkEnabled());
    }

    @Override
    public void onPause() {
        super.onPause();

        for (ExtUIFragmentLifecycleCallback callback: mLifecycleCallbacks) {
            callback.onPause();
        }

        if (mWebView != null) {
            stopVideoWhenVoip();
            mWebView.onPause();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Always returns false, so the long press is never consumed and the view's own handling
        // still runs.
        releaseBitmap();
        // Three hit-test sources: an IX5WebViewBase view, the platform WebView, and otherwise the
        // hit result of mWebView itself rather than of v.
        if (v instanceof IX5WebViewBase) {
            IX5WebViewBase.HitTestResult result = ((IX5WebViewBase) v).getHitTestResult();
            if (null == result) {
                return false;
            }
            try {
                if (result.getType() == IX5WebViewBase.HitTestResult.IMAGE_TYPE
                        || result.getType() == IX5WebViewBase.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    Bitmap bitmap = null;
                    String imgUrl = "";
                    // The hit data may already carry a bitmap; the URL load below is only the
                    // fallback when it does not.
                    if (result.getData() instanceof IX5WebViewBase.HitTestResult.ImageAnchorData) {
                        IX5WebViewBase.HitTestResult.ImageAnchorData data = (IX5WebViewBase.HitTestResult.ImageAnchorData)result.getData();
                        imgUrl = data.mPicUrl;
                        bitmap = data.getBitmap();
                    } else if (result.getData() instanceof IX5WebViewBase.HitTestResult.ImageData) {
                        IX5WebViewBase.HitTestResult.ImageData data = (IX5WebViewBase.HitTestResult.ImageData)result.getData();
                        imgUrl = data.mPicUrl;
                        bitmap = data.getBitmap();
                    }
                    if (null == bitmap) {
                        if (null != imgUrl) {
                            // A non-null return is handled at once. The listener handles a later
                            // delivery, and it checks the activity first because that delivery can
                            // arrive after the screen is finishing.
                            BitmapDrawable bitmapDrawable = ImageCacheEngine.getSingleInstance().loadImage(imgUrl, 3,
                                    new ICallBackListener() {
                                        @Override
                                        public void onCallBack(Object tag, int callBackType, BitmapDrawable drawable) {
                                            if (null != drawable) {
                                                if (JsWebFragment.this.getActivity() != null
                                                        && !JsWebFragment.this.getActivity().isFinishing()) {
                                                    onImageLongPress(drawable.getBitmap());
                                                }
                                            }
                                        }
                                    });
                            if (null != bitmapDrawable) {
                                onImageLongPress(bitmapDrawable.getBitmap());
                            }
                        }
                    } else {
                        onImageLongPress(bitmap);
                    }
                    WwLog.d("JsWebFragment", "IX5WebViewBase|onLongClick image", imgUrl);
                }
            } catch (Exception e ) {
                WwLog.e("JsWebFragment", "IX5WebViewBase|onLongClick : %s", e.getMessage());
            }
        } else if (v instanceof android.webkit.WebView){
            android.webkit.WebView.HitTestResult result = ((android.webkit.WebView) v).getHitTestResult();
            if (null == result) {
                return false;
            }
            try {
                if (result.getType() == android.webkit.WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    String imgUrl = "";
                    if (result.getType() == android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                            || result.getType() == android.webkit.WebView.HitTestResult.IMAGE_TYPE) {
                        imgUrl = result.getExtra();
                    }
                    if (null != imgUrl) {
                        // Inline data:image URLs are decoded here instead of being loaded. On
                        // success this returns without reaching the log line below.
                        if(onBase64ImageLongClick(imgUrl)){
                            return false;
                        }
                        BitmapDrawable bitmapDrawable = ImageCacheEngine.getSingleInstance().loadImage(imgUrl, 3,
                            new ICallBackListener() {
                                @Override
                                public void onCallBack(Object tag, int callBackType, BitmapDrawable drawable) {
                                    if (null != drawable) {
                                        if (JsWebFragment.this.getActivity() != null
                                                && !JsWebFragment.this.getActivity().isFinishing()) {
                                            onImageLongPress(drawable.getBitmap());
                                        }
                                    }
                                }
                            });
                        if (null != bitmapDrawable) {
                            onImageLongPress(bitmapDrawable.getBitmap());
                        }
                    }
                    WwLog.d("JsWebFragment", "android.webkit.WebView|onLongClick image", imgUrl);
                }
            } catch (Exception e) {
                WwLog.e("JsWebFragment", "android.webkit.WebView|onLongClick : %s", e.getMessage());
            }
        } else {
            // This path does not use the image cache: Glide loads the URL without caching, and
            // returning false from the listener leaves Glide's normal handling of the result in
            // place.
            com.tencent.smtt.sdk.WebView.HitTestResult result = mWebView.getHitTestResult();
            if (null == result) {
                return false;
            }
            try {
                if (result.getType() == com.tencent.smtt.sdk.WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == com.tencent.smtt.sdk.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    String imgUrl = "";
                    if (result.getType() == com.tencent.smtt.sdk.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                            || result.getType() == com.tencent.smtt.sdk.WebView.HitTestResult.IMAGE_TYPE) {
                        imgUrl = result.getExtra();
                    }
                    if (null != imgUrl) {
                        if(onBase64ImageLongClick(imgUrl)){
                            return false;
                        }
                        GlideImgLoader.loadImageWithoutCache(WwUtil.APPLICATION_CONTEXT, imgUrl, new NotHandleLoadFailedListener<Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target,
                                                           com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                if (null != resource) {
                                    onImageLongPress(resource);
                                }
                                return false;
                            }
                        });
                    }
                    WwLog.d("JsWebFragment", "android.webkit.WebView|onLongClick image", imgUrl);
                }
            } catch (Exception e) {
                WwLog.e("JsWebFragment", "android.webkit.WebView|onLongClick : %s", e.getMessage());
            }
        }

        return false;
    }

    /**
     * Decodes an inline "data:image/...;base64," URL into a bitmap and shows it. Returns false
     * when the URL is not a data image, has no payload, or does not decode, so the caller loads it
     * as a normal URL instead.
     */
    private boolean onBase64ImageLongClick(String imgUrl) {
        if (!imgUrl.startsWith("data:image/")) {
            return false;
        }
        int base64Pos = imgUrl.indexOf("base64,");
        String b;
        // Checks that data follows "base64,", which is 7 characters long. For
        // "data:image/png;base64,AAAA" the marker starts at 15, so the payload starts at 22, which
        // is less than the length of 26.
        if (base64Pos + 7 >= imgUrl.length()) {
            return false;
        }
        b = imgUrl.substring(base64Pos + 7);
        byte[] bytes = Base64.decode(b, Base64.DEFAULT);
        mLongClickBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (null != mLongClickBitmap) {
            onImageLongPress(mLongClickBitmap);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches results by request code. Codes not handled here go to the superclass.
        switch (requestCode) {
            case 1106:
            case 1111:
                ArrayList<Uri> resultList = new ArrayList<Uri>();
                // A single picked item comes back in getData(). Several items come back in
                // ClipData and are read only when getData() is null.
                if (resultCode == Activity.RESULT_OK && data !=null ){
                    if(data.getData() != null ){
                        resultList.add(data.getData());
                    }else if(data.getClipData() != null){
                        ClipData item = data.getClipData();
                        if(null != item && item.getItemCount() > 0){
                            for(int i = 0 ; i < item.getItemCount() ; i++ ){
                                ClipData.Item item1 = item.getItemAt(i);
                                if(item1 != null){
                                    resultList.add(item1.getUri());
                                }
                            }
                        }
                    }
                }
                if (mUploadMessages != null) {
                    // An empty result is passed as null rather than an empty array. Each callback
                    // is cleared after it is answered, so it receives exactly one value.
                    mUploadMessages.onReceiveValue(resultList.isEmpty() ? null : resultList.toArray(new Uri[]{}));
                    mUploadMessages = null;
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(resultList.isEmpty() ? null : resultList.get(0));
                    mUploadMessage = null;
                }
                break;
            case 257: { // 将 mPath 图片发送给选中的联系人或群
                if (data != null && !TextUtils.isEmpty(mPath)) {
                    ContactItem[] contactItems = SelectFactory.getSelectedResultFromIntent(data);
                    User[] users = null;
                    int userCount = 0;
                    // Items of type 1 are collected into one new conversation. Items of type 3 are
                    // sent the image directly by their own id.
                    for (ContactItem item : contactItems) {
                        if (item.mType == 1) {
                            if (users == null) {
                                // Sized for every selected item; only the first userCount slots
                                // get filled.
                                users = new User[contactItems.length];
                            }
                            users[userCount++] = item.mUser;
                        } else if (item.mType == 3) {
                            MessageManager.getInstance().sendImageMessage(item.getItemId(), mPath);
                        }
                    }
                    if (users != null) {
                        ConversationEngine.getInstance().createConversation(users, new ICommonConversationOperateCallback() {
                            @Override
                            public void onResult(int errCode, Conversation conversation, String str) {
                                WwLog.w("JsWebFragment", "users create conv erro:", errCode);
                                // Error code 6 is handled like 0: the image is still sent when a
                                // conversation comes back.
                                if (errCode != 0 && errCode != 6) {
                                    WwLog.e("JsWebFragment", "new conv err " + errCode);
                                    ToastUtil.showToast(com.veltevio.wxwork.R.string.toast_no_network, Toast.LENGTH_LONG);
                                } else if (conversation != null) {
                                    MessageManager.getInstance().sendImageMessage(ConversationItem.getConvsationId(conversation), mPath);
                                    ToastUtil.showToast(com.veltevio.wxwork.R.string.has_sent, Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }
                }
                break;
            }
            case 2000:
                if (resultCode == Activity.RESULT_OK) {
                    // The JS callback id is kept in mBundle under "save_key_callback_id" across
                    // the launched activity.
                    mCallBackJsapiInterface.notifySuccess(mBundle.getString("save_key_callback_id"), null);
                } else {
                    mCallBackJsapiInterface.notifyFail(mBundle.getString("save_key_callback_id"));
                }
                break;
            case 102:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    doForwardOrginalMsg(data);
                }
                break;
            case 113:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    doForwardMsg(data);
                }
                break;
            case 108:
                if (resultCode == Activity.RESULT_OK) {
                    WwLog.i("JsWebFragment",
                            "onActivityResult from LoginConfigActivity, finish login webView");
                    getActivity().setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case 1108:
                if (resultCode == Activity.RESULT_OK) {
                    checkOAuth();
                } else {
                    oauthGestureVeiryFail(requestCode);
                }
                break;
            case 1107:
                // Stays 0 when data is null or has no task id; a null data throws here and is only
                // logged.
                int taskId = 0;
                try {
                    taskId = data.getIntExtra("arg_oauth_taskid", 0);
                } catch (Exception e) {
                    WwLog.log(Log.WARN, "JsWebFragment", e.getLocalizedMessage(), e);
                }
                // 证书相关任务的手势验证结果
                if (taskId == 1000 ||
                        taskId == 1001 ||
                        taskId == 1002 ||
                        taskId == 1003) {
                    // Certificate tasks 1000 to 1003 go to the CA handler and return without using
                    // mOAuthTasks.
                    if (resultCode == Activity.RESULT_OK) {
                        JsExtFuncThirdCAReverseApiManager.getIJsExtFuncReverseApi().handleCertGestureVerifySuccess();
                    } else {
                        JsExtFuncThirdCAReverseApiManager.getIJsExtFuncReverseApi().handleCertGestureVerifyFail();
                    }
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    OAuthTask task = mOAuthTasks.get(taskId);
                    checkOAuth(mWebView, task.url, task.curretnUrl);
                } else {
                    oauthGestureVeiryFail(requestCode);
                }

                break;
            case 1101:
                onJsSelectContactResult(resultCode, data);
                break;
            case 1100:
                onJsSelectImageResult(resultCode, data);
                break;
            case 1102:
                onJsPreviewImageResult(resultCode, data);
                break;
            case 1105:
                WwLog.d("JsWebFragment", "onActivityResult REQUEST_CODE_SHOT_IMAGE", resultCode);
                if (resultCode == Activity.RESULT_OK) {
                    // 拍照成功, 进入图片预览
                    CustomAlbumEngine.MediaData mediaData = new CustomAlbumEngine.MediaData();
                    
                    // Uses the photo path saved in mBundle, falling back to the temp JPEG file
                    // when that path is missing or empty.
                    mediaData.mImagePath = mBundle.getString("save_js_take_photo_path");
                    if (null == mediaData.mImagePath || TextUtils.isEmpty(mediaData.mImagePath)) {
                        mediaData.mImagePath = TakePhotoUtil.getTempJpegFile().getPath();
                    }
                    Intent intent = new Intent(getActivity(), AlbumPreviewActivity.class);
                    intent.putExtra("extra_key_single_image", mediaData.mImagePath);
                    intent.putExtra("extra_key_preview_images", false);
                    intent.putExtra("extra_key_show_select", false);
                    // Compression settings come from the JS call. The defaults are the optional
                    // compress mode 0 and a rate of 0.75.
                    intent.putExtra("extra_key_compresse_mode", mBundle.getInt("save_key_compress_mode", 0));
                    intent.putExtra("extra_key_select_text", WwUtil.getString(com.veltevio.wxwork.R.string.common_ok));
                    intent.putExtra("extra_key_compresse_rate", mBundle.getDouble("save_key_compress_rate", 0.75));
                    // 标记图片来自相机
                    intent.putExtra("EXTRA_KEY_IS_FROM_CAMERA", true);
                    // The preview's result comes back through case 1104, which answers the JS and
                    // upload callbacks.
                    startActivityForResult(intent, 1104);

                    // Runs after the preview has been started.
                    TakePhotoUtil.refreshMediaScanner(mediaData.mImagePath, getContext());
                } else {
                    // On a cancelled shot, both the JS caller and any pending file chooser are
                    // told nothing was picked, so neither is left waiting.
                    if (choseMedia != null && null != mBundle && mBundle.containsKey("save_key_callback_id")) {
                        choseMedia.notifyCancel(mBundle.getString("save_key_callback_id"));
                    }
                    if (mUploadMessages != null) {
                        mUploadMessages.onReceiveValue(null);
                        mUploadMessages = null;
                    }
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
                break;
            case 1104: // 选取 相片后的图片预览 返回调用的Callback
                WwLog.d("JsWebFragment", "onActivityResult REQUEST_CODE_SELECT_IMAGE2", resultCode);
                // With no mBundle, nothing is notified here and any pending upload callbacks are
                // left set.
                if (null != mBundle) {
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            // 读取返回的媒体数据, 支持多图 多视频
                            List<MediaSendData> mediaSendData = (List<MediaSendData>)data.getSerializableExtra("album_extra_key_extra_data");
                            boolean isVideo = false;
                            // If any item has type 2, the whole selection is treated as video. A
                            // thumbnail is made only for the first path.
                            for (MediaSendData sendData : mediaSendData) {
                                if (sendData.getType() == 2) {
                                    isVideo = true;
                                    break;
                                }
                            }
                            String[] parts = CustomAlbumActivity.obtainSelectedImagePathArray(mediaSendData, isVideo);
                            
                            WwLog.w("JsWebFragment", "FUNC_CHOOSE_IMAGE onResult: ", Arrays.toString(parts));
                            
                            Map<String, Object> datas = new HashMap<String, Object>();

                            if (isVideo && parts.length > 0) {
                                String key = ImageCache.hashKeyForDisk(parts[0]);
                                String videoThumbnailPath = CommonAlbumHelper.getVideoThumbnailPath(key, parts[0]);
                                datas.put("thumbnail", WebImageResponse.toLocalId(videoThumbnailPath));
                            }
                            
                            JSONArray jsonArray = new JSONArray();
                            final Uri[] results = new Uri[parts.length];
                            
                            int i = 0;
                            for (String s: parts) {
                                jsonArray.add(WebImageResponse.toLocalId(s));
                                results[i++] = Uri.fromFile(new File(s));
                            }
                            // localIds is handed to the JS side as a JSON array string, not as a
                            // list object.
                            datas.put("localIds", jsonArray.toString());
                            if (choseMedia != null) {
                                if (mBundle.containsKey("save_key_callback_id")) {
                                    choseMedia.notifySuccess(mBundle.getString("save_key_callback_id"), datas);
                                }
                            }
                            // The id is removed once answered, so a later result cannot notify the
                            // same JS call again.
                            mBundle.remove("save_key_callback_id");

                            if (mUploadMessages != null) {
                                mUploadMessages.onReceiveValue(results);
                                mUploadMessages = null;
                            }
                            if (mUploadMessage != null) {
                                // Only the first picked file is delivered to a single-file
                                // chooser. It is still cleared when nothing was picked.
                                if (results.length > 0) {
                                    mUploadMessage.onReceiveValue(results[0]);
                                }
                                mUploadMessage = null;
                            }
                            // On success this break leaves the switch. A non-OK result, or any
                            // exception thrown above, falls through to the cancel path below.
                            break;
                        } catch (Throwable e) {
                        }
                    }
                    if (choseMedia != null) {
                        // This path notifies cancel even when the success path failed partway
                        // after a success was already sent.
                        choseMedia.notifyCancel(mBundle.getString("save_key_callback_id"));
                    }
                    mBundle.remove("save_key_callback_id");
                    if (mUploadMessages != null) {
                        mUploadMessages.onReceiveValue(null);
                        mUploadMessages = null;
                    }
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

	private void oauthGestureVeiryFail(int dealCode) {
		// 手势校验失败
		WwLog.log(4, "JsWebFragment",
				"GESTURE_VERIFY_URL fail: " + dealCode);
	}

	private void onJsSelectImageResult(int resultCode, Intent data) {
		// 避免外部调用崩溃
		if (null == data) {
			WwLog.w("JsWebFragment", "onJsSelectImageResult null data");
			return;
		}

		try {
			// If the saved-data bundle is absent, the exception is caught at the end and no
			// callback reaches JS. Result codes sent to JS are 0 for success, 1 for cancel and 2
			// for failure.
			String jscallbackId = data.getBundleExtra("extra_saved_data")
					.getString("extra_js_callback_id");

			// 取消操作
			if (Activity.RESULT_CANCELED == resultCode) {
				mJsApiHandler.notifyJsMessageHandled(
						jscallbackId, 1, null);
				return;
			}

			if (Activity.RESULT_OK == resultCode) {
				List<MediaSendData> exraDatas = (List<MediaSendData>) data
						.getSerializableExtra("album_extra_key_extra_data");
				// selectCnt counts every selected item, including those dropped below for having
				// another type or a missing file.
				final int selectCnt = null == exraDatas ? 0 : exraDatas.size();
				final ArrayList<String> imagePaths = new ArrayList<String>();
				if (null != exraDatas) {
					for (MediaSendData exraData : exraDatas) {
						String imagePath = exraData.getContentPath();
						if (exraData.getType() == 3
								&& FileUtil.isFileExist(imagePath)) {
							imagePaths.add(imagePath);
						}
					}
				}

				final int imageCnt = imagePaths.size();
				// With nothing usable, JS gets code 2 and every selected item counts as failed. No
				// upload starts and no progress dialog is shown.
				if (imageCnt < 1) {
					Map<String, Object> extraData = new HashMap<String, Object>();
					extraData.put("uploadFailCnt", selectCnt);
					mJsApiHandler.notifyJsMessageHandled(
							jscallbackId, 2,
							extraData);
					return;
				}

				// One callback is shared by every upload. reqSeqc counts results, successes and
				// failures alike, and JS is answered only once all imageCnt results have arrived.
				// succUrls and succFileIds are fixed-size lists indexed by position in imagePaths.
				IPostApprovalImageCallback callback = new IPostApprovalImageCallback() {
					int reqSeqc = 0;
					List<String> succUrls = Arrays.asList(new String[imageCnt]);
					List<String> succFileIds = Arrays
							.asList(new String[imageCnt]);

					@Override
					public void onResult(boolean success, String url,
							String localPath, String fileId) {
						WwLog.v("JsWebFragment", "onJsSelectImageResult: ", success, url,
								localPath, fileId, reqSeqc);
						// Cached copies under TEMP_IMAGE_CACHE_ROOT_PATH are deleted whether or
						// not the upload succeeded. A failed delete is ignored so the result is
						// still counted.
						if (null != localPath) {
							try {
								if (localPath.startsWith(CustomAlbumEngine.TEMP_IMAGE_CACHE_ROOT_PATH)) {
									FileUtil.deleteFile(localPath);
								}
							} catch (Exception e) {
							}
						}
						if (success) {
							// 找到上传成功的第几张图
							int idx = 0;
							for (String imagePath : imagePaths) {
								if (imagePath.equals(localPath)
										&& (succUrls.get(idx) == null && succFileIds
												.get(idx) == null)) {
									break;
								}
								idx++;
							}

							if (idx >= 0 && idx < imageCnt) {
								succUrls.set(idx, url);
								succFileIds.set(idx, fileId);
							}
						}
						reqSeqc++;
						if (reqSeqc < imageCnt) {
							return;
						}
						// 传回js
						String[] imageUrls = toUrlArray(succUrls);
						String[] fileIds = toUrlArray(succFileIds);
						WwLog.v("JsWebFragment", "onJsSelectImageResult: ",
								imageUrls.length, Arrays.toString(imageUrls),
								fileIds.length, Arrays.toString(fileIds));
						Map<String, Object> extraData = new HashMap<String, Object>();
						int code = 0;
						if (imageUrls.length > 0) {
							extraData.put("imageUrls", imageUrls);
							extraData.put("fileIds", fileIds);
							// The fail count is measured against selectCnt, not imageCnt. For
							// example, 4 selected, 1 dropped by the filter, 3 uploaded with 1
							// failing gives imageUrls of length 2 and uploadFailCnt 4 - 2 = 2.
							extraData.put("uploadFailCnt", selectCnt
									- imageUrls.length);
							code = 0;
						} else {
							extraData.put("uploadFailCnt", selectCnt);
							code = 2;
						}
						mJsApiHandler.notifyJsMessageHandled(
								jscallbackId, code, extraData);

						DialogUtil.dissmissProgress(getActivity());
					}
				};

				for (String path : imagePaths) {
					WwLog.v("JsWebFragment", "onJsSelectImageResult upload: ", path);

					// The upload key is the path's bytes in the platform default charset.
					byte[] contentKey = path.getBytes();
					byte[] imageData = FileUtil.readFile(path);
					WorkflowApplyService
							.getService()
							.PostApprovalImage(imageData, contentKey, callback);
				}
				// The progress dialog is shown after all uploads have been posted. It is dismissed
				// in the callback once the last result arrives.
				DialogUtil.showProgress(mContext, WwUtil
						.getString(R.string.album_uploading));
			} else {
				// 发回undefined
				mJsApiHandler.notifyJsMessageHandled(
						jscallbackId, 2, null);
			}

		} catch (Throwable e) {
			WwLog.w("JsWebFragment", "onJsSelectImageResult err: ", e);
		}
	}

	/**
	 * Keeps the input order and drops null and empty strings. An empty input gives an empty array.
	 */
	static String[] toUrlArray(List<String> urls) {
		ArrayList<String> urlAr = new ArrayList<String>();
		for (String url : urls) {
			if (!TextUtils.isEmpty(url)) {
				urlAr.add(url);
			}
		}
		return urlAr.toArray(new String[urlAr.size()]);
	}

	protected void onJsSelectContactResult(int resultCode, Intent data) {

		// 避免外部调用崩溃
		if (null == data) {
			WwLog.w("JsWebFragment", "onJsSelectContactResult null data");
			return;
		}

		try {
			String jscallbackId = data.getBundleExtra("select_extra_key_key_saved_data")
					.getString("extra_js_callback_id");

			// 取消操作
			if (Activity.RESULT_CANCELED == resultCode) {
				mJsApiHandler.notifyJsMessageHandled(
						jscallbackId, 1, null);
				return;
			}

			if (Activity.RESULT_OK == resultCode) {
				ContactItem[] selectContactItems = SelectFactory
						.getSelectedResultFromIntent(data);
				if (null != selectContactItems && selectContactItems.length > 0) {

					// Only the first selected contact is reported, and only when its mType is 1.
					// Any other result falls through to code 2.
					ContactItem selectContactItem = selectContactItems[0];
					if (null != selectContactItem
							&& 1 == selectContactItem.mType) {

						Map<String, Object> extraData = new HashMap<String, Object>();
						extraData.put("vid",
								selectContactItem.getItemId());
						extraData.put("name",
								selectContactItem.getUserMainInfo(false));
						extraData.put("imageUrl",
								selectContactItem.getContactImageUrl());

						mJsApiHandler.notifyJsMessageHandled(
								jscallbackId, 0,
								extraData);
						return;
					}

				}
			}

			// 发回undefined
			mJsApiHandler.notifyJsMessageHandled(jscallbackId,
					2, null);

		} catch (Throwable e) {
			WwLog.w("JsWebFragment", "onJsSelectContactResult err: ", e);
		}
	}

	// 图片预览页面被关闭时回调到js
	private void onJsPreviewImageResult(int resultCode, Intent data) {
		// 避免外部调用崩溃
		if (null == data) {
			WwLog.w("JsWebFragment", "onJsSelectContactResult null data");
			return;
		}

		try {
			String jscallbackId = data.getBundleExtra("extra_key_saved_data")
					.getString("extra_js_callback_id");

			// 取消操作
			if (Activity.RESULT_CANCELED == resultCode) {
				mJsApiHandler.notifyJsMessageHandled(
						jscallbackId, 1, null);
				return;
			}

			if (Activity.RESULT_OK == resultCode) {

				Map<String, Object> extraData = new HashMap<String, Object>();
				String[] imageUrls = data.getStringArrayExtra("extra_key_image_urls");
				// A missing extra is sent as an empty array, so JS always receives an array.
				extraData.put("imageUrls", imageUrls == null ? new String[0] : imageUrls);
				mJsApiHandler.notifyJsMessageHandled(
						jscallbackId, 0,
						extraData);
				return;
			}

			// 发回undefined
			mJsApiHandler.notifyJsMessageHandled(jscallbackId,
					2, null);

		} catch (Throwable e) {
			WwLog.w("JsWebFragment", "onJsSelectContactResult err: ", e);
		}
	}

	/**
	 * With no bundle, neither the menu flag nor the listener is set. Item 4000 is intercepted even
	 * when the open-app entry is hidden.
	 */
	private void initOpenAppMenu() {
		if (mBundle == null) {
			return;
		}
		long openAppId = mBundle.getLong("extra_open_app_id", 0);
		// 如果传入现跳转到的应用 openid，则显示 “在应用中打开” 菜单

		mMenuBuilder.setOpenApp(openAppId > 0);

		mMenuBuilder.addOnInterruptMenuItemClickListener(
				WebViewMenuBuilder.OPEN_APP,
				new WebViewMenuBuilder.IOnInterruptMenuItemClickListener() {
					@Override
					public boolean onInterruptMenuItemClick(
							WebViewMenuBuilder menuBuilder, int itemId) {
						onOpenApp();
						return true;
					}
				});
	}

	// 注册 JS API 回调
	private void initJsApi() {
		mAgentConfigMgr = new AgentConfigManager(mWebView);
		// An id of 0 means none was passed in, so the one from the page's agent config is used.
		if (mOpenId == 0) {
			mOpenId = mAgentConfigMgr.getConfigAppId();
		}

		mJsApiHandler.mConfigAppId = mOpenId;

		mJsApiHandler.setCurrentIsOfflineApp(currentIsOfflineApp());

		configAppId = mOpenId;
		WwLog.i("JsWebFragment", "configAppId: " + mJsApiHandler.mConfigAppId);
		mJsApiHandler
				.setCheckJSAPIFreqFuture(new WxJsApiCheckJSAPIFreqFuture());
		initCommJsApi();
		initMultiWindowsJsApi();
		if (hasPrivatePermission()) {
			initPrivateJsApi();
			dealSpecialMenuOperation();// 当接口注册之后处理特殊菜单
		} else {
			init3rdJsApi();
		}

		// Extension functions are registered last, in both the private and third-party branches.
		JsExtFuncRegister.INSTANCE.registerJsExtFunc((FragmentActivity)mActivity,this,mJsApiHandler);
	}

	/**
	 * A page counts as an offline app only when it was given multi-window extras.
	 */
	private boolean currentIsOfflineApp() {
		return multiWindowExtra != null;
	}

	private void initMultiWindowsJsApi() {
		// mActivity must be a FragmentActivity, otherwise this cast throws.
		FragmentActivity activity = (FragmentActivity) mActivity;
		for (I3rdJsInterface i3rdJsInterface : MultiWindows
				.getMultiWindowsJsFuncList(mJsApiHandler, activity, R.id.fragment_container)) {
			mJsApiHandler.addJsInterface(i3rdJsInterface);
		}
	}

	private void dealSpecialMenuOperation() {

        if (isLishiUrl(mUrl)) {// 判断是否是历史消息的url
            // Items 2000–2003 are overridden only for history-message URLs. Each listener returns
            // true to consume the click.
            mMenuBuilder.addOnInterruptMenuItemClickListener(WebViewMenuBuilder.FORWARD_ID,new WebViewMenuBuilder.IOnInterruptMenuItemClickListener() {
                                                                 @Override
                                                                 public boolean onInterruptMenuItemClick(
                                                                         WebViewMenuBuilder menuBuilder, int itemId) {
                                                                     onForwardMsg();//fragment层面的转发函数
                                                                     return true;
                                                                 }
                                                             }
            );

            // Items 2001 and 2002 differ only in the boolean passed to shareToWechat.
            mMenuBuilder.addOnInterruptMenuItemClickListener(WebViewMenuBuilder.SHARE_TO_WECHAT_ID,

                    new WebViewMenuBuilder.IOnInterruptMenuItemClickListener() {

                        @Override
                        public boolean onInterruptMenuItemClick(
                                WebViewMenuBuilder menuBuilder, int itemId) {
                            ShareUtil.shareToWechat(mContext, mUrl,
                                    getWebTitle(),
                                    getWebDescription(),
                                    getImageUrl(), null, false, null);
                            return true;
                        }
                    });

            mMenuBuilder.addOnInterruptMenuItemClickListener(WebViewMenuBuilder.SHARE_TO_WECHAT_TIMELINE_ID,
                    new WebViewMenuBuilder.IOnInterruptMenuItemClickListener() {

                        @Override
                        public boolean onInterruptMenuItemClick(
                                WebViewMenuBuilder menuBuilder, int itemId) {
                            ShareUtil.shareToWechat(mContext, mUrl,
                                    getWebTitle(),
                                    getWebDescription(),
                                    getImageUrl(), null, true, null);
                            return true;
                        }
                    });


            mMenuBuilder.addOnInterruptMenuItemClickListener(WebViewMenuBuilder.FAVORITE_ID,
                    new WebViewMenuBuilder.IOnInterruptMenuItemClickListener() {
                        @Override
                        public boolean onInterruptMenuItemClick(
                                WebViewMenuBuilder menuBuilder, int itemId) {

                            onFavorite();//菜单，收藏
                            return true;

                        }
                    });

            mMenuBuilder.addOnInterruptMenuItemClickListener(
                    WebViewMenuBuilder.COPY_WEB_LINK_ID, new WebViewMenuBuilder.IOnInterruptMenuItemClickListener() {// 注意此处回调是 3002
                        @Override
                        public boolean onInterruptMenuItemClick(WebViewMenuBuilder menuBuilder, int itemId) {
                            mMenuBuilder
                                    .performDefaultMenuItemClick(WebViewMenuBuilder.COPY_WEB_LINK_ID);
                            return true;
                        }

                    });

            mMenuBuilder.addOnInterruptMenuItemClickListener(
                    WebViewMenuBuilder.OPEN_EXTERNAL_BROWSER_ID, new WebViewMenuBuilder.IOnInterruptMenuItemClickListener() {// 注意此处回调是3001
                        @Override
                        public boolean onInterruptMenuItemClick(WebViewMenuBuilder menuBuilder, int itemId) {
                            mMenuBuilder
                                    .performDefaultMenuItemClick(3001);
                            return true;
                        }

                    });



        }
	}

	private void initCommJsApi() {
		WwLog.d("JsWebFragment", "initCommJsApi");
	}

    public static class Param {
        public static final String KEY_FORCESHOWMOREACTION = "key_forceshowmoreaction";
        public static final String KEY_hidenRightMenuId = "KEY_hidenRightMenuId";
        public String title = "";
        public String urlString = "";
        public boolean hideCollect = true;
        public long agentId = 0;
        public int authType = 0;
        public boolean forceShowMoreAction = false;
        public int []hidenRightMenuId = null;
    }

    private void init3rdJsApi() {
        WebSettings settings = mWebView.getSettings();
        String UA = settings.getUserAgentString();

        WwLog.i("JsWebFragment", "init3rdJsApi UA", UA);
        UA = (UA != null ? UA : "");
        mUserAgent = UA;
        settings.setUserAgent(mUserAgent);

        WwUtil.WEBVIEW_USER_AGENT = mUserAgent;

        settings.setSupportMultipleWindows(false);

        /* 此处是各种JS接口了 */

        {
            {// 通用接口：日志相关
                mJsApiHandler.addJsInterface(new I3rdJsRunnable(mJsApiHandler, "log") {
                    @Override
                    protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, Bundle params) throws JSONException {
                        long startTime = System.currentTimeMillis();
                        WwLog.i("Wx3rdJsApi_LOG", params.getString("msg"));
                        report(configAppId, startTime, 0);
                        return RESULT_OK;

                    }
                });
            }

            {// 提前验证JS-API
                mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "preVerifyJSAPI") {
                    @Override
                    public void run(JsApiHandler handler, String callbackId, Bundle params) {
                        long startTime = System.currentTimeMillis();

                        String verifyAppId = params.getString("verifyAppId");
                        String verifySignature = params.getString("verifySignature");
                        String verifyNonceStr = params.getString("verifyNonceStr");
                        String verifyTimestamp = params.getString("verifyTimestamp");
                        String verifySignType = params.getString("verifySignType");
                        String[] jsApiList = params.getStringArray("verifyJsApiList");

                        WwLog.i("I3rdJsInterface", "ConstantsJSAPIFunc.FUNC_PRE_VERIFY_JSAPI, appid:", verifyAppId, verifySignature, verifyNonceStr,
                                verifyTimestamp, verifySignType, Arrays.toString(jsApiList));
                        if (jsApiList == null || jsApiList.length <= 0) {
                            notifyFail(callbackId, "jsapiList is empty");
                            report(configAppId, startTime, 1);
                            return;
                        }

                        updatePermissions(this, callbackId, jsApiList, params);
                        report(configAppId, startTime, 0);
                    }
                });
            }

            {// 通用接口：检查某个后台应用是否已经允许在页面调用JSAPI
                mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "agentConfig") {
                    @Override
                    public void run(JsApiHandler handler, final String callbackId, Bundle params) {
                        final long startTime = System.currentTimeMillis();

                        WwOpenapi.CheckJsAPIAppConfReq req = new WwOpenapi.CheckJsAPIAppConfReq();

                        String corpid = params.getString("corpid");
                        if (corpid != null) req.corpid = corpid.getBytes();

                        final String agentid = params.getString("agentid");
                        if (agentid != null) req.agentid = agentid.getBytes();

                        String timestamp = params.getString("timestamp");
                        if (timestamp != null) req.timestamp = timestamp.getBytes();

                        String nonceStr = params.getString("nonceStr");
                        if (nonceStr != null) req.noncestr = nonceStr.getBytes();

                        String signature = params.getString("signature");
                        if (signature != null) req.signature = signature.getBytes();

                        req.url = getTargetUrl().getBytes();

                        // 已允许调用JSAPI、离线应用或本地H5登录页时，先用缓存的应用详情直接确认
                        if (null != agentid && (WwSetting.ALLOW_JS_CALLS.get().booleanValue()
                                || currentIsOfflineApp() || JsApiHandler.isLocalH5Login(mWebView.getUrl()))) {
                            ServiceManager serviceManager = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager();
                            final long agentOpenId = Long.valueOf(agentid);
                            final byte[] appDetailBytes = serviceManager.getOpenApiService().GetCachedNewOneCorpAppDetailByAgentId(agentOpenId);
                            WwOpenapi.WSNewCorpAppDetail app = null;
                            try {
                                app = WwOpenapi.WSNewCorpAppDetail.parseFrom(appDetailBytes);
                            } catch (Exception e) {
                            }

                            WwLog.i("I3rdJsInterface", "CheckJSAPIAppConf agentId:" + agentOpenId + ", app is null: " + (app == null));

                            if (app != null && app.appOpenId == agentOpenId) {
                                mAgentConfigMgr.addConfig(app.appId);
                                notifySuccess(callbackId, null);
                                WwLog.i("I3rdJsInterface", "CheckJSAPIAppConf onResult", app.appId);
                                report(configAppId, startTime, 0);
                                return;
                            }
                        }

                        WwLog.i("I3rdJsInterface", "CheckJSAPIAppConf req=", req);
                        OpenApiEngine.CheckJSAPIAppConf(req, new CheckJSAPIAppConfCallback() {
                            @Override
                            public void onResult(int errCode, long appId, long localWWErrcode) {
                                WwLog.i("I3rdJsInterface", "CheckJSAPIAppConf onResult", errCode);
                                if (errCode != 0) {
                                    notifyFail(callbackId);
                                    report(configAppId, startTime, errCode);
                                    return;
                                }

                                Uri.parse(getTargetUrl()).getHost();

                                mAgentConfigMgr.addConfig(appId);
                                notifySuccess(callbackId, null);
                                report(configAppId, startTime, 0);
                            }
                        });
                    }
                });
            }

            {// 通用接口：是否支持某JSAPI
                mJsApiHandler.addJsInterface(new I3rdJsRunnable(mJsApiHandler, "checkJsApi") {
                    @Override
                    protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, Bundle params) throws JSONException {
                        long startTime = System.currentTimeMillis();

                        String[] jsApiList = params.getStringArray("jsApiList");
                        if (jsApiList == null || jsApiList.length <= 0) {
                            fail("checkJsApi param is empty");
                            report(configAppId, startTime, 1);
                            return RESULT_CANCEL;
                        }

                        JSONObject checkResult = new JSONObject();
                        for (String apiName : jsApiList) {
                            checkResult.put(apiName, filter(apiName));
                        }

                        Map<String, Object> ret = new HashMap<>();
                        ret.put("checkResult", checkResult.toString());

                        report(configAppId, startTime, 0);
                        return ret;
                    }

                    private boolean filter(String api) {
                        if (TextUtil.isNullOrEmptyWithTrim(api)) {
                            return false;
                        }

                        boolean ret = !Wx3rdJsApi.unsupportedApiList.contains(api) && mWebViewPermission.getJsPerm().canJsCall(api);
                        return ret;
                    }
                });
            }

        }

        {// 接口：微信式本地资源Id获取真实文件路径
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "getLocalResPath") {
                @Override
                public void run(final JsApiHandler handler, final String callbackId, final Bundle params) {
                    final long startTime = System.currentTimeMillis();

                    String localId = params.getString("localId");
                    // localId 可能是 ["..."] 形式的数组字符串
                    WwLog.d("I3rdJsInterface", "getLocalResPath localId : ", localId);
                    if (localId != null && localId.startsWith("[\"") && localId.endsWith("\"]")) {
                        localId = localId.substring(2, localId.length() - 2).replace("\\/", "/");
                    }
                    WwLog.d("I3rdJsInterface", "getLocalResPath localId after fix : ", localId);
                    String filePath = WebImageResponse.toImagePath(localId);
                    WwLog.d("I3rdJsInterface", "localId toImagePath : ", filePath);
                    if (filePath == null || filePath.equals(localId)) {
                        filePath = WebFileResponse.toFilePath(localId);
                        WwLog.d("I3rdJsInterface", "localId toFilePath : ", filePath);
                    }

                    if (filePath == null || filePath.isEmpty() || filePath.equals(localId)) {
                        DialogUtil.dissmissProgress(mContext);
                        notifyFail(callbackId, "bad localId : " + localId);
                        report(configAppId, startTime, 1);
                        return;
                    }

                    notifySuccess(callbackId, newParam("localResPath", filePath));
                    report(configAppId, startTime, 0);
                }
            });
        }

        {// 接口：微信式本地资源Id获取真实Base64数据
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "getLocalImgData") {
                @Override
                public void run(final JsApiHandler handler, final String callbackId, final Bundle params) {
                    final long startTime = System.currentTimeMillis();

                    String localId = params.getString("localId");
                    WwLog.d("I3rdJsInterface", "getLocalImgData", localId);
                    // localId 可能是 ["..."] 形式的数组字符串
                    if (localId != null && localId.startsWith("[\"") && localId.endsWith("\"]")) {
                        localId = localId.substring(2, localId.length() - 2).replace("\\/", "/");
                    }
                    WwLog.d("I3rdJsInterface", "getLocalImgData localId after fix: ", localId);
                    final String filePath = WebImageResponse.toImagePath(localId);
                    if (filePath == null) {
                        DialogUtil.dissmissProgress(mContext);
                        notifyFail(callbackId, "bad localId:" + localId);
                        report(configAppId, startTime, 1);
                        return;
                    }

                    File file = new File(filePath);
                    WwLog.d("I3rdJsInterface", "getLocalImgData", "file exist", file.exists(), file.length());
                    long fileSize = file.length();
                    if (fileSize > 1024 * 1024 * 5) {// 图片大小上限 5MB
                        notifyFail(callbackId, "imageFileTooLarge");
                        report(configAppId, startTime, 1);
                        return;
                    }
                    ThreadUtils.runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            final byte[] data = FileUtil.readFile(filePath);
                            if (null == data || data.length <= 0) {
                                notifyFail(callbackId, "file corrupt");
                                report(configAppId, startTime, 1);
                                return;
                            }
                            long enStart = System.currentTimeMillis();
                            String prefix = "data:image/png;base64, ";
                            String ext = FileUtil.getFileExtName(filePath).toLowerCase();
                            if (ext.equals("png")) {
                                prefix = "data:image/png;base64, ";
                            } else if (ext.equals("jpg") || ext.equals("jpeg")) {
                                prefix = "data:image/jpeg;base64, ";
                            }
                            final String base64Str = prefix + Base64.encodeToString(data, Base64.DEFAULT);
                            WwLog.d("I3rdJsInterface", "getLocalImgData", "encode finished, cost: ", (System.currentTimeMillis() - enStart));
                            WwLog.d("I3rdJsInterface", "getLocalImgData", "encode finished, len: ", base64Str.length(), base64Str);

                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifySuccess(callbackId, newParam("localData", base64Str));
                                    report(configAppId, startTime, 0);
                                }
                            });

                        }
                    });
                }
            });
        }

        {// 接口：微信式拍照和选取相册
            mJsApiHandler.addJsInterface(choseMedia = new I3rdJsInterface(mJsApiHandler, "chooseImage") {
                @Override
                public void run(final JsApiHandler handler, final String callbackId, final Bundle params) {
                    final long startTime = System.currentTimeMillis();

                    int choice = JsUtil.getInteger(params, "count", 9);

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_chooseImage", 1);

                    int sourceType = 0; // 0: 相册, 1: 直接拍照
                    boolean enableCamera = true;// 相册中是否提供拍照入口
                    try {
                        List<String> sourceTypes = Arrays.asList(params.getStringArray("sourceType"));
                        if (!sourceTypes.contains("camera")) {
                            sourceType = 0; // directly album
                            enableCamera = false;
                        } else if (!sourceTypes.contains("album")) {
                            sourceType = 1; // directly camera
                        } else {
                            sourceType = 0; // album with camera
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    int sizeType = 0; // 0: 默认, 1: 压缩, 2: 原图
                    try {
                        List<String> sizeTypes = Arrays.asList(params.getStringArray("sizeType"));
                        if (sizeTypes.contains("compressed") && !sizeTypes.contains("original")) {
                            sizeType = 1; // compressed
                        } else if (!sizeTypes.contains("compressed") && sizeTypes.contains("original")) {
                            sizeType = 2; // original
                        } else {
                            sizeType = 0; // default
                        }
                    } catch (Throwable e) {
                        e.printStackTrace(); // usually it's a String instead of StringArray.
                        try {
                            String sizeTypes = params.getString("sizeType");
                            if (sizeTypes.contains("compressed") && !sizeTypes.contains("original")) {
                                sizeType = 1; // compressed
                            } else if (!sizeTypes.contains("compressed") && sizeTypes.contains("original")) {
                                sizeType = 2; // original
                            } else {
                                sizeType = 0; // default
                            }
                        } catch (Throwable e2) {
                            e2.printStackTrace();
                        }
                    }

                    if (mBundle == null) {
                        mBundle = new Bundle();
                    }

                    mBundle.putString("save_key_callback_id", callbackId);
                    mBundle.putInt("save_key_compress_mode", sizeType);

                    double compressRate = JsUtil.getDouble(params, "quality", 0.75);
                    mBundle.putDouble("save_key_compress_rate", compressRate);

                    if (sourceType != 0) {
                        if (WeworkUtil.checkVoip(true)) {
                            notifyFail(callbackId);
                            report(configAppId, startTime, 1);
                            return;
                        }
                        PermissionUtils.checkCameraPermission(new PermissionUtils.IPermissionCallback() {
                            @Override
                            public void call(boolean granted) {
                                if (granted) {
                                    final String filePath = FileUtil.getRootSubDirPath("camera") + "." + System.currentTimeMillis() + "_temp.jpg";
                                    mBundle.putString("save_js_take_photo_path", filePath);
                                    WeworkUtil.addPhotoFromCamera(JsWebFragment.this, TakePhotoUtil.create(), mBundle, 1105);
                                    report(configAppId, startTime, 0);
                                } else {
                                    ToastUtil.showToast(com.veltevio.wxwork.R.string.tip_camera_openfail, Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    } else {
                        CustomAlbumActivity.selectMediaForResult(getActivity(), 1104, choice, sizeType, compressRate, enableCamera, true);
                        report(configAppId, startTime, 0);
                    }
                }
            });
        }

        {// 接口：微信式媒体预览查看
            final I3rdJsRunnable imagePreviewInterface = new I3rdJsRunnable(mJsApiHandler, "imagePreview") {
                @Override
                protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, Bundle params) throws JSONException {
                    final long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_previewImage", 1);

                    String current = params.getString("current");
                    String[] urls = params.getStringArray("urls");
                    String[] hidePreviewMenuList = params.getStringArray("hidePreviewMenuList");
                    if (urls == null || urls.length <= 0) {
                        fail("previewImage urls is empty");
                    }

                    int startIndex = 0;
                    for (int i = 0; i < urls.length && null != current; i++) {
                        if (current.equalsIgnoreCase(urls[i])) {
                            startIndex = i;
                            break;
                        }
                    }

                    String[] localUrls = WebImageResponse.toImagePath(urls);
                    if (null == mRequestHeaders) {
                        mRequestHeaders = new HashMap<>();
                    }
                    if (mRequestHeaders.isEmpty()) {
                        mRequestHeaders.put("User-Agent", mUserAgent);
                    }
                    ShowImageController.startActivityFromJsApi(hidePreviewMenuList, localUrls, new Gson().toJson(mRequestHeaders), startIndex, 11, mOpenWaterMask);

                    report(configAppId, startTime, 0);
                    return RESULT_OK;
                }
            };

            mJsApiHandler.addJsInterface("previewImage", imagePreviewInterface);
            mJsApiHandler.addJsInterface("imagePreview", imagePreviewInterface);

            mJsApiHandler.addJsInterface("previewFile", new JsRunnable() {
                @Override
                protected boolean run(Bundle params) {
                    final long startTime = System.currentTimeMillis();

                    String url = params.getString("url");
                    String name = params.getString("name");
                    String[] hidePreviewMenuList = params.getStringArray("hidePreviewMenuList");
                    int size = JsUtil.getInteger(params, "size", 0);
                    WwLog.w("JsWebFragment", "previewFile url=", url,
                            " name=", name,
                            " size=", size);
                    if (TextUtil.isNullOrEmptyWithTrim(url)) {
                        report(configAppId, "previewFile", startTime, 1);
                        return false;
                    }
                    if (size <= 0) {
                        report(configAppId, "previewFile", startTime, 1);
                        return false;
                    }
                    if (TextUtil.isNullOrEmptyWithTrim(name)) {
                        name = url.substring(url.lastIndexOf('/') + 1);
                    } else {
                        int i = name.lastIndexOf('/');
                        if (i >= 0) {
                            name = name.substring(i + 1);
                        }
                    }
                    String referer = mWebView.getUrl();
                    if (!url.startsWith("http")) {
                        try {
                            URL u = new URL(referer);
                            URL u2 = new URL(u.getProtocol(), u.getHost(), url);
                            url = u2.toString();
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                    WwLog.w("JsWebFragment", "previewFile url=", url, " referer=", referer);
                    if (!url.startsWith("http")) {
                        report(configAppId, "previewFile", startTime, 1);
                        return false;
                    }

                    AppInteractHelper.startFilePreview(getActivity(), name, url, size, url, referer, mOpenWaterMask, hidePreviewMenuList, false, true);
                    WwLog.w("JsWebFragment", "previewFile halfway done.");

                    report(configAppId, "previewFile", startTime, 0);
                    return true;
                }
            });
        }

        {// 接口：微信式上传图片
            mJsApiHandler.addJsInterface("uploadImage", new I3rdJsInterface(mJsApiHandler, "uploadImage") {
                @Override
                public void run(JsApiHandler handler, final String callbackId, final Bundle params) {
                    final long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_uploadImage", 1);

                    String localId = params.getString("localId");
                    boolean isShowProgressTips = 1 == JsUtil.getInteger(params, "isShowProgressTips", 1);
                    if (isShowProgressTips) {
                        DialogUtil.showProgress(mContext, WwUtil.getString(com.veltevio.wxwork.R.string.comm_uploading));
                    }

                    String filePath = WebImageResponse.toImagePath(localId);
                    if (filePath == null) {
                        DialogUtil.dissmissProgress(mContext);
                        notifyFail(callbackId, "bad localId:" + localId);
                        report(configAppId, startTime, 1);
                        return;
                    }

                    WwOpenapi.JsApiUploadMediaReq req = new WwOpenapi.JsApiUploadMediaReq();
                    req.mediaData = FileUtil.readFile(filePath);
                    if (null == req.mediaData || req.mediaData.length <= 0) {
                        notifyFail(callbackId, "file corrupt");
                        report(configAppId, startTime, 1);
                        return;
                    }

                    req.mediaSize = req.mediaData.length;
                    req.mediaName = FileUtil.getFileName(filePath).getBytes();
                    req.mediaType = "image".getBytes();

                    OpenApiEngine.UploadMedia(req, new UploadMediaCallback() {
                        @Override
                        public void onResult(final int err, final String serverId) {

                            DialogUtil.dissmissProgress(mContext);
                            if (err == 0 && !TextUtils.isEmpty(serverId)) {
                                Map<String, Object> result = new HashMap<>();
                                result.put("serverId", serverId);
                                notifySuccess(callbackId, result);
                                report(configAppId, startTime, 0);
                            } else {
                                notifyFail(callbackId, "upload fail");
                                report(configAppId, startTime, 1);
                            }

                        }
                    });
                }
            });
        }

        {// 接口：微信式下载图片
            mJsApiHandler.addJsInterface("downloadImage", new I3rdJsInterface(mJsApiHandler, "downloadImage") {
                @Override
                public void run(JsApiHandler handler, final String callbackId, Bundle params) {
                    final long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_downloadImage", 1);

                    String serverId = params.getString("serverId");
                    if (TextUtils.isEmpty(serverId)) {
                        notifyFail(callbackId, "invalid serverid");
                        report(configAppId, startTime, 1);
                        return;
                    }

                    boolean isShowProgressTips = 1 == JsUtil.getInteger(params, "isShowProgressTips", 1);
                    if (isShowProgressTips) {
                        DialogUtil.showProgress(mContext, WwUtil.getString(com.veltevio.wxwork.R.string.comm_downloading));
                    }

                    WwOpenapi.JsApiDownloadMediaReq req = new WwOpenapi.JsApiDownloadMediaReq();
                    req.imageId = serverId.getBytes();
                    OpenApiEngine.DownloadMedia(req, new DownloadMediaCallback() {
                        @Override
                        public void onResult(final int err, final byte[] resultBytes) {

                            DialogUtil.dissmissProgress(mContext);
                            WwOpenapi.JsApiDownloadImageRsp rsp = null;
                            try {
                                rsp = WwOpenapi.JsApiDownloadImageRsp.parseFrom(resultBytes);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            if (null == rsp) {
                                notifyFail(callbackId, "download fail");
                                report(configAppId, startTime, err);
                                return;
                            }

                            if (null == rsp.mediaData || rsp.mediaData.length <= 0) {
                                notifyFail(callbackId, "invalid data");
                                report(configAppId, startTime, err);
                                return;
                            }

                            String mediaName = StringUtil.getStringFromUTF8ByteString(rsp.mediaName);
                            String imagePath = FileDownloadEngine.getDownloadFilePath(TextUtils.isEmpty(mediaName) ? "" + System.currentTimeMillis() : mediaName);
                            boolean result = FileUtil.writeFile(imagePath, rsp.mediaData);
                            if (result) {
                                Map<String, Object> extra = new HashMap<>();
                                extra.put("localId", WebImageResponse.toLocalId(imagePath));
                                notifySuccess(callbackId, extra);
                            } else {
                                notifyFail(callbackId, "save fail");
                            }
                            report(configAppId, startTime, err);
                        }
                    });
                }
            });
        }

        {// 接口：微信式关闭当前页面
            mJsApiHandler.addJsInterface(new I3rdJsRunnable(mJsApiHandler, "closeWindow") {
                @Override
                protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, Bundle params) throws Exception {
                    long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_closeWindow", 1);

                    finish();

                    report(configAppId, startTime, 0);
                    return RESULT_OK;
                }
            });
        }

        {// 接口：微信式打开地图，查看地点
            mJsApiHandler.addJsInterface(new I3rdJsRunnable(mJsApiHandler, "openLocation") {
                @Override
                protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, Bundle params) throws Exception {
                    long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_openLocation", 1);

                    ShowLocationActivity.OpenLocation location = new ShowLocationActivity.OpenLocation();
                    location.latitude = JsUtil.getFloat(params, "latitude", 0.0F);
                    location.longitude = JsUtil.getFloat(params, "longitude", 0.0F);
                    location.name = params.getString("name");
                    location.address = params.getString("address");
                    location.scale = JsUtil.getInteger(params, "scale", 15);
                    location.scale = location.scale <= 0 ? 15 : location.scale;
                    location.scale = ShowLocationActivity.mapZoomMapController2TencentMap(location.scale);

                    location.infoUrl = params.getString("infoUrl");

                    if (location.checkInvalid()) {
                        fail("check latitude, longitude or scale first?");
                    }

                    Activity activity = getActivity();

                    activity.startActivity(ShowLocationActivity.obtainIntent(activity, 4, location));

                    report(configAppId, startTime, 0);
                    return RESULT_OK;
                }
            });
        }

        {// 接口：微信式获取当前地点信息
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "geoLocation") {
                private RequestLocationSession session = null;

                @Override
                public void run(JsApiHandler handler, final String callbackId, Bundle params) {
                    final long startTime = System.currentTimeMillis();
                    WwLog.d("I3rdJsInterface", "geoLocation start");

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_getLocation", 1);

                    final String type = params.getString("type");
                    int mapType = 0;
                    if (TextUtil.equalsString(type, "wgs84")) {
                        mapType = 0;
                    } else if (TextUtil.equalsString(type, "gcj02")) {
                        mapType = 1;
                    }
                    final int coordinateType = mapType;

                    boolean offlineMode = false;
                    try {
                        offlineMode = params.getBoolean("offlineMode", false);
                    } catch (Exception e) {
                    }

                    try {
                        final int gpsStatus = LocationHelper.checkGPSAvailable();

                        if (offlineMode) {
                            boolean GPSOpen = false;
                            WwLog.i("I3rdJsInterface", "start GPS request location...");
                            switch (gpsStatus) {
                                case -1:// 权限不足
                                    ToastUtil.showToast(com.veltevio.wxwork.R.string.attendance_no_permission_location, Toast.LENGTH_SHORT);
                                    break;
                                case 0:// gps状态不可用
                                    ToastUtil.showToast(com.veltevio.wxwork.R.string.attendance_gps_open_tip, Toast.LENGTH_SHORT);
                                    break;
                                default:
                                    GPSOpen = true;
                                    break;
                            }

                            if (!GPSOpen) {
                                notifyFail(callbackId, "getLocation fail");
                                report(configAppId, startTime, 1);
                            } else {
                                RequestSysLocationSession.newInstance().requestSelfLocation(new RequestSysLocationSession.OnLocationCallback() {
                                    @Override
                                    public void onRequestLocationStatus(int status) {
                                        if (2 == status) {
                                            notifyFail(callbackId, "getLocation fail , time out");
                                            report(configAppId, startTime, 1);
                                        }
                                    }

                                    @Override
                                    public void onLocationResult(Location location) {
                                        if (null == location) {
                                            WwLog.d("I3rdJsInterface", "getLocation fail , location is null");
                                            notifyFail(callbackId, "getLocation fail");
                                            report(configAppId, startTime, 1);
                                            return;
                                        }

                                        Map<String, Object> extra = new HashMap<>();
                                        extra.put("latitude", location.getLatitude());
                                        extra.put("longitude", location.getLongitude());

                                        extra.put("speed", location.getSpeed());// float, 速度，以米/每秒计
                                        extra.put("accuracy", location.getAccuracy());// float, 位置精度

                                        extra.put("gps_status", gpsStatus);

                                        WwLog.d("I3rdJsInterface", "getLocation succ :", extra.toString());
                                        notifySuccess(callbackId, extra);
                                        report(configAppId, startTime, 0);
                                    }
                                });
                            }
                            return;
                        }

                        RequestLocationSession.Param reqParam = new RequestLocationSession.Param();

                        session = RequestLocationSession.newInstance(reqParam);

                        session.setCoordinateType(coordinateType);
                        WwLog.i("I3rdJsInterface:jdoe", "start request location...");
                        session.requestSelfLocation(new RequestLocationSession.OnLocationCallback() {
                            @Override
                            public void onLocationResult(TencentLocation mLocation, int errorNumber, String errorString) {

                                try {
                                    if (errorNumber == 0) {
                                        Map<String, Object> extra = new HashMap<>();
                                        extra.put("latitude", mLocation.getLatitude());
                                        extra.put("longitude", mLocation.getLongitude());

                                        extra.put("speed", mLocation.getSpeed());// float, 速度，以米/每秒计
                                        extra.put("accuracy", mLocation.getAccuracy());// float, 位置精度

                                        extra.put("gps_status", gpsStatus);

                                        notifySuccess(callbackId, extra);
                                        report(configAppId, startTime, 0);
                                    } else {
                                        notifyFail(callbackId, "getLocation fail");
                                    }
                                } catch (Exception e) {
                                    WwLog.w("I3rdJsInterface", "onLocationChanged err: ", e);

                                    notifyFail(callbackId, "getLocation response error");
                                    report(configAppId, startTime, 1);
                                } finally {
                                    session = null;
                                }
                            }

                            @Override
                            public void onRequestLocationStatus(int locateStatus) {
                            }
                        });
                    } catch (Throwable e) {
                        WwLog.w("I3rdJsInterface", "requestLocationUpdates err: ", e);

                        notifyFail(callbackId, "getLocation request fail");
                        report(configAppId, startTime, 1);
                    }

                }
            });
        }

        {// 接口：微信式扫描二维码和一维码
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "scanQRCode") {

                @Override
                public void run(JsApiHandler handler, final String callbackId, final Bundle params) {
                    final long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_scanQRCode", 1);

                    final int needResult = JsUtil.getInteger(params, "needResult", 0);

                    String scanTypeLegacy = params.getString("scanType");// deprecated
                    int scanType = 0;// 1: 二维码, 2: 条形码
                    try {
                        List<String> scanTypes = Arrays.asList(params.getStringArray("scanType"));
                        scanType |= scanTypes.contains("qrCode") ? 1 : 0;
                        scanType |= scanTypes.contains("barCode") ? 2 : 0;
                    } catch (Throwable e) {
                    }
                    try {
                        if (scanTypeLegacy != null) {
                            scanType |= scanTypeLegacy.contains("qrCode") ? 1 : 0;
                            scanType |= scanTypeLegacy.contains("barCode") ? 2 : 0;
                        }
                    } catch (Throwable e) {
                    }

                    if (WeworkUtil.checkVoip(true)) {
                        notifyFail(callbackId);
                        report(configAppId, startTime, 1);
                        return;
                    }

                    String desc = params.getString("desc");
                    startActivity(QRScannerActivity.obtainQRScannerIntent(scanType, desc, new QRScannerActivity.OnQrScanResultListener() {
                        @Override
                        public void onScanResult(String qrString) {
                            WwLog.log(1, "I3rdJsInterface", "onScanResult: qrString", qrString, "needResult", needResult, "callbackId", callbackId);
                            if (needResult == 0) {
                                ScanHelper scanHelper = new ScanHelper(getActivity());
                                if (scanHelper.handleDecode(qrString)) {
                                } else if (qrString.startsWith("zipapp://appid.")) {
                                    WwLog.i("I3rdJsInterface", "ScanQRCode onScanResult, is a zipapp url");
                                    String realScanCode = qrString.substring("zipapp://appid.".length());
                                    final int slashIndex = realScanCode.indexOf("/");
                                    final String agentIdStr = slashIndex >= 0 ? realScanCode.substring(0, slashIndex) : realScanCode;
                                    final long agentId;
                                    try {
                                        agentId = Long.parseLong(agentIdStr);
                                    } catch (NumberFormatException e) {
                                        QrScanResultActivity.start(mContext, qrString);
                                        notifySuccess(callbackId, null);
                                        return;
                                    }
                                    OpenApiEngine.fetchAppInfoByAgentId(agentId, new OpenApiEngine.IFetchAppInfoCallback() {
                                        @Override
                                        public void onFetchAppInfo(AppItemData appItemData) {
                                            if (null != appItemData) {
                                                MultiWindows.WindowExtra extra = ZipAppManager.INSTANCE.getWindowExtra(String.valueOf(appItemData.appOpenId), qrString);
                                                MultiWindows.INSTANCE.checkUpdateAndStartWidget(appItemData, extra, ((FragmentActivity) mActivity));
                                            } else {
                                                WwLog.e("I3rdJsInterface", "scanQRCode fetchAppInfo return null zipapp");
                                                QrScanResultActivity.start(mContext, getString(com.veltevio.wxwork.R.string.no_zipapp));
                                            }
                                        }
                                    });
                                } else if (StringUtil.isFullMatch(Patterns.WEB_URL, qrString)) {
                                    // 网址交由 OpenApiEngine 打开
                                    OpenApiEngine.startOpenApiUrl("", qrString, 0);
                                } else {
                                    // 其他内容展示扫描结果
                                    QrScanResultActivity.start(mContext, qrString);
                                }
                                notifySuccess(callbackId, null);
                            } else {
                                Map<String, Object> extra = new HashMap<>();
                                extra.put("resultStr", qrString);
                                notifySuccess(callbackId, extra);
                            }
                        }

                        @Override
                        public void onCancel() {
                            notifyCancel(callbackId);
                        }
                    }));
                    report(configAppId, startTime, 0);
                }
            });
        }

        {// 接口：隐藏右上角菜单
            mJsApiHandler.addJsInterface(new I3rdJsRunnable(mJsApiHandler, "hideOptionMenu") {
                @Override
                protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, Bundle params) throws Exception {
                    long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_hideOptionMenu", 1);
                    mMenuBuilder.hideAllNonBaseMenuItem();
                    mDropdownMenu = null;

                    report(configAppId, startTime, 0);
                    return RESULT_OK;
                }
            });
        }

        {// 接口：显示右上角菜单
            mJsApiHandler.addJsInterface(new I3rdJsRunnable(mJsApiHandler, "showOptionMenu") {
                @Override
                protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, Bundle params) throws Exception {
                    long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_showOptionMenu", 1);
                    mMenuBuilder.showAllNonBaseMenuItem();
                    mDropdownMenu = null;

                    report(configAppId, startTime, 0);
                    return RESULT_OK;
                }
            });
        }

        {// 接口：隐藏非基本菜单项
            mJsApiHandler.addJsInterface(new I3rdJsRunnable(mJsApiHandler, "hideAllNonBaseMenuItem") {
                @Override
                protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, Bundle params) throws Exception {
                    long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_hideAllNonBaseMenuItem", 1);
                    mMenuBuilder.hideAllNonBaseMenuItem();
                    mDropdownMenu = null;

                    report(configAppId, startTime, 0);
                    return RESULT_OK;
                }
            });
        }

        {// 接口：显示所有非基本菜单项
            mJsApiHandler.addJsInterface(new I3rdJsRunnable(mJsApiHandler, "showAllNonBaseMenuItem") {
                @Override
                protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, Bundle params) throws Exception {
                    long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_showAllNonBaseMenuItem", 1);
                    mMenuBuilder.showAllNonBaseMenuItem();
                    mDropdownMenu = null;

                    report(configAppId, startTime, 0);
                    return RESULT_OK;
                }
            });
        }

        {// 接口：批量显示右上角菜单
            mJsApiHandler.addJsInterface(new I3rdJsRunnable(mJsApiHandler, "showMenuItems") {
                @Override
                protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, Bundle params) throws Exception {
                    long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_showMenuItems", 1);
                    String[] menuList = params.getStringArray("menuList");
                    mMenuBuilder.setMenuItem(Wx3rdJsApi.mapJsMenu(menuList));
                    mDropdownMenu = null;

                    report(configAppId, startTime, 0);
                    return RESULT_OK;
                }
            });
        }

        {// 接口：批量隐藏右上角菜单
            mJsApiHandler.addJsInterface(new I3rdJsRunnable(mJsApiHandler, "hideMenuItems") {
                @Override
                protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, Bundle params) throws Exception {
                    long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_hideMenuItems", 1);
                    String[] menuList = params.getStringArray("menuList");
                    mMenuBuilder.removeMenuItem(Wx3rdJsApi.mapJsMenu(menuList));
                    mDropdownMenu = null;

                    report(configAppId, startTime, 0);
                    return RESULT_OK;
                }
            });
        }

        {// 接口：发送给朋友，同时处理转发、收藏和分享到微信的菜单
            final I3rdJsMenuInterface[] ijmis = new I3rdJsMenuInterface[]{null};
            mJsApiHandler.addJsInterface(ijmis[0] = new I3rdJsMenuInterface(mJsApiHandler, "sendAppMessage",
                    mMenuBuilder, "menu:share:appmessage") {
                @Override
                public void onMenuItemClick(JsApiHandler handler, String callbackId, Bundle params, WebViewMenuBuilder builder) {
                    long startTime = System.currentTimeMillis();

                    if (mCurrentShareType != ShareType.WX) {
                        if (needTransferWebInnerForward(link)) {
                            link = getWebInnerForwardUrl(mOriginalUrl, link);
                        }
                        link = getUnSupportUrl(link);
                    }

                    String url = mWebView.getUrl();
                    if (null != imgUrl && !imgUrl.startsWith("http")) {
                        try {
                            URL u = new URL(url);
                            URL u2 = new URL(u.getProtocol(), u.getHost(), imgUrl);
                            imgUrl = u2.toString();
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                    String shareBackImgUrl = TextUtils.isEmpty(imgUrl) ? mIcon : imgUrl;
                    shareBackImgUrl = shareBackImgUrl != null ? shareBackImgUrl : "";
                    mCustomForwadMsg = null;
                    WwRichmessage.LinkMessage msg = new WwRichmessage.LinkMessage();
                    try {
                        msg.title = com.tencent.android.support.util.StringUtil.utf8Bytes(title);
                        msg.linkUrl = com.tencent.android.support.util.StringUtil.utf8Bytes(link);
                        msg.description = com.tencent.android.support.util.StringUtil.utf8Bytes(desc);
                        msg.imageUrl = com.tencent.android.support.util.StringUtil.utf8Bytes(shareBackImgUrl);
                        mCustomForwadMsg = msg;
                    } catch (Exception e) {
                        Log.w("JsWebFragment", "getPageShareLinkMessage err", e);
                    }

                    if (mCurrentShareType == ShareType.WX) {
                        ShareUtil.shareToWechat(mContext, link, title, desc, shareBackImgUrl,
                                mPageReceivedIcon, false, new ShareUtil.OnShareCallback() {
                                    @Override
                                    public void onSuccess() {
                                        notifySuccess(callbackId, null);
                                        report(configAppId, startTime, 0);
                                    }

                                    @Override
                                    public void onCancel() {
                                        notifyCancel(callbackId);
                                        report(configAppId, startTime, 1);
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        notifyFail(callbackId, msg);
                                        report(configAppId, startTime, 1);
                                    }
                                });
                        WXEntryActivity.isSuccessFlag = -2;
                    } else if (mCurrentShareType == ShareType.WWSC) {
                        onFavorite();
                        report(configAppId, startTime, 0);
                    } else if (mCurrentShareType == ShareType.WWLT) {
                        builder.onForward(new WebViewMenuBuilder.IGetPageShareLinkMessageCallback() {

                            @Override
                            public WwRichmessage.LinkMessage getPageShareLinkMessage() {
                                return mCustomForwadMsg;
                            }

                            @Override
                            public void onSuccess() {
                                notifySuccess(callbackId, null);
                                report(configAppId, startTime, 0);
                            }

                            @Override
                            public void onCancel() {
                                notifyCancel(callbackId);
                                report(configAppId, startTime, 1);
                            }

                            @Override
                            public void onFail() {
                                notifyFail(callbackId);
                                report(configAppId, startTime, 1);
                            }
                        });
                    }
                }

                @Override
                public boolean onInterruptMenuItemClick(WebViewMenuBuilder builder, int index) {
                    long startTime = System.currentTimeMillis();

                    WwLog.w("JsWebFragment", "onInterruptMenuItemClick: ", index);

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_onMenuShareAppMessage", 1);

                    // 清除checkRegister
                    mJsApiHandler.removeJsInterface("checkRegister");

                    if (canJsCall("sendAppMessage")) {
                        mCurrentShareType = ShareType.WWLT;
                        sendEvent();
                    } else {
                        // 转发聊天
                        onForwardMsg();
                    }
                    report(configAppId, startTime, 0);
                    return true;
                }
            });

            mMenuBuilder.addOnInterruptMenuItemClickListener(WebViewMenuBuilder.FAVORITE_ID, new WebViewMenuBuilder.IOnInterruptMenuItemClickListener() {
                @Override
                public boolean onInterruptMenuItemClick(WebViewMenuBuilder builder, int index) {
                    if (ijmis[0].canJsCall("sendAppMessage")) {
                        mCurrentShareType = ShareType.WWSC;
                        ijmis[0].sendEvent();
                    } else {
                        onFavorite();
                    }
                    return true;
                }
            });

            {// 接口：分享到微信
                final I3rdJsMenuInterface ijmi = new I3rdJsMenuInterface(mJsApiHandler, "shareWechat",
                        mMenuBuilder, "menu:share:wechat") {
                    @Override
                    public void onMenuItemClick(JsApiHandler handler, String callbackId, Bundle params, WebViewMenuBuilder builder) {
                        long startTime = System.currentTimeMillis();

                        String shareBackImgUrl = TextUtils.isEmpty(imgUrl) ? mIcon : imgUrl;

                        link = getWebInnerForwardUrl(mOriginalUrl, link);
                        link = getUnSupportUrl(link);

                        ShareUtil.shareToWechat(mContext, link, title, desc, shareBackImgUrl,
                                mPageReceivedIcon, false, null);
                        WXEntryActivity.isSuccessFlag = -2;
                        mShareCallbackId = callbackId;
                        report(configAppId, startTime, 0);
                    }

                    @Override
                    public boolean onInterruptMenuItemClick(WebViewMenuBuilder builder, int index) {
                        long startTime = System.currentTimeMillis();
                        WwLog.w("JsWebFragment", "onInterruptMenuItemClick: ", index);

                        StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_onMenuShareWechat", 1);


                        // 清除checkRegister
                        mJsApiHandler.removeJsInterface("checkRegister");


                        if (canJsCall("sendAppMessage")) {
                            mCurrentShareType = ShareType.WX;
                            ijmis[0].sendEvent();
                        } else if (canJsCall("shareWechat")) {
                            sendEvent();
                        } else {
                            // 如果没有JS接口回调，就走本地分享
                            ShareUtil.shareToWechat(mContext, getUnSupportUrl(getTargetUrl()),
                                    getWebTitle(), getWebDescription(), mIcon,
                                    mPageReceivedIcon, false, null);
                        }
                        report(configAppId, startTime, 0);
                        return true;
                    }
                };
                mJsApiHandler.addJsInterface(ijmi);
            }

            {// 接口：分享到朋友圈
                final I3rdJsMenuInterface ijmi = new I3rdJsMenuInterface(mJsApiHandler, "shareTimeline",
                        mMenuBuilder, "menu:share:timeline") {
                    @Override
                    public void onMenuItemClick(JsApiHandler handler, String callbackId, Bundle params, WebViewMenuBuilder builder) {
                        long startTime = System.currentTimeMillis();
                        String shareBackImgUrl = TextUtils.isEmpty(imgUrl) ? mIcon : imgUrl;
                        link = getUnSupportUrl(link);

                        ShareUtil.shareToWechat(mContext, link, title, desc, shareBackImgUrl,
                                mPageReceivedIcon, true, new ShareUtil.OnShareCallback() {
                                    @Override
                                    public void onSuccess() {
                                        notifySuccess(callbackId, null);
                                        report(configAppId, startTime, 0);
                                    }

                                    @Override
                                    public void onCancel() {
                                        notifyCancel(callbackId);
                                        report(configAppId, startTime, 1);
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        notifyFail(callbackId, "wechat not installed");
                                        report(configAppId, startTime, 1);
                                    }
                                });
                    }

                    @Override
                    public boolean onInterruptMenuItemClick(WebViewMenuBuilder builder, int index) {
                        long startTime = System.currentTimeMillis();
                        WwLog.w("JsWebFragment", "onInterruptMenuItemClick: ", index);

                        if (canJsCall("shareTimeline")) {
                            sendEvent();
                        } else {
                            ShareUtil.shareToWechat(mContext, getUnSupportUrl(getTargetUrl()),
                                    getWebTitle(), getWebDescription(), mIcon,
                                    mPageReceivedIcon, true, null);
                        }
                        report(configAppId, startTime, 0);
                        return true;
                    }
                };
                mJsApiHandler.addJsInterface(ijmi);
            }

            {// 接口：分享到QQ
                final I3rdJsMenuInterface ijmi = new I3rdJsMenuInterface(mJsApiHandler, "shareQQ",
                        mMenuBuilder, "menu:share:qq") {
                    @Override
                    public void onMenuItemClick(JsApiHandler handler, String callbackId, Bundle params, WebViewMenuBuilder builder) {
                        // 不支持分享到QQ，直接返回取消
                        long startTime = System.currentTimeMillis();

                        WwLog.w("JsWebFragment", "menu:share:qq", link, title, desc, imgUrl);

                        notifyCancel(callbackId);
                        report(configAppId, startTime, 0);
                    }
                };
                mJsApiHandler.addJsInterface(ijmi);
            }


            {// 接口：分享到QQ空间
                final I3rdJsMenuInterface ijmi = new I3rdJsMenuInterface(mJsApiHandler, "shareQZone",
                        mMenuBuilder, "menu:share:QZone") {
                    @Override
                    public void onMenuItemClick(JsApiHandler handler, String callbackId, Bundle params, WebViewMenuBuilder builder) {
                        // 不支持分享到QQ空间，直接返回取消
                        long startTime = System.currentTimeMillis();

                        WwLog.w("JsWebFragment", "menu:share:QZone", link, title, desc, imgUrl);

                        notifyCancel(callbackId);
                        report(configAppId, startTime, 0);
                    }
                };
                mJsApiHandler.addJsInterface(ijmi);
            }


            {// 接口：分享到微博
                final I3rdJsMenuInterface ijmi = new I3rdJsMenuInterface(mJsApiHandler, "shareWeiboApp",
                        mMenuBuilder, "menu:share:weiboApp") {
                    @Override
                    public void onMenuItemClick(JsApiHandler handler, String callbackId, Bundle params, WebViewMenuBuilder builder) {
                        long startTime = System.currentTimeMillis();

                        WwLog.w("JsWebFragment", "menu:share:weiboApp", link, title, desc, imgUrl);

                        notifyCancel(callbackId);
                        report(configAppId, startTime, 0);
                    }
                };
                mJsApiHandler.addJsInterface(ijmi);
            }

        }

        // 接口：微信式录音
        final VoiceRecordJsInterface voiceRecordJsInterface = new VoiceRecordJsInterface(mJsApiHandler, "startRecord");
        mJsApiHandler.addJsInterface(voiceRecordJsInterface);
        {// 接口：开始语音缓冲录音
            mJsApiHandler.addJsInterface(new startRecordVoiceBufferInterface(mJsApiHandler, "startRecordVoiceBuffer"));
        }
        {// 接口：结束语音缓冲录音，与startRecordVoiceBuffer接口配合使用
            mJsApiHandler.addJsInterface(new stopRecordVoiceBufferInterface(mJsApiHandler, "stopRecordVoiceBuffer"));
        }
        {// 接口：微信式结束录音
            I3rdJsInterface ijmisr = new I3rdJsInterface(mJsApiHandler, "stopRecord") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    long startTime = System.currentTimeMillis();

                    WwLog.w("Wx3rdJsApi", "stopRecord");

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_stopRecord", 1);
                    VoiceMsgEngine.getSingleInstance().stopRecord();
                    String filePath = VoiceMsgEngine.getVoiceMsgFilePath(voiceRecordJsInterface.mRecordFileName);

                    if (!FileUtil.isFileExist(filePath)) {
                        notifyFail(callbackId, "");
                        report(configAppId, startTime, 1);
                        return;
                    }

                    Map<String, Object> extra = new HashMap<>();
                    extra.put("localId", filePath);
                    notifySuccess(callbackId, extra);
                    report(configAppId, startTime, 0);
                }
            };
            mJsApiHandler.addJsInterface(ijmisr);
        }

        // 接口：微信式播放语音
        final VoicePlayJsInterface voicePlayJsInterface = new VoicePlayJsInterface(mJsApiHandler, "playVoice");
        mJsApiHandler.addJsInterface(voicePlayJsInterface);

        {// 接口：微信式暂停播放当前语音
            I3rdJsInterface ijmisp = new I3rdJsInterface(mJsApiHandler, "pauseVoice") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    long startTime = System.currentTimeMillis();

                    WwLog.w("Wx3rdJsApi", "pauseVoice");

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_pauseVoice", 1);
                    SilkPlayerEngine.getInstance().pausePlay();

                    Map<String, Object> extra = new HashMap<>();
                    extra.put("localId", voicePlayJsInterface.mLocalId);
                    notifySuccess(callbackId, extra);
                    report(configAppId, startTime, 0);
                }
            };
            mJsApiHandler.addJsInterface(ijmisp);
        }


        {// 接口：微信式停止播放当前语音
            I3rdJsInterface ijmisp = new I3rdJsInterface(mJsApiHandler, "stopVoice") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    long startTime = System.currentTimeMillis();

                    WwLog.w("Wx3rdJsApi", "stopVoice");

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_stopVoice", 1);
                    SilkPlayerEngine.getInstance().stopPlay(true, false);

                    Map<String, Object> extra = new HashMap<>();
                    extra.put("localId", voicePlayJsInterface.mLocalId);
                    notifySuccess(callbackId, extra);
                    report(configAppId, startTime, 0);
                }
            };
            mJsApiHandler.addJsInterface(ijmisp);
        }

        {// 接口：上传语音
            mJsApiHandler.addJsInterface("uploadVoice", new I3rdJsInterface(mJsApiHandler, "uploadVoice") {
                @Override
                public void run(JsApiHandler handler, final String callbackId, final Bundle params) {
                    final long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_uploadVoice", 1);

                    String filePath = params.getString("localId");
                    boolean isShowProgressTips = 1 == JsUtil.getInteger(params, "isShowProgressTips", 1);
                    if (isShowProgressTips) {
                        DialogUtil.showProgress(mContext, WwUtil.getString(com.veltevio.wxwork.R.string.comm_uploading));
                    }

                    if (filePath == null || filePath.isEmpty()) {
                        DialogUtil.dissmissProgress(mContext);
                        notifyFail(callbackId, "file corrupt");
                        report(configAppId, startTime, 1);
                        return;
                    }
                    String voiceName = new File(filePath).getName();
                    if (!isInsideDirOf(filePath, VoiceMsgEngine.getVoiceMsgFilePath(voiceName))
                            && !isInsideDirOf(filePath, FileDownloadEngine.getDownloadFilePath(voiceName))) {
                        DialogUtil.dissmissProgress(mContext);
                        notifyFail(callbackId, "file corrupt");
                        report(configAppId, startTime, 1);
                        return;
                    }

                    WwOpenapi.JsApiUploadMediaReq req = new WwOpenapi.JsApiUploadMediaReq();
                    req.mediaData = FileUtil.readFile(filePath);
                    if (null == req.mediaData || req.mediaData.length <= 0) {
                        DialogUtil.dissmissProgress(mContext);
                        notifyFail(callbackId, "file corrupt");
                        report(configAppId, startTime, 1);
                        return;
                    }

                    req.mediaSize = req.mediaData.length;
                    req.mediaName = FileUtil.getFileName(filePath).getBytes();
                    req.mediaType = "voice".getBytes();
                    OpenApiEngine.UploadMedia(req, new UploadMediaCallback() {
                        @Override
                        public void onResult(final int err, final String serverId) {

                            DialogUtil.dissmissProgress(mContext);
                            if (err == 0 && !TextUtils.isEmpty(serverId)) {
                                Map<String, Object> result = new HashMap<>();
                                result.put("serverId", serverId);
                                notifySuccess(callbackId, result);
                                report(configAppId, startTime, 0);
                            } else {
                                notifyFail(callbackId, "upload fail");
                                report(configAppId, startTime, 1);
                            }

                        }
                    });
                }
            });
        }

        {// 接口：下载语音并保存到本地
            mJsApiHandler.addJsInterface("downloadVoice", new I3rdJsInterface(mJsApiHandler, "downloadVoice") {
                @Override
                public void run(JsApiHandler handler, final String callbackId, Bundle params) {
                    final long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_downloadVoice", 1);

                    String serverId = params.getString("serverId");
                    if (TextUtils.isEmpty(serverId)) {
                        notifyFail(callbackId, "invalid serverid");
                        report(configAppId, startTime, 1);
                        return;
                    }

                    boolean isShowProgressTips = 1 == JsUtil.getInteger(params, "isShowProgressTips", 1);
                    if (isShowProgressTips) {
                        DialogUtil.showProgress(mContext, WwUtil.getString(com.veltevio.wxwork.R.string.comm_downloading));
                    }

                    WwOpenapi.JsApiDownloadMediaReq req = new WwOpenapi.JsApiDownloadMediaReq();
                    req.imageId = serverId.getBytes();
                    OpenApiEngine.DownloadMedia(req, new DownloadMediaCallback() {
                        @Override
                        public void onResult(final int err, final byte[] resultBytes) {

                            DialogUtil.dissmissProgress(mContext);
                            WwOpenapi.JsApiDownloadImageRsp rsp = null;
                            try {
                                rsp = WwOpenapi.JsApiDownloadImageRsp.parseFrom(resultBytes);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            if (null == rsp) {
                                notifyFail(callbackId, "download fail");
                                report(configAppId, startTime, 1);
                                return;
                            }

                            if (null == rsp.mediaData || rsp.mediaData.length <= 0) {
                                notifyFail(callbackId, "invalid data");
                                report(configAppId, startTime, 1);
                                return;
                            }

                            String mediaName = StringUtil.getStringFromUTF8ByteString(rsp.mediaName);
                            String imagePath = FileDownloadEngine.getDownloadFilePath(TextUtils.isEmpty(mediaName) ? "" + System.currentTimeMillis() : mediaName);
                            boolean result = FileUtil.writeFile(imagePath, rsp.mediaData);
                            if (result) {
                                Map<String, Object> extra = new HashMap<>();
                                extra.put("localId", imagePath);
                                notifySuccess(callbackId, extra);
                                report(configAppId, startTime, 0);
                            } else {
                                notifyFail(callbackId, "save fail");
                                report(configAppId, startTime, 1);
                            }
                        }
                    });
                }
            });
        }

        {// 接口：openEnterpriseChat，仅校验参数
            mJsApiHandler.addJsInterface(
                    new I3rdJsInterface(mJsApiHandler, "openEnterpriseChat") {
                        @Override
                        public void run(JsApiHandler handler, String callbackId, Bundle params) {
                            final long startTime = System.currentTimeMillis();
                            try {
                                final String userIds = params.getString("userIds");
                                final String[] idArray = userIds.split(";");
                                if (TextUtil.isNullOrEmptyWithTrim(userIds) || idArray.length <= 0 || idArray.length > 1000) {
                                    notifyFail(callbackId, "userIds required, and max length of userIds is 1000");
                                    report(configAppId, startTime, 1);
                                    return;
                                }

                                final String groupName = params.getString("groupName");
                                if (1 != idArray.length && TextUtil.isNullOrEmptyWithTrim(groupName)) {
                                    notifyFail(callbackId, "groupName required");
                                    report(configAppId, startTime, 1);
                                    return;
                                }

                                notifyFail(callbackId, "not handled");
                                report(configAppId, startTime, 0);
                            } catch (Exception e) {
                                WwLog.w("I3rdJsInterface", "openEnterpriseChat", e);
                                notifyFail(callbackId);
                                report(configAppId, startTime, 1);
                            }
                        }
                    });
        }

        {// 接口：openEnterpriseContact，仅解析参数
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "openEnterpriseContact") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    final long startTime = System.currentTimeMillis();
                    try {
                        params.getString("groupId");
                        params.getString("timestamp");
                        params.getString("nonceStr");
                        params.getString("signature");
                        long start = SystemClock.uptimeMillis();
                        OpenEnterpriseContactParams openEnterpriseContactParams = JSON.parseObject(params.getString("params"), OpenEnterpriseContactParams.class);
                        WwLog.w("I3rdJsInterface", "openEnterpriseContact", "parse params cost in ms:", (SystemClock.uptimeMillis() - start), openEnterpriseContactParams);
                        notifyFail(callbackId, "not handled");
                        report(configAppId, startTime, 0);
                    } catch (Exception e) {
                        WwLog.w("I3rdJsInterface", "openEnterpriseContact", e);
                        notifyFail(callbackId);
                        report(configAppId, startTime, 1);
                    }
                }
            }
            );

        }
        {// 接口：查询第三方应用安装状态
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "getInstallState") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    final long startTime = System.currentTimeMillis();
                    try {
                        String packageName = params.getString("packageName");
                        params.getString("packageUrl");

                        if (!TextUtils.isEmpty(packageName)) {
                            Map<String, Object> extra = new HashMap<>();
                            extra.put("is_installed", WwUtil.isApkExist(packageName));
                            extra.put("version_name", WwUtil.getVersionNameByPackageName(packageName));
                            extra.put("version_code", WwUtil.getVersionCodeByPackageName(packageName));
                            notifySuccess(callbackId, extra);
                            report(configAppId, startTime, 0);
                        } else {
                            notifyFail(callbackId);
                            report(configAppId, startTime, 1);
                        }
                    } catch (Exception e) {
                        WwLog.w("I3rdJsInterface", "getInstallState", e);
                        notifyFail(callbackId);
                        report(configAppId, startTime, 1);
                    }
                }
            }
            );
        }

        {//接口:创建聊天群组
            mJsApiHandler.addJsInterface(new JSFuncOpenEnterpriseChat(mJsApiHandler, mContext, mAgentConfigMgr)
            );
        }

        {//接口:选择不同类型的联系人或者客户
            mJsApiHandler.addJsInterface(new JSFuncSelectEnterpriseContact(mJsApiHandler, mContext, mAgentConfigMgr)
            );
        }

        {// 接口：启动第三方应用
            mJsApiHandler.addJsInterface("launch3rdApp", new I3rdJsRunnable(mJsApiHandler, "launch3rdApp") {

                @Override
                protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, final Bundle params) {
                    final long spendTime = System.currentTimeMillis();
                    try {
                        String pn = "";
                        try {
                            pn = params.getString("packageName");
                        } catch (Throwable r) {
                        }
                        if (StringUtil.isNullOrEmpty(pn)) {
                            notifyFail(callbackId, " param error");
                            report(configAppId, spendTime, 1);
                            return RESULT_CANCEL;
                        }

                        try {
                            params.getString("appID");
                        } catch (Throwable r) {
                        }

                        String appName = "";
                        try {
                            appName = params.getString("appName");
                        } catch (Throwable r) {
                        }

                        String param = "";
                        try {
                            param = params.getString("param");
                        } catch (Throwable r) {
                        }

                        final String jumpPackage = pn;
                        final String jumpParam = param;
                        if (TextUtils.isEmpty(appName)) {
                            appName = WwUtil.getAppNameByPackageName(pn);
                        }
                        if (TextUtils.isEmpty(appName)) {
                            appName = WwUtil.getString(com.veltevio.wxwork.R.string.launch3rdapp_appname_empty);
                        }

                        WwAllconfig.systemconfig systemConfig = UpdateHelper.getUpdateInfo();
                        String packages = "";
                        if (null != systemConfig) {
                            packages = systemConfig.launch3RdappBlacklistPackages;
                        }
                        String[] packageNames = null != packages ? packages.split(",") : new String[0];
                        if (isBlacklistPackage(jumpPackage, packageNames)) {
                            ToastUtil.showLongToastAtMainThread(com.veltevio.wxwork.R.string.launch3rdapp_app_jump_fail);
                            report(configAppId, spendTime, 1);
                            return RESULT_CANCEL;
                        }

                        if (!SettingEngine.getInstance().isHideLaunch3rdAppAlert()) {
                            DialogUtil.showCommonDialog(mContext, null, null, WwUtil.getString(com.veltevio.wxwork.R.string.launch3rdapp_title, appName), 10, WwUtil.getString(com.veltevio.wxwork.R.string.launch3rdapp_ok), WwUtil.getString(com.veltevio.wxwork.R.string.launch3rdapp_cancel), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        try {
                                            if (!WwUtil.isApkExist(jumpPackage)) {
                                                ToastUtil.showLongToastAtMainThread(com.veltevio.wxwork.R.string.launch3rdapp_app_uninstall);
                                                notifyFail(callbackId, " app not exist");
                                            } else {
                                                WwUtil.doStartApplicationWithPackageName(jumpPackage, jumpParam);
                                            }
                                        } catch (Throwable throwable) {
                                            notifyFail(callbackId, " throwable:" + throwable);
                                        }
                                    }
                                }
                            });
                        } else {
                            try {
                                if (!WwUtil.isApkExist(jumpPackage)) {
                                    ToastUtil.showLongToastAtMainThread(com.veltevio.wxwork.R.string.launch3rdapp_app_uninstall);
                                    notifyFail(callbackId, " app not exist");
                                } else {
                                    WwUtil.doStartApplicationWithPackageName(jumpPackage, jumpParam);
                                }
                            } catch (Throwable throwable) {
                                notifyFail(callbackId, " throwable:" + throwable);
                            }
                        }

                        if (WwUtil.isApkExist(jumpPackage)) {
                            report(configAppId, spendTime, 0);
                            return RESULT_OK;
                        }
                    } catch (Throwable throwable) {
                    }
                    report(configAppId, spendTime, 1);
                    return RESULT_CANCEL;
                }
            });
        }
        {// 接口：微信式从本地相册或者摄像机中选择视频
            choseMedia = new JSFuncChooseVideo(mJsApiHandler, "chooseVideo", mActivity, mBundle);
            mJsApiHandler.addJsInterface(choseMedia);
        }
        {// 接口：上传视频。支持大文件上传时使用JSFuncUploadVideo，否则使用JSFuncUploadVideoCompact
            if (WwUtil.IWWUTIL_DELEGATE.isSupportJsApiLargeVideoUpload()) {
                mJsApiHandler.addJsInterface(new JSFuncUploadVideo(mJsApiHandler, mContext)
                );
            } else {
                mJsApiHandler.addJsInterface(new JSFuncUploadVideoCompact(mJsApiHandler, mContext));
            }
        }
        {// 接口：下载视频
            mJsApiHandler.addJsInterface(new JSFuncDownloadVideo(mJsApiHandler, "downloadVideo", mContext)
            );
        }
        {//接口：添加日历事件
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "addCalendarEvent") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    long startTime = System.currentTimeMillis();
                    checkPermission(this, callbackId, 2, params);
                    report(configAppId, startTime, 0);
                }
            });
        }
        {//接口：获取用户所有的电话联系人
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "getAllPhoneContacts") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    long startTime = System.currentTimeMillis();
                    checkPermission(this, callbackId, 1, params);
                    report(configAppId, startTime, 0);
                }
            });
        }
        {//接口：获取微信步数，需要安装微信
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "getStepCount") {
                @Override
                public void run(JsApiHandler handler, final String callbackId, final Bundle params) {
                    final long startTime = System.currentTimeMillis();
                    String preMode = params.getString("preMode");
                    if ((!StringUtil.isEmpty(preMode)) && Boolean.valueOf(preMode)) {
                        checkPermission(this, callbackId, 0, params);
                    } else {
                        if (!WXSDKEngine.getSingleInstance().isWXInstalled()) {
                            DialogUtil.showCommonDialog(mContext, WwUtil.getString(com.veltevio.wxwork.R.string.wx_not_installed_for_we_run_data), null, WwUtil.getString(com.veltevio.wxwork.R.string.common_ok), null, null);
                            report(configAppId, startTime, 0);
                            return;
                        } else if (WXSDKEngine.getSingleInstance().getWXAppSupportAPI() < 620823808) {
                            DialogUtil.showCommonDialog(mContext, WwUtil.getString(com.veltevio.wxwork.R.string.wx_not_supported_for_we_run_data), null, WwUtil.getString(com.veltevio.wxwork.R.string.common_ok), null, null);
                            report(configAppId, startTime, 0);
                            return;
                        }
                        WXSDKEngine.getSingleInstance().launchMiniProgram("MINI_PROGRAM_ID_PLACEHOLDER",
                                "pages/index/index?product_name=",
                                new WXSDKEngine.IWxLaunchAppCallBack() {
                                    @Override
                                    public void onLaunchAppResult(final String wxModileData) {
                                        WwLog.log(Log.INFO, "I3rdJsInterface", "mini program data:" + wxModileData);
                                        Map<String, Object> result = new HashMap<>();//transfer data to h5
                                        result.put("stepInfoList", wxModileData);
                                        result.put("step", 0);
                                        notifySuccess(callbackId, result);
                                        report(configAppId, startTime, 0);
                                    }
                                });
                    }
                }
            });
        }
        {//接口：显示/隐藏水印
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "showWatermark") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    final long startTime = System.currentTimeMillis();
                    updateWaterMask(true);
                    notifySuccess(callbackId, null);
                    report(configAppId, startTime, 0);
                }
            });
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "hideWatermark") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    final long startTime = System.currentTimeMillis();
                    updateWaterMask(false);
                    notifySuccess(callbackId, null);
                    report(configAppId, startTime, 0);
                }
            });
        }
        {//VPN的开关
            mJsApiHandler.addJsInterface(
                    new StartVPN(mJsApiHandler)
            );
            mJsApiHandler.addJsInterface(
                    new StopVPN(mJsApiHandler)
            );
            mJsApiHandler.addJsInterface(
                    new IsVPNOnline(mJsApiHandler)
            );
        }

        {// 接口：打开企业应用
            mJsApiHandler.addJsInterface(new JSFuncOpenEnterpriseApp(mJsApiHandler, mContext)
            );
        }

        {// 接口：打开网页
            mJsApiHandler.addJsInterface(new JSFuncOpenUrl("openUrl", mJsApiHandler, mContext)
            );
            mJsApiHandler.addJsInterface(new JSFuncSaasOpenUrl("wwapp.openUrl", mJsApiHandler, mWebView));
        }

        {
            mJsApiHandler.addJsInterface(new JsFuncBioassayAuthentication((SuperActivity) getActivity(), mJsApiHandler));
        }
        {// 接口：打开成员详情
            mJsApiHandler.addJsInterface(new JSFuncOpenUserProfile(mJsApiHandler, mContext, mAgentConfigMgr));
        }
        {// 接口：打开成员资料设置
            mJsApiHandler.addJsInterface(new JSFuncOpenUserProfileSetting(mJsApiHandler, mContext, mAgentConfigMgr));
        }
        {// 接口：发起成员语音通话
            mJsApiHandler.addJsInterface(new JSFuncOpenUserVoip(mJsApiHandler, mContext, mAgentConfigMgr));
        }
        {//接口：检查设备硬件是否支持soter
            mJsApiHandler.addJsInterface(new JSFuncCheckSupportSoterAuthentication(mJsApiHandler, mContext));
        }
        {//接口：检查设备是否录入了指纹
            mJsApiHandler.addJsInterface(new JSFuncCheckSoterEnrolled(mJsApiHandler, mContext));
        }
        {//接口：开始指纹验证
            mJsApiHandler.addJsInterface(new JSFuncStartSoterAuthentication(mJsApiHandler, mContext));
        }

        {
            mJsApiHandler.addJsInterface(new JSFuncRequest3rdApp(mJsApiHandler));
        }

        {{//接口：分享到会话和微信
            mJsApiHandler.addJsInterface(new JSFuncShareAppMessage(mJsApiHandler, mMenuBuilder));
            mJsApiHandler.addJsInterface(new JSFuncShareWechatMessage(mJsApiHandler));

            // 接口:打开会话并发送消息
            mJsApiHandler.addJsInterface(new JSFuncOpenChatWithMsg(mJsApiHandler, mContext, mAgentConfigMgr, mWebView));
            // 接口:打开投诉应用
            mJsApiHandler.addJsInterface(new JSFuncOpenComplaintAppFromChatPlus(mJsApiHandler, mConvId, mAgentConfigMgr));
        }
        }

        {//接口：创建会议
            mJsApiHandler.addJsInterface(new JSFuncCreateMeeting(mJsApiHandler, this, mAgentConfigMgr));
        }
        {//接口：微信式断开与wifi的链接
            mJsApiHandler.addJsInterface(new JsApiStopWifi(mJsApiHandler));
        }
        {//接口：微信式获取wifi列表
            mJsApiHandler.addJsInterface(new JsApiGetWifiList(mJsApiHandler));
        }
        {//接口：微信式获取当前已连上的wifi信息
            mJsApiHandler.addJsInterface(new JsApiGetConnectedWifi(mJsApiHandler));
        }
        {//接口：微信式链接wifi
            mJsApiHandler.addJsInterface(new JsApiConnectWifi(mJsApiHandler));
        }
        {// 接口：微信式启动wifi模块，缺少定位权限时先申请
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "startWifi") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    final long startTime = System.currentTimeMillis();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int checkCallPhonePermission = getActivity().checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION");//检查动态权限
                        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 1);//权限列表
                        } else {
                            JsApiStartWifi.doStartWifi(mJsApiHandler, callbackId);
                            Map<String, Object> extra = new HashMap<>();
                            extra.put("errCode", 0);
                            notifySuccess(callbackId, extra);
                        }
                    } else {
                        JsApiStartWifi.doStartWifi(mJsApiHandler, callbackId);
                        Map<String, Object> extra = new HashMap<>();
                        extra.put("errCode", 0);
                        notifySuccess(callbackId, extra);
                    }
                    report(configAppId, startTime, 0);

                }
            });
        }
        {//接口：微信式获取系统剪切板
            mJsApiHandler.addJsInterface(new JsApiGetClipboardData(mJsApiHandler));
        }
        {//接口：微信式设置剪切板
            mJsApiHandler.addJsInterface(new JsApiSetClipboardData(mJsApiHandler));
        }
        {//接口：获取网络类型
            mJsApiHandler.addJsInterface(new JSFuncGetNetworkType(mJsApiHandler, true));
        }
        {// 接口: 启动自动定位

            mJsApiHandler.addJsInterface(new JsAutoLbs.Start(mJsApiHandler, getActivity(), mAgentConfigMgr));
        }
        {// 接口: 停止自动定位

            mJsApiHandler.addJsInterface(new JsAutoLbs.Stop(mJsApiHandler, getActivity(), mAgentConfigMgr));
        }

        {//接口：微信式打开蓝牙
            mJsApiHandler.addJsInterface(new JsApiOpenBluetoothAdapter(mJsApiHandler));
        }
        {//接口：微信式关闭蓝牙
            mJsApiHandler.addJsInterface(new JsApiCloseBluetoothAdapter(mJsApiHandler));
        }
        {//接口：微信式获取本机蓝牙适配器状态
            mJsApiHandler.addJsInterface(new JsApiGetBluetoothAdapterState(mJsApiHandler));
        }
        {//接口：微信式开始搜寻附近的蓝牙外围设备
            mJsApiHandler.addJsInterface(new JsApiStartBluetoothDevicesDiscovery(mJsApiHandler));
        }
        {//接口：微信式停止搜寻附近的蓝牙外围设备
            mJsApiHandler.addJsInterface(new JsApiStopBluetoothDevicesDiscovery(mJsApiHandler));
        }
        {//接口：微信式获取蓝牙设备列表
            mJsApiHandler.addJsInterface(new JsApiGetBluetoothDevices(mJsApiHandler));
        }
        {//接口：微信式获取已连接的蓝牙设备列表
            mJsApiHandler.addJsInterface(new JsApiGetConnectedBluetoothDevices(mJsApiHandler));
        }
        {//接口：微信式获取某蓝牙设备发现的Service列表
            mJsApiHandler.addJsInterface(new JsApiGetBLEDeviceServices(mJsApiHandler));
        }
        {//接口：微信式连接某蓝牙设备
            mJsApiHandler.addJsInterface(new JsApiCreateBLEConnection(mJsApiHandler));
        }
        {//接口：微信式断开某一蓝牙设备连接
            mJsApiHandler.addJsInterface(new JsApiCloseBLEConnection(mJsApiHandler));
        }
        {//接口：微信式获取某一蓝牙设备的某一Service上具备的Characteristic列表
            mJsApiHandler.addJsInterface(new JsApiGetBLEDeviceCharacteristics(mJsApiHandler));
        }
        {//接口：微信式读取某一蓝牙设备的某一Service的某一Characteristic的内容
            mJsApiHandler.addJsInterface(new JsApiReadBLECharacteristicValue(mJsApiHandler));
        }
        {//接口：微信式写入某一Characteristic的内容
            mJsApiHandler.addJsInterface(new JsApiWriteBLECharacteristicValue(mJsApiHandler));
        }
        {//接口：微信式开始接收蓝牙消息通知
            mJsApiHandler.addJsInterface(new JsApiNotifyBLECharacteristicValueChanged(mJsApiHandler));
        }
        {//接口：微信式获取已搜寻到的iBeacon设备
            mJsApiHandler.addJsInterface(new JsApiGetBeacons(mJsApiHandler));
        }
        {//接口：微信式开始搜寻iBeacon设备
            mJsApiHandler.addJsInterface(new JsApiStartBeaconDiscovery(mJsApiHandler));
        }
        {//接口：微信式结束iBeacon搜寻
            mJsApiHandler.addJsInterface(new JsApiStopBeaconDiscovery(mJsApiHandler));
        }
        {//接口:微信式网页回退
            mJsApiHandler.addJsInterface(new JSFuncHistoryBack(mJsApiHandler, "historyBack", this));
        }
        {//接口:初始化证书
            mJsApiHandler.addJsInterface(new JSFuncInitCert(mJsApiHandler));
        }
        {//接口:申请证书
            mJsApiHandler.addJsInterface(new JSFuncRequestCert(mJsApiHandler));
        }
        {//接口:获取设备的证书列表
            mJsApiHandler.addJsInterface(new JSFuncGetCertList(mJsApiHandler));
        }
        {//接口:删除证书
            mJsApiHandler.addJsInterface(new JSFuncDeleteCert(mJsApiHandler));
        }
        {//接口:升级证书
            mJsApiHandler.addJsInterface(new JSFuncUpgradeCert(mJsApiHandler));
        }
        {//接口:证书签名
            mJsApiHandler.addJsInterface(new JSFuncCertSign(mJsApiHandler));
        }
        {//接口：启动DLNA
            mJsApiHandler.addJsInterface(new JSFuncStartDlna(mContext, mJsApiHandler));
        }
        {//接口:语音转文字
            FragmentActivity activity = getActivity();
            if (activity instanceof SuperActivity) {
                mJsApiHandler.addJsInterface(new JsFuncTranslateVoice(mJsApiHandler, (SuperActivity) activity));
            }
        }
        {//接口:显示tab标签栏和底部布局
            mJsApiHandler.addJsInterface(new JSFuncShowTab(mJsApiHandler));
        }
        {//接口:隐藏tab标签栏和底部布局
            mJsApiHandler.addJsInterface(new JSFuncHideTab(mJsApiHandler));
        }
        {//接口:判断手势密码是否设置过
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "checkIsGesturePwdSet") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    if (!SharedPreferenceUtil.isGesturePwdEmpty()) {
                        notifySuccess(callbackId, null);
                    } else {
                        notifyFail(callbackId);
                    }
                }
            });
        }
        {//接口:验证手势密码输入是否正确
            mJsApiHandler.addJsInterface(mCallBackJsapiInterface = new GestureVerifyJsInterface(this, mJsApiHandler, "verifyGesturePwd"));
        }
        {
            //接口 OCR功能
            mJsApiHandler.addJsInterface(new JSFuncOCR(mJsApiHandler, mActivity));
        }
        {//接口:修改页面的顶部颜色
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "changeNaviColor") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    String navbarColor = params != null ? params.getString("navbar_color") : "";
                    String status_type = params != null ? params.getString("status_type") : "";
                    WwLog.log(Log.INFO, "JsWebFragment.Url", "changeNaviColor navbarColor " + navbarColor + ", statusType " + status_type);
                    try {
                        jsapiStatusType = Integer.parseInt(status_type);
                    } catch (NumberFormatException e) {
                        jsapiStatusType = 0;
                    }
                    jsapiColorResource = ColorUtil.parseColor(navbarColor, getResources().getColor(com.tencent.R.color.custom_color_topbar_main));
                    SettingEngine.getInstance().setJsapiStatusType(mWebView.getCurrentUrl(), jsapiStatusType);
                    SettingEngine.getInstance().setJsapiColorResource(mWebView.getCurrentUrl(), jsapiColorResource);
                    updatePageColor(false, mWebView.getCurrentUrl());
                }
            });
        }

        //加载公共的JSAPI
        initCommonPrivateJsApi(mJsApiHandler);
    }

    private static boolean isInsideDirOf(String path, String samplePath) {
        if (path == null || samplePath == null) {
            return false;
        }
        try {
            File dir = new File(samplePath).getCanonicalFile().getParentFile();
            if (dir == null) {
                return false;
            }
            for (File p = new File(path).getCanonicalFile().getParentFile(); p != null; p = p.getParentFile()) {
                if (p.equals(dir)) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

  public void updatePageColor(boolean flag, String config)
  {
    WwLog.d("JsWebFragment", new Object[]{"updatePageColor", Boolean.valueOf(flag), this});

    // Inside WwMainActivity, colors are applied only while the H5 workbench fragment is current.
    // Any other host activity always gets them.
    if (((getActivity() instanceof WwMainActivity)) && (!(((WwMainActivity)getActivity()).getCurrentFragment() instanceof EnterpriseAppH5Fragment))) {
      WwLog.i("JsWebFragment.Url", new Object[]{"current fragment not EnterpriseAppH5Fragment, not h5 workbench, stop updatePageColor"});
      return;
    }

    updateNavbarColor(flag, config);
    updateTopbarIconColor(flag, config);
  }

  protected void updateNavbarColor(boolean flag, String config)
  {
    int navbarColor = SettingEngine.getInstance().getWw230TabNavbarColor(getActivity(), flag, config);
    WwUtil.setSystemStatusBarBackgroundColor(getActivity().getWindow(), navbarColor);
    // COLOR_DEFAULT leaves the system status bar icon style untouched. Only an explicit dark or
    // light setting changes it.
    if (SettingEngine.getInstance().getStatusColor(config) != SettingEngine.STATUS_COLOR.COLOR_DEFAULT)
    {
      adjustSystemStatusBar(null, navbarColor, SettingEngine.getInstance().getStatusColor(config) == SettingEngine.STATUS_COLOR.COLOR_DARK);
    }
  }

  protected void updateTopbarIconColor(boolean flag, String config) {
    this.mTopBar.setBackgroundColor(SettingEngine.getInstance().getWw230TabNavbarColor(getActivity(), flag, config));

    // The background is set for every config, but icons are swapped only for dark or light.
    // COLOR_DEFAULT keeps whatever icons are already there.
    if (SettingEngine.getInstance().getStatusColor(config) == SettingEngine.STATUS_COLOR.COLOR_DARK) {
      this.mTopBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, com.veltevio.wxwork.R.drawable.top_bar_more_black, 0, false);

      // Which text button gets recolored depends on back history: button 2 when the page can go
      // back, otherwise button 80. -16777216 is opaque black (0xFF000000).
      if (this.mWebView.canGoBack())
        this.mTopBar.getButton(TopBarView.ButtonID.LEFT_BUTTON2).setTextColor(-16777216);
      else {
        this.mTopBar.getButton(TopBarView.ButtonID.MIDDLE_BUTTON1).setTextColor(-16777216);
      }
      this.mTopBarLeftView.setCompoundDrawablesWithIntrinsicBounds(com.veltevio.wxwork.R.drawable.top_bar_back_black, 0, 0, 0);
      this.mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.veltevio.wxwork.R.drawable.top_bar_close_black, -1);
    } else if (SettingEngine.getInstance().getStatusColor(config) == SettingEngine.STATUS_COLOR.COLOR_LIGHT) {
      this.mTopBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, com.veltevio.wxwork.R.drawable.svg_topbar_icon_more, 0, false);

      // -1 is opaque white (0xFFFFFFFF).
      if (this.mWebView.canGoBack())
        this.mTopBar.getButton(TopBarView.ButtonID.LEFT_BUTTON2).setTextColor(-1);
      else {
        this.mTopBar.getButton(TopBarView.ButtonID.MIDDLE_BUTTON1).setTextColor(-1);
      }
      this.mTopBarLeftView.setCompoundDrawablesWithIntrinsicBounds(com.veltevio.wxwork.R.drawable.svg_topbar_icon_back, 0, 0, 0);
      this.mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.veltevio.wxwork.R.drawable.svg_topbar_icon_delete, -1);
    }
  }

  protected void initCommonPrivateJsApi(JsApiHandler handler)
  {
    handler.addJsInterface(new JSFuncExchangeST(handler, "wwapp.exchangeST"));

    initOpenConversationJsApis(handler);

    initRealNameVerificationApis(handler);
  }

  private void initOpenConversationJsApis(JsApiHandler handler)
  {
    handler.addJsInterface("wwapp.openConversation", new I3rdJsInterface(handler, "wwapp.openConversation")
    {
      public void run(JsApiHandler jsApiHandler, final String callbackId, Bundle bundle) {
        final String roomId = bundle.getString("roomId", "");
        final String fromChannel = bundle.getString("fromChannel", "");
        final String fetchGlobal = bundle.getString("fetchGlobal", "");
        WwLog.d("I3rdJsInterface", new Object[] { "JS_OPEN_CONVERSATION roomId", roomId, "fromChannel", fromChannel });

        // A non-numeric roomId skips everything and falls through to the failure reply, with no
        // toast.
        if (StringUtil.isNumeric(roomId)) {
          if (AccountUtil.isProfileExist()) {
            // Runs on the main thread after a 1500 ms delay. The return below stops the immediate
            // failure reply, so the JS callback is answered later from inside this runnable.
            ThreadUtils.runOnMainThread(new Runnable()
            {
              public void run()
              {
                long roomKey = Long.parseLong(roomId);
                ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(new ConversationItem.ConversationID(1, 0L, roomKey));

                if (conversationItem != null) {
                  jump2Conv(conversationItem, callbackId, fromChannel);
                  return;
                }
                // Only fetchGlobal exactly "1" allows a server lookup. Any other value fails when
                // the conversation is not cached.
                if (!TextUtils.equals(fetchGlobal, "1")) {
                  notifyFail(callbackId);
                  return;
                }
                JsWebFragment.this.showProgress("");

                // Not cached locally: ask the server for the conversation
                ConversationEngine.getInstance().fetchConversationByKey(new ConversationItem.ConversationID(1, 0L, roomKey), new ICreateConversationCallback() {
                  public void onResult(int errorCode, Conversation conversation) {
                    // The progress dialog is dismissed before checking the outcome, so it closes
                    // on both success and failure.
                    JsWebFragment.this.dissmissProgress();
                    ConversationItem item = null;
                    try {
                      if (conversation != null)
                        item = ConversationEngine.getInstance().getConversationItem(new ConversationItem.ConversationID(conversation));
                      WwLog.d("I3rdJsInterface", new Object[] { "JS_OPEN_CONVERSATION item", item });
                      if (item != null) {
                        jump2Conv(item, callbackId, fromChannel);
                        return;
                      }
                    } catch (Throwable throwable) {
                    }
                    notifyFail(callbackId);
                  }
                });
              }
            }
            , 1500L);
            return;
          }
          Log.w("I3rdJsInterface", "JS_OPEN_CONVERSATION isProfileExist false");
          ToastUtil.showToast(com.veltevio.wxwork.R.string.jump_wework_unauthorized_tips, 3);
        }

        notifyFail(callbackId);
      }

      private void jump2Conv(@NonNull ConversationItem item, String callbackId, String fromChannel) {
        // Conversations with no members are rejected unless they are SaaS external conversations
        // in a folder.
        if ((!item.isSaasExtenalInFolder()) && (item.getMemberCount() <= 0)) {
          notifyFail(callbackId);
          return;
        }

        // The welcome message is added before the group member check below, so it can be sent even
        // when that check then fails.
        if ("1".equals(fromChannel)) {
          ConversationService.getService().AddExternalChatWelcomeMsg(item.getConversation().toSaasConversation());
        }

        if ((item.isGroup()) && (item.getMemberCount() <= 0)) {
          notifyFail(callbackId);
          return;
        }

        // The success reply is sent before the fragment finishes, while the JS bridge is still
        // attached.
        MessageListActivity.startActivityByConversation(item.getId(), 6, true);
        notifySuccess(callbackId, new HashMap());
        JsWebFragment.this.finish();
      }
    });
  }

  private void initRealNameVerificationApis(JsApiHandler handler) {
    handler.addJsInterface("wwapp.openRealNameVerifyPage", new I3rdJsInterface(handler, "wwapp.openRealNameVerifyPage")
    {
      public void run(JsApiHandler jsApiHandler, String callbackId, Bundle bundle) {
        JsWebFragment fragment = JsWebFragment.this;
        Intent intent = UserRealNameCheckActivity.obtainIntent(JsWebFragment.this.getActivity());
        // Success is reported as soon as the verification page is launched, not when it returns a
        // result for request code 1112.
        fragment.startActivityForResult(intent, 1112);

        notifySuccess(callbackId, new HashMap());
      }
    });
  }

  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // After the permission for request code 1 is granted, the original action is not retried. The
    // toast asks the user to trigger it again.
    if ((requestCode == 1) && (grantResults.length > 0) &&
      (grantResults[0] == 0)) {
      ToastUtil.showToast("再来点一次", Toast.LENGTH_LONG);
    }
  }

  private long getMatchedAppId()
  {
    // 0 means no app matched. checkPermission treats it as an unknown appId.
    if (this.mAgentConfigMgr != null) {
      return this.mAgentConfigMgr.getConfigAppId();
    }
    return 0L;
  }

  private void checkPermission(final I3rdJsInterface i3rdJsInterface, final String callbackId, final int permissionType, final Bundle paramsData) {
    final long appId = getMatchedAppId();
    WwLog.log(4, "JsWebFragment", "checkPermission appId:" + appId + " permissionType:" + permissionType);
    // Without a matched app, the request fails with code 3 before any system permission prompt.
    if (appId == 0L) {
      i3rdJsInterface.notifyFail(callbackId, 3, "unknown appId.");
      return;
    }

    PermissionUtils.IPermissionCallback permissionCallback = new PermissionUtils.IPermissionCallback()
    {
      public void call(boolean granted) {
        if (granted)
          checkUserPermission(appId, i3rdJsInterface, callbackId, permissionType, paramsData);
        else
          i3rdJsInterface.notifyFail(callbackId, 2, "no permission");
      }
    };
    // Types 0, 1 and 2 map to location, contacts and calendar. Any other type starts no check, and
    // the JS callback gets no reply.
    switch (permissionType) {
    case 0:
      PermissionUtils.checkLocationPermission(permissionCallback);
      break;
    case 1:
      PermissionUtils.checkContactPermission(permissionCallback);
      break;
    case 2:
      PermissionUtils.checkCalenderPermission(permissionCallback);
    }
  }

  private void checkUserPermission(long appId, I3rdJsInterface i3rdJsInterface, String callbackId, int permissionType, Bundle paramsData)
  {
    int allowed = 0;
    int result = OpenApiEngine.GetShouldAskUserPermission(appId, permissionType);
    WwLog.log(4, "JsWebFragment", "checkPermission result :" + result);
    // 0 proceeds directly, 1 asks the user first, and 2 fails. Any other result returns without
    // replying to JS.
    switch (result) {
    case 0:
      allowed = 1;
      break;
    case 1:
      showPermissionConfirmDialog(appId, i3rdJsInterface, callbackId, permissionType, paramsData);
      allowed = 0;
      break;
    case 2:
      i3rdJsInterface.notifyFail(callbackId, 2, "error_not_authorized");
      allowed = 0;
      break;
    default:
      allowed = 0;
    }

    if (allowed == 0) {
      return;
    }

    switch (permissionType) {
    case 0:
      getStepCount(i3rdJsInterface, callbackId);
      break;
    case 1:
      readContacts(i3rdJsInterface, callbackId);
      break;
    case 2:
      writeCalendar(i3rdJsInterface, callbackId, paramsData);
    }
  }

  private void showPermissionConfirmDialog(final long appId, final I3rdJsInterface i3rdJsInterface, final String callbackId, final int permissionType, final Bundle paramsData)
  {
    final JsPermissionConfirmDialog.AuthAppInfo authAppInfo = new JsPermissionConfirmDialog.AuthAppInfo();
    authAppInfo.mAppId = appId;
    authAppInfo.mAuthType = permissionType;
    JsPermissionConfirmDialog confirmDialog = JsPermissionConfirmDialog.getJsPermissionConfirmDialog(this.mContext, authAppInfo, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which) {
        int allowed = 0;
        // The user's choice is stored either way, so later calls can skip the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
          allowed = 1;
          OpenApiEngine.SetShouldAskUserPermission(appId, permissionType, true);
        } else {
          OpenApiEngine.SetShouldAskUserPermission(appId, permissionType, false);
          allowed = 0;
        }
        if (allowed == 0) {
          i3rdJsInterface.notifyFail(callbackId, 2, "error_not_authorized");
          return;
        }
        switch (permissionType) {
        case 0:
          JsWebFragment.this.getStepCount(i3rdJsInterface, callbackId);
          break;
        case 1:
          JsWebFragment.this.readContacts(i3rdJsInterface, callbackId);
          break;
        case 2:
          JsWebFragment.this.writeCalendar(i3rdJsInterface, callbackId, paramsData);
        }
      }
    });
    // If the dialog cannot be shown, the exception is swallowed and no reply reaches JS.
    try {
      confirmDialog.show();
    } catch (Exception exception) {
    }
  }

  private void getStepCount(final I3rdJsInterface i3rdJsInterface, final String callbackId) {
    StepCounterManager.getSingleInstance().getStepCount(new IStepCountCallback()
    {
      public void onResult(int errorCode, int steps) {
        if (errorCode == 0) {
          Map map = new HashMap();
          map.put("steps", Integer.valueOf(steps));
          i3rdJsInterface.notifySuccess(callbackId, map);
        } else if (1 == errorCode) {
          i3rdJsInterface.notifyFail(callbackId, errorCode, "error_not_support");
        } else if (2 == errorCode) {
          i3rdJsInterface.notifyFail(callbackId, errorCode, "error_not_authorized");
        } else
          i3rdJsInterface.notifyFail(callbackId, 3, "fail");
      }
    });
  }

  private void readContacts(final I3rdJsInterface i3rdJsInterface, final String callbackId) {
    ContentResolver contentResolver = this.mContext.getContentResolver();
    // A throw while reading contacts is only logged, and the JS callback is not answered.
    try {
      OpenApiEngine.readContracts(contentResolver, new OpenApiEngine.IReadContractsCallback() {
        public void onReadContracts(String contacts) {
          Map map = new HashMap();
          map.put("contacts", contacts);
          i3rdJsInterface.notifySuccess(callbackId, map);
        }
      });
    } catch (Throwable throwable) {
      WwLog.w("JsWebFragment", throwable);
    }
  }

  private void writeCalendar(final I3rdJsInterface i3rdJsInterface, final String callbackId, Bundle bundle) {
    final String allDayEventStr = bundle.getString("allDayEvent");
    // A string value wins over a typed extra of the same key. parseBoolean yields true only for
    // "true", ignoring case.
    boolean allDayEvent = StringUtil.isEmpty(allDayEventStr) ? bundle.getBoolean("allDayEvent") : Boolean.parseBoolean(allDayEventStr);

    final String title = bundle.getString("title");
    final String note = bundle.getString("note");
    final String location = bundle.getString("location");
    String value = bundle.getString("startTime");
    // A missing time becomes 0. A non-numeric string throws NumberFormatException out of this
    // method, and no reply is sent.
    final long startTime = StringUtil.isEmpty(value) ? bundle.getLong("startTime", 0L) : Long.parseLong(value);
    value = bundle.getString("endTime");
    final long endTime = StringUtil.isEmpty(value) ? bundle.getLong("endTime", 0L) : Long.parseLong(value);
    value = bundle.getString("timezone");
    final int timezone = StringUtil.isEmpty(value) ? bundle.getInt("timezone", 0) : Integer.parseInt(value);
    String alarmStr = bundle.getString("alarm");
    final int alarm = StringUtil.isEmpty(alarmStr) ? bundle.getInt("alarm", 0) : Integer.parseInt(alarmStr);

    String repeat = bundle.getString("repeat");
    // Defaults when repeat is absent: type -1 and until 0. Each field is read separately, so a
    // missing "type" still keeps a valid "until".
    int repeatType = -1;
    int repeatUntil = 0;
    if (!StringUtil.isEmpty(repeat)) {
      try {
        JSONObject repeatJson = new JSONObject(repeat);
        try {
          repeatType = repeatJson.getInt("type");
        } catch (JSONException typeException) {
          typeException.printStackTrace();
        }
        try {
          repeatUntil = repeatJson.getInt("until");
        } catch (JSONException untilException) {
          untilException.printStackTrace();
        }
      }
      catch (Throwable throwable) {
        WwLog.w("JsWebFragment", throwable);
      }
    }

    final boolean res = CanlenderHelper.getInstance().insertEvent(allDayEvent, title, note, startTime, endTime, location, Integer.valueOf(timezone), alarm, repeatUntil, repeatType);
    if (res)
      i3rdJsInterface.notifySuccess(callbackId, null);
    else
      i3rdJsInterface.notifyFail(callbackId); 
  }

  private boolean isBlacklistPackage(String packageName, String[] blacklist)
  {
    for (String entry : blacklist) {
      // Null entries are skipped. A null packageName never matches.
      if ((entry != null) && (entry.equals(packageName))) {
        return true;
      }
    }
    return false;
  }

    private void initPrivateJsApi() {
        WwLog.d("JsWebFragment", "initPrivateJsApi");
        mJsApiHandler.addJsInterface("utility.chooseImage", new IJsInterface() {

            @Override
            public void run(JsApiHandler paramJsApiHandler, String paramString, Bundle paramBundle) {

                Bundle savedData = new Bundle();
                savedData.putString("extra_js_callback_id", paramString);

                int maxCnt = JsUtil.getInteger(paramBundle, "maxSelectCount", 1);

                CustomAlbumActivity.selectMediaForResult(getActivity(), 1100, maxCnt, false, false, savedData);
            }
        });
        mJsApiHandler.addJsInterface("utility.previewImages", new IJsInterface() {

            @Override
            public void run(JsApiHandler paramJsApiHandler, String paramString, Bundle paramBundle) {

                Bundle savedData = new Bundle();
                savedData.putString("extra_js_callback_id", paramString);
                String[] urls = paramBundle.getStringArray("imageUrls");
                int current = JsUtil.getInteger(paramBundle, "curIndex", 0);
                boolean editable = JsUtil.getBoolean(paramBundle, "editable", true);
                WwLog.v("JsWebFragment", "CommonJsApi.JS_PREVIEW_IMAGES urls: ", Arrays.toString(urls), editable);
                CommonImagePagerActivity.startCommonImagePagerActivity(getActivity(), 1102, urls, current, editable, savedData, mOpenWaterMask);
            }
        });
        mJsApiHandler.addJsInterface("utility.selectOneUserByDepartmentId", new IJsInterface() {

            @Override
            public void run(final JsApiHandler paramJsApiHandler, final String paramString, Bundle paramBundle) {

                DialogUtil.showProgressDelay(mContext, null, 500L);

                final Bundle savedData = new Bundle();
                savedData.putString("extra_js_callback_id", paramString);

                try {

                    long onevid = JsUtil.getLong(paramBundle, "onevid", 0L);
                    final boolean navToParent = JsUtil.getBoolean(paramBundle, "navToParent", false);
                    final long[] selectedVid = JsUtil.getLongArray(paramBundle, "selected_vid");

                    if (0 == onevid) {

                        failsafeHandle(selectedVid, shouldFilterCorpUserOnly(), savedData);
                    } else {

                        UserManager.getUserByIdWithScene(new long[]{onevid}, 4, 0L, new IGetUserByIdCallback() {

                            @Override
                            public void onResult(int result, User[] users) {

                                final long orgVid = onevid;
                                if (0 != result || null == users || users.length <= 0) {
                                    WwLog.w("JsWebFragment", "CommonJsApi.JS_SELECT_CONTACT GetUserById fail: ", orgVid);
                                    failsafeHandle(selectedVid, shouldFilterCorpUserOnly(), savedData);
                                    return;
                                }

                                // only the first non-null user is used
                                for (User user : users) {
                                    if (null == user) {
                                        continue;
                                    }

                                    final Application app = Application.getInstance();
                                    app.GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService()
                                            .GetMainDepartmentWithUser(user, new IGetMainDepartmentWithUserCallback() {

                                                @Override
                                                public void onResult(int ret, Department data) {

                                                    WwLog.w("JsWebFragment", "CommonJsApi.JS_SELECT_CONTACT GetMainDepartmentWithUser onResult: ", orgVid, data);

                                                    if (0 != ret || null == data) {

                                                        WwLog.w("JsWebFragment", "CommonJsApi.JS_SELECT_CONTACT GetMainDepartmentWithUser fail: ", orgVid);
                                                        failsafeHandle(selectedVid, shouldFilterCorpUserOnly(), savedData);
                                                    } else {

                                                        if (!navToParent || 0 == data.getInfo().parentDepartmentRemoteId) {
                                                            DialogUtil.dissmissProgress(mContext);
                                                            openContactSelect(getActivity(), 1101, data, selectedVid, shouldFilterCorpUserOnly(), savedData);
                                                        } else {

                                                            app.GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService()
                                                                    .GetParentDepartment(data, new IGetParentDepartmentCallback() {

                                                                        @Override
                                                                        public void onResult(int ret, Department parentDepartment) {

                                                                            DialogUtil.dissmissProgress(mContext);

                                                                            openContactSelect(getActivity(), 1101, parentDepartment, selectedVid, shouldFilterCorpUserOnly(),
                                                                                    savedData);
                                                                        }

                                                                    });
                                                        }
                                                    }
                                                }

                                            });

                                    break;
                                }
                            }
                        });
                    }
                } catch (Exception e) {

                    WwLog.w("JsWebFragment", "CommonJsApi.JS_SELECT_CONTACT err: ", e);
                    failsafeHandle(null, shouldFilterCorpUserOnly(), savedData);
                }
            }

            private void failsafeHandle(final long[] selectedVid, final boolean corpUserOnly, final Bundle savedData) {

                try {

                    Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService()
                            .GetMainDepartmentWithUser(AccountHelper.getLoginUser(), new IGetMainDepartmentWithUserCallback() {

                                @Override
                                public void onResult(int ret, Department data) {

                                    WwLog.w("JsWebFragment", "CommonJsApi.JS_SELECT_CONTACT GetMainDepartmentWithUser onResult: self ", data);

                                    if (0 != ret || null == data) {

                                        WwLog.w("JsWebFragment", "CommonJsApi.JS_SELECT_CONTACT failsafeHandle fail: self");

                                        DialogUtil.dissmissProgress(mContext);
                                        openContactSelect(getActivity(), 1101, null, selectedVid, corpUserOnly, savedData);
                                    } else {

                                        DialogUtil.dissmissProgress(mContext);
                                        openContactSelect(getActivity(), 1101, data, selectedVid, corpUserOnly, savedData);
                                    }
                                }

                            });
                } catch (Exception e) {

                    WwLog.w("JsWebFragment", "CommonJsApi.JS_SELECT_CONTACT failsafeHandle err: ", e);

                    DialogUtil.dissmissProgress(mContext);
                    openContactSelect(getActivity(), 1101, null, selectedVid, corpUserOnly, savedData);
                }
            }

            private void openContactSelect(Activity activity, int requestCode, Department initDepartment, long[] selectedVid, boolean corpUserOnly, Bundle savedData) {

                com.tencent.wework.contact.controller.SelectFactory.Param param = new com.tencent.wework.contact.controller.SelectFactory.Param();
                param.scene = 108;

                param.isMultiSelect = false;
                param.savedData = savedData;

                if (corpUserOnly) {

                    param.filterType = 64;
                }

                if (null != selectedVid && selectedVid.length > 0) {

                    param.fixedContacts = selectedVid;
                }

                startActivityForResult(SelectFactory.obtainIntent(activity, param), requestCode);
            }

            private boolean shouldFilterCorpUserOnly() {

                return true;
            }

        });
        mJsApiHandler.addJsInterface("utility.selectTime", new IJsInterface() {

            private String mLastCallbackId;

            @Override
            public void run(final JsApiHandler handler, String paramString, Bundle paramBundle) {

                if (null == mDatePickerHelper) {

                    mDatePickerHelper = new DatePickerHelper(getActivity(), new DatePickerViewGroup.SimpleDatePickerListener() {

                        @Override
                        public void onPickConfirm(Calendar calendar) {

                            WwLog.w("JsWebFragment", "onPickConfirm: ", mLastCallbackId, calendar);

                            Map<String, Object> map = new HashMap<String, Object>();

                            long timeTicks = calendar.getTimeInMillis();
                            map.put("time", timeTicks);

                            map.put("err_info", DateUtil.formatDateString(timeTicks));

                            handler.notifyJsMessageHandled(mLastCallbackId, 0, map);
                        }

                        @Override
                        public void onPickCancle(Calendar calendar) {

                            WwLog.w("JsWebFragment", "onPickCancle: ", mLastCallbackId);
                            handler.notifyJsMessageHandled(mLastCallbackId, 1, null);
                        }

                    });
                }

                mLastCallbackId = paramString;

                long time = JsUtil.getLong(paramBundle, "time", -1L);
                boolean zero_calendar = false;
                if (time <= 0) {

                    time = System.currentTimeMillis();
                    zero_calendar = true;
                }

                time = (time / 1000) * 1000;

                int type = JsUtil.getInteger(paramBundle, "data_type", 3);

                int minute_interval = JsUtil.getInteger(paramBundle, "min_internal", 0);

                if (minute_interval <= 0) {

                    minute_interval = 0;
                } else if (minute_interval <= 30) {

                    // snap the requested interval to the nearest supported one
                    int best_internal = minute_interval;

                    int[] intervals = new int[]{1, 2, 3, 4, 5, 6, 10, 12, 15, 20, 30};
                    int last_index = intervals.length - 1;
                    for (int i = 0; i < intervals.length; i++) {

                        if (minute_interval == intervals[i]) {

                            best_internal = intervals[i];
                            break;
                        }

                        boolean reachLast = i >= last_index;
                        if (reachLast) {

                            best_internal = intervals[i];
                            break;
                        } else {

                            if (minute_interval > intervals[i] && minute_interval < intervals[i + 1]) {

                                int left_diff = minute_interval - intervals[i];
                                int right_diff = intervals[i + 1] - minute_interval;

                                if (left_diff < right_diff) {

                                    best_internal = intervals[i];
                                } else {

                                    best_internal = intervals[i + 1];
                                }

                                break;
                            }
                        }
                    }

                    minute_interval = best_internal;
                } else {

                    minute_interval = 30;
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);

                if (1 == type) {

                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                } else if (3 == type) {

                    int current_hour = calendar.get(Calendar.HOUR_OF_DAY);

                    calendar.set(Calendar.HOUR_OF_DAY, zero_calendar || current_hour < 12 ? 0 : 12);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                }

                mDatePickerHelper.show(type, calendar.getTimeInMillis(), minute_interval, false);
                mDatePickerHelper.setMinuteWrapSelectorWheel(minute_interval < 30);

                try {

                    boolean[] init_status = new boolean[]{false, true, true, true};
                    mDatePickerHelper.selectFirst(init_status[type]);
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });
        mJsApiHandler.addJsInterface("utility.getAppInfo", new JsRunnable() {

            @Override
            protected boolean run(Bundle paramBundle) {

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("version_name", WwUtil.getVersionName());
                map.put("version_code", WwUtil.getVersionCode());
                map.put("platform", "android");
                map.put("manufaturer", WwUtil.getManufaturer());
                map.put("device", WwUtil.getModel());
                map.put("apiLevel", WwUtil.getSDKVersion());

                map.put("JSApiVersion", 4);
                setResult(map);
                return true;
            }
        });
        mJsApiHandler.addJsInterface("utility.checkJsApi", new JsRunnable() {

            @Override
            protected boolean run(Bundle paramBundle) {

                String funcName = paramBundle.getString("funcname");
                WwLog.w("JsWebFragment", "PermJsApi.JS_CHECK_API: ", funcName);
                return true;
            }
        });

        mJsApiHandler.addJsInterface("utility.log", new JsRunnable() {

            @Override
            protected boolean run(Bundle paramBundle) {

                String log = paramBundle.getString("log");
                WwLog.v("JsWebFragment.Url", "log", log);
                return true;
            }
        });
        mJsApiHandler.addJsInterface("utility.showTips", new JsRunnable() {

            @Override
            protected boolean run(Bundle paramBundle) {

                // 提示
                String msg = paramBundle.getString("tip_msg");
                if (TextUtils.isEmpty(msg)) {

                    return false;
                }

                int lengthType = Toast.LENGTH_SHORT;
                ToastUtil.showToast(msg, lengthType);
                return true;
            }
        });
        mJsApiHandler.addJsInterface("utility.showListDialog", new IJsInterface() {

            @Override
            public void run(final JsApiHandler paramJsApiHandler, final String callbackId, Bundle paramBundle) {

                try {
                    //显示列表对话框
                    String title = paramBundle.getString("title");
                    String[] items = paramBundle.getStringArray("items");

                    DialogUtil.showCommonListDialog(mContext, TextUtil.isNullOrEmptyWithTrim(title) ? null : title, Arrays.asList(items), true, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {

                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("position_selected", which);
                                paramJsApiHandler.notifyJsMessageHandled(callbackId, 0, map);
                            } catch (Exception e) {

                                WwLog.w("JsWebFragment", "CommonJsApi.JS_SHOW_LIST_DIALOG onClick err: ", e);
                                paramJsApiHandler.notifyJsMessageHandled(callbackId, 2, null);
                            }
                        }

                    }, new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {

                            paramJsApiHandler.notifyJsMessageHandled(callbackId, 1, null);
                        }

                    });
                } catch (Exception e) {

                    WwLog.w("JsWebFragment", "CommonJsApi.JS_SHOW_LIST_DIALOG err: ", e);
                    paramJsApiHandler.notifyJsMessageHandled(callbackId, 2, null);
                }
            }

        });


        mJsApiHandler.addJsInterface("workflow.getWorkflowSessionKey", new IJsInterface() {
            @Override
            public void run(final JsApiHandler handler, String paramString, Bundle paramBundle) {
                try {

                    boolean isNeedRenew = JsUtil.getBoolean(paramBundle, "expire", false);
                    WwLog.w("JsWebFragment", "WorkFlowJsApi.JS_GET_SESSION_KEY: ", paramString, isNeedRenew);

                    WorkflowApplyService.getService().GetApprovalSessionReq(isNeedRenew, new IGetApprovalSessionCallback() {
                        @Override
                        public void onResult(final boolean bRet, final String sessionKey) {
                            WwLog.w("JsWebFragment", "WorkFlowJsApi.JS_GET_SESSION_KEY succ:", bRet);

                            if (bRet) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("session_key", sessionKey);

                                handler.notifyJsMessageHandled(paramString, 0, map);
                            } else {
                                handler.notifyJsMessageHandled(paramString, 2, null);
                            }
                        }
                    });
                } catch (Throwable e) {
                    WwLog.w("JsWebFragment", "WorkFlowJsApi.JS_GET_SESSION_KEY err: ", e);
                    handler.notifyJsMessageHandled(paramString, 2, null);
                }
            }
        });
        mJsApiHandler.addJsInterface("workflow.refreshWorkflowData", new JsRunnable() {
            @Override
            protected boolean run(Bundle bundle) {
                int dataType = JsUtil.getInteger(bundle, "type", -1);
                WwLog.w("JsWebFragment", "WorkFlowJsApi.JS_REFRESH_DATA type: ", dataType);

                switch (dataType) {
                    case 1:
                        WorkflowApplyService.getService().GetAllLeaveInfo();
                        return true;

                    case 2:
                        WorkflowApplyService.getService().GetAllExpensesInfo();
                        return true;

                    default:
                        break;
                }

                return false;
            }
        });

        mJsApiHandler.addJsInterface("utility.webViewBackIsClose", new JsRunnable() {
            @Override
            protected boolean run(Bundle bundle) {
                mCloseOnBack = true;
                return true;
            }
        });

        mJsApiHandler.addJsInterface("utility.showAlert", new IJsInterface() {
            @Override
            public void run(final JsApiHandler handler, final String callbackId, Bundle bundle) {
                int style_type = JsUtil.getInteger(bundle, "type", 0);
                String title = bundle.getString("title");
                String message = bundle.getString("message");
                String[] button_descs = bundle.getStringArray("button_descs");

                CustomDialog results = null;

                if (TextUtil.isNullOrEmptyWithTrim(message)) {
                    WwLog.w("JsWebFragment", "CommonJsApi.JS_SHOW_ALERT null message");
                    handler.notifyJsMessageHandled(callbackId, 2, null);
                    return;
                }

                if (TextUtil.isNullOrEmptyWithTrim(title)) {
                    title = null;
                }

                if (0 == style_type) {

                    final String positive_btn_title = WwUtil.getString(R.string.common_ok);
                    String use_positive_btn_title = positive_btn_title;

                    try {

                        use_positive_btn_title = TextUtil.isNullOrEmptyWithTrim(button_descs[0]) ? positive_btn_title : button_descs[0];
                    } catch (Exception e) {

                    }

                    results = DialogUtil.showCommonDialog(mContext, title, message, use_positive_btn_title, null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    WwLog.w("JsWebFragment", "CommonJsApi.JS_SHOW_ALERT DIALOG_STYLE_TYPE_CONFIRM");

                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("on_click", 0);
                                    handler.notifyJsMessageHandled(callbackId, 0, map);
                                }
                            });
                } else if (1 == style_type) {

                    final String positive_btn_title = WwUtil.getString(R.string.common_ok);
                    String use_positive_btn_title = positive_btn_title;

                    final String negative_btn_title = WwUtil.getString(R.string.common_cancel);
                    String use_negative_btn_title = negative_btn_title;

                    try {


                        use_positive_btn_title = TextUtil.isNullOrEmptyWithTrim(button_descs[0]) ? positive_btn_title : button_descs[0];
                        use_negative_btn_title = TextUtil.isNullOrEmptyWithTrim(button_descs[1]) ? negative_btn_title : button_descs[1];
                    } catch (Exception e) {

                    }

                    results = DialogUtil.showCommonDialog(mContext, title, message, use_positive_btn_title, use_negative_btn_title,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    WwLog.w("JsWebFragment", "CommonJsApi.JS_SHOW_ALERT DIALOG_STYLE_TYPE_CONFIRM_CANCEL");

                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("on_click", DialogInterface.BUTTON_POSITIVE == which ? 0 : 1);
                                    handler.notifyJsMessageHandled(callbackId, 0, map);
                                }

                            });
                } else {

                    WwLog.w("JsWebFragment", "CommonJsApi.JS_SHOW_ALERT bad type: ", style_type);
                    handler.notifyJsMessageHandled(callbackId, 2, null);
                }

                if (null != results) {

                    results.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {

                            handler.notifyJsMessageHandled(callbackId, 1, null);
                        }

                    });
                }
            }
        });

        mJsApiHandler.addJsInterface("kv.get", new IJsInterface() {

            @Override
            public void run(final JsApiHandler handler, final String callbackId, Bundle bundle) {

                ConsoleApi.parseKV(bundle, new ConsoleApi.KVHandler() {

                    @Override
                    public boolean handle(String key, String currentValue) {

                        try {
                            String keyTMD5 = MD5Util.MD5Encode(key.getBytes());
                            String file = FileUtil.getDataFilePath(keyTMD5);
                            if (FileUtil.isFileExist(file)) {
                                String value = FileUtil.readStringFromFile(file);

                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put(key, value);
                                handler.notifyJsMessageHandled(callbackId, 0, map);
                                return true;
                            }
                        } catch (Exception e) {
                            WwLog.w("JsWebFragment", "WxJsApi.KVJsApi.JS_KV_GET err: ", e);
                        }
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put(key, "");
                        handler.notifyJsMessageHandled(callbackId, 2, map);
                        return false;
                    }
                });
            }

        });
        mJsApiHandler.addJsInterface("kv.contains", new JsRunnable() {

            @Override
            protected boolean run(final Bundle bundle) {

                return ConsoleApi.parseKV(bundle, new ConsoleApi.KVHandler() {

                    @Override
                    public boolean handle(String key, String currentValue) {

                        boolean success = false;
                        try {
                            String keyTMD5 = MD5Util.MD5Encode(key.getBytes());
                            String file = FileUtil.getDataFilePath(keyTMD5);
                            success = FileUtil.isFileExist(file);
                        } catch (Exception e) {
                            WwLog.w("JsWebFragment", "WxJsApi.KVJsApi.JS_KV_CONTAINS err: ", e);
                        }

                        return success;
                    }

                });
            }

        });
        mJsApiHandler.addJsInterface("kv.clear", new JsRunnable() {

            @Override
            protected boolean run(final Bundle bundle) {

                return ConsoleApi.parseKV(bundle, new ConsoleApi.KVHandler() {

                    @Override
                    public boolean handle(String key, String currentValue) {

                        boolean success = false;
                        try {
                            String keyTMD5 = MD5Util.MD5Encode(key.getBytes());
                            String file = FileUtil.getDataFilePath(keyTMD5);
                            success = FileUtil.deleteFile(file);
                        } catch (Exception e) {
                            WwLog.w("JsWebFragment", "WxJsApi.KVJsApi.JS_KV_CLEAR err: ", e);
                        }

                        return success;
                    }

                });
            }

        });
        mJsApiHandler.addJsInterface("utility.showWebviewRightMenu", new JsRunnable() {

            @Override
            protected boolean run(Bundle paramBundle) {
                return showRightMenu(paramBundle);
            }
        });
        mJsApiHandler.addJsInterface("utility.openWebview", new JsRunnable() {

            @Override
            protected boolean run(Bundle paramBundle) {
                return openWebView(paramBundle);
            }
        });
        mJsApiHandler.addJsInterface("webView.lpc", new JsRunnable() {

            @Override
            protected boolean run(Bundle paramBundle) {
                WwLog.d("JsWebFragment", "addJsInterface", "JS_LPC");
                return true;
            }
        });
        mJsApiHandler.addJsInterface("utility.webviewDisableBounce", new JsRunnable() {

            @Override
            protected boolean run(Bundle paramBundle) {
                WwLog.d("JsWebFragment", "addJsInterface", "JS_WEB_VIEW_DISABLE_BOUNCE");
                return webViewDisableBounce(paramBundle);
            }
        });
        mJsApiHandler.addJsInterface("utility.showActionMenu", new IJsInterface() {
            @Override
            public void run(JsApiHandler paramJsApiHandler, String paramString, Bundle paramBundle) {
                showActionMenu(paramJsApiHandler, paramString, paramBundle);
            }
        });
        mJsApiHandler.addJsInterface("utility.notifyWebviewEvent", new JsRunnable() {
            @Override
            protected boolean run(Bundle paramBundle) {
                WwLog.d("JsWebFragment", "JS_NOTIFY_WEB_VIEW_EVENT", paramBundle);
                return notifyWebViewEvent(paramBundle);
            }
        });
        mJsApiHandler.addJsInterface("utility.sendCardMsg", new IJsInterface() {
            @Override
            public void run(JsApiHandler paramJsApiHandler, String paramString, Bundle paramBundle) {
                sendCardMsg(paramJsApiHandler, paramString, paramBundle);
            }
        });
        mJsApiHandler.addJsInterface("utility.showAlertWithInputFiled", new IJsInterface() {
            @Override
            public void run(JsApiHandler paramJsApiHandler, String paramString, Bundle paramBundle) {
                showAlertWithInputField(paramJsApiHandler, paramString, paramBundle);
            }
        });

        mJsApiHandler.addJsInterface("utility.closeWebview", new JsRunnable() {

            @Override
            protected boolean run(Bundle paramBundle) {

                finish();
                return true;
            }
        });
        mJsApiHandler.addJsInterface("utility.getUserInfo", new IJsInterface() {

            @Override
            public void run(JsApiHandler paramJsApiHandler, String paramString, Bundle paramBundle) {

                Map<String, Object> map = newParam(
                        "vid", AccountHelper.getCurrentVid(),
                        "ename", AccountHelper.getLoginUserName(true),
                        "cname", AccountHelper.getLoginUserName(false),
                        "corpid", EnterpriseManagerEngine.getCurrentCorpId(),
                        "imageUrl", AccountHelper.getLoginUserHeadUrl()
                );

                mJsApiHandler.notifyJsMessageHandled(paramString, 0, map);
            }

            private int getCorpType() {
                return 1;
            }

        });
        mJsApiHandler.addJsInterface("utility.shareToWeixin", new IJsInterface() {

            @Override
            public void run(JsApiHandler paramJsApiHandler, String paramString, Bundle paramBundle) {
                String title = paramBundle.getString("title");
                String description = paramBundle.getString("description");

                String icon = paramBundle.getString("icon");
                String url = paramBundle.getString("url");

                WXEntryActivity.isSuccessFlag = -2;
                WXSDKEngine.getSingleInstance().sendMsgToWX(url, title, description, null, false, null);

                mShareCallbackId = paramString;
            }

        });
        mJsApiHandler.addJsInterface("utility.gotoLishiRecv", new IJsInterface() {
            @Override
            public void run(JsApiHandler paramJsApiHandler, String paramString, Bundle paramBundle) {
                try {
                    String strWishing = paramBundle.getString("wishing");
                    strWishing = StringUtil.isNullOrEmpty(strWishing) ? WwUtil.getString(R.string.lishi_test_string_wish) : strWishing;
                    String strTicket = paramBundle.getString("hbticket");
                    int ticketType = Integer.parseInt(paramBundle.getString("tickettype"));
                    String strLishiID = paramBundle.getString("hongbaoid");
                    long lngSenderVid = Long.valueOf(paramBundle.getString("sendervid"));
                    int lishiStatus = Integer.valueOf(paramBundle.getString("lishistatus"));
                    int recvStatus = Integer.valueOf(paramBundle.getString("recvstatus"));

                    WwLog.w("JsWebFragment", "LishiMsgFlow weblishi msg clicked lishiid:", strLishiID, " recvStatus:", recvStatus,
                            " lishiStatus: ", lishiStatus);
                    StatisticsUtil.addCommonRecordByVid(78502492,
                            "lishimsgflow_recvstatus",
                            String.format("H5ButtonClicked,%s,%d,%d", strLishiID, recvStatus, lishiStatus));
                    if (recvStatus == 0) {
                        if (lishiStatus == 2 || lishiStatus == 3) {
                            LishiCollectorActivity.startLishiCollectorActivity(lngSenderVid, ticketType, strLishiID, strTicket, 2, strWishing);
                            mLishiH5CollectCallbackId = paramString;
                        } else {
                            ToastUtil.showToast(getString(R.string.lishi_h5_default_err) + " lishiStatus:" + lishiStatus, 3);
                        }
                    } else if (recvStatus == 2) {
                        if (lishiStatus == 2 || lishiStatus == 4 || lishiStatus == 3) {
                            StatisticsUtil.addCommonRecordByVid(78502492,
                                    "lishimsgflow_querydetailreq",
                                    String.format("H5ButtonClicked,QuerydetailReq,%s", strLishiID));
                            RedEnvelopesService.getService().queryLishiDetail(strLishiID, strTicket, ticketType, 1, new IRedEnvelopesQueryDetailCallBack() {
                                @Override
                                public void onResult(boolean result, int ret, RedEnvelopesQueryDetailResult detailResult) {
                                    WwLog.w("JsWebFragment", "LishiMsgFlow weblishi msg querydetail lishiid:", strLishiID, ret);
                                    StatisticsUtil.addCommonRecordByVid(78502492,
                                            "lishimsgflow_querydetailresp",
                                            String.format("H5ButtonClicked,QuerydetailResp,%s,%d", strLishiID, ret));

                                    if (result && detailResult != null &&
                                            detailResult.getInfo() != null) {
                                        if (ret == 0 && detailResult.getInfo().hongbaotype == 4) {
                                           LishiDetailActivity.openRedEnvelopeDetailForResult(getActivity(), 257, detailResult, lngSenderVid, strTicket, true, false, false, new UserSceneType(11, 0L));
                                        }
                                    }
                                }
                            });
                        } else {
                            ToastUtil.showToast(getString(R.string.lishi_h5_view_err) + "lishiStatus:" + lishiStatus, 3);
                        }
                    }
                } catch (Throwable e) {
                    WwLog.w("JsWebFragment", "lishi parse error");
                }
            }
        });
    }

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
            mTopBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0, false);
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
            mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.veltevio.wxwork.R.drawable.svg_topbar_icon_delete, -1);
        } else {

            if (!mIsLocalH5Login) {
                mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.veltevio.wxwork.R.drawable.svg_topbar_icon_delete, -1);
            }

            if (mWebView.canGoBack()) {
                setTopBarViewMainTitlePosition(false, mTitle);
            } else {
                setTopBarViewMainTitlePosition(true, mTitle);
            }
            if (!StringUtil.isNullOrEmpty(mSubTitle)) {
                mTopBar.setButton(TopBarView.ButtonID.SUB_TITLE_BUTTON, -1, mSubTitle);
            }
            if (mAuthType == 3) {
                mTopBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, -1, com.veltevio.wxwork.R.string.common_re_try);
            } else {
                if (shouldShowTopBarMenu() && mMenuBuilder.MenuItemNum() > 0) {
                    mTopBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, com.veltevio.wxwork.R.drawable.svg_topbar_icon_more, 0, false);
                }
            }
            if (mApplyType > 0) {
                mTopBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, com.veltevio.wxwork.R.drawable.top_bar_apply_list, 0, false);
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


        mWebView.setWebViewClient(new JsWebViewClient(this) {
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

    final boolean handleSslError(SslErrorHandler handler, SslError error,
                                 final String sslErrUrl, String host) {
        if (host != null && (host.endsWith(".qq.com") || host.endsWith(".linkedin.com"))) {
            DialogUtil.showCommonDialog(getActivity(), WwUtil.getString(R.string.web_safe_warning),
                    host + WwUtil.getString(R.string.web_site_safe_check_fail)
                            + ((error != null) ? error.getPrimaryError() : 0),
                    WwUtil.getString(R.string.web_continue_visit), WwUtil.getString(R.string.web_cancel_visit),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (DialogInterface.BUTTON_POSITIVE == which) {
                                    handler.proceed();
                                } else {
                                    handler.cancel();
                                }
                            } catch (Throwable e) {

                            }
                        }
                    });

            return true;
        } else {
            isSkipSsl(sslErrUrl, new CommonCallbacks.ICallback() {

                @Override
                public void commonCallback(int opCode, int errCode, int type, String path, Object obj) {
                    WwLog.log(Log.INFO, "JsWebFragment", "commonCallback opCode: " + opCode);
                    if (opCode == 1) {
                        handler.proceed();
                    } else {
                        WwLog.log(Log.INFO, "JsWebFragment", "commonCallback ERR_SSL");
                        // Show the ssl error page
                        setErrorPageMode(3, error.getPrimaryError(), null, sslErrUrl, handler);
                        mTopBar.setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                if (!TextUtils.isEmpty(sslErrUrl)) {
                                    DialogUtil.showCommonDialog(getActivity(), "ssl err url:", sslErrUrl, null, WwUtil.getString(R.string.common_ok));
                                } else {
                                    return false;
                                }
                                return false;
                            }
                        });
                    }
                }
            });
        }

        return false;
    }

    final boolean needVerifyGesutre(String url) {
        String agentid = Uri.parse(url).getQueryParameter("agentid");

        if (!TextUtils.isEmpty(agentid)) {
            // 需要对应app已打开了验证开关
            for (AppItemData itemData : mEnterpriseAppMainHelper.getDataList()) {
                if (itemData.openSendAuth
                        && agentid.equals(itemData.appOpenId + "")) {
                    return true;
                }
            }
        }

        return false;
    }

    final void checkOAuth(final com.tencent.smtt.sdk.WebView view, final String url, final String curretnUrl) {
        WwLog.log(Log.INFO, "JsWebFragment", "shouldOverrideUrlLoading CheckOAuth2URL start");
        OpenApiEngine.CheckOAuth2URL(url, new CheckUriOAuth2Callback2() {
            @Override
            public void onResult(int errorCode, byte[] responseData_) {
                mBanner = "";
                String redirecturl = null; // 鉴权结果中可能带有重定向的url
                try {
                    WwOpenapi.CheckOAuthRsp checkOauthRsp = WwOpenapi.CheckOAuthRsp.parseFrom(responseData_);
                    redirecturl = StringUtil.getStringFromUTF8ByteString(checkOauthRsp.redirecturl);
                    if (ZipAppAuthHelper.INSTANCE.isZipAppAuthUrl(redirecturl)) { // 登陆只做替换，不做拦截
                        WwLog.i("JsWebFragment", "zipapp redirecturl before: " + redirecturl);
                        redirecturl = ZipAppAuthHelper.INSTANCE.replaceZipAppAuthUrl(multiWindowUri, redirecturl);
                        WwLog.i("JsWebFragment", "zipapp redirecturl after: " + redirecturl);
                    }
                    if (checkOauthRsp.filterType == 2) {
                        mBanner = checkOauthRsp.bannerMsg;
                    }
                } catch (Throwable e) {

                }
                updatebanner();
                boolean showConfrim = (!mNeedBlock && redirecturl != null && redirecturl.contains("open.work.weixin.qq.com/wwopen/uriconfirm?err_type=continue_visit"))
                        || (curretnUrl != null && curretnUrl.contains("open.work.weixin.qq.com/wwopen/uriconfirm?err_type=continue_visit"));
                String urlnew = (showConfrim || TextUtils.isEmpty(redirecturl)) ? url : redirecturl;
                if (TextUtils.isEmpty(urlnew))
                    urlnew = url;
                if (urlnew != null && urlnew.contains("open.work.weixin.qq.com/wwopen/uriconfirm?err_type=continue_visit")) {
                    mNeedBlock = false;
                }

                String responseRedirectUri = redirecturl == null ? "" : Uri.decode(redirecturl);
                responseRedirectUri = Uri.parse(responseRedirectUri).getQueryParameter("redirect_uri");

                boolean unsupport = (redirecturl != null && redirecturl.contains("open.work.weixin.qq.com")
                        && redirecturl.contains("err_type=param_err")) ? true : false;
                WwLog.log(Log.INFO, "JsWebFragment", "shouldOverrideUrlLoading CheckOAuth2URL result, errorCode: " + errorCode + ", mBanner: " + mBanner + ", mNeedBlock: " + mNeedBlock
                        + ", isHaveWeixinUa: " + isHaveWeixinUa() + ", isRemoveWxUa: " + unsupport
                        + "\nredirecturl: " + redirecturl + "\nresponseRedirectUri: " + responseRedirectUri + "\ncurretnUrl: " + curretnUrl + "\nmUrl: " + mUrl
                        + "\nurlnew:" + urlnew + "\nurl:" + url);
                if (1100 == errorCode || unsupport) {
                    if (isHaveWeixinUa()) {
                        // 删除微信后的UA重新访问
                        view.getSettings().setUserAgentString(WwWebView.getCustomUserAgentWithoutWx());
                        view.stopLoading();
                        if (!TextUtils.isEmpty(responseRedirectUri)) {
                            view.loadUrl(responseRedirectUri);
                            WwLog.log(Log.INFO, "JsWebFragment", "shouldOverride Oauth url 1 " + responseRedirectUri);
                        } else if (mUrl != null) {
                            view.loadUrl(mUrl);
                            WwLog.log(Log.INFO, "JsWebFragment", "shouldOverride Oauth url 2 " + mUrl);
                        }
                    } else {
                        mNoAuthUrlSet.add(url);
                        view.stopLoading();
                        view.loadUrl(url);
                        WwLog.log(Log.INFO, "JsWebFragment", "shouldOverride Oauth url 3 " + url);
                    }
                } else if (errorCode != 0) {
                    // 鉴权失败，显示错误页
                    setErrorPageMode(1, -1, null, null, null);
                    WwLog.log(Log.INFO, "JsWebFragment", "shouldOverride Oauth url 5 " + url);
                } else {
                    String mUrlnew = getValidUrl(urlnew);
                    mUrl = mUrlnew;
                    view.stopLoading();
                    view.loadUrl(mUrl);
                    WwLog.log(Log.INFO, "JsWebFragment", "shouldOverride Oauth url 4 " + mUrl);
                }
                WwLog.i("JsWebFragment", "shouldOverride checkOAuth", "SetUserAgent", mWebView.getSettings().getUserAgentString());
            }
        });
    }

    /**
     * 处理特定的scheme
     *
     * @param url
     */
    final boolean handlePrivateSchema(final String url) {
        if (!StringUtil.isNullOrEmpty(url) && url.startsWith("tel:")){
            //去掉前缀，提供拨打、复制、添加联系人等选项
            final String number = url.replace("tel:", "");
            QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(getActivity());
            builder.addItem(new QMUIDialogMenuItemView.TextItemView(getActivity(), getString(R.string.phone_call)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //拨打电话
                    dialog.dismiss();
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                        startActivity(intent);
                    }catch (Throwable ex){
                        WwLog.log(Log.WARN,"JsWebFragment","dial num exception",ex);
                    }
                }
            });
            //复制号码
            builder.addItem(new QMUIDialogMenuItemView.TextItemView(getActivity(), getString(R.string.copy_phone_number)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    TextUtil.setClipBoard(number);
                    ToastUtil.showToast(R.string.copy_phone_number_toast, Toast.LENGTH_SHORT);
                }
            });

            //添加通讯录
            builder.addItem(new QMUIDialogMenuItemView.TextItemView(getActivity(), getString(R.string.add_contact)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    addContact(number);
                }
            }).create().show();
            return  true;
        }
        return  false;
    }

    private void addContact(final String number){
        QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(getActivity());
        //添加新增联系人
        builder.addItem(new QMUIDialogMenuItemView.TextItemView(getActivity(), getString(R.string.add_new_contact)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SysContactUtil.addNewContact("", number, "", "");
            }
        });
        //添加已存在联系人
        builder.addItem(new QMUIDialogMenuItemView.TextItemView(getActivity(), getString(R.string.add_to_exist_contact)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SysContactUtil.addExistContact("", number, "", "");
            }
        }).create().show();
    }

    private boolean isHaveWeixinUa() {
        String defua = mWebView.getSettings().getUserAgentString();
        return defua.contains("MicroMessenger");
    }

    final void doPageDescriptionAndIconDefault() {
        if (mWebView.getContentDescription() == null
                || mWebView.getContentDescription().length() <= 0) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView
                            .evaluateJavascript("var getDescription = function(){" +
                                            "var nodeList = document.getElementsByName(\"description\"); " +
                                            "if(nodeList.length > 0) return nodeList[0].getAttribute(\"content\"); " +
                                            " else return  " +
                                            " document.documentElement.innerText;}; getDescription()",
                                    new ValueCallback<String>() {

                                        @Override
                                        public void onReceiveValue(final String html) {
                                            if (!StringUtil.isNullOrEmpty(html)) {
                                                if (html.startsWith("\"")) {
                                                    try {
                                                        String result = html.split("\"")[1].trim();
                                                        mWebDescription = result.replace("\\n", " ");
                                                    } catch (Throwable e) {

                                                    }

                                                } else {
                                                    mWebDescription = html;
                                                }
                                            }
                                        }
                                    });
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView
                            .evaluateJavascript("var getImageUrl = function(){ " +
                                            "var nodeList = document.getElementsByTagName(\"img\");" +
                                            "for (var i = 0; i < nodeList.length; i++) { " +
                                            "if (nodeList[i].naturalWidth >= 320) return nodeList[i].src; } return \"\";}; " +
                                            "getImageUrl()",
                                    new ValueCallback<String>() {

                                        @Override
                                        public void onReceiveValue(final String html) {
                                            if (!StringUtil.isNullOrEmpty(html)) {
                                                if (html.startsWith("\"")) {
                                                    try {
                                                        String[] arr = html.split("\"");
                                                        mIcon = arr[1].trim();
                                                    } catch (Throwable e) {

                                                    }

                                                } else {
                                                    mIcon = html;
                                                }
                                            }
                                        }
                                    });
                }
            } catch (Throwable e) {

            }
        }
    }

    private void syncCookies(String url) {
        if (StringUtil.isNullOrEmpty(url)) {
            return;
        }

        if (!isLishiUrl(url)) {
            return;
        }
        // cookie中增加用户的vid值
        String cookieVt = String.format("vid=%1$s", AccountHelper.getVid() + "");
        // get instance and set cookie.
        CookieSyncManager.createInstance(WwUtil.APPLICATION_CONTEXT);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        cookieManager.setCookie(url, cookieVt);
        CookieSyncManager.getInstance().sync();

    }

    private boolean isLishiUrl(String url) {
        boolean isLiShiUrl = false;
        try {
            if (url.contains("/wework_admin/hongbao_lishi_")
                    || url.contains("/wework_admin/hongbao_lishi_")) {
                isLiShiUrl = true;
            }
        } catch (Throwable e) {
        }

        return isLiShiUrl;
    }

    public static String getUnSupportUrl(String url) {
        String unSupportUrl = url;

        if (TextUtils.isEmpty(unSupportUrl)) {
            return url;
        }

        if (unSupportUrl != null && unSupportUrl.contains("/wwopen/uriconfirm?")) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String oriUrl = uri.getQueryParameter("uri");

                if (!TextUtils.isEmpty(oriUrl)) {
                    unSupportUrl = Uri.decode(oriUrl);
                    return unSupportUrl;
                }
            }
        }

        return url;
    }

    final void checkAndLoadUrl() {
        boolean isOpenApiRedirect = OpenApiEngine.IsOpenAPIRedirectURL(mUrl);
        // 同步cookies
        syncCookies(mUrl);
        if (!isOpenApiRedirect) {
            loadUrl();
        } else {
            // 是否需要验证手势密码
            if (needVerifyGesutre(mUrl)) {
                // 判断手势密码是否定义过了
                if (SharedPreferenceUtil.isGesturePwdEmpty()) {
                    // 没有设置过手势密码，提示去设置
                    showSetupGestureDialog();
                } else {
                    // 设置了手势密码，请求用户验证
                    Intent intent = SettingGesturePwdActivity.createIntent(128);
                    startActivityForResult(intent, 1108);
                }
            } else {
                checkOAuth();
            }
        }
    }

    /**
     * 显示设置手势密码对话框
     */
    final void showSetupGestureDialog() {
        DialogUtil.showCommonDialog(
                mContext,
                null,
                WwUtil.getString(R.string.setting_gestures_oauth_set_psw_tips,
                        FingerprintFactory.getGesturePasswordText(),
                        FingerprintFactory.createInstance().isHarewareDetected()?WwUtil.getString(R.string.setting_gestures_oauth_set_finger_print_tips):""),

                WwUtil.getString(R.string.msg_miui_guide_btn),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // 点击了设置按钮
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            startActivity(SettingGestureConfigActivity.createIntentForSetPsw());
                            finish();
                        }
                    }
                });
    }

    /**
     * 发起OAuth接口请求鉴权用户
     */
    private void checkOAuth() {
        WwLog.log(Log.INFO, "JsWebFragment", "initweb checkOAuth start");
        OpenApiEngine.CheckOAuth2URL(mUrl, new CheckUriOAuth2Callback2() {
            @Override
            public void onResult(int nErrCode, byte[] responseData) {
                mBanner = "";
                String redirecturl = null; // 鉴权结果中可能带有重定向的url
                try {
                    WwOpenapi.CheckOAuthRsp checkOauthRsp = WwOpenapi.CheckOAuthRsp.parseFrom(responseData);
                    redirecturl = StringUtil.getStringFromUTF8ByteString(checkOauthRsp.redirecturl);
                    if (checkOauthRsp.filterType == 2) {
                        mBanner = checkOauthRsp.bannerMsg;
                    }
                } catch (Throwable e) {

                }
                updatebanner();
                String urlnew = TextUtils.isEmpty(redirecturl) ? mUrl : redirecturl;
                if (TextUtils.isEmpty(urlnew))
                    urlnew = mUrl;
                if (urlnew != null && urlnew.contains("open.work.weixin.qq.com/wwopen/uriconfirm?err_type=continue_visit")) {
                    mNeedBlock = false;
                }
                String responseRedirectUri = redirecturl == null ? "" : Uri.decode(redirecturl);
                responseRedirectUri = Uri.parse(responseRedirectUri).getQueryParameter("redirect_uri");

                boolean unsupport = (redirecturl != null && redirecturl.contains("open.work.weixin.qq.com")
                        && redirecturl.contains("err_type=param_err")) ? true : false;

                WwLog.log(Log.INFO, "JsWebFragment", "initweb CheckOAuth2URL result, errorCode: " + nErrCode + ", mBanner: " + mBanner + ", mNeedBlock: " + mNeedBlock
                        + ", isHaveWeixinUa: " + isHaveWeixinUa() + ", isRemoveWxUa: " + unsupport
                        + "\nredirecturl: " + redirecturl + "\nresponseRedirectUri: " + responseRedirectUri + "\nmUrl: " + mUrl
                        + "\nurl:" + urlnew);
                if ((1100 == nErrCode || unsupport) && isHaveWeixinUa()) {
                    // 删除微信后的UA重新访问
                    mWebView.getSettings().setUserAgentString(WwWebView.getCustomUserAgentWithoutWx());
                    WwLog.i("JsWebFragment", "init checkOAuth", "SetUserAgent", mWebView.getSettings().getUserAgentString());
                    mWebView.stopLoading();
                    mWebView.loadUrl(mUrl);
                    WwLog.log(Log.INFO, "JsWebFragment", "init Oauth url " + mUrl);
                } else if (nErrCode != 0) {
                    // 鉴权失败，显示错误页
                    setErrorPageMode(1, -1, null, null, null);
                    WwLog.log(Log.INFO, "JsWebFragment", "initweb checkOAuth " + urlnew);
                } else {
                    mUrl = urlnew;
                    mUrl = getValidUrl(mUrl);
                    mCode = parseCode(mUrl);
                    mWebView.stopLoading();
                    loadUrl();
                }
            }
        });
    }

    private static String parseCode(String url) {
        String code = Uri.parse(url).getQueryParameter("code");
        WwLog.i("JsWebFragment", "parseCode", code);
        return code;
    }

	private void loadUrl() {
		if (TextUtils.isEmpty(this.mUrl)) {
			WwLog.w("JsWebFragment.Url", "loadUrl empty url");
			setErrorPageMode(2, -12, null, null, null);
			return;
		}

		if (this.mWebView == null) {
			WwLog.e("JsWebFragment.Url", "loadUrl mWebView == null");
			setErrorPageMode(1, -1, null, null, null);
			return;
		} else {
			// Local file URLs skip the network check and load while offline.
			if (!this.mUrl.startsWith("file://") && checkNetworkError()) {
				return;
			}
		}
		// A URL saved by onSaveInstanceState wins over mUrl, so a recreated fragment returns to
		// the page last shown.
		boolean hasSavedUrl = mBundle !=null && !TextUtils.isEmpty(mBundle.getString("save_key_url"));
		String ddurl = hasSavedUrl ? mBundle.getString("save_key_url"):mUrl;
		WwLog.i("JsWebFragment.Url", "loadUrl", hasSavedUrl, mUrl,ddurl);
		if (mReqestSessionKey) {
			showLoadingCircleView(getString(R.string.js_web_auth));
			WorkflowApplyService.getService().GetApprovalSessionReq(false, new IGetApprovalSessionCallback() {
				@Override
				public void onResult(boolean succ, String key) {
					WwLog.v("JsWebFragment", "startWebActivityForWorkflow GetApprovalSessionReq succ:", succ);
					String tmpurl = ddurl;
					if (succ) {
						Uri uri = Uri.parse(tmpurl);
						Set<String> params = uri.getQueryParameterNames();
						// A URL with no query gets "?sessionkey=", one with a query gets
						// "&sessionkey=", and one that already carries sessionkey is left as is.
						if (params == null || params.isEmpty())
						{
							tmpurl += "?sessionkey="+key;
						}else if (!params.contains("sessionkey")) {
							tmpurl += "&sessionkey="+key;
						}
					}
					// tmpurl only gets a new reference through +=, so reference inequality means a
					// sessionkey was appended. On failure, or when the URL already had one,
					// mReqestSessionKey stays set and the next load requests a key again.
					if (tmpurl != ddurl){
						WwLog.v("JsWebFragment", "startWebActivityForWorkflow GetApprovalSessionReq: sessionkey appended");
						tmpurl = debugReplaceUrl(tmpurl, getDebugRegex(),getDebugReplaceString());
						// A URL restored from saved state is loaded but does not replace mUrl.
						if(!hasSavedUrl){
							mUrl = tmpurl;
						}
						mReqestSessionKey = false;
					}
					hideLoadingCircleView();
					// The callback can arrive after the view was released, so the web view is
					// checked again here.
					if (mWebView != null) {
						mWebView.loadUrl(tmpurl);
					}
				}
			});
		} else {
			if (this.mWebView != null) {
				this.mWebView.loadUrl(ddurl);
			}
			WwLog.log(Log.INFO, "JsWebFragment", "loadUrl ddurl:" + ddurl);
		}
	}

	final boolean checkNetworkError(){
		if (!NetworkUtil.isNetworkConnected())
			{
			WwLog.w("JsWebFragment.Url", "loadUrl no conn, mReqestSessionKey:", mReqestSessionKey, " mLoadingUrl:", mLoadingUrl);
			setErrorPageMode(1, -1, null, null, null);
			return true;
		}
		return false;
		}

		/**
		 * Builds a map from alternating key/value arguments: ("a",1,"b",2) gives {a=1, b=2}. An
		 * odd count gives an empty map, and pairs whose key is not a String are dropped.
		 */
		protected Map<String, Object> newParam(Object... args) {
			Map<String, Object> param = new HashMap<String, Object>();
			if (!WwUtil.isEmpty(args) && args.length % 2 == 0) {
				for (int i = 0, len = args.length / 2; i < len; ++i) {
					if (args[2 * i] instanceof String) {
						param.put(((String) args[2 * i]), args[2 * i + 1]);
					}
				}
			}

			return param;
		}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (mWebView != null){
			this.mWebView.saveState(outState);
			if (mBundle!=null) {
				outState.putAll(mBundle);
			}
			if (!TextUtils.isEmpty(this.mWebView.getUrl())){
				// Written after putAll(mBundle) so the current page URL overrides any save_key_url
				// copied from mBundle. Falls back to mUrl when the view has no URL yet.
				outState.putString("save_key_url", mWebView.getUrl());
			}else{
				outState.putString("save_key_url", mUrl);
			}
			WwLog.d("JsWebFragment","onSaveInstanceState",outState.getString("save_key_url"));
		}else{
			WwLog.d("JsWebFragment","onSaveInstanceState mWebview is null");
		}
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Saved state is merged into the arguments before super.onCreateView, so the arguments
		// already hold it, including save_key_url, when that runs.
		if (savedInstanceState !=null){
			WwLog.d("JsWebFragment","savedInstanceState is not null");
			if (args == null) {
				setArguments(savedInstanceState);
			} else {
				args.putAll(savedInstanceState);
				}
		}
		

		View contentView = super.onCreateView(inflater, container, savedInstanceState);

		// Restore and the long-click listener apply only if the web view exists once
		// super.onCreateView returns.
		if (mWebView != null && savedInstanceState != null) {
			this.mWebView.restoreState(savedInstanceState);
		}
		if (mWebView !=null){
			mWebView.setOnLongClickListener(this);
		}

		return contentView;
	}

	@Override
	public void onStop() {
		super.onStop();
		Iterator<ExtUIFragmentLifecycleCallback> it = mLifecycleCallbacks.iterator();
		while(it.hasNext()){
			ExtUIFragmentLifecycleCallback cb = it.next();
			cb.onStop();
		}
		if (isMainTabH5App()) {
			return;
		}
		// Auth type 3 pages finish whenever they stop, except main-tab pages.
		if(mAuthType == 3){
			finish();
		}
	}

	private void releaseBitmap() {
		if (mLongClickBitmap != null) {
			mLongClickBitmap.recycle();
			mLongClickBitmap = null;
		}
	}

	private void releaseWebView() {
		try {
			if (mWebView!=null) {
				// A fragment kept by JsWebFragmentManager under mFloatSavedUrl keeps its web view
				// for reuse. Otherwise the page is blanked and the clients are detached before
				// destroy, and the view leaves the layout before it is destroyed.
				if (JsWebFragmentManager.getInstance().getSavedWebFragment(mFloatSavedUrl) == null) {
					IWebPageEventListener.clear(mWebView);
					mWebView.loadUrl("about:blank");
					mWebView.setWebChromeClient(null);
					mWebView.setWebViewClient(null);
					mWebView.stopLoading();
					mWebView.getSettings().setJavaScriptEnabled(false);
					mWebView.clearHistory();
					mWebView.clearView();
					mWebView.removeAllViews();
					mWebPageLayout.removeView(mWebView);
					mWebView.destroy();
					mWebView = null;
					WwLog.i("JsWebFragment", "releaseWebView");
					}
			}

		} catch (Exception ex) {
			WwLog.e("JsWebFragment", "releaseWebView exception: " + ex);
		}
	}

	@Override
	public void onDestroyView() {
		Iterator<ExtUIFragmentLifecycleCallback> it = mLifecycleCallbacks.iterator();
		while(it.hasNext()){
			ExtUIFragmentLifecycleCallback cb = it.next();
			cb.onDestroyView();
		}
		MultiWindowsEvent.INSTANCE.unSubscribe(mJsApiHandler.toString());
		releaseBitmap();
		releaseWebView();
		
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Iterator<ExtUIFragmentLifecycleCallback> it = mLifecycleCallbacks.iterator();
		while(it.hasNext()){
			ExtUIFragmentLifecycleCallback cb = it.next();
			cb.onDestroy();
		}
		WwUtil.WEBVIEW_USER_AGENT = "";
		WwLog.d("JsWebFragment", "onDestroy");
		if(mIsStartRecordVoiceBufferInterfaceSuccess)
			RecordEngine.getInstance().stopRecord();
		// Handlers and the loader stay attached while the fragment is saved for reuse.
		if (!isFragmentSave()) {
			for (IUrlHandler handler : mUrlHandlers) {
				if (handler != null) {
					try {
						handler.detach();
					} catch (Exception e) {
						WwLog.w("JsWebFragment", "onDestroy clear err:", e);
					}
				}
			}

			mUrlHandlers.clear();

			if (mJsLoader != null) {
				mJsLoader.detach();
			}
		}

		WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);

		resetProxy();
		ProxyNative.getInstance().removeProxyResetListener(mProxyResetListener);

		super.onDestroy();

		SuperActivity activity = (SuperActivity) getActivity();
		String uid = activity.mReportUid;
		// The app exit is reported only for a positive open id with a known report uid.
		if (mOpenId > 0 && !TextUtils.isEmpty(uid)) {
			OpenApiReportUtil.ReportData reportData = OpenApiReportUtil.getInstance().getReportDataByUid(uid);
			OpenApiReportUtil.ReportData data = new OpenApiReportUtil.ReportData(
					reportData.mEnterPath,
					2,
					reportData.mEnterTime,
					System.currentTimeMillis(),
					mOpenId,
					0,
					uid, true);
			OpenApiEngine.reportAppEvent(data, "", 1001, null, null);
		}

		// Puts this page's float icon back into the icon layout if it is missing, then forces a
		// redraw.
		if (mFloatSavedUrl != null) {
			FloatPetalViewInfo info = mFloatWindowUtils.getFloatPetalViewInfoByUrl(mFloatSavedUrl);
			if (info != null && !mFloatIconLayout.getCurrentData().contains(info)) {
				mFloatIconLayout.getCurrentData().add(info);
			}
			mFloatIconLayout.setForceUpdate(true);
			mFloatWindowUtils.unHideIconLayout();
			mFloatWindowUtils.updateRootLayout();
		}

	}

	@Override
	public void onTopBarViewButtonClicked(View button, int buttonId) {
		switch (buttonId) {
		case TopBarView.ButtonID.LEFT_BUTTON1:
			if (clickFilter.canClick()){
				updateSavedUrl();
				WwUtil.hideSoftInput(getActivity());

				if (handleFinishByMultiWindows()) {
					return;
				}

				// On a main-tab page the close button reloads the verified original URL instead of
				// closing. The current page is recorded first so that history can be cleared once
				// a different page loads.
				if (isMainTabH5App()) {
					mWebView.stopLoading();
					verifyUrlAuth(mOriginalUrl, (result) -> {
							recordCurPageUrl();
							mUrl = result;
							checkAndLoadUrl();
							});
				}
				else {
					if (isFragmentSave()){
						startRoundRectAnimation(0);
					}else	
						finish();
					}
			}else{
			WwLog.w("JsWebFragment", "onTopBarViewButtonClicked canclick false");
			}
			break;
		case TopBarView.ButtonID.RIGHT_BUTTON1:
			// The jump button works only for apply types above zero and hides itself after use.
			if (mApplyType > 0) {
				mUrl = mJumpUrl;
				checkAndLoadUrl();
				mTopBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0, false);
			}
			break;
		case TopBarView.ButtonID.RIGHT_BUTTON3:
			// With auth type 3 the menu button acts as refresh.
			if (mAuthType == 3) {
				onRefresh();
			} else {
				this.onMenuClick(button);
			}
			break;
		}

	}

	private void onOpenApp() {
		if (mBundle == null) {
			return;
		}
		long appId = mBundle.getLong("extra_open_app_id", 0);
		WwLog.d("JsWebFragment", "onOpenApp","appId",appId);
		if (appId > 0) {
			ConversationEngine.startOpenApiConversation(appId);
		}
	}

	private void onMenuClick(View v) {
		updateFloatWindowMenu();
		if (mDropdownMenu == null) {
			mDropdownMenu = mMenuBuilder.build();
		}

		mDropdownMenu.show(v);
	}

	private void onRefresh() {

		// A plain reload is used only while loading with no URL yet. Otherwise loadUrl runs again,
		// including its network and session-key checks.
		if (this.mLoadingUrl && mWebView != null && TextUtils.isEmpty(mWebView.getUrl())){

			WwLog.i("JsWebFragment" , "onRefresh mWebView.reload()", mWebView.getUrl());
			mWebView.reload();
		}else{
			loadUrl();
		}
	}

	@Override
	public boolean handleBackKeyClicked() {
		WwLog.i("JsWebFragment", "handleBackKeyClicked start...");
		// When the page may call historyBack, back is handed to the page as an onHistoryBack
		// event. In multi-window mode this always happens; otherwise only when the web view can
		// step back, the page is not the start URL (unless private permission applies), and the
		// fragment is not saved.
		if (mJsApiHandler != null && mWebViewPermission.getJsPerm().canJsCall("historyBack")) {
			if (multiWindowExtra != null && mWebViewPermission.getJsPerm().canJsCall("onHistoryBack")) {
				mJsApiHandler.sendJsEvent("onHistoryBack", null);
				WwLog.i("JsWebFragment", "multiWindows handleBackKeyClicked sendJsEvent");
				return true;
			}

			int backStep = dumpHistoryList(mWebView, -1);

			WwLog.i("JsWebFragment", "handleBackKeyClicked backStep", backStep);
			if (!mCloseOnBack && mWebView.canGoBackOrForward(backStep)
					&& (hasPrivatePermission() || !mWebView.getUrl().equals(mUrl)) && !isFragmentSave()) {
				mJsApiHandler.sendJsEvent("onHistoryBack", null);
				WwLog.i("JsWebFragment", "handleBackKeyClicked sendJsEvent");
				return true;
			}
		}

		boolean handled = onBack(1);

		WwLog.i("JsWebFragment", "handleBackKeyClicked", "ret", handled);
		return handled;
	}

	public boolean onBack(int pageCount) {
		if (isFragmentSave()){
			if (mFloatWindowUtils.getFragmentMemoryByUrl(mLastLookUrl) != null){
				startRoundRectAnimation(0);
				return true;
			}
		}

		
		boolean handled = false;
		// The sign of pageCount is ignored: onBack(2) and onBack(-2) both step back two entries.
		int backStep = -Math.abs(pageCount);

		backStep = dumpHistoryList(mWebView, backStep);

		boolean canBack = mWebView.canGoBackOrForward(backStep);
		WwLog.i("JsWebFragment", "onBack", "backStep:", backStep, "canGoBack:", canBack,
				"mCloseOnBack:", mCloseOnBack, "isMainTabH5App", isMainTabH5App());
		IWebPageEventListener.PageChange(mWebView);
		// A main-tab page never finishes here; it returns false when there is no history to go
		// back to.
		if (isMainTabH5App()) {
			if (canBack) {
				mWebView.goBackOrForward(backStep);
				WwLog.i("JsWebFragment", "onBack, webView go back");
				handled = true;
			}
			else {
				WwLog.i("JsWebFragment", "onBack, nothing");
			}
		}
		else {
			if (!mCloseOnBack && canBack) {
				mWebView.goBackOrForward(backStep);
				WwLog.i("JsWebFragment", "onBack, webView go back");
				handled = true;
			}
			else {

				// do/while(false) lets break skip finishing when multi-window handling took over.
				do {
					if (handleFinishByMultiWindows()) {
						handled = true;
						break;
			}
					if (isFragmentSave()){
						updateSavedUrl();
						startRoundRectAnimation(0);
					}else{
						finish();
					}
					if(mFloatSavedUrl != null){
						FloatPetalViewInfo info = mFloatWindowUtils.getFloatPetalViewInfoByUrl(mFloatSavedUrl);
						if (info != null && !mFloatIconLayout.getCurrentData().contains(info)){
							mFloatIconLayout.getCurrentData().add(info);
						}
						mFloatIconLayout.setForceUpdate(true);
						mFloatWindowUtils.setItemView(mFloatIconLayout.getCurrentData());
					}
					WwLog.i("JsWebFragment", "onBack, finish activity");
					handled = true;
		} while (false);
			}
		}

		return handled;
	}

	/**
	 * Logs the whole back-forward list and returns the step to use. If the target entry is the
	 * continue-visit confirmation page, the step grows by one more so that page is skipped. For
	 * example, with current index 3 and step -1, the target is index 2; if index 2 is that page,
	 * -2 is returned and index 1 is reached. A null web view or list returns the step unchanged.
	 */
	private int dumpHistoryList(final com.tencent.smtt.sdk.WebView webView, int backStep) {

		if (webView == null) {
			return backStep;
		}

		WebBackForwardList backForwardList = webView.copyBackForwardList();
		if (backForwardList != null) {

			int index1 = backForwardList.getCurrentIndex(); // 现在所在的页面的index
			int index2 = index1 + backStep; // 目标页面的index

			final int size = backForwardList.getSize(); // 历史纪录列表长度

			for (int i = 0; i != size; ++i) {
				WebHistoryItem item = backForwardList.getItemAtIndex(i);
				if (item == null) {
					WwLog.i("JsWebFragment", String.format("History#%1$d: null url", i));
				} else {
					WwLog.i("JsWebFragment", String.format("History#%1$d: %2$s - %3$s", i, item.getTitle(), item.getUrl()));
					if (i == index1) {
						WwLog.i("JsWebFragment", String.format("History#%1$d: [current] %2$s", i, item.getUrl()));
					}
					if (i == index2) {
						WwLog.i("JsWebFragment", String.format("History#%1$d: [target] %2$s", i, item.getUrl()));

						// 目标页为继续访问确认页时，多退一步跳过它
						if (backStep < 0 && item.getUrl() != null) {
							String curUrl1 = "/wwopen/uriconfirm?err_type=continue_visit";

							if (item.getUrl().contains(curUrl1)) {
								--backStep;
							}
						}
					}
				}
			}

		}

		return backStep;
	}

	final  void updateErrorPageView(int errCode, String errMsg, String failingUrl) {
		WwLog.log(Log.INFO, "JsWebFragment", "updateErrorPageView, errorCode: " + errCode + ", mUrl: " + mUrl);
		// A nonzero code shows error mode 2; a zero code with no URL uses -12; otherwise the
		// normal mode 0 is set.
		if (errCode != 0) {
			setErrorPageMode(2, errCode, errMsg, failingUrl, null);
		} else if (TextUtils.isEmpty(mUrl)) {
			setErrorPageMode(2, -12, errMsg, failingUrl, null);
		} else {
			setErrorPageMode(0, errCode, errMsg, failingUrl, null);
	}
	}
	private void recordCurPageUrl() {
		mCurPageUrl = mWebView.getOriginalUrl();
		if (StringUtil.isNullOrEmpty(mCurPageUrl)) {
			mCurPageUrl = mWebView.getUrl();
		}
		WwLog.d("JsWebFragment", "recordCurPageUrl:" + mCurPageUrl);
	}

	private void clearCurPageUrl() {
		mCurPageUrl = "";
		WwLog.i("JsWebFragment", "clearCurPageUrl end! ");
	}

	/**
	 * Acts once per recorded page. When the loaded URL differs from the recorded one, history is
	 * cleared and the record reset. The url argument is used when the view has no original URL.
	 */
	final void clearWebViewHistoryIfNotEqualCurPageUrl(com.tencent.smtt.sdk.WebView view, String url) {
		if (StringUtil.isNullOrEmpty(mCurPageUrl)) {
			return;
		}
		String originalUrl = view.getOriginalUrl();
		if (StringUtil.isNullOrEmpty(originalUrl)) {
			WwLog.d("JsWebFragment", "OriginalUrl is null.");
			originalUrl = url;
		}
		if (TextUtil.equalsString(originalUrl, mCurPageUrl)) {
			return;
		}
		mWebView.clearHistory();
		clearCurPageUrl();
	}

	public void refresh() {
		WwLog.i("JsWebFragment", "refresh", mFailUrl, mUrl);
		onRefresh();
		// The failed URL is cleared only after the reload has been started.
		mFailUrl = null;
	}

    /**
     * errType 0 restores the normal page. Any other value shows the error page, and 3 means a
     * certificate error whose detail comes from the SSL code table.
     */
    private void setErrorPageMode(int errType, int errorCode, String description, String failingUrl,
                                  SslErrorHandler handler) {
        WwLog.i("JsWebFragment.Url", "setErrorPageMode", errType, errorCode, description, failingUrl);

        // Final copy so the click listener below can capture it.
        final int type = errType;

        // 正常网页模式
        if (errType == 0) {
            ViewUtil.setViewGone(mWebErrorPageView);
            ViewUtil.setViewVisible(mWebView);

            // Clears the refresh listener set by error mode, so taps on a normal page are not
            // caught by the layout.
            if (mWebPageLayout != null)
                mWebPageLayout.setOnClickListener(null);

            if (null != mTopBar) {
                if (null != mWebView && mWebView.canGoBack()) {
                    setTopBarViewMainTitlePosition(false, mTitle);
                } else {
                    setTopBarViewMainTitlePosition(true, mTitle);
                }
            }
            return;
        }

        // 错误页面模式
        if (null != mTopBar) {
            if (null != mWebView && mWebView.canGoBack()) {
                setTopBarViewMainTitlePosition(false, WwUtil.getString(R.string.common_tips));
            } else {
                setTopBarViewMainTitlePosition(true, WwUtil.getString(R.string.common_tips));
            }
        }
        ViewUtil.setViewVisible(mWebErrorPageView);
        // Invisible rather than gone, so the web view keeps its layout space while the error page
        // covers it.
        ViewUtil.setViewInvisible(mWebView);
        ViewUtil.setViewGone(mProgressBar);

        if (mWebErrorPageView != null) {
            mWebErrorPageView.setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.web_page_refresh);

            //隐藏描述
            mWebErrorPageView.setVisibility(EmptyViewStub.EMPTY_VIEW_ID_DESC, false);

            //显示底部 “显示详情”
            mWebErrorPageView.setVisibility(EmptyViewStub.EMPTY_VIEW_ID_SUB_LINK, true);

            //中间大字显示
            mWebErrorPageView.setVisibility(EmptyViewStub.EMPTY_VIEW_ID_MAIN_TIPS, true);
            //隐藏底部提示
            mWebErrorPageView.setVisibility(EmptyViewStub.EMPTY_VIEW_ID_SUB_TIPS, false);

            //隐藏点击刷新按钮，点击事件在webPageLayout上
            mWebErrorPageView.setVisibility(EmptyViewStub.EMPTY_VIEW_ID_MAIN_BUTTON, false);
            // The main button is hidden, so the whole page layout becomes the tap target for
            // refresh. The normal-mode branch clears this listener again.
            mWebPageLayout.setOnClickListener(mOnRefreshListener);

            mWebErrorPageView.setText(EmptyViewStub.EMPTY_VIEW_ID_MAIN_TIPS, R.string.js_web_err_stop2);
        }

        // Changing topMargin in place does not trigger a relayout. Passing the same params back
        // through setLayoutParams does.
        View iconView = mRootView.findViewById(EmptyViewStub.EMPTY_VIEW_ID_ICON);
        if (iconView != null) {
            ((RelativeLayout.LayoutParams) iconView.getLayoutParams()).topMargin = WwUtil.dip2px(71.33f);
            iconView.setLayoutParams(iconView.getLayoutParams());
        }

        View subLinkView = mRootView.findViewById(EmptyViewStub.EMPTY_VIEW_ID_SUB_LINK);
        if (subLinkView != null) {
            RelativeLayout.LayoutParams linkParam = (RelativeLayout.LayoutParams) subLinkView.getLayoutParams();
            //在字体的下方
            linkParam.getRules()[RelativeLayout.BELOW] = EmptyViewStub.EMPTY_VIEW_ID_MAIN_TIPS;
            subLinkView.setLayoutParams(subLinkView.getLayoutParams());
        }

        StatisticsUtil.addCommonRecordByVid(78503131, "open_url_error_unable", 1);

        mFailUrl = failingUrl;
        final TextView showDetail = (TextView) mRootView.findViewById(EmptyViewStub.EMPTY_VIEW_ID_SUB_LINK);
        showDetail.setText(R.string.js_web_err_show_detail);

        Drawable forward = WwUtil.APPLICATION_CONTEXT.getResources()
                .getDrawable(R.drawable.web_err_forward);
        Rect bounds = forward.getBounds();
        // setCompoundDrawables uses the drawable's own bounds, not its intrinsic size, so the
        // arrow is sized here to 5 x 10.2 dp.
        forward.setBounds(bounds.left, bounds.top, bounds.left + WwUtil.dip2px(5.0f), bounds.top + WwUtil.dip2px(10.2f));
        showDetail.setCompoundDrawables(null, null, forward, null);

        // 类型 3 为证书错误
        final String descf = 3 == errType ? JsUtil.getSslErrCodeDesc(errorCode) : getErrString(errorCode);
        showDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail.setText(descf);
                // Drops the arrow once the details are shown.
                showDetail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (3 == type) {
                    StatisticsUtil.addCommonRecordByVid(78503131, "open_url_error_http_certificate_show_message", 1);
                } else {
                    StatisticsUtil.addCommonRecordByVid(78503131, "open_url_error_unable_show_message", 1);
                }
            }
        });
    }

    protected void notifyJsMessageHandled(String callbackId, Map<String, Object> data) {
        mJsApiHandler.notifyJsMessageHandled(callbackId, data, null);
    }

    /**
     * Fails at once when the API list is null or empty, when config is null, or when the web view
     * has no URL. Permissions are stored against the current URL.
     */
    private void updatePermissions(final I3rdJsInterface jsInterface, final String callbackId, String[] jsApiList, Bundle config) {
        WwLog.d("JsWebFragment", "updatePermissions", callbackId);

        if (null == jsApiList || jsApiList.length <= 0 || null == config) {
            jsInterface.notifyFail(callbackId, "jsapiList is empty");
            return;
        }

        // The URL is read once, before the async check, so the callback records permissions for
        // the page that asked, even if the web view has navigated since.
        final String url = mWebView.getUrl();
        if (TextUtils.isEmpty(url)) {
            jsInterface.notifyFail(callbackId, "url is empty");
            return;
        }
        WwLog.d("JsWebFragment", "updatePermissions go", url);

        WwOpenapi.CheckJsAPIReq req = new WwOpenapi.CheckJsAPIReq();
        String appid = config.getString("verifyAppId");
        if (null != appid) {
            // Optional fields stay unset when the config key is missing. getBytes uses the
            // platform default charset.
            req.appid = appid.getBytes();
            mJsApiHandler.setThirdWebAppid(appid);
        }

        String timestamp = config.getString("verifyTimestamp");
        if (null != timestamp)
            req.timestamp = timestamp.getBytes();

        String nonceStr = config.getString("verifyNonceStr");
        if (null != nonceStr)
            req.noncestr = nonceStr.getBytes();

        String signature = config.getString("verifySignature");
        if (null != signature)
            req.signature = signature.getBytes();

        req.url = url.getBytes();

        // The byte array always has the same length as jsApiList. A null entry leaves a null slot
        // at that index.
        req.jsapilist = new byte[jsApiList.length][];
        for (int i = 0; i < jsApiList.length; ++i) {
            if (null != jsApiList[i])
                req.jsapilist[i] = jsApiList[i].getBytes();
        }

        // The server check runs only when the ALLOW_JS_CALLS setting is off, the page is not an
        // offline app and the URL is not a local H5 login. Otherwise every requested API is
        // granted locally without a server round trip.
        if (!WwSetting.ALLOW_JS_CALLS.get() && !currentIsOfflineApp() && !JsApiHandler.isLocalH5Login(url)) {
            OpenApiEngine.CheckJSAPI(req, new CheckJSAPICallback() {
                @Override
                public void onResult(int errorfirst, int errorSecond, String[] jsApis) {
                    WwLog.d("JsWebFragment", "updatePermissions onResult", url, errorfirst);

                    // Success needs errorfirst 0 and a non-empty list. The permission stored is
                    // the list the server returned, not the list the page requested.
                    if (errorfirst == 0 && jsApis != null && jsApis.length > 0) {
                        JsApiPermissionWrapper jsApiPermission = new JsApiPermissionWrapper(jsApis);
                        mWebViewPermission.update(url, jsApiPermission, 0);
                        jsInterface.notifySuccess(callbackId, null);
                    } else {
                        String result = Arrays.toString(jsApis);
                        jsInterface.notifyFail(callbackId, errorfirst, StringUtil.isNullOrEmpty(result) ? "result is empty" : result);
                    }
                }
            });
        } else {
            JsApiPermissionWrapper jsApiPermission = new JsApiPermissionWrapper(jsApiList);
            mWebViewPermission.update(url, jsApiPermission, 0);
            jsInterface.notifySuccess(callbackId, null);
        }
    }

    private String getErrString(int errorCode) {
        String result = JsUtil.getWebErrCodeDesc(errorCode);
        return result;
    }

    @Override
    public void onTPFEvent(final String topic, final int type, final int param0, final int param1, final Object data) {
        super.onTPFEvent(topic, type, param0, param1, data);
        WwLog.d("JsWebFragment", "onTPFEvent", topic, type, param0, param1, data);

        // TOPIC_STATIC_EVENT type 0 answers the pending collect callback, and type 1000 closes the
        // file preview. Other types are ignored.
        if (TextUtils.equals(topic, "TOPIC_STATIC_EVENT")) {
            switch (type) {
                case 0:
                    onLishiH5BtnRefresh();
                    break;
                case 1000:
                    closeFilePreview();
                    break;
                default:
                    break;
            }
        } else if (TextUtils.equals(topic, WebViewEventItem.TOPIC_WEB_VIEW_EVENT)
                && data instanceof WebViewEventItem) {
            // Forwards the event parameters to the page under the fixed callback id "webView.lpc".
            notifyJsMessageHandled("webView.lpc", ((WebViewEventItem) data).getParam());
        } else if (TextUtils.equals("WWAPIHelper", topic)) {
            // This topic closes the fragment only when mAuthType is 3.
            if (mAuthType == 3)
                finish();
        } else if (TextUtils.equals(topic, "wework.verify.event")) {
            if (type == 24) {
                // The cast requires a String payload for type 24; any other object type throws
                // ClassCastException.
                EnterpriseService.checkThirdPartyAppAuth(getActivity(), (String) data, new ICommonLoginWithUserInfoCallback() {
                    @Override
                    public void onLogin(int serverCode, int localCode, int errStep, String errMsg, Common.UserInfo userInfo) {
                        if (serverCode == 0 && localCode == 0) {
                            WwLog.i("JsWebFragment", "checkThirdPartyAppAuth success, verify pass");
                            SettingGestureActivity.handleVerifySuccess(getActivity());
                        } else {
                            WwLog.i("JsWebFragment", "checkThirdPartyAppAuth failed, do nothing, serverCode : ", serverCode,
                                    " localCode : ", localCode, " step : ", errStep, " errMsg : ", errMsg);
                        }
                    }
                });
            }
        }
    }

    private void onLishiH5BtnRefresh() {
        // Runs only after a collect callback id has been recorded. Errors from the JS bridge are
        // logged and swallowed so event dispatch carries on.
        if (null != mLishiH5CollectCallbackId && null != mJsApiHandler) {
            try {
                mJsApiHandler.notifyJsMessageHandled(mLishiH5CollectCallbackId, 0, null);
            } catch (Throwable h) {
                WwLog.w("JsWebFragment", "onLishiH5BtnRefresh err:", h.getMessage());
            }
        }
    }

    /**
     * Returns null unless DEBUG is set. The value is cached in a static field and read again from
     * config for as long as it is blank.
     */
    public static String getDebugRegex() {
        if (!DEBUG) {
            return null;
        }

        if (TextUtil.isNullOrEmptyWithTrim(sDebugRegex)) {
            sDebugRegex = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString("JS_WEB_DEBUG_URL_REGEX");
        }
        return sDebugRegex;
    }

    public static String getDebugReplaceString() {
        if (!DEBUG) {
            return null;
        }

        // The replace string defaults to "" when the config key is missing.
        if (TextUtil.isNullOrEmptyWithTrim(sDebugReplaceString)) {
            sDebugReplaceString = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString("JS_WEB_DEBUG_URL_REPLACE_STRING", "");
        }
        return sDebugReplaceString;
    }

    /**
     * Returns url unchanged unless DEBUG is on and both url and regex are non-blank. replaceAll
     * treats regex as a pattern and allows $n group references in replaceStr.
     */
    public static String debugReplaceUrl(String url, String regex, String replaceStr) {
        if (!DEBUG) {
            return url;
        }

        if (TextUtil.isNullOrEmptyWithTrim(url)) {
            return url;
        }

        if (TextUtil.isNullOrEmptyWithTrim(regex)) {
            return url;
        }

        String replacedUrl = url.replaceAll(regex, replaceStr);
        ToastUtil.showToast(replacedUrl, Toast.LENGTH_SHORT);
        WwLog.w("JsWebFragment", "debugReplaceUrl: ", url, " -> ", replacedUrl);
        return replacedUrl;
    }

    /**
     * An explicit mTitle wins over the page title. The result is never null.
     */
    private String getWebTitle() {
        if (!StringUtil.isNullOrEmpty(mTitle)) {
            return mTitle;
        }
        String ret = "";
        if (null != mWebView) {
            ret = mWebView.getTitle() == null ? "" : mWebView.getTitle();
        }
        return ret;
    }

    /**
     * Fallback order is content description, then mWebDescription, then target URL. The result is
     * cut to 50 chars, so an 80-char URL becomes its first 50.
     */
    private String getWebDescription() {
        String ret = "";
        if (mWebView != null && !TextUtils.isEmpty(mWebView.getContentDescription())) {
            ret = mWebView.getContentDescription().toString();
        }
        if (StringUtil.isNullOrEmpty(ret)) {
            ret = mWebDescription;
        }
        if (StringUtil.isNullOrEmpty(ret)) {
            ret = getTargetUrl();
        }
        ret = ret.substring(0, Math.min(ret.length(), 50));
        return ret;
    }

    public String getCurrentWebUrl() {
        return null != mWebView ? mWebView.getCurrentUrl() : "";
    }

    /**
     * The loaded URL is preferred, rewritten through ZipAppAuthHelper when a multi-window URI is
     * set. mUrl is used before anything has loaded.
     */
    final String getTargetUrl() {
        if (mWebView != null && !TextUtils.isEmpty(mWebView.getUrl())) {
            if (null != multiWindowUri) {
                return ZipAppAuthHelper.INSTANCE.getForwardUrl(multiWindowUri, mWebView.getUrl());
            }

            return mWebView.getUrl();
        }

        return mUrl;
    }

    private String getTargetHost() {
        String target = getTargetUrl();
        if (StringUtil.isEmpty(target)) {
            return "";
        }

        // getHost can still return null for a target without a host part.
        Uri uri = Uri.parse(target);
        return uri.getHost();
    }

    /**
     * Network URLs and zip-app URLs use forward type 113. A page opened from a message with an id
     * above 0 uses type 102 instead. Any other case opens no selector.
     */
    private void onForwardMsg() {
        if (WwUtil.isValidNetWorkUrl(mWebView.getUrl())) {
            SelectFactory.openSelectForMsgForwardSurpportMulti(getActivity(),
                    113,
                    1, 0L, 1L, null, "", getShareTips(), null);
        } else if (mMessageId > 0) {
            SelectFactory.openSelectForMsgForward(getActivity(),
                    102, 1, mConvId, mMessageId, String.valueOf(mMessageSubId), "", getShareTips());
        } else {
            if (ZipAppAuthHelper.INSTANCE.isZipAppUrl(multiWindowUri, mWebView.getUrl())) {
                SelectFactory.openSelectForMsgForwardSurpportMulti(getActivity(),
                        113,
                        1, 0L, 1L, null, "", getShareTips(), null);
            }
        }
    }

    /**
     * Prefixes the title with the link summary string. Any failure gives "".
     */
    private String getShareTips() {
        try {
            CharSequence tips = TextUtils.concat(
                    WwUtil.getString(R.string.conversation_summary_link),
                    mTitle);
            return tips.toString();
        } catch (Throwable th) {
            // 拼接失败时返回空串
        }

        return "";
    }

    /**
     * 转发邮件附件和普通消息
     */
    private void doForwardOrginalMsg(Intent data) {
        if (data == null)
            return;
        ContactItem[] items = SelectFactory.getSelectedResultFromIntent(data);
        if (items == null)
            return;

        boolean res = false;
        // Without a mail, the chat message is looked up first. If none is found, it falls back to
        // the favourite selection (only when mFromType is 3), then to the selected image item, and
        // finally to forwarding from the intent alone.
        if (mMail == null) {
            MessageItem msgItem = MessageManager.getInstance().getMessageItem(mConvId, mMessageRemoteId, mMessageId, mMessageSubId);
            if (msgItem == null) {
                if (mFromType == 3) {
                    StatisticsUtil.addCommonRecordByVid(78502182, "my_favorite_send", 1);
                    CollectionEntity collectionEntity = CollectionFileEngine.getSingleInstance().getSelectedMessageEntity();
                    if (collectionEntity != null) {
                        msgItem = collectionEntity.mMsgItem;
                    }
                }
                if (msgItem == null) {
                    msgItem = CollectionFileEngine.getSingleInstance().getSelectedImageItem();
                }
            }
            if (msgItem != null) {
                res = MessageManager.forwardMessage(getActivity(), data, msgItem);
            } else {
                res = MessageManager.forwardMessage(getActivity(), data);
            }
        } else {
            // A mail attachment goes as a file to the first selected contact only, whatever else
            // was selected.
            if (items.length > 0) {
                //转发邮件附件
                String path = Application.getInstance()
                        .GetProfileManager()
                        .GetCurrentProfile()
                        .getServiceManager()
                        .GetMailService()
                        .GetMailAttachmentSavePath(mMail.getInfo().attachList[mMailAttachmentIndex]);
                res = MessageManager.getInstance().sendFileMessage(items[0].getItemId(), path, false);
            }
        }
        if (res) {
            ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
        }
    }

    private void doForwardMsg(Intent data) {
        if (data == null)
            return;
        WwRichmessage.LinkMessage linkMessage = getCurPageLinkMessage();
        ContactItem[] items = SelectFactory.getSelectedResultFromIntent(data);
        int op = SelectFactory.getForwardOpTypeFromIntent(data);
        MessageManager.SendExtraInfo extra = null;
        WwRichmessage.RichMessage rich = MessageManager.parseRichMessage(data);
        if (rich != null) {
            extra = new MessageManager.SendExtraInfo();
            extra.setRichMessage(rich);
            extra.setSerialSend(true);
        }
        MessageItem msgItem = new MessageItem();
        // Content type 13 carries the current page as a link message.
        msgItem.setContentType(13);
        msgItem.setLinkMessages(linkMessage);
        List<User> users = new ArrayList<User>();
        boolean res = false;
        if (mFromType == 3) {
            StatisticsUtil.addCommonRecordByVid(78502182, "my_favorite_send", 1);
        }
        // ContactItem type 1 is collected and sent after the loop. Type 3 is forwarded
        // immediately, with its own toast.
        for (int i = 0; i < items.length; i++) {
            ContactItem item = items[i];
            switch (item.mType) {
                case 1:
                    users.add(item.mUser);
                    break;
                case 3:
                    // A true result here returns from the whole method, so items later in the
                    // array are skipped and nothing is sent to the collected users.
                    if (MessageManager.checkSelfExit(mContext, item.getItemId())) {
                        return;
                    }
                    // The rich-message extra is passed only on this path. The user forwards below
                    // never receive it.
                    if (MessageManager.getInstance().forwardMessage(getActivity(), item.getItemId(), msgItem, extra)) {
                        ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                    }
                    break;
            }
        }
        if (!WwUtil.isEmpty(users)) {
            // op 0 or -1 sends once to all users together. Any other op sends to each user
            // separately, and the toast shows if at least one send succeeded.
            if (op == 0 || op == -1) {
                if (MessageManager.getInstance().forwardMessage(getActivity(), users.toArray(new User[users.size()]), msgItem)) {
                    res = true;
                }
            } else {
                for (User user : users) {
                    boolean forwardSuc = MessageManager.getInstance().forwardMessage(getActivity(), new User[]{user}, msgItem);
                    res = res | forwardSuc;
                }
            }
        }
        if (res) {
            ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
        }
    }

    protected void onFavorite() {
        if (WwUtil.isValidNetWorkUrl(mUrl)) {
            MessageItem messageItem = new MessageItem();
            messageItem.setSenderId(AccountHelper.getLoginUserId());
            messageItem.setSendTime((int) (System.currentTimeMillis() / 1000));
            messageItem.setContentType(13);
            messageItem.setLinkMessages(getCurPageLinkMessage());
            CollectionFileEngine.getSingleInstance()
                    .addSingleFavoriteItem(messageItem, getActivity());
        } else if (mMessageId > 0) {
            boolean isFavor =
                    CollectionFileEngine.getSingleInstance().checkSelectMessageFavoriteState(mMessageId);
            boolean isFromAlbm = mFromType == 3;
            CollectionEntity selectMessage = CollectionFileEngine.getSingleInstance()
                    .getSelectedMessageEntity();
            if (isFavor && selectMessage != null && isFromAlbm) {
                CollectionFileEngine.getSingleInstance().cancelFavoriteByLocalId(selectMessage.mLocalId);
                // 已取消,关闭页面
                finish();
            } else if (mConvId > 0) {
                CollectionFileEngine.getSingleInstance()
                        .addSingleFavoriteItem(mConvId, mMessageId, mMessageSubId, getActivity());
            }
        } else if (mMail != null) {
            MailUtil.collectMailAttach(getActivity(), mMail, mMailAttachmentIndex);
        }
    }

    private WwRichmessage.LinkMessage getCurPageLinkMessage() {
        if (mCustomForwadMsg != null) {
            return mCustomForwadMsg;
        }
        // 否则构建当前页面消息体
        WwRichmessage.LinkMessage linkMessage = new WwRichmessage.LinkMessage();
        try {
            linkMessage.title = getWebTitle().getBytes();
            linkMessage.linkUrl = getUnSupportUrl(getTargetUrl()).getBytes();
            linkMessage.description = getWebDescription().getBytes();
            if (!TextUtils.isEmpty(getImageUrl())) {
                linkMessage.imageUrl = getImageUrl().getBytes();
            } else if (mPageReceivedIcon != null) {
                linkMessage.imageData =
                        ImageUtils.bitmap2ByteArray(Bitmap.CompressFormat.PNG, mPageReceivedIcon);
            }
        } catch (Exception e) {
            WwLog.e("JsWebFragment", "linkMsgBuilder err", e);
        }
        return linkMessage;
    }

    private String getImageUrl() {
        return mIcon == null ? "" : mIcon;
    }

    @Override
    public void finish() {
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
        // 微信授权未关闭页面的情况
        FragmentActivity activity = getActivity();
        if (mAuthType == 3) {
            WWAPIHelper.handleAuthMsgFinish(activity, mTransac);
        }
        // 资源回收
        IWebPageEventListener.clear(mWebView);
        super.finish();

        if (mOnlyShowLeftCloseButton && mConvId != 0 && activity != null) {
            activity.overridePendingTransition(com.veltevio.wxwork.R.anim.persistent,
                    com.veltevio.wxwork.R.anim.common_slide_bottom_out);

        }
    }

    private static String fixFileExt(String url, String fileName) {
        String[] splitsaw = fileName.split("\\.");
        if (splitsaw.length >= 2 && splitsaw[splitsaw.length - 1].contains("&")) {
            fileName = fileName.split("&")[0];
        }

        String[] split = url.split("\\.");
        if (split.length >= 2) {
            String fileExt = split[split.length - 1].split("&")[0];
            String[] splits = fileName.split("\\.");
            if (splits.length >= 2) {
                if (splits[splits.length - 1].equals("bin")) {
                    return fileName.substring(0, fileName.length() - 3) + fileExt;
                } else {
                    return fileName;
                }
            } else {
                return fileName + "." + fileExt;
            }
        }

        return fileName;
    }

    @Override
    public void onDownloadStart(
            String url,
            String userAgent,
            String contentDisposition,
            String mimetype,
            long contentLength) {
        WwLog.i("JsWebFragment", "onDownloadStart", url, "contentDisposition", contentDisposition,
                "mimeType", mimetype, " contentLength: " , contentLength, " userAgent: " , userAgent);
        mDownloadFileUrl.add(url);

        String bgPageUrl = null;
        if (mWebView != null) {
            bgPageUrl = mWebView.getUrl();
        }

        String fileName = Uri.decode(getFileNameFromRequest(url, contentDisposition));

        AppInteractHelper.startFilePreview(getActivity(), fileName, url, contentLength, url,
                bgPageUrl, mOpenWaterMask, null, false);
    }

    public void closeFilePreview() {
        WwLog.log(4, "JsWebFragment", "closeFilePreview getCurrentUrl " + mWebView.getCurrentUrl());
        URL url = null;
        try {
            url = new URL(mWebView.getCurrentUrl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) {
            return;
        }
        String host = url.getHost();
        for (String downloadUrl : mDownloadFileUrl) {
            if (downloadUrl.contains(host)) {
                onBack(1);
                break;
            }
        }
    }

    public static String getFileNameFromRequest(String url, String contentDisposition) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, "");
        String nameFromContentDisposition = getFileNameFromContentDisposition(contentDisposition);

        WwLog.i("JsWebFragment", "getFileNameFromRequest fileName from guessFileName=" + fileName,
                "nameFromContentDisposition=", nameFromContentDisposition);
        // 如果 nameFromContentDisposition 和 fileName 后缀不一样，使用 contentDisposition 的名字
        if (!TextUtils.isEmpty(nameFromContentDisposition)
                && !FileUtil.getFileExtName(nameFromContentDisposition)
                        .equalsIgnoreCase(FileUtil.getFileExtName(fileName))) {
            WwLog.i("JsWebFragment", "getFileNameFromRequest 后缀不一致，使用 contentDisposition 里面的名字"
                    + nameFromContentDisposition);
            fileName = nameFromContentDisposition;
        }

        String fixedExtFileName = fixFileExt(url, fileName);
        String fiedFileName = fixFileName(url, fixedExtFileName);
        WwLog.i("JsWebFragment", "getFileNameFromRequest origin fileName=" + fileName
                + ", fixedExtFileName=" + fixedExtFileName + ", fiedFileName=" + fiedFileName);
        return fiedFileName;
    }

    private static String fixFileName(String url, String fileName) {
        if (url.contains(fileName)) {
            return fileName;
        }
        String[] strings = url.split("\\?");
        if (strings.length < 2) {
            return fileName;
        }
        for (String s : strings[1].split("&")) {
            if (s.contains("filename")) {
                String nameFromContentDisposition = getFileNameFromContentDisposition(s);
                if (!StringUtil.isNullOrEmpty(nameFromContentDisposition) && !StringUtil
                        .equalsIgnoreCase(nameFromContentDisposition, fileName)) {
                    fileName = nameFromContentDisposition;
                    break;
                }
            }
        }
        return fileName;
    }

    public static String getFileNameFromContentDisposition(String contentDisposition) {
        for (Pattern p : CONTENT_DISPOSITION_PATTERNS) {
            try {
                Matcher m = p.matcher(contentDisposition);
                if (m.find()) {
                    return m.group(2);
                }
            } catch (IllegalStateException ex) {
                // 解析失败时尝试下一个规则，全部失败返回空串
            }
        }
        return "";
    }

    private void onImageLongPress(final Bitmap bitmap) {
        ToastUtil.showDebugToast("on long press", Toast.LENGTH_LONG);
        mPath = null;

        if (bitmap == null) {
            return;
        }

        final List<DialogListData> dataList = new ArrayList<DialogListData>(2);
        dataList.add(new DialogListData(WwUtil.getString(com.veltevio.wxwork.R.string.file_preview_forward),
                1));
        dataList.add(new DialogListData(WwUtil.getString(com.veltevio.wxwork.R.string.make_favorite),
                4));

        if (EnterpriseManagerEngine.isSecureAllowSave()) {
            dataList.add(
                    new DialogListData(WwUtil.getString(com.veltevio.wxwork.R.string.message_image_show_dialog_save),
                            2));
        }

        // 分享到微信
        if (WXSDKEngine.getSingleInstance().isWXInstalled()
                && EnterpriseManagerEngine.isSecureAllowShareToWx()) {
            dataList.add(new DialogListData(WwUtil.getString(com.veltevio.wxwork.R.string.common_share_to_wx),
                    7));
        }

        final CustomListDialog dialog =
                DialogUtil.showListDialog(mContext, null, dataList,
                        new CustomListDialog.IListDialogItemClickLisener() {

                            @Override
                            public void onListItemClick(DialogListData data) {
                                switch (data.mItemId) {
                                    // 转发
                                    case 1: {
                                        showProgress("");
                                        Threads.runInBackground(new Runnable() {
                                            @Override
                                            public void run() {
                                                String path = com.tencent.pb.paintpad.common.FileUtil
                                                        .saveToSdcard(mContext, bitmap);
                                                if (!TextUtils.isEmpty(path)) {
                                                    mPath = path;
                                                    Threads.runOnMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            SelectFactory.openSelectForMsgForward(getActivity(),
                                                                    257,
                                                                    0L, 1L, null);
                                                        }
                                                    });
                                                }

                                                dissmissProgress();
                                            }
                                        });
                                        break;
                                    }

                                    // 保存图片
                                    case 2: {
                                        goSaveImage(bitmap);
                                        break;
                                    }

                                    // 识别图中二维码
                                    case 6: {
                                        onQrCodeReginze(mQrContent);
                                        break;
                                    }

                                    // 收藏
                                    case 4: {
                                        handleCollect(bitmap);
                                        break;
                                    }

                                    // 分享到微信
                                    case 7: {
                                        onShareImageToWx(bitmap);
                                        break;
                                    }

                                    default:
                                        break;
                                }
                            }
                        });

        QBarUtil.asyncScanQrImage(bitmap, new QBarUtil.IQrCallback() {
            @Override
            public void onQrResult(String type, String content) {
                mQrContentType = StringUtil.toString(type);
                mQrContent = content;
                if (!StringUtil.isNullOrEmpty(content)) {
                    DialogListData data = new DialogListData(
                            WwUtil.getString(com.veltevio.wxwork.R.string.message_image_show_dialog_qr_scan),
                            6);
                    if (dataList.contains(data)) {
                        return;
                    }
                    else {
                        dataList.add(data);
                        dialog.updateListData(dataList);
                    }
                }
            }
        });
    }

    private void goSaveImage(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        showProgress("");

        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                String path = com.tencent.pb.paintpad.common.FileUtil.saveToSdcard(mContext, bitmap);
                if (TextUtils.isEmpty(path)) {
                    ToastUtil.showToastForNoUIThread(
                            WwUtil.getString(com.tencent.R.string.fail_save_to_album), Toast.LENGTH_LONG);
                } else {
                    com.tencent.pb.paintpad.common.FileUtil.scanPhoto(mContext, path);
                    ToastUtil.showToastForNoUIThread(
                            WwUtil.getString(com.veltevio.wxwork.R.string.image_save_to_album), Toast.LENGTH_LONG);
                }

                dissmissProgress();
            }
        });
    }

    private void handleCollect(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        showProgress("");

        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                final String longPicPath = com.tencent.pb.paintpad.common.FileUtil.saveToSdcard(mContext, bitmap);
                mPath = longPicPath;
                if (!TextUtils.isEmpty(longPicPath)) {
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            FileUpAndDownLoadEngine.getSingleInstance().startCdnFileUpload(
                                    UUID.randomUUID().toString(),
                                    FileUpAndDownLoadEngine.getFileTypeByContentType(14),
                                    mPath, String.valueOf(AccountHelper.getVid()),
                                    new FileUpAndDownLoadEngine.IFileUploadCallBack() {
                                        @Override
                                        public void onProgressChanged(String taskId, int uploadProgress,
                                                                         int maxProgress) {
                                        }

                                        @Override
                                        public void onUploadCompleted(String taskId, int retCode,
                                                                      final String fileId, byte[] aesKey, String md5) {
                                            dissmissProgress();
                                            if (retCode != 0) {
                                                ToastUtil.showImageToast(
                                                        WwUtil.getString(com.veltevio.wxwork.R.string.mail_transfer_attachment_failed),
                                                        com.tencent.R.drawable.icon_fail);
                                                return;
                                            }

                                            MessageItem messageItem = new MessageItem();
                                            messageItem.setSenderId(AccountHelper.getLoginUserId());
                                            messageItem
                                                    .setSendTime((int) (System.currentTimeMillis() / 1000));
                                            messageItem.setContentType(14);

                                            WwRichmessage.FileMessage fileMessage = new WwRichmessage.FileMessage();
                                            try {
                                                fileMessage.url = longPicPath.getBytes();
                                                fileMessage.fileName = FileUtil.getFileName(longPicPath).getBytes();
                                                long size = FileUtil.getFileSize(longPicPath);
                                                WwLog.i("JsWebFragment", "FileMsgSizeAssigned", "onUploadCompleted size", size);
                                                fileMessage.size = size;
                                            } catch (Throwable ignore) {
                                            }
                                            fileMessage.aesKey = aesKey;
                                            fileMessage.fileId = fileId.getBytes();
                                            fileMessage.md5 = md5.getBytes();
                                            messageItem.setFileContent(fileMessage);
                                            CollectionFileEngine.getSingleInstance()
                                                    .addSingleFavoriteItem(messageItem, getActivity());

                                            ToastUtil.showToast(com.veltevio.wxwork.R.string.favorite_suc,
                                                    3);
                                        }
                                    });
                        }
                    });
                } else {
                    dissmissProgress();
                }
            }
        });
    }

    private void onShareImageToWx(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        boolean w = WXSDKEngine.getSingleInstance().sendImageToWX(bitmap, null, null, false);
        WwLog.d("JsWebFragment", "onShareImageToWx", w);
    }

    private void onQrCodeReginze(String qrStr) {
        ScanHelper.needGetUrlActionCodeWithCheck(getContext(), mQrContent, mQrContentType,
                // 仅在 handled 为 false 时才处理识别结果
                new ScanHelper.ScanHandler() {
                    @Override
                    public boolean handleDecode(String result, String raw, boolean handled) {
                        if (!handled) {
                            new ScanHelper(getActivity()).handleQrRecognized(qrStr);
                        }
                        return true;
                    }
                });
    }

    public static void isSkipSsl(final String u, final CommonCallbacks.ICallback callback) {
        if (callback == null)
            return;
        if (sslSkips.contains(u)) {
            callback.commonCallback(1, 0, 0, null, null);
            return;
        }
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                final boolean isimg = isSkipSsl(u);
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isimg) {
                            sslSkips.add(u);
                            callback.commonCallback(1, 0, 0, null, null);
                        } else {
                            callback.commonCallback(0, 0, 0, null, null);
                        }
                    }
                });
            }
        });
    }

    private static boolean isSkipSsl(String url) {
        HttpsURLConnection connection = null;
        try {
            URL urlc = new URL(url);
            connection = (HttpsURLConnection) urlc.openConnection();

            //不进行证书校验
            TrustManager[] tm = {new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    WwLog.log(4, "JsWebFragment", "checkClientTrusted, authType: " + authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    WwLog.log(4, "JsWebFragment", "checkServerTrusted, authType: " + authType);
                }
            }};

            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, tm, new SecureRandom());

            SSLSocketFactory ssf = sslContext.getSocketFactory();
            connection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    WwLog.log(4, "JsWebFragment", "verify, hostname: " + hostname);
                    return true;
                }
            });
            connection.setSSLSocketFactory(ssf);

            connection.setConnectTimeout(3000);
            connection.setRequestMethod("GET");

            int code = connection.getResponseCode();
            String cont = connection.getContentType().toLowerCase();
            WwLog.d("JsWebFragment", "isSkipSsl", code, cont);
            if (cont.startsWith("image")
                    || cont.startsWith("application/x-javascript")
                    || cont.startsWith("text/css")) {
                return true;
            }
            return false;
        } catch (Throwable e) {
            WwLog.d("JsWebFragment", "isSkipSsl", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }

    @Override
    public void doWhenMessageRevoked(long msgId) {
        super.doWhenMessageRevoked(msgId);
        finish();
    }

    @Override
    public boolean handleTabRepeatedTaped() {
        boolean consumerd = true;
        if (!topBarStatusCanChange()) {
            return consumerd;
        }

        if (mTopBar == null) {
            return consumerd;
        }
        boolean visible = mTopBar.getVisibility() == View.VISIBLE;
        if (visible) {
            hideTopBarWithAnimation();
        } else {
            showTopBarWithAnimation();
        }
        return consumerd;
    }

    private void webViewOnScrollChange() {
        if (!topBarStatusCanChange()) {
            return;
        }

        if (mTopBar == null) {
            return;
        }
        boolean visible = mTopBar.getVisibility() == View.VISIBLE;
        if (visible) {
            hideTopBarWithAnimation();
        }
    }

    static {
        SCALE_CIRCLE_RADIUS = WwUtil.getDimen(com.veltevio.wxwork.R.dimen.dp54);
    }

    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consuming every touch keeps input from reaching the page under the fullscreen video.
            return true;
        }
    }

    /**
     * top bar 向上滑出并隐藏
     */
    protected void hideTopBarWithAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        animation.setDuration(400);
        mTopBar.startAnimation(animation);
        // Visibility changes at once. The 400 ms slide plays over it.
        mTopBar.setVisibility(View.GONE);
    }

    /**
     * top bar 从上方滑入并显示
     */
    protected void showTopBarWithAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(400);
        mTopBar.startAnimation(animation);
        mTopBar.setVisibility(View.VISIBLE);
    }

    private void updateWaterMask(boolean visible) {
        try {
            // The flag is set before the activity refreshes, so the refresh reads the new value.
            // Failures are ignored.
            this.mOpenWaterMask = visible;
            if (getActivity() instanceof SuperActivity) {
                ((SuperActivity) getActivity()).updateWaterMask();
            }
        }catch (Exception e){
        }
    }

    private boolean needTransferWebInnerForward(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String shortHost = WwUtil.getShortHost();

        // Case is ignored. A URL without a host is not transferred.
        return host != null && !host.equalsIgnoreCase(shortHost);
    }

    private String getWebInnerForwardUrl(String origin, String needRedirectUrl) {
        String result = needRedirectUrl;
        // 当origin url的host为指定host时，判断是否使用origin
            Uri originUrl = Uri.parse(origin);
            // The forward URL is swapped for origin only when origin's host is
            // office-portal.example and the forward path contains origin's path. For example,
            // origin path "/a" and forward path "/x/a/b" give origin.
            if (originUrl != null && originUrl.getHost() != null && originUrl.getHost().equals("office-portal.example")) {
                // 转发url的path包含origin的path时，使用origin
                Uri forwardUrl = Uri.parse(needRedirectUrl);
                if (forwardUrl != null && forwardUrl.getPath() != null && forwardUrl.getPath().contains(originUrl.getPath())) {
                    result = origin;
                }
            } else {
                result = needRedirectUrl;
            }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WwLog.log(Log.INFO, "JsWebFragment", "JsWebActivity.onConfigurationChanged" + newConfig.orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 隐藏更多菜单
            if (mDropdownMenu != null && mDropdownMenu.isShowing()) {
                // In landscape an open menu is dismissed and shown again after 100 ms, anchored to
                // the menu button. The null checks cover views cleared during the delay.
                mDropdownMenu.dismiss();
                if (mTopBar != null) {
                    // 延迟 100 毫秒后重新显示菜单
                    mTopBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mTopBar != null) {
                                TextView buttonMenu = mTopBar.getButton(TopBarView.ButtonID.RIGHT_BUTTON3);
                                if (buttonMenu != null && mDropdownMenu != null) {
                                    mDropdownMenu.show(buttonMenu);
                                }
                            }
                        }
                    }, 100);

                }
            }
        }
    }

    /**
     * 处理截屏事件，触发截屏监听。
     */
    public void dealScreenShootEvent() {
        // The event is sent only to pages allowed to receive onUserCaptureScreen.
        if (mJsApiHandler != null && mJsApiHandler.getJsBridgeApi().getJsPermissionWrapper().canJsCall("onUserCaptureScreen")) {
            // 触发JS API
            mJsApiHandler.sendJsEvent("onUserCaptureScreen", new HashMap<>(1));
        }
    }

    /**
     * 从相机选取照片
     */
    private void addPhotoFromCamera() {
        PermissionUtils.checkCameraAndStoragePermission(new PermissionUtils.IPermissionCallback() {
            @Override
            public void call(boolean hasPermission) {
                // Request code 1105 tells the photo result apart from the video result, 1111.
                BaseWeworkUtil.addPhotoFromCamera(getActivity(), TakePhotoUtil.create(), new Bundle(), 1105, WeworkUtil.checkVoip(true));
            }
        });
    }

    /**
     * 从相机选取视频
     */
    private void addVideoFromCamera() {
        PermissionUtils.checkCameraAndStoragePermission(new PermissionUtils.IPermissionCallback() {
            @Override
            public void call(boolean hasPermission) {
                BaseWeworkUtil.addVideoFromCamera(getActivity(), TakePhotoUtil.create(), new Bundle(), 1111, WeworkUtil.checkVoip(true));
            }
        });
    }

    /**
     * 显示文件选择对话框，取消时回调null
     *
     * @param listData 列表数据
     */
    private void showFileChooserDialog(CustomDialogItemData listData) {
        DialogUtil.showCommonListDialog(getContext(), WwUtil.getString(com.veltevio.wxwork.R.string.js_file_choose_title), listData)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling gives null to any pending file callback and drops it. The
                        // page is answered once and not left waiting.
                        if (mUploadMessages != null) {
                            mUploadMessages.onReceiveValue(null);
                            mUploadMessages = null;
                        }
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                    }
                });
    }

    public void setFloatWindow(boolean setFloat) {
        mFloatWindowUtils.setHasFloatWindow(setFloat);
    }

    public void setFloatSavedUrl(String floatUrl) {
        mFloatSavedUrl = floatUrl;
    }

    /**
     * 更新保存的url
     */
    private void updateSavedUrl() {
        // 当前url 和保存的url 不相等时，更新保存的url
        if (mLastLookUrl == null || mFloatSavedUrl == null) {
            return;
        }
        // Returning right after remove() means the for-each never advances past the change to the
        // list. The matched entry gets a new key and title and is re-added at the end of the list.
        if (isFragmentSave() && !mLastLookUrl.equals(mFloatSavedUrl)) {
            List<FloatPetalViewInfo> list = mFloatWindowUtils.getFloatPetalViewList();
            for (FloatPetalViewInfo floatPetalViewInfo : list) {
                if (mFloatSavedUrl.equals(floatPetalViewInfo.getUrl())) {
                    list.remove(floatPetalViewInfo);
                    // 给lastLookUrl追加时间戳
                    mLastLookUrl = mLastLookUrl + "_wxcurrentmillis" + System.currentTimeMillis();
                    floatPetalViewInfo.setUrl(mLastLookUrl);
                    String appTitle;
                    // Title rule, shared with the scale-animation callback. With no open id and no
                    // message id, use mTitle. With a message id, use mExtraTitle unless it is
                    // empty. With an open id, use the top-bar title. An empty result falls back to
                    // the URL.
                    if (mOpenId == 0) {
                        if (mMessageId == 0) {
                            appTitle = mTitle;
                        } else {
                            appTitle = (TextUtils.isEmpty(mExtraTitle)) ? mTitle : mExtraTitle;
                        }
                    } else {
                        appTitle = getTopBarWebTitle(mTitle);
                    }
                    floatPetalViewInfo.setTitle(TextUtils.isEmpty(appTitle) ? mLastLookUrl : appTitle);
                    list.add(floatPetalViewInfo);
                    mFloatWindowUtils.saveFloatPetalList(mContext, list);
                    mFloatSavedUrl = mLastLookUrl;
                    // The fragment is registered again under the new key, so a lookup by
                    // mFloatSavedUrl finds this instance.
                    JsWebFragmentManager.getInstance().saveWebFragment(mFloatSavedUrl, new SoftReference<>(this));
                    return;
                }
            }
        }
    }

    /**
     * 侧滑返回时更新当前保存的url
     */
    public void onSwipeBackUpdateUrl() {
        if (isFragmentSave() && mFloatSavedUrl != null && !mFloatSavedUrl.equals(mLastLookUrl)) {
            updateSavedUrl();
        }
    }

    /**
     * 更新悬浮窗菜单
     */
    final void updateFloatWindowMenu() {
        // The float entry and its menu exist only with the gray switch on and outside local H5
        // login.
        if (GraySwtichKeys.getGetInfoFromFloatingWindowVal() && !mIsLocalH5Login) { // 只有开关打开的时候才创建对应的浮窗入口和菜单
            // 是否隐藏悬浮窗
            mMenuBuilder.setHideFloat(!FloatWindowUtils.isPortraitSpace() || mHideFloat);
            mMenuBuilder.setOpenFloatWindow(mFloatSavedUrl != null);
            // The menu is rebuilt, so it reflects the current float state.
            mDropdownMenu = mMenuBuilder.build();
        }
    }

    /**
     * mExtraBitmap is written from a background thread. It becomes null if the data can't be
     * decoded, and it keeps its previous value on an IOException.
     */
    public void getExtraBitmap(final String url) {
        // 异步加载图片，不能阻塞UI线程
        Threads.runInBackground(() -> {
            URL pictureUrl;
            InputStream in = null;
            try {
                pictureUrl = new URL(url);
                URLConnection connection = pictureUrl.openConnection();
                connection.connect();
                in = connection.getInputStream();
                mExtraBitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void stopVideoWhenVoip() {
        if (mFloatIconLayout.isVoiceVideoShowing()) {
            // This pauses every video element on the page while the voice or video float is
            // showing.
            mWebView.loadUrl("javascript: " + "videos=document.querySelectorAll('video');\n" +
                    "for(i=0;i<videos.length;i++){\n" +
                    "    videos[i].pause();\n" +
                    "}");
        }
    }

    /**
     * 执行缩放到悬浮小圆点的动画，并在结束后保存悬浮窗数据
     */
    void startRoundRectAnimation(int topBarColor) {
        // 判断mFloatSavedUrl不为null确保只有固定标识该fragment创建一个悬浮小圆点
        if (mFloatSavedUrl != null) {
            // The petal entry is added to the icon data before the portrait and animation checks.
            // The data is therefore updated even when no animation runs.
            FloatPetalViewInfo floatPetalViewInfoAtPos = mFloatWindowUtils.getFloatPetalViewInfoByUrl(mFloatSavedUrl);
            // 悬浮窗数据列表不包含将要使用的FloatPetalViewInfo时，将其加入列表
            if (floatPetalViewInfoAtPos != null && !mFloatIconLayout.getCurrentData().contains(floatPetalViewInfoAtPos)) {
                mFloatIconLayout.getCurrentData().add(floatPetalViewInfoAtPos);
            }
            mFloatIconLayout.setForceUpdate(true);
            mFloatWindowUtils.setItemView(mFloatIconLayout.getCurrentData());
        }

        // Without portrait space the page closes at once and skips the animation.
        if (!FloatWindowUtils.isPortraitSpace()) {
            finish();
            return;
        }

        // Only one scale animation runs at a time. A second call while one is running only updates
        // the data above.
        if (!FloatWindowUtils.sIsScaleAnimEnd) {
            return; // 上一个动画没执行完
        }

        // This snapshot is what the shrinking card shows. mParent must be set by DecorView and
        // laid out first, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(mParent.getWidth(), mParent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);  //造一个画布
        mParent.draw(canvas); //画到这个画布上

        boolean isPairiedRight = mFloatWindowUtils.isIconLayoutInRight();
        // The target is a square of side SCALE_CIRCLE_RADIUS at the screen edge where the icons
        // sit, with its top at the icon layout's Y. With a width of 1080 and a side of 162 on the
        // right, X runs from 918 to 1080. On the left it runs from 0 to 162.
        int horizontallySwitchStart = isPairiedRight ? FloatWindowUtils.SCREEN_WIDTH - SCALE_CIRCLE_RADIUS : 0;
        int horizontallySwitchEnd = isPairiedRight ? FloatWindowUtils.SCREEN_WIDTH : SCALE_CIRCLE_RADIUS;
        int verticallySwitchStart = mFloatWindowUtils.getIconLayoutPosY();
        int verticallySwitchEnd = verticallySwitchStart + SCALE_CIRCLE_RADIUS;
        // The end corner radius is half the side, so the square finishes as a circle.
        int radiusEnd = SCALE_CIRCLE_RADIUS / 2;
        int right = FloatWindowUtils.SCREEN_WIDTH;

        int top = 0;
        // The start rectangle covers the screen height plus the status bar.
        int bottom = FloatWindowUtils.SCREEN_HEIGHT + WwUtil.getStatusBarHeight();
        mScaleRoundRectView = new ScaleRoundRectView(mContext);
        mParent.addView(mScaleRoundRectView);
        mScaleRoundRectView.createAnimationParam(topBarColor, right, horizontallySwitchStart, horizontallySwitchEnd, top,
                bottom, verticallySwitchStart, verticallySwitchEnd, 20, radiusEnd);
        mScaleRoundRectView.startAnimation(bitmap);

        mRootView.setVisibility(View.GONE);  // 动画期间隐藏根布局
        //设置回调，缩放矩形卡片完全结束后执行
        mScaleRoundRectView.setScaleCircleListener(() -> {
            // Only a fragment not yet saved creates a new float icon. A saved one just closes. The
            // cast assumes the host is a SuperActivity.
            if (!isFragmentSave()) { //这个不是已有窗口的，是新打开的
                String reportUid = ((SuperActivity) getActivity()).mReportUid;
                String appTitle;
                if (mOpenId == 0) {
                    if (mMessageId == 0) {
                        appTitle = mTitle;
                    } else {
                        appTitle = (TextUtils.isEmpty(mExtraTitle)) ? mTitle : mExtraTitle;
                    }
                } else {
                    appTitle = getTopBarWebTitle(mTitle);
                }
                OpenApiReportUtil.ReportData reportData = OpenApiReportUtil.getInstance().getReportDataByUid(reportUid);
                int enterPath = -1;
                // enterPath stays -1 unless the page was opened with an open id.
                if (mOpenId > 0) {
                    enterPath = reportData.mEnterPath;
                }
                mFloatWindowUtils.stepShowFloatIconLayout(JsWebFragment.this, mFloatWindowUtils
                                .makeFloatPetalInfo(mFloatSavedUrl, TextUtils.isEmpty(appTitle) ? mLastLookUrl : appTitle,
                                        mPageReceivedIcon, System.currentTimeMillis(), mOpenId,
                                        enterPath),
                        JsWebFragment.this.getActivity().getWindow());

                setFragmentSave(true);
            }
            FloatWindowUtils.sHasSwiped = false;
            // Alpha 0 hides the page before finish(). The delayed restore makes the fragment
            // visible again if it is shown later.
            mParent.setAlpha(0);
            finish();
            SettingEngine.getInstance().setRememberTopbarColor(SettingEngine.getInstance().getWw230TabNavbarColor(getActivity(), false, ""));

            new Handler().postDelayed(() -> {
                mRootView.setVisibility(View.VISIBLE);
                mParent.setAlpha(1);
            }, 1000); // 1秒之后恢复View显示
        });
    }

    public void DecorView(View rootView) {
        mParent = (FrameLayout) rootView;
    }

    @Override // 由所在的activity发起startActivityForResult，并在intent中带上请求码
    public void startActivityForResult(Intent intent, int requestCode) {
        if (getActivity() != null) {
            // The request code is also put in the intent, and the host activity starts the intent.
            // The result therefore arrives at the activity, which can route it by that extra.
            intent.putExtra("activity_request_code",
                    requestCode);
            getActivity().startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    private boolean handleFinishByMultiWindows() {
        if (multiWindowExtra != null && mActivity != null) {
            // mOpenId, as a string, is the window key. A true return means MultiWindows closed the
            // window.
            MultiWindows.INSTANCE.closeWindow(String.valueOf(mOpenId), (FragmentActivity) mActivity);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Copy-on-write iteration walks a snapshot. Callbacks may register or unregister while the
        // event is sent, without changing the current pass.
        for (ExtUIFragmentLifecycleCallback callback : mLifecycleCallbacks) {
            callback.onStart();
        }
    }

    public void addView(View view, RelativeLayout.LayoutParams params) {
        if (mWebView == null) {
            return;
        }
        // Views are added to the web view's parent, so they share its container. These calls do
        // nothing before the web view exists.
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        parent.addView(view, params);
    }

    public void removeView(View view) {
        if (mWebView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        parent.removeView(view);
    }

    public void registerFragmentLifecycleCallbacks(ExtUIFragmentLifecycleCallback callback) {
        mLifecycleCallbacks.add(callback);
    }

    public void unregisterFragmentLifecycleCallbacks(ExtUIFragmentLifecycleCallback callback) {
        synchronized (mLifecycleCallbacks) {
            // Only the first entry that is the same instance is removed. A callback added twice
            // needs two unregister calls.
            for (int i = 0, size = mLifecycleCallbacks.size(); i < size; ++i) {
                if (mLifecycleCallbacks.get(i) == callback) {
                    mLifecycleCallbacks.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * 视频显示成全屏
     */
    private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // Only one fullscreen view exists at a time. A second request is refused at once through
        // its own callback.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        WwLog.i("JsWebFragment.FullScreen", "show custom view for full screen");
        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(mActivity);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        QMUIDisplayHelper.showStatusBar(mActivity, false, false);
        customViewCallback = callback;

        if (mActivity instanceof SuperActivity) {
            SuperActivity activity = (SuperActivity) mActivity;
            // The watermark is hidden only when it was turned on.
            if (mOpenWaterMask) {
                //全屏的时候,需要隐藏水印
                activity.removeWaterMask();
                activity.updateWaterMask();
            }
        }

        // Phones switch to landscape (0). Pads keep their current requested orientation, so no
        // change is made.
        changeOrientationForFullScreenVedio(getOrientationForFullScreenVedio());
    }

    /**
     * 隐藏视频全屏
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }

        WwLog.i("JsWebFragment.FullScreen", "hide custom view from full screen");

        QMUIDisplayHelper.showStatusBar(mActivity, true);

        FrameLayout flFullScreen = (FrameLayout) mActivity.getWindow().getDecorView();
        // The container is removed and the fields are cleared before the page is told the view is
        // hidden. By the time the callback runs, showCustomView would accept a new view.
        flFullScreen.removeView(fullscreenContainer);
        mRootView.setFitsSystemWindows(true);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();

        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }

        recoverOrientationFromFullScreenVedio();
    }

    private void changeOrientationForFullScreenVedio(int newOrientation) {
        if (mActivity == null) {
            return;
        }

        // The current orientation is stored so recoverOrientationFromFullScreenVedio can restore
        // it.
        oldRequestOrientation = mActivity.getRequestedOrientation();
        if (newOrientation != oldRequestOrientation) {
            mActivity.setRequestedOrientation(newOrientation);
            WwLog.i("JsWebFragment.FullScreen", "set request orientation for full screen: ", newOrientation);
        }
    }

    private void recoverOrientationFromFullScreenVedio() {
        if (mActivity == null) {
            return;
        }

        if (mActivity.getRequestedOrientation() != oldRequestOrientation) {
            mActivity.setRequestedOrientation(oldRequestOrientation);
            WwLog.i("JsWebFragment.FullScreen", "recover request orientation from full screen: ", oldRequestOrientation);
        }

        // The value is reset after restoring, so a later recover without a change restores only to
        // unspecified.
        oldRequestOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /**
     * @return 视频全屏时要设定的屏幕方向
     */
    private int getOrientationForFullScreenVedio() {
        if (mActivity == null) {
            // This is SCREEN_ORIENTATION_UNSPECIFIED. The value is never used, because
            // changeOrientationForFullScreenVedio returns early without an activity.
            return -1;
        }

        if (!WwUtil.isPad()) {
            return 0;
        }

        return mActivity.getRequestedOrientation();
    }

    public interface JsWebExtraKey {
        String EXTRA_KEY_JS_CALLBACK_ID = "extra_js_callback_id";
    }

    final String getValidUrl(String url) {
        return WwUtil.IWWUTIL_DELEGATE.getValidUrl(url);
    }

    /**
     * The web page's own title wins. mExtraTitle is used only when the page title is null or
     * empty, and the result is never null.
     */
    private String getTopBarWebTitle(String webViewTitle) {
        if (!TextUtils.isEmpty(webViewTitle)) {
            return webViewTitle;
        } else {
            return TextUtils.isEmpty(mExtraTitle) ? "" : mExtraTitle;
        }
    }

    public int getLayoutResourceId() {
        return com.veltevio.wxwork.R.layout.js_web_app_layout;
    }

    public boolean isMainTabH5App() {
        return false;
    }

    protected boolean openWebView(Bundle paramsData) {
        return false;
    }

    protected boolean webViewDisableBounce(Bundle paramsData) { return true; }

    protected void onWebViewLoadStarted() {
    }

    public interface MsgCodeStatic {
        int MSG_LISHI_H5_BTN_REFRESH = 0;
        int MSG_H5_BACK_STEP = 1000;
    }

    /**
     * ERR_NONE (0) means no error page is shown.
     */
    public interface WebErrorPageType {
        int ERR_NONE = 0;
        int ERR_NO_NETWORK_CONNECTION = 1;
        int ERR_BAD_URL_REQUEST = 2;
        int ERR_SSL = 3;
    }

    protected void sendCardMsg(JsApiHandler jsApiHandler, String event, Bundle paramsData) {
    }

    protected void showActionMenu(JsApiHandler jsApiHandler, String event, Bundle paramsData) {
    }

    protected void showAlertWithInputField(JsApiHandler jsApiHandler, String event, Bundle paramsData) {
    }

    interface PermissionCode {
        int PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;
    }

    /**
     * Each request code must stay distinct so activity results can be routed back to the right
     * call.
     */
    public interface RequestCode {
        int REQUEST_CODE_SELECT_IMAGE = 1100;
        int REQUEST_CODE_SELECT_CONTACT = 1101;
        int REQUEST_CODE_PREVIEW_IMAGES = 1102;
        int REQUEST_CODE_SELECT_CONVERSATION = 1103;
        int REQUEST_CODE_SELECT_IMAGE2 = 1104;
        int REQUEST_CODE_SHOT_IMAGE = 1105;
        int REQUEST_CODE_UPLOAD_FILE = 1106;
        int REQUEST_CODE_GESTURE_VERIFY_OVERRIDE_URL = 1107;
        int REQUEST_CODE_GESTURE_VERIFY_LOAD_URL = 1108;
        int REQUEST_CODE_SHOT_VIDEO = 1111;
        int REQUESR_CODE_REAL_NAME_VERIFICATION = 1112;
        int REQUEST_CODE_VERIFY_GESTURE = 2000;
    }

    public int showClosePageIndex() {
        return -1;
    }

    public boolean topBarStatusCanChange() {
        return false;
    }

    class stopRecordVoiceBufferInterface extends I3rdJsInterface {

        public stopRecordVoiceBufferInterface(JsApiHandler jsApiHandler, String event) {
            super(jsApiHandler, event);
        }

        @Override
        public void run(JsApiHandler jsApiHandler, final String event, Bundle paramsData) {
            // Any data still buffered since the last timed flush is sent before recording stops,
            // so the tail of the recording reaches the page.
            if (mRecordString.length() > 0) {
                // emit onRecordBufferReceived
                Map<String, Object> resultData = new HashMap<String, Object>();
                resultData.put("buffer", mRecordString.toString());
                mRecordString.delete(0, mRecordString.length());
                mJsApiHandler.sendJsEvent("onRecordBufferReceived", resultData);
            }

            WwLog.w("Wx3rdJsApi", "stopRecordVoiceBuffer");
            VoiceMsgEngine.getSingleInstance().stopRecord();
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            // The encoder is released and cleared so the next start builds a fresh TRSpeex
            // instance.
            if (mSpeex != null) {
                mSpeex.speexRelease();
                mSpeex = null;
            }
            if (mTopBar != null) {
                mTopBar.setButton(TopBarView.ButtonID.SUB_TITLE_BUTTON, 0, 0);
            }
            notifySuccess(event, hashMap);
            RecordVoiceBufferNotificationService.Companion.stop(mContext);
        }

    }

    class playSpeexFile extends I3rdJsInterface {

        public playSpeexFile(JsApiHandler jsApiHandler, String event) {
            super(jsApiHandler, event);
        }

        @Override
        public void run(JsApiHandler jsApiHandler, final String event, Bundle paramsData) {
            if (mSpeex == null) {
                mSpeex = new TRSpeex();
                mSpeex.speexDecodeInit();
            }

            File spxFile = new File(VoiceMsgEngine.getVoiceMsgFilePath("test.spx"));
            File decodeFile = new File(VoiceMsgEngine.getVoiceMsgFilePath("test.spx.decode"));
            if (!decodeFile.getParentFile().exists()) {
                decodeFile.getParentFile().mkdirs();
            }
            if (decodeFile.exists()) {
                decodeFile.delete();
            }
            if (spxFile.exists()) {
                byte[] allData = FileUtil.readFile(spxFile);
                WwLog.d("I3rdJsInterface", "playSpeexFile all data size", allData.length);
                // Playback format is fixed at 32000 Hz, mono, 16-bit PCM in streaming mode,
                // regardless of the rate used for recording.
                int minBufferSize = AudioTrack.getMinBufferSize(32000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 32000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
                audioTrack.play();
                try {
                    // decode in 60-byte frames
                    for (int index = 0; index < allData.length - 60; index += 60) {
                        byte[] decodeData = mSpeex.speexDecode(allData, index, (allData.length - index <= 60 ? allData.length - index : 60));
                        audioTrack.write(decodeData, 0, decodeData.length);
                        WwLog.d("I3rdJsInterface", "playSpeexFile decode ok, size", decodeData.length);
                    }
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
                audioTrack.stop();
                audioTrack.release();

                WwLog.d("I3rdJsInterface", "playSpeexFile decode finished, size", decodeFile.length());
            }
        }
    }

    class startRecordVoiceBufferInterface extends I3rdJsInterface implements IRecordListener {


        String mRecordFileName;
        private String mCallbackId;
        private File mSpxFile = null;

        public startRecordVoiceBufferInterface(JsApiHandler jsApiHandler, String event) {
            super(jsApiHandler, event);
        }

        @Override
        public void run(final JsApiHandler jsApiHandler, final String event, final Bundle paramsData) {
            WwLog.w("startRecordVoiceBufferInterface", "run");
            // When checkVoip reports true, the request fails immediately and the microphone is not
            // touched.
            if (WeworkUtil.checkVoip(false)) {
                notifyFail(event);
                return;
            }
            PermissionUtils.checkMicPermission(new PermissionUtils.IPermissionCallback() {

                @Override
                public void call(boolean hasPermission) {
                    WwLog.w("startRecordVoiceBufferInterface", "checkMicPermission", hasPermission);
                    if (!hasPermission) {
                        notifyFail(event, "no_permission");
                        return;
                    }


                    // Recorded only after permission is granted, so onError fails the call that
                    // actually started recording.
                    mCallbackId = event;

                    mRecordFileName = VoiceMsgEngine.createVoiceMsgName();
                    // A failed init on a new encoder releases it and leaves mSpeex null, which the
                    // next attempt treats as "create again". An existing encoder is re-initialized
                    // in place.
                    if (mSpeex == null) {
                        mSpeex = new TRSpeex();
                        try {
                            WwLog.e("startRecordVoiceBufferInterface", "speex init err", mSpeex.speexInit());
                        } catch (Throwable e) {
                            WwLog.e(startRecordVoiceBufferInterface.this.event, e);
                            mSpeex.speexRelease();
                            mSpeex = null;
                            notifyFail(mCallbackId);
                            return;
                        }
                    } else {
                        WwLog.e("startRecordVoiceBufferInterface", "speex init err", mSpeex.speexInit());
                    }

                    // A missing or non-numeric value leaves 0, which selects the 60-second default
                    // below.
                    int maxDuration = 0;
                    try {
                        maxDuration = Integer.parseInt(paramsData.getString("maxDuration"));
                    } catch (Throwable e) {
                        WwLog.e("I3rdJsInterface", "startRecordVoiceBufferInterface cast to integer err: ", e);
                    }
                    // Used when "sampleRate" is absent or not an integer. Unlike the startRecord
                    // path, no range check is applied here.
                    int sampleRate = 16000;
                    try {
                        sampleRate = Integer.parseInt(paramsData.getString("sampleRate"));
                    } catch (Throwable e) {
                        WwLog.e("I3rdJsInterface", "startRecordVoiceBufferInterface cast to integer err: ", e);
                    }

                    WwLog.i("I3rdJsInterface", "startRecordVoiceBufferInterface maxDuration", maxDuration, "sampleRate", sampleRate);

                    VoiceMsgEngine.ControlParam ctrlParam = new VoiceMsgEngine.ControlParam();
                    // Nothing is written to file by the engine here. Audio reaches the page only
                    // through onBuffer.
                    ctrlParam.needRecordToFile = false;
                    // Seconds are converted to milliseconds. For example, maxDuration 30 gives
                    // 30000, and 0 or a negative value gives 60000.
                    ctrlParam.maxRecordDuration = (maxDuration <= 0 ? 60 : maxDuration) * 1000;
                    ctrlParam.listener = startRecordVoiceBufferInterface.this;
                    ctrlParam.fileName = "test";
                    ctrlParam.voiceParam.sampleRate = sampleRate;
                    VoiceMsgEngine.getSingleInstance().startRecord(ctrlParam);
                    mSpxFile = new File(VoiceMsgEngine.getVoiceMsgFilePath("test.spx"));
                    if (!mSpxFile.getParentFile().exists()) {
                        mSpxFile.getParentFile().mkdirs();
                    }
                    // Clears any file left by an earlier session at the path that playSpeexFile
                    // reads.
                    mSpxFile.delete();
                    notifySuccess(mCallbackId, null);
                    // Set only after the success notification, that is, after recording was
                    // requested.
                    mIsStartRecordVoiceBufferInterfaceSuccess = true;
                }
            });
        }

        @Override
        public void onAmpChanged(int amp) {
        }

        /**
         * Called with raw PCM chunks from the recorder. Each chunk is Speex-encoded and then
         * Base64-encoded on its own. A flushed buffer is therefore a concatenation of separately
         * padded Base64 pieces, not one continuous stream.
         */
        @Override
        public void onBuffer(byte[] data) {
            Log.i("I3rdJsInterface", "onBuffer " + Thread.currentThread().getName() + " " + (data == null ? "null" : data.length));
            byte[] bytes;
            try {
                bytes = mSpeex.speexEncode(data, 0, data.length);
                Log.i("I3rdJsInterface", "onBuffer after encode bytes.length=" + bytes.length);
            } catch (Throwable e) {
                WwLog.e("I3rdJsInterface", "onBuffer 3304", e);
                // If encoding fails, only this chunk is dropped. Recording continues and later
                // chunks are still buffered.
                return;
            }
            // NO_WRAP keeps line breaks out of the string handed to JavaScript.
            String base64String = Base64.encodeToString(bytes, Base64.NO_WRAP);
            mRecordString.append(base64String);
            // The buffer is flushed to the page at most once per RECORD_INTERVAL ms. Chunks
            // arriving in between accumulate in mRecordString.
            if (System.currentTimeMillis() - mLastRecordTime > RECORD_INTERVAL) {
                // emit onRecordBufferReceived
                Map<String, Object> resultData = new HashMap<String, Object>();
                resultData.put("buffer", mRecordString.toString());
                mRecordString.delete(0, mRecordString.length());
                Log.i("I3rdJsInterface", "onBuffer base64 " + base64String);
                mJsApiHandler.sendJsEvent("onRecordBufferReceived", resultData);
                mLastRecordTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onCompletion() {
            if (mTopBar != null) {
                mTopBar.setButton(TopBarView.ButtonID.SUB_TITLE_BUTTON, 0, 0);
            }
        }

        @Override
        public void onError() {
            notifyFail(mCallbackId);
        }

        @Override
        public void onElapseChanged(int elapse) {
        }

        @Override
        public void onStart(int channel) {
            if (mTopBar != null) {
                // The same top-bar button shows a recording label while capture is running, and
                // the other callbacks clear it again.
                mTopBar.setButton(TopBarView.ButtonID.SUB_TITLE_BUTTON, 0, com.veltevio.wxwork.R.string.message_record_voice_jsapi);
            }
            // Started on onStart and stopped in onStop or stopRecordVoiceBuffer, so the
            // notification only lasts while recording runs.
            RecordVoiceBufferNotificationService.Companion.start(mContext);
        }

        @Override
        public void onStop() {
            if (mTopBar != null) {
                mTopBar.setButton(TopBarView.ButtonID.SUB_TITLE_BUTTON, 0, 0);
            }
            RecordVoiceBufferNotificationService.Companion.stop(mContext);
        }

    }

    class VoiceRecordJsInterface extends I3rdJsInterface implements IRecordListener {

        String mRecordFileName;
        private String mCallbackId;

        public VoiceRecordJsInterface(JsApiHandler jsApiHandler, String event) {
            super(jsApiHandler, event);
        }

        @Override
        public void onAmpChanged(int amp) {
        }

        @Override
        public void onBuffer(byte[] buffer) {
        }

        @Override
        public void onCompletion() {
            if (mTopBar != null) {
                mTopBar.setButton(TopBarView.ButtonID.SUB_TITLE_BUTTON, 0, 0);
            }
            notifyOnVoiceRecordEnd("onCompletion");
        }

        @Override
        public void onError() {
            notifyFail(mCallbackId);

        }

        @Override
        public void onElapseChanged(int elapse) {
        }

        @Override
        public void onStart(int channel) {
            if (mTopBar != null) {
                mTopBar.setButton(TopBarView.ButtonID.SUB_TITLE_BUTTON, 0, com.veltevio.wxwork.R.string.message_record_voice_jsapi);
            }
        }

        @Override
        public void onStop() {
            if (mTopBar != null) {
                mTopBar.setButton(TopBarView.ButtonID.SUB_TITLE_BUTTON, 0, 0);
            }
        }

        @Override
        public void run(JsApiHandler jsApiHandler, String event, Bundle paramsData) {
            WwLog.w("Wx3rdJsApi", event);
            StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_startRecord", 1);
            if (WeworkUtil.checkVoip(false)) {
                notifyFail(event);
                return;
            }

            /**
             * @params paramsData
             * @key duration 录音时长
             * @key sampleRate 采样率
             * @key numberOfChannels 录音通道数
             * @key encodeBitRate 编码码率
             * @key format 音频格式
             *
             */
            String duration = paramsData.getString("duration", "");
            int sampleRate;
            try {
                sampleRate = Integer.parseInt(paramsData.getString("sampleRate", "16000"));
            } catch (NumberFormatException e) {
                notifyFail(event, "sampleRate invalid");
                return;
            }
            int numberOfChannels = 1;
            try {
                numberOfChannels = Integer.parseInt(paramsData.getString("numberOfChannels", "1"));
            } catch (Throwable er) {
                Log.e("Wx3rdJsApi", er.getMessage());
            }
            String encodeBitRate = paramsData.getString("encodeBitRate", "");
            String format = paramsData.getString("format", "");


            // Only a single channel is accepted.
            if (!Arrays.asList(1).contains(numberOfChannels)) {
                notifyFail(event, "numberOfChannels invalid");
                return;
            }
            // Must be one of the listed rates, otherwise the call fails before recording starts.
            if (!Arrays.asList(8000, 11025, 12000, 16000, 22050, 24000, 32000, 44100, 48000).contains(sampleRate)) {
                notifyFail(event, "sampleRate invalid");
                return;
            }

            mCallbackId = event;

            mRecordFileName = VoiceMsgEngine.createVoiceMsgName();

            // Recording starts 100 ms later on the calling thread's Looper. That thread must have
            // a Looper for new Handler() to work.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VoiceMsgEngine.getSingleInstance().startRecord(mRecordFileName, VoiceRecordJsInterface.this);
                }
            }, 100);

        }

        /**
         * Nothing is sent if the recorded file does not exist. The full path is reported as
         * localId, and VoicePlayJsInterface accepts it because it lies in the voice message
         * folder.
         */
        private void notifyOnVoiceRecordEnd(String reason) {
            WwLog.w("Wx3rdJsApi", "notifyOnVoiceRecordEnd reason:", reason);
            String filePath = VoiceMsgEngine.getVoiceMsgFilePath(mRecordFileName);
            if (!FileUtil.isFileExist(filePath)) {
                return;
            }
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("localId", filePath);
            mJsApiHandler.sendJsEvent("onVoiceRecordEnd", param);
        }

    }

    class VoicePlayJsInterface extends I3rdJsInterface implements IPlayerListener {

        String mLocalId;
        private String mCallbackId;

        public VoicePlayJsInterface(JsApiHandler jsApiHandler, String event) {
            super(jsApiHandler, event);
        }

        @Override
        public void run(JsApiHandler jsApiHandler, String event, Bundle paramsData) {
            StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_playVoice", 1);
            /**
             * @params paramsData
             * @key localId 需要播放的音频的本地ID
             */
            mCallbackId = event;
            String localId = paramsData.getString("localId");
            if (!isInVoiceMsgFolder(localId)) {
                notifyFail(event, "localId invalid");
                return;
            }
            // Resume only when the player has started, is paused, and is asked for the same
            // localId again. Any other case restarts playback from the beginning with this
            // listener.
            if (SilkPlayerEngine.getInstance().hasStarted() && SilkPlayerEngine.getInstance().isPause() && TextUtil.equalsString(localId, mLocalId)) {
                SilkPlayerEngine.getInstance().resumePlay();
            } else {
                SilkPlayerEngine.getInstance().startPlay(localId, true, this);
            }
            // Stored after the branch, so the next call compares against the file just requested.
            mLocalId = localId;
        }

        /**
         * Accepts a path only if it resolves inside the directory that holds the voice message
         * files. Null or empty input, a missing parent, or an IOException all return false.
         */
        private boolean isInVoiceMsgFolder(String path) {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            // The base directory is taken from where "test.spx" would live, so it always matches
            // the folder the recording code writes to.
            File baseDir = new File(VoiceMsgEngine.getVoiceMsgFilePath("test.spx")).getParentFile();
            if (baseDir == null) {
                return false;
            }
            try {
                // Both sides are canonicalized so ".." segments and symlinks are resolved before
                // comparing. The trailing separator keeps a sibling such as ".../voice2/x" from
                // matching the base ".../voice".
                String basePath = baseDir.getCanonicalPath() + File.separator;
                String filePath = new File(path).getCanonicalPath();
                return filePath.startsWith(basePath);
            } catch (IOException e) {
                WwLog.e("Wx3rdJsApi", "isInVoiceMsgFolder", e);
                return false;
            }
        }

        /**
         * Events are sent only while the file still exists. localId is echoed back exactly as the
         * page passed it.
         */
        private void notifyOnVoicePlayStart() {
            WwLog.w("Wx3rdJsApi", "notifyOnVoicePlayStart");
            if (!FileUtil.isFileExist(mLocalId)) {
                return;
            }
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("localId", mLocalId);
            mJsApiHandler.sendJsEvent("onVoicePlayBegin", param);
        }

        private void notifyOnVoicePlayEnd(String reason) {
            WwLog.w("Wx3rdJsApi", "notifyOnVoiceRecordEnd reason:", reason);
            if (!FileUtil.isFileExist(mLocalId)) {
                return;
            }
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("localId", mLocalId);
            mJsApiHandler.sendJsEvent("onVoicePlayEnd", param);
        }

        @Override
        public void onCompletion() {
            notifyOnVoicePlayEnd("onCompletion");
        }

        @Override
        public void onError() {
            notifyFail(mCallbackId);
        }

        @Override
        public void onStart() {
            notifyOnVoicePlayStart();
        }

        @Override
        public void onStop() {
        }

    }
}
