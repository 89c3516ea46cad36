package com.tencent.weworklocal.setting.temp;

import android.content.Context;
import android.content.Intent;

import com.tencent.wework.setting.api.IEnterpriseAppData;
import com.tencent.wework.setting.api.IEnterpriseAppMainHelper;
import com.tencent.wework.setting.api.ISetting;
import com.tencent.wework.setting.model.EnterpriseAppBaseHelper;
import com.tencent.wework.setting.model.EnterpriseAppMainHelper;
import com.tencent.wework.setting.model.SettingEngine;

/**
 * The ISetting service that MK.service finds by name: hands the calls on to the setting engine
 * and the enterprise app helper. Only getCorpConfigOption and initEnterpriseAppMainHelper do work.
 */
public class SettingApiImpl implements ISetting {

    @Override
    public String getConfigOption(String key) {
        return null;
    }

    /**
     * The value of the current corp's config option, "" when it has none.
     */
    @Override
    public String getCorpConfigOption(String key) {
        return SettingEngine.getStringValueFromCorpConfigOption(key);
    }

    /**
     * A home app list helper whose apps are read at once (from the cache, else fetched) and whose
     * favorite apps are fetched; the data source hears of each change.
     */
    @Override
    public IEnterpriseAppMainHelper initEnterpriseAppMainHelper(final IEnterpriseAppData iEnterpriseAppData) {
        EnterpriseAppMainHelper helper = new EnterpriseAppMainHelper(new EnterpriseAppBaseHelper.IEnterpriseAppData() {
            @Override
            public void onEnterpriseAppDataChanged(boolean checkin) {
                if (iEnterpriseAppData != null) {
                    iEnterpriseAppData.onEnterpriseAppDataChanged(checkin);
                }
            }

            @Override
            public void onEnterpriseFavoriteAppChanged() {
                if (iEnterpriseAppData != null) {
                    iEnterpriseAppData.onEnterpriseFavoriteAppChanged();
                }
            }
        });
        helper.updateData(false);
        helper.refreshFavoriteAppData();
        return helper;
    }

    @Override
    public boolean isDarkModeMMKV() {
        return false;
    }

    @Override
    public boolean isShowWxaSwitchStyle() {
        return false;
    }

    @Override
    public Intent obtainIntent_EnterpriseAdministrationSendMessageActivity(Context context, long j) {
        return null;
    }

    @Override
    public void startEnterpriseAdministrationSendMessageActivity(Context context, Intent intent) {
    }
}
