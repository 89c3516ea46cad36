package com.tencent.weworklocal.foundation.callback;

public abstract class DownloadMediaCallback {
    public abstract void onResult(int err, byte[] resultBytes);
}
