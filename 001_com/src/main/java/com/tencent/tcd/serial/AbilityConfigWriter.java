/*
 * Serializes a TCDAbilityConfig for the native codec as three booleans written in a fixed order.
 */
package com.tencent.tcd.serial;

import com.tencent.tcd.bean.TCDAbilityConfig;
import com.tencent.tcd.jni.ProtocolCodec;

import java.io.IOException;

public class AbilityConfigWriter implements ProtocolCodec.Encodable {

    private TCDAbilityConfig config;

    public static AbilityConfigWriter of(TCDAbilityConfig config) {
        AbilityConfigWriter abilityConfigWriter = new AbilityConfigWriter();
        abilityConfigWriter.config = config;
        return abilityConfigWriter;
    }

    @Override
    public void writeTo(ProtocolCodec.Encoder2 encoder) throws IOException {
        // The first two flags are always written as true, and only the third comes from config,
        // which must be non-null when writeTo runs.
        encoder.writeBoolean(true);
        encoder.writeBoolean(true);
        encoder.writeBoolean(this.config.usingMirror);
    }
}
