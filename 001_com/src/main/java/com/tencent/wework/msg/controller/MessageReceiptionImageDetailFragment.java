package com.tencent.wework.msg.controller;

import com.veltevio.wxwork.R;

/**
 * Receipt detail of a image message of a single conversation.
 */
public class MessageReceiptionImageDetailFragment extends MessageReceiptionDetailFragment {

    @Override
    protected int getHeaderViewLayout() {
        return R.layout.msg_receiption_group_image_item_view_header_layout;
    }
}
