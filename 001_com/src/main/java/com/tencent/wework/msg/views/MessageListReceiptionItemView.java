/*
 * A system message row that shows its links in the common blue link color. When the content text
 * is tapped, it first runs the base click handling and then opens the receipt detail for the
 * referenced remote message id.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

public class MessageListReceiptionItemView extends MessageListSystemInfoItemView {
  private static final String TAG = "MessageListReceiptionItemView";

  public MessageListReceiptionItemView(Context context) {
    this(context, null);
  }

  public MessageListReceiptionItemView(Context context, AttributeSet attrs) {
    super(context, attrs);

    addAutoLinkMask(256);
  }

  @Override
  protected void updateContent() {
    super.updateContent();

  }

  @Override
  protected int getLinkForegroundColor() {
    return WwUtil.getColor(R.color.common_blue_link_color);
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);

    int viewId = view.getId();

    // Only a tap on the content text view opens the receipt detail. Taps on any other view get
    // just the base handling done above.
    switch (viewId) {
      case R.id.message_system_info_content:
        onReceiptDetailClicked(mRefRemoteId);
        break;
    }
  }

  @Override
  public int getType() {
    return 8;
  }
}
