package com.tencent.weworklocal.foundation.callback;

public interface IModifyAvatarCallback {
    void onResult(int errorCode, String avatarPathOrUrl);
}
