/*
 * Decodes a length-prefixed list of PingTask records: it reads a type tag, then an int count, then
 * that many elements through PingTaskReader.
 */
package com.tencent.tcd.serial;

import com.tencent.tcd.bean.PingTask;
import com.tencent.tcd.jni.ProtocolCodec;
import com.tencent.tcd.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PingTaskListReader {

    private List<PingTask> pingTasks = new ArrayList<>();

    public static List<PingTask> read(ProtocolCodec.Decoder decoder) throws IOException {
        PingTaskListReader pingTaskListReader = new PingTaskListReader();
        byte fieldType = decoder.readType();
        boolean isObject = decoder.isRecordEnd(fieldType);
        // If isRecordEnd rejects the tag, nothing more is read and an empty list comes back. The
        // result is never null, but an element is null when PingTaskReader meets a non-object tag.
        if (isObject) {
            int size = decoder.readInt();
            for (int i = 0; i < size; ++i) {
                PingTask pingTask = PingTaskReader.read(decoder);
                pingTaskListReader.pingTasks.add(pingTask);
            }
        } else {
            Logger.getLogger("TCDReadWrap").log("List<PingTask> jni passed param is not object(null:%b)", decoder.isNullType(fieldType));
        }
        return pingTaskListReader.pingTasks;
    }
}
