/*
 * Guide screen that points the user to scanning to log in on a desktop. Its scan button opens
 * LoginScannerActivity and closes the guide, unless WeworkUtil.checkVoip(true) returns true, in
 * which case nothing happens. Window focus changes record key_has_show_pc_scan_login_guide as true
 * in the single-process common config, so the guide counts as seen once it reaches the screen.
 */
package com.tencent.wework.login.controller;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.R;

/**
 * 引导用扫码登录PC
 */

public class LoginPcScanGuideActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
    private TopBarView mTopBar = null;
    private Button mBtnScan = null;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, gain or loss, and always writes true.
        ConfigFactory.getInstance().
                getCommonConfig_SingleProcess().
                setBoolean("key_has_show_pc_scan_login_guide", true);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.activity_pc_login_scan_guide_layout);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        mTopBar = (TopBarView)findViewById(R.id.top_bar_view);
        mBtnScan = (Button)findViewById(R.id.btn_scan);
    }

    @Override
    public void initView() {
        super.initView();

        mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        // The second left button carries only the scan text, with no icon.
        mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.conversation_menu_scan);
        mTopBar.setOnButtonClickedListener(this);

        mBtnScan.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == mBtnScan.getId()) {//去扫码登陆
            if (WeworkUtil.checkVoip(true)) {
                // A true result stops here, so the guide stays open.
                return;
            }

            Intent intent = new Intent(this, LoginScannerActivity.class);
            startActivity(intent);

            // Finishing takes the guide off the back stack, so going back from the scanner skips
            // it.
            this.finish();
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View button, int type) {
        switch(type) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
        }
    }
}
