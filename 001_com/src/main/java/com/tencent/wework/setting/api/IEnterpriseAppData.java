/*
 * Callback interface through which enterprise app data and favourite app changes are reported.
 */
package com.tencent.wework.setting.api;

public interface IEnterpriseAppData {
    void onEnterpriseAppDataChanged(boolean checkin);

    void onEnterpriseFavoriteAppChanged();
}
