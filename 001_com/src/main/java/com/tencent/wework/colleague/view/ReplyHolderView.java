/*
 * Draws a fixed-height skeleton placeholder for a reply row: a rounded block for the avatar, a
 * short bar for the name, then content bars, full width except for a shorter last one. Borders
 * come from ItemSeparatorHelper. The constructor turns all sizes into pixels once; onMeasure
 * forces the height, and onDraw places shapes by moving left and top cursors out from the padding.
 * The IItemSeparator methods pass settings to the helper and invalidate so the borders redraw.
 */
package com.tencent.wework.colleague.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.veltevio.wxwork.R;
import com.tencent.qmui.util.QMUIDisplayHelper;

public class ReplyHolderView extends View implements IItemSeparator {
  private ItemSeparatorHelper mItemSeparatorHelper;
  private RectF mAvatarRect = new RectF();
  private Paint mPaint = new Paint();
  /**
   * Height of the drawn area without padding; onMeasure adds the padding to it.
   */
  private int mContentHeight;
  private int mAvatarMarginRight;
  private int mAvatarSize;
  private int mAvatarRadius;
  private int mLineHeight;
  private int mLineMarginTop;
  private int mTitleWidth;
  private int mContentLastLineWidth;
  /**
   * Number of content bars: the loop draws mContentLines - 1 full-width bars, then one short bar.
   */
  private int mContentLines;

  public ReplyHolderView(Context context) {
    this(context, null);
  }

  public ReplyHolderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mPaint.setStyle(Paint.Style.FILL);
    mPaint.setAntiAlias(true);
    // One fill colour shared by every placeholder shape.
    mPaint.setColor(0xFFF1F2F5);
    mContentHeight = QMUIDisplayHelper.dp2px(context, 60);
    mAvatarSize = getResources().getDimensionPixelSize(R.dimen.detail_avatar_size);
    mAvatarRadius = getResources().getDimensionPixelSize(R.dimen.conversation_photo_image_corner_radius);
    mLineHeight = QMUIDisplayHelper.dp2px(context, 11);
    mLineMarginTop = QMUIDisplayHelper.dp2px(context, 13);
    mTitleWidth = QMUIDisplayHelper.dp2px(context, 84);
    mContentLastLineWidth = QMUIDisplayHelper.dp2px(context, 70);
    mAvatarMarginRight = QMUIDisplayHelper.dp2px(context, 11);
    mContentLines = 2;
    mItemSeparatorHelper = new ItemSeparatorHelper(context);
    setBackgroundColor(ContextCompat.getColor(context, R.color.qmui_config_color_white));
    int paddingTop = QMUIDisplayHelper.dp2px(context, 16);
    int paddingCommon = getResources().getDimensionPixelSize(R.dimen.common_content_spacing);
    setPadding(paddingCommon, paddingTop, paddingCommon, paddingCommon);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Height is exact: 60 dp plus top and bottom padding, whatever the parent asks for; the width
    // spec passes through unchanged.
    super.onMeasure(widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(mContentHeight + getPaddingBottom() + getPaddingTop(), MeasureSpec.EXACTLY));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int paddingTop = getPaddingTop();
    int paddingLeft = getPaddingLeft();
    int paddingRight = getWidth() - getPaddingRight();

    // 绘制头像占位
    mAvatarRect.set(paddingLeft, paddingTop, paddingLeft + mAvatarSize, paddingTop + mAvatarSize);
    canvas.drawRoundRect(mAvatarRect, mAvatarRadius, mAvatarRadius, mPaint);

    // Moves the left cursor past the avatar and its gap, so the name and content bars line up in
    // one column.
    paddingLeft += mAvatarSize + mAvatarMarginRight;

    // 绘制名字占位
    canvas.drawRect(paddingLeft, paddingTop,
            paddingLeft + mTitleWidth, paddingTop + mLineHeight, mPaint);

    // Each row advances by bar height plus gap, e.g. 22 + 26 = 48 px at density 2.
    paddingTop += mLineHeight + mLineMarginTop;

    // 绘制内容占位
    for (int i = 0; i < mContentLines - 1; i++) {
      canvas.drawRect(paddingLeft, paddingTop,
              paddingRight, paddingTop + mLineHeight, mPaint);
      paddingTop += mLineHeight + mLineMarginTop;
    }

    // 绘制内容最后一行的占位
    canvas.drawRect(paddingLeft, paddingTop,
            paddingLeft + mContentLastLineWidth, paddingTop + mLineHeight, mPaint);

    // Borders are drawn last, on top of the placeholder shapes.
    mItemSeparatorHelper.draw(canvas, getWidth(), getHeight());
  }

  @Override
  public void setBorderConfig(int topInset, int bottomInset, int color, int showFlag, boolean leading, boolean trailing) {
    mItemSeparatorHelper.setBorderConfig(topInset, bottomInset, color, showFlag, leading, trailing);
    // Redraw so the new border settings show at once.
    invalidate();
  }

  @Override
  public void onlyShowTopBorder(int borderColor, int borderHeight) {
    mItemSeparatorHelper.onlyShowTopBorder(borderColor, borderHeight);
    invalidate();
  }

  @Override
  public void onlyShowBottomBorder(int borderColor, int borderHeight) {
    mItemSeparatorHelper.onlyShowBottomBorder(borderColor, borderHeight);
    invalidate();
  }
}
