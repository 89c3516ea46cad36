// Stand-in for the mini-program runtime's language setting, kept in the given preferences.
package com.tencent.mm.sdk.platformtools;

import android.content.Context;
import android.content.SharedPreferences;

public final class LocaleUtil {
    public static final String LANGUAGE_KEY = "language_key";

    private LocaleUtil() {
    }

    public static void saveApplicationLanguage(SharedPreferences preferences, Context context, String language) {
        preferences.edit().putString(LANGUAGE_KEY, language).commit();
    }
}
