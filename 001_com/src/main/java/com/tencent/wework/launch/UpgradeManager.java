/*
 * Decides whether to prompt an app upgrade and drives the prompt, the red point and the APK
 * download. checkUpgrade asks the department service for upgrade info on the main thread. A usable
 * response updates the static upgrade state, may raise the red point and, subject to
 * needShowDialog's per-config-version throttling, opens showUpgradeDialog. Otherwise
 * handleCloudVersionCheck runs a minimum-version check that only GOV builds perform. Static fields
 * are shared by these paths and exposed through the public getters, and throttling state is
 * persisted in the "upgrade_info" preferences, where recordUpgradeServerChange sets a flag that
 * the next needShowDialog consumes.
 */
package com.tencent.wework.launch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.CryptorUtils;
import com.tencent.wework.common.config.FeatureSwitchConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.sharedpreference.SPManager;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AppStatusUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.LocaleUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwRedPointSetting;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DownloadAppDialog;
import com.tencent.wework.launch.wxapp.DownloadAppUtils;
import com.tencent.wework.setting.controller.AboutRTXActivity;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IUpgradeCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.pb.Upgrade;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

/**
 * Holds only static state and static methods, so every caller in the process shares one upgrade
 * status, one manual flag and one download helper.
 */
public class UpgradeManager {
    private static final String TAG = "UpgradeManager";

    /**
     * 升级信息配置文件
     */
    private static final String SP_NAME = "upgrade_info";

    /**
     * These three prefixes get the server's upgradeConfigVersion appended, so each new config
     * version starts with fresh show-count, last-show-time and red-point records.
     */
    private static final String KEY_LAST_SHOW_TIME_PREFIX = "last_show_time_v2_";
    private static final String KEY_SHOW_COUNT_PREFIX = "show_count_v2_";
    private static final String KEY_SHOW_RED_POINT_PREFIX = "show_red_point_v2_";
    /**
     * Boolean flag set by recordUpgradeServerChange and cleared by needShowDialog the next time it
     * runs, which resets that call's show count and last-show time to 0.
     */
    private static final String KEY_CLOUD_SERVER_UPGRADE_CHANGE = "cloud_server_upgrade_change";
    /**
     * Prefix of the key recording when the client-not-compatible dialog was shown; the latest
     * version and the current full version name are appended, so either changing yields a new,
     * empty record.
     */
    private static final String KEY_CLOUD_CHECK_CLIENT_NOT_COMPATIBLE_PREFIX = "cloud_check_client_not_compatible_";
    /**
     * Seven days in milliseconds: 7*24*60*60*1000 = 604,800,000, which still fits in an int; it is
     * added to a long timestamp in shouldShowCloudVersionCheckDialog.
     */
    private static final int CLOUD_CHECK_DIALOG_INTERVAL = 7 * 24 * 60 * 60 * 1000;
    /**
     * Event topic dispatched once the cloud check reports checkRet -63000003; listeners can then
     * read isCloudCheckSvrCompatible(), which will be false.
     */
    public static final String TOPTIC_CLOUD_CHECK_SVR_NOT_COMPATIBLE = "topic_cloud_check_svr_not_compatible";

    /**
     * Set to true by a filtered server upgrade response or by the client-not-compatible cloud
     * check, and reset to false when neither applies.
     */
    private static boolean sNeedUpgrade = false;
    private static String sNewVersionName = "";
    /**
     * Upgrade config version of the last accepted response; it keys the red-point record, and a
     * null or type-0 response resets it to 0.
     */
    private static int sUpdateConfigVersion = 0;
    /**
     * One shared helper whose download state, dialog and static fields (appName, canCancelable,
     * isUserDownload) are read and written throughout this class.
     */
    private static DownloadAppUtils mDownloadAppUtils = DownloadAppUtils.getInstance();
    //是否当前在关于页面点击的更新
    private static boolean sIsManual = false;
    //云检查版本结果
    private static boolean sCloudCheckSvrCompatible = true;

    /**
     * Reflects the most recent checkUpgrade result, which is filled in asynchronously, so it reads
     * false until a check has finished.
     */
    public static boolean needUpgrade() {
        return sNeedUpgrade;
    }

    public static String newVersionName() {
        return sNewVersionName;
    }

    /**
     * Starts true and is only ever set to false, by the -63000003 cloud-check result; nothing here
     * sets it back.
     */
    public static boolean isCloudCheckSvrCompatible() {
        return sCloudCheckSvrCompatible;
    }

    /**
     * Records whether the check came from the About page, then runs the service request on the
     * main thread. The callback is invoked with true when an upgrade passes the version filter;
     * otherwise the cloud check decides the result.
     */
    public static void checkUpgrade(final boolean isManual, @Nullable final ICheckUpgradeCallback callback) {
        // Level 4 is the value passed to WwLog.log here and in the other detailed log lines of
        // this class.
        WwLog.log(4, TAG,"checkUpgrade, isManual: " + isManual);
        // Stored statically because showUpgradeDialog reads it later to pick the host activity
        // rather than receiving it as a parameter.
        sIsManual = isManual;
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                        .GetDepartmentService()
                        .getUpgradeInfo(WwUtil.getServerVersion(), WwUtil.getFullVersionName(), WwUtil.sCorpid,
                                WwUtil.sVid, new IUpgradeCallback() {
                            @Override
                            public void onUpgrade(@Nullable Upgrade.UpGradeInfoRsp rsp) {
                                // A missing response or upgradetype 0 means no upgrade; type 1 is
                                // treated below as forced and any other nonzero type as optional.
                                if (rsp == null || rsp.upgradetype == 0) {
                                    sNeedUpgrade = false;
                                    sNewVersionName = "";
                                    sUpdateConfigVersion = 0;
                                    //没有云更新情况下，可能要检查是否需要云版本最小兼容性检查，对应的弹框提示升级（覆盖底层更新）
                                    handleCloudVersionCheck(isManual, callback);

                                    //没检查到有新版本，有可能手机上有其他版本的新版本安装包，直接删了
                                    mDownloadAppUtils.deleteDownloadApp();
                                } else {
                                    // The version name is stored before filtering, and it is
                                    // cleared again in the else branch if FeatureSwitchConfig
                                    // rejects the upgrade.
                                    sNewVersionName = new String(rsp.appversion);
                                    //版本过滤
                                    if (FeatureSwitchConfig.isNeedUpgrade(sNewVersionName, WwUtil.getFullVersionName())) {
                                        sNeedUpgrade = true;
                                        sUpdateConfigVersion = rsp.upgradeConfigVersion;

                                        // Example: config version 12 gives the key
                                        // "show_red_point_v2_12"; once stored, the contains check
                                        // stops later responses with version 12 from raising the
                                        // red point again.
                                        String redPointKey = KEY_SHOW_RED_POINT_PREFIX + sUpdateConfigVersion;
                                        if (rsp.isRedPoint && !SPManager.getSp(SP_NAME).contains(redPointKey)) {
                                            SPManager.getEditor(SP_NAME).putBoolean(redPointKey, true).apply();
                                            showOrDismissUpgradeRedPoint(true);
                                        }

                                        // needShowDialog also records the show count and time for
                                        // automatic, optional prompts, so it must run only when a
                                        // dialog is actually intended.
                                        if (needShowDialog(isManual, rsp)) {
                                            String title;
                                            // Manual checks from the About page use the
                                            // check-specific title and tips; automatic checks use
                                            // the general upgrade title and tips.
                                            if (isManual) {
                                                title = new String(rsp.checkUpgradeTitle);
                                            } else {
                                                title = new String(rsp.upgradeTitle);
                                            }
                                            // Falls back to a localized title containing the new
                                            // version name when the server sends no title.
                                            if (TextUtils.isEmpty(title)) {
                                                title = WwUtil.getString(R.string.version_update_title, sNewVersionName);
                                            }
                                            String content = (isManual) ? new String(rsp.checkUpgradeTips) : new String(rsp.upgradeTips);
                                            // Forced upgrades (type 1) make the dialog
                                            // non-cancelable, and DownloadAppUtils.canCancelable
                                            // is set to match before the dialog is shown.
                                            boolean force = (rsp.upgradetype == 1) ? true : false;
                                            DownloadAppUtils.canCancelable = !force;

                                            // Inside this branch the delay expression always
                                            // yields 0, and in the automatic branch below it
                                            // always yields 2000 ms, so automatic prompts appear
                                            // after a two-second delay.
                                            if (isManual) {
                                                showUpgradeDialog(!force, title, content, sNewVersionName,
                                                        StringUtil.utf8String(rsp.upgradeUrl),
                                                        StringUtil.utf8String(rsp.localUpgradeUrl),
                                                        StringUtil.utf8String(rsp.localUpgradeFileid),
                                                        rsp.localUpgradeSize,
                                                        isManual ? 0 : 2000);
                                            } else if (mDownloadAppUtils.getDownloadState() != DownloadAppUtils.DownloadState.DOWNLOADING) {
                                                //如果当前正在下载的话，就没必要弹出弹卡干扰用户了
                                                showUpgradeDialog(!force, title, content, sNewVersionName,
                                                        StringUtil.utf8String(rsp.upgradeUrl),
                                                        StringUtil.utf8String(rsp.localUpgradeUrl),
                                                        StringUtil.utf8String(rsp.localUpgradeFileid),
                                                        rsp.localUpgradeSize,
                                                        isManual ? 0 : 2000);
                                            }
                                        }
                                        // Reports true whenever the version filter passes, whether
                                        // or not a dialog was shown or skipped because a download
                                        // is running.
                                        if (callback != null) {
                                            callback.onCheckUpgrade(true);
                                        }
                                    } else {
                                        // A server upgrade rejected by the version filter still
                                        // falls through to the cloud minimum-version check, which
                                        // then invokes the callback.
                                        sNeedUpgrade = false;
                                        sNewVersionName = "";
                                        handleCloudVersionCheck(isManual, callback);
                                    }
                                }

                            }
                        });
            }
        });

    }

    /**
     * Returns result 1 immediately unless a server check is pending, the language is supported for
     * WeCrm, the app language value is nonzero and LocaleUtil.isSupportLanguage() is false; only
     * then does it ask the user to continue or switch to Simplified Chinese.
     */
    public static void checkUpdateServer(@Nullable final ICommonResultCallback callback) {
        WwLog.i(TAG, "checkUpdateServer for language: ", WwUtil.NEED_CHECK_SERVER, LocaleUtil.isSupportLanguageForWeCrm(), WeworkUtil.getAppLanguageValue(), LocaleUtil.isSupportLanguage());
        if (!WwUtil.NEED_CHECK_SERVER || !LocaleUtil.isSupportLanguageForWeCrm() || WeworkUtil.getAppLanguageValue() == 0 || LocaleUtil.isSupportLanguage()) {
            if (callback != null) {
                callback.onResult(1);
            }
            return;
        }
        // The dialog is anchored to whichever activity is on top at call time, and the same
        // activity is finished and relaunched if the user switches language.
        Activity topActivity = WwActivityManager.getInstance().getTopActivity();
        WwLog.i(TAG,"show Common dialog: ", topActivity.toString());
        DialogUtil.showCommonDialog(topActivity, null, WwUtil.getString(R.string.service_version_too_low_only_chinese), WwUtil.getString(R.string.contine_to_use),
                WwUtil.getString(R.string.switch_to_simplified_chinese), (iv, v) -> {
                    switch (v) {
                        // The positive button keeps the current language, dismisses the dialog and
                        // reports result 1.
                        case DialogInterface.BUTTON_POSITIVE:
                            iv.dismiss();
                            if (callback != null) {
                                callback.onResult(1);
                            }
                            break;
                        // The negative button shows progress on SuperActivity hosts, switches to
                        // Simplified Chinese, then restarts the main activity and finishes the
                        // current one inside the language callback.
                        case DialogInterface.BUTTON_NEGATIVE:
                            if (topActivity instanceof SuperActivity) {
                                ((SuperActivity) topActivity).showProgress("");
                            }
                            LanguageUtils.updateLanguageEnvWithCallback(Locale.SIMPLIFIED_CHINESE, (code, msg) -> {
                                if (topActivity instanceof SuperActivity) {
                                    ((SuperActivity) topActivity).dismissProgress();
                                }
                                WwUtil.startActivitySafely(topActivity, MainLauncher.getMainActivityIntent(true));
                                topActivity.finish();
                                iv.dismiss();
                            });
                            // Result 0 is reported right after the language update is requested,
                            // before its callback has run and the activity has been restarted.
                            if (callback != null) {
                                callback.onResult(0);
                            }
                            break;
                    }
                }).setCanceledOnTouchOutside(false);
        // Cleared once the dialog is shown, so later calls take the early-return path with result
        // 1 until something sets the flag again.
        WwUtil.NEED_CHECK_SERVER = false;

    }

    /**
     * True only when WwUtil.APP_TYPE equals "GOV", ignoring case; every other build skips the
     * cloud minimum-version check.
     */
    private static boolean needCloudVersionCheck() {
        return "GOV".equalsIgnoreCase(WwUtil.APP_TYPE);
    }

    /**
     * Invokes the callback exactly once with false on every path except checkRet -63000002, where
     * handleCloudCheckClientNotCompatible takes over reporting the result.
     */
    private static void handleCloudVersionCheck(final boolean isManual, @Nullable final ICheckUpgradeCallback callback) {
        if (!needCloudVersionCheck()) {
            WwLog.i(TAG, "CloudVersionCheck: is not gov client");
            if (callback != null) {
                callback.onCheckUpgrade(false);
            }
            return;
        }
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                .GetDepartmentService().cloudCheckVersion(WwUtil.getServerVersion(), WwUtil.getFullVersionName(), new DepartmentService.ICloudCheckVersionCallback() {
                    @Override
                    public void onCloudCheckVersion(int ret, Upgrade.CheckMinVersionRsp rsp) {
                        // A nonzero ret or a null response counts as no upgrade and leaves the
                        // static state unchanged.
                        if (ret != 0 || rsp == null) {
                            if (callback != null) {
                                callback.onCheckUpgrade(false);
                            }
                            return;
                        }
                        WwLog.i(TAG, "CloudVersionCheck:", rsp.checkRet);
                        if (rsp.checkRet == 0) {
                            if (callback != null) {
                                callback.onCheckUpgrade(false);
                            }
                            return;
                        }
                        // -63000002 routes to the client-not-compatible flow, which may set
                        // sNeedUpgrade and report true; -63000003 marks the server as not
                        // compatible and broadcasts the topic.
                        if (rsp.checkRet == -63000002) {
                            handleCloudCheckClientNotCompatible(rsp, isManual, callback);
                            return;
                        } else if (rsp.checkRet == -63000003) {
                            if (callback != null) {
                                callback.onCheckUpgrade(false);
                            }
                            sCloudCheckSvrCompatible = false;
                            WwUtil.getEventCenter().dispatchEvent(TOPTIC_CLOUD_CHECK_SVR_NOT_COMPATIBLE, 0, 0, 0, null);
                            return;
                        }

                        // Any other nonzero checkRet is reported as no upgrade without further
                        // action.
                        if (callback != null) {
                            callback.onCheckUpgrade(false);
                        }
                    }
                });
    }

    /**
     * Needs both a download URL and a latest version; with either empty it reports false.
     * Otherwise it marks an upgrade as needed, reports true, then decides on the red point and
     * dialog from the stored timestamp.
     */
    private static void handleCloudCheckClientNotCompatible(Upgrade.CheckMinVersionRsp rsp, boolean isManual, @Nullable final ICheckUpgradeCallback callback) {
        final String url = StringUtil.utf8String(rsp.downloadUrl);
        String title = StringUtil.utf8String(rsp.title);
        String content = StringUtil.utf8String(rsp.content);
        String latestVer = StringUtil.utf8String(rsp.latestVer);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(latestVer)) {
            WwLog.e(TAG, "CloudVersionCheck:url or latestVer is empty");
            if (callback != null) {
                callback.onCheckUpgrade(false);
            }
            return;
        }
        // The static upgrade state is set before the red-point and dialog checks, so needUpgrade()
        // reads true even when no dialog is shown.
        sNeedUpgrade = true;
        sNewVersionName = latestVer;
        if (callback != null) {
            callback.onCheckUpgrade(true);
        }

        //红点
        if (shouldShowCloudVersionCheckRedPoint(latestVer)) {
            showOrDismissUpgradeRedPoint(true);
        }

        //弹框
        if (!shouldShowCloudVersionCheckDialog(isManual, latestVer)) {
            WwLog.i(TAG, "CloudVersionCheck:should not show dialog", isManual, latestVer);
            return;
        }
        // The shown time is saved before the dialog opens, starting the seven-day interval even if
        // the user ignores the dialog.
        final String key = KEY_CLOUD_CHECK_CLIENT_NOT_COMPATIBLE_PREFIX + latestVer + WwUtil.getFullVersionName();
        SPManager.getEditor(SP_NAME).putLong(key, System.currentTimeMillis()).apply();
        // Manual checks label the buttons update-now and cancel; automatic checks label them
        // go-to-update and never-prompt.
        DialogUtil.showCommonDialog(WwActivityManager.getInstance().getTopActivity(), title, content, WwUtil.getString(isManual ? R.string.version_update_right_now : R.string.version_go_to_update), WwUtil.getString(isManual ? R.string.common_cancel :R.string.common_never_prompted),
                (iv, v) -> {
                    // The positive button opens the server's download URL with an ACTION_VIEW
                    // intent instead of downloading through DownloadAppUtils.
                    if (v == DialogInterface.BUTTON_POSITIVE) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        WwUtil.startActivitySafely(intent);
                    }
                    // Only on automatic prompts does the negative button store Long.MAX_VALUE,
                    // which shouldShowCloudVersionCheckDialog treats as never show again for this
                    // key.
                    if (v == DialogInterface.BUTTON_NEGATIVE && !isManual) {
                        SPManager.getEditor(SP_NAME).putLong(key, Long.MAX_VALUE).apply();
                    }
                }).setCanceledOnTouchOutside(false);
    }

    /**
     * True only when no timestamp exists yet, since any stored time, including the never-prompt
     * marker, hides the red point.
     */
    private static boolean shouldShowCloudVersionCheckRedPoint(String latestVer) {
        long notCompatibleTime = getCloudVersionCheckDialogTime(latestVer);
        if (notCompatibleTime == -1) {
            return true;
        }
        return false;

    }

    /**
     * Returns -1 when nothing has been stored for the key built from latestVer and the current
     * full version name.
     */
    private static long getCloudVersionCheckDialogTime(String latestVer) {
        return SPManager.getSp(SP_NAME).getLong(KEY_CLOUD_CHECK_CLIENT_NOT_COMPATIBLE_PREFIX + latestVer + WwUtil.getFullVersionName(), -1);
    }

    /**
     * Manual checks always show the dialog. For automatic checks: no record shows it,
     * Long.MAX_VALUE hides it, and otherwise it waits out the interval.
     */
    private static boolean shouldShowCloudVersionCheckDialog(boolean isManual, String latestVer) {
        if (isManual) {
            return true;
        }
        long notCompatibleTime = getCloudVersionCheckDialogTime(latestVer);
        if (notCompatibleTime == -1) {
            return true;
        }
        // Tested before the interval sum because Long.MAX_VALUE plus 604,800,000 would overflow to
        // a negative number and pass the interval test below.
        if (notCompatibleTime == Long.MAX_VALUE) {
            WwLog.i(TAG, "CloudVersionCheck:user set never notice");
            return false;
        }
        // Example: shown at time T, an automatic check at T plus three days finds T + 604,800,000
        // still later than now and stays silent; a check at T plus eight days shows it again.
        if (notCompatibleTime + CLOUD_CHECK_DIALOG_INTERVAL > System.currentTimeMillis()) {
            WwLog.i(TAG, "CloudVersionCheck:do not notice because during interval");
            return false;
        }
        return true;
    }

    /**
     * Sets or clears the four version-keyed red-point settings together, from the About upgrade
     * entry up to the Me tab, then asks listeners to refresh.
     */
    public static void showOrDismissUpgradeRedPoint(boolean show) {
        WwSetting.set(show, WwRedPointSetting.ME_SETTING_ABOUT_UPGRADE_BY_VERSION, WwRedPointSetting.ME_SETTING_ABOUT_BY_VERSION, WwRedPointSetting.ME_SETTING_BY_VERSION, WwRedPointSetting.ME_BY_VERSION);
        WwUtil.getEventCenter().dispatchEvent("topic_refresh_red_point", 0, 0, 0, null);
    }

    /**
     * Posts to the main thread after delayTime ms and builds the download dialog only if none is
     * already showing. Its buttons either install an APK already downloaded or start, resume,
     * retry, hide or stop a download, depending on the current download state.
     */
    public static void showUpgradeDialog(final boolean isCanCancel, final String title, final String content,
                                         final String newVersionName, final String upgradeUrl, final String localupgrade_url, final String localUpgradeFileId, final long upgradeFileSize, final int delayTime) {
        WwLog.i(TAG, "is going to show update dialog");
        // 界面操作，放到主线程执行

        Threads.runOnMainThread(new Runnable() {
            // Initialized when the Runnable is constructed, which happens at call time, not when
            // it runs; run() reassigns it, and the click listener reads this same field, so it
            // sees the newly created dialog.
            DownloadAppDialog downloadAppDialog = mDownloadAppUtils.getDownloadAppDialog();

            @Override
            public void run() {
                // 弹框
                final Context topActivity;
                // For a manual check the dialog is attached to the About page; when that lookup or
                // the top-activity lookup yields null, nothing is shown.
                if (sIsManual) { // 在关于页面点击的更新，弹框挂在关于页面上
                    topActivity = WwActivityManager.getInstance().getActivityByClass(AboutRTXActivity.class);
                } else {
                    topActivity = WwActivityManager.getInstance().getTopActivity();
                }
                WwLog.log(4, TAG, "showUpgradeDialog cancelable:" + isCanCancel + " ,title: " + title + " ,content:"
                        + content + " ,newVersionName:" + newVersionName + " ,upgradeUrl:" + upgradeUrl
                        + " ,localUpgradeUrl:" + localupgrade_url + " ,delayTime:" + delayTime + " ,fileId:"
                        + localUpgradeFileId + ",fileSize:" + upgradeFileSize + " ,top:" + topActivity);


                if (topActivity == null) {
                    return;
                }

                // A null negative label is passed for forced upgrades.
                final String buttonNegativeText = (isCanCancel) ? WwUtil.getString(R.string.common_cancel) : null;

                // The APK file name depends on both the URL and the version name; it is assigned
                // before hasDownloaded() runs and later used to build the install path.
                DownloadAppUtils.appName = CryptorUtils.md5(upgradeUrl + newVersionName) + ".apk";
                final boolean hasDownload = mDownloadAppUtils.hasDownloaded();
                DownloadAppUtils.sLastVersionName = newVersionName;
                DownloadAppUtils.sLastUpgradeUrl = upgradeUrl;
                boolean isRealShow = true;
                // A dialog that is already showing is left as it is, so this call changes only the
                // static name, version and URL fields set above.
                if (downloadAppDialog != null && downloadAppDialog.isShowing()) {
                    isRealShow = false;
                }
                if (isRealShow) {
                    downloadAppDialog = DialogUtil.showDownloadDialog(topActivity,
                            (hasDownload ? DownloadAppUtils.getDownloadedTitle(title) : title), content,
                            WwUtil.getString((hasDownload ? R.string.install_now : R.string.version_update_right_now)),
                            buttonNegativeText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface v, int which) {
                                    final DownloadAppUtils.DownloadState state = mDownloadAppUtils.getDownloadState();
                                    WwLog.log(4, TAG, "v: " + which + " ,hasDownload : " + hasDownload + " ,appName : " + DownloadAppUtils.appName + " ,state: " + state);

                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // A finished download installs right away; forced upgrades
                                        // keep the dialog open, so the user cannot get past it by
                                        // installing.
                                        if (hasDownload) {
                                            if (isCanCancel) {// 非强制更新，以后再说就应该解除对话框
                                                mDownloadAppUtils.dismissDownloadDialog();
                                            }
                                            WwUtil.installApk(new File(DownloadAppUtils.DOWNLOAD_APK_FILE_DIR, DownloadAppUtils.appName).getAbsolutePath());// 安装已经下载好的apk
                                        } else {
                                            switch (state) {
                                                // No download is running, so the progress view is
                                                // shown, the download is marked as user-initiated
                                                // and a new download starts.
                                                case DOWNLOAD_BEFORE:
                                                case DOWNLOAD_CANCEL:
                                                case DOWNLOAD_SUCCESS:
                                                    downloadAppDialog.showDownloadContent();
                                                    DownloadAppUtils.isUserDownload = true;
                                                    DownloadAppUtils.getInstance().downloadapk(upgradeUrl, localupgrade_url, localUpgradeFileId, upgradeFileSize);
                                                    break;
                                                // While downloading, the positive button toggles
                                                // between hiding the dialog and showing the progress
                                                // view.
                                                case DOWNLOADING:
                                                    if (downloadAppDialog.isDownloadContentShowing()) {
                                                        mDownloadAppUtils.dismissDownloadDialog();
                                                    } else {
                                                        DownloadAppUtils.isUserDownload = true;
                                                        downloadAppDialog.showDownloadContent();
                                                    }
                                                    break;
                                                // After an error the progress view is shown and the
                                                // download restarts with the same parameters.
                                                case DOWNLOAD_ERROR:
                                                    downloadAppDialog.showDownloadContent();
                                                    mDownloadAppUtils.downloadapk(upgradeUrl, localupgrade_url, localUpgradeFileId, upgradeFileSize);// 重新下载
                                                    break;
                                            }
                                        }
                                    }

                                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                                        // For forced upgrades the negative button does nothing and
                                        // the dialog stays.
                                        if (!isCanCancel) {//强制更新时不响应取消
                                            return;
                                        } else {
                                            mDownloadAppUtils.dismissDownloadDialog();
                                            if (!hasDownload) {
                                                switch (state) {
                                                    // Cancelling before any download may start a silent
                                                    // background download when decideByNetwork allows it
                                                    // for this context.
                                                    case DOWNLOAD_BEFORE:
                                                    case DOWNLOAD_CANCEL:
                                                        DownloadAppUtils.isUserDownload = false;
                                                        // 根据网络情况决定是否静默下载
                                                        if (mDownloadAppUtils.decideByNetwork(topActivity)) {
                                                            mDownloadAppUtils.downloadapk(upgradeUrl, localupgrade_url, localUpgradeFileId, upgradeFileSize);
                                                        }
                                                        break;
                                                    // When the progress view is visible, cancel means
                                                    // stop the download; otherwise the dialog is only
                                                    // dismissed.
                                                    case DOWNLOADING:
                                                    case DOWNLOAD_ERROR:
                                                        if (downloadAppDialog.isDownloadContentShowing()) {// 下载内容正在显示，则取消下载
                                                            mDownloadAppUtils.stopDownload();
                                                        }
                                                        break;
                                                }
                                            }
                                        }
                                    }

                                }
                            });
                    // 非用户选择的升级
                    sIsManual = false;
                    // Reached only when a new dialog was built; sIsManual is cleared just before,
                    // so the next prompt without a manual check uses the top activity.
                    mDownloadAppUtils.setDownloadAppDialog(downloadAppDialog);
                    downloadAppDialog.setCancelable(isCanCancel);
                    downloadAppDialog.setCanceledOnTouchOutside(false);
                    // A download the user started earlier reopens straight into progress; the
                    // bottom cancel frame is shown only for cancelable upgrades.
                    if (DownloadAppUtils.isUserDownload) {// 是用户选择的更新
                        if (mDownloadAppUtils.getDownloadState() == DownloadAppUtils.DownloadState.DOWNLOADING) {// 当前还没下载结束
                            downloadAppDialog.showDownloadContent(); //显示下载UI
                            downloadAppDialog.findViewById(R.id.download_dialog_bottom_frame).setVisibility(isCanCancel ? View.VISIBLE : View.GONE); //显示底部取消更新的布局
                        }
                    }
                }
            }
        }, delayTime);
    }

    // 静默更新下载
    private static void download(final String cdnUrl, final String localUpgradeUrl, final String fileId) {
        // Probes the CDN URL on a background thread with a 5000 ms connect timeout; the download
        // or install itself is started on the main thread.
        Threads.runInBackground(new Runnable() {

            @Override
            public void run() {
                // 如果能连通cdnUrl,直接下载cdnUrl
                if (testUrlWithTimeOut(cdnUrl, 5000)) {
                    WwLog.i(TAG, "cdnUrl可访问，cdnUrl=" + cdnUrl);
                    Threads.runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            WwUtil.downloadAndInstallApk(cdnUrl);
                        }
                    });
                } else {
                    // An unreachable CDN URL that equals the local URL leaves no other source to
                    // try, so nothing is downloaded.
                    if (TextUtils.equals(cdnUrl, localUpgradeUrl)) {
                        WwLog.i(TAG, "两个地址相同，且cdnUrl不可访问，不下载");
                    } else {
                        // 如果不能连通cdnUrl，通过文件id下载
                        WwLog.i(TAG, "cdnUrl不可访问，localUpgradeUrl=" + localUpgradeUrl);
                        Threads.runOnMainThread(new Runnable() {

                            @Override
                            public void run() {
                                // Falls back to downloading by file id into the engine's download
                                // path for that id; progress callbacks are ignored.
                                final String filePath = FileDownloadEngine.getDownloadFilePath(fileId);
                                FileUpAndDownLoadEngine.getSingleInstance().startFileDownload(fileId, 101, 0, filePath, null,
                                        null, null, null, new FileUpAndDownLoadEngine.IFileDownloadCallBack() {
                                            @Override
                                            public void onProgressChanged(String fileId, int CurrentPercent,
                                                                          int nTotalPercent) {
                                            }

                                            @Override
                                            public void onDownloadCompleted(final String fileId, int errcode) {
                                                // errcode is only logged, and installApk is called
                                                // with filePath once the engine reports completion.
                                                WwLog.i(TAG, "下载完成后安装apk,errcode=" + errcode + ",fileId=" + fileId);
                                                Threads.runOnMainThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        WwUtil.installApk(filePath);
                                                    }
                                                });
                                            }
                                        });
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Returns true only when connect() completes within the connect timeout; any exception,
     * including a malformed URL, leaves res false. Only the connect timeout is set.
     */
    private static boolean testUrlWithTimeOut(String Url, int time) {
        boolean res = false;
        URLConnection conn = null;
        try {
            URL url = new URL(Url);
            conn = url.openConnection();
            conn.setConnectTimeout(time);
            conn.connect();
            res = true;
        } catch (Exception e) {

        } finally {
            // Releases the connection whether or not connecting succeeded; connections that are
            // not HTTP are not closed here.
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
        return res;
    }

    /**
     * Manual checks and forced upgrades (type 1) always return true. Automatic optional prompts
     * need the app in the foreground, fewer shows than upgradeTimes and at least upgradeInterval
     * seconds since the last show, plus server permission when the red-point feature is on.
     */
    private static boolean needShowDialog(final boolean isCheckUpgrade, Upgrade.UpGradeInfoRsp resp) {
        final SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        final int configVersion = resp.upgradeConfigVersion;
        final String KEY_SHOW_COUNT = KEY_SHOW_COUNT_PREFIX + configVersion;
        final String KEY_LAST_SHOW_TIME = KEY_LAST_SHOW_TIME_PREFIX + configVersion;
        final boolean cloudServerUpgradeChangeFlag = SPManager.getSp(SP_NAME).getBoolean(KEY_CLOUD_SERVER_UPGRADE_CHANGE, false);

        // While the server-change flag is set, both stored values are ignored and read as 0, so
        // the prompt counts as never shown.
        final int showCount = cloudServerUpgradeChangeFlag ? 0 : sp.getInt(KEY_SHOW_COUNT, 0);// 以显示次数
        final long lastShowTime = cloudServerUpgradeChangeFlag ? 0 : sp.getLong(KEY_LAST_SHOW_TIME, 0);// 上次显示时间

        //解决服务端更新了云更新 弹窗配置后，目前是靠版本号判断是否显示的。所以有用户会不再显示。  通过标识位重置 次数和时间
        if (cloudServerUpgradeChangeFlag) {
            // commit writes the cleared flag synchronously, so the reset applies only to this one
            // call.
            SPManager.getSp(SP_NAME).edit().putBoolean(KEY_CLOUD_SERVER_UPGRADE_CHANGE, false).commit();
        }

        // Example: lastShowTime 0 gives roughly the whole epoch in seconds, which exceeds any
        // upgradeInterval; a show 3,600 s ago against an interval of 86,400 gives 3,600, so no
        // prompt.
        long secondsInterval = (System.currentTimeMillis() - lastShowTime) / 1000;// 获取显示间隔

        WwLog.log(4, TAG, "needShowDialog, isManual: " + isCheckUpgrade + ", type: " + resp.upgradetype + ", interval: " + secondsInterval + "/" + resp.upgradeInterval + ", showCount: " + showCount + "/" + resp.upgradeTimes + ", foreground: " + AppStatusUtil.isAppOnForeground() + "  resp.isUpgradeDialog = " + resp.isUpgradeDialog);

        // 不是手动检测，且不是强制更新
        if (!isCheckUpgrade && (resp.upgradetype != 1)) {
            boolean isShow = (AppStatusUtil.isAppOnForeground() && showCount < resp.upgradeTimes && secondsInterval >= resp.upgradeInterval);
            // 支持升级红点时，还需服务端允许弹窗
            if (FeatureSwitchConfig.isSupportUpgradeRedPoint()) {
                isShow = isShow && resp.isUpgradeDialog;
            }
            if (isShow) {
                // The count and time are recorded only when the prompt will show, so declined
                // checks do not use up upgradeTimes; the counters are keyed by config version.
                sp.edit().putInt(KEY_SHOW_COUNT, showCount + 1).putLong(KEY_LAST_SHOW_TIME, System.currentTimeMillis()).apply();
                // update to sp immediately
                return true;
            }

            return false;
        }

        return true;
    }

    /**
     * Receives true when an upgrade is considered needed and false otherwise.
     */
    public interface ICheckUpgradeCallback {
        void onCheckUpgrade(boolean result);
    }

    /**
     * 处理服务端类型，客户端登录失败，客户端版本号过低，弹提示框引导升级
     */
    public static void handleClientVerLow(Activity activity) {
        // Does nothing unless the domain info carries a minimum-permitted-version block; its
        // title, content and download URLs feed a forced upgrade dialog.
        final WwLoginKeys.DomainsInfo domainInfo = DomainInfo.get();
        if (domainInfo == null || domainInfo.minPermitVerCheck == null) {
            return;
        }
        com.tencent.weworklocal.foundation.model.pb.WwLoginKeys.MinPermitVerCheck minPermitVerCheck = DomainInfo.get().minPermitVerCheck;
        final String title = StringUtil.utf8String(minPermitVerCheck.title);
        final String content = StringUtil.utf8String(minPermitVerCheck.content);
        final String downloadUrl = StringUtil.utf8String(minPermitVerCheck.androidDownloadUrl);
        final String localDownloadUrl = StringUtil.utf8String(minPermitVerCheck.localAndroidDownloadUrl);
        //如果当前正在下载的话，就没必要弹出弹卡干扰用户了
        if (mDownloadAppUtils.getDownloadState() != DownloadAppUtils.DownloadState.DOWNLOADING) {
            // Forced and shown without delay; the localized go-to-update string takes the
            // version-name slot, so it feeds the APK name hash, and no file id or size is passed.
            showUpgradeDialog(false, title, content, WwUtil.getString(R.string.version_go_to_update), downloadUrl, localDownloadUrl, null, 0, 0);
        }
    }

    /**
     * commit writes the flag synchronously; needShowDialog clears it the next time it runs,
     * resetting that run's show count and time.
     */
    public static void recordUpgradeServerChange() {
        SPManager.getSp(SP_NAME).edit().putBoolean(KEY_CLOUD_SERVER_UPGRADE_CHANGE, true).commit();
    }


}
