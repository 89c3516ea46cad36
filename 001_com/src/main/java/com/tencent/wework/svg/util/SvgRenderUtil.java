package com.tencent.wework.svg.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.Nullable;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.svg.SvgConfig;
import com.tencent.wework.svg.SvgRootTag;
import com.tencent.wework.svg.inflater.XmlBaseTag;

/** Renders a parsed SVG tree into a bitmap. */
public final class SvgRenderUtil {
    private static final String TAG = "SvgRenderUtil";

    private SvgRenderUtil() {
    }

    /**
     * Draws the tree into a new ARGB bitmap of the config's size (or the document's own size when
     * the config gives none), scaling the viewBox to fit while keeping its aspect ratio, centred.
     *
     * @return the bitmap, or null when the tree is not an &lt;svg&gt; root or has no size
     */
    @Nullable
    public static Bitmap renderBitmap(@Nullable XmlBaseTag root, @Nullable SvgConfig config) {
        if (!(root instanceof SvgRootTag)) {
            return null;
        }
        SvgRootTag svg = (SvgRootTag) root;
        int width = config != null && config.width > 0 ? config.width : Math.round(svg.getWidth());
        int height = config != null && config.height > 0 ? config.height : Math.round(svg.getHeight());
        float boxWidth = svg.getViewBoxWidth();
        float boxHeight = svg.getViewBoxHeight();
        if (width <= 0 || height <= 0 || boxWidth <= 0 || boxHeight <= 0) {
            WwLog.w(TAG, "renderBitmap: no size", width, height, boxWidth, boxHeight);
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float scale = Math.min(width / boxWidth, height / boxHeight);
        canvas.translate((width - boxWidth * scale) / 2f, (height - boxHeight * scale) / 2f);
        canvas.scale(scale, scale);
        canvas.translate(-svg.getViewBoxX(), -svg.getViewBoxY());
        int tint = config != null ? config.tintColor : SvgConfig.NO_TINT;
        svg.draw(canvas, new XmlBaseTag.SvgStyle(tint));
        return bitmap;
    }
}
