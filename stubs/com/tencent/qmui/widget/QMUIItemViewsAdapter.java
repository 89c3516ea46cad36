package com.tencent.qmui.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the QMUI kit's adapter that keeps one view per item in a container: setup makes,
 * binds and removes views so the container shows the items, up to the maximum count.
 */
public abstract class QMUIItemViewsAdapter<T, V extends View> {
    private final ViewGroup container;
    private final List<T> items = new ArrayList<>();
    private final List<V> views = new ArrayList<>();
    private int maxItemCount = Integer.MAX_VALUE;

    public QMUIItemViewsAdapter(ViewGroup container) {
        this.container = container;
    }

    protected abstract V createView(ViewGroup container);

    protected abstract void bind(T data, V view, int position);

    public void addItem(T item) {
        items.add(item);
    }

    public void removeItem(int position) {
        items.remove(position);
    }

    public void clear() {
        items.clear();
        for (V view : views) {
            container.removeView(view);
        }
        views.clear();
    }

    public int getItemCount() {
        return items.size();
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    /** Caps how many items get a view; when asked, the views are brought in line at once. */
    public void setMaxItemCount(int maxItemCount, boolean setupNow) {
        if (this.maxItemCount != maxItemCount) {
            this.maxItemCount = maxItemCount;
            if (setupNow) {
                setup();
            }
        }
    }

    public void setup() {
        int shown = Math.max(0, Math.min(items.size(), maxItemCount));
        while (views.size() > shown) {
            V view = views.remove(views.size() - 1);
            container.removeView(view);
        }
        while (views.size() < shown) {
            V view = createView(container);
            views.add(view);
            container.addView(view);
        }
        for (int i = 0; i < shown; i++) {
            bind(items.get(i), views.get(i), i);
        }
    }
}
