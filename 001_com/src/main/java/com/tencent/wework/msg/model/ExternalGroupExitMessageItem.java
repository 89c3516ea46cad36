/*
 * Builds the "left the group" text from the sender's description and always sets it as both
 * content and summary.
 */
package com.tencent.wework.msg.model;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.IMessageItemDefine.RefreshContentResult;

public class ExternalGroupExitMessageItem extends ExternalGroupBaseMessageItem {

    final static private String TAG = "ExternalGroupExitMessageItem";

    @Override
    protected RefreshContentResult doRefreshContent() {
        final RefreshContentResult result = new RefreshContentResult();

        final StringBuilder content = new StringBuilder();

        // The sender is the member who left, so only their description fills the template.
        content.append(WwUtil.getString(R.string.external_group_exit, formatInviterDescription()));

        setContent(content);

        result.setSummary(getContent());

        return result;
    }
}
