/*
 * Builds the kick text shown to the current user when they are the one removed. The decoded
 * original data is checked for either current-user vid. If found, the text names the current user,
 * taken from `AccountHelper`, and the sender as kicker. Otherwise content and summary are left
 * unset.
 */
package com.tencent.wework.msg.model;

import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.IMessageItemDefine.RefreshContentResult;
import com.tencent.weworklocal.login.model.AccountHelper;

public class ExternalGroupKickMemberMessageItem extends ExternalGroupBaseMessageItem {

    @Override
    protected RefreshContentResult doRefreshContent() {
        final RefreshContentResult result = new RefreshContentResult();

        final StringBuilder content = new StringBuilder();

        final String self = String.valueOf(AccountHelper.getVid());
        final String currentVid = String.valueOf(AccountUtil.getVid());

        final String originStr = StringUtil.utf8String(getOriginalData());

        // This is a substring test on the raw decoded text, not a match against split vids.
        if (originStr.contains(currentVid) || originStr.contains(self)) {
            // Passes a single vid, `AccountHelper`'s, to `formatContent`, which can render it as
            // "you".
            content.append(WwUtil.getString(R.string.external_group_kick_member, formatContent(new String[] {self}), formatInviterDescription()));
        }

        if (!TextUtils.isEmpty(content)) {
            setContent(content);
            result.setSummary(getContent());
        }

        return result;
    }
}
