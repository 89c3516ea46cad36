package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

/**
 * A layer over one view (the target) on which floating views can be placed, e.g. a copy of a list
 * row that stays on screen while the list scrolls. {@link #installCover(View)} puts the target
 * inside a new cover at the target's place in its parent; views added later to the cover draw
 * above the target.
 */
public class CoverLayout extends RelativeLayout {

    private View mTargetView;

    public CoverLayout(Context context) {
        super(context);
    }

    public CoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wraps the target in a cover, which takes over the target's layout parameters and position.
     * A target that already has a cover keeps it; a target without a parent cannot be covered.
     *
     * @return the cover, or null when the target has no parent
     */
    @Nullable
    public static CoverLayout installCover(View target) {
        if (target == null) {
            return null;
        }
        ViewParent parent = target.getParent();
        if (parent instanceof CoverLayout && ((CoverLayout) parent).mTargetView == target) {
            return (CoverLayout) parent;
        }
        if (!(parent instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        CoverLayout cover = new CoverLayout(target.getContext());
        cover.setId(View.generateViewId());
        group.removeViewAt(index);
        cover.mTargetView = target;
        cover.addView(target, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        group.addView(cover, index, params);
        return cover;
    }

    /** The cover around the view or one of its ancestors, or null when there is none. */
    @Nullable
    public static CoverLayout findCover(View view) {
        ViewParent parent = view == null ? null : view.getParent();
        while (parent != null) {
            if (parent instanceof CoverLayout) {
                return (CoverLayout) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    public View getTargetView() {
        return mTargetView;
    }

    public boolean isTargetType(Class<? extends View> type) {
        return mTargetView != null && type != null && type.isInstance(mTargetView);
    }
}
