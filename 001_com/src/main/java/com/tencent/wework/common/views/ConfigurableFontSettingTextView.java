package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A configurable text view used by the font size settings: its font level is set by the page
 * (see {@link #setFontLevel(int)}), so it can preview a level other than the one in force.
 */
public class ConfigurableFontSettingTextView extends ConfigurableTextView {

    public ConfigurableFontSettingTextView(Context context) {
        super(context);
    }

    public ConfigurableFontSettingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigurableFontSettingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
