package com.tencent.wework.calendar.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * One avatar of CollapseAvatarsView: the bitmap cut to a circle and scaled to fill it, ringed by
 * a border. Until a bitmap is set the default drawable is drawn in the circle. recycle() drops the
 * bitmap so the drawable can be pooled; the bitmap itself belongs to the image loader.
 */
public class CircularDrawable extends Drawable {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private final Path mClipPath = new Path();
    private final int mBorderWidth;

    private Bitmap mBitmap;
    private Drawable mDefaultDrawable;
    private Object mTag;

    public CircularDrawable(Bitmap bitmap, int borderWidth, int borderColor) {
        mBorderWidth = borderWidth;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(borderWidth);
        mBorderPaint.setColor(borderColor);
        setBitmap(bitmap);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mBitmapPaint.setShader(bitmap == null ? null
                : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        invalidateSelf();
    }

    public void setDefaultDrawable(Drawable defaultDrawable) {
        mDefaultDrawable = defaultDrawable;
        invalidateSelf();
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public void recycle() {
        setBitmap(null);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        if (mBitmap != null && !mBitmap.isRecycled()) {
            // Centre-crop: the shorter side of the bitmap fills the circle's diameter.
            float scale = 2 * radius / Math.min(mBitmap.getWidth(), mBitmap.getHeight());
            mShaderMatrix.setScale(scale, scale);
            mShaderMatrix.postTranslate(cx - mBitmap.getWidth() * scale / 2f, cy - mBitmap.getHeight() * scale / 2f);
            mBitmapPaint.getShader().setLocalMatrix(mShaderMatrix);
            canvas.drawCircle(cx, cy, radius, mBitmapPaint);
        } else if (mDefaultDrawable != null) {
            int save = canvas.save();
            mClipPath.reset();
            mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
            canvas.clipPath(mClipPath);
            mDefaultDrawable.setBounds(bounds);
            mDefaultDrawable.draw(canvas);
            canvas.restoreToCount(save);
        }
        if (mBorderWidth > 0) {
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mBitmapPaint.setAlpha(alpha);
        mBorderPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
