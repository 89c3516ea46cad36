/*
 * Adds a menu item that adds the mini program to the workbench or removes it from there. On attach
 * it checks the cached app attributes, runs a synchronous query, labels the item "add" or "remove"
 * to match, and stores the queried state under a fixed key in the page's MenuInfo key-value set.
 * On click it reads that stored flag back to pick the direction, shows a progress dialog, records
 * a report event and starts an asynchronous modify task. The task's callback closes the dialog and
 * shows a success or failure toast.
 */
package com.tencent.mm.plugin.appbrand.ui.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.jsapi.extension.share.WorkbenchModifyTask;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.WorkbenchQueryTask;
import com.tencent.mm.plugin.appbrand.menu.MenuInfo;
import com.tencent.mm.plugin.appbrand.networking.WwWxaAttrKV;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.ui.base.MMMenu;
import com.tencent.mm.ui.base.MMMenuItem;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.dialog.WWProgressDialog;
import com.tencent.wework.launch.wxapp.WxAppReportManager;
import com.tencent.wework.plugin.wxapp.R;
import com.tencent.weworklocal.foundation.model.pb.nano.WwWeapp;

import java.lang.ref.WeakReference;

public class MenuDelegate_AddWorkbench extends MenuDelegateLifecycle {
  /**
   * The menu id is the resource id of the "add to workbench" string.
   */
  public static final int MENUITEMID_APPBRAND_MANAGEAPP = R.string.appbrand_add_to_workbench;
  /**
   * Key that carries the queried state from onAttachTo to performItemClick.
   */
  private static final String KEY_HAS_ADD_TO_WORKBENCH = "has_add_to_workbench";
  /**
   * One query task per delegate instance; it is reused on every attach, and its appId is reset
   * before each run.
   */
  private WorkbenchQueryTask task = new WorkbenchQueryTask();
  public MenuDelegate_AddWorkbench() {
    super(MENUITEMID_APPBRAND_MANAGEAPP);
  }

  @SuppressLint("ResourceType")
  @Override
  protected void onAttachTo(@NonNull Context context, @NonNull AppBrandPageView page, MMMenu contextMenu, String appId, MenuInfo menuInfo) {
    // With no cached attributes, or when adding is not allowed, no item is added.
    final WwWeapp.WxaAttr attr = WwWxaAttrKV.get(null, appId);
    if (attr == null || !attr.allowAddWorkbench) {
      return;
    }
    task.setAppId(appId);
    // If the synchronous query returns false, the item is not added.
    if (task.execSync()) {
      int menuId = getMenuId();
      // The item is added first with the remove label. If it is not an MMMenuItem, the flag is not
      // stored and the title stays the same.
      MenuItem itemTemp = contextMenu.add(menuId, context.getString(R.string.appbrand_remove_from_workbench));
      if (itemTemp instanceof MMMenuItem) {
        MMMenuItem item = (MMMenuItem) itemTemp;
        item.setDisabled(false);
        boolean hasAddToWorkbench = task.isHasAddToWorkbench();
        // Stored in the page's own MenuInfo for this id rather than in the menuInfo argument,
        // because that is where performItemClick reads it. Example: the query reports not added,
        // so false is stored, the title becomes "add", and a click computes isAdd = true.
        setHasAddToWorkbench(page.getMenuItem(menuId), hasAddToWorkbench);
        if (hasAddToWorkbench) {
          item.setTitle(context.getString(R.string.appbrand_remove_from_workbench));
          item.setIcon(R.drawable.actionsheet_remove_workbench, WwUtil.getColor(R.color.actionsheet_add_workbench_icon));
        } else {
          item.setTitle(context.getString(R.string.appbrand_add_to_workbench));
          item.setIcon(R.drawable.actionsheet_add_workbench, WwUtil.getColor(R.color.actionsheet_add_workbench_icon));
        }
      }
    }
  }

  @Override
  public void performItemClick(@NonNull Context context, @NonNull AppBrandPageView page, String appId, MenuInfo menuInfo) {
    // new进度条
    WWProgressDialog dialog = null;
    Activity activity = null;
    // The dialog is shown only for an Activity context; otherwise both weak references hold null,
    // and the callback skips both the dialog and the toast.
    if (context instanceof Activity) {
      activity = (Activity) context;
      dialog = new WWProgressDialog(activity);
      dialog.show();
    }
    // Weak references keep the pending task from holding on to the activity or the dialog.
    WeakReference<Activity> weakReferenceActivity = new WeakReference<>(activity);
    WeakReference<WWProgressDialog> weakReferenceDialog = new WeakReference<>(dialog);
    // 设置是否需要添加
    boolean isAdd = !hasAddToWorkbench(page.getMenuItem(getMenuId()));
    // The event name follows the direction; the numeric id is passed as it stands.
    WxAppReportManager.kvRecordPbInClient(79505820, isAdd ? "minipg_menu_add" : "minipg_menu_remove");
    // 创建任务回调
    new WorkbenchModifyTask().setAdd(isAdd).setAppId(appId).setCallback(success -> {
      // 处理回调
      WWProgressDialog progressDialog = weakReferenceDialog.get();
      // Dismissed only while it is still showing.
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      final Activity act = weakReferenceActivity.get();
      // No toast if the activity is gone or finishing.
      if (act != null && !act.isFinishing()) {
        if (success) {
          ToastUtil.showSuccessImageToast(
              act.getString(isAdd ? R.string.appbrand_has_been_added : R.string.appbrand_has_been_removed));
        } else {
          ToastUtil.showFailedImageToast(act.getString(isAdd ? R.string.appbrand_add_fail : R.string.appbrand_remove_fail));
        }
      }
    }).execAsync();
  }

  private void setHasAddToWorkbench(MenuInfo info, boolean hasAddToWorkbench) {
    if (info != null) {
      info.getKeyValueSet().set(KEY_HAS_ADD_TO_WORKBENCH, hasAddToWorkbench);
    }
  }

  /**
   * Returns true when there is no info or the key was never set.
   */
  private boolean hasAddToWorkbench(MenuInfo info) {
    if (info != null) {
      return info.getKeyValueSet().get(KEY_HAS_ADD_TO_WORKBENCH, true);
    }
    return true; //  不设置 则默认设置为 已添加
  }
}
