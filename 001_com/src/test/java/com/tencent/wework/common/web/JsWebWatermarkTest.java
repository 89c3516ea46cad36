package com.tencent.wework.common.web;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.common.web.zipApp.ZipAppManager;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/** A company's web page asks the app for a watermark over itself (JS API showWatermark). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JsWebWatermarkTest {

    @Test
    public void showWatermarkDrawsTheMarkOverThePage() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        ShadowChoreographer.setPaused(true);
        // The workbench opens the company's app page, as its callers do.
        FragmentActivity workbench = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MultiWindows.WindowExtra window = ZipAppManager.INSTANCE.getWindowExtra("1000001", "");
        MultiWindows.INSTANCE.startWidget("1000001", window, workbench, (requestCode, resultCode, data) -> { });
        Intent intent = shadowOf(workbench).getNextStartedActivity();
        JsWebActivity activity = Robolectric.buildActivity(JsWebActivity.class, intent).setup().get();
        View decor = activity.getWindow().getDecorView();
        WebView webView = findWebView(decor);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        idle();

        // The page calls WeixinJSBridge.invoke('showWatermark', {}, cb): it signals the app and
        // hands over its queue.
        load(client, webView, "weixin://dispatch_message/");
        String queue = "[{\"type\":\"call\",\"func\":\"showWatermark\",\"params\":{},\"callbackId\":\"1\"}]";
        load(client, webView, "weixin://private/setresult/SCENE_FETCHQUEUE&"
                + Base64.encodeToString(queue.getBytes(UTF_8), Base64.NO_WRAP));
        idle();

        // The next layout pass lays the mark over the page, and it draws.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        View mark = decor.findViewById(R.id.water_mask_view);
        assertTrue(mark.isShown());
        assertTrue(mark.getWidth() == 720 && mark.getHeight() > 640);
        Bitmap bitmap = Bitmap.createBitmap(mark.getWidth(), mark.getHeight(), Bitmap.Config.ARGB_8888);
        mark.draw(new Canvas(bitmap));
        assertTrue("the mark draws nothing", drawsSomething(bitmap));
    }

    private static boolean drawsSomething(Bitmap bitmap) {
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (bitmap.getPixel(x, y) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs what is due on the main thread, frames included (the choreographer is paused). */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The page's script loads a URL in a frame: the web view asks the client first. */
    private static void load(WebViewClient client, WebView webView, final String url) {
        client.shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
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
}
