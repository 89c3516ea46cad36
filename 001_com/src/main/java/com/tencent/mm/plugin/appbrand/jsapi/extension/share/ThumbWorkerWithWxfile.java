package com.tencent.mm.plugin.appbrand.jsapi.extension.share;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mm.api.ThumbFactory;
import com.tencent.mm.plugin.appbrand.AppBrandComponentWxaShared;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.appstorage.IFileSystem;
import com.tencent.mm.vfs.VFSFile;

/**
 * Finds the local file behind a mini program's own file url ("wxfile://..."); takes no snapshot.
 */
public class ThumbWorkerWithWxfile implements ThumbFactory.ThumbWorker {
    private static final String WXFILE_SCHEME = "wxfile://";

    @Nullable
    @Override
    public String tryToGetLocalFilePath(@Nullable AppBrandComponentWxaShared component, String url) {
        if (component == null || TextUtils.isEmpty(url) || !url.startsWith(WXFILE_SCHEME)) {
            return null;
        }
        IFileSystem fileSystem = component.getFileSystem();
        if (fileSystem == null) {
            return null;
        }
        VFSFile file = fileSystem.getAbsoluteFile(url);
        if (file == null || !file.exists()) {
            return null;
        }
        return file.getAbsolutePath();
    }

    @Nullable
    @Override
    public String capture(AppBrandService service) {
        return null;
    }
}
