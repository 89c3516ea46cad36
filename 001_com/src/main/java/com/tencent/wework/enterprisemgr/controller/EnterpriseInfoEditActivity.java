/*
 * Screen where the user types a corporation short name. initData reads an optional name extra and
 * the engine's currently selected apply entity, and the bind and init steps wire the edit text,
 * the top bar back button and the action button. A text watcher enables the action button whenever
 * the text is non-empty. A click on it writes the name onto the selected entity, or onto a new
 * one, and stores that back in the engine.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.R;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

/**修改企业名称界面 **/
public class EnterpriseInfoEditActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
    public static final String TAG = "EnterpriseInfoEditActivity";

    private TopBarView mTopBarView = null;
    private EditText mEditText = null;
    /**
     * Filled only from the intent extra in initData; start adds no extras, so it is null when the
     * screen is opened through start.
     */
    private String mEnterpriseName = null;
    private View mRootView = null;
    private TextView mNextBtn = null;
    /**
     * May be null when the engine has no selected entity; gotoUploadWorkCardPage then creates a
     * new one.
     */
    private EnterpriseEntity mEnterpriseEntity = null;

    public static class RequsetCode {
        public static final int TRANSFROM_TO_MODIFY_ENTERPRISE_DESCRIPTION = 1;
    }

    // 跳转传递数据
    public static class IntentData {
        public static final String EXTRA_KEY_ENTERPRISE_NAME = "extra_key_enterprise_name";
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, EnterpriseInfoEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        if (null != getIntent()) {
            mEnterpriseName = getIntent().getStringExtra(IntentData.EXTRA_KEY_ENTERPRISE_NAME);
        }

        mEnterpriseEntity = EnterpriseManagerEngine.getSingleInstance().getSelectedApplyEnterpriseEntity();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(com.veltevio.wxwork.R.layout.sdk_enterprisemgr_modify_info_layout);
        return null;
    }

    @Override
    public void bindView() {
        mRootView = findViewById(com.veltevio.wxwork.R.id.enterprise_description_edit_root_view);
        mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
        mEditText = (EditText) findViewById(R.id.input_corp_name);
        // The button id comes from the login module's resources, and onClick compares against that
        // same id.
        mNextBtn = (TextView) findViewById(com.tencent.wework.login.R.id.action_btn);
        mNextBtn.setOnClickListener(this);
    }

    @Override
    public void initView() {
        initRootView();
        initTopView();
        initEditText();
    }

    private void initRootView() {
        // Hides the keyboard on any touch of the root and returns false, so the touch is not
        // consumed and still reaches other handlers.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WwUtil.hideSoftInput(v);
                return false;
            }
        });
    }

    private void initEditText() {
        mEditText.addTextChangedListener(mTextWatcher);
        // Brings up the keyboard for the name field as soon as the screen opens.
        WwUtil.showSoftInput(mEditText);
    }

    private void initTopView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.modify_corp_name_str);
        mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View viewItem, int viewItemType) {
        WwUtil.hideSoftInput(viewItem);
        // The keyboard is hidden for any top bar button, but only the first left button, the back
        // icon, does anything further.
        switch (viewItemType) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == com.tencent.wework.login.R.id.action_btn) {
            handleNextBtnClick();
        }
    }

    private void handleNextBtnClick() {
        String corpShortName = mEditText.getText().toString();
        // The click handler checks for empty text itself instead of relying on the button's
        // enabled state.
        if (StringUtil.isNullOrEmpty(corpShortName)) {
            return;
        }

        gotoUploadWorkCardPage(corpShortName);
    }

    /**
     * Stores the typed short name on the engine's selected entity, or on a new one if none is
     * selected, and does not navigate.
     */
    private void gotoUploadWorkCardPage(String corpShortName) {
        EnterpriseEntity enterpriseEntity = null != mEnterpriseEntity ? mEnterpriseEntity : new EnterpriseEntity();
        enterpriseEntity.setEnterpriseShortName(corpShortName);
        EnterpriseManagerEngine.getSingleInstance().setSelectedApplyEnterpriseEntity(enterpriseEntity);
    }

    private void doBackClicked() {
        finish();
    }

    private void updateConfirmBtnStatus() {
        // Enabled state follows the current edit text.
        if (StringUtil.isNullOrEmpty(mEditText.getText().toString())) {
            setNextBtnState(false);
        } else {
            setNextBtnState(true);
        }
    }

    private void setNextBtnState(boolean isBtnEnable) {
        mNextBtn.setEnabled(isBtnEnable);
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are empty.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateConfirmBtnStatus();
        }
    };
}
