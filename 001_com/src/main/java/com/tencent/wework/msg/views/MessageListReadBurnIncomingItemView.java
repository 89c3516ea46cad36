/*
 * Incoming burn-after-reading item. It inflates the incoming layout, shows the time text, and
 * reports an open operation for the message when the card is clicked. It sets the caption from the
 * read state and starts the burn sequence once the message is being read.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.MessageManager;

/**
 * 阅后即焚 接收到的
 */
public class MessageListReadBurnIncomingItemView extends MessageListReadBurnBaseItemView {

    public MessageListReadBurnIncomingItemView(Context context) {
        super(context);
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.message_list_read_burn_incoming_item_view_layout, this);
    }

    @Override
    public void setTime(String timeString) {
        super.setTime(timeString);
        getTimeDescView(true).setContent(timeString);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first and opens the viewer for the card; the open operation is
        // reported afterwards with TYPE_OPEN's value and a null last argument.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.message_list_read_burn_view: {

                MessageManager.getInstance().newReadBurnMessageOpreate(mModelMessage, OperateType.TYPE_OPEN.value, null);
                break;
            }
        }
    }

    @Override
    protected void updateMessageState(boolean isReading, boolean isHadBurn, final long remoteId) {
        if (isReading) {
            updateReadBurnText(WwUtil.APPLICATION_CONTEXT.getText(R.string.read_burn_has_read));
            // Once the message is being read, the caption changes and the burn sequence is
            // scheduled after 1000 ms; deleteAnimation ignores the call if the view no longer
            // holds this remoteId.
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    deleteAnimation(remoteId);
                }
            }, 1000);

        } else if (isHadBurn) {
            updateReadBurnText(WwUtil.APPLICATION_CONTEXT.getText(R.string.read_burn_has_read));

        } else {
            updateReadBurnText(WwUtil.APPLICATION_CONTEXT.getText(R.string.unread));

        }
    }

    @Override
    public int getType() {
        return 131;
    }
}
