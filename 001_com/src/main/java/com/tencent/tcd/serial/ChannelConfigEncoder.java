package com.tencent.tcd.serial;

import com.tencent.tcd.bean.TCDChannelConfig;
import com.tencent.tcd.jni.ProtocolCodec;
import com.tencent.tcd.util.Logger;

import java.io.IOException;

public class ChannelConfigEncoder {

    /**
     * One frame with app name, app version and channel, in that order; null when encoding fails.
     */
    public static byte[] encode(TCDChannelConfig config) {
        try {
            return new ProtocolCodec.Encoder2()
                    .writeString(nonNull(config.appName))
                    .writeString(nonNull(config.appVersion))
                    .writeString(nonNull(config.channel))
                    .finish();
        } catch (IOException e) {
            Logger.log("ChannelConfigEncoder e = " + e);
            return null;
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
