// Stand-in for the mini-program runtime's asset reader.
package com.tencent.mm.plugin.appbrand.util;

import com.tencent.mm.sdk.platformtools.MMApplicationContext;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AppBrandIOUtil {
    private AppBrandIOUtil() {
    }

    public static String getAssetAsString(String path) {
        try (InputStream in = MMApplicationContext.getContext().getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }
}
