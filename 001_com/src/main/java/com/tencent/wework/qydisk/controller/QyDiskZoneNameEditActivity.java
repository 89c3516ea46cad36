/*
 * Edits a space name and returns it to the caller. The starting name comes from an Intent extra,
 * is cut to 49 characters and is placed in the edit box with the cursor at the end. The OK button
 * is enabled only while the box holds text. Pressing OK checks the network, the length, blank
 * input and slash characters, and then finishes with RESULT_OK and the text in a "name" extra.
 * initView uses the views that bindView looks up, so bindView must run first.
 */
package com.tencent.wework.qydisk.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.BaseWeworkUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.qydisk.R;
import com.tencent.wework.statistics.SS;

public class QyDiskZoneNameEditActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {

    public static final String TAG = "QyDiskZoneNameEditActivity";
    /**
     * Extra key shared by obtainIntent and initData for the starting name.
     */
    public static final String EXTRA_KEY_GROUP_NAME = "extra_key_group_name";

    private TopBarView mTopBarView = null;
    private EditText mEditText = null;
    private String mGroupName = null;
    private View mRootView = null;

    public static Intent obtainIntent(Activity activity, String name) {
        Intent intent = new Intent(activity, QyDiskZoneNameEditActivity.class);
        intent.putExtra(EXTRA_KEY_GROUP_NAME, name);
        return intent;
    }

    /**
     * Touching the root hides the keyboard; returning false lets the touch continue to other
     * handlers.
     */
    private void initRootView() {
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WwUtil.hideSoftInput(v);
                return false;
            }
        });
    }

    private void initEditText() {
        // setText runs before the watcher is added, so the prefilled name does not enable OK; it
        // stays disabled until the first edit.
        if (null != mGroupName) {
            mEditText.setText(mGroupName);
            mEditText.setSelection(mGroupName.length());
        }
        mEditText.addTextChangedListener(mTextWatcher);

        WwUtil.showSoftInput(mEditText);
    }

    private void initTopView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.enterprise_disk_label);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, R.string.common_ok);
        // OK starts disabled; updateConfirmBtnStatus changes it afterwards.
        mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false);
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void doBackClicked() {
        finish();
    }

    /**
     * Whitespace-only text still enables OK; blank input is rejected only when OK is pressed.
     */
    private void updateConfirmBtnStatus() {
        boolean enable = false;
        if (mEditText.getText().length() > 0) {
            enable = true;
        }
        mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, enable);
    }

    @Override
    public void initData(Context context, AttributeSet att) {
        Intent intent = getIntent();
        if (null != intent) {
            mGroupName = getIntent().getStringExtra(EXTRA_KEY_GROUP_NAME);
            // A 60-character name keeps its first 49 characters, one fewer than the 50 that the OK
            // check allows.
            if (mGroupName != null && mGroupName.length() > 49) {
                mGroupName = mGroupName.substring(0, 49);
            }
        }
        super.initData(context, att);

    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(com.veltevio.wxwork.R.layout.group_setting_edit_name_layout);
        // The layout is set directly, so no view is returned.
        return null;
    }

    @Override
    public void bindView() {
        mRootView = findViewById(com.veltevio.wxwork.R.id.group_name_root_view);
        mTopBarView = findViewById(R.id.top_bar_view);
        mEditText = findViewById(com.veltevio.wxwork.R.id.group_name_edit_view);
    }

    @Override
    public void initView() {
        initRootView();
        initTopView();
        initEditText();

    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonID) {
        // The keyboard is hidden for every top-bar button, before the switch.
        WwUtil.hideSoftInput(v);
        switch (buttonID) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                if (!BaseWeworkUtil.checkNetwork(this)) {
                    return;
                }
                // Checks run in this order: untrimmed length over 50, then trimmed text empty,
                // then a backslash or slash; for example "  " reaches the empty-name tip.
                if (mEditText.getText().toString().length() > 50) {
                    ToastUtil.showToast(R.string.enterprise_disk_shared_area_name_limit, Toast.LENGTH_LONG);
                } else if (mEditText.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast(R.string.enterprise_disk_shared_area_name_empty_tips, Toast.LENGTH_LONG);
                } else {
                    String nameTrim = mEditText.getText().toString().trim();
                    if (nameTrim.contains("\\") || nameTrim.contains("/")) {
                        ToastUtil.showToast(R.string.enterprise_disk_space_create_name_special_char_error_msg, Toast.LENGTH_LONG);
                    } else {
                        // Records a statistics event before the result is returned.
                        SS.addCommonRecordByVid(79506034, "space_edit_name", 1);
                        Intent ret = new Intent();
                        // The untrimmed text is returned, although the checks used the trimmed
                        // form.
                        ret.putExtra("name", mEditText.getText().toString());
                        setResult(RESULT_OK, ret);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    public static class ActivityTransfromScene {

        public static final int TRANSFROM_TO_MODIFY_NAME = 2; // 共享群名编辑

    }

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-evaluates OK after each edit, so clearing the box disables it again.
            updateConfirmBtnStatus();

        }
    };
}
