/*
 * Builds text that shows an image at a given width in place of characters. Two constructors pass a
 * drawable resource or a Drawable up to ExpressionImageSpan. Two static helpers return a
 * four-character placeholder string covered entirely by one such span.
 */
package com.tencent.wework.common.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;

import com.tencent.wework.common.utils.WwUtil;

public class TextImageSpan extends ExpressionImageSpan {

    public TextImageSpan(Context context, int drawableRes, int width) {
        super(context, drawableRes, width, 1, width);
    }

    public TextImageSpan(Context context, Drawable d, int width) {
        super(context, d, width, 1, width);
    }

    /**
     * A resource id below 1 returns an empty string. The width is rounded, so 17.5f becomes 18.
     */
    public static CharSequence getTextImageString(int res, float width) {
        if (res < 1) {
            return "";
        }
        TextImageSpan span = new TextImageSpan(WwUtil.APPLICATION_CONTEXT, res, Math.round(width));
        SpannableString spStr = new SpannableString("TEST");
        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start of the span joins it and text
        // inserted at the end does not.
        spStr.setSpan(span, 0, spStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spStr;
    }

    /**
     * A null drawable returns an empty string, matching the resource overload.
     */
    public static CharSequence getTextImageString(Drawable drawable, float width) {
        if (drawable == null) {
            return "";
        }
        TextImageSpan span = new TextImageSpan(WwUtil.APPLICATION_CONTEXT, drawable, Math.round(width));
        SpannableString spStr = new SpannableString("TEST");
        spStr.setSpan(span, 0, spStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spStr;
    }

}
