package com.tencent.wework.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Backgrounds with a pressed look made from one drawable or colour: "alpha mode" shows the
 * pressed (and disabled) state half transparent, "dark mode" shows it darkened. The methods are
 * static; {@link #INSTANCE} is for callers written against an object.
 */
public final class DrawableMode {

    public static final DrawableMode INSTANCE = new DrawableMode();

    private static final int PRESSED_ALPHA = 0x80;
    private static final int DISABLED_ALPHA = 0x4d;
    /** Black at 10%, laid over the pressed state in dark mode. */
    private static final int DARK_OVERLAY = 0x1a000000;

    private DrawableMode() {
    }

    public static Drawable createBgDrawableWithAlphaMode(Context context, @DrawableRes int drawableRes) {
        Drawable normal = load(context, drawableRes);
        Drawable pressed = load(context, drawableRes);
        Drawable disabled = load(context, drawableRes);
        if (normal == null) {
            return null;
        }
        pressed.setAlpha(PRESSED_ALPHA);
        disabled.setAlpha(DISABLED_ALPHA);
        return states(normal, pressed, disabled);
    }

    public static Drawable createBgDrawableWithDarkMode(Context context, @DrawableRes int drawableRes) {
        Drawable normal = load(context, drawableRes);
        Drawable pressed = load(context, drawableRes);
        Drawable disabled = load(context, drawableRes);
        if (normal == null) {
            return null;
        }
        pressed.setColorFilter(DARK_OVERLAY, PorterDuff.Mode.SRC_ATOP);
        disabled.setAlpha(DISABLED_ALPHA);
        return states(normal, pressed, disabled);
    }

    public static Drawable createBgColorWithDarkMode(Context context, @ColorInt int color) {
        ColorDrawable normal = new ColorDrawable(color);
        ColorDrawable pressed = new ColorDrawable(blend(color, DARK_OVERLAY));
        ColorDrawable disabled = new ColorDrawable(color);
        disabled.setAlpha(DISABLED_ALPHA);
        return states(normal, pressed, disabled);
    }

    private static Drawable load(Context context, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        return drawable == null ? null : drawable.mutate();
    }

    private static StateListDrawable states(Drawable normal, Drawable pressed, Drawable disabled) {
        StateListDrawable list = new StateListDrawable();
        list.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        list.addState(new int[]{android.R.attr.state_pressed}, pressed);
        list.addState(new int[]{android.R.attr.state_selected}, pressed);
        list.addState(new int[]{}, normal);
        return list;
    }

    /** The colour seen when the overlay (with its alpha) is drawn over the base. */
    private static int blend(int base, int overlay) {
        float a = Color.alpha(overlay) / 255f;
        int r = Math.round(Color.red(base) * (1 - a) + Color.red(overlay) * a);
        int g = Math.round(Color.green(base) * (1 - a) + Color.green(overlay) * a);
        int b = Math.round(Color.blue(base) * (1 - a) + Color.blue(overlay) * a);
        return Color.argb(Color.alpha(base), r, g, b);
    }
}
