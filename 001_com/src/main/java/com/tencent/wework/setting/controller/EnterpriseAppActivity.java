/*
 * Hosts a single EnterpriseAppFragment in a plain fragment container. obtainIntent stores the
 * Param's open type under "key_type", and initView hands the fragment together with that launch
 * intent to changeToFragment. Activity results are forwarded to the fragment, and a back press
 * works through the fragment back stack before the activity finishes.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.setting.model.MailAppUtil;

/**
 * 企业应用入口界面
 */
public class EnterpriseAppActivity extends SuperActivity {
    public static final String TAG = "EnterpriseAppActivity";

    private EnterpriseAppFragment mFragment = null;

    public static class Param {
        int type = 1; // 打开类型
    }

    /**
     * @param context
     * @param param   打开类型配置,默认为1
     * @return
     */
    public static Intent obtainIntent(Context context, Param param) {
        Intent intent = new Intent();
        intent.setClass(context,EnterpriseAppActivity.class);
        intent.putExtra("key_type", param.type);
        return intent;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // Created here and used by initView and onActivityResult, so initData must run before
        // either of them.
        mFragment = new EnterpriseAppFragment();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The container layout is set before the base class builds its own layout.
        setContentView(R.layout.fragment_container);
        return super.initLayout(inflater);
    }

    @Override
    public void bindView() {
        super.bindView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the shared static flag each time this screen returns to the foreground.
        MailAppUtil.sBackToMainAfterUnbind = false;
    }

    @Override
    public void initView() {
        // The fragment is switched in before the base initView runs.
        changeToFragment(mFragment, getIntent());
        super.initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the fragment, whatever its request code.
        mFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackClick() {
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        // With fragments on the back stack, the top fragment may consume the back press; if it
        // does not, one entry is popped. With an empty stack, the activity finishes.
        if (backStackCount > 0) {
            SuperFragment fragment = getTopFragment();
            if (fragment != null && fragment.handleBackKeyClicked()) {
                return;
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            finish();
        }
    }
}
