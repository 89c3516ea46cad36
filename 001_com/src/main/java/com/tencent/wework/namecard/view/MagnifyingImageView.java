/*
 * PhotoImageView that remembers the bitmap last passed to setImageBitmap, so getPointBitmap can
 * cut a rectangle out of it.
 */
package com.tencent.wework.namecard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.views.PhotoImageView;

public class MagnifyingImageView extends PhotoImageView {
    private static final String TAG = "MagnifyingImageView";
    private Bitmap mBitmap = null;

    public MagnifyingImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MagnifyingImageView(Context context) {
        super(context);
    }

    // Returns a copy of the given region of the current bitmap, or null if it lies outside.
    public Bitmap getPointBitmap(int x, int y, int width2, int height2) {
        if (this.mBitmap == null) {
            return null;
        }
        Bitmap bitmap = null;
        // Negative positions or sizes are rejected before the bounds check.
        if (x < 0 || y < 0 || width2 < 0 || height2 < 0) {
            return null;
        }
        int width = this.mBitmap.getWidth();
        int height = this.mBitmap.getHeight();
        // Coordinates are in bitmap pixels, not view pixels. With a 1000 by 800 bitmap, x 900 and
        // width 200 reach 1100, so null is returned.
        if (x + width2 > width || y + height2 > height) {
            return null;
        }
        Log.d(TAG, "Bubble", getWidth(), width, getHeight(), height);
        try {
            // A zero width or height passes the checks above, but createBitmap throws
            // IllegalArgumentException for it; the exception is caught and null is returned.
            bitmap = Bitmap.createBitmap(this.mBitmap, x, y, width2, height2, null, false);
            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, e);
            return bitmap;
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Stored after the superclass call. Passing null clears it, so getPointBitmap then returns
        // null.
        this.mBitmap = bitmap;
        invalidate();
    }
}
