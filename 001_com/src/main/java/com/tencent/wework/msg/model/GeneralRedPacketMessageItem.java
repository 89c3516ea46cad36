/*
 * Handles red-envelope messages. A refresh decodes HongBaoMsgContent from the raw message bytes
 * and picks a view type from the envelope type and the direction. It then sets fixed content text
 * and replaces the summary only when a non-blank one can be generated.
 */
package com.tencent.wework.msg.model;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.redenvelopes.model.RedEnvelopeDataHelper;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;

public class GeneralRedPacketMessageItem extends MessageItem {
    private static final String TAG = "GeneralRedPacketMessageItem";

    private void generateRedEnvelopeMsgContent() {
        try {
            // If decoding throws, the error is logged, and mViewType and mRedEnvelopeMsg keep
            // their earlier values.
            mRedEnvelopeMsg = WwRedenvelopes.HongBaoMsgContent.parseFrom(mMessage.getInfo().content);
            // hongbao type 2 has its own view types
            if (mRedEnvelopeMsg.hongbaotype == 2) {
                mViewType = isOutgoing() ? 34 : 35;
            } else {
                mViewType = isOutgoing() ? 32 : 33;
            }
            if (isOutgoing()) {
                // Runs on each successful decode of an outgoing envelope.
                RedEnvelopeDataHelper.updatePayStatus(true);
            }
        } catch (Exception e) {
            Log.e(TAG, "generateRedEnvelopeMsgContent error", e.getMessage());
        }

        // Set after the try block, so the content text is assigned even when decoding fails.
        mContent = WwUtil.getString(R.string.conversation_summary_hong_bao);
    }

    @Override
    protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
        IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();
        generateRedEnvelopeMsgContent();

        CharSequence summary = generateRedEnvelopeSummary(getMessageInfo());
        // The summary is set on the item itself, and the returned result carries none.
        if (!StringUtil.isBlank(summary)) {
            setSummary(summary);
        }

        return result;
    }

    @Override
    public CharSequence getReceiptDetailSummary() {
        return StringUtil.toString(getContent());
    }
}
