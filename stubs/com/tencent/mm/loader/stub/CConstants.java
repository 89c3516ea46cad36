// Stand-in for the mini-program runtime's storage paths.
package com.tencent.mm.loader.stub;

import android.content.Context;
import com.tencent.mm.sdk.platformtools.MMApplicationContext;
import java.io.File;

public final class CConstants {
    private CConstants() {
    }

    public static String DATAROOT_SDCARD_TEMP_PATH() {
        Context context = MMApplicationContext.getContext();
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, "temp").getAbsolutePath() + "/";
    }
}
