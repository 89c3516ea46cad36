/*
 * Supplies default bottom-bar lifecycle callbacks that do nothing but write a debug log line, so
 * subclasses override only the events they need and must supply a share name. Page-based callbacks
 * log the page's current URL through a helper that also accepts a null page.
 */
package com.tencent.mm.plugin.appbrand.ui.bottombar;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.page.AppBrandPage;
import com.tencent.mm.plugin.appbrand.ui.AppBrandBottomBarProvider;
import com.tencent.wework.common.utils.Log;

public abstract class AppBrandBottomBarInterface implements AppBrandBottomBarLifecycleCallbacks {
  private static final String TAG = "AppBrandBottomBarInterface";

  /**
   * Subclasses must return a non-null name; nothing in this class reads it.
   */
  @NonNull
  public abstract String shareName();

  @Override
  public void onCreateView(Activity activity, AppBrandBottomBarProvider container) {
    Log.d(TAG, "onCreateView content:", container.content());
  }

  @Override
  public void onResume(AppBrandPage page) {
    Log.d(TAG, "onResume page:", getPagePath(page));
  }

  @Override
  public void onPageChange(AppBrandPage page) {
    Log.d(TAG, "onPageChange page:", getPagePath(page));
  }

  @Override
  public void onPause(AppBrandPage page) {
    Log.d(TAG, "onPause page:", getPagePath(page));
  }

  @Override
  public void onPageBackground() {
    Log.d(TAG, "onPageBackground");
  }

  @Override
  public void onDestroyView() {
    Log.d(TAG, "onDestroyView");
  }

  /**
   * Returns the literal text "null" for a missing page, so the page-based log calls work with a
   * null page instead of calling getCurrentUrl on it.
   */
  private static String getPagePath(AppBrandPage page) {
    return page == null ? "null" : page.getCurrentUrl();
  }
}
