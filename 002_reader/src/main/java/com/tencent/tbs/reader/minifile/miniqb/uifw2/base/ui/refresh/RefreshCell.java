package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.refresh;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.resource.DensityUtils;

/**
 * One of the three balls of the refresh header. A ball shows once the list is pulled past its
 * share of the header height, and grows with the pull.
 */
public class RefreshCell {

    public static final int cellPadding = DensityUtils.dpToPx(12);
    private static final int radius = DensityUtils.dpToPx(3);

    private final RefreshHeader header;
    private final int index;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean hidden = false;

    public RefreshCell(RefreshHeader header, int index) {
        this.header = header;
        this.index = index;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void reset() {
        hidden = false;
    }

    public void hide() {
        hidden = true;
    }

    /**
     * offsetY is the list's offset, negative while pulled down; the ball is drawn centred in the
     * band the pull opened, left of it at left plus its index times the padding.
     */
    public void draw(Canvas canvas, int offsetY, int maxOffset, int left) {
        if (hidden || offsetY >= 0) {
            return;
        }
        int pulled = Math.min(-offsetY, maxOffset);
        int threshold = header.refreshThreshold * (index + 1) / 3;
        if (pulled < threshold) {
            return;
        }
        float scale = Math.min(1f, (float) pulled / header.refreshThreshold);
        canvas.drawCircle(left + index * cellPadding, pulled / 2f, radius * scale, paint);
    }
}
