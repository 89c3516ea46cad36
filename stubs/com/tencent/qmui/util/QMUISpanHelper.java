package com.tencent.qmui.util;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * Stand-in for the QMUI kit's span helper.
 */
public class QMUISpanHelper {

    /**
     * The text with the icon on its left (or right) side, the spacing in pixels between them. The
     * icon is drawn at its intrinsic size, centred on the text.
     */
    public static CharSequence generateSideIconText(boolean iconLeft, int spacing, CharSequence text, Drawable icon) {
        if (icon == null) {
            return text;
        }
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        String placeholder = "[icon]";
        SpannableString result;
        int iconStart;
        if (iconLeft) {
            result = new SpannableString(placeholder + text);
            iconStart = 0;
        } else {
            result = new SpannableString(text + placeholder);
            iconStart = text.length();
        }
        int marginLeft = iconLeft ? 0 : spacing;
        int marginRight = iconLeft ? spacing : 0;
        result.setSpan(new SideIconSpan(icon, marginLeft, marginRight), iconStart, iconStart + placeholder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /** An icon centred on the text line, with space on its sides. */
    private static class SideIconSpan extends ImageSpan {
        private final int marginLeft;
        private final int marginRight;

        SideIconSpan(Drawable drawable, int marginLeft, int marginRight) {
            super(drawable);
            this.marginLeft = marginLeft;
            this.marginRight = marginRight;
        }

        @Override
        public int getSize(android.graphics.Paint paint, CharSequence text, int start, int end,
                android.graphics.Paint.FontMetricsInt fm) {
            return marginLeft + getDrawable().getBounds().right + marginRight;
        }

        @Override
        public void draw(android.graphics.Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                int bottom, android.graphics.Paint paint) {
            Drawable drawable = getDrawable();
            canvas.save();
            int transY = top + (bottom - top - drawable.getBounds().bottom) / 2;
            canvas.translate(x + marginLeft, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
