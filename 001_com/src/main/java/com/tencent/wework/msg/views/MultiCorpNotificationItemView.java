/*
 * Shows one notification row with a title, an unread badge, a list of text lines and one of two
 * bottom dividers. Callers set each part separately, and addSubContentList rebuilds the lines on
 * each call.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseRelativeLayout;
import com.tencent.wework.common.views.RedPoint;

import java.util.List;

public class MultiCorpNotificationItemView extends BaseRelativeLayout {

  private static final String TAG = "MultiCorpNotificationItemView";
  private Context mContext;

  private TextView mMainTitle;
  private RedPoint mUnreadCount;
  private LinearLayout mUnreadContentLayout;
  private View shortDividerLine;
  private View longDividerLine;

  public MultiCorpNotificationItemView(Context context) {
    this(context, null);
  }

  public MultiCorpNotificationItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    LayoutInflater.from(getContext()).inflate(R.layout.multi_corp_notification_item_layout, this, true);
    mMainTitle = (TextView) findViewById(com.veltevio.wxwork.msg.R.id.main_title);
    mUnreadCount = (RedPoint) findViewById(R.id.show_detail_count);
    mUnreadContentLayout = (LinearLayout) findViewById(R.id.notification_sub_warp);
    shortDividerLine = findViewById(R.id.item_divider_bottom_short);
    longDividerLine = findViewById(R.id.item_divider_bottom_long);
  }

  public void setMainTitle(CharSequence title) {
    mMainTitle.setText(title);
  }

  public void setUnreadCount(int count, boolean blue) {
    // Only 0 hides the badge; any other count, negative included, shows it, with a blue or gray
    // point drawable chosen by the flag.
    if (count == 0) {
      ViewUtil.setViewGone(mUnreadCount);
    } else {
      ViewUtil.setViewVisible(mUnreadCount);
      mUnreadCount.setUnreadNumber(count, blue ? R.drawable.icon_blue_point : R.drawable.gray_point, 0);
    }
  }

  public void showSubContent(boolean isShow) {
    mUnreadContentLayout.setVisibility(isShow ? VISIBLE : GONE);
  }

  /**
   * Clears first, so each call replaces the earlier lines. A null or empty list leaves the area
   * empty even when shouldAdd is true; otherwise shouldAdd appends a "... ..." line after the
   * items.
   */
  public void addSubContentList(List<String> list, boolean shouldAdd) {
    mUnreadContentLayout.removeAllViews();
    if (list == null || list.isEmpty()) {
      return;
    }
    for (String str : list) {
      addSubContent(str);
    }
    if (shouldAdd) {
      addSubContent("... ...");
    }
  }

  /**
   * Each line is 14sp in gray text, limited to two lines and cut with an ellipsis at the end.
   */
  private void addSubContent(String subTitle) {
    TextView subTitleTv = new TextView(mContext);
    subTitleTv.setText(subTitle);
    subTitleTv.setTextSize(14f);
    subTitleTv.setMaxLines(2);
    subTitleTv.setEllipsize(TextUtils.TruncateAt.END);
    subTitleTv.setTextColor(WwUtil.getColor(R.color.common_gray_text_color));
    mUnreadContentLayout.addView(subTitleTv);
  }

  /**
   * Exactly one of the two dividers is visible after each call.
   */
  public void setDividerLine(boolean isLongLine) {
    if (isLongLine) {
      longDividerLine.setVisibility(VISIBLE);
      shortDividerLine.setVisibility(GONE);
    } else {
      longDividerLine.setVisibility(GONE);
      shortDividerLine.setVisibility(VISIBLE);
    }
  }
}
