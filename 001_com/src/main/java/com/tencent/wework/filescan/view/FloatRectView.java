/*
 * Draws a closed four-sided outline over a translucent fill of the same colour, from four points
 * that callers set directly or animate towards. setPoints rebuilds the shared path and requests a
 * redraw, and onDraw paints that path. animatePoints blends from the last stored target to a new
 * one over 300 ms, pushing each step through setPoints.
 */
package com.tencent.wework.filescan.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.filescan.R;

import unnamed.ViewUtil;

public class FloatRectView extends View {
    private static final String TAG = "FloatRectView";
    private Paint drawPaint;
    private Path fillPath;
    private boolean animating = false;
    /**
     * Last target reached by animatePoints and the fixed start of each blend; null until the first
     * call.
     */
    private Point[] currPoints;

    public FloatRectView(Context context) {
        super(context);
        initUI();
    }

    public FloatRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public FloatRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI() {
        drawPaint = new Paint();
        drawPaint.setColor(ViewUtil.getColor(getContext(), R.color.white));
        drawPaint.setStrokeWidth(WwUtil.dip2px(1.0F));
        fillPath = new Path();
    }

    public void setColor(int color) {
        drawPaint.setColor(color);
    }

    /**
     * Null clears the path so nothing is drawn; otherwise the four points are joined in array
     * order and closed, and any other count throws. Callable from any thread, since invalidateView
     * picks the right redraw call.
     */
    public void setPoints(Point[] points) {
        if (points == null) {
            fillPath.reset();
        } else {
            if (points.length != 4) {
                throw new IllegalArgumentException("points invalid: " + points.length);
            }

            fillPath.reset();
            fillPath.moveTo(points[0].x, points[0].y);

            fillPath.lineTo(points[1].x, points[1].y);
            fillPath.lineTo(points[2].x, points[2].y);
            fillPath.lineTo(points[3].x, points[3].y);
            fillPath.close();
        }
        invalidateView();
    }

    public void animatePoints(final Point[] newPoints) {
        // Calls made while an animation runs are dropped; the flag is set when it starts and
        // cleared when it ends.
        if (animating) return;
        // On the first call the shape jumps straight to newPoints, so the blend below runs between
        // equal points.
        if (currPoints == null) {
            setPoints(newPoints);
            currPoints = newPoints;
        }

        // A separate copy is written each frame so currPoints keeps the start values.
        final Point[] animPoints = copyPoints(currPoints);

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                for (int i = 0; i < newPoints.length; i++) {
                    // Example: start x 100, target x 200, val 0.5 gives 150; the int cast
                    // truncates fractions.
                    animPoints[i].x = (int) (currPoints[i].x + (newPoints[i].x - currPoints[i].x) * val);
                    animPoints[i].y = (int) (currPoints[i].y + (newPoints[i].y - currPoints[i].y) * val);
                }

                setPoints(animPoints);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The reached target becomes the start of the next animation.
                currPoints = newPoints;
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }
        });
        animator.start();
    }

    private void invalidateView() {
        // invalidate must run on the UI thread; postInvalidate queues the redraw from other
        // threads.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!fillPath.isEmpty()) {
            // Alpha is reset before each pass, overriding the alpha of any colour from setColor:
            // outline at 229/255, about 90%, then fill at 102/255, 40%.
            drawPaint.setAlpha(229);
            drawPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(fillPath, drawPaint);

            drawPaint.setAlpha(102);
            drawPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(fillPath, drawPaint);
        }
    }

    /**
     * Copies each Point into a new object; null gives null.
     */
    private Point[] copyPoints(Point[] src) {
        if (src == null) return null;
        Point[] dst = new Point[src.length];
        for (int i = 0; i < src.length; i++) {
            dst[i] = new Point(src[i].x, src[i].y);
        }
        return dst;
    }
}
