package com.tencent.edu.arm.common.soloader;

/**
 * Loads one native library of the screen-casting library by its short name.
 */
public interface ARMLibLoader {

    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
