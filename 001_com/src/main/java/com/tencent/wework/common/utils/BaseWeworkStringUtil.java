/*
 * Formatting helpers that turn weekdays, counts, amounts and text into display strings or spans,
 * fetching localized strings and drawables through WwUtil. formatCount(int, int) delegates to the
 * four-argument version with no prefix and a resource suffix. The formatAmount overloads all end
 * in one DecimalFormat-based method. No method keeps state.
 */
package com.tencent.wework.common.utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.tencent.android.support.view.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.views.CenterAlignImageSpan;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public class BaseWeworkStringUtil {
    // 0-6 对应周日到周六的文字，其他值返回空串
    public static String getDayStr(int day) {
        String dayStr = "";
        switch (day) {
            case 0:
                dayStr = WwUtil.getString(com.tencent.android.support.view.R.string.attendance_sunday_zhou_ri);
                break;
            case 1:
                dayStr = WwUtil.getString(com.tencent.android.support.view.R.string.attendance_monday_zhou_yi);
                break;
            case 2:
                dayStr = WwUtil.getString(com.tencent.android.support.view.R.string.attendance_tuesday_zhou_er);
                break;
            case 3:
                dayStr = WwUtil.getString(com.tencent.android.support.view.R.string.attendance_wednesday_zhou_san);
                break;
            case 4:
                dayStr = WwUtil.getString(com.tencent.android.support.view.R.string.attendance_thursday_zhou_si);
                break;
            case 5:
                dayStr = WwUtil.getString(com.tencent.android.support.view.R.string.attendance_friday_zhou_wu);
                break;
            case 6:
                dayStr = WwUtil.getString(com.tencent.android.support.view.R.string.attendance_saturday_zhou_liu);
                break;
        }
        return dayStr;
    }

    /**
     * 字符串按GBK编码超过指定字节数时截断并追加省略号
     *
     * @throws UnsupportedEncodingException
     */
    public static String getEllopticalName(String name, int maxBytes) throws UnsupportedEncodingException {
        // Length is measured in GBK bytes, where each Chinese character takes two bytes, so
        // maxBytes is a byte budget rather than a character count. A null name throws
        // NullPointerException. The cut itself is delegated to StringUtil.subStr with maxBytes.
        byte[] bytes = name.getBytes("GBK");
        if (bytes.length > maxBytes) {
            String subStr = StringUtil.subStr(name, maxBytes);
            StringBuffer tmp = new StringBuffer();
            tmp.append(subStr).append(WwUtil.getString(com.tencent.android.support.view.R.string.common_ellipsis_mark));
            return tmp.toString();
        }
        return name;
    }

    /**
     * 用居中对齐的图片span覆盖整段文字
     *
     * @param imageSpan 图片资源id
     * @param body      body
     * @return CharSequence
     */
    public static CharSequence getVerticalImageSpannableString(int imageSpan, CharSequence body) {
        // A resource id below 1, or null or empty text, returns an empty string instead of a span.
        if (imageSpan < 1 || TextUtils.isEmpty(body)) {
            return "";
        }
        Drawable pngDrawable = WwUtil.getDrawable(imageSpan);
        // An ImageSpan draws its drawable within its bounds, so the bounds are set to the
        // drawable's minimum size before wrapping.
        pngDrawable.setBounds(0, 0, pngDrawable.getMinimumWidth(), pngDrawable.getMinimumHeight());
        CenterAlignImageSpan span = new CenterAlignImageSpan(pngDrawable);
        SpannableString ss = new SpannableString(body);
        // The single image span covers every character, so the whole body displays as the image.
        ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 格式化未读消息数
     */
    public static String formatCount(int count, int max) {
        return formatCount(count, max, null, WwUtil.getString(R.string.max_unread_more));
    }

    /**
     * 格式化金额数量格式：保留两位小数,小数点后补零,默认带有千分位(,)
     */
    public static String formatAmount(double amount, boolean isNeedThousandkcomma) {
        // The pattern gives grouping and exactly two decimals. For example, 1234.5 becomes
        // 1,234.50, or 1234.50 without commas, and 0.5 becomes 0.50.
        DecimalFormat formater = new DecimalFormat("#,##0.00");
        String str = formater.format(amount);
        return isNeedThousandkcomma ? str : str.replace(",", "");
    }

    public static String formatAmount(double amount) {
        return formatAmount(amount, true);
    }

    public static String formatAmount(float amount) {
        return formatAmount((double) amount);
    }

    /**
     * 格式化未读消息数：超过最大值时显示最大值加上后缀，例如最大值 12、后缀 + 时显示 12+
     *
     * @param count  数量，为0时返回空串
     * @param max    最大显示值
     * @param prefix 前缀
     * @param more   超过最大值时的后缀
     */
    public static String formatCount(int count, int max, String prefix, String more) {
        // Zero returns an empty string even when a prefix is given. A negative count not above max
        // yields only the prefix, or an empty string without one. Example: count 120, max 99 and
        // more "+" give 99+, while count 7 gives 7.
        if (count == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (prefix != null) {
            sb.append(prefix);
        }
        if (count > max) {
            sb.append(max);
            if (more != null) {
                sb.append(more);
            }
        } else if (count > 0) {
            sb.append(count);
        }
        return sb.toString();
    }

    /**
     * 给字符串上色
     *
     * @param text 文字内容
     * @param foregroundColor 字体颜色
     *
     * @return 返回上色后的字体
     */
    public static CharSequence getColorText(CharSequence text, int foregroundColor) {
        // Colors the whole text, from index 0 to StringUtil.getLength(text).
        return TextUtil.foregroundColorForText(text, 0, StringUtil.getLength(text), foregroundColor);
    }
}
