package com.tencent.edu.arm.armscreenlib;

/**
 * Stand-in for the screen-casting library's answer of one command sent to the chosen renderer; 0
 * when it succeeded.
 */
public interface DLNAControlCallback {
    void onResult(int errorCode);
}
