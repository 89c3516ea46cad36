// Stand-in for the mini-program runtime's default user-agent part.
package com.tencent.luggage.sdk.compat;

import com.tencent.mm.plugin.appbrand.util.UserAgentUtil;

public class FullSdkUserAgentInfo implements UserAgentUtil.Info {
    @Override
    public String identity() {
        return "MiniProgramEnv";
    }
}
