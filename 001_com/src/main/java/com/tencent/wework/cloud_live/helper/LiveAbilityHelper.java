/*
 * Answers capability and category questions about a live session. The can* methods each test one
 * bit of an ability flag through WwUtil.hasBit, using masks 1, 8, 16 and 32. The boolean-argument
 * category checks take the TRTC engine or the audience engine singleton, read its LivingConfig,
 * answer false when there is none, and otherwise compare its liveCategory. The int overloads hold
 * the code sets: 1 and 2 for small-or-normal, 1 to 3 for class, and 3 alone for corporate
 * training.
 */
package com.tencent.wework.cloud_live.helper;

import com.tencent.android.support.util.Log;
import com.tencent.wework.cloud_live.audience.LiveAudienceRoomEngine;
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;

public class LiveAbilityHelper {
    private static final String TAG = LiveAbilityHelper.class.getSimpleName();

    public static boolean canLinkMic(int abilityFlag) {
        Log.d(TAG, "canLinkMic: ", abilityFlag);
        // Worked example: a flag of 41 (32+8+1) makes canLinkMic, canBigVideo and canMicControl
        // true and canSignIn (mask 16) false.
        return WwUtil.hasBit(abilityFlag, 1L);
    }

    public static boolean canBigVideo(int abilityFlag) {
        Log.d(TAG, "canBigVideo: ", abilityFlag);
        return WwUtil.hasBit(abilityFlag, 8L);
    }

    public static boolean canMicControl(int abilityFlag) {
        Log.d(TAG, "canMicControl: ", abilityFlag);
        return WwUtil.hasBit(abilityFlag, 32L);
    }

    public static boolean canSignIn(int abilityFlag) {
        Log.d(TAG, "canSignIn: ", abilityFlag);
        return WwUtil.hasBit(abilityFlag, 16L);
    }

    /**
     * 是否为小班课
     */
    public static boolean isSmallCallCategory(boolean isTRTC) {
        // The ternary result is stored as a LiveVideoEngine, so the audience engine instance must
        // be assignable to that type and the same getLivingConfig call serves both paths.
        LiveVideoEngine liveVideoEngine = isTRTC ? LiveVideoEngine.getInstance() : LiveAudienceRoomEngine.getInstance();
        GroupliveCgi.LivingConfig livingConfig = liveVideoEngine.getLivingConfig();
        // A missing config gives false instead of throwing, so callers see the same answer for "no
        // config yet" and "some other category".
        if (livingConfig == null) {
            Log.d(TAG, "isSmallCallCategory: null  ", isTRTC);
            return false;
        }
        return liveVideoEngine.getLivingConfig().liveCategory == 1;
    }

    /**
     * 是否为普通课
     */
    public static boolean isNormalCallCategory(boolean isTrtc) {
        LiveVideoEngine liveVideoEngine = isTrtc ? LiveVideoEngine.getInstance() : LiveAudienceRoomEngine.getInstance();
        GroupliveCgi.LivingConfig livingConfig = liveVideoEngine.getLivingConfig();
        if (livingConfig == null) {
            Log.d(TAG, "isSmallCallCategory: null  ", isTrtc);
            return false;
        }
        return liveVideoEngine.getLivingConfig().liveCategory == 2;
    }

    public static boolean isNormalCategory(boolean isTRTC) {
        LiveVideoEngine liveVideoEngine = isTRTC ? LiveVideoEngine.getInstance() : LiveAudienceRoomEngine.getInstance();
        GroupliveCgi.LivingConfig livingConfig = liveVideoEngine.getLivingConfig();
        if (livingConfig == null) {
            Log.d(TAG, "isNormalCategory: null  ", isTRTC);
            return false;
        }
        // Category 0 lies outside both the small-or-normal set {1,2} and the class set {1,2,3}.
        return liveVideoEngine.getLivingConfig().liveCategory == 0;
    }

    /**
     * Unlike the category checks, this has no isTRTC choice and always reads the TRTC engine's
     * config, so a config held only by the audience engine is not consulted.
     */
    public static boolean isShowSignInEntrance() {
        if (LiveVideoEngine.getInstance().getLivingConfig() == null) {
            return false;
        }
        return canSignIn(LiveVideoEngine.getInstance().getLivingConfig().abilityFlag);
    }

    /**
     * 是否为小班课或普通课
     */
    public static boolean isSmallOrNormalCallCategory(boolean isTRTC) {
        LiveVideoEngine liveVideoEngine = isTRTC ? LiveVideoEngine.getInstance() : LiveAudienceRoomEngine.getInstance();
        if (liveVideoEngine.getLivingConfig() == null) {
            Log.d(TAG, "isSmallCallCategory: null  ", isTRTC);
            return false;
        }
        // Delegates to the int overload, so category 2 gives true and category 3 gives false.
        return isSmallOrNormalCallCategory(liveVideoEngine.getLivingConfig().liveCategory);
    }

    public static boolean isClassCategory(boolean isTRTC) {
        LiveVideoEngine liveVideoEngine = isTRTC ? LiveVideoEngine.getInstance() : LiveAudienceRoomEngine.getInstance();
        if (liveVideoEngine.getLivingConfig() == null) {
            Log.d(TAG, "isSmallCallCategory: null  ", isTRTC);
            return false;
        }
        // Category 3 counts as a class category here even though isSmallOrNormalCallCategory
        // rejects it.
        return isClassCategory(liveVideoEngine.getLivingConfig().liveCategory);
    }


    public static boolean isCurrentCorpITIndustry() {
        return false;
    }

    public static boolean isCorpTraining(boolean isTRTC) {
        LiveVideoEngine liveVideoEngine = isTRTC ? LiveVideoEngine.getInstance() : LiveAudienceRoomEngine.getInstance();
        if (liveVideoEngine.getLivingConfig() == null) {
            Log.d(TAG, "isSmallCallCategory: null  ", isTRTC);
            return false;
        }
        // The same int overload is what LiveWordHelper uses to choose training wording.
        return isCorpTraining(liveVideoEngine.getLivingConfig().liveCategory);
    }

    public static boolean isSmallOrNormalCallCategory(int liveCategory) {
        return liveCategory == 1 || liveCategory == 2;
    }

    public static boolean isClassCategory(int liveCategory) {
        // Superset of the small-or-normal codes {1,2}, adding 3, the single code isCorpTraining
        // accepts.
        return liveCategory == 1 || liveCategory == 2 || liveCategory == 3;
    }

    public static boolean isCorpTraining(int liveCategory) {
        return liveCategory == 3;
    }

    public static boolean enableBigSmallClass() {
        return false;
    }

    public static boolean enableCorpTraining() {
        return false;
    }
}
