/*
 * Static helpers that turn counts, names, phone numbers, weekday names and bracketed expression
 * codes into display strings or spanned text for Android views. Several of them build a
 * SpannableString and attach a custom span that draws an image over its characters. Weekday names
 * map to 0 for Sunday through 6 for Saturday by matching localized string resources, and
 * getDayOfWeekText and getDayStr map numbers back to names. azCompare orders names by an
 * upper-cased pinyin key that it gets from PinYinMatch.
 */
package com.tencent.wework.common.utils;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.tccsync.PinYinMatch;
import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.model.ExpressionImageSpan;
import com.tencent.wework.common.model.IConfigurableTextView;
import com.tencent.wework.common.model.TextImageSpan;
import com.tencent.wework.common.model.TextSpan;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.msg.model.ExpressionManager;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicReference;

public class WeworkStringUtil {

    private final static String TAG = "WeworkStringUtil";

    /**
     * Uses no prefix and the max_unread_more resource as the suffix, so a count of 120 with
     * maxCount 99 gives "99" followed by that suffix.
     */
    public static String formatCount(int count, int maxCount) {
        return formatCount(count, maxCount, null, WwUtil.getString(R.string.max_unread_more));
    }

    public static String formatCount(int count, int maxCount, String prefix, String suffix) {
        // Zero gives an empty string even when a prefix is given. A negative count passes through
        // and gives only the prefix, because neither branch below appends anything for it.
        if (count == 0) {
            return "";
        }

        final StringBuilder stringBuilder = new StringBuilder();

        if (prefix != null) {
            stringBuilder.append(prefix);
        }

        // Above the cap, the cap is shown instead of the count: count 150, maxCount 99 and prefix
        // "+" give "+99" followed by the suffix.
        if (count > maxCount) {
            stringBuilder.append(maxCount);
            if (suffix != null) {
                stringBuilder.append(suffix);
            }
        } else if (count > 0) {
            stringBuilder.append(count);
        }

        return stringBuilder.toString();
    }

    public static CharSequence getTextImageString(int count, float textSize) {
        // A count below one gives empty text. Otherwise the span covers every placeholder
        // character, so the TextImageSpan is drawn at the rounded text size in their place.
        if (count < 1) {
            return "";
        }

        TextImageSpan span = new TextImageSpan(WwUtil.APPLICATION_CONTEXT, count, Math.round(textSize));
        // The placeholder text is only there to be covered by the span, and its length sets the
        // span's range.
        SpannableString spannableString = new SpannableString("TEST");
        spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static CharSequence getTextImageString(Drawable drawable, float textSize) {
        Log.d("WeworkStringUtil", "getTextImageString " + drawable + ", " + textSize);
        // The text size is truncated to an int for the bitmap edge but passed to TextImageSpan as
        // a float, so 15.7 scales the drawable to 15x15.
        return TextImageSpan.getTextImageString(resize(drawable, (int) textSize), textSize);
    }

    private static Drawable resize(Drawable image, int size) {
        if (image == null) {
            return image;
        }

        // The drawable must be a BitmapDrawable, since the cast throws ClassCastException for any
        // other type. It is scaled to a square without filtering, so the aspect ratio is lost.
        Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) image).getBitmap(), size, size, false);
        return new BitmapDrawable(WwUtil.getResource(), bitmap);
    }

    public static CharSequence getTextSpannableString(CharSequence charSequence, CharSequence textSpan, Paint paint) {
        // The textSpan string is drawn with paint into a bitmap that covers the whole of
        // charSequence. An empty textSpan gives empty text whatever charSequence holds.
        if (TextUtils.isEmpty(textSpan)) {
            return "";
        }

        Bitmap bitmap = ImageUtils.createTextBitmap(textSpan.toString(), paint);
        TextSpan span = new TextSpan(WwUtil.APPLICATION_CONTEXT, bitmap);

        SpannableString spannableString = new SpannableString(charSequence);
        spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * 获取省略号显示的名字
     */
    public static String getEllopticalName(String name, int maxLengthByte40) throws UnsupportedEncodingException {
        //两个字母相当于现有的一个汉字；
        int nameLength = name.getBytes("GBK").length;
        // Length is counted in GBK bytes, so each Chinese character counts 2 and each ASCII letter
        // 1. With a limit of 40, a 25-character Chinese name (50 bytes) is passed to
        // StringUtil.subStr and the ellipsis mark is appended. A null name throws before this
        // point.
        if (nameLength > maxLengthByte40) {
            String newName = StringUtil.subStr(name, maxLengthByte40);
            StringBuffer namebBuffer = new StringBuffer().append(newName).append(WwUtil.getString(R.string.common_ellipsis_mark));
            return namebBuffer.toString();
        } else {
            return name;
        }
    }

    /**
     * Each day accepts several localized spellings: four for Sunday and two for each other day. A
     * string that matches none of them falls through to 0, the same value as Sunday. A null
     * argument throws NullPointerException at the first equals.
     */
    public static int getDayOfWeek(String dayOfWeek) {
        if (dayOfWeek.equals(WwUtil.getString(R.string.attendance_sunday))
                || dayOfWeek.equals(WwUtil.getString(R.string.attendance_sunday_xing_qi_tian))
                || dayOfWeek.equals(WwUtil.getString(R.string.attendance_sunday_zhou_ri))
                || dayOfWeek.equals(WwUtil.getString(R.string.attendance_sunday_zhou_tian))) {
            return 0;
        }

        if (dayOfWeek.equals(WwUtil.getString(R.string.attendance_monday))
                || dayOfWeek.equals(WwUtil.getString(R.string.attendance_monday_zhou_yi))) {
            return 1;
        }

        if (dayOfWeek.equals(WwUtil.getString(R.string.attendance_tuesday))
                || dayOfWeek.equals(WwUtil.getString(R.string.attendance_tuesday_zhou_er))) {
            return 2;
        }

        if (dayOfWeek.equals(WwUtil.getString(R.string.attendance_wednesday))
                || dayOfWeek.equals(WwUtil.getString(R.string.attendance_wednesday_zhou_san))) {
            return 3;
        }

        if (dayOfWeek.equals(WwUtil.getString(R.string.attendance_thursday))
                || dayOfWeek.equals(WwUtil.getString(R.string.attendance_thursday_zhou_si))) {
            return 4;
        }

        if (dayOfWeek.equals(WwUtil.getString(R.string.attendance_friday))
                || dayOfWeek.equals(WwUtil.getString(R.string.attendance_friday_zhou_wu))) {
            return 5;
        }

        if (dayOfWeek.equals(WwUtil.getString(R.string.attendance_saturday))
                || dayOfWeek.equals(WwUtil.getString(R.string.attendance_saturday_zhou_liu))) {
            return 6;
        }

        return 0;

    }

    public static String getDayOfWeekText(int day) {
        if (day < 0) {
            return WwUtil.getString(R.string.unknown);
        }

        // Negative values are handled above, so the remainder is 0 to 6. For example, 9 gives 2
        // (Tuesday) and 7 gives 0 (Sunday).
        int weekDay = day % 7;

        switch (weekDay) {
            case 0:
            case 7:
                return WwUtil.getString(R.string.attendance_sunday);

            case 1:
                return WwUtil.getString(R.string.attendance_monday);

            case 2:
                return WwUtil.getString(R.string.attendance_tuesday);

            case 3:
                return WwUtil.getString(R.string.attendance_wednesday);

            case 4:
                return WwUtil.getString(R.string.attendance_thursday);

            case 5:
                return WwUtil.getString(R.string.attendance_friday);

            case 6:
                return WwUtil.getString(R.string.attendance_saturday);

            default:
                return "";
        }
    }

    /**
     * *号显示手机号码
     */
    public static String getMaskedPhoneNumber(String countryCode, String phoneNumber) {
        // A null or empty number gives an empty string even when a country code is given.
        if (StringUtil.isNullOrEmpty(phoneNumber)) {
            return "";
        }

        StringBuilder tempBuilder = new StringBuilder();
        int hidenDigits = 0;
        // Every character except the last four becomes an asterisk, so "13812345678" becomes seven
        // asterisks followed by "5678". A number of four or fewer characters stays unmasked,
        // because length - 4 is then not positive.
        for (int i = 0; i < phoneNumber.length(); i++) {
            if (hidenDigits < phoneNumber.length() - 4) {
                tempBuilder.append("*");
                hidenDigits++;
            } else {
                tempBuilder.append(phoneNumber.charAt(i));
            }
        }

        // With a country code, the masked number is inserted into the
        // common_format_internationnal_mobile format string, with the code as the first argument.
        if (!StringUtil.isNullOrEmpty(countryCode)) {
            return WwUtil.getString(R.string.common_format_internationnal_mobile, countryCode, tempBuilder.toString());
        } else {
            return tempBuilder.toString();
        }
    }


    /*
     * 表情替换
     */
    public static void formatExpressionText(final Spannable text, @NonNull final ConfigurableTextView textView) {
        // The view's own text size is the base for scaling the expression images.
        formatExpressionText(text, textView.getTextSize(), textView);
    }

    public static void formatExpressionText(final Spannable text, float textSize, @NonNull final IConfigurableTextView textView) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Expression spans from an earlier pass are removed first, so running this again on the
        // same Spannable does not stack spans.
        StringUtil.removeSpans(text, ExpressionImageSpan.class);

        int searchStart = 0, textLength = text.length();
        int lastEndIndex = 0;

        // Scans from left to right for "[...]" tokens and looks up each one, brackets included, in
        // ExpressionManager. A known token gets an image span sized at the view's scale rate times
        // textSize, rounded.
        while (WwUtil.isInRange(0L, text.length(), searchStart) && WwUtil.isInRange(0L, text.length(), lastEndIndex)) {
            // The search resumes at the last ']' found, so each '[' is looked for at or after the
            // end of the previous token.
            searchStart = TextUtils.indexOf(text, '[', lastEndIndex, textLength);
            if (!WwUtil.isInRange(0L, text.length(), searchStart)) {
                break;
            }

            // With no ']' after the '[', indexOf returns -1 and the loop condition ends the scan.
            // For "[smile]", '[' at 0 and ']' at 6 give a 7-character token.
            lastEndIndex = TextUtils.indexOf(text, ']', searchStart, textLength);
            if (lastEndIndex > searchStart) {
                CharSequence className = TextUtils.substring(text, searchStart, lastEndIndex + 1);
                if (!TextUtils.isEmpty(className)) {
                    ExpressionImageSpan span = ExpressionManager.getInstance().getExpressionSpan(className, Math.round(textView.getDrawableSpanScalRate() * textSize));
                    if (span != null) {
                        text.setSpan(span, searchStart, searchStart
                                + className.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    public static CharSequence getColorText(CharSequence text, int colorValue) {
        // Colors the whole text, from index 0 to the length that StringUtil reports.
        return TextUtil.foregroundColorForText(text, 0, StringUtil.getLength(text), colorValue);
    }

    private static String getAZCompareValue(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        String value = "";
        // PinYinMatch writes its result into the AtomicReference, which acts as an out parameter.
        // A thrown exception is logged at level 5 and through Log.w, and leaves the key as "".
        AtomicReference<String> stringAtomicReference = new AtomicReference<>();
        try {
            PinYinMatch.getPinyin(name, stringAtomicReference);
        } catch (Exception e) {
            WwLog.log(5, TAG, "getAZCompareValue", e);
            Log.w(TAG, "getAZCompareValue", e);
        }

        if (stringAtomicReference.get() != null) {
            // Upper-casing makes the key comparison case-insensitive.
            value = stringAtomicReference.get().toUpperCase();
        }
        return value;
    }

    /**
     * Order of rules: names without a key come last, then keys that start with an English letter
     * come before other keys, then keys compare lexicographically, so "LI" sorts before "WANG".
     */
    public static int azCompare(String aValue, String bValue) {
        final String aPinying = getAZCompareValue(aValue);
        final String bPinying = getAZCompareValue(bValue);
        // Names with no pinyin key sort after names that have one.
        if (StringUtil.isNullOrEmpty(aPinying)) {
            return StringUtil.isNullOrEmpty(bPinying) ? 0 : 1;
        }

        if (StringUtil.isNullOrEmpty(bPinying)) {
            return -1;
        }

        char aFirstChar = aPinying.length() > 0 ? aPinying.charAt(0) : ' ';
        char bFirstChar = bPinying.length() > 0 ? bPinying.charAt(0) : ' ';
        // Only the first character of each key decides whether it falls in the letter group or the
        // other group.
        if (StringUtil.isEnglishChar(aFirstChar)
                && !StringUtil.isEnglishChar(bFirstChar)) {
            return -1;
        }

        if (!StringUtil.isEnglishChar(aFirstChar)
                && StringUtil.isEnglishChar(bFirstChar)) {
            return 1;
        }

        return aPinying.compareTo(bPinying);
    }

    /**
     * Unlike getDayOfWeekText, this uses the zhou-style resources and applies no modulo, so any
     * value outside 0 to 6 gives "".
     */
    public static String getDayStr(int day) {
        String dayStr = "";
        switch (day) {
            case 0:
                dayStr = WwUtil.getString(R.string.attendance_sunday_zhou_ri);
                break;
            case 1:
                dayStr = WwUtil.getString(R.string.attendance_monday_zhou_yi);
                break;
            case 2:
                dayStr = WwUtil.getString(R.string.attendance_tuesday_zhou_er);
                break;
            case 3:
                dayStr = WwUtil.getString(R.string.attendance_wednesday_zhou_san);
                break;
            case 4:
                dayStr = WwUtil.getString(R.string.attendance_thursday_zhou_si);
                break;
            case 5:
                dayStr = WwUtil.getString(R.string.attendance_friday_zhou_wu);
                break;
            case 6:
                dayStr = WwUtil.getString(R.string.attendance_saturday_zhou_liu);
                break;
            default:
                break;
        }
        return dayStr;
    }
}
