/*
 * Declares one service contract through which callers reach app-brand, app-store, sharing, web
 * view, dialing and launch operations without depending on their implementations. The @ImplApi
 * annotation names the implementing class as a string. get() returns whatever MK.service provides
 * for this interface, so every caller works only against these signatures. Results come back in
 * several shapes: plain values, Bundles and Intents to pass on, callbacks, and jdeferred Promises
 * for launches that finish later.
 */
package com.tencent.mm.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.mm.plugin.appbrand.jsapi.extension.share.ShareAppMessageParcel;
import com.tencent.mm.plugin.appbrand.ui.bottombar.AppBrandBottomBarInterface;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;
import com.tencent.wework.api.Transition;
import com.tencent.wework.api.account.CoreAccount;
import com.tencent.wework.api.account.Messager;
import com.tencent.wework.appstore.proto.AppStoreProtocol;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.foundation.callback.ICommonLinkMessageCallback;
import com.tencent.wework.foundation.model.pb.WwRichmessage;
import com.tencent.wework.foundation.model.pb.WwRichmessageBase;
import com.tencent.xweb.WebView;

import java.util.HashMap;

import org.jdeferred.Promise;

@ImplApi(name = "com.tencent.mm.plugin.appbrand.temp.WxAppApiImpl_rm")
public interface IWxApp extends IApi {

    /**
     * Looks the implementation up through MK.service on every call; nothing is cached in the
     * interface itself.
     */
    static IWxApp get() {
        return MK.service(IWxApp.class);
    }

    @Nullable Activity ActivityLifecycle_peekActivity();
    /**
     * Typed overload of the lookup above: the result is declared as T of the given class and may
     * be null, so callers must check it before use.
     */
    @Nullable <T extends Activity> T ActivityLifecycle_peekActivity(Class<T> cls);



    boolean AppBrandLaunchConfig_isAppbrandNotSupport();

    /**
     * Each of the three ShareTicketInfo methods builds a Bundle from a ticket string and a flag.
     * Two of them also take a long id, and the HelpBar variant takes the flag first.
     */
    Bundle AppBrand_GroupTools_ShareTicketInfo_Bundle(long id, String ticket, boolean flag);

    Bundle AppBrand_HelpBarSetting_ShareTicketInfo_Bundle(boolean flag, String ticket);

    Bundle AppBrand_ShareTicketInfo_Bundle(long id, String ticket, boolean flag);

    void AppStoreEngine_installApp(Context context, AppStoreProtocol.RecommendApp app, AppStoreProtocol.ServiceCorp corp);

    void AppStoreUtil_openSelectAdminList(SuperActivity activity, AppStoreProtocol.RecommendApp app, AppStoreProtocol.ServiceCorp corp, ICompleteCallback callback);

    String CustomCameraActivity_ResultExtra_EXTRA_VIDEO_URL();

    boolean DialogUtil_isConfirmDialogShow();

    Intent JswebActivity_obtainFailsafeH5(String url);

    WebView MMWebViewWithJsApi_Factory_create(Context context);

    void WeworkUtil_dialPhone(String phoneNumber);

    void clear_AppBrandInMsgAttachmentUtil(Activity activity);

    AppBrandBottomBarInterface create(String appId);

    void dispatchJsEventOnCheckAppShareMessageEnable(Context context);

    void dispatchJsEventOnForwardAppMessage_JsApiSendMessageToConv(Context context);

    void doLookApp_AppStore(Activity activity, String appId, String appName, String extra, int scene, int flags);

    void getSendWeAppMessage_CustomerServiceCreateGroupSendMsgActivity(ShareAppMessageParcel parcel, ICommonLinkMessageCallback callback);

    WwRichmessageBase.LinkMessage getWeAppMessage_CustomerServiceCreateGroupSendMsgActivity(ShareAppMessageParcel parcel);

    Transition initActivityTransitionConf();

    Messager initAppMessageAdapter();

    boolean isMyCorpMainApp(String appId, String corpId);

    boolean isTaskAlive(String appId);

    boolean jumpToWechat(Activity activity, WwRichmessage.WxAppUrlMessage message);

    boolean jumpWxCodeScan(Activity activity, String appId, String path, boolean flag, Runnable callback, int scene);

    /**
     * Both launch methods return a Promise whose done, fail and progress types are all Void, so
     * callers learn only whether the launch finished or failed. This one takes the corp as a long,
     * while isMyCorpMainApp takes it as a String.
     */
    Promise<Void, Void, Void> launchCorpMainApp(Context context, long corpId, String appId);

    Promise<Void, Void, Void> launchMyCorpMainApp(Context context, String appId);

    CoreAccount new_CoreAccountImpl();

    int openFileReader(Context context, String filePath, HashMap<String, String> params, ValueCallback<String> callback);

    Intent setIntent_CustomAlbumActivityClass(Context context);

    void showForwardUnsupportedDialog(Context context, boolean flag);

    int AppBrandJsApiCtrl_WXA_JSAPI_INDEX_wxworkExtendEnd();

}
