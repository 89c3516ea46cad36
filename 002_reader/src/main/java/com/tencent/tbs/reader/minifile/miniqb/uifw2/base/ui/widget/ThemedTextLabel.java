package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget;

import android.content.Context;

/**
 * A text label of the tool bar whose colours are given by resource name.
 */
public class ThemedTextLabel extends QBTextView {

    public ThemedTextLabel(Context context) {
        super(context);
    }

    public void setTextColorNames(String normalColor, String pressedColor) {
        setTextColorIds(normalColor, pressedColor);
    }
}
