/*
 * Contract for a floating window that can be shown, hidden, dismissed, checked for attachment and
 * hit-checked asynchronously.
 */
package com.tencent.wework.common.views.floating;

import org.jdeferred.Promise;

public interface FloatingView {
    /**
     * 展示浮窗
     */
    void show();

    /**
     * 隐藏浮窗
     */
    void hide();

    /**
     * 是否已经在窗口中
     */
    boolean isAttachedToWindow();

    /**
     * 关闭浮窗
     */
    void dismiss();

    Promise<Boolean, Throwable, Void> hitCheck();
}
