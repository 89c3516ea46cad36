/*
 * Typed settings stored in SharedPreferences obtained through SPManager, each bound to one key,
 * one default and one preferences file. The constructor infers the value type from the default,
 * and get and set branch on that type to call the matching getter or Editor putter. Subclasses
 * change only the file, by overriding getSp. The static set writes one value to many settings,
 * grouping their keys by file so that each file gets one editor and one apply.
 */
package com.tencent.wework.common.utils;

import android.content.SharedPreferences;

import com.tencent.wework.common.sharedpreference.SPManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WwSetting<T> {
    /**
     * General Setting
     */
    private static final String SP_NAME = "setting_info";

    public static final WwSetting<Boolean> DEBUG_MODE = new WwSetting<Boolean>("DEBUG_MODE", WwUtil.APP_DEBUG);
    public static final WwSetting<Boolean> SECURE_WINDOW = new WwSetting<Boolean>("SECURE_WINDOW", true);
    public static final WwSetting<Boolean> SHOW_SUBMIT_LOG_NOTIFICATION = new WwSetting<Boolean>("SHOW_SUBMIT_LOG_NOTIFICATION", false);
    public static final WwSetting<Boolean> SHOW_OUT_FRIEND = new WwSetting<Boolean>("SHOW_OUT_FRIEND", false);//是否显示“社会”好友
    public static final WwSetting<Boolean> USE_SHOW_OUT_FRIEND_SETTING = new WwSetting<Boolean>("USE_SHOW_OUT_FRIEND_SETTING", false);//是否使用隐藏“社会”好友开关
    public static final WwSetting<Boolean> USE_SHOW_CAMERA_INFO = new WwSetting<Boolean>("USE_SHOW_CAMERA_INFO", false);//是否显示摄像头信息
    public static final WwSetting<Boolean> USE_ASSET_FILE_ENCRYPT = new WwSetting<Boolean>("USE_ASSET_FILE_ENCRYPT", true);//是否对asset资源解密
    public static final WwSetting<String> CHANG_DEVIDE_ID = new WwSetting<String>("CHANG_DEVIDE_ID", "");//修改设备id
    public static final WwSetting<Boolean> DOWNLOAD_ALL_WEB_RESOURCE = new WwSetting<Boolean>("DOWNLOAD_ALL_WEB_RESOURCE", false);//是否重新下载所有网页资源
    public static final WwSetting<Boolean> SWITCH_ACCOUNT = new WwSetting<Boolean>("SWITCH_ACCOUNT", false);//切换账号
    public static final WwSetting<Boolean> USE_OPEN_SSL = new WwSetting<Boolean>("USE_OPEN_SSL", false);//是否使用OpenSSL
    public static final WwSetting<Boolean> CLOSE_WECHAT = new WwSetting<Boolean>("CLOSE_WECHAT", false);

    public static WwSetting<Boolean> IS_VOIP_DEBUG_NETWORK = new WwSetting<Boolean>("is_voip_debug_network", false);//VOIP网络调试

    /**
     * 卡帧监控调试开关
     */
    public static final WwSetting<Boolean> DROP_FRAME_MONITOR = new WwSetting<>("DROP_FRAME_MONITOR", false);

    public static final WwSetting<Boolean> STOP_SYNC_DEPARTMENT = new WwSetting<>("STOP_SYNC_DEPARTMENT", false);
    public static final WwSetting<Boolean> SUPPORT_CLOUD_SERVICE = new WwSetting<>("SUPPORT_CLOUD_SERVICE", false);

    /**
     * 是否强刷uuid
     */
    public static final WwSetting<Boolean> REFRESH_UUID = new WwSetting<>("REFRESH_UUID", false);
    public static final WwSetting<Boolean> UNIT_MODE_IN_PROFILE = new WwSetting<>("UNIT_MODE_IN_PROFILE", false);
    /**
     * 是否允许js调用客户端接口
     */
    public static WwSetting<Boolean> ALLOW_JS_CALLS = new WwSetting<Boolean>("ALLOW_JS_CALLS", false);

    public static final WwSetting<Boolean> OPEN_INNER_ZIP_APP = new WwSetting<Boolean>("OPEN_INNER_ZIP_APP", true);
    // 是否删除SM缓存目录
    public static final WwSetting<Boolean> DELETE_SM_CACHE_DIR = new WwSetting<Boolean>("DELETE_SM_CACHE_DIR", false);

    /**
     * Type codes chosen by the constructor; get and both set methods branch on them.
     */
    private static final int TYPE_BOOLEAN = 0;
    private static final int TYPE_INT = 1;
    private static final int TYPE_LONG = 2;
    private static final int TYPE_STRING = 3;

    /**
     * Set only for Boolean, Integer, Long and String defaults; any other default, including null,
     * leaves the initial 0, which equals TYPE_BOOLEAN.
     */
    private int mType;
    private String mName;
    private T mDefaultValue;

    /**
     * Package-private, so only this package can create settings. The runtime class of v decides
     * the storage type, so a default of 5L stores a long and 5 stores an int.
     */
    WwSetting(String k, T v) {
        mName = k;
        mDefaultValue = v;
        if (v instanceof Boolean) {
            mType = TYPE_BOOLEAN;
        } else if (v instanceof Integer) {
            mType = TYPE_INT;
        } else if (v instanceof Long) {
            mType = TYPE_LONG;
        } else if (v instanceof String) {
            mType = TYPE_STRING;
        }
    }

    /**
     * Reads from the file named by getSp and falls back to the default when the key is absent. The
     * unchecked cast matches because the getter was chosen from that same default's type.
     */
    public T get() {
        SharedPreferences sp = SPManager.getSp(getSp());
        Object o = mDefaultValue;
        if (mType == TYPE_BOOLEAN) {
            o = sp.getBoolean(mName, (Boolean) mDefaultValue);
        } else if (mType == TYPE_INT) {
            o = sp.getInt(mName, (Integer) mDefaultValue);
        } else if (mType == TYPE_LONG) {
            o = sp.getLong(mName, (Long) mDefaultValue);
        } else if (mType == TYPE_STRING) {
            o = sp.getString(mName, (String) mDefaultValue);
        }
        return (T) o;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously, so a
     * get right after set already sees v.
     */
    public void set(T v) {
        SharedPreferences.Editor editor = SPManager.getEditor(getSp());

        if (mType == TYPE_BOOLEAN) {
            editor.putBoolean(mName, (Boolean) v);
        } else if (mType == TYPE_INT) {
            editor.putInt(mName, (Integer) v);
        } else if (mType == TYPE_LONG) {
            editor.putLong(mName, (Long) v);
        } else if (mType == TYPE_STRING) {
            editor.putString(mName, (String) v);
        }

        editor.apply();
    }

    @SafeVarargs
    public static <T> void set(T v, WwSetting<T>... settings) {
        if (settings == null || settings.length == 0) {
            return;
        }

        int type = settings[0].mType;

        // Maps each file name to its keys; DEBUG_MODE plus ME_SETTING gives {setting_info:
        // {DEBUG_MODE}, redpoint_info: {me_setting}}, and a repeated setting collapses into one
        // key.
        Map<String, Set<String>> spMap = new HashMap<>();
        for (WwSetting<T> setting : settings) {
            String sp = setting.getSp();

            Set<String> settingsOfSp = spMap.get(sp);

            if (settingsOfSp == null) {
                settingsOfSp = new HashSet<>();
                spMap.put(sp, settingsOfSp);
            }

            settingsOfSp.add(setting.mName);
        }

        // One editor and one apply per file, so each file's keys are written together.
        for (String sp : spMap.keySet()) {
            SharedPreferences.Editor editor = SPManager.getEditor(sp);

            Set<String> keys = spMap.get(sp);

            for (String key : keys) {
                if (type == TYPE_BOOLEAN) {
                    editor.putBoolean(key, (Boolean) v);
                } else if (type == TYPE_INT) {
                    editor.putInt(key, (Integer) v);
                } else if (type == TYPE_LONG) {
                    editor.putLong(key, (Long) v);
                } else if (type == TYPE_STRING) {
                    editor.putString(key, (String) v);
                }
            }

            editor.apply();
        }
    }

    /**
     * Package-private hook that subclasses override to keep their keys in another preferences
     * file.
     */
    String getSp() {
        return SP_NAME;
    }
}
