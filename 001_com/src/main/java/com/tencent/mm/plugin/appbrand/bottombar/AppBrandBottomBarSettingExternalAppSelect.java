/*
 * Select-page bottom bar for choosing an external app in settings. It supplies its own title, the
 * IPCTaskOpSettingExternalAppSelect operator and the "selectapp" share name to the base class.
 */
package com.tencent.mm.plugin.appbrand.bottombar;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.mm.plugin.appbrand.jsapi.extension.actionbar.IPCTaskOperator;
import com.tencent.wework.common.utils.WwUtil;

public class AppBrandBottomBarSettingExternalAppSelect extends AppBrandBottomBarSelectPageBase {

    @Override
    protected String getTitle() {
        return WwUtil.getString(R.string.setting_external_app_select_bottom_bar);
    }

    @Override
    public IPCTaskOperator getOperator() {
        // A new operator is built on each call.
        return new IPCTaskOpSettingExternalAppSelect();
    }

    @Override
    @NonNull
    public String shareName() {
        return "selectapp";
    }

}
