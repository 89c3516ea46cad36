package com.tencent.wework.common.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.pb.common.util.ProxySettings;
import com.tencent.wework.common.controller.CommonWebViewActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Signs a Gmail account in with OAuth 2.0 for mail access (IMAP/SMTP with XOAUTH2).
 *
 * <p>{@link #startWebViewForGmailLogin} opens Google's consent page in the app's web view
 * (auth type GM). That page ends with the title "Success code=...", from which the web view
 * takes the authorization code; {@link #requestTokenFirst} trades it for tokens and
 * {@link #requestEmailAccount} reads the account's address. The OAuth client id comes from the
 * build configuration through {@link #setClientId}; without one the sign-in fails with
 * {@link #ERR_NO_CLIENT_ID}.
 *
 * <p>Network calls run on a background thread, optionally through the given proxy, and the
 * callbacks run on the main thread.
 */
public enum GoogleMailHelper {
    INSTANCE;

    private static final String TAG = "GoogleMailHelper";

    public static final int ERR_OK = 0;
    public static final int ERR_NETWORK = -1;
    public static final int ERR_RESPONSE = -2;
    public static final int ERR_NO_CLIENT_ID = -3;

    private static final String AUTH_URL = "https://accounts.google.com/o/oauth2/v2/auth";
    private static final String TOKEN_URL = "https://oauth2.googleapis.com/token";
    private static final String USER_INFO_URL = "https://openidconnect.googleapis.com/v1/userinfo";
    private static final String REDIRECT_URI = "urn:ietf:wg:oauth:2.0:oob";
    private static final String SCOPE = "https://mail.google.com/ email";
    private static final int TIMEOUT_MS = 15000;

    public interface GoogleTokenCallback {
        /**
         * For the token request: the refresh token and the access token. For the account
         * request: an empty string and the e-mail address.
         *
         * @param errCode {@link #ERR_OK} or one of the ERR_ codes, or an HTTP status
         */
        void onFirstTokenResponse(int errCode, String refreshToken, String accessToken);

        /** For a refresh of the access token with the refresh token. */
        void onRefreshTokenResponse(int errCode, String accessToken, String refreshToken);
    }

    private volatile String mClientId = "";
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void setClientId(String clientId) {
        mClientId = clientId == null ? "" : clientId;
    }

    /** Opens the consent page; the result comes back to the activity with this request code. */
    public void startWebViewForGmailLogin(Activity activity, String emailAddress, int requestCode) {
        Uri.Builder builder = Uri.parse(AUTH_URL).buildUpon()
                .appendQueryParameter("client_id", mClientId)
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("scope", SCOPE)
                .appendQueryParameter("access_type", "offline")
                .appendQueryParameter("prompt", "consent");
        if (!TextUtils.isEmpty(emailAddress)) {
            builder.appendQueryParameter("login_hint", emailAddress);
        }
        CommonWebViewActivity.startWebAuthActivity(activity, "Gmail", builder.build().toString(),
                CommonWebViewActivity.AuthType.AUTH_TYPE_GM, requestCode);
    }

    /** Trades the authorization code for a refresh token and an access token. */
    public void requestTokenFirst(final String code, final ProxySettings.Proxy proxy,
                                  final GoogleTokenCallback callback) {
        if (TextUtils.isEmpty(mClientId)) {
            post(callback, ERR_NO_CLIENT_ID, "", "");
            return;
        }
        runAsync(new Runnable() {
            @Override
            public void run() {
                String body = "code=" + encode(code)
                        + "&client_id=" + encode(mClientId)
                        + "&redirect_uri=" + encode(REDIRECT_URI)
                        + "&grant_type=authorization_code";
                Response response = request(TOKEN_URL, body, null, proxy);
                if (response.code != ERR_OK) {
                    post(callback, response.code, "", "");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response.body);
                    String accessToken = json.optString("access_token");
                    if (TextUtils.isEmpty(accessToken)) {
                        post(callback, ERR_RESPONSE, "", "");
                        return;
                    }
                    post(callback, ERR_OK, json.optString("refresh_token"), accessToken);
                } catch (org.json.JSONException e) {
                    Log.w(TAG, "requestTokenFirst: bad response", e);
                    post(callback, ERR_RESPONSE, "", "");
                }
            }
        });
    }

    /** Reads the e-mail address of the account the access token belongs to. */
    public void requestEmailAccount(final String accessToken, final ProxySettings.Proxy proxy,
                                    final GoogleTokenCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                Response response = request(USER_INFO_URL, null, accessToken, proxy);
                if (response.code != ERR_OK) {
                    post(callback, response.code, "", "");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response.body);
                    post(callback, ERR_OK, "", json.optString("email"));
                } catch (org.json.JSONException e) {
                    Log.w(TAG, "requestEmailAccount: bad response", e);
                    post(callback, ERR_RESPONSE, "", "");
                }
            }
        });
    }

    private void post(final GoogleTokenCallback callback, final int errCode, final String first,
                      final String second) {
        if (callback == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFirstTokenResponse(errCode, first, second);
            }
        });
    }

    private static void runAsync(Runnable runnable) {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private static final class Response {
        final int code;
        final String body;

        Response(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    /** POSTs the form body when given, GETs otherwise. */
    private static Response request(String url, String formBody, String bearer, ProxySettings.Proxy proxy) {
        HttpURLConnection conn = null;
        try {
            URL target = new URL(url);
            if (proxy != null && proxy.isValid()) {
                conn = (HttpURLConnection) target.openConnection(
                        new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.host, proxy.port)));
            } else {
                conn = (HttpURLConnection) target.openConnection();
            }
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (bearer != null) {
                conn.setRequestProperty("Authorization", "Bearer " + bearer);
            }
            if (formBody != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(formBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "request failed", url, status);
                return new Response(status > 0 ? status : ERR_NETWORK, "");
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return new Response(ERR_OK, new String(buffer.toByteArray(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            Log.w(TAG, "request error", url, e);
            return new Response(ERR_NETWORK, "");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
