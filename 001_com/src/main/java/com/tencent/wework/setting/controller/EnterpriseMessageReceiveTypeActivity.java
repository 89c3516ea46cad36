/*
 * Opens a screen that only hosts EnterpriseMessageReceiveTypeFragment, which initData creates and
 * initView installs. start falls back to the application context when given none, builds a default
 * intent when given none, and adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity,
 * since Android needs a new task to start an activity from such a context.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.WwUtil;

/*消息提醒设置的Activity*/
public class EnterpriseMessageReceiveTypeActivity extends SuperActivity {
    private final static String TAG = "EnterpriseMessageReceiveTypeActivity";
    private SuperFragment mCurrentFragment;

    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, Intent intent) {
        if (null == context) {
            context = WwUtil.APPLICATION_CONTEXT;
        }

        if (null == intent) {
            intent = new Intent(context, EnterpriseMessageReceiveTypeActivity.class);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        mCurrentFragment = new EnterpriseMessageReceiveTypeFragment();
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        setContentView(R.layout.fragment_container);
        // Returns null after setting the container layout directly; the content comes from the
        // fragment that initView installs.
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        // Passes the launch intent along so the fragment can read any extras supplied through
        // start(Context, Intent).
        changeToFragment(mCurrentFragment, getIntent());
    }
}
