/*
 * Edits an enterprise description. The current text arrives through an intent extra and is shown
 * in an edit field with the keyboard open. The OK button is enabled only while the text differs
 * from that original. OK returns the new text as a RESULT_OK result under the same extra key, but
 * a text over 1000 characters is rejected with a toast. Back finishes without setting a result, so
 * the caller gets Android's default RESULT_CANCELED.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.R;

public class EnterpriseDesEditActivity extends SuperActivity
    implements TopBarView.IOnButtonClickedListener {
  public static final String TAG = "EnterpriseDesEditActivity";
  private TopBarView mTopBarView = null;
  private EditText mEditText = null;
  /**
   * The original text and the baseline for updateConfirmBtnStatus. It is null when the extra is
   * missing.
   */
  private String mEpDescription = null;
  private View mRootView = null;

  @Override
  public void initData(Context context, AttributeSet attrs) {
    if (getIntent() != null) {
      mEpDescription = getIntent().getStringExtra(IntentData.EXTRA_KEY_ENTERPRISE_DESCRIPTION);
    }
    super.initData(context, attrs);
  }

  @Override
  public View initLayout(LayoutInflater inflater) {
    setContentView(com.veltevio.wxwork.R.layout.sdk_enterprisemgr_setting_edit_description_layout);
    return null;
  }

  @Override
  public void bindView() {
    mRootView = findViewById(com.veltevio.wxwork.R.id.enterprise_description_edit_root_view);
    mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
    mEditText = (EditText) findViewById(com.veltevio.wxwork.R.id.group_name_edit_view);
  }

  @Override
  public void initView() {
    // Order matters: initTopView disables OK, and initEditText then re-enables it for a null
    // description. Reversing the two would leave OK disabled in that case.
    initRootView();
    initTopView();
    initEditText();
  }

  private void initRootView() {
    mRootView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        WwUtil.hideSoftInput(v);
        // Returning false hides the keyboard without consuming the touch, so child views still
        // receive it.
        return false;
      }
    });
  }

  private void initEditText() {
    // Places the cursor after the existing text.
    if (mEpDescription != null) {
      mEditText.setText(mEpDescription);
      mEditText.setSelection(mEpDescription.length());
    } else {
      // With no original text, OK is enabled at once, so even unchanged empty input can be
      // submitted.
      mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, true);
    }
    // The watcher is added after setText, so filling in the original text does not trigger
    // updateConfirmBtnStatus.
    mEditText.addTextChangedListener(mTextWatcher);
    WwUtil.showSoftInput(mEditText);
  }

  private void initTopView() {
    mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
    mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.enterprise_description);
    mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, R.string.common_ok);
    mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false);
    mTopBarView.setOnButtonClickedListener(this);
  }

  private void doBackClicked() {
    finish();
  }

  /**
   * With original "abc", typing "abcd" enables OK and deleting back to "abc" disables it. A null
   * original never equals the text, so OK stays enabled.
   */
  private void updateConfirmBtnStatus() {
    if (mEditText.getText().toString().equals(mEpDescription)) {
      mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false);
    } else {
      mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, true);
    }
  }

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

  @Override
  public void onTopBarViewButtonClicked(View v, int buttonId) {
    WwUtil.hideSoftInput(v);
    switch (buttonId) {
      case TopBarView.ButtonID.LEFT_BUTTON1:
        doBackClicked();
        break;
      case TopBarView.ButtonID.RIGHT_BUTTON1:
        // Length counts UTF-16 chars. Exactly 1000 is accepted, while 1001 shows the toast and
        // keeps the screen open.
        if (mEditText.getText().toString().length() > 1000) {
          ToastUtil.showToast(R.string.enterprisemgr_setting_toast_description_length_max, Toast.LENGTH_LONG);
        } else {
          Intent intent = new Intent();
          intent.putExtra(IntentData.EXTRA_KEY_ENTERPRISE_DESCRIPTION, mEditText.getText().toString());
          setResult(Activity.RESULT_OK, intent);
          finish();
        }
        break;
      default:
        break;
    }
  }

  public static class RequsetCode {
    /**
     * A request-code value for starting this screen for a result. This class never reads it.
     */
    public static final int TRANSFROM_TO_MODIFY_ENTERPRISE_DESCRIPTION = 0x001;
  }

  public static class IntentData {
    /**
     * The same key carries the original text in and the edited text back out.
     */
    public static final String EXTRA_KEY_ENTERPRISE_DESCRIPTION = "extra_key_enterprise_description";
  }
}
