/*
 * Outgoing link message item. It supplies the outgoing container and link layouts and reports type
 * 17. It also maps the send status onto a shared state view: status 3 shows a clickable "send
 * failed" state, status 1 shows a non-clickable "sending" state, and any other status hides the
 * view. A click on the state view opens the send-failed operations.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.view.View;

import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.MessageCommonStateView;
import com.tencent.wework.msg.views.MessageListLinkBaseItemView;

public class MessageListLinkOutgoingItemView extends MessageListLinkBaseItemView {

    public MessageListLinkOutgoingItemView(Context context) {
        super(context);
    }

    @Override
    public int containerLayout() {
        return com.veltevio.wxwork.R.layout.message_list_outgoing_item_container_layout;
    }

    @Override
    public int contentLayout() {
        return com.veltevio.wxwork.R.layout.message_list_outgoing_link_item_layout;
    }

    @Override
    public int getType() {
        return 17;
    }

    @Override
    public void bindView() {
        super.bindView();
    }

    @Override
    public void setStatus(int status) {
        super.setStatus(status);
        switch (status) {
            case 3: // 发送失败
                // Breaks out when no state view can be obtained, so the calls below never act on
                // null.
                if (getCommonStateView(true) == null) {
                    break;
                }
                getCommonStateView(true).setState(MessageCommonStateView.CommonState.COMMON_STATE_SEND_FAILED);
                // Routes state-view taps to this view's onClick, which shows the send-failed
                // operations.
                getCommonStateView(true).setOnClickListener(this);
                break;
            case 1: // 发送中
                if (getCommonStateView(true) == null) {
                    break;
                }
                getCommonStateView(true).setState(MessageCommonStateView.CommonState.COMMON_STATE_SENDING);
                // Clears the listener so a message that is still sending cannot be tapped for
                // failure options.
                getCommonStateView(true).setOnClickListener(null);
                break;
            default:
                ViewUtil.setViewGone(getCommonStateView(false));
                if (ViewUtil.isViewVisible(getCommonStateView(false))) {
                    getCommonStateView(false).setOnClickListener(null);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The super handler runs first. Only the state view's id adds extra behaviour here.
        switch (view.getId()) {
            case com.veltevio.wxwork.R.id.message_list_item_state_view:
                showSendFailedOperation();
                break;
            default:
                break;
        }
    }

}
