package com.tencent.tcd.sender.bridge;

import com.tencent.tcd.jni.JniBridge;
import com.tencent.tcd.jni.JniModule;
import com.tencent.tcd.sender.TCDSenderListener;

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

    /**
     * Only the first call creates and registers the dispatcher and initializes the module. Later
     * calls only swap the listener, so registration happens once.
     */
    public void registerListener(TCDSenderListener listener) {
        if (eventHandler == null) {
            eventHandler = new SenderEventDispatcher();
            eventHandler.register();
            this.initialize();
        }

        eventHandler.setListener(listener);
    }
}
