/*
 * Decides whether a group of participants counts as local interior, and maps call type flags to
 * fixed scene codes. Each of the four isLocalInterior overloads uses the same rule for a different
 * container: it first reads ww255SaasServiceLoginOptimization from the WwUtil delegate, then
 * rejects the group if any participant's corp id is an outer friend according to
 * EnterpriseManagerEngine.
 */
package com.tencent.wework.voip.utils;

import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.VoipConference;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CommonUtil {
    /**
     * Returns true only when the flag is on and no user is an outer friend. With the flag off it
     * returns false without scanning; with the flag on and an empty array it returns true.
     */
    public static boolean isLocalInterior(User[] users) {
        boolean canShowOuter = WwUtil.IWWUTIL_DELEGATE.ww255SaasServiceLoginOptimization();
        if (canShowOuter) {
            for (User user : users) {
                if (EnterpriseManagerEngine.isOuterFriend(user.getCorpId())) {
                    return false;
                }
            }
        }
        // Reached when the flag is off, or when every user has passed the check.
        return canShowOuter;
    }

    public static boolean isLocalInterior(List<User> users) {
        boolean canShowOuter = WwUtil.IWWUTIL_DELEGATE.ww255SaasServiceLoginOptimization();
        if (canShowOuter) {
            for (User user : users) {
                if (EnterpriseManagerEngine.isOuterFriend(user.getCorpId())) {
                    return false;
                }
            }
        }
        return canShowOuter;
    }

    /**
     * The for-each dereferences the array directly, so a null array throws rather than returning a
     * result.
     */
    public static boolean isLocalInterior(@NotNull VoipConference.MeetingMember[] members) {
        boolean canShowOuter = WwUtil.IWWUTIL_DELEGATE.ww255SaasServiceLoginOptimization();
        if (canShowOuter) {
            for (VoipConference.MeetingMember member : members) {
                if (EnterpriseManagerEngine.isOuterFriend(member.memberCorpid)) {
                    return false;
                }
            }
        }
        return canShowOuter;
    }

    public static boolean isLocalInterior(WwPvmerge.PVMergeMemberList members) {
        boolean canShowOuter = WwUtil.IWWUTIL_DELEGATE.ww255SaasServiceLoginOptimization();
        if (canShowOuter) {
            // Walks memberList straight from the message, using each member's corpid.
            for (WwPvmerge.PVMergeMember member : members.memberList) {
                if (EnterpriseManagerEngine.isOuterFriend(member.corpid)) {
                    return false;
                }
            }
        }
        return canShowOuter;
    }

    /**
     * For example, isMeeting=true with isVideo=false gives 1201, and isMeeting=false with
     * isVideo=true gives 103.
     */
    public static int getSenceForAcceptVoipOrMeeting(boolean isMeeting, boolean isVideo) {
        return isMeeting ? (isVideo ? 201 : 1201) : (isVideo ? 103 : 1103);
    }

    /**
     * The video and audio order differs from the accept codes: a video meeting gives 1102, an
     * audio meeting 1101, a video call 101 and an audio call 102.
     */
    public static int getSenceForCreateVoip(boolean isMeeting, boolean isVideo) {
        return isMeeting ? (isVideo ? 1102 : 1101) : (isVideo ? 101 : 102);
    }
}
