/*
 * Draws a vertical strip of index labels centred in the view and turns touches on it into row
 * selections. Each redraw sizes square rows from the view height, and onDraw and
 * dispatchTouchEvent both centre the label block with that size. A press tints the background and
 * reports each touched row to the listener until release or cancel restores the colors. The label
 * "%" is drawn as a small circle with a handle rather than as text.
 */
package com.tencent.wework.contact.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.utils.WwUtil;

public class ContactIndexTitleView extends View {
  private final Paint mLetterPaint = new Paint();
  private final Paint mSearchPaint = new Paint();
  private Rect mIndexRect = new Rect(0, 0, 0, 0);
  private int mTouchIndex = 0;
  private boolean mIsTouchDown = false;
  private int m_color_normal = 0;
  private OnIndexTouchingChangeLisener mTouchLisener = null;
  private int mIndexSize = 0;
  /**
   * Lower bound on the row count used for sizing, so a short list keeps rows of height / 28
   * instead of spreading out to fill the view.
   */
  private int mRegularIndexSize = 28;
  private String[] mIndexArray = {"%", "A", "B", "C"};
  private int mTouchRegionColor = 0;

  public ContactIndexTitleView(Context context) {
    this(context, null);
  }

  public ContactIndexTitleView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ContactIndexTitleView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    m_color_normal = WwUtil.getColor(R.color.common_gray_text_color);
    mLetterPaint.setTextSize(WwUtil.getDimen(R.dimen.index_title_text_size));
    mLetterPaint.setColor(this.m_color_normal);
    mLetterPaint.setAntiAlias(true);
    mLetterPaint.setTextAlign(Paint.Align.CENTER);

    mSearchPaint.setColor(this.m_color_normal);
    mSearchPaint.setAntiAlias(true);
    mSearchPaint.setStrokeWidth(WwUtil.getDimen(R.dimen.index_title_paint_width));
    mSearchPaint.setStyle(Paint.Style.STROKE);

    mTouchRegionColor = context.getResources().getColor(R.color.contact_index_press_bg_color);
  }

  public void setOnIndexTouchLisener(OnIndexTouchingChangeLisener listener) {
    this.mTouchLisener = listener;
  }

  public void updateIndexTitle(String[] indexArray) {
    mIndexArray = indexArray;
    calcIndexDrawParams();
    invalidate();
  }

  /**
   * Looks the letter up case-insensitively and redraws only when it names an existing row other
   * than the current one.
   */
  public void updateSelectLetter(String letter) {
    int idx = getIndexForSelectTitle(letter);

    if (idx == -1 || idx == mTouchIndex) {
      return;
    }

    mTouchIndex = idx;
    invalidate();
  }

  private int getIndexForSelectTitle(String str) {
    for (int i = 0; i < mIndexArray.length; i++) {
      if (mIndexArray[i].equalsIgnoreCase(str)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Row size is the height divided by the larger of the label count and mRegularIndexSize, raised
   * to the first label's text height if that is taller; e.g. height 560 with 10 labels gives 560 /
   * 28 = 20, and a 14 px label leaves 20.
   */
  private void calcIndexDrawParams() {
    if (mIndexArray == null || mIndexArray.length == 0) {
      return;
    }

    int width = 0;
    int height = 0;
    int height2 = 0;

    height2 = getHeight();
    if (mIndexArray.length > mRegularIndexSize) {
      width = mIndexArray.length;
    } else {
      width = mRegularIndexSize;
    }
    height = (height2 / width);

    String str = mIndexArray[0];
    Rect bounds = new Rect();
    mLetterPaint.getTextBounds(str, 0, str.length(), bounds);
    mIndexSize = bounds.height() > height ? bounds.height() : height;
  }

  public void clearTouchIndex() {
    mTouchIndex = 0;
    invalidate();
  }

  public boolean dispatchTouchEvent(MotionEvent event) {
    int index = 0;

    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      mIsTouchDown = true;
      setBackgroundColor(mTouchRegionColor);
      if (mTouchLisener != null) {
        mTouchLisener.onTouchDown();
      }
    } else if (event.getAction() == MotionEvent.ACTION_UP
        || event.getAction() == MotionEvent.ACTION_CANCEL) {
      mIsTouchDown = false;
      setBackgroundColor(Color.TRANSPARENT);
      mLetterPaint.setColor(m_color_normal);
      mSearchPaint.setColor(m_color_normal);
      if (mTouchLisener != null) {
        mTouchLisener.onTouchUp();
      }
    }

    // 没有按下状态
    if (!mIsTouchDown || mIndexArray == null || mTouchLisener == null) {
      // Events outside a press, or with no labels or listener, only redraw but are still consumed.
      invalidate();
      return true;
    }

    // The division is integer before the float conversion; with height 560, size 20 and 10 labels
    // the block starts at 180, so y = 250 maps to row (250 - 180) / 20 = 3.
    float yMarginTotal = ((getHeight() - (mIndexSize * mIndexArray.length)) / 2);
    index = (int) ((event.getY() - yMarginTotal) / mIndexSize);

    // Touches above or below the block clamp to the first or last row, so dragging past an end
    // keeps reporting that edge label.
    if (index <= 0) {
      index = 0;
    } else if (index >= mIndexArray.length) {
      index = mIndexArray.length - 1;
    }

    if (mIndexArray.length > 0) {
      mTouchLisener.onTouchingIndexChanged(index, mIndexArray[index]);
    }

    mTouchIndex = index;

    invalidate();

    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (mIndexArray == null || mIndexArray.length == 0) {
      return;
    }
    calcIndexDrawParams();

    int width = 0;
    int height = 0;

    Paint paint = mLetterPaint;
    height = getHeight();
    width = getWidth();

    int len = mIndexArray.length;
    // 每个字母的上下间距是1/4
    float yMarginTotal = ((height - (mIndexSize * len)) / 2) + (mIndexSize * 2) / 3;
    float plusMargin = mIndexSize / 4;

    for (int i = 0; i < len; i++) {
      mIndexRect.left = width / 2 - mIndexSize / 2;
      mIndexRect.top = (int) (yMarginTotal + i * mIndexSize - mIndexSize + plusMargin);
      mIndexRect.right = width / 2 + mIndexSize / 2;
      mIndexRect.bottom = (int) (yMarginTotal + i * mIndexSize + plusMargin);

      if ("%".equals(mIndexArray[i])) {
        // 画圆圈
        int radius = mIndexSize / 4;
        // Circle centred two radii above the baseline; the handle runs from half a radius right
        // and one radius up to one radius right on the baseline.
        canvas.drawCircle(width / 2, yMarginTotal + i * mIndexSize - radius * 2, radius,
            mSearchPaint);
        // 搜索把手
        canvas.drawLine(width / 2 + radius / 2.0F, yMarginTotal + i * mIndexSize - radius,
            width / 2 + radius, yMarginTotal + i * mIndexSize, mSearchPaint);
      } else {
        canvas.drawText(mIndexArray[i], width / 2, yMarginTotal + i * mIndexSize, paint);
      }
    }
  }

  /**
   * Calls arrive as onTouchDown, then onTouchingIndexChanged with the clamped row and its label
   * per event, then onTouchUp on release or cancel.
   */
  public interface OnIndexTouchingChangeLisener {
    void onTouchDown();

    void onTouchingIndexChanged(final int pos, final String showTitle);

    void onTouchUp();
  }
}
