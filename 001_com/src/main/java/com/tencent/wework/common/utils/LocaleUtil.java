/*
 * Works out the app's language as English, simplified Chinese or traditional Chinese, preferring
 * the language set in config and falling back to the device locale. The result is cached in
 * sLocale: getAppLanguage fills the cache on first use, getAppLangInit recomputes it, and the
 * other helpers read it or map it to strings.
 */
package com.tencent.wework.common.utils;

import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtil {

  private static final String TAG = "LocaleUtil";

  public static boolean isAppLanguageEng() {
    try {
      // Locale equality compares language, country and variant, so this is true only for the bare
      // English constant that the mapping methods return.
      boolean ret = (Locale.ENGLISH
          .equals(getAppLanguage()));
      WwLog.d(TAG, "isAppLanguageEng ", getAppLanguage().getLanguage(), ret);
      return ret;
    } catch (Throwable e) {
      WwLog.w(TAG, "isAppLanguageEng ", e);
    }
    return false;
  }

  private static Locale sLocale;

  public static Locale getAppLangInit() {
    Locale locale = getAppUISelectLanguage();
    // An empty Locale means no language is configured, so the device default applies.
    if (locale == null
        || TextUtils.isEmpty(locale.getLanguage())) {
      sLocale = getDefaultAppLanguage();
    } else {
      sLocale = locale;
    }
    return sLocale;
  }

  public static Locale getAppLanguage() {
    if (sLocale == null) {
      getAppLangInit();
    }
    return sLocale;
  }

  public static Locale getAppUISelectLanguage() {
    if (!isSupportLanguageForWeCrm()) {
      return Locale.SIMPLIFIED_CHINESE;
    }
    ConfigFactory.getInstance();
    return getLanguageByStr(ConfigFactory.getLanguage());
  }

  public static Locale getLanguageByStr(String value) {
    if (StringUtil.isNullOrEmpty(value)) {
      return new Locale("");
    }
    // The English check is a case-insensitive prefix, so "EN-us" gives English; the traditional
    // check is exact, so "zh_TW" falls through to simplified.
    if (value.toLowerCase().startsWith("en")) {
      return Locale.ENGLISH;
    } else if (value.equals("zhTW")
        || value.equals("zhHK")) {
      return Locale.TRADITIONAL_CHINESE;
    }
    return Locale.SIMPLIFIED_CHINESE;
  }

  public static Locale getDefaultAppLanguage() {
    Locale defaultLocal = WwUtil.getDefaultLocale();
    String lan = defaultLocal.getLanguage();
    String country = defaultLocal.getCountry();
    String script = defaultLocal.getScript();

    if (lan == null) {
      return Locale.SIMPLIFIED_CHINESE;
    } else if(lan.toLowerCase().equals("zh")){
      // zh_CN with script Hans or no script is simplified; any other country, including none as in
      // plain "zh", or zh_CN with a script such as Hant, is traditional.
      if (country != null && (!country.equals("CN")
          || !"Hans".equals(script) && !script.equals(""))) {
        return Locale.TRADITIONAL_CHINESE;
      } else {
        return Locale.SIMPLIFIED_CHINESE;
      }
    } else {
      return Locale.ENGLISH;
    }
  }

  /**
   * 是否为英文本地化
   */
  public static boolean isSystemEnglishLocal() {
    ConfigFactory.getInstance();
    // A configured language, even English, makes this false; only an unset one defers to the
    // device locale.
    if (StringUtil.isNullOrEmpty(ConfigFactory.getLanguage())) {
      Locale locale = getDefaultAppLanguage();
      return Locale.ENGLISH.equals(locale);
    } else {
      return false;
    }
  }

  /**
   * 获取服务器语言字符串
   */
  public static String getWebLanguageString() {
    if (Locale.ENGLISH.equals(getAppLanguage())) {
      return "en";
    } else if (Locale.SIMPLIFIED_CHINESE.equals(getAppLanguage())) {
      return "zh";
    } else if (Locale.TRADITIONAL_CHINESE.equals(getAppLanguage())) {
      return "zh_HK";
    } else {
      return "zh";
    }
  }

  public static boolean isSupportLanguage() {
    return WwUtil.IWWUTIL_DELEGATE.ww255MultiLanguage();
  }

  public static boolean isSupportLanguageForWeCrm() {
    // This is false only for a custom package with no language list, and then the UI language is
    // fixed to simplified Chinese.
    return (!WwUtil.IS_CUSTOM_PACKAGE || !TextUtils.isEmpty(WwUtil.LANGUAGES));
  }

  public static boolean isHideServerSetting() {
    return WwUtil.HIDE_SERVER_SETTING;
  }

}
