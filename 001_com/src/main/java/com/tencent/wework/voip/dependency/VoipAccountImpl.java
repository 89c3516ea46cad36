package com.tencent.wework.voip.dependency;

import com.tencent.pb.common.util.ConfigFactory;
import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wework.common.utils.VoipAccounts;

/**
 * The account-side values the call engine asks for: the user as the engine's client id, the
 * current talk room, and the engine switches kept in the audio adapter settings (opus, howling
 * suppression, abilities and the A/B test shares); a setting not stored gives the engine's default.
 */
public class VoipAccountImpl implements VoipAccount {
    private static final String KEY_HOWL_SUPR = "voip_howl_supr_mode";
    private static final String KEY_ABILITY = "voip_engine_ability";
    private static final String KEY_OPUS_ENABLED = "voip_opus_enabled";
    private static final String KEY_AB_TEST_PREFIX = "voip_abtest_";

    @Override
    public int GetVoipHowlSupr() {
        return ConfigFactory.getInstance().getAudioAutoAdapterConfig().getInt(KEY_HOWL_SUPR, 0);
    }

    @Override
    public int getAbility() {
        return ConfigFactory.getInstance().getAudioAutoAdapterConfig().getInt(KEY_ABILITY, 0);
    }

    @Override
    public long getClientID() {
        return VoipAccounts.getVid();
    }

    @Override
    public String getGroupId() {
        return SubCoreVoip.getTalkRoomService().getGroupId();
    }

    @Override
    public int getRoomId() {
        return SubCoreVoip.getTalkRoomService().getRoomId();
    }

    @Override
    public int getVoipABTestPercent(String nid) {
        return ConfigFactory.getInstance().getAudioAutoAdapterConfig().getInt(KEY_AB_TEST_PREFIX + nid, 0);
    }

    @Override
    public int isOpusEnabled() {
        return ConfigFactory.getInstance().getAudioAutoAdapterConfig().getInt(KEY_OPUS_ENABLED, 1);
    }
}
