package com.tencent.pb.pblib.jni.platformcomm;

import android.content.Context;
import android.os.Handler;

/**
 * What the native network library reads of the platform: the app context (network state, files)
 * and the handler it posts its work to the main thread with.
 */
public class PlatformComm {
    public static Context context = null;
    public static Handler handler = null;

    public static void init(Context appContext, Handler mainHandler) {
        context = appContext;
        handler = mainHandler;
    }
}
