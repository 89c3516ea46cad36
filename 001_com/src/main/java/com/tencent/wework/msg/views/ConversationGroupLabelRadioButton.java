/*
 * Radio button that can draw a small filled dot at its top-right corner on top of its normal
 * drawing; setShowDot turns the dot on or off and invalidates so that onDraw runs again.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

public class ConversationGroupLabelRadioButton extends AppCompatRadioButton {

  private Paint mDotPaint;

  public ConversationGroupLabelRadioButton(Context context) {
    this(context, null);
  }

  public ConversationGroupLabelRadioButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    mDotPaint = new Paint();
    // mDot is assigned by its field initializer before this constructor body runs, so its color is
    // ready here even though the field is declared further down.
    mDotPaint.setColor(mDot.color);
    mDotPaint.setStyle(Paint.Style.FILL);

  }

  private boolean isShowDot;

  public void setShowDot(boolean isShowDot) {
    this.isShowDot = isShowDot;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (isShowDot) {
      // The circle's center sits one radius plus one margin in from the right and top edges: with
      // a 2.5 dp radius and 2 dp margins, that is 4.5 dp from each edge.
      canvas.drawCircle(getWidth() - mDot.marginRight - mDot.radius, mDot.marginTop + mDot.radius, mDot.radius, mDotPaint);
    }
  }

  private Dot mDot = new Dot();

  class Dot {
    float radius = WwUtil.convertDpToPixel(getContext(), 5) / 2.0F;
    int marginTop = WwUtil.convertDpToPixel(getContext(), 2);
    int marginRight = WwUtil.convertDpToPixel(getContext(), 2);
    int color = WwUtil.getColor(R.color.conversation_group_label_dot_red);

  }
}
