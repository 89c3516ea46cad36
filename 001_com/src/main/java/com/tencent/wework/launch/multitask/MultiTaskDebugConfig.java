/*
 * Holds one global debug flag, false unless set.
 */
package com.tencent.wework.launch.multitask;

public class MultiTaskDebugConfig {
    public static boolean DEBUG;
}
