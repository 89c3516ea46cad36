/*
 * Holds app-wide settings as static fields: final constants for debug endpoints, short string
 * names and numeric identifiers, plus non-final flags and launch values. The flags and launch
 * values get their defaults in the static initializer when the class is first loaded. Because they
 * are not final, any code may reassign them at runtime, and later readers see the new value.
 */
package com.tencent.pb.common.config;

public class PbConfig {
    /**
     * Debug host and port are kept as separate strings, so any caller needing a numeric port has
     * to parse it.
     */
    public static final String longLinkDebugIP = "203.0.113.2";
    public static final String longLinkDebugPort = "8080";
    public static final String shortLinkDebugIP = "203.0.113.3";
    public static final String shortLinkDebugPort = "80";
    public static final String SO_LBS = "lbs";
    public static final String SO_PY = "pbkpy";
    public static final String SO_TCC = "pbktcc";
    public static final String SO_NETWORK = "wxpbnetwork";
    public static final String SO_CORE = "qqpbcore";
    public static final String SO_XLOG = "wxpbxlog";
    public static final String SO_TRSR_ARM = "trsr";
    public static final String SO_STLPORT_SHARED = "stlport_shared";
    public static final String SO_ENCRYPT = "encrypt";
    public static final String SO_VAD = "vad";
    public static final String SO_SMS_CHECKER = "smschecker-1.0.2";
    public static final String SO_CRASH = "CrashMonitorForJni";
    public static final String SO_MMProtocal = "MMProtocalJni";
    public static final String SO_VOIPMAIN = "voipMain";
    public static final String LOG_UPLOAD_URL = "http://203.0.113.1:80?query=0";
    /**
     * Compile-time int constants like these are inlined into calling classes, so changing one
     * needs those callers recompiled.
     */
    public static final int MAJOR = 5;
    public static final int LOG_TYPE = 88888;
    public static final int PLATFORM = 5;
    public static final int APPID = 888888;
    /**
     * Declared without initializers; the static block below assigns every flag, so the values seen
     * after class loading come from there.
     */
    public static boolean IS_DEBUG_MODE;
    public static boolean IS_LONGLINK_ENABLE;
    public static boolean IS_VOIP_ENABLE;
    public static boolean IS_VOIP_VIDEO_ENABLE;
    public static boolean IS_DEBUG_NETWORK;
    public static boolean IS_OPEN_LOG;
    public static boolean IS_OPEN_EGG;
    public static boolean IS_TALKROOM_ENABLE;
    public static boolean IS_CLOSE_VOICE;
    public static boolean IS_AUTO_TEST;
    public static boolean IS_VOIP_TEST_NETWORK;
    public static boolean IS_TEST_AUDIO_AUTO_ADAPTER;
    public static boolean IS_TEST_PBSPAM;
    public static boolean IS_VOICE_WINDOW;

    public static boolean isOpenToast;
    public static boolean isOpenJni;

    public static boolean OPEN_DOWNLOAD_LAUNCHER;
    /**
     * Only the launcher settings paired with OPEN_DOWNLOAD_LAUNCHER use this URL; that flag
     * defaults to false.
     */
    public static String LAUNCHER_DOWNLOAD_URL;
    public static int VALID_LAUNCHER_VERSION_CODE;
    public static int WELCOME_TIME;
    public static int LAUNCH_MINI_TIME;
    public static boolean OPTEN_MERGE_SMS;

    static {
        // Assigned here rather than at declaration, but the effect is the same: each value is set
        // once, on class load, before any outside read.
        IS_DEBUG_MODE = true;
        IS_LONGLINK_ENABLE = true;
        IS_VOIP_ENABLE = true;
        IS_VOIP_VIDEO_ENABLE = false;
        IS_DEBUG_NETWORK = false;
        IS_OPEN_LOG = false;
        IS_OPEN_EGG = true;
        IS_TALKROOM_ENABLE = true;
        IS_CLOSE_VOICE = true;
        IS_AUTO_TEST = false;
        IS_VOIP_TEST_NETWORK = false;
        IS_TEST_AUDIO_AUTO_ADAPTER = false;
        IS_TEST_PBSPAM = false;
        IS_VOICE_WINDOW = false;

        isOpenToast = false;
        isOpenJni = true;//default = true

        OPEN_DOWNLOAD_LAUNCHER = false;
        LAUNCHER_DOWNLOAD_URL = "http://download.example/home.apk";
        VALID_LAUNCHER_VERSION_CODE = 533;
        // No units are given for these two times, so check their readers before changing them.
        WELCOME_TIME = 1500;
        LAUNCH_MINI_TIME = 500;
        OPTEN_MERGE_SMS = true;
    }

}
