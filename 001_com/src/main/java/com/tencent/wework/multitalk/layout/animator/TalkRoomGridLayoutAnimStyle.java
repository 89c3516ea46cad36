package com.tencent.wework.multitalk.layout.animator;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.layout.ILayoutManager;

/**
 * Registered in LayoutAnimFactory under the talk room's nine-grid type: cells move to their new
 * bounds, joining members fade in and leaving members fade out.
 */
public class TalkRoomGridLayoutAnimStyle implements LayoutAnimStyle {
    private static long DEFAULT_DURATION = 300;
    private static TimeInterpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    /**
     * LayoutTransition sets the target and the real bounds for each child it animates.
     */
    private static ObjectAnimator defaultChange = ObjectAnimator.ofPropertyValuesHolder((Object) null,
            PropertyValuesHolder.ofInt("left", 0, 1),
            PropertyValuesHolder.ofInt("top", 0, 1),
            PropertyValuesHolder.ofInt("right", 0, 1),
            PropertyValuesHolder.ofInt("bottom", 0, 1),
            PropertyValuesHolder.ofInt("scrollX", 0, 1),
            PropertyValuesHolder.ofInt("scrollY", 0, 1));

    private static ObjectAnimator defaultIn = ObjectAnimator.ofPropertyValuesHolder((Object) null,
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f));

    private static ObjectAnimator defaultOut = ObjectAnimator.ofPropertyValuesHolder((Object) null,
            PropertyValuesHolder.ofFloat("alpha", 1f, 0f));

    static {
        defaultChange.setInterpolator(DEFAULT_INTERPOLATOR);
        defaultIn.setInterpolator(DEFAULT_INTERPOLATOR);
        defaultOut.setInterpolator(DEFAULT_INTERPOLATOR);
    }

    @Override
    public int type() {
        return ILayoutManager.LAYOUT_TYPE_NINE_GRID;
    }

    @Override
    public LayoutTransition build() {
        LayoutTransition transition = new LayoutTransition();
        transition.setAnimator(LayoutTransition.CHANGE_APPEARING, defaultChange);
        transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, defaultChange);
        if (WwUtil.getSDKVersion() >= 16) {
            transition.setAnimator(LayoutTransition.CHANGING, defaultChange);
        }
        transition.setAnimator(LayoutTransition.APPEARING, defaultIn);
        transition.setAnimator(LayoutTransition.DISAPPEARING, defaultOut);
        transition.setDuration(DEFAULT_DURATION);
        return transition;
    }
}
