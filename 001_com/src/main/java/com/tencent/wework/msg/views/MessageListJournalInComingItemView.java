/*
 * Incoming variant of the work-log row: incoming container layout and background, the shared
 * journal content layout, item type 63, and hasTitle returning true.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;

public class MessageListJournalInComingItemView extends MessageListJournalBaseItemView {

    public MessageListJournalInComingItemView(Context context) {
        super(context);
    }


    @Override
    public void initView() {
        super.initView();

        contentView().setBackgroundResource(R.drawable.message_incoming_file_background);
    }

    @Override
    public int getType() {
        return 63;
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_incoming_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_common_journal_item_layout;
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

}
