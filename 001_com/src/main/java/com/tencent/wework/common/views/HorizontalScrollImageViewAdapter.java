/*
 * Backs a ViewPager with a caller-supplied list of ready-made views. Each page is the view at its
 * position: instantiateItem adds it to the pager container and destroyItem removes it again.
 * setViewList copies the list's elements into the adapter's own list and notifies the pager, so
 * later changes to the caller's list do not change the pages.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @see HorizontalScrollPagerView
 * <p>
 * 说明:ViewPager Adapter，适配器
 */
class HorizontalScrollImageViewAdapter extends PagerAdapter {
    private static final String TAG = "HorizontalScrollImageViewAdapter";

    private Context mContext;

    /**
     * 该容器用来装载需要滑动展示的视图
     * */
    private List<View> mViewList;

    public HorizontalScrollImageViewAdapter(Context context) {
        this.mContext = context;
        mViewList = new ArrayList<View>();
    }

    /**
     * 设置需要滑动展示的视图
     * @param viewList
     */
    public void setViewList(List<View> viewList) {
        mViewList.clear();
        mViewList.addAll(viewList);
        notifyDataSetChanged();
    }

    public View getView(int position) {
        // ArrayList.get throws IndexOutOfBoundsException for any position outside 0 to getCount()
        // - 1.
        return mViewList.get(position);
    }

    @Override
    public int getCount() {
        return WwUtil.getSize(mViewList);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so an identity check matches a
        // page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d(TAG, "instantiateItem", "position", position);
        final View view = mViewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d(TAG, "destroyItem", "position", position);
        container.removeView((View) object);
    }
}
