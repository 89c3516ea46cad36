/*
 * Hooks that adjust a v2engine instance's commands and its initial sample rate.
 */
package com.tencent.wework.voip.dependency;

import com.tencent.mm.plugin.talkroom.component.v2engine;

public interface VoipAdapter {
    void adapterEngineCmd(v2engine engine);

    void adapterInitv2engineSampleRate(v2engine engine);
}
