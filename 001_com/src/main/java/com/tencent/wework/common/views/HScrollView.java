/*
 * Hosts children side by side, each as wide as it measured, and by default scrolls so the child at
 * index 1 fills the view; horizontal drags reveal a right-hand operation panel or a left box
 * beyond it. A press calls doTounchDown, which resets gesture flags and, via startScroll, computes
 * the scroll bounds mMinX, mMiddleX, mMaxX and the trigger points. Later onScroll moves the
 * content through scrollDis, clamped by limitScrollX. On release, doTouchUp either animates open
 * to show the operation buttons or snaps back. Scroll position, mCurScreen and mCurrentStatus are
 * shared state, and every status change is reported through the page change listener.
 */
package com.tencent.wework.common.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Scroller;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IHScrollView;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

public class HScrollView extends ViewGroup implements IHScrollView {
	public static final String TAG = "HScrollView";
	
	/**
	 * Density is read lazily in dip2px, so this constant is computed when the class first loads;
	 * at density 2, 162 dp gives 324 px.
	 */
	private static final int LEFT_BOX_WIDTH = dip2px(162);	// 左侧拉出按钮的宽度
	/** 右侧操作框的宽度 **/
	private static final int RIGHT_BOX_WIDTH = WwUtil.getDimen(R.dimen.h_list_right_box_width);
	/** 右侧操作按钮的宽度 **/
	private int RIGHT_OPERATION_BUTTON_WIDTH = WwUtil.getDimen(R.dimen.list_view_item_operation_btn_width);

	/** 中间部分开始位置 ,右侧部分开始出现的位置 */
	protected int mMiddleX = 0;
	
	/** 左侧触发的点   **/
	protected int mTroggleLeftX = 0;
	
	/** 是否出现左侧的触发按钮 **/
	protected boolean isTroggled = false;
	
	/** 右侧触发的点   当滑动到这个位置抬起松手的话 展开面板 **/
	protected int mTroggleRightX = 0;
	
	/** canvas 当前X位置  **/
	int mCurX;

	/** 当前状态: 0 正常, 1 右侧展开, 2 左侧展开 **/
	public final static int STATUS_NORMAL = 0;
	public final static int STATUS_RIGHT= 1;
	public final static int STATUS_LEFT= 2;

	/**
	 * Index of the child currently aligned with the view; 1 is the second child, which sits at
	 * scrollX = width.
	 */
	private int mCurScreen = 1; // 当前是哪一副
	private float mScrollTimeFactor = 2f; // 滚动持续时间比例
	private int mSnapVelocity = 400; // 滚动生效的速度
	private int mFlingVelocity = 6000;	// 松开时能触发右侧的速度

	/** 最大值  实际展开的长度 **/
	private int mMaxX = 0;

	/** 最小值 左侧打开的最大宽度 **/
	private int mMinX = 0;

	/** 滑动距离的缩放比例 **/
	private float mScrollScale = 1;
	
	/** 当前滑动的方向 **/
	private boolean mWillAtRight = false;

	/** 滑动是否开始 **/
	protected boolean mIsScrollBegan = false;
	
	/** 用来控制是否正在点击展开  在点击展开的时候 不允许回复 **/
	protected boolean mIsScrolling = false;

	private int mCurrentStatus = STATUS_NORMAL;	// 当前的状态值 0 表示normal 1表示右侧 2表示左侧
	private boolean mIsLeftBoxDisabled = true; // 不显示左侧的展开按钮
	private boolean mIsHorizontalScrollDisabled = false; // 停用横向滚动

	private IPageChangeListener mPageChangeListener;
	private onTroggleListener mTroggleListener;
	private Scroller mScroller;
	protected Context mContext;

	private ObjectAnimator mAnim;

	private static float sDensity = 0;
	/**
	 * The density is cached after the first call. The 0.5 rounds to nearest for positive values:
	 * 1.5 dp at density 3 gives 4.5 + 0.5 = 5.
	 */
	public static int dip2px( float dpValue) {
		if (sDensity == 0) {
			Resources res = WwUtil.APPLICATION_CONTEXT.getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			sDensity = dm.density;
		}

		return (int) (dpValue * sDensity + 0.5f);
	}

    public void setHorizontalScrollDisabled(boolean horizontalScrollDisabled) {
        mIsHorizontalScrollDisabled = horizontalScrollDisabled;
    }

	public void setRightOperationCount(int count){
		// A count of zero or less still reserves one button width.
		RIGHT_OPERATION_BUTTON_WIDTH = Math.max(1, count) * WwUtil.getDimen(R.dimen.list_view_item_operation_btn_width);
	}

	public void setScrollTimeFactor(float factor) {
		mScrollTimeFactor = factor;
	}

	public int getCurrentScreen() {
		return this.mCurScreen;
	}

	public void setSnapVelocity(int vel) {
		this.mSnapVelocity = vel;
	}

	public HScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mScroller = new Scroller(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed left to right from x = 0, and GONE children take no space, so child
		// i starts at the sum of the earlier visible widths.
		int childLeft = 0;
		final int childCount = this.getChildCount();
		try {
			for (int i = 0; i < childCount; i++) {
				final View childView = this.getChildAt(i);
				if (childView != null && childView.getVisibility() != View.GONE) {
					final int childWidth = childView.getMeasuredWidth();
					childView.forceLayout();
					childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
					childLeft += childWidth;
				}
			}

		} catch (NullPointerException e) {
			// A NullPointerException during layout is logged, and the remaining children are left
			// unplaced.
			WwLog.w(TAG, " onLayout " + e.getMessage());
			return;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children get the parent's own specs, so each may be as wide as this view, which is what
		// lets one child fill the view per screen.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int childHeigh = child.getMeasuredHeight();
			if (childHeigh > height) {
				height = childHeigh;
			}
		}

		// clamp our height
		height += getPaddingTop() + getPaddingBottom();

		// if the height is not exact, use the tallest child's height
		boolean isAutoHeight = (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY);
		// With an EXACTLY height, the dimensions set by super.onMeasure stand; otherwise the
		// height is the spec size or the tallest child, whichever is larger, plus vertical
		// padding.
		if (isAutoHeight) {
			setMeasuredDimension(width, height);
		}
		// Re-aligns the current screen after every measure, since its offset width * mCurScreen
		// changes with the width.
		scrollTo(width * mCurScreen, 0);
	}

	private void snapToDestination(int vel) {
		int screenWidth = getWidth();
		int scrollX = getScrollX();
		// Rounds to the nearest screen: with width 1080 and scrollX 700, (700 + 540) / 1080 = 1.
		int whichScreen = (scrollX + (screenWidth / 2)) / screenWidth;
		snapToScreen(whichScreen, vel);
	}

	private void snapToScreen(int whichScreen, int vel) {
		whichScreen = limitScreen(whichScreen);
		// limitScreen has already forced 1 or 2, so this clamp only matters when there are fewer
		// children.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollX() != (whichScreen * getWidth())) {
			final int delta = whichScreen * getWidth() - getScrollX();
			// Duration is proportional to distance: a 300 px delta with factor 2 runs 600 ms, and
			// computeScroll drives the frames.
			mScroller.startScroll(getScrollX(), 0, delta, 0, (int) (Math.abs(delta) * mScrollTimeFactor));
			invalidate();
			// Called whether or not movement is needed, so onTargetPage always fires.
			changeScreen(whichScreen);
		} else {
			changeScreen(whichScreen);
		}
	}

	public void setToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		scrollTo(whichScreen * getWidth(), 0);
		changeScreen(whichScreen);
	}

	private void changeScreen(int whichScreen) {
		if (null != mPageChangeListener) {
			mPageChangeListener.onTargetPage(this, whichScreen);
		}
		// onTargetPage fires on every call, but status and onPageChange only fire when the screen
		// actually changes.
		if (mCurScreen == whichScreen) {
			return;
		}
		final int lastScreen = mCurScreen;
		mCurScreen = whichScreen;
		// Status is derived from the current scrollX, which during an animated snap is still the
		// starting offset.
		setScreenStatus();
		if (null != mPageChangeListener) {
			mPageChangeListener.onPageChange(lastScreen, mCurScreen);
		}
	}

	private void setScreenStatus(int mCurrentStatus) {
		this.mCurrentStatus = mCurrentStatus;
		WwLog.d(TAG, "doTouchUp#   =  mCurrentStatus: ", mCurrentStatus);
		if (null != mPageChangeListener) {
			mPageChangeListener.onStatusChange(this, mCurrentStatus);
		}
	}

	private void setScreenStatus() {
		int screenX = getWidth();
		int curScrollX = getScrollX();
		// Past one full width means the right panel is showing; below mMinX means the left box is
		// showing.
		if (curScrollX > screenX) {
			mCurrentStatus = STATUS_RIGHT;
		} else if (curScrollX < mMinX) {
			mCurrentStatus = STATUS_LEFT;
		} else {
			mCurrentStatus = STATUS_NORMAL;
		}
		WwLog.d(TAG, "doTouchUp#   =  mCurrentStatus: ", mCurrentStatus, " curScrollX:  ", curScrollX, "  screenX: ", screenX, "  mMinX: ", mMinX);
		setScreenStatus(mCurrentStatus);

	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame applies the Scroller's interpolated offset, and postInvalidate requests
			// the next frame until computeScrollOffset reports done.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Jumps directly to the given page without animation and updates the status.
	 */
	public void initToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		scrollTo(whichScreen * getWidth(), 0);
		// Unlike setToScreen, this bypasses changeScreen, so onTargetPage and onPageChange are not
		// sent, but onStatusChange still is.
		mCurScreen = whichScreen;
		setScreenStatus();
	}

	/**
	 * 开始滚动
	 */
	protected void startScroll() {
		// Bounds are recomputed only from the normal state, so a drag that starts while a panel is
		// open reuses the values from the earlier gesture.
		if (mCurrentStatus == STATUS_NORMAL ) {
			mMiddleX = getWidth();
			mMaxX = mMiddleX + RIGHT_BOX_WIDTH;
			mTroggleRightX = mMiddleX + RIGHT_OPERATION_BUTTON_WIDTH / 2;
			if (mIsLeftBoxDisabled) {
				mMinX = mMiddleX;
				// With the left box disabled, the trigger lies below mMinX, so the left trigger
				// range in scrollDis is empty and never fires.
				mTroggleLeftX = mMinX - 1;
			} else {
				mMinX = mMiddleX - LEFT_BOX_WIDTH;
				// With width 1080 and a 324 px box, mMinX is 756 and the trigger is 1080 - 129 =
				// 951.
				mTroggleLeftX = mMiddleX - LEFT_BOX_WIDTH * 2 / 5;
			}
		} else if (mCurrentStatus == STATUS_RIGHT) { // right 0 只能出来左侧 , 不能在向右走了
			// Marking the scroll as begun skips the small-move filter in onScroll and fixes the
			// direction for a drag that starts open.
			mIsScrollBegan = true;
			mWillAtRight = true;
			mMiddleX = getWidth();
			mMaxX = mMiddleX + RIGHT_BOX_WIDTH;
			mTroggleRightX = mMiddleX + RIGHT_OPERATION_BUTTON_WIDTH / 2;
		} else {
			mIsScrollBegan = true;
			mWillAtRight = false;
		}
	}

	/**
	 * 左侧拉动按钮始终停用, 参数被忽略
	 */
	public void disableLeftBox(boolean left) {
		mIsLeftBoxDisabled = true;
	}

	@Override
	public boolean doTounchDown(MotionEvent event) {
		// Gesture flags must be cleared before startScroll reads mCurrentStatus and sets its own
		// values.
		mWillAtRight = false;
		mIsScrollBegan = false;
		isTroggled = false;
		startScroll();
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		WwLog.d(TAG, "onScroll# distanceX: " + distanceX + ", scrollX: " + getScrollX());
		
		if (mIsHorizontalScrollDisabled) return true;	// 停止横向滚动

		// Before a drag starts, tiny moves are ignored: at density 2 that is between -5 and 0 px,
		// or between 0 and 4 px.
		if (!mIsScrollBegan && ((distanceX > dip2px(-3) && distanceX < 0) || (distanceX < dip2px(2) && distanceX > 0))) {
			WwLog.d(TAG, "onScroll# branch 1");
			return false;
		}

		// A move is applied unless it would push further right at or past mMaxX, or further left
		// at or below mMinX.
		if ((!mIsScrolling) && ((getScrollX() < mMaxX) || !(distanceX > 0)) && ((getScrollX() > mMinX) || !(distanceX < 0))) {
			// Direction is decided once per gesture from the first accepted move; positive
			// distanceX means the panel is pulled open.
			if (!mIsScrollBegan) {
				if (distanceX > 0) { // distanceX > 0 表明向右侧展开的方向滑动
					mWillAtRight = true;
					mScrollScale = 1;
				} else {
					mWillAtRight = false;
					mScrollScale = 1;
				}
			}
			
			distanceX = distanceX * mScrollScale;
			scrollDis((int) (getScrollX() + (distanceX)));
			mIsScrollBegan = true;
			
		} else {
			WwLog.d(TAG, "onScroll# branch 2");
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		WwLog.d(TAG, "onFling# velocityX = " + velocityX);
		// A fast rightward fling while the left trigger is armed cancels it and tells the
		// listener; the gesture is never consumed here.
		if (isTroggled && velocityX > mFlingVelocity) {
			isTroggled = false;
			if (null != mTroggleListener) {
				mTroggleListener.onTroggle(this, false);
			}
		}
		
		return false;
	}

	/**
	 * 拉动部分 就是直接setPosition
	 */
	private void setPosition(int position) {
		// The offset is relative to mCurX, the scrollX captured at release, so the animator's
		// 0..dx range maps to mCurX..mCurX + dx.
		scrollTo(mCurX + position, 0);
	}

	@Override
	public boolean doTouchUp(MotionEvent event, int vel) {
		int curScrollX = getScrollX();
		WwLog.d(TAG, "doTouchUp#   = " + vel, "  mIsScrollBegan: ", mIsScrollBegan , "  scrollX: ", curScrollX);
		if (mIsScrollBegan) {
			mIsScrollBegan = false;
			// A fast release from screen 2 or beyond moves back one screen, with limitScreen
			// keeping the target at 1 or 2.
			if (vel > mSnapVelocity && mCurScreen > 1) { // 速度够快 直接走回去
				WwLog.d(TAG, "doTouchUp#   = snapToScreen");
				snapToScreen(mCurScreen - 1, vel);
			} else if (curScrollX >= mTroggleRightX && curScrollX <= mMaxX) {
				mCurX = getScrollX();

				if (mWillAtRight == true) {	// 向右走
					
					WwLog.d(TAG, "mCurScreen + 1  scrollX: ", curScrollX);
					
					// This reduces to mMiddleX + RIGHT_OPERATION_BUTTON_WIDTH - curScrollX, so
					// only the buttons stay exposed: 1080 + 200 - 1240 = 40.
					int dx = mMaxX - (RIGHT_BOX_WIDTH - RIGHT_OPERATION_BUTTON_WIDTH) - curScrollX;
					if (WwUtil.getSDKVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						WwLog.d(TAG, "2.x delta: ", dx);
						mScroller.startScroll(curScrollX, 0, dx, 0, (int) (Math.abs(dx) * mScrollTimeFactor));
						invalidate();
					} else {
						WwLog.d(TAG, "4.0 delta: ", dx);
						
						try {
							mAnim = ObjectAnimator.ofInt(this, new Property<HScrollView, Integer>(Integer.class, "position") {
								@Override
								public Integer get(HScrollView view) {
									return view.getScrollX() - view.mCurX;
								}

								@Override
								public void set(HScrollView view, Integer value) {
									view.setPosition(value);
								}
							}, 0, dx);
							mAnim.setDuration(1000);
							// API 22 及以上设置回弹插值器
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
								// Overshoot gives a bounce when opening further; when pulling back
								// to the target, the motion simply decelerates.
								mAnim.setInterpolator(dx > 0 ? new OvershootInterpolator(3.5f) : new DecelerateInterpolator(3.5f));
							}
							mAnim.start();
						} catch (Exception e) {
							WwLog.w(TAG, e);
							mScroller.startScroll(curScrollX, 0, dx, 0, (int) (Math.abs(dx) * mScrollTimeFactor));
							invalidate();
						}
					}
					// Status is set at once, before the animation ends, and the method returns
					// without the trigger handling below.
					setScreenStatus(STATUS_RIGHT);
					return false;
				} else {
					WwLog.d(TAG, "mCurScreen");
					snapToScreen(mCurScreen, vel);
				}
			} else {
				if (mWillAtRight == true) {
					int dx = 0;
					// A rightward drag released short of the trigger returns to mMiddleX; when
					// already at or before it, a zero-length scroll is started.
					if (curScrollX > mMiddleX) {
						WwLog.d(TAG, "doTouchUp#   = back scrollX: ", curScrollX);
						dx = mMiddleX - curScrollX;
					}
					mScroller.startScroll(curScrollX, 0, dx, 0, (int) (Math.abs(dx) * mScrollTimeFactor));
					
					invalidate();

					setScreenStatus(STATUS_NORMAL);
					return false;
				} else {
					snapToDestination(vel);
				}
			}

			// A left trigger still armed at release fires doIt after the snap has been started.
			if (isTroggled) {
				isTroggled = false;
				if (null != mTroggleListener) {
					mTroggleListener.doIt(this);
				}
			}
		}
		return false;
	}

	/***
	 * 把距离限定在基本范围类
	 */
	protected int limitScrollX(int x) {
		// Each drag is confined to one side: a rightward drag stays between mMiddleX and mMaxX,
		// and a leftward one between mMinX and mMiddleX.
		if (mWillAtRight) {
			if (x > mMaxX) {
				x = mMaxX;
			} else if (x < mMiddleX) {
				x = mMiddleX;
			}
		} else {
			if (x > mMiddleX) {
				x = mMiddleX;
			} else if (x < mMinX) {
				x = mMinX;
			}
		}
		return x;
	}

	/**
	 * 拖动
	 */
	protected void scrollDis(int dis) {
		int limited = limitScrollX(dis);
		// Entering the band from mMinX up to, but not including, mTroggleLeftX arms the trigger
		// once; moving back toward the middle notifies the listener with false.
		if (!isTroggled && limited >= mMinX && limited < mTroggleLeftX) {
			isTroggled = true;
			
			if (null != mTroggleListener) {
				mTroggleListener.onTroggle(this, true);
			}
		} else if (isTroggled && limited >= mTroggleLeftX && limited <= mMiddleX) {
			if (null != mTroggleListener) {
				mTroggleListener.onTroggle(this, false);
			}
		} else {
			// A target past mMaxX is pinned to mMaxX, even when limitScrollX capped it lower.
			if (dis > mMaxX) {
				limited = mMaxX;
			}
		}
		scrollTo(limited, 0);
	}

	@Override
	public void cancelAnim() {
		// mAnim only exists on the newer-platform path of doTouchUp, so nothing is cancelled below
		// that API level.
		if (WwUtil.getSDKVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				if (null != mAnim) {
					mAnim.cancel();
				}
			} catch (Throwable e) {
				WwLog.w(TAG, e);
			}
		}
	}

	@Override
	public void returnToNormal() {
		if (mCurrentStatus == STATUS_NORMAL) {
			return;
		}
		// Status is reported as normal before the animation starts, and any running open animation
		// is cancelled first.
		setScreenStatus(STATUS_NORMAL);
		cancelAnim();
		int dx = getScrollX();
		if (mWillAtRight == true) {
			if (!mIsScrolling) {
				dx = mMiddleX - dx;
			}

		} else {
			if (!mIsScrolling) {
				dx = mMiddleX - dx;
			}
		}

		WwLog.d(TAG, "unFold# dis= " + dx);

		if (dx != 0) {
			// The argument is the screen index 1, the second child at scrollX = width, taken from
			// STATUS_RIGHT's value.
			snapToScreen(STATUS_RIGHT, mSnapVelocity);
		}
	}

	@Override
	public void resetView() {
		// Jumps without animation to screen index 1, the default middle position.
		setToScreen(STATUS_RIGHT);
		mIsLeftBoxDisabled = true;
	}

	@Override
	public void setTroggleListener(onTroggleListener listener) {
		mTroggleListener = listener;
	}

	/**
	 * 设置page change的监听器
	 */
	@Override
	public void setPageChangeListener(IPageChangeListener listener) {
		mPageChangeListener = listener;
	}

	/**
	 * limit the screen to front when overflow
	 */
	protected int limitScreen(int whichScreen) {
		if (whichScreen < 1)	whichScreen = 1;
		// Only 1 and 2 survive; anything below 1 or above 2 becomes 1.
		if (whichScreen > 2)	whichScreen = 1;
		return whichScreen;
	}

	@Override
	public boolean isCurrentStatusNormal() {
		return mCurrentStatus == STATUS_NORMAL;
	}

	@Override
	public boolean isCurrentStatusRight() {
		return mCurrentStatus == STATUS_RIGHT;
	}
	
	/**
	 * 不包含右侧操作按钮的区域
	 */
	@Override
	public Rect getReturnInvalidArea() {
		int[] location = new int[2];
		getLocationOnScreen(location);
		Rect rect = new Rect();
		rect.left = location[0];
		rect.top = location[1];
		
		rect.right = rect.left + this.getRight() - this.getLeft();
		// The rectangle is in screen coordinates and excludes the operation buttons' width from
		// the right edge.
		rect.right	= rect.right - RIGHT_OPERATION_BUTTON_WIDTH;
		rect.bottom = rect.top + this.getBottom() -this.getTop();
		
		return rect;
	}
}
