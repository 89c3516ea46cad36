package com.tencent.wework.svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.tencent.wework.svg.inflater.XmlAttrSet;
import com.tencent.wework.svg.inflater.XmlBaseTag;

/** A &lt;path&gt; element: its d data filled and stroked; fill-rule evenodd is honoured. */
public class SvgPathTag extends XmlBaseTag {
    private Path path;

    @Override
    public void generateSvgParams(XmlAttrSet attrs) {
        super.generateSvgParams(attrs);
        path = attrs.getPath("d", null);
        if (path != null && "evenodd".equals(attrs.getString("fill-rule", null))) {
            path.setFillType(Path.FillType.EVEN_ODD);
        }
    }

    @Override
    protected void onDraw(Canvas canvas, SvgStyle style) {
        if (path == null) {
            return;
        }
        Paint fill = style.fillPaint();
        if (fill != null) {
            canvas.drawPath(path, fill);
        }
        Paint stroke = style.strokePaint();
        if (stroke != null) {
            canvas.drawPath(path, stroke);
        }
    }
}
