/*
 * Hosts the splash pages inside a HorizontalScrollPagerView and starts the animation of whichever
 * page is selected. initData reads the lock flag from the XML attributes and bindView finds the
 * pager in the inflated layout. initView then builds the page list, registers this view as the
 * page listener and applies the lock. The page list holds a single SplashAnimationView whose main
 * text is empty.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.List;

public class SplashScrollAnimationView extends BaseRelativeLayout
        implements HorizontalScrollPagerView.OnPageChangeListener {
    private static final String TAG = "SplashScrollAnimationView";

    private HorizontalScrollPagerView mScrollPagerView;
    /** 是否锁定页面间的滑动 **/
    private boolean mLocked;

    public SplashScrollAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取指定位置的动画View
     * 
     * @param index
     * @return
     */
    private SplashAnimationView getView(int index) {
        // The cast holds because initView only puts SplashAnimationView instances into the pager.
        return (SplashAnimationView) mScrollPagerView.getView(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // nothing to do
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // nothing to do
    }

    @Override
    public void onPageSelected(int index) {
        // Only one page runs at a time: the selected index gets start and every other page gets
        // stop. For example, with three pages and index 1, pages 0 and 2 are stopped.
        final int viewCount = mScrollPagerView.getViewCount();
        for (int i = 0; i < viewCount; i++) {
            SplashAnimationView animView = getView(i);
            if (i == index) {
                animView.start();
            } else {
                animView.stop();
            }
        }
    }

    @Override
    public void onAdapterViewInitialized() {
        Log.d(TAG, "onAdapterViewInitialized");
    }

    /**
     * 锁定或释放ScrollView的滑动功能
     * 
     * @param lock
     */
    public void lock(boolean lock) {
        // Locking both disables swiping and hides the page indicator, and unlocking restores both;
        // mLocked itself is not changed here.
        mScrollPagerView.setScrollEnabled(!lock);
        mScrollPagerView.showIndicator(!lock);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SplashScrollAnimationView);
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = ta.getIndex(i);
            // Only the attribute at styleable position 0 is read, so without it in the XML mLocked
            // keeps its default of false.
            if (attr == 0) {
                mLocked = ta.getBoolean(i, mLocked);
            }
        }
        ta.recycle();

        Log.d(TAG, "initData", "mLocked", mLocked);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.splash_scroll_animation_layout, this);
    }

    @Override
    public void bindView() {
        super.bindView();
        mScrollPagerView = (HorizontalScrollPagerView) findViewById(R.id.scroll_animation_view);
    }

    @Override
    public void initView() {
        super.initView();
        List<View> animationViewList = new ArrayList<View>();
        SplashAnimationView splash4AnimView = new SplashAnimationView(getContext());
        splash4AnimView.setContent(R.drawable.splash_animation4, "", WwUtil.getString(R.string.splash4_sub_text));
        animationViewList.add(splash4AnimView);
        mScrollPagerView.setOnPageChangeListener(this);
        mScrollPagerView.setViewList(animationViewList);

        // Uses the flag read in initData, so locking declared in XML only takes effect when
        // initData ran before this method.
        lock(mLocked);
    }
}
