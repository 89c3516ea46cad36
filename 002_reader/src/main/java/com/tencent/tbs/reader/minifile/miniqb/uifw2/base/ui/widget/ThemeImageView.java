package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * An image view whose image is given by resource names, per state.
 */
public class ThemeImageView extends android.widget.ImageView {

    public ThemeImageView(Context context) {
        super(context);
    }

    /**
     * The normal, pressed, disabled and selected images; ViewResources.DEFAULT_ID leaves a state
     * on the normal image.
     */
    public void setImageIds(String normalName, String pressedName, String disabledName, String selectedName) {
        Drawable normal = ViewResources.drawable(normalName);
        Drawable pressed = ViewResources.drawable(pressedName);
        Drawable disabled = ViewResources.drawable(disabledName);
        Drawable selected = ViewResources.drawable(selectedName);
        if (pressed == null && disabled == null && selected == null) {
            setImageDrawable(normal);
            return;
        }
        StateListDrawable states = new StateListDrawable();
        if (pressed != null) {
            states.addState(new int[] {android.R.attr.state_pressed}, pressed);
        }
        if (disabled != null) {
            states.addState(new int[] {-android.R.attr.state_enabled}, disabled);
        }
        if (selected != null) {
            states.addState(new int[] {android.R.attr.state_selected}, selected);
        }
        if (normal != null) {
            states.addState(new int[] {}, normal);
        }
        setImageDrawable(states);
    }
}
