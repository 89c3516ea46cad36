/*
 * Shows a list of recommended corp records and walks the user from a chosen record to re-login,
 * captcha verification or corp creation. obtainIntent stores the list and the applying enterprise
 * on the EnterpriseManagerEngine singleton, and initData reads them back into the adapter. Tapping
 * an item opens showReloginDialog, which either offers logout or requests a captcha through
 * getVerifyCode. The captcha callback then opens LoginVeryfyStep2Activity for the item kept in
 * mSelectedCorpInfo. The bottom link's confirm dialog either creates a real corp or initialises an
 * invited corp, depending on mSourceType, and a captcha event with flag 1 closes the screen.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.R;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.view.EnterpriseListView;
import com.tencent.wework.login.controller.LoginVeryfyStep2Activity;
import com.tencent.wework.login.controller.SimpleWxAuthActivity;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.callback.ICreateRealCorpCallback;
import com.tencent.weworklocal.foundation.callback.IInitVirtualCorpCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.List;

/**
 * One instance is the listener for button clicks, list item taps and top bar button taps, so each
 * handler must check which view or button fired.
 */
public class LoginEnterpriseRecommendListActivity extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TopBarView.IOnButtonClickedListener
{
    /**
     * mSourceType holds one of these values. It picks the branch in showNotMyCorpDialog and the
     * loginFlag pair in gotoCorpConfirmPage.
     */
    public static final class SourceType
    {
        public static final int SOURCETYPE_CREATE_CROP = 0;
        public static final int SOURCETYPE_INIT_INVITE_CORP = 1;
    }

    /**
     * Extra keys written by obtainIntent and read back in initData. The corp list and enterprise
     * entity do not travel as extras.
     */
    public static class IntentData
    {
        public static final String EXTRA_SOURCE_TYPE = "extra_source_type";
        public static final String EXTRA_INPUT_USER_NAME = "extra_input_user_name";
        public static final String EXTRA_INPUT_EMAIL = "extra_input_email";
    }

    private static final String TAG = "LoginEnterpriseRecommendListActivity";

    private TopBarView mTopBarView = null;
    private EnterpriseListView mMyEnterpriseListView = null;
    private TextView mBottomLinkBtn = null;
    private TextView mEnterEnterpriseBtn = null;

    /**
     * Filled from EnterpriseManagerEngine in initData and pushed to the adapter by updateData.
     */
    private List<GrandLogin.RecommCorpVidInfo> mRecommendCorpList = null;
    /**
     * Set only by onItemClick and read by gotoCorpConfirmPage when the captcha callback succeeds.
     */
    private GrandLogin.RecommCorpVidInfo mSelectedCorpInfo = null;
    /**
     * Comes from the engine at startup and is replaced by the parsed result after a successful
     * doInitInviteCorp.
     */
    private EnterpriseEntity mEnterpriseEntity = null;
    private LoginEnterpriseRecommendListAdapter mRecommendCorpListAdapter = null;
    /**
     * Defaults to SOURCETYPE_CREATE_CROP when the extra is missing.
     */
    private int mSourceType = 0;
    /**
     * The "" starting value is overwritten in initData by getStringExtra, which returns null when
     * the extra is absent.
     */
    private String mInputEmail = "";
    private String mInputUserName = "";

    /**
     * The list and entity are stored on the EnterpriseManagerEngine singleton rather than in the
     * Intent, so this activity only finds them if this method, or an equivalent engine call, ran
     * first. Only the source type and the two input strings are put in as extras.
     */
    public static Intent obtainIntent(Context ctx, int sourceType, List<GrandLogin.RecommCorpVidInfo> recommendCorpList, EnterpriseEntity enterpriseEntity,
                                      String inputUserName, String inputEmail)
    {
        EnterpriseManagerEngine.getSingleInstance().setRecommendCorpInfoList(recommendCorpList);
        EnterpriseManagerEngine.getSingleInstance().setSelectedApplyEnterpriseEntity(enterpriseEntity);

        Intent intent = new Intent(ctx, LoginEnterpriseRecommendListActivity.class);
        intent.putExtra(IntentData.EXTRA_SOURCE_TYPE, sourceType);
        intent.putExtra(IntentData.EXTRA_INPUT_USER_NAME, inputUserName);
        intent.putExtra(IntentData.EXTRA_INPUT_EMAIL, inputEmail);
        return intent;
    }

    /**
     * The same array is passed to register in onCreate and unregister in onDestroy, and its single
     * id is matched in onTPFEvent.
     */
    private String[] mEvent = {"wework.msg.captcha.event"};

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        WwUtil.getEventCenter().registerEventListener(this, mEvent);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        WwUtil.getEventCenter().unregisterEventListener(mEvent, this);
    }

    @Override
    public View initLayout(LayoutInflater inflater)
    {
        setContentView(com.veltevio.wxwork.R.layout.sdk_login_enterprise_recommend_list_layout);
        return null;
    }

    @Override
    public void bindView()
    {
        super.bindView();

        mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
        mMyEnterpriseListView = (EnterpriseListView) findViewById(com.veltevio.wxwork.R.id.enterprise_list);
        mEnterEnterpriseBtn = (TextView) findViewById(com.veltevio.wxwork.R.id.enter_button);
        mBottomLinkBtn = (TextView) findViewById(com.veltevio.wxwork.R.id.bottom_link_btn);

        mEnterEnterpriseBtn.setOnClickListener(this);
        mBottomLinkBtn.setOnClickListener(this);

        // The adapter only exists after this point. updateData skips a null adapter, so data
        // reaches the list only when updateData runs after bindView.
        mRecommendCorpListAdapter = new LoginEnterpriseRecommendListAdapter(this);
        mMyEnterpriseListView.setAdapter(mRecommendCorpListAdapter);
        mMyEnterpriseListView.setOnItemClickListener(this);
    }

    @Override
    public void initData(Context ctx, AttributeSet attrs)
    {
        super.initData(ctx, attrs);

        if (getIntent() != null)
        {
            // An absent extra yields 0, which is SOURCETYPE_CREATE_CROP.
            mSourceType = getIntent().getIntExtra(IntentData.EXTRA_SOURCE_TYPE, 0);
            mInputUserName = getIntent().getStringExtra(IntentData.EXTRA_INPUT_USER_NAME);
            mInputEmail = getIntent().getStringExtra(IntentData.EXTRA_INPUT_EMAIL);
        }

        // Reads back the values obtainIntent placed on the engine singleton.
        mEnterpriseEntity = EnterpriseManagerEngine.getSingleInstance().getSelectedApplyEnterpriseEntity();
        mRecommendCorpList = EnterpriseManagerEngine.getSingleInstance().getRecommendCorpInfoList();
        this.updateData();
    }

    @Override
    public void updateData()
    {
        super.updateData();

        // Null guard because updateData can be called before bindView has created the adapter.
        if (mRecommendCorpListAdapter != null)
        {
            mRecommendCorpListAdapter.updateDataList(mRecommendCorpList);
        }
    }

    private void updateEnterBtnState()
    {
    }

    @Override
    public void initView()
    {
        super.initView();
        this.updateTopbarView();
    }

    private void updateTopbarView()
    {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_blue, null);
        // Clears the button's background drawable so only the back icon shows on the white bar.
        mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        mTopBarView.setBackgroundColor(getResources().getColor(R.color.white));
        mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public boolean isLoginActivity()
    {
        return true;
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int viewId) {
        // Only the left button is handled, and it goes to the inherited onBackClick.
        if (viewId == TopBarView.ButtonID.LEFT_BUTTON1) {
            onBackClick();
        }
    }

    @Override
    public void onClick(View view)
    {
        // Only the bottom link is handled here. It records a statistics entry first and then asks
        // for confirmation.
        if (view.getId() == com.veltevio.wxwork.R.id.bottom_link_btn)
        {
            StatisticsUtil.addCommonRecordByVid(78502730, "login_find_v2r_recommend_notMine", 1);
            showNotMyCorpDialog();
        }
    }

    /**
     * Confirm dialog for the bottom link. Only the positive button acts. With
     * SOURCETYPE_CREATE_CROP, a session where isLoginByWx is true creates a real corp, and any
     * other session opens SimpleWxAuthActivity first. Every other source type initialises the
     * invited corp.
     */
    private void showNotMyCorpDialog()
    {
        DialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.virtual_corp_not_mine_dialog_content),
            WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (which == DialogInterface.BUTTON_POSITIVE)
                    {
                        if (mSourceType == SourceType.SOURCETYPE_CREATE_CROP)
                        {
                            if (AccountHelper.isLoginByWx())
                            {
                                doCreateRealCorp();
                            }
                            else
                            {
                                Intent intent = SimpleWxAuthActivity.obtainIntent(LoginEnterpriseRecommendListActivity.this);
                                startActivity(intent);
                            }
                        }
                        else
                        {
                            doInitInviteCorp();
                        }
                    }
                }
            });
    }

    /**
     * Null guard, then the same dialog flow as an item tap, but without storing the item in
     * mSelectedCorpInfo.
     */
    private void handleEnterBtnClicked(GrandLogin.RecommCorpVidInfo recommendcorpInfo)
    {
        if (recommendcorpInfo == null)
        {
            return;
        }
        showReloginDialog(recommendcorpInfo);
    }

    /**
     * Returns false only for a null record. Otherwise it returns true, even when no dialog is
     * shown because a captcha request was sent directly.
     */
    private boolean showReloginDialog(final GrandLogin.RecommCorpVidInfo recommendcorpInfo)
    {
        if (recommendcorpInfo == null)
        {
            return false;
        }

        // Records with accountActiveStatus 1 get a relogin dialog whose text names whatever
        // identity exists. Wx nick plus masked mobile wins over wx nick alone, and that wins over
        // mobile alone. For example, a record with a phone and wxInfo null gives wxNick "", so the
        // mobile-only text is used.
        if (recommendcorpInfo.accountActiveStatus == 1)
        {
            final String mobile = WeworkStringUtil.getMaskedPhoneNumber(recommendcorpInfo.internationCode, recommendcorpInfo.phone);
            final String wxNick = recommendcorpInfo.wxInfo == null ? "" : recommendcorpInfo.wxInfo.nickname;
            String content = WwUtil.getString(R.string.login_enterprise_recommend_suggest_dialog_content_none);
            final String okText = WwUtil.getString(R.string.common_relogin);
            final String cancelText = WwUtil.getString(R.string.common_cancel);
            if (!StringUtil.isNullOrEmpty(mobile) && !StringUtil.isNullOrEmpty(wxNick))
            {
                content = WwUtil.getString(R.string.login_enterprise_recommend_suggest_dialog_content_wx_and_mobile, wxNick, mobile);
            }
            else if (!StringUtil.isNullOrEmpty(wxNick))
            {
                content = WwUtil.getString(R.string.login_enterprise_recommend_suggest_dialog_content_wx, wxNick);
            }
            else if (!StringUtil.isNullOrEmpty(mobile))
            {
                content = WwUtil.getString(R.string.login_enterprise_recommend_suggest_dialog_content_mobile, mobile);
            }
            StatisticsUtil.addCommonRecordByVid(78502730, "login_find_v2r_active", 1);

            DialogUtil.showCommonDialog(LoginEnterpriseRecommendListActivity.this, null, content, okText, cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        StatisticsUtil.addCommonRecordByVid(78502730, "login_find_v2r_active_reLogin", 1);
                        // Confirming relogin logs out, and the logout callback then restarts the
                        // login screen.
                        doLogout();
                    }
                }
            });
        }
        else
        {
            // For other records, a phone or an email triggers a captcha request immediately, with
            // no dialog. The dialog below appears only when both are empty.
            final String mobile = WeworkStringUtil.getMaskedPhoneNumber(recommendcorpInfo.internationCode, recommendcorpInfo.phone);
            final String email = recommendcorpInfo.email;
            final String wxNick = recommendcorpInfo.wxInfo == null ? "" : recommendcorpInfo.wxInfo.nickname;

            final String okText = WwUtil.getString(R.string.common_relogin);
            final String cancelText = WwUtil.getString(R.string.common_cancel);
            String content = WwUtil.getString(R.string.login_enterprise_recommend_suggest_dialog_content_check_none);
            if (!StringUtil.isNullOrEmpty(mobile))
            {
                // The masked string only decides whether a phone exists. The raw internationCode
                // and phone are what get passed on.
                getVerifyCode(recommendcorpInfo.vid, recommendcorpInfo.internationCode, recommendcorpInfo.phone, "");
            }
            else if (!StringUtil.isNullOrEmpty(email))
            {
                // Email route: the code and phone are passed as empty strings so the captcha is
                // requested by email only.
                getVerifyCode(recommendcorpInfo.vid, "", "", recommendcorpInfo.email);
            }
            else
            {
                // Dialog text priority: a non-empty wx nick, then a wxInfo whose nick is empty,
                // then a non-empty rtx, else the default check_none text.
                if (!StringUtil.isNullOrEmpty(wxNick))
                {
                    content = WwUtil.getString(R.string.login_enterprise_recommend_suggest_dialog_content_check_wx_nick, wxNick);
                }
                else if (recommendcorpInfo.wxInfo != null)
                {
                    content = WwUtil.getString(R.string.login_enterprise_recommend_suggest_dialog_content_check_wx_unknown);
                }
                else if (!StringUtil.isNullOrEmpty(recommendcorpInfo.rtx))
                {
                    content = WwUtil.getString(R.string.login_enterprise_recommend_suggest_dialog_content_check_rtx);
                }
                DialogUtil.showCommonDialog(LoginEnterpriseRecommendListActivity.this, null, content, okText, cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (!StringUtil.isNullOrEmpty(mobile)) {
                                getVerifyCode(recommendcorpInfo.vid, recommendcorpInfo.internationCode, recommendcorpInfo.phone, "");
                            } else if (!StringUtil.isNullOrEmpty(email)) {
                                getVerifyCode(recommendcorpInfo.vid, "", "", recommendcorpInfo.email);
                            } else {
                                doLogout();
                            }
                        }
                    }
                });
            }
        }
        return true;
    }

    /**
     * Returns "" for an empty mobile. A non-empty code fills the international format string with
     * both values, and otherwise the bare mobile is returned. For example, code "" and mobile
     * "12345" give "12345".
     */
    private String getFormatMobile(String internationCode, String mobile)
    {
        String content;
        if (!StringUtil.isNullOrEmpty(mobile))
        {
            if (!StringUtil.isNullOrEmpty(internationCode))
            {
                content = WwUtil.getString(R.string.common_format_internationnal_mobile, internationCode, mobile);
            }
            else
            {
                content = mobile;
            }
        }
        else
        {
            content = "";
        }
        return content;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The adapter's items must be RecommCorpVidInfo or null, or this cast throws
        // ClassCastException.
        Object itemObject = parent.getAdapter().getItem(position);
        final GrandLogin.RecommCorpVidInfo recommendcorpInfo = (GrandLogin.RecommCorpVidInfo) itemObject;
        if (recommendcorpInfo == null)
        {
            return;
        }
        // Stored before the dialog because the captcha callback that leads to gotoCorpConfirmPage
        // arrives later and reads this field.
        mSelectedCorpInfo = recommendcorpInfo;
        showReloginDialog(recommendcorpInfo);
    }

    /**
     * Requires mSelectedCorpInfo to be non-null, which only onItemClick ensures. Nothing happens
     * when both phone and email are empty.
     */
    private void gotoCorpConfirmPage()
    {
        final String internationCode = mSelectedCorpInfo.internationCode;
        final String phone = mSelectedCorpInfo.phone;
        final String email = mSelectedCorpInfo.email;
        WwLog.d(TAG, "gotoCorpConfirmPage", mSelectedCorpInfo.corpid, internationCode, phone, email);
        if (!StringUtil.isNullOrEmpty(phone) || !StringUtil.isNullOrEmpty(email))
        {
            // A phone takes precedence even when an email also exists. For example,
            // SOURCETYPE_INIT_INVITE_CORP with a phone gives 17, and SOURCETYPE_CREATE_CROP with a
            // phone gives 19.
            int loginFlag = (mSourceType == SourceType.SOURCETYPE_INIT_INVITE_CORP ? 17 : 19);
            if (StringUtil.isNullOrEmpty(phone) && !StringUtil.isNullOrEmpty(email))
            {
                // The email-only case switches to the other value of the pair. For example,
                // SOURCETYPE_INIT_INVITE_CORP with an empty phone and an email gives 18.
                loginFlag = (mSourceType == SourceType.SOURCETYPE_INIT_INVITE_CORP ? 18 : 20);
            }
            StatisticsUtil.addCommonRecordByVid(78502730, "login_find_v2r_unactive_verify", 1);
            // The corp id goes along so the verification screen can act on the selected corp.
            Intent intent = LoginVeryfyStep2Activity.obtainIntent(this, loginFlag, internationCode, phone, email, false, false, false, mSelectedCorpInfo.corpid);
            startActivity(intent);
        }
    }

    /**
     * All follow-up work waits for the logout callback. There, the account notification fires, the
     * login activity starts, and only then does this screen finish.
     */
    private void doLogout()
    {
        EnterpriseService.doLogout(new ILogoutCallback()
        {
            @Override
            public void onLogout()
            {
                AccountHelper.notifyAccountMsg(2, -1);
                WeworkUtil.startLoginActivity(LoginEnterpriseRecommendListActivity.this, false);
                finish();
            }
        });
    }

    private void doCreateRealCorp()
    {
        // Returns without showing progress when there is no brief info to build the request from.
        if (mEnterpriseEntity == null || mEnterpriseEntity.getBriefInfo() == null) return;
        DialogUtil.showProgress(this, WwUtil.getString(R.string.progressing));

        GrandLogin.CreateRealCorp createRealCorp = new GrandLogin.CreateRealCorp();
        createRealCorp.corpName = mEnterpriseEntity.getBriefInfo().corpName;
        createRealCorp.mail = mEnterpriseEntity.getBriefInfo().mail;
        createRealCorp.ownerName = mEnterpriseEntity.getBriefInfo().ownername;
        // The request takes corp name, mail and owner name from the entity's brief info, with
        // recommType fixed at 0.
        createRealCorp.recommType = 0;

        EnterpriseService.getInstance().createRealCorp(createRealCorp, new ICreateRealCorpCallback()
        {
            @Override
            public void onResult(int errorCode, String errorMsg, byte[] data, byte[] extraData)
            {
                WwLog.d(TAG, "doCreateRealCorp()->onResult", errorCode, data == null, AccountHelper.getGid());
                // The progress dialog is dismissed before any branch, so every result clears it.
                DialogUtil.dissmissProgress(LoginEnterpriseRecommendListActivity.this);

                // This code leaves the screen as it is, with no toast.
                if (errorCode == 49)
                {
                    // do nothing
                }
                else if (errorCode == 0)
                {
                    EnterpriseService.getInstance().handleNotMyCorpExitReport(mEnterpriseEntity);
                    EnterpriseService.handleWXLoginFinish(LoginEnterpriseRecommendListActivity.this);
                    finish();
                }
                else if (errorCode == 48)
                {
                    EnterpriseService.getInstance().handleNotMyCorpExitReport(mEnterpriseEntity);
                    EnterpriseService.handleWXLoginFinish(LoginEnterpriseRecommendListActivity.this);
                    finish();
                }
                else
                {
                    // Any other code shows the server's message, or the generic failure text when
                    // that message is empty.
                    if (!StringUtil.isNullOrEmpty(errorMsg)) {
                        ToastUtil.showLongToastAtMainThread(errorMsg);
                    } else {
                        ToastUtil.showLongToastAtMainThread(R.string.virtual_corp_failed);
                    }
                }
            }
        });
    }

    // 初始化邀请加入的企业
    private void doInitInviteCorp()
    {
        // Same guard as doCreateRealCorp: no brief info means no request and no progress dialog.
        if (mEnterpriseEntity == null || mEnterpriseEntity.getBriefInfo() == null) return;
        GrandLogin.CorpBriefInfo corpBriefInfo = mEnterpriseEntity.getBriefInfo();
        WwLog.d(TAG, "doInitInviteCorp()", mEnterpriseEntity.getQyhInfo(), mEnterpriseEntity.getMail(), mInputEmail, mEnterpriseEntity.getCorpShortName(), mEnterpriseEntity.getCorpFullName(), mInputUserName);
        // When the entity has no mail but the user typed one, the typed email is written into the
        // mail field of the brief info. The request built below carries only corpid and name.
        if (StringUtil.isNullOrEmpty(mEnterpriseEntity.getMail()) && !StringUtil.isNullOrEmpty(mInputEmail)) {
            corpBriefInfo.mail = mInputEmail;
        }
        DialogUtil.showProgress(this, WwUtil.getString(R.string.progressing));

        GrandLogin.InitInviteCorp initInviteCorp = new GrandLogin.InitInviteCorp();
        initInviteCorp.corpid = corpBriefInfo.corpid;
        initInviteCorp.name = mInputUserName;
        EnterpriseService.getInstance().initInviteCorp(initInviteCorp, new IInitVirtualCorpCallback()
        {
            @Override
            public void onResult(int errorCode, byte[] data, byte[] extraData)
            {
                WwLog.d(TAG, "doInitInviteCorp()->onResult:", errorCode, data == null);
                DialogUtil.dissmissProgress(LoginEnterpriseRecommendListActivity.this);
                if (errorCode == 0)
                {
                    try
                    {
                        // This local corpBriefInfo shadows the outer one. A parse failure, or any
                        // exception in the following steps, lands in the catch and shows the
                        // failure toast.
                        GrandLogin.CorpBriefInfo corpBriefInfo = GrandLogin.CorpBriefInfo.parseFrom(data);
                        // Replaces the field so the exit report and enterprise selection use the
                        // server's corp info instead of the pre-init entity.
                        mEnterpriseEntity = new EnterpriseEntity(corpBriefInfo);
                        EnterpriseService.getInstance().handleNotMyCorpExitReport(mEnterpriseEntity);
                        gotoConversationPage(mEnterpriseEntity);
                    }
                    catch (Exception e)
                    {
                        WwLog.w(TAG, "doInitInviteCorp Exception. ", e);
                        ToastUtil.showLongToastAtMainThread(R.string.virtual_corp_failed);
                        return;
                    }
                }
                else
                {
                    ToastUtil.showLongToastAtMainThread(R.string.virtual_corp_failed);
                }
            }
        });
    }

    /**
     * Selects the given enterprise with a progress dialog. Only errorCode 0 opens the main
     * activity and finishes. Any other code just dismisses progress and keeps this screen.
     */
    private void gotoConversationPage(EnterpriseEntity tmpEnterpriseEntity)
    {
        WwLog.d(TAG, "gotoConversationPage()", tmpEnterpriseEntity == null);
        if (tmpEnterpriseEntity == null)
        {
            return;
        }

        DialogUtil.showProgress(this, WwUtil.getString(R.string.progressing));
        EnterpriseService.getInstance().selectMyEnterprise(this, tmpEnterpriseEntity, false, new ICommonLoginWithUserInfoCallback()
        {
            @Override
            public void onLogin(int errorCode, int restStatus, int errorSubCode, String msg, Common.UserInfo userInfo)
            {
                WwLog.d(TAG, "gotoConversationPage(): errorCode=", errorCode, errorSubCode);
                DialogUtil.dissmissProgress(LoginEnterpriseRecommendListActivity.this);

                if (errorCode == 0)
                {
                    WwUtil.startActivitySafely(WeworkUtil.getMainActivityIntent(true));
                    finish();
                }
            }
        });
    }

    /**
     * Shared callback for every getVerifyCode request. It always resets the adapter's loading icon
     * with 0 first, so the icon set from the vid in getVerifyCode is cleared whatever the result.
     */
    private ICommonLoginCallback mRecomnCorpConfirmGetCaptcharCallback = new ICommonLoginCallback()
    {
        @Override
        public void onLogin(int errorCode, int restRetry, int needCheck, String loginParams)
        {
            WwLog.d(TAG, "mRecomnCorpConfirmGetCaptcharCallback GetCaptcha error:", errorCode, restRetry, needCheck, loginParams);
            if (mRecommendCorpListAdapter != null)
            {
                mRecommendCorpListAdapter.setLoadingIconState(0);
            }

            if (errorCode == 0)
            {
                ToastUtil.showToast(WwUtil.getString(R.string.login_fail_unknow), 3);
            }
            else if (errorCode == 47 || errorCode == 46 || errorCode == 38)
            {
                gotoCorpConfirmPage();
            }
            else
            {
                ToastUtil.showToast(WwUtil.getString(R.string.login_get_verify_code_failed), 3);
            }
        }
    };

    /**
     * The network check runs first, so offline taps neither set a loading icon nor send a request.
     * The vid only marks the loading row and goes into the log. The captcha request itself uses
     * phone, code and email.
     */
    private void getVerifyCode(long vid, String internationCode, String phone, String email)
    {
        if (!NetworkUtil.isNetworkConnected())
        {
            ToastUtil.showToast(R.string.login_verify_fail_net_error, Toast.LENGTH_SHORT);
            return;
        }

        WwLog.d(TAG, "getVerifyCode", vid, internationCode, phone, email);
        if (mRecommendCorpListAdapter != null)
        {
            mRecommendCorpListAdapter.setLoadingIconState(vid);
        }

        EnterpriseService.doGetCaptcha(phone, internationCode, email, mRecomnCorpConfirmGetCaptcharCallback);
    }

    /**
     * Only the captcha event with flag 1 acts, closing this screen. The errorCode, param and tag
     * values are ignored.
     */
    @Override
    public void onTPFEvent(String eventId, int flag, int errorCode, int param, Object tag)
    {
        if ("wework.msg.captcha.event".equals(eventId))
        {
            if (1 == flag)
            {
                finish();
            }
        }
    }
}
