/*
 * Registers JS API handler objects into name-keyed pools for the mini-program runtime. Both public
 * entry points first run a shared set of registrations; the service pool then receives a larger
 * service-only set. After that, one name is removed and every name in a fixed list that still has
 * no handler gets a "not supported" stub. Finally, bridged webview handlers are added to a
 * separate set taken from HTMLWebViewJsApiPool. Pools are maps keyed by each handler's getName(),
 * so a later registration under the same name replaces an earlier one, and the order of calls
 * decides which handler survives.
 */
package com.tencent.mm.plugin.appbrand.jsapi;

import com.tencent.luggage.jsapi.pay.JsApiRequestPayment;
import com.tencent.luggage.jsapi.pay.JsApiVerifyPaymentPassword;
import com.tencent.luggage.jsapi.webview.jsapi.HTMLWebViewJsApiPool;
import com.tencent.luggage.wxa.standalone_open_runtime.jsapi.JsApiGetPhoneNumberBridged;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiAppBrandUpdateChat;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiApplyCodeForRestrictedChat;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiBioassayAuthentication;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiCheckAppShareMessageEnable;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiChooseAttach;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiChooseInvoice;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiChooseWeworkContact;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiChooseWeworkConversation;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiChooseWxworkVisibleRange;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiGetAvatar;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiGetContext;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiGetCurExternalChat;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiGetCurExternalContact;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiGetEmail;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiGetEnterpriseUserInfo;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiGetMac;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiGetMobile;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiGetQrCode;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiGetSystemInfoWW;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiGetUserInfo;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiHideShareMenuProxy;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiIdCardVerify;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiLivenessCompare;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiNavigateBackNative;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiNotSupportedCommon;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiOpenChatWithMsg;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiOpenEnterpriseChat;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiOpenEnterpriseContact;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiOpenUrlWW;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiOpenUrlWX;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiOpenUserProfile;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiOpenWebView;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiPostNotification;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiQyNavigateBackNative;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiRequestWXLaunchMiniProgram;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiSelectEnterpriseContact;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiSelectExternalContact;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiSendMessageToConv;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiSendMessageToWX;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiShareAppMessageEx;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiShareToExternalChat;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiShareToExternalContact;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiShareToTrainee;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiShareToTraineeChat;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiShowShareMenuProxy;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiShowShareMenuWithShareTicketProxy;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiStartWecast;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiTranslateVoice;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiWwLog;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiWwLogicInternal;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiWwOpenUrlScheme;
import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiWwShowUserProfile;
import com.tencent.mm.plugin.appbrand.jsapi.extension.nfc.JsApiGetNFCReaderState;
import com.tencent.mm.plugin.appbrand.jsapi.extension.nfc.JsApiStartNFCReader;
import com.tencent.mm.plugin.appbrand.jsapi.extension.nfc.JsApiStopNFCReader;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.JsApiEnableShareToWxMenuGlobal;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.JsApiShareAppMessageDirectly;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.JsApiShareAppMessageForFakeNative;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.JsApiShareAppMessageRoute;
import com.tencent.mm.plugin.appbrand.jsapi.extension.voip.JsApiAppBrandOpenDeviceProfile;
import com.tencent.mm.plugin.appbrand.jsapi.extension.voip.JsApiEnterHWOpenTalk;
import com.tencent.mm.plugin.appbrand.jsapi.extension.voip.JsApiQueryCurrHWOpenTalk;
import com.tencent.mm.plugin.appbrand.jsapi.internal.JsApiCanIUsePrivate;
import com.tencent.mm.plugin.appbrand.jsapi.internal.JsApiOperatePrivate;
import com.tencent.mm.plugin.appbrand.jsapi.media.JsApiSaveImageToPhotosAlbumHotfix;
import com.tencent.mm.plugin.appbrand.jsapi.media.JsApiSaveVideoToPhotosAlbumHotfix;
import com.tencent.mm.plugin.appbrand.jsapi.override.JsApiChooseLocation;
import com.tencent.mm.plugin.appbrand.jsapi.override.JsApiGetSystemInfo;
import com.tencent.mm.plugin.appbrand.jsapi.override.JsApiGetSystemInfoSync;
import com.tencent.mm.plugin.appbrand.jsapi.override.JsApiOpenLocation;
import com.tencent.mm.plugin.appbrand.jsapi.override.JsApiOperateWXDataHotFix;
import com.tencent.mm.plugin.appbrand.jsapi.override.JsApiScanCode;
import com.tencent.mm.plugin.appbrand.jsapi.override.JsApiShowImageOperateSheetWW;
import com.tencent.mm.plugin.appbrand.jsapi.override.media.JsApiChooseImage;
import com.tencent.mm.plugin.appbrand.jsapi.override.media.JsApiChooseMedia;
import com.tencent.mm.plugin.appbrand.jsapi.override.media.JsApiChooseVideo;
import com.tencent.mm.plugin.appbrand.jsapi.override.media.JsApiCompressVideo;
import com.tencent.mm.plugin.appbrand.jsapi.override.media.JsApiGetVideoInfo;
import com.tencent.mm.plugin.appbrand.jsapi.override.media.JsApiOpenDocument;
import com.tencent.mm.plugin.appbrand.jsapi.override.media.JsApiPreviewImage;
import com.tencent.mm.plugin.appbrand.jsapi.override.stat.JsApiReportKeyValue;
import com.tencent.mm.plugin.appbrand.jsapi.webview.BridgedJsApiChooseImage;
import com.tencent.mm.plugin.appbrand.jsapi.webview.BridgedJsApiDownloadImage;
import com.tencent.mm.plugin.appbrand.jsapi.webview.BridgedJsApiDownloadVoice;
import com.tencent.mm.plugin.appbrand.jsapi.webview.BridgedJsApiOpenLocation;
import com.tencent.mm.plugin.appbrand.jsapi.webview.BridgedJsApiPauseVoice;
import com.tencent.mm.plugin.appbrand.jsapi.webview.BridgedJsApiPlayVoice;
import com.tencent.mm.plugin.appbrand.jsapi.webview.BridgedJsApiPreviewImage;
import com.tencent.mm.plugin.appbrand.jsapi.webview.BridgedJsApiScanQRCode;
import com.tencent.mm.plugin.appbrand.jsapi.webview.BridgedJsApiStartRecord;
import com.tencent.mm.plugin.appbrand.jsapi.webview.BridgedJsApiStopRecord;
import com.tencent.mm.plugin.appbrand.jsapi.webview.BridgedJsApiStopVoice;
import com.tencent.mm.plugin.appbrand.jsapi.webview.BridgedJsApiTranslateVoice;
import com.tencent.mm.plugin.appbrand.jsapi.webview.BridgedJsApiUploadImage;
import com.tencent.mm.plugin.appbrand.jsapi.webview.BridgedJsApiUploadVoice;
import com.tencent.mm.plugin.appbrand.jsapi.webview.HTMLWebViewJsApiInvokeMiniProgramAPI;
import com.tencent.mm.plugin.appbrand.jsapi.xwebplugin.canvas.jsapi.JsApiXWebCanvasToTempFilePath;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.wework.appbrand.jsapi.JsApiAuthorize;
import com.tencent.wework.appbrand.jsapi.JsApiCheckSession;
import com.tencent.wework.appbrand.jsapi.JsApiLogin;
import com.tencent.wework.common.utils.Log;
import com.tencent.weworklocal.local.jsapi.BridgedJsApiGetPhoneNumber;
import com.tencent.weworklocal.local.jsapi.BridgedJsApiRequestPayment;
import com.tencent.weworklocal.local.jsapi.BridgedJsApiVerifyPaymentPassword;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import unnamed.ReflectUtil;

/**
 * Implements IWxaJsAPI with no instance state. onInitServicePool and onInitPagePool mutate only
 * the map they are given, plus the webview set read from HTMLWebViewJsApiPool.INSTANCE.
 */
public class WxAppBrandApiHook implements IWxaJsAPI {
    /**
     * Log tag shared by the exclude helpers, the debug dump and the webview-insertion error path.
     */
    private static final String TAG = "WxAppBrandApi";

    /**
     * Removes key from pool only when poolMap contains it; the key is checked in one map and
     * removed from the other. A warning naming the removed handler is logged only when pool
     * actually held an entry. If poolMap lacks the key, pool is left untouched even if pool has
     * it.
     */
    private static void exclude(Map<String, AppBrandJsApi> poolMap, Map<String, AppBrandJsApi> pool, String key) {
        if (poolMap.containsKey(key)) {
            AppBrandJsApi apiName = pool.remove(key);
            if (apiName != null) {
                Log.w(TAG, "exclude luggage jsapi ...", apiName.getName());
            }
        }
    }

    /**
     * Removes name from pool unconditionally. A warning is logged only if a handler was present,
     * so calling it for an absent name is a silent no-op.
     */
    private static void excludeNotSupport(Map<String, AppBrandJsApi> pool, String name) {
        AppBrandJsApi apiName = pool.remove(name);
        if (apiName != null) {
            Log.w(TAG, "excludeNotSupport jsapi ...", apiName.getName());
        }
    }

    /**
     * Builds the service pool in four steps. Shared handlers are added, then service-only
     * handlers, then one name is removed, and then stubs fill in every listed name that is still
     * missing. Webview bridged handlers are added last, into a different collection. Stub
     * insertion must come after all real registrations, otherwise a stub could occupy a name that
     * a real handler then overwrites, or the reverse for handlers added after it.
     */
    public void onInitServicePool(Map<String, AppBrandJsApi> pool) {
        // Shared registrations go in first, so any service-only handler below that reports the
        // same name replaces the shared one in this pool. For example, if the override
        // JsApiGetSystemInfo reports the same name as the extension JsApiGetSystemInfo added in
        // onInitBothPool, the service pool keeps the override one.
        onInitBothPool(pool);

        // 3rd Party
        addTo3rdApiPool(new JsApiSaveImageToPhotosAlbumHotfix(), pool);
        // Each put is keyed by getName(). Where two handlers in this list report the same name,
        // only the later one stays registered.
        addTo3rdApiPool(new JsApiSaveVideoToPhotosAlbumHotfix(), pool);
        addTo3rdApiPool(new JsApiChooseWeworkContact(), pool);
        addTo3rdApiPool(new JsApiChooseWeworkConversation(), pool);
        addTo3rdApiPool(new JsApiPostNotification(), pool);
        addTo3rdApiPool(new JsApiWwLog(), pool);
        addTo3rdApiPool(new JsApiWwShowUserProfile(), pool);
        addTo3rdApiPool(new JsApiSendMessageToWX(), pool);
        addTo3rdApiPool(new JsApiWwLogicInternal(), pool);
        addTo3rdApiPool(new JsApiChooseWxworkVisibleRange(), pool);
        addTo3rdApiPool(new JsApiWwOpenUrlScheme(), pool);
        addTo3rdApiPool(new JsApiOpenEnterpriseChat(), pool);
        addTo3rdApiPool(new JsApiOpenUserProfile(), pool);
        addTo3rdApiPool(new JsApiSelectEnterpriseContact(), pool);
        addTo3rdApiPool(new JsApiSelectExternalContact(), pool);
        addTo3rdApiPool(new JsApiGetEnterpriseUserInfo(), pool);
        addTo3rdApiPool(new JsApiGetMobile(), pool);
        addTo3rdApiPool(new JsApiGetEmail(), pool);
        addTo3rdApiPool(new JsApiGetAvatar(), pool);
        addTo3rdApiPool(new JsApiGetQrCode(), pool);
        addTo3rdApiPool(new JsApiSendMessageToConv(), pool);
        addTo3rdApiPool(new JsApiCheckAppShareMessageEnable(), pool);
        addTo3rdApiPool(new JsApiHideShareMenuProxy(), pool);
        addTo3rdApiPool(new JsApiShowShareMenuProxy(), pool);
        addTo3rdApiPool(new JsApiShowShareMenuWithShareTicketProxy(), pool);
        addTo3rdApiPool(new JsApiChooseImage(), pool);
        addTo3rdApiPool(new JsApiChooseVideo(), pool);
        addTo3rdApiPool(new JsApiGetVideoInfo(), pool);
        addTo3rdApiPool(new JsApiCompressVideo(), pool);
        addTo3rdApiPool(new JsApiChooseMedia(), pool);
        addTo3rdApiPool(new JsApiChooseLocation(), pool);
        addTo3rdApiPool(new JsApiOpenDocument(), pool);
        addTo3rdApiPool(new JsApiOpenLocation(), pool);
        addTo3rdApiPool(new JsApiPreviewImage(), pool);
        // This JsApiRequestPayment is a different class from the extension one registered in
        // onInitBothPool. If both report the same name, this later one is what the service pool
        // keeps.
        addTo3rdApiPool(new JsApiRequestPayment(), pool);
        addTo3rdApiPool(new JsApiScanCode(), pool);
        addTo3rdApiPool(new JsApiShareAppMessageRoute(), pool);
        addTo3rdApiPool(new JsApiShareAppMessageDirectly(), pool);
        addTo3rdApiPool(new JsApiShareAppMessageForFakeNative(), pool);
        addTo3rdApiPool(new JsApiRequestWXLaunchMiniProgram(), pool);
        addTo3rdApiPool(new JsApiGetCurExternalContact(), pool);
        addTo3rdApiPool(new JsApiShareAppMessageEx(), pool);
        addTo3rdApiPool(new JsApiGetSystemInfoWW(), pool);
        addTo3rdApiPool(new JsApiGetSystemInfo(), pool);
        addTo3rdApiPool(new JsApiGetSystemInfoSync(), pool);
        addTo3rdApiPool(new JsApiLogin(), pool);
        addTo3rdApiPool(new JsApiCheckSession(), pool);
        addTo3rdApiPool(new JsApiGetUserInfo(), pool);
        addTo3rdApiPool(new JsApiAuthorize(), pool);
        // Fully qualified because a JsApiGetSetting from this package namespace would otherwise be
        // ambiguous with the imported names; this one comes from the appbrand jsapi package under
        // com.tencent.wework.
        addTo3rdApiPool(new com.tencent.wework.appbrand.jsapi.JsApiGetSetting(), pool);
        addTo3rdApiPool(new JsApiGetSystemInfoWW(), pool);
        addTo3rdApiPool(new JsApiBioassayAuthentication(), pool);
        addTo3rdApiPool(new JsApiLivenessCompare(), pool);
        addTo3rdApiPool(new JsApiChooseAttach(), pool);
        addTo3rdApiPool(new JsApiIdCardVerify(), pool);
        addTo3rdApiPool(new JsApiChooseInvoice(), pool);
        addTo3rdApiPool(new JsApiOpenEnterpriseContact(), pool);
        addTo3rdApiPool(new JsApiGetNFCReaderState(), pool);
        addTo3rdApiPool(new JsApiStartNFCReader(), pool);
        addTo3rdApiPool(new JsApiStopNFCReader(), pool);
        addTo3rdApiPool(new JsApiEnterHWOpenTalk(), pool);
        addTo3rdApiPool(new JsApiAppBrandOpenDeviceProfile(), pool);
        addTo3rdApiPool(new JsApiQueryCurrHWOpenTalk(), pool);
        addTo3rdApiPool(new JsApiStartWecast(), pool);
        addTo3rdApiPool(new JsApiCanIUsePrivate(), pool);
        addTo3rdApiPool(new JsApiOperatePrivate(), pool);
        addTo3rdApiPool(new JsApiEnableShareToWxMenuGlobal(), pool);
        addTo3rdApiPool(new JsApiGetMac(), pool);
        addTo3rdApiPool(new JsApiTranslateVoice(), pool);
        addTo3rdApiPool(new JsApiOpenChatWithMsg(), pool);
        addTo3rdApiPool(new JsApiShareToExternalContact(), pool);
        addTo3rdApiPool(new JsApiShareToExternalChat(), pool);
        addTo3rdApiPool(new JsApiShareToTrainee(), pool);
        addTo3rdApiPool(new JsApiShareToTraineeChat(), pool);
        addTo3rdApiPool(new JsApiOpenUrlWX(), pool);
        addTo3rdApiPool(new JsApiApplyCodeForRestrictedChat(), pool);
        addTo3rdApiPool(new JsApiGetCurExternalChat(), pool);
        addTo3rdApiPool(new JsApiGetContext(), pool);
        addTo3rdApiPool(new JsApiAppBrandUpdateChat(), pool);
        addTo3rdApiPool(new JsApiXWebCanvasToTempFilePath(), pool);


        // Runs after every registration above, so it drops whatever handler was put under this
        // name, whichever list added it. Because "requestSubscribeMessage" also appears in
        // ALL_JSAPI_STR, the next step puts a JsApiNotSupportedCommon stub under that name instead
        // of leaving it absent.
        excludeNotSupport(pool, "requestSubscribeMessage");

        // Fills every name from ALL_JSAPI_STR that has no key yet with a stub. Names already
        // registered keep their real handler.
        insertNotSupportJsApi(pool);

        // Any Throwable from fetching the singleton, reading its set or adding to it is logged and
        // swallowed, so service pool initialization still returns normally. Handlers added to the
        // set before a failure stay in it.
        try {
            final HTMLWebViewJsApiPool jsApiPool = HTMLWebViewJsApiPool.INSTANCE;
            // The bridged handlers are added into the set this call returns, not into the
            // name-keyed map. Whether they reach the webview pool depends on that set being the
            // one HTMLWebViewJsApiPool uses.
            final Set<AppBrandAsyncJsApi<? extends AppBrandComponent>> htmlWebViewJsApiAsyncSet = jsApiPool.getThirdPartSet();
            insertWebviewJSAPI(htmlWebViewJsApiAsyncSet);
        } catch (Throwable e) {
            Log.w(TAG, "insertWebviewJSAPI error:", e);
        }
    }

    /**
     * Adds the fixed bridged webview handlers to the given set. Whether a repeated call adds
     * duplicates depends on how these handler classes define equality. If the set rejects
     * additions, the exception propagates to the catch in onInitServicePool.
     */
    private void insertWebviewJSAPI(Set<AppBrandAsyncJsApi<? extends AppBrandComponent>> pool) {
        pool.add(new BridgedJsApiOpenLocation());
        pool.add(new BridgedJsApiChooseImage());
        pool.add(new BridgedJsApiPreviewImage());
        pool.add(new BridgedJsApiUploadImage());
        pool.add(new BridgedJsApiDownloadImage());
        pool.add(new BridgedJsApiStartRecord());
        pool.add(new BridgedJsApiStopRecord());
        pool.add(new BridgedJsApiUploadVoice());
        pool.add(new BridgedJsApiDownloadVoice());
        pool.add(new BridgedJsApiPlayVoice());
        pool.add(new BridgedJsApiPauseVoice());
        pool.add(new BridgedJsApiStopVoice());
        pool.add(new BridgedJsApiTranslateVoice());
        pool.add(new BridgedJsApiScanQRCode());

        // Added after the individual bridged handlers, alongside them in the same set.
        pool.add(new HTMLWebViewJsApiInvokeMiniProgramAPI());
    }

    /**
     * The page pool receives only the shared registrations. It gets no service-only handlers, no
     * removal, no stubs and no webview additions.
     */
    public void onInitPagePool(Map<String, AppBrandJsApi> pool) {
        onInitBothPool(pool);
    }

    /**
     * Registrations common to the service and page pools. onInitServicePool calls this first so
     * its own entries can override these by name.
     */
    private void onInitBothPool(Map<String, AppBrandJsApi> pool) {
        // 3rd Party
        addTo3rdApiPool(new com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiRequestPayment(), pool);
        addTo3rdApiPool(new JsApiVerifyPaymentPassword(), pool);
        addTo3rdApiPool(new JsApiReportKeyValue(), pool);
        addTo3rdApiPool(new JsApiOpenUrlWW(), pool);
        addTo3rdApiPool(new JsApiOpenWebView(), pool);
        // Fully qualified to pick the extension JsApiGetSystemInfo, since the simple name is
        // imported from the override package and used in onInitServicePool.
        addTo3rdApiPool(new com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiGetSystemInfo(), pool);
        addTo3rdApiPool(new JsApiNavigateBackNative(), pool);
        addTo3rdApiPool(new JsApiQyNavigateBackNative(), pool);
        addTo3rdApiPool(new JsApiOperateWXDataHotFix(), pool);
        addTo3rdApiPool(new JsApiShowImageOperateSheetWW(), pool);

        // Each bridged handler wraps a freshly created inner handler rather than the instance
        // registered above. If the wrapper reports the same name as the plain
        // JsApiVerifyPaymentPassword at the start of this method, the wrapper replaces it because
        // it is put later.
        addTo3rdApiPool(new BridgedJsApiVerifyPaymentPassword(new JsApiVerifyPaymentPassword()), pool);
        addTo3rdApiPool(new BridgedJsApiRequestPayment(new JsApiRequestPayment()), pool);
        addTo3rdApiPool(new BridgedJsApiGetPhoneNumber(new JsApiGetPhoneNumberBridged()), pool);
    }

    /**
     * Skips null handlers and handlers whose name Util.isNullOrNil rejects; otherwise it puts the
     * handler under its own getName(). put replaces any existing entry, which is why registration
     * order matters throughout this class.
     */
    private void addTo3rdApiPool(final AppBrandJsApi apiInstance, final Map<String, AppBrandJsApi> pool) {
        if ((apiInstance != null) && !Util.isNullOrNil(apiInstance.getName())) {
            pool.put(apiInstance.getName(), apiInstance);
        }
    }

    /**
     * Debug dump that logs a header line with tags and then one line per entry with a running
     * index, the key and the value's canonical class name. The index follows the map's iteration
     * order, so it reflects insertion order only for maps that keep one.
     */
    @Deprecated
    private static void checkJsApiName(Map<String, AppBrandJsApi> pool, String tags) {
        android.util.Log.i(TAG, "**** **** **** ****  **** **** **** ****  " + tags);
        int index = 0;
        Iterator<Map.Entry<String, AppBrandJsApi>> iterator = pool.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AppBrandJsApi> jsApi = iterator.next();
            Object value = jsApi.getValue();
            android.util.Log.i(TAG, String.format("[%1$d] checkJsApiName: %2$s = %3$s", index, jsApi.getKey(), value.getClass().getCanonicalName()));
            index++;
        }
    }

    @Deprecated
    private static void checkJsApiCtrlIndex(Map<String, AppBrandJsApi> pool, String tag) {
    }

    /**
     * Reads a member named CTRL_INDEX from cls through ReflectUtil and returns it as an int. A
     * missing member, a non-Integer value or a null value (which fails on unboxing) all end in the
     * catch and yield -1.
     */
    private static int getCtrlIndex(Class<? extends AppBrandBaseJsApi> cls) {
        int ctrlIndex;
        try {
            return (Integer) ReflectUtil.onClass(cls).get("CTRL_INDEX");
        } catch (Throwable ignored) {
            ctrlIndex = -1;
        }
        return ctrlIndex;
    }

    /**
     * Registers a JsApiNotSupportedCommon for each listed name that the pool lacks. The stub goes
     * under whatever name it reports through getName(), via addTo3rdApiPool. A null pool returns
     * without doing anything.
     */
    private void insertNotSupportJsApi(Map<String, AppBrandJsApi> pool) {
        if (pool == null) {
            return ;
        }
        // Splits on a bare comma with no trimming, so each name in ALL_JSAPI_STR must contain no
        // surrounding spaces to match registered keys.
        for (String api : ALL_JSAPI_STR.split(",")) {
            // A real handler already present under this name is kept. For example, after
            // onInitServicePool has registered a handler named "compressVideo", that name is
            // skipped, while an unregistered name such as "showToast" gets a stub.
            if (pool.containsKey(api)) {
                // Already built-in
                continue;
            }
            // A new stub is created per missing name and carries that name. If a name appeared
            // twice in the list, the second occurrence is skipped once the first stub is in place.
            addTo3rdApiPool(new JsApiNotSupportedCommon(api), pool);
        }
    }

    private static final int WXA_JSAPI_INDEX_HARD_CODE_HAS_PERM = -2;

    /**
     * Comma-separated JS API names with no spaces. Its only reader is insertNotSupportJsApi, which
     * turns each name missing from the service pool into a stub entry.
     */
    private static final String ALL_JSAPI_STR = "exitMiniProgram,offBLEConnectionStateChanged,clearStorageSync,showToast,onDeviceMotionChange,updateShareMenu,_triggerBeforeShareAppMessage,updatePerfData,onBLEConnectionStateChange,onWindowResize,voiceSplitJoint,startGyroscope,getStorage,startAccelerometer,checkTrafficCardConditions,removeStorageSync,onBLEPeripheralConnectionStateChanged,getBluetoothAdapterState,createCanvasContext,checkSession,offVoIPChatMembersChanged,createBLEPeripheralServer,hideTabBarRedDot,sendBizRedPacket,_getRealRoute,startCompass,hideNavigationBarLoading,getSavedFileInfo,onSocketError,updateVoIPChatMuteConfig,operateWXData,getStorageInfo,reportEvent,startBeaconDiscovery,offPageNotFound,offLocalServiceFound,removeUserCloudStorage,onUploadEncryptedFileToCDNProgress,showActionSheet,downloadFile,createMapContext,chooseLocation,getCookies,scanItem,connectWifi,showLoading,compressImage,getHCEState,setNavigationBarRightButton,queryDownloadAppTask,navigateToDevMiniProgram,seekBackgroundAudio,phoneBindCardVerifySms,requestEntrustAuthorization,setStorage,openCard,setBackgroundColor,onVoicePlayEnd,stopDeviceMotionListening,stopLocalServiceDiscovery,getBackgroundAudioPlayerState,setStorageSync,loadPaySpeechDialectConfig,offWindowResize,getGroupEnterInfo,openVideoEditor,openDeliveryList,setBLEMTU,login,onBackgroundAudioPlay,getRandomValues,onLocalServiceResolveFail,onCompassChange,openMiniProgramProfile,createSignal,offVoIPChatSpeakersChanged,calRqt,offCompassChange,saveFileToDisk,stopWifi,stopFaceDetect,openUserProfile,requestBizSplitBillPayment,checkIsSupportSoterAuthentication,chooseMultiMedia,pauseVoice,offAudioInterruptionEnd,offDeviceMotionChange,getOpenDeviceId,requestSubscribeMessage,chooseMedia,presetWifiList,invokeWebviewMethod,onLocationChange,arrayBufferToBase64,createInterstitialAd,vibrateLong,onError,offBluetoothDeviceFound,previewMedia,openUrl,makeBluetoothPair,startWifi,hideTabBar,getSystemInfoSync,offGetWifiList,getLocation,getConnectedWifi,onAudioInterruptionEnd,setDefaultTrafficCard,shareToWeRun,getBLEDeviceCharacteristics,saveVideoToPhotosAlbum,setBackgroundFetchToken,openWCPayCardList,openQRCode,canvasPutImageData,offAppShow,uploadWeRunData,offThemeChange,onSocketClose,stopRecord,preloadWebview,saveImageToPhotosAlbum,downloadApp,offBLECharacteristicValueChange,getUserInfo,loadFontFace,requestPayment,chooseInvoiceTitle,setEnableDebug,offAppHide,getAppInstallState,getNetworkType,setNavigationBarAlpha,createLivePlayerContext,getPerformance,onPageNotFound,createAudioContext,openChannelsActivity,getExtConfig,onVoIPChatInterrupted,onBluetoothAdapterStateChange,stopBluetoothDevicesDiscovery,offAudioInterruptionBegin,scanCode,openLocation,offNetworkStatusChange,hideHomeButton,bindGroup,createAnimation,getBatteryInfoSync,offBLEPeripheralConnectionStateChanged,getFileInfo,cancelDownloadAppTask,openSetting,createRewardedVideoAd,stopHCE,requestQueryCashier,navigateBackNative,showRedPackage,redirectTo,getExtConfigSync,traceEvent,offError,onUnhandledRejection,createIntersectionObserver,closeBluetoothAdapter,requestPaymentToBank,revokeBufferURL,canvasToTempFilePath,updateWeChatApp,onBackgroundAudioStop,join1v1Chat,batchGetContactDirectly,openOfflinePayView,getSystemInfoAsync,addWeRunData,preloadAd,stopGyroscope,onUserCaptureScreen,exitVoIPChat,openSelectPayment,chooseContact,createWorker,startFacialRecognitionVerifyAndUploadVideo,onAppUnhang,createBufferURL,setClipboardData,onLocalServiceFound,isSDKError,onHCEMessage,addPhoneContact,reportIDKey,openMiniProgramSearch,getSavedFileList,onAppRouteDone,openGoldenRedPacketDetail,faceVerifyForPay,chooseMessageFile,getAccountInfoSync,preloadVideoAd,writeBLECharacteristicValue,onAppRoute,getBLEDeviceRSSI,offLocalServiceDiscoveryStop,compressVideo,showTabBarRedDot,makeVoIPCall,pageScrollTo,onNativeEvent,onThemeChange,getShareInfo,setEnable1v1Chat,onBeaconUpdate,offLocationChange,appStatus,getABTestConfig,requestFacetoFacePayment,offBeaconServiceChange,getPublicLibVersion,createMediaQueryObserver,onBackgroundAudioPause,onBeaconServiceChange,_triggerBeforeUnloadPage,reLaunch,hanged,startCustomFacialRecognitionVerify,showTabBar,stopBeaconDiscovery,launchApplication,startRecord,setPageStyle,onNetworkStatusChange,vibrateShort,requestOrderPayment,createVideoContext,offAccelerometerChange,sendGoldenRedPacket,nextTick,hideShareMenu,getBackgroundAudioManager,isSystemError,startPullDownRefresh,navigateBackMiniProgram,chooseAddress,addPhoneRepeatCalendar,openChannelsLive,stopCompass,installDownloadApp,getLogManager,setResPath,setUserCloudStorage,setTabBarStyle,chooseShareGroup,offMemoryWarning,startFacialRecognitionVerify,offHCEMessage,showShareActionSheet,pauseBackgroundAudio,downloadSilkVoice,removeTabBarBadge,closeBLEConnection,playVoice,openMiniProgramHistoryList,offBLEConnectionStateChange,onAppEnterBackground,offVoIPVideoMembersChanged,onEvaluateWifi,verifyPaymentPassword,navigateTo,stopLocationUpdate,stopPullDownRefresh,requestMallPayment,chooseVideo,initFaceDetect,getRealtimeLogManager,setTopBarText,sendSocketMessage,onGyroscopeChange,openOfficialAccountProfile,offCopyUrl,onWifiConnected,readBLECharacteristicValue,onSocketOpen,request,createCameraContext,getLabInfo,startBluetoothDevicesDiscovery,stopVoice,issueTrafficCard,authorize,openMiniProgramStarList,setWifiList,onAppShow,onPageReload,ShareInfoStorage,createBLEConnection,requestVirtualPayment,openDocument,subscribeVoIPVideoMembers,removeSavedFile,onWebviewEvent,setLabInfo,createMediaRecorder,reportMonitor,reportAnalytics,drawCanvas,getUserProfile,chooseWeChatContact,addCard,getBeacons,setKeepScreenOn,predownloadMiniProgramPackageDirectly,preloadMiniProgramEnvDirectly,previewImage,offUserCaptureScreen,getStorageInfoSync,getAvailableAudioSources,showNavigationBarLoading,base64ToArrayBuffer,navigateBack,getWCPayOverseaPrepayRequest,logout,getVideoInfo,setPageOrientation,startDeviceMotionListening,openPublicServicePayment,addVideoToFavorites,startLocalServiceDiscovery,startLocationUpdateBackground,stopAccelerometer,showShareMenu,onVoIPChatMembersChanged,isThirdError,preventApplePayUI,onKeyboardHeightChange,navigateToMiniProgram,onSocketMessage,createUDPSocket,requestVerifyUserIdentity,getWifiList,checkIsSupportFacialRecognition,getSystemInfo,addPhoneCalendar,onAppHide,triggerGettingWidgetData,createInnerAudioContext,onBLEConnectionStateChanged,onLocalServiceDiscoveryStop,onTapNavigationBarRightButton,closeSocket,bindPaymentCard,getImageInfo,createCustomAd,onMemoryWarning,getBatteryInfo,offLocalServiceLost,createMediaContainer,removeStorage,getExptInfoSync,pauseDownloadAppTask,startSoterAuthentication,startLocationUpdate,offWifiConnected,checkIsSoterEnrolledInDevice,notifyBLECharacteristicValueChanged,captureScreen,onBLECharacteristicValueChange,getScreenBrightness,offGyroscopeChange,onBluetoothDeviceFound,getUpdateManager,uploadEncryptedFileToCDN,stopBackgroundAudio,getSetting,reportAction,setScreenBrightness,joinGroup,choosePoi,startHCE,enterContact,downloadAppForIOS,getChannelsLiveInfo,startCustomFacialRecognitionVerifyAndUploadVideo,setNavigationBarColor,chooseInvoice,clearStorage,faceDetect,offVoIPChatInterrupted,onDownloadAppStateChange,getWeRunData,getFileSystemManager,reportPerformance,getEnterOptionsSync,getBackgroundFetchData,onGetWifiList,getBLEDeviceServices,getBackgroundFetchToken,hideKeyboard,showModal,shareAppMessageForFakeNative,getClipboardData,switchTab,offBeaconUpdate,queryTrafficCardInfo,setBackgroundTextStyle,playBackgroundAudio,joinVoIPChat,connectSocket,uploadFile,canIUse,setTabBarBadge,onVoIPVideoMembersChanged,createMediaAudioPlayer,onAppEnterForeground,handleWCPayOverseaWalletBuffer,getBluetoothDevices,uploadSilkVoice,saveFile,onLocalServiceLost,openBluetoothAdapter,secureTunnel,setCurrentPaySpeech,chooseImage,onVoIPChatSpeakersChanged,createVideoDecoder,createLivePusherContext,setCookies,onCopyUrl,navigateBackApplication,offUnhandledRejection,setTabBarItem,getRecorderManager,onAudioInterruptionBegin,setInnerAudioOption,setNavigationBarTitle,addFileToFavorites,offBluetoothAdapterStateChange,getWxSecData,canvasGetImageData,createSelectorQuery,requestJointPayment,rechargeTrafficCard,privateScanItem,getResPath,requestH5Transaction,sendHCEMessage,offKeyboardHeightChange,resumeDownloadAppTask,hideToast,openChannelsUserProfile,offLocalServiceResolveFail,onAccelerometerChange,getLaunchOptionsSync,hideLoading,env,getExptInfo,onBackgroundFetchData,notifyBLECharacteristicValueChange,checkIsOpenAccessibility,createContext,reportKeyValue,getConnectedBluetoothDevices,getStorageSync,makePhoneCall,addNativeDownloadTask,getMenuButtonBoundingClientRect,openWCPayOverseaPaymentReceive";
}
