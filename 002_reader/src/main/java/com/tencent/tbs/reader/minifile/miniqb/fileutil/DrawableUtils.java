/*
 * Converts dp to pixels and builds state drawables and color lists for pressed, focused and
 * default looks. dpToPx caches the screen density in a static field the first time it receives a
 * context. The state builders add entries in a fixed order because StateListDrawable and
 * ColorStateList use the first entry whose states all match.
 */
package com.tencent.tbs.reader.minifile.miniqb.fileutil;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import com.tencent.tbs.reader.core.layout.ResourceManager;

public class DrawableUtils
{
    /**
     * A value of -1 marks the density as not yet read; once it is set, it is never refreshed.
     */
    private static float density = -1.0f;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, density 1.5 and
     * 3dp give 4.5 + 0.5 = 5. Until some call passes a non-null context, it returns 0.
     */
    public static int dpToPx(float dpValue, Context context)
    {
        if (-1.0f == density && null != context)
        {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            density = displayMetrics.density;
        }

        if (-1.0f != density)
            return (int) (density * dpValue + 0.5);
        else
            return 0;
    }

    /**
     * Each id is looked up through ResourceManager, and a null id leaves that state's drawable
     * null. Because the first match wins, an enabled and focused view shows the disabledId
     * drawable even when pressed. The empty state set at the end catches every remaining state
     * with the normal drawable.
     */
    public static StateListDrawable createResourceStateDrawable(String normalId, String pressedId, String disabledId)
    {
        StateListDrawable drawable = new StateListDrawable();
        Drawable daNormal = (null == normalId ? null : ResourceManager.getDrawable(normalId));
        Drawable daPressed = (null == pressedId ? null : ResourceManager.getDrawable(pressedId));
        Drawable daDisabled = (null == disabledId ? null : ResourceManager.getDrawable(disabledId));
        drawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, daDisabled);
        drawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, daPressed);
        drawable.addState(new int[] { android.R.attr.state_focused }, daDisabled);
        drawable.addState(new int[] { android.R.attr.state_pressed }, daPressed);
        drawable.addState(new int[] { android.R.attr.state_enabled }, daNormal);
        drawable.addState(new int[] {}, daNormal);
        return drawable;
    }

    /**
     * Uses the same state order as createResourceStateDrawable, with solid colors instead of
     * resources.
     */
    public static StateListDrawable createColorStateDrawable(int colorNormal, int colorPressed, int colorDisabled)
    {
        StateListDrawable drawable = new StateListDrawable();
        ColorDrawable daNormal = new ColorDrawable(colorNormal);
        ColorDrawable daPressed = new ColorDrawable(colorPressed);
        ColorDrawable daDisabled = new ColorDrawable(colorDisabled);
        drawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, daDisabled);
        drawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, daPressed);
        drawable.addState(new int[] { android.R.attr.state_focused }, daDisabled);
        drawable.addState(new int[] { android.R.attr.state_pressed }, daPressed);
        drawable.addState(new int[] { android.R.attr.state_enabled }, daNormal);
        drawable.addState(new int[] {}, daNormal);

        return drawable;
    }

    public static ColorStateList createColorStateList(int normal, int pressed, int disabled, int unFocusColor)
    {
        // Colors pair with states by index. Tracing first-match: pressed and enabled gives
        // pressed; enabled and focused gives disabled; enabled alone gives normal; focused but not
        // enabled gives disabled; a view that is not enabled but whose window has focus gives
        // unFocusColor; anything else gives normal.
        int[] colors = new int[] { pressed, disabled, normal, disabled, unFocusColor, normal };
        int[][] states = new int[6][];
        states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
        states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
        states[2] = new int[] { android.R.attr.state_enabled };
        states[3] = new int[] { android.R.attr.state_focused };
        states[4] = new int[] { android.R.attr.state_window_focused };
        states[5] = new int[] {};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }
}
