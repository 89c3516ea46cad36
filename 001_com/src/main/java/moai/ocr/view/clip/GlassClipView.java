/*
 * Wraps a ClipView in a frame layout and adds a magnifier ImageView stacked on top of it. While a
 * corner is dragged, the ClipView listener receives the finger's screen position. A cropSize
 * square is cut from the ClipView's drawing cache around that point, kept inside the drawn image
 * rectangle, passed through a filter, and shown in the magnifier placed above the finger.
 * Releasing the touch clears the magnifier image. onClipStarted fires on the first corner move
 * only, until setHasResized(false) rearms it.
 */
package moai.ocr.view.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import moai.ocr.R;

import unnamed.BitmapFilters;
import unnamed.ViewUtil;

public class GlassClipView extends FrameLayout {
    private ClipView clipView;
    public int previewMargin = ViewUtil.dip2px(getContext(), 10);
    public int cropSize = ViewUtil.dip2px(getContext(), 80);//截取区域的大小
    public int previewSize = ViewUtil.dip2px(getContext(), 100);//预览控件的大小
    private ImageView preview;

    private Bitmap previewBitmap;
    private int previewX;
    private int previewY;

    private FrameLayout.LayoutParams previewParams;

    private ClipActionListener clipActionListener;

    public interface ClipActionListener {
        void onClipStarted();
    }

    private boolean hasResized = false;

    /**
     * 拖动选框时显示放大预览，松开时清除
     */
    private ClipView.OnPointSelectListener pointSelectListener = new ClipView.OnPointSelectListener() {
        @Override
        public void onPointMoved(Point p1) {
            // hasResized latches true after the first move, so the listener hears about the start
            // of clipping just once.
            if (clipActionListener != null && !hasResized) {
                clipActionListener.onClipStarted();
            }
            hasResized = true;
            Bitmap bitmap = clipView.getDrawingCache();
            updatePreview(bitmap, p1, cropSize);
            preview.setImageBitmap(BitmapFilters.applyFilter(previewBitmap));
            previewParams.topMargin = previewY;
            previewParams.leftMargin = previewX;
            // Clearing the initial centre-top gravity lets the margins place the preview at an
            // absolute position.
            previewParams.gravity = Gravity.NO_GRAVITY;
            preview.setLayoutParams(previewParams);
        }

        @Override
        public void onTouchReleased() {
            preview.setImageBitmap(null);
        }
    };

    public void setClipActionListener(ClipActionListener clipActionListener) {
        this.clipActionListener = clipActionListener;
    }

    private void initUI() {
        clipView = new ClipView(getContext());
        preview = new ImageView(getContext());

        // The ClipView fills the frame and is added first, so the preview is drawn above it.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(clipView, layoutParams);

        previewParams = new LayoutParams(previewSize, previewSize);
        previewParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        addView(preview, previewParams);
        clipView.setOnPointSelecter(pointSelectListener);
        // getDrawingCache in onPointMoved needs the cache enabled.
        clipView.setDrawingCacheEnabled(true);
        //background
        this.setBackgroundResource(R.color.ocr_black);
    }

    /**
     * 计算截取区域和预览控件的位置，并截取预览图。
     */
    private void updatePreview(Bitmap bitmap, Point currentPoint, int size) {
        // The crop window is centred on the touch point, but it is pinned to an edge of the drawn
        // image when it would cross it. With left 62 and size 80, x 90 gives srcX 62, and x 300
        // gives 260.
        int srcX = currentPoint.x;
        int srcY = currentPoint.y;
        Rect dstRect = clipView.getBmpDstRect();
        if (currentPoint.x > dstRect.left + size / 2 && currentPoint.x < dstRect.right - size / 2) {
            srcX -= size / 2;
        } else {
            if (currentPoint.x <= dstRect.left + size / 2) {
                srcX = dstRect.left;
            } else if (currentPoint.x >= dstRect.right - size / 2) {
                srcX = dstRect.right - size;
            }
        }

        if (currentPoint.y > dstRect.top + size / 2 && currentPoint.y < dstRect.bottom - size / 2) {
            srcY -= size / 2;
        } else {
            if (currentPoint.y <= dstRect.top + size / 2) {
                srcY = dstRect.top;
            } else if (currentPoint.y >= dstRect.bottom - size / 2) {
                srcY = dstRect.bottom - size;
            }
        }

        // The preview is centred horizontally on the finger and sits previewMargin above it, then
        // is pushed back inside the left, right and top of this layout.
        previewX = currentPoint.x - previewSize / 2;
        previewY = currentPoint.y - previewSize - previewMargin;
        if (previewX < 0) {
            previewX = 0;
        }
        if (previewX > getWidth() - previewSize) {
            previewX = getWidth() - previewSize;
        }
        if (previewY < 0) {
            previewY = 0;
        }
        previewBitmap = Bitmap.createBitmap(bitmap, srcX, srcY, size, size);
    }

    public GlassClipView(Context context) {
        super(context);
        initUI();
    }

    public GlassClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public GlassClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * Forwards both values to the ClipView, which copies the points into its own array.
     */
    public void setBitmapAndPoints(Bitmap bitmap, Point[] points) {
        clipView.setBitmap(bitmap);
        clipView.setPoints(points);
    }

    public Point[] getResultPoints() {
        return clipView.getResultPoints();
    }

    public boolean isLegalShape() {
        return clipView.getisLegelShape();
    }

    public boolean getHasResized() {
        return hasResized;
    }

    /**
     * Setting false makes the next corner drag fire onClipStarted again.
     */
    public void setHasResized(boolean hasResized) {
        this.hasResized = hasResized;
    }

}
