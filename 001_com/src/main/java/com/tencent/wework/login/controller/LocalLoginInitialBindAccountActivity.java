/*
 * Screen for binding a local account the first time a WeChat sign-in is used. The user enters an
 * account and password, and the bind button sends them together with WeChat info decoded from the
 * launching intent. initData reads the serialized response and its type. initView wires the inputs
 * so the button is enabled only when both are filled. onBind then chooses plain or domain login. A
 * successful result on either path reaches loginWithWxLoginDataCallback, which opens the
 * enterprise info screen; that screen's result, handled in onActivityResult, closes this one.
 */
package com.tencent.wework.login.controller;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ClearableTextInputEditText;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WWIconButton;
import com.tencent.wework.enterprisemgr.controller.LocalNormalEnterpriseInfoActivity;
import com.tencent.wework.login.R;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.login.views.BigTitleView;
import com.tencent.weworklocal.foundation.callback.IADDomainLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.logic.GrandProfileService;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.login.model.AccountHelper;

import unnamed.WxInfoProto;

/**
 * 首次微信登录时绑定本地账号
 */
public class LocalLoginInitialBindAccountActivity extends SuperWxAuthActivity implements View.OnClickListener {
	private static final String TAG = "LocalLoginInitialBindAccountActivity";

	private TopBarView mTopBarView;
	private BigTitleView mBigTitleView;
	private WWIconButton mIconButton;
	private ClearableTextInputEditText mLocalLoginInputAccount;
	private ClearableTextInputEditText mLocalLoginInputPassword;

	private String mPassword;

	/**
	 * Intent extras: the serialized WeChat login response, and a type that chooses its parser. A
	 * type of 1 uses parseLocalWxAuthCodeRsp; any other value, including the default 0, uses
	 * parseSidWeixinLoginRsp.
	 */
	public static final String EXTRA_WX_INFO_RSP = "extra_wx_info_rsp";
	public static final String EXTRA_TYPE = "extra_type";

	private byte[] wxInfoByte;
	private int mType;

	public static Intent obtainIntent(Context context) {
		return new Intent(context, LocalLoginInitialBindAccountActivity.class);
	}

	public static void start(Context context, Intent intent, int requestCode) {
		// A null context falls back to the application context, so callers without an activity can
		// still launch this screen.
		if (context == null) {
			context = WwUtil.APPLICATION_CONTEXT;
		}

		WwUtil.startActivitySafely(context, requestCode, intent);
	}

	public static void start(Context context, Intent intent) {
		start(context, intent, -1);
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		// The layout is set here directly, and null is returned instead of an inflated view.
		setContentView(com.veltevio.wxwork.R.layout.local_login_wechat_first_bind_layout);
		return null;
	}

	@Override
	public void bindView() {
		super.bindView();
		mTopBarView = findViewById(R.id.top_bar_view);
		mBigTitleView = findViewById(R.id.big_title_view);
		mIconButton = findViewById(com.veltevio.wxwork.R.id.login_password_modification_button);
		mLocalLoginInputAccount = findViewById(com.veltevio.wxwork.R.id.local_login_input_name_view);
		mLocalLoginInputPassword = findViewById(com.veltevio.wxwork.R.id.local_login_input_password_view);
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		// The bytes are read once here and parsed only when the user taps bind, so every retry
		// reuses the same bytes.
		wxInfoByte = getIntent().getByteArrayExtra(EXTRA_WX_INFO_RSP);
		mType = getIntent().getIntExtra(EXTRA_TYPE, 0);
	}

	@Override
	public void initView() {
		super.initView();
		initTopBar();        //初始化TopBar
		mBigTitleView.setMainTitle(WwUtil.getString(R.string.login_wechat_first_bind));
		mBigTitleView.setSubTitle(WwUtil.getString(R.string.login_wechat_first_bind_tips));

		// Hints come from the account login type only when it reports support; otherwise the
		// layout's own hints remain.
		if (LoginModeUtil.getAccountLoginType().isSupport()) {
			mLocalLoginInputAccount.setHint(LoginModeUtil.getAccountLoginType().getAccountInputHint());
			mLocalLoginInputPassword.setHint(LoginModeUtil.getAccountLoginType().getPasswordInputHint());
		}

		mLocalLoginInputAccount.addTextChangedListener(textWatcher);
		mLocalLoginInputPassword.addTextChangedListener(textWatcher);
		mIconButton.setOnClickListener(this);
		// Starts disabled because both inputs are empty. The text watcher enables it once both
		// fields have text.
		ViewUtil.setViewEnable(mIconButton, false);

	}

	@Override
	public int getTopBarBackgroundColor() {
		return WwUtil.getColor(R.color.white);
	}

	@Override
	public boolean isLoginActivity() {
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		WwUtil.hideSoftInput(this);
	}

	@Override
	public void onClick(View v) {
		// Only the bind button is registered with this listener, in initView.
		if (v.getId() == com.veltevio.wxwork.R.id.login_password_modification_button) {
			onBind();
		}
	}

	private void initTopBar() {
		mTopBarView.setVisibility(View.VISIBLE);
		mTopBarView.setDefaultWhiteStyle("");
		mTopBarView.setBackgroundResource(R.color.white);
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_blue, -1);
		mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
		mTopBarView.setOnButtonClickedListener((v, buttonType) -> {
			// A button type of 1 from the top bar closes the screen; other button types are
			// ignored.
			if (buttonType == 1) {
				finish();
			}
		});

	}

	private void onBind() {
		// Without a network the user sees a dialog, and no parse or login request is attempted.
		if (!NetworkUtil.isNetworkConnected()) {
			DialogUtil.showCommonDialog(this, null,
					WwUtil.getString(R.string.wording_no_network_text),
					WwUtil.getString(R.string.common_ok), null);
			return;
		}

		String account = mLocalLoginInputAccount.getText().toString();
		mPassword = mLocalLoginInputPassword.getText().toString();


		// mType selects the parser for wxInfoByte. The parsed localWxInfo is kept in a field
		// because the login callback later reads its avatar URL.
		if (mType == 1) {
			localWxInfo = GrandProfileService.parseLocalWxAuthCodeRsp(wxInfoByte).localWxInfo;
		} else {
			localWxInfo = GrandProfileService.parseSidWeixinLoginRsp(wxInfoByte).localWxInfo;
		}


		int authType = WwUtil.IWWUTIL_DELEGATE.getAuthType();
		// A positive auth type plus a configured public key selects domain login, which uses the
		// RSA public key. Otherwise the account and password go to plain login with the WeChat
		// info.
		if (authType <= 0 || !WwConfig.hasPublicKey()) {
			// 非域登录，正常登录
			LocalLoginEngine.localLoginWithWxInfoAndAliasPwd(this, account, mPassword,
					localWxInfo, loginWithWxLoginDataCallback);
		} else {
			// 走域登录接口
			LocalLoginEngine.adDomainLogin(account, mPassword,
					localWxInfo, ConfigFactory.getRSAPublicKey(),
					new IADDomainLoginCallback() {
						@Override
						public void onLogin(int serverCode, int localCode, int step, byte[] errorMessage, byte[] result) {
							// The button is restored before the result is checked, so it is usable
							// again after an error as well as after success.
							updateButtonState(false);
							if (serverCode != 0) {
								String errorInfo = LocalLoginEngine.getLoginErrorInfo(serverCode, localCode, step,
										StringUtil.getStringFromUTF8ByteString(errorMessage));
								handleLoginErrorCode(serverCode, localCode, step, errorInfo, null, "", "");
							} else {
								try {
									// The domain response carries the login data and a separate
									// third token. The token is copied into the data so that
									// loginWithWxLoginData receives it, and the shared callback
									// then finishes the flow.
									WxInfoProto.WxLoginResponse wxLoginRes = WxInfoProto.WxLoginResponse.parseFrom(result);
									if (wxLoginRes != null) {
										WxInfoProto.WxLoginData data = wxLoginRes.loginData;
										data.thirdToken = wxLoginRes.thirdToken;
										LocalLoginEngine.loginWithWxLoginData(LocalLoginInitialBindAccountActivity.this,
												data, loginWithWxLoginDataCallback);
									}
								} catch (InvalidProtocolBufferNanoException e) {
									// A response that fails to parse is only logged; the button
									// was already reset above.
									e.printStackTrace();
								}
							}
						}
					});
		}
		// Disables the button and shows the in-progress text until a callback calls
		// updateButtonState(false).
		updateButtonState(true);
	}

	/**
	 * @param logining true - 登录表达式，false - 正常表达式
	 */
	private void updateButtonState(boolean logining) {
		// The enabled state is the inverse of logining, and the text switches between the
		// in-progress label and the bind label.
		mIconButton.setEnabled(!logining);
		int resId = logining ? R.string.logining : R.string.login_wechat_first_bind_button;
		mIconButton.setText(resId);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the password and enterprise info requests are handled; the latter is the code used
		// to open the enterprise info screen. Either outcome closes this screen, and the result is
		// passed back only on RESULT_OK.
		if (requestCode == RequestCode.REQUEST_CODE_MODIFY_PASSWORD ||
				requestCode == RequestCode.REQUEST_CODE_WX_LOGIN_ENTERPRISE_INFO) {
			if (resultCode != RESULT_OK) {
				finish();
			} else {
				setResult(resultCode);
				finish();
			}
		}
	}

	/**
	 * 判断输入是否完整
	 */
	private boolean isAccountLoginInputCompleted() {
		String name = mLocalLoginInputAccount.getText().toString();
		String password = mLocalLoginInputPassword.getText().toString();
		// Any character counts, spaces included; both fields only need to be non-empty.
		if (name.length() <= 0) {
			return false;
		}

		if (password.length() <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Shared by the plain and domain paths. Errors are passed to handleLoginErrorCode along with
	 * the user info and two empty strings.
	 */
	ICommonLoginWithUserInfoCallback loginWithWxLoginDataCallback = new ICommonLoginWithUserInfoCallback
			() {

		@Override
		public void onLogin(int serverCode, int localCode, int step, String errorMessage,
		                    Common.UserInfo userInfo) {
			updateButtonState(false);
			WwLog.log(4, TAG, "loginWithWxLoginData callback serverCode:" + serverCode + ",localCode:" + localCode + ",step:" + step + ",errMsg:" + errorMessage);
			if (serverCode == 0) {
				// Success opens the enterprise info screen for a result. onActivityResult then
				// closes this screen, passing the result on when it is RESULT_OK. The WeChat
				// avatar URL is stored under the current account's vid.
				LocalNormalEnterpriseInfoActivity.start(LocalLoginInitialBindAccountActivity.this, RequestCode.REQUEST_CODE_WX_LOGIN_ENTERPRISE_INFO);

				String avatarUrl = new String(localWxInfo.avatarUrl);
				ConfigFactory.setWxLocalInfoAvatarUrlByVid(AccountHelper.getVid(), avatarUrl);
			} else {
				// On failure the avatar URL is still saved, but under vid 0 instead of the
				// account's vid.
				ConfigFactory.setWxLocalInfoAvatarUrlByVid(0L, new String(localWxInfo.avatarUrl));
				handleLoginErrorCode(serverCode, localCode, step, errorMessage, userInfo, "", "");
			}
		}
	};

	/**
	 * Set in onBind before any login starts, and read by loginWithWxLoginDataCallback.
	 */
	private WxInfoProto.WxLocalInfo localWxInfo;

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
		                              int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Re-checked after each edit of either field, so clearing one field disables the
			// button again.
			ViewUtil.setViewEnable(mIconButton, isAccountLoginInputCompleted());
		}
	};
}
