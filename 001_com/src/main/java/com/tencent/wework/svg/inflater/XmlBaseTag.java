package com.tencent.wework.svg.inflater;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

/**
 * One element of a parsed SVG document. A tag reads its attributes once, in
 * {@link #generateSvgParams(XmlAttrSet)} while the parser is on it, and later draws itself.
 *
 * <p>The presentation attributes shared by all shapes are handled here: fill, stroke,
 * stroke-width, opacity, fill-opacity, stroke-opacity and transform (translate, scale, rotate and
 * matrix). A value that is not set is inherited from the parent group.
 */
public abstract class XmlBaseTag {

    /** Colour value meaning "not set here, inherit". */
    protected static final int INHERIT = 1;
    /** Colour value meaning "none". */
    protected static final int NONE = 0;

    protected int fillColor = INHERIT;
    protected int strokeColor = INHERIT;
    protected float strokeWidth = -1f;
    protected float opacity = 1f;
    protected float fillOpacity = -1f;
    protected float strokeOpacity = -1f;
    protected Matrix transform;

    /** Reads the attributes of the element the parser is on. Subclasses add their own. */
    public void generateSvgParams(XmlAttrSet attrs) {
        fillColor = parseColor(attrs.getString("fill", null), INHERIT);
        strokeColor = parseColor(attrs.getString("stroke", null), INHERIT);
        strokeWidth = attrs.getFloat("stroke-width", -1f);
        opacity = attrs.getFloat("opacity", 1f);
        fillOpacity = attrs.getFloat("fill-opacity", -1f);
        strokeOpacity = attrs.getFloat("stroke-opacity", -1f);
        transform = parseTransform(attrs.getString("transform", null));
    }

    /**
     * Draws this element.
     *
     * @param style the style inherited from the parent; never changed by this call
     */
    public final void draw(Canvas canvas, SvgStyle style) {
        SvgStyle own = style.inherit(this);
        int save = canvas.save();
        try {
            if (transform != null) {
                canvas.concat(transform);
            }
            onDraw(canvas, own);
        } finally {
            canvas.restoreToCount(save);
        }
    }

    protected abstract void onDraw(Canvas canvas, SvgStyle style);

    /**
     * Parses an SVG colour: none, #RGB, #RRGGBB, #AARRGGBB, rgb(r,g,b) or a colour name.
     * Returns {@link #NONE} for "none" and the fallback when the value is missing or not a colour.
     */
    protected static int parseColor(String value, int fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        value = value.trim();
        if ("none".equalsIgnoreCase(value) || "transparent".equalsIgnoreCase(value)) {
            return NONE;
        }
        try {
            if (value.startsWith("#") && value.length() == 4) {
                char r = value.charAt(1);
                char g = value.charAt(2);
                char b = value.charAt(3);
                value = "#" + r + r + g + g + b + b;
            } else if (value.startsWith("rgb(") && value.endsWith(")")) {
                String[] parts = value.substring(4, value.length() - 1).split(",");
                return Color.rgb(channel(parts[0]), channel(parts[1]), channel(parts[2]));
            }
            int color = Color.parseColor(value);
            // INHERIT and NONE are reserved; nudge a real colour off them.
            return color == INHERIT || color == NONE ? color | 0x01000000 : color;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static int channel(String part) {
        part = part.trim();
        if (part.endsWith("%")) {
            return Math.round(Float.parseFloat(part.substring(0, part.length() - 1)) * 2.55f);
        }
        return Integer.parseInt(part);
    }

    /** Parses a transform list such as "translate(10 20) scale(2)"; null when there is none. */
    protected static Matrix parseTransform(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        Matrix result = new Matrix();
        int pos = 0;
        while (pos < value.length()) {
            int open = value.indexOf('(', pos);
            int close = value.indexOf(')', open + 1);
            if (open < 0 || close < 0) {
                break;
            }
            String name = value.substring(pos, open).replace(",", " ").trim();
            float[] args = parseNumbers(value.substring(open + 1, close));
            Matrix step = new Matrix();
            switch (name) {
                case "translate":
                    step.setTranslate(arg(args, 0, 0), arg(args, 1, 0));
                    break;
                case "scale":
                    step.setScale(arg(args, 0, 1), arg(args, 1, arg(args, 0, 1)));
                    break;
                case "rotate":
                    step.setRotate(arg(args, 0, 0), arg(args, 1, 0), arg(args, 2, 0));
                    break;
                case "matrix":
                    if (args.length == 6) {
                        step.setValues(new float[]{args[0], args[2], args[4], args[1], args[3], args[5], 0, 0, 1});
                    }
                    break;
                default:
                    break;
            }
            result.preConcat(step);
            pos = close + 1;
        }
        return result;
    }

    protected static float[] parseNumbers(String text) {
        String[] parts = text.trim().split("[\\s,]+");
        float[] numbers = new float[parts.length];
        int count = 0;
        for (String part : parts) {
            if (part.isEmpty()) {
                continue;
            }
            try {
                numbers[count++] = Float.parseFloat(part);
            } catch (NumberFormatException e) {
                // skip
            }
        }
        float[] result = new float[count];
        System.arraycopy(numbers, 0, result, 0, count);
        return result;
    }

    private static float arg(float[] args, int index, float fallback) {
        return index < args.length ? args[index] : fallback;
    }

    /** The effective drawing style at one element: its own values over its parent's. */
    public static final class SvgStyle {
        public final int fillColor;
        public final int strokeColor;
        public final float strokeWidth;
        public final float opacity;
        public final float fillOpacity;
        public final float strokeOpacity;
        /** Replaces every painted colour when not {@link #NONE} (keeps the alpha). */
        public final int tintColor;

        public SvgStyle(int tintColor) {
            // SVG defaults: black fill, no stroke, stroke width 1.
            this(Color.BLACK, NONE, 1f, 1f, 1f, 1f, tintColor);
        }

        private SvgStyle(int fillColor, int strokeColor, float strokeWidth, float opacity,
                         float fillOpacity, float strokeOpacity, int tintColor) {
            this.fillColor = fillColor;
            this.strokeColor = strokeColor;
            this.strokeWidth = strokeWidth;
            this.opacity = opacity;
            this.fillOpacity = fillOpacity;
            this.strokeOpacity = strokeOpacity;
            this.tintColor = tintColor;
        }

        SvgStyle inherit(XmlBaseTag tag) {
            return new SvgStyle(
                    tag.fillColor == INHERIT ? fillColor : tag.fillColor,
                    tag.strokeColor == INHERIT ? strokeColor : tag.strokeColor,
                    tag.strokeWidth < 0 ? strokeWidth : tag.strokeWidth,
                    opacity * tag.opacity,
                    tag.fillOpacity < 0 ? fillOpacity : tag.fillOpacity,
                    tag.strokeOpacity < 0 ? strokeOpacity : tag.strokeOpacity,
                    tintColor);
        }

        /** A fill paint, or null when the fill is none. */
        public Paint fillPaint() {
            return paint(fillColor, fillOpacity, Paint.Style.FILL, 0f);
        }

        /** A stroke paint, or null when the stroke is none or has no width. */
        public Paint strokePaint() {
            if (strokeWidth <= 0f) {
                return null;
            }
            return paint(strokeColor, strokeOpacity, Paint.Style.STROKE, strokeWidth);
        }

        private Paint paint(int color, float partOpacity, Paint.Style style, float width) {
            if (color == NONE) {
                return null;
            }
            int rgb = tintColor != NONE ? tintColor : color;
            float alpha = Color.alpha(color) / 255f * partOpacity * opacity;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(style);
            paint.setStrokeWidth(width);
            paint.setColor((rgb & 0x00ffffff) | (Math.round(Math.max(0f, Math.min(1f, alpha)) * 255) << 24));
            return paint;
        }
    }
}
