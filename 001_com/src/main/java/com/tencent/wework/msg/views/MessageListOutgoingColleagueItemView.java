/*
 * Outgoing colleague bubble: colleague content in the outgoing container, with the outgoing
 * background, reporting view type 55.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;

public class MessageListOutgoingColleagueItemView extends MessageListColleagueItemView {

  private static final String TAG = "MessageListOutgoingColleagueItemView";

  public MessageListOutgoingColleagueItemView(Context context) {
    super(context);
  }

  @Override
  public int getType() {
    return 55;
  }

  @Override
  public void bindView() {
    super.bindView();
    // Applied after super.bindView so it replaces any background the base class set.
    contentView().setBackgroundResource(R.drawable.message_list_outgoing_file_item_background);
  }

  @Override
  protected int containerLayout() {
    return R.layout.message_list_outgoing_item_container_layout;
  }
}
