package com.tencent.nativecore.wework.logic;

import android.util.Base64;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.foundation.logic.Application;
import com.tencent.wework.foundation.notification.NotificationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * The native core's stand-in for the native methods of {@link Application} (the SaaS core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(Application.class)
public class ShadowApplication {
    @Implementation
    protected void clearNetFlow(long flow) {
    }

    @Implementation
    protected long getNetFlow(int type, long sampleTimestamp) {
        return 0;
    }

    @Implementation
    protected boolean getUseDbEncrypt() {
        return NativeCore.get(0, "Application.UseDbEncrypt", false);
    }

    @Implementation
    protected void setNewLoginMode(boolean bl) {
    }

    @Implementation
    protected void nativeSetFetchCompressOrg(int orgVid, boolean compress) {
    }

    @Implementation
    protected void nativeDebugSetForceReceipt(int mode) {
        NativeCore.put(0, "Application.DebugForceReceipt", mode);
    }

    @Implementation
    protected void nativeDebugSetContinusReceipt(int mode) {
        NativeCore.put(0, "Application.DebugContinusReceipt", mode);
    }

    @Implementation
    protected int nativeIsDebugContinusReceipt() {
        return NativeCore.get(0, "Application.DebugContinusReceipt", 0);
    }

    @Implementation
    protected int nativeIsDebugForceReceipt() {
        return NativeCore.get(0, "Application.DebugForceReceipt", 0);
    }

    @Implementation
    protected void nativeDebugSetMixReceipt(int mode) {
        NativeCore.put(0, "Application.DebugMixReceipt", mode);
    }

    @Implementation
    protected int nativeIsDebugMixReceipt() {
        return NativeCore.get(0, "Application.DebugMixReceipt", 0);
    }

    @Implementation
    protected void nativeSetDebugMediaReceipt(int mode) {
        NativeCore.put(0, "Application.DebugMediaReceipt", mode);
    }

    @Implementation
    protected int nativeIsDebugMediaReceipt() {
        return NativeCore.get(0, "Application.DebugMediaReceipt", 0);
    }

    @Implementation
    protected void nativeSetDebugSimpleReceipt(int mode) {
        NativeCore.put(0, "Application.DebugSimpleReceipt", mode);
    }

    @Implementation
    protected int nativeGetDebugSimpleReceipt() {
        return NativeCore.get(0, "Application.DebugSimpleReceipt", 0);
    }

    @Implementation
    protected static boolean nativeHasFileExist(String[] path) {
        for (String one : path) {
            if (new File(one).exists()) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected static String[] nativeGetExistFiles(String[][] path) {
        return new String[0];
    }

    @Implementation
    protected boolean setNetWorkType(int type, int subType) {
        return false;
    }

    @Implementation
    protected void setEnableMulti(boolean enable) {
    }

    @Implementation
    protected static long nativeGetFileSize(String path) {
        return new File(path).exists() ? new File(path).length() : -1;
    }

    @Implementation
    protected static boolean nativeIsFileExist(String path) {
        return new File(path).exists();
    }

    @Implementation
    protected long nativeGetSettingManager() {
        return NativeCore.handle("wework.SettingManager");
    }

    @Implementation
    protected long nativeGetProfileManager() {
        return NativeCore.handle("wework.ProfileManager");
    }

    @Implementation
    protected long nativeGetLocalEncryptGlobalManager() {
        return NativeCore.handle("wework.LocalEncryptGlobalManager");
    }

    @Implementation
    protected void nativeInitialize(Object context, boolean logEncrypt) {
    }

    @Implementation
    protected boolean nativeCollectLogs(String targetDir) {
        return false;
    }

    @Implementation
    protected byte[] nativeAesEncode(byte[] clearByte, byte[] enckey) {
        return new byte[0];
    }

    @Implementation
    protected byte[] base64Decode(byte[] strByte) {
        return Base64.decode(strByte, Base64.DEFAULT);
    }

    @Implementation
    protected NotificationInfo parseMsgPushData(byte[] data) {
        return null;
    }

    @Implementation
    protected static byte[] nativeParseDebugUrl(long pbum, String url, String key) {
        return new byte[0];
    }

    @Implementation
    protected void nativeSetLocale(int locale) {
    }

    @Implementation
    protected void setDebugNetwork(boolean isdebugwifi) {
    }

    @Implementation
    protected void setCdnMode(boolean isCdnMode) {
    }

    @Implementation
    protected void setWWftnMode(boolean isCdnMode) {
    }

    @Implementation
    protected void setDefaultMailConfigClose(boolean CloseDefaultMailConfig) {
    }

    @Implementation
    protected void setImageCdnMode(boolean isCdnMode) {
    }

    @Implementation
    protected void setVideoFullCdnMode(boolean isCdnMode) {
    }

    @Implementation
    protected void setVirtualCorpEnable(boolean enable) {
    }

    @Implementation
    protected void testHotfixNativeCrash(boolean trigger) {
    }

    @Implementation
    protected static boolean nativeIsHttp2Enabled() {
        return NativeCore.get(0, "Application.Http2Enabled", false);
    }

    @Implementation
    protected static void nativeSetHttp2Enabled(boolean enable) {
        NativeCore.put(0, "Application.Http2Enabled", enable);
    }

    @Implementation
    protected static void nativeSetIpv6Enable(boolean enable) {
    }

    @Implementation
    protected static String nativeUdpTraceInfo(String traceId) {
        return "";
    }

    @Implementation
    protected void setUseDbEncrypt(boolean use_encrypt) {
        NativeCore.put(0, "Application.UseDbEncrypt", use_encrypt);
    }

    @Implementation
    protected void setForceRefreshOpenApiMode(boolean enable) {
    }

    @Implementation
    protected void setNetWorkChanged(boolean isWIFIInUse, boolean isDomainFailed) {
    }

    @Implementation
    protected static void reportReportNetworkStruct(byte[] data) {
    }

    @Implementation
    protected void nativeSetAndroidFilePath(String filePath) {
    }
}
