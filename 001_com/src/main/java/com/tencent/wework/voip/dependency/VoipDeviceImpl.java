package com.tencent.wework.voip.dependency;

import com.tencent.wecall.voip.utils.CpuChecker;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.WwUtil;

/**
 * The device facts the call engine asks for: CPU flags, where the app's files are, and the network
 * type in the engine's numbering (0 none, 1 2G, 2 other mobile, 3 3G, 4 Wi-Fi, 5 4G).
 */
public class VoipDeviceImpl implements VoipDevice {
    @Override
    public int getCpuFlag() {
        return CpuChecker.getCpuFlag();
    }

    @Override
    public String getInternalStorage() {
        return WwUtil.APPLICATION_CONTEXT.getApplicationInfo().dataDir;
    }

    @Override
    public int getProtoNetType() {
        if (!NetworkUtil.isNetworkConnected()) {
            return 0;
        }
        if (NetworkUtil.isWifi(WwUtil.APPLICATION_CONTEXT)) {
            return 4;
        }
        if (NetworkUtil.is2G(WwUtil.APPLICATION_CONTEXT)) {
            return 1;
        }
        if (NetworkUtil.is3G(WwUtil.APPLICATION_CONTEXT)) {
            return 3;
        }
        if (NetworkUtil.is4G(WwUtil.APPLICATION_CONTEXT)) {
            return 5;
        }
        return 2;
    }

    @Override
    public boolean is2GNet() {
        return NetworkUtil.is2G(WwUtil.APPLICATION_CONTEXT);
    }
}
