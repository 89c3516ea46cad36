package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponent;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandSyncJsApi;
import com.tencent.wework.common.utils.WwUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The device and app facts a page asks for: brand, model, screen and window size in dp, pixel
 * ratio, status bar height, language, app version and system.
 */
public class JsApiGetSystemInfo extends AppBrandSyncJsApi<AppBrandComponent> {
    public static final String NAME = "getSystemInfo";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiGetSystemInfo.class);

    @Override
    public String invoke(AppBrandComponent component, JSONObject data) {
        return makeReturnJson("ok", systemInfo(component.getContext()));
    }

    public static Map<String, Object> systemInfo(Context context) {
        Resources resources = (context == null ? WwUtil.APPLICATION_CONTEXT : context).getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float density = metrics.density <= 0 ? 1f : metrics.density;
        int statusBarHeight = 0;
        int statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarId > 0) {
            statusBarHeight = Math.round(resources.getDimensionPixelSize(statusBarId) / density);
        }
        int screenWidth = Math.round(metrics.widthPixels / density);
        int screenHeight = Math.round(metrics.heightPixels / density);

        Map<String, Object> info = new HashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("pixelRatio", density);
        info.put("screenWidth", screenWidth);
        info.put("screenHeight", screenHeight);
        info.put("windowWidth", screenWidth);
        info.put("windowHeight", screenHeight - statusBarHeight);
        info.put("statusBarHeight", statusBarHeight);
        info.put("language", Locale.getDefault().toString());
        info.put("version", WwUtil.getVersionName());
        info.put("system", "Android " + Build.VERSION.RELEASE);
        info.put("platform", "android");
        info.put("fontSizeSetting", Math.round(16 * resources.getConfiguration().fontScale));
        return info;
    }
}
