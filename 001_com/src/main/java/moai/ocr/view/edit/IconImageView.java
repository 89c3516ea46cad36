/*
 * Displays a bitmap scaled to fit the view, with its aspect ratio kept and centered. It can also
 * show a small icon centered on the image's top-left corner, and an overlay bitmap that a scan
 * animation wipes away from top to bottom. onDraw computes the fitted rectangle and stores its
 * corner in offsetX and offsetY, which isInsideIcon reuses, so hit testing follows the most recent
 * draw. The setters replace the bitmaps and redraw; only the five-argument setBitmapWithIcon can
 * start the scan, whose progress drives onDraw until the animation ends and reports to a
 * FinishCallback.
 */
package moai.ocr.view.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import moai.ocr.R;

import unnamed.ViewUtil;

public class IconImageView extends View {

  /**
   * Receives true at the end of the scan animation when an image is set, and false when image is
   * null.
   */
  public interface FinishCallback {
    public void onFinish(boolean success);
  }

  // This interface can be implemented by objects that wish to receive callbacks when an icon is
  // clicked.
  public interface IconClickListener {
    public void onClick();
  }

  /**
   * While this is false and an overlay is set, onDraw draws the overlay and the scan line; it
   * becomes true when the scan ends or when no animation was requested.
   */
  private boolean scanFinished = false;

  // Image properties.
  private Bitmap image;
  private Bitmap overlayBitmap;
  private Bitmap icon;
  private Drawable scanLine;
  private Paint drawPaint;
  private Rect overlaySrcRect = new Rect();
  private Rect overlayDstRect = new Rect();
  private Rect imageSrcRect = new Rect();
  private Rect imageDstRect = new Rect();
  private Rect iconSrcRect = new Rect();
  private Rect iconDstRect = new Rect();
  private int paddingHorizontal;
  private int paddingVertical;
  private int iconHalfSize;
  private int scanLineHeight;
  private boolean showIcon = true;

  // Animation state.
  private float scanProgress = 0;
  private FinishCallback finishCallback;
  float offsetX = 0;
  float offsetY = 0;

  // Touch state.
  private boolean pressedOnDown = false;
  private boolean releasedOnIcon = false;
  private IconClickListener iconClickListener;

  public IconImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initUI();
  }

  public IconImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initUI();
  }

  public IconImageView(Context context) {
    super(context);
    icon = null;
    initUI();
  }

  public IconImageView(Context context, boolean showIcon) {
    super(context);
    icon = null;
    this.showIcon = showIcon;
    initUI();
  }

  private void initUI() {
    icon = null;
    paddingHorizontal = ViewUtil.dip2px(getContext(),0);
    paddingVertical = ViewUtil.dip2px(getContext(),0);
    iconHalfSize = ViewUtil.dip2px(getContext(),12);
    drawPaint = new Paint();
    drawPaint.setColor(ViewUtil.getColor(getContext(),R.color.blue));
    drawPaint.setStrokeWidth(10);
    drawPaint.setAntiAlias(true);
    scanLine = getResources().getDrawable(R.drawable.icon_scan_line);
    scanLineHeight = scanLine.getIntrinsicHeight();
  }

  /**
   * animateScanIfNeeded(false) does nothing, so scanFinished and any earlier overlay keep their
   * state.
   */
  public void setBitmap(Bitmap image) {
    this.image = image;
    this.imageSrcRect = new Rect(0, 0, this.image.getWidth(), this.image.getHeight());
    animateScanIfNeeded(false);
    invalidateView();
  }

  public void setBitmapWithIcon(Bitmap image, Bitmap icon) {
    this.image = image;
    this.icon = icon;
    // A null icon keeps the old iconSrcRect; onDraw and isInsideIcon both skip a null icon, so
    // that rect goes unread.
    if (this.icon != null) {
      this.iconSrcRect = new Rect(0, 0, this.icon.getWidth(), this.icon.getHeight());
    }
    this.imageSrcRect = new Rect(0, 0, this.image.getWidth(), this.image.getHeight());
    animateScanIfNeeded(false);
    invalidateView();
  }

  public void setBitmapWithIcon(Bitmap bitmap, int icon) {
    this.image = bitmap;
    // A resource id of 0 keeps whatever icon was set before.
    if (icon != 0) {
      this.icon = BitmapFactory.decodeResource(this.getResources(), icon);
      this.iconSrcRect = new Rect(0, 0, this.icon.getWidth(), this.icon.getHeight());
    }
    this.imageSrcRect = new Rect(0, 0, this.image.getWidth(), this.image.getHeight());
    animateScanIfNeeded(false);
    invalidateView();
  }

  public void setBitmapWithIcon(Bitmap imageOverlay, Bitmap image, int icon, boolean needAnim, FinishCallback callback) {
    this.overlayBitmap = imageOverlay;
    this.image = image;
    if (icon != 0) {
      this.icon = BitmapFactory.decodeResource(getResources(), icon);
      this.iconSrcRect = new Rect(0, 0, this.icon.getWidth(), this.icon.getHeight());
    }
    this.imageSrcRect = new Rect(0, 0, this.image.getWidth(), this.image.getHeight());
    // Without animation the overlay is never drawn, since onDraw draws it only while scanFinished
    // is false.
    scanFinished = !needAnim;
    finishCallback = callback;
    // Redraws before the scan starts; the animation itself waits 100 ms after start.
    invalidateView();
    animateScanIfNeeded(needAnim);
  }

  private void animateScanIfNeeded(boolean needAnim) {
    if (needAnim) {
      startScanAnimation();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (this.image == null)
      return;

    // scaleFactor and viewFactor are height-to-width ratios. An image relatively taller than the
    // area fills the height and is centered horizontally; otherwise it fills the width and is
    // centered vertically. Example with zero padding: a 400x400 view and a 200x400 image give 2 >
    // 1, so realWidth is 200 and offsetX is 100, and the image is drawn into (100,0,300,400).
    float drawHeight = this.getHeight() - paddingVertical * 2;
    float drawWidth = this.getWidth() - paddingHorizontal * 2;
    float pictureWidth = this.image.getWidth();
    float scaleFactor = this.image.getHeight() / pictureWidth;
    float viewFactor = drawHeight / drawWidth;
    if (scaleFactor > viewFactor) {
      int realWidth = (int)(drawHeight / scaleFactor);
      offsetX = paddingHorizontal + (drawWidth - realWidth) / 2;
      offsetY = paddingVertical;
      this.imageDstRect.set(
          (int)offsetX,
          (int)offsetY,
          (int)(offsetX + realWidth),
          (int)(offsetY + drawHeight));
      // The overlay covers the fitted image below the scan position; at scanProgress 0.5 in that
      // example its top is at 200.
      this.overlayDstRect.set(
          (int)offsetX,
          (int)(offsetY + drawHeight * this.scanProgress),
          (int)(offsetX + realWidth),
          (int)(offsetY + drawHeight));
    } else {
      int realHeight = (int)(scaleFactor * drawWidth);
      offsetX = paddingHorizontal;
      offsetY = paddingVertical + (drawHeight - realHeight) / 2;
      this.imageDstRect.set(
          (int)offsetX,
          (int)offsetY,
          (int)(offsetX + drawWidth),
          (int)(offsetY + realHeight));
      this.overlayDstRect.set(
          (int)offsetX,
          (int)(offsetY + realHeight * this.scanProgress),
          (int)(offsetX + drawWidth),
          (int)(offsetY + realHeight));
    }

    canvas.drawBitmap(this.image, this.imageSrcRect, this.imageDstRect, drawPaint);

    if (this.icon != null && showIcon) {
      // The icon is a square with sides of twice iconHalfSize, centered on the image's top-left
      // corner, so it overhangs the image.
      this.iconDstRect.set(
          (int) offsetX - iconHalfSize,
          (int) offsetY - iconHalfSize,
          (int) offsetX + iconHalfSize,
          (int) offsetY + iconHalfSize);
      canvas.drawBitmap(this.icon, this.iconSrcRect, this.iconDstRect, drawPaint);
    }

    if (this.overlayBitmap != null && scanFinished == false) {
      // Crops the overlay source by the same fraction as the destination, so the remaining part is
      // drawn at the same scale as the image.
      this.overlaySrcRect.set(
          0,
          (int) (overlayBitmap.getHeight() * this.scanProgress),
          overlayBitmap.getWidth(),
          overlayBitmap.getHeight());
      canvas.drawBitmap(this.overlayBitmap, this.overlaySrcRect, this.overlayDstRect, drawPaint);
      // Centers the scan-line drawable on the overlay's top edge, which is the moving boundary.
      scanLine.setBounds(
          overlayDstRect.left,
          overlayDstRect.top - scanLineHeight / 2,
          overlayDstRect.right,
          overlayDstRect.top + scanLineHeight / 2);
      scanLine.draw(canvas);
    }
  }

  public void startScanAnimation() {
    ValueAnimator animator = new ValueAnimator();
    // Animates progress from 0 to 1 over 1000 ms after a 100 ms delay; each update stores
    // scanProgress and redraws.
    animator = ValueAnimator.ofFloat(0, 1);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float animatedValue = (float) animation.getAnimatedValue();
        scanProgress = animatedValue;
        invalidateView();
      }
    });
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // From the next frame on, onDraw stops drawing the overlay and scan line.
        scanFinished = true;
        if (finishCallback != null) {
          if (image == null) {
            finishCallback.onFinish(false);
          } else {
            finishCallback.onFinish(true);
          }
        }
      }
    });
    animator.setDuration(1000);
    animator.setStartDelay(100);
    animator.start();
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    int action = ev.getAction();
    float x = ev.getX();
    float y = ev.getY();
    if (action == MotionEvent.ACTION_DOWN) {
      // A click needs both the down and the up inside the icon square. Moves are ignored, so
      // sliding out and back in still counts.
      pressedOnDown = isInsideIcon(x, y);
    } else if (action == MotionEvent.ACTION_MOVE) {
    } else if (action == MotionEvent.ACTION_UP) {
      releasedOnIcon = isInsideIcon(x, y);
      if (pressedOnDown && releasedOnIcon && iconClickListener != null) {
        iconClickListener.onClick();
      }
    }
    // Returning true for every event keeps the MOVE and UP events of the gesture coming to this
    // view.
    return true;
  }

  private boolean isInsideIcon(float x, float y) {
    if (this.icon == null || !showIcon) {
      return false;
    }
    if (x < offsetX - iconHalfSize || x > offsetX + iconHalfSize) {
      return false;
    }
    if (y < offsetY - iconHalfSize || y > offsetY + iconHalfSize) {
      return false;
    }
    return true;
  }

  private void invalidateView() {
    // Lets the setters run from any thread: invalidate is called on the main thread and
    // postInvalidate from other threads.
    if (Looper.getMainLooper() == Looper.myLooper()) {
      invalidate();
    } else {
      postInvalidate();
    }
  }

  public void setOnIconClickListener(IconClickListener listener) {
    this.iconClickListener = listener;
  }
}
