/*
 * Base fragment for read-receipt detail screens; its only behavior here is pointing the base
 * content layout at the shared receipt detail content layout.
 */
package com.tencent.wework.msg.controller;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.BaseFragment;
import com.tencent.wework.common.views.TopBarView;

/**
 * 消息已读回执详情Fragment基类
 */
public class MessageReceiptDetailBaseFragment extends BaseFragment implements TopBarView.IOnButtonClickedListener {
    private static final String TAG = "MessageReceiptDetailBaseFragment";

    @Override
    public int baseContentLayout() {
        return R.layout.message_receipt_detail_content_layout;
    }

}
