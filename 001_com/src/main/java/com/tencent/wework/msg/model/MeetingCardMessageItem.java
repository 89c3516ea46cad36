/*
 * Represents a chat message that carries a meeting card. It parses the bytes into a WWMeetingMsg
 * and reads its card extension, which holds the meeting topic used for the list summary and the
 * quote text.
 */
package com.tencent.wework.msg.model;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.RTXReplaceProtocol;

public class MeetingCardMessageItem extends MessageItem<RTXReplaceProtocol.WWMeetingMsg>
{
    private static final String TAG = "MeetingCardMessageItem";

    @Override
    protected MessageNano parseMessage(byte[] data)
    {
        try
        {
            // A parse failure is logged and yields null, which doRefreshContent checks for.
            return RTXReplaceProtocol.WWMeetingMsg.parseFrom(data);
        }
        catch (Exception e)
        {
            Log.w(TAG, "parseMessage", e);
            return null;
        }
    }

    @Override
    protected IMessageItemDefine.RefreshContentResult doRefreshContent()
    {
        IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();

        if (getMessageEntity() == null)
        {
            Log.w(TAG, "message is null");
            return result;
        }

        RTXReplaceProtocol.WWMeetingCardMsg card = getMessageEntity().getExtension(RTXReplaceProtocol.card);
        // Without a card or its info, the summary is left unset.
        if (card == null || card.info == null)
        {
            return result;
        }

        // The topic is decoded as UTF-8 and inserted into the meeting summary string.
        setSummary("" + WwUtil.getString(R.string.group_meeting_summary, StringUtil.utf8String(card.info.topic)));
        return result;
    }

    public RTXReplaceProtocol.WWMeetingCardMsg getMeetingCardMsg()
    {
        // The entity is dereferenced without a check, so callers must make sure it exists, as
        // getQuoteSummary does.
        RTXReplaceProtocol.WWMeetingMsg msg = getMessageEntity();
        RTXReplaceProtocol.WWMeetingCardMsg meetingCardMsg = msg.getExtension(RTXReplaceProtocol.card);
        return meetingCardMsg;
    }


    @Override
    public String getH5RepresentString(IMessageItemDefine.MessageStatic messageStatic, int selfRTXID)
    {
        // Always renders the fixed meeting description, not the topic.
        return String.format("<div style=\"color:#262626;\">%s</div>",
                WwUtil.getString(R.string.group_meeting_msg_desc));
    }

    @Override
    public CharSequence getSearchSummary()
    {
        return getSummary();
    }

    public CharSequence getQuoteSummary()
    {
        if (getMessageEntity() == null)
        {
            Log.w(TAG, "message is null");
            return "";
        }

        RTXReplaceProtocol.WWMeetingCardMsg card = getMeetingCardMsg();
        if (card == null || card.info == null)
        {
            return "";
        }

        return StringUtil.utf8String(card.info.topic);
    }

    @Override
    protected int getViewType(boolean isSend)
    {
        // Sent and received messages return different view-type codes.
        if (isSend)
        {
            return 149;
        }
        return 150;
    }
}
