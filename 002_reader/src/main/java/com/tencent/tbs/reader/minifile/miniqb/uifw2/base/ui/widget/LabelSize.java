package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget;

/**
 * Measured width and height of a text label, in pixels.
 */
public class LabelSize {

    public int width;
    public int height;
}
