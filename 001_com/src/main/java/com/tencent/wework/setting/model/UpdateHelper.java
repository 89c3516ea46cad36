/*
 * Decides whether an app update is offered and shows the update dialog, using the server system
 * config read through the setting manager plus values kept in the single-process common config
 * under the UpdateKey names. checkVersionUpdate fetches the config; checkAndResetUpdateInfo then
 * saves new config versions, resets the pop counters and sets the red-dot bits, and clears those
 * bits when no newer version is offered. isVerionUpdate, isForceUpdate and canShowUpdateDialog
 * read that state, and showUpdateDialog combines them, counting each non-forced pop so the
 * interval and total-times limits can apply.
 */
package com.tencent.wework.setting.model;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.wework.common.config.FeatureSwitchConfig;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.WwDialog;
import com.tencent.wework.setting.R;
import com.tencent.weworklocal.foundation.callback.IGetSystemInfoCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.WwAllconfig;

public class UpdateHelper {
    /**
     * Each flag is a distinct bit (1, 2, 4, 8), so they are OR-ed into the one int stored under
     * UPDATE_KEY_NEW_FALG; all four together give 15.
     */
    public static final class UpdateNewFlag {
        public static final int UPDATE_NEW_FLAG_SETTING = 1;
        public static final int UPDATE_NEW_FLAG_ABOUT = 2;
        public static final int UPDATE_NEW_FALG_CHECK = 4;
        public static final int UPDATE_NEW_FALG_TAB = 8;
    }

    public static final class UpdateKey {
        public static final String UPDATE_KEY_NEW_FALG = "update_key_new_flag";
        public static final String UPDATE_KEY_VERSION = "update_key_version";
        public static final String UPDATE_KEY_UPDATE_TYPE = "update_key_update_type";
        public static final String UPDATE_KEY_MAIN_CONFIG_VERSION = "update_key_main_config_version";
        public static final String UPDATE_KEY_CONFIG_VERSION = "update_key_config_version";
        public static final String UPDATE_KEY_WINDOW_LAST_POP_TIME = "update_key_window_last_pop_time";
        public static final String UPDATE_KEY_WINDOW_POPED_TIMES = "update_key_window_pop_times";
    }

    /**
     * Receives the err code of the system-info request, after the stored update state has been
     * refreshed.
     */
    public static interface IUpdateVersionCheck {
        public void onUpdateVersionCheckResult(int result);
    }

    public static boolean isUpdateFlagShow(int flag) {
        if (!isUpdateNewFlagValid(flag)) {
            return false;
        }

        int allFlags = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt(UpdateKey.UPDATE_KEY_NEW_FALG, 0);

        // True only when the bit is set: stored 15 with flag 4 gives 15 & 4 = 4, so true; stored
        // 11 gives 11 & 4 = 0, so false.
        return ((allFlags & flag) == flag);
    }

    public static void setUpdateFlagShow(int flag) {
        if (!isUpdateNewFlagValid(flag)) {
            return;
        }

        int allFlags = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt(UpdateKey.UPDATE_KEY_NEW_FALG, 0);
        // Clears the bit so isUpdateFlagShow reports it off: stored 15 with flag 2 gives 15 & ~2 =
        // 13, leaving the other three bits.
        allFlags &= (~flag);

        WwLog.d(TAG, new Object[]{"setUpdateFlagShow", allFlags, flag, allFlags});
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt(UpdateKey.UPDATE_KEY_NEW_FALG, allFlags);
    }

    private static final String TAG = "UpdateHelper";

    /**
     * Saved from the server upgradetype by checkAndResetUpdateInfo and 0 until then; 1 makes a
     * non-manual check forced, and 0 blocks the non-manual dialog in canShowUpdateDialog.
     */
    private static int getLocalUpdateType() {
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt(UpdateKey.UPDATE_KEY_UPDATE_TYPE, 0);
    }

    /**
     * Accepts only the four single bits; a combined value such as 3 is rejected, so
     * isUpdateFlagShow(3) returns false and setUpdateFlagShow(3) does nothing.
     */
    private static boolean isUpdateNewFlagValid(int flag) {
        if ((flag == UpdateNewFlag.UPDATE_NEW_FALG_CHECK) || (flag == UpdateNewFlag.UPDATE_NEW_FLAG_SETTING) || (flag == UpdateNewFlag.UPDATE_NEW_FLAG_ABOUT) || (flag == UpdateNewFlag.UPDATE_NEW_FALG_TAB)) {
            return true;
        } else {
            return false;
        }
    }

    private static void checkAndResetUpdateInfo(boolean isManual) {

        String curVerName = getUpdateVersionName(isManual);
        int upgradetype = 0;
        int configVersion = 0;
        // compareVersion is only logged below.
        String compareVersion = curVerName;
        WwAllconfig.systemconfig versionInfo = Application.getInstance().GetSettingManager().readSystemInfo();
        int appVersionControl = 0;
        boolean hasRedPoint = false;
        int curMainConfigVersion = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt(UpdateKey.UPDATE_KEY_MAIN_CONFIG_VERSION, 0);
        int mainConfigVerion = 0;

        // With no system config all the server-side values stay 0.
        if (versionInfo != null) {
            appVersionControl = versionInfo.appversionControl;
            hasRedPoint = versionInfo.isRedPoint;
            upgradetype = versionInfo.upgradetype;
            mainConfigVerion = versionInfo.version;
            compareVersion = versionInfo.appversion;
        }

        WwLog.d(TAG, new Object[]{"checkAndResetUpdateInfo", "curMainConfigVersion", curMainConfigVersion, "newMainConfigVersion", mainConfigVerion});

        // The main config version is saved as soon as it grows, even if appversionControl has not,
        // so the same main version does not pass this test again.
        if (curMainConfigVersion < mainConfigVerion) {

            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt(UpdateKey.UPDATE_KEY_MAIN_CONFIG_VERSION, mainConfigVerion);
            configVersion = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt(UpdateKey.UPDATE_KEY_CONFIG_VERSION, 0);

            WwLog.d(TAG, new Object[]{"checkAndResetUpdateInfo", "curConfigVerion", configVersion, "newConfigVerion", appVersionControl});
            // Only a larger appversionControl restarts the prompt cycle: zeroing the pop count and
            // last pop time lifts the old interval and times limits in canShowUpdateDialog.
            if (configVersion < appVersionControl) {
                WwLog.d(TAG, new Object[]{"checkAndResetUpdateInfo", "isManual", isManual, "updateType", upgradetype, "hasRedPoint", hasRedPoint});

                ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt(UpdateKey.UPDATE_KEY_WINDOW_POPED_TIMES, 0);
                ConfigFactory.getInstance().getCommonConfig_SingleProcess().setLong(UpdateKey.UPDATE_KEY_WINDOW_LAST_POP_TIME, 0);
                ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt(UpdateKey.UPDATE_KEY_CONFIG_VERSION, appVersionControl);
                ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(UpdateKey.UPDATE_KEY_VERSION, curVerName);
                ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt(UpdateKey.UPDATE_KEY_UPDATE_TYPE, upgradetype);

                // The red-dot bits are only set here, all four at once; without isRedPoint the
                // stored bits keep their previous value.
                if (hasRedPoint) {
                    ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt(UpdateKey.UPDATE_KEY_NEW_FALG, UpdateNewFlag.UPDATE_NEW_FLAG_SETTING | UpdateNewFlag.UPDATE_NEW_FLAG_ABOUT | UpdateNewFlag.UPDATE_NEW_FALG_CHECK | UpdateNewFlag.UPDATE_NEW_FALG_TAB);
                }
            }
        }

        WwLog.d(TAG, new Object[]{"checkAndResetUpdateInfo", "compareVersion", compareVersion, curVerName});
        // Runs after the version branches on every call, so a config that no longer offers a newer
        // version clears all four red dots.
        if (!isVerionUpdate(isManual)) {
            setUpdateFlagShow(UpdateNewFlag.UPDATE_NEW_FLAG_SETTING);
            setUpdateFlagShow(UpdateNewFlag.UPDATE_NEW_FLAG_ABOUT);
            setUpdateFlagShow(UpdateNewFlag.UPDATE_NEW_FALG_CHECK);
            setUpdateFlagShow(UpdateNewFlag.UPDATE_NEW_FALG_TAB);
        }
    }

    public static void checkVersionUpdate(final IUpdateVersionCheck callBack, final boolean isManual) {
        Application.getInstance().GetSettingManager().getSystemInfo(new IGetSystemInfoCallback() {

            @Override
            public void onResult(int err, WwAllconfig.systemconfig info) {
                WwLog.d(TAG, new Object[]{"checkVersionUpdate getSystemInfo", err, isManual, callBack != null});
                // The info argument is not used; checkAndResetUpdateInfo reads the fetched config
                // back through readSystemInfo, and the caller then gets only the err code.
                checkAndResetUpdateInfo(isManual);
                if (callBack != null) {
                    callBack.onUpdateVersionCheckResult(err);
                }
            }
        }, isManual);

    }

    /**
     * isManual is only logged; the answer depends on WwConfig.IS_UPDATE_OPEN, a present system
     * config and FeatureSwitchConfig.isNeedUpgrade applied to the server appversion and the
     * installed version.
     */
    public static boolean isVerionUpdate(boolean isManual) {
        if (!WwConfig.IS_UPDATE_OPEN) {
            return false;
        }

        String curVerName = Application.getAppVersion();
        WwAllconfig.systemconfig versionInfo = Application.getInstance().GetSettingManager().readSystemInfo();
        if (null == versionInfo) {
            WwLog.d(TAG, new Object[]{"isVerionUpdate verInfo == null"});
            return false;
        }

        WwLog.d(TAG, new Object[]{"isVerionUpdate curVerName=", curVerName, "version", versionInfo.version, "appversion", versionInfo.appversion, "appversionControl", versionInfo.appversionControl, "upgradetype", versionInfo.upgradetype, "upgradeTimes", versionInfo.upgradeTimes, "isManual", isManual});

        boolean bUpdate = FeatureSwitchConfig.isNeedUpgrade(versionInfo.appversion, curVerName);
        WwLog.d(TAG, new Object[]{"isVerionUpdate compareVersion", bUpdate});

        return bUpdate;
    }

    public static boolean isForceUpdate(boolean isManual) {
        WwAllconfig.systemconfig versionInfo = Application.getInstance().GetSettingManager().readSystemInfo();
        if (null == versionInfo) {
            return false;
        }

        if (!isVerionUpdate(isManual)) {
            return false;
        }

        int localType = getLocalUpdateType();

        // Forced means a config exists, a newer version is offered, the check is not manual and
        // the saved type is 1; a manual check is never forced.
        if (isManual) {
            return false;
        } else {
            return (localType == 1);
        }
    }

    public static boolean isForceUpdate() {
        return isForceUpdate(false);
    }

    /**
     * Gives the server appversion only while isVerionUpdate holds, otherwise null.
     */
    public static String getUpdateVersionName(boolean isManual) {
        if (!isVerionUpdate(isManual)) {
            return null;
        }

        final WwAllconfig.systemconfig versionInfo = Application.getInstance().GetSettingManager().readSystemInfo();
        if (null == versionInfo) {
            return null;
        }

        return versionInfo.appversion;
    }

    public static WwAllconfig.systemconfig getUpdateInfo() {
        return Application.getInstance().GetSettingManager().readSystemInfo();
    }

    private static boolean canShowUpdateDialog(boolean isMaunal) {
        // A forced update skips the type, interval and count limits below.
        if (isForceUpdate()) {
            return true;
        }

        WwAllconfig.systemconfig versionInfo = Application.getInstance().GetSettingManager().readSystemInfo();
        if (null == versionInfo) {
            return false;
        }

        long curTime = System.currentTimeMillis();
        long lastPopTime = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getLong(UpdateKey.UPDATE_KEY_WINDOW_LAST_POP_TIME);
        int popedTimes = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt(UpdateKey.UPDATE_KEY_WINDOW_POPED_TIMES);

        // Elapsed seconds since the last pop: popped one hour ago gives 3600, and with
        // upgradeInterval 86400 the check below returns false.
        long interval = (curTime - lastPopTime) / 1000;

        // 以下几种情况不弹窗
        // 1.非手工检查升级，updateType == 0
        // 2.在一定的时间间隔(upgradeInterval)内，只弹一次
        // 3.升级弹窗总次数(upgradeTimes)，超出则不弹
        int upgradeInterval = versionInfo.upgradeInterval;
        int upgradeTimes = versionInfo.upgradeTimes;

        int localType = getLocalUpdateType();

        if (!isMaunal && localType == 0) {
            return false;
        }

        // The interval rule applies only when the clock is not behind the saved pop time;
        // otherwise this check is skipped.
        if (curTime >= lastPopTime && (interval <= upgradeInterval)) {
            return false;
        }

        // With upgradeTimes 3 the dialog may pop while popedTimes is 0, 1 or 2; an upgradeTimes of
        // 0 stops every pop reaching this check.
        if (popedTimes >= upgradeTimes) {
            return false;
        }

        return true;
    }

    /**
     * forceShow skips canShowUpdateDialog and the pop counting, but a newer version and a
     * non-empty upgradeUrl are still required.
     */
    public static void showUpdateDialog(Context ctx, boolean forceShow, final boolean isManual) {
        if (!isVerionUpdate(isManual)) {
            return;
        }

        if (!forceShow && !canShowUpdateDialog(isManual)) {
            return;
        }

        WwAllconfig.systemconfig versionInfo = Application.getInstance().GetSettingManager().readSystemInfo();

        if (null == versionInfo) {
            return;
        }

        String upgradeTips = null;
        // Manual checks prefer checkUpgradeTips and fall back to upgradeTips when it is empty;
        // automatic checks use upgradeTips directly.
        if (isManual) {
            upgradeTips = StringUtil.getStringFromUTF8ByteString(versionInfo.checkUpgradeTips);
        }

        if (TextUtils.isEmpty(upgradeTips)) {
            upgradeTips = StringUtil.getStringFromUTF8ByteString(versionInfo.upgradeTips);
        }

        final String url = versionInfo.upgradeUrl;
        final String title;
        if (isManual) {
            title = StringUtil.getStringFromUTF8ByteString(versionInfo.checkUpgradeTitle);
        } else {
            title = StringUtil.getStringFromUTF8ByteString(versionInfo.updateTitle);
        }

        String dialogTitle = null;
        // An empty server title falls back to the version_update_title string formatted with
        // appversion.
        if (!StringUtil.isNullOrEmpty(title)) {
            dialogTitle = title;
        } else {
            dialogTitle = WwUtil.getString(R.string.version_update_title, versionInfo.appversion);
        }
        WwLog.d("update", url, upgradeTips);
        // Returning here comes before the pop is counted, so a config without a URL uses none of
        // the pop limit.
        if (StringUtil.isNullOrEmpty(url)) {
            return;
        }

        // 非强制展示的升级弹窗记录展示次数和时间
        if (!forceShow) {

            // Counting happens before the dialog shows, so the count and time advance whether the
            // user then updates or cancels.
            long curTimes = System.currentTimeMillis();
            int popedTimes = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt(UpdateKey.UPDATE_KEY_WINDOW_POPED_TIMES);
            popedTimes++;
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt(UpdateKey.UPDATE_KEY_WINDOW_POPED_TIMES, popedTimes);
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setLong(UpdateKey.UPDATE_KEY_WINDOW_LAST_POP_TIME, curTimes);
        }
        if (isForceUpdate(isManual)) {
            StatisticsUtil.addCommonRecordByVid(78502481, "force_update_show", 1);
        } else {
            StatisticsUtil.addCommonRecordByVid(78502481, "update_show", 1);
        }
        String cancelText = null;
        // A forced update gets no cancel text and, below, a dialog that back and outside touches
        // cannot dismiss.
        if (!isForceUpdate(isManual)) {
            cancelText = WwUtil.getString(com.veltevio.wxwork.R.string.common_cancel);
        }
        WwDialog dlg = DialogUtil.showCommonDialog(ctx, dialogTitle, upgradeTips,
                WwUtil.getString(R.string.version_update_right_now), cancelText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        // isForceUpdate is evaluated again at click time, and any button other
                        // than the positive one is recorded as update_cancel.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            WwUtil.startActivitySafely(intent);
                            if (isForceUpdate(isManual)) {
                                StatisticsUtil.addCommonRecordByVid(78502481, "force_update_now", 1);
                            } else {
                                StatisticsUtil.addCommonRecordByVid(78502481, "update_now", 1);
                            }
                        } else {
                            StatisticsUtil.addCommonRecordByVid(78502481, "update_cancel", 1);
                        }
                    }
                });
        if (isForceUpdate(isManual)) {
            dlg.setCancelable(false);
            dlg.setCanceledOnTouchOutside(false);
        } else {
            dlg.setCancelable(true);
            dlg.setCanceledOnTouchOutside(true);
        }
    }
};
