package com.tencent.wework.common.views;

import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

/**
 * SlidePagerAdapter reuses page views in the style of the
 * traditional getView(int, View, ViewGroup), grafted into the
 * PagerAdapter model.
 *
 * Views of destroyed pages are kept and handed back to bindView
 * for newly instantiated pages.
 */
public abstract class SlidePagerAdapter extends PagerAdapter {
    /**
     * Views of the currently instantiated pages, keyed by page position. This is read first by
     * instantiateItem.
     */
    private final SparseArray<View> mConvertViews = new SparseArray<View>();

    /**
     * Views of destroyed pages, reused oldest first.
     */
    private final ArrayList<View> mRecycleViews = new ArrayList<View>();
    /**
     * Returns the cached view at a position of the pager. There
     * may be none, in which case this returns null.
     * @param pos a page position in the view pager, starting
     * with 0.
     * @return a view or null.
     */
    public View getItemView(int pos) {
        return mConvertViews.get(pos);
    }
    /**
     * {@inheritDoc}. Binds the page view through bindView, which
     * must be implemented by any subclass of SlidePagerAdapter,
     * and adds it into the ViewPager.
     */
    @Override
    public final Object instantiateItem(ViewGroup parent, int pos) {
        // Prefers the view already cached for this position, and otherwise takes the oldest
        // recycled view.
        View convertView = mConvertViews.get(pos);
        if (convertView == null && mRecycleViews.size() > 0) {
            convertView = mRecycleViews.get(0);
            mRecycleViews.remove(0);
        }
        final View bindView = bindView(convertView, pos, parent);
        if (bindView == null) {
            throw new IllegalArgumentException(
                    "SlidePagerAdapter bindView null?");
        }
        // A new view is appended. A replacement takes the reused view's slot. A reused view is
        // re-added only when detached, which recycled views always are.
        if (convertView == null) {
            parent.addView(bindView);
        } else if (bindView != convertView) {
            // indexOfChild gives -1 when convertView is not a child, and addView treats -1 as
            // append.
            final int index = parent.indexOfChild(convertView);
            parent.addView(bindView, index);
            parent.removeView(convertView);
        } else {
            final ViewParent vp = bindView.getParent();
            if (vp == null) {
                parent.addView(bindView);
            }
        }
        mConvertViews.put(pos, bindView);
        return  bindView;
    }

    @Override
    public final void destroyItem(ViewGroup parent, int position, Object view) {
        // With persistence on, the page view stays attached and cached and is never recycled.
        if (isPersistenceAllowed()) {
            return;
        }
        mConvertViews.remove(position);
        final View convertView = (View) view;
        parent.removeView(convertView);
        mRecycleViews.add(convertView);
    }
    /**
     * Bind a view to the data pointed to by position. Any data binding
     * information in convertView will be stale, so the view returned
     * must be rebound properly to the data of that position.
     *
     * @param convertView A cached or recycled view; null
     *                        if SlidePagerAdapter has none
     * @param position The data position to bind
     * @param parent The containing ViewGroup
     * @return A view populated with the correct data for the record
     * at position; used for display.
     */
    protected abstract View bindView(View convertView, int position,
            ViewGroup parent);

    @Override
    public final boolean isViewFromObject(View v, Object obj) {
        // instantiateItem returns the page view itself as the key object.
        return v == obj;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page, so
        // bindView rebinds all of them.
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Returns whether the persistence on reuse of pager views is
     * allowed, default is false. If the return value is true,
     * items are not destroyed and their views stay cached.
     *
     * Subclasses that wish to change the persistence strategy should
     * override this method.
     */
    protected boolean isPersistenceAllowed() {
        return false;
    }
}
