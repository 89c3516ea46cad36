package com.tencent.wework.api.config;

import com.tencent.wework.api.Service;

/**
 * The settings of the app that the mini-program runtime reads, and a small store of named values.
 */
public abstract class AppConfig implements Service {

    @Override
    public int getPriority() {
        return 1;
    }

    public abstract boolean isDebug();

    public abstract String getDeviceID();

    public abstract boolean clearValue(String key);

    public abstract boolean setValue(String key, String value);

    public abstract String getValue(String key);

    public abstract int getClientVersion();

    public abstract boolean isAlphaRelease();
}
