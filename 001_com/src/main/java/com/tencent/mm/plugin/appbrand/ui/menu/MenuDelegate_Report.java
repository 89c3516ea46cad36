/*
 * Adds an error-report item outside the main group. It is gated on the same allowAddWorkbench
 * attribute that the workbench delegate uses. Once the report item is added, the feedback item is
 * removed from the same menu. A click opens a web page whose URL is built from a fixed base, the
 * appId, a fixed termid and the app version, and records a report event.
 */
package com.tencent.mm.plugin.appbrand.ui.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.menu.MenuInfo;
import com.tencent.mm.plugin.appbrand.networking.WwWxaAttrKV;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.ui.base.MMMenu;
import com.tencent.mm.ui.base.MMMenuItem;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebLauncher;
import com.tencent.wework.launch.wxapp.WxAppReportManager;
import com.tencent.wework.plugin.wxapp.R;
import com.tencent.weworklocal.foundation.model.pb.nano.WwWeapp;

import org.apache.commons.lang.text.StrBuilder;

public class MenuDelegate_Report extends MenuDelegateLifecycle {
  /**
   * The id is the report string's resource id. It shares its constant name with the workbench
   * delegate, but the value differs.
   */
  public static final int MENUITEMID_APPBRAND_MANAGEAPP = R.string.appbrand_report_err;
  /**
   * Ends with "?" so the query parameters can be appended directly.
   */
  private static final String REPORT_URL = "https://open.work.weixin.qq.com/wwopen/miniapp/report?";
  public MenuDelegate_Report() {
    super(MENUITEMID_APPBRAND_MANAGEAPP);
  }

  @SuppressLint("ResourceType")
  @Override
  protected void onAttachTo(@NonNull Context context, @NonNull AppBrandPageView page, MMMenu contextMenu, String appId, MenuInfo menuInfo) {
    final WwWeapp.WxaAttr attr = WwWxaAttrKV.get(null, appId);
    // The same attribute flag the workbench delegate checks; without cached attributes, nothing is
    // added.
    if (attr == null || !attr.allowAddWorkbench) {
      return;
    }
    {
      MenuItem itemTemp = contextMenu.add(getMenuId(), context.getString(R.string.appbrand_report_err));
      if (itemTemp instanceof MMMenuItem) {
        MMMenuItem item = (MMMenuItem) itemTemp;
        item.setTitle(context.getString(R.string.appbrand_report_err));
        item.setIcon(R.drawable.actionsheet_report_err, WwUtil.getColor(R.color.FG_0));
        item.setDisabled(false);
      }
    }
    // Runs only after the report item is added, so the feedback item disappears only when the
    // report item takes its place.
    contextMenu.removeItem(MenuDelegate.menuId(R.string.wxa_menu_feedback));
  }

  @Override
  public void performItemClick(@NonNull Context context, @NonNull AppBrandPageView page, String appId, MenuInfo menuInfo) {
    // Example: appId "a1" gives the base followed by "appid=a1&termid=131073&app_version=" and the
    // current version. appId is appended unchanged, and the page title is empty.
    JsWebLauncher.startWebActivityForCommon(context, "", new StrBuilder(REPORT_URL).append("appid=").append(appId).append("&termid=").append(131073).append("&app_version=").append(WwUtil.getAppVersion()).toString());
    WxAppReportManager.kvRecordPbInClient(79505820, "minipg_menu_report_click");
  }

  @Override
  protected boolean isMainGroup() {
    return false;
  }
}
