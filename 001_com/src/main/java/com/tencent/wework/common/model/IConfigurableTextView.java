package com.tencent.wework.common.model;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public interface IConfigurableTextView {
    Drawable[] doGetCompoundDrawables();
    CharSequence doGetText();
    float doGetTextSize();
    void doOnSizeChanged(int w, int h, int oldw, int oldh);
    void doSetCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom);
    void doSetText(CharSequence text, TextView.BufferType type);
    void doSetTextSize(int unit, float size);
    float getDrawableSpanScalRate();
    int getFontLevel();
    boolean isConfigurable();
    boolean isDrawableConfigurable();
    void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom);
    void setConfigurable(boolean isEnable);
    void setDrawableConfigurable(boolean isConfigurable);
    void setDrawableSpanScalRate(float rate);
    void setFontLevel(int fontLevel);
    void setText(CharSequence text, TextView.BufferType type);
    void setTextSize(int unit, float size);
}
