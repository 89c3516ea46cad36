package com.tencent.mm.plugin.appbrand.utils;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.mm.plugin.appbrand.ui.AppBrandBottomBarProvider;
import com.tencent.mm.plugin.appbrand.ui.AppBrandBottomButtonView;
import com.tencent.wework.common.utils.Log;

/**
 * Adds the bottom bar container, holding the bottom button, under the body of a new page.
 */
public class AppBrandBottomBarInjector {
    private static final String TAG = "AppBrandBottomBarInjector";

    public void addBottomView(ViewGroup bodySplit) {
        Context context = bodySplit.getContext();
        if (!(context instanceof Activity) || !(bodySplit instanceof LinearLayout)) {
            Log.w(TAG, "addBottomView skip:", context, bodySplit);
            return;
        }
        Activity activity = (Activity) context;
        AppBrandBottomBarProvider provider = AppBrandBottomBarProvider.of(activity);
        if (provider == null) {
            return;
        }
        provider.onAttachContainer(activity, (LinearLayout) bodySplit);
        provider.setContent(new AppBrandBottomButtonView(activity));
    }
}
