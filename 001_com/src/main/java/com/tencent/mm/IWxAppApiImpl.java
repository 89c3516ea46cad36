package com.tencent.mm;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.luggage.wxa.standalone_open_runtime.report.KVReport_CALL_JSAPI_13542;
import com.tencent.wework.launch.AppletRoute.AppletAction;
import com.tencent.mm.api.FailFutureCallback;
import com.tencent.mm.api.FutureCallback;
import com.tencent.mm.api.IJsApiDebugPkgOpener;
import com.tencent.mm.api.IWxAppApi;
import com.tencent.mm.api.ThumbFactory;
import com.tencent.mm.autogen.events.StartAppBrandUIFromOuterEvent;
import com.tencent.mm.param.DynamicBootParam;
import com.tencent.mm.param.WxaBootParam;
import com.tencent.mm.plugin.appbrand.appstorage.AppBrandLocalMediaObject;
import com.tencent.mm.plugin.appbrand.appstorage.AppBrandLocalMediaObjectManager;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchConfigBase;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.config.AppBrandLauncher;
import com.tencent.mm.plugin.appbrand.config.MenuDelegateConfig;
import com.tencent.mm.plugin.appbrand.config.WebUrlFutureCallback;
import com.tencent.mm.plugin.appbrand.config.WxaAttrsContentResolver;
import com.tencent.mm.plugin.appbrand.config.report.AppBrandSchemeHanlder;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.ThumbWorkerWithDefaultSnapshot;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.ThumbWorkerWithWxfile;
import com.tencent.mm.plugin.appbrand.networking.CgiServiceRouteManager;
import com.tencent.mm.plugin.appbrand.networking.ICgiService;
import com.tencent.mm.plugin.appbrand.networking.cgi.WWCgiService;
import com.tencent.mm.plugin.appbrand.ui.AppBrandBottomBarProvider;
import com.tencent.mm.plugin.appbrand.ui.AppBrandBottomButtonView;
import com.tencent.mm.plugin.appbrand.ui.menu.MenuDelegate_ShareAppMsgWW;
import com.tencent.mm.vending.pipeline.PipeableTerminal;
import com.tencent.wework.common.utils.EncryptedClientUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.launch.wxapp.AppBrandLuanchByQRCode;
import com.tencent.wework.launch.wxapp.AppBrandLuanchTrial;
import com.tencent.wework.launch.wxapp.DebugPkgOpener;
import com.tencent.wework.launch.wxapp.WxAppAccount;
import com.tencent.wework.launch.wxapp.WxAppBatchSync;
import com.tencent.wework.launch.wxapp.WxAppBoot;
import com.tencent.wework.launch.wxapp.WxAppLifecycle;
import com.tencent.wework.plugin.wxapp.protocal.CConstants;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

import org.jdeferred.Promise;

import org.jdeferred.Deferred;

public class IWxAppApiImpl implements IWxAppApi {
    /**
     * Log tag, also used by the debug-package opener's asynchronous callbacks to log how an open
     * ended.
     */
    private static final String TAG = "IWxAppApiImpl";

    @Override
    public void NoWxCgiProxyConfig_registerAccountEventListener() {
    }

    @Override
    public void WxAppBoot_setupOnBoot() {
        WxAppBoot.setupOnBoot();
    }

    @Override
    public void WxAppBoot_setAppLanguage(String language) {
        WxAppBoot.setAppLanguage(language);
    }

    @Override
    public void WxAppBoot_forceKillAllAppBrandInMainProc() {
    }

    @Override
    public void new_WxAppBoot_setup() {
        WxAppBoot.setupOnIdle();
    }

    @Override
    public Promise<String, CgiError, Void> WxAppAccount_getA8Key(Context context, String url) {
        return WxAppAccount.getA8Key(context, url);
    }

    @Override
    public boolean NoWxCgiProxyConfig_updateJsonConfig(String jsonString) {
        return false;
    }

    @Override
    public Promise<String, CgiError, Void> launchByQRRawData(Context context, String rawData) {
        return AppBrandLuanchByQRCode.launchByQRRawData(context, rawData);
    }

    @Override
    public void WxAppDebugPkgLoader_launch(Activity activityContext, String packageURL, boolean trial, FutureCallback callback) {
        if (trial) {
            AppBrandLuanchTrial.launchByURL(activityContext, packageURL, callback);
        } else {
            AppBrandLuanchByQRCode.launchDebug(activityContext, packageURL, callback);
        }
    }

    @Override
    public String CConstants_DATAROOT_SDCARD_PATH() {
        return CConstants.DATAROOT_SDCARD_PATH;
    }

    @Override
    public void AppBrandLauncher_openAppBrandLauncherUI(Activity activityContext) {
    }

    @Override
    public String CConstants_DATAROOT_SDCARD_CAMERA_PATH() {
        return CConstants.DATAROOT_SDCARD_CAMERA_PATH;
    }

    @Override
    public boolean AppBrandLaunchConfigBase_isAppbrandNotSupport() {
        return AppBrandLaunchConfigBase.isAppbrandNotSupport();
    }

    @Override
    public boolean AppBrandLaunchConfigBase_isSystemVersionNotSupport() {
        return AppBrandLaunchConfigBase.isSystemVersionNotSupport();
    }

    @Override
    public void MenuDelegateConfig_setShareAppMsgToWxAllowed(String appId, boolean allowed) {
        MenuDelegateConfig.setShareAppMsgToWxAllowed(appId, allowed);
    }

    @Override
    public AppletAction new_AppBrandSchemeHanlder() {
        return new AppBrandSchemeHanlder();
    }

    @Override
    public ThumbFactory.ThumbWorker new_ThumbWorkerWithWxfile() {
        return new ThumbWorkerWithWxfile();
    }

    @Override
    public ThumbFactory.ThumbWorker new_ThumbWorkerWithDefaultSnapshot() {
        return new ThumbWorkerWithDefaultSnapshot();
    }

    @Override
    public void AppBrandBottomButtonManager_show(Activity activityContext, CharSequence buttonText, View.OnClickListener listener) {
        AppBrandBottomBarProvider bottomBarProvider = AppBrandBottomBarProvider.of(activityContext);
        if (bottomBarProvider == null) {
            return;
        }
        AppBrandBottomButtonView bottomButtonView = bottomBarProvider.provide(AppBrandBottomButtonView.class);
        if (bottomButtonView == null) {
            return;
        }
        // Text and listener are set before show(), so the button is never displayed with stale
        // content.
        bottomButtonView.setButtonText(buttonText);
        bottomButtonView.setButtonClickListener(listener);
        bottomButtonView.show();
    }

    @Override
    public Promise<Boolean, CgiError, Void> checkBindWeApp(String appid, String wxid) {
        AppBrandLauncherFactory.LaunchParams launchParams = new AppBrandLauncherFactory.LaunchParams();
        launchParams.appid = appid;
        launchParams.username = wxid;

        return AppBrandLauncherReport.checkBindWeApp(launchParams);
    }

    @Override
    public String AppBrandLauncher_wrapPathHtml(String path) {
        return AppBrandLaunchContext.wrapPathHtml(path);
    }

    @Override
    public boolean KVReport_JSAPI_13542_AUTO_TEST() {
        KVReport_CALL_JSAPI_13542 jsApiReportInfo = new KVReport_CALL_JSAPI_13542();

        jsApiReportInfo.setScene(1);
        jsApiReportInfo.setSceneNote("sceneNote");
        jsApiReportInfo.setWxaAppid("wxaAppid");
        jsApiReportInfo.setAppVersion(2);
        jsApiReportInfo.setAppState(3);
        jsApiReportInfo.setPagePath("pagePath");
        jsApiReportInfo.setNetworkType("networkType");
        jsApiReportInfo.setFunctionName("functionName");
        jsApiReportInfo.setKeyParam("keyParam");
        jsApiReportInfo.setResult(4);
        jsApiReportInfo.setPermissionValue(5);
        jsApiReportInfo.setErrorCode(6);
        jsApiReportInfo.setCostTime(7L);
        jsApiReportInfo.setErrorMsg(8);
        jsApiReportInfo.setErrorMsgStr("errorMsgStr");
        jsApiReportInfo.setUsedState(9);
        jsApiReportInfo.setPrescene(10);
        jsApiReportInfo.setPresceneNote("presceneNote");
        jsApiReportInfo.setAppType(11);
        jsApiReportInfo.setKeyResult("keyResult");
        jsApiReportInfo.setKeyRequest("keyRequest");
        jsApiReportInfo.setInstanceId("instanceId");

        // Returns true only when toRptValue joins the fields in exactly this order with commas and
        // no escaping, for example scene 1 first and instanceId last; any change in field order or
        // formatting makes this false.
        return "1,sceneNote,wxaAppid,2,3,pagePath,networkType,functionName,keyParam,4,5,6,7,8,errorMsgStr,9,10,presceneNote,11,keyResult,keyRequest,instanceId".equals(jsApiReportInfo.toRptValue());
    }

    @Override
    public int MenuDelegate_ShareAppMsgWW_MenuItemId_ShareAppMsgWW() {
        return MenuDelegate_ShareAppMsgWW.MenuItemId_ShareAppMsgWW;
    }

    @Override
    public @Nullable
    IJsApiDebugPkgOpener new_JsApiDebugPkgOpener() {
        return new IJsApiDebugPkgOpener() {
            private @NonNull
            WeakReference<Deferred<StartAppBrandUIFromOuterEvent.Result, CgiError, Void>> deferredRef = new WeakReference<>(null);

            @Override
            public void setCallback(Deferred<StartAppBrandUIFromOuterEvent.Result, CgiError, Void> callback) {
                // Replaces any earlier callback; only the most recent Deferred can be settled by
                // later QR links.
                deferredRef = new WeakReference<>(callback);
            }

            @Override
            public void handleQRLink(Context context, String url, int appType, Bundle options) {
                // Copies the Deferred into a final local, so the asynchronous callbacks below hold
                // a strong reference that outlives this call.
                final Deferred<StartAppBrandUIFromOuterEvent.Result, CgiError, Void> deferred = deferredRef.get();
                // No callback set, already collected, or already settled: the link is ignored and
                // nothing is opened.
                if (deferred == null) {
                    return;
                } else if (!deferred.isPending()) {
                    return;
                }

                DebugPkgOpener.byQRURLData(context, url)
                        .onTerminate(new PipeableTerminal.Terminate<Boolean>() {
                            @Override
                            public void onTerminate(Boolean opened) {
                                Log.w(TAG, "handleQRLink onTerminate:", opened);
                                final StartAppBrandUIFromOuterEvent.Result result = new StartAppBrandUIFromOuterEvent.Result();
                                // Boolean.TRUE.equals treats a null outcome the same as false, so
                                // a missing result counts as not opened.
                                result.openOk = Boolean.TRUE.equals(opened);
                                if (result.openOk) {
                                    result.returnMsg = "ok";
                                } else {
                                    result.returnMsg = "internal error, not open";
                                }

                                // Checked again because the Deferred may have been settled
                                // elsewhere while the open was running; this keeps it from being
                                // settled twice.
                                if (deferred.isPending()) {
                                    deferred.resolve(result);
                                }
                            }
                        })
                        .onInterrupt(new PipeableTerminal.Interrupt() {
                            @Override
                            public void onInterrupt(Object cause) {
                                Log.w(TAG, "handleQRLink onInterrupt:", cause);
                                final CgiError cgiError;
                                // Every interrupt maps to error code -1, and only the message
                                // varies: a fixed text for a null cause, the throwable's message
                                // (which may itself be null), or toString() for any other object.
                                if (cause == null) {
                                    cgiError = CgiError.makeExcept(-1, "internal error, unknown");
                                } else if (cause instanceof Throwable) {
                                    cgiError = CgiError.makeExcept(-1, ((Throwable) cause).getMessage());
                                } else {
                                    cgiError = CgiError.makeExcept(-1, cause.toString());
                                }

                                // Same guard as on success, so only the first outcome settles the
                                // Deferred.
                                if (deferred.isPending()) {
                                    deferred.reject(cgiError);
                                }
                            }
                        });
            }
        };
    }

    @Override
    public byte[] getUsernameByAppid(String appId) {
        // Returns the username stored for the app id as bytes in the platform default charset.
        byte[] result;
        try {
            result = WxaAttrsContentResolver.instance()
                    .queryWithAppId(appId, "username")
                    .field_username
                    .getBytes();
        } catch (Throwable e) {
            result = new byte[0];
        }
        return result;
    }

    @Override
    public FailFutureCallback new_WebUrlFutureCallback(Activity activityContext, String url) {
        return new WebUrlFutureCallback(activityContext, url);
    }

    @Override
    public void WxAppDebugPkgLoader_setAppTrial(String appId, boolean trial) {
        AppBrandLuanchTrial.setAppTrial(appId, trial);
    }

    @Override
    public boolean WxAppDebugPkgLoader_isAppTrial(String appId) {
        return AppBrandLuanchTrial.isAppTrial(appId);
    }

    @Override
    public void reportEncryptedClientCheckData(int randomNumber, boolean status) {

        // Forwards the caller's random number and check result to the encrypted-client report
        // unchanged.
        EncryptedClientUtil.reportEncryptedClientCheckData(randomNumber, status);

    }

    @Override
    public View AppBrandBottomButtonManager_showMultiSelect(Activity activityContext, boolean enabled, boolean oneOnOne, boolean oneOnOneWWversion, CharSequence addressBookSummary, CharSequence inviteButtonText, View.OnClickListener oneOnOneClickListener, View.OnClickListener copyWEAppClickListener) {
        return null;
    }

    @Override
    public void doSync_WxAppBatchSync(boolean n) {
        // The boolean is passed through to the batch sync untouched; its meaning is defined by
        // WxAppBatchSync.doSync.
        WxAppBatchSync.doSync(n);
    }

    @Override
    public void AppBrandBottomButtonManager_showAppTry(Activity activityContext, Drawable iconDrawable, CharSequence buttonText, View.OnClickListener listener) {

        // Same provider and view lookup as the plain show method, with a silent return when either
        // is missing.
        AppBrandBottomBarProvider bottomBarProvider = AppBrandBottomBarProvider.of(activityContext);
        if (bottomBarProvider == null) {
            return;
        }
        AppBrandBottomButtonView bottomButtonView = bottomBarProvider.provide(AppBrandBottomButtonView.class);
        if (bottomButtonView == null) {
            return;
        }
        bottomButtonView.setButtonText(buttonText);
        bottomButtonView.setButtonClickListener(listener);
        bottomButtonView.show();

    }

    @Override
    public void AppBrandLauncher_showProfile(Activity activityContext, String userName, String appName, int appVersion, @NonNull FutureCallback callback) {
        AppBrandLauncher.showProfile(activityContext, userName, appName, appVersion, callback);
    }

    @Override
    public void AppBrandBottomButtonManager_dimiss(Activity activityContext) {
        // Dismissing needs the same lookup; when the activity has no bar or button there is
        // nothing to hide, and the call returns quietly.
        AppBrandBottomBarProvider bottomBarProvider = AppBrandBottomBarProvider.of(activityContext);
        if (bottomBarProvider == null) {
            return;
        }
        AppBrandBottomButtonView bottomButtonView = bottomBarProvider.provide(AppBrandBottomButtonView.class);
        if (bottomButtonView == null) {
            return;
        }
        bottomButtonView.dismiss();

    }

    @Override
    public void setupPackageName() {
        // Logs the previous and new package name before overwriting them, to show whether boot
        // parameters were already set.
        Log.w("boot", "setupPackageName:", WxaBootParam.packageName, WwUtil.PACKAGE_NAME);
        // Both the package name and the application id are set to the host package name.
        WxaBootParam.packageName = WwUtil.PACKAGE_NAME;
        WxaBootParam.applicationId = WwUtil.PACKAGE_NAME;
        // The R-class package is not stored; each call to getRJavaPackageName asks WxAppLifecycle
        // again, so it reflects that class's current answer.
        WxaBootParam.ext = new DynamicBootParam() {
            @Override
            public String getRJavaPackageName() {
                return WxAppLifecycle.getRJavaPackageName();
            }
        };
    }

    @Override
    public String AppBrandWxapkgViewer_MimeType() {
        return "application/wxapkg";
    }

    @Override
    public byte[] getEncryptedClientCheckData(int randomNumber) {

        return EncryptedClientUtil.getEncryptedClientCheckData(randomNumber);

    }

    @Override
    public ICgiService getCgiService(boolean isWW) {

        // Picks one of two shared singletons: WWCgiService when isWW is true, otherwise the route
        // manager; no new service is created per call.
        if (isWW) {
            return WWCgiService.INSTANCE;
        } else {

            return CgiServiceRouteManager.INSTANCE;
        }

    }

    @Override
    public String getItemByLocalId(String appid, String path) {
        // An existing file path is returned unchanged; only paths that are not existing files are
        // treated as local ids.
        if (!FileUtil.isFileExist(path)) {
            // 判断是否传进来的localid
            AppBrandLocalMediaObject tmpItem = null;
            if (path.startsWith("wxfile://")) {
                tmpItem = AppBrandLocalMediaObjectManager.getItemByLocalId(appid, path);
            } else {
                String key = "wxfile://" + path;
                tmpItem = AppBrandLocalMediaObjectManager.getItemByLocalId(appid, key);
            }
            // An unknown id, or a record without a full path, yields an empty string rather than
            // null, so callers must test for emptiness.
            if (tmpItem != null && tmpItem.fileFullPath != null) {
                return tmpItem.fileFullPath;
            } else {
                return "";
            }
        } else {
            return path;
        }
    }


    @Override
    public String genMediaFilePath(String appId, String localId) {

        // Path generation is left entirely to the media object manager, keyed by app id and local
        // id; no file existence check is done here.
        return AppBrandLocalMediaObjectManager.genMediaFilePath(appId, localId);
    }
}
