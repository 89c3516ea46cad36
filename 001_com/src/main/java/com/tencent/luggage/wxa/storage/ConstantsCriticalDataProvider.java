package com.tencent.luggage.wxa.storage;

public interface ConstantsCriticalDataProvider {
    /**
     * AUTHORITY is computed by CriticalAuthorityResolver.resolveAuthority() once, when this
     * interface is initialized. It is therefore not a compile-time constant, and every reader sees
     * that single resolved value.
     */
    public static final String AUTHORITY = CriticalAuthorityResolver.resolveAuthority();
    /**
     * The IDs are distinct values from 1 to 6, and each one selects a single kind of data. Any new
     * kind needs a number that is not already used here.
     */
    public static final int ID_LaunchExtInfoForDevPkg = 4;
    public static final int ID_LaunchWxaProto = 2;
    public static final int ID_PackageModel = 3;
    public static final int ID_WxaAttributes = 1;
    public static final int ID_WxaPkg = 5;
    public static final int ID_WxaPluginVersion = 6;
    public static final String SCHEME = "content://";

    /**
     * Each key string equals its own constant name. This keeps the values readable in logs and
     * unique within each interface.
     */
    public interface LaunchExtInfoForDevPkg {
        public static final String CONTENT_KEY_APPID = "CONTENT_KEY_APPID";
        public static final String CONTENT_KEY_EXT_INFO = "CONTENT_KEY_EXT_INFO";
        public static final String CONTENT_KEY_VERSION_TYPE = "CONTENT_KEY_VERSION_TYPE";
    }

    /**
     * These key strings are the same as the CONTENT_KEY_APPID and CONTENT_KEY_SYNC_PROTO keys in
     * WxaAttributes. The same string can therefore appear under different IDs, and it is the ID,
     * not the key, that tells the kinds apart.
     */
    public interface LaunchWxaProto {
        public static final String CONTENT_KEY_APPID = "CONTENT_KEY_APPID";
        public static final String CONTENT_KEY_SYNC_PROTO = "CONTENT_KEY_SYNC_PROTO";
    }

    public interface WxaAttributes {
        public static final String CONTENT_KEY_APPID = "CONTENT_KEY_APPID";
        public static final String CONTENT_KEY_BATCH_SYNC_PROTO = "CONTENT_KEY_BATCH_SYNC_PROTO";
        public static final String CONTENT_KEY_BATCH_SYNC_SCENE = "CONTENT_KEY_BATCH_SYNC_SCENE";
        public static final String CONTENT_KEY_SYNC_PROTO = "CONTENT_KEY_SYNC_PROTO";
        public static final String CONTENT_KEY_USERNAME = "CONTENT_KEY_USERNAME";
    }

    /**
     * WxaPkg holds two groups of constants: operation names starting with ACTION_ (plus
     * ACIION_UPDATE_WITHOUT_PLUGINCODE_INFO) and key names starting with CONTENT_KEY_, including
     * CONTENT_KEY_ACTION. Every value is spelled exactly like its constant name, so the ACIION_
     * spelling must stay as it is wherever that string is matched.
     */
    public interface WxaPkg {
        public static final String ACIION_UPDATE_WITHOUT_PLUGINCODE_INFO = "ACIION_UPDATE_WITHOUT_PLUGINCODE_INFO";
        public static final String ACTION_DELETE_MODULE_LIST = "ACTION_DELETE_MODULE_LIST";
        public static final String ACTION_FLUSH_WXA_DEBUG_PKG_INFO = "ACTION_FLUSH_WXA_DEBUG_PKG_INFO";
        public static final String ACTION_FLUSH_WXA_PKG_VERSION_INFO = "ACTION_FLUSH_WXA_PKG_VERSION_INFO";
        public static final String ACTION_INSERT_OR_UPDATE_MANIFEST = "ACTION_INSERT_OR_UPDATE_MANIFEST";
        public static final String ACTION_UPDATE_MANIFEST = "ACTION_UPDATE_MANIFEST";
        public static final String ACTION_UPDATE_MODULE_LIST = "ACTION_UPDATE_MODULE_LIST";
        public static final String ACTION_UPDATE_PKG_INFO = "ACTION_UPDATE_PKG_INFO";
        public static final String ACTION_UPDATE_PLUGINCODE_LIST = "ACTION_UPDATE_PLUGINCODE_LIST";
        public static final String CONTENT_KEY_ACTION = "CONTENT_KEY_ACTION";
        public static final String CONTENT_KEY_APPID = "CONTENT_KEY_APPID";
        public static final String CONTENT_KEY_CODE_TYPE = "CONTENT_KEY_CODE_TYPE";
        public static final String CONTENT_KEY_EXT_INFO = "CONTENT_KEY_EXT_INFO";
        public static final String CONTENT_KEY_MODULE_LIST_JSON = "CONTENT_KEY_MODULE_LIST_JSON";
        public static final String CONTENT_KEY_MODULE_NAME = "CONTENT_KEY_MODULE_NAME";
        public static final String CONTENT_KEY_PKGINFO_LIST = "CONTENT_KEY_PKGINFO_LIST";
        public static final String CONTENT_KEY_PKG_DOWNLOAD_URL = "CONTENT_KEY_PKG_DOWNLOAD_URL";
        public static final String CONTENT_KEY_PKG_TYPE = "CONTENT_KEY_PKG_TYPE";
        public static final String CONTENT_KEY_PKG_VERSION = "CONTENT_KEY_PKG_VERSION";
        public static final String CONTENT_KEY_PKG_VERSION_MD5 = "CONTENT_KEY_PKG_VERSION_MD5";
        public static final String CONTENT_KEY_PLUGINCODE_LIST = "CONTENT_KEY_PLUGINCODE_LIST";
        public static final String CONTENT_KEY_WXA_VERSION_INFO_JSON = "CONTENT_KEY_WXA_VERSION_INFO_JSON";
    }

    /**
     * WxaPluginVersion follows the same split, with one action and three plugin keys alongside
     * CONTENT_KEY_ACTION.
     */
    public interface WxaPluginVersion {
        public static final String ACTION_SET_PLUGIN_STRING_VERSION = "ACTION_SET_PLUGIN_STRING_VERSION";
        public static final String CONTENT_KEY_ACTION = "CONTENT_KEY_ACTION";
        public static final String CONTENT_KEY_PLUGIN_APPID = "CONTENT_KEY_PLUGIN_APPID";
        public static final String CONTENT_KEY_PLUGIN_APP_STRING_VERSION = "CONTENT_KEY_PLUGIN_APP_STRING_VERSION";
        public static final String CONTENT_KEY_PLUGIN_APP_VERSION = "CONTENT_KEY_PLUGIN_APP_VERSION";
    }
}
