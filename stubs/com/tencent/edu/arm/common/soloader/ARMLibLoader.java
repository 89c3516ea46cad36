package com.tencent.edu.arm.common.soloader;

/**
 * Stand-in for the screen-casting library's loader of one of its native libraries, by its short
 * name.
 */
public interface ARMLibLoader {

    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
