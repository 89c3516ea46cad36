/*
 * Stores the reported GPU string, which may be empty, in the shared DeviceInfo.
 */
package com.tencent.tcd;

import com.tencent.tcd.util.DeviceInfoUtil;

final class GpuCallback implements DeviceInfoUtil.GpuListener {
    @Override
    public void onGpuInfo(String s) {
        DeviceInfoHolder.deviceInfo.gpu = s;
    }
}
