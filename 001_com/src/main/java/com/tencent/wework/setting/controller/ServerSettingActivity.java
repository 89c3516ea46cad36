/*
 * Lets the user enter an intranet host and port and an extranet host and port. The fields are
 * pre-filled from LocalLoginEngine's stored values, and typing re-enables the confirm button once
 * at least one host has a positive port. Confirming calls LocalLoginEngine.setDomain with this
 * activity as the callback, and onResult branches on the returned error code. On success the
 * screen stores the corporate RSA key and login setting type 1, then finishes. When the server
 * asks for confirmation, those steps are deferred to the dialog in handleConfirmDialog.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.veltevio.wxwork.R;
import com.tencent.qmui.util.QMUIDisplayHelper;
import com.tencent.wework.common.controller.CommonActivity;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.UrlUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.controller.LocalLoginEngine;
import com.tencent.wework.setting.views.CommonEditTextItemView;
import com.tencent.weworklocal.foundation.model.HostInfo;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

public class ServerSettingActivity extends CommonActivity implements TextWatcher, View.OnFocusChangeListener,
		LocalLoginEngine.IFetchDomainsCallback {

	private static final String TAG = "ServerSettingActivity";

	private CommonEditTextItemView mIntranetHostItemView;
	private CommonEditTextItemView mIntranetPortItemView;
	private CommonEditTextItemView mExtranetHostItemView;
	private CommonEditTextItemView mExtranetPortItemView;

	public static void start(Context context, Intent data) {
		WwUtil.startActivitySafely(context, data);
	}

	public static Intent obtainIntent(Context context) {
		// A null context falls back to the application context, so the intent can be built without
		// an activity at hand.
		if (context == null) {
			context = WwUtil.APPLICATION_CONTEXT;
		}
		final Intent intent = new Intent(context, ServerSettingActivity.class);
		return intent;
	}

	protected void initTopBar() {
		getTopBar().setDefaultStyle(R.string.setting_detail_server_setting);
		getTopBar().setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, WwUtil.getString(R.string.common_ok));
		// The confirm button starts disabled and is changed only from onTextChanged.
		updateConfirmButton(false);
	}

	protected final void updateConfirmButton(boolean isEnabled) {
		getTopBar().setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, isEnabled);
	}

	protected boolean isConfirmButtonEnabled() {
		// Either complete pair is enough. Example: intranet host "a" with port 0 and extranet host
		// "b" with port 443 enables the button. Ports are parsed with StringUtil.toInteger, and
		// any result of 0 or below counts as missing.
		return (!TextUtils.isEmpty(getIntrnetHost()) && getIntranetPort() > 0)
				|| (!TextUtils.isEmpty(getExtrnetHost()) && getExtranetPort() > 0);
	}

	protected void initItemViews(String defaultIntranetHost, int defaultIntranetPort, String defaultExtranetHost,
			int defaultExtranetPort) {
		WwLog.d(TAG, "initItemViews",
				"intranetHost", defaultIntranetHost,
				"intranetPort", defaultIntranetPort,
				"extranetHost", defaultExtranetHost,
				"extranetPort", defaultExtranetPort);

		// All four rows share a 120dp label width so their labels line up.
		int leftWidth = QMUIDisplayHelper.dp2px(this, 120);

		mIntranetHostItemView.showTopDivider(true);
		mIntranetHostItemView.setLabelWidth(leftWidth);
		mIntranetHostItemView.setContentEditText(defaultIntranetHost);
		mIntranetHostItemView.setContentEditTextHint(getString(R.string.setting_detail_host_hints_setting));
		// The text watcher is added after the pre-filled text is set, so pre-filling does not fire
		// onTextChanged and the button stays disabled until the first edit.
		mIntranetHostItemView.addTextChangedListener(this);
		// Only the two host fields get the focus listener, so only hosts are passed through
		// UrlUtil.parseHost when the user leaves them.
		mIntranetHostItemView.setOnContentEditorFocusChangeListener(this);

		mIntranetPortItemView.showTopDivider(false);
		mIntranetPortItemView.setLabelWidth(leftWidth);
		// A stored port of 0 or below shows an empty field so that the hint text appears instead
		// of "0".
		if (defaultIntranetPort > 0) {
			mIntranetPortItemView.setContentEditText(String.valueOf(defaultIntranetPort));
		} else {
			mIntranetPortItemView.setContentEditText("");
		}
		mIntranetPortItemView.setContentEditTextHint(getString(R.string.setting_detail_port_hints_setting));
		mIntranetPortItemView.addTextChangedListener(this);

		mExtranetHostItemView.showTopDivider(true);
		mExtranetHostItemView.setLabelWidth(leftWidth);
		mExtranetHostItemView.setContentEditText(defaultExtranetHost);
		mExtranetHostItemView.setContentEditTextHint(getString(R.string.setting_detail_host_hints_setting));
		mExtranetHostItemView.addTextChangedListener(this);
		mExtranetHostItemView.setOnContentEditorFocusChangeListener(this);

		mExtranetPortItemView.showTopDivider(false);
		mExtranetPortItemView.setLabelWidth(leftWidth);
		if (defaultExtranetPort > 0) {
			mExtranetPortItemView.setContentEditText(String.valueOf(defaultExtranetPort));
		} else {
			mExtranetPortItemView.setContentEditText("");
		}
		mExtranetPortItemView.setContentEditTextHint(getString(R.string.setting_detail_port_hints_setting));
		mExtranetPortItemView.addTextChangedListener(this);
	}

	protected String getIntrnetHost() {
		return mIntranetHostItemView.getContentEditText();
	}

	protected int getIntranetPort() {
		return StringUtil.toInteger(mIntranetPortItemView.getContentEditText());
	}

	protected String getExtrnetHost() {
		return mExtranetHostItemView.getContentEditText();
	}

	protected int getExtranetPort() {
		return StringUtil.toInteger(mExtranetPortItemView.getContentEditText());
	}

	private boolean hasChanged() {
		return (
				!TextUtils.equals(getIntrnetHost(), LocalLoginEngine.getIntranetHost())
				|| getIntranetPort() != LocalLoginEngine.getIntranetPort()
				|| !TextUtils.equals(getExtrnetHost(), LocalLoginEngine.getExtranetHost())
				|| getExtranetPort() != LocalLoginEngine.getExtranetPort());
	}

	protected void onConfirm() {
		WwUtil.hideSoftInput(this);

		// The progress indicator stays up until onResult calls dismissProgress.
		showProgress(WwUtil.getString(R.string.common_waiting));
		// The four values are read from the fields at the moment of confirming. The outcome
		// arrives in onResult on this activity.
		LocalLoginEngine.setDomain(true,
				getIntrnetHost(),
				getIntranetPort(),
				getExtrnetHost(),
				getExtranetPort(),
				this);
	}

	protected void onResultOk() {
		ToastUtil.showLongToastAtMainThread(R.string.common_set_success);
		finish();
	}

	/*==========================================Activity 生命周期||回调函数=======================================*/

	@Override
	public boolean isLoginActivity() {
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard when the screen pauses.
		WwUtil.hideSoftInput(this);
	}

	@Override
	public void bindView() {
		super.bindView();

		mIntranetHostItemView = findViewById(R.id.intranet_host_setting_item_view);
		mIntranetPortItemView = findViewById(R.id.intranet_port_setting_item_view);
		mExtranetHostItemView = findViewById(R.id.extranet_host_setting_item_view);
		mExtranetPortItemView = findViewById(R.id.extranet_port_setting_item_view);
	}

	@Override
	public int baseContentLayout() {
		return R.layout.server_setting_layout;
	}

	@Override
	public void initView() {
		super.initView();

		initTopBar();

		initItemViews(LocalLoginEngine.getIntranetHost(),
				LocalLoginEngine.getIntranetPort(),
				LocalLoginEngine.getExtranetHost(),
				LocalLoginEngine.getExtranetPort());
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateConfirmButton(isConfirmButtonEnabled());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTopBarViewButtonClicked(View view, int buttonType) {
		super.onTopBarViewButtonClicked(view, buttonType);

		if (buttonType == TopBarView.ButtonID.RIGHT_BUTTON1) {
			onConfirm();
		}
	}

	@Override
	public void onResult(int error, int errorCode, int errorSubCode, WwLoginKeys.DomainsInfo domainsInfo) {
		// Dismissed before the switch, so every outcome, including the dialog path, clears the
		// progress indicator.
		dismissProgress();

		// Codes 155 and 154 each show their own message, 0 is success, and any other code shows
		// the generic failure toast. On every failure the activity stays open so the input can be
		// corrected.
		switch (error) {
			case 155:
				ToastUtil.showLongToastAtMainThread(R.string.login_config_failed_server_input_error);
				break;

			case 154:
				ToastUtil.showLongToastAtMainThread(R.string.login_config_failed_no_pub_key);
				break;
			case 0: {
				// When the server requires confirmation, the dialog takes over saving and
				// finishing, so the return skips the steps below. This branch reads domainsInfo
				// without a null check.
				if (domainsInfo.needConfirmLogin) {
					handleConfirmDialog(domainsInfo);
					return;
				}

				// The same two settings are applied in the dialog's accept path before onResultOk.
				ConfigFactory.setRSAPublicKey(WwUtil.getCorpRsaKey());
				ConfigFactory.setLoginSettingType(1);

				onResultOk();
			} break;
			default:
				ToastUtil.showLongToastAtMainThread(R.string.common_set_failed);
				break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity hide the keyboard before normal handling.
		WwUtil.hideSoftInput(this);
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!(v instanceof EditText)) {
			return;
		}

		// Parsing happens only when focus leaves the field, not while the user is still typing in
		// it.
		if (hasFocus) {
			return;
		}

		UrlUtil.parseHost((EditText) v);
	}

	//处理是否继续登录对话框
	public void handleConfirmDialog(WwLoginKeys.DomainsInfo info) {
		// A null info is replaced by an empty DomainsInfo so the dialog can read its three name
		// fields without null checks.
		WwLoginKeys.DomainsInfo safeInfo = null;

		if (info == null) {
			safeInfo = new WwLoginKeys.DomainsInfo();
		} else {
			safeInfo = info;
		}


		DialogUtil.showCommonInfoListDialog(ServerSettingActivity.this,
				WwUtil.getString(R.string.dialog_confirm_title),
				WwUtil.getString(R.string.common_ok),
				WwUtil.getString(R.string.common_cancel),
				safeInfo.corpAgencyName,
				safeInfo.corpName,
				safeInfo.corpFullName,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The engine is told the user's answer before anything else: true only for
						// the positive button.
						LocalLoginEngine.fetchDomainsConfirmLogin(false, which == DialogInterface.BUTTON_POSITIVE);

						if (which == DialogInterface.BUTTON_NEGATIVE) {
							// Cancelling resets HostInfo to empty hosts and zero ports and returns
							// without finishing, so the user stays on this screen.
							HostInfo.setHostInfo("", 0, "", 0);
							return;
						}
						// Any button other than the negative one reaches the success path.
						ConfigFactory.setRSAPublicKey(WwUtil.getCorpRsaKey());
						ConfigFactory.setLoginSettingType(1);

						onResultOk();
					}
				});

	}
}
