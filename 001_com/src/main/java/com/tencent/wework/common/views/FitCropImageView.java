/*
 * Scales the drawable to fill the padded area while keeping its aspect ratio, and crops what
 * overflows, by forcing the MATRIX scale type and building its own matrix. configureBounds
 * recomputes the matrix when the frame is set, when a new drawable is given, and when the current
 * drawable's intrinsic size changes. It does nothing until setFrame has run once.
 */
package com.tencent.wework.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 图片按比例填满视图, 超出部分裁剪
 */
@SuppressLint("AppCompatCustomView")
public class FitCropImageView extends ImageView {

    private boolean mHaveFrame = false;

    private Matrix mDrawMatrix = new Matrix();

    /**
     * Intrinsic size last used to build the matrix, kept so invalidateDrawable can spot size
     * changes; -1 until the first configuration.
     */
    private int mDrawableWidth = -1;
    private int mDrawableHeight = -1;

    public FitCropImageView(Context context) {
        super(context);
        init();
    }

    public FitCropImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FitCropImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("NewApi")
    public FitCropImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(mDrawMatrix);
    }

    /**
     * Any requested scale type is replaced by MATRIX, since the matrix is what does the fitting.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        mHaveFrame = true;
        configureBounds(getDrawable());
        return changed;
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // The matrix is built before the drawable is set. While a superclass constructor sets a
        // src drawable, mHaveFrame is still false, so this call returns early.
        configureBounds(drawable);
        super.setImageDrawable(drawable);
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        if (drawable == getDrawable()) {
            /* modify invalidateDrawable
                it is possible that the drawable's size
                 has change,so we need to readjust the bounds*/
            if (drawable != null) {
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                if (w != mDrawableWidth || h != mDrawableHeight) {
                    configureBounds(drawable);
                }
            }
        }
        super.invalidateDrawable(drawable);
    }

    private void configureBounds(Drawable drawable) {
        if (drawable == null || !mHaveFrame) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();

        mDrawableWidth = dw;
        mDrawableHeight = dh;

        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();

        float scale;
        float dx = 0, dy = 0;
        mDrawMatrix.reset();

        // Compares the aspect ratios by cross-multiplying. A drawable wider than the view is
        // scaled to the view height and centered horizontally; otherwise it is scaled to the width
        // with dy 0, so it stays top-aligned and is cropped at the bottom. For example, a 200x100
        // drawable in a 100x100 view gives 20000 > 10000, scale 1.0 and dx -50.
        if (dw * vh > vw * dh) {
            scale = (float) vh / (float) dh;
            dx = (vw - dw * scale) * 0.5f;
        } else {
            scale = (float) vw / (float) dw;
        }
        mDrawMatrix.setScale(scale, scale);
        // Rounding the offset keeps the image on whole pixels.
        mDrawMatrix.postTranslate((float) Math.round(dx), (float) Math.round(dy));
        Matrix oldImageMatrix = getImageMatrix();
        boolean change = !mDrawMatrix.equals(oldImageMatrix);
        setImageMatrix(mDrawMatrix);
        // A redraw is requested only when the new matrix differs from the one returned by
        // getImageMatrix.
        if (change) {
            invalidate();
        }
    }
}
