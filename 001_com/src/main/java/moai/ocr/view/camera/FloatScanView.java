/*
 * Draws a scanning hint: a translucent pill centred in the scan area, holding a small outlined box
 * whose three horizontal lines sweep left to right, followed by the scanning text. playAnim starts
 * an endless animator whose listener rewrites the line x coordinates in fields, and onDraw reads
 * those fields through drawScanningTips on each redraw. The layout fields are recomputed on every
 * draw from the current text bounds and view size. On detach, stopAnim detaches listeners and ends
 * every animator still held. getScanRect reports the area left inside the configured paddings.
 */
package moai.ocr.view.camera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import moai.ocr.R;

import unnamed.ViewUtil;

/**
 * 스캔 중 안내 문구와 애니메이션을 그리는 view
 */
public class FloatScanView extends View {
	private Drawable scanLine;
	private Paint framePaint;
	private int frameLineWidth;
	private int frameLineLength;
	private Paint frameSidePaint;
	private Paint maskPaint;
	private int paddingHorizontal;
	private int paddingTop;
	private int paddingBottom; 
	/**
	 * Progress of the scan line animation, 0 to 1, written by mScanLineUpdateListener.
	 */
	private float scanBLueLineRatio;
	private String bottomHintWords;
	private Paint bottomHintWordPaint;
	
	private ValueAnimator scanLineAnimator;
	private int scanLineHeight;
	private Rect scanRect;
	
	private String centerHintWords;
	private Paint hintWordPaint;
	private Paint toastBackgroundPaint;
	
	private int viewHeight;
	private int viewWidth;

	private int wholeTipBeginX;
	private int wholeTipBeginY;
	private int wholeTipAreaWidth;
	private int wholeTipAreaHeight;
	/**
	 * Gap between the icon box and the text, in raw pixels rather than dp.
	 */
	private int padding_anim_words = 18;
	private int animBeginX;
	private int animAreaWidth;
	private int animBeginY;
	private int animAreaHeight;
	private int wordBeginX;
	private int wordBeginY;
	private int tipPaddingY = 18;
	/**
	 * Starts at 12 px, but drawScanningTips overwrites it with half the pill height on every draw.
	 */
	private int tipPaddingX = 12;
	/**
	 * The x values are written by mAnimatorUpdateListener and the y values by drawScanningTips;
	 * all stay 0 until playAnim's first frame.
	 */
	private int lineAX;
	private int lineAY;
	private int lineAXEnd;
	private int lineBX;
	private int lineBY;
	private int lineBXEnd;
	private int lineCX;
	private int lineCY;
	private int lineCXEnd;

	private ValueAnimator docIconAnimator;
	private boolean firstload = true;
	private boolean jumpy = false;
	private boolean showHint = true;
	private boolean showScanLine = true;
	private long lastModifyTimeOfChangeJumpy = -1;

	public FloatScanView(final Context context) {
		super(context);
		initUI();
	}

	public FloatScanView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	public FloatScanView(final Context context, final AttributeSet attrs,
                         final int defStyle) {
		super(context, attrs, defStyle);
		initUI();
	}

	private ValueAnimator alphaHintAnimator;
	ValueAnimator.AnimatorUpdateListener mScanLineUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator valueAnimator) {
			scanBLueLineRatio = (Float) valueAnimator.getAnimatedValue();
			invalidateView();
		}
	};
	ValueAnimator.AnimatorUpdateListener mAlphaUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

		@Override
		public void onAnimationUpdate(ValueAnimator valueAnimator) {
			float value = (Float) valueAnimator.getAnimatedValue();
			int alpha = (int) (255 * value);
			// Icon and text fade over the full 0 to 255 range, while the background tops out at 70
			// so the pill stays translucent; a value of 0.5 gives 127 and 35.
			scanningAnimPaint.setAlpha(alpha);
			hintWordPaint.setAlpha(alpha);
			toastBackgroundPaint.setAlpha((int) (value * 70));
			invalidateView();
		}
	};

	ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator valueAnimator) {
			float value = (Float) valueAnimator.getAnimatedValue();
			// Each line is half the box width long; C's right end travels from animBeginX to 1.5
			// box widths past it over one cycle, B moves 1.2 times as fast and A 1.4 times, so A
			// leads.
			int tmpRight = animBeginX + animAreaWidth;
			int tmpHeight = animAreaWidth / 2;
			lineCXEnd = animBeginX
					+ ((int) ((1 * animAreaWidth + tmpHeight) * value));
			lineCX = lineCXEnd - tmpHeight;
			
			lineBXEnd = value == 0 ? 0 : animBeginX
					+ ((int) ((1 * animAreaWidth + tmpHeight) * value * 1.2));
			lineBX = lineBXEnd - tmpHeight;

			lineAXEnd = value == 0 ? 0 : animBeginX
					+ ((int) ((1 * animAreaWidth + tmpHeight) * value * 1.4));
			lineAX = lineAXEnd - tmpHeight;

			// Keeps the line ends 6 px inside each side of the outlined box.
			int lineHalfWidth = 6;
			int left = animBeginX + lineHalfWidth;
			int right = animBeginX + animAreaWidth - lineHalfWidth;
			
			// Worked case with animBeginX 100, box width 40 and value 0.5: the raw C, B and A
			// spans are 110-130, 116-136 and 122-142, and clamping to 106-134 gives 110-130,
			// 116-134 and 122-134. Once both ends pass right, a line shrinks to a point until the
			// cycle restarts.
			lineAX = valueWrap(left, right, lineAX);
			lineAXEnd = valueWrap(left, right, lineAXEnd);
			
			lineBX = valueWrap(left, right, lineBX);
			lineBXEnd = valueWrap(left, right, lineBXEnd);
			
			lineCX = valueWrap(left, right, lineCX);
			lineCXEnd = valueWrap(left, right, lineCXEnd);
			
			invalidateView();
		}
	};
	private RectF tipBackgroundRectf = new RectF();
	private RectF tipAnimRectf = new RectF();
	
	/**
	 * 기본설정.
	 */
	private void initUI() {
		// 기본 텍스트 설정.
		centerHintWords = getResources().getText(R.string.scan_scanning).toString();
		
		//padding정하기
		paddingHorizontal = ViewUtil.dip2px(getContext(), 30);
		paddingTop = ViewUtil.dip2px(getContext(), 48);

		// 화면 높이에 따라 하단 패딩 조정.
		int itoo =  (1920 - ViewUtil.getScreenSize().getHeight()) / 24;
		int remindingPaddingBottom = 66 - itoo;
		paddingBottom = ViewUtil.dip2px(getContext(), remindingPaddingBottom);
		
		//프레임 페인트 설정
		framePaint = new Paint();
		frameLineWidth = ViewUtil.dip2px(getContext(), 2);
		framePaint.setColor(ViewUtil.getColor(getContext(), R.color.ocr_scan_frame_color));
		framePaint.setStrokeWidth(frameLineWidth);

		frameLineLength = ViewUtil.dip2px(getContext(), 31);
		
		frameSidePaint = new Paint();
		frameSidePaint.setColor(ViewUtil.getColor(getContext(), R.color.ocr_white));
		// 안쪽 하얀선 두께
		frameSidePaint.setStrokeWidth(frameLineWidth / 2);
		
		maskPaint = new Paint();
		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setColor(ViewUtil.getColor(getContext(), R.color.ocr_scan_mask));
		
		// center tip string
		hintWordPaint = new Paint();
		hintWordPaint.setColor(Color.WHITE);
		hintWordPaint.setTextSize(ViewUtil.sp2px(getContext(), 14));
		
		scanningAnimPaint = new Paint();
		scanningAnimPaint.setColor(Color.WHITE);
		scanningAnimPaint.setStyle(Paint.Style.STROKE);
		scanningAnimPaint.setStrokeWidth(3f);
		scanningAnimPaint.setAntiAlias(true);
		
		toastBackgroundPaint = new Paint();
		toastBackgroundPaint.setColor(ViewUtil.getColor(getContext().getApplicationContext(), R.color.ocr_toast_color));
		
		// scan_line_icon, line animation
		scanLine = getResources().getDrawable(R.drawable.icon_scan_line);
		// Uses the drawable's own height, so it changes with the resource's density version.
		scanLineHeight = scanLine.getIntrinsicHeight();

		// bottom hint words tip
		bottomHintWordPaint = new Paint();
		bottomHintWordPaint.setColor(ViewUtil.getColor(getContext().getApplicationContext(), R.color.ocr_scan_bottom_words));
		bottomHintWordPaint.setTextSize(ViewUtil.sp2px(getContext(), 14));
		bottomHintWords = getResources().getText(R.string.scan_area_bottom_hint).toString();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		viewHeight = getHeight();
		viewWidth = getWidth();

		// center draw, 센터 안내 메세지
		centerHintWords = getResources().getText(R.string.scan_scanning).toString();
		if (showHint) {
			drawScanningTips(canvas);
		}
	}
	
	/**
	 * Unlike setScanlineShow, this also requests a redraw so the change shows at once.
	 */
	public void setHintShow(boolean flag){
		showHint = flag;
		invalidateView();
	}
	
	/**
	 * 스캔화면의 스캔라인을 보여줄것인가를 설정함.
	 */
	public void setScanlineShow(boolean flag){
		// Only records the flag; no redraw is requested.
		showScanLine = flag;
	}
	
	private Paint scanningAnimPaint;
	
	public void playAnim(){
		playDocIconAnim();
	}
	
	private void playDocIconAnim(){
		// Runs 0 to 1 every 1400 ms, restarting without end until stopAnim runs on detach.
		docIconAnimator = ValueAnimator.ofFloat(0f, 1f);
		docIconAnimator.addUpdateListener(mAnimatorUpdateListener);
		docIconAnimator.setRepeatCount(ValueAnimator.INFINITE);
		docIconAnimator.setRepeatMode(ValueAnimator.RESTART);
		docIconAnimator.setDuration(1400);
		docIconAnimator.start();
	}
	
	/**
	 * 스캔 중 안내 팁을 그린다.
	 */
	private void drawScanningTips(Canvas canvas){
		// The box is as wide as the text is tall and 1.3 times that in height. For text bounds 20
		// high and 100 wide, the box is 20 by 26, the pill is 26+36=62 high, tipPaddingX is 31,
		// and the pill is 20+18+100+62=200 wide.
		Rect rect = new Rect();
		hintWordPaint.getTextBounds(centerHintWords, 0, centerHintWords.length(), rect);
		animAreaWidth = rect.height();
		animAreaHeight = (int)(animAreaWidth * 1.3);
		wholeTipAreaHeight = animAreaHeight + tipPaddingY * 2;
		tipPaddingX = wholeTipAreaHeight / 2;
		wholeTipAreaWidth = animAreaWidth + padding_anim_words + rect.width() + tipPaddingX * 2;
		wholeTipBeginX = getWidth() / 2 - wholeTipAreaWidth / 2;
		// Centres vertically between paddingTop and paddingBottom, then moves up by tipPaddingY so
		// the box's top edge, not its centre, sits on that midpoint.
		wholeTipBeginY = (getHeight() - paddingTop - paddingBottom) / 2 + paddingTop - tipPaddingY;
		animBeginX = wholeTipBeginX + tipPaddingX;
		animBeginY = (getHeight() - paddingTop - paddingBottom) / 2 + paddingTop;
		wordBeginX = animBeginX + animAreaWidth + padding_anim_words;
		// ascent is negative, so subtracting half of descent+ascent puts the text's visual centre
		// on the box's vertical centre.
		wordBeginY = (int) (animBeginY + animAreaHeight / 2 - (hintWordPaint.descent() + hintWordPaint.ascent())/2);

		tipBackgroundRectf.set(wholeTipBeginX, wholeTipBeginY, wholeTipBeginX + wholeTipAreaWidth, wholeTipBeginY + wholeTipAreaHeight);
		// A corner radius of half the height gives fully round ends.
		canvas.drawRoundRect(tipBackgroundRectf, wholeTipAreaHeight / 2, wholeTipAreaHeight / 2, toastBackgroundPaint);
		
		// line animation
		lineAY = animBeginY + animAreaHeight / 4;
		lineBY = animBeginY + animAreaHeight * 2 / 4;
		lineCY = animBeginY + animAreaHeight * 3 / 4;
		
		tipAnimRectf.set(animBeginX, animBeginY, animBeginX + animAreaWidth, animBeginY + animAreaHeight);
		canvas.drawRoundRect(tipAnimRectf, animAreaWidth / 6f, animAreaWidth / 6f, scanningAnimPaint);
		
		canvas.drawLine(lineAX, lineAY, lineAXEnd, lineAY, scanningAnimPaint);
		canvas.drawLine(lineBX, lineBY, lineBXEnd, lineBY, scanningAnimPaint);
		canvas.drawLine(lineCX, lineCY, lineCXEnd, lineCY, scanningAnimPaint);
		
		canvas.drawText(centerHintWords, wordBeginX, wordBeginY, hintWordPaint);
	}

	/**
	 * 뷰를 갱신한다.
	 */
	private void invalidateView() {
		// invalidate() is valid only on the main thread, so animator or other threads fall back to
		// postInvalidate().
		if (Looper.getMainLooper() == Looper.myLooper()) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	/**
	 * 패딩을 제외한 스캔 영역을 구한다.
	 * 
	 * @return
	 */
	public Rect getScanRect() {
		// One Rect is reused, so every caller gets the same object, refilled on each call.
		if (scanRect == null) {
			scanRect = new Rect();
		}

		// Uses measured size, so before the first measure the right and bottom edges come out
		// negative.
		scanRect.set(paddingHorizontal, paddingTop, this.getMeasuredWidth() - paddingHorizontal,
				this.getMeasuredHeight() - paddingBottom);

		return scanRect;
	}

	/**
	 * @return
	 */
	public float[] getOffset() {
		// A fixed array, independent of any view state.
		return new float[]{0, 0, 1, 1};

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	private void stopAnim(){
		if (docIconAnimator != null) {
			// Listeners are removed before end(), which jumps to the final value, so that jump
			// triggers no update callback or redraw.
			docIconAnimator.removeUpdateListener(mAnimatorUpdateListener);
			docIconAnimator.removeAllUpdateListeners();
			// pause() exists only from API 19.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				docIconAnimator.pause();
			}
			docIconAnimator.end();
			docIconAnimator.cancel();
			// Cleared so later null checks skip this animator.
			docIconAnimator = null;
		}
		if (alphaHintAnimator != null) {
			alphaHintAnimator.removeUpdateListener(mAlphaUpdateListener);
			alphaHintAnimator.removeAllUpdateListeners();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				alphaHintAnimator.pause();
			}
			alphaHintAnimator.end();
			alphaHintAnimator.cancel();
			alphaHintAnimator = null;
		}

		if (scanLineAnimator != null) {
			scanLineAnimator.removeUpdateListener(mScanLineUpdateListener);
			scanLineAnimator.removeAllUpdateListeners();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				scanLineAnimator.pause();
			}
			scanLineAnimator.end();
			scanLineAnimator.cancel();
			scanLineAnimator = null;
		}
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.i("FloatScanView", "onDetachedFromWindow " + docIconAnimator + ", " + this);

		stopAnim();
	}

	// value를 left ~ right 범위로 제한
	private int valueWrap(int left, int right, int value){
		if(value < left) return left;
		if(value > right) return right;
		return value;
	}
}
