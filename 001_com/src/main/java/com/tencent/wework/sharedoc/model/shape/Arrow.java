/*
 * Draws a filled arrow from a start point to an end point. moveTo sets both points, and each later
 * concat moves only the end point, so the last point decides where the tip goes. onDraw clears the
 * off-screen bitmap and lays out a tail dot, a head and a tapering body pointing straight down the
 * y axis from the start point. A shared matrix rotates the head and body onto the real direction,
 * and the bitmap is then copied to the surface through the base paint, whose alpha the base draw
 * method sets. Very short arrows become a single dot.
 */
package com.tencent.wework.sharedoc.model.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.tencent.wework.common.utils.WwUtil;

class Arrow extends IShareDocShape
{
    /**
     * Head size and the body's half-widths at tail and head end, in pixels; the head-end
     * half-width is a quarter of the head width, so the body meets the head at half its width.
     */
    float ArrowHeadWidth = WwUtil.dip2px(30.0F);
    float ArrowHeadHeight = WwUtil.dip2px(24.0F);
    float ArrayBodyTailR = WwUtil.dip2px(2.0F);
    float ArrayBodyHeadR = ArrowHeadWidth / 4f;

    private PointF from = new PointF();
    private PointF to = new PointF();

    private RectF bounds = new RectF();

    /**
     * Paints the arrow fully opaque on the off-screen bitmap; the fade is applied only when that
     * bitmap is copied to the surface with the base paint.
     */
    private Paint offScreenPaint = new Paint();

    private Matrix matrix = new Matrix();

    public Arrow()
    {
        this.offScreenPaint.setAntiAlias(true);
    }

    @Override
    public void setColor(int color) 
    {
        super.setColor(color);
        this.offScreenPaint.setColor(color);
    }

    @Override
    void moveTo(float x, float y) 
    {
        this.from.x = x;
        this.from.y = y;
        this.to.x = x;
        this.to.y = y;
    }

    @Override
    protected void concat(float x, float y) 
    {
        this.to.x = x;
        this.to.y = y;
    }

    @Override
    protected void onDraw(Canvas surfaceCanvas, Canvas offScreenCanvas, Bitmap offScreenBitmap, float upScaleFactor, float downScalerFactor, float offsetX, float offsetY, float preScaleFactor) 
    {
        if(null == offScreenBitmap)
        {
            return;
        }
        
        // Clears every pixel so the previous frame's arrow does not remain under the new one.
        offScreenCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        
        int count = offScreenCanvas.save();
        
        offScreenCanvas.translate(offsetX, offsetY);

        // The rectangle is not sorted, so its width and height keep their sign and give the
        // direction from start to end, e.g. from (10,10) to (0,10) gives dx = -10.
        this.bounds.set(this.from.x * upScaleFactor, this.from.y * downScalerFactor, this.to.x * upScaleFactor, this.to.y * downScalerFactor);
        
        float dx = this.bounds.width();
        float dy = this.bounds.height();
        
        float len4suqare = dx * dx + dy * dy;
        
        // Within the same squared length that Line uses, only a dot of Line's minimum radius is
        // drawn, at the midpoint.
        if(len4suqare <= Line.MIN_LINE_4_SQUARE)
        {
            this.offScreenPaint.setStyle(Paint.Style.FILL);
            offScreenCanvas.drawCircle(this.bounds.centerX(), this.bounds.centerY(), Line.MIN_LINE_R, this.offScreenPaint);
        }
        else
        {
            float len = (float)Math.sqrt(len4suqare);

            float angle = 0;

            if(0 == dx)
            {
                angle = dy > 0 ? 0 : 180;
            }
            else
            {
                // Angle from the +y axis, 0 to 180 degrees; acos loses which side the end is on,
                // and the sign of dx restores it in the rotation below. From (0,0) to (10,0) gives
                // angle 90 and rotation -90, which carries the laid-out tip (0,10) onto (10,0).
                angle = (float)(Math.acos(dy / len) / Math.PI * 180.0f);
            }
            
            float originX = this.bounds.left;
            float originY = this.bounds.top;
            
            this.matrix.reset();
            // Rotates about the start point, so the tail dot stays in place and needs no
            // transform.
            this.matrix.postTranslate(- originX, - originY);
            this.matrix.postRotate((dx > 0 ? - 1 : 1) * angle);
            this.matrix.postTranslate(originX, originY);
            
            drawStart(offScreenCanvas, this.bounds.left, this.bounds.top, this.ArrayBodyTailR);
            
            // The head is laid out with its tip exactly len below the start, on the y axis.
            drawEnd(offScreenCanvas, this.bounds.left, this.bounds.top + len, this.ArrowHeadWidth, this.ArrowHeadHeight, -(3f/4f));
            
            // The body stops half a head height before the tip, so it ends inside the head and no
            // gap shows.
            drawBody(offScreenCanvas, this.bounds.left, this.bounds.top, this.bounds.top + len - this.ArrowHeadHeight / 2, this.ArrayBodyTailR, this.ArrayBodyHeadR);
        }
        
        offScreenCanvas.restoreToCount(count);
        
        surfaceCanvas.drawBitmap(offScreenBitmap, 0, 0, this.paint);
    }

    private void drawStart(Canvas canvas, float x, float y, float r)
    {
        this.offScreenPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, r, this.offScreenPaint);
    }

    /**
     * Draws a trapezoid from the tail half-width at startY to the head half-width at endY, rotated
     * by the matrix set in onDraw; it reuses the base path, as drawEnd does, so each one resets it
     * first.
     */
    private void drawBody(Canvas canvas, float originX, float startY, float endY, float tailR, float headR)
    {
        int count = canvas.save();

        this.path.reset();
        this.path.moveTo(originX - tailR, startY);
        this.path.lineTo(originX + tailR, startY);
        this.path.lineTo(originX + headR, endY);
        this.path.lineTo(originX - headR, endY);
        this.path.transform(this.matrix);
        this.offScreenPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(this.path, this.offScreenPaint);

        canvas.restoreToCount(count);
    }

    /**
     * Uses four points: the two back corners one head height above the tip, a notch on the axis at
     * headDept times the height (-3/4 puts it three quarters of the way back), and the tip, which
     * gives an arrowhead with a concave back.
     */
    private void drawEnd(Canvas canvas, float originX, float endY, float headWidth, float headHeight, float headDept)
    {
        this.path.reset();
        this.path.moveTo(originX - headWidth / 2, endY - headHeight);
        this.path.lineTo(originX, endY + headHeight * headDept);
        this.path.lineTo(originX + headWidth / 2, endY - headHeight);
        this.path.lineTo(originX, endY);
        this.path.transform(this.matrix);
        this.offScreenPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(this.path, this.offScreenPaint);
    }
}
