/*
 * Collects the user's name, and for TYPE_CREATE a corp short name, and submits them to one of
 * three server flows chosen by mType. TYPE_CREATE goes to createRealCorp, TYPE_ROOM_RECOMM_CORP
 * goes to reApply or initInviteCorp, and any other type goes to initInviteCorp. Callers go through
 * start/obtainIntent, which put the EnterpriseEntity into the EnterpriseManagerEngine singleton;
 * initData reads it back into mEntity, so the Intent itself carries only mail, type, mobile and
 * the back-home flag. The enter button's enabled state is recomputed by updateBtnState on every
 * edit, through MyTextWatcher, and again in each server callback. Each successful create or init
 * path ends in gotoConversationPage, which selects the corp, opens the main activity and finishes
 * this screen.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.InputFilterFactory;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.model.IGetEnterpriseListCallback;
import com.tencent.wework.login.controller.SimpleWxAuthActivity;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICreateRealCorpCallback;
import com.tencent.weworklocal.foundation.callback.IInitVirtualCorpCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建虚拟企业Activity
 */
public class EnterpriseStaffProfileActivity extends SuperActivity implements View.OnClickListener,
        TopBarView.IOnButtonClickedListener, UserInfo.IUserInfoUpdate {
    private final String TAG = "EnterpriseStaffProfileActivity";

    /**
     * Static nested class with only a WeakReference to the activity, so the listener attached to
     * both EditTexts holds no strong or implicit outer reference. After every edit it calls
     * updateBtnState; once the activity has been collected, get() returns null and the edit is
     * ignored.
     */
    static class MyTextWatcher implements TextWatcher {
        private WeakReference<EnterpriseStaffProfileActivity> mWeakInstance = null;

        public MyTextWatcher(EnterpriseStaffProfileActivity activity) {
            this.mWeakInstance = new WeakReference<>(activity);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // May be null if the activity was already garbage collected; the null check below
            // skips the update in that case.
            EnterpriseStaffProfileActivity instance = mWeakInstance.get();
            if (null != instance) {
                instance.updateBtnState();
            }
        }
    }

    /**
     * The values are compared against mType in updateView, isNotHasNullFieldInfo, submitApply,
     * updateBtnState and handleLoginEnterVirtualCorpReport. In submitApply and
     * isNotHasNullFieldInfo, any value other than 0 or 2 takes the same else branch as
     * TYPE_PROFILE.
     */
    public static class Type {
        @Deprecated
        public static final int TYPE_CREATE = 0;
        @Deprecated
        public static final int TYPE_PROFILE = 1;

        /**
         * 入群推荐企业场景下复用完善信息界面
         */
        public static final int TYPE_ROOM_RECOMM_CORP = 2;
    }

    /**
     * Extra keys written by obtainIntent and read back in initData; the two sides must use the
     * same constants or initData falls back to its defaults.
     */
    public static class IntentData {
        public static final String EXTRA_TYPE = "extra_type";
        public static final String EXTRA_CORP_MAIL = "extra_corp_mail";
        /**
         * obtainIntent always writes an empty string under this key, so mWorkCardFaceUrl read in
         * initData is empty unless another caller builds the Intent itself.
         */
        public static final String EXTRA_WORK_CARD_FACE_URL = "extra_work_card_face_url";
        public static final String EXTRA_IS_BACK_HOME = "is_back_home";
        public static final String EXTRA_INPUT_MOBILE = "extra_input_mobile";
    }

    public static class MsgCode {
        /**
         * 获取Msg
         */
        public static final int MSG_CODE_DATA_FETCH = 0x101;
    }

    private TopBarView mTopBarView = null;

    /**
     * 头像
     */
    private PhotoImageView mPhotoImageview = null;

    /**
     * 姓名Item
     */
    private EditText mUserNameEditTextItem = null;

    /**
     * 简称Item
     */
    private EmojiconEditText mEnterpriseBriefNameEditTextItem = null;

    /**
     * 提交按钮
     */
    private TextView mEnterButtonView = null;

    /**
     * 姓名错误提示语
     */
    private TextView mRealNameErrMsgView = null;

    /**
     * 不是我公司 按钮，只在邀请进入虚拟企业场景下显示
     */
    private TextView mNotMyCorpBtn = null;

    /**
     * One watcher instance is shared by the user-name field and the corp short-name field, both
     * attached in initView.
     */
    private TextWatcher mWatcher = null;

    /**
     * When true, the top-left back button logs the account out and opens the login screen instead
     * of simply going back (see handleTopLeftBackClick).
     */
    private boolean mBackHome = false;

    private UserInfo mUserInfo = null;

    /**
     * 头像url
     */
    private String mHeadUrl = null;

    /**
     * 回传邮箱
     */
    private String mCorpEmail = null;

    /**
     * 入群验证时，填写的手机号
     */
    private String mInputMobile = null;

    /**
     * 工牌Url
     */
    private String mWorkCardFaceUrl = null;

    /**
     * 服务器数据
     */
    private EnterpriseEntity mEntity = null;
    /**
     * Stays TYPE_CREATE when the Intent is missing or has no EXTRA_TYPE, because initData uses it
     * as the default.
     */
    private int mType = Type.TYPE_CREATE;

    /**
     * 是否是强制创建虚拟企业
     */
    private boolean mForceCreateCorp = true;

    /**
     * 虚拟企业是否已经初始化完毕了（创建并登录）
     */
    private boolean hasBeenInited = false;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * 是否已上报过填写完成的统计
     */
    private boolean mHasInputFieldInputed = false;

    /**
     * Same as obtainIntent plus startActivity on the given context. The entity is handed over
     * through the engine singleton, not the Intent.
     */
    public static void start(Context context, String corpEmailAddr, String inputMobile,
                             EnterpriseEntity entiry, int type, boolean isBackHome) {
        Intent intent = obtainIntent(context, corpEmailAddr, inputMobile, entiry, type, isBackHome);
        context.startActivity(intent);
    }

    /**
     * The entity is stored in the EnterpriseManagerEngine singleton before the Intent is built,
     * and initData reads it from there. A second call made before the first screen's initData
     * replaces the selection both screens will see, and the selection changes even if the returned
     * Intent is never started.
     */
    public static Intent obtainIntent(Context context, String corpEmailAddr, String inputMobile,
                                      EnterpriseEntity entiry, int type, boolean isBackHome) {
        EnterpriseManagerEngine.getSingleInstance().setSelectedApplyEnterpriseEntity(entiry);

        Intent intent = new Intent(context, EnterpriseStaffProfileActivity.class);
        intent.putExtra(IntentData.EXTRA_CORP_MAIL, corpEmailAddr);
        intent.putExtra(IntentData.EXTRA_TYPE, type);
        intent.putExtra(IntentData.EXTRA_WORK_CARD_FACE_URL, "");
        intent.putExtra(IntentData.EXTRA_IS_BACK_HOME, isBackHome);
        intent.putExtra(IntentData.EXTRA_INPUT_MOBILE, inputMobile);

        return intent;
    }

    /**
     * Sets the content view directly from the layout resource and returns null instead of an
     * inflated view.
     */
    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);

        setContentView(R.layout.sdk_virtual_enterprise_create_layout);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();

        // The top bar id comes from the enterprisemgr R class, while the other views use the app's
        // own R ids from the same layout.
        this.mTopBarView = findViewById(com.tencent.wework.enterprisemgr.R.id.top_bar_view);

        this.mPhotoImageview = findViewById(R.id.setting_head_portrait);
        this.mUserNameEditTextItem = findViewById(R.id.member_name);

        this.mEnterpriseBriefNameEditTextItem = findViewById(R.id.enterprise_brief_name);

        this.mEnterButtonView = findViewById(R.id.enter_button);
        mRealNameErrMsgView = findViewById(R.id.member_name_errmsg_tv);

        // Only the bottom link gets its click listener here; the enter button's listener is
        // attached at the end of initView.
        mNotMyCorpBtn = findViewById(R.id.bottom_link_btn);
        mNotMyCorpBtn.setOnClickListener(this);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // Extras are read only when an Intent is present; otherwise mBackHome stays false, the
        // strings stay null and mType stays TYPE_CREATE.
        if (this.getIntent() != null) {
            this.mBackHome = getIntent().getBooleanExtra(IntentData.EXTRA_IS_BACK_HOME, false);
            this.mCorpEmail = getIntent().getStringExtra(IntentData.EXTRA_CORP_MAIL);
            this.mWorkCardFaceUrl = getIntent().getStringExtra(IntentData.EXTRA_WORK_CARD_FACE_URL);
            this.mType = getIntent().getIntExtra(IntentData.EXTRA_TYPE, Type.TYPE_CREATE);
            this.mInputMobile = getIntent().getStringExtra(IntentData.EXTRA_INPUT_MOBILE);
        }

        // Reads the entity that obtainIntent stored. It can be null, for example when the screen
        // was started without obtainIntent, and updateView, submitApply and the flows all check
        // for that.
        this.mEntity = EnterpriseManagerEngine.getSingleInstance().getSelectedApplyEnterpriseEntity();

        this.mUserInfo = AccountHelper.getLoginUserInfo(this);
        // The head URL comes from AccountHelper rather than from mUserInfo, so onUserInfoUpdate
        // does not change the avatar source.
        this.mHeadUrl = AccountHelper.getWxNickPhotoUrl();

        // Created here, before initView runs, because initView attaches this same instance to both
        // input fields.
        this.mWatcher = new MyTextWatcher(this);

        WwLog.d(TAG, "initData mType: ", this.mType, " mCorpEmail: ", this.mCorpEmail, " mHeadUrl: ", this.mHeadUrl);
    }

    /**
     * Replaces the cached user info and re-runs updateView, which reapplies the avatar, the locked
     * corp name, the hint text and the visibility of the not-my-corp button.
     */
    @Override
    public void onUserInfoUpdate(User user, UserInfo userInfo) {
        WwLog.w(TAG, "onUserInfoUpdate", userInfo);
        // 拿到用户信息后，需要更新个界面
        this.mUserInfo = userInfo;
        // 更新界面
        updateView();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        super.initView();

        initTopBarView();

        // Paints the status bar white to match the white top bar set in initTopBarView.
        adjustSystemStatusBar(
                null,
                WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.white),
                true);
        // Runs before the watchers are attached, so filling the corp name from mEntity in
        // updateView does not trigger updateBtnState or its one-time statistic.
        updateView();

        // Any edit in either field re-evaluates the enter button through updateBtnState; the
        // editor-action listeners map the keyboard action key of each field to a different step.
        this.mEnterpriseBriefNameEditTextItem.addTextChangedListener(this.mWatcher);
        this.mEnterpriseBriefNameEditTextItem.setOnEditorActionListener(this.mCorpFullNameEditorActionListener);

        this.mUserNameEditTextItem.addTextChangedListener(this.mWatcher);
        this.mUserNameEditTextItem.setOnEditorActionListener(this.mUserNameEditorActionListener);
        // Adds a filter chain to the name field: an emoji filter, a 32-character English-length
        // limit, and two regex filters that differ in their boolean argument. The first pattern
        // accepts any run of ASCII letters, digits, '.', '-', '_' and space. The callback only
        // reports rejections through toasts.
        ViewUtil.addInputFilter(this.mUserNameEditTextItem,
                InputFilterFactory.newInstance(new InputFilterFactory.IOnInputFilterCallback() {
                    @Override
                    public void onFilter(int reason) {
                        WwLog.w(TAG, "mUserNameEditTextItem onFilter reason: ", reason);

                        // Filter reasons 1 and 2 both show the max-length toast, 3 shows the
                        // name-format toast, and any other reason is only logged.
                        switch (reason) {
                            case 1:
                            case 2:
                                //姓名不大于32个字符
                                ToastUtil.showToast(com.tencent.wework.enterprisemgr.R.string.toast_member_name_edit_max_length, Toast.LENGTH_SHORT);
                                break;
                            case 3:
                                ToastUtil.showToast(com.tencent.wework.enterprisemgr.R.string.toast_member_name_edit_format, Toast.LENGTH_SHORT);
                                break;
                            default:

                                break;
                        }
                    }
                })
                        .setEmojiFilter()
                        .setEnLengthFilter(32)                      //姓名不大于32个字符
                        .setRegexFilter("[a-zA-Z0-9" + "." + "\\-" + "_" + " " + "]*", false)
                        .setRegexFilter("[^\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdC\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd]*", true)
                        .build());
        // The enter button is routed through onClick to submitApply, which guards against empty
        // fields and double submission.
        mEnterButtonView.setOnClickListener(this);
    }

    /**
     * Refreshes the screen from mHeadUrl, mType and mEntity; it can be called repeatedly, for
     * example again from onUserInfoUpdate.
     */
    private void updateView() {
        this.mPhotoImageview.setContact(this.mHeadUrl);

        // For TYPE_PROFILE and TYPE_ROOM_RECOMM_CORP with a known entity, the corp name is filled
        // from the server entity and locked. For TYPE_CREATE it stays editable and is required by
        // isNotHasNullFieldInfo.
        if (this.mType == Type.TYPE_PROFILE && this.mEntity != null) {
            this.mEnterpriseBriefNameEditTextItem.setText(this.mEntity.getEnterpriseName());
            this.mEnterpriseBriefNameEditTextItem.setEnabled(false);
        } else if (this.mType == Type.TYPE_ROOM_RECOMM_CORP) {
            if (this.mEntity != null) {
                this.mEnterpriseBriefNameEditTextItem.setText(this.mEntity.getEnterpriseName());
                this.mEnterpriseBriefNameEditTextItem.setEnabled(false);
            }
        }

        // The hint under the name field asks for real name plus corp name only when creating;
        // every other type gets the real-name-only hint.
        if (this.mType == Type.TYPE_CREATE) {
            mRealNameErrMsgView.setText(com.tencent.wework.enterprisemgr.R.string.suggest_use_real_name_and_corp_name);
        } else if (this.mType == Type.TYPE_ROOM_RECOMM_CORP) {
            mRealNameErrMsgView.setText(com.tencent.wework.enterprisemgr.R.string.suggest_use_real_name);
        } else {
            mRealNameErrMsgView.setText(com.tencent.wework.enterprisemgr.R.string.suggest_use_real_name);
        }

        // The not-my-corp link is shown only when the entity is a virtual invite corp; with a null
        // entity it is hidden.
        if (this.mEntity != null && this.mEntity.isVirtualInviteCorp()) {
            mNotMyCorpBtn.setVisibility(View.VISIBLE);
        } else {
            mNotMyCorpBtn.setVisibility(View.GONE);
        }
    }


    /**
     * LEFT_BUTTON1 becomes the back arrow with its background cleared, and LEFT_BUTTON2 carries
     * the page title text. Only LEFT_BUTTON1 is handled in onTopBarViewButtonClicked.
     */
    private void initTopBarView() {
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
                com.tencent.wework.enterprisemgr.R.drawable.top_bar_back_blue, 0);
        this.mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        this.mTopBarView.setBackgroundColor(this.getResources().getColor(
                com.tencent.wework.enterprisemgr.R.color.white));
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(
                com.tencent.wework.enterprisemgr.R.string.complete_work_identidy));

        this.mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonCommand) {
        // The keyboard is hidden for every top-bar button before the command is handled, so it
        // does not stay open over the next screen.
        WwUtil.hideSoftInput(view);
        switch (buttonCommand) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                handleTopLeftBackClick();
                break;
        }
    }


    /**
     * mBackHome decides whether leaving this page ends the session (doLogout opens the login
     * screen and finishes) or just performs the normal back handling.
     */
    private void handleTopLeftBackClick() {
        if (this.mBackHome) {
            doLogout();
        } else {
            onBackClick();
        }

    }

    /**
     * Dispatches by view id: the enter button submits, and the bottom link opens the not-my-corp
     * confirmation dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.enter_button:
                submitApply();
                break;
            case R.id.bottom_link_btn:
                showNotMyCorpDialog();
                break;
        }
    }

    /**
     * 是否未包含空字段信息
     *
     * @return 是否不包含
     */
    private boolean isNotHasNullFieldInfo() {
        // Returns true when every field required for the current type is non-empty. TYPE_CREATE
        // needs both name and corp short name; every other type needs only the name. Example: in
        // TYPE_CREATE, name "Li" with an empty short name gives false, so updateBtnState keeps the
        // button disabled.
        boolean rv = true;

        if (this.mType == Type.TYPE_CREATE) {
            String userString = this.mUserNameEditTextItem.getText().toString();
            String entBriefString = this.mEnterpriseBriefNameEditTextItem.getText().toString();
            rv = !StringUtil.isNullOrEmpty(userString)
                    && !StringUtil.isNullOrEmpty(entBriefString);
        } else if (this.mType == Type.TYPE_ROOM_RECOMM_CORP) {
            String userString = this.mUserNameEditTextItem.getText().toString();

            rv = !StringUtil.isNullOrEmpty(userString);

        } else {
            String userString = this.mUserNameEditTextItem.getText().toString();
            rv = !StringUtil.isNullOrEmpty(userString);
        }

        return rv;
    }

    /**
     * 创建个人企业
     *
     * @param forceCreate 是否要强制创建（有可能实名检测时，名字真实性错误）
     */
    private void createPersonCorp(final boolean forceCreate) {
        // Builds the create request from the two fields: the name goes into both staff and owner
        // name. Mail is set only when mCorpEmail is non-empty, and full and short corp names only
        // when the short-name field is non-empty.
        GrandLogin.CorpBriefInfo corpBriefInfo = new GrandLogin.CorpBriefInfo();
        GrandLogin.StaffInfo staffInfo = new GrandLogin.StaffInfo();
        final String userString = this.mUserNameEditTextItem.getText().toString();
        final String entBriefString = this.mEnterpriseBriefNameEditTextItem.getText().toString();
        staffInfo.name = userString;
        corpBriefInfo.ownername = userString;

        if (!StringUtil.isNullOrEmpty(mCorpEmail)) {
            staffInfo.corpMail = mCorpEmail;
            corpBriefInfo.mail = mCorpEmail;
        }

        corpBriefInfo.staffInfo = staffInfo;
        if (!StringUtil.isNullOrEmpty(entBriefString)) {
            corpBriefInfo.corpFullName = entBriefString;
            corpBriefInfo.corpName = entBriefString;
        }
        WwLog.d(TAG, "createPersonCorp()", forceCreate, userString, entBriefString, mCorpEmail, mWorkCardFaceUrl);
        // The button stays disabled and a progress dialog is shown until the server callback runs,
        // so a second tap cannot start another create.
        this.mEnterButtonView.setEnabled(false);

        // Wraps the locally built info. It is passed to the recommendation list only if the server
        // returns recommended corps.
        final EnterpriseEntity entity = new EnterpriseEntity(corpBriefInfo);
        DialogUtil.showProgress(this, WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.progressing));

        GrandLogin.CreateRealCorp createRealCorp = new GrandLogin.CreateRealCorp();
        createRealCorp.corpName = corpBriefInfo.corpName;
        createRealCorp.mail = corpBriefInfo.mail;
        createRealCorp.ownerName = corpBriefInfo.ownername;
        // The request takes its corp name, mail and owner name from the corpBriefInfo built above,
        // and sets recommType to 1.
        createRealCorp.recommType = 1;
        EnterpriseService.getInstance().createRealCorp(createRealCorp, new ICreateRealCorpCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg, byte[] ret, byte[] recommData) {
                WwLog.d(TAG, "createPersonCorp()->onResult",
                        errorCode, ret == null, AccountHelper.getGid());
                // The progress dialog is dismissed and the button recomputed before any branch, so
                // the screen is usable again whichever result follows, including after returning
                // from the recommendation page.
                DialogUtil.dissmissProgress(EnterpriseStaffProfileActivity.this);

                updateBtnState();

                // Recommended corps take priority over errorCode. When at least one is returned,
                // checkRecommData opens the recommendation list and this screen finishes without
                // looking at the create result.
                if (null != recommData) {
                    if (checkRecommData(0,
                            recommData, entity, userString, mCorpEmail)) {
                        finish();
                        return;
                    }

                }
                // errorCode 0: the created corp comes back in ret. It replaces mEntity, the local
                // login data is refreshed, hasBeenInited is set, and the user is taken into the
                // corp. Any exception while parsing ret shows the generic failure toast.
                if (errorCode == 0) {
                    try {
                        GrandLogin.CorpBriefInfo corpBriefInfo = GrandLogin.CorpBriefInfo.parseFrom(ret);
                        mEntity = new EnterpriseEntity(corpBriefInfo);
                        EnterpriseService.handleLoginSuccess(0, 0, null, null);
                        hasBeenInited = true;
                        gotoConversationPage(mEntity);
                    } catch (Exception e) {
                        WwLog.w(TAG, "handleCreateVirtualEnterprise Exception. ", e);
                        ToastUtil.showLongToastAtMainThread(com.tencent.wework.enterprisemgr.R.string.virtual_corp_failed);
                    }
                } else if (errorCode == 48) {
                    // 企业已存在
                    try {
                        GrandLogin.CorpBriefInfo corpBriefInfo = GrandLogin.CorpBriefInfo.parseFrom(ret);
                        mEntity = new EnterpriseEntity(corpBriefInfo);
                        //刷新用户信息
                        EnterpriseService.handleLoginSuccess(0, 0, null, null);
                        gotoConversationPage(mEntity);
                    } catch (Exception e) {
                        WwLog.w(TAG, "createPersonCorp() Exception. ", e);
                        ToastUtil.showLongToastAtMainThread(com.tencent.wework.enterprisemgr.R.string.virtual_corp_failed);
                    }
                } else if (errorCode == 53) {
                    // 需要微信授权
                    Intent intent = SimpleWxAuthActivity.obtainIntent(EnterpriseStaffProfileActivity.this);
                    EnterpriseStaffProfileActivity.this.startActivity(intent);
                } else {
                    // Any other code shows the server's message when it has one, otherwise the
                    // generic create-failure text.
                    if (!StringUtil.isNullOrEmpty(errorMsg)) {
                        ToastUtil.showLongToastAtMainThread(errorMsg);
                    } else {
                        ToastUtil.showLongToastAtMainThread(com.tencent.wework.enterprisemgr.R.string.virtual_corp_failed);
                    }
                }
            }
        });
    }

    /**
     * 直接进入个人企业的回话页
     */
    private void gotoConversationPage(EnterpriseEntity entity) {
        // A null entity returns at once, leaving the button and progress state unchanged.
        WwLog.d(TAG, "gotoConversationPage()", (null == entity));
        if (null == entity) {
            return;
        }
        // Disables the button again, even if the caller's callback has just re-enabled it through
        // updateBtnState, so the selection cannot be triggered twice.
        this.mEnterButtonView.setEnabled(false);
        DialogUtil.showProgress(EnterpriseStaffProfileActivity.this,
                WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.progressing));
        // Selects the corp as the current one. Only errorCode 0 reports the entry statistic, opens
        // the main activity and finishes; any other code just dismisses the progress and
        // recomputes the button, with no message.
        EnterpriseService.getInstance().selectMyEnterprise(this, entity, false, new ICommonLoginWithUserInfoCallback() {
            @Override
            public void onLogin(int errorCode, int jump, int source, String errorMsg, Common.UserInfo userInfo) {
                WwLog.d(TAG, "gotoConversationPage(): errorCode=", errorCode, source);

                DialogUtil.dissmissProgress(EnterpriseStaffProfileActivity.this);
                updateBtnState();

                if (errorCode == 0) {
                    handleLoginEnterVirtualCorpReport();
                    WwUtil.startActivitySafely(WeworkUtil.getMainActivityIntent(true));
                    EnterpriseStaffProfileActivity.this.finish();
                }
            }
        });
    }

    /**
     * 创建虚拟企业
     *
     * @param forceCreate 是否要强制创建（有可能实名检测时，名字真实性错误）
     */
    private void handlerCreateVirtualCorp(final boolean forceCreate) {
        // Requires an entity with brief info, because the request needs its corpid; without one
        // nothing is sent.
        if (this.mEntity == null || this.mEntity.getBriefInfo() == null) {
            return;
        }
        final GrandLogin.CorpBriefInfo corpBriefInfo = this.mEntity.getBriefInfo();

        final String userString = this.mUserNameEditTextItem.getText().toString();

        // 1 for virtual invite corps, 0 otherwise. It is used only to decide whether to record the
        // first-enter success statistic on success.
        final int recommType = this.mEntity.isVirtualInviteCorp() ? 1 : 0;

        WwLog.d(TAG, "handlerCreateVirtualCorp()", forceCreate, this.mEntity.getQyhInfo(),
                this.mEntity.getMail(), mCorpEmail, this.mEntity.getCorpShortName(),
                this.mEntity.getCorpFullName(), userString);

        // 需要用户填写的邮箱有可能和服务器不一样
        if (StringUtil.isNullOrEmpty(this.mEntity.getMail()) && !StringUtil.isNullOrEmpty(this.mCorpEmail)) {
            corpBriefInfo.mail = this.mCorpEmail;
        }

        // Button disabled and progress shown until the callback, like createPersonCorp, so a
        // repeated submit cannot start a second init.
        this.mEnterButtonView.setEnabled(false);
        DialogUtil.showProgress(this, WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.progressing));

        GrandLogin.InitInviteCorp initInviteCorp = new GrandLogin.InitInviteCorp();
        initInviteCorp.corpid = corpBriefInfo.corpid;
        initInviteCorp.name = userString;
        EnterpriseService.getInstance().initInviteCorp(initInviteCorp, new IInitVirtualCorpCallback() {
            @Override
            public void onResult(int errorCode, byte[] resultData, byte[] recommData) {
                WwLog.d(TAG, "handlerCreateVirtualCorp()->onResult:",
                        errorCode, (resultData == null));

                updateBtnState();
                DialogUtil.dissmissProgress(EnterpriseStaffProfileActivity.this);

                // On 0 the corp returned in resultData replaces mEntity and local data is
                // refreshed. hasBeenInited is then set, so a later submit that reaches
                // createQyhOrCorpMailCorp only retries gotoConversationPage. Any non-zero code, or
                // a parse failure, shows the generic failure toast.
                if (errorCode == 0) {
                    try {
                        GrandLogin.CorpBriefInfo corpBriefInfo = GrandLogin.CorpBriefInfo.parseFrom(resultData);
                        mEntity = new EnterpriseEntity(corpBriefInfo);
                        // 创建成功后，则刷新本地缓存
                        EnterpriseService.handleLoginSuccess(0, 0, null, null);

                        if (recommType == 1) {
                            StatisticsUtil.addCommonRecordByVid(78502868,
                                    "login_first_enter_success",
                                    1);
                        }

                        hasBeenInited = true;
                        gotoConversationPage(mEntity);
                    } catch (Exception e) {
                        WwLog.w(TAG, "handleCreateVirtualEnterprise Exception. ", e);
                        ToastUtil.showLongToastAtMainThread(com.tencent.wework.enterprisemgr.R.string.virtual_corp_failed);
                    }
                } else {
                    ToastUtil.showLongToastAtMainThread(com.tencent.wework.enterprisemgr.R.string.virtual_corp_failed);
                }
            }
        });
    }

    /**
     * Splits the submit into two stages. Until an init call has succeeded it runs
     * handlerCreateVirtualCorp; afterwards, for example when selectMyEnterprise failed, a submit
     * only retries entering the corp instead of initializing it again.
     */
    private void createQyhOrCorpMailCorp() {
        WwLog.d(TAG, "createQyhOrCorpMailCorp()", this.hasBeenInited);
        if (this.hasBeenInited) {
            gotoConversationPage(this.mEntity);
        } else {
            handlerCreateVirtualCorp(mForceCreateCorp);
        }
    }

    /**
     * Guard order: empty fields stop first. A disabled button means a request is already in
     * flight, because each flow disables it, so the keyboard action on the name field cannot start
     * a second request. The button is then disabled at once and the flow is chosen by mType.
     */
    private void submitApply() {
        if (!isNotHasNullFieldInfo()) {
            return;
        }

        if (!this.mEnterButtonView.isEnabled()) {
            return;
        }

        this.mEnterButtonView.setEnabled(false);
        if (this.mType == Type.TYPE_CREATE) {
            createPersonCorp(mForceCreateCorp);
        } else if (this.mType == Type.TYPE_ROOM_RECOMM_CORP) {
            handleEnterRoomRecommCorp();
        } else {
            createQyhOrCorpMailCorp();
        }
    }


    /**
     * 提交工牌信息
     */
    private void commitWorkCardReport(int succeed) {
        // Maps succeed to one statistic key under the same record id: 1 and 2 and 0 each have
        // their own key, and every other value uses the last one.
        if (1 == succeed) {
            StatisticsUtil.addCommonRecordByVid(78502731, "regist_none_filldate_suc", 1);
        } else if (2 == succeed) {
            StatisticsUtil.addCommonRecordByVid(78502731, "regist_none_filldate_realname_fail_nocard", 1);
        } else if (0 == succeed) {
            StatisticsUtil.addCommonRecordByVid(78502731, "regist_none_filldate_realname_fail_wrongname", 1);
        } else {
            StatisticsUtil.addCommonRecordByVid(78502731, "regist_none_filldate_realname_fail_wrongcard", 1);
        }
    }


    /**
     * A null info does nothing. Otherwise it opens the waiting-for-approval page for a new entity
     * built from the info; it does not finish this screen itself.
     */
    private void gotoWaitingApplyPage(final GrandLogin.CorpBriefInfo corpBriefInfo) {
        WwLog.d(TAG, "gotoWaitingApplyPage()", (null == corpBriefInfo));
        if (null == corpBriefInfo) {
            return;
        }

        Intent intent = VirtualEnterpriseWaitingApplyActivity.getStartIntent(this,
                new EnterpriseEntity(corpBriefInfo),
                0, true);
        this.startActivity(intent);
    }

    /**
     * 实名检测无效提示或者其他无法继续之提示框
     */
    private void showRealNameCheckInvalidDialog(final int errorCode, final byte[] recommData) {
        // Positive button parses recommData as a CorpBriefInfo, opens the waiting page and
        // finishes; on a parse failure it only logs and the screen stays. Negative button clears
        // the name field, which through the watcher disables the enter button again.
        WwLog.d(TAG, "showRealNameCheckInvalidDialog()", errorCode, (recommData == null));

        DialogUtil.showCommonDialog(this,
                null,
                WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.virtual_corp_create_realname_check_dialog_suggest_content),
                WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.common_continue),
                WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.common_re_input),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            try {
                                GrandLogin.CorpBriefInfo corpBriefInfo = GrandLogin.CorpBriefInfo.parseFrom(recommData);
                                gotoWaitingApplyPage(corpBriefInfo);
                                finish();
                            } catch (Exception e) {
                                WwLog.w(TAG, "submitApply() Exception. ", e);
                            }

                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            mUserNameEditTextItem.setText("");
                        }
                    }
                });
    }

    /**
     * 实名检测无效提示或者其他无法继续之提示框
     */
    private void showRealNameCheckInvalidDialog(final int errorCode) {
        // Shows an OK-only dialog with a null listener. errorCode 49 selects the invalid-name
        // message; any other code selects the unknown-error message.
        WwLog.d(TAG, "showRealNameCheckInvalidDialog()", errorCode);

        String title = WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.virtual_corp_create_realname_check_dialog_title);
        WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.virtual_corp_create_realname_check_dialog_unbind_content);

        String message = errorCode == 49
                ? WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.virtual_corp_create_realname_check_dialog_invalid_content)
                : WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.virtual_corp_create_realname_check_dialog_unknown_content);

        DialogUtil.showCommonDialog(this,
                title,
                message,
                WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.common_ok),
                null);
    }

    /**
     * 更新创建Button状态
     */
    public void updateBtnState() {
        // Recomputes the enter button from isNotHasNullFieldInfo. It is called from the text
        // watcher and from server callbacks, and any exception is logged instead of reaching those
        // callers.
        try {
            boolean isNotHasNullFieldInfo = isNotHasNullFieldInfo();
            WwLog.d(TAG, "updateBtnState()", mHasInputFieldInputed, AccountHelper.isLoginByWx(), isNotHasNullFieldInfo);
            // One-time statistic: the first time all required fields are filled in a non-Wx login,
            // a record is added for TYPE_CREATE or TYPE_PROFILE. For TYPE_ROOM_RECOMM_CORP nothing
            // is recorded, but the flag is still set, so later edits never record.
            if (!mHasInputFieldInputed && !AccountHelper.isLoginByWx() && isNotHasNullFieldInfo) {
                if (this.mType == Type.TYPE_CREATE) {
                    StatisticsUtil.addCommonRecordByVid(78502731, "phone_login_personal_fill", 1);
                } else if (this.mType == Type.TYPE_PROFILE) {
                    StatisticsUtil.addCommonRecordByVid(78502731, "phone_login_mail_virtual_fill", 1);
                }

                mHasInputFieldInputed = true;
            }

            // The enabled state always mirrors the field check, so a callback that runs after a
            // failed request re-enables the button only if the fields are still filled.
            if (this.mEnterButtonView != null) {
                this.mEnterButtonView.setEnabled(isNotHasNullFieldInfo);
            }
        } catch (Exception e) {
            WwLog.w(TAG, "updateBtnState: ", e);
        }
    }

    /**
     * 键盘的提交按钮点击操作（统一处理）
     *
     * @param inputItem 1: 企业简称, 2: 姓名, 3: 邮箱
     */
    private void handleKeyboardActionBtnClick(int inputItem) {
        // Item 1 (corp short name) moves focus to the name field and item 2 (name) submits; item 3
        // (mail) has no branch and does nothing.
        if (inputItem == 1) {
            this.mUserNameEditTextItem.requestFocus();
        } else if (inputItem == 2) {
            this.submitApply();
        }
    }

    /**
     * Next, Done or a hardware Enter on the name field submits. Returning true consumes the action
     * so the IME does not also run its default handling.
     */
    private TextView.OnEditorActionListener mUserNameEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            if (i == EditorInfo.IME_ACTION_NEXT
                    || i == EditorInfo.IME_ACTION_DONE
                    || (keyEvent != null
                    && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                handleKeyboardActionBtnClick(2);
                return true;
            }
            return false;
        }
    };

    /**
     * The same keys on the corp short-name field only move focus on to the name field.
     */
    private TextView.OnEditorActionListener mCorpFullNameEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            if (i == EditorInfo.IME_ACTION_NEXT
                    || i == EditorInfo.IME_ACTION_DONE
                    || (keyEvent != null
                    && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                handleKeyboardActionBtnClick(1);
                return true;
            }
            return false;
        }
    };

    /**
     * Maps the keys to item 3, which handleKeyboardActionBtnClick handles with no action.
     */
    private TextView.OnEditorActionListener mCorpMailEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            if (i == EditorInfo.IME_ACTION_NEXT
                    || i == EditorInfo.IME_ACTION_DONE
                    || (keyEvent != null
                    && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                handleKeyboardActionBtnClick(3);
                return true;
            }
            return false;
        }
    };

    private View.OnFocusChangeListener mUserNameFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
        }
    };

    /**
     * 与真实姓名的检测接口
     */
    private void handleRealNameCheckReq() {
        // An empty name sends no request. On result, code 49 sets mForceCreateCorp to true and
        // every other code leaves it as it is.
        final String userString = this.mUserNameEditTextItem.getText().toString();
        WwLog.d(TAG, "handleRealNameCheckReq()", userString);

        if (StringUtil.isNullOrEmpty(userString)) {
            return;
        }

        EnterpriseService.getInstance().checkRealName(userString, new ICommonResultCallback() {
            @Override
            public void onResult(int errorCode) {
                WwLog.d(TAG, "handleRealNameCheckReq()-->onResult:", errorCode);
                if (errorCode == 49) {
                    mForceCreateCorp = true;
                }
            }
        });
    }

    /**=====================================不是我公司相关逻辑=============================*/

    private void showNotMyCorpDialog() {
        // The not-my-corp statistic is recorded only for virtual invite corps. The confirm dialog
        // is shown for any entity, and doExitVirtualCorp itself returns when mEntity is null.
        if (null != this.mEntity && this.mEntity.isVirtualInviteCorp()) {
            StatisticsUtil.addCommonRecordByVid(78502868,
                    "login_not_my_company",
                    1);
        }

        DialogUtil.showCommonDialog(this, null,
                WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.virtual_corp_not_mine_dialog_content),
                WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.common_ok),
                WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.common_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button acts; cancel and dismiss fall through and leave
                        // the screen as it is.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                doExitVirtualCorp();
                                return;
                            }

                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Removes the current entity from the user's corp list. A null entity returns before the
     * progress dialog is shown.
     */
    private void doExitVirtualCorp() {
        WwLog.d(TAG, "doExitVirtualCorp()");
        if (null == this.mEntity) {
            return;
        }

        DialogUtil.showProgress(this, WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.progressing));
        List<EnterpriseEntity> myEnterpriseList = EnterpriseService.getInstance().getMyEnterpriseList();
        // The corp count is taken before the delete, so it still includes this corp; a null list
        // counts as 0.
        final int enterpriseCount = myEnterpriseList != null ? myEnterpriseList.size() : 0;
        EnterpriseService.getInstance().deleteMyEnterprise(this.mEntity.getEnterpriseId(), this.mEntity.getEnterpriseVid(), this.mEntity.getQyhInfo(), new ICommonResultCallback() {

            @Override
            public void onResult(int errorCode) {
                WwLog.d(TAG, "doExitVirtualCorp()-->onResult:", errorCode);
                DialogUtil.dissmissProgress(com.tencent.wework.enterprisemgr.controller.EnterpriseStaffProfileActivity.this);

                // On success with an invite corp, not a profile login, and a pre-delete count of
                // at most 1, the user has no other corp. Wx logins then go to the register-info
                // page and others to the login page. Example: count 3 opens the corp list instead.
                // Every success branch finishes this screen; a failure only shows a toast.
                if (errorCode == 0) {
                    EnterpriseService.getInstance().handleNotMyCorpExitReport(mEntity);
                    if (mEntity.isVirtualInviteCorp() && !AccountHelper.isCurrentProfileLogin()
                            && enterpriseCount <= 1) {

                        //  微信登录时进入注册信息页
                        if (AccountHelper.isLoginByWx()) {
                            EnterpriseRegisterInfoActivity.start(EnterpriseStaffProfileActivity.this,
                                    0,
                                    true,
                                    true,
                                    "",
                                    "",
                                    0);
                        } else {
                            //  退回登录页面
                            WeworkUtil.startLoginActivity(EnterpriseStaffProfileActivity.this, false);
                        }
                    } else {
                        //  我的企业列表
                        EnterpriseService.getInstance().jumpToEnterpriseView(
                                EnterpriseStaffProfileActivity.this,
                                true,
                                mCorpEmail, -1);
                    }

                    EnterpriseStaffProfileActivity.this.finish();

                } else {
                    ToastUtil.showLongToastAtMainThread(com.tencent.wework.enterprisemgr.R.string.process_fail);
                }
            }
        });

    }

    /**
     * Returns true only when recommData parses into a list with at least one corp. In that case
     * the corps are copied into a List and the recommendation page is opened with the type,
     * entity, name and email. A parse failure leaves list null and returns false. Example: 2 corps
     * give a list of 2 and true, and the caller then finishes.
     */
    private boolean checkRecommData(int type, byte[] recommData, EnterpriseEntity entiry, String userString, String email) {
        GrandLogin.RecommCorpInfoList list = null;
        try {
            list = GrandLogin.RecommCorpInfoList.parseFrom(recommData);
        } catch (Exception ex) {
            WwLog.w(TAG, "handleVirtualCreateOk()");
        }
        WwLog.d(TAG, "handleVirtualCreateOk()", (null == list ? "null" : list.corps.length));
        if (null != list && list.corps.length > 0) {
            List<GrandLogin.RecommCorpVidInfo> corps = new ArrayList<GrandLogin.RecommCorpVidInfo>();
            for (GrandLogin.RecommCorpVidInfo corVid : list.corps) {
                corps.add(corVid);
            }
            Intent intent = LoginEnterpriseRecommendListActivity.obtainIntent(
                    this,
                    type,
                    corps,
                    entiry,
                    userString,
                    email);
            this.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Records the entry statistic only for non-Wx logins and only for TYPE_CREATE or TYPE_PROFILE;
     * TYPE_ROOM_RECOMM_CORP records nothing here.
     */
    public void handleLoginEnterVirtualCorpReport() {
        final boolean isLoginByWx = AccountHelper.isLoginByWx();
        WwLog.d(TAG, "handleLoginEnterVirtualCorpReport()", isLoginByWx, this.mType);

        if (!isLoginByWx) {
            if (this.mType == Type.TYPE_CREATE) {
                StatisticsUtil.addCommonRecordByVid(78502731, "phone_login_personal_in", 1);
            } else if (this.mType == Type.TYPE_PROFILE) {
                StatisticsUtil.addCommonRecordByVid(78502731, "phone_login_mail_virtual_in", 1);
            }
        }
    }

    /**
     * 进入群组推荐企业
     */
    private void handleEnterRoomRecommCorp() {
        // With no entity nothing is sent. A corp that does not need verification goes through the
        // same init/enter path as the profile type; one that needs it sends a join application
        // with the typed name and the mobile given in the Intent.
        WwLog.d(TAG, "handleEnterRoomRecommCorp()",
                this.mType, this.mInputMobile,
                this.mEntity == null ? "null" : this.mEntity.isJoinNeedVerify());
        if (null == this.mEntity) {
            return;
        }

        if (!this.mEntity.isJoinNeedVerify()) {
            // 不需要验证
            createQyhOrCorpMailCorp();
        } else {
            // 统计：提交申请
            StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_group_suggestion_join_review", 1);
            GrandLogin.AppliInfo appliInfo = getApplyMemberInfo();
            EnterpriseService.getInstance().reApply(this.mEntity.getEnterpriseId(), appliInfo, new ICommonResultCallback() {
                @Override
                public void onResult(int errorCode) {
                    WwLog.d(TAG, "invoke reApply(),errorCode:", errorCode);
                    updateBtnState();
                    if (errorCode == 13) {
                        ToastUtil.showLongToastAtMainThread(
                                com.tencent.wework.enterprisemgr.R.string.join_request_has_been_accepted_toast);
                        return;
                    } else {
                        if (errorCode != 0) {
                            ToastUtil.showLongToastAtMainThread(
                                    WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.join_request_failed_toast));
                            return;
                        }
                    }

                    // 统计：提交扫名片界面
                    StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_group_suggestion_join_review_filled", 1);
                    gotoVerifyCard(mEntity);
                }
            });
        }
    }

    /**
     * 扫名片认证名片
     */
    private void gotoVerifyCard(EnterpriseEntity enterpriseEntity) {
        // Refreshes the corp list and opens the card verification page for the first entry whose
        // id equals the given entity's id, using the refreshed entity. An error, an empty list or
        // no match does nothing, and this screen is not finished either way.
        WwLog.d(TAG, "gotoVerifyCard()");
        EnterpriseService.getInstance().refreshMyEnterpriseList(new IGetEnterpriseListCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg, ArrayList<EnterpriseEntity> myEnterpriseList) {
                WwLog.d(TAG, "refreshMyEnterpriseList:", errorCode,
                        (null == myEnterpriseList ? 0 : myEnterpriseList.size()));

                if (errorCode == 0) { // 返回成功
                    if (null != myEnterpriseList && myEnterpriseList.size() > 0) { // 有返回我的企业列表
                        for (EnterpriseEntity entity : myEnterpriseList) {
                            if (entity.getEnterpriseId() == enterpriseEntity.getEnterpriseId()) {
                                // 跳转到扫名片界面
                                Intent intent = VerifyEnterpriseInfoActivity.obtainIntent(EnterpriseStaffProfileActivity.this,
                                        entity,
                                        true,
                                        2);
                                startActivity(intent);
                                break;
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Fields stay unset when the name field or mInputMobile is empty, so the application carries
     * only the values the user actually has.
     */
    private GrandLogin.AppliInfo getApplyMemberInfo() {
        GrandLogin.AppliInfo appliInfo = new GrandLogin.AppliInfo();
        if (null != this.mUserNameEditTextItem
                && !StringUtil.isNullOrEmpty(this.mUserNameEditTextItem.getText().toString())) {
            appliInfo.name = this.mUserNameEditTextItem.getText().toString();
        }

        if (!StringUtil.isNullOrEmpty(this.mInputMobile)) {
            appliInfo.phone = (this.mInputMobile);
        }
        return appliInfo;
    }

    /**
     * 登出(手机，+ 微信)
     */
    private void doLogout() {
        WwLog.d(TAG, "doLogout()");

        // After logout completes, notifies the account listeners, opens the login screen and
        // finishes this one; nothing happens here until the callback runs.
        EnterpriseService.doLogout(new ILogoutCallback() {
            @Override
            public void onLogout() {
                AccountHelper.notifyAccountMsg(2, -1);
                WeworkUtil.startLoginActivity(EnterpriseStaffProfileActivity.this, false);
                EnterpriseStaffProfileActivity.this.finish();
            }
        });
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

}
