package com.tencent.tccsync;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for the contact sync library's pinyin matcher, on pinyin4j: Chinese characters become
 * their pinyin, lower case without tones (the first reading for a sort key, every reading for a
 * match); other characters stay as they are. A search pattern matches a name by its characters,
 * their full pinyin or their pinyin initials.
 */
public class PinYinMatch {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** The pinyin of the text, e.g. "张三a" gives "zhangsana"; null for null. */
    public static String getPinyin(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder pinyin = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            pinyin.append(pinyinsOf(text.charAt(i))[0]);
        }
        return pinyin.toString();
    }

    /** Puts the pinyin of the text into out; returns 0, or -1 for null text. */
    public static int getPinyin(String text, AtomicReference<String> out) {
        String pinyin = getPinyin(text);
        out.set(pinyin);
        return pinyin == null ? -1 : 0;
    }

    /**
     * Whether the pattern matches part of the text: as written (ignoring case), or character by
     * character by full pinyin or pinyin initial of any of its readings. On a match, begin and
     * length get the matched characters of the text.
     */
    public static boolean pinyinMatch(String text, String pattern, AtomicInteger begin, AtomicInteger length) {
        if (text == null || pattern == null || pattern.length() == 0) {
            return false;
        }
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerPattern = pattern.toLowerCase(Locale.ROOT);
        int index = lowerText.indexOf(lowerPattern);
        if (index >= 0) {
            begin.set(index);
            length.set(pattern.length());
            return true;
        }
        String[][] pinyins = new String[text.length()][];
        for (int i = 0; i < text.length(); i++) {
            pinyins[i] = pinyinsOf(lowerText.charAt(i));
        }
        for (int start = 0; start < text.length(); start++) {
            int end = matchFrom(pinyins, start, lowerPattern, 0);
            if (end > start) {
                begin.set(start);
                length.set(end - start);
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the digits of the pattern appear in the phone number, ignoring spaces, dashes and
     * other separators in the number. On a match, begin and length get the matched digits in the
     * number without its separators, so the length is the pattern's.
     */
    public static boolean telNumStrMatch(String number, String pattern, AtomicInteger begin, AtomicInteger length) {
        if (number == null || pattern == null || pattern.length() == 0) {
            return false;
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '+' || c == '*' || c == '#') {
                digits.append(c);
            }
        }
        int index = digits.indexOf(pattern);
        if (index < 0) {
            return false;
        }
        begin.set(index);
        length.set(pattern.length());
        return true;
    }

    /**
     * Matches the rest of the pattern from the character at start on; returns the index after
     * the last character used when the whole pattern is used up, else -1.
     */
    private static int matchFrom(String[][] pinyins, int start, String pattern, int offset) {
        if (offset == pattern.length()) {
            return start;
        }
        if (start >= pinyins.length) {
            return -1;
        }
        String rest = pattern.substring(offset);
        for (String pinyin : pinyins[start]) {
            if (pinyin.isEmpty()) {
                continue;
            }
            if (rest.startsWith(pinyin)) {
                int end = matchFrom(pinyins, start + 1, pattern, offset + pinyin.length());
                if (end >= 0) {
                    return end;
                }
            }
            if (pinyin.length() > 1 && pinyin.startsWith(rest)) {
                return start + 1;
            }
            if (pinyin.charAt(0) == rest.charAt(0)) {
                int end = matchFrom(pinyins, start + 1, pattern, offset + 1);
                if (end >= 0) {
                    return end;
                }
            }
        }
        return -1;
    }

    /** Every reading of a Chinese character, each once, the first first; else the character. */
    private static String[] pinyinsOf(char c) {
        if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
            try {
                String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                if (pinyins != null && pinyins.length > 0) {
                    return new LinkedHashSet<>(Arrays.asList(pinyins)).toArray(new String[0]);
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // fall through to the character itself
            }
        }
        return new String[] {String.valueOf(c)};
    }
}
