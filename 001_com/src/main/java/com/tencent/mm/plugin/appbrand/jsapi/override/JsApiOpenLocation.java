package com.tencent.mm.plugin.appbrand.jsapi.override;

import android.app.Activity;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.wework.msg.controller.ShowLocationActivity;

import org.json.JSONObject;

/**
 * openLocation: shows the given place (latitude, longitude, name, address, scale, infoUrl) on the
 * app's map.
 */
public class JsApiOpenLocation extends AppBrandAsyncJsApiCompat {
    public static final String NAME = "openLocation";
    public static final int CTRL_INDEX = 37;

    @Override
    public void invoke(AppBrandService service, JSONObject data, int callbackId) {
        Activity activity = service.getPageContext();
        if (activity == null || data == null) {
            service.callback(callbackId, makeReturnJson("fail"));
            return;
        }
        ShowLocationActivity.OpenLocation location = new ShowLocationActivity.OpenLocation();
        location.latitude = (float) data.optDouble("latitude", 0);
        location.longitude = (float) data.optDouble("longitude", 0);
        location.name = data.optString("name");
        location.address = data.optString("address");
        location.scale = data.optInt("scale", 18);
        location.infoUrl = data.optString("infoUrl");
        if (location.checkInvalid()) {
            service.callback(callbackId, makeReturnJson("fail invalid data"));
            return;
        }
        activity.startActivity(ShowLocationActivity.obtainIntent(activity, ShowLocationActivity.FROM_JSAPI, location));
        service.callback(callbackId, makeReturnJson("ok"));
    }
}
