/*
 * Lets the user rename a device whose protobuf record arrives as serialized bytes in the launching
 * Intent. initData parses those bytes into mDeviceData. initView fills the edit box with the
 * current name and then starts listening for edits, and any text change enables the confirm
 * button. Confirming sends the alias through LocalLoginEngine. On success the in-memory record's
 * alias is replaced, the device list is requested again, and the re-serialized record is returned
 * as the activity result.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.android.support.util.StringUtil;
import com.tencent.qmui.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.controller.LocalLoginEngine;
import com.tencent.wework.setting.model.DeviceHelper;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.model.pb.Common;

public class SettingDeviceEditActivity
        extends SuperActivity
        implements TextWatcher,
        TopBarView.IOnButtonClickedListener {

    private static final java.lang.String TAG = "SettingDeviceEditActivity";

    @BindView(R.id.top_bar_view)
    TopBarView mTopBarView = null;

    @BindView(com.veltevio.wxwork.R.id.edit_text)
    EditText mEditText = null;

    @BindView(com.veltevio.wxwork.R.id.ic_warn)
    View mWarnIcon = null;

    @BindView(com.veltevio.wxwork.R.id.edit_text_info_tips)
    TextView mTextInfoTips = null;

    /**
     * Device record parsed from the launching Intent. It stays null when the extra is absent or
     * cannot be parsed, and initView then stops early. On a successful rename its devAlias is
     * overwritten before the record is sent back.
     */
    private Common.CliInfo mDeviceData;

    /**
     * Puts the record into the Intent as protobuf bytes under DEVICE_EXTRA_KEY_DATA. A null
     * context falls back to the application context, so callers without an activity can still
     * build the Intent.
     */
    public static Intent createIntent(android.content.Context context,
                                      Common.CliInfo cliInfo) {
        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        }

        android.content.Intent intent =
                new android.content.Intent(
                        context, SettingDeviceEditActivity.class);

        intent.putExtra(ExtraKeys.DEVICE_EXTRA_KEY_DATA, Common.CliInfo.toByteArray(cliInfo));
        return intent;
    }

    public static class ExtraKeys {

        /**
         * onEditResult writes the result extra under the same literal key, so callers read the
         * edited record back with this constant.
         */
        public static final java.lang.String DEVICE_EXTRA_KEY_DATA = "device_item";
    }

    @Override
    public android.view.View initLayout(android.view.LayoutInflater inflater) {
        setContentView(com.veltevio.wxwork.R.layout.setting_common_edit_text_fragment_layout);
        return super.initLayout(inflater);
    }

    @Override
    public void bindView() {
        super.bindView();
        // Fills the @BindView fields through the generated SettingDeviceEditActivity_ViewBinding.
        // That class searches from the window's decor view, so the content view set in initLayout
        // must already be in place.
        ButterKnife.bind(this);
    }

    @Override
    public void initData(android.content.Context context,
                         android.util.AttributeSet attrs) {
        super.initData(context, attrs);

        // Without the extra, or if parsing throws, mDeviceData stays null. The screen then shows
        // only the configured top bar and an editor that was never filled.
        if (getIntent().hasExtra(ExtraKeys.DEVICE_EXTRA_KEY_DATA)) {
            try {
                mDeviceData = Common.CliInfo.parseFrom(getIntent().getByteArrayExtra(ExtraKeys.DEVICE_EXTRA_KEY_DATA));
        } catch (java.lang.Exception e) {
                return;
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        // The top bar is set up before the null check, so the back button still works when no
        // device record was passed.
        initTopBarView();

        if (mDeviceData == null) {
            WwLog.log(6, TAG, "device data is null.");
            return;
        }

        this.mWarnIcon.setVisibility(View.GONE);
        this.mTextInfoTips.setVisibility(View.GONE);
        this.mEditText.setHint(com.veltevio.wxwork.R.string.login_apply_device_name_hint);

        java.lang.String s = DeviceHelper.getDeviceName(mDeviceData);
        if (!StringUtil.isNullOrEmpty(s)) {
            this.mEditText.setText(s);
            // Moves the cursor to the end of the prefilled name; for example, a 6-character name
            // puts the selection at index 6.
            this.mEditText.setSelection(this.mEditText.getText().length());
        }

        // The listener is attached only after prefilling, so setting the initial text does not
        // enable the confirm button.
        this.mEditText.addTextChangedListener(this);
    }

    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.veltevio.wxwork.R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.veltevio.wxwork.R.string.setting_device_edit_name_title);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, com.veltevio.wxwork.R.string.common_ok);
        // Confirm starts disabled; updateTopBar enables it on the first text change.
        mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false);
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void updateTopBar() {
        // Enables confirm on any edit. Nothing in this class disables it again, so an empty alias
        // is rejected in setDeviceAlias instead.
        mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, true);
    }

    @Override
    public void onTopBarViewButtonClicked(android.view.View view,
                                          int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                // Back returns RESULT_CANCELED with no data.
                setResult(RESULT_CANCELED, null);
                finish();
                break;
            }

            case TopBarView.ButtonID.RIGHT_BUTTON1: {
                setDeviceAlias(mEditText.getText().toString());
                break;
            }
        }
    }

    private void setDeviceAlias(final java.lang.String alias) {
        // An empty alias returns silently: no request is sent, no toast appears, and the screen
        // stays open.
        if (alias.length() < 1) {
            return;
        }

        // The progress indicator stays up until the engine callback dismisses it, whether the
        // result is success or failure.
        showProgress(null);
        LocalLoginEngine.setDeviceAlias(
                alias,
                mDeviceData,
                new ICommonResultCallback() {
                    @Override
                    public void onResult(int errCode) {
                        dismissProgress();
                        // A nonzero errCode counts as failure; the local record is left unchanged
                        // and the screen stays open.
                        if (errCode != 0) {
                            ToastUtil.showToast(com.veltevio.wxwork.R.string.edit_fail, Toast.LENGTH_SHORT);
                            return;
                        }

                        ToastUtil.showToast(com.veltevio.wxwork.R.string.common_modification_success, Toast.LENGTH_SHORT);
                        // Stores the new alias in the in-memory record as bytes in the platform
                        // default charset. The record returned to the caller therefore shows the
                        // rename without waiting for the refreshed list.
                        mDeviceData.devAlias = alias.getBytes();
                        onEditResult();
                    }
                });
    }

    public void onEditResult() {
        // Requests the device list again, then returns the updated record under the same key that
        // createIntent uses.
        DeviceHelper.getInstance().requestDeviceList();
        Intent intent = new Intent();
        intent.putExtra("device_item", Common.CliInfo.toByteArray(mDeviceData));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateTopBar();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
