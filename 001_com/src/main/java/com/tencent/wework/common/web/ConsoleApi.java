package com.tencent.wework.common.web;

import android.os.Bundle;

public class ConsoleApi {
    private final static String TAG = "ConsoleApi";

    public interface KVHandler {
        boolean handle(String key, String value);
    }

    public interface KVApi {
        String KV_PUT = "KV://put/";
    }

    public static void parseKV(String message, String kv, KVHandler handler) {
        String cmd = message.substring(kv.length());
        int slash = cmd.indexOf("/");
        if (slash < 0) {
            return;
        }
        String key = cmd.substring(0, slash);
        handler.handle(key, cmd.substring(key.length() + 1));
    }

    public static boolean parseKV(Bundle params, KVHandler handler) {
        String kv_key = params.getString("kv_key");
        // Only the key is passed; value is always null here.
        return handler.handle(kv_key, null);
    }
}
