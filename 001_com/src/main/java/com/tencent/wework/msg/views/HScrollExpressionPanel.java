/*
 * Shows the static expression group and the dynamic expression groups as horizontally paged grids,
 * with page dots for the current group and a strip of group icons. initData fills mCacheExpression
 * from ExpressionManager; when the registered SmileyCreator reports a change, the DataSetObserver
 * recounts pages, builds one MyGridView per global page with an adapter that slices its group's
 * list, rebuilds the dots and moves to the remembered page. Global pages run through the groups in
 * order, and helper methods map a page to its group, its offset inside the group and back. Touches
 * in each grid reach the panel's IOnExpressionSelectedListener methods, which forward them to the
 * external listener. The last page is kept in a static field, so every panel instance shares it.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.core.content.ContextCompat;

import com.veltevio.wxwork.R;
import com.tencent.pb.emoji.model.EmojiMgrImpl;
import com.tencent.pb.emoji.storage.EmojiGroupInfo;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonHorizontalScrollView;
import com.tencent.wework.msg.controller.FaceAdapter;
import com.tencent.wework.msg.model.AttachOperate;
import com.tencent.wework.msg.model.ExpressionManager;
import com.tencent.wework.msg.model.ExpressionManager.DynamicExpressionItem;
import com.tencent.wework.msg.model.ExpressionManager.ExpressionItem;
import com.tencent.wework.msg.model.IOnExpressionSelectedListener;
import com.tencent.wework.msg.model.SmileyCreator;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持水平滚动的表情面版
 */
public class HScrollExpressionPanel extends LinearLayout implements Handler.Callback, IUIInitialization,
        CommonHorizontalScrollView.ICommonHorizontalScrollViewCallback, IOnExpressionSelectedListener {

    private static final String TAG = "HScrollExpressionPanel";

    /**
     * Static, so every panel instance shares it; onPageChanged and moveToScreen write it, and
     * getLastPageIndex reads it back so the panel reopens on the same global page.
     */
    private static int sLastPageIndex = 0; // 上一次翻页索引
    /**
     * Rebuilds the pages whenever the registered SmileyCreator reports a change. onChanged runs
     * page counting, grid rebuild, dot refresh and repositioning in that order, because each step
     * reads state that the previous step set.
     */
    protected DataSetObserver mDataSetObserver = new DataSetObserver() {
        /** 重新计算页面 */
        private void calPageAfterDataChange() {
            final int count = mCacheExpression.valueAt(mCurrentInnerGroupIndex).size();
            final int row = mRow;
            final int column = mColumn;
            // Total pages across all groups. In circular mode two wrap pages are added below, so
            // the first and last real pages have neighbours; for example, 3 real pages become 5
            // inner pages.
            int navigateCount = getPageCount();
            mCurrentInnerPageCount = navigateCount;

            // Circular mode is worked out again from the caller's requested setting on every
            // change. A group list that shrinks to one page turns it off, and one that grows again
            // turns it back on.
            setCirculateInner(isCirculateOuter);
            if (isCirculateInner) {
                if (mCurrentInnerPageCount > 1) {
                    mCurrentInnerPageCount += 2; // 循环状态下多加两页，加载前一页和后一页，用于循环
                } else { // 当前页少于等于一页
                    setCirculateInner(false); // 不支持循环
                }
            }

            // The clamp uses the real page count, not the padded one, so an index left from a
            // larger data set falls back to the first page.
            if (mCurrentInnerPageIndex >= navigateCount) {
                mCurrentInnerPageIndex = 0;
            }
            // Indices 0 and count - 1 are the wrap copies, so in circular mode the position moves
            // to 1, the first real page.
            if (isCirculateInner) { // 循环状态下修正位置，避免停在前后页
                if (mCurrentInnerPageIndex == 0 || mCurrentInnerPageIndex == mCurrentInnerPageCount - 1) {
                    mCurrentInnerPageIndex = 1;
                }
            }
        }

        /** 重新初始化GridView数据 */
        private void initGridViewAfterDataChange() {
            // Keeps one MyGridView per global page. The cache is grown or trimmed from its end to
            // match getPageCount(), and then each grid gets a fresh adapter.
            final int cacheGridViewCount = mCacheGridViews.size();
            final int navigateViewCount = getPageCount();

            if (cacheGridViewCount < navigateViewCount) { // 缓存的视图太少，不满足页面数
                // 增加GridView的缓存
                int add = navigateViewCount - cacheGridViewCount;
                for (int i = 0; i < add; i++) {
                    // addGridViewInCache picks the static or dynamic layout from the cache size at
                    // the moment it runs, so grids must be appended in page order.
                    addGridViewInCache();
                }
            } else if (cacheGridViewCount > navigateViewCount) {
                // 删除多余的视图
                int remove = cacheGridViewCount - navigateViewCount;
                for (int i = 0; i < remove; i++) {
                    mCacheGridViews.remove(mCacheGridViews.size() - 1);
                }
            }

            for (int i = 0; i < navigateViewCount; i++) {
                final FaceAdapter adapter = new FaceAdapter(getContext(), i, isDynamicExpressionPage(i));
                final int groupIndex = pageIndexToGroupIndex(i);
                final int groupCount = mCacheExpression.valueAt(groupIndex).size();
                final int groupPageOffset = pageIndexToGroupPageOffset(i);
                // Items per page for this group: the static constant for group 0, otherwise
                // mDynamicCount, which is rows times columns from setDynamicConst.
                final int groupCurrentPageCount = groupIndex < 1
                        ? (int) ExpressionManager.MAX_COUNT_PER_PAGE_OF_STATIC_EXPRESSION
                        : mDynamicCount;
                // A page is full unless it is the group's last, partly filled page. For example,
                // 20 dynamic items at 8 per page give pages of 8, 8 and 20 % 8 = 4. An exact
                // multiple, such as 16 items, makes the last page full, so the modulo branch never
                // yields 0.
                final int currentPageCount = (groupPageOffset + 1) * groupCurrentPageCount <= groupCount ? groupCurrentPageCount
                        : (groupCount % groupCurrentPageCount);

                WwLog.v(TAG, "initGridViewAfterDataChange", i, groupIndex, groupPageOffset, groupCurrentPageCount,
                        currentPageCount);

                adapter.setDataAgent(new PanelDataInterface() {

                    @Override
                    public int getCount() {
                        return currentPageCount;
                    }

                    @Override
                    public Object getItem(int position) {
                        final int pageIndex = adapter.getPageIndex();
                        // Items are only handed out while this page is the current page or one of
                        // its direct neighbours, and other pages get null. onPageChanged notifies
                        // exactly those three pages after each swipe so that they query again.
                        if (Math.abs(mCurrentInnerPageIndex - pageIndex) < 2) {
                            Log.v(TAG, "getItem, mCurrentInnerPageIndex: " + mCurrentInnerPageIndex + ", pageIndex: "
                                    + pageIndex + ", groupIndex" + groupIndex);
                            // A position on the page maps into the group list by skipping the
                            // earlier pages of the same group; for example, offset 2 with 8 per
                            // page and position 3 reads item 19.
                            return mCacheExpression.valueAt(groupIndex)
                                    .get(groupPageOffset * groupCurrentPageCount + position);
                        }
                        return null;
                    }

                });
                mCacheGridViews.get(i).setAdapter(adapter);
            }

            // The container's children are replaced in cache order, so child i is the grid for
            // global page i.
            mScrollContainer.removeAllViews();
            for (MyGridView gridView : mCacheGridViews) {
                mScrollContainer.addView(gridView);
            }
        }

        /** 初始化并刷新对应的NavigationView */
        private void initNavigateViewAfterDataChange() {
            // The dots are built for the group that contains the remembered page.
            refreshNavigateView(getLastPageIndex());
        }

        @Override
        public void onChanged() {
            Log.d(TAG, "onChanged");
            calPageAfterDataChange();
            initGridViewAfterDataChange();
            initNavigateViewAfterDataChange();
            // 如果数据更新后,页面总数小于原先的页数,可能会出现当前滑动的页数是2,但是只剩下一页了,需要把页面位置更新到有效页面
            moveToScreen(getLastPageIndex());
        }

    };

    /**
     * Row and column counts stored by initBySpacing and passed to each new MyGridView; the grids
     * take their column counts from the static constant or from mDynamicColumn.
     */
    protected int mRow;
    protected int mColumn;
    /**
     * Paged horizontal container that holds one grid per global page, in page order.
     */
    protected HScrollLayout mScrollContainer;
    /**
     * Holds the dots for the current group only; its children stay index-aligned with
     * mCacheNavigateViews.
     */
    protected LinearLayout mNavigationLayout;
    protected SmileyCreator mSmileyCreator;
    private CommonHorizontalScrollView mGroupIndicatorLayout;
    /**
     * Dot size of 6 dp, converted to pixels once when the class initialises.
     */
    private static final int NavigationViewSize = WwUtil.dip2px(6);
    /**
     * One grid per global page; index i is page i.
     */
    protected ArrayList<MyGridView> mCacheGridViews;
    protected ArrayList<ImageView> mCacheNavigateViews;
    /**
     * Expression lists keyed by group: key 0 holds the static expressions and keys from 1 hold the
     * dynamic groups in the order ExpressionManager returns them. Lookups use valueAt, which reads
     * by position among the stored keys rather than by key.
     */
    private SparseArray<List<ExpressionItem>> mCacheExpression;
    /**
     * Dynamic grid layout from setDynamicConst. mDynamicCount, rows times columns, is the per-page
     * item count for every group after 0.
     */
    private int mDynamicColumn;
    private int mDynamicCount;
    private int mDynamicRow;
    /**
     * Circular scrolling as requested through setCirculate. isCirculateInner holds the value in
     * effect, which is turned off when the data has at most one page.
     */
    protected boolean isCirculateOuter;// 是否对外支持循环
    @Deprecated
    private boolean isCirculateInner;// 是否循环
    /**
     * Global index of the current page; in circular mode it counts the leading wrap page.
     */
    private int mCurrentInnerPageIndex;
    /**
     * Page count, including the two wrap pages when circular mode is in effect.
     */
    private int mCurrentInnerPageCount;

    private boolean mIsDrawTopLine = false;
    private Paint mToplinePaint;

    /**
     * Main-thread handler that delivers the delayed refresh message back to handleMessage.
     */
    private Handler mHandler;
    private AttachOperate mAttachOperate;
    private boolean mIsWindow;
    /**
     * When true, the panel shows at most the static group and the group indicator is turned off.
     */
    private boolean unicodeEmojiOnly = false;
    private boolean hasGroupIndicator = true; // 是否支持底部颜文字组图标
    /**
     * Group that contains the current page, kept in step with mCurrentInnerPageIndex.
     */
    private int mCurrentInnerGroupIndex = 0;

    /**
     * Drawable ids for the selected and unselected dots; the setters only affect dots that are
     * updated afterwards.
     */
    protected int mNavigationSelectPointResId = R.drawable.sms_emoji_pagepoint_selected;
    protected int mNavigationUnSelectPointResId = R.drawable.sms_emoji_pagepoint;
    protected int mOffset;
    // View的整体高度
    protected int mViewHeight;

    /**
     * External receiver for selections. Every grid reports to this panel, which forwards here when
     * a receiver is set.
     */
    private IOnExpressionSelectedListener mOnExpressionSelectedListener;

    /**
     * XML constructor: the dynamic layout constants are set first, then the layout is inflated and
     * the attributes are read. The caches are created later, in onFinishInflate.
     */
    public HScrollExpressionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDynamicConst();
        initLayout(LayoutInflater.from(context));
        initData(context, attrs);
    }

    /**
     * Code constructor: the unicodeEmojiOnly flag also disables the group indicator, and no XML
     * attributes are read.
     */
    public HScrollExpressionPanel(Context context, boolean unicodeEmojiOnly) {
        super(context);

        setDynamicConst();
        initLayout(LayoutInflater.from(context));
        this.unicodeEmojiOnly = unicodeEmojiOnly;
        hasGroupIndicator = !unicodeEmojiOnly; // 颜文字的情况下不显示底部颜文字组图标
    }

    @Override
    public void updateData() {
    }

    /**
     * 刷新Navigation VIew
     * 
     * @param pageIndex 页面索引
     */
    private void refreshNavigateView(int pageIndex) {
        // Dots describe only the group that contains pageIndex, so their count is that group's
        // page count; for example, a dynamic group of 20 items at 8 per page shows 3 dots.
        final int groupIndex = pageIndexToGroupIndex(pageIndex);
        int navigateCount = getPageCount(groupIndex);
        Log.d(TAG, "refreshNavigateView, pageIndex: " + pageIndex + ", groupIndex: " + groupIndex + ", navigateCount: "
                + navigateCount);

        if (isCirculateInner) {
            navigateCount -= 2; // 如果是循环模式，少导航两页
        }
        if (navigateCount <= 0) {
            // 导航数量最少为1
            navigateCount = 1;
        }

        // Dots are added or removed only at the end, so the cache list and the layout's children
        // stay index-aligned. removeViews drops from the layout the same number of dots just taken
        // from the list.
        final int cacheCount = mCacheNavigateViews.size();
        if (cacheCount < navigateCount) { // 缓存的视图太少，不满足页面数
            // 增加NavigationView的缓存
            int add = navigateCount - cacheCount;
            for (int i = 0; i < add; i++) {
                addNavigationViewInCacheAndUI();
            }
        } else if (cacheCount > navigateCount) {
            // 删除多余的视图
            int remove = cacheCount - navigateCount;
            for (int i = 0; i < remove; i++) {
                mCacheNavigateViews.remove(mCacheNavigateViews.size() - 1);
            }

            mNavigationLayout.removeViews(navigateCount, remove);
        }

        // A single dot is hidden but keeps its space, because INVISIBLE is used rather than GONE.
        if (navigateCount <= 1) {
            mNavigationLayout.setVisibility(View.INVISIBLE);
        } else {
            mNavigationLayout.setVisibility(View.VISIBLE);
        }

        // The selected dot is the page's offset inside its group; cached dots beyond navigateCount
        // are hidden with GONE.
        final int outerPageIndex = pageIndexToGroupPageOffset(pageIndex);
        for (int i = 0; i < mCacheNavigateViews.size(); i++) {
            ImageView imageView = mCacheNavigateViews.get(i);
            if (i == outerPageIndex) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(mNavigationSelectPointResId);
            } else if (i < navigateCount) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(mNavigationUnSelectPointResId);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks one page's grid to query its adapter again. Indices outside the cache, such as -1 for
     * the page before the first, are ignored.
     */
    private void notifyPageUpdate(int pageIndex) {
        if (!WwUtil.isInRange(0, mCacheGridViews.size() - 1, pageIndex)) {
            return;
        }

        ListAdapter adapter = mCacheGridViews.get(pageIndex).getAdapter();
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    /**
     * Refreshes every page of one group, from its first global page up to, but not including, the
     * first page of the next group.
     */
    private void notifyGroupUpdate(int groupIndex) {
        int homePage = groupIndexToHomePage(groupIndex);
        int endPage = homePage + getPageCount(groupIndex);
        for (int i = homePage; i < endPage; i++) {
            notifyPageUpdate(i);
        }
    }

    /**
     * Varargs form that refreshes a window of pages in one call.
     */
    private void notifyPageUpdate(int... pageIndexs) {
        for (int i : pageIndexs) {
            notifyPageUpdate(i);
        }
    }

    /**
     * A page uses the dynamic layout when it lies in a group after 0, and always when the static
     * group is hidden.
     */
    private boolean isDynamicExpressionPage(int pageIndex) {
        if (EmojiMgrImpl.isStaticEmotionHide()) {
            return true;
        }
        return pageIndexToGroupIndex(pageIndex) < 1 ? false : true;
    }

    /**
     * Restores the shared last page. It falls back to 0 when the stored page is beyond the current
     * total, and it always starts at 0 for panels without a group indicator.
     */
    private int getLastPageIndex() {
        int lastPageIndex = sLastPageIndex >= getPageCount() ? 0 : sLastPageIndex;
        if (!hasGroupIndicator) { // 颜文字的情况下，不保持上一次的页数
            lastPageIndex = 0;
        }
        return lastPageIndex;
    }

    /**
     * Sum of all groups' page counts, which is the number of global pages and of grids needed.
     */
    private int getPageCount() {
        int count = 0;
        for (int i = 0; i < getExpressionGroupCount(); i++) {
            count += getPageCount(i);
        }
        return count;
    }

    /**
     * Walks the groups, adding up their page counts until the running total passes pageIndex. With
     * group page counts 3 and 2, page 4 gives totals 3 and then 5, so the result is group 1. A
     * page beyond the last group returns 0.
     */
    private int pageIndexToGroupIndex(int pageIndex) {
        int index = 0;
        int count = 0;
        for (int i = 0; i < getExpressionGroupCount(); i++) {
            count += getPageCount(i);
            if (pageIndex < count) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Subtracts whole groups' page counts while the result stays non-negative, which leaves the
     * page's position inside its group. With group page counts 3 and 2, page 4 becomes 4 - 3 = 1;
     * subtracting 2 more would go negative, so 1 is returned.
     */
    private int pageIndexToGroupPageOffset(int pageIndex) {
        int index = pageIndex;
        for (int i = 0; i < getExpressionGroupCount(); i++) {
            index = pageIndex - getPageCount(i);
            if (index < 0) {
                break;
            }
            pageIndex = index;
        }
        return pageIndex;
    }

    /** 有几个表情分组 */
    private int getExpressionGroupCount() {
        // In emoji-only mode there is at most one group, and there is none when the static group
        // is hidden.
        if (unicodeEmojiOnly) { // 只显示emoji
            return EmojiMgrImpl.isStaticEmotionHide() ? 0 : 1;
        }
        return ExpressionManager.getInstance().getExpressionGroupCount();
    }

    /**
     * First global page of a group, found as the sum of the page counts of all groups before it.
     * With group page counts 3 and 2, group 1 starts at page 3 and group 2 at page 5.
     */
    private int groupIndexToHomePage(int groupIndex) {
        int page = 0;
        for (int i = 0; i < getExpressionGroupCount() && i < groupIndex; i++) {
            page += getPageCount(i);
        }
        return page;
    }

    /** 一个分组的页数 */
    private int getPageCount(int groupIndex) {
        List<ExpressionItem> expressionList = mCacheExpression.valueAt(groupIndex);
        // A missing list counts as zero pages.
        if (expressionList == null) {
            return 0;
        }

        int pageCount = 0;
        if (groupIndex < 1) { // 组索引小于1，属于静态表情
            // Pages are rounded up, and the compound assignment narrows the double result back to
            // int. For example, 20 items at 8 per page give ceil(2.5) = 3 pages, and an empty list
            // gives 0.
            pageCount += Math.ceil(expressionList.size() * 1.0 / ExpressionManager.MAX_COUNT_PER_PAGE_OF_STATIC_EXPRESSION);
        } else { // 自定义表情
            pageCount += Math.ceil(expressionList.size() * 1.0 / mDynamicCount);
        }
        Log.v(TAG, "getPageCount: " + groupIndex);
        return pageCount;
    }

    private void addGridViewInCache() {
        // The new grid's index equals the current cache size, so it is dynamic once group 0's
        // pages are covered. If group 0 has 3 pages, grids 0 to 2 are static and grid 3 onward are
        // dynamic.
        boolean isDynamicExpessionPage = mCacheGridViews.size() >= getPageCount(0);
        if (EmojiMgrImpl.isStaticEmotionHide()) {
            isDynamicExpessionPage = true; // 如果静态表情组被隐藏了，那么动态表情组的就是第0页
        }
        // Vertical padding centres the fixed number of rows inside the container's current height;
        // the same value is used for the top and bottom.
        final int offset = getOffset(isDynamicExpessionPage, ViewUtil.getViewH(mScrollContainer));

        MyGridView gridView = new MyGridView(getContext(), mRow, mColumn);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setGravity(Gravity.CENTER);
        gridView.setNumColumns(isDynamicExpessionPage ? mDynamicColumn
                : (int) ExpressionManager.MAX_COLUMN_PER_PAGE_OF_STATIC_EXPRESSION); // 根据索引来设置静态表情
        gridView.setHorizontalSpacing(0);
        // gridview的padding在HScrollExpressionPanel的基础上增加动态高度
        final int padding = WwUtil.getDimen(R.dimen.msg_attachment_grid_padding_horizontal);
        gridView.setPadding(padding, offset, padding, offset);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setSelector(R.drawable.transparent);
        // Each grid reports taps, long presses and preview changes to this panel.
        gridView.setExpressionSelectedListener(this);
        mCacheGridViews.add(gridView);

        // Only grids created after setAttachOperate and setIsWindow(true) get the attachment
        // window flag here.
        if (mAttachOperate != null && mIsWindow) {
            mAttachOperate.updateAttachmentWindowFlag(gridView);
        }
    }

    /**
     * Adds the dot to the cache list and to the layout together, which keeps both in the same
     * order.
     */
    private void addNavigationViewInCacheAndUI() {
        ImageView view = new ImageView(getContext());
        mCacheNavigateViews.add(view);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(NavigationViewSize, NavigationViewSize);
        // Each dot has a 3 dp margin on its left and right.
        int nagv_margin = WwUtil.dip2px(3);
        params.setMargins(nagv_margin, 0, nagv_margin, 0);
        mNavigationLayout.addView(view, params);
    }

    /**
     * Real page count as callers see it, without the two wrap pages.
     */
    public int getCurrentPageCount() {
        if (isCirculateInner) {
            return mCurrentInnerPageCount - 2; // 减去循环的首尾两项
        }

        return mCurrentInnerPageCount;
    }

    public int getCurrentScreen() {
        return mScrollContainer.getCurrentScreen();
    }

    /**
     * 获取内部页面索引
     * 
     * @param outerPageIndex 外部页面索引
     * @return 内部页面索引
     */
    private int getInnerPageIndex(int outerPageIndex) {
        // In circular mode inner page 0 is the wrap copy, so outer page n is inner page n + 1.
        return isCirculateInner ? outerPageIndex + 1 : // 支持循环的情况下，要抓换成内部页面索引
                outerPageIndex;
    }

    /**
     * Inverse of getInnerPageIndex. pageCount includes both wrap pages, so inner 0 maps to the
     * last real page, pageCount - 3, and inner pageCount - 1 maps to 0. With 3 real pages
     * (pageCount 5), inner 0, 2 and 4 give 2, 1 and 0.
     */
    private int getOuterPageIndex(int pageIndex, int pageCount) {
        if (isCirculateInner) {
            if (pageIndex == 0) {
                pageIndex = pageCount - 3;
            } else if (pageIndex == pageCount - 1) {
                pageIndex = 0;
            } else {
                pageIndex--;
            }
        }
        return pageIndex;
    }

    /**
     * @param height 每个表情的高度
     * @return 始终返回0
     */
    public int initByItemHeight(int row, int column, int totalWidth, int totalHeight, int height) {
        WwLog.d(TAG, "initByItemHeight", row, column, totalWidth, totalHeight, height, 0);

        // Delegates with an item width of 0; the height from initBySpacing is dropped, and 0 is
        // returned instead.
        initBySpacing(row, column, totalWidth, 0, height, totalHeight);
        return 0;
    }

    /**
     * 
     * @param row 行数
     * @param column 列数
     * @param totalWidth 总共宽度
     * @param itemw 每个表情的宽度
     * @param itemh 每个表情的高度
     * @param totalHeight 总共高度
     * @return View的整体高度
     */
    public int initBySpacing(int row, int column, int totalWidth, int itemw, int itemh, int totalHeight) {
        // Rejects non-positive rows, columns or width before any state changes.
        if (row <= 0 || column <= 0 || totalWidth <= 0) {
            throw new IllegalArgumentException("parameter is invalid");
        }

        mRow = row;
        mColumn = column;
        setHeight(totalHeight);

        // Both caches are reset to a single grid and a single dot; the observer grows them to the
        // real page counts when data arrives.
        mCacheGridViews.clear();
        addGridViewInCache();

        mCacheNavigateViews.clear();
        mNavigationLayout.removeAllViews();
        addNavigationViewInCacheAndUI();

        // Returns the stored height, which is the clamped value when setHeight applied a new
        // height.
        return mViewHeight;
    }

    /**
     * Half of the height left after the minimum row heights. For example, a 300 px container with
     * 2 dynamic rows of 100 px gives (300 - 200) / 2 = 50 px. The result is negative when the rows
     * do not fit.
     */
    private int getOffset(boolean isDynamicExpessionPage, final int height) {
        final int offset = isDynamicExpessionPage ? height
                - mDynamicRow * WwUtil.getDimen(R.dimen.dynamic_expression_panel_item_view_min_height)
                : height
                        - ExpressionManager.MAX_ROW_PER_PAGE_OF_STATIC_EXPRESSION
                                * WwUtil.getDimen(R.dimen.expression_min_height);

        return offset / 2;
    }

    /**
     * 设置View的高度
     * 
     * @param height 设置View的整体高度,高度包含分页和分组两部分高度
     */
    public void setHeight(int height) {
        // Compared with the stored height before clamping, so a repeat call with the same value
        // does no work.
        if (mViewHeight == height) {
            return;
        }

        WwLog.d(TAG, "setHeight", height);
        // The height is raised to the minimum dimension; the scroll area gets what remains after
        // the page-dot row and the group row.
        height = Math.max(height, WwUtil.getDimen(R.dimen.msg_attachment_grid_min_height));

        ViewGroup.LayoutParams params = mScrollContainer.getLayoutParams();
        params.height = height - WwUtil.getDimen(R.dimen.expression_panel_page_indicator_height)
                - WwUtil.getDimen(R.dimen.expression_panel_group_indicator_height);
        mScrollContainer.setLayoutParams(params);

        mViewHeight = height;

        // Existing grids are padded again for the new container height. A grid counts as dynamic
        // when its column count equals mDynamicColumn.
        for (MyGridView gridView : mCacheGridViews) {
            final boolean isDynamicExpessionPage = gridView.getNumColumns() == mDynamicColumn;
            int offset = getOffset(isDynamicExpessionPage, params.height);
            final int padding = WwUtil.getDimen(R.dimen.msg_attachment_grid_padding_horizontal);
            gridView.setPadding(padding, offset, padding, offset);
        }
    }

    /**
     * Creates the caches and fills them, static group first at key 0 so the dynamic groups can
     * take keys from 1. The handler runs on the main looper with this panel as its callback.
     */
    private void initData() {
        mHandler = new Handler(Looper.getMainLooper(), this);
        mCacheGridViews = new ArrayList<HScrollExpressionPanel.MyGridView>();
        mCacheNavigateViews = new ArrayList<ImageView>();
        mCacheExpression = new SparseArray<List<ExpressionManager.ExpressionItem>>();
        initStaticExpressionCache();
        updateDynamicExpressionCache();
    }

    /**
     * For each hidden group name that is the static group, key 0 is removed from the expression
     * cache and the first indicator view is cleared. After that, valueAt(0) returns the first
     * dynamic group.
     */
    private void hideExpression(ExpressionPanelGroupIndicatorView[] viewGroup) {
        List<String> hideList = EnterpriseManagerEngine.getHideEmoticonList();

        for (String groupName : hideList) {
            if (EmojiMgrImpl.isStaticEmotionGroup(groupName)) {
                mCacheExpression.remove(0);
                viewGroup[0] = null;
            }
        }
    }

    private void updateDynamicExpressionCache() {
        // While ExpressionManager.sOpen is false, neither dynamic lists nor group indicators are
        // built.
        if (!ExpressionManager.sOpen) {
            return;
        }
        List<EmojiGroupInfo> list = ExpressionManager.getInstance().getDynamicExpressionGroupList();
        WwLog.d(TAG, "updatePanelDynamicExpression", WwUtil.getSize(list));
        if (!WwUtil.isEmpty(list)) {
            int index = 1;
            for (EmojiGroupInfo emojiGroup : list) {
                // Adds an empty list at key index when the sparse array has too few entries;
                // otherwise the list already at that position is cleared and refilled.
                if (mCacheExpression.size() - 1 < index) {
                    mCacheExpression.put(index, new ArrayList<ExpressionItem>());
                }
                List<ExpressionItem> expressionList = mCacheExpression.valueAt(index);
                if (expressionList == null) {
                    expressionList = new ArrayList<ExpressionItem>();
                    mCacheExpression.put(index, expressionList);
                } else {
                    expressionList.clear();
                }

                // The first dynamic group starts with an add-icon item, which takes a slot on its
                // first page.
                if (1 == index) {
                    expressionList.add(ExpressionManager.DynamicExpressionItem.newAddIconExpressionItem());
                }
                if (!WwUtil.isEmpty(emojiGroup.mEmojiInfoList)) {
                    for (EmojiInfo emojiInfo : emojiGroup.mEmojiInfoList) {
                        expressionList.add(new ExpressionManager.DynamicExpressionItem(emojiInfo));
                    }
                }
                index++;
            }
        }
        WwLog.d(TAG, "updatePanelDynamicExpression end");

        // Indicator views are rebuilt from the same group list, so icon i matches expression group
        // i.
        initGroupIndicatorViews(list);
    }

    private void initStaticExpressionCache() {
        // Key 0 holds the static group taken from ExpressionManager's panel cache.
        mCacheExpression.put(0, ExpressionManager.getInstance().getPanelStaticExpressionCache());
    }

    @Override
    public void initView() {
        // Scroll tuning for the container. The listener below keeps the dots, the group indicator
        // and the current page in step after each swipe.
        mScrollContainer.setScrollTimeFactor(0.8f);
        mScrollContainer.setSnapVelocity(100);

        mScrollContainer.setPageChangeListener(new HScrollLayout.IPageChangeListener() {

            @Override
            public void onPageChanging(int originalPage, int targetPage) {

            }

            @Override
            public void onPageChanged(int originalPage, int targetPage) {
                // Both pages are converted to in-group offsets for the dots and to groups, to see
                // whether the swipe crossed a group boundary.
                final int originalPageOuter = pageIndexToGroupPageOffset(originalPage);
                final int originalGroupIndex = pageIndexToGroupIndex(originalPage);
                final int targetPageOuter = pageIndexToGroupPageOffset(targetPage);
                mCurrentInnerGroupIndex = pageIndexToGroupIndex(targetPage);
                WwLog.d(TAG, "onPageChanged", "originalPage", originalPage, "targetPage", targetPage,
                        "originalPageOuter", originalPageOuter, "originalGroupIndex", originalGroupIndex,
                        "mCurrentInnerGroupIndex", mCurrentInnerGroupIndex);

                // 切换到其它分组时重新刷新导航点
                if (originalGroupIndex != mCurrentInnerGroupIndex) {
                    refreshNavigateView(targetPage);
                } else {
                    // Within one group only two dots change, so the old dot is unselected and the
                    // new one selected directly, without a rebuild.
                    ImageView before = (ImageView) mNavigationLayout.getChildAt(originalPageOuter);
                    if (before != null) {
                        before.setImageResource(mNavigationUnSelectPointResId);
                    }
                    ImageView now = (ImageView) mNavigationLayout.getChildAt(targetPageOuter);
                    if (now != null) {
                        now.setImageResource(mNavigationSelectPointResId);
                    }
                }

                mGroupIndicatorLayout.setSelectedItem(mCurrentInnerGroupIndex);

                // The new page is also saved to the shared static. Its neighbours are then
                // notified, because adapters only return items within one page of the current
                // index.
                sLastPageIndex = mCurrentInnerPageIndex = targetPage;
                notifyPageUpdate(mCurrentInnerPageIndex - 1, mCurrentInnerPageIndex, mCurrentInnerPageIndex + 1);
            }
        });
    }

    public boolean isCirculate() {
        return isCirculateInner;
    }

    /**
     * Jumps without a swipe and updates the same state that onPageChanged would: dots, current
     * page, shared last page and selected group. The old dot is found from mCurrentInnerPageIndex
     * before that field is overwritten.
     */
    private void moveToScreen(int screenIndex) {
        mScrollContainer.initToScreen(screenIndex);

        final int formerScreenIndex = pageIndexToGroupPageOffset(mCurrentInnerPageIndex);
        ImageView before = (ImageView) mNavigationLayout.getChildAt(formerScreenIndex);
        if (before != null) {
            before.setImageResource(mNavigationUnSelectPointResId);
        }
        final int screenIndexNew = pageIndexToGroupPageOffset(screenIndex);
        ImageView now = mCacheNavigateViews.get(screenIndexNew);
        if (now != null) {
            now.setImageResource(mNavigationSelectPointResId);
        }

        mCurrentInnerPageIndex = sLastPageIndex = screenIndex;
        mCurrentInnerGroupIndex = pageIndexToGroupIndex(mCurrentInnerPageIndex);
        mGroupIndicatorLayout.setSelectedItem(mCurrentInnerGroupIndex);
    }

    /**
     * Moves the observer from the previous creator to the new one, so only the latest creator's
     * changes rebuild the panel. smileyCreator must not be null, because it is registered on
     * directly.
     */
    public void setSmileyCreator(SmileyCreator smileyCreator) {
        if (mSmileyCreator != null) {
            mSmileyCreator.unregisterDataSetObserver(mDataSetObserver);
        }
        mSmileyCreator = smileyCreator;
        mSmileyCreator.registerDataSetObserver(mDataSetObserver);
    }

    public void setAttachOperate(AttachOperate attach) {
        mAttachOperate = attach;
    }

    public void setIsWindow(boolean isWindow) {
        mIsWindow = isWindow;
    }

    /**
     * Sets both the requested and the effective circular mode; the effective one is worked out
     * again on the next data change.
     */
    public void setCirculate(boolean isCirculate) {
        this.isCirculateOuter = isCirculate;
        this.isCirculateInner = isCirculate;
        mScrollContainer.setCycleEffect(isCirculate);
    }

    private void setCirculateInner(boolean inner) {
        // Changes only the effective mode and leaves the requested one intact.
        this.isCirculateInner = inner;
        mScrollContainer.setCycleEffect(inner);
    }

    public void setNavigationSelectPointResId(int navigationSelectPointResId) {
        mNavigationSelectPointResId = navigationSelectPointResId;
    }

    public void setNavigationUnSelectPointResId(int navigationUnSelectPointResId) {
        mNavigationUnSelectPointResId = navigationUnSelectPointResId;
    }

    public void setOnExpressionSelectedListener(IOnExpressionSelectedListener listener) {
        mOnExpressionSelectedListener = listener;
    }

    /**
     * Takes a real page index, converts it to an inner index and moves there. Indices at or beyond
     * the real page count, and the current page, are ignored.
     */
    public void showScreen(int outerPageIndex) {
        if (outerPageIndex >= getCurrentPageCount()) {
            // 不在显示范围,不用管
            return;
        }

        int innerPageIndex = getInnerPageIndex(outerPageIndex);
        if (innerPageIndex == mCurrentInnerPageIndex) {
            // 本页,不用管
            return;
        }

        moveToScreen(innerPageIndex);
    }

    private void initGroupIndicatorViews(List<EmojiGroupInfo> list) {
        // Builds one indicator per group. Index 0 is the static icon; the others take the group's
        // icon URL with a fallback drawable id, which is 0 when the group is neither kind.
        ViewUtil.setViewVisibility(mGroupIndicatorLayout, hasGroupIndicator && ExpressionManager.sOpen); // 注意表情未初始化完成时，这里也不显示

        // With a null list the count below is 1, so only the static icon is created.
        if (!hasGroupIndicator || !ExpressionManager.sOpen) { // 注意表情未初始化完成时，这里也不显示
            list = null;
        }

        final int count = WwUtil.getSize(list) + 1;
        ExpressionPanelGroupIndicatorView[] viewGroup = new ExpressionPanelGroupIndicatorView[count];

        for (int i = 0; i < count; i++) {
            viewGroup[i] = new ExpressionPanelGroupIndicatorView(getContext());
            if (i < 1) {
                viewGroup[i].setImageResource(R.drawable.expression_panel_static_group_icon);
            } else {
                EmojiGroupInfo gInfo = list.get(i - 1);
                int resId = 0;
                if (EmojiMgrImpl.isHongBaoGroup(gInfo.mGrpId)) { // 红包专属表情组
                    resId = R.drawable.expression_panel_hongbao_group_icon;
                } else if (EmojiMgrImpl.isWorkGroup(gInfo.mGrpId)) { // 企业专属表情组
                    resId = R.drawable.expression_panel_work_group_icon;
                }
                final String iconUrl = gInfo.mIconUrl;

                WwLog.d(TAG, "initGroupIndicatorViews", iconUrl);
                viewGroup[i].setResourceFileId(iconUrl, new byte[] {}, resId);
            }
        }

        mGroupIndicatorLayout.setMode(0);
        mGroupIndicatorLayout.setCallback(this);
        // Hidden groups are removed after the views are built, so the static icon may be replaced
        // by null before setViews.
        hideExpression(viewGroup);
        mGroupIndicatorLayout.setViews(viewGroup,
                WwUtil.getDimen(R.dimen.expression_panel_group_indicator_item_view_width));
    }

    /**
     * Rebuilds both caches and then notifies the creator, which calls the observer's onChanged to
     * rebuild the pages. Without a creator, nothing is rebuilt.
     */
    public void doRefreshView() {
        WwLog.d(TAG, "doRefreshView", mSmileyCreator != null);
        if (mSmileyCreator != null) {
            // 动态表情有更新，重新建缓存
            initStaticExpressionCache();
            updateDynamicExpressionCache();
            mSmileyCreator.notifyDataSetChanged();
        }
    }

    @Override
    public void onFinishInflate() {
        // Inflated children are available here, so the views are bound before the caches are
        // created and before the page listener is installed.
        super.onFinishInflate();
        bindView();
        initData();
        initView();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        this.setOrientation(LinearLayout.VERTICAL);
        // Inflates the panel layout into this vertical LinearLayout. setWillNotDraw(false) below
        // is needed for onDraw to run and draw the top line.
        inflate(getContext(), R.layout.expression_panel_layout, this);
        mToplinePaint = new Paint();
        mToplinePaint.setStrokeWidth(1);
        mToplinePaint.setColor(ContextCompat.getColor(getContext(), R.color.config_color_darkSeparator));
        mToplinePaint.setStyle(Paint.Style.STROKE);
        setWillNotDraw(false);
        this.setBackgroundResource(com.tencent.R.color.white);

        return null;
    }

    @Override
    public void bindView() {
        // Binds the scroll area, the page dots and the group indicator from the inflated layout.
        mScrollContainer = (HScrollLayout) this.findViewById(R.id.expression_panel_scroll_container);
        mNavigationLayout = (LinearLayout) this.findViewById(R.id.expression_panel_page_indicator);
        mGroupIndicatorLayout = (CommonHorizontalScrollView) this
                .findViewById(R.id.expression_panel_group_indicator);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // Only the attribute at styleable index 0, read as hasGroupIndicator, is handled. The
        // array is recycled in finally, even when reading throws.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.HScrollExpressionPanel);
        try {
            for (int i = 0; i < mTypedArray.getIndexCount(); i++) {
                final int attr = mTypedArray.getIndex(i);
                if (attr == 0) { // HScrollExpressionPanel_hasGroupIndicator
                    hasGroupIndicator = mTypedArray.getBoolean(attr, hasGroupIndicator);
                    WwLog.d(TAG, "initData", "HScrollExpressionPanel_hasGroupIndicator", hasGroupIndicator);
                }
            }
        } catch (Exception e) {
            WwLog.w(TAG, "initData", e);
        } finally {
            mTypedArray.recycle();
        }
    }

    @Override
    public void refreshView() {
        // Debounces refreshes: a pending message is dropped before a new one is posted, so several
        // calls within 1500 ms lead to a single doRefreshView.
        mHandler.removeMessages(MsgCode.MSG_CODE_REFRESH);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_REFRESH, 1500);// 延迟1500ms刷新
    }

    @Override
    public void onHorizontalScollItemViewClicked(View v, int index) {
        WwLog.d(TAG, "onHorizontalScollItemViewClicked", index, mGroupIndicatorLayout.getSelectedIndexSet());

        // index is the clicked group, and the scroll jumps to that group's first global page.
        if (index < getPageCount()) {
            mScrollContainer.setToScreen(groupIndexToHomePage(index));
        }
    }

    public void setDrawTopLine(boolean flag) {
        // Redraws only when the flag changes.
        if (mIsDrawTopLine != flag) {
            mIsDrawTopLine = flag;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsDrawTopLine) {
            // Draws a one-pixel line across the panel's top edge.
            canvas.drawLine(0, 0, getWidth(), 0, mToplinePaint);
        }
    }

    interface MsgCode {
        int MSG_CODE_REFRESH = 100;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns true only for the refresh code, so other messages are left unhandled.
        boolean handled = false;

        switch (msg.what) {
            case MsgCode.MSG_CODE_REFRESH: {
                doRefreshView();
                handled = true;
                break;
            }
        }

        return handled;
    }

    @Override
    public void onStaticExpressionSelected(CharSequence pinyin) {
        // Selection callbacks from the grids are forwarded to the external listener when one is
        // set, and dropped otherwise.
        if (mOnExpressionSelectedListener != null) {
            mOnExpressionSelectedListener.onStaticExpressionSelected(pinyin);
        }
    }

    @Override
    public void onDynamicExpressionSelected(final EmojiInfo info) {
        if (mOnExpressionSelectedListener != null) {
            mOnExpressionSelectedListener.onDynamicExpressionSelected(info);
        }
    }

    @Override
    public void onAddDynamicExpressionSelected() {
        if (mOnExpressionSelectedListener != null) {
            mOnExpressionSelectedListener.onAddDynamicExpressionSelected();
        }
    }

    @Override
    public void onExpressionDelete() {
        if (mOnExpressionSelectedListener != null) {
            mOnExpressionSelectedListener.onExpressionDelete();
        }
    }

    @Override
    public void onExpressionPreview(final boolean show, Rect expressionViewRectGlobal,
            final EmojiInfo expressionDynamicEmotionItem) {
        // While a preview shows, horizontal paging is locked and the current page's grid switches
        // to preview mode, so finger moves update the preview instead of paging; hiding the
        // preview reverses both.
        mScrollContainer.setLockScroll(show);
        mCacheGridViews.get(mCurrentInnerPageIndex).setPreviewMode(show);
        if (mOnExpressionSelectedListener != null) {
            mOnExpressionSelectedListener.onExpressionPreview(show, expressionViewRectGlobal,
                    expressionDynamicEmotionItem);
        }
    }

    /**
     * 根据当前的屏幕方向为自定义表情设置row和column
     */
    public void setDynamicConst() {
        // Only landscape and portrait set the values; any other orientation leaves them unchanged,
        // which is zero for a new panel. Landscape gives 2 × 6 = 12 items per page, and portrait
        // gives 2 × 4 = 8.
        final int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横向排版，两行六列
            mDynamicColumn = 6;
            mDynamicRow = 2;
            mDynamicCount = mDynamicRow * mDynamicColumn;

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {// 纵向排版，两行
            mDynamicColumn = 4;
            mDynamicRow = 2;
            mDynamicCount = mDynamicRow * mDynamicColumn;
        }

        WwLog.d(TAG, "setDynamicConst,mDynamicCount=" + mDynamicCount + ",mDynamicRow=" + mDynamicRow);
    }

    /**
     * One page of expressions that turns touches into selections and hold-to-preview. A long press
     * starts a preview, moves made in preview mode switch it to the cell under the finger, and
     * lifting or cancelling ends it.
     */
    public static class MyGridView extends GridView implements GestureDetector.OnGestureListener {

        private IOnExpressionSelectedListener mListener;
        private GestureDetector mGestureDetector = null;
        /**
         * Position under the finger at the last move or long press; it is -1 before either.
         */
        private int mCurrentPositon = -1;
        /**
         * Set by the panel while a preview is shown.
         */
        private boolean mIsPreviewMode = false;

        public MyGridView(Context context, int row, int column) {
            super(context);

            setFadingEdgeLength(0);
            setOverScrollMode(OVER_SCROLL_NEVER);
            initGestureDetector();

            setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every event goes to the gesture detector first, so taps and long presses are
                    // recognised while moves are handled below.
                    mGestureDetector.onTouchEvent(event);
                    final int action = event.getAction();
                    boolean result = false;

                    switch (action) {
                        case MotionEvent.ACTION_MOVE:
                            // pointToPosition gives -1 when the finger is outside every cell.
                            final int position = getSelectedPostion(event.getX(), event.getY());
                            // Work is done only when the finger enters a different cell.
                            if (mCurrentPositon != position) {
                                View selectedView = ViewUtil.findView(MyGridView.this, event.getRawX(), event.getRawY());
                                Rect viewRect = ViewUtil.getViewGlobalRect(selectedView);
                                WwLog.v(TAG, "onTouch", "ACTION_MOVE", mCurrentPositon, position, mIsPreviewMode,
                                        viewRect);

                                mCurrentPositon = position;
                                // The preview follows the finger only in preview mode, and a cell
                                // without a dynamic item sends null info.
                                if (mListener != null && mIsPreviewMode) {
                                    setItemSelected(selectedView);

                                    DynamicExpressionItem expressionItem = getDynamicExpressionItem(mCurrentPositon);
                                    mListener.onExpressionPreview(true, viewRect,
                                            expressionItem != null ? expressionItem.getEmojiInfo() : null);
                                }
                            }
                            // Move events are consumed so the GridView's own touch handling does
                            // not see them; up and cancel return false.
                            result = true;
                            break;
                        case MotionEvent.ACTION_UP:
                            WwLog.v(TAG, "onTouch", "ACTION_UP");

                            // Lifting the finger clears the highlight and ends any preview, which
                            // unlocks paging in the panel.
                            setItemSelected(null);
                            if (mListener != null) {
                                mListener.onExpressionPreview(false, null, null);
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            WwLog.v(TAG, "onTouch", "ACTION_CANCEL");

                            setItemSelected(null);
                            if (mListener != null) {
                                mListener.onExpressionPreview(false, null, null);
                            }
                            break;
                    }

                    return result;
                }

            });
        }

        public void setExpressionSelectedListener(IOnExpressionSelectedListener listener) {
            mListener = listener;
        }

        public void setPreviewMode(boolean previewMode) {
            mIsPreviewMode = previewMode;
        }

        /**
         * Marks only the given child as selected and pressed; null clears all of them.
         */
        private void setItemSelected(View view) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                child.setSelected(child == view);
                child.setPressed(child == view);
            }
        }

        /**
         * Dispatches a tap by item kind: delete, static (sends its shortcut text) or dynamic,
         * where the add icon is recognised by group 3 together with the add-icon type. mListener
         * must be set, because it is used without a null check.
         */
        private void doItemSelected(int position) {
            ExpressionItem item = getExpressionItem(position);
            if (item != null) {
                if (item.isDeleteItem()) {
                    mListener.onExpressionDelete();
                } else if (item.isStaticItem()) {
                    mListener.onStaticExpressionSelected(item.mShortcut);
                } else if (item.isDynamicItem()) {
                    DynamicExpressionItem dynamicItem = (DynamicExpressionItem) item;
                    if (dynamicItem.getGroup() == 3
                            && dynamicItem.getType() == EmojiInfo.TYPE_ADD_ICON) {
                        mListener.onAddDynamicExpressionSelected();
                    } else {
                        mListener.onDynamicExpressionSelected(dynamicItem.getEmojiInfo());
                    }
                }
            }
        }

        private DynamicExpressionItem getDynamicExpressionItem(int position) {
            // Returns the item only when position is inside the adapter's range and holds a
            // dynamic item. A position of -1, or a null from an adapter whose page is far from the
            // current one, gives null.
            if (WwUtil.isInRange(0, getAdapter().getCount() - 1, position)) {
                Object obj = getAdapter().getItem(position);
                if (obj instanceof DynamicExpressionItem) {
                    return (DynamicExpressionItem) obj;
                }
            }

            return null;
        }

        private ExpressionItem getExpressionItem(int position) {
            if (WwUtil.isInRange(0, getAdapter().getCount() - 1, position)) {
                Object obj = getAdapter().getItem(position);
                if (obj instanceof ExpressionItem) {
                    return (ExpressionItem) obj;
                }
            }

            return null;
        }

        private void initGestureDetector() {
            mGestureDetector = new GestureDetector(getContext(), this);
            // Long press has to be enabled, because it is what starts a preview.
            mGestureDetector.setIsLongpressEnabled(true);
        }

        private int getSelectedPostion(float x, float y) {
            return pointToPosition(Math.round(x), Math.round(y));
        }

        /**
         * The touch listener ignores the detector's return value, so these return values do not
         * change event handling.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            WwLog.d(TAG, "onSingleTapUp");
            // A tap selects the cell under the finger; a tap outside every cell finds no item and
            // does nothing.
            doItemSelected(getSelectedPostion(e.getX(), e.getY()));
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Starts a preview for a dynamic item other than the add icon, using the cell's screen
            // rectangle; the panel then turns on preview mode for this grid.
            if (mListener != null) {
                mCurrentPositon = getSelectedPostion(e.getX(), e.getY());
                DynamicExpressionItem expressionItem = getDynamicExpressionItem(mCurrentPositon);
                WwLog.d(TAG, "onLongPress", mCurrentPositon, expressionItem);

                if (expressionItem != null && !expressionItem.isAddIcon()) {
                    View selectedView = ViewUtil.findView(MyGridView.this, e.getRawX(), e.getRawY());
                    Rect viewRect = ViewUtil.getViewGlobalRect(selectedView);
                    mListener.onExpressionPreview(true, viewRect, expressionItem.getEmojiInfo());
                }
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

    }

    /**
     * Data source given to FaceAdapter: getCount is the number of items on the page, and getItem
     * returns an item or null.
     */
    public interface PanelDataInterface {

        Object getItem(int position);

        int getCount();
    }

}
