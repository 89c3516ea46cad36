/*
 * Draws a freehand stroke. Each concat appends a line segment to the base path, and onDraw draws a
 * scaled copy straight onto the surface canvas with the base paint, or a filled dot when the
 * stroke is tiny.
 */
package com.tencent.wework.sharedoc.model.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tencent.wework.common.utils.WwUtil;

class Line extends IShareDocShape
{
    private static final int DEFAULT_STROKE_WIDTH = WwUtil.dip2px(2);
    private static final int MAX_STROKE_WIDTH = WwUtil.dip2px(8);

    static final int MIN_LINE_R = WwUtil.dip2px(5);
    /**
     * Square of the dot diameter, (2r)^2, so it can be compared directly with a squared
     * bounding-box diagonal.
     */
    static final int MIN_LINE_4_SQUARE = MIN_LINE_R * 4 * MIN_LINE_R;

    private RectF pathBounds = new RectF();

    private float lastStrokeWidth;

    public Line()
    {
        super();
        this.paint.setStrokeWidth(WwUtil.dip2px(4));
    }

    @Override
    public void concat(float x, float y) 
    {
        this.path.lineTo(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas, Canvas offScreenCanvas, Bitmap bitmap, float upScaleFactor, float downScalerFactor, float offsetX, float offsetY, float preScaleFactor)
    {
        int count = canvas.save();
        
        canvas.translate(offsetX, offsetY);
                
        // Scales a pooled copy of the path, so the stored points stay unscaled between draws.
        RecycledPathWrappter path = RecycledPathWrappter.inflate(this.path, upScaleFactor, downScalerFactor);
        
        path.path.computeBounds(this.pathBounds, true);

        float width = this.pathBounds.width();
        float height = this.pathBounds.height();
            
        float len4Squre = width * width + height * height;
            
        // With MIN_LINE_R = 10 px the threshold is 400, so a stroke whose bounds are 12 by 12
        // (288) becomes a dot of radius 10 at the center of its bounds.
        if(len4Squre > MIN_LINE_4_SQUARE)
        {
            this.paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path.path, this.paint);
        }
        else
        {
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(this.pathBounds.centerX(), this.pathBounds.centerY(), MIN_LINE_R, this.paint);
        }
            
        // The wrapper goes back to the pool here, so its path must not be used after this line.
        path.recycle();
    
        canvas.restoreToCount(count);
    }

    private float getStrokeWidth(float scale)
    {
        if(scale < 1.0f)
        {
            return DEFAULT_STROKE_WIDTH;
        }

        float ret = DEFAULT_STROKE_WIDTH * scale;
        if(ret > MAX_STROKE_WIDTH)
        {
            return MAX_STROKE_WIDTH;
        }
        return ret;
    }
}
