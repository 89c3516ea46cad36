/*
 * Shows a fixed two-message chat preview so a chosen font size can be seen on message rows. The
 * constructor runs initData, initLayout, bindView and initView in that order, because initView
 * needs both the sample messages and the inflated list before it can wire them into a
 * MessageListAdapter. The preview never changes after construction, and refreshView and updateData
 * do nothing.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.msg.controller.MessageListAdapter;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.views.MessageListLoadMoreView;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class FontSizeExampleView extends RelativeLayout implements IUIInitialization
{
  private final static String TAG = "FontSizeExampleView";
  
  private SuperListView mExampleListView = null;
  private MessageListLoadMoreView mHeaderView = null;
  private List<MessageItem> mDataList = null;
  
  public FontSizeExampleView(Context context, AttributeSet attr)
  {
    super(context, attr);
    this.initData(context, attr);
    this.initLayout(LayoutInflater.from(context));
    this.bindView();
    this.initView();
  }
  
  public FontSizeExampleView(Context context)
  {
    this(context, null);
  }
  
  @Override
  public void initData(Context context, AttributeSet attr)
  {
    // Builds the preview data. Row 0 uses the logged-in user's avatar URL and the outgoing sample
    // text, and row 1 uses a bundled drawable and the incoming sample text. The two differ only in
    // avatar, text and view type.
    this.mDataList = new ArrayList<MessageItem>();

    MessageItem message = new MessageItem<>();
    message.setSendTime(-1L);
    message.setPhotoUrl(AccountHelper.getLoginUserHeadUrl());
    message.setContent(WwUtil.getString(R.string.setting_font_example_outgoing_text));
    message.setViewType(0);
    message.setConversationType(0);
    
    MessageItem message2 = new MessageItem<>();
    message2.setSendTime(-1L);
    message2.setPhotoDefaultResId(R.drawable.mytip);
    message2.setContent(WwUtil.getString(R.string.setting_font_example_incoming_text));
    message2.setViewType(5);
    message2.setConversationType(0);

    this.mDataList.add(message);
    this.mDataList.add(message2);
  }

  @Override
  public void initView()
  {
    // A new adapter is made here and is held only by the list view. Long click is turned off so
    // pressing a preview row does not start the adapter's long-click handling.
    MessageListAdapter messageListAdapter = new MessageListAdapter(this.getContext());
    
    messageListAdapter.updateDataSource(this.mDataList, null);
    messageListAdapter.setEnableLongClick(false);
    // The load-more header stays hidden and only adds top spacing: its minimum height is the
    // first-position top margin, which sits above the first preview row.
    this.mHeaderView.setVisible(false);
    this.mExampleListView.addHeaderView(this.mHeaderView);
    this.mExampleListView.setAdapter(messageListAdapter);
    
    this.mHeaderView.setMinimumHeight(WwUtil.getDimen(R.dimen.message_item_first_postion_top_margin));
  }

  @Override
  public void refreshView()
  {
    
  }

  @Override
  public void updateData()
  {
    
  }

  @Override
  public View initLayout(LayoutInflater inflater)
  {
    View v =  inflater.inflate(R.layout.font_size_example_layout, this);
    
    return v;
  }

  @Override
  public void bindView()
  {
    this.mExampleListView = (SuperListView) this.findViewById(R.id.font_size_example_list_view);
    // The header is built in code, not taken from the layout, so that initView can add it to the
    // list.
    this.mHeaderView = new MessageListLoadMoreView(this.getContext());
  }

}
