package com.tencent.tcd.jni;

import java.io.IOException;

/**
 * Receives the engine's events once registered.
 */
public abstract class JniEventHandler {

    public void register() {
        JniBridge.registerEventHandler(this);
    }

    public void unregister() {
        JniBridge.unregisterEventHandler(this);
    }

    public abstract void handleEvent(int eventNo, ProtocolCodec.Decoder param) throws IOException;
}
