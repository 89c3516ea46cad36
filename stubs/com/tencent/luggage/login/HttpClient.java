// Stand-in for the mini-program runtime's shared http client.
package com.tencent.luggage.login;

import okhttp3.OkHttpClient;

public final class HttpClient {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private HttpClient() {
    }

    public static OkHttpClient get() {
        return CLIENT;
    }
}
