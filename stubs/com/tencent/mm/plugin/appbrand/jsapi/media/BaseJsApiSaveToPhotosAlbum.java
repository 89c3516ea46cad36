// Stand-in for the mini-program runtime's save-to-album JS API base: copies the mini program's file into the
// pictures folder after the storage permission hook (registered customization) allows it.
package com.tencent.mm.plugin.appbrand.jsapi.media;

import android.content.Context;
import com.tencent.luggage.base.ICustomize;
import com.tencent.luggage.base.Luggage;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApi;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponentWithExtra;
import com.tencent.mm.vfs.VFSFile;
import com.tencent.mm.vfs.VFSFileOp;
import java.io.File;
import org.json.JSONObject;

public abstract class BaseJsApiSaveToPhotosAlbum extends AppBrandAsyncJsApi<AppBrandComponentWithExtra> {
    public interface StoragePermissionRequestInterface extends ICustomize {
        void requestStoragePermission(Context context, Runnable onGranted, Runnable onDenied);
    }

    @Override
    public void invoke(final AppBrandComponentWithExtra component, JSONObject data, final int callbackId) {
        final String path = data.optString("filePath");
        final VFSFile file = component.getFileSystem() == null ? null : component.getFileSystem().getAbsoluteFile(path);
        if (file == null || !file.isFile()) {
            component.callback(callbackId, makeReturnJson("fail:file not found"));
            return;
        }
        Runnable save = () -> {
            File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            long copied = VFSFileOp.copyFile(file.getAbsolutePath(), new File(dir, file.getName()).getAbsolutePath());
            component.callback(callbackId, makeReturnJson(copied >= 0 ? "ok" : "fail:save failed"));
        };
        StoragePermissionRequestInterface permission = Luggage.customize(StoragePermissionRequestInterface.class);
        if (permission == null) {
            save.run();
        } else {
            permission.requestStoragePermission(component.getContext(), save,
                    () -> component.callback(callbackId, makeReturnJson("fail:auth denied")));
        }
    }
}
