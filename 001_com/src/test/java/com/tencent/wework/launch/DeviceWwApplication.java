package com.tencent.wework.launch;

import java.io.File;

/**
 * WwApplication as a device starts it: there the package manager gives the app a native-library
 * folder, which Robolectric leaves unset. When a test ends, Robolectric gets its own
 * instrumentation back from the app's ActivityInterceptor, as a process end would.
 */
public class DeviceWwApplication extends WwApplication {
    @Override
    public void onCreate() {
        File lib = new File(getApplicationInfo().dataDir, "lib");
        lib.mkdirs();
        getApplicationInfo().nativeLibraryDir = lib.getPath();
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        try {
            ActivityInterceptor.create(this).uninstall();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
