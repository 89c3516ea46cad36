package com.tencent.mm.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mm.plugin.appbrand.networking.ICgiService;
import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.launch.AppletRoute.AppletAction;

import org.jdeferred.Promise;

/**
 * The mini-program side as the rest of the app sees it; the implementation is registered by class
 * name (com.tencent.mm.IWxAppApiImpl) when the application starts.
 */
public interface IWxAppApi extends IApi {

    static IWxAppApi get() {
        return MK.service(IWxAppApi.class);
    }

    void NoWxCgiProxyConfig_registerAccountEventListener();

    void WxAppBoot_setupOnBoot();

    void WxAppBoot_setAppLanguage(String language);

    void WxAppBoot_forceKillAllAppBrandInMainProc();

    void new_WxAppBoot_setup();

    Promise<String, CgiError, Void> WxAppAccount_getA8Key(Context context, String url);

    boolean NoWxCgiProxyConfig_updateJsonConfig(String jsonString);

    Promise<String, CgiError, Void> launchByQRRawData(Context context, String rawData);

    void WxAppDebugPkgLoader_launch(Activity activityContext, String packageURL, boolean trial, FutureCallback callback);

    String CConstants_DATAROOT_SDCARD_PATH();

    void AppBrandLauncher_openAppBrandLauncherUI(Activity activityContext);

    String CConstants_DATAROOT_SDCARD_CAMERA_PATH();

    boolean AppBrandLaunchConfigBase_isAppbrandNotSupport();

    boolean AppBrandLaunchConfigBase_isSystemVersionNotSupport();

    void MenuDelegateConfig_setShareAppMsgToWxAllowed(String appId, boolean allowed);

    AppletAction new_AppBrandSchemeHanlder();

    ThumbFactory.ThumbWorker new_ThumbWorkerWithWxfile();

    ThumbFactory.ThumbWorker new_ThumbWorkerWithDefaultSnapshot();

    void AppBrandBottomButtonManager_show(Activity activityContext, CharSequence buttonText, View.OnClickListener listener);

    Promise<Boolean, CgiError, Void> checkBindWeApp(String appid, String wxid);

    String AppBrandLauncher_wrapPathHtml(String path);

    boolean KVReport_JSAPI_13542_AUTO_TEST();

    int MenuDelegate_ShareAppMsgWW_MenuItemId_ShareAppMsgWW();

    @Nullable
    IJsApiDebugPkgOpener new_JsApiDebugPkgOpener();

    byte[] getUsernameByAppid(String appId);

    FailFutureCallback new_WebUrlFutureCallback(Activity activityContext, String url);

    void WxAppDebugPkgLoader_setAppTrial(String appId, boolean trial);

    boolean WxAppDebugPkgLoader_isAppTrial(String appId);

    void reportEncryptedClientCheckData(int randomNumber, boolean status);

    View AppBrandBottomButtonManager_showMultiSelect(Activity activityContext, boolean enabled, boolean oneOnOne, boolean oneOnOneWWversion, CharSequence addressBookSummary, CharSequence inviteButtonText, View.OnClickListener oneOnOneClickListener, View.OnClickListener copyWEAppClickListener);

    void doSync_WxAppBatchSync(boolean n);

    void AppBrandBottomButtonManager_showAppTry(Activity activityContext, Drawable iconDrawable, CharSequence buttonText, View.OnClickListener listener);

    void AppBrandLauncher_showProfile(Activity activityContext, String userName, String appName, int appVersion, @NonNull FutureCallback callback);

    void AppBrandBottomButtonManager_dimiss(Activity activityContext);

    void setupPackageName();

    String AppBrandWxapkgViewer_MimeType();

    byte[] getEncryptedClientCheckData(int randomNumber);

    ICgiService getCgiService(boolean isWW);

    String getItemByLocalId(String appid, String path);

    String genMediaFilePath(String appId, String localId);
}
