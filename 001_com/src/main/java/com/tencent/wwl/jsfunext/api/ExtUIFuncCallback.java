package com.tencent.wwl.jsfunext.api;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.Map;

/**
 * What an extension function with UI may do on the web page: show and remove views, follow the
 * page's lifecycle, and report success.
 */
public interface ExtUIFuncCallback {
    void onSuccess(Map<String, String> data);

    void addView(View view, RelativeLayout.LayoutParams layoutParams);

    void removeView(View view);

    void registerFragmentLifecycleCallbacks(ExtUIFragmentLifecycleCallback callback);

    void unregisterFragmentLifecycleCallbacks(ExtUIFragmentLifecycleCallback callback);
}
