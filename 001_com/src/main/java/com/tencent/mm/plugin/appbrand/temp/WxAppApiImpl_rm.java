/*
 * Implements IWxApp mostly by passing each call straight to a helper such as JumpUtils,
 * AppBrandCorpMainAppHelper, JsApiShareAppParcelUtil or QbReaderLogic, and returning that helper's
 * result unchanged. Several other methods answer with fixed values instead: a new empty Intent or
 * Bundle, null, false, an empty string, or no action at all. The class has no fields, so its
 * methods share no state and can be called in any order. Only clear_AppBrandInMsgAttachmentUtil
 * and doLookApp_AppStore branch on their input.
 */
package com.tencent.mm.plugin.appbrand.temp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mm.api.IAppBrandLauncher;
import com.tencent.mm.api.ICompleteCallback;
import com.tencent.mm.api.IWxApp;
import com.tencent.mm.api.IdKey_78503230;
import com.tencent.mm.plugin.appbrand.config.AppBrandCorpMainAppHelper;
import com.tencent.mm.plugin.appbrand.config.AppBrandInMsgAttachmentUtil;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiCheckAppShareMessageEnable;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiSendMessageToConv;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.JsApiShareAppParcelUtil;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.ShareAppMessageParcel;
import com.tencent.mm.plugin.appbrand.jsapi.override.JsApiShareAppMessageBundle;
import com.tencent.mm.plugin.appbrand.ui.bottombar.AppBrandBottomBarInterface;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.wework.api.Transition;
import com.tencent.wework.api.account.CoreAccount;
import com.tencent.wework.api.account.Messager;
import com.tencent.wework.appstore.proto.AppStoreProtocol;
import com.tencent.wework.common.api.impl.ActivityTransitionConf;
import com.tencent.wework.common.api.impl.AppMessageAdapter;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.JumpUtils;
import com.tencent.wework.common.web.JsWebLauncher;
import com.tencent.wework.foundation.callback.ICommonLinkMessageCallback;
import com.tencent.wework.foundation.model.pb.WwRichmessage;
import com.tencent.wework.foundation.model.pb.WwRichmessageBase;
import com.tencent.wework.tbs.util.QbReaderLogic;
import com.tencent.wework.transition.appbrand.ForwardMessageUIProxy_JsApiShareAppMessage;
import com.tencent.weworklocal.msg.api.IMessageListActivity;
import com.tencent.xweb.WebView;

import java.util.HashMap;

import org.jdeferred.Promise;

public class WxAppApiImpl_rm implements IWxApp {
    @Override
    public boolean jumpWxCodeScan(Activity activity, String fromWhere, String subTitle, boolean isFinish, Runnable callBack, int requestCode) {
        return JumpUtils.jumpWxCodeScan(activity, fromWhere, subTitle, isFinish, callBack, requestCode);
    }

    @Override
    public boolean jumpToWechat(Activity activity, WwRichmessage.WxAppUrlMessage appUrlMessage) {
        return JumpUtils.jumpToWechat(activity, appUrlMessage);
    }

    @Override
    public boolean DialogUtil_isConfirmDialogShow() {
        return BaseDialogUtil.isConfirmDialogShow();
    }

    @Override
    public Intent JswebActivity_obtainFailsafeH5(String wxWorkCodeHtmlUrl) {
        return JsWebLauncher.obtainFailsafeH5(wxWorkCodeHtmlUrl);
    }

    @Override
    public Intent setIntent_CustomAlbumActivityClass(Context context) {
        return new Intent();
    }

    /**
     * The Promise comes from the helper as is. Callers attach their own done and fail handlers to
     * it, since this method adds none.
     */
    @Override
    public Promise<Void, Void, Void> launchMyCorpMainApp(Context context, String corpId) {
        return AppBrandCorpMainAppHelper.launchMyCorpMainApp(context, corpId);
    }

    @Override
    public boolean isMyCorpMainApp(String appId, String corpId) {
        return AppBrandCorpMainAppHelper.isMyCorpMainApp(appId, corpId);
    }


    /**
     * Works like launchMyCorpMainApp but also takes a vid to pick the corp. The helper's Promise
     * is returned unchanged.
     */
    @Override
    public Promise<Void, Void, Void> launchCorpMainApp(Context context, long vid, String corpId) {
        return AppBrandCorpMainAppHelper.launchCorpMainApp(context, vid, corpId);
    }

    /**
     * Each of these three bundle methods ignores its arguments and returns a fresh empty Bundle. A
     * caller reading any key from it gets only the Bundle's default for a missing key.
     */
    @Override
    public Bundle AppBrand_ShareTicketInfo_Bundle(long externalId, String openConversationId, boolean identify) {
        return new Bundle();
    }

    @Override
    public Bundle AppBrand_GroupTools_ShareTicketInfo_Bundle(long externalId, String openConversationId, boolean identify) {
        return new Bundle();
    }

    @Override
    public Bundle AppBrand_HelpBarSetting_ShareTicketInfo_Bundle(boolean needShowIdentifyDialog, String entryBarSettingConversationId) {
        return new Bundle();
    }

    @Override
    public WwRichmessageBase.LinkMessage getWeAppMessage_CustomerServiceCreateGroupSendMsgActivity(ShareAppMessageParcel args) {
        WwRichmessageBase.LinkMessage linkMessage = null;
        JsApiShareAppMessageBundle bundle =
                JsApiShareAppParcelUtil.build(args);
        return linkMessage;
    }

    /**
     * Turns the parcel into a share bundle, then asks JsApiShareAppParcelUtil to build the link
     * message from the bundle's content and thumbnail data. Nothing is returned, so the built
     * message reaches the caller only through the callback.
     */
    @Override
    public void getSendWeAppMessage_CustomerServiceCreateGroupSendMsgActivity(ShareAppMessageParcel args, ICommonLinkMessageCallback callback) {
        JsApiShareAppMessageBundle bundle =
                JsApiShareAppParcelUtil.build(args);
        JsApiShareAppParcelUtil.buildMessageItem(bundle.content, bundle.thumbData, callback);
    }

    /**
     * Attachments are cleared only for an activity that implements IMessageListActivity. Any other
     * activity is ignored without error, and so is null, because instanceof is false for null.
     */
    @Override
    public void clear_AppBrandInMsgAttachmentUtil(Activity activity) {
        if ((activity instanceof IMessageListActivity)) {
            AppBrandInMsgAttachmentUtil.clear((IMessageListActivity)activity);
        }
    }

    @Override
    public void showForwardUnsupportedDialog(Context context, boolean isAccessSetting) {
        ForwardMessageUIProxy_JsApiShareAppMessage.SendMiniprogarmDelegate.showForwardUnsupportedDialog(context, isAccessSetting);
    }

    /**
     * The URL, report parameters and callback go unchanged to QbReaderLogic.openReadFile, and its
     * int result is returned.
     */
    @Override
    public int openFileReader(Context context, String fileUrl, HashMap<String, String> reportParams, ValueCallback<String> valueCallback) {
        return QbReaderLogic.openReadFile(context, fileUrl, reportParams, valueCallback);
    }

    @Override
    public void doLookApp_AppStore(Activity activity, String appId, String scene, String params,int pkgVersion, int appScene) {
        // The launch goes ahead only when isMyCorpMainApp returns false for appId, with scene as
        // its second argument. When it returns true, the method returns without opening anything.
        // The same scene string is also the second argument to obtain.
        if (!AppBrandCorpMainAppHelper.isMyCorpMainApp(appId, scene)) {
            // pkgVersion becomes the version and params the enter path. The visit scene and
            // from-scene are fixed for this entry point.
            IAppBrandLauncher.get()
                    .obtain(appId, scene)
                    .version(pkgVersion)
                    .enterPath(params)
                    .visitScene(1119)
                    .fromScene(IdKey_78503230.FromScene.WORKSPACE)
                    .launch(activity);
        }
    }

    /**
     * Every call builds a new AppMessageAdapter, so two calls give two separate objects.
     */
    @Override
    public Messager initAppMessageAdapter() {
        return new AppMessageAdapter();
    }

    /**
     * Every call returns a new ActivityTransitionConf, typed as the Transition interface.
     */
    @Override
    public Transition initActivityTransitionConf() {
        return new ActivityTransitionConf();
    }

    @Override
    public void dispatchJsEventOnForwardAppMessage_JsApiSendMessageToConv(Context context) {
        JsApiSendMessageToConv.dispatchJsEventOnForwardAppMessage(context);
    }

    /**
     * Delegates to the shared INSTANCE of AppBrandBottomBarKt. The annotation requires the scene
     * to be non-null.
     */
    @Override
    public AppBrandBottomBarInterface create( @NonNull String scene) {
        return AppBrandBottomBarKt.INSTANCE.create(scene);
    }

    @Override
    public void dispatchJsEventOnCheckAppShareMessageEnable(Context context) {
        JsApiCheckAppShareMessageEnable.dispatchJsEventOnCheckAppShareMessageEnable(context);
    }

    /**
     * Exposes AppBrandJsApiCtrl's static index constant, so callers of this interface do not need
     * to reference that class.
     */
    @Override
    public int AppBrandJsApiCtrl_WXA_JSAPI_INDEX_wxworkExtendEnd() {
        return AppBrandJsApiCtrl.WXA_JSAPI_INDEX_wxworkExtendEnd;
    }

    /**
     * Both peekActivity variants return null on every call, as their Nullable marks allow, so
     * callers must handle a missing activity.
     */
    @Override
    @Nullable
    public Activity ActivityLifecycle_peekActivity() {
        return null;
    }

    @Override
    @Nullable
    public <T extends Activity> T ActivityLifecycle_peekActivity(Class<T> activityClass) {
        return null;
    }

    @Override
    public boolean AppBrandLaunchConfig_isAppbrandNotSupport() {
        return false;
    }

    @Override
    public void AppStoreEngine_installApp(Context context, AppStoreProtocol.RecommendApp app, AppStoreProtocol.ServiceCorp corp) {
    }

    /**
     * The body is empty, so the ICompleteCallback is never invoked and a caller waiting for
     * completion gets no call.
     */
    @Override
    public void AppStoreUtil_openSelectAdminList(SuperActivity activity, AppStoreProtocol.RecommendApp app, AppStoreProtocol.ServiceCorp corp, ICompleteCallback callback) {
    }

    @Override
    public String CustomCameraActivity_ResultExtra_EXTRA_VIDEO_URL() {
        return "";
    }

    /**
     * Returns null instead of a WebView, so any caller must check the result before using it.
     */
    @Override
    public WebView MMWebViewWithJsApi_Factory_create(Context context) {
        return null;
    }

    @Override
    public void WeworkUtil_dialPhone(String phoneNumber) {
    }

    /**
     * Reports every task id as not alive, whatever is passed.
     */
    @Override
    public boolean isTaskAlive(String taskId) {
        return false;
    }

    @Override
    public CoreAccount new_CoreAccountImpl() {
        return null;
    }

}
