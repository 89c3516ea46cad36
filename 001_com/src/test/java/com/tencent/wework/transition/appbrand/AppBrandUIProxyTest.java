package com.tencent.wework.transition.appbrand;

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
import com.tencent.mm.plugin.appbrand.AppBrandComponentWxaShared;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.nativecore.NativeCore;
import com.tencent.wework.contact.controller.CommonSelectActivity;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.login.controller.LoginAgreementActivity;
import com.tencent.wework.login.controller.LoginBeginningActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.veltevio.wxwork.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A mini program's JS APIs that go through the app's proxy screens, for a user who agreed and signed in: a link for
 * WeChat, which is not on the phone, and an image whose file is gone are answered once with the failure; a
 * conversation picked in the selector is answered with its id.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBrandUIProxyTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private final List<String> answers = new ArrayList<>();
    private BaseContainerActivity page;

    /** A new user's first start (the agreement boots the app's services), sign-in, then a mini program's page. */
    private AppBrandService openMiniProgram() throws Exception {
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
        page = (BaseContainerActivity) Robolectric.buildActivity(activityClass(container), container).setup().get();
        AppBrandService service = page.getActiveRuntime().getService();
        service.setBridge(new AppBrandComponentWxaShared.Bridge() {
            @Override public void onCallback(int callbackId, String result) { answers.add(result); }
            @Override public void onEvent(String event, String data, int componentId) { }
        });
        return service;
    }

    @Test
    public void aLinkForWeChatFailsOnceWhenWeChatIsNotInstalled() throws Exception {
        openMiniProgram().invokeJsApi("qy__sendMessageToWX",
                "{\"scene\":0,\"title\":\"Plan\",\"media_message\":{\"webpage\":{\"url\":\"https://page.example/plan\"}}}", 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(JsApiSendMessageToWxUIProxy.class.getName(), send.getComponent().getClassName());
        JsApiSendMessageToWxUIProxy sender = Robolectric.buildActivity(JsApiSendMessageToWxUIProxy.class, send).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sender.isFinishing());
        assertEquals(1, answers.size());
        assertEquals("qy__sendMessageToWX:fail:webpage not share", new JSONObject(answers.get(0)).getString("errMsg"));
    }

    @Test
    public void anImageWhoseFileIsGoneFailsOnce() throws Exception {
        openMiniProgram().invokeJsApi("qy__sendMessageToWX",
                "{\"scene\":0,\"media_message\":{\"image\":{\"url\":\"wxfile://gone.png\"}}}", 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent send = shadowOf(app).getNextStartedActivity();
        JsApiSendMessageToWxUIProxy sender = Robolectric.buildActivity(JsApiSendMessageToWxUIProxy.class, send).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sender.isFinishing());
        assertEquals(1, answers.size());
        assertEquals("qy__sendMessageToWX:fail:bad args, local file not exists", new JSONObject(answers.get(0)).getString("errMsg"));
    }

    @Test
    public void aConversationPickedIsAnsweredWithItsId() throws Exception {
        AppBrandService service = openMiniProgram();
        User bob = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = 3003;
        info.name = "Bob";
        bob.setInfo(info);
        long[] chat = new long[1];
        ConversationEngine.getInstance().createConversation(new User[]{bob},
                (ConversationEngineDefine.IConversationCreateCallBack) (error, conversationId) -> chat[0] = conversationId);
        shadowOf(Looper.getMainLooper()).idle();

        service.invokeJsApi("qy__selectConvAndAction", "{}", 2);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult choose = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(JsApiChooseWeworkConversationUIProxy.class.getName(), choose.intent.getComponent().getClassName());
        Activity chooser = Robolectric.buildActivity(JsApiChooseWeworkConversationUIProxy.class, choose.intent).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(chooser).getNextStartedActivityForResult();
        Robolectric.buildActivity(CommonSelectActivity.class, picker.intent).setup();
        ContactItem picked = new ContactItem(ContactItem.ContactType.CONTACT_CONVERSATION,
                ConversationEngine.getInstance().getConversationItem(chat[0]), false);
        shadowOf(chooser).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_key_select_result", new Parcelable[]{picked}));
        assertTrue(chooser.isFinishing());

        shadowOf(page).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject answer = new JSONObject(answers.get(0));
        assertEquals("qy__selectConvAndAction:ok", answer.getString("errMsg"));
        assertEquals("3003", answer.getString("convId"));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
