/*
 * Plain holder for one language choice: a numeric id, a display name and a Locale, which stays
 * null until it is set.
 */
package com.tencent.wework.setting.model;

import java.util.Locale;

public class LanguageBean {
    public int mLanguageId = 0;
    public String mLanguageName = "";
    public Locale mLocale;
}
