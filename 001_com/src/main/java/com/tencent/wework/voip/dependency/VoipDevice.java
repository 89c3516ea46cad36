/*
 * Device facts: CPU flags, internal storage path, network type, 2G check.
 */
package com.tencent.wework.voip.dependency;

public interface VoipDevice {

    int getCpuFlag();

    String getInternalStorage();

    int getProtoNetType();

    boolean is2GNet();
}
