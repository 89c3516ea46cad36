/*
 * Shows a "send" bottom button for sharing a mini-program message to a conversation, enabled only
 * while the share menu is shown. checkPageUIInject marks the entry page's inject config as in the
 * base class, then may clear enableSendBar based on the runtime's system config.
 * checkShowBottomButton shows or dismisses the button; a click is refused with a toast while
 * disabled, otherwise it dispatches the forward event. onResume asks over IPC whether forwarding
 * is allowed and dismisses the button on a non-zero error code. Share-menu events toggle the
 * enabled flag and colors through updateView on the main thread.
 */
package com.tencent.mm.plugin.appbrand.bottombar;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.mm.api.IWxAppApi;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.AppBrandSysConfigCompat;
import com.tencent.mm.plugin.appbrand.callbacks.AppBrandPageUIInjectConfig;
import com.tencent.mm.plugin.appbrand.config.AppBrandInitConfig;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.config.AppBrandSysConfig;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiSendMessageToConv;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.SendMessageToConvIPC;
import com.tencent.mm.plugin.appbrand.page.AppBrandPage;
import com.tencent.mm.plugin.appbrand.ui.AppBrandBottomBarProvider;
import com.tencent.mm.plugin.appbrand.ui.bottombar.AppBrandBottomBarInterface;
import com.tencent.mm.plugin.appbrand.ui.menu.OnShareMenuStateChangeListener;
import com.tencent.wework.common.controller.base.ActivityRef;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.lang.ref.WeakReference;

public class AppBrandBottomBarSendMessageToConv extends AppBrandBottomBarInterface implements AppBrandBottomBarCompat, OnShareMenuStateChangeListener {
    private static final String TAG = "AppBrandBottomBarSendMessageToConv";

    /**
     * Set in onCreateView. updateView returns early while it holds null.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    /**
     * Colors saved on the first disable, so a later enable can put them back.
     */
    private ColorStateList enabledTextColors;

    /**
     * Same marking as AppBrandBottomBarSelectPageBase, with an extra system-config check at the
     * end.
     */
    @Override
    public void checkPageUIInject(AppBrandPage appBrandPage) {
        AppBrandRuntime runtime = appBrandPage.getCurrentPageView().getRuntime();
        AppBrandInitConfig config = runtime.getInitConfig();
        String enterPath = config.enterPath;
        if (enterPath == null) {
            enterPath = runtime.getAppConfig().getIndexPath();
        }
        String currentUrl = appBrandPage.getCurrentUrl();
        if (!currentUrl.contains(enterPath)) {
            return;
        }
        String appId = config.appId;
        AppBrandPageUIInjectConfig injectConfig = AppBrandPageUIInjectConfig.get(appId);
        final String shareName = AppBrandLaunchContext.shareName(config);
        injectConfig.setInjectSendBar(shareName, true);
        injectConfig.enableSendBar = true;
        injectConfig.shareName = shareName;
        injectConfig.shareTicket = AppBrandLaunchContext.shareKey(config);
        injectConfig.enterPath = enterPath;
        AppBrandPageUIInjectConfig.update(appId, injectConfig);

        AppBrandSysConfig sysConfig = runtime.getSysConfig();
        // Only applies when appDebugType returns 0. For example, a running flag of 0x21 masks to
        // 0x20 and clears enableSendBar, while 0x1F masks to 0 and leaves it true.
        if (sysConfig != null && sysConfig.appDebugType() == 0) {
            if ((AppBrandSysConfigCompat.runningFlag(sysConfig) & 0x20L) > 0L) {
                injectConfig.enableSendBar = false;
            }
        }
    }

    @Override
    public void checkShowBottomButton(AppBrandPage appBrandPage) {
        AppBrandPageUIInjectConfig injectConfig = AppBrandPageUIInjectConfig.get(appBrandPage.getAppId());
        if (injectConfig == null) {
            return;
        }
        try {
            if (injectConfig.isInjectSendBar()) {
                // The button text is the common "send" string. The click gate relies on the holder
                // flag set by updateView.
                IWxAppApi.get().AppBrandBottomButtonManager_show((Activity) appBrandPage.getContext(), WwUtil.getString(R.string.common_send), new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        ButtonViewHolder viewHolder = ButtonViewHolder.of(v);
                        if (null != viewHolder && !viewHolder.enabled) {
                            ToastUtil.showToast(WwUtil.getString(R.string.appbrand_bottom_bar_click_forward_not_support));
                            return;
                        }
                        // Reached when the holder is missing or enabled.
                        JsApiSendMessageToConv.dispatchJsEventOnForwardAppMessage(v.getContext());
                    }
                });
            } else {
                IWxAppApi.get().AppBrandBottomButtonManager_dimiss((Activity) appBrandPage.getContext());
            }
        } catch (Exception e) {
            Log.w(TAG, "checkShowBottomButton err:", e);
        }
    }

    /**
     * Each resume re-checks with the main side using the runtime's share ticket. checkForward is
     * false. A non-zero errcode in the callback dismisses the button.
     */
    @Override
    public void onResume(AppBrandPage appBrandPage) {
        super.onResume(appBrandPage);
        try {
            final Activity activity = (Activity) appBrandPage.getContext();
            // Throws when the context is not a BaseContainerActivity. The catch below swallows
            // that, so the button stays as it was.
            final AppBrandRuntime currentRuntime = ((BaseContainerActivity) activity).getActiveRuntime();
            final SendMessageToConvIPC ipc = new SendMessageToConvIPC();
            ipc.shareTicket = AppBrandLaunchContext.shareKey(currentRuntime.getInitConfig());
            ipc.checkForward = false;
            ipc.await(1, new SendMessageToConvIPC.Runtime() {
                @Override
                public void run(SendMessageToConvIPC ipcObj) {
                    Log.w(TAG, "checkForceHideBottomButton await ret: ", ipcObj.errcode);
                    if (ipcObj.errcode != 0) {
                        IWxAppApi.get().AppBrandBottomButtonManager_dimiss(activity);
                    }
                }
            });
        } catch (Exception ignored) {}
    }

    @Override
    public void onCreateView(Activity activity, AppBrandBottomBarProvider provider) {
        super.onCreateView(activity, provider);
        activityRef = new ActivityRef<>(activity);

        // Starts disabled. The button only becomes usable after a share-menu event with show set
        // to true.
        updateView(false);

        // Must be paired with the removal in onDestroyView, or the registry keeps this instance.
        OnShareMenuStateChangeListener.All.add(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OnShareMenuStateChangeListener.All.remove(this);
    }

    @Override
    public void onShareMenuStateChanged(boolean show) {
        Log.w(TAG, "onShareMenuStateChanged:", activityRef.get(), show);

        // The share-menu state maps straight to the enabled flag, with no always-enabled override
        // here.
        updateView(show);
    }

    /**
     * Runs on the main thread and rereads the activity there; any error is swallowed. Disabling
     * applies the disabled color; enabling restores the color the text had before it was disabled.
     */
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
                    // The click listener in checkShowBottomButton reads this flag.
                    ButtonViewHolder.createIfNeeded(textView).enabled = enable;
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

    @Override
    @NonNull
    public String shareName() {
        return "qy.share_sendMessageToConv";
    }

}
