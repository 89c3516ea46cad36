package com.tencent.qmui.compat;

import android.animation.TypeEvaluator;

/**
 * Stand-in for the QMUI kit's colour evaluator: blends two ARGB colours channel by channel.
 */
public class QMUIArgbEvaluator implements TypeEvaluator<Object> {
    private static final QMUIArgbEvaluator INSTANCE = new QMUIArgbEvaluator();

    public static QMUIArgbEvaluator getInstance() {
        return INSTANCE;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int start = (Integer) startValue;
        int end = (Integer) endValue;
        int a = blend(fraction, (start >> 24) & 0xff, (end >> 24) & 0xff);
        int r = blend(fraction, (start >> 16) & 0xff, (end >> 16) & 0xff);
        int g = blend(fraction, (start >> 8) & 0xff, (end >> 8) & 0xff);
        int b = blend(fraction, start & 0xff, end & 0xff);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int blend(float fraction, int start, int end) {
        return start + (int) (fraction * (end - start));
    }
}
