/*
 * Select-page bottom bar whose title is the list-add string and whose share name is
 * addShortcutEnterPath. Its selection work goes to a new add-shortcut enter-path IPC operator each
 * time the base class asks.
 */
package com.tencent.mm.plugin.appbrand.bottombar;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.mm.plugin.appbrand.jsapi.extension.actionbar.IPCTaskOperator;
import com.tencent.wework.common.utils.WwUtil;

public class AppBrandBottomBarAddShortcutEnterPath extends AppBrandBottomBarSelectPageBase {
    @Override
    protected String getTitle() {
        return WwUtil.getString(R.string.we_app_list_add);
    }

    @Override
    public IPCTaskOperator getOperator() {
        return new IPCTaskOpAddShortcutEnterPath();
    }

    @Override
    @NonNull
    public String shareName() {
        return "addShortcutEnterPath";
    }
}
