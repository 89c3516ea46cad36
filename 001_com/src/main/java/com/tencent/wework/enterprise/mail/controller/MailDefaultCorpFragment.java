/*
 * Entry screen for the default corporate mailbox step, driven by the integer "func" argument. A
 * missing or non-positive func closes the fragment at once, and func 4 hides the view and has
 * MailVerifyActivity verify the default corporate mail directly. Any other value shows the
 * service's default corp mail, a button that opens MailInfoInputFragment with func 2, and a
 * control that starts the same verification.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.weworklocal.foundation.logic.Application;

public class MailDefaultCorpFragment extends SuperFragment implements TopBarView.IOnButtonClickedListener {

    private static final String TAG = "mail_info";

    private TopBarView mTopBarView;
    /**
     * The value -1 stays when the arguments are missing or unreadable, and the check in
     * onCreateView treats it as invalid.
     */
    private int        mFunc = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.mail_default_corp_layout, null);

        try {
            // If getArguments returns null, the resulting exception is swallowed and mFunc stays
            // -1.
            mFunc = getArguments().getInt("func");
        } catch (Throwable e) {
        }

        if (mFunc <= 0) {
            // The root view is still returned, because onCreateView must return a view even while
            // the fragment closes.
            finish();
            return mRootView;
        }

        // 直接校验默认企业邮箱，不显示界面
        if (mFunc == 4) {
            ((MailVerifyActivity) getActivity()).verifyDefaultCorpMail();
            mRootView.setVisibility(View.GONE);
        } else {
            initUI();
        }

        return mRootView;
    }

    private void initUI() {
        mTopBarView = (TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, MailVerifyActivity.getTopBarTitle());
        mTopBarView.setOnButtonClickedListener(this);

        TextView textView2 = (TextView) mRootView.findViewById(R.id.textView2);
        String   hint      = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetCorpDefaultMail();
        textView2.setText(hint);

        TextView bt = (TextView) mRootView.findViewById(R.id.bt);
        bt.setText(R.string.mail_info_change_bt3);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SuperFragment fragment = new MailInfoInputFragment();
                // Copies the incoming arguments so the input screen keeps every other extra, with
                // func overridden to 2.
                Bundle        bundle   = new Bundle(getArguments());
                bundle.putInt("func", 2);
                fragment.setArguments(bundle);
                addFragment(fragment, R.id.fragment_container);
            }
        });

        TextView tip1 = (TextView) mRootView.findViewById(R.id.textView1);
        tip1.setText(R.string.mail_info_not_support4_tip1);

        // Binding starts the same verification that func 4 runs, but the screen stays visible.
        mRootView.findViewById(R.id.bond).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MailVerifyActivity) getActivity()).verifyDefaultCorpMail();
            }
        });
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {

        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                onBackClick();
                break;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
