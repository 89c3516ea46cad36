/*
 * Draws a round button whose look is chosen by setCameraState: a white disc in a ring (1), a red
 * disc (2), a red square (3), or a white disc with a confirm bitmap (4 and 5). Touching it
 * animates the inner radius smaller on press and back on release, and every animation step redraws
 * through invalidate. The view is measured as a fixed square of OUT_SIZE pixels. The confirm
 * bitmap's source and destination rectangles are built lazily on the first touch event.
 */
package com.tencent.wework.msg.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

public class CustomCameraButton extends View {
    private static final String TAG = "CustomCameraButton";

    /**
     * Sizes are converted from dp once when the class loads; OUT_SIZE is also the fixed measured
     * width and height.
     */
    private static final int OUT_SIZE = WwUtil.dip2px(64);
    private static final int INNER_SIZE = WwUtil.dip2px(52);

    /**
     * Factor for the pressed inner radius; for an INNER_SIZE of 156 px the radius animates between
     * 78 and 65.52.
     */
    private float INSIDE_REDUCE_SCALE = 0.84f;

    /**
     * 外层圆的半径
     */
    private float mButtonOutSideRadius = OUT_SIZE / 2;

    /**
     * 内层按钮的半径
     */
    private float mButtonInsideRadius = INNER_SIZE / 2;

    /**
     * 圆的画笔
     */
    private Paint mPaint;

    /**
     * 状态
     */
    private int mCameraState = 1;

    /**
     * 确认拍照的Bitmap
     */
    private Bitmap mConfirmBitmap;

    /**
     * Both rectangles stay null until the first onTouchEvent builds them; only states 4 and 5 draw
     * with them.
     */
    private Rect srcRect;

    private Rect destRect;


    public CustomCameraButton(Context context) {
        super(context);
        setup();
    }

    public CustomCameraButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    /**
     * Any state other than 1 to 5 draws no shape in onDraw; invalidate schedules the redraw.
     */
    public void setCameraState(int state) {
        this.mCameraState = state;
        invalidate();
    }

    /**
     * Decodes the confirm bitmap once per view; the single paint is recoloured before each shape
     * is drawn.
     */
    private void setup() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mConfirmBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.custom_camera_confirm);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever super measured with a fixed OUT_SIZE square, regardless of the
        // parent's specs.
        setMeasuredDimension(OUT_SIZE, OUT_SIZE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mCameraState) {
            case 1:
                mPaint.setColor(WwUtil.getColor(R.color.custom_camera_out_image_bg1));
                // The outer radius doubles as the centre coordinate, so circles sit centred in the
                // square view.
                canvas.drawCircle(mButtonOutSideRadius, mButtonOutSideRadius, mButtonOutSideRadius, mPaint);
                mPaint.setColor(WwUtil.getColor(com.tenpay.R.color.white_color));
                canvas.drawCircle(mButtonOutSideRadius, mButtonOutSideRadius, mButtonInsideRadius, mPaint);
                break;
            case 2:
                mPaint.setColor(WwUtil.getColor(R.color.custom_camera_out_image_bg1));
                canvas.drawCircle(mButtonOutSideRadius, mButtonOutSideRadius, mButtonOutSideRadius, mPaint);
                mPaint.setColor(WwUtil.getColor(R.color.custom_camera_inner_image_red));
                canvas.drawCircle(mButtonOutSideRadius, mButtonOutSideRadius, mButtonInsideRadius, mPaint);
                break;
            case 3:
                mPaint.setColor(WwUtil.getColor(R.color.custom_camera_out_image_bg1));
                canvas.drawCircle(mButtonOutSideRadius, mButtonOutSideRadius, mButtonOutSideRadius, mPaint);
                mPaint.setColor(WwUtil.getColor(R.color.custom_camera_inner_image_red));
                // The half-side is half the inner radius, so the square's side equals the inner
                // radius; with an outer radius of 96 and an inner one of 78 it spans 57 to 135 on
                // both axes.
                canvas.drawRect(mButtonOutSideRadius - mButtonInsideRadius / 2,
                        mButtonOutSideRadius - mButtonInsideRadius / 2,
                        mButtonOutSideRadius + mButtonInsideRadius / 2,
                        mButtonOutSideRadius + mButtonInsideRadius / 2,
                        mPaint);
                break;
            case 4:
            case 5:
                try {
                    mPaint.setColor(WwUtil.getColor(com.tenpay.R.color.white_color));
                    canvas.drawCircle(mButtonOutSideRadius, mButtonOutSideRadius, OUT_SIZE / 2, mPaint);
                    canvas.drawBitmap(mConfirmBitmap, srcRect, destRect, null);
                } catch (Throwable t) {
                    WwLog.e(TAG, "error " + t.getMessage());
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN and UP start animations; other actions such as MOVE only fall through to the
        // rectangle setup.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startInnerShrinkAnimation();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            startInnerEnlargeAnimation();
        }

        // Built once from the bitmap size; integer halves centre it on the button, so a 48 px
        // bitmap at radius 96 spans 72 to 120.
        srcRect = (srcRect == null) ? new Rect(0, 0, mConfirmBitmap.getWidth(), mConfirmBitmap.getHeight()) : srcRect;
        destRect = (destRect == null) ? new Rect(
                (int) (mButtonOutSideRadius - mConfirmBitmap.getWidth() / 2),
                (int) (mButtonOutSideRadius - mConfirmBitmap.getHeight() / 2),
                (int) (mButtonOutSideRadius + mConfirmBitmap.getWidth() / 2),
                (int) (mButtonOutSideRadius + mConfirmBitmap.getHeight() / 2))
                : destRect;

        // super keeps the usual View press and click handling, while returning true keeps the rest
        // of the gesture coming to this view.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Each call creates a new 200 ms animator whose updates write mButtonInsideRadius, which
     * onDraw reads for states 1 to 3.
     */
    public void startInnerShrinkAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(INNER_SIZE / 2, INNER_SIZE / 2 * INSIDE_REDUCE_SCALE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mButtonInsideRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Runs from the fixed reduced radius back to INNER_SIZE / 2, starting from that fixed value
     * rather than the current radius.
     */
    public void startInnerEnlargeAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(INNER_SIZE / 2 * INSIDE_REDUCE_SCALE, INNER_SIZE / 2);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mButtonInsideRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.setDuration(200);
        animator.start();
    }

}
