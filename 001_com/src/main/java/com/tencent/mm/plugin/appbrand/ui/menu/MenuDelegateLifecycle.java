/*
 * Base class for mini-program menu delegates bound to an AppBrandPageView. createMenuInfo builds a
 * MenuInfo subclass that holds a link back to its delegate and lets the subclass customise it, so
 * later setDisable calls on that info reach the delegate's onMenuStateChanged hook. The public
 * attachTo runs the subclass's onAttachTo inside a catch-all that logs failures and returns true
 * whatever happens. The deprecated four-argument overload is sealed off and only logs.
 */
package com.tencent.mm.plugin.appbrand.ui.menu;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.menu.MenuInfo;
import com.tencent.mm.plugin.appbrand.menu.base.BaseMenuDelegate;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.ui.base.MMMenu;
import com.tencent.wework.common.utils.Log;

public abstract class MenuDelegateLifecycle extends BaseMenuDelegate<AppBrandPageView> {
  private static final String TAG = "MenuDelegateLifecycle";

  public MenuDelegateLifecycle(int menuId) {
    super(menuId);
  }

  /**
   * Final, so every delegate's info is observable. onCreateMenuInfo runs after the delegate link
   * is set, so a setDisable call made inside it already triggers onMenuStateChanged.
   */
  public final MenuInfo createMenuInfo() {
    final MenuInfoObservable ret = new MenuInfoObservable(getMenuId(), this.isMainGroup(), this);
    this.onCreateMenuInfo(ret);
    return ret;
  }

  /**
   * Passed into the MenuInfo constructor by createMenuInfo; subclasses return false to leave the
   * main group.
   */
  protected boolean isMainGroup() {
    return true;
  }

  protected void onCreateMenuInfo(@NonNull MenuInfo menuInfo) {
  }

  protected void onMenuStateChanged(MenuInfo menu) {
  }

  /**
   * Subclass hook that adds the item to contextMenu; any Throwable it raises is caught by
   * attachTo.
   */
  protected abstract void onAttachTo(@NonNull Context context, @NonNull AppBrandPageView page, MMMenu contextMenu, String appId, MenuInfo menuInfo);

  @Override
  public final boolean attachTo(@NonNull Context context, @NonNull AppBrandPageView page, MMMenu contextMenu, String appId, MenuInfo menuInfo) {
    // A failure in a subclass is logged with the appId and menu id, then swallowed, so one broken
    // delegate cannot abort building the rest of the menu.
    try {
      this.onAttachTo(context, page, contextMenu, appId, menuInfo);
    }
    catch (Throwable t) {
      Log.w(TAG, "attachTo fail", appId, this.getMenuId());
    }
    return true;
  }

  @Override
  @Deprecated
  public final void attachTo(@NonNull Context context, @NonNull AppBrandPageView page, MMMenu contextMenu, String appId) {
    // Only logs an exception object without throwing it; onAttachTo is not called from here.
    Log.w(TAG, new IllegalStateException("assert fail, NEVER invoke this deprecated attachTo() method"));
  }

  /**
   * MenuInfo that tells its delegate after each change to the disabled state.
   */
  static class MenuInfoObservable extends MenuInfo {
    @NonNull
    private final MenuDelegateLifecycle delegate;

    public MenuInfoObservable(int menuId, boolean isMainGroup, @NonNull MenuDelegateLifecycle delegate) {
      super(menuId, isMainGroup, delegate);
      this.delegate = delegate;
    }

    @Override
    public void setDisable(boolean disabled) {
      // The parent call comes first so onMenuStateChanged sees the new disabled value.
      super.setDisable(disabled);
      this.delegate.onMenuStateChanged(this);
    }
  }
}
