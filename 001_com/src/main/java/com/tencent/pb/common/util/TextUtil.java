package com.tencent.pb.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.tencent.wework.common.utils.WwUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Text helpers of the phone-book and call parts.
 */
public class TextUtil {

    private static final String ELLIPSIS = "...";

    public static boolean isNullOrEmptyWithTrim(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isNullOrEmptyWithoutTrim(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean equalsString(String str1, String str2) {
        return TextUtils.equals(str1, str2);
    }

    public static String newUTF8String(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The text cut to maxLength characters with "..." appended when it was longer. */
    public static String toEndWithEllipsis(CharSequence text, int maxLength) {
        if (text == null) {
            return "";
        }
        String str = text.toString();
        return str.length() <= maxLength ? str : str.substring(0, Math.max(0, maxLength)) + ELLIPSIS;
    }

    /** The plain characters of the text, without spans and without leading and trailing whitespace. */
    public static String trimSpan(CharSequence text) {
        return text == null ? "" : text.toString().trim();
    }

    /** Counts a Chinese (non-ASCII) character as two and any other as one. */
    public static int getChineseLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) > 0x7f ? 2 : 1;
        }
        return length;
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** True when every string of the array is among the held strings. */
    public static boolean containsStringArray(String[] held, String[] wanted) {
        if (wanted == null || wanted.length == 0) {
            return true;
        }
        if (held == null) {
            return false;
        }
        Set<String> set = new HashSet<>(Arrays.asList(held));
        for (String str : wanted) {
            if (!set.contains(str)) {
                return false;
            }
        }
        return true;
    }

    /** Every occurrence of target in the text replaced by replacement, the spans of the rest kept. */
    public static CharSequence replace(CharSequence text, String target, CharSequence replacement) {
        if (text == null || TextUtils.isEmpty(target) || replacement == null) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int index = TextUtils.indexOf(builder, target);
        while (index >= 0) {
            builder.replace(index, index + target.length(), replacement);
            index = TextUtils.indexOf(builder, target, index + replacement.length());
        }
        return builder;
    }

    public static CharSequence foregroundColorForText(CharSequence text, int start, int end, int color) {
        if (text == null) {
            return "";
        }
        SpannableString ss = new SpannableString(text);
        int from = Math.max(0, Math.min(start, ss.length()));
        int to = Math.max(from, Math.min(end, ss.length()));
        ss.setSpan(new ForegroundColorSpan(color), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /** The text followed by the suffix drawn in the colour at sizeRate of the text size. */
    public static CharSequence getColoredSpannableString(CharSequence text, CharSequence suffix, int color, float sizeRate) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (!TextUtils.isEmpty(suffix)) {
            int start = builder.length();
            builder.append(suffix);
            builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new RelativeSizeSpan(sizeRate), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static void setClipBoard(CharSequence text) {
        ClipboardManager cm = (ClipboardManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text == null ? "" : text));
        }
    }
}
