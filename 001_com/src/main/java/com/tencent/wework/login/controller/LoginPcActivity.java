/*
 * Confirmation screen for a scanned desktop QR code. It reads the code, login type and device type
 * from the launching Intent, and shapes its text, icon and buttons from them. A button press then
 * either confirms the scan through LoginService or asks to kick the desktop session out. initData,
 * bindView and initView must run in that order, because refreshView uses the views bindView looks
 * up and the fields initData fills. mLoginState guards the login button, so a request is sent only
 * from the initial state, and a failure turns the same button into a rescan.
 */
package com.tencent.wework.login.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WWIconButton;
import com.tencent.wework.login.R;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.callback.IKickPcOutCallback;
import com.tencent.weworklocal.foundation.callback.ILoginByQrCodeCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.LoginService;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * PC登陆确认页面
 */
public class LoginPcActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
// ----------------------------------------------------------------------
// Field Members.
// ----------------------------------------------------------------------

	private final String 	TAG = "loginPc";

	//控件
	private TopBarView mTopBarView = null;
	private WWIconButton mLoginBtn = null;
	private WWIconButton mLoginCancelBtn = null;
	private String mCode = null;
	/**
	 * Optional second code; only the five-argument startLoginPcActivity puts it in the Intent, and
	 * when it is empty tryLoginSaasByCode skips the extra step.
	 */
	private String mSaasCode = null;
	private TextView mErrorTipsTv = null;
	private TextView mPcDescTv = null;
	private TextView mPcDetailTv = null;

	private ImageView mPcImageView = null;
	private CommonItemView mPhoneNotify = null;
	private TextView mPhoneNotifyTips = null;

	//数据
	private int mLoginType = 2;
	/**
	 * Defaults to 65538 when the Intent has no device type; that value selects the mac images and
	 * keeps the default mac device name.
	 */
	private int mDeviceType = 65538;
	/**
	 * Moves from NONE to START when the QR request is sent, then to SUCC or FAIL from its
	 * callback; handleLoginInClicked acts only on NONE and FAIL.
	 */
	private int mLoginState = LoginState.LOGIN_STATE_NONE;

	/**
	 * Intent extra keys written by getStartIntent and both startLoginPcActivity overloads, and
	 * read back in initData.
	 */
	public static final String EXTRA_LOGIN_QR_CODE = "login_qr_code";
	public static final String EXTRA_LOGIN_SAAS_QR_CODE = "login_saas_qr_code";
	public static final String EXTRA_LOGIN_DEVICE_TYPE = "extra_login_device_type";
	public static final String EXTRA_LOGIN_LOGIN_TYPE = "extra_login_type";
// ----------------------------------------------------------------------
// Interface Members
// ----------------------------------------------------------------------

	public static final class LoginState {
		public static final int LOGIN_STATE_NONE = -1;		//初始值
		public static final int LOGIN_STATE_START = 1; 		//登陆请求中
		public static final int LOGIN_STATE_SUCC = 2; 		//登陆成功
		public static final int LOGIN_STATE_FAIL = 3;
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
	    setContentView(R.layout.login_pc_confirm_layout);
		// The layout is installed here through setContentView, so no view is returned.
		return null;
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		super.initData(context, attrs);

		mCode = getIntent().getStringExtra(EXTRA_LOGIN_QR_CODE);
		// Missing extras fall back to login type 2 and device type 65538, matching the field
		// defaults.
		mLoginType = getIntent().getIntExtra(EXTRA_LOGIN_LOGIN_TYPE, 2);
		mDeviceType = getIntent().getIntExtra(EXTRA_LOGIN_DEVICE_TYPE, 65538);
		mSaasCode = getIntent().getStringExtra(EXTRA_LOGIN_SAAS_QR_CODE);
	}

	@Override
	public void bindView() {
		super.bindView();

		mTopBarView = (TopBarView) findViewById(R.id.topbar);
		mPcImageView = (ImageView) findViewById(R.id.pc_icon);
		mLoginBtn = (WWIconButton) findViewById(R.id.login_pc_btn);
		mLoginCancelBtn = (WWIconButton) findViewById(R.id.login_cancel_btn);
		mPcDescTv = (TextView) findViewById(R.id.pc_desc);
		mPcDetailTv = (TextView) findViewById(R.id.pc_detail);
		mErrorTipsTv = (TextView) findViewById(R.id.login_failed_tips);
		mPhoneNotify = (CommonItemView) findViewById(R.id.phone_notify);
		mPhoneNotifyTips = (TextView) findViewById(R.id.phone_notify_tips);
	}

	@Override
	public void initView() {
		super.initView();

		//设置按钮点击事件
		mLoginBtn.setOnClickListener(this);
		mLoginCancelBtn.setOnClickListener(this);
		// Hidden up front; updateLoginCancelBtn, run from refreshView, decides whether it comes
		// back.
		mLoginCancelBtn.setVisibility(View.GONE);

		//添加顶部栏点击监听器
		mTopBarView.setOnButtonClickedListener(this);
		mPhoneNotify.setOnClickListener(this);

		//刷新界面
		refreshView();
	}

	@Override
	public void refreshView() {
		// Each update reads only mLoginType, mDeviceType, settings or isPadMobileBothLogin, so
		// refreshView can be rerun after a setting changes, as handlePhoneNotifyChange does.
		updatePcDescription();
		updateTopbar();
		updateLoginBtn();
		updateLoginCancelBtn();
		updateLoginPcICon();
		updatePcDetailTv();
		updatePhoneNotify();
	}

	@Override
	public int getTopBarBackgroundColor() {
		return WwUtil.getColor(R.color.custom_color_topbar_main);
	}

	private void updatePcDetailTv() {
		if (mLoginType == 3) {
			Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().getBool("KEY_STOP_APP_PUSH");
		}
	}

	private void updateLoginPcICon() {
		// A mobile notice value of -2 is treated as silent and picks the silent images; 65538 uses
		// the mac images, 131075 the pad image with no silent variant, and any other type the pc
		// images.
		int phoneType = SettingEngine.getInstance().getMobileNotice();
		boolean isSilienceNotice = phoneType == -2; //-2为静默模式
		if(mDeviceType == 65538)  {
			if(isSilienceNotice) {
				mPcImageView.setImageResource(com.veltevio.wxwork.R.drawable.login_mac_silient);
			} else {
				mPcImageView.setImageResource(com.veltevio.wxwork.R.drawable.login_mac);
			}
		} else if(mDeviceType == 131075) {
			mPcImageView.setImageResource(com.veltevio.wxwork.R.drawable.login_pad);
		}else {
			if(isSilienceNotice) {
				mPcImageView.setImageResource(com.veltevio.wxwork.R.drawable.login_pc_silient);
			} else {
				mPcImageView.setImageResource(com.veltevio.wxwork.R.drawable.login_pc);
			}
		}
	}

	/** 登陆按钮  **/
	private void updateLoginBtn() {
		RelativeLayout.LayoutParams logoutBtnLp = (RelativeLayout.LayoutParams) mLoginBtn.getLayoutParams();
		// Hidden when isPadMobileBothLogin holds; type 2 gets the login label and login margin,
		// type 3 a logout label built from getDeviceTypeName and the app name, and other types
		// keep the layout's text.
		ViewUtil.setViewVisibility(mLoginBtn, !isPadMobileBothLogin());
		if (mLoginType == 2) {
			logoutBtnLp.topMargin = WwUtil.getDimen(R.dimen.login_pc_confirm_login_btn_margin_top);
			mLoginBtn.setText(R.string.login_login);
		} else if (mLoginType == 3) {
			logoutBtnLp.topMargin = WwUtil.getDimen(R.dimen.login_pc_confirm_logout_btn_margin_top);
			mLoginBtn.setText(WwUtil.getString(R.string.login_pc_logout, getDeviceTypeName(), WwUtil.getAppNameByPackageName(WwUtil.PACKAGE_NAME)));
		}
	}

	private String getDeviceTypeName() {
		// Starts from the mac name, so 65538 and any unlisted type, e.g. 0, show the mac label;
		// 65537, 131075 and 65540 replace it with the pc, pad and linux names.
		String deviceTypeName = WwUtil.getString(R.string.mac_company_wx);
		if (mDeviceType == 65537) {
			deviceTypeName = WwUtil.getString(R.string.pc_company_wx);
		}
		if (mDeviceType == 131075) {
			deviceTypeName = WwUtil.getString(R.string.pad_company_wx);
		}
		if (mDeviceType == 65540) {
			deviceTypeName = WwUtil.getString(R.string.linux_company_wx);
		}
		return deviceTypeName;
	}

	private void updatePcDescription() {
		String appName = WwUtil.getAppNameByPackageName(WwUtil.PACKAGE_NAME);
		String deviceTypeName = getDeviceTypeName();
		// Types other than 2 and 3 leave des null.
		String des = null;
		if (mLoginType == 2) {
			des = WwUtil.getString(R.string.login_pc_confirm, deviceTypeName, appName);
		} else if (mLoginType == 3) {
			des = WwUtil.getString(R.string.login_pc_tips, deviceTypeName, appName);
		}
		mPcDescTv.setText(des);
	}

	/** 更新Topbar显示  **/
	private void updateTopbar() {
		// The white top bar and status bar colours are reapplied on every refresh.
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.veltevio.wxwork.R.drawable.svg_top_bar_arrow_down, -1);
		mTopBarView.setBackgroundColor(WwUtil.getColor(R.color.white));
		adjustSystemStatusBar(null, WwUtil.getColor(R.color.white), true);
	}

	private void updateLoginCancelBtn() {
		// Shown only for type 2 and only when isPadMobileBothLogin is false, so type 3 always
		// hides it.
		boolean isVisible = mLoginType == 2 && !isPadMobileBothLogin();
		ViewUtil.setViewVisibility(mLoginCancelBtn, isVisible);

		// 仅扫码登陆确认时显示取消按钮
		if (ViewUtil.isViewVisible(mLoginCancelBtn)) {
			mLoginCancelBtn.setText(R.string.login_pc_cancel);
		}
	}

	/** 更新手机通知显示  **/
	private void updatePhoneNotify() {
		// The pad case is checked first, so its red warning wins over the per-type branches; type
		// 2 then hides both notify views.
		if (isPadMobileBothLogin()) {
			mPhoneNotifyTips.setText(R.string.login_pad_phone_notify_tips);
			mPhoneNotifyTips.setTextColor(Color.RED);
		} else if (mLoginType == 2) {
			mPhoneNotify.setVisibility(View.GONE);
			mPhoneNotifyTips.setVisibility(View.GONE);
		} else if (mLoginType == 3) {
			mPhoneNotifyTips.setVisibility(View.GONE);
			mPhoneNotify.showTopDivider(true);
			mPhoneNotify.showDivider(true);
			mPhoneNotify.setContentInfo(WwUtil.getString(R.string.login_pc_shutdown_phone_notify));
			mPhoneNotify.setVisibility(View.GONE);
			mLoginCancelBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, WwUtil.getDrawable(R.drawable.login_indicator), null);

			// The switch mirrors the KEY_STOP_APP_PUSH profile setting, and a tap goes through
			// handlePhoneNotifyChange, which asks before flipping it.
			boolean isSilence = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().getBool("KEY_STOP_APP_PUSH");
			mPhoneNotify.setAccessoryChecked(isSilence, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handlePhoneNotifyChange();
				}
			});
		}
	}

// ----------------------------------------------------------------------
// 功能函数
// ----------------------------------------------------------------------

	private void loginByQeCode() {
		LoginService loginService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService();
        // The state becomes START before the request, so further taps fall through
        // handleLoginInClicked while it is pending.
        mLoginState = LoginState.LOGIN_STATE_START;

		WwLog.i(TAG, "loginByQeCode mLoginType: ", mLoginType, " mCode: ", mCode);

        loginService.LoginByQrCode(mCode, mLoginType, new ILoginByQrCodeCallback() {

			@Override
			public void onResult(int erro, int deviceType) {

                WwLog.i(TAG, "LoginByQrCode erro:", erro, " deviceType: ", deviceType, " mLoginType: ", mLoginType, " mCode: ", mCode);

				// Progress is dismissed on every result, success or failure.
				dismissProgress();

				// Results 0 and 20 both count as success; type 2 then continues with
				// tryLoginSaasByCode, while any other type goes to showErrorTips, which for non-2
				// types only marks FAIL.
				if (erro == 0 || erro == 20) {
					// 扫码登陆 需要后面一步操作， 扫码退出不需要
					if (mLoginType == 2) {
						tryLoginSaasByCode();
					} else {
						showErrorTips(erro);
					}
				} else {
					showErrorTips(erro);
				}
			}
		});
	}


	private void tryLoginSaasByCode() {

		// With no second code, or when isSaasLogin is false, the flow ends here with the same
		// success steps as the callback below.
		if (TextUtils.isEmpty(mSaasCode) || !LoginSaasManager.isSaasLogin()) {
			mLoginState = LoginState.LOGIN_STATE_SUCC;
			AccountHelper.notifyAccountPcMsg(5, mDeviceType, false);
			finish();
			return;
		}

		WwLog.i(TAG, "LoginSaasByCode:", mSaasCode);
		final LoginSaasParm parm = new LoginSaasParm(3, 1300);

		LoginSaasManager.getInstance().allowPcLogin(mSaasCode, parm, new LoginSaasManager.ISaasLoginCallback() {

			@Override
			public void onResult(int errorCode, int state, String url, LoginSaasParm param) {
				//请求失败不处理报错
				WwLog.i(TAG, "allowPcLogin onResult", errorCode, state, url);
				// Success is recorded whatever errorCode and state report, so a failed
				// allowPcLogin still closes the screen as logged in.
				mLoginState = LoginState.LOGIN_STATE_SUCC;
				AccountHelper.notifyAccountPcMsg(5, mDeviceType, false);
				finish();
				return;
			}
		});
	}

    private void showErrorTips(int erro) {
        // Always records FAIL, which makes the next login tap open the scanner; the visible error
        // text is set only for type 2.
        mLoginState = LoginState.LOGIN_STATE_FAIL;
        if (mLoginType == 2) {
            handleLoginError(erro);
        }
    }
	private void handleLoginError(int erro) {
		// Error 19 gets its own message; every other non-success code shares the common QR error
		// text.
		String tips = "";
		//设置错误提示
		if (erro == 19) {
            tips = WwUtil.getString(com.veltevio.wxwork.R.string.login_error_tips_qrcode_get_redis_empty);
		} else {
			tips = WwUtil.getString(R.string.login_qr_error_common);

		}
		mErrorTipsTv.setText(tips);

		mErrorTipsTv.setVisibility(View.VISIBLE);
		// The rescan label matches the FAIL branch of handleLoginInClicked.
		mLoginBtn.setText(R.string.login_pc_rescan_login);
	}

// ----------------------------------------------------------------------
// 事件处理函数
// ----------------------------------------------------------------------
	private void handleLoginInClicked() {
		// Only NONE and FAIL act; START and SUCC fall through, so a pending or finished request is
		// not repeated.
		if (mLoginState == LoginState.LOGIN_STATE_FAIL) {
			handelLoginFailClicked();
		} else if (mLoginState == LoginState.LOGIN_STATE_NONE) {
			loginByQeCode();
		}
	}

    private void sendLogout() {
        WwLog.d(TAG, "sendLogout");
        // Kicks out the session of mDeviceType; on 0 it posts account message 4 and closes,
        // otherwise it stays open with a toast so the user can try again.
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService()
                .KickPCOut(mDeviceType, new IKickPcOutCallback() {

			@Override
			public void onResult(int erro) {
				WwLog.d(TAG, "handleLoginOutClicked errorCode", erro);

				if (erro == 0) {
					AccountHelper.notifyAccountMsg(4, -1);
					finish();
				} else {
					ToastUtil.showToast(R.string.login_pc_logout_fail, 3);
				}
			}
		});
    }

	private void handleLoginOutClicked() {
		// Nothing is sent until the positive dialog button is pressed.
		DialogUtil.showCommonDialog(this, null,
                WwUtil.getString(R.string.login_pc_logout_confirm, getDeviceTypeName(), WwUtil.getAppNameByPackageName(WwUtil.PACKAGE_NAME)),
				WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							sendLogout();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// 处理登陆按钮点击事件
		if (mLoginBtn == v) {
			// The network check runs before either branch, so neither login nor logout is
			// attempted offline.
			if (!NetworkUtil.isNetworkConnected()) {
				DialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.login_verify_fail_net_error), WwUtil.getString(R.string.common_ok), null);
				return;
			}

			if (mLoginType == 2) {
				handleLoginInClicked();
			} else if (mLoginType == 3) {
				handleLoginOutClicked();
			}
		} else if (mLoginCancelBtn == v && mLoginType == 2) {		//取消登陆按钮
			// cancelQrLogin only starts the request; the screen closes without waiting for its
			// result.
			cancelQrLogin();
			finish();
		}
	}

	private void handlePhoneNotifyChange() {
		// isSlience is read once and captured, so the dialog text and the value written on confirm
		// both come from the state at the moment of the tap.
		final boolean isSlience = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().getBool("KEY_STOP_APP_PUSH");
		String title = isSlience ? WwUtil.getString(R.string.login_pc_resume_phone_notify) : WwUtil.getString(R.string.login_pc_shutdown_phone_notify);
		String content = isSlience ? WwUtil.getString(R.string.login_pc_resume_phone_notify_msg) : WwUtil.getString(R.string.login_pc_shutdown_phone_notify_msg);
		DialogUtil.showCommonDialog(this, title, content, WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// Writes the inverse, redraws through refreshView, then posts account message
					// 5 with mDeviceType.
					Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().setBool("KEY_STOP_APP_PUSH", !isSlience);
					refreshView();
					AccountHelper.notifyAccountPcMsg(5, mDeviceType, false);
				}
			}
		});
	}

	// 处理登陆失败重新扫码事件
	private void handelLoginFailClicked() {
		// The old code has already failed, so a fresh scan is started and this screen closes.
		LoginScannerActivity.startScanner(this);
		finish();
	}

    @Override
    public void onTopBarViewButtonClicked(View button, int type) {
		switch(type) {
			case TopBarView.ButtonID.LEFT_BUTTON1:
				// Unlike onClick, this path sends the cancel whatever mLoginType is.
				cancelQrLogin();
				finish();
				break;
    	}
    }

	public static Intent getStartIntent(String code, int deviceType, int loginType) {
		// Built on the application context, which is why FLAG_ACTIVITY_NEW_TASK is added;
		// CLEAR_TOP clears activities above an existing instance of this screen.
		Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, LoginPcActivity.class);
		intent.putExtra(EXTRA_LOGIN_QR_CODE, code);
		intent.putExtra(EXTRA_LOGIN_DEVICE_TYPE, deviceType);
		intent.putExtra(EXTRA_LOGIN_LOGIN_TYPE, loginType);
		intent.putExtra("popupAnimation", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	public static boolean startLoginPcActivity(Activity context, String code, int loginType, int deviceType) {
		// A null code is refused only for type 2, since the logout path never reads mCode; a null
		// context is always refused.
		if ((code == null && loginType == 2) || context == null) {
			return false;
		}

		Intent intent = new Intent(context, LoginPcActivity.class);
		intent.putExtra(LoginPcActivity.EXTRA_LOGIN_QR_CODE, code);
		intent.putExtra(LoginPcActivity.EXTRA_LOGIN_DEVICE_TYPE, deviceType);
		intent.putExtra(LoginPcActivity.EXTRA_LOGIN_LOGIN_TYPE, loginType);
		intent.putExtra("popupAnimation", true);
		context.startActivity(intent);
		return true;
	}

	public static boolean startLoginPcActivity(Activity context, String code, int loginType, int deviceType, String saasQrcode) {
		// Same as the overload above, plus the second code that initData reads into mSaasCode.
		if ((code == null && loginType == 2) || context == null) {
			return false;
		}

		Intent intent = new Intent(context, LoginPcActivity.class);
		intent.putExtra(LoginPcActivity.EXTRA_LOGIN_QR_CODE, code);
		intent.putExtra(LoginPcActivity.EXTRA_LOGIN_DEVICE_TYPE, deviceType);
		intent.putExtra(LoginPcActivity.EXTRA_LOGIN_LOGIN_TYPE, loginType);
		intent.putExtra(LoginPcActivity.EXTRA_LOGIN_SAAS_QR_CODE, saasQrcode);
		intent.putExtra("popupAnimation", true);
		context.startActivity(intent);
		return true;
	}

	private void cancelQrLogin() {
		// Reuses LoginByQrCode with login type 3 for the same code and only logs the result.
		Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService().LoginByQrCode(mCode, 3, new ILoginByQrCodeCallback() {
			@Override
			public void onResult(int erro, int deviceType) {
				WwLog.i(TAG, "login refuse erro:", erro);
			}
		});
	}

    @Override
    public void finish() {
        super.finish();
    }

    @Override
	public void onTPFEvent(String eventName, int msgCode, int arg1, int arg2, Object obj) {

		super.onTPFEvent(eventName, msgCode, arg1, arg2, obj);
		// Only events with this name count: msgCode 6 closes a type 2 screen and 4 closes a type 3
		// screen; 4 matches the code sendLogout passes to notifyAccountMsg.
		if ("wework.login.event".equals(eventName)) {
			if (6 == msgCode && mLoginType == 2) {
				finish();
			} else if (4 == msgCode && mLoginType == 3) {
				finish();
			}
		}
	}

	private boolean isPadMobileBothLogin() {
		// True only on a pad whose profile login keys have ipadLoginSelf false and whose device
		// type is 65538, 65537 or 131075; it hides both buttons and shows the red pad tip.
		if (WwUtil.isPad()) {
			if ((mDeviceType == 65538 || mDeviceType == 65537
					|| mDeviceType == 131075) && Application.getInstance().GetProfileManager().GetCurrentProfile().getLoginKeys().ipadLoginSelf == false) {
				return true;
			}
		}
		return false;
	}
}
