/*
 * Builds the "add external contact" menu. It offers entries for the QR card, WeChat friends, phone
 * contacts, mail contacts, chat-history contacts, scanning, name cards and colleague invites, plus
 * a search box that opens a separate search screen. Clicks from every entry go through one onClick
 * switch, which either starts FriendsAddActivity with a numeric "extra_key_friend_type" or hands
 * off to a helper. The shared field mUserInfo holds the logged-in user's info. It is reloaded in
 * initData, onResume, activity results and user-info callbacks, and it decides whether the mail
 * item shows and whether the phone entry counts as bound. initView reads the views that bindView
 * stores, so bindView has to run first.
 */
package com.tencent.wework.friends.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.moai.platform.osslog.OSSLOG_CloudServiceOutContact;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThirdSharedUtils;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.friends.model.FriendsSearchDataHelper;
import com.tencent.wework.friends.views.FriendsAddItem;
import com.tencent.wework.login.controller.LoginScannerActivity;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.setting.controller.PhoneNumberModifyConfirmActivity;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;
import com.tencent.weworklocal.login.model.AccountHelper;
import com.tencent.weworklocal.login.model.GongAnHelper;

public class FriendsAddMenuActivity extends SuperActivity implements View.OnClickListener,
        TopBarView.IOnButtonClickedListener, UserInfo.IUserInfoUpdate {
    public static final String ACTIVITY_TITLE = "activity_title";
    private static final String TAG = "FriendsAddMenuActivity";
    private TopBarView mTopBarView;
    private ConfigurableTextView mQRCodeCardEntry; //进我的二维码
    private ImageView mQRCodeCard;//我的二维码
    private FriendsAddItem mAddWxFriendItem; //微信好友
    private FriendsAddItem mAddMobileFriendItem; // 手机通讯录好友
    private FriendsAddItem mAddNameCardFriendItem; // 名片
    private FriendsAddItem mAddMailFriendItem; // 邮箱好友
    private FriendsAddItem mAddHistoryFriendItem; //消息群组好友
    private FriendsAddItem mAddScanFriendItem; // 扫一扫好友
    private FriendsAddItem mAddInviteFriendItem; // 邀请同事
    private EditText mSearchEditView; // 搜索框

    private UserInfo mUserInfo = null;
    private View mAddItemTopDivider;

    /***********************************************************
     * init
     **********************************************************/
    @Override
    public void initData(Context context, AttributeSet attrs) {
        //刷新联系人列表
        FriendsSearchDataHelper.refreshContactNodes();
        //获取用户信息
        mUserInfo = AccountHelper.getLoginUserInfo(this);

        // Reports an analytics event each time the menu's data is initialised, before any view
        // exists.
        OSSLOG_CloudServiceOutContact.INSTANCE.add_external_user_in_external_user_frame().report();
    }

    /**
     * Holds request codes for startActivityForResult; TO_BIND_MODILE is matched again in
     * onActivityResult to resume the phone-contact flow.
     */
    public static class RequestCode {
        public final static int TO_BIND_MODILE = 1;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.friends_add_menu);
        // The layout is installed directly with setContentView, so null is returned instead of a
        // view.
        return null;
    }

    @Override
    public void bindView() {
        // The top bar id comes from the qmui library's R class, not the app's own R.
        mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);

        mQRCodeCardEntry = findViewById(R.id.my_qrcode_card_entry);
        mQRCodeCard = findViewById(R.id.my_card);

        mAddWxFriendItem = findViewById(R.id.f_wx);

        mAddMobileFriendItem = findViewById(R.id.f_mobile);
        mAddNameCardFriendItem = findViewById(R.id.f_name_card);
        mAddMailFriendItem = findViewById(R.id.f_mail);
        mAddHistoryFriendItem = findViewById(R.id.f_history);
        mAddScanFriendItem = findViewById(R.id.f_scan);
        mAddInviteFriendItem = findViewById(R.id.f_invite);
        mSearchEditView = findViewById(R.id.search_edit_view);
        mAddItemTopDivider = findViewById(R.id.friend_add_item_top_divider);
    }

    @Override
    public void initView() {
        initTopView();

        initSearchView();

        initItemView();
    }

    /************************************************************
     * initTopView
     **********************************************************/
    private void initTopView() {
        String title = WwUtil.getString(R.string.friends_topbar);
        // A non-empty ACTIVITY_TITLE extra replaces the default title; a null intent, a missing
        // extra or an empty string keeps R.string.friends_topbar.
        if (getIntent() != null) {
            String extraTitle = getIntent().getStringExtra(ACTIVITY_TITLE);
            if (!StringUtil.isNullOrEmpty(extraTitle)) {
                title = extraTitle;
            }
        }
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        // Button 2 carries only the title text; 0 means no icon.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, title);
        mTopBarView.setOnButtonClickedListener(this);
    }

    /************************************************************
     * initItemView
     **********************************************************/
    private void initItemView() {
        mQRCodeCardEntry.setOnClickListener(this);
        mQRCodeCard.setOnClickListener(this);
        mAddWxFriendItem.setOnClickListener(this);
        mAddMobileFriendItem.setOnClickListener(this);
        mAddMailFriendItem.setOnClickListener(this);
        mAddHistoryFriendItem.setOnClickListener(this);
        mAddScanFriendItem.setOnClickListener(this);
        mAddNameCardFriendItem.setOnClickListener(this);
        mAddInviteFriendItem.setOnClickListener(this);
        // Visibility is set once here, after the listeners are attached, and again whenever
        // onUserInfoUpdate delivers new user info.
        updateView();
    }

    private void updateView() {
        // 配置中心：是否启动微信、通讯录好友推荐
        if (WwConfig.IS_ENABLE_RECOMMEND_FRIEND) {
            ViewUtil.setViewVisibility(mAddWxFriendItem, View.VISIBLE);
            ViewUtil.setViewVisibility(mAddMobileFriendItem, View.VISIBLE);
            ViewUtil.setViewVisibility(mAddInviteFriendItem, View.VISIBLE);
            ViewUtil.setViewVisibility(mAddItemTopDivider, View.VISIBLE);
        } else {
            ViewUtil.setViewVisibility(mAddWxFriendItem, View.GONE);
            ViewUtil.setViewVisibility(mAddMobileFriendItem, View.GONE);
            ViewUtil.setViewVisibility(mAddInviteFriendItem, View.GONE);
            ViewUtil.setViewVisibility(mAddItemTopDivider, View.GONE);
        }

        //是否启用二维码名片
        if (!WwConfig.isIsEnableQrcode()) {
            ViewUtil.setViewVisibility(mQRCodeCardEntry, View.GONE);
            ViewUtil.setViewVisibility(mQRCodeCard, View.GONE);
        }

        // With no user info, the mail rules below are skipped and the mail item keeps its layout
        // visibility.
        if (mUserInfo == null) {
            WwLog.w(TAG, "updateView: userinfo is null");
        } else if (StringUtil.isNullOrEmpty(mUserInfo.mEmail)) {
            // With no email, the mail item is hidden and the divider under the phone item goes
            // too, so no line is left dangling below it.
            mAddMailFriendItem.setVisibility(View.GONE);
            mAddMobileFriendItem.showDivider(false);
        } else {
            mAddMailFriendItem.setVisibility(View.VISIBLE);
            mAddMobileFriendItem.showDivider(true);
        }

        // 配置中心 ：是否启用名片邀请
        if (WwConfig.IS_USE_NAME_CARD) {
            mAddNameCardFriendItem.setVisibility(View.VISIBLE);
        } else {
            mAddNameCardFriendItem.setVisibility(View.GONE);
        }
    }

    private void showInviteDialog() {
        // Without a current enterprise the invite dialog is not shown at all, and the click does
        // nothing.
        EnterpriseEntity entepriseEntity = EnterpriseService.getInstance().getCurrentEnterpriseEntity();
        if (entepriseEntity == null) {
            return;
        }
        ThirdSharedUtils.showInviteDialog(entepriseEntity, this, 5, 5);
    }

    private void doSeeMailFriend() {
        // If corporate mail is not available, MailAppUtil takes over with the number 3;
        // onActivityResult treats requestCode 3 with RESULT_OK as a cue to call this method again.
        boolean isCorpMailAvailabel = AccountHelper.isCorpMailAvailabel();
        if (!isCorpMailAvailabel) {
            MailAppUtil.checkMailSatusAndJump(this, false, 3);
        } else {
            Intent intent = new Intent(this, FriendsAddActivity.class);
            // Type 3 selects the mail-contact list in FriendsAddActivity; the phone list uses 2
            // and the history list uses 1000.
            intent.putExtra("extra_key_friend_type", 3);
            startActivity(intent);
        }
    }

    /************************************************************
     * initSearchView
     **********************************************************/
    @SuppressLint("ClickableViewAccessibility")
    private void initSearchView() {
        // The hint is chosen in priority order: GongAn mode first, then an open cloud service,
        // then the default hint.
        if (GongAnHelper.isGongAn()) {
            mSearchEditView.setHint(R.string.friends_search_name_hint);
        } else if (CloudServiceUtil.isCouldServiceOpen()) {
            mSearchEditView.setHint(R.string.friends_search_name_hint_with_wecaht);
        } else {
            mSearchEditView.setHint(R.string.friends_search_hint);
        }

        // The listener returns true for every event, so the EditText never handles touches itself.
        // On each ACTION_DOWN it opens the contact search screen with an empty key and -2 and
        // reports a search-entry event.
        mSearchEditView.setOnTouchListener((view, motionEvent) -> {
            WwLog.d("initSearchView", "initSearchView onTouch: ", motionEvent.getAction());
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                FriendsSearchDataHelper.startContactSearchActivity(this, "", -2);
                OSSLOG_CloudServiceOutContact.INSTANCE.add_external_user_in_external_user_search_frame().report();
            }
            return true;
        });
    }

    /************************************************************
     * onTopBarViewButtonClicked
     **********************************************************/
    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        // Only the back button is handled here; the keyboard is hidden before finishing so it does
        // not linger over the previous screen.
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            WwUtil.hideSoftInput(this);
            finish();
        }
    }

    /***********************************************************
     * onClick
     **********************************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_qrcode_card_entry://个人二维码名片
            // Both the entry text and the card image open the same QR card page.
            case R.id.my_card://个人二维码名片
                QRCodeVisitingCardActivity.showQRCodeCard(this);
                break;
            case R.id.f_wx://微信好友
                FriendsAddManager.seeWxFriend(this);
                break;
            case R.id.f_mobile://手机好友
                // A phone number in mUserInfo opens the phone-contact page; otherwise the user is
                // sent to bind a number first.
                if (checkBindMobile()) {
                    openMobileContactPage();
                } else {
                    openMobileBindGuidePage();
                }
                break;
            case R.id.f_mail://邮箱好友
                doSeeMailFriend();
                break;
            case R.id.f_history://消息记录
                Intent intent1 = new Intent(this, FriendsAddActivity.class);
                intent1.putExtra("extra_key_friend_type", 1000);
                startActivity(intent1);
                break;
            case R.id.f_scan://扫一扫
                // When checkVoip returns true, the scanner is not opened and no scan event is
                // reported.
                if (WeworkUtil.checkVoip(true)) {
                    break;
                }
                LoginScannerActivity.startScannerFromFriend(this);
                OSSLOG_CloudServiceOutContact.INSTANCE.add_external_user_in_scan_frame().report();
                break;
            case R.id.f_name_card: //名片
                // The name-card item calls the same handler as the WeChat item.
                FriendsAddManager.seeWxFriend(this);
                break;
            case R.id.f_invite: //邀请好友
                showInviteDialog();
                break;
            default:
                break;
        }
    }

    private void openMobileBindGuidePage() {
        StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_mobile_enter_bind", 1);
        // Starts the number-binding page for a result under TO_BIND_MODILE; a RESULT_OK is handled
        // in onActivityResult by reloading user info and retrying.
        startActivityForResult(PhoneNumberModifyConfirmActivity.obtainIntent(this, 1), RequestCode.TO_BIND_MODILE);
    }

    private void openMobileContactPage() {
        // The list opens straight away only when upload consent was stored earlier. Otherwise a
        // consent dialog is shown, and touching outside it does not dismiss it.
        if (ConfigFactory.getInstance().isAllowUploadContactPhoneWithVid()) {
            StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_mobile_enter", 1);
            Intent intent = new Intent(this, FriendsAddActivity.class);
            intent.putExtra("extra_key_friend_type", 2);
            startActivity(intent);
        } else {
            DialogUtil.showCommonDialogNoCancelOutside(this, WwUtil.getString(R.string.match_phone_contact),
                    WwUtil.getString(R.string.match_phone_contact_dialog_content),
                    WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Cancel only records a statistic and leaves the screen as it was.
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    /**
                                     * 统计点：取消
                                     */
                                    StatisticsUtil.addCommonRecordByVid(
                                            78502730,
                                            "ExternalContact_mobile_enter_upload_cancel",
                                            1);
                                    break;
                                case DialogInterface.BUTTON_POSITIVE:
                                    /**
                                     * 统计点：了解且同意
                                     */
                                    StatisticsUtil.addCommonRecordByVid(
                                            78502730,
                                            "ExternalContact_mobile_enter_upload_confirm",
                                            1);
                                    // Consent is saved before the page opens, so later visits skip
                                    // the dialog; the case then falls through to default, which
                                    // only breaks.
                                    ConfigFactory.getInstance().setAllowUploadContactPhoneWithVid(true);
                                    StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_mobile_enter", 1);
                                    Intent intent = new Intent(FriendsAddMenuActivity.this, FriendsAddActivity.class);
                                    intent.putExtra("extra_key_friend_type", 2);
                                    startActivity(intent);
                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        // Fresh user info is loaded on every resume, but the item visibility is recalculated only
        // when onUserInfoUpdate fires.
        WwUtil.hideSoftInput(this);
        mUserInfo = AccountHelper.getLoginUserInfo(this);
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WwLog.d(TAG, "onActivityResult()", requestCode, resultCode);
        // 3 is the number doSeeMailFriend hands to MailAppUtil; on RESULT_OK the mail flow runs
        // again from the start.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                doSeeMailFriend();
            }
        } else if (requestCode == RequestCode.TO_BIND_MODILE) {
            if (resultCode == Activity.RESULT_OK) {
                // The value returned now is stored first. When the callback arrives later it
                // overwrites mUserInfo and opens the phone-contact page, but only if a number is
                // now present; otherwise nothing further happens.
                mUserInfo = AccountHelper.getLoginUserInfo(new UserInfo.IUserInfoUpdate() {
                    @Override
                    public void onUserInfoUpdate(User user, UserInfo userInfo) {
                        WwLog.w(TAG, "onActivityResult()->onUserInfoUpdate", userInfo);
                        mUserInfo = userInfo;
                        if (checkBindMobile()) {
                            openMobileContactPage();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onUserInfoUpdate(User user, UserInfo userInfo) {
        WwLog.w(TAG, "onUserInfoUpdate", userInfo);
        mUserInfo = userInfo;
        updateView();
    }

    private boolean checkBindMobile() {
        // Null user info counts as unbound, so a click before user info loads goes to the binding
        // page.
        return mUserInfo != null && !StringUtil.isNullOrEmpty(mUserInfo.mMobile);
    }
}
