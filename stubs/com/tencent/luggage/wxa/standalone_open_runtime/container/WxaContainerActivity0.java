// Stand-in for the mini-program runtime's first container activity; also where the host sets its runtime class.
package com.tencent.luggage.wxa.standalone_open_runtime.container;

import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.luggage.wxa.standalone_open_runtime.runtime.WxaRuntime;

public class WxaContainerActivity0 extends BaseContainerActivity {
    public static void setWxaRuntime(Class<? extends WxaRuntime> runtime) {
        setRuntimeClass(runtime);
    }
}
