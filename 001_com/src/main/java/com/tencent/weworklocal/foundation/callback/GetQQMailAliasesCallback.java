package com.tencent.weworklocal.foundation.callback;

public interface GetQQMailAliasesCallback {
    void onResult(int arg1, String[] qqAliases);
}
