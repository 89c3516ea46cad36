package com.tencent.tcd.bean;

/**
 * What this sender can do; with usingMirror the screen is captured, which needs the capture
 * permission.
 */
public class TCDAbilityConfig {
    public boolean usingMirror = true;
}
