/*
 * Outgoing variant of the work-log row: outgoing container layout and background, the shared
 * journal content layout and item type 64. It also shows the common send status, and a tap on the
 * status view offers the send-failed operations.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.view.View;

import com.veltevio.wxwork.R;

public class MessageListJournalOutgoingItemView extends MessageListJournalBaseItemView {

    public MessageListJournalOutgoingItemView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();

        contentView().setBackgroundResource(R.drawable.message_list_outgoing_file_item_background);
    }

    @Override
    public void setStatus(int statusCode) {
        super.setStatus(statusCode);

        // The superclass status handling runs first, then the shared status display.
        setCommonStatus(statusCode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            // The state view is part of the outgoing container, so only this variant handles taps
            // on it.
            case R.id.message_list_item_state_view:
                showSendFailedOperation();
                break;
        }
    }

    @Override
    public int getType() {
        return 64;
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_outgoing_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_common_journal_item_layout;
    }
}
