package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget;

/**
 * Told how a page change of a function window container goes.
 */
public interface AnimationListener {

    void onAnimationStart(int msgId);

    void onAnimationCancel();

    void onAnimationEnd(int eventId, boolean success);

    void onDrag(float lastX, int offset);
}
