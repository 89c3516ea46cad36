package com.tencent.wework.setting;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.tencent.wework.common.web.JsWebFragment;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * A main tab that shows the corp's H5 app. The app comes from the domain config when there is
 * one, else from the corp config; subclasses name another tab's app.
 */
public class TabAppFragment extends JsWebFragment {

    public Corpinfo.TabAppInfo getTabAppInfoInCorpConfig() {
        if (!AccountHelper.isProfileExist()) {
            return null;
        }
        Corpinfo.CorpConfig corpInfo = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo();
        return corpInfo == null ? null : corpInfo.tabapp;
    }

    public WwLoginKeys.TabAppDataInfo getTabAppInfoInDomain() {
        return SettingEngine.getInstance().getWw170TabApp();
    }

    private long getTabAppId() {
        WwLoginKeys.TabAppDataInfo domainInfo = getTabAppInfoInDomain();
        if (domainInfo != null && domainInfo.appId != 0) {
            return domainInfo.appId;
        }
        Corpinfo.TabAppInfo corpInfo = getTabAppInfoInCorpConfig();
        return corpInfo == null ? 0 : corpInfo.appid;
    }

    /**
     * A bundle without an app id gets the tab's app before the page reads it.
     */
    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getLong(EXTRA_OPEN_APP_ID, 0) == 0) {
            arguments.putLong(EXTRA_OPEN_APP_ID, getTabAppId());
        }
        super.initData(context, attributeSet);
    }
}
