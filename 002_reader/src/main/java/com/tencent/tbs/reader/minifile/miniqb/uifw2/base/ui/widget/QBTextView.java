package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * TextView of the UI framework whose text colours can be given by resource name.
 */
public class QBTextView extends android.widget.TextView {

    public QBTextView(Context context) {
        super(context);
    }

    public void setTextColorNormalIds(String normalColor) {
        setTextColor(ViewResources.color(normalColor, getCurrentTextColor()));
    }

    /**
     * The normal colour, and the colour shown while pressed or disabled.
     */
    public void setTextColorIds(String normalColor, String pressedColor) {
        int normal = ViewResources.color(normalColor, getCurrentTextColor());
        int pressed = ViewResources.color(pressedColor, normal);
        setTextColor(new ColorStateList(new int[][] {
                new int[] {android.R.attr.state_pressed},
                new int[] {-android.R.attr.state_enabled},
                new int[] {}
        }, new int[] {pressed, pressed, normal}));
    }
}
