package com.tencent.tcd.jni;

/**
 * A part of the engine's Java side that registers its callbacks once, on initialize.
 */
public abstract class JniModule {

    private boolean initialized = false;

    public synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        onInitialize();
    }

    public synchronized void release() {
        if (!initialized) {
            return;
        }
        initialized = false;
        onRelease();
    }

    public void onInitialize() {
    }

    public abstract void onRelease();
}
