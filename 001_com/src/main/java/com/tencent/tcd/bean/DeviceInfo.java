package com.tencent.tcd.bean;

/**
 * What the engine is told about this device; filled once by DeviceInfoHolder.
 */
public class DeviceInfo {
    public String androidId;
    public String model;
    public String osVersion;
    /**
     * "wifi", "mobile", "ethernet", "none" or "unknown".
     */
    public String netType;
    public String mac;
    public String wiredMac;
    public String rom;
    public String ram;
    public String cpu;
    /**
     * Arrives later from the GPU probe; null until then.
     */
    public String gpu;
    /**
     * Screen resolution as width*height.
     */
    public String res;
    public String wfSSID;
    public String wfMac;
}
