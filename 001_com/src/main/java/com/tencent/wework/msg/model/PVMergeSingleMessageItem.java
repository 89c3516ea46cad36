/*
 * Turns a PVMergeSingleConvMsg entity into a chat item for a call or assist record.
 * doRefreshContent first picks the outgoing or incoming view type. It then copies the record
 * fields into the item, which can switch the view type, and finally sets a summary chosen by
 * invite type.
 */
package com.tencent.wework.msg.model;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;

public class PVMergeSingleMessageItem extends MessageItem<WwPvmerge.PVMergeSingleConvMsg> {
    private static final String TAG = "PVMergeSingleMessageItem";

    /**
     * Called for its field assignments, since the returned text is also stored in mContent; a null
     * entity only logs. Invite types 5 and 6 set view type 148, so doRefreshContent must assign 37
     * or 38 before calling this, or that override would be lost.
     */
    private CharSequence generatePVMergeSingleConvContent(WwPvmerge.PVMergeSingleConvMsg arg) {
        if (arg == null) {
            Log.v(TAG, "generatePVMergeSingleConvContent", "arg is null");
            return "";
        }
        this.mContent = arg.recordwording;
        this.mInviteType = arg.invitetype;
        this.mRecordType = arg.recordtype;
        this.mImei = arg.acceptOrRejectImei;
        this.mAcceptPlatform = arg.acceptOrRejectPlatform;
        this.mValidPlatform = arg.validPlatform;
        if (this.mInviteType == 5 || this.mInviteType == 6) {
            this.mViewType = 148;
        }
        Log.v(TAG, "generatePVMergeSingleConvContent", this.mInviteType, this.mRecordType, this.mContent, this.mAcceptPlatform, this.mImei);
        return this.mContent;
    }

    /**
     * Maps invite types to summary strings: 7 gives meeting audio, 8 meeting video, 1 or 3 single
     * video, 5 or 6 remote assist, and any other value, such as 2, single audio. A null entity
     * gives an empty summary.
     */
    private static CharSequence generateSummary(WwPvmerge.PVMergeSingleConvMsg arg) {
        String ret = "";
        if (arg == null) {
            return ret;
        }
        int invite_type = arg.invitetype;
        if (7 == invite_type) {
            return WwUtil.getString(R.string.conversation_summary_pvmerge_meeting_audio_conv_msg);
        } else if (8 == invite_type) {
            return WwUtil.getString(R.string.conversation_summary_pvmerge_meeting_video_conv_msg);
        } else if (1 == invite_type || 3 == invite_type) {
            return WwUtil.getString(R.string.conversation_summary_pvmerge_single_video_conv_msg);
        } else if (5 == invite_type || 6 == invite_type) {
            return WwUtil.getString(R.string.conversation_summary_pvmerge_remote_assist_msg);
        } else {
            return WwUtil.getString(R.string.conversation_summary_pvmerge_single_audio_conv_msg);
        }
    }

    /**
     * Logs and returns null when the bytes do not parse.
     */
    @Override // com.tencent.wework.msg.model.MessageItem
    protected MessageNano parseMessage(byte[] bytes) {
        try {
            return WwPvmerge.PVMergeSingleConvMsg.parseFrom(bytes);
        } catch (Exception e) {
            com.tencent.android.support.util.Log.w(TAG, "parseMessage", e);
            return null;
        }
    }

    @Override // com.tencent.wework.msg.model.MessageItem
    protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
        IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();
        this.mViewType = isOutgoing() ? 37 : 38;
        generatePVMergeSingleConvContent(getMessageEntity());
        result.setSummary(generateSummary(getMessageEntity()));
        return result;
    }
}
