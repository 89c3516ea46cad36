package com.tencent.tcd.serial;

import com.tencent.tcd.bean.TCDPrivateConfig;
import com.tencent.tcd.jni.ProtocolCodec;
import com.tencent.tcd.util.Logger;

import java.io.IOException;
import java.util.Map;

public class PrivateConfigEncoder {

    /**
     * One frame with the number of settings, then each name and value; null when encoding fails.
     */
    public static byte[] encode(TCDPrivateConfig config) {
        try {
            ProtocolCodec.Encoder2 encoder = new ProtocolCodec.Encoder2();
            encoder.writeInt(config.values.size());
            for (Map.Entry<String, String> entry : config.values.entrySet()) {
                encoder.writeString(entry.getKey());
                encoder.writeString(entry.getValue() == null ? "" : entry.getValue());
            }
            return encoder.finish();
        } catch (IOException e) {
            Logger.log("PrivateConfigEncoder e = " + e);
            return null;
        }
    }
}
