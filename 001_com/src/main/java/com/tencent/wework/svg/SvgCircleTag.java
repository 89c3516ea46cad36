package com.tencent.wework.svg;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tencent.wework.svg.inflater.XmlAttrSet;
import com.tencent.wework.svg.inflater.XmlBaseTag;

/** A &lt;circle&gt; element (cx, cy, r). */
public class SvgCircleTag extends XmlBaseTag {
    private float cx;
    private float cy;
    private float r;

    @Override
    public void generateSvgParams(XmlAttrSet attrs) {
        super.generateSvgParams(attrs);
        cx = attrs.getFloat("cx", 0f);
        cy = attrs.getFloat("cy", 0f);
        r = attrs.getFloat("r", 0f);
    }

    @Override
    protected void onDraw(Canvas canvas, SvgStyle style) {
        if (r <= 0f) {
            return;
        }
        Paint fill = style.fillPaint();
        if (fill != null) {
            canvas.drawCircle(cx, cy, r, fill);
        }
        Paint stroke = style.strokePaint();
        if (stroke != null) {
            canvas.drawCircle(cx, cy, r, stroke);
        }
    }
}
