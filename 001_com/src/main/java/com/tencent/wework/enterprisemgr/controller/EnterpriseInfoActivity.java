/*
 * Opens a corporation's information page for a user, either as a web page or, as a fallback, as
 * this native screen. Both static entry points check the network and look up a URL for the user's
 * corp id. If the URL is empty they refresh the brief corp info and look again in the callback,
 * and a URL that is still empty leads to the native screen. The web paths exchange a ticket
 * asynchronously, encrypt the user id with the returned key and open the URL with identity
 * parameters appended. The native screen reads the User from its intent, shows the names and
 * information source from cached brief info, and redraws them when a corp-name update event
 * arrives.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.UrlFormatter;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.enterprisemgr.R;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IExchangeStCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpInfoListCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.LoginServiceDispacher;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.login.model.AccountHelper;

public class EnterpriseInfoActivity extends SuperActivity {

    private final static String TAG = "EnterpriseInfoActivity";

    /**
     * Key for the Parcelable User passed to the native screen; initData ignores any value here
     * that is not a User.
     */
    public final static String EXTRA_KEY_USER_INFO = "extra_key_user_info";

    private LinearLayout mRootView = null;
    private LinearLayout mInfoCardView = null;
    private TopBarView mTopBarView = null;
    private ConfigurableTextView mShortNameView = null;
    private ConfigurableTextView mFullNameView = null;
    private ConfigurableTextView mInfoComeView = null;

    /**
     * The same array is used to register in initData and to unregister in onDestroy, so the two
     * calls cover the same topics.
     */
    private String[] topics = {"event_topic_corp_name_update"};

    private User mUser = null;

    /**
     * Stays null until initData finds a profile and user info; while it is null initInfoItemView
     * returns at once and the layout keeps its defaults.
     */
    private GrandLogin.CorpBriefInfo mCorpBriefInfo = null;

    /**通过用户信息获取企业信息并显示**/
    public static void start(final Context context, final User user) {
        long corpId = UserInfo.getCorpId(user);
        String url = EnterpriseManagerEngine.getEnterpriseInfoUrl(corpId);
        WwLog.i(TAG, "start", "corpId", corpId, "url", url);
        // The URL is looked up before the network check, but nothing is launched and no refresh
        // starts without a network; the failure is only logged.
        if (!WeworkUtil.checkNetwork(context)) {
            WwLog.e(TAG, "network don't work!");
            return;
        }
        // An empty URL means nothing is cached for this corp yet. The callback ignores errCode
        // apart from logging it and decides only by whether a second lookup now yields a URL.
        if (TextUtils.isEmpty(url)) {
            EnterpriseManagerEngine.refreshCorpBriefInfoList(new long[]{corpId}, new IGetCorpInfoListCallback() {
                @Override
                public void onResult(int errCode, byte[] data) {
                    String url = EnterpriseManagerEngine.getEnterpriseInfoUrl(corpId);
                    WwLog.d(TAG, "start", "refreshCorpBriefInfoList", "onResult", "errorCode", errCode, "url", url);
                    if (TextUtils.isEmpty(url)) {
                        WwLog.w(TAG, "refreshCorpBriefInfoList url is empty");
                        displayByNativeActivity(context, user);
                        return;
                    }
                    // isOnlySaasUser picks the SaaS web path with the embedded SaaS user; any
                    // other user goes to the local path, which repeats its own URL lookup.
                    if (user.isOnlySaasUser()) {
                        displayByWebForSaas(context, user.getSaasUser());
                    } else {
                        displayByWebForWwlocal(context, user);
                    }
                }
            });
        } else {
            if (user.isOnlySaasUser()) {
                displayByWebForSaas(context, user.getSaasUser());
            } else {
                displayByWebForWwlocal(context, user);
            }
        }
    }

    /**显示外部微信人信息。根据用户信息获取企业信息，并使用webview显示**/
    public static void startForDisplayExternalInfo(final Context context, final com.tencent.weworklocal.foundation.model.User user) {
        // corpId stays 0 unless it is taken from the SaaS user when one is attached, or otherwise
        // from the user itself.
        long corpId = 0L;
        if (user.getSaasUser() != null) {
            corpId = user.getSaasUser().getCorpId();
        } else if(user != null){
            corpId = user.getCorpId();
        }

        String url = EnterpriseManagerEngine.getExternalEnterpriseInfoUrl(corpId);
        WwLog.i(TAG, "startForDisplayExternalInfo", "corpId", corpId, "url", url);
        if (!WeworkUtil.checkNetwork(context)) {
            WwLog.e(TAG, "network don't work!");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // corpId is reassigned above, so the anonymous callback cannot capture it and needs
            // this final copy.
            final long finalCorpId = corpId;
            EnterpriseManagerEngine.refreshCorpBriefInfoList(new long[]{corpId}, new IGetCorpInfoListCallback() {
                @Override
                public void onResult(int errCode, byte[] data) {
                    String url = EnterpriseManagerEngine.getExternalEnterpriseInfoUrl(finalCorpId);
                    WwLog.d(TAG, "start", "refreshCorpBriefInfoList", "onResult", "errorCode", errCode, "url", url);
                    if (TextUtils.isEmpty(url)) {
                        WwLog.w(TAG, "refreshCorpBriefInfoList url is empty");
                        displayByNativeActivity(context, user);
                        return;
                    }
                    // Unlike start, the web path here is chosen by whether a SaaS user is
                    // attached, not by isOnlySaasUser, and it falls back to the local path with a
                    // warning.
                    if (null != user.getSaasUser()) {
                        displayByWebForSaas(context, user.getSaasUser());
                    } else {
                        WwLog.w(TAG, "displayExternalInfo but saas user is null!");
                        displayByWebForWwlocal(context, user);
                    }
                }
            });
        } else {
            if (null != user.getSaasUser()) {
                displayByWebForSaas(context, user.getSaasUser());
            } else {
                WwLog.w(TAG, "displayExternalInfo but saas user is null!");
                displayByWebForWwlocal(context, user);
            }
        }
    }

    /**原生界面显示**/
    private static void displayByNativeActivity(final Context context, final User user) {
        // A null user launches nothing.
        if (null == user) {
            return;
        }

        // Falls back to the application context so a null caller context can still launch the
        // screen.
        Context targetContext = context;
        if (null == targetContext) {
            targetContext = WwUtil.APPLICATION_CONTEXT;
        }

        Intent intent = new Intent(targetContext, EnterpriseInfoActivity.class);
        intent.putExtra(EXTRA_KEY_USER_INFO, user);
        intent.putExtra("popupAnimation", true);
        // NEW_TASK is required because the target context may be the application context, which
        // has no task of its own to start an activity in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        targetContext.startActivity(intent);
    }

    /**提取出来用来接口显示**/
    private static void displayByWebForWwlocal(final Context context, final User user) {
        WwLog.i(TAG, "displayByWebForWwlocal");
        long corpId = UserInfo.getCorpId(user);
        // The URL is looked up again here rather than passed in, using the same lookup as start.
        final String url = EnterpriseManagerEngine.getEnterpriseInfoUrl(corpId);

        final long userId = UserInfo.getId(user);
        // A user id of 0 stops the flow before any ticket exchange is requested.
        if (userId == 0) {
            WwLog.e(TAG, "displayByWebForWwlocal but user is 0!");
            return;
        }

        // ExchangeSt answers asynchronously, so all URL building happens in the callback. errCode
        // is not checked; a null key or a URL that is not hierarchical ends the flow silently.
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService().ExchangeSt(
                new IExchangeStCallback() {
                    @Override
                    public void onResult(int errCode, WwLoginKeys.LoginKeys stKey, Common.UserInfo userInfo) {
                        UrlFormatter formatter = UrlFormatter.newFormatter(url);

                        if (null == stKey || !formatter.isHierarchical()) {
                            return;
                        }

                        // The plaintext is the decimal text of the user id, for example id 42
                        // becomes the bytes of "42", encrypted with the key's sk2 field.
                        final byte[] encryptUserId = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService().
                                AuthAesEncrypt(String.valueOf(userId).getBytes(), stKey.sk2);
                        if (WwUtil.isEmpty(encryptUserId)) {
                            WwLog.e(TAG, "LoginService.ExchangeSt encryptUserId is empty!");
                            return;
                        }
                        // The encrypted id and the ticket are hex-encoded into vid_code and st,
                        // while vid carries the logged-in user's id as plain decimal text.
                        String encryptUrl = formatterUrl(url, StringUtil.Bytes2HexString(encryptUserId), String.valueOf(AccountHelper.getLoginUserId()), StringUtil.Bytes2HexString(stKey.st), "true");
                        if (TextUtils.isEmpty(encryptUrl)) {
                            WwLog.e(TAG, "LoginService.ExchangeSt encryptUrl is empty!");
                            return;
                        }

                        WwLog.i(TAG, "startWeb", "corpId", corpId);
                        // Opens the built URL in the common web activity with an empty title.
                        JsWebActivity.startWebActivityForCommon(context, "", encryptUrl);
                    }
                });
    }

    /**提取出来用来接口显示**/
    private static void displayByWebForSaas(final Context context, final com.tencent.wework.foundation.model.User user) {
        WwLog.i(TAG, "displayByWebForSaas");
        long corpId = user.getCorpId();
        final String url = EnterpriseManagerEngine.getExternalEnterpriseInfoUrl(corpId);

        final long userId = user.getRemoteId();
        if (userId == 0) {
            WwLog.e(TAG, "displayByWebForSaas but user is 0!");
            return;
        }

        // Same flow as the local path, but it uses the external info URL, the SaaS user's remote
        // id, the SaaS login service and IAccount's login user id. Here the URL check comes before
        // the key check.
        LoginServiceDispacher.getSaasService().ExchangeSt(new com.tencent.wework.foundation.callback.IExchangeStCallback() {
            @Override
            public void onResult(int errCode, com.tencent.wework.foundation.model.pb.WwLoginKeys.LoginKeys stKey, com.tencent.wework.foundation.model.pb.Common.UserInfo userInfo) {
                UrlFormatter formatter = UrlFormatter.newFormatter(url);
                if (!formatter.isHierarchical()) {
                    return;
                }

                if (null != stKey) {
                    final byte[] encryptUserId = LoginServiceDispacher.getSaasService().AuthAesEncrypt(String.valueOf(userId).getBytes(), stKey.sk2);
                    if (WwUtil.isEmpty(encryptUserId)) {
                        WwLog.e(TAG, "SaasService.ExchangeSt encryptUserId is empty!");
                        return;
                    }
                    String encryptUrl = formatterUrl(url, StringUtil.Bytes2HexString(encryptUserId), String.valueOf(IAccount.get().getLoginUserId()), StringUtil.Bytes2HexString(stKey.st), "true");
                    if (TextUtils.isEmpty(encryptUrl)) {
                        WwLog.e(TAG, "SaasService.ExchangeSt encryptUrl is empty!");
                        return;
                    }

                    WwLog.i(TAG, "startWebForCloudServer", "corpId", corpId);
                    JsWebActivity.startWebActivityForCommon(context, "", encryptUrl);
                }
            }
        });
    }

    /**
     * Appends vid_code, vid, st and notreplace in that order to the given URL and returns the
     * result; both callers pass "true" for notReplace.
     */
    private static String formatterUrl(String url, String encryptUserId, String loginUserId, String stByte, String notReplace) {
        String encryptUrl = null;
        UrlFormatter formatter = UrlFormatter.newFormatter(url);
        formatter.addParameter("vid_code", encryptUserId);
        formatter.addParameter("vid", loginUserId);
        formatter.addParameter("st", stByte);
        formatter.addParameter("notreplace", notReplace);
        encryptUrl = formatter.toString();

        return encryptUrl;
    }

    /**
     * Fills the three rows from mUser's masked names and mCorpBriefInfo. It runs from initView and
     * again on the update event, and any Throwable is logged, not thrown.
     */
    private void initInfoItemView() {
        try {
            if (mCorpBriefInfo == null) {
                return;
            }
            // Placeholder shown in rows whose value is empty.
            final String defaultValue = WwUtil.getString(R.string.contact_detail_profile_value_none);

            String corpShortName = EnterpriseManagerEngine.getMaskedCorpShortName(mUser);
            if (StringUtil.isNullOrEmpty(corpShortName)) {
                mShortNameView.setText(defaultValue);
            } else {
                mShortNameView.setText(corpShortName);
            }

            String corpFullName = EnterpriseManagerEngine.getMaskedCorpFullName(mUser);
            // An empty full name hides the whole full-name row instead of showing the placeholder.
            if (StringUtil.isNullOrEmpty(corpFullName)) {
                findViewById(com.veltevio.wxwork.R.id.fullname_warp).setVisibility(View.GONE);
            } else {
                if (StringUtil.isNullOrEmpty(corpFullName)) {
                    mFullNameView.setText(defaultValue);
                } else {
                    mFullNameView.setText(corpFullName);
                }
                findViewById(com.veltevio.wxwork.R.id.fullname_warp).setVisibility(View.VISIBLE);
            }
            //带logo
            if (mCorpBriefInfo.corpStat == 2) {
                // A corpStat of 2 adds the verified drawable on the right side of the full name.
                mFullNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.enterprise_verifyed_icon, 0);
            }

            // The source text is derived from both the brief info and the user.
            String infoCome = FriendsAddManager.getFriendCorpInformationSource(mCorpBriefInfo, mUser);
            if (StringUtil.isNullOrEmpty(infoCome)) {
                mInfoComeView.setText(defaultValue);
            } else {
                mInfoComeView.setText(infoCome);
            }

            //个人注册->未认证
            if (StringUtil.equalsIgnoreCase(infoCome, WwUtil.getString(
                    R.string.friends_add_enterprise_info_come_personal_register))) {
                // When the source equals the personal-register string, ignoring case, it is
                // replaced by the red unauthenticated text. The question icon is added on the left
                // only when bAuthedLicence is false.
                mInfoComeView.setTextColor(WwUtil.getColor(R.color.common_red_text_color));
                mInfoComeView.setText(R.string.friends_add_enterprise_resister_unauth);
                if (!mCorpBriefInfo.bAuthedLicence) {
                    mInfoComeView.setCompoundDrawablesWithIntrinsicBounds(com.veltevio.wxwork.R.drawable.enterprise_qus_icon, 0, 0, 0);
                }
            }

        } catch (Throwable e) {
            Log.w(TAG, "initInfoItemView ", e);
        }
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        final Intent intent = getIntent();
        if (intent != null) {
            Parcelable p = intent.getParcelableExtra(EXTRA_KEY_USER_INFO);
            if (p instanceof User) {
                // The listener is registered only when a User arrives, but onDestroy unregisters
                // in every case.
                WwUtil.getEventCenter().registerEventListener(this, topics);

                mUser = ((User) p);

                if (AccountHelper.isProfileExist() && mUser != null && mUser.getInfo() != null) {
                    // A refresh is requested, but the read that follows returns whatever is
                    // already cached, possibly null; onTPFEvent reads it again when the update
                    // topic arrives.
                    EnterpriseManagerEngine.getSingleInstance().refreshCorpBriefInfoList(new long[]{mUser.getInfo().corpid});
                    mCorpBriefInfo = EnterpriseManagerEngine.getSingleInstance().getBriefCorpInfo(mUser.getInfo().corpid);
                }
            }
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout is set here directly, so null is returned instead of a view.
        setContentView(com.veltevio.wxwork.R.layout.activity_enterprise_info_layout);
        return null;
    }

    @Override
    public void bindView() {
        mRootView = (LinearLayout) findViewById(R.id.root_view);
        mInfoCardView = (LinearLayout) findViewById(com.veltevio.wxwork.R.id.info_card_view);

        mShortNameView = (ConfigurableTextView) findViewById(com.veltevio.wxwork.R.id.enterprise_short_name);
        mFullNameView = (ConfigurableTextView) findViewById(com.veltevio.wxwork.R.id.enterprise_full_name);
        mInfoComeView = (ConfigurableTextView) findViewById(com.veltevio.wxwork.R.id.enterprise_info_come);
    }

    @Override
    public void initView() {
        // Tapping the area outside the card closes the screen.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The empty listener makes the card clickable, so taps on it are consumed and do not close
        // the screen.
        mInfoCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不做任何操作.
            }
        });
        // This must run after bindView, which assigns the views that initInfoItemView writes to.
        initInfoItemView();
        adjustSystemStatusBar(null, WwUtil.getColor(R.color.enterprise_info_background_color));
    }

    @Override
    public void onTPFEvent(String topic, int msgCode, int StrParam, int IntParam, Object ObjParam) {
        try {
            super.onTPFEvent(topic, msgCode, StrParam, IntParam, ObjParam);
            Log.w(TAG, "EnterpriseInfoActivity onTPFEvent topic", topic, "  msgCode: ", msgCode);
            if ("event_topic_corp_name_update".equals(topic)) {
                // Only message code 100 on this topic reloads the cached brief info and redraws
                // the rows; other codes are only logged.
                if (msgCode == 100) {
                    if (AccountHelper.isProfileExist() && mUser != null &&
                            mUser.getInfo() != null) {
                        mCorpBriefInfo = EnterpriseManagerEngine.getSingleInstance().getBriefCorpInfo
                                (mUser.getInfo().corpid);
                        initInfoItemView();
                    }
                }
            }
        } catch (Throwable e) {
            Log.w(TAG, "EnterpriseInfoActivity onTPFEvent: ", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the same topics array used in initData.
        WwUtil.getEventCenter().unregisterEventListener(topics, this);
    }
}
