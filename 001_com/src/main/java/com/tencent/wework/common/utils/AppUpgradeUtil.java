/*
 * Detects whether the app was upgraded by comparing the current full version with the one saved
 * under "lastVersion" in the "user_info" preferences, saves the new version, and runs one-off
 * migration steps. upgradeAPP drives the flow: isUpgraded(true) gives the answer and stores the
 * new version in the same call. When an upgrade is found, upgradeAPP adjusts login host
 * configuration, schedules a delayed cloud-service tip check, and, for users with a past login but
 * no recorded privacy consent, records consent and runs the deferred initialisation. On every
 * launch it also applies the UI language and, once, marks some conversations read. Persistent
 * flags live in the "keyUpgrade" preferences.
 */
package com.tencent.wework.common.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.wework.common.config.FeatureSwitchConfig;
import com.tencent.wework.common.sharedpreference.SPManager;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.launch.WwApplication;
import com.tencent.wework.launch.boot.InitManager;
import com.tencent.wework.launch.core.TbsInit;
import com.tencent.wework.login.controller.LocalLoginEngine;
import com.tencent.wework.login.model.CertHelperKt;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.HostInfo;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.wwl.WwInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppUpgradeUtil {
    private static final String TAG = "AppUpgradeUtil";

    private static final String LAST_VERSION = "lastVersion";
    public static final String SP_KEY_UPGRADE = "keyUpgrade";

    public static void upgradeAPP() {

        // Passing true makes this the single place where the stored version moves forward, so it
        // has to run before anything else that depends on the upgrade result.
        boolean upgraded = isUpgraded(true); // 保存版本号

        if(upgraded) {
            updateLoginConfig();
        }
        if (upgraded) {
            // 延时检查已开通云服务的用户，决定是否显示云服务升级提示
            Threads.runInBackground(new Runnable() {
                @Override
                public void run() {
                    boolean isMeetingAppEnable = Meetinghelper.isMeetingAppEnabled();
                    WwLog.log(4, TAG, "ww248CloudService: " +
                            WwUtil.IWWUTIL_DELEGATE.ww248CloudService() + ", " +
                            "isSupportVoip: " + WwUtil.isSupportVoip()+", " +
                            "meetingAppEnabled: " + isMeetingAppEnable+", " +
                            "isCloudServiceOpenOutContact: " + EnterpriseManagerEngine.isCloudServiceOpenOutContact());

                    // Needs ww248CloudService plus at least one of VoIP support, the meeting app
                    // or out-contact cloud service; for example, service on with only the meeting
                    // app enabled still shows the tip.
                    if(WwUtil.IWWUTIL_DELEGATE.ww248CloudService() && (WwUtil.isSupportVoip() || isMeetingAppEnable || EnterpriseManagerEngine.isCloudServiceOpenOutContact())) {
                        setShowCloudServiceUpgradeTips(true);
                    }
                }
            }, 10000);

            // True only when consent is not recorded and the stored last login user id is nonzero,
            // so a fresh install never takes this path.
            if(isNotAgreedPrivacyButHaveLastLoginUser()) {

                // 有历史登录用户时，将隐私协议标志由false改为true
                SharedPreferenceUtil.agreedPrivacy();

                //升级用户如果有登录记录则需要初始化tbs
                TbsInit.tryInitTbs();

                // 崩溃日志收集监听器也需要在用户同意隐私协议之后接入
                WwApplication.initCrashHandler();


                // GW 包需要执行扩展sdk注册
                if (WwUtil.IS_GW_PACKAGE) {
                    // Both ext SDK classes are registered one after the other on a background
                    // thread, 2000 ms after this point.
                    Threads.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            WwApplication.doJsExtSDKInit(WwApplication.GW_SANDBOX_CLASS);
                            WwApplication.doJsExtSDKInit(WwApplication.GW_WEMEET_CLASS);
                        }
                    }, 2000);
                }
                // 主进程中执行初始化
                if(WwUtil.isMainProc()) {
                    WwInfoUtil.INSTANCE.setOrganization();
                    String currProcName = WwUtil.getCurrProcName(WwUtil.APPLICATION_CONTEXT);
                    InitManager.INSTANCE.boot(WwUtil.APPLICATION, currProcName);
                }

            }

        } else {
            // Reached when there was no stored version (first install) or when the version did not
            // change.
            WwUtil.NEED_CHECK_SERVER = true;
        }

        // 支持语言设置时，初始化应用语言
        if (LocaleUtil.isSupportLanguageForWeCrm()) {
            Locale lastLocale = LocaleUtil.getAppUISelectLanguage();
            // A null locale and a locale with an empty language are both treated as no saved
            // choice.
            if (lastLocale == null || TextUtils.isEmpty(lastLocale.getLanguage())) {
                if (upgraded) {
                    // Only the fallback differs: upgraded users keep simplified Chinese, while
                    // fresh or unchanged installs take the default app language.
                    lastLocale = Locale.SIMPLIFIED_CHINESE; // 升级了保持简体中文的逻辑
                } else {
                    lastLocale = LocaleUtil.getDefaultAppLanguage();
                }
            }
            // A final copy is needed so the anonymous Runnable can capture the chosen locale.
            final Locale finalLastLocale = lastLocale; // 记录下选择
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    WwLog.i(TAG, "init language on main thread", finalLastLocale);
                    WeworkUtil.switchLanguage(finalLastLocale, WwUtil.APPLICATION_CONTEXT); // 应用到资源
                    // The stored value is language plus country, with no separator; for example,
                    // simplified Chinese gives "zh" + "CN" = "zhCN".
                    WeworkUtil.setAppLanguage(finalLastLocale.getLanguage() + finalLastLocale.getCountry()); // 记录下最后选择的
                    Application.getInstance().setLocaleToSrv(WeworkUtil.getAppLanguageValue());
                    // Both Application classes receive the same language value, so each side
                    // reports one locale.
                    com.tencent.wework.foundation.logic.Application.getInstance().setLocaleToSrv(WeworkUtil.getAppLanguageValue());
                }
            });
        }

        // 如果不是云客户端的数据，需要全部标记成已读
        if (!SettingEngine.getInstance().getCloundServiceClient() && !markRtxteamReaded()) {
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Iterates over a copy of the sorted list, so changes the engine makes to its
                    // own list during MarkReaded do not affect this loop.
                    List<ConversationItem> conversationList = new ArrayList<>(ConversationEngine.getInstance().getSortedConversationList());
                    for (ConversationItem ci : conversationList) {
                        if (ci.isRtxTeam() && !ci.isSaasConversation()) {
                            ConversationEngine.getConversationService().MarkReaded(ci.getConversation());

                            // The flag is stored only if at least one matching conversation was
                            // found; with none, the whole check runs again on the next launch.
                            setMarkRtxteamReaded(true);
                            WwLog.log(4, TAG, "setMarkRtxteamReaded");
                        }
                    }
                }
            }, 5000);
        }
    }

    /**
     * Returns true only when a previous version was stored and FeatureSwitchConfig says an upgrade
     * is needed; a first install can still save its version here but returns false.
     */
    public static boolean isUpgraded(boolean save) {
        SharedPreferences sp = SPManager.getSp("user_info");
        String lastVersion = null;
        if (sp != null) {
            lastVersion = sp.getString(LAST_VERSION, null);
        }
        boolean needUpgrade = FeatureSwitchConfig.isNeedUpgrade(
                WwUtil.getFullVersionName(), lastVersion);
        boolean upgraded = needUpgrade && (lastVersion != null);
        WwLog.log(4, TAG, "upgradeAPP. lastVersion:" + lastVersion
                + ", currentVersion:" + WwUtil.getFullVersionName()
                + ",upgraded:" + needUpgrade);
        // Saving depends on needUpgrade, not on upgraded, so a first install also records its
        // version and the next launch has a value to compare against.
        if (needUpgrade && save) {
            saveAppNewVersion(WwUtil.getFullVersionName());
        }
        return upgraded;
    }

    // 根据版本，处理自身的升级问题
    public static void upgradeDeleteSmCache(boolean upgraded) {
        // Both branches end with the flag set to true, so the old cache is deleted at most once,
        // and only if the first call after the flag was false came with upgraded true.
        if (upgraded && !WwSetting.DELETE_SM_CACHE_DIR.get().booleanValue()) {
            FileUtil.deleteOldSmCache();
            WwSetting.DELETE_SM_CACHE_DIR.set(true);
        } else {
            WwSetting.DELETE_SM_CACHE_DIR.set(true);
        }
    }

    /**
     * The key is the prefix from CertHelperKt; apply() writes to disk asynchronously.
     */
    public static void setShowCloudServiceUpgradeTips(boolean show) {
        SPManager.getSp(SP_KEY_UPGRADE).edit()
                .putBoolean(CertHelperKt.getIsShowCloudServiceUpgradeTipsPrefix(), show)
                .apply();
    }

    // 标记rtx团队消息标记已读是否做过
    private static final String MARK_RTXTEAM_READED = "mark_rtxteam_readed";
    /**
     * Defaults to false, which is why upgradeAPP keeps trying until setMarkRtxteamReaded(true)
     * runs.
     */
    private static boolean markRtxteamReaded() {
        return SPManager.getSp(SP_KEY_UPGRADE).getBoolean(MARK_RTXTEAM_READED, false);
    }

    public static void setMarkRtxteamReaded(boolean markRtxteamReaded) {
        SPManager.getSp(SP_KEY_UPGRADE).edit()
                .putBoolean(MARK_RTXTEAM_READED, markRtxteamReaded)
                .apply();
    }

    // 记录当前应用的版本号
    private static void saveAppNewVersion(String currVer) {
        // The old value is read before it is overwritten, only so it can appear in the timeline
        // entry.
        String lastVersion = null;

        SharedPreferences sp = SPManager.getSp("user_info");
        if (null != sp) {
            lastVersion = sp.getString(LAST_VERSION, null);
            SharedPreferences.Editor edit = sp.edit();
            // Stores getFullVersionName(), the same value isUpgraded passes in as currVer.
            edit.putString(LAST_VERSION, WwUtil.getFullVersionName());
            edit.apply();
        } else {
            WwLog.log(5, TAG, "saveAppNewVersion, userInfo is null");
        }

        // The timeline entry is written even when the preferences are missing, using an empty
        // string in place of a previous version.
        LogUploadUtil.timeLineAccountChange(
                "OTHER", "First launch, last: "
                        + (null == lastVersion ? "" : lastVersion) + ", now: " + currVer);
    }

    private static void updateLoginConfig() {
        // Both branches act only when HostInfo.hasSet(); the first fetches the domain for the
        // named agency, the second sets fixed hosts with ports 1443 and 10443.
        if (HostInfo.hasSet() && !StringUtil.isNullOrEmpty("bjsasc")) {
            LocalLoginEngine.fetchDomainByAgencyName(false, "bjsasc", null);
        } else if ((!StringUtil.isNullOrEmpty("backup.example") || !StringUtil.isNullOrEmpty("backup.example")) && HostInfo.hasSet()) {
            HostInfo.setHostInfo("backup.example", 1443, "backup.example", 10443);
        }
    }

    /**
     * 判断用户是否未同意隐私协议但是有历史登录用户信息
     */
    private static boolean isNotAgreedPrivacyButHaveLastLoginUser() {
        WwLoginKeys.LocalLoginInfo loginInfo = null;
        // Stays 0 when there is no local login info, which makes the method return false.
        long lastLoginUser = 0;
        loginInfo = Application.getInstance().GetLoginConfigManager().getLocalLoginInfo();
        if (loginInfo != null) {
            lastLoginUser = loginInfo.lastLoginUserId;
        }

        WwLog.i(TAG, "has agreed privacy: ", SharedPreferenceUtil.hasAgreedPrivacy(), ", last login vid: ", lastLoginUser);
        return !SharedPreferenceUtil.hasAgreedPrivacy() && lastLoginUser != 0;
    }
}
