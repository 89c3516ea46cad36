// Stand-in for the mini-program runtime's choose-image JS API: takes a picture ("camera" in sourceType) or picks one
// from the gallery, copies it into the mini program's temp files and answers with its path and size.
package com.tencent.luggage.jsapi.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.tencent.luggage.util.LuggageActivityHelper;
import com.tencent.mm.plugin.appbrand.appstorage.FileOpResult;
import com.tencent.mm.plugin.appbrand.appstorage.IFileSystem;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApi;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponent;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponentWithExtra;
import com.tencent.mm.plugin.appbrand.util.Pointer;
import com.tencent.mm.vfs.VFSFile;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class JsApiChooseImage extends AppBrandAsyncJsApi<AppBrandComponent> {
    public static final String NAME = "chooseImage";

    @Override
    public void invoke(final AppBrandComponent component, JSONObject data, final int callbackId) {
        JSONArray sourceType = data.optJSONArray("sourceType");
        boolean camera = sourceType != null && sourceType.length() == 1 && "camera".equals(sourceType.optString(0));
        final IFileSystem fileSystem = component instanceof AppBrandComponentWithExtra
                ? ((AppBrandComponentWithExtra) component).getFileSystem() : null;
        if (fileSystem == null) {
            component.callback(callbackId, makeReturnJson("fail:no file system"));
            return;
        }
        final VFSFile target = fileSystem.allocTempFile("capture_" + System.nanoTime() + ".jpg");
        Intent intent;
        if (camera) {
            intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(target));
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        final Context context = component.getContext();
        LuggageActivityHelper.FOR(context).startActivityForResult(intent, (resultCode, result) -> {
            if (resultCode != Activity.RESULT_OK) {
                component.callback(callbackId, makeReturnJson("fail cancel"));
                return;
            }
            VFSFile picked = target;
            if (result != null && result.getData() != null) {
                try (InputStream in = context.getContentResolver().openInputStream(result.getData());
                     OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException | RuntimeException e) {
                    component.callback(callbackId, makeReturnJson("fail:" + e.getMessage()));
                    return;
                }
            }
            Pointer<String> path = new Pointer<>();
            if (fileSystem.createTempFileFrom(picked, "jpg", true, path) != FileOpResult.OK) {
                component.callback(callbackId, makeReturnJson("fail:save failed"));
                return;
            }
            Map<String, Object> values = new HashMap<>();
            values.put("tempFilePaths", new JSONArray().put(path.value));
            values.put("tempFileSizes", new JSONArray().put(fileSystem.getAbsoluteFile(path.value).length()));
            component.callback(callbackId, makeReturnJson("ok", values));
        });
    }
}
