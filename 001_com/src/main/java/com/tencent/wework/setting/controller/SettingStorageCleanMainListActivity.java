/*
 * Opens an activity whose only job is to host the main storage clean list fragment in a plain
 * fragment container, forwarding its launch intent to that fragment.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;

public class SettingStorageCleanMainListActivity extends SuperActivity {

    public static final String TAG = "SettingStorageCleanMainListActivity";

    public static void start(Context context) {
        start(context, null);
    }

    /**
     * A null context falls back to the application context, and a null intent is created fresh; a
     * given intent keeps its extras and is only retargeted. Non-activity contexts need
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void start(Context context, Intent intent) {
        if(context == null){
            context = WwUtil.APPLICATION_CONTEXT;
        }
        if (intent == null) {
            intent = new Intent(context, SettingStorageCleanMainListActivity.class);
        } else {
            intent.setClass(context, SettingStorageCleanMainListActivity.class);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Sets the container layout directly and returns null, so no inflated view is handed back.
        setContentView(R.layout.fragment_container);
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        // Passes the launch intent on to the fragment.
        changeToFragment(new SettingStorageCleanMainListFragment(), getIntent());
    }
}
