/*
 * Loading indicator built on LoadingBase. createView builds a progress view with resource text and
 * color, starting at zero progress and already animating, and later text updates go to that view,
 * so createView must run before them. tryDismiss keeps the indicator up until minDuration has
 * passed since startTime, re-checking every 100 ms through hideRunnable on the handler. Once that
 * time has passed it stops the animation and lets the base class dismiss.
 */
package com.tencent.tbs.reader.core.control;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.tbs.reader.core.layout.ResourceManager;

public class LoadingController extends LoadingBase {
    
    LoadingProgressView progressView;
    
    long startTime = 0;
    /**
     * With both values left at 0, the elapsed time is never below minDuration, so tryDismiss
     * dismisses at once.
     */
    long minDuration = 0;
    Handler handler = new Handler();
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            tryDismiss();
        }
    };

    public LoadingController(Context context, FrameLayout contentView) {
        super(context, contentView);
    }

    @Override
    protected View createView() {
        progressView = new LoadingProgressView(context);
        progressView.setText(ResourceManager.getString("reader_progress_tip"));
        progressView.setTextColor(ResourceManager.getColor("reader_file_loading_txt_bg"));
        progressView.setProgress(0);
        progressView.startLoading();
        return progressView;
    }
    
    @Override
    public void setLoadingText(String text) {
        progressView.setText(text);
        progressView.refresh();
        progressView.invalidate();
    }

    @Override
    public void setDetailText(String text) {
        progressView.setDetailProgress(text);
    }
    
    @Override
    public void tryDismiss() {
        // Example: with startTime 1000 and minDuration 500, a call at 1300 gives 300, so it
        // retries in 100 ms. At 1500 it gives 500, which is not below 500, so it dismisses.
        if (Math.abs(System.currentTimeMillis() - startTime) < minDuration) {
            handler.postDelayed(hideRunnable, 100);
        } else {
            progressView.stopLoading();
            super.tryDismiss();
        }
    }
}
