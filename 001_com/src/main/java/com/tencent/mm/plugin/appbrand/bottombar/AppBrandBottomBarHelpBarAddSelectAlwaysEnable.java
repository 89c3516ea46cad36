/*
 * Makes the help-bar add button always enabled, with its own title and share name. Because
 * isAlwaysEnable returns true, the parent never registers for share-menu events.
 */
package com.tencent.mm.plugin.appbrand.bottombar;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

public class AppBrandBottomBarHelpBarAddSelectAlwaysEnable extends AppBrandBottomBarHelpBarAddSelect {

    @Override
    protected String getTitle() {
        return WwUtil.getString(R.string.appbrand_bottom_bar_click_select_add_tools);
    }

    @Override
    protected boolean isAlwaysEnable() {
        // The parent reads this in onCreateView, onDestroyView and onShareMenuStateChanged.
        return true;
    }

    @Override
    @NonNull
    public String shareName() {
        return "selectappfromhelpbaradd_always_enable";
    }

}
