/*
 * Static helpers for the client's app layer: profile sync after login, zipped copies of logs and
 * databases, device descriptions for protocol messages, a multi-section debug report, A–Z section
 * titles for contacts, keyboard-height tracking, login-screen routing, photo and dialer intents,
 * and locale switching. Keyboard height is the only shared state. It lives in static fields, is
 * persisted in the common config, and flows from adjustKeyboardHeight into setKeyboardHeight, then
 * out through getKeyboardHeight to callers and callbacks. Login routing narrows the target screen
 * step by step from dispatchLoginEntrance to startLoginActivity to getLoginIntent. Where an intent
 * is started from the application context, FLAG_ACTIVITY_NEW_TASK is added first.
 */
package com.tencent.wework.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.veltevio.wxwork.R;
import com.tencent.mm.api.IWxAppApi;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.common.util.ProxySettings;
import com.tencent.pb.contact.model.AccountEngine;
import com.tencent.proxy.ProxyNative;
import com.tencent.tccsync.PinYinMatch;
import com.tencent.wework.common.config.FeatureSwitchConfig;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.login.controller.LocalLoginAuthActivity;
import com.tencent.wework.login.controller.LoginBeginningActivity;
import com.tencent.wework.login.controller.LoginBeginningForPadActivity;
import com.tencent.wework.login.controller.LoginConfigGestureActivity;
import com.tencent.wework.login.controller.LoginForgetPasswordFinishActivity;
import com.tencent.wework.login.controller.LoginRememberLocalAccountActivity;
import com.tencent.wework.login.controller.LoginSuperFingerPrintActivity;
import com.tencent.wework.login.controller.LoginVerifyGestureActivity;
import com.tencent.wework.login.controller.LoginWxAuthActivity;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.msg.controller.ConversationListActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.push.PushManager;
import com.tencent.wework.pushsdk.api.IPushSdk;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.voip.utils.VoipAdapterHelper;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.logic.PushService;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.login.model.AccountHelper;
import com.tencent.weworklocal.login.model.GongAnHelper;
import com.tencent.wwl.utils.PadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Every member is static and reached through the class name, so the keyboard fields below are
 * shared by all callers in the process.
 */
public class WeworkUtil {
    private static final String TAG = "WeworkUtil";

    /**
     * Lower bound for an accepted keyboard height: 100 dp converted to pixels with the system
     * density when the class loads, e.g. density 2.75 gives round(275.0) = 275 px;
     * setKeyboardHeight ignores any height at or below it.
     */
    public static int DEFAULT_KEY_BOARD_MIN_HEIGHT = Math.round(100 * Resources.getSystem().getDisplayMetrics().density);// 默认最小的键盘高度
    /**
     * A margin in pixels, not dp, subtracted from the screen height to get the upper bound for a
     * keyboard height in both getKeyboardHeight and setKeyboardHeight; on a 1920 px screen the
     * bound is 1820.
     */
    public static int DEFAULT_SYSTEM_STATUS_BAR_HEIGHT = 100;
    /**
     * In-memory cache of the keyboard height in pixels; a value below 1 means not yet known and
     * makes getKeyboardHeight reload it from the common config.
     */
    private static int DEFAULT_KEY_BOARD_HEIGHT = 0;

    // 已通过内容父布局的bottom padding获取过键盘高度
    static boolean sAdjustKeyboardHeightUsingContentParent = false;
    /**
     * A jump list is split on the comma. An item starting with the activity prefix is parsed as an
     * intent, one starting with http opens a web page, and one equal to the blank marker counts as
     * handled without doing anything.
     */
    private static final String JUMP_RECORD_AUTH_ACTIVITY_KEY = "pbactivity";
    private static final String BLANK = "blank";
    private static final String JUMP_RECORD_AUTH_URL_MASK = ",";

    /**
     * Fixed destination of copyDatabase; any earlier archive at this path is deleted before a new
     * one is written.
     */
    public final static String DEBUG_DB_PATH = FileUtil.getRootDirPath() + "backupDB.zip";

    /**
     * Does nothing beyond the log line unless the current profile is logged in. It then calls, in
     * this order, the CDN rule update, the profile's contact whitelist and server settings
     * refresh, mail contact and mail sync, the VoIP adapter config update, and finally the
     * mail-profile check.
     */
    public static void syncProfile() {
        WwLog.d(TAG, "syncProfile", AccountHelper.isProfileExist());
        if (!AccountHelper.isCurrentProfileLogin()) {
            return;
        }
        /**
         * 更新CDN 规则文件
         */
        FileUpAndDownLoadEngine.getSingleInstance().updateCdnRule();

        // Relies on a current profile existing once isCurrentProfileLogin has returned true; a
        // null profile here would throw NullPointerException on the next line.
        final Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();

        profile.getSettings().GetContactWhiteList();
        profile.getSettings().UpdateFromServer();
        profile.getServiceManager().GetMailService().SyncContacts();
        profile.getServiceManager().GetMailService().SyncMails(2L);

        // 拉取voip配置
        VoipAdapterHelper.getInstance().updateAdapterConfig();
        MailAppUtil.checkAndClearMailProfile();
    }

    // 拷贝log
    public static void copyLog() {
        // The zip runs on a background thread, so the method returns before the archive exists and
        // callers cannot wait for it. Deleting the old archive first means backupPath only ever
        // holds the latest copy. Any exception is logged and swallowed.
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String backupPath = FileUtil.getRootDirPath() + "backupLog.zip";
                    if (FileUtil.isFileExist(backupPath)) {
                        LogUploadUtil.deleteFile(backupPath);
                    }
                    ZipUtil.ZipFolder(FileUtil.getInternal() + "/app_data/WwLog", backupPath, true);
                    WwLog.d(TAG, "copyDatabase suss file is exist: ", new File(backupPath).exists());
                } catch (Exception e) {
                    WwLog.w(TAG, "copyDatabase: ", e);
                }
            }
        });
    }

    // 拷贝DB文件
    public static void copyDatabase() {
        // Same flow as copyLog but for the Profiles folder, written to DEBUG_DB_PATH in the
        // background; errors are only logged.
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String backupPath = DEBUG_DB_PATH;
                    if (FileUtil.isFileExist(backupPath)) {
                        LogUploadUtil.deleteFile(backupPath);
                    }
                    ZipUtil.ZipFolder(FileUtil.getInternal() + "/app_data/Profiles", backupPath, true);
                    WwLog.d(TAG, "copyDatabase suss file is exist: ", new File(backupPath).exists());
                } catch (Exception e) {
                    WwLog.w(TAG, "copyDatabase: ", e);
                }
            }
        });
    }

    /**
     * Looks up another installed package by its fixed name and returns the path of its APK.
     * Returns null when there is no package manager or the package is not installed; the
     * NameNotFoundException that getApplicationInfo throws in that case is caught here.
     */
    private static String findOldFilePath() {
        PackageManager pm = WwUtil.APPLICATION_CONTEXT.getPackageManager();
        if (pm == null) {
            return null;
        }

        try {
            ApplicationInfo info = pm.getApplicationInfo("com.tencent.localwework", 0);
            if (info != null) {
                return info.sourceDir;
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Reads the channel id from the external info block of the APK found by findOldFilePath. Every
     * failure path (package absent, no info or body, or any Throwable while parsing) ends in the
     * same fallback 200001, so callers cannot tell a real 200001 from a failure.
     */
    public static int getChanelId() {
        final String oldFilePath = findOldFilePath();
        if (oldFilePath == null) {
            return 200001;
        }

        try {
            ApkExternalInfo apkExt = ApkExternalInfo.getInfo(oldFilePath);
            if (apkExt != null && apkExt.getBody() != null) {
                int CustomizeCompile_wewatch_ChanelID = apkExt.getBody().channelId;
                WwLog.w(TAG, "getChanelId", oldFilePath, CustomizeCompile_wewatch_ChanelID);
                return CustomizeCompile_wewatch_ChanelID;
            } else {
                WwLog.w(TAG, "getChanelId apkExt != null && apkExt.getBody() != null");
            }
        } catch (Throwable e) {
            WwLog.w(TAG, "getChanelId getChanelId", e);
        }
        return 200001;
    }

    // 对于支持密码登陆的设备，显示忘记密码入口
    public static boolean isSupportForgetPwd() {
        // Checks run in order and the first decisive one wins. The global forget-password switch
        // must be on, and a positive auth type from the delegate then returns true at once.
        // Otherwise the account login type must be supported, and when the server-config button
        // switch is off a public key must also be configured.
        if (!WwUtil.isSupportForgetPassword()) {
            return false;
        }
        if (WwUtil.IWWUTIL_DELEGATE.getAuthType() > 0) { // 自带用户授权登陆，支持忘记密码
            return true;
        }

        if (FeatureSwitchConfig.isShowButtonByServerConfig()) {
            return LoginModeUtil.getAccountLoginType().isSupport();
        } else {
            return WwConfig.hasPublicKey() && LoginModeUtil.getAccountLoginType().isSupport();
        }
    }

    // 仅在联网的情况下才允许的操作进行拦截，如果不支持弹出框提示无网络
    public static boolean checkNetwork(Context context) {
        // Returns the connectivity state unchanged. When offline it also shows a one-button
        // dialog, so callers can simply return on false without showing their own message.
        final boolean ret = NetworkUtil.isNetworkConnected();
        if (!ret) {
            DialogUtil.showCommonDialog(context
                    , null, WwUtil.getString(R.string.wording_no_network_text)
                    , WwUtil.getString(R.string.common_ok), null);
        }
        return ret;
    }

    /**
     * Works in two modes. With isOnlyShowCamera, it switches off video if the call camera is on
     * and always returns false, so callers never stop. Otherwise it returns true only while a call
     * is in progress, after a toast that names either a multi-party or a one-to-one call, telling
     * the caller to abort.
     */
    public static boolean checkVoip(boolean isOnlyShowCamera) {
        if (isOnlyShowCamera) {
            if (VoipSdkFactory.getVoipSdkapi().isCameraOn()) {
                VoipSdkFactory.getVoipSdkapi().setMultiTalkVedio(false);
            }
            return false;
        } else {
            if (VoipSdkFactory.getVoipSdkapi().isWorking()) {
                ToastUtil.showToast(VoipSdkFactory.getVoipSdkapi().isMultiTalkType() ?
                        R.string.pvmerge_multi_voip_talk_isworking : R.string.pvmerge_voip_talk_isworking, Toast.LENGTH_SHORT);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Tries each comma-separated item in order and stops at the first one whose handler returns
     * true. A null or empty url returns false. openHelpWebPage returns false, so an http item
     * opens a page and the loop then goes on to the next item; only a started intent or the blank
     * marker ends it.
     */
    public static boolean jumpToRecordAuthActivity(final String url) {
        boolean ret = false;
        if (StringUtil.isEmpty(url)) {
            return ret;
        }

        // String.split drops trailing empty strings but keeps inner ones, e.g. "a,,b" gives ["a",
        // "", "b"]; the blank check below skips the empty middle entry.
        String[] urls = url.split(JUMP_RECORD_AUTH_URL_MASK);
        for(String item : urls) {
            if (StringUtil.isBlank(item)) {
                continue;
            }

            if (item.startsWith(JUMP_RECORD_AUTH_ACTIVITY_KEY)) {
                ret = openRecordAuthActivity(item);
            } else if (item.toLowerCase().startsWith("http")){
                ret = openHelpWebPage(WwUtil.APPLICATION_CONTEXT, item);
            } else if (StringUtil.equals(item, BLANK)){
                ret = true;
            }

            WwLog.w(TAG, "jumpToRecordAuthActivity url: ", url, " ret: ", ret);
            if (ret) {
                break;
            }
        }
        return ret;
    }

    /**
     * Returns a 4-character per-install sequence stored under APP_INSTALL_SEQID in the push
     * config, creating it on first use. It takes the four digits before the last digit of the
     * current millisecond time: for "1234567890123" (13 chars), substring(8, 12) gives "9012". The
     * "1234" default survives only if the time string has 4 or fewer chars. A stored value is
     * returned as is on later calls.
     */
    public static String getInstallSeq() {
        com.tencent.pb.common.config.IConfigManager config = com.tencent.pb.common.util.ConfigFactory.getInstance().getPushConfig_SingleProcess();
        String key = "APP_INSTALL_SEQID";
        String value = config.getString(key);
        if (value == null || value.length() < 1) {
            String time = String.valueOf(System.currentTimeMillis());
            value = "1234";
            if (time.length() > 4) {
                value = time.substring(time.length() - 5, time.length() - 1);
            }
            config.setString(key, value);
        }
        return value;
    }

    /**
     * Builds a device description for the Common protobuf message; getDeviceInfo fills the same
     * fields into the ProtocolContacts message. A null result from a WwUtil getter leaves that
     * field as the new message set it instead of writing null. Screen size comes from WwUtil.
     */
    public static Common.DeviceInfo getDeviceInfo2() {
        Common.DeviceInfo deviceInfo = new Common.DeviceInfo();

        String imei = WwUtil.getImei();
        if (imei != null) {
            deviceInfo.imei = imei;
        }

        String imsi = WwUtil.getImsi();
        if (imsi != null) {
            deviceInfo.imsi = imsi;
        }

        String cpuType = WwUtil.getCPUInfo();
        if (cpuType != null) {
            deviceInfo.cpuType = cpuType;
        }

        if (WwUtil.getManufaturer() != null) {
            deviceInfo.manufactory = WwUtil.getManufaturer();
        }

        final String modelName = WwUtil.getModel();
        if (modelName != null) {
            deviceInfo.model = modelName;
        }

        if (WwUtil.getSystemVersion() != null) {
            deviceInfo.system = WwUtil.getSystemVersion();
        }

        try {
            deviceInfo.apilevel = String.valueOf(Build.VERSION.SDK_INT);
        } catch (Exception e) {

        }

        String displayId = WwUtil.getDisplayId();
        if (displayId != null) {
            deviceInfo.displayId = displayId;
        }

        String versionIncremental = WwUtil.getVersionIncremental();
        if (versionIncremental != null) {
            deviceInfo.versionIncremental = versionIncremental;
        }

        String rom = Build.FINGERPRINT;
        if (rom != null) {
            deviceInfo.rom = rom;
        }

        // Both flags are written as 0 whatever the device is.
        deviceInfo.isDualCard = 0;
        deviceInfo.isRooted = 0;
        deviceInfo.screenHeight = WwUtil.getScreenHeight();
        deviceInfo.screenWidth = WwUtil.getScreenWidth();

        return deviceInfo;
    }

    /**
     * Same steps as getDeviceInfo2 but for the contacts protocol message type. Keep the two in
     * step when a field is added or changed.
     */
    public static ProtocolContacts.DeviceInfo getDeviceInfo() {
        ProtocolContacts.DeviceInfo deviceInfo = new ProtocolContacts.DeviceInfo();

        String imei = WwUtil.getImei();
        if (imei != null) {
            deviceInfo.imei = imei;
        }

        String imsi = WwUtil.getImsi();
        if (imsi != null) {
            deviceInfo.imsi = imsi;
        }

        String cpuType = WwUtil.getCPUInfo();
        if (cpuType != null) {
            deviceInfo.cpuType = cpuType;
        }

        if (WwUtil.getManufaturer() != null) {
            deviceInfo.manufactory = WwUtil.getManufaturer();
        }

        final String modelName = WwUtil.getModel();

        if (modelName != null) {
            deviceInfo.model = modelName;
        }

        if (WwUtil.getSystemVersion() != null) {
            deviceInfo.system = WwUtil.getSystemVersion();
        }

        try {
            deviceInfo.apilevel = String.valueOf(Build.VERSION.SDK_INT);
        } catch (Exception e) {

        }

        String displayId = WwUtil.getDisplayId();
        if (displayId != null) {
            deviceInfo.displayId = displayId;
        }

        String versionIncremental = WwUtil.getVersionIncremental();
        if (versionIncremental != null) {
            deviceInfo.versionIncremental = versionIncremental;
        }

        String rom = Build.FINGERPRINT;
        if (rom != null) {
            deviceInfo.rom = rom;
        }

        deviceInfo.isDualCard = 0;
        deviceInfo.isRooted = 0;
        deviceInfo.screenHeight = WwUtil.getScreenHeight();
        deviceInfo.screenWidth = WwUtil.getScreenWidth();

        return deviceInfo;
    }
    /**
     * Turns a jump item into an intent. It returns null unless the string starts with the activity
     * prefix, then drops the prefix and the one character after it and hands the rest to
     * CmdParser.parseIntent. An exception while parsing is logged and also yields null.
     */
    private static Intent getRecordAuthActivity(final String url) {
        if (null == url || 0 == url.length()) {
            return null;
        }

        if(!url.startsWith(JUMP_RECORD_AUTH_ACTIVITY_KEY)) {
            return null;
        }

        // 跳过前缀及其后的一个字符
        String str = url.substring(JUMP_RECORD_AUTH_ACTIVITY_KEY.length() + 1);
        WwLog.w(TAG, "getRecordAuthActivity str: ", str);
        try {
            Intent intent = CmdParser.parseIntent(str);
            return intent;
        } catch (Exception e) {
            WwLog.w(TAG, "getRecordAuthActivity: ", e);
        }
        return null;
    }

    /**
     * Starts the parsed intent from the application context, which needs FLAG_ACTIVITY_NEW_TASK
     * because no Activity is involved. Returns false when parsing yields no intent or
     * startActivity throws, e.g. ActivityNotFoundException for an unknown target.
     */
    private static boolean openRecordAuthActivity(final String url) {
        WwLog.w(TAG, "openRecordAuthActivity str: ", url);
        boolean ret = true;

        Intent intent = getRecordAuthActivity(url);
        if(null == intent) {
            return false;
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            WwUtil.APPLICATION_CONTEXT.startActivity(intent);
        } catch (Exception ex) {
            ret = false;
        }

        return ret;
    }

    /**
     * Fills the format specifiers in urlFmt from seven fixed arguments, in order, and opens the
     * result in the in-app web view under a help title. If urlFmt has fewer specifiers,
     * String.format ignores the surplus arguments, but a stray '%' that does not form a valid
     * specifier throws. Returns false even after starting the page.
     */
    public static boolean openHelpWebPage(Context context, String urlFmt) {
        final String url = String.format(urlFmt, "dianhua.qq.com",
                "zh_CN",
                "weixin_notices",
                "android",
                0,
                0,
                "1_0");

        WwLog.w(TAG, "real url=", url);

        CommonWebViewActivity.startWebActivity("帮助", url);

        return false;
    }

    /**
     * Builds a multi-line debug text in a fixed order: identity and build fields, short-connection
     * host and ports, domain configs, cloud-service ids, long-connection push state, vendor push
     * token, server and corporate switches, pad support, mail config, bottom-tab, proxy and local
     * login info. A section whose source object is null, or whose switch is off, is left out. The
     * current profile is read without a null check, so this must only be called while a profile is
     * loaded.
     */
    public static String getDebugInfo() {
        final StringBuilder sb = new StringBuilder(128);

        WwLoginKeys.DomainsInfo domainsInfo = DomainInfo.get();

        if (!StringUtil.isNullOrEmpty("")) {
            sb.append("").append("\n");
        }

        sb.append("vid: ").append(WwUtil.sVid).append("\n");
        sb.append("saas vid: ").append(AccountUtil.getCurrentVid()).append("\n");
        sb.append("corpId: ").append(WwUtil.sCorpid).append("\n");
        sb.append("uuid: ").append(AccountEngine.getUuid()).append("\n");
        sb.append("包名: ").append(WwUtil.PACKAGE_NAME).append("\n");
        sb.append("版本号: ").append(WwUtil.getFullVersionName()).append("\n");
        sb.append("内部版本号: ").append(WwUtil.INNER_VERSION_CODE).append("\n");
        sb.append("channel: ").append(WwUtil.CHANNEL_ID).append("\n");
        sb.append("Git提交: ").append("ce9992f610").append("\n");
        sb.append("蓝盾项目名: ").append("wework-local-android-release").append("\n");
        sb.append("蓝盾任务名: ").append("示例企业_1970325037152037_1609132010207").append("\n");
        sb.append("蓝盾任务buildno: ").append("56").append("\n");
        sb.append("IS_GOV_PACKAGE: ").append(false).append("\n");
        sb.append("IS_CUSTOM_PACKAGE: ").append(true).append("\n");
        sb.append("网络: ").append(WwNetworkUtils.getActiveNetworkName()).append("\n");
        sb.append("DeviceId: ").append(WwUtil.getImei()).append("\n");
        sb.append("外部存储目录: ").append(FileUtil.FILE_DIR).append("\n");

        sb.append("\n短连接: ").append("\n");
        // Prints the host followed by the two getShortPort results, the false call first and the
        // true call second.
        sb.append("当前地址: ").append(WwUtil.getShortHost()).append(":")
                .append(WwUtil.getShortPort(false)).append("/")
                .append(WwUtil.getShortPort(true)).append("\n");
        sb.append("开启https: ").append(WwUtil.sslEnable()).append("\n");

        // Intranet and extranet configs may each be absent on their own; a missing one prints "[]"
        // and port 0, so the report keeps the same lines.
        if (domainsInfo != null) {
            sb.append("内网配置: ").append(domainsInfo.intranetDomainsInfo != null ? Arrays.toString(domainsInfo.intranetDomainsInfo.shortHostList) : "[]").append("\n");
            sb.append("内网http/https端口: ").append(domainsInfo.intranetDomainsInfo != null ? domainsInfo.intranetDomainsInfo.shortPort : "0").append("/").append(domainsInfo.intranetDomainsInfo != null ? domainsInfo.intranetDomainsInfo.httpsShortPort : "0").append("\n");

            sb.append("外网配置: ").append(domainsInfo.extranetDomainsInfo != null ? Arrays.toString(domainsInfo.extranetDomainsInfo.shortHostList) : "[]").append("\n");
            sb.append("外网http/https端口: ").append(domainsInfo.extranetDomainsInfo != null ? domainsInfo.extranetDomainsInfo.shortPort : "0").append("/").append(domainsInfo.extranetDomainsInfo != null ? domainsInfo.extranetDomainsInfo.httpsShortPort : "0").append("\n");

            sb.append("内网配置: ").append(domainsInfo.intranetDomainsInfo != null ? Arrays.toString(domainsInfo.intranetDomainsInfo.longHostList) : "[]").append(":").append(domainsInfo.intranetDomainsInfo != null ? domainsInfo.intranetDomainsInfo.longPort : 0).append("\n");
            sb.append("外网配置: ").append(domainsInfo.extranetDomainsInfo != null ? Arrays.toString(domainsInfo.extranetDomainsInfo.longHostList) : "[]").append(":").append(domainsInfo.extranetDomainsInfo != null ? domainsInfo.extranetDomainsInfo.longPort : 0).append("\n");
        }

        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            sb.append("\n").append("云服务：").append("\n");
            sb.append("local gid: ").append(com.tencent.weworklocal.common.utils.AccountUtil.getGid()).append("\n");
            sb.append("saas gid: ").append(AccountUtil.getGid()).append("\n");
        }

        PushService ps = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetPushService();
        PushService.TokenInfo tokenInfo = null;
        try {
            // getToken is wrapped so that any Throwable from the push service cannot abort the
            // report; the long-connection section is then simply omitted.
            tokenInfo = ps.getToken();
        } catch (Throwable e) {
        }
        if (tokenInfo != null && ps != null) {
            sb.append("\n长连接: ").append("\n");

            sb.append("状态: ").append(ps.isConnected() ? "连通" : "未连通").append("\n");
            sb.append("token: ").append(tokenInfo.mToken).append("\n");
            // The creation time is multiplied by 1000 to give milliseconds for DateFormat, e.g.
            // 1000 becomes 1,000,000.
            sb.append("创建时间: ").append(DateFormat.format("yyyy.MM.dd-HH:mm:ss", tokenInfo.mCreateTime * 1000L)).append("\n");
            sb.append("当前地址: ").append(ps.getHost()).append(":").append(ps.getPort()).append("\n");
        }

        // At most one vendor push section is printed: the MIUI check wins over EMUI, and other
        // brands get none.
        if (BrandUtil.isMiui()) {
            sb.append("\n").append("小米Push").append("\n");
            sb.append("token: ").append(PushManager.getToken()).append("\n");
            sb.append("状态: ").append(PushManager.isThirdPartyPushWorking() ? "正常" : "未上报token").append("\n");
        } else if (BrandUtil.isEmui()) {
            sb.append("\n").append("华为Push").append("\n");
            sb.append("token: ").append(IPushSdk.get().getHuaweiPushToken()).append("\n");
            sb.append("状态: ").append(IPushSdk.get().isUsePushSdk() ? "正常" : "未上报token").append("\n");
        }

        sb.append("\n管理端配置\n");
        sb.append("服务器版本: ").append(WwUtil.getServerVersion()).append("\n");
        sb.append("微信登录: ").append(WwUtil.isSupportWxLogin()).append("\n");
        sb.append("红包: ").append(WwUtil.isSupportHongBao()).append("\n");
        sb.append("审计: ").append(WwUtil.isSupportAudit()).append("\n");
        sb.append("voip: ").append(WwUtil.isSupportVoip()).append("\n");
        sb.append("分享位置: ").append(WwUtil.isSupportShareLocation()).append("\n");
        sb.append("忘记密码: ").append(WwUtil.isSupportForgetPassword()).append("\n");
        sb.append("修改密码: ").append(WwUtil.isSupportModifyPassword()).append("\n");
        sb.append("实名开关: ").append(SettingEngine.isSupportWW160ShowRealName()).append("\n");
        sb.append("手机号安全开关(0.5模式): ").append(EnterpriseManagerEngine.isMobileSecurityMode()).append("\n");
        sb.append("ww244OrganizationRole: ").append(WwUtil.IWWUTIL_DELEGATE.ww244OrganizationRole()).append("\n");
        sb.append("ww244OrganizationRoleLabel: ").append(WwUtil.IWWUTIL_DELEGATE.ww244OrganizationRoleLabel()).append("\n");
        sb.append("ww245_edit_userinfo: ").append(WwUtil.IWWUTIL_DELEGATE.ww245EditUserinfo()).append("\n");
        sb.append("ww245_address_book_manage: ").append(WwUtil.IWWUTIL_DELEGATE.ww245AddressBookManage()).append("\n");
        sb.append("ww247EnableGovernment: ").append(WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment()).append("\n");
        sb.append("ww246EnableServerCrossdeploy: ").append(WwUtil.IWWUTIL_DELEGATE.ww246ServerCrossdeploy()).append("\n");

        sb.append("\n").append("企业配置信息").append("\n");

        sb.append("文件或图片保存到手机: ").append(EnterpriseManagerEngine.isSecureAllowSave()).append("\n");
        sb.append("聊天消息、文件、收藏、同事吧分享到微信: ").append(EnterpriseManagerEngine.isSecureAllowShareToWx()).append("\n");
        sb.append("文件发送到其他应用: ").append(EnterpriseManagerEngine.isSecureAllowToOtherAgent()).append("\n");
        sb.append("应用信息分享到微信或浏览器: ").append(EnterpriseManagerEngine.isSecureAllowApplicationToWxOrBrowser()).append("\n");
        sb.append("应用消息分享到朋友圈(后台版本2.2及以上): ").append(EnterpriseManagerEngine.isSecureAllowApplicationToWxOrBrowser() && WwUtil.IWWUTIL_DELEGATE.isSupportWw220ExternalWechatCircle()).append("\n");
        sb.append("允许邮件发送: ").append(EnterpriseManagerEngine.isSecureAllowToSendMail()).append("\n");
        sb.append("允许复制: ").append(EnterpriseManagerEngine.isSecureAllowCopy()).append("\n");
        sb.append("是否有外联权限: ").append(EnterpriseManagerEngine.isCorpAllowOutFriend()).append("\n");
        sb.append("是否公安外联: ").append(GongAnHelper.isGongAn()).append("\n");
        sb.append("全局水印开关: ").append(EnterpriseManagerEngine.isFileWatermarkEnabled()).append("\n");
        sb.append("企业互联状态 0默认 1点对点连接 2企业微信连接: ").append(EnterpriseManagerEngine.getCurrentCorpInfo().connType).append("\n");
        sb.append("PC在线状态: ").append(EnterpriseManagerEngine.isSupportPCOnline()).append("\n");
        sb.append("tbs使用旧模式: ").append(WwUtil.IWWUTIL_DELEGATE.ww244TbsUseOldMode()).append("\n");

        if (WwUtil.WETEST_TEST) {
            sb.append("启用详细日志(ENABLE_LOGCAT): ").append(WwUtil.ENABLE_LOGCAT).append("\n");
        }

        if (WwUtil.WETEST_TEST) {
            sb.append("Wetest测试：").append(WwUtil.WETEST_TEST);
        }

        sb.append("\n").append("Pad配置: ").append("\n");
        sb.append("是否Pad: ").append(WwUtil.isPad()).append("\n");
        sb.append("本机型号: ").append(WwUtil.getSystemModel()).append("\n");
        sb.append("支持横屏: ").append(PadUtil.isSupportOrientationUserDevice()).append("\n");
        sb.append("默认支持型号: ").append(PadUtil.getSupportPadModelList()).append("\n");
        sb.append("灰度下发支持型号: ").append(PadUtil.getGrayPadModelListFromServer()).append("\n");

        // The byte-array fields are decoded with new String(byte[]), which uses the platform
        // default charset, while weburl goes through StringUtil.getStringFromGBKByteString.
        Corpinfo.MailConfigInfo mailConfigInfo = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo().mailConfigInfo;
        if (mailConfigInfo!= null) {
            sb.append("\n邮箱配置\n");
            sb.append("域名: ").append(new String(mailConfigInfo.domain)).append("\n");
            sb.append("协议: ").append(mailConfigInfo.protocol).append("\n");
            sb.append("收信服务器: ").append(new String(mailConfigInfo.server)).append(", 端口: ").append(mailConfigInfo.port).append(", ssl: ").append(mailConfigInfo.ssl).append("\n");
            sb.append("发信服务器: ").append(new String(mailConfigInfo.smtpServer)).append(", 端口: ").append(mailConfigInfo.smtpPort).append(", ssl: ").append(mailConfigInfo.smtpSsl).append("\n");
            sb.append("Exchange域: ").append(new String(mailConfigInfo.exchangeDomain)).append("\n");
            sb.append("专属邮箱: ").append(mailConfigInfo.specialemail).append("\n");
            sb.append("访问地址: ").append(StringUtil.getStringFromGBKByteString(mailConfigInfo.weburl)).append("\n");
        }

        boolean isbottomTabbyDomainInfo = SettingEngine.isSupportWw170BottomTabConfig();
        sb.append("\nBottomTab配置\n");
        sb.append("主页配置从DomainInfo中获取:").append(WwConfig.IS_BOTTOM_CONFIG_IN_DOMAIN).append("\n");
        sb.append("DomainInfo配置了BottomTab信息：").append(isbottomTabbyDomainInfo).append("\n");

        // 输出proxy信息
        boolean proxyIsOpen   = ProxySettings.proxyIsOpen();
        boolean proxyWebIsOpen = ProxySettings.proxyWebIsOpen();
        int proxyPort  = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetProxySrvice().getLocalProxyPort();
        String userInfo =  ProxySettings.getProxyService();
        String activeProxy = ProxyNative.getInstance().GetActiveProxyUri();
        String whiteInfo = ProxySettings.getWhitelistDomains();
        // An empty active proxy URI is replaced by a hint telling the reader to make a request
        // first, so the line is never blank.
        if(StringUtil.isNullOrEmpty(activeProxy)){
            activeProxy = "未发起请求,请先发起请求";
        }
        sb.append("\n获取可用代理信息\n");
        sb.append("总开关:").append(proxyIsOpen).append("\n");
        sb.append("web开关:").append(proxyWebIsOpen).append("\n");
        sb.append("端口号:").append(proxyPort).append("\n");
        sb.append("当前使用代理:").append(activeProxy).append("\n");
        sb.append("白名单信息:").append(whiteInfo).append("\n");
        sb.append("代理配置:").append(userInfo).append("\n");

        // The login info and the user-entered host block are printed separately; the host lines
        // appear only when both objects are present.
        WwLoginKeys.LocalLoginInfo localLoginInfo = Application.getInstance().GetLoginConfigManager().getLocalLoginInfo();
        if (localLoginInfo != null) {
            sb.append("\nlocalLoginInfo\n");
            sb.append("internationCode: ").append(localLoginInfo.internationCode).append("\n");
            sb.append("accountAvatar: ").append(localLoginInfo.accountAvatar).append("\n");
            sb.append("accountName: ").append(localLoginInfo.accountName).append("\n");
            sb.append("mobile: ").append(localLoginInfo.mobile).append("\n");
            sb.append("domainType: ").append(localLoginInfo.domainType).append("\n");
            sb.append("loginType: ").append(localLoginInfo.loginType).append("\n");
        }

        if (localLoginInfo != null && localLoginInfo.userInputHostInfo != null) {
            sb.append("extranetHost: ").append(localLoginInfo.userInputHostInfo.extranetHost).append("\n");
            sb.append("extranetPort: ").append(localLoginInfo.userInputHostInfo.extranetPort).append("\n");
            sb.append("intranetHost: ").append(localLoginInfo.userInputHostInfo.intranetHost).append("\n");
            sb.append("intranetPort: ").append(localLoginInfo.userInputHostInfo.intranetPort).append("\n");
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Gives each contact its section letter and returns the section titles in order of first
     * appearance; a null list returns null. A letter starts a section only when it differs from
     * the previous titled item's, so the list should already be ordered by letter. The item whose
     * id equals a positive topIndexPosition gets ' ', and names whose pinyin does not start with
     * A–Z get '#'. E.g. pinyins "an", "bo", "bi", "1x" give ["A", "B", "#"], with markers on the
     * first, second and fourth items.
     */
    public static ArrayList<String> buildGroupMemberAZIndexTitles(List<ContactItem> list, long topIndexPosition) {
        if (null == list) {
            return null;
        }

        ArrayList<String> azIndexTitle = new ArrayList<String>();
        // lastTitle starts as ' ', so a top item placed first matches it and gets no section of
        // its own.
        char lastTitle = ' ';
        char title = '#';
        for (ContactItem item : list) {
            if (topIndexPosition > 0 && item.getItemId() == topIndexPosition) {
                title = ' ';
            } else {
                title = '#';
                String userName = getUserNameAZCompareValue(item);
                if (null != userName && userName.length() > 0) {
                    char firstC = userName.toUpperCase().charAt(0);
                    if (firstC >= 'A' && firstC <= 'Z') {
                        title = firstC;
                    }
                }
            }

            String currCacheIndex = null;
            if (title != lastTitle && item.getOrderPriority() == null) {
                currCacheIndex = String.valueOf(title);
                lastTitle = title;
            } else {
                currCacheIndex = null;
            }

            // An item with an order priority never gets a section and leaves lastTitle as it was.
            if (currCacheIndex != null && item.getOrderPriority() == null) {
                item.mSectionIndex = currCacheIndex;
                azIndexTitle.add(currCacheIndex);
            } else {
                item.mSectionIndex = null;
            }
        }

        return azIndexTitle;
    }

    /**
     * Only contacts with mType 1 get a value; the others return null and fall under '#'. The
     * display name is the per-conversation one when the conversation engine knows the user and a
     * conversation is open (id not 0); otherwise it is the contact's own name. PinYinMatch writes
     * the pinyin into the AtomicReference, which serves here as an out parameter.
     */
    private static String getUserNameAZCompareValue(ContactItem contactItem) {
        if (null != contactItem && contactItem.mType == 1) {
            AtomicReference<String> ref = new AtomicReference<String>();
            ConversationEngineDefine.UserAbstract user = ConversationEngine.getInstance().getUser(contactItem.mUser.getRemoteId());
            final long currentConversationId = ConversationEngine.getInstance().getCurrentConversationId();
            PinYinMatch.getPinyin((null != user && currentConversationId != 0)
                            ? user.getDisplayName(new ConversationItem.ConversationID(currentConversationId), false)
                            : contactItem.mUser.getDisplayName()
                    , ref);
            return ref.get();
        }

        return null;
    }

    /**
     * Opens the dialer with the number filled in; ACTION_DIAL does not place the call itself.
     * Empty input does nothing, and any failure to start the dialer is logged and ignored.
     */
    public static void dialPhone(final String telNumber) {
        if (TextUtils.isEmpty(telNumber)) {
            return;
        }

        try {
            String phoneNumber = telNumber;

            // Under the config flag and the corporate check, numbers shorter than six characters
            // get a fixed number and a comma put in front. The dialer reads the comma as a pause
            // before sending the rest, e.g. "1234" is dialled after the fixed number.
            if (WwConfig.IS_DO_CALL_TENCENT_INTERNAL
                    && telNumber.length() < 6
                    && EnterpriseManagerEngine.isTencent()) {
                phoneNumber = "0755-00000000," + telNumber;
            }

            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WwUtil.APPLICATION_CONTEXT.startActivity(intent);
        } catch(Exception e) {
            WwLog.w(TAG, "dialPhone: ", e);
            return;
        }
    }

    /**
     * Starts the picker so that the result comes back to this activity's onActivityResult with
     * requestCode. A null intent from TakePhotoUtil, a SecurityException and an
     * ActivityNotFoundException all show the same storage-unavailable toast and return false. True
     * only means the picker was launched.
     */
    public static boolean addPictureFromAlbum(Activity activity, TakePhotoUtil takePhotoUtil, int requestCode) {
        if (null == activity || null == takePhotoUtil) {
            return false;
        }

        try{
            Intent intent = takePhotoUtil.getPhotoPickIntent();
            if (null == intent) {
                ToastUtil.showLongToastAtMainThread(R.string.sd_card_not_available);
                return false;
            }
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (final SecurityException | ActivityNotFoundException e){
            ToastUtil.showLongToastAtMainThread(R.string.sd_card_not_available);
            return false;
        }
    }

    /**
     * Fragment variant: the result is delivered to the fragment's own onActivityResult rather than
     * its activity's; otherwise identical.
     */
    public static boolean addPictureFromAlbum(Fragment fragment, TakePhotoUtil takePhotoUtil, int requestCode) {
        if (null == fragment || null == takePhotoUtil) {
            return false;
        }

        try{
            Intent intent = takePhotoUtil.getPhotoPickIntent();
            if (null == intent) {
                ToastUtil.showLongToastAtMainThread(R.string.sd_card_not_available);
                return false;
            }
            fragment.startActivityForResult(intent, requestCode);
            return true;
        } catch (final SecurityException | ActivityNotFoundException e){
            ToastUtil.showLongToastAtMainThread(R.string.sd_card_not_available);
            return false;
        }
    }

    /**
     * First switches off the call camera through checkVoip(true). It then takes the JS-API photo
     * path when arguments hold save_js_take_photo_path, and the plain camera intent otherwise.
     * arguments must not be null: reading it would throw NullPointerException, which the catch
     * does not cover. Failures only show the toast.
     */
    public static void addPhotoFromCamera(Activity activity, TakePhotoUtil takePhotoUtil, Bundle arguments, int requestCode) {
        if (WeworkUtil.checkVoip(true)) {
            return;
        }

        if (null == activity || null == takePhotoUtil) {
            return;
        }

        try {
            Intent intent;
            if (StringUtil.isNullOrEmpty(arguments.getString("save_js_take_photo_path"))) {
                intent = takePhotoUtil.takePhoto();
            } else {
                intent = takePhotoUtil.takePhotoForJsApi(arguments.getString("save_js_take_photo_path"));
            }

            if (null != intent) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                ToastUtil.showLongToastAtMainThread(R.string.sd_card_not_available);
            }
        } catch (final SecurityException | ActivityNotFoundException e) {
            ToastUtil.showLongToastAtMainThread(R.string.sd_card_not_available);
        }
    }

    /**
     * Unlike the album variant, this passes on the fragment's activity, so the result reaches the
     * activity, not the fragment. A detached fragment yields a null activity, and nothing is
     * started after the camera check.
     */
    public static void addPhotoFromCamera(Fragment fragment, TakePhotoUtil takePhotoUtil, Bundle arguments, int requestCode) {
        addPhotoFromCamera(fragment.getActivity(), takePhotoUtil, arguments, requestCode);
    }

    /**
     * Resolves the height in three tiers: the in-memory cache, then the value persisted by
     * setKeyboardHeight, then the default_keyboard_height dimen when the value is still below 1 or
     * larger than the screen minus the margin. E.g. with a 1920 px screen and 1900 stored, 1900 >
     * 1820, so the dimen is used. The dimen fallback is cached in memory but not persisted.
     */
    public static int getKeyboardHeight() {
        if (DEFAULT_KEY_BOARD_HEIGHT < 1) {
            DEFAULT_KEY_BOARD_HEIGHT = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt("DEFAULT_KEY_BOARD_HEIGHT", 0);
        }
        if (DEFAULT_KEY_BOARD_HEIGHT < 1 || DEFAULT_KEY_BOARD_HEIGHT > WwUtil.getScreenHeight() - DEFAULT_SYSTEM_STATUS_BAR_HEIGHT) {
            DEFAULT_KEY_BOARD_HEIGHT = WwUtil.getDimen(R.dimen.default_keyboard_height);
        }
        WwLog.d(TAG, "getKeyboardHeight", DEFAULT_KEY_BOARD_HEIGHT);
        return DEFAULT_KEY_BOARD_HEIGHT;
    }

    /**
     * Accepts a height only if it is above the minimum, differs from the cached one and is below
     * the screen height minus the margin; a rejected value changes nothing. An accepted height
     * updates the cache and the common config, so it outlives the process. E.g. with density 3 and
     * a 2340 px screen, 300 and 2240 are dropped and 900 is stored.
     */
    public static void setKeyboardHeight(int height) {
        if (height <= DEFAULT_KEY_BOARD_MIN_HEIGHT) {
            return;
        }
        if (height == DEFAULT_KEY_BOARD_HEIGHT) {
            return;
        }
        if (height >= WwUtil.getScreenHeight() - DEFAULT_SYSTEM_STATUS_BAR_HEIGHT) {
            return;
        }

        DEFAULT_KEY_BOARD_HEIGHT = height;
        WwLog.d(TAG, "setKeyboardHeight", height, DEFAULT_KEY_BOARD_HEIGHT);
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt("DEFAULT_KEY_BOARD_HEIGHT", height);
    }

    /**
     * Measures the keyboard, stores the height via setKeyboardHeight and reports through callback.
     * It first reads the bottom padding of the parent of android.R.id.content and takes a positive
     * value as the keyboard height. If that gives nothing, it falls back to the decor bottom minus
     * the content bottom minus the navigation-bar height.
     */
    public static void adjustKeyboardHeight(View contentView, IOnKeyboardCheckCallback callback) {
        if (contentView == null) {
            return;
        }
        // -1 marks "not measured"; any early return that leaves it there skips the callback in the
        // finally block.
        int keyboardHeight = -1;

        try {
            if (null == contentView.getWindowToken()) {
                return;
            }
            final View rootView = contentView.getRootView();

            final View androidContent = rootView.findViewById(android.R.id.content);
            if (null == androidContent) {
                return;
            }

            // 内容父布局的bottom padding即为键盘高度
            final View contentParent = (View) androidContent.getParent();
            if (null != contentParent) {
                keyboardHeight = contentParent.getPaddingBottom();
                if (keyboardHeight > 0) {
                    setKeyboardHeight(keyboardHeight);
                    sAdjustKeyboardHeightUsingContentParent = true;
                    return;
                }

                // Once padding has been the source, a zero padding returns here with
                // keyboardHeight 0. The callback then reports the stored height with
                // isShowKeyboard false, and the geometric measurement is skipped.
                if (sAdjustKeyboardHeightUsingContentParent) {
                    return;
                }
            }

            final Context context = contentView.getContext();
            if (null == context) {
                return;
            }

            if (!(context instanceof Activity)) {
                return;
            }
            final Activity activity = (Activity) context;
            final Window window = activity.getWindow();
            if (null == window) {
                return;
            }

            final View decorView = window.getDecorView();
            if (null == decorView) {
                return;
            }

            int navigationBarHeight = 0;
            // 通过NavigationBarBackground对象获取虚拟键盘高度
            final View navBarBackground = decorView.findViewById(android.R.id.navigationBarBackground);
            if (null != navBarBackground) {
                navigationBarHeight = navBarBackground.getHeight();
            }

            final int decorViewHeight = decorView.getBottom();
            final int seenFrame = androidContent.getBottom();

            // E.g. a decor bottom of 2340, a content bottom of 1400 and a navigation bar of 126
            // give 814. A negative result is rejected by setKeyboardHeight and suppresses the
            // callback, while 0 reports no keyboard.
            keyboardHeight = decorViewHeight - seenFrame - navigationBarHeight;

            setKeyboardHeight(keyboardHeight);
        } finally {
            // Runs on every exit path, including one where a view call throws. It reports
            // getKeyboardHeight(), the stored height, not the fresh measurement. So a rejected
            // measurement such as 50 px still reports the old height, with isShowKeyboard true.
            if (null != callback) {
                if (keyboardHeight >= 0) {
                    callback.onResult(WeworkUtil.getKeyboardHeight(), keyboardHeight > 0);
                }
            }
        }

    }

    /**
     * Builds the intent for the main screen at tab index 0; FLAG_ACTIVITY_CLEAR_TOP is added only
     * when finishPrevActivity is false.
     */
    public static Intent getMainActivityIntent(boolean finishPrevActivity, boolean fromWeWork) {
        Intent mainIntent = new Intent(WwUtil.APPLICATION_CONTEXT, WwMainActivity.class);
        mainIntent.putExtra("extra_key_main_tab_index", 0);
        mainIntent.putExtra("extra_key_from_wework", fromWeWork);
        if (!finishPrevActivity) {
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return mainIntent;
    }

    /**
     * Defaults fromWeWork to true.
     */
    public static Intent getMainActivityIntent(boolean finishPrevActivity) {
        return getMainActivityIntent(finishPrevActivity, true);
    }

    /**
     * On a pad the choice depends on whether domain info exists. Without it, a customised client
     * goes to LoginBeginningActivity and others to LoginWxAuthActivity; with it, the pad login
     * screen opens. Phones go through startLoginActivity, which applies the same domain check but
     * picks the screen with getLoginIntent. A null context does nothing.
     */
    public static void dispatchLoginEntrance(Context context, boolean bShowLogoAnimation) {
        if (context == null) {
            return;
        }
        if (WwUtil.isPad()) {
            WwLog.d(TAG, "dispatchLoginEntrance isPad");
            if (DomainInfo.get() == null) {
                WwLog.d(TAG, "dispatchLoginEntrance 未完成登陆");
                if (WwConfig.isCustomizeClient()) {
                    WwLog.d(TAG, "dispatchLoginEntrance 定制包，前往开始使用登陆界面");
                    WwUtil.startActivitySafely(LoginBeginningActivity.createIntent(context));
                } else {
                    WwLog.d(TAG, "dispatchLoginEntrance 非定制包,前往填写组织结构域界面");
                    WwUtil.startActivitySafely(LoginWxAuthActivity.createIntent(context, bShowLogoAnimation));
                }
            } else {
                WwLog.d(TAG, "dispatchLoginEntrance 组织机构域已填写，前往pad登陆界面");
                WwUtil.startActivitySafely(LoginBeginningForPadActivity.createIntent(context));
            }
        } else {
            WwLog.d(TAG, "dispatchLoginEntrance 是普通手机");
            startLoginActivity(context, bShowLogoAnimation);
        }
    }

    public static void startLoginActivity(Context context, boolean bShowLogoAnimation) {
        if (context == null) {
            return;
        }
        if (DomainInfo.get() == null) {
            if (WwConfig.isCustomizeClient()) {
                WwUtil.startActivitySafely(LoginBeginningActivity.createIntent(context));
            } else {
                WwUtil.startActivitySafely(LoginWxAuthActivity.createIntent(context, bShowLogoAnimation));
            }
        } else {
            // With domain info present, a pad normally gets the pad login screen. When called from
            // one of the listed login-flow activities, it is treated as a phone, so the next
            // screen comes from the phone branch of getLoginIntent.
            boolean isPad = WwUtil.isPad();
            if (isPad && (context instanceof LoginBeginningForPadActivity ||
                    context instanceof LoginForgetPasswordFinishActivity ||
                    context instanceof LoginSuperFingerPrintActivity ||
                    context instanceof LoginConfigGestureActivity ||
                    context instanceof LoginVerifyGestureActivity)) {
                isPad = false;
            }
            startLoginActivity(context, bShowLogoAnimation, isPad);
        }
    }

    /**
     * Starts whatever getLoginIntent returns through WwUtil.startActivitySafely. The isPad
     * argument alone chooses between the pad and phone screens; the device is not checked again.
     */
    public static void startLoginActivity(Context context, boolean bShowLogoAnimation, boolean isPad) {
        if (context == null) {
            return;
        }
        WwUtil.startActivitySafely(getLoginIntent(context, bShowLogoAnimation, isPad));
    }

    /**
     * Picks the login screen, returning null for a null context. Phone intents carry the popup and
     * logo-animation extras and FLAG_ACTIVITY_CLEAR_TOP. Any known last login type leads to
     * LoginRememberLocalAccountActivity; the account-type test just reaches it first. With no
     * known last type, LocalLoginAuthActivity is chosen only when the list built with TYPE_SMS is
     * exactly [TYPE_ACCOUNT]; anything else goes to LoginWxAuthActivity.
     */
    public static Intent getLoginIntent(Context context, boolean bShowLogoAnimation, boolean isPad) {
        if (context == null) {
            return null;
        }

        if (isPad) {
            return LoginBeginningForPadActivity.createIntent(context);
        } else {
            Intent localIntent = new Intent();
            localIntent.putExtra("popupAnimation", true);
            localIntent.putExtra("extra_show_logo_animation", bShowLogoAnimation);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (LoginModeUtil.getLastLoginType() == LoginModeUtil.LoginType.TYPE_ACCOUNT.ordinal()) {
                localIntent.setClass(context, LoginRememberLocalAccountActivity.class);
                return localIntent;
            }

            if (LoginModeUtil.getLastLoginType() != LoginModeUtil.LoginType.TYPE_UNKNOWN.ordinal()) {
                localIntent.setClass(context, LoginRememberLocalAccountActivity.class);
                return localIntent;
            }

            List<LoginModeUtil.LoginType> loginTypeList = LoginModeUtil.getSupportLoginTypeList(LoginModeUtil.LoginType.TYPE_SMS);
            if (loginTypeList.size() == 1 && loginTypeList.get(0) == LoginModeUtil.LoginType.TYPE_ACCOUNT) {
                localIntent.setClass(context, LocalLoginAuthActivity.class);
                return localIntent;
            }
            localIntent.setClass(context, LoginWxAuthActivity.class);
            return localIntent;
        }
    }

    /**
     * 刷新会话列表及当前会话的消息内容
     */
    public static void refreshConversationList() {
        // The list is rebuilt before listeners are told to refresh. The messages of whichever
        // conversation is current at call time are then reloaded.
        ConversationEngine.getInstance().updateConversationList(17);
        ConversationEngine.getInstance().notifyConversationListRefresh();

        MessageManager.getInstance().refreshMessageContent(
                ConversationEngine.getInstance().getCurrentConversationId());
    }

    /**
     * Maps FileUtil's file type for path to a message file icon; any type without its own case
     * gets the "others" icon.
     */
    public static int getFileTypeImageResource(String path) {
        int imageResId;
        switch (FileUtil.getFileType(path)) {
            case audio:
                imageResId = R.drawable.message_file_type_audio;
                break;
            case compress:
                imageResId = R.drawable.message_file_type_compress;
                break;
            case email:
                imageResId = R.drawable.message_file_type_email;
                break;
            case excel:
                imageResId = R.drawable.message_file_type_excel;
                break;
            case flash:
                imageResId = R.drawable.message_file_type_flash;
                break;
            case html:
                imageResId = R.drawable.message_file_type_html;
                break;
            case image:
                imageResId = R.drawable.message_file_type_image;
                break;
            case keynote:
                imageResId = R.drawable.message_file_type_keynote;
                break;
            case numbers:
                imageResId = R.drawable.message_file_type_numbers;
                break;
            case pages:
                imageResId = R.drawable.message_file_type_pages;
                break;
            case pdf:
                imageResId = R.drawable.message_file_type_pdf;
                break;
            case ppt:
                imageResId = R.drawable.message_file_type_ppt;
                break;
            case psd:
                imageResId = R.drawable.message_file_type_psd;
                break;
            case txt:
                imageResId = R.drawable.message_file_type_txt;
                break;
            case video:
                imageResId = R.drawable.message_file_type_video;
                break;
            case word:
                imageResId = R.drawable.message_file_type_word;
                break;
            default:
                imageResId = R.drawable.message_file_type_others;
                break;
        }

        return imageResId;
    }

    /**
     * 会话属于隐藏应用时打开会话列表页并返回true
     */
    public static boolean isNeedOpenNotificationPage(Context context, long remoteId, boolean isOpenHiddenApp) {
        // The id is tried first as a local conversation id and then as a remote id, and false is
        // returned if neither matches. When the conversation's app is hidden and isOpenHiddenApp
        // is set, the list page opens for the conversation with the fixed remote id, if it exists,
        // and true is returned. True is returned even when that conversation is missing and
        // nothing opens.
        ConversationEngine conversationEngine = ConversationEngine.getInstance();
        ConversationItem conversation = conversationEngine.getConversationItem(remoteId);
        if (conversation == null) {
            conversation = conversationEngine.getConversationItemByRemoteId(remoteId);
        }

        if (conversation == null) {
            return false;
        }

        if (OpenApiEngine.isHiddenApp(OpenApiEngine.getAppInfo(conversation.getRemoteId())) && isOpenHiddenApp) {
            ConversationItem notifaction = ConversationEngine.getInstance().getConversationItemByRemoteId(10047L);
            if (notifaction != null) {
                ConversationListActivity.start(context, notifaction.getID());
            }
            return true;
        }
        return false;
    }

    /**
     * Applies locale to the given context's resources, or to the application's when context is
     * null. API 24 and up also replace the process default LocaleList, API 17 to 23 use setLocale,
     * and older versions set the public locale field. When a separate context was passed, the
     * application resources are updated too, so strings read through the application context
     * follow. Any Throwable is printed and ignored, leaving whatever was already applied.
     */
    public static void switchLanguage(Locale locale, Context context) {
        if (null == locale) {
            return;
        }

        Context currContext = (null == context) ? WwUtil.APPLICATION_CONTEXT : context;
        try {
            Resources resources = currContext.getResources();
            Configuration config = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale);
                LocaleList localeList = new LocaleList(locale);
                LocaleList.setDefault(localeList);
                config.setLocales(localeList);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
            resources.updateConfiguration(config, dm);
            WwLog.d(TAG, "switchLanguage()", config.locale);
            if (currContext != WwUtil.APPLICATION_CONTEXT) {
                Configuration cfg = WwUtil.APPLICATION_CONTEXT.getResources().getConfiguration();
                cfg.setLocale(locale);
                WwLog.d(TAG, "switchLanguage() app after", cfg.locale, "before", locale);
                WwUtil.APPLICATION_CONTEXT.getResources().updateConfiguration(cfg, WwUtil.APPLICATION_CONTEXT.getResources().getDisplayMetrics());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the language, storing null or empty as "", then calls LocaleUtil.getAppLangInit and
     * passes the raw value to IWxAppApi. Only after that are the two app names re-read from
     * resources and the main one handed to the native layer.
     */
    public static void setAppLanguage(final String language) {
        ConfigFactory.getInstance().setLanguage(StringUtil.isNullOrEmpty(language) ? "" : language);
        LocaleUtil.getAppLangInit();
        IWxAppApi.get().WxAppBoot_setAppLanguage(language);

        WwUtil.APP_NAME = WwUtil.APPLICATION_CONTEXT.getString(moai.ocr.R.string.app_name);
        WwUtil.APP_NAME_LAUNCHER = WwUtil.APPLICATION_CONTEXT.getString(R.string.app_name_launcher);
        Application.getInstance().setAppNameForNative(WwUtil.APP_NAME);
    }

    // 0 中文简体 1 英文 2 繁体
    public static int getAppLanguageValue() {
        // Matches the lower-cased language code and the exact upper-case country. en-US gives 1;
        // zh-TW and zh-HK give 2; zh-CN, zh with no country and fr-FR give 0; a null locale or an
        // empty language also gives 0.
        Locale curLocale = LocaleUtil.getAppLanguage();
        if (curLocale == null || curLocale.getLanguage() == null || curLocale.getLanguage().length() == 0) {
            return 0; // 语言本地化配置有异常
        } else {
            if (curLocale.getLanguage().toLowerCase().equals("en")) {
                return 1;
            } else if (curLocale.getLanguage().toLowerCase().equals("zh")) {
                if ("TW".equals(curLocale.getCountry()) || "HK".equals(curLocale.getCountry())) {
                    return 2;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * Receives the outcome of adjustKeyboardHeight: height is the stored keyboard height from
     * getKeyboardHeight, and isShowKeyboard is whether the fresh measurement was above 0.
     */
    public interface IOnKeyboardCheckCallback {
        void onResult(int height, boolean isShowKeyboard);
    }
}
