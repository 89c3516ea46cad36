// Stand-in for the mini-program runtime's image compression: re-encodes each image file as JPEG (quality 70) in
// place, off the main thread, and hands back the same paths (or a "fail ..." message).
package com.tencent.mm.plugin.appbrand.jsapi.util;

import android.graphics.Bitmap;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.appstorage.IFileSystem;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class CompressImage {
    private CompressImage() {
    }

    public static org.jdeferred.Promise<List<String>, String, Void> compress(final AppBrandService service, final String[] paths) {
        final org.jdeferred.impl.DeferredObject<List<String>, String, Void> deferred = new org.jdeferred.impl.DeferredObject<>();
        new Thread(() -> {
            List<String> done = new ArrayList<>();
            for (String path : paths) {
                IFileSystem fileSystem = service == null ? null : service.getFileSystem();
                File file = fileSystem == null ? new File(path) : fileSystem.getAbsoluteFile(path);
                Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap == null) {
                    deferred.reject("fail:cannot decode " + path);
                    return;
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                } catch (IOException e) {
                    deferred.reject("fail:" + e.getMessage());
                    return;
                } finally {
                    bitmap.recycle();
                }
                done.add(path);
            }
            deferred.resolve(done);
        }, "CompressImage").start();
        return deferred.promise();
    }
}
