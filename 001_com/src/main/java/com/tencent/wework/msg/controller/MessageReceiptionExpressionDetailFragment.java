package com.tencent.wework.msg.controller;

import com.veltevio.wxwork.R;

/**
 * Receipt detail of a expression message of a single conversation.
 */
public class MessageReceiptionExpressionDetailFragment extends MessageReceiptionDetailFragment {

    @Override
    protected int getHeaderViewLayout() {
        return R.layout.msg_receiption_group_expression_item_view_header_layout;
    }
}
