/*
 * Shows a card with the user's staff details in one enterprise and lets the user enter it, reject
 * it as not theirs, or sign out. obtainIntent stores the entity in the engine singleton and puts
 * the page type and back-home flag into the intent. initData reads all three back and copies the
 * staff fields, and initView builds the top bar and fills the card through updateView. The enter
 * button either confirms a waiting enterprise first or selects it directly; on success it starts
 * the main activity and finishes. With the back-home flag set, back presses log out, and each
 * resume refreshes the enterprise list through mHandler.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonInfoCardView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.R;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.model.IGetEnterpriseListCallback;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ILoginCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示用户加入企业成功的详情 的 卡片+确认页面。
 */
public class NormalEnterpriseInfoActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener{

    private final String TAG = "NormalEnterpriseInfoActivity";
    // 固定入口参数
    public interface IntentData {
        /**
         * Intent key for the int page type; initData defaults it to 0 when absent, which matches
         * none of the page types tested in this class.
         */
        String EXTRA_FROM_PAGE_TYPE = "extra_from_page_type";

        /**
         * Intent key for the back-home flag; when true, back and the left top button log out
         * instead of closing, and onResume refreshes the enterprise list.
         */
        String EXTRA_IS_BACK_HOME = "extra_is_back_home";
    }

    public interface FromPageType {

        /**
         * Page type compared in initTopBarView, where it gets an empty left button on a white bar,
         * which is the same look as the default branch but with no back icon.
         */
        int FROM_MESSAGE_VIRUTAL_INVITE_CARD = 0xffff;

    }

    public static class MsgCode {
        /**
         * The only message code mHandler acts on; refreshEnterpriseData posts it and handleMessage
         * turns it into requestData.
         */
        public static final int MSG_CODE_DATA_FETCH = 257;
    }

    private TopBarView mTopBarView = null;

    private TextView mPageTitleView = null;

    private TextView mPageSubTitleView = null;

    private CommonInfoCardView mCorpCardView = null;

    /**
     * 进入按钮
     */
    protected TextView mEnterButtonView = null;

    protected TextView mNotMyCorpBtn = null;

    /**
     * Read from the engine singleton in initData, not from the intent, so obtainIntent must run
     * first; the config methods dereference it without a null check, so they rely on initData
     * having found it non-null.
     */
    private EnterpriseEntity mEnterpriseEntity = null;

    /**
     * Chooses the top bar layout, the optional title lines, the statistics record after login and
     * the jump after leaving the enterprise.
     */
    private int mPagetype = 0;

    private boolean mBackHome = false;

    /**
     * The staff fields stay null when the brief info has no staff info, and the card setters then
     * receive null.
     */
    private String mMemberName = null;
    private String mMemberMobile = null;
    private String mMemberMail = null;
    private String mMemberPostion = null;
    private String mMemberRank = null;
    private String mMemberHeadUrl = null;

    /**
     * Only pageType and isBackHome are read back by this class; with needTopLevel,
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities stacked above an existing instance of this
     * activity in the task.
     */
    public static Intent obtainIntent(Context context, EnterpriseEntity enterpriseEntity, int pageType, boolean isBackHome, int notifyType, boolean needTopLevel) {
        WwLog.d("NormalEnterpriseInfoActivity", "obtainIntent():", pageType);
        // The entity travels through the engine singleton instead of the intent, so a later call
        // that changes the selected entity also changes what initData reads.
        EnterpriseManagerEngine.getSingleInstance().setSelectedApplyEnterpriseEntity(enterpriseEntity);
        Intent intent = new Intent(context, NormalEnterpriseInfoActivity.class);
        intent.putExtra(IntentData.EXTRA_FROM_PAGE_TYPE, pageType);
        intent.putExtra(IntentData.EXTRA_IS_BACK_HOME, isBackHome);
        intent.putExtra("Notify_Type", notifyType);
        if(needTopLevel){
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Exceptions thrown by super.onCreate are logged as warnings and are not rethrown.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            WwLog.w(TAG, "onCreate Exception. ", e);
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);
        setContentView(com.veltevio.wxwork.R.layout.sdk_normal_enterprise_info_layout);
        // Returns null because the layout is set directly with setContentView rather than returned
        // as a view.
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
        mPageTitleView = (TextView) findViewById(com.veltevio.wxwork.R.id.normal_enterprise_card_title);
        mPageSubTitleView = (TextView) findViewById(com.veltevio.wxwork.R.id.normal_enterprise_card_sub_title);

        mCorpCardView = (CommonInfoCardView) findViewById(com.veltevio.wxwork.R.id.enterprise_info_card);
        mEnterButtonView = (TextView) findViewById(com.veltevio.wxwork.R.id.enter_button);

        mNotMyCorpBtn = (TextView) findViewById(com.veltevio.wxwork.R.id.bottom_link_btn);

        mEnterButtonView.setOnClickListener(this);
        // The click listeners are set here; the top bar listener is only set later in
        // initTopBarView.
        mCorpCardView.setBackGroundColor(R.color.white);
        mNotMyCorpBtn.setOnClickListener(this);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        mEnterpriseEntity = EnterpriseManagerEngine.getSingleInstance().getSelectedApplyEnterpriseEntity();

        if (getIntent() != null) {
            mPagetype = getIntent().getIntExtra(IntentData.EXTRA_FROM_PAGE_TYPE, 0);
            mBackHome = getIntent().getBooleanExtra(IntentData.EXTRA_IS_BACK_HOME, false);
        }
        // Without an entity or its brief info there is nothing to show, so the activity finishes
        // before any staff field is read.
        if (mEnterpriseEntity == null || mEnterpriseEntity.getBriefInfo() == null) {
            WwLog.w(TAG, "invalid data. entity == null! ");
            finish();
            return;
        }
        WwLog.d(TAG, "initData():", mPagetype);

        if (mEnterpriseEntity.getBriefInfo().staffInfo != null) {
            mMemberName = mEnterpriseEntity.getBriefInfo().staffInfo.name;
            mMemberMobile = mEnterpriseEntity.getBriefInfo().staffInfo.phone;
            mMemberMail = mEnterpriseEntity.getBriefInfo().staffInfo.corpMail;
            mMemberPostion = mEnterpriseEntity.getBriefInfo().staffInfo.corpPosition;
            mMemberRank = mEnterpriseEntity.getBriefInfo().staffInfo.corpRank;
            mMemberHeadUrl = mEnterpriseEntity.getBriefInfo().staffInfo.headImage;
            // When the staff head URL is blank, the code builds an avatar URL from the current
            // account vid and starts its download and upload, so the card still shows a picture.
            if (TextUtil.isNullOrEmptyWithTrim(mMemberHeadUrl)) {
                mMemberHeadUrl = ConfigFactory.getWxLocalInfoAvatarUrlByVid(AccountHelper.getVid());
                WwImgLoaderManager.getInstance().downLoadAvatarUrlAndUploadAvatar(mMemberHeadUrl);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only back-home pages refresh on resume; the result only reaches requestData, which logs
        // a count and does not redraw the card.
        if (mBackHome) {
            refreshEnterpriseData();
        }
    }


    @Override
    public void initView() {
        super.initView();
        // initTopBarView returns true only for page types 7 and 6; those tint the status bar with
        // the top bar colour, and every other type uses white with the extra true argument.
        if (initTopBarView()) {
            adjustSystemStatusBar(null, WwUtil.getColor(R.color.top_bar_bacground_color));
        } else {
            adjustSystemStatusBar(null, WwUtil.getColor(R.color.white),true);
        }
        updateView();
        WwLog.i(TAG, "initView, CommonInfoCard ");
    }

    private void updateCorpCardView() {
        mCorpCardView.setShareIconVisibility(false);
        // Falls back to the default contact avatar drawable when the head URL cannot be shown.
        mCorpCardView.setPhotoImage(mMemberHeadUrl, com.veltevio.wxwork.R.drawable.contact_avatar_default, false);

        configBriefInfoSubTitle3();
        configBriefInfoTitle();
        configBriefInfoSubTitle1();
        configBriefInfoSubTitle2();
        configBriefInfoSubTitle4();
        configBriefInfoSubTitle5();

        // Margins are reset only after every title line is set.
        mCorpCardView.resetMargin();
    }

    protected void updateView() {
        updatePageTitleView();
        updateCorpCardView();

        // The format argument is empty, so the label has no unread suffix; the same call restores
        // the label after a failed login.
        mEnterButtonView.setText(getString(R.string.enterprise_enter_str, ""));
        if (mEnterpriseEntity != null) {
            // A waiting enterprise always shows the not-my-corp link; otherwise the engine's two
            // checks hide it, and a null entity shows it.
            if (mEnterpriseEntity.isQyhWaitingEntityStatus()) {
                mNotMyCorpBtn.setVisibility(View.VISIBLE);
            } else if (EnterpriseManagerEngine.getSingleInstance().isTencent(mEnterpriseEntity) || EnterpriseManagerEngine.getSingleInstance().isEnterpriseAdmin(mEnterpriseEntity)) {
                mNotMyCorpBtn.setVisibility(View.GONE);
            } else {
                mNotMyCorpBtn.setVisibility(View.VISIBLE);
            }
        } else {
            mNotMyCorpBtn.setVisibility(View.VISIBLE);
        }
    }

    private void updatePageTitleView() {
        // Only page type 22 shows the creator title and subtitle; every other type hides both
        // lines.
        if (mPagetype == 22) {
            mPageTitleView.setText(WwUtil.getString(R.string.normal_enterprise_info_card_title_for_creator));
            mPageSubTitleView.setText(WwUtil.getString(R.string.normal_enterprise_info_card_subtitle_for_creator));
            mPageTitleView.setVisibility(View.VISIBLE);
            mPageSubTitleView.setVisibility(View.VISIBLE);
        } else {
            mPageTitleView.setVisibility(View.GONE);
            mPageSubTitleView.setVisibility(View.GONE);
        }
    }

    private String getUnReadMsg() {
        if (mEnterpriseEntity == null) {
            return "";
        }
        final int unRead = mEnterpriseEntity.getUnReadMsgNum();
        // Example: 3 unread messages gives "(3)", and 0 gives an empty string.
        return unRead != 0 ? "(" + unRead + ")" : "";
    }

    private boolean initTopBarView() {
        boolean hideTopBar = false;
        // Page types 7 and 6 get a back icon on the top bar colour, a left text button when an
        // entity exists, and an add button only on back-home pages where the service allows
        // creating an enterprise.
        if (mPagetype == 7
                || mPagetype == 6
                ) {
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
            mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundColor(WwUtil.getColor(R.color.top_bar_bacground_color));


            if (mBackHome
                    && EnterpriseService.getInstance().canCreateCrop()) {
                mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.svg_topbar_icon_add, 0);
            }
            if (mEnterpriseEntity != null) {
                mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.top_bar_back);
            }
            // True tells initView to tint the status bar with the top bar colour instead of white.
            hideTopBar = true;
        } else if (mPagetype == FromPageType.FROM_MESSAGE_VIRUTAL_INVITE_CARD) {
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, 0, null);
            mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
            mTopBarView.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_blue, null);
            mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
            mTopBarView.setBackgroundColor(getResources().getColor(R.color.white));
        }
        // Set in every branch, so clicks reach onTopBarViewButtonClicked whatever the page type.
        mTopBarView.setOnButtonClickedListener(this);
        return hideTopBar;
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                handleTopLeftBackClick();
                break;
            // The right button only exists on page types 7 and 6 with the back-home flag set and
            // creation allowed, as set in initTopBarView.
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                // Without a binding, the user must first accept the dialog and complete the bind;
                // only a bind result of 0 opens the create screen, and failures show the service
                // message or a default bind-fail text.
                if (!EnterpriseService.getInstance().isBindWeixin()) {
                    DialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.create_enterprise_need_wx_tip), WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                EnterpriseService.getInstance().localDoBindWeixin(NormalEnterpriseInfoActivity.this, new ICommonLoginCallback() {
                                    @Override
                                    public void onLogin(int resultCode, int loginErrorType, int member_errorCode, String errorMessage) {
                                        if (resultCode == 0) {
                                            Intent intent = new Intent(NormalEnterpriseInfoActivity.this, RealEnterpriseCreateActivity.class);
                                            startActivity(intent);
                                        } else {
                                            if (StringUtil.isNullOrEmpty(errorMessage)){
                                                ToastUtil.showLongToastAtMainThread(R.string.bind_fail);
                                            } else {
                                                ToastUtil.showLongToastAtMainThread(errorMessage);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent(NormalEnterpriseInfoActivity.this, RealEnterpriseCreateActivity.class);
                    startActivity(intent);
                }

                break;
        }
    }

    private void handleTopLeftBackClick() {
        // Back-home pages have nowhere to return to, so leaving logs out to the login screen
        // instead of only closing.
        if (mBackHome) {
            doLogout();
        } else {
            onBackClick();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.veltevio.wxwork.R.id.bottom_link_btn) {
            showNotMyCorpDialog();
        } else if (id == com.veltevio.wxwork.R.id.enter_button) {
            handleEnterBtnClick();
        }
    }

    protected void handleEnterBtnClick() {
        WwLog.d(TAG, "handleEnterBtnClick():", mEnterpriseEntity != null ? mEnterpriseEntity.isQyhWaitingEntityStatus() : "null");

        // The button shows the logging-in text and is disabled to block repeated taps while a
        // request is pending. Only the failure branches in gotoConversationPage and the confirm
        // callback put the enter text back and enable it again.
        mEnterButtonView.setText(R.string.logining);
        mEnterButtonView.setEnabled(false);

        // A waiting enterprise is first confirmed through the captcha check with empty arguments,
        // and mConfirmCorpCallback then continues to gotoConversationPage; any other entity is
        // selected directly.
        if (mEnterpriseEntity != null && mEnterpriseEntity.isQyhWaitingEntityStatus()) { // 待加入的企业
            EnterpriseService.doCheckCaptchaByConfirmedCorp(mEnterpriseEntity.getEnterpriseId(), "", "", "", "", mConfirmCorpCallback);
        } else {
            gotoConversationPage(mEnterpriseEntity);
        }
    }

    private void gotoConversationPage(EnterpriseEntity entity) {
        // The two false flags go to selectMyEnterprise unchanged; the callback is the only place
        // the enter button is re-enabled on this path.
        EnterpriseService.getInstance().selectMyEnterprise(this, entity,
                false, false,
                new ICommonLoginWithUserInfoCallback() {
                    @Override
                    public void onLogin(int resultCode, int loginErrorType, int member_errorCode,
                                        String errorMessage, Common.UserInfo userInfo) {
                        WwLog.d(TAG, "gotoConversationPage(): errorCode=", resultCode, loginErrorType, member_errorCode, mPagetype);
                        if (resultCode == 0) {
                            // Page types 18, 20, 17 and 19 add one statistics record on a
                            // successful login before the normal login report.
                            if (mPagetype == 18
                                    || mPagetype == 20
                                    || mPagetype == 17
                                    || mPagetype == 19) {
                                StatisticsUtil.addCommonRecordByVid(78502730, "login_find_v2r_unactive_verify_login_succ", 1);
                            }
                            // 成功登陆汇报
                            EnterpriseService.getInstance().handleLoginEnterRealCorpReport();
                            // The main activity is started and this page finishes only on result
                            // 0; any other code leaves the user here with the button usable again.
                            WwUtil.startActivitySafely(WeworkUtil.getMainActivityIntent(true));
                            finish();

                        } else {
                            mEnterButtonView.setText(getString(R.string.enterprise_enter_str, ""));
                            mEnterButtonView.setEnabled(true);
                        }
                    }
                });
    }

    private void refreshEnterpriseData() {
        EnterpriseService.getInstance().refreshMyEnterpriseList(new IGetEnterpriseListCallback() {
            @Override
            public void onResult(int resultCode, String errorMessage, ArrayList<EnterpriseEntity> enterprises) {
                WwLog.d(TAG, "refreshMyEnterpriseList:", resultCode, enterprises != null ? enterprises.size() : 0);
                // Removing pending messages first means several quick results leave at most one
                // queued fetch.
                mHandler.removeMessages(MsgCode.MSG_CODE_DATA_FETCH);
                mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_FETCH);
            }
        });
    }

    private void requestData() {
        List<EnterpriseEntity> entityList = EnterpriseService.getInstance().getMyEnterpriseList();
        notifyDataPrepared(entityList);
    }

    /**
     * Counts entries with status 2 and a positive vid and only logs that count; example: three
     * entries, two of them with status 2 and a vid above 0, logs 3 and 2.
     */
    private void notifyDataPrepared(List<EnterpriseEntity> departmentList) {
        int size = 0;
        if (departmentList != null && departmentList.size() > 0){
            List<EnterpriseEntity> array = new ArrayList<>();
            for (EnterpriseEntity item : departmentList) {
                if (2 == item.getEnterpriseStatus() && item.getEnterpriseVid() > 0) {
                    size += 1;
                }
            }
            WwLog.d(TAG, "notifyDataPrepared()... ", departmentList.size(), size);
        } else {
            WwLog.d(TAG, "notifyDataPrepared()... departmentList.size() <= 0");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed like the left top button, so on back-home pages it
        // logs out instead of closing the activity.
        if (KeyEvent.KEYCODE_BACK == keyCode){
            handleTopLeftBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void doLogout() {
        WwLog.d(TAG, "doLogout()");
        EnterpriseService.doLogout(new ILogoutCallback() {
            @Override
            public void onLogout() {
                // After logout the account message is sent, the login screen opens and this page
                // finishes, in that order and all inside the callback.
                AccountHelper.notifyAccountMsg(2, -1);
                WeworkUtil.startLoginActivity(NormalEnterpriseInfoActivity.this, false);
                NormalEnterpriseInfoActivity.this.finish();
            }
        });
    }

    private void configBriefInfoTitle() {
        mCorpCardView.setTitleRightArrowVisible(false);
        String title = "";
        // Example: in English mode with English name "Amy", the title is "Amy"; with no English
        // name, or outside English mode, it is the Chinese name.
        title = isEngMode()
                && !StringUtil.isNullOrEmpty(mEnterpriseEntity.getStaffEnglishName())
                ? mEnterpriseEntity.getStaffEnglishName()
                : mEnterpriseEntity.getStaffChineseName();
        mCorpCardView.setTitle(title);

        WwLog.d(TAG, "configBriefInfoTitle():", mEnterpriseEntity.getStaffRealName());
        // The question icon shows when the staff real name is null or empty.
        mCorpCardView.setQusIconVisible(StringUtil.isNullOrEmpty(mEnterpriseEntity.getStaffRealName()));
    }

    private void configBriefInfoSubTitle1() {

        // Mirrors configBriefInfoTitle, so the two names swap places: whichever one is not the
        // title goes here, and the English name may be empty.
        if (isEngMode()
                && !StringUtil.isNullOrEmpty(mEnterpriseEntity.getStaffEnglishName())) {
            // 英文模式 & 有英文名：显示中文名
            mCorpCardView.setSubTitle1(mEnterpriseEntity.getStaffChineseName());
        } else {
            mCorpCardView.setSubTitle1(mEnterpriseEntity.getStaffEnglishName());
        }
    }

    private void configBriefInfoSubTitle2() {
        // When the entity reports this attribute mask, the position is replaced by an empty
        // string.
        if (!mEnterpriseEntity.hasStaffInfoAttrMask(2097152)) {
            mCorpCardView.setSubTitle2(mMemberPostion);
        } else {
            mCorpCardView.setSubTitle2("");
        }
    }

    private void configBriefInfoSubTitle3() {
        String corpName = mEnterpriseEntity.getCorpShortName();
        // 如果简写的为空，显示全称
        if (TextUtil.isNullOrEmptyWithoutTrim(corpName)){
            corpName = mEnterpriseEntity.getCorpFullName();
        }
        mCorpCardView.setSubTitle3(corpName);
        mCorpCardView.setSubTitle3ArrowVisible(false);
        int drawableResId = 0;
        // A verified corp shows the verified icon; an unverified one shows the question icon only
        // when its brief info exists and says the licence is not authed, and otherwise 0 sets no
        // drawable.
        if (EnterpriseManagerEngine.getSingleInstance().isCorpVerified(mEnterpriseEntity)) {
            drawableResId = R.drawable.enterprise_verifyed_icon;
        } else {
            // 未授权时显示问号图标
            if (mEnterpriseEntity.getBriefInfo() != null && !mEnterpriseEntity.getBriefInfo().bAuthedLicence) {
                drawableResId = com.veltevio.wxwork.R.drawable.enterprise_qus_icon;
            }
        }
        mCorpCardView.setmSubtitle3TextViewDrawable(drawableResId);
    }

    private void configBriefInfoSubTitle4() {
        // When the entity reports this attribute mask, the mail line is replaced by an empty
        // string.
        if (!mEnterpriseEntity.hasStaffInfoAttrMask(1048576)) {
            mCorpCardView.setSubTitle4(mMemberMail);
        } else {
            mCorpCardView.setSubTitle4("");
        }
    }

    private void configBriefInfoSubTitle5() {
        // When the entity reports this attribute mask, the mobile line is replaced by an empty
        // string.
        if (mEnterpriseEntity.hasStaffInfoAttrMask(262144)) {
            mCorpCardView.setSubTitle5("");
        } else {
            mCorpCardView.setSubTitle5(mMemberMobile);
        }
    }

    private boolean isEngMode() {
        return mEnterpriseEntity.isEnglishMode();
    }

    /**
     * 显示 非我的企业 提示框
     */
    private void showNotMyCorpDialog() {
        DialogUtil.showCommonDialog(this, null,
                WwUtil.getString(R.string.virtual_corp_not_mine_dialog_content),
                WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            doExitCorp();
                        }
                    }
                });
    }

    /**
     * 退出虚拟企业
     */
    private void doExitCorp() {
        WwLog.d(TAG, "doExitCorp()");
        // Returns before showing the progress dialog, so a null entity leaves no dialog to
        // dismiss.
        if (mEnterpriseEntity == null) {
            return;
        }
        DialogUtil.showProgress(this, WwUtil.getString(R.string.progressing));
        EnterpriseService.getInstance().deleteMyEnterprise(mEnterpriseEntity.getEnterpriseId(), mEnterpriseEntity.getEnterpriseVid(), mEnterpriseEntity.getQyhInfo(), new ICommonResultCallback() {
            @Override
            public void onResult(int resultCode) {
                WwLog.d(TAG, "doExitCorp()-->onResult:", resultCode);
                // The progress dialog is dismissed before the result is checked, so it closes on
                // success and on failure.
                DialogUtil.dissmissProgress(NormalEnterpriseInfoActivity.this);
                if (resultCode == 0) {
                    // 上报：退出我的企业
                    EnterpriseService.getInstance().handleNotMyCorpExitReport(mEnterpriseEntity);

                    // Only page types 2, 13 and 12 jump to the enterprise view before this page
                    // finishes; on failure a toast shows and the page stays.
                    if (mPagetype == 2
                            || mPagetype == 13
                            || mPagetype == 12) {
                        EnterpriseService.getInstance().jumpToEnterpriseView(NormalEnterpriseInfoActivity.this, true, "", -1);
                    }

                    finish();
                } else {
                    ToastUtil.showLongToastAtMainThread(R.string.process_fail);
                }
            }
        });
    }

    /**
     * Runs after the captcha check in handleEnterBtnClick; on success the button stays disabled
     * while gotoConversationPage runs.
     */
    private ILoginCallback mConfirmCorpCallback = new ILoginCallback() {
        @Override
        public void onLogin(int errCode, int drawableRes, int type) {
            WwLog.d(TAG, "mConfirmCorpCallback-->onLogin():", errCode, type);
            dismissProgress();
            if (errCode == 0) {
                // The entity is looked up again by id so that the selection uses the service's
                // current copy after confirmation, not the one read in initData.
                EnterpriseEntity entity = EnterpriseService.getInstance().getEnterpriseById(mEnterpriseEntity.getEnterpriseId());
                gotoConversationPage(entity);
            } else {
                // On failure the button is restored before the dialog shows, and the dialog has
                // only a confirm button that does nothing.
                mEnterButtonView.setText(getString(R.string.enterprise_enter_str, ""));
                mEnterButtonView.setEnabled(true);
                DialogUtil.showCommonDialog(NormalEnterpriseInfoActivity.this, null, WwUtil.getString(R.string.login_fail), WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
        }
    };

    /**
     * Created without a looper argument, so it is bound to the looper of the thread that builds
     * the activity, and requestData runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgCode.MSG_CODE_DATA_FETCH:
                    requestData();
                    break;
                default:
                    break;
            }
        }
    };
}
