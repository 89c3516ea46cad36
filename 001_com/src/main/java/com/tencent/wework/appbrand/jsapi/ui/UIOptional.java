/*
 * Shows an action sheet of named choices on the current mini-program page and runs the action of
 * the chosen entry. show schedules building the bottom sheet on the UI thread. The sheet asks its
 * ListAdapter to fill the menu and reports the selection back to the same adapter.
 * SimpleListAdapter splits a map of label to Runnable into two parallel lists, so labels and
 * actions are matched by position in the map's iteration order.
 */
package com.tencent.wework.appbrand.jsapi.ui;

import android.app.Activity;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.plugin.appbrand.page.EnumPromptViewType;
import com.tencent.mm.ui.base.MMMenu;
import com.tencent.mm.ui.base.MMMenuListener;
import com.tencent.mm.ui.widget.dialog.MMBottomSheet;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tenpay.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UIOptional {

    /**
     * Returns false only when there is no current page view. Otherwise it returns true before the
     * sheet exists, and the scheduled work still shows nothing if the service has stopped running
     * by then.
     */
    public static boolean show(final AppBrandService service, final ListAdapter listAdapter, final MMBottomSheet.CancelBtnCallBack dismissCallBack) {
        AppBrandPageView pageView = service.getCurrentPageView();
        if (pageView == null) {
            return false;
        }

        final AppBrandPageView pageView_ = pageView;


        service.scheduleToUiThread(new Runnable() {
            @Override
            public void run() {

                if (!service.isRunning()) {
                    return;
                }

                // Tells the page's native widget container that an action sheet is being prompted,
                // before the sheet is built.
                pageView_.getNativeWidgetContainer().onPrompted(EnumPromptViewType.ACTION_SHEET);
                final Activity activity = service.getPageContext();
                final MMBottomSheet bottomSheet = new MMBottomSheet(activity, 1, false);
                if (WwUtil.isDarkMode()) {
                    bottomSheet.showAlwaysDark(true);
                }

                bottomSheet.setOnCreateMenuListener(new MMMenuListener.OnCreateMMMenuListener() {
                    @Override
                    public void onCreateMMMenu(MMMenu menu) {
                        // The menu is cleared on every creation, so rebuilding the sheet does not
                        // duplicate entries. A null adapter gives an empty menu.
                        bottomSheet.setFooterView(null);
                        menu.clear();
                        if (listAdapter != null) {
                            listAdapter.onCreateMMMenu(menu);
                        }
                    }
                });

                bottomSheet.setOnMenuSelectedListener(listAdapter);

                bottomSheet.setCancelBtnClickListener(dismissCallBack);

                bottomSheet.tryShow();
            }
        });

        return true;

    }

    /**
     * Returns the value of the first entry in the map's iteration order, or a no-op Runnable for
     * an empty map, so the result is never null.
     */
    @NonNull
    public static Runnable first(Map<String, Runnable> itemList) {
        for (Map.Entry<String, Runnable> entry : itemList.entrySet()) {
            return entry.getValue();
        }

        return new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    /**
     * One object both fills the sheet's menu and handles the chosen item.
     */
    public static abstract class ListAdapter implements MMMenuListener.OnCreateMMMenuListener, MMMenuListener.OnMMMenuItemSelectedListener {

    }


    public static class SimpleListAdapter extends ListAdapter {
        private final static String TAG = "SimpleListAdapter";
        /**
         * Parallel to callbacks: entry i of names labels the action at entry i of callbacks. The
         * labels come from map keys, so they never repeat.
         */
        private final List<String> names = new LinkedList<>();
        private final List<Runnable> callbacks = new LinkedList<>();

        public SimpleListAdapter(Map<String, Runnable> itemList) {
            for (Map.Entry<String, Runnable> entry : itemList.entrySet()) {
                names.add(entry.getKey());
                callbacks.add(entry.getValue());
            }
        }

        @Override
        public void onCreateMMMenu(MMMenu menu) {
            int color = WwUtil.getColor(R.color.normal_text_color);
            // Each label is added with its list position as the first argument, and all labels
            // share the normal text color.
            for (int index = 0; index < names.size(); ++index) {
                menu.add(index, color, names.get(index));
            }
        }

        @Override
        public void onMMMenuItemSelected(MenuItem item, int index) {
            // The received index is used as a position in callbacks. An out-of-range index or a
            // callback that throws is logged and swallowed.
            try {
                callbacks.get(index).run();
            } catch (Throwable e) {
                Log.w(TAG, "onMMMenuItemSelected index, error:", index, e);
            }
        }
    }
}
