package com.tencent.wework.common.views;

/** Told when an HScrollView's slid-out side is opened (true) or closed (false). */
public interface onTroggleListener {
    void onTroggle(HScrollView view, boolean troggled);
}
