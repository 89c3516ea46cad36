// Stand-in for the mini-program runtime's hook that may route a launch through a proxy activity.
package com.tencent.luggage.launch.task;

import android.content.Context;
import android.content.Intent;
import com.tencent.luggage.base.ICustomize;

public interface MayRequestLaunchProxyUI extends ICustomize {
    Intent getProxyUIIntent(Context context);
}
