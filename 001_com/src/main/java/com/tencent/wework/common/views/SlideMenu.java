/*
 * A FrameLayout holding a menu view (child 0) and a main view (child 1); a ViewDragHelper slides
 * the main view right to uncover the menu. onInterceptTouchEvent decides when to take a gesture,
 * and the events go on to the helper. SlideMenuCallback always drags the main view, clamps it
 * between 0 and mMenuWidth and moves the menu more slowly behind it. It also updates the corner
 * radius and the dark-mode shade that drawChild paints. On release, openMenu or closeMenu starts a
 * settle that computeScroll advances, updating mMenuState at either end.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.uitest.CornerRadiusData;
import com.tencent.wework.uitest.RoundedLayoueHelper;

public class SlideMenu extends FrameLayout {

	private static final String TAG = "SlideMenu";
	private ViewDragHelper mViewDragHelper;

	private FirstTouchTargetChecker mMainView;
	private View mMenuView;

	private boolean mEnableSlideMenu = false;

	private float mDownX = 0;
	private float mDownY = 0;
	/**
	 * Result of the last interception check; events other than down and move return it unchanged.
	 */
	private boolean canDrag;

	private int mScreenWidth;
	private int mScreenHeight;

	/**
	 * Corner radius in dp for the main view's left corners: 0 when closed, growing to VIEW_RADIUS
	 * when fully open.
	 */
	private float mMainViewRadius = 0;

	private Path mPath;

	private CornerRadiusData cornerRadiusData = new CornerRadiusData(0f,0f,0f,0f);
	private float density;

	// 主视图和菜单视图同时移动，但移动速度不完全相等

	// 滑动的速率
	private static final float SPRING_BACK_VELOCITY = 1500;
	// 设置弹簧距离
	private int mSpringBackDistance;
	/** 拖拽方向 */
	private int mDragOrientation;

	// 菜单的偏移值
	private int mMenuOffset;
	// 菜单的左边坐标
	private int mMenuLeft;
	// 主视图的左边坐标
	private int mMainLeft;
	
	// Menu和Main视图之间有一个Margin区域
	private static final int MENU_MARGIN_RIGHT = 48;
	/**
	 * Screen width minus MENU_MARGIN_RIGHT dp; it is also the main view's left position when the
	 * menu is fully open.
	 */
	private int mMenuWidth;

	private static final int MENU_CLOSED = 1;
	private static final int MENU_OPENED = 2;

	// 菜单的状态默认关闭状态
	private int mMenuState = MENU_CLOSED;

	private static final float DRAG_ANGLE = 0.577f;
	private static final int MENU_OFFSET = 56;
	private static final int LEFT_TO_RIGHT = 3;
	private static final int RIGHT_TO_LEFT = 4;

	private static final int SHADE_ALPHA_40 = 102;
	private static final int DARK_SHADE_ALPHA_40 = 102;

	private static final int SPRING_BACK_DISTANCE = 100;

	private static final float TOUCH_SLOP_SENSITIVITY = 1.f;

	/**
	 * Two hex digits for the alpha byte of the dark-mode shade color, rebuilt on every drag step.
	 */
	private String mShadowOpacity = "00";
	private static final String DEFAULT_SHADOW_OPACITY = "00";
    private static final int VIEW_RADIUS = 36;

	public interface OnSlideMenuInteractionListener {

		public boolean canOpenSlideMenu();

		public boolean isOpenSlideMenu();

		public void onShowSlideMenuFragment();

		public void onHideSlideMenuFragment();

		public void onSetSlideMenuEnable(boolean enable);

		public void onOpenMenuClick();

		public void onCloseMenuClick();

		public void onRefreshFragment();
	}

	public OnSlideMenuInteractionListener mSlideMenuInteractionListener;

	public SlideMenu(Context context) {
		this(context, null);
	}

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);

		density = getResources().getDisplayMetrics().density;
		mPath = new Path();
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = getResources().getDisplayMetrics().heightPixels;

		mSpringBackDistance = WwUtil.dip2px(SPRING_BACK_DISTANCE);
		mMenuOffset = WwUtil.dip2px(MENU_OFFSET);

		// The menu starts shifted left by mMenuOffset and only reaches 0 when the main view is
		// fully open.
		mMenuLeft = -mMenuOffset;
		mMainLeft = 0;
		mMenuWidth = mScreenWidth - WwUtil.dip2px(MENU_MARGIN_RIGHT);

		// 创建ViewDraggerHelper
		mViewDragHelper = ViewDragHelper.create(this, TOUCH_SLOP_SENSITIVITY,
				new SlideMenuCallback());
		// 设置边缘可以触发拖拽
		mViewDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}

	class SlideMenuCallback extends ViewDragHelper.Callback {

		@Override
		public void onEdgeDragStarted(int edgeFlags, int pointerId) {
			if (!getEnableSlideMenu()) {
				return;
			}
			// The menu is captured here, and onViewCaptured then hands the drag to the main view.
			mViewDragHelper.captureChildView(mMenuView, pointerId);
		}

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			if (!getEnableSlideMenu()) {
				return false;
			}
			// Only the two children can be captured.
			return (mMainView == child) || (mMenuView == child);
		}

		@Override
		public void onViewCaptured(View capturedChild, int activePointerId) {
			if (!getEnableSlideMenu()) {
				return;
			}
			// 捕获菜单视图时改为拖拽主视图
			if (capturedChild == mMenuView) {
				// The drag is moved onto the main view, so the menu is never dragged directly;
				// onViewPositionChanged repositions it from the main view's left.
				mViewDragHelper.captureChildView(mMainView, activePointerId);
			}
		}

		/**
		 * 水平滑动范围
		 */
		@Override
		public int getViewHorizontalDragRange(View child) {
			// For a child as wide as this layout the range is 0.
			return getMeasuredWidth() - child.getMeasuredWidth();
		}

		/**
		 * 控制子视图的位置
		 */
		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {

			// 1. 限定左边
			if (left < 0) {
				left = 0;
			} else if (left > mMenuWidth) {
				// Keeps the main view between closed (0) and fully open (mMenuWidth).
				left = mMenuWidth;
			}
			return left;
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			super.onViewReleased(releasedChild, xvel, yvel);
			// mDragOrientation comes from the last movement step. Before any step has set it,
			// neither branch runs and the view stays where it was released.
			if (mDragOrientation == LEFT_TO_RIGHT) {
				/**
				 * 1. 速度够快 2.拖拽到达一定距离
				 */
				boolean bSlideEnough = (xvel > SPRING_BACK_VELOCITY);
				// Either condition opens: a fling faster than 1500 px/s, or a slow release with
				// the main view past mSpringBackDistance.
				boolean bDragEnough = (mMainView.getLeft() > mSpringBackDistance);
				if (!bSlideEnough && !bDragEnough) {
					closeMenu();
				} else {
					openMenu();
				}
			} else if (mDragOrientation == RIGHT_TO_LEFT) {
				boolean bSlideEnough = (xvel < -SPRING_BACK_VELOCITY);
				boolean bDragEnough = (mMainView.getLeft() >= (mMenuWidth - mSpringBackDistance));
				// With mMenuWidth 1000 and a spring distance of 300 px, a slow release at left 800
				// reopens the menu, while one at 600, or any fast leftward fling, closes it.
				if (!bSlideEnough && bDragEnough) {
					openMenu();
				} else {
					closeMenu();
				}
			}

		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top,
				int dx, int dy) {
			if (!getEnableSlideMenu()) {
				return;
			}
			// dx is this step's movement in px; any movement to the right counts.
			// DRAG_ANGLE is about tan 30°, so the step must be within 30° of horizontal. The
			// listener must be set by this point.
			if (dx > 0
					&& (dy * 1.0 / dx < DRAG_ANGLE)) {
				mDragOrientation = LEFT_TO_RIGHT;
				mSlideMenuInteractionListener.onRefreshFragment();

			} else if (dx < 0
					) {
				mDragOrientation = RIGHT_TO_LEFT;
			}

			mMainLeft = left;
			// The menu travels mMenuOffset less than the main view, going from -mMenuOffset at
			// left 0 to 0 at left mMenuWidth. With width 1000 and offset 150, left 500 gives
			// fraction 0.85 and mMenuLeft = 500 - (150 + 425) = -75.
			float fraction = (float) (mMenuWidth - mMenuOffset) / mMenuWidth;
			mMenuLeft = left - (mMenuOffset + (int) (fraction * left));
			// 循环使用下面的方法进行动态的改变 changedView View或ViewGroup
			mMenuView.layout(mMenuLeft, mMenuView.getTop(), mMenuLeft
					+ mMenuWidth, mMenuView.getBottom());

			// 获取拖动的百分比
			float mDragResultPer = 1.f * mMainLeft
					/ (mScreenWidth - WwUtil.dip2px(MENU_MARGIN_RIGHT));
			// scaleValue falls from 1 when closed to 0 when fully open.
			float scaleValue = 1f - mDragResultPer;
			int colorValue = 0;

			if(WwUtil.isDarkMode()){
				colorValue = DARK_SHADE_ALPHA_40 - Math.round(DARK_SHADE_ALPHA_40 * scaleValue);
			}
			// Radius 0 when closed and VIEW_RADIUS when fully open; at half open round(36 * 0.5) =
			// 18 is subtracted, giving 18.
			mMainViewRadius = VIEW_RADIUS - (Math.round(VIEW_RADIUS * scaleValue));

			// Pads to two hex digits: 10 becomes "0a" and 102 becomes "66". Outside dark mode
			// colorValue stays 0, giving "00".
			if(colorValue < 16){
				mShadowOpacity = "0" + Integer.toHexString(colorValue);
			}else{
				mShadowOpacity = Integer.toHexString(colorValue);
			}

			//小于屏幕1/6不需要圆角
			if(mMainLeft > mScreenWidth/6){
				// Rounds only the main view's left corners, on both this layout's shade path and
				// the main view itself.
				setCorners(WwUtil.dip2px(mMainViewRadius), 0,
						WwUtil.dip2px(mMainViewRadius), 0);
				mMainView.setCorners(WwUtil.dip2px(mMainViewRadius), 0,
						WwUtil.dip2px(mMainViewRadius), 0);
			}else{
				setCorners(0,0,
						0, 0);
				mMainView.setCorners(0,0,
						0, 0);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		//不具备使用SlideMenu的条件时不拦截事件
		if(!mSlideMenuInteractionListener.canOpenSlideMenu()){
			// When the listener rules the menu out, the gesture stays with the children.
			return false;
		}

		int action = event.getAction();
		boolean interceptResult;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			canDrag = false;
			mDownX = event.getRawX();
			mDownY = event.getRawY();

			// The helper is given the down event so it can track the pointer for a later drag.
			mViewDragHelper.processTouchEvent(event);
			// 按下时继续按移动的规则判断是否拖拽
		case MotionEvent.ACTION_MOVE:

			float eventRawX = event.getRawX();
			float eventRawY = event.getRawY();

			float deltaX = eventRawX - mDownX;
			float deltaY = eventRawY - mDownY;

			// Takes over once the finger has moved more than 56 raw pixels sideways at a shallow
			// angle. On the down event itself both deltas are 0, so only the main view's position
			// below can make it intercept.
			if (Math.abs(deltaX) > 56
					&& (Math.abs(deltaY) / Math.abs(deltaX) < DRAG_ANGLE)) {
				canDrag = true;
			} else {

				// A main view left partly open is grabbed on any touch, so the gesture can finish
				// the slide.
				if (mMainView.getLeft() > 0
						&& mMainView.getLeft() < mMenuWidth) {
					canDrag = true;
				} else {
					canDrag = false;
				}
			}

			interceptResult = canDrag;
			break;
		default:
			// Up, cancel and other actions still reach the helper, and the decision from the last
			// move stands.
			mViewDragHelper.processTouchEvent(event);
			interceptResult = canDrag;
		}

		return interceptResult;
	}

	/**
	 * ViewDrageHelper需要在OnTouchEvent里面去处理事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 把事件交给ViewDragHelper做处理
		// 1.response 处理
		// 2.consume
		mViewDragHelper.processTouchEvent(event);
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onFinishInflate() {
		// 获取子空间视图
		super.onFinishInflate();
		// Child order is fixed: index 0 is the menu, and index 1 must be a FirstTouchTargetChecker
		// or the cast throws.
		mMenuView = getChildAt(0);
		mMainView = (FirstTouchTargetChecker) getChildAt(1);
		// 给主视图设置父SlideMenu
		mMainView.setParentSlideMenu(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(!getEnableSlideMenu()){
			return;
		}
		// 重新布局
		if(mMainLeft > 0){
			ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) mMenuView.getLayoutParams();
			mp.width = mMenuWidth;
			mMenuView.setLayoutParams(mp);

			// Reapplies the tracked positions after super.onLayout, so a layout pass while the
			// menu is open or mid-drag keeps the slide offsets.
			mMenuView.layout(mMenuLeft, t, mMenuLeft + mMenuWidth, b);
			mMainView.layout(mMainLeft, 0, mMainLeft + getWidth(), b);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		int width = getWidth();
		int height = getHeight();

		boolean result;

		// clipRect 会将View剪切为一个矩形,注意这里的Left指的是
		// 剪切完以后左边剩余空间的大小
		int save = canvas.save();

		// 菜单视图
		if (child == mMenuView) {
			// 菜单视图只绘制主视图左侧露出的部分
			canvas.clipRect(0, 0,
					mMainView.getLeft(), height);
		}
		result = super.drawChild(canvas, child, drawingTime);
		// Restoring here drops the menu's clip before anything else is drawn.
		canvas.restoreToCount(save);

		// In dark mode, a gray shade with mShadowOpacity alpha covers the main view's area,
		// clipped to a path with the current corner radii.
		if (getEnableSlideMenu() && WwUtil.isDarkMode()) {
			Paint paint = new Paint();
			paint.setColor(Color.parseColor("#"+mShadowOpacity + "4D4D4D"));// 设置灰色
			int left = mMainView.getLeft();
			if (left > 0) {
				paint.setStyle(Paint.Style.FILL);
				RoundedLayoueHelper.INSTANCE.setToPath(cornerRadiusData,new RectF(left, 0, width, height) ,mPath);
				canvas.clipPath(mPath);
				canvas.drawRect(left,0,
						width,height,
						paint);
			}
		}


		return result;
	}

	private void setCorners(float topLeft, float topRight, float bottomLeft, float bottomRight){
		cornerRadiusData.setTopLeftRadius(topLeft);
		cornerRadiusData.setTopRightRadius(topRight);
		cornerRadiusData.setBottomLeftRadius(bottomLeft);
		cornerRadiusData.setBottomRightRadius(bottomRight);
	}

	@Override
	public void computeScroll() {

		// Advances an openMenu/closeMenu settle one frame and schedules the next while it is still
		// moving.
		if (mViewDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}

		// The state only changes at the two ends; positions in between keep the last value.
		if (mMainView.getLeft() == 0) {
			mMenuState = MENU_CLOSED;
		}

		else if (mMainView.getLeft() == mMenuWidth) {
			mMenuState = MENU_OPENED;
		}
	}

	public void openMenu() {
		if(!isOpened()){
			// The listener hears only a closed-to-open change, not a repeated open.
			mSlideMenuInteractionListener.onShowSlideMenuFragment();
		}
		mMenuState = MENU_OPENED;
		WwLog.d(TAG, "open Slide Menu");
		mViewDragHelper.smoothSlideViewTo(mMainView, mMenuWidth, 0);
		ViewCompat.postInvalidateOnAnimation(this);
	}

	public void closeMenu() {
		// 关闭菜单基本操作
		WwLog.d(TAG, "close Slide Menu");
		mViewDragHelper.smoothSlideViewTo(mMainView, 0, 0);
		ViewCompat.postInvalidateOnAnimation(this);
		// Checked before the state is reset, so the hide callback fires only when the menu was
		// open.
		if(isOpened()){
			mSlideMenuInteractionListener.onHideSlideMenuFragment();
		}
		mMenuState = MENU_CLOSED;
	}

	public boolean isOpened() {
		return mMenuState == MENU_OPENED;
	}

	private void clearMainView(){
		// 清空下值主视图的left
		mMainLeft = 0;
	}

	public void setEnableSlideMenu(boolean enableScroll) {
		this.mEnableSlideMenu = enableScroll;
		// Resetting mMainLeft means that, once re-enabled, onLayout does not restore an old
		// offset.
		if(!enableScroll){
			clearMainView();
		}
	}

	public boolean getEnableSlideMenu() {
		return mEnableSlideMenu;
	}

}
