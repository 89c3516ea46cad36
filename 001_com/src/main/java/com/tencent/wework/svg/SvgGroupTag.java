package com.tencent.wework.svg;

import android.graphics.Canvas;

import com.tencent.wework.svg.inflater.XmlBaseTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A &lt;g&gt; element: children drawn in document order with the group's style and transform. */
public class SvgGroupTag extends XmlBaseTag {
    private final List<XmlBaseTag> children = new ArrayList<>();

    public void addSvgTag(XmlBaseTag tag) {
        if (tag != null) {
            children.add(tag);
        }
    }

    public List<XmlBaseTag> getChildren() {
        return Collections.unmodifiableList(children);
    }

    @Override
    protected void onDraw(Canvas canvas, SvgStyle style) {
        for (XmlBaseTag child : children) {
            child.draw(canvas, style);
        }
    }
}
