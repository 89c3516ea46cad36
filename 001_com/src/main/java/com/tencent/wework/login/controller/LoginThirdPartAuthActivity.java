/*
 * Shows a full-screen login prompt with two modes, chosen by the intent's need-auth flag. In auth
 * mode the user starts verification, which leads to LoginThirdPartAuthStep2Activity. In the other
 * mode the screen only shows a message, and its button closes it. processIntent stores the
 * serialized VerifyInfo and the flag in fields that the view updaters, doVerify and both
 * asynchronous callbacks read and overwrite. The button calls doVerify, which either requests a
 * captcha directly or first fetches verify info from the SDK; that callback then refreshes the
 * views and may request the captcha. Back is swallowed, so the screen leaves only through finish()
 * from the button or the subscribed events, or through the exit dialog.
 */
package com.tencent.wework.login.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.login.R;
import com.tencent.wework.login.model.CertHelperKt;
import com.tencent.weworklocal.foundation.callback.GetSdkVerifyInfoCallback;
import com.tencent.weworklocal.foundation.callback.SendCaptchaCallback;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.model.pb.Security;
import com.tencent.weworklocal.login.model.AccountHelper;

public class LoginThirdPartAuthActivity extends SuperActivity {
  private static final String TAG = "LoginThirdPartAuthActivity";
  /**
   * Verify type code as listed beside updateAuthView; it is 0 until verify info has been read.
   */
  private int mVerifyType = 0;
  /**
   * UTF-8 text of the verify info, passed with the type to the second step.
   */
  private String mVerifyValue = "";
  private boolean isNeedAuth = false;
  /**
   * Starts true and is recomputed only in updateAuthView, so in the non-auth mode it stays true;
   * doVerify reads it to choose between the captcha and the SDK path.
   */
  private boolean hasAuthInfo = true;

  private ImageView mIcon;
  private ConfigurableTextView mWording;
  private ConfigurableTextView mSubWording;
  private LinearLayout mButtonBlock;
  private TextView mButton;
  private TextView mTip;
  private ImageView mMore;
  /**
   * Replaced by the intent, by the SDK callback, or by a captcha result that carries valid info.
   */
  private Security.VerifyInfo mVerifyInfo;

  private void bindViews() {
    mIcon = ((ImageView) findViewById(R.id.icon));
    mWording = ((ConfigurableTextView) findViewById(R.id.wording));
    mSubWording = ((ConfigurableTextView) findViewById(R.id.sub_wording));
    mButtonBlock = ((LinearLayout) findViewById(R.id.button_block));
    mButton = ((TextView) findViewById(R.id.button));
    // One listener serves both modes; its action depends on isNeedAuth.
    mButton.setOnClickListener(onClickButton);
    mTip = ((TextView) findViewById(R.id.tip));
    mMore = ((ImageView) findViewById(R.id.more));
  }

  /**
   * The message is put as serialized bytes and parsed back in processIntent; a null verifyInfo
   * omits the extra, so the receiver keeps whatever info it already holds.
   */
  public static Intent obtainIntent(Context context, Security.VerifyInfo verifyInfo, boolean needAuth) {
    final Intent intent = new Intent(context, LoginThirdPartAuthActivity.class);
    if (null != verifyInfo) {
      intent.putExtra(ExtraKey.VERIFY_INFO, Security.VerifyInfo.toByteArray(verifyInfo));
    }
    intent.putExtra(ExtraKey.NEED_AUTH, needAuth);
    intent.putExtra("popupAnimation", true);
    return intent;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_login_thrid_part_auth_layout);
    bindViews();
    // onDestroy must unregister this same pair of topics.
    WwUtil.getEventCenter().registerEventListener(this, new String[] {
        "wework.msg.captcha.event", EventTopic.TOPIC_ACTIVITY_STATE
    });
    // Must run before updateVerifyView, which reads the isNeedAuth and mVerifyInfo values set
    // here.
    processIntent(getIntent());
    adjustSystemStatusBar(null, WwUtil.getColor(R.color.transparent));
    updateVerifyView();

    // hasAuthInfo is recomputed only in auth mode, so this count is recorded only when
    // authorization is needed and no usable info arrived.
    if (!hasAuthInfo) {
      StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.EncryptAuthNoData, 1);
    }
    if (isNeedAuth) {
      mMore.setVisibility(View.VISIBLE);
      // Since back is swallowed, this icon is the user's exit in auth mode; only the dialog's
      // positive button calls doExit.
      mMore.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          DialogUtil.showCommonDialog(LoginThirdPartAuthActivity.this, WwUtil.getString(R.string.exit),
              null, WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  if (DialogInterface.BUTTON_POSITIVE == which) {
                    CertHelperKt.doExit(LoginThirdPartAuthActivity.this);
                  }
                }
              });
        }
      });
    } else {
      mMore.setVisibility(View.GONE);
    }
  }


  private void updateVerifyView() {
    if (isNeedAuth) {
      updateAuthView();
    } else {
      updateOpenTipsView();
    }
  }

  /**
   * With null info, the stored type and value are kept from before. For example, type 2 with a
   * non-empty value makes hasAuthInfo true, which hides the sub-wording and shows the tip; type 3
   * with an empty value does the reverse and shows the mobile text.
   */
  private void updateAuthView() {
    if (null != mVerifyInfo) {
      mVerifyValue = StringUtil.utf8String(mVerifyInfo.info);
      mVerifyType = mVerifyInfo.type;
    }
    // Must follow the assignments above, because hasAuthInfo() reads mVerifyValue.
    this.hasAuthInfo = hasAuthInfo();
    mWording.setText(WwUtil.getString(R.string.login_third_part_auth_wording));
    // verify type: 2 mail, 3 mobile, 0 no verify type, 1 user mismatch
    if (2 == mVerifyType) {
      mSubWording.setText(WwUtil.getString(R.string.login_third_part_auth_no_verify_wording,
          WwUtil.getString(R.string.setting_mail)));
    }
    else if (3 == mVerifyType){
      mSubWording.setText(WwUtil.getString(R.string.login_third_part_auth_no_verify_wording,
          WwUtil.getString(R.string.setting_mobile)));
    }
    else if (0 == mVerifyType){
      mSubWording.setText(WwUtil.getString(R.string.login_third_part_auth_no_verify_wording,
          WwUtil.getString(R.string.login_third_part_no_verify_type)));
    }
    else if (1 == mVerifyType) {
      mSubWording.setText(WwUtil.getString(R.string.login_third_part_user_no_match));
    }
    // The explanation and the tip are mutually exclusive, and usable info decides which of them is
    // shown.
    mSubWording.setVisibility(hasAuthInfo ? View.GONE : View.VISIBLE);
    mButton.setText(R.string.login_third_part_auth_begin);
    mTip.setText(WwUtil.getString(R.string.login_third_part_auth_tip));
    mTip.setVisibility(hasAuthInfo ? View.VISIBLE : View.GONE);
  }

  private void updateOpenTipsView() {
    mWording.setText(WwUtil.getString(R.string.login_third_part_auth_wording));
    mSubWording.setVisibility(View.GONE);
    mTip.setVisibility(View.GONE);
    mButton.setText(R.string.common_sure);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregistration also runs after super.onDestroy().
    WwUtil.getEventCenter().unregisterEventListener(new String[] {
        "wework.msg.captcha.event", EventTopic.TOPIC_ACTIVITY_STATE
    }, this);
    WwLog.d(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY onDestroy: ", AccountHelper.getCorpId());
  }

  View  .OnClickListener onClickButton = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (isNeedAuth) {
        doVerify();
      } else {
        finish();
      }
    }
  };

  @Override
  public boolean isFullScreen() {
    return true;
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    processIntent(intent);
  }

  /**
   * Returns true only for a type other than 0 or 1 together with a non-empty value. On non-null
   * info it also overwrites mVerifyType; on null info it returns false and changes nothing.
   */
  private boolean hasAuthInfo() {
    if (null == mVerifyInfo) {
      return false;
    }
    mVerifyType = mVerifyInfo.type;
    if (0 == mVerifyType
        || 1 == mVerifyType) {
      return false;
    } else {
      return !StringUtil.isNullOrEmpty(mVerifyValue);
    }
  }

  private void processIntent(Intent intent) {
    if (null != intent) {
      Security.VerifyInfo verifyInfo = null;
      {
        // A missing or unparsable extra leaves mVerifyInfo unchanged; a parse error is only
        // logged.
        final byte[] bytes = intent.getByteArrayExtra(ExtraKey.VERIFY_INFO);
        if (null != bytes) {
          try {
            verifyInfo = Security.VerifyInfo.parseFrom(bytes);
            mVerifyInfo = verifyInfo;
          } catch (Exception e) {
            com.tencent.wework.common.utils.Log.e(TAG, "Security.VerifyInfo parse error");
          }
        }
      }
      // An absent flag means false, which selects the message-only mode.
      isNeedAuth = intent.getBooleanExtra(ExtraKey.NEED_AUTH, false);
    }
  }

  private void doVerify() {
    com.tencent.wework.common.utils.Log.d(TAG, "doVerify");
    // Either callback dismisses this progress dialog when it answers.
    showProgress(WwUtil.getString(R.string.common_waiting));
    if (hasAuthInfo) {
      if (2 == mVerifyType) {
        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.EncryptAuthMail, 1);
      } else if (3 == mVerifyType) {
        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.EncryptAuthMobile, 1);
      }
      // With usable info a captcha is requested at once, and the stored type selects which
      // statistic is counted first.
      MessageEncryptUtil.SendCaptcha(mSendCaptchaCallback);
    } else {
      // Without usable info the SDK is queried first, and its callback may then request the
      // captcha.
      MessageEncryptUtil.getSdkVerifyInfo(mGetSdkVerifyInfoCallback);
    }
  }

  @Override
  public void onTPFEvent(String topic, int majorKey, int minorKey, int param1, Object data) {
    super.onTPFEvent(topic, majorKey, minorKey, param1, data);

    // Major key 2 on the captcha topic, or EVENT_CODE_FINISH on the activity-state topic, closes
    // the screen; other keys are ignored.
    if ("wework.msg.captcha.event".equals(topic)) {
      if (2 == majorKey) {
        finish();
      }
    } else if (EventTopic.TOPIC_ACTIVITY_STATE.equals(topic)) {
      if (EventCode.EVENT_CODE_FINISH == majorKey) {
        finish();
      }
    }
  }

  private SendCaptchaCallback mSendCaptchaCallback = new SendCaptchaCallback() {
    @Override
    public void onResult(int resultCode, boolean check_verify_info, byte[] verifyInfoBytes) {
      dismissProgress();
      Security.VerifyInfo verifyInfo = null;
      try {
        // A parse failure leaves verifyInfo null, which the checks below treat as having no info.
        verifyInfo = Security.VerifyInfo.parseFrom(verifyInfoBytes);
      } catch (Throwable e) {
        com.tencent.wework.common.utils.Log.w(TAG, "mSendCaptchaCallback ", e);
      }

      Log.d(TAG, "mSendCaptchaCallback", "SendCaptcha errorCode: ", resultCode,
          " srctype: ", mVerifyInfo != null ? mVerifyInfo.type : 0,
          mVerifyInfo != null ? StringUtil.utf8String(mVerifyInfo.info) : "",
          " check_verify_info: ", check_verify_info, verifyInfo == null ? "" : verifyInfo.type,
          verifyInfo == null ? "" : StringUtil.utf8String(verifyInfo.info));

      if (3 == resultCode) {
        // The result code is appended to the toast text.
        ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.do_not_need_check_permission) + resultCode);
        finish();
      }

      // When the result asks for a check, missing info or type 0 or 1 shows the no-verify wording
      // and stops, although a non-null type is still stored first. Otherwise the returned info
      // replaces the stored info, type and value.
      if (check_verify_info) {
        if (verifyInfo == null || verifyInfo.type == 0 || verifyInfo.type == 1) {
          if (verifyInfo != null) {
            mVerifyType = verifyInfo.type;
          }
          updateViewNoVerify();
          return;
        }
        mVerifyInfo = verifyInfo;
        mVerifyType = mVerifyInfo.type;
        mVerifyValue = StringUtil.utf8String(mVerifyInfo.info);
      }
      // Any other non-zero code shows the no-verify wording for the current type and does not
      // advance.
      if (0 != resultCode) {
        updateViewNoVerify();
        return;
      }
      StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.EncryptAuthInput, 1);
      // Code 0 counts the input statistic and opens the second step with the current type and
      // value.
      final Intent intent = LoginThirdPartAuthStep2Activity.obtainIntent(LoginThirdPartAuthActivity.this,
          mVerifyType, mVerifyValue);
      WwUtil.startActivitySafely(LoginThirdPartAuthActivity.this, intent);
    }
  };

  private GetSdkVerifyInfoCallback mGetSdkVerifyInfoCallback = new GetSdkVerifyInfoCallback() {
    @Override
    public void onResult(int resultCode, byte[] verifyInfoBytes) {
      dismissProgress();

      Security.VerifyInfo verifyInfo = null;
      try {
        verifyInfo = Security.VerifyInfo.parseFrom(verifyInfoBytes);
      } catch (Throwable e) {
        com.tencent.wework.common.utils.Log.w(TAG, "mGetSdkVerifyInfoCallback ", e);
      }
      Log.d(TAG, "mGetSdkVerifyInfoCallback", resultCode, "has sdkVerifyInfo", verifyInfo != null);
      // Assigned even when parsing failed. doVerify runs only in auth mode, so updateVerifyView
      // reaches updateAuthView, which recomputes hasAuthInfo from this value before the check
      // below.
      mVerifyInfo = verifyInfo;
      updateVerifyView();
      if (hasAuthInfo) {
        MessageEncryptUtil.SendCaptcha(mSendCaptchaCallback);
      }
    }
  };

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        // Returning true consumes the back key, so the activity stays open.
        return true;
      default:
        return super.onKeyDown(keyCode, event);
    }
  }

  /**
   * Sets the same sub-wording as updateAuthView but always makes it visible and leaves the other
   * views as they were. A type outside 0 to 3 keeps the previous text.
   */
  private void updateViewNoVerify() {
    // verify type: 2 mail, 3 mobile, 0 no verify type, 1 user mismatch
    if (2 == mVerifyType) {
      mSubWording.setText(WwUtil.getString(R.string.login_third_part_auth_no_verify_wording,
          WwUtil.getString(R.string.setting_mail)));
    }
    else if (3 == mVerifyType){
      mSubWording.setText(WwUtil.getString(R.string.login_third_part_auth_no_verify_wording,
          WwUtil.getString(R.string.setting_mobile)));
    }
    else if (0 == mVerifyType){
      mSubWording.setText(WwUtil.getString(R.string.login_third_part_auth_no_verify_wording,
          WwUtil.getString(R.string.login_third_part_no_verify_type)));
    }
    else if (1 == mVerifyType) {
      mSubWording.setText(WwUtil.getString(R.string.login_third_part_user_no_match));
    }
    mSubWording.setVisibility(View.VISIBLE);
  }

  @Override
  public void onResume() {
    super.onResume();
    WwLog.d(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY onResume: ", AccountHelper.getCorpId());
  }

  @Override
  public void onPause() {
    super.onPause();
    WwLog.d(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY onPause: ", AccountHelper.getCorpId());
  }

  public static class EventCode {
    /**
     * The activity-state event's major key that closes this screen.
     */
    public static final int EVENT_CODE_FINISH = 100;
  }

  public static class EventTopic {
    /**
     * Topic subscribed in onCreate alongside the captcha topic.
     */
    public static final String TOPIC_ACTIVITY_STATE = "topic_activity_state";
  }

  /**
   * Intent extra names shared by obtainIntent and processIntent.
   */
  public static class ExtraKey {
    public static final String VERIFY_INFO = "verify_info";
    public static final String NEED_AUTH = "need_auth";
  }
}
