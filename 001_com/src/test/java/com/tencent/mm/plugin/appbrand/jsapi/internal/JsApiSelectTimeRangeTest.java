package com.tencent.mm.plugin.appbrand.jsapi.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.mail.calendar.view.DatePickerViewGroup;
import com.tencent.mm.api.IAppBrandLauncher;
import com.tencent.mm.plugin.appbrand.AppBrandComponentWxaShared;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.wework.common.controller.base.PopupFrame;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** selectWorknoteTime picks a start and an end on the mini program's page, and a cancel fails only that call. */
@RunWith(RobolectricTestRunner.class)
public class JsApiSelectTimeRangeTest {

    @Test
    public void picksTheStartThenTheEndAndACancelledCallLeavesTheNextFree() throws Exception {
        BaseContainerActivity page = launchMiniProgram();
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
        String call = "{\"key\":\"selectWorknoteTime\",\"data\":{\"startTime\":1699999200000,\"endTime\":1700002800000}}";

        service.invokeJsApi("qy__operatePrivate", call, 1);
        shadowOf(Looper.getMainLooper()).idle();
        find(page.getWindow().getDecorView(), PopupFrame.class).onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("qy__operatePrivate:fail cancel", new JSONObject(callbacks.get(1)).getString("errMsg"));

        service.invokeJsApi("qy__operatePrivate", call, 2);
        shadowOf(Looper.getMainLooper()).idle();
        done(picker(page));
        done(picker(page));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject range = new JSONObject(callbacks.get(2));
        assertEquals("qy__operatePrivate:ok", range.getString("errMsg"));
        assertEquals(1699999200000L, range.getLong("startTime"));
        assertEquals(1700002800000L, range.getLong("endTime"));
    }

    private static BaseContainerActivity launchMiniProgram() throws ClassNotFoundException {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(Looper.getMainLooper()).idle();
        IAppBrandLauncher.get().obtain(null, "wx0123456789abcdef").launch(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent proxy = shadowOf(app).getNextStartedActivity();
        Activity proxyActivity = Robolectric.buildActivity(activityClass(proxy), proxy).create().get();
        Intent container = shadowOf(proxyActivity).getNextStartedActivity();
        return (BaseContainerActivity) Robolectric.buildActivity(activityClass(container), container).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static DatePickerViewGroup picker(Activity page) {
        return find(page.getWindow().getDecorView(), DatePickerViewGroup.class);
    }

    private static void done(DatePickerViewGroup picker) {
        find(picker, Button.class).performClick();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
