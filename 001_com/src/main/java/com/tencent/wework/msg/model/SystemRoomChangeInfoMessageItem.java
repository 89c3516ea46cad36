/*
 * Builds room-change tip text from a RoomTipsList payload. Subtype 0x01 goes to the owner-change
 * generator and every other case goes to the general one. The result becomes both the content and
 * the summary.
 */
package com.tencent.wework.msg.model;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class SystemRoomChangeInfoMessageItem extends SystemMessageItem<MessageNano> {
    private static final String TAG = "SystemRoomChangeInfoMessageItem";

    @Override
    protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
        final IMessageItemDefine.RefreshContentResult refreshContentResult = new IMessageItemDefine.RefreshContentResult();

        WwRichmessage.RoomTipsList detail = null;
        try {
            detail = WwRichmessage.RoomTipsList.parseFrom(getOriginalData());
        } catch (Exception e) {
            Log.w(TAG, "generateSystemMessage RoomTipsList: ", e);
        } finally {
            // The null check comes first, so a failed parse never reads subtype.
            if ((detail != null) && (detail.subtype == 0x01)) {
                setContent(StringUtil.toString(
                        generateRoomOwenerChangeContent(getConversationId(), detail)));

                refreshContentResult.setSummary(getContent());
            } else {
                setContent(StringUtil.toString(
                        generateContent(getConversationId(), detail)));

                refreshContentResult.setSummary(getContent());
            }
        }

        return refreshContentResult;
    }

    @Override
    protected int getViewType(boolean isLeftView) {
        return 4;
    }
}
