/*
 * Builds the texts and avatar shown for remote-control invitations and their endings, using the
 * VoIP SDK's state flags, invite type and other member. Invite type 5 or 6, together with the
 * isInviteForMe flag 16777216, picks one of four format strings, each filled with the other
 * member's display name. End reasons check the other member's state flags first, then an
 * error-code table, then a generic single-talk text.
 */
package com.tencent.wework.multitalk.controller.remotectrl;

import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;

import javax.annotation.Nullable;

public class RemoteCtrlViewUtil {

    private static final String COMMON_AT = WwUtil.getString(R.string.common_at);

    /**
     * Maps single-talk error codes -4014 to -4017 to end-reason strings; it is filled once when
     * the class loads.
     */
    private static SparseArray<String> EndCallFailReason = new SparseArray<>();

    static {
        EndCallFailReason.put(-4014, WwUtil.getString(R.string.voip_remote_ctrl_invite_state_end_fail_NotToFriend));
        EndCallFailReason.put(-4015, WwUtil.getString(R.string.voip_remote_ctrl_invite_state_end_ail_NotFromFriend));
        EndCallFailReason.put(-4016, WwUtil.getString(R.string.voip_remote_ctrl_invite_state_end_fail_FromCloseOutContact));
        EndCallFailReason.put(-4017, WwUtil.getString(R.string.voip_remote_ctrl_invite_state_end_fail_ToCloseOutContact));
    }

    public static void loadPhoto(PhotoImageView target, WwPvmerge.PVMergeMember member) {
        if (target == null || member == null) {
            return;
        }
        // Does nothing when either argument is null; contact_avatar_default is passed along as the
        // fallback resource.
        target.setContact(member.headurl, R.drawable.contact_avatar_default);
    }

    public static void chooseInviteWording(TextView wording, AbstractVoipSdkApi api) {
        if (wording == null) {
            return;
        }

        int stateFlags = api.getVoipCallState();

        // Leaves the text view untouched unless the sign bit of the state flags,
        // Integer.MIN_VALUE, is set.
        if (!VoipCallState.containsFlag(stateFlags, Integer.MIN_VALUE)) {
            return;
        }

        int inviteType = api.getInviteType();
        boolean isInviteForMe = VoipCallState.containsFlag(stateFlags, 16777216);
        CharSequence name = getDisplayName(api.getOtherMember());
        // An invite type other than 5 or 6 clears the view with this empty string.
        String text = "";
        if (inviteType == 5) {
            if (isInviteForMe) {
                text = WwUtil.getString(R.string.voip_remote_ctrl_invite_fmt1, name);
            } else {
                text = WwUtil.getString(R.string.voip_remote_ctrl_invite_fmt2, name);
            }
        } else if (inviteType == 6) {
            if (isInviteForMe) {
                text = WwUtil.getString(R.string.voip_remote_ctrl_invite_fmt3, name);
            } else {
                text = WwUtil.getString(R.string.voip_remote_ctrl_invite_fmt4, name);
            }
        }
        wording.setText(text);
    }


    /**
     * Needs no sign-bit check. While flag 8 is set it uses the notify strings, and for type 6 the
     * two directions swap, so an invite for me of type 6 gets noti_fmt2, the string type 5 uses
     * for the other direction. Without flag 8 it returns the same invite strings as
     * chooseInviteWording. Any other type gives an empty string.
     */
    public static String chooseNotifyWording(AbstractVoipSdkApi api) {
        int stateFlags = api.getVoipCallState();
        int inviteType = api.getInviteType();
        boolean inviting = VoipCallState.containsFlag(stateFlags, 8);
        boolean isInviteForMe = VoipCallState.containsFlag(stateFlags, 16777216);
        String name = getDisplayName(api.getOtherMember()).toString();
        if (inviting) {
            if (inviteType == 5) {
                if (isInviteForMe) {
                    return WwUtil.getString(R.string.voip_remote_ctrl_noti_fmt1, name);
                } else {
                    return WwUtil.getString(R.string.voip_remote_ctrl_noti_fmt2, name);
                }
            } else if (inviteType == 6) {
                if (isInviteForMe) {
                    return WwUtil.getString(R.string.voip_remote_ctrl_noti_fmt2, name);
                } else {
                    return WwUtil.getString(R.string.voip_remote_ctrl_noti_fmt1, name);
                }
            }
        } else {
            if (inviteType == 5) {
                if (isInviteForMe) {
                    return WwUtil.getString(R.string.voip_remote_ctrl_invite_fmt1, name);
                } else {
                    return WwUtil.getString(R.string.voip_remote_ctrl_invite_fmt2, name);
                }
            } else if (inviteType == 6) {
                if (isInviteForMe) {
                    return WwUtil.getString(R.string.voip_remote_ctrl_invite_fmt3, name);
                } else {
                    return WwUtil.getString(R.string.voip_remote_ctrl_invite_fmt4, name);
                }
            }
        }
        return "";
    }

    /**
     * member must not be null, because its vid is read straight away.
     */
    public static CharSequence getDisplayName(WwPvmerge.PVMergeMember member) {
        String name = "";
        ConversationEngineDefine.UserAbstract ua = ConversationEngine.getInstance().getUser(member.vid);
        if (ua != null) {
            name = ua.getDisplayName(new ConversationItem.ConversationID(1, 0L, member.convid), false);
            ua.getCorpSuffixText();
        }
        // Falls back from the conversation user's name to the member's username and then its phone
        // number, checking each after trimming.
        if (TextUtil.isNullOrEmptyWithTrim(name)) {
            name = member.username;
        }
        if (TextUtil.isNullOrEmptyWithTrim(name)) {
            name = member.phonenum;
        }
        // The final choice, possibly still empty, is passed to TextUtil.toEndWithEllipsis with a
        // limit of 16.
        return TextUtil.toEndWithEllipsis(name, 16);
    }

    /**
     * Copies old's spans onto a new builder over base, shifted to where old's text first appears
     * in base; for example, base "Call from Ann" with old "Ann" styled over 0 to 3 gets that style
     * over 10 to 13. It returns plain base when either argument is null, old is not a
     * SpannableStringBuilder, its text is absent from base, or it has no spans.
     */
    private static CharSequence overlaySpan(String base, CharSequence old) {
        if (old == null || base == null) {
            return base;
        }
        if (!(old instanceof SpannableStringBuilder)) {
            return base;
        }

        int offset = base.indexOf(old.toString());
        if (offset < 0) {
            return base;
        }

        SpannableStringBuilder oldStr = (SpannableStringBuilder) old;

        Object[] styles = oldStr.getSpans(0, old.length(), Object.class);
        if (styles == null || styles.length == 0) {
            return base;
        }
        SpannableStringBuilder newStr = new SpannableStringBuilder(base);
        for (Object style : styles) {
            newStr.setSpan(style,
                oldStr.getSpanStart(style) + offset,
                oldStr.getSpanEnd(style) + offset,
                0);
        }
        return newStr;
    }

    /**
     * Checks the other member's state bits in the fixed order 2048, 4096, 8192, 256, 1024, 512, so
     * with both 256 and 512 set the reject text wins. If none match and this side's state has flag
     * 16777216, the single-talk error code is looked up in EndCallFailReason, and codes outside
     * that table give null.
     */
    @Nullable
    public static String getEndCallReason(AbstractVoipSdkApi api) {
        String text = null;
        int errCode = api.getOtherMemberCallState();
        if (VoipCallState.containsFlag(errCode, 2048)) {
            text = WwUtil.getString(R.string.voip_remote_ctrl_invite_state_end_not_support);
        } else if (VoipCallState.containsFlag(errCode, 4096)) {
            text = WwUtil.getString(R.string.voip_state_end_call_remote_offline);
        } else if (VoipCallState.containsFlag(errCode, 8192)) {
            text = WwUtil.getString(R.string.voip_state_end_call_remote_check_fail_ForMulti);
        } else if (VoipCallState.containsFlag(errCode, 256)) {
            text = WwUtil.getString(R.string.voip_state_end_call_remote_reject);
        } else if (VoipCallState.containsFlag(errCode, 1024)) {
            text = WwUtil.getString(R.string.voip_state_end_call_remote_no_answer);
        } else if (VoipCallState.containsFlag(errCode, 512)) {
            text = WwUtil.getString(R.string.voip_state_end_call_remote_busy);
        } else {
            int myState = api.getVoipCallState();
            if (VoipCallState.containsFlag(myState, 16777216)) {
                text = EndCallFailReason.get(VoipSdkFactory.getVoipSdkapi().getSingleTalkErrCode(), null);
            }
        }
        // A reason still missing falls back to VoipUtil's single-talk end text; null is returned
        // only when that text is empty too.
        if (text == null) {
            CharSequence text2 = VoipUtil.getCallStateEndTextForSingleTalk(api.getVoipCallState(), api.getOtherMemberCallState(), "");
            if (!TextUtil.isNullOrEmptyWithoutTrim(text2)) {
                text = text2.toString();
            }
        }
        return text;
    }
}
