/*
 * Shows the review state of one enterprise application and lets the user resend it, acknowledge a
 * rejection, or leave. The entity is not carried in the Intent: obtainIntent stores it in the
 * EnterpriseManagerEngine singleton, and initData reads it back, so obtainIntent must be called
 * before this activity starts. initData must run before bindView and initView, because those read
 * mPageType and mEnterpriseEntity, and initView also needs the views bound. Clicks send the user
 * to SendApplyStep1Activity with the same entity and flags, call the service to confirm a
 * rejection, or log out and return to login.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.login.model.AccountHelper;

public class VerifyEnterpriseInfoActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener
{
	/**
	 * Log tag passed to Log.e and Log.d in the click and logout handlers.
	 */
	private String TAG = "ApplyEnterpriseInfoActivity";

	private EnterpriseEntity mEnterpriseEntity = null;
	/**
	 * Applicant details taken from the entity in initData; it may be null, and initMemberInfo then
	 * leaves the member fields at their layout defaults.
	 */
	private GrandLogin.AppliInfo mAppliyMember = null;

	private View mRootView = null;
	private TopBarView mTopBarView = null;

	private ImageView mCheckIconView = null;
	private TextView mCheckResultView = null;
	private PhotoImageView mEnterpriseLogoView = null;
	private TextView mEnterpriseNameTv = null;
	private TextView mEnterpriseAdminTv = null;
	private TextView mEnterpriseTimeTv = null;
	private TextView mMemberNameView = null;
	private TextView mMemberMobileView = null;
	private TextView mMemberEmailView = null;
	private TextView mActionBtnTv = null;
	private TextView mSendApplyAgainTv = null;

	/**
	 * When true, the back button logs the user out instead of only closing this screen; it is also
	 * forwarded to SendApplyStep1Activity.
	 */
	private boolean mBackHome = false;
	/**
	 * Chooses the top bar style in initView: LOGIN_PAGE gives a white bar with a back icon, and
	 * any other value gives the normal bar with the enterprise name as its title.
	 */
	private int mPageType = PageType.NORMAL_PAGE;

	public static interface IntentKey
	{
		String EXTRA_KEY_IS_BACK_HOME = "extra_key_is_back_home";

		String EXTRA_KEY_PAGE_TYPE = "extra_key_page_type";
	}

	public static interface PageType
	{
		int NORMAL_PAGE = 1;

		int LOGIN_PAGE = 2;
	}

	/**
	 * 获取跳转intent.
	 * 跳转的activity需要用到 企业实体的参数
	 * */
	public static Intent obtainIntent(Context context, EnterpriseEntity enterpriseSimpleInfoEntity, boolean backHome, int pageType)
	{
		// Hands the entity over through shared singleton state, which initData reads back with
		// getSelectedApplyEnterpriseEntity.
		EnterpriseManagerEngine.getSingleInstance().setSelectedApplyEnterpriseEntity(enterpriseSimpleInfoEntity);

		Intent intent = new Intent(context, VerifyEnterpriseInfoActivity.class);
		intent.putExtra(IntentKey.EXTRA_KEY_IS_BACK_HOME, backHome);
		intent.putExtra(IntentKey.EXTRA_KEY_PAGE_TYPE, pageType);
		return intent;
	}

	@Override
	public View initLayout(LayoutInflater inflater)
	{
		super.initLayout(inflater);

		// The content view is set directly, and null is returned instead of an inflated view.
		setContentView(R.layout.sdk_apply_enterprise_info_layout);
		return null;
	}

	@Override
	public void initView()
	{
		super.initView();

		if (mPageType == PageType.LOGIN_PAGE)
		{
			mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.enterprisemgr.R.drawable.top_bar_back_blue, null);
			// A background resource of 0 clears the button background so it sits on the white bar.
			mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
			mTopBarView.setBackgroundColor(getResources().getColor(com.tencent.wework.enterprisemgr.R.color.white));
			adjustSystemStatusBar(null, WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.white), true);
		}
		else
		{
			mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.enterprisemgr.R.drawable.svg_topbar_icon_back, null);
			mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundColor(WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.top_bar_bacground_color));
			mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0,
					mEnterpriseEntity.getEnterpriseName());
			adjustSystemStatusBar(null,
					WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.top_bar_bacground_color));
		}

		mTopBarView.setOnButtonClickedListener(this);

		initEnterpriseInfo();
		initMemberInfo();

		// Status 1 means "under review": the main button becomes "send again" and the separate
		// resend link is hidden. A rejected entity gets an OK button and a visible resend link.
		// Any other status keeps the layout defaults for these views.
		if (mEnterpriseEntity.getEnterpriseStatus() == 1)
		{
			mCheckIconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_enterprise_info_audit));
			mCheckResultView.setText(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.enterprise_checking_str));
			mCheckResultView.setTextColor(WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.enterprise_waiting_check));
			mActionBtnTv.setText(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.send_apply_again_str));

			mSendApplyAgainTv.setVisibility(View.GONE);

		}
		else if (EnterpriseEntity.isRejectedEntity(mEnterpriseEntity))
		{
			mCheckIconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_enterprise_info_error));
			mCheckResultView.setText(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.enterprise_rejected_str));
			mCheckResultView.setTextColor(WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.enterprise_info_error_tips_color));
			mActionBtnTv.setText(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.common_ok));

			mSendApplyAgainTv.setVisibility(View.VISIBLE);
		}

		initRootView();

	}

	private void initRootView()
	{
		// Returning false hides the keyboard without consuming the touch, so child views still
		// receive it.
		mRootView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				WwUtil.hideSoftInput(v);
				return false;
			}
		});
	}

	private void initEnterpriseInfo()
	{
		mEnterpriseLogoView.setContact(mEnterpriseEntity.getEnterpriseLogoUrl());
		mEnterpriseNameTv.setText(mEnterpriseEntity.getEnterpriseName());
		mEnterpriseAdminTv.setText(getString(com.tencent.wework.enterprisemgr.R.string.enterprise_item_admin_info,
				mEnterpriseEntity.getEnterpriseCreatorName()));
		// The creation time is in seconds and is scaled to milliseconds as a long. For example,
		// 1700000000 becomes 1700000000000; as an int, that product would overflow.
		mEnterpriseTimeTv.setText(getString(com.tencent.wework.enterprisemgr.R.string.enterprise_item_time_info, StringUtil.timestamp2string("yyyy-MM-dd HH:mm:ss", mEnterpriseEntity.getEnterpriseCreateTime() * 1000L)));
	}

	private void initMemberInfo()
	{
		// Each field is set only when present, so a missing name, phone or mail keeps the layout's
		// default text.
		if (mAppliyMember == null)
		{
			return;
		}

		if (mAppliyMember.name != null)
		{
			mMemberNameView.setText(mAppliyMember.name);
		}

		if (mAppliyMember.phone != null)
		{
			mMemberMobileView.setText(mAppliyMember.phone);
		}

		if (mAppliyMember.mail != null)
		{
			mMemberEmailView.setText(mAppliyMember.mail);
		}
	}

	@Override
	public void initData(Context context, AttributeSet attrs)
	{
		super.initData(context, attrs);

		if (getIntent() != null)
		{
			mBackHome = getIntent().getBooleanExtra(IntentKey.EXTRA_KEY_IS_BACK_HOME, false);
			mPageType = getIntent().getIntExtra(IntentKey.EXTRA_KEY_PAGE_TYPE, PageType.NORMAL_PAGE);
		}

		mEnterpriseEntity = EnterpriseManagerEngine.getSingleInstance().getSelectedApplyEnterpriseEntity();

		// mEnterpriseEntity is dereferenced without a null check, so an entity must have been
		// stored through obtainIntent.
		mAppliyMember = mEnterpriseEntity.getApliInfo();
	}

	@Override
	public void bindView()
	{
		super.bindView();

		mRootView = findViewById(R.id.apply_enterprise_info_root_view);

		mTopBarView = findViewById(com.tencent.wework.enterprisemgr.R.id.top_bar_view);

		mCheckIconView = findViewById(R.id.check_icon);
		mCheckResultView = findViewById(R.id.check_result_str);

		mEnterpriseLogoView = findViewById(com.tencent.wework.enterprisemgr.R.id.PhotoView);
		mEnterpriseNameTv = findViewById(R.id.enterprise_name);
		mEnterpriseAdminTv = findViewById(R.id.enterprise_admin_info);
		mEnterpriseTimeTv = findViewById(R.id.enterprise_time_info);

		mMemberNameView = findViewById(R.id.member_brief_name);
		mMemberMobileView = findViewById(R.id.member_brief_mobile);
		mMemberEmailView = findViewById(R.id.member_brief_mail);

		mActionBtnTv = findViewById(R.id.action_button);
		// The action button and the resend link share one onClick handler, which tells them apart
		// by view id.
		mActionBtnTv.setOnClickListener(this);

		mSendApplyAgainTv = findViewById(R.id.send_apply_again);
		mSendApplyAgainTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// The intent is built on every click, but it is only started for status 1 on the action
		// button or for a rejected entity on the resend link.
		Intent intent = SendApplyStep1Activity.obtainIntent(this,
				mEnterpriseEntity, mBackHome, mPageType);

		int id = v.getId();
		if (id == R.id.action_button)
		{
			if (mEnterpriseEntity.getEnterpriseStatus() == 1)
			{
				startActivity(intent);

			} else if (mEnterpriseEntity.getEnterpriseStatus() == 3)
			{
				EnterpriseService.getInstance().confirmRejectApplication(mEnterpriseEntity.getEnterpriseId(), new ICommonResultCallback()
				{
					@Override
					public void onResult(int result)
					{

						if (result != 0)
						{
							Log.e(TAG, "invoke deleteMyEnterprise,errorCode:", result);
							return;
						}

					}
				});
				finish();
			}
		}
		else if (id == R.id.send_apply_again)
		{

			// If the enterprise does not accept new members, a dialog explains why, and its
			// positive button closes this screen. Otherwise a resend is started only for a
			// rejected entity.
			if (mEnterpriseEntity.ismIsAllowNewMem() == false)
			{
				DialogUtil.showCommonDialog(this, WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.send_apply_fail),
						getString(com.tencent.wework.enterprisemgr.R.string.send_apply_fail_info, mEnterpriseEntity.getEnterpriseName()),
						getString(com.tencent.wework.enterprisemgr.R.string.common_ok), null,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								switch (which)
								{
								case DialogInterface.BUTTON_POSITIVE: // ok
									finish();
									break;
								}
							}
						});

				return;

			} else
			{
				if (EnterpriseEntity.isRejectedEntity(mEnterpriseEntity))
				{
					startActivity(intent);
				}
			}
		}
		else
		{
			Log.d(TAG, "click is un use");
		}
	}

	@Override
	public void onTopBarViewButtonClicked(View v, int buttonPosition)
	{
		switch (buttonPosition)
		{
		// Only the first left button is handled; other top bar buttons are ignored.
		case TopBarView.ButtonID.LEFT_BUTTON1:
			doClickBack();
			break;
		}
	}

	private void doClickBack()
	{
		if (mBackHome)
		{
			doLogout();
		}
		else
		{
			finish();
		}
	}

	private void doLogout()
	{
		Log.d(TAG, "doLogout()");

		EnterpriseService.doLogout(new ILogoutCallback()
		{
			@Override
			public void onLogout()
			{
				// Once logout completes, the account notification is sent, the login screen is
				// opened, and this activity finishes.
				AccountHelper.notifyAccountMsg(2, -1);

				WeworkUtil.startLoginActivity(VerifyEnterpriseInfoActivity.this, false);

				finish();
			}
		});
	}

	@Override
	public boolean isLoginActivity()
	{
		// Returns true, marking this screen as a login-flow activity.
		return true;
	}
}
