package com.tencent.pb.paintpad.config;

/**
 * The sizes of the paint pad tools, from the thinnest to the thickest. The size fields are also
 * looked up by name (PaintToolItemView's attributes, the size picker), so their names stay.
 */
public class Config {

    public static class Size {
        /** Width of a line or frame drawn. */
        public final float borderWidth;
        /** Side of a mosaic brush. */
        public final float toolSize;
        public final float textSize;

        public Size(float borderWidth, float toolSize, float textSize) {
            this.borderWidth = borderWidth;
            this.toolSize = toolSize;
            this.textSize = textSize;
        }
    }

    public static final Size TINY = new Size(3f, 24f, 32f);
    public static final Size SMALL = new Size(6f, 36f, 44f);
    public static final Size NORMAL = new Size(10f, 52f, 60f);
    public static final Size BIG = new Size(16f, 72f, 80f);
    public static final Size JUMBO = new Size(24f, 96f, 104f);

    /** Colour of the control points of a selected element. */
    public static final int COLOR_CONTROL_POINT = 0xFFFFFFFF;
    /** Width of a control point of a selected element, before the canvas scale. */
    public static final float PAINT_CONTROL_WIDGET_POINT_WIDTH = 36f;
}
