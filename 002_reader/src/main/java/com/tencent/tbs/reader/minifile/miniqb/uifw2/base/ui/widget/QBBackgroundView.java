package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A view that only draws a background given by resource names.
 */
public class QBBackgroundView extends android.view.View {

    public QBBackgroundView(Context context) {
        super(context);
    }

    /**
     * The normal and pressed drawables; the colour names are used where a drawable name is
     * missing.
     */
    public void setBackgroundIds(String normalName, String normalColor, String pressedName, String pressedColor) {
        Drawable normal = ViewResources.drawable(normalName);
        if (normal == null && normalColor != null) {
            normal = new android.graphics.drawable.ColorDrawable(ViewResources.color(normalColor, 0));
        }
        Drawable pressed = ViewResources.drawable(pressedName);
        if (pressed == null && pressedColor != null) {
            pressed = new android.graphics.drawable.ColorDrawable(ViewResources.color(pressedColor, 0));
        }
        if (pressed == null) {
            setBackgroundDrawable(normal);
            return;
        }
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, pressed);
        if (normal != null) {
            states.addState(new int[] {}, normal);
        }
        setBackgroundDrawable(states);
    }
}
