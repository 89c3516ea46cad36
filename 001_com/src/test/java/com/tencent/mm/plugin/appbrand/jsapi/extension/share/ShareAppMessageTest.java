package com.tencent.mm.plugin.appbrand.jsapi.extension.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.mm.api.IAppBrandLauncher;
import com.tencent.mm.message.AppMessage;
import com.tencent.mm.plugin.appbrand.AppBrandComponentWxaShared;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.nativecore.NativeCore;
import com.tencent.wework.contact.controller.CommonSelectActivity;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.transition.appbrand.ForwardMessageUIProxy_JsApiShareAppMessage;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A mini program shares itself: its page is shot for the card, the user picks a colleague in the
 * forward picker, and the card goes to the sending, which looks the colleague up in the core.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAppMessageTest {

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSharedMiniProgramGoesToTheColleaguePicked() throws Exception {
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

        service.invokeJsApi("shareAppMessage", "{\"title\":\"Plan\",\"path\":\"pages/index\"}", 1);
        idle();
        ShadowActivity.IntentForResult share = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ForwardMessageUIProxy_JsApiShareAppMessage.class.getName(), share.intent.getComponent().getClassName());
        HashMap<?, ?> card = (HashMap<?, ?>) share.intent.getSerializableExtra("appbrand_params");
        assertEquals("Plan", card.get("title"));
        assertTrue(new File((String) card.get("img_path")).length() > 0);

        Activity forward = Robolectric.buildActivity(ForwardMessageUIProxy_JsApiShareAppMessage.class, share.intent).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(forward).getNextStartedActivityForResult();
        assertEquals(CommonSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        User bob = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = 3003;
        info.name = "Bob";
        bob.setInfo(info);
        shadowOf(forward).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_key_select_result", new Parcelable[]{new ContactItem(bob, false)}));
        assertTrue(forward.isFinishing());
        assertEquals("3003", shadowOf(forward).getResultIntent().getStringExtra("Select_Conv_User"));

        shadowOf(page).receiveResult(share.intent, shadowOf(forward).getResultCode(), shadowOf(forward).getResultIntent());
        idle();
        assertEquals("shareAppMessage:ok", new JSONObject(callbacks.get(1)).getString("errMsg"));
    }

    @Test
    public void aCardWhoseThumbnailCannotBeUploadedIsReportedToTheCaller() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        AppMessage.Content content = new AppMessage.Content();
        content.title = "Plan";
        content.appbrandAppId = "wx0123456789abcdef";
        int[] code = {-100};

        JsApiShareAppParcelUtil.buildMessageItem(content, new byte[]{1, 2, 3}, (errorCode, linkMessage) -> code[0] = errorCode);
        idle();

        assertEquals(1, code[0]);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
