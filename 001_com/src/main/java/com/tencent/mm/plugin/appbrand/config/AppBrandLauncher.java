package com.tencent.mm.plugin.appbrand.config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.luggage.wxaapi.LaunchWxaAppResult;
import com.tencent.luggage.wxaapi.LaunchWxaAppResultListener;
import com.tencent.mm.AppBrandLauncherFactory;
import com.tencent.mm.api.FutureCallback;
import com.tencent.mm.api.IAppBrandLauncher;
import com.tencent.mm.api.IdKey_3001;
import com.tencent.mm.api.IdKey_78503230;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.launch.wxapp.WxAppAccount;
import com.tencent.wework.launch.wxapp.WxaAPINoLogin;
import com.tencent.wework.launch.wxapp.WxaContext;

/**
 * Opens a mini program for a launch built by AppBrandLauncherFactory: checks that it can run here,
 * reports the open, leaves the launch extras for the launch proxy and starts the runtime. The
 * callback hears the outcome on the main thread.
 */
public class AppBrandLauncher {
    private static final String TAG = "AppBrandLauncher";

    public static void launchInternal(Context context, @NonNull final AppBrandLauncherFactory.LaunchParams launchParams) {
        final FutureCallback callback = launchParams.callback;
        callback.onStart();
        IdKey_3001.report(IdKey_3001.kLaunchTotalCount);
        if (AppBrandLaunchConfigBase.isSystemVersionNotSupport()) {
            callback.onError(FutureCallback.ERROR_SYSTEM_VERSION_NOT_SUPPORT, "system version not support");
            return;
        }
        if (AppBrandLaunchConfigBase.isAppbrandNotSupport()) {
            callback.onError(FutureCallback.ERROR_APPBRAND_NOT_SUPPORT, "appbrand not support");
            return;
        }
        final String appId = launchParams.appid;
        if (TextUtils.isEmpty(appId)) {
            callback.onError(FutureCallback.ERROR_INVALID_USERNAME_APPID, "invalid appid");
            return;
        }

        if (launchParams.report != null) {
            launchParams.report.doReport(launchParams);
        }
        IdKey_78503230.report(launchParams.username, appId, launchParams.fromScene);
        IdKey_3001.report(IdKey_3001.kLaunchStart);

        AppBrandLaunchContext.putConfiguration(appId, AppBrandLaunchContext.Configuration.fromBundle(launchParams.ext));

        LaunchWxaAppResultListener listener = new LaunchWxaAppResultListener() {
            @Override
            public void onLaunchResult(final String resultAppId, int versionType, long launchTimestamp, final LaunchWxaAppResult result) {
                Log.w(TAG, "onLaunchResult appid, type, result:", resultAppId, versionType, result);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == LaunchWxaAppResult.OK) {
                            callback.onComplete();
                        } else {
                            IdKey_3001.report(IdKey_3001.kLaunchPrepareErrorLoad);
                            callback.onError(FutureCallback.ERROR_LOAD_ERROR, String.valueOf(result));
                        }
                    }
                });
            }
        };

        Log.w(TAG, "launchInternal appid, type, path, scene:", appId, launchParams.versionType, launchParams.enterPath, launchParams.visitScene);
        if (WxaContext.INSTANCE.isAttachedToAPI() && WxAppAccount.hasLogin()) {
            WxaContext.INSTANCE.getWxaAPI().launchWxaApp(context, appId, launchParams.versionType, launchParams.enterPath, listener);
        } else {
            WxaAPINoLogin.INSTANCE.launchWxaApp(context, appId, launchParams.versionType, launchParams.enterPath, listener);
        }
    }

    /**
     * Opens the mini program that a profile entry names, counted under the PROFILE scene.
     */
    public static void showProfile(Activity activity, String userName, String appId, int appVersion, @NonNull FutureCallback callback) {
        if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(appId)) {
            callback.onError(FutureCallback.ERROR_INVALID_USERNAME_APPID, "invalid username or appid");
            return;
        }
        IAppBrandLauncher.IBuilder builder = IAppBrandLauncher.get().obtain(userName, appId)
                .version(appVersion)
                .fromScene(IdKey_78503230.FromScene.PROFILE)
                .observeOn(callback);
        if (!builder.launch(activity)) {
            callback.onError(FutureCallback.ERROR_UNKNOWN, String.valueOf(builder.reasonIfError()));
        }
    }
}
