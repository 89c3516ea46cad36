// Stand-in for the mini-program runtime's description of a downloaded package and its modules.
package com.tencent.mm.plugin.appbrand.appcache;

import com.tencent.mm.algorithm.MD5;
import com.tencent.mm.vfs.VFSFile;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;

public class WxaPkgWrappingInfo {
    public String name;
    public String pkgPath;
    public int pkgVersion;
    public int pkgDebugType;
    public boolean independent;
    public final LinkedList<ModulePkgInfo> moduleList = new LinkedList<>();

    /** Describes the package file at path, or null when there is none. */
    public static WxaPkgWrappingInfo obtain(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        WxaPkgWrappingInfo info = new WxaPkgWrappingInfo();
        info.pkgPath = path;
        return info;
    }

    /** The hex MD5 of the file's bytes; throws when the file is missing or cannot be read. */
    public static String getFileMD5(VFSFile file) throws IOException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(file == null ? "null" : file.getAbsolutePath());
        }
        String md5 = MD5.getMD5(file.getAbsolutePath());
        if (md5 == null) {
            throw new IOException("cannot read " + file.getAbsolutePath());
        }
        return md5;
    }
}
