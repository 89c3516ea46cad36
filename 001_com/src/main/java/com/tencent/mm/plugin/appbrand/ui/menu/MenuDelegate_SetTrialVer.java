/*
 * Adds a "set trial version" item, but only when AppBrandLuanchTrial allows the trial menu for the
 * appId and the app is not already a trial. A click starts an asynchronous upload-trial-package
 * task for that appId; nothing in this class reports the result to the user.
 */
package com.tencent.mm.plugin.appbrand.ui.menu;

import android.content.Context;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.jsapi.extension.share.UploadTrialPackageTask;
import com.tencent.mm.plugin.appbrand.menu.MenuInfo;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.ui.base.MMMenu;
import com.tencent.mm.ui.base.MMMenuItem;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.launch.wxapp.AppBrandLuanchTrial;
import com.tencent.wework.plugin.wxapp.R;

public class MenuDelegate_SetTrialVer extends MenuDelegateLifecycle {
  /**
   * The id is the resource id of the "set trial" string.
   */
  public static final int MenuItemId_SetTrialVer = R.string.appbrand_set_trial;

  public MenuDelegate_SetTrialVer() {
    super(MenuItemId_SetTrialVer);
  }

  @Override
  protected void onAttachTo(@NonNull Context context, @NonNull AppBrandPageView page, MMMenu contextMenu, String appId, MenuInfo menuInfo) {
    // Both checks must pass: the trial menu is allowed, and the app is not already a trial.
    if (!AppBrandLuanchTrial.isShowTrialMenu(appId)) {
      return;
    }
    if (AppBrandLuanchTrial.isAppTrial(appId)) {
      return;
    }
    MenuItem itemTemp = contextMenu.add(
        getMenuId(),
        context.getString(R.string.appbrand_set_trial)
    );
    // Only an MMMenuItem gets the title, icon, tint and enabled state; any other item keeps the
    // label given to add.
    if (itemTemp instanceof MMMenuItem) {
      MMMenuItem item = (MMMenuItem) itemTemp;
      item.setTitle(context.getString(R.string.appbrand_set_trial));
      item.setIcon(R.drawable.appbrand_menu_set_trial_ver, WwUtil.getColor(R.color.appbrand_menu_set_trial_ver_icon));
      item.setDisabled(false);
    }
  }

  @Override
  public void performItemClick(@NonNull Context context, @NonNull AppBrandPageView page, String appId, MenuInfo menuInfo) {
    // A new task is created on each click; keepMe is called on it before execAsync.
    UploadTrialPackageTask task = new UploadTrialPackageTask();
    task.appId = appId;
    task.keepMe();
    task.execAsync();
  }
}
