/*
 * Contract for a layout animation style: type() gives the key it is registered under, and build()
 * makes its LayoutTransition.
 */
package com.tencent.wework.multitalk.layout.animator;

import android.animation.LayoutTransition;

public interface LayoutAnimStyle {
    /**
     * 支持的类型
     */
    int type();

    LayoutTransition build();
}
