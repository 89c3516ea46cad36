/*
 * Draws shared-document shapes over a scaled image. Shapes render into a pooled bitmap the size of
 * the view, and that bitmap is copied onto the view clipped to the image's rectangle.
 * setPhotoParams sets the image geometry, setShapeList swaps in the shapes, and onDraw passes
 * both, plus the current uptime, to each shape. Once a shape reports its remote drawing complete,
 * a handler redraws about every 22 ms until every shape reports its animation finished. Bitmaps
 * pass through a static pool that all instances share: onDraw takes them, a resize or detach
 * returns them, and clearBitmap recycles what is pooled.
 */
package com.tencent.wework.multitalk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.sharedoc.model.shape.IShareDocShape;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ShareDocOverlayView extends View {
    private Paint paint;
    //图片缩放,矫正后的高度
    private float mImgH;
    //图片缩放,矫正后的宽度
    private float mImgW;

    private float mImgDy;
    private float mImgDx;
    private float mImgScale;

    private List<IShareDocShape> mShareDocShapeList = EMPTY_LIST;

    /**
     * buffer is the bitmap that shapes draw into, and offScreenBuffer is a scratch bitmap handed
     * to them. Each canvas wraps its own bitmap, so it is nulled whenever a new bitmap is taken,
     * which forces it to be rebuilt.
     */
    private Bitmap buffer;
    private Bitmap offScreenBuffer;
    private Canvas bufferCanvas;
    private Canvas offScreenCanvas;

    private RectF mDrawBounds = new RectF();

    private static final String TAG = "ShareDocOverlayView";

    private static final int ANIM_DRAW_FRAME = 1000;
    /**
     * Integer division gives 22 ms between frames, roughly 45 frames per second.
     */
    private static final int ANIM_DRAW_FRAME_DELAY = 1000 / 45;

    /**
     * Created without a Looper argument, so messages run on the thread that built the view. Each
     * frame invalidates and then reschedules itself until isAnimDrawComplete returns true.
     */
    private Handler mAnimDrawHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
            if(!isAnimDrawComplete()) {
                mAnimDrawHandler.sendEmptyMessageDelayed(ANIM_DRAW_FRAME, ANIM_DRAW_FRAME_DELAY);
            }
        }
    };

    public ShareDocOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
    }

    public ShareDocOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    public ShareDocOverlayView(Context context) {
        super(context);
        paint = new Paint();
    }

    public void setPhotoParams(float resizedImageWidth, float resizedImageHeight, float dx, float dy, float scale) {
        mImgW = resizedImageWidth;
        mImgH = resizedImageHeight;
        mImgDx = dx;
        mImgDy = dy;
        mImgScale = scale;
        // The bounds are the image rectangle in view coordinates. Width 800, height 600, dx 40 and
        // dy 100 give the rectangle 40,100 to 840,700, and onDraw clips the overlay to it.
        mDrawBounds.set(dx, dy, resizedImageWidth + dx, resizedImageHeight + dy);
        invalidate();
    }

    private static final ArrayList<IShareDocShape> EMPTY_LIST = new ArrayList<IShareDocShape>();

    public void setShapeList(Collection<IShareDocShape> shapeList) {
        if(shapeList == null) {
            mShareDocShapeList = EMPTY_LIST;
        }
        else {
            // The copy keeps later changes to the caller's collection out of the drawn list. Null
            // maps to the shared empty list, so the loops need no null check.
            mShareDocShapeList = new ArrayList<IShareDocShape>(shapeList);
        }
        // If any shape already reports remote drawing complete, the frame loop is started instead
        // of a single redraw.
        if(isAnimDrawStart()) {
            mAnimDrawHandler.sendEmptyMessage(ANIM_DRAW_FRAME);
        }
        else {
            invalidate();
        }
    }

    private boolean isAnimDrawStart() {
        for(IShareDocShape shape : mShareDocShapeList) {
            if(shape.isRemoteDrawComplete()) {
                return true;
            }
        }
        return false;
    }

    /**
     * All shapes are checked against one timestamp. An empty list counts as complete, so the loop
     * stops after one frame.
     */
    private boolean isAnimDrawComplete() {
        long currentTime = SystemClock.uptimeMillis();
        for(IShareDocShape shape : mShareDocShapeList) {
            if(!shape.isAnimDrawComplete(currentTime)) {
                return false;
            }
        }
        return true;
    }

    static LinkedList<Bitmap> bufferPool = new LinkedList<Bitmap>();

    /**
     * Reuses the pool's head when its size matches the view, or else allocates a new ARGB_4444
     * bitmap. If allocation throws, it returns null, and onDraw then skips the frame.
     */
    static Bitmap createBitmap(View view) {
        Bitmap bitmap = null;
        if (!bufferPool.isEmpty()) {
            bitmap = bufferPool.get(0);
            bufferPool.remove(0);
            // Width and height are compared. A mismatched bitmap goes back to the tail, so each call
            // tries only the head of the pool.
            if (view.getWidth() != bitmap.getWidth() || view.getHeight() != bitmap.getHeight()) {
                bufferPool.add(bitmap);
                bitmap = null;
            }
        }
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = null;
            try {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
            }
            catch (Throwable err) {
                WwLog.w(TAG, "createBitmap err: ", err);
            }
        }

        return bitmap;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both bitmaps go back to the pool rather than being recycled, so a view of the same size
        // can reuse them.
        if (buffer != null) {
            recycleBitmap(buffer);
            buffer = null;
            recycleBitmap(offScreenBuffer);
            offScreenBuffer = null;
        }
        //离开界面时把所有图形标记为dirty，以便重新绘制
        for(IShareDocShape shape : mShareDocShapeList) {
            shape.setDirty();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // After a size change, both bitmaps are returned to the pool, and the checks below take
        // new bitmaps that fit the view.
        if (buffer != null && (buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight())) {
            recycleBitmap(buffer);
            buffer = null;
            recycleBitmap(offScreenBuffer);
            offScreenBuffer = null;
        }
        if (buffer == null) {
            buffer = createBitmap(this);
            bufferCanvas = null;
        }
        if (buffer == null) {
            WwLog.w(TAG, "onDraw null buffer");
            return;
        }
        if (offScreenBuffer == null) {
            offScreenBuffer = createBitmap(this);
            offScreenCanvas = null;
        }
        if (offScreenBuffer == null) {
            WwLog.w(TAG, "onDraw null offScreenBuffer");
            return;
        }
        if (bufferCanvas == null) {
            bufferCanvas = new Canvas(buffer);
        }
        if (offScreenCanvas == null) {
            offScreenCanvas = new Canvas(offScreenBuffer);
        }

        // The buffer persists across frames, so it is cleared to transparent before every shape
        // redraws.
        bufferCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        long currentTime = SystemClock.uptimeMillis();
        for (IShareDocShape shape : mShareDocShapeList) {
            shape.draw(bufferCanvas, offScreenCanvas, offScreenBuffer, mImgW, mImgH, mImgDx, mImgDy, mImgScale, currentTime);
        }
        canvas.save();
        // Save and restore keep the clip off the caller's canvas, while the clip keeps shapes
        // inside the image.
        canvas.clipRect(mDrawBounds);
        canvas.drawBitmap(buffer, 0f, 0f, paint);
        canvas.restore();
    }

    /**
     * Returns a live bitmap to the pool instead of recycling it. Null or already recycled bitmaps
     * are ignored.
     */
    static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bufferPool.add(bitmap);
        }
    }

    /**
     * Recycles each pooled bitmap and empties the pool. Bitmaps still held by attached views are
     * not in the pool and are left alone.
     */
    public static void clearBitmap() {
        try {
            for(Bitmap bitmap : bufferPool) {
                bitmap.recycle();
            }
            bufferPool.clear();
            System.gc();
            WwLog.w(TAG, "clear done");
        }
        catch (Exception e) {
            WwLog.w(TAG, "clear err: ", e);
        }

    }

}
