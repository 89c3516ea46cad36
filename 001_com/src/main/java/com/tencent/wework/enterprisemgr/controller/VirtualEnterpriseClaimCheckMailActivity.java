/*
 * Gets a corporate mail address and asks EnterpriseService to send a claim mail to it, then moves
 * on to VirtualEnterpriseClaimVerifyMailActivity. If the logged-in user's info already holds a
 * mail, it is shown read-only and used directly. Otherwise an input field is shown and checked for
 * format before sending. updateView switches between these two modes, and it runs again whenever
 * onUserInfoUpdate supplies new user info. A text watcher and updateActionBtnStatus keep the send
 * button enabled only when there is an address to use.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.WeakReference;

public class VirtualEnterpriseClaimCheckMailActivity extends SuperActivity implements View.OnClickListener,
		View.OnFocusChangeListener, TopBarView.IOnButtonClickedListener, UserInfo.IUserInfoUpdate
{
	private static final String TAG = "VirtualEnterpriseClaimCheckMailActivity.corefee";
	private static final String EMPTY_STRING = "";

	private View mRootView = null;

	private TopBarView mTopbar = null;

	private EditText mEmailInputEditText = null;
	private Button mActionBtn = null;
	private TextWatcher mWatcher = null;

	private View mCheckCorpMailLayout = null;
	private TextView mCheckCorpMailTextView = null;
	private View mInputDivider = null;
	private View mWebSiteLinkBtn = null;

	private View mClaimDescriptionLayout = null;

	/**
	 * The mail from the login user's info. When it is non-empty, the input field is hidden and
	 * this value is what gets sent.
	 */
	private String mCorpMail = null;

	private UserInfo mUserInfo = null;
	/**
	 * FROM_ENTERPRISE_APP_PAGE hides the claim description; any other value shows it.
	 */
	private int mFromPageType = FromPageType.FROM_NORMAL;

	public static class IntentData
	{
		public final static String EXTRA_FROM_PAGE_TYPE = "extra_from_page_type";
	}

	public static class FromPageType
	{
		public final static int FROM_NORMAL = 0;
		public final static int FROM_ENTERPRISE_APP_PAGE = 1;
	}

	public static void start(Context context, int fromPageType)
	{
		Intent intent = new Intent(context, VirtualEnterpriseClaimCheckMailActivity.class);
		intent.putExtra(IntentData.EXTRA_FROM_PAGE_TYPE, fromPageType);
		context.startActivity(intent);
	}

	@Override
	public void initData(Context context, AttributeSet attrs)
	{
		super.initData(context, attrs);
		if (getIntent() != null)
		{
			mFromPageType = getIntent().getIntExtra(IntentData.EXTRA_FROM_PAGE_TYPE, FromPageType.FROM_NORMAL);
		}

		mUserInfo = AccountHelper.getLoginUserInfo(this);
		if (mUserInfo != null)
		{
			mCorpMail = mUserInfo.mEmail;
		}
		// The watcher holds the activity only through a WeakReference, so the EditText's listener
		// list does not keep a finished activity strongly reachable.
		mWatcher = new MyTextWatcher(this);
	}

	@Override
	public View initLayout(LayoutInflater inflater)
	{
		setContentView(R.layout.virtual_corp_claim_check_mail_layout);
		return null;
	}

	@Override
	public void bindView()
	{
		super.bindView();

		mRootView = findViewById(R.id.layout_root_view);
		mActionBtn = (Button) findViewById(com.tencent.wework.login.R.id.action_btn);
		mEmailInputEditText = (EditText) findViewById(R.id.et_corp_mail);
		mInputDivider = findViewById(com.tencent.wework.enterprisemgr.R.id.divider);
		mTopbar = (TopBarView) findViewById(com.tencent.wework.enterprisemgr.R.id.topbar);
		mClaimDescriptionLayout = findViewById(R.id.claim_description_layout);
		mCheckCorpMailLayout = findViewById(R.id.verify_corp_mail_layout);
		mCheckCorpMailTextView = (TextView) findViewById(R.id.verify_corp_mail);
		mWebSiteLinkBtn = findViewById(R.id.admin_mgr_website);

		mEmailInputEditText.setOnFocusChangeListener(this);
		mWebSiteLinkBtn.setOnClickListener(this);
	}

	@Override
	public void initView()
	{
		super.initView();
		mRootView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				WwUtil.hideSoftInput(v);
				return false;
			}
		});
		mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.enterprisemgr.R.drawable.svg_topbar_icon_back, null);

		mActionBtn.setOnClickListener(this);
		mTopbar.setOnButtonClickedListener(this);
		mEmailInputEditText.addTextChangedListener(mWatcher);

		// The input is focused and the keyboard requested before updateView decides whether the
		// input stays visible.
		setSoftInputState(true);

		updateView();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private void updateView()
	{
		if (mFromPageType == FromPageType.FROM_ENTERPRISE_APP_PAGE)
		{
			mClaimDescriptionLayout.setVisibility(View.GONE);
		}
		else
		{
			mClaimDescriptionLayout.setVisibility(View.VISIBLE);
		}

		// An empty preset mail means the user must type one, so the input and its divider are
		// shown and the read-only line is hidden. A non-empty preset flips all three.
		if (StringUtil.isNullOrEmpty(mCorpMail)) //需输入公司邮箱名
		{
			mCheckCorpMailLayout.setVisibility(View.GONE);

			mEmailInputEditText.setVisibility(View.VISIBLE);
			mInputDivider.setVisibility(View.VISIBLE);
		}
		else //显示已获取到的公司邮箱
		{
			mEmailInputEditText.setVisibility(View.GONE);
			mInputDivider.setVisibility(View.GONE);

			mCheckCorpMailLayout.setVisibility(View.VISIBLE);
			mCheckCorpMailTextView.setText(mCorpMail);
		}

		updateActionBtnStatus();
	}

	static class MyTextWatcher implements TextWatcher
	{
		private WeakReference<VirtualEnterpriseClaimCheckMailActivity> mWeakInstance = null;

		public MyTextWatcher(VirtualEnterpriseClaimCheckMailActivity activity)
		{
			mWeakInstance = new WeakReference<VirtualEnterpriseClaimCheckMailActivity>(activity);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			VirtualEnterpriseClaimCheckMailActivity activity = mWeakInstance.get();
			if (activity != null)
			{
				// Re-checks the send button after every edit.
				activity.updateActionBtnStatus();
			}
		}
	}

	private void updateActionBtnStatus()
	{
		// The button is enabled if the user typed at least one character or a preset mail exists.
		// For example, with no preset mail, typing "a" gives a length of 1, which enables it.
		boolean enable = ((mEmailInputEditText.getText().length() > 0)
				|| (!StringUtil.isNullOrEmpty(mCorpMail)));

		mActionBtn.setEnabled(enable);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == com.tencent.wework.login.R.id.action_btn)
		{
			if (StringUtil.isNullOrEmpty(mCorpMail))
			{
				// Only typed text is format-checked, and it is sent as typed, without trimming.
				// The preset mail skips the check.
				if (!StringUtil.checkEmailAddress(mEmailInputEditText.getText().toString()))
				{
					ToastUtil.showToast(com.tencent.wework.enterprisemgr.R.string.email_format_error_tips, Toast.LENGTH_SHORT);
				}
				else
				{
					getFetchCorpMail(mEmailInputEditText.getText().toString());
				}
			}
			else //有预先设置的邮箱,直接发往邮箱
			{
				getFetchCorpMail(mCorpMail);
			}
		}
		else if (id == R.id.admin_mgr_website)
		{
			CommonWebViewActivity.startWebActivity(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.virtual_corp_claim_web_page_title),
					WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.virtual_corp_claim_web_page_url));
		}
	}

	private void getFetchCorpMail(final String corpMail)
	{
		WwLog.d(TAG, "getFetchCorpMail()", corpMail);

		// Returns early on an empty address and on no network; only then does it show the progress
		// dialog, so every progress dialog shown is dismissed in the callback.
		if (StringUtil.isNullOrEmpty(corpMail))
		{
			return;
		}

		if (!NetworkUtil.isNetworkConnected())
		{
			ToastUtil.showToast(com.tencent.wework.enterprisemgr.R.string.login_verify_fail_net_error, Toast.LENGTH_SHORT);
			return;
		}

		DialogUtil.showProgress(this, WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.progressing));

		EnterpriseService.getInstance().sendClaimCorpMail(corpMail, new ICommonResultCallback()
		{
			@Override
			public void onResult(int result)
			{
				WwLog.d(TAG, "getFetchCorpMail()->onResult:", result);
				DialogUtil.dissmissProgress(VirtualEnterpriseClaimCheckMailActivity.this);

				// A result of 0 means the mail was sent. On success this screen is replaced by the
				// verify screen; any other result shows a failure toast, and the user stays here.
				if (result != 0)
				{
					ToastUtil.showLongToastAtMainThread(com.tencent.wework.enterprisemgr.R.string.send_claim_mail_failed);
				}
				else
				{
					showSendClaimMailSuccDialog(corpMail);
				}
			}
		});

	}

	private void showSendClaimMailSuccDialog(String corpMail)
	{
		VirtualEnterpriseClaimVerifyMailActivity.start(this, corpMail);
		// Finishing here stops the back button from returning to this screen from the verify
		// screen.
		this.finish();
	}

	/**
	 * 返回去掉空格后的输入邮箱
	 */
	private String getFormatEmail()
	{
		String mail = EMPTY_STRING;
		if (mEmailInputEditText != null)
		{
			mail = mEmailInputEditText.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(mail))
			{
				mail = EMPTY_STRING;
			}
			else
			{
				mail = mail.replace(" ", "");
			}
		}

		return mail;
	}

	private void setSoftInputState(boolean isInput)
	{
		if (isInput)
		{
			mEmailInputEditText.requestFocus();
			WwUtil.showSoftInput(mEmailInputEditText, InputMethodManager.SHOW_IMPLICIT, true);
		}
		else
		{
			WwUtil.hideSoftInput(mEmailInputEditText);
		}
	}

	private void resetGetBtnState()
	{
		// Forces the send button back on, bypassing the input check in updateActionBtnStatus.
		mActionBtn.setEnabled(true);
	}

	@Override
	public void onTopBarViewButtonClicked(View v, int buttonPosition)
	{
		// The keyboard is hidden for any top bar click; only the first left button also closes the
		// screen.
		WwUtil.hideSoftInput(v);

		switch (buttonPosition)
		{
		case TopBarView.ButtonID.LEFT_BUTTON1:
			this.finish();
			break;
		}
	}

	@Override
	public boolean isLoginActivity()
	{
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		WwLog.v(TAG, "onFocusChange");

		if (v == mEmailInputEditText)
		{
			if (hasFocus)
			{
				// The divider turns to the blue border color while the input has focus and goes
				// back to a fixed color value when it loses focus.
				mInputDivider.setBackgroundColor(getResources().getColor(com.tencent.wework.enterprisemgr.R.color.input_backaground_blue_border));
			}
			else
			{
				mInputDivider.setBackgroundColor(-11701863);
			}

		}
	}

	@Override
	public void onUserInfoUpdate(User user, UserInfo userInfo)
	{
		WwLog.w(TAG, "onUserInfoUpdate", userInfo);

		mUserInfo = userInfo;
		// A null update keeps the previous mail. Because updateView uses the bound views, this
		// callback only works after bindView has run.
		if (mUserInfo != null)
		{
			mCorpMail = mUserInfo.mEmail;
		}

		updateView();
	}
}
