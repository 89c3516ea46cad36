/*
 * Draws one filled circle at a focus point. Each public setter picks the begin, finish or fail
 * colour from resources, stores the centre and radius, and requests a redraw from whatever thread
 * calls it. Nothing is drawn until a non-null centre and a positive radius are set.
 */
package moai.ocr.view.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import moai.ocr.R;

import unnamed.ViewUtil;

/**
 * 포커스 위치에 원을 그리는 view
 * 
 */

public class FocusAreaView extends View {

	private Paint paint;

	private Point center;

	private int radius;

	public FocusAreaView(Context context) {
		super(context);
		initUI();
	}

	public FocusAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	public FocusAreaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI();
	}

	private void initUI() {
		paint = new Paint();
		paint.setColor(Color.WHITE);
		// setColor in the set*Circle methods replaces the whole ARGB value, so this alpha of 90
		// holds only until one of them runs.
		paint.setAlpha(90);
	}

	private void showCircle(Point center, int radius) {
		// The caller's Point is kept directly, so later changes to it show on the next draw.
		this.center = center;
		this.radius = radius;

		invalidateView();
	}

	public void setFinishCircle(Point center, int radius) {
		paint.setColor(ViewUtil.getColor(getContext(), R.color.focus_finish));
		showCircle(center, radius);
	}

	public void setBeginCircle(Point center, int radius) {
		paint.setColor(ViewUtil.getColor(getContext(), R.color.focus_begin));
		showCircle(center, radius);
	}

	public void setFailCircle(Point center, int radius) {
		paint.setColor(ViewUtil.getColor(getContext(), R.color.focus_fail));
		showCircle(center, radius);
	}

	private void invalidateView() {
		// invalidate() only on the main thread; other threads use postInvalidate().
		if (Looper.getMainLooper() == Looper.myLooper()) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A null centre or a radius of 0 or less draws nothing.
		if (center != null && radius > 0) {
			canvas.drawCircle(center.x, center.y, radius, paint);
		}
	}

}
