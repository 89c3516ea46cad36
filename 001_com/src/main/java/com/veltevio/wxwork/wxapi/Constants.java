/*
 * Holds shared open SDK settings: the app id, read once from WxUtils when the class loads, the
 * auth scope list, and a mini program id, path and integer constant.
 */
package com.veltevio.wxwork.wxapi;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WxUtils;

public class Constants {

    //自己申请的应用Id
    public static final String APP_ID = WxUtils.getWxAppId();
    
    public static final String APP_SCOPE = "snsapi_userinfo,snsapi_contact,snsapi_message,snsapi_runtime_sdk,snsapi_channels_watchstream";

    public static final String WXAPP_RUN_ID = "gh_50c6675ff84f";

    /**
     * The path ends in an open product_name query parameter, so callers append a value to it.
     */
    public static final String WXAPP_RUN_PATH = "pages/index/index?product_name=";

    public static final int LAUNCH_MINIPROGRAM_SUPPORTED_SDK_667 = 0x25010500;
    static {
        WwLog.i("Constants", "wxAppId", APP_ID);
    }
}
