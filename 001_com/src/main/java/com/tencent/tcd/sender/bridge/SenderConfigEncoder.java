package com.tencent.tcd.sender.bridge;

import com.tencent.tcd.jni.ProtocolCodec;
import com.tencent.tcd.sender.TCDSenderConfig;
import com.tencent.tcd.util.Logger;

import java.io.IOException;

public class SenderConfigEncoder {

    /**
     * One frame with corp id, nickname, auth info and language, in that order; null when encoding
     * fails.
     */
    public static byte[] encode(TCDSenderConfig config) {
        try {
            return new ProtocolCodec.Encoder2()
                    .writeString(nonNull(config.corpId))
                    .writeString(nonNull(config.nickName))
                    .writeString(nonNull(config.authInfo))
                    .writeInt(config.language)
                    .finish();
        } catch (IOException e) {
            Logger.log("SenderConfigEncoder e = " + e);
            return null;
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
