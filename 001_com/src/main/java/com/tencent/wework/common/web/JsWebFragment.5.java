package com.tencent.wework.common.web;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.veltevio.wxwork.wxapi.WXEntryActivity;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.android.support.util.ColorUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mm.plugin.appbrand.jsapi.WebFileResponse;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.wework.common.controller.QRScannerActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.controller.WebViewMenuBuilder;
import com.tencent.wework.common.model.SilkPlayerEngine;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Patterns;
import com.tencent.wework.common.utils.ShareUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WwWebView;
import com.tencent.wework.common.web.bluetooth.JsApiCloseBLEConnection;
import com.tencent.wework.common.web.bluetooth.JsApiCloseBluetoothAdapter;
import com.tencent.wework.common.web.bluetooth.JsApiCreateBLEConnection;
import com.tencent.wework.common.web.bluetooth.JsApiGetBLEDeviceCharacteristics;
import com.tencent.wework.common.web.bluetooth.JsApiGetBLEDeviceServices;
import com.tencent.wework.common.web.bluetooth.JsApiGetBluetoothAdapterState;
import com.tencent.wework.common.web.bluetooth.JsApiGetBluetoothDevices;
import com.tencent.wework.common.web.bluetooth.JsApiGetConnectedBluetoothDevices;
import com.tencent.wework.common.web.bluetooth.JsApiNotifyBLECharacteristicValueChanged;
import com.tencent.wework.common.web.bluetooth.JsApiOpenBluetoothAdapter;
import com.tencent.wework.common.web.bluetooth.JsApiReadBLECharacteristicValue;
import com.tencent.wework.common.web.bluetooth.JsApiStartBluetoothDevicesDiscovery;
import com.tencent.wework.common.web.bluetooth.JsApiStopBluetoothDevicesDiscovery;
import com.tencent.wework.common.web.bluetooth.JsApiWriteBLECharacteristicValue;
import com.tencent.wework.common.web.iBeacon.JsApiGetBeacons;
import com.tencent.wework.common.web.iBeacon.JsApiStartBeaconDiscovery;
import com.tencent.wework.common.web.iBeacon.JsApiStopBeaconDiscovery;
import com.tencent.wework.common.web.json.OpenEnterpriseContactParams;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.common.web.wifi.JsApiConnectWifi;
import com.tencent.wework.common.web.wifi.JsApiGetConnectedWifi;
import com.tencent.wework.common.web.wifi.JsApiGetWifiList;
import com.tencent.wework.common.web.wifi.JsApiStartWifi;
import com.tencent.wework.common.web.wifi.JsApiStopWifi;
import com.tencent.wework.common.web.zipApp.ZipAppManager;
import com.tencent.wework.function.location.LocationHelper;
import com.tencent.wework.function.location.RequestLocationSession;
import com.tencent.wework.function.location.RequestSysLocationSession;
import com.tencent.wework.launch.AppInteractHelper;
import com.tencent.wework.login.model.ScanHelper;
import com.tencent.wework.msg.controller.CustomAlbumActivity;
import com.tencent.wework.msg.controller.QrScanResultActivity;
import com.tencent.wework.msg.controller.ShowImageController;
import com.tencent.wework.msg.controller.ShowLocationActivity;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.msg.model.VoiceMsgEngine;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.model.UpdateHelper;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.foundation.callback.CheckJSAPIAppConfCallback;
import com.tencent.weworklocal.foundation.callback.DownloadMediaCallback;
import com.tencent.weworklocal.foundation.callback.UploadMediaCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ServiceManager;
import com.tencent.weworklocal.foundation.model.pb.WwAllconfig;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsWebFragment extends SuperFragment implements View.OnLongClickListener, DownloadListener, TopBarView.IOnButtonClickedListener {

    public enum ShareType{
        WWLT, WX, WWSC
    }

    public static class Param {
        public static final String KEY_FORCESHOWMOREACTION = "key_forceshowmoreaction";
        public static final String KEY_hidenRightMenuId = "KEY_hidenRightMenuId";
        public String title = "";
        public String urlString = "";
        public boolean hideCollect = true;
        public long agentId = 0;
        public int authType = 0;
        public boolean forceShowMoreAction = false;
        public int []hidenRightMenuId = null;
    }

    private long configAppId = 0;

    private WebViewMenuBuilder mMenuBuilder = null;
    private DropdownMenu mDropdownMenu = null;
    WwWebView mWebView = null;
    protected JsApiHandler mJsApiHandler = null;

    protected Bundle mBundle;
    private String mOriginalUrl = null;
    private String mUserAgent = null;
    private String mIcon = null;
    private Bitmap mPageReceivedIcon = null;
    private int jsapiStatusType = 0;
    private int jsapiColorResource = 0;
    Map<String, String> mRequestHeaders;// 预览图片时使用的请求头
    private AgentConfigManager mAgentConfigMgr;
    private long mConvId = 0;
    private I3rdJsInterface choseMedia = null;
    private I3rdJsInterface mCallBackJsapiInterface = null;

    private String mShareCallbackId;//share callback id
    private WwRichmessage.LinkMessage mCustomForwadMsg;
    private ShareType mCurrentShareType;

    public boolean mOpenWaterMask;

    protected Activity mActivity;

    private WebViewPermission mWebViewPermission;

    protected Context mContext;

    private void init3rdJsApi() {
        WebSettings settings = mWebView.getSettings();
        String UA = settings.getUserAgentString();

        WwLog.i("JsWebFragment", "init3rdJsApi UA", UA);
        UA = (UA != null ? UA : "");
        mUserAgent = UA;
        settings.setUserAgent(mUserAgent);

        WwUtil.WEBVIEW_USER_AGENT = mUserAgent;

        settings.setSupportMultipleWindows(false);

        /* 此处是各种JS接口了 */

        {
            {// 通用接口：日志相关
                mJsApiHandler.addJsInterface(new I3rdJsRunnable(mJsApiHandler, "log") {
                    @Override
                    protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, Bundle params) throws JSONException {
                        long startTime = System.currentTimeMillis();
                        WwLog.i("Wx3rdJsApi_LOG", params.getString("msg"));
                        report(configAppId, startTime, 0);
                        return RESULT_OK;

                    }
                });
            }

            {// 提前验证JS-API
                mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "preVerifyJSAPI") {
                    @Override
                    public void run(JsApiHandler handler, String callbackId, Bundle params) {
                        long startTime = System.currentTimeMillis();

                        String verifyAppId = params.getString("verifyAppId");
                        String verifySignature = params.getString("verifySignature");
                        String verifyNonceStr = params.getString("verifyNonceStr");
                        String verifyTimestamp = params.getString("verifyTimestamp");
                        String verifySignType = params.getString("verifySignType");
                        String[] jsApiList = params.getStringArray("verifyJsApiList");

                        WwLog.i("I3rdJsInterface", "ConstantsJSAPIFunc.FUNC_PRE_VERIFY_JSAPI, appid:", verifyAppId, verifySignature, verifyNonceStr,
                                verifyTimestamp, verifySignType, Arrays.toString(jsApiList));
                        if (jsApiList == null || jsApiList.length <= 0) {
                            notifyFail(callbackId, "jsapiList is empty");
                            report(configAppId, startTime, 1);
                            return;
                        }

                        updatePermissions(this, callbackId, jsApiList, params);
                        report(configAppId, startTime, 0);
                    }
                });
            }

            {// 通用接口：检查某个后台应用是否已经允许在页面调用JSAPI
                mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "agentConfig") {
                    @Override
                    public void run(JsApiHandler handler, final String callbackId, Bundle params) {
                        final long startTime = System.currentTimeMillis();

                        WwOpenapi.CheckJsAPIAppConfReq req = new WwOpenapi.CheckJsAPIAppConfReq();

                        String corpid = params.getString("corpid");
                        if (corpid != null) req.corpid = corpid.getBytes();

                        final String agentid = params.getString("agentid");
                        if (agentid != null) req.agentid = agentid.getBytes();

                        String timestamp = params.getString("timestamp");
                        if (timestamp != null) req.timestamp = timestamp.getBytes();

                        String nonceStr = params.getString("nonceStr");
                        if (nonceStr != null) req.noncestr = nonceStr.getBytes();

                        String signature = params.getString("signature");
                        if (signature != null) req.signature = signature.getBytes();

                        req.url = getTargetUrl().getBytes();

                        // 已允许调用JSAPI、离线应用或本地H5登录页时，先用缓存的应用详情直接确认
                        if ((WwSetting.ALLOW_JS_CALLS.get().booleanValue() && null != agentid)
                                || currentIsOfflineApp() || JsApiHandler.isLocalH5Login(mWebView.getUrl())) {
                            ServiceManager serviceManager = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager();
                            final long agentOpenId = Long.valueOf(agentid);
                            final byte[] appDetailBytes = serviceManager.getOpenApiService().GetCachedNewOneCorpAppDetailByAgentId(agentOpenId);
                            WwOpenapi.WSNewCorpAppDetail app = null;
                            try {
                                app = WwOpenapi.WSNewCorpAppDetail.parseFrom(appDetailBytes);
                            } catch (Exception e) {
                            }

                            WwLog.i("I3rdJsInterface", "CheckJSAPIAppConf agentId:" + agentOpenId + ", app is null: " + (app == null));

                            if (app != null && app.appOpenId == agentOpenId) {
                                mAgentConfigMgr.addConfig(app.appId);
                                notifySuccess(callbackId, null);
                                WwLog.i("I3rdJsInterface", "CheckJSAPIAppConf onResult", app.appId);
                                report(configAppId, startTime, 0);
                                return;
                            }
                        }

                        WwLog.i("I3rdJsInterface", "CheckJSAPIAppConf req=", req);
                        OpenApiEngine.CheckJSAPIAppConf(req, new CheckJSAPIAppConfCallback() {
                            @Override
                            public void onResult(int errCode, long appId, long localWWErrcode) {
                                WwLog.i("I3rdJsInterface", "CheckJSAPIAppConf onResult", errCode);
                                if (errCode != 0) {
                                    notifyFail(callbackId);
                                    report(configAppId, startTime, errCode);
                                    return;
                                }

                                Uri.parse(getTargetUrl()).getHost();

                                mAgentConfigMgr.addConfig(appId);
                                notifySuccess(callbackId, null);
                                report(configAppId, startTime, 0);
                            }
                        });
                    }
                });
            }

            {// 通用接口：是否支持某JSAPI
                mJsApiHandler.addJsInterface(new I3rdJsRunnable(mJsApiHandler, "checkJsApi") {
                    @Override
                    protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, Bundle params) throws JSONException {
                        long startTime = System.currentTimeMillis();

                        String[] jsApiList = params.getStringArray("jsApiList");
                        if (jsApiList == null || jsApiList.length <= 0) {
                            fail("checkJsApi param is empty");
                            report(configAppId, startTime, 1);
                            return RESULT_CANCEL;
                        }

                        JSONObject checkResult = new JSONObject();
                        for (String apiName : jsApiList) {
                            checkResult.put(apiName, filter(apiName));
                        }

                        Map<String, Object> ret = new HashMap<>();
                        ret.put("checkResult", checkResult.toString());

                        report(configAppId, startTime, 0);
                        return ret;
                    }

                    private boolean filter(String api) {
                        if (TextUtil.isNullOrEmptyWithTrim(api)) {
                            return false;
                        }

                        boolean ret = !Wx3rdJsApi.unsupportedApiList.contains(api) && mWebViewPermission.getJsPerm().canJsCall(api);
                        return ret;
                    }
                });
            }

        }

        {// 接口：微信式本地资源Id获取真实文件路径
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "getLocalResPath") {
                @Override
                public void run(final JsApiHandler handler, final String callbackId, final Bundle params) {
                    final long startTime = System.currentTimeMillis();

                    String localId = params.getString("localId");
                    // localId 可能是 ["..."] 形式的数组字符串
                    WwLog.d("I3rdJsInterface", "getLocalResPath localId : ", localId);
                    if (localId != null && localId.startsWith("[\"") && localId.endsWith("\"]")) {
                        localId = localId.substring(2, localId.length() - 2).replace("\\/", "/");
                    }
                    WwLog.d("I3rdJsInterface", "getLocalResPath localId after fix : ", localId);
                    String filePath = WebImageResponse.toImagePath(localId);
                    WwLog.d("I3rdJsInterface", "localId toImagePath : ", filePath);
                    if (filePath == null || filePath.equals(localId)) {
                        filePath = WebFileResponse.toFilePath(localId);
                        WwLog.d("I3rdJsInterface", "localId toFilePath : ", filePath);
                    }

                    if (filePath == null || filePath.isEmpty() || filePath.equals(localId)) {
                        DialogUtil.dissmissProgress(mContext);
                        notifyFail(callbackId, "bad localId : " + localId);
                        report(configAppId, startTime, 1);
                        return;
                    }

                    notifySuccess(callbackId, newParam("localResPath", filePath));
                    report(configAppId, startTime, 0);
                }
            });
        }

        {// 接口：微信式本地资源Id获取真实Base64数据
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "getLocalImgData") {
                @Override
                public void run(final JsApiHandler handler, final String callbackId, final Bundle params) {
                    final long startTime = System.currentTimeMillis();

                    String localId = params.getString("localId");
                    WwLog.d("I3rdJsInterface", "getLocalImgData", localId);
                    // localId 可能是 ["..."] 形式的数组字符串
                    if (localId != null && localId.startsWith("[\"") && localId.endsWith("\"]")) {
                        localId = localId.substring(2, localId.length() - 2).replace("\\/", "/");
                    }
                    WwLog.d("I3rdJsInterface", "getLocalImgData localId after fix: ", localId);
                    final String filePath = WebImageResponse.toImagePath(localId);
                    if (filePath == null) {
                        DialogUtil.dissmissProgress(mContext);
                        notifyFail(callbackId, "bad localId:" + localId);
                        report(configAppId, startTime, 1);
                        return;
                    }

                    File file = new File(filePath);
                    WwLog.d("I3rdJsInterface", "getLocalImgData", "file exist", file.exists(), file.length());
                    long fileSize = file.length();
                    if (fileSize > 1024 * 1024 * 5) {// 图片大小上限 5MB
                        notifyFail(callbackId, "imageFileTooLarge");
                        report(configAppId, startTime, 1);
                        return;
                    }
                    ThreadUtils.runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            final byte[] data = FileUtil.readFile(filePath);
                            if (null == data || data.length <= 0) {
                                notifyFail(callbackId, "file corrupt");
                                report(configAppId, startTime, 1);
                                return;
                            }
                            long enStart = System.currentTimeMillis();
                            String prefix = "data:image/png;base64, ";
                            String ext = FileUtil.getFileExtName(filePath).toLowerCase();
                            if (ext.equals("png")) {
                                prefix = "data:image/png;base64, ";
                            } else if (ext.equals("jpg") || ext.equals("jpeg")) {
                                prefix = "data:image/jpeg;base64, ";
                            }
                            final String base64Str = prefix + Base64.encodeToString(data, Base64.DEFAULT);
                            WwLog.d("I3rdJsInterface", "getLocalImgData", "encode finished, cost: ", (System.currentTimeMillis() - enStart));
                            WwLog.d("I3rdJsInterface", "getLocalImgData", "encode finished, len: ", base64Str.length(), base64Str);

                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifySuccess(callbackId, newParam("localData", base64Str));
                                    report(configAppId, startTime, 0);
                                }
                            });

                        }
                    });
                }
            });
        }

        {// 接口：微信式拍照和选取相册
            mJsApiHandler.addJsInterface(choseMedia = new I3rdJsInterface(mJsApiHandler, "chooseImage") {
                @Override
                public void run(final JsApiHandler handler, final String callbackId, final Bundle params) {
                    final long startTime = System.currentTimeMillis();

                    int choice = JsUtil.getInteger(params, "count", 9);

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_chooseImage", 1);

                    int sourceType = 0; // 0: 相册, 1: 直接拍照
                    boolean enableCamera = true;// 相册中是否提供拍照入口
                    try {
                        List<String> sourceTypes = Arrays.asList(params.getStringArray("sourceType"));
                        if (!sourceTypes.contains("camera")) {
                            sourceType = 0; // directly album
                            enableCamera = false;
                        } else if (!sourceTypes.contains("album")) {
                            sourceType = 1; // directly camera
                        } else {
                            sourceType = 0; // album with camera
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    int sizeType = 0; // 0: 默认, 1: 压缩, 2: 原图
                    try {
                        List<String> sizeTypes = Arrays.asList(params.getStringArray("sizeType"));
                        if (sizeTypes.contains("compressed") && !sizeTypes.contains("original")) {
                            sizeType = 1; // compressed
                        } else if (!sizeTypes.contains("compressed") && sizeTypes.contains("original")) {
                            sizeType = 2; // original
                        } else {
                            sizeType = 0; // default
                        }
                    } catch (Throwable e) {
                        e.printStackTrace(); // usually it's a String instead of StringArray.
                        try {
                            String sizeTypes = params.getString("sizeType");
                            if (sizeTypes.contains("compressed") && !sizeTypes.contains("original")) {
                                sizeType = 1; // compressed
                            } else if (!sizeTypes.contains("compressed") && sizeTypes.contains("original")) {
                                sizeType = 2; // original
                            } else {
                                sizeType = 0; // default
                            }
                        } catch (Throwable e2) {
                            e2.printStackTrace();
                        }
                    }

                    if (mBundle == null) {
                        mBundle = new Bundle();
                    }

                    mBundle.putString("save_key_callback_id", callbackId);
                    mBundle.putInt("save_key_compress_mode", sizeType);

                    double compressRate = JsUtil.getDouble(params, "quality", 0.75);
                    mBundle.putDouble("save_key_compress_rate", compressRate);

                    if (sourceType != 0) {
                        if (WeworkUtil.checkVoip(true)) {
                            notifyFail(callbackId);
                            report(configAppId, startTime, 1);
                            return;
                        }
                        PermissionUtils.checkCameraPermission(new PermissionUtils.IPermissionCallback() {
                            @Override
                            public void call(boolean granted) {
                                if (granted) {
                                    final String filePath = FileUtil.getRootSubDirPath("camera") + "." + System.currentTimeMillis() + "_temp.jpg";
                                    mBundle.putString("save_js_take_photo_path", filePath);
                                    WeworkUtil.addPhotoFromCamera(JsWebFragment.this, TakePhotoUtil.create(), mBundle, 1105);
                                    report(configAppId, startTime, 0);
                                } else {
                                    ToastUtil.showToast(com.veltevio.wxwork.R.string.tip_camera_openfail, 0);
                                }
                            }
                        });
                    } else {
                        CustomAlbumActivity.selectMediaForResult(getActivity(), 1104, choice, sizeType, compressRate, enableCamera, true);
                        report(configAppId, startTime, 0);
                    }
                }
            });
        }

        {// 接口：微信式媒体预览查看
            final I3rdJsRunnable imagePreviewInterface = new I3rdJsRunnable(mJsApiHandler, "imagePreview") {
                @Override
                protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, Bundle params) throws JSONException {
                    final long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_previewImage", 1);

                    String current = params.getString("current");
                    String[] urls = params.getStringArray("urls");
                    String[] hidePreviewMenuList = params.getStringArray("hidePreviewMenuList");
                    if (urls == null || urls.length <= 0) {
                        fail("previewImage urls is empty");
                    }

                    int startIndex = 0;
                    for (int i = 0; i < urls.length && null != current; i++) {
                        if (current.equalsIgnoreCase(urls[i])) {
                            startIndex = i;
                            break;
                        }
                    }

                    String[] localUrls = WebImageResponse.toImagePath(urls);
                    if (null == mRequestHeaders) {
                        mRequestHeaders = new HashMap<>();
                    }
                    if (mRequestHeaders.isEmpty()) {
                        mRequestHeaders.put("User-Agent", mUserAgent);
                    }
                    ShowImageController.startActivityFromJsApi(hidePreviewMenuList, localUrls, new Gson().toJson(mRequestHeaders), startIndex, 11, mOpenWaterMask);

                    report(configAppId, startTime, 0);
                    return RESULT_OK;
                }
            };

            mJsApiHandler.addJsInterface("previewImage", imagePreviewInterface);
            mJsApiHandler.addJsInterface("imagePreview", imagePreviewInterface);

            mJsApiHandler.addJsInterface("previewFile", new JsRunnable() {
                @Override
                protected boolean run(Bundle params) {
                    final long startTime = System.currentTimeMillis();

                    String url = params.getString("url");
                    String name = params.getString("name");
                    String[] hidePreviewMenuList = params.getStringArray("hidePreviewMenuList");
                    int size = JsUtil.getInteger(params, "size", 0);
                    WwLog.w("JsWebFragment", "previewFile url=", url,
                            " name=", name,
                            " size=", size);
                    if (TextUtil.isNullOrEmptyWithTrim(url)) {
                        report(configAppId, "previewFile", startTime, 1);
                        return false;
                    }
                    if (size <= 0) {
                        report(configAppId, "previewFile", startTime, 1);
                        return false;
                    }
                    if (TextUtil.isNullOrEmptyWithTrim(name)) {
                        name = url.substring(url.lastIndexOf('/') + 1);
                    } else {
                        int i = name.lastIndexOf('/');
                        if (i >= 0) {
                            name = name.substring(i + 1);
                        }
                    }
                    String referer = mWebView.getUrl();
                    if (!url.startsWith("http")) {
                        try {
                            URL u = new URL(referer);
                            URL u2 = new URL(u.getProtocol(), u.getHost(), url);
                            url = u2.toString();
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                    WwLog.w("JsWebFragment", "previewFile url=", url, " referer=", referer);
                    if (!url.startsWith("http")) {
                        report(configAppId, "previewFile", startTime, 1);
                        return false;
                    }

                    AppInteractHelper.startFilePreview(getActivity(), name, url, size, url, referer, mOpenWaterMask, hidePreviewMenuList, false, true);
                    WwLog.w("JsWebFragment", "previewFile halfway done.");

                    report(configAppId, "previewFile", startTime, 0);
                    return true;
                }
            });
        }

        {// 接口：微信式上传图片
            mJsApiHandler.addJsInterface("uploadImage", new I3rdJsInterface(mJsApiHandler, "uploadImage") {
                @Override
                public void run(JsApiHandler handler, final String callbackId, final Bundle params) {
                    final long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_uploadImage", 1);

                    String localId = params.getString("localId");
                    boolean isShowProgressTips = 1 == JsUtil.getInteger(params, "isShowProgressTips", 1);
                    if (isShowProgressTips) {
                        DialogUtil.showProgress(mContext, WwUtil.getString(com.veltevio.wxwork.R.string.comm_uploading));
                    }

                    String filePath = WebImageResponse.toImagePath(localId);
                    if (filePath == null) {
                        DialogUtil.dissmissProgress(mContext);
                        notifyFail(callbackId, "bad localId:" + localId);
                        report(configAppId, startTime, 1);
                        return;
                    }

                    WwOpenapi.JsApiUploadMediaReq req = new WwOpenapi.JsApiUploadMediaReq();
                    req.mediaData = FileUtil.readFile(filePath);
                    if (null == req.mediaData || req.mediaData.length <= 0) {
                        notifyFail(callbackId, "file corrupt");
                        report(configAppId, startTime, 1);
                        return;
                    }

                    req.mediaSize = req.mediaData.length;
                    req.mediaName = FileUtil.getFileName(filePath).getBytes();
                    req.mediaType = "image".getBytes();

                    OpenApiEngine.UploadMedia(req, new UploadMediaCallback() {
                        @Override
                        public void onResult(final int err, final String serverId) {

                            DialogUtil.dissmissProgress(mContext);
                            if (err == 0 && !TextUtils.isEmpty(serverId)) {
                                Map<String, Object> result = new HashMap<>();
                                result.put("serverId", serverId);
                                notifySuccess(callbackId, result);
                                report(configAppId, startTime, 0);
                            } else {
                                notifyFail(callbackId, "upload fail");
                                report(configAppId, startTime, 1);
                            }

                        }
                    });
                }
            });
        }

        {// 接口：微信式下载图片
            mJsApiHandler.addJsInterface("downloadImage", new I3rdJsInterface(mJsApiHandler, "downloadImage") {
                @Override
                public void run(JsApiHandler handler, final String callbackId, Bundle params) {
                    final long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_downloadImage", 1);

                    String serverId = params.getString("serverId");
                    if (TextUtils.isEmpty(serverId)) {
                        notifyFail(callbackId, "invalid serverid");
                        report(configAppId, startTime, 1);
                        return;
                    }

                    boolean isShowProgressTips = 1 == JsUtil.getInteger(params, "isShowProgressTips", 1);
                    if (isShowProgressTips) {
                        DialogUtil.showProgress(mContext, WwUtil.getString(com.veltevio.wxwork.R.string.comm_downloading));
                    }

                    WwOpenapi.JsApiDownloadMediaReq req = new WwOpenapi.JsApiDownloadMediaReq();
                    req.imageId = serverId.getBytes();
                    OpenApiEngine.DownloadMedia(req, new DownloadMediaCallback() {
                        @Override
                        public void onResult(final int err, final byte[] resultBytes) {

                            DialogUtil.dissmissProgress(mContext);
                            WwOpenapi.JsApiDownloadImageRsp rsp = null;
                            try {
                                rsp = WwOpenapi.JsApiDownloadImageRsp.parseFrom(resultBytes);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            if (null == rsp) {
                                notifyFail(callbackId, "download fail");
                                report(configAppId, startTime, err);
                                return;
                            }

                            if (null == rsp.mediaData || rsp.mediaData.length <= 0) {
                                notifyFail(callbackId, "invalid data");
                                report(configAppId, startTime, err);
                                return;
                            }

                            String mediaName = StringUtil.getStringFromUTF8ByteString(rsp.mediaName);
                            String imagePath = FileDownloadEngine.getDownloadFilePath(TextUtils.isEmpty(mediaName) ? "" + System.currentTimeMillis() : mediaName);
                            boolean result = FileUtil.writeFile(imagePath, rsp.mediaData);
                            if (result) {
                                Map<String, Object> extra = new HashMap<>();
                                extra.put("localId", WebImageResponse.toLocalId(imagePath));
                                notifySuccess(callbackId, extra);
                            } else {
                                notifyFail(callbackId, "save fail");
                            }
                            report(configAppId, startTime, err);
                        }
                    });
                }
            });
        }

        {// 接口：微信式关闭当前页面
            mJsApiHandler.addJsInterface(new I3rdJsRunnable(mJsApiHandler, "closeWindow") {
                @Override
                protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, Bundle params) throws Exception {
                    long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_closeWindow", 1);

                    finish();

                    report(configAppId, startTime, 0);
                    return RESULT_OK;
                }
            });
        }

        {// 接口：微信式打开地图，查看地点
            mJsApiHandler.addJsInterface(new I3rdJsRunnable(mJsApiHandler, "openLocation") {
                @Override
                protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, Bundle params) throws Exception {
                    long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_openLocation", 1);

                    ShowLocationActivity.OpenLocation location = new ShowLocationActivity.OpenLocation();
                    location.latitude = JsUtil.getFloat(params, "latitude", 0.0F);
                    location.longitude = JsUtil.getFloat(params, "longitude", 0.0F);
                    location.name = params.getString("name");
                    location.address = params.getString("address");
                    location.scale = JsUtil.getInteger(params, "scale", 15);
                    location.scale = location.scale <= 0 ? 15 : location.scale;
                    location.scale = ShowLocationActivity.mapZoomMapController2TencentMap(location.scale);

                    location.infoUrl = params.getString("infoUrl");

                    if (location.checkInvalid()) {
                        fail("check latitude, longitude or scale first?");
                    }

                    Activity activity = getActivity();

                    activity.startActivity(ShowLocationActivity.obtainIntent(activity, 4, location));

                    report(configAppId, startTime, 0);
                    return RESULT_OK;
                }
            });
        }

        {// 接口：微信式获取当前地点信息
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "geoLocation") {
                private RequestLocationSession session = null;

                @Override
                public void run(JsApiHandler handler, final String callbackId, Bundle params) {
                    final long startTime = System.currentTimeMillis();
                    WwLog.d("I3rdJsInterface", "geoLocation start");

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_getLocation", 1);

                    final String type = params.getString("type");
                    int mapType = 0;
                    if (TextUtil.equalsString(type, "wgs84")) {
                        mapType = 0;
                    } else if (TextUtil.equalsString(type, "gcj02")) {
                        mapType = 1;
                    }
                    final int coordinateType = mapType;

                    boolean offlineMode = false;
                    try {
                        offlineMode = params.getBoolean("offlineMode", false);
                    } catch (Exception e) {
                    }

                    try {
                        final int gpsStatus = LocationHelper.checkGPSAvailable();

                        if (offlineMode) {
                            boolean GPSOpen = false;
                            WwLog.i("I3rdJsInterface", "start GPS request location...");
                            switch (gpsStatus) {
                                case -1:// 权限不足
                                    ToastUtil.showToast(com.veltevio.wxwork.R.string.attendance_no_permission_location, 0);
                                    break;
                                case 0:// gps状态不可用
                                    ToastUtil.showToast(com.veltevio.wxwork.R.string.attendance_gps_open_tip, 0);
                                    break;
                                default:
                                    GPSOpen = true;
                                    break;
                            }

                            if (!GPSOpen) {
                                notifyFail(callbackId, "getLocation fail");
                                report(configAppId, startTime, 1);
                            } else {
                                RequestSysLocationSession.newInstance().requestSelfLocation(new RequestSysLocationSession.OnLocationCallback() {
                                    @Override
                                    public void onRequestLocationStatus(int status) {
                                        if (2 == status) {
                                            notifyFail(callbackId, "getLocation fail , time out");
                                            report(configAppId, startTime, 1);
                                        }
                                    }

                                    @Override
                                    public void onLocationResult(Location location) {
                                        if (null == location) {
                                            WwLog.d("I3rdJsInterface", "getLocation fail , location is null");
                                            notifyFail(callbackId, "getLocation fail");
                                            report(configAppId, startTime, 1);
                                            return;
                                        }

                                        Map<String, Object> extra = new HashMap<>();
                                        extra.put("latitude", location.getLatitude());
                                        extra.put("longitude", location.getLongitude());

                                        extra.put("speed", location.getSpeed());// float, 速度，以米/每秒计
                                        extra.put("accuracy", location.getAccuracy());// float, 位置精度

                                        extra.put("gps_status", gpsStatus);

                                        WwLog.d("I3rdJsInterface", "getLocation succ :", extra.toString());
                                        notifySuccess(callbackId, extra);
                                        report(configAppId, startTime, 0);
                                    }
                                });
                            }
                            return;
                        }

                        RequestLocationSession.Param reqParam = new RequestLocationSession.Param();

                        session = RequestLocationSession.newInstance(reqParam);

                        session.setCoordinateType(coordinateType);
                        WwLog.i("I3rdJsInterface:jdoe", "start request location...");
                        session.requestSelfLocation(new RequestLocationSession.OnLocationCallback() {
                            @Override
                            public void onLocationResult(TencentLocation mLocation, int errorNumber, String errorString) {

                                try {
                                    if (errorNumber == 0) {
                                        Map<String, Object> extra = new HashMap<>();
                                        extra.put("latitude", mLocation.getLatitude());
                                        extra.put("longitude", mLocation.getLongitude());

                                        extra.put("speed", mLocation.getSpeed());// float, 速度，以米/每秒计
                                        extra.put("accuracy", mLocation.getAccuracy());// float, 位置精度

                                        extra.put("gps_status", gpsStatus);

                                        notifySuccess(callbackId, extra);
                                        report(configAppId, startTime, 0);
                                    } else {
                                        notifyFail(callbackId, "getLocation fail");
                                    }
                                } catch (Exception e) {
                                    WwLog.w("I3rdJsInterface", "onLocationChanged err: ", e);

                                    notifyFail(callbackId, "getLocation response error");
                                    report(configAppId, startTime, 1);
                                } finally {
                                    session = null;
                                }
                            }

                            @Override
                            public void onRequestLocationStatus(int locateStatus) {
                            }
                        });
                    } catch (Throwable e) {
                        WwLog.w("I3rdJsInterface", "requestLocationUpdates err: ", e);

                        notifyFail(callbackId, "getLocation request fail");
                        report(configAppId, startTime, 1);
                    }

                }
            });
        }

        {// 接口：微信式扫描二维码和一维码
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "scanQRCode") {

                @Override
                public void run(JsApiHandler handler, final String callbackId, final Bundle params) {
                    final long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_scanQRCode", 1);

                    final int needResult = JsUtil.getInteger(params, "needResult", 0);

                    String scanTypeLegacy = params.getString("scanType");// deprecated
                    int scanType = 0;// 1: 二维码, 2: 条形码
                    try {
                        List<String> scanTypes = Arrays.asList(params.getStringArray("scanType"));
                        scanType |= scanTypes.contains("qrCode") ? 1 : 0;
                        scanType |= scanTypes.contains("barCode") ? 2 : 0;
                    } catch (Throwable e) {
                    }
                    try {
                        if (scanTypeLegacy != null) {
                            scanType |= scanTypeLegacy.contains("qrCode") ? 1 : 0;
                            scanType |= scanTypeLegacy.contains("barCode") ? 2 : 0;
                        }
                    } catch (Throwable e) {
                    }

                    if (WeworkUtil.checkVoip(true)) {
                        notifyFail(callbackId);
                        report(configAppId, startTime, 1);
                        return;
                    }

                    String desc = params.getString("desc");
                    startActivity(QRScannerActivity.obtainQRScannerIntent(scanType, desc, new QRScannerActivity.OnQrScanResultListener() {
                        @Override
                        public void onScanResult(String qrString) {
                            WwLog.log(1, "I3rdJsInterface", "onScanResult: qrString", qrString, "needResult", needResult, "callbackId", callbackId);
                            if (needResult == 0) {
                                ScanHelper scanHelper = new ScanHelper(getActivity());
                                if (scanHelper.handleDecode(qrString)) {
                                } else if (qrString.startsWith("zipapp://appid.")) {
                                    WwLog.i("I3rdJsInterface", "ScanQRCode onScanResult, is a zipapp url");
                                    String realScanCode = qrString.substring("zipapp://appid.".length());
                                    final String agentIdStr = realScanCode.substring(0, realScanCode.indexOf("/"));
                                    OpenApiEngine.fetchAppInfoByAgentId(Long.parseLong(agentIdStr), new OpenApiEngine.IFetchAppInfoCallback() {
                                        @Override
                                        public void onFetchAppInfo(AppItemData appItemData) {
                                            if (null != appItemData) {
                                                MultiWindows.WindowExtra extra = ZipAppManager.INSTANCE.getWindowExtra(String.valueOf(appItemData.appOpenId), qrString);
                                                MultiWindows.INSTANCE.checkUpdateAndStartWidget(appItemData, extra, ((FragmentActivity) mActivity));
                                            } else {
                                                WwLog.e("I3rdJsInterface", "scanQRCode fetchAppInfo return null zipapp");
                                                QrScanResultActivity.start(mContext, getString(com.veltevio.wxwork.R.string.no_zipapp));
                                            }
                                        }
                                    });
                                } else if (StringUtil.isFullMatch(Patterns.WEB_URL, qrString)) {
                                    // 网址交由 OpenApiEngine 打开
                                    OpenApiEngine.startOpenApiUrl("", qrString, 0);
                                } else {
                                    // 其他内容展示扫描结果
                                    QrScanResultActivity.start(mContext, qrString);
                                }
                                notifySuccess(callbackId, null);
                            } else {
                                Map<String, Object> extra = new HashMap<>();
                                extra.put("resultStr", qrString);
                                notifySuccess(callbackId, extra);
                            }
                        }

                        @Override
                        public void onCancel() {
                            notifyCancel(callbackId);
                        }
                    }));
                    report(configAppId, startTime, 0);
                }
            });
        }

        {// 接口：隐藏右上角菜单
            mJsApiHandler.addJsInterface(new I3rdJsRunnable(mJsApiHandler, "hideOptionMenu") {
                @Override
                protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, Bundle params) throws Exception {
                    long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_hideOptionMenu", 1);
                    mMenuBuilder.hideAllNonBaseMenuItem();
                    mDropdownMenu = null;

                    report(configAppId, startTime, 0);
                    return RESULT_OK;
                }
            });
        }

        {// 接口：显示右上角菜单
            mJsApiHandler.addJsInterface(new I3rdJsRunnable(mJsApiHandler, "showOptionMenu") {
                @Override
                protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, Bundle params) throws Exception {
                    long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_showOptionMenu", 1);
                    mMenuBuilder.showAllNonBaseMenuItem();
                    mDropdownMenu = null;

                    report(configAppId, startTime, 0);
                    return RESULT_OK;
                }
            });
        }

        {// 接口：隐藏非基本菜单项
            mJsApiHandler.addJsInterface(new I3rdJsRunnable(mJsApiHandler, "hideAllNonBaseMenuItem") {
                @Override
                protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, Bundle params) throws Exception {
                    long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_hideAllNonBaseMenuItem", 1);
                    mMenuBuilder.hideAllNonBaseMenuItem();
                    mDropdownMenu = null;

                    report(configAppId, startTime, 0);
                    return RESULT_OK;
                }
            });
        }

        {// 接口：显示所有非基本菜单项
            mJsApiHandler.addJsInterface(new I3rdJsRunnable(mJsApiHandler, "showAllNonBaseMenuItem") {
                @Override
                protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, Bundle params) throws Exception {
                    long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_showAllNonBaseMenuItem", 1);
                    mMenuBuilder.showAllNonBaseMenuItem();
                    mDropdownMenu = null;

                    report(configAppId, startTime, 0);
                    return RESULT_OK;
                }
            });
        }

        {// 接口：批量显示右上角菜单
            mJsApiHandler.addJsInterface(new I3rdJsRunnable(mJsApiHandler, "showMenuItems") {
                @Override
                protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, Bundle params) throws Exception {
                    long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_showMenuItems", 1);
                    String[] menuList = params.getStringArray("menuList");
                    mMenuBuilder.setMenuItem(Wx3rdJsApi.mapJsMenu(menuList));
                    mDropdownMenu = null;

                    report(configAppId, startTime, 0);
                    return RESULT_OK;
                }
            });
        }

        {// 接口：批量隐藏右上角菜单
            mJsApiHandler.addJsInterface(new I3rdJsRunnable(mJsApiHandler, "hideMenuItems") {
                @Override
                protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, Bundle params) throws Exception {
                    long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_hideMenuItems", 1);
                    String[] menuList = params.getStringArray("menuList");
                    mMenuBuilder.removeMenuItem(Wx3rdJsApi.mapJsMenu(menuList));
                    mDropdownMenu = null;

                    report(configAppId, startTime, 0);
                    return RESULT_OK;
                }
            });
        }

        {// 接口：发送给朋友，同时处理转发、收藏和分享到微信的菜单
            final I3rdJsMenuInterface[] ijmis = new I3rdJsMenuInterface[]{null};
            mJsApiHandler.addJsInterface(ijmis[0] = new I3rdJsMenuInterface(mJsApiHandler, "sendAppMessage",
                    mMenuBuilder, "menu:share:appmessage") {
                @Override
                public void onMenuItemClick(JsApiHandler handler, String callbackId, Bundle params, WebViewMenuBuilder builder) {
                    long startTime = System.currentTimeMillis();

                    if (mCurrentShareType != ShareType.WX) {
                        if (needTransferWebInnerForward(link)) {
                            link = getWebInnerForwardUrl(mOriginalUrl, link);
                        }
                        link = getUnSupportUrl(link);
                    }

                    String url = mWebView.getUrl();
                    if (null != imgUrl && !imgUrl.startsWith("http")) {
                        try {
                            URL u = new URL(url);
                            URL u2 = new URL(u.getProtocol(), u.getHost(), imgUrl);
                            imgUrl = u2.toString();
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                    String shareBackImgUrl = TextUtils.isEmpty(imgUrl) ? mIcon : imgUrl;
                    shareBackImgUrl = shareBackImgUrl != null ? shareBackImgUrl : "";
                    mCustomForwadMsg = null;
                    WwRichmessage.LinkMessage msg = new WwRichmessage.LinkMessage();
                    try {
                        msg.title = com.tencent.android.support.util.StringUtil.utf8Bytes(title);
                        msg.linkUrl = com.tencent.android.support.util.StringUtil.utf8Bytes(link);
                        msg.description = com.tencent.android.support.util.StringUtil.utf8Bytes(desc);
                        msg.imageUrl = com.tencent.android.support.util.StringUtil.utf8Bytes(shareBackImgUrl);
                        mCustomForwadMsg = msg;
                    } catch (Exception e) {
                        Log.w("JsWebFragment", "getPageShareLinkMessage err", e);
                    }

                    if (mCurrentShareType == ShareType.WX) {
                        ShareUtil.shareToWechat(mContext, link, title, desc, shareBackImgUrl,
                                mPageReceivedIcon, false, new ShareUtil.OnShareCallback() {
                                    @Override
                                    public void onSuccess() {
                                        notifySuccess(callbackId, null);
                                        report(configAppId, startTime, 0);
                                    }

                                    @Override
                                    public void onCancel() {
                                        notifyCancel(callbackId);
                                        report(configAppId, startTime, 1);
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        notifyFail(callbackId, msg);
                                        report(configAppId, startTime, 1);
                                    }
                                });
                        WXEntryActivity.isSuccessFlag = -2;
                    } else if (mCurrentShareType == ShareType.WWSC) {
                        onFavorite();
                        report(configAppId, startTime, 0);
                    } else if (mCurrentShareType == ShareType.WWLT) {
                        builder.onForward(new WebViewMenuBuilder.IGetPageShareLinkMessageCallback() {

                            @Override
                            public WwRichmessage.LinkMessage getPageShareLinkMessage() {
                                return mCustomForwadMsg;
                            }

                            @Override
                            public void onSuccess() {
                                notifySuccess(callbackId, null);
                                report(configAppId, startTime, 0);
                            }

                            @Override
                            public void onCancel() {
                                notifyCancel(callbackId);
                                report(configAppId, startTime, 1);
                            }

                            @Override
                            public void onFail() {
                                notifyFail(callbackId);
                                report(configAppId, startTime, 1);
                            }
                        });
                    }
                }

                @Override
                public boolean onInterruptMenuItemClick(WebViewMenuBuilder builder, int index) {
                    long startTime = System.currentTimeMillis();

                    WwLog.w("JsWebFragment", "onInterruptMenuItemClick: ", index);

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_onMenuShareAppMessage", 1);

                    // 清除checkRegister
                    mJsApiHandler.removeJsInterface("checkRegister");

                    if (canJsCall("sendAppMessage")) {
                        mCurrentShareType = ShareType.WWLT;
                        sendEvent();
                    } else {
                        // 转发聊天
                        onForwardMsg();
                    }
                    report(configAppId, startTime, 0);
                    return true;
                }
            });

            mMenuBuilder.addOnInterruptMenuItemClickListener(2003, new WebViewMenuBuilder.IOnInterruptMenuItemClickListener() {
                @Override
                public boolean onInterruptMenuItemClick(WebViewMenuBuilder builder, int index) {
                    if (ijmis[0].canJsCall("sendAppMessage")) {
                        mCurrentShareType = ShareType.WWSC;
                        ijmis[0].sendEvent();
                    } else {
                        onFavorite();
                    }
                    return true;
                }
            });

            {// 接口：分享到微信
                final I3rdJsMenuInterface ijmi = new I3rdJsMenuInterface(mJsApiHandler, "shareWechat",
                        mMenuBuilder, "menu:share:wechat") {
                    @Override
                    public void onMenuItemClick(JsApiHandler handler, String callbackId, Bundle params, WebViewMenuBuilder builder) {
                        long startTime = System.currentTimeMillis();

                        String shareBackImgUrl = TextUtils.isEmpty(imgUrl) ? mIcon : imgUrl;

                        link = getWebInnerForwardUrl(mOriginalUrl, link);
                        link = getUnSupportUrl(link);

                        ShareUtil.shareToWechat(mContext, link, title, desc, shareBackImgUrl,
                                mPageReceivedIcon, false, null);
                        WXEntryActivity.isSuccessFlag = -2;
                        mShareCallbackId = callbackId;
                        report(configAppId, startTime, 0);
                    }

                    @Override
                    public boolean onInterruptMenuItemClick(WebViewMenuBuilder builder, int index) {
                        long startTime = System.currentTimeMillis();
                        WwLog.w("JsWebFragment", "onInterruptMenuItemClick: ", index);

                        StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_onMenuShareWechat", 1);


                        // 清除checkRegister
                        mJsApiHandler.removeJsInterface("checkRegister");


                        if (canJsCall("sendAppMessage")) {
                            mCurrentShareType = ShareType.WX;
                            ijmis[0].sendEvent();
                        } else if (canJsCall("shareWechat")) {
                            sendEvent();
                        } else {
                            // 如果没有JS接口回调，就走本地分享
                            ShareUtil.shareToWechat(mContext, getUnSupportUrl(getTargetUrl()),
                                    getWebTitle(), getWebDescription(), mIcon,
                                    mPageReceivedIcon, false, null);
                        }
                        report(configAppId, startTime, 0);
                        return true;
                    }
                };
                mJsApiHandler.addJsInterface(ijmi);
            }

            {// 接口：分享到朋友圈
                final I3rdJsMenuInterface ijmi = new I3rdJsMenuInterface(mJsApiHandler, "shareTimeline",
                        mMenuBuilder, "menu:share:timeline") {
                    @Override
                    public void onMenuItemClick(JsApiHandler handler, String callbackId, Bundle params, WebViewMenuBuilder builder) {
                        long startTime = System.currentTimeMillis();
                        String shareBackImgUrl = TextUtils.isEmpty(imgUrl) ? mIcon : imgUrl;
                        link = getUnSupportUrl(link);

                        ShareUtil.shareToWechat(mContext, link, title, desc, shareBackImgUrl,
                                mPageReceivedIcon, true, new ShareUtil.OnShareCallback() {
                                    @Override
                                    public void onSuccess() {
                                        notifySuccess(callbackId, null);
                                        report(configAppId, startTime, 0);
                                    }

                                    @Override
                                    public void onCancel() {
                                        notifyCancel(callbackId);
                                        report(configAppId, startTime, 1);
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        notifyFail(callbackId, "wechat not installed");
                                        report(configAppId, startTime, 1);
                                    }
                                });
                    }

                    @Override
                    public boolean onInterruptMenuItemClick(WebViewMenuBuilder builder, int index) {
                        long startTime = System.currentTimeMillis();
                        WwLog.w("JsWebFragment", "onInterruptMenuItemClick: ", index);

                        if (canJsCall("shareTimeline")) {
                            sendEvent();
                        } else {
                            ShareUtil.shareToWechat(mContext, getUnSupportUrl(getTargetUrl()),
                                    getWebTitle(), getWebDescription(), mIcon,
                                    mPageReceivedIcon, true, null);
                        }
                        report(configAppId, startTime, 0);
                        return true;
                    }
                };
                mJsApiHandler.addJsInterface(ijmi);
            }

            {// 接口：分享到QQ
                final I3rdJsMenuInterface ijmi = new I3rdJsMenuInterface(mJsApiHandler, "shareQQ",
                        mMenuBuilder, "menu:share:qq") {
                    @Override
                    public void onMenuItemClick(JsApiHandler handler, String callbackId, Bundle params, WebViewMenuBuilder builder) {
                        // 不支持分享到QQ，直接返回取消
                        long startTime = System.currentTimeMillis();

                        WwLog.w("JsWebFragment", "menu:share:qq", link, title, desc, imgUrl);

                        notifyCancel(callbackId);
                        report(configAppId, startTime, 0);
                    }
                };
                mJsApiHandler.addJsInterface(ijmi);
            }


            {// 接口：分享到QQ空间
                final I3rdJsMenuInterface ijmi = new I3rdJsMenuInterface(mJsApiHandler, "shareQZone",
                        mMenuBuilder, "menu:share:QZone") {
                    @Override
                    public void onMenuItemClick(JsApiHandler handler, String callbackId, Bundle params, WebViewMenuBuilder builder) {
                        // 不支持分享到QQ空间，直接返回取消
                        long startTime = System.currentTimeMillis();

                        WwLog.w("JsWebFragment", "menu:share:QZone", link, title, desc, imgUrl);

                        notifyCancel(callbackId);
                        report(configAppId, startTime, 0);
                    }
                };
                mJsApiHandler.addJsInterface(ijmi);
            }


            {// 接口：分享到微博
                final I3rdJsMenuInterface ijmi = new I3rdJsMenuInterface(mJsApiHandler, "shareWeiboApp",
                        mMenuBuilder, "menu:share:weiboApp") {
                    @Override
                    public void onMenuItemClick(JsApiHandler handler, String callbackId, Bundle params, WebViewMenuBuilder builder) {
                        long startTime = System.currentTimeMillis();

                        WwLog.w("JsWebFragment", "menu:share:weiboApp", link, title, desc, imgUrl);

                        notifyCancel(callbackId);
                        report(configAppId, startTime, 0);
                    }
                };
                mJsApiHandler.addJsInterface(ijmi);
            }

        }

        // 接口：微信式录音
        final VoiceRecordJsInterface voiceRecordJsInterface = new VoiceRecordJsInterface(mJsApiHandler, "startRecord");
        mJsApiHandler.addJsInterface(voiceRecordJsInterface);
        {// 接口：开始语音缓冲录音
            mJsApiHandler.addJsInterface(new startRecordVoiceBufferInterface(mJsApiHandler, "startRecordVoiceBuffer"));
        }
        {// 接口：结束语音缓冲录音，与startRecordVoiceBuffer接口配合使用
            mJsApiHandler.addJsInterface(new stopRecordVoiceBufferInterface(mJsApiHandler, "stopRecordVoiceBuffer"));
        }
        {// 接口：微信式结束录音
            I3rdJsInterface ijmisr = new I3rdJsInterface(mJsApiHandler, "stopRecord") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    long startTime = System.currentTimeMillis();

                    WwLog.w("Wx3rdJsApi", "stopRecord");

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_stopRecord", 1);
                    VoiceMsgEngine.getSingleInstance().stopRecord();
                    String filePath = VoiceMsgEngine.getVoiceMsgFilePath(voiceRecordJsInterface.mRecordFileName);

                    if (!FileUtil.isFileExist(filePath)) {
                        notifyFail(callbackId, "");
                        report(configAppId, startTime, 1);
                        return;
                    }

                    Map<String, Object> extra = new HashMap<>();
                    extra.put("localId", filePath);
                    notifySuccess(callbackId, extra);
                    report(configAppId, startTime, 0);
                }
            };
            mJsApiHandler.addJsInterface(ijmisr);
        }

        // 接口：微信式播放语音
        final VoicePlayJsInterface voicePlayJsInterface = new VoicePlayJsInterface(mJsApiHandler, "playVoice");
        mJsApiHandler.addJsInterface(voicePlayJsInterface);

        {// 接口：微信式暂停播放当前语音
            I3rdJsInterface ijmisp = new I3rdJsInterface(mJsApiHandler, "pauseVoice") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    long startTime = System.currentTimeMillis();

                    WwLog.w("Wx3rdJsApi", "pauseVoice");

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_pauseVoice", 1);
                    SilkPlayerEngine.getInstance().pausePlay();

                    Map<String, Object> extra = new HashMap<>();
                    extra.put("localId", voicePlayJsInterface.mLocalId);
                    notifySuccess(callbackId, extra);
                    report(configAppId, startTime, 0);
                }
            };
            mJsApiHandler.addJsInterface(ijmisp);
        }


        {// 接口：微信式停止播放当前语音
            I3rdJsInterface ijmisp = new I3rdJsInterface(mJsApiHandler, "stopVoice") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    long startTime = System.currentTimeMillis();

                    WwLog.w("Wx3rdJsApi", "stopVoice");

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_stopVoice", 1);
                    SilkPlayerEngine.getInstance().stopPlay(true, false);

                    Map<String, Object> extra = new HashMap<>();
                    extra.put("localId", voicePlayJsInterface.mLocalId);
                    notifySuccess(callbackId, extra);
                    report(configAppId, startTime, 0);
                }
            };
            mJsApiHandler.addJsInterface(ijmisp);
        }

        {// 接口：上传语音
            mJsApiHandler.addJsInterface("uploadVoice", new I3rdJsInterface(mJsApiHandler, "uploadVoice") {
                @Override
                public void run(JsApiHandler handler, final String callbackId, final Bundle params) {
                    final long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_uploadVoice", 1);

                    String filePath = params.getString("localId");
                    boolean isShowProgressTips = 1 == JsUtil.getInteger(params, "isShowProgressTips", 1);
                    if (isShowProgressTips) {
                        DialogUtil.showProgress(mContext, WwUtil.getString(com.veltevio.wxwork.R.string.comm_uploading));
                    }

                    if (filePath == null || filePath.isEmpty()) {
                        DialogUtil.dissmissProgress(mContext);
                        notifyFail(callbackId, "file corrupt");
                        report(configAppId, startTime, 1);
                        return;
                    }
                    String voiceName = new File(filePath).getName();
                    if (!isInsideDirOf(filePath, VoiceMsgEngine.getVoiceMsgFilePath(voiceName))
                            && !isInsideDirOf(filePath, FileDownloadEngine.getDownloadFilePath(voiceName))) {
                        DialogUtil.dissmissProgress(mContext);
                        notifyFail(callbackId, "file corrupt");
                        report(configAppId, startTime, 1);
                        return;
                    }

                    WwOpenapi.JsApiUploadMediaReq req = new WwOpenapi.JsApiUploadMediaReq();
                    req.mediaData = FileUtil.readFile(filePath);
                    if (null == req.mediaData || req.mediaData.length <= 0) {
                        DialogUtil.dissmissProgress(mContext);
                        notifyFail(callbackId, "file corrupt");
                        report(configAppId, startTime, 1);
                        return;
                    }

                    req.mediaSize = req.mediaData.length;
                    req.mediaName = FileUtil.getFileName(filePath).getBytes();
                    req.mediaType = "voice".getBytes();
                    OpenApiEngine.UploadMedia(req, new UploadMediaCallback() {
                        @Override
                        public void onResult(final int err, final String serverId) {

                            DialogUtil.dissmissProgress(mContext);
                            if (err == 0 && !TextUtils.isEmpty(serverId)) {
                                Map<String, Object> result = new HashMap<>();
                                result.put("serverId", serverId);
                                notifySuccess(callbackId, result);
                                report(configAppId, startTime, 0);
                            } else {
                                notifyFail(callbackId, "upload fail");
                                report(configAppId, startTime, 1);
                            }

                        }
                    });
                }
            });
        }

        {// 接口：下载语音并保存到本地
            mJsApiHandler.addJsInterface("downloadVoice", new I3rdJsInterface(mJsApiHandler, "downloadVoice") {
                @Override
                public void run(JsApiHandler handler, final String callbackId, Bundle params) {
                    final long startTime = System.currentTimeMillis();

                    StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_downloadVoice", 1);

                    String serverId = params.getString("serverId");
                    if (TextUtils.isEmpty(serverId)) {
                        notifyFail(callbackId, "invalid serverid");
                        report(configAppId, startTime, 1);
                        return;
                    }

                    boolean isShowProgressTips = 1 == JsUtil.getInteger(params, "isShowProgressTips", 1);
                    if (isShowProgressTips) {
                        DialogUtil.showProgress(mContext, WwUtil.getString(com.veltevio.wxwork.R.string.comm_downloading));
                    }

                    WwOpenapi.JsApiDownloadMediaReq req = new WwOpenapi.JsApiDownloadMediaReq();
                    req.imageId = serverId.getBytes();
                    OpenApiEngine.DownloadMedia(req, new DownloadMediaCallback() {
                        @Override
                        public void onResult(final int err, final byte[] resultBytes) {

                            DialogUtil.dissmissProgress(mContext);
                            WwOpenapi.JsApiDownloadImageRsp rsp = null;
                            try {
                                rsp = WwOpenapi.JsApiDownloadImageRsp.parseFrom(resultBytes);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            if (null == rsp) {
                                notifyFail(callbackId, "download fail");
                                report(configAppId, startTime, 1);
                                return;
                            }

                            if (null == rsp.mediaData || rsp.mediaData.length <= 0) {
                                notifyFail(callbackId, "invalid data");
                                report(configAppId, startTime, 1);
                                return;
                            }

                            String mediaName = StringUtil.getStringFromUTF8ByteString(rsp.mediaName);
                            String imagePath = FileDownloadEngine.getDownloadFilePath(TextUtils.isEmpty(mediaName) ? "" + System.currentTimeMillis() : mediaName);
                            boolean result = FileUtil.writeFile(imagePath, rsp.mediaData);
                            if (result) {
                                Map<String, Object> extra = new HashMap<>();
                                extra.put("localId", imagePath);
                                notifySuccess(callbackId, extra);
                                report(configAppId, startTime, 0);
                            } else {
                                notifyFail(callbackId, "save fail");
                                report(configAppId, startTime, 1);
                            }
                        }
                    });
                }
            });
        }

        {// 接口：openEnterpriseChat，仅校验参数
            mJsApiHandler.addJsInterface(
                    new I3rdJsInterface(mJsApiHandler, "openEnterpriseChat") {
                        @Override
                        public void run(JsApiHandler handler, String callbackId, Bundle params) {
                            final long startTime = System.currentTimeMillis();
                            try {
                                final String userIds = params.getString("userIds");
                                final String[] idArray = userIds.split(";");
                                if (TextUtil.isNullOrEmptyWithTrim(userIds) || idArray.length <= 0 || idArray.length > 1000) {
                                    notifyFail(callbackId, "userIds required, and max length of userIds is 1000");
                                    report(configAppId, startTime, 1);
                                    return;
                                }

                                final String groupName = params.getString("groupName");
                                if (1 != idArray.length && TextUtil.isNullOrEmptyWithTrim(groupName)) {
                                    notifyFail(callbackId, "groupName required");
                                    report(configAppId, startTime, 1);
                                    return;
                                }

                                notifyFail(callbackId, "not handled");
                                report(configAppId, startTime, 0);
                            } catch (Exception e) {
                                WwLog.w("I3rdJsInterface", "openEnterpriseChat", e);
                                notifyFail(callbackId);
                                report(configAppId, startTime, 1);
                            }
                        }
                    });
        }

        {// 接口：openEnterpriseContact，仅解析参数
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "openEnterpriseContact") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    final long startTime = System.currentTimeMillis();
                    try {
                        params.getString("groupId");
                        params.getString("timestamp");
                        params.getString("nonceStr");
                        params.getString("signature");
                        long start = SystemClock.uptimeMillis();
                        OpenEnterpriseContactParams openEnterpriseContactParams = JSON.parseObject(params.getString("params"), OpenEnterpriseContactParams.class);
                        WwLog.w("I3rdJsInterface", "openEnterpriseContact", "parse params cost in ms:", (SystemClock.uptimeMillis() - start), openEnterpriseContactParams);
                        notifyFail(callbackId, "not handled");
                        report(configAppId, startTime, 0);
                    } catch (Exception e) {
                        WwLog.w("I3rdJsInterface", "openEnterpriseContact", e);
                        notifyFail(callbackId);
                        report(configAppId, startTime, 1);
                    }
                }
            }
            );

        }
        {// 接口：查询第三方应用安装状态
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "getInstallState") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    final long startTime = System.currentTimeMillis();
                    try {
                        String packageName = params.getString("packageName");
                        params.getString("packageUrl");

                        if (!TextUtils.isEmpty(packageName)) {
                            Map<String, Object> extra = new HashMap<>();
                            extra.put("is_installed", WwUtil.isApkExist(packageName));
                            extra.put("version_name", WwUtil.getVersionNameByPackageName(packageName));
                            extra.put("version_code", WwUtil.getVersionCodeByPackageName(packageName));
                            notifySuccess(callbackId, extra);
                            report(configAppId, startTime, 0);
                        } else {
                            notifyFail(callbackId);
                            report(configAppId, startTime, 1);
                        }
                    } catch (Exception e) {
                        WwLog.w("I3rdJsInterface", "getInstallState", e);
                        notifyFail(callbackId);
                        report(configAppId, startTime, 1);
                    }
                }
            }
            );
        }

        {//接口:创建聊天群组
            mJsApiHandler.addJsInterface(new JSFuncOpenEnterpriseChat(mJsApiHandler, mContext, mAgentConfigMgr)
            );
        }

        {//接口:选择不同类型的联系人或者客户
            mJsApiHandler.addJsInterface(new JSFuncSelectEnterpriseContact(mJsApiHandler, mContext, mAgentConfigMgr)
            );
        }

        {// 接口：启动第三方应用
            mJsApiHandler.addJsInterface("launch3rdApp", new I3rdJsRunnable(mJsApiHandler, "launch3rdApp") {

                @Override
                protected Map<String, Object> run3rdapi(JsApiHandler handler, String callbackId, final Bundle params) {
                    final long spendTime = System.currentTimeMillis();
                    try {
                        String pn = "";
                        try {
                            pn = params.getString("packageName");
                        } catch (Throwable r) {
                        }
                        if (StringUtil.isNullOrEmpty(pn)) {
                            notifyFail(callbackId, " param error");
                            report(configAppId, spendTime, 1);
                            return RESULT_CANCEL;
                        }

                        try {
                            params.getString("appID");
                        } catch (Throwable r) {
                        }

                        String appName = "";
                        try {
                            appName = params.getString("appName");
                        } catch (Throwable r) {
                        }

                        String param = "";
                        try {
                            param = params.getString("param");
                        } catch (Throwable r) {
                        }

                        final String jumpPackage = pn;
                        final String jumpParam = param;
                        if (TextUtils.isEmpty(appName)) {
                            appName = WwUtil.getAppNameByPackageName(pn);
                        }
                        if (TextUtils.isEmpty(appName)) {
                            appName = WwUtil.getString(com.veltevio.wxwork.R.string.launch3rdapp_appname_empty);
                        }

                        WwAllconfig.systemconfig systemConfig = UpdateHelper.getUpdateInfo();
                        String packages = "";
                        if (null != systemConfig) {
                            packages = systemConfig.launch3RdappBlacklistPackages;
                        }
                        String[] packageNames = null != packages ? packages.split(",") : new String[0];
                        if (isBlacklistPackage(jumpPackage, packageNames)) {
                            ToastUtil.showLongToastAtMainThread(com.veltevio.wxwork.R.string.launch3rdapp_app_jump_fail);
                            report(configAppId, spendTime, 1);
                            return RESULT_CANCEL;
                        }

                        if (!SettingEngine.getInstance().isHideLaunch3rdAppAlert()) {
                            DialogUtil.showCommonDialog(mContext, null, null, WwUtil.getString(com.veltevio.wxwork.R.string.launch3rdapp_title, appName), 10, WwUtil.getString(com.veltevio.wxwork.R.string.launch3rdapp_ok), WwUtil.getString(com.veltevio.wxwork.R.string.launch3rdapp_cancel), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        try {
                                            if (!WwUtil.isApkExist(jumpPackage)) {
                                                ToastUtil.showLongToastAtMainThread(com.veltevio.wxwork.R.string.launch3rdapp_app_uninstall);
                                                notifyFail(callbackId, " app not exist");
                                            } else {
                                                WwUtil.doStartApplicationWithPackageName(jumpPackage, jumpParam);
                                            }
                                        } catch (Throwable throwable) {
                                            notifyFail(callbackId, " throwable:" + throwable);
                                        }
                                    }
                                }
                            });
                        } else {
                            try {
                                if (!WwUtil.isApkExist(jumpPackage)) {
                                    ToastUtil.showLongToastAtMainThread(com.veltevio.wxwork.R.string.launch3rdapp_app_uninstall);
                                    notifyFail(callbackId, " app not exist");
                                } else {
                                    WwUtil.doStartApplicationWithPackageName(jumpPackage, jumpParam);
                                }
                            } catch (Throwable throwable) {
                                notifyFail(callbackId, " throwable:" + throwable);
                            }
                        }

                        if (WwUtil.isApkExist(jumpPackage)) {
                            report(configAppId, spendTime, 0);
                            return RESULT_OK;
                        }
                    } catch (Throwable throwable) {
                    }
                    report(configAppId, spendTime, 1);
                    return RESULT_CANCEL;
                }
            });
        }
        {// 接口：微信式从本地相册或者摄像机中选择视频
            choseMedia = new JSFuncChooseVideo(mJsApiHandler, "chooseVideo", mActivity, mBundle);
            mJsApiHandler.addJsInterface(choseMedia);
        }
        {// 接口：上传视频。支持大文件上传时使用JSFuncUploadVideo，否则使用JSFuncUploadVideoCompact
            if (WwUtil.IWWUTIL_DELEGATE.isSupportJsApiLargeVideoUpload()) {
                mJsApiHandler.addJsInterface(new JSFuncUploadVideo(mJsApiHandler, mContext)
                );
            } else {
                mJsApiHandler.addJsInterface(new JSFuncUploadVideoCompact(mJsApiHandler, mContext));
            }
        }
        {// 接口：下载视频
            mJsApiHandler.addJsInterface(new JSFuncDownloadVideo(mJsApiHandler, "downloadVideo", mContext)
            );
        }
        {//接口：添加日历事件
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "addCalendarEvent") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    long startTime = System.currentTimeMillis();
                    checkPermission(this, callbackId, 2, params);
                    report(configAppId, startTime, 0);
                }
            });
        }
        {//接口：获取用户所有的电话联系人
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "getAllPhoneContacts") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    long startTime = System.currentTimeMillis();
                    checkPermission(this, callbackId, 1, params);
                    report(configAppId, startTime, 0);
                }
            });
        }
        {//接口：获取微信步数，需要安装微信
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "getStepCount") {
                @Override
                public void run(JsApiHandler handler, final String callbackId, final Bundle params) {
                    final long startTime = System.currentTimeMillis();
                    String preMode = params.getString("preMode");
                    if ((!StringUtil.isEmpty(preMode)) && Boolean.valueOf(preMode)) {
                        checkPermission(this, callbackId, 0, params);
                    } else {
                        if (!WXSDKEngine.getSingleInstance().isWXInstalled()) {
                            DialogUtil.showCommonDialog(mContext, WwUtil.getString(com.veltevio.wxwork.R.string.wx_not_installed_for_we_run_data), null, WwUtil.getString(com.veltevio.wxwork.R.string.common_ok), null, null);
                            report(configAppId, startTime, 0);
                            return;
                        } else if (WXSDKEngine.getSingleInstance().getWXAppSupportAPI() < 620823808) {
                            DialogUtil.showCommonDialog(mContext, WwUtil.getString(com.veltevio.wxwork.R.string.wx_not_supported_for_we_run_data), null, WwUtil.getString(com.veltevio.wxwork.R.string.common_ok), null, null);
                            report(configAppId, startTime, 0);
                            return;
                        }
                        WXSDKEngine.getSingleInstance().launchMiniProgram("MINI_PROGRAM_ID_PLACEHOLDER",
                                "pages/index/index?product_name=",
                                new WXSDKEngine.IWxLaunchAppCallBack() {
                                    @Override
                                    public void onLaunchAppResult(final String wxModileData) {
                                        WwLog.log(Log.INFO, "I3rdJsInterface", "mini program data:" + wxModileData);
                                        Map<String, Object> result = new HashMap<>();//transfer data to h5
                                        result.put("stepInfoList", wxModileData);
                                        result.put("step", 0);
                                        notifySuccess(callbackId, result);
                                        report(configAppId, startTime, 0);
                                    }
                                });
                    }
                }
            });
        }
        {//接口：显示/隐藏水印
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "showWatermark") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    final long startTime = System.currentTimeMillis();
                    updateWaterMask(true);
                    notifySuccess(callbackId, null);
                    report(configAppId, startTime, 0);
                }
            });
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "hideWatermark") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    final long startTime = System.currentTimeMillis();
                    updateWaterMask(false);
                    notifySuccess(callbackId, null);
                    report(configAppId, startTime, 0);
                }
            });
        }
        {//VPN的开关
            mJsApiHandler.addJsInterface(
                    new StartVPN(mJsApiHandler)
            );
            mJsApiHandler.addJsInterface(
                    new StopVPN(mJsApiHandler)
            );
            mJsApiHandler.addJsInterface(
                    new IsVPNOnline(mJsApiHandler)
            );
        }

        {// 接口：打开企业应用
            mJsApiHandler.addJsInterface(new JSFuncOpenEnterpriseApp(mJsApiHandler, mContext)
            );
        }

        {// 接口：打开网页
            mJsApiHandler.addJsInterface(new JSFuncOpenUrl("openUrl", mJsApiHandler, mContext)
            );
            mJsApiHandler.addJsInterface(new JSFuncSaasOpenUrl("wwapp.openUrl", mJsApiHandler, mWebView));
        }

        {
            mJsApiHandler.addJsInterface(new JsFuncBioassayAuthentication((SuperActivity) getActivity(), mJsApiHandler));
        }
        {// 接口：打开成员详情
            mJsApiHandler.addJsInterface(new JSFuncOpenUserProfile(mJsApiHandler, mContext, mAgentConfigMgr));
        }
        {// 接口：打开成员资料设置
            mJsApiHandler.addJsInterface(new JSFuncOpenUserProfileSetting(mJsApiHandler, mContext, mAgentConfigMgr));
        }
        {// 接口：发起成员语音通话
            mJsApiHandler.addJsInterface(new JSFuncOpenUserVoip(mJsApiHandler, mContext, mAgentConfigMgr));
        }
        {//接口：检查设备硬件是否支持soter
            mJsApiHandler.addJsInterface(new JSFuncCheckSupportSoterAuthentication(mJsApiHandler, mContext));
        }
        {//接口：检查设备是否录入了指纹
            mJsApiHandler.addJsInterface(new JSFuncCheckSoterEnrolled(mJsApiHandler, mContext));
        }
        {//接口：开始指纹验证
            mJsApiHandler.addJsInterface(new JSFuncStartSoterAuthentication(mJsApiHandler, mContext));
        }

        {
            mJsApiHandler.addJsInterface(new JSFuncRequest3rdApp(mJsApiHandler));
        }

        {{//接口：分享到会话和微信
            mJsApiHandler.addJsInterface(new JSFuncShareAppMessage(mJsApiHandler, mMenuBuilder));
            mJsApiHandler.addJsInterface(new JSFuncShareWechatMessage(mJsApiHandler));

            // 接口:打开会话并发送消息
            mJsApiHandler.addJsInterface(new JSFuncOpenChatWithMsg(mJsApiHandler, mContext, mAgentConfigMgr, mWebView));
            // 接口:打开投诉应用
            mJsApiHandler.addJsInterface(new JSFuncOpenComplaintAppFromChatPlus(mJsApiHandler, mConvId, mAgentConfigMgr));
        }
        }

        {//接口：创建会议
            mJsApiHandler.addJsInterface(new JSFuncCreateMeeting(mJsApiHandler, this, mAgentConfigMgr));
        }
        {//接口：微信式断开与wifi的链接
            mJsApiHandler.addJsInterface(new JsApiStopWifi(mJsApiHandler));
        }
        {//接口：微信式获取wifi列表
            mJsApiHandler.addJsInterface(new JsApiGetWifiList(mJsApiHandler));
        }
        {//接口：微信式获取当前已连上的wifi信息
            mJsApiHandler.addJsInterface(new JsApiGetConnectedWifi(mJsApiHandler));
        }
        {//接口：微信式链接wifi
            mJsApiHandler.addJsInterface(new JsApiConnectWifi(mJsApiHandler));
        }
        {// 接口：微信式启动wifi模块，缺少定位权限时先申请
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "startWifi") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    final long startTime = System.currentTimeMillis();
                    if (Build.VERSION.SDK_INT >= 23) {
                        int checkCallPhonePermission = getActivity().checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION");//检查动态权限
                        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 1);//权限列表
                        } else {
                            JsApiStartWifi.doStartWifi(mJsApiHandler, callbackId);
                            Map<String, Object> extra = new HashMap<>();
                            extra.put("errCode", 0);
                            notifySuccess(callbackId, extra);
                        }
                    } else {
                        JsApiStartWifi.doStartWifi(mJsApiHandler, callbackId);
                        Map<String, Object> extra = new HashMap<>();
                        extra.put("errCode", 0);
                        notifySuccess(callbackId, extra);
                    }
                    report(configAppId, startTime, 0);

                }
            });
        }
        {//接口：微信式获取系统剪切板
            mJsApiHandler.addJsInterface(new JsApiGetClipboardData(mJsApiHandler));
        }
        {//接口：微信式设置剪切板
            mJsApiHandler.addJsInterface(new JsApiSetClipboardData(mJsApiHandler));
        }
        {//接口：获取网络类型
            mJsApiHandler.addJsInterface(new JSFuncGetNetworkType(mJsApiHandler, true));
        }
        {// 接口: 启动自动定位

            mJsApiHandler.addJsInterface(new JsAutoLbs.Start(mJsApiHandler, getActivity(), mAgentConfigMgr));
        }
        {// 接口: 停止自动定位

            mJsApiHandler.addJsInterface(new JsAutoLbs.Stop(mJsApiHandler, getActivity(), mAgentConfigMgr));
        }

        {//接口：微信式打开蓝牙
            mJsApiHandler.addJsInterface(new JsApiOpenBluetoothAdapter(mJsApiHandler));
        }
        {//接口：微信式关闭蓝牙
            mJsApiHandler.addJsInterface(new JsApiCloseBluetoothAdapter(mJsApiHandler));
        }
        {//接口：微信式获取本机蓝牙适配器状态
            mJsApiHandler.addJsInterface(new JsApiGetBluetoothAdapterState(mJsApiHandler));
        }
        {//接口：微信式开始搜寻附近的蓝牙外围设备
            mJsApiHandler.addJsInterface(new JsApiStartBluetoothDevicesDiscovery(mJsApiHandler));
        }
        {//接口：微信式停止搜寻附近的蓝牙外围设备
            mJsApiHandler.addJsInterface(new JsApiStopBluetoothDevicesDiscovery(mJsApiHandler));
        }
        {//接口：微信式获取蓝牙设备列表
            mJsApiHandler.addJsInterface(new JsApiGetBluetoothDevices(mJsApiHandler));
        }
        {//接口：微信式获取已连接的蓝牙设备列表
            mJsApiHandler.addJsInterface(new JsApiGetConnectedBluetoothDevices(mJsApiHandler));
        }
        {//接口：微信式获取某蓝牙设备发现的Service列表
            mJsApiHandler.addJsInterface(new JsApiGetBLEDeviceServices(mJsApiHandler));
        }
        {//接口：微信式连接某蓝牙设备
            mJsApiHandler.addJsInterface(new JsApiCreateBLEConnection(mJsApiHandler));
        }
        {//接口：微信式断开某一蓝牙设备连接
            mJsApiHandler.addJsInterface(new JsApiCloseBLEConnection(mJsApiHandler));
        }
        {//接口：微信式获取某一蓝牙设备的某一Service上具备的Characteristic列表
            mJsApiHandler.addJsInterface(new JsApiGetBLEDeviceCharacteristics(mJsApiHandler));
        }
        {//接口：微信式读取某一蓝牙设备的某一Service的某一Characteristic的内容
            mJsApiHandler.addJsInterface(new JsApiReadBLECharacteristicValue(mJsApiHandler));
        }
        {//接口：微信式写入某一Characteristic的内容
            mJsApiHandler.addJsInterface(new JsApiWriteBLECharacteristicValue(mJsApiHandler));
        }
        {//接口：微信式开始接收蓝牙消息通知
            mJsApiHandler.addJsInterface(new JsApiNotifyBLECharacteristicValueChanged(mJsApiHandler));
        }
        {//接口：微信式获取已搜寻到的iBeacon设备
            mJsApiHandler.addJsInterface(new JsApiGetBeacons(mJsApiHandler));
        }
        {//接口：微信式开始搜寻iBeacon设备
            mJsApiHandler.addJsInterface(new JsApiStartBeaconDiscovery(mJsApiHandler));
        }
        {//接口：微信式结束iBeacon搜寻
            mJsApiHandler.addJsInterface(new JsApiStopBeaconDiscovery(mJsApiHandler));
        }
        {//接口:微信式网页回退
            mJsApiHandler.addJsInterface(new JSFuncHistoryBack(mJsApiHandler, "historyBack", this));
        }
        {//接口:初始化证书
            mJsApiHandler.addJsInterface(new JSFuncInitCert(mJsApiHandler));
        }
        {//接口:申请证书
            mJsApiHandler.addJsInterface(new JSFuncRequestCert(mJsApiHandler));
        }
        {//接口:获取设备的证书列表
            mJsApiHandler.addJsInterface(new JSFuncGetCertList(mJsApiHandler));
        }
        {//接口:删除证书
            mJsApiHandler.addJsInterface(new JSFuncDeleteCert(mJsApiHandler));
        }
        {//接口:升级证书
            mJsApiHandler.addJsInterface(new JSFuncUpgradeCert(mJsApiHandler));
        }
        {//接口:证书签名
            mJsApiHandler.addJsInterface(new JSFuncCertSign(mJsApiHandler));
        }
        {//接口：启动DLNA
            mJsApiHandler.addJsInterface(new JSFuncStartDlna(mContext, mJsApiHandler));
        }
        {//接口:语音转文字
            FragmentActivity activity = getActivity();
            if (activity instanceof SuperActivity) {
                mJsApiHandler.addJsInterface(new JsFuncTranslateVoice(mJsApiHandler, (SuperActivity) activity));
            }
        }
        {//接口:显示tab标签栏和底部布局
            mJsApiHandler.addJsInterface(new JSFuncShowTab(mJsApiHandler));
        }
        {//接口:隐藏tab标签栏和底部布局
            mJsApiHandler.addJsInterface(new JSFuncHideTab(mJsApiHandler));
        }
        {//接口:判断手势密码是否设置过
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "checkIsGesturePwdSet") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    if (!SharedPreferenceUtil.isGesturePwdEmpty()) {
                        notifySuccess(callbackId, null);
                    } else {
                        notifyFail(callbackId);
                    }
                }
            });
        }
        {//接口:验证手势密码输入是否正确
            mJsApiHandler.addJsInterface(mCallBackJsapiInterface = new I3rdJsInterface(mJsApiHandler, "verifyGesturePwd") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    if (SharedPreferenceUtil.isGesturePwdEmpty()) {
                        notifyFail(callbackId);
                    }
                }
            });
        }
        {
            //接口 OCR功能
            mJsApiHandler.addJsInterface(new JSFuncOCR(mJsApiHandler, mActivity));
        }
        {//接口:修改页面的顶部颜色
            mJsApiHandler.addJsInterface(new I3rdJsInterface(mJsApiHandler, "changeNaviColor") {
                @Override
                public void run(JsApiHandler handler, String callbackId, Bundle params) {
                    String navbarColor = params != null ? params.getString("navbar_color") : "";
                    String status_type = params != null ? params.getString("status_type") : "";
                    WwLog.log(Log.INFO, "JsWebFragment.Url", "changeNaviColor navbarColor " + navbarColor + ", statusType " + status_type);
                    jsapiStatusType = Integer.parseInt(status_type);
                    jsapiColorResource = ColorUtil.parseColor(navbarColor, getResources().getColor(com.tencent.R.color.custom_color_topbar_main));
                    SettingEngine.getInstance().setJsapiStatusType(mWebView.getCurrentUrl(), jsapiStatusType);
                    SettingEngine.getInstance().setJsapiColorResource(mWebView.getCurrentUrl(), jsapiColorResource);
                    updatePageColor(false, mWebView.getCurrentUrl());
                }
            });
        }

        //加载公共的JSAPI
        initCommonPrivateJsApi(mJsApiHandler);
    }

    private static boolean isInsideDirOf(String path, String samplePath) {
        if (path == null || samplePath == null) {
            return false;
        }
        try {
            File dir = new File(samplePath).getCanonicalFile().getParentFile();
            if (dir == null) {
                return false;
            }
            for (File p = new File(path).getCanonicalFile().getParentFile(); p != null; p = p.getParentFile()) {
                if (p.equals(dir)) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }
}
