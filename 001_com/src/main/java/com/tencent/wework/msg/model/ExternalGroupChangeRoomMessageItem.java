/*
 * Builds the room-rename text. The sender is described through `formatInviterDescription`, and the
 * original data, decoded from UTF-8, is placed as the new name. Content and summary are set every
 * time, and the inherited view type is used.
 */
package com.tencent.wework.msg.model;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.IMessageItemDefine.RefreshContentResult;

public class ExternalGroupChangeRoomMessageItem extends ExternalGroupBaseMessageItem {

    @Override
    protected RefreshContentResult doRefreshContent() {
        final RefreshContentResult result = new RefreshContentResult();

        setContent(WwUtil.getString(R.string.message_change_room_name , formatInviterDescription() , StringUtil.getStringFromUTF8ByteString(getOriginalData())));

        result.setSummary(getContent());
        return result;
    }

}
