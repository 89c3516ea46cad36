/*
 * Forwards every global layout pass of a view tree to
 * ViewInjector.instance().onGlobalLayoutChanged().
 */
package com.tencent.moai.capturelib.inject;

import android.view.ViewTreeObserver;

/**
 * 窗口布局改变的监听
 *
 */
public final class GlobalLayoutInjector implements ViewTreeObserver.OnGlobalLayoutListener {

    @Override
    public final void onGlobalLayout() {
        ViewInjector.instance().onGlobalLayoutChanged();
    }
}
