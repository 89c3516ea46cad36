package com.tencent.mm.plugin.appbrand.jsapi.extension;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.mm.api.IAppBrandLauncher;
import com.tencent.mm.plugin.appbrand.AppBrandComponentWxaShared;
import com.tencent.mm.plugin.appbrand.AppBrandService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A visible range that is no JSON object is answered with fail. */
@RunWith(RobolectricTestRunner.class)
public class JsApiChooseWxworkVisibleRangeTest {

    @Test
    public void aMalformedRangeFailsTheCall() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(Looper.getMainLooper()).idle();
        IAppBrandLauncher.get().obtain(null, "wx0123456789abcdef").launch(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent proxy = shadowOf(app).getNextStartedActivity();
        Activity proxyActivity = Robolectric.buildActivity(activityClass(proxy), proxy).create().get();
        Intent container = shadowOf(proxyActivity).getNextStartedActivity();
        BaseContainerActivity page = (BaseContainerActivity) Robolectric.buildActivity(activityClass(container), container).setup().get();
        AppBrandService service = page.getActiveRuntime().getService();
        Map<Integer, String> callbacks = new HashMap<>();
        service.setBridge(new AppBrandComponentWxaShared.Bridge() {
            @Override
            public void onCallback(int callbackId, String result) {
                callbacks.put(callbackId, result);
            }

            @Override
            public void onEvent(String event, String data, int componentId) {
            }
        });

        service.invokeJsApi("qy__chooseWxworkVisibleRange", "{\"range\":\"{vids:\"}", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("qy__chooseWxworkVisibleRange:fail", new JSONObject(callbacks.get(1)).getString("errMsg"));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
