package com.tencent.weworklocal.foundation.callback;

public interface SendAppDemoExperienceCallback {
    void onResult(boolean isGuiderSuccess);
}
