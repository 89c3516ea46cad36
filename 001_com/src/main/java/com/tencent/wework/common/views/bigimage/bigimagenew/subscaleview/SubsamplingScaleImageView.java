package com.tencent.wework.common.views.bigimage.bigimagenew.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.InputStream;

/**
 * Shows a large image that can be zoomed (pinch, double tap) and dragged. The image is decoded in
 * the background at no more resolution than the screen can show at the largest zoom, lowered by
 * the minimum tile DPI, so that a photo of any size fits in memory.
 */
public class SubsamplingScaleImageView extends View {

    private static final String TAG = "SubsamplingScaleImageView";

    /** The smallest zoom shows the whole image inside the view. */
    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    /** The smallest zoom fills the view, cropping the image's longer side. */
    public static final int SCALE_TYPE_CENTER_CROP = 2;

    private static final float MAX_SCALE_FACTOR = 2f;
    private static final int MAX_BITMAP_SIDE = 4096;

    public interface OnImageEventListener {
        void onImageLoaded();
    }

    public interface OnSingleTapListener {
        void onSingleTap(MotionEvent e);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();

    private ImageSource mSource;
    private Bitmap mBitmap;
    private int mSourceWidth;
    private int mSourceHeight;
    private int mLoadGeneration;

    private int mMinimumTileDpi = -1;
    private int mMinimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private float mScale;
    private float mTranslateX;
    private float mTranslateY;
    private boolean mReady;

    private OnImageEventListener mOnImageEventListener;
    private OnSingleTapListener mOnSingleTapListener;

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnSingleTapListener != null) {
                    mOnSingleTapListener.onSingleTap(e);
                    return true;
                }
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!mReady) {
                    return false;
                }
                float minScale = minScale();
                if (mScale > minScale * 1.05f) {
                    resetZoom();
                } else {
                    zoomAround(Math.min(maxScale(), Math.max(minScale * 2f, fitWidthScale())) / mScale, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mReady) {
                    return false;
                }
                mTranslateX -= distanceX;
                mTranslateY -= distanceY;
                fitBounds();
                invalidate();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!mReady) {
                    return false;
                }
                float target = Math.max(minScale(), Math.min(maxScale(), mScale * detector.getScaleFactor()));
                zoomAround(target / mScale, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** Below this DPI on screen the image is decoded at a lower resolution; -1 for full resolution. */
    public void setMinimumTileDpi(int minimumTileDpi) {
        mMinimumTileDpi = minimumTileDpi;
    }

    public void setMinimumScaleType(int scaleType) {
        mMinimumScaleType = scaleType;
        if (mReady) {
            resetZoom();
        }
    }

    public void setOnImageEventListener(OnImageEventListener listener) {
        mOnImageEventListener = listener;
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        mOnSingleTapListener = listener;
    }

    public void setImage(ImageSource source) {
        recycle();
        mSource = source;
        mSourceWidth = source.getSourceWidth();
        mSourceHeight = source.getSourceHeight();
        if (getWidth() > 0 && getHeight() > 0) {
            load();
        }
    }

    /** The decoded bitmap shown now, or null before it is loaded. */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** Drops the image and frees its bitmap. */
    public void recycle() {
        mLoadGeneration++;
        mReady = false;
        mSource = null;
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        invalidate();
    }

    /** Back to the smallest zoom, centred. */
    public void resetZoom() {
        if (!mReady) {
            return;
        }
        mScale = minScale();
        mTranslateX = (getWidth() - mSourceWidth * mScale) / 2f;
        mTranslateY = (getHeight() - mSourceHeight * mScale) / 2f;
        invalidate();
    }

    public int getSourceWidth() {
        return mSourceWidth;
    }

    public int getSourceHeight() {
        return mSourceHeight;
    }

    public boolean isReady() {
        return mReady;
    }

    /** Zooms so the image fills the view's width, showing its top. */
    void showWidthFromTop() {
        if (!mReady) {
            return;
        }
        mScale = Math.min(maxScale(), fitWidthScale());
        mTranslateX = (getWidth() - mSourceWidth * mScale) / 2f;
        mTranslateY = 0;
        fitBounds();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        if (mReady) {
            resetZoom();
        } else if (mSource != null && mBitmap == null) {
            load();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mScaleDetector.onTouchEvent(event);
        handled |= mGestureDetector.onTouchEvent(event);
        if (mReady && mScale > minScale() && event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // a zoomed image takes the drags, not the pager around it
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mReady || mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        float bitmapScale = mScale * mSourceWidth / mBitmap.getWidth();
        mMatrix.reset();
        mMatrix.postScale(bitmapScale, bitmapScale);
        mMatrix.postTranslate(mTranslateX, mTranslateY);
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
    }

    private void load() {
        final ImageSource source = mSource;
        final int generation = ++mLoadGeneration;
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        final int screenDpi = getResources().getDisplayMetrics().densityDpi;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                final int[] size = {source.getSourceWidth(), source.getSourceHeight()};
                final int sampleSize;
                try {
                    if (size[0] <= 0 || size[1] <= 0) {
                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        bounds.inJustDecodeBounds = true;
                        decode(source, bounds);
                        size[0] = bounds.outWidth;
                        size[1] = bounds.outHeight;
                    }
                    sampleSize = sampleSize(size[0], size[1], viewWidth, viewHeight, screenDpi);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = sampleSize;
                    bitmap = decode(source, options);
                } catch (Exception | OutOfMemoryError e) {
                    Log.w(TAG, "cannot decode " + source.getUri(), e);
                    return;
                }
                if (bitmap == null) {
                    Log.w(TAG, "cannot decode " + source.getUri());
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != mLoadGeneration) {
                            bitmap.recycle();
                            return;
                        }
                        onLoaded(bitmap, size[0], size[1]);
                    }
                });
            }
        }, TAG).start();
    }

    private Bitmap decode(ImageSource source, BitmapFactory.Options options) throws Exception {
        try (InputStream in = getContext().getContentResolver().openInputStream(source.getUri())) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** The power of two that brings the image down to what the view shows at the largest zoom. */
    private int sampleSize(int sourceWidth, int sourceHeight, int viewWidth, int viewHeight, int screenDpi) {
        float fit = Math.min((float) viewWidth / sourceWidth, (float) viewHeight / sourceHeight);
        float shownScale = Math.max(fit * MAX_SCALE_FACTOR, Math.max(MAX_SCALE_FACTOR, (float) viewWidth / sourceWidth));
        if (mMinimumTileDpi > 0 && screenDpi > mMinimumTileDpi) {
            shownScale *= (float) mMinimumTileDpi / screenDpi;
        }
        int sample = 1;
        while (sourceWidth / (sample * 2) >= sourceWidth * shownScale && sourceHeight / (sample * 2) >= sourceHeight * shownScale) {
            sample *= 2;
        }
        while (sourceWidth / sample > MAX_BITMAP_SIDE || sourceHeight / sample > MAX_BITMAP_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    private void onLoaded(Bitmap bitmap, int sourceWidth, int sourceHeight) {
        mBitmap = bitmap;
        mSourceWidth = sourceWidth;
        mSourceHeight = sourceHeight;
        mReady = true;
        resetZoom();
        if (mOnImageEventListener != null) {
            mOnImageEventListener.onImageLoaded();
        }
    }

    private float minScale() {
        float scaleX = (float) getWidth() / mSourceWidth;
        float scaleY = (float) getHeight() / mSourceHeight;
        return mMinimumScaleType == SCALE_TYPE_CENTER_CROP ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
    }

    private float fitWidthScale() {
        return (float) getWidth() / mSourceWidth;
    }

    private float maxScale() {
        return Math.max(minScale() * MAX_SCALE_FACTOR, Math.max(fitWidthScale(), MAX_SCALE_FACTOR));
    }

    private void zoomAround(float factor, float focusX, float focusY) {
        mTranslateX = focusX - (focusX - mTranslateX) * factor;
        mTranslateY = focusY - (focusY - mTranslateY) * factor;
        mScale *= factor;
        fitBounds();
        invalidate();
    }

    /** Keeps the image over the view: centred on a side where it is smaller, no gap where larger. */
    private void fitBounds() {
        float shownWidth = mSourceWidth * mScale;
        float shownHeight = mSourceHeight * mScale;
        if (shownWidth <= getWidth()) {
            mTranslateX = (getWidth() - shownWidth) / 2f;
        } else {
            mTranslateX = Math.min(0, Math.max(getWidth() - shownWidth, mTranslateX));
        }
        if (shownHeight <= getHeight()) {
            mTranslateY = (getHeight() - shownHeight) / 2f;
        } else {
            mTranslateY = Math.min(0, Math.max(getHeight() - shownHeight, mTranslateY));
        }
    }
}
