package com.tencent.weworklocal.foundation.callback;

public interface UploadMediaCallback {
    void onResult(int err, String serverId);
}
