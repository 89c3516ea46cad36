/*
 * Shows the current enterprise's details (logo, names, creator/admin link and an unverified
 * notice) and a top-bar menu for leaving or dismissing that enterprise. initData loads the entity
 * from EnterpriseManagerEngine and finishes the activity if it or its brief info is missing;
 * initView then renders it. On every onResume the enterprise list is refreshed through
 * EnterpriseService, and the result comes back through mHandler as a fetch message followed by a
 * refresh message, which re-read the entity and redraw. mEnterpriseEntity is shared by every
 * update and action method and is replaced on each data pass. The exit and dismiss flows show a
 * progress dialog and call the service; on success the activity either finishes and switches away
 * from the current profile, or does a full logout when no other enterprise is left.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.CommonGuideActivity;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.EnterpriseImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.model.IGetEnterpriseListCallback;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.views.MessageItemTextView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前企业信息页
 */
public class CurrentEnterpriseInfoActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener, UserInfo.IUserInfoUpdate {
    public static class Type {
        public final static int TYPE_WAITING_CREATE_PERSON_CORP_APPLY = 0;
        public final static int TYPE_WAITING_WORKCARD_COMMIT_APPLY = 1;
    }

    public static class IntentData {
        // key
        public final static String EXTRA_TYPE = "extra_type";
        public final static String EXTRA_IS_BACK_HOME = "is_back_home";
    }

    /**
     * Handler消息码
     */
    public static class MsgCode {
        /**
         * Fetch makes requestData re-read the entity; refresh makes the handler reload data and
         * redraw. A fetch always ends by queuing a refresh, so the two run in that order.
         */
        public final static int MSG_CODE_DATA_FETCH = 0x0101;
        public final static int MSG_CODE_DATA_REFRESH = 0x0102;
    }

    /**
     * Passed as the tag to every WwLog call in this class.
     */
    private final String TAG = "CurrentEnterpriseInfoActivity.corefee";

    private TopBarView mTopBarView = null;
    private View mLogoDividerLine = null;
    private View mLogoDividerBottom = null;
    private EnterpriseImageView mCorpLogoImageView = null;
    private View mCorpNameLayout = null;
    private TextView mCorpNameTv = null;
    private View mCorpFullNameLayout = null;
    private TextView mCorpFullNameTv = null;
    private View mCorpShortNameLayout = null;
    private TextView mCorpShortNameTv = null;
    private View mCorpAdminNameLayout = null;
    private TextView mCorpAdminNameTv = null;
    private View mCorpMgrLayout;
    private View mCorpAuthLayout;
    private TextView mCorpAuthStateTv = null;
    private TextView mEnterpriseAdminBtn;
    private View mCorpAuthStateDetailIcon = null;
    private RelativeLayout mLogoLayout = null;
    private View mEnterpriseNameModifyLayout = null;
    private TextView mEnterpriseNameModiyQus = null;
    private TextView mEnterpriseNameModiyQusLink = null;
    private MessageItemTextView mEnterpriseNameModifyTipsItemView = null;
    private LinearLayout mEnterpriseMe=null;
    /**
     * Null until initData runs, then re-read from EnterpriseManagerEngine in updateData and
     * requestData so it follows the engine's current enterprise. The update methods null-check it,
     * but click handlers such as the admin-name case in onClick read it directly and rely on
     * initData having finished the activity when it was null.
     */
    private EnterpriseEntity mEnterpriseEntity = null;
    /**
     * Refreshed in updateData, onResume and onUserInfoUpdate; a null update is ignored so the last
     * known value is kept.
     */
    private UserInfo mUserInfo = null;

    /**
     * Created lazily by initDropdownMenuOnce on the first tap of the right top-bar button, then
     * reused with its data rebuilt on each tap.
     */
    private DropdownMenu mDropdownMenu = null;

    /**
     * The no-argument Handler binds to the looper of the thread that builds it, which is the main
     * thread for an activity field. Both cases therefore run on the UI thread, which is why the
     * service callback posts here instead of touching views directly.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgCode.MSG_CODE_DATA_FETCH:
                    requestData();
                    break;
                // updateData runs first so that updateView draws the freshly read entity and not
                // the one captured before the refresh.
                case MsgCode.MSG_CODE_DATA_REFRESH:
                    updateData();
                    updateView();
                    break;
            }
        }
    };

    /**
     * Opens the waiting-apply page for a work card that has already been committed, using type 1.
     */
    private View.OnClickListener mCheckWorkCardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleCommitWorkCardWaiting();
        }
    };

    /**
     * Opens the modify-info page in mode 1 so a work card can be committed.
     */
    private View.OnClickListener mUnCommitWorkCardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleCommitWorkCard();
        }
    };

    /**
     * Builds an explicit intent with no extras; the caller is responsible for starting it.
     */
    public static Intent obtainIntent(Context context) {
        Intent intent = new Intent(context, CurrentEnterpriseInfoActivity.class);
        return intent;
    }

    /**
     * Sets the content view directly and returns null instead of handing back an inflated view.
     */
    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        super.initLayout(layoutInflater);

        setContentView(R.layout.sdk_current_enterprise_info_layout);

        return null;
    }

    /**
     * The views found here are read by initData and by every update method, so this binding has to
     * happen before them. Only the manager row and the claim button get listeners here; the
     * admin-name text gets its listener later, in updateCorpAdminNameLayout, depending on whether
     * it is clickable.
     */
    @Override
    public void bindView() {
        super.bindView();

        mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
        mLogoDividerLine = findViewById(R.id.divider_0);
        mLogoDividerBottom = findViewById(R.id.divider_logo);
        mCorpLogoImageView = (EnterpriseImageView) findViewById(R.id.cur_brief_logo);
        mCorpNameLayout = findViewById(R.id.enterprise_name_layout);
        mCorpNameTv = (TextView) findViewById(R.id.tv_enterprise_name);
        mCorpFullNameLayout = findViewById(R.id.enterprise_full_name_layout);
        mCorpFullNameTv = (TextView) findViewById(R.id.tv_enterprise_full_name);
        mCorpShortNameLayout = findViewById(R.id.enterprise_short_name_layout);
        mCorpShortNameTv = (TextView) findViewById(R.id.tv_enterprise_short_name);
        mCorpAdminNameLayout = findViewById(R.id.enterprise_admin_name_layout);
        mCorpAdminNameTv = (TextView) findViewById(R.id.tv_enterprise_admin_name);
        mCorpMgrLayout = findViewById(R.id.enterprise_manager_layout);
        mCorpAuthLayout = findViewById(R.id.enterprise_auth_layout);
        mCorpAuthStateTv = (TextView) findViewById(R.id.tv_enterprise_auth_state);
        mCorpAuthStateDetailIcon = findViewById(R.id.enterprise_auth_state_detail_icon);
        mEnterpriseNameModifyTipsItemView = (MessageItemTextView) findViewById(R.id.enterprise_name_modify_tips);

        mCorpMgrLayout.setOnClickListener(this);
        mEnterpriseAdminBtn=(TextView) findViewById(R.id.enterprise_claim_btn);
        mLogoLayout = (RelativeLayout) findViewById(R.id.enterprise_logo_layout);
        mEnterpriseNameModifyLayout = findViewById(R.id.enterprise_name_modify_layout);
        mEnterpriseNameModiyQus = (TextView) findViewById(R.id.i_qus);
        mEnterpriseNameModiyQusLink = (TextView) findViewById(R.id.i_qus_link);
        mEnterpriseMe=(LinearLayout) findViewById(R.id.enterprise_me);
        mEnterpriseAdminBtn.setOnClickListener(this);

    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);

        // A missing entity or missing brief info is treated as invalid: it is logged and the
        // activity finishes instead of rendering. Otherwise the full-name row starts visible only
        // for licence-authenticated enterprises.
        mEnterpriseEntity = EnterpriseManagerEngine.getSingleInstance().getCurrentEnterpriseEntity();
        if (mEnterpriseEntity != null && mEnterpriseEntity.getBriefInfo() != null) {

            if (!mEnterpriseEntity.isAuthedLicence()) {
                mCorpFullNameLayout.setVisibility(View.GONE);
            } else {
                mCorpFullNameLayout.setVisibility(View.VISIBLE);
            }

            updateData();
        } else {
            WwLog.w(TAG,"invalid data. staffInfo == null! ");
            finish();
        }
    }

    @Override
    public void updateData() {
        super.updateData();

        // Re-reads both the entity and the login user so that the redraw in updateView uses
        // current values.
        mEnterpriseEntity = EnterpriseManagerEngine.getSingleInstance().getCurrentEnterpriseEntity();

        mUserInfo = AccountHelper.getLoginUserInfo(this, true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs every time the page comes to the front, so changes made in pages launched from
        // here, such as name edits, show up after returning.
        mUserInfo = AccountHelper.getLoginUserInfo(this, true);

        refreshEnterpriseData();
    }

    @Override
    public void initView() {
        super.initView();

        // First render; afterwards the handler's refresh message calls updateView again.
        updateView();
    }

    /**
     * 更新企业信息
     */
    private void updateCorpInfo() {
        // Runs nothing when the entity is null. The licence state picks the layout: an unlicensed
        // enterprise hides the full-name row and shows the not-verified notice, while a licensed
        // one does the opposite. The name row, auth row and name-modify tips are passed false and
        // end up hidden. The admin row is filled asynchronously by updateCorpAdminData.
        if (mEnterpriseEntity != null) {
            WwLog.d(TAG,"updateCorpInfo()",mEnterpriseEntity.getEnterpriseVid());

            checkModifyCorpName();
            updateCorpLogoLayout(true);
            updateCorpNameLayout(false);
            if (!mEnterpriseEntity.isAuthedLicence()) {
                updateCorpFullNameLayout(false);
                updateQusViewLayout(true);
            } else {
                updateCorpFullNameLayout(true);
                updateQusViewLayout(false);
            }
            updateCorpShortNameLayout(true);
            updateCorpAdminData(mEnterpriseEntity.getEnterpriseCreatorVid());
            updateCorpAuthItemView(false);
            updateCorpNameModifyLayout(false);
            updateEnterpriseAdminBtn();
        }
    }

    /**
     * Hides the container holding the claim button regardless of the user's role.
     */
    private void updateEnterpriseAdminBtn() {

        mEnterpriseMe.setVisibility(View.GONE);

    }

    private boolean checkModifyCorpName() {
        /** 始终返回false */
       return false;
    }

    /**
     * When enabled and the entity exists, an empty logo URL hides the image, its bottom divider
     * and the container; otherwise the image is loaded with a transparent placeholder and all
     * three are shown. When disabled, or when the entity is null, only the container is hidden.
     */
    private void updateCorpLogoLayout(boolean isEnabled) {
        if (isEnabled) {
            if (mEnterpriseEntity != null) {
                if (StringUtil.isNullOrEmpty(mEnterpriseEntity.getEnterpriseLogoUrl())) {
                    mCorpLogoImageView.setVisibility(View.GONE);
                    mLogoDividerBottom.setVisibility(View.GONE);
                    mLogoLayout.setVisibility(View.GONE);
                } else {
                    mCorpLogoImageView.setImage(mEnterpriseEntity.getEnterpriseLogoUrl(), R.drawable.transparent_background, true);
                    mCorpLogoImageView.setVisibility(View.VISIBLE);
                    mLogoDividerBottom.setVisibility(View.VISIBLE);
                    mLogoLayout.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
        mLogoLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the question row with the not-verified wording only when enabled and the entity
     * exists; every other case hides it.
     */
    private void updateQusViewLayout(boolean isEnabled) {
        if (isEnabled && mEnterpriseEntity != null) {
            mEnterpriseNameModifyLayout.setVisibility(View.VISIBLE);
            mEnterpriseNameModiyQus.setText(WwUtil.getString(R.string.add_corp_info_not_verify));
        } else {
            mEnterpriseNameModifyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Prefers the full name and falls back to the short name. For example, a full name of "" and a
     * short name of "Acme" shows "Acme", and the row is hidden only when both are empty. Disabled
     * or null-entity calls hide the row.
     */
    private void updateCorpNameLayout(boolean isEnabled) {
        if (isEnabled) {
            if (mEnterpriseEntity != null) {
                String corpName = mEnterpriseEntity.getCorpFullName();
                if (StringUtil.isNullOrEmpty(corpName)) {
                    corpName = mEnterpriseEntity.getCorpShortName();
                }
                if (StringUtil.isNullOrEmpty(corpName)) {
                    mCorpNameLayout.setVisibility(View.GONE);
                } else {
                    mCorpNameLayout.setVisibility(View.VISIBLE);
                    mCorpNameTv.setText(corpName);
                }
                return;
            }
        }
        mCorpNameLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the full name only when enabled, the entity exists and the name is non-empty; all
     * other paths hide the row.
     */
    private void updateCorpFullNameLayout(boolean isEnabled) {
        if (isEnabled) {
            if (mEnterpriseEntity != null) {
                if (StringUtil.isNullOrEmpty(mEnterpriseEntity.getCorpFullName())) {
                    mCorpFullNameLayout.setVisibility(View.GONE);
                } else {
                    mCorpFullNameLayout.setVisibility(View.VISIBLE);
                    mCorpFullNameTv.setText(mEnterpriseEntity.getCorpFullName());
                }
                return;
            }
        }
        mCorpFullNameLayout.setVisibility(View.GONE);
    }

    /**
     * For an unlicensed enterprise, an inline icon is appended after a space, and its size is the
     * text size rounded to whole pixels (for example 42.6 becomes 43). A licensed enterprise shows
     * the plain short name.
     */
    private void updateCorpShortNameLayout(boolean isEnabled) {
        if (isEnabled) {
            if (mEnterpriseEntity != null) {
                if (StringUtil.isNullOrEmpty(mEnterpriseEntity.getCorpShortName())) {
                    mCorpShortNameLayout.setVisibility(View.GONE);
                } else {
                    mCorpShortNameLayout.setVisibility(View.VISIBLE);
                    if (!mEnterpriseEntity.isAuthedLicence()) {
                        final CharSequence drawable = WeworkStringUtil.getTextImageString(R.drawable.enterprise_qus_icon, Math.round(mCorpShortNameTv.getTextSize()));
                        final CharSequence result = TextUtils.concat(mEnterpriseEntity.getCorpShortName(), " ", drawable);
                        mCorpShortNameTv.setText(result);
                    } else {
                        mCorpShortNameTv.setText(mEnterpriseEntity.getCorpShortName());
                    }
                }
                return;
            }
        }
        mCorpShortNameLayout.setVisibility(View.GONE);
    }


    /**
     * An empty name hides the row. When enabled, the name is drawn in link colour and this
     * activity becomes its click listener, which is what routes taps to the
     * tv_enterprise_admin_name case of onClick. When disabled, the name is drawn grey and the
     * listener is removed, so an earlier clickable state does not persist.
     */
    private void updateCorpAdminNameLayout(final String adminName, final boolean isEnbaled) {
        if (StringUtil.isNullOrEmpty(adminName)) {
            mCorpAdminNameLayout.setVisibility(View.GONE);
        } else {
            mCorpAdminNameLayout.setVisibility(View.VISIBLE);

            mCorpAdminNameTv.setText(adminName);
            if (isEnbaled) {
                mCorpAdminNameTv.setTextColor(WwUtil.getColor(R.color.common_blue_link_color));
                mCorpAdminNameTv.setOnClickListener(this);
            } else {
                mCorpAdminNameTv.setTextColor(WwUtil.getColor(R.color.common_gray_text_color));
                mCorpAdminNameTv.setOnClickListener(null);
            }
        }
    }


    /**
     * 更新管理员信息
     */
    private void updateCorpAdminData(long userVid) {
        // Skips the lookup for a non-positive vid, and also for a local deployment unless the
        // local beta flag is set; in those cases the admin row keeps whatever state it had. The
        // lookup uses scene (4, 0), the same scene onClick uses, and acts only on error code 0
        // with at least one user, taking the first user.
        if (userVid <= 0 || (WwConfig.IS_LOCAL_DEPLOY && !WwConfig.IS_ENTERPRISE_LOCAL_BETA)) {
            return;
        }

        UserManager.getUserByIdWithScene(new long[]{userVid},
                4, 0, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errorCode, User[] users) {
                if (errorCode == 0 && users.length > 0) {
                    configCorpAdminLayout(users[0]);
                }
            }
        });
    }

    /**
     * 设置管理员信息面板
     */
    private void configCorpAdminLayout(User user) {
        // The displayed name comes from the entity, not from the user object; the user only
        // decides clickability. An out-friend is clickable only if already added as a contact.
        // When the creator name is empty, the virtual admin name is used instead and clickability
        // is forced back to true.
        if (user == null) {
            return;
        }

        String adminName = mEnterpriseEntity != null ? mEnterpriseEntity.getEnterpriseCreatorName() : "";
        boolean clickable = true;

        if (user.isOutFriend()) {
            clickable = ContactService.getService().IsContactAdded(user.getRemoteId());
        }

        if (StringUtil.isEmpty(adminName)) {
            adminName = (mEnterpriseEntity != null ? mEnterpriseEntity.getVirtualCorpAdminName() : "");

            clickable = true;
        }

        updateCorpAdminNameLayout(adminName, clickable);
    }


    /**
     * Both branches hide the tips view, so the argument has no visible effect.
     */
    private void updateCorpNameModifyLayout(boolean isEnabled) {
        if (isEnabled && mEnterpriseEntity != null) {
            mEnterpriseNameModifyTipsItemView.setVisibility(View.GONE);
        } else {
            mEnterpriseNameModifyTipsItemView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新认证状态
     */
    private void updateCorpAuthItemView(boolean isEnabled) {
        // The auth row is hidden on every path regardless of the argument or the entity.
        if (isEnabled && mEnterpriseEntity != null) {
            mCorpAuthLayout.setVisibility(View.GONE);
        } else {
            mCorpAuthLayout.setVisibility(View.GONE);
        }
    }

    private void updateView() {
        updateTopBarView();
        updateCorpInfo();
    }

    /**
     * Left button 1 is the back icon and left button 2 carries the title; both right buttons are
     * set with zero icon and zero text. Right button 1 is still mapped to doMore in the click
     * handler.
     */
    private void updateTopBarView() {

        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.common_current_enterprise);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, 0);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);
        mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                handleTopLeftBackClick();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                doMore(view);
                break;
        }
    }

    private void handleTopLeftBackClick() {
        onBackClick();
    }

    /**
     * The callback's result code and list are only logged, so a failed refresh still triggers a
     * redraw from whatever the engine currently holds. Removing a pending fetch before sending a
     * new one collapses repeated callbacks into a single queued fetch.
     */
    private void refreshEnterpriseData() {
        EnterpriseService.getInstance().refreshMyEnterpriseList(new IGetEnterpriseListCallback() {
            @Override
            public void onResult(int i, String s, ArrayList<EnterpriseEntity> arrayList) {
                WwLog.d(TAG,"refreshMyEnterpriseList:", i, arrayList != null ? arrayList.size() : 0);

                //刷新页面
                mHandler.removeMessages(MsgCode.MSG_CODE_DATA_FETCH);
                mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_FETCH);
            }
        });
    }


    /**
     * Removing any pending refresh before queuing one means bursts of fetches produce at most one
     * queued redraw.
     */
    private void requestData() {
        mEnterpriseEntity = EnterpriseManagerEngine.getSingleInstance().getCurrentEnterpriseEntity();
        mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
        mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enterprise_claim_btn:
                if (AccountHelper.isCurrentUserEnterpriseAdmin()||AccountHelper.isCurrentUserEnterpriseCreator()) {
                    goManageEnterprisePage();
                } else {
                    gotoLoginMgrGuidePage();
                }
                break;
            case R.id.enterprise_auth_layout:
                handleCommitWorkCard();
                break;
            case R.id.enterprise_manager_layout:
                goManageEnterprisePage();
                break;

            case R.id.tv_enterprise_admin_name:
                long adminVid = mEnterpriseEntity.getEnterpriseCreatorVid();
                if (adminVid > 0) {
                    UserManager.getUserByIdWithScene(new long[]{adminVid}, 4, 0, new IGetUserByIdCallback() {
                        @Override
                        public void onResult(int errorCode, User[] users) {
                            if (errorCode == 0 && users.length > 0) {
                                ContactDetailActivity.start(CurrentEnterpriseInfoActivity.this, users[0], -1, new UserSceneType(4, 0));
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Maps the name-modify type: 0 opens the modify flow (behind the real-name check), 1 opens the
     * waiting page in mode 2, and 2 opens the enterprise name page. Any other value does nothing.
     */
    private void handleEnterpriseNameClick() {
        if (mEnterpriseEntity.getEnterpriseModNameType() == 0) {
            handleModifyVirtualCorpInfo();
        } else if (1 == mEnterpriseEntity.getEnterpriseModNameType()) {
            gotoModifyModifyCorpNameWaitingPage();
        } else if (2 == mEnterpriseEntity.getEnterpriseModNameType()) {
            gotoEnterpriseNamePage();
        }
    }

    private void handleCorpNameModifyClick() {
        handleModifyVirtualCorpInfo();
    }

    private void handleCorpNameFixErrorClick() {
        handleModifyVirtualCorpInfo();
    }

    /**
     * Records the statistics event before opening the modify page in mode 1;
     * handleModifyVirtualCorpInfo opens the same page in mode 0.
     */
    private void handleCommitWorkCard() {
        WwLog.d(TAG,"handleCommitWorkCard");
        StatisticsUtil.addCommonRecordByVid(78502798, "mycom_legalize_click", 1);
        VirtualEnterpriseModifyInfoActivity.start(this, mEnterpriseEntity, 1);
    }

    private void handleCommitWorkCardWaiting() {
        WwLog.d(TAG,"handleCommitWorkCardWaiting");
        StatisticsUtil.addCommonRecordByVid(78502798, "mycom_legalize_click", 1);
        startActivity(VirtualEnterpriseWaitingApplyActivity.getStartIntent(this, mEnterpriseEntity, 1, false));
    }

    /**
     * An empty claiming name starts the mail-check page with 0; a non-empty one opens the waiting
     * page for that name.
     */
    private void handleClaimVirtualCorp() {
        final String claimingEmail = mEnterpriseEntity.getVirtualCorpClaimingName();

        WwLog.d(TAG,"handleClaimVirtualCorp mailName: ", claimingEmail);

        if (TextUtils.isEmpty(claimingEmail)) {
            VirtualEnterpriseClaimCheckMailActivity.start(this, 0);
        } else {
            VirtualEnterpriseClaimWaitingCheckMailActivity.start(this, claimingEmail);
        }
    }


    /**
     * Opens the common guide page with type 2 and the holder built below.
     */
    private void gotoLoginMgrGuidePage() {
        WwLog.d(TAG,"gotoLoginMgrGuidePage()");
        startActivity(CommonGuideActivity.obtainIntent(this, 2, buildCommonGuidePageInitDataHolder()));
    }

    /**
     * The tips wording depends on the current enterprise: one created from the app and not
     * licence-authenticated gets the general wording, and every other case gets the admin wording.
     * Two detail items, each an icon with text, are listed in a fixed order.
     */
    private CommonGuideActivity.InitDataHolder buildCommonGuidePageInitDataHolder() {
        final CommonGuideActivity.InitDataHolder initDataHolder = new CommonGuideActivity.InitDataHolder();

        initDataHolder.mTopbarTitle = WwUtil.getString(R.string.manage_team);
        initDataHolder.mIconResId = R.drawable.login_web_guide_icon;
        if (EnterpriseManagerEngine.isCurrentCorpCreatedFromApp() && !EnterpriseManagerEngine.isCurrentCorpAuthLicence()) {
            initDataHolder.mTipsWording = WwUtil.getString(R.string.add_corp_info_wording);
        } else {
            initDataHolder.mTipsWording = WwUtil.getString(R.string.add_corp_info_wording_for_admin);
        }
        initDataHolder.mUrlStr = WwUtil.getString(R.string.enterprisemgr_batch_import_tips_url);
        initDataHolder.mItems = new CommonGuideActivity.DetailItem[]{
                new CommonGuideActivity.DetailItem(R.drawable.login_web_guide_detail1, WwUtil.getString(R.string.add_corp_info_detail1)),
                new CommonGuideActivity.DetailItem(R.drawable.login_web_guide_detail2, WwUtil.getString(R.string.add_corp_info_detail2)),
        };

        return initDataHolder;
    }


    /**
     * 修改企业信息
     */
    private void handleModifyVirtualCorpInfo() {
        WwLog.d(TAG,"handleModifyVirtualCorpInfo():");
        boolean isCheckPassed = FriendsAddManager.realNameCheck(
                this, AccountHelper.getLoginUserInfo(this, true),
                R.string.modify_corp_name_checkrealname_title,
                R.string.modify_corp_name_checkrealname_content,
                R.string.modify_corp_name_checkrealname_ok);
        if (!isCheckPassed) {
            WwLog.d(TAG,"handleModifyVirtualCorpInfo realNameCheck is fail");
            return;
        }

        StatisticsUtil.addCommonRecordByVid(78502732, "rename_click", 1);

        VirtualEnterpriseModifyInfoActivity.start(CurrentEnterpriseInfoActivity.this, mEnterpriseEntity, 0);
    }


    /**
     * Opens the waiting page in mode 2 for a name change that is already pending.
     */
    private void gotoModifyModifyCorpNameWaitingPage() {
        WwLog.d(TAG,"gotoModifyVirtualWaitingPage():");

        startActivity(VirtualEnterpriseWaitingApplyActivity.getStartIntent(CurrentEnterpriseInfoActivity.this, mEnterpriseEntity, 2, false));
    }

    /**
     * Opens the enterprise name page using its own intent factory.
     */
    private void gotoEnterpriseNamePage() {
        startActivity(EnterpriseNameActivity.obtainIntent(this));
    }

    /**
     * The menu is rebuilt before every show, so a role change since the last tap is reflected.
     */
    private void doMore(View view) {
        initDropdownMenuOnce();
        mDropdownMenu.show(view);
    }

    /**
     * The item listener is installed only once, while the items are rebuilt on every call. The id
     * of each ItemData is cast to int and matched against MenuActionIds. When isTencent() is true
     * the list stays empty. Otherwise a user who is neither the creator nor the real corp creator
     * (compared by vid) gets exit, and the other users get dismiss.
     */
    private void initDropdownMenuOnce() {
        if (mDropdownMenu == null) {
            mDropdownMenu = new DropdownMenu(this);
            mDropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    WwLog.v(TAG,"onItemClick", position, id);

                    switch ((int) id) {
                        case MenuActionIds.MENU_ACTION_ID_LOGOUT_VIRTUAL_CORP:
                            showEnterpriseExitDialog(mEnterpriseEntity);
                            break;
                        case MenuActionIds.MENU_ACTION_ID_EXIT_CORP:
                            showEnterpriseExitDialog(mEnterpriseEntity);
                            break;
                        case MenuActionIds.MENU_ACTION_ID_DISMISS_CORP:
                            checkIfCanDismissCorp(mEnterpriseEntity);
                            break;
                    }
                }
            });
        }

        List<DropdownMenu.ItemData> data = new ArrayList<DropdownMenu.ItemData>();

        if (!EnterpriseManagerEngine.isTencent()) {
            if (!(AccountHelper.isCurrentUserEnterpriseCreator() || EnterpriseManagerEngine.getSingleInstance().getCurrentRealCorpCreatorVid() == AccountHelper.getVid())) {
                data.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_exit_corp_item, WwUtil.getString(R.string.enterprise_exit_str), MenuActionIds.MENU_ACTION_ID_EXIT_CORP));
            } else {
                data.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_exit_corp_item, WwUtil.getString(R.string.enterprise_dismiss_str), MenuActionIds.MENU_ACTION_ID_DISMISS_CORP));
            }
        }

        mDropdownMenu.setData(data);
    }

    /**
     * Goes straight to the confirmation dialog with no further checks.
     */
    private void checkIfCanDismissCorp(final EnterpriseEntity enterprise) {
        showEnterpriseDismissDialog(enterprise);
    }

    /**
     * A null enterprise shows nothing. The dialog body is the enterprise name, a blank line, then
     * the warning text, and only the positive button starts the dismissal, which is passed true.
     */
    private void showEnterpriseDismissDialog(final EnterpriseEntity enterprise) {
        if (enterprise == null) {
            return;
        }

        boolean isCurrentEnterprise = false;
        if (AccountHelper.isProfileExist()) {
            final long enterpriseVid = enterprise.getEnterpriseVid();
            final long currentProfileVid = Application.getInstance().GetProfileManager().GetCurrentProfile().vid();

            // The three-way comparison equals 0 exactly when the vids are equal: for 5 and 5 it
            // gives 0, so the flag is true; for 5 and 7 it gives -1, so the flag is false. The
            // current profile is only queried when a profile exists.
            isCurrentEnterprise = (enterpriseVid < currentProfileVid ? -1 : (enterpriseVid == currentProfileVid ? 0 : 1)) == 0;
        }

        final StringBuilder dialogMsgBuilder = new StringBuilder();
        dialogMsgBuilder.append(enterprise.getEnterpriseName()).append("\n\n");
        dialogMsgBuilder.append(WwUtil.getString(R.string.enterprise_admin_dismiss_dialog_msg));

        DialogUtil.showCommonDialog(this, WwUtil.getString(R.string.enterprise_admin_dismiss_dialog_title),
                dialogMsgBuilder.toString(), WwUtil.getString(R.string.enterprise_dismiss_str), WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dismissEnterprise(true, enterprise);
                        }
                    }
                });
    }

    /**
     * Unpacks the enterprise id and vid for the overload that does the service call; null is
     * ignored.
     */
    private void dismissEnterprise(final boolean isCurrentEnterprise, final EnterpriseEntity enterprise) {
        if (enterprise == null) {
            return;
        }
        dismissEnterprise(isCurrentEnterprise, enterprise.getEnterpriseId(), enterprise.getEnterpriseVid());
    }

    /**
     * 企业解散操作
     *
     * @param eid 企业 ID
     */
    private void dismissEnterprise(final boolean isCurrentEnterprise, final long eid, final long corpVid) {
        WwLog.d(TAG,"dismissEnterprise()...");
        //弹出解散中对话框
        DialogUtil.showCustomProgressDialog(this, WwUtil.getString(R.string.enterprise_dismissing));
        EnterpriseService.getInstance().dismissMyEnterprise(eid, corpVid, new ICommonResultCallback() {
            @Override
            public void onResult(final int errorCode) {
                WwLog.d(TAG,"dismissEnterprise()...", isCurrentEnterprise, errorCode);
                if (errorCode == 0) {
                    DialogUtil.dismiss();
                    handleFinishByExitCurrentCorp();
                } else {
                    DialogUtil.dismiss();
                    ToastUtil.showLongToastAtMainThread(R.string.enterprise_dismiss_fail);
                }
            }
        });
    }

    /**
     * 退出当前企业需要执行的逻辑
     */
    private void handleFinishByExitCurrentCorp() {
        WwLog.d(TAG,"handleFinishByExitCurrentCorpp()");
        final Intent intent = new Intent();
        intent.putExtra("exit_current_corp", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                EnterpriseService.getInstance().logoutCurrentProfile();

                EnterpriseService.jumpToEnterpriseView(CurrentEnterpriseInfoActivity.this, false);
            }
        });
    }

    /**
     * 退出企业
     *
     * @param enterprise 对应企业右上角菜单列表操作的企业信息
     */
    private void showEnterpriseExitDialog(final EnterpriseEntity enterprise) {
        if (enterprise == null) {
            return;
        }

        final boolean isEnterpriseAdmin = AccountHelper.isCurrentUserEnterpriseAdmin();

        // 检查是否为腾讯企业
        if (EnterpriseManagerEngine.isTencent(enterprise)) {
            showNoExitTencentDialog(WwUtil.getString(R.string.enterprise_no_exit_tencent));
            return;
        }

        String str;
        int okStr = R.string.enterprise_common_exit;

        if (isEnterpriseAdmin) {
            str = WwUtil.getString(R.string.enterprise_admin_exit_dialog_msg);
            String title = WwUtil.getString(R.string.enterprise_admin_exit_dialog_title);
            okStr = R.string.common_ok;

            DialogUtil.showCommonDialog(this, title, str, WwUtil.getString(okStr), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        WwLog.d(TAG,"showEnterpriseExitDialog: isEnterpriseAdmin: ", isEnterpriseAdmin);
                        if (!isEnterpriseAdmin) {
                            exitEnterprise(true, false, enterprise);
                        }
                    }
                }
            });
        } else {
            str = WwUtil.getString(R.string.enterprise_exit_tips3);
            String title = WwUtil.getString(R.string.enterprise_member_exit_dialog_title);

            DialogUtil.showCommonDialog(this, title, str, WwUtil.getString(okStr), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        WwLog.d(TAG,"showEnterpriseExitDialog: isEnterpriseAdmin: ", isEnterpriseAdmin);
                        if (!isEnterpriseAdmin) {
                             exitEnterprise(true, false, enterprise);
                        }
                    }
                }
            });
        }
    }

    /**
     * 退出腾讯企业对话框
     */
    private void showNoExitTencentDialog(String str) {
        List<DialogListData> datas = new ArrayList<DialogListData>();
        datas.add(new DialogListData(str, 0));

        DialogUtil.showListDialog(this, null, datas, null);
    }

    /**
     * 退出企业
     *
     * @param isCurrentEnterprise     是否为当前所在企业
     * @param enterprise 企业信息
     */
    private void exitEnterprise(final boolean isCurrentEnterprise, boolean isVirtualEnterprise, EnterpriseEntity enterprise) {
        if (enterprise == null) {
            return;
        }

        int enterpriseCount = 0;
        List<EnterpriseEntity> entities = EnterpriseService.getInstance().getMyEnterpriseList();
        if (entities != null) {
            enterpriseCount = entities.size();
        }

        if (isCurrentEnterprise) {
            EnterpriseService.getInstance().logoutCurrentProfile();
        }

        DialogUtil.showCustomProgressDialog(this, WwUtil.getString(isVirtualEnterprise ? R.string.enterprise_logouting : R.string.enterprise_exiting));

        final int currentEnterpriseCount = enterpriseCount;
        EnterpriseService.getInstance().deleteOrCancelEnterprise(enterprise.getEnterpriseId(), enterprise.getBriefInfo().vid, 0, isVirtualEnterprise, enterprise.getQyhInfo(), new ICommonResultCallback() {
            @Override
            public void onResult(final int errorCode) {
                WwLog.d(TAG,"exitEnterprise()...", currentEnterpriseCount, isCurrentEnterprise, errorCode);

                DialogUtil.dismiss();
                if (errorCode == 0) {
                    if (currentEnterpriseCount <= 1) {
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                doLogout();
                            }
                        });
                    } else if (isCurrentEnterprise && currentEnterpriseCount > 1) {
                        handleFinishByExitCurrentCorp();
                    }
                } else {
                    ToastUtil.showLongToastAtMainThread(isVirtualEnterprise ? R.string.enterprise_logout_fail : R.string.enterprise_exit_fail);
                }
            }
        });
    }

    /**
     * Opens the manage page with a plain explicit intent.
     */
    private void goManageEnterprisePage() {
        Intent intent = new Intent(this, ManageEnterpriseActivity.class);
        startActivity(intent);
    }

    /**
     * Keeps the last non-null user info; null updates are logged and ignored.
     */
    @Override
    public void onUserInfoUpdate(User user, UserInfo userInfo) {
        WwLog.w(TAG,"onUserInfoUpdate", userInfo);
        if (userInfo != null) {
            mUserInfo = userInfo;
        }
    }

    /**
     * After logout completes, account message (2, -1) is sent, the login page is started and this
     * activity finishes.
     */
    private void doLogout() {
        WwLog.d(TAG,"doLogout()");
        EnterpriseService.doLogout(new ILogoutCallback() {
            @Override
            public void onLogout() {
                AccountHelper.notifyAccountMsg(2, -1);
                WeworkUtil.startLoginActivity(CurrentEnterpriseInfoActivity.this, false);
                CurrentEnterpriseInfoActivity.this.finish();
            }
        });
    }

    /**
     * The ids are set on DropdownMenu items and matched in onItemClick after an int cast, so each
     * value must stay distinct.
     */
    final class MenuActionIds {
        public final static int MENU_ACTION_ID_CREATE_CORP = 0;
        public final static int MENU_ACTION_ID_SEARCH_CORP = 1;
        public final static int MENU_ACTION_ID_LOGOUT_VIRTUAL_CORP = 2;
        public final static int MENU_ACTION_ID_EXIT_CORP = 3;
        public final static int MENU_ACTION_ID_FORBIDDEN_MESSAGE = 4;
        public final static int MENU_ACTION_ID_DISMISS_CORP = 5;

        private MenuActionIds() {}
    }
}
