package com.tencent.mm.plugin.appbrand.networking.cgi;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;

import java.util.Arrays;

/**
 * Permission bytes of the JS APIs, one byte per ctrl index. The backend's bytes only reach the
 * runtime's own APIs; the app's APIs (ctrl index 2000 to 2999) are always allowed, so their range
 * is added and kept allowed here.
 */
public final class CtrlIndex {
    private static final byte ALLOWED = 1;
    private static final int EXTEND_START = AppBrandJsApiCtrl.WXA_JSAPI_INDEX_wxworkExtendStart;
    private static final int SIZE = AppBrandJsApiCtrl.WXA_JSAPI_INDEX_wxworkExtendEnd + 1;

    /**
     * Everything allowed, in front and in the background, for debugging.
     */
    public static final byte[] debugForegroundBytes = allowed(SIZE);
    public static final byte[] debugSuspendBytes = allowed(SIZE);

    private CtrlIndex() {
    }

    private static byte[] allowed(int size) {
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, ALLOWED);
        return bytes;
    }

    /**
     * A copy that reaches the end of the app's range, the added indexes allowed.
     */
    public static byte[] extend(byte[] bytes) {
        byte[] source = bytes == null ? new byte[0] : bytes;
        if (source.length >= SIZE) {
            return Arrays.copyOf(source, source.length);
        }
        byte[] extended = Arrays.copyOf(source, SIZE);
        Arrays.fill(extended, source.length, SIZE, ALLOWED);
        return extended;
    }

    /**
     * Allows the app's range in each array, as far as the array reaches it.
     */
    public static void merge(byte[] controlBytes, byte[] stateBytes1, byte[] stateBytes2) {
        allowExtendRange(controlBytes);
        allowExtendRange(stateBytes1);
        allowExtendRange(stateBytes2);
    }

    private static void allowExtendRange(byte[] bytes) {
        if (bytes == null || bytes.length <= EXTEND_START) {
            return;
        }
        Arrays.fill(bytes, EXTEND_START, Math.min(bytes.length, SIZE), ALLOWED);
    }
}
