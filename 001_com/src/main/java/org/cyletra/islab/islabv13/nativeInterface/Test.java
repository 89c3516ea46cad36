package org.cyletra.islab.islabv13.nativeInterface;

/**
 * Round trip into the ISlab-lib native library, which MainActivity loads.
 */
public class Test {
    public static native String test(String msg);
}
