/*
 * Mutable key that holds an app id, a corp id, or both. Each valueOf builds a new instance and
 * sets only the fields it is given, leaving appid null and corpid 0 otherwise.
 */
package com.tencent.weworklocal.msg.api;

/**
 * The class declares no equals or hashCode, so two keys with equal fields are still unequal
 * objects.
 */
public final class OpenApiEngine_AuthKey {
    public String appid = null;
    public long corpid = 0;
    public OpenApiEngine_AuthKey() {
        // DO NOTHING
    }

    public static OpenApiEngine_AuthKey valueOf(String appId) {
        OpenApiEngine_AuthKey key = new OpenApiEngine_AuthKey();
        key.appid = appId;
        return key;
    }

    public static OpenApiEngine_AuthKey valueOf(long corpId) {
        OpenApiEngine_AuthKey key = new OpenApiEngine_AuthKey();
        key.corpid = corpId;
        return key;
    }

    public static OpenApiEngine_AuthKey valueOf(String appId, long corpId) {
        OpenApiEngine_AuthKey key = new OpenApiEngine_AuthKey();
        key.appid = appId;
        key.corpid = corpId;
        return key;
    }
}
