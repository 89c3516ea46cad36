/*
 * Adds and drives the mini-program menu entry that forwards the current page inside the host app.
 * The item starts disabled in onCreateMenuInfo. onAttachTo then inserts it into the menu and picks
 * its title, icon and enabled state from launch parameters parsed from path and from isAbleCompat.
 * onMenuStateChanged passes later enable or disable changes on to share-menu listeners.
 * performItemClick sends a tap either to a JS send-to-conversation event or to the generic share
 * event, then logs a report.
 */
package com.tencent.mm.plugin.appbrand.ui.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.tencent.luggage.sdk.config.AppBrandSysConfigLU;
import com.tencent.mm.api.IWxApp;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.menu.MenuInfo;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.ui.base.MMMenu;
import com.tencent.mm.ui.base.MMMenuItem;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.launch.wxapp.WxAppReportManager;
import com.tencent.wework.plugin.wxapp.R;

public class MenuDelegate_ShareAppMsgWW extends MenuDelegateLifecycle
{
    private static final String TAG = "MenuDelegate_ShareAppMsgWW";
    /**
     * The menu id is the string resource id of the item's default title, so the id and the
     * fallback label share one value.
     */
    public static final int MenuItemId_ShareAppMsgWW = R.string.appbrand_sharemsg_ww;

    public MenuDelegate_ShareAppMsgWW()
    {
        super(MenuItemId_ShareAppMsgWW);
    }

    @NonNull
    @Override
    protected void onCreateMenuInfo(@NonNull MenuInfo menuInfo)
    {
        super.onCreateMenuInfo(menuInfo);
        // Every instance starts disabled, and onAttachTo shows the disabled title and icon until
        // menuInfo.isDisable() turns false.
        menuInfo.setDisable(true);
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onAttachTo(@NonNull Context context, @NonNull AppBrandPageView pageView, MMMenu menu, String path, MenuInfo menuInfo)
    {
        // A forwardTitle from the launch parameters wins; a null or empty value falls back to the
        // default label.
        String forwardTitle = new AppBrandLaunchContext(path).launchParamsOptional.forwardTitle;
        if (StringUtil.isNullOrEmpty(forwardTitle)) {
            forwardTitle = context.getString(R.string.appbrand_sharemsg_ww);
        }
        // shareReplaceForward only chooses between icon sets; it has no effect on the title or the
        // enabled state.
        boolean shareReplaceForward = new AppBrandLaunchContext(path).launchParamsOptional.shareReplaceForward;
        MenuItem item = menu.add(getMenuId(), forwardTitle);
        if (item instanceof MMMenuItem)
        {
            MMMenuItem mmItem = (MMMenuItem) item;
            // Both gates must pass: isAbleCompat for the runtime and the per-menu disable flag.
            // Failing either one shows the disabled title and locks the item.
            if (isAbleCompat(pageView) && !menuInfo.isDisable())
            {
                mmItem.setTitle(forwardTitle);
                if (shareReplaceForward) {
                    mmItem.setIcon(R.drawable.wxapp_send_curr, WwUtil.getColor(R.color.appbrand_menu_share_appmsg_ww_icon));
                } else {
                    mmItem.setIcon(R.drawable.ic_appbrand_menu_share_appmsg_ww, WwUtil.getColor(R.color.appbrand_menu_share_appmsg_ww_icon));
                }
                mmItem.setDisabled(false);
            } else {
                mmItem.setTitle(context.getString(R.string.appbrand_sharemsg_ww_disabled));
                if (shareReplaceForward) {
                    mmItem.setIcon(R.drawable.wxapp_send_curr_disable, WwUtil.getColor(R.color.final_color_13));
                }
                else {
                    mmItem.setIcon(R.drawable.ic_appbrand_menu_share_appmsg_ww, WwUtil.getColor(R.color.appbrand_menu_share_appmsg_ww_icon));
                }
                mmItem.setDisabled(true);
            }
        }
    }

    /**
     * Returns false only when a config exists, appDebugType() is 0 and bit 32 of runningFlag() is
     * set. For example, runningFlag 0x21 with debug type 0 gives 0x21 & 32 = 32 > 0, so the result
     * is false. A null config gives true.
     */
    public static boolean isAbleCompat(@NonNull AppBrandPageView pageView)
    {
        try
        {
            AppBrandSysConfigLU config = (AppBrandSysConfigLU) pageView.getRuntime().getSysConfig();
            return !(config != null && config.appDebugType() == 0 && (config.runningFlag() & 32) > 0);
        }
        catch (Throwable ignored)
        {
            // Any failure counts as allowed, such as a runtime whose config is not an
            // AppBrandSysConfigLU.
            return true;
        }
    }

    @Override
    protected void onMenuStateChanged(MenuInfo menuInfo)
    {
        super.onMenuStateChanged(menuInfo);
        boolean disable = menuInfo.isDisable();
        Log.w(TAG, "onMenuStateChanged isDisable:", disable);
        // Listeners receive the enabled state, which is the inverse of isDisable.
        OnShareMenuStateChangeListener.All.notifyChanged(!disable);
    }

    @Override
    public void performItemClick(@NonNull Context context, @NonNull AppBrandPageView pageView, String path, MenuInfo menuInfo)
    {
        String shareName = AppBrandLaunchContext.shareName(pageView.getService().getRuntime().getInitConfig());
        // A launch under the share name group_tools sends the page to a conversation through the
        // JS API event instead of the standard share flow.
        if (shareName != null && shareName.equals("group_tools")) {
            MK.service(IWxApp.class).dispatchJsEventOnForwardAppMessage_JsApiSendMessageToConv(context);
        } else {
            EventOnMenuShareAppMessage.dispatchMenuShareAppMsgEvent(pageView, path, menuInfo);
        }

        // The click is reported after either branch.
        WxAppReportManager.kvreportInClient(79503255, "click_forward_minipro_WeChatWork");
    }
}
