package com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.AppBrandInitConfigCompat;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.config.AppBrandSysConfig;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.Transform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInvocation;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Promise;
import org.json.JSONObject;

/**
 * Fills the share from the call's JSON (title, desc, path, imageUrl, disableForward,
 * useDefaultSnapshot) and from the running mini program (appid, username, package type, icon,
 * name). A key the JSON lacks keeps what an earlier step filled; an empty title falls back to the
 * mini program's name and an empty path to the current page. Runs in the mini-program process.
 */
public class FillParamsFromJsonTransform implements Transform {

    @Override
    public Promise<String, CgiError, Void> transform(@NonNull TransformInvocation invocation) {
        AppBrandService service = invocation.getContext().service;
        if (service == null || service.getRuntime() == null) {
            return invocation.makeReturn("fail no runtime");
        }
        AppBrandRuntime runtime = service.getRuntime();
        AppBrandSysConfig sysConfig = runtime.getSysConfig();
        JSONObject json = invocation.getContext().json();

        invocation.setWxaAppid(service.getAppId());
        String username = AppBrandInitConfigCompat.username(runtime.getInitConfig());
        invocation.setWxaUsername(username == null ? "" : username);
        if (sysConfig != null) {
            invocation.setPkgType(sysConfig.appPkgInfo.pkgDebugType);
            invocation.setIconUrl(nullAsEmpty(sysConfig.appIconUrl));
            invocation.setWxaAppName(nullAsEmpty(sysConfig.brandName));
        }
        invocation.setExperienceMode(TextUtil.equalsString(AppBrandLaunchContext.shareName(runtime.getInitConfig()), "isExperienceMode"));

        if (json.has("title")) {
            invocation.setTitle(json.optString("title"));
        }
        if (json.has("desc")) {
            invocation.setDesc(json.optString("desc"));
        }
        if (json.has("path")) {
            invocation.setPath(json.optString("path"));
        }
        if (json.has("imageUrl")) {
            invocation.setImageUrl(json.optString("imageUrl"));
        }
        if (json.has("disableForward")) {
            invocation.setDisableForward(json.optBoolean("disableForward"));
        }
        if (json.has("useDefaultSnapshot")) {
            invocation.setUseDefaultSnapshot(json.optBoolean("useDefaultSnapshot", true));
        }

        if (TextUtils.isEmpty(invocation.getTitle())) {
            invocation.setTitle(invocation.getWxaAppName());
        }
        if (TextUtils.isEmpty(invocation.getPath())) {
            AppBrandPageView pageView = service.getCurrentPageView();
            if (pageView != null) {
                invocation.setPath(pageView.getURLWithQuery());
            }
        }
        AppBrandLaunchContext.LaunchParamsOptional launchParams = new AppBrandLaunchContext(service.getAppId()).launchParamsOptional;
        if (launchParams.appProperty != null) {
            invocation.setCorpAppId(launchParams.appProperty.appId);
        }
        return invocation.makeReturn("ok");
    }

    private static String nullAsEmpty(String value) {
        return value == null ? "" : value;
    }
}
