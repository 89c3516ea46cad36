package com.tencent.tbs.reader.minifile.filereader;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.AnimationListener;

/**
 * A stack of pages in one frame: the children in add order, of which one is current. forward
 * moves to the top page, back to the page below the current one; the pages above the current one
 * are hidden. Each move ends with onAnimationEnd, whose event id is the new current page's id.
 */
public class FunctionWindowContainer extends FrameLayout {

    private static final long ANIMATION_DURATION = 200L;

    private int currentIndex = -1;
    private boolean needGesture = true;
    private AnimationListener animationListener = null;
    private View currentPage = null;

    public FunctionWindowContainer(Context context) {
        super(context);
    }

    public void setFunctionWindowNeedGesture(boolean needGesture) {
        this.needGesture = needGesture;
    }

    public void setAnimationListener(AnimationListener listener) {
        animationListener = listener;
    }

    /**
     * Makes the top page current.
     */
    public void initLayout() {
        currentIndex = getChildCount() - 1;
        updateVisibility();
    }

    public View getCurrentView() {
        return currentIndex >= 0 && currentIndex < getChildCount() ? getChildAt(currentIndex) : null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // A page put below the current one moves the current index with it.
        if (currentIndex >= 0 && indexOfChild(child) <= currentIndex) {
            currentIndex++;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (currentPage != null && currentPage != child) {
            currentIndex = indexOfChild(currentPage);
        }
        if (currentIndex >= getChildCount()) {
            currentIndex = getChildCount() - 1;
        }
        updateVisibility();
    }

    public void forward(boolean animated) {
        moveTo(getChildCount() - 1, animated);
    }

    public void back(boolean animated) {
        moveTo(currentIndex - 1, animated);
    }

    private void moveTo(int index, boolean animated) {
        if (index < 0 || index >= getChildCount()) {
            if (animationListener != null) {
                animationListener.onAnimationEnd(-1, false);
            }
            return;
        }
        final View from = getCurrentView();
        currentIndex = index;
        final View to = getCurrentView();
        currentPage = to;
        if (animationListener != null) {
            animationListener.onAnimationStart(to.getId());
        }
        if (animated && from != null && from != to) {
            to.setVisibility(VISIBLE);
            to.setAlpha(0f);
            to.animate().alpha(1f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    finishMove(to);
                }
            }).start();
        } else {
            finishMove(to);
        }
    }

    private void finishMove(View to) {
        updateVisibility();
        if (animationListener != null) {
            animationListener.onAnimationEnd(to.getId(), true);
        }
    }

    private void updateVisibility() {
        currentPage = getCurrentView();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i <= currentIndex ? VISIBLE : GONE);
        }
    }

    public void destroy() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().cancel();
        }
        animationListener = null;
        removeAllViews();
        currentIndex = -1;
    }
}
