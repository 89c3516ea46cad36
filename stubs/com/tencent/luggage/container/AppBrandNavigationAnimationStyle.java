// Stand-in for the mini-program runtime's container transition hooks.
package com.tencent.luggage.container;

import com.tencent.luggage.base.ICustomize;

public interface AppBrandNavigationAnimationStyle extends ICustomize {
    void onForegroundTransition(BaseContainerActivity activity);

    void onBackgroundTransition(BaseContainerActivity activity);
}
