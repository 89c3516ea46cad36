/*
 * Converts TCDRecoveryInfo to and from the JNI protocol codec. writeTo emits five fields in a
 * fixed order: receiver id, nickname, last exit time, in-room flag and cancel flag. visit reads
 * them back in that same order, so the two methods must change together. readInfo checks the
 * leading type tag first and lets the decoder visit only when the tag marks an object; otherwise
 * it logs whether the tag was null and returns null.
 */
package com.tencent.tcd.sender.bridge;

import com.tencent.tcd.jni.ProtocolCodec.DecodeVisitor;
import com.tencent.tcd.jni.ProtocolCodec.Decoder;
import com.tencent.tcd.jni.ProtocolCodec.Encodable;
import com.tencent.tcd.jni.ProtocolCodec.Encoder2;
import com.tencent.tcd.sender.TCDRecoveryInfo;
import com.tencent.tcd.util.Logger;

import java.io.IOException;

public class RecoveryInfoSerializer implements DecodeVisitor, Encodable {
    private TCDRecoveryInfo info = null;

    public static RecoveryInfoSerializer fromInfo(TCDRecoveryInfo info) {
        RecoveryInfoSerializer serializer = new RecoveryInfoSerializer();
        serializer.info = info;
        return serializer;
    }

    public static TCDRecoveryInfo readInfo(Decoder decoder) throws IOException {
        RecoveryInfoSerializer serializer = new RecoveryInfoSerializer();
        byte type = decoder.readType();
        if (decoder.isObjectType(type)) {
            decoder.accept(serializer);
        } else {
            Logger.logFormat("jni passed param is not object(null:%s)", decoder.isNullType(type));
        }
        return serializer.info;
    }

    @Override
    public void writeTo(Encoder2 encoder) throws IOException {
        encoder.writeString(info.receiverTcdUId);
        encoder.writeString(info.receiverNickname);
        encoder.writeLong(info.lastExitTime);
        encoder.writeBoolean(info.receiverInRoom);
        encoder.writeBoolean(info.cancel);
    }

    @Override
    public DecodeVisitor visit(Decoder decoder) throws IOException {
        info = new TCDRecoveryInfo();

        info.receiverTcdUId = (String)decoder.readValue();
        info.receiverNickname = (String)decoder.readValue();
        // The casts expect a Long and then two Booleans here; a null or differently typed value
        // throws rather than falling back to a default.
        info.lastExitTime = ((Long)decoder.readValue()).longValue();
        info.receiverInRoom = ((Boolean)decoder.readValue()).booleanValue();
        info.cancel = ((Boolean)decoder.readValue()).booleanValue();

        return this;
    }
}
