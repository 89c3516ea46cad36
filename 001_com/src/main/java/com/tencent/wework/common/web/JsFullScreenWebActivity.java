/*
 * Opens a web page in full screen. start packs a title and URL into an intent, and the activity
 * shows a JsFullScreenWebFragment inside a container layout, passing that intent to it.
 */
package com.tencent.wework.common.web;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

/**
 * js全屏页面
 */
public class JsFullScreenWebActivity extends SuperActivity {
    private static final String TAG = "JsFullScreenWebActivity";
    private JsFullScreenWebFragment mFragment;

    /**
     * When no context is given, it falls back to the application context, so callers without an
     * activity can still open the page. The extras travel with the intent that initView hands to
     * the fragment.
     */
    public static void start(Context pContext, String pTitle, String pUrl) {
        WwLog.v(TAG, "start: ", pTitle, pUrl);
        if (pContext == null) {
            pContext = WwUtil.APPLICATION_CONTEXT;
        }
        final Intent intent = new Intent(pContext, JsFullScreenWebActivity.class);
        intent.putExtra("extra_web_title", pTitle);
        intent.putExtra("extra_web_url", pUrl);
        WwUtil.startActivitySafely(pContext, intent);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // The fragment is created here so that it already exists when initView passes it to
        // changeToFragment.
        mFragment = new JsFullScreenWebFragment();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.fragment_container);
        return super.initLayout(inflater);
    }

    @Override
    public void initView() {
        changeToFragment(mFragment, getIntent());
        super.initView();
    }
}
