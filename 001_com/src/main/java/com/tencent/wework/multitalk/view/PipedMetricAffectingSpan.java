/*
 * Base for metric spans chained to an earlier span: pull asks that predecessor to fill an empty
 * PipeLine marker, returning null without one.
 */
package com.tencent.wework.multitalk.view;

import android.text.style.MetricAffectingSpan;

import androidx.annotation.Nullable;

public abstract class PipedMetricAffectingSpan extends MetricAffectingSpan {
    private PipedMetricAffectingSpan mBefore;

    public PipedMetricAffectingSpan(PipedMetricAffectingSpan before) {
        mBefore = before;
    }

    protected final PipeLine pull(PipeLine pipe) {
        return mBefore == null ? null : mBefore.fill(pipe);
    }

    /*
     * 构造输入管道
     * */
    @Nullable
    protected abstract PipeLine fill(PipeLine pipe);

    public interface PipeLine {
    }
}
