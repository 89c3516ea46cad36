package com.tencent.wwl.jsfunext.api;

/**
 * The lifecycle of the web page fragment an extension function shows its views in.
 */
public interface ExtUIFragmentLifecycleCallback {
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroyView();

    void onDestroy();
}
