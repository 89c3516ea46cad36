package org.xwalk.core;

/**
 * Stand-in for the XWalk browser core's callback that ends a custom (full screen) view.
 */
public interface CustomViewCallback {
    void onCustomViewHidden();
}
