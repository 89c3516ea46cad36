package com.tencent.wework.common.model;

import android.view.View;
import android.widget.LinearLayout;

/**
 * A page built on the common base layout: a root with the top bar and a content area into which
 * the page's own layout ({@link #baseContentLayout()}) is inflated.
 */
public interface IBaseLayout {

    /** The layout of the page's content, inflated into the base layout's content area. */
    int baseContentLayout();

    /** The inflated content, or null before the layout is built. */
    View getBaseContentView();

    /** The root of the base layout. */
    LinearLayout getRootLayout();
}
