package com.tencent.mm.plugin.appbrand.jsapi.override.media;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.extension.media.JsApiUploadMedia;
import com.tencent.mm.plugin.sight.base.RemuxHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * getVideoInfo: duration (s), size, width and height of the video file "src" of the mini program.
 */
public class JsApiGetVideoInfo extends AppBrandAsyncJsApiCompat {
    public static final String NAME = "getVideoInfo";
    public static final int CTRL_INDEX = 563;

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
                RemuxHelper.VideoInfo info = RemuxHelper.getVideoInfo(path);
                if (info == null) {
                    service.callback(callbackId, makeReturnJson("fail can not get info"));
                    return;
                }
                Map<String, Object> result = new HashMap<>();
                result.put("duration", info.duration / 1000.0);
                result.put("size", info.size);
                result.put("width", info.width);
                result.put("height", info.height);
                service.callback(callbackId, makeReturnJson("ok", result));
            }
        });
    }
}
