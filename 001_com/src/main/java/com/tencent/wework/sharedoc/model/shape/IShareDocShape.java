/*
 * Base for shared-document shapes that fade out once the remote side marks them complete.
 * setRemoteDrawComplete records the time and a deadline one second later. Each draw call sets the
 * paint alpha from that state and then calls the subclass onDraw; after the deadline the shape is
 * marked dirty and is skipped from then on. Subclasses keep their geometry in path or in their own
 * fields through moveTo and concat.
 */
package com.tencent.wework.sharedoc.model.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;

public abstract class IShareDocShape 
{
    public static final int DEFUALT_PAINT_COLOR = 0xffff0000;

    protected Paint paint = new Paint();

    protected int page = -1;

    protected Path path = new Path();

    /**
     * Uptime in ms when the remote side completed the shape; 0 means not complete.
     */
    protected long remoteDrawTimeComplete = 0;

    protected long animateDrawTimeComplete = 0;

    protected boolean isDirty = false;

    public int opuuid;

    public IShareDocShape()
    {
        this.paint.setAntiAlias(true);
    }

    public int getPage()
    {
        return this.page;
    }

    void setPage(int pageIndex)
    {
        this.page = pageIndex;
    }

    public void setColor(int color) 
    {
        this.paint.setColor(color);
    }

    void moveTo(float x, float y) 
    {
        this.path.reset();
        this.path.moveTo(x, y);
    }

    public void setDirty()
    {
        this.isDirty = true;
    }

    public boolean isRemoteDrawComplete()
    {
        return this.remoteDrawTimeComplete > 0;
    }
    
    public boolean isAnimDrawComplete(long curTime)
    {
        return curTime > this.animateDrawTimeComplete;
    }

    protected abstract void concat(float x, float y);

    public final void draw(Canvas surfaceCanvas, Canvas offScreenCanvas, Bitmap offScreenBitmap, float upScaleFactor, float downScalerFactor, float offsetX, float offsetY, float preScaleFactor, long curTime) 
    {
        boolean remoteDrawComplete = (this.remoteDrawTimeComplete > 0);

        // A dirty shape draws nothing, so once the fade has ended every later call returns here.
        if(this.isDirty)
        {
            return;
        }

        if(remoteDrawComplete && curTime > this.animateDrawTimeComplete)
        {
            this.isDirty = true;
        }

        // The frame in which the deadline passes still calls onDraw, at alpha 0.
        if(this.isDirty)
        {
            this.paint.setAlpha(0);
        }
        else if(remoteDrawComplete)
        {
            // Fades linearly from 255 to 0 over 1000 ms; e.g. 250 ms after completion gives (1 -
            // 0.25) * 255 = 191.
            this.paint.setAlpha((int)(alphaInterpolator(curTime - this.remoteDrawTimeComplete, 1000) * 255));
        }
        else
        {
            this.paint.setAlpha(255);
        }

        onDraw(surfaceCanvas, offScreenCanvas, offScreenBitmap, upScaleFactor, downScalerFactor, offsetX, offsetY, preScaleFactor);
    }

    void setRemoteDrawComplete()
    {
        this.remoteDrawTimeComplete = SystemClock.uptimeMillis();
        this.animateDrawTimeComplete = this.remoteDrawTimeComplete + 1000;
    }

    protected float alphaInterpolator(long dt, float duration)
    {
        return 1.0f - (float)dt  / duration;
    }

    protected  abstract void onDraw(Canvas surfaceCanvas, Canvas offScreenCanvas, Bitmap offScreenBitmap, float upScaleFactor, float downScalerFactor, float offsetX, float offsetY, float preScaleFactor);

}
