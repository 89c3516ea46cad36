/*
 * JNI module that links native requests and events to Java on the sender side. onInitialize
 * registers the getDeviceInfo callback with JniBridge. registerListener creates and registers the
 * event dispatcher and then calls initialize, but only on its first call; every call then hands
 * the listener to that dispatcher.
 */
package com.tencent.tcd.sender.bridge;

import com.tencent.tcd.DeviceInfoHolder;
import com.tencent.tcd.bean.DeviceInfo;
import com.tencent.tcd.jni.JniBridge;
import com.tencent.tcd.jni.JniModule;
import com.tencent.tcd.jni.ProtocolCodec.Encoder2;
import com.tencent.tcd.util.Logger;
import com.tencent.tcd.sender.TCDSenderListener;

import java.io.IOException;

public class SenderBridge extends JniModule {
    private SenderEventDispatcher eventHandler = null;

    public SenderBridge() {
        super();
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        JniBridge.registerCallback("getDeviceInfo", new DeviceInfoCallback(this));
    }

    @Override
    public void onRelease() {

    }

    public void registerListener(TCDSenderListener listener) {
        // The null check limits creation, registration and initialize to the first call; passing
        // null later clears the listener and keeps the dispatcher.
        if (eventHandler == null) {
            eventHandler = new SenderEventDispatcher();
            eventHandler.register();
            this.initialize();
        }

        eventHandler.setListener(listener);
    }

    /**
     * Answers the engine's device info request with the collected device info, field by field in
     * the order DeviceInfo declares them; null before DeviceInfoHolder.init.
     */
    Encoder2 getDeviceInfo(int type) {
        DeviceInfo info = DeviceInfoHolder.getDeviceInfo();
        if (info == null) {
            return null;
        }
        try {
            Encoder2 encoder = new Encoder2();
            // Null fields are written as empty strings, so the engine always receives exactly
            // thirteen strings in this order; the type argument appears only in the error log.
            String[] fields = {info.androidId, info.model, info.osVersion, info.netType, info.mac, info.wiredMac,
                    info.rom, info.ram, info.cpu, info.gpu, info.res, info.wfSSID, info.wfMac};
            for (String field : fields) {
                encoder.writeString(field == null ? "" : field);
            }
            return encoder;
        } catch (IOException e) {
            Logger.log("getDeviceInfo(" + type + ") e = " + e);
            return null;
        }
    }
}
