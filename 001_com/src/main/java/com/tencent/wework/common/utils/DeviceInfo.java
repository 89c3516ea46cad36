package com.tencent.wework.common.utils;

/**
 * The build properties of the device (the fields of android.os.Build, as read by DeviceUtil) and
 * its identifiers, for feedback and reports.
 */
public class DeviceInfo {
    public String ID;
    public String BOARD;
    public String BOOTLOADER;
    public String BRAND;
    public String CPU_ABI;
    public String CPU_ABI2;
    public String DEVICE;
    public String DISPLAY;
    public String FINGERPRINT;
    public String HARDWARE;
    public String IS_DEBUGGABLE;
    public String MANUFACTURER;
    public String MODEL;
    public String PRODUCT;
    public String RADIO;
    public String SERIAL;
    public String TAGS;
    public String TIME;
    public String TYPE;
    public String USER;
    public String HOST;
    public String sdkIntVersion;
    public String releaseVersion;
    public String userAgent;
    public String IMEI;
    public String DEVICE_ID;

    /** Memory and storage in bytes, battery and CPU use as percent strings ("85%"). */
    public static class DeviceStatusInfo {
        public long availMem;
        public long totalMem;
        public long availStorage;
        public long totalStorage;
        public String battery;
        public String cpuUsage;
    }
}
