package com.tencent.wework.transition.appbrand;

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
import com.tencent.nativecore.NativeCore;
import com.tencent.wework.login.controller.LoginAgreementActivity;
import com.tencent.wework.login.controller.LoginBeginningActivity;
import com.veltevio.wxwork.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A mini program sends a link to WeChat, which is not on the phone: its call is answered with the failure. */
@RunWith(RobolectricTestRunner.class)
public class SendMessageToWxTest {

    @Test
    public void aLinkForWeChatFailsWhenWeChatIsNotInstalled() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // A new user's first start: the login screen asks for the agreement, which boots the app's services.
        Robolectric.buildActivity(LoginBeginningActivity.class, LoginBeginningActivity.createIntent(app)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent agreement = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(LoginAgreementActivity.class, agreement).setup().get()
                .findViewById(R.id.tvAgree).performClick();
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        shadowOf(app).clearNextStartedActivities();

        assertTrue(IAppBrandLauncher.get().obtain(null, "wx0123456789abcdef").launch(app));
        shadowOf(Looper.getMainLooper()).idle();
        Intent proxy = shadowOf(app).getNextStartedActivity();
        Activity launcher = Robolectric.buildActivity(activityClass(proxy), proxy).create().get();
        Intent container = shadowOf(launcher).getNextStartedActivity();
        BaseContainerActivity page = (BaseContainerActivity) Robolectric.buildActivity(activityClass(container), container).setup().get();
        AppBrandService service = page.getActiveRuntime().getService();
        List<String> answers = new ArrayList<>();
        service.setBridge(new AppBrandComponentWxaShared.Bridge() {
            @Override public void onCallback(int callbackId, String result) { answers.add(result); }
            @Override public void onEvent(String event, String data, int componentId) { }
        });

        service.invokeJsApi("qy__sendMessageToWX",
                "{\"scene\":0,\"title\":\"Plan\",\"media_message\":{\"webpage\":{\"url\":\"https://page.example/plan\"}}}", 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(JsApiSendMessageToWxUIProxy.class.getName(), send.getComponent().getClassName());
        JsApiSendMessageToWxUIProxy sender = Robolectric.buildActivity(JsApiSendMessageToWxUIProxy.class, send).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sender.isFinishing());
        assertEquals("qy__sendMessageToWX:fail:webpage not share", new JSONObject(answers.get(0)).getString("errMsg"));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
