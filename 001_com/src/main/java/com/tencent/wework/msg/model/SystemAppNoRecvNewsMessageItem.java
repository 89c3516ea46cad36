/*
 * Shows the raw payload bytes, decoded as UTF-8, as both the content and the summary, with no
 * protobuf parsing. View type 145 replaces the 4 from SystemMessageItem.
 */
package com.tencent.wework.msg.model;

import com.google.protobuf.nano.MessageNano;
import com.tencent.android.support.util.StringUtil;

public class SystemAppNoRecvNewsMessageItem extends SystemMessageItem<MessageNano> {
    private static final String TAG = "SystemAppNoRecvNewsMessageItem";

    @Override
    protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
        final IMessageItemDefine.RefreshContentResult refreshContentResult = new IMessageItemDefine.RefreshContentResult();

        setContent(StringUtil.utf8String(getOriginalData()));

        // The summary reads the content back after setContent, so both hold the same text.
        refreshContentResult.setSummary(getContent());

        return refreshContentResult;
    }

    @Override
    protected int getViewType(boolean isLeftView) {
        return 145;
    }
}
