/*
 * Hosts an in-app web page on the X5 WebView: the static start methods pack title, URL, message
 * ids, auth type and display flags into an Intent, initData reads them back, and initView wires
 * the WebView clients and loads the page. Every load goes through loadUrl and checkAndRedirectUrl,
 * which may first add auth parameters or swap the URL for a redirect. Injected scripts report the
 * page icon and description back through onJsPrompt into mWebIconUrl, mWebDescription and
 * mShareThumb, which the share, forward, mail and favorite actions of the top-bar menu then read.
 * Picker results come back through onActivityResult under the request code the action used, and
 * long-pressed images go through a separate dialog that shares mPath with the 257 result branch.
 */
package com.tencent.wework.common.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.pb.common.util.ProxySettings;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.model.FontEngine;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.GoogleMailHelper;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.QBarUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.UrlAuthHelper;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WwWebView;
import com.tencent.wework.common.web.WebviewRequestInterceptor;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.launch.AppInteractHelper;
import com.tencent.wework.login.controller.LoginGuideActivity;
import com.tencent.wework.login.model.ScanHelper;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.setting.controller.WeWorkFontEngine;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.wework.setting.views.FontSizeSettingView;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.IExchangeStCallback;
import com.tencent.weworklocal.foundation.callback.MailAuthCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.ConversationMember;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.MailConfig;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The four interfaces are the long-press handler (image actions), the download handler (file
 * preview), top-bar clicks (close and the more menu) and the font panel callback (onSizeChanged).
 */
public class CommonWebViewActivity extends SuperActivity implements
		View.OnLongClickListener, DownloadListener,
		TopBarView.IOnButtonClickedListener,
		FontSizeSettingView.FontSizeChangeListener {
	protected TopBarView mTopBar = null;
	protected WwWebView mWebView = null;
	protected ProgressBar mProgressBar = null;
	protected String mUrl = null;
	protected String mTitle = null;
	/**
	 * Local id, sub id, remote id and conversation id of the chat message the page came from;
	 * forward, favorite and the favorite-label check use them to find that message, and 0 means
	 * there is none.
	 */
	private long mMessageId = 0;
	private int mMessageSubId = 0;
	private long mMessageRemoteId = 0;
	private long mConvId = 0;
	private DropdownMenu mDropdownMenu = null;
	/**
	 * Cookie string from EXTRA_WEB_VIEW_COOKIE; when it is non-empty, initView writes it for mUrl
	 * before the first load.
	 */
	private String mCookie = "";
	/**
	 * Filled from EXTRA_WEB_IMAGE_CONTENT_URL or by the parsecontenticon prompt; while it is
	 * empty, each finished page injects the icon-finding script again.
	 */
	public String mWebIconUrl = "";
	/**
	 * Set by the parsecontentdesp prompt and used by getWebDescription when the WebView has no
	 * content description.
	 */
	public String mWebDescription = "";
	/**
	 * Thumbnail for WX sharing: the page favicon from onReceivedIcon or the bitmap loaded from the
	 * icon URL, whichever arrives last; it can stay null.
	 */
	public  Bitmap mShareThumb = null;// 分享缩略图

	/**
	 * Decides whether the more menu shows a favorite item; a valid mail attachment forces it to
	 * true.
	 */
	public boolean mIsCanFav = true;

	/**
	 * Cleared by the caller to keep the more button off whatever the URL is; mIsCanDoMore depends
	 * on it.
	 */
	private boolean mHasMoreOp = true;

	/**
	 * When true, initView adds the more button (RIGHT_BUTTON3) that opens the dropdown menu.
	 */
	private boolean mIsCanDoMore = false;
	private boolean mHideMoreMenu = false;
	/**
	 * -1 unless the caller passes it; the value 3 switches the favorite item to a cancel label,
	 * lets favorite cancel and close, and adds a stats record when forwarding.
	 */
	private int mFromType = -1;

	/**
	 * Mail attachment being shown; when set, forward sends the attachment file to the first chosen
	 * conversation and favorite collects it through MailUtil.
	 */
	private Mail mMail = null;
	private int mMailAttachmentIndex = -1;
	private String mMailAttachmentPath = "";
	
	/**
	 * tobe delete. DO NOT use it anymore
	 */
	private boolean mIsTpbarEnable = true;

	/**
	 * One of the AuthType values; it picks the loading path in checkAndRedirectUrl and turns on
	 * the GM proxy, user-agent, title-code and HTTP-auth handling.
	 */
	private int mAuthType = AuthType.AUTH_TYPE_NONE;

    /**
     * Limits the GM-mode reload in onReceivedError to one try for the whole activity.
     */
    private int mRetryCount = 0;
    /**
     * Read once at construction; in GM mode its host and port go to setProxy and its user and
     * password answer HTTP auth requests.
     */
    private ProxySettings.Proxy mProxy = ProxySettings.getProxy();
    /**
     * Corp config passed to addDownloadAuthHeader for each intercepted request; set at the end of
     * initData.
     */
    private Corpinfo.CorpConfig mCorpConfig;
    protected boolean mOpenWaterMask;
    protected boolean mIsTopbarBackgroundWhite = false;
    /**
     * Created with no Looper argument, so it posts to the thread that built the activity; the
     * prompt results and injected scripts are posted through it.
     */
    private Handler mHandler = new Handler();

    public static final String EXTRA_LOCAL_H5_LOGIN = "extra_local_h5_login";
	public static final String EXTRA_WEB_IMAGE_CONTENT_URL = "extra_web_image_content_url";
	public static final String EXTRA_WEB_VIEW_COOKIE = "extra_web_view_cookie";
	public static final String EXTRA_HIDE_MORE_MENU = "extra_hide_more_menu";
    public static final String EXTRA_OPEN_WATER_MASK = "open_water_mask";
    public static final String EXTRA_OPEN_APP_ID = "extra_open_app_id";
    public static final String EXTRA_OPEN_SEND_AUTH = "extra_open_send_auth";
    public static final String EXTRA_MAIL = "extra_mail";
	public static final String EXTRA_MAIL_ATTACHMENT_INDEX = "extra_mail_attachment_index";
	public static final String EXTRA_MAIL_ATTACHMENT_PATH = "extra_mail_attachment_path";
	public static final String EXTRA_IS_TOPBAR_WHITE = "EXTRA_IS_TOPBAR_WHITE";
	public static final String EXTRA_TAB_NAV_BAR_COLOR = "extra_tab_nav_bar_color";
    /**
     * Scheme prefix for local files; formatUrl adds it to absolute paths and onReceivedError
     * strips it to read the file.
     */
    private final static String LOCAL_URL_PREFIX = "file://";

    public static final String EXTRA_FORBID_BACK = "extra_forbid_back";
    public static final String EXTRA_REQEST_BANNER = "extra_reqest_banner";

    public static final String EXTRA_JS_CALL_STRING = "extra_js_call_string";

	/**
	 * Ids of the dropdown items; handleMenuClick switches on them, so each value must stay unique.
	 */
	public static final int FORWARD_ID = 1;
	public static final int SHAREWX_ID = 2;
	public static final int BROWSEROPPEN_ID = 3;
	public static final int MAIL_ID = 4;
	public static final int FAV_ID = 5;
	public static final int COPYLINK_ID = 6;
	public static final int MODIFYFONT_ID = 7;
	public static final int REFRESH_ID = 8;
	public static final int SHAREWXTIMELINE_ID = 9;

	public static final String EXTRA_IS_CAN_FAV = "extra_is_can_fav";
	public static final String EXTRA_WEB_HIDE_COLLECT = "extra_web_hide_collect";
	public static final String EXTRA_ONLY_OPEN = "extra_only_open";
	protected boolean mIsOnlyOpen;

	private static final String EXTRA_HAS_DO_MORE_OP = "extra_has_do_more_op";

	public static final String EXTRA_FROM_TYPE = "extra_from_type";

	public static final String EXTRA_RELATED_MESSAGE_ID = "extra_related_message_id";

	public static final String EXTRA_RELATED_MESSAGE_SUB_ID = "extra_related_message_sub_id";

	public static final String EXTRA_RELATED_MESSAGE_REMOTE_ID = "extra_related_remote_message_id";

	public static final String EXTRA_RELATED_MESSAGE_CONV_ID = "extra_related_conv_id";
	private static final String TAG = "CommonWebViewActivity";

    /**
     * Uses zero message ids, from type -1 and auth type 0 (AUTH_TYPE_NONE), and adds a preset icon
     * URL that skips the icon-finding script.
     */
    public static void startWebActivity(String title, String url, String imageContentUrl) {
        startWebActivity(title, url, 0, 0, 0, 0, -1, 0, imageContentUrl);
    }

    /**
     * The cookie is written into the cookie store for the URL before the first load.
     */
    public static void startWebActivityWithCokie(String title, String url, String cookie) {
        final Intent intent = createIntent(title, url, 0L, 0L, 0, 0L, -1, 0);
        intent.putExtra(EXTRA_WEB_VIEW_COOKIE, cookie);
        WwUtil.startActivitySafely(intent);
    }

    public static void startWebActivity(String title, String url) {
		final Intent intent = createIntent(title, url, 0L, 0L, 0, 0L, -1, 0);
		WwUtil.startActivitySafely(intent);
	}

    /**
     * Sets EXTRA_HIDE_MORE_MENU, which initData applies last, so no more button is shown.
     */
    public static void startWebActivityWithHideMoreMenu(String title, String url) {
        final Intent intent = createIntent(title, url, 0L, 0L, 0, 0L, -1, 0);
        intent.putExtra(EXTRA_HIDE_MORE_MENU, true);
        WwUtil.startActivitySafely(intent);
    }

    /**
     * Only-open mode cuts the menu to copy link, font and refresh; the white top bar switches the
     * bar style and the back and more icons to the blue set.
     */
    public static void startWebActivityOnlyOpen(String title, String url, boolean isOnlyOpen, boolean isWhiteTopbar) {
        final Intent intent = createIntent(title, url, 0L, 0L, 0, 0L, -1, 0);
        intent.putExtra(EXTRA_ONLY_OPEN, isOnlyOpen);
        intent.putExtra(EXTRA_IS_TOPBAR_WHITE, isWhiteTopbar);
        WwUtil.startActivitySafely(intent);
    }

    /**
     * Started from the given activity with startActivityForResult so the caller gets the result;
     * the GM auth flow returns the code, address and clear flag in it.
     */
    public static void startWebAuthActivity(final Activity activity, String title, String url, int authType, int code) {
		final Intent intent = createIntent(title, url, 0L, 0L, 0, 0L, -1, authType);
        activity.startActivityForResult(intent, code);
	}
	/**
	 * Full form for pages opened from a message, plus a preset icon URL.
	 */
	public static void startWebActivity(String title, String url, long msgId, long msgRemoteId, int msgSubId,
                                        long convId, int fromType, int authType, String imageContentUrl) {
        final Intent intent = createIntent(title, url, msgId, msgRemoteId, msgSubId, convId, fromType, authType);
        intent.putExtra(EXTRA_WEB_IMAGE_CONTENT_URL, imageContentUrl);
        WwUtil.startActivitySafely(intent);
    }

    /**
     * Same as the overload below with the watermark off.
     */
    public static void startWebActivity(String title, String url, long msgId, long msgRemoteId, int msgSubId,
                                        long convId, int fromType, int authType) {
        startWebActivity(title, url, msgId, msgRemoteId, msgSubId, convId, fromType, authType, false);
    }

    /**
     * The watermark flag becomes mOpenWaterMask, which shouldShowWaterMask returns and which goes
     * along to URL actions and file previews.
     */
    public static void startWebActivity(String title, String url, long msgId, long msgRemoteId, int msgSubId,
                                        long convId, int fromType, int authType, boolean openWaterMask) {
        final Intent intent = createIntent(title, url, msgId, msgRemoteId, msgSubId, convId, fromType, authType);
        intent.putExtra(EXTRA_OPEN_WATER_MASK, openWaterMask);
        WwUtil.startActivitySafely(intent);
    }

    /**
     * AUTH_TYPE_ST makes the initial URL always go through UrlAuthHelper.processSTAuthAndVid
     * before it loads.
     */
    public static void startAuthWebActivity(String title, String url) {
        startWebActivity(title, url, 0, 0, 0, 0, -1, AuthType.AUTH_TYPE_ST);
    }

	/**
	 * Opens a page tied to a message, with favorite and the more menu under the caller's control;
	 * remote id and conversation id are left at 0.
	 */
	public static void startWebActivity(String title, String url,
			long messageId, int messageSubIndex, boolean canFav, boolean hasMoreOp) {
		final Intent intent = createIntent(title, url, messageId, 0L,
				messageSubIndex, 0L, -1, 0);
		intent.putExtra(EXTRA_IS_CAN_FAV, canFav);
		intent.putExtra(EXTRA_HAS_DO_MORE_OP, hasMoreOp);
		WwUtil.startActivitySafely(intent);
	}

	public static void startWebActivity(String title, Mail mail,
			int mailAttachmentIndex, String mailAttachmentPath) {
		final Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT,
				CommonWebViewActivity.class);
		intent.putExtra("extra_web_title", title);
		intent.putExtra(EXTRA_IS_CAN_FAV, true);
		intent.putExtra(EXTRA_HAS_DO_MORE_OP, true);
		intent.putExtra(EXTRA_MAIL, mail);
		intent.putExtra(EXTRA_MAIL_ATTACHMENT_INDEX, mailAttachmentIndex);
		intent.putExtra(EXTRA_MAIL_ATTACHMENT_PATH, mailAttachmentPath);
		WwUtil.startActivitySafely(intent);
	}

	/**
	 * The key strings "extra_web_title", "extra_web_url" and "extra_auth_type" are written here as
	 * literals and read back under the same literals in initData, so both places must change
	 * together.
	 */
	public static Intent createIntent(String title, String url,
			long messageId, long msgRemoteId, int messageSubIndex, long convId,
			int fromType, int authType) {
		final Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT,
				CommonWebViewActivity.class);
		intent.putExtra("extra_web_title", title);
		intent.putExtra("extra_web_url", url);
		intent.putExtra(EXTRA_RELATED_MESSAGE_ID, messageId);
		intent.putExtra(EXTRA_RELATED_MESSAGE_REMOTE_ID, msgRemoteId);
		intent.putExtra(EXTRA_RELATED_MESSAGE_SUB_ID, messageSubIndex);
		intent.putExtra(EXTRA_RELATED_MESSAGE_CONV_ID, convId);
		intent.putExtra(EXTRA_FROM_TYPE, fromType);
		intent.putExtra("extra_auth_type", authType);
		return intent;
	}
	
	private static boolean isLocalUrl(String url) {
	    return !TextUtils.isEmpty(url) && url.startsWith(LOCAL_URL_PREFIX);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mUrl is set before super.onCreate so it is already there for anything the superclass
        // runs during creation; initData reads it again.
        mUrl = getIntent().getStringExtra("extra_web_url");
        super.onCreate(savedInstanceState);
    }

	@Override
	public View initLayout(LayoutInflater inflater) {
		setContentView(R.layout.common_web_activity_layout);
		return null;
	}

	/**
	 * Builds the menu and shows it below the more button that was clicked.
	 */
	private void doMore(View view) {
		initDropdownMenuOnce();
		mDropdownMenu.show(view);
	}

	/**
	 * Makes a new DropdownMenu on each call, so the favorite label always shows the favorite state
	 * at the moment the menu opens.
	 */
	private void initDropdownMenuOnce() {
		mDropdownMenu = new DropdownMenu(this, getResources()
				.getDimensionPixelSize(R.dimen.webview_dailog_width));
		mDropdownMenu
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						handleMenuClick(id);
					}
				});
		List<DropdownMenu.ItemData> datas = new ArrayList<DropdownMenu.ItemData>();
		// 可访问的网络地址提供完整菜单，否则只有转发和收藏
		if (WwUtil.isValidNetWorkUrl(mUrl)) {
			datas.add(new DropdownMenu.ItemData(
					R.drawable.drop_down_list_forwarding_item, WwUtil
							.getString(R.string.web_link_op_forward),
					FORWARD_ID));
			if (mIsCanFav) {
				boolean isInFavorite = CollectionFileEngine.getSingleInstance()
						.checkSelectMessageFavoriteState(mMessageId);
				// The cancel label needs both a stored favorite for mMessageId and from type 3;
				// any other case shows the plain favorite label.
				boolean isFavoriteSource = mFromType == 3;

				int textId = isInFavorite && isFavoriteSource ? R.string.web_link_op_cancel_favorite
						: R.string.web_link_op_favorite;
				datas.add(new DropdownMenu.ItemData(
						R.drawable.drop_down_list_favorite_item, WwUtil
								.getString(textId), FAV_ID));
			}
			// WX and browser items appear only when the enterprise policy allows sending to them,
			// and the WX items also need hasWeChatAbility.
			if(EnterpriseManagerEngine.isSecureAllowApplicationToWxOrBrowser()){
				if (WwConfig.hasWeChatAbility()) {
					datas.add(new DropdownMenu.ItemData(
							R.drawable.drop_down_list_wechat_item, WwUtil
							.getString(R.string.web_link_op_wxfriend),
							SHAREWX_ID));
					datas.add(new DropdownMenu.ItemData(
							R.drawable.drop_down_list_wechatfk_item, WwUtil
									.getString(R.string.web_link_op_share_timeline),
							SHAREWXTIMELINE_ID));
				}
				datas.add(new DropdownMenu.ItemData(
						R.drawable.drop_down_list_browser_item, WwUtil
								.getString(R.string.web_link_op_openbrowser),
						BROWSEROPPEN_ID));

			}
			// The mail item depends on its own policy check, separate from the WX and browser
			// check.
			if(EnterpriseManagerEngine.isSecureAllowToSendMail()){
				datas.add(new DropdownMenu.ItemData(
						R.drawable.drop_down_list_mail_item, WwUtil
								.getString(R.string.web_link_op_sendmail),
						MAIL_ID));
			}
			
			datas.add(new DropdownMenu.ItemData(
					R.drawable.drop_down_list_copy_item, WwUtil
							.getString(R.string.web_link_op_copylink),
					COPYLINK_ID));
			datas.add(new DropdownMenu.ItemData(
					R.drawable.drop_down_list_modfont_item, WwUtil
							.getString(R.string.web_link_op_modfont),
					MODIFYFONT_ID));
			datas.add(new DropdownMenu.ItemData(
					R.drawable.drop_down_list_refresh_item, WwUtil
							.getString(R.string.web_link_op_refresh),
					REFRESH_ID));
		} else {
			datas.add(new DropdownMenu.ItemData(
					R.drawable.drop_down_list_forwarding_item, WwUtil
							.getString(R.string.web_link_op_forward),
					FORWARD_ID));
			if (mIsCanFav) {
				boolean isInFavorite = CollectionFileEngine.getSingleInstance()
						.checkSelectMessageFavoriteState(mMessageId);
				boolean isFavoriteSource = mFromType == 3;

				int textId = isInFavorite && isFavoriteSource ? R.string.web_link_op_cancel_favorite
						: R.string.web_link_op_favorite;
				datas.add(new DropdownMenu.ItemData(
						R.drawable.drop_down_list_favorite_item, WwUtil
								.getString(textId), FAV_ID));
			}
		}

		// Only-open mode throws away everything built above and keeps only copy link, font and
		// refresh.
		if (mIsOnlyOpen){
		    datas.clear();
            datas.add(new DropdownMenu.ItemData(
                    R.drawable.drop_down_list_copy_item, WwUtil
                    .getString(R.string.web_link_op_copylink),
                    COPYLINK_ID));
            datas.add(new DropdownMenu.ItemData(
                    R.drawable.drop_down_list_modfont_item, WwUtil
                    .getString(R.string.web_link_op_modfont),
                    MODIFYFONT_ID));
            datas.add(new DropdownMenu.ItemData(
                    R.drawable.drop_down_list_refresh_item, WwUtil
                    .getString(R.string.web_link_op_refresh),
                    REFRESH_ID));
        }
        mDropdownMenu.setData(datas);

	}

	/**
	 * The long id from the adapter is cast to int; ids not listed do nothing, and both WX items
	 * call onShareWXFriend, with timeline set only for SHAREWXTIMELINE_ID.
	 */
	protected void handleMenuClick(long ID) {
		switch ((int) ID) {
		case FORWARD_ID:
			onForwardMsg();
			break;
		case SHAREWX_ID:
			onShareWXFriend(false);
			break;
		case BROWSEROPPEN_ID:
			onOpenWithBrowser();
			break;
		case MAIL_ID:
			onMail();
			break;
		case FAV_ID:
			onFavorite();
			break;
		case COPYLINK_ID:
			onCopyLink();
			break;
		case MODIFYFONT_ID:
			onModifyFont();
			break;
		case REFRESH_ID:
			onRefresh();
			break;
		case SHAREWXTIMELINE_ID:
			onShareWXFriend(true);
			break;
		}
	}

	/**
	 * Shares the WebView's current URL, not mUrl, with its title, a description of at most 50
	 * characters and mShareThumb, which may be null.
	 */
	protected void onShareWXFriend(boolean isTimeLine) {
		WXSDKEngine.getSingleInstance().sendLinkMsgToWX(getTargetUrl(),
				getWebTitle(), getWebDescription(), mShareThumb, isTimeLine,
				null);
	}

	/**
	 * Request code 114 comes back to onActivityResult, which hands the chosen contacts to
	 * doSendMail.
	 */
	protected void onMail() {
		if (!MailAppUtil.isMailAvailable()) {
			MailAppUtil.showMailAppInstallDialog(this);
		} else {
			SelectFactory.openSelectForMsgForward(this,
					114, 0L, 1L,
					null);
		}
	}

	/**
	 * Opens the current page, which can differ from mUrl after redirects, in whatever app handles
	 * ACTION_VIEW.
	 */
	protected void onOpenWithBrowser() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(getTargetUrl()));
		startActivity(intent);
	}

	/**
	 * The panel hides on any touch of the web view and after a size is chosen, so here it is shown
	 * again, set to the web view's current size and raised above the page.
	 */
	protected void onModifyFont() {
		if (mFontSetView != null) {
			mFontSetView.setVisibility(View.GONE);
			mFontSetView.setVisibility(View.VISIBLE);
			mFontSetView.setSelectedItem(WeWorkFontEngine
					.getFontEngineFontSize(mWebView));
			mFontSetView.bringToFront();
			mFontSetView.invalidate();
		}
	}

	/**
	 * Also called once by onReceivedError in GM mode as the retry.
	 */
	protected void onRefresh() {
		if (mWebView != null) {
			mWebView.reload();
		}
	}

	/**
	 * Copies the WebView's current URL, so after navigation the copied link is the page being
	 * shown, not the one first opened.
	 */
	protected void onCopyLink() {
		WwUtil.clipboardCopy("weblinkurl",
				getTargetUrl());
		ToastUtil.showToast(WwUtil.getString(R.string.has_copied),
				Toast.LENGTH_LONG);
	}

	/**
	 * Network pages are saved as a link message built from the current page. Message content with
	 * a stored favorite, a selected entity and from type 3 cancels that favorite and closes;
	 * without those it is added only when a conversation id exists. Mail attachments go to
	 * MailUtil.
	 */
	protected void onFavorite() {
		if (WwUtil.isValidNetWorkUrl(mUrl)) {
			MessageItem<WwRichmessage.LinkMessage> favItem = new MessageItem<WwRichmessage.LinkMessage>();
			favItem.setSenderId(AccountHelper.getLoginUserId());
			// Send time is in whole seconds; for example 1700000000123 ms becomes 1700000000.
			favItem.setSendTime((int) (System.currentTimeMillis() / 1000L));
			favItem.setContentType(13);
			favItem.setLinkMessages(getCurPageLinkMessage());

			CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(
					favItem, CommonWebViewActivity.this);
		} else if (mMessageId > 0) {
			boolean hasCollect = CollectionFileEngine.getSingleInstance()
					.checkSelectMessageFavoriteState(mMessageId);
			boolean fromFavoriteList = mFromType == 3;
			CollectionEntity entity = CollectionFileEngine.getSingleInstance()
					.getSelectedMessageEntity();
			if (hasCollect && entity != null && fromFavoriteList) {
				CollectionFileEngine.getSingleInstance()
						.cancelFavoriteByLocalId(entity.mLocalId);
				finish();
			} else if (mConvId > 0) {
				CollectionFileEngine.getSingleInstance()
						.addSingleFavoriteItem(mConvId, mMessageId,
								mMessageSubId, CommonWebViewActivity.this);
			}

		} else if (mMail != null) {
			MailUtil.collectMailAttach(this, mMail, mMailAttachmentIndex);
		}
	}

	/**
	 * Joins the link prefix string with mTitle for the forward picker; any failure gives an empty
	 * tip.
	 */
	private String getShareTips() {
		try {
			return TextUtils.concat(
					WwUtil.getString(R.string.conversation_summary_link),
					mTitle).toString();
		} catch (Throwable e) {
			return "";
		}
	}

	/**
	 * Network pages use code 113 and forward a new link message of the current page; messages and
	 * mail attachments use code 102 and forward the original item. Both are routed in
	 * onActivityResult.
	 */
	protected void onForwardMsg() {
		if (WwUtil.isValidNetWorkUrl(mUrl)) {
			SelectFactory.openSelectForMsgForwardSurpportMulti(this,
					113,
					1, 0L,
					1L, null, "", getShareTips(),
					null);
		} else if (mMessageId > 0 || mMail != null) {
			SelectFactory
					.openSelectForMsgForward(
							this,
							102,
							mConvId, mMessageId, String.valueOf(mMessageSubId));
		}
	}

	private String getWebTitle() {
		if (this.mWebView != null)
			return mWebView.getTitle() == null ? "" : mWebView.getTitle();
		else
			return "";
	}

	/**
	 * Uses the WebView's content description, else mWebDescription, and cuts the result to 50
	 * characters; if both are empty it returns the full target URL uncut. For example a
	 * 120-character description gives its first 50 characters.
	 */
	private String getWebDescription() {
		StringBuilder sb = new StringBuilder();
		if (this.mWebView != null && mWebView.getContentDescription() != null) {
			sb.append(mWebView.getContentDescription());
		}
		if (StringUtil.isNullOrEmpty(sb.toString())) {
			sb.append(mWebDescription);
		}

		final int maxLen = 50;
		int len = sb.length() > maxLen ? maxLen : sb.length();
		String description = sb.substring(0, len);

		if (StringUtil.isNullOrEmpty(description)) {
			description = getTargetUrl();
		}
		return description;
	}

	private String getImageUrl() {
		return mWebIconUrl == null ? "" : mWebIconUrl;
	}

	private String getTargetUrl() {
		return mWebView == null ? "" : mWebView.getUrl();
	}

	/**
	 * Prefers the WebView's current URL over mUrl; the fields are encoded with String.getBytes,
	 * that is the platform default charset. Any exception is logged and the partly filled message
	 * is still returned.
	 */
	private WwRichmessage.LinkMessage getCurPageLinkMessage() {
		WwRichmessage.LinkMessage linkMessage = new WwRichmessage.LinkMessage();
		try {
			linkMessage.title = this.getWebTitle().getBytes();
			String urlPath = mUrl;
			if (!StringUtil.isNullOrEmpty(mWebView.getUrl())) {
				urlPath = mWebView.getUrl();
			}
			linkMessage.linkUrl = urlPath.getBytes();
			linkMessage.imageUrl = this.getImageUrl().getBytes();
			linkMessage.description = this.getWebDescription().getBytes();
		} catch (Exception ex) {
			WwLog.e(TAG, "linkMsgBuilder err", ex);
		}
		return linkMessage;
	}

	/**
	 * Type 1 entries are users, collected into an array sized to the whole selection and filled
	 * from index 0. Each type 3 entry is a conversation whose members get their own mail at once.
	 * If checkSelfExit returns true for a conversation, the method stops, and no user mail is
	 * sent.
	 */
	private void doSendMail(Intent data) {
		if (data == null)
			return;

		ContactItem[] items = SelectFactory.getSelectedResultFromIntent(data);

		User[] users = null;
		int userCount = 0;
		for (ContactItem it : items) {
			switch (it.mType) {
			case 1:
				if (users == null) {
					users = new User[items.length];
				}
				users[userCount++] = it.mUser;
				break;
			case 3:
				if (MessageManager.checkSelfExit(this, it.getItemId())) {
					return;
				}
				handGroupMailSend(it.getItemId());
				break;
			}
		}

		if (users != null) {
			handleMailUsersSend(users);
		}
	}

	/**
	 * Users with a null display name or email are skipped; the mail opens only if at least one
	 * address is left, with the page title as subject and the current URL as body.
	 */
	private void handleMailUsersSend(User[] users) {
		if (users != null && users.length > 0) {
			List<String> names = new ArrayList<String>();
			List<String> emails = new ArrayList<String>();
			for (User usr : users) {
				UserInfo userInfo = UserInfo.getUserInfoFromUser(usr, null);
				if (userInfo.getDisplayName(false) == null
						|| userInfo.mEmail == null) {
					continue;
				}
				names.add(userInfo.getDisplayName(false));
				emails.add(userInfo.mEmail);
			}
			String title = getWebTitle();
			if (emails.size() > 0 && names.size() > 0) {
				MailAppUtil.sendMail(this, title, getTargetUrl(), names,
						emails, null, null);
			}
		}
	}

	/**
	 * Looks up the conversation by the picked item id and mails every member except the logged-in
	 * user; here empty names or emails are skipped too, not just null ones.
	 */
	private void handGroupMailSend(long itemId) {
		List<String> names = new ArrayList<String>();
		List<String> emails = new ArrayList<String>();

		ConversationItem cvi = ConversationEngine.getInstance()
				.getConversationItem(itemId);
		Conversation cv = cvi.getConversation();
		ConversationMember[] members = cv.getmMembers();
		if (members != null) {
			for (ConversationMember member : members) {
				ContactItem usrContact = new ContactItem(1,member.getUser(), 
						false);
				if(AccountHelper.isLoginContact(usrContact)) {
					continue;
				} else {
					UserInfo userInfo = UserInfo.getUserInfoFromUser(usrContact.mUser, null);
					if (StringUtil.isNullOrEmpty(userInfo.getDisplayName(false))
							|| StringUtil.isNullOrEmpty(userInfo.mEmail)) {
						continue;
					}
					names.add(userInfo.getDisplayName(false));
					emails.add(userInfo.mEmail);
				}
			}
		}
		String title = getWebTitle();
		if (emails.size() > 0 && names.size() > 0) {
			MailAppUtil.sendMail(this, title, getTargetUrl(), names, emails,
					null, null);
		}
	}

	/**
	 * For messages the item is looked up by conversation, remote, local and sub id; then, for from
	 * type 3, by the selected collection entity; then by the selected image item. With no item
	 * left, forwardMessage gets only the picker data. For a mail the attachment file is sent to
	 * the first chosen conversation alone.
	 */
	private void doForwardOrginalMsg(Intent data) {
		if (data == null) {
			return;
		}

		ContactItem[] items = SelectFactory.getSelectedResultFromIntent(data);
		if (items == null) {
			return;
		}

		boolean ok = false;
		if(mMail == null) {
			MessageItem msgItem = MessageManager.getInstance().getMessageItem(
					mConvId, mMessageRemoteId, mMessageId, mMessageSubId);
			
			if(msgItem == null){
				if(mFromType == 3){
					StatisticsUtil.addCommonRecordByVid(78502182, "my_favorite_send", 1);				
					CollectionEntity entity = CollectionFileEngine.getSingleInstance().getSelectedMessageEntity();
					if (entity != null){
						msgItem = entity.mMsgItem;
					}
				}
				if(msgItem == null){
					msgItem = CollectionFileEngine.getSingleInstance().getSelectedImageItem();
				} 
			}
			
			if (msgItem != null) {
				ok = MessageManager.forwardMessage(this, data, msgItem);
			} else {
				ok = MessageManager.forwardMessage(this, data);
			}
		} else {
			if(items != null && items.length > 0) {
				long conversationId = items[0].getItemId();
				Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
				// The attachment index is used here without the range check initData does;
				// initData only turns on forward for an index inside attachList.
				String attachPath = profile.getServiceManager().GetMailService().GetMailAttachmentSavePath(mMail.getInfo().attachList[mMailAttachmentIndex]);
				ok = MessageManager.getInstance().sendFileMessage(conversationId, attachPath, false);
			}
		}

		if (ok) {
			ToastUtil.showToast(R.string.has_sent,
					Toast.LENGTH_LONG);
		}
	}

	/**
	 * Builds one link message for the current page and sends it to each chosen conversation and to
	 * the chosen users. ok = ok ? ok : result keeps ok true once any send works, so one success is
	 * enough for the toast; checkSelfExit stops the whole method with no toast.
	 */
	private void doForwardMsg(Intent data) {
		if (data == null)
			return;

		WwRichmessage.LinkMessage lmsg = this.getCurPageLinkMessage();
		ContactItem[] items = SelectFactory.getSelectedResultFromIntent(data);
		int forwardType = SelectFactory.getForwardOpTypeFromIntent(data);

		MessageItem linkMsgItem = new MessageItem<WwRichmessage.LinkMessage>();
		linkMsgItem.setContentType(13);
		linkMsgItem.setLinkMessages(lmsg);
		List<User> userItemList = new ArrayList<User>();
		boolean ok = false;
		if(mFromType == 3){
			StatisticsUtil.addCommonRecordByVid(78502182, "my_favorite_send", 1);				
		}
		for (ContactItem curSelect : items) {
			long itemId = curSelect.getItemId();
			switch (curSelect.mType) {
			case 3:
				if (MessageManager.checkSelfExit(this, itemId)) {
					return;
				}
				boolean groupRst = MessageManager.getInstance()
						.forwardMessage(this, itemId, linkMsgItem, null);
				ok = ok ? ok : groupRst;
				break;
			case 1:
				userItemList.add(curSelect.mUser);
				break;
			}
		}

		if (!WwUtil.isEmpty(userItemList)) {
			// Forward types 0 and -1 send one message to all users together; any other type sends
			// one message to each user separately, for example three users give three calls.
			if (forwardType == 0
					|| forwardType == -1) {
				User[] selectItems = userItemList
						.toArray(new User[userItemList.size()]);
				boolean userRst = MessageManager.getInstance().forwardMessage(
						this, selectItems, linkMsgItem);
				ok = ok ? ok : userRst;
			} else {
				for (User item : userItemList) {
					User[] usr = new User[] { item };
					boolean userRst = MessageManager.getInstance()
							.forwardMessage(this, usr, linkMsgItem);
					ok = ok ? ok : userRst;
				}
			}
		}

		if (ok) {
			ToastUtil.showToast(R.string.has_sent,
					Toast.LENGTH_LONG);
		}
	}

	/**
	 * Font size panel, bound in bindView; initView sets it to the saved font level.
	 */
	protected FontSizeSettingView mFontSetView;
	/**
	 * Must run after bindView and initData: it reads mTopBar, mWebView, mFontSetView, mAuthType,
	 * mCookie and mUrl, sets up the clients and then does the first load.
	 */
	@Override
	public void initView() {
		if (mIsTopbarBackgroundWhite) {
			mTopBar.setDefaultWhiteStyle("");
		}
		// LEFT_BUTTON1 is the close icon, which finishes the activity; it stays hidden until the
		// web view has back history.
		mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_delete, -1);
		// If mTitle is empty, onReceivedTitle later puts the page title here.
		mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, mTitle);
		if (mIsCanDoMore) {
			int iconResId = mIsTopbarBackgroundWhite ? R.drawable.top_bar_more_blue : R.drawable.svg_topbar_icon_more;
			mTopBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, iconResId, 0, false);
		}
		updateWaterMask();
		mTopBar.setOnButtonClickedListener(this);

        // GM mode sets the proxy, clears every cookie and rewrites the user agent before any page
        // loads; finish resets the proxy again.
        if (mAuthType == AuthType.AUTH_TYPE_GM) {
            ProxySettings.setProxy(this, mProxy.host, mProxy.port);
            CookieManager.getInstance().removeAllCookie();
            setUserAgent(mWebView.getSettings());
        }

		// The download listener set further down replaces this one and calls the same
		// onDownloadStart.
		mWebView.getSettings().setSupportMultipleWindows(false);
		mWebView.setDownloadListener(this);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides; below that it shows and moves, so every new load brings it
				// back.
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
				WwLog.d(TAG, "onReceivedTitle urlTile: ", urlTile, " mTitle: ", mTitle);
				// In GM mode the page title carries the auth outcome. For "Success code=abc",
				// substring(13) cuts off the 13-character prefix and gives "abc", which goes into
				// gmailAuth; a title containing access_denied closes the activity.
				if (mAuthType == AuthType.AUTH_TYPE_GM && !TextUtils.isEmpty(urlTile)) {
					if (urlTile.startsWith("Success code=")) {
						mWebView.goBack();
						final Intent data = new Intent();
						data.putExtra("code", urlTile.substring(13));
						gmailAuth(data);
					} else if (urlTile.contains("access_denied")) {
						finish();
					}
				} else {
					// A title from the caller takes priority; page titles fill the top bar only
					// when none was given.
					if (TextUtils.isEmpty(mTitle)) {
						if (mTopBar != null)
							mTopBar.setButton(
									TopBarView.ButtonID.LEFT_BUTTON2,
									-1,
									urlTile);
					}
				}
			}

			@Override
			public void onReceivedIcon(WebView view, Bitmap bmp) {
				super.onReceivedIcon(view, bmp);
				if (bmp != null) {
				    mShareThumb = bmp;
				}
			}

			// Prompt channel for the scripts injected in doIconAndDescriptionApproach. Messages
			// with either prefix are consumed, result.cancel() is called and true is returned so
			// no dialog appears; the values are written on mHandler's thread.
			@Override
			public boolean onJsPrompt(WebView view, String url, final String message,
									  String defaultValue, JsPromptResult result) {
				final String localUiPrefix = "parsecontenticon:";
				final String desPrefix = "parsecontentdesp:";
		    	if(message.startsWith(localUiPrefix)) {
		    		final String iconUrl = message.substring(localUiPrefix.length());
		    		WwLog.d(TAG, "onJsPrompt parsecontenticon", iconUrl);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mWebIconUrl = iconUrl;
							// The icon is fetched without the image cache, and when a bitmap
							// arrives it replaces mShareThumb.
							ImageCacheEngine.getSingleInstance().loadImageWithoutCache(mWebIconUrl, new ICallBackListener() {

								@Override
								public void onCallBack(Object sender, int forkey, BitmapDrawable drawable) {
									WwLog.d(TAG, "onJsPrompt drawable null:", mWebIconUrl, drawable == null);
									if (drawable != null) {
										mShareThumb = drawable.getBitmap();
									}
								}
							});
						}
					});
		    		result.cancel();
		    		return true;
		    	} else if(message.startsWith(desPrefix)) {
					final String desc = message.substring(desPrefix.length());
					WwLog.d(TAG, "onJsPrompt parsecontentdesp", desc);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mWebDescription = desc;
						}
					});
					result.cancel();
					return true;
				}
			  // Prompts without either prefix get the default handling.
			  return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});
		// The cache and history are cleared before the first load, so the first page has no back
		// history.
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				return WebviewRequestInterceptor.interceptor(url,
						com.tencent.weworklocal.common.controller.FileDownloadEngine
								.addDownloadAuthHeader(url, mCorpConfig, null));
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
				// Any exception while reading the request or intercepting it falls back to the
				// default behavior, so the request loads without interception.
				try {
					final String url = request.getUrl().toString();
					return WebviewRequestInterceptor.interceptor(url,
							com.tencent.weworklocal.common.controller.FileDownloadEngine
									.addDownloadAuthHeader(url, mCorpConfig, request.getRequestHeaders()));
				} catch (Exception e) {
					return super.shouldInterceptRequest(view, request);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(mAuthType == AuthType.AUTH_TYPE_GM){
					WwLog.w(TAG, "shouldOverrideUrlLoading mAuthType is: ", mAuthType);
					return false;
				}

				boolean handleFilePreview = AppInteractHelper.handleUrlAction(CommonWebViewActivity.this, url, mOpenWaterMask);
				WwLog.d(TAG, "shouldOverrideUrlLoading url: ", url ,"handleFilePreview ret: ", handleFilePreview);
				if(!handleFilePreview) {
					checkAndLoadUrl(view, url);
				}
				return true;
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
				if (mAuthType == AuthType.AUTH_TYPE_GM && handler != null) {
					handler.proceed(mProxy.user, mProxy.passwd);
				} else {
					super.onReceivedHttpAuthRequest(view, handler, host, realm);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				WwLog.w(TAG, "onPageStarted url is: ", url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (mRetryCount < 1 && mAuthType == AuthType.AUTH_TYPE_GM) {
				    mRetryCount++;
                    onRefresh();
                    WwLog.w(TAG, "onReceivedError ERR_TUNNEL_CONNECTION_FAILED? mAuthType == AuthType.AUTH_TYPE_GM, try refresh");
                }

				WwLog.d(TAG, "onReceivedError " , failingUrl);
				if (isLocalUrl(failingUrl)) {
					int index = failingUrl.indexOf(LOCAL_URL_PREFIX);
					String localFilePath = failingUrl.substring(index + LOCAL_URL_PREFIX.length());
					String text = FileUtil.readStringFromFile(localFilePath);
					view.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				WwLog.d(TAG, "onPageFinished " , url);
				super.onPageFinished(view, url);
				doIconAndDescriptionApproach(view, url);

				enableTopBarViewCloseButton(mWebView.canGoBack());
			}
		});

		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				CommonWebViewActivity.this.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
			}
		});

		// Returning false lets the WebView still get the touch; the font panel just hides.
		mWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mFontSetView != null) {
					mFontSetView.setVisibility(View.GONE);
				}
				return false;
			}
		});

		// Removes the searchBoxJavaBridge_ JavaScript interface on API 11 and above so page
		// scripts cannot reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		}

		// Starts the panel at the saved font level; onModifyFont sets it again from the web view
		// each time the panel opens.
		mFontSetView.setSelectedItem(FontEngine.getInstance().getFontLevel());
		// The cookie store is cleared and this cookie set for mUrl before loadUrl, so the first
		// request carries it.
		if (!StringUtil.isNullOrEmpty(mCookie)) {
			syncCookies(mUrl, mCookie);
		}

		// The first load goes through loadUrl with mUrl itself, so checkAndRedirectUrl sees url
		// equal to mUrl and takes the initial-URL branches.
		loadUrl(mWebView, mUrl);

		initTopBarViewBackButton();
	}

	/**
	 * Adds a back button at index 0 of the left button row, in front of the close button and
	 * title. Its side padding is half the icon's width, for example 24 px for a 48 px icon; it
	 * calls handleBack, and the close button is hidden until there is history.
	 */
	private void initTopBarViewBackButton() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 0, 0);

		ConfigurableTextView closeButton = new ConfigurableTextView(this);
		closeButton.setBackground(ContextCompat.getDrawable(this, R.drawable.top_bar_button_stateful_color));
		closeButton.setLayoutParams(params);

		Drawable backDrawable = WwUtil.getDrawable(mIsTopbarBackgroundWhite ? R.drawable.top_bar_back_blue : R.drawable.svg_topbar_icon_back);

		if (backDrawable != null) {
			int padding = backDrawable.getIntrinsicWidth()/2;
			closeButton.setPadding(padding, 0, padding, 0);
		}
		closeButton.setCompoundDrawablesWithIntrinsicBounds(
                !mIsTopbarBackgroundWhite ? R.drawable.svg_topbar_icon_back : R.drawable.top_bar_back_blue,
                0, 0, 0);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
		mTopBar.getTopBarLeftButtonsLayout().addView(closeButton, 0);

		enableTopBarViewCloseButton(false);
	}

	/**
	 * The back button and the close button split the work: back steps through page history, and
	 * the close button shown here finishes the activity at once.
	 */
	private void enableTopBarViewCloseButton(boolean enable) {
		TextView closeButton = mTopBar.getButton(TopBarView.ButtonID.LEFT_BUTTON1);
		if (closeButton != null) {
			closeButton.setVisibility(enable ? View.VISIBLE : View.GONE);
		}
	}

    private void setUserAgent(WebSettings settings) {
        String oldUserAgentString = settings.getUserAgentString();
        String replacedOldUserAgentString = null;
        String replacedAllOldUserAgentString = oldUserAgentString;
        Pattern pVersion = Pattern.compile("Version\\/[.0-9]* ");
        Pattern pChrome = Pattern.compile("Chrome\\/[.0-9]* ");
        Matcher aosMatchVersion = pVersion.matcher(oldUserAgentString);
        Matcher aosMatchChrome = pChrome.matcher(oldUserAgentString);
        if (aosMatchVersion.find()) {
            if (aosMatchChrome.find()) {
                replacedOldUserAgentString = aosMatchVersion.replaceAll("");
            } else {
                replacedOldUserAgentString = aosMatchVersion.replaceAll("Chrome/30.0.0.0 ");
            }
            replacedAllOldUserAgentString = replacedOldUserAgentString;
        }

        settings.setUserAgentString(replacedAllOldUserAgentString);
        WwLog.log(Log.INFO, TAG, "set user agent:" + settings.getUserAgentString());
    }

    /**
     * CookieSyncManager.createInstance must run before getInstance; all existing cookies are
     * removed first, so only the given cookie is left for the URL.
     */
    private void syncCookies(String url, String cookie) {
        CookieSyncManager.createInstance(WwUtil.APPLICATION_CONTEXT);
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.removeAllCookie();
        manager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

	/**
	 * The icon script runs only while no icon URL is known, so once one arrives later pages skip
	 * it. The description script runs on every call, 300 ms after page finish. Both report through
	 * window.prompt with the prefixes onJsPrompt consumes and go through loadUrl like any other
	 * URL.
	 */
	public void doIconAndDescriptionApproach(final WebView webView, String url) {
		WwLog.d(TAG, "onPageFinished ");
		if (StringUtil.isNullOrEmpty(mWebIconUrl)) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Takes the href of the first link whose rel is an icon-type value; if none
					// matches, it scans img tags for a src containing "logo", using the first
					// image instead when it is no wider. Setting the URL on a temporary img turns
					// a relative path into an absolute one.
					String qqUtil = "javascript:" + "function qualifyURL() {"
							+ "\tvar url = '';" + "\tvar img = document.createElement('img');"
							+ "\tvar nodeList = document.getElementsByTagName('link');"
							+ "\tvar imgListItem = document.getElementsByTagName('img');"
		                    + "\tfor (var i = 0; i < nodeList.length; i++) {"
		                    + "\t\tif ((nodeList[i].getAttribute('rel') == 'apple-touch-icon') ||"
		                    +"\t\t\t(nodeList[i].getAttribute('rel') == 'apple-touch-icon-precomposed') ||"
		                    + "\t\t\t(nodeList[i].getAttribute('rel') == 'icon') ||"
		                    + "\t\t\t(nodeList[i].getAttribute('rel') == 'Bookmark') ||"
		                    + "\t\t\t(nodeList[i].getAttribute('rel') == 'shortcut icon')) {"
		                    + "\t\t\turl = nodeList[i].getAttribute('href');" + "\t\t\tbreak;"
		                    + "\t\t};" + "\t};"
		                    + "\tif (url == '') {"
		                    + "\t\tfor (var i = 0; i < imgListItem.length; i++) {"
		                    + "\t\t\turl = imgListItem[i].getAttribute('src');"
		                    + "\t\t\tif(url.match('logo')){" +
                                "               if(imgListItem[i].width <= imgListItem[0].width) {" +
                                "                   url = imgListItem[0].getAttribute('src');" +
                                "\t            }"
		                    + "\t\t\t\tbreak;"
		                    + "\t\t\t}"
		                    + "\t\t}" + "\t};" + "\timg.src = url;" + "\turl = img.src;"
		                    + "\timg.removeAttribute(\'src\');"
		                    + "\treturn url;" + "};"
							+ "javascript:window.window.prompt('parsecontenticon:'+ qualifyURL());";
					CommonWebViewActivity.this.loadUrl(webView, qqUtil);
				}
			});

		}

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Returns the content of the first element named "description", else the page's
				// whole innerText, which getWebDescription later cuts to 50 characters.
				String javaUtil = "javascript:"
						+ "var getDescription = function(){"
						+ "var nodeList = document.getElementsByName(\"description\");"
						+ " if(nodeList.length > 0) "
						+ "return nodeList[0].getAttribute(\"content\");"
						+ "  else "
						+ "return " + "" + "  document.documentElement.innerText;"
						+ "};;javascript:window.window.prompt('parsecontentdesp:'+ getDescription());";
				loadUrl(webView, javaUtil);
			}
		}, 300);
	}

    /**
     * Schemes loaded inside the WebView; checkAndLoadUrl lowercases the scheme before this lookup.
     */
    private static final String[] HANDLED_SCHEMES = {
        "http", "https",
        "file"
    };

    private void checkAndLoadUrl(WebView view, String url) {
		if(url == null) {
			return;
		}
    	final Uri uri = Uri.parse(url);
    	if(uri.getScheme() == null) {
    		return;
    	}
        if (Arrays.asList(HANDLED_SCHEMES).contains(uri.getScheme().toLowerCase())) {
    		WwLog.d(TAG, "load :", url);
    		loadUrl(view, url);
    	} else {
			WwLog.d(TAG, "load safety:", url);
    		final Intent intent = new Intent(Intent.ACTION_VIEW);
    		intent.setData(uri);
			WwUtil.startActivitySafely(intent);
    	}
    }

    /**
     * Local files get UTF-8 as the default text encoding before loading; any Throwable from the
     * redirect logic is logged and the load is skipped.
     */
    private void loadUrl(WebView view, String url) {
		WwLog.d(TAG, "loadUrl" , url);
		if (view != null) {
            try {
                if (isLocalUrl(url)) {
                    view.getSettings().setDefaultTextEncodingName("UTF-8");
                }
                checkAndRedirectUrl(view, url);
            } catch (Throwable e) {
                WwLog.w(TAG, "loadUrl url: ", url, e);
            }
		}
	}

    /**
     * True whenever the query has an announceid parameter, even an empty one. Opaque URIs such as
     * mailto: or javascript: make getQueryParameter throw, and the catch returns false.
     */
    private boolean isAnnounceDetailUrl(String url) {
        if(StringUtil.isNullOrEmpty(url)) {
            return false;
        }
        try {
            final Uri uri = Uri.parse(url);
            if(uri == null) {
                return false;
            }
            String announceId = uri.getQueryParameter("announceid"); // announceId路径带参数
            if(announceId != null) {
                return true;
            }
            return false;
        } catch(Exception e) {
            WwLog.e(TAG, "announce uri parse exception", e);
        }
        return false;
    }

    /**
     * The branch order matters: announcement URLs first, then the initial URL (mUrl) outside ST
     * mode, the initial URL in ST mode, any URL in GM mode, and last any other URL. A GM-mode
     * initial URL therefore takes the second branch, not the GM one.
     */
    private void checkAndRedirectUrl(final WebView webview, final String url) {
        if (isAnnounceDetailUrl(url)) {
            String announceId = Uri.parse(url).getQueryParameter("announceid"); // announceId路径带参数
            // ExchangeSt runs asynchronously, so the page loads only when the callback arrives;
            // without login keys the original URL loads unchanged.
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService()
                    .ExchangeSt(new IExchangeStCallback() {
                        @Override
                        public void onResult(int resultCode, WwLoginKeys.LoginKeys loginKeys, Common.UserInfo userInfo) {
                            WwLog.d(TAG, resultCode);
                            if (loginKeys != null) {
                                final Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
                                long vid = profile.vid();
                                long corpid = profile.getUserInfo().corpid;
                                String st = StringUtil.Bytes2HexString(loginKeys.st);
                                // Math.random() times Long.MAX_VALUE, cast to long and written in
                                // hex, gives a random query value for each request.
                                String randomStr = Long.toHexString((long)(Math.random() * 9223372036854775807L));
                                String redirect_url = (WwUtil.sslEnable() ? "https://" : "http://") + "wwlocal.qq.com/wwopen/announcement?"
                                        + "announceid=" + announceId + "&vid=" + vid + "&corpid=" + corpid + "&st=" + st + "&random=" + randomStr;
                                redirect_url = WwUtil.getValidUrl(redirect_url);
                                WwLog.v(TAG, "checkAndRedirectUrl", "st");
                                webview.loadUrl(redirect_url);
                            } else {
                                WwLog.v(TAG, "checkAndRedirectUrl", "no st", url);
                                webview.loadUrl(url);
                            }

                        }
                    });
        } else if (TextUtils.equals(url, mUrl) && mAuthType != AuthType.AUTH_TYPE_ST) { // 初次加载的URL需要对参数做一些处理
            WwLog.v(TAG, "checkAndRedirectUrl", "default", url);
            // The second argument of processSTAuthAndVid is true only in SSO mode; URLs that need
            // no auth load at once.
            if (UrlAuthHelper.shouldAddStAndVid(url)) {
                UrlAuthHelper.processSTAuthAndVid(url, mAuthType == AuthType.AUTH_TYPE_SSO, new UrlAuthHelper.IUrlAuthResultCallback() {
                    @Override
                    public void onUrlAuthed(String url) {
                        WwLog.v(TAG, "checkAndRedirectUrl", "AUTH_TYPE_ST", url);
                        webview.loadUrl(url);
                    }
                });
            } else {
                webview.loadUrl(url);
            }
        } else if(TextUtils.equals(url, mUrl) && mAuthType == AuthType.AUTH_TYPE_ST) {
            // In ST mode the initial URL always goes through auth processing, whether or not
            // shouldAddStAndVid would ask for it.
            UrlAuthHelper.processSTAuthAndVid(url, mAuthType == AuthType.AUTH_TYPE_SSO, new UrlAuthHelper.IUrlAuthResultCallback() {
                @Override
                public void onUrlAuthed(String url) {
                    WwLog.v(TAG, "checkAndRedirectUrl", "AUTH_TYPE_ST", url);
                    webview.loadUrl(url);
                }
            });
        } else if(mAuthType == AuthType.AUTH_TYPE_GM) {
            webview.loadUrl(url);
        } else {
            if (UrlAuthHelper.shouldAddStAndVid(url)) {
                UrlAuthHelper.processSTAuthAndVid(url, mAuthType == AuthType.AUTH_TYPE_SSO, new UrlAuthHelper.IUrlAuthResultCallback() {
                    @Override
                    public void onUrlAuthed(String url) {
                        WwLog.v(TAG, "checkAndRedirectUrl", "AUTH_TYPE_ST", url);
                        webview.loadUrl(url);
                    }
                });
            } else {
                WwLog.v(TAG, "checkAndRedirectUrl", url);
                webview.loadUrl(url);
            }
        }
    }


    /**
     * 本地路径转为 file:// 地址，并以文件名作为标题
     * @param url
     */
	private void formatUrl(String url) {
		WwLog.d(TAG, "formatUrl", url);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (url.startsWith("/")) {
			url = LOCAL_URL_PREFIX + url;
			mUrl = url;
			final String p = StringUtil.getUnemptyString(mUrl).toString();
			mTitle = FileUtil.getFileName(p);
		}
	}

	@Override
	public void bindView() {
		mTopBar = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
		mWebView = (WwWebView)findViewById(R.id.web_view);
		mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
		mFontSetView = (FontSizeSettingView) findViewById(R.id.font_size_setting_view);
		mFontSetView.setFontChangeListener(this);
	}

	@Override
	public void initData(Context c, AttributeSet att) {
		mUrl = getIntent().getStringExtra("extra_web_url");
		mTitle = getIntent().getStringExtra("extra_web_title");
		mWebIconUrl = getIntent().getStringExtra(EXTRA_WEB_IMAGE_CONTENT_URL);
		mMessageId = getIntent().getLongExtra(EXTRA_RELATED_MESSAGE_ID, 0);
        // Reads the sub id as an int and, if that read throws, as a long narrowed to int; both
        // failing leaves 0.
        try {
            mMessageSubId = getIntent().getIntExtra(EXTRA_RELATED_MESSAGE_SUB_ID, 0);
        } catch (Exception e) {
            try {
                mMessageSubId = (int) getIntent().getLongExtra(EXTRA_RELATED_MESSAGE_SUB_ID, 0);
            } catch (Exception ex) {
            }
        }
        mOpenWaterMask = getIntent().getBooleanExtra(EXTRA_OPEN_WATER_MASK, false);
		mConvId = getIntent().getLongExtra(EXTRA_RELATED_MESSAGE_CONV_ID, 0);
		mIsCanFav = getIntent().getBooleanExtra(EXTRA_IS_CAN_FAV, true);
		mHasMoreOp = getIntent().getBooleanExtra(EXTRA_HAS_DO_MORE_OP, true);
		mFromType = getIntent().getIntExtra(EXTRA_FROM_TYPE, -1);
		mAuthType = getIntent().getIntExtra("extra_auth_type", 0);
		mIsOnlyOpen = getIntent().getBooleanExtra(EXTRA_ONLY_OPEN, false);
		mHideMoreMenu = getIntent().getBooleanExtra(EXTRA_HIDE_MORE_MENU, false);
		mIsTopbarBackgroundWhite = getIntent().getBooleanExtra(EXTRA_IS_TOPBAR_WHITE, false);

		setRelativeMessageID(mMessageId, mMessageSubId);
		formatUrl(mUrl);

		// The more button needs mHasMoreOp and one of: a network URL, a message id above 0, or
		// from type 3.
		if (mHasMoreOp
				&& (WwUtil.isValidNetWorkUrl(mUrl) || mMessageId > 0 || mFromType == 3)) {
			mIsCanDoMore = true;
		}
		mMessageRemoteId = getIntent().getLongExtra(
				EXTRA_RELATED_MESSAGE_REMOTE_ID, 0);
		mMail = getIntent().getParcelableExtra(EXTRA_MAIL);
		mMailAttachmentIndex = getIntent()
				.getIntExtra(EXTRA_MAIL_ATTACHMENT_INDEX, -1);
		mMailAttachmentPath = getIntent().getStringExtra(
				EXTRA_MAIL_ATTACHMENT_PATH);
        if (mMail != null && mMail.getInfo() != null) {
            if (mMail.getInfo().attachList != null && mMailAttachmentIndex >= 0 && mMailAttachmentIndex < mMail.getInfo().attachList.length) {
                Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
                String attachPath = profile.getServiceManager().GetMailService().GetMailAttachmentSavePath(mMail.getInfo().attachList[mMailAttachmentIndex]);
                mIsCanDoMore = true;
                mIsCanFav = true;
                mUrl = attachPath;
                mUrl = com.tencent.weworklocal.common.controller.FileDownloadEngine.copyFileToFileCache(mUrl);
                formatUrl(mUrl);
            } else if (!StringUtil.isNullOrEmpty(mMailAttachmentPath)) {
                mUrl = mMailAttachmentPath;
                mUrl = com.tencent.weworklocal.common.controller.FileDownloadEngine.copyFileToFileCache(mUrl);
                formatUrl(mUrl);
            }
        }
		mCookie = getIntent().getStringExtra(EXTRA_WEB_VIEW_COOKIE);

		// Long presses on the page go to onLongClick for image actions.
		if (mWebView != null) {
			mWebView.setOnLongClickListener(this);
		}

        mCorpConfig = Application.getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getCorpInfo();

        // Checked last, so hiding the menu wins even over the mail-attachment case that turned it
        // on.
        if (mHideMoreMenu) {
            mIsCanDoMore = false;
        }
	}

	@Override
	public void onTopBarViewButtonClicked(View view, int buttonCode) {
		switch (buttonCode) {
		case TopBarView.ButtonID.LEFT_BUTTON1:
			finish();
			break;
		case TopBarView.ButtonID.RIGHT_BUTTON3:
			doMore(view);
			break;
		}
	}

	private boolean handleBack() {
		// 未回到初始页面时在网页内后退
		if (mWebView.canGoBack()&&!mWebView.getUrl().contains(mUrl)) {
			mWebView.goBack();
		} else {
			finish();
		}
		return true;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			return handleBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		WwLog.d(TAG, "onDestroy System.exit");
		if (mWebView != null) {
			if(mWebView.getParent() != null) {
				((ViewGroup)mWebView.getParent()).removeView(mWebView);
			}
			mWebView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void doWhenMessageRevoked(long rawMessageId) {
		super.doWhenMessageRevoked(rawMessageId);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 114:
			if (data == null || resultCode != RESULT_OK)
				return;
			doSendMail(data);
			break;
		case 102:
			if (data == null || resultCode != RESULT_OK)
				return;
			doForwardOrginalMsg(data);
			break;
		case 113:
			if (data == null || resultCode != RESULT_OK)
				return;
			doForwardMsg(data);
			break;
		case 257:
			if (data == null || TextUtils.isEmpty(mPath)) {
				return;
			}
			ContactItem[] items = SelectFactory
					.getSelectedResultFromIntent(data);
			User[] users = null;
			int userCount = 0;
			// Conversation entries (type 3) get the image at once; user entries are gathered so
			// one new conversation can be created for all of them.
			for (ContactItem it : items) {
				switch (it.mType) {
				case 1:
					if (users == null) {
						users = new User[items.length];
					}
					users[userCount++] = it.mUser;
					break;
				case 3:
					MessageManager.getInstance().sendImageMessage(it.getItemId(), mPath);
					break;
				default:
					break;
				}
			}
			if (users != null) {
				ConversationEngine.getInstance().createConversation(users, new ICommonConversationOperateCallback() {
					@Override
					public void onResult(int errCode, Conversation conv, String errMsg) {
						WwLog.w(TAG, "users create conv erro:", errCode);
						// Error codes 0 and 6 both go to sending; any other code shows the
						// no-network toast, and nothing is sent if the conversation comes back
						// null.
						if (errCode != 0 && errCode != 6) {
							WwLog.e(TAG, "new conv err " + errCode);
							ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
						} else if (conv != null) {
							final MessageManager msgMgr = MessageManager.getInstance();
							msgMgr.sendImageMessage(ConversationItem.getConvsationId(conv), mPath);
							ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSizeChanged(int level) {
		WebSettings settings = mWebView.getSettings();

		WebSettings.TextSize textSize = settings.getTextSize();
		if (level == 1) {
			textSize = WebSettings.TextSize.SMALLEST;
		} else if (level == 2) {
			textSize = WebSettings.TextSize.SMALLER;
		} else if (level == 3) {
			textSize = WebSettings.TextSize.NORMAL;
		} else if (level == 4) {
			textSize = WebSettings.TextSize.LARGER;
		} else if (level == 5) {
			textSize = WebSettings.TextSize.LARGEST;
		}
		ConfigFactory.getInstance().getCommonConfig_SingleProcess()
				.setInt("web_view_font_config",
						textSize.ordinal());
		settings.setTextSize(textSize);
		mWebView.reload();
		if (mFontSetView != null) {
			mFontSetView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isLoginActivity() {
		return !StringUtil.isNullOrEmpty(mUrl)
				&& (mUrl.equals(WwUtil.getSoftwareAgreement())
						|| mUrl.equals(WwUtil.getPrivacyLicense())
						|| mUrl.equals("https://kf.qq.com/touch/wxappfaq/160708nABv2q160708YFVv22.html?platform=15")
						|| mUrl.equals("https://kf.qq.com/touch/wxappfaq/160708FVfEJf160708vQfQZb.html?platform=15")
						|| mUrl.equals(LoginGuideActivity.DOWNLOAD_URL)
						|| mUrl.equals(LoginGuideActivity.REGISTER_URL)
						|| mUrl.equals("https://open.work.weixin.qq.com/wwopen/common/readDocument/13904") 
						|| mUrl.equals(WwUtil.IWWUTIL_DELEGATE.getThirdResetPwdUrl())
						|| mUrl.equals(WwUtil.getLoginPrivacyLicense())
						|| mUrl.startsWith("https://gov.weixin.qq.com/setting_server_guide_h5?app_logo=")
						|| mUrl.equals(WwUtil.getHelpUrl())
						|| mUrl.endsWith(WwUtil.getLoginSoftWareLicense()));
	}

	/**
	 * Progress dialog for the GM auth flow, created lazily and reused between shows.
	 */
	private Dialog mProgress;

	/**
	 * Dismiss errors are swallowed and the field is always cleared, so the next show builds a new
	 * dialog.
	 */
	public void checkAndDismisProgress() {
		if (mProgress != null) {
			try {
				mProgress.dismiss();
			} catch (Exception e) {
			} finally {
				mProgress = null;
			}
		}
	}

	/**
	 * Creates the dialog only when none exists and logs any error from show.
	 */
	public void checkAndShowProgress() {
		if (mProgress == null) {
			mProgress = DialogUtil.showCommonProgressDialog(this);
			mProgress.setCanceledOnTouchOutside(false);
		}

		try {
			mProgress.show();
		} catch (Exception e) {
			WwLog.w(TAG, "checkAndShowProgress", e);
		}
	}

	/**
	 * GM flow: the code from the page title is exchanged for tokens, then the access token is used
	 * to get the account. A failure in the first step closes the activity. The account and tokens
	 * are then passed to the mail service's Auth, and the result decides between returning data
	 * and an error dialog.
	 */
	private void gmailAuth(Intent data) {
		checkAndShowProgress();
		GoogleMailHelper.INSTANCE.requestTokenFirst(
				data.getStringExtra("code"),
				ProxySettings.getProxy(),
				new GoogleMailHelper.GoogleTokenCallback() {

					@Override
					public void onFirstTokenResponse(int errCode,
                                                     String refreshToken, final String accessToken) {
						WwLog.w(TAG, "onFirstTokenResponse");
						if (errCode != 0) {
							checkAndDismisProgress();
							finish();
							return;
						}
						GoogleMailHelper.INSTANCE
								.requestEmailAccount(
										accessToken,
										ProxySettings.getProxy(),
										new GoogleMailHelper.GoogleTokenCallback() {

											@Override
											public void onFirstTokenResponse(
                                                    int errCode, String freshToken,
                                                    String emailAccount) {
												WwLog.w(TAG,
														"onFirstTokenResponse requestEmailAccount",
														emailAccount);
												// The address falls back in order: the account from
												// the response, then the login_hint query parameter
												// of mUrl, then the logged-in user's email.
												String emailAcc = emailAccount;
												if (TextUtils.isEmpty(emailAcc)) {
													emailAcc = Uri
															.parse(mUrl)
															.getQueryParameter(
																	"login_hint");
												}
												if (TextUtils.isEmpty(emailAcc)) {
													UserInfo loginUsrInfo = AccountHelper
															.getLoginUserInfo(null);
													emailAcc = loginUsrInfo.mEmail;
												}
												data.putExtra("mailaddr",
														emailAcc);
												MailConfig.MailConfigInfo authInfo = Application
														.getInstance()
														.GetProfileManager()
														.GetCurrentProfile()
														.getServiceManager()
														.GetMailService()
														.GetDefaultProtocolInfo(
																"123@gmail.com");
												authInfo.user = emailAcc;
												authInfo.emailAddress = emailAcc;
												// The password field holds the access token and the
												// refresh token joined by three tabs; refreshToken
												// here is the outer callback's argument, not this
												// callback's freshToken.
												authInfo.pwd = String
														.format("%1$s\t\t\t%2$s",
																accessToken,
																refreshToken);
												// The clear flag goes both to Auth and into the
												// result data, next to code and mailaddr.
												boolean clear = MailUtil
														.isDifferntEmail(
																emailAcc, null);
												data.putExtra("clear", clear);
												Application
														.getInstance()
														.GetProfileManager()
														.GetCurrentProfile()
														.getServiceManager()
														.GetMailService()
														.Auth(MessageNano
																		.toByteArray(authInfo),
																clear,
																new MailAuthCallback() {
                                                                    @Override
                                                                    public void onResult(
                                                                            int errCode) {
                                                                        checkAndDismisProgress();
                                                                        // On success the intent built from the title code,
                                                                        // now with mailaddr and clear added, is returned
                                                                        // with RESULT_OK.
                                                                        if (errCode == 0) {
                                                                            // 鉴权成功
                                                                            setResult(
                                                                                    RESULT_OK,
                                                                                    data);
                                                                            finish();
                                                                        } else {
                                                                            // 鉴权失败
                                                                            int msgId = R.string.mail_error_dialog_tip_other;
                                                                            // Error 2 picks a protocol-specific message for
                                                                            // types 1, 3 and 4; every other error, or another
                                                                            // type, keeps the generic one, and closing the
                                                                            // dialog finishes the activity.
                                                                            if (errCode == 2) {
                                                                                if (authInfo.type == 1) {
                                                                                    msgId = R.string.mail_error_dialog_tip_imap;
                                                                                } else if (authInfo.type == 3) {
                                                                                    msgId = R.string.mail_error_dialog_tip_pop;
                                                                                } else if (authInfo.type == 4) {
                                                                                    msgId = R.string.mail_error_dialog_tip_as;
                                                                                }
                                                                            }
                                                                            DialogUtil.showCommonDialog(
                                                                                    CommonWebViewActivity.this,
                                                                                    WwUtil.getString(R.string.mail_error_dialog_title),
                                                                                    WwUtil.getString(msgId),
                                                                                    getString(R.string.common_ok),
                                                                                    null,
                                                                                    new DialogInterface.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                                            finish();
                                                                                        }
                                                                                    });
                                                                        }
                                                                    }
                                                                });
                                            }

                                            @Override
                                            public void onRefreshTokenResponse(int errCode, String accessToken, String refreshToken) {

                                            }
                                        });
					}

                    @Override
                    public void onRefreshTokenResponse(int errCode, String accessToken, String refreshToken) {
                    }
                });
	}

    /**
     * The proxy is reset on every finish, which undoes the setProxy done in GM mode in initView.
     */
    @Override
    public void finish() {
        super.finish();
        ProxySettings.resetProxy(this);
    }

    /**
     * Values for extra_auth_type: NONE loads plainly, ST always authorizes the first URL, GM runs
     * the proxy and token-in-title flow, and SSO sets the SSO flag for UrlAuthHelper.
     */
    public interface AuthType {
        int AUTH_TYPE_NONE = 0;
        int AUTH_TYPE_ST = 1;
        int AUTH_TYPE_GM = 2;
        int AUTH_TYPE_SSO = 3;
    }

    @Override
    public boolean onLongClick(View v) {
        String picUrl = "";
        if(v instanceof IX5WebViewBase){
            IX5WebViewBase.HitTestResult hitTestResult = ((IX5WebViewBase) v).getHitTestResult();
            if (hitTestResult != null) {
                try {
                    Bitmap currentBitmap = null;
                    if (hitTestResult.getData() instanceof IX5WebViewBase.HitTestResult.ImageAnchorData) {
                        IX5WebViewBase.HitTestResult.ImageAnchorData data = (IX5WebViewBase.HitTestResult.ImageAnchorData)hitTestResult.getData();
                        picUrl = data.mPicUrl;
                        currentBitmap = data.getBitmap();
                    } else if (hitTestResult.getData() instanceof IX5WebViewBase.HitTestResult.ImageData) {
                        IX5WebViewBase.HitTestResult.ImageData data = (IX5WebViewBase.HitTestResult.ImageData)hitTestResult.getData();
                        picUrl = data.mPicUrl;
                        currentBitmap = data.getBitmap();
                    }
                    if (StringUtil.isNullOrEmpty(picUrl)) {
                        return false;
                    }
                    if (currentBitmap == null) {
                        return false;
                    }
                    WwLog.d(TAG, "onLongClick image", picUrl);
                    onImageLongPress(currentBitmap);
                } catch(Exception e) {
                    WwLog.e(TAG, "onLongClick : %s", e.getMessage());
                    return false;
                }
            }
        }else if(v instanceof android.webkit.WebView){
            android.webkit.WebView.HitTestResult hitTestResult = ((android.webkit.WebView) v).getHitTestResult();
            if(hitTestResult != null) {
                try {
                    if(hitTestResult.getType() == android.webkit.WebView.HitTestResult.IMAGE_TYPE
                        || hitTestResult.getType() == android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        picUrl = "";
                        if (hitTestResult.getType() == android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                                || hitTestResult.getType() == android.webkit.WebView.HitTestResult.IMAGE_TYPE) {
                            picUrl = hitTestResult.getExtra();
                        }
                        if (picUrl != null) {
                            BitmapDrawable dradable = ImageCacheEngine.getSingleInstance()
                                    .loadImage(picUrl, 3, new ICallBackListener() {
                                        @Override
                                        public void onCallBack(Object sender, int forkey, BitmapDrawable drawable) {
                                            if (drawable != null && !isFinishing()) {
                                                onImageLongPress(drawable.getBitmap());
                                            }
                                        }
                                    });
                            if (dradable != null) {
                                onImageLongPress(dradable.getBitmap());
                            }
                        }
                        WwLog.d(TAG, "android.webkit.WebView|onLongClick image", picUrl);
                    }
                }catch (Exception e) {
                    WwLog.e(TAG, "android.webkit.WebView|onLongClick : %s", e.getMessage());
                }
            }
        }
        return false;
    }

    @Override
    public void onDownloadStart(String url, String s1, String contentDisposition, String mimeType, long contentLength) {
        WwLog.d(TAG, "onDownloadStart", url, "contentDisposition", contentDisposition, " mimeType ", mimeType, " contentLength: ", contentLength, " userAgent: ", s1);
        String currUrl = mWebView == null ? null : mWebView.getUrl();
        AppInteractHelper.startFilePreview(CommonWebViewActivity.this, Uri.decode(URLUtil.guessFileName(url, contentDisposition, mimeType)),
                url, contentLength, url, currUrl, mOpenWaterMask, null, false);
    }

    /**
     * Saved image file path, written by the background save in the forward and collect actions and
     * read by the 257 branch of onActivityResult.
     */
    private String mPath = null;
    /**
     * The dialog starts with forward (1) and favorite (4), then save (2) and WX share (7) when the
     * policies allow. A QR scan runs at the same time and adds a scan item (6) once a code is
     * found and the item is not already in the list.
     */
    private void onImageLongPress(final Bitmap bitmap) {
        ToastUtil.showDebugToast("on long press" , Toast.LENGTH_LONG);
        // Cleared first so an older image path cannot be sent by a later 257 result.
        mPath = null;
        if (bitmap == null) {
            return;
        }

        final List<DialogListData> dataList = new ArrayList<>(2);
        dataList.add(new DialogListData(WwUtil.getString(R.string.file_preview_forward), 1));
        dataList.add(new DialogListData(WwUtil.getString(R.string.make_favorite), 4));
        if (EnterpriseManagerEngine.isSecureAllowSave()) {
            dataList.add(new DialogListData(WwUtil.getString(R.string.message_image_show_dialog_save), 2));
        }
        if (WXSDKEngine.getSingleInstance().isWXInstalled() && EnterpriseManagerEngine.isSecureAllowShareToWx()) {
            dataList.add(new DialogListData(WwUtil.getString(R.string.common_share_to_wx), 7));
        }

        final CustomListDialog dialog = DialogUtil.showListDialog(this, null, dataList,
                new CustomListDialog.IListDialogItemClickLisener() {

                    @Override
                    public void onListItemClick(DialogListData dialogListData) {
                        final int id = dialogListData.mItemId;
                        switch(id) {
                            case 1:
                                showProgress("");
                                // The bitmap is saved off the main thread; the picker opens on the
                                // main thread only when the save worked, and the progress is
                                // dismissed either way.
                                Threads.runInBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        String temp = com.tencent.pb.paintpad.common.FileUtil.saveToSdcard(CommonWebViewActivity.this, bitmap);
                                        if (!TextUtils.isEmpty(temp)) {
                                            mPath = temp;
                                            Threads.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    SelectFactory.openSelectForMsgForward(CommonWebViewActivity.this, 257, 0L, 1L, null);
                                                }
                                            });
                                        }
                                        dismissProgress();
                                    }
                                });
                                break;
                            case 2: { // 保存
                                goSaveImage(bitmap);
                                break;
                            }
                            case 4: { // 收藏
                                handleCollect(bitmap);
                                break;
                            }
                            case 6: { // 扫码识别
                                onQrCodeReginze(mQrContent);
                                break;
                            }
                            case 7: { // 转发给微信好友
                                onShareImageToWx(bitmap);
                                break;
                            }
                        }
                    }
                });

        QBarUtil.asyncScanQrImage(bitmap, new QBarUtil.IQrCallback() {
            @Override
            public void onQrResult(final String type, final String qrContent) {
                mQrContent = qrContent;
                if (!StringUtil.isNullOrEmpty(qrContent)) {
                    final DialogListData data = new DialogListData(WwUtil.getString(R.string.message_image_show_dialog_qr_scan), 6);
                    if(!dataList.contains(data)) {
                        dataList.add(data);
                        dialog.updateListData(dataList);
                    }
                }
            }
        });

    }

    /**
     * Saves off the main thread, then adds the file to the media store on success; the toasts use
     * the helper for non-UI threads.
     */
    private void goSaveImage(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        showProgress("");
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                String temp = com.tencent.pb.paintpad.common.FileUtil.saveToSdcard(CommonWebViewActivity.this, bitmap);
                if(TextUtils.isEmpty(temp)) {
                    ToastUtil.showToastForNoUIThread(WwUtil.getString(com.tencent.R.string.fail_save_to_album), Toast.LENGTH_LONG);
                } else {
                    com.tencent.pb.paintpad.common.FileUtil.scanPhoto(CommonWebViewActivity.this, temp);
                    ToastUtil.showToastForNoUIThread(WwUtil.getString(R.string.image_save_to_album), Toast.LENGTH_LONG);
                }
                dismissProgress();
            }
        });
    }


    /**
     * Saves the bitmap, uploads it under a random UUID id, and on success stores a file-message
     * favorite with the returned file id, AES key and MD5. Any failure to get a file name or size
     * is ignored, and the message is still saved without them.
     */
    private void handleCollect(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        showProgress("");
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                final String temp = com.tencent.pb.paintpad.common.FileUtil.saveToSdcard(CommonWebViewActivity.this, bitmap);
                mPath = temp;
                if (!TextUtils.isEmpty(temp)) {
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            FileUpAndDownLoadEngine.getSingleInstance().startCdnFileUpload(
                                    UUID.randomUUID().toString(),
                                    FileUpAndDownLoadEngine.getFileTypeByContentType(14),
                                    mPath,
                                    String.valueOf(AccountHelper.getVid()),
                                    new FileUpAndDownLoadEngine.IFileUploadCallBack() {
                                        @Override
                                        public void onProgressChanged(String orgUploadId, int current, int total) {
                                        }

                                        @Override
                                        public void onUploadCompleted(String orgUploadId, int resultCode, String fileId,
                                                                      byte[] aesKey, String md5) {
                                            CommonWebViewActivity.this.dismissProgress();
                                            if (resultCode != 0) {
                                                ToastUtil.showImageToast(WwUtil.getString(R.string.mail_transfer_attachment_failed), com.tencent.R.drawable.icon_fail);
                                            } else {
                                                // 调用收藏接口
                                                MessageItem<WwRichmessage.FileMessage> favItem = new MessageItem<WwRichmessage.FileMessage>();
                                                favItem.setSenderId(AccountHelper.getLoginUserId());
                                                favItem.setSendTime((int) (System.currentTimeMillis() / 1000L));
                                                favItem.setContentType(14);

                                                WwRichmessage.FileMessage fileMsg = new WwRichmessage.FileMessage();
                                                try {
                                                    fileMsg.url = temp.getBytes();
                                                    fileMsg.fileName = FileUtil.getFileName(temp).getBytes();
                                                    long fileSize = FileUtil.getFileSize(temp);
                                                    WwLog.i(TAG, "FileMsgSizeAssigned","onUploadCompleted size", fileSize);
                                                    fileMsg.size = fileSize;
                                                } catch (Throwable e) {
                                                }

                                                fileMsg.aesKey = aesKey;
                                                fileMsg.fileId = fileId.getBytes();
                                                fileMsg.md5 = md5.getBytes();
                                                favItem.setFileContent(fileMsg);

                                                CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(favItem, CommonWebViewActivity.this);
                                                ToastUtil.showToast(R.string.favorite_suc, 3);
                                            }
                                        }

                                    });
                        }
                    });
                } else {
                    dismissProgress();
                }
            }
        });
    }



    /**
     * QR text from the last scan, written by the scan callback and read when the scan item is
     * chosen.
     */
    private String mQrContent = null;
    private void onShareImageToWx(final Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
    }


    private void onQrCodeReginze(String qrContent){
        new ScanHelper(this).handleQrRecognized(qrContent);
    }

	@Override
	protected boolean shouldShowWaterMask() {
		return mOpenWaterMask;
	}
}
