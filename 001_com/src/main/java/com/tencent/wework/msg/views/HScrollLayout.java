/*
 * Paged horizontal container in which each child is one page, laid out side by side, and the
 * scroll offset is page index times view width. onInterceptTouchEvent claims a horizontal drag
 * once it passes the touch slop. onTouchEvent then follows the finger with scrollBy and, on
 * release, snaps to an adjacent page for a fast fling or to the nearest page otherwise. The
 * Scroller animates the snap, stepped from computeScroll. The listener receives onPageChanging
 * before each move and onPageChanged as mCurScreen is updated. With cycle effect, touching the
 * first or last page jumps to an inner page without animation.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.tencent.wework.common.utils.WwLog;

public class HScrollLayout extends ViewGroup {
	public static final String TAG = "ScrollLayout";

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	/**
	 * Set to SCROLLING in onInterceptTouchEvent once the drag passes the slop or a fling is still
	 * running. While it is not REST, MOVE events are taken from the children at once.
	 */
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop;
	private float mLastMotionX;
	private IPageChangeListener mPageChangeListener;

	private int mCurScreen;
	private boolean mCycleEffect = false;

	/**
	 * Snap duration in ms is the distance in px times this factor; for example, 540 px at factor 2
	 * takes 1080 ms.
	 */
	private float mScrollTimeFactor = 2;
	/**
	 * Fling threshold in px per second, matching computeCurrentVelocity(1000) in onTouchEvent.
	 */
	private int mSnapVelocity = 500;
	private boolean mIsScrollLocked = false;
	/**
	 * Set in onLayout to the left edge of the last laid-out child. On the last page, drags that
	 * would scroll to this offset or beyond are refused.
	 */
	private int mScrollRightBorder = 0;

	public void setScrollTimeFactor(float factor) {
		mScrollTimeFactor = factor;
	}

	public int getCurrentScreen() {
		return mCurScreen;
	}

	public void setSnapVelocity(int velocity) {
		this.mSnapVelocity = velocity;
	}

	public void setPageChangeListener(IPageChangeListener listener) {
		mPageChangeListener = listener;
	}

	public void setLockScroll(boolean lockScroll) {
		WwLog.v(TAG, "setLockScroll", lockScroll);
		mIsScrollLocked = lockScroll;
	}

	public HScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init(context);
	}

	public HScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int childCount = getChildCount();

		try {
			for (int i = 0; i < childCount; i++) {
				final View childView = getChildAt(i);
				if (childView != null && childView.getVisibility() != View.GONE) {
					final int childWidth = childView.getMeasuredWidth();
					childView.forceLayout();
					// Children sit one after another from x 0, each at its measured size and with
					// its top at 0.
					childView.layout(childLeft, 0, childLeft + childWidth,
							childView.getMeasuredHeight());
					mScrollRightBorder = childLeft;
					childLeft += childWidth;
				}
			}
		} catch (NullPointerException e) {
			WwLog.w(TAG, " onLayout " + e.getMessage());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				// Every child gets this view's own specs, so with an exact width each page is as
				// wide as the layout.
				getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
			}
		} catch (Exception e) {
			WwLog.w(TAG, " onMeasure ", e);
		}

		// Re-applies the current page offset after every measure, so the page stays aligned when
		// the width changes; for example, width 1080 on page 2 gives scrollX 2160.
		scrollTo(mCurScreen * width, 0);
	}

	private void snapToDestination(int velocity) {
		final int screenWidth = getWidth();
		// Rounds to the nearest page: with width 1000, scrollX 1400 gives (1400+500)/1000 = 1,
		// while 1600 gives 2.
		final int whichScreen = (getScrollX() + (screenWidth / 2))
				/ screenWidth;

		snapToScreen(whichScreen, velocity);
	}

	private void snapToScreen(int whichScreen, int velocity) {
		// Clamps to 0..childCount-1; with no children the min gives -1 and the max lifts it to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

		// Already aligned on the target page means no animation and no listener calls.
		if (getScrollX() != (whichScreen * getWidth())) {
			onScreenChanging(whichScreen);

			final int delta = whichScreen * getWidth() - getScrollX();

			mScroller
					.startScroll(getScrollX(), 0, delta, 0,
							(int) (Math.abs(delta) * mScrollTimeFactor));
			invalidate();

			// Runs right after the animation starts, so onPageChanged fires before the scroll
			// finishes.
			changeScreen(whichScreen);// 页改变
		}
	}

	/**
	 * Jumps without animation, stopping any running snap, and still fires both listener callbacks.
	 */
	public void setToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		onScreenChanging(whichScreen);
		scrollTo(whichScreen * getWidth(), 0);
		changeScreen(whichScreen);
	}

	private void changeScreen(int whichScreen) {
		// The listener sees the old index, because mCurScreen is updated only after it is called.
		if (mCurScreen == whichScreen) {
			return;
		}

		if (mPageChangeListener != null) {
			mPageChangeListener.onPageChanged(mCurScreen, whichScreen);
		}

		mCurScreen = whichScreen;
	}

	private void onScreenChanging(int whichScreen) {
		if (mCurScreen == whichScreen) {
			return;
		}

		if (mPageChangeListener != null) {
			mPageChangeListener.onPageChanging(mCurScreen, whichScreen);
		}
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's current position and requests another frame until the
		// animation ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		WwLog.v(TAG, "onTouchEvent", event);

		// A locked layout falls back to plain View handling, so no paging happens.
		if (mIsScrollLocked) {
			return super.onTouchEvent(event);
		}

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}

			mLastMotionX = x;
			break;

		case MotionEvent.ACTION_MOVE:
			// A positive delta means the finger moved left and the content scrolls right; for
			// example, last x 300 and new x 280 give +20.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			// A move past the left edge on page 0, or past mScrollRightBorder on the last page, is
			// dropped whole rather than clamped.
			if (!isLessThanLeftBorder(deltaX)
					&& !isLargerThanRightBorder(deltaX)) {
				scrollBy(deltaX, 0);
			}
			break;

		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = mVelocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();

			// A positive velocity is a rightward fling and goes back a page; for example, 800 px/s
			// on page 2 with threshold 500 snaps to page 1.
			if (velocityX > mSnapVelocity && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1, velocityX);
			} else if (velocityX < -mSnapVelocity
					&& mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1, velocityX);
			} else {
				// A slow release, or a fling with no page in its direction, settles on the nearest
				// page.
				snapToDestination(velocityX);
			}

			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}

			mTouchState = TOUCH_STATE_REST;
			break;

		case MotionEvent.ACTION_CANCEL:
			snapToDestination(0);
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		// Always consumes the event so the rest of the gesture keeps arriving here.
		return true;
	}

	private boolean isLargerThanRightBorder(int deltaX) {
		if (mCurScreen == getChildCount() - 1 && deltaX > 0
				&& scrollXAfterScroll(deltaX) >= mScrollRightBorder) {
			return true;
		}

		return false;
	}

	private boolean isLessThanLeftBorder(int deltaX) {
		// Only page 0 checks the left edge: a move is refused when it would take scrollX below 0.
		if (mCurScreen == 0 && deltaX < 0 && scrollXAfterScroll(deltaX) < 0) {
			return true;
		}

		return false;
	}

	private int scrollXAfterScroll(int deltaX) {
		return getScrollX() + deltaX;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mIsScrollLocked) {
			return super.onInterceptTouchEvent(ev);
		}

		final int action = ev.getAction();
		final float x = ev.getX();

		WwLog.d(TAG, "onInterceptTouchEvent-slop:");
		if (action == MotionEvent.ACTION_MOVE
				&& mTouchState != TOUCH_STATE_REST) {
			return true;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!mIsScrollLocked) {
				mLastMotionX = x;
				// A DOWN while a snap is still running counts as scrolling, so the layout keeps
				// the gesture and onTouchEvent's DOWN stops the animation.
				mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
						: TOUCH_STATE_SCROLLING;
				// With 5 children, touching page 0 jumps to page 3 and touching page 4 jumps to
				// page 1. mCurScreen is assigned before setToScreen runs, so the listener gets no
				// callbacks for this jump.
				if(mCycleEffect){
					if(mCurScreen == 0){
						mCurScreen = getChildCount()-2;
						setToScreen(mCurScreen);
					}
					else if(mCurScreen == getChildCount()-1){
						mCurScreen = 1;
						setToScreen(mCurScreen);
					}
				}
			}

			break;

		case MotionEvent.ACTION_MOVE:
			if (!mIsScrollLocked) {
				final int xDistance = (int) Math.abs(mLastMotionX - x);
				// The distance is measured from the DOWN x, which stays fixed while not
				// intercepting, so a slow drag still passes the slop.
				if (xDistance > mTouchSlop) {
					mTouchState = TOUCH_STATE_SCROLLING;
				}
			}

			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			WwLog.v(TAG, "onInterceptTouchEvent", "MotionEvent.ACTION_UP");
			break;
		}

		WwLog.d(TAG, "onInterceptTouchEvent end");
		return mTouchState != TOUCH_STATE_REST;
	}

	public void setCycleEffect(boolean enable) {
		mCycleEffect = enable;
	}

	/**
	 * With cycle effect the first shown page is index 1 rather than 0.
	 */
	public void showFirstPage() {
		if (mCycleEffect) {
			setToScreen(1);
		} else {
			setToScreen(0);
		}
	}

	/**
	 * Sets position and mCurScreen directly without calling the listener, unlike setToScreen.
	 */
	public void initToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}

		scrollTo(whichScreen * getWidth(), 0);
		mCurScreen = whichScreen;
	}

	/**
	 * onPageChanging arrives before the page moves; onPageChanged arrives just before mCurScreen
	 * takes the new value.
	 */
	public interface IPageChangeListener {
		public void onPageChanging(int oldPageNo, int newPageNo);

		public void onPageChanged(int oldPageNo, int newPageNo);
	}
}
