/*
 * Gives one place to read and write per-account settings. It combines a lazily created singleton
 * with static helpers that use the current profile's settings store, the corp config and the
 * system config, fire event-center notifications, and show a ringtone picker. Many accessors first
 * ask IAccount whether a profile exists and return a fixed default if not; otherwise they walk
 * Application, the profile manager and the current profile to its settings. Instance state holds
 * the contact-name mode, cached non-editable item lists and per-jsKey color overrides, while
 * static state caches the system config. Rest-mode work times are stored as seconds of day in
 * GMT+8 and converted to the device zone when read.
 */
package com.tencent.wework.setting.model;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.tencent.android.support.util.ColorUtil;
import com.tencent.android.support.util.Log;
import com.tencent.moai.platform.osslog.OSSLOG_wework_redpoint_push;
import com.tencent.pb.adaptation.phone.IssueSettings;
import com.tencent.wecomponent.MK;
import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.RingUtils;
import com.tencent.wework.common.utils.SoundAndVibrateMgr;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SingleSelectItem;
import com.tencent.weworklocal.account.api.IAccount;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.logic.ProfileSettings;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.WwAllconfig;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Static members work without getInstance(); instance members rely on the state filled by the
 * private constructor.
 */
public class SettingEngine {
    private static final String TAG = "SettingEngine";

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile SettingEngine sInstance = null;
    /**
     * Incremented by prepareSystemConfig on every call, whether or not the load succeeded.
     */
    private static int gPrepareCount = 0;
    /**
     * Static cache of the profile's system config. prepareSystemConfig fills it lazily,
     * refreshSystemConfig overwrites it on every option lookup, and getSystemConfig returns it
     * directly when set.
     */
    private static WwAllconfig.systemconfig gSystemConfig = null;

    /**
     * Event name used by notifyConfigMsg; the action string travels as the event payload and the
     * three int arguments are -1.
     */
    public static final String CONFIG_EVENT = "com.wework.config";
    /**
     * Dispatched by notifyMainTabChange with zero ints and no payload.
     */
    public static final String TAB_CONFIG_CHANGE_EVENT = "tab_config_change_event";
    /**
     * Dispatched by notifyAvailableStoreWaringEvent with zero ints and no payload.
     */
    public static final String LEFT_AVAILABLE_STORE_EVENT = "left_available_store_event";

    public static final int CHN_TITLE_TEXT_SIZE = 16;
    public static final int ENG_TITLE_TEXT_SIZE = 17;

    /**
     * Time units in seconds, used to split and build the seconds-of-day values of the rest-mode
     * work times; DAY_UNIT works out to 86400.
     */
    public static final int MIN_UNIT = 60;
    public static final int HOUR_UNIT = 3600;
    public static final int DAY_UNIT = HOUR_UNIT * 24;
    private static long sResetAllowedMillis = 0;

    public class SysVoiceNotify {
        public String mName;
        public String mUri;
    }

    /**
     * Dotted red-point keys passed to the team service's ShouldDisplyRedPoint and ClearRedPoints;
     * reportRedPointEvent sends the same string as the location id.
     */
    public interface SETTING_RED_POINT {
        String WWKRedPointKeyTabH5APP = "rp.tab.app";
        String WWKRedPointKeyMeRoot = "rp.meroot";
        String WWKRedPointKeyBBS = "rp.bbs";
        String WWKRedPointKeyMeInfo = "rp.meinfo";
        String WWKRedPointKeyMeInfoName = "rp.meinfo.name"; // 名字
        String WWKRedPointKeyMeInfoGender = "rp.meinfo.gender"; // 性别
        String WWKRedPointKeyMeInfoAvatar = "rp.meinfo.avatar"; // 头像
        String WWKRedPointKeyMeInfoMobile = "rp.meinfo.mobile"; // 手机号
        String WWKRedPointKeyMeInfoPhone = "rp.meinfo.phone"; // 座机
        String WWKRedPointKeyMeInfoMail = "rp.meinfo.mail"; // 邮箱
        String WWKRedPointKeyMyCompany = "rp.mycompany";
        String WWKRedPointKeyMyComponyApply = "rp.mycompany.apply";
        String WWKRedPointKeyCollect = "rp.collect";
        String WWKRedPointKeyRemind = "rp.remind";
        String WWKRedPointKeyRedEnvolope = "rp.redenvolope";
        String WWKRedPointKeyApplication = "rp.application";
        String WWKRedPointKeyApplicationNormal = "rp.application.normal";
        String WWKRedPointKeyApplicationThird = "rp.application.third";
        String WWKRedPointKeyApplicationOpenAPI = "rp.application.openapi";
        String WWKRedPointKeySetting = "rp.setting";
        // 帐号
        String WWKRedPointKeySettingAccount = "rp.setting.account";
        String WWKRedPointKeySettingAccountMobile = "rp.setting.mobile";
        // 功能
        String WWKRedPointKeySettingFunction = "rp.setting.function";
        String WWKRedPointKeySettingFunctionRemind = "rp.setting.function.remind";
        String WWKRedPointKeySettingFunctionRelax = "rp.setting.function.relax";
        // 通用
        String WWKRedPointKeySettingGeneral = "rp.setting.common";
        String WWKRedPointKeySettingClearStorage = "rp.setting.common.clear";
        // 皮肤
        String WWKRedPointKeySettingBG = "rp.setting.bg";
        String WWKRedPointKeySettingBGFromPhoto = "rp.setting.bg.bgfromphoto";
        String WWKRedPointKeySettingBGChoose = "rp.setting.bg.bgchoose";
        // 通知
        String WWKRedPointKeySettingNotify = "rp.setting.notify";
        String WWKRedPointKeySettingNotifySound = "rp.setting.notify.sound";
        String WWKRedPointKeySettingNotifyPcOnline = "rp.setting.notify.pconline";
        // 字号
        String WWKRedPointKeySettingFont = "rp.setting.font";
        // 反馈
        String WWKRedPointKeySettingFeedback = "rp.setting.feedback";
        // 帮助
        String WWKRedPointKeySettingHelp = "rp.setting.help";
        // 关于
        String WWKRedPointKeySettingAbout = "rp.setting.about";
    }

    /**
     * Stays at this default when no profile exists at construction, because updateEngNameMode
     * returns early then; otherwise it mirrors whether the corp language value equals 2.
     */
    private boolean mEngNameMode = true; // 联系人名字模式标记，默认英文模式;

    /**
     * Override color for the navigation bar; 0 means unset, and getWw230TabNavbarColor then falls
     * through to the next source.
     */
    private int mNavTopbarColor = 0;
    // H5反馈状态色
    private int mJsapiStatusType = 0;
    /**
     * Zero means "no override" for these single values and for the per-jsKey maps below.
     */
    private int mJsapiColorResource = 0;
    private int mRememberTopbarColor = 0;
    /**
     * Per-jsKey overrides: a status type, where 1 is light and 2 is dark, and a color value.
     * Lookups of absent keys yield 0.
     */
    private Map<String, Integer> mJsapiStatusMap = new HashMap<String, Integer>();
    private Map<String, Integer> mJsapiColorMap = new HashMap<String, Integer>();

    private HashMap<String, SysVoiceNotify> mSysVoiceMap = new HashMap<String, SettingEngine.SysVoiceNotify>();

    /**
     * Filled by updateSelfInfoItemEditable from the corp config. Null means not loaded, so
     * isItemEditable and isCustomItemEditable reload on their next call.
     */
    private int[] mItemNoEditable = null;
    private String[] mCustomItemNoEditable = null;

    /**
     * Private so getInstance is the only way to build the object; init runs once, inside it.
     */
    private SettingEngine() {
        init();
    }

    /**
     * Double-checked locking: the unsynchronized first test keeps later calls free of the lock,
     * and the second test inside the lock stops two threads that both passed the first test from
     * each constructing an instance.
     */
    public static SettingEngine getInstance() {
        if (sInstance == null) {
            synchronized (SettingEngine.class) {
                if (sInstance == null) {
                    sInstance = new SettingEngine();
                }
            }
        }
        return sInstance;
    }

    private void init() {
        // Needs a profile to take effect; running it here gives the name mode a value before first
        // use whenever someone is logged in.
        updateEngNameMode();
        prePareSystemVoice();
    }

    public void notifyConfigMsg(String action) {
        // Listeners of CONFIG_EVENT receive the action string as the payload; for example,
        // updateEngNameMode sends key_setting_contact_name_model_eng.
        WwUtil.getEventCenter().dispatchEvent(CONFIG_EVENT, -1, -1, -1, action);
    }

    /**
     * The stored flag is the inverse (stop push), so passing true writes false and getRcvNewNotice
     * negates it back. Without a profile the call changes nothing.
     */
    public void setRcvNewNotice(boolean value) {
        if (!IAccount.get().isProfileExist()) {
            return;
        }
        Application.getInstance().GetProfileManager()
                .GetCurrentProfile()
                .getSettings()
                .setValueBool(Common.cMDSTOPPUSH, !value);
    }

    public boolean isRcvNewNoticeWhenAppOff() {
        return true;
    }

    public void setRcvNewNoticeWhenAppOff(boolean value) {

    }

    public void setShowMsgDetail(boolean showMsgDetail) {
        if (!IAccount.get().isProfileExist()) {
            return;
        }
        // Stored under a string key rather than a Common constant; getShowMsgDetail reads the same
        // key back.
        Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                .setBool("KEY_SHOW_MESSAGE_DETAIL", showMsgDetail);
    }

    /**
     * Writes the sound flag that getSoundEnable reads; does nothing when no profile exists.
     */
    public void setSoundEnable(boolean b) {
        if (!IAccount.get().isProfileExist()) {
            return;
        }
        Application.getInstance().GetProfileManager()
                .GetCurrentProfile()
                .getSettings()
                .setValueBool(Common.cMDBOOLUSEVOICE, b);
    }

    /**
     * Writes the vibration flag read by getVibrationEnable; does nothing without a profile.
     */
    public void setVibrationEnable(boolean b) {
        if (!IAccount.get().isProfileExist()) {
            return;
        }
        Application.getInstance().GetProfileManager()
                .GetCurrentProfile()
                .getSettings()
                .setValueBool(Common.cMDBOOLUSESHAKE, b);
    }

    /**
     * Stores only whether night do-not-disturb is on; the hours are checked later by
     * isAtNightAndNoDisturb.
     */
    public void setNightNoDisturb(boolean b) {
        if (!IAccount.get().isProfileExist()) {
            return;
        }
        Application.getInstance().GetProfileManager()
                .GetCurrentProfile()
                .getSettings()
                .setValueBool(Common.cMDBOOLNOPUSHNIGHT, b);
    }

    /**
     * The profile check comes first because getProfileSetting returns null when no profile exists.
     */
    public boolean getThirdDeviceLockEnable() {
        if (!IAccount.get().isProfileExist()) {
            return false;
        }
        return getProfileSetting().getValueBool(Common.cMDADMINTHIRDDEVICELOCK, false);
    }

    /**
     * False both without a profile and when the flag was never written.
     */
    public boolean getCloundServiceClient() {
        if (!IAccount.get().isProfileExist()) {
            return false;
        }
        return getProfileSetting().getValueBool(Common.cMDBOOLNEWCLOUDSERVICECLIENT, false);
    }

    public void setCloundServiceClient(boolean b) {
        if (!IAccount.get().isProfileExist()) {
            return;
        }
        Application.getInstance().GetProfileManager()
                .GetCurrentProfile()
                .getSettings()
                .setValueBool(Common.cMDBOOLNEWCLOUDSERVICECLIENT, b);
    }

    /**
     * getMobileNotice reads this value back, but returns -2 instead when no profile exists.
     */
    public void setMobileNotice(int value) {
        if (!IAccount.get().isProfileExist()) {
            return;
        }
        Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                .setInt("KEY_AUTO_PUSH", value);
    }

    /**
     * Kept in the single-process common config, not in the profile, so it can be set before login;
     * getUseSlidingMenu defaults it to true.
     */
    public void setUseSlidingMenu(boolean value) {
        ConfigFactory.getInstance()
                .getCommonConfig_SingleProcess()
                .setBoolean("use_sliding_menu", value);
    }

    public boolean getUseSlidingMenu() {
        return ConfigFactory.getInstance()
                .getCommonConfig_SingleProcess()
                .getBoolean("use_sliding_menu", true);
    }

    /**
     * Reads the stop-push flag and negates it. An unset flag reads as false, so receiving is on by
     * default, and without a profile the answer is also true.
     */
    public boolean getRcvNewNotice() {
        if (!IAccount.get().isProfileExist()) {
            return true;
        }
        return !Application.getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getSettings()
                .getValueBool(Common.cMDSTOPPUSH, false);
    }

    /**
     * True without a profile; otherwise whatever getBool returns for the key written by
     * setShowMsgDetail.
     */
    public boolean getShowMsgDetail() {
        if (!IAccount.get().isProfileExist()) {
            return true;
        }
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                .getBool("KEY_SHOW_MESSAGE_DETAIL");
    }

    /**
     * Shows the banner only when the corp config and its banner object exist and the icon, title
     * and URL are all non-empty; any one missing gives false.
     */
    public static boolean weDocListShowBanner() {
        Corpinfo.CorpConfig corpConfig = EnterpriseManagerEngine.getCurrentCorpInfo();
        if (corpConfig == null || corpConfig.wedocBanner == null) {
            return false;
        }

        if (WwUtil.isEmpty(corpConfig.wedocBanner.wedocBannerIcon)
                || WwUtil.isEmpty(corpConfig.wedocBanner.wedocBannerTitleUpdateNotice)
                || WwUtil.isEmpty(corpConfig.wedocBanner.wedocBannerUrlUpdateNotice)) {
            return false;
        }
        return true;
    }

    /**
     * True both without a profile and when the value is unset, because getValueBool is given true
     * as its default.
     */
    public boolean getSoundEnable() {
        if (!IAccount.get().isProfileExist()) {
            return true;
        }
        return Application.getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getSettings()
                .getValueBool(Common.cMDBOOLUSEVOICE, true);
    }

    /**
     * Same defaults as getSoundEnable: true without a profile or when unset.
     */
    public boolean getVibrationEnable() {
        if (!IAccount.get().isProfileExist()) {
            return true;
        }
        return Application.getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getSettings()
                .getValueBool(Common.cMDBOOLUSESHAKE, true);
    }

    /**
     * Only reports whether the setting is on; isAtNightAndNoDisturb adds the clock check on top.
     */
    public boolean isNightNoDisturb() {
        if (!IAccount.get().isProfileExist()) {
            return false;
        }
        return Application.getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getSettings()
                .getValueBool(Common.cMDBOOLNOPUSHNIGHT, false);
    }

    /**
     * False without a profile; otherwise the flag written by setOnlyImportantContactNotify.
     */
    public boolean getOnlyImportantContactNotify() {
        if (!IAccount.get().isProfileExist()) {
            return false;
        }
        // 是否仅重要联系人提醒
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                .getBool("KEY_ONLY_STAR_CONTACT_ALERT");
    }

    /**
     * The statistics record is written before the profile check, so the open or close record is
     * logged even when the setting itself cannot be saved.
     */
    public void setOnlyImportantContactNotify(boolean b) {
        if (b) {
            StatisticsUtil.addCommonRecordByVid(78502137, "open_only_keyman_tips", 1);
        } else {
            StatisticsUtil.addCommonRecordByVid(78502137, "close_only_keyman_tips", 1);
        }

        // 是否仅重要联系人提醒
        if (!IAccount.get().isProfileExist()) {
            return;
        }
        Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                .setBool("KEY_ONLY_STAR_CONTACT_ALERT", b);
    }

    /**
     * True only when the setting is on and the device-local hour is 22 or later or before 8. For
     * example, at 21:30 the hour is 21, not above 21, so the result is false; at 07:59 the hour is
     * 7, below 8, so it is true.
     */
    public boolean isAtNightAndNoDisturb() {
        boolean atNightTime = isNightNoDisturb();
        if (atNightTime) {
            Time now = new Time();
            now.setToNow();
            int hour = now.hour;
            if (hour > 21 || hour < 8) {
                atNightTime = true;
            } else {
                atNightTime = false;
            }
        }
        return atNightTime;
    }

    /**
     * Returns -2 when no profile exists; otherwise the int stored by setMobileNotice.
     */
    public int getMobileNotice() {
        if (!IAccount.get().isProfileExist()) {
            return -2;
        }
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                .getInt("KEY_AUTO_PUSH");
    }

    /**
     * 企业配置项是否可编辑
     */
    public boolean isCorpConfigEditable(int id) {
        // No profile means not editable, while a missing corp config, handled below, means
        // editable.
        if (!IAccount.get().isProfileExist()) {
            return false;
        }

        Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
        // Every call asks the settings to update from the server and refreshes the corp info
        // before checking, so this is not a plain cached lookup.
        profile.getSettings().UpdateFromServer();
        Corpinfo.CorpConfig corpInfo = profile.refreshCorpInfo();
        if (corpInfo == null) {
            return true;
        }
        // Linear scan of the locked ids; a null array means nothing is locked and the result is
        // true.
        int[] arrayNoEditableId = corpInfo.nonEditableId;
        if (arrayNoEditableId != null) {
            for (int noEditId : arrayNoEditableId) {
                if (noEditId == id) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Needs a profile; without one the previous mode is kept and no event is sent.
     */
    public void updateEngNameMode() {
        if (!IAccount.get().isProfileExist()) {
            return;
        }
        // A language value of 2 selects English name mode; any other value selects Chinese mode,
        // and the department service is told the opposite flag.
        int language = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getCorpInfo().language;
        mEngNameMode = language == 2;// 转换成布尔标记

        // 同步给Engine层
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                .GetDepartmentService().SetChineseMode(!mEngNameMode);

        // 执行UI更新
        notifyConfigMsg("key_setting_contact_name_model_eng");
        WwLog.i(TAG, "updateEngNameMode", language, mEngNameMode);
    }

    /**
     * 是否英文模式
     */
    public boolean isEngNameMode() {
        return mEngNameMode;
    }

    /**
     * 是否有tab应用
     */
    public boolean isShowTabApp() {
        // A null corp config counts as "no tab app".
        Corpinfo.CorpConfig corpInfo = EnterpriseManagerEngine.getCurrentCorpInfo();
        boolean result = corpInfo != null && corpInfo.isShowTabapp;
        WwLog.i(TAG, "isShowTabApp : ", result);
        return result;
    }

    /**
     * 是否有支持用H5打开工作台
     */
    public boolean isSupportH5Workbench() {
        // True only when the corp config carries a workbench object; its contents are not
        // inspected.
        Corpinfo.CorpConfig corpInfo = EnterpriseManagerEngine.getCurrentCorpInfo();
        boolean result = corpInfo != null && corpInfo.workbench != null;
        WwLog.i(TAG, "isSupportH5Workbench : ", result);
        return result;
    }

    /**
     * 是否隐藏第三方应用对话框，默认不隐藏
     */
    public boolean isHideLaunch3rdAppAlert() {
        // Defaults to showing the alert: false when corp config is missing.
        Corpinfo.CorpConfig corpInfo = EnterpriseManagerEngine.getCurrentCorpInfo();
        boolean result = corpInfo != null && corpInfo.launch3RdAppHideAlert;
        WwLog.i(TAG, "launch3RdAppHideAlert : ", result);
        return result;
    }

    /**
     * H5应用tab显示在第几个（下标为0表示在第一个）
     */
    public int getTabH5AppIndex() {
        // The server value is 1-based, so 3 becomes index 2 and 0 becomes -1. The result is also
        // -1 when corp info is null, and an exception keeps whatever was assigned before it.
        int result = -1;
        try {
            Corpinfo.CorpConfig corpInfo = EnterpriseManagerEngine.getCurrentCorpInfo();
            if (corpInfo != null)
                result = corpInfo.tabappIndex - 1;
            WwLog.i(TAG, "tabH5AppIndex : ", result);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 主界面焦点tab（服务端配置值减1）
     */
    public int getMobileFocusTab() {
        // Same 1-based to 0-based shift as getTabH5AppIndex; -1 means the config names no focus
        // tab.
        int result = -1;
        try {
            Corpinfo.CorpConfig corpInfo = EnterpriseManagerEngine.getCurrentCorpInfo();
            if (corpInfo != null)
                result = corpInfo.mobileFocusTab - 1;
            WwLog.i(TAG, "mobileFocusTab : ", result);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 短信功能是否打开
     */
    public boolean isOpenSms() {
        // False when the corp config is missing.
        final Corpinfo.CorpConfig corpInfo = EnterpriseManagerEngine.getCurrentCorpInfo();
        final boolean result = corpInfo != null && corpInfo.isOpenSms;
        WwLog.i(TAG, "isOpenSms : ", result);
        return result;
    }

    /**
     * 主动通知TAB配置信息发生变化
     */
    public static void notifyMainTabChange() {
        // Listeners of TAB_CONFIG_CHANGE_EVENT get zero ints and a null payload.
        WwLog.i(TAG, "notifyMainTabChange");
        WwUtil.getEventCenter().dispatchEvent(TAB_CONFIG_CHANGE_EVENT, 0, 0, 0, null);
    }

    /*******************************************************************************************************************
     * 休息模式相关配置
     *******************************************************************************************************************/
    public static boolean isInRestMode() {
        // Delegates to the profile settings' isRelaxTime; false without a profile.
        if (!IAccount.get().isProfileExist()) {
            return false;
        }
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                .isRelaxTime();
    }

    /**
     * 设置休息时间
     */
    public static void setRestTime(long time) {
        // time is a duration in seconds. KEY_REST_TIME stores it, and KEY_REST_TIME_OUT stores the
        // end as epoch seconds, that is now plus time, or 0 when time is 0, which clears it.
        // Example: time 3600 at epoch second N stores N + 3600. Both values are narrowed to int by
        // the casts.
        if (!IAccount.get().isProfileExist()) {
            return;
        }
        WwLog.i(TAG, "setRestTime: ", time);
        Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                .setInt("KEY_REST_TIME", (int) time);

        Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                .setInt("KEY_REST_TIME_OUT",
                        (int) (0L == time ? 0 : new Date().getTime() / 1000 + time));
    }

    /**
     * The epoch-second end written by setRestTime; 0 when it was cleared or when no profile
     * exists.
     */
    public int getRestTimeOut() {
        if (!IAccount.get().isProfileExist()) {
            return 0;
        }
        WwLog.i(TAG, "getRestTime");
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                .getInt("KEY_REST_TIME_OUT");
    }

    public void prePareSystemVoice() {
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Builds a list with a default entry at index 0 followed by the system notification rings,
     * preselects the entry matching selectItemModel, and shows a single-choice dialog. Tapping a
     * row previews its sound, confirming hands a copy of the chosen entry to callback, and every
     * exit stops the preview and empties the list.
     */
    public static void showRingtoneSelector(SingleSelectItem selectItemModel, Context ctx,
            Resources res, RingUtils.IRingtoneSelectorCallback callback) {

        // Both are needed to read the strings and the rings; the method returns without showing
        // anything.
        if (ctx == null || res == null) {
            WwLog.w(TAG, "showRingtoneSelector failed: context or resources null");
            return;
        }

        // May be null; the default entry is added regardless, so the dialog always has at least
        // that one row.
        final ArrayList<SingleSelectItem> allRings = RingUtils.getAllNotiRings(ctx);

        // 获取所有铃声选择框内容内容
        final ArrayList<SingleSelectItem> allRingtonePaths = new ArrayList<SingleSelectItem>();

        // 默认铃声项
        SingleSelectItem defaultRingItem = new SingleSelectItem();
        // The default entry uses RingUtils.DEFAULT_RING as its URI so callers can tell it apart
        // from a concrete ring.
        defaultRingItem.setmTitle(ctx.getString(R.string.ringtone_default));
        defaultRingItem.setmUri(RingUtils.DEFAULT_RING);

        // 参照写入默认铃声
        allRingtonePaths.add(defaultRingItem);

        // 将系统目录中读取出来的铃声地址，名称写入铃声库。
        if (allRings != null) {
            allRingtonePaths.addAll(allRings);
        }

        if (allRingtonePaths.size() <= 0) {
            WwLog.w(TAG, "showRingtoneSelector failed: get allRingtonePaths empty");
            return;
        }

        // Index 0, the default entry, stays selected when selectItemModel is null or nothing
        // matches.
        int selIndex = 0;

        if (selectItemModel != null) {
            int totalCount = allRingtonePaths.size();
            for (int i = 0; i < totalCount; ++i) {
                SingleSelectItem itemModel = allRingtonePaths.get(i);
                if (itemModel == null) {
                    continue;
                }
                String uritemp = itemModel.getmUri();
                String nameTemp = itemModel.getmTitle();
                // A match on either the URI or the title counts; entries with an empty URI are
                // skipped, so they never match. The first match wins.
                if (!StringUtil.isNullOrEmpty(uritemp)
                        && (uritemp.equals(selectItemModel.getmUri()) || nameTemp
                                .equals(selectItemModel.getmTitle()))) {
                    selIndex = i;
                    break;
                }
            }
        }

        // 调用新的对话框样式，此alert使用新的对话框样式
        DialogUtil
                .showSingleChoiceDialog(
                        ctx,
                        res.getString(R.string.ringtone),
                        allRingtonePaths,
                        selIndex,
                        res.getString(R.string.common_ok),
                        res.getString(R.string.common_cancel),
                        new DialogInterface.OnClickListener() {
                            // The selection is read from DialogUtil's shared single-choice state,
                            // set by the item listener below. It is bounds-checked against the
                            // list because the list is emptied whenever the dialog closes.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // selctIndex从对话框的弹出开始计算，selctIndex一直代表当前选中的记录并在对话框退出之前保持不变，由此可从allRingtonePaths中读取出当前选中铃声的Uri
                                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                    int count = allRingtonePaths.size();
                                    int selectIndex = DialogUtil.getSingleChoiceSelect();
                                    if (selectIndex >= 0 && selectIndex < count) {
                                        // Stops any running preview before the choice is reported.
                                        SoundAndVibrateMgr.getInstance().stopMediaSound();

                                        long itemId = (allRingtonePaths.get(selectIndex))
                                                .getmId();
                                        String itemUri = (allRingtonePaths.get(selectIndex))
                                                .getmUri();
                                        String itemData = (allRingtonePaths.get(selectIndex))
                                                .getmData();
                                        boolean isRingTone = (allRingtonePaths.get(selectIndex))
                                                .getmIsRingTone();
                                        String itemTitle = (allRingtonePaths.get(selectIndex))
                                                .getmTitle();

                                        // The callback receives a new item carrying the id, ring
                                        // flag, data, URI and title copied from the chosen entry.
                                        SingleSelectItem item = new SingleSelectItem();
                                        item.setmId(itemId);
                                        item.setmIsRingTone(isRingTone);
                                        item.setmData(itemData);
                                        // With IssueSettings.defaultRingtoneCannotPlay set, an
                                        // empty URI is passed on as null; otherwise the URI is
                                        // copied unchanged.
                                        if (IssueSettings.defaultRingtoneCannotPlay) {
                                            if (TextUtils.isEmpty(itemUri)) {
                                                item.setmUri(null);
                                            } else {
                                                item.setmUri(itemUri);
                                            }
                                        } else {
                                            item.setmUri(itemUri);
                                        }
                                        item.setmTitle(itemTitle);

                                        if (callback != null) {
                                            callback.onSelectedRingtoneItem(item);
                                        }
                                    }

                                    // Emptied after use; any later click then fails the bounds
                                    // checks and does nothing.
                                    allRingtonePaths.clear();
                                } else {
                                    SoundAndVibrateMgr.getInstance().stopMediaSound();
                                    allRingtonePaths.clear();
                                }
                            }
                        }, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                                // Toggles the row's radio button and records the index only when
                                // the row has one; the preview below plays whatever index
                                // DialogUtil currently holds.
                                RadioButton img = (RadioButton) view.findViewById(R.id.RadioCheck);
                                if (img != null) {
                                    img.setChecked(!img.isChecked());
                                    DialogUtil.setSingleChoiceSelect(index);
                                }

                                int count = allRingtonePaths.size();
                                int pos = DialogUtil.getSingleChoiceSelect();
                                if (pos >= 0 && pos < count) {
                                    String itemUri = (allRingtonePaths.get(pos)).getmUri();

                                    // Plays the tapped ring as a preview; confirming, the negative
                                    // button or cancelling stops it again.
                                    SoundAndVibrateMgr.getInstance().playMediaSound(itemUri);
                                }
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling with back or an outside tap does the same cleanup as
                                // the negative button.
                                SoundAndVibrateMgr.getInstance().stopMediaSound();
                                allRingtonePaths.clear();
                            }
                        }, true);
    }

    /**
     * Only the URI is kept; title and other fields are not stored. Null items are ignored.
     */
    public void setImportantContactVoice(SingleSelectItem sItem) {
        if (sItem == null) {
            return;
        }
        ConfigFactory
                .getInstance()
                .getCommonConfig_SingleProcess()
                .setString("key_setting_only_important_contact_voice_new_uri",
                        sItem.getmUri());
    }

    /**
     * Falls back to the system default notification URI string when nothing, or an empty string,
     * is stored.
     */
    public String getImportantContactVoiceUri() {
        String result = ConfigFactory
                .getInstance()
                .getCommonConfig_SingleProcess()
                .getString("key_setting_only_important_contact_voice_new_uri");
        SingleSelectItem model = new SingleSelectItem();
        model.setmTitle(WwUtil.getString(R.string.ringtone_default));
        model.setmUri(Settings.System.DEFAULT_NOTIFICATION_URI.toString());
        if (StringUtil.isNullOrEmpty(result)) {
            result = model.getmUri();
        }
        return result;
    }

    /**
     * Returns the first system notification ring when the list has any; otherwise an item titled
     * default that points at the system default notification URI.
     */
    public SingleSelectItem getDefaultSysFirstImportantVoice() {
        SingleSelectItem result = new SingleSelectItem();
        result.setmTitle(WwUtil.getString(R.string.ringtone_default));
        result.setmUri(Settings.System.DEFAULT_NOTIFICATION_URI.toString());
        ArrayList<SingleSelectItem> notiTones = RingUtils.getAllNotiRings(WwUtil.APPLICATION_CONTEXT);
        boolean hasSysRing = (notiTones != null && notiTones.size() > 0);
        if (hasSysRing && notiTones.size() >= 1) {
            result = notiTones.get(0);
        }
        return result;
    }

    /**
     * Turns the stored URI back into a full item. If it equals the default notification URI, or no
     * ring has the same URI, the default item is returned; otherwise the first ring whose URI
     * matches.
     */
    public SingleSelectItem getImportantContactVoice() {
        String ringUri = ConfigFactory
                .getInstance()
                .getCommonConfig_SingleProcess()
                .getString("key_setting_only_important_contact_voice_new_uri");
        SingleSelectItem sItem = new SingleSelectItem();
        sItem.setmTitle(WwUtil.getString(R.string.ringtone_default));
        sItem.setmUri(Settings.System.DEFAULT_NOTIFICATION_URI.toString());
        if (!(ringUri.equals(sItem.getmUri()))) {
            if (!StringUtil.isNullOrEmpty(ringUri)) {
                ArrayList<SingleSelectItem> result = RingUtils.getAllNotiRings(WwUtil.APPLICATION_CONTEXT);
                for (int i = 0, n = result.size(); i < n; ++i) {
                    SingleSelectItem currModel = result.get(i);
                    if (null == currModel) {
                        continue;
                    }
                    if (StringUtil.isNullOrEmpty(currModel.getmUri())) {
                        continue;
                    }
                    if (currModel.getmUri().equals(ringUri)) {
                        WwLog.i("jdoe", "onSmsRingClick: selected ringtone title = ",
                                currModel.getmTitle(), "Uri = ", currModel.getmUri());
                        return currModel;
                    }
                }
            }
        }
        return sItem;
    }

    /**
     * Stores the timestamp as given; getLastCancelRestModeTimeMillis returns it unchanged.
     */
    public static void cancelRestMode(int timeStamp) {
        if (!IAccount.get().isProfileExist()) {
            return;
        }
        WwLog.i(TAG, "cancelRestMode: ", timeStamp);
        Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                .setInt("KEY_REST_CONFIG_CANCEL_AUTO_PUSH_DATA", timeStamp);
    }

    /**
     * 0 when no profile exists; otherwise the value stored by cancelRestMode.
     */
    public static int getLastCancelRestModeTimeMillis() {
        int timestamp = 0;
        if (IAccount.get().isProfileExist()) {
            timestamp = Application.getInstance().GetProfileManager().GetCurrentProfile()
                    .getSettings()
                    .getInt("KEY_REST_CONFIG_CANCEL_AUTO_PUSH_DATA");
            WwLog.i(TAG, "getLastCancelRestModeTimeSec: ", timestamp);
        }
        return timestamp;
    }

    // 允许非休息时间星标联系人消息
    public static boolean isAllowStarContactPush() {
        // False without a profile; otherwise the flag written by setAllowStarContactPush.
        if (IAccount.get().isProfileExist()) {
            return Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                    .getBool("KEY_ALLOW_STAR_CONTACT_NOTIFY");
        } else {
            return false;
        }
    }

    // 允许非休息时间星标联系人消息
    public static void setAllowStarContactPush(boolean allow) {
        if (IAccount.get().isProfileExist()) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                    .setBool("KEY_ALLOW_STAR_CONTACT_NOTIFY", allow);
        }
    }

    // 进入下班休息模式时设置勿扰模式
    public static boolean isGoHomeNoDisturbMode() {
        // False without a profile; otherwise the stored flag.
        if (IAccount.get().isProfileExist()) {
            return Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                    .getBool("KEY_OPEN_WORK_OFF_NO_DISTURB_MODE");
        } else {
            return false;
        }
    }

    // 进入下班休息模式时设置勿扰模式
    public static void setGoHomeNoDisturbMode(boolean allow) {
        if (IAccount.get().isProfileExist()) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                    .setBool("KEY_OPEN_WORK_OFF_NO_DISTURB_MODE", allow);
        }
    }

    // 获取每周工作日
    public static int getGetWorkDayValue() {
        // 0 without a profile. Only the low seven bits of the stored value are returned; for
        // example, a stored 0x1FF reads back as 0x7F.
        if (!IAccount.get().isProfileExist()) {
            return 0;
        }

        final int data = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getSettings().getInt("KEY_REST_CONFIG_WORK_DAY_DATA");
        return data & 0x7f;
    }

    // 设置每周工作日
    public static void setGetWorkDayValue(int value) {
        if (!IAccount.get().isProfileExist()) {
            return;
        }
        // Stored without masking; the seven-bit mask is applied only on read.
        Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                .setInt("KEY_REST_CONFIG_WORK_DAY_DATA", value);
    }

    /**
     * Shifts a seconds-of-day value from GMT+8 to the device zone using raw offsets, so daylight
     * saving is not applied. Adding DAY_UNIT before the modulo keeps the sum non-negative for
     * in-day inputs. Example: on a GMT+0 device, 32400 (09:00 at GMT+8) becomes (32400 + 86400 + 0
     * - 28800) % 86400 = 3600, which is 01:00.
     */
    private static int covertToLocalTime(int secondInGMT8) {
        // 偏移GMT时区
        TimeZone local = TimeZone.getDefault();
        TimeZone ismp = TimeZone.getTimeZone("GMT+8");
        int offset = local.getRawOffset() / 1000;
        int serverOffset = ismp.getRawOffset() / 1000;
        int secondInLocalTime = secondInGMT8;
        if (offset != serverOffset) {
            secondInLocalTime = (secondInLocalTime + DAY_UNIT + offset - serverOffset) % DAY_UNIT;
        }
        return secondInLocalTime;
    }

    /**
     * Inverse of covertToLocalTime. Example: on a GMT+0 device, 3600 (01:00) becomes (28800 +
     * 86400 - 0 + 3600) % 86400 = 32400, which is 09:00 at GMT+8.
     */
    private static int covertToServerTime(int secondInLocalTime) {
        // 偏移GMT时区
        TimeZone local = TimeZone.getDefault();
        TimeZone ismp = TimeZone.getTimeZone("GMT+8");
        int offset = local.getRawOffset() / 1000;
        int serverOffset = ismp.getRawOffset() / 1000;
        int secondInServerTime = secondInLocalTime;
        if (offset != serverOffset) {
            secondInServerTime = (serverOffset + DAY_UNIT - offset + secondInLocalTime) % DAY_UNIT;
        }
        return secondInServerTime;
    }

    // 获取上班时间(以秒为单位)
    private static int getWorkTimeHourSec() {
        if (!IAccount.get().isProfileExist()) {
            return 0;
        }

        // The stored value is seconds of day in GMT+8, converted here to device-local seconds of
        // day.
        final int time = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getSettings().getInt("KEY_REST_CONFIG_WORK_TIME_SEC");
        return covertToLocalTime(time);
    }

    // 获取上班时间(以秒为单位)
    private static int getWorkTimeHourSec(Integer wrokSec) {

        if (!IAccount.get().isProfileExist()) {
            return 0;
        }

        int time;
        // A non-null wrokSec replaces the stored value, so callers can convert a value that is not
        // saved yet; it is still treated as GMT+8.
        if (wrokSec == null) {
            time = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                    .getInt("KEY_REST_CONFIG_WORK_TIME_SEC");
        } else {
            time = wrokSec.intValue();
        }
        return covertToLocalTime(time);
    }

    // 获取下班时间(以秒为单位)
    private static int getWorkOffTimeHourSec() {
        if (!IAccount.get().isProfileExist()) {
            return 0;
        }

        // Same GMT+8 to local conversion as the work start time, applied to the stored end time.
        final int time = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getSettings().getInt("KEY_REST_CONFIG_WORK_OFF_TIME_SEC");
        return covertToLocalTime(time);
    }

    // 获取上班时间数组种类
    public static int[] getWorkTimeHourMinArray(int[] lengthTwoArray, Integer workSec) {

        // A null or too-short array is replaced, so callers must use the returned array rather
        // than the one they passed in.
        if (lengthTwoArray == null || lengthTwoArray.length < 2) {
            lengthTwoArray = new int[2];
        }

        // Splits local seconds of day into hour and minute. For example, 30600 gives 8 and (30600
        // - 28800) / 60 = 30. Leftover seconds are dropped.
        final int time = getWorkTimeHourSec(workSec);
        lengthTwoArray[0] = time / HOUR_UNIT;
        lengthTwoArray[1] = (time - lengthTwoArray[0] * HOUR_UNIT) / MIN_UNIT;
        return lengthTwoArray;
    }

    // 获取上班时间数组种类
    public static int[] getWorkTimeHourMinArray(int[] lengthTwoArray) {
        if (lengthTwoArray == null || lengthTwoArray.length < 2) {
            lengthTwoArray = new int[2];
        }

        // Same split as the overload above, but always from the stored start time.
        final int time = getWorkTimeHourSec();
        lengthTwoArray[0] = time / HOUR_UNIT;
        lengthTwoArray[1] = (time - lengthTwoArray[0] * HOUR_UNIT) / MIN_UNIT;
        return lengthTwoArray;
    }

    // 获取下班时间数组种类
    public static int[] getWorkOffTimeHourMinArray(int[] lengthTwoArray) {
        if (lengthTwoArray == null || lengthTwoArray.length < 2) {
            lengthTwoArray = new int[2];
        }

        // Same hour and minute split, applied to the stored end time.
        final int time = getWorkOffTimeHourSec();
        lengthTwoArray[0] = time / HOUR_UNIT;
        lengthTwoArray[1] = (time - lengthTwoArray[0] * HOUR_UNIT) / MIN_UNIT;
        return lengthTwoArray;
    }

    // 设置上班的时间
    public static void setWorkTimeHourSec(int hour, int minute) {
        if (IAccount.get().isProfileExist()) {
            // Local hour and minute become seconds of day and then GMT+8. For example, on a GMT+8
            // device 9:30 stores 34200 unchanged; on a GMT+0 device it stores 63000.
            final int time = covertToServerTime(hour * HOUR_UNIT + minute * MIN_UNIT);
            Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                    .setInt("KEY_REST_CONFIG_WORK_TIME_SEC", time);
        }
    }

    // 设置下班时间
    public static void setWorkOffTimeHourSec(int hour, int minute) {
        if (IAccount.get().isProfileExist()) {
            // Same local-to-GMT+8 conversion as setWorkTimeHourSec, stored under the end-time key.
            final int time = covertToServerTime(hour * HOUR_UNIT + minute * MIN_UNIT);
            Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                    .setInt("KEY_REST_CONFIG_WORK_OFF_TIME_SEC", time);
        }
    }

    // 时区
    public static int getSettingTimeZone() {
        if (!IAccount.get().isProfileExist()) {
            return 0;
        }

        // Stored and returned as is, with no conversion; the work-time helpers use the device
        // zone, not this value.
        final int timeZone = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getSettings().getInt("KEY_REST_CONFIG_TIME_ZONE");
        return timeZone;
    }

    // 设置时区
    public static void setSettingTimeZone(int timeZone) {
        if (IAccount.get().isProfileExist()) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                    .setInt("KEY_REST_CONFIG_TIME_ZONE", timeZone);
        }
    }

    // 短休小时数
    public static int getShortTimeHour() {
        if (!IAccount.get().isProfileExist()) {
            return 0;
        }

        // Stored in seconds and truncated to whole hours; for example, 5400 reads back as 1.
        final int timeZone = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getSettings().getInt("KEY_REST_CONFIG_SHORT_TIME_SEC");
        return timeZone / HOUR_UNIT;
    }

    // 设置短休小时数
    public static void setShortTimeHour(int hour) {
        if (IAccount.get().isProfileExist()) {
            // Writes hours as seconds; for example, 2 becomes 7200.
            Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                    .setInt("KEY_REST_CONFIG_SHORT_TIME_SEC", hour * HOUR_UNIT);
        }
    }

    /**
     * Returns true only when the first-time flag is still set and the star list is empty: then the
     * info dialog is shown and the flag is cleared. While the flag is set, each call also
     * schedules a background job that saves the first system notification ring as the
     * important-contact voice. When stars exist the flag stays set, so this repeats on later
     * calls.
     */
    public boolean doCheckNotifyFavoriteInfo(Context ctx) {
        if (!IAccount.get().isProfileExist()) {
            return false;
        }
        long[] favoriteUIDs = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getSettings().getContactStarList();
        // Defaults to true, so a fresh install counts as the first time.
        boolean isFirstLogin = ConfigFactory
                .getInstance()
                .getCommonConfig_SingleProcess()
                .getBoolean("key_set_important_contact_first", true);
        if (ctx == null) {
            return false;
        }
        if (isFirstLogin) {
            Threads.runInBackground(new Runnable() {

                @Override
                public void run() {
                    final SingleSelectItem model = SettingEngine.getInstance()
                            .getDefaultSysFirstImportantVoice();
                    SettingEngine.getInstance().setImportantContactVoice(model);
                }

            });
            // Only an empty or null star list leads to the dialog and clears the flag.
            if (favoriteUIDs == null || favoriteUIDs.length <= 0) {
                DialogUtil.showCommonDialog(ctx,
                        WwUtil.getString(R.string.contact_list_important_contact),
                        WwUtil.getString(R.string.contact_important_first_info),
                        WwUtil.getString(R.string.common_ok), null, null);
                ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                        .setBoolean("key_set_important_contact_first",
                                false);
                return true;
            }
        }
        return false;
    }

    /**
     * 0 without a profile; otherwise whatever the settings' getRelaxEndTime returns.
     */
    public static int getRelaxEndTime() {
        if (IAccount.get().isProfileExist()) {
            return Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                    .getRelaxEndTime();
        }
        return 0;
    }

    /**
     * Loads the system config only if nothing is cached; a failure is logged and leaves the cache
     * null. Option lookups refresh it anyway.
     */
    public static void prepareSystemConfig() {
        try {
            if (gSystemConfig == null) {
                Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
                gSystemConfig = profile.GetSystemInfo();
            }
        } catch (Throwable e) {
            Log.w(TAG, "getSystemConfig", e);
        }

        ++gPrepareCount;
    }

    public static void clearSystemConfig() {
    }

    /**
     * Any failure gives -1, including a null or non-numeric value. For example, "3" gives 3 and
     * "abc" gives -1.
     */
    public static int getIntValueFromSystemConfigOptions(String key) {
        String value = getStringValueFromSystemConfigOptions(key);
        try {
            return Integer.parseInt(value);
        } catch (Throwable e) {
            return -1;
        }
    }

    /**
     * Always reloads from the current profile. On failure the old cache, possibly null, is kept
     * and returned.
     */
    public static WwAllconfig.systemconfig refreshSystemConfig() {
        try {
            Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
            gSystemConfig = profile.GetSystemInfo();
        } catch (Throwable e) {
            Log.w(TAG, "refreshSystemConfig", e);
        }

        return gSystemConfig;
    }

    /**
     * Returns the cache when it is set; otherwise it loads from the profile without storing the
     * result, so repeated calls keep reloading until another method fills the cache.
     */
    public static WwAllconfig.systemconfig getSystemConfig() {
        WwAllconfig.systemconfig systemConfig = null;

        if (gSystemConfig != null) {
            return gSystemConfig;
        }

        try {
            Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
            systemConfig = profile.GetSystemInfo();
        } catch (Throwable e) {
            Log.w(TAG, "getSystemConfig", e);
        }

        return systemConfig;
    }

    /**
     * Refreshes the cache and returns the value of the first option whose key matches; otherwise
     * it asks the profile's GetSystemInfoStringValueByKey.
     */
    public static String getStringValueFromSystemConfigOptions(String key) {
        refreshSystemConfig();
        if (gSystemConfig != null) {
            Corpinfo.config_option[] configOptionArray = gSystemConfig.options;
            if (configOptionArray != null && configOptionArray.length > 0) {
                for (Corpinfo.config_option cur : configOptionArray) {
                    if (cur != null && StringUtil.equals(cur.key, key)) {
                        WwLog.i(TAG, "getBoolValueFromSystemConfigOptions ", key, cur.value);
                        return cur.value;
                    }
                }
            }
        }

        return Application.getInstance().GetProfileManager().GetCurrentProfile()
                .GetSystemInfoStringValueByKey(key);
    }

    /**
     * Checks the seven top-level me keys in order and stops at the first one that shows.
     * isShowItemRed reports an exposure for a shown point, so each call reports at most one
     * exposure.
     */
    public boolean isShowMeRed() {
        boolean mShowMeRed = false;
        String arr[] = {
                SETTING_RED_POINT.WWKRedPointKeyMeInfo,
                SETTING_RED_POINT.WWKRedPointKeyMyCompany,
                SETTING_RED_POINT.WWKRedPointKeyCollect,
                SETTING_RED_POINT.WWKRedPointKeyRemind,
                SETTING_RED_POINT.WWKRedPointKeyRedEnvolope,
                SETTING_RED_POINT.WWKRedPointKeyApplication,
                SETTING_RED_POINT.WWKRedPointKeySetting
        };

        for (int i = 0, j = arr.length; i < j; ++i) {
            mShowMeRed = isShowItemRed(arr[i]);
            if (mShowMeRed) {
                break;
            }
        }

        return mShowMeRed;
    }

    /**
     * Same team-service query as isShowItemRedWithNoReport, without logging or reporting; false
     * when there is no current profile.
     */
    public boolean isShowItemRedOnlyJudge(String key) {
        if (Application.getInstance().GetProfileManager().GetCurrentProfile() == null) {
            return false;
        }

        final boolean hasRedPoint = Application.getInstance().GetProfileManager()
                .GetCurrentProfile().getServiceManager().GetTeamService()
                .ShouldDisplyRedPoint(key);

        return hasRedPoint;
    }

    public boolean isShowRedPointSrv(String[] keys) {
        return false;
    }

    public static boolean isConferenceDisableExternalContacts() {
        // A missing or unparsable option yields -1, which counts as not disabled.
        int count = SettingEngine.getIntValueFromSystemConfigOptions("conference_disable_externalcontacts");
        return count > 0;
    }

    /**
     * Logs the key but never reports an exposure, unlike isShowItemRed.
     */
    public boolean isShowItemRedWithNoReport(String key) {
        WwLog.i(TAG, "isShowItemRed :", key);

        if (Application.getInstance().GetProfileManager().GetCurrentProfile() == null) {
            return false;
        }

        boolean isShowRedPoint = Application.getInstance().GetProfileManager()
                .GetCurrentProfile().getServiceManager().GetTeamService()
                .ShouldDisplyRedPoint(key);

        return isShowRedPoint;
    }

    /**
     * Reports an exposure every time a shown red point is queried, not only the first time.
     */
    public boolean isShowItemRed(String key) {
        WwLog.i(TAG, "isShowItemRed :", key);

        if (Application.getInstance().GetProfileManager().GetCurrentProfile() == null) {
            return false;
        }

        boolean isShowRedPoint = Application.getInstance().GetProfileManager()
                .GetCurrentProfile().getServiceManager().GetTeamService()
                .ShouldDisplyRedPoint(key);
        if (isShowRedPoint) {
            reportRedPointEvent(true, key);
        }

        return isShowRedPoint;
    }

    /**
     * Clears without reporting; setItemRedClicked clears and also reports a click.
     */
    public void setItemRedClickedNoReport(String key) {
        if (Application.getInstance().GetProfileManager().GetCurrentProfile() == null) {
            return;
        }

        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                .GetTeamService().ClearRedPoints(key);
    }

    /**
     * The click is reported after clearing, and only when a current profile exists.
     */
    public void setItemRedClicked(String key) {
        if (Application.getInstance().GetProfileManager().GetCurrentProfile() == null) {
            return;
        }

        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                .GetTeamService().ClearRedPoints(key);

        reportRedPointEvent(false, key);
    }

    /**
     * Skipped when the team service has no case ids; only the first id is sent. The item name is
     * "expo" for a shown point and "click" for a cleared one, and the key is sent as the location
     * id.
     */
    public void reportRedPointEvent(boolean isShow, String key) {
        if (Application.getInstance().GetProfileManager().GetCurrentProfile() == null) {
            return;
        }

        long[] caseIds = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getServiceManager().GetTeamService().GetRedPointCaseId();
        if (caseIds == null || caseIds.length <= 0) {
            return;
        }

        final OSSLOG_wework_redpoint_push analyse = new OSSLOG_wework_redpoint_push();
        analyse.setItemName(isShow ? "expo" : "click");
        analyse.setCase_id(caseIds[0]);
        analyse.setLocation_id(key);
        analyse.report();
    }

    public static void notifyAvailableStoreWaringEvent() {
        WwUtil.getEventCenter().dispatchEvent(LEFT_AVAILABLE_STORE_EVENT, 0, 0, 0, null);
    }

    /**
     * Returns null without a profile, so callers must check for a profile or for null before using
     * the result.
     */
    public static ProfileSettings getProfileSetting() {
        if (IAccount.get().isProfileExist()) {
            return Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
        }
        return null;
    }

    /**
     * Refreshes from the server, reloads corp info and caches its lists of non-editable ids and
     * fields. With no profile or no corp info, the caches stay as they were.
     */
    public void updateSelfInfoItemEditable() {
        if (!IAccount.get().isProfileExist()) {
            return;
        }
        Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
        profile.getSettings().UpdateFromServer();
        Corpinfo.CorpConfig corpInfo = profile.refreshCorpInfo();
        if (corpInfo == null) {
            return;
        }
        mItemNoEditable = corpInfo.nonEditableId;
        mCustomItemNoEditable = corpInfo.nonEditableField;

        // Logs each cached entry only in non-publish builds.
        if (!WwConfig.IS_PUBLISH) {
            if (mItemNoEditable != null) {
                for (int i = 0, j = mItemNoEditable.length; i < j; i++) {
                    WwLog.i(TAG, "configInfoItemEditable", "Item:", mItemNoEditable[i]);
                }
            }
            if (mCustomItemNoEditable != null) {
                for (int i = 0, j = mCustomItemNoEditable.length; i < j; i++) {
                    WwLog.i(TAG, "configInfoItemEditable", "CustomItem:", mCustomItemNoEditable[i]);
                }
            }
        }
    }

    /**
     * 自身资料项目是否可编辑 （工作信息中的
     */
    public boolean isItemEditable(int id) {
        // Loads the cache on first use. If the corp info carries no id list, the field stays null
        // and every call reloads.
        if (mItemNoEditable == null) {
            updateSelfInfoItemEditable();
        }
        if (mItemNoEditable != null) {
            for (int i = 0, j = mItemNoEditable.length; i < j; i++) {
                if (mItemNoEditable[i] == id)
                    return false;
            }
        }
        return true;
    }

    /**
     * 自身资料自定义项目是否可编辑
     */
    public boolean isCustomItemEditable(String key) {
        // Loads on first use like isItemEditable; keys are matched exactly with equals.
        if (mCustomItemNoEditable == null) {
            updateSelfInfoItemEditable();
        }
        if (mCustomItemNoEditable != null) {

            for (int i = 0, j = mCustomItemNoEditable.length; i < j; i++) {
                if (mCustomItemNoEditable[i].equals(key))
                    return false;
            }
        }
        return true;
    }

    /**
     * 是否支持设备管理
     */
    public boolean isDeviceManagerEnable() {
        return WwUtil.IWWUTIL_DELEGATE.isSupportWw140Devicemanagement();
    }

    /**
     * 是否支持申请新设备
     */
    public boolean isSupportWW160ApplyNewDevice() {
        return WwUtil.IWWUTIL_DELEGATE.isSupportWW160ApplyNewDevice();
    }

    /**
     * 是否显示真实名字
     */
    public static boolean isSupportWW160ShowRealName() {
        return WwUtil.IWWUTIL_DELEGATE.isSupportWW160ShowRealName();
    }

    public static boolean isSupportWw170BottomTabConfig() {
        return WwUtil.IWWUTIL_DELEGATE.isSupportWw170BottomTabConfig();
    }

    /**
     * Null when the bottom tab config is unsupported; otherwise the workbench info held by
     * DomainInfo.
     */
    public WwLoginKeys.TabAppDataInfo getWw170Workbench() {
        if (!isSupportWw170BottomTabConfig()) {
            return null;
        }

        return DomainInfo.get().ww170BottomTabInfo.ww170Workbench;
    }

    /**
     * Null when unsupported; otherwise the tab app info from DomainInfo.
     */
    public WwLoginKeys.TabAppDataInfo getWw170TabApp() {
        if (!isSupportWw170BottomTabConfig()) {
            return null;
        }

        return DomainInfo.get().ww170BottomTabInfo.ww170TabApp;
    }

    public boolean isShowWorkbencgTab() {
        return true;
    }

    /**
     * False when unsupported; otherwise the DomainInfo flag.
     */
    public boolean isSupportWw170ShowTabapp() {
        if (!isSupportWw170BottomTabConfig()) {
            return false;
        }

        return DomainInfo.get().ww170BottomTabInfo.isShowTabapp;
    }

    /**
     * 应用tab显示在第几个（下标为0表示在第一个）
     */
    public int getWw170TabAppIndex() {
        // -1 when unsupported; otherwise the server's 1-based index minus 1, so 2 gives 1.
        if (!isSupportWw170BottomTabConfig()) {
            return -1;
        }

        return DomainInfo.get().ww170BottomTabInfo.ww170TabAppIndex - 1;
    }

    /**
     * 主界面焦点tab，-1表示走原先逻辑
     */
    public int getWw170MobileFocusTab() {
        // Same shift as getWw170TabAppIndex; -1 both when unsupported and when the server sends 0.
        if (!isSupportWw170BottomTabConfig()) {
            return -1;
        }

        return DomainInfo.get().ww170BottomTabInfo.ww170MobileFocusTab - 1;
    }

    /**
     * 导航栏颜色
     */
    public int getWw230TabNavbarColor(Context context, boolean isSupportColor, String jsKey) {
        // Picks the first source that applies. Unsupported config gives the default topbar color;
        // next comes a non-zero JS-API color for jsKey, then a non-zero nav topbar color. If
        // isSupportColor is false the default is used; otherwise the server color string is used,
        // with the default when it is empty and as ColorUtil.parseColor's fallback.
        if (!isSupportWw170BottomTabConfig()) {
            return context.getResources().getColor(R.color.custom_color_topbar_main);
        } else {
            // 0 doubles as unset here, so an override whose value is exactly 0 is never returned.
            if (getJsapiColorResource(jsKey) != 0) {
                return getJsapiColorResource(jsKey);
            }
            if (getNavTopbarColor() != 0) {
                return getNavTopbarColor();
            }
        }

        if (!isSupportColor) {
            return context.getResources().getColor(R.color.custom_color_topbar_main);
        }

        String colorStr = StringUtil.getStringFromUTF8ByteString(DomainInfo.get().ww170BottomTabInfo.ww230TabNavbarColor);
        if (TextUtils.isEmpty(colorStr)) {
            return context.getResources().getColor(R.color.custom_color_topbar_main);
        }

        return ColorUtil.parseColor(colorStr,
                context.getResources().getColor(R.color.custom_color_topbar_main));
    }

    public enum STATUS_COLOR {
        COLOR_DEFAULT, COLOR_LIGHT, COLOR_DARK;
    }

    /**
     * A JS-API status type of 1 or 2 for jsKey decides at once. Any other value falls through to
     * the server setting, which applies only when a navbar color is configured: ww254H5StatusColor
     * 1 is light, 2 is dark, and anything else is default.
     */
    public STATUS_COLOR getStatusColor(String jsKey) {
        if (!isSupportWw170BottomTabConfig()) {
            return STATUS_COLOR.COLOR_DEFAULT;
        } else {
            if (getJsapiStatusType(jsKey) != 0) {
                if (getJsapiStatusType(jsKey) == 1) {
                    return STATUS_COLOR.COLOR_LIGHT;
                } else if (getJsapiStatusType(jsKey) == 2) {
                    return STATUS_COLOR.COLOR_DARK;
                }
            }
        }

        WwLoginKeys.DomainsInfo domainInfo = DomainInfo.get();
        if (domainInfo.ww170BottomTabInfo.ww230TabNavbarColor == null
                || domainInfo.ww170BottomTabInfo.ww230TabNavbarColor.length == 0) {
            return STATUS_COLOR.COLOR_DEFAULT;
        }

        if (domainInfo.ww254H5StatusColor == 1) {
            return STATUS_COLOR.COLOR_LIGHT;
        } else if (domainInfo.ww254H5StatusColor == 2) {
            return STATUS_COLOR.COLOR_DARK;
        } else {
            return STATUS_COLOR.COLOR_DEFAULT;
        }

    }

    public int getNavTopbarColor() {
        return mNavTopbarColor;
    }

    public void setNavTopbarColor(int mNavTopbarColor) {
        this.mNavTopbarColor = mNavTopbarColor;
    }

    /**
     * 0 when the key has no entry; setJsapiStatusType stores whatever int it is given.
     */
    public int getJsapiStatusType(String jsKey) {
        if (mJsapiStatusMap != null && mJsapiStatusMap.get(jsKey) != null) {
            return mJsapiStatusMap.get(jsKey);
        }
        return 0;
    }

    public void setJsapiStatusType(String jsKey, int jsapiColorRes) {
        mJsapiStatusMap.put(jsKey, jsapiColorRes);
    }

    /**
     * Returns 0 for absent keys; getWw230TabNavbarColor reads this 0 as no override.
     */
    public int getJsapiColorResource(String jsKey) {
        if (mJsapiColorMap != null && mJsapiColorMap.get(jsKey) != null) {
            return mJsapiColorMap.get(jsKey);
        }
        return 0;
    }

    public void setJsapiColorResource(String jsKey, int jsapiColorRes) {
        mJsapiColorMap.put(jsKey, jsapiColorRes);
    }

    public int getRememberTopbarColor() {
        return mRememberTopbarColor;
    }

    public void setRememberTopbarColor(int mRememberTopbarColor) {
        this.mRememberTopbarColor = mRememberTopbarColor;
    }

    /** 是否位图自动保存 */
    public static boolean isImageAutoSaveToDCIM() {
        // Defaults to true and stays true if any step of the lookup throws, for example when there
        // is no current profile.
        boolean isAutoSave = true;
        try {
            isAutoSave = Application.getInstance().GetProfileManager().GetCurrentProfile()
                    .getSettings().getImageAndVideoSetting().autoSaveImage;
        } catch (Throwable e) {
            Log.e(TAG, "isImageAutoSaveToDCIM", e);
        }
        Log.i(TAG, "isImageAutoSaveToDCIM", isAutoSave);
        return isAutoSave;
    }

    /** 是否视频自动保存 */
    public static boolean isVideoAutoSaveToDCIM() {
        // Same default as the image flag: true unless the setting is read successfully.
        boolean isAutoSave = true;
        try {
            isAutoSave = Application.getInstance().GetProfileManager().GetCurrentProfile()
                    .getSettings().getImageAndVideoSetting().autoSaveVedio;
        } catch (Throwable e) {
            Log.e(TAG, "isVideoAutoSaveToDCIM", e);
        }
        Log.i(TAG, "isVideoAutoSaveToDCIM", isAutoSave);
        return isAutoSave;
    }

    /** 设置位图自动保存 */
    public static void setImageAutoSave(boolean flag) {
        if (!IAccount.get().isProfileExist()) {
            return;
        }
        // Read-modify-write of the whole image and video setting, so the video flag is written
        // back unchanged.
        try {
            Common.GlobalImageAndVedioSetting setting = Application.getInstance().GetProfileManager()
                    .GetCurrentProfile().getSettings().getImageAndVideoSetting();
            setting.autoSaveImage = flag;
            Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                    .setValue(Common.cMDIMAGEANDVIDEO, setting);
        } catch (Throwable e) {
            Log.e(TAG, "setImageAutoSave", e);
        }
    }

    /** 设置视频自动保存 */
    public static void setVideoAutoSave(boolean flag) {
        if (!IAccount.get().isProfileExist()) {
            return;
        }
        // Read-modify-write of the shared setting, so the image flag is written back unchanged.
        try {
            Common.GlobalImageAndVedioSetting setting = Application.getInstance().GetProfileManager()
                    .GetCurrentProfile().getSettings().getImageAndVideoSetting();
            setting.autoSaveVedio = flag;
            Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                    .setValue(Common.cMDIMAGEANDVIDEO, setting);
        } catch (Throwable e) {
            Log.e(TAG, "setVideoAutoSave", e);
        }
    }

    /**
     * 微信单路VOIP模式是否打开
     */
    public static boolean isOpenWxVoipMode() {
        // Only the exact value "1" means on. The first option with this key decides, and a missing
        // key or config gives false. Unlike getStringValueFromSystemConfigOptions, this lookup has
        // no profile fallback.
        refreshSystemConfig();
        if (gSystemConfig != null) {
            Corpinfo.config_option[] configOptionArray = gSystemConfig.options;
            if (configOptionArray != null && configOptionArray.length > 0) {
                for (Corpinfo.config_option cur : configOptionArray) {
                    if (cur != null && StringUtil.equals(cur.key, "is_open_wx_single_voip_mode")) {
                        WwLog.i(TAG, "isOpenWxVoipMode ", cur.value);
                        return StringUtil.equals(cur.value, "1");
                    }
                }
            }
        }
        return false;
    }

    /**
     * Refreshes corp info on each call and returns an empty string when the config, its options or
     * the key is missing. Expects a current profile.
     */
    public static String getStringValueFromCorpConfigOption(String key) {
        Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
        Corpinfo.CorpConfig config = profile.refreshCorpInfo();
        if (config == null || config.options == null) {
            return "";
        }
        Corpinfo.config_option[] options = config.options;
        for (Corpinfo.config_option item : options) {
            if (item == null) {
                continue;
            }
            if (TextUtils.equals(item.key, key)) {
                return item.value;
            }
        }

        return "";
    }

    public static boolean useCacheInWedoc() {
        boolean ret = false;
        try {
            // Only the value 1 turns caching on; any exception reads as off.
            ret = Profile.getInstance().GetCorpInfoIntValueByKey("kMailDocCacheSwitch") == 1;
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * -1 without a profile; otherwise the value stored by setDoadloadAppbyType.
     */
    public static int getDoadloadAppbyType() {
        if (!MK.service(IAccount.class).isProfileExist()) {
            return -1;
        }
        final int value = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getSettings().getInt("KEY_DOWNLOAD_APP_TYPE");
        return value;
    }

    public static void setDoadloadAppbyType(int value) {
        if (!MK.service(IAccount.class).isProfileExist()) {
            return;
        }
        Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                .setInt("KEY_DOWNLOAD_APP_TYPE", value);
    }

    /**
     * 是否显示企业机常用应用
     */
    public static boolean isShowFavoriteApp() {
        // Inverse of the stored stop flag.
        ProfileSettings profileSettings = ProfileSettings.getService();
        boolean showFavoriteApp = !profileSettings.hasStopShowUserEnterpriseCommonApps();
        return showFavoriteApp;
    }

    public static void setShowFavoriteApp(boolean isShow) {
        ProfileSettings profileSettings = ProfileSettings.getService();
        profileSettings.setStopShowUserEnterpriseCommonApps(!isShow);
    }

    /**
     * 0 without a profile; otherwise the stored show type.
     */
    public static int getFavoriteAppShowType() {
        if (!IAccount.get().isProfileExist()) {
            return 0;
        }
        final int value = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getSettings().getInt("KEY_FAVORITE_APP_SHOW_TYPE");
        return value;
    }

    public static void setFavoriteAppShowType(int value) {
        if (IAccount.get().isProfileExist()) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                    .setInt("KEY_FAVORITE_APP_SHOW_TYPE", value);
        }
    }

    /**
     * Exceptions are logged and swallowed, so callers get no failure signal.
     */
    public static void setAppLanguage(int value) {
        try {
            if (MK.service(IAccount.class).isProfileExist()) {
                Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                        .setValueGlobalLangType(Common.languageType, value);
            }
        } catch (Throwable e) {
            Log.w(TAG, "setAppLanguage ", e);
        }
    }

    /**
     * Writes through the com.tencent.wework classes rather than the weworklocal ones, and only
     * when the ww248CloudService delegate check passes.
     */
    public static void setSaasAppLanguage(int value) {
        try {
            if (MK.service(IAccount.class).isProfileExist()
                    && WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
                com.tencent.wework.foundation.logic.Application.getInstance().GetProfileManager()
                        .GetCurrentProfile().getSettings()
                        .setValueGlobalLangType(com.tencent.wework.foundation.model.pb.Common.languageType, value);
            }
        } catch (Throwable e) {
            Log.w(TAG, "setAppLanguage ", e);
        }
    }

    /**
     * Targets the profile for the given vid and corp id, not the current profile. Failures,
     * including a missing profile, are logged.
     */
    public static void setGlobalOtherCorpMsg(long vid, long corpId, Common.GlobalOtherCorpMsgList value) {
        try {
            Profile profile =
                    Application.getInstance().GetProfileManager()
                            .GetProfileByVidAndCorpId(vid, corpId);
            profile.getSettings().setValue(Common.cMDOTHERCORPMSG, value);
        } catch (Exception e) {
            Log.w(TAG, "setGlobalOtherCorpMsg", e);
        }
    }

    /**
     * Concatenates the other-corp message lists of every login profile, in profile order, into one
     * new array. Any exception returns null instead of a partial list.
     */
    public static Common.GlobalOtherCorpMsgList getGlobalOtherCorpMsgList() {
        try {
            ArrayList<Common.GlobalOtherCorpMsg> allGlobalOtherCorpMsg = new ArrayList<Common.GlobalOtherCorpMsg>();
            for (Profile profile : Application.getInstance().GetProfileManager().GetLoginProfileList()) {
                Common.GlobalOtherCorpMsg[] cur =
                        profile.getSettings().getValue(Common.cMDOTHERCORPMSG).list;
                for (Common.GlobalOtherCorpMsg msg : cur) {
                    allGlobalOtherCorpMsg.add(msg);
                }
            }
            Common.GlobalOtherCorpMsgList otherCorpMsgList = new Common.GlobalOtherCorpMsgList();
            otherCorpMsgList.list = new Common.GlobalOtherCorpMsg[allGlobalOtherCorpMsg.size()];
            for (int i = 0, j = allGlobalOtherCorpMsg.size(); i < j; i++) {
                otherCorpMsgList.list[i] = allGlobalOtherCorpMsg.get(i);
            }
            return otherCorpMsgList;
        } catch (Exception e) {
            com.tencent.wework.common.utils.Log.w(TAG, "isGeneralNumberNoDisturb", e);
            return null;
        }
    }

}
