/*
 * Picks page-transition animations for the mini-program container: native slide animations for
 * appids listed in AppBrandPreInstall.hardcodeUseNativeStyleUI, push animations otherwise. Runtime
 * open and close animations go unchanged to the SDK's default style. The appid comes from an
 * intent extra that WxaLaunchProxyUI sets, or from the active runtime.
 */
package com.tencent.wework.plugin.wxapp.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.luggage.container.AppBrandNavigationAnimationStyle;
import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.luggage.sdk.customize.impl.FullSdkUIAnimationStyle;
import com.tencent.mm.api.AppBrandPreInstall;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.config.AppBrandInitConfig;
import com.tencent.mm.plugin.appbrand.ui.IUIAnimationStyle;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.plugin.wxapp.R;

public class WxaLaunchStyle implements AppBrandNavigationAnimationStyle, IUIAnimationStyle {
    private static final String TAG = "WxaLaunchStyle";
    /**
     * Also written by WxaLaunchProxyUI onto the forwarded intent.
     */
    static final String KEY_LAUNCH_WXA_INTENT_APPID = "WxaTaskManager.launchWxaIntent.appId";

    private final FullSdkUIAnimationStyle defaultStyle = new FullSdkUIAnimationStyle();

    @Override
    public void setRuntimeOpenAnimation(AppBrandRuntime fromRuntime, Runnable preRouteAnimation, AppBrandRuntime toRuntime, Runnable postRouteAnimation) {
        defaultStyle.setRuntimeOpenAnimation(fromRuntime, preRouteAnimation, toRuntime, postRouteAnimation);
    }

    @Override
    public void setRuntimeCloseAnimation(AppBrandRuntime fromRuntime, Runnable preRouteAnimation, AppBrandRuntime toRuntime, Runnable postRouteAnimation) {
        defaultStyle.setRuntimeCloseAnimation(fromRuntime, preRouteAnimation, toRuntime, postRouteAnimation);
    }

    @Override
    public void onForegroundTransition(BaseContainerActivity activity) {
        // Foreground checks the launch intent's appid first, since the runtime may not be active
        // yet.
        if (isNativeStyle(activity, true)) {
            activity.overridePendingTransition(R.anim.common_slide_right_in, R.anim.persistent);
        } else {
            activity.overridePendingTransition(R.anim.appbrand_ui_push_open_enter, R.anim.appbrand_ui_push_enter_exit);
        }
    }

    @Override
    public void onBackgroundTransition(BaseContainerActivity activity) {
        // Background ignores the intent extra and uses only the active runtime's appid.
        if (isNativeStyle(activity, false)) {
            activity.overridePendingTransition(R.anim.appbrand_ui_slide_close_enter, R.anim.appbrand_ui_slide_close_exit);
        } else {
            activity.overridePendingTransition(R.anim.appbrand_ui_push_close_enter, R.anim.appbrand_ui_push_close_exit);
        }
    }

    private boolean isNativeStyle(BaseContainerActivity activity, boolean isForeground) {
        String appid = getAppid(activity, isForeground);
        Log.w(TAG, "isNativeStyle appid:", appid);
        // With no active runtime the appid is "", which selects the push animations unless that
        // set contains "".
        return AppBrandPreInstall.hardcodeUseNativeStyleUI.contains(appid);
    }

    /**
     * Left empty, so this interface adds no animation for these callbacks.
     */
    @Override
    public void setCloseAnimation(Activity activity) {

    }

    @Override
    public void setOpenAnimation(Activity activity, AppBrandInitConfig config) {

    }

    /**
     * An intent appid wins only for foreground and only when non-empty; otherwise the active
     * runtime's appid is used, or "" when there is none.
     */
    private static String getAppid(BaseContainerActivity activity, boolean isForeground) {
        if (isForeground) {
            String fromIntentAppid = activity.getIntent().getStringExtra(KEY_LAUNCH_WXA_INTENT_APPID);
            if (!TextUtils.isEmpty(fromIntentAppid)) {
                return fromIntentAppid;
            }
        }

        AppBrandRuntime runtime = activity.getActiveRuntime();
        return runtime == null ? "" : runtime.getAppId();
    }
}
