/*
 * In the mini-program container process only, registers WxaRuntimeImplWW as the runtime class for
 * the container activity.
 */
package com.tencent.wework.launch.wxapp.boot;

import com.tencent.luggage.wxa.standalone_open_runtime.container.WxaContainerActivity0;
import com.tencent.wework.launch.wxapp.runtime.WxaRuntimeImplWW;

public class WxaRuntimeInitTask implements WxAppBootTask {
    @Override
    public void execute(ProcessName processName) {
        if (ProcessName.WXA == processName) {
            WxaContainerActivity0.setWxaRuntime(WxaRuntimeImplWW.class);
        }
    }
}
