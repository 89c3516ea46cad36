/*
 * A text span that vertically centres its text against a size supplied through a span pipeline. On
 * each measure or draw it records the paint's size, asks the pipeline via pull to fill a TextSize,
 * and shifts the baseline by half the size difference plus a fixed offset. fill answers other
 * spans' requests with this span's last recorded size.
 */
package com.tencent.wework.multitalk.view;

import android.text.TextPaint;

import androidx.annotation.Nullable;

public class CenterAlignSpan extends PipedMetricAffectingSpan {

    private float mSize;
    private float mOffset;
    private TextSize mLastSize = new TextSize();

    public CenterAlignSpan(int offset, PipedMetricAffectingSpan next) {
        super(next);
        mOffset = offset;
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        measure(textPaint);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        measure(tp);
    }

    private void measure(TextPaint paint) {
        mSize = paint.getTextSize();

        PipeLine pipe = pull(mLastSize);

        if (pipe == null) {
            return;
        }

        if (pipe instanceof TextSize) {
            // With a paint size of 30 and a pulled size of 20, the shift is (30 - 20) / 2 = 5, and
            // with an offset of 2 the baseline moves by 7. The int cast truncates, so 31 against
            // 20 also gives 5.
            int shift = (int) ((paint.getTextSize() - ((TextSize) pipe).size) / 2f);
            paint.baselineShift += shift + mOffset;
        }

    }

    @Nullable
    @Override
    protected PipeLine fill(PipeLine pipe) {
        if (!(pipe instanceof TextSize)) {
            return null;
        }

        ((TextSize) pipe).size = mSize;
        return pipe;
    }

    final static class TextSize implements PipeLine {
        float size;

        private TextSize() {}
    }
}
