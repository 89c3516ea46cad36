package com.tencent.wework.common;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.Patterns;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidateHelper {
    /**
     * Compiled patterns are cached by regex source text; they are filled on first use and never
     * evicted.
     */
    private static Map<String, Pattern> sRegexMap = new HashMap();

    private static boolean regexCheckValue(String str, String str2) {
        if (str2 == null) {
            return false;
        }
        Pattern pattern = sRegexMap.get(str);
        if (pattern == null) {
            pattern = Pattern.compile(str);
            sRegexMap.put(str, pattern);
        }
        return pattern.matcher(str2).find();
    }

    /**
     * Stricter than regexCheckValue: the first match, trimmed, must equal the whole trimmed input.
     * With pattern "a+", " aa " passes while "aab" fails.
     */
    private static boolean regexEqualsValue(String str, String str2) {
        if (str2 == null) {
            return false;
        }
        Pattern pattern = sRegexMap.get(str);
        if (pattern == null) {
            pattern = Pattern.compile(str);
            sRegexMap.put(str, pattern);
        }
        Matcher matcher = pattern.matcher(str2);
        if (matcher.find()) {
            return str2.trim().equals(matcher.group().trim());
        }
        return false;
    }

    /**
     * Null, empty or whitespace-only input is rejected before any regex runs.
     */
    public static boolean validateEmail(String str) {
        return !TextUtil.isNullOrEmptyWithTrim(str) && regexEqualsValue(Patterns.EMAIL_ADDRESS.toString(), str);
    }
}
