/*
 * Test screen for passing byte buffers from Java into page scripts in a WebView. onCreate loads
 * the teststream.html asset with JavaScript enabled and logs the page's console output. It also
 * blocks every navigation the page tries. The Send button pushes 1000 random 600-byte buffers,
 * each Base64-encoded, into the page's abc function. mListener, when used as a record listener,
 * forwards each audio buffer to the page's onBuffer function on the main thread and ignores all
 * other callbacks.
 */
package com.tencent.wework.setting.controller.debug;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.model.IRecordListener;
import com.tencent.wework.common.utils.ThreadUtils;

public class TestJavaPassBytesToJsActivity extends SuperActivity {

    private static final String TAG = "TestJavaPass";

    private WebView webView;
    private IRecordListener mListener = new IRecordListener() {
        @Override
        public void onStart(int error) {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onAmpChanged(int amp) {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onElapseChanged(int elapse) {

        }

        @Override
        public void onBuffer(final byte[] buffer) {
            // The log reads the first three bytes, so the buffer must hold at least three.
            Log.i(TAG, "TestJavaPassBytesToJsActivity.onBuffer " + buffer.length + " " + buffer[0] + " " + buffer[1] + " " + buffer[2]);
            // NO_WRAP keeps the Base64 text on one line, so it fits inside a single-quoted script
            // literal. The Base64 alphabet has no quote characters.
            final String execCode = "javascript:onBuffer('" + Base64.encodeToString(buffer, Base64.NO_WRAP) + "')";
            // WebView calls must run on the thread that owns the view, so the evaluation is posted
            // to the main thread.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(execCode, null);
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.test_java_pass_bytes_to_js_layout);
        webView = findViewById(R.id.webview);
        Button sendBtn = findViewById(R.id.send);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on, or the abc and onBuffer calls pushed through evaluateJavascript
        // would not run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //加载dom对象
        webView.loadUrl("file:///android_asset/teststream.html");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Forwards the page's console output to logcat with its source line.
                Log.i(TAG, "onConsoleMessage: " + consoleMessage.lineNumber() + " " + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "onPageFinished");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.i(TAG, "shouldOverrideUrlLoading " + request.getUrl().toString());
                request.getUrl().toString();
                // Returning true cancels every navigation the page starts, so the WebView stays on
                // the asset page and only the URL is logged.
                return true;
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop runs on the main thread and queues all 1000 evaluations.
                // evaluateJavascript is asynchronous, so the onReceiveValue logs appear after the
                // loop's own logs.
                for (int i = 0; i < 1000; ++i) {
                    byte[] buff = generateRandomBuff(600);
                    // The sequence number goes first so the page can check order. Each 600-byte
                    // buffer becomes 800 Base64 characters, since 600 / 3 × 4 = 800.
                    final String sendData = "javascript:abc(" + i + ", '" + Base64.encodeToString(buff, Base64.NO_WRAP) + "')";
                    webView.evaluateJavascript(sendData, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.i(TAG, "onReceiveValue " + value);
                        }
                    });
                    Log.i(TAG, "evaluateJavascript seq:" + i + " " + buff[0] + ", " + buff[1] + "," + buff[2]);
                }
            }
        });
    }

    public static byte[] generateRandomBuff(int size) {
        byte[] buff = new byte[size];
        for (int i = 0; i < buff.length; ++i) {
            // The value lies in [0, 1000). The cast keeps only the low 8 bits of its integer part,
            // so 700.4 gives 700 = 0x2BC, which becomes 0xBC, or -68 as a byte.
            buff[i] = (byte)(Math.random() * 1000);
        }
        return buff;
    }
}
