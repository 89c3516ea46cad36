/*
 * A chat item for a room-creator confirmation payload: the bytes are parsed as
 * RoomCreaterConfirmMsg, and the getters read the sponsor, invitees and reason. Each getter falls
 * back to 0, an empty array or an empty string when no entity is set. doRefreshContent builds the
 * shown text. When the sponsor is the current user, it is a fixed "sent" line. Otherwise it is the
 * sponsor's name, a corp short name when there is a corp suffix, and the invitee count, followed
 * by a confirm or already-confirmed link.
 */
package com.tencent.wework.msg.model;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.JumpUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class SystemAddMemberConfirmMessageItem extends MessageItem<WwRichmessage.RoomCreaterConfirmMsg> {
    private final static String TAG = "SystemAddMemberConfirmMessageItem";

    public long getSponsorUserId() {
        return getMessageEntity() != null ? getMessageEntity().fromvid : 0;
    }

    public long[] getInvitedUserIds() {
        // A new empty array is made on each call, so callers get a length of 0 rather than null
        // when no entity is set.
        final long[] defaultIds = new long[]{};
        return getMessageEntity() != null ? getMessageEntity().newmembers
                : defaultIds;
    }

    public CharSequence getReason() {
        return getMessageEntity() != null ? StringUtil.utf8String(getMessageEntity().reason) : "";
    }

    /**
     * 0 means no icon. It is returned when the current user sent the request.
     */
    public int getPrefixIcon() {
        return ConversationEngineDefine.UserAbstract.isSelf(getSponsorUserId())
                ? 0 : R.drawable.add_member_confirm_icon;
    }

    @Override
    protected MessageNano parseMessage(byte[] payload) throws InvalidProtocolBufferNanoException {
        return WwRichmessage.RoomCreaterConfirmMsg.parseFrom(payload);
    }

    @Override
    protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
        final IMessageItemDefine.RefreshContentResult refreshContentResult = new IMessageItemDefine.RefreshContentResult();

        final SpannableStringBuilder tmpBuilder = new SpannableStringBuilder();
        // In this branch the summary is the builder object itself, not a String copy, and nothing
        // is appended to it afterwards.
        if (ConversationEngineDefine.UserAbstract.isSelf(this.getSponsorUserId())) {
            tmpBuilder.append(WwUtil.getString(R.string.add_member_confirm_sent));
            refreshContentResult.setSummary(tmpBuilder);
        }
        else {
            addAutoLinkMask(256);

            final ConversationEngineDefine.UserAbstract user = ConversationEngine.getInstance()
                    .getUser(getSponsorUserId(), getConversationId());

            // When the sponsor cannot be found, the builder stays empty: the content is set to
            // empty text and no summary is set.
            if (user != null) {
                if (TextUtils.isEmpty(user.getCorpSuffixText())) {
                    tmpBuilder.append(WwUtil.getString(R.string.message_list_add_member_confirm_info,
                            user.getDisplayName(), WwUtil.getLength(getInvitedUserIds())));
                } else {
                    tmpBuilder.append(WwUtil.getString(R.string.message_list_add_member_confirm_info2,
                            EnterpriseManagerEngine.getExternalCorpShortName(
                                    user.getUser(), user.getCorpSuffixText()),
                            user.getDisplayName(), WwUtil.getLength(
                                    getInvitedUserIds())));
                }

                // The summary is copied before the confirm link is appended. So the summary holds
                // only the sentence, while the content also carries the link.
                refreshContentResult.setSummary(tmpBuilder.toString());

                // flag bit 4: the add-member request has already been confirmed
                if (WwUtil.hasBit(getFlag(), 4L))
                    tmpBuilder.append(JumpUtils.formatTextIntent(WwUtil.getString(R.string.common_has_confirm)));
                else
                    tmpBuilder.append(JumpUtils.formatTextIntent(WwUtil.getString(R.string.common_to_confirm)));
            }
        }

        setContent(tmpBuilder);

        return refreshContentResult;
    }

    @Override
    protected int getViewType(boolean isLeftView) {
        return 104;
    }
}
