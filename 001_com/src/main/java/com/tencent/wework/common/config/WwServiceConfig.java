/*
 * Static service switches. IS_PUBLISH and IS_OPEN_LOG are computed from WwUtil.APP_DEBUG when the
 * class loads, and WwConfig copies several of these values into its own fields.
 */
package com.tencent.wework.common.config;

import com.tencent.wework.common.utils.WwUtil;

public class WwServiceConfig {
    public static final String SO_WEWORK_FRAMEWORK = "wework_framework";

    public static boolean IS_PUBLISH = !WwUtil.APP_DEBUG;
    /**
     * isOpenLog() reads APP_DEBUG on every call, while this field keeps the value from class load.
     */
    public static boolean IS_OPEN_LOG = isOpenLog();

    public static boolean IS_DEBUG_NETWORK = false;

    public static boolean IS_USE_CDN_MODE = false;
    public static boolean IS_IMAGE_USE_CDN_MODE = false;
    public static boolean IS_VIDEO_USE_FULLCDN_MODE = true;
    public static boolean IS_USE_WWFTN_MODE = true;


    public static boolean isOpenLog() {
        return WwUtil.APP_DEBUG;
    }

    public static boolean CloseDefaultMailConfig = false;

    public static boolean IS_ENABLE_VIRTUAL_CORP = true;

    //第三方加密配置
    public static boolean IS_OPEN_THIRD_ENCRYPT = true;
    //第三方加密sdk: 加载失败仍然不允许发送消息
    public static boolean IS_FORCE_THIRD_ENCRYPT_FALIED = false;
    public static boolean IS_LOCAL_DEPLOY = true;


}
