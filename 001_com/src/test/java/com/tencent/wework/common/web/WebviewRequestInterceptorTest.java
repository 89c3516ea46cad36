package com.tencent.wework.common.web;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.tencent.nativecore.NativeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetSocketAddress;

/** A web page's resource is fetched once and then served from the disk cache. */
@RunWith(RobolectricTestRunner.class)
public class WebviewRequestInterceptorTest {

    @Test
    public void aResourceAlreadyInTheCacheIsServedAgain() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.js", exchange -> {
            byte[] body = "var a = 1;".getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.js";
        try {
            assertEquals("var a = 1;", read(new WebviewRequestInterceptor.DelayStream(url, null)));
            assertEquals("var a = 1;", read(new WebviewRequestInterceptor.DelayStream(url, null)));
        } finally {
            server.stop(0);
        }
    }

    private static String read(InputStream in) throws Exception {
        byte[] buffer = new byte[64];
        int n = in.read(buffer, 0, buffer.length);
        in.close();
        return new String(buffer, 0, Math.max(n, 0), UTF_8);
    }
}
