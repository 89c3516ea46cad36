/*
 * Hosts the mail account settings screen. start opens it, and onCreate places a
 * MailDetailSettingFragment in the container with the launch intent's extras as its arguments.
 * Activity results are passed on to the top fragment.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;

/**
 * 功能：邮箱帐号
 */

@SwipeBackAttribute(32)
public class MailAccountActivity extends SuperActivity {

    /**
     * A null context is silently ignored.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, MailAccountActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        MailDetailSettingFragment mailDetailSettingFragment = new MailDetailSettingFragment();
        mailDetailSettingFragment.setFragmentContainer(R.id.fragment_container);
        // Every extra from the launching intent reaches the fragment as its arguments.
        mailDetailSettingFragment.setArguments(getIntent().getExtras());
        addFragment(mailDetailSettingFragment, R.id.fragment_container);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any Throwable is swallowed, including the case where there is no top fragment, so
        // forwarding a result never crashes the activity.
        try {
            getTopFragment().onActivityResult(requestCode, resultCode, data);
        } catch (Throwable ignore) {
        }
    }
}
