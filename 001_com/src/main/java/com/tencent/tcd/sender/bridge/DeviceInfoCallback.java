/*
 * Native callback that reads one value from the parameters as the requested type and returns the
 * encoder that SenderBridge.getDeviceInfo builds for it.
 */
package com.tencent.tcd.sender.bridge;

import com.tencent.tcd.jni.JniBridge;
import com.tencent.tcd.jni.ProtocolCodec.Decoder;
import com.tencent.tcd.jni.ProtocolCodec.Encoder2;

import java.io.IOException;

class DeviceInfoCallback extends JniBridge.Callback {
    final SenderBridge bridge;

    DeviceInfoCallback(SenderBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public Encoder2 invoke(Decoder param) {
        try {
            // A read failure is printed and answered with null instead of being propagated.
            int type = (int) param.readValue();
            return bridge.getDeviceInfo(type);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
