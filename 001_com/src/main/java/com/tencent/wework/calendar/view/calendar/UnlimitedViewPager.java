/*
 * Lays out an endless strip of pages along one axis, vertical or horizontal, by scrolling the
 * group itself and creating, pooling and placing child views so that only pages near the visible
 * area exist. Subclasses supply page views through getView and page geometry through the abstract
 * screen methods. mFirstItemPosition and mLastItemPosition hold the position of the first child
 * and one past the last child. A drag moves content with scrollBy, and on release a Scroller
 * animation settles on a whole page. Each scroll change outside resetScroll runs onScrollChanged,
 * which adds new pages, detaches and pools pages outside mRect, and recomputes mCurrentScreen; a
 * change in page height is summed and passed to the PageAnimationListener once no drag is active.
 */
package com.tencent.wework.calendar.view.calendar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Subclasses must set mNumColumns and mNumRows to nonzero values before the first measure or
 * layout, because both are divisors there. They should also call setRectSize, because mRect starts
 * empty and bounds how far pages are filled and kept.
 */
public abstract class UnlimitedViewPager extends ViewGroup {

    private static final String TAG = "ScrollableGridLayout";

    // 竖直方向
    public static final int VERTICAL = 1;
    // 水平方向
    public static final int HORIZONTAL = 2;

    // 布局基于前面 = 0
    private static final int LAYOUT_MODE_BELOW = 0;
    // 布局基于后面 = 1
    private static final int LAYOUT_MODE_ABOVE = 1;

    // view滚动帮助类
    protected Scroller mScroller;
    /**
     * Obtained on the first touch event of a gesture and recycled at each touch end, so it only
     * holds the current gesture's movements.
     */
    private VelocityTracker mVelocityTracker;
    // touch事件的间隔的最小范围
    private int mTouchSlop;
    // 手势滑动的最小和最大速率
    private float mMaxVelocity;
    private float mMiniVelocity;
    // 每个显示窗口(grid view)中的单元格的宽度和高度
    private int mGridCellHeight;
    private int mGridCellWidth;

    // 显示布局的方向
    private int mOrientation = VERTICAL;

    // 滚动的时间（动画时间）
    private int mScrollDuration = 600;
    // 当前正在显示的屏幕
    public int mCurrentScreen = 0;
    // 当touch down事件发生时的显示窗口
    protected int mTouchDownScreen = 0;
    // 最后移动的x,y坐标
    private float mLastMotionX;
    private float mLastMotionY;
    // 初始化的移动的位置
    private float mInitMotionX;
    private float mInitMotionY;
    // 是否正在拖拽
    private boolean mIsDragging = false;
    // 缓存池
    private ArrayList<View> mCachePool;
    // 显示区域的大小
    protected Rect mRect = new Rect();

    // 当前是否处于动画中
    private boolean mIsInScrolling = false;
    // 是否处于rest scroll过程中
    private boolean mIsInRestScroll = false;

    /**
     * The view's width divided by columns and its height divided by rows give the cell sizes set
     * in onMeasure and onLayout.
     */
    protected int mNumColumns;

    protected int mNumRows;

    /**
     * Position passed to getView for child 0. It drops when a page is added before the first child
     * and rises when the first child is detached, so it can go negative.
     */
    public int mFirstItemPosition;

    /**
     * One past the position of the last child: fillListEnd asks getView for this value and then
     * increments it.
     */
    protected int mLastItemPosition;

    /**
     * Pending height change of the current page. It is created on the first page change with a
     * nonzero difference, summed into by later changes, and cleared by performNotifyAnimation
     * after it runs.
     */
    private PerformNotifyAnimation mPerformNotifyAnimation;

    private PageAnimationListener mPageAnimationListener;

    public UnlimitedViewPager(Context context) {
        this(context, null);
    }

    /**
     * initScroller is protected and may be overridden; only a null return leaves mScroller null,
     * and onTouchEvent then ignores touches.
     */
    public UnlimitedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        mScroller = initScroller(context);
    }

    protected void initViews(Context context) {

        // reset current screen
        mCurrentScreen = 0;

        // touch config
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Slop and fling limits come from the device configuration, scaled for screen density.
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaxVelocity = configuration.getScaledMaximumFlingVelocity();
        mMiniVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    protected Scroller initScroller(Context context) {

        return new Scroller(context);
    }

    // 获取mVelocityTracker
    private void acquireVelocityTracker(MotionEvent event) {

        // The tracker is created lazily and then fed every event of the gesture, including the
        // down event.
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    // 释放资源
    private void releaseVelocityTracker() {

        // Recycling returns the tracker to the platform pool; the field is nulled so the next
        // gesture obtains a new one.
        if (null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public void setOrientation(int orientation) {

        // reset is abstract, so the subclass rebuilds its pages for the new axis.
        mOrientation = orientation;

        // 重置
        reset();
    }

    /**
     * change the scroll duration
     * 
     * @param duration
     */
    public void setScrollDuration(int duration) {

        mScrollDuration = duration;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Masking strips the pointer index bits, so multi-touch variants compare equal to the base
        // actions.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        // Once a drag has started, later moves are taken from children at once without checking
        // the slop again.
        if (action == MotionEvent.ACTION_MOVE && mIsDragging) {
            return true;
        }

        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitMotionX = x;
                mInitMotionY = y;
                mIsDragging = false;
                // Flings are counted from the screen shown at touch down, not from wherever the
                // drag has moved.
                mTouchDownScreen = mCurrentScreen;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                startDragging(x, y);
                break;
            }
        }

        // True only after the movement passed the touch slop; from then on the gesture goes to
        // onTouchEvent instead of the children.
        return mIsDragging;
    }

    /**
     * Switches to dragging once the distance along the scroll axis passes the slop. It then moves
     * the start point by the slop toward the finger, so the drag does not jump. Example: slop 8,
     * start y 100, finger at 115 gives dy 15, the start becomes 108, and the first scroll moves 7
     * pixels.
     */
    private void startDragging(float x, float y) {

        float dy = mOrientation == VERTICAL ? y - mInitMotionY : x - mInitMotionX;

        final float xDiff = Math.abs(dy);

        if (xDiff > mTouchSlop && !mIsDragging) {

            mIsDragging = true;

            if (mOrientation == VERTICAL) {
                mInitMotionY += mTouchSlop * (dy / Math.abs(dy));
                mLastMotionY = mInitMotionY;
            } else {
                mInitMotionX += mTouchSlop * (dy / Math.abs(dy));
                mLastMotionX = mInitMotionX;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A null Scroller means no paging is possible, so the touch is declined.
        if (mScroller == null) {
            return false;
        }

        acquireVelocityTracker(event);

        final float x = event.getX();
        final float y = event.getY();

        // posY is the finger position along the scroll axis, compared below with the gesture
        // start.
        float posY = mOrientation == HORIZONTAL ? x : y;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                mInitMotionX = x;
                mInitMotionY = y;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mIsDragging = false;
                mTouchDownScreen = mCurrentScreen;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    mIsDragging = false;

                    final VelocityTracker velocityTracker = mVelocityTracker;
                    // The unit of 1000 gives pixels per second, capped at the system maximum fling
                    // speed.
                    velocityTracker.computeCurrentVelocity(1000, mMaxVelocity);

                    float velocity = (mOrientation == HORIZONTAL) ? velocityTracker
                            .getXVelocity() : velocityTracker.getYVelocity();

                    float min = mOrientation == HORIZONTAL ? mInitMotionX : mInitMotionY;

                    // Positive velocity means the finger moves down or right. Example: start 100,
                    // finger at 300, velocity 1500 above the minimum, so the pager goes back one
                    // page from the touch-down screen; the opposite case goes forward one page.
                    if ((velocity > mMiniVelocity) && (min <= posY)) {
                        flingToScreen(mTouchDownScreen - 1);
                    } else if ((velocity < -mMiniVelocity) && (min >= posY)) {
                        flingToScreen(mTouchDownScreen + 1);
                    } else {
                        // A slow release, or one whose direction disagrees with the net movement,
                        // settles on the page computed from the current scroll.
                        flingToScreen(computeScreenIndex());
                    }
                }
                // Runs on every up or cancel, even without a drag, so a pending height notice is
                // delivered and the tracker released.
                doOnTouchEnd();
                break;

            case MotionEvent.ACTION_MOVE: {

                startDragging(x, y);

                if (mIsDragging) {

                    // Scrolling by the negative of the finger delta keeps content under the
                    // finger: a move of 20 pixels down lowers scrollY by 20.
                    scrollBy(-(mOrientation == VERTICAL ? 0 : (int) (x - mLastMotionX)),
                            -(mOrientation == VERTICAL ? (int) (y - mLastMotionY) : 0));
                    mLastMotionY = y;
                    mLastMotionX = x;
                }

                break;
            }
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    protected void doOnTouchEnd() {
        performNotifyAnimation();
        releaseVelocityTracker();
    }

    /**
     * 滚动到指定位置
     * 
     * @param screen
     */
    protected void flingToScreen(int screen) {

        // Distance from the current scroll to the target page start. Example: page start 800 and
        // scroll 650 give 150, animated over mScrollDuration milliseconds.
        int delta = getScreenStartByIndex(screen) - getScroll();
        mScroller.startScroll(getScrollX(), getScrollY(), mOrientation == HORIZONTAL ? delta : 0,
                mOrientation == HORIZONTAL ? 0 : delta, mScrollDuration);
        // Lets computeScroll call onScrollFinish once when this animation ends.
        mIsInScrolling = true;
        // Invalidating starts the draw cycle that calls computeScroll each frame.
        invalidate();
    }

    protected void onScrollFinish() {
    }

    @Override
    public void computeScroll() {

        if (mScroller != null) {
            // While the animation runs, each scrollTo fires onScrollChanged, which fills and
            // removes pages frame by frame.
            if (mScroller.computeScrollOffset()) {
                final int y = mScroller.getCurrY();
                scrollTo(mScroller.getCurrX(), y);
                invalidate();
            } else if (mIsInScrolling) {
                mIsInScrolling = false;
                onScrollFinish();
            }
        }
    }

    public void setGridCellWidth(int gridCellWidth) {

        mGridCellWidth = gridCellWidth;
    }

    public void setGridCellHeight(int gridCellHeight) {

        // Subclasses hear only about real height changes, not every measure pass.
        if (mGridCellHeight != gridCellHeight) {
            mGridCellHeight = gridCellHeight;
            onGridCellHeightChange(mGridCellHeight);
        }
    }

    protected void onGridCellHeightChange(int gridCellHeight) {
    }

    public int getGridCellHeight() {

        return mGridCellHeight;
    }

    public int getGridCellWidth() {

        return mGridCellWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int gridHeight = MeasureSpec.getSize(heightMeasureSpec);

        setGridCellWidth(MeasureSpec.getSize(widthMeasureSpec) / mNumColumns);
        setGridCellHeight(gridHeight / mNumRows);

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null && child.getLayoutParams() != null
                    && child.getVisibility() != View.GONE) {
                // Children get the incoming width spec and at most the full height, so a page can
                // be shorter than the group.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(gridHeight,
                        MeasureSpec.AT_MOST));
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);
        // resetScroll sets this flag, so a jump made there skips filling, removal and screen
        // tracking.
        if (mIsInRestScroll) {
            return;
        }
        // New pages are added before pages out of range are removed, each judged against the new
        // scroll.
        fillList();
        removeOutRectViews();

        // change the current screen index
        int screen = mCurrentScreen;
        mCurrentScreen = computeScreenIndex();

        if (mCurrentScreen != screen) {
            onScreenChanged(mCurrentScreen, screen);

            // Height difference between the new and old page. Example: old 400 and new 500 give
            // 100.
            int deltaY = getScreenHeightByIndex(mCurrentScreen)
                    - getScreenHeightByIndex(screen);
            if (deltaY != 0) {
                if (null == mPerformNotifyAnimation) {
                    mPerformNotifyAnimation = new PerformNotifyAnimation(deltaY);
                    // During a drag the notice waits for doOnTouchEnd; otherwise it is sent at
                    // once, and later changes add to any that is still pending.
                    if (!isDragging()) {
                        performNotifyAnimation();
                    }
                } else {
                    mPerformNotifyAnimation.addDeltaY(deltaY);
                }
            }
        }
    }

    /**
     * compute the index of the screen showing at specified position
     */
    protected int computeScreenIndex() {

        // Scroll 0 maps to screen 0 without asking the subclass.
        if (getScroll() == 0) {
            return 0;
        }

        int firstScreenIndex = getFirstVisibleScreenIndex();
        int firstScreenStartIndex = getScreenStartByIndex(firstScreenIndex);
        int screenSize = mOrientation == VERTICAL ? getScreenHeightByIndex(firstScreenIndex)
                : getWidth();
        // Counts half-page steps past the first visible page start. Example: page start 1200,
        // height 400, scroll 1450 gives 250 / 200 = 1, so the screen is the first visible one plus
        // 1; scroll 1350 gives 0.
        int index = (int) ((getScroll() - firstScreenStartIndex) / (screenSize / 2f));

        return firstScreenIndex + index;
    }

    protected int getScroll() {

        return mOrientation == HORIZONTAL ? getScrollX() : getScrollY();
    }

    public abstract int getFirstVisibleScreenIndex();

    public abstract int getScreenStartByIndex(int screen);

    public abstract int getScreenHeightByIndex(int screen);

    protected abstract void onScreenChanged(int newScreen, int oldScreen);

    public GridView getCurrentView() {
        // Child index equals screen minus mFirstItemPosition, because children hold consecutive
        // positions starting there.
        return (GridView) getChildAt(mCurrentScreen - mFirstItemPosition);
    }

    /**
     * reset to the origin state
     */
    protected abstract void reset();

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // The first layout, a size change or an empty group recomputes cell sizes and, when there
        // are no children, fills pages on both sides of the current scroll.
        if (changed || getChildCount() == 0) {

            setGridCellWidth(getWidth() / mNumColumns);
            setGridCellHeight(getHeight() / mNumRows);

            if (getChildCount() == 0) {
                fillListEnd(getScroll());
                fillListStart(getScroll());
            }

            onInitLayout(changed, l, t, r, b);
        } else {

            final int childCount = getChildCount();

            int index = mFirstItemPosition;

            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // Children that do not implement DirtyAble are always treated as dirty and
                // measured again.
                boolean isDirty = child instanceof DirtyAble ? child.isDirty()
                        : true;
                // Each child is bound again to its position through getView, and the returned view
                // keeps its current bounds, so pages do not move.
                View view = getView(index + i, getChildAt(i));
                if (view.getVisibility() != View.GONE) {
                    if (isDirty) {
                        // The width is exactly the group's width and the height is unspecified, so
                        // the page takes its natural height.
                        view.measure(
                                MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                                MeasureSpec.UNSPECIFIED);
                    }
                    view.layout(view.getLeft(), view.getTop(), view.getRight(),
                            view.getBottom());
                }
            }
        }
    }

    /**
     * 当容器设置好尺寸信息以后的操作
     * 
     * @param changed
     * 
     * @param l
     *            左
     * @param t
     *            上
     * @param r
     *            右
     * @param b
     *            下
     */
    protected abstract void onInitLayout(boolean changed, int l, int t, int r, int b);

    protected abstract View getView(int index, View view);

    /**
     * 滚动到指定屏幕，但不动画和滚动
     *
     * @param screen
     */
    public void resetScroll(int screen) {

        // The flag makes onScrollChanged return early, so these calls neither refill nor remove
        // children nor change mCurrentScreen.
        mIsInRestScroll = true;

        // The target page start becomes the scroll offset on the active axis, and the other axis
        // is set to 0.
        int delta = getScreenStartByIndex(screen);

        if (mOrientation == HORIZONTAL) {
            setScrollX(delta);
            setScrollY(0);
        } else {
            setScrollX(0);
            setScrollY(delta);
        }

        mIsInRestScroll = false;
    }

    /**
     * fills the list
     */
    private void fillList() {

        final int childCount = getChildCount();

        if (childCount > 0) {

            // Filling continues from the end edge of the last child and the start edge of the
            // first child.
            View view = getChildAt(childCount - 1);
            fillListEnd(mOrientation == VERTICAL ? view.getBottom() : view.getRight());

            view = getChildAt(0);
            fillListStart(mOrientation == VERTICAL ? view.getTop() : view.getLeft());
        }
    }

    private void fillListStart(int end) {

        int screenTop = end;

        // Adds pages before the first one until its start reaches scroll plus the rect start.
        // Example: height 400 gives rect start -133; at scroll 0 with first top 0, one page is
        // laid at -400..0 and the loop stops.
        while (screenTop > getScroll() + getRectStart()) {
            mFirstItemPosition--;
            // The pool may be empty, in which case getView receives null and must create the view.
            View child = getView(mFirstItemPosition, getCachedView());
            addAndMeasureChild(child, LAYOUT_MODE_ABOVE);
            int childHeight = child.getMeasuredHeight();

            if (mOrientation == VERTICAL) {
                child.layout(0, screenTop - childHeight, getWidth(), screenTop);
                screenTop -= childHeight;
            } else {
                // Horizontal pages are each the group's full width, whatever their measured width.
                child.layout(screenTop - getWidth(), 0, screenTop, childHeight);
                screenTop -= getWidth();
            }
            onChildAdd(child);
        }
    }

    private void fillListEnd(int start) {

        int screenTop = start;

        // Example: rect end 533 at scroll 0 adds pages at 0..400 and 400..800, then stops since
        // 800 is past 533.
        while (screenTop < getScroll() + getRectEnd()) {

            // The position is read before the increment, so mLastItemPosition stays one past the
            // last child.
            View child = getView(mLastItemPosition, getCachedView());

            mLastItemPosition++;

            addAndMeasureChild(child, LAYOUT_MODE_BELOW);

            if (mOrientation == VERTICAL) {
                child.layout(0, screenTop, getWidth(),
                        screenTop + child.getMeasuredHeight());
                screenTop += child.getMeasuredHeight();
            } else {
                child.layout(screenTop, 0, screenTop + getWidth(),
                        child.getMeasuredHeight());
                screenTop += getWidth();
            }
            onChildAdd(child);
        }
    }

    protected abstract void onChildAdd(View child);

    protected int getRectEnd() {

        return mOrientation == HORIZONTAL ? mRect.right : mRect.bottom;
    }

    protected int getRectStart() {

        return mOrientation == HORIZONTAL ? mRect.left : mRect.top;
    }

    protected int getViewEnd(View view) {

        return mOrientation == HORIZONTAL ? view.getRight() : view.getBottom();
    }

    protected int getViewStart(View view) {

        return mOrientation == HORIZONTAL ? view.getLeft() : view.getTop();
    }

    protected void setRectSize(int width, int height) {

        // extend the rect by a third on both sides along the orientation
        if (mOrientation == HORIZONTAL) {
            // Example: width 900 gives a rect from -300 to 1200, so pages up to a third of a
            // screen off either edge stay attached.
            mRect.set(-width / 3, 0, width + width / 3, height);
        } else {
            mRect.set(0, -height / 3, width, height + height / 3);
        }
    }

    /**
     * check if the scroll is in the view
     * 
     * @param child
     * @return
     */
    protected boolean containScroll(View child) {
        int start = getViewStart(child);
        int end = getViewEnd(child);
        int scroll = getScroll();

        // Half-open range: a scroll equal to the child's end belongs to the next child.
        return start <= scroll && scroll < end;
    }

    /**
     * add child and measure
     * 
     * @param child
     * @param layoutMode
     */
    private void addAndMeasureChild(View child, int layoutMode) {

        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // Views without params get wrap-content params when added.
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        // Index 0 puts a new page before all children; -1 appends it after all.
        final int index = layoutMode == LAYOUT_MODE_ABOVE ? 0 : -1;

        // The width is forced to the group's width and the height is at most the group's height.
        final int widthMeasureSpec = MeasureSpec.EXACTLY | getWidth();
        final int heightMeasureSpec = MeasureSpec.makeMeasureSpec(getHeight(),
                MeasureSpec.AT_MOST);

        child.measure(widthMeasureSpec, heightMeasureSpec);
        // Adding inside layout with preventRequestLayout true skips another layout pass; the
        // caller lays the child out right after.
        addViewInLayout(child, index, params, true);
    }

    /**
     * get the layout orientation
     * 
     * @return
     */
    public int getOrientation() {

        return mOrientation;
    }

    /**
     * remove out of rect views
     */
    private void removeOutRectViews() {

        int count = getChildCount();
        View child = getChildAt(0);

        // Detaches leading pages whose end lies before scroll plus the rect start, moving the
        // first position forward for each one.
        while (child != null && getViewEnd(child) < getScroll() + getRectStart()) {

            // Detaching unlinks the child without a layout request, and the view goes to the pool
            // for reuse by the fill methods.
            detachViewFromParent(0);
            count--;
            recycle(child);
            mFirstItemPosition++;

            if (count > 1) {
                child = getChildAt(0);
            } else {
                child = null;
            }
        }

        child = getChildAt(count - 1);

        // Detaches trailing pages whose start lies past scroll plus the rect end, pulling the last
        // position back for each one.
        while (child != null && getViewStart(child) > getScroll() + getRectEnd()) {
            detachViewFromParent(count - 1);
            count--;
            recycle(child);
            mLastItemPosition--;

            if (count > 1) {
                child = getChildAt(count - 1);
            } else {
                child = null;
            }
        }
    }

    public boolean isDragging() {

        return mIsDragging;
    }

    /**
     * 回收view
     * 
     * @param view
     */
    public void recycle(View view) {

        // The pool is created on first use with room for four views and grows as needed.
        if (null == mCachePool) {
            mCachePool = new ArrayList<View>(4);
        }
        mCachePool.add(view);
    }

    /**
     * 获取可以用的缓存view
     * 
     * @return
     */
    private View getCachedView() {

        if (mCachePool == null || mCachePool.size() == 0) {
            return null;
        } else {
            // Views come out in the order they were pooled; null tells getView to create one.
            return mCachePool.remove(0);
        }
    }

    /**
     * 获得第一个列表项的角标
     * 
     * @return
     */
    public int getFirstItemPosition() {

        return mFirstItemPosition;
    }

    public void setPageAnimationListener(PageAnimationListener pageAnimationListener) {
        this.mPageAnimationListener = pageAnimationListener;
    }

    private void performNotifyAnimation() {
        if (null != mPerformNotifyAnimation) {
            mPerformNotifyAnimation.run();
            mPerformNotifyAnimation = null;
        }
    }

    class PerformNotifyAnimation implements Runnable {
        private int mDeltaY;

        public PerformNotifyAnimation(int deltaY) {
            this.mDeltaY = deltaY;
        }

        public void addDeltaY(int deltaY) {
            this.mDeltaY += deltaY;
        }

        @Override
        public void run() {
            // A summed change of zero, such as +100 then -100, sends no notice.
            if (null != mPageAnimationListener && mDeltaY != 0) {
                mPageAnimationListener.notifyAnimation(mDeltaY);
            }
        }
    }

    public interface PageAnimationListener {
        public void notifyAnimation(int deltaY);
    }

    public void setCacheDirty() {
        if (mCachePool != null) {
            // Pooled views that implement DirtyAble are marked dirty; others are dropped from the
            // pool so getCachedView never returns them. Decrementing i after a removal keeps the
            // next view from being skipped.
            for (int i = 0; i < mCachePool.size(); i++) {
                View view = mCachePool.get(i);
                if (view instanceof DirtyAble) {
                    ((DirtyAble) view).setDirty();
                } else {
                    mCachePool.remove(view);
                    i--;
                }
            }
        }
    }
}
