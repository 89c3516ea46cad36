/*
 * Adds one developer-tools entry outside the main group. Clicking it opens a secondary menu built
 * from the four delegates registered in the constructor. In snapshot builds the entry is always
 * shown. Otherwise the secondary-menu manager decides whether it appears, and any exception is
 * treated as hidden. The menu id comes from the hash of the resolved debug label.
 */
package com.tencent.mm.plugin.appbrand.ui.menu;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.luggage.sdk.jsapi.component.AppBrandPageViewLU;
import com.tencent.luggage.wxaapi.internal.WxaApiConstants;
import com.tencent.mm.plugin.appbrand.menu.MenuInfo;
import com.tencent.mm.plugin.appbrand.menu.base.SecondaryMenuDelegateManager;
import com.tencent.mm.plugin.appbrand.menu.devtools.SecondaryMenuDelegate_Camera;
import com.tencent.mm.plugin.appbrand.menu.devtools.SecondaryMenuDelegate_Clean;
import com.tencent.mm.plugin.appbrand.menu.devtools.SecondaryMenuDelegate_EnableDebug;
import com.tencent.mm.plugin.appbrand.menu.devtools.SecondaryMenuDelegate_EnableDebugScene;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.ui.base.MMMenu;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.plugin.wxapp.R;

public class MenuDelegate_Devtools extends MenuDelegateLifecycle {
  /**
   * Holds the secondary delegates in the order they are added. Both shouldShow and
   * performItemClick use it.
   */
  private final SecondaryMenuDelegateManager<AppBrandPageView> devToolsMenuMgr = new SecondaryMenuDelegateManager<>();

  public MenuDelegate_Devtools() {
    super(getMenuItemId());

    // The override only calls super, so this entry behaves like a plain
    // SecondaryMenuDelegate_EnableDebug.
    devToolsMenuMgr.add(new SecondaryMenuDelegate_EnableDebug() {
      @Override
      public boolean shouldShow(@NonNull Context context, @NonNull AppBrandPageViewLU page, String appId) {
        return super.shouldShow(context, page, appId);
      }
    });
    devToolsMenuMgr.add(new SecondaryMenuDelegate_EnableDebugScene());
    devToolsMenuMgr.add(new SecondaryMenuDelegate_Camera());
    devToolsMenuMgr.add(new SecondaryMenuDelegate_Clean());
  }

  /**
   * String.hashCode of the resolved label text, so the id follows that string's content rather
   * than a resource id.
   */
  public static int getMenuItemId() {
    return WwUtil.getString(R.string.wxa_menu_enable_debug).hashCode();
  }

  @Override
  protected void onAttachTo(@NonNull Context context, @NonNull AppBrandPageView page, MMMenu contextMenu, String appId, MenuInfo menuInfo) {
    if (!shouldShow(context, page, appId)) {
      return;
    }

    // Added with the debug label, icon and FG_0 colour.
    contextMenu.add(getMenuId(), WwUtil.getString(R.string.wxa_menu_enable_debug), R.drawable.wxa_menu_enable_debug, WwUtil.getColor(R.color.FG_0), false);
  }

  private boolean shouldShow(@NonNull Context context, @NonNull AppBrandPageView page, String appId) {
    // In snapshot builds the manager check is skipped.
    if (WxaApiConstants.IS_SNAPSHOT()) {
      return true;
    }

    try {
      return devToolsMenuMgr.shouldShowSecondaryMenu(context, page, appId);
    } catch (Throwable t) {
      return false;
    }
  }

  @Override
  protected boolean isMainGroup() {
    return false;
  }

  @Override
  public void performItemClick(@NonNull Context context, @NonNull AppBrandPageView page, String appId, MenuInfo menuInfo) {
    // Opens the secondary menu under the dev-tools title; shouldShow is not checked again here.
    devToolsMenuMgr.show(context, page, appId, context.getString(R.string.app_brand_dev_tools));
  }
}
