/*
 * Holds a no-argument callback interface for callers to implement.
 */
package com.tencent.wework.launch;

public class CommUtils {
    public interface Callback {
        void call();
    }
}
