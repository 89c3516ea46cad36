package com.tencent.mm.plugin.appbrand.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

/** A mini program opened through the app's launch path answers the host's calls of the app's JS APIs by name. */
@RunWith(RobolectricTestRunner.class)
public class AppBrandLauncherTest {

    @Test
    public void aLaunchedMiniProgramAnswersTheHostsCallsByName() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(IAppBrandLauncher.get().obtain(null, "wx0123456789abcdef").launch(app));
        shadowOf(Looper.getMainLooper()).idle();
        Intent proxy = shadowOf(app).getNextStartedActivity();
        Activity proxyActivity = Robolectric.buildActivity(activityClass(proxy), proxy).create().get();
        Intent container = shadowOf(proxyActivity).getNextStartedActivity();
        BaseContainerActivity activity = (BaseContainerActivity) Robolectric.buildActivity(activityClass(container), container).setup().get();

        AppBrandService service = activity.getActiveRuntime().getService();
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
        service.invokeJsApi("getSystemInfoSync", "{}", 1);
        service.invokeJsApi("qy__operatePrivate", "{\"key\":\"noSuchOperation\"}", 2);
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject systemInfo = new JSONObject(callbacks.get(1));
        assertEquals("getSystemInfoSync:ok", systemInfo.getString("errMsg"));
        assertEquals(android.os.Build.MODEL, systemInfo.getString("model"));
        assertEquals("qy__operatePrivate:fail op not found", new JSONObject(callbacks.get(2)).getString("errMsg"));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
