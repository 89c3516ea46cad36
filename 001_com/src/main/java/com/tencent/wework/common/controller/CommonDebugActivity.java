/*
 * Opens a debug screen that hosts a PhotoImageFragment. initData creates the fragment, and
 * initView must run afterwards so that it can show that fragment with the launching Intent.
 */
package com.tencent.wework.common.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.tencent.wework.common.utils.WwUtil;

/**
 * 调试页（图片控件）
 */

public class CommonDebugActivity extends BaseFragmentActivity {

    private static final String TAG = "CommonDebugActivity";

    private SuperFragment mFragment;

    /**
     * A null context falls back to the application context.
     */
    public static void start(Context context) {
        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        }
        Intent intent = new Intent(context, CommonDebugActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, since
        // there is no current task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initData(Context cxt, AttributeSet attrs) {
        super.initData(cxt, attrs);
        mFragment = new PhotoImageFragment();
    }

    @Override
    public void initView() {
        super.initView();

        // Relies on initData having already created mFragment.
        changeToFragment(mFragment, getIntent());
    }
}
