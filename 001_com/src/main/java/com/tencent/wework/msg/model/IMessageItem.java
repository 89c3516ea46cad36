/*
 * Combines the message contracts for announcements, emotions, forwards, base data and multiple
 * messages. It adds text forms for forwarding, input, preview, search, H5 and receipts, plus flags
 * for which forward styles are supported.
 */
package com.tencent.wework.msg.model;

import com.tencent.wework.common.model.ResourceKey;
import com.tencent.wework.msg.api.IMsgItem;

public interface IMessageItem extends IMsgItem, IAnnouncementMessageItem, IDynamicExpressionMessageItem, IForwardMessageItem, IMessageBaseItem, IMultipleMessageItem {
    ResourceKey getForwardSummary();

    CharSequence getInputContent();

    CharSequence getPreviewContent();

    CharSequence getSearchSummary();

    CharSequence getH5RepresentString(IMessageItemDefine.MessageStatic messageStatic, int unReadMessageCount);

    boolean isSupportMergeForward();

    boolean isSupportOriginalForward();

    //如果是合并转发的，获取到合并转发里面的会话的类型
    int getSourceConversationType();

    //获取回执，转发记录摘要
    CharSequence getReceiptDetailSummary();
}
