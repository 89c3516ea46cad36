/*
 * Outgoing calendar bubble: it uses the outgoing container and background and reports view type
 * 127. setStatus shows a failed-state view only for status 3, and a tap on that view opens the
 * send-failed options.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.MessageCommonStateView;

public class MessageListOutgoingCalendarItemView extends MessageListCalendarBaseItemView {

  public MessageListOutgoingCalendarItemView(Context context) {
    super(context);
  }

  @Override
  public int getType() {
    return 127;
  }

  @Override
  protected int containerLayout() {
    return R.layout.message_list_outgoing_item_container_layout;
  }

  @Override
  public void bindView() {
    super.bindView();
    // Set in bindView, after super.bindView, so contentView() already exists.
    contentView().setBackgroundResource(R.drawable.message_list_outgoing_file_item_background);
  }

  @Override
  public void setStatus(int status) {
    super.setStatus(status);
    // 3：发送失败
    if (status != 3) {
      // Any status other than failed hides the state view; getCommonStateView(false) appears not
      // to create the view when it is absent.
      ViewUtil.setViewGone(getCommonStateView(false));
      if (ViewUtil.isViewVisible(getCommonStateView(false))) {
        getCommonStateView(false).setOnClickListener(null);
      }
    } else if (getCommonStateView(true) != null) {
      getCommonStateView(true).setState(MessageCommonStateView.CommonState.COMMON_STATE_SEND_FAILED);
      getCommonStateView(true).setOnClickListener(this);
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    // Only the state view's id opens the failed-send options; other clicks are left to
    // super.onClick.
    if (v.getId() == R.id.message_list_item_state_view) {
      showSendFailedOperation();
    }
  }
}
