package com.tencent.mm.plugin.appbrand.jsapi.override.media;

import android.app.Activity;
import android.content.Intent;

import com.tencent.luggage.util.LuggageActivityHelper;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.weworklocal.local.appbrand.JsApiOpenDocumentUIProxy;

import org.json.JSONObject;

/**
 * openDocument: opens "filePath" (a file of the mini program, an app file or an http url) in the
 * app's document preview; "fileType" names its extension when the path does not.
 */
public class JsApiOpenDocument extends AppBrandAsyncJsApiCompat {
    public static final String NAME = "openDocument";
    public static final int CTRL_INDEX = 99;

    @Override
    public void invoke(final AppBrandService service, JSONObject data, final int callbackId) {
        Activity activity = service.getPageContext();
        String filePath = data == null ? null : data.optString("filePath");
        if (activity == null || filePath == null || filePath.isEmpty()) {
            service.callback(callbackId, makeReturnJson("fail invalid filePath"));
            return;
        }
        Intent intent = new Intent(activity, JsApiOpenDocumentUIProxy.class);
        intent.putExtra("uri", filePath);
        intent.putExtra("appid", service.getAppId());
        intent.putExtra("fileExt", data.optString("fileType"));
        LuggageActivityHelper.FOR(activity).startActivityForResult(intent, new LuggageActivityHelper.ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent result) {
                service.callback(callbackId, makeReturnJson(resultCode == Activity.RESULT_OK ? "ok" : "fail"));
            }
        });
    }
}
