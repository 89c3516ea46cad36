package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;

/**
 * A text over a progress button. Its visible part can be cut at a fraction of its width, from the
 * left, so the text shows only over the filled or over the empty part of the button.
 */
public class ProgressTextView extends QBTextView {

    private float clipStart = 0f;
    private float clipEnd = 1f;

    public ProgressTextView(Context context) {
        super(context);
    }

    /**
     * Shows the text between the two fractions of the width (0 to 1).
     */
    public void setClip(float start, float end) {
        clipStart = start;
        clipEnd = end;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(getWidth() * clipStart, 0, getWidth() * clipEnd, getHeight());
        super.onDraw(canvas);
        canvas.restore();
    }
}
