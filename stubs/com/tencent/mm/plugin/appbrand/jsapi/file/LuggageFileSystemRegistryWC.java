// Stand-in for the mini-program runtime's file system of a mini program: temp files live in a per-mini-program folder
// under the app's files dir and are named "wxfile://tmp_<name>"; subclasses choose the folder.
package com.tencent.mm.plugin.appbrand.jsapi.file;

import com.tencent.luggage.sdk.runtime.AppBrandRuntimeLU;
import com.tencent.mm.plugin.appbrand.appstorage.FileOpResult;
import com.tencent.mm.plugin.appbrand.appstorage.IFileSystem;
import com.tencent.mm.plugin.appbrand.util.Pointer;
import com.tencent.mm.sdk.platformtools.MMApplicationContext;
import com.tencent.mm.vfs.VFSFile;
import com.tencent.mm.vfs.VFSFileOp;
import java.io.File;

public class LuggageFileSystemRegistryWC implements IFileSystem {
    private static final String TEMP_PREFIX = "wxfile://tmp_";

    private final AppBrandRuntimeLU runtime;
    private final AppBrandStorageConfig config;

    public LuggageFileSystemRegistryWC(AppBrandRuntimeLU runtime, AppBrandStorageConfig config) {
        this.runtime = runtime;
        this.config = config;
    }

    /** The root folder (absolute) under which the runtimes' folders lie. */
    public String getFlattenDir() {
        return new File(MMApplicationContext.getContext().getFilesDir(), "wxafiles").getAbsolutePath();
    }

    /** The folder of this runtime's files: a name under getFlattenDir(), or an absolute path. */
    public String getFlattenDir(AppBrandRuntimeLU runtime) {
        return runtime.getAppId();
    }

    public String getIndependentRootPathSalt(AppBrandRuntimeLU runtime) {
        return "";
    }

    private File tempDir() {
        String folder = getFlattenDir(runtime) + getIndependentRootPathSalt(runtime) + "/tmp";
        File dir = new File(folder).isAbsolute() ? new File(folder) : new File(getFlattenDir(), folder);
        dir.mkdirs();
        return dir;
    }

    @Override
    public VFSFile getAbsoluteFile(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith(TEMP_PREFIX)) {
            return new VFSFile(tempDir().getAbsolutePath(), path.substring(TEMP_PREFIX.length()));
        }
        return new VFSFile(path);
    }

    @Override
    public VFSFile allocTempFile(String name) {
        return new VFSFile(tempDir().getAbsolutePath(), name);
    }

    @Override
    public FileOpResult createTempFileFrom(VFSFile source, String extension, boolean deleteSource, Pointer<String> outPath) {
        if (source == null || !source.isFile()) {
            return FileOpResult.RET_NOT_EXISTS;
        }
        if (source.length() > config.maxFileSize) {
            return FileOpResult.ERR_EXCEED_DIRECTORY_MAX_SIZE;
        }
        String name = System.nanoTime() + (extension == null || extension.isEmpty() ? "" : "." + extension);
        File target = new File(tempDir(), name);
        boolean done = deleteSource ? source.renameTo(target) : VFSFileOp.copyFile(source.getAbsolutePath(), target.getAbsolutePath()) >= 0;
        if (!done) {
            return FileOpResult.ERR_OP_FAIL;
        }
        if (outPath != null) {
            outPath.value = TEMP_PREFIX + name;
        }
        return FileOpResult.OK;
    }
}
