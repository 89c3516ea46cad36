package com.tencent.weworklocal.foundation.callback;

public interface GetAvatarUrlCallback {
    void onResult(int code, String avatarUrl);
}
