/*
 * Drives a multi-select bottom bar over mini-program pages, where the user checks pages into a
 * shared map and then confirms them in one batch. checkPageUIInject reads the launch settings,
 * seeds the list of paths selected in earlier rounds from the share key and, when the share name
 * and ticket match, calls showMultiSelect. showMultiSelect works out whether the current page is
 * checked or can be toggled and passes that to setMultiSelect, which paints the views built by
 * initViews and wires their clicks. A check click adds the data from getPageData and dispatches a
 * JS event. A confirm click sends the whole map through another JS event, clears it and makes
 * getOperator return the confirm operator.
 */
package com.tencent.mm.plugin.appbrand.bottombar;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltevio.wxwork.R;
import com.tencent.mm.api.IWxAppApi;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.callbacks.AppBrandPageUIInjectConfig;
import com.tencent.mm.plugin.appbrand.config.AppBrandInitConfig;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.config.AppBrandSysConfig;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiCheckAppShareMessageEnable;
import com.tencent.mm.plugin.appbrand.jsapi.extension.actionbar.IPCTaskOperator;
import com.tencent.mm.plugin.appbrand.page.AppBrandPage;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageViewCompat;
import com.tencent.mm.plugin.appbrand.ui.AppBrandBottomBarProvider;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.DrawableMode;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.WWProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppBrandBottomBarCloudLiveSalesSelect extends AppBrandBottomBarSelectPageBase {
    private static final String TAG = "AppBrandBottomBarCloudLiveSalesSelect";
    /**
     * Pages checked in this round, keyed by URL with query, each value being the map getPageData
     * built. Being static, it is shared by every instance and by the static getPageData; it is
     * cleared when a launch carries the outside prefix and after each confirm.
     */
    public static Map<String, Map<String, Object>> multiSelectData = new HashMap();
    /**
     * Set true by a check click that adds a page; while it is true the confirm click does nothing.
     */
    public static boolean isJsEventDispatching = false;
    private View mContainerMultiSelect;
    private ImageView mMultiSelectCheckedIcon;
    private TextView mMultiSelectConfirm;
    private FrameLayout mMultiSelectConfirmContainer;
    private TextView mMultiSelectTips;
    /**
     * Set by the activity-stopped callback; while true, checkPageUIInject returns at once. The
     * started and resumed callbacks clear it.
     */
    boolean isStopped = false;
    /**
     * Paths selected in earlier rounds, parsed from the share key. They count as checked but can't
     * be toggled, and they count toward the 100-item limit of the check click.
     */
    List<String> currentList = new ArrayList();
    /**
     * Chooses the operator getOperator returns: true after a check click, false after a confirm
     * click.
     */
    boolean isSelectOp = true;

    @Override
    public void checkPageUIInject(AppBrandPage appBrandPage) {
        Log.d("cloudlivelifecycle", "checkPageUIInject");
        // Skips all injection while the activity is stopped, so the bar hidden on stop isn't shown
        // again from here.
        if (this.isStopped) {
            return;
        }
        AppBrandRuntime runtime = appBrandPage.getCurrentPageView().getRuntime();
        AppBrandInitConfig initConfig = runtime.getInitConfig();
        String enterPath = initConfig.enterPath;
        // With no enter path in the launch config, the app's index path is used instead.
        if (enterPath == null) {
            enterPath = runtime.getAppConfig().getIndexPath();
        }
        String appId = initConfig.appId;
        AppBrandPageUIInjectConfig appBrandPageUIInjectConfig = AppBrandPageUIInjectConfig.get(appId);
        appBrandPageUIInjectConfig.enableSendBar = false;
        appBrandPageUIInjectConfig.shareName = AppBrandLaunchContext.shareName(initConfig);
        // Only a share key with the outside prefix starts a new round: earlier selections are
        // cleared and the earlier list is read from the key. The prefix is 35 characters, so
        // substring(35) keeps only what follows it, e.g. the prefix followed by ["p/a"] gives the
        // JSON ["p/a"].
        if (AppBrandLaunchContext.shareKey(initConfig) != null && AppBrandLaunchContext.shareKey(initConfig).startsWith("selectappfromcloudlivesales_outside")) {
            // the rest of the share key after the prefix is a JSON list of already selected paths
            String listJson = AppBrandLaunchContext.shareKey(initConfig).substring(35);
            Map<String, Map<String, Object>> map = multiSelectData;
            if (map != null && map.size() > 0) {
                multiSelectData.clear();
            }
            List<String> list = this.currentList;
            if (list != null && list.size() > 0) {
                this.currentList.clear();
            }
            // Stores the bare share key through marshallToMMKV, then sets the ticket that
            // checkShowCloudLiveSales looks for. If building or persisting throws, the ticket is
            // not set by this call and the error is only logged.
            try {
                AppBrandLaunchContext.LaunchParamsOptional launchParamsOptional = new AppBrandLaunchContext(initConfig.appId).launchParamsOptional;
                launchParamsOptional.shareKey = "selectappfromcloudlivesales";
                launchParamsOptional.marshallToMMKV();
                appBrandPageUIInjectConfig.shareTicket = "selectappfromcloudlivesales";
            } catch (Throwable e) {
                Log.w(TAG, "checkPageUIInject launchParamsOptional.shareKey error:", e);
            }
            // Malformed JSON gives an empty list instead of failing the injection; an empty
            // remainder keeps the list just cleared.
            if (listJson != null && listJson.length() > 0) {
                try {
                    this.currentList = (List) new Gson().fromJson(listJson, new TypeToken<List<String>>() {
                    }.getType());
                } catch (Exception e) {
                    this.currentList = new ArrayList();
                }
            }
        }
        // The send bar is turned off for this flow before the config is saved and the multi-select
        // check reads it back.
        appBrandPageUIInjectConfig.setInjectSendBar("", false);
        appBrandPageUIInjectConfig.enterPath = enterPath;
        AppBrandPageUIInjectConfig.update(appId, appBrandPageUIInjectConfig);
        checkShowCloudLiveSales(appBrandPage);
    }

    @Override
    public IPCTaskOperator getOperator() {
        // isSelectOp starts true, so the select operator is used until a confirm click sets it
        // false; the next check click sets it back.
        return this.isSelectOp ? new IPCTaskOpCloudLiveSalesSelect() : new IPCTaskOpCloudLiveSalesConfirm();
    }

    @Override
    public void onCreateView(Activity activity, AppBrandBottomBarProvider appBrandBottomBarProvider) {
        super.onCreateView(activity, appBrandBottomBarProvider);
        // showMultiSelect also calls initViews when the bar views don't exist yet.
        initViews(activity, appBrandBottomBarProvider);
    }

    private void initViews(Activity activity, AppBrandBottomBarProvider appBrandBottomBarProvider) {
        // The multi-select bar, as the bottom bar's content: the check icon and the tips, then the
        // confirm button. It stays hidden until setMultiSelect shows it.
        LinearLayout container = new LinearLayout(activity);
        container.setGravity(Gravity.CENTER_VERTICAL);
        // 48dp converted to pixels for this display, e.g. 144 px at a density of 3.
        container.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, activity.getResources().getDisplayMetrics()));
        container.setVisibility(View.GONE);
        this.mMultiSelectCheckedIcon = new ImageView(activity);
        this.mMultiSelectTips = new TextView(activity);
        this.mMultiSelectConfirm = new TextView(activity);
        this.mMultiSelectConfirmContainer = new FrameLayout(activity);
        this.mMultiSelectConfirmContainer.addView(this.mMultiSelectConfirm);
        container.addView(this.mMultiSelectCheckedIcon);
        // Zero width with weight 1 lets the tips take all the space between the icon and the
        // confirm button.
        container.addView(this.mMultiSelectTips, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        container.addView(this.mMultiSelectConfirmContainer);
        this.mContainerMultiSelect = container;
        appBrandBottomBarProvider.setContent(container);
        // Activity.registerActivityLifecycleCallbacks exists only from API 29, so on older devices
        // the bar isn't hidden on stop and isStopped stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity2, @Nullable Bundle bundle) {
                    Log.d("cloudlivelifecycle", "onActivityCreated");
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity2) {
                    Log.d("cloudlivelifecycle", "onActivityDestroyed");
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity2) {
                    Log.d("cloudlivelifecycle", "onActivityPaused");
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity2) {
                    AppBrandBottomBarCloudLiveSalesSelect.this.isStopped = false;
                    Log.d("cloudlivelifecycle", "onActivityResumed");
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity2, @NonNull Bundle bundle) {
                    Log.d("cloudlivelifecycle", "onActivitySaveInstanceState");
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity2) {
                    AppBrandBottomBarCloudLiveSalesSelect.this.isStopped = false;
                    Log.d("cloudlivelifecycle", "onActivityStarted");
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity2) {
                    Log.d("cloudlivelifecycle", "onActivityStopped");
                    // isStopped blocks checkPageUIInject until onActivityStarted or
                    // onActivityResumed clears it.
                    AppBrandBottomBarCloudLiveSalesSelect.this.isStopped = true;
                    // Hides the multi-select bar while the activity is stopped.
                    AppBrandBottomBarCloudLiveSalesSelect.this.mContainerMultiSelect.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onResume(AppBrandPage appBrandPage) {
        super.onResume(appBrandPage);
        Log.d("cloudlivelifecycle", "onResume 2");
    }

    private void checkShowCloudLiveSales(AppBrandPage appBrandPage) {
        Log.d("cloudlivelifecycle", "checkShowCloudLiveSales");
        AppBrandPageUIInjectConfig appBrandPageUIInjectConfig = AppBrandPageUIInjectConfig.get(appBrandPage.getAppId());
        if (appBrandPageUIInjectConfig == null) {
            return;
        }
        // The bar appears only when the saved config has the multi_select share name and the
        // ticket written in checkPageUIInject; otherwise nothing changes.
        if (TextUtil.equalsString(appBrandPageUIInjectConfig.shareName, "multi_select") && StringUtil.equals(appBrandPageUIInjectConfig.shareTicket, "selectappfromcloudlivesales")) {
            showMultiSelect(appBrandPage);
        }
    }

    @Override
    public void onPause(AppBrandPage appBrandPage) {
        super.onPause(appBrandPage);
        Log.d("cloudlivelifecycle", "onPause 2");
    }

    @Override
    public void onPageChange(AppBrandPage appBrandPage) {
        super.onPageChange(appBrandPage);
        Log.d("cloudlivelifecycle", "onPageChange 2");
    }

    /**
     * True when the page has no HTML web view URL, or has one whose lowercased form doesn't begin
     * with http. For example, a URL beginning HTTPS: gives false, and showMultiSelect then won't
     * let that page be toggled.
     */
    private boolean isSelected(AppBrandPageView appBrandPageView) {
        String webViewUrl = AppBrandPageViewCompat.findHTMLWebViewURL(appBrandPageView);
        if (TextUtils.isEmpty(webViewUrl)) {
            return true;
        }
        return !webViewUrl.toLowerCase().startsWith("http");
    }

    public void showMultiSelect(final AppBrandPage appBrandPage) {
        Log.d("cloudlivelifecycle", "showMultiSelect");
        final AppBrandRuntime runtime = AppBrandBottomBarContext.getRuntime(appBrandPage.getContext());
        if (runtime == null) {
            return;
        }
        // The state is taken from the runtime's current page, not from the page passed in.
        AppBrandPageView currentPageView = runtime.getPageContainer().getCurrentPage().getCurrentPageView();
        String urlWithQuery = currentPageView.getURLWithQuery();
        List<String> list = this.currentList;
        // Checked if the URL is in this round's map or in the earlier list. getPageData stores the
        // same URL as tempPath, which is the key the check click uses.
        boolean checked = multiSelectData.containsKey(urlWithQuery) || (list != null && list.contains(urlWithQuery));
        // Builds the views if showMultiSelect runs before onCreateView; the page's context must be
        // an Activity for the cast.
        if (this.mContainerMultiSelect == null) {
            initViews((Activity) appBrandPage.getContext(), AppBrandBottomBarProvider.of(appBrandPage));
        }
        // pages already selected before, or showing an http web view, can't be toggled
        boolean canSelect = isSelected(currentPageView) && (list == null || !list.contains(urlWithQuery));
        Map<String, Map<String, Object>> map = multiSelectData;
        // Confirm is enabled only when this round has at least one page, and its label is
        // formatted with the map's current size.
        setMultiSelect(canSelect, checked, map != null && map.size() > 0,
                WwUtil.getString(R.string.app_brand_bottom_button_cloud_live_tips),
                WwUtil.getString(R.string.app_brand_bottom_button_cloud_live_confirm, new Object[]{Integer.valueOf(multiSelectData.size())}),
                new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppBrandBottomBarCloudLiveSalesSelect.this.isSelectOp = true;
                // Only adding is limited. When earlier and current selections together reach 100,
                // e.g. 40 earlier plus 60 checked, a dialog is shown instead. Unchecking still
                // passes because checked is true.
                if (!checked && (AppBrandBottomBarCloudLiveSalesSelect.this.currentList != null ? AppBrandBottomBarCloudLiveSalesSelect.this.currentList.size() : 0) + (AppBrandBottomBarCloudLiveSalesSelect.multiSelectData != null ? AppBrandBottomBarCloudLiveSalesSelect.multiSelectData.size() : 0) >= 100) {
                    BaseDialogUtil.showCommonDialog(view.getContext(), null, view.getResources().getString(R.string.app_brand_bottom_overrun), view.getResources().getString(R.string.common_sure), "");
                    return;
                }
                // Page data is rebuilt from the runtime's current page; with no runtime the click
                // changes nothing.
                final Map<String, Object> pageData = AppBrandBottomBarCloudLiveSalesSelect.getPageData(view.getContext());
                if (pageData == null) {
                    return;
                }
                String tempPath = (String) pageData.get("tempPath");
                if (AppBrandBottomBarCloudLiveSalesSelect.multiSelectData == null) {
                    return;
                }
                // Not yet checked: store the data, block confirm, repaint at once, then on a later
                // main-loop pass capture the thumbnail and dispatch the JS event.
                if (!AppBrandBottomBarCloudLiveSalesSelect.multiSelectData.containsKey(tempPath)) {
                    AppBrandBottomBarCloudLiveSalesSelect.multiSelectData.put(tempPath, pageData);
                    AppBrandBottomBarCloudLiveSalesSelect.isJsEventDispatching = true;
                    AppBrandBottomBarCloudLiveSalesSelect.this.showMultiSelect(appBrandPage);
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // The thumbnail goes into the same map already stored in
                            // multiSelectData, so that entry gains tempImageUrl after it was
                            // added.
                            pageData.put("tempImageUrl", IWxAppApi.get().new_ThumbWorkerWithDefaultSnapshot().capture(runtime.getService()));
                            JsApiCheckAppShareMessageEnable.dispatchJsEventOnMultiSelect(view.getContext());
                        }
                    });
                    return;
                }
                // Already checked: remove and repaint, with no JS event.
                AppBrandBottomBarCloudLiveSalesSelect.multiSelectData.remove(tempPath);
                AppBrandBottomBarCloudLiveSalesSelect.this.showMultiSelect(appBrandPage);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the flag set by a check click that added a page is still true.
                if (AppBrandBottomBarCloudLiveSalesSelect.isJsEventDispatching) {
                    return;
                }
                // Kept in the dialog field so onDestroyView can dismiss it; the user can also
                // cancel it.
                AppBrandBottomBarCloudLiveSalesSelect.this.dialog = BaseDialogUtil.showCustomProgressDialog(view.getContext(), "");
                AppBrandBottomBarCloudLiveSalesSelect.this.dialog.setCancelable(true);
                AppBrandBottomBarCloudLiveSalesSelect.this.isSelectOp = false;
                // The map is dispatched before it is cleared. After the clear, the next
                // showMultiSelect shows a count of zero and a dimmed confirm.
                JsApiCheckAppShareMessageEnable.dispatchJsEventOnMultiSelectConfirm(view.getContext(), AppBrandBottomBarCloudLiveSalesSelect.multiSelectData);
                AppBrandBottomBarCloudLiveSalesSelect.multiSelectData.clear();
            }
        });
    }

    /**
     * Progress dialog from the latest confirm click; null until the first one.
     */
    WWProgressDialog dialog;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("cloudlivelifecycle", "onDestroyView 2");
        WWProgressDialog wWProgressDialog = this.dialog;
        // Dismissed only if still showing, so it isn't left open after the view is destroyed.
        if (wWProgressDialog != null && wWProgressDialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Returns null when the context has no runtime. Otherwise it returns a new map for the current
     * page, where path and tempPath are the same URL with query and desc is empty. shareTicketPlus
     * is the launch share key only when the launch share name is multi_select, else null.
     */
    public static Map<String, Object> getPageData(Context context) {
        final AppBrandRuntime runtime = AppBrandBottomBarContext.getRuntime(context);
        if (runtime == null) {
            return null;
        }
        final AppBrandPageView currentPageView = runtime.getPageContainer().getCurrentPage().getCurrentPageView();
        String shareKey = (runtime.getInitConfig() == null || !TextUtil.equalsString(AppBrandLaunchContext.shareName(runtime.getInitConfig()), "multi_select")) ? null : AppBrandLaunchContext.shareKey(runtime.getInitConfig());
        final AppBrandSysConfig sysConfig = currentPageView.getRuntime().getSysConfig();
        HashMap pageData = new HashMap();
        pageData.put("title", findTitle(currentPageView, sysConfig.brandName));
        pageData.put("desc", "");
        pageData.put("path", currentPageView.getURLWithQuery());
        pageData.put("tempPath", currentPageView.getURLWithQuery());
        pageData.put("webViewUrl", AppBrandPageViewCompat.findHTMLWebViewURL(currentPageView));
        pageData.put("imgUrl", sysConfig.appIconUrl);
        pageData.put("fromShareButton", "button");
        pageData.put("shareTicketPlus", shareKey);
        return pageData;
    }

    /**
     * Falls back to the brand name when the action bar title is empty or reading it throws, e.g.
     * with no action bar or no main title.
     */
    private static String findTitle(AppBrandPageView appBrandPageView, String defaultTitle) {
        try {
            String title = appBrandPageView.getActionBar().getMainTitle().toString();
            return TextUtils.isEmpty(title) ? defaultTitle : title;
        } catch (Exception e) {
            return defaultTitle;
        }
    }

    /**
     * Expects the multi-select views that initViews builds. Disabled parts are drawn at 0.5 alpha.
     * Click listeners are replaced on every call and keep the flags passed in.
     */
    public void setMultiSelect(boolean canSelect, boolean checked, boolean canConfirm, CharSequence tips, CharSequence confirmText, View.OnClickListener onCheckedListener, View.OnClickListener onConfirmListener) {
        Log.d("cloudlivelifecycle", "setMultiSelect");
        // Making the bar visible here undoes the hide done when the activity stops.
        this.mContainerMultiSelect.setVisibility(View.VISIBLE);
        this.mMultiSelectCheckedIcon.setImageResource(checked ? R.drawable.common_check_box_checked_20 : R.drawable.common_check_box_transparent_frame_20);
        this.mMultiSelectCheckedIcon.setAlpha(canSelect ? 1.0f : 0.5f);
        this.mMultiSelectTips.setAlpha(canSelect ? 1.0f : 0.5f);
        // Empty tips or empty confirm text hide that part. Confirm is hidden together with its
        // container, so no empty tap area remains.
        if (!TextUtils.isEmpty(tips)) {
            this.mMultiSelectTips.setText(tips);
            this.mMultiSelectTips.setVisibility(View.VISIBLE);
        } else {
            this.mMultiSelectTips.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            this.mMultiSelectConfirm.setText(confirmText);
            this.mMultiSelectConfirm.setVisibility(View.VISIBLE);
            this.mMultiSelectConfirmContainer.setVisibility(View.VISIBLE);
        } else {
            this.mMultiSelectConfirm.setVisibility(View.GONE);
            this.mMultiSelectConfirmContainer.setVisibility(View.GONE);
        }
        if (canConfirm) {
            this.mMultiSelectConfirm.setAlpha(1.0f);
        } else {
            this.mMultiSelectConfirm.setAlpha(0.5f);
        }
        // Icon and tips share the check action, both gated by the canSelect of this call.
        this.mMultiSelectCheckedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!canSelect) {
                    return;
                }
                onCheckedListener.onClick(view);
            }
        });
        this.mMultiSelectTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!canSelect) {
                    return;
                }
                onCheckedListener.onClick(view);
            }
        });
        // Taps on the container go through the confirm view's click, so the canConfirm gate covers
        // the whole area.
        this.mMultiSelectConfirmContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppBrandBottomBarCloudLiveSalesSelect.this.mMultiSelectConfirm.performClick();
            }
        });
        this.mMultiSelectConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!canConfirm) {
                    return;
                }
                onConfirmListener.onClick(view);
            }
        });
        // The background is set again on every call.
        this.mMultiSelectConfirm.setBackground(DrawableMode.INSTANCE.createBgDrawableWithAlphaMode(this.mMultiSelectConfirm.getContext(), R.drawable.bg_app_brand_bottom_button_cloud_live_confirm));
    }

    @Override
    protected String getTitle() {
        return "";
    }

    @Override
    @NonNull
    public String shareName() {
        // The share name that checkShowCloudLiveSales and getPageData test for.
        return "multi_select";
    }
}
