package com.tencent.wework.common.model;

/** State changes of a list or grid view that a page reacts to. */
public interface IAdapterViewStateListener {

    /** The view has its adapter and first layout. */
    void onAdapterViewInitialized();

    /** The view's layout was inflated. */
    void onAdapterViewInflated();

    /** A scroll came to rest. */
    void onScrollStopped();

    /**
     * The over-scroll header moved.
     *
     * @param bStart      whether the over-scroll starts (or is reset)
     * @param scrollValue the header's height in pixels
     */
    void onOverScrolled(boolean bStart, int scrollValue);
}
