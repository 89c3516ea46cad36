/*
 * Footer text item for the receipt page, holding content normalized by StringUtil.getUnemptyString
 * and an optional boxed top margin.
 */
package com.tencent.wework.msg.controller;

import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.msg.model.receiptiondetail.AdapterItem;

/**
 * 群聊回执页底部文本提示item
 */
class GroupReceiptFooterTextAdapterItem extends AdapterItem {
    private CharSequence mMainContent;

    public Integer mTopMargin;

    public GroupReceiptFooterTextAdapterItem(int type) {
        super(type);
    }

    /**
     * Normalizes again on read, so an item never given content still returns the helper's result
     * instead of the raw null field.
     */
    public CharSequence getMainContent() {
        return StringUtil.getUnemptyString(mMainContent);
    }

    public void setMainContent(CharSequence mainContent) {
        mMainContent = StringUtil.getUnemptyString(mainContent);
    }
}
