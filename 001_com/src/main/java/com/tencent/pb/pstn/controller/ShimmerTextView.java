package com.tencent.pb.pstn.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text with a band of light that a Shimmer moves across it, in the reflection colour over the
 * text colour.
 */
public class ShimmerTextView extends TextView {
    private final Matrix mMatrix = new Matrix();
    private LinearGradient mGradient;
    private float mGradientX = 0f;
    private boolean mShimmering = false;
    private int mReflectionColor = 0xFFFFFFFF;

    public ShimmerTextView(Context context) {
        super(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setReflectionColor(int color) {
        mReflectionColor = color;
        mGradient = null;
        invalidate();
    }

    public boolean isShimmering() {
        return mShimmering;
    }

    public void setShimmering(boolean shimmering) {
        mShimmering = shimmering;
        if (!shimmering) {
            getPaint().setShader(null);
        }
        invalidate();
    }

    /** Where the band is, from 0 (left of the text) to the text's width (right of it). */
    public void setGradientX(float gradientX) {
        mGradientX = gradientX;
        invalidate();
    }

    public float getGradientX() {
        return mGradientX;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mGradient = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShimmering && getWidth() > 0) {
            if (mGradient == null) {
                int textColor = getCurrentTextColor();
                mGradient = new LinearGradient(-getWidth(), 0, 0, 0,
                        new int[]{textColor, mReflectionColor, textColor}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
            }
            mMatrix.setTranslate(mGradientX * 2, 0);
            mGradient.setLocalMatrix(mMatrix);
            getPaint().setShader(mGradient);
        }
        super.onDraw(canvas);
    }
}
