// Stand-in for the mini-program runtime's second container activity.
package com.tencent.luggage.wxa.standalone_open_runtime.container;

import com.tencent.luggage.container.BaseContainerActivity;

public class WxaContainerActivity1 extends BaseContainerActivity {
}
