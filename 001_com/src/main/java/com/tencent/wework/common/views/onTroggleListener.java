package com.tencent.wework.common.views;

/**
 * Told when an HScrollView's slid-out side is opened (true) or closed (false), and when it is
 * released after being slid past its trigger point (doIt).
 */
public interface onTroggleListener {
    void onTroggle(HScrollView view, boolean troggled);

    void doIt(HScrollView view);
}
