package com.tencent.moai.capturelib.view;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A view of the assert mode shown in a window of its own over the app. It knows the status bar
 * height, since window coordinates start below it.
 */
public abstract class AssertView extends FrameLayout {

    protected OnModeChangedListener mListener;
    protected int mStatusBarHeight;
    protected boolean mIsAttachedToWindow;

    public AssertView(Context context) {
        super(context);
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            mStatusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
    }

    public void setOnModeChangedListener(OnModeChangedListener listener) {
        mListener = listener;
    }

    /**
     * Adds this view's window.
     */
    public abstract void attach();

    /**
     * Removes this view's window, only while attached.
     */
    public void detach() {
        if (mIsAttachedToWindow) {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttachedToWindow = false;
    }
}
