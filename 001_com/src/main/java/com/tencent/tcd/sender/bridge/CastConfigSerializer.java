/*
 * Converts a TCDCastConfig to and from the JNI protocol codec. fromConfig wraps an existing
 * config, and writeTo then encodes it by writing only its pin as a string. readConfig reads the
 * leading type tag and, when it marks an object, lets the decoder call visit, which creates an
 * empty config. For a null or non-object tag it logs whether the tag was null.
 */
package com.tencent.tcd.sender.bridge;

import com.tencent.tcd.jni.ProtocolCodec.DecodeVisitor;
import com.tencent.tcd.jni.ProtocolCodec.Decoder;
import com.tencent.tcd.jni.ProtocolCodec.Encodable;
import com.tencent.tcd.jni.ProtocolCodec.Encoder2;
import com.tencent.tcd.sender.TCDCastConfig;
import com.tencent.tcd.util.Logger;

import java.io.IOException;

public class CastConfigSerializer implements DecodeVisitor, Encodable {
    private TCDCastConfig config;

    public static CastConfigSerializer fromConfig(TCDCastConfig config) {
        CastConfigSerializer serializer = new CastConfigSerializer();
        serializer.config = config;
        return serializer;
    }

    public static TCDCastConfig readConfig(Decoder decoder) throws IOException {
        CastConfigSerializer configSerializer = new CastConfigSerializer();
        byte type = decoder.readType();
        if (decoder.isObjectType(type)) {
            decoder.accept(configSerializer);
        } else {
            Logger.logFormat("jni passed param is not object(null:%s)", decoder.isNullType(type));
        }
        // This stays null unless visit ran, so callers receive null whenever the tag was not an
        // object.
        return configSerializer.config;
    }

    @Override
    public void writeTo(Encoder2 encoder) throws IOException {
        encoder.writeString(config.pin);
    }


    @Override
    public DecodeVisitor visit(Decoder decoder) {
        config = new TCDCastConfig();
        return this;
    }
}
