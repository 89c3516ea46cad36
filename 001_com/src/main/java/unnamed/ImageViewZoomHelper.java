package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch and double tap zoom, a drag pans the zoomed image, taps and
 * long presses go to their listeners. The image is laid out by the chosen scale type and then
 * zoomed, panned and rotated by the helper's own matrix.
 */
public class ImageViewZoomHelper implements View.OnTouchListener, GestureListener {

    private static final float DEFAULT_MIN_SCALE = 1.0f;
    private static final float DEFAULT_MAX_SCALE = 3.0f;
    private static final float DOUBLE_TAP_SCALE = 2.0f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleDragDetector scaleDragDetector;
    private final GestureDetector gestureDetector;

    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private boolean zoomable = true;
    private boolean scaleEnabled = true;
    private final boolean draggable;
    private float minScale = DEFAULT_MIN_SCALE;
    private float maxScale = DEFAULT_MAX_SCALE;
    private int allowDragMinTouchPointCount = 1;
    private int touchPointCount;

    private OnViewTapListener viewTapListener;
    private View.OnLongClickListener longClickListener;
    private MatrixChangeListener matrixChangeListener;
    private PhotoTouchEventListener photoTouchEventListener;
    private TouchPointCountProvider touchPointCountProvider;

    public ImageViewZoomHelper(ImageView imageView) {
        this(imageView, true);
    }

    /**
     * With draggable false the zoomed image is not panned by drags.
     */
    public ImageViewZoomHelper(ImageView imageView, boolean draggable) {
        this.imageView = imageView;
        this.draggable = draggable;
        imageView.setOnTouchListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDragDetector = GestureDetectorFactory.create(imageView.getContext(), this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(ImageViewZoomHelper.this.imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomable && scaleEnabled) {
                    float target = getScale() < DOUBLE_TAP_SCALE * 0.99f ? Math.min(DOUBLE_TAP_SCALE, maxScale) : minScale;
                    scaleBy(target / getScale(), e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(ImageViewZoomHelper.this.imageView);
                }
            }
        });
        update();
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * The same tap as OnViewTapListener, for callers that name it a single tap.
     */
    public interface OnSingleTapListener extends OnViewTapListener {
    }

    public interface MatrixChangeListener {
        void onMatrixChanged(RectF rect);
    }

    /**
     * Every touch on the image, with where the image is shown at that moment.
     */
    public interface PhotoTouchEventListener {
        void onPhotoTouchEvent(RectF photoRect, MotionEvent event);
    }

    /**
     * How many fingers a drag needs before it pans the image.
     */
    public interface TouchPointCountProvider {
        int getAllowDragMinTouchPointCount();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void setMatrixChangeListener(MatrixChangeListener listener) {
        matrixChangeListener = listener;
    }

    public void setPhotoTouchEventListener(PhotoTouchEventListener listener) {
        photoTouchEventListener = listener;
    }

    public void setTouchPointCountProvider(TouchPointCountProvider provider) {
        touchPointCountProvider = provider;
        if (provider != null) {
            allowDragMinTouchPointCount = provider.getAllowDragMinTouchPointCount();
        }
    }

    public void setAllowDragMinTouchPointCount(int count) {
        allowDragMinTouchPointCount = count;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        update();
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setMinimumScale(float minimumScale) {
        minScale = minimumScale;
    }

    public void setMaximumScale(float maximumScale) {
        maxScale = maximumScale;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX) {
            this.scaleType = scaleType;
            update();
        }
    }

    /**
     * Turns the image to degrees around the view's centre.
     */
    public void setRotationTo(float degrees) {
        suppMatrix.setRotate(degrees % 360, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
        applyMatrix();
    }

    public float getScale() {
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /**
     * Where the image is drawn in the view; null without an image.
     */
    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    /**
     * Lays the current image out again by the scale type, unzoomed; call after the image changed.
     */
    public void update() {
        suppMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        baseMatrix.reset();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (drawable != null && viewWidth > 0 && viewHeight > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, viewWidth, viewHeight);
            switch (scaleType) {
                case CENTER:
                    baseMatrix.postTranslate((viewWidth - source.width()) / 2, (viewHeight - source.height()) / 2);
                    break;
                case CENTER_CROP: {
                    float scale = Math.max(viewWidth / source.width(), viewHeight / source.height());
                    baseMatrix.postScale(scale, scale);
                    baseMatrix.postTranslate((viewWidth - source.width() * scale) / 2, (viewHeight - source.height() * scale) / 2);
                    break;
                }
                case CENTER_INSIDE: {
                    float scale = Math.min(1.0f, Math.min(viewWidth / source.width(), viewHeight / source.height()));
                    baseMatrix.postScale(scale, scale);
                    baseMatrix.postTranslate((viewWidth - source.width() * scale) / 2, (viewHeight - source.height() * scale) / 2);
                    break;
                }
                case FIT_START:
                    baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.START);
                    break;
                case FIT_END:
                    baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.END);
                    break;
                case FIT_XY:
                    baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.FILL);
                    break;
                default:
                    baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
                    break;
            }
        } else if (drawable != null && viewWidth <= 0) {
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    if (imageView.getWidth() > 0) {
                        update();
                    }
                }
            });
        }
        applyMatrix();
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /**
     * Keeps the image over the view: smaller than the view it is aligned as the scale type lays it
     * out, larger it cannot be panned past its edges.
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            int height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            float dx = 0;
            float dy = 0;
            if (rect.width() <= width) {
                if (scaleType == ImageView.ScaleType.FIT_START) {
                    dx = -rect.left;
                } else if (scaleType == ImageView.ScaleType.FIT_END) {
                    dx = width - rect.right;
                } else {
                    dx = (width - rect.width()) / 2 - rect.left;
                }
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < width) {
                dx = width - rect.right;
            }
            if (rect.height() <= height) {
                if (scaleType == ImageView.ScaleType.FIT_START) {
                    dy = -rect.top;
                } else if (scaleType == ImageView.ScaleType.FIT_END) {
                    dy = height - rect.bottom;
                } else {
                    dy = (height - rect.height()) / 2 - rect.top;
                }
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < height) {
                dy = height - rect.bottom;
            }
            suppMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(getDrawMatrix());
        if (matrixChangeListener != null && rect != null) {
            matrixChangeListener.onMatrixChanged(getDisplayRect());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (photoTouchEventListener != null) {
            photoTouchEventListener.onPhotoTouchEvent(getDisplayRect(), event);
        }
        touchPointCount = event.getPointerCount();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(zoomable && getScale() > minScale);
        }
        gestureDetector.onTouchEvent(event);
        if (zoomable && imageView.getDrawable() != null) {
            scaleDragDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (!draggable || !zoomable || touchPointCount < allowDragMinTouchPointCount) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
        RectF rect = getDisplayRect();
        boolean atEdge = rect == null || (dx > 0 && rect.left >= 0) || (dx < 0 && rect.right <= imageView.getWidth());
        if (atEdge && imageView.getParent() != null) {
            imageView.getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        if (!scaleEnabled) {
            return;
        }
        float scale = getScale();
        if ((scale < maxScale || scaleFactor < 1f) && (scale > minScale || scaleFactor > 1f)) {
            float target = Math.max(minScale, Math.min(maxScale, scale * scaleFactor));
            scaleBy(target / scale, focusX, focusY);
        }
    }
}
