/*
 * Holds one item's swipe settings and status. Callers set and read the public fields directly.
 * enabled, animating, dragging and scrolling are private with getters only, and nothing here
 * changes them after construction. The on... methods are empty hooks that do nothing unless a
 * subclass overrides them.
 */
package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.refresh;

import android.view.View;

public class SwipeState {
    public View itemView;
    public boolean clickable;
    public int offsetX;
    public int offsetY;
    public int velocity;
    public boolean focusable;
    public boolean autoHide;
    public boolean touchable;
    public boolean flipped;
    private boolean enabled;
    private boolean animating;
    /**
     * dragging and scrolling are not set in the constructor, so they start false.
     */
    private boolean dragging;
    private boolean scrolling;

    public SwipeState() {
        enabled = true;
        animating = false;
        clickable = true;
        offsetX = 0;
        offsetY = 0;
        velocity = 0;
        focusable = true;
        autoHide = false;
        touchable = true;
        flipped = false;
    }

    public void onScrolled(int dx, int dy) {

    }

    public void onSlideChanged(boolean show) {

    }

    public void onShow() {

    }

    public void onHide() {

    }

    public void onReset() {

    }

    public boolean getScrolling() {
        return scrolling;
    }

    public boolean getDragging() {
        return dragging;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getAnimating() {
        return animating;
    }

}
