package com.tencent.toybrick.handler;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.tencent.toybrick.brick.ToyBrick;
import com.tencent.toybrick.holder.ToyBrickViewHolder;
import com.tencent.toybrick.interfaces.IWhen;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description: builder.when()的执行者<br>
 * Asks a condition for the brick a holder is bound to and hands the answer to the holder. A sync
 * condition is asked at once; any other is asked on a worker thread, and its answer is applied on
 * the main thread only if the holder is still bound to the same brick.
 */
public enum WhenHandler {
    INSTANCE;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    @SuppressWarnings("unchecked")
    public <H extends ToyBrickViewHolder, R, T extends ToyBrick> void handle(final H holder, final IWhen<R, T> when,
                                                                           final IResult<H, R> result) {
        final ToyBrick toyBrick = holder.getRegistedToyBrick();
        if (when.isSync() || toyBrick == null) {
            result.onResult(holder, when.onWhen((T) toyBrick));
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final R value = when.onWhen((T) toyBrick);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.getRegistedToyBrick() == toyBrick) {
                            result.onResult(holder, value);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the drawable the condition answers in imageView, or hides imageView on null.
     */
    public <H extends ToyBrickViewHolder, T extends ToyBrick> void handleDrawable(H holder,
            IWhen<android.graphics.drawable.Drawable, T> when, final ImageView imageView) {
        handle(holder, when, new IResult<H, android.graphics.drawable.Drawable>() {
            @Override
            public void onResult(H h, android.graphics.drawable.Drawable drawable) {
                imageView.setImageDrawable(drawable);
                imageView.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
            }
        });
    }

    public interface IResult<H extends ToyBrickViewHolder, R> {
        void onResult(H holder, R result);
    }
}
