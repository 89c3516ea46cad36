package com.tencent.tcd.bean;

/**
 * The app the engine is built into, reported with its logs.
 */
public class TCDChannelConfig {
    public String appName;
    public String appVersion;
    public String channel;
}
