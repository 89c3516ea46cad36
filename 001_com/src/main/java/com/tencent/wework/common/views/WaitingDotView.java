/*
 * Draws a horizontal row of filled circles whose alpha pulses between two values, and measures
 * itself to fit them exactly. Each dot has its own ValueAnimator running from 0 to 1.
 * onAnimationUpdate stores that fraction in mTweenValues at the animator's index, and onDraw turns
 * it into the dot's alpha. playAnim starts all animators together in one AnimatorSet, each with a
 * staggered delay, so the pulse travels along the row. Playback starts on attach when autoplay is
 * set and the view is visible, and it stops on detach.
 */
package com.tencent.wework.common.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.android.support.ui_foundation.R;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 等待动画。由几个圆点组成，运动时透明度会不断变化。可通过 autoplay 属性或者 playAnim() 控制动画播放。
 */
public class WaitingDotView extends View implements ValueAnimator.AnimatorUpdateListener {

    private static final String TAG = WaitingDotView.class.getSimpleName();

    /**
     * 两次刷新之间的最小时间间隔（毫秒）
     */
    private static final long FPS_ALLOWED_TIME_SLOT = 22L;

    /**
     * 刷新 View 的时间限制。
     */
    private long mOnDrawAllowed;

    /**
     * 圆点颜色
     */
    private int mDotColor = Color.WHITE;

    /**
     * 圆点个数
     */
    private int mDotCount = 3;

    /**
     * 圆点大小
     */
    private int mDotSize = WwUtil.dip2px(8.0f);

    /**
     * 圆点之间的空隙
     */
    private int mDotPadding = WwUtil.dip2px(4.0f);

    /**
     * 动画自动播放
     */
    private boolean mAutoPlay = true;

    /**
     * 单个圆点动画完整周期。（毫秒）
     */
    private int mPeriod = 300;

    /**
     * 动画开始时的 Alpha 效果值
     */
    private int mAlphaFrom = 0;

    /**
     * 动画结束时的 Alpha 效果值
     */
    private int mAlphaTo = 255;

    /**
     * 圆点变化系数的集合
     */
    private float[] mTweenValues = {};

    /**
     * 动画集合
     */
    private AnimatorSet mTweenAnimSet;

    /**
     * 动画对象集合
     */
    private List<Animator> mTweenAnimators = new ArrayList<>();

    /**
     * 用来绘制的画笔
     */
    private Paint mDotPaint = new Paint();

    /**
     * @param context the Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public WaitingDotView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Each attribute falls back to the field default above when it is not set in XML, and the
        // typed array is recycled as soon as the values are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaitingDotView, 0, 0);
        mDotColor = a.getColor(R.styleable.WaitingDotView_dotColor, mDotColor);
        mDotCount = a.getInt(R.styleable.WaitingDotView_dotCount, mDotCount);
        mDotSize = a.getDimensionPixelSize(R.styleable.WaitingDotView_dotSize, mDotSize);
        mDotPadding = a.getDimensionPixelSize(R.styleable.WaitingDotView_dotPadding, mDotPadding);
        mAutoPlay = a.getBoolean(R.styleable.WaitingDotView_autoplay, mAutoPlay);
        mPeriod = a.getInteger(R.styleable.WaitingDotView_period, mPeriod);
        mAlphaFrom = a.getInteger(R.styleable.WaitingDotView_alphaFrom, mAlphaFrom);
        mAlphaTo = a.getInteger(R.styleable.WaitingDotView_alphaTo, mAlphaTo);
        a.recycle();
        // This must run before the first draw, because onDraw reads mTweenValues up to index
        // mDotCount - 1 and this call creates one tween slot and one animator per dot.
        initTweenValues(mDotCount);
        mDotPaint.setColor(mDotColor);
        mDotPaint.setAntiAlias(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A hidden view does not start animating. If the set is already running, playAnim returns
        // at once, so a reattach does not restart it.
        if (mAutoPlay && getVisibility() == View.VISIBLE) {
            playAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both the set and each animator are cancelled, so no more update callbacks reach the
        // detached view.
        stopAnim();
    }

    // ------- setter -------

    /**
     * 设置圆点颜色
     *
     * @param dotColor
     */
    public void setDotColor(int dotColor) {
        if (this.mDotColor == dotColor)
            return;
        this.mDotColor = dotColor;
        // The color lives on the paint, so the paint must change along with the field before the
        // redraw.
        mDotPaint.setColor(mDotColor);
        invalidate();
    }

    /**
     * 设置圆点数量
     *
     * @param dotCount
     */
    public void setDotCount(int dotCount) {
        if (dotCount < 1)
            throw new IllegalArgumentException("setDotCount MUST > 0: " + dotCount);
        if (this.mDotCount == dotCount)
            return;
        // Storage grows before the count changes, so onDraw never reads past mTweenValues. A
        // smaller count keeps the extra animators in the list, and playAnim still runs them, but
        // their values are not drawn.
        initTweenValues(dotCount);
        this.mDotCount = dotCount;
        // The width depends on the count, so a new measure pass is needed. A running set is not
        // rebuilt, so animators added here start only after replayAnim or stopAnim followed by
        // playAnim.
        requestLayout();
    }

    /**
     * 初始化 mTweenValues 和 mTweenAnimators。
     *
     * @param dotCount
     */
    private void initTweenValues(int dotCount) {
        // Storage only ever grows. Old values are copied over, and one new 0-to-1 animator is
        // appended per added slot, so list index i always matches mTweenValues[i]. For example,
        // going from 3 to 5 dots copies 3 values and adds 2 animators.
        if (mTweenValues.length < dotCount) {
            float[] newValues = new float[dotCount];
            for (int i = 0; i < mTweenValues.length; i++)
                newValues[i] = mTweenValues[i];
            for (int i = mTweenValues.length; i < newValues.length; i++) {
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.addUpdateListener(this);
                mTweenAnimators.add(animator);
            }
            mTweenValues = newValues;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        try {
            // The animator's position in the list is its dot index. This holds because
            // initTweenValues appends animators in slot order.
            int index = mTweenAnimators.indexOf(animation);
            mTweenValues[index] = (Float) animation.getAnimatedValue();
            long time = SystemClock.uptimeMillis();
            // Redraws are throttled across all dots. The first update after the deadline calls
            // invalidate and moves the deadline 22 ms ahead. Values that arrive in between are
            // still stored and appear on the next draw.
            if (mOnDrawAllowed < time) {
                mOnDrawAllowed = time + FPS_ALLOWED_TIME_SLOT;
                invalidate();
            }
        } catch (Exception e) {
            // Any failure, such as an index of -1 for an animator that is not in the list, is
            // logged and that update is dropped.
            WwLog.w(TAG, "onAnimationUpdate err: ", e);
        }
    }

    /**
     * 设置圆点大小
     *
     * @param dotSize
     */
    public void setDotSize(int dotSize) {
        if (this.mDotSize == dotSize)
            return;
        this.mDotSize = dotSize;
        // The dot size sets both the measured width and the measured height.
        requestLayout();
    }

    /**
     * 设置圆点间距
     *
     * @param dotPadding
     */
    public void setDotPadding(int dotPadding) {
        if (this.mDotPadding == dotPadding)
            return;
        this.mDotPadding = dotPadding;
        requestLayout();
    }

    /**
     * 设置动画周期
     *
     * @param period
     */
    public void setPeriod(int period) {
        if (period < 1)
            throw new IllegalArgumentException("setDotCount MUST > 0: " + period);
        // The period is only stored here. playAnim reads it for the duration and delays, so a
        // running animation keeps its old timing until replayAnim.
        this.mPeriod = period;
    }

    /**
     * 设置动画 Alpha 效果值
     *
     * @param alphaFrom
     * @param alphaTo
     */
    public void setAlphaAnim(int alphaFrom, int alphaTo) {
        // onDraw reads these values on every frame, so they apply from the next draw without a
        // restart. Nothing here calls invalidate, though.
        this.mAlphaFrom = alphaFrom;
        this.mAlphaTo = alphaTo;
    }

    // ------- xxxxAnim() -------

    /**
     * 重新播放动画
     */
    public void replayAnim() {
        // Stopping first clears mTweenAnimSet, so playAnim passes its running check and applies
        // the current period and dot count.
        stopAnim();
        playAnim();
    }

    /**
     * 播放动画。
     */
    public void playAnim() {
        // A set that is already running is left untouched.
        if (mTweenAnimSet != null && mTweenAnimSet.isRunning())
            return;
        if (mTweenAnimators != null && mTweenAnimators.size() > 0) {
            int length = mTweenAnimators.size();
            for (int i = 0; i < length; i++) {
                ValueAnimator animator = (ValueAnimator) mTweenAnimators.get(i);
                animator.setupStartValues();
                animator.setDuration(mPeriod);
                // The delay is i * period / length in integer milliseconds. With a period of 300
                // and 3 animators, the delays are 0, 100 and 200.
                animator.setStartDelay(mPeriod * i / length);  // 错峰启动
                // Reverse mode with infinite repeats makes each value sweep 0→1→0 continuously,
                // taking one period per direction.
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setRepeatCount(ValueAnimator.INFINITE);
            }
            // A new set is built each time, because stopAnim throws the previous one away.
            mTweenAnimSet = new AnimatorSet();
            mTweenAnimSet.playTogether(mTweenAnimators);
            mTweenAnimSet.start();
        }
    }

    /**
     * 停止动画
     */
    public void stopAnim() {
        // 停掉动画集
        if (mTweenAnimSet != null) {
            mTweenAnimSet.cancel();
            // Clearing the reference makes the next playAnim build a new set.
            mTweenAnimSet = null;
        }

        // 停掉动画集合
        if (mTweenAnimators != null) {
            // Each animator is also cancelled on its own.
            for (Animator animator : mTweenAnimators)
                animator.cancel();
        }
    }

    // ------- View Override -------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's constraints are ignored. Width is horizontal padding plus count × size plus
        // (count − 1) × gap. With the defaults and no padding, that gives 3×8 + 2×4 = 32 dp wide
        // and 8 dp tall.
        int width = getPaddingLeft() + getPaddingRight() + mDotSize * mDotCount + mDotPadding * (mDotCount - 1);
        int height = getPaddingTop() + getPaddingBottom() + mDotSize;
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int left = getPaddingLeft();
        int top = getPaddingTop();
        // The radius uses integer division, so an odd size such as 9 px gives a radius of 4.
        int radius = mDotSize / 2;
        float diss = mAlphaTo - mAlphaFrom;

        for (int i = 0; i < mDotCount; i++) {
            // Alpha moves linearly from mAlphaFrom at tween 0 to mAlphaTo at tween 1. With 0 and
            // 255, a tween of 0.5 gives 127 after truncation.
            mDotPaint.setAlpha((int) (mAlphaFrom + mTweenValues[i] * diss));
            canvas.drawCircle(left + radius, top + radius, radius, mDotPaint);
            // Step forward by one dot plus the gap to reach the next dot's left edge.
            left += mDotSize;
            left += mDotPadding;
        }
    }
}
