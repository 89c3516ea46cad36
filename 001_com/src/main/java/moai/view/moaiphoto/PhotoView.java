package moai.view.moaiphoto;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import unnamed.GestureDetectorFactory;
import unnamed.GestureListener;
import unnamed.PhotoViewListeners;
import unnamed.ScaleDragDetector;

/**
 * An image that fits the view and can be pinched, double-tapped and dragged to zoom and pan,
 * between the minimum and maximum scale. While the image is not zoomed, or is panned to an edge,
 * the parent (a pager) may take the drag.
 */
public class PhotoView extends ImageView implements GestureListener {

    private static final float DEFAULT_MAX_SCALE = 3.0f;
    private static final float DOUBLE_TAP_SCALE = 2.0f;
    private static final long ZOOM_DURATION = 200;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final ScaleDragDetector scaleDragDetector;
    private final GestureDetector tapDetector;

    private float minScale = 1.0f;
    private float maxScale = DEFAULT_MAX_SCALE;
    private boolean zoomable = true;
    private PhotoViewListeners.OnMatrixChangeListener matrixChangeListener;
    private PhotoViewListeners.OnScaleChangeListener scaleChangeListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDragDetector = GestureDetectorFactory.create(context, this);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setScale(getScale() < DOUBLE_TAP_SCALE * 0.99f ? Math.min(DOUBLE_TAP_SCALE, maxScale) : minScale,
                        e.getX(), e.getY(), true);
                return true;
            }
        });
    }

    public void setMinimumScale(float minimumScale) {
        minScale = minimumScale;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            suppMatrix.reset();
            applyMatrix();
        }
    }

    public void setOnMatrixChangeListener(PhotoViewListeners.OnMatrixChangeListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnScaleChangeListener(PhotoViewListeners.OnScaleChangeListener listener) {
        scaleChangeListener = listener;
    }

    /**
     * The zoom relative to the fitted image; 1 when not zoomed.
     */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public void setScale(float scale, boolean animate) {
        setScale(scale, getWidth() / 2f, getHeight() / 2f, animate);
    }

    private void setScale(final float scale, final float focusX, final float focusY, boolean animate) {
        if (!animate) {
            scaleBy(scale / getScale(), focusX, focusY);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale);
        animator.setDuration(ZOOM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleBy((Float) animation.getAnimatedValue() / getScale(), focusX, focusY);
            }
        });
        animator.start();
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        if (scaleChangeListener != null) {
            scaleChangeListener.onScaleChange(factor, focusX, focusY);
        }
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /**
     * Where the image is drawn in the view; null before an image is set.
     */
    public RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (suppMatrix == null) {
            // called by ImageView's constructor for an android:src, before the fields are set
            return;
        }
        suppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        suppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        suppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, getWidth(), getHeight());
            baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the zoomed image over the view: an image smaller than the view is centred, a larger
     * one cannot be dragged past its edges.
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            suppMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(getDrawMatrix());
        if (matrixChangeListener != null && rect != null) {
            matrixChangeListener.onMatrixChanged(getDisplayRect());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomable || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        tapDetector.onTouchEvent(event);
        scaleDragDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
        RectF rect = getDisplayRect();
        boolean atEdge = rect == null || (dx > 0 && rect.left >= 0) || (dx < 0 && rect.right <= getWidth());
        if (atEdge && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        if ((scale < maxScale || scaleFactor < 1f) && (scale > minScale || scaleFactor > 1f)) {
            float target = Math.max(minScale, Math.min(maxScale, scale * scaleFactor));
            scaleBy(target / scale, focusX, focusY);
        }
    }
}
