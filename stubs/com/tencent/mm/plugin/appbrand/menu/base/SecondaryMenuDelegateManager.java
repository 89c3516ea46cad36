// Stand-in for the mini-program runtime's secondary menu: shows the entries that want to be shown in a bottom sheet
// and runs the one picked.
package com.tencent.mm.plugin.appbrand.menu.base;

import android.content.Context;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.ui.widget.dialog.MMBottomSheet;
import java.util.ArrayList;
import java.util.List;

public class SecondaryMenuDelegateManager<P extends AppBrandPageView> {
    private final List<BaseSecondaryMenuDelegate<?>> delegates = new ArrayList<>();

    public void add(BaseSecondaryMenuDelegate<?> delegate) {
        delegates.add(delegate);
    }

    @SuppressWarnings("unchecked")
    private List<BaseSecondaryMenuDelegate<AppBrandPageView>> shown(Context context, P page, String appId) {
        List<BaseSecondaryMenuDelegate<AppBrandPageView>> result = new ArrayList<>();
        for (BaseSecondaryMenuDelegate<?> delegate : delegates) {
            BaseSecondaryMenuDelegate<AppBrandPageView> typed = (BaseSecondaryMenuDelegate<AppBrandPageView>) delegate;
            try {
                if (typed.shouldShow(context, page, appId)) {
                    result.add(typed);
                }
            } catch (ClassCastException ignored) {
            }
        }
        return result;
    }

    public boolean shouldShowSecondaryMenu(Context context, P page, String appId) {
        return !shown(context, page, appId).isEmpty();
    }

    public void show(final Context context, final P page, final String appId, String title) {
        final List<BaseSecondaryMenuDelegate<AppBrandPageView>> items = shown(context, page, appId);
        MMBottomSheet sheet = new MMBottomSheet(context, 1, false);
        sheet.setTitle(title);
        sheet.setOnCreateMenuListener(menu -> {
            for (int i = 0; i < items.size(); i++) {
                menu.add(i, 0, items.get(i).getTitle(context, page, appId));
            }
        });
        sheet.setOnMenuSelectedListener((item, index) -> items.get(index).performItemClick(context, page, appId));
        sheet.tryShow();
    }
}
