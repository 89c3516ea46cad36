/*
 * Collects a join request for one enterprise (name, mobile and email) and submits it through
 * EnterpriseService.reApply. The enterprise is handed over through the EnterpriseManagerEngine
 * singleton rather than the Intent: obtainIntent stores it and initData reads it back, alongside
 * the back-home flag and page type from the Intent. initView needs bindView to have found the
 * views and initData to have set mPageType and mEnterpriseEntity, because it styles the top bar
 * and pre-fills the fields from the entity's earlier application info. A shared text watcher keeps
 * the apply button enabled only while name and mobile are both non-empty. On success, the flag,
 * page type and entity are passed on to SendApplyStep2Activity.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;

public class SendApplyStep1Activity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {

    private String TAG = SendApplyStep1Activity.class.getSimpleName();

    /**
     * Intent keys for this screen. The first two hold the same strings as
     * SendApplyStep2Activity.IntentKey, so either class can read extras the other writes.
     */
    public static class IntentData {

        public static String EXTRA_KEY_IS_BACK_HOME = "extra_key_is_back_home";
        public static String EXTRA_KEY_PAGE_TYPE = "extra_key_page_type";
        /**
         * This class never writes or reads this key itself; step 2 uses it to carry the enterprise
         * name into its own title.
         */
        public static final String EXTRA_KEY_Enterprise_Name = "extra_key_enterprise_name";
    }

    /**
     * The entity is not put in the Intent. It replaces whatever entity the singleton held, and
     * initData later reads whichever entity was stored last.
     */
    public static Intent obtainIntent(Context context, EnterpriseEntity enterpriseEntity, boolean isBackHome, int type) {

        EnterpriseManagerEngine.getSingleInstance().setSelectedApplyEnterpriseEntity(enterpriseEntity);
        Intent itt = new Intent(context, SendApplyStep1Activity.class);
        itt.putExtra(IntentData.EXTRA_KEY_IS_BACK_HOME, isBackHome);
        itt.putExtra(IntentData.EXTRA_KEY_PAGE_TYPE, type);

        return itt;
    }

    private View mRootView = null;
    private TopBarView mTopBarView = null;
    private EditText mNameEdit = null;
    private EditText mMobileEdit = null;
    private EditText mEmailEdit = null;
    private TextView mApplyBtnView = null;
    private EnterpriseEntity mEnterpriseEntity = null;
    private boolean mBackHome = false;
    /**
     * This default stays in place when the Intent is missing or has no page-type extra.
     */
    private int mPageType = PageType.NORMAL_PAGE;

    /**
     * The content view is installed with setContentView, and null is returned instead of an
     * inflated view.
     */
    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);
        setContentView(R.layout.sdk_send_apply_step1_layout);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        mRootView = findViewById(R.id.send_apply_step1_root_view);
        mTopBarView = findViewById(com.tencent.wework.enterprisemgr.R.id.top_bar_view);
        mNameEdit = findViewById(R.id.apply_member_name_edit);
        mMobileEdit = findViewById(R.id.apply_member_mobile_edit);
        mEmailEdit = findViewById(R.id.apply_member_email_edit);
        mApplyBtnView = findViewById(R.id.send_apply_btn);
        // Only the apply button is wired here; the top bar's listener is attached in
        // initTopBarView.
        mApplyBtnView.setOnClickListener(this);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // Without an Intent the defaults stay: false for back-home and NORMAL_PAGE for the page
        // type.
        if (getIntent() != null) {
            mBackHome = getIntent().getBooleanExtra(IntentData.EXTRA_KEY_IS_BACK_HOME, false);
            mPageType = getIntent().getIntExtra(IntentData.EXTRA_KEY_PAGE_TYPE, PageType.NORMAL_PAGE);
        }
        // initEditView dereferences this entity, so a value must have been stored through
        // obtainIntent or another setSelectedApplyEnterpriseEntity call first.
        mEnterpriseEntity = EnterpriseManagerEngine.getSingleInstance().getSelectedApplyEnterpriseEntity();
    }

    @Override
    public void initView() {
        super.initView();
        initTopBarView();
        initRootView();
        initEditView();
        // The watchers are attached after initEditView has pre-filled the fields, so the pre-fill
        // does not trigger them. The explicit updateApplyBtnStatus call below sets the button from
        // that pre-filled text. Email gets no watcher because the button does not depend on it.
        mNameEdit.addTextChangedListener(mTextWatcher);
        mMobileEdit.addTextChangedListener(mTextWatcher);
        updateApplyBtnStatus();
    }

    private void initTopBarView() {
        // LOGIN_PAGE gets a white bar with a blue back icon and no title. Any other value,
        // including the NORMAL_PAGE default, gets the themed bar colour and a fixed title string
        // in LEFT_BUTTON2.
        if (mPageType == PageType.LOGIN_PAGE) {
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.enterprisemgr.R.drawable.top_bar_back_blue, null);
            mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
            mTopBarView.setBackgroundColor(getResources().getColor(com.tencent.wework.enterprisemgr.R.color.white));
            adjustSystemStatusBar(null, WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.white), true);
        } else {
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.enterprisemgr.R.drawable.svg_topbar_icon_back, null);
            mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundColor(WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.top_bar_bacground_color));
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.send_apply_member_str));

            adjustSystemStatusBar(null, WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.top_bar_bacground_color));
        }
        mTopBarView.setOnButtonClickedListener(this);
    }

    /**
     * Pre-fills the form from the entity's stored application info. With no info, all three fields
     * stay empty.
     */
    private void initEditView() {
        GrandLogin.AppliInfo applyInfo = mEnterpriseEntity.getApliInfo();
        if (applyInfo == null) {
            return;
        }
        // The name is set only when non-null and non-empty. Phone and mail are set whenever they
        // are non-null, even when empty.
        updateEditTextContent(mNameEdit, applyInfo.name);
        if (applyInfo.phone != null) {
            mMobileEdit.setText(applyInfo.phone);
        }
        if (applyInfo.mail != null) {
            mEmailEdit.setText(applyInfo.mail);
        }

    }

    /**
     * Leaves the field untouched when the editor is null or the content is null or empty.
     */
    private void updateEditTextContent(EditText exitText, String content) {
        if (exitText != null && !StringUtil.isNullOrEmpty(content)) {
            exitText.setText(content);
            mNameEdit.setSelection(content.length());
        }
    }

    private void initRootView() {
        // Touching the background hides the keyboard. Returning false lets the touch continue to
        // any other handler.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WwUtil.hideSoftInput(v);
                return false;
            }
        });
    }

    /**
     * Shared by the name and mobile fields, so an edit in either one recomputes the button state.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            updateApplyBtnStatus();
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateApplyBtnStatus();
        }
    };

    /**
     * The button is enabled only when both lengths are above zero. For example, name "Li" with an
     * empty mobile gives lengths 2 and 0, so the button is disabled. Whitespace counts as text: a
     * name of " " has length 1.
     */
    private void updateApplyBtnStatus() {
        boolean enableApplyBtn = false;

        int nameLen = mNameEdit.getText().length();
        int mobileLen = mMobileEdit.getText().length();

        if (nameLen > 0 && mobileLen > 0) {
            enableApplyBtn = true;
        } else {
            enableApplyBtn = false;
        }
        mApplyBtnView.setEnabled(enableApplyBtn);
    }

    private void handleClickBack() {
        finish();
    }

    @Override
    public void onTopBarViewButtonClicked(View sender, int id) {
        // The keyboard is hidden for any top-bar button. Only LEFT_BUTTON1 does anything further,
        // closing this screen.
        WwUtil.hideSoftInput(sender);

        if (id == TopBarView.ButtonID.LEFT_BUTTON1) {
            this.handleClickBack();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.send_apply_btn) {
            this.handleSendApply();
        }
    }

    /**
     * Copies each field's current text; an empty field yields an empty string for that member.
     */
    private GrandLogin.AppliInfo getApplyMemberInfo() {
        GrandLogin.AppliInfo appliInfo = new GrandLogin.AppliInfo();

        if (mNameEdit != null && mNameEdit.getText().toString() != null) {
            appliInfo.name = mNameEdit.getText().toString();
        }

        if (mMobileEdit != null && mMobileEdit.getText().toString() != null) {
            appliInfo.phone = mMobileEdit.getText().toString();
        }
        if (mEmailEdit != null && mEmailEdit.getText().toString() != null) {
            appliInfo.mail = mEmailEdit.getText().toString();
        }

        return (appliInfo);
    }

    private void handleSendApply() {
        // Only the name is checked again here; the mobile requirement is enforced only by the
        // button's enabled state.
        if (mNameEdit.getText().toString().length() <= 0) {
            ToastUtil.showToast(com.tencent.wework.enterprisemgr.R.string.apply_member_name_empty_fail, Toast.LENGTH_LONG);
        } else {
            // Enterprises that do not allow new members get a dialog instead of a request.
            if (mEnterpriseEntity.ismIsAllowNewMem()) {
                // Offline, a toast is shown and the method returns before any request is built or
                // sent.
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastUtil.showToast(com.tencent.wework.enterprisemgr.R.string.no_network_activity_title, Toast.LENGTH_LONG);
                    return;
                }
                GrandLogin.AppliInfo appliInfo = this.getApplyMemberInfo();

                // The toasts in this callback use the main-thread variant. On success, step 2 is
                // started straight from the callback and this screen is not finished, so it stays
                // below step 2.
                EnterpriseService.getInstance().reApply(mEnterpriseEntity.getEnterpriseId(), appliInfo, new ICommonResultCallback() {
                    @Override
                    public void onResult(int errorCode) {
                        Log.d(TAG, "invoke reApply(),errorCode:", errorCode);

                        // Code 13 gets its own toast message, any other non-zero code gets the
                        // generic failure toast, and only 0 moves on to step 2.
                        if (13 == errorCode) {
                            ToastUtil.showLongToastAtMainThread(com.tencent.wework.enterprisemgr.R.string.join_request_has_been_accepted_toast);
                        } else if (0 != errorCode) {
                            ToastUtil.showLongToastAtMainThread(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.join_request_failed_toast));
                        } else {
                            Intent intent = SendApplyStep2Activity.obtainIntent(SendApplyStep1Activity.this, mEnterpriseEntity, mBackHome, mPageType);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                // A one-button dialog; the negative text is null. Pressing the positive button
                // closes this screen.
                DialogUtil.showCommonDialog(SendApplyStep1Activity.this,
                        WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.send_apply_fail),
                        getString(com.tencent.wework.enterprisemgr.R.string.send_apply_fail_info, mEnterpriseEntity.getEnterpriseName()),
                        getString(com.tencent.wework.enterprisemgr.R.string.common_ok),
                        null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    SendApplyStep1Activity.this.finish();
                                }
                            }
                        });
            }
        }
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

    /**
     * Step 2 declares the same two values, so a page type passes between the screens unchanged.
     */
    public interface PageType {
        int NORMAL_PAGE = 1;
        int LOGIN_PAGE = 2;
    }
}
