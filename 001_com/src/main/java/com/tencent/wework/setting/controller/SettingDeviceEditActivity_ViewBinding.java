/*
 * Assigns the four view fields of SettingDeviceEditActivity by looking up their ids under a root
 * view, and clears them again in unbind.
 */
package com.tencent.wework.setting.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.tencent.qmui.R;
import com.tencent.wework.common.views.TopBarView;

import butterknife.internal.Utils;

public class SettingDeviceEditActivity_ViewBinding
        implements Unbinder {
    @UiThread
    public SettingDeviceEditActivity_ViewBinding(SettingDeviceEditActivity settingDeviceEditActivity) {
        // Uses the window's decor view as the root, so the activity's content view must be set
        // before binding.
        this(settingDeviceEditActivity, settingDeviceEditActivity.getWindow().getDecorView());
    }

    @UiThread
    public SettingDeviceEditActivity_ViewBinding(SettingDeviceEditActivity settingDeviceEditActivity, View view) {
        this.target = settingDeviceEditActivity;
        // These ButterKnife lookups fail with the quoted field name when a view is missing or has
        // the wrong type. Fields are never left silently null.
        settingDeviceEditActivity.mTopBarView = Utils.findRequiredViewAsType(view, R.id.top_bar_view, "field 'mTopBarView'", TopBarView.class);
        settingDeviceEditActivity.mEditText = Utils.findRequiredViewAsType(view, com.veltevio.wxwork.R.id.edit_text, "field 'mEditText'", EditText.class);
        settingDeviceEditActivity.mWarnIcon = Utils.findRequiredView(view, com.veltevio.wxwork.R.id.ic_warn, "field 'mWarnIcon'");
        settingDeviceEditActivity.mTextInfoTips = Utils.findRequiredViewAsType(view, com.veltevio.wxwork.R.id.edit_text_info_tips, "field 'mTextInfoTips'", TextView.class);
    }

    @CallSuper
    public void unbind() {
        SettingDeviceEditActivity settingDeviceEditActivity = this.target;
        // Calling unbind a second time throws, because the first call nulls target.
        if (settingDeviceEditActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        settingDeviceEditActivity.mTopBarView = null;
        settingDeviceEditActivity.mEditText = null;
        settingDeviceEditActivity.mWarnIcon = null;
        settingDeviceEditActivity.mTextInfoTips = null;
    }

    /**
     * Held only so unbind can clear the activity's fields; it is null after unbind.
     */
    private SettingDeviceEditActivity target;
}
