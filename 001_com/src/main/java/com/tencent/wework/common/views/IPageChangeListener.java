package com.tencent.wework.common.views;

/** Page events of an HScrollView. */
public interface IPageChangeListener {
    /** A snap to the page happened, whether or not the page changed. */
    void onTargetPage(HScrollView view, int page);

    /** The current page changed. */
    void onPageChange(int lastPage, int currentPage);

    /** The status changed: 0 normal, 1 the right side shown, 2 the left side shown. */
    void onStatusChange(HScrollView view, int status);
}
