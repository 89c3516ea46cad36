/*
 * Runs a bottom-bar button whose enabled state follows the share-menu state, and adds a gated
 * click handler to the select-page base. onCreateView keeps the activity in a weak reference,
 * paints the starting state and, unless isAlwaysEnable is true, registers in
 * OnShareMenuStateChangeListener.All. onDestroyView undoes each of these steps. Each share-menu
 * change calls updateView. On the main thread, updateView finds the button through the provider,
 * stores the enabled flag in its ButtonViewHolder and swaps the text colors. The click listener
 * built in checkShowBottomButton reads that flag back, so a disabled button shows a toast instead
 * of dispatching the JS event.
 */
package com.tencent.mm.plugin.appbrand.bottombar;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.mm.api.IWxAppApi;
import com.tencent.mm.plugin.appbrand.callbacks.AppBrandPageUIInjectConfig;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiCheckAppShareMessageEnable;
import com.tencent.mm.plugin.appbrand.jsapi.extension.actionbar.IPCTaskOperator;
import com.tencent.mm.plugin.appbrand.page.AppBrandPage;
import com.tencent.mm.plugin.appbrand.ui.AppBrandBottomBarProvider;
import com.tencent.mm.plugin.appbrand.ui.menu.OnShareMenuStateChangeListener;
import com.tencent.wework.common.controller.base.ActivityRef;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.lang.ref.WeakReference;

public class AppBrandBottomBarHelpBarAddSelect extends AppBrandBottomBarSelectPageBase implements OnShareMenuStateChangeListener {
    private static final String TAG = "AppBrandBottomBarHelpBarAddSelect";

    /**
     * Starts as a reference to null, so an updateView call before onCreateView returns at once
     * instead of touching a missing activity.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    /**
     * Text colors captured the first time the button is disabled. They are cleared in
     * onDestroyView so the next view captures its own.
     */
    private ColorStateList enabledTextColors;

    @Override
    protected String getTitle() {
        return WwUtil.getString(R.string.appbrand_bottom_bar_click_select_add_attach);
    }

    @Override
    public IPCTaskOperator getOperator() {
        return new IPCTaskOpHelpBarAddSelect();
    }

    @Override
    public void onCreateView(Activity activity, AppBrandBottomBarProvider provider) {
        Log.w(TAG, "onCreateView:", activity);

        super.onCreateView(activity, provider);
        activityRef = new ActivityRef<>(activity);

        // The button starts disabled unless the subclass is always enabled. Share-menu events
        // enable it later.
        updateView(isAlwaysEnable());

        // Only a button whose state can change listens for share-menu events. An always-enabled
        // one never needs updates.
        if (!isAlwaysEnable()) {
            OnShareMenuStateChangeListener.All.add(this);
        }
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView", activityRef.get());

        super.onDestroyView();
        activityRef = new ActivityRef<>(null);
        enabledTextColors = null;

        // This test must match the one in onCreateView, so that only a registered instance is
        // removed.
        if (!isAlwaysEnable()) {
            OnShareMenuStateChangeListener.All.remove(this);
        }
    }

    @Override
    public void onShareMenuStateChanged(boolean show) {
        Log.w(TAG, "onShareMenuStateChanged:", activityRef.get(), show);

        // isAlwaysEnable overrides the event, so a hidden share menu never disables an
        // always-enabled button.
        updateView(isAlwaysEnable() || show);
    }

    private void updateView(final boolean enable) {
        if (activityRef.get() == null) {
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppBrandBottomBarProvider provider = AppBrandBottomBarProvider.of(activityRef.get());
                    if (null == provider) {
                        return;
                    }

                    TextView textView = (TextView) provider.content().findViewById(AppBrandBottomBarProvider.BUTTON_ID);
                    // This flag is what the click listener in checkShowBottomButton reads through
                    // ButtonViewHolder.of(v).
                    ButtonViewHolder.createIfNeeded(textView).enabled = enable;
                    // Disabling keeps the view's original colors so that enabling can restore them.
                    if (!enable) {
                        if (enabledTextColors == null) {
                            enabledTextColors = textView.getTextColors();
                        }
                        textView.setTextColor(WwUtil.getColor(R.color.blue_text_color_disabled));
                    } else if (enabledTextColors != null) {
                        textView.setTextColor(enabledTextColors);
                    }
                } catch (Throwable ignored) {}
            }
        });
    }

    /**
     * Unlike the base version, this takes the activity from the current page view's context and
     * refuses clicks while the holder says disabled. A null holder counts as enabled.
     */
    @Override
    @Deprecated
    public void checkShowBottomButton(AppBrandPage appBrandPage) {
        AppBrandPageUIInjectConfig injectConfig = AppBrandPageUIInjectConfig.get(appBrandPage.getAppId());
        if (injectConfig == null) {
            return;
        }

        try {
            if (injectConfig.isInjectSendBar()) {
                String title = getTitle();
                IWxAppApi.get().AppBrandBottomButtonManager_show((Activity) appBrandPage.getCurrentPageView().getContext(), title, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        ButtonViewHolder viewHolder = ButtonViewHolder.of(v);
                        if (null != viewHolder && !viewHolder.enabled) {
                            ToastUtil.showToast(WwUtil.getString(R.string.appbrand_bottom_bar_click_select_not_support));
                            return;
                        }
                        JsApiCheckAppShareMessageEnable.dispatchJsEventOnCheckAppShareMessageEnable(v.getContext());
                    }
                });
            } else {
                IWxAppApi.get().AppBrandBottomButtonManager_dimiss((Activity) appBrandPage.getCurrentPageView().getContext());
            }
        } catch (Exception e) {
            Log.w(TAG, "checkShowBottomButton err:", e);
        }
    }

    /**
     * Hook for subclasses. Returning true skips listener registration and keeps the button
     * enabled.
     */
    protected boolean isAlwaysEnable() {
        return false;
    }

    @Override
    @NonNull
    public String shareName() {
        return "selectappfromhelpbaradd";
    }
}
