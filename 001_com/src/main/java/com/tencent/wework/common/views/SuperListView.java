/*
 * A ListView subclass that measures how far its content has scrolled by comparing each visible
 * child's on-screen top between onScroll calls, sums the shift for the current gesture, and folds
 * it into a running total when scrolling goes idle; onDraw passes that total to the watermark
 * helper. dispatchTouchEvent records the finger direction and last vertical step, and
 * onOverScrolled uses them to grow or shrink a transparent header view. onMeasure can lock the
 * height, cap it, or sum the item heights. A main-looper handler delivers delayed messages: a
 * scroll check 400 ms after the last onScroll, and, on matching hardware, a relayout 50 ms after
 * scrolling goes idle.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.android.support.view.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.NewWaterMaskHelper;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.util.LinkedList;

/**
 * 主要区别：
 * ①在 onScrollListener 里统计每次滚动的偏移量和总滚动距离
 * (Scrolling listeners to find scroll distances of item view, and total scroll distance)
 * <p>
 * mOnceScrollDistance
 * <p>
 * measureOnceScrollDistance()
 * mTotalScrollOffset
 * getTotalScrollDistance()
 * mOnceScrollDistances
 * mViewLastLocation
 * 在 onScrollStateChanged && OnScroll 里执行
 * <p>
 * ②增加了可以设置 onScrollListener 的方法
 * <p>
 * mOnScrollListener
 * setOnScrollListener(OnScrollListener)
 * <p>
 * ③增加了是否根据每个 item view 计算高度的开关
 * <p>
 * mIsMeasureByItems
 * measuredHeight(int) : 这个函数里集成了计算 item view size
 * setMeasureByItems(boolean)
 */
public class SuperListView extends ListView {

    private final static String TAG = "SuperListView";

    /**
     * Consulted in onInterceptTouchEvent; the dispatch listener below has the same type but is
     * asked first, in dispatchTouchEvent.
     */
    private IOnListViewInterceptTouchEventListener mOnListViewInterceptTouchEventListener;
    private IOnListViewInterceptTouchEventListener mOnListViewDispatchTouchEventListener;
    private com.tencent.wework.common.model.IAdapterViewStateListener mAdapterViewStateListener;
    private IPerformItemClickListener mPerformItemClickListener;
    private IOnOverScrolledListener mOnOverScrolledListener;

    // 魅族手机在滚动停止后延迟强制重新布局
    private static final boolean isMeizu = WwUtil.getHardware().toLowerCase().contains("mx");

    /**
     * Non-null exactly while setCommonListFooterViewHeight has a footer attached.
     */
    private com.tencent.wework.msg.views.CommonListFooterView mCommonListFooterView;
    private NewWaterMaskHelper mWaterMaskHelper;

    /**
     * Pixel shift of the current gesture, built up by measureOnceScrollDistance and reset to 0
     * when the scroll state returns to idle.
     */
    private int mOnceScrollDistance;
    /**
     * Sum of finished gestures; getTotalScrollDistance adds the in-progress part to it.
     */
    private int mTotalScrollOffset;

    /**
     * Applied by draw on every frame, so the setters take effect from the next draw.
     */
    private boolean mIsDrawingCache = false;
    private boolean mIsChildrenDrawingCache = false;

    private SuperListView.OnScrollListener mOnScrollListener = null;
    private IScrollEventLisener mOnScrollEventTracer = null;
    private boolean mIsMeasureByItems = false;
    /**
     * Created and added as a header on the first call to getOverScrolledHeaderView.
     */
    private View mOverscrolledHeaderView;
    /* 列表高度的上限 */
    private int mMaxHeight = 0;
    /**
     * Read from the xml footerMinHeight attribute; init passes it on, so a positive value adds the
     * footer during construction.
     */
    private int mFooterMinHeight = 0;
    /**
     * Taken from every dispatched event's down time, not only from ACTION_DOWN.
     */
    private long mLastTouchDownTime = 0;
    /**
     * -1 means no earlier event; dispatchTouchEvent then reports no direction and leaves the slip
     * distance as it was.
     */
    private float mLastTouchEventY = -1;
    private int mScrollDirection = ScrollDirection.SCROLL_DIRECTION_NONE;
    /**
     * Signed vertical step between the last two dispatched events, positive when the finger moves
     * down.
     */
    private float mLastSlipDistance = 0;
    /**
     * A value of 0 or less turns the overscroll header off.
     */
    private int mOverScrollHeaderMaxHeight = 0;
    private boolean mHasInflated = false;
    /**
     * Keyed by child hashCode; the value is that child's last global top.
     */
    private SparseIntArray mViewLastLocation = new SparseIntArray();
    /**
     * Holds this pass's per-child deltas. It is set to a new list on each non-idle state change
     * and to null on idle; while null, measureOnceScrollDistance returns at once.
     */
    private LinkedList<Integer> mOnceScrollDistances = new LinkedList<>();
    /**
     * Turned on by a positive xml lockHeight or by lockHeight(int); when on, onMeasure uses
     * mLockedHeight and skips everything else.
     */
    private boolean mIsLockHeight = false;
    private int mLockedHeight;
    /**
     * Set on ACTION_DOWN in the touch listener and passed to the tracer at UP or CANCEL.
     */
    private PointF mStart = null;
    private boolean mHideInputOnTouch = true;
    /**
     * Last state from onScrollStateChanged, returned by getScrollState.
     */
    private int mScrollState;

    /**
     * Passes null attrs, so no xml attributes are read, but init still runs.
     */
    public SuperListView(Context context) {
        this(context, null);
    }

    public SuperListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Looping over getIndexCount visits only attributes present in the xml, so an absent
            // maxHeight keeps 0 instead of the -1 default.
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SuperListView);
            for (int i = 0; i < typedArray.getIndexCount(); ++i) {
                int idx = typedArray.getIndex(i);
                if (idx == R.styleable.SuperListView_lockHeight) {
                    // E.g. lockHeight="48dp" at density 2 gives 96 px, which turns height locking
                    // on.
                    mLockedHeight = typedArray.getDimensionPixelSize(idx, -1);
                } else if (idx == R.styleable.SuperListView_maxHeight) {
                    mMaxHeight = typedArray.getDimensionPixelSize(idx, -1);
                } else if (idx == R.styleable.SuperListView_footerMinHeight) {
                    mFooterMinHeight = typedArray.getDimensionPixelSize(idx, mFooterMinHeight);
                }
            }
            // A lockHeight of 0, or none at all, leaves locking off.
            mIsLockHeight = mLockedHeight > 0;
            typedArray.recycle();
        }
        // init runs after the attributes are read so the xml footer height is already known.
        init();
    }

    /**
     * 是否在 ontouch 的时候隐藏输入法
     *
     * @param hidden
     */
    public void setHideInuputOntouch(boolean hidden) {
        // Checked only on ACTION_DOWN; a change to TOUCH_SCROLL hides the keyboard whatever this
        // flag is.
        mHideInputOnTouch = hidden;
    }

    /**
     * 高度大于 0 时添加指定最小高度的 footer，小于 1 时移除 footer
     *
     * @param height
     */
    public void setCommonListFooterViewHeight(int height) {

        // A footer is created only when none is present. A later positive height does not change
        // its minimum, and after removal the field is cleared so a later positive height adds it back.
        if (height > 0 && mCommonListFooterView == null) {
            mCommonListFooterView = new com.tencent.wework.msg.views.CommonListFooterView(getContext());
            mFooterMinHeight = height;
            mCommonListFooterView.setMinimumHeight(height);
            addFooterView(mCommonListFooterView);
        } else if (height < 1 && mCommonListFooterView != null) {
            removeFooterView(mCommonListFooterView);
            mCommonListFooterView = null;
        }
    }

    /**
     * Requests a layout pass; reached through the INVALIDATE_LIST_VIEW_FORCE handler message.
     */
    private void onInvalidate() {
        requestLayout();
    }

    /**
     * 停止滚动后收起 over scroll header，并通知回调
     */
    private void onScrollStopped() {

        // getOverScrolledHeaderView would create and add the header if missing, so the collapse
        // runs only when the header feature is on.
        if (mOverScrollHeaderMaxHeight > 0) {
            ViewUtil.adjustViewH(getOverScrolledHeaderView(), 0);
        }

        if (mAdapterViewStateListener != null) {
            // Reports the collapsed height 0 with the top flag set.
            mAdapterViewStateListener.onOverScrolled(true, 0);
        }
    }

    /**
     * <pre>
     * notify its adapter view or caller that the adapter view has be initialized
     * 第一次 onScroll 时处理
     * </pre>
     */
    private void doListViewInitialized() {

        WwLog.v(TAG, "doListViewInitialized", getContext().getClass().getSimpleName(), getFirstVisiblePosition(), getLastVisiblePosition());
        if (mAdapterViewStateListener != null) {
            mAdapterViewStateListener.onAdapterViewInitialized();
        }
    }

    /**
     * 设置滚动和触摸监听，并按配置添加 footer
     */
    private void init() {
        // A transparent selector hides the pressed-row highlight.
        setSelector(android.R.color.transparent);

        setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                // scrollState:[TOUCH_SCROLL, FLING, IDLE];
                WwLog.v(TAG, "onScrollStateChanged", scrollState);

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    // E.g. total 300 and gesture -120 give total 180 and gesture 0;
                    // getTotalScrollDistance stays at 180 across the fold.
                    mTotalScrollOffset += mOnceScrollDistance;
                    // With the list null, onScroll calls that come from layout while idle add no
                    // distance.
                    mOnceScrollDistances = null;
                    mOnceScrollDistance = 0;
                } else {
                    // A fresh list for every non-idle state, including the change from
                    // TOUCH_SCROLL to FLING.
                    mOnceScrollDistances = new LinkedList<>();
                }

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    onScrollStopped();
                    // Removing before sending keeps at most one pending relayout, so several idle
                    // states within 50 ms lead to one requestLayout.
                    if (isMeizu) {
                        mHandler.removeMessages(MsgCode.INVALIDATE_LIST_VIEW_FORCE);
                        Message msg = mHandler.obtainMessage(MsgCode.INVALIDATE_LIST_VIEW_FORCE);
                        mHandler.sendMessageDelayed(msg, 50);
                    }
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // only hide the keyboard while the scroll state changed to TOUCH_SCROLL,
                    WwUtil.hideSoftInput(view);
                }

                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Runs once, on the first onScroll whose visible range is non-empty;
                // mHasInitialized is declared further down.
                if (!mHasInitialized && getLastVisiblePosition() >= firstVisibleItem) {
                    doListViewInitialized();
                    mHasInitialized = true;
                }

                measureOnceScrollDistance();

                // Each onScroll restarts the 400 ms timer, so the listener's onScrollStopped fires
                // only after 400 ms pass with no onScroll.
                mHandler.removeMessages(MsgCode.MSG_CODE_SCROLL_CHECK);
                mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_SCROLL_CHECK, 400);

                // The outer listener is called after the internal bookkeeping, so
                // getTotalScrollDistance already includes this step.
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });


        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mStart = new PointF(event.getX(), event.getY());
                        if (mHideInputOnTouch) {
                            // always hide ime when touch the adapter view
                            WwUtil.hideSoftInput(view);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // CANCEL is treated like UP, so the tracer gets start and end points even
                        // when a parent takes the gesture.
                        if (mOnScrollEventTracer != null) {
                            mOnScrollEventTracer.onScrollTracer(mStart, new PointF(event.getX(), event.getY()));
                        }
                        break;
                }
                // Returning false leaves the event to ListView's own handling.
                return false;
            }
        });

        if (WwUtil.getSDKVersion() >= 11) {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // 按 xml 配置的最小高度添加 footer
        setCommonListFooterViewHeight(mFooterMinHeight);
    }

    /**
     * 按配置设置绘制缓存后绘制，忽略绘制过程中抛出的异常
     *
     * @param canvas
     */
    @Override
    public void draw(Canvas canvas) {

        // Re-applied before every draw so the flags always follow the two setters.
        setDrawingCacheEnabled(mIsDrawingCache);
        setChildrenDrawingCacheEnabled(mIsChildrenDrawingCache);
        setChildrenDrawnWithCacheEnabled(mIsChildrenDrawingCache);

        // A throwable from the framework drawing is logged with its message, and draw returns
        // normally.
        try {

            super.draw(canvas);
        } catch (Throwable e) {

            Log.w(TAG, "draw error", e.getMessage());
        }
    }

    public void setmIsDrawingCache(boolean mIsDrawingCache) {
        this.mIsDrawingCache = mIsDrawingCache;
    }

    public void setmIsChildrenDrawingCache(boolean mIsChildrenDrawingCache) {
        this.mIsChildrenDrawingCache = mIsChildrenDrawingCache;
    }

    /**
     * config the callback listener of adapter view state.
     */
    public void setAdapterViewStateListener(com.tencent.wework.common.model.IAdapterViewStateListener listener) {
        mAdapterViewStateListener = listener;
    }

    public void setOnScrollListener(SuperListView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    public void setOnScrollTracer(IScrollEventLisener scrollLisener) {
        mOnScrollEventTracer = scrollLisener;
    }

    public void setOnOverScrolledListener(IOnOverScrolledListener listener) {
        mOnOverScrolledListener = listener;
    }

    public void setOnListViewInterceptTouchEventListener(IOnListViewInterceptTouchEventListener listener) {
        mOnListViewInterceptTouchEventListener = listener;
    }

    public void setOnListViewDispatchTouchEventListener(IOnListViewInterceptTouchEventListener listener) {
        mOnListViewDispatchTouchEventListener = listener;
    }

    public void setMeasureByItems(boolean isMeasureByItems) {
        this.mIsMeasureByItems = isMeasureByItems;
    }

    /**
     * 根据所有子项重新设置ListView的高度
     */
    public void setListViewHeightBasedOnChildren() {

        // 获取ListView对应的Adapter
        ListAdapter listAdapter = getAdapter();
        if (listAdapter == null) {
            return;
        }

        try {
            int screenWidth = getWidth();
            // With UNSPECIFIED mode the spec value equals the plain width; that is why the
            // same int also works as a layout-params width.
            int w = MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);

            int totalHeight = 0;
            View listItem = null;
            // Passes the previous item back as convertView so an adapter that recycles views can
            // measure with a single view.
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // listAdapter.getCount()返回数据项的数目
                listItem = listAdapter.getView(i, listItem, this);
                if (i == 0) {
                    listItem.setLayoutParams(lp);
                }

                // A height spec of 0 is UNSPECIFIED with size 0, so each item reports its natural
                // height.
                listItem.measure(w, 0);
                // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams paramsParent = getLayoutParams();
            // E.g. 3 items of 40 px with a 1 px divider give 120 + 2 = 122; an empty adapter gives
            // 0, as max keeps the divider count from going negative.
            paramsParent.height = totalHeight + (getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            setLayoutParams(paramsParent);
            requestLayout();
        } catch (Throwable e) {
            WwLog.w(TAG, "setListViewHeightBasedOnChildren", e);
        }
    }

    /**
     * 返回 adapter 中最宽子项的宽度，出错时返回 0
     *
     * @return
     */
    public int getWidthByLargestChildWidth() {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return 0;
        }

        int result = 0;
        int maxWidth = 0;
        try {
            for (int i = 0; i < adapter.getCount(); i++) {
                // A null convertView asks the adapter for a new view each time, so one item's
                // measurement does not carry over to the next.
                View view = adapter.getView(i, null, this);
                // Lets each item be as wide as it needs, up to 32767 px, with height
                // unconstrained.
                view.measure(MeasureSpec.makeMeasureSpec(32767, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.UNSPECIFIED));
                int width = view.getMeasuredWidth();
                if (width > maxWidth) {
                    maxWidth = width;
                }
            }
            // result is set only after the loop, so an exception partway through returns 0, not a
            // partial maximum.
            result = maxWidth;
        } catch (Throwable e) {
            WwLog.w(TAG, "getWithLargestChildWidth", e);
        }

        return result;
    }

    public void setListViewWidthBasedOnChildren() {

        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = getWidthByLargestChildWidth();
        setLayoutParams(layoutParams);
        requestLayout();
    }

    private int measuredWidth(int widthMeasureSpec) {

        return widthMeasureSpec;
    }

    private int measuredHeight(int heightMeasureSpec) {

        int height = heightMeasureSpec;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        switch (mode) {
            // EXACTLY keeps its mode but its size becomes the summed item heights, forcing the
            // list to its full content height.
            case MeasureSpec.EXACTLY:
                ListAdapter listAdapter = getAdapter();
                if (listAdapter != null) {

                    int totalHeight = 0;
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        // listAdapter.getCount()返回数据项的数目
                        View listItem = listAdapter.getView(i, null, this);
                        // Both specs are 0, meaning UNSPECIFIED, so items use their natural size.
                        listItem.measure(0, 0);
                        // 计算子项View 的宽高
                        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
                    }

                    // Same sum as setListViewHeightBasedOnChildren: 2 items of 50 px with a 2 px
                    // divider give 102.
                    height = totalHeight + (getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
                }
                break;
            // AT_MOST is passed through unchanged.
            case MeasureSpec.AT_MOST:
                break;
            default:
                // Any other mode, UNSPECIFIED, keeps its mode with size 0.
                height = 0;
                break;
        }

        return MeasureSpec.makeMeasureSpec(height, mode);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Priority is lock, then max height, then by-items; the first that applies wins.
        if (mIsLockHeight) {
            // Returns without calling super, so children are not measured in this pass.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mLockedHeight);
            return;
        } else if (mMaxHeight > 0) {
            // Replaces the parent's spec: with a max of 400, content of 250 measures 250 and
            // content of 900 measures 400.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        } else if (mIsMeasureByItems) {
            widthMeasureSpec = measuredWidth(widthMeasureSpec);
            heightMeasureSpec = measuredHeight(heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean isListOverTop() {

        // Positions count headers, so this is true whenever the first row is showing, even partly
        // scrolled.
        return getFirstVisiblePosition() == 0;
    }

    public boolean isListOverBottom() {

        ListAdapter adapter = getAdapter();
        if (adapter != null) {
            // E.g. 10 items with last visible position 9 gives true; without an adapter the result
            // is also true.
            return getLastVisiblePosition() >= getAdapter().getCount() - 1;
        } else {
            return true;
        }
    }

    public void lockHeight(int height) {

        // Overrides any xml lock; the new height applies at the next measure pass.
        mIsLockHeight = true;
        mLockedHeight = height;
    }

    public void setMaxHeight(int maxHeight) {

        // A value of 0 or less removes the cap unless height is locked.
        mMaxHeight = maxHeight;
    }

    /**
     * this listener is let developer to determine whether to call the performItemClick() the super method
     */
    public void setPerformItemClickListener(IPerformItemClickListener listener) {
        mPerformItemClickListener = listener;
    }

    public long getLastTouchDownTime() {

        return mLastTouchDownTime;
    }

    public int getScrollDirection() {

        return mScrollDirection;
    }

    public int getScrollState() {

        return mScrollState;
    }

    public void addOverScrolledHeaderView() {

        if (mOverScrollHeaderMaxHeight > 0) {
            // Creates and adds the header early, only when the overscroll header is on.
            getOverScrolledHeaderView();
        }
    }

    public View getOverScrolledHeaderView() {

        if (mOverscrolledHeaderView == null) {
            // A plain transparent view whose height is changed through ViewUtil to act as a
            // stretchable top gap.
            mOverscrolledHeaderView = new View(getContext());
            ViewUtil.adjustViewWH(this, mOverscrolledHeaderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mOverscrolledHeaderView.setBackgroundColor(WwUtil.getColor(android.R.color.transparent));
            addHeaderView(mOverscrolledHeaderView);
        }
        return mOverscrolledHeaderView;
    }

    public void setOverScrollHeaderMaxHeight(int maxHight) {
        mOverScrollHeaderMaxHeight = maxHight;
    }

    private void onOverScrolled(int overScrollDistance) {

        if (mOverScrollHeaderMaxHeight < 1) {
            return;
        }

        // Direction decides whether to grow or shrink, so only the size of the step is used.
        int deltaScrollDistance = Math.abs(overScrollDistance);

        // SCROLL_TO_TOP is set when the finger's y increases, that is, when it pulls down.
        if (ScrollDirection.SCROLL_TO_TOP == getScrollDirection()) {

            int headerH = ViewUtil.getViewH(getOverScrolledHeaderView());
            // The cap is checked before adding, so one step can pass it: 90 + 30 = 120 with a max
            // of 100, after which growth stops.
            if (headerH < mOverScrollHeaderMaxHeight) {

                headerH += deltaScrollDistance;

                ViewUtil.adjustViewH(getOverScrolledHeaderView(), headerH);

                if (mAdapterViewStateListener != null) {
                    mAdapterViewStateListener.onOverScrolled(true, headerH);
                }
            }
        } else if (ScrollDirection.SCROLL_TO_BOTTOM == getScrollDirection()) {

            int headerH = ViewUtil.getViewH(getOverScrolledHeaderView());
            if (headerH > 0) {
                // Clamped at 0: a header of 50 shrunk by 70 becomes 0.
                headerH = Math.max((headerH - deltaScrollDistance), 0);
                ViewUtil.adjustViewH(getOverScrolledHeaderView(), headerH);

                if (mAdapterViewStateListener != null) {
                    mAdapterViewStateListener.onOverScrolled(false, headerH);
                }
            }
        }
    }

    /**
     * Set by the first qualifying onScroll in init.
     */
    private boolean mHasInitialized = false;

    public boolean hasInflated() {

        return mHasInflated;
    }

    public void setWaterMask(CharSequence[][] textWatermask) {
        // Defaults to a watermark that moves with scrolling.
        setWaterMask(textWatermask, true);
    }

    /**
     * 设置水印文字
     *
     * @param textWatermask 二维数组
     * @param scroll        是否滚动
     */
    public void setWaterMask(CharSequence[][] textWatermask, boolean scroll) {
        // The helper is created only for a non-null watermark; once it exists, later calls pass
        // any value, null included, on to it.
        if (null == mWaterMaskHelper && null != textWatermask) {// 只在激活水印前初始化helper
            mWaterMaskHelper = new NewWaterMaskHelper();
        }

        if (null != mWaterMaskHelper) {
            mWaterMaskHelper.setTextWatermaskSeq(textWatermask);
            mWaterMaskHelper.setScrollEnabled(scroll);
            invalidate();
        }
    }

    public void setWaterMask(CharSequence textWatermask, boolean scroll) {
    }

    private void drawWaterMask(Canvas canvas) {
        if (null != mWaterMaskHelper) {
            mWaterMaskHelper.updateDrawSize(getMeasuredWidth(), getMeasuredHeight());
            // Passes the total scroll distance so the helper can offset the watermark by the
            // content's movement.
            mWaterMaskHelper.drawWaterMask(canvas, getTotalScrollDistance());
        }
    }

    public int getTotalScrollDistance() {

        // Finished gestures plus the part of the current one so far.
        return mTotalScrollOffset + mOnceScrollDistance;
    }

    public int getOnceScrollDistance() {

        if (mOnceScrollDistances == null || mOnceScrollDistances.isEmpty()) {
            return 0;
        } else {
            // The head is the most recently pushed delta still on the list, the value most
            // children agreed on.
            return mOnceScrollDistances.getFirst();
        }
    }

    private void measureOnceScrollDistance() {

        // 滚动过程中才计算
        if (mOnceScrollDistances == null) {
            return;
        }

        // Cleared on each call so the list holds only this pass's deltas.
        mOnceScrollDistances.clear();
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            Rect location = new Rect();
            child.getGlobalVisibleRect(location);

            // 与上次记录的位置比较，得到该 child 的位移
            int locationHashCode = child.hashCode();
            int lastLocation = mViewLastLocation.get(locationHashCode);
            int deltaDistance = 0;
            // SparseIntArray returns 0 for a missing key, so a child seen for the first time, or
            // last seen at a top of 0 or less, adds no delta.
            if (lastLocation > 0) {

                deltaDistance = location.top - lastLocation;
                if (deltaDistance != 0) {
                    // Equal deltas stack and a different one removes one: -12, -12, -12, +300
                    // leaves [-12, -12] with -12 at the head.
                    if (mOnceScrollDistances.isEmpty()) {
                        mOnceScrollDistances.push(deltaDistance);
                    } else if (mOnceScrollDistances.getFirst() == deltaDistance) {
                        mOnceScrollDistances.push(deltaDistance);
                    } else {
                        mOnceScrollDistances.pop();
                    }
                }
            }

            mViewLastLocation.put(child.hashCode(), location.top);
        }
        // Adds the agreed delta once per onScroll, so three calls at -12 add -36.
        mOnceScrollDistance += getOnceScrollDistance();
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        try {
            // A listener that returns false cancels the click and super is not called; true lets
            // it proceed.
            if (mPerformItemClickListener != null && !mPerformItemClickListener.onPerformItemClick(view, position, id)) {
                return false;
            }

            // 捕获系统类可能抛出的异常
            return super.performItemClick(view, position, id);
        } catch (Exception e) {
            WwLog.w(TAG, "performItemClick e: ", e);
            return false;
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        WwLog.v(TAG, "onOverScrolled", scrollX, scrollY, clampedX, clampedY);

        // Half of the last finger step, rounded: a slip of 25 gives round(12.5) = 13.
        onOverScrolled(Math.round(mLastSlipDistance / 2f));

        if (mOnOverScrolledListener != null) {

            mOnOverScrolledListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Fires once, the first time the view gets a non-zero area.
        if (!mHasInflated && (w * h) > 0) {

            mHasInflated = true;

            if (mAdapterViewStateListener != null) {

                mAdapterViewStateListener.onAdapterViewInflated();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // A consuming dispatch listener takes the event before any bookkeeping, so direction and
        // slip are not updated for it.
        if (mOnListViewDispatchTouchEventListener != null
                && mOnListViewDispatchTouchEventListener.onListViewInterceptTouchEvent(ev)) {

            return true;
        }

        mLastTouchDownTime = ev.getDownTime();
        // E.g. previous y 200 and current y 230 give SCROLL_TO_TOP with a slip of +30; an equal y
        // keeps the earlier direction.
        if (mLastTouchEventY < 0) {
            mScrollDirection = ScrollDirection.SCROLL_DIRECTION_NONE;
        } else if (ev.getY() > mLastTouchEventY) {

            mScrollDirection = ScrollDirection.SCROLL_TO_TOP;
        } else if (ev.getY() < mLastTouchEventY) {
            mScrollDirection = ScrollDirection.SCROLL_TO_BOTTOM;

        }

        if (mLastTouchEventY >= 0) {
            mLastSlipDistance = ev.getY() - mLastTouchEventY;
        }

        mLastTouchEventY = ev.getY();

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if ((mOnListViewInterceptTouchEventListener != null && mOnListViewInterceptTouchEventListener.onListViewInterceptTouchEvent(ev))) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 此处由于onMeasure是在onDraw的上一步，所以绘制大小可以使用MeasuredWidth和Height
        drawWaterMask(canvas);
    }

    public interface IOnItemViewProcessListener {
        void onListItemViewPrepared(long startTimeMs, long itemViewPreparedTimeMs, String data, Object view);

        void onListItemViewReady(long startTimeMs, long itemViewPreparedTimeMs, String data, Object view);
    }

    public interface OnScrollListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onScrollStateChanged(AbsListView view, int scrollState);
    }

    public interface IOnListViewInterceptTouchEventListener {
        boolean onListViewInterceptTouchEvent(MotionEvent ev);
    }

    public interface IPerformItemClickListener {
        boolean onPerformItemClick(View view, int position, long id);
    }

    /**
     * what values used with mHandler: 100 for the debounced scroll check, 101 for the delayed
     * relayout.
     */
    interface MsgCode {
        int MSG_CODE_SCROLL_CHECK = 100;
        int INVALIDATE_LIST_VIEW_FORCE = 101;
    }

    /**
     * TO_TOP means the finger's y increased and TO_BOTTOM that it decreased between two dispatched
     * events.
     */
    public static class ScrollDirection {

        public final static int SCROLL_DIRECTION_NONE = 0;
        public final static int SCROLL_TO_TOP = 1;
        public final static int SCROLL_TO_BOTTOM = 2;
    }

    public interface IScrollEventLisener {

        void onScrollTracer(PointF startPoint, PointF endPoint);
    }

    public interface IOnOverScrolledListener {

        void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }

    /**
     * Bound to the main looper, so messages run on the UI thread; as an instance initializer it is
     * set before the constructor body calls init, which uses it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                // Sent by onScroll; it reaches the adapter-state listener only after 400 ms with
                // no further onScroll.
                case MsgCode.MSG_CODE_SCROLL_CHECK: {
                    if (mAdapterViewStateListener != null) {

                        mAdapterViewStateListener.onScrollStopped();
                    }
                }
                break;
                // Sent 50 ms after an idle state on matching hardware, leading to requestLayout.
                case MsgCode.INVALIDATE_LIST_VIEW_FORCE: {
                    SuperListView.this.onInvalidate();
                }
                break;
            }
        }
    };
}
