package com.tencent.nativecore.weworklocal.logic;

import android.util.Base64;

import com.tencent.nativecore.NativeCore;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.notification.NotificationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link Application} (the local core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(Application.class)
public class ShadowApplication {
    @Implementation
    protected boolean getUseDbEncrypt() {
        return NativeCore.get(0, "Application.UseDbEncrypt", false);
    }

    @Implementation
    protected void setUseDbEncrypt(boolean useEncrypt) {
        NativeCore.put(0, "Application.UseDbEncrypt", useEncrypt);
    }

    @Implementation
    protected void setAppNameForNative(String appName) {
    }

    @Implementation
    protected void nativeInitSetSupportDepartmentNewMode(boolean support) {
    }

    @Implementation
    protected int nativeIsDebugContinusReceipt() {
        return 0;
    }

    @Implementation
    protected int nativeIsDebugForceReceipt() {
        return 0;
    }

    @Implementation
    protected String nativeGetValidUrl(String url) {
        return url;
    }

    @Implementation
    protected String nativeGetExtranetUrl(String url) {
        return url;
    }

    @Implementation
    protected String nativeGetLocalUrl(String url) {
        return url;
    }

    @Implementation
    protected String nativeGetWebValidUrl(String url) {
        return url;
    }

    @Implementation
    protected byte[] nativeAesEncode(byte[] clearByte, byte[] encKey) {
        return new byte[0];
    }

    @Implementation
    protected byte[] base64Decode(byte[] strByte) {
        return Base64.decode(strByte, Base64.DEFAULT);
    }

    @Implementation
    protected void setDebugNetwork(boolean isDebugWifi) {
    }

    @Implementation
    protected void setCdnMode(boolean isCdnMode) {
    }

    @Implementation
    protected void setImageCdnMode(boolean isCdnMode) {
    }

    @Implementation
    protected void setVideoFullCdnMode(boolean isCdnMode) {
    }

    @Implementation
    protected void setWWftnMode(boolean isCdnMode) {
    }

    @Implementation
    protected void setDefaultMailConfigClose(boolean closeDefaultMailConfig) {
    }

    @Implementation
    protected void setVirtualCorpEnable(boolean enable) {
    }

    @Implementation
    protected void testHotfixNativeCrash(boolean trigger) {
    }

    @Implementation
    protected void nativeSetLocale(int locale) {
    }

    @Implementation
    protected long nativeGetProfileManager() {
        return NativeCore.handle("weworklocal.ProfileManager");
    }

    @Implementation
    protected long nativeGetSettingManager() {
        return NativeCore.handle("weworklocal.SettingManager");
    }

    @Implementation
    protected long nativeGetLoginConfigManager() {
        return NativeCore.handle("weworklocal.LoginConfigManager");
    }

    @Implementation
    protected long nativeGetLocalEncryptGlobalManager() {
        return NativeCore.handle("weworklocal.LocalEncryptGlobalManager");
    }

    @Implementation
    protected void nativeInitialize(Object context, boolean logEncrypt) {
    }

    @Implementation
    protected boolean nativeCollectLogs(String targetDir) {
        return false;
    }

    @Implementation
    protected NotificationInfo parseMsgPushData(byte[] data) {
        return null;
    }
}
