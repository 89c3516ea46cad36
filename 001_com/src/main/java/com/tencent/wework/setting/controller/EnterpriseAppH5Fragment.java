/*
 * Supplies the workbench tab settings to the shared tab-app base class: the tab config comes from
 * the current profile's corp info, and the tab data comes from the domain settings. Whenever the
 * fragment resumes or pauses, it asks for a resync of corp app details, but only while the main
 * activity reports this H5 app tab as selected.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;

import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.TabAppFragment;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

public class EnterpriseAppH5Fragment extends TabAppFragment {

    @Override
    public Corpinfo.TabAppInfo getTabAppInfoInCorpConfig() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo().workbench;
    }

    @Override
    public WwLoginKeys.TabAppDataInfo getTabAppInfoInDomain() {
        return SettingEngine.getInstance().getWw170Workbench();
    }

    @Override
    public void onPause() {
        super.onPause();
        syncAppList();
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        // The flag is put into the arguments before super.initData runs, so it is already present
        // during base-class setup; getArguments() must be non-null here or this line throws.
        getArguments().putBoolean("extra_web_hide_tab_app_float", true); //常驻消息在该tab页面不显示
        super.initData(context, attributeSet);
    }

    @Override
    public void onResume() {
        super.onResume();
        syncAppList();
    }

    /**
     * instanceof is false for a null activity, so a fragment that is not attached to an activity
     * skips the sync instead of failing.
     */
    private void syncAppList() {
        FragmentActivity rootActivity = getActivity();
        if (rootActivity instanceof WwMainActivity && ((WwMainActivity) rootActivity).isH5AppFragmentSelected()) { // 只在选中时刷新数据
            OpenApiEngine.syncCorpAppDetail();
        }
    }



}
