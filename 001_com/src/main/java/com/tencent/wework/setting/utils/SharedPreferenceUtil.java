/*
 * Stores per-account settings in Android SharedPreferences files and reads gesture-lock state from
 * the current profile. Most file names are a prefix plus getUserConfig(), which joins the active
 * account's vid and corp id, so each account/corp pair reads and writes its own file. The
 * privacy-agreement file has a fixed name shared by all accounts, and the custom splash file is
 * keyed by corp id alone. Every writer uses apply(), which updates the in-memory copy at once and
 * writes to disk in the background. Gesture password, lock state and lock time come from the
 * profile through Application and ProfileSettings, mostly behind a profile-existence check.
 */
package com.tencent.wework.setting.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.logic.ProfileSettings;
import com.tencent.wework.foundation.model.pb.Common;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.account.api.IAccount;
import com.tencent.weworklocal.foundation.logic.Application;

public class SharedPreferenceUtil {
    private static String TAG = "SharedPreferenceUtil";
    /**
     * The name has no account suffix, so one agreement value is shared by every account on the
     * device.
     */
    private static final String AGREEMENT_PRIVACY_SP_NAME = "agreement";
    /**
     * 是否同意协议key
     */
    private static final String HAS_AGREEMENT_PRIVACY_KEY = "hasAgreeAgreement";

    /**
     * Returns false until agreedPrivacy() has stored true.
     */
    public static boolean hasAgreedPrivacy() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getAgreedPrivacySpName(), Context.MODE_PRIVATE);
        return sp.getBoolean(getAgreePrivacyKey(), false); // 默认不接受
    }

    /**
     * Only ever writes true; no method here sets the flag back to false.
     */
    public static void agreedPrivacy() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getAgreedPrivacySpName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(getAgreePrivacyKey(), true);
        edit.apply();
    }

    public static final String SP_PERSISTENCE_LBS = "sp_persistence_lbs";
    public static final String DOWNLOAD_APP_NAME = "download_app_name";

    /**
     * The name goes into a file suffixed by getUserConfig(), so a name saved under one account is
     * not seen after switching to another.
     */
    public static void setDownloadAppName(String appName) {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getDownloadAppSpName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(DOWNLOAD_APP_NAME, appName);
        edit.apply();
    }

    /**
     * Returns "" when no name has been saved for the current account.
     */
    public static String getDownloadAppName() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getDownloadAppSpName(), Context.MODE_PRIVATE);
        return sp.getString(DOWNLOAD_APP_NAME, "");
    }

    @NonNull
    private static String getDownloadAppSpName() {
        // For example, vid 5 and corp id 7 give "download_app_setting_5_7".
        return "download_app_setting_" + getUserConfig();
    }

    /**
     * The int gesture value is turned into text by concatenation, so 1234 becomes "1234". With no
     * profile it returns "".
     */
    public static String getGesturePwd() {
        String pwd = "";
        if (IAccount.get().isProfileExist()) {
            int pwdPrimitive = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().GetGesturePwd().gesture;
            pwd += pwdPrimitive;
        }
        WwLog.log(4, TAG, "getGesturePwd");
        return pwd;
    }

    /**
     * Unlike getGesturePwd, this does not check that a profile exists, so it relies on a current
     * profile being present. A stored gesture of 0 counts as empty.
     */
    public static boolean isGesturePwdEmpty() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().GetGesturePwd().gesture == 0;
    }

    /**
     * Returns true if either the profile's gesture lock is on or SettingEngine reports a
     * third-party device lock.
     */
    public static boolean isGesturePswEnabled() {
        boolean enable = false;
        if (IAccount.get().isProfileExist()) {
            enable = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().GetGesturePwd().enable;
        }
        WwLog.log(4, TAG, "isGesturePswEnabled:" + enable);
        // The third-party lock is read even when no profile exists, so the method can return true
        // without a profile.
        boolean thirdDeviceLockEnable = SettingEngine.getInstance().getThirdDeviceLockEnable();
        WwLog.i(TAG, "isThirdDeviceLockEnable : ", thirdDeviceLockEnable);
        return enable || thirdDeviceLockEnable;
    }


    /**
     * 手势密码有效时间
     * @param time 时间
     */
    public static void setGestureLockTime(int time) {
        // When no profile exists the call does nothing, and the time is not kept anywhere else.
        if (AccountUtil.isProfileExist()) {
            ProfileSettings.getService().setValueInt(Common.cMDINTAPPLOCKTIME, time);
        }
    }

    /**
     * 返回手势密码有效时间
     */
    public static int getGestureLockTime() {
        // The default of 5 is returned both when no profile exists and when the settings service
        // has no stored value.
        int time = 5;
        if (AccountUtil.isProfileExist()) {
            time = ProfileSettings.getService().getValueInt(Common.cMDINTAPPLOCKTIME, 5);
        }
        return time;
    }

    /**
     * Both keys live in the user_info file and hold gesture attempt counters, read and written by
     * the try-times methods below.
     */
    public static final String GESTURE_PSW_KEY = "gesture_psw_times";
    public static final String OAUTH_GESTURE_PSW_KEY = "oauth_gesture_psw_times";

    /**
     * The key also appends WwUtil.sVid, so this read and setGesturePswReset must build it the same
     * way. Returns false when nothing has been stored.
     */
    public static boolean isGesturePswReset() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getGestureSettingSpName(), Context.MODE_PRIVATE);
        return sp.getBoolean("GesturePswReset" + WwUtil.sVid, false);
    }

    @NonNull
    private static String getGestureSettingSpName() {
        return "gesture_setting_" + getUserConfig();
    }

    @NonNull
    private static String getUserConfig() {
        // Vid and corp id are read on every call, so the files chosen follow whichever account is
        // active at that moment. For example, vid 5 and corp 7 give "5_7".
        return IAccount.get().getVid() + "_" + IAccount.get().getCorpId();
    }

    /**
     * Writes under the same sVid-suffixed key that isGesturePswReset reads, in the per-account
     * gesture file.
     */
    public static void setGesturePswReset(boolean isHas) {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getGestureSettingSpName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("GesturePswReset" + WwUtil.sVid, isHas);
        edit.apply();
        WwLog.log(4, TAG, "setGesturePswReset:" + isHas);
    }

    public static void setGesturePasswordShowTrack(boolean isShow) {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getGestureSettingSpName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("GesturePasswordShowTrack", isShow);
        edit.apply();
    }

    /**
     * Defaults to true, so the track is shown until setGesturePasswordShowTrack(false) is stored.
     */
    public static boolean isGesturePasswordShowTrack() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getGestureSettingSpName(), Context.MODE_PRIVATE);
        return sp.getBoolean("GesturePasswordShowTrack", true);
    }

    /**
     * There is no separator after the prefix: vid 5 and corp 7 give "fingerprint5_7". This file
     * also holds the forced audio source index.
     */
    @NonNull
    private static String getFingerprintSpName() {
        return "fingerprint" + getUserConfig();
    }


    public static void setFingerprintOpen(boolean isOpen) {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getFingerprintSpName(), Context.MODE_PRIVATE);
        sp.edit().putBoolean("is_fingerprint_open", isOpen).apply();
    }

    /**
     * Returns false until setFingerprintOpen(true) has been stored for this account.
     */
    public static boolean isFingerprintOpen() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getFingerprintSpName(), Context.MODE_PRIVATE);
        return sp.getBoolean("is_fingerprint_open" , false);
    }

    public static void setFingerprintRetryTimes(int retry) {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getFingerprintSpName(), Context.MODE_PRIVATE);
        sp.edit().putInt("fingerprint_retry", retry).apply();
    }

    /**
     * Returns 0 when no retry count has been stored.
     */
    public static int getFingerprintRetryTimes() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getFingerprintSpName(), Context.MODE_PRIVATE);
        return sp.getInt("fingerprint_retry" , 0);
    }

    public static void setFingerprintUnlockTime(long time) {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getFingerprintSpName(), Context.MODE_PRIVATE);
        sp.edit().putLong("fingerprint_unlock_mill", time).apply();
    }

    public static long getFingerprintUnlockTime() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getFingerprintSpName(), Context.MODE_PRIVATE);
        // Returns -1 when no unlock time has been stored.
        return sp.getLong("fingerprint_unlock_mill" , -1);
    }

    public static void setFingerprintLastFailTime(long time) {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getFingerprintSpName(), Context.MODE_PRIVATE);
        sp.edit().putLong("fingerprint_last_fail_mill", time).apply();
    }

    /**
     * Stored in the per-account fingerprint file, so each account keeps its own index.
     */
    public static void setForceAudioSourceIndex(int index) {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getFingerprintSpName(), Context.MODE_PRIVATE);
        sp.edit().putInt("force_audio_source_index", index).apply();
    }

    public static int getForceAudioSourceIndex() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getFingerprintSpName(), Context.MODE_PRIVATE);
        // Returns -1 when no index has been stored.
        return sp.getInt("force_audio_source_index" , -1);
    }

    public static long getFingerprintLastFailTime() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getFingerprintSpName(), Context.MODE_PRIVATE);
        // Returns -1 when no failure time has been recorded for this account.
        return sp.getLong("fingerprint_last_fail_mill" , -1);
    }

    @NonNull
    private static String getUserInfoSpName() {
        // The user_info file holds the normal and OAuth gesture attempt counters.
        return "user_info" + getUserConfig();
    }

    public static void saveTryGestureTimes(int i) {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getUserInfoSpName(), Context.MODE_PRIVATE);
        sp.edit().putInt(GESTURE_PSW_KEY, i).apply();
    }

    public static int getTryGestureTimes() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getUserInfoSpName(), Context.MODE_PRIVATE);
        // A missing value reads as -1. Then 0 is written back and returned, so the first read sets
        // up the counter. A value of -1 saved through saveTryGestureTimes is also turned into 0
        // here.
        int tryTimes = sp.getInt(GESTURE_PSW_KEY, -1);
        if (tryTimes == -1) {
            sp.edit().putInt(GESTURE_PSW_KEY, 0).apply();
            tryTimes = 0;
        }
        return tryTimes;
    }

    public static void saveOAuthTryGestureTimes(int i) {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getUserInfoSpName(), Context.MODE_PRIVATE);
        sp.edit().putInt(OAUTH_GESTURE_PSW_KEY, i).apply();
    }

    public static int getOAuthTryGestureTimes() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getUserInfoSpName(), Context.MODE_PRIVATE);
        // Works the same way as getTryGestureTimes but uses the separate OAuth key, so the two
        // counters never affect each other.
        int tryTimes = sp.getInt(OAUTH_GESTURE_PSW_KEY, -1);
        if (tryTimes == -1) {
            sp.edit().putInt(OAUTH_GESTURE_PSW_KEY, 0).apply();
            tryTimes = 0;
        }
        return tryTimes;
    }

    public static String getPersistenceLbs() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getLbsPersistenceSpName(), Context.MODE_PRIVATE);
        // Returns "" when nothing has been saved for this account.
        return sp.getString(SP_PERSISTENCE_LBS, "");
    }

    public static void savePersistenceLbs(String lbs) {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getLbsPersistenceSpName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SP_PERSISTENCE_LBS, lbs);
        edit.apply();
    }

    @NonNull
    private static String getLbsPersistenceSpName() {
        // The lbs_persistence file also holds the three label unread counts and the two label
        // visibility flags below.
        return "lbs_persistence" + getUserConfig();
    }

    private static final String SP_PERSISTENCE_LABEL_ALL_COUNT = "sp_persistence_label_all_count";
    private static final String SP_PERSISTENCE_LABEL_1_COUNT = "sp_persistence_label_1_count";
    private static final String SP_PERSISTENCE_LABEL_2_COUNT = "sp_persistence_label_2_count";

    public static void saveLabelUnreadCount(int lastLabelAllUnreadCount, int lastLabel1UnreadCount, int lastLabel2UnreadCount) {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getLbsPersistenceSpName(), Context.MODE_PRIVATE);
        // All three counts go through one editor and one apply(), so they are updated together.
        sp.edit().putInt(SP_PERSISTENCE_LABEL_ALL_COUNT, lastLabelAllUnreadCount)
                .putInt(SP_PERSISTENCE_LABEL_1_COUNT, lastLabel1UnreadCount)
                .putInt(SP_PERSISTENCE_LABEL_2_COUNT, lastLabel2UnreadCount)
                .apply();
    }

    public static int getLastLabelAllUnreadCount() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getLbsPersistenceSpName(), Context.MODE_PRIVATE);
        // Each label count getter returns 0 when nothing has been saved.
        return sp.getInt(SP_PERSISTENCE_LABEL_ALL_COUNT, 0);
    }

    public static int getLastLabel1UnreadCount() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getLbsPersistenceSpName(), Context.MODE_PRIVATE);
        return sp.getInt(SP_PERSISTENCE_LABEL_1_COUNT, 0);
    }

    public static int getLastLabel2UnreadCount() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getLbsPersistenceSpName(), Context.MODE_PRIVATE);
        return sp.getInt(SP_PERSISTENCE_LABEL_2_COUNT, 0);
    }

    private static final String SP_PERSISTENCE_LABEL_1_VISIBLE = "sp_persistence_label_1_visible";

    /**
     * Only ever stores true; nothing here clears it, so once set the flag stays on for this
     * account.
     */
    public static void setLabel1Visible() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getLbsPersistenceSpName(), Context.MODE_PRIVATE);
        sp.edit().putBoolean(SP_PERSISTENCE_LABEL_1_VISIBLE, true)
                .apply();
    }

    public static boolean isLabel1Visible() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getLbsPersistenceSpName(), Context.MODE_PRIVATE);
        return sp.getBoolean(SP_PERSISTENCE_LABEL_1_VISIBLE, false);
    }

    private static final String SP_PERSISTENCE_LABEL_2_VISIBLE = "sp_persistence_label_2_visible";

    /**
     * Like setLabel1Visible, this only stores true and has no matching clear method here.
     */
    public static void setLabel2Visible() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getLbsPersistenceSpName(), Context.MODE_PRIVATE);
        sp.edit().putBoolean(SP_PERSISTENCE_LABEL_2_VISIBLE, true)
                .apply();
    }

    public static boolean isLabel2Visible() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getLbsPersistenceSpName(), Context.MODE_PRIVATE);
        return sp.getBoolean(SP_PERSISTENCE_LABEL_2_VISIBLE, false);
    }

    private static final String FAVORITE_APP_LOCAL_KEY = "favorite_app_local_key";
    private static final String FAVORITE_APP_SHOWN_HINT_KEY = "favorite_app_shown_hint_key";

    @NonNull
    private static String getFavoriteAppName() {
        // This per-account file holds the favorite-app string and whether its hint was shown.
        return "favorite_app_setting_" + getUserConfig();
    }

    /**
     * The string is stored as given; it is not parsed or checked here.
     */
    public static void setFavoriteApp(String appJson) {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getFavoriteAppName(), Context.MODE_PRIVATE);
        sp.edit().putString(FAVORITE_APP_LOCAL_KEY, appJson).apply();
    }

    public static String getFavoriteApp() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getFavoriteAppName(), Context.MODE_PRIVATE);
        // Returns "" when no favorites have been saved.
        return sp.getString(FAVORITE_APP_LOCAL_KEY, "");
    }

    public static void setFavoriteAppHintShown(boolean isShown) {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getFavoriteAppName(), Context.MODE_PRIVATE);
        sp.edit().putBoolean(FAVORITE_APP_SHOWN_HINT_KEY, isShown).apply();
    }

    public static boolean getFavoriteAppHintShown() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getFavoriteAppName(), Context.MODE_PRIVATE);
        // Returns false until setFavoriteAppHintShown(true) is stored.
        return sp.getBoolean(FAVORITE_APP_SHOWN_HINT_KEY, false);
    }

    /**
     * Public along with getAgreedPrivacySpName, so other code can open the same file and key that
     * hasAgreedPrivacy reads.
     */
    public static String getAgreePrivacyKey() {
        return HAS_AGREEMENT_PRIVACY_KEY;
    }

    public static String getAgreedPrivacySpName() {
        return AGREEMENT_PRIVACY_SP_NAME;
    }

    //强推appid Key
    @NonNull
    private static String getForceOpenMsgKey() {
        // The file name reuses the same text as the key constant below, plus the user config. This
        // file also holds install time, update version and the net-status timestamp.
        return "WW243_FORCE_OPEN_MSG_APPID" + getUserConfig();
    }

    private static final String WW243_FORCE_OPEN_MSG_APPID = "WW243_FORCE_OPEN_MSG_APPID";
    private static final String APP_INSTALL_TIME = "app_install_time"; // 安装app的时间

    // 获取强推appid
    public static String getForceOpenMsgAppid() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getForceOpenMsgKey(), Context.MODE_PRIVATE);
        // Returns null when unset, unlike most string getters here, which return "".
        return sp.getString(WW243_FORCE_OPEN_MSG_APPID,null);
    }

    // 缓存强推appid
    public static void setForceOpenMsgAppid(String appId) {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getForceOpenMsgKey(), Context.MODE_PRIVATE);
        sp.edit().putString(WW243_FORCE_OPEN_MSG_APPID,appId).apply();
    }

    public static long getAppInstallTime() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getForceOpenMsgKey(), Context.MODE_PRIVATE);
        // Returns 0 when unset. The value is per account, so a newly used account reads 0 even on
        // the same install.
        return sp.getLong(APP_INSTALL_TIME, 0);
    }

    public static void setAppInstallTime(long time) {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getForceOpenMsgKey(), Context.MODE_PRIVATE);
        sp.edit().putLong(APP_INSTALL_TIME, time).apply();
    }

    // 获取app升级后的版本号
    private static final String APP_UPDATE_END_VERSION = "app_update_end_version";
    public static String getAppUpdateVersion() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getForceOpenMsgKey(), Context.MODE_PRIVATE);
        // Returns "" when no version has been cached for this account.
        return sp.getString(APP_UPDATE_END_VERSION,"");
    }

    // 缓存app升级后的版本号
    public static void setAppUpdateVersion(String version) {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getForceOpenMsgKey(), Context.MODE_PRIVATE);
        sp.edit().putString(APP_UPDATE_END_VERSION,version).apply();
    }

    // 获取上次上报网络状态的时间戳
    private static final String LAST_REPORT_NETSTATUS_TIME = "last_report_netstatus_time";
    public static int getLastReportNetStatusTime() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getForceOpenMsgKey(), Context.MODE_PRIVATE);
        // The timestamp is stored as an int; it returns 0 when nothing has been reported yet.
        return sp.getInt(LAST_REPORT_NETSTATUS_TIME,0);
    }

    // 缓存上次上报网络状态的时间戳
    public static void setLastReportNetStatusTime(int version) {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getForceOpenMsgKey(), Context.MODE_PRIVATE);
        sp.edit().putInt(LAST_REPORT_NETSTATUS_TIME,version).apply();
    }

    //自定义启动页缓存名
    @NonNull
    private static String getCustomSplashKey() {
        // Keyed by corp id only, so all accounts in one corp share one splash value. For example,
        // corp 7 gives "custom_splash_7".
        return "custom_splash_" + IAccount.get().getCorpId();
    }

    //缓存自定义启动页字段
    private static final String CUSTOM_SPLASH = "custom_splash";

    //设置自定义启动页字段
    public static void setLastCustomSplash(String imageName) {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getCustomSplashKey(), Context.MODE_PRIVATE);
        sp.edit().putString(CUSTOM_SPLASH, imageName).apply();
    }

    //获取自定义启动页字段
    public static String getLastCustomSplash() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getCustomSplashKey(), Context.MODE_PRIVATE);
        // Returns "" when no splash has been stored or after deleteLastCustomSplash.
        return sp.getString(CUSTOM_SPLASH, "");
    }

    //删除自定义启动页字段
    public static void deleteLastCustomSplash() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(getCustomSplashKey(), Context.MODE_PRIVATE);
        // Removes only this key; the file itself stays, and later reads fall back to "".
        sp.edit().remove(CUSTOM_SPLASH).apply();
    }

}
