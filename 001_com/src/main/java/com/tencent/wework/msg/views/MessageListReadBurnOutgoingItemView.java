/*
 * Outgoing burn-after-reading item. It inflates the outgoing layout and shifts the card
 * background, and shows a sending or failed state view depending on the send status. A click on
 * that state view opens the send-failure operations. The caption follows the read state, but
 * unlike the incoming item it never schedules the burn sequence itself.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.qmui.util.QMUIDisplayHelper;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.MessageCommonStateView;

/**
 * 阅后即焚 发出去的
 */
public class MessageListReadBurnOutgoingItemView extends MessageListReadBurnBaseItemView {

    public MessageListReadBurnOutgoingItemView(Context context) {
        super(context);
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        View v = layoutInflater.inflate(R.layout.message_list_read_burn_outgoing_item_view_layout, this);

        // 需要向左挪不少距离
        MessageListReadBurnItemView readBurnLayout = (MessageListReadBurnItemView) v.findViewById(R.id.message_list_read_burn_view);
        // The card was inflated with the outgoing layout, so its background is already there and
        // its params can be edited before the view is returned.
        ImageView readBurnBackground = readBurnLayout.getReadBurnBackground();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) readBurnBackground.getLayoutParams();
        // dpToPx turns 7 dp into pixels for the screen density, for example 14 px at density 2.
        layoutParams.rightMargin = QMUIDisplayHelper.dpToPx(7);
        readBurnBackground.setLayoutParams(layoutParams);
        return v;
    }


    @Override
    public void setStatus(int status) {
        super.setStatus(status);

        switch (status) {
            // 发送中
            case 1: {
                // The state view's clicks come back to this view's onClick, which matches its id.
                getCommonStateView(true).setState(MessageCommonStateView.CommonState.COMMON_STATE_SENDING);
                getCommonStateView(true).setOnClickListener(this);
                break;
            }
            // 发送失败
            case 3: {
                if (getCommonStateView(true) != null) {
                    getCommonStateView(true).setState(MessageCommonStateView.CommonState.COMMON_STATE_SEND_FAILED);
                    getCommonStateView(true).setOnClickListener(this);
                }
                break;
            }
            default: {
                // Any other status hides the state view.
                ViewUtil.setViewGone(getCommonStateView(false));
                if (ViewUtil.isViewVisible(getCommonStateView(false))) {
                    getCommonStateView(false).setOnClickListener(null);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // super.onClick handles the card first; only the state view's id gets extra handling here.
        switch (v.getId()) {
            //消息发送状态的View点击事件-显示消息发送状态的操作
            case R.id.message_list_item_state_view: {
                showSendFailedOperation();
                break;
            }
        }
    }

    @Override
    protected void updateMessageState(boolean isReading, boolean isHadBurn, long remoteId) {
        // The reading state only changes the caption; the base class starts the delete sequence
        // once the item is marked as burned.
        if (isReading) {
            updateReadBurnText(WwUtil.APPLICATION_CONTEXT.getText(R.string.read_burn_is_reading));

        } else if (isHadBurn) {
            updateReadBurnText(WwUtil.APPLICATION_CONTEXT.getText(R.string.read_burn_has_read));

        } else {
            updateReadBurnText(WwUtil.APPLICATION_CONTEXT.getText(R.string.unread));
        }
    }

    @Override
    public int getType() {
        return 132;
    }



}
