/*
 * Builds the external-group "member removed" text. It names the sender and the vids decoded as
 * UTF-8 from the original data. Content and summary are set only when that text is non-empty.
 */
package com.tencent.wework.msg.model;

import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationEngineDefine.UserAbstract;
import com.tencent.wework.msg.model.IMessageItemDefine.RefreshContentResult;

public class ExternalGroupDeleteMemberMessageItem extends ExternalGroupBaseMessageItem {

    @Override
    protected RefreshContentResult doRefreshContent() {
        final RefreshContentResult result = new RefreshContentResult();
        StringBuilder content = new StringBuilder();
        final UserAbstract sender = ConversationEngine.getInstance().getUser(getSenderId());
        // If the sender can't be resolved, no text is built and both content and summary stay as
        // they were.
        if (null != sender) {
            final String originStr = StringUtil.utf8String(getOriginalData());
            final String[] vids = splitMsgContent(originStr);
            // An empty vid list likewise leaves content unset.
            if (!WwUtil.isEmpty(vids)) {
                content.append(WwUtil.getString(R.string.external_group_delete_member, formatInviterDescription(), formatContent(vids)));
            }
        }

        if (!TextUtils.isEmpty(content)) {
            setContent(content);
            result.setSummary(getContent());
        }
        return result;
    }
}
