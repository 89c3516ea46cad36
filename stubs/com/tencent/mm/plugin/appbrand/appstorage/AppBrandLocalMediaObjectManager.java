// Stand-in for the mini-program runtime's local media store: files under the app's files dir, known to mini
// programs as "wxfile://<name>".
package com.tencent.mm.plugin.appbrand.appstorage;

import com.tencent.mm.sdk.platformtools.MMApplicationContext;
import com.tencent.mm.vfs.VFSFileOp;
import java.io.File;

public final class AppBrandLocalMediaObjectManager {
    private static final String PREFIX = "wxfile://";

    private AppBrandLocalMediaObjectManager() {
    }

    private static File dir(String appId) {
        File dir = new File(MMApplicationContext.getContext().getFilesDir(), "wxafiles/" + appId + "/media");
        dir.mkdirs();
        return dir;
    }

    public static String genMediaFilePath(String appId, String name) {
        return new File(dir(appId), name).getAbsolutePath();
    }

    public static AppBrandLocalMediaObject getItemByLocalId(String appId, String localId) {
        if (localId == null || !localId.startsWith(PREFIX)) {
            return null;
        }
        File file = new File(dir(appId), localId.substring(PREFIX.length()));
        return file.exists() ? describe(localId, file) : null;
    }

    /** Records the file at path (moving it into the store when move is set) and returns its record. */
    public static AppBrandLocalMediaObject attach(String appId, String path, String extension, boolean move) {
        if (path == null) {
            return null;
        }
        File source = new File(path);
        if (!source.exists()) {
            return null;
        }
        String name = "store_" + System.nanoTime() + (extension == null || extension.isEmpty() ? "" : "." + extension);
        File target = new File(dir(appId), name);
        boolean done = move ? source.renameTo(target) : VFSFileOp.copyFile(path, target.getAbsolutePath()) >= 0;
        return done ? describe(PREFIX + name, target) : null;
    }

    private static AppBrandLocalMediaObject describe(String localId, File file) {
        AppBrandLocalMediaObject object = new AppBrandLocalMediaObject();
        object.localId = localId;
        object.fileFullPath = file.getAbsolutePath();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        object.fileExt = dot < 0 ? "" : name.substring(dot + 1);
        object.mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(object.fileExt);
        return object;
    }
}
