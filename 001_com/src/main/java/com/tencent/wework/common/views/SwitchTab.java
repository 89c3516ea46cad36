/*
 * A horizontal tab strip that lays out caller-supplied tab views in equal-width columns and tells
 * registered listeners about selection changes, repeated taps and double taps. setTabView stores
 * the tabs and calls initView, which attaches the tabs, builds optional divider views and selects
 * the default tab. Clicks go through onClick to setSelectedTab, which fires listeners and
 * re-activates each tab. onMeasure splits the width evenly, with gaps for vertical dividers, and
 * onLayout places the children in the order that initView added them. mTabs must be set before
 * active, enable or initView are used.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.android.support.view.R;
import com.tencent.wework.common.model.ITabView;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.util.HashSet;

public class SwitchTab extends ViewGroup implements View.OnClickListener, IUIInitialization {
    private static final String TAG = "SwitchTab";
    private static final int MIN_TAB_COUNT = 2;
    /**
     * Listeners are held in a HashSet, so adding the same listener twice registers it once, and
     * the order of callbacks is not defined.
     */
    private HashSet<ISwitchListener> mListenerSet;
    private int mDefaultTabIndex;
    /**
     * -1 means no tab is selected yet, so the first setSelectedTab call on any valid index counts
     * as a change.
     */
    private int mCurrentTabIndex;
    private int mDividerColor;
    private int mVDividerWidth;
    private int mHDividerHeight;
    private int mVerticalDividerPadding;

    /**
     * Sets setDuplicateParentStateEnabled(!mHasPressedState) on each tab in initView.
     */
    private boolean mHasPressedState;//判断tab背景 是否恢复成点击状态,true 使用自身状态 false 使用父控件的状态

    /**
     * Used only when there are no tabs, as the AT_MOST height cap in onMeasure; 51dp by default,
     * and the defaultHeight attribute can override it.
     */
    private float mDefaultHeight;

    /**
     * Holds the tabs; the array position of a tab can differ from its getTabIndex() value, and
     * different methods use one or the other.
     */
    private ITabView[] mTabs;
    /**
     * Holds one divider per gap between tabs, so length - 1; this is null unless mVDividerWidth >
     * 0 at initView.
     */
    private View[] mVerticalDividers;
    /**
     * Holds two full-width dividers, the first at the top edge and the second at the bottom edge.
     */
    private View[] mHorizontalDividers;

    public SwitchTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCurrentTabIndex = -1;
        mDefaultTabIndex = 0;
        mVDividerWidth = 0;
        mHDividerHeight = 0;
        mVerticalDividerPadding = 0;
        mDividerColor = 0xffe0e0e0;
        mListenerSet = new HashSet<ISwitchListener>();
        mTabs = null;
        mVerticalDividers = null;
        mHorizontalDividers = null;
        mHasPressedState = false;
        mDefaultHeight = WwUtil.dip2px(51.0F);

        initData(context, attrs);
    }

    public interface ISwitchListener {
        abstract public void onTabChanged(int oldIdx, int newIdx);

        abstract public void onTabDoubleTaped(int tabIdx);

        abstract public void onTabRepeatedTaped(int tabIdx);
    }

    /**
     * Rebuilds the whole view tree through initView, so it throws when tabViews is null or empty,
     * or when an element is not a View.
     */
    public void setTabView(ITabView[] tabViews, int defaultIdx) {
        mTabs = tabViews;
        mDefaultTabIndex = defaultIdx;

        initView();
    }

    public void setTabView(ITabView[] tabViews) {
        setTabView(tabViews, mDefaultTabIndex);
    }

    public ITabView getTabView(int idx) {
        // Only the upper bound is checked; a negative idx still indexes the array.
        if (mTabs == null || idx >= mTabs.length) {
            return null;
        }

        return mTabs[idx];
    }

    public void addSwitchListener(final ISwitchListener listener) {
        if (listener == null) {
            return;
        }

        mListenerSet.add(listener);
    }

    public int getSelectedTab() {
        return mCurrentTabIndex;
    }

    /**
     * Resets the selection to -1, so the next setSelectedTab with the old index fires onTabChanged
     * and re-activates the tabs instead of counting as a repeated tap.
     */
    public void reInitSelectedTab() {
        mCurrentTabIndex = -1;
    }

    /**
     * @param idx
     * @Description: set selected tab and activate the matching tab
     */
    public void setSelectedTab(int idx) {
        // Listeners see the old index, because onTabChanged runs before mCurrentTabIndex is
        // updated. Activation matches getTabIndex() against idx, not the array position, so with
        // tabs whose indices are {0, 1, 2}, setSelectedTab(1) calls onTabChanged(-1, 1) on the
        // first call.
        if (idx != mCurrentTabIndex && mTabs != null) {
            // an out-of-range index is ignored without notifying listeners
            if (idx >= mTabs.length) {
                return;
            }

            for (ISwitchListener l : mListenerSet) {
                l.onTabChanged(mCurrentTabIndex, idx);
            }

            mCurrentTabIndex = idx;
            // 再根据当前的id修改状态
            for (int iTabIdx = 0; iTabIdx < mTabs.length; iTabIdx++) {
                mTabs[iTabIdx].active(mCurrentTabIndex == mTabs[iTabIdx]
                        .getTabIndex());
            }
            return;
        }

        // This path also runs when mTabs is null, so listeners get onTabRepeatedTaped even when no
        // tabs exist.
        for (ISwitchListener l : mListenerSet) {
            l.onTabRepeatedTaped(idx);
        }
    }

    /**
     * @param fragmentIndex
     * @param cnt
     * @Description: show red point bitmap for tab idx
     */
    public void showRedPoint(int fragmentIndex, int cnt) {
        // Nothing happens with fewer than two tabs; the range check compares fragmentIndex with
        // the array length, and the tab is then looked up by its getTabIndex().
        if (mTabs == null || mTabs.length < MIN_TAB_COUNT) {
            return;
        }
        if (fragmentIndex < 0 || fragmentIndex >= mTabs.length) {
            return;
        }
        ITabView tv = getTabViewByFragmentIndex(fragmentIndex);
        tv.setUnreadNumber(cnt);
    }

    public int getRedPointCnt(int fragmentIndex) {
        // Returns 0 under the same guards as showRedPoint: fewer than two tabs, or fragmentIndex
        // outside 0..length-1.
        if (mTabs == null || mTabs.length < MIN_TAB_COUNT) {
            return 0;
        }

        if (fragmentIndex < 0 || fragmentIndex >= mTabs.length) {
            return 0;
        }

        ITabView tv = getTabViewByFragmentIndex(fragmentIndex);
        return tv.getUnreadNumberCnt();
    }

    /**
     * Scans the array for the first non-null tab whose getTabIndex() equals fragmentIndex, and
     * returns null when none matches.
     */
    public ITabView getTabViewByFragmentIndex(int fragmentIndex) {
        if (mTabs == null) {
            return null;
        }

        int idx = 0;
        for (; idx < mTabs.length; idx++) {
            if (mTabs[idx] == null) {
                continue;
            }

            if (fragmentIndex == mTabs[idx].getTabIndex()) {
                break;
            }
        }

        if (idx >= mTabs.length) {
            return null;
        }

        return mTabs[idx];
    }

    /**
     * @param _dividerColor
     * @Description: set the dividers' color
     */
    public void setDividerColor(int _dividerColor) {
        // The setters in this group only store values; they take effect the next time initView
        // builds the dividers.
        mDividerColor = _dividerColor;
    }

    public void setVDividerWidth(int _dividerWidth) {
        mVDividerWidth = _dividerWidth;
    }

    public void setDividerHeight(int _dividerHeight) {
        mHDividerHeight = _dividerHeight;
    }

    /**
     * Activates by array position, unlike setSelectedTab, and leaves mCurrentTabIndex unchanged;
     * mTabs must be non-null.
     */
    public void active(int index) {
        for (int indexTab = 0; indexTab < mTabs.length; indexTab++) {
            mTabs[indexTab].active(indexTab == index);
        }
    }

    /**
     * Only the tab at array position index changes; mTabs must be non-null.
     */
    public void enable(int index, boolean enable) {
        for (int indexTab = 0; indexTab < mTabs.length; indexTab++) {
            if (indexTab == index) {
                mTabs[indexTab].enable(enable);
            }
        }
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // Reads only the attributes that are actually set in XML, and each one overrides the value
        // from the constructor; the vDividerHeight attribute feeds mVDividerWidth, and
        // hDividerWidth feeds mHDividerHeight.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SwitchTab);
        try {
            int attr = -1;
            for (int i = 0; i < a.getIndexCount(); i++) {
                attr = a.getIndex(i);

                if (attr == R.styleable.SwitchTab_defaultTabIndex) {
                    mDefaultTabIndex = a.getInteger(attr, 0);
                    WwLog.d(TAG, "initData", "SwitchTab_defaultTabIndex",
                            mDefaultTabIndex);
                } else if (attr == R.styleable.SwitchTab_dividerColor) {
                    mDividerColor = a.getColor(attr, mDividerColor);
                    WwLog.d(TAG, "initData", "SwitchTab_dividerColor",
                            mDividerColor);
                } else if (attr == R.styleable.SwitchTab_vDividerHeight) {
                    mVDividerWidth = (int) a.getDimension(attr, mVDividerWidth);
                    WwLog.d(TAG, "initData", "SwitchTab_vDividerWidth",
                            mVDividerWidth);
                } else if (attr == R.styleable.SwitchTab_hDividerWidth) {
                    mHDividerHeight = (int) a
                            .getDimension(attr, mHDividerHeight);
                    WwLog.d(TAG, "initData", "SwitchTab_hDividerWidth",
                            mHDividerHeight);
                } else if (attr == R.styleable.SwitchTab_verticalDividerPadding) {
                    mVerticalDividerPadding = (int) a.getDimension(attr, 0);
                    WwLog.d(TAG, "initData",
                            "SwitchTab_verticalDividerPadding",
                            mVerticalDividerPadding);
                } else if (attr == R.styleable.SwitchTab_hasPressedState) {
                    mHasPressedState = a.getBoolean(attr, mHasPressedState);
                    WwLog.d(TAG, "initData", "SwitchTab_hasPressedState",
                            mHasPressedState);
                } else if (attr == R.styleable.SwitchTab_defaultHeight) {
                    mDefaultHeight = a.getDimension(attr, mDefaultHeight);
                    WwLog.d(TAG, "initData", "SwitchTab_defaultHeight",
                            mDefaultHeight);
                }
            }
        } catch (Exception e) {
            WwLog.w(TAG, "initData", e);
        } finally {
            // Recycling in finally frees the TypedArray even if reading an attribute throws.
            a.recycle();
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void initView() {
        WwLog.d(TAG, "initView");

        if (mTabs == null || mTabs.length < 1) {
            throw new NullPointerException("tab is null");
        }

        // Clears the previous children so that calling setTabView again rebuilds the strip instead
        // of adding to it.
        removeAllViews();
        for (int index = 0; index < mTabs.length; index++) {
            if (!(mTabs[index] instanceof View)) {
                throw new NullPointerException("invalid tab");
            }

            ((View) mTabs[index]).setOnClickListener(this);

            if (mTabs[index] instanceof CommonTabView) {
                // The double-tap callback reports the array position captured here, not
                // getTabIndex().
                final int idx = index;
                ((CommonTabView) mTabs[index])
                        .setOnDoubleTapedListener(new CommonTabView.IOnDoubleTapedListener() {
                            public void onDoubleTap() {
                                for (ISwitchListener l : mListenerSet) {
                                    l.onTabDoubleTaped(idx);
                                }
                            }
                        });
            }

            View view = (View) mTabs[index];
            view.setDuplicateParentStateEnabled(!mHasPressedState);
            // Tabs are added first, then the vertical dividers, then the horizontal ones; onLayout
            // uses the arrays, not the child order.
            addView(view, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }

        if (mVDividerWidth > 0) {
            // With n tabs there are n - 1 vertical dividers, one after each tab except the last.
            mVerticalDividers = new View[mTabs.length - 1];
            for (int index = 0; index < mVerticalDividers.length; index++) {
                mVerticalDividers[index] = new View(getContext());
                mVerticalDividers[index].setBackgroundColor(mDividerColor);
                addView(mVerticalDividers[index], mVDividerWidth,
                        LayoutParams.MATCH_PARENT);
            }
        }

        if (mHDividerHeight > 0) {
            mHorizontalDividers = new View[2];
            for (int index = 0; index < mHorizontalDividers.length; index++) {
                mHorizontalDividers[index] = new View(getContext());
                mHorizontalDividers[index].setBackgroundColor(mDividerColor);
                addView(mHorizontalDividers[index],
                        LayoutParams.MATCH_PARENT, mHDividerHeight);
            }
        }

        // Because mCurrentTabIndex starts at -1, the first initView fires onTabChanged(-1,
        // default). On a rebuild with the same index, it fires onTabRepeatedTaped instead unless
        // reInitSelectedTab was called first.
        setSelectedTab(mDefaultTabIndex);
    }

    @Override
    public void bindView() {

    }

    @Override
    public void refreshView() {
        updateData();
    }

    @Override
    public void updateData() {

    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while the whole strip is disabled, whatever the state of each tab.
        if (!this.isEnabled()) {
            return;
        }

        if (v instanceof ITabView) {
            int index = ((ITabView) v).getTabIndex();
            setSelectedTab(index);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        // With no tabs, the default height acts as an AT_MOST cap for the base measure.
        if (WwUtil.isEmpty(mTabs)) {
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(Math.round(mDefaultHeight),
                            MeasureSpec.AT_MOST));
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each tab gets an equal share of the width left after the dividers. For example, width
        // 1080 with 4 tabs and 1px dividers gives (1080 - 3) / 4 = 269, by integer division; the
        // leftover pixel stays unused.
        int pwidth = (width - (mTabs.length - 1) * mVDividerWidth)
                / mTabs.length;

        int height = 0;
        for (int index = 0; index < mTabs.length; index++) {
            if (mTabs[index] == null) {
                continue;
            }

            View view = (View) mTabs[index];
            // With an exact height, every tab gets that height. Otherwise each tab is measured
            // with a 32767px AT_MOST cap, and the tallest tab sets the strip height.
            if (MeasureSpec.EXACTLY == MeasureSpec
                    .getMode(heightMeasureSpec)) { // 如果高度是固定的
                measureChild(view,
                        MeasureSpec.makeMeasureSpec(pwidth,
                                MeasureSpec.EXACTLY), heightMeasureSpec);
                height = MeasureSpec.getSize(heightMeasureSpec);
            } else {
                measureChild(
                        view,
                        MeasureSpec.makeMeasureSpec(pwidth,
                                MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Short.MAX_VALUE,
                                MeasureSpec.AT_MOST));
                height = Math.max(view.getMeasuredHeight(), height);
            }
        }

        if (mVerticalDividers != null) {
            for (int index = 0; index < mVerticalDividers.length; index++) {
                // Vertical dividers are shorter than the strip by the padding at top and bottom;
                // for example, height 100 with padding 10 gives 80.
                measureChild(mVerticalDividers[index], MeasureSpec
                        .makeMeasureSpec(mVDividerWidth,
                                MeasureSpec.EXACTLY), MeasureSpec
                        .makeMeasureSpec(
                                height - mVerticalDividerPadding * 2,
                                MeasureSpec.EXACTLY));
            }
        }

        if (mHorizontalDividers != null) {
            for (int index = 0; index < mHorizontalDividers.length; index++) {
                measureChild(mHorizontalDividers[index], MeasureSpec
                        .makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mHDividerHeight,
                                MeasureSpec.EXACTLY));
            }
        }

        // The height goes in as AT_MOST, so the base ViewGroup measure sets the strip height to
        // this value.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(final boolean changed, final int l, int t, int r, int b) {
        if (mTabs == null) {
            return;
        }

        // Tabs are placed left to right; after each tab, the left edge moves past the tab and then
        // past any divider that follows it.
        int left = 0;
        int top = 0;
        int right = top;
        for (int index = 0; index < mTabs.length; index++) {
            if (mTabs[index] == null) {
                continue;
            }

            right = left + ((View) mTabs[index]).getMeasuredWidth();
            // Converts the bottom edge to local coordinates. The assignment t = 0 at the end of
            // the loop makes later passes leave b unchanged.
            b = b - t;

            WwLog.v(TAG, "onLayout", ((View) mTabs[index]).getMeasuredWidth(),
                    left, right, l, top, r, b);
            ((View) mTabs[index]).layout(left, top, right, b);
            left = right;

            if (mVerticalDividers != null && index < mVerticalDividers.length) {
                // The divider starts at the tab's right edge and is offset from the top by
                // mVerticalDividerPadding.
                mVerticalDividers[index].layout(left, mVerticalDividerPadding,
                        right + mVDividerWidth, mVerticalDividerPadding
                                + mVerticalDividers[index].getMeasuredHeight());

                left += mVDividerWidth;
            }

            t = 0;
        }

        // The first horizontal divider sits at the top edge and the second is anchored to the
        // measured bottom edge.
        if (mHorizontalDividers != null) {
            if (mHorizontalDividers.length > 0) {
                mHorizontalDividers[0].layout(0, 0, mHorizontalDividers[0]
                        .getMeasuredWidth(), mHorizontalDividers[0]
                        .getMeasuredHeight());
            }

            if (mHorizontalDividers.length > 1) {
                mHorizontalDividers[1].layout(
                        0,
                        this.getMeasuredHeight()
                                - mHorizontalDividers[1].getMeasuredHeight(),
                        mHorizontalDividers[1].getMeasuredWidth(), this
                                .getMeasuredHeight());
            }
        }

    }
}
