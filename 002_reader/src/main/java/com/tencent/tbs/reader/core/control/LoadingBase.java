package com.tencent.tbs.reader.core.control;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A loading indicator over a content view: show puts the view made by createView on top of the
 * content, tryDismiss takes it away.
 */
public abstract class LoadingBase {

    protected final Context context;
    protected final FrameLayout contentView;
    protected View loadingView = null;

    public LoadingBase(Context context, FrameLayout contentView) {
        this.context = context;
        this.contentView = contentView;
    }

    protected abstract View createView();

    public void show() {
        if (loadingView == null) {
            loadingView = createView();
            contentView.addView(loadingView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        return loadingView != null;
    }

    public abstract void setLoadingText(String text);

    public abstract void setDetailText(String text);

    public void tryDismiss() {
        if (loadingView != null) {
            contentView.removeView(loadingView);
            loadingView = null;
        }
    }
}
