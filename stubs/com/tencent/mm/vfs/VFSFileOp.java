// Stand-in for the mini-program runtime's file operations on the virtual file system, done on plain files.
package com.tencent.mm.vfs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class VFSFileOp {
    private VFSFileOp() {
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean mkdirs(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static void markNoMedia(String dir) {
        File marker = new File(dir, ".nomedia");
        try {
            if (!marker.exists()) {
                marker.createNewFile();
            }
        } catch (IOException ignored) {
        }
    }

    public static long copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            long total = 0;
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                total += read;
            }
            return total;
        } catch (IOException e) {
            return -1;
        }
    }
}
