package com.tencent.wework.launch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The launch overlay of the main page: shown over the page at start (its content comes from the
 * layout), it holds for a moment, fades out and tells its listener that the launch is over.
 *
 * <p>The listener hears {@link OnHongbaoLauncherEndListener#onEnd()} exactly once: after the
 * fade, or at once when the overlay is hidden without having been shown.
 */
public class HongbaoLauncherView extends FrameLayout {

    public interface OnHongbaoLauncherEndListener {
        void onEnd();
    }

    private static final long HOLD_MS = 1200;
    private static final long FADE_MS = 300;

    private OnHongbaoLauncherEndListener mListener;
    private boolean mEnded;
    private boolean mStarted;

    public HongbaoLauncherView(Context context) {
        super(context);
    }

    public HongbaoLauncherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HongbaoLauncherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(OnHongbaoLauncherEndListener listener) {
        mListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            start();
        } else if (!mStarted) {
            end();
        }
    }

    private void start() {
        if (mStarted || mEnded) {
            return;
        }
        mStarted = true;
        setAlpha(1f);
        animate().alpha(0f).setStartDelay(HOLD_MS).setDuration(FADE_MS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        HongbaoLauncherView.super.setVisibility(GONE);
                        end();
                    }
                }).start();
    }

    private void end() {
        if (mEnded) {
            return;
        }
        mEnded = true;
        if (mListener != null) {
            mListener.onEnd();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animate().cancel();
        super.onDetachedFromWindow();
    }

    /** Swallows touches while shown, so the page below is not used before the launch is over. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
