/*
 * Adds and handles the mini-program menu entry that shares the current page to an external
 * messaging app. onAttachTo inserts the item only when the app id is allowed and the app is
 * installed. It reuses the sibling delegate's isAbleCompat and the menu's disable flag to choose
 * the enabled or disabled look, and the item starts disabled through onCreateMenuInfo.
 * performItemClick reports the tap and checks the installed app's versionCode, which is queried
 * once and cached in wxVersion. It then either shows an alert or dispatches the shared share
 * event.
 */
package com.tencent.mm.plugin.appbrand.ui.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.config.MenuDelegateConfig;
import com.tencent.mm.plugin.appbrand.menu.MenuInfo;
import com.tencent.mm.plugin.appbrand.menu.MenuItemId;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.plugin.appbrand.widget.dialog.AppBrandAlertDialog;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.mm.ui.base.MMMenu;
import com.tencent.mm.ui.base.MMMenuItem;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.launch.wxapp.WxAppReportManager;
import com.tencent.wework.plugin.wxapp.R;

public class MenuDelegate_ShareAppMsgWX extends MenuDelegateLifecycle
{
    /**
     * 0 means not yet queried. After the first check it holds the versionCode, or -1 if the
     * package is absent, and either nonzero value is kept for later calls on this instance.
     */
    private int wxVersion = 0;
    @SuppressLint("ResourceType")
    @Override
    protected void onAttachTo(@NonNull Context context, @NonNull AppBrandPageView pageView, MMMenu menu, String path, MenuInfo menuInfo)
    {
        // Returning early leaves no item in the menu at all, unlike the disabled state below.
        if (!MenuDelegateConfig.isShareAppMsgToWxAllowed(pageView.getAppId()))
        {
            return;
        }
        if (!WXSDKEngine.getSingleInstance().isWXInstalled()) {
            return;
        }

        // The initial title is a placeholder that both branches below replace.
        MenuItem item = menu.add(getMenuId(), context.getString(R.string.appbrand_sharemsg_ww));
        if (item instanceof MMMenuItem)
        {
            MMMenuItem mmItem = (MMMenuItem) item;
            if (MenuDelegate_ShareAppMsgWW.isAbleCompat(pageView) && !menuInfo.isDisable())
            {
                mmItem.setTitle(context.getString(R.string.appbrand_sharemsg_wx));

                mmItem.setIcon(R.drawable.ic_appbrand_menu_share_to_wx, WwUtil.getColor(R.color.appbrand_menu_share_appmsg_wx_icon));
                mmItem.setDisabled(false);
            }
            else
            {
                // The icon is the same as in the enabled branch; only the title and the disabled
                // flag differ.
                mmItem.setTitle(context.getString(R.string.appbrand_sharemsg_wx_disabled));
                mmItem.setIcon(R.drawable.ic_appbrand_menu_share_to_wx, WwUtil.getColor(R.color.appbrand_menu_share_appmsg_wx_icon));
                mmItem.setDisabled(true);
            }
        }
    }

    @Override
    public void performItemClick(Context context, AppBrandPageView pageView, String path, final MenuInfo menuInfo)
    {
        if (pageView == null)
        {
            return;
        }

        // The tap is reported before the version check, so taps that end in the unsupported dialog
        // are counted too.
        WxAppReportManager.kvreportInClient(79503255, "click_forward_minipro_WeChat");

        if (!isWxVersionSupported())
        {
            // No title is passed, so showDialog leaves the alert untitled.
            showDialog(pageView, null, WwUtil.getString(R.string.appbrand_sharemsg_wx_fail_version_not_supported), WwUtil.getString(R.string.common_sure));
            return;
        }

        EventOnMenuShareAppMessage.dispatchMenuShareAppMsgEvent(pageView, path, menuInfo);
    }

    private boolean isWxVersionSupported()
    {
        if (wxVersion == 0) {
            // For example, an absent package yields -1. That fails the >= check and, being
            // nonzero, is not queried again.
            wxVersion = getPackageVersion(WwUtil.APPLICATION_CONTEXT, "com.tencent.mm");
        }

        // minimum WeChat versionCode that supports sharing
        return wxVersion >= 1359;
    }


    private void showDialog(@NonNull AppBrandPageView pageView, @Nullable String title, @NonNull String message, @NonNull String positiveText)
    {
        try
        {
            AppBrandService service = pageView.getService();
            AppBrandAlertDialog dialog = new AppBrandAlertDialog(service.getContext());
            // The title is set only when it is non-empty, so a null title gives a message-only
            // alert.
            if (!Util.isNullOrNil(title))
            {
                dialog.setTitle(title);
            }
            dialog.setMessage(message);
            dialog.setPositiveButton(positiveText, true, null);
            dialog.setPositiveButtonColor(pageView.getContext().getResources().getColor(R.color.brand_text_color));
            // The alert goes through the runtime's dialog container; a throw anywhere along this
            // chain, including a null service, drops to the catch.
            service.getRuntime().getDialogContainer().showDialog(dialog);
        }
        catch (Throwable tr)
        {
            //fall back to a common dialog if the app brand dialog can't be shown.
            BaseDialogUtil.showCommonDialog(pageView.getContext(), title, message, positiveText, null);
        }
    }

    private static int getPackageVersion(Context parentContext, String packageName) {
        PackageManager packageManager = parentContext.getPackageManager();
        int versionCode = -1;
        try {
            // Flags 0 asks for basic package info; a NameNotFoundException leaves versionCode at
            // -1.
            PackageInfo info = packageManager.getPackageInfo(packageName,0);
            if (info != null) {
                versionCode = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    @NonNull
    @Override
    protected void onCreateMenuInfo(@NonNull MenuInfo menuInfo)
    {
        super.onCreateMenuInfo(menuInfo);
        menuInfo.setDisable(true);
    }

    public MenuDelegate_ShareAppMsgWX()
    {
        // The menu id comes from the position of the ShareAppMsg enum constant, not from a string
        // resource as in the sibling delegate.
        super(MenuItemId.ShareAppMsg.ordinal());
    }
}
