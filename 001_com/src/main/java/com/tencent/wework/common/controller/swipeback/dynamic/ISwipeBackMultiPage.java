package com.tencent.wework.common.controller.swipeback.dynamic;

import com.tencent.wework.common.controller.swipeback.SwipeBackFragmentWeaver;

/**
 * An activity whose fragments are swiped away one by one; it sets up the weaver that drives them.
 */
public interface ISwipeBackMultiPage {
    void onMultiPageConfiguration(SwipeBackFragmentWeaver weaver);

    /** A fragment page of this activity starts being swiped away. */
    default void onMultiPageSwipeStart(SwipeBackFragmentWeaver weaver) {
    }
}
