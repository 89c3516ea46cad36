/*
 * Reuses the receipt-detail screen, but supplies the external-group fragment for the group receipt
 * view.
 */
package com.tencent.wework.msg.controller;

import com.tencent.wework.common.controller.SuperFragment;

public class ExternalGroupMessageReceiptDetailActivity extends MessageReceiptDetailActivity {
    @Override
    protected SuperFragment newMessageReceiptionDetailGroupFragment() {
        return new MessageReceiptionDetailExternalGroupFragment();
    }
}
