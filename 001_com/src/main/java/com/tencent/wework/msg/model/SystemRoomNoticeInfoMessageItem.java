/*
 * Turns a RichMessage payload into notice text for a view type 85 item. It sets the content and
 * summary only when the parsed text is non-empty.
 */
package com.tencent.wework.msg.model;

import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class SystemRoomNoticeInfoMessageItem extends SystemMessageItem<MessageNano> {
    private static final String TAG = "SystemRoomNoticeInfoMessageItem";

    @Override
    protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
        final IMessageItemDefine.RefreshContentResult refreshContentResult = new IMessageItemDefine.RefreshContentResult();

        WwRichmessage.RichMessage rMsg = null;

        try {
            rMsg = WwRichmessage.RichMessage.parseFrom(getOriginalData());
        } catch (Exception e) {
            Log.d(TAG, "doRefreshContent", e);
        }

        if (rMsg != null) {
            final CharSequence s = MessageItem.parseRichMessage(0L, rMsg, null, false);
            final String value = StringUtil.toString(s);

            if (!TextUtils.isEmpty(value)) {
                // The display statistic is recorded only when the notice text is non-empty, once
                // per refresh.
                SS.addCommonRecordByVid(78502838, "mobile_annouce_tip_display", 1);

                final String noticeText = StringUtil.replaceAllRt(value, " ");

                setContent(noticeText);

                refreshContentResult.setSummary(noticeText);
            }
        }

        return refreshContentResult;
    }

    @Override
    protected int getViewType(boolean isLeftView) {
        return 85;
    }
}
