package com.tencent.wework.api.utils;

/**
 * Looks up the session key that the app holds for a third-party app id.
 */
public interface SessionProvider {
    String sessionKey(String key);
}
