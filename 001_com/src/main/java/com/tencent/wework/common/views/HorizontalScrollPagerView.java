/*
 * Combines a ViewPager with a row of indicator dots. Pages come from a
 * HorizontalScrollImageViewAdapter, page selections move the indicator, and indicator clicks move
 * the pager. initData reads the custom attributes and creates the adapter, bindView looks up the
 * pager and indicator, and initView wires them together, so initView needs both earlier steps
 * done. Pager events are forwarded to an optional OnPageChangeListener, which also receives one
 * onAdapterViewInitialized call.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.util.List;

/**
 * @see BaseRelativeLayout
 * @see ViewPagerChangeIndicatorView.IViewPagerChangeIndicatorViewCallback
 * @see OnPageChangeListener
 * @see HorizontalScrollImageViewAdapter
 * <p>
 * 说明:可横向滑动切换的视图容器，带页面标示
 */
public class HorizontalScrollPagerView extends BaseRelativeLayout
        implements ViewPager.OnPageChangeListener, ViewPagerChangeIndicatorView.IViewPagerChangeIndicatorViewCallback {
    private static final String TAG = "HorizontalScrollImageView";

    /*页面移动的监听器 */
    private OnPageChangeListener mOnPageChangeListener;

    /**
     * 页面切换时，标示图
     */
    private ViewPagerChangeIndicatorView mIndicatorView;

    private ViewPager mViewPager;

    /**
     * viewpager适配器
     *
     * @see HorizontalScrollImageViewAdapter
     */
    private HorizontalScrollImageViewAdapter mPagerAdapter;

    /**
     * 标示默认图
     */
    private int mNormalDrawableResourceId;

    /**
     * 标示选中图
     */
    private int mSelectedDrawableResourceId;

    // 底部距离
    private int mIndicatorBottomMargin;

    // 顶部距离
    private int mIndicatorTopMargin;

    /**
     * 标识间距
     */
    private float mPadding;

    /**
     * Largest width among the indicator drawables read in initData.
     */
    private int mMaxDrawbleWidth;

    /**
     * 是否初始化完成,便于调用监听回调
     */
    private boolean mHasInit = false;

    /**
     * 是否可以滑动
     */
    private boolean mScrollEnabled = true;

    public HorizontalScrollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置页面切换监听
     *
     * @param onPageChangeListener
     */
    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.mOnPageChangeListener = onPageChangeListener;
    }

    /**
     * 设置Viewpager滑动view
     */
    public void setViewList(List<View> views) {
        // The adapter copies the list, then the indicator is rebuilt for the new page count, with
        // the float padding rounded to whole pixels, and reset to the first dot.
        mPagerAdapter.setViewList(views);
        mIndicatorView.initView(mNormalDrawableResourceId, mSelectedDrawableResourceId,
                mPagerAdapter.getCount(), Math.round(mPadding), mIndicatorTopMargin, mIndicatorBottomMargin);
        mIndicatorView.setIndicator(0);
    }

    public int getViewCount() {
        return mPagerAdapter.getCount();
    }

    /**
     * 获取ViewPager滚动页
     *
     * @param index
     * @return
     */
    public View getView(int index) {
        // Reads the adapter's list, so index must lie within 0 to getViewCount() - 1.
        return mPagerAdapter.getView(index);
    }

    /**
     * 设置选中位置
     *
     * @param position
     * @param smoothScroll
     */
    public void setCurrentItem(int position, boolean smoothScroll) {
        mViewPager.setCurrentItem(position, smoothScroll);

        // 同步更新标记点
        mIndicatorView.setIndicator(position);
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    /**
     * 是否展示图标
     *
     * @param bShow
     */
    public void showIndicator(boolean bShow) {
        // ViewUtil.adjustMargin gets 9dp as its second margin argument when the indicator is
        // hidden and 0 when it is shown; the other three arguments are -1.
        ViewUtil.adjustMargin(mViewPager, -1, WwUtil.dip2px(bShow ? 0.0F : 9.0F), -1, -1);
        ViewUtil.setViewVisibility(mIndicatorView, bShow);
    }

    /**
     * 设置是否可以滑动
     */
    public void setScrollEnabled(boolean enable) {
        mScrollEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while scrolling is disabled intercepts every touch, so neither the pager
        // nor the page views receive it.
        if (!mScrollEnabled) {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 加载自定属性
     *
     * @param attrs
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // Only attributes actually set in XML are visited, so any attribute left out keeps its
        // field's default of 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalScrollPagerView);

        for (int nIndex = 0; nIndex < typedArray.getIndexCount(); ++nIndex) {
            int attr = typedArray.getIndex(nIndex);

            // The cases are indices into the HorizontalScrollPagerView styleable array, and each
            // read uses the field's current value as its default.
            switch (attr) {
                // 默认标示图
                case 2: {
                    mNormalDrawableResourceId = typedArray.getResourceId(attr, mNormalDrawableResourceId);
                    // mMaxDrawbleWidth keeps the larger of its current value and this drawable's
                    // width.
                    mMaxDrawbleWidth = Math.max(ImageUtils.getDrawableSizes(mNormalDrawableResourceId).x,
                            mMaxDrawbleWidth);
                }
                break;

                // 选中标示图
                case 4: {
                    mSelectedDrawableResourceId = typedArray.getResourceId(attr, mSelectedDrawableResourceId);
                    mMaxDrawbleWidth = Math.max(ImageUtils.getDrawableSizes(mSelectedDrawableResourceId).x,
                            mMaxDrawbleWidth);
                }
                break;

                // 标识间距
                case 3: {
                    mPadding = typedArray.getDimension(attr, mPadding);
                }
                break;

                // 顶部距离
                case 1: {
                    // getDimension returns pixels as a float. Both margins are truncated to int
                    // here, while mPadding stays a float until setViewList rounds it.
                    mIndicatorTopMargin = (int) typedArray.getDimension(attr, mIndicatorTopMargin);
                }
                break;

                // 底部距离
                case 0: {
                    mIndicatorBottomMargin = (int) typedArray.getDimension(attr, mIndicatorBottomMargin);
                }
                break;
            }
        }

        Log.d(TAG, "initData", "mMaxDrawbleWidth", mMaxDrawbleWidth, "mPadding", mPadding);
        // Recycled once all attributes are read. The adapter is created here, before initView
        // attaches it to the pager.
        typedArray.recycle();

        mPagerAdapter = new HorizontalScrollImageViewAdapter(getContext());
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflating with this view as root attaches the layout to it and returns this view itself.
        View rootView = inflater.inflate(R.layout.horizontal_scroll_image_layout, this);
        return rootView;
    }

    @Override
    public void bindView() {
        super.bindView();

        mViewPager = (ViewPager) findViewById(R.id.horizontal_scroll_image_view);
        mIndicatorView = (ViewPagerChangeIndicatorView) findViewById(R.id.page_indicator);
    }

    @Override
    public void initView() {
        super.initView();
        // This view listens to the pager and handles the indicator's clicks, which links the two
        // in both directions.
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        mIndicatorView.setSelectListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.v(TAG, "onPageScrolled", "position", position
                , "positionOffset", positionOffset, "positionOffset", positionOffset);

        if (null != mOnPageChangeListener) {
            //view初始化完成,把这一刻定义为初始化完成的标志
            if (!mHasInit) {
                mOnPageChangeListener.onAdapterViewInitialized();

                mHasInit = true;
            }

            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        Log.d(TAG, "onPageSelected", "position", position);
        // The indicator follows every selection, whether or not a listener is set.
        mIndicatorView.setIndicator(position);

        if (null != mOnPageChangeListener) {
            mOnPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.d(TAG, "onPageScrollStateChanged", "state", state);

        if (null != mOnPageChangeListener) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onViewPagerChangeIndicatorClicked(int position) {
        // Clicking a dot smooth-scrolls to its page and sets the indicator at once.
        setCurrentItem(position, true);
    }

    /**
     * 所有在同一容器中，进行滑动切换或上下滚动切换更新的view都需要第一个初始化完成的监听，来进行数据更新通知等
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
        /**
         * Adds a one-time initialization callback to the pager's own events; in this class it
         * fires from onPageScrolled.
         */
        void onAdapterViewInitialized();
    }
}
