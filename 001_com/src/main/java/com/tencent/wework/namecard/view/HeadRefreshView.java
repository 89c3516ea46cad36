/*
 * Drawable header for a PullToRefreshView that paints a coloured band and a centred head image,
 * which grows as the user pulls. The constructor posts initiateDimens to the parent, so sizes and
 * the scaled bitmap exist only after the parent's first layout; until then draw does nothing. The
 * parent moves the header through offsetTopAndBottom and reports pull progress through setPercent,
 * and draw turns that progress into the image's scale. start runs an endless one-second animation
 * on the parent that drives setRotate; stop clears it and resets percent and rotate to zero.
 */
package com.tencent.wework.namecard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

public class HeadRefreshView extends BaseRefreshView implements Animatable {
    private static final int ANIMATION_DURATION = 1000;
    private static final float SCALE_START_PERCENT = 0.5f;
    private static final float SKY_RATIO = 0.65f;
    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    private Animation mAnimation;
    private int mHeadHeight;
    private float mHeadMoveOffset;
    private float mHeadTopOffset;
    private int mScreenWidth;
    private int mTop;
    private PullToRefreshView mParent = null;
    private float mPercent = 0.0f;
    private float mRotate = 0.0f;
    Paint mPaint = new Paint();
    private boolean isRefreshing = false;
    private Bitmap mHead = null;

    public HeadRefreshView(Context context, PullToRefreshView pullToRefreshView, Bitmap bitmap) {
        super(context, pullToRefreshView);
        this.mParent = pullToRefreshView;
        this.mPaint.setColor(WwUtil.getColor(R.color.top_bar_bacground_color));
        this.mHead = bitmap;
        setupAnimations();
        // Dimensions are only known once the parent has been laid out.
        pullToRefreshView.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                HeadRefreshView.this.initiateDimens(pullToRefreshView.getWidth());
            }
        });
    }

    public void initiateDimens(int screenWidth) {
        // Skips non-positive widths from a parent not yet laid out, and repeat calls with the same
        // width, so the bitmap is not rescaled again for an unchanged width.
        if (screenWidth <= 0 || screenWidth == this.mScreenWidth) {
            return;
        }
        this.mScreenWidth = screenWidth;
        // For example, a width of 1080 gives a head height of 702.
        this.mHeadHeight = (int) (this.mScreenWidth * SKY_RATIO);
        this.mHeadTopOffset = this.mHeadHeight * 0.38f;
        this.mHeadMoveOffset = WwUtil.convertDpToPixel(getContext(), 15);
        // The header starts above the parent by the full drag distance; offsetTopAndBottom moves
        // it from there.
        this.mTop = -this.mParent.getTotalDragDistance();
        createBitmaps();
    }

    private void createBitmaps() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 only affects decoding of the default picture, not a bitmap passed to the
        // constructor.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        if (this.mHead == null) {
            this.mHead = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.default_pic, options);
        }
        // Scales to three quarters of the screen width and of the head height: 810 by 526 for a
        // width of 1080.
        this.mHead = Bitmap.createScaledBitmap(this.mHead, (this.mScreenWidth * 3) / 4, (this.mHeadHeight * 3) / 4, true);
    }

    @Override
    public void setPercent(float percent, boolean invalidate) {
        setPercent(percent);
        if (invalidate) {
            // With the flag set, rotate takes the same value as percent and setRotate redraws.
            // Without it the percent is only stored.
            setRotate(percent);
        }
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        this.mTop += offset;
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        // mScreenWidth stays 0 until the posted initiateDimens runs, so nothing is drawn before
        // that.
        if (this.mScreenWidth <= 0) {
            return;
        }
        int save = canvas.save();
        // The band's height follows the parent's total drag distance, not mHeadHeight.
        canvas.drawRect(0.0f, 0.0f, this.mScreenWidth, this.mParent.getTotalDragDistance(), this.mPaint);
        drawSky(canvas);
        canvas.restoreToCount(save);
    }

    // Draws the head image horizontally centred, scaled by the pull percent.
    private void drawSky(Canvas canvas) {
        // The scale factor runs from 0.5 to 1: |percent| is capped at 1, 0.5 is added, and the sum
        // is capped at 1. So 0.2 gives 0.7, and 0.5 or more gives 1.
        float min = Math.min(1.0f, Math.min(1.0f, Math.abs(this.mPercent)) + 0.5f);
        if (min > 1.0f) {
            min = 0.9f;
        }
        // The whole bitmap is drawn into a rectangle centred horizontally with its top fixed at
        // 40. For example, screen 1080, bitmap 810 by 526 and factor 0.7 give left 256.5, right
        // 823.5 and bottom 368.2.
        canvas.drawBitmap(this.mHead, new Rect(0, 0, this.mHead.getWidth(), this.mHead.getHeight()), new RectF((this.mScreenWidth - (this.mHead.getWidth() * min)) / 2.0f, 40.0f, (this.mScreenWidth + (this.mHead.getWidth() * min)) / 2.0f, min * this.mHead.getHeight()), null);
    }

    public void setPercent(float percent) {
        this.mPercent = percent;
    }

    public void setRotate(float rotate) {
        this.mRotate = rotate;
        invalidateSelf();
    }

    public void resetOriginals() {
        setPercent(0.0f);
        setRotate(0.0f);
    }

    @Override // android.graphics.drawable.Drawable
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
    }

    @Override // android.graphics.drawable.Drawable
    public void setBounds(int left, int top, int right, int bottom) {
        // The passed bottom is ignored and the height is forced to mHeadHeight, which is 0 before
        // initiateDimens.
        super.setBounds(left, top, right, this.mHeadHeight + top);
    }

    @Override // android.graphics.drawable.Animatable
    public void start() {
        // Resetting makes each start begin the cycle from zero.
        this.mAnimation.reset();
        this.isRefreshing = true;
        this.mParent.startAnimation(this.mAnimation);
    }

    @Override // android.graphics.drawable.Animatable
    public void stop() {
        this.mParent.clearAnimation();
        this.isRefreshing = false;
        // Zeroes percent and rotate; setRotate triggers the redraw.
        resetOriginals();
    }

    @Override // android.graphics.drawable.Animatable
    public boolean isRunning() {
        return false;
    }

    private void setupAnimations() {
        this.mAnimation = new Animation() {
            @Override // android.view.animation.Animation
            public void applyTransformation(float interpolatedTime, Transformation transformation) {
                HeadRefreshView.this.setRotate(interpolatedTime);
            }
        };
        // Each 1000 ms linear cycle feeds 0 to 1 into setRotate.
        this.mAnimation.setRepeatCount(Animation.INFINITE);
        this.mAnimation.setRepeatMode(Animation.RESTART);
        this.mAnimation.setInterpolator(LINEAR_INTERPOLATOR);
        this.mAnimation.setDuration(1000L);
    }
}
