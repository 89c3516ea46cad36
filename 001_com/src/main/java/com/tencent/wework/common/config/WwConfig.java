/*
 * Global app switches held as public mutable statics: most are fixed defaults, and some are copied
 * at class load from WwServiceConfig and WwUtil, so later changes to those sources do not show up
 * here. A few switches are persisted as SpConfig or FileConfig entries and read lazily, and the
 * static block overrides three booleans once from the app common config. The helper methods derive
 * the client and login modes from the RSA key and the login setting type.
 */
package com.tencent.wework.common.config;

import com.veltevio.wxwork.wxapi.Constants;
import com.tencent.pb.common.util.ConfigFactory;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;

/**
 * 配置类。
 */
public class WwConfig {
    /**
     * Evaluated once at class load, so this holds WwUtil.APP_DEBUG as it stood then; reading it
     * also makes WwServiceConfig initialize first.
     */
    public static boolean IS_OPEN_LOG = WwServiceConfig.isOpenLog();

    /**
     * Log encryption is on for non-debug builds and off for debug ones.
     */
    public static boolean IS_LOG_ENCRPTE = !WwUtil.APP_DEBUG;

    /**
     * Snapshot of WwServiceConfig.IS_PUBLISH, which itself defaults to !WwUtil.APP_DEBUG; the two
     * fields change independently after load.
     */
    public static boolean IS_PUBLISH = WwServiceConfig.IS_PUBLISH;

    /**
     * Copied once at class load, like the fields above.
     */
    public static boolean IS_REGULAR_TEST = WwUtil.isRegularTest;

    public static boolean IS_LINKIFY_FORCE_HREF = false;

    public static boolean IS_WWFILE_SCHEME_ENABLED = false;

    public static boolean IS_BETA = false;

    public static boolean OFFLINE_RES_ENABLE_FILE_VERIFY = true;

    public static boolean TCNT_DOC_USE_TEST_OFFLINE_ID = false;

    public static boolean IS_OPEN_CDN_DEBUGIP = false;

    public static boolean SHOW_MEMORY_WINDOW = false;

    public static boolean IS_PERFORMANCE_TEST = false;

    public static boolean WE_DOC_USE_CACHE = true;

    public static boolean IS_SEARCH_RESULT_HL = false;

    public static boolean IS_DO_CALL_TENCENT_INTERNAL = true;

    public static boolean WE_DOC_PRE_FETCH_URL = true;

    // 新的选择联系人页面支持高亮
    public static boolean IS_NEW_CHOOSE_CONTACT_HIGHLIGHT = false;

    public static boolean IS_OPEN_MULTI_PROFILE = true;

    /**
     * Copied from WwServiceConfig, where it defaults to true.
     */
    public static boolean IS_LOCAL_DEPLOY = WwServiceConfig.IS_LOCAL_DEPLOY;

    public static boolean IS_USE_REAL_NAME = true;

    public static boolean ENABLE_OFFLINE_RES_FREQUENCY_LIMIT = false;

    /**
     * These four mirror same-named fields in WwServiceConfig with the same defaults, but they are
     * separate variables, so changing one set leaves the other unchanged.
     */
    public static boolean IS_USE_CDN_MODE = false;
    public static boolean IS_IMAGE_USE_CDN_MODE = false;
    public static boolean IS_VIDEO_USE_FULLCDN_MODE = true;
    public static boolean IS_USE_WWFTN_MODE = true;

    public static boolean WE_DOC_PRELOAD_WEBVIEW = false;

    public static boolean IS_UPDATE_OPEN = true;
    public static boolean IS_OPEN_AUTO_PC_SCAN = false;

    /**
     * Equivalent to isLoginConfigByIpPort() && isUnityClient(): login setting type 1 together with
     * an RSA_KEY that TextUtil.isNullOrEmptyWithTrim treats as empty.
     */
    @Deprecated
    public static boolean isUnityClientLoginByIP() {
        // 只有统一客户端（未配置 RSA_KEY）时才允许设置IP登录
        return com.tencent.wework.common.utils.ConfigFactory.getLoginSettingType() == 1
                && TextUtil.isNullOrEmptyWithTrim(WwUtil.RSA_KEY);
    }

    /**
     * Checks the public key from the utils ConfigFactory rather than WwUtil.RSA_KEY, so the result
     * can differ from isCustomizeClient().
     */
    public static boolean hasPublicKey() {
        return !TextUtil.isNullOrEmptyWithTrim(com.tencent.wework.common.utils.ConfigFactory.getRSAPublicKey());
    }

    /**
     * A non-empty WwUtil.RSA_KEY marks a customized client; isUnityClient() is its exact negation,
     * so exactly one of the two is true.
     */
    public static boolean isCustomizeClient() {
        return !TextUtil.isNullOrEmptyWithTrim(WwUtil.RSA_KEY);
    }

    public static boolean isUnityClient() {
        return !isCustomizeClient();
    }

    /**
     * Login setting type 2 selects org-domain login and type 1 selects IP and port; any other
     * value makes both checks false.
     */
    public static boolean isLoginConfigByOrgDomain() {
        return com.tencent.wework.common.utils.ConfigFactory.getLoginSettingType() == 2;
    }

    public static boolean isLoginConfigByIpPort() {
        return com.tencent.wework.common.utils.ConfigFactory.getLoginSettingType() == 1;
    }


    /**
     * Asks WwUtil.IWWUTIL_DELEGATE on every call; the result is not cached.
     */
    public static boolean isIsEnableQrcode() {
        return WwUtil.IWWUTIL_DELEGATE.isSupportWw140ScancodeChat();
    }

    public static boolean isDebug() {
        return WwUtil.APP_DEBUG;
    }

    /**
     * Requires both a non-debug build and IS_PUBLISH. By default IS_PUBLISH is already !APP_DEBUG,
     * but clearing the mutable field makes this false even in a release build.
     */
    public static boolean isPublish() {
        return !isDebug() && IS_PUBLISH;
    }

    /**
     * Both conditions are checked on every call; an empty APP_ID short-circuits before the setting
     * is read.
     */
    public static boolean hasWeChatAbility() {
        /**
         * 当满足以下条件时, 打开微信相关能力
         * 1. 配置了微信 APP_ID
         * 2. 没有关闭开关
         */
        return !StringUtil.isNullOrEmpty(Constants.APP_ID) && !WwSetting.CLOSE_WECHAT.get();
    }

    /**
     * Returns false regardless of IS_BETA and IS_ENTERPRISE_BETA.
     */
    public static boolean isBetaPackage() {
        return false;
    }

    public static String SDK_PAINTPAD_ENTRY = "com.tencent.pb.paintpad.PaintPadActivity";

    public static boolean IS_ENTERPRISE_BETA = false;
    public static boolean IS_ENTERPRISE_LOCAL_BETA = true;

    /**
     * Preference key read by the static block below; the field beneath it is the fallback when
     * that read fails.
     */
    private static final String KEY_IS_ENABLE_GROUP_MANAGER = "key_is_enable_group_manager";
    public static boolean IS_ENABLE_GROUP_MANAGER = true;   // 群管理员功能总开关

    /**
     * Same pattern as the group manager key: IS_GROUP_MGR_ADMIN_DEBUG stays false unless the
     * common config sets it.
     */
    private static final String KEY_IS_GROUP_ADMIN_DEBUG = "key_is_group_admin_debug";
    public static boolean IS_GROUP_MGR_ADMIN_DEBUG = false;

    public static boolean IS_COLLEAGUE_BBS_ENABLED = true;

    public static boolean IS_USE_NAME_CARD = false;

    public static boolean IS_USE_LOCAL_NAME_CARD = false;

    public static boolean IS_TESTER_MODE = false;

    /**
     * Persisted in the single-process store; value_bool() gives false until a value is stored,
     * because an empty string maps to the default.
     */
    public static SpConfig<Boolean> IS_VOIP_DEBUG_NETWORK = new SpConfig<>("is_voip_debug_network", false);

    public static boolean IS_BBS_TEST = false;

    public static boolean IS_OPEN_DEPARTMENT_CONVERSATION_MODE = true;
    public static boolean IS_OPEN_RED_POINT_TEST = false;

    public static boolean CloseDefaultMailConfig = false;

    public static boolean IS_OPEN_FIILE_SCAN = true;

    public static boolean IS_OPEN_HOTFIX_BUG = false;

    public static boolean JS_REAL_TIME_AUTH = false;

    public static boolean IS_ENABLE_RECOMMEND_FRIEND = false;
    public static boolean IS_ENABLE_OUT_FRIEND = true;

    public static boolean WE_DOC_USE_PUSH_ANIM = true;

    public static boolean IS_OPEN_NAME_CARD_WALL = false;
    public static boolean IS_OPEN_NAME_CARD_STACK = true;

    public static boolean IS_OPEN_X5_LOCAL_FILE = true;

    //HTTP下载配置
    public static boolean IS_HTTP_URL_DOWNLOAD = true;

    //第三方加密配置
    public static boolean IS_OPEN_THIRD_ENCRYPT = true;
    //第三方加密sdk: 加载失败仍然不允许发送消息
    public static boolean IS_FORCE_THIRD_ENCRYPT_FALIED = false;

    /**
     * Passing false as the third argument is the same as the two-argument constructor, which uses
     * the single-process store.
     */
    public static SpConfig<Boolean> IS_CLOSE_DOC_CACHE_LOCAL = new SpConfig<>("key_is_close_cache_local", false, false);

    // 强制用新的offline接口
    public static boolean WE_DOC_FORCE_USE_NEW_OFFLINE = false;

    /**
     * Start timestamps, 0 until assigned.
     */
    public static long CLICK_LOGIN_LOADDATA_STARTTIME = 0l;
    public static long CLICK_CONVERSATION_JUMPT_STARTTIME = 0l;//点击消息列表的聊天页面时开始跳转页面时间
    public static long CLICK_SEARCH_STARTTIME = 0l;

    /**
     * These persisted flags default to false and, like every SpConfig, are cached after the first
     * successful read.
     */
    public static SpConfig<Boolean> IS_INTERNETMODE = new SpConfig<>("is_internetmode", false, false);

    public static boolean IS_USE_PUSH_SDK = true;

    public static SpConfig<Boolean> IS_PERSONAL_STATE = new SpConfig<>("is_personal_state", false, false);

    /**
     * Snapshot of WwUtil.SUPPORT_READ_BURN taken at class load.
     */
    public static boolean IS_SUPPORT_READ_BURN = WwUtil.SUPPORT_READ_BURN;

    // 支持分享群二维码入群
    public static boolean IS_SUPPORT_GROUP_QRCODE = true;

    public static boolean IS_RED_ENVELOPE_SMALL_MODE = false;

    public static boolean IS_CLOUD_DISK_ENABLED = false;

    public static boolean IS_ENABLE_LISHI_DEBUG_ENV = false;

    // 关闭本地代理。
    public static boolean IS_CLOSE_LOCAL_AGENT = false;

    // 底tab是否走域名获取
    public static boolean IS_BOTTOM_CONFIG_IN_DOMAIN = false;

    /**
     * Copied from WwUtil once at class load.
     */
    public static int MOBILE_FOCUS_TAB = WwUtil.MOBILE_FOCUS_TAB;

    public static boolean IS_SECURE_ALLOW_SCREENSHOTS = true;

    //微盘消息鉴权模式，默认开启
    public static boolean IS_QY_DISK_MESSAGE_CHECK_AUTH_MODE = true;

    public static boolean SHOW_WORKBENCH_DATA_LOADING = false;

    public static boolean IS_OPEN_TM_TIPS = false;

    // AppBrand 跳过权限检查
    public static SpConfig<Boolean> AppBrandSkipPermCheck = new SpConfig<>("appbrand_skip_perm_check", false, true);
    // AppBrand 使用外部ctrlIndex文件
    public static FileConfig<Boolean> AppBrandUseWeixinCtrlIndex = new FileConfig<>("appbrand_use_weixin_ctrlindex", false);
    // AppBrand 跳过域名检查
    public static SpConfig<Boolean> AppBrandSkipDomainsCheck = new SpConfig<>("appbrand_skip_domains_check", false, true);
    // AppBrand 小程序open设置
    public static SpConfig<Boolean> AppBrandOpenSettings = new SpConfig<>("appbrand_open_settings", true, true);
    // AppBrand 小程序显示最近访问列表
    public static SpConfig<Boolean> AppBrandShowRecnetList = new SpConfig<>("appbrand_show_recnet_list", false, false);
    // AppBrand 小程序显示测试入口
    public static SpConfig<Boolean> AppBrandShowDebugList = new SpConfig<>("appbrand_show_debug_list", false, false);
    // AppBrand 小程序地址授权不再提示信息
    public static SpConfig<Boolean> AppBrandOpenAddressWarnOnce = new SpConfig<>("appbrand_open_address_warn_once", false, false);
    // AppBrand 小程序场景检查
    public static SpConfig<Boolean> AppBrandVisitSceneEnabled = new SpConfig<>("appbrand_visit_scene_enabled", true, true);
    // AppBrand 小程序APIAuth检查
    @Deprecated public static SpConfig<Boolean> AppBrandJsApiAuth = new SpConfig<>("appbrand_jsapi_auth", false, true);
    // AppBrand 小程序本地测试
    public static SpConfig<Integer> AppBrandLocalForceDisabled = new SpConfig<>("appbrand_local_force_support", -1, true);
    // AppBrand 小程序启动审批填写失败时跳转H5的次数
    public static SpConfig<Integer> AppBrandApprovalFailJumpH5Count = new SpConfig<>("appbrand_approval_fail_jump_h5_count", 0, true);
    // AppBrand 小程序DB快速失败异常
    public static SpConfig<Boolean> AppBrandDBInitFastFail = new SpConfig<>("appbrand_db_init_fast_fail", false, true);
    // AppBrand 小程序更新状态分发
    public static SpConfig<Boolean> AppBrandUpdateStateDispatch = new SpConfig<>("appbrand_update_state_dispatch", false, true);
    // 腾讯会议开关
    public static SpConfig<Integer> IS_TENCENT_MEETING = new SpConfig<>("key_is_tencent_meeting_open", -1, false);

    // 打开微盘入口
    public static boolean IS_QY_DISK_ENABLED = true;

    //是否下载最小化资源
    public static boolean WE_DOC_USE_MINIMIZE = false;

    //腾讯文档webview debug 开关
    public static boolean IS_DOCUMENT_PREVIEW_WEBVIEW_DEBUG = false;

    // 企业微信与员企共修是否开启
    public static boolean IS_TENCENT_PARTNER_ENABLE = true;
    /**
     * Key the static block reads for IS_TENCENT_PARTNER_ENABLE; the default true is kept if the
     * read fails.
     */
    private static final String KEY_IS_TENCENT_PARTNER_ENABLE = "key_is_tencent_partner_enable";

    // 腾讯文档编辑入口主开关
    public static boolean WE_DOC_ENTRY_SWITCH_ON = false;
    //是否不使用资源缓存用于调试
    public static boolean WE_DOC_NO_RESOURCE_CACHE = false;

    // 无流量 新go 环境，默认关闭
    public static boolean WE_DOC_USE_FREE_GO_ENV = false;
    /**
     * The free-go environment switches default to off.
     */
    public static boolean WE_DOC_USE_FREE_GO_test1_ENV = false;

    // 无流量免流ip环境
    public static boolean WE_DOC_USE_FREE_GO_GZRD_ENV = false;

    // 无流量免流ip环境
    public static boolean WE_DOC_USE_FREE_GO_GZRD_2_ENV = false;

    // 腾讯文档不走st，默认不走st
    public static boolean WE_DOC_NOT_USE_ST = true;

    // 新版无流量http、https 开关
    public static boolean TCNT2_DOC_OPEN = false;

    //腾讯文档webview是否已初始化
    public static boolean DOC_WEBVIEW_HAS_INIT = false;
    //android10手机使用文档缓存
    public static boolean DOC_ANDROID_10_USE_CACHE = false;

    // 腾讯文档关闭任务时清除webview的cookie,默认清理
    public static boolean TCNT_DOC_NEED_CLEAR_COOKIE = true;

    // 从应用公共配置中读取开关，读取失败时保留默认值
    static {
        // Each read has its own try, so one failing lookup does not skip the others. The block
        // runs after the field initializers above it, so the defaults passed as fallbacks are
        // already set.
        try {
            IS_ENABLE_GROUP_MANAGER = ConfigFactory.getInstance().getAppCommonConfig().getBoolean(KEY_IS_ENABLE_GROUP_MANAGER, IS_ENABLE_GROUP_MANAGER);
        } catch (Exception e) {
        }
        try {
            IS_GROUP_MGR_ADMIN_DEBUG = ConfigFactory.getInstance().getAppCommonConfig().getBoolean(KEY_IS_GROUP_ADMIN_DEBUG, IS_GROUP_MGR_ADMIN_DEBUG);
        } catch (Exception e) {
        }
        try {
            IS_TENCENT_PARTNER_ENABLE = ConfigFactory.getInstance().getAppCommonConfig().getBoolean(KEY_IS_TENCENT_PARTNER_ENABLE, IS_TENCENT_PARTNER_ENABLE);
        } catch (Exception e) {
        }
    }

    /**
     * Constant help and privacy page addresses; this class only declares them.
     */
    public static final String KF_WXPAY_HELP_URL = "https://kf.qq.com/touch/scene_product.html?scene_id=kf1584";
    public static final String LISHI_DETAIL_HELP_URL = "https://kf.qq.com/touch/scene_faq.html?scene_id=kf3320";

    public static final String SOFT_PRIVACY_URL = "https://work.weixin.qq.com/privacy?mobile=true";
}
