/*
 * Runs the screen where the user types a verification code sent by SMS or email, then hands the
 * code to the server and routes the result. The integer enter type from the launch intent picks
 * every branch: the top-bar labels and subtitles, which EnterpriseService call fetches or checks
 * the code, and which callback handles the reply. A resend countdown runs as a Runnable that
 * re-posts itself each second on a main-looper Handler; when it runs out, the "get code" link
 * comes back. Success callbacks hide the keyboard, post the captcha notification, move on to an
 * enterprise or login-finish page, and finish the activity. Most failed code checks go through
 * handleCommonErrorResp, which picks a message and may offer a retry.
 */
package com.tencent.wework.login.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.controller.EnterpriseCreateActivity;
import com.tencent.wework.enterprisemgr.controller.EnterpriseRegisterInfoActivity;
import com.tencent.wework.enterprisemgr.controller.NormalEnterpriseInfoActivity;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.model.IGetEnterpriseListCallback;
import com.tencent.wework.enterprisemgr.utils.EnterpriseUtils;
import com.tencent.wework.login.R;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ILoginCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LoginVeryfyStep2Activity extends SuperActivity
		implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
	private static final String TAG = "LoginVeryfyStep2Activity";
	/**
	 * Help pages opened by openVerifyHelpPage: the email page for the email-based enter types or a
	 * forced corp-email confirmation, the SMS page for every other type.
	 */
	public static final String VERIFY_CODE_SMS_URL = "https://kf.qq.com/touch/wxappfaq/160708FVfEJf160708vQfQZb.html?platform=15";
	public static final String VERIFY_CODE_EMAIL_URL = "https://kf.qq.com/touch/wxappfaq/160708nABv2q160708YFVv22.html?platform=15";

	private View mRootView = null;

	private TopBarView mTopbar = null;
	private EditText mVerifyCodeTv = null;
	private TextView mCodeReGet = null;
	private TextView mNotReceiveCodeBtn = null;
	private Button mActionBtn = null;
	private TextView mVerifyTitle = null;
	private TextView mVerifySubTitle = null;
	private TextView mInputErrMsgTv = null;
	private TextView mInputErrMsgTv2 = null;
	private TextView mCountDownTv = null;
	private TextView mNotMyCorpBtn = null;

	private TextWatcher mWatcher = null;

	private View mInputNormalDividerLine = null;
	private View mInputSelectedDividerLine = null;

	/**
	 * Delay in milliseconds between countdown ticks; each tick lowers mResendTime by one.
	 */
	private final int VERIFY_CODE_TIMER_UPDATE_INTERVAL = 1000;
	/**
	 * Number of ticks before the resend link returns, so about 60 seconds at the 1000 ms interval.
	 */
	private final int VERIFY_CODE_TIMER_TICKER_DUARATION = 60;
	/**
	 * Seconds left before another code can be requested. mCodeTimer counts it down, and
	 * resetGetVerifyCode sets it back to the full duration.
	 */
	private int mResendTime = VERIFY_CODE_TIMER_TICKER_DUARATION;

	/**
	 * Bound to the main looper because every tick updates views.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Drives almost every branch in this class. initData falls back to 8 when the intent carries
	 * no value.
	 */
	private int mEnterType = 0;
	private boolean mAutoGetCaptcha = false;
	/**
	 * Set by the first getVerifyCode call. For types 6/12 and 7/13 it switches the subtitle from
	 * "will send" to "has been sent", and it decides whether the top-bar back button asks for
	 * confirmation first.
	 */
	private boolean mHasCaptchaRequested = false;
	private String mRegisterPhoneNumber = null;
	private String mRegisterEmail = null;
	private EnterpriseEntity mEnterpriseEntity = null;
	private String mInternationalCode = null;
	/**
	 * Derived in initData. It is true only when the phone number is null or empty and the email is
	 * not, so phone-based flows never show the email variants.
	 */
	private boolean mIsConfirmEmail = false;
	private boolean mIsFromLoginPage = false;
	private boolean mForceConfirmCorpEmail = false;
	/**
	 * Corp id passed in for the recommended-corp flows (types 17 to 20). gotoCorpEnterPage ignores
	 * values of zero or less, so the default 0 leads nowhere.
	 */
	private long mSelectedRecommCorpId = 0;

	// ----------------------------------------------------------------------------------------------

	public static class IntentData {
		public static final String EXTRA_ENTER_TYPE = "extra_enter_type";
		public static final String EXTRA_INTERNATIONAL_CODE = "extra_international_code";
		public static final String EXTRA_REGISTER_PHONE_NUMBER = "extra_register_phone_number";
		public static final String EXTRA_REGISTER_EMAIL = "extra_register_email";
		public static final String EXTRA_AUTO_GET_CAPTCHA = "extra_auto_get_captcha";
		public static final String EXTRA_FROM_LOGIN_PAGE = "extra_from_login_page";
		public static final String EXTRA_FORCE_CONFIRM_EMAIL = "extra_force_confirm_email";
		public static final String EXTRA_SELECTED_RECOMM_CORP_ID = "extra_selected_recomm_corp_id";
	}

	// ----------------------------------------------------------------------------------------------

	public static Intent obtainIntent(Context context, int enterType, String internationalCode, String phoneNumber,
									  String email, boolean autoGetCaptcha) {
		// Shortest overload: not from the login page, no forced corp email, recommended corp id 0.
		return obtainIntent(context, enterType, internationalCode, phoneNumber, email, autoGetCaptcha, false);
	}

	public static Intent obtainIntent(Context context, int enterType, String internationalCode, String phoneNumber,
									  String email, boolean autoGetCaptcha, boolean isFromLoginPage) {
		// Defaults forceConfirmCorpEmail to false and the recommended corp id to 0.
		return obtainIntent(context, enterType, internationalCode, phoneNumber, email, autoGetCaptcha, isFromLoginPage, false, 0);
	}

	public static Intent obtainIntent(Context context, int enterType, String internationalCode, String phoneNumber,
									  String email, boolean autoGetCaptcha, boolean isFromLoginPage,
									  boolean forceConfirmCorpEmail, long selectedRecommCorpId) {
		// Explicit intent aimed at this activity. Each argument is stored under its IntentData
		// key, and initData reads it back with matching defaults.
		Intent intent = new Intent(context, LoginVeryfyStep2Activity.class);
		intent.putExtra(IntentData.EXTRA_ENTER_TYPE, enterType);
		intent.putExtra(IntentData.EXTRA_REGISTER_PHONE_NUMBER, phoneNumber);
		intent.putExtra(IntentData.EXTRA_REGISTER_EMAIL, email);
		intent.putExtra(IntentData.EXTRA_AUTO_GET_CAPTCHA, autoGetCaptcha);
		intent.putExtra(IntentData.EXTRA_INTERNATIONAL_CODE, internationalCode);
		intent.putExtra(IntentData.EXTRA_FROM_LOGIN_PAGE, isFromLoginPage);
		intent.putExtra(IntentData.EXTRA_FORCE_CONFIRM_EMAIL, forceConfirmCorpEmail);
		intent.putExtra(IntentData.EXTRA_SELECTED_RECOMM_CORP_ID, selectedRecommCorpId);
		return intent;
	}

	// ----------------------------------------------------------------------------------------------

	private void updateTimeCount() {
		// Schedules only one tick; mCodeTimer re-posts itself while time remains, so the chain
		// keeps going without a repeating timer.
		mHandler.postDelayed(mCodeTimer, VERIFY_CODE_TIMER_UPDATE_INTERVAL);
	}

	// ----------------------------------------------------------------------------------------------

	private void startCountDown() {
		// Queues the first tick a second from now, then switches the row from the "get code" link
		// to the countdown label and shows the not-received help link.
		updateTimeCount();

		mCountDownTv.setText(R.string.login_verify_code_send_count_down_default_label);
		mCountDownTv.setVisibility(View.VISIBLE);
		mCodeReGet.setVisibility(View.GONE);
		mNotReceiveCodeBtn.setVisibility(View.VISIBLE);
	}

	// ----------------------------------------------------------------------------------------------

	private void stopCountDown() {
		// Dropping the pending tick stops the self-re-posting chain; without this, a hidden label
		// would keep being updated.
		mHandler.removeCallbacks(mCodeTimer);

		mCountDownTv.setVisibility(View.GONE);
		mCodeReGet.setVisibility(View.VISIBLE);
	}

	/**
	 * One tick. Starting at 60, the first run lowers the count to 59, shows it, and re-posts
	 * itself. The sixtieth run lowers it to 0, takes the else branch, restores the full count, and
	 * calls resetGetVerifyCode, which stops the chain and shows the "get code" link again.
	 */
	private Runnable mCodeTimer = new Runnable() {

		@Override
		public void run() {
			mResendTime--;
			if (mResendTime > 0) {
				final String GetVerifyCodeLabel = WwUtil.getString(R.string.login_verify_code_send_count_down_label,
						mResendTime);
				int nTipTextColorID = getResources().getColor(R.color.gray_tip);

				// Re-posting before setText keeps the one-second rhythm independent of the label
				// update.
				updateTimeCount();
				mCountDownTv.setText(GetVerifyCodeLabel);
			} else {
				final String GetVerifyCodeLabel = WwUtil.getString(R.string.login_un_receive_verifycode);
				int nTipTextColorID = getResources().getColor(R.color.common_blue_link_color);

				mResendTime = VERIFY_CODE_TIMER_TICKER_DUARATION;
				resetGetVerifyCode();
			}
		}
	};

	// ----------------------------------------------------------------------------------------------

	@Override
	public void initData(Context context, AttributeSet attrs) {
		// Reads the launch state and decides whether a code is requested here or a countdown
		// simply starts.
		super.initData(context, attrs);

		if (getIntent() != null) {
			// 8 is the type used when the caller set none.
			mEnterType = getIntent().getIntExtra(IntentData.EXTRA_ENTER_TYPE, 8);
			mAutoGetCaptcha = getIntent().getBooleanExtra(IntentData.EXTRA_AUTO_GET_CAPTCHA, false);
			mRegisterPhoneNumber = getIntent().getStringExtra(IntentData.EXTRA_REGISTER_PHONE_NUMBER);
			mRegisterEmail = getIntent().getStringExtra(IntentData.EXTRA_REGISTER_EMAIL);
			mIsConfirmEmail = StringUtil.isNullOrEmpty(mRegisterPhoneNumber) && !StringUtil.isNullOrEmpty(mRegisterEmail);
			mInternationalCode = getIntent().getStringExtra(IntentData.EXTRA_INTERNATIONAL_CODE);
			mIsFromLoginPage = getIntent().getBooleanExtra(IntentData.EXTRA_FROM_LOGIN_PAGE, false);
			mForceConfirmCorpEmail = getIntent().getBooleanExtra(IntentData.EXTRA_FORCE_CONFIRM_EMAIL, false);
			mSelectedRecommCorpId = getIntent().getLongExtra(IntentData.EXTRA_SELECTED_RECOMM_CORP_ID, 0);
		}

		// Taken from the enterprise engine singleton. Later read for the enterprise name in
		// titles, the corp id of wait-confirm requests, and the not-my-corp exit.
		mEnterpriseEntity = EnterpriseManagerEngine.getSingleInstance().getSelectedApplyEnterpriseEntity();

		// Wait-confirm types request a code here only when the auto flag is set; otherwise the
		// user taps the link. Every other type starts the countdown straight away without
		// requesting a code here. initTimer touches mCountDownTv and mVerifyCodeTv, so those views
		// must already be bound when this runs.
		if (isWaitConfirmType()) {
			if (mAutoGetCaptcha) {
				getVerifyCode();
			}
		} else {
			initTimer();
		}

		// The watcher keeps only a weak reference to this activity; initView attaches it to the
		// code field.
		mWatcher = new MyTextWatcher(this);
	}

	// ----------------------------------------------------------------------------------------------

	@Override
	public View initLayout(LayoutInflater inflater) {
		// The layout is set directly, and null is returned instead of an inflated view.
		setContentView(R.layout.login_verify_step2_layout);

		return null;
	}

	// ----------------------------------------------------------------------------------------------

	@Override
	public void bindView() {
		// Looks up every view later used by the timer, the callbacks and the error tips. Any of
		// these ids missing from the layout would lead to null dereferences later.
		super.bindView();

		mRootView = findViewById(R.id.login_verify_step2_layout_root_view);

		mActionBtn = (Button) findViewById(R.id.action_btn);
		mVerifyCodeTv = (EditText) findViewById(R.id.input_verifycode);
		mTopbar = (TopBarView) findViewById(R.id.topbar);

		mVerifyTitle = (TextView) findViewById(R.id.verify_title);
		mVerifySubTitle = (TextView) findViewById(R.id.verify_sub_title);
		mCodeReGet = (TextView) findViewById(R.id.code_re_get);
		mNotReceiveCodeBtn = (TextView) findViewById(R.id.code_re_get_status);
		mInputErrMsgTv = (TextView) findViewById(R.id.input_phone_errmsg_tv);
		mCountDownTv = (TextView) findViewById(R.id.count_down);
		mInputErrMsgTv2 = (TextView) findViewById(R.id.input_phone_errmsg_tv2);

		mInputNormalDividerLine = findViewById(R.id.input_divider_line_normal);
		mInputSelectedDividerLine = findViewById(R.id.input_divider_line_selected);

		mNotMyCorpBtn = (TextView) findViewById(R.id.bottom_link_btn);
		// Bottom "not my corp" link. Its visibility is decided in initView.
		mNotMyCorpBtn.setOnClickListener(this);
	}

	// ----------------------------------------------------------------------------------------------

	@Override
	public void initView() {
		super.initView();

		// The titles depend on mEnterType and the flags read in initData, so these calls assume
		// initData has already run.
		updateTopBar();
		initRootView();

		mActionBtn.setOnClickListener(this);
		mCodeReGet.setOnClickListener(this);
		mNotReceiveCodeBtn.setOnClickListener(this);

		// Every edit re-evaluates the action button, the error tip and the divider line; the
		// editor action submits the code.
		mVerifyCodeTv.addTextChangedListener(mWatcher);
		mVerifyCodeTv.setOnFocusChangeListener(mOnFocusChangeListener);
		mVerifyCodeTv.setOnEditorActionListener(mEditorActionListener);

		// Only the wait-confirm types show the not-my-corp link; those are the types for which
		// doExitCorp has a selected enterprise to remove.
		if (isWaitConfirmType()) {
			mNotMyCorpBtn.setVisibility(View.VISIBLE);
		} else {
			mNotMyCorpBtn.setVisibility(View.GONE);
		}
	}

	// ----------------------------------------------------------------------------------------------

	private void initRootView() {
		// Touching empty space hides the keyboard. Returning false leaves the touch unconsumed, so
		// other handling of the same event still runs.
		mRootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				WwUtil.hideSoftInput(v);
				return false;
			}
		});
	}

	// ----------------------------------------------------------------------------------------------

	private void updateTopBar() {
		// A background resource id of 0 clears the left button background in the white-theme
		// branch.
		final int iconID = 0x00;

		// Types 10, 11, 7 and 6 get the tinted back button and status bar; every other type gets a
		// white top bar with a blue back icon.
		if (mEnterType == 10
				|| mEnterType == 11
				|| mEnterType == 7
				|| mEnterType == 6) {
			mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
			mTopbar.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundColor(WwUtil.getColor(R.color.top_bar_bacground_color));
			adjustSystemStatusBar(null, WwUtil.getColor(R.color.top_bar_bacground_color));
		} else {
			mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_blue, null);
			mTopbar.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(iconID);
			mTopbar.setBackgroundColor(getResources().getColor(R.color.white));
			adjustSystemStatusBar(null, WwUtil.getColor(R.color.white), true);
		}


		// Phone line shown in phone subtitles: country code "1" and number "5550100" give "+1
		// 5550100". Null fields become the text "null", so email-only flows must override this
		// subtitle, which the branches below do.
		final String SubTitleString =
				"+" + mInternationalCode + " " + mRegisterPhoneNumber;
		String displaySubTitle = "";
		String displayTitle = WwUtil.getString(com.tencent.wework.login.R.string.login_verifycode_input_placeholder);

		// Default subtitle. The email flag, the forced corp-email flag and several enter types
		// replace it below.
		displaySubTitle = getString(
				com.tencent.wework.login.R.string.template_verify_code_have_been_sent_to, SubTitleString);

		if (mIsConfirmEmail) {
			displaySubTitle = mRegisterEmail;
		}

		// A forced corp-email confirmation overrides every enter-type branch below.
		if (mForceConfirmCorpEmail) {
			mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.login_confirm_by_email);
			if (mEnterpriseEntity != null) {
				// When an enterprise is selected, its name replaces the generic label just set on
				// the same button.
				mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, mEnterpriseEntity.getEnterpriseName());
			}

			displaySubTitle = WwUtil.getString(R.string.confirm_corp_email_code_been_send, mRegisterEmail);
			displayTitle = WwUtil.getString(R.string.please_input_verify_code);
		} else {
			// Chooses the second top-bar label, the title and the subtitle for each enter type.
			// Types 17 to 20 set no label and show masked contact details instead.
			switch (mEnterType) {
				case 8:
				case 9:
				case 10:
				case 11:
					// Types 8 to 11 pick the phone or email wording from mIsConfirmEmail alone.
					if (mIsConfirmEmail) {
						mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.verify_code_title_by_email);
						displayTitle = WwUtil.getString(R.string.login_confirm_email_code_been_send);
					} else {
						mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.verify_code_title_by_phone);
						displayTitle = WwUtil.getString(R.string.login_confirm_phone_code_been_send);
					}
					break;
				case 15:
					mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.verify_code_title_by_phone);
					displayTitle = WwUtil.getString(R.string.login_confirm_phone_code_been_send);
					displaySubTitle = getString(R.string.template_verify_code_have_been_sent_to, SubTitleString);
					break;
				case 16:
				case 21:
					mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.verify_code_title_by_email);
					displayTitle = WwUtil.getString(R.string.please_input_verify_code);
					displaySubTitle = WwUtil.getString(R.string.confirm_corp_email_code_been_send, mRegisterEmail);
					break;
				case 1:
					mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.login_complement_phone);
					break;
				case 2:
					mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.login_register_by_phone);
					displayTitle = WwUtil.getString(R.string.login_input_phone);
					break;
				case 3:
					mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.login_login_by_phone);
					break;
				case 4:
					mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.login_change_phone);
					break;
				case 6:
				case 12:
					mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.login_confirm_by_phone);
					if (mEnterpriseEntity != null) {
						mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, mEnterpriseEntity.getEnterpriseName());
					}

					displayTitle = WwUtil.getString(R.string.login_verify);
					// Before the first request the subtitle says a code will be sent; after
					// getVerifyCode sets mHasCaptchaRequested and redraws, it says the code has
					// been sent.
					displaySubTitle = mHasCaptchaRequested ? getString(R.string.template_verify_code_have_been_sent_to, SubTitleString)
							: WwUtil.getString(R.string.login_confirm_phone_code_will_send, SubTitleString);
					break;
				case 7:
				case 13:
					mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.login_confirm_by_email);
					if (mEnterpriseEntity != null) {
						mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, mEnterpriseEntity.getEnterpriseName());
					}

					displayTitle = WwUtil.getString(R.string.login_verify);
					// Same switch as the phone case above, using the email address instead of the
					// phone line.
					displaySubTitle = mHasCaptchaRequested ? getString(R.string.template_verify_code_have_been_sent_to, mRegisterEmail)
							: getString(R.string.login_confirm_email_code_will_send, mRegisterEmail);
					break;
				case 17:
				case 19:
					displayTitle = WwUtil.getString(R.string.login_confirm_by_phone);
					// Shows a masked phone number built from the country code and the number, not
					// the full phone line.
					displaySubTitle = getString(
							com.tencent.wework.login.R.string.template_verify_code_have_been_sent_to,
							WeworkStringUtil.getMaskedPhoneNumber(mInternationalCode, mRegisterPhoneNumber));
					break;
				case 18:
				case 20:
					displayTitle = WwUtil.getString(R.string.login_confirm_by_email);
					displaySubTitle = getString(
							com.tencent.wework.login.R.string.template_verify_code_have_been_sent_to,
							StringUtil.getMaskedEmail(mRegisterEmail));
					break;
				default:
					mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.login_complement_phone);
			}
		}

		mVerifyTitle.setText(displayTitle);
		mVerifySubTitle.setText(displaySubTitle);

		// Registers once per call; getVerifyCode may redraw the bar, which sets the same listener
		// again.
		mTopbar.setOnButtonClickedListener(this);
	}

	// ----------------------------------------------------------------------------------------------

	private void updateActionBtnStatus() {
		// The action button is enabled only when the field holds at least one character.
		boolean bEnableCheckBtn = false;

		if (mVerifyCodeTv.getText().length() > 0) {
			bEnableCheckBtn = true;
		}

		// The first time a code appears, types 3 and 21 record a fill statistic. The flag keeps
		// this to once per activity instance, however often the text changes.
		if (!hasCodeInputReported && bEnableCheckBtn) {
			hasCodeInputReported = true;
			if (mEnterType == 3) {
				StatisticsUtil.addCommonRecordByVid(78502731, "phone_login_code_fill", 1);
			} else if (mEnterType == 21){
				StatisticsUtil.addCommonRecordByVid(78502731, "phone_login_mail_code_fill", 1);
			}
		}

		mActionBtn.setEnabled(bEnableCheckBtn);

		// Any edit hides an earlier error tip, such as the empty-corp message.
		setErrMsgTipsState(false, 0);
	}

	// ----------------------------------------------------------------------------------------------

	private void updateInputLineStatus() {
		// Shows the highlighted divider whenever the field has text and the normal one when it is
		// empty; focus changes also call this.
		boolean isInputAvailable = false;
		isInputAvailable = (mVerifyCodeTv.getText().length() > 0 ? true : false);

		if (isInputAvailable) {
			mInputNormalDividerLine.setVisibility(View.GONE);
			mInputSelectedDividerLine.setVisibility(View.VISIBLE);
		} else {
			mInputSelectedDividerLine.setVisibility(View.GONE);
			mInputNormalDividerLine.setVisibility(View.VISIBLE);
		}
	}

	// ----------------------------------------------------------------------------------------------

	// Enter types that confirm a phone or email for an already selected enterprise
	private boolean isWaitConfirmType() {
		return mEnterType == 6 ||
				mEnterType == 7 ||
				mEnterType == 12 ||
				mEnterType == 13;
	}

	// ----------------------------------------------------------------------------------------------

	private void resetGetVerifyCode() {
		// Restores the resend link to its ready state, stops the ticking, and refills the count so
		// the next startCountDown begins from the full duration.
		mCodeReGet.setTextColor(getResources().getColor(R.color.common_blue_link_color));
		mCodeReGet.setText(R.string.login_get_verifycode);

		stopCountDown();

		mResendTime = VERIFY_CODE_TIMER_TICKER_DUARATION;
	}

	/**
	 * Used when the code was already sent before this screen opened: only the countdown starts,
	 * and the field takes focus.
	 */
	private void initTimer() {
		WwLog.d(TAG, "initTimer()", mRegisterPhoneNumber, mRegisterEmail);

		startCountDown();

		mVerifyCodeTv.requestFocus();
	}

	// ----------------------------------------------------------------------------------------------

	private ILoginCallback mMobileLoginCallback = new ILoginCallback() {

		@Override
		public void onLogin(int resultCode, int recommend, int uin) {
			WwLog.d(TAG, "MobileLogin GetCaptcha error:", resultCode, uin);
			dismissProgress();

			if (resultCode == 38 || resultCode == 46) {
			} else {
				resetGetVerifyCode();

				ToastUtil.showToast(WwUtil.getString(R.string.login_get_verify_code_failed), 3);
				StatisticsUtil.addSimpleErrorReport(78502494, "mobile_login_fail",
						1, "mobile_login", "getcaptcha", 0, resultCode, "failed");
			}
		}
	};

	// ----------------------------------------------------------------------------------------------

	private ICommonLoginCallback mMobileBindCallback = new ICommonLoginCallback() {

		@Override
		public void onLogin(int resultCode, int recommend, int uin, String message) {
			WwLog.d(TAG, "MobileBind GetCaptcha error:", resultCode, uin);
			dismissProgress();

			if (resultCode == 0) {
				if (!mIsConfirmEmail) {
					List<EnterpriseEntity> enterpriseList = EnterpriseService.getInstance().getMyEnterpriseList();
					if (enterpriseList != null && enterpriseList.size() > 0) {
						WwUtil.hideSoftInput(LoginVeryfyStep2Activity.this);

						EnterpriseService.handleWXLoginFinish(LoginVeryfyStep2Activity.this);
						finish();
					} else {
						int nMsgLabelID = R.string.login_verify_empty_corp_by_phone;

						if (mIsConfirmEmail) {
							nMsgLabelID = R.string.login_verify_empty_corp_by_email;
						}

						// Other enter types with no enterprises stay on this screen with no
						// message.
						if (mEnterType == 8 || mEnterType == 9) {
							setErrMsgTipsState(true, nMsgLabelID);
						}
					}
				} else {
					WwUtil.hideSoftInput(LoginVeryfyStep2Activity.this);

					EnterpriseService.handleWXLoginFinish(LoginVeryfyStep2Activity.this);
					finish();
				}
			} else {
				if (resultCode == 38 || resultCode == 46 || resultCode == 47) {
				} else {
					resetGetVerifyCode();

					ToastUtil.showToast(WwUtil.getString(R.string.login_get_verify_code_failed), 3);
				}
			}
		}
	};

	// ----------------------------------------------------------------------------------------------

	private ILoginCallback mConfirmPhoneOrEmailGetCaptchaCallback = new ILoginCallback() {

		@Override
		public void onLogin(int resultCode, int recommend, int uin) {
			WwLog.d(TAG, "ConfirmPhoneOrEmailCallback GetCaptcha error:", resultCode, uin);
			dismissProgress();

			if (resultCode == 0) {
				ToastUtil.showToast("Response Error.", 3);
			} else if (resultCode == 38 || resultCode == 46) {
			} else {
				resetGetVerifyCode();

				ToastUtil.showToast(WwUtil.getString(R.string.login_get_verify_code_failed), 3);
			}
		}
	};

	// ----------------------------------------------------------------------------------------------

	private IGetEnterpriseListCallback mSearchCorpGetCaptchaCallback = new IGetEnterpriseListCallback() {

		@Override
		public void onResult(int resultCode, String errorMsg, ArrayList<EnterpriseEntity> list) {
			WwLog.d(TAG, "SearchCorpCheckCaptchaCallback onResult():", resultCode);
			dismissProgress();

			if (resultCode == 0) {
				if (list != null && list.size() > 0) {
					notifyVerifyCodeSuccess();

					WwUtil.hideSoftInput(LoginVeryfyStep2Activity.this);

					EnterpriseService.jumpToEnterpriseSearchResultView(LoginVeryfyStep2Activity.this, list);
					finish();
				} else {
					int nMsgLabelID = R.string.login_verify_empty_corp_by_phone;

					if (mIsConfirmEmail) {
						nMsgLabelID = R.string.login_verify_empty_corp_by_email;
					}
					setErrMsgTipsState(true, nMsgLabelID);
				}
			} else if (resultCode == 38 || resultCode == 46) {
			} else {
				resetGetVerifyCode();

				ToastUtil.showToast(WwUtil.getString(R.string.login_get_verify_code_failed), 3);
			}
		}

	};

	// ----------------------------------------------------------------------------------------------

	private ILoginCallback mConfirmPhoneOrEmailCheckCaptchaCallback = new ILoginCallback() {

		@Override
		public void onLogin(int resultCode, int recommend, int uin) {
			WwLog.d(TAG, "ConfirmPhoneOrEmailCallback CheckCaptcha error:", resultCode, uin);
			dismissProgress();

			if (resultCode == 0) {
				WwUtil.hideSoftInput(LoginVeryfyStep2Activity.this);

				notifyVerifyCodeSuccess();

				final long corpId = mEnterpriseEntity != null ? mEnterpriseEntity.getEnterpriseId() : 0;
				gotoCorpEnterPage(corpId, false);

				finish();
			} else {
				handleCommonErrorResp(resultCode, uin);
			}
		}
	};

	// ----------------------------------------------------------------------------------------------

	private ILoginCallback mRecommCorpConfirmCheckCaptchaCallback = new ILoginCallback() {

		@Override
		public void onLogin(int resultCode, int recommend, int uin) {
			WwLog.d(TAG, "mRecommCorpConfirmCheckCaptchaCallback CheckCaptcha error:", resultCode, uin);
			dismissProgress();

			if (resultCode == 0) {
				if (mEnterType == 17 || mEnterType == 19) {
					StatisticsUtil.addCommonRecordByVid(78502730,
							"login_find_v2r_unactive_verify_phone_succ", 1);
				} else if (mEnterType == 18 || mEnterType == 20) {
					StatisticsUtil.addCommonRecordByVid(78502730,
							"login_find_v2r_unactive_verify_email_succ", 1);
				}
				StatisticsUtil.addCommonRecordByVid(78502731,
						"login_wx_create_suggestion_join", 1);

				WwUtil.hideSoftInput(LoginVeryfyStep2Activity.this);

				notifyVerifyCodeSuccess();

				gotoCorpEnterPage(mSelectedRecommCorpId, true);

				finish();
			} else {
				handleCommonErrorResp(resultCode, uin);
			}
		}
	};

	// ----------------------------------------------------------------------------------------------

	private IGetEnterpriseListCallback mSearchCorpCheckCaptchaCallback = new IGetEnterpriseListCallback() {

		@Override
		public void onResult(int resultCode, String errorMsg, ArrayList<EnterpriseEntity> list) {
			WwLog.d(TAG, "SearchCorpCheckCaptchaCallback onResult():", resultCode);
			dismissProgress();

			if (resultCode == 0) {
				if (mForceConfirmCorpEmail) {
					StatisticsUtil.addCommonRecordByVid(78502641,
						"findCorp_mailVerify_succ", 1);
				}

				if (list != null && list.size() > 0) {
					notifyVerifyCodeSuccess();

					WwUtil.hideSoftInput(LoginVeryfyStep2Activity.this);

					EnterpriseService.jumpToEnterpriseSearchResultView(LoginVeryfyStep2Activity.this, list);
					finish();
				} else {
					int nMsgLabelID = R.string.login_verify_empty_corp_by_phone;
					if (mIsConfirmEmail) {
						nMsgLabelID = R.string.login_verify_empty_corp_by_email;
					}

					setErrMsgTipsState(true, nMsgLabelID);
				}
			} else {
				handleCommonErrorResp(resultCode, 0);
			}
		}

	};

	// ----------------------------------------------------------------------------------------------

	private String mCurrentCode = "";

	/**
	 * Reply to doCheckCaptcha for the phone-check, virtual-corp and email types. Results 0 and 10
	 * finish login. Results 33 and 35 open the identity chooser. Result 39 opens enterprise
	 * creation while this screen stays open. Everything else goes to handleCommonErrorResp.
	 */
	private ILoginCallback mCheckCaptchaCallback = new ILoginCallback() {

		@Override
		public void onLogin(int resultCode, int recommend, int uin) {
			WwLog.d(TAG, "mCheckCaptchaCallback error:", resultCode, recommend, uin,
					AccountHelper.getGid());
			dismissProgress();

			// Type 21 records its find type before the result is examined, so the value is set
			// even when the check fails.
			if (mEnterType == 21) {
				ConfigFactory.getInstance().setLoginFindCorpType(3);
			}

			if (resultCode == 0 || resultCode == 10) {
				if (mEnterType == 15) {
					EnterpriseUtils.handleLoginCorpFindReport(2);
				} else if (mEnterType == 16) {
					EnterpriseUtils.handleLoginCorpFindReport(3);
				} else if (mEnterType == 21) {
					EnterpriseUtils.handleLoginCorpFindReport(5);
				}

				if (mEnterType == 16 && AccountHelper.isLoginByWx()) {
					StatisticsUtil.addCommonRecordByVid(78502731,
						"login_wx_mail_filled", 1);
				}

				WwUtil.hideSoftInput(LoginVeryfyStep2Activity.this);

				notifyVerifyCodeSuccess();

				EnterpriseService.handleWXLoginFinish(LoginVeryfyStep2Activity.this);
				reportWxLoginStatistic(true, resultCode, uin);
				finish();
			} else if (resultCode == 33 || resultCode == 35) {
				if (mEnterType == 16 && AccountHelper.isLoginByWx()) {
					StatisticsUtil.addCommonRecordByVid(78502731,
							"login_wx_mail_filled", 1);
				}

				WwUtil.hideSoftInput(LoginVeryfyStep2Activity.this);

				notifyVerifyCodeSuccess();

				// The identity chooser gets 2 when the enter type is 3 and 1 for every other type.
				int from = 3 == mEnterType ? 2 : 1;

				EnterpriseService.getInstance().jumpToIdentityChooserPage(from,
						mInternationalCode, mRegisterPhoneNumber, mRegisterEmail, resultCode);

				reportWxLoginStatistic(true, resultCode, uin);

				finish();
			} else if (resultCode == 39) {
				if (mEnterType == 16 && AccountHelper.isLoginByWx()) {
					StatisticsUtil.addCommonRecordByVid(78502731,
							"login_wx_mail_filled", 1);
				}
				EnterpriseCreateActivity.start(LoginVeryfyStep2Activity.this, true, mRegisterEmail);
			} else {
				handleCommonErrorResp(resultCode, uin);
			}
		}
	};

	// ----------------------------------------------------------------------------------------------

	private ILoginCallback mLoginCheckCaptchaCallback = new ILoginCallback() {

		@Override
		public void onLogin(int resultCode, int recommend, int uin) {
			WwLog.d(TAG, "mLoginCheckCaptchaCallback error:", resultCode, recommend, uin,
					AccountHelper.getGid());
			dismissProgress();

			if (mEnterType == 3) {
				EnterpriseUtils.handleLoginCorpFindReport(4);
			}

			if (resultCode == 0) {
				handleMobileLoginOk(resultCode, uin);
			} else if (resultCode == 10) {
				onMobileLoginSucc(resultCode, uin);
			} else if (resultCode == 33 || resultCode == 35) {
				WwUtil.hideSoftInput(LoginVeryfyStep2Activity.this);

				notifyVerifyCodeSuccess();

				int from = 3 == mEnterType ? 2 : 1;

				EnterpriseService.getInstance().jumpToIdentityChooserPage(from,
						mInternationalCode, mRegisterPhoneNumber, mRegisterEmail, resultCode);

				reportWxLoginStatistic(true, resultCode, uin);

				finish();
			} else {
				handleCommonErrorResp(resultCode, uin);
			}
		}
	};

	// ----------------------------------------------------------------------------------------------

	private void notifyVerifyCodeSuccess() {
		// Posts the captcha-success account message; every success path calls it before leaving
		// this screen.
		AccountHelper.notifyCaptchaMsg(1);
	}

	// ----------------------------------------------------------------------------------------------

	private boolean checkNetworking() {
		// Shows a dialog instead of a toast when offline. Its OK button refocuses the field and
		// reopens the keyboard so the user can retry. Returns whether a network connection exists.
		if (!NetworkUtil.isNetworkConnected()) {
			final String TipMsg = WwUtil.getString(R.string.login_verify_fail_net_error);
			DialogUtil.showCommonDialog(this, getString(R.string.common_tips), TipMsg,
					WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mVerifyCodeTv.requestFocus();
							WwUtil.showSoftInput(mVerifyCodeTv);
						}
					});

			return false;
		}

		return true;
	}

	// ----------------------------------------------------------------------------------------------

	private void getVerifyCode() {
		// Offline requests return before any state changes, so the countdown and titles stay as
		// they were.
		if (!NetworkUtil.isNetworkConnected()) {
			ToastUtil.showToast(R.string.login_verify_fail_net_error, Toast.LENGTH_SHORT);
			return;
		}

		// True only for the first request not made through the auto flag, the one moment the
		// subtitle has to change tense.
		boolean needUpdateTopBar = ((!mAutoGetCaptcha) && (!mHasCaptchaRequested)) ? true : false;

		// Set before the redraw so updateTopBar reads the requested state.
		mHasCaptchaRequested = true;

		if (needUpdateTopBar) {
			updateTopBar();
		}

		// The countdown starts before the request is sent, so failure callbacks have to call
		// resetGetVerifyCode to bring the link back.
		startCountDown();

		mVerifyCodeTv.requestFocus();

		WwLog.d(TAG, "GetCaptcha", mEnterType, mRegisterPhoneNumber, mRegisterEmail);

		// Empty values passed for the channel a request does not use, such as the phone fields
		// when the code goes to an email.
		final String emptyPhone = "";
		final String defCountryCode = "";
		final String emptyEmail = "";

		// Types 10 and 11 use the search-corp request: by phone for type 10 unless a corp-email
		// confirmation is forced, and by email otherwise.
		if (mEnterType == 10 || mEnterType == 11) {

			if (!mForceConfirmCorpEmail && mEnterType != 11) {
				EnterpriseService.doGetCaptchaBySearchCorp(mInternationalCode, mRegisterPhoneNumber, emptyEmail, mSearchCorpGetCaptchaCallback);
			} else {
				EnterpriseService.doGetCaptchaBySearchCorp(emptyPhone, defCountryCode, mRegisterEmail, mSearchCorpGetCaptchaCallback);
			}
		} else if (isWaitConfirmType()) {
			// With no selected enterprise, no request is sent, but the countdown started above
			// keeps running.
			if (mEnterpriseEntity != null) {
				EnterpriseService.doGetCaptchaByConfirmedCorp(mEnterpriseEntity.getEnterpriseId(), mInternationalCode, mRegisterPhoneNumber, mRegisterEmail, mConfirmPhoneOrEmailGetCaptchaCallback);
			}
		} else if (mEnterType == 15 ||
				mEnterType == 16 ||
				mEnterType == 21) {
			EnterpriseService.doGetCaptcha(mRegisterPhoneNumber, mInternationalCode, mRegisterEmail, mVirtualCorpFindCallback);
		} else if (mEnterType == 18 || mEnterType == 20) {
			EnterpriseService.doGetCaptcha(emptyPhone, defCountryCode, mRegisterEmail, mRecomnCorpConfirmGetCaptcharCallback);
		} else if (mEnterType == 17 || mEnterType == 19) {
			EnterpriseService.doGetCaptcha(mRegisterPhoneNumber, mInternationalCode, emptyEmail, mRecomnCorpConfirmGetCaptcharCallback);
		} else {
			// Every type not matched above lands here: types 2 and 3 use the login request, and
			// all others use the phone-check request.
			if (isCheckPhone()) {
				EnterpriseService.doGetCaptcha(mRegisterPhoneNumber, mInternationalCode,
						mRegisterEmail, mMobileBindCallback);
			} else {
				EnterpriseService.doLoginGetCaptcha(mInternationalCode, mRegisterPhoneNumber,
						mMobileLoginCallback);
			}
		}
	}

	// ----------------------------------------------------------------------------------------------

	private boolean isCheckPhone() {
		// False only for types 2 and 3, which use the login-captcha calls and the login
		// statistics.
		return !(mEnterType == 3 ||
				mEnterType == 2);
	}

	// ----------------------------------------------------------------------------------------------

	private void verifyCode() {
		// Offline, a dialog appears and nothing else happens; an empty or blank code is ignored
		// without a message.
		if (!checkNetworking()) {
			return;
		}

		mCurrentCode = mVerifyCodeTv.getText().toString().trim();

		if (StringUtil.isNullOrEmpty(mCurrentCode)) {
			return;
		}

		// The progress dialog shown here is dismissed at the start of every check callback.
		showProgress(WwUtil.getString(R.string.login_verifying));
		setErrMsgTipsState(false, 0);

		WwLog.d(TAG, "verifyCode", mEnterType, mRegisterPhoneNumber, mRegisterEmail);

		final String emptyPhone = "";
		final String defCountryCode = "";
		final String emptyEmail = "";

		// The branches mirror getVerifyCode, so each code is checked through the same request
		// family that sent it, and each family has its own callback.
		if (mEnterType == 10 || mEnterType == 11) {

			if (!mForceConfirmCorpEmail && mEnterType != 11) {
				EnterpriseService.doCheckCaptchaBySearchCorp(mInternationalCode, mRegisterPhoneNumber, emptyEmail, mCurrentCode, mSearchCorpCheckCaptchaCallback);
			} else {
				EnterpriseService.doCheckCaptchaBySearchCorp(emptyPhone, defCountryCode, mRegisterEmail, mCurrentCode, mSearchCorpCheckCaptchaCallback);
			}
		} else if (isWaitConfirmType()) {
			if (mEnterpriseEntity != null) {
				EnterpriseService.doCheckCaptchaByConfirmedCorp(mEnterpriseEntity.getEnterpriseId(), mInternationalCode, mRegisterPhoneNumber, mRegisterEmail, mCurrentCode, mConfirmPhoneOrEmailCheckCaptchaCallback);
			}
		} else if (mEnterType == 15) {
			EnterpriseService.doCheckCaptcha(mInternationalCode, mRegisterPhoneNumber, mCurrentCode, emptyEmail, false, mCheckCaptchaCallback);
		} else if (mEnterType == 16 ||
				mEnterType == 21) {
			if (mEnterType == 21) {
				StatisticsUtil.addCommonRecordByVid(78502731,
						"phone_login_mail_code_confirm", 1);
			}
			EnterpriseService.doCheckCaptcha(emptyPhone, defCountryCode, mCurrentCode, mRegisterEmail, false, mCheckCaptchaCallback);
		} else if (mEnterType == 18 || mEnterType == 20) {
			EnterpriseService.doCheckCaptcha(emptyPhone, defCountryCode, mCurrentCode, mRegisterEmail, false, mRecommCorpConfirmCheckCaptchaCallback);
		} else if (mEnterType == 17 || mEnterType == 19) {
			EnterpriseService.doCheckCaptcha(mInternationalCode, mRegisterPhoneNumber, mCurrentCode, "", false, mRecommCorpConfirmCheckCaptchaCallback);
		} else {
			if (isCheckPhone()) {
				// The boolean argument is true only for type 2.
				EnterpriseService.doCheckCaptcha(mInternationalCode, mRegisterPhoneNumber, mCurrentCode, mRegisterEmail, mEnterType == 2, mCheckCaptchaCallback);
			} else {
				StatisticsUtil.addCommonRecordByVid(78502731,
						"phone_login_code_confirm", 1);
				EnterpriseService.doLoginCheckCaptcha(mInternationalCode, mRegisterPhoneNumber, mCurrentCode, mRegisterEmail, mEnterType == 2, mLoginCheckCaptchaCallback);
			}
		}
	}

	// ----------------------------------------------------------------------------------------------

	private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
		// The IME "next" action or an Enter key submits the code. Returning true consumes the
		// event so focus does not move on.
		@Override
		public boolean onEditorAction(TextView v, int actionId,
									  KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_NEXT
					|| (event != null
					&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				verifyCode();
				return true;
			}
			return false;
		}
	};

	// ----------------------------------------------------------------------------------------------

	private ICommonLoginCallback mVirtualCorpFindCallback = new ICommonLoginCallback() {

		@Override
		public void onLogin(int resultCode, int recommend, int uin, String message) {
			WwLog.d(TAG, "mVirtualCorpFindCallback GetCaptcha error:", resultCode, uin);
			dismissProgress();

			if (resultCode == 0) {
				WwUtil.hideSoftInput(LoginVeryfyStep2Activity.this);

				EnterpriseService.handleWXLoginFinish(LoginVeryfyStep2Activity.this);
				finish();
			} else {
				if (resultCode == 47
						|| resultCode == 46
						|| resultCode == 38) {
				} else {
					resetGetVerifyCode();

					ToastUtil.showToast(WwUtil.getString(R.string.login_get_verify_code_failed), 3);
				}
			}
		}
	};

	// ----------------------------------------------------------------------------------------------

	private ICommonLoginCallback mRecomnCorpConfirmGetCaptcharCallback = new ICommonLoginCallback() {

		@Override
		public void onLogin(int resultCode, int recommend, int uin, String message) {
			WwLog.d(TAG, "mRecomnCorpConfirmGetCaptcharCallback GetCaptcha error:", resultCode, uin);
			dismissProgress();

			if (resultCode == 0) {
				WwUtil.hideSoftInput(LoginVeryfyStep2Activity.this);

				EnterpriseService.handleWXLoginFinish(LoginVeryfyStep2Activity.this);
				finish();
			} else {
				if (resultCode == 47
						|| resultCode == 46
						|| resultCode == 38) {
				}
				else {
					resetGetVerifyCode();

					ToastUtil.showToast(WwUtil.getString(R.string.login_get_verify_code_failed), 3);
				}
			}
		}
	};

	// ----------------------------------------------------------------------------------------------

	private boolean hasCodeInputReported = false;

	/**
	 * The tip is shown only when the flag is true and the resource id is positive. For example,
	 * (true, 0) hides both tip views, as (false, 0) does.
	 */
	private void setErrMsgTipsState(boolean isErrMsgVisible, int errMsgResId) {
		if (isErrMsgVisible && errMsgResId > 0) {
			mInputErrMsgTv.setText(errMsgResId);
			mInputErrMsgTv.setVisibility(View.VISIBLE);
			ViewUtil.setViewVisible(mInputErrMsgTv2);
		} else {
			mInputErrMsgTv.setVisibility(View.GONE);
			ViewUtil.setViewGone(mInputErrMsgTv2);
		}
	}

	// ----------------------------------------------------------------------------------------------

	@Override
	public void onClick(View v) {
		// Routes the four click targets: resend, submit, not-my-corp, and the help page.
		if (v == mCodeReGet) {
			getVerifyCode();
		} else if (v == mActionBtn) {
			verifyCode();
		} else if (v == mNotMyCorpBtn) {
			showNotMyCorpDialog();
		} else if (v == mNotReceiveCodeBtn) {
			openVerifyHelpPage();

		}
	}

	// ----------------------------------------------------------------------------------------------

	private void showUnReceiveGuide() {
		// The two list entries carry ids 0 and 1; the click handler switches on them to resend the
		// code or open the help page.
		final int GET_VERIFY_CODE_ID = 0;
		final int CALL_PHONE_SERVER_ID = 1;

		List<DialogListData> list = new ArrayList<DialogListData>();
		list.add(new DialogListData(WwUtil.getString(R.string.reget_verifycode_str),
				GET_VERIFY_CODE_ID));
		list.add(new DialogListData(WwUtil.getString(R.string.reget_verifycode_description),
				CALL_PHONE_SERVER_ID));
		DialogUtil.showListDialog(this, null, list,
				new CustomListDialog.IListDialogItemClickLisener() {

					@Override
					public void onListItemClick(DialogListData item) {
						// A null item closes the dialog with no action.
						if (item == null) {
							return;
						}

						switch (item.mItemId) {
							case GET_VERIFY_CODE_ID:
								getVerifyCode();
							break;
							case CALL_PHONE_SERVER_ID:
								openVerifyHelpPage();
							break;
						}
					}
				});
	}

	// ----------------------------------------------------------------------------------------------

	private void openVerifyHelpPage() {
		WwLog.d(TAG, "openVerifyHelpPage()", mEnterType);

		// Email-based types and forced corp-email confirmation get the email help page; all other
		// types get the SMS help page.
		if (mEnterType == 11 ||
			mEnterType == 7 ||
			mEnterType == 9 ||
			mEnterType == 16 ||
			mEnterType == 18 ||
			mEnterType == 20 ||
			mEnterType == 21 ||
				mForceConfirmCorpEmail) {
			CommonWebViewActivity.startWebActivity(getString(R.string.login_un_receive_verifycode), VERIFY_CODE_EMAIL_URL);
		} else {
			CommonWebViewActivity.startWebActivity(getString(R.string.login_un_receive_verifycode), VERIFY_CODE_SMS_URL);
		}
	}

	// ----------------------------------------------------------------------------------------------

	static class MyTextWatcher implements TextWatcher {

		/**
		 * Holds the activity weakly; once the reference is cleared, afterTextChanged does nothing.
		 */
		private WeakReference<LoginVeryfyStep2Activity> mWeakInstance = null;

		public MyTextWatcher(LoginVeryfyStep2Activity instance) {
			mWeakInstance = new WeakReference<LoginVeryfyStep2Activity>(instance);
		}

		@Override
		public void afterTextChanged(Editable editable) {
			final LoginVeryfyStep2Activity instance = mWeakInstance.get();

			if (instance != null) {
				// Button state comes first; it also clears any error tip before the divider line
				// updates.
				instance.updateActionBtnStatus();
				instance.updateInputLineStatus();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	}

	// ----------------------------------------------------------------------------------------------

	private void gotoCorpEnterPage(long corpId, boolean isRecommend) {
		// Ids of zero or less return without navigating. The entity is looked up again by id from
		// the service rather than taken from mEnterpriseEntity. The caller finishes this screen
		// afterwards.
		WwLog.d(TAG, "gotoCorpEnterPage()", corpId, isRecommend);

		if (corpId <= 0) {
			return ;
		}

		EnterpriseEntity enterpriseEntity = EnterpriseService.getInstance().getEnterpriseById(corpId);
		Intent intent = NormalEnterpriseInfoActivity.obtainIntent(this, enterpriseEntity, mEnterType, isRecommend, -1, false);
		startActivity(intent);
	}

	// ----------------------------------------------------------------------------------------------

	private View.OnFocusChangeListener mOnFocusChangeListener =
			new View.OnFocusChangeListener() {

			// Re-runs the divider check on focus change, although its result depends only on the
			// text.
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				updateInputLineStatus();
			}
		};

	// ----------------------------------------------------------------------------------------------

	@Override
	public void onTopBarViewButtonClicked(View v, int buttonId) {
		// Only the first left button acts. Before any code has been requested it leaves through
		// the superclass back handling; afterwards it asks for confirmation.
		WwUtil.hideSoftInput(v);

		if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
			if (mHasCaptchaRequested) {
				handleBack();
			} else {
				onBackClick();
			}
		}
	}

	/**
	 * The email-wording prompt is used for forced corp-email confirmation and for types 11, 9, 7,
	 * 16 and 21; every other type gets the generic prompt. The positive "waiting" button only
	 * closes the dialog, and the negative "back" button finishes the activity.
	 */
	private void handleBack() {
		int hintLabelID = R.string.dialog_exit_mail_valid_code_input_tip;

		if (!mForceConfirmCorpEmail) {
			switch(mEnterType) {
				case 11:
				case 9:
				case 7:
				case 16:
				case 21:
					break;
				default:
					hintLabelID = R.string.dialog_exit_valid_code_input_tip;
					break;
			}
		}

		DialogUtil.showCommonDialog(this,
				getString(hintLabelID), "",
				getString(R.string.waiting), getString(R.string.top_bar_back),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								dialog.dismiss();
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								finish();
								break;
						}
					}
				});
	}

	// ----------------------------------------------------------------------------------------------

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// The hardware back key always shows the confirmation prompt, whether or not a code has
		// been requested, unlike the top-bar back button.
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				handleBack();
				return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// ----------------------------------------------------------------------------------------------

	private void doLogout() {
		// After the logout callback, posts account message 2, restarts the login activity, and
		// closes this screen.
		WwLog.d(TAG, "doLogout() ");

		EnterpriseService.doLogout(new ILogoutCallback() {
			@Override
			public void onLogout() {
				WwLog.d(TAG, "doLogout() -> onLogout()");

				AccountHelper.notifyAccountMsg(2, -1);

				WeworkUtil.startLoginActivity(LoginVeryfyStep2Activity.this, false);
				finish();
			}
		});
	}

	// ----------------------------------------------------------------------------------------------

	private void showNotMyCorpDialog() {
		// Only the positive button leads to doExitCorp; cancel just closes the dialog.
		DialogUtil.showCommonDialog(this, null,
				WwUtil.getString(R.string.virtual_corp_not_mine_dialog_content),
				WwUtil.getString(R.string.common_ok),
				WwUtil.getString(R.string.common_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							doExitCorp();
						}
					}
				});
	}

	/**
	 * Removes the selected enterprise from the user's list. With no selection it returns before
	 * showing progress.
	 */
	private void doExitCorp() {
		WwLog.d(TAG, "doExitCorp()", mEnterType);

		if (mEnterpriseEntity == null) {
			return ;

		}

		DialogUtil.showProgress(this, WwUtil.getString(R.string.progressing));

		EnterpriseService.getInstance().deleteMyEnterprise(mEnterpriseEntity.getEnterpriseId(), mEnterpriseEntity.getEnterpriseVid(), mEnterpriseEntity.getQyhInfo(), new ICommonResultCallback() {
			@Override
			public void onResult(int resultCode) {
				WwLog.d(TAG, "doExitCorp()-->onResult:", resultCode);
				DialogUtil.dissmissProgress(LoginVeryfyStep2Activity.this);

				// On success the exit is reported. Types 12 and 13 then reopen the enterprise view
				// before this screen finishes; a failure shows a long toast and keeps the screen
				// open.
				if (resultCode == 0) {
					EnterpriseService.getInstance().handleNotMyCorpExitReport(mEnterpriseEntity);

					if (mEnterType == 12 ||
						mEnterType == 13) {
						EnterpriseService.getInstance().jumpToEnterpriseView(LoginVeryfyStep2Activity.this, true, "", -1);
					}

					finish();
				} else {
					ToastUtil.showLongToastAtMainThread(R.string.process_fail);
				}
			}
		});
	}

	// ----------------------------------------------------------------------------------------------
	/*
	 * 处理服务端返回的通用错误码
	 */
	private void handleCommonErrorResp(int resultCode, int ext) {
		// Default message, replaced by the find-corp wording for types 10 and 11 and then by any
		// code-specific text below.
		String tipsMsg = WwUtil.getString(com.veltevio.wxwork.R.string.login_fail);

		if (mEnterType == 11 || mEnterType == 10) {
			tipsMsg = WwUtil.getString(R.string.find_corp_verify_fail);
		}

		switch(resultCode) {
			case 3:
			case 4:
				tipsMsg = WwUtil.getString(R.string.login_verify_fail_net_exception);
				break;
			// A wrong code shows only an image toast and returns before the failure statistic and
			// dialog.
			case 7:
				ToastUtil.showImageToast(WwUtil.getString(R.string.login_verify_fail_code_error), R.drawable.icon_fail);
				return;
			case 8:
				tipsMsg = WwUtil.getString(R.string.login_verify_fail_phone_invalid);
				break;
			case 9:
				tipsMsg = WwUtil.getString(R.string.login_verify_fail_code_expirated);
				break;
			case 29:
				// Code 29 offers a retry: confirming resubmits mCurrentCode through the
				// phone-check request with the flag set to false, whatever the enter type was. No
				// failure statistic is filed.
				DialogUtil.showCommonDialog(this, getString(R.string.dialog_phone_number_does_not_register), null, WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							EnterpriseService.doCheckCaptcha(mInternationalCode, mRegisterPhoneNumber, mCurrentCode, mRegisterEmail, false, mCheckCaptchaCallback);
						}
					}
				});
				return;
			case 30:
				// Code 30 returns with no message and no statistic.
				return;
			case 34:
				tipsMsg = WwUtil.getString(R.string.enterprise_identity_verify_limited);
				break;
			case 35:
				tipsMsg = WwUtil.getString(R.string.enterprise_identity_verify_fail_need_wechat_login);
				break;
			case 41:
				tipsMsg = WwUtil.getString(R.string.login_verify_fail_code_expired);
				break;
			case 42:
				tipsMsg = WwUtil.getString(R.string.login_verify_fail_code_freq);
				break;
		}

		// Reaches here for every code except 7, 29 and 30; unlisted codes keep the default
		// message.
		reportWxLoginStatistic(false, resultCode, ext);

		// The OK button refocuses the field and reopens the keyboard so a new code can be typed.
		DialogUtil.showCommonDialog(this, null, tipsMsg, WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mVerifyCodeTv.requestFocus();
				WwUtil.showSoftInput(mVerifyCodeTv);
			}
		});
	}

	// ----------------------------------------------------------------------------------------------

	private void reportWxLoginStatistic(boolean isSucc, int resultCode, int ext) {
		// Login statistics are filed only for types 2 and 3. For other failures, the uin is passed
		// as ext.
		if (!isCheckPhone()) {
			if (isSucc) {
				StatisticsUtil.addLoginErrorMinReport(
						40239,
						78502494,
						"mobile_login_success", 1, "mobile_login", ext, resultCode, "succ");
			} else {
				StatisticsUtil.addLoginErrorMinReport(
						40238,
						78502494,
						"mobile_login_fail", 1, "mobile_login", ext, resultCode, "failed");
			}
		}

		// Forced corp-email confirmations record a success statistic on every successful outcome
		// that reaches this method.
		if (mForceConfirmCorpEmail && isSucc) {
			StatisticsUtil.addCommonRecordByVid(78502641,
				"findCorp_mailVerify_succ", 1);
		}
	}

	// ----------------------------------------------------------------------------------------------

	private void handleMobileLoginOk(int resultCode, int ext) {
		// A user with no enterprises is sent to the registration info page with the phone details,
		// and this screen stays open; otherwise login finishes.
		List<EnterpriseEntity> enterpriseList = EnterpriseService.getInstance().getMyEnterpriseList();
		if (enterpriseList != null && enterpriseList.size() > 0) {
			onMobileLoginSucc(resultCode, ext);
		} else {
			StatisticsUtil.addCommonRecordByVid(78502731,
				"phone_login_mail_show", 1);
			EnterpriseRegisterInfoActivity.start(this, 1, true, true, mInternationalCode, mRegisterPhoneNumber, 0);
		}
	}

	/**
	 * Shared finish for successful phone logins. Type 3 records find type 2 before handing off to
	 * the login-finish handling and the success statistic.
	 */
	private void onMobileLoginSucc(int resultCode, int ext) {
		WwUtil.hideSoftInput(LoginVeryfyStep2Activity.this);
		notifyVerifyCodeSuccess();
		if (mEnterType == 3) {
			ConfigFactory.getInstance().setLoginFindCorpType(2);
		}
		EnterpriseService.handleWXLoginFinish(LoginVeryfyStep2Activity.this);
		reportWxLoginStatistic(true, resultCode, ext);
		finish();
	}

	// ----------------------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Subscribes to the login event name; onTPFEvent handles it and onDestroy unsubscribes.
		WwUtil.getEventCenter().registerEventListener(this, new String[]{"wework.login.event"});
	}

	// ----------------------------------------------------------------------------------------------

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removes any pending tick so the timer cannot touch views after the activity is gone.
		mHandler.removeCallbacks(mCodeTimer);

		WwUtil.getEventCenter().unregisterEventListener(new String[]{"wework.login.event"}, this);
	}

	@Override
	public void onTPFEvent(String eventName, int what, int arg1, int arg2, Object data) {
		super.onTPFEvent(eventName, what, arg1, arg2, data);

		// A login event with what equal to 1 closes this screen; other values are ignored.
		if ("wework.login.event".equals(eventName)) {
			if (1 == what) {
				finish();
			}
		}
	}

	@Override
	public boolean isLoginActivity() {
		// Reports this screen as part of the login flow to the superclass.
		return true;
	}
}
