package com.tencent.wework.svg;

import com.tencent.wework.svg.inflater.XmlAttrSet;

/**
 * The &lt;svg&gt; root element. Its size comes from width and height (unit suffixes such as px are
 * ignored) and its user space from viewBox; each falls back to the other when missing.
 */
public class SvgRootTag extends SvgGroupTag {
    private float width;
    private float height;
    private float viewBoxX;
    private float viewBoxY;
    private float viewBoxWidth;
    private float viewBoxHeight;

    @Override
    public void generateSvgParams(XmlAttrSet attrs) {
        super.generateSvgParams(attrs);
        width = parseLength(attrs.getString("width", null));
        height = parseLength(attrs.getString("height", null));
        float[] box = parseNumbers(attrs.getString("viewBox", ""));
        if (box.length == 4 && box[2] > 0 && box[3] > 0) {
            viewBoxX = box[0];
            viewBoxY = box[1];
            viewBoxWidth = box[2];
            viewBoxHeight = box[3];
        } else {
            viewBoxWidth = width;
            viewBoxHeight = height;
        }
        if (width <= 0) {
            width = viewBoxWidth;
        }
        if (height <= 0) {
            height = viewBoxHeight;
        }
    }

    private static float parseLength(String value) {
        if (value == null) {
            return 0f;
        }
        String number = value.trim().replaceAll("[a-zA-Z%]+$", "");
        try {
            return Float.parseFloat(number);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getViewBoxX() {
        return viewBoxX;
    }

    public float getViewBoxY() {
        return viewBoxY;
    }

    public float getViewBoxWidth() {
        return viewBoxWidth;
    }

    public float getViewBoxHeight() {
        return viewBoxHeight;
    }
}
