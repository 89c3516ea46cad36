package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget;

import android.content.Context;

/**
 * A text view of the themed pages.
 */
public class ThemeTextView extends QBTextView {

    public ThemeTextView(Context context) {
        super(context);
    }
}
