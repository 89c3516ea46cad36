/*
 * Screen opened with an audit type passed in an intent extra. It closes at once when the type is
 * missing or not positive; otherwise it inflates its layout and looks up the top bar and switch
 * tab views.
 */
package com.tencent.wework.enterprise.apply.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.views.SwitchTab;
import com.tencent.wework.common.views.TopBarView;

public class ApplyAuditActivity extends SuperActivity {

    /**
     * These values are sent as APPLY_AUDIT_PARAM and must stay positive, because onCreate rejects
     * anything at or below zero.
     */
    public static final int APPLY_AUDIT_VOCATION = 1;
    public static final int APPLY_AUDIT_EXPENSE = 2;

    public static final String APPLY_AUDIT_PARAM = "ApplyAuditType";

    private int mType = 0;

    private TopBarView mTopbar = null;
    private SwitchTab mSwitch = null;

    public static void start(Activity context, int type) {
        Intent intent = new Intent(context, ApplyAuditActivity.class);
        intent.putExtra(APPLY_AUDIT_PARAM, type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A missing extra yields -1, so an absent value and any zero or negative type all end the
        // activity before a layout is set. For example, start(ctx, APPLY_AUDIT_EXPENSE) passes 2
        // and proceeds.
        mType = getIntent().getIntExtra(APPLY_AUDIT_PARAM, -1);
        if (mType <= 0) {
            finish();
            return;
        }
        setContentView(R.layout.apply_audit_activity_layout);

        initUI();
    }

    private void initUI() {
        mTopbar = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mSwitch = (SwitchTab) findViewById(R.id.switch_tab);
    }
}
