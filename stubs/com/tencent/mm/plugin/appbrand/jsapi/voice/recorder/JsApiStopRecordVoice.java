// Stand-in for the mini-program runtime's stop-recording JS API: this stand-in has no voice recorder, so no
// recording is ever running and the call fails.
package com.tencent.mm.plugin.appbrand.jsapi.voice.recorder;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApi;
import org.json.JSONObject;

public class JsApiStopRecordVoice extends AppBrandAsyncJsApi<AppBrandService> {
    public static final String NAME = "stopRecord";

    @Override
    public void invoke(AppBrandService service, JSONObject data, int callbackId) {
        service.callback(callbackId, makeReturnJson("fail:not recording"));
    }
}
