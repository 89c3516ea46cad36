package com.tencent.voip.mars.comm;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the call engine's platform bridge, which the engine uses to reach the system; it
 * keeps the context and handler it is given.
 */
public class PlatformComm {
    private static Context context;
    private static Handler handler;

    public static void init(Context appContext, Handler mainHandler) {
        context = appContext;
        handler = mainHandler;
    }
}
