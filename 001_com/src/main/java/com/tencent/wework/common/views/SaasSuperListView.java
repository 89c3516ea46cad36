/*
 * Extends a ListView with height control, touch-direction tracking, per-gesture scroll distance
 * measurement, and placeholder header and footer views that stretch while the list is pulled past
 * an end. dispatchTouchEvent records the last Y and the direction of each event. onOverScrolled
 * uses half of the last slip distance to grow the matching placeholder. A single main-looper
 * Handler debounces delayed messages: a scroll-stopped notice, a forced relayout, and the
 * placeholder reset. The internal scroll listener sums the distance children move; onDraw uses
 * that sum as the watermark offset, then forwards scroll events to the client's own
 * OnScrollListener.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.android.support.ui_foundation.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.SimpleWaterMaskHelper;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.util.LinkedList;

// 可以设置偏移量的listView
public class SaasSuperListView extends ListView {
    // 偏移量 起始点
    private PointF mStart = null;
    /**
     * When true, every ACTION_DOWN hides the soft keyboard.
     */
    private boolean mHideInputOnTouch = true;

    /**
     * Last state reported to the internal AbsListView scroll listener, returned by getScrollState.
     */
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Receives initialization, inflation, scroll-stop and placeholder-height callbacks; every use
     * is null-checked, so it is optional.
     */
    private IAdapterViewStateListener mAdapterViewStateListener = null;
    /**
     * Makes doListViewInitialized fire at most once per view instance.
     */
    private boolean mHasInitialized = false;

    private IOnOverScrolledListener mOnOverScrolledListener = null;

    /**
     * what codes for mHandler; each is removed before it is re-sent, so only the last request in a
     * burst runs.
     */
    interface MsgCode {
        int MSG_CODE_SCROLL_CHECK = 100;
        int INVALIDATE_LIST_VIEW_FORCE = 101;
        int MSG_SCROLL_STOP = 102;
    }

    private static final String TAG = "SaasSuperListView";
    /**
     * Applied to the view itself on every draw call, not only when the setter runs.
     */
    private boolean mIsDrawingCache = false;
    private boolean mIsChildrenDrawingCache = false;
    /**
     * When set, onOverScrolled stops growing the matching placeholder, while onScrollStopped can
     * still reset it.
     */
    private boolean mLockOverscrollHeader, mLockOverscrollFooter;
    /**
     * The client's listener; the AbsListView listener installed in init forwards each callback to
     * it after its own bookkeeping.
     */
    private OnScrollListener mOnScrollListener = null;
    private IScrollEventLisener mOnScrollEventTracer = null;
    /**
     * Asked before super.onInterceptTouchEvent; returning true makes the list intercept without
     * consulting the superclass.
     */
    private IOnListViewInterceptTouchEventListener mOnListViewInterceptTouchEventListener;
    /**
     * Asked first in dispatchTouchEvent; returning true consumes the event before any direction
     * tracking or normal dispatch.
     */
    private IOnListViewInterceptTouchEventListener mOnListViewDispatchTouchEventListener;
    /**
     * Only used by onMeasure when neither a locked height nor a positive max height is set.
     */
    private boolean mIsMeasureByItems = false;
    /**
     * A positive value caps the height through an AT_MOST spec, replacing whatever spec the parent
     * passed.
     */
    private int mMaxHeight = 0;
    /**
     * Fixed measured height; it is only applied while mIsLockHeight is true.
     */
    private int mLockedHeight;
    private SimpleWaterMaskHelper mWaterMaskHelper;

    /**
     * Both placeholder limits stay 0 until an add call receives a positive value, and 0 disables
     * the grow and reset logic for that end.
     */
    private int mOverScrollHeaderMaxHeight;
    private int mOverScrollFooterMaxHeight;
    private View mOverscrolledHeaderView;
    private View mOverscrolledFooterView;

    // 代码中主动设置listview的最小高度
    private int mFooterMinHeight = 0;
    /**
     * Created at most once; while it exists, a positive height passed to
     * setCommonListFooterViewHeight changes nothing.
     */
    private CommonListFooterView mCommonListFooterView = null;

    public interface IOnItemViewProcessListener {
        void onListItemViewPrepared(long beginTime, long endTime, String host, Object data);

        void onListItemViewReady(long beginTime, long endTime, String host, Object data);
    }

    public interface IScrollEventLisener {
        void onScrollTracer(PointF beginTracerPoint, PointF endTracerPoint);
    }

    public interface IOnOverScrolledListener {
        void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }

    public interface IOnListViewInterceptTouchEventListener {
        boolean onListViewInterceptTouchEvent(MotionEvent ev);
    }

    public interface OnScrollListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onScrollStateChanged(AbsListView view, int scrollState);
    }

    private long mLastTouchDownTime = 0;
    private float mLastTouchEventY = -1;
    /**
     * SCROLL_TO_TOP means the finger moved down the screen (Y grew), SCROLL_TO_BOTTOM that it
     * moved up.
     */
    private int mScrollDirection = ScrollDirection.SCROLL_DIRECTION_NONE;
    /**
     * Signed Y change between the last two dispatched touch events; positive when the finger moved
     * down.
     */
    private float mLastSlipDistance = 0f;

    public static class ScrollDirection {
        public final static int SCROLL_DIRECTION_NONE = 0;
        public final static int SCROLL_TO_TOP = 1;
        public final static int SCROLL_TO_BOTTOM = 2;
    }

    /**
     * Becomes true once onSizeChanged sees a non-zero area and the state listener, if any, no
     * longer reports inflating.
     */
    private boolean mHasInflated = false;
    /**
     * Last global top of each child, keyed by the child's hashCode; missing keys read as 0 and are
     * treated as never seen.
     */
    private SparseIntArray mViewLastLocation = new SparseIntArray();
    /**
     * Vote stack used to pick the distance most children moved in one scroll callback. It is null
     * while the list is idle, which turns measurement off.
     */
    private LinkedList<Integer> mOnceScrollDistances = new LinkedList<Integer>();
    /**
     * Sum of the per-callback distances since the current scroll started; folded into
     * mTotalScrollOffset when the state returns to idle.
     */
    private int mOnceScrollDistance;
    private int mTotalScrollOffset;
    /**
     * Read once when the class loads. It is true when the lower-cased hardware string contains
     * "mx", and it enables the delayed forced relayout after scrolling stops.
     */
    private static final boolean isMeizu =
            WwUtil.getHardware().toLowerCase().contains("mx");
    /**
     * Bound to the main looper, so every delayed callback below runs on the UI thread, whichever
     * thread posts it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Sent 400 ms after each onScroll and cancelled by the next one, so it arrives
                // only after 400 ms with no scroll callbacks.
                case SaasSuperListView.MsgCode.MSG_CODE_SCROLL_CHECK:
                    if (mAdapterViewStateListener != null) {
                        mAdapterViewStateListener.onScrollStopped();
                    }
                    break;
                case SaasSuperListView.MsgCode.INVALIDATE_LIST_VIEW_FORCE:
                    onInvalidate();
                    break;
                // Queued 300 ms after the idle state and cancelled when scrolling resumes. This
                // collapses any stretched placeholder.
                case SaasSuperListView.MsgCode.MSG_SCROLL_STOP:
                        onScrollStopped();
                    break;
                default:
                    break;
            }
        };
    };

    public void setHideInuputOntouch(boolean ishide){
        mHideInputOnTouch = ishide;
    }

    /**
     * 1、不设置或者非法时不显示footerview
     * 2、设置非法参数后会移除footerview
     * */
    public void setCommonListFooterViewHeight(int height) {
        // Zero or a negative value with no footer yet does nothing, so init's call with the
        // default 0 adds no footer.
        if (height > 0 && null == mCommonListFooterView) {
            mCommonListFooterView = new CommonListFooterView(getContext());
            mFooterMinHeight = height;
            mCommonListFooterView.setMinimumHeight(height);
            addFooterView(mCommonListFooterView);
        } else if (height < 1 && null != mCommonListFooterView) {
            // The field keeps its reference after removal.
            removeFooterView(mCommonListFooterView);
        }
    }

    private void onInvalidate() {
        this.requestLayout();
    }

    private void doListViewInitialized() {
        // Reached from the first onScroll callback that finds at least one laid-out child.
        Log.v(TAG, "doListViewInitialized",getContext().getClass().getSimpleName(), getFirstVisiblePosition(), getLastVisiblePosition());
        if (null != mAdapterViewStateListener) {
            mAdapterViewStateListener.onAdapterViewInitialized();
        }
    }

    public int getOnceScrollDistance() {
        // Returns 0 while idle (list null) or when no child moved. Otherwise it returns the vote
        // winner at the head of the stack.
        if (null == mOnceScrollDistances || mOnceScrollDistances.isEmpty()) {
            return 0;
        }
        return mOnceScrollDistances.getFirst();
    }

    public int getTotalScrollDistance() {
        // Finished scrolls plus the one in progress; the watermark uses this as its vertical
        // offset.
        return mTotalScrollOffset + mOnceScrollDistance;
    }

    private void measureOnceScrollDistance() {
        // Null means the list is idle. Positions are then not recorded either, so the next scroll
        // starts from the tops stored by the last tracked callback.
        if (null == mOnceScrollDistances) {
            return;
        }
        mOnceScrollDistances.clear();
        for (int index = 0; index < this.getChildCount(); index++) {
            final View child = this.getChildAt(index);
            Rect rect = new Rect();
            child.getGlobalVisibleRect(rect);
            // Children with no stored top, or a stored top at or above the screen's top edge (<=
            // 0), cast no vote.
            int lastLocationTop = mViewLastLocation.get(child.hashCode());
            if (lastLocationTop > 0) {
                int distance = rect.top - lastLocationTop;
                if (0 != distance) {
                    // A majority vote: an equal distance pushes another copy and a different one
                    // pops a copy. Example: children moved -12, -12, -5 gives [-12,-12] and then
                    // [-12], so -12 wins.
                    if (mOnceScrollDistances.isEmpty()) {
                        mOnceScrollDistances.push(distance);
                    } else {
                        if (mOnceScrollDistances.getFirst() == distance) {
                            mOnceScrollDistances.push(distance);
                        } else {
                            mOnceScrollDistances.pop();
                        }
                    }
                }
            }
            mViewLastLocation.put(child.hashCode(), rect.top);
        }
        // Adds this callback's winner to the running total for the current scroll.
        mOnceScrollDistance += getOnceScrollDistance();
    }

    private void init() {
        setSelector(android.R.color.transparent);
        // The argument's type is AbsListView.OnScrollListener, so this calls the framework's
        // setter. The public overload below only stores the client's listener.
        setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
                    // Going idle closes the current scroll: its distance joins the total and
                    // tracking stops until the next non-idle state creates a fresh stack.
                    mTotalScrollOffset += mOnceScrollDistance;
                    mOnceScrollDistances = null;
                    mOnceScrollDistance = 0;
                } else {
                    mOnceScrollDistances = new LinkedList<Integer>();
                }

                if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
                    mHandler.removeMessages(MsgCode.MSG_SCROLL_STOP);
                    // A 300 ms delay lets a quick fling-to-touch transition cancel the reset
                    // through removeMessages in the else branch.
                    mHandler.sendEmptyMessageDelayed(MsgCode.MSG_SCROLL_STOP, 300);
                    if (isMeizu) {
                        // 魅族机型在滚动停止后延时强制刷新布局
                        mHandler.removeMessages(MsgCode.INVALIDATE_LIST_VIEW_FORCE);
                        final Message msg = mHandler.obtainMessage(MsgCode.INVALIDATE_LIST_VIEW_FORCE);
                        mHandler.sendMessageDelayed(msg, 50);
                    }
                } else {
                    mHandler.removeMessages(MsgCode.MSG_SCROLL_STOP);
                    if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                        // Unlike the ACTION_DOWN path, this keyboard hide is not gated by
                        // mHideInputOnTouch.
                        WwUtil.hideSoftInput(view);
                    }
                }

                if (null != mOnScrollListener) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // getLastVisiblePosition is first position plus child count minus one, so this
                // only holds once at least one child exists.
                if (!mHasInitialized
                        && getLastVisiblePosition() >= firstVisibleItem) {
                    doListViewInitialized();
                    mHasInitialized = true;
                }
                // Runs on every scroll callback, so each one votes on how far the children moved
                // since the previous one.
                measureOnceScrollDistance();
                mHandler.removeMessages(MsgCode.MSG_CODE_SCROLL_CHECK);
                mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_SCROLL_CHECK, 400);
                if (null != mOnScrollListener) {
                    mOnScrollListener.onScroll(view, firstVisibleItem,
                            visibleItemCount, totalItemCount);
                }
            }
        });
        setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false in all cases, so the list's own touch handling still runs after
                // this listener.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:

                        break;
                    case MotionEvent.ACTION_DOWN:
                        mStart = new PointF(event.getX(), event.getY());
                        if(mHideInputOnTouch){
                            WwUtil.hideSoftInput(v);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Reports the point recorded at the last ACTION_DOWN together with the
                        // lift or cancel point.
                        if (mOnScrollEventTracer != null) {
                            mOnScrollEventTracer.onScrollTracer(mStart, new PointF(event.getX(), event.getY()));
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        if (WwUtil.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }

        // 根据是否设置某些属性来决定是否设置footer
        setCommonListFooterViewHeight(mFooterMinHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        // Applies the cache flags right before drawing, so the setters take effect on the next
        // draw.
        this.setDrawingCacheEnabled(mIsDrawingCache);
        this.setChildrenDrawingCacheEnabled(mIsChildrenDrawingCache);
        this.setChildrenDrawnWithCacheEnabled(mIsChildrenDrawingCache);
        // Any Throwable from the framework draw is logged and that frame is skipped instead of
        // crashing the app.
        try {
            super.draw(canvas);
        } catch (Throwable ex) {
            Log.w(TAG, "draw error", ex.getMessage());
        }
    }

    public void setmIsDrawingCache(boolean isDrawingCache) {
        mIsDrawingCache = isDrawingCache;
    }

    public void setmIsChildrenDrawingCache(boolean mIsChildrenDrawingCache) {
        this.mIsChildrenDrawingCache = mIsChildrenDrawingCache;
    }

    public SaasSuperListView(Context context) {
        this(context, null);
    }

    public SaasSuperListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (null != attrs) {
            // A lockHeight or maxHeight attribute that is absent or unreadable falls back to -1,
            // which counts as unset because only positive values enable them.
            final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SaasSuperListView);
            for (int i = 0; i < ta.getIndexCount(); i++) {
                final int attr = ta.getIndex(i);

                if (attr == R.styleable.SaasSuperListView_lockHeight) {
                    mLockedHeight = ta.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.SaasSuperListView_maxHeight) {
                    mMaxHeight = ta.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.SaasSuperListView_footerMinHeight) {
                    mFooterMinHeight = ta.getDimensionPixelSize(attr, mFooterMinHeight);
                }
            }
            // Field initializers run after super() and before this body, so the later
            // "mIsLockHeight = false" declaration does not undo this assignment.
            mIsLockHeight = mLockedHeight > 0;
            ta.recycle();
        }

        // Must come after the attributes are read, because init adds the footer from
        // mFooterMinHeight.
        init();
    }

    public void setAdapterViewStateListener(IAdapterViewStateListener l) {
        mAdapterViewStateListener = l;
    }

    /**
     * Overloads the framework setter with the custom interface; the listener is stored and called
     * from the internal listener installed in init.
     */
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    public void setOnScrollTracer(IScrollEventLisener l) {
        mOnScrollEventTracer = l;
    }

    public void setOnOverScrolledListener(IOnOverScrolledListener l) {
        mOnOverScrolledListener = l;
    }

    public void setOnListViewInterceptTouchEventListener(IOnListViewInterceptTouchEventListener listener) {
        this.mOnListViewInterceptTouchEventListener = listener;
    }
    public void setOnListViewDispatchTouchEventListener(IOnListViewInterceptTouchEventListener listener) {
        this.mOnListViewDispatchTouchEventListener = listener;
    }

    public void setMeasureByItems(boolean measureByItems) {
        mIsMeasureByItems = measureByItems;
    }

    public void setListViewHeightBasedOnChildren() {
        ListAdapter listAdapter = this.getAdapter();
        if (listAdapter == null) {
            return;
        }
        try {
            // With UNSPECIFIED mode, items measure at their natural size. The
            // previous item view is passed back as convertView when it has the same recyclable
            // view type, to cut inflation.
            int desiredWidth = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.UNSPECIFIED);
            // Only the first item view receives these params.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            int totalHeight = 0;
            View view = null;
            int previousViewType = -1;
            // Example: three items of 40, 40 and 50 px with a 1 px divider give 130 + 1 × 2 = 132
            // px.
            for (int i = 0; i < listAdapter.getCount(); i++) {
                int viewType = listAdapter.getItemViewType(i);
                view = listAdapter.getView(i,
                        (viewType >= 0 && viewType == previousViewType) ? view : null, this);
                previousViewType = viewType;
                if (i == 0) {
                    view.setLayoutParams(params);
                }
                // 0 is an UNSPECIFIED height spec, so each item reports its natural height.
                view.measure(desiredWidth, 0);
                totalHeight += view.getMeasuredHeight();
            }
            // When the view has no layout params the exception is caught below and only logged,
            // leaving the height unchanged.
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            layoutParams.height = totalHeight
                    + (getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
            this.setLayoutParams(layoutParams);
            requestLayout();
        } catch (Throwable ex) {
            Log.w(TAG, "setListViewHeightBasedOnChildren", ex);
        }
    }

    public int getWidthByLargestChildWidth() {
        ListAdapter listAdapter = this.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        int totalWidth = 0;
        try {
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // Each item is built without a convertView, so this inflates one view per adapter
                // item.
                View view = listAdapter.getView(i, null, this);
                // Width is capped at 32767 px with AT_MOST, so the width an item reports is at
                // most 32767.
                view.measure(
                        MeasureSpec.makeMeasureSpec(32767,
                                MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
                                MeasureSpec.UNSPECIFIED));
                int curentWidth = view.getMeasuredWidth();
                if (curentWidth > totalWidth) {
                    totalWidth = curentWidth;
                }
            }
        } catch (Throwable ex) {
            // Any exception makes the result 0, not a partial maximum.
            totalWidth = 0;
            Log.w(TAG, "getWithLargestChildWidth", ex);
        }
        return totalWidth;
    }

    public void setListViewWidthBasedOnChildren() {
        ListAdapter listAdapter = this.getAdapter();
        if (listAdapter == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // Fixes the list width to its widest item, with 0 if measuring failed.
        layoutParams.width = getWidthByLargestChildWidth();
        this.setLayoutParams(layoutParams);
        requestLayout();
    }

    private int measuredWidth(int widthMeasureSpec) {
        return widthMeasureSpec;
    }

    private int measuredHeight(int heightMeasureSpec) {
        // Returns a full measure spec with the mode kept from the input.
        int specSize = heightMeasureSpec;
        int measureSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        switch (measureSpecMode) {
            case MeasureSpec.UNSPECIFIED:
                // With an unspecified parent the size becomes 0 and the mode stays UNSPECIFIED.
                specSize = 0;
                break;
            case MeasureSpec.AT_MOST:
                break;
            case MeasureSpec.EXACTLY:
                // Turns an exact parent size into the summed item heights. Example: two 30 px
                // items with a 2 px divider give EXACTLY 62. With no adapter the spec is left as
                // is.
                ListAdapter listAdapter = this.getAdapter();
                if (listAdapter != null) {
                    specSize = 0;
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        View view = listAdapter.getView(i, null, this);
                        if (view != null) {
                            view.measure(0, 0);
                            specSize += view.getMeasuredHeight();
                        }
                    }
                    specSize += (getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
                }
                break;
        }
        return MeasureSpec.makeMeasureSpec(specSize, measureSpecMode);
    }

    private boolean mIsLockHeight = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean isNeedMeasureAgain = true;
        // Priority order: a locked height first, then a positive max height, then item-based
        // measuring.
        if (mIsLockHeight) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The parent's width size is kept and super.onMeasure is skipped.
            setMeasuredDimension(width, mLockedHeight);
            isNeedMeasureAgain = false;
        } else if (0 < mMaxHeight) {
            // 如果设置了maxHeight则优先当前设置的
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight,
                    MeasureSpec.AT_MOST);
        } else if (mIsMeasureByItems) {
            widthMeasureSpec = measuredWidth(widthMeasureSpec);
            heightMeasureSpec = measuredHeight(heightMeasureSpec);
        }
        if (isNeedMeasureAgain) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public boolean isListOverTop() {
        // Header views occupy the first positions, so a header at the top also counts as position
        // 0.
        return this.getFirstVisiblePosition() == 0;
    }

    public boolean isListOverBottom() {
        boolean result = true;
        if (null != this.getAdapter()) {
            // With no adapter the list counts as at the bottom.
            result = this.getLastVisiblePosition() >= this.getAdapter()
                    .getCount() - 1;
        }
        return result;
    }

    public void lockHeight(int lockedHeight) {
        // Unlike the XML path, which needs a positive value, this turns the lock on for any value.
        mIsLockHeight = true;
        mLockedHeight = lockedHeight;
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    private IPerformItemClickListener mPerformItemClickListener;

    public static interface IPerformItemClickListener {
        boolean onPerformItemClick(View view, int position, long id);
    }

    public void setPerformItemClickListener(
            IPerformItemClickListener listener) {
        mPerformItemClickListener = listener;
    }

    public long getLastTouchDownTime() {
        return mLastTouchDownTime;
    }

    public int getScrollDirection() {
        return mScrollDirection;
    }

    public float getSlipDistance() {
        return mLastSlipDistance;
    }

    public final boolean isScrollToTop() {
        return ScrollDirection.SCROLL_TO_TOP == getScrollDirection();
    }

    public final boolean isScrollToBottom() {
        return ScrollDirection.SCROLL_TO_BOTTOM == getScrollDirection();
    }

    public int getScrollState() {
        return mScrollState;
    }

    /**
     * 添加OverScrolledHeader占位的View
     *
     * @param headerView            OverScrolledHeader View
     * @param overScrolledMaxHeight OverScrolledHeaderView 应该展开的最大高度
     */
    public void addOverScrolledHeaderView(View headerView,
                                          int overScrolledMaxHeight) {
        mOverScrollHeaderMaxHeight = overScrolledMaxHeight;
        if (0 < mOverScrollHeaderMaxHeight) {
            // A non-positive max height stores nothing and adds no header, which leaves the
            // placeholder logic switched off for this end.
            mOverscrolledHeaderView = headerView;
            ViewUtil.adjustViewWH(this, mOverscrolledHeaderView,
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Transparent, so the stretched gap shows the list background.
            mOverscrolledHeaderView.setBackgroundColor(WwUtil.getColor(android.R.color.transparent));
            addHeaderView(mOverscrolledHeaderView);
        }
    }

    public void showOverScrollHeaderView(boolean isShow) {
        ViewUtil.adjustViewH(mOverscrolledHeaderView, isShow ? mOverScrollHeaderMaxHeight : 0);
    }

    public void addOverScrolledFooterView(View footerView,
                                          int overScrolledMaxHeight) {
        mOverScrollFooterMaxHeight = overScrolledMaxHeight;
        if (0 < mOverScrollFooterMaxHeight) {
            mOverscrolledFooterView = footerView;
            ViewUtil.adjustViewWH(this, mOverscrolledFooterView,
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addFooterView(mOverscrolledFooterView);
        }
    }

    public void showOverScrollFooterView(boolean isShow) {
        ViewUtil.adjustViewH(mOverscrolledFooterView, isShow ? mOverScrollFooterMaxHeight : 0);
    }


    public void lockOverscrollHeader(boolean lock) {
        mLockOverscrollHeader = lock;
    }

    public void lockOverscrollFooter(boolean lock) {
        mLockOverscrollFooter = lock;
    }

    private void onOverScrolled(int differIndistance) {
        // The magnitude only matters because the current direction, not the sign, selects header
        // or footer.
        differIndistance = Math.abs(differIndistance);
        // The header grows only while the finger moves down. Example: header 20 px, max 100, slip
        // 30 → 15 → 35 px, then capped at 100.
        if (!mLockOverscrollHeader && 0 < mOverScrollHeaderMaxHeight
                && null != mOverscrolledHeaderView
                && ScrollDirection.SCROLL_TO_TOP == getScrollDirection()) {
            int headerViewHeight = ViewUtil
                    .getViewH(mOverscrolledHeaderView);
            if (headerViewHeight < mOverScrollHeaderMaxHeight) {
                int currentHeaderHeight = Math.min(differIndistance + headerViewHeight,
                        mOverScrollHeaderMaxHeight);
                ViewUtil.adjustViewH(mOverscrolledHeaderView,
                        currentHeaderHeight);
                if (null != mAdapterViewStateListener) {
                    mAdapterViewStateListener.onOverScrolled(true,
                            currentHeaderHeight);
                }
            }
        } else if (!mLockOverscrollFooter && 0 < mOverScrollFooterMaxHeight
                && null != mOverscrolledFooterView
                && ScrollDirection.SCROLL_TO_BOTTOM == getScrollDirection()) {
            int footerViewHeight = ViewUtil
                    .getViewH(mOverscrolledFooterView);
            if (footerViewHeight < mOverScrollFooterMaxHeight) {
                int currentFooterHeight = Math.min(differIndistance + footerViewHeight,
                        mOverScrollFooterMaxHeight);
                ViewUtil.adjustViewH(mOverscrolledFooterView,
                        currentFooterHeight);
                if (null != mAdapterViewStateListener) {
                    mAdapterViewStateListener.onOverScrolled(false,
                            currentFooterHeight);
                }
            }
        }
    }

    private void onScrollStopped() {
        // Three states: null means nothing was reset, so no callback; true means the header was
        // reset; false means the footer.
        Boolean isTopScrollStopped = null;
        if (0 < mOverScrollHeaderMaxHeight
                && 0 < ViewUtil.getViewH(mOverscrolledHeaderView)) {
            // 重置header高度
            isTopScrollStopped = true;
            ViewUtil.adjustViewH(mOverscrolledHeaderView, 0);
        } else if (0 < mOverScrollFooterMaxHeight
                && 0 < ViewUtil.getViewH(mOverscrolledFooterView)) {
            // 重置Footer高度
            isTopScrollStopped = false;
            ViewUtil.adjustViewH(mOverscrolledFooterView, 0);
        }
        if (null != isTopScrollStopped && null != mAdapterViewStateListener) {
            mAdapterViewStateListener.onOverScrolled(
                    isTopScrollStopped, 0);
        }
    }

    public boolean hasInflated() {
        return mHasInflated;
    }


    public void setWaterMask(CharSequence mark, boolean isScrollEnable) {
        // The helper is created only for a non-empty mark; once it exists, later marks, including
        // empty ones, are passed to it.
        if (!TextUtils.isEmpty(mark) && null == mWaterMaskHelper) {
            mWaterMaskHelper = new SimpleWaterMaskHelper();
        }
        if (null != mWaterMaskHelper) {
            mWaterMaskHelper.setTextWatermask(mark);
            mWaterMaskHelper.setScrollEnabled(isScrollEnable);
            // Redraws so the new mark shows without waiting for a scroll.
            this.invalidate();
        }
    }

    public void setWaterMask(CharSequence mark) {
        setWaterMask(mark, true);
    }

    private void drawWaterMask(Canvas canvas) {
        if (null != mWaterMaskHelper) {
            // 记录最新的宽高值
            mWaterMaskHelper.updateDrawSize(this.getMeasuredWidth(), this.getMeasuredHeight());
            // 由Canvas指定水印绘制区域
            mWaterMaskHelper.drawWaterMask(canvas, 0, getTotalScrollDistance());
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        try {
            if (null != mPerformItemClickListener) {
                // The listener can veto a click by returning false; true lets the framework handle
                // it normally.
                if (!mPerformItemClickListener.onPerformItemClick(view,
                        position, id)) {
                    return false;
                }
            }
            return super.performItemClick(view, position, id);
        } catch (Exception e) {
            Log.w(TAG, "performItemClick e: ", e);
            return false;
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Uses half the last finger movement, rounded, so the placeholder grows at half the drag
        // speed. Example: a slip of 31 becomes 16 (15.5 rounded).
        onOverScrolled(Math.round(mLastSlipDistance / 2));

        if (null != mOnOverScrolledListener) {
            mOnOverScrolledListener.onOverScrolled(scrollX, scrollY, clampedX,
                    clampedY);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Log.v(TAG, "onSizeChanged", w, h, oldw, oldh);
        // Zero-area sizes and every call after inflation is settled are ignored.
        if (mHasInflated || 0 >= (w * h)) {
            return;
        }

        if (null == mAdapterViewStateListener) {
            mHasInflated = true;
        } else {
            // While the listener still reports inflating, the flag stays false and the check
            // repeats on the next size change.
            if (!mAdapterViewStateListener.isAdapterViewInflating(w, h)) {
                mHasInflated = true;
                mAdapterViewStateListener.onAdapterViewInflated();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(mOnListViewDispatchTouchEventListener != null && mOnListViewDispatchTouchEventListener.onListViewInterceptTouchEvent(ev)){
            return true;
        }
        // getDownTime is the time of the gesture's ACTION_DOWN, so it stays the same for every
        // event of one gesture.
        mLastTouchDownTime = ev.getDownTime();
        // mLastTouchEventY starts at -1 and is never reset afterward, so the first event of a
        // later gesture is compared with the last Y of the one before it.
        if (0 <= mLastTouchEventY) {
            if (ev.getY() > mLastTouchEventY) {
                mScrollDirection = ScrollDirection.SCROLL_TO_TOP;
            } else if(ev.getY() < mLastTouchEventY) {
                mScrollDirection = ScrollDirection.SCROLL_TO_BOTTOM;
            }
            // Example: Y from 200 to 230 gives +30 and SCROLL_TO_TOP. An equal Y keeps the old
            // direction but sets the slip to 0.
            mLastSlipDistance = ev.getY() - mLastTouchEventY;
        } else {
            mScrollDirection = ScrollDirection.SCROLL_DIRECTION_NONE;
        }
        mLastTouchEventY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if((mOnListViewInterceptTouchEventListener != null && mOnListViewInterceptTouchEventListener.onListViewInterceptTouchEvent(ev)
                || super.onInterceptTouchEvent(ev))){
            return true;
        }
        return false;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The watermark is drawn after the list's own onDraw but before the framework draws the
        // children, so item views paint over it.
        super.onDraw(canvas);
        drawWaterMask(canvas);
    }

}
