/*
 * Serves as the mail hub screen, with compose, message-list and account rows, and closes itself
 * once the logged-in account no longer has valid mail. updateMailInfo runs from onCreate, onStart
 * and onResume, so the account row and the validity check refresh every time the screen comes back
 * to the foreground. When SUPPORT_MULTTY_PROTOCOL is off, it also asks the department service for
 * the email type. If that asynchronous reply succeeds with a type other than 1, it hands over to
 * MailNotSupportActivity. One shared click listener routes all three rows.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprise.mail.model.MailAuthHelper;
import com.tencent.wework.msg.controller.MailMessageListActivity;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.callback.GetEmailTypeCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.login.model.AccountHelper;

public class MailEntranceActivity extends SuperActivity {
    private View mComposeMailView = null;
    private View mViewMailMessageView = null;
    private TopBarView mTopBarView = null;

    public static void start(Context context) {
        Intent intent = new Intent(context, MailEntranceActivity.class);
        // Clear-top plus single-top brings an existing instance forward and finishes any
        // activities above it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_entrance);
        // The listener compares clicks by reference against these two fields, so the fields must
        // be set before the views can be clicked.
        this.mComposeMailView = findViewById(R.id.compose_mail);
        this.mViewMailMessageView = findViewById(R.id.view_mail_message);
        this.mComposeMailView.setOnClickListener(this.mOnClickListener);
        this.mViewMailMessageView.setOnClickListener(this.mOnClickListener);
        initTopBar();
        // updateMailInfo also runs in onStart and onResume, so on first launch the validity check
        // and the type request happen three times in a row.
        updateMailInfo();
    }

    private void initTopBar() {
        this.mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        this.mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            public void onTopBarViewButtonClicked(View view, int buttonId) {
                if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
                    MailEntranceActivity.this.finish();
                }
            }
        });
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        // LEFT_BUTTON2 gets no icon (0) and carries only the title text.
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(R.string.mail_entrance_title));
    }

    @Override
    public void onStart() {
        super.onStart();
        updateMailInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateMailInfo();
    }

    private void updateMailInfo() {
        // Any exception from the account lookups or the view updates is swallowed, and the screen
        // stays as it was.
        try {
            // Without valid mail the screen closes at once, and neither the account row nor the
            // type request is touched.
            if (!AccountHelper.isMailValid()) {
                finish();
                return;
            }
            CommonItemView mailAccount = (CommonItemView) findViewById(R.id.mail_account);
            mailAccount.setBlackTitle(AccountHelper.getLoginUserInfo(null).mEmail);
            mailAccount.showDetailIcon(true);
            mailAccount.setVisibility(View.VISIBLE);
            mailAccount.setOnClickListener(this.mOnClickListener);
            if (!MailAuthHelper.SUPPORT_MULTTY_PROTOCOL) {
                // The result arrives later. Only retCode 0 with an emailType other than 1 replaces
                // this screen; any nonzero retCode leaves it open.
                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().GetEmailType(AccountHelper.getLoginUserInfo(null).mEmail, new GetEmailTypeCallback() {
                    public void onResult(int retCode, int emailType, String emailsuffix) {
                        if (retCode == 0 && emailType != 1) {
                            MailNotSupportActivity.start(MailEntranceActivity.this);
                            MailEntranceActivity.this.finish();
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Compose and message views are matched by reference. The account row is looked up again in
     * updateMailInfo, so it is matched by id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == MailEntranceActivity.this.mComposeMailView) {
                ComposeMailActivity.start(MailEntranceActivity.this, null);
            } else if (v == MailEntranceActivity.this.mViewMailMessageView) {
                MailMessageListActivity.startMailMessageListActivity();
            } else if (v.getId() == R.id.mail_account) {
                MailAccountActivity.start(MailEntranceActivity.this);
            }
        }
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
