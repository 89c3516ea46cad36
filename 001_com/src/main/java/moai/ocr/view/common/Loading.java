/*
 * Draws a spinner of twelve round-capped strokes arranged in a circle, each more opaque than the
 * last, inside a square of mSize pixels. Attaching to a window starts a ValueAnimator that loops
 * the angle from 0 to 360 degrees, and each update stores the angle in mAnimateDegrees and
 * redraws. Detaching tears the animator down and drops it, so the next attach builds a fresh one.
 */
package moai.ocr.view.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import moai.ocr.R;

import unnamed.ViewUtil;

public class Loading extends View {
	private Context mContext;
	private int mPaintColor;
	private int mSize;
	private int mType;
	private ValueAnimator mAnimator;
	private int mAnimateDegrees = 0;

	public Loading(Context context, int size, int type) {
		super(context);
		initFields(context, size, type);
	}

	public Loading(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.Loading);
		int size = a.getDimensionPixelSize(R.styleable.Loading_loading_view_size, 30);
		int type = a.getInt(R.styleable.Loading_loading_view_type, 0);
		a.recycle();
		initFields(context, size, type);
	}

	public Loading(Context context) {
		this(context, ViewUtil.dip2px(context, 30.0F), 0);
	}

	public Loading(Context context, int type) {
		this(context, ViewUtil.dip2px(context, 30.0F), type);
	}

	/**
	 * Only a type of 1 picks the first paint color; every other value, including the XML default
	 * 0, picks the second.
	 */
	private void initFields(Context context, int size, int type) {
		mContext = context;
		mSize = size;
		this.mType = type;
		if(mType==1){
			mPaintColor = -1;
		}else{
			mPaintColor = -8224126;
		}
	}

	/**
	 * Strokes are a twelfth of mSize wide and a sixth long; for mSize 30 that is 2 and 5, and
	 * integer division truncates other sizes.
	 */
	private void drawLoading(Canvas canvas, int rotateDegrees) {
		int lineWidth = mSize / 12;
		int lineHeight = mSize / 6;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(mPaintColor);
		paint.setStrokeWidth(lineWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
		canvas.rotate(rotateDegrees, mSize / 2, mSize / 2);
		canvas.translate(mSize / 2, mSize / 2);
		for (int i = 0; i < 12; i++) {
			canvas.rotate(30);
			// Opacity climbs from 21 for the first stroke to 255 for the twelfth, which gives the
			// fading tail that the rotation carries around.
			paint.setAlpha((int) (255f * (i + 1) / 12f));
			// Steps out to the rim, inset by half the stroke width so the round cap stays inside
			// the view (for mSize 30 that is up 14), then draws toward the center. The following
			// translate steps back so the next rotation again turns about the center.
			canvas.translate(0, -mSize / 2 + lineWidth / 2);
			canvas.drawLine(0, 0, 0, lineHeight, paint);
			canvas.translate(0, mSize / 2 - lineWidth / 2);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mSize, mSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawLoading(canvas, mAnimateDegrees);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.i("Loading", "onAttachedToWindow "+mAnimator+", "+this);
		doAnimate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.i("Loading", "onDetachedFromWindow "+mAnimator+", "+this);
		stopAnim();

	}

	private void doAnimate() {
		Log.i("Loading", "doAnimate "+mAnimator+", "+this);
		// An existing animator is reused and only restarted when it is not running, so repeated
		// attaches do not stack animators.
		if(mAnimator==null) {
			mAnimator = ValueAnimator.ofInt(0, 360);
			mAnimator.addUpdateListener(mUpdateListener);
			mAnimator.setDuration(1600);
			mAnimator.setRepeatMode(ValueAnimator.RESTART);
			mAnimator.setRepeatCount(ValueAnimator.INFINITE);
			mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.start();
        } else {
            if(!mAnimator.isStarted()) {
                mAnimator.start();
            }
        }
	}

	/**
	 * Listeners are removed before end() so the final value it sets triggers no redraw. Nulling
	 * the field lets doAnimate build a new animator on the next attach.
	 */
	public void stopAnim() {
		if (mAnimator != null) {
            mAnimator.removeUpdateListener(mUpdateListener);
            mAnimator.removeAllUpdateListeners();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mAnimator.pause();
            }
            mAnimator.end();
            mAnimator.cancel();
            mAnimator = null;
		}
	}

	private ValueAnimator.AnimatorUpdateListener mUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			mAnimateDegrees = (Integer) animation.getAnimatedValue();
			invalidate();
		}
	};
}
