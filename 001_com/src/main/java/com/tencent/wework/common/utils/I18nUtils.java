package com.tencent.wework.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Texts the server sends in several languages, as a JSON object from language ("zh_CN", "en", ...)
 * to text.
 */
public class I18nUtils {

    /**
     * The text for the language of the device: the entry for language and country, else for the
     * language, else the first one; a name that is no such object is returned as it is.
     */
    public static String getName(String name) {
        if (name == null) {
            return "";
        }
        String trimmed = name.trim();
        if (!trimmed.startsWith("{")) {
            return name;
        }
        try {
            JSONObject names = new JSONObject(trimmed);
            Locale locale = Locale.getDefault();
            String full = locale.getLanguage() + "_" + locale.getCountry();
            if (names.has(full)) {
                return names.optString(full);
            }
            if (names.has(locale.getLanguage())) {
                return names.optString(locale.getLanguage());
            }
            java.util.Iterator<String> keys = names.keys();
            return keys.hasNext() ? names.optString(keys.next()) : "";
        } catch (JSONException e) {
            return name;
        }
    }
}
