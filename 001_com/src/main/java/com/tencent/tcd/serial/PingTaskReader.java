/*
 * Decodes one PingTask. read checks the type tag and, for an object, passes this visitor to
 * decoder.accept, and visit then builds the task from the values that follow.
 */
package com.tencent.tcd.serial;

import com.tencent.tcd.bean.PingTask;
import com.tencent.tcd.jni.ProtocolCodec;
import com.tencent.tcd.util.Logger;

import java.io.IOException;

public class PingTaskReader implements ProtocolCodec.DecodeVisitor {

    private PingTask pingTask = null;

    public static PingTask read(ProtocolCodec.Decoder decoder) throws IOException {
        PingTaskReader pingTaskReader = new PingTaskReader();
        byte fieldType = decoder.readType();
        boolean isObject = decoder.isObjectType(fieldType);
        if (isObject) {
            decoder.accept(pingTaskReader);
        } else {
            Logger.getLogger("TCDReadWrap").log("PingTask jni passed param is not object(null:%b)", decoder.isNullType(fieldType));
        }
        // Null when the tag is not an object, or if visit never runs.
        return pingTaskReader.pingTask;
    }

    @Override
    public ProtocolCodec.DecodeVisitor visit(final ProtocolCodec.Decoder decoder) throws IOException {
        pingTask = new PingTask();
        // The four values are read in wire order url, description, successTime, totalPingTime. A
        // cast throws ClassCastException if a value of another type sits in that slot.
        pingTask.url = (String) decoder.readValue();
        pingTask.description = (String) decoder.readValue();
        pingTask.successTime = (Integer) decoder.readValue();
        pingTask.totalPingTime = (Integer) decoder.readValue();
        return this;
    }
}
