package com.tencent.luggage.wxa.standalone_open_runtime_sdk;

public final class BuildConfig {
    public static final String BUILD_INFO_SDK_VERSION = "1.6.0.62589172";
    public static final int BUILD_INFO_SDK_VERSION_INT = 554041345;
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final boolean EMBED_PACKAGE_MODE = false;
    public static final boolean ENABLE_MM_WEB_AUDIO = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.tencent.luggage.wxa.standalone_open_runtime_sdk";
    public static final boolean OpenSDKBridgedJsApi_canInvokeByOpenSdk = true;
    public static final boolean OpenSDKBridgedJsApi_canInvokeByQRCode = false;
    public static final int PIPELINE_NUM = -1;
    public static final String REV = "6258917289e102da32cca836ebca5996c23fa84a";
    public static final boolean SUPPORT_GAME = true;
    public static final int TDI_TRANSFER_REQ_SCENE = 3;
    public static final int TDI_TRANSFER_REQ_WXA_SDK_VERSION = 554041345;
    public static final String TIME = "2021-10-26 22:40:17";
    public static final int UPSTREAM_CLIENT_VERSION = 671090480;
    public static final boolean USE_MINIFIED_LITEAV_SDK = false;
}
