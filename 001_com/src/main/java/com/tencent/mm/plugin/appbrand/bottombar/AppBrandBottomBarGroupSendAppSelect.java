/*
 * Select-page bottom bar whose title is the external-app select string and whose share name is
 * selectappdetail. Its selection work goes to a new group-send app-select IPC operator each time
 * one is requested.
 */
package com.tencent.mm.plugin.appbrand.bottombar;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.mm.plugin.appbrand.jsapi.extension.actionbar.IPCTaskOperator;
import com.tencent.wework.common.utils.WwUtil;

public class AppBrandBottomBarGroupSendAppSelect extends AppBrandBottomBarSelectPageBase {
    @Override
    protected String getTitle() {
        return WwUtil.getString(R.string.setting_external_app_select_bottom_bar);
    }

    @Override
    public IPCTaskOperator getOperator() {
        return new IPCTaskOpGroupSendAppSelect();
    }

    @Override
    @NonNull
    public String shareName() {
        return "selectappdetail";
    }
}
