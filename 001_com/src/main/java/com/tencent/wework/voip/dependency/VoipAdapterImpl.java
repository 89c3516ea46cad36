package com.tencent.wework.voip.dependency;

import com.tencent.mm.plugin.talkroom.component.v2engine;
import com.tencent.wecall.voip.utils.VoipAdapterUtil;

/**
 * Applies the per-device engine commands and reads the engine's sample rate through
 * VoipAdapterUtil.
 */
public class VoipAdapterImpl implements VoipAdapter {
    @Override
    public void adapterEngineCmd(v2engine engine) {
        VoipAdapterUtil.adapterEngineCmd(engine);
    }

    @Override
    public void adapterInitv2engineSampleRate(v2engine engine) {
        VoipAdapterUtil.adapterInitv2engineSampleRate(engine);
    }
}
