package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.User;

public interface ICheckChatPermissionCallback {
    void onResult(int result, String errDesc, User[] needSyncTrustKeyUsers);
}
