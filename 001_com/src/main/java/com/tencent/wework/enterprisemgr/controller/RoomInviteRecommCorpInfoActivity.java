/*
 * Shows a recommended enterprise as a card and offers two choices: enter it, or say it is not
 * mine. obtainIntent puts the recommendation and a preselected entity on the engine singleton and
 * puts the user's typed inputs into intent extras. initData reads both back, so the engine must
 * hold the recommendation before the screen starts. The source type decides what each button does.
 * Decline paths submit a work card, initialise an invited corp or open corp creation. Enter paths
 * open the staff profile form or initialise the corp. Successful server calls lead to
 * gotoConversationPage, which selects the enterprise and opens the main screen.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonVirtualRecommCorpCardView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.callback.ICreateRealCorpCallback;
import com.tencent.weworklocal.foundation.callback.IInitVirtualCorpCallback;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class RoomInviteRecommCorpInfoActivity extends SuperActivity implements View.OnClickListener {
    private final String TAG = "RoomInviteRecommCorpInfoActivity";

    /**
     * Values arrive through EXTRA_SOURCE_TYPE; a missing extra reads as 0, the work-card source.
     */
    public static final class SourceType {
        public static final int SOURCETYPE_COMMIT_WORK_CARD = 0; // 提交名片
        @Deprecated
        public static final int SOURCETYPE_INIT_VIRTUAL_CORP = 1; // 建立虚拟企业
        public static final int SOURCETYPE_ROOM_CONVERSATION_RECOMM_CORP = 2; // 分享 PC 群引导进入企业
    }

    /**
     * Only the user's typed values travel as extras; the recommendation and the preselected entity
     * go through the engine singleton instead.
     */
    public static class IntentData {
        public static final String EXTRA_SOURCE_TYPE = "extra_source_type"; // 来源
        public static final String EXTRA_INPUT_EMAIL = "extra_input_email"; // 输入的邮箱
        public static final String EXTRA_INPUT_USER_NAME = "extra_input_user_name"; // 输入的用户名
        public static final String EXTRA_INPUT_AREA_CODE = "extra_input_area_code"; // 输入的用户的区号
        public static final String EXTRA_INPUT_MOBILE = "extra_input_mobile"; // 输入的手机号
    }

    // 顶部栏
    private TopBarView mTopBarView = null;

    private CommonVirtualRecommCorpCardView mRecommCorpInfoCardView = null; // 推荐企业名片
    private TextView mEnterButtonView = null; // 进入按钮
    private TextView mNotMyCorpBtn = null; // 不是我的企业按钮

    /**
     * These defaults are replaced in initData; getStringExtra returns null for a missing key, so
     * the input fields can end up null.
     */
    private int mSourceType = 0;
    private String mInputAreaCode = "";
    private String mInputMobile = "";
    private String mInputEmail = "";
    private String mInputUserName = "";

    /**
     * Read from the engine; used when the user declines the recommendation, for the work-card and
     * invite-init requests.
     */
    private EnterpriseEntity mPreEnterpriseEntity = null; // 选择的企业
    /**
     * Built from the recommendation's brief info; it drives the enter button and the not-allowed
     * dialog.
     */
    private EnterpriseEntity mCurrentEnterpriseEntity = null; // 当前要展示的企业

    // Engine 传过来的推荐企业信息
    private GrandLogin.VirtualRecommCorpVidInfo mRecommCorpInfo = null;

    /**
     * Besides building the intent, this writes both objects onto the shared engine instance, which
     * initData later reads.
     */
    public static Intent obtainIntent(Context context, int sourceType, GrandLogin.VirtualRecommCorpVidInfo recommCorpInfo,
        EnterpriseEntity preEntity, String inputUserName, String inputAreaCode, String inputMobile, String inputEmail) {
        EnterpriseManagerEngine.getSingleInstance().setVirtualRecommCorpInfo(recommCorpInfo);
        EnterpriseManagerEngine.getSingleInstance().setSelectedApplyEnterpriseEntity(preEntity);
        Intent intent = new Intent(context, RoomInviteRecommCorpInfoActivity.class);
        intent.putExtra(IntentData.EXTRA_SOURCE_TYPE, sourceType);
        intent.putExtra(IntentData.EXTRA_INPUT_USER_NAME, inputUserName);
        intent.putExtra(IntentData.EXTRA_INPUT_EMAIL, inputEmail);
        intent.putExtra(IntentData.EXTRA_INPUT_AREA_CODE, inputAreaCode);
        intent.putExtra(IntentData.EXTRA_INPUT_MOBILE, inputMobile);
        return intent;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);
        setContentView(R.layout.sdk_virtual_invite_recomm_corp_info_layout);

        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        mTopBarView = (TopBarView) findViewById(com.tencent.wework.enterprisemgr.R.id.top_bar_view);

        mRecommCorpInfoCardView = (CommonVirtualRecommCorpCardView) findViewById(R.id.enterprise_info_card);
        mEnterButtonView = (TextView) findViewById(R.id.enter_button);
        mNotMyCorpBtn = (TextView) findViewById(R.id.bottom_link_btn);

        // 设置监听
        mEnterButtonView.setOnClickListener(this);
        // Both buttons go to the one onClick, which branches on the view id.
        mNotMyCorpBtn.setOnClickListener(this);
    }

    @Override
    public void initData(Context context, AttributeSet attribute) {
        super.initData(context, attribute);

        mRecommCorpInfo = EnterpriseManagerEngine.getSingleInstance().getVirtualRecommCorpInfo();
        mPreEnterpriseEntity = EnterpriseManagerEngine.getSingleInstance().getSelectedApplyEnterpriseEntity();
        // Requires the engine to hold recommendation info (set by obtainIntent); without it the
        // screen has nothing to show and closes.
        if (mRecommCorpInfo == null) {
            finish();
            return;
        }
        // Created before the extras are read; it depends only on the recommendation.
        mCurrentEnterpriseEntity = new EnterpriseEntity(mRecommCorpInfo.corpBrifeInfo);

        // The source type defaults to 0 (work card) when the extra is absent.
        if (getIntent() != null) {
            mSourceType = getIntent().getIntExtra(IntentData.EXTRA_SOURCE_TYPE, 0);
            mInputUserName = getIntent().getStringExtra(IntentData.EXTRA_INPUT_USER_NAME);
            mInputEmail = getIntent().getStringExtra(IntentData.EXTRA_INPUT_EMAIL);
            mInputAreaCode = getIntent().getStringExtra(IntentData.EXTRA_INPUT_AREA_CODE);
            mInputMobile = getIntent().getStringExtra(IntentData.EXTRA_INPUT_MOBILE);
        }
    }

    @Override
    public void initView() {
        super.initView();

        // 初始化顶部栏
        initTopBar();

        // 文字变黑
        adjustSystemStatusBar(null, WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.white), true);

        // Fills the card once the views are bound and the data is loaded.
        updateView();
    }

    private void initTopBar() {
        // 隐藏返回按钮的背景
        mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);

        mTopBarView.setBackgroundColor(getResources().getColor(com.tencent.wework.enterprisemgr.R.color.white));
    }

    public void updateView() {
        updateCorpCardView();
    }

    /** 更新推荐企业信息的卡片 */
    private void updateCorpCardView() {
        if (mRecommCorpInfo == null) {
            return;
        }

        // Builds a fresh entity from the same brief info used for mCurrentEnterpriseEntity.
        EnterpriseEntity entity = new EnterpriseEntity(mRecommCorpInfo.corpBrifeInfo);

        // 设置企业名字
        mRecommCorpInfoCardView.setCorpName(entity.getCorpFullName());

        // 显示企业创建者
        if (!StringUtil.isNullOrEmpty(entity.getEnterpriseCreatorName())) {
            // The creator line is set only when a creator name exists; otherwise the card keeps
            // whatever the view shows by default.
            mRecommCorpInfoCardView.setCorpJoinDescLine1Text(WwUtil.getString(
                com.tencent.wework.enterprisemgr.R.string.virtual_recomm_corp_card_creator_desc,
                entity.getEnterpriseCreatorName()));
        }

        // 设置联系人信息
        GrandLogin.RecommFriendInfo[] friendInfos = mRecommCorpInfo.friendInfo;
        // With no friends, the dividers switch to the empty-state pair and no friend text or
        // avatars are set.
        if (friendInfos != null && friendInfos.length > 0) {
            List<String> urlList = new ArrayList<>();
            StringBuilder nameStrBuilder = new StringBuilder();
            // Counts the names already appended so a separator goes before every name except the
            // first; for A, B, C the builder holds "A，B，C".
            int nameStrLenth = 0;
            for (GrandLogin.RecommFriendInfo friendInfo : friendInfos) {
                urlList.add(friendInfo.headUrl);

                if (nameStrLenth != 0) {
                    nameStrBuilder.append("，");
                }
                nameStrBuilder.append(friendInfo.name);
                ++nameStrLenth;
            }
            // Chooses the wording from the friendNum field, not from the array length: friendNum 4
            // uses the "less" string and 5 uses the "more" one.
            if (mRecommCorpInfo.friendNum <= 4) {
                mRecommCorpInfoCardView.setWxFriendJoinDesc(WwUtil.getString(
                    com.tencent.wework.enterprisemgr.R.string.virtual_recomm_corp_card_wx_friend_desc_less,
                    mRecommCorpInfo.friendNum));
            }
            else {
                mRecommCorpInfoCardView.setWxFriendJoinDesc(WwUtil.getString(
                    com.tencent.wework.enterprisemgr.R.string.virtual_recomm_corp_card_wx_friend_desc_more,
                    mRecommCorpInfo.friendNum));
            }

            // Avatar URLs are passed in the same order as the friend array.
            mRecommCorpInfoCardView.setHeadImageLayou(urlList);

            mRecommCorpInfoCardView.setDivider0Visible(true);
            mRecommCorpInfoCardView.setDividerEmptyVisible(false);
        }
        else {
            mRecommCorpInfoCardView.setDivider0Visible(false);
            mRecommCorpInfoCardView.setDividerEmptyVisible(true);
        }
    }

    @Override
    public void onClick(View v) {
        int clickViewId = v.getId();
        // Clicks on any other view are ignored.
        switch (clickViewId) {
        case R.id.bottom_link_btn: {
            // 点击了“不是我的企业”
            showNotMyCorpDialog();
        }
            break;
        case R.id.enter_button: {
            // 点击了“进入企业”
            handleEnterEnterprise();
        }
            break;
        default:
            break;
        }

    }

    /**
     * 显示不是我的企业的Dialog
     */
    private void showNotMyCorpDialog() {

        // Only the positive button acts; the negative button just closes the dialog.
        DialogUtil.showCommonDialog(this, null,
            WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.virtual_corp_not_mine_dialog_content),
            WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.common_ok),
            WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.common_cancel),
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: {
                        // The confirm action depends on the source type, and any source value
                        // other than the three known ones does nothing.
                        if (mSourceType == SourceType.SOURCETYPE_COMMIT_WORK_CARD) {
                            // 提交名片接口
                            doCommitWorkCard();
                        }
                        else if (mSourceType == SourceType.SOURCETYPE_INIT_VIRTUAL_CORP) {
                            // 初始化虚拟企业接口
                            doCreateVirtualCorp(-1, mPreEnterpriseEntity);
                        }
                        else if (mSourceType == SourceType.SOURCETYPE_ROOM_CONVERSATION_RECOMM_CORP) {
                            // 上报“不是我的企业”
                            StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_group_suggestion_not", 1);

                            // 跳转到创建企业界面
                            EnterpriseCreateActivity.start(RoomInviteRecommCorpInfoActivity.this, true,
                                mInputEmail);
                            // Closes this screen after opening corp creation, so going back does
                            // not return here.
                            RoomInviteRecommCorpInfoActivity.this.finish();
                        }
                    }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE: {
                    }
                        break;
                    }
                }
            });
    }

    /**
     * 调用提交名片接口
     */
    private void doCommitWorkCard() {
        // The progress dialog stays up until the server callback dismisses it.
        DialogUtil.showProgress(this, "");
        GrandLogin.CreateRealCorp createRealCorp = new GrandLogin.CreateRealCorp();
        // The request is filled from the preselected entity's brief info, with recommendation type
        // 0.
        createRealCorp.corpName = mPreEnterpriseEntity.getBriefInfo().corpName;
        createRealCorp.mail = mPreEnterpriseEntity.getBriefInfo().mail;
        createRealCorp.ownerName = mPreEnterpriseEntity.getBriefInfo().ownername;
        createRealCorp.recommType = 0;
        EnterpriseService.getInstance().createRealCorp(createRealCorp, new ICreateRealCorpCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg, byte[] briefInfoBytes, byte[] mailVerifyInfoBytes) {
                WwLog.d(TAG, "doCommitWorkCard()->onResult", errorCode, briefInfoBytes == null,
                    AccountHelper.getGid());
                DialogUtil.dissmissProgress(RoomInviteRecommCorpInfoActivity.this);
                // Codes 0 and 49 produce no visible reaction here. Code 48 reports the exit and
                // then enters the preselected enterprise. Other codes show the server message, or
                // a generic failure toast when the message is empty.
                if (errorCode != 49 && errorCode != 0) {
                    if (errorCode == 48) {
                        EnterpriseService.getInstance().handleNotMyCorpExitReport(mPreEnterpriseEntity);
                        gotoConversationPage(mPreEnterpriseEntity);
                    }
                    else if (!StringUtil.isNullOrEmpty(errorMsg)) {
                        ToastUtil.showLongToastAtMainThread(errorMsg);
                    }
                    else {
                        ToastUtil.showLongToastAtMainThread(com.tencent.wework.enterprisemgr.R.string.virtual_corp_failed);
                    }
                }
            }
        });
    }

    /**
     * 用于调用初始化 虚拟企业接口
     * 
     * @param oprMode
     * @param enterpriseEntity
     */
    private void doCreateVirtualCorp(int oprMode, EnterpriseEntity enterpriseEntity) {
        // Returns before any progress dialog appears if there is no entity or brief info.
        if (enterpriseEntity == null || enterpriseEntity.getBriefInfo() == null) {
            return;
        }

        final GrandLogin.CorpBriefInfo briefInfo = enterpriseEntity.getBriefInfo();

        WwLog.d(TAG, "doCreateVirtualCorp()", oprMode, enterpriseEntity.getQyhInfo(),
            enterpriseEntity.getMail(), mInputEmail, enterpriseEntity.getCorpShortName(),
            enterpriseEntity.getCorpFullName(), mInputUserName);

        // 邮箱地址
        if (StringUtil.isNullOrEmpty(enterpriseEntity.getMail()) && !StringUtil.isNullOrEmpty(mInputEmail)) {
            // The input email is used only when the entity has no mail and the user typed one.
            briefInfo.mail = mInputEmail;
        }

        // A final copy, so the anonymous callback can capture the mode and log it.
        final int joinType = oprMode;

        DialogUtil.showProgress(this, "");

        // The request carries only the corp id and the name the user typed.
        GrandLogin.InitInviteCorp initInviteCorp = new GrandLogin.InitInviteCorp();
        initInviteCorp.corpid = briefInfo.corpid;
        initInviteCorp.name = mInputUserName;
        EnterpriseService.getInstance().initInviteCorp(initInviteCorp, new IInitVirtualCorpCallback() {
            @Override
            public void onResult(int errorCode, byte[] virtualCorpInfoData, byte[] recommCorpsData) {
                WwLog.d(TAG, "doCreateVirtualCorp()->onResult:", errorCode, joinType,
                    virtualCorpInfoData == null);

                DialogUtil.dissmissProgress(RoomInviteRecommCorpInfoActivity.this);

                // On success the returned bytes are parsed as a CorpBriefInfo and that enterprise
                // is entered. A parse failure or a non-zero code shows the same failure toast.
                if (errorCode == 0) {
                    try {
                        GrandLogin.CorpBriefInfo virtualBriefInfo = GrandLogin.CorpBriefInfo
                            .parseFrom(virtualCorpInfoData);
                        EnterpriseEntity virtualEnterpriseEntity = new EnterpriseEntity(
                            virtualBriefInfo);
                        gotoConversationPage(virtualEnterpriseEntity);
                    }
                    catch (Exception e) {
                        WwLog.w(TAG, "doCreateVirtualCorp Exception. ", e);

                        ToastUtil.showLongToastAtMainThread(com.tencent.wework.enterprisemgr.R.string.virtual_corp_failed);
                    }
                }
                else {
                    ToastUtil.showLongToastAtMainThread(com.tencent.wework.enterprisemgr.R.string.virtual_corp_failed);
                }
            }
        });
    }

    /**
     * 选择企业并跳转到主界面
     * 
     * @param enterpriseEntity
     */
    private void gotoConversationPage(EnterpriseEntity enterpriseEntity) {
        WwLog.d(TAG, "gotoConversationPage()", enterpriseEntity == null);
        // A null entity returns before any service call or progress dialog.
        if (enterpriseEntity == null) {
            return;
        }

        EnterpriseService.getInstance().handleLoginSuccess(0, 0, null, null);

        DialogUtil.showProgress(this, "");
        // Only errorCode 0 opens the main screen and closes this one; other codes just dismiss the
        // progress and leave the user here.
        EnterpriseService.getInstance().selectMyEnterprise(RoomInviteRecommCorpInfoActivity.this, enterpriseEntity,
            false, new ICommonLoginWithUserInfoCallback() {
                @Override
                public void onLogin(int errorCode, int hasregister, int leftCanUseMinutes, String errorMsg,
                    Common.UserInfo userInfo) {
                    WwLog.d(TAG, "gotoConversationPage(): errorCode=", errorCode, leftCanUseMinutes);
                    DialogUtil.dissmissProgress(RoomInviteRecommCorpInfoActivity.this);

                    if (errorCode == 0) {
                        WwUtil.startActivitySafely(WeworkUtil.getMainActivityIntent(true));
                        RoomInviteRecommCorpInfoActivity.this.finish();
                    }
                }
            });
    }

    /**
     * 处理“进入企业”按钮的点击
     *
     */
    private void handleEnterEnterprise() {
        WwLog.d(TAG, "handleEnterEnterprise()", mSourceType);

        // From the room-conversation source, joining is first checked against the corp's
        // allow-new-member flag.
        if (mSourceType == SourceType.SOURCETYPE_ROOM_CONVERSATION_RECOMM_CORP) {
            StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_group_suggestion_join", 1);

            if (!mCurrentEnterpriseEntity.ismIsAllowNewMem()) {
                // 当前企业不允许新成员加入
                StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_group_suggestion_join_forbidden", 1);

                // An OK-only dialog naming the corp's short name; its listener is a no-op, so the
                // user stays on this screen.
                DialogUtil
                    .showCommonDialog(
                        this,
                        null,
                        WwUtil.getString(
                            com.tencent.wework.enterprisemgr.R.string.room_recomm_corp_not_allow_new_member_join_dialog_content,
                            mCurrentEnterpriseEntity.getCorpShortName()),
                        WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.common_ok), null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // do nothing
                            }
                        });
            }
            else {
                StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_group_suggestion_join_fillname", 1);

                // 跳转到员工信息填写界面
                EnterpriseStaffProfileActivity.start(RoomInviteRecommCorpInfoActivity.this, mInputEmail,
                    mInputMobile, mCurrentEnterpriseEntity, 2, false);
            }
        }
        else {
            // 创建虚拟企业
            doCreateVirtualCorp(2, mCurrentEnterpriseEntity);
        }
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

}
