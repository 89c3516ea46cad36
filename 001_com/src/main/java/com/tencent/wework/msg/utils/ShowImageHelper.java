/*
 * Turns touch input on an ImageView into pan, pinch-zoom and double-tap zoom by keeping its own
 * Matrix and pushing it to the view with setImageMatrix. A caller hands over a bitmap with
 * refreshDrawalbe and may rotate it. It then calls fitInScreen or centerInScreen, which put the
 * bitmap into the view and reset the matrix. After that, onTouch feeds every event to a
 * GestureDetector for taps, long press and scroll, and handles two-finger zoom itself, using
 * mSaveMatrix as the base snapshot and mode to mark an active pinch. Taps and scrolls go on to an
 * optional IImageHelperGestureListener after the helper's own handling.
 */
package com.tencent.wework.msg.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;

public class ShowImageHelper implements View.OnTouchListener {

	// ---------- 定义一些基础参数 ---------
	private static final String TAG = "ShowImageHelper";

	/**
	 * Caps the fit scale in getFitScale, and during a pinch any scale above it makes checkView
	 * restore the snapshot from pointer-down. whenMove and onTouch also compare finger spacing in
	 * pixels against this same value, so changing it also changes the smallest two-finger distance
	 * that zooms.
	 */
	private static float MAX_SCALE_SIZE = 10f; // 最大缩放比例

	/**
	 * Scale below which a pinch snaps back to the fit scale in checkView.
	 */
	private static float MIN_SCALE_SIZE = 1.0f; // 最小缩放比例

	private static float DOUBLE_TAP_SIZE = 2f; // 定义双击时的倍率

	// ------- 定义一些属性 --------
	private ImageView mImageView; // 需要处理的ImageView

	/**
	 * Set by refreshDrawalbe and rotateImage; it is not shown until fitInScreen or centerInScreen
	 * puts it into the view.
	 */
	private Bitmap mBitmap;

	private int mode = EventMode.NONE;

	/**
	 * Cached by fitInScreen and centerInScreen. Before either runs they are 0, and getFitScale's
	 * float division then yields Infinity, which the cap turns into MAX_SCALE_SIZE.
	 */
	private int mImageWidth;

	private int mImageHeight;

	/**
	 * The matrix every handler edits and then writes to the view with setImageMatrix.
	 */
	private Matrix mMatrix;

	/**
	 * Snapshot taken at ACTION_DOWN and when the second finger goes down; a pinch rescales from
	 * it, and checkView reverts to it when the scale overshoots MAX_SCALE_SIZE.
	 */
	private Matrix mSaveMatrix;

	/**
	 * Screen size is read once in initImageMatrixData and nothing else updates it, so all fitting
	 * and centring is against the screen, not the view's own size.
	 */
	private int mDisplayWidth;

	private int mDisplayHeight;

	private IImageHelperGestureListener mImageHelperGestureListener = null;

	/**
	 * True when the current scale exceeds the fit scale; it switches onScroll between panning and
	 * passing the scroll on, and onDoubleTap between reset and zoom-in.
	 */
	private boolean isScale = false;

	private float currentScale = 1.0f;

	private GestureDetector mGestureDetector = null;

	// 触控的一些记录
	private PointF mPointO;
	/** 记录两个手指TouchDown的中点 */
	private PointF mPointM;
	/** 记录两个手指TouchDown的距离 */
	private float oldDist;

	/**
	 * Installs itself as the touch listener at once, so touches are handled even before a bitmap
	 * is loaded.
	 */
	public ShowImageHelper(ImageView imageView) {
		this.mImageView = imageView;
		initImageMatrixData();
		initImageTouchEvent();
	}

	private void initImageMatrixData() {
		mPointO = new PointF();
		mPointM = new PointF();
		mMatrix = new Matrix(); // 当前的Matrix
		mSaveMatrix = new Matrix(); // 保存的Matrix
		mDisplayHeight = WwUtil.getScreenHeight();
		mDisplayWidth = WwUtil.getScreenWidth();
	}

	private void initImageTouchEvent() {
		mImageView.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(WwUtil.APPLICATION_CONTEXT,
				new ImageGestureListener());
	}

	public void refreshDrawalbe(BitmapDrawable bitmapDrawable) {
		refreshDrawalbe(bitmapDrawable, true);
	}

	/**
	 * Only stores the bitmap. With isNeedScaleImg true, a bitmap wider or taller than 1920 is
	 * replaced by ImageUtils.scaleBitamp's result. A null drawable leaves mBitmap unchanged, and a
	 * null isNeedScaleImg fails on unboxing.
	 */
	public void refreshDrawalbe(BitmapDrawable bitmapDrawable,
			Boolean isNeedScaleImg) {
		if (bitmapDrawable == null) {
			return;
		}
		mBitmap = bitmapDrawable.getBitmap();
		if (isNeedScaleImg) {
			if (mBitmap == null)
				return;
			if (mBitmap.getWidth() > 1920 || mBitmap.getHeight() > 1920) {
				mBitmap = ImageUtils.scaleBitamp(mBitmap, 1920f);
			}
		}
	}

	/**
	 * Replaces mBitmap with the rotated result; call fitInScreen or centerInScreen afterwards to
	 * display it.
	 */
	public void rotateImage(int degrees) {
		if (mBitmap == null)
			return;
		mBitmap = ImageUtils.rotaingImageView(degrees, mBitmap);
	}

	public void fitInScreen() {
		if (mBitmap == null)
			return;
		mImageWidth = mBitmap.getWidth();
		mImageHeight = mBitmap.getHeight();
		mImageView.setImageBitmap(mBitmap);
		// Example: a 540x480 bitmap on a 1080x1920 screen gives ratios 2 and 4, so scale 2 and a
		// 1080x960 image.
		float scale = getFitScale();
		mMatrix.setScale(scale, scale);
		// PhotoImageView also gets its layout width and height set to the scaled bitmap size.
		if (mImageView instanceof PhotoImageView) {
			ViewGroup.LayoutParams params = mImageView.getLayoutParams();
			params.width = (int) (mImageWidth * scale);
			params.height = (int) (mImageHeight * scale);
		}
		setCenter();
		mImageView.setImageMatrix(mMatrix);
	}

	/** 显示图片到屏幕的居中 */
	public void centerInScreen() {
		if (mBitmap == null)
			return;
		mImageWidth = mBitmap.getWidth();
		mImageHeight = mBitmap.getHeight();
		mImageView.setImageBitmap(mBitmap);

		// Keeps the scale already in the matrix, but setScale drops any translation, so setCenter
		// starts from an unpanned image.
		mMatrix.setScale(getCurrentScale(), getCurrentScale());
		setCenter();
		mImageView.setImageMatrix(mMatrix);
	}

	/** 改变图片是否可缩放 */
	public void touchScale(boolean ableTouch) {
		// The GestureDetector is fed only from onTouch, so detaching the listener also stops tap,
		// long-press and scroll callbacks.
		if (ableTouch) {
			mImageView.setOnTouchListener(this);
		} else {
			mImageView.setOnTouchListener(null);
		}
	}

	public void setImageHelperGestureListener(
			IImageHelperGestureListener imageHelperGestureListener) {
		this.mImageHelperGestureListener = imageHelperGestureListener;
	}

	private float getFitScale() {
		// 为了当前图片一定是最佳的，这里都要获取两个方向上的比例
		float scaleWidth = (float) mDisplayWidth / mImageWidth;
		float scaleHeight = (float) mDisplayHeight / mImageHeight;
		// The smaller ratio makes the whole bitmap fit on both axes.
		float scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;

		if (scale > MAX_SCALE_SIZE) {
			scale = MAX_SCALE_SIZE;
		}
		return scale;
	}

	/** 使图片居中 */
	private void setCenter() {
		// Maps the bitmap bounds through mMatrix and adds one post-translation. An axis smaller
		// than the screen is centred; a larger one is pushed so no gap shows at either edge.
		// Example: mapped width 540, left 0 and screen width 1080 give xTrans 540 - 270 - 0 = 270.
		float xTrans = 0;
		float yTrans = 0;

		// 得到图片当前的尺寸，用于静态位置的居中
		RectF rectF = new RectF(0, 0, mImageWidth, mImageHeight);
		mMatrix.mapRect(rectF);
		float width = rectF.width();
		float height = rectF.height();

		if (width < mDisplayWidth) {
			// 图片宽度不足一屏，水平居中
			xTrans = mDisplayWidth / 2 - width / 2 - rectF.left;
		} else if (rectF.left > 0) {
			// 图片左侧留有空白
			xTrans = -rectF.left;
		} else if (rectF.right < mDisplayWidth) {
			// 图片右侧留有空白
			xTrans = mDisplayWidth - rectF.right;
		}

		if (height < mDisplayHeight) {
			// 图片高度不足一屏，垂直居中
			yTrans = mDisplayHeight / 2 - height / 2 - rectF.top;
		} else if (rectF.top > 0) {
			// 图片上方留有空白
			yTrans = -rectF.top;
		} else if (rectF.bottom < mDisplayHeight) {
			// 图片下方留有空白
			yTrans = mDisplayHeight - rectF.bottom;
		}
		mMatrix.postTranslate(xTrans, yTrans);
	}

	/**
	 * 计算触摸的两点的间距
	 */
	private float spacing(MotionEvent event) {
		try {
			// Needs two pointers; with one, getX(1) throws, which is logged and yields 0, below
			// the zoom threshold.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		} catch (Exception e) {
			WwLog.w(TAG, "spacing ", e);
		}
		return 0;
	}

	/**
	 * 计算触摸的两点的中间位置
	 * 
	 */
	private void setMidPoint(MotionEvent event) {
		try {
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			mPointM.set(x / 2, y / 2);
		} catch (Exception e) {
			WwLog.w(TAG, "setMidPoint ", e);
		}
	}

	private void whenMove(MotionEvent event) {
		if (mode == EventMode.ZOOM) {
			// Scale is relative to the pointer-down snapshot, not to the previous move. A starting
			// distance of 200 and a current one of 300 set the matrix to the snapshot scaled by
			// 1.5 about the mid point.
			float newDist = spacing(event);
			if (newDist > MAX_SCALE_SIZE) {
				mMatrix.set(mSaveMatrix);
				float scale = newDist / oldDist;
				WwLog.d(TAG, (scale + "倍率"));
				mMatrix.postScale(scale, scale, mPointM.x, mPointM.y); // 缩放比例
			}
		}
	}

	/**
	 * 修正一些图片的内容等操作
	 * 
	 */
	private void checkView() {
		// Runs after every touch event. During a pinch, a scale below MIN_SCALE_SIZE resets to the
		// fit scale and one above MAX_SCALE_SIZE reverts to the snapshot; in every case setCenter
		// then removes edge gaps.
		currentScale = getCurrentScale();
		isScale = currentScale > getFitScale();
		if (mode == EventMode.ZOOM) {
			if (currentScale < MIN_SCALE_SIZE) {
				mMatrix.setScale(getFitScale(), getFitScale());
			}
			if (currentScale > MAX_SCALE_SIZE) {
				mMatrix.set(mSaveMatrix);
			}
		}
		setCenter();
	}

	/**
	 * @return the currentScale
	 */
	private float getCurrentScale() {
		float[] value = new float[9];
		mMatrix.getValues(value);
		// Reads only the x scale, which equals the y scale because this code only ever scales both
		// axes equally.
		return value[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(event);
		}
		// Masking strips the pointer index, so second-finger events match ACTION_POINTER_DOWN and
		// ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mSaveMatrix.set(mMatrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
		// Lifting any finger ends the pinch; a remaining finger's moves then reach only the
		// GestureDetector.
		case MotionEvent.ACTION_UP:
			mode = EventMode.NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event); // 得到上次的距离
			// Zoom starts only when the fingers are more than MAX_SCALE_SIZE pixels apart; the
			// snapshot and mid point taken here stay fixed for the whole pinch.
			if (oldDist > MAX_SCALE_SIZE) {
				mSaveMatrix.set(mMatrix);
				setMidPoint(event);
				mode = EventMode.ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			whenMove(event);
			break;
		}
		// The matrix goes to the view before checkView clamps and recentres it, so that correction
		// is shown from the next push on.
		mImageView.setImageMatrix(mMatrix);
		checkView();
		// Always consumes the event, so the view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * Callbacks arrive after the helper's own handling; onScrollTap passes isScale, which is true
	 * when the helper panned the image itself.
	 */
	public static interface IImageHelperGestureListener {
		public void onSingleTap(View view);

		public void onDoubleTap(View view);

		public void onLongTap(View view);

		public void onScrollTap(View view, boolean ableScrollAround);
	}

	class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {

		private ImageGestureListener() {
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			WwLog.d(TAG, "on single tap");
			if (mImageHelperGestureListener != null) {
				mImageHelperGestureListener.onSingleTap(mImageView);
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			WwLog.d(TAG, "on double tap");

			// When zoomed, this resets to the fit scale and centres. Otherwise it doubles the
			// current scale about the tap point, for example fit scale 2 becomes 4, and checkView
			// in the same onTouch call then recentres it.
			if (isScale) {
				isScale = false;
				mMatrix.setScale(getFitScale(), getFitScale());
				setCenter();
				mImageView.setImageMatrix(mMatrix);
			} else {
				isScale = true;
				mMatrix.postScale(DOUBLE_TAP_SIZE, DOUBLE_TAP_SIZE, e.getX(0),
						e.getY(0));
				mImageView.setImageMatrix(mMatrix);
			}

			if (mImageHelperGestureListener != null) {
				mImageHelperGestureListener.onDoubleTap(mImageView);
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			WwLog.d(TAG, "on long tap");
			if (mImageHelperGestureListener != null) {
				mImageHelperGestureListener.onLongTap(mImageView);
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			WwLog.d(TAG, "on scroll");

			if (isScale) {
				// GestureDetector reports distance as previous minus current position, so it is
				// negated to make the image follow the finger.
				mMatrix.postTranslate(-distanceX, -distanceY);
				mImageView.setImageMatrix(mMatrix);
			}

			if (mImageHelperGestureListener != null) {
				mImageHelperGestureListener.onScrollTap(mImageView, isScale);
			}

			// The scroll counts as consumed only when it panned the image.
			return isScale;
		}
	}

	/**
	 * Plain int constants for mode; the private constructor blocks instances.
	 */
	static class EventMode {
		private static final int NONE = 0;
		/** 拖动 */
		private static final int DRAG = 1;
		/** 缩放 */
		private static final int ZOOM = 2;

		private EventMode() {
		}
	}
}
