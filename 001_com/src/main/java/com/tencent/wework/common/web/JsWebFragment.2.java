package com.tencent.wework.common.web;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.wework.apihost.WWAPIHelper;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.controller.WebViewMenuBuilder;
import com.tencent.wework.common.utils.LocaleUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.UrlAuthHelper;
import com.tencent.wework.common.utils.UrlFormatter;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WwWebView;
import com.tencent.wework.common.views.floatwindow.FloatWindowUtils;
import com.tencent.wework.launch.AppInteractHelper;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.login.controller.LoginConfigActivity;
import com.tencent.wework.setting.model.EnterpriseAppBaseHelper;
import com.tencent.wework.setting.model.EnterpriseAppMainHelper;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsWebFragment extends SuperFragment implements View.OnLongClickListener, DownloadListener, TopBarView.IOnButtonClickedListener {
    /**
     * One FloatWindowUtils instance is shared by every JsWebFragment, so float windows and their
     * count span all pages.
     */
    private static FloatWindowUtils mFloatWindowUtils = FloatWindowUtils.getInstance();

    private static String[] TOPICS = {"topic_web_view_event"
            , "TOPIC_STATIC_EVENT"
            , "WWAPIHelper"
            , "wework.verify.event"};

    /*
     * UI组件
     * */
    protected TopBarView mTopBar = null;

    protected ConfigurableTextView mTopBarLeftView;


    private WebViewMenuBuilder mMenuBuilder = null;

    WwWebView mWebView = null;

    /*
     * 工作组件
     * */
    List<IUrlHandler> mUrlHandlers = new ArrayList<>();

    /*
     * 工具
     * */
    protected JsApiHandler mJsApiHandler = null;
    private JsMsgLooper mJsMsgLooper = null;

    JsLoader mJsLoader = null;
    Map<Integer, OAuthTask> mOAuthTasks;
    private boolean isHidden;

    /*
     * 数据
     * */
    String mUrl = null;
    private String mOriginalUrl = null;
    private String mTitle = null;
    private String mSubTitle = null;
    private String mIcon = null;
    private Bitmap mPageReceivedIcon = null;
    private WebViewPermission mWebViewPermission;

    /*
     * 扩展参数
     * */
    protected Bundle mBundle;
    int mAuthType = -1;
    private boolean mReqestSessionKey = false;
    private String mJumpUrl = null;
    private long mConvId = 0;
    private String mBanner = "";
    private String mCookie = "";
    private String mTransac = "";
    private long mOpenId = 0;

    private EnterpriseAppMainHelper mEnterpriseAppMainHelper;

    /*
     * 消息ID
     * */
    private long mMessageId;

    /*
     * 消息子ID
     */
    private int mMessageSubId;

    /*
     * 扩展信息
     * */
    private long mMessageRemoteId;

    private boolean mHideFloat;
    private boolean mHideCollect;
    private boolean mForceShowMoreAction;
    private int mApplyType;


    /*
     *浮窗需要的链接，由原始url加时间戳组成
     */
    String mFloatSavedUrl = null;

    /*
     *浮窗最后看到的 url
     */
    String mLastLookUrl = null;

    //保存内部获取到的图片
    private Bitmap mExtraBitmap = null;
    private String mExtraTitle = null;

    Corpinfo.CorpConfig mCorpConfig;

    private boolean mIsLocalH5Login;

    int mFromType;

    private int navTopbarColor;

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
                    mMenuBuilder.setMenuItem(1004);
                }
            } else {
                mMenuBuilder.setMenuItem(1003);
                if (!StringUtil.isNullOrEmpty(WwUtil.getHelpUrl())) {
                    mMenuBuilder.setMenuItem(1004);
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
        TextView buttonClose = mTopBar.getButton(1);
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
            mTopBar.setButton(2, -1, null);
            mTopBar.setButton(80, -1, getTopBarWebTitle(activityTitle));
        } else {
            mTopBar.setButton(80, -1, null);
            mTopBar.setButton(2, -1, getTopBarWebTitle(activityTitle));
        }
    }

    /**
     * 服务器配置菜单
     */
    private void initSetDomainInfo() {
        mMenuBuilder.addOnInterruptMenuItemClickListener(1003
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
        mMenuBuilder.addOnInterruptMenuItemClickListener(1002,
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
        mMenuBuilder.addOnInterruptMenuItemClickListener(3002,
                new WebViewMenuBuilder.IOnInterruptMenuItemClickListener() {
                    @Override
                    public boolean onInterruptMenuItemClick(WebViewMenuBuilder menuBuilder, int id) {
                        String loadUrl = getTargetUrl();
                        // Only the values of the st and vid query parameters are removed, and
                        // every occurrence of that text in the URL goes with them. The keys stay,
                        // so "...?st=abc&vid=9" is copied as "...?st=&vid=".
                        if (UrlAuthHelper.shouldAddStAndVid(loadUrl)) {
                            Uri uri = Uri.parse(loadUrl);
                            String st = uri.getQueryParameter("st");
                            String vid = uri.getQueryParameter("vid");
                            if (vid != null) {
                                loadUrl = loadUrl.replace(vid, "");
                            }
                            if (st != null) {
                                loadUrl = loadUrl.replace(st, "");
                            }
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
            if (Build.VERSION.SDK_INT >= 17) {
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
}
