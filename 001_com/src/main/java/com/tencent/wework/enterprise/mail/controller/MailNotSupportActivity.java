/*
 * Tells the user the current mail cannot be used here and offers ways to change or reuse an
 * address. The shown address is the corp default mail when the mail service returns one; otherwise
 * it is the login user's email, which a user-info callback can update. The buttons call
 * MailVerifyActivity.start with 2 or 4, or MailAppUtil.checkMailSatusAndJump, and each passes on
 * mRequestCode from the launching intent. onActivityResult closes the screen according to the
 * request code.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprise.mail.model.MailAuthHelper;
import com.tencent.wework.enterprisemgr.utils.EnterpriseUtils;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

public class MailNotSupportActivity extends SuperActivity {
    public static final String TAG = "MailNotSupportActivity";
    /**
     * Defaults to 1 when the intent has no request_code extra; it is forwarded to every launch
     * made from this screen.
     */
    private int mRequestCode = 1;
    private TopBarView mTopBarView;

    public static class ExtraKey {
        public static String REQUEST_CODE = "request_code";
    }

    /**
     * This start is not for a result and adds no extra, so mRequestCode stays at its default 1.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, MailNotSupportActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * requestCode goes into both the extra and startActivityForResult, so the caller gets back the
     * same code this screen forwards onward.
     */
    public static void start(Activity activity, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, MailNotSupportActivity.class);
            intent.putExtra(ExtraKey.REQUEST_CODE, requestCode);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public int getTopBarBackgroundColor() {
        return WwUtil.getColor(com.tencent.R.color.custom_color_topbar_main);
    }

    public boolean shouldShowWaterMask() {
        // Watermark display follows EnterpriseManagerEngine.isMailboxWatermarkEnabled.
        return EnterpriseManagerEngine.isMailboxWatermarkEnabled();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_notsupport);
        final TextView tv = (TextView) findViewById(R.id.textView2);
        // A non-empty default mail changes the bt text, the tip texts and what the second action
        // does below.
        final String defaultEmail = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetCorpDefaultMail();
        if (!TextUtils.isEmpty(defaultEmail)) {
            tv.setText(defaultEmail);
        } else {
            // The returned user info fills the text now; if the update callback fires later, it
            // overwrites the text with the new email.
            tv.setText(AccountHelper.getLoginUserInfo(new UserInfo.IUserInfoUpdate() {
                public void onUserInfoUpdate(User user, UserInfo userInfo) {
                    tv.setText(userInfo.mEmail);
                }
            }).mEmail);
        }
        if (getIntent() != null) {
            this.mRequestCode = getIntent().getIntExtra(ExtraKey.REQUEST_CODE, 1);
        }
        TextView bt = (TextView) findViewById(R.id.bt);
        if (!TextUtils.isEmpty(defaultEmail)) {
            bt.setText(R.string.mail_info_change_bt3);
        }
        bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When the modify check interrupts, only a log line is written and nothing is
                // started.
                if (EnterpriseUtils.shouldInterruptMailModify(MailNotSupportActivity.this)) {
                    WwLog.i(MailNotSupportActivity.TAG, "bt onClick shouldInterruptMailModify true");
                } else {
                    MailVerifyActivity.start(MailNotSupportActivity.this, 2, MailNotSupportActivity.this.mRequestCode);
                }
            }
        });
        if (MailAuthHelper.SUPPORT_MULTTY_PROTOCOL) {
            TextView textView = (TextView) findViewById(R.id.textView1);
            // With a default mail, this shows the not_support4 title, an empty textView3 and the
            // use-button text; without one, it shows the not_support2 tips.
            textView.setText(!TextUtils.isEmpty(defaultEmail) ? R.string.mail_info_not_support4_tip1 : R.string.mail_info_not_support2_tip1);
            String tip = !TextUtils.isEmpty(defaultEmail) ? "" : WwUtil.getString(R.string.mail_info_not_support2_tip2);
            ((TextView) findViewById(R.id.textView3)).setText(tip);
            TextView tvUse = (TextView) findViewById(R.id.bond);
            if (!TextUtils.isEmpty(defaultEmail)) {
                tvUse.setText(R.string.mail_info_use_bt);
            }
            // The second action is shown only with multi-protocol support.
            tvUse.setVisibility(View.VISIBLE);
            tvUse.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // With a default mail, verification starts with 4; otherwise MailAppUtil
                    // checks the mail status with true and the request code.
                    if (!TextUtils.isEmpty(defaultEmail)) {
                        MailVerifyActivity.start(MailNotSupportActivity.this, 4, MailNotSupportActivity.this.mRequestCode);
                    } else {
                        MailAppUtil.checkMailSatusAndJump(MailNotSupportActivity.this, true, MailNotSupportActivity.this.mRequestCode);
                    }
                }
            });
        }
        initTopBar();
        updateWaterMask();
    }

    private void initTopBar() {
        this.mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        this.mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            public void onTopBarViewButtonClicked(View view, int buttonId) {
                if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
                    MailNotSupportActivity.this.finish();
                }
            }
        });
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(R.string.mail_entrance_title));
        this.mTopBarView.setCustomColorAndStatusBar(getWindow(), WwUtil.getColor(com.tencent.R.color.custom_color_topbar_main));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1 opens the received-mail list.
        // Other results for request 1 keep this screen open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            MailRecvMsgListActivity.startMailRecvMsgListActivity();
            finish();
        }
        // Request 2 passes the child's result code back before closing, whether it is OK or not.
        if (requestCode == 2) {
            setResult(resultCode);
            finish();
        }
        // Request 3 reports RESULT_OK only on success but closes in every case.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }
    }
}
