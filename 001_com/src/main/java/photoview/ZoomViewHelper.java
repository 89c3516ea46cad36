package photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

/**
 * Turns pinch, drag and double-tap gestures on a view into a zoom matrix for a target that draws
 * its content itself. The target has already fitted its content into the view (its display
 * rect); the matrix given to it scales and moves that rect.
 */
public class ZoomViewHelper implements View.OnTouchListener {

    public enum ScaleType {
        MATRIX,
        FIT_XY,
        FIT_START,
        FIT_CENTER,
        FIT_END,
        CENTER,
        CENTER_CROP,
        CENTER_INSIDE
    }

    /**
     * The content the helper zooms.
     */
    public interface d {
        ScaleType getScaleType();

        void setScaleType(ScaleType scaleType);

        void setImageMatrix(Matrix matrix);

        boolean hasDrawable();

        void getDisplayRect(RectF result);

        int getIntrinsicWidth();

        int getIntrinsicHeight();
    }

    /**
     * Told the displayed rect after each change of the matrix.
     */
    public interface e {
        void onMatrixChanged(RectF rect);
    }

    /**
     * Told of a single tap on the view, with the tap position in the view.
     */
    public interface i {
        void onViewTap(View view, float x, float y);
    }

    private static final float DEFAULT_MIN_SCALE = 1.0f;
    private static final float DEFAULT_MAX_SCALE = 3.0f;
    private static final float DOUBLE_TAP_SCALE = 2.0f;

    private final View mView;
    private final d mTarget;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    private ScaleType mScaleType = ScaleType.FIT_CENTER;
    private float mMinScale = DEFAULT_MIN_SCALE;
    private float mMaxScale = DEFAULT_MAX_SCALE;
    private int mZoomDuration = 200;
    private boolean mAllowParentInterceptOnEdge = true;
    private float mLastTouchX;
    private float mLastTouchY;
    private e mMatrixChangeListener;
    private i mViewTapListener;

    /**
     * True while a finger is on the view; frame updates then leave the matrix to the gesture.
     */
    public boolean awU;

    public ZoomViewHelper(View view, d target) {
        mView = view;
        mTarget = target;
        if (target.getScaleType() != ScaleType.MATRIX) {
            target.setScaleType(ScaleType.MATRIX);
        }
        mScaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                if ((scale < mMaxScale || factor < 1f) && (scale > mMinScale || factor > 1f)) {
                    float target = Math.max(mMinScale, Math.min(mMaxScale, scale * factor));
                    float applied = target / scale;
                    mSuppMatrix.postScale(applied, applied, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mView, event.getX(), event.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                float scale = getScale();
                float target = scale > DEFAULT_MIN_SCALE ? DEFAULT_MIN_SCALE : Math.min(DOUBLE_TAP_SCALE, mMaxScale);
                zoomTo(target, event.getX(), event.getY());
                return true;
            }
        });
        view.setOnTouchListener(this);
    }

    public void setScaleType(ScaleType scaleType) {
        if (scaleType != null && scaleType != ScaleType.MATRIX && scaleType != mScaleType) {
            mScaleType = scaleType;
            update();
        }
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    /**
     * The duration of the double-tap zoom, in milliseconds.
     */
    public void cE(int durationMs) {
        mZoomDuration = Math.max(0, durationMs);
    }

    public void setMaximumScale(float maximumScale) {
        mMaxScale = maximumScale;
    }

    /**
     * The smallest scale a pinch may reach.
     */
    public void q(float minimumScale) {
        mMinScale = minimumScale;
    }

    /**
     * Whether a drag that reaches the content's edge hands the touch on to the parent.
     */
    public void af(boolean allowParentInterceptOnEdge) {
        mAllowParentInterceptOnEdge = allowParentInterceptOnEdge;
    }

    public void a(i listener) {
        mViewTapListener = listener;
    }

    public void a(e listener) {
        mMatrixChangeListener = listener;
    }

    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X]
                + mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
    }

    /**
     * Applies the current zoom again, for content whose display rect has changed.
     */
    public void update() {
        checkAndDisplayMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!mTarget.hasDrawable()) {
            return false;
        }
        ViewParent parent = v.getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                awU = true;
                mLastTouchX = event.getX();
                mLastTouchY = event.getY();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    float dx = event.getX() - mLastTouchX;
                    float dy = event.getY() - mLastTouchY;
                    mSuppMatrix.postTranslate(dx, dy);
                    boolean atEdge = checkAndDisplayMatrix();
                    if (atEdge && mAllowParentInterceptOnEdge && parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                mLastTouchX = event.getX();
                mLastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The remaining finger continues the drag from where it is.
                int index = event.getActionIndex() == 0 && event.getPointerCount() > 1 ? 1 : 0;
                mLastTouchX = event.getX(index);
                mLastTouchY = event.getY(index);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                awU = false;
                break;
            default:
                break;
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private void zoomTo(final float targetScale, final float focusX, final float focusY) {
        final float startScale = getScale();
        if (mZoomDuration <= 0) {
            float factor = targetScale / startScale;
            mSuppMatrix.postScale(factor, factor, focusX, focusY);
            checkAndDisplayMatrix();
            return;
        }
        final long start = System.currentTimeMillis();
        mView.post(new Runnable() {
            @Override
            public void run() {
                float t = Math.min(1f, (System.currentTimeMillis() - start) / (float) mZoomDuration);
                float scale = startScale + (targetScale - startScale) * t;
                float factor = scale / getScale();
                mSuppMatrix.postScale(factor, factor, focusX, focusY);
                checkAndDisplayMatrix();
                if (t < 1f) {
                    mView.postOnAnimation(this);
                }
            }
        });
    }

    /**
     * Keeps the zoomed content over the view: a side smaller than the view is centred, a larger
     * one may not leave a gap at its edges. Returns true when the content touches a side edge.
     */
    private boolean checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        boolean atEdge = false;
        if (rect != null) {
            int viewWidth = mView.getWidth();
            int viewHeight = mView.getHeight();
            float deltaX = 0;
            float deltaY = 0;
            if (rect.width() <= viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
                atEdge = true;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
                atEdge = true;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
                atEdge = true;
            }
            if (rect.height() <= viewHeight) {
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
            mSuppMatrix.postTranslate(deltaX, deltaY);
        }
        mDrawMatrix.set(mSuppMatrix);
        mTarget.setImageMatrix(mDrawMatrix);
        if (mMatrixChangeListener != null) {
            RectF displayRect = getDisplayRect();
            if (displayRect != null) {
                mMatrixChangeListener.onMatrixChanged(displayRect);
            }
        }
        return atEdge;
    }

    private RectF getDisplayRect() {
        if (!mTarget.hasDrawable() || mTarget.getIntrinsicWidth() <= 0 || mTarget.getIntrinsicHeight() <= 0) {
            return null;
        }
        mTarget.getDisplayRect(mDisplayRect);
        mSuppMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }
}
