/*
 * A debug screen for trying the URL rewrite that JsWebFragment.debugReplaceUrl applies. It loads a
 * saved regex and replacement string from the single-process common config, and shows a live
 * preview of a test URL after rewriting. Changes to any of the three fields update the preview. On
 * destroy, the regex and replacement are written back to the config under the same keys; the test
 * URL is not saved.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebFragment;

public class DebugJsWebSettingActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {
    private static final String TAG = "DebugJsWebSettingActivity";
    private TopBarView mTopBarView;
    private EditText mDebugRegexView;
    private EditText mTestUrlView;
    private EditText mDebugReplaceStrView;
    private String mRegex;
    private String mReplaceString;
    private TextView mTestTransResultView;

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Sets the content view directly, so it returns no View.
        setContentView(R.layout.setting_debug_js_web_layout);

        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // These keys must match the ones written in onDestroy, or saved values will not reload.
        mRegex = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString("JS_WEB_DEBUG_URL_REGEX");
        mReplaceString = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString("JS_WEB_DEBUG_URL_REPLACE_STRING");
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTestUrlView = (EditText) findViewById(R.id.test_url);
        mDebugRegexView = (EditText) findViewById(R.id.debug_regex);
        mDebugReplaceStrView = (EditText) findViewById(R.id.debug_replace_str);
        // One watcher is shared by all three fields, so an edit to any field rebuilds the preview
        // from the current text of all three.
        TextWatcher onChange = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateUrlTransResult();
            }
        };

        mTestUrlView.addTextChangedListener(onChange);
        mDebugRegexView.addTextChangedListener(onChange);
        mDebugReplaceStrView.addTextChangedListener(onChange);

        // Found here, before initView, because the setText calls there fire the watcher, which
        // writes to this view.
        mTestTransResultView = (TextView) findViewById(R.id.test_trans_result);
    }

    @Override
    public void initView() {
        initTopBarView();

        // Each setText fires the watcher, so the preview updates as the saved values load.
        mDebugRegexView.setText(mRegex);
        mDebugReplaceStrView.setText(mReplaceString);
        updateUrlTransResult();
    }

    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.tencent.wework.setting.R.string.debug_js_web);

        mTopBarView.setOnButtonClickedListener(this);
    }


    private void updateUrlTransResult() {
        final String ret = JsWebFragment.debugReplaceUrl(mTestUrlView.getText().toString(),
                mDebugRegexView.getText().toString(),
                mDebugReplaceStrView.getText().toString());
        mTestTransResultView.setText(ret);
    }


    @Override
    public void onDestroy() {
        // Saved only on destroy and before super.onDestroy, from the current field text; edits are
        // lost if the process ends without onDestroy.
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString("JS_WEB_DEBUG_URL_REGEX", mDebugRegexView.getText().toString());
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString("JS_WEB_DEBUG_URL_REPLACE_STRING", mDebugReplaceStrView.getText().toString());

        super.onDestroy();
    }

    @Override
    public void onTopBarViewButtonClicked(View topBarView, int id) {
        // Only the back button is handled; it finishes, and onDestroy then saves the fields.
        switch (id) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            default:
                break;
        }
    }
}
