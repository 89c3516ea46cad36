/*
 * Builds a settings detail screen: it looks up a set of CommonItemView rows from the layout, gives
 * them labels, arrows, visibility and red-point badges, and sends taps to other settings screens
 * or flows. The SuperActivity hooks run in order: initData captures the context, the name-mode
 * flag and the user info; bindView looks up the views; initView configures the top bar and then
 * the rows. onResume re-reads the badge state and the debug flag, and onPause marks the
 * "rp.setting" group read. Exiting goes through a two-item list dialog into either a confirmed
 * logout or an app shutdown. A logout also follows when the login server settings screen reports a
 * change.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.moai.platform.osslog.OSSLOG_Login;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.LocaleUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwRedPointSetting;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomDialog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.floatwindow.FloatWindowUtils;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.enterprisemgr.controller.EnterpriseListActivity;
import com.tencent.wework.enterprisemgr.controller.EnterpriseListMgrFragment;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.login.controller.LoginBeginningActivity;
import com.tencent.wework.login.controller.LoginConfigActivity;
import com.tencent.wework.login.controller.LoginVeryfyStep1Activity;
import com.tencent.wework.login.controller.LoginWxAuthActivity;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.setting.controller.debug.DebugFlagSettingActivity2;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.api.ILocalLauncher;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as three listeners at once: the click handler for every row, the top bar button handler,
 * and the receiver of user info updates requested in initData.
 */
public class SettingDetailActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener, UserInfo.IUserInfoUpdate {
    private static final String TAG = "SettingDetailActivity";

    private TopBarView mTopBarView;
    private CommonItemView mNameModeSwitch = null;
    private CommonItemView mNewerNotice;// 消息通知
    private CommonItemView mGeneral; //通用设置（字体、背景）
    private CommonItemView mThirdPartyAuth;// 第三方授权
    private CommonItemView mAccountInfo;// 账号安全
    private CommonItemView mAboutRTX;//关于企业微信
    private CommonItemView mHelpAndFeedback;//帮助与反馈
    /**
     * Shown together with mDebugDivider only while WwSetting.DEBUG_MODE is true; checkDebugMode
     * re-checks the flag on every resume.
     */
    private CommonItemView mDebugFlagSetting;
    private View mDebugDivider;
    private TextView mExitText;//退出

    private CommonItemView mHelpCenter;//帮助中心
    private CommonItemView mContactProduct;//联系产品经理
    private CommonItemView mPrivate;//私有云

    private CommonItemView mSwitchAccount;//切换企业
    private View mSwitchDivider;
    private CommonItemView mMyEnterprise;//我的企业

    private CommonItemView mManageEnterpriseSetting;
    private CommonItemView mLoginSetting;

    private Context mContext;
    /**
     * Read once in initData and used only to set the starting checked state of the English-name
     * switch row.
     */
    private boolean mEngNameMode;// 是否显示英文名
    /**
     * Replaced both by the return value of AccountHelper.getLoginUserInfo and by later update
     * callbacks, so it holds whichever value arrived last.
     */
    private UserInfo mUserInfo;

    /**
     * 可以显示红点的设置项 ：rp.xxx
     */
    protected String[] mSettingCanShowRedItem = new String[]{
            "rp.setting.account",
            "rp.setting.notify",
            "rp.setting.font",
            "rp.setting.bg",
            "rp.setting.help",
            "rp.setting.feedback",
            "rp.setting.about"
    };

    /**
     * Passes the parent key "rp.setting" to markRedRead on every pause, so leaving this screen in
     * any way reports the settings group as read.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.markRedRead("rp.setting");
    }

    /**
     * Left button 1 carries the back icon and left button 2 carries the title text; only
     * LEFT_BUTTON1 is handled in onTopBarViewButtonClicked, so tapping the title does nothing.
     */
    private void initTopBarView() {
        // 设置返回按钮图标
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);

        // 设置标题
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.tencent.wework.setting.R.string.back_to_setting_main);

        // 设置监听
        mTopBarView.setOnButtonClickedListener(this);
    }

    /**
     * Each row is null-checked, so this can run before bindView has assigned the fields. Most rows
     * ask SettingEngine by their "rp." key, while the about and switch-account rows read
     * WwRedPointSetting flags instead.
     */
    @Override
    public void refreshRedPoint() {
        if (mAccountInfo != null) {
            mAccountInfo.showRedPoint(SettingEngine.getInstance().isShowItemRed("rp.setting.account"));
        }

        if (mNewerNotice != null) {
            mNewerNotice.showRedPoint(SettingEngine.getInstance().isShowItemRed("rp.setting.notify"));
        }

        if (mHelpCenter != null) {
            mHelpCenter.showRedPoint(SettingEngine.getInstance().isShowItemRed("rp.setting.help"));
        }

        if (mAboutRTX != null) {
            mAboutRTX.showRedPoint(WwRedPointSetting.ME_SETTING_ABOUT_BY_VERSION.get());
        }
        if (mGeneral != null) {
            mGeneral.showRedPoint(SettingEngine.getInstance().isShowItemRed("rp.setting.common"));
        }

        if (mMyEnterprise != null) {
            mMyEnterprise.showRedPoint(SettingEngine.getInstance().isShowItemRedOnlyJudge("rp.mycompany"));
            // The count text is -1 when the group flag is set and 0 otherwise; the flag is cleared
            // when the enterprise row is tapped, so the next refresh shows 0.
            mMyEnterprise.setRedCountText(ConfigFactory.getRedPointStateWithGid("key_setting_my_corp_item_need_show_red", false) ? -1 : 0);
        }

        if (mSwitchAccount != null) {
            mSwitchAccount.showRedPoint(WwRedPointSetting.ME_SETTING_SWITCH_ACCOUNT.get());
        }
    }

    /**
     * Every row with a right arrow shares the one drawable loaded here. The method dereferences
     * the rows without null checks, so it relies on bindView having found every id.
     */
    private void initItemView() {
        Drawable rightArrowDrawable = getResources().getDrawable(R.drawable.setting_next_normal);

        mAccountInfo.setContentInfo(WwUtil.getString(R.string.setting_account_safety));
        mAccountInfo.setButtonOne(rightArrowDrawable);
        mAccountInfo.setOnClickListener(this);

        mNewerNotice.setContentInfo(WwUtil.getString(R.string.new_message_notice));
        mNewerNotice.setButtonOne(rightArrowDrawable);
        mNewerNotice.setOnClickListener(this);
        mNewerNotice.clipDivider(false);

        mPrivate.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.setting_privite));
        mPrivate.setButtonOne(rightArrowDrawable);
        mPrivate.setOnClickListener(this);
        mPrivate.clipDivider(false);

        // The private-cloud row is visible only when the cloud service is open for external
        // contacts; its label and click handler are set in either case.
        if (EnterpriseManagerEngine.isCloudServiceOpenOutContact()) {
            ViewUtil.setViewVisible(mPrivate);
        } else {
            ViewUtil.setViewGone(mPrivate);
        }
        // Asks the current profile's settings to refresh from the server; nothing here waits for
        // or reads the result.
        Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().UpdateFromServer();

        mGeneral.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.common_general));
        mGeneral.setButtonOne(rightArrowDrawable);
        mGeneral.setOnClickListener(this);
        mGeneral.showDivider(true, true);

        // The third-party auth row appears only when message encryption is enabled, and then gets
        // its text and icon through two setButtonTwo overloads; otherwise it is removed from the
        // layout.
        if (MessageEncryptUtil.IsEncryptEnable()) {
            mThirdPartyAuth.setOnClickListener(this);
            mThirdPartyAuth.setVisibility(View.VISIBLE);
            mThirdPartyAuth.setButtonTwo(WwUtil.getString(com.tencent.wework.setting.R.string.third_part_auth_open));
            mThirdPartyAuth.setButtonTwo(com.tencent.wework.setting.R.drawable.icon_setting_encrypt_info, true);
        } else {
            mThirdPartyAuth.setVisibility(View.GONE);
        }

        mHelpCenter.setContentInfo(WwUtil.getString(R.string.setting_help_center));
        mHelpCenter.setButtonOne(rightArrowDrawable);
        mHelpCenter.setOnClickListener(this);
        mHelpCenter.clipDivider(false);

        mContactProduct.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.conversation_menu_feedback));
        mContactProduct.setButtonOne(rightArrowDrawable);
        mContactProduct.setOnClickListener(this);
        mContactProduct.clipDivider(false);

        if (AccountHelper.hasFeedBackConvEntrance()) {
            mContactProduct.setVisibility(View.GONE);
        } else {
            mContactProduct.setVisibility(View.GONE);
        }

        mHelpAndFeedback.setContentInfo(WwUtil.getString(R.string.help_and_feedback));
        mHelpAndFeedback.setButtonOne(rightArrowDrawable);
        mHelpAndFeedback.setOnClickListener(this);

        // Help and feedback stays visible only when the WwUtil delegate reports support for it.
        if (!(WwUtil.IWWUTIL_DELEGATE.isSupportWw160HelpAndFeedback())) {
            ViewUtil.setViewGone(mHelpAndFeedback);
        }

        mAboutRTX.setContentInfo(WwUtil.getString(R.string.about));
        mAboutRTX.setButtonOne(rightArrowDrawable);
        mAboutRTX.setOnClickListener(this);

        mDebugFlagSetting.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.debug_flag));
        mDebugFlagSetting.setButtonOne(rightArrowDrawable);
        mDebugFlagSetting.setOnClickListener(this);

        // A custom package always gets the change-account label. Otherwise the label depends on
        // the count of all enterprises: for example 2 gives switch_account_multi, while 1 or 0
        // gives switch_account_single. Unlike refreshEnterpriseItemView, inactive entries are
        // counted too.
        if (WwUtil.IS_CUSTOM_PACKAGE) {
            mSwitchAccount.setContentInfo(WwUtil.getString(R.string.login_change_account));
        } else {
            int size = EnterpriseService.getInstance().getMyEnterpriseList().size();
            mSwitchAccount.setContentInfo(WwUtil.getString(size > 1 ? R.string.switch_account_multi : R.string.switch_account_single));
        }
        mSwitchAccount.setButtonOne(rightArrowDrawable);
        mSwitchAccount.setOnClickListener(this);
        // The current enterprise's short name goes on the right side only when an entity exists;
        // with none, the row keeps its layout text.
        EnterpriseEntity currentEntity = EnterpriseManagerEngine.getSingleInstance().getCurrentEnterpriseEntity();
        if (currentEntity != null) {
            mSwitchAccount.setRightText(currentEntity.getCorpShortName());//当前企业简称
        }
        mSwitchAccount.showRedPoint(WwRedPointSetting.ME_SETTING_SWITCH_ACCOUNT.get());
        // The divider follows the switch row's visibility as it stands at this point in the
        // method.
        if (mSwitchAccount.getVisibility() == View.GONE) {
            mSwitchDivider.setVisibility(View.GONE);
        }

        mExitText.setOnClickListener(this);

        // 英文名显示开关
        mNameModeSwitch.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.setting_name_mode_english));
        mNameModeSwitch.showTopDivider(true);
        // Passes this activity as the listener for the switch accessory, with the mode read in
        // initData as the starting state.
        mNameModeSwitch.setAccessoryChecked(mEngNameMode, this);
        // The server setting row is removed when LocaleUtil says to hide server settings; only
        // otherwise does it get a click handler.
        if (LocaleUtil.isHideServerSetting()) {
            mLoginSetting.setVisibility(View.GONE);
        } else {
            mLoginSetting.setContentInfo(WwUtil.getString(R.string.login_setting_server));
            mLoginSetting.setOnClickListener(this);
        }
        mManageEnterpriseSetting.setButtonOne(rightArrowDrawable);
        mManageEnterpriseSetting.setOnClickListener(this);
        // The manage-enterprise row gets a custom label only in a custom package; otherwise it
        // keeps the text from the layout.
        if (WwUtil.IS_CUSTOM_PACKAGE) {
            mManageEnterpriseSetting.setContentInfo(WwUtil.getString(R.string.switch_account_custom));
        }
        mSwitchAccount.setVisibility(View.GONE);
        mLoginSetting.setContentInfo(WwUtil.getString(R.string.login_setting_server));
        mExitText.setText(WwUtil.getString(com.tencent.wework.setting.R.string.exit));
        // Runs last so the enterprise row reflects the enterprise list as it is while the view is
        // being built.
        refreshEnterpriseItemView();
    }

    /**
     * Counts only active enterprises, and the title becomes switch_enterprise only when at least
     * two are active. Example: three enterprises with one active gives a count of 1 and the
     * my_enterprise_str title; a null or empty list leaves the flag false. The row is hidden for
     * local deployments, and its right-side text is the current corp short name.
     */
    private void refreshEnterpriseItemView() {
        boolean hasMoreEnterprise = false;
        int activeEntityCount = 0;
        List<EnterpriseEntity> enterpriseList = EnterpriseService.getInstance().getMyEnterpriseList();
        if (enterpriseList != null && enterpriseList.size() > 0) {
            for (EnterpriseEntity entity : enterpriseList) {
                if (entity.isActiveEntityStatus()) {
                    activeEntityCount++;
                }
            }
            hasMoreEnterprise = activeEntityCount > 1;
        }
        int title = hasMoreEnterprise ? R.string.switch_enterprise : R.string.my_enterprise_str;
        mMyEnterprise.setBlackTitle(WwUtil.getString(title));
        mMyEnterprise.showDetailIcon(true);
        mMyEnterprise.setOnClickListener(this);
        ViewUtil.setViewVisibility(mMyEnterprise, !WwConfig.IS_LOCAL_DEPLOY);
        String currentCorpShortName = EnterpriseManagerEngine.getCurrentCorpShortName();
        mMyEnterprise.setButtonTwo(currentCorpShortName);
    }

    /**
     * Picks one of two help-center pages by the current profile's corp info id: any id other than
     * 1 sets isEnterpriseAdmin and selects the first page, and id 1 selects the second. With no
     * profile the flag stays false, so the second page is used.
     */
    private void onOpenHelpCenter() {
        boolean isEnterpriseAdmin = false;
        if (AccountHelper.isProfileExist()) {
            Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
            WwLog.d(TAG, "isEnterpriseAdmin corpInfo: ", profile.getCorpInfo().id);
            isEnterpriseAdmin = profile.getCorpInfo().id != 1;
        }
        String helpCenterUrl = isEnterpriseAdmin ?
                "https://kf.qq.com/touch/scene_product.html?scene_id=kf1564" :
                "https://kf.qq.com/touch/scene_product.html?scene_id=kf1566";
        CommonWebViewActivity.startWebActivity(WwUtil.getString(R.string.setting_help_center), helpCenterUrl);
    }

    /**
     * The labels and icons are matched by index, so position 0 is exit current account and
     * position 1 is close the app; both lists must keep the same order as the switch below.
     */
    private void onExit() {
        List<String> itemsList = new ArrayList<String>();
        itemsList.add(WwUtil.getString(com.tencent.wework.setting.R.string.setting_exit_current_account));
        itemsList.add(WwUtil.getString(com.tencent.wework.setting.R.string.setting_app_off));
        int[] items = {
                R.drawable.account_exit,
                com.tencent.wework.setting.R.drawable.app_off
        };
        DialogUtil.showCommonListDialog(
                mContext,
                null,
                itemsList,
                items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) { // 选中的点击事件
                            case 0: // 退出当前账号
                                onExitCurrentAccount();
                                break;
                            case 1: // 关闭应用
                                onShutDownApp();
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Has three outcomes. With neither a mobile number nor WX bound, the dialog offers binding WX
     * or completing the mobile number. With a mobile number but no WX, it offers binding or
     * exiting. With WX bound, it goes straight to the exit confirmation, whether or not a mobile
     * number exists.
     */
    private void onExitVerifyMobileAndWX(boolean hasMobile, boolean hasBindWx) {
        if (!hasMobile && !hasBindWx) {
            DialogUtil.showCommonDialog(mContext,
                    WwUtil.getString(com.tencent.wework.setting.R.string.setting_exit_suggest_complete_info),
                    null,
                    WwUtil.getString(R.string.bind_wx), //btn 1
                    WwUtil.getString(com.tencent.wework.setting.R.string.setting_complete_mobile_phone),//btn 2
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            switch (i) { // 选中的点击事件
                                case DialogInterface.BUTTON_POSITIVE:
                                    onBindWX();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    onCompleteMobile();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
            );
        } else if (!hasBindWx) {
            DialogUtil.showCommonDialog(mContext,
                    WwUtil.getString(com.tencent.wework.setting.R.string.setting_exit_suggest_bind_wx),
                    null,
                    WwUtil.getString(R.string.bind_wx), //btn 1
                    WwUtil.getString(R.string.common_exit),//btn 2
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            switch (i) { // 选中的点击事件
                                case DialogInterface.BUTTON_POSITIVE:
                                    onBindWX();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    onExitCurrentAccount();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
            );
        } else {
            onExitCurrentAccount();
        }
    }

    /**
     * The result arrives through the callback, which takes the bind state from EnterpriseService
     * and counts a mobile number only when the user info is non-null and mMobile is non-empty.
     */
    private void onExitVerifyAccount() {
        mUserInfo = AccountHelper.getLoginUserInfo(new UserInfo.IUserInfoUpdate() {
            @Override
            public void onUserInfoUpdate(User user, UserInfo userInfo) {
                boolean hasBindWx = EnterpriseService.getInstance().isBindWeixin();
                mUserInfo = userInfo;
                boolean hasMobile = mUserInfo != null && !StringUtil.isNullOrEmpty(mUserInfo.mMobile);
                onExitVerifyMobileAndWX(hasMobile, hasBindWx);
            }
        });
    }

    /**
     * Only the positive button logs out; the negative button and any other dismissal leave the
     * session unchanged.
     */
    private void onExitCurrentAccount() {//退出当前账号
        DialogUtil.showCommonDialog(
                mContext,
                null,
                WwUtil.getString(com.tencent.wework.setting.R.string.setting_exit_dialog_title),
                null,
                32767,
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel),
                true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int anInt) {
                        switch (anInt) {
                            case DialogInterface.BUTTON_POSITIVE:
                                logOut();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                }
        );
    }

    /**
     * On confirm, the user is sent to the home screen first. The dialog's checkbox is then stored
     * as the receive-notice-when-closed setting, app brand processes are killed, activities are
     * cleared, and the process exits.
     */
    private void onShutDownApp() {
        DialogUtil.showCommonDialog(
                mContext,
                null,
                WwUtil.getString(R.string.setting_app_off_title),
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int anInt) {
                        switch (anInt) {
                            case DialogInterface.BUTTON_POSITIVE:
                                Intent home = new Intent(Intent.ACTION_MAIN);
                                home.addCategory(Intent.CATEGORY_HOME);
                                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(home);
                                // 按对话框的勾选状态，设置关闭应用后是否接收新消息通知
                                CustomDialog customDialog = (CustomDialog) dialogInterface;
                                ToastUtil.showDebugToast(customDialog.getCheckState() + "", Toast.LENGTH_LONG);
                                // Stored before System.exit below, since nothing after that call
                                // runs.
                                SettingEngine.getInstance().setRcvNewNoticeWhenAppOff(customDialog.getCheckState());
                                ILocalLauncher.get().forceKillAllAppBrandInMainProc();
                                WwActivityManager.getInstance().clearAllActivities();
                                // Ends the whole process, so the break that follows is never
                                // reached on this path.
                                System.exit(0);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                });
    }

    /**
     * A callback code of 0 is success. Any other code shows the server's errorMsg when it is
     * non-empty, otherwise the generic bind_fail text, using the helper that posts the toast on
     * the main thread.
     */
    private void onBindWX() {
        EnterpriseService.getInstance().localDoBindWeixin(mContext, new ICommonLoginCallback() {
            @Override
            public void onLogin(int code, int subcode, int loginmode, String errorMsg) {
                if (code == 0) {
                    ToastUtil.showLongToastAtMainThread(R.string.bind_success);
                } else if (StringUtil.isNullOrEmpty(errorMsg)) {
                    ToastUtil.showLongToastAtMainThread(R.string.bind_fail);
                } else {
                    ToastUtil.showLongToastAtMainThread(errorMsg);
                }
            }
        });
    }

    private void onCompleteMobile() {
        LoginVeryfyStep1Activity.startLoginVeryfyStep1Activity(mContext, 1, false);
    }

    private void doBackClicked() {
        this.finish();
    }

    private void onServerSetting() {
        Intent intent = ServerSettingActivity.obtainIntent(this);
        ServerSettingActivity.start(this, intent);
    }

    /**
     * The context, name mode and user info are captured before super.initData. This screen's
     * red-point keys are handed to the parent field only after super returns.
     */
    @Override
    public void initData(Context context, AttributeSet paramAttributeSet) {
        mContext = context;
        mEngNameMode = SettingEngine.getInstance().isEngNameMode();
        // Registers this activity as the update listener, so later changes reach onUserInfoUpdate
        // and replace mUserInfo.
        mUserInfo = AccountHelper.getLoginUserInfo(this);
        super.initData(context, paramAttributeSet);
        mSuperSettingCanShowRedItem = mSettingCanShowRedItem;
    }

    /**
     * Sets the content view directly and returns null instead of an inflated view.
     */
    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.setting_detail_activity_layout);
        return null;
    }

    /**
     * Every row field is assigned here, and initView later uses them without null checks, so each
     * id must exist in setting_detail_activity_layout.
     */
    @Override
    public void bindView() {
        super.bindView();
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mNewerNotice = (CommonItemView) findViewById(R.id.setting_newer_notice);
        mGeneral = (CommonItemView) findViewById(R.id.setting_general);
        mThirdPartyAuth = (CommonItemView) findViewById(R.id.third_part_auth);
        mAccountInfo = (CommonItemView) findViewById(R.id.setting_account_notice);
        mAboutRTX = (CommonItemView) findViewById(R.id.setting_about_rtx);
        mHelpAndFeedback = (CommonItemView) findViewById(R.id.help_and_feedback);

        mDebugFlagSetting = (CommonItemView) findViewById(R.id.setting_debug_flag);
		mDebugDivider = findViewById(R.id.common_item_divider_above_debug_flag);

        mHelpCenter = (CommonItemView) findViewById(R.id.setting_help_center);
        mContactProduct = (CommonItemView) findViewById(R.id.setting_contact_product);
        mPrivate = (CommonItemView) findViewById(R.id.setting_privite);

        mNameModeSwitch = (CommonItemView) findViewById(R.id.swich_name);
        mSwitchAccount = (CommonItemView) findViewById(R.id.switch_account);
        mSwitchDivider = findViewById(R.id.common_item_divider_switch_account);
        mExitText = (TextView) findViewById(R.id.setting_exit);
        mMyEnterprise = (CommonItemView) findViewById(R.id.setting_my_enterprise);
        mManageEnterpriseSetting = (CommonItemView) findViewById(R.id.setting_manage_enterprise);
        mLoginSetting = (CommonItemView) findViewById(R.id.setting_login);
        // The help center row is hidden here, although initItemView still sets its label and click
        // handler and refreshRedPoint still updates its badge.
        mHelpCenter.setVisibility(View.GONE);

        // Needs mDebugFlagSetting and mDebugDivider, so it must run after the lookups above.
        checkDebugMode();
    }

    /**
     * Configures the top bar and then the rows, which depends on bindView having filled the fields
     * first.
     */
    @Override
    public void initView() {
        super.initView();
        initTopBarView();
        initItemView();
    }

    /**
     * Badges and debug visibility are re-read on every resume, so changes made while other screens
     * were open show when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        WwUtil.hideSoftInput(this);
        refreshRedPoint();
        checkDebugMode();
    }

    /**
     * Most cases open a screen and then record the row's red-point key as clicked, so the
     * refreshRedPoint in the next onResume hides that badge.
     */
    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.setting_account_notice:// 账号安全
                // Local deployments open SettingLocalAccountActivity; all others open
                // SettingAccountActivity.
                final Intent intent = WwConfig.IS_LOCAL_DEPLOY
                        ? new Intent(this, SettingLocalAccountActivity.class) : new Intent(this, SettingAccountActivity.class);
                startActivity(intent);
                SettingEngine.getInstance().setItemRedClicked("rp.setting.account");
                break;
            case R.id.setting_newer_notice://新消息提醒
                startActivity(new Intent(this, NewNoticeActivity.class));
                SettingEngine.getInstance().setItemRedClicked("rp.setting.notify");
                break;
            case R.id.setting_privite://私有云
                // When the cloud service is open, a SaaS login check with scene 1000 runs first.
                // Only errorType 0 goes on to the old private settings screen, and any other
                // result returns without feedback. Without the cloud service,
                // SettingPrivateActivity opens at once.
                if (CloudServiceUtil.isCouldServiceOpen()) {
                    LoginSaasManager.getInstance().checkSaasLoginWithSence(this, 1000, new LoginSaasManager.ISaasLoginCallback() {
                        @Override
                        public void onResult(int errorType, int errorCode, String errMsg, LoginSaasParm loginSaasParm) {
                            if (errorType != 0) {
                                return;
                            }
                            Intent intent = SettingPrivateOldActivity.obtainIntent(SettingDetailActivity.this);
                            SettingDetailActivity.this.startActivity(intent);
                        }
                    });
                } else {
                    startActivity(SettingPrivateActivity.obtainIntent(this));
                }

                break;
            case R.id.setting_general:
                GeneralSettingActivity.start(this);
                SettingEngine.getInstance().setItemRedClicked("rp.setting.common");
                break;
            case R.id.third_part_auth:
                startActivity(new Intent(this, SettingThirdPartAuthTipActivity.class));
                break;
            case R.id.setting_my_enterprise:
                // Clears both the SettingEngine key and the ConfigFactory flag, so on return
                // neither the badge nor the -1 count text is shown.
                SettingEngine.getInstance().setItemRedClicked("rp.mycompany");
                ConfigFactory.clearRedPointStateWithGid("key_setting_my_corp_item_need_show_red");
                startActivity(new Intent(this, EnterpriseListActivity.class));
                break;
            case R.id.setting_contact_product://联系产品经理
                MessageListActivity.startFeedbackConversation();
                SettingEngine.getInstance().setItemRedClicked("rp.setting.feedback");
                break;
            case R.id.setting_help_center:
                onOpenHelpCenter();
                // 设置点击
                SettingEngine.getInstance().setItemRedClicked("rp.setting.help");
                break;
            case R.id.setting_debug_flag:
                startActivity(new Intent(this, DebugFlagSettingActivity2.class));
                break;
            case R.id.setting_about_rtx: // 关于企业微信
                // Clears the version flag and hides the dot at once instead of waiting for the
                // next refresh.
                WwRedPointSetting.ME_SETTING_ABOUT_BY_VERSION.set(false);
                mAboutRTX.showRedPoint(false);
                startActivity(new Intent(this, AboutRTXActivity.class));
                break;
            case R.id.help_and_feedback: // 帮助与反馈
                // Opens a web page through the application context with an empty title.
                JsWebActivity.startWebActivityForCommon(WwUtil.APPLICATION_CONTEXT, "", "http://wwlocal.qq.com/wework_admin/help_feedback");
                break;
            case R.id.setting_exit:
                onExit();
                break;
            case R.id.switch_account://切换帐号
                // The switch-account red point is cleared after the click is handled, whether the
                // tips dialog or the list was shown.
                handleSwitchAccountClick();
                //消除切换帐号的红点
                WwRedPointSetting.ME_SETTING_SWITCH_ACCOUNT.set(false);
                break;
            case R.id.setting_manage_enterprise:
                startActivity(EnterpriseListMgrFragment.obtainIntent(this));
                break;
            case R.id.setting_login:
                // Request code 108 is the one onActivityResult checks to decide whether to log
                // out.
                WwUtil.startActivitySafely(this, 108, LoginConfigActivity.createIntent(this, true));
                break;
        }
    }

    /**
     * The first tap shows the tips dialog. Once the tips have been acknowledged the flag is set,
     * and later taps open the account list directly. The click is reported in both cases.
     */
    private void handleSwitchAccountClick() {
        if (ConfigFactory.hasShowSwitchAccountTips()) {
            WwUtil.startActivitySafely(SwitchAccountListActivity.getIntent(this));
        } else {
            showEnterTips();
        }
        OSSLOG_Login.INSTANCE.Set_Up_Manage_Click().report();
    }

    /**
     * Only a confirm button is supplied; its listener ignores the index, sets the tips-shown flag
     * and opens the account list.
     */
    private void showEnterTips() {
        DialogUtil.showCommonDialog(this, WwUtil.getString(R.string.switch_account_title), WwUtil.getString(R.string.switch_account_tips),
                WwUtil.getString(R.string.common_I_know), null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ConfigFactory.setShowSwitchAccountTips(true);
                        WwUtil.startActivitySafely(SwitchAccountListActivity.getIntent(SettingDetailActivity.this));
                    }
                });
    }

    @Override
    public void onTopBarViewButtonClicked(View view,
                                          int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;
            default:// nothing to do;
                break;
        }
    }

    /**
     * Keeps the latest user info, which the exit checks read.
     */
    @Override
    public void onUserInfoUpdate(User paramUser, UserInfo paramUserInfo) {
        mUserInfo = paramUserInfo;
    }

    /**
     * The row and its divider always follow the same flag, so they appear and disappear together.
     */
    private void checkDebugMode() {
        mDebugFlagSetting.setVisibility(WwSetting.DEBUG_MODE.get() ? View.VISIBLE : View.GONE);
		mDebugDivider.setVisibility(WwSetting.DEBUG_MODE.get() ? View.VISIBLE : View.GONE);
    }

    /**
     * Logs out only when request 108 returns RESULT_OK with extra_key_has_changed true; a missing
     * extra reads as false. After logging out, it opens the start screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 108) {
            if (resultCode == RESULT_OK) {
                boolean hasChange = data.getBooleanExtra("extra_key_has_changed", false);
                if (hasChange) {
                    logOut();
                    gotoStartActivity(SettingDetailActivity.this);
                }
            }
        }
    }

    /**
     * AccountHelper always performs the logout. IAccount logs out as well only when the delegate
     * reports ww248CloudService. Floating windows are dismissed and the logout is reported in
     * either case.
     */
    private void logOut() {//退出登录
        AccountHelper.doLogout(this);
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {// 云服务接口退出登录
            IAccount iAccount = IAccount.get();
            iAccount.doLogOut(this);
        }
        FloatWindowUtils.getInstance().dismissAllFloatWindow();
        OSSLOG_Login.INSTANCE.mobile_active_logout_account().report();
    }

    /**
     * Customized clients go to LoginBeginningActivity; all others go to LoginWxAuthActivity. The
     * given activity is used only to build the intent.
     */
    private void gotoStartActivity(Activity activity) {
        if (WwConfig.isCustomizeClient()) {
            WwUtil.startActivitySafely(LoginBeginningActivity.createIntent(activity));
        } else {
            WwUtil.startActivitySafely(LoginWxAuthActivity.createIntent(activity, false));
        }
    }
}
