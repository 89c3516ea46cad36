// Stand-in for the mini-program runtime's loading splash.
package com.tencent.mm.plugin.appbrand.ui;

import android.view.View;

public interface IAppBrandLoadingSplash {
    View getView();
}
