/*
 * Tints the drawable set from XML by view state, using colours read from the ImageTintStyle
 * attributes. The chosen colour is held in a ColorStateList and applied through DrawableCompat.
 * Pressed and disabled colours can instead be derived from the base colour plus an alpha, and any
 * colour left unset falls back to the base colour. This runs once, in the constructor, so a
 * drawable set later is not tinted by this code.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.veltevio.wxwork.R;

/**
 * @see ImageView
 * @see DrawableCompat
 */
public class ImageTintView extends ImageView {

    public ImageTintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise(attrs);
    }

    private void initialise(AttributeSet attrs) {
        int color = 0;
        int colorPressed = 0;
        int colorDisabled = 0;
        int colorSelected = 0;

        TypedArray a = null;

        try {
            a = getContext().obtainStyledAttributes(attrs, R.styleable.ImageTintStyle);

            if (a != null) {
                color = a.getColor(0, 0);
                colorPressed = a.getColor(3, 0);
                colorDisabled = a.getColor(1, 0);
                colorSelected = a.getColor(5, 0);

                // An alpha above 0 overrides the matching explicit colour. For example,
                // pressedAlpha 0.5 gives alpha (int)(255 * 0.5) = 127 with the base colour's red,
                // green and blue.
                float pressedAlpha = a.getFloat(4, 0.0f);
                float disabledAlpha = a.getFloat(2, 0.0f);

                // Start thorny code for using alpha values for our other colors if
                // we're
                // not being passed them explicitly.
                if (pressedAlpha > 0.0f) {
                    colorPressed = Color.argb((int) (255.0f * pressedAlpha), Color.red(color),
                            Color.green(color), Color.blue(color));
                }

                if (disabledAlpha > 0.0f) {
                    colorDisabled = Color.argb((int) (255.0f * disabledAlpha), Color.red(color),
                            Color.green(color), Color.blue(color));
                }
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even if reading an attribute
            // throws.
            if (a != null) {
                a.recycle();
            }
        }

        // Or regular colors if we're lacking any
        colorPressed = colorPressed != 0 ? colorPressed : color;
        colorDisabled = colorDisabled != 0 ? colorDisabled : color;
        colorSelected = colorSelected != 0 ? colorSelected : color;

        // A value of 0 means unset throughout, so a base colour of 0 leaves the drawable untinted.
        if (color != 0) {
            // ColorStateList returns the first state set that matches, in this order: pressed
            // while enabled, then selected, then enabled, and finally the empty set, which matches
            // everything left and so gives the disabled colour. A view that is pressed, enabled
            // and selected therefore shows the pressed colour.
            int[] states = {colorPressed, colorSelected, color, colorDisabled};
            int[][] events = new int[4][];
            events[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
            events[1] = new int[]{android.R.attr.state_selected};
            events[2] = new int[]{android.R.attr.state_enabled};
            events[3] = new int[]{};
            ColorStateList colorList = new ColorStateList(events, states);

            StateListDrawable slDrawable = new StateListDrawable();
            // Every state holds the same drawable from getDrawable(), so only the tint differs
            // between states.
            slDrawable.addState(events[0], getDrawable());
            slDrawable.addState(events[1], getDrawable());
            slDrawable.addState(events[2], getDrawable());
            slDrawable.addState(events[3], getDrawable());

            Drawable.ConstantState constantState = slDrawable.getConstantState();

            // A copy made from the constant state is wrapped when one exists. mutate() keeps the
            // tint off other drawables that share the same constant state.
            Drawable resultDrawable = DrawableCompat.wrap(
                    constantState == null ? getDrawable() : constantState.newDrawable()).mutate();
            DrawableCompat.setTintList(resultDrawable, colorList);

            setImageDrawable(resultDrawable);
        }
    }
}
