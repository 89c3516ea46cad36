/*
 * Collects a mailbox password and verifies it by one of three routes. A custom mail configuration
 * passed as bytes goes to the mail service Auth, type 5 accounts are checked through the
 * department service, and type 6 accounts sign in through the wlogin helper and then call Auth.
 * The "func" and "mail_config" arguments fix the route at creation, and verify() dispatches on
 * them. Asynchronous callbacks loop back through lazily built image-code and SMS-code dialogs
 * until a success hands off to MailVerifyActivity.onResultOk. Progress display belongs to the host
 * activity, and mSigUser and mTimeLimit carry state between login steps.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.VerifyInputView;
import com.tencent.wework.common.views.WwDialog;
import com.tencent.wework.enterprise.mail.model.MailAuthHelper;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.foundation.callback.ChangeEmailVerifyCodeCallback;
import com.tencent.weworklocal.foundation.callback.MailAuthCallback;
import com.tencent.weworklocal.foundation.callback.VerifyBizmailCodePasswordCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.MailService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.MailConfig;
import com.tencent.weworklocal.login.model.AccountHelper;

import oicq.wlogin_sdk.devicelock.DevlockInfo;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.ErrMsg;

/**
 * Implements the top bar listener so the fragment can turn a tap on the back icon into back
 * navigation.
 */
public class MailPasswordInputFragment extends SuperFragment implements TopBarView.IOnButtonClickedListener {
	private static final String TAG = "mail_pass";

	private TopBarView mTopBarView = null;

	/**
	 * Read from the "func" argument. Values 1 and 2 take the address from "mail_addr", and 3 uses
	 * the logged-in user's email. Any value <= 0, including the -1 default left when the argument
	 * is missing, closes the fragment at once.
	 */
	private int mFunc = -1;
	private View verifyView = null;
	/**
	 * One signature object is handed to every wlogin helper call here, so the password, picture
	 * and SMS steps of a single sign-in share the same login state.
	 */
	private WUserSigInfo mSigUser = new WUserSigInfo();
	/**
	 * Image-code dialog, built on first use and reused after that. verify() reads its input only
	 * while it is showing.
	 */
	private WwDialog mDialog = null;
	private WwDialog mPwdDialog = null;
	private View pwdView = null;
	/**
	 * SMS input view, created together with mSmsDialog and reused by every later call to
	 * showSmsCodeInputDialog.
	 */
	private VerifyInputView smsverifyView = null;
	private WwDialog mSmsDialog = null;

	/**
	 * Stays 5 unless MailUtil.isQQMail matches the address in onCreateView. It picks both the UI
	 * strings and the branch that verify() takes.
	 */
	private int mType = 5; // 5: biz mail, 6: QQ mail
	/**
	 * Parsed from the "mail_config" bytes. When it is non-null, verify() takes the configuration
	 * branch whatever mType is.
	 */
	private MailConfig.MailConfigInfo mMailConfigInfo = null; // 用于单独自定义配置邮箱的情况
	/**
	 * Resend countdown taken from DevlockInfo.TimeLimit or from OnRefreshSMSData.
	 * showSmsCodeInputDialog applies it only when no error message is shown.
	 */
	private int mTimeLimit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.mail_verify_layout, null);

		// Each argument is read in its own try block. A missing "func" leaves -1, and a missing or
		// unparsable "mail_config" leaves the config null, without aborting the other read.
		try {
			mFunc = getArguments().getInt("func");
		} catch (Throwable th) {}
		try {
			byte[] config = getArguments().getByteArray("mail_config");
			mMailConfigInfo = MailConfig.MailConfigInfo.parseFrom(config);
		} catch (Throwable th) {}
		// With no positive func, getMailAddr has no address source and would return "", so the
		// fragment finishes. The inflated root is still returned because onCreateView must return
		// a view.
		if (mFunc <= 0) {
			finish();
			return mRootView;
		}
		// The type is settled before initUI because the titles and the password hint depend on it.
		if (MailUtil.isQQMail(getMailAddr()))
			mType = 6;

		initUI();

		return mRootView;
	}

	private void initUI() {
		mTopBarView = (TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, MailVerifyActivity.getTopBarTitle());
		mTopBarView.setOnButtonClickedListener(this);

		// Funcs 1 and 2 show the title with a blank subtitle, and func 3 shows the logged-in email
		// as the subtitle. Any other func leaves both texts as the layout sets them.
		if (mFunc == 1 || mFunc == 2) {
			((TextView) mRootView.findViewById(R.id.textView1)).setText(mType == 6 ? R.string.mail_passwd_title_1qq : R.string.mail_passwd_title_1);
			((TextView) mRootView.findViewById(R.id.textView2)).setText(" ");
		} else if (mFunc == 3) {
			((TextView) mRootView.findViewById(R.id.textView1)).setText(mType == 6 ? R.string.mail_passwd_title_2qq : R.string.mail_passwd_title_2);
			final TextView v = (TextView) mRootView.findViewById(R.id.textView2);
			// getLoginUserInfo returns the current info, which is used right away below. It also
			// registers a callback that rewrites the subtitle if the user info updates later.
			UserInfo userInfo = AccountHelper.getLoginUserInfo(new UserInfo.IUserInfoUpdate() {
				@Override
				public void onUserInfoUpdate(User user, UserInfo userInfo) {
					v.setText(userInfo.mEmail);
				}
			});
			v.setText(userInfo.mEmail);
		}
		((TextView) mRootView.findViewById(R.id.textView3)).setText(" ");
		final TextView bt = (TextView) mRootView.findViewById(R.id.button1);
		bt.setText(R.string.common_ok);
		final EditText et = (EditText) mRootView.findViewById(R.id.editText1);
		et.setHint(mType == 6 ? R.string.mail_passwd_input_hint_qq : R.string.mail_passwd_input_hint);
		// Masks the entry as a password field.
		et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the OK button enabled only while the password field holds at least one
				// character.
				bt.setEnabled(et.getText() != null && et.getText().length() > 0);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		// The watcher fires only on changes, so the initial enabled state is set here by hand.
		bt.setEnabled(et.getText() != null && et.getText().length() > 0);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verify();
			}
		});
		WwUtil.showSoftInput(et);

		WwLog.d(TAG, "init", mFunc);
	}

	/**
	 * Progress lives on the host activity. Any exception, such as a host that is not a
	 * MailVerifyActivity or a detached fragment, is swallowed so the call becomes a no-op.
	 */
	private void checkAndDismisProgress() {
		try {
			((MailVerifyActivity)getActivity()).checkAndDismisProgress();
		} catch (Exception e) {}
	}

	private void checkAndShowProgress() {
		try {
			((MailVerifyActivity)getActivity()).checkAndShowProgress();
		} catch (Exception e) {}
	}

	@Override
	public void onTopBarViewButtonClicked(View topBar, int id) {
    	// Only the icon button navigates back. LEFT_BUTTON2 just carries the title text.
    	if (id == TopBarView.ButtonID.LEFT_BUTTON1) {
			onBackClick();
		}
	}

	private void dismissVerifyInputDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * The dialog and its buttons are built only on the first call. Every call then refreshes the
	 * image, clears the input and sets the error state. An err of 100 shows the code-error text in
	 * the hint slot and colours the underline as an error. Any other err hides the hint and
	 * restores the normal colour.
	 */
	private void showVerifyInputDialog(Bitmap bitmap, final int err) {
		WwLog.d(TAG, "showVerifyInputDialog", mFunc, err, mDialog, bitmap);
		if (mDialog == null) {
			mDialog = new WwDialog(getActivity());
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(true);

			verifyView = LayoutInflater.from(getActivity()).inflate(R.layout.verify_img_dialog_layout, null);
			mDialog.setContentView(verifyView, new android.view.ViewGroup.LayoutParams(WwUtil.getDimen(R.dimen.common_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT));

			View cancelBtn = verifyView.findViewById(com.tenpay.R.id.cancel_btn);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			// Confirm reuses verify(), which picks up the typed code because the dialog is showing
			// at that moment.
			View sureBtn = verifyView.findViewById(R.id.confirm_btn);
			sureBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					verify();
				}
			});

			View imgCode = verifyView.findViewById(R.id.verify_code_img);
			imgCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the image asks for a new one. For type 6 the result arrives in
					// OnRefreshPictureData of the listener installed by verifyQQMail. For type 5
					// it goes through changeBizMailCode.
					if (mType == 6)
						Application.getInstance().GetWtloginHelper().RefreshPictureData(getMailAddr(), mSigUser);
					else if (mType == 5)
						changeBizMailCode();
				}
			});
		} else {
			// An existing dialog that is not showing is dismissed anyway before it is shown again
			// further down.
			if (mDialog.isShowing()) {
				WwLog.d(TAG, "showVerifyInputDialog isShowing", mFunc, err);
			} else {
				mDialog.dismiss();
			}
		}
		// A null bitmap, for example when decoding failed, leaves the previous image in place.
		if (bitmap != null) {
			((ImageView) verifyView.findViewById(R.id.verify_code_img)).setImageBitmap(bitmap);
		}

		final EditText et = (EditText) verifyView.findViewById(R.id.verify_input_code);
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				verifyView.findViewById(R.id.confirm_btn).setEnabled(et.getText() != null && et.getText().length() > 0);
				// Typing a code hides the error hint and resets the underline. The hint returns
				// only on a later call with err 100.
				if (et.getText() != null && et.getText().length() > 0) {
					verifyView.findViewById(R.id.verify_get_code).setVisibility(View.GONE);
					verifyView.findViewById(R.id.line).setBackgroundColor(WwUtil.getColor(R.color.mail_info_input_line));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		// Clears any earlier code. The button state is set explicitly on the next line rather than
		// relying on the watcher.
		et.setText("");
		verifyView.findViewById(R.id.confirm_btn).setEnabled(et.getText() != null && et.getText().length() > 0);
		TextView retryGetCodeBtn = (TextView) verifyView.findViewById(R.id.verify_get_code);
		if (err == 100) {
			retryGetCodeBtn.setText(R.string.login_verify_fail_code_error);
			retryGetCodeBtn.setEnabled(false);
			retryGetCodeBtn.setVisibility(View.VISIBLE);
			verifyView.findViewById(R.id.line).setBackgroundColor(WwUtil.getColor(R.color.mail_info_code_err));
		} else {
			retryGetCodeBtn.setText(R.string.mail_info_change_code);
			retryGetCodeBtn.setEnabled(true);
			retryGetCodeBtn.setVisibility(View.GONE);
			verifyView.findViewById(R.id.line).setBackgroundColor(WwUtil.getColor(R.color.mail_info_input_line));
		}
		// show() can throw, for instance once the activity window is gone. The failure is logged
		// and the dialog simply stays hidden.
		try {
			if (!mDialog.isShowing()) {
				mDialog.show();
				WwUtil.showSoftInput(et);
			} else {
				WwUtil.showSoftInput(et);
			}
		} catch (Exception e) {
			WwLog.w(TAG, e.getMessage());
		}
	}

	private void dismissSmsDialog() {
		if (mSmsDialog != null) {
			mSmsDialog.dismiss();
		}
	}

	/**
	 * Builds the SMS dialog on first use. "Get code" requests a new SMS through RefreshSMSData,
	 * whose answer comes back in OnRefreshSMSData. Confirm submits the code bytes through
	 * CheckSMSAndGetSt, answered in OnCheckSMSAndGetSt. Cancel only closes the dialog.
	 */
	private void showSmsCodeInputDialog(int errCode) {
		if (mSmsDialog == null) {
			mSmsDialog = new WwDialog(getActivity());
			mSmsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mSmsDialog.setCanceledOnTouchOutside(false);
			mSmsDialog.setCancelable(true);

			mSmsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mSmsDialog.setCanceledOnTouchOutside(false);
			mSmsDialog.setCancelable(true);

			smsverifyView = new VerifyInputView(getActivity());
			smsverifyView.setTitle(WwUtil.getString(R.string.login_mobile_verify));
			mSmsDialog.setContentView(smsverifyView, new android.view.ViewGroup.LayoutParams(WwUtil.getDimen(R.dimen.common_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT));
			smsverifyView.setVerifyLisener(new VerifyInputView.IVerifyLisener() {
				@Override
				public boolean onGetVerifyCode(VerifyInputView view) {
					Application.getInstance().GetWtloginHelper().RefreshSMSData(getMailAddr(), 0x0a, mSigUser);
					return true;
				}
				@Override
				public void onVerifyWithCode(VerifyInputView view, String code, boolean cancel) {
					if (cancel) {
						dismissSmsDialog();
						return;
					}

					WwUtil.hideSoftInput(smsverifyView);

					// Progress stays up until OnCheckSMSAndGetSt either reopens this dialog or
					// verifySecondPwd's Auth callback finishes.
					checkAndShowProgress();
					Application.getInstance().GetWtloginHelper().CheckSMSAndGetSt(getMailAddr(), code.getBytes(), mSigUser);
				}
			});
		} else {
			if (mSmsDialog.isShowing()) {
				WwLog.d(TAG, "showSmsCodeInputDialog isShowing", mFunc, errCode);
			} else {
				mSmsDialog.dismiss();
			}
		}
		// Every call resets the resend control and clears the input. An errCode of 100 shows the
		// failure message with no countdown. Any other value clears the message and restarts the
		// countdown from mTimeLimit.
		smsverifyView.resetGetVerifyCode();
		smsverifyView.setInputText("");
		if (errCode == 100) {
			smsverifyView.setMessage(WwUtil.getString(R.string.login_verify_fail_code_error), true);
		} else {
			smsverifyView.setMessage("", false);
			smsverifyView.setResendTime(mTimeLimit);
		}

		try {
			if (!mSmsDialog.isShowing()) {
				mSmsDialog.show();
			}
		} catch (Exception e) {
			WwLog.w(TAG, e.getMessage());
		}
	}

	private void dismissSecondPasswdInputDialog() {
		if (mPwdDialog != null) {
			mPwdDialog.dismiss();
		}
	}

	@SuppressLint("InflateParams")
	private void showSecondPasswdInputDialog(final String userAccount, int errCode) {
		WwLog.d(TAG, "showSecondPasswdInputDialog");
		if (mPwdDialog == null) {
			mPwdDialog = new WwDialog(getActivity());
			mPwdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mPwdDialog.setCanceledOnTouchOutside(false);
			mPwdDialog.setCancelable(true);

			pwdView = LayoutInflater.from(getActivity()).inflate(R.layout.pwd_input_dialog_layout, null);
			mPwdDialog.setContentView(pwdView, new android.view.ViewGroup.LayoutParams(WwUtil.getDimen(R.dimen.common_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT));

			View cancelBtn = pwdView.findViewById(com.tenpay.R.id.cancel_btn);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mPwdDialog.dismiss();
				}
			});
			View sureBtn = pwdView.findViewById(R.id.confirm_btn);
			sureBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					verifySecondPwd(userAccount);
				}
			});
		} else {
			if (mPwdDialog.isShowing()) {
				WwLog.d(TAG, "showSecondPasswdInputDialog isShowing", mFunc);
			} else {
				mPwdDialog.dismiss();
			}
		}

		final EditText et = (EditText) pwdView.findViewById(R.id.verify_input_code);
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				pwdView.findViewById(R.id.confirm_btn).setEnabled(et.getText() != null && et.getText().length() > 0);
				if (et.getText() != null && et.getText().length() > 0) {
					pwdView.findViewById(R.id.verify_msg).setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		et.setText("");
		pwdView.findViewById(R.id.confirm_btn).setEnabled(et.getText() != null && et.getText().length() > 0);
		TextView retryGetmsgCodeBtn = (TextView) pwdView.findViewById(R.id.verify_msg);
		if (errCode == 100) {
			retryGetmsgCodeBtn.setVisibility(View.VISIBLE);
		} else {
			retryGetmsgCodeBtn.setVisibility(View.GONE);
		}
		try {
			if (!mPwdDialog.isShowing()) {
				mPwdDialog.show();
				WwUtil.showSoftInput(et);
			} else {
				WwUtil.showSoftInput(et);
			}
		} catch (Exception e) {
			WwLog.w(TAG, e.getMessage());
		}
	}

	/**
	 * Runs after each successful wlogin step. It closes the image and SMS dialogs, fills a type 6
	 * config from GetDefaultProtocolInfo and passes it to Auth. The clear flag is true when
	 * isDifferntEmail reports errCode 1. Auth result 100 or 2 opens MailPassword2InputFragment, 0
	 * reports success in mode 0, and anything else shows a network toast.
	 */
	private void verifySecondPwd(final String userAccount) {
		dismissVerifyInputDialog();
		dismissSmsDialog();
		// The password stays empty unless the second-password dialog is on screen when this runs.
		String passwd = "";
		if (mPwdDialog != null && mPwdDialog.isShowing()) {
			passwd = ((EditText) pwdView.findViewById(R.id.verify_input_code)).getText().toString();
		}
		final MailConfig.MailConfigInfo defaultProtocolInfo = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetDefaultProtocolInfo(userAccount);
		// Overwrites the default record so its type, user, address and password all match the
		// account that just signed in.
		defaultProtocolInfo.type = 6;
		defaultProtocolInfo.user = userAccount;
		defaultProtocolInfo.emailAddress = userAccount;
		defaultProtocolInfo.pwd = passwd;
		// Callers on the wlogin path may already be showing progress. Either way, the Auth
		// callback below dismisses it.
		checkAndShowProgress();
		MailUtil.isDifferntEmail(userAccount, new CommonCallbacks.ICallback() {
			@Override
			public void commonCallback(final int errCode, int wwCode, int para, String errMsg, Object object) {
				Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().Auth(MessageNano.toByteArray(defaultProtocolInfo), errCode == 1, new MailAuthCallback() {
					@Override
					public void onResult(int errorCode) {
						checkAndDismisProgress();
						if (errorCode == 100 || errorCode == 2) { // 密码错误或者需要二次密码
							SuperFragment fragment = new MailPassword2InputFragment();
							// The copied arguments keep func and any config for the next fragment,
							// with the account added so it knows which mailbox to ask for.
							Bundle bundle = new Bundle(getArguments());
							bundle.putString("mail_account", userAccount);
							fragment.setFragmentContainer(R.layout.fragment_container);
							fragment.setArguments(bundle);
							addFragment(fragment, R.id.fragment_container);
						} else if (errorCode == 0) { // 成功
							dismissSecondPasswdInputDialog();
							((MailVerifyActivity) getActivity()).onResultOk(getMailAddr(), 0, errCode == 1);
						} else {
							ToastUtil.showToast(R.string.mail_net_error_tip, Toast.LENGTH_LONG);
							dismissSecondPasswdInputDialog();
						}
					}
				});
			}
		});
	}

	/**
	 * The address is re-read on every call rather than cached. Func 3 queries the login info
	 * without registering an update callback. Any other func yields "".
	 */
	private String getMailAddr() {
		if (mFunc == 1 || mFunc == 2) {
			return getArguments().getString("mail_addr");
		} else if (mFunc == 3) {
			UserInfo logUserInfo = AccountHelper.getLoginUserInfo(null);
			return logUserInfo.mEmail;
		}
		return "";
	}

	/**
	 * Asks the department service for a new type 5 image code, sending the address and the current
	 * password text. Empty data or an image that fails to decode gives a toast. Otherwise the
	 * dialog shows with the callback's errCode, so 100 also marks the previous code as wrong.
	 */
	private void changeBizMailCode() {
		String mailAddr = getMailAddr();
		WwLog.d(TAG, "changeCode", mFunc, mailAddr);

		//获取验证码
		EditText et = (EditText) mRootView.findViewById(R.id.editText1);
		Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().ChangeEmailVerifyCode(mailAddr, et.getText().toString(),
				new ChangeEmailVerifyCodeCallback() {
					@Override
					public void onResult(int errCode, byte[] data) {
						WwLog.d(TAG, "changeCode onResult", mFunc, errCode);
						if (data == null || data.length <= 0) {
							ToastUtil.showToast(R.string.mail_info_change_code_err, Toast.LENGTH_LONG);
						} else {
							Bitmap mBitmap = ImageUtils.getBitmap(data, 290f, null);
							if (mBitmap == null) {
								ToastUtil.showToast(R.string.mail_info_change_code_err, Toast.LENGTH_LONG);
							} else {
								showVerifyInputDialog(mBitmap, errCode);
							}
						}
					}
				});
	}

	/**
	 * Shared entry for the OK button and the image dialog's confirm. The network check comes
	 * first. A code is sent only while the image dialog is visible, so a tap on OK after closing
	 * that dialog retries with an empty code.
	 */
	private void verify() {
		if (!NetworkUtil.isNetworkConnected()) {
			ToastUtil.showToast(R.string.mail_net_error_tip, Toast.LENGTH_LONG);
			return;
		}

		String mailAddr = getMailAddr();
		EditText et = (EditText) mRootView.findViewById(R.id.editText1);
		String code = "";
		if (mDialog != null && mDialog.isShowing()) {
			code = ((EditText) verifyView.findViewById(R.id.verify_input_code)).getText().toString();
		}
		WwLog.log(4, TAG, "verify, mFunc: " + mFunc + ", mailaddr: " + mailAddr + ", code: " + code);
		// A custom configuration takes priority over the type check, and a type other than 5 or 6
		// does nothing.
		if (mMailConfigInfo != null) {
			verifyConfigMail(et.getText().toString());
		} else {
			if (mType == 5) { // 企业邮箱
				verifyBizMail(mailAddr, et.getText().toString(), code);
			} else if (mType == 6) { // qq邮箱
				verifyQQMail(mailAddr, et.getText().toString(), code);
			}
		}
	}

	/**
	 * An empty receive host means no server settings have been entered yet. In that case the
	 * password and original arguments go to MailConfigActivity for result under request code 2
	 * instead of calling Auth. Otherwise the password is stored into the config, and Auth is
	 * called with clear set to true.
	 */
	private void verifyConfigMail(final String password) {
		if (TextUtils.isEmpty(mMailConfigInfo.recvHost)) { // 未填配置信息
			Intent intent = MailConfigActivity.obtainIntent(getActivity(), getMailAddr(), password);
			intent.putExtras(getArguments());
			getActivity().startActivityForResult(intent, 2); // 配置邮箱
			return;
		}
		mMailConfigInfo.pwd = password;
		checkAndShowProgress(); // 等待
		MailService.getService().Auth(MessageNano.toByteArray(mMailConfigInfo), true, new MailAuthCallback() {
			@Override
			public void onResult(int errCode) {
				WwLog.i(TAG, "onResult 请求回调 errorCode: " + errCode);
				checkAndDismisProgress(); // 取消等待
				// Result 0 reports success in mode 2 with clear true. 101 and 103 show a dialog
				// and keep the user here. Every other code reopens the configuration screen with a
				// toast.
				if (errCode == 0) {
					((MailVerifyActivity) getActivity()).onResultOk(getMailAddr(), 2, true); // 登录成功
				} else if (errCode == 101) {
					DialogUtil.showCommonDialog(getActivity(), WwUtil.getString(R.string.mail_error_dialog_title), WwUtil.getString(R.string.mail_error_dialog_tip_too_many), getString(R.string.common_ok), null);
				} else if (errCode == 103) {
					DialogUtil.showCommonDialog(getActivity(), WwUtil.getString(R.string.mail_error_dialog_title2), WwUtil.getString(R.string.mail_error_dialog_tip_ssl_old), getString(R.string.common_ok), null);
				} else {
					// The toast text is tailored only for errCode 2, by protocol type 1, 3 or 4.
					// For example, errCode 2 with type 3 picks mail_error_dialog_tip_pop, while
					// errCode 5 with type 3 keeps the generic text.
					int resId = R.string.mail_error_dialog_tip_other;
					if (errCode == 2) {
						if (mMailConfigInfo.type == 1) {
							resId = R.string.mail_error_dialog_tip_imap;
						} else if (mMailConfigInfo.type == 3) {
							resId = R.string.mail_error_dialog_tip_pop;
						} else if (mMailConfigInfo.type == 4) {
							resId = R.string.mail_error_dialog_tip_as;
						}
					}
					Intent intent = MailConfigActivity.obtainIntent(getActivity(), getMailAddr(), password);
					intent.putExtras(getArguments());
					getActivity().startActivityForResult(intent, 2); // 配置邮箱
					ToastUtil.showToast(resId, Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Each call installs a fresh listener on the shared wlogin helper, so later helper callbacks,
	 * including image refreshes and SMS resends started from the dialogs, land here. The flow runs
	 * password, then optionally image code, then optionally SMS device lock, and ends in
	 * verifySecondPwd.
	 */
	private void verifyQQMail(final String mailAddr, String passwd, String code) {
		checkAndShowProgress();
		WtloginListener mWtloginListener = new WtloginListener() {
			@Override
			public void OnGetStWithPasswd(String userAccount, long uin, int appid, long dwMainSigMap, String account, WUserSigInfo userSig, int err, ErrMsg errMsg) {
				WwLog.d(TAG, "OnGetStWithPasswd", err, errMsg);
				// Progress is left up on success because verifySecondPwd's Auth callback dismisses
				// it.
				if (err == 0) { // 可以继续验证
					verifySecondPwd(userAccount);
				} else if (err == 2) { // 输入验证码
					checkAndDismisProgress();
					byte[] data = Application.getInstance().GetWtloginHelper().GetPictureData(userAccount);
					// With no image available, the server's message is shown if there is one,
					// otherwise a generic network toast.
					if (data != null && data.length > 0) {
						Bitmap bitmap = ImageUtils.getBitmap(data, 290f, null);
						showVerifyInputDialog(bitmap, 0);
					} else if (errMsg != null && !TextUtils.isEmpty(errMsg.getMessage())) {
						ToastUtil.showToast(errMsg.getMessage(), Toast.LENGTH_LONG);
					} else {
						ToastUtil.showToast(R.string.mail_net_error_tip, Toast.LENGTH_LONG);
					}
				} else if (err == 160) { // 新设备登录
					// The image dialog gives way to the SMS step. A null DevlockInfo ends the flow
					// with the progress cleared and no message.
					dismissVerifyInputDialog();
					DevlockInfo info = Application.getInstance().GetWtloginHelper().GetDevLockInfo(userAccount);
					if (info == null) {
						checkAndDismisProgress();
						return;
					}

					WwLog.d(TAG, "DevlockInfo countrycode:" + info.CountryCode +
							" mobile:" + info.Mobile +
							" smscodestatus:" + info.MbItemSmsCodeStatus +
							" availablemsgcnt:" + info.AvailableMsgCount +
							" timelimit:" + info.TimeLimit);

					// Mobile type 0 is used when a cached number exists and 1 when it does not.
					// This is set before RefreshSMSData so the SMS request uses it.
					if (!TextUtils.isEmpty(info.Mobile)) {  // 本地有缓存的手机号
						Application.getInstance().GetWtloginHelper().SetDevlockMobileType(0);
					} else { // 本地无缓存的手机号
						Application.getInstance().GetWtloginHelper().SetDevlockMobileType(1);
					}
					mTimeLimit = info.TimeLimit;
					// Progress is kept until OnRefreshSMSData opens the SMS dialog or reports an
					// error.
					Application.getInstance().GetWtloginHelper().RefreshSMSData(userAccount, 0x0a, mSigUser);
				} else {
					// Any other code closes every dialog and shows the type 6 password error.
					checkAndDismisProgress();
					ToastUtil.showToast(R.string.mail_passwd_error_tip_qq, Toast.LENGTH_LONG);
					dismissVerifyInputDialog();
					dismissSmsDialog();
				}
			}

			@Override
			public void OnCheckPictureAndGetSt(String userAccount, byte[] data, WUserSigInfo userSig, int err, ErrMsg errMsg) {
				WwLog.d(TAG, "OnCheckPictureAndGetSt err: " + err, errMsg);
				// A rejected code gets a new image shown with 100, so the dialog displays the
				// error state. This differs from the 0 passed when the first image appears.
				if (err == 2) { // 验证码错误，刷新验证码
					checkAndDismisProgress();
					byte[] cData = Application.getInstance().GetWtloginHelper().GetPictureData(userAccount);
					if (cData != null && cData.length > 0) {
						Bitmap bitmap = ImageUtils.getBitmap(cData, 290f, null);
						showVerifyInputDialog(bitmap, 100);
					} else if (errMsg != null && !TextUtils.isEmpty(errMsg.getMessage())) {
						ToastUtil.showToast(errMsg.getMessage(), Toast.LENGTH_LONG);
					} else {
						ToastUtil.showToast(R.string.mail_net_error_tip, Toast.LENGTH_LONG);
					}
				} else if (err == 160) { // 设备锁
					dismissVerifyInputDialog();
					DevlockInfo info = Application.getInstance().GetWtloginHelper().GetDevLockInfo(userAccount);
					if (info == null) {
						checkAndDismisProgress();
						return;
					}

					WwLog.d(TAG, "DevlockInfo countrycode:" + info.CountryCode +
							" mobile:" + info.Mobile +
							" smscodestatus:" + info.MbItemSmsCodeStatus +
							" availablemsgcnt:" + info.AvailableMsgCount +
							" timelimit:" + info.TimeLimit);

					if (!TextUtils.isEmpty(info.Mobile)) {  // 本地有缓存的手机号
						Application.getInstance().GetWtloginHelper().SetDevlockMobileType(0);
					} else { // 本地无缓存的手机号
						Application.getInstance().GetWtloginHelper().SetDevlockMobileType(1);
					}
					mTimeLimit = info.TimeLimit;
					Application.getInstance().GetWtloginHelper().RefreshSMSData(userAccount, 0x0a, mSigUser);
				} else if (err == 0) {
					verifySecondPwd(userAccount);
				} else {
					dismissVerifyInputDialog();
					dismissSmsDialog();
					checkAndDismisProgress();
					ToastUtil.showToast(R.string.mail_passwd_error_tip, Toast.LENGTH_LONG);

					WwLog.d(TAG, "time_difference:" + Application.getInstance().GetWtloginHelper().GetTimeDifference());
				}
			}

			@Override
			public void OnRefreshPictureData(String userAccount, WUserSigInfo userSig, byte[] data, int err, ErrMsg errMsg) {
				WwLog.d(TAG, "OnRefreshPictureData err: " + err, errMsg);
				// Only a successful refresh updates the dialog. Other results are logged and the
				// current image stays.
				if (err == 0) {
					byte[] cData = Application.getInstance().GetWtloginHelper().GetPictureData(userAccount);
					if (cData != null && cData.length > 0) {
						Bitmap bitmap = ImageUtils.getBitmap(cData, 290f, null);
						showVerifyInputDialog(bitmap, 0);
					} else if (errMsg != null && !TextUtils.isEmpty(errMsg.getMessage())) {
						ToastUtil.showToast(errMsg.getMessage(), Toast.LENGTH_LONG);
					} else {
						ToastUtil.showToast(R.string.mail_net_error_tip, Toast.LENGTH_LONG);
					}
				}
			}

			@Override
			public void OnRefreshSMSData(String userAccount, long appid, WUserSigInfo userSigInfo, int remainMsgCnt, int timeLimit, int err, ErrMsg errMsg) {
				WwLog.d(TAG, "remainMsgCnt:" + remainMsgCnt + " timeLimit:" + timeLimit, err, errMsg);
				checkAndDismisProgress();
				// The SMS dialog opens only when the request succeeded and at least one message
				// remains. The callback's timeLimit replaces the value taken from DevlockInfo.
				if (err == 0 && remainMsgCnt > 0) {
					mTimeLimit = timeLimit;
					showSmsCodeInputDialog(0);
				} else {
					ToastUtil.showToast(errMsg.getMessage(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void OnCheckSMSAndGetSt(String userAccount, byte[] userInput, WUserSigInfo userSig, int err, ErrMsg errMsg) {
				WwLog.d(TAG, "OnCheckDevLockSms:" + err, errMsg);
				// A wrong SMS code reopens the same dialog with 100, which shows the failure
				// message and skips the countdown.
				if (err == 0) {
					verifySecondPwd(userAccount);
				} else {
					checkAndDismisProgress();
					showSmsCodeInputDialog(100);
				}
			}
		};
		// The listener is registered before the request so that request's callback reaches it.
		Application.getInstance().GetWtloginHelper().SetListener(mWtloginListener);
		// A non-empty image code means the password step already ran, so only the code is
		// submitted against the same mSigUser.
		if (!TextUtils.isEmpty(code)) {
			Application.getInstance().GetWtloginHelper().CheckPictureAndGetSt(mailAddr, code.getBytes(), mSigUser);
		} else {
			Application.getInstance().GetWtloginHelper().GetStWithPasswdReserved(mailAddr, MailAuthHelper.mAppid, MailAuthHelper.mMainSigMap, MailAuthHelper.mSubAppid, passwd, mSigUser);
		}
	}

	/**
	 * Sends address, password and image code (empty on the first try) to VerifyBizmailPassword. 99
	 * closes the image dialog so the password can be retyped. Any other non-zero code shows the
	 * returned image with that code, so 100 marks the code wrong. 0 builds a type 5 config and
	 * calls Auth.
	 */
	private void verifyBizMail(final String mailAddr, final String passwd, String code) {
		checkAndShowProgress();
		Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().VerifyBizmailPassword(mailAddr, passwd, code,
				new VerifyBizmailCodePasswordCallback() {
					@Override
					public void onResult(int errCode, byte[] data, String retUrl) {
						WwLog.d(TAG, "verifyBizMail onResult", errCode);
						if (errCode == 99) { // 密码错误
							checkAndDismisProgress();
							ToastUtil.showToast(R.string.mail_passwd_error_tip, Toast.LENGTH_LONG);
							dismissVerifyInputDialog();
						} else if (errCode != 0) { // 需要验证码
							checkAndDismisProgress();
							// A non-zero result without image data cannot be answered with a code,
							// so only a toast is shown.
							if (data != null && data.length > 0) {
								Bitmap bitmap = ImageUtils.getBitmap(data, 290f, null);
								showVerifyInputDialog(bitmap, errCode);
							} else {
								ToastUtil.showToast(R.string.mail_net_error_tip, Toast.LENGTH_LONG);
							}
						} else { // 验证成功，走登录流程
							final MailConfig.MailConfigInfo defaultProtocolInfo = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetDefaultProtocolInfo(mailAddr);
							defaultProtocolInfo.type = 5;
							defaultProtocolInfo.user = mailAddr;
							defaultProtocolInfo.emailAddress = mailAddr;
							defaultProtocolInfo.pwd = passwd;

							// The null-callback call uses the boolean return, unlike
							// verifySecondPwd, which reads the callback's errCode. The same flag
							// goes to Auth and to onResultOk.
							final boolean clear = MailUtil.isDifferntEmail(mailAddr, null);
							Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().Auth(MessageNano.toByteArray(defaultProtocolInfo), clear, new MailAuthCallback() {
								@Override
								public void onResult(int errCode) {
									// The progress shown at the start of verifyBizMail is
									// dismissed on this success path only after Auth answers.
									checkAndDismisProgress();
									if (errCode == 0) { // 登录成功
										((MailVerifyActivity) getActivity()).onResultOk(getMailAddr(), 0, clear);
									} else {
										ToastUtil.showToast(R.string.mail_net_error_tip, Toast.LENGTH_LONG);
									}
								}
							});
						}
					}
				});
	}
}
