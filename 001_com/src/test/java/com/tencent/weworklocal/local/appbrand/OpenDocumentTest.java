package com.tencent.weworklocal.local.appbrand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.mm.api.IAppBrandLauncher;
import com.tencent.mm.plugin.appbrand.AppBrandComponentWxaShared;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.nativecore.NativeCore;
import com.tencent.wework.msg.api.FileDownloadPreviewActivity_ExtraKey;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

/** A mini program's openDocument of an app file opens the app's file preview and is answered ok. */
@RunWith(RobolectricTestRunner.class)
public class OpenDocumentTest {

    @Test
    public void anAppFileOpensInTheFilePreview() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(IAppBrandLauncher.get().obtain(null, "wx0123456789abcdef").launch(app));
        shadowOf(Looper.getMainLooper()).idle();
        Intent proxy = shadowOf(app).getNextStartedActivity();
        Activity launcher = Robolectric.buildActivity(activityClass(proxy), proxy).create().get();
        Intent container = shadowOf(launcher).getNextStartedActivity();
        BaseContainerActivity page = (BaseContainerActivity) Robolectric.buildActivity(activityClass(container), container).setup().get();
        AppBrandService service = page.getActiveRuntime().getService();
        Map<Integer, String> callbacks = new HashMap<>();
        service.setBridge(new AppBrandComponentWxaShared.Bridge() {
            @Override public void onCallback(int callbackId, String result) { callbacks.put(callbackId, result); }
            @Override public void onEvent(String event, String data, int componentId) { }
        });

        service.invokeJsApi("openDocument", "{\"filePath\":\"wwfile://file1?name=plan.pdf&size=1024&type=1\"}", 1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult open = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(app).clearNextStartedActivities();
        JsApiOpenDocumentUIProxy document = Robolectric.buildActivity(JsApiOpenDocumentUIProxy.class, open.intent).create().get();

        // The preview looks for a local copy in the background first.
        Intent preview = null;
        for (int i = 0; i < 100 && preview == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            preview = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(FileDownloadPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("file1", preview.getStringExtra(FileDownloadPreviewActivity_ExtraKey.EXTRA_KEY_FILE_ID));
        assertEquals("plan.pdf", preview.getStringExtra(FileDownloadPreviewActivity_ExtraKey.EXTRA_KEY_FILE_TITLE));
        assertTrue(document.isFinishing());
        shadowOf(page).receiveResult(open.intent, shadowOf(document).getResultCode(), shadowOf(document).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("openDocument:ok", new JSONObject(callbacks.get(1)).getString("errMsg"));
    }

    @Test
    public void aWebDocumentOpensInTheFilePreviewAndIsAnsweredOk() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(IAppBrandLauncher.get().obtain(null, "wx0123456789abcdef").launch(app));
        shadowOf(Looper.getMainLooper()).idle();
        Intent proxy = shadowOf(app).getNextStartedActivity();
        Activity launcher = Robolectric.buildActivity(activityClass(proxy), proxy).create().get();
        Intent container = shadowOf(launcher).getNextStartedActivity();
        BaseContainerActivity page = (BaseContainerActivity) Robolectric.buildActivity(activityClass(container), container).setup().get();
        AppBrandService service = page.getActiveRuntime().getService();
        Map<Integer, String> callbacks = new HashMap<>();
        service.setBridge(new AppBrandComponentWxaShared.Bridge() {
            @Override public void onCallback(int callbackId, String result) { callbacks.put(callbackId, result); }
            @Override public void onEvent(String event, String data, int componentId) { }
        });

        service.invokeJsApi("openDocument", "{\"filePath\":\"https://example.com/files/plan.pdf\"}", 1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult open = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(app).clearNextStartedActivities();
        JsApiOpenDocumentUIProxy document = Robolectric.buildActivity(JsApiOpenDocumentUIProxy.class, open.intent).create().get();

        Intent preview = null;
        for (int i = 0; i < 100 && preview == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            preview = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(FileDownloadPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(document.isFinishing());
        shadowOf(page).receiveResult(open.intent, shadowOf(document).getResultCode(), shadowOf(document).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("openDocument:ok", new JSONObject(callbacks.get(1)).getString("errMsg"));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
