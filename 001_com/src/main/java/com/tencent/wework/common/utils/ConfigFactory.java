/*
 * Gathers app settings into static getter/setter pairs over three kinds of storage: named
 * SharedPreferences files reached through SPManager, login domain state held by the Application's
 * profile and login-config managers, and a common IConfigManager created lazily by the
 * process-wide singleton. Many keys are tied to one account by appending the current corp id, gid
 * or vid at call time, so a getter and its setter agree only while the same account is active.
 * getCongfigManager picks an MMKV- or SharedPreferences-backed manager from a static flag, but the
 * common config is always the SharedPreferences-backed ConfigManager.
 */
package com.tencent.wework.common.utils;

import android.content.Context;

import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.sharedpreference.SPManager;
import com.tencent.weworklocal.account.api.IAccount;
import com.tencent.weworklocal.common.utils.AccountUtil;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

public final class ConfigFactory
{
    private static final String TAG = "ConfigFactory";
    /**
     * Name of the SharedPreferences file that holds the common config opened in
     * getCommonConfig_SingleProcess.
     */
    public static final String PREF_COMMON = "com.tencent.pb.common";

    /**
     * Stays null until the first getCommonConfig_SingleProcess call, then that same instance is
     * reused for the life of the singleton.
     */
    private IConfigManager mCommonConfig;
    private Context mContext = WwUtil.APPLICATION_CONTEXT;

    private ConfigFactory()
    {
        // The context is read again at construction and handed to the common ConfigManager, which
        // opens its file through WwUtil.APPLICATION_CONTEXT itself.
        mContext = WwUtil.APPLICATION_CONTEXT;
        WwLog.w("init", "ConfigFactory onCreate  mContext: ", mContext, "   WwUtil.APPLICATION_CONTEXT: ", WwUtil.APPLICATION_CONTEXT);
    }

    /**
     * SPManager-backed flags are saved with apply(), which queues the disk write, unlike the
     * common config whose setters commit before returning; they read false until first set.
     */
    public static boolean hasShowSwitchAccountTips()
    {
        return SPManager.getSp("sp_feature_setting").getBoolean("key_switch_account_tips_confirm", false);
    }

    public static void setShowSwitchAccountTips(boolean isShow)
    {
        SPManager.getEditor("sp_feature_setting").putBoolean("key_switch_account_tips_confirm", isShow).apply();
    }

    public static boolean hasShowOpenReadBurnMsgTips()
    {
        return SPManager.getSp("sp_feature_setting").getBoolean("key_open_read_burn_msg_tip_confirm", false);
    }

    public static void setShowOpenReadBurnMsgTips(boolean isShow)
    {
        SPManager.getEditor("sp_feature_setting").putBoolean("key_open_read_burn_msg_tip_confirm", isShow).apply();
    }

    /**
     * 是否授权root
     */
    public static boolean isConfirmRootPermission()
    {
        return SPManager.getSp("sp_root_setting").getBoolean("key_root_permission_confirm", false);
    }

    public static void setConfirmRootPermission(boolean isConfirmRoot)
    {
        SPManager.getEditor("sp_root_setting").putBoolean("key_root_permission_confirm", isConfirmRoot).apply();
    }

    /**
     * 日历进入页面记录
     */
    public static boolean isCalendarEnterMonth()
    {
        // Unlike the other SPManager flags, this one reads true when it has never been saved.
        return SPManager.getSp("sp_calendar_setting").getBoolean("key_enter_month_view", true);
    }

    public static void setCalendarEnterMonth(boolean isEnterWeek)
    {
        SPManager.getEditor("sp_calendar_setting").putBoolean("key_enter_month_view", isEnterWeek).apply();
    }

    /**
     * Takes the domain type from the current profile when it is logged in, otherwise from the
     * login config manager; a null info from either source yields 0.
     */
    public static int getLoginSettingType()
    {
        WwLoginKeys.LocalLoginInfo info = null;
        if (Application.getInstance().GetProfileManager().isCurrentProfileLogin()) {
            info = Application.getInstance().GetProfileManager().GetCurrentProfile().getLocalLoginInfo();
        }else {
            info = Application.getInstance().GetLoginConfigManager().getLocalLoginInfo();
        }

        return info != null ? info.domainType : 0;
    }

    public static void setLoginSettingType(int type)
    {
        // Type 2 also stores domain type 1 in the login config manager; every type, 2 included, is
        // then saved on the temporary profile.
        if (type == 2) {
            Application.getInstance().GetLoginConfigManager().saveLoginDomainType(1);
        }
        Application.getInstance().GetProfileManager().GetTemporaryProfile().SaveLoginDomainType(type);
    }

    public static int getPadLoginType()
    {
        return SPManager.getSp("sp_login_setting").getInt("key_pad_login_type", 0);
    }

    public static void setPadLoginType(int type)
    {
        SPManager.getEditor("sp_login_setting").putInt("key_pad_login_type", type).apply();
    }

    /**
     * The vid is appended with no separator, so vid 1001 gives "key_wx_avatar_url1001".
     */
    private static final String KEY_WX_VMGR_AVATAR_URL_PREFIX = "key_wx_avatar_url";

    public static final String KEY_RSA_PUBLIC_KEY_FOR_EAS_ENCRYPT = "key_rsa_public_key_for_eas_encrypt";

    public static final String KEY_AGENCY_NAME = "key_agency_name";

    private static final String KEY_LOGIN_TYPE    = "key_login_type";


    private static final String KEY_LOGIN_FIND_CORP_TYPE    = "key_login_find_corp_type";


    public static final String KEY_WORK_OFF_STATE_IN_ATTENDANCE = "key_work_off_state_in_attendance";

    private static final String KEY_PRIVACY_SETTING_ALLOW_UPLOAD_CONTACT_PHONE = "key_setting_allow_upload_contact_phone";
    private static final String KEY_PRIVACY_SETTINT_SHOW_UPLOAD_CONTACT_PHONE_FROM_TAB_CLICK = "key_setting_show_upload_contact_phone_from_tab_click";

    public static String getWxLocalInfoAvatarUrlByVid(long vid)
    {
        String keyWxVmgrAvatarUrlPrefixVid = KEY_WX_VMGR_AVATAR_URL_PREFIX + vid;
        // Through ConfigManager, getString(key) returns "" when no URL was saved for this vid.
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString(keyWxVmgrAvatarUrlPrefixVid);
    }

    public static void setWxLocalInfoAvatarUrlByVid(long vid, String avatarUrl)
    {
        String keyWxVmgrAvatarUrlPrefixVid = KEY_WX_VMGR_AVATAR_URL_PREFIX + vid;
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(keyWxVmgrAvatarUrlPrefixVid, avatarUrl);
    }

    public static String getAgencyName()
    {
        WwLoginKeys.LocalLoginInfo localLoginInfo = Application.getInstance().GetLoginConfigManager().getLocalLoginInfo();
        // Returns "" when there is no login info or it has no search response; otherwise it builds
        // a new String from the agencyname field.
        return localLoginInfo != null && localLoginInfo.localSearchRsp != null ? new String(localLoginInfo.localSearchRsp.agencyname) : "";
    }

    @Deprecated
    public static void setAgencyName(String agencyName)
    {
        // Writes KEY_AGENCY_NAME in the common config, a key that getAgencyName does not read.
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(KEY_AGENCY_NAME, agencyName);
    }

    public static String getRSAPublicKey()
    {
        // Delegates to WwUtil.getCorpRsaKey instead of reading the common config directly.
        return WwUtil.getCorpRsaKey();
    }

    @Deprecated
    public static void setRSAPublicKey(String publicKey)
    {
        try
        {
            // The key name is Base64-encoded and the value encrypted before storing; any exception
            // from either step or from the write is logged at level 6 and swallowed, leaving the
            // stored value unchanged.
            String key   = WwCrypto.base64Encode(KEY_RSA_PUBLIC_KEY_FOR_EAS_ENCRYPT);
            publicKey = WwCrypto.encrypt(publicKey);
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(key, publicKey);
        }
        catch (Exception ex)
        {
            WwLog.log(6, TAG, "setRSAPublicKey", ex);
        }
    }

    public static void clearRSAPublicKey()
    {
        // Customized clients keep their key; otherwise the key is overwritten with an encrypted
        // empty string only when WwConfig reports one, so the entry is not removed.
        if (WwConfig.isCustomizeClient()) {
            return;
        }
        if (WwConfig.hasPublicKey()) {
            ConfigFactory.setRSAPublicKey("");
        }
    }

    @Deprecated
    public static int getLoginType()
    {
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt(KEY_LOGIN_TYPE, 0);
    }
    public static void setLoginType(int type)
    {
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt(KEY_LOGIN_TYPE, type);
    }


    public static int getLoginFindCorpType() {
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt(KEY_LOGIN_FIND_CORP_TYPE, 0);
    }

    public static void setLoginFindCorpType(int loginFindCorType) {
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt(KEY_LOGIN_FIND_CORP_TYPE,loginFindCorType);
    }

    public static boolean isRedPointReadWithUid(String key) {
        // The corp id is appended with no separator, so key "help" under corp 12 becomes "help12";
        // clearing writes false rather than removing the entry, so hasContainKey still reports it.
        String fullKey = (key + IAccount.get().getCorpId());
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean(fullKey, false);
    }

    public static void markRedPointReadWithUid(String key) {
        String fullKey = (key + IAccount.get().getCorpId());
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean(fullKey, true);
    }

    public static void clearRedPointReadWithUid(String key) {
        String fullKey = (key + IAccount.get().getCorpId());
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean(fullKey, false);
    }

    public static boolean getRedPointStateWithGid(String helpPreference, boolean bDefValue)
    {
        // Same scheme keyed by gid; bDefValue is returned when this gid has no stored state.
        String key = helpPreference + IAccount.get().getGid();
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean(key, bDefValue);
    }

    public static void markRedPointStateWithGid(String helpPreference)
    {
        String key = helpPreference + IAccount.get().getGid();
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean(key, true);
    }

    public static void clearRedPointStateWithGid(String helpPreference)
    {
        String key = helpPreference + IAccount.get().getGid();
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean(key, false);
    }


    /***
     * 工作状态手动开启离岗模式
     */

    private static final String KEY_WORK_OFF_DISTURB_MODE_OPEN_MANUAL = "key_work_off_disturb_mode_open_manual";

    public static boolean isManualOpenDisturbModeByGid(boolean bDefValue)
    {
        // The key is the name, an underscore, then the gid, so gid 42 gives
        // "key_work_off_disturb_mode_open_manual_42".
        String key = String.format("%1$s_%2$d",
                KEY_WORK_OFF_DISTURB_MODE_OPEN_MANUAL, IAccount.get().getGid());
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean(key, bDefValue);
    }

    public static void setManualOpenDisturbModeByGid(boolean b)
    {
        String key = String.format("%1$s_%2$d",
                KEY_WORK_OFF_DISTURB_MODE_OPEN_MANUAL, IAccount.get().getGid());
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean(key, b);
    }



    /**
     * 是否允许同步手机联系人
     */
    public static boolean isAllowUploadContactPhoneWithVid()
    {
        // This key puts an underscore before the vid, while the show-from-tab key below has none.
        String key = KEY_PRIVACY_SETTING_ALLOW_UPLOAD_CONTACT_PHONE + "_" + IAccount.get().getVid();

        // When the recommend-friend feature is off this returns false, and storage is not read.
        return WwConfig.IS_ENABLE_RECOMMEND_FRIEND && ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean(key, false);
    }

    public static void setAllowUploadContactPhoneWithVid(boolean bAllow)
    {
        String key = KEY_PRIVACY_SETTING_ALLOW_UPLOAD_CONTACT_PHONE + "_" + IAccount.get().getVid();

        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean(key, bAllow);
    }

    /**
     * 是否显示同步手机联系人
     */
    public static boolean isShowUploadContactPhoneFromTabClickWithVid()
    {
        // No separator here, so vid 7 gives
        // "key_setting_show_upload_contact_phone_from_tab_click7".
        String key = KEY_PRIVACY_SETTINT_SHOW_UPLOAD_CONTACT_PHONE_FROM_TAB_CLICK + IAccount.get().getVid();

        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean(key, false);
    }

    public static void setShowUploadContactPhoneTabClickWithVid(boolean bAllow)
    {
        String key = KEY_PRIVACY_SETTINT_SHOW_UPLOAD_CONTACT_PHONE_FROM_TAB_CLICK + IAccount.get().getVid();

        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean(key, bAllow);
    }

    /***
     * 考勤中的离岗状态
     */
    public static boolean getWorkOffStateInAttendanceByGid(boolean bDefValue)
    {
        String key = String.format("%1$s_%2$d",
                KEY_WORK_OFF_STATE_IN_ATTENDANCE, IAccount.get().getGid());
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean(key, bDefValue);
    }

    public static void setWorkOffStateInAttendanceByGid(boolean b)
    {
        String key = String.format("%1$s_%2$d",
                KEY_WORK_OFF_STATE_IN_ATTENDANCE, IAccount.get().getGid());
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean(key, b);
    }

    /***
     * 是否显示外部联系人支持微信的tips提示
     */

    private static final String KEY_OUT_FRIEND_ITEM_SUPPORT_WECHAT_TIPS_SHOW = "key_out_friend_item_support_wechat_tips_show";
    public static boolean isShowOutFriendItemSupportWechatTipsWithVid()
    {
        // Reads true until the tip is switched off for this vid.
        String key = KEY_OUT_FRIEND_ITEM_SUPPORT_WECHAT_TIPS_SHOW + IAccount.get().getVid();

        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean(key, true);
    }

    public static void setShowOutFriendItemSupportWechatTipsWithVid(boolean b)
    {
        String key = KEY_OUT_FRIEND_ITEM_SUPPORT_WECHAT_TIPS_SHOW + IAccount.get().getVid();

        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean(key, b);
    }

    private static final String KEY_SETTING_LANGUAGE = "key_setting_language";

    public static void setLanguage(String language)
    {
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(KEY_SETTING_LANGUAGE, language);
    }

    public static String getLanguage()
    {
        // Returns "" when no language has been chosen.
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString(KEY_SETTING_LANGUAGE, "");
    }

    private static final String KEY_IS_FROM_LOGIN_FORGET_PWD = "key_is_from_login_forget_pwd";

    public static void setFromForgetPwdSuccess(boolean isFromForgetPwd)
    {
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean(KEY_IS_FROM_LOGIN_FORGET_PWD, isFromForgetPwd);
    }

    public static boolean isFromForgetPwdSuccess()
    {
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean(KEY_IS_FROM_LOGIN_FORGET_PWD, false);
    }

    private static final String KEY_LOGIN_FORGET_PWD_ACCOUNT = "key_login_forget_pwd_account";

    public static void setForgetPwdAccount(String loginAccount)
    {
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(KEY_LOGIN_FORGET_PWD_ACCOUNT, loginAccount);
    }

    public static String getForgetPwdAccount()
    {
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString(KEY_LOGIN_FORGET_PWD_ACCOUNT);
    }

    private static final String KEY_CIRCLE_CORP_LAST_REFRESH_TIME = "key_circle_corp_last_refresh_time";

    public static long getLastRefreshCircleCorpTimeByVid()
    {
        // Takes the vid from AccountUtil rather than IAccount; 0L means no refresh was recorded
        // for this vid.
        String key = KEY_CIRCLE_CORP_LAST_REFRESH_TIME + AccountUtil.getVid();

        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getLong(key, 0L);
    }

    public static void setLastRefreshCircleCorpTimeByVid(long lTime)
    {
        String key = KEY_CIRCLE_CORP_LAST_REFRESH_TIME + AccountUtil.getVid();

        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setLong(key, lTime);
    }


    /**
     * volatile makes sure that a thread which sees a non-null reference also sees the
     * constructor's writes.
     */
    private static volatile ConfigFactory mFactory;

    /**
     * Double-checked locking means the lock is taken only while the instance is still null, and
     * the inner check stops a second construction by a thread that was waiting for the lock.
     */
    public static ConfigFactory getInstance() {
        if (mFactory == null) {
            synchronized (ConfigFactory.class) {
                if (mFactory == null) {
                    mFactory = new ConfigFactory();
                }
            }
        }

        return mFactory;
    }

    /**
     * Returns a new manager on every call with no caching: flag value 1 selects MMKV, and any
     * other value selects the SharedPreferences-backed ConfigManager.
     */
    public IConfigManager getCongfigManager(String name, boolean multiProcess) {
        if(getMMKVAvailable()== 1) {
            return new ConfigManagerMMKV(name,multiProcess);
        }else {
            return new ConfigManager(WwUtil.APPLICATION_CONTEXT,name,multiProcess);
        }
    }

    public IConfigManager getMultiProcConfig_MultiProcess() {
       // Opens the file in multi-process mode, so separate processes can share its values.
       return getCongfigManager("com.tencent.pb.multiproc",true);
    }

    /**
     * A static int starts at 0, so until the flag is set to 1 getCongfigManager returns
     * ConfigManager.
     */
    private static int mmkvAvailable;
    public static int getMMKVAvailable() {
        return mmkvAvailable;
    }

    private static void setMMKVAvailable(int available) {
        mmkvAvailable = available;
    }

    public IConfigManager getCommonConfig_SingleProcess()
    {
        if (mCommonConfig == null)
        {
            // Always the SharedPreferences-backed manager in single-process mode, whatever the
            // MMKV flag says.
            mCommonConfig = new ConfigManager(mContext, ConfigFactory.PREF_COMMON, false);
        }

        // Calls are logged at verbose level only when running in the push process.
        if (WwUtil.IS_PUSH_PROCESS) {
            WwLog.v("IConfigManager", "getCommonConfig_SingleProcess");
        }
        return mCommonConfig;
    }
}
