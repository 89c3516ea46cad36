/*
 * Holds CPU capability fields; reset() clears hasCpuInfo and sets both Armv fields to -1.
 */
package com.tencent.wework.voip.utils;

public class CpuInfo {
    public boolean hasCpuInfo = false;
    public int enableArmv7;
    public int enableArmv6;
    public CpuInfo(){
        reset();
    }
    public void reset(){
        hasCpuInfo = false;
        enableArmv7 = -1;
        enableArmv6 = -1;
    }
}
