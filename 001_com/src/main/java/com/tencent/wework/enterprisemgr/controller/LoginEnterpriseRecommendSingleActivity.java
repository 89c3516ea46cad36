/*
 * An Android login-flow screen that shows one recommended corporation as a card and lets the user
 * either enter it or say it is not theirs. The caller builds the launch intent with obtainIntent,
 * which parks the recommendation and the previously chosen enterprise in the
 * EnterpriseManagerEngine singleton; initData reads them back and closes the screen if none was
 * stored. "Enter" leads through showReloginDialog to either a logout or a verification-code
 * request, whose callback opens the verification page. "Not mine" creates a real corporation from
 * the previous enterprise's details and then selects it and opens the main page.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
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
import com.tencent.wework.common.views.CommonVirtualRecommCorpCardView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.R;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.login.controller.LoginVeryfyStep2Activity;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.callback.ICreateRealCorpCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录时推荐单个企业的页面
 */

public class LoginEnterpriseRecommendSingleActivity extends SuperActivity implements View.OnClickListener {
    private final String TAG = "RoomInviteRecommCorpInfoActivity";

    private TopBarView mTopBarView = null;
    private CommonVirtualRecommCorpCardView mRecommCorpInfoCardView = null;
    private TextView mEnterButtonView = null;
    private TextView mNotMyCorpBtn = null;

    /**
     * Compared with 1 when choosing the verification source type in gotoCorpConfirmPage; it starts
     * at 0 and the code here never assigns it, so the 19/20 values are the ones picked.
     */
    private int mSourceType = 0;
    private String mInputEmail = ""; /*输入邮箱*/
    private String mInputUserName = ""; /*输入用户名*/

    /**
     * Read back from the engine singleton in initData; doCreatRealCorp dereferences it, so it must
     * be non-null before the "not mine" confirmation runs.
     */
    private EnterpriseEntity mPreEnterpriseEntity = null; /*跳转前的企业信息*/
    /**
     * The first entry of the engine's recommendation list; every later step reads phone, email,
     * vid and corpid from this one object.
     */
    private GrandLogin.RecommCorpVidInfo mRecommCorpVidInfo = null; /*推荐的企业信息*/

    /**
     * Intent 参数的键
     */
    public static class IntentData {
        /**
         * These extras replace the empty-string defaults of mInputUserName and mInputEmail;
         * getStringExtra returns null when the caller did not put the key.
         */
        public static final String EXTRA_INPUT_USER_NAME = "extra_input_user_name"; /*输入用户名*/
        public static final String EXTRA_INPUT_EMAIL = "extra_input_email";/*输入邮箱*/
    }

    /**
     * The recommendation and previous enterprise travel through the engine singleton rather than
     * the intent, so this must be called before the activity starts. A null recommendation stores
     * an empty list, which makes initData finish the screen at once.
     */
    public static Intent obtainIntent(Context context, GrandLogin.RecommCorpVidInfo recommCorpVidInfo, EnterpriseEntity preEnterpriseEntity, String inputUserName, String inputEmail) {
        List<GrandLogin.RecommCorpVidInfo> recommCorpVidInfoList = new ArrayList<>();
        if (recommCorpVidInfo != null) {
            recommCorpVidInfoList.add(recommCorpVidInfo);
        }
        // Overwrites any list stored earlier, so only the latest recommendation is visible to
        // initData.
        EnterpriseManagerEngine.getSingleInstance().setRecommendCorpInfoList(recommCorpVidInfoList); /*设置工具类里的推荐企业信息*/
        EnterpriseManagerEngine.getSingleInstance().setSelectedApplyEnterpriseEntity(preEnterpriseEntity);

        Intent intent = new Intent(context, LoginEnterpriseRecommendSingleActivity.class);
        intent.putExtra(IntentData.EXTRA_INPUT_USER_NAME, inputUserName);
        intent.putExtra(IntentData.EXTRA_INPUT_EMAIL, inputEmail);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // An exception thrown by the superclass setup is logged and swallowed here instead of
        // ending the activity's creation.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            WwLog.w(TAG, "onCreate Exception. ", e);
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);

        // The layout is set directly on the activity, so null is returned below instead of an
        // inflated view.
        setContentView(com.veltevio.wxwork.R.layout.sdk_login_enterprise_recomm_single_layout);

        return null;
    }

    @Override
    public void bindView() {
        super.bindView();

        // The top bar id comes from the module's R class while the other three come from
        // com.veltevio.wxwork.R, so both resource sets must define their ids.
        mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
        mRecommCorpInfoCardView = (CommonVirtualRecommCorpCardView) findViewById(com.veltevio.wxwork.R.id.enterprise_info_card);
        mEnterButtonView = (TextView) findViewById(com.veltevio.wxwork.R.id.enter_button);
        mNotMyCorpBtn = (TextView) findViewById(com.veltevio.wxwork.R.id.bottom_link_btn);

        // Both buttons route to onClick below, which tells them apart by view id.
        mEnterButtonView.setOnClickListener(this);
        mNotMyCorpBtn.setOnClickListener(this);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // Reads what obtainIntent stored; an empty or null list means no launch data and the
        // screen closes without reading the extras.
        List<GrandLogin.RecommCorpVidInfo> recommCorpVidInfoList = EnterpriseManagerEngine.getSingleInstance().getRecommendCorpInfoList();
        if (recommCorpVidInfoList == null || recommCorpVidInfoList.size() <= 0) {
            WwLog.w(TAG, "invalid data. RecommendCorpInfoList is null! ");
            finish();
            return;
        }
        // Only index 0 is used even if the engine holds several recommendations.
        mRecommCorpVidInfo = recommCorpVidInfoList.get(0);
        mPreEnterpriseEntity = EnterpriseManagerEngine.getSingleInstance().getSelectedApplyEnterpriseEntity();
        if (getIntent() != null) {
            mInputUserName = getIntent().getStringExtra(IntentData.EXTRA_INPUT_USER_NAME);
            mInputEmail = getIntent().getStringExtra(IntentData.EXTRA_INPUT_EMAIL);
        }

        // Each view gets its own instance because one Animation object keeps per-run timing state
        // and cannot drive several views at once.
        mCardEnterAnimation = new CardEnterAnimation2();
        mButtonEnterAnimation = new CardEnterAnimation2();
        mNoMyBtnEnterAnimation = new CardEnterAnimation2();
        mBusinessCardDisappearAnimation = new BusinesscardDisppearAnimation();
        mButtonDisappearAnimation = new BusinesscardDisppearAnimation();
        mNoMyBtnDisappearAnimation = new BusinesscardDisppearAnimation();
    }

    @Override
    public void initView() {
        super.initView();
        initTopBar();

        adjustSystemStatusBar(null, WwUtil.getColor(R.color.white), true);

        updateView();
    }

    private void initTopBar() {
        // Resource 0 clears the left button's background drawable.
        mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);

        mTopBarView.setBackgroundColor(getResources().getColor(R.color.white));
    }

    public void updateView() {
        updateCorpCardView();
    }

    /**
     * Fills the card from realRecommInfo only; with no realRecommInfo the card keeps whatever the
     * layout shows by default.
     */
    private void updateCorpCardView() {
        if (mRecommCorpVidInfo == null || mRecommCorpVidInfo.realRecommInfo == null) {
            return;
        }

        // Wraps the brief corp info in an EnterpriseEntity so the full name and creator name come
        // from its accessors.
        EnterpriseEntity corpEntity = new EnterpriseEntity(mRecommCorpVidInfo.realRecommInfo.corpBrifeInfo);
        mRecommCorpInfoCardView.setCorpName(corpEntity.getCorpFullName());

        // The creator line is set only when a creator name exists; otherwise the card's line stays
        // unchanged.
        if (!StringUtil.isNullOrEmpty(corpEntity.getEnterpriseCreatorName())) {
            mRecommCorpInfoCardView.setCorpJoinDescLine1Text(WwUtil.getString(R.string.virtual_recomm_corp_card_creator_desc, corpEntity.getEnterpriseCreatorName()));
        }

        // Friend head URLs feed the avatar row; with no friends the empty-state divider is shown
        // instead of the friends section.
        GrandLogin.RecommFriendInfo[] recommendAccountInfoList = mRecommCorpVidInfo.realRecommInfo.friendInfo;
        if (recommendAccountInfoList != null && recommendAccountInfoList.length > 0) {
            List<String> iconList = new ArrayList<>();
            StringBuilder nameListStringBuilder = new StringBuilder();
            int index = 0;
            for (GrandLogin.RecommFriendInfo recommFriendInfo : recommendAccountInfoList) {
                iconList.add(recommFriendInfo.headUrl);
                // The post-increment skips the separator for the first name, so names "A", "B"
                // become "A，B" with a full-width comma.
                if (index++ != 0) {
                    nameListStringBuilder.append("，");
                }

                nameListStringBuilder.append(recommFriendInfo.name);
            }
            // The text chosen depends on friendNum, not the array length: friendNum 4 picks the
            // "less" string and 5 picks the "more" one, both formatted with the count.
            if (mRecommCorpVidInfo.realRecommInfo.friendNum <= 4) {
                mRecommCorpInfoCardView.setWxFriendJoinDesc(WwUtil.getString(R.string.virtual_recomm_corp_card_wx_friend_desc_less, mRecommCorpVidInfo.realRecommInfo.friendNum));
            } else {
                mRecommCorpInfoCardView.setWxFriendJoinDesc(WwUtil.getString(R.string.virtual_recomm_corp_card_wx_friend_desc_more, mRecommCorpVidInfo.realRecommInfo.friendNum));
            }

            mRecommCorpInfoCardView.setHeadImageLayou(iconList);
            mRecommCorpInfoCardView.setDivider0Visible(true);
            mRecommCorpInfoCardView.setDividerEmptyVisible(false);
        } else {
            mRecommCorpInfoCardView.setDivider0Visible(false);
            mRecommCorpInfoCardView.setDividerEmptyVisible(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id; clicks from any other view are ignored.
        int id = v.getId();
        if (id == com.veltevio.wxwork.R.id.enter_button) {
            handleEnterEnterprise();
        } else if (id == com.veltevio.wxwork.R.id.bottom_link_btn) { // 不是我的企业
            showNotMyCorpDialog();
        }
    }

    /**
     * Confirming means the user rejects the recommendation and keeps the previous enterprise;
     * cancel only closes the dialog.
     */
    private void showNotMyCorpDialog() {
        DialogUtil.showCommonDialog(this,
                null,
                WwUtil.getString(R.string.virtual_corp_not_mine_dialog_content),
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button records the statistic and starts corp creation.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_create_suggestion_not", 1);
                            doCreatRealCorp();
                        }
                    }
                }
        );
    }

    /**
     * Builds a CreateRealCorp request from the previous enterprise's name, mail and owner, with
     * recommType 0. The progress dialog shown first is dismissed in the callback whatever the
     * result.
     */
    private void doCreatRealCorp() {
        DialogUtil.showProgress(this, "");

        GrandLogin.CreateRealCorp createRealCorp = new GrandLogin.CreateRealCorp();
        createRealCorp.corpName = mPreEnterpriseEntity.getBriefInfo().corpName;
        createRealCorp.mail = mPreEnterpriseEntity.getBriefInfo().mail;
        createRealCorp.ownerName = mPreEnterpriseEntity.getBriefInfo().ownername;
        createRealCorp.recommType = 0;

        EnterpriseService.getInstance().createRealCorp(createRealCorp, new ICreateRealCorpCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg, byte[] corpBriefInfoBytes, byte[] source) {
                WwLog.d(TAG, "doCreatRealCorp()->onResult", errorCode, corpBriefInfoBytes == null, AccountHelper.getGid());
                DialogUtil.dissmissProgress(LoginEnterpriseRecommendSingleActivity.this);

                // Codes 0 and 48 both count as success and move on to selecting the previous
                // enterprise; any other code shows the server message, or a generic failure text
                // when the message is empty.
                if (errorCode == 0 || errorCode == 48) {
                    // 上报用户没选推荐的企业
                    EnterpriseService.handleNotMyCorpExitReport(mPreEnterpriseEntity);

                    gotoConversationPage(mPreEnterpriseEntity);
                } else {
                    if (!StringUtil.isNullOrEmpty(errorMsg)) {
                        ToastUtil.showLongToastAtMainThread(errorMsg);
                    } else {
                        ToastUtil.showLongToastAtMainThread(R.string.virtual_corp_failed);
                    }
                }
            }
        });
    }

    /**
     * Selects the given enterprise as the current one and, once login succeeds, opens the main
     * activity and closes this screen; a null entity does nothing.
     */
    private void gotoConversationPage(EnterpriseEntity preEnterpriseEntity) {
        WwLog.d(TAG, "gotoConversationPage()", preEnterpriseEntity == null);
        if (preEnterpriseEntity == null) {
            return;
        }
        // Login-success handling runs with all-zero and null arguments before the selection
        // request is sent.
        EnterpriseService.handleLoginSuccess(0, 0, null, null);
        DialogUtil.showProgress(this, "");
        EnterpriseService.getInstance().selectMyEnterprise(this, preEnterpriseEntity, false, new ICommonLoginWithUserInfoCallback() {
            @Override
            public void onLogin(int errorCode, int arg2, int uin, String errorMsg, Common.UserInfo userInfo) {
                WwLog.d(TAG, "gotoConversationPage(): errorCode=", errorCode, uin);
                DialogUtil.dissmissProgress(LoginEnterpriseRecommendSingleActivity.this);
                // On a non-zero code only the progress dialog is dismissed and the user stays on
                // this page with no message.
                if (errorCode == 0) {
                    WwUtil.startActivitySafely(WeworkUtil.getMainActivityIntent(true));
                    finish();
                }
            }
        });
    }

    /**
     * Always passes the stored recommendation; the boolean result of showReloginDialog is not used
     * here.
     */
    private void handleEnterEnterprise() {
        WwLog.d(TAG, "handleEnterEnterprise()");
        showReloginDialog(mRecommCorpVidInfo);
    }

    /**
     * @return false 表示 selectedCorpInfo 为空，否则为 true。
     */
    private boolean showReloginDialog(final GrandLogin.RecommCorpVidInfo selectedCorpInfo) {
        // Returns false only for a null argument; every other path returns true, including those
        // that request a code without showing a dialog.
        if (selectedCorpInfo == null) {
            return false;
        }

        /*虚拟是已经激活的*/
        if (selectedCorpInfo.accountActiveStatus == 1) {
            // Active-account branch: the dialog text depends on which of the masked phone and
            // nickname are present, and confirming logs out so the user can sign in again with
            // that account.
            final String mobile = WeworkStringUtil.getMaskedPhoneNumber(selectedCorpInfo.internationCode, selectedCorpInfo.phone);
            final String nickName = selectedCorpInfo.wxInfo == null ? "" : selectedCorpInfo.wxInfo.nickname;

            /*根据各种账号情况定义文本格式*/
            String defaultContent = WwUtil.getString(R.string.login_enterprise_recommend_suggest_dialog_content_none);
            String confirmBtnText = WwUtil.getString(R.string.common_relogin);
            String cancelBtnText = WwUtil.getString(R.string.common_cancel);

            String dialogContent = defaultContent;
            // Both present picks the combined text; only nickname or only phone picks its own
            // text; neither keeps the default.
            if (!StringUtil.isNullOrEmpty(mobile) && !StringUtil.isNullOrEmpty(nickName)) {
                dialogContent = WwUtil.getString(R.string.login_enterprise_recommend_suggest_dialog_content_wx_and_mobile, nickName, mobile);
            } else if (!StringUtil.isNullOrEmpty(nickName)) {
                dialogContent = WwUtil.getString(R.string.login_enterprise_recommend_suggest_dialog_content_wx, nickName);
            } else if (!StringUtil.isNullOrEmpty(mobile)) {
                dialogContent = WwUtil.getString(R.string.login_enterprise_recommend_suggest_dialog_content_mobile, mobile);
            }

            // Recorded each time the active-account dialog is shown; a second record with the same
            // id marks the relogin choice.
            StatisticsUtil.addCommonRecordByVid(78502730, "login_find_v2r_active", 1);

            DialogUtil.showCommonDialog(this,
                    null,
                    dialogContent,
                    confirmBtnText,
                    cancelBtnText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                StatisticsUtil.addCommonRecordByVid(78502730, "login_find_v2r_active_reLogin", 1);
                                doLogout();
                            }
                        }
                    }
            );
        } else {/*虚拟是未激活的*/
            // Inactive-account branch: a phone or email leads straight to a code request with no
            // dialog; otherwise a dialog explains which identity the account has.
            final String mobile = WeworkStringUtil.getMaskedPhoneNumber(selectedCorpInfo.internationCode, selectedCorpInfo.phone);
            final String email = selectedCorpInfo.email;
            final String nickName = selectedCorpInfo.wxInfo == null ? "" : selectedCorpInfo.wxInfo.nickname;

            String confirmBtnText = WwUtil.getString(R.string.common_relogin);
            String cancelBtnText = WwUtil.getString(R.string.common_cancel);
            String dialogContent = WwUtil.getString(R.string.login_enterprise_recommend_suggest_dialog_content_check_none);

            // The emptiness test uses the masked number, but getVerifyCode receives the raw phone
            // and international code.
            if (!StringUtil.isNullOrEmpty(mobile)) {
                /*手机方式*/
                getVerifyCode(selectedCorpInfo.vid, selectedCorpInfo.internationCode, selectedCorpInfo.phone, "");
                // Returns before any dialog, so the code request starts immediately when a phone
                // exists.
                return true;
            } else if (!StringUtil.isNullOrEmpty(email)) {
                /*邮箱方式*/
                getVerifyCode(selectedCorpInfo.vid, "", "", selectedCorpInfo.email);
                return true;
            } else if (!StringUtil.isNullOrEmpty(nickName)) {
                /*微信昵称*/
                dialogContent = WwUtil.getString(R.string.login_enterprise_recommend_suggest_dialog_content_check_wx_nick, nickName);
            } else if (selectedCorpInfo.wxInfo != null) {
                /*微信授权*/
                dialogContent = WwUtil.getString(R.string.login_enterprise_recommend_suggest_dialog_content_check_wx_unknown);
            } else if (!StringUtil.isNullOrEmpty(selectedCorpInfo.rtx)) {
                /*工号方式*/
                dialogContent = WwUtil.getString(R.string.login_enterprise_recommend_suggest_dialog_content_check_rtx);
            }

            // Reached only when both phone and email are empty; text order is nickname, then
            // wxInfo present without nickname, then rtx, then the default.
            DialogUtil.showCommonDialog(this,
                    null,
                    dialogContent,
                    confirmBtnText,
                    cancelBtnText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // By the time this dialog is shown both mobile and email are
                                // empty, so confirming reaches doLogout.
                                if (!StringUtil.isNullOrEmpty(mobile)) { /*手机方式*/
                                    getVerifyCode(selectedCorpInfo.vid, selectedCorpInfo.internationCode, selectedCorpInfo.phone, "");
                                } else if (!StringUtil.isNullOrEmpty(email)) {/*邮箱方式*/
                                    getVerifyCode(selectedCorpInfo.vid, "", "", selectedCorpInfo.email);
                                } else {
                                    doLogout();
                                }
                            }
                        }
                    }
            );
        }

        return true;
    }

    /**
     * vid is only logged; the request itself is built from phone and international code, or from
     * email, with the unused side passed as empty strings.
     */
    private void getVerifyCode(long vid, String internationCode, String mobile, final String email) {
        // Without a network the method shows a short toast and returns before the progress dialog,
        // so nothing needs dismissing.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.login_verify_fail_net_error, Toast.LENGTH_SHORT);
            return;
        }

        WwLog.d(TAG, "getVerifyCode", vid, internationCode, mobile, email);

        DialogUtil.showProgress(this, "");

        // The shared callback field below handles the result and dismisses the progress dialog.
        EnterpriseService.doGetCaptcha(mobile, internationCode, email, mRecomnCorpConfirmGetCaptcharCallback);
    }

    /**
     * Held in a field so every code request from this screen ends in the same handler.
     */
    private ICommonLoginCallback mRecomnCorpConfirmGetCaptcharCallback = new ICommonLoginCallback() {
        @Override
        public void onLogin(int errorCode, int confirmType, int uin, String errmsg) {
            WwLog.d(TAG, "mRecomnCorpConfirmGetCaptcharCallback GetCaptcha error:", errorCode, confirmType, uin, errmsg);
            DialogUtil.dissmissProgress(LoginEnterpriseRecommendSingleActivity.this);
            // Only codes 47, 46 and 38 lead to the confirm page; every other code, zero included,
            // ends with a toast and the user stays here.
            if (errorCode == 0) {
                ToastUtil.showToast(WwUtil.getString(R.string.login_fail_unknow), 3);
            } else if (errorCode == 47 || errorCode == 46 || errorCode == 38) {
                gotoCorpConfirmPage();
            } else {
                ToastUtil.showToast(WwUtil.getString(R.string.login_get_verify_code_failed), 3);
            }
        }
    };

    /**
     * Reads contact data from mRecommCorpVidInfo, the same object handleEnterEnterprise passed to
     * showReloginDialog, and opens the verification page only when a phone or email exists.
     */
    private void gotoCorpConfirmPage() {
        String internationCode = mRecommCorpVidInfo.internationCode;
        String mobile = mRecommCorpVidInfo.phone;
        String email = mRecommCorpVidInfo.email;

        WwLog.d(TAG, "gotoCorpConfirmPage", mRecommCorpVidInfo.corpid, internationCode, mobile, email);

        // With neither phone nor email nothing is started.
        if (!StringUtil.isNullOrEmpty(mobile) || !StringUtil.isNullOrEmpty(email)) {
            int sourceActionType = 0;
            // A phone wins over email: phone gives 17 when mSourceType is 1, else 19; email only
            // gives 18 or 20. Example: empty phone, email set, mSourceType 0 gives 20.
            if (!StringUtil.isNullOrEmpty(mobile) || (StringUtil.isNullOrEmpty(mobile) && StringUtil.isNullOrEmpty(email))) {
                /*手机方式*/
                sourceActionType = (mSourceType == 1 ? 17 : 19);
            } else if (!StringUtil.isNullOrEmpty(email)) {
                /*邮箱方式*/
                sourceActionType = (mSourceType == 1 ? 18 : 20);
            }
            // The corpid is passed through so the verification page can target the recommended
            // corporation.
            Intent intent = LoginVeryfyStep2Activity.obtainIntent(
                    this,
                    sourceActionType,
                    internationCode,
                    mobile,
                    email,
                    false, false, false, mRecommCorpVidInfo.corpid);
            startActivity(intent);
        }
    }

    /**
     * Everything happens in the logout callback: the account notification, the move to the login
     * screen and closing this activity.
     */
    private void doLogout() {
        EnterpriseService.doLogout(new ILogoutCallback() {
            @Override
            public void onLogout() {
                // Sent before the login activity starts, so listeners see the account change
                // first.
                AccountHelper.notifyAccountMsg(2, -1);
                WeworkUtil.startLoginActivity(LoginEnterpriseRecommendSingleActivity.this, false);
                finish();
            }
        });
    }

    /**
     * Clears any running or filled-after animation on the card and both buttons, returning them to
     * their laid-out state.
     */
    private void resetAnimation() {
        mRecommCorpInfoCardView.clearAnimation();
        mEnterButtonView.clearAnimation();
        mNotMyCorpBtn.clearAnimation();
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

    /**
     * Exit animations for the card and the two buttons, created in initData, one instance per
     * view.
     */
    private AnimationSet mBusinessCardDisappearAnimation;
    private AnimationSet mButtonDisappearAnimation;
    private AnimationSet mNoMyBtnDisappearAnimation;

    /**
     * Slides its view straight down by the full height of the parent over 500 ms;
     * AnimationSet(true) makes children share the set's interpolator.
     */
    class BusinesscardDisppearAnimation extends AnimationSet {

        public BusinesscardDisppearAnimation() {
            super(true);

            // X stays at zero; Y goes from the view's own position to one parent height lower,
            // moving it out of the parent's bounds.
            TranslateAnimation enterTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 1);
            enterTranslateAnimation.setDuration(AnimationDuration.DISAPPEAR_ANIMATION_DURATION);

            addAnimation(enterTranslateAnimation);
        }
    }

    /**
     * Entrance animations, all three built from CardEnterAnimation2 in initData.
     */
    private AnimationSet mCardEnterAnimation;
    private AnimationSet mButtonEnterAnimation;
    private AnimationSet mNoMyBtnEnterAnimation;

    /**
     * Durations and offsets in milliseconds used by the animation classes below.
     */
    interface AnimationDuration {
        int ENTER_OFFSET = 200;
        int CARD_EDIT_DURATION = 300;
        int DISAPPEAR_ANIMATION_DURATION = 500;

        int DRAG_STOP_ANIMATION_DURATION = 200;
    }

    /**
     * Inherits ENTER_OFFSET and the other base values, so CardEnterAnimation2 can read them
     * through this interface.
     */
    interface BusinessCardSendAnimationDuration extends AnimationDuration {
        int CARD_ENTER_DURATION = 300;
        int BUTTON_ENTER_DURATION = 200;
        int BUTTON_ENTER_DURATION2 = 300;
        int CARD_DROP_DURATION = 300;
        int CARD_RAISE_DURATION = 300;
        int BACKGROUND_ENTER_DURATION = 400;
    }

    /**
     * Entrance for a card: it rises from 70% of the parent height below its place while fading in.
     */
    class CardEnterAnimation2 extends AnimationSet {
        /**
         * Starts 0.7 parent heights lower and ends at its own laid-out position.
         */
        private TranslateAnimation mCardTranslateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.7f,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        private AlphaAnimation mCardAlphaAnimation = null;

        public CardEnterAnimation2() {
            super(true);

            // The slide runs from 200 ms to 500 ms while the fade runs 0 to 300 ms with no offset,
            // so the card is fully opaque before it lands.
            mCardTranslateAnimation.setStartOffset(BusinessCardSendAnimationDuration.ENTER_OFFSET);
            mCardTranslateAnimation.setDuration(BusinessCardSendAnimationDuration.CARD_ENTER_DURATION);

            mCardAlphaAnimation = new AlphaAnimation(0f, 1f);
            mCardAlphaAnimation.setDuration(BusinessCardSendAnimationDuration.CARD_EDIT_DURATION);
            addAnimation(mCardTranslateAnimation);
            addAnimation(mCardAlphaAnimation);

            // Keeps the final position and alpha after the set ends instead of snapping back to
            // the pre-animation state.
            setFillAfter(true);

            // Set on the set after the children were added; with sharing on, it applies to both
            // slide and fade.
            setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    /**
     * Fades its view out over 300 ms, then drops it by one parent height over the next 300 ms,
     * finishing at 600 ms.
     */
    class ButtonSendAnimation extends AnimationSet {
        private AlphaAnimation mFadeAnimation = new AlphaAnimation(1f, 0f);
        private TranslateAnimation mDropAnimation = null;

        public ButtonSendAnimation() {
            super(true);

            mFadeAnimation.setDuration(300);

            mDropAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 1f);
            // The drop offset equals the fade duration, so the two steps run one after the other
            // rather than together.
            mDropAnimation.setStartOffset(mFadeAnimation.getDuration());
            mDropAnimation.setDuration(300);

            addAnimation(mFadeAnimation);
            addAnimation(mDropAnimation);

            setFillAfter(true);
        }
    }

    /**
     * Entrance for a button: fade-in and upward slide from one parent height below both run from
     * 200 ms to 500 ms.
     */
    class ButtonEnterAnimation2 extends AnimationSet {
        private AlphaAnimation mButtonAlphaAnimation = new AlphaAnimation(0f, 1f);
        private TranslateAnimation mButtonTranslateAnimation = null;

        public ButtonEnterAnimation2() {
            super(true);

            // BUTTON_ENTER_DURATION is used as the start delay, and BUTTON_ENTER_DURATION2 as the
            // length.
            mButtonAlphaAnimation.setStartOffset(BusinessCardSendAnimationDuration.BUTTON_ENTER_DURATION);
            mButtonAlphaAnimation.setDuration(BusinessCardSendAnimationDuration.BUTTON_ENTER_DURATION2);

            mButtonTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 1f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);

            // Copying offset and duration from the fade keeps the slide and fade exactly in step
            // if either constant changes.
            mButtonTranslateAnimation.setStartOffset(mButtonAlphaAnimation.getStartOffset());
            mButtonTranslateAnimation.setDuration(mButtonAlphaAnimation.getDuration());

            addAnimation(mButtonAlphaAnimation);
            addAnimation(mButtonTranslateAnimation);

            // Keeps the button visible at its final place after the set finishes.
            setFillAfter(true);
        }
    }

}
