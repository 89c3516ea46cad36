// Stand-in for the mini-program runtime's file system of a mini program: maps its file paths to local files.
package com.tencent.mm.plugin.appbrand.appstorage;

import com.tencent.mm.plugin.appbrand.util.Pointer;
import com.tencent.mm.vfs.VFSFile;

public interface IFileSystem {
    VFSFile getAbsoluteFile(String path);

    VFSFile allocTempFile(String name);

    FileOpResult createTempFileFrom(VFSFile source, String extension, boolean deleteSource, Pointer<String> outPath);
}
