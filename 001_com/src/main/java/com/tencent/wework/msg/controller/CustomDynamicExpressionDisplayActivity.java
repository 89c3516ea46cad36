/*
 * Hosts one CustomDynamicExpressionDisplayFragment in a fragment container. initData creates the
 * fragment and a CommonCallbacks list. initView then shows the fragment with the launch intent and
 * adds it to that list, so initData must run first. onBackClick does not call super: it only sends
 * OP_CODE_FINISH through the callbacks, leaving the fragment to respond.
 */
package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.utils.WwUtil;

public class CustomDynamicExpressionDisplayActivity extends SuperActivity {
    private static final String TAG = "CustomDynamicExpressionDisplayActivity";
    private CustomDynamicExpressionDisplayFragment mCurrentFragment = null;
    private CommonCallbacks mCallbacks = null;

    public interface OpCode {
        /**
         * Op code sent to registered callbacks on back; onBackClick passes the literal 100, which
         * equals it.
         */
        public static final int OP_CODE_FINISH = 100;
    }

    public static void start(Activity activity, int requestCode) {
        // A null activity only logs; otherwise the result returns to the caller under requestCode.
        if (activity == null) {
            Log.d(TAG, "start", "null == activity");
        } else {
            activity.startActivityForResult(new Intent(activity, CustomDynamicExpressionDisplayActivity.class), requestCode);
        }
    }

    public static void start(SuperFragment fragment, int requestCode) {
        if (fragment == null) {
            Log.d(TAG, "start", "null == fragment");
        } else {
            // The intent is built from the fragment's activity, but the result is routed back to
            // the fragment.
            fragment.startActivityForResult(new Intent(fragment.getActivity(), CustomDynamicExpressionDisplayActivity.class), requestCode);
        }
    }

    public static void start(Context context) {
        Context launchContext = context;
        // A null context falls back to the application context, and the launch goes through
        // startActivitySafely.
        if (context == null) {
            launchContext = WwUtil.APPLICATION_CONTEXT;
        }
        WwUtil.startActivitySafely(launchContext, new Intent(launchContext, CustomDynamicExpressionDisplayActivity.class));
    }

    @Override
    public void initData(Context activity, AttributeSet attibutes) {
        this.mCurrentFragment = new CustomDynamicExpressionDisplayFragment();
        this.mCallbacks = new CommonCallbacks();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.fragment_container);
        return null;
    }

    @Override
    public void initView() {
        changeToFragment(this.mCurrentFragment, getIntent());
        this.mCallbacks.add(this.mCurrentFragment);
    }

    @Override
    public void onBackClick() {
        this.mCallbacks.doCallbacks(100, 0, 0, null, null);
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }
}
