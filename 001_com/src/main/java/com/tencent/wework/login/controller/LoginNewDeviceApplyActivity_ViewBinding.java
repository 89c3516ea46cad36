/*
 * Binds LoginNewDeviceApplyActivity's view fields and its submit click. The constructor looks up
 * each required view under a root view and assigns it to the activity's field. It also attaches a
 * debouncing listener that calls onClickForgetPassword, and keeps the submit view so unbind can
 * detach that listener. unbind clears the activity's fields and may run only once.
 */
package com.tencent.wework.login.controller;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.ConfigurableEditText;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.login.views.BigTitleView;
import com.tencent.wework.setting.views.CommonEditTextItemView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginNewDeviceApplyActivity_ViewBinding implements Unbinder {
	private LoginNewDeviceApplyActivity target;

	private View mSubmitView;

	@UiThread
	public LoginNewDeviceApplyActivity_ViewBinding(LoginNewDeviceApplyActivity target) {
		// Searches under the window's decor view, so the activity's layout must already be in
		// place when this runs.
		this(target, target.getWindow().getDecorView() );
	}

	@UiThread
	public LoginNewDeviceApplyActivity_ViewBinding(final LoginNewDeviceApplyActivity target, View source) {
		this.target = target;

        // findRequiredViewAsType throws if the view is missing or of another type; the quoted text
        // only names the field in that error.
        target.mBigTitleView = Utils.findRequiredViewAsType(source, R.id.setting_common_phone_titleview, "field 'mBigTitleView'", BigTitleView.class);

		View view;
		// One lookup serves both the field and the click handler, which is why the description
		// names both.
		view = Utils.findRequiredView(source, R.id.login_apply_device_submit, "field 'mIconButton' and method 'onClickForgetPassword'");
		target.mIconButton = Utils.castView(view, R.id.login_apply_device_submit, "field 'mIconButton'", ConfigurableTextView.class);
		mSubmitView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClickForgetPassword();
			}
		});

		target.mUserNameItemView = Utils.findRequiredViewAsType(source, R.id.login_apply_device_user_name, "field 'mUserNameItemView'", CommonEditTextItemView.class);

		target.mDeviceNameItemView = Utils.findRequiredViewAsType(source, R.id.login_apply_device_name, "field 'mDeviceNameItemView'", CommonEditTextItemView.class);

		target.mDeviceTypeItemView = Utils.findRequiredViewAsType(source, R.id.login_apply_device_type, "field 'mDeviceTypeItemView'", CommonEditTextItemView.class);

		target.mApplyInfo = Utils.findRequiredViewAsType(source, R.id.login_apply_device_item_content, "field 'mApplyInfo'", ConfigurableEditText.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		LoginNewDeviceApplyActivity target = this.target;
		// A second unbind throws rather than doing nothing.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared." );
		}
		this.target = null;

		target.mBigTitleView = null;

		target.mIconButton = null;
		target.mUserNameItemView = null;
		target.mDeviceNameItemView = null;
		target.mDeviceTypeItemView = null;
		target.mApplyInfo = null;

		// Removing the listener drops the view's reference back to the activity held by the
		// anonymous listener.
		mSubmitView.setOnClickListener(null);
		mSubmitView = null;
	}
}
