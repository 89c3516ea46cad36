/*
 * Lays item views out in one row inside a HorizontalScrollView. It tracks selected positions in an
 * index set, and it passes item clicks to a callback. The constructor order matters. initData
 * reads the separator attributes and creates the selection set and the index-to-view cache.
 * initLayout inflates the layout into this view, bindView finds the row container and scroll view,
 * and initView hides the scroll bars and shows any separators requested. setViews fills the row
 * and keys the cache by position from 0. Selection changes go through doSetSelectedState, which
 * updates both the item's own state and the index set. The mode decides what a click does: single
 * select clears everything and then selects, multi select toggles, and click mode only reports.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.android.support.view.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * [横向滚动视图]
 *
 *   com.tencent.wework.common.views.CommonHorizontalScrollView
 *
 */
public class CommonHorizontalScrollView extends RelativeLayout implements View.OnClickListener, IUIInitialization {

    /**
     * LOG TAG
     */
    private static final String TAG = CommonHorizontalScrollView.class.getSimpleName();

    // ========================================== //
    // 常量定义
    // ========================================== //

    /**
     * [操作模式]
     *   com.tencent.wework.common.views.CommonHorizontalScrollView.OperationMode
     */
    public static interface OperationMode {
        /** 单选状态 */
        public static final int MODE_SINGLE_SELECT = 0;

        /** 多选状态 */
        public static final int MODE_MULTI_SELECT = 1;

        /** 点击操作 */
        public static final int MODE_CLICK = 2;
    }

    // ========================================== //
    // UI
    // ========================================== //

    /**
     * [滚动视图]
     */
    private HorizontalScrollView mHScrollView = null;

    /**
     * [容纳条目View的容器]
     */
    private LinearLayout mContainer;

    /**
     * [顶部分割线]
     */
    private View mTopSeperator;

    /**
     * [底部分割线]
     */
    private View mBottomSeperator;

    // ========================================== //
    // 数据
    // ========================================== //

    /**
     * [回调接口]
     */
    private ICommonHorizontalScrollViewCallback mCallback = null;

    /**
     * [操作模式]
     */
    private int mMode = OperationMode.MODE_SINGLE_SELECT;

    /**
     * [已选择索引]
     */
    private Set<Integer> mSelectedIndexSet = null;

    /**
     * [item索引 -> item视图 映射]
     */
    private SparseArray<ICommonHorizontalScrollItemView> mItemViewCache = null;

    /**
     * Set from the topSeperator XML attribute; when true, initView inflates and shows the top
     * separator.
     */
    private boolean mHasTopSeperator = false;

    /**
     * Set from the bottomSeperator XML attribute; when true, initView inflates and shows the
     * bottom separator.
     */
    private boolean mHasBottomSeperator = false;

    // ========================================== //
    // 构造函数
    // ========================================== //

    /**
     * [构造函数]
     */
    public CommonHorizontalScrollView(Context context, AttributeSet attrs) {
        // initData runs before inflation so the separator flags and collections exist when
        // bindView and initView run.
        super(context, attrs);
        // 初始化数据
        initData(context, attrs);
        // 初始化布局
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflation attaches the layout to this view, which lets bindView find the container and
        // scroll view with findViewById.
        initLayout(inflater);
        // 绑定视图
        bindView();
        // 初始化视图
        initView();
    }

    // ========================================== //
    // 公开方法
    // ========================================== //

    public void setViews(ICommonHorizontalScrollItemView views[], int width) {
        // 若无效
        if (views == null) {
            // A null array leaves the current items and selection untouched.
            return;
        }

        // 清空容器
        mContainer.removeAllViews();
        // Positions restart at 0, so the old cache entries and selected indices must go with the
        // old children.
        mItemViewCache.clear();
        mSelectedIndexSet.clear();

        // 遍历
        int index = 0;
        for (ICommonHorizontalScrollItemView iview : views) {

            // Entries that are not Views are logged and skipped, and index advances only for added
            // views. Cache keys therefore stay 0..n-1 and match each view's child position, which
            // clearSelectedState and onClick rely on.
            if (iview instanceof View) {
                // 适应屏宽
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);

                // 添加到容器
                mContainer.addView((View) iview, lp);

                // 缓存
                mItemViewCache.put(index, iview);

                // 设置点击监听器
                ((View) iview).setOnClickListener(this);

                index++;
            }
            // 否则非法
            else {
                WwLog.e(TAG, "refreshView", "IllegalArgument");
            }
        }
    }

    public void setViews(ICommonHorizontalScrollItemView views[], int width, int margin) {
        // 若无效
        if (views == null) {
            return;
        }

        // 清空容器
        mContainer.removeAllViews();

        // 遍历
        int index = 0;
        for (ICommonHorizontalScrollItemView iview : views) {

            if (iview instanceof View) {
                // 适应屏宽
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);

                // Every item except the first gets a left gap. With width 100, margin 8 and three
                // items, the row is 100 + 108 + 108 = 316 px wide.
                if (index != 0) {
                    lp.leftMargin = margin;
                }

                // 添加到容器
                mContainer.addView((View) iview, lp);

                // 缓存
                mItemViewCache.put(index, iview);

                // 设置点击监听器
                ((View) iview).setOnClickListener(this);

                index++;
            }
            // 否则非法
            else {
                WwLog.e(TAG, "refreshView", "IllegalArgument");
            }
        }
    }

    /**
     * [设置回调接口]
     */
    public void setCallback(ICommonHorizontalScrollViewCallback callback) {
        // With a null callback, onClick does nothing at all, including no selection change.
        mCallback = callback;
    }

    /**
     * [设置操作模式]
     */
    public void setMode(int mode) {
        // 若状态改变
        if (mMode != mode) {
            // 清空所有选择
            clearSelectedState(true);
        }

        mMode = mode;

        switch (mode) {
            case OperationMode.MODE_SINGLE_SELECT:
                break;
            case OperationMode.MODE_MULTI_SELECT:
                break;
            default:
                break;
        }
    }

    public Set<Integer> getSelectedIndexSet() {
        // Returns the live internal set, so changes made by the caller alter the tracked selection
        // directly.
        return mSelectedIndexSet;
    }

    public void setSelectedItem(Set<Integer> indexSet) {
        // In single-select mode each index clears all others first, so only the last index
        // iterated stays selected. In click mode nothing is selected.
        if (!WwUtil.isEmpty(indexSet)) {
            for (int index : indexSet) {
                setSelectedState(index, true);
            }
        }
    }

    public void setSelectedItem(int index) {
        setSelectedItem(WwUtil.wrapBySet(index));
    }

    // ========================================== //
    // 私有方法
    // ========================================== //

    /**
     * [设置选择状态]
     */
    private void doSetSelectedState(int index, boolean isSelected) {
        // 若索引越界
        if (!WwUtil.isInRange(0, mItemViewCache.size() - 1, index)) {
            // An index outside 0..size-1 is logged and ignored, leaving both the item views and
            // the set unchanged. One example is -1 from a click on an unknown view.
            WwLog.d(TAG, "doSetSelectedState", "mItemViewCache.size()", mItemViewCache.size(), "index", index, "isSelected", isSelected);
            return;
        }

        // 标记
        mItemViewCache.get(index).setSelectionState(isSelected);

        // 若选择
        if (isSelected) {
            addSelectedIndex(index);
        }
        // 取消选择
        else {
            removeSelectedIndex(index);
        }
    }

    /**
     * [设置条目选择状态]
     */
    private void setSelectedState(int index, boolean isSelected) {
        // 根据模式
        switch (mMode) {
            // Single select ignores isSelected and always selects, so an item cannot be deselected
            // through this path.
            case OperationMode.MODE_SINGLE_SELECT: {
                clearSelectedState(true);
                doSetSelectedState(index, true);
                break;
            }
            case OperationMode.MODE_MULTI_SELECT: {
                doSetSelectedState(index, isSelected);
                break;
            }
            case OperationMode.MODE_CLICK: {
                // Click mode never changes selection.
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * [清除所有选择]
     * @param inferSelectedSet 是否清除全部条目
     */
    private void clearSelectedState(boolean inferSelectedSet) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            if (mContainer.getChildAt(i) instanceof ICommonHorizontalScrollItemView) {
                // 若清除全部，或者视图不属于已选项
                if (inferSelectedSet || !mSelectedIndexSet.contains(i)) {
                    // The child position i is used as the cache key, which holds because setViews
                    // keys views by position. With false, only items outside the selected set are
                    // reset, and those are already unselected.
                    doSetSelectedState(i, false);
                }
            }
        }
    }

    /**
     * [添加已选择索引]
     */
    private void addSelectedIndex(int index) {
        mSelectedIndexSet.add(index);
    }

    /**
     * [删除已选择索引]
     */
    private void removeSelectedIndex(int index) {
        // Set has no remove(int), so the int is boxed and the Integer value is removed, not a
        // position.
        mSelectedIndexSet.remove(index);
    }

    /**
     * [获取上部分割线]
     * @param create true
     */
    private View getTopSperator(boolean create) {
        // 若需创建
        if (mTopSeperator == null && create) {
            // The separator is inflated from its ViewStub on the first call with create true and
            // cached after that. With create false, the result stays null until then.
            mTopSeperator = ViewUtil.findViewFromViewStub(this,
                    R.id.vs_common_horizontal_scroll_view_top_seperator,
                    R.id.common_horizontal_scroll_view_top_seperator);
        }

        return mTopSeperator;
    }

    /**
     * [获取下部分割线]
     * @param create true
     */
    private View getBottomSperator(boolean create) {
        // 若需创建
        if (mBottomSeperator == null && create) {
            // Same lazy inflation and caching as the top separator, using the bottom stub ids.
            mBottomSeperator = ViewUtil.findViewFromViewStub(this,
                    R.id.vs_common_horizontal_scroll_view_bottom_seperator,
                    R.id.common_horizontal_scroll_view_bottom_seperator);

        }

        return mBottomSeperator;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflating with this as root attaches the layout and returns this view.
        return inflater.inflate(R.layout.common_horizontal_scroll_view_layout, this);
    }

    @Override
    public void bindView() {
        mContainer = (LinearLayout)findViewById(R.id.common_horizontal_scroll_container_view);
        mHScrollView = (HorizontalScrollView)findViewById(R.id.common_horizontal_scroll_view);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // 若有参数
        if (attrs != null) {
            // The loop visits only attributes set in XML, so unset separators keep their false
            // default. recycle releases the TypedArray once both have been read.
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonHorizontalScrollView);

            // 遍历使用属性
            for (int i = 0; i < a.getIndexCount(); i++) {
                int attr = a.getIndex(i);

                // 若顶部分隔线
                if (attr == R.styleable.CommonHorizontalScrollView_topSeperator) {
                    mHasTopSeperator = a.getBoolean(attr, mHasTopSeperator);
                }
                // 若底部分隔线
                else if (attr == R.styleable.CommonHorizontalScrollView_bottomSeperator) {
                    mHasBottomSeperator = a.getBoolean(attr, mHasBottomSeperator);
                }
            }

            // 回收资源
            a.recycle();
        }

        // These collections are created here, so setViews and every selection helper depend on
        // initData having run first, as the constructor ensures.
        mSelectedIndexSet = new HashSet<Integer>();
        mItemViewCache = new SparseArray<ICommonHorizontalScrollItemView>();
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void updateData() {

    }

    @Override
    public void initView() {
        // Relies on bindView having already found the scroll view.
        mHScrollView.setHorizontalScrollBarEnabled(false);
        mHScrollView.setVerticalScrollBarEnabled(false);

        // 设置顶部分隔线
        if (mHasTopSeperator) {
            ViewUtil.setViewVisible(getTopSperator(true));
        }

        // 设置底部分隔线
        if (mHasBottomSeperator) {
            ViewUtil.setViewVisible(getBottomSperator(true));
        }
    }

    @Override
    public void onClick(View v) {
        // 若不为条目视图
        if (!(v instanceof ICommonHorizontalScrollItemView)) {
            return;
        }

        // 取得索引
        int index = mItemViewCache.indexOfValue((ICommonHorizontalScrollItemView)v);

        // 若有效
        if (mCallback != null) {
            // 设置新选择状态
            switch (mMode) {
                // index is the cache position from indexOfValue, which equals the key because keys
                // are 0..n-1 in order. It is -1 for an unknown view, and doSetSelectedState then
                // ignores it.
                case OperationMode.MODE_SINGLE_SELECT: {
                    clearSelectedState(true);
                    doSetSelectedState(index, true);
                    break;
                }
                case OperationMode.MODE_MULTI_SELECT: {
                    // Multi select toggles: an index already in the set is deselected, otherwise
                    // it is selected.
                    doSetSelectedState(index, !mSelectedIndexSet.contains(index));
                    break;
                }
                case OperationMode.MODE_CLICK: {
                    break;
                }
                default: {
                    break;
                }
            }

            // The callback fires after the selection update and receives the same index, which can
            // be -1.
            mCallback.onHorizontalScollItemViewClicked(v, index);
        }
    }

    // ========================================== //
    // 外部类/接口引用定义
    // ========================================== //

    /**
     * [一体式滚动视图条目View所需具备的方法/接口]
     *      com.tencent.wework.common.views.CommonHorizontalScrollView.ICommonHorizontalScrollItemView
     */
    public static interface ICommonHorizontalScrollItemView {

        /**
         * [设置图片资源]
         */
        void setImageResource(int resId);

        /**
         * [设置远程图标资源 - fileId]
         */
        void setResourceFileId(String resourceFileId, byte[] aeskey, int fileSize);

        /**
         * [设置远程图标资源 - url]
         */
        void setResourceUrl(String resourceUrl);

        /**
         * [设置远程图标资源 - url List]
         */
        void setResourceUrlList(List<String> resourceUrlList);

        /**
         * [设置选择状态]
         */
        void setSelectionState(boolean isSelected);
    }

    /**
     * [横向滚动视图点击回调接口]
     *      com.tencent.wework.common.views.CommonHorizontalScrollView.ICommonHorizontalScrollViewCallback
     */
    public static interface ICommonHorizontalScrollViewCallback {

        /**
         * [条目点击事件]
         * @param v 被点击视图
         */
        public void onHorizontalScollItemViewClicked(View v, int index);
    }
}
