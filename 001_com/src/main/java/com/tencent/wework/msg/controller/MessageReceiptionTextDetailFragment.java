package com.tencent.wework.msg.controller;

import com.veltevio.wxwork.R;

/**
 * Receipt detail of a text message of a single conversation.
 */
public class MessageReceiptionTextDetailFragment extends MessageReceiptionDetailFragment {

    @Override
    protected int getHeaderViewLayout() {
        return R.layout.msg_receiption_group_text_item_view_header_layout;
    }
}
