package com.tencent.mm.plugin.appbrand.jsapi.override.media;

import android.text.TextUtils;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.appstorage.FileOpResult;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.extension.media.JsApiUploadMedia;
import com.tencent.mm.plugin.appbrand.util.Pointer;
import com.tencent.mm.plugin.sight.base.RemuxHelper;
import com.tencent.mm.vfs.VFSFile;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * compressVideo: remuxes the video file "src" of the mini program where that makes it smaller and
 * answers with the new temp file and its size.
 */
public class JsApiCompressVideo extends AppBrandAsyncJsApiCompat {
    public static final String NAME = "compressVideo";
    public static final int CTRL_INDEX = 716;

    @Override
    public void invoke(final AppBrandService service, JSONObject data, final int callbackId) {
        final String path = JsApiUploadMedia.getLocalFilePath(service, data == null ? null : data.optString("src"));
        if (path == null) {
            service.callback(callbackId, makeReturnJson("fail file not found"));
            return;
        }
        service.getAsyncHandler().post(new Runnable() {
            @Override
            public void run() {
                String compressed = RemuxHelper.remuxIfNeed(path);
                if (TextUtils.isEmpty(compressed) || service.getFileSystem() == null) {
                    service.callback(callbackId, makeReturnJson("fail compress"));
                    return;
                }
                VFSFile file = new VFSFile(compressed);
                long size = file.length();
                Pointer<String> tempFilePath = new Pointer<>();
                boolean deleteSource = !compressed.equals(path);
                if (FileOpResult.OK != service.getFileSystem().createTempFileFrom(file, "mp4", deleteSource, tempFilePath)) {
                    service.callback(callbackId, makeReturnJson("fail compress"));
                    return;
                }
                Map<String, Object> result = new HashMap<>();
                result.put("tempFilePath", tempFilePath.value);
                result.put("size", size / 1024);
                service.callback(callbackId, makeReturnJson("ok", result));
            }
        });
    }
}
