/*
 * Draws a quadrilateral filled with fillColor and outlined by a 2 dp white stroke, from exactly
 * four corner points. setPoints rebuilds the closed path at once. animatePoints interpolates from
 * the last committed corners to new ones over 100 ms, calling setPoints on every frame. The
 * animating flag makes new requests that arrive during an animation be dropped rather than queued.
 * The view is redrawn on the main thread directly, or posted from any other thread.
 */
package moai.ocr.view.camera;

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
import android.util.Log;
import android.view.View;

import java.util.Arrays;

import moai.ocr.R;

import unnamed.ViewUtil;

/**
 * 填色四邊體
 */
public class FloatRectView extends View {

    private Paint drawPaint;
    private int fillColor;
    private Path fillPath;
    /**
     * The corners of the last finished animation. It is null until the first animatePoints call
     * and is never updated by setPoints.
     */
    private Point[] currPoints;
    /**
     * Set on animation start, cleared on animation end, and overridable through setAnimating.
     */
    private boolean animating = false;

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
        fillColor = ViewUtil.getColor(getContext(), R.color.ocr_alpha_white);
        drawPaint.setColor(fillColor);
        drawPaint.setStyle(Paint.Style.FILL);
        //將反鋸齒系統開啟
        drawPaint.setAntiAlias(true);

        fillPath = new Path();
    }

    public void setColor(int color) {
        fillColor = color;
        drawPaint.setColor(color);
    }

    /**
     * Null clears the path so nothing is drawn. Otherwise the path runs 0→1→2→3 and closes back to
     * 0, and any array length other than four throws.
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
        Log.i("FloatRectView", "animatePoints = " + String.valueOf(Arrays.asList(newPoints)));
        if (animating) {
            return;
        }

        // The first call snaps to the target, then still animates from it to itself. The caller's
        // array is stored by reference, so a later change to it shifts the next animation's start.
        if (currPoints == null) {
            setPoints(newPoints);
            currPoints = newPoints;
        }

        // The frames write into a copy so that currPoints stays the fixed start of the
        // interpolation.
        final Point[] animPoints = copyPoints(currPoints);

        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.setDuration(100);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currPercentage = (float) animation.getAnimatedValue();
                // The loop is bounded by newPoints.length, and each value is truncated toward
                // zero. For example, a corner moving from (100,200) to (140,180) at 0.5 gives
                // (120,190).
                for (int i = 0; i < newPoints.length; i++) {
                    animPoints[i].x = (int) (currPoints[i].x + (newPoints[i].x - currPoints[i].x) * currPercentage);
                    animPoints[i].y = (int) (currPoints[i].y + (newPoints[i].y - currPoints[i].y) * currPercentage);
                }
                setPoints(animPoints);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The finished target becomes the starting point for the next animation.
                currPoints = newPoints;
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }
        });
        anim.start();
    }

    private void invalidateView() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Style and colour are reset on every draw because the stroke pass changes them. The 2 dp
        // width is converted to pixels for the current density.
        if (!fillPath.isEmpty()) {
            drawPaint.setStyle(Paint.Style.FILL);
            drawPaint.setColor(fillColor);
            canvas.drawPath(fillPath, drawPaint);//填充區域

            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setColor(ViewUtil.getColor(getContext(), R.color.ocr_white));
            drawPaint.setStrokeWidth(ViewUtil.dip2px(getContext(), 2.0F));
            canvas.drawPath(fillPath, drawPaint);//輪廓邊線
        }
    }

    /**
     * Makes new Point objects, so changing the copy leaves the original array's points untouched.
     */
    private Point[] copyPoints(Point[] points) {
        if (points == null) {
            return null;
        }

        Point[] copy = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            copy[i] = new Point(points[i].x, points[i].y);
        }
        return copy;
    }

    public void setAnimating(boolean animating){
        this.animating = animating;
    }

}
