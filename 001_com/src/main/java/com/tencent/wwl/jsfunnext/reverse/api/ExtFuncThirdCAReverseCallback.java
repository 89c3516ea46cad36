package com.tencent.wwl.jsfunnext.reverse.api;

/**
 * How the app answers a third-party certificate API's request to verify the user's gesture
 * password.
 */
public interface ExtFuncThirdCAReverseCallback {
    void onSuccess();

    void onFail();
}
