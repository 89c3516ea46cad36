/*
 * Lets the user pick an auto-reception interval from four option rows and returns the choice to
 * the activity that started it. Each row finishes the screen with RESULT_OK and an int extra: -1
 * for the close option, otherwise 5, 10 or 15. The back button finishes without setting a result.
 */
package com.tencent.wework.enterprise.customerservice.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;

public class CustomerServiceAutoReceptionSettingActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
    private TopBarView mTopBarView = null;
    private ConfigurableTextView mOptionClose = null;
    private ConfigurableTextView mOption5 = null;
    private ConfigurableTextView mOption10 = null;
    private ConfigurableTextView mOption15 = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_set_auto_reception);
        initUI();
    }

    /**
     * Every option row shares this activity as its click listener, and onClick tells them apart
     * only by view id.
     */
    private void initUI() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.cs_auto_reception_setting_label);
        mTopBarView.setOnButtonClickedListener(this);
        mOptionClose = (ConfigurableTextView) findViewById(R.id.cs_option_close);
        mOptionClose.setOnClickListener(this);
        mOption5 = (ConfigurableTextView) findViewById(R.id.cs_option_5);
        mOption5.setOnClickListener(this);
        mOption10 = (ConfigurableTextView) findViewById(R.id.cs_option_10);
        mOption10.setOnClickListener(this);
        mOption15 = (ConfigurableTextView) findViewById(R.id.cs_option_15);
        mOption15.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click from a view whose id has no case does nothing and leaves the screen open.
        switch (v.getId()) {
            case R.id.cs_option_close:
                finishWithData(-1);
                break;
            case R.id.cs_option_5:
                finishWithData(5);
                break;
            case R.id.cs_option_10:
                finishWithData(10);
                break;
            case R.id.cs_option_15:
                finishWithData(15);
                break;
        }
    }

    /**
     * The value is stored under INTENT_KEY_AUTO_RECEPTION, where -1 marks the close option rather
     * than an interval; e.g. tapping the 10 row returns RESULT_OK with 10.
     */
    private void finishWithData(int interval) {
        Intent data = new Intent();
        data.putExtra("INTENT_KEY_AUTO_RECEPTION", interval);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Builds an explicit intent for this screen; a caller has to start it for a result to receive
     * the chosen value.
     */
    public static Intent obtainIntent(Context context) {
        Intent i = new Intent();
        i.setClass(context, CustomerServiceAutoReceptionSettingActivity.class);
        return i;
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int area) {
        switch (area) {
            // Leaving by back sets no result, so the caller gets the default cancelled result and
            // no interval extra.
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            default:
                break;
        }
    }
}
