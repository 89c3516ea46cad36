/*
 * Shows a guide screen for web login or for batch import, chosen by the EXTRA_KEY_TYPE extra, with
 * batch login as the default. The same extra picks both the layout in initLayout and the top bar
 * title in initTopView. bindView looks up the views before initView configures the top bar. The
 * scan button opens the login scanner, and the top bar's back button closes the screen.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.R;
import com.tencent.wework.login.controller.LoginScannerActivity;

/**
 * 通过网页登录企业管理平台
 *
 */
public class EnterpriseLoginWebActivity extends SuperActivity implements View.OnClickListener,
        TopBarView.IOnButtonClickedListener {
    public static final String TAG = "EnterpriseLoginWebActivity";

    public static final int TYPE_BATCH_LOGIN = 0;
    public static final int TYPE_BATCH_IMPORT = 1;

    /**
     * Private key, so only start(Context, int) can request the import variant from outside.
     */
    private static final String EXTRA_KEY_TYPE = "extra_key_type";

    private TopBarView mTopBarView = null;
    private View mLoginBtn = null;

    private void initTopView() {
        // 1: left button, 2: title, 8: right button
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        // Title follows the same type check as initLayout, so title and layout always match.
        if (getIntent().getIntExtra(EXTRA_KEY_TYPE, TYPE_BATCH_LOGIN) == TYPE_BATCH_IMPORT) {
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.enterprise_mgr_item_batch_add);
        } else {
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.login_web_manage_platform);
        }
        // The right-side top bar button is disabled on both variants.
        mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false);
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void doBackClicked() {
        finish();
    }


    /**
     * A null context falls back to the application context. FLAG_ACTIVITY_NEW_TASK is added
     * whenever the context is not an Activity, because starting an activity from elsewhere needs a
     * task. No type extra is set, so the login variant opens.
     */
    public static void start(Context context) {
        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        }
        Intent intent = new Intent(context, EnterpriseLoginWebActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as start(Context) but also stores the type; only TYPE_BATCH_IMPORT changes the screen,
     * and any other value shows the login variant.
     */
    public static void start(Context context, int type) {
        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        }
        Intent intent = new Intent(context, EnterpriseLoginWebActivity.class);
        intent.putExtra(EXTRA_KEY_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        if (getIntent().getIntExtra(EXTRA_KEY_TYPE, TYPE_BATCH_LOGIN) == TYPE_BATCH_IMPORT) {
            setContentView(com.veltevio.wxwork.R.layout.sdk_enterprisemgr_batch_import_guid_layout);
        } else {
            setContentView(com.veltevio.wxwork.R.layout.sdk_enterprisemgr_login_web_guid_layout);
        }
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
        mLoginBtn = findViewById(com.veltevio.wxwork.R.id.login_scan_btn);
        // Clicks on the scan button are handled in onClick.
        mLoginBtn.setOnClickListener(this);
    }

    @Override
    public void initView() {
        initTopView();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int type) {
        // The soft keyboard is hidden before any top bar button is handled; only the first left
        // button has an action.
        WwUtil.hideSoftInput(view);
        switch (type) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the scan button's id leads anywhere; other clicks are ignored.
        if (id == com.veltevio.wxwork.R.id.login_scan_btn) {
            onScanner();
        }
    }

    private void onScanner() {
        LoginScannerActivity.startScanner(EnterpriseLoginWebActivity.this);
    }
}
