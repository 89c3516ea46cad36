/*
 * Collects an enterprise name and an administrator name, asks EnterpriseService to create the
 * enterprise, and on success selects the new enterprise and opens the main screen. A TextWatcher
 * on both fields keeps the create button enabled only while both are non-empty. The button is also
 * disabled while a request is in flight and re-enabled on the failure paths shown here. Error
 * codes 150–153 swap in fixed messages shown in a dialog. Code 154 offers a dialog that calls
 * localDoBindWeixin and, if that succeeds, resubmits through doSendCreate. Focus on each field
 * swaps between its two divider views.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.R;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.callback.ICreateCorpInfoCallback;
import com.tencent.weworklocal.foundation.model.pb.Common;

/**
 * 企业创建页面
 * 
 */
public class RealEnterpriseCreateActivity extends SuperActivity implements
        View.OnClickListener, TopBarView.IOnButtonClickedListener {

    public static class RequsetCode {

    }

    public static class MessageCode {

    }

    public static class IntentData {

    }

    private static final String TAG = RealEnterpriseCreateActivity.class
            .getSimpleName();
    private Context mContext = null;

    private View mRootView = null;

    private TopBarView mTopBarView = null;

    private EditText mEnterpriseNameEditText = null;

    private EditText mAdminNameEditText = null;

    private TextView mCreateBtnView = null;
    
    private TextView mBottomTips = null;
    
    /**
     * divider1 and divider1_a belong to the enterprise name field, and divider2 and divider2_a to
     * the admin field. The focus listeners in bindView keep exactly one view of each pair visible.
     */
    private View divider1 = null;
    private View divider2 = null;
    private View divider1_a = null;
    private View divider2_a = null;


    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            default:
                break;
            }
        }
    };

    private final TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        // Runs after every edit to either field, so the button state always matches the current
        // contents. The other two callbacks are intentionally empty.
        @Override
        public void afterTextChanged(Editable s) {
            updateConfirmBtnStatus();
        }
    };

    private void initRootView() {
        // Touching the background hides the keyboard. Returning false leaves the touch unconsumed,
        // so normal touch handling still happens.
        mRootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WwUtil.hideSoftInput(v);
                return false;
            }
        });
    }

    private void initEditText() {
        mEnterpriseNameEditText.addTextChangedListener(mTextWatcher);
        mAdminNameEditText.addTextChangedListener(mTextWatcher);
        // The keyboard opens on the enterprise name field when the page is shown.
        WwUtil.showSoftInput(mEnterpriseNameEditText);
    }

    private void initTopView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
                R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0,
                R.string.enterprisemgr_create_guide_title);
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void doBackClicked() {
        finish();
    }

    private void updateConfirmBtnStatus() {
        // Both fields must hold at least one character; for example "Acme" with an empty admin
        // name gives false, and the button stays disabled.
        boolean flag = (mEnterpriseNameEditText.getText().length() > 0)
                && (mAdminNameEditText.getText().length() > 0);
        mCreateBtnView.setEnabled(flag);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        mContext = context;

        getIntent();

        super.initData(context, attrs);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(com.veltevio.wxwork.R.layout.sdk_real_enterprise_create_layout);

        return null;
    }

    @Override
    public void bindView() {
        mRootView = findViewById(com.veltevio.wxwork.R.id.enterprise_create_root_view);
        mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
        mEnterpriseNameEditText = (EditText) findViewById(com.veltevio.wxwork.R.id.enterprise_name_edit);
        mAdminNameEditText = (EditText) findViewById(com.veltevio.wxwork.R.id.enterprise_admin_name_edit);
        this.divider1 = findViewById(com.veltevio.wxwork.R.id.common_item_divider);
        this.divider2 = findViewById(com.veltevio.wxwork.R.id.divider_space);
        this.divider1_a = findViewById(com.veltevio.wxwork.R.id.common_item_divider1);
        this.divider2_a = findViewById(com.veltevio.wxwork.R.id.divider_space1);
        
        mCreateBtnView = (TextView) findViewById(R.id.enterprise_create_btn);
        // Starts disabled because both fields are empty when the layout first appears.
        mCreateBtnView.setEnabled(false);
        mCreateBtnView.setOnClickListener(this);
        this.mBottomTips = (TextView)findViewById(com.veltevio.wxwork.R.id.app_protocol);
        this.mEnterpriseNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On focus the plain divider is hidden and the alternate one shown, and losing
                // focus reverses this. The admin field below does the same with its own pair.
                if (hasFocus) { 
                      divider1.setVisibility(View.GONE);
                      divider1_a.setVisibility(View.VISIBLE);
                } else {
                      divider1_a.setVisibility(View.GONE);
                      divider1.setVisibility(View.VISIBLE);
                } 
            }
        });
        this.mAdminNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) { 
                      divider2.setVisibility(View.GONE);
                      divider2_a.setVisibility(View.VISIBLE);
                } else {
                      divider2_a.setVisibility(View.GONE);
                      divider2.setVisibility(View.VISIBLE);
                } 
            }
        });
        
    }

    @Override
    public void initView() {
        initRootView();
        initTopView();
        initEditText();
        this.mBottomTips.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Opens a web page for the software agreement URL, using the login notice string
                // as its title.
                CommonWebViewActivity.startWebActivity(WwUtil
                        .getString(R.string.login_notice_content), WwUtil
                        .getSoftwareAgreement());
            }
        });
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

    @Override
    public void onTopBarViewButtonClicked(View topBarView, int viewId) {
        // The keyboard is hidden before any top-bar action, including back.
        WwUtil.hideSoftInput(topBarView);
        switch (viewId) {
        case TopBarView.ButtonID.LEFT_BUTTON1:
            doBackClicked();
            break;

        default:
            break;
        }
    }

    /**
     * Validates both fields, checks the network, then sends the create request and handles its
     * result in the callback. Empty fields are still checked and toasted here, because this method
     * is also re-entered from the Weixin binding callback, which bypasses the disabled button.
     */
    private void doSendCreate() {
        Log.d(TAG, "doSendCreate()...");
        EditText enterpriseNameTxt = mEnterpriseNameEditText;
        if (enterpriseNameTxt == null) {
            return;
        }
        EditText adminTxt = mAdminNameEditText;
        if (adminTxt == null) {
            return;
        }
        if (enterpriseNameTxt.getText().toString().length() <= 0) {
            ToastUtil.showToast(R.string.enterprise_name_input_empty, Toast.LENGTH_LONG);
            return;
        }
        if (adminTxt.getText().toString().length() <= 0) {
            ToastUtil.showToast(R.string.enterprise_admin_name_input_empty, Toast.LENGTH_LONG);
            return;
        }
        // Disabling the button before the request keeps a second tap from sending another create
        // while this one is pending.
        mCreateBtnView.setEnabled(false);

        // With no network, the button is re-enabled right away so the user can retry.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.no_network_activity_title, Toast.LENGTH_LONG);
            mCreateBtnView.setEnabled(true);
            return;
        }
        final EnterpriseEntity entity = new EnterpriseEntity();
        entity.setEnterpriseName(mEnterpriseNameEditText.getText().toString());
        entity.setEnterpriseCreateName(adminTxt.getText().toString());

        // The progress dialog stays up until onResult dismisses it, whatever the error code.
        showProgress(WwUtil.getString(R.string.enterprisemgr_create_ing));
        EnterpriseService.getInstance().createMyEnterprise(entity,
                new ICreateCorpInfoCallback() {

                    @Override
                    public void onResult(int errcode, long coprId, String msg,
                            int flag) {
                        Log.d(TAG,
                                "createMyEnterprise()->onResult(): errorCode=",
                                errcode);
                        dismissProgress();
                        String ret = WwUtil
                                .getString(R.string.enterprisemgr_create_fail);
                        // Codes 150 to 153 each replace the server message with a fixed string
                        // resource, which is then shown in the failure dialog below.
                        if (150 == errcode) {
                            msg = WwUtil
                                    .getString(R.string.enterprisemgr_create_fail_not_bind_back_card);
                        } else if (151 == errcode) {
                            msg = WwUtil
                                    .getString(R.string.enterprisemgr_create_fail_for_wx_bank_card_name);
                        } else if (152 == errcode) {
                            msg = WwUtil
                                    .getString(R.string.enterprisemgr_create_fail_for_corp_name_invalid);
                        } else if (153 == errcode) {
                            msg = WwUtil
                                    .getString(R.string.enterprisemgr_create_fail_for_corp_name_used);
                        } else if (154 == errcode) {
                          // Code 154 shows its own dialog instead of the generic failure dialog,
                          // so it returns early after re-enabling the button.
                          handleWxExpired();
                          mCreateBtnView.setEnabled(true);
                          return;
                        } else if (errcode != 0) {
                            // For any other nonzero code the server's message is kept unless it is
                            // empty.
                            updateConfirmBtnStatus();
                            // Prefer the server's message, fall back to the generic one
                            if (StringUtil.isNullOrEmpty(msg)) {
                                msg = ret;
                            }
                        } else {
                            // On success msg is overwritten but never shown, because the success
                            // branch below does not display it.
                            msg = ret;
                        }

                        if (errcode == 0) {
                            // The returned corp id and the trust flag are set on the entity before
                            // it is passed on for selection.
                            entity.setEnterpriseId(coprId);
                            entity.getBriefInfo().trust = true;
                            gotoNewCreateCorpConversationPage(entity);
                        } else {
                            DialogUtil.showCommonDialog(
                                    RealEnterpriseCreateActivity.this,
                                    null,
                                    msg,
                                    WwUtil.getString(R.string.common_ok), null);
                            // After any failure dialog the button is re-enabled, so the user can
                            // retry without editing.
                            mCreateBtnView.setEnabled(true);
                        }

                    }
                });

    }

    /**
     * Only the positive button acts: it starts localDoBindWeixin. A zero error code reruns
     * doSendCreate, which re-reads the current field contents. A failure shows the returned
     * message, or the bind-failure string when that message is empty.
     */
    private void handleWxExpired() {
      DialogUtil
      .showCommonDialog(RealEnterpriseCreateActivity.this, null,
              WwUtil
                      .getString(R.string.enterprisemgr_create_fail_for_wx_expired_content),
              WwUtil
                      .getString(R.string.enterprisemgr_create_fail_for_wx_auth),
              WwUtil.getString(R.string.common_cancel),
              new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog,
                          int which) {
                      if (DialogInterface.BUTTON_POSITIVE == which) {
                          EnterpriseService
                                  .getInstance()
                                  .localDoBindWeixin(
                                          RealEnterpriseCreateActivity.this,
                                          new ICommonLoginCallback() {
                                              @Override
                                              public void onLogin(int nErrorCode, int nSequence, int nRequest, String errorMsg) {
                                                  if (nErrorCode == 0) {
                                                      doSendCreate();
                                                  } else {
                                                      if (!StringUtil
                                                              .isNullOrEmpty(errorMsg)) {
                                                          ToastUtil
                                                                  .showLongToastAtMainThread(errorMsg);
                                                      } else {
                                                          ToastUtil
                                                                  .showLongToastAtMainThread(R.string.bind_fail);
                                                      }
                                                  }
                                              }
                                          });
                      }
                  }
              });
    }
    
    private void showWxNotMatchDialog() {
        DialogUtil
                .showCommonDialog(this, null,
                        WwUtil
                                .getString(R.string.enterprisemgr_create_fail_for_wx_not_match),
                        WwUtil.getString(R.string.common_ok), null);
    }
    
    /**
     * On success this opens the main screen and finishes this page. On failure a long toast shows
     * the returned message, or the login failure text, and the create button stays disabled until
     * either field is edited.
     */
    private void gotoNewCreateCorpConversationPage(EnterpriseEntity entity) {
        EnterpriseService.getInstance().selectMyEnterprise(this, entity,  true, new ICommonLoginWithUserInfoCallback(){
            @Override
            public void onLogin(int nErrorCode, int nSequence, int nRequest,
                    String errorMsg, Common.UserInfo userInfo) {
                if (nErrorCode == 0) {
                    WwUtil.startActivitySafely(WeworkUtil.getMainActivityIntent(true));
                    finish();
                } else if (!StringUtil.isNullOrEmpty(errorMsg)) {
                    ToastUtil.showLongToastAtMainThread(errorMsg);
                } else {
                    ToastUtil.showLongToastAtMainThread(R.string.login_fail);
                }
            }
            
        });
    }

    @Override
    public void onClick(View v) {
        // Only the create button is registered with this listener, in bindView. The keyboard is
        // hidden before submitting.
        int id = v.getId();
        if (id == R.id.enterprise_create_btn) {
            WwUtil.hideSoftInput(v);
            doSendCreate();
        }
    }
}
