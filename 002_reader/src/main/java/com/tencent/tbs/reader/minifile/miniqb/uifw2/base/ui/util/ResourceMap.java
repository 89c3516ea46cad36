package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.util;

import android.graphics.Paint;
import android.graphics.Rect;

import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.LabelSize;

/**
 * Measures the texts of named strings at one text size into their label sizes.
 */
public class ResourceMap {

    private final Paint paint = new Paint();

    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
    }

    /**
     * Measures the string resource's text into size.
     */
    public void put(String stringName, LabelSize size) {
        String text = ResourceManager.getString(stringName);
        if (text == null) {
            size.width = 0;
            size.height = 0;
            return;
        }
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        size.width = (int) Math.ceil(paint.measureText(text));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        size.height = (int) Math.ceil(metrics.bottom - metrics.top);
    }
}
