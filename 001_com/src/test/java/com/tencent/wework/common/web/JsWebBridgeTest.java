package com.tencent.wework.common.web;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.common.web.zipApp.ZipAppManager;
import com.tencent.wework.msg.controller.ShowImageController;
import com.veltevio.wxwork.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A page in the app's web screen reaches the app's JS APIs through the bridge script. Robolectric's
 * web view runs no script, so the test plays the page: it loads the URLs that the bridge script
 * loads and reads the script that the app runs in the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JsWebBridgeTest.ScriptRecordingWebView.class)
public class JsWebBridgeTest {

    private static final String HANDLE_MESSAGE = "javascript:WeixinJSBridge._handleMessageFromWeixin(";

    @Test
    public void anOfflineAppPageCallsTheAppThroughTheBridgeAndIsAnswered() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        // Once signed in, the app's frame monitor asks for every next frame: frames run only as
        // the test's clock moves (idle), or setup would never end.
        ShadowChoreographer.setPaused(true);
        // The workbench opens the offline app's page, a local file, as its callers do.
        FragmentActivity workbench = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MultiWindows.WindowExtra window = ZipAppManager.INSTANCE.getWindowExtra("1000001", "");
        MultiWindows.INSTANCE.startWidget("1000001", window, workbench, (requestCode, resultCode, data) -> { });
        Intent intent = shadowOf(workbench).getNextStartedActivity();
        JsWebActivity activity = Robolectric.buildActivity(JsWebActivity.class, intent).setup().get();
        WebView webView = findWebView(activity.getWindow().getDecorView());
        List<String> scripts = ((ScriptRecordingWebView) Shadow.extract(webView)).scripts;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(window.getUrl(), url);

        // The page has loaded: the app runs the bridge script in it, then tells it sys:init.
        client.onPageFinished(webView, url);
        idle();
        assertEquals("javascript:" + asset(activity, "jsapi/wxjs-3rd-before.js"), scripts.get(0));
        assertEquals("sys:init", message(scripts.get(1)).getString("eventId"));

        // WeixinJSBridge.invoke('getNetworkType', {}, cb) and invoke('previewImage', {...}, cb): the
        // script signals the app, which fetches the queue; the script hands it over.
        assertTrue(load(client, webView, "weixin://dispatch_message/"));
        assertEquals("javascript:WeixinJSBridge._fetchQueue()", last(scripts));
        String queue = "[{\"type\":\"call\",\"func\":\"getNetworkType\",\"params\":{},\"callbackId\":\"1\"},"
                + "{\"type\":\"call\",\"func\":\"previewImage\",\"params\":{\"current\":\"https://img.example/b.png\","
                + "\"urls\":[\"https://img.example/a.png\",\"https://img.example/b.png\"]},\"callbackId\":\"2\"}]";
        scripts.clear();
        assertTrue(load(client, webView, "weixin://private/setresult/SCENE_FETCHQUEUE&"
                + Base64.encodeToString(queue.getBytes(UTF_8), Base64.NO_WRAP)));
        idle();

        assertEquals("javascript:WeixinJSBridge._continueSetResult()", scripts.get(0));
        JSONObject network = message(scripts.get(1));
        assertEquals("1", network.getString("callbackId"));
        assertEquals("network_type:wwan", network.getJSONObject("params").getString("err_msg"));
        JSONObject preview = message(scripts.get(2));
        assertEquals("2", preview.getString("callbackId"));
        assertEquals("imagePreview:ok", preview.getJSONObject("params").getString("err_msg"));
        Intent viewer = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ShowImageController.class.getName(), viewer.getComponent().getClassName());
        assertArrayEquals(new String[]{"https://img.example/a.png", "https://img.example/b.png"},
                viewer.getStringArrayExtra(ShowImageController.IntentData.IMAGE_URL_ARRAY));
    }

    @Test
    public void aPageThatCannotLoadShowsTheErrorPageWhoseLinkTellsWhy() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        ShadowChoreographer.setPaused(true);
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JsWebActivity.startWebActivityForCommon(caller, "Page", "https://page.example/a");
        JsWebActivity activity = Robolectric.buildActivity(JsWebActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        WebView webView = findWebView(activity.getWindow().getDecorView());

        // The page's host can't be found.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request("https://page.example/a", true),
                new WebResourceError() {
                    @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
                    @Override public CharSequence getDescription() { return "host lookup"; }
                });
        idle();

        assertFalse(webView.isShown());
        TextView link = activity.findViewById(EmptyViewStub.EMPTY_VIEW_ID_SUB_LINK);
        assertEquals(activity.getString(R.string.js_web_err_show_detail), link.getText().toString());
        link.performClick();
        assertEquals(JsUtil.getWebErrCodeDesc(WebViewClient.ERROR_HOST_LOOKUP), link.getText().toString());
    }

    /** Runs what is due on the main thread, frames included (the choreographer is paused). */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The message that a script hands to the page's bridge. */
    private static JSONObject message(String script) throws Exception {
        assertTrue(script, script.startsWith(HANDLE_MESSAGE));
        return new JSONObject(script.substring(HANDLE_MESSAGE.length(), script.length() - 1));
    }

    private static String last(List<String> scripts) {
        return scripts.get(scripts.size() - 1);
    }

    /** The page's script loads a URL in a frame: the web view asks the client first. */
    private static boolean load(WebViewClient client, WebView webView, final String url) {
        return client.shouldOverrideUrlLoading(webView, request(url, false));
    }

    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static String asset(android.content.Context context, String path) throws Exception {
        try (InputStream in = context.getAssets().open(path)) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Robolectric's web view keeps only the last script it was given; this one keeps them all. */
    @Implements(WebView.class)
    public static class ScriptRecordingWebView extends ShadowWebView {
        final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }
}
