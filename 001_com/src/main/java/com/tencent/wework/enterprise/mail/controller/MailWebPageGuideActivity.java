/*
 * Shows a static guide screen for reaching web mail. It has a back button, a mail icon with a tip,
 * the corporation's default mail address, and a button that opens the login QR scanner. The class
 * holds no state beyond its two views. start launches it from the application context as a new
 * task, and CLEAR_TOP closes anything stacked above an existing copy in the task.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.controller.LoginScannerActivity;
import com.tencent.weworklocal.foundation.logic.Application;

public class MailWebPageGuideActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {

    TopBarView mTopBarView = null;
    EmptyViewStub mEmptyViewStub = null;

    public static void start() {

        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, MailWebPageGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        WwUtil.startActivitySafely(intent);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Sets the content view directly and returns null, so no view is handed back to
        // SuperActivity.
        setContentView(R.layout.mail_web_page_guide_activity_layout);
        return null;
    }

    @Override
    public void initView() {
        super.initView();

        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_nav_bar);
        mTopBarView.setOnButtonClickedListener(this);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.mail_entrance_title);

        mEmptyViewStub = (EmptyViewStub) findViewById(R.id.empty_view_stub);

        String corpEmail = Application.getInstance()
                .GetProfileManager().GetCurrentProfile().getServiceManager()
                .GetMailService()
                .GetCorpDefaultMail();
        // The empty-view stub forms the whole page body. It holds the icon, the main tip, the
        // default address as sub tip and a visible scan button, and show() displays it at the end.
        mEmptyViewStub.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_TWO_LINE_NORMAL);
        mEmptyViewStub.installViews().setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.workplace_mail);
        mEmptyViewStub.setText(EmptyViewStub.EMPTY_VIEW_ID_MAIN_TIPS, R.string.enter_web_mail_info);
        mEmptyViewStub.setText(EmptyViewStub.EMPTY_VIEW_ID_SUB_TIPS, corpEmail);
        mEmptyViewStub.setVisibility(EmptyViewStub.EMPTY_VIEW_ID_MAIN_BUTTON, true);
        mEmptyViewStub.setText(EmptyViewStub.EMPTY_VIEW_ID_MAIN_BUTTON, R.string.enter_web_mail_scan);
        // The scan button opens the login scanner with this activity as its context.
        mEmptyViewStub.setOnClickListener(EmptyViewStub.EMPTY_VIEW_ID_MAIN_BUTTON, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginScannerActivity.startScanner(MailWebPageGuideActivity.this);
            }
        });

        mEmptyViewStub.show();
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonType) {
        // Only the back button reacts. The title button on LEFT_BUTTON2 does nothing.
        if (buttonType == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }
}
