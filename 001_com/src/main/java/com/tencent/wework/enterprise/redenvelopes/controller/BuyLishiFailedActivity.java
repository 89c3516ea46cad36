/*
 * Shows a failure page for a lishi purchase, built from a server error code and tip text passed as
 * intent extras. startActivity packs both values and initData reads them back. bindView finds the
 * views, then initView uses the code to decide whether an action button appears and what it does.
 * Codes -1900019, -1900005 and -1900001 get a button; any other code shows only the text. The back
 * button and the action button both close the page.
 */
package com.tencent.wework.enterprise.redenvelopes.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WWIconButton;
import com.tencent.wework.enterprisemgr.controller.EnterpriseListActivity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;

public class BuyLishiFailedActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {

	/**
	 * Starts from the application context, so the caller needs no Activity; the extra keys are the
	 * same constants initData reads.
	 */
	public static void startActivity(int serverErr, String serverErrTips) {
		Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, BuyLishiFailedActivity.class);
		intent.putExtra(BUY_LISHI_SYS_ERROR_CODE, serverErr);
		intent.putExtra(BUY_LISHI_ERROR_TIPS, serverErrTips);
		WwUtil.startActivitySafely(intent);
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		if (getIntent() != null) {
			// A missing code becomes -1, which matches none of the codes initView tests, so no
			// action button appears; a missing tip comes back as null.
			mSvrErrorCode = getIntent().getIntExtra(BUY_LISHI_SYS_ERROR_CODE, -1);
			mSvrErrorTips = getIntent().getStringExtra(BUY_LISHI_ERROR_TIPS);
		}
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		setContentView(R.layout.activity_buylishi_failed_layout);
		return null;
	}

	@Override
	public void bindView() {
		mOperateBtn = (WWIconButton) findViewById(R.id.operate_btn);
		mOpInfo = (ConfigurableTextView) findViewById(R.id.error_info_tips);
		mErrInfo = (ConfigurableTextView) findViewById(R.id.error_tips);
		mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
		mTopBarView.setOnButtonClickedListener(this);
	}

	@Override
	public void initView() {
		// Example: -1900019 sets only bIsNeedChangeCompany and gives the change-company text;
		// -1900001 sets only bIsNeedReAuth; -1 sets neither and the button is hidden.
		final boolean bIsNeedChangeCompany = (mSvrErrorCode == -1900019);
		final boolean bIsNeedReAuth = (mSvrErrorCode == -1900005 || mSvrErrorCode == -1900001);// wx授权失效
		boolean bHasOpBtn = bIsNeedChangeCompany || bIsNeedReAuth;
		if (mOperateBtn != null) {
			if (bIsNeedChangeCompany) {
				mOperateBtn.setText(getString(R.string.lishi_err_btn_msg));
			} else if (bIsNeedReAuth) {
				mOperateBtn.setText(getString(R.string.lishi_err_btn_auth_msg));
			}
			if (bHasOpBtn) {
				mOperateBtn.setVisibility(View.VISIBLE);
				// Both branches start their action and then finish this page; the rebind callback
				// reports its outcome only through toasts.
				mOperateBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (bIsNeedChangeCompany) {
							EnterpriseListActivity.startEnterpriseListActivity(false, 1);
						} else if (bIsNeedReAuth) {
							EnterpriseService.getInstance().localDoBindWeixin(BuyLishiFailedActivity.this, new ICommonLoginCallback() {

								@Override
								public void onLogin(int errCode, int errStage, int vSubCode, String subCodeMsg) {
									// errCode 0 shows the bind-success text; otherwise the
									// server's sub-code message is shown when present, else the
									// generic bind-fail text.
									if (errCode == 0) {
										ToastUtil.showLongToastAtMainThread(R.string.bind_success);
									} else if (StringUtil.isNullOrEmpty(subCodeMsg)) {
										ToastUtil.showLongToastAtMainThread(R.string.bind_fail);
									} else {
										ToastUtil.showLongToastAtMainThread(subCodeMsg);
									}
								}
							});
						}
						finish();
					}
				});
			} else {
				// INVISIBLE rather than GONE keeps the button's space in the layout.
				mOperateBtn.setVisibility(View.INVISIBLE);
			}
		}
		if (mOpInfo != null) {
			// The operation hint is shown exactly when the action button is.
			mOpInfo.setVisibility(bHasOpBtn ? View.VISIBLE : View.INVISIBLE);
		}
		// When the WX app is not installed, this local text replaces the server's tip.
		if (!WXSDKEngine.getSingleInstance().isWXInstalled()) {
			mSvrErrorTips = getString(R.string.login_tips_wx_invalid_installed);
		}
		mErrInfo.setVisibility(View.VISIBLE);
		mErrInfo.setText(mSvrErrorTips);

		// LEFT_BUTTON1 is the back icon handled in onTopBarViewButtonClicked; LEFT_BUTTON2 only
		// carries the title.
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.lishi_err_topbar_name);

	}

	/**
	 * Defaults kept when initData finds no intent.
	 */
	public int mSvrErrorCode = -1;
	public String mSvrErrorTips = "";
	public WWIconButton mOperateBtn = null;
	public ConfigurableTextView mOpInfo = null;
	public ConfigurableTextView mErrInfo = null;
	public TopBarView mTopBarView = null;

	public static final String BUY_LISHI_SYS_ERROR_CODE = "buy_lishi_error_code";
	public static final String BUY_LISHI_ERROR_TIPS = "buy_lishi_error_tips";

	@Override
	public void onTopBarViewButtonClicked(View v, int nButtonId) {
		// Only the back icon reacts; other top bar buttons are ignored.
		if (nButtonId == TopBarView.ButtonID.LEFT_BUTTON1) {
			finish();
		}
	}

}
