/*
 * Shows the privacy settings screen, where the user toggles whether outside contacts can find
 * them, recommendation by contacts, and whether phone, job and mail appear on their card. bindView
 * loads the saved switches from the current profile's ProfileSettings into boolean fields, turning
 * card fields off when the enterprise has closed them, and asks ContactService for open-corp info.
 * updateItemView binds each item to its flag; a click checks the network, flips the flag, updates
 * the checkbox and writes the new value back to the same settings key. onResume requests fresh
 * login user info with this activity as the callback. Each update rebinds the items on the main
 * thread and, after a successful phone change, reruns the phone toggle.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.setting.model.PrivacySettingHelper;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetOpenCorpInfo;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.ProfileSettings;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * Acts as its own top bar listener and as the user-info update callback registered in onResume.
 */
public class SettingPrivateActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener, UserInfo.IUserInfoUpdate{
    private static final String TAG = "SettingPrivateActivity";
    private CommonItemView mAllowSee = null;
    private CommonItemView mAllowInvite = null;
    private CommonItemView mPhone = null;
    private CommonItemView mMail = null;
    private CommonItemView mJob = null;
    private TextView mAllowInviteTip = null;
    private TextView mAllowSeeTips;

    private TextView mPrivateLayoutTitleTv = null;
    private TopBarView mTopBarView = null;
    private LinearLayout mPrivacySettingWechatPhoneRecommendationContainerView = null;
    private CommonItemView mWechatAndPhoneRecommendationItemView;

    /**
     * In-memory copies of the saved switches; every click handler flips one of these and then
     * writes it back to its settings key.
     */
    private boolean mIsAllowSee = false;
    private boolean mIsAllowInvite = false;
    private boolean mIsAllowSeePhone = false;
    private boolean mIsAllowSeeJob = false;
    private boolean mIsAllowSeeMail = false;
    private boolean mIsAllowRecommendWechatAndPhoneFriend = false;

    /**
     * Only chooses which label text the search item gets in updateItemView.
     */
    private boolean mHasMultiCorp = false;  //是否有多个共享通讯录
    /**
     * Set by the getOpenCorpInfo callback only when ret is 0; while still 0 and empty,
     * handleAllSeeItemClick skips its confirmation dialog.
     */
    private long    mOpenCorpId = 0;
    private String  mOpenCorpName = "";

    private UserInfo mUserInfo = null;
    /**
     * Set by onActivityResult after a successful phone change, and cleared once onUserInfoUpdate
     * sees a mobile and reruns checkSeePhone.
     */
    private boolean mPendingCheckSeePhone = false;

    /**
     * Plain explicit intent with no extras.
     */
    public static Intent obtainIntent(Context context) {
        final Intent intent = new Intent(context, SettingPrivateActivity.class);
        return intent;
    }

    /**
     * Request codes for started screens; only TO_MODIFY_PHONE is matched in onActivityResult.
     */
    public static class RequsetCode {
        public static final int TO_EDIT_USER_INFO = 1;
        public static final int TO_MODIFY_PHONE   = 2;
    }

    /*********************************************************
     * NOTE
     *********************************************************
     *
     * 抽象类接口函数 begin
     *
     *********************************************************/

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Sets the content view directly and returns null, so views are then looked up by id on
        // the activity.
        setContentView(R.layout.setting_privite_content);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();

        mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);

        mAllowSee = findViewById(R.id.allow_see);
        mAllowSeeTips = findViewById(R.id.allow_see_tips);

        mAllowInvite = findViewById(R.id.allow_invite);
        mAllowInviteTip = findViewById(R.id.allow_invite_tip);

        mPrivateLayoutTitleTv = findViewById(R.id.private_layout_title_tv);
        mPrivacySettingWechatPhoneRecommendationContainerView = findViewById(R.id.privacy_setting_wechat_phone_recommendation_container_view);

        mPhone = findViewById(R.id.t_phone);
        mMail = findViewById(R.id.t_mail);
        mJob = findViewById(R.id.t_job);

        mWechatAndPhoneRecommendationItemView = findViewById(R.id.privacy_setting_wechat_phone_recommendation_view);

        // Without a profile every flag keeps its false default and all items start unchecked.
        if (AccountHelper.isProfileExist()) {
            final ProfileSettings settings = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
            mIsAllowSee = settings.getBool("KEY_BOOL_OUT_CONTACT");
            mIsAllowInvite = settings.getBool("KEY_BOOL_RECOMMEND_FRIEND");
            mIsAllowRecommendWechatAndPhoneFriend = settings.getBool("KEY_BOOL_RECOMMEND_FROM_WECHAT_PHONE");
            // A card field starts on only if saved true and not closed by the enterprise; for
            // example, mail saved true with isExternalFieldClosed(2) true gives false.
            mIsAllowSeeMail = settings.getBool("KEY_BOOL_VISITTINGCARD_MAIL") && !EnterpriseManagerEngine.isExternalFieldClosed(2);
            mIsAllowSeePhone = settings.getBool("KEY_BOOL_VISITTINGCARD_MOBILE") && !EnterpriseManagerEngine.isExternalFieldClosed(1);
            mIsAllowSeeJob = settings.getBool("KEY_BOOL_VISITTINGCARD_POST") && !EnterpriseManagerEngine.isExternalFieldClosed(3);
        }
        // The callback only stores the values; until it runs, a click on the search item sees id 0
        // and goes straight to the toggle.
        ContactService.getService().getOpenCorpInfo(false, new IGetOpenCorpInfo() {
            @Override
            public void onResult(int ret, long entCorpId, String entCorpName) {
                if (ret == 0) {
                    mOpenCorpName = entCorpName;
                    mOpenCorpId = entCorpId;
                }
            }
        });
    }


    @Override
    public void initData(Context activity, AttributeSet attrs) {
        super.initData(activity, attrs);
        // Snapshot read by hasMobile, hasMail and hasJob; it must be set before updateItemView
        // runs, and each onUserInfoUpdate replaces it.
        mUserInfo = AccountHelper.getLoginUserInfo(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing this as the callback routes the result to onUserInfoUpdate, so every resume
        // rebinds the items.
        AccountHelper.getLoginUserInfo(this, true);
    }


    @Override
    public void initView() {
        super.initView();
        initTopBarView();
        // Binds items from the flags that bindView loaded and from mUserInfo.
        updateItemView();
    }

    /**
     * description: 初始化顶部标题栏
     */
    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.tencent.wework.setting.R.string.setting_privite);
        mTopBarView.setOnButtonClickedListener(this);
    }

    /*********************************************************
     * NOTE
     *********************************************************
     *
     * 事件处理 begin
     *
     *********************************************************/

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonType) {
        // Only the back button is handled; it closes the screen.
        switch (buttonType) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the invite item and its tip each time, but still binds its checked state to
     * mIsAllowInvite and saves clicks to KEY_BOOL_RECOMMEND_FRIEND.
     */
    private void updateAllowInviteView() {
        mAllowInvite.setVisibility(View.GONE);
        mAllowInviteTip.setVisibility(View.GONE);
        mAllowInvite.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.setting_allow_invite));
        mAllowInvite.setAccessoryChecked(mIsAllowInvite, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!NetworkUtil.isNetworkConnected()) {
                    ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
                    return;
                }

                // Flip first so the checkbox and the stored key both get the new value.
                mIsAllowInvite = !mIsAllowInvite;
                mAllowInvite.setChecked(mIsAllowInvite);

                final ProfileSettings settings =
                        Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
                settings.setBool("KEY_BOOL_RECOMMEND_FRIEND", mIsAllowInvite);
            }
        });
    }

    /**
     * Toggles the search switch; invite is forced on when search turns on but left as is when
     * search turns off. Example: see false and invite false give see true and invite true; turning
     * see off again keeps invite true.
     */
    private void doSetAllowInvite() {
        if(!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
            return;
        }

        mIsAllowSee = !mIsAllowSee;
        mAllowSee.setChecked(mIsAllowSee);
        mIsAllowInvite = (mIsAllowSee || mIsAllowInvite);
        // Rebinds the invite item so its checkbox shows the value that may have just been forced
        // on.
        updateAllowInviteView();

        Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().
                setBool("KEY_BOOL_RECOMMEND_FRIEND", mIsAllowInvite);

        Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().
                setBool("KEY_BOOL_OUT_CONTACT", mIsAllowSee);

        // Broadcasts a forced root refresh after both keys are saved, so listeners read the new
        // values.
        WwUtil.getEventCenter().dispatchEvent("topic_refresh_root_force", 0, 0, 0, null);

        // Records one statistics event for each direction of the change.
        if (mIsAllowSee){
            StatisticsUtil.addCommonRecordByVid(78502730,
                    "ExternalContact_privacy_isfound",1);
        }else {
            StatisticsUtil.addCommonRecordByVid(78502730,
                    "ExternalContact_privacy_isNotFound",1);
        }
    }

    /**
     * Null or empty means no mobile; without trimming, a blank string of spaces counts as present.
     */
    private boolean hasMobile() {
        return !TextUtil.isNullOrEmptyWithoutTrim(mUserInfo.mMobile);
    }

    private boolean hasMail() {
        // Corporate mail wins whenever it is non-null, even if empty: mCorpMail "" with mEmail
        // "a@b" yields false.
        return !TextUtil.isNullOrEmptyWithoutTrim(mUserInfo.mCorpMail == null ? mUserInfo.mEmail : mUserInfo.mCorpMail);
    }

    private boolean hasJob() {
        return !TextUtil.isNullOrEmptyWithoutTrim(mUserInfo.getUserDisplayJob(-1L, false));
    }

    private void updateItemView() {
        mPrivateLayoutTitleTv.setText(R.string.setting_person_card_tips_for_common);

        // With recommendation disabled by config, the search item, its tip and the recommendation
        // container are hidden, though their handlers are still bound below.
        if (!WwConfig.IS_ENABLE_RECOMMEND_FRIEND) {
            //屏蔽“允许搜索”入口
            mAllowSee.setVisibility(View.GONE);
            mAllowSeeTips.setVisibility(View.GONE);
            //隐藏微信与通讯录推荐好友入口
            mPrivacySettingWechatPhoneRecommendationContainerView.setVisibility(View.GONE);
        }
        if (mHasMultiCorp) {
            mAllowSee.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.setting_allow_see_multi_corp));
        } else {
            mAllowSee.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.setting_allow_see));
        }
        // Sets the initial checked state from mIsAllowSee and routes clicks through
        // handleAllSeeItemClick.
        mAllowSee.setAccessoryChecked(mIsAllowSee, new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                handleAllSeeItemClick();
            }
        });

        //微信好友及手机通讯录好友推荐
        mWechatAndPhoneRecommendationItemView.setAccessoryChecked(mIsAllowRecommendWechatAndPhoneFriend, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the turn-off direction is recorded in statistics; both directions are
                // saved.
                mIsAllowRecommendWechatAndPhoneFriend = !mIsAllowRecommendWechatAndPhoneFriend;

                if(!mIsAllowRecommendWechatAndPhoneFriend){
                    StatisticsUtil.addCommonRecordByVid(78502730,"ExternalContact_privacy_notRecommend",1);
                }


                mWechatAndPhoneRecommendationItemView.setChecked(mIsAllowRecommendWechatAndPhoneFriend);

                final ProfileSettings settings = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
                settings.setBool("KEY_BOOL_RECOMMEND_FROM_WECHAT_PHONE", mIsAllowRecommendWechatAndPhoneFriend);
            }
        });

        updateAllowInviteView();

        mPhone.setContentInfo(WwUtil.getString(R.string.setting_mobile_num));
        // Shown checked only when the saved flag is on and a mobile exists, so saved true without
        // a mobile appears off while mIsAllowSeePhone stays true.
        mPhone.setAccessoryChecked(mIsAllowSeePhone && hasMobile(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSeePhone();
            }
        });

        mJob.setContentInfo(WwUtil.getString(R.string.setting_job));
        mJob.setAccessoryChecked(mIsAllowSeeJob && hasJob(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetworkUtil.isNetworkConnected()) {
                    ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
                    return;
                }

                // Order is network, then closed field, then missing job, then flip; the closed
                // check blocks only turning on, so an enabled job can still be turned off.
                if (!mIsAllowSeeJob && EnterpriseManagerEngine.isExternalFieldClosed(3)) {
                    showExternalFieldClosedTip();
                    return;
                }

                // With no job to show, an info dialog with a no-op OK button appears and the flag
                // is left unchanged.
                if (!hasJob()) {
                    DialogUtil.showCommonDialog(
                            SettingPrivateActivity.this,
                            WwUtil.getString(com.tencent.wework.setting.R.string.unable_open),
                            WwUtil.getString(com.tencent.wework.setting.R.string.unable_open_job_content),
                            WwUtil.getString(R.string.common_ok),
                            null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    return;
                }

                mIsAllowSeeJob = !mIsAllowSeeJob;
                mJob.setChecked(mIsAllowSeeJob);

                final ProfileSettings settings = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
                settings.setBool("KEY_BOOL_VISITTINGCARD_POST", mIsAllowSeeJob);
                if (mIsAllowSeeJob){
                    StatisticsUtil.addCommonRecordByVid(78502730,
                            "ExternalContact_privacy_position_seen",1);
                }

            }
        });

        mMail.setContentInfo(WwUtil.getString(R.string.setting_mail));
        mMail.setAccessoryChecked(mIsAllowSeeMail && hasMail(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetworkUtil.isNetworkConnected()) {
                    ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
                    return;
                }

                // Same closed-field rule as the job item: turning mail off stays allowed.
                if (!mIsAllowSeeMail && EnterpriseManagerEngine.isExternalFieldClosed(2)) {
                    showExternalFieldClosedTip();
                    return;
                }

                // With no mail, some account modes only get an info dialog; otherwise the user is
                // sent to edit their info and the flag is not flipped.
                if (!hasMail()) {
                    // 绑定相关
                    final boolean isOpenApiMode = AccountHelper.isEnterpriseOpenApiModeAndDisableEdit();
                    final boolean isOpenRtxMode = AccountHelper.isEnterpriseOpenRtxMode(); //接入方式是RTX时，无法编辑邮箱
                    final boolean isBindCorpQYH = EnterpriseManagerEngine.isBindCorpQYH();  //绑定的是QYH的账号，不能绑定邮箱
                    final boolean isBindCorpMail = EnterpriseManagerEngine.isBindCorpMail();  //绑定的是Mail的账号，不能绑定邮箱
                    if(isOpenApiMode || isOpenRtxMode || isBindCorpQYH || isBindCorpMail){
                        DialogUtil.showCommonDialog(SettingPrivateActivity.this,
                                WwUtil.getString(com.tencent.wework.setting.R.string.unable_open),
                                WwUtil.getString(com.tencent.wework.setting.R.string.unable_open_mail_content),
                                WwUtil.getString(R.string.common_ok),
                                null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                    }else{
                        PrivacySettingHelper.goEditUserInfo(SettingPrivateActivity.this, RequsetCode.TO_EDIT_USER_INFO, mUserInfo, 1);
                    }
                    return;
                }
                mIsAllowSeeMail = !mIsAllowSeeMail;
                mMail.setChecked(mIsAllowSeeMail);

                final ProfileSettings settings = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
                settings.setBool("KEY_BOOL_VISITTINGCARD_MAIL", mIsAllowSeeMail);
                if (mIsAllowSeeMail){
                    StatisticsUtil.addCommonRecordByVid(78502730,
                            "ExternalContact_privacy_email_seen",1);
                }

            }
        });
    }



    /**
     * Shared by the phone click and the post-change retry; it runs the same network, closed-field
     * and missing-mobile checks before flipping.
     */
    private void checkSeePhone() {
        if(!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
            return;
        }

        if (!mIsAllowSeePhone && EnterpriseManagerEngine.isExternalFieldClosed(1)) {
            showExternalFieldClosedTip();
            return;
        }

        // A missing mobile opens the phone-change screen, picked by isOpenSms; its TO_MODIFY_PHONE
        // result later arms mPendingCheckSeePhone.
        if (!hasMobile()) {
            final Intent intent = SettingEngine.getInstance().isOpenSms()
                    ? PhoneNumberModifyConfirmActivity.obtainIntent(this, 2)
                    : LocalPhoneNumberModifyActivity.obtainIntent(this);
            WwUtil.startActivitySafely(this, RequsetCode.TO_MODIFY_PHONE, intent);
            return;
        }

        // Flipped only after every check passes, so a blocked click leaves the flag, checkbox and
        // key untouched.
        mIsAllowSeePhone = !mIsAllowSeePhone;

        mPhone.setChecked(mIsAllowSeePhone);

        final ProfileSettings settings = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
        settings.setBool("KEY_BOOL_VISITTINGCARD_MOBILE", mIsAllowSeePhone);
    }

    /**
     * Turning search on asks for confirmation when the known open corp differs from the login corp
     * and has a name; turning it off always toggles directly.
     */
    private void handleAllSeeItemClick() {
        WwLog.w(TAG, "handleAllSeeItemClick()", mIsAllowSee, mOpenCorpName, mOpenCorpId,
                mUserInfo.isUserRealName());
        if(!mIsAllowSee) {
            //未与本企业绑定时的情况
            if (mOpenCorpId > 0 && AccountHelper.getCorpId() != mOpenCorpId && !TextUtil.isNullOrEmptyWithoutTrim(mOpenCorpName)) {
                DialogUtil.showCommonDialog(
                        SettingPrivateActivity.this,
                        null,
                        WwUtil.getString(com.tencent.wework.setting.R.string.setting_allow_see_dialog_content_corp, mOpenCorpName),
                        WwUtil.getString(R.string.common_ok),
                        WwUtil.getString(R.string.common_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(which == DialogInterface.BUTTON_POSITIVE) {
                                    doSetAllowInvite();
                                    // Clearing the name makes later enable clicks in this activity
                                    // skip the dialog, since the check needs a non-empty name.
                                    mOpenCorpName = "";
                                }
                            }
                        });
            } else {
                doSetAllowInvite();
            }
            return;
        }
        doSetAllowInvite();
    }


    @Override
    public void onUserInfoUpdate(User user, UserInfo userInfo) {
        WwLog.w(TAG, "onUserInfoUpdate", userInfo);
        // Replaced before the post so the rebind below reads the new mobile, mail and job.
        mUserInfo = userInfo;
        // Posting to the main looper keeps the view updates on the UI thread, whatever thread
        // delivered the callback.
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                updateItemView();
                // The flag stays armed until an update actually shows a mobile, so an update that
                // arrives early does not consume it.
                if (mPendingCheckSeePhone && hasMobile()) {
                    mPendingCheckSeePhone = false;
                    checkSeePhone();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful phone change, the same checks run again once the refreshed info
        // shows the mobile, so it can be switched on.
        if (requestCode == RequsetCode.TO_MODIFY_PHONE && resultCode == RESULT_OK) {
            mPendingCheckSeePhone = true;
        }
    }

    /**
     * Info dialog with only an OK button that does nothing beyond closing it.
     */
    private void showExternalFieldClosedTip() {
        DialogUtil.showCommonDialog(this,
                WwUtil.getString(R.string.profile_private_external_close_tip_title),
                WwUtil.getString(R.string.profile_private_external_close_tip_content),
                WwUtil.getString(R.string.common_ok),
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }
}
