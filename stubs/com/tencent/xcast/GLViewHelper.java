package com.tencent.xcast;

/**
 * Stand-in for the cast engine's GL view helper; the app sets its debug flags.
 */
public class GLViewHelper {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private int debugFlags;

        private Companion() {
        }

        public void setDebugFlags(int flags) {
            debugFlags = flags;
        }
    }
}
