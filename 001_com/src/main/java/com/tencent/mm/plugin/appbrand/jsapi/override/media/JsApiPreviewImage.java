package com.tencent.mm.plugin.appbrand.jsapi.override.media;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.extension.media.JsApiUploadMedia;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.wework.msg.controller.ShowImageController;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * previewImage: shows "urls" (web urls or files of the mini program) in the app's image viewer,
 * starting at "current".
 */
public class JsApiPreviewImage extends AppBrandAsyncJsApiCompat {
    public static final String NAME = "previewImage";
    public static final int CTRL_INDEX = 26;

    @Override
    public void invoke(AppBrandService service, JSONObject data, int callbackId) {
        JSONArray urls = data == null ? null : data.optJSONArray("urls");
        if (urls == null || urls.length() == 0) {
            service.callback(callbackId, makeReturnJson("fail invalid urls"));
            return;
        }
        String current = data.optString("current");
        String[] paths = new String[urls.length()];
        int currentIndex = 0;
        for (int i = 0; i < paths.length; i++) {
            String url = urls.optString(i);
            if (url.equals(current)) {
                currentIndex = i;
            }
            String localPath = url.toLowerCase().startsWith("http") ? null : JsApiUploadMedia.getLocalFilePath(service, url);
            paths[i] = localPath == null ? url : localPath;
        }
        ShowImageController.startActivityFromJsApi(null, paths, null, currentIndex, 0,
                EnterpriseManagerEngine.isImageWatermarkEnabled());
        service.callback(callbackId, makeReturnJson("ok"));
    }
}
