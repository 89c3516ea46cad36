/*
 * Draws a full-screen overlay in which a bitmap shows through a rounded rectangle that animates
 * between two positions, sizes and corner radii while a dark backdrop fades out.
 * createAnimationParam must be called before startAnimation, which otherwise does nothing.
 * startAnimation runs a ValueAnimator whose evaluator updates one shared ScaleRoundRectAnimation
 * plus the view's fields, and each frame invalidates the view so onDraw reads that state. The
 * static FloatWindowUtils.sIsScaleAnimEnd flag is false while the animation runs and true once it
 * ends, when the listener is notified.
 */
package com.tencent.wework.common.views.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.tencent.wework.common.utils.WwUtil;

public class ScaleRoundRectView extends View {

	private RectF mRectF = new RectF();
	
	private ScaleRoundRectAnimation mSaleRoundRectAnimation = new ScaleRoundRectAnimation();
	
	private ScaleRoundRectAnimation mStartRoundRect = new ScaleRoundRectAnimation();
	
	private ScaleRoundRectAnimation mEndRoundRect = new ScaleRoundRectAnimation();
	
	private float mRadius;
	
	private AnimationParam animationParam;
	
	private ScaleCircleListener listener;
	
	private Bitmap src;
	private Paint mPaint;
	
	private int left;
	private int right;
	private int top;
	private int bottom;
	
	private final int ALL_SCREEN_HEIGHT = WwUtil.getScreenHeight() + WwUtil.getStatusBarHeight();
	private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	
	private static final int ROUND_RECT_DURING = 300;

	public ScaleRoundRectView(Context context) {
		super(context);
		setWillNotDraw(false);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setDither(true);
	}
	
	/**
	 * Backdrop alpha, written by the evaluator as 255 times (1 - fraction): 255 at the start, 127
	 * halfway through and 0 at the end.
	 */
	int alpha = 255;
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mSaleRoundRectAnimation != null) {
			// The backdrop goes onto the view's canvas, while the rounded rect and bitmap go into
			// a separate full-screen layer. SRC_IN then keeps the bitmap only where the rectangle
			// was painted in that layer, and leaves the backdrop untouched.
			canvas.drawARGB(alpha, 20, 18, 15);
			canvas.saveLayer(0, 0, WwUtil.getScreenWidth(),ALL_SCREEN_HEIGHT, mPaint, Canvas.ALL_SAVE_FLAG);
			left = mSaleRoundRectAnimation.getLeftX();
			top = mSaleRoundRectAnimation.getTopY();
			right = mSaleRoundRectAnimation.getRightX();
			bottom = mSaleRoundRectAnimation.getBottomY();
			mRadius = mSaleRoundRectAnimation.getRadius();
			
			mRectF.set(left, top, right, bottom);
			canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);
			
			mPaint.setXfermode(xfermode);
			if (src != null) {
				canvas.drawBitmap(src, 0, 0, mPaint);
			}
			// The mode is cleared so the next frame's rectangle is drawn normally instead of being
			// composited against an empty layer.
			mPaint.setXfermode(null);
			canvas.restore();
		}
	}
	
	public void startAnimation(Bitmap iconBitmap) {
		if(animationParam == null) {
			return;
		}
		src = iconBitmap;
		final ValueAnimator animator = new ValueAnimator();
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		// setPos takes left, right, top and bottom in that order, matching the from/to field pairs
		// here rather than the usual left, top, right, bottom.
		mStartRoundRect.setPos(animationParam.fromLeftX, animationParam.fromRightX, animationParam.fromTopY, animationParam.fromBottomY, animationParam.fromRadius);
		mEndRoundRect.setPos(animationParam.toLeftX, animationParam.toRightX, animationParam.toTopY, animationParam.toBottomY, animationParam.toRadius);

		final ScaleRoundRectView view = this;
		animator.setObjectValues(mStartRoundRect, mEndRoundRect);
		animator.setEvaluator(new TypeEvaluator<ScaleRoundRectAnimation>() {
			@Override
			public ScaleRoundRectAnimation evaluate(float fraction, ScaleRoundRectAnimation startValue,
					ScaleRoundRectAnimation endValue) {
				// The evaluator writes into the shared object and fields and returns that same
				// instance on every frame; halfway between left 0 and left 200 it sets left to
				// 100.
				alpha = (int)(255*(1-fraction));
				left = (int) (startValue.getLeftX() + (endValue.getLeftX() - startValue.getLeftX()) * fraction);
				top = (int) (startValue.getTopY() + (endValue.getTopY() - startValue.getTopY()) * fraction);
				right = (int) (startValue.getRightX() + (endValue.getRightX() - startValue.getRightX()) * fraction);
				bottom = (int) (startValue.getBottomY() + (endValue.getBottomY() - startValue.getBottomY()) * fraction);
				mRadius =  startValue.getRadius() + fraction * (endValue.getRadius() - startValue.getRadius());

				return mSaleRoundRectAnimation.setPos(left, right, top, bottom, mRadius);
			}
		});
		animator.setDuration(ROUND_RECT_DURING);
		animator.addUpdateListener(animation -> {
			mSaleRoundRectAnimation = (ScaleRoundRectAnimation) animation.getAnimatedValue();
			view.invalidate();
		});
		animator.start();
		
		// The flag is cleared here and set back in onAnimationEnd, so it reads false for the whole
		// run.
		FloatWindowUtils.sIsScaleAnimEnd = false;
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				FloatWindowUtils.sIsScaleAnimEnd = true;
				if(null != listener){
					listener.onAnimationEnd();
				}
			}
		});
	}
	
	public interface ScaleCircleListener{
		public void onAnimationEnd();
	}
	
	/**
	 * Arguments are the from/to left-right pairs, then the from/to top-bottom pairs, then the two
	 * radii. The new parameters replace any earlier ones and are what startAnimation reads.
	 */
	public AnimationParam createAnimationParam(int fromLeftX, int fromRightX, int toLeftX, int toRightX,
			int fromTopY, int fromBottomY, int toTopY, int toBottomY, int fromRadius, int toRadius) {
		animationParam = new AnimationParam(fromLeftX, fromRightX, toLeftX,
				toRightX, fromTopY, fromBottomY, toTopY, toBottomY, fromRadius,
				toRadius);
		return animationParam;
	}
	
	public class AnimationParam {
		
		int fromLeftX;
		int fromRightX;
		int toLeftX;
		int toRightX;
		int fromTopY;
		int fromBottomY;
		int toTopY;
		int toBottomY;
		int fromRadius;
		int toRadius;
		
		public AnimationParam(int fromLeftX, int fromRightX, int toLeftX, int toRightX, int fromTopY, int fromBottomY, int toTopY, int toBottomY, int fromRadius, int toRadius) {
			this.fromLeftX = fromLeftX;
			this.fromRightX = fromRightX;
			this.toLeftX = toLeftX;
			this.toRightX = toRightX;
			this.fromTopY = fromTopY;
			this.fromBottomY = fromBottomY;
			this.toTopY = toTopY;
			this.toBottomY = toBottomY;
			this.fromRadius = fromRadius;
			this.toRadius = toRadius;
		}
	}
	/**
	 * Mutable rectangle plus corner radius, used for the start, end and current frame states; its
	 * coordinates are whole pixels while the radius stays fractional.
	 */
	class ScaleRoundRectAnimation {

		private int leftX;
		private int rightX;
		private int topY;
		private int bottomY;
		private float radius;// 圆角半径

		public ScaleRoundRectAnimation setPos(int leftX, int rightX, int topY,
				int bottomY, float radius) {
			this.leftX = leftX;
			this.rightX = rightX;
			this.topY = topY;
			this.bottomY = bottomY;
			this.radius = radius;

			return this;
		}

		public float getRadius() {
			return radius;
		}

		public void setRadius(float radius) {
			this.radius = radius;
		}

		public int getLeftX() {
			return leftX;
		}

		public int getRightX() {
			return rightX;
		}

		public int getTopY() {
			return topY;
		}

		public int getBottomY() {
			return bottomY;
		}

	}

	/**
	 * Only one listener is kept; a later call replaces it, and null means no callback at animation
	 * end.
	 */
	public void setScaleCircleListener(ScaleCircleListener listener) {
		this.listener = listener;
	}
}
