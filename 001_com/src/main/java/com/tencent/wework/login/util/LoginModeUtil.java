/*
 * Decides which login methods (WeChat, account, SMS code, third-party app) the login screen offers
 * and what their buttons say, and remembers login choices in the "sp_login_setting" preferences.
 * Each nested Type class reads a DomainsInfo from DomainInfo.get() when it is constructed and
 * answers support, sort order and label questions from it, falling back to 0, an empty string or a
 * local resource string when the data is missing. The static helpers pick the Type object for a
 * LoginType and build lists and button text from their answers. The preference helpers store the
 * last login type, the last login name and the account-switch flags.
 */
package com.tencent.wework.login.util;

import android.widget.TextView;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.config.FeatureSwitchConfig;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.sharedpreference.SPManager;
import com.tencent.wework.common.utils.I18nUtils;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

import java.util.ArrayList;
import java.util.List;

public class LoginModeUtil {
    /**
     * The getters below return these fields when set and otherwise build a new Type object, so
     * each such call reads DomainInfo.get() again at that moment.
     */
    private static TypeWeiXinLogin mTypeWeiXinLogin;
    private static TypeAccountLogin mTypeAccountLogin;
    private static TypeSmsLogin mTypeSmsLogin;
    private static TypeThirdLogin mTypeThirdLogin;

    public enum LoginType {
        TYPE_UNKNOWN,
        TYPE_WEIXIN,
        TYPE_ACCOUNT,
        TYPE_SMS,
        TYPE_THIRD
    }

    public static class TypeWeiXinLogin {
        /**
         * Read once at construction; later changes to the domain info are not seen by this
         * instance.
         */
        WwLoginKeys.DomainsInfo domainInfo = DomainInfo.get();

        public boolean isSupport() {
            // Hidden when the server config does not ask for the button and no public key is
            // configured; the same gate guards SMS and third-party login, but not account login.
            if (!FeatureSwitchConfig.isShowButtonByServerConfig() && !WwConfig.hasPublicKey()) {
                return false;
            }

            if (domainInfo == null) {
                return false;
            }

            // Without a per-type WeChat entry, the domain-level wxlogin flag decides alone, and
            // hasWeChatAbility is not checked on that path.
            if (domainInfo.loginTypeWeixin == null) {
                return domainInfo.wxlogin;
            }

            return domainInfo.loginTypeWeixin.isActive && WwConfig.hasWeChatAbility();
        }

        public int getSort() {
            // A missing entry sorts as 0, so it ties with any entry whose sort is 0.
            return domainInfo != null && domainInfo.loginTypeWeixin != null ? domainInfo.loginTypeWeixin.sort : 0;
        }

        public String getButtonTips() {
            // The name bytes become a String in the platform default charset, then
            // I18nUtils.getName picks the display text; a null or empty result falls back to the
            // local login_weixn string.
            String name = domainInfo != null && domainInfo.loginTypeWeixin != null
                    ? I18nUtils.getName(new String(domainInfo.loginTypeWeixin.name)) : "";
            return StringUtil.isNullOrEmpty(name) ? WwUtil.getString(R.string.login_weixn) : name;
        }
    }

    /**
     * Account login is supported only by its own isActive flag in the domain info, with no
     * feature-switch or public-key check.
     */
    public static class TypeAccountLogin {
        WwLoginKeys.DomainsInfo domainInfo = DomainInfo.get();

        public boolean isSupport() {
            return domainInfo != null && domainInfo.loginTypeAccount != null && domainInfo.loginTypeAccount.isActive;
        }

        public int getSort() {
            return domainInfo != null && domainInfo.loginTypeAccount != null ? domainInfo.loginTypeAccount.sort : 0;
        }

        public String getButtonTips() {
            String name = domainInfo != null && domainInfo.loginTypeAccount != null
                    ? I18nUtils.getName(new String(domainInfo.loginTypeAccount.name)) : "";
            return StringUtil.isNullOrEmpty(name) ? WwUtil.getString(R.string.login_login_by_account) : name;
        }

        /**
         * Prefers the authType of the account entry and falls back to the domain-level authType
         * when that entry is absent; 0 when there is no domain info at all.
         */
        public int getAuthType() {
            if (domainInfo == null) {
                return 0;
            }

            if (domainInfo.loginTypeAccount == null) {
                return domainInfo.authType;
            }

            return domainInfo.loginTypeAccount.authType;
        }

        /**
         * Uses the same fallback order as getAuthType, so the message always comes from the same
         * level as the auth type.
         */
        public String getAuthErrMsg() {
            if (domainInfo == null) {
                return "";
            }

            if (domainInfo.loginTypeAccount == null) {
                return I18nUtils.getName(new String(domainInfo.authErrMsg));
            }

            return I18nUtils.getName(new String(domainInfo.loginTypeAccount.authErrMsg));
        }

        public String getAccountInputHint() {
            return domainInfo != null && domainInfo.loginTypeAccount != null
                    ? I18nUtils.getName(new String(domainInfo.loginTypeAccount.nameHint)) : "";
        }

        public String getPasswordInputHint() {
            return domainInfo != null && domainInfo.loginTypeAccount != null
                    ? I18nUtils.getName(new String(domainInfo.loginTypeAccount.pwdHint)) : "";
        }

        /**
         * Both password URLs are returned as raw converted bytes, without the I18nUtils.getName
         * step used for display texts.
         */
        public String getThirdModifyPwdUrl() {
            return domainInfo != null && domainInfo.loginTypeAccount != null
                    ? new String(domainInfo.loginTypeAccount.thirdModPwdUrl) : "";
        }

        public String getThirdResetPwdUrl() {
            return domainInfo != null && domainInfo.loginTypeAccount != null
                    ? new String(domainInfo.loginTypeAccount.thirdResetPwdUrl) : "";
        }
    }

    public static class TypeSmsLogin {
        WwLoginKeys.DomainsInfo domainInfo = DomainInfo.get();

        /**
         * Support needs the public-key gate above and an active verification-code entry.
         */
        public boolean isSupport() {
            if (!FeatureSwitchConfig.isShowButtonByServerConfig() && !WwConfig.hasPublicKey()) {
                return false;
            }

            return domainInfo != null && domainInfo.loginTypeVcode != null && domainInfo.loginTypeVcode.isActive;
        }

        public int getSort() {
            return domainInfo != null && domainInfo.loginTypeVcode != null ? domainInfo.loginTypeVcode.sort : 0;
        }

        public String getButtonTips() {
            String name = domainInfo != null && domainInfo.loginTypeVcode != null
                    ? I18nUtils.getName(new String(domainInfo.loginTypeVcode.name)) : "";
            return StringUtil.isNullOrEmpty(name) ? WwUtil.getString(R.string.login_login_by_phone) : name;
        }
    }

    public static class TypeThirdLogin {
        WwLoginKeys.DomainsInfo domainInfo = DomainInfo.get();

        public boolean isSupport() {
            if (!FeatureSwitchConfig.isShowButtonByServerConfig() && !WwConfig.hasPublicKey()) {
                return false;
            }

            return domainInfo != null && domainInfo.loginTypeThirdApp != null && domainInfo.loginTypeThirdApp.isActive;
        }

        public int getSort() {
            return domainInfo != null && domainInfo.loginTypeThirdApp != null ? domainInfo.loginTypeThirdApp.sort : 0;
        }

        public String getButtonTips() {
            String name = domainInfo != null && domainInfo.loginTypeThirdApp != null
                    ? I18nUtils.getName(new String(domainInfo.loginTypeThirdApp.name)) : "";
            return StringUtil.isNullOrEmpty(name) ? WwUtil.getString(R.string.login_login_by_third) : name;
        }

        /**
         * 0 when there is no third-party entry; the meaning of the scheme type values is decided
         * by callers.
         */
        public int getSchemaType() {
            return domainInfo != null && domainInfo.loginTypeThirdApp != null ? domainInfo.loginTypeThirdApp.schemeType : 0;
        }

        public String getSchema() {
            return domainInfo != null && domainInfo.loginTypeThirdApp != null ? new String(domainInfo.loginTypeThirdApp.scheme) : "";
        }

        public String getAppName() {
            return domainInfo != null && domainInfo.loginTypeThirdApp != null ? new String(domainInfo.loginTypeThirdApp.appName) : "";
        }
    }

    public static TypeWeiXinLogin getWeiXinLoginType() {
        return mTypeWeiXinLogin == null ? new TypeWeiXinLogin() : mTypeWeiXinLogin;
    }

    public static TypeAccountLogin getAccountLoginType() {
        return mTypeAccountLogin == null ? new TypeAccountLogin() : mTypeAccountLogin;
    }

    public static TypeSmsLogin getSmsLoginType() {
        return mTypeSmsLogin == null ? new TypeSmsLogin() : mTypeSmsLogin;
    }

    public static TypeThirdLogin getThirdLoginType() {
        return mTypeThirdLogin == null ? new TypeThirdLogin() : mTypeThirdLogin;
    }

    /**
     * Returns the stored ordinal rather than a LoginType; TYPE_UNKNOWN's ordinal 0 is the default
     * when nothing has been saved.
     */
    public static int getLastLoginType() {
        return SPManager.getSp("sp_login_setting").getInt("key_new_login_type", LoginType.TYPE_UNKNOWN.ordinal());
    }

    public static void setLastLoginType(LoginType type) {
        // Stored as the enum ordinal, so reordering or inserting LoginType constants changes what
        // saved values mean.
        SPManager.getEditor("sp_login_setting").putInt("key_new_login_type", type.ordinal()).apply();
    }

    public static void setLastLoginName(String name) {
        // A null or empty name is ignored, so the previously saved name stays in place.
        if (TextUtil.isNullOrEmptyWithoutTrim(name)) {
            return;
        }
        SPManager.getEditor("sp_login_setting").putString("key_last_login_name", name).apply();
    }

    public static String getLastLoginName() {
        return SPManager.getSp("sp_login_setting").getString("key_last_login_name", "");
    }

    public static void setIsSwitchAccountLogin(boolean isLogin) {
        SPManager.getEditor("sp_login_setting").putBoolean("key_is_switch_account_logout_login", isLogin).apply();
    }

    public static boolean isSwitchAccountLogin() {
        return SPManager.getSp("sp_login_setting").getBoolean("key_is_switch_account_logout_login", false);
    }

    @Deprecated
    public static void setIsSwitchAccountAdd(boolean isAdd) {
        SPManager.getEditor("sp_login_setting").putBoolean("key_is_switch_account_logout_add", isAdd).apply();
    }

    @Deprecated
    public static boolean isSwitchAccountAdd() {
        return SPManager.getSp("sp_login_setting").getBoolean("key_is_switch_account_logout_add", false);
    }

    /**
     * Resets both switch-account flags, including the deprecated add flag, so neither survives a
     * previous switch.
     */
    public static void clearSwitchAccountFlag() {
        setIsSwitchAccountLogin(false);
        setIsSwitchAccountAdd(false);
    }

    /**
     * Any type not matched here, including TYPE_UNKNOWN, gets the account login sort value.
     */
    public static int getSortByLoginType(LoginType loginType) {
        if (loginType == LoginType.TYPE_WEIXIN) {
            return getWeiXinLoginType().getSort();
        } else if (loginType == LoginType.TYPE_SMS) {
            return getSmsLoginType().getSort();
        } else if (loginType == LoginType.TYPE_THIRD) {
            return getThirdLoginType().getSort();
        } else {
            return getAccountLoginType().getSort();
        }
    }

    public static void setLoginBtnText(LoginType type, TextView tvLogin) {
        // TYPE_UNKNOWN excludes nothing, so this is the full set of supported types in the fixed
        // order WeChat, account, SMS, third.
        List<LoginType> supportLoginTypeList = getSupportLoginTypeList(LoginType.TYPE_UNKNOWN);

        // All four types are supported and this button is not WeChat, so one generic "more types"
        // label stands for the remaining methods.
        if (supportLoginTypeList.size() == 4 && type != LoginType.TYPE_WEIXIN) {
            tvLogin.setText(WwUtil.getString(R.string.login_more_types));
        } else if (supportLoginTypeList.size() == 3 && isSupportLoginType(LoginType.TYPE_WEIXIN) && type != LoginType.TYPE_WEIXIN) {
            if (supportLoginTypeList.get(1) == LoginType.TYPE_ACCOUNT) {
                tvLogin.setText(WwUtil.getString(R.string.common_account) + "/" + getLocalButtonTipsByType(supportLoginTypeList.get(2)));
            } else {
                tvLogin.setText(WwUtil.getString(R.string.common_mobile) + "/" + getLocalButtonTipsByType(supportLoginTypeList.get(2)));
            }
        } else if (supportLoginTypeList.size() == 3 && !isSupportLoginType(LoginType.TYPE_WEIXIN)) {
            if (type == LoginType.TYPE_ACCOUNT) {
                // Index 1 is SMS here, so the account button reads "account/" plus the local
                // phone-login string.
                tvLogin.setText(WwUtil.getString(R.string.common_account) + "/" + getLocalButtonTipsByType(supportLoginTypeList.get(1)));
            } else {
                // Any other type gets the label of index 2, the third-party login.
                tvLogin.setText(getLocalButtonTipsByType(supportLoginTypeList.get(2)));
            }
        } else {
            // 默认显示APP后台提供的文案
            tvLogin.setText(getButtonTipsByType(type));
        }
    }

    /**
     * Server-provided labels; the third-party label gets the local "login" word appended, and an
     * unmatched type gives an empty string.
     */
    public static String getButtonTipsByType(LoginType type) {
        if (type == LoginType.TYPE_WEIXIN) {
            return getWeiXinLoginType().getButtonTips();
        } else if (type == LoginType.TYPE_ACCOUNT) {
            return getAccountLoginType().getButtonTips();
        } else if (type == LoginType.TYPE_SMS) {
            return getSmsLoginType().getButtonTips();
        } else if (type == LoginType.TYPE_THIRD) {
            return getThirdLoginType().getButtonTips() + WwUtil.getString(R.string.login_login);
        }
        return "";
    }

    /**
     * Unlike getButtonTipsByType, account and SMS always use local strings and ignore server
     * names, while WeChat and third-party still use the server name.
     */
    public static String getLocalButtonTipsByType(LoginType type) {
        if (type == LoginType.TYPE_WEIXIN) {
            return getWeiXinLoginType().getButtonTips();
        } else if (type == LoginType.TYPE_ACCOUNT) {
            return WwUtil.getString(R.string.login_login_by_account);
        } else if (type == LoginType.TYPE_SMS) {
            return WwUtil.getString(R.string.login_login_by_phone);
        } else if (type == LoginType.TYPE_THIRD) {
            return getThirdLoginType().getButtonTips() + WwUtil.getString(R.string.login_login);
        }
        return "";
    }

    /**
     * Each call builds or fetches the Type object, so the answer reflects the domain info read at
     * that time.
     */
    public static boolean isSupportLoginType(LoginType type) {
        if (type == LoginType.TYPE_ACCOUNT) {
            return getAccountLoginType().isSupport();
        } else if (type == LoginType.TYPE_SMS) {
            return getSmsLoginType().isSupport();
        } else if (type == LoginType.TYPE_WEIXIN) {
            return getWeiXinLoginType().isSupport();
        } else if (type == LoginType.TYPE_THIRD) {
            return getThirdLoginType().isSupport();
        }
        return false;
    }

    /**
     * Passing a type leaves it out of the result; the sort values from the domain info are not
     * used to order this list.
     */
    public static List<LoginType> getSupportLoginTypeList(LoginType currentLoginType) {
        List<LoginType> list = new ArrayList<>();

        // 顺序仍然使用：微信、账号、手机、三方
        boolean isSupportWeiXin = getWeiXinLoginType().isSupport() && currentLoginType != LoginType.TYPE_WEIXIN;
        boolean isSupportAccount = getAccountLoginType().isSupport() && currentLoginType != LoginType.TYPE_ACCOUNT;
        boolean isSupportSms = getSmsLoginType().isSupport() && currentLoginType != LoginType.TYPE_SMS;
        boolean isSupportThird = getThirdLoginType().isSupport() && currentLoginType != LoginType.TYPE_THIRD;

        if (isSupportWeiXin) list.add(LoginType.TYPE_WEIXIN);
        if (isSupportAccount) list.add(LoginType.TYPE_ACCOUNT);
        if (isSupportSms) list.add(LoginType.TYPE_SMS);
        if (isSupportThird) list.add(LoginType.TYPE_THIRD);

        return list;
    }

    /**
     * Inserts the type before the first element whose sort is strictly greater, keeping the list
     * ascending and placing ties after existing equal entries. Example: sorts [1, 3] and a new
     * sort of 2 insert at index 1, giving [1, 2, 3]. A null list is left alone.
     */
    private static void addLoginType(List<LoginType> list, LoginType type) {
        if (list == null) {
            return;
        }

        int size = list.size();
        int order = getSortByLoginType(type);
        int j;

        for (j = 0; j < size; ++j) {
            int tmpOrder = getSortByLoginType(list.get(j));
            if (tmpOrder > order) {
                list.add(j, type);
                break;
            }
        }

        // j reaches size only when the loop ended without inserting, so the type has the largest
        // sort and goes last; an empty list takes this path too.
        if (j >= size) {
            list.add(type);
        }
    }
}
