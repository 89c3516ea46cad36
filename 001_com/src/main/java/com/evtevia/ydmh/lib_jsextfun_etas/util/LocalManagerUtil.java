/*
 * Maps the device's default locale to one of three language choices, falling back to simplified
 * Chinese.
 */
package com.evtevia.ydmh.lib_jsextfun_etas.util;

import java.util.Locale;

public class LocalManagerUtil {

    /**
     * 获取系统当前语言
     */
    public static LanguageEnum getSysLanguage() {
        LanguageEnum languageEnum;
        String lang = Locale.getDefault().getLanguage();
        switch (lang) {
            // Chinese splits on country: only CN gives CN, so zh with TW or with no country yields
            // FT.
            case "zh":
                if ("CN".equals(Locale.getDefault().getCountry())) {
                    languageEnum = LanguageEnum.CN;
                } else {
                    languageEnum = LanguageEnum.FT;
                }
                break;
            case "en":
                languageEnum = LanguageEnum.EN;
                break;
            // Any other language, such as fr, also yields CN.
            default:
                languageEnum = LanguageEnum.CN;
                break;
        }
        return languageEnum;
    }

    public enum LanguageEnum {
        CN,  //中文简体
        FT,  //繁体
        EN,  //英文
    }

}
