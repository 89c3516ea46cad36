/*
 * Builds the LayoutTransition for type 4. Neighbours move to their new bounds, an appearing child
 * scales up from zero, and a disappearing child shrinks and fades out, each over 300 ms with an
 * accelerate-decelerate curve. The three animators are static, so every transition built shares
 * the same instances, while build creates a new LayoutTransition on each call.
 */
package com.tencent.wework.multitalk.layout.animator;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.tencent.wework.common.utils.WwUtil;

public class MeetingGridLayoutAnimStyle implements LayoutAnimStyle {
    /**
     * In milliseconds: an appearing child waits 150 ms, while neighbours start their
     * CHANGE_APPEARING move at once.
     */
    private static long APPEARING_DELAY = 150;
    //切屏时加入的延时
    private static long CHANGE_DISAPPEARING_DELAY = 300;
    private static long DEFAULT_DURATION = 300;
    private static TimeInterpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    /**
     * The target is null and the 0 to 1 values are placeholders; LayoutTransition sets each
     * changing child as the target and fills in its real start and end bounds.
     */
    private static ObjectAnimator defaultChange = ObjectAnimator.ofPropertyValuesHolder((Object) null,
            PropertyValuesHolder.ofInt("left", 0, 1),
            PropertyValuesHolder.ofInt("top", 0, 1),
            PropertyValuesHolder.ofInt("right", 0, 1),
            PropertyValuesHolder.ofInt("bottom", 0, 1),
            PropertyValuesHolder.ofInt("scrollX", 0, 1),
            PropertyValuesHolder.ofInt("scrollY", 0, 1));

    static {
        //改变大小的动画
        defaultChange.setStartDelay(0);
        defaultChange.setDuration(DEFAULT_DURATION);
        defaultChange.setInterpolator(DEFAULT_INTERPOLATOR);
    }

    //打开摄像头所产生的动画效果
    private static ObjectAnimator defaultChangeIn =
            ObjectAnimator.ofPropertyValuesHolder((Object) null, PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 0f, 1f));

    static {
        defaultChangeIn.setStartDelay(0);
        defaultChangeIn.setDuration(DEFAULT_DURATION);
        defaultChangeIn.setInterpolator(DEFAULT_INTERPOLATOR);
    }


    private static ObjectAnimator defaultChangeOut =
            ObjectAnimator.ofPropertyValuesHolder((Object) null,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 0f),

                    //关闭摄像头后出现的透明效果
                    PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
            );

    static {
        defaultChangeOut.setStartDelay(0);
        defaultChangeOut.setDuration(DEFAULT_DURATION);
        defaultChangeOut.setInterpolator(DEFAULT_INTERPOLATOR);
    }

    @Override
    public int type() {
        // The key under which LayoutAnimFactory registers and caches this style.
        return 4;
    }

    @Override
    public LayoutTransition build() {
        LayoutTransition transition = new LayoutTransition();
        //控制改变大小的动画
        transition.setAnimator(LayoutTransition.CHANGE_APPEARING, defaultChange);
        transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, defaultChange);
        // LayoutTransition.CHANGING exists only from API level 16, so older systems skip it.
        if (WwUtil.getSDKVersion() >= 16) {
            transition.setAnimator(LayoutTransition.CHANGING, defaultChange);
        }
        transition.setAnimator(LayoutTransition.APPEARING, defaultChangeIn);
        transition.setAnimator(LayoutTransition.DISAPPEARING, defaultChangeOut);

        // Sets 300 ms for every transition type, on top of the per-animator durations.
        transition.setDuration(DEFAULT_DURATION);
        transition.setStartDelay(LayoutTransition.APPEARING, APPEARING_DELAY);
        // Worked case: a removed tile shrinks and fades for 300 ms, and its neighbours wait the
        // same 300 ms before resizing, so they close the gap only once it has vanished.
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, CHANGE_DISAPPEARING_DELAY);

        return transition;
    }

}
