// Stand-in for the mini-program runtime's package type constants.
package com.tencent.mm.plugin.appbrand.appcache;

public final class ConstantsAppCache {
    public static final int RELEASE = 0;
    public static final int DEBUG = 1;
    public static final int DEMO = 2;

    private ConstantsAppCache() {
    }

    public static final class Preconditions {
        private Preconditions() {
        }

        public static boolean isReleaseType(int type) {
            return type == RELEASE;
        }

        public static boolean isDebugType(int type) {
            return type != RELEASE;
        }
    }
}
