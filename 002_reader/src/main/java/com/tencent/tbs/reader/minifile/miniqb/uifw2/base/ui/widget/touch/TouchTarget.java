package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.touch;

/**
 * A view that takes part in a list's touch handling: it may claim a drag in a direction, and tell
 * whether a downward pull may go on.
 */
public interface TouchTarget {

    boolean shouldInterceptTouch(int direction);

    boolean canPullDown(int gesture);
}
