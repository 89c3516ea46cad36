/*
 * A message-list item for a dynamic expression sent by the current user. It inflates the outgoing
 * container layout and lazily fills the content stub with the outgoing content layout. It adds a
 * send-state view, and clicks are handled only while enableDownload allows them.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.MessageCommonStateView;

/**
 * 我发送的动态表情
 */
public class MessageListDynamicExpressionOutgoingItemView extends MessageListDynamicExpressionBaseItemView {

    public MessageListDynamicExpressionOutgoingItemView(Context context) {
        super(context);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.message_list_outgoing_item_container_layout, MessageListDynamicExpressionOutgoingItemView.this);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void setStatus(int status) {
        super.setStatus(status);

        // 3: 发送失败
        if (status != 3) {
            // For any status other than 3, the state view is hidden without inflating it.
            ViewUtil.setViewGone(getCommonStateView(false));
        } else {
            // The state view is inflated on first failure. Its clicks route to this item's
            // onClick, so they pass the same enableDownload gate.
            getCommonStateView(true).setState(MessageCommonStateView.CommonState.COMMON_STATE_SEND_FAILED);
            getCommonStateView(true).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // While downloading is not enabled, every click on this item is ignored, including retries
        // from the failed state.
        if (!enableDownload()) {
            return;
        }

        super.onClick(v);
    }

    @Override
    protected MessageListDynamicExpressionContentView getContentView() {
        // The content stub is replaced only once, and later calls return the cached view.
        if (mContentView == null) {
            mContentView = (MessageListDynamicExpressionContentView) ViewUtil.findViewFromViewStub(this,
                    R.id.vs_message_list_content_view,
                    R.id.message_list_content_view,
                    R.layout.message_list_dynamic_expression_outgoing_content_view_replacement_layout);
        }

        return mContentView;
    }

    @Override
    public int getType() {
        return 31;
    }

}
