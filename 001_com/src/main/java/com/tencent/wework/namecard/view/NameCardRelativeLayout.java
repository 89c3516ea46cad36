/*
 * Two-layer container in which a pull view slides vertically over a background view that scales up
 * as the pull view moves down. The layout is in one of three states: normal (pull view at its
 * starting offset), full list (pull view moved up to zero) and full back (pull view at its maximum
 * offset, background at its largest scale). onInterceptTouchEvent records the press point and
 * decides which vertical drags this layout takes. onTouchEvent then moves and scales the views
 * live and, on release, either locks into a full state or animates back to normal. config must run
 * first; startAnimationToStatus changes state from code.
 */
package com.tencent.wework.namecard.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

public class NameCardRelativeLayout extends RelativeLayout implements Animator.AnimatorListener {
    private static final String LOG_TAG = "NameCardRelativeLayout";
    // 文件夹列表全展示，不向上滑动则以初始状态展示，向上滑动则向上完全展示
    public static final int STATUS_FULL_LIST_DISPLAY = 1;
    // 文件夹列表刚出现的状态
    public static final int STATUS_NORMAL = 2;
    // 文件夹列表全背展示，向下滑动则背面列表向下完全展示
    public static final int STATUS_FULL_BACK_DISPLAY = 3;

    /**
     * Layer moved through translationY; its value at config time is the normal-state offset.
     */
    private View pullView = null;

    /**
     * Layer scaled about the pivot set in config.
     */
    private View bgView = null;

    /**
     * Current state; the intercept and touch handlers branch on it, and it changes during drags,
     * on release, and when either animation ends.
     */
    private int mStatus = STATUS_NORMAL;

    private Data mData = new Data();

    /**
     * Press point and drag limits shared by the intercept and touch handlers; ACTION_DOWN writes
     * the press point and config writes the limits.
     */
    private static final class Data {
        // 初始按下的x y
        float downX = 0;
        float downY = 0;
        // 列表是否滑到顶端
        boolean isListScrollToTop = true;
        // 背景图片最大缩放系数
        float maxScale = 1;
        // 背面列表初始时刻translationY
        float pullViewInitTransY = 0;
        // 背面列表最大translationY
        float pullViewMaxTransY = 0;
    }

    /**
     * Animation started by startAnimationToStatus. It is kept apart from mAnimatorSet, which only
     * drives the snap back to normal, and each is cancelled before it is replaced.
     */
    private AnimatorSet mOutControlAnimator = null;
    private AnimatorSet mAnimatorSet = null;


    public NameCardRelativeLayout(Context context) {
        super(context);
    }

    public NameCardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NameCardRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before any touch or animation reaches this layout, since pullView and bgView
     * start null. The pull view's current translationY becomes the normal position, so set it
     * before calling. The drag range is pullViewMaxTransY minus that value and must be positive,
     * as the scale formulas divide by it.
     */
    public void config(View pullView, View bgView, float maxScale, float pullViewMaxTransY) {
        this.pullView = pullView;

        mData.pullViewInitTransY = this.pullView.getTranslationY();

        this.bgView = bgView;
        // Pivot X at half the initial image width and pivot Y at the top make the background grow
        // downward and evenly to both sides.
        configBackgroundViewPivotX(WwUtil.getDimen(R.dimen.nc_detail_card_image_init_width) / 2);

        this.bgView.setPivotY(0);
        mData.maxScale = maxScale;
        mData.pullViewMaxTransY = pullViewMaxTransY;
    }

    /**
     * Animates both layers to the target state over 300 ms. NORMAL goes to the initial offset at
     * scale 1, FULL_BACK_DISPLAY to the maximum offset at maxScale, and any other value, including
     * FULL_LIST_DISPLAY, to offset 0 at scale 1. Each animator starts from the current values, so
     * it can begin mid-drag.
     */
    public void startAnimationToStatus(final int status) {
        if (mOutControlAnimator != null) {
            mOutControlAnimator.cancel();
        }

        mOutControlAnimator = new AnimatorSet();

        float destTransition = 0f;
        float scale = 1f;
        switch (status) {
            case STATUS_NORMAL:
                destTransition = mData.pullViewInitTransY;
                break;
            case STATUS_FULL_BACK_DISPLAY:
                destTransition = mData.pullViewMaxTransY;
                scale = mData.maxScale;
                break;
            default:
                break;
        }

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(pullView, "translationY",
                pullView.getTranslationY(), destTransition);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(bgView, "scaleX", bgView.getScaleX(), scale);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(bgView, "scaleY", bgView.getScaleY(), scale);

        mOutControlAnimator.playTogether(animator1, animator2, animator3);

        mOutControlAnimator.setDuration(300);
        mOutControlAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The status changes only when the animation ends, so touches during the 300 ms
                // are handled under the old status. Cancelling this set at the start of a later
                // call also reaches this callback, so the cancelled target is set first.
                setStatus(status);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        mOutControlAnimator.start();
    }

    public void configBackgroundViewPivotX(float pivotX) {
        bgView.setPivotX(pivotX);
    }

    public int getStatus() {
        return mStatus;
    }

    public void setIsListScrollToTop(boolean isTop) {
        mData.isListScrollToTop = isTop;
    }

    /**
     * 当状态为STATUS_FULL_LIST_DISPLAY 的时候，如果列表滑动到顶部，则向下的touch事件由父布局处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Press coordinates are recorded here, not in onTouchEvent, and onTouchEvent
                // measures every drag from them in raw screen coordinates.
                WwLog.i(LOG_TAG, "NameCardRelativeLayout.onInterceptTouchEvent down " + NameCardRelativeLayout.this.toString_Status(mStatus));
                mData.downX = ev.getRawX();
                mData.downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float diffY = ev.getRawY() - mData.downY;

                // Moves within the nc_click_event_critical distance of the press are left to the
                // children, so small jitter during a tap is not taken over.
                if (Math.abs(diffY) <= WwUtil.getDimen(R.dimen.nc_click_event_critical)) {
                    return false;
                }

                // In NORMAL and FULL_BACK_DISPLAY, any vertical drag past that distance is taken
                // in either direction; in FULL_LIST_DISPLAY, upward drags stay with the children.
                switch (mStatus) {
                    case STATUS_NORMAL:
                        // 有向下的趋势，给自己处理
                        if (diffY > 0f) {
                            return true;
                        }
                        if (diffY < 0f) {
                            return true;
                        }
                        break;
                    case STATUS_FULL_BACK_DISPLAY:
                        if (diffY > 0f) {
                            return true;
                        }
                        if (diffY < 0f) {
                            return true;
                        }
                        break;
                    case STATUS_FULL_LIST_DISPLAY:
                        if (diffY < 0f) {
                            return false;
                        }
                        if (diffY >= 0f) {
                            // 如果列表没有滚动到顶部，父布局不处理
                            if (!mData.isListScrollToTop) {
                                return false;
                            }
                            // 如果列表已经滚动到顶部，父布局处理
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    private String toString_MotionEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return "down";
            case MotionEvent.ACTION_UP:
                return "up";
            case MotionEvent.ACTION_MOVE:
                return "move";
            default:
                return "";
        }
    }

    /**
     * Logged path for status changes; onAnimationEnd below writes mStatus directly instead.
     */
    private void setStatus(int status) {
        WwLog.i(LOG_TAG, "NameCardRelativeLayout.setStatus " + toString_Status(status));

        mStatus = status;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // diffY is measured from the press point, so each move gives the total drag, not
                // the step since the last move.
                float diffY = event.getRawY() - mData.downY;
                switch (mStatus) {
                    case STATUS_NORMAL:
                        if (diffY > 0f) {// 向下滑动
                            // Example with initial offset 100, maximum 500 and maxScale 1.5: a 200
                            // drag puts the pull view at 300 and the scale at 1 + 0.5 × 200 / 400
                            // = 1.25; a 450 drag caps the offset at 500 and the scale at 1.5.
                            float nextTranslation = mData.pullViewInitTransY + diffY;
                            if (nextTranslation >= mData.pullViewMaxTransY) {
                                pullView.setTranslationY(mData.pullViewMaxTransY);
                            } else {
                                pullView.setTranslationY(nextTranslation);
                            }

                            float scale = Math.min(1 + (mData.maxScale - 1) * (diffY / (mData.pullViewMaxTransY - mData.pullViewInitTransY)), mData.maxScale);
                            bgView.setScaleX(scale);
                            bgView.setScaleY(scale);
                        } else {// 向上滑动
                            // Dragging up far enough to bring the offset to 0 or below switches to
                            // FULL_LIST_DISPLAY mid-gesture, so later moves and the release follow
                            // that state's rules.
                            float nextTranslation = mData.pullViewInitTransY + diffY;
                            if (nextTranslation <= 0) {
                                pullView.setTranslationY(0f);
                                setStatus(STATUS_FULL_LIST_DISPLAY);
                            } else {
                                pullView.setTranslationY(nextTranslation);
                                setStatus(STATUS_NORMAL);
                            }
                        }
                        break;
                    case STATUS_FULL_LIST_DISPLAY:
                        if (diffY > 0f) {// 向下滑动
                            // The offset here counts from 0, not from the initial offset, while
                            // the scale uses the same range as in NORMAL. With initial 100,
                            // maximum 500 and maxScale 1.5, a 400 drag gives offset 400 and scale
                            // 1.5.
                            if (diffY >= mData.pullViewMaxTransY) {
                                pullView.setTranslationY(mData.pullViewMaxTransY);
                            } else {
                                pullView.setTranslationY(diffY);
                            }

                            float scale = Math.min(1 + (mData.maxScale - 1) * (diffY / (mData.pullViewMaxTransY - mData.pullViewInitTransY)), mData.maxScale);
                            bgView.setScaleX(scale);
                            bgView.setScaleY(scale);
                        } else {
                            // 该触摸时间交由前一层也就是列表处理
                            pullView.onTouchEvent(event);
                            return false;
                        }
                        break;
                    case STATUS_FULL_BACK_DISPLAY:
                        if (diffY > 0f) {
                            // 只处理向上的 不处理向下的
                            return super.onTouchEvent(event);
                        } else {// 向上滑动

                            // Translation goes from the maximum down to 0. Scale is maxScale at a
                            // drag of 0 and 1 at a drag of minus the range. For example, with a
                            // range of 400 and a drag of -200, scale is 1.25. It is kept between 1
                            // and maxScale.
                            float nextTransY = mData.pullViewMaxTransY + diffY;
                            if (nextTransY <= 0) {
                                pullView.setTranslationY(0);
                            } else {
                                pullView.setTranslationY(nextTransY);
                            }

                            float scaleValue = Math.max(1f, Math.min(1 + (mData.maxScale - 1) * ((mData.pullViewMaxTransY - mData.pullViewInitTransY + diffY) / (mData.pullViewMaxTransY - mData.pullViewInitTransY)), mData.maxScale));
                            bgView.setScaleX(scaleValue);
                            bgView.setScaleY(scaleValue);
                        }
                    default:
                        break;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release or cancel, the drag is measured once more from the same press point,
                // and that value picks the resting state.
                diffY = event.getRawY() - mData.downY;
                switch (mStatus) {
                    case STATUS_NORMAL:
                        // A downward release that reached the maximum locks into
                        // FULL_BACK_DISPLAY. A shorter one is animated back to the initial offset
                        // and scale 1, with the status set to NORMAL when that animation ends.
                        if (diffY > 0f) {// 向下滑动
                            float nextTranslation = mData.pullViewInitTransY + diffY;
                            if (nextTranslation >= mData.pullViewMaxTransY) {
                                pullView.setTranslationY(mData.pullViewMaxTransY);
                                setStatus(STATUS_FULL_BACK_DISPLAY);
                            } else {
                                pullView.setTranslationY(nextTranslation);
                                animationBack();
                            }

                            float scale = Math.min(1 + (mData.maxScale - 1) * (diffY / (mData.pullViewMaxTransY - mData.pullViewInitTransY)), mData.maxScale);
                            bgView.setScaleX(scale);
                            bgView.setScaleY(scale);
                        } else {// 向上滑动
                            float nextTranslation = mData.pullViewInitTransY + diffY;
                            // Upward: reaching 0 locks into FULL_LIST_DISPLAY; otherwise the pull
                            // view snaps back to its initial offset.
                            if (nextTranslation <= 0) {
                                pullView.setTranslationY(0f);
                                setStatus(STATUS_FULL_LIST_DISPLAY);
                            } else {
                                pullView.setTranslationY(nextTranslation);
                                animationBack();
                            }
                        }
                        break;
                    case STATUS_FULL_LIST_DISPLAY:
                        // A downward release shorter than the maximum offset, including no
                        // movement at all, animates back to the initial offset and ends in NORMAL
                        // rather than FULL_LIST_DISPLAY. With maximum 500, a 150 drag snaps back
                        // and a 500 drag locks to the back.
                        if (diffY >= mData.pullViewMaxTransY) {// 向下滑动超过最大距离
                            setStatus(STATUS_FULL_BACK_DISPLAY);
                            pullView.setTranslationY(mData.pullViewMaxTransY);
                        } else if (diffY < 0f) {
                            // 该触摸事件交由前一层也就是列表处理
                            pullView.onTouchEvent(event);
                        } else {
                            animationBack();
                        }
                        break;
                    case STATUS_FULL_BACK_DISPLAY:
                        if (diffY >= 0f) {// 向下滑动
                            // 不处理向下滑动
                            break;
                        } else {// 向上滑动
                            // With maximum 500 and initial 100, releasing after a 200 upward drag
                            // leaves the offset at 300, then animates it to 100 and ends in
                            // NORMAL; a 500 upward drag locks into FULL_LIST_DISPLAY.
                            float nextTransY = mData.pullViewMaxTransY + diffY;
                            if (nextTransY <= 0) {
                                pullView.setTranslationY(0);
                                setStatus(STATUS_FULL_LIST_DISPLAY);
                            } else {
                                pullView.setTranslationY(nextTransY);
                                animationBack();
                            }

                            float scaleValue = Math.max(1f, Math.min(1 + (mData.maxScale - 1) * ((mData.pullViewMaxTransY - mData.pullViewInitTransY + diffY) / (mData.pullViewMaxTransY - mData.pullViewInitTransY)), mData.maxScale));
                            bgView.setScaleX(scaleValue);
                            bgView.setScaleY(scaleValue);
                        }
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Cancels any earlier snap-back, then animates the pull view to its initial offset and the
     * background to scale 1 over 200 ms. The three playTogether calls add to the same set with no
     * ordering between them, so all start at once. This layout is the listener, so onAnimationEnd
     * sets NORMAL; cancelling an earlier set runs that callback too.
     */
    private void animationBack() {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }

        mAnimatorSet = new AnimatorSet();

        mAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(pullView, "translationY", pullView.getTranslationY(), mData.pullViewInitTransY)
        );

        mAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(bgView, "scaleX", bgView.getScaleX(), 1.0f)
        );

        mAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(bgView, "scaleY", bgView.getScaleY(), 1.0f)
        );

        mAnimatorSet.setDuration(200).addListener(this);
        mAnimatorSet.start();
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Fires only for the snap-back set, since the layout registers itself only there; it
        // writes mStatus without going through setStatus, so no log line is written.
        mStatus = STATUS_NORMAL;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    /**
     * Short labels for log lines; any value other than the three status constants gives unknown.
     */
    private String toString_Status(int status) {
        switch (status) {
            case STATUS_NORMAL:
                return "nor";
            case STATUS_FULL_BACK_DISPLAY:
                return "fullback";
            case STATUS_FULL_LIST_DISPLAY:
                return "fulllist";
        }

        return "unknown";
    }
}
