package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget;

import android.content.Context;

/**
 * The check box a list item shows beside itself in edit mode.
 */
public class PlaceholderView extends android.widget.CheckBox {

    public final int style;

    public PlaceholderView(Context context, int style) {
        super(context);
        this.style = style;
        setClickable(false);
    }
}
