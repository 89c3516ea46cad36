/*
 * Builds the system text shown when members join an external group. Original data is decoded as
 * UTF-8 and split into vids. Invite type 2 uses the QR-code templates; every other type falls back
 * to the shared invite text. Content and summary are set only when text was produced.
 */
package com.tencent.wework.msg.model;

import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.IMessageItemDefine.RefreshContentResult;
import com.tencent.weworklocal.login.model.AccountHelper;

public class ExternalGroupAddMemberMessageItem extends ExternalGroupBaseMessageItem {

    @Override
    protected RefreshContentResult doRefreshContent() {
        final RefreshContentResult result = new RefreshContentResult();
        // The message counts as ours only when the sender matches `AccountHelper`'s current vid.
        final boolean isSender = getSenderId() == AccountHelper.getCurrentVid();
        final StringBuffer content = new StringBuffer();

        {
            // 2: invited by QR code
            if (null != mInviteRoomMsg && 2 == mInviteRoomMsg.inviteType) {
                final String str = StringUtil.utf8String(getOriginalData());
                final String[] vids = splitMsgContent(str);
                // The first vid is treated as the inviter. For example, data split into
                // ["111","222"] gives inviterVid 111.
                final long inviterVid = WwUtil.toLong(WwUtil.getFirstOne(vids));
                if (isSender) {
                    content.append(WwUtil.getString(R.string.external_group_invite_member_by_qr_code2 , formatInviterDescription(inviterVid) , WwUtil.getString(R.string.you)));
                } else if (!WwUtil.contain(vids, String.valueOf(AccountHelper.getCurrentVid())) && !WwUtil.contain(vids, String.valueOf(AccountUtil.getVid()))) {
                    content.append(WwUtil.getString(R.string.external_group_invite_member_by_qr_code2 , formatInviterDescription(inviterVid) , formatContent(new String[]{String.valueOf(getSenderId())})));
                } else {
                    // Remaining case: one of our vids is in the list, so the one-argument QR
                    // template is filled with "you".
                    content.append(WwUtil.getString(R.string.external_group_invite_member_by_qr_code , WwUtil.getString(R.string.you)));
                }
            } else {
                content.append(formatInviteContent());
            }

            // Extra content type 104 adds the cancel-QR note after a space. Any other value is
            // reset to -1, so later code never sees a stale type.
            if (!TextUtils.isEmpty(content)) {
                // 104: room QR code extra content
                if (104 == mExtraContentType) {
                    content.append(" ");
                    content.append(WwUtil.getString(R.string.message_cancel_room_qr));
                } else {
                    mExtraContentType = -1;
                }
            }
        }

        if (!TextUtils.isEmpty(content)) {
            setContent(content);
            result.setSummary(getContent());
        }

        return result;
    }

    /**
     * Returns 16 whether or not the user is the sender.
     */
    @Override
    protected int getViewType(final boolean isSender) {
        return 16;
    }

}
