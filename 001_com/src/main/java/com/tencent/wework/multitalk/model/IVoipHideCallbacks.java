package com.tencent.wework.multitalk.model;

/**
 * Floating window and notification each have show, clear or hide, and force variants.
 */
public interface IVoipHideCallbacks {


    /*
       * 显示悬浮窗
       */
    boolean showFloatingView();

    /**
     * repositon to center
     */
    void forceShowFloatingView();

    /**
     * hide floating view
     */
    void hideFloatingView();

    /**
     * 显示通知栏
     */
    void showNotification();

    /**
     * 清除通知栏
     */
    void clearNotification();

    void forceShowNotification();
}
