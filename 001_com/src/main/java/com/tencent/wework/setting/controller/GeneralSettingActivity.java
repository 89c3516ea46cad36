/*
 * Opens a settings screen that hosts GeneralSettingFragment in a plain fragment container. The
 * start helpers launch it from any context, and initView passes the fragment with the launching
 * intent to changeToFragment.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.BaseFragment;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;

public class GeneralSettingActivity extends SuperActivity {
    private static final String TAG = "GeneralSettingActivity";

    private BaseFragment mBaseFragment;

    public static void start(Context ctx) {
        // Passes a null intent, so the default intent that targets this activity is built.
        start(ctx, null);
    }

    /**
     * 参数Intent不为空,那么ctx可以为空,就用 WwUtil.APPLICATION_CONTEXT
     * 参数Intent为空,那么ctx必须不为空
     */
    public static void start(Context ctx, Intent intent) {
        if (ctx == null) {
            // A null ctx falls back to the application context whether or not an intent is given.
            ctx = WwUtil.APPLICATION_CONTEXT;
        }

        // A supplied intent keeps its own target, which decides which screen opens. A non-Activity
        // context, such as the application context, needs FLAG_ACTIVITY_NEW_TASK.
        Intent target = (intent == null) ? new Intent(ctx, GeneralSettingActivity.class) : intent;
        if (!(ctx instanceof Activity)) {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(target);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // Created in initData so it already exists when initView shows it.
        mBaseFragment = new GeneralSettingFragment();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.fragment_container);
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        // The launching intent goes along with the fragment, so extras given to start reach
        // changeToFragment.
        changeToFragment(mBaseFragment, getIntent());
    }

}
