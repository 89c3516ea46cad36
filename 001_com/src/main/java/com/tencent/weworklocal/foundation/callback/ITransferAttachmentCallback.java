package com.tencent.weworklocal.foundation.callback;

public interface ITransferAttachmentCallback {
    void onResult(int code, String fromId, String toId);
}
